/*
 * Shows a dimmed dialog after a timer session, with active and rest time as zero-padded minutes
 * and seconds, plus redo and end buttons. All setup happens in onCreate, using values the
 * constructor stored. A click on redo posts code 103 and a click on end posts 104 to the caller's
 * Handler, and then the dialog closes.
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
import android.widget.TextView;

import com.exercise.trainer15.R;

public class DialogTimerExerciseSuccess extends Dialog implements android.view.View.OnClickListener{
	
	private Button redoButton;
	private Button endButton;
	
	private TextView exerciseMin;
	private TextView exerciseSec;
	private TextView exerciseRestMin;
	private TextView exerciseRestSec;
	

	private Handler handler;
	private long totalRunning;
	private long totalRest;


	public DialogTimerExerciseSuccess(Context context, long totalrunning,long totalrest,Handler handler) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar);

		this.totalRunning = totalrunning;
		this.totalRest = totalrest;
		this.handler = handler;
		
	}
	
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);


		final WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;//背景变暗
		lpWindow.dimAmount = 0.8f; //设置dialog 背景亮度 
		getWindow().setAttributes(lpWindow);
		
		// The lookups below depend on this layout supplying each id; a missing one yields null and
		// fails at the first setOnClickListener or setText call.
		setContentView(R.layout.dialog_timer_exercise_success);
		
		exerciseMin = (TextView)findViewById(R.id.exercise_min);
		exerciseSec = (TextView)findViewById(R.id.exercise_sec);
		
		exerciseRestMin = (TextView)findViewById(R.id.exercise_rest_min);		
		exerciseRestSec = (TextView)findViewById(R.id.exercise_rest_sec);
		
		redoButton = (Button)findViewById(R.id.redo_button);
		redoButton.setOnClickListener(this);
		
		endButton = (Button)findViewById(R.id.end_button);
		endButton.setOnClickListener(this);
		
		// Times are in seconds, split into minutes and a remainder; 3725 seconds shows 62 and 05,
		// because minutes are not capped at 59.
		String min = String.format("%02d", (int) (totalRunning / 60));
		exerciseMin.setText(min);
		
		String sec = String.format("%02d", (int) (totalRunning % 60));
		exerciseSec.setText(sec);
		
		min = String.format("%02d", (int) (totalRest / 60));
		exerciseRestMin.setText(min);
		
		sec = String.format("%02d", (int) (totalRest % 60));
		exerciseRestSec.setText(sec);

			
	}
	
	@Override
	public void onClick(View v) {
		// handler must be non-null; a click on any other view only dismisses the dialog.
		Message msg = handler.obtainMessage();
		if(v.equals(redoButton))
		{
			msg.what = 103;
			handler.sendMessage(msg);
		}else if( v.equals(endButton) )
		{
			msg.what = 104;
			handler.sendMessage(msg);
		}
		dismiss();
	}

}
