/*
 * Checks the order history screen. Its two tabs each list the member's orders of one gubun ("C"
 * coupons, "D" deliveries) from the stub server's orders table. The test seeds twelve coupons and
 * one delivery, waits for a first page of ten, scrolls to trigger the next page, switches tabs,
 * and opens the delivery's detail web page. It then fetches that page's URL directly to check the
 * content. list and listFragment find each tab's fragment by the gubun argument it was created
 * with.
 */
package com.zz.dev.team.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.google.android.material.tabs.TabLayout;
import com.zz.dev.team.activity.cashshop.OrderPaymentWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import stubserver.Store;

public class GiftProductOrderActivityTest extends AppTestBase {

    @Test
    public void bothTabsListMyOrdersPagedAndAnOrderOpensItsPage() throws Exception {
        Map<String, String> me = storedMember("orderer");
        // Twelve coupons make one full page of 10 plus a second page of 2, so the count goes from
        // 10 to 12.
        for (int i = 1; i <= 12; i++) order(me, "C", "Coupon " + i);
        order(me, "D", "Yoga Mat");

        GiftProductOrderActivity orders = Robolectric.buildActivity(GiftProductOrderActivity.class).setup().get();
        ViewPager pager = orders.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());

        // Newest first, ten to a page; the end of the list asks for the next page.
        RecyclerView coupons = list(orders, "C");
        waitFor(() -> coupons.getAdapter().getItemCount() == 10);
        // Coupon 12 was inserted last, so with newest first it heads the list, followed by its
        // brand and state text.
        assertTrue(visibleTexts(coupons).startsWith("Brand\nCoupon 12\nCoupon issued\n"));
        // Index 9 is the last loaded row, and reaching it is what requests page two.
        coupons.scrollToPosition(9);
        waitFor(() -> coupons.getAdapter().getItemCount() == 12);

        ((TabLayout) orders.findViewById(R.id.tabs)).getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
        RecyclerView delivery = list(orders, "D");
        waitFor(() -> delivery.getAdapter().getItemCount() == 1);
        waitFor(() -> delivery.findViewHolderForAdapterPosition(0) != null);
        // The click waits until the single delivery row has a laid-out holder.
        delivery.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent detail = nextStarted(OrderPaymentWebActivity.class);
        OrderPaymentWebActivity web = Robolectric.buildActivity(OrderPaymentWebActivity.class, detail).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        String page;
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // response body.
            page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
        assertTrue(page, page.contains("Yoga Mat") && page.contains("Order received"));
    }

    private void order(Map<String, String> user, String gubun, String title) {
        // The state text follows gubun: "C" rows get "Coupon issued" and all others "Order
        // received". nextId keeps order_idx distinct per row.
        server.store().insert("orders", Store.row("order_idx", server.store().nextId(), "dt_nick_idx", user.get("NICK_IDX"),
                "gubun", gubun, "store_idx", "301", "title", title, "brand", "Brand", "img", "shop/x.png",
                "state", "C".equals(gubun) ? "Coupon issued" : "Order received", "price", "100",
                "regdate", Store.now()));
    }

    private static RecyclerView list(GiftProductOrderActivity orders, String gubun) {
        // ViewPager pages are created lazily, so this waits until the fragment for this gubun is
        // attached and has a view.
        waitFor(() -> listFragment(orders, gubun) != null && listFragment(orders, gubun).getView() != null);
        return listFragment(orders, gubun).getView().findViewById(R.id.recyclerview);
    }

    private static Fragment listFragment(GiftProductOrderActivity orders, String gubun) {
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) {
            // A fragment of this type with no arguments would throw a NullPointerException here.
            if (f instanceof GiftProductOrderListFragment
                    && gubun.equals(f.getArguments().getString(GiftProductOrderListFragment.FRAGMENT_ORDER_GUBUN))) return f;
        }
        return null;
    }
}
