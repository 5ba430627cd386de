/*
 * Shows the details of one cash-shop product and starts its purchase. onCreate reads the category
 * data and product index from the intent, sets the labels for the goods type, then posts the
 * detail request; its callback fills the views and records the price in productPrice. The buy
 * button either asks a non-normal user to log in or requests the member's cash balance, and when
 * that balance exceeds productPrice it opens the order web screen for a result. That result
 * decides whether this screen just closes or also opens the order history screen. An ad manager is
 * driven through the activity's create, resume, pause and destroy callbacks.
 */
package com.zz.dev.team.activity.cashshop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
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
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.activity.my.GiftProductOrderActivity;
import com.zz.dev.team.data.CashShopCategoryData;
import com.zz.dev.team.data.NetMemberCashData;
import com.zz.dev.team.data.NetProductDetailData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.GlideApp;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Goods type 2 selects the delivery variant of labels, detail endpoint and order URL in three
 * separate checks; every other value takes the store variant, so the three checks must stay in
 * step.
 */
public class CashDetailActivity extends AppCompatActivity implements View.OnClickListener
{
	public static final String TAG = CashDetailActivity.class.getSimpleName();

	/**
	 * Request code passed to startActivityForResult for the order web screen and matched in
	 * onActivityResult; results for any other code go only to the superclass.
	 */
	public static final int ACTIVITYRESULT_REQUESTCODE_CASHDETAIL = 1000;

	/**
	 * Category passed in by the caller; its goods type and category index drive the choice of
	 * endpoint, labels and order URL.
	 */
	private CashShopCategoryData	cashShopCategoryData;
	private String					productIdx;
	/**
	 * Price of the shown product, parsed from the detail response. It is reset to 0 whenever a
	 * detail request starts, so until a successful response arrives the cash check compares
	 * against 0.
	 */
	private int						productPrice		= 0;

	/*
	 * 광고 (Adlib)
	 */
	private AdlibManager _amanager;

	// 상품 상세 정보
	private ImageView	imgProduct;
	private TextView	textShopName;
	private TextView	textProductName;
	private TextView	textProductPrice;
	private TextView	textProductExpirationTitle;
	private TextView	textProductExpiration;
	private TextView	textProductDeliveryTitle;
	private TextView	textProductDelivery;
	private TextView	textProductInfoTitle;
	private TextView	textProductInfo;
	private TextView	textProductUseTitle;
	private TextView	textProductUse;
	private TextView	textProductPrecautionaryTitle;
	private TextView	textProductPrecautionary;
	private TextView	textProductSwapReturnsInfoTitle;
	private TextView	textProductSwapReturnsInfo;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);

		/*
		 * 광고 (Adlib)
		 */
		_amanager = new AdlibManager(App.ADLIB_API_KEY);
		_amanager.onCreate (this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			// Window features must be requested before setContentView, which is why this block
			// comes first.
			getWindow ().requestFeature (Window.FEATURE_CONTENT_TRANSITIONS);

			getWindow ().setAllowEnterTransitionOverlap (true);
		}

		setContentView (R.layout.activity_cash_detail);

		cashShopCategoryData = getIntent ().getParcelableExtra ("INTENT_CASHSHOP_CATE_DATA");
		productIdx = getIntent ().getStringExtra ("INTENT_PRODUCT_IDX");

		// Every later method needs both extras; without them the screen closes at once and return
		// skips the view lookups, so none of the view fields is set.
		if (cashShopCategoryData == null
				|| productIdx == null)
		{
			onBackPressed ();
			return;
		}

		// toolbar
		Toolbar toolbar = (Toolbar) findViewById (R.id.toolbar);
		setSupportActionBar (toolbar);
		ActionBar actionBar = getSupportActionBar ();
		if (actionBar != null)
		{
			actionBar.setDisplayShowTitleEnabled (true);
			actionBar.setDisplayHomeAsUpEnabled (true);
			actionBar.setHomeAsUpIndicator (R.drawable.ico_prev);
			// The title comes from the category passed in, not from the product.
			actionBar.setTitle (cashShopCategoryData.getCateName ());
		}

		/*
		 * 광고 (Adlib)
		 */
		setAdsContainer (R.id.layout_adview);

		imgProduct = findViewById (R.id.img_product);
		textShopName = findViewById (R.id.text_shop_name);
		textProductName = findViewById (R.id.text_product_name);
		textProductPrice = findViewById (R.id.text_product_price);
		textProductExpirationTitle = findViewById (R.id.text_product_expiration_title);
		textProductExpiration = findViewById (R.id.text_product_expiration);
		textProductDeliveryTitle = findViewById (R.id.text_product_delivery_title);
		textProductDelivery = findViewById (R.id.text_product_delivery);
		textProductInfoTitle = findViewById (R.id.text_product_info_title);
		textProductInfo = findViewById (R.id.text_product_info);
		textProductUseTitle = findViewById (R.id.text_product_use_title);
		textProductUse = findViewById (R.id.text_product_use);
		textProductPrecautionaryTitle = findViewById (R.id.text_product_precautionary_title);
		textProductPrecautionary = findViewById (R.id.text_product_precautionary);
		textProductSwapReturnsInfoTitle = findViewById (R.id.text_product_swap_returns_info_title);
		textProductSwapReturnsInfo = findViewById (R.id.text_product_swap_returns_info);

		findViewById (R.id.btn_buy).setOnClickListener (this);

		// Labels and visibilities for delivery versus store are set before the request, so the
		// response only has to fill text and hide empty sections.
		updateUIStoreDeliveryProduct ();
		netReqProductDetail ();
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		switch (item.getItemId ())
		{
			case android.R.id.home:
			{
				onBackPressed ();
				return true;
			}
		}
		return super.onOptionsItemSelected (item);
	}

	@Override
	protected void onResume ()
	{
		/*
		 * 광고 (Adlib)
		 */
		_amanager.onResume (this);

		super.onResume ();

		App.checkPermissionNStartGuideActivity (this);
	}

	@Override
	protected void onPause ()
	{
		/*
		 * 광고 (Adlib)
		 */
		_amanager.onPause (this);

		super.onPause ();
	}

	@Override
	protected void onDestroy ()
	{
		/*
		 * 광고 (Adlib)
		 */
		_amanager.onDestroy (this);

		super.onDestroy ();
	}

	@Override
	public void onBackPressed ()
	{
		if (BuildConfig.LOGING) LogUtil.d ("onBackPressed() Build.VERSION.SDK_INT = "+Build.VERSION.SDK_INT);

		// Below Lollipop the activity finishes with slide animations; from Lollipop on it runs the
		// exit transition for the content transitions requested in onCreate and then the default
		// back handling.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
			finish();
			overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
		}else{
			finishAfterTransition ();
			super.onBackPressed ();
		}
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data)
	{
		if (BuildConfig.LOGING) LogUtil.d ("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);

		// Only a RESULT_OK from the order web screen acts here; a cancelled result leaves this
		// screen open.
		if (requestCode == ACTIVITYRESULT_REQUESTCODE_CASHDETAIL)
		{
			if (resultCode == RESULT_OK)
			{
				String type = null;

				// A failure while reading the extra is only logged; type stays null and the
				// default close path runs.
				try
				{
					if (data != null)
					{
						type = data.getStringExtra ("INTENT_GO_ORDERHISTORYACTIVITY_TYPE");
					}
				}
				catch (Exception e)
				{
					LogUtil.e (e);
				}

				if (!TextUtils.isEmpty (type))
				{
					Intent intent = new Intent(this, GiftProductOrderActivity.class);
					intent.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);

					// The match ignores case, so "c" or "C" opens history on fragment "C", while
					// any other non-empty value, for example "X", opens fragment "D".
					if (type.equalsIgnoreCase ("C"))
					{
						intent.putExtra ("INTENT_CASHSHOP_CURRENT_FRAGMENT", "C");
					}
					else
					{
						intent.putExtra ("INTENT_CASHSHOP_CURRENT_FRAGMENT", "D");
					}

					startActivity (intent);

					overridePendingTransition (R.anim.slide_in_right, R.anim.slide_in_left);
					// This screen closes after launching history, so going back from history does
					// not return to the purchased product.
					onBackPressed ();
				}
				else
				{
					// 디폴트 플로우
					onBackPressed ();
				}
			}
		}

		super.onActivityResult (requestCode, resultCode, data);
	}

	@Override
	public void onClick (View view)
	{
		// Any exception from the click handling is logged and the tap then does nothing.
		try
		{
			switch (view.getId ())
			{
				case R.id.btn_buy:
				{
					// Only normal users may check their cash and buy; any other user type gets a
					// dialog whose confirm button opens the login/join screen.
					if (App.getUserData ().isUserTypeNormal ())
					{
						netReqMemberCash ();
					}
					else
					{
						DefaultAlertDialog.show (this,
								getString (R.string.comm_alert_title),
								getString (R.string.alert_cash_msg_2),
								getString (R.string.comm_cancle),
								getString (R.string.comm_confirm),
								new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick (DialogInterface dialogInterface, int i)
									{
										Intent intent = new Intent(CashDetailActivity.this, LoginJoinActivity.class);
										intent.setFlags (Intent.FLAG_ACTIVITY_SINGLE_TOP);
										startActivity (intent);
									}
								});
					}
					break;
				}
			}
		}
		catch (Exception e)
		{
			LogUtil.e (e);
		}
	}

	private void updateUIStoreDeliveryProduct ()
	{
		// 2 : delivery, otherwise store
		if (cashShopCategoryData.getGoodsType () == 2)
		{
			// INVISIBLE, not GONE, keeps the hidden expiration or delivery rows holding their
			// layout space.
			textProductExpirationTitle.setVisibility (View.INVISIBLE);
			textProductExpiration.setVisibility (View.INVISIBLE);
			textProductDeliveryTitle.setVisibility (View.VISIBLE);
			textProductDelivery.setVisibility (View.VISIBLE);

			textProductInfoTitle.setText (getString (R.string.cash_detail_product_info_delivery));
			textProductUseTitle.setText (getString (R.string.cash_detail_product_use_delivery));
		}
		else
		{
			textProductExpirationTitle.setVisibility (View.VISIBLE);
			textProductExpiration.setVisibility (View.VISIBLE);
			textProductDeliveryTitle.setVisibility (View.INVISIBLE);
			textProductDelivery.setVisibility (View.INVISIBLE);

			textProductInfoTitle.setText (getString (R.string.cash_detail_product_info));
			textProductUseTitle.setText (getString (R.string.cash_detail_product_use));
		}
	}

	private void netReqProductDetail ()
	{
		try
		{
			LoadingDialog.show (this, true);

			productPrice = 0;

			String requestUrl;
			HashMap<String, String> params = new HashMap<>();

			// 2 : delivery, otherwise store
			if (cashShopCategoryData.getGoodsType () == 2)
			{
				requestUrl = getString (R.string.api_cashshop_delivery_detail);

				params.put ("adid", App.getAdvertisingID ());
				params.put ("os_name", App.getOsName ());
				params.put ("idx", productIdx);
			}
			else
			{
				// The store endpoint also needs the category index; the delivery endpoint gets
				// only the product index.
				requestUrl = getString (R.string.api_cashshop_store_detail);

				params.put ("adid", App.getAdvertisingID ());
				params.put ("os_name", App.getOsName ());
				params.put ("cate_idx", String.valueOf (cashShopCategoryData.getCateIdx ()));
				params.put ("idx", productIdx);
			}

			if (BuildConfig.LOGING) LogUtil.d (TAG, "url:: - " + requestUrl);
			if (BuildConfig.LOGING) LogUtil.d (TAG, "params:: - " + params.toString ());

			Retrofit retrofit = RetrofitCreator.createRetrofit ();
			APIInterface apiInterface = retrofit.create(APIInterface.class);
			Call<Object> call = apiInterface.requestFieldMap(requestUrl, new HashMap<String, Object>(params));
			call.enqueue (new Callback<Object>()
			{
				@Override
				public void onResponse(Call<Object> call, Response<Object> response)
				{
					if (BuildConfig.LOGING) LogUtil.d (TAG, "netReqProductDetail::onResponse::url = " + response.raw ().request ().url ());
					if (BuildConfig.LOGING) LogUtil.d (TAG, "netReqProductDetail::onResponse::code = " + response.code ());

					try
					{
						// The body arrives as a generic Object, so Gson serialises it back to
						// JSON, JSONObject requires a JSON object (a null body becomes "null" and
						// throws), and Gson then maps the text onto the data class.
						String body = new Gson().toJson(response.body());
						JSONObject jsonObject = new JSONObject(body);
						NetProductDetailData data = new Gson().fromJson(jsonObject.toString(), NetProductDetailData.class);

						if (data.getResult ().equalsIgnoreCase ("Y"))
						{
							// An empty price counts as 0; a non-numeric one throws
							// NumberFormatException, which the catch below logs before hiding the
							// loading dialog, leaving the views unfilled.
							productPrice = TextUtils.isEmpty (data.getPrice ()) ? 0 : Integer.valueOf (data.getPrice ());

							// On this path the loading dialog is hidden by the finally block of
							// setUIProductDetailData, not here.
							setUIProductDetailData (data);
						}
						else
						{
							// A result equal to the logout code string shows a notice whose
							// confirm button logs the user out; any other non-Y result shows the
							// server message as a toast.
							if (data.getResult ().equalsIgnoreCase (getString (R.string.comm_result_logout)))
							{
								LoadingDialog.hide ();

								DefaultAlertDialog.show (CashDetailActivity.this,
										getString (R.string.comm_alert_title),
										getString (R.string.alert_msg_23),
										getString (R.string.comm_confirm),
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick (DialogInterface dialogInterface, int i)
											{
												App.logout (CashDetailActivity.this);
											}
										});
							}
							else
							{
								Toast.makeText(CashDetailActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
								LoadingDialog.hide ();
							}
						}
					}
					catch (Throwable t)
					{
						LogUtil.e (t);

						LoadingDialog.hide ();
					}
				}

				@Override
				public void onFailure(Call<Object> call, Throwable t)
				{
					// A network or conversion failure only cancels the call and hides the dialog;
					// the user sees no message and the price stays 0.
					call.cancel();
					LoadingDialog.hide ();

					if (BuildConfig.LOGING) LogUtil.d (TAG, "netReqProductDetail::onFailure::" + call.toString());
				}
			});
		}
		catch (Exception e)
		{
			LogUtil.e (e);
		}
	}

	private void netReqMemberCash ()
	{
		try
		{
			LoadingDialog.show (this, true);

			String requestUrl = getString (R.string.api_cashshop_member_cash);
			HashMap<String, String> params = new HashMap<>();

			params.put ("adid", App.getAdvertisingID ());
			params.put ("os_name", App.getOsName ());
			params.put ("dt_nick_idx", App.getUserNickIdx ());

			if (BuildConfig.LOGING) LogUtil.d (TAG, "params:: - " + params.toString ());

			Retrofit retrofit = RetrofitCreator.createRetrofit ();
			APIInterface apiInterface = retrofit.create(APIInterface.class);
			Call<Object> call = apiInterface.requestFieldMap(requestUrl, new HashMap<String, Object>(params));
			call.enqueue (new Callback<Object>()
			{
				@Override
				public void onResponse(Call<Object> call, Response<Object> response)
				{
					try
					{
						if (BuildConfig.LOGING) LogUtil.d (TAG, "netReqMemberCash::onResponse::url = " + response.raw ().request ().url ());
						if (BuildConfig.LOGING) LogUtil.d (TAG, "netReqMemberCash::onResponse::code = " + response.code ());

						String body = new Gson().toJson(response.body());
						JSONObject jsonObject = new JSONObject(body);
						NetMemberCashData data = new Gson().fromJson(jsonObject.toString(), NetMemberCashData.class);

						try
						{
							if (data.getResult ().equalsIgnoreCase ("Y"))
							{
								// The balance must be strictly greater than the price: with a
								// balance of 5000 and a price of 5000 the check fails and the
								// insufficient-cash alert is shown, while 5001 proceeds. An empty
								// balance also fails; a non-numeric one throws
								// NumberFormatException, which only the outer catch logs.
								if (!TextUtils.isEmpty (data.getMemberCash ()) && Integer.valueOf (data.getMemberCash ()) > productPrice)
								{
									Intent intent = new Intent(CashDetailActivity.this, OrderPaymentWebActivity.class);

									// 2 : delivery, otherwise store
									if (cashShopCategoryData.getGoodsType () == 2)
									{
										// Format arguments are product index, nick index and
										// advertising ID in that order, so both URL templates must
										// expect them in that order.
										intent.putExtra ("INTENT_WEB_MAIN_URL", String.format (getString (R.string.webview_url_order_delivery), productIdx, App.getUserNickIdx (), App.getAdvertisingID ()));
									}
									else
									{
										intent.putExtra ("INTENT_WEB_MAIN_URL", String.format (getString (R.string.webview_url_order_store), productIdx, App.getUserNickIdx (), App.getAdvertisingID ()));
									}

									// The outcome comes back through onActivityResult under this
									// request code.
									startActivityForResult (intent, ACTIVITYRESULT_REQUESTCODE_CASHDETAIL);

									overridePendingTransition (R.anim.slide_in_right, R.anim.slide_in_left);
								}
								else
								{
									// 보유 캐시 부족
									throw new NullPointerException ();
								}
							}
							else if (data.getResult ().equalsIgnoreCase (getString (R.string.comm_result_logout)))
							{
								DefaultAlertDialog.show (CashDetailActivity.this,
										getString (R.string.comm_alert_title),
										getString (R.string.alert_msg_23),
										getString (R.string.comm_confirm),
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick (DialogInterface dialogInterface, int i)
											{
												App.logout (CashDetailActivity.this);
											}
										});
							}
							else
							{
								// Any result other than Y or the logout code reaches the same
								// insufficient-cash alert through this throw.
								throw new NullPointerException ();
							}
						}
						catch (NullPointerException e)
						{
							// Both throws above, and any NullPointerException from a null field of
							// the response data, end here and show the same cash alert.
							DefaultAlertDialog.show (CashDetailActivity.this,
									getString (R.string.comm_alert_title),
									getString (R.string.alert_cash_msg_1),
									getString (R.string.comm_confirm));
						}
					}
					catch (Exception e)
					{
						if (BuildConfig.LOGING) LogUtil.e (e);
					}
					finally
					{
						// The loading dialog is hidden on every response path, including the
						// logout notice and parse failures.
						LoadingDialog.hide ();
					}
				}

				@Override
				public void onFailure(Call<Object> call, Throwable t)
				{
					call.cancel();

					if (BuildConfig.LOGING) LogUtil.d (TAG, "netReqMemberCash::onFailure::" + call.toString());

					LoadingDialog.hide ();
				}
			});
		}
		catch (Exception e)
		{
			LogUtil.e (e);
		}
	}

	private void setUIProductDetailData (final NetProductDetailData data)
	{
		try
		{
			if (BuildConfig.LOGING) LogUtil.d ("data = " + data.toString ());

			if (!TextUtils.isEmpty (data.getDetailImg ()))
			{
				// A failed image load shows the default image; with no image URL the view keeps
				// what the layout gives it.
				GlideApp.with (this)
						.load (data.getDetailImg ())
						.placeholder (R.drawable.ico_delivery_basicimg)
						.error (R.drawable.ico_delivery_basicimg)
						.into (imgProduct);
			}

			if (!TextUtils.isEmpty (data.getBrandName ()))
			{
				textShopName.setText (data.getBrandName ());
			}

			if (!TextUtils.isEmpty (data.getTitle ()))
			{
				textProductName.setText (data.getTitle ());
			}

			// Price, expiry and delivery text are set 500 ms later through the price view's
			// message queue, while the sections below are filled at once; the finally block hides
			// the loading dialog before this delayed block runs.
			textProductPrice.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (!TextUtils.isEmpty (data.getPrice ()))
					{
						if (BuildConfig.LOGING) LogUtil.d ("data.getPrice() = " + data.getPrice ());

						textProductPrice.setText (StringUtil.replaceThreeComma (data.getPrice ()));
					}

					if (!TextUtils.isEmpty (data.getExpiryDate ()))
					{
						if (BuildConfig.LOGING) LogUtil.d ("data.getExpiryDate() = " + data.getExpiryDate ());

						// Expiry is shown as the raw value with a day suffix, for example "30"
						// becomes "30일".
						String text = data.getExpiryDate () + "일";
						textProductExpiration.setText (text);
					}

					if (!TextUtils.isEmpty (data.getDeliveryPrice ()))
					{
						if (BuildConfig.LOGING) LogUtil.d ("data.getDeliveryPrice() = " + data.getDeliveryPrice ());

						// A delivery price of "0" or less shows the free-delivery label; a
						// positive one, for example "2500", is shown through
						// StringUtil.replaceThreeComma.
						if (Integer.valueOf (data.getDeliveryPrice ()) > 0)
						{
							textProductDelivery.setText (StringUtil.replaceThreeComma (data.getDeliveryPrice ()));
						}
						else
						{
							textProductDelivery.setText (getString (R.string.cash_detail_free_delivery));
						}
					}
				}
			}, 500);

			// Each of the four sections is hidden with GONE when its text is empty, collapsing its
			// space, and otherwise shown together with its title; for info and use this overrides
			// the visibility left by updateUIStoreDeliveryProduct.
			if (!TextUtils.isEmpty (data.getInformation ()))
			{
				textProductInfoTitle.setVisibility (View.VISIBLE);
				textProductInfo.setVisibility (View.VISIBLE);

				textProductInfo.setText (data.getInformation ());
			}
			else
			{
				textProductInfoTitle.setVisibility (View.GONE);
				textProductInfo.setVisibility (View.GONE);
			}

			if (!TextUtils.isEmpty (data.getHowToUse ()))
			{
				textProductUseTitle.setVisibility (View.VISIBLE);
				textProductUse.setVisibility (View.VISIBLE);

				textProductUse.setText (data.getHowToUse ());
			}
			else
			{
				textProductUseTitle.setVisibility (View.GONE);
				textProductUse.setVisibility (View.GONE);
			}

			if (!TextUtils.isEmpty (data.getSuggestion ()))
			{
				textProductPrecautionaryTitle.setVisibility (View.VISIBLE);
				textProductPrecautionary.setVisibility (View.VISIBLE);

				textProductPrecautionary.setText (data.getSuggestion ());
			}
			else
			{
				textProductPrecautionaryTitle.setVisibility (View.GONE);
				textProductPrecautionary.setVisibility (View.GONE);
			}

			if (!TextUtils.isEmpty (data.getExchangeRefund ()))
			{
				textProductSwapReturnsInfoTitle.setVisibility (View.VISIBLE);
				textProductSwapReturnsInfo.setVisibility (View.VISIBLE);

				textProductSwapReturnsInfo.setText (data.getExchangeRefund ());
			}
			else
			{
				textProductSwapReturnsInfoTitle.setVisibility (View.GONE);
				textProductSwapReturnsInfo.setVisibility (View.GONE);
			}
		}
		catch (Exception e)
		{
			LogUtil.e (e);
		}
		finally
		{
			// Hides the dialog shown by netReqProductDetail, even when filling the views throws.
			LoadingDialog.hide ();
		}
	}

	/*
	 * 광고 영역 지정 (Adlib)
	 */
	public void setAdsContainer (int layoutId)
	{
		// Called from onCreate after setContentView with the id of the layout's ad container.
		_amanager.setAdsContainer (layoutId);
	}
}
