package com.zz.dev.team.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.google.android.material.tabs.TabLayout;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.util.LogUtil;

/**
 * 선물·구매 내역 Activity 입니다.
 *
 * Two pages of orders: position 0 the store (mobile coupon) orders "C", position 1 the delivery
 * orders "D". Extra INTENT_CASHSHOP_CURRENT_FRAGMENT ("C" or "D") picks the page, also when the
 * screen is already on top (SINGLE_TOP); without it the first page shows.
 */
public class GiftProductOrderActivity extends AppCompatActivity {

    public static final String TAG = "GiftProductOrderActivity";

    public static final String INTENT_CASHSHOP_CURRENT_FRAGMENT = "INTENT_CASHSHOP_CURRENT_FRAGMENT";

    private AdlibManager adlibManager;

    private TabLayout tabs;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adlibManager = new AdlibManager(App.ADLIB_API_KEY);
        adlibManager.onCreate(this);

        setContentView(R.layout.activity_gift_product_order);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            actionBar.setTitle(R.string.screens_gift_order_title);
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
        tabs.addTab(tabs.newTab().setText(getString(R.string.screens_gift_order_store_tab)));
        tabs.addTab(tabs.newTab().setText(getString(R.string.screens_gift_order_delivery_tab)));

        viewPager.setAdapter(new OrderFragmentAdapter(getSupportFragmentManager()));
        viewPager.setCurrentItem(getPagePosition(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Only an explicit extra moves the page; a plain re-open keeps the page shown.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(INTENT_CASHSHOP_CURRENT_FRAGMENT))) {
            viewPager.setCurrentItem(getPagePosition(intent));
        }
    }

    /**
     * "D" (any case) is the delivery page; anything else, or no extra, the store page.
     */
    private int getPagePosition(Intent intent) {
        String type = intent != null ? intent.getStringExtra(INTENT_CASHSHOP_CURRENT_FRAGMENT) : null;
        if (BuildConfig.LOGING) LogUtil.d(TAG, "getPagePosition::type = " + type);
        return "D".equalsIgnoreCase(type) ? 1 : 0;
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

    private class OrderFragmentAdapter extends FragmentPagerAdapter {

        private OrderFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 1) {
                // 배송 상품
                return GiftProductOrderListFragment.newInstance(position, "D");
            }
            // 모바일 상품권
            return GiftProductOrderListFragment.newInstance(position, "C");
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
