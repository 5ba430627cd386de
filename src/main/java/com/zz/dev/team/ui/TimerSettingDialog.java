/*
 * Dialog for editing the exercise timer's mode, count, set number and rest, which reports back
 * through the Handler passed in. The constructor only stores values; onCreate builds the views and
 * fills them from those values through timerSetting. OK validates and parses the three fields,
 * writes them to the timer preferences and posts SETTING_SAVE, while Cancel and other dismissals
 * post message 101. setAndCancelClickFlag keeps dismiss from posting 101 a second time or after a
 * save.
 */
package com.zz.dev.team.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.exercise.trainer15.App;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.ect.TimerExerciseActivity;
import com.zz.dev.team.util.LogUtil;

public class TimerSettingDialog extends Dialog implements View.OnClickListener, View.OnTouchListener{

	private final static String TAG = TimerSettingDialog.class.getSimpleName();
	
	private Context context;
	private Handler mHandler;
	private ScrollView scrollView;
	private Button timesButton;
	private Button secButton;
	private TextView settingText;
	private EditText timesCountText;
	private EditText setCountText;
	private EditText restCountText;
	private Button timerCancel;
	private Button timerOk;
	private int etype;
	private int count;
	private int set;
	private int rest;
	/**
	 * Set to true by Cancel and by a successful OK before they call dismiss; it is never cleared,
	 * so once it is true later dismissals post nothing.
	 */
	private boolean setAndCancelClickFlag = false;
	
	/**
	 * etype chooses which toggle starts selected; count, set and rest seed the text fields and are
	 * overwritten by a successful OK. handler must not be null, since every click uses it and so
	 * does any dismissal while the flag is false.
	 */
	public TimerSettingDialog(Context context, int etype, int count, int set, int rest, Handler handler) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.etype = etype;
		this.count = count;
		this.set = set;
		this.rest = rest;
		this.mHandler = handler;

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(LogUtil.DEBUG) {
			LogUtil.d(TAG, "onCreate()");
		}
		
		// The window's attributes are replaced by a fresh LayoutParams that only dims what is
		// behind at 0.8, before the content view is set.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.dialog_timer_setting);
		
		initDefaultView();
		
		timerSetting();
	}
	
	/**
	 * Every dismissal not started by Cancel or OK, such as the back key, posts message 101 before
	 * closing.
	 */
	@Override
	public void dismiss() {
		if(setAndCancelClickFlag == false) {
			Message msg = mHandler.obtainMessage();
			// 설정 취소
			msg.what = 101;
			
			mHandler.sendMessage(msg);
		}
		
		super.dismiss();
	}
	
	private void initDefaultView() {
		scrollView = (ScrollView)findViewById(R.id.scroll_view);
		
		timesButton = (Button)findViewById(R.id.times_button);
		timesButton.setOnClickListener(this);
		
		secButton = (Button)findViewById(R.id.sec_button);
		secButton.setOnClickListener(this);
		
		settingText = (TextView)findViewById(R.id.number_text);
		
		timesCountText = (EditText)findViewById(R.id.times_count_text);
		timesCountText.setOnTouchListener(this);
		
		setCountText = (EditText)findViewById(R.id.set_count_text);
		setCountText.setOnTouchListener(this);
		
		restCountText = (EditText)findViewById(R.id.rest_count_text);
		restCountText.setOnTouchListener(this);
		
		timerCancel = (Button)findViewById(R.id.timer_cancel);
		timerCancel.setOnClickListener(this);
		
		timerOk = (Button)findViewById(R.id.timer_ok);
		timerOk.setOnClickListener(this);
		
		scrollView.smoothScrollTo(0,0);
	}

	/**
	 * A Message is obtained on every click but sent only by Cancel; the toggle buttons only switch
	 * mode, and OK uses sendEmptyMessage.
	 */
	@Override
	public void onClick(View v) {
		Message msg = mHandler.obtainMessage();
		
		if(v.equals(timesButton)) {
			selectCount();
		} else if(v.equals(secButton)) {
			selectSec();
		} else if(v.equals(timerCancel)) {
			// The flag is set before dismiss so the override does not post a second 101.
			setAndCancelClickFlag = true;
			// 설정 취소
			msg.what = 101;
			mHandler.sendMessage(msg);
			
			this.dismiss();
		} else if(v.equals(timerOk)) {
			if(LogUtil.DEBUG) {
				LogUtil.d(TAG, "TimerSettingDialog::etype - " + etype);
			}
			
			if(LogUtil.DEBUG) {
				LogUtil.d(TAG, "TimerSettingDialog::setCountText - " + setCountText.getText().toString());
			}
			
			if(LogUtil.DEBUG) {
				LogUtil.d(TAG, "TimerSettingDialog::timesCountText - " + timesCountText.getText().toString());
			}
			
			if(LogUtil.DEBUG) {
				LogUtil.d(TAG, "TimerSettingDialog::restCountText - " + restCountText.getText().toString());
			}
			
			// Empty fields are checked in the order set, count, rest; only the first empty one is
			// reported and the dialog stays open.
			if(setCountText.getText().toString().isEmpty()) {
				Toast.makeText(this.context, R.string.timer_input_set_message, Toast.LENGTH_LONG).show();
				return;
			}
			
			if(timesCountText.getText().toString().isEmpty()) {
				Toast.makeText(this.context, R.string.timer_input_number_message, Toast.LENGTH_LONG).show();
				return;
			}
			
			if(restCountText.getText().toString().isEmpty()) {
				Toast.makeText(this.context, R.string.timer_input_rest_message, Toast.LENGTH_LONG).show();
				return;
			}
			
			// Text that is not a number, or a value beyond the int range, makes parseInt throw,
			// which is caught; nothing is saved and the dialog stays open.
			try {
				set = Integer.parseInt(setCountText.getText().toString());
				count = Integer.parseInt(timesCountText.getText().toString());
				rest = Integer.parseInt(restCountText.getText().toString());
			} catch (NumberFormatException e) {
				if(LogUtil.DEBUG) {
					e.printStackTrace();
				}
				return;
			}
			
			// The flag is raised only after all three fields parse, so after a failed parse a
			// later dismissal still posts 101.
			setAndCancelClickFlag = true;
			
			saveEtypeCountValue();
			
			// 설정 완료
			mHandler.sendEmptyMessage(TimerExerciseActivity.SETTING_SAVE);
			
			this.dismiss();
		}
	}

	/**
	 * Clears the touched field on each touch event it receives and returns false, so the EditText
	 * still handles the touch (focus, cursor, keyboard) after its old value is gone.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch(v.getId()) {
			case R.id.times_count_text : {
				timesCountText.setText("");
				break;
			}
			
			case R.id.set_count_text : {
				setCountText.setText("");
				break;
			}
			
			case R.id.rest_count_text : {
				restCountText.setText("");
				break;
			}
		}
		
		return false;
	}
	
	/**
	 * Highlights the count toggle, dims the seconds toggle and switches the label; etype changes
	 * here but is saved only on OK.
	 */
	private void selectCount() {
		timesButton.setBackgroundResource(R.drawable.toggle_btn_on);
		timesButton.setTextColor(Color.parseColor("#171717"));
		
		secButton.setBackground(null);
		secButton.setTextColor(Color.parseColor("#8d8894"));
		
		settingText.setText(context.getString(R.string.timer_times_set_text));
		
		// 횟수 모드
		etype = 2;
	}
	
	private void selectSec() {
		secButton.setBackgroundResource(R.drawable.toggle_btn_on);
		secButton.setTextColor(Color.parseColor("#171717"));
		
		timesButton.setBackground(null);
		timesButton.setTextColor(Color.parseColor("#8d8894"));
		
		settingText.setText(context.getString(R.string.timer_sec_set));
		
		// 초 모드
		etype = 1;
	}
	
	/**
	 * Only etype 1 or 2 styles a toggle; any other value leaves both buttons unstyled and keeps
	 * etype as passed.
	 */
	private void timerSetting() {

		if (etype == 1) {
			// sec 
			selectSec();
		} else if (etype == 2) {
			// time
			selectCount();
		}
		
		timesCountText.setText(String.valueOf(count));
		
		setCountText.setText(String.valueOf(set));
		
		restCountText.setText(String.valueOf(rest));
	}
	
	/**
	 * count is written under the key time and etype under mode in the timer preferences; all four
	 * values come from the same OK press.
	 */
	private void saveEtypeCountValue() {
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "saveValue()::etype - " + etype);
		}
		
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "saveValue()::set - " + set);
		}
		
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "saveValue()::count - " + count);
		}
		
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "saveValue()::rest - " + rest);
		}
		
		App.setAppPreferences(context, "timer", "mode", etype);
		App.setAppPreferences(context, "timer", "time", count);
		App.setAppPreferences(context, "timer", "set", set);
		App.setAppPreferences(context, "timer", "rest", rest);
	}
}
