/*
 * Combines a month bar chart (StaticsExerciseHistoryView) with summary panels of totals and
 * averages. Callers must first call initCalendar(cal, menuNum) to store the month and menu number,
 * then pass data through settingDT2ExerciseLogData or settingPassometerData. Both compare the
 * calendar's year-month with today, then dispatch on the menu number: 2 for exercise time, 13 for
 * calories, 14 for steps. The chosen init*Data method builds the chart rows, sends them to the
 * chart, shows one of three summary layouts and fills its numbers. Touch input drags the chart
 * with one finger and zooms it with two.
 */
package com.zz.dev.team.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.exercise.trainer15.R;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.DimensionsDailyData;
import com.zz.dev.team.data.PassometerData;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 整合運動統計柱状图和滚动条
 */
public class StaticsExerciseView extends LinearLayout {
	// for zoom
	static final int NONE = 0;
	/**
	 * Values for mode: NONE means no gesture, DRAG means one finger is moving the chart, and ZOOM
	 * means a second finger is down for a pinch.
	 */
	static final int DRAG = 1;
	static final int ZOOM = 2;

	private static String TAG = "StaticsExerciseView";

	private Context context;

	private View thisView;
	private Calendar calendar;
	private StaticsExerciseHistoryView viewChart = null;
	/**
	 * Selects which data set a setting* call draws: 2, 13 or 14. Any other value makes those calls
	 * do nothing after their date checks.
	 */
	private int menuNumber;

	// for zoom
	int mode = NONE;
	/**
	 * posX1/posY1 hold the last position the drag was applied from; posX1 is also passed to the
	 * chart as the zoom anchor.
	 */
	int posX1 = 0, posX2 = 0, posY1 = 0, posY2 = 0;
	/**
	 * Finger spread at the last applied zoom step (oldDist) and on the current move (newDist).
	 */
	float oldDist = 1f, newDist = 1f;

	public StaticsExerciseView(Context context) {
		super(context);
		this.init(context);
	}

	public StaticsExerciseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(context);
	}

	/**
	 * The layout is inflated into this view itself, so findViewById on this finds its children;
	 * the chart is looked up once here and reused by every init*Data method.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		thisView = inflater.inflate(R.layout.view_statics_exercise, this, true);

		viewChart = (StaticsExerciseHistoryView) this
				.findViewById(R.id.view_zoom_move);

	}

	/**
	 * Keeps whatever menuNumber is already stored and only replaces the calendar.
	 */
	private void initCalendar(Calendar cal) {
		if (LogUtil.DEBUG)
			LogUtil.d("initCalendar::call!!!");
		initCalendar(cal, menuNumber);
	}

	/**
	 * 設定參數
	 * 
	 * @param cal
	 * @param menuNum
	 *            選單編號
	 */
	public void initCalendar(Calendar cal, int menuNum) {
		if (LogUtil.DEBUG)
			LogUtil.d("initCalendar::menuNumber = " + menuNum);
		// Only stores state; nothing is redrawn until data is passed through a setting* method.
		this.calendar = cal;
		this.menuNumber = menuNum;

	}

	public Calendar getCalendar() {
		return calendar;
	}

	public void setCalendar(Calendar cal) {
		this.initCalendar(cal);
	}

	/**
	 * Re-applies the stored calendar with the current menu number; it does not touch the chart or
	 * the summary views.
	 */
	public void reflashView() {
		if (calendar != null) {
			this.initCalendar(calendar);
		}
	}

	/**
	 * 設定資料
	 * 
	 * @param arrayList
	 */
	public void settingDT2ExerciseLogData(
			ArrayList<DT2ExerciseLogData> arrayList) {
		// calendar must have been set through initCalendar or setCalendar first, or these calls
		// throw NullPointerException.
		int year = calendar.get(java.util.Calendar.YEAR);
		int month = calendar.get(java.util.Calendar.MONTH);
		// Number of days in the calendar's month (28 to 31), passed to the chart as its day count.
		int maxDay = calendar.getActualMaximum(Calendar.DATE);

		String aYYYYMMDD = DateUtil.getDate();
		// Calendar比現在晩 A
		// Calendar比現在早 B
		String dateType = "N";
		// Builds a number from the year followed by the month as two digits, with 1 added because
		// Calendar months start at 0. That number is compared with the first six characters of
		// DateUtil.getDate(). "A" means the calendar month is later than the current one, "B"
		// earlier, and "N" the same.
		if (Integer.valueOf(calendar.get(Calendar.YEAR)
				+ String.format("%02d", (calendar.get(Calendar.MONTH) + 1))) > Integer
				.valueOf(aYYYYMMDD.substring(0, 6))) {
			dateType = "A";
		} else if (Integer.valueOf(calendar.get(Calendar.YEAR)
				+ String.format("%02d", (calendar.get(Calendar.MONTH) + 1))) < Integer
				.valueOf(aYYYYMMDD.substring(0, 6))) {
			dateType = "B";
		}

		// Stays null unless the calendar shows the current month; in that case the full
		// DateUtil.getDate() string is passed on to the chart.
		String todayYYYYMMDD = null;
		if ((calendar.get(Calendar.YEAR)
				+ String.format("%02d", (calendar.get(Calendar.MONTH) + 1)))
				.equals(aYYYYMMDD.substring(0, 6))) {
			todayYYYYMMDD = aYYYYMMDD;
		}

		// Menu 14 (steps) is not handled here; step data goes through settingPassometerData.
		switch (menuNumber) {
		case 2:
			// 運動時間
			initExerciseData(todayYYYYMMDD, dateType, arrayList, maxDay);
			break;
		case 13:
			// 卡路里
			initCalorieData(todayYYYYMMDD, dateType, arrayList, maxDay);
			break;
		}
	}

	/**
	 * 設定歩數計資料
	 * 
	 * @param listPassometer
	 */
	public void settingPassometerData(ArrayList<PassometerData> listPassometer) {
		if (LogUtil.DEBUG)
			LogUtil.d("settingPassometerData::menuNumber = " + menuNumber);

		if (LogUtil.DEBUG)
			LogUtil.d("settingPassometerData::listPassometer = "
					+ listPassometer.toString());

		int year = calendar.get(java.util.Calendar.YEAR);
		int month = calendar.get(java.util.Calendar.MONTH);
		int maxDay = calendar.getActualMaximum(Calendar.DATE);

		String aYYYYMMDD = DateUtil.getDate();
		// Calendar比現在晩 A
		// Calendar比現在早 B
		String dateType;
		// Same A/B/N rule as in settingDT2ExerciseLogData, written as a nested conditional.
		dateType = Integer.valueOf(calendar.get(Calendar.YEAR)
				+ String.format("%02d", (calendar.get(Calendar.MONTH) + 1))) > Integer
				.valueOf(aYYYYMMDD.substring(0, 6)) ? "A"
				: Integer.valueOf(calendar.get(Calendar.YEAR)
						+ String.format("%02d", (calendar.get(Calendar.MONTH) + 1))) < Integer
						.valueOf(aYYYYMMDD.substring(0, 6)) ? "B" : "N";

		String todayYYYYMMDD = null;
		if ((calendar.get(Calendar.YEAR)
				+ String.format("%02d", (calendar.get(Calendar.MONTH) + 1)))
				.equals(aYYYYMMDD.substring(0, 6))) {
			todayYYYYMMDD = aYYYYMMDD;
		}

		// Only menu 14 draws anything here; menus 2 and 13 take their data from
		// settingDT2ExerciseLogData.
		switch (menuNumber) {
		case 2:
			break;
		case 13:
			// 卡路里

			break;
		case 14:
			// 歩數計
			initPassometerData(todayYYYYMMDD, dateType, listPassometer, maxDay);
			break;

		}
	}

	/**
	 * 取得運動時間最大值
	 * 
	 * @param arrayList
	 * @return
	 */
	private float getMaxValueRunning(ArrayList<DT2ExerciseLogData> arrayList) {
		// Starts at 0, so an empty list, or one with only non-positive values, yields 0 as the
		// chart's maximum.
		float fReturn = 0;
		for (int i = 0; arrayList.size() > i; i++) {
			if (fReturn < arrayList.get(i).get_totalRunningMin()) {
				fReturn = arrayList.get(i).get_totalRunningMin();
			}
		}
		return fReturn;
	}

	/**
	 * 取得卡路里消耗最大值
	 * 
	 * @param arrayList
	 * @return
	 */
	private float getMaxValueCalorie(ArrayList<DT2ExerciseLogData> arrayList) {
		float fReturn = 0;
		for (int i = 0; arrayList.size() > i; i++) {
			// Rows with a null or empty calorie string are skipped; a non-numeric string makes
			// Float.valueOf throw NumberFormatException.
			if (!TextUtils.isEmpty(arrayList.get(i).get_accum_consume_cal())) {
				float value = Float.valueOf(arrayList.get(i)
						.get_accum_consume_cal());
				if (fReturn < value) {
					fReturn = value;
				}
			}
		}
		return fReturn;
	}

	/**
	 * 建立資料
	 * 
	 * @param arrayList
	 * @return
	 */
	private ArrayList<DimensionsDailyData> createDataList(
			ArrayList<DT2ExerciseLogData> arrayList) {
		// Produces one chart row per input record, in input order and with the record's day. Only
		// the value field depends on the menu number.
		ArrayList<DimensionsDailyData> listReturn = new ArrayList<DimensionsDailyData>();
		for (int i = 0, size = arrayList.size(); size > i; i++) {
			DimensionsDailyData data = new DimensionsDailyData();
			data.set_day(arrayList.get(i).get_day());
			// 區分運動時間與卡路里
			switch (menuNumber) {
			case 2:
				data.set_values(arrayList.get(i).get_totalRunningMin());
				if (LogUtil.DEBUG)
					LogUtil.d("createDataList::EXERCISE = "
							+ data.get_values() + " // " + data.get_day());
				break;
			case 13:
				// An empty calorie string leaves the row's value at whatever DimensionsDailyData
				// holds by default, but the row is still added.
				if (!TextUtils.isEmpty(arrayList.get(i)
						.get_accum_consume_cal())) {
					data.set_values(Float.valueOf(arrayList.get(i)
							.get_accum_consume_cal()));
					if (LogUtil.DEBUG)
						LogUtil.d("createDataList::CALORIE = "
								+ data.get_values() + " // " + data.get_day());
				}

				break;
			}
			listReturn.add(data);
		}
		return listReturn;
	}

	/**
	 * 運動時間設定資料顯示
	 * 
	 * @param toDayDate
	 * @param dateType
	 * @param arrayListExericse
	 * @param maxDay
	 */
	private void initExerciseData(String toDayDate, String dateType,
			ArrayList<DT2ExerciseLogData> arrayListExericse, int maxDay) {

		// 取得表單資料形態
		ArrayList<DimensionsDailyData> listExerciseDay = this
				.createDataList(arrayListExericse);

		// 取得Y軸單位

		String yAxis = getResources().getString(R.string.stat_min);

		// The chart scale comes from get_totalRunningMin, while the totals below come from
		// get_running_time counted in seconds.
		float maxValue = this.getMaxValueRunning(arrayListExericse);

		// 繪圖
		viewChart.setData(true, toDayDate, dateType, maxValue, maxDay, yAxis,
				listExerciseDay);

		// 切換區域顯示
		// 標題
		((TextView) this.findViewById(R.id.tv_this_value_title))
				.setText(R.string.stat_training_total);
		((TextView) this.findViewById(R.id.tv_month_value_title))
				.setText(R.string.stat_training_average);
		// 數據
		// 運動時間
		this.findViewById(R.id.layout_tatoal_avr_running_value).setVisibility(
				View.VISIBLE);
		// 卡路里
		this.findViewById(R.id.layout_tatoal_avr_calorie_value).setVisibility(
				View.GONE);
		// 歩數計
		this.findViewById(R.id.layout_tatoal_avr_passometer_value)
				.setVisibility(View.GONE);
		// 運動時間
		int totalRunning = 0; // 總時間
		// The average is taken over the number of records, not the days in the month, and integer
		// division truncates it. For example, a total of 100 over 3 records gives 33.
		int averageRunning = 0; // 平均時間
		// 計算總時間
		if (arrayListExericse != null && arrayListExericse.size() > 0) {
			for (int i = 0, size = arrayListExericse.size(); size > i; i++) {
				totalRunning += arrayListExericse.get(i).get_running_time();
			}
			averageRunning = totalRunning / arrayListExericse.size();
		}
		if (LogUtil.DEBUG)
			LogUtil.d("initExerciseData::totalRunning = " + totalRunning);
		if (LogUtil.DEBUG)
			LogUtil.d("initExerciseData::averageRunning = " + averageRunning);
		// 計算時分秒
		// 總時間
		int hour = totalRunning / 3600;
		// Splits seconds into hours, minutes and seconds; for example, 3725 becomes 1 h, 2 min, 5
		// s.
		int min = totalRunning % 3600 / 60;
		int sec = totalRunning % 60;

		if (LogUtil.DEBUG)
			LogUtil.d("initExerciseData::hour:min:sec = " + hour + " : " + min
					+ " : " + sec);
		((TextView) this.findViewById(R.id.tv_this_value_hour_value))
				.setText(String.valueOf(hour));
		((TextView) this.findViewById(R.id.tv_this_value_min_value))
				.setText(String.valueOf(min));
		((TextView) this.findViewById(R.id.tv_this_value_sec_value))
				.setText(String.valueOf(sec));

		// 平均時間

		hour = averageRunning / 3600;
		min = averageRunning % 3600 / 60;
		sec = averageRunning % 60;
		if (LogUtil.DEBUG)
			LogUtil.d("initExerciseData::averageRunning::hour:min:sec = "
					+ hour + " : " + min + " : " + sec);
		((TextView) this.findViewById(R.id.tv_month_value_hour_value))
				.setText(String.valueOf(hour));
		((TextView) this.findViewById(R.id.tv_month_value_min_value))
				.setText(String.valueOf(min));
		((TextView) this.findViewById(R.id.tv_month_value_sec_value))
				.setText(String.valueOf(sec));
	}

	/**
	 * 卡路里消耗設定資料顯示
	 * 
	 * @param toDayDate
	 * @param dateType
	 * @param arrayListExericse
	 * @param maxDay
	 */
	private void initCalorieData(String toDayDate, String dateType,
			ArrayList<DT2ExerciseLogData> arrayListExericse, int maxDay) {
		// 取得表單資料形態
		ArrayList<DimensionsDailyData> listExerciseDay = this
				.createDataList(arrayListExericse);

		// 取得Y軸單位
		String yAxis = getResources().getString(R.string.stat_kcal);

		float maxValue = this.getMaxValueCalorie(arrayListExericse);

		// 繪圖
		viewChart.setData(true, toDayDate, dateType, maxValue, maxDay, yAxis,
				listExerciseDay);

		// 切換區域顯示
		// 標題
		((TextView) this.findViewById(R.id.tv_this_value_title))
				.setText(R.string.stat_calorie_total);
		((TextView) this.findViewById(R.id.tv_month_value_title))
				.setText(R.string.stat_calorie_average);
		// 數據
		// 運動時間
		this.findViewById(R.id.layout_tatoal_avr_running_value).setVisibility(
				View.GONE);
		// 卡路里
		this.findViewById(R.id.layout_tatoal_avr_calorie_value).setVisibility(
				View.VISIBLE);
		// 歩數計
		this.findViewById(R.id.layout_tatoal_avr_passometer_value)
				.setVisibility(View.GONE);

		// 計算卡路里
		float fTotalValue = 0, fAverageValue = 0; // 總和, 平均

		// Sums the chart rows rather than the raw strings, so skipped blank entries still count
		// toward the divisor of the average.
		if (listExerciseDay != null && listExerciseDay.size() > 0) {
			for (int i = 0, size = listExerciseDay.size(); size > i; i++) {
				fTotalValue += listExerciseDay.get(i).get_values();
			}
			fAverageValue = fTotalValue / listExerciseDay.size();
		}
		if (LogUtil.DEBUG)
			LogUtil.d("initCalorieData::totalValue = " + fTotalValue
					+ "//averageValue = " + fAverageValue);
		// 設定值
		// 取千分位
		DecimalFormat myformat = new DecimalFormat(
				"#,##0.00");
		((TextView) this.findViewById(R.id.tv_total_calorie_value))
				.setText(myformat.format(fTotalValue));
		((TextView) this.findViewById(R.id.tv_avr_calorie_value))
				.setText(myformat.format(fAverageValue));
	}

	/**
	 * 歩數計設定資料顯示
	 * 
	 * @param toDayDate
	 * @param dateType
	 * @param arrayListPassometer
	 * @param maxDay
	 */
	private void initPassometerData(String toDayDate, String dateType,
			ArrayList<PassometerData> arrayListPassometer, int maxDay) {

		// 歩數計資料形態
		ArrayList<DimensionsDailyData> listExerciseDay = new ArrayList<DimensionsDailyData>();
		// 10000歩次數
		int count10000 = 0;
		// Tracks the largest daily step count while building the rows, and is used as the chart's
		// maximum.
		float maxValue = 0;
		for (int i = 0, size = arrayListPassometer.size(); size > i; i++) {
			DimensionsDailyData data = new DimensionsDailyData();
			PassometerData passometerData = arrayListPassometer.get(i);
			data.set_day(passometerData.get_day());
			data.set_values(Float.valueOf(passometerData.get_stepNum()));
			listExerciseDay.add(data);
			if (maxValue < data.get_values()) {
				maxValue = data.get_values();
			}
		}

		// 取得Y軸單位
		String yAxis = getResources().getString(R.string.stat_step);
		// 繪圖
		viewChart.setData(true, toDayDate, dateType, maxValue, maxDay, yAxis,
				listExerciseDay);

		// 切換區域顯示
		// 標題
		((TextView) this.findViewById(R.id.tv_this_value_title))
				.setText(R.string.stat_passometer_day);
		((TextView) this.findViewById(R.id.tv_month_value_title))
				.setText(R.string.stat_passometer_average);
		// 數據
		// 運動時間
		this.findViewById(R.id.layout_tatoal_avr_running_value).setVisibility(
				View.GONE);
		// 卡路里
		this.findViewById(R.id.layout_tatoal_avr_calorie_value).setVisibility(
				View.GONE);
		// 歩數計
		this.findViewById(R.id.layout_tatoal_avr_passometer_value)
				.setVisibility(View.VISIBLE);

		float fTotalValue = 0, fAverageValue = 0; // 總和, 平均
		// 計算總歩數及達10000歩的天數
		if (listExerciseDay != null && listExerciseDay.size() > 0) {
			for (int i = 0, size = listExerciseDay.size(); size > i; i++) {
				fTotalValue += listExerciseDay.get(i).get_values();
				// Counts the days with at least 10000 steps; that count, not the total steps, goes
				// in the first summary field.
				if (listExerciseDay.get(i).get_values() >= 10000)
					count10000++;
			}
			fAverageValue = fTotalValue / listExerciseDay.size();
		}
		if (LogUtil.DEBUG)
			LogUtil.d("initPassometerData::totalValue = " + fTotalValue
					+ "//averageValue = " + fAverageValue);
		// 設定值

		// 取千分位
		DecimalFormat myformat = new DecimalFormat("#,###");
		((TextView) this.findViewById(R.id.tv_total_passometer_value))
				.setText(String.valueOf(count10000));
		((TextView) this.findViewById(R.id.tv_avr_passometer_value))
				.setText(myformat.format(fAverageValue));
	}

	// for zoom
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// [S] 縮放
		int iAction = event.getAction();
		LogUtil.d("zoom", "act=" + iAction);
		// Masking removes the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match whichever finger caused them.
		switch (iAction & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// ScrollView 不可攔截事件
			this.getParent().requestDisallowInterceptTouchEvent(true);
			posX1 = (int) event.getX();
			posY1 = (int) event.getY();
			LogUtil.d("zoom", "mode=DRAG");
			mode = DRAG;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends both drag and zoom. A finger still down does nothing until a
			// new ACTION_DOWN starts another gesture.
			mode = NONE;
			// 允許 ScrollView 攔截事件
			this.getParent().requestDisallowInterceptTouchEvent(false);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG){
				LogUtil.d("zoom", "mode=DRAG, ACTION_MOVE");
				posX2 = (int) event.getX();
				posY2 = (int) event.getY();
				// for move
				if (Math.abs(posX2 - posX1) > 20 || Math.abs(posY2 - posY1) > 20) {
					viewChart.moveX( posX2 - posX1, this.getParent());
					posX1 = posX2;
					posY1 = posY2;
				}
				
			}else if (mode == ZOOM) {
				newDist = spacing(event);
				LogUtil.d("zoom", "newDist=" + newDist);
				LogUtil.d("zoom", "oldDist=" + oldDist);
				// Each change of more than 10 px in finger spread triggers one zoom step and
				// resets the baseline. Spreading the fingers calls zoom(false, ...) and pinching
				// them calls zoom(true, ...), both anchored at posX1.
				if (newDist - oldDist > 10) {
					oldDist = newDist;
					viewChart.zoom(false, posX1);
				} else if (oldDist - newDist > 10) {
					oldDist = newDist;
					viewChart.zoom(true, posX1);
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = ZOOM;
			// Both distances start equal, so the first zoom step happens only after the spread
			// changes by more than 10 px.
			newDist = spacing(event);
			oldDist = spacing(event);
			LogUtil.d("zoom", "newDist=" + newDist);
			LogUtil.d("zoom", "oldDist=" + oldDist);
			LogUtil.d("zoom", "mode=ZOOM");
			break;
		}

		// The superclass still sees the event, but this method always returns true so the gesture
		// stays with this view.
		super.onTouchEvent(event);

		// [E] 縮放
		return true;
	}

	// for zoom
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1, so it needs two fingers down. It is called only on
		// ACTION_POINTER_DOWN or while mode is ZOOM, which lasts until a finger lifts.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
