/*
 * Shows a month-by-month statistics screen made of three parts: a swipeable pager of calendar
 * pages, a horizontal row of fourteen tab buttons that choose what each page shows, and a toolbar
 * title naming the centered month. Swipes and picker results both go through dateStringOfMonth,
 * which shifts centerViewCal and rebuilds the two month strings. The toolbar title and
 * checkLimitMonthNDialog then read those strings. A tab tap sets menuNumber, restyles every tab
 * and reloads the calendar pages with that number. Limit dialogs are posted through
 * CallBackHandler, and the ad manager, when built, follows the activity lifecycle.
 */
package com.zz.dev.team.activity.statics;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.android.material.appbar.AppBarLayout;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.adapter.StaticsPageAdapter;
import com.zz.dev.team.dialog.YearMonthOnlyPickerDialog;
import com.zz.dev.team.ui.CustomViewPager;
import com.zz.dev.team.ui.StaticsCalendarView;
import com.zz.dev.team.util.AndroidUtilUI;
import com.zz.dev.team.util.LogUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Serves both as the view handed to its presenter and as the click listener for every tab button.
 * centerViewCal, yyyymm and mLastVisitedPageIndex together hold the month state that the pager,
 * the picker and the limit check share.
 */
public class DT2StaticsActivity extends AppCompatActivity implements  DT2StaticsActivityView  , View.OnClickListener {
	public static final String TAG = DT2StaticsActivity.class.getSimpleName();

    public static DT2StaticsActivity instance;

	private DT2StaticsActivityPresenter presenter;
	
	private StaticsPageAdapter staticsPageAdapter ;

	/**
	 * Tab identifiers. onClick stores one in menuNumber and passes the same value to viewReload on
	 * each calendar page, and tapButtonSetting compares menuNumber against each of them to style
	 * the tabs.
	 */
	public static final int REPORT = 1;
	public static final int EXERCISE = 2;
	public static final int WEIGHT = 3;
	public static final int NECK = 4;
	public static final int BUST = 5;
	public static final int UNDER = 6;
	public static final int ARM = 7;
	public static final int WAIST = 8;
	public static final int HIP = 9;
	public static final int THIGH = 10;
	public static final int CALF = 11;
	public static final int ANKLE = 12;
	public static final int CALORIE = 13;
	public static final int PASSOMETER = 14;

	/**
	 * Message codes that checkLimitMonthNDialog sends to viewHandler; each one makes
	 * CallBackHandler show its own limit dialog.
	 */
	private static final int SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_LEFT = 3001;
	private static final int SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_RIGHT = 3002;
	
	/**
	 * The selected tab. It must be set before tapButtonSetting runs, because that method reads it
	 * to decide which tab is highlighted.
	 */
	private int menuNumber = REPORT;

	/**
	 * Scrolled in onClick so that a tapped tab moves toward the horizontal center of the screen.
	 */
	private HorizontalScrollView menuScroll;
	
	private Button reportButton;
	private Button exerciseButton;
	private Button weightButton;
	private Button neckButton;
	private Button topBustButton;
	private Button underBustButton;
	private Button armButton;
	private Button waistButton;
	private Button hipButton;
	private Button thighButton;
	private Button calfButton;
	private Button ankleButton;
	private Button calorieButton;
	private Button passometerButton;
	
	/**
	 * Underlines below the tabs. tapButtonSetting colors them, and lineHeightChange makes the
	 * selected one 4 px tall and the others 1 px.
	 */
	private View reportLine;
	private View exerciseLine;
	private View weightLine;
	private View necktLine;
	private View topBustLine;
	private View underBustLine;
	private View armLine;
	private View waistLine;
	private View hipLine;
	private View thighLine;
	private View calfLine;
	private View ankleLine;
	private View calorieLine;
	private View passometerLine;
	
	private Button diaryButton;
	private Button backButton;
	
	// 중앙뷰의 달력 날짜 기준
	private  Calendar centerViewCal = null;
	
	/**
	 * Rewritten together with yyyymm on every dateStringOfMonth call, so both strings always
	 * describe the same month.
	 */
	private String yyyyYEARmMonth; // 2014년 5월 과 같은 String
	/**
	 * Six digits: four for the year, then two for a 1-based month. The two pickers and
	 * checkLimitMonthNDialog parse it by substring position, so its format must stay yyyyMM.
	 */
	private String yyyymm ; // 어댑터 생성시 쓰일 String

	/**
	 * checkLimitMonthNDialog narrows this pager's allowed swipe direction at the month limits.
	 */
	private CustomViewPager staticsPager;
	
	private static final float thresholdOffset = 0.5f;
	/**
	 * Set by onPageScrollStateChanged together with scrollStarted.
	 */
	private boolean checkDirection;
	private boolean scrollStarted;
	/**
	 * Created only when BuildConfig.ADLIB is true, which is why every lifecycle forward checks it
	 * for null.
	 */
	private AdlibManager adlibManager;
	
	/**
	 * The layout must be inflated before initView calls findViewById. initDefaultData runs earlier
	 * but does nothing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initDefaultData();
		
		setContentView(R.layout.activity_dt2_statics);

		initPresenter();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards resume to the ad manager; the field stays null when ads are off in the build.
		if (adlibManager != null) {
			adlibManager.onResume(this);
		}
	}

	@Override
	protected void onPause() {
		// The ad manager is paused before the activity's own pause handling runs.
		if (adlibManager != null) {
			adlibManager.onPause(this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The ad manager is destroyed before super.onDestroy, following the same order as onPause.
		if (adlibManager != null) {
			adlibManager.onDestroy(this);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow enabled in initView closes this screen.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void initPresenter() {
		// Passes this activity for both constructor arguments, since it implements
		// DT2StaticsActivityView.
		presenter = new DT2StaticsActivityPresenter(this , this);
		
	}

	@Override
	public void initDefaultData() {
	}

	@Override
	public void initView() {
		//툴바 셋팅
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
			
			// centerViewCal starts at the current date. dateStringOfMonth with index 0 only fills
			// yyyyYEARmMonth and yyyymm without moving the month. This runs only when an ActionBar
			// exists, and later swipes, the pickers and the limit check all read these values.
			centerViewCal = Calendar.getInstance();
			dateStringOfMonth(centerViewCal, 0);

			setToolbarTitle(yyyyYEARmMonth); //툴바 날짜 셋팅
			
			// 그림자효과 없애기
			AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
			AndroidUtilUI.removeToolbarShadow(mAppBarLayout);

			//툴바 터치리스너 (피커 다이얼로그)
			toolbar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping anywhere on the toolbar opens the year-month picker; its result
					// arrives in dateSetListener.
					showDatePickerCustomDialog();
				}
			});

		}

		// Every tab button routes to onClick, which identifies the tab by comparing the clicked
		// view against these fields.
		menuScroll = (HorizontalScrollView) findViewById(R.id.menu_scroll);
		
		reportButton = (Button)findViewById(R.id.report_button);
		reportButton.setOnClickListener(this);
		exerciseButton = (Button)findViewById(R.id.exercise_button);
		exerciseButton.setOnClickListener(this);
		passometerButton = (Button)findViewById(R.id.passometer_button);
		passometerButton.setOnClickListener(this);
		calorieButton = (Button)findViewById(R.id.calorie_button);
		calorieButton.setOnClickListener(this);
		weightButton = (Button)findViewById(R.id.weight_button);
		weightButton.setOnClickListener(this);
		neckButton = (Button)findViewById(R.id.neck_button);
		neckButton.setOnClickListener(this);
		topBustButton = (Button)findViewById(R.id.top_bust_button);
		topBustButton.setOnClickListener(this);
		underBustButton = (Button)findViewById(R.id.under_bust_button);
		underBustButton.setOnClickListener(this);
		armButton = (Button)findViewById(R.id.arm_button);
		armButton.setOnClickListener(this);
		waistButton = (Button)findViewById(R.id.waist_button);
		waistButton.setOnClickListener(this);
		hipButton = (Button)findViewById(R.id.hip_button);
		hipButton.setOnClickListener(this);
		thighButton = (Button)findViewById(R.id.thigh_button);
		thighButton.setOnClickListener(this);
		calfButton = (Button)findViewById(R.id.calf_button);
		calfButton.setOnClickListener(this);
		ankleButton = (Button)findViewById(R.id.ankle_button);
		ankleButton.setOnClickListener(this);
		
		// tapButtonSetting touches every one of these underline views, so each must exist in the
		// layout.
		reportLine = (View)findViewById(R.id.report_line);
		exerciseLine = (View)findViewById(R.id.exercise_line);
		passometerLine = (View)findViewById(R.id.passometer_line);
		calorieLine = (View)findViewById(R.id.calorie_line);
		weightLine = (View)findViewById(R.id.weight_line);
		necktLine = (View)findViewById(R.id.neck_line);
		topBustLine = (View)findViewById(R.id.top_bust_line);
		underBustLine = (View)findViewById(R.id.under_bust_line);
		armLine = (View)findViewById(R.id.arm_line);
		waistLine = (View)findViewById(R.id.waist_line);
		hipLine = (View)findViewById(R.id.hip_line);
		thighLine = (View)findViewById(R.id.thigh_line);
		calfLine = (View)findViewById(R.id.calf_line);
		ankleLine = (View)findViewById(R.id.ankle_line);
		
		//---------------------------------------------------------------------------
        // 캘린더 뷰 작업
        //---------------------------------------------------------------------------
		
        // View Pager 생성및 설정
        staticsPager = (CustomViewPager) findViewById(R.id.statics_pager);
        
        // 첫 시작 중앙값 설정이 필요함
        staticsPageAdapter  = new StaticsPageAdapter(getLayoutInflater(), staticsPager);

        // Starting at position 499 leaves room to swipe both back and forward.
        // mLastVisitedPageIndex also starts at 499, so the first onPageSelected compares against
        // the right page.
        staticsPager.setAdapter(staticsPageAdapter);
        staticsPager.setCurrentItem(499);
        
        // The listener shifts the month by one for each selected page and then re-checks the
        // limits.
        staticsPager.addOnPageChangeListener(pageChangeListener);
        
        // Swiping starts unrestricted; checkLimitMonthNDialog narrows it only at the boundary
        // months.
        staticsPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all); 
		
        // 광고
		if (BuildConfig.ADLIB) {
			// Builds the ad manager, attaches it to this activity and points it at the
			// layout_adview container. onResume, onPause and onDestroy then forward to it.
			if (BuildConfig.ADLIB) {
				adlibManager = new AdlibManager(App.ADLIB_API_KEY);
			} else {
				adlibManager = new AdlibManager("");
			}
			adlibManager.onCreate(this);
			adlibManager.setAdsContainer(R.id.layout_adview);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		// Centers the tapped tab. leftPadding is the tab's horizontal center on screen, and scroll
		// is its distance from the screen's center. Example: a tab at x 600 that is 200 px wide
		// has its center at 700. On a 1080 px display the center is 540, so the strip scrolls 160
		// px right. A negative result scrolls left.
		if(v.equals(reportButton) || v.equals(exerciseButton) || v.equals(calorieButton) || v.equals(weightButton) || v.equals(neckButton)
				 || v.equals(topBustButton) || v.equals(underBustButton) || v.equals(armButton) || v.equals(waistButton) || v.equals(hipButton)
				 || v.equals(thighButton) || v.equals(calfButton) || v.equals(ankleButton) || v.equals(passometerButton)){
			int leftPadding = 0;

			int [] loca = new int[2];			
			v.getLocationOnScreen(loca);			
			leftPadding = loca[0] + (int)(v.getWidth()*0.5);			

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Display.getWidth gives pixels, the same unit as the getLocationOnScreen coordinates
			// above.
			final int width = display.getWidth();

			final int scroll = leftPadding-(int)(width * 0.5);

			menuScroll.post(new Runnable() {         // run immediately if we are already on GUI thread
                @Override  
                public void run() { 
                	menuScroll.smoothScrollBy(scroll, 0);
                } 
            });
		}
		
		// menuNumber is assigned before reStaticsCalendarViewLoad because tapButtonSetting, called
		// inside it, reads menuNumber. The same constant is then passed to each calendar page.
		if(v.equals(reportButton)){
			menuNumber = REPORT;

			reStaticsCalendarViewLoad(REPORT);
		}else if(v.equals(exerciseButton)){
			menuNumber = EXERCISE;

			reStaticsCalendarViewLoad(EXERCISE);
		}else if(v.equals(passometerButton)){
			menuNumber = PASSOMETER;

			reStaticsCalendarViewLoad(PASSOMETER);
		}else if(v.equals(calorieButton)){
			menuNumber = CALORIE;

			reStaticsCalendarViewLoad(CALORIE);
		}else if(v.equals(weightButton)){
			menuNumber = WEIGHT;

			reStaticsCalendarViewLoad(WEIGHT);
		}else if(v.equals(neckButton)){
			menuNumber = NECK;

			reStaticsCalendarViewLoad(NECK);
		}else if(v.equals(topBustButton)){
			menuNumber = BUST;

			reStaticsCalendarViewLoad(BUST);
		}else if(v.equals(underBustButton)){
			menuNumber = UNDER;

			reStaticsCalendarViewLoad(UNDER);
		}else if(v.equals(armButton)){
			menuNumber = ARM;

			reStaticsCalendarViewLoad(ARM);
		}else if(v.equals(waistButton)){
			menuNumber = WAIST;

			reStaticsCalendarViewLoad(WAIST);
		}else if(v.equals(hipButton)){
			menuNumber = HIP;

			reStaticsCalendarViewLoad(HIP);
		}else if(v.equals(thighButton)){
			menuNumber = THIGH;

			reStaticsCalendarViewLoad(THIGH);
		}else if(v.equals(calfButton)){
			menuNumber = CALF;

			reStaticsCalendarViewLoad(CALF);
		}else if(v.equals(ankleButton)){
			menuNumber = ANKLE;

			reStaticsCalendarViewLoad(ANKLE);
		}
	}
	
	/**
	 * The pager position seen last. onPageSelected compares each new position against it to tell a
	 * forward swipe from a backward one, so it must start equal to the initial setCurrentItem
	 * value.
	 */
	private int mLastVisitedPageIndex = 499;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so its
     * dialogs are shown on that thread.
     */
    public CallBackHandler viewHandler = new CallBackHandler(DT2StaticsActivity.this);
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
    	@Override
    	public void onPageSelected(int pageSeclected) {
			if(BuildConfig.LOGING)LogUtil.d(TAG, "onPageSelected::XXAA::"+pageSeclected);
			
			if(BuildConfig.LOGING)LogUtil.d(TAG, "staticsPager.getCurrentItem()::"+staticsPager.getCurrentItem());
			if(BuildConfig.LOGING)LogUtil.d(TAG, "onDateSet::"+pageSeclected+"//"+(pageSeclected-499));
			
			// A higher position than the last one means one month forward; anything else means one
			// month back. Example: last 499, selected 500 moves centerViewCal ahead one month, and
			// selecting 499 again moves it back. Each call shifts by exactly one month.
			boolean isNextPage = (mLastVisitedPageIndex < pageSeclected);

			if (isNextPage) {
				dateStringOfMonth(centerViewCal, 1);
				setToolbarTitle(yyyyYEARmMonth);
			} else {
				dateStringOfMonth(centerViewCal, -1);
				setToolbarTitle(yyyyYEARmMonth);
			}


			mLastVisitedPageIndex = pageSeclected; // 이전방문 페이지로 다음 스와이프 방향을 판단

			// Runs after every page change, so reaching or leaving a boundary month updates the
			// allowed swipe direction.
			checkLimitMonthNDialog();
		}
    	
    	@Override
    	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
    	
    	@Override
        public void onPageScrollStateChanged(int state) {
    		// scrollStarted becomes true only on a SETTLING state that follows a non-settling one.
    		// Any other state, including a second SETTLING in a row, resets it, while
    		// checkDirection stays true once set.
    		if (!scrollStarted && state == ViewPager.SCROLL_STATE_SETTLING) {
                scrollStarted = true;
                checkDirection = true;
            } else {
                scrollStarted = false;
            }
        }
    };
    
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // ==============================================================================================
    		// 계산작업...
            // ==============================================================================================
            try{
                if (LogUtil.DEBUG) {
                    LogUtil.d("onDateSet:://---------------------------------------------");
                }			
                if (LogUtil.DEBUG) {
                    LogUtil.d("onDateSet::yyyyYEARmMonth = "+yyyyYEARmMonth+", yyyymm = "+yyyymm );
                }			
                if (LogUtil.DEBUG) {
                    LogUtil.d("onDateSet::year = "+year+", monthOfYear = "+monthOfYear+", dayOfMonth = "+dayOfMonth );
                }			

            	// The current page's view is the pager position modulo the size of the adapter's
            	// view list. The neighbour pages below use position minus one and plus one in the
            	// same way.
            	int indexCal = staticsPager.getCurrentItem();
            	StaticsCalendarView staticsCalendarView = (StaticsCalendarView) staticsPageAdapter.getStaticsCalendarView().get((indexCal)%staticsPageAdapter.getStaticsCalendarView().size());

            	// The picked year and month are set on the current page's calendar, which then
            	// becomes centerViewCal. monthOfYear goes straight into Calendar.MONTH, so it is
            	// read as zero-based, with January as 0. dateStringOfMonth with 0 then only
            	// refreshes the two strings.
            	Calendar cal = staticsCalendarView.getCalendar();
            	cal.set(Calendar.YEAR, year);
            	cal.set(Calendar.MONTH, monthOfYear);
            	centerViewCal = null;
            	centerViewCal = cal;
            	dateStringOfMonth(cal, 0);
            	setToolbarTitle(yyyyYEARmMonth);
            	
            	staticsCalendarView.initCalendar(cal);
            	
            	// 이전 달 뷰
            	StaticsCalendarView staticsCalendarView2 = (StaticsCalendarView) staticsPageAdapter.getStaticsCalendarView().get((indexCal-1)%staticsPageAdapter.getStaticsCalendarView().size());
            	Calendar cal2 = staticsCalendarView2.getCalendar();
            	
            	// The previous page gets the month before the picked one. January (0) wraps to
            	// December (11) of the year before.
            	if(monthOfYear == 0){
            		cal2.set(Calendar.YEAR, year-1);
            		cal2.set(Calendar.MONTH, 11);
            	}else{
            		cal2.set(Calendar.YEAR, year);
            		cal2.set(Calendar.MONTH, monthOfYear-1);
            	}
            	
            	staticsCalendarView2.initCalendar(cal2);
            	
            	
            	// 다음 달 뷰
            	StaticsCalendarView staticsCalendarView3 = (StaticsCalendarView) staticsPageAdapter.getStaticsCalendarView().get((indexCal+1)%staticsPageAdapter.getStaticsCalendarView().size());
            	Calendar cal3 = staticsCalendarView3.getCalendar();
            	
            	// The next page gets the following month. December (11) wraps to January (0) of
            	// the next year.
            	if(monthOfYear == 11){
            		cal3.set(Calendar.YEAR, year+1);
            		cal3.set(Calendar.MONTH, 0);
            	}else{
            		cal3.set(Calendar.YEAR, year);
            		cal3.set(Calendar.MONTH, monthOfYear+1);
            	}
            	
            	staticsCalendarView3.initCalendar(cal3);            	
            	

            	// Checked after all three pages are rebuilt, so picking a boundary month restricts
            	// swiping at once.
            	checkLimitMonthNDialog();
            	
            }catch(Exception e){
            	// Any failure is swallowed and printed only in logging builds. Steps that ran
            	// before the failure stay applied.
            	if(BuildConfig.LOGING)e.printStackTrace();
            }
        }
    };
	
	/**
	 * Moves cal in place by index months and rebuilds both month strings from it. Callers pass
	 * centerViewCal with ±1 to step the visible month, or 0 to refresh only. Calendar.add carries
	 * across years, so adding 1 to a December date gives January and a yyyymm ending in 01.
	 */
	private void dateStringOfMonth(Calendar cal, int index) {
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "dateStringOfMonth::index = " + index);
		}
		cal.add(Calendar.MONTH, index);
		
		// The title uses M, with no zero padding. yyyyMM below pads the month to two digits, so
		// yyyymm always has the six characters the substring parsing elsewhere relies on.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy년 M월", Locale.getDefault());
		yyyyYEARmMonth = sdf.format(cal.getTime());
		
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMM", Locale.getDefault());
		yyyymm = sdf2.format(cal.getTime());
		
	}
	
	/**
	 * Appends " ▼" after the month text. Nothing is set when the activity has no ActionBar.
	 */
	private void setToolbarTitle(String yyyyYEARmMonth) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(yyyyYEARmMonth + " ▼");
		}
	}

	/**
	 * Asks the adapter to rebuild its calendars, then notifies the pager that its data changed so
	 * the pages redraw.
	 */
	public void initAllCalendarView() {
		staticsPageAdapter.initCalendar();
		staticsPageAdapter.notifyDataSetChanged();
	}

	/**
	 * Restyles the tabs first, then reloads the first three views in the adapter's list with the
	 * tab number. That list must hold at least three views.
	 */
	private void reStaticsCalendarViewLoad(int number){
		tapButtonSetting();

		((StaticsCalendarView)staticsPageAdapter.getStaticsCalendarView().get(0)).viewReload(number);
		((StaticsCalendarView)staticsPageAdapter.getStaticsCalendarView().get(1)).viewReload(number);
		((StaticsCalendarView)staticsPageAdapter.getStaticsCalendarView().get(2)).viewReload(number);
	}

	/**
	 * Holds one identical block per tab. The tab matching menuNumber gets the highlight color on
	 * both its text and its line, plus a 4 px line. Every other tab gets the muted colors and a 1
	 * px line. Adding a tab means adding a constant, a button, a line view and another block here.
	 */
	private void tapButtonSetting(){
		
		if(menuNumber == REPORT){
			reportButton.setTextColor(Color.parseColor("#493461"));
			reportLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(reportLine, 4);
		}else{
			reportButton.setTextColor(Color.parseColor("#898989"));
			reportLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(reportLine, 1);
		}
		if(menuNumber == EXERCISE){
			exerciseButton.setTextColor(Color.parseColor("#493461"));
			exerciseLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(exerciseLine, 4);
		}else{
			exerciseButton.setTextColor(Color.parseColor("#898989"));
			exerciseLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(exerciseLine, 1);
		}
		if(menuNumber == PASSOMETER){
			passometerButton.setTextColor(Color.parseColor("#493461"));
			passometerLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(passometerLine, 4);
		}else{
			passometerButton.setTextColor(Color.parseColor("#898989"));
			passometerLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(passometerLine, 1);
		}
		if(menuNumber == CALORIE){
			calorieButton.setTextColor(Color.parseColor("#493461"));
			calorieLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(calorieLine, 4);
		}else{
			calorieButton.setTextColor(Color.parseColor("#898989"));
			calorieLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(calorieLine, 1);
		}
		if(menuNumber == WEIGHT){
			weightButton.setTextColor(Color.parseColor("#493461"));
			weightLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(weightLine, 4);
		}else{
			weightButton.setTextColor(Color.parseColor("#898989"));
			weightLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(weightLine, 1);
		}
		if(menuNumber == NECK){
			neckButton.setTextColor(Color.parseColor("#493461"));
			necktLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(necktLine, 4);
		}else{
			neckButton.setTextColor(Color.parseColor("#898989"));
			necktLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(necktLine, 1);
		}
		if(menuNumber == BUST){
			topBustButton.setTextColor(Color.parseColor("#493461"));
			topBustLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(topBustLine, 4);
		}else{
			topBustButton.setTextColor(Color.parseColor("#898989"));
			topBustLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(topBustLine, 1);
		}
		if(menuNumber == UNDER){
			underBustButton.setTextColor(Color.parseColor("#493461"));
			underBustLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(underBustLine, 4);
		}else{
			underBustButton.setTextColor(Color.parseColor("#898989"));
			underBustLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(underBustLine, 1);
		}
		if(menuNumber == ARM){
			armButton.setTextColor(Color.parseColor("#493461"));
			armLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(armLine, 4);
		}else{
			armButton.setTextColor(Color.parseColor("#898989"));
			armLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(armLine, 1);
		}
		if(menuNumber == WAIST){
			waistButton.setTextColor(Color.parseColor("#493461"));
			waistLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(waistLine, 4);
		}else{
			waistButton.setTextColor(Color.parseColor("#898989"));
			waistLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(waistLine, 1);
		}
		if(menuNumber == HIP){
			hipButton.setTextColor(Color.parseColor("#493461"));
			hipLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(hipLine, 4);
		}else{
			hipButton.setTextColor(Color.parseColor("#898989"));
			hipLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(hipLine, 1);
		}
		if(menuNumber == THIGH){
			thighButton.setTextColor(Color.parseColor("#493461"));
			thighLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(thighLine, 4);
		}else{
			thighButton.setTextColor(Color.parseColor("#898989"));
			thighLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(thighLine, 1);
		}
		if(menuNumber == CALF){
			calfButton.setTextColor(Color.parseColor("#493461"));
			calfLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(calfLine, 4);
		}else{
			calfButton.setTextColor(Color.parseColor("#898989"));
			calfLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(calfLine, 1);
		}
		if(menuNumber == ANKLE){
			ankleButton.setTextColor(Color.parseColor("#493461"));
			ankleLine.setBackgroundColor(Color.parseColor("#493461"));
			lineHeightChange(ankleLine, 4);
		}else{
			ankleButton.setTextColor(Color.parseColor("#898989"));
			ankleLine.setBackgroundColor(Color.parseColor("#c9c9c9"));
			lineHeightChange(ankleLine, 1);
		}
	}

	/**
	 * offset is the new height in pixels, since LayoutParams.height takes pixels; the width is
	 * reset to MATCH_PARENT each time. The view must already have layout params, as it does after
	 * inflation, or this fails on null.
	 */
	private void lineHeightChange(View v, int offset) {
		// 선택된 탭이면 밑줄을 두껍게, 아니면 얇게 변경
		ViewGroup.LayoutParams vlp = v.getLayoutParams();
		vlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		vlp.height = offset;
		v.setLayoutParams(vlp);
	}
	
	/**
	 * Opens the year-month picker at the month in yyyymm. The month part is the 1-based two-digit
	 * value, so "04" parses to 4. The last argument is the year after the current one, the same
	 * upper year checkLimitMonthNDialog enforces. The picked date goes to dateSetListener.
	 */
	private void showDatePickerCustomDialog() {
		YearMonthOnlyPickerDialog dialog = new YearMonthOnlyPickerDialog(
				DT2StaticsActivity.this
				,Integer.valueOf(yyyymm.substring(0,4)) // eg. 2014
				, Integer.valueOf(yyyymm.substring(4))  // eg. 4
				, Calendar.getInstance().get(Calendar.YEAR)+1
		);
		dialog.setListener(dateSetListener);
		dialog.show();
    }
	
	/**
	 * Builds a platform DatePickerDialog at day 1 of the month in yyyymm. That month is 1-based,
	 * so 1 is subtracted for Calendar.MONTH. The day field is then hidden, leaving only year and
	 * month to pick.
	 */
	private void showDatePickerDialog(){
		
		DatePickerDialog datePickerDialog = null;
		try{
			Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, Integer.valueOf(yyyymm.substring(0,4)));
            cal.set(Calendar.MONTH, Integer.valueOf(yyyymm.substring(4))-1);
            cal.set(Calendar.DAY_OF_MONTH, 1);

            datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), 1);

            // 피커의 일(day) 선택 부분 숨기기
           if (android.os.Build.VERSION.SDK_INT > 17) {
	        	// The day field is hidden by looking up the framework's "day" view id. This branch
	        	// covers API 18 through 23, and the branch below covers API 26 and later.
	        	if(android.os.Build.VERSION.SDK_INT < 24) {
	        		ViewGroup dialogDatePicker = ((ViewGroup) datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")));
	                dialogDatePicker.setVisibility(View.GONE);
	        	}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
	        		ViewGroup dialogDatePicker = ((ViewGroup) datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")));
	                dialogDatePicker.setVisibility(View.GONE);
				}
            } else {
            	// 낮은 버전에서는 리플렉션으로 일 피커를 찾아 숨김
	        	for(Field field : DatePickerDialog.class.getDeclaredFields()){
                    // Below API 18, reflection reaches the dialog's private mDatePicker field.
                    // Inside that picker it finds mDayPicker or mDaySpinner and hides whichever
                    // exists.
                    if(field.getName().equals("mDatePicker")){
                        field.setAccessible(true);

                        DatePicker datePicker = ( (DatePicker) field.get(datePickerDialog) );
                        for(Field datePickerField : field.getType().getDeclaredFields()){
                            if("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName())){
                                datePickerField.setAccessible(true);
                                Object dayPicker = datePickerField.get(datePicker);
                                ((View)dayPicker).setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
            
            // Reached only if every step above succeeded. Any exception, such as a reflection
            // error or a null day view, skips show() and is printed only in debug builds.
            datePickerDialog.show();
            
        }
		catch(IllegalArgumentException e){
        	if(LogUtil.DEBUG){
				e.printStackTrace();
			}
        }
		catch(Exception e){
        	if(LogUtil.DEBUG){
				e.printStackTrace();				
			}
        }
	}
	
	/**
	 * 2015년 1월과 내년 12월에서 스와이프 방향을 제한하고 안내 다이얼로그를 띄운다.
	 */
	private void checkLimitMonthNDialog() {

		// Characters 0 to 3 of yyyymm are the year and 4 to 5 the 1-based month. The upper limit
		// is December of the year after the current system year, recomputed on every call.
		Calendar limitedToCal = Calendar.getInstance();
	    int thisYear = Integer.parseInt(yyyymm.substring(0, 4));
	    int thisMonth = Integer.parseInt(yyyymm.substring(4, 6));

	    int nextYear = limitedToCal.get(Calendar.YEAR) + 1;
	    
	    if(LogUtil.DEBUG){
	    	LogUtil.d("checkLimitMonthNDialog::thisYear = "+thisYear+"//"+"thisMonth = "+thisMonth);
	    }
	    
	    // At the lower boundary month only SwipeDirection.right stays allowed. The notice is
	    // posted through viewHandler, so it is shown after this callback returns.
	    if(thisYear == 2015 && thisMonth == 1  ){ // 2015년 1월 이전으로는 넘길 수 없음
	    	if(LogUtil.DEBUG){
	    		LogUtil.d("checkLimitMonthNDialog::11::");
	    	}
	    	staticsPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.right); 
        	viewHandler.sendEmptyMessage(SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_LEFT);
        }
		else
		if (thisYear == nextYear && thisMonth == 12) { // 내년 12월 이후로는 넘길 수 없음
			if (LogUtil.DEBUG) {
				LogUtil.d("checkLimitMonthNDialog::22::");
			}

			// At December of next year only SwipeDirection.left remains allowed.
			staticsPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.left);

			viewHandler.sendEmptyMessage(SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_RIGHT);
		} else {
			if (LogUtil.DEBUG) {
				LogUtil.d("checkLimitMonthNDialog::33::");
			}
			// Any other month restores free swiping, undoing a restriction set earlier at a
			// boundary.
			staticsPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
		}
	}
	
	/**
	 * Static and holding only a weak reference, so a pending message does not keep a finished
	 * activity reachable. Messages that arrive after the activity is collected are dropped.
	 */
	public static class CallBackHandler extends Handler{
        private final WeakReference<DT2StaticsActivity> main;
        private CallBackHandler(DT2StaticsActivity activity) {
        	main = new WeakReference<>(activity);
		}
        @Override
        public void handleMessage(Message msg) {
        	
        	if(BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::"+msg.what);
        	
        	DT2StaticsActivity activity = main.get();
    		if( activity == null ){
    			if(BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::activity is null!!!");        			
    			return;
    		}
        	
        	// Each code shows a cancelable alert with its own message string and an OK button that
        	// only dismisses it. Any other code shows nothing.
        	switch(msg.what){
        	   case SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_LEFT:
		        AlertDialog.Builder alert2 = new AlertDialog.Builder(activity);
		        alert2.setMessage(R.string.viewpager_limited_move_left);
				alert2.setPositiveButton(R.string.comm_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();	
					}
				});
				alert2.setCancelable(true);
				alert2.show();
			break;
			
		case SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_RIGHT: 
				AlertDialog.Builder alert3 = new AlertDialog.Builder(activity);
				alert3.setMessage(R.string.viewpager_limited_move_right);
				alert3.setPositiveButton(R.string.comm_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alert3.setCancelable(true);
				alert3.show();
			break;
        	}
            super.handleMessage(msg);
        }
    }
}
