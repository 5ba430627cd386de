/*
 * Shows a 30-round challenge grid for a single exercise (pidx 0) or a program (pidx above 0), and
 * lets the user run, rest or reset rounds. onCreate reads the intent extras, creates the presenter
 * and then builds the views in that order. Each onResume asks the presenter for the round list,
 * and the response callbacks refill ExerciseChallengeAdapter. Grid taps are gated by completeCount
 * and by a day check against the local database, then sent through the static CallBackHandler.
 * That handler either opens the timer screen or records a rest round through the presenter, and a
 * successful insert triggers a fresh list request. zzimIdx holds the bookmark state, and a
 * shared-preferences timestamp limits the login prompt for non-normal users to once a day.
 */
package com.zz.dev.team.activity.challenge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.adapter.ExerciseChallengeAdapter;
import com.zz.dev.team.data.BadgeImageData;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.ExerciseListData;
import com.zz.dev.team.data.ExerciseNumberData;
import com.zz.dev.team.data.LevelUpData;
import com.zz.dev.team.db.DT2AppDB;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.Dialog30ChallengeSuccessLogin;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.ui.ActionDescriptionDialog;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.LogUtil;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Acts as the view half of a presenter pair: the presenter calls back into the response, spinner,
 * error and bookmark methods below.
 */
public class DT2Challenge30Activity extends AppCompatActivity implements DT2Challenge30ActivityView, View.OnClickListener {
	public static final String TAG = "DT2Challenge30Activity";

	/**지속적으로 사용되는 데이터에 대한 키*/
	public static final String KEY_INT_EIDX = "EIDX";
	/**
	 * Only EIDX, PIDX, MIDX, ENAME, PNAME, EXERCISE_IMG_URL and CHALLENGE_TEXT are read from the
	 * starting intent; COMPLETE_COUNT and CHALLENGE_TEXT are also forwarded to the timer screen.
	 */
	public static final String KEY_INT_PIDX = "PIDX";
	public static final String KEY_INT_MIDX = "MIDX";
	public static final String KEY_INT_COMPLETE_COUNT = "COMPLETE_COUNT";
	public static final String KEY_STR_ENAME = "ENAME";
	public static final String KEY_STR_PNAME = "PNAME";
	public static final String KEY_STR_EXERCISE_IMG_URL = "EXERCISE_IMG_URL";
	public static final String KEY_INT_CHALLENGE_COUNT = "CHALLENGE_COUNT";
	public static final String KEY_STR_CHALLENGE_TEXT = "CHALLENGE_TEXT";
	public static final String KEY_STR_BADGE_ADD = "BADGE_ADD";

	private final int AQUERY_RESPONSE_SUCCESS = 0;

	private AdlibManager adlibManager;

	/**Activity시작시 전달받은 데이터*/
	private int eidx;
	/**
	 * Zero selects single-exercise mode, and any positive value selects program mode for the
	 * title, the list request, the reset and the rest log record.
	 */
	private int pidx;
	private int midx;
	private String ename;
	private String pname;
	private String img_url;
	private String mov_url;
	/**
	 * Number of completed rounds. A grid position counts as reachable when it is at or below this
	 * value, so index completeCount is the next round to play.
	 */
	private int completeCount;
	/**
	 * Comma-separated per-round status string from the latest list response; getCompleteCount
	 * splits it, and it is passed on to the timer screen and to every rest insert.
	 */
	private String challengeDay;
	/**
	 * Six slots mapped to exercise1Text to exercise6Text in initView, so
	 * programExerciseTextSetting can label at most six exercises.
	 */
	private TextView[] arrayTextView = new TextView[6];

	private DT2Challenge30ActivityPresenter presenter;

	/**
	 * Base context used for string lookups and for starting activities, which is why those starts
	 * add FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context context = null;

	//챌린지 설명 텍스트
	private String challengeText = "N";

	private View adView = null;

	/**종목 Exercise List 셋*/
	private ArrayList<ExerciseListData> exerciseListData = new ArrayList<ExerciseListData>();
	/**Round별 Exercise List 셋*/
	private ArrayList<ExerciseNumberData> exerciseNumberDataList = new ArrayList<ExerciseNumberData>();
	/**뱃지 셋*/
	private ArrayList<BadgeImageData> arrayBadgeImage = new ArrayList<BadgeImageData>();
	/* 운동종목 기록하기 */
	private DT2ExerciseLogData tempServerData = new DT2ExerciseLogData();

	/* 북마크버튼 */
	private Button bookmarkButton;
	/* 운동설명 다이얼로그 */
	private ActionDescriptionDialog actionDescriptionDialog;
	/* 하단 공유버튼 */
	private Button shareButton;
	/* 30 챌린지 주차별로 관리할 버튼 */
	private Button challengeResetButton;
	private Button challengeHowButton;

	/**단수형 운동이름 텍스트*/
	private TextView textViewExerciseTitle;
	/**복수형 운동이름 레이아웃*/
	private LinearLayout exerciseNameLayout;
	/**복수형 운동이름 텍스트*/
	private TextView exercise1Text;
	private TextView exercise2Text;
	private TextView exercise3Text;
	private TextView exercise4Text;
	private TextView exercise5Text;
	private TextView exercise6Text;

	/**6개 운동 리스트*/
	private LinearLayout exercise1Layout;
	private LinearLayout exercise2Layout;
	private LinearLayout exercise3Layout;
	private LinearLayout exercise4Layout;
	private LinearLayout exercise5Layout;
	private LinearLayout exercise6Layout;

	/**30개의 운동 기록을 표시하는 그리드뷰*/
	private GridView exerciseThirtyGrid;
	/**GridView 전용 Adapter*/
	private ExerciseChallengeAdapter challengeAdapter;
	/**상단 앱바 메뉴(북마크, 공유버튼)*/
	private Menu menuItem;

	/**
	 * Zero-based index last written by CallBackHandler: a grid round for taps, or an exercise
	 * index for description requests.
	 */
	private int position;

	/**
	 * Bookmark id from the presenter; zero means not bookmarked, and the bookmark menu item then
	 * registers instead of deleting.
	 */
	private int zzimIdx = 0;

	/**그리드뷰 클릭 및 운동설명 메시지 처리 핸들러*/
	public CallBackHandler handler = new CallBackHandler(this);

	/**
	 * @title : onCreate
	 * @brief : 생성
	 * @param : Bundle savedInstanceState
	 * @return: void
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order below matters: initView builds the adapter from eidx, pidx, midx and context,
		// so the intent data must be read first, and findViewById needs the layout already set.
		super.onCreate(savedInstanceState);

		//Activity 지속적으로 사용되는 데이터 초기화
		initDefaultData();

		// Must precede initView, whose findViewById calls look up views in this layout.
		setContentView(R.layout.activity_dt2_challenge30);

		//Presenter 초기화
		initPresenter();

		// Runs after the presenter exists and after initDefaultData has filled pidx, pname and
		// ename, which choose the toolbar title.
		initView();
	}

	@Override
	protected void onResume() {
		// Forwards the lifecycle to the ad manager only when ads are built in and initView created
		// it.
		if (BuildConfig.ADLIB) {
			if (adlibManager != null) {
				adlibManager.onResume(this);
			}
		}

		super.onResume();

		//권한체크 _ 노티잉체크
		if (App.checkPermissionNStartGuideActivity(this) == false){
			return;
		}

		//운동의 설명 페이지 구동중이면 Return 함
		if(actionDescriptionDialog != null && actionDescriptionDialog.isShowing()) {}
		else {
			//운동목록 리스트 서버에 요청
			if (pidx == 0)
				presenter.requestExerciseListApiQuery(midx, eidx);
			else
				presenter.requestProgram30List(pidx);

			//로그인한 사용자가 아니면서, 마지막 팝업 후 하루가 지났을 경우에만 다이얼로그 출력
			if (!App.getUserData().isUserTypeNormal() && checkLoginPopup()) {
				// Shown only when the user is not a normal account and checkLoginPopup finds no
				// stored close time, an unparsable one, or one at least a day old.
				challengeLoginRequestDialog();
			}
		}
	}

	@Override
	protected void onPause() {
		if (BuildConfig.ADLIB) {
			if (adlibManager != null) {
				adlibManager.onPause(this);
			}
		}

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (BuildConfig.ADLIB) {
			if (adlibManager != null) {
				adlibManager.onDestroy(this);
			}
		}

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.challenge30, menu);
		// Kept so setZzimIdx can switch the icon of item 0; that method relies on this menu having
		// been created first.
		menuItem = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id){
			case android.R.id.home:
				finish();
				return true;
			case R.id.bookmark_button:
				// zzimIdx 0 means no bookmark yet, so a new one is registered; any other value is
				// the id handed to the delete request.
				if(zzimIdx == 0) {
					presenter.requestMyExerciseReg(eidx, pidx);
				} else {
					presenter.requestMyExerciseDelete(zzimIdx);
				}
				return true;
			case R.id.share_button:
				share();
				return true;
			default:
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void initDefaultData() {
		// Taken before setContentView and before initView, which passes it to the adapter.
		context = getBaseContext();

		//데이터 수신
		Intent intent = getIntent();
		if(intent != null) {
			// Missing integer extras default to 0, so an intent without PIDX opens single-exercise
			// mode.
			this.eidx = intent.getIntExtra(KEY_INT_EIDX, 0);
			this.pidx = intent.getIntExtra(KEY_INT_PIDX, 0);
			this.midx = intent.getIntExtra(KEY_INT_MIDX, 0);
			this.ename = intent.getStringExtra(KEY_STR_ENAME);
			this.pname = intent.getStringExtra(KEY_STR_PNAME);
			this.img_url = intent.getStringExtra(KEY_STR_EXERCISE_IMG_URL);
			// Replaces the "N" field default, with null when the extra is absent, and the result
			// is forwarded unchanged to the timer screen.
			this.challengeText = intent.getStringExtra(KEY_STR_CHALLENGE_TEXT);

		}

		if (BuildConfig.LOGING) LogUtil.d(TAG, "initDefaultData::eidx - " + eidx);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "initDefaultData::pidx - " + pidx);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "initDefaultData::midx - " + midx);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "initDefaultData::ename - " + ename);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "initDefaultData::pname - " + pname);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "initDefaultData::img_url - " + img_url);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "initDefaultData::mov_url - " + mov_url);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "initDefaultData::completeCount - " + completeCount);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "initDefaultData::challengeText - " + challengeText);
	}

	/**
	 * @title : initPresenter
	 * @brief : Presenter 생성
	 * @return: void
	 */
	@Override
	public void initPresenter() {
		// The activity is passed both as the context and as the view the presenter reports back
		// to.
		presenter = new DT2Challenge30ActivityPresenter(this, this);
	}

	/**
	 * @title : initView
	 * @brief : 화면 구성요소 생성
	 * @return: void
	 */
	@Override
	public void initView() {
		textViewExerciseTitle = (TextView) findViewById(R.id.exercise_name);

		// 액션바 설정
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);

			// Program mode titles both the header text and the toolbar with the program name, and
			// exercise mode uses the exercise name.
			if(pidx > 0) {
				textViewExerciseTitle.setText(pname);
				actionBar.setTitle(pname);
			} else {
				textViewExerciseTitle.setText(ename);
				actionBar.setTitle(ename);
			}
		}

		//운동목록출력 레이아웃 초기화작업
		exerciseNameLayout = (LinearLayout) findViewById(R.id.exercise_name_layout);
		// Stays hidden for single exercises; only programExerciseTextSetting, called from the
		// program response, makes it visible.
		exerciseNameLayout.setVisibility(View.GONE);

		//운동이름 텍스트 초기화
		exercise1Text = (TextView) findViewById(R.id.exercise1_text);
		exercise2Text = (TextView) findViewById(R.id.exercise2_text);
		exercise3Text = (TextView) findViewById(R.id.exercise3_text);
		exercise4Text = (TextView) findViewById(R.id.exercise4_text);
		exercise5Text = (TextView) findViewById(R.id.exercise5_text);
		exercise6Text = (TextView) findViewById(R.id.exercise6_text);

		// Index order matches exercise order, so exerciseListData element i is labelled in
		// arrayTextView[i].
		arrayTextView[0] = exercise1Text;
		arrayTextView[1] = exercise2Text;
		arrayTextView[2] = exercise3Text;
		arrayTextView[3] = exercise4Text;
		arrayTextView[4] = exercise5Text;
		arrayTextView[5] = exercise6Text;

		//프로그램일 경우 세부운동 6개 텍스트 변경
		exercise1Layout = (LinearLayout) findViewById(R.id.exercise1_layout);
		exercise2Layout = (LinearLayout) findViewById(R.id.exercise2_layout);
		exercise3Layout = (LinearLayout) findViewById(R.id.exercise3_layout);
		exercise4Layout = (LinearLayout) findViewById(R.id.exercise4_layout);
		exercise5Layout = (LinearLayout) findViewById(R.id.exercise5_layout);
		exercise6Layout = (LinearLayout) findViewById(R.id.exercise6_layout);

		exerciseThirtyGrid = (GridView)findViewById(R.id.exercise_thirty_grid);

		//30 챌린지 현황 BUTTON 리스너 설정
		challengeHowButton = (Button) findViewById(R.id.challenge_how_button);
		challengeHowButton.setOnClickListener(this);
		//30 챌린지 RESET BUTTON 리스너 설정
		challengeResetButton = (Button) findViewById(R.id.challenge_reset_button);
		challengeResetButton.setOnClickListener(this);

		//GridView 운동종목별 Adapter Set
		challengeAdapter = new ExerciseChallengeAdapter(
										context
										, exerciseNumberDataList
										, handler
										, eidx
										, pidx
										, midx);

		// At this point completeCount is still 0 and the list is empty; both are replaced when a
		// list response arrives.
		challengeAdapter.setCompleteCount(completeCount);
		exerciseThirtyGrid.setAdapter(challengeAdapter);

		//Grid View Click시 이벤트 처리
		exerciseThirtyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (LogUtil.DEBUG) {
					LogUtil.d(TAG, "setOnItemClickListener::completeCount = " + completeCount);
				}

				if (LogUtil.DEBUG) {
					LogUtil.d(TAG, "setOnItemClickListener::position = " + arg2);
				}

				//현재운동 이하 클릭시
				if(arg2 <= completeCount) {
					// Grid positions are zero-based while rounds are one-based. With completeCount
					// 3, positions 0 to 3 pass the first check, and tapping position 3 asks
					// whether round 4 may be done today.
					boolean doIt = isPossibleExerciseInToday(arg2 + 1);

					if(doIt == true) {
						// Routed through the handler so taps use the same EXERCISE_GRIDVIEW_CLICK
						// path as the adapter, which also holds this handler.
						Message msg = handler.obtainMessage();
						msg.what = EXERCISE_GRIDVIEW_CLICK;
						msg.arg1 = arg2;
						handler.sendMessage(msg);
					} else {
						final AlertDialog.Builder dlg = new AlertDialog.Builder(DT2Challenge30Activity.this);
						dlg.setPositiveButton(context.getString(R.string.challenge_ok2), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						dlg.setMessage(context.getString(R.string.challenge_alert_impossible));
						dlg.show();
					}
				}
				//현재운동보다 클릭되면
				else {
					final AlertDialog.Builder dlg = new AlertDialog.Builder(DT2Challenge30Activity.this);
					dlg.setPositiveButton(context.getString(R.string.challenge_ok2), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					// Builds the message from the one-based round number: tapping position 5 shows
					// "6" followed by the challenge_alert text.
					dlg.setMessage(String.format("%d%s", (arg2+1), context.getString(R.string.challenge_alert)));
					dlg.show();
				}
            }

        });

		if(BuildConfig.ADLIB) {
			/*** ### 애드립 광고 시작 ###*/
			if (BuildConfig.ADLIB) {
				// Ads are set up only when built in; the manager shows them in the layout_adview
				// container.
				adlibManager = new AdlibManager(App.ADLIB_API_KEY);
			} else {
				adlibManager = new AdlibManager("");
			}

			adlibManager.onCreate(this);

			adlibManager.setAdsContainer(R.id.layout_adview);
			/*** ### 애드립 광고 종료 ###*/
		}
	}

	/**
	 * Message codes for CallBackHandler: 100 opens an exercise's description video and 101 handles
	 * a grid round tap.
	 */
	public static final int EXERCISE_ACTION_DESCRIPTION = 100;
	public static final int EXERCISE_GRIDVIEW_CLICK = 101;
	/**
	 * @title : CallBackHandler
	 * @brief : 운동설명 및 그리드뷰 클릭 메시지 처리
	 */
	public static class CallBackHandler extends Handler{
		/**
		 * Holds the activity weakly so queued messages do not keep a finished activity alive;
		 * messages that arrive after it is collected are dropped below.
		 */
		private final WeakReference<DT2Challenge30Activity> main;
		/**
		 * Private, so only the field initializer in the activity can create it.
		 */
		private CallBackHandler(DT2Challenge30Activity act){ main = new WeakReference <DT2Challenge30Activity>(act);}

		public void handleMessage(Message msg){
			if (BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::" + msg.what);

			DT2Challenge30Activity mainActivity = main.get();

			if(mainActivity == null) {
				if (BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::activity is null!!!");
				return;
			}

			switch(msg.what){
				//운동의 설명 동영상 표시
				case EXERCISE_ACTION_DESCRIPTION:
					// The sender puts the exercise index in obj as an Integer. It picks the name
					// and video URL from exerciseListData, so the index must be below that list's
					// size.
					mainActivity.position = (Integer)msg.obj;

					Intent intent = new Intent(mainActivity, ActionDescriptionActivity.class);
					intent.putExtra("EXERCISE_NAME", mainActivity.exerciseListData.get(mainActivity.position).get_ename());
					intent.putExtra("MOVIE_URL", mainActivity.exerciseListData.get(mainActivity.position).get_mov_url());
					mainActivity.startActivity(intent);
					break;
				case EXERCISE_GRIDVIEW_CLICK:
					// arg1 holds the zero-based grid position set by the item click listener.
					mainActivity.position = msg.arg1;

					//모든 운동의 해당 회차 횟수가 0이면 휴식
					boolean isRestText = true;
					// A round counts as rest only when every exercise's count at that index is
					// zero. For example, counts 0 and 0 give the rest dialog, while 0 and 12 open
					// the timer; an empty exercise list also counts as rest.
					for(int i = 0; i < mainActivity.exerciseListData.size(); i++) {
						if (mainActivity.exerciseListData.get(i).challenge.get(mainActivity.position) > 0) {
							isRestText = false;
							break;
						}
					}

					//현재 클릭한 운동이 휴식운동일 경우 처리방법
					if(isRestText == true) {
						final AlertDialog.Builder dlg = new AlertDialog.Builder(mainActivity);
						dlg.setPositiveButton(mainActivity.getString(R.string.challenge_ok2), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DT2Challenge30Activity mainActivity = main.get();
								// Confirming the rest dialog records the round as completed, using
								// the one-based number, e.g. position 4 is logged as round 5.
								mainActivity.restSuccess(mainActivity.position+1);
							}
						});
						dlg.setMessage(mainActivity.getString(R.string.challenge_rest_text));
						dlg.show();
					}
					else {
						//운동의 운동종목 화면
						mainActivity.startExerciseTimerActivity(mainActivity.position);
					}
					break;
				default:
					break;
			}

			// Passes the message on to the base Handler after the switch has handled it.
			super.handleMessage(msg);
		}
	}

	////////////////////////////////////////////////////
	//View Interface Implements

	@Override
	public void logoutProcess() {
		// 로그아웃 알림
		DefaultAlertDialog.show(this,
                getString(R.string.comm_alert_title),
                getString(R.string.alert_msg_23),
                getString(R.string.comm_confirm),
                new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The logout happens only when the user confirms the dialog.
						App.logout(DT2Challenge30Activity.this);
					}
                });
	}
	@Override
	public void errorProcess(int arg1, int arg2, Object obj) {
		// A null obj produces only this log line, with no dialog shown to the user.
		if (LogUtil.DEBUG) LogUtil.d(TAG, "errorProcess::arg1 = " + arg1 + "//arg2 = " + arg2 + "//" + obj);

		//에러 메시지 출력
		if (obj != null) {
			// The error object's string form becomes the dialog message.
			String sError = String.valueOf(obj);

			AlertDialog.Builder builder = new AlertDialog.Builder(DT2Challenge30Activity.this);
			builder.setMessage(sError);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
		}
	}
	@Override
	public void showSpinner(boolean isShow) {
		// Delegates to the shared LoadingDialog, which either shows or hides based on isShow.
		LoadingDialog.show(this, isShow);
	}
	@Override
	public void hideSpinner() {
		LoadingDialog.hide();
	}
	@Override
	public void responseExerciseListApiQuery(String challengeDay, int completeCount, ArrayList<ExerciseListData> exerciseListData, ArrayList<ExerciseNumberData> exerciseNumberDataList, ArrayList<BadgeImageData> arrayBadgeImage) {
		// The fields take the new lists before getCompleteCount runs, because that method writes
		// round statuses into the elements of exerciseNumberDataList.
		this.exerciseListData = exerciseListData;
		this.exerciseNumberDataList = exerciseNumberDataList;
		this.arrayBadgeImage = arrayBadgeImage;

		//운동 목록 갯수만큼 루프를 돌며 처리 기능 수행
		getCompleteCount(challengeDay, completeCount);

		// The adapter keeps its own list, so the new rows are copied in through clear and addAll
		// rather than by assigning the field.
		challengeAdapter.clear();
		challengeAdapter.addAll(exerciseNumberDataList);
		challengeAdapter.setCompleteCount(completeCount);
		// Six grid rows share the grid's measured height; a 1200 px grid gives 200 px rows, and an
		// unmeasured grid gives 0.
		challengeAdapter.setRowHeight(exerciseThirtyGrid.getMeasuredHeight() / 6);
		challengeAdapter.notifyDataSetChanged();

		badgeFlagSave();
		badgeIssue();
	}
	@Override
	public void responseProgram30List(String challengeDay, int completeCount, ArrayList<ExerciseListData> exerciseListData, ArrayList<ExerciseNumberData> exerciseNumberDataList,ArrayList<BadgeImageData> arrayBadgeImage) {
		// Same refresh as the single-exercise response, with program exercise labels added at the
		// end.
		this.exerciseListData = exerciseListData;
		this.exerciseNumberDataList = exerciseNumberDataList;
		this.arrayBadgeImage = arrayBadgeImage;

		//운동 목록 갯수만큼 루프를 돌며 처리 기능 수행
		//Adapter에 적용할 데이터 생성
		getCompleteCount(challengeDay, completeCount);

		//Adapter에 변경된 데이터 적용
		challengeAdapter.clear();
		challengeAdapter.addAll(exerciseNumberDataList);
		challengeAdapter.setCompleteCount(completeCount);
		challengeAdapter.setRowHeight(exerciseThirtyGrid.getMeasuredHeight() / 6);
		challengeAdapter.notifyDataSetChanged();

		badgeFlagSave();
		badgeIssue();

		//프로그램의 운동갯수에 따라 텍스트 출력을 다르게 설정
		programExerciseTextSetting(exerciseListData.size());
	}

	@Override
	public void setZzimIdx(int zzimIdx) {
		// A positive id shows the filled bookmark icon and zero shows the empty one. menuItem must
		// already be set by onCreateOptionsMenu.
		this.zzimIdx = zzimIdx;

		//해당운동이 즐겨찾기 되어 있는지 유무에 따른 이미지 처리
		if(zzimIdx > 0) {
			menuItem.getItem(0).setIcon(R.drawable.top_btn_bookmark_on);
		} else {
			menuItem.getItem(0).setIcon(R.drawable.top_btn_bookmark_off);
		}
	}

	/**
	 * @title : serverDBInsertSuccess
	 * @brief : 운동완료 정보 서버전송 성공
	 * @param : int level_up , String nextLevelText
	 * @return: void
	 */
	@Override
	public void serverDBInsertSuccess(int level_up, String nextLevelText) {
		// Reached after a rest insert from restSuccess; the list is requested again so the grid
		// and completeCount include the new round.
		if (LogUtil.DEBUG) LogUtil.d(TAG, "serverDBInsertSuccess::서버에 운동 완료 정보 전송 성공");

		//운동 목록 갯수에 맞게 서버에 요청
		if(pidx == 0)
			presenter.requestExerciseListApiQuery(midx, eidx);
		else
			presenter.requestProgram30List(pidx);

		//운동완료 후 레벨에 따른 처리
		if(level_up > 0) {
			// tempServerData still holds the record built by restSuccess, so the dialog shows the
			// exercise or program name that was just logged.
			new Dialog30ChallengeSuccessLogin(this, tempServerData.get_name(), level_up, nextLevelText, eidx, pidx, midx).show();
		}

	}

	/**
	 * @title : serverDBInsertFail
	 * @brief : 운동완료 정보 서버전송 실패
	 * @return: void
	 */
	@Override
	public void serverDBInsertFail() {
		// Failure is only logged, so the grid keeps its previous state.
		if (LogUtil.DEBUG) LogUtil.d(TAG, "serverDBInsertFail::서버에 운동 완료 정보 전송 실패");
	}

	/**
	 * @title : showLevelUpData
	 * @brief : 레벨업 정보 로그 출력
	 * @param : LevelUpData levelUpData
	 * @return: void
	 */
	@Override
	public void showLevelUpData(LevelUpData levelUpData) {
		if (LogUtil.DEBUG) LogUtil.d(TAG, "showLevelUpData::" + levelUpData.toString());
	}

	@Override
	public void onClick(View v) {
		// Compares against the stored button references; clicks from any other view are ignored.
		if(v.equals(challengeHowButton)) {
			//챌린지 방법 버튼 클릭시..
			challengeExplain();
		} else if(v.equals(challengeResetButton)) {
			challengeReset();
		}

	}

	/**
	 * @title : getCompleteCount
	 * @brief : 운동목록 갯수만큼 루프를 돌며 처리 기능 수행
	 * @param : String challengeDay , int completeCount
	 * @return: void
	 */
	private void getCompleteCount(String challengeDay, int completeCount) {
		// Stored for later grid taps, timer launches and rest inserts.
		this.challengeDay = challengeDay;
		this.completeCount = completeCount;

		if(!TextUtils.isEmpty(challengeDay)) {
			//문자열에 운동 데이터 담기
			String[] roundText = challengeDay.split(",");
			if(roundText != null) {
				for (int z = 0, len = roundText.length; z < len; z++) {
					exerciseNumberDataList.get(z).setRecentRoundStatus(roundText[z]);
				}
			}
		}
	}

	/*
	 * 특정 운동분류 경과일 수에 따른 처리방법 구문
	 */
	public boolean isPossibleExerciseInToday(int doChallenge) {
		// Today's date from DateUtil, parsed to an int, is the key for both database queries.
		boolean isPossible = false;
		int day = Integer.parseInt(DateUtil.getDate());

		// Latest completed round recorded on a day other than today.
		int lastStepYesterday = Integer.parseInt(DT2AppDB.getInstance(this).read(new DT2AppDB.DBProcess<Integer>() {
			public Integer process(DT2AppDB db) {
				return db.getCompletedLastStepNotToday(eidx, pidx, day);
			}
		}).toString());

		if (LogUtil.DEBUG) LogUtil.d(TAG, "isPossibleExerciseInToday::doChallenge = //previous = " + lastStepYesterday);

		//오늘을 제외한 최신의 스텝 카운트가 도전할 카운트보다 이상이면 무조건 가능
		if(lastStepYesterday >= doChallenge) {
			isPossible = true;
			return isPossible;
		} else {
			// Latest completed round recorded today, used only when the tapped round is beyond the
			// earlier progress.
			int lastToday = Integer.parseInt(DT2AppDB.getInstance(this).read(new DT2AppDB.DBProcess<Integer>() {
				public Integer process(DT2AppDB db) {
					return db.getCompletedLastStepToday(eidx, pidx, day);
				}
			}).toString());

			if(LogUtil.DEBUG) LogUtil.d(TAG, "isPossibleExerciseInToday::today = " + lastToday);

			//오늘 날짜가 없는 상태면 무조건 가능
			if(lastToday <= 0) {
				isPossible = true;
				return isPossible;
			} else {
				//오늘날짜의 스텝 카운트가 어제 최신 스텝카운트 이하면 가능
				if(lastToday <= lastStepYesterday) {
					isPossible = true;
					return isPossible;
				} else {
					//오늘날짜의 스텝 카운트가 선택한 카운트보다 이상이면 가능
					return lastToday >= doChallenge;
				}
			}
		}
	}

	/**
	 * @title : programExerciseTextSetting
	 * @brief : 프로그램의 운동갯수에 따라 텍스트 출력을 다르게 설정
	 * @param : int count
	 * @return: void
	 */
	private void programExerciseTextSetting(int count) {
		// Hides all six rows first, so a shorter list after a longer one leaves no stale rows. For
		// example, count 3 shows rows 1 to 3, labelled with exercises 0 to 2.
		if (LogUtil.DEBUG) LogUtil.d(TAG, "programExerciseTextSetting::count - " + count);

		exercise1Layout.setVisibility(View.GONE);
		exercise2Layout.setVisibility(View.GONE);
		exercise3Layout.setVisibility(View.GONE);
		exercise4Layout.setVisibility(View.GONE);
		exercise5Layout.setVisibility(View.GONE);
		exercise6Layout.setVisibility(View.GONE);

		// 운동 갯수 텍스트 설정
		if(count > 0)
			exerciseNameLayout.setVisibility(View.VISIBLE);

		for(int i = 0; i < count; i++) {
			if(i == 0)
				exercise1Layout.setVisibility(View.VISIBLE);
			else if(i == 1)
				exercise2Layout.setVisibility(View.VISIBLE);
			else if(i == 2)
				exercise3Layout.setVisibility(View.VISIBLE);
			else if(i == 3)
				exercise4Layout.setVisibility(View.VISIBLE);
			else if(i == 4)
				exercise5Layout.setVisibility(View.VISIBLE);
			else if(i == 5)
				exercise6Layout.setVisibility(View.VISIBLE);

			arrayTextView[i].setText(exerciseListData.get(i).get_ename());
		}
	}

	/**
	 * Passes the zero-based round, the full exercise list and the current progress, so the timer
	 * screen works from the same state as this grid. The list is sent as a Serializable extra.
	 */
	private void startExerciseTimerActivity(int position) {
		Intent intent = new Intent(context, DT2TimerActivity.class);
		intent.putExtra("ROUND_NUMBER", position);
		intent.putExtra("EXERCISE_LIST", exerciseListData);
		intent.putExtra(KEY_INT_COMPLETE_COUNT, completeCount);
		intent.putExtra("TITLE_ENAME", ename);
		intent.putExtra("TITLE_PNAME", pname);
		intent.putExtra(KEY_STR_CHALLENGE_TEXT, challengeText);
		intent.putExtra("MODE", midx);
		intent.putExtra("CHALLENGE_DAY", challengeDay);
		startActivity(intent);
	}

	/**
	 * @title : restSuccess
	 * @brief : 휴식시간을 처리하고 성공시 그에 맞는 서버 전송 함수 처리
	 * @param : int position
	 * @return: void
	 */
	private void restSuccess(int position) {
		// position is already one-based here. Logs a rest as a completed round with zero running
		// time and zero calories.
		if (LogUtil.DEBUG) LogUtil.d(TAG, "mHandler::EXERCISE_REST::position - " + position);

		//값형식 할당
		tempServerData = null;
		tempServerData = new DT2ExerciseLogData();
		tempServerData.set_midx(midx);
		tempServerData.set_pidx(pidx);
		// In program mode the record carries eidx 0 and the program name; otherwise it carries the
		// exercise id and name.
		if(tempServerData.get_pidx() == 0) {
			tempServerData.set_eidx(eidx);
			tempServerData.set_name(ename);
		} else {
			tempServerData.set_eidx(0);
			tempServerData.set_name(pname);
		}
		tempServerData.set_now_challenge(position);
		tempServerData.set_running_time(0);
		tempServerData.set_accum_consume_cal(String.valueOf(0));
		tempServerData.set_reg_day(Integer.parseInt(DateUtil.getDate()));
		if (LogUtil.DEBUG) LogUtil.d(TAG, "restSuccess::data - " + tempServerData.toString());

		// Sends challengeDay with the record, and the presenter reports back through
		// serverDBInsertSuccess or serverDBInsertFail.
		presenter.requestExerciseDBInsert(tempServerData, challengeDay);
	}

	private void badgeFlagSave() {
	}

	private void badgeIssue() {
	}

	private void share() {
		// Notifies the server of the share before the chooser opens, whatever the user picks
		// afterwards.
		if (presenter != null) {
			presenter.requestShareApiQuery();
		}

		// Program mode shares the program name, and exercise mode shares the exercise name.
		String ename = pidx > 0 ? this.pname : this.ename;
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// The share text inserts the program's or exercise's name into the format string, followed
		// by the share URL on its own line.
		sendIntent.putExtra(Intent.EXTRA_TEXT, String.format(this.context.getString(R.string.side_navigation_layout_kakaotalk_share), ename)
				+ "\n" + this.context.getString(R.string.side_navigation_layout_kakaotalk_share_url));
		sendIntent.setType("text/plain");
		// FLAG_ACTIVITY_NEW_TASK is required because the chooser is started from the base context
		// rather than the activity.
		this.context.startActivity(Intent.createChooser(sendIntent, this.context.getString(R.string.side_navigation_layout_text_share)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	/**
	 * @title : 로그인 유도 팝업 재설정
	 * @brief : 마지막 팝업 닫기 후 하루가 지났으면 true
	 * @return: boolean
	 */
	private boolean checkLoginPopup() {
		// Returns true when no close time is stored, when parsing fails, or when at least 86,400
		// seconds have passed since the stored time; a gap of 86,340 seconds returns false.
		SharedPreferences pref = this.getSharedPreferences("HomeTraining", MODE_PRIVATE);
		String time = pref.getString("ChallengePopupCheckTime", "");
		if (time.isEmpty() == false) {
			// 현재 시간
			SimpleDateFormat formattter = new SimpleDateFormat("yyyyMMddHHmmss");
			String now = formattter.format(new Date());

			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
			// 팝업 체크 시간
			SimpleDateFormat formatterDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
			Date currnetTime = null;
			Date regTime = null;
			try {
				currnetTime = formatter.parse(now);
				regTime = formatterDate.parse(time);

				long gapTime = currnetTime.getTime() - regTime.getTime();
				long gapSec = gapTime / 1000;
				// One day in seconds, compared against the gap, which is also in seconds.
				long day = 24 * 60 * 60;
				if (BuildConfig.LOGING) LogUtil.d("startBanner::gapSec - " + gapSec);

				if (gapSec >= day) {
                	//1일이 지났을 경우 팝업 출력
					return true;

                }
			} catch (ParseException e) {
				if (BuildConfig.LOGING) e.printStackTrace();
				return true;
			}
			return false;
		}

		return true;
	}

	/**
	 * @title : challengeLoginRequestDialog
	 * @brief : 로그인 유도 다이얼로그
	 * @return: void
	 */
	private void challengeLoginRequestDialog() {
		// Not cancelable, so the user must choose one of the two buttons. Only Close stores a
		// timestamp, so choosing Login without signing in brings the prompt back on the next
		// resume.
		AlertDialog.Builder builder = new AlertDialog.Builder(DT2Challenge30Activity.this);
		builder.setMessage(getString(R.string.challenge_login_request2))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.comm_login), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// Opens the login screen in email-login mode; NEW_TASK is needed because
						// it is started from the base context.
						Intent i = new Intent(context, LoginJoinActivity.class);
						i.putExtra(LoginJoinActivity.INTENT_KEY_INT_MODE, LoginJoinActivity.INTENT_VALUE_EMAIL_LOGIN);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
					}
				}).setNegativeButton(getString(R.string.comm_close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				//체크시간 저장
				SharedPreferences pref = context.getSharedPreferences("HomeTraining", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// Uses the same pattern that checkLoginPopup parses, so the stored value can be
				// compared on later resumes.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
				String time = formatter.format(new Date());
				editor.putString("ChallengePopupCheckTime", time);
				editor.commit();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * @title : challengeExplain
	 * @brief : 챌린지 방법 버튼 클릭시..
	 * @return: void
	 */
	private void challengeExplain() {
		// Program mode shows a dialog over the whole exercise list and routes its messages through
		// the handler. Exercise mode opens the description screen for the first exercise.
		if (BuildConfig.LOGING) LogUtil.d(TAG, "challengeExplain()::call !!!");

		try {
			if(pidx > 0) {
				// Any open dialog is dismissed first, so only one is showing; while it is showing,
				// onResume skips the list request.
				if(actionDescriptionDialog != null)
					actionDescriptionDialog.dismiss();

				actionDescriptionDialog = new ActionDescriptionDialog(this
						, handler
						, exerciseListData);
				actionDescriptionDialog.show();
			} else {
				Intent intent = new Intent(this, ActionDescriptionActivity.class);
				intent.putExtra("EXERCISE_NAME", ename);
				// An empty exercise list makes get(0) throw, and the catch below logs it and ends
				// the call with nothing shown.
				intent.putExtra("MOVIE_URL", exerciseListData.get(0).get_mov_url());
				intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		} catch (Exception e) {
			Log.e(TAG, "challengeExplain::failed to show description", e);
		}

	}

	/**
	 * Not cancelable. The reset request runs only after OK, with the current exercise, program and
	 * mode ids.
	 */
	private void challengeReset() {
		new AlertDialog.Builder(this)
		.setMessage(getString(R.string.challenge_reset_ok))
		.setCancelable(false)
		.setPositiveButton(getString(R.string.comm_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
				presenter.requestReset(eidx, pidx, midx);
			}
		}).setNegativeButton(getString(R.string.comm_cancle), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).show();
	}

}
