/*
 * Shows a shop screen with a tab bar and a pager holding one product list page per cash-shop
 * category, an auto-scrolling banner pager with page dots, and an ad container. Categories come
 * from the app-wide cache in App when it has entries. Otherwise GetCashShopCategorys fetches them,
 * and its response fills that cache and then builds the tabs. Banner goods are requested from
 * GetDTShopADGoods on every create. Both helpers answer through the callback interfaces
 * implemented here, and failures arrive in errorProcess. The AdlibManager must exist before
 * setAdsContainer runs, it receives each lifecycle call, and onDestroy also stops the banner timer
 * and unregisters from the event bus.
 */
package com.zz.dev.team.activity.cashshop;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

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
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.adapter.BannerFragmentAdapter;
import com.zz.dev.team.busevent.otto.BusProvider;
import com.zz.dev.team.data.CashShopCategoryData;
import com.zz.dev.team.data.DTADGoodsData;
import com.zz.dev.team.data.DTShopADGoodsData;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.dialog.LoadingDialogCancelListener;
import com.zz.dev.team.network.GetCashShopCategorys;
import com.zz.dev.team.network.GetDTShopADGoods;
import com.zz.dev.team.ui.HeightViewPager;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CashShopActivity extends AppCompatActivity implements AppBarLayout.OnOffsetChangedListener,
		LoadingDialogCancelListener,
		GetDTShopADGoods.CallBackShopADGoods,
		GetCashShopCategorys.CallBackCashShopCategorys {
	public static final String TAG = "CashShopActivity";
	/**
	 * Intent extra keys; of these, only INTENT_CASHSHOP_CATE_IDX is read in this class, in
	 * onCreate, to choose the first tab.
	 */
	public static final String INTENT_CASHSHOP_CATE_IDX 	= "INTENT_CASHSHOP_CATE_IDX";
	public static final String INTENT_CASHSHOP_CATE_DATA 	= "INTENT_CASHSHOP_CATE_DATA";
	public static final String INTENT_PRODUCT_IDX			= "INTENT_PRODUCT_IDX";

	public static final int CASHSHOP_FRAGMENT_TYPE_GIFT 	= 0x01;
	public static final int CASHSHOP_FRAGMENT_TYPE_DELIVERY	= 0x02;


	/**
	 * Collapse threshold in percent of the app bar's total scroll range, compared in
	 * onOffsetChanged.
	 */
	private static final int PERCENTAGE_TO_ANIMATE_AVATAR = 20;
	private boolean mIsAvatarShown = true;
	/**
	 * Total scroll range of the app bar. It can read 0 before layout, so onOffsetChanged reads it
	 * again while it is 0.
	 */
	private int mMaxScrollSize;

	/**
	 * Category index requested by the caller, defaulting to 0. updateUITabViewPage matches it
	 * against each category's getCateIdx.
	 */
	private int currentPageCateIdx = 0;
	private ViewPager viewPager;
	private TabLayout tabs;

	private HeightViewPager viewPagerBanner;
	private RelativeLayout layoutBanner;
	private LinearLayout layoutPageImg;
	private ImageView[] pageImags;
	private BannerFragmentAdapter bannerFragmentAdapter;

	private Timer autoScrollTimer;
	private GetCashShopCategorys getCashShopCategorys;
	private GetDTShopADGoods getDTShopADGoods;

	private AdlibManager _amanager;

	@Override protected void onCreate(Bundle savedInstanceState) {
		if (BuildConfig.LOGING) LogUtil.d(TAG, "onCreate::START");

		super.onCreate(savedInstanceState);

		// Must run before setAdsContainer below, which calls into _amanager.
		setAdlibInit();

		// Window features must be requested before setContentView, so this block has to stay ahead
		// of it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
			getWindow().setAllowEnterTransitionOverlap(true);
		}

		setContentView(R.layout.activity_cashshop);

		currentPageCateIdx = getIntent().getIntExtra(INTENT_CASHSHOP_CATE_IDX, 0);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayShowTitleEnabled(true);
			ab.setDisplayHomeAsUpEnabled(true);
			ab.setHomeAsUpIndicator(R.drawable.ico_prev);
			ab.setTitle(R.string.comm_cashshop);
		}

		// 광고
		setAdsContainer(R.id.layout_adview);


		tabs = findViewById(R.id.tabs);

		viewPager = findViewById(R.id.viewpager);
		// Swipes move the tab indicator here, and the tab listener below moves the pager on taps,
		// so the two stay in step both ways.
		viewPager.addOnPageChangeListener(
				new TabLayout.TabLayoutOnPageChangeListener(tabs));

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

		AppBarLayout appbarLayout = findViewById(R.id.appbar);
		appbarLayout.addOnOffsetChangedListener(this);
		mMaxScrollSize = appbarLayout.getTotalScrollRange();

		layoutBanner = findViewById(R.id.layout_banner);
		viewPagerBanner = findViewById(R.id.viewpager_banner);
		viewPagerBanner.addOnPageChangeListener(onBannerPageChangerListener);
		// The banner stays hidden until responseShopADGoods receives a non-empty list.
		layoutBanner.setVisibility(View.GONE);
		layoutPageImg = findViewById(R.id.layout_page_img);


		getCashShopCategorys =  new GetCashShopCategorys(this, this);

		// A cached non-empty category list skips the network call and the loading dialog.
		if (App.getCashShopCategoryDataArrayList() == null || App.getCashShopCategoryDataArrayList().size() <= 0) {
			LoadingDialog.show(this, false);
			getCashShopCategorys.requestCashShopCategorys();
		} else {
			updateUITabViewPage();
		}

		// 광고배너
		getDTShopADGoods = new GetDTShopADGoods(this, this);
		// The same key 5 is read back from the response SparseArray in responseShopADGoods.
		getDTShopADGoods.requestShopADGoods("5");

		BusProvider.getInstance().register(this);

		if (BuildConfig.LOGING) LogUtil.d("키해시 = " + AndroidUtil.getKeyHash(this));

	}
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * 어댑럽 초기화
	 */
	private void setAdlibInit() {
		_amanager = new AdlibManager(App.ADLIB_API_KEY);
		_amanager.onCreate(this);
	}

	@Override protected void onResume() {
		_amanager.onResume(this);

		super.onResume();
		App.checkPermissionNStartGuideActivity(this);
	}

	@Override protected void onPause() {
		_amanager.onPause(this);

		super.onPause();
	}

	@Override protected void onDestroy() {
		_amanager.onDestroy(this);
		BusProvider.getInstance().unregister(this);
		// Cancels the banner timer so its task no longer posts page changes after the activity is
		// gone.
		stopAutoScrollTimer();
		super.onDestroy();
	}

	@Override public void onBackPressed() {
		finish();
		// The exit animation must follow finish() to replace the default transition.
		overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
	}


	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override public void onLoadingDialogCancel() {

	}





	@Override public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
		try {
			// Falls back to the live range if the value read in onCreate was 0. If it is still 0,
			// the division below throws and the catch logs it.
			if (mMaxScrollSize == 0)
				mMaxScrollSize = appBarLayout.getTotalScrollRange();

			// The offset i is zero or negative, so its absolute value is used. For example, i =
			// -60 with a range of 200 gives 30, which reaches the threshold of 20 and clears
			// mIsAvatarShown.
			int percentage = (Math.abs(i)) * 100 / mMaxScrollSize;

			// The flag flips only on crossing the threshold. At exactly 20 neither branch changes
			// a flag that is already in the matching state.
			if (percentage >= PERCENTAGE_TO_ANIMATE_AVATAR && mIsAvatarShown) {
				mIsAvatarShown = false;

			}

			if (percentage <= PERCENTAGE_TO_ANIMATE_AVATAR && !mIsAvatarShown) {
				mIsAvatarShown = true;

			}
		} catch (Exception e) {
			LogUtil.e(e);
		}

	}

	@Override public void responseCashShopCategorys(ArrayList<CashShopCategoryData> cashShopCategoryDataArrayList) {
		try {
			// A null list closes the screen. An empty list is still cached, but
			// updateUITabViewPage then adds no tabs.
			if (cashShopCategoryDataArrayList != null) {
				LoadingDialog.hide();
				App.setCashShopCategoryDataArrayList(cashShopCategoryDataArrayList);

				updateUITabViewPage();


			} else {
				onBackPressed();
			}


		} catch (Exception e) {
			if (BuildConfig.LOGING) LogUtil.e(e);
		}
	}

	@Override public void responseShopADGoods(SparseArray<DTShopADGoodsData> adGoodsDataSparseArray) {

		try {
			if (adGoodsDataSparseArray != null && adGoodsDataSparseArray.size() > 0 && viewPagerBanner != null) {
				// Reads the entry under key 5, the key passed to requestShopADGoods.
				ArrayList<DTADGoodsData> lists = adGoodsDataSparseArray.get(5).getList();
				if (lists != null && lists.size() > 0) {
					layoutBanner.setVisibility(View.VISIBLE);
					// The first non-empty response creates the adapter, starts auto-scroll and
					// builds the page dots. Later responses only swap the list in.
					if (bannerFragmentAdapter == null) {
						bannerFragmentAdapter = new BannerFragmentAdapter(getSupportFragmentManager(), lists);
						viewPagerBanner.setAdapter(bannerFragmentAdapter);
						startAutoScrollTimer();
						// The 100 ms delay lets the new adapter settle before
						// updateUIBannerPageView reads getRealCount.
						layoutPageImg.postDelayed(new Runnable() {
							@Override public void run() {
								updateUIBannerPageView();
							}
						}, 100);
					} else {
						bannerFragmentAdapter.setBannerLists(lists);
					}
				} else {
					layoutBanner.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			if (BuildConfig.LOGING) LogUtil.e(e);
		}

	}


	/**
	 * Both requests report errors here. A failed category request closes the screen if no
	 * categories are cached. A failed banner request just hides the banner.
	 */
	@Override public void errorProcess(int requestMapping, int errorCode, Object errorData) {
		LoadingDialog.hide();
		// A banner error never closes the screen. A category error closes it only when the cache
		// holds no categories.
		if (requestMapping != GetDTShopADGoods.ERROR_SHOP_AD_GOODS
				&& (App.getCashShopCategoryDataArrayList() == null || App.getCashShopCategoryDataArrayList().size() < 1))
			onBackPressed();

		if (viewPagerBanner != null)
			layoutBanner.setVisibility(View.GONE);
	}


	private ViewPager.OnPageChangeListener onBannerPageChangerListener = new ViewPager.OnPageChangeListener() {
		@Override public void onPageScrolled(int i, float v, int i1) {

		}

		@Override public void onPageSelected(int curpage) {
			if (pageImags != null && pageImags.length > 0) {
				for (int i = 0; i < pageImags.length; i++) {
					// The modulo maps pager positions past the real banner count back onto the
					// dots. With 3 banners, position 7 gives 1, so the second dot turns on.
					int useCurPage = curpage % bannerFragmentAdapter.getRealCount();
					if (i == useCurPage) {
						pageImags[i].setImageResource(R.drawable.circle_page_on);
					} else {
						pageImags[i].setImageResource(R.drawable.circle_page_off);
					}
				}
			}
		}

		@Override public void onPageScrollStateChanged(int i) {

		}
	};

	private void startAutoScrollTimer() {
		// Cancelling any earlier timer first keeps only one timer driving the banner.
		stopAutoScrollTimer();
		autoScrollTimer = new Timer();
		// First run after 4 seconds, then every 4 seconds.
		autoScrollTimer.schedule(AutoScrollTimerTask, 4000L, 4000L);
	}

	private void stopAutoScrollTimer() {
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
			autoScrollTimer = null;
		}
	}

	private TimerTask AutoScrollTimerTask = new TimerTask() {

		@Override public void run() {

			// Runs on the timer thread. It advances only when the banner is visible and has more
			// than one real item.
			if (viewPagerBanner != null && layoutBanner.getVisibility() == View.VISIBLE && bannerFragmentAdapter.getRealCount() > 1) {
				// Page changes must happen on the UI thread, so the step is posted there.
				runOnUiThread(new Runnable() {
					@Override public void run() {
						int page = viewPagerBanner.getCurrentItem() + 1;
						viewPagerBanner.setCurrentItem(page);
					}
				});
			}
		}
	};

	/**
	 * 배너 하단 페이지업카운트 뷰 업데이트
	 */
	private void updateUIBannerPageView() {
		// Builds one dot per real banner, with the first one on, or hides the dot row when there
		// are none.
		if (viewPagerBanner != null && bannerFragmentAdapter.getRealCount() > 0) {
			layoutPageImg.setVisibility(View.VISIBLE);
			layoutPageImg.removeAllViews();

			// Replaces the array that onPageSelected uses for dot updates, so its length always
			// matches the current dot views.
			pageImags = new ImageView[bannerFragmentAdapter.getRealCount()];

			for (int i = 0; i < bannerFragmentAdapter.getRealCount(); i++) {
				pageImags[i] = new ImageView(this);
				if (i == 0) {
					pageImags[i].setImageResource(R.drawable.circle_page_on);
				} else {
					pageImags[i].setImageResource(R.drawable.circle_page_off);
				}
				pageImags[i].setScaleType(ImageView.ScaleType.FIT_XY);
				// Padding is in raw pixels, 12 on each side.
				pageImags[i].setPadding(12, 0, 12, 0);
				layoutPageImg.addView(pageImags[i], new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		} else {
			layoutPageImg.setVisibility(View.GONE);
		}
	}

	private void updateUITabViewPage() {
		if (App.getCashShopCategoryDataArrayList() != null && App.getCashShopCategoryDataArrayList().size() > 0) {
			int currentPage = 0;
			// Adds one tab per category in list order and remembers the index whose getCateIdx
			// equals the requested one. If several match, the last wins. For example, requested 7
			// with cateIdx values 3, 7, 9 selects page 1.
			for (int i = 0; i < App.getCashShopCategoryDataArrayList().size(); i++) {
				if (BuildConfig.LOGING) LogUtil.d(TAG, "updateUITabViewPage::item = " + App.getCashShopCategoryDataArrayList().get(i).toString());

				tabs.addTab(tabs.newTab().setText(App.getCashShopCategoryDataArrayList().get(i).getCateName()));

				if (currentPageCateIdx == App.getCashShopCategoryDataArrayList().get(i).getCateIdx()) {
					currentPage = i;
				}
			}

			ProductFragmentAdapter adapter = new ProductFragmentAdapter(getSupportFragmentManager(), App.getCashShopCategoryDataArrayList());
			viewPager.setAdapter(adapter);

			// 인텐트로 받은 카테고리 탭으로 이동
			viewPager.setCurrentItem(currentPage);
		}
	}




	public void setAdsContainer(int AdContainer) {
		_amanager.setAdsContainer(AdContainer);
	}

	/**
	 * Pager adapter that creates one ProductListFragment per category, in list order.
	 */
	private class ProductFragmentAdapter extends FragmentPagerAdapter {
		ArrayList<CashShopCategoryData> cashShopCategoryDataArrayList;
		/**
		 * Records each fragment returned by getItem, keyed by position, so getFragment can look it
		 * up later.
		 */
		SparseArray<Fragment> fragments = new SparseArray<Fragment>();

		private ProductFragmentAdapter(FragmentManager fm, ArrayList<CashShopCategoryData> cashShopCategoryDataArrayList){
			super(fm);
			this.cashShopCategoryDataArrayList = cashShopCategoryDataArrayList;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = ProductListFragment.newInstance(this.cashShopCategoryDataArrayList.get(position));
			fragments.put(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return this.cashShopCategoryDataArrayList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

		public Fragment getFragment(int position){
			Fragment fragment = null;
			// Returns null when getItem has not yet created a fragment for that position.
			if (fragments.size() > 0 )
				fragment = fragments.get(position);

			return fragment;
		}
	}
}
