/*
 * Shows an exercise calendar as a swipeable pager of month pages. The pager has 998 pages, and
 * position 499 is the current month; each page is a DiaryCalendarFragment built for its month
 * offset. On every page change the toolbar title is recomputed and the swipe direction is checked
 * against a fixed earliest month and December of next year. Reaching either bound restricts
 * swiping and posts a dialog through a handler that holds the activity weakly. Activity results
 * are rebroadcast on the Otto bus, and the ad manager is driven through the lifecycle when ads are
 * enabled.
 */
package com.zz.dev.team.activity.diary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.android.material.appbar.AppBarLayout;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.busevent.otto.BusEvents;
import com.zz.dev.team.busevent.otto.BusProvider;
import com.zz.dev.team.ui.CustomViewPager;
import com.zz.dev.team.util.AndroidUtilUI;
import com.zz.dev.team.util.LogUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * <pre>
 * 1. 개요 : 운동 달력을 확인 Activity
 * 2. 특이 사항 : ViewPager 구성을 위해 현재 월을 499, 미래는 양수값, 과거는 음수값
 * </pre>
 *
 */
public class DT2DiaryActivity extends AppCompatActivity implements DT2DiaryActivityView, DiaryCalendarFragment.OnFragmentInteractionListener {
    public static final String TAG = DT2DiaryActivity.class.getSimpleName();
    public static final int REQUEST_CODE = 100;
    /* 전역 변수 */
    public CallBackHandler viewHandler = new CallBackHandler(this);

    private DT2DiaryActivityPresenter presenter;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private CustomViewPager mViewPager;
    /**
     * Fixed page count. With THIS_MONTH_ITEM at 998 / 2 = 499, offsets run from 0 - 499 = -499 to
     * 997 - 499 = +498 months.
     */
    public static final int INFINITE = 998;
    public static final int THIS_MONTH_ITEM = INFINITE / 2;
    /**
     * Toolbar title for the selected month, formatted as year with the suffix "년" and month with
     * the suffix "월".
     */
    private String yyyyYEARmMonth;
    /**
     * Six-digit year-month form of the same month; checkLimitMonthNDialog parses it, so
     * dateStringOfMonth must run first.
     */
    private String yyyymm;

    private static final int SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_LEFT = 3001;
    private static final int SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_RIGHT = 3002;

    /* 16. 애드립에서 사용할 변수 */
    private AdlibManager adlibManager;

    /**
     * The presenter is created before initView, and the layout is set before initView looks up the
     * toolbar and pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (BuildConfig.LOGING) {LogUtil.d(TAG, "onCreate::START!!!");}
        super.onCreate(savedInstanceState);

        /* Contents Data 초기화 */
        initDefaultData();

        setContentView(R.layout.activity_dt2_diary);

        /* 18. Initialize Presenter */
        initPresenter();

        /* 21. Initialize View */
        initView();
    }

        @Override
    protected void onResume() {
        if (BuildConfig.ADLIB && adlibManager != null) {
            // 애드립 지원, 필수호출
            adlibManager.onResume(this);
        }

        super.onResume();

        // 21. 권한처리 추가
        if (!App.checkPermissionNStartGuideActivity(this)) {
            return;
        }
    }

    @Override
    protected void onPause() {
        if (BuildConfig.ADLIB && adlibManager != null) {
            // 애드립 지원, 필수호출
            adlibManager.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (BuildConfig.ADLIB && adlibManager != null) {
            // 애드립 지원, 필수호출
            adlibManager.onDestroy(this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything; the only toolbar action is the up button.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The up arrow set in initView closes this screen.
            case android.R.id.home :
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (BuildConfig.LOGING) {LogUtil.d(TAG, "onActivityResult::" + requestCode + ", " + resultCode); }

        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result on the event bus so subscribers, such as the calendar fragments,
        // can react to it.
        BusProvider.getInstance().post(new BusEvents.ActivityResultEvent(requestCode, resultCode, data));
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /*
     *******************************************************************************
     * INIT 기능 정의
     *******************************************************************************
     */
    /** 3. Contents Data 초기화 */
    @Override
    public void initDefaultData() {

    }



    /**  4. Initialize Presenter */
    @Override
    public void initPresenter() {
        presenter = new DT2DiaryActivityPresenter(this, this);
    }

    /**  5. Initialize View */
    @Override
    public void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Toolbar title 설정
            actionBar.setDisplayShowTitleEnabled(true);
            // Toolbar 네비게이션 버튼을 활성화.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            // Toolbar Title
            dateStringOfMonth(0);
            setToolbarTitle(yyyyYEARmMonth);

            AppBarLayout mAppBarLayout = (AppBarLayout) findViewById(R.id.appbar);
            AndroidUtilUI.removeToolbarShadow(mAppBarLayout);
        }

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (CustomViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Opens on the current month. Without this the pager would start at position 0, which is
        // 499 months back.
        mViewPager.setCurrentItem(THIS_MONTH_ITEM);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageSelected(int position) {
                if (BuildConfig.LOGING) {LogUtil.d(TAG, "onPageSelected::" + position);}
                // Converts the page position to a month offset; for example, position 501 gives
                // 501 - 499 = +2 months.
                dateStringOfMonth(position-THIS_MONTH_ITEM);
                setToolbarTitle(yyyyYEARmMonth);
                // Must follow dateStringOfMonth, because the bound check reads the freshly set
                // yyyymm.
                checkLimitMonthNDialog();
            }
        });
        // All directions are allowed at first; checkLimitMonthNDialog narrows this only once a
        // bound month is selected.
        mViewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);

        /** 23. 애드립 지원 */
        if (BuildConfig.ADLIB) {
            /** 애드립 지원 */
            if (BuildConfig.ADLIB) {
                adlibManager = new AdlibManager(App.ADLIB_API_KEY);
            } else {
                adlibManager = new AdlibManager("");
            }
            // 애드립 지원, 필수호출
            adlibManager.onCreate(this);
            adlibManager.setAdsContainer(R.id.layout_adview);
        }
    }

    /**
     * The spinner and network-error callbacks are empty on this screen.
     */
    @Override
    public void showSpinner(boolean setCancelable) {
    }

    @Override
    public void hideSpinner() {
    }

    @Override
    public void errorNetWork(int errorCode, int requestCode, Object value) {
    }


    /**
     * <pre>
     * 1. 개요 : Base ViewPager Adapter
     *
     * </pre>
     *
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The pager calls this when a page's fragment is first needed; the fragment gets its month
         * offset, not the raw position.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return DiaryCalendarFragment.newInstance(position - THIS_MONTH_ITEM);
        }

        @Override
        public int getCount() {
            return INFINITE;
        }
    }

    /**
     * Calendar.add carries across year boundaries, so an offset of -3 from February lands on
     * November of the previous year. Both strings come from the same computed time.
     */
    private void dateStringOfMonth(int intMonth){
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, intMonth);
        yyyyYEARmMonth = new SimpleDateFormat("yyyy년 M월", Locale.getDefault()).format(calendar.getTime());
        yyyymm = new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(calendar.getTime());
    }

    private void setToolbarTitle(String str){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(str);
        }
    }

    /**
     * Reads the year from characters 0–3 of yyyymm and the month from characters 4–5. Bounds are
     * checked by date, not by page index. At the hard-coded earliest month, swiping is limited to
     * SwipeDirection.right and the left-limit dialog is queued. At December of the current year
     * plus one, swiping is limited to SwipeDirection.left and the right-limit dialog is queued.
     * Every other month restores all directions.
     */
    private void checkLimitMonthNDialog(){
        Calendar cal = Calendar.getInstance();
        int thisYear = Integer.parseInt(yyyymm.substring(0, 4));
        int thisMonth = Integer.parseInt(yyyymm.substring(4,6));
        int nextYear = cal.get(Calendar.YEAR) + 1;
        if(LogUtil.DEBUG){ LogUtil.d("checkLimitMonthNDialog::thisYear = " + thisYear + "//thisMonth = " + thisMonth); }
        if(thisYear == 2015 && thisMonth == 1){
            if(LogUtil.DEBUG){ LogUtil.d("checkLimitMonthNDialog::11::"); }
            mViewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.right);
            viewHandler.sendEmptyMessage(SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_LEFT);
        }else if(thisYear == nextYear && thisMonth == 12){
            if(LogUtil.DEBUG){ LogUtil.d("checkLimitMonthNDialog::22::"); }
            mViewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.left);
            viewHandler.sendEmptyMessage(SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_RIGHT);
        }else{
            if(LogUtil.DEBUG){ LogUtil.d("checkLimitMonthNDialog::33::"); }
            mViewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
        }
    }

    /*********************************************************************************************
     ********
     * ******* VIEW HANDLER
     *********************************
     **********************************************************************************************/

    /**
     *
     * <pre>
     * 1. 개요 : View CallBack Handler Class
     * 2. 처리내용 : View CallBack Handler Process
     * </pre>
     */
    public static class CallBackHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a finished activity in memory.
         */
        private final WeakReference<DT2DiaryActivity> main;

        /**
         * Private, so only the enclosing activity creates this handler.
         */
        private CallBackHandler(DT2DiaryActivity act) {
            main = new WeakReference<DT2DiaryActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "handleMessage::" + msg.what);
            }
            DT2DiaryActivity activity = main.get();
            // If the activity has already been collected, the message is dropped and no dialog is
            // built.
            if (activity == null) {
                if (BuildConfig.LOGING) {
                    LogUtil.d(TAG, "handleMessage::activity is null!!!");
                }
                return;
            }

            switch (msg.what) {
                case SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_LEFT :
                    // The dialog is built on the activity context, and its OK button only
                    // dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(R.string.viewpager_limited_move_left);
                    builder.setPositiveButton(R.string.comm_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        }
                    });
                    builder.setCancelable(true);
                    builder.show();
                    break;
                case SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_RIGHT :
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                    builder2.setMessage(R.string.viewpager_limited_move_right);
                    builder2.setPositiveButton(R.string.comm_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    builder2.setCancelable(true);
                    builder2.show();
                    break;
                default :
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
