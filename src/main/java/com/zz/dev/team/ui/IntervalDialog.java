/*
 * Shows a full-screen dimmed NumberPicker whose rows are a list of second values built around the
 * value it was given. The row nearest that value starts out selected. The result goes back on the
 * caller's Handler: OK sends the chosen row's seconds, and the cancel button or back key sends a
 * cancel. Both paths pass through the resultSent flag, so at most one message is ever sent.
 */
package com.zz.dev.team.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.exercise.trainer15.R;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Picks the timer's interval. Mode 1 edits the ready countdown in whole seconds (the value is a
 * count), mode 2 the time between two counts in half seconds. The choice goes back on the
 * handler as what 100 with a Float of seconds in obj; cancel (button or back key) sends 101.
 */
public class IntervalDialog extends Dialog implements View.OnClickListener {

	private final static String TAG = IntervalDialog.class.getSimpleName();

	public static final int MODE_READY = 1;
	public static final int MODE_INTERVAL = 2;

	public static final int MSG_INTERVAL_SELECTED = 100;
	public static final int MSG_INTERVAL_CANCEL = 101;

	private static final int READY_MIN_SEC = 1;
	private static final int READY_MAX_SEC = 60;
	private static final float INTERVAL_MIN_SEC = 0.5f;
	private static final float INTERVAL_MAX_SEC = 10.0f;
	private static final float INTERVAL_STEP_SEC = 0.5f;

	/**
	 * Must not be null: both the OK path and the cancel path post to it.
	 */
	private Handler mHandler;
	private int mode;
	/**
	 * Starting value in seconds. It picks the first selected row and can stretch the range past
	 * its normal maximum.
	 */
	private float value;

	/** The seconds each picker row stands for. */
	private final ArrayList<Float> pickerValues = new ArrayList<>();
	private NumberPicker numberPicker;

	/** Set once a result was sent, so the dialog never reports twice. */
	private boolean resultSent = false;

	public IntervalDialog(Context context, float value, Handler handler, int mode) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.value = value;
		this.mHandler = handler;
		this.mode = mode;

		// Runs on the back key or cancel(), not on dismiss().
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				sendCancel();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "onCreate()::mode = " + mode + ", value = " + value);
		}

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// FLAG_DIM_BEHIND with dimAmount 0.8 darkens the screen behind the dialog.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		setContentView(R.layout.dialog_interval);

		TextView titleText = (TextView) findViewById(R.id.text_interval_title);
		titleText.setText(mode == MODE_READY ? R.string.screens_interval_ready_title : R.string.screens_interval_title);

		numberPicker = (NumberPicker) findViewById(R.id.picker_interval);
		// Blocking descendants keeps the picker's own text field from taking focus, so no keyboard
		// opens and rows can't be typed in.
		numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		initPicker();

		Button cancelButton = (Button) findViewById(R.id.btn_interval_cancel);
		cancelButton.setOnClickListener(this);
		Button okButton = (Button) findViewById(R.id.btn_interval_ok);
		okButton.setOnClickListener(this);
	}

	private void initPicker() {
		pickerValues.clear();

		if (mode == MODE_READY) {
			// Example: a value of 75 gives rows 1 to 75. A value of 0.4 rounds to 0 and is raised
			// to 1.
			int current = Math.max(READY_MIN_SEC, Math.round(value));
			int max = Math.max(READY_MAX_SEC, current);
			for (int sec = READY_MIN_SEC; sec <= max; sec++) {
				pickerValues.add((float) sec);
			}
		} else {
			float max = Math.max(INTERVAL_MAX_SEC, value);
			// Example: a value of 12.3 gives max 12.3 and 24 rows, 0.5 to 12.0. The 0.001 margin
			// keeps the last step from being lost to float error.
			for (float sec = INTERVAL_MIN_SEC; sec <= max + 0.001f; sec += INTERVAL_STEP_SEC) {
				pickerValues.add(sec);
			}
		}

		String unit = getContext().getString(R.string.screens_interval_unit_sec);
		String[] labels = new String[pickerValues.size()];
		int selected = 0;
		// The strict "<" keeps the first of two equally near rows. Example: 0.75 is 0.25 from both
		// 0.5 and 1.0, so 0.5 is selected.
		float nearest = Float.MAX_VALUE;
		for (int i = 0; i < pickerValues.size(); i++) {
			float sec = pickerValues.get(i);
			// Locale.US makes the decimal mark a dot whatever the device language. The unit text
			// is appended with no space.
			labels[i] = (mode == MODE_READY ? String.valueOf((int) sec) : String.format(Locale.US, "%.1f", sec)) + unit;

			float distance = Math.abs(sec - value);
			if (distance < nearest) {
				nearest = distance;
				selected = i;
			}
		}

		// The old labels are cleared before the range changes, so the picker never pairs a new
		// range with a label array of another length.
		numberPicker.setDisplayedValues(null);
		numberPicker.setMinValue(0);
		numberPicker.setMaxValue(labels.length - 1);
		numberPicker.setDisplayedValues(labels);
		numberPicker.setWrapSelectorWheel(false);
		numberPicker.setValue(selected);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_interval_ok) {
			// The picker's value is a row index into pickerValues, not the seconds themselves.
			float seconds = pickerValues.get(numberPicker.getValue());
			if (LogUtil.DEBUG) {
				LogUtil.d(TAG, "onClick::selected = " + seconds);
			}

			if (!resultSent) {
				resultSent = true;
				mHandler.sendMessage(mHandler.obtainMessage(MSG_INTERVAL_SELECTED, Float.valueOf(seconds)));
			}
			dismiss();
		} else if (v.getId() == R.id.btn_interval_cancel) {
			sendCancel();
			dismiss();
		}
	}

	/**
	 * A plain dismiss (e.g. the activity closing) reports nothing, so the host does not restart
	 * its timer on the way out.
	 */
	private void sendCancel() {
		// A cancel after OK, or a second cancel, is ignored.
		if (!resultSent) {
			resultSent = true;
			mHandler.sendEmptyMessage(MSG_INTERVAL_CANCEL);
		}
	}
}
