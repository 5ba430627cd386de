/*
 * Shows the cash-shop header row on the home screen: a title and subtitle from the app's service
 * info, then either a login prompt or the member's cash balance. onBindView sets the titles and
 * calls updateUILoginStatus, which switches between the two layouts by user type. For a normal
 * user it also calls netReqCashMain, which posts the ad ID, OS name and nickname index to the
 * cash-shop URL through Retrofit and writes the formatted balance into textTotalCash when the
 * reply arrives. The login, cash-history and gift-history buttons each open their own activity.
 */
package com.zz.dev.team.adapter.recyclerview.viewholder;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.login.LoginJoinActivity;
import com.zz.dev.team.activity.my.GiftProductOrderActivity;
import com.zz.dev.team.activity.my.MyCashActivity;
import com.zz.dev.team.data.NetCashMainData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DT2HomeCashShopCashViewHolder extends BaseViewHolder<String> implements View.OnClickListener {
    private LinearLayout layoutLogoutStatus;
    private LinearLayout layoutLoginStatus;
    private TextView textTitle;
    private TextView textSubTitle;
    private TextView textTotalCash;

    /**
     * Tag for the callback logs; the URL log line before the request uses DT2HomeActivity's tag
     * instead.
     */
    private static final String TAG = "DT2HomeCashShopCashViewHolder";

    public static DT2HomeCashShopCashViewHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_dt2_home_cashshop_cash, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new DT2HomeCashShopCashViewHolder(view);
    }

    public DT2HomeCashShopCashViewHolder(View itemView) {
        super(itemView);
        textTitle = itemView.findViewById(R.id.text_title);
        textSubTitle = itemView.findViewById(R.id.text_sub_title);
        layoutLogoutStatus = itemView.findViewById(R.id.layout_logout_status);
        // Only the three buttons get this holder as their listener; the row itself is not
        // registered.
        itemView.findViewById(R.id.btn_login).setOnClickListener(DT2HomeCashShopCashViewHolder.this);
        layoutLoginStatus = itemView.findViewById(R.id.layout_login_status);
        textTotalCash = itemView.findViewById(R.id.text_total_cash);
        itemView.findViewById(R.id.btn_cash_history).setOnClickListener(DT2HomeCashShopCashViewHolder.this);
        itemView.findViewById(R.id.btn_gift_history).setOnClickListener(DT2HomeCashShopCashViewHolder.this);
    }

    @Override
    public void onBindView(String object) {
        try {
            // A null pair leaves both title views unchanged, so a recycled row keeps the titles
            // from its earlier bind.
            Pair<String, String> serviceInfo = App.getAppServiceTitleNInfo(5);

            if(serviceInfo != null) {
                textTitle.setText(serviceInfo.first);
                textSubTitle.setText(serviceInfo.second);
            }

            // Runs on every bind, so each rebind of a logged-in row starts a new balance request.
            updateUILoginStatus();
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view ID among the three registered buttons; any other ID does nothing.
        if (v.getId() == R.id.btn_login) {
            Intent intent = new Intent(itemView.getContext(), LoginJoinActivity.class);
            // SINGLE_TOP reuses the target activity when it is already at the top of the task
            // instead of stacking a second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            itemView.getContext().startActivity(intent);
        } else if (v.getId() == R.id.btn_cash_history) {
            Intent intent = new Intent(itemView.getContext(), MyCashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // overridePendingTransition has to follow startActivity to apply to this transition,
            // and the cast requires the row's context to be an Activity.
            itemView.getContext().startActivity(intent);
            ((Activity) itemView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
        } else if (v.getId() == R.id.btn_gift_history) {
            Intent intent = new Intent(itemView.getContext(), GiftProductOrderActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            itemView.getContext().startActivity(intent);
            ((Activity) itemView.getContext()).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
        }
    }

    private void updateUILoginStatus() {
        // A normal user type counts as logged in: the balance layout is shown and the balance is
        // fetched, while any other type shows the login prompt.
        if (App.getUserData().isUserTypeNormal()) {
            layoutLogoutStatus.setVisibility(View.GONE);
            layoutLoginStatus.setVisibility(View.VISIBLE);

            netReqCashMain();
        } else {
            layoutLogoutStatus.setVisibility(View.VISIBLE);
            layoutLoginStatus.setVisibility(View.GONE);
        }
    }

    private void netReqCashMain() {
        try {
            // The URL comes from a string resource; the form fields carry the device's advertising
            // ID, the OS name and the member's nickname index.
            String url = itemView.getContext().getString(R.string.api_cashshop_main);
            HashMap<String, Object> params = new HashMap<>();
            params.put("adid", App.getAdvertisingID());
            params.put("os_name", App.getOsName());
            params.put("dt_nick_idx", App.getUserNickIdx());
            if (BuildConfig.LOGING) LogUtil.d(DT2HomeActivity.TAG, "url:: - " + url);

            // A Retrofit instance is built for each request. enqueue runs the call off the
            // caller's thread, and on Android Retrofit delivers the callback on the main thread,
            // which is why the views can be updated there.
            APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
            Call<Object> call = apiInterface.requestFieldMap(url, params);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "netReqCashMain::onResponse::url = " + response.raw().request().url());

                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "netReqCashMain::onResponse::code = " + response.code());

                    try {
                        // The untyped body is serialized back to JSON with Gson and parsed into
                        // NetCashMainData. A null body serializes to the literal null, which
                        // JSONObject rejects, sending control to the catch below.
                        JSONObject data = new JSONObject(new Gson().toJson(response.body()));

                        NetCashMainData netData = new Gson().fromJson(data.toString(), NetCashMainData.class);

                        // A result of "Y" in any letter case means success; a null result throws
                        // here and falls into the catch below.
                        if (netData.getResult().equalsIgnoreCase("Y")) {
                            try {
                                // A null or empty balance shows "0"; any other value is passed
                                // through StringUtil.replaceThreeComma before display.
                                if (TextUtils.isEmpty(netData.getMemberCash())) {
                                    textTotalCash.setText("0");
                                } else {
                                    textTotalCash.setText(StringUtil.replaceThreeComma(netData.getMemberCash()));
                                }
                            } catch (Exception e) {
                                // A formatting failure is rethrown, so the outer catch resets the
                                // balance to "0".
                                throw new NullPointerException();
                            }
                        } else if (netData.getResult().equalsIgnoreCase(itemView.getContext().getString(R.string.comm_result_logout))) {
                            // A result matching the logout code string shows an alert, and
                            // confirming it logs the user out through App.logout with the row's
                            // Activity.
                            DefaultAlertDialog.show(itemView.getContext(), itemView.getContext().getString(R.string.comm_alert_title), itemView.getContext().getString(R.string.alert_msg_23), itemView.getContext().getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    App.logout((Activity) itemView.getContext());
                                }
                            });
                        } else {
                            // Any other result is turned into an exception so it reaches the same
                            // fallback as a parse error.
                            throw new NullPointerException();
                        }
                    } catch (Exception e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                        // Every parse error or unexpected result leaves the balance reading "0".
                        textTotalCash.setText("0");
                    } finally {
                        // The finally block hides the loading dialog after every handled response,
                        // success or error.
                        LoadingDialog.hide();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // On a network failure the call is cancelled and only logged; the balance text
                    // is not changed.
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "netReqCashMain::onFailure::" + call.toString());
                }
            });
        } catch (Exception e) {
            // Errors while building the request, such as a failed resource lookup, are logged, and
            // no callback follows.
            LogUtil.e(e);
        }
    }
}
