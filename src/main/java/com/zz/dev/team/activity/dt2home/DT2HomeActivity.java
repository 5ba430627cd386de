/*
 * Hosts the app's main screen: a three-page pager (exercise, ranking, cash shop) with toolbar tabs
 * and a drawer that opens from the right, and it passes presenter results on to the page
 * fragments. onCreate builds the ad manager and popup helper, then the presenter and views,
 * registers on the event bus and may show one main popup ad. On each resume it asks the presenter
 * for home, shop-goods and service data when the permission check passes, and it listens for
 * level-up broadcasts only between onResume and onPause. The presenter calls back through the
 * DT2HomeActivityView methods, which store home data in a static field and push results into
 * whichever fragments the adapter has created. Back presses close the drawer, show an end popup,
 * or need a second press within two seconds before the task is finished.
 */
package com.zz.dev.team.activity.dt2home;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.activity.bmi.BMIActivity;
import com.zz.dev.team.activity.cashshop.OrderPaymentWebActivity;
import com.zz.dev.team.activity.diary.DT2DiaryActivity;
import com.zz.dev.team.activity.ect.TimerExerciseActivity;
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.activity.my.GiftProductOrderActivity;
import com.zz.dev.team.activity.my.MyActivity;
import com.zz.dev.team.activity.my.MyCashActivity;
import com.zz.dev.team.activity.setup.SetupActivity;
import com.zz.dev.team.activity.statics.DT2StaticsActivity;
import com.zz.dev.team.busevent.otto.BusProvider;
import com.zz.dev.team.data.ChuchunExerciseData;
import com.zz.dev.team.data.DTShopADGoodsData;
import com.zz.dev.team.data.LevelUpData;
import com.zz.dev.team.data.MainExerciseMyBadgeData;
import com.zz.dev.team.data.MainHomeUserData;
import com.zz.dev.team.data.MainPopupADData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.totalapi.TotalPopupString;
import com.zz.dev.team.totalapi.TotalPopupUtil;
import com.zz.dev.team.ui.LevelUpDialogFragment;
import com.zz.dev.team.util.AndroidUtilUI;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DT2HomeActivity extends AppCompatActivity
	implements DT2HomeActivityView
	, View.OnClickListener
	, NavigationView.OnNavigationItemSelectedListener
	, DT2HomeHomeFragment.OnFragmentInteractionListener
	, DT2HomeRankingFragment.OnFragmentInteractionListener
	, DT2HomeCashShopFragment.OnFragmentInteractionListener
{
	public static final String TAG = "DT2HomeActivity";
	/**
	 * Extra key under which a level-up broadcast carries its LevelUpData parcelable; the receiver
	 * below reads it back with this same key.
	 */
	public static final String INTENT_KEY_LEVELUP_DATA = "LEVELUP_DATA";
	/**
	 * Action string that the receiver's IntentFilter matches; broadcasts with this action open the
	 * level-up dialog.
	 */
	public static final String ACTION_LEVELUP_PASSOMETER = "LEVELUP_PASSOMETER";
	/**
	 * Must equal the number of positions getItem handles (0 to 2); any other position there
	 * returns null.
	 */
	private static final int NUM_PAGES = 3;
	/**
	 * Set in onCreate and returned by getInstance. It refers to the most recently created instance
	 * of this activity, and is cleared again when that instance is destroyed.
	 */
	private static DT2HomeActivity instance;
	/**
	 * Static, so it outlives this activity instance; responseMainHome overwrites it each time the
	 * presenter delivers home data, and it stays null until the first response.
	 */
	public static MainHomeUserData mainHomeUserData;
	private DrawerLayout drawer;
	private DT2HomeActivityPresenter presenter;
	private ActionBarDrawerToggle toggle;
	/**
	 * The three page fragments are set by the pager adapter's getItem or by the public setters;
	 * each can be null until its page exists, so every callback that uses them checks for null
	 * first.
	 */
	public DT2HomeHomeFragment homeFragment;
	public DT2HomeCashShopFragment cashShopFragment;
	public DT2HomeRankingFragment rankingFragment;

	/**
	 * The level-up dialog currently shown, if any; showLevelUpPassometer dismisses it before
	 * adding a new one so two never stack.
	 */
	private LevelUpDialogFragment levelUpDialogFragment;

	private ViewPager mPager;

	private DT2HomePagerAdapter mPagerAdapter;
	private Toolbar toolbar;

	private TextView toolbarBtnExercise;
	private TextView toolbarBtnRanking;
	private TextView toolbarBtnCashShop;

	private View toolbarBtnExerciseUnderline;
	private View toolbarBtnRankingUnderline;
	private View toolbarBtnCashShopUnderline;

	/**
	 * Same pattern as levelUpDialogFragment: showMainPopupAd dismisses the previous popup before
	 * replacing it.
	 */
	private MainPopupAdFragment mainPopupAdFragment;

	/**
	 * Created in initDefaultData; onResume, onPause and onDestroy forward the matching lifecycle
	 * calls to it, and initView gives it the ad container.
	 */
	private AdlibManager adlibManager;


	private TotalPopupUtil totalPopupUtil = null;//앱 전체 팝업 프로세스 관리하는 유틸

	/**
	 * True for two seconds after a first back press; closePopup sets it and the delayed
	 * BACK_KEY_PRESSED message clears it.
	 */
	private boolean isTouchBackHardKey = false;
	/*앱 종료 여부를 확인하는 handle*/
	private static final int BACK_KEY_PRESSED = 40040;

	/**
	 * Built with the no-argument Handler constructor, so its messages run on the looper of the
	 * thread that constructs the activity. closePopup posts to it, and so does the end popup shown
	 * by totalPopupUtil.
	 */
	private CallBackHandler callbackHandler = new CallBackHandler(this);;

	/**
	 * Holds the activity only through a WeakReference, so a pending delayed message does not keep
	 * the activity reachable; once the activity is collected, handleMessage does nothing.
	 */
	private static class CallBackHandler extends Handler
	{
		private final WeakReference<DT2HomeActivity> memberActivity;

		private CallBackHandler(DT2HomeActivity pActivity)
		{
			memberActivity = new WeakReference<DT2HomeActivity>(pActivity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			DT2HomeActivity activity = memberActivity.get();
			if(activity != null)
			{
				LogUtil.d("CallBackHandler::handleMessage::msg.what="+msg.what);
				switch (msg.what)
				{
					// 종료 팝업에서 앱 종료
					case TotalPopupString.MESSAGE_ACTIVITY_FINISH:
					{
						activity.finish();
						break;
					}

					case BACK_KEY_PRESSED:
					{
						activity.isTouchBackHardKey = false;
						break;
					}

					// 종료 팝업에서 URL 이동
					case TotalPopupString.MESSAGE_ACTIVITY_END_FINISH_NEXT:
					{
						// The end popup sends the target URL as msg.obj, and it is opened with an
						// ACTION_VIEW intent.
						String endUrl = (String)msg.obj;
						if(LogUtil.DEBUG)
							LogUtil.d("endUrl = " + endUrl + ", activity.popupResponse.getEndBidx() = " + App.getResponse().getEndBidx() );

						// The content log query runs only when the response carries a positive end
						// index; the URL is opened either way.
						if(App.getResponse().getEndBidx() > 0) App.contentsLogQuery(activity,App.getResponse().getEndBidx());
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(endUrl)));

						break;
					}

				}

			}
		}
	}

	private SparseArray<DTShopADGoodsData> saShopADGoods;

	/**
	 * Page indexes shared by the adapter, the toolbar and drawer click cases and
	 * setTopLayoutColorByPagerPosition; onDrawerSlide switches on the same values written as 0, 1
	 * and 2.
	 */
	private final int POSITION_PAGER_EXERCISE = 0;
	private final int POSITION_PAGER_RANKING = 1;
	private final int POSITION_PAGER_CASHSHOP = 2;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// instance is set first so getInstance already returns this activity while the rest of
		// onCreate runs.
		instance = this;
		// Must run before initView, because initView ends with setAdsContainer, which calls the
		// adlibManager created here.
		initDefaultData();
		setContentView(R.layout.activity_dt2_home2);
		initPresenter();
		initView();
		// Paired with the unregister in onDestroy, so the bus holds this instance only while it is
		// alive.
		BusProvider.getInstance().register(this);

		// Picks the first ad in App.mainPopupADList that App.checkMainPopupAd accepts, stores it
		// in App.mainPopupADData and shows the popup. The break means at most one popup is shown.
		// With three entries where only the second passes, index 1 is shown and the third is never
		// checked.
		if(App.mainPopupADList != null)
		{
			int nMainPopupADCnt = App.mainPopupADList.size();

			for(int i=0; nMainPopupADCnt > i; i++)
			{
				MainPopupADData mpad = App.mainPopupADList.get(i);

				if(App.checkMainPopupAd(this,App.mainPopupADList.get(i)))
				{
					if(BuildConfig.LOGING) LogUtil.d(TAG,"checkMainPopupAd::보여줘야 할 광고 가 있다::" + mpad.toString());

					App.mainPopupADData = mpad;

					showMainPopupAd();
					break;
				}
			}
		}


	}

	@Override
	protected void onResume()
	{
		adlibManager.onResume(this);
		super.onResume();
		// Data requests run only when App.checkPermissionNStartGuideActivity returns true, but the
		// receiver below is registered in every case.
		if(App.checkPermissionNStartGuideActivity(this))
		{
			presenter.syncPassometerNMainHomeData();

			//드랍샷 상품 요청
			presenter.requestShopADGoods("1,2,3,4");
			presenter.requestAppServiceTitleNInfo();
		}
		registerReceiver();
	}

	@Override
	protected void onPause()
	{
		adlibManager.onPause(this);
		// Unregistering here pairs with registerReceiver in onResume, so level-up dialogs only
		// appear while the activity is in the foreground.
		unregisterReceiver();

		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		DrawerLayout ddl = (DrawerLayout) findViewById(R.id.drawer_layout);
		// An open right drawer takes the first back press; only with the drawer closed does the
		// exit flow in closePopup run.
		if(ddl.isDrawerOpen(Gravity.RIGHT))
		{
			ddl.closeDrawer(Gravity.RIGHT);
		}else {
			closePopup();
		}
	}

	@Override
	protected void onDestroy()
	{
		adlibManager.onDestroy(this);
		BusProvider.getInstance().unregister(this);
		// The static is cleared only when it still points at this instance. A newer instance
		// created before this one is destroyed stays reachable through getInstance.
		if(instance == this)
		{
			instance = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The new intent itself is not read; this re-checks the page link stored in preferences,
		// so a link saved while the activity was already running is still followed.
		moveGcmPageLink();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returns true without inflating anything, so the toolbar shows no menu items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings)
		{
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(Gravity.START);
		return true;
	}

	@Override
	public void initDefaultData()
	{
		// Built before the views so closePopup can query it on any back press.
		totalPopupUtil = new TotalPopupUtil(this);

		if(BuildConfig.ADLIB)
		{
			adlibManager = new AdlibManager(App.ADLIB_API_KEY);
		}else{
			adlibManager = new AdlibManager("");
		}

		// onCreate is called on the manager whichever key was passed to it.
		adlibManager.onCreate(this);
	}

	@Override
	public void initPresenter()
	{
		presenter = new DT2HomeActivityPresenter(this, this);
	}

	@Override
	public void initView()
	{

		/**
		 *Toolbar
		 */
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Right-to-left layout puts the navigation button at the right edge, on the same side the
		// drawer opens from.
		ViewCompat.setLayoutDirection(toolbar, ViewCompat.LAYOUT_DIRECTION_RTL);
		/**
		 * Navigation Drawer and closing
		 */
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

		// Each of these drawer views sends its click to this activity's onClick, which tells them
		// apart by view id.
		navigationView.findViewById(R.id.img_close).setOnClickListener(this);
		navigationView.findViewById(R.id.img_profile).setOnClickListener(this);
		navigationView.findViewById(R.id.text_nick_name).setOnClickListener(this);
		navigationView.findViewById(R.id.layout_sports).setOnClickListener(this);
		navigationView.findViewById(R.id.layout_ranking).setOnClickListener(this);
		navigationView.findViewById(R.id.layout_cash_shop).setOnClickListener(this);
		navigationView.findViewById(R.id.layout_diary).setOnClickListener(this);
		navigationView.findViewById(R.id.layout_chart).setOnClickListener(this);
		navigationView.findViewById(R.id.layout_bmi).setOnClickListener(this);
		navigationView.findViewById(R.id.layout_timer).setOnClickListener(this);
		navigationView.findViewById(R.id.layout_notice_center).setOnClickListener(this);
		navigationView.findViewById(R.id.layout_consumer_center).setOnClickListener(this);
		navigationView.findViewById(R.id.layout_my_info).setOnClickListener(this);
		navigationView.findViewById(R.id.layout_setup).setOnClickListener(this);
		navigationView.findViewById(R.id.layout_dasin_shop).setOnClickListener(this);
		navigationView.findViewById(R.id.layout_dtsin).setOnClickListener(this);


		// The drawer header is rebuilt on every slide event, so it reflects the current page and
		// the current login state each time the drawer is dragged.
		toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close){
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset)
			{
				super.onDrawerSlide(drawerView, slideOffset);
				RelativeLayout layout_heard_view = (RelativeLayout) navigationView.findViewById(R.id.layout_heard_view);
				ImageView iv = (ImageView) navigationView.findViewById(R.id.img_profile);
				ImageView iv_profile_frame = (ImageView) navigationView.findViewById(R.id.img_profile_frame);
				TextView tv = (TextView) navigationView.findViewById(R.id.text_nick_name);

				// Header colour and profile frame follow the current page: 0 exercise, 1 ranking,
				// 2 cash shop.
				if(mPager != null)
				{
					switch(mPager.getCurrentItem())
					{
						case 0:
						{
							layout_heard_view.setBackgroundResource(R.color.B3);
							iv_profile_frame.setImageResource(R.drawable.ico_quick_profile_frame);
							break;
						}
						case 1:
						{
							layout_heard_view.setBackgroundResource(R.color.B13);
							iv_profile_frame.setImageResource(R.drawable.ico_quick_profile_frame_ranking);
							break;
						}
						case 2:
						{
							layout_heard_view.setBackgroundResource(R.color.B8);
							iv_profile_frame.setImageResource(R.drawable.ico_quick_profile_frame_cashshop);
							break;
						}
					}
				}


				// Normal users get their nickname image through Glide, or the default icon if the
				// image URL is empty, plus their nickname. Other users get the default icon and
				// the login prompt text.
				if(App.getUserData().isUserTypeNormal())
				{
					if(!TextUtils.isEmpty(App.getUserData().get_userData_nickimg()))
					{
						GlideApp
								.with(DT2HomeActivity.this)
								.load(App.getUserData().get_userData_nickimg())
								.into(iv);
						iv.setScaleType(ImageView.ScaleType.FIT_XY);
					}else{
						iv.setImageResource(R.drawable.ico_profile_img);
						iv.setScaleType(ImageView.ScaleType.CENTER);
					}

					tv.setText(App.getUserData().getNickName());
				}else{
					iv.setImageResource(R.drawable.ico_profile_img);
					iv.setScaleType(ImageView.ScaleType.CENTER);
					tv.setText(getString(R.string.quick_menu_login));
				}
			}

			@Override
			public void onDrawerOpened(View drawerView)
			{
			}

			@Override
			public void onDrawerClosed(View drawerView)
			{
			}
		};
		drawer.addDrawerListener(toggle);

		/**
		 * when the toolbar toggle button clicked
		 */
		toggle.syncState();
		// Replaces the toggle's default click handling, so the toolbar button opens or closes the
		// right-hand drawer.
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(drawer.isDrawerOpen(Gravity.RIGHT))
				{
					drawer.closeDrawer(Gravity.RIGHT);
				}else{
					drawer.openDrawer(Gravity.RIGHT);
				}
			}
		});

		/*ToolBar 필터 버튼*/
		toolbarBtnExercise = (TextView)toolbar.findViewById(R.id.toolbar_btn_exercise);
		toolbarBtnRanking = (TextView)toolbar.findViewById(R.id.toolbar_btn_ranking);
		toolbarBtnCashShop = (TextView)toolbar.findViewById(R.id.toolbar_btn_cash_shop);

		toolbarBtnExerciseUnderline = (View)toolbar.findViewById(R.id.toolbar_btn_exercise_underline);
		toolbarBtnRankingUnderline = (View)toolbar.findViewById(R.id.toolbar_btn_ranking_underline);
		toolbarBtnCashShopUnderline = (View)toolbar.findViewById(R.id.toolbar_btn_cash_shop_underline);

		toolbar.findViewById(R.id.toolbar_btn_exercise_layout).setOnClickListener(this);
		toolbar.findViewById(R.id.toolbar_btn_ranking_layout).setOnClickListener(this);
		toolbar.findViewById(R.id.toolbar_btn_cash_shop_layout).setOnClickListener(this);

		/*ToolBar 그림자 없앴음*/
		final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
		AndroidUtilUI.removeToolbarShadow(appBarLayout);

		/*ViewPager*/
		mPager = (ViewPager) findViewById(R.id.pager);
		mPagerAdapter = new DT2HomePagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);
		// With three pages, a limit of 2 keeps every page fragment alive next to the current one,
		// so getItem normally runs once per page and the fragment fields stay valid.
		mPager.setOffscreenPageLimit(2);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				if(BuildConfig.LOGING) LogUtil.d(TAG,"onPageSelected::"+position);
				setTopLayoutColorByPagerPosition(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// onPageSelected does not fire for the page shown first, so the exercise styling is
		// applied here directly.
		setTopLayoutColorByPagerPosition(POSITION_PAGER_EXERCISE);

		// Covers the case where a page link was stored before this activity was created.
		moveGcmPageLink();

		/******************************************************************************************/
		/**
		 * 애드립 관련 처리
		 */
		setAdsContainer(R.id.layout_adview);

	}

	@Override
	public void onFragmentInteraction(Uri uri)
	{
		if(BuildConfig.LOGING) LogUtil.d(TAG,"onFragmentInteraction::"+uri.toString());
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();

		switch (id)
		{

			case R.id.img_close:
				// Drawer entries that switch pages guard against a null pager and then close the
				// drawer, so the chosen page is visible at once.
				drawer.closeDrawer(Gravity.END);
				break;

			case R.id.layout_sports:
				if(mPager != null)
				{
					mPager.setCurrentItem(POSITION_PAGER_EXERCISE);
				}

				drawer.closeDrawer(Gravity.END);
				break;

			case R.id.layout_ranking:
				if(mPager != null)
				{
					mPager.setCurrentItem(POSITION_PAGER_RANKING);
				}
				drawer.closeDrawer(Gravity.END);
				break;

			case R.id.layout_cash_shop:
				if(mPager != null)
				{
					mPager.setCurrentItem(POSITION_PAGER_CASHSHOP);
				}

				drawer.closeDrawer(Gravity.END);

				break;

			case R.id.layout_diary:
			{
				Intent intent = new Intent(this, DT2DiaryActivity.class);
				startActivity(intent);
				drawer.closeDrawer(Gravity.END);
				break;
			}

			case R.id.layout_chart:
			{
				Intent intent = new Intent(this,DT2StaticsActivity.class	);
				startActivity(intent);
				drawer.closeDrawer(Gravity.END);
				break;
			}

			case R.id.layout_consumer_center:
				// App.sendEmail receives this activity as its context, and the drawer is closed
				// afterwards.
				App.sendEmail(DT2HomeActivity.this);
				drawer.closeDrawer(Gravity.END);
				break;

			case R.id.layout_bmi:
			{
				Intent intent = new Intent(this, BMIActivity.class);
				// SINGLE_TOP together with the slide animation is the pattern used for the BMI,
				// my-info and setup screens.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
				drawer.closeDrawer(Gravity.END);
				break;
			}

			case R.id.layout_dasin_shop:
			{
				App.callBrowserIntent(this, getString(R.string.dietshin_shop_url));
				drawer.closeDrawer(Gravity.END);
				break;
			}

			case R.id.layout_dtsin:
			{
				// Looks for the package named by R.string.dietshin_package among installed
				// packages and launches it if it has a launch intent; if not, App.openAppRating is
				// opened for that package name.
				String appPackageName = getString(R.string.dietshin_package);
				if(BuildConfig.LOGING)
				{
					LogUtil.d("appPackageName = " + appPackageName);
				}
				PackageManager packageManager = getPackageManager();
				List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES | PackageManager.MATCH_UNINSTALLED_PACKAGES);
				// The package name is matched without regard to case. On a match with a launch
				// intent, the app is launched in its own task and the method returns. Otherwise
				// the code falls through to the rating page for that package.
				for (PackageInfo pi : packageInfoList)
				{
					if (pi.packageName.equalsIgnoreCase(appPackageName))
					{

						if(BuildConfig.LOGING)
						{
							LogUtil.d("pi.packageName = " + pi.packageName);
						}
						Intent intent = packageManager.getLaunchIntentForPackage(appPackageName);
						if(intent != null)
						{
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
							startActivity(intent);
							return;
						}
					}
				}
				App.openAppRating(DT2HomeActivity.this,appPackageName);

				drawer.closeDrawer(Gravity.END);
				break;
			}


			case R.id.img_profile:
			case R.id.text_nick_name:
				// Normal users go to MyActivity; anyone else is sent to the login and join screen.
				// Both branches close the drawer afterwards.
				if(App.getUserData().isUserTypeNormal())
				{
					Intent intent = new Intent(this, MyActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
				}else{
					if(BuildConfig.LOGING) LogUtil.d(TAG,"KAKAO::로그인 화면 노출");
					Intent intent = new Intent(this,LoginJoinActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
				}

				drawer.closeDrawer(Gravity.END);
				break;

			case R.id.layout_my_info:
			{
				// For users who are not normal, a confirm dialog is shown instead, and only its
				// confirm button opens the login screen.
				if(App.getUserData().isUserTypeNormal())
				{
					Intent intent = new Intent(this, MyActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
				}else{
					DefaultAlertDialog.show(
							DT2HomeActivity.this,
							getString(R.string.comm_alert_title),
							getString(R.string.alert_cash_msg_2),
							getString(R.string.comm_cancle),
							getString(R.string.comm_confirm),
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									Intent intent = new Intent(DT2HomeActivity.this,LoginJoinActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									startActivity(intent);
								}
							});
				}
				drawer.closeDrawer(Gravity.END);
			}
				break;

			case R.id.layout_timer:
			{
				Intent intent = new Intent(this, TimerExerciseActivity.class);
				intent.putExtra(TimerExerciseActivity.INTENT_KEY_CURRENT_MODE,TimerExerciseActivity.MODE_TIMER_SET);
				startActivity(intent);
				drawer.closeDrawer(Gravity.END);
				break;
			}

			case R.id.layout_notice_center:
			{
				Intent intent = new Intent(this,OrderPaymentWebActivity.class);
				// Uses the same extras as an http page link in moveGcmPageLink: URL kind 1 plus
				// the main URL, here the notice page.
				intent.putExtra("INTENT_WEB_URL_KIND", 1);
				intent.putExtra("INTENT_WEB_MAIN_URL", getString(R.string.notice_url));
				startActivity(intent);
				drawer.closeDrawer(Gravity.END);
				break;
			}

			case R.id.layout_setup:
			{
				Intent intent = new Intent(this,SetupActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
				drawer.closeDrawer(Gravity.END);
				break;
			}


			/**
			 * ToolBar
			 */
			case R.id.toolbar_btn_exercise_layout:
				// The toolbar tabs only change the page; the tab styling is updated by the
				// onPageSelected listener that this triggers.
				mPager.setCurrentItem(POSITION_PAGER_EXERCISE);
				break;

			case R.id.toolbar_btn_ranking_layout:
				mPager.setCurrentItem(POSITION_PAGER_RANKING);
				break;

			case R.id.toolbar_btn_cash_shop_layout:
				mPager.setCurrentItem(POSITION_PAGER_CASHSHOP);
				break;



		}


	}

	/**
	 * getItem runs only when the adapter needs a new fragment, and it saves each one in the
	 * activity field so presenter callbacks can reach it. Fragments that FragmentStatePagerAdapter
	 * restores from saved state are not created through getItem, which leaves the public setters
	 * as the other way those fields get filled.
	 */
	private class DT2HomePagerAdapter extends FragmentStatePagerAdapter
	{
		private DT2HomePagerAdapter(FragmentManager fm)
		{
			super(fm);

		}
		@Override
		public Fragment getItem(int position) {
			if(BuildConfig.LOGING) LogUtil.d(TAG,"DT2HomePagerAdapter::getItem::position = " + position);
			if(position == POSITION_PAGER_EXERCISE)
			{
				homeFragment = DT2HomeHomeFragment.newInstance(null, null);
				return homeFragment;
			}else if(POSITION_PAGER_RANKING == position){
				rankingFragment = DT2HomeRankingFragment.newInstance(null, null);
				return rankingFragment;
			}else if(POSITION_PAGER_CASHSHOP == position){
				cashShopFragment = DT2HomeCashShopFragment.newInstance(null, null);
				return cashShopFragment;
			}else{
				return null;
			}

		}

		@Override
		public int getCount() {
			return NUM_PAGES;
		}
	}

	/**
	 * Overloads the framework registerReceiver with a no-argument version that registers mReceiver
	 * for the level-up action only.
	 */
	private void registerReceiver()
	{
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(ACTION_LEVELUP_PASSOMETER);
		registerReceiver(mReceiver, iFilter);
	}

	private void unregisterReceiver()
	{
		unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if(BuildConfig.LOGING)
			{
				LogUtil.d(TAG, "BroadcastReceiver.onReceive::" + action);
			}

			// Intents with no action are ignored before the action is compared.
			if(TextUtils.isEmpty(action)) return;

			if(action.equals(ACTION_LEVELUP_PASSOMETER))
			{
				// The level-up data is read from the extra under INTENT_KEY_LEVELUP_DATA and shown
				// in a cancelable dialog.
				LevelUpData levelUpData = intent.getParcelableExtra(INTENT_KEY_LEVELUP_DATA);

				if(BuildConfig.LOGING)
				{
					LogUtil.d(TAG, "BroadcastReceiver::ACTION_LEVELUP_PASSOMETER::" + levelUpData.toString());
				}

				showLevelUpPassometer(levelUpData);
			}

		}
	};

	/**
	 * Returns null before any instance's onCreate and after the current instance is destroyed, so
	 * callers must check for null.
	 */
	public static DT2HomeActivity getInstance()
	{
		return instance;
	}

	public DT2HomeActivityPresenter getPresenter()
	{
		return presenter;
	}

	public void setAdsContainer(int containerId)
	{
		adlibManager.setAdsContainer(containerId);

	}

	/**
	 * Hides all three underlines first, then for a known position sets the status bar and action
	 * bar colours, makes the selected tab bold with full-opacity text, dims the other two,
	 * recolours the toolbar and shows that tab's underline. For position 1, for example, the
	 * ranking tab becomes bold with its underline shown. An unknown position leaves every
	 * underline hidden and changes nothing else.
	 */
	private void setTopLayoutColorByPagerPosition(int position)
	{
		AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);

		if(toolbarBtnExerciseUnderline != null)
			toolbarBtnExerciseUnderline.setVisibility(View.GONE);

		if(toolbarBtnRankingUnderline != null)
			toolbarBtnRankingUnderline.setVisibility(View.GONE);

		if(toolbarBtnCashShopUnderline != null)
			toolbarBtnCashShopUnderline.setVisibility(View.GONE);
		if(position == POSITION_PAGER_EXERCISE)
		{
			AndroidUtilUI.setStatusBarColor(this,Color.parseColor("#1bd6ce"));
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.B3)));

			toolbarBtnExercise.setTextColor(Color.parseColor("#FF000000"));
			toolbarBtnExercise.setTypeface(null, Typeface.BOLD);

			toolbarBtnRanking.setTextColor(Color.parseColor("#4C000000"));
			toolbarBtnRanking.setTypeface(null, Typeface.NORMAL);

			toolbarBtnCashShop.setTextColor(Color.parseColor("#4C000000"));
			toolbarBtnCashShop.setTypeface(null, Typeface.NORMAL);

			AndroidUtilUI.colouriseToolbar(appBarLayout, getResources().getColor(R.color.B13),getResources().getColor(R.color.B2));

			if(toolbarBtnExerciseUnderline != null)
				toolbarBtnExerciseUnderline.setVisibility(View.VISIBLE);

		}else if(POSITION_PAGER_RANKING == position){
			AndroidUtilUI.setStatusBarColor(this,Color.parseColor("#fd9371"));
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.B13)));

			toolbarBtnExercise.setTextColor(Color.parseColor("#4C000000"));
			toolbarBtnExercise.setTypeface(null, Typeface.NORMAL);

			toolbarBtnRanking.setTextColor(Color.parseColor("#FF000000"));
			toolbarBtnRanking.setTypeface(null, Typeface.BOLD);

			toolbarBtnCashShop.setTextColor(Color.parseColor("#4C000000"));
			toolbarBtnCashShop.setTypeface(null, Typeface.NORMAL);

			AndroidUtilUI.colouriseToolbar(appBarLayout, getResources().getColor(R.color.B3),getResources().getColor(R.color.B2));

			if(toolbarBtnRankingUnderline != null)
				toolbarBtnRankingUnderline.setVisibility(View.VISIBLE);

		}else if(POSITION_PAGER_CASHSHOP == position){
			AndroidUtilUI.setStatusBarColor(this,Color.parseColor("#feede4"));
			getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.B8)));

			toolbarBtnExercise.setTextColor(Color.parseColor("#4C000000"));
			toolbarBtnExercise.setTypeface(null, Typeface.NORMAL);

			toolbarBtnRanking.setTextColor(Color.parseColor("#4C000000"));
			toolbarBtnRanking.setTypeface(null, Typeface.NORMAL);

			toolbarBtnCashShop.setTextColor(Color.parseColor("#FF000000"));
			toolbarBtnCashShop.setTypeface(null, Typeface.BOLD);
			AndroidUtilUI.colouriseToolbar(appBarLayout, getResources().getColor(R.color.B8),getResources().getColor(R.color.B2));
			if(toolbarBtnCashShopUnderline != null)
				toolbarBtnCashShopUnderline.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Follows a page link stored under PREFERENCE_KEY_GCM_PAGE_LINK exactly once. The value is
	 * cleared before any screen opens, so a link that matches no case is dropped too.
	 */
	private void moveGcmPageLink()
	{
		try
		{

			String linkUrl = App.getAppPreferences(this, "PREFERENCE_KEY_GCM_PAGE_LINK");
			if(BuildConfig.LOGING)
				LogUtil.d(TAG, "moveGcmPageLink::linkUrl = " + linkUrl);
			if(!TextUtils.isEmpty(linkUrl))
			{

				App.setAppPreferences(this, "PREFERENCE_KEY_GCM_PAGE_LINK", "");

				Intent intent = null;
				// Keyword matching ignores case: PAGE_MOVE_GIFT and PAGE_MOVE_PRODUCT open
				// GiftProductOrderActivity with fragment C or D, PAGE_MOVE_CASH opens
				// MyCashActivity, and a value starting with http opens the web activity with that
				// URL.
				if(linkUrl.equalsIgnoreCase("PAGE_MOVE_GIFT"))
				{
					intent = new Intent(this, GiftProductOrderActivity.class);
					intent.putExtra("INTENT_CASHSHOP_CURRENT_FRAGMENT", "C");
				}else if(linkUrl.equalsIgnoreCase("PAGE_MOVE_PRODUCT"))
				{
					intent = new Intent(this, GiftProductOrderActivity.class);
					intent.putExtra("INTENT_CASHSHOP_CURRENT_FRAGMENT", "D");
				}else if(linkUrl.equalsIgnoreCase("PAGE_MOVE_CASH"))
				{
					intent = new Intent(this, MyCashActivity.class);
				}else if(linkUrl.startsWith("http"))
				{
					intent = new Intent(this, OrderPaymentWebActivity.class);
					intent.putExtra("INTENT_WEB_URL_KIND", 1);
					intent.putExtra("INTENT_WEB_MAIN_URL", linkUrl);
				}

				if(intent != null)
				{
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
				}
			}

		}catch(Exception e)
		{
			if(BuildConfig.LOGING)
			{
				LogUtil.e(e);
			}
		}

	}

	/**
	 * Makes the same three presenter requests as onResume, but skips the permission check, so a
	 * caller can trigger a refresh at any time.
	 */
	public void setRefreshing()
	{

		presenter.syncPassometerNMainHomeData();

		//드랍샷 상품 요청
		presenter.requestShopADGoods("1,2,3,4");
		presenter.requestAppServiceTitleNInfo();

	}

	public void requestCalculateCash(int shopType)
	{
		presenter.requestCalculateCash(shopType);
	}

	/**
	 * 앱종료 이벤트 처리
	 * @desc : 종료 이벤트 팝업이 있으면 팝업을 보여주고,
	 *            없으면 back key 를 두번 눌러야 종료
	 */
	private void closePopup()
	{

		// An end popup takes priority when a response exists and totalPopupUtil says it should be
		// shown; its buttons report back through callbackHandler. Otherwise the first press shows
		// a toast and opens a two-second window. For example, presses at 0 s and 1.5 s finish the
		// task, while a second press at 2.5 s shows the toast again.
		if(App.getResponse() != null && totalPopupUtil.isShowAppEventPopup(App.getResponse()))
			totalPopupUtil.showEndPopupDialog(App.getResponse(), callbackHandler);

		else if(!isTouchBackHardKey)
		{
			//종료하시려면 한번 더 눌러 주세요
			Toast.makeText(this, R.string.message_more_backkey_finish, Toast.LENGTH_LONG).show();
			isTouchBackHardKey = true;
			callbackHandler.sendEmptyMessageDelayed(BACK_KEY_PRESSED, 2000);
		}
		else
		{
			ActivityCompat.finishAffinity(this);
		}
	}

	/**
	 * These setters let a fragment register itself when it was not created through the adapter's
	 * getItem.
	 */
	public void setHomeFragment(DT2HomeHomeFragment homeFragment)
	{
		this.homeFragment = homeFragment;
	}

	public void setCashShopFragment(DT2HomeCashShopFragment cashShopFragment)
	{
		this.cashShopFragment = cashShopFragment;
	}


	public DT2HomeRankingFragment getRankingFragment()
	{
		return rankingFragment;
	}

	public void setRankingFragment(DT2HomeRankingFragment rankingFragment)
	{
		this.rankingFragment = rankingFragment;
	}

	/**
	 * The popup is added by tag with no container and made non-cancelable before the transaction
	 * commits, so the user cannot close it with back or an outside tap.
	 */
	public void showMainPopupAd()
	{
		if(mainPopupAdFragment != null)
		{
			mainPopupAdFragment.dismiss();
			mainPopupAdFragment = null;
		}

		mainPopupAdFragment = MainPopupAdFragment.newInstance();

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.add(mainPopupAdFragment, MainPopupAdFragment	.TAG);
		mainPopupAdFragment.setCancelable(false);

		ft.commit();
	}

	private void showLevelUpPassometer(LevelUpData levelUpData)
	{

		if(levelUpDialogFragment != null)
		{
			levelUpDialogFragment.dismiss();
			levelUpDialogFragment = null;
		}

		// Unlike the ad popup, the level-up dialog is cancelable.
		levelUpDialogFragment = LevelUpDialogFragment.newInstance(levelUpData);

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		ft.add(levelUpDialogFragment, LevelUpDialogFragment	.TAG);
		levelUpDialogFragment.setCancelable(true);

		ft.commit();
	}

	@Override
	public void logoutProcess(int protocol, int errorCode, Object data)
	{
		String message;

		// The dialog shows data turned into a string when it is given, or the default alert_msg_23
		// text when data is null; confirming calls App.logout.
		if(data == null)
		{
			message = getString(R.string.alert_msg_23);
		}else{
			message = String.valueOf(data);
		}

		DefaultAlertDialog.show(DT2HomeActivity.this, getString(R.string.comm_alert_title), message, getString(R.string.comm_confirm),
			new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					App.logout(DT2HomeActivity.this);
				}
			});
	}

	@Override
	public void errorProcess(int protocol, int errorCode, Object data)
	{

		if(BuildConfig.LOGING)
		{
			LogUtil.d(TAG, "errorProcess::" + protocol + ", " + errorCode + ", " + data);
		}

		// Only protocol 9800 shows the network error dialog; every other protocol and error code
		// is only logged when LOGING is on.
		if(9800 == protocol)
		{
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(R.string.network_connect_error);
			alert.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dlg, int which)
					{
						dlg.dismiss();
					}
				});
			alert.show();
		}


	}

	@Override
	public void showSpinner(boolean isCancelable)
	{
		LoadingDialog.show(this, isCancelable);
	}

	@Override
	public void hideSpinner()
	{
		LoadingDialog.hide();
	}

	@Override
	public void responseMainHome(MainHomeUserData user)
	{
		if(mainHomeUserData != null)
		{
			mainHomeUserData = null;
		}
		// The static field is replaced before the home fragment is told to refresh, so the notify
		// calls below see the new data.
		mainHomeUserData = user;
		if(BuildConfig.LOGING)
		{
			LogUtil.d(TAG, "responseMainHome::user : " + mainHomeUserData.toString());
		}
		if(BuildConfig.LOGING) LogUtil.d(TAG,"responseMainHome::homeFragment = " + homeFragment);
		// If the home page fragment does not exist yet, the data is only stored, and the fragment
		// has to read the static field itself later.
		if(homeFragment != null)
		{
			homeFragment.setRefreshing(false);
			homeFragment.notifyCurrentExerciseInfoItem();
			homeFragment.notifyMyCashItem();
			homeFragment.notifyInviteFriendItem();
		}
	}

	@Override
	public void responseExerciseMain(ArrayList<MainExerciseMyBadgeData> arrMainHomeBadgeDataData)
	{
		if(homeFragment != null)
		{
			homeFragment.responseExerciseMain(arrMainHomeBadgeDataData);
		}

	}

	@Override
	public void responseChuChunExercise(String type, String scode, ArrayList<ChuchunExerciseData>arrChuChunExerciseData)
	{
		if(homeFragment != null)
		{
			homeFragment.responseChuChunExercise(type, scode, arrChuChunExerciseData);
		}
	}

	@Override
	public void responseShopADGoods(SparseArray<DTShopADGoodsData> saShopADGoodsData)
	{
		// Keys 1 and 2 go to the home fragment and keys 3 and 4 to the cash shop fragment. A key
		// that is missing from the array is passed on as null by SparseArray.get.
		if(homeFragment != null)
		{
			homeFragment.setRefreshing(false);
			homeFragment.notifyShopADGoods(saShopADGoodsData.get(1));
			homeFragment.notifyGoodsItem(saShopADGoodsData.get(2));
		}

		if(cashShopFragment != null)
		{
			cashShopFragment.setDtShopADGoodsData(saShopADGoodsData.get(3),saShopADGoodsData.get(4));
		}

	}


	@Override
	public void showTaostCalculateCashResult(String message)
	{
		// Empty or null messages show no toast.
		if(! TextUtils.isEmpty(message))
			Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
	}
}
