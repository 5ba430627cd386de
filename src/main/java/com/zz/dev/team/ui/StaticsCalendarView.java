/*
 * Hosts three month-based statistics sub-views (report, exercise and body-size) and shows exactly
 * one of them at a time. Visibility is the shared state that decides which child receives data.
 * viewReload switches the child, and initCalendar derives the month key viewmom and starts two
 * asynchronous loads: an exercise-log sync, whose completion message arrives on viewHandler and
 * triggers a local DB read, and a server request whose callback passes passometer or body-size
 * lists on. Each result is routed to whichever child is visible when it arrives.
 */
package com.zz.dev.team.ui;

import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.PassometerData;
import com.zz.dev.team.data.dt1.DimensionsData;
import com.zz.dev.team.db.DT2AppDB;
import com.zz.dev.team.network.GetDiaryNPassometerByMonth;
import com.zz.dev.team.network.SyncExerciseLog;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 통계_달력 화면 View
 */
public class StaticsCalendarView extends LinearLayout implements GetDiaryNPassometerByMonth.CallBackResponseDiaryMonthList {

	private static final String TAG = StaticsCalendarView.class.getSimpleName();

	/** 레포트 화면 View 담당 목록 */
	private StaticsReportView reportView;

	/** 운동 화면 View 담당 목록 */
	private StaticsExerciseView exerciseView;

	/** 측정수치 화면 View 담당 목록 */
	private StaticsSizeView sizeView;

	/** 현재 화면 View 담당 목록 */
	private View thisView;

	private Calendar calendar;

	private Context context;

	/**
	 * Selects the sub-view through viewReload and is also passed to the exercise and size
	 * sub-views; it defaults to 1, the report view.
	 */
	private int menuNumber = 1;

	/** 서버 운동 일지 리스트 동기화 */
	private SyncExerciseLog syncExerciseLog;

	private GetDiaryNPassometerByMonth diaryNPassometerByMonth;

	/** 기준 연월 (yyyyMM) */
	private String viewmom;

	public StaticsCalendarView(Context context) {
		super(context);
		init(context);
	}

	public StaticsCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Inflates with attachToRoot true, so the three child views can be found on this layout
	 * itself.
	 */
	private void init(Context context){
		this.context = context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		thisView = mInflater.inflate(R.layout.view_statics_calendar, this, true);

		reportView = (StaticsReportView)findViewById(R.id.report_view);
		exerciseView = (StaticsExerciseView)findViewById(R.id.exercise_view);
		sizeView = (StaticsSizeView)findViewById(R.id.size_view);

		syncExerciseLog = new SyncExerciseLog(context);

		diaryNPassometerByMonth = new GetDiaryNPassometerByMonth(context);
	}

	/**
	 * 달력 초기화
	 *
	 * @param _calendar
	 *            the selected date
	 */
	public void initCalendar(Calendar _calendar) {
		if( LogUtil.DEBUG )
			LogUtil.d( TAG, "initCalendar::Alex::year = " + _calendar.get(Calendar.YEAR) + "//month = " + String.format( "%02d", (_calendar.get(Calendar.MONTH) + 1) ) + "//menuNumber =" + menuNumber );
		// Mutates the caller's Calendar to the first day of its month.
		_calendar.set(_calendar.get(Calendar.YEAR), _calendar.get(Calendar.MONTH), 1);

		// Calendar.MONTH is zero-based, so a month index of 8 becomes 9 and is padded to "09",
		// giving a key of the year followed by "09".
		viewmom = _calendar.get(Calendar.YEAR) + String.format( "%02d", (_calendar.get(Calendar.MONTH) + 1) );

		// Both loads start before the visible child is initialized; their results come back later
		// through viewHandler and responseDiaryMonthList.
		syncExerciseLogMonth();

		requestDiaryMonthList();

		try{
			calendar = _calendar;

			// Only the visible child is initialized; exceptions are logged only in logging builds
			// and are otherwise ignored.
			if( reportView.getVisibility() == View.VISIBLE )
				reportView.initCalendar(_calendar);
			else if( exerciseView.getVisibility() == View.VISIBLE )
				exerciseView.initCalendar(_calendar, menuNumber);
			else if( sizeView.getVisibility() == View.VISIBLE )
				sizeView.initCalendar(_calendar, menuNumber);
		} catch (SQLiteException e) {
			if( BuildConfig.LOGING )
				e.printStackTrace();
		} catch (Exception e) {
			if( BuildConfig.LOGING )
				e.printStackTrace();
		}
	}

	public Calendar getCalendar() {
		return calendar;
	}

	/**
	 * Stores the calendar without reloading, unlike setCalendar, which runs the full initCalendar.
	 */
	public void settingCalendar(Calendar calendar) {
		this.calendar = calendar;
	}

	public void setCalendar(Calendar calendar) {
		if( LogUtil.DEBUG )
			LogUtil.d( TAG, "Alex::setCalendar" );
		initCalendar(calendar);
	}

	/**
	 * Does nothing until a calendar has been set, so calling viewReload before that only switches
	 * visibility.
	 */
	public void reflashView() {
		if( calendar != null )
			initCalendar(calendar);
	}

	/**
	 * 레포트 화면으로 변경
	 */
	private void reportView() {
		if( LogUtil.DEBUG )
			LogUtil.d("reportView !!!!!");
		reportView.setVisibility(View.VISIBLE);
		exerciseView.setVisibility(View.GONE);
		sizeView.setVisibility(View.GONE);
	}

	/**
	 * 운동 화면으로 변경
	 */
	private void exerciseView() {
		if( LogUtil.DEBUG )
			LogUtil.d("exerciseView !!!!!");
		reportView.setVisibility(View.GONE);
		exerciseView.setVisibility(View.VISIBLE);
		sizeView.setVisibility(View.GONE);
	}

	/**
	 * 측정수치 화면으로 변경
	 */
	private void humanView() {
		if( LogUtil.DEBUG )
			LogUtil.d("HumanView !!!!!");
		reportView.setVisibility(View.GONE);
		exerciseView.setVisibility(View.GONE);
		sizeView.setVisibility(View.VISIBLE);
	}

	/**
	 * 서브 화면 변경
	 * @param menuNum 메뉴 번호
	 */
	public void viewReload(int menuNum) {
		if( LogUtil.DEBUG )
			LogUtil.d( "viewReload::menuNum = " + menuNum );
		menuNumber = menuNum;

		// 1 selects the report view, 2, 13 and 14 select the exercise view, and any other value
		// selects the body-size view.
		if( menuNum == 1 ) {
			//레포트
			reportView();
		}
		else if( menuNum == 2 || menuNum == 13 ) {
			exerciseView();
		}
		else if( menuNum == 14 ) {
			exerciseView();
		}
		else {
			//측정수치
			humanView();
		}
		reflashView();
	}

	/**
	 * 월 기준 서버 운동일지 리스트 가져오기
	 */
	private void syncExerciseLogMonth() {
		syncExerciseLog.startSyncExerciseLog(viewmom, viewHandler);
	}

	/**
	 * Created during field initialization, so it binds to the looper of the thread that constructs
	 * the view, normally the UI thread.
	 */
	private MainHandler viewHandler = new MainHandler();

	/**
	 * 운동일지 핸들러
	 */
	private class MainHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch( msg.what ) {
				// A completed sync and an empty sync are handled the same way: the local DB is
				// re-read in both cases.
				case SyncExerciseLog.MSG_WHAT_SYNC_EXERCISE_DB_COMPLETED :
				case SyncExerciseLog.MSG_WHAT_SYNC_EXERCISE_DB_NOTHING :
					settingDT2ExerciseLogData();
					break;
				default :
					break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * The report view receives month logs grouped by exercise and the exercise view receives logs
	 * grouped by day; when the size view is visible this only logs.
	 */
	public void settingDT2ExerciseLogData() {
		if( BuildConfig.LOGING )
			LogUtil.d( TAG, "settingDT2ExerciseLogData::" + viewmom );

		if( reportView.getVisibility() == VISIBLE ) {
			if( BuildConfig.LOGING )
				LogUtil.d( TAG, "settingDT2ExerciseLogData::" + viewmom + "::레포트 화면 갱신 시작!!!" );

			ArrayList<DT2ExerciseLogData> dt2ExerciseLogDataByMonthGroupExercise = DT2AppDB.getInstance(context).read(new DT2AppDB.DBProcess<ArrayList<DT2ExerciseLogData>>() {
				@Override
				public ArrayList<DT2ExerciseLogData> process(DT2AppDB db) {
					return db.getDT2ExerciseLogDataByMonthGroupExercise(viewmom);
				}
			});
			reportView.settingDT2ExerciseLogData(dt2ExerciseLogDataByMonthGroupExercise);
		}
		else if( exerciseView.getVisibility() == VISIBLE ) {
			if( BuildConfig.LOGING )
				LogUtil.d( TAG, "settingDT2ExerciseLogData::" + viewmom + "::운동 화면 갱신 시작!!!" );

			ArrayList<DT2ExerciseLogData> dt2ExerciseLogDataByMonthGroupDay = DT2AppDB.getInstance(context).read(new DT2AppDB.DBProcess<ArrayList<DT2ExerciseLogData>>() {
				@Override
				public ArrayList<DT2ExerciseLogData> process(DT2AppDB db) {
					return db.getDT2ExerciseLogDataByMonthGroupDay(viewmom);
				}
			});
			exerciseView.settingDT2ExerciseLogData(dt2ExerciseLogDataByMonthGroupDay);
		}
		else if( sizeView.getVisibility() == VISIBLE ) {
			if( BuildConfig.LOGING )
				LogUtil.d( TAG, "settingDT2ExerciseLogData::" + viewmom + "::몸치수 화면 갱신 시작!!!" );
		}
	}

	public void requestDiaryMonthList() {
		diaryNPassometerByMonth.requestDiaryMonthList(viewmom, this);
	}

	/**
	 * 월 기준 서버 BMI, 만보기, 바디 사이즈 리스트 가져오기 연동 성공
	 *
	 * @param bmiData BMI 데이터
	 * @param dimensionsDataList 바디 사이즈 리스트
	 * @param passometerDataList 만보기 리스트
	 */
	@Override
	public void responseDiaryMonthList(BMIData bmiData, ArrayList<DimensionsData> dimensionsDataList, ArrayList<PassometerData> passometerDataList) {
		// The BMI data is not used; the size view receives only the dimensions list.
		if( reportView.getVisibility() == VISIBLE ) {
			reportView.settingPassometerData(passometerDataList);
		}
		else if( exerciseView.getVisibility() == VISIBLE ) {
			exerciseView.settingPassometerData(passometerDataList);
		}
		else if( sizeView.getVisibility() == VISIBLE ) {
			sizeView.responseDiaryMonthList(dimensionsDataList);
		}
	}

	@Override
	public void errorNetWork(int resType, int responseCode, Object denyData) {
		if( BuildConfig.LOGING )
			LogUtil.d( TAG, "errorNetWork::" + resType + ", " + responseCode + ", " + denyData );
	}
}
