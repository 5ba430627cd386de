/*
 * Sends the login and password-search requests through Retrofit and turns each reply into
 * presenter calls. Each request builds a field map and enqueues it. The callback re-serializes the
 * body with Gson into a JSONObject and passes it, with the URL and HTTP status, to the matching
 * response method. Those methods act only on status 200 and treat a RESULT of "Y" as success;
 * otherwise they forward the server's MSG to errorProcess. Every path that reaches a response
 * method ends in presenter.hideSpinner, and network failures and JSON errors hide it too.
 * setPresenter must run before any request.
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
import com.zz.dev.team.security.StringEncrypter;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailLoginFragmentModel extends AbstractModel<EmailLoginFragmentPresenter> {

    public static final String TAG = "EmailLoginFragmentModel";

    public EmailLoginFragmentModel(Context context) {
        super(context);
    }

    @Override
    protected void setPresenter(EmailLoginFragmentPresenter presenter) {
        this.presenter = presenter;
    } //setPresenter()

    public void requestLogin(String _id, String _pwd){

        context.getString(R.string.security_key_user_info);
        context.getString(R.string.security_iv_user_info);
        String adid = null;

        // If the advertising ID lookup throws, adid stays null and is still put into the map as
        // null.
        try {adid = App.getAdvertisingID();} catch (Exception e) {if(BuildConfig.LOGING){e.printStackTrace();}}

        try {

            String subUrl = context.getString(R.string.api_login);
            String reqApi = subUrl;
            HashMap<String, Object> paraMap = new HashMap<>();
            // Server field names. The password is sent as typed, without local transformation.
            paraMap.put("adid", adid);
            paraMap.put("os_name", App.getOsName());
            paraMap.put("email_id", _id);
            paraMap.put("input_pwd", _pwd);

            // A new Retrofit service is built for each call. The call is made from the relative
            // URL and the field map.
            final APIInterface api = RetrofitCreator.createRetrofit().create(APIInterface.class);
            final Call<Object> call = api.requestFieldMap(reqApi, paraMap);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {

                    if(BuildConfig.LOGING){LogUtil.d(TAG, "requestLogin::onResponse::url = " + response.raw().request().url());}
                    if(BuildConfig.LOGING){LogUtil.d(TAG, "requestLogin::onResponse::code = " + response.code());}

                    try {
                        //Response 객체를 Gson을 이용해 Json 문자열로 변환후 JSONObject 변환
                        String gsonValue = new Gson().toJson(response.body());
                        JSONObject json;
                        json = new JSONObject(gsonValue);
                        // The full request URL is passed on for logging only.
                        responseLogin(response.raw().request().url().url().toString(), json, response.code());
                    } catch (JSONException e) {
                        if(BuildConfig.LOGING){LogUtil.e(e);}
                        presenter.hideSpinner();
                    }
                } //onResponse()

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A network failure is logged and the presenter hides the spinner.
                    call.cancel();
                    if(BuildConfig.LOGING){LogUtil.d(TAG, "requestLogin::onFailure::" + call.toString());}
                    // A network failure is logged and only hides the spinner. No error dialog is
                    // shown.
                    presenter.hideSpinner();
                } //onFailure()

            });

        } catch (Exception e) {
            // Exceptions while building or enqueuing the call are only logged.
            if(BuildConfig.LOGING){LogUtil.e(e);}
        } //end of catch

    } //requestLogin()

    public void responseLogin(String _api_url, JSONObject _json_data, int _code){

        if(BuildConfig.LOGING){LogUtil.d(TAG, "responseLogin::url Result : " + _api_url);}
        if(BuildConfig.LOGING){LogUtil.d(TAG, "responseLogin::Json Result : " + _json_data);}
        if(BuildConfig.LOGING){LogUtil.d(TAG, "responseLogin::status Result : " + _code);}

        final String mResult;

        // A status other than 200 skips to the final hideSpinner and shows no message.
        if(_code == 200) {

            try {

                // getString throws if the key is missing. The catch below logs it, and the final
                // hideSpinner still runs.
                mResult = _json_data.getString("RESULT");

                if (mResult.equalsIgnoreCase("Y")) {

                    // All eight fields are read before setUserData, so one missing key aborts with
                    // no user data stored.
                    final String userType = _json_data.getString("USER_TYPE");
                    final String nickIdx = _json_data.getString("NICK_IDX");
                    final String nickname = _json_data.getString("NICKNAME");
                    final String email = _json_data.getString("USER_EMAIL");
                    final String imageUrl = _json_data.getString("PROFILE_URL");
                    final String chooiceFlag = _json_data.getString("PROMISE");
                    final String snsFlag = _json_data.getString("SNS_FLAG");
                    final String gender = _json_data.getString("USER_SEX");

                    // The argument order differs from the read order: nickIdx comes first and
                    // userType second.
                    App.setUserData(nickIdx, userType, nickname, email, imageUrl, chooiceFlag, snsFlag, gender);

                    // completeLogin makes the fragment restart the app.
                    presenter.completeLogin();



                } else {

                    final String errorMsg = _json_data.getString("MSG");
                    presenter.hideSpinner();
                    // The server's MSG becomes _ment_id, which is the only argument the fragment
                    // uses to show its dialog.
                    presenter.errorProcess(EmailLoginFragment.DEF_ERROR_LOGIN, 0, errorMsg);

                } //end of else

            } catch (Exception e) {
                if(BuildConfig.LOGING){LogUtil.e(e);}
            } //end of catch

        } //end of if

        // Runs on every path, including after errorProcess has already hidden the spinner.
        presenter.hideSpinner();

    } //responseLogin()

    public void requestSearchpassword(String _id){

        // appchk is the current timestamp encrypted with the key and IV from resources. If
        // encryption throws, encAppchk stays null and is sent as null.
        final String currentDate      = DateUtil.getDate_YYYYMMDDHHIISS();
        final String key              = context.getString(R.string.dt_security_key);
        final String iv               = context.getString(R.string.dt_security_iv);
        String encAppchk    = null;
        try {
            final StringEncrypter mEncrypter = new StringEncrypter(key, iv);
            String tempAppchk = mEncrypter.encrypt(currentDate);

            encAppchk = tempAppchk;

            // Encrypts the timestamp a second time only to log it.
            if(BuildConfig.LOGING){LogUtil.d(TAG, "requestSearchpassword::appchk = " + mEncrypter.encrypt(currentDate));}
            if(BuildConfig.LOGING){LogUtil.d(TAG, "requestSearchpassword::encryAppchk = " + tempAppchk);}

        } catch (Exception e) {if(BuildConfig.LOGING){e.printStackTrace();}}


        try {

            String subUrl = context.getString(R.string.api_search_password);
            String reqApi = subUrl;
            HashMap<String, Object> paraMap = new HashMap<>();
            paraMap.put("email_id", _id);
            // The search request carries only the email and the appchk value.
            paraMap.put("appchk", encAppchk);


            final APIInterface api = RetrofitCreator.createRetrofit().create(APIInterface.class);
            final Call<Object> call = api.requestFieldMap(reqApi, paraMap);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {

                    if(BuildConfig.LOGING){LogUtil.d(TAG, "requestSearchpassword::onResponse::url = " + response.raw().request().url());}
                    if(BuildConfig.LOGING){LogUtil.d(TAG, "requestSearchpassword::onResponse::code = " + response.code());}

                    try {
                        //Response 객체를 Gson을 이용해 Json 문자열로 변환후 JSONObject 변환
                        String gsonValue = new Gson().toJson(response.body());
                        JSONObject json;
                        json = new JSONObject(gsonValue);
                        // This three-argument overload is the response handler, not a new request.
                        requestSearchpassword(response.raw().request().url().url().toString(), json, response.code());
                    } catch (JSONException e) {
                        if(BuildConfig.LOGING){LogUtil.e(e);}
                        presenter.hideSpinner();
                    }
                } //onResponse()

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                    if(BuildConfig.LOGING){LogUtil.d(TAG, "requestSearchpassword::onFailure::" + call.toString());}
                    presenter.hideSpinner();
                } //onFailure()

            });

        } catch (Exception e) {
            if(BuildConfig.LOGING){LogUtil.e(e);}
        } //end of catch

    } //requestSearchpassword()

    /**
     * Handles the search reply in the same way as responseLogin, but carries MSG on both success
     * and failure.
     */
    public void requestSearchpassword(String _api_url, JSONObject _json_data, int _code){

        if(BuildConfig.LOGING){LogUtil.d(TAG, "requestSearchpassword::url Result : " + _api_url);}
        if(BuildConfig.LOGING){LogUtil.d(TAG, "requestSearchpassword::Json Result : " + _json_data);}
        if(BuildConfig.LOGING){LogUtil.d(TAG, "requestSearchpassword::status Result : " + _code);}

        final String mResult;
        final String mMsg;


        if(_code == 200) {

            try {

                mResult = _json_data.getString("RESULT");
                // MSG is read before the branch, so a reply without MSG fails even when RESULT is
                // "Y".
                mMsg = _json_data.getString("MSG");

                if (mResult.equalsIgnoreCase("Y")) {
                    // On success the fragment switches back to login mode and shows the server
                    // message. hideSpinner still runs below.
                    presenter.completeSearchPassword(mMsg);
                } else {
                    presenter.hideSpinner();
                    presenter.errorProcess(EmailLoginFragment.DEF_ERROR_LOGIN, 0, mMsg);
                }

            } catch (Exception e) {
                if(BuildConfig.LOGING){LogUtil.e(e);}
            } //end of catch

        } //end of if

        // Always reached, because exceptions in the block above are caught.
        presenter.hideSpinner();

    } //requestSearchpassword()


}
