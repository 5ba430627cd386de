/*
 * Shows a row of tinted dot indicators inside an inner LinearLayout inflated by both constructors.
 * setTotalCountNDraw converts sizes from dp, rebuilds every dot and selects one; selectIndicator
 * then retints the existing dots so one carries the selected color and the rest the unselected
 * color.
 */
package com.zz.dev.team.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.exercise.trainer15.R;
import com.zz.dev.team.util.AndroidUtil;

public class CircleIndicatorLayout extends LinearLayout {

    private int indicatorSize = 0;
	private int indicatorResImage = R.drawable.ic_circle_indicator;
	private int indicatorMargins = 0;
    private int indicatorColorSelected;
    private int indicatorColorNonSelect;

    private int indicatorCount = 0;
	private LinearLayout indicatorLayout = null;
	private ImageView indicatorImage[];
	
	public CircleIndicatorLayout(Context context) {
		super(context);
		initDefaultView();
	}
	
	public CircleIndicatorLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDefaultView();
	}
	
	/**
	 * Defaults: opaque black for the selected dot, black at alpha 51 of 255 (about 20 percent) for
	 * the rest, and 0 to keep the current image.
	 */
	public void setTotalCountNDraw(int indicatorCount, int indicatorSize, int indicatorMargins, int currentIndex) {
        int color = Color.argb(255, 0, 0, 0);
        int colorNonSelected = Color.argb(51, 0, 0, 0);
        setTotalCountNDraw(indicatorCount, indicatorSize, indicatorMargins, currentIndex, color, colorNonSelected, 0);
	}
	
	public void setTotalCountNDraw(int indicatorCount, int indicatorSize, int indicatorMargins, int currentIndex, int indicatorColorSelected, int indicatorColorNonSelect, int resImageDrawable) {
		// Only a positive resource id replaces the image, and that choice persists for later calls
		// passing 0.
		if (resImageDrawable > 0) {
			this.indicatorResImage = resImageDrawable;
		}
		// Size and margin arrive in dp and are stored in pixels; each dot gets the margin on both
		// sides, so neighbours sit two margins apart.
		this.indicatorSize = (int) AndroidUtil.dp2px(getContext().getResources(), indicatorSize);
		this.indicatorMargins = (int) AndroidUtil.dp2px(getContext().getResources(), indicatorMargins);
        this.indicatorColorSelected = indicatorColorSelected;
        this.indicatorColorNonSelect = indicatorColorNonSelect;
		this.indicatorCount = indicatorCount;
		// Old dots are removed before the array is reallocated, so repeated calls never stack
		// views.
		indicatorLayout.removeAllViews();
		indicatorImage = new ImageView[indicatorCount];
		for(int i = 0; indicatorCount > i;i++) {
			indicatorImage[i] = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.indicatorSize, this.indicatorSize);
			params.gravity = Gravity.CENTER_VERTICAL;
			params.setMargins(this.indicatorMargins, 0, this.indicatorMargins, 0);
			indicatorLayout.addView(indicatorImage[i], params);
			indicatorImage[i].setImageResource(this.indicatorResImage);
		}
		
		selectIndicator(currentIndex);
	}
	
	public void selectIndicator(int selectIndex) {
		// An index at or beyond the count is ignored and leaves tints as they were; a negative
		// index passes the check and gives every dot the unselected tint. MULTIPLY keeps the
		// drawable's shape and alpha.
		if (indicatorImage != null && selectIndex < indicatorImage.length) {
			for(int i = 0; indicatorCount > i ; i++) {
				if (i == selectIndex) {
					indicatorImage[i].setColorFilter(indicatorColorSelected, PorterDuff.Mode.MULTIPLY);
				} else {
					indicatorImage[i].setColorFilter(indicatorColorNonSelect, PorterDuff.Mode.MULTIPLY);
				}
			}
			
		}
	}
	
	private void initDefaultView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attached to this view, so inflate returns this layout and the lookup finds the inner
		// container.
		View view = inflater.inflate(R.layout.layout_circle_indicator, this, true);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.viewpager_indicator);
		indicatorLayout.removeAllViews();
	}
}
