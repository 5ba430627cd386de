/*
 * Shows a full-screen translucent dialog summarising a finished exercise: title, day, active and
 * rest time as zero-padded minutes and seconds, and total calories. The constructor only stores
 * these values. onCreate dims the background, inflates the layout and calls initDefaultView, which
 * looks up the views and fills them. Either button posts a message to the caller's Handler and
 * then closes the dialog, so the caller reacts to the user's choice through that Handler.
 */
package com.zz.dev.team.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.R;

import java.util.Locale;

public class DialogExerciseSuccess extends Dialog implements android.view.View.OnClickListener{
	
	private Button okButton,cancelButton;
	private TextView exerciseName;
	private TextView exerciseDay;
	private TextView exerciseMin;
	private TextView exerciseSec;
	private TextView exerciseRestMin;
	private TextView exerciseRestSec;
	private LinearLayout nextLayout;
	private LinearLayout nextDayLayout;
	private TextView nextExerciseText;
	private TextView nextTimeText;

	private Context context;
	private String exerciseTitle;
	private Handler handler;
	private int day;
	private long totalRunning;
	private long totalRest;
	private float totalCalorie = 0; 
	
	private TextView totalCalorieText;

	public DialogExerciseSuccess(Context context,String exercise_title,int day,long totalrunning,long totalrest,Handler handler,float totalCalorie) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);

		this.context = context;
		this.day = day;
		this.exerciseTitle = exercise_title;
		this.totalRunning = totalrunning;
		this.totalRest = totalrest;
		this.handler = handler;
		this.totalCalorie = totalCalorie;
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		
		// A fresh LayoutParams with FLAG_DIM_BEHIND and dimAmount 0.8 replaces the window
		// attributes, darkening whatever lies behind the dialog.
		final WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//背景变暗
		lpWindow.dimAmount = 0.8f; //设置dialog 背景亮度 
		getWindow().setAttributes(lpWindow);
		
		// The content must be set before initDefaultView, because findViewById there resolves
		// against this layout.
		setContentView(R.layout.dialog_exercise_success);
		initDefaultView();
	}
	
	@Override
	public void onClick(View v) {
		// The message comes from the caller's Handler, so handler must not be null. OK sends code
		// 53 and cancel sends 55; any other view sends nothing but still dismisses the dialog.
		Message msg = handler.obtainMessage();
		if(v.equals(okButton)){
			msg.what  = 53;
			handler.sendMessage(msg);
		}else if( v.equals(cancelButton) ){
			msg.what = 55;
			handler.sendMessage(msg);
		}
		dismiss();
	}

	private void initDefaultView(){
		
		exerciseName = (TextView)findViewById(R.id.exercise_name);
		exerciseName.setText(exerciseTitle);
		
		exerciseDay = (TextView)findViewById(R.id.exercise_day);
		exerciseDay.setText(String.valueOf(day) );
		
		exerciseMin = (TextView)findViewById(R.id.exercise_min);
		exerciseSec = (TextView)findViewById(R.id.exercise_sec);


		exerciseRestMin = (TextView)findViewById(R.id.exercise_rest_min);		
		exerciseRestSec = (TextView)findViewById(R.id.exercise_rest_sec);
		
		nextLayout = (LinearLayout)findViewById(R.id.next_layout);
		nextDayLayout = (LinearLayout)findViewById(R.id.next_day_layout);
		
		nextExerciseText = (TextView)findViewById(R.id.next_exercise_text);
		nextTimeText = (TextView)findViewById(R.id.next_time_text);
		
		totalCalorieText = (TextView)findViewById(R.id.dialog_exercise_success_total_calorie);
		
		okButton = (Button)findViewById(R.id.ok_button);
		
		okButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(com.facebook.share.R.id.cancel_button);

		// DialogProgramSuccess uses the same layout with different button labels, so the labels
		// are set here in code.
		okButton.setText(context.getString(R.string.timer_redo_exercise));
		cancelButton.setText(context.getString(R.string.comm_end));
		
		cancelButton.setOnClickListener(this);


		// Seconds are split into minutes and a remainder, each padded to two digits, so 125
		// seconds shows 02 and 05. A fixed locale keeps the output independent of the device
		// default.
		String min = String.format(Locale.KOREA, "%02d", (int) (totalRunning / 60));
		exerciseMin.setText(min);
		
		String sec = String.format(Locale.KOREA, "%02d", (int) (totalRunning % 60));
		exerciseSec.setText(sec);
		
		min = String.format(Locale.KOREA, "%02d", (int) (totalRest / 60));
		exerciseRestMin.setText(min);
		
		sec = String.format(Locale.KOREA, "%02d", (int) (totalRest % 60));
		exerciseRestSec.setText(sec);
		// Calories are formatted through App.getStringFoolr, with 2 as its first argument.
		totalCalorieText.setText( App.getStringFoolr(2, totalCalorie) );
		
	}
	
}
