/*
 * Fills a month report from lists handed to it. Exercise logs become one inflated row each, sorted
 * longest first, with summed time, calories and a count. Daily step records become a total, an
 * average over days that had steps, the best day and the number of days at or above the goal. The
 * constructor and initCalendar both reset the two sections by passing null. Each setter fully
 * redraws its own section, so the two setters can be called in either order.
 */
package com.zz.dev.team.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.exercise.trainer15.R;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.PassometerData;
import com.zz.dev.team.util.LogUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

/**
 * 통계_레포트 화면 View
 *
 * Monthly report page: the month's exercises (one row per exercise with its time and calories,
 * and the month totals) and the month's steps (total, daily average, best day, days with 10,000
 * steps). It only draws what StaticsCalendarView hands it; initCalendar clears the old month.
 */
public class StaticsReportView extends LinearLayout {

	private static final String TAG = StaticsReportView.class.getSimpleName();

	/**
	 * Inclusive: a day with exactly 10,000 steps counts toward the goal days.
	 */
	private static final int PASSOMETER_GOAL_STEPS = 10000;

	/**
	 * Kept for string resources and for inflating exercise rows.
	 */
	private Context context;

	/**
	 * Only stored and returned by getCalendar. Drawing uses just the month title set from it.
	 */
	private Calendar calendar;

	private TextView textMonthTitle;

	private TextView textExerciseTotalTime;
	private TextView textExerciseTotalCalorie;
	private TextView textExerciseCount;
	private LinearLayout layoutExerciseList;
	private TextView textExerciseEmpty;

	private TextView textPassometerTotal;
	private TextView textPassometerAverage;
	private TextView textPassometerBest;
	private TextView textPassometerGoalDays;
	private TextView textPassometerEmpty;

	/**
	 * Groups thousands with no decimals, e.g. 12345 gives "12,345". calorieFormat keeps up to two
	 * decimals and drops trailing zeros, e.g. 12.50 gives "12.5" and 0 gives "0".
	 */
	private final DecimalFormat numberFormat = new DecimalFormat("#,###");
	private final DecimalFormat calorieFormat = new DecimalFormat("#,##0.##");

	public StaticsReportView(Context context) {
		super(context);
		init(context);
	}

	public StaticsReportView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_statics_report, this, true);

		textMonthTitle = (TextView) findViewById(R.id.text_report_month_title);

		textExerciseTotalTime = (TextView) findViewById(R.id.text_report_exercise_total_time);
		textExerciseTotalCalorie = (TextView) findViewById(R.id.text_report_exercise_total_calorie);
		textExerciseCount = (TextView) findViewById(R.id.text_report_exercise_count);
		layoutExerciseList = (LinearLayout) findViewById(R.id.layout_report_exercise_list);
		textExerciseEmpty = (TextView) findViewById(R.id.text_report_exercise_empty);

		textPassometerTotal = (TextView) findViewById(R.id.text_report_passometer_total);
		textPassometerAverage = (TextView) findViewById(R.id.text_report_passometer_average);
		textPassometerBest = (TextView) findViewById(R.id.text_report_passometer_best);
		textPassometerGoalDays = (TextView) findViewById(R.id.text_report_passometer_goal_days);
		textPassometerEmpty = (TextView) findViewById(R.id.text_report_passometer_empty);

		// Both sections start empty: zero totals, "-" for the best day, and both empty notices
		// shown.
		settingDT2ExerciseLogData(null);
		settingPassometerData(null);
	}

	/**
	 * 달력 초기화: shows the month and empties both sections until its data arrives.
	 */
	public void initCalendar(Calendar cal) {
		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "initCalendar::" + (cal == null ? null : cal.getTime()));
		// A null calendar is allowed and leaves the title blank.
		this.calendar = cal;

		if (cal != null) {
			// Calendar.MONTH counts from 0, so 1 is added: March is stored as 2 and shown as 3.
			textMonthTitle.setText(context.getString(R.string.screens_report_month_title,
					cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1));
		} else {
			textMonthTitle.setText("");
		}

		// The previous month's figures are cleared until the new data arrives.
		settingDT2ExerciseLogData(null);
		settingPassometerData(null);
	}

	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * 운동 일지 설정: one entry per exercise of the month (running_time in seconds, calories as
	 * text).
	 */
	public void settingDT2ExerciseLogData(ArrayList<DT2ExerciseLogData> arrayList) {
		// Old rows are removed first on every call, so repeated calls never stack rows.
		layoutExerciseList.removeAllViews();

		if (arrayList == null || arrayList.isEmpty()) {
			textExerciseTotalTime.setText(formatTime(0));
			textExerciseTotalCalorie.setText(calorieFormat.format(0));
			textExerciseCount.setText(context.getString(R.string.screens_report_count_value, 0));
			textExerciseEmpty.setVisibility(View.VISIBLE);
			return;
		}

		// A copy is sorted, so the caller's list keeps its order.
		ArrayList<DT2ExerciseLogData> list = new ArrayList<>(arrayList);
		// Longest exercise first.
		Collections.sort(list, new Comparator<DT2ExerciseLogData>() {
			@Override
			public int compare(DT2ExerciseLogData o1, DT2ExerciseLogData o2) {
				// o2 is compared first, which gives descending time. Collections.sort is stable,
				// so equal times keep their incoming order.
				return Integer.compare(o2.get_running_time(), o1.get_running_time());
			}
		});

		int totalSeconds = 0;
		float totalCalorie = 0;
		LayoutInflater inflater = LayoutInflater.from(context);

		for (DT2ExerciseLogData data : list) {
			// Each entry's calories are parsed once and used for both its row and the total.
			float calorie = parseCalorie(data.get_accum_consume_cal());
			totalSeconds += data.get_running_time();
			totalCalorie += calorie;

			// Inflated against the list so its layout params fit it, but not attached (false);
			// addView below attaches it.
			View row = inflater.inflate(R.layout.view_statics_report_row, layoutExerciseList, false);
			((TextView) row.findViewById(R.id.text_report_row_name))
					.setText(TextUtils.isEmpty(data.get_name()) ? "-" : data.get_name());
			TextView dayText = (TextView) row.findViewById(R.id.text_report_row_day);
			// The challenge-day label is shown only for a positive day number; otherwise it is
			// GONE and takes no space.
			if (data.get_now_challenge() > 0) {
				dayText.setText(context.getString(R.string.screens_report_challenge_day, data.get_now_challenge()));
				dayText.setVisibility(View.VISIBLE);
			} else {
				dayText.setVisibility(View.GONE);
			}
			((TextView) row.findViewById(R.id.text_report_row_time)).setText(formatTime(data.get_running_time()));
			((TextView) row.findViewById(R.id.text_report_row_calorie))
					.setText(calorieFormat.format(calorie) + " " + context.getString(R.string.stat_kcal));
			layoutExerciseList.addView(row);
		}

		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "settingDT2ExerciseLogData::count = " + list.size() + ", seconds = " + totalSeconds + ", kcal = " + totalCalorie);

		textExerciseTotalTime.setText(formatTime(totalSeconds));
		textExerciseTotalCalorie.setText(calorieFormat.format(totalCalorie));
		textExerciseCount.setText(context.getString(R.string.screens_report_count_value, list.size()));
		textExerciseEmpty.setVisibility(View.GONE);
	}

	/**
	 * 만보기 데이터 설정: one entry per day of the month.
	 */
	public void settingPassometerData(ArrayList<PassometerData> listPassometer) {
		long total = 0;
		int days = 0;
		int best = 0;
		int bestDay = 0;
		int goalDays = 0;

		if (listPassometer != null) {
			for (PassometerData data : listPassometer) {
				int steps = data.get_stepNum();
				// Days with zero or fewer steps are skipped entirely, so they don't lower the
				// average. Example: 8,000 and 12,000 steps with all other days zero gives total
				// 20,000, days 2, average 10,000, best 12,000 and goal days 1.
				if (steps <= 0) {
					continue;
				}
				total += steps;
				days++;
				// The strict ">" makes the earliest day in the list win a tie for the best count.
				if (steps > best) {
					best = steps;
					bestDay = data.get_day();
				}
				if (steps >= PASSOMETER_GOAL_STEPS) {
					goalDays++;
				}
			}
		}

		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "settingPassometerData::days = " + days + ", total = " + total);

		String stepUnit = " " + context.getString(R.string.stat_step);
		textPassometerTotal.setText(numberFormat.format(total) + stepUnit);
		// Integer division truncates, e.g. 10,001 over 2 days shows 5,000. With no counted days, 0
		// is shown instead of dividing by zero.
		textPassometerAverage.setText(numberFormat.format(days > 0 ? total / days : 0) + stepUnit);
		if (best > 0) {
			textPassometerBest.setText(context.getString(R.string.screens_report_best_day, bestDay,
					numberFormat.format(best) + stepUnit));
		} else {
			textPassometerBest.setText("-");
		}
		textPassometerGoalDays.setText(context.getString(R.string.screens_report_days_value, goalDays));
		// The empty notice depends on counted days, so a list of only zero-step days still shows
		// it.
		textPassometerEmpty.setVisibility(days > 0 ? View.GONE : View.VISIBLE);
	}

	private float parseCalorie(String value) {
		// Null, empty or unparsable text counts as 0 kcal, so one bad entry doesn't stop the page
		// from drawing.
		if (TextUtils.isEmpty(value)) {
			return 0;
		}
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Seconds as "h시간 m분 s초", without the hours when there are none.
	 */
	private String formatTime(int seconds) {
		// Example: 3725 seconds gives 1 hour, 2 minutes, 5 seconds. 125 seconds has hour 0, so it
		// uses the minutes-and-seconds string with 2 and 5.
		int hour = seconds / 3600;
		int min = seconds % 3600 / 60;
		int sec = seconds % 60;
		if (hour > 0) {
			return context.getString(R.string.screens_report_time_hms, hour, min, sec);
		}
		return context.getString(R.string.screens_report_time_ms, min, sec);
	}
}
