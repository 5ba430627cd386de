/*
 * DialogFragment showing a looping carousel of banner images with an auto-advance timer and a
 * button that closes the app's task. The banner list travels through the fragment arguments, and
 * onCreate reads and counts it. onCreateView sets up a ViewPager whose adapter reports 9000 pages
 * and maps each page to banner position % count, so swiping feels endless. Each page change resets
 * a 4-second Handler timer that advances one page. That advance fires onPageSelected again, which
 * keeps the loop running until onDismiss removes the pending message.
 */
package com.zz.dev.team.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.SyncWaitBannerData;
import com.zz.dev.team.ui.CircleIndicatorLayout;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DialogSyncWaitBanner extends DialogFragment {
    private static final String TAG = DialogSyncWaitBanner.class.getSimpleName();

    /**
     * Argument key under which newInstance stores the banner list and onCreate reads it.
     */
    public static final String INTENT_KEY_ARRAYLIST_STATE_WAIT_BANNER_DATA = DialogSyncWaitBanner.class.getSimpleName();

    /**
     * Page count reported to the ViewPager, large enough that the modulo mapping looks endless in
     * either direction.
     */
    public static final int INFINITE = 9000;

    private final int INDICATOR_SIZE = 5;
    private final int INDICATOR_MARGIN_LEFT_N_RIGHT = 3;
    public ViewPager viewPager;
    private ArrayList<SyncWaitBannerData> list;
    /**
     * Stays 0 when no list was passed; onCreateView and getItem divide by it, so the list must
     * hold at least one banner.
     */
    private int bannerCount = 0;
    private CircleIndicatorLayout circleIndicatorLayout;
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.btn_app_end) {
                // finishAffinity closes the host activity and the activities below it in the same
                // task that share its affinity.
                ActivityCompat.finishAffinity(getActivity());
            }
        }
    };


    /**
     * The list goes into the arguments bundle rather than a field, so it survives the fragment
     * being recreated.
     */
    public static DialogSyncWaitBanner newInstance(ArrayList<SyncWaitBannerData> list) {
        DialogSyncWaitBanner dlg = new DialogSyncWaitBanner();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(INTENT_KEY_ARRAYLIST_STATE_WAIT_BANNER_DATA, list);
        dlg.setArguments(bundle);
        return dlg;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            list = getArguments().getParcelableArrayList(INTENT_KEY_ARRAYLIST_STATE_WAIT_BANNER_DATA);
            if (list != null) {
                bannerCount = list.size();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_sync_wait_banner, container);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        // The child fragment manager scopes the banner pages to this dialog's lifecycle.
        BannerFragmentAdapter bannerFragmentAdapter = new BannerFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(bannerFragmentAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (BuildConfig.LOGING)
                    LogUtil.d(TAG, "onPageSelected::" + position);
                // Removing before re-posting makes a manual swipe restart the full delay rather
                // than stack a second timer.
                viewHandler.removeMessages(MSG_WHAT_AUTO_SLIDER);
                viewHandler.sendEmptyMessageDelayed(MSG_WHAT_AUTO_SLIDER, DELAY_AUTO_SLIDER);
                // For example, with 3 banners page 4501 maps to indicator 1, because 4500 is a
                // multiple of 3.
                int relativePosition = position % bannerCount;
                circleIndicatorLayout.selectIndicator(relativePosition);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        circleIndicatorLayout = (CircleIndicatorLayout) view.findViewById(R.id.viewpager_indicator);
        // Starts mid-range (near 4500 of 9000) so the user can swipe backward as far as forward.
        // The start is a multiple of bannerCount, so it shows banner 0 with indicator 0.
        int startingPosition = (INFINITE / 2) - ((INFINITE / 2) % bannerCount);
        viewPager.setCurrentItem(startingPosition);
        // Draws one dot per banner with size 5 and side margins of 3.
        circleIndicatorLayout.setTotalCountNDraw(bannerCount, INDICATOR_SIZE, INDICATOR_MARGIN_LEFT_N_RIGHT, 0);

        view.findViewById(R.id.btn_app_end).setOnClickListener(mClickListener);

        // Starts the first timer; after that, onPageSelected re-posts it on every page change.
        viewHandler.sendEmptyMessageDelayed(MSG_WHAT_AUTO_SLIDER, DELAY_AUTO_SLIDER);

        return view;
    }


    public class BannerFragmentAdapter extends FragmentPagerAdapter {

        public BannerFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return INFINITE;
        }

        @Override
        public Fragment getItem(int position) {
            BannerFragment bannerFragment = new BannerFragment();
            // A new fragment is built per page index, and page p shows banner p % bannerCount;
            // with 3 banners, pages 4500, 4503 and 4506 all show banner 0.
            bannerFragment.setSyncWaitBannerData(list.get(position % bannerCount));
            return bannerFragment;
        }
    }

    public static class BannerFragment extends Fragment {
        private SyncWaitBannerData bannerData;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The banner arrives through a setter, not arguments, so it is saved in
            // onSaveInstanceState and restored here when the framework recreates the page without
            // calling the setter.
            if (bannerData == null && savedInstanceState != null) {
                bannerData = savedInstanceState.getParcelable("bannerData");
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putParcelable("bannerData", bannerData);
        }

        public void setSyncWaitBannerData(SyncWaitBannerData bannerData) {
            this.bannerData = bannerData;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            final View view = inflater.inflate(R.layout.fragment_sync_wait_banner, container, false);
            ImageView img_banner = (ImageView) view.findViewById(R.id.img_banner);
            // bannerData must be set or restored before the view is created, since its image URL
            // is read here.
            GlideApp.with(getContext())
                    .load(bannerData.get_BANNER_IMG())
                    .into(img_banner);
            return view;
        }
    }

    /**
     * The message id for the auto-advance timer and, below, the delay in milliseconds between
     * automatic advances.
     */
    private static final int MSG_WHAT_AUTO_SLIDER = 14000;
    private final int DELAY_AUTO_SLIDER = 4000;

    public AutoSlider viewHandler = new AutoSlider(this);

    public static class AutoSlider extends Handler {
        /**
         * A weak reference keeps queued delayed messages from holding the dialog in memory; once
         * the reference is cleared, a message does nothing.
         */
        private final WeakReference<DialogSyncWaitBanner> main;

        private AutoSlider(DialogSyncWaitBanner main) {
            this.main = new WeakReference<>(main);
        }

        @Override
        public void handleMessage(Message msg) {
            DialogSyncWaitBanner activity = main.get();
            if (activity == null) {
                if (BuildConfig.LOGING)
                    LogUtil.d(TAG, "handleMessage::activity is null!!!");
                return;
            }
            switch (msg.what) {
                case MSG_WHAT_AUTO_SLIDER:
                    activity.autoSliderViewPager();
                    break;
            }
        }
    }

    public void autoSliderViewPager() {
        // The timer can fire before onCreateView has set the pager.
        if (viewPager == null) return;
        int currentItem = viewPager.getCurrentItem();
        if (BuildConfig.LOGING)
            LogUtil.d(TAG, "autoSliderViewPager::currentItem = " + currentItem + "//bannerCount = " + bannerCount);
        currentItem++;
        // Smooth-scrolls one page forward, which triggers onPageSelected and schedules the next
        // advance.
        viewPager.setCurrentItem(currentItem, true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels any pending advance so the auto-slide loop ends with the dialog.
        viewHandler.removeMessages(MSG_WHAT_AUTO_SLIDER);
        super.onDismiss(dialog);
    }
}
