/*
 * Feeds a ViewPager of banner fragments that appears to loop without end. With two or more banners
 * it reports Integer.MAX_VALUE pages and maps each page to a banner by position modulo the banner
 * count; with zero or one banner it reports the real count. Created fragments are tracked by
 * position while attached, and on destroy their views are recycled and the fragments are queued,
 * then removed in one immediate transaction in finishUpdate. getItemPosition always answers
 * POSITION_NONE, so setBannerLists makes the pager rebuild every page.
 */
package com.zz.dev.team.adapter;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.zz.dev.team.activity.cashshop.BannerImageFragment;
import com.zz.dev.team.data.DTADGoodsData;
import com.zz.dev.team.util.RecycleUtils;

import java.util.ArrayList;

public class BannerFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Page count reported when there are at least two banners.
     */
    public static int MAX_PAGE = Integer.MAX_VALUE;
    private ArrayList<DTADGoodsData> bannerLists;
    private int pageCount;
    private SparseArray<Fragment> registeredFragments;
    private FragmentManager fragmentManager;
    private ArrayList<Fragment> pendingRemovals;

    public BannerFragmentAdapter(FragmentManager fm, ArrayList<DTADGoodsData> bannerLists) {
        super(fm);
        registeredFragments = new SparseArray<>();
        fragmentManager = fm;
        pendingRemovals = new ArrayList<>();
        this.bannerLists = bannerLists;
        // pageCount must stay in step with bannerLists, because getItem divides by it;
        // setBannerLists updates both.
        pageCount = bannerLists.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Maps the page to a banner, e.g. with 3 banners page 7 gives 7 % 3 = 1. getCount returns
        // 0 for an empty list, so the divide by zero is never reached then.
        return BannerImageFragment.newInstance(position % pageCount, bannerLists.get(position % pageCount));
    }

    @Override
    public int getCount() {
        if (pageCount < 2) {
            return pageCount;
        } else {
            return MAX_PAGE;
        }
    }

    // 생성된 fragment 객체를 SparseArray에 보존.
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        // A fragment reattached before finishUpdate ran is taken off the queue, so it is not
        // removed while showing.
        pendingRemovals.remove(fragment);
        return fragment;
    }

    // 생성된 fragment 객체를 제거.
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Recycles the page's view tree before detaching; the fragment is queued rather than
        // removed here because removal is done in one batch once the pager finishes updating.
        RecycleUtils.recursiveRecycle(registeredFragments.get(position).getView());
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
        pendingRemovals.add((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // Removing the detached fragments means a page that comes back later is built fresh
        // through getItem instead of reusing an old fragment.
        if (!pendingRemovals.isEmpty()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : pendingRemovals) {
                transaction.remove(fragment);
            }
            pendingRemovals.clear();
            // Commits at once and allows state loss, so the removal is not rejected when it runs
            // after the activity saved its state.
            transaction.commitNowAllowingStateLoss();
        }
    }

    /**
     * Number of actual banners, unlike getCount, which can be Integer.MAX_VALUE.
     */
    public int getRealCount() {
        return pageCount;
    }

    public ArrayList<DTADGoodsData> getBannerLists() {
        return bannerLists;
    }

    public void setBannerLists(ArrayList<DTADGoodsData> bannerLists) {
        this.bannerLists = bannerLists;
        pageCount = bannerLists.size();
        notifyDataSetChanged();
    }

    /**
     * Treats every page as changed, so after notifyDataSetChanged the pager destroys and recreates
     * all pages.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
