/*
 * Shows a two-tab exercise list whose tabs, titles and data source depend on the integer mode
 * passed in the launch intent, and overlays a search list on top of the tabs. onCreate reads the
 * mode, inflates the layout and wires the views, and onResume asks
 * DT2ExerciseListActivityPresenter for data. The presenter answers through the
 * DT2ExerciseListActivityView callbacks here, which push lists into the fragments held in
 * leftFragment, rightFragment and searchFragment. Those fields are filled by the pager adapter or
 * by the public setters. In the "my" mode the screen also offers a delete mode with a select-all
 * checkbox, plus confirm dialogs that send a comma-joined index string for reordering or deletion.
 * Paging state for the program list and for search is kept in separate counters that
 * requestNextPage advances.
 */
package com.zz.dev.team.activity.exercise;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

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
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.data.DT2ProgramGroupData;
import com.zz.dev.team.data.DT2RecentNMyExerciseData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.util.AndroidUtilUI;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

/**
 * 운동 리스트 페이지.
 */
public class DT2ExerciseListActivity extends AppCompatActivity implements DT2ExerciseListActivityView, View.OnClickListener, DT2ExerciseNormalListFragment.OnFragmentInteractionListener, DT2ExerciseExpandableListFragment.OnFragmentInteractionListener, CompoundButton.OnCheckedChangeListener {
    public static final String TAG = "DT2ExerciseListActivity";
    /**
     * Default mode: initDefaultData falls back to this value when the intent has no mode extra, so
     * a plain launch opens the recent/my exercise tabs.
     */
    public static final int MODE_EXERCISE_MY = 0;//내운동, my가 0으로 고정

    /**
     * Intent extra key read once in initDefaultData; its int value becomes currentMode for the
     * life of the activity.
     */
    public static final String INTENT_KEY_INT_MODE = "mode";

    public static final int MODE_EXERCISE_BODY = 1;//전신형
    public static final int MODE_EXERCISE_UP = 2;//운동 - up근
    public static final int MODE_EXERCISE_ABS = 4;//운동 - 복근
    public static final int MODE_EXERCISE_LO = 6;//운동 - lo근

    public static final int MODE_EXERCISE_PROGRAM = 7;//추천프로그램

    public static final int MODE_EXERCISE_SEARCH = 30;//운동 - 검색

    /**
     * Fragment modes passed to the list fragments' newInstance, chosen per tab by
     * SectionsPagerAdapter.getItem from currentMode and the tab index.
     */
    public static final int MODE_FRAGMENT_POPULAR = 10;//인기운동 10
    public static final int MODE_FRAGMENT_NAME = 11;//이름순 11
    public static final int MODE_FRAGMENT_PROGRAM = 12;//프로그램 12
    public static final int MODE_FRAGMENT_MY_RECENT = 20;//최근운동 20
    public static final int MODE_FRAGMENT_MY_MY = 21;//나의운동 21
    public static final int MODE_FRAGMENT_SEARCH = 31;//검색 31

    public static final int MODE_TIMER_SET = 15;

    private AdlibManager adlibManager;
    private Button btnTab00;
    private Button btnTab01;
    private Button cancel_button;
    private Button search_button;

    /**
     * Passed as the third argument of every search request made through requestSearchExercise,
     * whichever page is asked for.
     */
    private final int SEARCH_OUT_MAX = 20;

    /**
     * Set from the intent in initDefaultData and never changed afterwards; titles, tab labels,
     * menu visibility, the data request in onResume and the fragments built by the adapter all
     * branch on it.
     */
    private int currentMode = 0;//현재 모드

    private DT2ExerciseListActivityPresenter presenter;

    /**
     * Pager fragments; index 0 goes to leftFragment and index 1 to rightFragment, and each is cast
     * at the point of use. In the program mode rightFragment is a
     * DT2ExerciseExpandableListFragment, so only the program branches cast it to that type.
     */
    private Fragment leftFragment = null;
    private Fragment rightFragment = null;

    /**
     * Non-null only between showSearchView and hideSearchView; the search callbacks and buttons
     * check it before touching the fragment.
     */
    private DT2ExerciseNormalListFragment searchFragment;

    private CheckBox totalSelect;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    AppBarLayout appBarLayout;

    /**
     * Kept from onCreateOptionsMenu so showSearchView and hideSearchView can toggle item 0; those
     * calls need the menu to have been created first.
     */
    private Menu menuItem;
    private EditText search_edit;
    private TextView search_result_text;

    private ArrayList<DT2RecentNMyExerciseData> exerciseDataList = new ArrayList<DT2RecentNMyExerciseData>();

    /**
     * Program-list paging: setProgramData overwrites both values from each response, and
     * requestNextPage compares them to decide whether another page exists.
     */
    private int totalPage = 1;
    private int currentPage = 1;
    /**
     * Tells the home button and requestNextPage whether the search overlay or the tab pager is the
     * active view.
     */
    private boolean isSearchViewVisible = false;
    /**
     * Search paging, kept apart from the program counters so both lists can page independently;
     * responseSearchExercise overwrites them on every reply.
     */
    private int totalPageSearch = 1;
    private int currentPageSearch = 1;


    private boolean testBool = false;

    /**
     * Order matters: initDefaultData must run before setContentView and initView because it
     * creates adlibManager and sets currentMode, which initView reads for the title and tab texts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if(BuildConfig.LOGING)LogUtil.d(TAG, "onCreate::START!!!");

        super.onCreate(savedInstanceState);

        initDefaultData();

        // Devices above KITKAT_WATCH get the standard layout; older ones get a separate kitkat
        // layout. Both must contain every view id looked up in initView.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            setContentView(R.layout.activity_dt2_exercise_list);
        } else {
            setContentView(R.layout.activity_dt2_exercise_list_kitkat);
        }
        initPresenter();
        initView();
    }

    /**
     * 메뉴 생성.
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dt2_exercise, menu);

        // Stored for later toggling of the search item by showSearchView and hideSearchView.
        menuItem = menu;

        // Item 0 is the one handled as action_search in onOptionsItemSelected; it is hidden only
        // in the "my" mode, and every other mode shows it.
        if(currentMode == MODE_EXERCISE_MY){
            menu.getItem(0).setVisible(false);
        }else if(currentMode == MODE_EXERCISE_PROGRAM){
            menu.getItem(0).setVisible(true);
        }else{
            menu.getItem(0).setVisible(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the search overlay first if it is open, and only finishes the activity when
        // the tab pager is showing.
        switch (id) {
            case android.R.id.home:
                if(isSearchViewVisible){
                    hideSearchView();
                }else {
                    finish();
                }
                return true;
            // Search falls through to the super call after opening the overlay, whereas home
            // returns true at once.
            case R.id.action_search:
                showSearchView();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        if(BuildConfig.LOGING)LogUtil.d(TAG, "onResume::leftFragment = " + leftFragment);
        if(BuildConfig.LOGING)LogUtil.d(TAG, "onResume::rightFragment = " + rightFragment);

        // adlibManager is created in initDefaultData during onCreate, so it is never null here.
        adlibManager.onResume(this);
        super.onResume();

        // Data is requested again on every resume, only when the permission check passes, with one
        // presenter call per mode family. For example, mode 2 goes to requestExerciseList(2), and
        // the program mode always restarts at page 1.
        if(App.checkPermissionNStartGuideActivity(this)) {
            if (currentMode == MODE_EXERCISE_MY) {
                presenter.requestMyExerciseList();
            } else if (currentMode == MODE_EXERCISE_PROGRAM) {
                presenter.requestProgramList(1);
            } else {
                presenter.requestExerciseList(currentMode);
            }
        }

        // The guide dialog is keyed on whether the current user is a normal user, so it may appear
        // on each resume until App records it as shown.
        if(!App.isShownGuideExercise(this, App.getUserData().isUserTypeNormal())){
            showGuideExercise();
        }
    }

    @Override
    protected void onPause() {
        adlibManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adlibManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Tab buttons only move the pager; the selected-state highlight follows through the page
        // change listener that calls setLayoutTabButton.
        switch (v.getId()){
            case R.id.btn_tab00:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.btn_tab01:
                mViewPager.setCurrentItem(1);
                break;
            // A new search clears the fragment's old results and the count text, then always asks
            // for page 1.
            case R.id.search_button:
                if(searchFragment != null){
                    searchFragment.initSearchData();
                    search_result_text.setText("");
                }
                requestSearchExercise(1);
                break;
            // Cancel only clears the typed text and hides itself. The overlay and its results stay
            // until home is pressed.
            case R.id.cancel_button:
                search_edit.setText("");
                cancel_button.setVisibility(View.GONE);
                break;
            // The edit, confirm and delete ids only have listeners in the "my" mode (see
            // initView), so these three cases are reached only there.
            case R.id.edit_exercise_view:
                setDeleteModeInMY();
                break;
            case R.id.confirm_exercise:
                confirmExerciseEditCompleteDialog();
                break;
            case R.id.delete_exercise:
                confirmExerciseDeleteCompleteDialog();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // totalSelect is created and registered only in the "my" mode, where both pager fragments
        // are normal list fragments, so both casts hold. Whatever is checked is applied to both
        // tabs.
        if(buttonView.equals(totalSelect)){
            if(leftFragment != null) {
                ((DT2ExerciseNormalListFragment) leftFragment).setAllChecked(isChecked);
            }

            if(rightFragment != null) {
                ((DT2ExerciseNormalListFragment) rightFragment).setAllChecked(isChecked);
            }
        }
    }

    /**
     * Builds the ad manager with the app key when ads are enabled in the build, and with an empty
     * key otherwise. It then reads the mode and resets all four paging counters to 1.
     */
    @Override
    public void initDefaultData() {
        if(BuildConfig.ADLIB){
            adlibManager = new AdlibManager(App.ADLIB_API_KEY);
        }else{
            adlibManager = new AdlibManager("");
        }
        adlibManager.onCreate(this);

        // A missing extra yields MODE_EXERCISE_MY (0).
        currentMode = getIntent().getIntExtra(INTENT_KEY_INT_MODE, MODE_EXERCISE_MY);

        totalPage = 1;
        currentPage = 1;
        totalPageSearch = 1;
        currentPageSearch = 1;
    }

    @Override
    public void initPresenter() {
        // The activity passes itself twice, as context and as the view that receives the
        // presenter's callbacks.
        presenter = new DT2ExerciseListActivityPresenter(this, this);
    }

    @Override
    public void initView() {
        // Installs the toolbar as the action bar and picks its title from currentMode. Any unknown
        // mode falls back to the program title.
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);

            if(currentMode == MODE_EXERCISE_MY){
                actionBar.setTitle(R.string.comm_exercise_my);
            }else if(currentMode == MODE_EXERCISE_BODY){
                actionBar.setTitle(R.string.comm_exercise_body_full);
            }else if(currentMode == MODE_EXERCISE_UP){
                actionBar.setTitle(R.string.comm_exercise_up_full);
            }else if(currentMode == MODE_EXERCISE_ABS){
                actionBar.setTitle(R.string.comm_exercise_abs_full);
            }else if(currentMode == MODE_EXERCISE_LO){
                actionBar.setTitle(R.string.comm_exercise_lo_full);
            }else if(currentMode == MODE_EXERCISE_PROGRAM){
                actionBar.setTitle(R.string.comm_exercise_program_full);
            }else {
                actionBar.setTitle(R.string.comm_exercise_program_full);
            }
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        AndroidUtilUI.removeToolbarShadow(appBarLayout);

        // Ads are placed in layout_adview through the manager created in initDefaultData.
        setAdsContainer(R.id.layout_adview);

        btnTab00 = (Button)findViewById(R.id.btn_tab00);
        btnTab00.setOnClickListener(this);

        btnTab01 = (Button)findViewById(R.id.btn_tab01);
        btnTab01.setOnClickListener(this);

        // Both edit areas start hidden; only the "my" mode turns the edit button row back on and
        // wires the select-all checkbox, confirm and delete buttons.
        findViewById(R.id.delete_layout).setVisibility(View.GONE);
        findViewById(R.id.delete_button_layout).setVisibility(View.GONE);
        // The "my" mode labels tabs recent/my, the program mode popular/program, and the four
        // body-part modes popular/name. Other modes keep the layout's default labels.
        if(currentMode == MODE_EXERCISE_MY){
            btnTab00.setText(R.string.comm_exercise_list_recent);
            btnTab01.setText(R.string.comm_exercise_list_my);

            //편집버튼
            findViewById(R.id.delete_button_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.edit_exercise_view).setOnClickListener(this);
            //전체선택
            totalSelect = (CheckBox)findViewById(R.id.total_select);
            totalSelect.setOnCheckedChangeListener(this);
            //확인
            findViewById(R.id.confirm_exercise).setOnClickListener(this);
            //삭제
            findViewById(R.id.delete_exercise).setOnClickListener(this);
        }else if(currentMode == MODE_EXERCISE_BODY){
            btnTab00.setText(R.string.comm_exercise_list_popular);
            btnTab01.setText(R.string.comm_exercise_list_name);
        }else if(currentMode == MODE_EXERCISE_UP){
            btnTab00.setText(R.string.comm_exercise_list_popular);
            btnTab01.setText(R.string.comm_exercise_list_name);
        }else if(currentMode == MODE_EXERCISE_ABS){
            btnTab00.setText(R.string.comm_exercise_list_popular);
            btnTab01.setText(R.string.comm_exercise_list_name);
        }else if(currentMode == MODE_EXERCISE_LO){
            btnTab00.setText(R.string.comm_exercise_list_popular);
            btnTab01.setText(R.string.comm_exercise_list_name);
        }else if(currentMode == MODE_EXERCISE_PROGRAM){
            btnTab00.setText(R.string.comm_exercise_list_popular);
            btnTab01.setText(R.string.comm_exercise_list_program);
        }
        // Tab 0 starts highlighted to match the pager's initial page.
        setLayoutTabButton(0);
        // Create the adapter that will return a fragment for each of the two tabs.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The adapter's getItem fills leftFragment and rightFragment as pages are created, so
        // those fields stay null until the pager builds its pages.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // When swiping between pages, select the corresponding tab.
        mViewPager.addOnPageChangeListener(
                new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the tab button highlight in step with swipes as well as taps.
                        if(BuildConfig.LOGING)LogUtil.d(TAG, "onPageSelected::" + position);
                        setLayoutTabButton(position);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                }
        );
        // Because getItemPosition returns POSITION_NONE, this call makes the pager treat its pages
        // as replaceable.
        mSectionsPagerAdapter.notifyDataSetChanged();
        if (BuildConfig.LOGING) LogUtil.d(TAG, "initView::mSectionsPagerAdapter = " + mSectionsPagerAdapter);

        //SearchView 수정 ui
        search_edit = (EditText)findViewById(R.id.search_edit);
        // The keyboard search action behaves like the search button, and also hides the soft
        // keyboard first. Other editor actions return false so the default handling still runs.
        search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch(actionId){
                    case EditorInfo.IME_ACTION_SEARCH:
                        if(LogUtil.DEBUG) LogUtil.d(TAG, "onEditorAction::v.getText().toString() - " + v.getText().toString());
                        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        mInputMethodManager.hideSoftInputFromWindow(search_edit.getWindowToken(), 0);
                        if(searchFragment != null) {
                            searchFragment.initSearchData();
                            search_result_text.setText("");
                        }
                        requestSearchExercise(1);
                        return true;
                    default:
                        return false;
                }//end switch
            }
        });

        // search_button, cancel_button and search_result_text are kept in fields because the click
        // handler and the search callbacks change them later.
        search_button = (Button)findViewById(R.id.search_button);
        search_button.setOnClickListener(this);

        cancel_button = (Button)findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(this);

        search_result_text = (TextView)findViewById(R.id.search_result_text);
    }

    /**
     * 로그아웃 처리.
     */
    @Override
    public void logoutProcess() {
        // Shows a notice and logs out through App only after the user confirms.
        DefaultAlertDialog.show(this, getString(R.string.comm_alert_title), getString(R.string.alert_msg_23), getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                App.logout(DT2ExerciseListActivity.this);
            }
        });
    }

    /**
     * 에러 처리.
     *
     * @param errorcode
     * @param networkCode
     * @param obj
     */
    @Override
    public void errorProcess(int errorcode, int networkCode, Object obj) {
        // Errors are only logged, and only when logging is on in the build; nothing is shown to
        // the user.
        if(BuildConfig.LOGING) LogUtil.d(TAG, "errorProcess::" +  errorcode);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "errorProcess::" + networkCode);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "errorProcess::" + obj);
    }

    /**
     * 로딩 보기.
     *
     * @param showOpacity
     */
    @Override
    public void showSpinner(boolean showOpacity) {
        // Both spinner methods delegate to LoadingDialog; showOpacity is passed through unchanged.
        LoadingDialog.show(this, showOpacity);
    }

    /**
     * 로딩 숨기기.
     *
     */
    @Override
    public void hideSpinner() {
        LoadingDialog.hide();
    }

    //DT2ExerciseNormalListFragment.OnFragmentInteractionListener implement Start
    @Override
    public void onFragmentInteraction(Uri uri) {}
    //DT2ExerciseNormalListFragment.OnFragmentInteractionListener implement End

    /**
     * 운동리스트의 데이터 셋팅.
     *
     * @param dtmainExerciseMainBoList
     */
    @Override
    public void setNormalExerciseDataNSort(ArrayList<DT2RecentNMyExerciseData> dtmainExerciseMainBoList) {
        if(BuildConfig.LOGING) LogUtil.d(TAG, "setNormalExerciseDataNSort::currentMode = " + currentMode);

        // The "my" mode is left empty here because its lists arrive through
        // responseMyExerciseList. Only the four body-part modes are handled.
        if(currentMode == MODE_EXERCISE_MY){

        }else if(currentMode == MODE_EXERCISE_BODY || currentMode == MODE_EXERCISE_UP || currentMode == MODE_EXERCISE_ABS || currentMode == MODE_EXERCISE_LO){
            if(BuildConfig.LOGING) LogUtil.d(TAG, "setNormalExerciseDataNSort::leftFragment = " + leftFragment);
            if(BuildConfig.LOGING) LogUtil.d(TAG, "setNormalExerciseDataNSort::rightFragment = " + rightFragment);
            // The same list goes to both tabs; each fragment sorts by its own fragment mode
            // (popular or name). Null fragments, not yet built by the pager, are skipped.
            if(leftFragment != null) ((DT2ExerciseNormalListFragment) leftFragment).setExerciseDataNSort(dtmainExerciseMainBoList, false, false);
            if(rightFragment != null) ((DT2ExerciseNormalListFragment) rightFragment).setExerciseDataNSort(dtmainExerciseMainBoList, false, false);
        }
    }

    @Override
    public void setProgramData(int refineCount, int listCount, int totalPage, int currentPage, ArrayList<DT2ProgramGroupData> programGroupList, ArrayList<ArrayList<DT2RecentNMyExerciseData>> subRefineExamList, ArrayList<DT2RecentNMyExerciseData> exerciseList) {
        if(BuildConfig.LOGING) LogUtil.d(TAG, "setProgramData::menuCount = " + refineCount);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "setProgramData::orderCount = " + listCount);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "setProgramData::totalPage = " + totalPage);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "setProgramData::currentPage = " + currentPage);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "setProgramData::menu = " + programGroupList.size());
        if(BuildConfig.LOGING) LogUtil.d(TAG, "setProgramData::program = " + subRefineExamList.size());
        if(BuildConfig.LOGING) LogUtil.d(TAG, "setProgramData::list = " + exerciseList.size());

        // Page counters are stored whatever the mode, so requestNextPage always sees the last
        // reply's values.
        this.totalPage = totalPage;
        this.currentPage = currentPage;

        if(currentMode == MODE_EXERCISE_MY){

        }else if(currentMode == MODE_EXERCISE_BODY || currentMode == MODE_EXERCISE_UP || currentMode == MODE_EXERCISE_ABS || currentMode == MODE_EXERCISE_LO){

        }else if(currentMode == MODE_EXERCISE_PROGRAM){
            // The popular tab receives each page's exercise list. Page 1 is passed with false as
            // the first flag and later pages with true, which is how the fragment distinguishes
            // first page from follow-up pages.
            if(leftFragment != null) {
                if (currentPage == 1) {
                    ((DT2ExerciseNormalListFragment) leftFragment).setExerciseDataNSort(exerciseList, false, true);
                } else {
                    ((DT2ExerciseNormalListFragment) leftFragment).setExerciseDataNSort(exerciseList, true, true);
                }
            }

            // The program tab is given data only from the page-1 reply. Later pages of the same
            // request reach only the left tab.
            if(currentPage == 1) {
                if (rightFragment != null)
                    ((DT2ExerciseExpandableListFragment) rightFragment).setProgramData(refineCount, listCount, totalPage, currentPage, programGroupList, subRefineExamList, exerciseList);
            }
        }
    }

    @Override
    public void responseMyExerciseList(ArrayList<DT2RecentNMyExerciseData> recentExerciseDataList, ArrayList<DT2RecentNMyExerciseData> myExerciseDataList) {
        // Recent exercises go to tab 0 and the user's own list to tab 1, and only while in the
        // "my" mode.
        if(currentMode == MODE_EXERCISE_MY){
            if(leftFragment != null) ((DT2ExerciseNormalListFragment) leftFragment).setExerciseDataNSort(recentExerciseDataList, false, false);
            if(rightFragment != null) ((DT2ExerciseNormalListFragment) rightFragment).setExerciseDataNSort(myExerciseDataList, false, false);
        }
    }

    @Override
    public void responseMyExerciseOrdering() {
        // After a reorder is saved, both tabs redraw and the screen leaves delete mode.
        if(leftFragment != null) ((DT2ExerciseNormalListFragment) leftFragment).notifyDataSetChanged();
        if(rightFragment != null) ((DT2ExerciseNormalListFragment) rightFragment).notifyDataSetChanged();
        setEditModeInMY();
    }

    @Override
    public void responseDeleteMyRecentExerciseList() {
        // After a delete, the "my" lists are fetched again, which re-enters
        // responseMyExerciseList, and the edit controls are reset.
        if(currentMode == MODE_EXERCISE_MY){
            presenter.requestMyExerciseList();
        }
        setEditModeInMY();
    }

    /**
     * 데이터 셋팅.
     *
     * @param totalPage
     * @param currentPage
     * @param totalCount
     * @param data
     */
    @Override
    public void responseSearchExercise(int totalPage, int currentPage, int totalCount, ArrayList<DT2RecentNMyExerciseData> data) {
        if(BuildConfig.LOGING) LogUtil.d(TAG, "responseSearchExercise::searchFragment = " + searchFragment);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "responseSearchExercise::totalPage = " + totalPage);
        if(BuildConfig.LOGING) LogUtil.d(TAG, "responseSearchExercise::currentPage = " + currentPage);

        // Replies that arrive after the overlay was closed (searchFragment null) are ignored, so
        // the search page counters are left as they were.
        if(searchFragment != null) {
            this.totalPageSearch = totalPage;
            this.currentPageSearch = currentPage;

            // true is passed as the second argument to setSearchExerciseData on every reply; page
            // 1 starts clean because the callers call initSearchData before requesting it.
            searchFragment.setSearchExerciseData(data, true);

            // Builds the result line as the first string, a space, the count, then the second
            // string.
            String resultStr = String.format("%s %d%s", getString(R.string.search_result1), totalCount, getString(R.string.search_result2)  );

            if(totalCount > 0){
                //text 부분 색상 넣는 부분.
                SpannableStringBuilder ssb = new SpannableStringBuilder(resultStr);
                // 글자색 변경하기.
                if(totalCount < 10){
                    // The highlight starts at character 1 and its end grows with the number of
                    // digits in the count. For example 7 colours [1,3), 42 colours [1,4), and 350
                    // colours [1,5).
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#12c751")), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                }else if(totalCount < 100){
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#12c751")), 1, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                }else{
                    ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#12c751")), 1, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                }
                search_result_text.setText(ssb);
            }else{
                SpannableStringBuilder ssb = new SpannableStringBuilder(resultStr);
                // 글자색 변경하기.
                ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#737373")), 0, resultStr.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                // When the count is 0 the text shown is the separate no-results string, not the
                // built line.
                search_result_text.setText(getString(R.string.search_no_exist));
            }

            // After any reply, cancel is shown so the user can clear the query.
            cancel_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 광고 사용
     * @param containerViewId
     */
    public void setAdsContainer(int containerViewId)
    {
        // Must run after adlibManager exists and after the layout holding the container id has
        // been set.
        adlibManager.setAdsContainer(containerViewId);
    }

    public void setLayoutTabButton(int tabIndex){
        // Only indices 0 and 1 change the highlight; any other index leaves both buttons as they
        // are.
        if( tabIndex == 0 ){
            btnTab00.setSelected(true);
            btnTab01.setSelected(false);
        }else if( tabIndex ==1 ){
            btnTab00.setSelected(false);
            btnTab01.setSelected(true);
        }
    }

    public void requestNextPage(){
        // Advances whichever list is visible by one page, and only while the stored current page
        // is below the stored total. For example, total 3 and current 2 requests page 3, then
        // stops at 3 of 3.
        if(isSearchViewVisible){
            if(BuildConfig.LOGING)LogUtil.d(TAG, "requestNextPage::totalPageSearch = " + totalPageSearch + "//currentPageSearch = " + currentPageSearch);
            if(totalPageSearch > currentPageSearch){
                currentPageSearch = currentPageSearch + 1;
                requestSearchExercise(currentPageSearch);
            }
        }else {
            if(BuildConfig.LOGING)LogUtil.d(TAG, "requestNextPage::totalPage = " + totalPage + "//currentPage = " + currentPage);
            // The non-search path always requests the program list, whatever the mode.
            if(totalPage > currentPage){
                currentPage = currentPage + 1;
                presenter.requestProgramList(currentPage);
            }
        }
    }

    /**
     * My운동 보기모드.
     */
    private void setEditModeInMY(){
        // Leaves delete mode: shows the edit button row, hides the confirm/delete row, clears
        // select-all and hides the row checkboxes in both tabs.
        findViewById(R.id.delete_button_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.delete_layout).setVisibility(View.GONE);

        // setChecked(false) also fires onCheckedChanged, so both fragments get
        // setAllChecked(false) and earlier selections are cleared.
        totalSelect.setChecked(false);
        if(leftFragment != null) {
            ((DT2ExerciseNormalListFragment) leftFragment).visibleCheckBox(false);
        }

        if(rightFragment != null) {
            ((DT2ExerciseNormalListFragment) rightFragment).visibleCheckBox(false);
        }
    }

    /**
     * My운동 삭제모드.
     */
    private void setDeleteModeInMY(){
        // Enters delete mode, which is the mirror of setEditModeInMY. Resetting select-all here
        // starts every deletion with nothing selected.
        findViewById(R.id.delete_button_layout).setVisibility(View.GONE);
        findViewById(R.id.delete_layout).setVisibility(View.VISIBLE);

        totalSelect.setChecked(false);
        if(leftFragment != null) {
            ((DT2ExerciseNormalListFragment) leftFragment).visibleCheckBox(true);
        }

        if(rightFragment != null) {
            ((DT2ExerciseNormalListFragment) rightFragment).visibleCheckBox(true);
        }
    }

    /**
     * My 운동순서 저장 확인창
     */
    private void confirmExerciseEditCompleteDialog(){
        // The confirm button saves the visible tab's current order. The dialog cannot be dismissed
        // by back or outside taps, only by its buttons.
        new AlertDialog.Builder(this).setMessage(getString(R.string.my_act_confirm_selected_acts)).setCancelable(false).setPositiveButton(getString(R.string.comm_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        saveMyExerciseListOrder();
                    }
                }).setNegativeButton(getString(R.string.comm_cancle),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * My 운동삭제 확인창
     */
    private void confirmExerciseDeleteCompleteDialog(){
        // Same non-cancelable pattern; OK deletes the rows checked in the visible tab.
        new AlertDialog.Builder(this).setMessage(getString(R.string.my_act_delete_selected_acts)).setCancelable(false).setPositiveButton(getString(R.string.comm_ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteMyRecentExerciseList();
                    }
                }).setNegativeButton(getString(R.string.comm_cancle),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 아이템 순서 저장
     * - 항목을 스트링으로 뽑아서 , 구분자로 사용
     */
    private void saveMyExerciseListOrder(){
        ArrayList<DT2RecentNMyExerciseData> exerciseList;
        // Reads the list of the tab that is showing, so only that tab's order is saved.
        if(mViewPager.getCurrentItem() == 0){
            exerciseList = ((DT2ExerciseNormalListFragment)leftFragment).getExerciseDataList();
        }else{
            exerciseList = ((DT2ExerciseNormalListFragment)rightFragment).getExerciseDataList();
        }

        StringBuilder sb = new StringBuilder();
        int len = exerciseList.size();
        // Joins each item's index with commas and no trailing separator. For example, indices 5, 9
        // and 2 produce "5,9,2", and an empty list produces "".
        for(int i = 0; len > i; i++){
            if(i > 0) sb.append(",");
            sb.append(exerciseList.get(i).get_latestOrzzimIdx());
        }
        String orderIdx = sb.toString();
        presenter.requestMyExerciseOrdering(orderIdx);
    }

    /**
     * 선택삭제
     */
    private void deleteMyRecentExerciseList(){
        ArrayList<DT2RecentNMyExerciseData> exerciseList;
        boolean[] isCheckedList;
        boolean isRecent;
        // Tab 0 is sent with isRecent false and tab 1 with true. The checked array is indexed in
        // step with the data list.
        if(mViewPager.getCurrentItem() == 0){
            exerciseList = ((DT2ExerciseNormalListFragment)leftFragment).getExerciseDataList();
            isCheckedList = ((DT2ExerciseNormalListFragment)leftFragment).getExerciseDataListInChecked();
            isRecent = false;
        }else{
            exerciseList = ((DT2ExerciseNormalListFragment)rightFragment).getExerciseDataList();
            isCheckedList = ((DT2ExerciseNormalListFragment)rightFragment).getExerciseDataListInChecked();
            isRecent = true;
        }

        StringBuilder sb = new StringBuilder();
        int len = exerciseList.size();
        // Appends each checked item's index followed by a comma. For example, items with indices
        // 3, 7 and 11 with the first and third checked give "3,11,".
        for(int i = 0; len > i; i++){
            if(isCheckedList[i])sb.append(exerciseList.get(i).get_latestOrzzimIdx()).append(",");
        }

        String delOrzzimIdxs = sb.toString();

        // Drops the final comma, turning "3,11," into "3,11". With nothing checked the string
        // stays "" and is still sent.
        if(delOrzzimIdxs.endsWith(",")){
            delOrzzimIdxs = delOrzzimIdxs.substring(0,delOrzzimIdxs.length()-1);
        }

        presenter.requestDeleteMyRecentExerciseList(delOrzzimIdxs, isRecent);
    }

    /**
     * 검색창 보이게.
     */
    private void showSearchView(){
        // Set first so home and requestNextPage switch to the search path straight away.
        isSearchViewVisible = true;

        // Relies on menuItem from onCreateOptionsMenu; hides the search action while the overlay
        // is showing.
        menuItem.getItem(0).setVisible(false);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.comm_search);

        findViewById(R.id.search_bar_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.search_result_text).setVisibility(View.VISIBLE);
        findViewById(R.id.search_fragment_layout).setVisibility(View.VISIBLE);
        // Swaps the pager and tab buttons for the search bar, result text and search container.
        // hideSearchView reverses each of these.
        findViewById(R.id.container).setVisibility(View.GONE);
        findViewById(R.id.layout_two_btn).setVisibility(View.GONE);

        // A fresh search fragment is built each time the overlay opens, with tab index 3, outside
        // the pager's 0 and 1, and replaces whatever was in the container.
        searchFragment = DT2ExerciseNormalListFragment.newInstance(MODE_FRAGMENT_SEARCH, MODE_EXERCISE_SEARCH, 3);
        searchFragment.initSearchData();
        getSupportFragmentManager().beginTransaction().replace(R.id.search_fragment_layout, searchFragment).commit();
        search_edit.setText("");
        search_result_text.setText("");

        // Cancel appears only after the first search reply.
        cancel_button.setVisibility(View.GONE);
    }

    /**
     * 검색창 없애기.
     */
    private void hideSearchView(){
        // Restores item 0 unconditionally and resets the title with the same mode-to-title mapping
        // used in initView.
        isSearchViewVisible = false;

        menuItem.getItem(0).setVisible(true);
        ActionBar actionBar = getSupportActionBar();
        if(currentMode == MODE_EXERCISE_MY){
            actionBar.setTitle(R.string.comm_exercise_my);
        }else if(currentMode == MODE_EXERCISE_BODY){
            actionBar.setTitle(R.string.comm_exercise_body_full);
        }else if(currentMode == MODE_EXERCISE_UP){
            actionBar.setTitle(R.string.comm_exercise_up_full);
        }else if(currentMode == MODE_EXERCISE_ABS){
            actionBar.setTitle(R.string.comm_exercise_abs_full);
        }else if(currentMode == MODE_EXERCISE_LO){
            actionBar.setTitle(R.string.comm_exercise_lo_full);
        }else if(currentMode == MODE_EXERCISE_PROGRAM){
            actionBar.setTitle(R.string.comm_exercise_program_full);
        }else {
            actionBar.setTitle(R.string.comm_exercise_program_full);
        }

        findViewById(R.id.search_bar_layout).setVisibility(View.GONE);
        findViewById(R.id.search_result_text).setVisibility(View.GONE);
        findViewById(R.id.layout_two_btn).setVisibility(View.VISIBLE);
        // Removes the search fragment and nulls the field, so later search replies are ignored.
        // Requires searchFragment to be non-null, which holds only after showSearchView.
        getSupportFragmentManager().beginTransaction().remove(searchFragment).commit();
        searchFragment = null;
        findViewById(R.id.search_fragment_layout).setVisibility(View.GONE);
        // The pager becomes visible again with its fragments untouched, so tab data loaded before
        // the search stays in place.
        findViewById(R.id.container).setVisibility(View.VISIBLE);
    }

    private void requestSearchExercise(int currentPage){
        // Sends the current text of the search box with the requested page number; an empty box is
        // sent as "".
        String searchText = search_edit.getText().toString();
        presenter.requestSearchExercise(searchText, currentPage, DT2ExerciseListActivity.this.SEARCH_OUT_MAX );
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the tabs of the activity.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fixed at two pages, matching the two tab buttons.
         */
        int totalPages = 2;

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Maps the tab index to a fragment mode, then builds the fragment and records it in
         * leftFragment or rightFragment so the data callbacks can reach it.
         */
        @Override
        public Fragment getItem(int index) {
            if(BuildConfig.LOGING) LogUtil.d(TAG, "SectionsPagerAdapter::getItem::position = " + index);
            // Stays 0 for unknown modes, so such tabs receive fragment mode 0.
            int selectMode = 0;
            if(currentMode == MODE_EXERCISE_MY){
                if(index == 0){
                    selectMode = MODE_FRAGMENT_MY_RECENT;
                }else if(index == 1){
                    selectMode = MODE_FRAGMENT_MY_MY;
                }
            }else  if(currentMode == MODE_EXERCISE_BODY){
                if(index == 0){
                    selectMode = MODE_FRAGMENT_POPULAR;
                }else if(index == 1){
                    selectMode = MODE_FRAGMENT_NAME;
                }
            }else  if(currentMode == MODE_EXERCISE_UP) {
                if (index == 0) {
                    selectMode = MODE_FRAGMENT_POPULAR;
                } else if (index == 1) {
                    selectMode = MODE_FRAGMENT_NAME;
                }
            }else  if(currentMode == MODE_EXERCISE_ABS){
                if(index == 0){
                    selectMode = MODE_FRAGMENT_POPULAR;
                }else if(index == 1){
                    selectMode = MODE_FRAGMENT_NAME;
                }
            }else  if(currentMode == MODE_EXERCISE_LO){
                if(index == 0){
                    selectMode = MODE_FRAGMENT_POPULAR;
                }else if(index == 1){
                    selectMode = MODE_FRAGMENT_NAME;
                }
            }else if(currentMode == MODE_EXERCISE_PROGRAM){
                if(index == 0){
                    selectMode = MODE_FRAGMENT_POPULAR;
                }else if(index == 1){
                    selectMode = MODE_FRAGMENT_PROGRAM;
                }
            }

            // The program mode is the only one whose tab 1 is an expandable list; its tab 0 always
            // uses the popular fragment mode.
            if(currentMode == MODE_EXERCISE_PROGRAM){
                if(index == 0){
                    leftFragment = DT2ExerciseNormalListFragment.newInstance(MODE_FRAGMENT_POPULAR, currentMode, index);
                    return leftFragment;
                }else{
                    rightFragment = DT2ExerciseExpandableListFragment.newInstance(selectMode, currentMode, index);
                    return rightFragment;
                }
            }else{
                // For every other mode, both tabs are normal list fragments. Any index other than
                // 0 becomes the right fragment.
                if(index == 0){
                    leftFragment = DT2ExerciseNormalListFragment.newInstance(selectMode, currentMode, index);
                    return leftFragment;
                }else{
                    rightFragment = DT2ExerciseNormalListFragment.newInstance(selectMode, currentMode, index);
                    return rightFragment;
                }
            }
        }

        @Override
        public int getCount() {
            return totalPages;
        }

        /**
         * POSITION_NONE tells the pager that no existing page keeps its position, so
         * notifyDataSetChanged lets it rebuild the pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * These setters let the fragments register themselves, keeping the fields valid when a
     * fragment is created other than through getItem.
     */
    public void setLeftFragment(Fragment leftFragment) {
        this.leftFragment = leftFragment;
    }

    public void setRightFragment(Fragment rightFragment) {
        this.rightFragment = rightFragment;
    }

    public void setSearchFragment(DT2ExerciseNormalListFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    /**
     * 운동 가이드를 보여준다.
     */
    private void showGuideExercise(){
        // Builds a non-cancelable guide dialog whose title and message come from App, with a
        // different entry for normal and other users.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Normal users get a single OK button that just dismisses.
        if(App.getUserData().isUserTypeNormal()){
            Pair serviceTitleNInfo = App.getAppServiceTitleNInfo(9);
            alertDialog.setTitle((CharSequence) serviceTitleNInfo.first);
            alertDialog.setMessage((CharSequence) serviceTitleNInfo.second);
            alertDialog.setPositiveButton(R.string.comm_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }else{
            // Other users get close and login buttons, and login opens LoginJoinActivity with
            // SINGLE_TOP.
            Pair serviceTitleNInfo = App.getAppServiceTitleNInfo(8);
            alertDialog.setTitle((CharSequence) serviceTitleNInfo.first);
            alertDialog.setMessage((CharSequence) serviceTitleNInfo.second);
            alertDialog.setPositiveButton(R.string.comm_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.setNegativeButton(R.string.comm_login, new  DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(DT2ExerciseListActivity.this, LoginJoinActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            });
        }

        // Non-cancelable, so the dialog closes only through its buttons.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

}//end DT2ExerciseListActivity
