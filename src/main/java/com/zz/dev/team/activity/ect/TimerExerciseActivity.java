/*
 * Runs a set-based workout timer screen: a ready countdown (layout exercise mode 1) leads into a
 * counted exercise phase (mode 2), then a rest phase (mode 3) between sets, until the configured
 * number of sets is done. Targets come from preferences through loadNumberCount.
 * TraningTimerCountLayout does the ticking and calls back into trainingTimerListener, which
 * advances the phase and plays sounds. Buttons and dialogs send changes back through mHandler,
 * which resets or restarts the layout. Most methods branch on the layout's exercise mode, so a
 * mode must be set before the matching setup and exerciseStart call.
 */
package com.zz.dev.team.activity.ect;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.mocoplex.adlib.AdlibActivity;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.ui.DialogTimerExerciseSuccess;
import com.zz.dev.team.ui.IntervalDialog;
import com.zz.dev.team.ui.TimerSettingDialog;
import com.zz.dev.team.ui.TraningTimerCountLayout;
import com.zz.dev.team.ui.listener.OnTraningTimerCountListener;
import com.zz.dev.team.util.LogUtil;

public class TimerExerciseActivity extends AdlibActivity implements View.OnClickListener {

	public static final int MODE_TIMER_SET = 15;

	// Message
	public static final int SETTING_SAVE = 102;
	private static final String TAG = TimerExerciseActivity.class.getSimpleName();
	/**
	 * Message codes handled by mHandler: REDO zeroes the totals and restarts from the ready
	 * countdown with the current settings, END finishes the activity.
	 */
	public static final int REDO = 103;
	public static final int END = 104;

	/**
	 * Intent extra read in initDefaultData (default 0) and handed to the layout through setMode in
	 * initDefaultView.
	 */
	public static final String INTENT_KEY_CURRENT_MODE = "MODE";

	// Layout Reference
	private TraningTimerCountLayout traningTimerCountLayout = null;

	// Button Reference
	private Button exerciseEndButton, exercisePauseOnButton, exerciseSound, timerSettingButton, exerciseIntervalButton;

	// TextView Reference
	private TextView timerTimesText, timerNumberText, timerSettingNumberText, timerRestNumberText, playText;

	private Context context = null;
	private IntervalDialog mIntervalDialog;
	/**
	 * Gates every mSoundPool.play call in this class; the sound button flips it.
	 */
	private boolean soundPlay = true;

	private boolean homeKeyFlag = false;

	// Sound Reference
	private SoundPool mSoundPool;

	/**
	 * Sound IDs returned by SoundPool.load in initDefaultData and used as handles for play.
	 */
	private int soundStartEnd, soundCount, soundRest, soundReady;

	/**
	 * Voice cues played in the exercise phase when 3, 2 and 1 counts remain.
	 */
	private int voiceEnd3, voiceEnd2, voiceEnd1;

	/**
	 * Lets exercisePauseAndStart play the start sound only once; SETTING_SAVE and REDO set it
	 * again, and changeExerciseModeSetting clears it.
	 */
	private boolean soundStartFlag = true;

	// RepeatInterval 중복 방지
	private boolean intervalFlag = false;

	private long programTotalRunning = 0, programTotalRest = 0;

	// Interval between counts, in seconds
	private float interval;

	// Timer or rep
	private int etype = 0;

	/**
	 * count is the per-set target (seconds or reps, per etype), set the number of sets, rest the
	 * rest target; mode comes from the intent.
	 */
	private int count = 0, set = 0, rest = 0, mode = 0;

	/**
	 * completeSet is compared against set; the two totals are shown in the success dialog and are
	 * zeroed by initTimeSetting.
	 */
	private int completeSet = 0;
	private int totalCompletecount = 0;
	private int totalCompleteRest = 0;

	// Traning Timer Listener
	private OnTraningTimerCountListener trainingTimerListener = new OnTraningTimerCountListener() {

		@Override
		public void onCompleteTraning(int mode, long totalRunning, long totalRest) {

			// The ready countdown is finished, so the exercise phase is set up and started.
			if (traningTimerCountLayout.getExerciseMode() == 1) {

				traningTimerCountLayout.endReadyTraning();
				changeExerciseModeSetting();

			} else {

				if (LogUtil.DEBUG)
					LogUtil.d(TAG, "onCompleteTraning::totalRunning - " + totalRunning);
				if (LogUtil.DEBUG)
					LogUtil.d(TAG, "onCompleteTraning::totalRest - " + totalRest);

				if (traningTimerCountLayout.getExerciseMode() == 2) {

					completeSet++;
					totalCompletecount += totalRunning;

					// With set = 3, the third finished exercise phase makes completeSet 3, and 3
					// <= 3 ends the workout.
					if (set <= completeSet) {

						if (soundPlay)
							mSoundPool.play(soundRest, 1, 1, 0, 0, 1);

						intervalFlag = false;

						exerciseStop();

						// The layout's exercise-rest total is added and then zeroed, so the next
						// run starts its rest total from zero.
						totalCompleteRest += traningTimerCountLayout.getTotalTimerExerciseRest();

						traningTimerCountLayout.setTotalTimerExerciseRest(0);

						new DialogTimerExerciseSuccess(context, totalCompletecount, totalCompleteRest, mHandler).show();

					} else {

						// Switches to the rest phase with a 1000 ms tick counting from 0 up to
						// rest. The rest flag marks this as a scheduled rest so that
						// addSettingRest counts it. exercisePause then starts the rest timer.
						traningTimerCountLayout.setExerciseMode(3);
						traningTimerCountLayout.setReadyInterval(1000);
						traningTimerCountLayout.setTraningType(1);
						traningTimerCountLayout.setRestCurrentCount(0);
						traningTimerCountLayout.setTargetCount(rest);

						traningTimerCountLayout.setRestTimerFlag(true);

						exercisePause();

					}

				} else if (traningTimerCountLayout.getExerciseMode() == 3) {

					// The rest is over: add its time, then start the next set's exercise phase.
					totalCompleteRest += totalRest;

					changeExerciseModeSetting();

				}
			}

		}

		@Override
		public void onCountUpdate(int count) {

			if (LogUtil.DEBUG)
				LogUtil.d(TAG, "onCountUpdate - " + count);

			if (soundPlay) {

				if (traningTimerCountLayout.getExerciseMode() == 1) {

					// Every ready tick beeps except the one that reaches the target.
					if (traningTimerCountLayout.getTargetCount() != count)
						mSoundPool.play(soundReady, 1, 1, 0, 0, 1);

				} else if (traningTimerCountLayout.getExerciseMode() == 2) {

					if (LogUtil.DEBUG)
						LogUtil.d(TAG, "onCountUpdate - " + count);

					// remaining = target - count. With target 10, counts 1 to 6 play the count
					// sound, 7, 8 and 9 play the 3, 2, 1 voices, and 10 plays nothing.
					if ((traningTimerCountLayout.getTargetCount() - count) == 3) {

						mSoundPool.play(voiceEnd3, 1, 1, 0, 0, 1);

					} else if ((traningTimerCountLayout.getTargetCount() - count) == 2) {

						mSoundPool.play(voiceEnd2, 1, 1, 0, 0, 1);

					} else if ((traningTimerCountLayout.getTargetCount() - count) == 1) {

						mSoundPool.play(voiceEnd1, 1, 1, 0, 0, 1);

					} else if ((traningTimerCountLayout.getTargetCount() - count) > 3) {

						mSoundPool.play(soundCount, 1, 1, 0, 0, 1);

					}

				}

			}

		}

		@Override
		public void onCompleteLeftOrRight() {

		}

	};

	/**
	 * Receives results from the settings, success and interval dialogs and restarts the layout to
	 * match.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (LogUtil.DEBUG)
				LogUtil.d(TAG, "msg.what - " + msg.what);

			switch (msg.what) {

			case SETTING_SAVE:

				// New settings: reload and redisplay them, zero the totals, end all three timers,
				// then go straight into the ready countdown.
				loadNumberCount();
				textValueSetting();
				initTimeSetting();
				traningTimerCountLayout.endTraning();
				traningTimerCountLayout.endReadyTraning();
				traningTimerCountLayout.endRestTraning();
				traningTimerCountLayout.setTotalTimerExerciseRest(0);
				traningTimerCountLayout.setExerciseMode(1);
				readyTimerSetting();
				intervalFlag = true;
				soundStartFlag = true;

				exerciseStart();

				break;

			case REDO:

				initTimeSetting();
				traningTimerCountLayout.setExerciseMode(1);
				readyTimerSetting();
				intervalFlag = true;
				soundStartFlag = true;

				exerciseStart();

				break;

			case END:

				finish();

				break;

			case IntervalDialog.MSG_INTERVAL_SELECTED:

				// msg.obj must be a Float; another type throws ClassCastException, and null throws
				// a NullPointerException on unboxing.
				interval = (Float) msg.obj;

				// Outside the ready phase the value becomes the exercise tick interval; in the
				// ready phase it is saved as a string for the ready countdown length.
				if (traningTimerCountLayout.getExerciseMode() != 1)
					saveTimeIntervalValue();
				else
					App.setAppPreferences(context, "ready_time_interval", String.valueOf(interval));

				if (LogUtil.DEBUG)
					LogUtil.d(TAG, "msg.interval - " + interval);

				if (LogUtil.DEBUG)
					LogUtil.d(TAG, "msg.interval * 1000 - " + interval * 1000);

				// For example, 1.5 seconds becomes 1500 ms.
				int intervalTime = (int) (interval * 1000);

				if (LogUtil.DEBUG)
					LogUtil.d(TAG, "handleMessage::intervalFlag - " + intervalFlag);

				if (intervalFlag) {

					if (LogUtil.DEBUG)
						LogUtil.d(TAG, "INTERVAL::traningTimerCountLayout.getExerciseMode() - " + traningTimerCountLayout.getExerciseMode());

					// In the ready phase only the countdown target is replaced (2500 ms gives 2).
					// During exercise or rest, pending rest time is counted and the new tick is
					// applied, and the workout goes back through a ready countdown.
					if (traningTimerCountLayout.getExerciseMode() != 2 && traningTimerCountLayout.getExerciseMode() != 3) {

						traningTimerCountLayout.setReadyCurrentCount(0);
						traningTimerCountLayout.setTargetCount(intervalTime / 1000);

					} else {

						addSettingRest();

						traningTimerCountLayout.setInterval(intervalTime);
						traningTimerCountLayout.setExerciseMode(1);

						readyTimerSetting();
					}

					exerciseStart();

				} else {

					// The session has not started, so nothing runs here. In other modes the saved
					// preference is read again by changeExerciseModeSetting.
					if (traningTimerCountLayout.getExerciseMode() == 1) {

						traningTimerCountLayout.setReadyCurrentCount(0);
						traningTimerCountLayout.setTargetCount(intervalTime / 1000);

					}

				}

				break;

			// Message code 101 comes with no new value; the timer resumes only if the session had
			// already started.
			case 101:

				if (LogUtil.DEBUG)
					LogUtil.d(TAG, "INTERVAL_CANCEL::intervalFlag - " + intervalFlag);

				if (intervalFlag)
					exerciseStart();

				break;

			default:
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_timer_exercise);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// context must be set first because initDefaultData loads sounds and preferences through
		// it. initDefaultData must run before initDefaultView, which needs mode and _amanager.
		context = this;

		initDefaultData();
		initDefaultView();
		textValueSetting();

		traningTimerCountLayout.setExerciseMode(1);
		traningTimerCountLayout.setTimerActivity(true);

		readyTimerSetting();

	}

	@Override
	protected void onResume() {
		_amanager.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		_amanager.onPause(this);
		super.onPause();

		// Halts whichever timer matches the current phase when the screen leaves the foreground.
		if (traningTimerCountLayout.getExerciseMode() == 1) {
			exerciseReadyStop();
		} else {
			exerciseStop();
		}

	}

	private void initDefaultData() {

		// At most 3 simultaneous streams; stream type 3 is AudioManager.STREAM_MUSIC; source
		// quality 0 is the default.
		int maxSoundPool = 3;
		int streamType = 3;
		int srcQuality = 0;
		mSoundPool = new SoundPool(maxSoundPool, streamType, srcQuality);

		int priority = 1;

		soundStartEnd = mSoundPool.load(context, R.raw.start_end, priority);
		soundCount = mSoundPool.load(context, R.raw.n_count, priority);
		soundRest = mSoundPool.load(context, R.raw.rest, priority);

		soundReady = mSoundPool.load(context, R.raw.ready, priority);

		voiceEnd3 = mSoundPool.load(context, R.raw.voice_end3, priority);
		voiceEnd2 = mSoundPool.load(context, R.raw.voice_end2, priority);
		voiceEnd1 = mSoundPool.load(context, R.raw.voice_end1, priority);

		loadNumberCount();

		// Stored exercise tick interval in seconds, default 1.0.
		interval = App.getAppPreferences(context, "timer", "time_interval", 1.0f);

		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "timerSetting::etype - " + etype);
		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "timerSetting::time - " + count);
		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "timerSetting::set - " + set);
		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "timerSetting::rest - " + rest);

		mode = getIntent().getIntExtra(INTENT_KEY_CURRENT_MODE, 0);

		// The ad manager uses the app's key only when the ADLIB build flag is on; otherwise it is
		// built with an empty key.
		if(BuildConfig.ADLIB){
			_amanager = new AdlibManager(App.ADLIB_API_KEY);  
		}else{
			_amanager = new AdlibManager("");
		}
		
		_amanager.onCreate(this);  

	}

	private void initDefaultView() {

		exerciseSound = (Button) findViewById(R.id.exercise_sound);
		exerciseSound.setOnClickListener(this);

		timerTimesText = (TextView) findViewById(R.id.timer_times_text);

		timerNumberText = (TextView) findViewById(R.id.timer_number_text);

		timerSettingNumberText = (TextView) findViewById(R.id.timer_setting_number_text);

		timerRestNumberText = (TextView) findViewById(R.id.timer_rest_number_text);

		timerSettingButton = (Button) findViewById(R.id.timer_setting_button);
		timerSettingButton.setOnClickListener(this);

		traningTimerCountLayout = (TraningTimerCountLayout) findViewById(R.id.exercise_timer);
		traningTimerCountLayout.setOnTraningTimerCountListener(trainingTimerListener);

		traningTimerCountLayout.setMode(mode);

		exerciseEndButton = (Button) findViewById(R.id.exercise_end_button);
		exerciseEndButton.setOnClickListener(this);

		exercisePauseOnButton = (Button) findViewById(R.id.exercise_pause_on_button);
		exercisePauseOnButton.setOnClickListener(this);

		playText = (TextView) findViewById(R.id.play_text);

		exerciseIntervalButton = (Button) findViewById(R.id.exercise_interval_button);
		exerciseIntervalButton.setOnClickListener(this);

		playLayout = ((RelativeLayout) findViewById(R.id.play_layout));
		intervalLayout = ((RelativeLayout) findViewById(R.id.interval_layout));
		clearLayout = ((RelativeLayout) findViewById(R.id.clear_layout));
		
		// Depends on _amanager having been created in initDefaultData.
		setAdsContainer(R.id.layout_adview);

	}

	private RelativeLayout playLayout;
	private RelativeLayout clearLayout;
	private RelativeLayout intervalLayout;

	/**
	 * Starts the layout's rest timer and shows the play icon; used both for scheduled rests and
	 * for user pauses.
	 */
	public void exercisePause() {
		exercisePauseOnButton.setBackgroundResource(R.drawable.selector_btn_play);
		playText.setText(getString(R.string.timer_start));
		traningTimerCountLayout.restTraning();
	}

	public void exerciseStop() {
		exercisePauseOnButton.setBackgroundResource(R.drawable.selector_btn_play);
		playText.setText(getString(R.string.timer_start));
		traningTimerCountLayout.stopExercise();
	}

	public void exerciseReadyStop() {
		exercisePauseOnButton.setBackgroundResource(R.drawable.selector_btn_play);
		playText.setText(getString(R.string.timer_start));
		traningTimerCountLayout.stopReadyExercise();
	}

	/**
	 * Starts the timer for the current mode; mode 3 keeps the play icon because a rest or pause is
	 * running.
	 */
	private void exerciseStart() {

		if (traningTimerCountLayout.getExerciseMode() == 2) {

			exercisePauseOnButton.setBackgroundResource(R.drawable.selector_btn_pause);
			playText.setText(getString(R.string.timer_pause));
			traningTimerCountLayout.runningTraning();

		} else if (traningTimerCountLayout.getExerciseMode() == 1) {

			if (soundPlay)
				mSoundPool.play(soundReady, 1, 1, 0, 0, 1);

			exercisePauseOnButton.setBackgroundResource(R.drawable.selector_btn_pause);
			playText.setText(getString(R.string.timer_pause));
			traningTimerCountLayout.readyTraing(true);

		} else if (traningTimerCountLayout.getExerciseMode() == 3) {

			exercisePauseOnButton.setBackgroundResource(R.drawable.selector_btn_play);
			playText.setText(getString(R.string.timer_start));
			traningTimerCountLayout.restTraning();

		}

	}

	/**
	 * Pausing is done by switching to rest mode with the rest flag cleared, so addSettingRest does
	 * not count it. Resuming counts any scheduled rest and then goes back through a ready
	 * countdown.
	 */
	private void exercisePauseAndStart() {

		if (traningTimerCountLayout.isRunning()) {

			traningTimerCountLayout.setExerciseMode(3);
			traningTimerCountLayout.setRestTimerFlag(false);

			exercisePause();

		} else {

			if (soundStartFlag) {
				if (soundPlay)
					mSoundPool.play(soundStartEnd, 1, 1, 0, 0, 1);
				soundStartFlag = false;
			}

			if (LogUtil.DEBUG)
				LogUtil.d(TAG, "exercisePauseAndStart::exerciseStart()");

			addSettingRest();

			traningTimerCountLayout.setExerciseMode(1);
			readyTimerSetting();

			exerciseStart();

		}

	}

	/**
	 * etype values other than 1 and 2 leave the unit label unchanged.
	 */
	private void textValueSetting() {

		if (etype == 1)
			timerTimesText.setText(getString(R.string.timer_sec));
		else if (etype == 2)
			timerTimesText.setText(getString(R.string.timer_times));

		timerNumberText.setText(String.valueOf(count));
		timerSettingNumberText.setText(String.valueOf(set));
		timerRestNumberText.setText(String.valueOf(rest));

	}

	/**
	 * The local interval shadows the field. Its seconds string comes from preferences: "3.5" gives
	 * 3500 ms and a target of 3. A missing or non-positive value falls back to 5000 ms, a target
	 * of 5. A non-numeric string makes Float.valueOf throw NumberFormatException.
	 */
	private void readyTimerSetting() {

		String intervalPref = App.getAppPreferences(context, "ready_time_interval");
		float preInterval = Float.valueOf(TextUtils.isEmpty(intervalPref) ? "0" : intervalPref);
		int interval = (int) (preInterval * 1000);

		if (interval <= 0)
			interval = 5000;

		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "readyTimerSetting::interval = " + interval);

		traningTimerCountLayout.setReadyInterval(1000);
		traningTimerCountLayout.setTraningType(1);
		traningTimerCountLayout.setReadyCurrentCount(0);
		traningTimerCountLayout.setTargetCount(interval / 1000);
		traningTimerCountLayout.setExerciseMode(1);

		buttonSetting(etype);

	}

	/**
	 * Seconds mode (etype 1) always ticks every 1000 ms; rep mode ticks every interval seconds, so
	 * 1.5 gives 1500 ms. The target is count in both cases.
	 */
	private void timerSetting() {

		int intervalTime = (int) (interval * 1000);

		if (etype == 1) {
			// Sec
			traningTimerCountLayout.setInterval(1000);

		} else {
			// Rep Or Set
			traningTimerCountLayout.setInterval(intervalTime);

		}

		traningTimerCountLayout.setTraningType(etype);
		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "timerSetting::traningTimerCountLayout.getCurrentCount() - " + traningTimerCountLayout.getCurrentCount());
		// Writes back the layout's own current count, so the count is kept rather than reset.
		traningTimerCountLayout.setCurrentCount(traningTimerCountLayout.getCurrentCount());
		traningTimerCountLayout.setTargetCount(count);

		buttonSetting(etype);

	}

	/**
	 * Type 1 hides the interval and clear controls, type 2 shows them, and any other value leaves
	 * them as they are.
	 */
	private void buttonSetting(int type) {

		if (type == 1) {

			// RepeatInterval 삭제
			intervalLayout.setVisibility(View.GONE);

			clearLayout.setVisibility(View.GONE);

		} else if (type == 2) {

			intervalLayout.setVisibility(View.VISIBLE);

			clearLayout.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * Defaults when unset: rep mode 2, target 100, 1 set, rest 10.
	 */
	private void loadNumberCount() {
		etype = App.getAppPreferences(context, "timer", "mode", 2);
		count = App.getAppPreferences(context, "timer", "time", 100);
		set = App.getAppPreferences(context, "timer", "set", 1);
		rest = App.getAppPreferences(context, "timer", "rest", 10);

	}

	private void saveTimeIntervalValue() {
		App.setAppPreferences(context, "timer", "time_interval", interval);
	}

	/**
	 * Confirms leaving the screen. Cancel resumes the timer only if the session had started,
	 * because the callers stop it before showing this dialog.
	 */
	private void endDialog() {

		new AlertDialog.Builder(context).setMessage(getString(R.string.timer_doing_act)).setCancelable(false).setPositiveButton(getString(R.string.comm_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setNegativeButton(getString(R.string.comm_cancle), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (intervalFlag) {
					if (LogUtil.DEBUG)
						LogUtil.d(TAG, "INTERVAL::exerciseStart()");
					exerciseStart();
				}

				dialog.dismiss();

			}
		}).show();

	}

	@Override
	public void onClick(View v) {

		// Flips the sound flag and swaps the speaker icon to match.
		if (v.equals(exerciseSound)) {

			if (soundPlay) {
				soundPlay = !soundPlay;
				exerciseSound.setBackgroundResource(R.drawable.top_btn_speaker_off);
			} else {
				soundPlay = !soundPlay;
				exerciseSound.setBackgroundResource(R.drawable.top_btn_speaker_on);
			}

		} else if (v.equals(timerSettingButton)) {

			// Stops the timer only after the session has started; the settings dialog reports back
			// through SETTING_SAVE.
			if (intervalFlag)
				exerciseStop();

			new TimerSettingDialog(context, etype, count, set, rest, mHandler).show();

		} else if (v.equals(exerciseEndButton)) {

			if (intervalFlag)
				exerciseStop();
			endDialog();

		} else if (v.equals(exercisePauseOnButton)) {

			// Marks the session as started; later dialogs check this before resuming.
			intervalFlag = true;

			if (traningTimerCountLayout.getExerciseMode() == 1) {

				if (!traningTimerCountLayout.isReadyRunning())
					exerciseStart();
				else
					exerciseReadyStop();

			} else {

				exercisePauseAndStart();

			}

		} else if (v.equals(exerciseIntervalButton)) {

			if (traningTimerCountLayout.getExerciseMode() == 1) {

				exerciseReadyStop();

			} else {

				exerciseStop();

			}

			if (LogUtil.DEBUG)
				LogUtil.d(TAG, "interval - " + traningTimerCountLayout.getInterval() / 1000.0f);

			if (LogUtil.DEBUG)
				LogUtil.d(TAG, "interval - " + (float) traningTimerCountLayout.getInterval());

			// The dialog is seeded with the ready target in seconds during the ready phase, and
			// with the current tick interval in seconds otherwise.
			if (traningTimerCountLayout.getExerciseMode() == 1) {

				mIntervalDialog = new IntervalDialog(context, traningTimerCountLayout.getTargetCount(), mHandler, IntervalDialog.MODE_READY);

			} else {

				mIntervalDialog = new IntervalDialog(context, traningTimerCountLayout.getInterval() / 1000.f, mHandler, IntervalDialog.MODE_INTERVAL);

			}

			mIntervalDialog.show();

		}

	}

	@Override
	public void onBackPressed() {

		// Stops the timer before asking whether to leave.
		exerciseStop();

		endDialog();

	}

	@Override
	protected void onDestroy() {

		// All three timers are ended before the sound pool is released, so no tick plays a sound
		// on a released pool.
		traningTimerCountLayout.endTraning();
		traningTimerCountLayout.endReadyTraning();
		traningTimerCountLayout.endRestTraning();

		mSoundPool.release();
		_amanager.onDestroy(this); 
		super.onDestroy();
	}

	private void initTimeSetting() {

		completeSet = 0;
		totalCompletecount = 0;
		totalCompleteRest = 0;

	}

	/**
	 * Counts a rest only once: it requires rest mode with the scheduled-rest flag set, and clears
	 * the flag when it adds the layout's rest total.
	 */
	private void addSettingRest() {

		if (traningTimerCountLayout.getExerciseMode() == 3 && traningTimerCountLayout.isRestTimerFlag()) {
			traningTimerCountLayout.setRestTimerFlag(false);

			totalCompleteRest += traningTimerCountLayout.getTotalTimerRest();
		}

	}

	private void changeExerciseModeSetting() {

		// Reads the tick interval again so a value saved from the interval dialog during exercise
		// or rest takes effect on the next set.
		interval = getSharedPreferences("timer", Context.MODE_PRIVATE).getFloat("time_interval", 1.0f);

		traningTimerCountLayout.setExerciseMode(2);
		timerSetting();

		if (soundPlay)
			mSoundPool.play(soundStartEnd, 1, 1, 0, 0, 1);
		soundStartFlag = false;

		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "onCompleteTraning::exerciseStart()");

		exerciseStart();

		// Restores etype as the training type after exerciseStart.
		traningTimerCountLayout.setTraningType(etype);

	}

	

	/**
	 * Created in initDefaultData and driven through the activity lifecycle methods above.
	 */
	private AdlibManager _amanager; 

	@Override
	public void setAdsContainer(int id) {
		_amanager.setAdsContainer(id);
	}  
	

	
}
