package com.zz.dev.team.activity.my;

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
import com.exercise.trainer15.R;
import com.google.android.material.tabs.TabLayout;
import com.mocoplex.adlib.AdlibManager;

/**
 * 배지 정보 Activity 입니다.
 *
 * Two pages: position 0 the badges the member owns, position 1 all badges.
 */
public class BadgeInfoActivity extends AppCompatActivity {

    public static final String TAG = "BadgeInfoActivity";

    private AdlibManager adlibManager;

    private TabLayout tabs;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adlibManager = new AdlibManager(App.ADLIB_API_KEY);
        adlibManager.onCreate(this);

        setContentView(R.layout.activity_badge_info);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            actionBar.setTitle(R.string.screens_badge_title);
        }

        setAdsContainer(R.id.layout_adview);

        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tab order must match the positions in the adapter's getItem.
        tabs.addTab(tabs.newTab().setText(getString(R.string.screens_badge_possession_tab)));
        tabs.addTab(tabs.newTab().setText(getString(R.string.screens_badge_all_tab)));

        viewPager.setAdapter(new BadgeFragmentAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(0);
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

    private class BadgeFragmentAdapter extends FragmentPagerAdapter {

        private BadgeFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                // 전체 배지
                return AllBadgeFragment.newInstance(position);
            }
            // 보유 배지
            return PossessionBadgeFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
