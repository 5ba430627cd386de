/*
 * Shows a dimmed summary dialog after a program step, in one of two modes chosen by result. Mode 0
 * shows the next exercise with its count and next/cancel buttons; mode 1 shows redo/end buttons.
 * It reuses the exercise-success layout, filling in name, day, active and rest time, and a
 * preformatted calorie string. Button clicks and the back key post codes to the caller's Handler,
 * which decides what happens next; result and type pick the code.
 */
package com.zz.dev.team.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.exercise.trainer15.R;

public class DialogProgramSuccess extends Dialog implements android.view.View.OnClickListener{
	
	public static final String TAG = "DialogProgramSuccess";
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
	private String totalCalorie = "";
	
	private TextView totalCalorieText;

	private String nextExercise;
	private String nextExercise_eng;
	private int count;
	private int type;
	private int result;
	private int etype;
	private int pos;
	private View successLine;
	public DialogProgramSuccess(Context context,String exercise_title,int day,String nextExercise,String nextExercise_eng,int count, long totalrunning,long totalrest,Handler handler,int result, int etype, int pos,int type,String totalCalorie) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);

		this.context = context;
		this.day = day;
		this.exerciseTitle = exercise_title;
		this.totalRunning = totalrunning;
		this.totalRest = totalrest;
		this.handler = handler;
		this.nextExercise = nextExercise;
		this.nextExercise_eng = nextExercise_eng;
		this.count = count;
		this.result = result;
		this.etype = etype;
		this.pos = pos;
		this.type = type;
		this.totalCalorie = totalCalorie;
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);


		final WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//背景变暗
		lpWindow.dimAmount = 0.8f; //设置dialog 背景亮度 
		getWindow().setAttributes(lpWindow);
		
		setContentView(R.layout.dialog_exercise_success);
		initDefaultView();
	}
	
	@Override
	public void onClick(View v) {
		Message msg = handler.obtainMessage();
		if(v.equals(okButton))
		{
			// OK code: result 0 sends 51 when type is 0 and 56 when type is 1; result 1 sends 53.
			if( 0 == result )
			{
				if( 0 == type )
				{
					msg.what = 51;
				}else if( 1 == type )
				{
					msg.what = 56;
				}
				
			}else if( 1 == result )
			{
				msg.what  = 53;
			}

			handler.sendMessage(msg);
		}else if( v.equals(cancelButton) )
		{
			// Cancel sends 52 in mode 0 and 54 in mode 1.
			if( 0 == result )
			{
				msg.what = 52;
			}else if( 1 == result )
			{
				msg.what = 54;
			}

			handler.sendMessage(msg);
		}
		dismiss();
	}

	@Override
	public void onBackPressed() {
		// Back sends the same code as cancel. super.onBackPressed is not called, so the dialog is
		// not dismissed here.
		Message msg = handler.obtainMessage();
		if( 0 == result )
		{
			msg.what = 52;
		}else if( 1 == result )
		{
			msg.what = 54;
		}

		handler.sendMessage(msg);
	}
	
	private void initDefaultView(){
		
		exerciseName = (TextView)findViewById(R.id.exercise_name);
		// The name is prefixed with pos: pos 3 and title Squat show 3. Squat.
		exerciseName.setText( String.format("%d. %s", pos, exerciseTitle) );
		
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
		
		successLine = (View)findViewById(R.id.success_line);
		
		// The divider is recoloured and resized to 80 by 4; LayoutParams sizes are raw pixels, not
		// dp.
		successLine.setBackgroundColor(Color.parseColor("#2e2539"));
		ViewGroup.LayoutParams lp = successLine.getLayoutParams();
		lp.width = 80;
		lp.height = 4;
		successLine.setLayoutParams(lp);		
		
		okButton = (Button)findViewById(R.id.ok_button);
		
		okButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(com.facebook.share.R.id.cancel_button);

		// Mode 0 shows the next-exercise row and hides the next-day row; mode 1 leaves both as the
		// layout defines them.
		if( 0 == result )
		{
			nextLayout.setVisibility(android.view.View.VISIBLE);
			nextDayLayout.setVisibility(android.view.View.GONE);
			
			nextExerciseText.setText( nextExercise );
			
			String strTime = "";
			
			// etype picks the unit suffix: 1 uses timer_sec, 2 uses timer_times, and any other
			// value adds none. So count 30 with etype 1 shows a space, then 30, then the seconds
			// string.
			if( 1 == etype )
			{
				strTime = (String)context.getString(R.string.timer_sec);
			}else if( 2 == etype )
			{
				strTime = (String)context.getString(R.string.timer_times);
			}
			
			nextTimeText.setText( String.valueOf(" "+count+strTime ) );
			okButton.setText(context.getString(R.string.timer_next_exercise));
			cancelButton.setText(context.getString(R.string.comm_cancle));
		}else if( 1 == result )
		{
			okButton.setText(context.getString(R.string.timer_redo_exercise));
			cancelButton.setText(context.getString(R.string.comm_end));
		}

		cancelButton.setOnClickListener(this);


		// Unlike DialogExerciseSuccess, formatting here uses the default locale; 90 seconds shows
		// 01 and 30.
		String min = String.format("%02d", (int) (totalRunning / 60));
		exerciseMin.setText(min);
		
		String sec = String.format("%02d", (int) (totalRunning % 60));
		exerciseSec.setText(sec);
		
		min = String.format("%02d", (int) (totalRest / 60));
		exerciseRestMin.setText(min);
		
		sec = String.format("%02d", (int) (totalRest % 60));
		exerciseRestSec.setText(sec);
		
		// Calories arrive already formatted as text and are shown unchanged.
		totalCalorieText.setText( totalCalorie );
	}
	
}
