/*
 * Draws a month line chart on a white canvas: day numbers along the bottom 12% of the height, an
 * optional goal band and line, a box and a dashed line for the selected day, and data points
 * joined in list order with their values above them. setData must run before a chart with data is
 * drawn, because it loads the two bitmaps that onDraw uses and sets the view's width from the
 * month length. Scrolling and zooming never transform the canvas; moveX and zoom change the
 * LinearLayout.LayoutParams leftMargin and width, and onDraw simply fills whatever width results.
 * currentZoomValue is shared: zoom changes it and onDraw reads it to choose how densely to label
 * days.
 */
package com.zz.dev.team.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.exercise.trainer15.App;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.DimensionsDailyData;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

/**
 * 统计页面的折线图自定义控件
 */
public class StaticsDimemsionView extends View {
	private final String TAG = StaticsDimemsionView.class.getSimpleName();
	private Context context = null;
	private BitmapDrawable pointDrawable, dayBoxDrawable;
	/**
	 * When non-empty, onDraw and getInitPointX read characters 4–5 of nowDate as the month and
	 * everything from index 6 on as the day number, so the string needs at least seven characters
	 * and a numeric tail.
	 */
	private String nowDate;// 当前日期

	/**
	 * These codes are compared only in getInitPointX. DATE_BEFORE aligns the chart's right end
	 * with the screen's right edge, DATE_AFTER keeps its left end at the screen's left edge, and
	 * any other value scrolls toward nowDate's day.
	 */
	public static final String DATE_BEFORE = "B";
	public static final String DATE_AFTER = "A";
	public static final String DATE_NOW = "N";

	private String dateType = DATE_NOW;

	// 目标体重
	private float goalWeigh = 0;

	// 单位名称
	private String unitName = "";

	/**
	 * 显示数据的最大值
	 * */
	private float maxMonthValue = 0;

	/** 日期的最大值 */
	private int maxDay = 31;
	/**
	 * 屏幕日期的默认显示值
	 */
	private int defaultDayWidth = 7;

	/** 页面数据 **/
	private ArrayList<DimensionsDailyData> dataList = null;

	/**
	 * Computed once in the constructor while maxDay is still 31, and returned by onMeasure for an
	 * AT_MOST width; setData does not recompute it.
	 */
	private int viewWidth = 0;

	/**
	 * Set 200 ms after a rejected move and cleared 2 s later; moveX uses it to decide when to let
	 * the parent intercept touches again.
	 */
	private boolean isSwipe = false;

	/** 折线图的最大放大倍率 */
	private static final int ZOOMMAX = 14;
	/** 折线图的最小缩小倍率 */
	private static final int ZOOMMIN = 0;


	/** 折线图初始的放大比率 */
	private int currentZoomValue = ZOOMMAX;

	public StaticsDimemsionView(Context context) {
		super(context);
		this.context = context;
		initDefaultView();
	}

	public StaticsDimemsionView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		this.context = context;
		initDefaultView();
	}

	/**
	 * An AT_MOST height is fixed at 20 px, and an EXACTLY spec uses the given size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int newHeight = 0;
		int newWidth = 0;

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		switch (heightSpecMode) {
		case MeasureSpec.UNSPECIFIED:
			newHeight = heightMeasureSpec;
			break;
		case MeasureSpec.AT_MOST:
			newHeight = 20;
			break;
		case MeasureSpec.EXACTLY:
			newHeight = MeasureSpec.getSize(heightMeasureSpec);
			break;
		}
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		switch (widthSpecMode) {
		case MeasureSpec.UNSPECIFIED:
			newWidth = widthMeasureSpec;
			break;
		case MeasureSpec.AT_MOST:
			newWidth = viewWidth;
			break;
		case MeasureSpec.EXACTLY:
			newWidth = MeasureSpec.getSize(widthMeasureSpec);
			break;
		}

		LogUtil.d("onMeasure(" + widthMeasureSpec + "," + heightMeasureSpec + ")");
		LogUtil.d("onMeasure(" + newWidth + "," + newHeight + ")");
		setMeasuredDimension(newWidth, newHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int width = getMeasuredWidth();// 控件的宽度
		int height = getMeasuredHeight();// 控件的高度
		LogUtil.d(TAG, "width =" + width + ", height = " + height);

		Paint paint = new Paint();
		canvas.drawColor(Color.WHITE);

		// 每天的1/(总天數+1)个长度
		float gapPointX = width / (maxDay + 1);
		LogUtil.d(TAG, "gapPointX =" + gapPointX);

		// The axis strip takes the bottom 12%, and bottom works out equal to paningTop. With a
		// height of 500, both are 440, so data is plotted in y 0–440 and the labels go below that
		// line.
		float paningTop = height - 0.12f * (height);
		float bottom = (height - (height - paningTop));

		Paint xpaint = new Paint();
		xpaint.setColor(Color.parseColor("#FFFFFF"));
		canvas.drawRect(0, paningTop, width, height, xpaint);

		// 绘制X轴刻度
		ArrayList<Float> dayList = new ArrayList<Float>();
		// gapPointX is an int division widened to float, leaving one gap of margin. With a width
		// of 1440 and maxDay 31, the gap is 1440/32 = 45, so day 1 sits at x 45 and day 31 at
		// 1395.
		for (int i = 0; i < maxDay; i++) {
			dayList.add(gapPointX * (i + 1));
		}

		int multiplesStep = 3;
		// Above zoom level 7 every day gets a label; at 7 or below, only day 1 and multiples of 3
		// do.
		if (currentZoomValue > (ZOOMMAX /2 )) {
			multiplesStep = 1;
		}
		if(LogUtil.DEBUG){
			LogUtil.d("onDraw::multiplesStep = "+multiplesStep + ", currentZoomValue = "+currentZoomValue+ ", (ZOOMMAX /2 ) = " + (ZOOMMAX /2 ) );
		}
		Rect bounds = null;

		for (int i = 0, j = 1; i < maxDay; i++) {

			// j starts at 1 and rises with i, so this test holds on every pass and j always equals
			// i + 1.
			if (i + 1 == j) {

				String text = String.valueOf(j);
				bounds = new Rect();
				paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_poygonalline_day_text_size));
				paint.getTextBounds(text, 0, text.length(), bounds);
				float strWidth = bounds.width();
				bounds.offset(0, -bounds.top);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setColor(Color.BLACK);

				float dayX = dayList.get(i) - strWidth / 2f;
				if (j == 1 || j % multiplesStep == 0) {
					canvas.drawText(text, dayX, bounds.bottom + paningTop + 10, paint);
				}

				// The last day also gets a unit string at the bottom edge, shifted 3 px left of
				// its number.
				if (i == maxDay - 1) {
					canvas.drawText(context.getString(R.string.stat_day2), dayX - 3, height - 3, paint);
				}
				j++;
			}
		}
		if (maxMonthValue > 0) {

			// The largest value maps to 65% of the plot height. With bottom 440 and a max of 80,
			// yScale ≈ 440/123.08 ≈ 3.575, so a value of 80 lands at y ≈ 440 − 286 = 154.
			float yScale = bottom / (maxMonthValue * 100 / 65);
			if (goalWeigh > 0) {

				Paint paint2 = new Paint();
				paint2.setColor(Color.parseColor("#F6F6F6"));
				// The goal line splits the plot into two fills, one above and one below the goal's
				// y.
				canvas.drawRect(0, 0, width, bottom - (goalWeigh * yScale), paint2);
				paint2.setColor(Color.parseColor("#f1fff6"));
				canvas.drawRect(0, bottom - (goalWeigh * yScale), width, bottom, paint2);
				// 绘制目标线
				paint2.setStrokeWidth(2);
				paint2.setColor(Color.parseColor("#63fd98"));
				// The end point is 2 px lower than the start, so the line slopes slightly.
				canvas.drawLine(0, bottom - (goalWeigh * yScale), width, bottom - (goalWeigh * yScale) + 2, paint2);

				paint2.setShader(null);

				if (0 != goalWeigh) {
					Paint paintGoal = new Paint();
					String piontText = context.getString(R.string.stat_goal) + " "
							+ App.getWeightTypeTransValue(context, goalWeigh, true);
					Rect boundGoal = new Rect();
					paintGoal.setTextSize(getResources().getDimensionPixelSize(
							R.dimen.chart_poygonalline_goal_text_size));
					paintGoal.getTextBounds(piontText, 0, piontText.length(), boundGoal);
					paintGoal.measureText(piontText);
					float bottomWeightWidth = boundGoal.width();
					boundGoal.offset(0, -boundGoal.top);
					paintGoal.setStyle(Paint.Style.FILL_AND_STROKE);
					paintGoal.setColor(Color.parseColor("#00b840"));
					// The goal label is centred horizontally and placed 50 px plus its text height
					// below the line. If that leaves less than one text height above bottom, it
					// moves to 50 px above the line instead.
					float x = width / 2 - bottomWeightWidth / 2;
					float y = bottom - (goalWeigh * yScale) + boundGoal.bottom + 50;
					if (bottom - y < boundGoal.bottom) {
						y = bottom - (goalWeigh * yScale) - 50;
					}
					canvas.drawText(piontText, x, y, paintGoal);
				}
			} else {
				paint.setColor(Color.parseColor("#F6F6F6"));
				canvas.drawRect(0, 0, width, bottom, paint);
			}

			// 绘制当前选定日期
			if (!TextUtils.isEmpty(nowDate)) {
				// The date box bitmap is centred on the selected day's x and placed just below the
				// plot area; the month/day text is centred on the same x.
				float x = gapPointX * Integer.valueOf(nowDate.substring(6)) - dayBoxDrawable.getBitmap().getWidth() / 2;
				float y = paningTop + 1;

				canvas.drawBitmap(dayBoxDrawable.getBitmap(), x, y, null);

				// 绘制当前日期
				String dayText = nowDate.substring(4, 6) + "/" + nowDate.substring(6);
				Rect boundDayText = new Rect();
				Paint paintDaily = new Paint();
				paintDaily.setTextSize(getResources().getDimensionPixelSize(
						R.dimen.chart_poygonalline_day_text_size));
				paintDaily.getTextBounds(dayText, 0, dayText.length(), boundDayText);
				float dayTextWidth = boundDayText.width();
				boundDayText.offset(0, -boundDayText.top);
				paintDaily.setStyle(Paint.Style.FILL_AND_STROKE);
				paintDaily.setColor(Color.WHITE);

				float dx = gapPointX * Integer.valueOf(nowDate.substring(6)) - dayTextWidth / 2;
				float dy = paningTop + boundDayText.bottom + 10;
				canvas.drawText(String.valueOf(dayText), dx, dy, paintDaily);

				// 绘制当前选定日期的虚线
				for (int i = 1; i <= maxDay; i++) {
					if (i == Integer.valueOf(nowDate.substring(6))) {
						Paint paint2 = new Paint();

						paint2.setColor(Color.parseColor("#514858"));

						Path path = new Path();
						path.moveTo(i * gapPointX, 0);
						path.lineTo(i * gapPointX, paningTop);
						paint2.setStyle(Paint.Style.STROKE);
						DashPathEffect effects = new DashPathEffect(new float[] { 2, 2 }, 0);
						paint2.setPathEffect(effects);
						paint2.setStrokeWidth(2);
						canvas.drawPath(path, paint2);
						break;
					}
				}

			}

			// 显示点
			if (null != dataList && dataList.size() > 0) {
				Paint paint2 = new Paint();
				// 连接相邻的点
				for (int i = 0; i < dataList.size(); i++) {
					paint2.setColor(Color.parseColor("#e260a8"));
					paint2.setStrokeWidth(2);
					paint2.setAntiAlias(true);
					if (i - 1 >= 0) {
						float chartDayX1 = gapPointX * dataList.get(i - 1).get_day();
						float chartDayY1 = bottom - dataList.get(i - 1).get_values() * yScale;
						float chartDayX2 = gapPointX * dataList.get(i).get_day();
						float chartDayY2 = bottom - dataList.get(i).get_values() * yScale;
						canvas.drawLine(chartDayX1, chartDayY1, chartDayX2, chartDayY2, paint2);
					}
				}

				for (int i = 0; i < dataList.size(); i++) {
					// Each point bitmap is centred on its value's position, and the value text is
					// drawn one text height above that point.
					float chartDayX = dataList.get(i).get_day() * gapPointX;
					float chartDayY = bottom - dataList.get(i).get_values() * yScale;
					canvas.drawBitmap(pointDrawable.getBitmap(), chartDayX - pointDrawable.getBitmap().getWidth()
							/ 2, chartDayY - pointDrawable.getBitmap().getHeight() / 2, null);

					String piontText = String.valueOf(dataList.get(i).get_values());
					Rect boundGoal = new Rect();
					Paint paintWeight = new Paint();
					paintWeight.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_poygonalline_point_text_size));
					paintWeight.getTextBounds(piontText, 0, piontText.length(), boundGoal);
					paintWeight.measureText(piontText);
					float weightTextWidth = boundGoal.width();
					float weightTextHeight = boundGoal.height();
					boundGoal.offset(0, -boundGoal.top);
					paintWeight.setStyle(Paint.Style.FILL_AND_STROKE);
					paintWeight.setColor(Color.parseColor("#e260a8"));
					float weightPointX = chartDayX - weightTextWidth / 2;
					float weightPointY = chartDayY - weightTextHeight;
					canvas.drawText(piontText, weightPointX, weightPointY, paintWeight);
				}
			}

		} else {
			paint.setColor(Color.parseColor("#F6F6F6"));
			canvas.drawRect(0, 0, width, bottom, paint);
		}
	}

	private void initDefaultData() {
	}

	private void initDefaultView() {
		viewWidth = (int) getMaxWidth();
	}


	/**
	 * Stores all chart inputs and reloads the point and date-box bitmaps. It then resizes the view
	 * to the full width for maxday, resets the zoom to its widest level and redraws. When isInit
	 * is set, it also scrolls to the start position chosen by getInitPointX.
	 */
	public void setData(boolean isInit, String date, String type, float maxWeight, int maxday, float goal,
						String unit, ArrayList<DimensionsDailyData> dlist) {
		nowDate = date;
		maxMonthValue = maxWeight;
		maxDay = maxday;
		goalWeigh = goal;
		dateType = type;
		unitName = unit;
		dataList = dlist;

		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "setData::nowDate = " + nowDate + ", maxMonthWeight = " + maxMonthValue + ", maxDay = "
					+ maxDay + ", goalWeigh = " + goalWeigh + ", unitName = " + unitName);
		}

		pointDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.statistics_ico_weight);
		dayBoxDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.statistics_date_bg);

		// The cast requires the parent to supply LinearLayout.LayoutParams; moveX and zoom rely on
		// the same cast.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		params.width = (int) getMaxWidth();
		if(isInit){
			//移动到初始位置
			params.leftMargin = getInitPointX();
		}
		setLayoutParams(params);
		// The level goes back to ZOOMMAX because params.width was just set to getMaxWidth, which
		// is what level 14 means in zoom.
		currentZoomValue = ZOOMMAX;
		invalidate();
	}

	/**
	 * 根据当前的日期和类型判断折线图初始的绘制开始点
	 */
	private int getInitPointX(){
		// Screen slots are one eighth of the device width. For a day of 20 on a 1080 px screen,
		// the slot is 135, the shift is 135 × (20 − 7) = 1755, and day 20 (x 2700) ends at 945,
		// the seventh slot. Days up to 7 are not shifted.
		float initPointX = 0;

		if(dateType.equals(DATE_BEFORE)){
			initPointX = getMaxWidth() - AndroidUtil.getDeviceWidth(context);
		}else if(dateType.equals(DATE_AFTER)){
			initPointX = 0;
		}else{
			//绘制当前点的折现图
			if(!TextUtils.isEmpty(nowDate)){
				int defaultDay = Integer.valueOf(nowDate.substring(6));
				int defaultPoint = defaultDay - defaultDayWidth;
				if(defaultPoint > 0){
					int deviceWidth = AndroidUtil.getDeviceWidth(context);
					int movePointWidth = deviceWidth / (defaultDayWidth + 1);
					float moveWidth = movePointWidth * defaultPoint;
					initPointX = moveWidth;
				}
				LogUtil.d(TAG, "getInitPointX::Integer.valueOf(nowDate.substring(6)) = "+Integer.valueOf(nowDate.substring(6)) + ", initPointX = "+initPointX);
			}
		}
		// The shift is returned negated because it becomes leftMargin, and a negative margin
		// slides the chart left.
		return - ((int)initPointX);
	}


	public void moveX(int x ,ViewParent parent){

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		LogUtil.d("initPointX", "params.leftMargin = " + params.leftMargin + ", x = " + x +", AndroidUtil.getDeviceWidth(context) = "+AndroidUtil.getDeviceWidth(context) + ", getMeasuredWidth() = " + getMeasuredWidth());
		// A move of x is accepted only if the new leftMargin stays ≤ 0 and the right edge
		// (leftMargin + width) still reaches the screen's right edge. The absolute value turns
		// deviceWidth − newLeft into that width check.
		int rightMargin = params.leftMargin + x - AndroidUtil.getDeviceWidth(context);
		if(rightMargin < 0){
			rightMargin = -rightMargin;
		}

		// On an accepted move, the parent is told not to intercept, so the drag keeps scrolling
		// the chart.
		if(params.leftMargin + x <= 0 && rightMargin <= getMeasuredWidth()){
			//做一次有效的滑动
			params.leftMargin = params.leftMargin +x;
			if(parent != null){
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}else{
			//无效的滑动,右滑时回到起点
			if(x > 0){
				params.leftMargin = 0;
			}

			// A rejected move while isSwipe is set clears it and hands touches back to the parent.
			// Otherwise it starts the 200 ms / 2 s window, so a second out-of-range move inside
			// that window releases the parent.
			if(isSwipe){
				isSwipe = false;
				if(parent != null){
					parent.requestDisallowInterceptTouchEvent(false);
				}
			}else{
				postDelayed(new Runnable() {
					@Override
					public void run() {
						isSwipe = true;
						postDelayed(new Runnable() {
							@Override
							public void run() {
								isSwipe = false;
							}
						}, 2000);
					}
				}, 200);
			}
		}
		setLayoutParams(params);
		invalidate();
	}


	/**
	 * Each call changes the width by one of 14 equal steps between the screen width (level 0) and
	 * getMaxWidth (level 14); isZoomIn true narrows the chart and false widens it. x is the touch
	 * point on screen, used as the anchor that should stay fixed.
	 */
	public void zoom( boolean isZoomIn , float x) {

		LogUtil.d("isZoomIn = "+isZoomIn + ", pointX = " + x);
		//一格放大横边的增长值
		float zoomSize = (getMaxWidth() -getMinWidth())/ ZOOMMAX ;
		//屏幕宽
		int deviceWidth = AndroidUtil.getDeviceWidth(context);

		//更新LayoutParams
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
		//放大
		if (isZoomIn) {
			//大于最小值时可以继续
			if(currentZoomValue > ZOOMMIN){
				currentZoomValue--;//1次缩小1格
				// On a 1080 px screen with 31 days, the step is (4320 − 1080)/14 ≈ 231.43, so
				// going from level 14 to 13 gives 1080 + 3008.57 → 4089 px.
				int newWidth = Math.round(getMinWidth() + zoomSize * currentZoomValue);
				//新旧宽度之差
				int zoomWidthOther = getMeasuredWidth() - newWidth;

				LogUtil.d("isZoomIn params.leftMargin =  "+ params.leftMargin +", zoomWidthOther = "+zoomWidthOther);
				// centerWidth is the anchor's position in chart coordinates. moveMagin is
				// centerWidth × (1 − newWidth/oldWidth), the shift that keeps that content under x
				// after the resize.
				if(params.leftMargin < 0 ){
					float centerWidth = (-params.leftMargin + x );
					float moveMagin = centerWidth - (centerWidth* newWidth)/getMeasuredWidth();
					LogUtil.d("getMeasuredWidth() = " + getMeasuredWidth()+", params.leftMargin = "+ params.leftMargin + ", moveMagin = "+moveMagin);
					// If the anchored shift would pull the right edge inside the screen, the chart
					// is instead shifted by the full width difference, keeping its right end
					// aligned.
					if(newWidth + (params.leftMargin +moveMagin) > deviceWidth){
						//越过右边
						params.leftMargin += moveMagin;
					}else{
						params.leftMargin += zoomWidthOther;
					}

					if(params.leftMargin > 0 || newWidth - params.leftMargin < deviceWidth){
						//越过左边
						params.leftMargin = 0;
					}
				}

				params.width = newWidth;
			}else{
				// At level 0 the chart is exactly screen width with no offset.
				currentZoomValue = ZOOMMIN;
				params.width = (int)getMinWidth();
				params.leftMargin = 0;
			}

		} else {
			if(currentZoomValue < ZOOMMAX){
				currentZoomValue++;

				// Widening uses the same anchor formula with the next level's width; a positive
				// margin is reset to 0.
				if (params.leftMargin <= 0){
					float centerWidth = (-params.leftMargin + x );
					float moveMagin = centerWidth - (centerWidth* (getMinWidth()+ currentZoomValue * zoomSize))/getMeasuredWidth();
					params.leftMargin = (int) (params.leftMargin + moveMagin);
				}else{
					params.leftMargin = 0;
				}

				params.width = Math.round(getMinWidth() + zoomSize * currentZoomValue);
			}else{
				currentZoomValue = ZOOMMAX;
				params.width = (int) getMaxWidth();
			}
		}

		setLayoutParams(params);

		invalidate();
	}

	/**
	 * 取得最大的横宽 (总日数+1) * 每天的横宽
	 */
	private float getMaxWidth(){
		// The width is truncated to whole pixels per slot before multiplying. A 1080 px screen
		// gives 135 × (31 + 1) = 4320, and because maxDay is read, the result follows the last
		// setData.
		return (float)(AndroidUtil.getDeviceWidth(context)/(defaultDayWidth + 1)) * (maxDay+1);
	}

	/**
	 * 取得最小的横宽(屏幕宽)
	 */
	private float getMinWidth(){
		// The narrowest chart is one screen wide.
		return AndroidUtil.getDeviceWidth(context);
	}
}
