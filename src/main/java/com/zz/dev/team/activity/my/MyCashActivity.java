/*
 * Shows the signed-in user's cash balances on one screen. onCreate sets up the ad manager, checks
 * the user type, builds the toolbar, binds the ad container and then posts a form request to the
 * cash API. The Retrofit callback parses the reply into NetMyCashData, then fills six TextViews,
 * shows a logout alert or toasts the server message. A LoadingDialog is shown before the request
 * and hidden in each branch of the result check, on a JSON error and on failure. The AdlibManager
 * created in onCreate is shared by the lifecycle methods and setAdsContainer.
 */
package com.zz.dev.team.activity.my;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.data.NetMyCashData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MyCashActivity extends AppCompatActivity {

    public static final String TAG = "MyCashActivity";

    /**
     * Ad manager built in onCreate from App.ADLIB_API_KEY; every lifecycle callback and
     * setAdsContainer dereference it, so it must be set before any of them run.
     */
    private AdlibManager _amanager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created first so that onResume, onPause and onDestroy find it set even when the login
        // check below finishes the activity.
        _amanager = new AdlibManager(App.ADLIB_API_KEY);
        _amanager.onCreate(this);

        // Users who are not of the normal type leave through onBackPressed, which calls finish;
        // finish only schedules the close, so the rest of onCreate still runs afterwards.
        this.updateUILoginStatus();

        setContentView(R.layout.activity_my_cash);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            actionBar.setTitle(R.string.home_cash_title);
        }

        this.setAdsContainer(R.id.layout_adview);

        // Starts the asynchronous cash request; the cash fields keep their layout values until the
        // callback fills them.
        this.netReqMyCash();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The toolbar's up arrow, enabled in onCreate, arrives as android.R.id.home and is treated
        // like the back key, so it gets the same slide animation.
        if (id == android.R.id.home) {

            onBackPressed();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // The ad manager is resumed before super here, and paused or destroyed before super in the
        // matching callbacks below.
        _amanager.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        _amanager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        _amanager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Replaces the default exit transition with the two slide animations; updateUILoginStatus
        // reuses this method to leave the screen.
        finish();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    private void updateUILoginStatus() {
        if (!App.getUserData().isUserTypeNormal()) {
            onBackPressed();
        }
    }

    private void netReqMyCash() {
        try {

            // Shown before the request is built; the callback paths below are responsible for
            // hiding it.
            LoadingDialog.show(this, true);

            String url = getString(R.string.api_my_cash);
            Map<String, Object> formParameters = new HashMap<>();
            // The form carries the user's nick index and advertising id and is posted to the URL
            // kept in the string resource api_my_cash.
            formParameters.put("dt_nick_idx", App.getUserNickIdx());
            formParameters.put("adid", App.getAdvertisingID());
            if (BuildConfig.LOGING) LogUtil.d(TAG, "url:: - " + url);

            Retrofit retrofit = RetrofitCreator.createRetrofit();
            APIInterface request = retrofit.create(APIInterface.class);
            Call<Object> objectCall = request.requestFieldMap(url, formParameters);
            objectCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "netReqMyInfo::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "netReqMyInfo::onResponse::code = " + response.code());
                    try {
                        // The body arrives as a generic Object, so Gson serialises it back to
                        // JSON, JSONObject parses that text, and Gson then maps it into
                        // NetMyCashData; a body that is not a JSON object raises JSONException and
                        // ends in the catch below.
                        JSONObject jb = new JSONObject(new Gson().toJson(response.body()));
                        final NetMyCashData data = new Gson().fromJson(jb.toString(), NetMyCashData.class);

                        // A result of "Y" in any letter case means success; a result equal to the
                        // comm_result_logout string means the session has ended; any other value
                        // is reported with the server's message.
                        if (data.getResult().equalsIgnoreCase("Y")) {

                            // Hiding the loading dialog on this path is left to the finally block
                            // in updateUIMyCash.
                            updateUIMyCash(data);
                        } else if (data.getResult().equalsIgnoreCase(getString(R.string.comm_result_logout))) {
                            LoadingDialog.hide();
                            DefaultAlertDialog.show(MyCashActivity.this, getString(R.string.comm_alert_title),
                                    getString(R.string.alert_msg_23),
                                    getString(R.string.comm_confirm),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Logout runs only after the user confirms the alert.
                                            App.logout(MyCashActivity.this);
                                        }
                                    });
                        } else {
                            Toast.makeText(MyCashActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                            LoadingDialog.hide();
                        }
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                        LoadingDialog.hide();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    // Cancels the failed call and hides the dialog; the user sees no message, and
                    // the failure is logged only when LOGING is on.
                    call.cancel();
                    LoadingDialog.hide();
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "netReqMyInfo::onFailure::" + call.toString());
                }
            });
        } catch (Exception ex) {
            // Errors while building or enqueuing the request are logged regardless of the LOGING
            // flag.
            LogUtil.e(ex);
        }
    }

    private void updateUIMyCash(NetMyCashData data) {

        try {

            // 소유캐쉬
            TextView LeftSumCash_Text_View = (TextView)findViewById(R.id.text_possession_cash);
            // Each field shows "0" when its value is null or empty, as TextUtils.isEmpty checks;
            // otherwise it shows the string passed through StringUtil.replaceThreeComma. For
            // example, a null getLeftSumCash() displays "0".
            LeftSumCash_Text_View.setText((TextUtils.isEmpty(data.getLeftSumCash())) ? "0" : StringUtil.replaceThreeComma(data.getLeftSumCash()));

            // 총 누적 캐쉬
            TextView LeftSumCash_Total_Text_View = (TextView)findViewById(R.id.text_all_accumulate_cash);
            LeftSumCash_Total_Text_View.setText((TextUtils.isEmpty(data.getSumCash())) ? "0" : StringUtil.replaceThreeComma(data.getSumCash()));

            // 유료 쇼핑이용 캐쉬
            TextView ShoppingCash_Text_View = (TextView)findViewById(R.id.text_shopping_cash);
            ShoppingCash_Text_View.setText((TextUtils.isEmpty(data.getShoppingCash())) ? "0" : StringUtil.replaceThreeComma(data.getShoppingCash()));

            // 다신샵 전환
            TextView Cash_To_Dasin_Text_View = (TextView)findViewById(R.id.text_dasinshop_cash_change);
            Cash_To_Dasin_Text_View.setText((TextUtils.isEmpty(data.getCashToDasin())) ? "0" : StringUtil.replaceThreeComma(data.getCashToDasin()));

            // 소멸예정 30일
            TextView Expire_30Day_Text_View = (TextView)findViewById(R.id.text_termination_plan_cash);
            Expire_30Day_Text_View.setText((TextUtils.isEmpty(data.getExpire30Day())) ? "0" : StringUtil.replaceThreeComma(data.getExpire30Day()));

            // 소멸 캐쉬
            TextView Expire_Text_View = (TextView)findViewById(R.id.text_termination_cash);
            Expire_Text_View.setText((TextUtils.isEmpty(data.getExpireCash())) ? "0" : StringUtil.replaceThreeComma(data.getExpireCash()));
        } catch (Exception ex) {
            // An exception while binding skips the remaining fields, but the finally block still
            // hides the loading dialog.
            LogUtil.e(ex);
        } finally {
            LoadingDialog.hide();
        }
    }

    /**
     * Forwards the view id to the ad manager created in onCreate, so calling this before onCreate
     * would dereference a null manager.
     */
    public void setAdsContainer(int containerViewId) {
        _amanager.setAdsContainer(containerViewId);
    }

}
