/*
 * Shows an undimmed translucent dialog offering gallery, camera, delete and close actions for a
 * user photo. The caller supplies one click listener, which is attached to all four views, so the
 * caller tells them apart by the clicked view. The delete option's visibility is read only once,
 * in onCreate, so setVisibilityDeleteImageButton must be called before the dialog is first shown.
 */
package com.zz.dev.team.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.exercise.trainer15.R;

public class DialogPictureSelect extends Dialog implements android.view.View.OnTouchListener {
	private Context mContext = null;
	private TextView galleryTextView = null;
	private TextView cameraTextView = null;
	private TextView delectTextView = null;
	private View.OnClickListener mListenerClick = null;
	private TextView closeImageButton = null;
	private int isDeleteButtonVisivility = View.VISIBLE;
	
	public DialogPictureSelect(Context context, View.OnClickListener listener) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mListenerClick = listener;
	}


	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		// Dim-behind is cleared so the screen behind the dialog stays at full brightness.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(R.layout.dialog_user_photo_selector);
		galleryTextView = (TextView) findViewById(R.id.dialog_picture_select_pop_gallery_text);
		cameraTextView = (TextView) findViewById(R.id.dialog_picture_select_pop_camera_txt);
		delectTextView = (TextView) findViewById(R.id.dialog_picture_select_pop_delete_txt);

		closeImageButton = (TextView)findViewById(R.id.dialog_picture_select_pop_top_close);
		closeImageButton.setOnClickListener(mListenerClick);
		galleryTextView.setOnClickListener(mListenerClick);
		cameraTextView.setOnClickListener(mListenerClick);
		delectTextView.setOnClickListener(mListenerClick);
		
		// Applies whatever value setVisibilityDeleteImageButton stored, defaulting to VISIBLE;
		// later calls have no effect on an already created dialog.
		delectTextView.setVisibility(isDeleteButtonVisivility);
		
	}
	
	public void setVisibilityDeleteImageButton(int visivility) {
		isDeleteButtonVisivility = visivility;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves touch events unconsumed.
		return false;
	}

}
