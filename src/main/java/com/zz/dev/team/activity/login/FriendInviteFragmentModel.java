/*
 * Sends the three friend-invite requests to the server and turns each reply into a presenter
 * callback. Each request method fills a HashMap of fields and enqueues a Retrofit call to an
 * endpoint path read from string resources. Its callback re-parses the untyped body as a
 * JSONObject and hands it to the matching response method. Response methods act only on HTTP 200
 * and switch on the RESULT field: Y and N go to the presenter's response method, LOGOUT becomes
 * errorProcess 9900, and parse or missing-key failures become errorProcess 0. The presenter field
 * is set through setPresenter, which the presenter's constructor calls before any request can be
 * made.
 */
package com.zz.dev.team.activity.login;

import android.content.Context;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.mvp.AbstractModel;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uses the context and presenter fields from AbstractModel: context resolves the endpoint strings,
 * and presenter receives every result and error, including those raised inside network callbacks.
 */
public class FriendInviteFragmentModel extends AbstractModel<FriendInviteFragmentPresenter> {

    private static final String TAG = "FriendInviteFragmentModel";

    public FriendInviteFragmentModel(Context context) {
        super(context);

    }

    /**
     * Called by FriendInviteFragmentPresenter.setPresenterAtModel while that presenter is being
     * constructed, so replies reach the presenter that owns this model.
     */
    @Override
    protected void setPresenter(FriendInviteFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    //ChucchunSendSMS
    public void requestSendSMS(String phone, String deviceId) {
        // Asks the server to send a check number to phone, with the user's nickname index and
        // deviceId alongside. A Y reply carries that number as CHKNO, which goes on to the view;
        // the other two requests each take a chkNo that they send as chkno.
        HashMap<String, Object> params = new HashMap<>();
        // If reading the nickname index throws, the exception is only logged. The map keeps just
        // the entries put before it (here phone), and the request is still sent.
        try {
            params.put("phone", phone);
            params.put("dt_nick_idx", App.getUserData().get_userData_Dt_NickIdx());
            params.put("device_id", deviceId);
        } catch (Exception e) {
            if (BuildConfig.LOGING) e.printStackTrace();
        }
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestSendSMS::params = " + params);

        // An exception while creating the service or enqueuing the call is only logged, so in that
        // case no presenter callback follows.
        try {
            APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
            // enqueue returns at once; the outcome arrives later through onResponse or onFailure
            // below.
            Call<Object> apiCall = apiInterface.requestFieldMap(context.getString(R.string.api_join_chuchun_send_sms_post), params);
            apiCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestSendSMS::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestSendSMS::onResponse::code = " + response.code());

                    try {
                        // Gson turns the untyped body back into JSON text so org.json can read it.
                        // A null body becomes "null", which JSONObject rejects, so the presenter
                        // gets errorProcess code 0.
                        String resultString = new Gson().toJson(response.body());
                        final JSONObject resultJson = new JSONObject(resultString);
                        // The URL is taken from the request OkHttp actually sent and is only
                        // logged downstream. response.code() is the HTTP status, which decides
                        // whether the reply is examined at all.
                        responseSendSMS(response.raw().request().url().url().toString(), resultJson, response.code());
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                        presenter.errorProcess(0, 0, null);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // On a network failure a log line is written and the presenter gets
                    // errorProcess code 0.
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestSendSMS::onFailure::" + call.toString());
                    presenter.errorProcess(0, 0, null);
                }
            });
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Any status other than 200 returns without calling the presenter, so no result or error
     * reaches the view for it.
     */
    public void responseSendSMS(String url, JSONObject resultJson, int status) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseSendSMS::url Result : " + url);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseSendSMS::Json Result : " + resultJson);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseSendSMS::status Result : " + status);

        if (status == 200) {
            try {
                // getString throws when RESULT is absent, which lands in the catch as errorProcess
                // 0. The comparisons ignore case, so "y" matches like "Y". A RESULT other than Y,
                // N or LOGOUT produces no callback at all.
                String resultCode = resultJson.getString("RESULT");
                if (resultCode.equalsIgnoreCase("Y")) {
                    String resultMsg = resultJson.getString("MSG");
                    // CHKNO is read only on Y; a Y reply missing MSG or CHKNO goes to the catch
                    // instead of reaching responseSendSMS.
                    String resultChkNo = resultJson.getString("CHKNO");

                    presenter.responseSendSMS(resultCode, resultMsg, resultChkNo);
                } else if(resultCode.equalsIgnoreCase("N")) {
                    String resultMsg = resultJson.getString("MSG");
                    // An N reply has no check number, so the presenter receives an empty chkNo.
                    presenter.responseSendSMS(resultCode, resultMsg, "");
                } else if(resultCode.equalsIgnoreCase("LOGOUT")) {
                    // For 9900 the presenter clears the stored user and opens login selection
                    // before passing the error to the view.
                    presenter.errorProcess(9900, 0, null);
                }
            } catch (Exception e) {
                if (LogUtil.DEBUG) e.printStackTrace();
                presenter.errorProcess(0, 0, null);
            }
        }
    }

    //ChucchunSmsChk
    public void requestChkSMS(String phone, String deviceId, String chkNo) {
        // Sends phone, nickname index, deviceId and chkNo to the api_join_sms_chk path. Here the
        // index comes from App.getUserNickIdx(), and the params are not logged.
        HashMap<String, Object> params = new HashMap<>();
        try {
            params.put("phone", phone);
            params.put("dt_nick_idx", App.getUserNickIdx());
            params.put("device_id", deviceId);
            params.put("chkno", chkNo);
        } catch (Exception e) {
            if (BuildConfig.LOGING) e.printStackTrace();
        }

        try {
            APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
            Call<Object> apiCall = apiInterface.requestFieldMap(context.getString(R.string.api_join_sms_chk), params);
            apiCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestChkSMS::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestChkSMS::onResponse::code = " + response.code());

                    try {
                        String resultString = new Gson().toJson(response.body());
                        final JSONObject resultJson = new JSONObject(resultString);
                        // Same parse-and-dispatch path as requestSendSMS: a body that is null or
                        // not a JSON object ends in errorProcess 0.
                        responseChkSMS(response.raw().request().url().url().toString(), resultJson, response.code());
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                        presenter.errorProcess(0, 0, null);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestChkSMS::onFailure::" + call.toString());
                    presenter.errorProcess(0, 0, null);
                }
            });
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Uses the same dispatch as responseSendSMS, but Y and N both pass only RESULT and MSG, so the
     * receiver tells them apart by the result string alone.
     */
    public void responseChkSMS(String url, JSONObject resultJson, int status) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseChkSMS::url Result : " + url);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseChkSMS::Json Result : " + resultJson);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseChkSMS::status Result : " + status);

        if (status == 200) {
            try {
                // A missing RESULT, or a missing MSG on Y or N, throws into the catch and becomes
                // errorProcess 0.
                String resultCode = resultJson.getString("RESULT");
                if (resultCode.equalsIgnoreCase("Y")) {
                    String resultMsg = resultJson.getString("MSG");

                    presenter.responseChkSMS(resultCode, resultMsg);
                } else if(resultCode.equalsIgnoreCase("N")) {
                    String resultMsg = resultJson.getString("MSG");
                    presenter.responseChkSMS(resultCode, resultMsg);
                } else if(resultCode.equalsIgnoreCase("LOGOUT")) {
                    // LOGOUT reuses code 9900, which the presenter treats as a logged-out session.
                    presenter.errorProcess(9900, 0, null);
                }
            } catch (Exception e) {
                if (BuildConfig.LOGING) e.printStackTrace();
                presenter.errorProcess(0, 0, null);
            }
        }
    }

    //ChucchunMemberIns
    public void requestFriendInvite(String phone, String chucchunCode, String deviceId, String chkNo) {
        // Sends phone, nickname index, advertising ID, the fixed os_name, chucchunCode, deviceId
        // and chkNo to the api_join_chuchun_member_ins path.
        HashMap<String, Object> params = new HashMap<>();
        // The fields are put in order, so an exception from the nickname index or advertising ID
        // lookup leaves every later field, including chkno, out of the map that is still sent.
        try {
            params.put("phone", phone);
            params.put("dt_nick_idx", App.getUserData().get_userData_Dt_NickIdx());
            params.put("adid", App.getAdvertisingID());
            params.put("os_name", "A");
            params.put("chuchun_code", chucchunCode);
            params.put("device_id", deviceId);
            params.put("chkno", chkNo);
        } catch (Exception e) {
            if (BuildConfig.LOGING) e.printStackTrace();
        }
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestFriendInvite::params = " + params);

        try {
            APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
            Call<Object> apiCall = apiInterface.requestFieldMap(context.getString(R.string.api_join_chuchun_member_ins), params);
            apiCall.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestFriendInvite::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestFriendInvite::onResponse::code = " + response.code());

                    try {
                        String resultString = new Gson().toJson(response.body());
                        final JSONObject resultJson = new JSONObject(resultString);
                        // A non-object or null body skips responseFriendInvite and ends in
                        // errorProcess 0 through the catch.
                        responseFriendInvite(response.raw().request().url().url().toString(), resultJson, response.code());
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                        presenter.errorProcess(0, 0, null);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestFriendInvite::onFailure::" + call.toString());
                    presenter.errorProcess(0, 0, null);
                }
            });
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Mirrors responseChkSMS: only status 200 is handled, Y and N forward RESULT and MSG, LOGOUT
     * maps to 9900, and other RESULT values are dropped.
     */
    public void responseFriendInvite(String url, JSONObject resultJson, int status) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseFriendInvite::url Result : " + url);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseFriendInvite::Json Result : " + resultJson);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "responseFriendInvite::status Result : " + status);

        if (status == 200) {
            try {
                String resultCode = resultJson.getString("RESULT");
                if (resultCode.equalsIgnoreCase("Y")) {
                    String resultMsg = resultJson.getString("MSG");
                    presenter.responseFriendInvite(resultCode, resultMsg);
                } else if(resultCode.equalsIgnoreCase("N")) {
                    String resultMsg = resultJson.getString("MSG");
                    presenter.responseFriendInvite(resultCode, resultMsg);
                } else if(resultCode.equalsIgnoreCase("LOGOUT")) {
                    presenter.errorProcess(9900, 0, null);
                }
            } catch (Exception e) {
                if (BuildConfig.LOGING) e.printStackTrace();
                // Missing keys end here, so the view hears of them only as errorProcess code 0.
                presenter.errorProcess(0, 0, null);
            }
        }
    }
}
