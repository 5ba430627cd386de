/*
 * Runs the guest login request for the login-selection screen and turns its result into presenter
 * calls. requestGuestLogin sends the advertising ID and OS name through Retrofit asynchronously.
 * The response body is converted to a JSONObject and passed to responseGuestLogin, which saves the
 * returned user fields in App and reports completion. The spinner is hidden in the response and
 * failure callbacks. The presenter field must be set through setPresenter before a request is
 * made, because every callback reports through it.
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

public class SelectLoginActivityModel extends AbstractModel<SelectLoginActivityPresenter>
{
    /**
     * Log tag; only the two-argument constructor sets it, so it stays null when the one-argument
     * constructor is used.
     */
    private String TAG;

    public SelectLoginActivityModel(Context context, String tag)
    {
        super(context);
        TAG = tag;
    }

    public SelectLoginActivityModel(Context context)
    {
        super(context);
    }

    /**
     * Called from the presenter's constructors; without it the callbacks below would have no
     * presenter to report to.
     */
    @Override
    protected void setPresenter(SelectLoginActivityPresenter presenter)
    {
        this.presenter = presenter;
    }

    public void requestGuestLogin()
    {
        if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "requestGuestLogin::START!!!"); }
        String adid = App.getAdvertisingID();
        try
        {
            String strUrl = context.getString(R.string.api_guest_login);
            HashMap<String, Object> params = new HashMap<>();
            // The request body is only the advertising ID and OS name, so a guest is identified by
            // the device's advertising ID.
            params.put("adid", adid);
            params.put("os_name", App.getOsName());

            APIInterface apiInterface = RetrofitCreator.createRetrofit().create(APIInterface.class);
            Call<Object> call = apiInterface.requestFieldMap(strUrl, params);
            // enqueue returns at once, and Retrofit on Android runs these callbacks on the main
            // thread, so they may call into the presenter and the view.
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "requestGuestLogin::url = " + response.raw().request().url()); }
                    if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "requestGuestLogin::code = " + response.code()); }
                    try {
                        // The body is serialized back to JSON with Gson and then parsed by
                        // org.json; a null body becomes the text "null", which JSONObject rejects
                        // with a JSONException, so the spinner is hidden below.
                        JSONObject jsnobject = new JSONObject(new Gson().toJson(response.body()));
                        // The request URL is passed along only so that responseGuestLogin can log
                        // it.
                        responseGuestLogin(response.raw().request().url().url().toString(), jsnobject, response.code());
                    } catch (JSONException e) {
                        if( BuildConfig.LOGING )    {   LogUtil.e(e); }
                        presenter.hideSpinner();
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // On failure the call is cancelled and the presenter hides the spinner.
                    call.cancel();
                    presenter.hideSpinner();
                    if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "requestGuestLogin::onFailure::" + call.toString()); }
                }
            });
        }
        catch(Exception e)
        {
            // Only catches errors raised while building or enqueueing the call; errors inside the
            // callbacks never reach this block.
            if( BuildConfig.LOGING )    {   LogUtil.e(e); }
        }
    }

    /*************************************************************************************************************************
     ** responseGuestLogin
     *************************************************************************************************************************/
    public void responseGuestLogin(String urlresult, JSONObject result, int statusCode)
    {
        if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "responseGuestLogin::url Result : " + urlresult ); }
        if( BuildConfig.LOGING )    {   LogUtil.d(TAG, "responseGuestLogin::Json Result : " + result); }

        try
        {
            // Any status other than 200, or a RESULT other than "Y", does nothing except hide the
            // spinner in finally.
            if( statusCode == 200 )
            {
                // A missing RESULT, USER_TYPE, NICK_IDX or NICKNAME key makes getString throw, and
                // completeGuestLogin is then skipped.
                String strResponseResult = result.getString("RESULT");
                if( strResponseResult.equalsIgnoreCase("Y") )
                {
                    String userType = result.getString("USER_TYPE");
                    // The remaining five user fields are stored as empty strings for a guest.
                    App.setUserData(result.getString("NICK_IDX"), userType, result.getString("NICKNAME"), "", "", "", "", "");
                    presenter.completeGuestLogin();
                }
            }
        }
        catch(Exception e)
        {
            if( BuildConfig.LOGING )    {   LogUtil.e(e); }
        }
        finally
        {
            // Runs on success and on every failure in this method, so the spinner never stays up
            // after a response has been handled.
            presenter.hideSpinner();
        }
    }
}
