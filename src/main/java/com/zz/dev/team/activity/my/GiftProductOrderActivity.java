package com.zz.dev.team.activity.my;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.util.LogUtil;

/**
 * 선물·구매 내역 Activity 입니다.
 *
 * Two pages of orders: position 0 the store (mobile coupon) orders "C", position 1 the delivery
 * orders "D". Extra INTENT_CASHSHOP_CURRENT_FRAGMENT ("C" or "D") picks the page, also when the
 * screen is already on top (SINGLE_TOP); without it the first page shows.
 */
public class GiftProductOrderActivity extends TwoTabActivity {

    public static final String TAG = "GiftProductOrderActivity";

    public static final String INTENT_CASHSHOP_CURRENT_FRAGMENT = "INTENT_CASHSHOP_CURRENT_FRAGMENT";

    @Override
    protected int getTitleId() {
        return R.string.screens_gift_order_title;
    }

    @Override
    protected int[] getTabTextIds() {
        return new int[]{R.string.screens_gift_order_store_tab, R.string.screens_gift_order_delivery_tab};
    }

    @Override
    protected Fragment getPage(int position) {
        // 모바일 상품권, 배송 상품
        return GiftProductOrderListFragment.newInstance(position, position == 1 ? "D" : "C");
    }

    @Override
    protected int getStartPage() {
        return getPagePosition(getIntent());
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
}
