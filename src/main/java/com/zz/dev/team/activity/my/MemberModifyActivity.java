/*
 * Hosts two tabs, member details and password change, in a ViewPager, with an ad container on the
 * same screen. The tab strip and the pager drive each other: swiping selects the matching tab, and
 * tapping a tab moves the pager. Marketing opt-in flags from the launching intent reach the member
 * details fragment when the pager builds it. Leaving by back or by the toolbar home button always
 * reports RESULT_OK.
 */
package com.zz.dev.team.activity.my;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.ViewGroup;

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
import com.google.android.material.tabs.TabLayout;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.util.LogUtil;

/**
 * 회원정보 수정 Activity 입니다.
 */
public class MemberModifyActivity extends AppCompatActivity {

    public static final String TAG = "MemberModifyActivity";
    /**
     * Created in onCreate and told about each later lifecycle step in onResume, onPause and
     * onDestroy.
     */
    private AdlibManager adlibManager;

    private TabLayout tabs;
    private ViewPager viewPager;

    /**
     * Filled from the EMAIL_MAYN and SMS_MAYN intent extras, false when they are absent, and used
     * only when getItem builds page 0.
     */
    private boolean marketingOptInEmailChecked = false;
    private boolean marketingOptInSMSChecked = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adlibManager = new AdlibManager(App.ADLIB_API_KEY);
        adlibManager.onCreate(this);

        setContentView(R.layout.activity_member_modify);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            actionBar.setTitle(R.string.my_member_title);
        }

        // This runs after setContentView, so the container id refers to a view in the inflated
        // layout.
        setAdsContainer(R.id.layout_adview);

        // Find Tab Layout
        tabs = findViewById(R.id.tabs);

        viewPager = findViewById(R.id.viewpager);
        // Listener for Scroll Changed
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

        // Listener for Click Event
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Set viewpager current tab position
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Add Tabs
        tabs.addTab(tabs.newTab().setText(getString(R.string.my_member_modify_tab)));//회원정보수정
        // Tab order must match getItem, with tab 0 for member details and tab 1 for password
        // change, and getCount must equal the number of tabs.
        tabs.addTab(tabs.newTab().setText(getString(R.string.my_member_password_modify_tab)));//비밀번호 변경

        // Create Fragment Adapter
        MemberModifyFragmentAdapter adapter = new MemberModifyFragmentAdapter(getSupportFragmentManager());
        // Set Adapter to ViewPager
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);

        // getItem reads these flags when the pager builds page 0, so they must be set before that
        // page is created.
        if (getIntent() != null) {
            marketingOptInEmailChecked = getIntent().getBooleanExtra("EMAIL_MAYN", false);
            marketingOptInSMSChecked = getIntent().getBooleanExtra("SMS_MAYN", false);

            if (BuildConfig.LOGING) LogUtil.d("marketingOptInEmailChecked = " + marketingOptInEmailChecked);
            if (BuildConfig.LOGING) LogUtil.d("marketingOptInSMSChecked = " + marketingOptInSMSChecked);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // 액션바의 왼쪽 상단의 버튼 클림 시 발생 이벤트 설정
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // In each lifecycle method the ad manager is notified before the superclass.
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
        setResult(RESULT_OK);
        finish();

        // Called after finish, this replaces the default closing transition with the slide
        // animations.
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }


    // 광고 셋팅을 가집니다.
    public void setAdsContainer(int containerId) {
        adlibManager.setAdsContainer(containerId);
    }


    // MARK : Member Modify Fragment Adapter Class
    private class MemberModifyFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Holds fragments built by getItem, keyed by page position, for getFragment. Fragments
         * that the FragmentManager restores without calling getItem are not recorded here.
         */
        SparseArray<Fragment> fragments = new SparseArray<>();

        private MemberModifyFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    //회원정보
                    MemberModifyFragment memberModifyFragment = MemberModifyFragment.newInstance(position, marketingOptInEmailChecked, marketingOptInSMSChecked);
                    fragments.put(position, memberModifyFragment);
                    return memberModifyFragment;
                case 1:
                    //비밀번호 변경
                    PasswordModifyFragment passwordModifyFragment = PasswordModifyFragment.newInstance(position);
                    fragments.put(position, passwordModifyFragment);
                    return passwordModifyFragment;
            }
            // Any position other than 0 or 1 gives null, and getCount keeps the pager within those
            // two.
            return null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {    //텝 개수.
            return 2;
        }

        /**
         * Returns the fragment stored for that position, or null when none has been built yet.
         */
        public Fragment getFragment(int position) {
            if (fragments.size() > 0) {
                return fragments.get(position);
            }
            return null;
        }
    }

}
