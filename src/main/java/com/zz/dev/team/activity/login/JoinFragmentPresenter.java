/*
 * Sits between JoinFragmentView and JoinFragmentModel, forwarding photo and join requests to the
 * model and model results to the view. The constructor builds the model and then registers itself
 * on it, which responsePictureImageView needs before it can call back.
 */
package com.zz.dev.team.activity.login;

import android.content.Context;
import android.graphics.Bitmap;

import com.zz.dev.team.mvp.AbstractPresenter;

import java.io.File;

public class JoinFragmentPresenter extends AbstractPresenter<JoinFragmentView, JoinFragmentModel> {

	/* 생성자 
	 * @param context
	 * @param view*/
	public JoinFragmentPresenter(Context context, JoinFragmentView view) {
		super(context, view,new JoinFragmentModel(context));
		setPresenterAtModel();
	}
	
	/*---------------PRESENTER-------------------------*/
	
	@Override
	public void setPresenterAtModel() {
			model.setPresenter(this);
	}

	public void storeCropImage(Bitmap bm,final String path) {
		model.storeCropImage(bm,path);
	}

	public void responsePictureImageView(File file, String appRootPath) {	
		model.responsePictureImageView(file,appRootPath);
	}
	
	public void setUserPhotoImageBitmap(String imageUri, Bitmap bitmap) {
		view.setUserPhotoImageBitmap(imageUri, bitmap);
	}
	
	public void setUserPhotoDefaultImage() {
		view.setUserPhotoDefaultImage();
	}
	
    public void requestJoin(String url, JoinFragmentModel.JoinMemberData joinMemberData) {
    	view.showSpinner(false);
	    // A new task is created for each request; its result arrives on the UI thread as
	    // completeJoin or errorRequest.
	    new JoinFragmentModel.JoinDataSending(context, this, joinMemberData).execute(url);
    }

    public void completeJoin(String msg) {
    	view.completeJoin(msg);
    }

    public void errorRequest(int errorCode, String msg) {
    	// The spinner is hidden before the error is shown; completeJoin leaves the spinner to the
    	// view.
    	view.hideSpinner();
    	view.errorRequest(errorCode, msg);
    }
}
