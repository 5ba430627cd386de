/*
 * Lets a logged-in member delete their account. onCreate reads the stored SNS flag, shows either a
 * password field or a confirmation checkbox, and starts a request for the member's cash balance.
 * Tapping the secession button checks the visible input, asks for confirmation in a dialog, and
 * then posts the secession request; a "Y" result shows a notice whose confirm button logs the user
 * out. Both network calls share one loading dialog, which each callback hides in its finally block
 * or failure path. The ad manager is created in onCreate and receives onResume, onPause and
 * onDestroy before the superclass does.
 */
package com.zz.dev.team.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.zz.dev.team.data.NetMemberCashData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MemberSecessionActivity extends AppCompatActivity implements View.OnClickListener
{
	// Define
	public static final String TAG = "MemberSecessionActivity";

	/**
	 * Byte cap enforced by the password TextWatcher; checkPassword separately requires 6 to 15
	 * bytes, so both share the same upper bound.
	 */
	private static final int MAX_LIMIT = 15;

	// Ads Support
	private AdlibManager _amanager;

	// Member Info.
	private String	 snsFlag;			//Y N (Default N)

	// Layout - Password
	private LinearLayout layoutPassword;

	// Layout - sns
	private LinearLayout layoutSns;
	/**
	 * Shown only for SNS accounts; it must be checked before the confirmation dialog appears.
	 */
	private CheckBox checkboxSecession;

	/**
	 * Filled from the decrypted stored email and sent as user_email in the secession request.
	 */
	private EditText editEmail;
	/**
	 * Visible only for normal accounts; its trimmed text is sent as nowpwd.
	 */
	private EditText editPassword;


	/**
	 * Treats the member as a normal account until onCreate reads the stored flag.
	 */
	public MemberSecessionActivity()
	{
		snsFlag = "N";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Ads Manager
		this._amanager = new AdlibManager(App.ADLIB_API_KEY);
		// The ad manager must exist before the lifecycle callbacks forward to it and before
		// setAdsContainer is called below.
		this._amanager.onCreate(this);

		// Check userdata
		updateUILoginStatus();

		// get sns flag
		if(!TextUtils.isEmpty(App.getUserData().get_userData_Sns_Flag()) && App.getUserData().get_userData_Sns_Flag().equalsIgnoreCase("Y"))
		{
			// Only a case-insensitive "Y" selects SNS mode; an empty or any other value falls to
			// "N".
			this.snsFlag = "Y";
		}
		else
		{
			this.snsFlag = "N";
		}

		// Layout
		setContentView(R.layout.activity_member_secession);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
			actionBar.setTitle(R.string.my_member_secession_title);
		}

		setAdsContainer(R.id.layout_adview);

		this.layoutPassword = (LinearLayout) findViewById(R.id.layout_password);

		this.layoutSns = (LinearLayout) findViewById(R.id.layout_sns);

		this.editEmail = (EditText) findViewById(R.id.edit_account);
		this.editPassword = (EditText) findViewById(R.id.edit_password);
		// Attached before any typing, so the byte cap applies from the first keystroke.
		editPassword.addTextChangedListener(textWatcher);

		this.checkboxSecession = (CheckBox) findViewById(R.id.checkbox_secession);

		findViewById(R.id.btn_secession).setOnClickListener(this);

		// The balance request is asynchronous; updaateUI below runs without waiting for it.
		netReqMemberCash();

		updaateUI();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		if(id == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	protected void onResume()
	{
		// Ads manager callback
		_amanager.onResume(this);

		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Ads manager callback
		_amanager.onPause(this);

		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Ads manager callback
		_amanager.onDestroy(this);

		super.onDestroy();
	}


	@Override
	public void onBackPressed()
	{
		finish();
		// Plays the slide-out animation as the activity closes; the toolbar up arrow reaches here
		// too through onOptionsItemSelected.
		overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			// Only the secession button is handled; other ids fall through and do nothing.
			switch (v.getId())
			{
				case R.id.btn_secession: // 회원 탈퇴
				{
					// 입력 확인 (SNS 와 NORMAL 구분)
					if(this.snsFlag.equalsIgnoreCase("N"))
					{
						// checkPassword shows its own alert, so this path just stops.
						if(!checkPassword())
						{
							return;
						}
					}
					else
					{
						// check box
						if(!this.checkboxSecession.isChecked())
						{
							DefaultAlertDialog.show(this, getString(R.string.comm_alert_title), getString(R.string.alert_msg_20), getString(R.string.comm_confirm));
							return;
						}
					}

					// Both account types reach this confirmation, and only its confirm button
					// sends the request.
					DefaultAlertDialog.show(this, getString(R.string.comm_alert_title), getString(R.string.alert_msg_21), getString(R.string.comm_cancle), getString(R.string.comm_confirm), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// 회원 탈퇴
							netReqMemberSecession();
						}
					});

				} break;
			}
		}
		catch(Exception e)
		{
			// Exceptions from validation or dialog display are logged, and the click has no
			// further effect.
			LogUtil.e(e);
		}
	}

	private void updateUILoginStatus()
	{
		// finish() inside onBackPressed does not stop onCreate, so the remaining setup still runs
		// before the activity closes.
		if(!App.getUserData().isUserTypeNormal()) onBackPressed();
	}

	private void updaateUI()
	{
		this.editEmail.setText(App.getDecrypt(App.getUserData().get_userData_Dt_Email()));

		// Shows exactly one of the two input layouts, matching the branch onClick uses to
		// validate.
		if(snsFlag.equalsIgnoreCase("N"))
		{
			layoutPassword.setVisibility(View.VISIBLE);
			layoutSns.setVisibility(View.GONE);
		}
		else
		{
			layoutPassword.setVisibility(View.GONE);
			layoutSns.setVisibility(View.VISIBLE);
		}
	}

	// API - 캐쉬상점 회원캐쉬 조회
	private void netReqMemberCash()
	{
		try
		{
			// show loading
			LoadingDialog.show(this, true);

			// 접속  URL
			String url = getString(R.string.api_cashshop_member_cash);

			// Request data parameter
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("adid", App.getAdvertisingID());
			params.put("os_name", App.getOsName());
			params.put("dt_nick_idx", App.getUserNickIdx());

			if(BuildConfig.LOGING) LogUtil.d(TAG, "url:: - " + url);

			// set retrofit, Request
			RetrofitCreator.createRetrofit().create(APIInterface.class)
					.requestFieldMap(url, params)
					.enqueue(new Callback<Object>()
					{
						@Override
						public void onResponse(Call<Object> call, Response<Object> response)
						{
							if(BuildConfig.LOGING) LogUtil.d(TAG, "netReqMemberCash::onResponse::url = " + response.raw().request().url());
							if(BuildConfig.LOGING) LogUtil.d(TAG, "netReqMemberCash::onResponse::code = " + response.code());

							// The body arrives as a generic Object, so it is turned back into JSON
							// text and then mapped onto NetMemberCashData.
							try
							{
								// Json Object
								JSONObject jData = new JSONObject(new Gson().toJson(response.body()));

								// GSON - Object
								NetMemberCashData resData = new Gson().fromJson(jData.toString(), NetMemberCashData.class);

								// Data Result OK?
								if(resData.getResult().equalsIgnoreCase("Y"))
								{
									// 보유캐쉬 표시
									if(!TextUtils.isEmpty(resData.getMemberCash()) && Integer.valueOf(resData.getMemberCash()) > 0)
									{
										((TextView)findViewById(R.id.text_now_cash)).setText(StringUtil.replaceThreeComma(resData.getMemberCash()));
									}
								}
								else if(resData.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout))) // Logout
								{
									// A result equal to the logout code shows an alert, and
									// confirming it logs the user out.
									DefaultAlertDialog.show(MemberSecessionActivity.this, getString(R.string.comm_alert_title), getString(R.string.alert_msg_23), getString(R.string.comm_confirm), new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											App.logout(MemberSecessionActivity.this);
										}
									});
								}

							} catch(JSONException | NumberFormatException e)
							{
								// Also catches a non-numeric cash string from Integer.valueOf. A
								// value such as "1500" is shown through replaceThreeComma, while
								// "0" or an empty value leaves the existing text.
								if(BuildConfig.LOGING) LogUtil.e(e);

							} finally
							{
								// hide loading
								LoadingDialog.hide();
							}
						}

						@Override
						public void onFailure(Call<Object> call, Throwable t)
						{
							// On a transport failure, only the loading dialog is hidden and the
							// balance text stays unchanged.
							call.cancel();

							if(BuildConfig.LOGING) LogUtil.d(TAG, "netReqMemberCash::onFailure::" + call.toString());

							// hide loading
							LoadingDialog.hide();
						}
					});

		} catch(Exception e)
		{
			LogUtil.e(e);
		}
	}

	// API - 회원 탈퇴 요청
	private void netReqMemberSecession()
	{
		try
		{
			// show loading
			LoadingDialog.show(this, true);


			// 접속  URL
			String url = getString(R.string.api_member_secession);

			// Request data parameter
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("dt_nick_idx", App.getUserNickIdx());
			// Sent for SNS accounts too, even though their password field is hidden.
			params.put("nowpwd", this.editPassword.getText().toString().trim());
			params.put("user_email", this.editEmail.getText().toString().trim());
			params.put("snsflag", this.snsFlag);  //Y N (Default N)
			params.put("adid", App.getAdvertisingID());

			if(BuildConfig.LOGING)
			{
				// password is left out of the log
				HashMap<String, Object> logParams = new HashMap<String, Object>(params);
				// Removed from a copy, so the request map itself still carries the password.
				logParams.remove("nowpwd");
				LogUtil.d(TAG, "params:: - " + logParams.toString());
			}

			// set retrofit, Request
			RetrofitCreator.createRetrofit().create(APIInterface.class)
					.requestFieldMap(url, params)
					.enqueue(new Callback<Object>()
					{
						@Override
						public void onResponse(Call<Object> call, Response<Object> response)
						{
							if(BuildConfig.LOGING) LogUtil.d(TAG, "netReqMemberSecession::onResponse::url = " + response.raw().request().url());
							if(BuildConfig.LOGING) LogUtil.d(TAG, "netReqMemberSecession::onResponse::code = " + response.code());

							try
							{
								// Json Object
								JSONObject jData = new JSONObject(new Gson().toJson(response.body()));

								// getString throws JSONException if RESULT or MSG is missing; the
								// catch logs it, and the finally still hides the loading dialog.
								String result = jData.getString("RESULT");
								String msg = jData.getString("MSG");

								if(result.equalsIgnoreCase("Y"))
								{
									DefaultAlertDialog.show(MemberSecessionActivity.this, getString(R.string.comm_alert_title), getString(R.string.alert_msg_22), getString(R.string.comm_confirm), new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											// 로그아웃 처리
											App.logout(MemberSecessionActivity.this);
										}
									});
								}
								else
								{
									// On a non-"Y" result, the server's MSG text is shown as is.
									Toast.makeText(MemberSecessionActivity.this, msg, Toast.LENGTH_SHORT).show();
								}

							} catch(JSONException e)
							{
								if(BuildConfig.LOGING) LogUtil.e(e);

							} finally
							{
								// hide loading
								LoadingDialog.hide();
							}
						}

						@Override
						public void onFailure(Call<Object> call, Throwable t)
						{
							call.cancel();

							if(BuildConfig.LOGING) LogUtil.d(TAG, "netReqMemberSecession::onFailure::" + call.toString());

							// hide loading
							LoadingDialog.hide();
						}
					});

		} catch(Exception e)
		{
			LogUtil.e(e);
		}
	}

	// 암호 입력 체크
	private boolean checkPassword()
	{
		// Leading and trailing spaces are dropped before the length check, matching what the
		// request sends.
		String password = editPassword.getText().toString().trim();
		// check password
		if(TextUtils.isEmpty(password))
		{
			showAlert(getString(R.string.alert_msg_03));
			return false;
		} else
		{
			try
			{
				// Length is counted in KSC5601 bytes, where a Hangul character takes two. For
				// example, "abc123" and "가나다" are both 6 bytes and pass, while "abcde" is 5 bytes
				// and fails.
				byte[] bytes = password.getBytes("KSC5601");
				if(bytes.length < 6 || bytes.length > 15)
				{
					showAlert(getString(R.string.alert_msg_14));
					return false;
				}
			} catch(Exception e)
			{
				// If the encoding is unavailable, the length check is skipped and the password is
				// accepted.
				LogUtil.e(e);
			}
		}

		return true;
	}

	private void showAlert(String message)
	{
		DefaultAlertDialog.show(this, getString(R.string.comm_alert_title), message, getString(R.string.comm_confirm), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Returns focus to the password field when the alert's button is pressed.
				editPassword.requestFocus();
			}
		});
	}


	// Limits the password input to MAX_LIMIT bytes (KSC5601)
	private TextWatcher textWatcher = new TextWatcher()
	{
		// Snapshot of the text before each edit, used to roll back an edit that exceeds MAX_LIMIT.
		String previousString = "";

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			previousString = s.toString();
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void afterTextChanged(Editable s)
		{
			String oldString = s.toString();
			try
			{
				// For example, with 15 ASCII characters entered, a sixteenth makes 16 bytes, so
				// the previous 15-character text is restored. One Hangul character typed after 14
				// bytes is rejected the same way.
				if(oldString.getBytes("KSC5601").length > MAX_LIMIT)
				{
					// setText re-enters this watcher, but the restored text is within the limit,
					// so the second pass changes nothing.
					editPassword.setText(previousString);
					// Moves the cursor to the end of the restored text, since setText would
					// otherwise reposition it.
					editPassword.setSelection(editPassword.length());
				}
			} catch(Exception e)
			{
				if(BuildConfig.LOGING) LogUtil.e(e);
			}
		}
	};


	// public function
	public void setAdsContainer(int layoutID)
	{
		// Delegates to the ad manager, so it works only after onCreate has created it.
		this._amanager.setAdsContainer(layoutID);
	}
}
