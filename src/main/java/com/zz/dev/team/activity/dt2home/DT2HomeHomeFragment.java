/*
 * Shows the home screen as a single RecyclerView whose rows are described by an ordered list of
 * view-type integers, rebuilt by RecyclerViewAdapter.createListItemViewType whenever one of its
 * data setters runs. The fragment's notify and response methods push new data into the adapter,
 * look up a row's position by its type and refresh only that row, or the whole list when the row
 * count changed. Step counts arrive by broadcast from the pedometer service and are kept in static
 * fields shared with the adapter. The exercise-info row combines server figures from
 * DT2HomeActivity.mainHomeUserData with the local step count to derive totals and collectable
 * cash. Views exist only after onActivityCreated has run initView on the layout inflated in
 * onCreateView.
 */
package com.zz.dev.team.activity.dt2home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.zz.dev.team.activity.challenge.DT2Challenge30Activity;
import com.zz.dev.team.activity.diary.DT2DiaryActivity;
import com.zz.dev.team.activity.ect.TimerExerciseActivity;
import com.zz.dev.team.activity.exercise.DT2ExerciseListActivity;
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.activity.mission.MissionActivity;
import com.zz.dev.team.activity.my.BadgeInfoActivity;
import com.zz.dev.team.activity.my.MyActivity;
import com.zz.dev.team.activity.my.MyFriendRecommendActivity;
import com.zz.dev.team.activity.statics.DT2StaticsActivity;
import com.zz.dev.team.busevent.otto.BusEvents;
import com.zz.dev.team.busevent.otto.BusProvider;
import com.zz.dev.team.data.ChuchunExerciseData;
import com.zz.dev.team.data.DT2HomeExerciseFragmentData;
import com.zz.dev.team.data.DTADGoodsData;
import com.zz.dev.team.data.DTShopADGoodsData;
import com.zz.dev.team.data.MainExerciseMyBadgeData;
import com.zz.dev.team.data.MainHomeUserData;
import com.zz.dev.team.db.DT2AppDB;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.network.GetDTShopADGoods;
import com.zz.dev.team.passometer.DBPassometerManager;
import com.zz.dev.team.service.PassometerService;
import com.zz.dev.team.ui.listener.OnItemClickListener;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.ProgressBarAnimation;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DT2HomeHomeFragment extends Fragment implements DT2HomeHomeFragmentView, SwipeRefreshLayout.OnRefreshListener
{
	/**
	 * Logging tag, also used by the nested static adapters, which cannot reach instance state.
	 */
	public static final String TAG = "DT2HomeHomeFragment";
	private View mView;
	/**
	 * Animation switches for the two progress rings. While true, the next bind of the
	 * exercise-info row animates its ring from zero. setPassometerCount clears both so a step
	 * update only sets the new progress. Each bind sets them back to true, so only the bind right
	 * after a step update skips the animation.
	 */
	public static boolean isStartAnimationExerciseCircle = true;
	public static boolean isStartAnimationPassometerCircle = true;
	/**
	 * Today's step count, shared with the static adapter. It is written by initStaticData and by
	 * setPassometerCount, and read on every bind of the exercise-info row.
	 */
	private static int localDBPassometerStep = 0;
	/**
	 * Cash earned from steps, recomputed on each bind of the exercise-info row. The cash-save
	 * click sends this value, not the total shown on the button.
	 */
	private static int passometerCash = 0;

	/**
	 * Loads today's step count from the local pedometer database, keyed by the hyphenated date
	 * string. It also zeroes the step cash and returns the loaded count.
	 */
	public static int initStaticData(Context context) {
		localDBPassometerStep = DBPassometerManager.getInstance(context).selectWorkingNumber(DateUtil.getDateHyphen());
		passometerCash = 0;
		return localDBPassometerStep;
	}

	/**
	 * Rebuilt in onCreateView through initPresenter, bound to the current context and to this
	 * fragment as its view.
	 */
	private DT2HomeHomeFragmentPresenter presenter;
	/**
	 * Host activity callback, set in onAttach and dropped in onDetach.
	 */
	private OnFragmentInteractionListener mListener;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * Steps that fill the step ring. Larger counts are clamped to it, and it is also the divisor
	 * for the ring's animation length.
	 */
	private static final int MAX_PASSOMETER_TIME_IN_PROGRESS = 10000;
	/**
	 * Seconds of exercise that fill the exercise ring: 3,600, one hour.
	 */
	private static final int MAX_EXERCISE_TIME_IN_PROGRESS = 60 * 60;
	private int mColumnCount = 1;

	/**
	 * Holds the fragment only through a WeakReference, so a queued message does not keep a
	 * destroyed fragment reachable. The switch has no cases, so after the null check every message
	 * is dropped.
	 */
	private static class ThisHandler extends Handler
	{
		private final WeakReference<DT2HomeHomeFragment> mActivity;

		public ThisHandler(DT2HomeHomeFragment activity)
		{
			mActivity = new WeakReference<DT2HomeHomeFragment>(activity);
		}

		@Override
		public void handleMessage(Message msg)
		{
			// get() returns null once the fragment has been collected. The early return covers
			// that case.
			DT2HomeHomeFragment activity = mActivity.get();
			if (activity == null)
			{
				return;
			}
			switch (msg.what)
			{
			}
		}
	}

	private final ThisHandler mHandler = new ThisHandler(this);

	// Service 수신 리스너
	private BroadcastReceiver mReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context arg0, Intent intent)
		{
			// Receives step-count broadcasts. It is registered in onCreateView and unregistered in
			// onDestroyView.
			String action = intent.getAction();
			if (BuildConfig.LOGING) LogUtil.d(TAG, "BroadcastReceiver.onReceive::" + action);
			// Intents without an action are ignored, which keeps equals() below from running on
			// null.
			if (TextUtils.isEmpty(action))
			{
				return;
			}
			// This action string must match the IntentFilter in registerReceiver, or no broadcast
			// will reach this branch.
			if (action.equals("team.dev.zz.com.zzyangtest1.service.PassometerService"))
			{
				// A missing extra yields 0, which setPassometerCount then stores as today's count.
				int count = intent.getIntExtra("BROADCAST_PASSOMETER_SETP_KEY", 0);
				if (BuildConfig.LOGING) LogUtil.d(TAG, "BroadcastReceiver.onReceive::BROADCAST_PASSOMETER_SETP_KEY::count = " + count);
				setPassometerCount(count);
			}
		}
	};

	/**
	 * Mandatory empty constructor for the fragment manager to instantiate the
	 * fragment (e.g. upon screen orientation changes).
	 */
	public DT2HomeHomeFragment()
	{
	}

	/**
	 * Both parameters are ignored. The fragment is created with no arguments.
	 */
	@SuppressWarnings("unused")
	public static DT2HomeHomeFragment newInstance(String param1, String param2)
	{
		DT2HomeHomeFragment fragment = new DT2HomeHomeFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initDefaultData has an empty body, so onCreate does nothing beyond the superclass.
		initDefaultData();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The presenter is rebuilt each time a view is created, so a recreated view gets a fresh
		// presenter.
		initPresenter();

		mView = inflater.inflate(R.layout.fragment_dt2_home_home, container, false);
		// Each registration here is paired with the unregisterReceiver call in onDestroyView, so
		// one registration exists per created view.
		registerReceiver();
		return mView;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The host must implement OnFragmentInteractionListener, or attaching throws a
		// RuntimeException. The cast to DT2HomeActivity below also means any other host class
		// fails with ClassCastException.
		if (context instanceof OnFragmentInteractionListener)
		{
			mListener = (OnFragmentInteractionListener) context;
		}
		else
		{
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}

		// Hands this fragment to the activity. onActivityCreated does it again once the view
		// hierarchy exists.
		if (getActivity() != null)
		{
			((DT2HomeActivity) getActivity()).setHomeFragment(this);
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Every resume posts a bus event asking for fresh real-time cash data.
		BusProvider.getInstance().post(new BusEvents.RealTimeCashDataApiCallBusEvent());

		// Reads the pedometer switch from the "HomeTraining" preferences in private mode. The
		// default is false, so counting stays off until the key is stored as true.
		SharedPreferences setting = getActivity().getSharedPreferences("HomeTraining", 0);
		boolean isPassometerOn = setting.getBoolean("PREFERENCE_KEY_PASSOMETER_ONOFF", false);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "onResume::isPassometerOn = " + isPassometerOn);
		if (isPassometerOn)
		{
			if (BuildConfig.LOGING) LogUtil.d(TAG, "onResume::Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
			// Below Android Q, activity recognition needs no runtime permission, so the service is
			// just started if it is not already running.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
			{
				if (AndroidUtil.isServiceRunning(getActivity(), PassometerService.class) == false)
				{
					App.startPassometerService(getActivity());
				}
			}
			else
			{
				// On Q and later, a denied ACTIVITY_RECOGNITION permission stops the service and
				// asks the user again. Granting starts the service. Denial does nothing, so
				// counting stays off until the next resume asks again.
				if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_DENIED)
				{
					// Permission is not granted
					if (BuildConfig.LOGING) LogUtil.d(TAG, "onResume::ACTIVITY_RECOGNITION is DENIED!!! ");
					// The service is stopped before the request, so it does not run while the
					// permission is missing.
					App.stopPassometerService(getActivity());
					PermissionListener permissionlistener = new PermissionListener()
					{
						@Override
						public void onPermissionGranted()
						{
							App.startPassometerService(getActivity());
						}

						@Override
						public void onPermissionDenied(ArrayList<String> deniedPermissions)
						{

						}
					};

					// The request shows its own denied and never-ask-again messages, plus a button
					// that opens the app settings.
					new TedPermission(getActivity()).setPermissionListener(permissionlistener).setDeniedMessage(
							getString(R.string.message_permission_denied_recognition
							)).setDeniedMessageNeverAskAgain(getString(R.string.message_permission_denied_recognition_never_ask_again)
					).setDeniedCloseButtonText(R.string.tedpermission_close).setGotoSettingButton(true).setPermissions(Manifest.permission.ACTIVITY_RECOGNITION
					).check();
				}
				else
				{
					// Permission has already been granted
					if (BuildConfig.LOGING) LogUtil.d(TAG, "onResume::ACTIVITY_RECOGNITION is GRANTED ");

					// With the permission granted, the service is started only when it is not
					// already running, which avoids a second start on every resume.
					if (AndroidUtil.isServiceRunning(getActivity(), PassometerService.class) == false)
					{
						App.startPassometerService(getActivity());
					}
				}
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroyView()
	{
		// Unregisters what onCreateView and initView registered. The receiver and the bus
		// subscription live only as long as the view.
		super.onDestroyView();
		unregisterReceiver();
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so mView is already inflated when initView looks up the list
		// and the swipe layout.
		initView();
		if (getActivity() != null)
		{
			((DT2HomeActivity) getActivity()).setHomeFragment(this);
		}
	}

	/**
	 * The spinner and error callbacks required by the view interface have empty bodies here.
	 */
	@Override
	public void showSpinner(boolean isShow)
	{
	}

	@Override
	public void hideSpinner()
	{
	}

	@Override
	public void errorProcess(int errorType, int ErrorCode, Object data)
	{
	}

	@Override
	public void initDefaultData()
	{

	}

	@Override
	public void initPresenter()
	{
		// getContext() is non-null here because onCreateView runs only while the fragment is
		// attached.
		presenter = new DT2HomeHomeFragmentPresenter(getContext(), this);
	}

	@Override
	public void initView()
	{
		// Subscribes to the bus before the list is built. onDestroyView unsubscribes.
		BusProvider.getInstance().register(this);
		recyclerView = (RecyclerView) mView.findViewById(R.id.list);
		// The adapter gets the fragment's onClickListener for exercise and badge clicks, and uses
		// its own listener for the other rows.
		recyclerViewAdapter = new RecyclerViewAdapter(getContext(), onClickListener);
		// With no ads and an empty recommendation list, the first build has 9 rows: exercise info,
		// cash, badge, exercise top, exercise bottom, invite, diary, statistics and the shop list.
		recyclerViewAdapter.createListItemViewType();
		recyclerView.setAdapter(recyclerViewAdapter);

		mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.swipe_layout);
		mSwipeRefreshLayout.setOnRefreshListener(this);
		// The refresh spinner cycles through these four colors.
		mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
	}

	/**
	 * A pull to refresh is handed to the hosting DT2HomeActivity. The spinner can be turned off
	 * through setRefreshing(boolean) below.
	 */
	@Override
	public void onRefresh()
	{
		((DT2HomeActivity) getActivity()).setRefreshing();
	}

	@Override
	public void logoutProcess()
	{
		// Single-button dialog. Confirming logs the user out through App.logout with the current
		// activity.
		DefaultAlertDialog.show(getActivity(), getString(R.string.comm_alert_title), getString(R.string.alert_msg_23), getString(R.string.comm_confirm), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				App.logout(getActivity());
			}

		});
	}

	private void registerReceiver()
	{
		if (getActivity() != null)
		{
			// Not exported, so only broadcasts sent from inside this app reach the receiver.
			// Registration is skipped when the fragment has no activity.
			ContextCompat.registerReceiver(getActivity(), mReceiver, new IntentFilter("team.dev.zz.com.zzyangtest1.service.PassometerService"), ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}

	private void unregisterReceiver()
	{
		if (getActivity() != null)
		{
			// Unregisters from the same activity context used for registration.
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	public void setPassometerCount(int count)
	{
		if (BuildConfig.LOGING) LogUtil.d(TAG, "setPassometerCount::count = " + count);
		// The count is stored before the null check below, so an update that arrives before the
		// list exists is still shown at the first bind.
		localDBPassometerStep = count;
		// Both animation flags are cleared so the rebind moves the rings straight to the new
		// values instead of replaying from zero.
		isStartAnimationExerciseCircle = false;
		isStartAnimationPassometerCircle = false;
		// recyclerView stays null until initView has run. The notify methods use it as the "view
		// is built" test.
		if (recyclerView == null)
		{
			return;
		}
		// The exercise-info row is the first entry the adapter builds, so this lookup yields
		// position 0.
		int itemPosition = recyclerViewAdapter.findPositionByViewType(RecyclerViewAdapter.TYPE_CURRENT_EXERCISE_INFO);
		recyclerViewAdapter.notifyItemChanged(itemPosition);
	}

	public void notifyCurrentExerciseInfoItem()
	{
		if (BuildConfig.LOGING) LogUtil.d(TAG, "notifyCurrentExerciseInfoItem::START!!!");
		if (recyclerView == null)
		{
			return;
		}
		int itemPosition = recyclerViewAdapter.findPositionByViewType(RecyclerViewAdapter.TYPE_CURRENT_EXERCISE_INFO);
		recyclerViewAdapter.notifyItemChanged(itemPosition);
	}

	public void responseExerciseMain(ArrayList    <MainExerciseMyBadgeData>   dataList)
	{
		// Guards on the adapter, not on recyclerView. Both are assigned together in initView.
		if (recyclerViewAdapter != null)
		{
			// Storing the badges rebuilds the row list, but the badge row count is fixed, so
			// refreshing the one badge row is enough.
			recyclerViewAdapter.setMainExerciseMyBadgeData(dataList);
			int itemPosition = recyclerViewAdapter.findPositionByViewType(RecyclerViewAdapter.TYPE_CURRENT_BADGE_INFO);
			recyclerViewAdapter.notifyItemChanged(itemPosition);
		}
	}

	public void notifyMyCashItem()
	{
		if (recyclerView == null)
		{
			return;
		}
		// Refreshes only the cash and profile row, which rebinds from App.getUserData() and
		// DT2HomeActivity.mainHomeUserData.
		int itemPosition = recyclerViewAdapter.findPositionByViewType(RecyclerViewAdapter.TYPE_MY_CASH);
		recyclerViewAdapter.notifyItemChanged(itemPosition);
	}

	public void notifyInviteFriendItem()
	{
		if (recyclerView == null)
		{
			return;
		}
		// Refreshes only the invite row, which rereads its visibility flag from
		// DT2HomeActivity.mainHomeUserData on bind.
		int itemPosition = recyclerViewAdapter.findPositionByViewType(RecyclerViewAdapter.TYPE_INVITE_FRIEND);
		recyclerViewAdapter.notifyItemChanged(itemPosition);
	}

	/**
	 * Has an empty body and refreshes nothing.
	 */
	@Deprecated
	public void notifyMissionTodayItem()
	{

	}

	public void notifyShopADGoods(DTShopADGoodsData result)
	{
		if (recyclerView == null)
		{
			return;
		}
		// The count is taken before setHomeADGoods rebuilds the row list, so it can be compared
		// afterwards.
		int previousCount = recyclerViewAdapter.getItemCount();
		recyclerViewAdapter.setHomeADGoods(result);
		// A change in the number of ad rows shifts the rows below, so the whole list is refreshed.
		if (previousCount != recyclerViewAdapter.getItemCount())
		{
			recyclerViewAdapter.notifyDataSetChanged();
			return;
		}
		// Same row count: only the header-to-tail block is refreshed. Example with no
		// recommendations and 8 goods replacing 7 goods: both use 3 body rows, the header is at 6
		// and the tail at 10, so rows 6 to 10 (5 rows) are refreshed.
		int firstPosition = recyclerViewAdapter.findPositionByViewType(RecyclerViewAdapter.TYPE_HOME_AD_HEADER);
		int lastPosition = recyclerViewAdapter.findPositionByViewType(RecyclerViewAdapter.TYPE_HOME_AD_TAIL);
		// Either lookup gives -1 when the list has no ad block, as when both the old and the new
		// data are empty. There is then nothing to refresh.
		if (-1 == firstPosition || -1 == lastPosition)
		{
			return;
		}
		recyclerViewAdapter.notifyItemRangeChanged(firstPosition, lastPosition - firstPosition + 1);    // 한꺼번에 List 가 변경되었을때
	}

	public void notifyGoodsItem(DTShopADGoodsData result)
	{
		if (recyclerView == null)
		{
			return;
		}
		// The shop row is always the last entry, so new shop data never changes the row count and
		// a single-row refresh is enough. Rebinding builds a fresh inner adapter.
		recyclerViewAdapter.setShopGoodsData(result);
		int firstPosition = recyclerViewAdapter.findPositionByViewType(RecyclerViewAdapter.TYPE_DASHIN_ITEM_HORIZON_LIST);
		recyclerViewAdapter.notifyItemChanged(firstPosition);
	}

	public void responseChuChunExercise(String exerciseTitle, String exerciseInfo, ArrayList<ChuchunExerciseData> chuchunListData)
	{
		// These log lines call toString on the list, so the list is expected to be non-null.
		if (BuildConfig.LOGING) LogUtil.d(TAG, "responseChuChunExercise::exerciseTitle=" + exerciseTitle);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "responseChuChunExercise::exerciseInfo=" + exerciseInfo);
		if (BuildConfig.LOGING) LogUtil.d(TAG, "responseChuChunExercise::" + chuchunListData.toString());
		if (BuildConfig.LOGING) LogUtil.d(TAG, "responseChuChunExercise::--------END--------");
		if (recyclerView == null)
		{
			return;
		}
		// Counted before setChuchunExerciseData rebuilds the list, so a change in row count can be
		// detected.
		int previousCount = recyclerViewAdapter.getItemCount();
		recyclerViewAdapter.setChuchunExerciseData(exerciseTitle, exerciseInfo, chuchunListData);
		// A change in the number of recommendation rows shifts the rows below, so the whole list
		// is refreshed.
		if (previousCount != recyclerViewAdapter.getItemCount())
		{
			recyclerViewAdapter.notifyDataSetChanged();
			return;
		}
		int firstPosition = recyclerViewAdapter.findPositionByViewType(RecyclerViewAdapter.TYPE_CHUCHUN_EXERCISE_HEADER);
		// One header row plus one row per item. Example with no ads: diary 6, statistics 7, header
		// 8; 4 items refresh rows 8 to 12, a range of 5 starting at 8.
		int itemCount = 1 + chuchunListData.size();
		// An empty list adds no header, so the lookup gives -1 and nothing is refreshed.
		if (-1 != firstPosition && 0 < chuchunListData.size())
		{
			recyclerViewAdapter.notifyItemRangeChanged(firstPosition, itemCount);
		}
		if (BuildConfig.LOGING) LogUtil.d(TAG, "responseChuChunExercise::AAA::firstPosition = " + firstPosition + "//itemCount=" + itemCount);
	}

	public interface OnFragmentInteractionListener
	{
		void onFragmentInteraction(Uri uri);
	}

	/**
	 * Feeds the horizontal goods strip inside the shop row, one cell per good. A click on either
	 * the image or the name opens the good's link URL through ACTION_VIEW, then logs the ad index
	 * through GetDTShopADGoods.requestShopADGoodsLog.
	 */
	public static class DashingShopRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		private Context context;
		private DTShopADGoodsData shopGoodsDataArrayList;
		private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback()
		{
			@Override
			public void onItemClicked(View view, int position)
			{
				if (BuildConfig.LOGING) LogUtil.d(TAG, "onItemClickCallback::onItemClicked::position = " + position);

				// The position comes from the OnItemClickListener made at bind time, so it indexes
				// the same data list that was bound.
				final String linkUrl = shopGoodsDataArrayList.get(position).get_LINK_URL();
				final int globalADIdx = shopGoodsDataArrayList.get(position).get_AD_IDX();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
				context.startActivity(intent);
				GetDTShopADGoods.requestShopADGoodsLog(context, globalADIdx);
			}
		};

		/**
		 * Private, so only the enclosing classes create it. The shop row builds a new one on every
		 * bind.
		 */
		private DashingShopRecyclerAdapter(Context context)
		{
			this.context = context;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_listview_item, parent, false);
			return new DashinShopItem(view);
		}

		public void setShopGoodsData(DTShopADGoodsData shopGoodsDataArrayList)
		{
			this.shopGoodsDataArrayList = shopGoodsDataArrayList;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			final DashinShopItem dashinShopItem = (DashinShopItem) viewHolder;
			// Glide loads the good's image into the cell asynchronously.
			GlideApp.with(context).load(this.shopGoodsDataArrayList.get(position).get_GOODS_IMAGE()).into(dashinShopItem.goodsImage);
			dashinShopItem.goodsText.setText(this.shopGoodsDataArrayList.get(position).get_GOODS_NAME());
			// Text alignment is case-insensitive: "LEFT" or "RIGHT", and any other value centers
			// the text.
			if (this.shopGoodsDataArrayList.get(position).get_TEXTALIGN().equalsIgnoreCase("LEFT"))
			{
				dashinShopItem.goodsText.setGravity(Gravity.LEFT);
			}
			else if (this.shopGoodsDataArrayList.get(position).get_TEXTALIGN().equalsIgnoreCase("RIGHT"))
			{
				dashinShopItem.goodsText.setGravity(Gravity.RIGHT);
			}
			else
			{
				dashinShopItem.goodsText.setGravity(Gravity.CENTER);
			}

			// Fresh listeners on each bind, so a recycled cell reports its current position rather
			// than the one it was first bound to.
			dashinShopItem.goodsImage.setOnClickListener(new OnItemClickListener(position, onItemClickCallback));
			dashinShopItem.goodsText.setOnClickListener(new OnItemClickListener(position, onItemClickCallback));
		}

		@Override
		public int getItemCount()
		{
			// No data yet means an empty strip instead of an exception.
			if (this.shopGoodsDataArrayList == null)
			{
				return 0;
			}
			return this.shopGoodsDataArrayList.size();
		}

		private class DashinShopItem extends RecyclerView.ViewHolder
		{
			private ImageView goodsImage;
			private TextView goodsText;

			private DashinShopItem(View view)
			{
				super(view);
				goodsImage = (ImageView) view.findViewById(R.id.goods_image);
				goodsText = (TextView) view.findViewById(R.id.goods_text);
			}
		}
	}

	/**
	 * ArrayAdapter variant of the ad goods cells. Each item shows image and name, and a click
	 * opens the link and logs the ad index, as in the other ad cells.
	 */
	public static class HomeADGoodsGridView extends ArrayAdapter<DTADGoodsData>
	{
		LayoutInflater inf;
		Context context;

		private OnItemClickListener.OnItemClickCallback onItemClickCallback = new OnItemClickListener.OnItemClickCallback()
		{
			@Override
			public void onItemClicked(View view, int position)
			{
				if (BuildConfig.LOGING) LogUtil.d(TAG, "onItemClickCallback::onItemClicked::position = " + position);

				// getItem reads the list given to the constructor at the clicked position.
				String linkUrl = getItem(position).get_LINK_URL();
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
				context.startActivity(intent);
				GetDTShopADGoods.requestShopADGoodsLog(context, getItem(position).get_AD_IDX());
			}
		};

		public HomeADGoodsGridView(Context context, int textViewResourceId, List<DTADGoodsData> objects)
		{
			// The textViewResourceId argument is ignored. The item layout is fixed to the ad goods
			// layout.
			super(context, R.layout.item_dt2_home_home_home_ad_goods, objects);
			this.context = context;
			// The inflater is fetched once and reused by every getView call.
			inf = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			DTADGoodsData data = getItem(position);
			// A null item returns convertView as given, without binding anything.
			if (data == null)
			{
				return convertView;
			}
			// Recycled rows are reused. Only a missing convertView is inflated, with no parent.
			if (convertView == null)
			{
				convertView = inf.inflate(R.layout.item_dt2_home_home_home_ad_goods, null);
			}
			ImageView goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
			GlideApp.with(context).load(data.get_GOODS_IMAGE()).into(goodsImage);
			TextView goodsText = (TextView) convertView.findViewById(R.id.goods_text);
			goodsText.setText(data.get_GOODS_NAME());

			// Fresh listeners carry the current position, so reused rows open the right item.
			goodsImage.setOnClickListener(new OnItemClickListener(position, onItemClickCallback));
			goodsText.setOnClickListener(new OnItemClickListener(position, onItemClickCallback));
			return convertView;
		}
	}

	public void setRefreshing(boolean isRefresh)
	{
		// mSwipeRefreshLayout is set in initView, so this is only valid once the view has been
		// built.
		mSwipeRefreshLayout.setRefreshing(isRefresh);
	}

	/**
	 * Null until initView runs. The notify methods test it before touching the adapter.
	 */
	private RecyclerView recyclerView;
	public RecyclerViewAdapter recyclerViewAdapter;

	/**
	 * Maps each list position to a row kind through listItemViewType. getItemCount is that list's
	 * size, and getItemViewType reads it directly. Each data setter rebuilds the whole list, so
	 * positions can shift when ads or recommendations change. Ad and recommendation body rows find
	 * their data index by subtracting the position of the first body row of their kind.
	 */
	public static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
	{
		/**
		 * These values serve both as RecyclerView view types and as keys for
		 * findPositionByViewType, so each must stay distinct.
		 */
		static final int TYPE_CURRENT_EXERCISE_INFO = 0;
		static final int TYPE_MY_CASH = 1;
		static final int TYPE_INVITE_FRIEND = 3;
		static final int TYPE_MISSION_TODAY = 4;
		static final int TYPE_DAIRY = 5;
		static final int TYPE_STATIC = 6;
		static final int TYPE_DASHIN_ITEM_HORIZON_LIST = 7;

		static final int TYPE_CURRENT_BADGE_INFO = 20;
		static final int TYPE_CURRENT_EXERCISE_TOP= 21;
		static final int TYPE_CURRENT_EXERCISE_BOTTOM= 22;

		static final int TYPE_HOME_AD_HEADER = 10;
		static final int TYPE_HOME_AD_BODY = 11;
		static final int TYPE_HOME_AD_TAIL = 12;
		/**
		 * Goods per ad body row. It sets both the row count and the data index of each row.
		 */
		static final int HOME_AD_BODY_COLUMN_COUNT = 3;

		static final int TYPE_CHUCHUN_EXERCISE_HEADER = 30;
		static final int TYPE_CHUCHUN_EXERCISE_BODY = 31;

		private Context context;
		private View.OnClickListener onClickListener;

		private String chuchunExerciseTitle;
		private String chuchunExerciseInfo;
		private ArrayList<Integer> listItemViewType = new ArrayList<Integer>();
		private int qaActivityCount = 0;
		/**
		 * Badge entries shown in the badge row, replaced as a whole by setMainExerciseMyBadgeData.
		 */
		private ArrayList<MainExerciseMyBadgeData>   badgeDataArrayList = new ArrayList<>();
		private DTShopADGoodsData shopGoodsDataArrayList;

		/**
		 * Goods and exhibition title, info and link for the ad block. Null or empty means the
		 * block is left out of the row list.
		 */
		private DTShopADGoodsData homeADGoods;
		/**
		 * Recommendation items. An empty list leaves out both the header and the body rows.
		 */
		private ArrayList<ChuchunExerciseData> chuchunExerciseDataArrayList = new ArrayList<>();

		private RecyclerViewAdapter(Context context, View.OnClickListener onClickListener)
		{
			this.context = context;
			this.onClickListener = onClickListener;
		}

		/**
		 * Shared by every horizontal shop list. On a move gesture it asks the list's parent not to
		 * intercept, so a sideways drag scrolls the strip instead of being taken by the outer
		 * vertical list. Returning false leaves normal touch delivery to the strip's children.
		 */
		public static RecyclerView.OnItemTouchListener mOnItemTouchListener = new RecyclerView.OnItemTouchListener()
		{

			@Override
			public void onTouchEvent(RecyclerView rv, MotionEvent e)
			{
			}

			@Override
			public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
			{

			}

			@Override
			public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
			{
				if (e.getAction() == MotionEvent.ACTION_MOVE)
				{
					rv.getParent().requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		};

		/**
		 * Rebuilds the full row order from the current data: fixed rows first, then the optional
		 * ad block, diary and statistics, the optional recommendation block, and the shop row
		 * last. The shop row is listed even without shop data, because it hides its own content.
		 */
		public void createListItemViewType()
		{
			// Guards a null list before clear(), so the rebuild always starts from an empty list.
			if (this.listItemViewType == null)
			{
				this.listItemViewType = new ArrayList<Integer>();
			}
			this.listItemViewType.clear();

			this.listItemViewType.add(RecyclerViewAdapter.TYPE_CURRENT_EXERCISE_INFO);
			this.listItemViewType.add(RecyclerViewAdapter.TYPE_MY_CASH);
			this.listItemViewType.add(RecyclerViewAdapter.TYPE_CURRENT_BADGE_INFO);
			this.listItemViewType.add(RecyclerViewAdapter.TYPE_CURRENT_EXERCISE_TOP);
			this.listItemViewType.add(RecyclerViewAdapter.TYPE_CURRENT_EXERCISE_BOTTOM);
			this.listItemViewType.add(RecyclerViewAdapter.TYPE_INVITE_FRIEND);
			if (this.homeADGoods != null && 0 < this.homeADGoods.size())
			{
				this.listItemViewType.add(RecyclerViewAdapter.TYPE_HOME_AD_HEADER);
				// Ceiling division. 7 goods: 7 / 3 = 2, remainder 1, so 3 body rows; 6 goods give
				// exactly 2.
				int itemCount = this.homeADGoods.size() / RecyclerViewAdapter.HOME_AD_BODY_COLUMN_COUNT;
				if (0 != (this.homeADGoods.size() % RecyclerViewAdapter.HOME_AD_BODY_COLUMN_COUNT))
				{
					itemCount += 1;
				}
				for (int i = 0; itemCount > i; i++)
				{
					this.listItemViewType.add(RecyclerViewAdapter.TYPE_HOME_AD_BODY);
				}
				this.listItemViewType.add(RecyclerViewAdapter.TYPE_HOME_AD_TAIL);
			}
			this.listItemViewType.add(RecyclerViewAdapter.TYPE_DAIRY);
			this.listItemViewType.add(RecyclerViewAdapter.TYPE_STATIC);
			if (this.chuchunExerciseDataArrayList != null && 0 < this.chuchunExerciseDataArrayList.size())
			{
				this.listItemViewType.add(RecyclerViewAdapter.TYPE_CHUCHUN_EXERCISE_HEADER);
				// One body row per recommendation item, after a single header.
				for (int i = 0, len = this.chuchunExerciseDataArrayList.size(); len > i; i++)
				{
					this.listItemViewType.add(RecyclerViewAdapter.TYPE_CHUCHUN_EXERCISE_BODY);
				}
			}
			this.listItemViewType.add(RecyclerViewAdapter.TYPE_DASHIN_ITEM_HORIZON_LIST);  // 숏샵 상품들 나열 하는 부분
		}

		/**
		 * Linear scan returning the first position holding the type, or -1. For body types this is
		 * the first body row, which the bind methods use as the base index.
		 */
		public int findPositionByViewType(int viewType)
		{
			if (this.listItemViewType == null)
			{
				this.listItemViewType = new ArrayList<Integer>();
			}
			for (int i = 0, len = listItemViewType.size(); len > i; i++)
			{
				// get(i) returns an Integer. Comparing it with the int parameter unboxes it, so ==
				// compares values, not references.
				if (this.listItemViewType.get(i) == viewType)
				{
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getItemViewType(int position)
		{
			// Reads the type straight from the row list, so the view type always matches the
			// current build.
			return listItemViewType.get(position);
		}

		private void setMainExerciseMyBadgeData(ArrayList    <MainExerciseMyBadgeData>   badgeDataArrayList)
		{
			// The badge list is replaced, not copied, so later changes by the caller show on the
			// next bind.
			this.badgeDataArrayList  = badgeDataArrayList;
			this.createListItemViewType();
		}

		void setHomeADGoods(DTShopADGoodsData result)
		{
			// Storing the ads triggers a rebuild, which is why notifyShopADGoods compares counts
			// before and after.
			this.homeADGoods = result;
			this.createListItemViewType();
		}

		void setChuchunExerciseData(String exerciseTitle, String exerciseInfo, ArrayList<ChuchunExerciseData> chuchunListData)
		{
			this.chuchunExerciseTitle = exerciseTitle;
			this.chuchunExerciseInfo = exerciseInfo;
			// A null list is accepted here: createListItemViewType then adds no recommendation
			// rows.
			this.chuchunExerciseDataArrayList = chuchunListData;

			this.createListItemViewType();
		}

		void setShopGoodsData(DTShopADGoodsData shopGoodsDataArrayList)
		{
			// The shop row stays last in every build, so this rebuild never moves it.
			this.shopGoodsDataArrayList = shopGoodsDataArrayList;
			this.createListItemViewType();
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view;
			// Each view type inflates its own layout into its own holder class. onBindViewHolder
			// dispatches on that class. An unknown type returns null.
			if (viewType == TYPE_CURRENT_EXERCISE_INFO)
			{
				if (BuildConfig.LOGING) LogUtil.d(TAG, "onCreateViewHolder::ANI::viewType = " + viewType);
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dt2_home_home_current_exercise_info, parent, false);
				return new CurrentExerciseInfo(view);
			}
			else if (viewType == TYPE_MY_CASH)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dt2_home_home_my_cash_v2, parent, false);
				return new MyCash(view);
			}
			else if (viewType == TYPE_HOME_AD_HEADER)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dt2_home_home_home_ad_header, parent, false);
				return new HomeADHeader(view);
			}
			else if (viewType == TYPE_HOME_AD_BODY)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dt2_home_home_home_ad_body_3, parent, false);
				return new HomeADBody(view);
			}
			else if (viewType == TYPE_HOME_AD_TAIL)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dt2_home_home_home_ad_tail, parent, false);
				return new HomeADTail(view);
			}
			else if (viewType == TYPE_INVITE_FRIEND)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dt2_home_home_invite_friend, parent, false);
				return new InviteFriend(view);
			}
			else if (viewType == TYPE_MISSION_TODAY)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dt2_home_home_mission, parent, false);
				return new MissionToday(view);
			}
			else if (viewType == TYPE_DAIRY)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dt2_home_home_diary, parent, false);
				return new Dairy(view);
			}
			else if (viewType == TYPE_STATIC)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dt2_home_home_static, parent, false);
				return new Static(view);
			}
			else if (viewType == TYPE_CHUCHUN_EXERCISE_HEADER)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dt2_home_home_chuchun_exercise_header, parent, false);
				return new ChuchunExerciseHeaderViewHolder(view);
			}
			else if (viewType == TYPE_CHUCHUN_EXERCISE_BODY)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_chuchun_exercise, parent, false);
				return new ChuchunExerciseBodyViewHolder(view);
			}
			else if (viewType == TYPE_DASHIN_ITEM_HORIZON_LIST)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_listview, parent, false);
				return new HorizontalListViewHolder(view);
			}
			else if(viewType == TYPE_CURRENT_BADGE_INFO)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dt2_home_exercise_badge_info, parent, false);
				return new BadgeInfoViewHolder(view);
			}
			else if(viewType == TYPE_CURRENT_EXERCISE_TOP)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dt2_home_exercise_top, parent, false);
				return new ExerciseTopViewHolder(view);
			}
			else if(viewType == TYPE_CURRENT_EXERCISE_BOTTOM)
			{
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dt2_home_exercise_bottom, parent, false);
				return new ExerciseBottomViewHolder(view);
			}
			return null;
		}

		private void settingViewHolderCurrentExerciseInfo(CurrentExerciseInfo CurrentExerciseInfo)
		{
			if (BuildConfig.LOGING) LogUtil.d(TAG, "settingViewHolderCurrentExerciseInfo::START::" + DT2HomeHomeFragment.isStartAnimationExerciseCircle);
			// Falls back to a fresh MainHomeUserData when the activity has no server data yet.
			// Every string field parsed below must be numeric, or parseInt and parseFloat throw
			// NumberFormatException.
			final MainHomeUserData mainHomeUserData = (DT2HomeActivity.mainHomeUserData == null) ? new MainHomeUserData() : DT2HomeActivity.mainHomeUserData;

			int pre_todayWalk = Integer.parseInt(mainHomeUserData.get_todayWalk());
			// Steps counted locally beyond the server's count. Example: server 3,000, local 4,200,
			// so 1,200 extra steps, which App converts into the added calories, active seconds and
			// distance.
			int add_todayWalk = localDBPassometerStep - pre_todayWalk;

			// A negative gap, when the server already counts more steps than the local database,
			// is clamped so the totals never drop below the server figures.
			if (0 > add_todayWalk)
			{
				add_todayWalk = 0;
			}
			if (BuildConfig.LOGING)
			{
				LogUtil.d(TAG, "onBindViewHolder::pre_todayWalk = " + pre_todayWalk + "//add_todayWalk = " + add_todayWalk + "//localDBPassometerStep = " + localDBPassometerStep);
			}

			float pre_todayCalorie = Float.parseFloat(mainHomeUserData.get_todayCalorie());
			float add_todayCalorie = App.getPassometerCaloireByStep(add_todayWalk);
			if (BuildConfig.LOGING)
			{
				LogUtil.d(TAG, "onBindViewHolder::pre_todayCalorie = " + pre_todayCalorie + "//add_todayCalorie = " + add_todayCalorie);
			}
			int pre_todayActiveSecond = Integer.parseInt(mainHomeUserData.get_todayActiveSecond());
			int add_todayActiveSecond = App.getPassometerTimeByStep(add_todayWalk);
			if (BuildConfig.LOGING)
			{
				LogUtil.d(TAG, "onBindViewHolder::pre_todayActiveSecond = " + pre_todayActiveSecond + "//add_todayActiveSecond = " + add_todayActiveSecond);
			}
			float pre_todayDistance = Float.parseFloat(mainHomeUserData.get_todayDistance());
			// The distance helper's result is divided by 1,000 before it is added to the server's
			// distance.
			float add_todayDistance = App.getPassometerDistanceByStep(add_todayWalk) / 1000.0F;
			if (BuildConfig.LOGING)
			{
				LogUtil.d(TAG, "onBindViewHolder::pre_todayDistance = " + pre_todayDistance + "//add_todayDistance = " + add_todayDistance);
			}

            // 운동 프로그램 정보는 MainHomeUserData에서 받아 온다.
			int exe_todayExerciseTime = Integer.parseInt(mainHomeUserData.get_todayExerciseTime());

            float total_todayCalorie = pre_todayCalorie + add_todayCalorie;
            int total_todayActiveSecond = pre_todayActiveSecond + add_todayActiveSecond;
            float total_todayDistance = pre_todayDistance + add_todayDistance;

            StringBuilder sb = new StringBuilder();
            {
                // Seconds split into hours, minutes and seconds, each two-digit zero-padded.
                // Example: 3,725 s is 1 h, 2 min and 5 s, shown as "01:02:05". A value of 100
                // hours or more prints wider.
                int hours = exe_todayExerciseTime / (3600);
                int minutes = (exe_todayExerciseTime % (3600)) / 60;
                int remainSec = (exe_todayExerciseTime % (3600)) % 60;
                sb.delete(0, sb.length());
                sb.append(String.format(Locale.KOREA, "%02d", hours)).append(":");
                sb.append(String.format(Locale.KOREA, "%02d", minutes)).append(":");
                sb.append(String.format(Locale.KOREA, "%02d", remainSec));
                CurrentExerciseInfo.exerciseCount.setText(sb.toString());
                // The ring is capped at one hour. More exercise time still shows in full in the
                // text above.
                if (exe_todayExerciseTime >= DT2HomeHomeFragment.MAX_EXERCISE_TIME_IN_PROGRESS)
                {
                    CurrentExerciseInfo.exerciseProgressView.setProgress(DT2HomeHomeFragment.MAX_EXERCISE_TIME_IN_PROGRESS);
                }
                else
                {
                    CurrentExerciseInfo.exerciseProgressView.setProgress(exe_todayExerciseTime);
                }
                // The ring animates from zero only when the flag is still set, so not right after
                // a step update.
                if (DT2HomeHomeFragment.isStartAnimationExerciseCircle)
                {
                    int animationTo = exe_todayExerciseTime;
                    if (exe_todayExerciseTime >= DT2HomeHomeFragment.MAX_EXERCISE_TIME_IN_PROGRESS)
                    {
                        animationTo = DT2HomeHomeFragment.MAX_EXERCISE_TIME_IN_PROGRESS;
                    }
                    ProgressBarAnimation anim1 = new ProgressBarAnimation(CurrentExerciseInfo.exerciseProgressView, 0, animationTo);
					// Duration scales with the ring fill, with a 500 ms floor. 900 s gives 2000 ×
					// 900 / 3600 = 500 ms, 1,800 s gives 1,000 ms, and a full hour gives 2,000 ms.
					int duration = 2000 * animationTo / DT2HomeHomeFragment.MAX_EXERCISE_TIME_IN_PROGRESS;
					if (duration < 500)
					{
						duration = 500;
					}
					anim1.setDuration(duration);
					if (BuildConfig.LOGING) LogUtil.d(TAG, "onBindViewHolder::anim1::duration = " + duration + "//animationTo = " + animationTo);
					CurrentExerciseInfo.exerciseProgressView.startAnimation(anim1);
				}
				// Re-armed so the next ordinary bind animates again.
				DT2HomeHomeFragment.isStartAnimationExerciseCircle = true;
			}
			{
				// While the pedometer service is running the ring shows the step count. Otherwise
				// it shows "START" and becomes a button handled by the
				// circle_progress_passometer_counter case in mOnClickListener.
				if (AndroidUtil.isServiceRunning(context, PassometerService.class))
				{
					CurrentExerciseInfo.passometerCount.setText(String.valueOf(localDBPassometerStep));
				}
				else
				{
					CurrentExerciseInfo.passometerCount.setText("START");
					CurrentExerciseInfo.passometerCount.setOnClickListener(mOnClickListener);
				}
				// Counts above 10,000 show a full ring. The text keeps the real number.
				if (localDBPassometerStep >= DT2HomeHomeFragment.MAX_PASSOMETER_TIME_IN_PROGRESS)
				{
					CurrentExerciseInfo.passometerProgressView.setProgress(DT2HomeHomeFragment.MAX_PASSOMETER_TIME_IN_PROGRESS);
				}
				else
				{
					CurrentExerciseInfo.passometerProgressView.setProgress(localDBPassometerStep);
				}
				if (DT2HomeHomeFragment.isStartAnimationPassometerCircle)
				{
					int animationTo = localDBPassometerStep;
					if (animationTo >= DT2HomeHomeFragment.MAX_PASSOMETER_TIME_IN_PROGRESS)
					{
						animationTo = DT2HomeHomeFragment.MAX_PASSOMETER_TIME_IN_PROGRESS;
					}
					ProgressBarAnimation anim2 = new ProgressBarAnimation(CurrentExerciseInfo.passometerProgressView, 0, animationTo);
					// Same scaling over 10,000 steps. 2,500 steps gives 2000 × 2500 / 10000 = 500
					// ms, and 10,000 or more gives 2,000 ms. The product stays far below int
					// overflow because the value is capped first.
					int duration = 2000 * animationTo / DT2HomeHomeFragment.MAX_PASSOMETER_TIME_IN_PROGRESS;
					if (duration < 500)
					{
						duration = 500;
					}
					anim2.setDuration(duration);
					if (BuildConfig.LOGING) LogUtil.d(TAG, "onBindViewHolder::anim2::duration = " + duration + "//animationTo = " + animationTo);
					CurrentExerciseInfo.passometerProgressView.startAnimation(anim2);
				}
				// Re-armed after the bind, as for the exercise ring.
				DT2HomeHomeFragment.isStartAnimationPassometerCircle = true;
			}

			{
				String calorie = App.getStringFoolr(0, total_todayCalorie);
				CurrentExerciseInfo.totalCaloire.setText(calorie);
			}

			{

				// Active time is the server's seconds plus the seconds derived from the extra
				// steps, formatted the same hh:mm:ss way. The builder is cleared and reused.
				int hours = total_todayActiveSecond / (3600);
				int minutes = (total_todayActiveSecond % (3600)) / 60;
				int remainSec = (total_todayActiveSecond % (3600)) % 60;
				sb.delete(0, sb.length());
				sb.append(String.format(Locale.KOREA, "%02d", hours)).append(":");
				sb.append(String.format(Locale.KOREA, "%02d", minutes)).append(":");
				sb.append(String.format(Locale.KOREA, "%02d", remainSec));
				CurrentExerciseInfo.totalRunnintTime.setText(sb.toString());
			}
			{
				String distance = App.getStringFoolr(1, total_todayDistance);
				CurrentExerciseInfo.totalDistance.setText(distance);
			}

			int ableCash = 0;
			// Today's date from DateUtil as an integer key for the local record of cash already
			// collected today.
			final int viewday = Integer.parseInt(DateUtil.getDate());
			Integer todayGettedCash = DT2AppDB.getInstance(context).read(new DT2AppDB.DBProcess<Integer>()
			{
				@Override
				public Integer process(DT2AppDB DB)
				{
					return DB.getTodayGettedCash(viewday);
				}
			});
			int gettedPassoCash;
			// No record for today means nothing has been collected yet, so 0.
			if (todayGettedCash == null)
			{
				gettedPassoCash = 0;
			}
			else
			{
				gettedPassoCash = Integer.parseInt(String.valueOf(todayGettedCash));
			}
			int serverCashTotal = Integer.parseInt(mainHomeUserData.get_gettableCash());

			{
				int serverCashWalk = mainHomeUserData.get_walkGettableCash();
				// The server's collectable total includes a walking share. Removing it leaves the
				// exercise share. Example: total 50 and walking 20 leave 30.
				int serverCashExercise = serverCashTotal - serverCashWalk;

				// Step cash counts whole thousands of steps, capped at the daily maximum, times
				// the per-thousand rate. Example: cap 10,000 at rate 1 gives 7 for 7,450 steps and
				// 10 for 12,000 steps.
				if (DT2HomeHomeFragment.localDBPassometerStep >= mainHomeUserData.get_dayCashMaxWalk())
				{
					DT2HomeHomeFragment.passometerCash = (mainHomeUserData.get_dayCashMaxWalk() / 1000) * mainHomeUserData.get_walkSaveCash();
				}
				else
				{
					DT2HomeHomeFragment.passometerCash = (DT2HomeHomeFragment.localDBPassometerStep / 1000) * mainHomeUserData.get_walkSaveCash();
				}

				if (BuildConfig.LOGING) LogUtil.d(TAG, "onBindViewHolder::gettedPassoCash = " + gettedPassoCash + "//passometerCash = " + DT2HomeHomeFragment.passometerCash);
				if (BuildConfig.LOGING) LogUtil.d(TAG, "onBindViewHolder::serverCashTotal = " + serverCashTotal + "//serverCashWalk = " + serverCashWalk + "//serverCashExercise = " + serverCashExercise);

				// Collectable cash is exercise cash plus step cash minus cash already collected
				// today. With the numbers above and 5 collected: 30 + 7 − 5 = 32.
				ableCash = serverCashExercise + DT2HomeHomeFragment.passometerCash - gettedPassoCash;

				if (BuildConfig.LOGING) LogUtil.d(TAG, "onBindViewHolder::ableCash = " + ableCash);
				// Only a positive amount shows the save button, and both its image and its text go
				// to mOnClickListener. Zero or less hides the whole layout.
				if (0 < ableCash)
				{
					CurrentExerciseInfo.itemView.findViewById(R.id.cash_save_layout).setVisibility(View.VISIBLE);
					CurrentExerciseInfo.cash_save_image.setOnClickListener(mOnClickListener);
					CurrentExerciseInfo.cash_save_text.setOnClickListener(mOnClickListener);
					CurrentExerciseInfo.cash_save_text.setText("+" + ableCash + "캐시");
				}
				else
				{
					CurrentExerciseInfo.itemView.findViewById(R.id.cash_save_layout).setVisibility(View.GONE);
				}
			}
		}

		private void settingViewHolderBadgeInfoViewHolder(BadgeInfoViewHolder holder)
		{
			// The badge view and the timer go to the fragment's onClickListener, not to the
			// adapter's own listener.
			holder.mView.findViewById(R.id.exercise_badge_view).setOnClickListener(this.onClickListener);
			holder.mView.findViewById(R.id.exercise_timer).setOnClickListener(this.onClickListener);
			holder.mView.findViewById(R.id.exercise_badge_detail_layout).setVisibility(View.VISIBLE);

			if (badgeDataArrayList != null)
			{
				// Badge i fills the i-th of the holder's five count and title slots, in layout
				// order, so the list is expected to hold at most five entries.
				for (int i = 0; badgeDataArrayList.size() > i; i++)
				{
					MainExerciseMyBadgeData data = badgeDataArrayList.get(i);
					holder.countBadges.get(i).setText(String.valueOf(data.get_count()));
					holder.countBadgesTitle.get(i).setText(data.get_title());
				}
			}

			// Service title and info pair 1 replace the layout text only when both parts are
			// non-empty. Otherwise the layout's own text stays.
			Pair<String, String> pairData = App.getAppServiceTitleNInfo(1);
			if (!TextUtils.isEmpty(pairData.first) && !TextUtils.isEmpty(pairData.second))
			{
				((TextView) holder.itemView.findViewById(R.id.badge_service_title_layout_title)).setText(pairData.first);
				((TextView) holder.itemView.findViewById(R.id.badge_service_title_layout_info)).setText(pairData.second);
			}
		}

		private void settingViewHolderMyCash(MyCash myCash)
		{
			// Users who are not of the normal type see a default avatar, a login prompt in the
			// nickname slot and a login button instead of their cash.
			if (!App.getUserData().isUserTypeNormal())
			{
				myCash.itemView.findViewById(R.id.home_my_cash_layout).setVisibility(View.GONE);
				myCash.itemView.findViewById(R.id.home_img_profile_default).setVisibility(View.VISIBLE);
				myCash.itemView.findViewById(R.id.home_img_profile).setVisibility(View.GONE);

				TextView profileText = (TextView) myCash.itemView.findViewById(R.id.text_nick_name);
				profileText.setText(R.string.home_home_img_profile_layout_plz_login);

				myCash.itemView.findViewById(R.id.home_login).setVisibility(View.VISIBLE);
				myCash.itemView.findViewById(R.id.home_login).setOnClickListener(mOnClickListener);
			}
			else
			{
				myCash.itemView.findViewById(R.id.home_my_cash_layout).setVisibility(View.VISIBLE);
				myCash.itemView.findViewById(R.id.home_img_profile_default).setVisibility(View.GONE);
				myCash.itemView.findViewById(R.id.home_img_profile).setVisibility(View.VISIBLE);

				//프로필 이미지 적용
				ImageView profileImage = (ImageView) myCash.itemView.findViewById(R.id.home_img_profile);
				// An empty image URL falls back to the default avatar. Otherwise Glide loads the
				// profile image.
				if (TextUtils.isEmpty(App.getUserData().get_userData_nickimg()))
				{
					myCash.itemView.findViewById(R.id.home_img_profile_default).setVisibility(View.VISIBLE);
					myCash.itemView.findViewById(R.id.home_img_profile).setVisibility(View.GONE);
				}
				else
				{
					GlideApp.with(context).load(App.getUserData().get_userData_nickimg()).into(profileImage);
				}

				//프로필 닉네임 적용
				String nickName = App.getUserData().getNickName();
				TextView profileText = (TextView) myCash.itemView.findViewById(R.id.text_nick_name);
				profileText.setText(nickName);

				//로그인 버튼 가리기
				myCash.itemView.findViewById(R.id.home_login).setVisibility(View.GONE);

				//내 캐시 적용
				TextView myCashText = (TextView) myCash.itemView.findViewById(R.id.home_my_cash_text);
				// Without server data the cash text is left as it was.
				if (DT2HomeActivity.mainHomeUserData != null)
				{
					double leftcash = 0.0;
					final String sum_leftCash = DT2HomeActivity.mainHomeUserData.get_sumleftCash();
					if (!TextUtils.isEmpty(sum_leftCash))
					{
						leftcash = Double.parseDouble(String.valueOf(sum_leftCash));
					}
					// Grouping format without decimals. Example: 12345 becomes "12,345". An empty
					// sum is treated as 0 and shows "0".
					DecimalFormat myFormatter = new DecimalFormat("#,###");
					String formattedStringPrice = myFormatter.format(leftcash);
					myCashText.setText(formattedStringPrice);
				}
				myCash.itemView.findViewById(R.id.home_home_my_cash).setOnClickListener(mOnClickListener);
			}
		}

		/**
		 * 글로벌 곡고 부분
		 *
		 * @param itemView
		 */
		private void settingViewHolderHomeADHeader(View itemView)
		{
			// Without goods, the ad block's parent view is hidden. With goods, the header shows
			// the exhibition title and info.
			if (this.homeADGoods == null)
			{
				itemView.findViewById(R.id.home_ad_parent).setVisibility(View.GONE);
				return;
			}
			if (1 > this.homeADGoods.size())
			{
				itemView.findViewById(R.id.home_ad_parent).setVisibility(View.GONE);
				return;
			}
			((TextView) itemView.findViewById(R.id.home_ad_title_title)).setText(this.homeADGoods.get_EXH_TITLE());
			((TextView) itemView.findViewById(R.id.home_ad_title_info)).setText(this.homeADGoods.get_EXH_INFO());
		}

		/**
		 * 글로벌 곡고 부분
		 *
		 * @param data
		 */
		private void settingHomeADView(DTADGoodsData data, ImageView imageView, TextView textView)
		{
			// A null item hides both views of the cell. This is how trailing slots in the last
			// body row are emptied.
			if (data != null)
			{
				imageView.setVisibility(View.VISIBLE);
				GlideApp.with(this.context).load(data.get_GOODS_IMAGE()).into(imageView);
				textView.setVisibility(View.VISIBLE);
				// Same case-insensitive alignment rule as the shop strip: LEFT, RIGHT, otherwise
				// centered.
				if (data.get_TEXTALIGN().equalsIgnoreCase("LEFT"))
				{
					textView.setGravity(Gravity.LEFT);
				}
				else if (data.get_TEXTALIGN().equalsIgnoreCase("RIGHT"))
				{
					textView.setGravity(Gravity.RIGHT);
				}
				else
				{
					textView.setGravity(Gravity.CENTER);
				}
				textView.setText(data.get_GOODS_NAME());

				// Link and ad index are captured at bind time, so a click opens the link and logs
				// the ad index for the good bound now.
				final String linkUrl = data.get_LINK_URL();
				final int globalADIdx = data.get_AD_IDX();
				imageView.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
						context.startActivity(intent);
						GetDTShopADGoods.requestShopADGoodsLog(context, globalADIdx);
					}
				});
				textView.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View arg0)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
						context.startActivity(intent);
						GetDTShopADGoods.requestShopADGoodsLog(context, globalADIdx);
					}
				});
			}
			else
			{
				imageView.setVisibility(View.GONE);
				textView.setVisibility(View.GONE);
			}
		}

		/**
		 * 글로벌 곡고 부분
		 *
		 * @param itemView
		 */
		private void settingViewHolderHomeADBody(View itemView, int position)
		{
			if (BuildConfig.LOGING) LogUtil.d(TAG, "settingViewHolderHomeADBody::HomeAD::position = " + position);
			// The same empty-data guard as the header, hiding the row's parent.
			if (homeADGoods == null)
			{
				itemView.findViewById(R.id.home_ad_parent).setVisibility(View.GONE);
				return;
			}
			if (1 > homeADGoods.size())
			{
				itemView.findViewById(R.id.home_ad_parent).setVisibility(View.GONE);
				return;
			}
			// Data index is (position − first body row) × 3. Example with no recommendations:
			// bodies at 7, 8 and 9; position 8 gives (8 − 7) × 3 = 3, the goods at 3, 4 and 5.
			int firstPosition = findPositionByViewType(TYPE_HOME_AD_BODY);
			int index = (position - firstPosition) * RecyclerViewAdapter.HOME_AD_BODY_COLUMN_COUNT;
			if (BuildConfig.LOGING) LogUtil.d(TAG, "settingViewHolderHomeADBody::HomeAD::position = " + position + "//index = " + index + "//firstPosition = " + firstPosition);

			// 1번째 상품 셋팅하는 부분
			DTADGoodsData data1 = homeADGoods.get(index);
			ImageView goodsImage1 = (ImageView) itemView.findViewById(R.id.goods_image_left);
			TextView goodsText1 = (TextView) itemView.findViewById(R.id.goods_text_left);
			settingHomeADView(data1, goodsImage1, goodsText1);

			// 2번째 상품 셋팅하는 부분
			DTADGoodsData data2;
			// Slots past the end get null and are hidden. With 7 goods, the row at position 9 has
			// index 6, so it shows only good 6.
			if (homeADGoods.size() > (index + 1))
			{
				data2 = homeADGoods.get(index + 1);
			}
			else
			{
				data2 = null;
			}
			ImageView goodsImage2 = (ImageView) itemView.findViewById(R.id.goods_image_middle);
			TextView goodsText2 = (TextView) itemView.findViewById(R.id.goods_text_middle);
			settingHomeADView(data2, goodsImage2, goodsText2);

			// 3번째 상품 셋팅하는 부분
			DTADGoodsData data3;
			if (homeADGoods.size() > (index + 2))
			{
				data3 = homeADGoods.get(index + 2);
			}
			else
			{
				data3 = null;
			}
			ImageView goodsImage3 = (ImageView) itemView.findViewById(R.id.goods_image_right);
			TextView goodsText3 = (TextView) itemView.findViewById(R.id.goods_text_right);
			settingHomeADView(data3, goodsImage3, goodsText3);
		}

		/**
		 * 글로벌 곡고 부분
		 *
		 * @param itemView
		 */
		private void settingViewHolderHomeADTail(View itemView)
		{
			if (BuildConfig.LOGING) LogUtil.d(TAG, "onBindViewHolder::HomeAD::START");
			// The same empty-data guard as the header and the body rows.
			if (homeADGoods == null)
			{
				itemView.findViewById(R.id.home_ad_parent).setVisibility(View.GONE);
				return;
			}
			if (1 > homeADGoods.size())
			{
				itemView.findViewById(R.id.home_ad_parent).setVisibility(View.GONE);
				return;
			}
			// The button opens the exhibition link through the home_home_ad_btn case in
			// mOnClickListener.
			itemView.findViewById(R.id.home_home_ad_btn).setOnClickListener(mOnClickListener);
		}

		/**
		 * UI 이벤트 처리 하는 부분
		 *
		 * @param inviteFriend
		 */
		private void settingViewHolderInviteFriend(InviteFriend inviteFriend)
		{
			// The row is visible only when the server flag is "Y", case-insensitive. The button is
			// wired either way.
			MainHomeUserData mainHomeUserData = (DT2HomeActivity.mainHomeUserData == null) ? new MainHomeUserData() : DT2HomeActivity.mainHomeUserData;
			if (mainHomeUserData.get_chuchunYN().equalsIgnoreCase("Y"))
			{
				inviteFriend.itemView.findViewById(R.id.invite_friend_parent).setVisibility(View.VISIBLE);
			}
			else
			{
				inviteFriend.itemView.findViewById(R.id.invite_friend_parent).setVisibility(View.GONE);
			}
			inviteFriend.itemView.findViewById(R.id.home_invite_friend_btn).setOnClickListener(mOnClickListener);

			// Service title and info pair 2 replace the row's text only when both parts are
			// non-empty.
			Pair<String, String> pairData = App.getAppServiceTitleNInfo(2);
			if (!TextUtils.isEmpty(pairData.first) && !TextUtils.isEmpty(pairData.second))
			{
				((TextView) inviteFriend.itemView.findViewById(R.id.invite_friend_service_title_layout_title)).setText(pairData.first);
				((TextView) inviteFriend.itemView.findViewById(R.id.invite_friend_service_title_layout_info)).setText(pairData.second);
			}
		}

		/**
		 * The recommendation header layout uses the same title and info ids as the ad header.
		 */
		private void settingViewHolderChuchunExerciseHeader(ChuchunExerciseHeaderViewHolder holder)
		{
			((TextView) holder.itemView.findViewById(R.id.home_ad_title_title)).setText(chuchunExerciseTitle);
			((TextView) holder.itemView.findViewById(R.id.home_ad_title_info)).setText(chuchunExerciseInfo);
		}

		private void settingViewHolderChuchunExerciseBody(ChuchunExerciseBodyViewHolder holder, int position)
		{
			// Data index is position minus the first body row. Example: header at 8, so the first
			// body is 9, and position 11 reads item 2.
			int firstPosition = findPositionByViewType(TYPE_CHUCHUN_EXERCISE_BODY);
			int index = position - firstPosition;
			if (BuildConfig.LOGING) LogUtil.d(TAG, "settingViewHolderChuchunExerciseBody::" + firstPosition + "//" + index);
			// A position past the end of the list binds nothing, which guards rows that outlast a
			// shorter list.
			if (index >= this.chuchunExerciseDataArrayList.size())
			{
				return;
			}
			final ChuchunExerciseData data = this.chuchunExerciseDataArrayList.get(index);
			holder.itemView.findViewById(R.id.chuchun_exercise).setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					Intent intent = new Intent(context, DT2Challenge30Activity.class);
					intent.putExtra("MIDX", data.get_MIDX());
					// Type "P" sends the name and index as PNAME and PIDX. Any other type sends
					// them as ENAME and EIDX. MIDX and the image URL are always sent.
					if (data.get_EPTYPE().equalsIgnoreCase("P"))
					{
						intent.putExtra("PNAME", data.get_EPNAME());
						intent.putExtra("PIDX", data.get_EPIDX());
					}
					else
					{
						intent.putExtra("ENAME", data.get_EPNAME());
						intent.putExtra("EIDX", data.get_EPIDX());
					}
					intent.putExtra("EXERCISE_IMG_URL", data.get_IMG());
					context.startActivity(intent);
				}
			});

			// With no image the row shows a centered placeholder and no masking. Otherwise the
			// image is stretched to fit and the masking shows.
			if (TextUtils.isEmpty(data.get_IMG()))
			{
				holder.exerciseImageMasking.setVisibility(View.GONE);
				holder.exerciseImage.setScaleType(ImageView.ScaleType.CENTER);
				holder.exerciseImage.setImageResource(R.drawable.ico_vod_thumnail);
			}
			else
			{
				holder.exerciseImageMasking.setVisibility(View.VISIBLE);
				holder.exerciseImage.setScaleType(ImageView.ScaleType.FIT_XY);
				GlideApp.with(context).load(data.get_IMG()).into(holder.exerciseImage);
			}
			holder.exerciseMenuTitle.setText(data.get_EPNAME());
			holder.exerciseName.setText(data.get_MENU_TITLE());
			holder.exerciseGoodCount.setText(String.valueOf(data.get_ZZIMCOUNT()));
			// Only the last item shows the bottom spacer.
			if ((index + 1) == this.chuchunExerciseDataArrayList.size())
			{
				holder.bottomMargin.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.bottomMargin.setVisibility(View.GONE);
			}
		}

		private void settingViewHolderHorizontalListViewHolder(HorizontalListViewHolder horizontalListViewHolder)
		{

			// Without shop data, or with an empty list, the row's content is hidden. The row
			// itself is always present.
			if (this.shopGoodsDataArrayList == null)
			{
				horizontalListViewHolder.itemView.findViewById(R.id.home_horizontal_ad_parent).setVisibility(View.GONE);
				return;
			}
			if (1 > this.shopGoodsDataArrayList.size())
			{
				horizontalListViewHolder.itemView.findViewById(R.id.home_horizontal_ad_parent).setVisibility(View.GONE);
				return;
			}
			horizontalListViewHolder.itemView.findViewById(R.id.home_horizontal_ad_parent).setVisibility(View.VISIBLE);
			((TextView) horizontalListViewHolder.itemView.findViewById(R.id.home_horizontal_ad_title_title)).setText(this.shopGoodsDataArrayList.get_EXH_TITLE());
			((TextView) horizontalListViewHolder.itemView.findViewById(R.id.home_horizontal_ad_title_info)).setText(this.shopGoodsDataArrayList.get_EXH_INFO());

			// A new inner adapter and layout manager are made on each bind, so the strip always
			// reflects the latest shop data.
			DashingShopRecyclerAdapter dashingShopRecyclerAdapter = new DashingShopRecyclerAdapter(this.context);
			dashingShopRecyclerAdapter.setShopGoodsData(this.shopGoodsDataArrayList);

			horizontalListViewHolder.listView.setLayoutManager(new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false));
			horizontalListViewHolder.listView.setAdapter(dashingShopRecyclerAdapter);
			// Removed before being added, so repeated binds of a recycled row keep only one
			// registration of the shared listener.
			horizontalListViewHolder.listView.removeOnItemTouchListener(mOnItemTouchListener);
			horizontalListViewHolder.listView.addOnItemTouchListener(mOnItemTouchListener);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
		{
			// Dispatches on the holder's class, which onCreateViewHolder chose from the view type.
			// Only the body binders need the position.
			if (holder instanceof CurrentExerciseInfo)
			{
				if (BuildConfig.LOGING) LogUtil.d(TAG, "onCreateViewHolder::ANI::position = " + position);
				CurrentExerciseInfo CurrentExerciseInfo = (CurrentExerciseInfo) holder;
				settingViewHolderCurrentExerciseInfo(CurrentExerciseInfo);
			}
			else if(holder instanceof BadgeInfoViewHolder)
			{
				settingViewHolderBadgeInfoViewHolder((BadgeInfoViewHolder) holder);
			}
			else if (holder instanceof MyCash)
			{
				MyCash myCash = (MyCash) holder;
				settingViewHolderMyCash(myCash);
			}
			else if (holder instanceof HomeADHeader)
			{
				HomeADHeader homeADHeader = (HomeADHeader) holder;
				settingViewHolderHomeADHeader(homeADHeader.itemView);
			}
			else if (holder instanceof HomeADBody)
			{
				HomeADBody homeADBody = (HomeADBody) holder;
				settingViewHolderHomeADBody(homeADBody.itemView, position);
			}
			else if (holder instanceof HomeADTail)
			{
				HomeADTail homeADTail = (HomeADTail) holder;
				settingViewHolderHomeADTail(homeADTail.itemView);
			}
			else if (holder instanceof InviteFriend)
			{
				InviteFriend inviteFriend = (InviteFriend) holder;
				settingViewHolderInviteFriend(inviteFriend);
			}
			else if (holder instanceof MissionToday)
			{
				MissionToday missionToday = (MissionToday) holder;
				settingViewHolderMissionToday(missionToday);
			}
			else if (holder instanceof Dairy)
			{
				Dairy dairy = (Dairy) holder;
				// Diary and statistics rows wire both the layout and the button to the same
				// destination.
				dairy.itemView.findViewById(R.id.home_diary_btn_layout).setOnClickListener(mOnClickListener);
				dairy.itemView.findViewById(R.id.home_diary_btn).setOnClickListener(mOnClickListener);
			}
			else if (holder instanceof Static)
			{
				Static staticHolder = (Static) holder;
				staticHolder.itemView.findViewById(R.id.home_static_btn_layout).setOnClickListener(mOnClickListener);
				staticHolder.itemView.findViewById(R.id.home_static_btn).setOnClickListener(mOnClickListener);
			}
			else if (holder instanceof ChuchunExerciseHeaderViewHolder)
			{
				ChuchunExerciseHeaderViewHolder chuchunExerciseHeaderViewHolder = (ChuchunExerciseHeaderViewHolder) holder;
				settingViewHolderChuchunExerciseHeader(chuchunExerciseHeaderViewHolder);
			}
			else if (holder instanceof ChuchunExerciseBodyViewHolder)
			{
				ChuchunExerciseBodyViewHolder chuchunExerciseBodyViewHolder = (ChuchunExerciseBodyViewHolder) holder;
				settingViewHolderChuchunExerciseBody(chuchunExerciseBodyViewHolder, position);
			}
			else if (holder instanceof HorizontalListViewHolder)
			{
				HorizontalListViewHolder horizontalListViewHolder = (HorizontalListViewHolder) holder;
				settingViewHolderHorizontalListViewHolder(horizontalListViewHolder);
			}
			else if (holder instanceof ExerciseTopViewHolder)
			{
				ExerciseTopViewHolder exerciseTopViewHolder = (ExerciseTopViewHolder) holder;
				// The exercise menu icons go to the fragment's onClickListener, which opens the
				// exercise list in the matching mode.
				exerciseTopViewHolder.mView.findViewById(R.id.ico_exercise_program).setOnClickListener(onClickListener);
				exerciseTopViewHolder.mView.findViewById(R.id.ico_exercise_my_exercise).setOnClickListener(onClickListener);
			}
			else if (holder instanceof ExerciseBottomViewHolder)
			{
				ExerciseBottomViewHolder exerciseBottomViewHolder = (ExerciseBottomViewHolder) holder;
				exerciseBottomViewHolder.mView.findViewById(R.id.ico_exercise_body).setOnClickListener(onClickListener);
				exerciseBottomViewHolder.mView.findViewById(R.id.ico_exercise_up).setOnClickListener(onClickListener);
				exerciseBottomViewHolder.mView.findViewById(R.id.ico_exercise_abs).setOnClickListener(onClickListener);
				exerciseBottomViewHolder.mView.findViewById(R.id.ico_exercise_lo).setOnClickListener(onClickListener);
			}
		}

		@Override
		public int getItemCount()
		{
			// Always the size of the current row list, so it changes only when
			// createListItemViewType runs.
			return listItemViewType.size();
		}

		private class HorizontalListViewHolder extends RecyclerView.ViewHolder
		{
			private RecyclerView listView;

			private HorizontalListViewHolder(View view)
			{
				super(view);
				// The inner horizontal list that the shop row fills with a
				// DashingShopRecyclerAdapter.
				this.listView = (RecyclerView) view.findViewById(R.id.hlvSimpleList);
			}
		}

		private void settingViewHolderMissionToday(MissionToday missionToday)
		{
			// The button is wired before the null check, so it works even before server data
			// arrives.
			missionToday.itemView.findViewById(R.id.home_mission_btn).setOnClickListener(mOnClickListener);
			MainHomeUserData mainHomeUserData = DT2HomeActivity.mainHomeUserData;
			if (null == mainHomeUserData)
			{
				return;
			}

			((TextView) missionToday.itemView.findViewById(R.id.mission_background_img_txt)).setText("+" + mainHomeUserData.get_todayMaxCash() + "\u24d2");

			// A null flag or any value other than "Y" shows the "check" icon. The same rule
			// applies to the lucky box and goods box flags.
			if (mainHomeUserData.get_chulchk() == null || !mainHomeUserData.get_chulchk().equalsIgnoreCase("Y"))
			{
				((ImageView) missionToday.itemView.findViewById(R.id.mission_ico_chulchk)).setBackgroundResource(R.drawable.ico_mission_attendance_check);
			}
			else
			{
				((ImageView) missionToday.itemView.findViewById(R.id.mission_ico_chulchk)).setBackgroundResource(R.drawable.ico_mission_attendance);
			}
			if (mainHomeUserData.get_luckybox() == null || !mainHomeUserData.get_luckybox().equalsIgnoreCase("Y"))
			{
				((ImageView) missionToday.itemView.findViewById(R.id.mission_ico_luckybox)).setBackgroundResource(R.drawable.ico_mission_gift_check);
			}
			else
			{
				((ImageView) missionToday.itemView.findViewById(R.id.mission_ico_luckybox)).setBackgroundResource(R.drawable.ico_mission_gift);
			}
			if (mainHomeUserData.get_goodsbox() == null || !mainHomeUserData.get_goodsbox().equalsIgnoreCase("Y"))
			{
				((ImageView) missionToday.itemView.findViewById(R.id.mission_ico_goodsbox)).setBackgroundResource(R.drawable.ico_mission_store_check);
			}
			else
			{
				((ImageView) missionToday.itemView.findViewById(R.id.mission_ico_goodsbox)).setBackgroundResource(R.drawable.ico_mission_store);
			}

			// Service title and info pair 3 replace the mission text only when both parts are
			// non-empty.
			Pair<String, String> pairData = App.getAppServiceTitleNInfo(3);
			if (!TextUtils.isEmpty(pairData.first) && !TextUtils.isEmpty(pairData.second))
			{
				((TextView) missionToday.itemView.findViewById(R.id.mission_service_title_layout_title)).setText(pairData.first);
				((TextView) missionToday.itemView.findViewById(R.id.mission_service_title_layout_info)).setText(pairData.second);
			}
		}

		/**
		 * Dispatches clicks from the adapter's own rows by view id. Cases that call
		 * overridePendingTransition cast the context to Activity, so the adapter must be built
		 * with an Activity context. Ids not listed here do nothing.
		 */
		private View.OnClickListener mOnClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent intent = null;
				switch (view.getId())
				{
					case R.id.home_mission_btn:
					{
						// Only the user type "MEMBER", case-insensitive, opens missions. Other
						// users get a dialog whose confirm button opens the login screen.
						if (App.getUserData().get_userData_Dt2_User_Type().equalsIgnoreCase("MEMBER"))
						{
							intent = new Intent(context, MissionActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
						}
						else
						{
							DefaultAlertDialog.show(context, context.getString(R.string.comm_alert_title), context.getString(R.string.alert_cash_msg_2), context.getString(R.string.comm_cancle), context.getString(R.string.comm_confirm), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									Intent intent = new Intent(context, LoginJoinActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									context.startActivity(intent);
								}

							});
						}
					}
					break;
					case R.id.home_invite_friend_btn:
					{
						intent = new Intent(context, MyFriendRecommendActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
					}
					break;
					case R.id.home_diary_btn_layout:
					case R.id.home_diary_btn:
					{
						intent = new Intent(context, DT2DiaryActivity.class);
						context.startActivity(intent);
					}
					break;
					case R.id.home_static_btn_layout:
					case R.id.home_static_btn:
					{
						intent = new Intent(context, DT2StaticsActivity.class);
						context.startActivity(intent);
					}
					break;
					case R.id.home_home_ad_btn:
					{
						// Reachable only from the ad tail row, which exists only while homeADGoods
						// holds goods.
						final String linkUrl = homeADGoods.get_EXH_LINK_URL();
						intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
						context.startActivity(intent);
					}
					break;
					case R.id.home_home_my_cash:
					{
						if (App.getUserData().isUserTypeNormal())
						{
							intent = new Intent(context, MyActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							context.startActivity(intent);
							((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
						}
						else
						{
							DefaultAlertDialog.show(context, context.getString(R.string.comm_alert_title), context.getString(R.string.alert_cash_msg_2), context.getString(R.string.comm_cancle), context.getString(R.string.comm_confirm), new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									Intent intent = new Intent(context, LoginJoinActivity.class);
									intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
									context.startActivity(intent);
								}

							});
						}
					}
					break;
					case R.id.home_login:
					{
						intent = new Intent(context, LoginJoinActivity.class);
						intent.putExtra(LoginJoinActivity.INTENT_KEY_INT_MODE, LoginJoinActivity.INTENT_VALUE_EMAIL_LOGIN);
						context.startActivity(intent);
					}
					break;
					case R.id.circle_progress_passometer_counter:
					{
						// Below Android Q the service is started directly. From Q on, a denied
						// permission is requested first, and the service starts only after it is
						// granted. Each start is followed by the guide dialog.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
						{
							App.startPassometerService(context);
							showDialogPassometerGuid();


						}
						else
						{
							if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_DENIED)
							{
								PermissionListener permissionlistener = new PermissionListener()
								{
									@Override
									public void onPermissionGranted()
									{
										App.startPassometerService(context);
										showDialogPassometerGuid();
									}

									@Override
									public void onPermissionDenied(ArrayList<String> deniedPermissions)
									{
									}
								};

								new TedPermission(context).setPermissionListener(permissionlistener).setDeniedMessage(
										context.getString(R.string.message_permission_denied_recognition
										)).setDeniedMessageNeverAskAgain(context.getString(R.string.message_permission_denied_recognition_never_ask_again)
								).setDeniedCloseButtonText(R.string.tedpermission_close).setGotoSettingButton(true).setPermissions(Manifest.permission.ACTIVITY_RECOGNITION
								).check();
							}
							else
							{
								App.startPassometerService(context);
								showDialogPassometerGuid();
							}
						}
					}
					break;
					case R.id.cash_save_image:
					case R.id.cash_save_text:
					{
						// Sends the step cash from the last bind, not the total shown on the
						// button. Nothing happens when no activity instance is registered.
						if (DT2HomeActivity.getInstance() != null)
						{
							DT2HomeActivity.getInstance().requestCalculateCash(DT2HomeHomeFragment.passometerCash);
						}
					}
					break;
				}
			}

			// Normal users get service text pair 11 with an OK button. Others get pair 10 with a
			// close button and a login button. Not cancelable, so the user must press a button.
			private void showDialogPassometerGuid()
			{
				AlertDialog.Builder builderAlert = new AlertDialog.Builder(context);
				if (App.getUserData().isUserTypeNormal())
				{
					Pair<String, String> pairData = App.getAppServiceTitleNInfo(11);
					builderAlert.setTitle(pairData.first);
					builderAlert.setMessage(pairData.second);
					builderAlert.setPositiveButton(R.string.comm_ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
				}
				else
				{
					Pair<String, String> pairData = App.getAppServiceTitleNInfo(10);
					builderAlert.setTitle(pairData.first);
					builderAlert.setMessage(pairData.second);
					builderAlert.setPositiveButton(R.string.comm_close, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					builderAlert.setNegativeButton(R.string.comm_login, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							Intent intent = new Intent(context, LoginJoinActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							context.startActivity(intent);
						}
					});
				}
				builderAlert.setCancelable(false);
				builderAlert.show();
			}
		};

		// Today's exercise time, step count, calorie/time/distance totals and collectable cash
		public class CurrentExerciseInfo extends RecyclerView.ViewHolder implements
				View.OnClickListener
		{
			private TextView passometerCount;
			private TextView exerciseCount;
			private TextView totalCaloire, totalRunnintTime, totalDistance;
			private ProgressBar exerciseProgressView;
			private ProgressBar passometerProgressView;
			private ImageView cash_save_image;
			private TextView cash_save_text;

			/**
			 * Both rings get their maximum here, so progress values are raw seconds and raw steps.
			 */
			private CurrentExerciseInfo(View view)
			{
				super(view);

				exerciseCount = (TextView) view.findViewById(R.id.circle_progress_exercise_counter);
				if (exerciseProgressView != null)
				{
					exerciseProgressView = null;
				}
				exerciseProgressView = (ProgressBar) view.findViewById(R.id.circle_progress_exercise);
				exerciseProgressView.setMax(DT2HomeHomeFragment.MAX_EXERCISE_TIME_IN_PROGRESS);

				passometerCount = (TextView) view.findViewById(R.id.circle_progress_passometer_counter);
				if (passometerProgressView != null)
				{
					passometerProgressView = null;
				}
				passometerProgressView = (ProgressBar) view.findViewById(R.id.circle_progress_passometer);
				passometerProgressView.setMax(DT2HomeHomeFragment.MAX_PASSOMETER_TIME_IN_PROGRESS);

				totalCaloire = (TextView) view.findViewById(R.id.total_calorie);

				totalRunnintTime = (TextView) view.findViewById(R.id.total_running_time);

				totalDistance = (TextView) view.findViewById(R.id.total_distance);

				cash_save_image = (ImageView) view.findViewById(R.id.cash_save_image);

				cash_save_text = (TextView) view.findViewById(R.id.cash_save_text);
			}

			@Override
			public void onClick(View view)
			{
			}
		}

		/**
		 * Marker holder. The cash, mission, diary, statistics, invite and ad rows look up their
		 * views at bind time.
		 */
		private class MyCash extends RecyclerView.ViewHolder
		{
			private MyCash(View view)
			{
				super(view);
			}
		}

		private class MissionToday extends RecyclerView.ViewHolder
		{
			private MissionToday(View view)
			{
				super(view);
			}
		}

		private class Dairy extends RecyclerView.ViewHolder
		{
			private Dairy(View view)
			{
				super(view);
			}
		}

		private class Static extends RecyclerView.ViewHolder
		{
			private Static(View view)
			{
				super(view);
			}
		}

		/***
		 * 초청할인주 부분
		 */
		private class InviteFriend extends RecyclerView.ViewHolder
		{
			private InviteFriend(View view)
			{
				super(view);
			}
		}

		/***
		 * 글로벌 광고지 하단 부분
		 */
		private class HomeADTail extends RecyclerView.ViewHolder
		{
			public HomeADTail(View itemView)
			{
				super(itemView);
			}
		}

		/***
		 * 글로벌 광고지 부분 바디 부분
		 */
		private class HomeADBody extends RecyclerView.ViewHolder
		{
			public HomeADBody(View itemView)
			{
				super(itemView);
			}
		}

		/***
		 * 글로벌 광고지 부분 헤더 부분
		 */
		private class HomeADHeader extends RecyclerView.ViewHolder
		{
			public HomeADHeader(View view)
			{
				super(view);
			}
		}

		/***
		 * 도전 30일 헤더 부분
		 */
		private class ChuchunExerciseHeaderViewHolder extends RecyclerView.ViewHolder
		{
			private ChuchunExerciseHeaderViewHolder(View view)
			{
				super(view);
			}
		}

		/***
		 * 도전 30일 부분
		 */
		private class ChuchunExerciseBodyViewHolder extends RecyclerView.ViewHolder
		{
			/**
			 * Views of one recommendation row, looked up once when the holder is created.
			 */
			ImageView exerciseImage;
			View exerciseImageMasking;
			TextView exerciseMenuTitle;
			TextView exerciseName;
			TextView exerciseGoodCount;
			View bottomMargin;

			private ChuchunExerciseBodyViewHolder(View view)
			{
				super(view);
				this.exerciseImage = (ImageView) view.findViewById(R.id.chuchun_img);
				this.exerciseImageMasking = view.findViewById(R.id.chuchun_img_masking);
				this.exerciseMenuTitle = (TextView) view.findViewById(R.id.chuchun_menu_title);
				this.exerciseName = (TextView) view.findViewById(R.id.chuchun_name);
				this.exerciseGoodCount = (TextView) view.findViewById(R.id.chuchun_good_count);
				this.bottomMargin = view.findViewById(R.id.row_chuchun_marginBottom);
			}
		}

		public class ExerciseTopViewHolder extends RecyclerView.ViewHolder
		{
			/**
			 * Keeps the root view so the bind code can find the two menu icons.
			 */
			public final View mView;

			public ExerciseTopViewHolder(View view)
			{
				super(view);
				mView = view;
			}

		}

		public class ExerciseBottomViewHolder extends RecyclerView.ViewHolder
		{
			/**
			 * Keeps the root view so the bind code can find the four body-part icons.
			 */
			public final View mView;

			public ExerciseBottomViewHolder(View view)
			{
				super(view);
				mView = view;
			}

		}

		public class BadgeInfoViewHolder extends RecyclerView.ViewHolder
		{
			public final View mView;
			public DT2HomeExerciseFragmentData mItem;
			private ArrayList<TextView> countBadges;
			private ArrayList<TextView> countBadgesTitle;
			private TextView program, body, up, abs, lo;
			private TextView programTitle, bodyTitle, upTitle, absTitle, loTitle;

			public BadgeInfoViewHolder(View view)
			{
				// The five count and title views are added in layout order, so list index i maps
				// to count_badge_(i + 1).
				super(view);
				mView = view;

				if (this.countBadges != null)
				{
					this.countBadges.clear();
					this.countBadges = null;
				}
				this.countBadges = new ArrayList<TextView>();

				if (this.countBadgesTitle != null)
				{
					this.countBadgesTitle.clear();
					this.countBadgesTitle = null;
				}
				this.countBadgesTitle = new ArrayList<TextView>();

				this.program = (TextView) view.findViewById(R.id.count_badge_1);
				this.programTitle = (TextView) view.findViewById(R.id.count_badge_1_title);
				this.countBadges.add(this.program);
				this.countBadgesTitle.add(this.programTitle);

				this.body = (TextView) view.findViewById(R.id.count_badge_2);
				this.bodyTitle = (TextView) view.findViewById(R.id.count_badge_2_title);
				this.countBadges.add(this.body);
				this.countBadgesTitle.add(this.bodyTitle);

				this.up = (TextView) view.findViewById(R.id.count_badge_3);
				this.upTitle = (TextView) view.findViewById(R.id.count_badge_3_title);
				this.countBadges.add(this.up);
				this.countBadgesTitle.add(this.upTitle);

				this.abs = (TextView) view.findViewById(R.id.count_badge_4);
				this.absTitle = (TextView) view.findViewById(R.id.count_badge_4_title);
				this.countBadges.add(this.abs);
				this.countBadgesTitle.add(this.absTitle);

				this.lo = (TextView) view.findViewById(R.id.count_badge_5);
				this.loTitle = (TextView) view.findViewById(R.id.count_badge_5_title);
				this.countBadges.add(this.lo);
				this.countBadgesTitle.add(this.loTitle);
			}

			@Override
			public String toString()
			{
				// Appends a marker to the default holder description.
				return super.toString() + " '";
			}
		}
	}

	// Clicks on the exercise menu, badge, timer and banner items
	public View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// The six menu icons open the exercise list in their matching modes. The badge view
			// opens badge info only for normal users, and other users get a login dialog. The
			// timer opens the timer in set mode, and the banner opens friend recommendations.
			switch (view.getId())
			{

				case R.id.ico_exercise_program:
					startExerciseActivity(DT2ExerciseListActivity.MODE_EXERCISE_PROGRAM);
					break;
				case R.id.ico_exercise_my_exercise:
					startExerciseActivity(DT2ExerciseListActivity.MODE_EXERCISE_MY);
					break;
				case R.id.ico_exercise_body:
					startExerciseActivity(DT2ExerciseListActivity.MODE_EXERCISE_BODY);
					break;
				case R.id.ico_exercise_up:
					startExerciseActivity(DT2ExerciseListActivity.MODE_EXERCISE_UP);
					break;
				case R.id.ico_exercise_abs:
					startExerciseActivity(DT2ExerciseListActivity.MODE_EXERCISE_ABS);
					break;
				case R.id.ico_exercise_lo:
					startExerciseActivity(DT2ExerciseListActivity.MODE_EXERCISE_LO);
					break;
				case R.id.exercise_badge_view:
				{
					if (App.getUserData().isUserTypeNormal())
					{
						Intent intent = new Intent(getActivity(), BadgeInfoActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						DT2HomeHomeFragment.this.startActivity(intent);
					}
					else
					{
						DefaultAlertDialog.show(getActivity(), getActivity().getString(R.string.comm_alert_title), getActivity().getString(R.string.alert_cash_msg_2),
								getActivity().getString(R.string.comm_cancle), getActivity().getString(R.string.comm_confirm), new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which)
									{
										Intent intent = new Intent(getActivity(), LoginJoinActivity.class);
										intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
										getActivity().startActivity(intent);
									}
								});
					}
				}
				break;
				case R.id.exercise_timer:
				{
					Intent intent = new Intent(getActivity(), TimerExerciseActivity.class);
					intent.putExtra(TimerExerciseActivity.INTENT_KEY_CURRENT_MODE, TimerExerciseActivity.MODE_TIMER_SET);
					DT2HomeHomeFragment.this.startActivity(intent);
				}
				break;
				case R.id.cms_banner:
				{
					Intent intent = new Intent(getActivity(), MyFriendRecommendActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					DT2HomeHomeFragment.this.startActivity(intent);
					((Activity) getActivity()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
				}
				break;
			}
		}
	};

	private void startExerciseActivity(int exerciseListType)
	{
		Intent intent;
		// Each menu icon passes its own mode constant, so the exercise list's mode is decided
		// here.
		intent = new Intent(getActivity(), DT2ExerciseListActivity.class);
		intent.putExtra(DT2ExerciseListActivity.INTENT_KEY_INT_MODE, exerciseListType);
		startActivity(intent);

	}
}
