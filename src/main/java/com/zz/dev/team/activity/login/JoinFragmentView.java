/*
 * Callbacks the join screen provides to JoinFragmentPresenter: join outcome, spinner control and
 * profile photo display.
 */
package com.zz.dev.team.activity.login;

import android.graphics.Bitmap;

import com.zz.dev.team.mvp.BaseView;

public interface JoinFragmentView extends BaseView {
	public void completeJoin(String resultMsg);
    public void hideSpinner();
    public void showSpinner(boolean b);
    public void errorRequest(int errorCode, String resultMsg);
    public void setUserPhotoImageBitmap(String uri, Bitmap bitmap);
    public void setUserPhotoDefaultImage();
    public void storeCropImage(Bitmap bm, String path);
}
