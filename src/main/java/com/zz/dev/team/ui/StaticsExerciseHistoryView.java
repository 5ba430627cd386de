/*
 * Draws a horizontally scrollable, zoomable bar chart of one month's daily values. It is laid out
 * wider than the screen inside a LinearLayout and panned by changing its left margin. setData
 * stores the month data, chooses integer or weight formatting, sets the width to getMaxWidth and,
 * when asked, an initial scroll offset. onDraw spaces maxDay columns evenly across the measured
 * width and draws day labels, bars scaled to the month maximum, value labels, and a marker for the
 * day in nowDate. moveX and zoom change leftMargin and width through the layout params, and every
 * path ends with invalidate.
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

public class StaticsExerciseHistoryView extends View
{
	private final String TAG = StaticsExerciseHistoryView.class.getSimpleName();

	private Context context = null;


	/** 此处之前日期 */
	public static final String DATE_BEFORE = "B";
	/** 此处之后日期*/
	public static final String DATE_AFTER = "A";
	/** 此处现在日期*/
	public static final String DATE_NOW = "N";

	/**
	 * One of DATE_BEFORE, DATE_AFTER or DATE_NOW; getInitPointX reads it to choose the starting
	 * scroll position.
	 */
	private String dateType = DATE_NOW;

	private BitmapDrawable pointDrawable;
	private BitmapDrawable dayBoxDrawable;

	private String unitName = "";

	private final int DATA_TYPE_FLOAT = 0;
	private final int DATA_TYPE_STEP = 1;

	/**
	 * DATA_TYPE_STEP draws values truncated to integers; DATA_TYPE_FLOAT formats them through
	 * App.getWeightTypeTransValue.
	 */
	private int dataType = DATA_TYPE_FLOAT;

	/**
	 * Characters 4–5 are read as the month and everything from index 6 on is parsed as the day
	 * number, so a non-empty value needs at least seven characters.
	 */
	private String nowDate;
	/**
	 * When this is 0 or less, onDraw paints only the grey chart background.
	 */
	private float maxMonthValue = 0;
	/**
	 * Number of day columns; it also sets the width returned by getMaxWidth.
	 */
	private int maxDay = 31;
	//一屏展示的天数
	private int defaultDayWidth = 7;
	private ArrayList<DimensionsDailyData> dataList = null;
	/**
	 * Zoom levels run from 0, where the width equals the device width, to 14, where it equals
	 * getMaxWidth.
	 */
	private static final int ZOOMMIN = 0;
	private static final int ZOOMMAX = 14;
	/**
	 * Set once in initDefaultView from the default maxDay of 31 and used only when onMeasure gets
	 * an AT_MOST width.
	 */
	private int viewWidth = 0;

	/**
	 * Set and cleared by delayed runnables in moveX; it decides when a boundary drag hands touch
	 * events back to the parent.
	 */
	private boolean isSwipe = false;

	private int currentZoomValue = ZOOMMAX;

	public StaticsExerciseHistoryView(Context context)
	{
		super(context);
		this.context = context;
		initDefaultView();
	}


	public StaticsExerciseHistoryView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initDefaultView();
	}

	private void initDefaultData()
	{

	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int height = 0;
		int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		switch (hSpecMode) {
			// AT_MOST gives a fixed height of 20 px; EXACTLY uses the given size.
			case MeasureSpec.AT_MOST:
				height = 20;
				break;
			case MeasureSpec.UNSPECIFIED:
				height = heightMeasureSpec;
				break;
			case MeasureSpec.EXACTLY:
				height = MeasureSpec.getSize(heightMeasureSpec);
				break;
			default:
				height = 0;
		}

		int width = 0;
		int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		switch (wSpecMode) {
			case MeasureSpec.AT_MOST:
				width = viewWidth;
				break;
			case MeasureSpec.UNSPECIFIED:
				width = widthMeasureSpec;
				break;
			case MeasureSpec.EXACTLY:
				width = MeasureSpec.getSize(widthMeasureSpec);
				break;
			default:
				width = 0;
		}

		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		LogUtil.d(TAG, "width =" + width + ", height = " + height);

		Paint paint = new Paint();

		canvas.drawColor(Color.WHITE);
		// This is integer division before widening, so the gap is whole pixels: width 4320 with
		// maxDay 31 gives 4320/32 = 135, and day d is centred at d*135.
		float gapPointX = width / (maxDay + 1);

		LogUtil.d(TAG, "gapPointX =" + gapPointX);

		float gapPointY = 0;

		float maxHeightPer = 0.12f;

		// The bottom 12% is the day-label band; viewHeight ends up equal to rectStartY, the top of
		// that band.
		float rectHeight = height * maxHeightPer;

		float rectStartY = height - rectHeight;
		//底部天数
		float topBase = height - rectHeight;
		float viewHeight = height - (height - rectStartY);

		paint = new Paint();
		paint.setColor(Color.parseColor("#FFFFFF"));
		canvas.drawRect(0, rectStartY, width, height, paint);

		//将所有点保存
		ArrayList<Float> pointXList = new ArrayList<Float>();

		// Index i holds the x of day i+1.
		for (int i = 0; i < maxDay; i++) {

			int _day = i + 1;
			float pointX = gapPointX * _day;
			pointXList.add(pointX);
		}

		int multiplesStep = 1;

		// Zoom levels above 7 label every day; at 7 or below only day 1 and multiples of 3 get
		// labels.
		if (currentZoomValue > (ZOOMMAX / 2)) {
			multiplesStep = 1;
		} else {
			multiplesStep = 3;
		}

		if (LogUtil.DEBUG) {
			LogUtil.d("onDraw::multiplesStep = " + multiplesStep + ", currentZoomValue = " + currentZoomValue + ", (ZOOMMAX /2 ) = " + (ZOOMMAX / 2));
		}

		//底部天数
		int currentPoint = 1;
		// currentPoint starts at 1 and goes up with _day on every pass, so the if holds for each
		// day.
		for (int i = 0; i < maxDay; i++) {
			int _day = i + 1;
			if (_day == currentPoint) {
				String _day_str = String.valueOf(_day);

				// 返回包围整个字符串的最小的一个Rect区域
				Rect dayRect = new Rect();

				paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_poygonalline_day_text_size));
				paint.getTextBounds(_day_str, 0, _day_str.length(), dayRect);
				// 获取字符串的长度
				float widthTemp = dayRect.width();
				// 将这个Rect区域的Bottom设置成文本的的绝对值
				dayRect.offset(0, -dayRect.top);
				// 设置paint的样式为 FILL_AND_STROKE（填充）
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setColor(Color.BLACK);
				//相加是为了细微处的调整
				final float tempPointX = pointXList.get(i) - widthTemp / 2;

				if (currentPoint == 1 || _day % multiplesStep == 0) {
					canvas.drawText(_day_str, tempPointX, topBase + dayRect.bottom + 10, paint);
				}

				// The last column also gets the stat_day2 string near the bottom edge.
				if (i == (maxDay - 1)) {
					canvas.drawText(context.getString(R.string.stat_day2), tempPointX - 3, height - 3, paint);
				}

				currentPoint++;
			}
		}

		if (maxMonthValue > 0) {
			//最高值占图表高度的80%
			float boardValue = (maxMonthValue * 100) / 80;

			gapPointY = viewHeight / boardValue;

			LogUtil.e("gapPointY = " + gapPointY + ", chartBodyHeight = " + viewHeight + ", maxPointY = " + boardValue);

			//柱子背景
			paint.setColor(Color.parseColor("#F6F6F6"));
			canvas.drawRect(0, 0, width, viewHeight, paint);

			//所有点
			if (dataList != null && dataList.size() > 0) {
				paint = new Paint();

				//柱子
				float pillarWidth = 12 + currentZoomValue * 1.7142857f;

				paint.setColor(Color.parseColor("#e260a8"));
				for (int i = 0; i < dataList.size(); i++) {
					// 左
					final float startX = dataList.get(i).get_day() * gapPointX - pillarWidth / 2;
					// 上
					final float startY = viewHeight - dataList.get(i).get_values() * gapPointY;
					// 右
					final float endX = startX + pillarWidth;
					// 下
					final float endY = viewHeight;

					canvas.drawRect(startX, startY, endX, endY, paint);
				}

				for (int i = 0; i < dataList.size(); i++) {
					//所有文字
					String weightString = "";

					paint = new Paint();

					if (dataType == DATA_TYPE_FLOAT) {
						weightString = App.getWeightTypeTransValue(context, dataList.get(i).get_values(), false);
					} else {
						// Step counts are cast to int, so any fraction is dropped.
						weightString = String.valueOf(Integer.valueOf((int) (dataList.get(i).get_values())));
					}

					// 返回包围整个字符串的最小的一个Rect区域
					Rect weightRect = new Rect();
					paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_poygonalline_point_text_size));
					paint.getTextBounds(weightString, 0, weightString.length(), weightRect);
					paint.measureText(weightString);
					// 获取字符串的长度
					float widthTemp2 = weightRect.width();
					float heightTemp = weightRect.height();
					// 将这个Rect区域的Bottom设置成文本的的绝对值
					weightRect.offset(0, -weightRect.top);
					// 设置paint的样式为 FILL_AND_STROKE（填充）
					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					paint.setColor(Color.parseColor("#e260a8"));

					//相加是为了细微处的调整
					canvas.drawText(weightString
						, dataList.get(i).get_day() * gapPointX - widthTemp2 / 2
						, viewHeight - dataList.get(i).get_values() * gapPointY - heightTemp
						, paint);

				}
			}

			if (!TextUtils.isEmpty(nowDate)) {

				// The date box bitmap, loaded in setData, is centred on the nowDate column and
				// placed just below the top of the day band.
				float bButtomPointX = Integer.valueOf(nowDate.substring(6)) * gapPointX - dayBoxDrawable.getBitmap().getWidth() / 2;

				//增加框
				canvas.drawBitmap(dayBoxDrawable.getBitmap()
					, bButtomPointX
					, rectStartY + 1
					, null);

				// Built as month/day from the nowDate substrings and drawn in white over the box.
				String dayText = nowDate.substring(4, 6) + "/" + nowDate.substring(6);

				// 返回包围整个字符串的最小的一个Rect区域
				Rect dayRect = new Rect();

				paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.chart_poygonalline_day_text_size));
				paint.getTextBounds(dayText, 0, dayText.length(), dayRect);
				paint.measureText(dayText);
				// 获取字符串的长度
				float widthTemp2 = dayRect.width();
				// 将这个Rect区域的Bottom设置成文本的的绝对值
				dayRect.offset(0, -dayRect.top);
				// 设置paint的样式为 FILL_AND_STROKE（填充）
				paint.setStyle(Paint.Style.FILL_AND_STROKE);
				paint.setColor(Color.WHITE);
				canvas.drawText(String.valueOf(dayText)
					, Integer.valueOf(nowDate.substring(6)) * gapPointX - widthTemp2 / 2
					, topBase + dayRect.bottom + 10
					, paint);

				// Finds the column matching nowDate and draws a dashed vertical line (2 px on, 2
				// px off) from the top of the chart to the day band.
				for (int i = 1; i <= maxDay; i++) {

					int _day = i;

					if (_day == Integer.valueOf(nowDate.substring(6))) {
						Paint paint2 = new Paint();
						paint2.setColor(Color.parseColor("#514858"));

						Path path = new Path();
						path.moveTo(_day * gapPointX, 0);
						path.lineTo(_day * gapPointX, rectStartY);

						paint2.setStyle(Paint.Style.STROKE);
						paint2.setPathEffect(new DashPathEffect(new float[]{2f, 2f}, 0));
						paint2.setStrokeWidth(2);
						canvas.drawPath(path, paint2);
						break;
					}

				}
			}

		} else {
			//柱子背景
			paint.setColor(Color.parseColor("#F6F6F6"));
			canvas.drawRect(0, 0, width, viewHeight, paint);
		}
	}


	private void initDefaultView()
	{
		// Runs before setData, so this uses the default maxDay of 31.
		viewWidth = (int) getMaxWidth();
	}

	public void setData(boolean changed, String nowDate, String dateType, float maxMonthValue, int maxDay, String unitName, ArrayList<DimensionsDailyData> dataList)
	{
		this.nowDate = nowDate;
		this.maxMonthValue = maxMonthValue;
		this.maxDay = maxDay;
		this.dateType = dateType;
		this.unitName = unitName;
		this.dataList = dataList;
		// Only an exact match with the stat_step string selects integer display.
		if (unitName.equals(context.getString(R.string.stat_step))) {
			dataType = DATA_TYPE_STEP;
		} else {
			dataType = DATA_TYPE_FLOAT;
		}

		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "setData::nowDate = " + nowDate
				+ ", maxMonthWeight = " + maxMonthValue
				+ ", maxDay = " + maxDay
				+ ", unitName = " + unitName
				+ ", dataType = " + dataType
			);
		}

		pointDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.statistics_ico_weight);
		dayBoxDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.statistics_date_bg);


		// The cast needs the parent to be a LinearLayout; the width always goes back to the full
		// width, in step with the zoom reset below.
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) getLayoutParams();
		mParams.width = (int) getMaxWidth();

		// Without changed, the current scroll offset is kept.
		if (changed) {
			mParams.leftMargin = getInitPointX();
		}

		setLayoutParams(mParams);

		currentZoomValue = ZOOMMAX;

		invalidate();

	}

	/**
	 * Returns a leftMargin of zero or less. DATE_BEFORE scrolls to the right end and DATE_AFTER to
	 * the left end. For DATE_NOW with device width 1080, each column is 1080/8 = 135; day 20 gives
	 * 13*135 = 1755, so the margin is -1755 and day 20 sits at 2700-1755 = 945, the seventh column
	 * on screen.
	 */
	private int getInitPointX()
	{
		float initPointX = 0;

		if (dateType.equals(DATE_BEFORE)) {
			//最前面
			initPointX = getMaxWidth() - AndroidUtil.getDeviceWidth(context);
		} else if (dateType.equals(DATE_AFTER)) {
			//最后面
			initPointX = 0;

		} else {
			//现在
			if (!TextUtils.isEmpty(nowDate)) {
				// For days up to defaultDayWidth the distance is not positive, so the chart stays
				// at its start.
				int distanceToDay = Integer.valueOf(nowDate.substring(6)) - defaultDayWidth;

				if (distanceToDay > 0) {
					initPointX = (AndroidUtil.getDeviceWidth(context) / (defaultDayWidth + 1)) * distanceToDay;
				} else {
					initPointX = 0;
				}


				LogUtil.d(TAG, "getInitPointX::" + "Integer.valueOf(nowDate.substring(6)) = " + Integer.valueOf(nowDate.substring(6)) + ", initPointX = " + initPointX);
			}
		}

		return -(int) initPointX;
	}

	/**
	 * x is a drag delta. The move is applied only while the new margin is at most 0 and the
	 * distance from the new margin to the screen's right edge is within the measured width.
	 * Otherwise a rightward drag snaps the margin to 0.
	 */
	public void moveX(int x, ViewParent parent)
	{
		LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) getLayoutParams();

		LogUtil.d("initPointX", "params.leftMargin = " + mParams.leftMargin + ", x = " + x
			+ ", AndroidUtil.getDeviceWidth(context) = " + AndroidUtil.getDeviceWidth(context) + ", getMeasuredWidth() = " + getMeasuredWidth()
		);

		int leftWidth = 0;

		//获取剩余需滚动的宽度
		leftWidth = mParams.leftMargin + x - AndroidUtil.getDeviceWidth(context) < 0 ? -(mParams.leftMargin + x - AndroidUtil.getDeviceWidth(context)) : mParams.leftMargin + x - AndroidUtil.getDeviceWidth(context);

		if ((mParams.leftMargin + x) <= 0 && leftWidth <= getMeasuredWidth()) {
			mParams.leftMargin += x;

			if (parent != null) {
				// While panning in range, the parent is told not to steal the touch stream.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		} else {
			if (x > 0) {
				mParams.leftMargin = 0;
			}

			if (isSwipe) {
				isSwipe = false;
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(false);
				}
			} else {
				// The first out-of-range drag arms isSwipe after 200 ms and clears it 2000 ms
				// later. An out-of-range drag while it is armed releases the parent's
				// interception.
				postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						isSwipe = true;
						postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								isSwipe = false;
							}
						}, 2000);
					}
				}, 200);
			}
		}

		setLayoutParams(mParams);
		invalidate();
	}

	/**
	 * One zoom step changes the width by gapWidth = (max - min)/14. With max 4320 and min 1080
	 * that is about 231.4, so level 13 gives round(1080 + 3008.6) = 4089.
	 */
	public void zoom(boolean zoomOut, float pointX)
	{
		LogUtil.d("isZoomIn = " + zoomOut + ", pointX = " + pointX);

		float gapWidth = (getMaxWidth() - getMinWidth()) / ZOOMMAX;

		int width = AndroidUtil.getDeviceWidth(context);

		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();

		if (zoomOut) {
			if (currentZoomValue > ZOOMMIN) {

				currentZoomValue = currentZoomValue - 1;

				int newWidth = Math.round(getMinWidth() + gapWidth * currentZoomValue);

				//宽度差
				int zoomWidth = getMeasuredWidth() - newWidth;

				LogUtil.d("isZoomIn params.leftMargin =  " + params.leftMargin + ", zoomWidthOther = " + zoomWidth);

				if (params.leftMargin < 0) {

					// The content x under the finger is kept in place by shifting the margin. With
					// margin -1000, pointX 500 and widths 4320 to 4089, p = 1500 and the scaled
					// point is about 1419.8, so the shift is about 80.2 and the margin becomes
					// -919.
					float zoomInPointX = -params.leftMargin + pointX;

					//需要滚到的位置
					float moveMagin = zoomInPointX - (zoomInPointX * newWidth) / getMeasuredWidth();

					LogUtil.d("getMeasuredWidth() = " + getMeasuredWidth() + ", params.leftMargin = " + params.leftMargin + ", moveMagin = " + moveMagin);

					//检查是否是最后1点数据
					if (newWidth + (params.leftMargin + moveMagin) > width) {
						//需滚动
						params.leftMargin = (int) (params.leftMargin + moveMagin);
					} else {
						//最后1点数据保持原位置
						params.leftMargin = params.leftMargin + zoomWidth;
					}

					//检查是否是第1点数据
					if (params.leftMargin <= 0) {
						//新宽度超出了最小控件的宽度，判定是否是第1点数据
						if (newWidth - params.leftMargin < width) {
							//左边无需滚动
							params.leftMargin = 0;
						}
					} else {
						//左边无需滚动
						params.leftMargin = 0;
					}
				}

				params.width = newWidth;

			} else {
				//最小
				currentZoomValue = ZOOMMIN;

				// At the minimum level the chart is exactly one screen wide and unscrolled.
				params.width = (int) getMinWidth();
				params.leftMargin = 0;
			}
		} else {
			if (currentZoomValue < ZOOMMAX) {
				currentZoomValue = currentZoomValue + 1;

				if (params.leftMargin <= 0) {
					// The anchor point is scaled by the new width over the measured width, and the
					// margin moves by the difference, so the point under pointX stays fixed while
					// the chart grows.
					float zoomInPointX = -params.leftMargin + pointX;

					float oldZoomInPointX = zoomInPointX;

					zoomInPointX = (getMinWidth() + currentZoomValue * gapWidth) * zoomInPointX / getMeasuredWidth();

					params.leftMargin = (int) (params.leftMargin + (oldZoomInPointX - zoomInPointX));
				} else {
					params.leftMargin = 0;
				}

				params.width = Math.round(getMinWidth() + gapWidth * currentZoomValue);
			} else {
				//最大
				currentZoomValue = ZOOMMAX;

				params.width = (int) getMaxWidth();
			}

		}
		setLayoutParams(params);
		invalidate();
	}

	private float getMaxWidth()
	{
		// The column width is found by integer division first: device 1080 gives 1080/8 = 135,
		// times (maxDay+1) = 32 gives 4320.
		return (float) ((AndroidUtil.getDeviceWidth(context) / (defaultDayWidth + 1)) * (maxDay + 1));
	}

	private float getMinWidth()
	{
		return (float) AndroidUtil.getDeviceWidth(context);
	}

}
