/*
 * Shows one diary page per day in a swipeable pager centred on the day given in the launching
 * intent as yyyyMMdd text. Each page position maps to a day offset from that centre. Selecting a
 * page recomputes the toolbar title and the swipe limits. Creating a page keeps track of the
 * months of the pages around the current one, and starts an exercise-log sync when that window
 * spans a new month. The sync reports back through a handler, which refreshes the adapter; the
 * same handler shows the limit dialogs.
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
import com.zz.dev.team.network.SyncExerciseLog;
import com.zz.dev.team.ui.CustomViewPager;
import com.zz.dev.team.util.AndroidUtilUI;
import com.zz.dev.team.util.LogUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class DT2DiaryDailyActivity
        extends AppCompatActivity
        implements DT2DiaryDailyActivityView, DiaryDailyFragment.OnFragmentInteractionListener {

    public final static String TAG = "DT2DiaryDailyActivity";

    /**
     * Intent extra key. The value must be an eight-character yyyyMMdd string, because
     * initDefaultData slices it at fixed offsets.
     */
    public static final String INTENT_KEY_STR_YYYYMMDD = "YYYYMMDD";

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private CustomViewPager mViewPager;

    /**
     * Page count of the adapter. Positions run from 0 to 997, so there are 499 pages before the
     * centre and 498 after it.
     */
    public final static int INFINITE = 998;
    /**
     * Centre position 499, shown first. A page's day offset is its position minus this value, so
     * position 501 is two days after the intent date.
     */
    public final static int THIS_MONTH_ITEM = INFINITE/2;
    private String todayYYYYMMDD;
    /**
     * The intent day as a Calendar. It is not changed after initDefaultData and is the base for
     * every page date.
     */
    private Calendar todayCalendar;
    /**
     * Toolbar title text for the selected day.
     */
    private String yyyyYEARmMonthdDay;
    /**
     * The selected day as yyyyMMdd; checkLimitMonthNDialog parses it back into numbers.
     */
    private String yyyymmdd;
    /**
     * Window of three yyyyMM values for the pages created around the current one. The first three
     * getItem calls fill it in sorted order; after that it shifts by one entry for each new page.
     */
    private ArrayList<Integer> listYYYYMM = new ArrayList<Integer>();
    /**
     * Last selected page position. getItem compares against it to decide which end of the month
     * window to drop.
     */
    private int pre_currentPosition = 0;
    private SyncExerciseLog syncExerciseLog;

    private DT2DiaryDailyActivityPresenter presenter;

    private AdlibManager adlibManager;
    private static final int SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_LEFT = 3001;
    private static final int SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_RIGHT = 3002;

    /**
     * Receives sync results from SyncExerciseLog and the posted limit-dialog messages on the main
     * thread.
     */
    public CallBackHandler viewHandler = new CallBackHandler(this);
    public static class CallBackHandler extends Handler {

        /**
         * Weak reference, so a pending message does not keep a finished activity alive. A message
         * that arrives after the activity is collected is logged and ignored.
         */
        private final WeakReference<DT2DiaryDailyActivity> main;

        private CallBackHandler(DT2DiaryDailyActivity main) {
            this.main = new WeakReference<DT2DiaryDailyActivity>(main);
        }
        @Override
        public void handleMessage(Message msg) {
            if (BuildConfig.LOGING) {LogUtil.d(TAG, "handleMessage::" +msg.what);}
            DT2DiaryDailyActivity activity = main.get();

            if (activity == null) {
                if (BuildConfig.LOGING) {LogUtil.d(TAG, "handleMessage::activity is null!!!");}
                return;
            }

            switch (msg.what) {
                // sync results of the exercise log
                case SyncExerciseLog.MSG_WHAT_SYNC_EXERCISE_DB_COMPLETED:
                // A completed sync and a sync with nothing to do both refresh the pager.
                case SyncExerciseLog.MSG_WHAT_SYNC_EXERCISE_DB_NOTHING:
                    activity.syncCompletedExerciseLogData();
                    break;
                // Shown when the selected day is the earliest allowed one; its single OK button
                // dismisses it.
                case SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_LEFT:
                    AlertDialog.Builder ad = new AlertDialog.Builder(activity);
                    ad.setMessage(R.string.viewpager_limited_move_left);
                    ad.setPositiveButton(R.string.comm_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismiss the Dialog
                            dialog.dismiss();
                        }
                    });
                    ad.setCancelable(true);
                    ad.show();
                    break;

                case SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_RIGHT:
                    // move right dialog 출력
                    AlertDialog.Builder ad2 = new AlertDialog.Builder(activity);
                    ad2.setMessage(R.string.viewpager_limited_move_right);
                    ad2.setPositiveButton(R.string.comm_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismiss the Dialog
                            dialog.dismiss();
                        }
                    });
                    ad2.setCancelable(true);
                    ad2.show();

                    break;
            }
            super.handleMessage(msg);
        }
    }
    /**
     * Ascending natural order, used to sort the month window.
     */
    Comparator<Integer> compare = new Comparator<Integer>() {
        public int compare(Integer a, Integer b) {
            return a.compareTo(b);
        }
    };
    /**
     * Order matters here. The intent date must be parsed before initView builds the first title,
     * and the presenter is created before the view is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (BuildConfig.LOGING) {LogUtil.d(TAG, "onCreate::START!!!");}
        super.onCreate(savedInstanceState);

        initDefaultData();
        setContentView(R.layout.activity_dt2_diary_daily);
        initPresenter();
        initView();
    }

    /**
     * Ad lifecycle calls are forwarded only when initView created the ad manager, which depends on
     * a build flag.
     */
    @Override
    protected void onResume() {
        if (null != adlibManager) {
            adlibManager.onResume(this);
        }
        super.onResume();

        App.checkPermissionNStartGuideActivity(this);
    }

    @Override
    protected void onPause() {
        if (null != adlibManager) {
            adlibManager.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (null != adlibManager) {
            adlibManager.onDestroy(this);
        }
        super.onDestroy();
    }

    /**
     * Both the back key and the toolbar up button return RESULT_OK to the caller.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns true without inflating any items, so the toolbar has no menu entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    /**
     * Parses the intent date into todayCalendar by fixed substrings: year from 0 to 4, month from
     * 4 to 6, and day from 6 to the end. A missing extra makes substring throw. The calendar keeps
     * the current time of day, and later formatting uses only its date fields.
     */
    @Override
    public void initDefaultData() {
        Intent intent = getIntent();
        todayYYYYMMDD = intent.getStringExtra(INTENT_KEY_STR_YYYYMMDD);
        if (BuildConfig.LOGING) {LogUtil.d(TAG, "initDefaultData::todayYYYYMMDD = " + todayYYYYMMDD);}

        todayCalendar = Calendar.getInstance();
        String strYear = todayYYYYMMDD.substring(0, 4);
        String strMonth = todayYYYYMMDD.substring(4, 6);
        String strDay = todayYYYYMMDD.substring(6);

        todayCalendar.set(Calendar.YEAR, Integer.valueOf(strYear)); // 년 설정
        todayCalendar.set(Calendar.MONTH, Integer.valueOf(strMonth)-1); // 월 설정 (-1 을 해줘야 한다 1월 : 0)
        todayCalendar.set(Calendar.DAY_OF_MONTH, Integer.valueOf(strDay));

        // The sync helper is created here so that it exists before getItem can request a month.
        syncExerciseLog = new SyncExerciseLog(this);
    }

    @Override
    public void initPresenter() {
        presenter = new DT2DiaryDailyActivityPresenter(this, this);
    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            // Offset 0 formats the intent date itself for the first title.
            dateStringOfDay(0);
            setToolbarTitle(yyyyYEARmMonthdDay);

            // 툴바의 그림자를 제거함
            AndroidUtilUI.removeToolbarShadow((AppBarLayout)findViewById(R.id.appbar));
        }

        // Create the adapter that will return a fragment for each day.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (CustomViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Starts on the centre page so both directions can be reached. pre_currentPosition is
        // seeded to the same value, so the first neighbour page is compared against the correct
        // position.
        mViewPager.setCurrentItem(THIS_MONTH_ITEM);
        pre_currentPosition = THIS_MONTH_ITEM;
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Recomputes the title and yyyymmdd for the selected offset before
            // checkLimitMonthNDialog runs, because that method reads yyyymmdd.
            @Override
            public void onPageSelected(int position) {
                if (BuildConfig.LOGING) {LogUtil.d(TAG, "onPageSelected::" +position);}

                // 날짜 계산 후 Activity toolbar title에 설정함
                dateStringOfDay(position - THIS_MONTH_ITEM);
                setToolbarTitle(yyyyYEARmMonthdDay);

                pre_currentPosition = position;

                // 이동 가능한 처음, 마지막 날짜에서 Dialog창 출력후 그 방향으로의 이동을 막음
                checkLimitMonthNDialog();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both directions are allowed until a boundary day is selected.
        mViewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);

        // The ad manager is created and bound to its container only under this build flag. The
        // lifecycle methods skip it while it is null.
        if(BuildConfig.ADLIB) {
            // 애드립 SDK 초기화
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
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Sets both the title string and the yyyyMMdd field for the day at the given offset from the
     * intent date. Callers read these fields; there is no return value.
     */
    private void dateStringOfDay(int index) {
        if (BuildConfig.LOGING) {LogUtil.d(TAG, "dateStringOfDay::index = " + index);}

        Calendar showCalendar = getCalendarCurrentDay(index);
        yyyyYEARmMonthdDay = new SimpleDateFormat("yyyy년 M월 d일", Locale.getDefault()).format(showCalendar.getTime());
        yyyymmdd = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(showCalendar.getTime());
    }

    /**
     * Copies the intent day into a new calendar and adds the offset in days, so month and year
     * roll over. For example, the last day of a month plus 1 gives the first day of the next
     * month.
     */
    private Calendar getCalendarCurrentDay(int index) {
        Calendar calendar = Calendar.getInstance();

        calendar.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR)); // 년 설정
        calendar.set(Calendar.MONTH, todayCalendar.get(Calendar.MONTH)); // 월 설정
        calendar.set(Calendar.DAY_OF_MONTH, todayCalendar.get(Calendar.DAY_OF_MONTH)); // 일 설정

        calendar.add(Calendar.DATE, index);

        return calendar;
    }

    private void setToolbarTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Starts an asynchronous sync for one yyyyMM month; the result arrives as a message on
     * viewHandler.
     */
    private void syncExerciseLogMonth(String yyyymm) {
        syncExerciseLog.startSyncExerciseLog(yyyymm, viewHandler);
    }

    /**
     * Called from the handler when a sync message arrives; it only refreshes the adapter.
     */
    private void syncCompletedExerciseLogData() {
        mSectionsPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Appends and then re-sorts, so the first three months end up in ascending order whatever
     * order the pages were created in.
     */
    public void addNSortYYYYMM(int yyyymm) {
        listYYYYMM.add(yyyymm);
        Collections.sort(listYYYYMM, compare);

        if (BuildConfig.LOGING) {LogUtil.d(TAG, "addNSortYYYYMM::" + listYYYYMM.toString());}
    }

    /**
     * Step forward: drops the oldest entry and appends the new month without sorting. For example,
     * M, M, M plus a later month N becomes M, M, N. The list must already hold three entries.
     */
    public void removePreYYYYMM(int yyyymm) {
        int second = listYYYYMM.get(1);
        int third = listYYYYMM.get(2);

        listYYYYMM.clear();
        listYYYYMM.add(second);
        listYYYYMM.add(third);
        listYYYYMM.add(yyyymm);

        if (BuildConfig.LOGING) {LogUtil.d(TAG, "removePreYYYYMM::" + listYYYYMM.toString());}
    }

    /**
     * Step back: drops the last entry and puts the new month first. For example, M, M, M with an
     * earlier month P becomes P, M, M.
     */
    public void removeNextYYYYMM(int yyyymm) {
        int first = listYYYYMM.get(0);
        int second = listYYYYMM.get(1);

        listYYYYMM.clear();
        listYYYYMM.add(yyyymm);
        listYYYYMM.add(first);
        listYYYYMM.add(second);

        if (BuildConfig.LOGING) {LogUtil.d(TAG, "removeNextYYYYMM::" + listYYYYMM.toString());}
    }

    /**
     * Needs three entries. It returns true whenever the window holds more than one month. It stays
     * true while a month boundary remains inside the window: after P, M, M, another step back
     * gives P, P, M, and that still returns true.
     */
    public boolean checkChangeMonth() {
        // 처음 로딩, 그리고 이전, 다음달로 이동했을 경우 true가 됨
        boolean isChange = false;
        int first = listYYYYMM.get(0);
        int second = listYYYYMM.get(1);
        int third = listYYYYMM.get(2);

        if (BuildConfig.LOGING) {LogUtil.d(TAG, "checkChangeMonth::"+first+"||"+second+"||"+third);}
        // 자동로딩.. 이전달, 다음달 로딩 첵크
        if (second != first) {
            // 이전달로 이동됨
            if (BuildConfig.LOGING) {LogUtil.d(TAG, "checkChangeMonth::이전달로 이동됨!!!");}
            isChange = true;
        } else if (second != third) {
            // 다음달로 이동됨
            if (BuildConfig.LOGING) {LogUtil.d(TAG, "checkChangeMonth::다음달로 이동됨!!!");}
            isChange = true;
        }

        return isChange;
    }

    /**
     * Compares the selected day with the two ends of the allowed range. The left end is a fixed
     * earliest day; the right end is 31 December of the year after the device's current year. On
     * either end it blocks swipes toward that end and posts the dialog message, so the dialog
     * opens after this page-selection callback returns. Any other day enables both directions
     * again.
     */
    private void checkLimitMonthNDialog() {
        Calendar cal = Calendar.getInstance();
        int thisYear = Integer.parseInt(yyyymmdd.substring(0, 4));
        int thisMonth = Integer.parseInt(yyyymmdd.substring(4, 6));
        int thisDay = Integer.parseInt(yyyymmdd.substring(6, 8));

        // If the device clock reads year Y, the right limit is 31 December of Y+1.
        int maxYear = cal.get(Calendar.YEAR) + 1;
        int maxMonth = 12;
        int maxDay = 31;

        if (LogUtil.DEBUG) LogUtil.d("checkLimitMonthNDialog::thisYear = " +thisYear+"//thisMonth = " +thisMonth);
        if (LogUtil.DEBUG) LogUtil.d("checkLimitMonthNDialog::maxYear = " +maxYear+"//maxMonth = " +maxMonth+"//maxDay = " +maxDay);
        if (thisYear == 2015 && thisMonth == 1 && thisDay == 1) {
            if (LogUtil.DEBUG) LogUtil.d("checkLimitMonthNDialog::11::");
            // 좌로 이동 막음
            mViewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.right);

            // move left dialog 출력
            viewHandler.sendEmptyMessage(SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_LEFT);

        } else if (thisYear == maxYear && thisMonth == maxMonth && thisDay == maxDay) {
            if (LogUtil.DEBUG) LogUtil.d("checkLimitMonthNDialog::22::");
            // 우로 이동 막음
            mViewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.left);

            // move right dialog 출력
            viewHandler.sendEmptyMessage(SHOW_DIALOG_VIEWPAGER_LIMITED_MOVE_RIGHT);
        } else {
            if (LogUtil.DEBUG) LogUtil.d("checkLimitMonthNDialog::33::");
            mViewPager.setAllowedSwipeDirection(CustomViewPager.SwipeDirection.all);
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the page for a position and updates the month window as a side effect, so syncs
         * are started by page creation, not by page selection.
         */
        @Override
        public Fragment getItem(int position) {
            // Day offset from the intent day; for example, position 498 is the day before.
            int index = position - THIS_MONTH_ITEM;
            Calendar calendar = getCalendarCurrentDay(index);
            String yyyymm = new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(calendar.getTime());

            boolean isChangeMonth = false;
            // The first three pages created fill the window, and the third one syncs the month of
            // the intent date. After that, each new page replaces one end of it.
            if (listYYYYMM.size() < 3) {
                addNSortYYYYMM(Integer.valueOf(yyyymm));
                if (listYYYYMM.size() == 3) {
                    isChangeMonth = true;
                    yyyymm = new SimpleDateFormat("yyyyMM", Locale.getDefault()).format(todayCalendar.getTime());
                }
            } else {
                // 사용자가 페이지를 이동하여 새 항목이 필요하면 여기로 들어옴.
                // 다음 페이지로 이동했을 경우
                if (pre_currentPosition < position) {
                    removePreYYYYMM(Integer.valueOf(yyyymm));
                } else {
                    // 이전 페이지로 이동함
                    removeNextYYYYMM(Integer.valueOf(yyyymm));
                }
                isChangeMonth = checkChangeMonth();
            }

            // Here yyyymm is the month of the page just created, except when the window first
            // fills.
            if (isChangeMonth) {
                // 달이 변경됨. yyyymm으로 운동 기록을 동기화함
                syncExerciseLogMonth(yyyymm);
            }

            return DiaryDailyFragment.newInstance(index, calendar);
        }

        /**
         * Keeping the default result leaves every existing fragment in place when
         * notifyDataSetChanged is called.
         */
        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public int getCount() {
            return INFINITE;
        }
    }
}
