package com.zz.dev.team.activity.bmi;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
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
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.busevent.otto.BusEvents;
import com.zz.dev.team.busevent.otto.BusProvider;
import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.ui.CustomViewPager;
import com.zz.dev.team.util.LogUtil;

/**
 * BMI 측정 Activity 입니다.
 *
 * Page 0 is the input form (BMIInfoInsertFragment), page 1 the result (BMIResultFragment). The
 * pages are changed only by the fragments through moveBMIResultPage / moveBMIInsertPage, which
 * hand the data over on the bus; the user cannot swipe between them.
 */
public class BMIActivity extends AppCompatActivity {

    public static final String TAG = "BMIActivity";

    public static final int PAGE_BMI_INSERT = 0;
    public static final int PAGE_BMI_RESULT = 1;

    private AdlibManager adlibManager;

    private CustomViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adlibManager = new AdlibManager(App.ADLIB_API_KEY);
        adlibManager.onCreate(this);

        setContentView(R.layout.activity_bmi);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            actionBar.setTitle(R.string.screens_bmi_title);
        }

        setAdsContainer(R.id.layout_adview);

        viewPager = findViewById(R.id.viewpager);
        // Both pages are created together and kept, so each fragment is registered on the bus
        // before the other one can post to it.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                lockSwipe(position);
            }
        });
        viewPager.setAdapter(new BMIFragmentAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(PAGE_BMI_INSERT);
        lockSwipe(PAGE_BMI_INSERT);
    }

    /**
     * With two pages, allowing only the direction that leads off the ends blocks swiping.
     */
    private void lockSwipe(int position) {
        viewPager.setAllowedSwipeDirection(position == PAGE_BMI_INSERT
                ? CustomViewPager.SwipeDirection.left : CustomViewPager.SwipeDirection.right);
    }

    /**
     * 결과 화면으로 이동: the result page shows bmiData.
     */
    public void moveBMIResultPage(BMIData bmiData) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "moveBMIResultPage::" + bmiData);
        BusProvider.getInstance().post(new BusEvents.BMIResultPageSettingBusEvent(bmiData));
        viewPager.setCurrentItem(PAGE_BMI_RESULT, true);
    }

    /**
     * 입력 화면으로 이동: the form is filled with bmiData (null keeps it as it is).
     */
    public void moveBMIInsertPage(BMIData bmiData) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "moveBMIInsertPage::" + bmiData);
        BusProvider.getInstance().post(new BusEvents.BMIInsertPageSettingBusEvent(bmiData));
        viewPager.setCurrentItem(PAGE_BMI_INSERT, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        adlibManager.onResume(this);
        super.onResume();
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
    public void onBackPressed() {
        finish();

        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    // 광고 셋팅을 가집니다.
    public void setAdsContainer(int containerId) {
        adlibManager.setAdsContainer(containerId);
    }

    private class BMIFragmentAdapter extends FragmentPagerAdapter {

        private BMIFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == PAGE_BMI_RESULT) {
                return BMIResultFragment.newInstance(position);
            }
            return BMIInfoInsertFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
