/*
 * Shows two ranking lists, one per tab, in a ViewPager and lets the user switch each list between
 * a day ranking ("D") and an accumulated ranking ("A") with a pair of toggle buttons. The tabs and
 * the pager are linked both ways, and each tab change redraws the toggles from the type remembered
 * for that tab. The inner adapter creates each RankingFragment lazily and caches it in a field,
 * and the fragments also register themselves back through the setters. Toggle clicks call
 * netReqRankingData on the fragment of the current page, fragments push the server's view date and
 * time back through setViewDateNTime, and the ad manager is driven from the lifecycle callbacks.
 */
package com.zz.dev.team.activity.ranking;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.android.material.tabs.TabLayout;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.ui.WebViewDialogFragment;
import com.zz.dev.team.util.LogUtil;

public class RankingActivity extends AppCompatActivity implements View.OnClickListener {

    public static final String	TAG = "RankingActivity";

    /**
     * Intent extra that picks the opening page: a missing or empty value becomes "E" and opens the
     * first page, and any other value opens the second.
     */
    public static final String INTENT_EW_TYPE = "INTENT_EW_TYPE";
    /**
     * Argument keys read by RankingFragment; the activity only uses them as names and never stores
     * values under them itself.
     */
    public static final String FRAGMENT_EW_TYPE = "FRAGMENT_EW_TYPE";
    public static final String FRAGMENT_RANKING_TYPE = "FRAGMENT_RANKING_TYPE";

    // 広告用マネージャー
    private AdlibManager _amanager;

    private TextView textDate;
    private TextView textTime;

    private ToggleButton toggleDay;
    private ToggleButton toggleAccumulate;

    private TabLayout tabs;
    private ViewPager viewPager;

    /**
     * Set by the pager adapter and again by the fragment itself in onActivityCreated; onClick
     * calls these directly, so the page's fragment must be in place before its toggles are used.
     */
    private RankingFragment sportsRankingFragment;
    private RankingFragment pedometerRankingFragment;

    /**
     * Last type chosen on each tab, used to restore the toggles when the user returns to that tab
     * and handed to a fragment when the adapter first creates it.
     */
    private String sportsRankingType = "D";
    private String pedometerRankingType = "D";

    /**
     * Created on the first tap of the date/time area and reused for every later tap.
     */
    private WebViewDialogFragment webViewDialogFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 広告用
        _amanager = new AdlibManager(App.ADLIB_API_KEY);
        _amanager.onCreate(this);

        String ewType = getIntent().getStringExtra(RankingActivity.INTENT_EW_TYPE);
        if (TextUtils.isEmpty(ewType))
            ewType = "E";

        setContentView(R.layout.activity_ranking_info);
        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            actionBar.setTitle(R.string.ranking_title);
        }

        textDate = (TextView)findViewById(R.id.text_date);
        textTime = (TextView)findViewById(R.id.text_time);

        // Tapping the date/time row opens a guide page for the current tab, handled in onClick.
        findViewById(R.id.date_time_layout).setOnClickListener(this);


        toggleDay = (ToggleButton)findViewById(R.id.toggle_day);
        toggleDay.setOnClickListener(this);
        // Day starts checked, matching the initial "D" in both type fields.
        toggleDay.setChecked(true);

        toggleAccumulate = (ToggleButton)findViewById(R.id.toggle_accumulate);
        toggleAccumulate.setOnClickListener(this);


        // Find the view pager that will allow the user to swipe between fragments
        tabs = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Pager swipes move the tab indicator; the tab listener below does the reverse, moving the
        // pager on a tab tap.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Restores the toggles for the newly selected tab from its remembered type, with
                // bold marking the active one. Example: with sports on "A" and pedometer on "D",
                // switching to tab 1 checks day, unchecks accumulate and bolds day.
                if (tab.getPosition() == 0) {
                    if (sportsRankingType.equalsIgnoreCase("D")) {
                        toggleDay.setChecked(true);
                        toggleAccumulate.setChecked(false);
                        toggleDay.setTypeface(null, Typeface.BOLD);
                        toggleAccumulate.setTypeface(null, Typeface.NORMAL);
                    } else {
                        toggleDay.setChecked(false);
                        toggleAccumulate.setChecked(true);
                        toggleDay.setTypeface(null, Typeface.NORMAL);
                        toggleAccumulate.setTypeface(null, Typeface.BOLD);
                    }
                } else {
                    if (pedometerRankingType.equalsIgnoreCase("D")) {
                        toggleDay.setChecked(true);
                        toggleAccumulate.setChecked(false);
                        toggleDay.setTypeface(null, Typeface.BOLD);
                        toggleAccumulate.setTypeface(null, Typeface.NORMAL);
                    } else {
                        toggleDay.setChecked(false);
                        toggleAccumulate.setChecked(true);
                        toggleDay.setTypeface(null, Typeface.NORMAL);
                        toggleAccumulate.setTypeface(null, Typeface.BOLD);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tabs are added after the listener is attached, so the first addTab, which selects that
        // tab, already runs onTabSelected.
        tabs.addTab(tabs.newTab().setText(getString(R.string.ranking_sports_tab)));
        tabs.addTab(tabs.newTab().setText(getString(R.string.ranking_pedometer_tab)));

        LevelBadgeFragmentAdapter ranking24FragmentAdapter = new LevelBadgeFragmentAdapter(getSupportFragmentManager());

        viewPager.setAdapter(ranking24FragmentAdapter);

        // equalsIgnoreCase lets "e" open the first page as well.
        if (ewType.equalsIgnoreCase("E"))
            viewPager.setCurrentItem(0);
        else
            viewPager.setCurrentItem(1);

        // Points the ad manager at the layout_adview container.
        setAdsContainer(R.id.layout_adview);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The ad manager is called in every lifecycle callback before the superclass, keeping it
        // in step with the activity.
        _amanager.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        _amanager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        _amanager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();

        // Replaces the default exit animation with the slide animations right after finish.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // Any exception here, for example from a fragment field that is still null, is caught and
        // only logged when BuildConfig.LOGING is set.
        try {
            if (v.getId() == R.id.toggle_day) {
                // The toggle has already flipped when onClick runs, so checked means the user just
                // turned day on: restyle both toggles, clear the other one, remember "D" for the
                // current page and reload only that page's fragment.
                if (toggleDay.isChecked()) {
                    toggleDay.setTypeface(null, Typeface.BOLD);
                    toggleAccumulate.setTypeface(null, Typeface.NORMAL);

                    toggleAccumulate.setChecked(false);

                    if (viewPager.getCurrentItem() == 0) {
                        sportsRankingType = "D";
                        sportsRankingFragment.netReqRankingData("D");
                    } else {
                        pedometerRankingType = "D";
                        pedometerRankingFragment.netReqRankingData("D");
                    }
                } else {
                    // Tapping the already-checked day toggle unchecked it; checking it again keeps
                    // one of the pair on and sends no request.
                    toggleDay.setChecked(true);
                }
            } else if (v.getId() == R.id.toggle_accumulate) {
                // Same path as the day toggle with "A", so the two toggles behave like a radio
                // pair.
                if (toggleAccumulate.isChecked()) {
                    toggleDay.setTypeface(null, Typeface.NORMAL);
                    toggleAccumulate.setTypeface(null, Typeface.BOLD);

                    toggleDay.setChecked(false);

                    if (viewPager.getCurrentItem() == 0) {
                        sportsRankingType = "A";
                        sportsRankingFragment.netReqRankingData("A");
                    } else {
                        pedometerRankingType = "A";
                        pedometerRankingFragment.netReqRankingData("A");
                    }
                } else {
                    toggleAccumulate.setChecked(true);
                }
            } else if (v.getId() == R.id.date_time_layout) {
                String webUrl;
                // Page 0 gets the exercise guide URL, any other page the pedometer one.
                if (viewPager.getCurrentItem() == 0) {
                    webUrl = getString(R.string.guide_url_exercise);
                } else {
                    webUrl = getString(R.string.guide_url_passometer);
                }

                if (webViewDialogFragment != null) {
                    // Shows the dialog again only when it has no dialog or it is not showing, so
                    // repeated taps do not stack it; the URL of the current page is passed as
                    // fresh arguments.
                    if ((webViewDialogFragment.getDialog() == null) || ((webViewDialogFragment.getDialog() != null) && !webViewDialogFragment.getDialog().isShowing())) {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                        Bundle arguments = new Bundle();
                        arguments.putString("WEB_URL", webUrl);
                        webViewDialogFragment.setArguments(arguments);
                        webViewDialogFragment.show(transaction, WebViewDialogFragment.TAG);
                    }
                } else {
                    // First tap: the URL goes in through newInstance, the fragment is added by a
                    // transaction and made non-cancelable.
                    webViewDialogFragment = WebViewDialogFragment.newInstance(webUrl);

                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    transaction.add(webViewDialogFragment, WebViewDialogFragment.TAG);
                    webViewDialogFragment.setCancelable(false);

                    transaction.commit();
                }
            }
        } catch (Exception e) {
            if (BuildConfig.LOGING) {
                LogUtil.e(e);
            }
        }

    }

    /**
     * Pager adapter with a fixed two pages: 0 for the "E" ranking and 1 for the "W" ranking.
     */
    private class LevelBadgeFragmentAdapter extends FragmentPagerAdapter {

        private LevelBadgeFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        // Defines the number of Fragment in the Adapter
        @Override
        public int getCount() {
            return 2;
        }

        // Returns the ranking fragment for the given position
        @Override
        public Fragment getItem(int position) {

            switch(position) {
                case 0 :
                    // Reuses the cached fragment; on creation it gets the remembered ranking type
                    // so it starts on the type the user last chose.
                    if (sportsRankingFragment == null) {
                        sportsRankingFragment = RankingFragment.newInstance(position, "E", sportsRankingType);
                    }

                    return sportsRankingFragment;
                case 1 :
                    if (pedometerRankingFragment == null) {
                        pedometerRankingFragment = RankingFragment.newInstance(position, "W", pedometerRankingType);
                    }

                    return pedometerRankingFragment;
            }

            // Any position other than 0 or 1 returns null; getCount keeps the pager inside that
            // range.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    public void setAdsContainer(int resId) {
        // 広告用
        _amanager.setAdsContainer(resId);
    }

    public RankingFragment getSportsRankingFragment() {
        return sportsRankingFragment;
    }

    public void setSportsRankingFragment(RankingFragment sportsRankingFragment) {
        this.sportsRankingFragment = sportsRankingFragment;
    }

    public RankingFragment getPedometerRankingFragment() {
        return pedometerRankingFragment;
    }

    public void setPedometerRankingFragment(RankingFragment pedometerRankingFragment) {
        this.pedometerRankingFragment = pedometerRankingFragment;
    }

    /**
     * Called by a fragment after a successful response to show the server's view date and time.
     */
    public void setViewDateNTime(String viewDate, String viewTime) {
        textDate.setText(viewDate);
        textTime.setText(viewTime);
    }
}
