package com.zz.dev.team.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.exercise.trainer15.R;
import com.zz.dev.team.data.MyBadgeData;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

/**
 * One badge of the member (image and name) on the my-info screen. It stays blank until
 * updateUIData gives it a badge, so a member with fewer badges shows empty slots.
 */
public class MyBadgeView extends LinearLayout {

	private static final String TAG = MyBadgeView.class.getSimpleName();

	private ImageView imgBadge;
	private TextView textBadgeName;

	public MyBadgeView(Context context) {
		super(context);
		init(context);
	}

	public MyBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_my_badge, this, true);

		imgBadge = (ImageView) findViewById(R.id.img_my_badge);
		textBadgeName = (TextView) findViewById(R.id.text_my_badge_name);

		imgBadge.setVisibility(INVISIBLE);
		textBadgeName.setText("");
	}

	/**
	 * Shows the badge; a badge without an image gets the default icon.
	 */
	public void updateUIData(MyBadgeData myBadgeData) {
		if (LogUtil.DEBUG) LogUtil.d(TAG, "updateUIData::" + myBadgeData);

		if (myBadgeData == null) {
			imgBadge.setVisibility(INVISIBLE);
			textBadgeName.setText("");
			return;
		}

		imgBadge.setVisibility(VISIBLE);
		if (!TextUtils.isEmpty(myBadgeData.getBadgeImg())) {
			GlideApp.with(getContext()).load(myBadgeData.getBadgeImg()).into(imgBadge);
			imgBadge.setScaleType(ImageView.ScaleType.FIT_CENTER);
		} else {
			imgBadge.setImageResource(R.drawable.ico_profile_img);
			imgBadge.setScaleType(ImageView.ScaleType.CENTER);
		}

		textBadgeName.setText(myBadgeData.getBageName() == null ? "" : myBadgeData.getBageName());
	}
}
