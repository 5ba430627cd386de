package com.zz.dev.team.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills the whole space its parent gives it, instead of shrinking to the clip's
 * aspect ratio, so the exercise clip covers its frame.
 */
public class MUVideoView extends VideoView {

	public MUVideoView(Context context) {
		super(context);
	}

	public MUVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MUVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}
}
