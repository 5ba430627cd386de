/*
 * Tests the cash shop against the stub server's catalogue: first as a page inside DT2HomeActivity,
 * then in CashShopActivity with category tabs, paged product lists and a banner carousel. Before
 * each test, the category list and popup ad cached in App's static fields are cleared, so the
 * screens request them from the server. productList, listFragment and bannerImage find fragments
 * in the support fragment manager by their arguments, not by pager position, and wait or fail
 * until they exist.
 */
package com.zz.dev.team.activity.cashshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.exercise.trainer15.App;
import com.exercise.trainer15.AppTestBase;
import com.exercise.trainer15.R;
import com.google.android.material.tabs.TabLayout;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.data.CashShopCategoryData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class CashShopActivityTest extends AppTestBase {

    @Before
    public void noCachedShopData() {
        // Clears the cached categories so the shop screens fetch them again.
        App.setCashShopCategoryDataArrayList(null);
        App.mainPopupADData = null;
    }

    @Test
    public void homeCashShopPageShowsMyCashAndTheFirstCategorysProducts() {
        storedMember("shopper");
        // getUserNickIdx returns the index that storedMember has just saved.
        server.store().addCash(App.getUserNickIdx(), 1234, "EXERCISE", "test");
        DT2HomeActivity home = Robolectric.buildActivity(DT2HomeActivity.class).setup().get();
        home.findViewById(R.id.toolbar_btn_cash_shop_layout).performClick();

        // The cash-shop fragment is only set after the toolbar button is pressed, so both it and
        // its product text are awaited.
        waitFor(() -> home.cashShopFragment != null && home.cashShopFragment.getView() != null
                && visibleTexts(home.cashShopFragment.getView()).contains("아메리카노 (톨)"));
        View page = home.cashShopFragment.getView();
        // 1234 is shown with a thousands separator as "1,234".
        waitFor(() -> "1,234".equals(((TextView) page.findViewById(R.id.text_total_cash)).getText().toString()));
        // The cash shop is page 2 of home's pager.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());

        // Below the products: the grid and list banners of ad positions 3 and 4.
        RecyclerView rows = page.findViewById(R.id.recyclerview);
        waitFor(() -> {
            // Scrolls to the last row on each try so the RecyclerView binds the banner rows at the
            // bottom.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return visibleTexts(rows).contains("데일리마트");
        });
    }

    @Test
    public void categoryTabsPageProductsAndRunTheBannerCarousel() {
        CashShopActivity shop = Robolectric.buildActivity(CashShopActivity.class,
                new Intent(app, CashShopActivity.class).putExtra(CashShopActivity.INTENT_CASHSHOP_CATE_IDX, 2)).setup().get();

        // One tab per category, opened on the asked one.
        TabLayout tabs = shop.findViewById(R.id.tabs);
        // One tab per category; the server has four.
        waitFor(() -> tabs.getTabCount() == 4);
        assertEquals("카페", tabs.getTabAt(0).getText().toString());
        assertEquals("배송 상품", tabs.getTabAt(2).getText().toString());
        ViewPager pages = shop.findViewById(R.id.viewpager);
        // Asking for category index 2 opens pager page 1, so page positions are not category
        // indexes.
        assertEquals(1, pages.getCurrentItem());
        RecyclerView store = productList(shop, 2);
        // Category 2 lists 6 products.
        waitFor(() -> store.getAdapter().getItemCount() == 6);
        tabs.getTabAt(0).select();
        // Selecting a tab moves the pager at once, without waiting.
        assertEquals(0, pages.getCurrentItem());

        // The first page holds 10 of the 12 cafe products; scrolling to its end loads the rest.
        RecyclerView list = productList(shop, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling to the last loaded row asks for the next page of products.
        list.scrollToPosition(9);
        waitFor(() -> list.getAdapter().getItemCount() == 12);

        // A product opens its detail with the category and the product's index.
        list.scrollToPosition(0);
        // A view holder exists only after layout, so the test waits for row 0 to be bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = nextStarted(CashDetailActivity.class);
        assertEquals("101", detail.getStringExtra("INTENT_PRODUCT_IDX"));
        // The detail intent carries the category as a parcelable, here with category index 1.
        assertEquals(1, ((CashShopCategoryData) detail.getParcelableExtra("INTENT_CASHSHOP_CATE_DATA")).getCateIdx());

        // The carousel: two banners with a dot each, turning on its own; a tap opens the link and logs the ad.
        View banner = shop.findViewById(R.id.layout_banner);
        // The carousel shows once banners have loaded, with one dot view per banner in
        // layout_page_img.
        waitFor(() -> banner.getVisibility() == View.VISIBLE
                && ((LinearLayout) shop.findViewById(R.id.layout_page_img)).getChildCount() == 2);
        ViewPager pager = shop.findViewById(R.id.viewpager_banner);
        // The carousel moves itself to banner 1; it is then set back to 0 without animation before
        // the tap.
        waitFor(() -> pager.getCurrentItem() == 1);
        pager.setCurrentItem(0, false);
        waitFor(() -> shop.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof BannerImageFragment && f.getView() != null));
        bannerImage(shop, 0).performClick();
        // A banner tap opens its link with ACTION_VIEW rather than an app screen.
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertTrue(link.getDataString(), link.getDataString().endsWith("/web/shop_goods?store_idx=102"));
        // The tap also logs ad 9 to ad_log asynchronously, hence the wait.
        waitFor(() -> server.store().select("ad_log", "ad_idx", "9").size() == 1);
    }

    private static RecyclerView productList(CashShopActivity shop, int cateIdx) {
        // List fragments exist only after the pager has created them.
        waitFor(() -> listFragment(shop, cateIdx) != null && listFragment(shop, cateIdx).getView() != null);
        return listFragment(shop, cateIdx).getView().findViewById(R.id.recyclerview);
    }

    private static Fragment listFragment(CashShopActivity shop, int cateIdx) {
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            // Matches on the cate idx of the category parcelable in the fragment's arguments.
            if (f instanceof ProductListFragment && ((CashShopCategoryData) f.getArguments()
                    .getParcelable(ProductListFragment.FRAGMENT_CASHSHOP_CATEGORY_DATA)).getCateIdx() == cateIdx) return f;
        }
        return null;
    }

    private static View bannerImage(CashShopActivity shop, int position) {
        for (Fragment f : shop.getSupportFragmentManager().getFragments()) {
            if (f instanceof BannerImageFragment && f.getView() != null
                    && f.getArguments().getInt(BannerImageFragment.VIEW_PAGER_POSITION) == position) {
                return f.getView().findViewById(R.id.img_banner);
            }
        }
        // Fails rather than returning null, so the error names the missing position.
        throw new AssertionError("no banner at " + position);
    }
}
