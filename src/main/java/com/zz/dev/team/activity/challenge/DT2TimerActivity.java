/*
 * Runs a timed, counted challenge round over a list of exercises passed in the launching Intent,
 * playing each exercise's video and cue sounds and saving progress locally and to a server. Each
 * exercise first goes through a ready countdown (mode 1 on the timer layout) and then a counting
 * phase (mode 2). The layout reports back through trainingTimerListener, which moves between
 * modes, plays cues and, at the end of an exercise, either saves the round or saves partial
 * progress and offers the next exercise. Dialogs and the interval picker answer through
 * CallBackHandler messages, which move the shared 1-based field pos and restart the flow through
 * startExercise and exercisePauseAndStart. On resume, dbContinueCheck reads the saved round state
 * and either starts fresh or offers to continue.
 */
package com.zz.dev.team.activity.challenge;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.DT2RecentNMyExerciseData;
import com.zz.dev.team.data.ExerciseListData;
import com.zz.dev.team.data.LevelUpData;
import com.zz.dev.team.data.dt1.RecentNMyExerciseData;
import com.zz.dev.team.db.dt1.AppDBExerciseInfo;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.Dialog30ChallengeSuccessLogin;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.ui.DialogExerciseSuccess;
import com.zz.dev.team.ui.DialogProgramSuccess;
import com.zz.dev.team.ui.IntervalDialog;
import com.zz.dev.team.ui.LevelUpDialogFragment;
import com.zz.dev.team.ui.MUUrlVideoView;
import com.zz.dev.team.ui.TraningTimerCountLayout;
import com.zz.dev.team.ui.listener.OnTraningTimerCountListener;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Acts as the view for DT2TimerActivityPresenter: the presenter calls back logoutProcess,
 * errorProcess, the spinner methods and the server insert results, while this class also handles
 * its own button clicks.
 */
public class DT2TimerActivity extends AppCompatActivity implements DT2TimerActivityView, View.OnClickListener {
	public static final String TAG = "DT2TimerActivity";
	
	public static final String MODE = "MODE";
	/**
	 * Read in initDefaultData; the value is one less than the round actually run, because one is
	 * added on reading.
	 */
	public static final String KEY_INT_ROUND_NUMBER = "ROUND_NUMBER"; 
	public static final String KEY_ARRAY_EXERCISE_LIST = "EXERCISE_LIST"; 
	public static final String KEY_INT_COMPLETE_COUNT = "COMPLETE_COUNT";
	public static final String KEY_STR_TITLE_ENAME = "TITLE_ENAME";
	public static final String KEY_STR_TITLE_PNAME = "TITLE_PNAME";
	public static final String KEY_STR_CHALLENGE_TEXT = "CHALLENGE_TEXT";
	public static final String KEY_CHALLENGE_DAY = "CHALLENGE_DAY";
	
	/**
	 * Message codes for CallBackHandler; its switch gives each code its action, e.g. EXERCISE_NEXT
	 * steps pos by one and EXERCISE_REST_NEXT jumps pos to restNextPos.
	 */
	public static final int EXERCISE_NEXT 		        	= 51;
	public static final int EXERCISE_CANCEL 	        	= 52;
	public static final int EXERCISE_REDO 		        	= 53;
	public static final int EXERCISE_SUCCESS  	        	= 54;
	public static final int EXERCISE_BASIC_SUCCESS 			= 55;
	public static final int EXERCISE_REST_NEXT 	        	= 56;
	public static final int EXERCISE_TYPE_START_TEXT 		= 57;
	public static final int EXERCISE_READY_FIRST_SOUND 		= 58;
	public static final int EXERCISE_SUCCESS_DIALOG 		= 59;

	private AdlibManager _amanager;
	/**
	 * Speaker toggle: every cue played through mSoundPool in this class is skipped while this is
	 * false.
	 */
	private boolean soundPlay = true;
	private TraningTimerCountLayout traningTimerCountLayout = null;
	private Context context = null;
	/**
	 * Static handle set in initDefaultData and cleared in onDestroy.
	 */
	public static DT2TimerActivity instance = null;
	private MUUrlVideoView videoView = null;
	/**
	 * 1-based pos of the next exercise that has a non-zero target this round, found in
	 * onCompleteTraning when the directly following exercise has target 0; EXERCISE_REST_NEXT
	 * copies it into pos.
	 */
	private int restNextPos = 0;
	private String challengeText = "N";
	/**
	 * Set in onPause so that the next onResume skips dbContinueCheck once; without it, coming back
	 * from the background would show the continue prompt again and reload the timers.
	 */
	private boolean homeKeyFlag = false;
	/**
	 * Lets the start/end sound play at most once per activity instance: both places that play it
	 * clear the flag, and nothing sets it back to true.
	 */
	private boolean soundStartFlag = true;
	/**
	 * Becomes true on the first press of the play/pause button; from then on, closing the interval
	 * dialog restarts the timer, while before that only a ready countdown is retargeted.
	 */
	private boolean intervalFlag = false;
	private DialogExerciseSuccess mSuccessDialog;
	/**
	 * Passed to the timer layout's setMode in initView and to the badge dialog in
	 * serverDBInsertSuccess.
	 */
	private int midx;
	/**
	 * 1-based position of the current exercise in exerciseListData, where 0 maps to the same index
	 * as 1 (see getCurrentPosition); loaded by dbContinueCheck and moved by startExercise and the
	 * handler cases.
	 */
	private int pos;

	/**
	 * Only logs audio focus changes; playback is neither ducked nor paused here.
	 */
	AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) {
			if (LogUtil.DEBUG) {
				LogUtil.d(TAG, "focusChange - " + focusChange);
			}

			if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK) {
				if (LogUtil.DEBUG) {
					LogUtil.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
				}
			} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
				if (LogUtil.DEBUG) {
					LogUtil.d(TAG, "AUDIOFOCUS_GAIN");
				}
			}
		}
	};

	/**
	 * Round being trained, starting at 1; roundNumber - 1 indexes each exercise's get_challenge()
	 * list of per-round targets.
	 */
	private int roundNumber;
	private ArrayList<ExerciseListData> exerciseListData;
	/**
	 * Highest completed round; exerciseSuccessSave raises it to roundNumber when the current round
	 * is higher.
	 */
	private int completeCount;
	private String exerciseTitle;
	private String pname;
	private TextView exerciseDayText;
	private TextView exerciseName;
	private Button exerciseSound;
	private Button exerciseEndButton;
	private Button exercisePauseOnButton;
	private Button exerciseIntervalButton;
	private RelativeLayout playLayout;
	private RelativeLayout intervalLayout;
	private RelativeLayout clearLayout;
	private TextView playText;
	private IntervalDialog mIntervalDialog;

	/**
	 * Cue sounds are loaded once in initDefaultData and played by id; the int fields below hold
	 * those ids.
	 */
	private SoundPool mSoundPool;
	private int soundStartEnd;
	private int soundCount;
	private int soundRest;
	private int soundReady;
	/**
	 * Countdown voices played by onCountUpdate when three, two and one counts remain.
	 */
	private int voiceEnd3;
	private int voiceEnd2;
	private int voiceEnd1;
    /**
     * Stream of the last left/right start cue, kept so that pausing during the ready phase can
     * stop that cue.
     */
    private int streamID;

	private DT2TimerActivityPresenter presenter;

    /**
     * Side cue ids: exerciseStart plays the "now" cue of the side named in type_lr for the first
     * side and the other side's "next" cue once the count has reached the target.
     */
    private int leftStartNow;
    private int rightStartNow;
    private int leftStartNext;
    private int rightStartNext;

	/**
	 * initDefaultData runs before the permission check so that _amanager and mSoundPool already
	 * exist when finish() leads straight to onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initDefaultData();
		
		int permissionCheck = ContextCompat.checkSelfPermission(this,
				Manifest.permission.READ_EXTERNAL_STORAGE);

		// Without read access to storage the screen closes before any layout or view is set up.
		if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
			finish();
			return;
		}

		setContentView(R.layout.activity_dt2_timer);
		// Keeps the display on for the whole workout, since the timer runs without touches.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initPresenter();
		initView();
	}

	@Override
	protected void onResume() {
		_amanager.onResume(this);
		super.onResume();
		
		if(App.checkPermissionNStartGuideActivity(this)) {
			if(!homeKeyFlag) {
				dbContinueCheck();
			} else {
				homeKeyFlag = false;
			}
		}
	}

	@Override
	protected void onPause() {
		// Stops whichever timer is active, the ready countdown in mode 1 and the exercise timer
		// otherwise; the user presses play again after coming back.
		_amanager.onPause(this);
		
		super.onPause();
		homeKeyFlag = true;
		
		if (traningTimerCountLayout.getExerciseMode() == 1) {
			exerciseReadyStop();
		} else {
			exerciseStop();
		}
	}

	@Override
	protected void onDestroy() {
		// Tears down dialogs, all three timers of the layout, the video and the SoundPool; the
		// null checks cover onCreate having finished before initView set the views.
		_amanager.onDestroy(this);
		
		if(mIntervalDialog != null) {
			if(mIntervalDialog.isShowing()) {
				mIntervalDialog.dismiss();
				mIntervalDialog = null;
			}
		}
		
		if(mSuccessDialog != null) {
			if(mSuccessDialog.isShowing()) {
				mSuccessDialog.dismiss();
				mSuccessDialog = null;
			}
		}

		if(this.traningTimerCountLayout != null) {
			this.traningTimerCountLayout.endTraning();
		}

		if(this.traningTimerCountLayout != null) {
			this.traningTimerCountLayout.endReadyTraning();
		}
		
		if(this.traningTimerCountLayout != null) {
			this.traningTimerCountLayout.endRestTraning();
		}
		
		if(videoView != null) {
			videoView.stopVideo();
		}

		if(mSoundPool != null) {
			mSoundPool.release();
		}

		if(instance != null) {
			instance = null;
		}

		super.onDestroy();
	}

	@Override
	public void initDefaultData() {
		if(BuildConfig.ADLIB) {
			_amanager = new AdlibManager(App.ADLIB_API_KEY);
		} else {
			_amanager = new AdlibManager("");
		}
		_amanager.onCreate(this);
		context = this;
		instance = this;
		
		// A pool of at most three simultaneous streams on the music stream, so up to three cues
		// can overlap.
		mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundStartEnd = mSoundPool.load(context, R.raw.start_end, 1);
		soundCount = mSoundPool.load(context, R.raw.n_count, 1);
		soundRest = mSoundPool.load(context, R.raw.rest, 1);

        leftStartNow = mSoundPool.load(context, R.raw.left_start_now, 1);
        rightStartNow = mSoundPool.load(context, R.raw.right_start_now, 1);
        leftStartNext = mSoundPool.load(context, R.raw.left_start_next, 1);
        rightStartNext = mSoundPool.load(context, R.raw.right_start_next, 1);

		soundReady = mSoundPool.load(context, R.raw.ready, 1);

		voiceEnd3 = mSoundPool.load(context, R.raw.voice_end3, 1);
		voiceEnd2 = mSoundPool.load(context, R.raw.voice_end2, 1);
		voiceEnd1 = mSoundPool.load(context, R.raw.voice_end1, 1);

		Intent intent = getIntent();
		// 완료된 주차
		roundNumber = intent.getIntExtra(KEY_INT_ROUND_NUMBER, 0);
		// 워밍업 제외 한 주차
		roundNumber += 1;
		// Each entry carries its own 1-based pos string, the per-round target list, type_lr,
		// interval, calorie and video data that the rest of the class reads by index.
		exerciseListData = intent.getParcelableArrayListExtra(KEY_ARRAY_EXERCISE_LIST);
		completeCount = intent.getIntExtra(KEY_INT_COMPLETE_COUNT, 0);
		exerciseTitle = intent.getStringExtra(KEY_STR_TITLE_ENAME);
		pname = intent.getStringExtra(KEY_STR_TITLE_PNAME);
		challengeText = intent.getStringExtra(KEY_STR_CHALLENGE_TEXT);
		// Passed on to the presenter with each history insert in exerciseHistoryDBInsert.
		challengeDay = intent.getStringExtra(KEY_CHALLENGE_DAY);


		if(LogUtil.DEBUG) { LogUtil.d(TAG, "initDefaultData::roundNumber - " + roundNumber); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "initDefaultData::dataList - " + exerciseListData.toString()); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "initDefaultData::completeCount - " + completeCount); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "initDefaultData::exerciseTitle - " + exerciseTitle); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "initDefaultData::pname - " + pname); }
		
	}

	@Override
	public void initPresenter() {
		// The presenter gets this activity both as context and as the view that receives its
		// callbacks.
		this.presenter = new DT2TimerActivityPresenter(this, this);
	}

	@Override
	public void initView() {
		exerciseDayText = (TextView) findViewById(R.id.exercise_day_text);
		exerciseName = (TextView) findViewById(R.id.exercise_name);
		exerciseSound = (Button) findViewById(R.id.exercise_sound);
		exerciseSound.setOnClickListener(this);
		exerciseEndButton = (Button) findViewById(R.id.exercise_end_button);
		exerciseEndButton.setOnClickListener(this);
		exercisePauseOnButton = (Button) findViewById(R.id.exercise_pause_on_button);
		exercisePauseOnButton.setOnClickListener(this);
		exerciseIntervalButton = (Button) findViewById(R.id.exercise_interval_button);
		exerciseIntervalButton.setOnClickListener(this);
		playText = (TextView) findViewById(R.id.play_text);
		playLayout = (RelativeLayout) findViewById(R.id.play_layout);
		intervalLayout = (RelativeLayout) findViewById(R.id.interval_layout);
		clearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
		videoView = (MUUrlVideoView) findViewById(R.id.videoview_mu_url_videoview);
		traningTimerCountLayout = (TraningTimerCountLayout) findViewById(R.id.exercise_timer);
		traningTimerCountLayout.setOnTraningTimerCountListener(trainingTimerListener);
		traningTimerCountLayout.setMode(midx);
		
		setAdsContainer(R.id.layout_adview);
	}

    @Override
	public void onBackPressed() {
		exerciseStop();
		endDialog();
	}

	@Override
	public void onClick(View view) {
		// Buttons are told apart by equals on the stored view fields set in initView.
		if(view.equals(exerciseSound)) {
			// Flips soundPlay and swaps the speaker icon to match the new state.
			if(soundPlay == true) {
				soundPlay = !soundPlay;
				exerciseSound.setBackgroundResource(R.drawable.top_btn_speaker_off);
			} else {
				soundPlay = !soundPlay;
				exerciseSound.setBackgroundResource(R.drawable.top_btn_speaker_on);
			}
		} else if(view.equals(exerciseEndButton)) {
			exerciseStop();
			endDialog();
		} else if(view.equals(exercisePauseOnButton)) {
			// In the ready phase a press starts the countdown when it is idle, or stops it and any
			// pending side cue when it runs; in other modes exercisePauseAndStart toggles the
			// exercise timer.
			intervalFlag = true;
			if (traningTimerCountLayout.getExerciseMode() == 1) {
				if(!traningTimerCountLayout.isReadyRunning()) {
					exerciseStart();
				} else {
					// Type A exercises play the plain ready sound without keeping a stream id, so
					// only left/right exercises stop streamID.
					if(!videoView.getTypeLR().equals("A")) mSoundPool.stop(streamID);
					exerciseReadyStop();
				}

			} else {
				exercisePauseAndStart();
			}
		} else if(view.equals(exerciseIntervalButton)) {
			// The timer is stopped before the dialog opens; MSG_INTERVAL_SELECTED or
			// MSG_INTERVAL_CANCEL on handler later decides whether it restarts.
			if (traningTimerCountLayout.getExerciseMode() == 1) {
				exerciseReadyStop();
			} else {
				exerciseStop();
			}
			if(LogUtil.DEBUG) { LogUtil.d(TAG, "interval - " + traningTimerCountLayout.getInterval() / 1000.0f); }
			if(LogUtil.DEBUG) { LogUtil.d(TAG, "interval - " + (float) traningTimerCountLayout.getInterval()); }

			// In the ready phase the dialog edits the ready count in seconds; otherwise it edits
			// the count interval, converted from ms to seconds, e.g. 2500 ms shows as 2.5.
			if (traningTimerCountLayout.getExerciseMode() == 1) {
				mIntervalDialog = new IntervalDialog(context, traningTimerCountLayout.getTargetCount(), handler
						, IntervalDialog.MODE_READY);
			} else {
				mIntervalDialog = new IntervalDialog(context, traningTimerCountLayout.getInterval() / 1000.0f, handler
						, IntervalDialog.MODE_INTERVAL);
			}
			mIntervalDialog.show();
		}
	}

//--------------------------------------
// callback
//--------------------------------------
	@Override
	public void logoutProcess() {
		// Presenter callback when the session has to end: confirming the alert logs the user out
		// through App.logout.
		DefaultAlertDialog.show(this
				, getString(R.string.comm_alert_title)
				, getString(R.string.alert_msg_23)
				, getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 사용자 로그아웃 처리
						App.logout(DT2TimerActivity.this);
					}
				});
	}

	@Override
	public void errorProcess(int arg1, int arg2, Object obj) {
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "errorProcess::arg1 = " + arg1 + "//arg2 = " + arg2 + "//" + obj); }
		if(obj != null) {
			String message = String.valueOf(obj);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
		}
	}

	@Override
	public void showSpinner(boolean isShow) {
		LoadingDialog.show(this, isShow);
	}

	@Override
	public void hideSpinner() {
		LoadingDialog.hide();
	}

	@Override
	public void serverDBInsertSuccess(int badgeCount, String badgeImageUrl) {
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "serverDBInsertSuccess::서버에 운동 완료 정보 전송 성공"); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "serverDBInsertSuccess::totalBadgeCount = " + badgeCount + "//badgeImageUrl = " + badgeImageUrl); }
		
		showDialogExerciseSuccess(tempServerData.get_pidx());
		
		if(badgeCount > 0) {
			new Dialog30ChallengeSuccessLogin<>(context
					, tempServerData.get_name()
					, badgeCount
					, badgeImageUrl
					, tempServerData.get_eidx()
					, tempServerData.get_pidx()
					, midx).show();
		}
	}

	@Override
	public void serverDBInsertFail() {
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "serverDBInsertFail::서버에 운동 완료 정보 전송 실패"); }
	}

	@Override
	public void showLevelUpData(LevelUpData data) {
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "showLevelUpData::" + data.toString()); }

		if(levelUpDialogFragment != null) {
			levelUpDialogFragment.dismiss();
			levelUpDialogFragment = null;
		}

		levelUpDialogFragment = LevelUpDialogFragment.newInstance(data);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(levelUpDialogFragment, LevelUpDialogFragment.TAG);
		levelUpDialogFragment.setCancelable(true);
		ft.commit();
	}
	
//--------------------------------------
// callback
//--------------------------------------

	public void setAdsContainer(int layoutId) {
		// Hands the ad container view id to the ad manager created in initDefaultData.
		_amanager.setAdsContainer(layoutId);
	}
		  
//--------------------------------------
// STEP 02.운동 타이머 설정
//--------------------------------------	


	private void dbContinueCheck() {
		int eidx = exerciseListData.get(0).get_eidx();
		int pidx = exerciseListData.get(0).get_pidx();

		if(LogUtil.DEBUG) { LogUtil.d(TAG, "dbContinueCheck::eidx - " + eidx); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "dbContinueCheck::pidx - " + pidx); }

		DT2RecentNMyExerciseData data = AppDBExerciseInfo.getInstance(context)
				.getDT2RoundExerciseCurrentCount(eidx, pidx, roundNumber);

		if(LogUtil.DEBUG) { LogUtil.d(TAG, "dbContinueCheck::data - " + data.toString()); }

		pos = data.get_pos();
		int currentCount = data.get_currentCount();
		int targetCount = data.get_targetCount();

        int position = getCurrentPosition();

        String type_lr = exerciseListData.get(position).get_type_lr();
        if(LogUtil.DEBUG) { LogUtil.d(TAG, "dbContinueCheck::type_lr - " + type_lr); }

        // Left/right exercises count both sides, so a finished one is stored with twice its
        // per-side target: with target 10, a finished L exercise has currentCount 20, and the
        // comparisons below use 20.
        if ( !TextUtils.isEmpty(type_lr) && !type_lr.equals("A") ) {
            targetCount *= 2;
        }

		if(LogUtil.DEBUG) { LogUtil.d(TAG, "dbContinueCheck::pos - " + pos); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "dbContinueCheck::exerciseListData.size() - " + exerciseListData.size()); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "dbContinueCheck::currentCount - " + currentCount); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "dbContinueCheck::targetCount - " + targetCount); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "dbContinueCheck::programTotalRunning - " + programTotalRunning); }

		if(pos == 0 && currentCount == 0) {
			// 운동을 한번도 시작하지 않은 경우
			readyTimerSetting();
			// 첫번째 운동 실행
			startExercise();

		} else if(pos == 1 && currentCount == 0) {
			// 워밍업 미선택으로 0번째 pos는 없다
			readyTimerSetting();
			startExercise();

		} else if(pos == exerciseListData.size() && currentCount == targetCount) {
			// 운동을 전부 완료한 경우
			readyTimerSetting();
			// 첫번째 운동 실행
			startExercise();

		} else if(pos < exerciseListData.size() && currentCount == targetCount) {
			// 운동을 중간에 잠깐 멈춤
				for (int i=pos; i < exerciseListData.size(); i++) {
					// The scan starts at list index pos, which is the entry after the finished one
					// since pos is 1-based, and moves pos to the first entry whose target this
					// round is above zero; if none has one, pos stays on the finished exercise.
					if (exerciseListData.get(i).get_challenge().get(roundNumber-1) > 0) {
						pos = Integer.parseInt(exerciseListData.get(i).get_pos());
						break;
					}
				}

			// Resumes at count 0 of the exercise chosen above, carrying over the stored total
			// running time.
			continueExercise(0, pidx, data.get_totalRunning());

		} else {
			// A partly done exercise resumes at its saved count and saved running time.
			continueExercise(currentCount, pidx, data.get_totalRunning());
		}
	}

	/**
	 * Shows the exercise at pos with a count of 0; inside a program (pidx above 0) an exercise
	 * whose target this round is 0 is skipped by scanning forward, moving pos and reloading the
	 * ready timer for the new exercise.
	 */
	private void startExercise() {
        int position = getCurrentPosition();

        String ename = exerciseListData.get(position).get_ename();
		String ename_eng = exerciseListData.get(position).get_ename_eng();
        String mov_url = exerciseListData.get(position).get_mov_url();
        float interval = Float.parseFloat(exerciseListData.get(position).get_time_interval());
        int etype = exerciseListData.get(position).get_etype();
        int targetCount = exerciseListData.get(position).get_challenge().get(roundNumber-1);
		int eidx = exerciseListData.get(position).get_eidx();
		int pidx = exerciseListData.get(position).get_pidx();


		if(targetCount == 0 && pidx > 0) {
			for (int i=position; i<exerciseListData.size(); i++) {
				if (exerciseListData.get(i).get_challenge().get(roundNumber-1) > 0) {
					pos = Integer.parseInt(exerciseListData.get(i).get_pos());
					ename = exerciseListData.get(i).get_ename();
					ename_eng = exerciseListData.get(i).get_ename_eng();
					mov_url = exerciseListData.get(i).get_mov_url();
					interval = Float.parseFloat(exerciseListData.get(i).get_time_interval());
					etype = exerciseListData.get(i).get_etype();
					targetCount = exerciseListData.get(i).get_challenge().get(roundNumber-1);
					eidx = exerciseListData.get(i).get_eidx();

					readyTimerSetting();
					break;
				}
			}
		}

		int currentCount = 0;
		
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "startExercise::currentCount - " + currentCount); }
		
		// 기록된 시작 화면 세팅
		titleSetting(ename, ename_eng);
		movieSetting(mov_url);
		// In mode 2 the full exercise timer and its buttons are set now; in mode 1 only the
		// ready-phase buttons, and onCompleteTraning sets the exercise timer when the countdown
		// ends.
		if (traningTimerCountLayout.getExerciseMode() == 2) {
			timerSetting(interval, etype, currentCount, targetCount, eidx);
			buttonSetting(etype);
		} else if(traningTimerCountLayout.getExerciseMode() == 1) {
			buttonSetting(2);
		}

		// 좌우구분이 되는 운동인 경우 A인 경우에는 구분없는 운동이다
		// 좌,우로 구분된 경우 만 series를 표기해준다
		traningTimerCountLayout.setStep(0);
		// getCurrentPosition is called again because pos may have moved in the scan above, so the
		// side type matches the exercise actually shown.
		traningTimerCountLayout.setTypeLR(exerciseListData.get(getCurrentPosition()).get_type_lr());
		videoView.setTypeLR(exerciseListData.get(getCurrentPosition()).get_type_lr());
	}

	/**
	 * Sets screen, count and side step for a resumed exercise, then asks whether to continue or
	 * restart; the dialog cannot be dismissed without choosing.
	 */
	private void continueExercise(int currentCount, int _pidx, String preTotalRunning) {
        int position = getCurrentPosition();

		String ename = exerciseListData.get(position).get_ename();
		String ename_eng = exerciseListData.get(position).get_ename_eng();
        String mov_url = exerciseListData.get(position).get_mov_url();
        float interval = Float.parseFloat(exerciseListData.get(position).get_time_interval());
        int etype = exerciseListData.get(position).get_etype();
        int targetCount = exerciseListData.get(position).get_challenge().get(roundNumber-1);
		int eidx = exerciseListData.get(position).get_eidx();
		traningTimerCountLayout.setCurrentCount(currentCount);

		// 좌우 구분 운동이면 STEP 다시 셋팅
        String type_lr = exerciseListData.get(position).get_type_lr();
		videoView.setTypeLR(type_lr);
        traningTimerCountLayout.setTypeLR(exerciseListData.get(position).get_type_lr());
		// Step 1 marks the second side: with target 10, a saved count of 14 resumes on step 1 and
		// a count of 6 on step 0.
		if ( !TextUtils.isEmpty(type_lr) && !type_lr.equals("A") ) {
			if ( currentCount >= targetCount ) {
				traningTimerCountLayout.setStep(1);
			} else {
				traningTimerCountLayout.setStep(0);
			}
        } else {
			traningTimerCountLayout.setStep(0);
		}

		// 이어운동하기 화면 설정
		titleSetting(ename, ename_eng);
		movieSetting(mov_url);
		buttonSetting(etype);
		
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "continueExercise::pos - " + pos); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "continueExercise::position - " + position); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "continueExercise::ename - " + ename); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "continueExercise::ename_eng - " + ename_eng); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "continueExercise::movUrl - " + mov_url); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "continueExercise::interval - " + interval); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "continueExercise::etype - " + etype); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "continueExercise::targetCount - " + targetCount); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "continueExercise::eidx - " + eidx); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "continueExercise::currentCount - " + currentCount); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "continueExercise::pidx - " + _pidx); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "continueExercise::pre_totalRunning - " + preTotalRunning); }
		
		String msg = getString(R.string.timer_keep_going1) + " " + ename + " " + getString(R.string.timer_keep_going2);
		new AlertDialog.Builder(context)
		.setMessage(msg)
		.setCancelable(false)
		.setPositiveButton(getString(R.string.challenge_ok), new DialogInterface.OnClickListener()
		{
			@SuppressWarnings("WrongConstant")
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// An empty stored total counts as 0; Integer.valueOf expects a plain integer
				// string.
				int preTotalRunningInt = 0;
				if(!TextUtils.isEmpty(preTotalRunning)) {
					preTotalRunningInt = Integer.valueOf(preTotalRunning);
				}
				
				// A program keeps its running total in programTotalRunning, added to the timer's
				// own total when saving; a single exercise gives it to the timer layout directly.
				if(_pidx != 0) {
					programTotalRunning = preTotalRunningInt;
				} else {
					if(traningTimerCountLayout != null) {
						traningTimerCountLayout.setTotalRunningTime(preTotalRunningInt);
					}
				}
				
				readyTimerSetting();
				dialog.dismiss();
			}
		})
		.setNegativeButton(getString(R.string.challenge_restart), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

				// pos 0 maps to index 0, so the round restarts from its first exercise; in a
				// program, startExercise then skips ahead past entries with target 0.
				pos = 0;
				traningTimerCountLayout.setCurrentCount(0);
				startExercise();

				readyTimerSetting();
				dialog.dismiss();
			}
		}).show();
	}

	private void titleSetting(String ename, String enameEng) {
		// The day field shows the round number.
		exerciseDayText.setText(String.valueOf(roundNumber));
		exerciseName.setText(ename);
	}

	private void movieSetting(String mov_url) {
        // Starts playing the exercise video from its url.
        videoView.playVideo(mov_url);
	}

	/**
	 * A user-chosen interval saved for this eidx replaces the list's interval when it parses to a
	 * non-zero value; type 1 exercises tick every 1000 ms and others every interval seconds, e.g.
	 * 2.5 becomes 2500 ms.
	 */
	private void timerSetting(float interval, int etype, int currentCount, int targetCount, int eidx) {
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "timerSetting::etype - " + etype); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "timerSetting::currentCount - " + currentCount); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "timerSetting::targetCount - " + targetCount); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "timerSetting::interval - " + interval); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "timerSetting::eidx - " + eidx); }

		float db_interval = 0f;
		if(!TextUtils.isEmpty(AppDBExerciseInfo.getInstance(context).getTimeInterval(eidx))) {
			db_interval = Float.parseFloat(AppDBExerciseInfo.getInstance(context).getTimeInterval(eidx));
		}

		if(LogUtil.DEBUG) { LogUtil.d(TAG, "timerSetting::db_interval - " + db_interval); }

		if(db_interval != 0f) {
			interval = db_interval;
		}

		if(etype == 1) {
			traningTimerCountLayout.setInterval(1000);
		} else {
			traningTimerCountLayout.setInterval((int)(interval * 1000));
		}
		traningTimerCountLayout.setTraningType(etype);
		traningTimerCountLayout.setCurrentCount(currentCount);
		traningTimerCountLayout.setTargetCount(targetCount);
	}

	private void exercisePauseAndStart() {
		// Pauses when the timer layout reports running, marking mode 3; otherwise it plays the
		// start sound once, drops to the ready phase, reloads the countdown and starts it, so a
		// resume after a pause always goes through a new countdown.
		if(traningTimerCountLayout.isRunning()) {
			traningTimerCountLayout.setExerciseMode(3);
			exercisePause();
		} else {
			if(soundStartFlag) {
				if(soundPlay == true) {
					mSoundPool.play(soundStartEnd, 1, 1, 0, 0, 1);
				}
				soundStartFlag = false;
			}
			traningTimerCountLayout.setExerciseMode(1);
			readyTimerSetting();
			exerciseStart();
		}
	}

	/**
	 * Shows the play icon and start label, then calls restTraning on the timer layout.
	 */
	public void exercisePause() {
		exercisePauseOnButton.setBackgroundResource(R.drawable.selector_btn_play);
		playText.setText(getString(R.string.timer_start));
		traningTimerCountLayout.restTraning();
	}

	/**
	 * Shows the pause icon and starts what the mode calls for: counting in mode 2, restTraning in
	 * mode 3, the ready countdown in mode 1.
	 */
	private void exerciseStart() {
		exercisePauseOnButton.setBackgroundResource(R.drawable.selector_btn_pause);
		playText.setText(getString(R.string.timer_pause));

		if(traningTimerCountLayout.getExerciseMode() == 2) {
			traningTimerCountLayout.runningTraning();
		} else if(traningTimerCountLayout.getExerciseMode() == 1) {
			String type_lr = videoView.getTypeLR();
			if(LogUtil.DEBUG) { LogUtil.d(TAG, "exerciseStart::type_lr - " + type_lr); }
			if ( !TextUtils.isEmpty(type_lr) && !type_lr.equals("A") ) {
                int position = getCurrentPosition();

				int currentCount = traningTimerCountLayout.getCurrentCount();
				int targetCount = exerciseListData.get(position).get_challenge().get(roundNumber - 1);
				// Tells the sides apart: currentCount / targetCount is 0 before the first side is
				// done and 1 or more after, e.g. count 10 of target 10 gives 1 and plays the other
				// side's "next" cue.
				int divideValue = currentCount / targetCount;

				if(LogUtil.DEBUG) { LogUtil.d(TAG, "exerciseStart::currentCount - " + currentCount + "//targetCount - " + targetCount + "//divideValue = " + divideValue); }

				if(type_lr.equals("L")) {
					if (soundPlay == true) {
						if(divideValue == 0) {
							streamID = mSoundPool.play(leftStartNow, 1, 1, 0, 0, 1);
						} else if(divideValue > 0) {
							streamID = mSoundPool.play(rightStartNext, 1, 1, 0, 0, 1);
						}
					}
				} else if(type_lr.equals("R")) {
					if (soundPlay == true) {
						if(divideValue == 0) {
							streamID = mSoundPool.play(rightStartNow, 1, 1, 0, 0, 1);
						} else if(divideValue > 0) {
							streamID = mSoundPool.play(leftStartNext, 1, 1, 0, 0, 1);
						}
					}
				}


				// The countdown starts with false here and with true below; for left/right
				// exercises the ready sound is posted to play 2000 ms later, after the side cue,
				// while type A plays it at once.
				traningTimerCountLayout.readyTraing(false);
				Message message = handler.obtainMessage();
				message.what = EXERCISE_READY_FIRST_SOUND;
				message.arg1 = divideValue;

				handler.sendMessageDelayed(message, 2000);
			} else {
				if(soundPlay == true) {
					mSoundPool.play(soundReady, 1, 1, 0, 0, 1);
				}

				traningTimerCountLayout.readyTraing(true);
			}
		} else if(traningTimerCountLayout.getExerciseMode() == 3) {
			traningTimerCountLayout.restTraning();
		}
	}

	/**
	 * Shows the play icon and stops the exercise timer; exerciseReadyStop below does the same for
	 * the ready countdown.
	 */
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
	 * Loads the ready countdown for the current exercise from the seconds stored per eidx: an
	 * empty value, the string 0.5, or anything under 1 ms becomes 5000 ms; e.g. a stored 7.8 gives
	 * 7800 ms and a target of 7 one-second ticks.
	 */
	private void readyTimerSetting() {
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "readyTimerSetting::START"); }

		// 운동 타이머 세팅
		int position = getCurrentPosition();
		int eidx = exerciseListData.get(position).get_eidx();
		final String readyTimeInterval = AppDBExerciseInfo.getInstance(context).getReadyTimeInterval(eidx);
		float readyTimeIntervalTemp = Float.valueOf(TextUtils.isEmpty(readyTimeInterval) || readyTimeInterval.equals("0.5") ? "0" : readyTimeInterval);
		int interval = (int) (readyTimeIntervalTemp * 1000);

		// 운동 준비 시간 초기값을 5초로 한다
		if(interval <= 0) {
			interval = 5000;
		}

		if(LogUtil.DEBUG) { LogUtil.d(TAG, "readyTimerSetting::interval = " + interval); }

		traningTimerCountLayout.setReadyInterval(1000);
		traningTimerCountLayout.setTraningType(1);
		traningTimerCountLayout.setReadyCurrentCount(0);
		// setTargetCount is the same setter timerSetting uses, so the exercise target is
		// overwritten here and must be set again when the ready phase ends, which
		// onCompleteTraning does.
		traningTimerCountLayout.setTargetCount(interval / 1000);
		buttonSetting(2);
	}

    // pos는 1부터 시작하므로 리스트 인덱스로 변환한다
    private int getCurrentPosition() {
	    // Both 0 and 1 give index 0, e.g. pos 3 gives index 2; callers must keep pos no larger
	    // than the list size.
	    if ( pos >= 1 ) return pos - 1;
        return 0;
    }

    

	/**
	 * Called from EXERCISE_TYPE_START_TEXT, and only while the ready countdown is running.
	 */
	private void showSubText(int pos) {
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "showSubText::showSubText - " + pos); }
		videoView.showSubText(pos);
	}

	private void buttonSetting(int etype) {
		// Type 1 hides the interval and clear controls, type 2 shows them, and any other value
		// leaves them as they are.
		if(etype == 1) {
			intervalLayout.setVisibility(View.GONE);
			clearLayout.setVisibility(View.GONE);
		} else if(etype == 2) {
			intervalLayout.setVisibility(View.VISIBLE);
			clearLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks before leaving: OK finishes at once in the ready phase or with nothing counted; a count
	 * short of the target is saved as partial progress first, while a count equal to the target is
	 * not saved here.
	 */
	private void endDialog() {
		new AlertDialog.Builder(context)
		.setMessage(getString(R.string.timer_doing_act))
		.setCancelable(false)
		.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// 현재 트레이닝 모드가 준비으면 그냥 나간다
				if (traningTimerCountLayout.getExerciseMode() == 1) {
					finish();
					return;
				}

				int currentCount = traningTimerCountLayout.getCurrentCount();
				int targetCount = traningTimerCountLayout.getTargetCount();

                if(LogUtil.DEBUG) { LogUtil.d(TAG, "endDialog::currentCount - " + currentCount); }
				if(LogUtil.DEBUG) { LogUtil.d(TAG, "endDialog::targetCount - " + targetCount); }

				if(currentCount == 0) {
					finish();
					return;
				}
				int position = getCurrentPosition();

                
				int eidx = exerciseListData.get(position).get_eidx();
				int pidx = exerciseListData.get(position).get_pidx();
				int midx = exerciseListData.get(position).get_midx();
				String ename = exerciseListData.get(position).get_ename();
				String ename_eng = exerciseListData.get(position).get_ename_eng();
				String img_url = exerciseListData.get(position).get_img_url();
				int etype = exerciseListData.get(position).get_etype();
				String calorie = exerciseListData.get(position).get_calorie();
				// Calories are calorie-per-count times counts, e.g. 0.5 per count and 12 counts
				// give 6.0, formatted by App.getStringFoolr with 2; an empty calorie string counts
				// as 0.
				float exerciseCalorie = !calorie.isEmpty() ? Float.valueOf(calorie) : 0.0f;
				float totalCalorie = exerciseCalorie * currentCount;
				String str_totalCalorie = App.getStringFoolr(2, totalCalorie);
				int totalRunning = traningTimerCountLayout.getTotalRunningTime();
				// For a program, the running time banked from earlier exercises is added to the
				// timer's own total.
				if(pidx != 0) totalRunning += (int)programTotalRunning;

				if(LogUtil.DEBUG) { LogUtil.d(TAG, "endDialog::eidx - " + eidx); }
				if(LogUtil.DEBUG) { LogUtil.d(TAG, "endDialog::pidx - " + pidx); }
				if(LogUtil.DEBUG) { LogUtil.d(TAG, "endDialog::midx - " + midx); }
				if(LogUtil.DEBUG) { LogUtil.d(TAG, "endDialog::ename - " + ename); }
				if(LogUtil.DEBUG) { LogUtil.d(TAG, "endDialog::ename_eng - " + ename_eng); }
				if(LogUtil.DEBUG) { LogUtil.d(TAG, "endDialog::totalCalorie - " + str_totalCalorie); }
				if(LogUtil.DEBUG) { LogUtil.d(TAG, "endDialog::totalRunning - " + totalRunning); }

				if(currentCount != targetCount) {
					// When midx is 7, a pos of 0 is saved as 1; the field pos itself is changed,
					// not just the saved copy.
					if(midx == 7 && pos == 0) pos = 1;
					exerciseRoundExerciseCurrentCount(eidx, pidx, midx, ename, ename_eng, img_url, currentCount
							, targetCount, completeCount, pos, etype, totalRunning);
					if(LogUtil.DEBUG) { LogUtil.d(TAG, "current InsertDB"); }
				}

				finish();
			}
		})
		.setNegativeButton(getString(R.string.comm_cancle), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}

    /**
     * Intent extra passed to the presenter with each history insert.
     */
    private String challengeDay;

	/**
	 * Last record sent to the server; serverDBInsertSuccess reads its name and ids, so it has to
	 * stay in place until that callback.
	 */
	private DT2ExerciseLogData tempServerData = new DT2ExerciseLogData();
	/**
	 * Builds the round history record and hands it to the presenter, whose result comes back
	 * through serverDBInsertSuccess or serverDBInsertFail; running time and calories come from
	 * programTotalRunning and programCalorie.
	 */
	private void exerciseHistoryDBInsert(int eidx, int pidx, int midx, String ename, String enameEng, int round_num, int complete_count, long totalRunning, String calorie) {
		tempServerData = null;
		tempServerData = new DT2ExerciseLogData();
		tempServerData.set_midx(midx);
		tempServerData.set_pidx(pidx);
		// A program record (pidx non-zero) carries eidx 0 and the program name passed in as
		// enameEng; a single exercise keeps its eidx and exercise name.
		if(tempServerData.get_pidx() == 0) {
			tempServerData.set_eidx(eidx);
			tempServerData.set_name(ename);
		} else {
			tempServerData.set_eidx(0);
			tempServerData.set_name(enameEng);
		}
		tempServerData.set_now_challenge(round_num);
		tempServerData.set_running_time((int)programTotalRunning);
		tempServerData.set_accum_consume_cal(String.valueOf(programCalorie));
		// DateUtil.getDate() is parsed as an int, so it must return digits only.
		tempServerData.set_reg_day(Integer.parseInt(DateUtil.getDate()));

		if(LogUtil.DEBUG) { LogUtil.d(TAG, "exerciseHistoryDBInsert::data - " + tempServerData.toString()); }
		presenter.requestExerciseDBInsert(tempServerData, challengeDay);
	}

	/**
	 * Stores partial progress for this round, which dbContinueCheck later reads back by eidx, pidx
	 * and roundNumber; the mov_url parameter is saved as the image url, and callers pass img_url.
	 */
	private void exerciseRoundExerciseCurrentCount(int eidx, int pidx, int midx, String ename, String ename_eng, String mov_url
			, int currentCount, int targetCount, int complete_count, int pos, int etype, int totalRunning) {
		
		RecentNMyExerciseData data = new RecentNMyExerciseData();
		data.set_eidx(eidx);
		data.set_pidx(pidx);
		data.set_midx(midx);
		data.set_name(ename);
		data.set_name_eng(ename_eng);
		data.set_img_url(mov_url);
		data.set_roundNum(roundNumber);
		data.set_currentCount(currentCount);
		data.set_targetCount(targetCount);
		data.set_complete_count(complete_count);
		data.set_pos(pos);
		data.set_etype(etype);
		data.set_totalRunning(String.valueOf(totalRunning));
		data.set_regDate(DateUtil.getDateTime());
		
		AppDBExerciseInfo.getInstance(context).insertRoundExerciseCurrentCount(data);
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "exerciseRoundExerciseCurrentCount::data - " + data.toString()); }
	}
	
	public void deleteRoundExerciseCurrentCount(int eidx, int pidx, int round_num) {
		// Removes the saved partial state of one round for this exercise or program.
		AppDBExerciseInfo.getInstance(context).deleteRoundExerciseCurrentCount(eidx, pidx, round_num);
	}

	/**
	 * Ends a round: raises completeCount to roundNumber when higher, sends the history record to
	 * the server and deletes this round's saved partial state.
	 */
	private void exerciseSuccessSave(int eidx, int pidx, int midx, String ename, String ename_eng, String img_url, int targetCount, int etype, long totalRunning, long mTotalRest, String totalCalorie) {
		
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "exerciseSuccessSave::roundNumber - " + roundNumber); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "exerciseSuccessSave::completeCount - " + completeCount); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "exerciseSuccessSave::totalRunning - " + totalRunning); }
		if(LogUtil.DEBUG) { LogUtil.d(TAG, "exerciseSuccessSave::totalCalorie - " + totalCalorie); }

		if(roundNumber > completeCount) {
			completeCount = roundNumber;
		}

		exerciseHistoryDBInsert(eidx, pidx, midx, ename, pname, roundNumber, completeCount, totalRunning, totalCalorie);
		deleteRoundExerciseCurrentCount(eidx, pidx, roundNumber);
	}
	
	public void showDialogExerciseSuccess(int pidx) {
		// The title is the exercise title for a single exercise (pidx 0) and the program name
		// otherwise; any success dialog still showing is dismissed first.
		String nameString = pidx == 0 ? exerciseTitle : pname;
		
		if(mSuccessDialog != null) {
			if(mSuccessDialog.isShowing()) {
				mSuccessDialog.dismiss();
				mSuccessDialog = null;
			}
		}
		
		mSuccessDialog = new DialogExerciseSuccess(this, nameString, roundNumber, programTotalRunning, programTotalRest, handler, programCalorie);
		mSuccessDialog.show();
	}

	/**
	 * Running time builds up in onCompleteTraning across the exercises of a program, is replaced
	 * on continue and is reset to 0 by EXERCISE_REDO.
	 */
	private long programTotalRunning = 0l;		// 프로그램 트레이닝 시 운동시작부터 휴식시간 더해서 총 운동 시간 등록할때 사용
	private long programTotalRest = 0L;		// 프로그램 트레이닝 완료 시 총 휴식 시간 등록할때 사용
	private float programCalorie = 0.0f;		// 프로그램 트레이닝 완료 시 총 소모 칼로리 등록할때 사용
	/**
	 * Receives the timer layout's events; the move from ready countdown to counting, and from a
	 * finished exercise to saving or the next exercise, is driven from here.
	 */
	private OnTraningTimerCountListener trainingTimerListener = new OnTraningTimerCountListener() {

		@Override
		public void onCountUpdate(int count) {
			if(LogUtil.DEBUG) { LogUtil.d(TAG, "onCountUpdate - " + count); }

			if (soundPlay == true) {
				if(traningTimerCountLayout.getExerciseMode() == 1) {
					if(traningTimerCountLayout.getTargetCount() != count) {
						mSoundPool.play(soundReady, 1, 1, 0, 0, 1);
					}
				} else if(traningTimerCountLayout.getExerciseMode() == 2) {
					// Each check also tests twice the target, so left/right exercises that count
					// to 2 × target get the countdown before both side ends: with target 10,
					// counts 7–9 and 17–19 get voices, while 10 and 20 are silent.
					if(traningTimerCountLayout.getTargetCount() - count == 3
							|| traningTimerCountLayout.getTargetCount() *2 - count == 3) {
						mSoundPool.play(voiceEnd3, 1, 1, 0, 0, 1);
					} else if(traningTimerCountLayout.getTargetCount() - count == 2
							|| traningTimerCountLayout.getTargetCount() *2 - count == 2) {
						mSoundPool.play(voiceEnd2, 1, 1, 0, 0, 1);
					} else if(traningTimerCountLayout.getTargetCount() - count == 1
							|| traningTimerCountLayout.getTargetCount() *2 - count == 1) {
						mSoundPool.play(voiceEnd1, 1, 1, 0, 0, 1);
					} else if (traningTimerCountLayout.getTargetCount() == count
							|| traningTimerCountLayout.getTargetCount() *2 == count) {
						// count done
					} else {
						mSoundPool.play(soundCount, 1, 1, 0, 0, 1);
					}
				}
			}
		}

		// complete count training exercise
		@Override
		public void onCompleteTraning(int currentCount, long trainingTotalRunningTime, long trainingTotalRestTime) {
			if(LogUtil.DEBUG) { LogUtil.d(TAG, "onCompleteTraning::getExerciseMode() - " + traningTimerCountLayout.getExerciseMode()); }

			// End of the ready countdown: switch to counting, set the exercise target again
			// because readyTimerSetting overwrote it, keep the current count, and start.
			if(traningTimerCountLayout.getExerciseMode() == 1) {
				if(soundStartFlag) {
					if(soundPlay == true) {
						mSoundPool.play(soundStartEnd, 1, 1, 0, 0, 1);
					}
					soundStartFlag = false;
				}

				traningTimerCountLayout.setExerciseMode(2);
				int ePosition = getCurrentPosition();

				float interval = Float.parseFloat(exerciseListData.get(ePosition).get_time_interval());
				int etype = exerciseListData.get(ePosition).get_etype();
				int eidx = exerciseListData.get(ePosition).get_eidx();

				int targetCount = exerciseListData.get(ePosition).get_challenge().get(roundNumber-1);
				
				if(LogUtil.DEBUG) { LogUtil.d(TAG, "onCompleteTraning::getInterval() - " + traningTimerCountLayout.getInterval()); }

				timerSetting(interval, etype, traningTimerCountLayout.getCurrentCount(), targetCount, eidx);
				buttonSetting(etype);
				exerciseStart();
			} else {
				// End of an exercise: this exercise's running and rest times are added to the
				// program totals before saving or moving on.
				programTotalRunning += trainingTotalRunningTime;
				programTotalRest += trainingTotalRestTime;
				
				if (soundPlay == true) {
					mSoundPool.play(soundRest, 1, 1, 0, 0, 1);
				}

				exerciseStop();

				if(LogUtil.DEBUG) { LogUtil.d(TAG, "onCompleteTraning::pos - " + pos); }
				if(LogUtil.DEBUG) { LogUtil.d(TAG, "onCompleteTraning::exerciseListData.size() - " + exerciseListData.size()); }
                int position = getCurrentPosition();

				if(LogUtil.DEBUG) { LogUtil.d(TAG, "onCompleteTraning::position - " + position); }
				
				int eidx = exerciseListData.get(position).get_eidx();
				int pidx = exerciseListData.get(position).get_pidx();
				int midx = exerciseListData.get(position).get_midx();
				String exerciseTitle = exerciseListData.get(position).get_ename();
				String exerciseEngTitle = exerciseListData.get(position).get_ename_eng();
				String img_url = exerciseListData.get(position).get_img_url();
				int targetCount = exerciseListData.get(position).get_challenge().get(roundNumber-1);
				// The reported count is replaced by the target, doubled for left/right exercises,
				// e.g. target 12 of type L gives 24 counts for calories and the saved progress.
				currentCount = targetCount;

                String type_lr = exerciseListData.get(position).get_type_lr();
                if ( !TextUtils.isEmpty(type_lr) && !type_lr.equals("A") ) {
                    currentCount *= 2;
                }

				int etype = exerciseListData.get(position).get_etype();
                String calorie = exerciseListData.get(position).get_calorie();
                float _exerciseCalorie = !calorie.isEmpty() ? Float.valueOf(calorie) : 0.0f;
				float exercieTotalCal = _exerciseCalorie * currentCount;
                String totalCalorie = App.getStringFoolr(2, exercieTotalCal);
                // The formatted value is parsed back to a float and added to programCalorie, so
                // the program total sums the formatted per-exercise values.
                if ( !TextUtils.isEmpty(totalCalorie) ) {
                    programCalorie += Float.valueOf(totalCalorie);
                    if(LogUtil.DEBUG) { LogUtil.d(TAG, "onCompleteTraning::programCalorie - " + programCalorie); }
                }

				if(LogUtil.DEBUG) { LogUtil.d(TAG, "onCompleteTraning::currentCount = " + currentCount
						+ "//exerciseCalorie = " + calorie
                        + "//totalCalorie = " + totalCalorie); }

				// A single exercise (pidx 0) or the last list entry ends the round here, without a
				// next-exercise dialog.
				if(position + 1 == exerciseListData.size() || pidx == 0) {
					// 마지막 운동 저장
					exerciseSuccessSave(eidx, pidx, midx, exerciseTitle, exerciseEngTitle, img_url, targetCount, etype, trainingTotalRunningTime, trainingTotalRestTime, totalCalorie);
					return;
				}

				// Saved as 1, which points to the same index as 0.
				if(pos == 0) {
					pos = 1;
				}

				exerciseRoundExerciseCurrentCount(eidx, pidx, midx, exerciseTitle, exerciseEngTitle, img_url
						, currentCount, targetCount, completeCount, pos, etype, (int)programTotalRunning);

				// position + 1 is in range here because the check above returned when position is
				// the last index.
				String nextTitle = exerciseListData.get(position+1).get_ename();
				String nextEngTitle = exerciseListData.get(position+1).get_ename_eng();
				int nextEtype = exerciseListData.get(position+1).get_etype();
				int nextTarget = exerciseListData.get(position+1).get_challenge().get(roundNumber-1);

				// When the next exercise has no target this round, the scan goes further; if all
				// remaining entries have target 0 the round ends, otherwise restNextPos names the
				// found entry and the dialog shows that exercise.
				if(nextTarget == 0) {
					int setPos = pos;
					DialogProgramSuccess mDialogSuccess;
					boolean lastflag = false;
					for(int i=position+1; i<exerciseListData.size(); i++) {
						if(exerciseListData.get(i).get_challenge().get(roundNumber-1) > 0) {
							lastflag = false;
							restNextPos = Integer.parseInt(exerciseListData.get(i).get_pos());
							break;
						}
						lastflag = true;
					}

					if(LogUtil.DEBUG) { LogUtil.d(TAG, "onCompleteTraning::restNextPos - " + restNextPos); }

					if(lastflag) {
						exerciseSuccessSave(eidx, pidx, midx, exerciseTitle, exerciseEngTitle, img_url, targetCount, etype, trainingTotalRunningTime, trainingTotalRestTime, totalCalorie);
						return;
					}
					// restNextPos is 1-based, hence the -1 to read the list.
					nextTitle = exerciseListData.get(restNextPos-1).get_ename();
					nextEngTitle = exerciseListData.get(restNextPos-1).get_ename_eng();
					nextEtype = exerciseListData.get(restNextPos-1).get_etype();
					nextTarget = exerciseListData.get(restNextPos-1).get_challenge().get(roundNumber-1);

					mDialogSuccess = new DialogProgramSuccess(context, exerciseTitle, roundNumber, nextTitle, nextEngTitle, nextTarget, programTotalRunning, programTotalRest, handler, 0, nextEtype, setPos, 1, String.valueOf(programCalorie));
					mDialogSuccess.show();
				} else {
					DialogProgramSuccess mDialogSuccess;
					// The next exercise has a target, so the dialog is built for it with the
					// current pos; EXERCISE_NEXT then advances pos by one.
					mDialogSuccess = new DialogProgramSuccess(context, exerciseTitle, roundNumber, nextTitle, nextEngTitle, nextTarget, programTotalRunning, programTotalRest, handler, 0, nextEtype, pos, 0, String.valueOf(programCalorie));
					mDialogSuccess.show();
				}
			}
		}

		@Override
		public void onCompleteLeftOrRight() {
			traningTimerCountLayout.setExerciseMode(1);
			readyTimerSetting();
			exerciseStart();
		}
	};

	/**
	 * Held so that showLevelUpData can dismiss the previous dialog before showing a new one.
	 */
	private LevelUpDialogFragment levelUpDialogFragment;

//--------------------------------------
// STEP 01.Handler
//--------------------------------------	
	public CallBackHandler handler = new CallBackHandler(this);
	
	/**
	 * Static with a WeakReference, so queued messages do not keep a destroyed activity alive; a
	 * message that arrives after the activity has been collected is dropped.
	 */
	public static class CallBackHandler extends Handler {
		private final WeakReference<DT2TimerActivity> main;
		private CallBackHandler(DT2TimerActivity activity) {
			main = new WeakReference<>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(BuildConfig.LOGING) { LogUtil.d(TAG, "handleMessage::" + msg.what); }
			
			DT2TimerActivity activity = main.get();
			final int what = msg.what;
			
			if(activity == null) {
				if(BuildConfig.LOGING) { LogUtil.d(TAG, "handleMessage::activity is null!!!"); }
				return;
			}
			
			switch(what) {
			case IntervalDialog.MSG_INTERVAL_SELECTED:
				// msg.obj carries the chosen seconds as a Float; e.g. 7.5 becomes 7500 ms, and as
				// a ready target 7 whole seconds.
				float interval = (float)msg.obj;
				if(LogUtil.DEBUG) { LogUtil.d(TAG, "handleMessage::msg.interval - " + interval); }
				if(LogUtil.DEBUG) { LogUtil.d(TAG, "handleMessage::msg.interval * 1000 - " + interval * 1000); }
				boolean mAlreadyInputFlag = false;
				int iInterval = (int) (interval * 1000);
				int position = activity.getCurrentPosition();

				// After play has been pressed, a mode other than ready switches to the ready phase
				// and reloads it, a running ready phase just restarts its count, and the timer
				// starts again either way.
				if(activity.intervalFlag) {
					if (activity.traningTimerCountLayout.getExerciseMode() != 1) {
						activity.traningTimerCountLayout.setExerciseMode(1);
						activity.traningTimerCountLayout.setInterval(iInterval);
						activity.readyTimerSetting();
						mAlreadyInputFlag = true;
					} else {
						activity.traningTimerCountLayout.setReadyCurrentCount(0);
						activity.traningTimerCountLayout.setTargetCount(iInterval / 1000);
					}
					activity.exerciseStart();
				} else {
					if (activity.traningTimerCountLayout.getExerciseMode() == 1) {
						activity.traningTimerCountLayout.setReadyCurrentCount(0);
						activity.traningTimerCountLayout.setTargetCount(iInterval / 1000);
					}
				}

				// The value is saved for this eidx, and timerSetting later prefers it over the
				// list interval; mAlreadyInputFlag is true only when the mode was switched above.
				AppDBExerciseInfo.getInstance(activity).insertTimeInterval(activity.exerciseListData.get(position).get_eidx()
						, String.valueOf(interval), mAlreadyInputFlag);

				if(LogUtil.DEBUG) { LogUtil.d(TAG, "handleMessage::intervalFlag - " + activity.intervalFlag); }
				if(LogUtil.DEBUG) { LogUtil.d(TAG, "handleMessage::getExerciseMode() - " + activity.traningTimerCountLayout.getExerciseMode()); }
				break;
			case IntervalDialog.MSG_INTERVAL_CANCEL:
				// Restarts the timer that the interval button stopped, but only once play has been
				// pressed before.
				if(activity.intervalFlag) {
					activity.exerciseStart();
				}
				break;
			case EXERCISE_NEXT:
				// Advances one position and starts the next exercise through its ready countdown.
				activity.pos ++; 
				activity.exercisePauseOnButton.setBackgroundResource(R.drawable.selector_btn_play);
				activity.playText.setText(activity.getString(R.string.timer_start));
				activity.startExercise();
				activity.exercisePauseAndStart();
				break;
			case EXERCISE_CANCEL:
				activity.exercisePauseOnButton.setBackgroundResource(R.drawable.selector_btn_play);
				activity.playText.setText(activity.getString(R.string.timer_start));
				break;
			// 현재 동작 재시작
			case EXERCISE_REDO:
				// Restarts the round from its first position with the program totals cleared, on
				// the first side and in the ready phase.
				activity.pos = 0;
				activity.programTotalRunning = 0l;
				activity.programTotalRest = 0l;
				activity.programCalorie = 0.0f;
				activity.exercisePauseOnButton.setBackgroundResource(R.drawable.selector_btn_play);
				activity.playText.setText(activity.getString(R.string.timer_start));
				activity.traningTimerCountLayout.setExerciseMode(1);
				activity.traningTimerCountLayout.setStep(0);
				activity.startExercise();
				activity.exercisePauseAndStart();
				break;
			case EXERCISE_REST_NEXT:
				// Jumps to the exercise found by onCompleteTraning, skipping the entries with
				// target 0 between.
				activity.pos = activity.restNextPos;
				activity.exercisePauseOnButton.setBackgroundResource(R.drawable.selector_btn_play);
				activity.playText.setText(activity.getString(R.string.timer_start));
				activity.traningTimerCountLayout.setExerciseMode(1);
				activity.startExercise();
				activity.exercisePauseAndStart();
				break;
			case EXERCISE_SUCCESS:
				// Both success codes close the screen.
				activity.finish();
			    break;
			case EXERCISE_BASIC_SUCCESS:
				activity.finish();
				break;
			case EXERCISE_TYPE_START_TEXT:
				if(LogUtil.DEBUG) { LogUtil.d(TAG, "EXERCISE_TYPE_START_TEXT::traningTimerCountLayout.isReadyRunning() - " + activity.traningTimerCountLayout.isReadyRunning()); }
				// The sub text is shown only while the ready countdown is still running, since
				// this message can arrive after it has stopped.
				if(activity.traningTimerCountLayout.isReadyRunning()) {
					activity.showSubText(Integer.valueOf(msg.arg1));
				}
				break;
			case EXERCISE_READY_FIRST_SOUND : {
				// Posted 2000 ms after a side cue by exerciseStart; plays the ready sound if the
				// speaker is still on.
				if(activity.soundPlay == true) {
					activity.mSoundPool.play(activity.soundReady, 1, 1, 0, 0, 1);
				}
			} break;
			}
			// Handler's own handleMessage does nothing, so this only keeps the base call after
			// each case.
			super.handleMessage(msg);

		}
	}

}
