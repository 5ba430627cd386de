package com.zz.dev.team.activity.mission;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.data.NetMissonCashAccumulateData;
import com.zz.dev.team.data.NetMissonMainData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the attendance, lucky box and product box missions and the cash each can earn. Every
 * onResume asks the server for the mission state. updateUI then fills in the texts and icons and
 * stores a clickable flag in the tag of each cash icon. onClick reads that tag to decide between
 * asking the server to credit the cash and showing an alert. A successful credit opens
 * MissionCompletionActivity with the server data and the mission code, while a logout result shows
 * a dialog that logs the user out. The AdlibManager follows the activity's lifecycle calls.
 */
public class MissionActivity extends AppCompatActivity implements View.OnClickListener {
	public static final String TAG = "MissionActivity";
	/**
	 * These codes are sent as the "gubun" parameter and copied into the completion data, so they
	 * must match what the server expects.
	 */
	public static final String MISSIN_CASH_GUBUN_ATTEND = "C";
	public static final String MISSIN_CASH_GUBUN_LUCKYBOX = "L";
	public static final String MISSIN_CASH_GUBUN_PRODUCTBOX = "G";

	/**
	 * Stored in a cash icon's tag by updateUI: TRUE means the mission can still be claimed and
	 * FALSE means it is done.
	 */
	private static final int CLICK_ENABLE_TRUE = 0;
	private static final int CLICK_ENABLE_FALSE = 1;

	private TextView textAccumulatePossibleCash = null;

	private ImageView imgMissionAttend = null;
	private TextView textMissionAttendResult = null;
	private ImageView imgMissionAttendCash = null;
	private TextView textMissionAttendCash = null;

	private ImageView imgMissionLucky = null;
	private TextView textMissionLuckyResult = null;
	private ImageView imgMissionLuckyCash = null;
	private TextView textMissionLuckyCash = null;

	private ImageView imgMissionProduct = null;
	private TextView textMissionProductResult = null;
	private ImageView imgMissionProductCash = null;
	private TextView textMissionProductCash = null;


	private AdlibManager _amanager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		_amanager = new AdlibManager( App.ADLIB_API_KEY);
		_amanager.onCreate(this);
		setContentView(R.layout.activity_mission);

		setAdsContainer(R.id.layout_adview);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		ActionBar supportActionbar = getSupportActionBar();
		if( supportActionbar != null )
		{
			supportActionbar.setDisplayShowTitleEnabled(true);
			supportActionbar.setDisplayHomeAsUpEnabled(true);
			supportActionbar.setHomeAsUpIndicator(R.drawable.ico_prev);
			supportActionbar.setTitle(getString(R.string.mission_title));
		}

		textAccumulatePossibleCash = (TextView)findViewById(R.id.text_accumulate_possible_cash);

		imgMissionAttend = (ImageView)findViewById(R.id.img_mission_attend);
		textMissionAttendResult = (TextView)findViewById(R.id.text_mission_attend_result);
		imgMissionAttendCash = (ImageView)findViewById(R.id.img_mission_attend_cash);
		textMissionAttendCash = (TextView)findViewById(R.id.text_mission_attend_cash);

		imgMissionLucky = (ImageView)findViewById(R.id.img_mission_lucky);
		textMissionLuckyResult = (TextView)findViewById(R.id.text_mission_lucky_result);
		imgMissionLuckyCash = (ImageView)findViewById(R.id.img_mission_lucky_cash);
		textMissionLuckyCash = (TextView)findViewById(R.id.text_mission_lucky_cash);

		imgMissionProduct = (ImageView)findViewById(R.id.img_mission_product);
		textMissionProductResult = (TextView)findViewById(R.id.text_mission_product_result);
		imgMissionProductCash = (ImageView)findViewById(R.id.img_mission_product_cash);
		textMissionProductCash = (TextView)findViewById(R.id.text_mission_product_cash);

		findViewById(R.id.layout_attend).setOnClickListener(this);
		findViewById(R.id.layout_lucky).setOnClickListener(this);
		findViewById(R.id.layout_product).setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch(item.getItemId())
		{
			// The toolbar's up arrow goes through onBackPressed, so it closes the screen with the
			// same custom animation.
			case android.R.id.home:
				onBackPressed();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		_amanager.onResume(this);
		super.onResume();

		// The state is requested on every resume, so coming back from the completion or product
		// list screen shows fresh mission state.
		netReqMissionMain();
	}

	@Override
	protected void onPause()
	{
		_amanager.onPause(this);
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		_amanager.onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		finish();
		// Called right after finish so that this pair of animations replaces the default closing
		// transition.
		overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			if( v.getId() == R.id.layout_attend )
			{
				// The tag is an autoboxed Integer, so equals compares values; for example, a tag
				// of 0 sends the attendance request and a tag of 1 shows the already-done alert.
				// Before updateUI has run the tag is null, the exception is caught below, and the
				// tap does nothing.
				if( imgMissionAttendCash.getTag().equals(CLICK_ENABLE_TRUE) )
					netReqMissionCashAccumulate(MissionActivity.MISSIN_CASH_GUBUN_ATTEND);
				else
				{
					String title = getString(R.string.comm_alert_title);
					String content = getString(R.string.alert_mission_msg_1);
					String confirmBtnTitle = getString(R.string.comm_confirm);
					DefaultAlertDialog.show(this, title, content, confirmBtnTitle);
				}
			}

			else if( v.getId() == R.id.layout_lucky )
			{
				if( imgMissionLuckyCash.getTag().equals(CLICK_ENABLE_TRUE) )
					netReqMissionCashAccumulate(MissionActivity.MISSIN_CASH_GUBUN_LUCKYBOX);
				else
				{
					String title = getString(R.string.comm_alert_title);
					String content = getString(R.string.alert_mission_msg_2);
					String confirmBtnTitle = getString(R.string.comm_confirm);
					DefaultAlertDialog.show(this, title, content, confirmBtnTitle);
				}
			}

			else if( v.getId() == R.id.layout_product )
			{
				// The product box does not check a tag; it always opens the list screen.
				Intent intent = new Intent(this, MissionProductBoxListActivity.class);
				// SINGLE_TOP reuses the list activity if it is already on top, instead of stacking
				// a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		}
		catch(Exception e) { LogUtil.e(e); }
	}

	/*************************************************************************************************************************
	 ** 미션-안착인 여부 및 정보 요청
	 *************************************************************************************************************************/
	private void netReqMissionMain()
	{
		try
		{
			LoadingDialog.show(this, false);

			String strUrl = getString(R.string.api_mission_main);
			HashMap<String, Object> params = new HashMap<>();
			// The server identifies the user by the stored nick index together with the
			// advertising ID.
			params.put("dt_nick_idx", App.getUserNickIdx());
			params.put("adid", App.getAdvertisingID());
			if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "params:: - " + params.toString());    }

			APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
			Call<Object> call = apiInterface.requestFieldMap(strUrl, params);

			call.enqueue(new Callback<Object>() {
				@Override
				public void onResponse(Call<Object> call, Response<Object> response) {
					if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "netReqMissionMain::onResponse::url = " + response.raw().request().url()); }
					if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "netReqMissionMain::onResponse::code = " + response.code()); }
					try {
						// The Gson-to-org.json round trip makes a null body fail here with a
						// JSONException, which hides the loading dialog; the valid JSON is then
						// parsed again by Gson into the typed data.
						JSONObject jsnobject = new JSONObject(new Gson().toJson(response.body()));

						NetMissonMainData netMissonMainData = new Gson().fromJson(jsnobject.toString(), NetMissonMainData.class);
						if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "netMissonMainData = " + netMissonMainData.toString()); }
						String strResponseResult = netMissonMainData.getResult();
						if( strResponseResult.equalsIgnoreCase("Y") )
						{
							// The loading dialog is left showing here, because updateUI hides it
							// in its finally block.
							updateUI(netMissonMainData);
						}
						else if( strResponseResult.equalsIgnoreCase(getString(R.string.comm_result_logout)) )
						{
							LoadingDialog.hide();
							DefaultAlertDialog.show(MissionActivity.this, getString(R.string.comm_alert_title), getString(R.string.alert_msg_23), getString(R.string.comm_confirm), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// Runs only when the user confirms the alert, not when the
									// result arrives.
									App.logout(MissionActivity.this);
								}
							});
						}
						else
						{
							String strErrorMsg = netMissonMainData.getMsg();
							// Any other result shows the server's own message.
							Toast.makeText(MissionActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
							LoadingDialog.hide();
						}
					} catch (JSONException e) {
						if( BuildConfig.LOGING )    {   LogUtil.e(e); }
						LoadingDialog.hide();
					}
				}

				@Override
				public void onFailure(Call<Object> call, Throwable t) {
					call.cancel();
					if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "netReqMissionMain::onFailure::" + call.toString()); }
					LoadingDialog.hide();
				}
			});
		}
		catch(Exception e)
		{
			LogUtil.e(e);
		}
	}


	/*************************************************************************************************************************
	 ** 미션-성공 및 캐쉬 누적 요청
	 ** @param _strMissionCashGubun - C(출석), L(안착인), G(상품함)
	 *************************************************************************************************************************/
	private void netReqMissionCashAccumulate(final String _strMissionCashGubun)
	{
		try
		{
			LoadingDialog.show(this, false);

			String strUrl = getString(R.string.api_mission_cash_accumulate);
			HashMap<String, Object> params = new HashMap<>();
			params.put("dt_nick_idx", App.getUserNickIdx());
			params.put("gubun", _strMissionCashGubun);
			params.put("adid", App.getAdvertisingID());
			// These missions send an empty goods index.
			params.put("goods_idx", "");
			params.put("os_name", App.getOsName());
			if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "params:: - " + params.toString());    }

			APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
			Call<Object> call = apiInterface.requestFieldMap(strUrl, params);

			call.enqueue(new Callback<Object>() {
				@Override
				public void onResponse(Call<Object> call, Response<Object> response) {
					if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "netReqMissionCashAccumulate::onResponse::url = " + response.raw().request().url()); }
					if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "netReqMissionCashAccumulate::onResponse::code = " + response.code()); }
					try {
						String jsonStr = new Gson().toJson(response.body());
						JSONObject jsnobject = new JSONObject(jsonStr);
						NetMissonCashAccumulateData netMissonCashAccumulateData = new Gson().fromJson(jsnobject.toString(), NetMissonCashAccumulateData.class);
						if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "netMissonCashAccumulateData = " + netMissonCashAccumulateData.toString());    }
						String strResponseResult = netMissonCashAccumulateData.getResult();
						if( strResponseResult.equalsIgnoreCase("Y") )
						{
							// The response does not carry the mission code, so it is copied in
							// here for the completion screen.
							netMissonCashAccumulateData.setGubun(_strMissionCashGubun);
							Intent intent = new Intent(MissionActivity.this, MissionCompletionActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							// putExtra only accepts this object if NetMissonCashAccumulateData is
							// Serializable or Parcelable, so that must stay true for the class.
							intent.putExtra("INTENT_NETMISSONCASHACCUMULATEDATA", netMissonCashAccumulateData);
							startActivity(intent);
						}
						else if( strResponseResult.equalsIgnoreCase(getString(R.string.comm_result_logout)) )
						{
							DefaultAlertDialog.show(MissionActivity.this, getString(R.string.comm_alert_title), getString(R.string.alert_msg_23), getString(R.string.comm_confirm), new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									App.logout(MissionActivity.this);
								}
							});
						}
						else
						{
							String strErrorMsg = netMissonCashAccumulateData.getMsg();
							Toast.makeText(MissionActivity.this, strErrorMsg, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						if( BuildConfig.LOGING )    {   LogUtil.e(e); }
					}
					finally
					{
						// Hides the loading dialog whichever result branch ran, including when a
						// JSONException occurred.
						LoadingDialog.hide();
					}
				}

				@Override
				public void onFailure(Call<Object> call, Throwable t) {
					call.cancel();
					if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "netReqMissionCashAccumulate::onFailure::" + call.toString()); }
					LoadingDialog.hide();
				}
			});
		}
		catch(Exception e)
		{
			LogUtil.e(e);
		}
	}


	/*************************************************************************************************************************
	 ** 미션-UI정보 업데이트
	 * @param _netMissonMainData 미션 정보
	 *************************************************************************************************************************/
	private void updateUI(NetMissonMainData _netMissonMainData)
	{
		try
		{
			if( _netMissonMainData != null )
			{
				// Each cash value is passed through StringUtil.replaceThreeComma and then placed
				// into its format string resource.
				textAccumulatePossibleCash.setText(String.format(getString(R.string.mission_now_accumulate_possible_cash), StringUtil.replaceThreeComma(_netMissonMainData.getGetCash())));

				textMissionAttendCash.setText(String.format(getString(R.string.mission_attendance_cash), StringUtil.replaceThreeComma(_netMissonMainData.getChulchkCash())));
				textMissionLuckyCash.setText(String.format(getString(R.string.mission_lucky_box_cash), StringUtil.replaceThreeComma(_netMissonMainData.getLuckyboxCash())));
				textMissionProductCash.setText(String.format(getString(R.string.mission_product_cash), StringUtil.replaceThreeComma(_netMissonMainData.getGoodsboxCash())));

				// Attendance can be claimed only when the count is exactly "0"; an empty value or
				// any other count, such as "1", shows the completed state.
				if( !TextUtils.isEmpty(_netMissonMainData.getChulchkCount()) && _netMissonMainData.getChulchkCount().equals("0") )
				{
					imgMissionAttend.setImageResource(R.drawable.ico_mission_attend_off);
					textMissionAttendResult.setText(getString(R.string.mission_attendance_description));
					imgMissionAttendCash.setImageResource(R.drawable.ico_mission_cash_off);
					imgMissionAttendCash.setTag(CLICK_ENABLE_TRUE);
				}
				else
				{
					imgMissionAttend.setImageResource(R.drawable.ico_mission_attend_on);
					textMissionAttendResult.setText(getString(R.string.mission_attendance_description_completion));
					imgMissionAttendCash.setImageResource(R.drawable.ico_mission_cash_on);
					imgMissionAttendCash.setTag(CLICK_ENABLE_FALSE);
				}

				// An empty lucky box value means the box can still be opened; any other value must
				// parse as an integer, or Integer.valueOf throws and the outer catch stops the
				// remaining updates.
				if( TextUtils.isEmpty(_netMissonMainData.getLucyBoxOpen()) )
				{
					imgMissionLucky.setImageResource(R.drawable.ico_mission_lucky_off);
					textMissionLuckyResult.setText(getString(R.string.mission_lucky_box_description));
					imgMissionLuckyCash.setImageResource(R.drawable.ico_mission_cash_off);
					imgMissionLuckyCash.setTag(CLICK_ENABLE_TRUE);
				}
				else
				{
					imgMissionLucky.setImageResource(R.drawable.ico_mission_lucky_on);
					textMissionLuckyResult.setText(getString(R.string.mission_lucky_box_description));
					// The number is shown through DateUtil.getLevelTimeFormatString; for example,
					// "3600" is formatted from the integer 3600.
					textMissionLuckyResult.setText(DateUtil.getLevelTimeFormatString(Integer.valueOf(_netMissonMainData.getLucyBoxOpen())));
					imgMissionLuckyCash.setImageResource(R.drawable.ico_mission_cash_on);
					imgMissionLuckyCash.setTag(CLICK_ENABLE_FALSE);
				}

				// A value of "Y" (any case) shows the product description; an empty or any other
				// value shows the completion text.
				if( !TextUtils.isEmpty(_netMissonMainData.getGoodsboxYN()) &&  _netMissonMainData.getGoodsboxYN().equalsIgnoreCase("Y") )
				{
					imgMissionProduct.setImageResource(R.drawable.ico_mission_gift_off);
					textMissionProductResult.setText(getString(R.string.mission_product_description));
					imgMissionProductCash.setImageResource(R.drawable.ico_mission_cash_off);
				}
				else
				{
					imgMissionProduct.setImageResource(R.drawable.ico_mission_gift_off);
					textMissionProductResult.setText(getString(R.string.mission_product_description_completion));
					imgMissionProductCash.setImageResource(R.drawable.ico_mission_cash_on);
				}
			}
		}
		catch(Exception e)
		{
			LogUtil.e(e);
		}
		finally
		{
			// This is where the loading dialog from netReqMissionMain's success path gets hidden,
			// even when the data is null or an update fails.
			LoadingDialog.hide();
		}
    }

	public void setAdsContainer(int layoutId)
	{
		// Hands the layout that holds the ads to the ad manager, which must already exist.
		_amanager.setAdsContainer(layoutId);
	};
}
