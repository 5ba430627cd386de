/*
 * Posts a ranking query to the server and hands the parsed reply to a CallBackRankingData.
 * netReqRankingData shows the loading dialog and builds a form field map from its arguments plus
 * the app's advertising ID, nickname index and member or guest type. It enqueues that map through
 * a Retrofit APIInterface, and the asynchronous reply is re-serialized with Gson, checked as a
 * JSON object and mapped onto NetRankingData before the callback is called.
 */
package com.zz.dev.team.network;

import android.content.Context;
import android.widget.Toast;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.data.NetRankingData;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Sends one ranking request and passes the parsed result to callBack. This class hides the loading
 * dialog shown here only when the response body cannot be parsed or the request fails.
 */
public class GetRankingData {
    private static final String TAG = "GetRankingData";

    /**
     * Receives the parsed result. When the one-argument constructor is used, setCallBack must run
     * before a successful response arrives, because onResponse calls it without a null check.
     */
    private CallBackRankingData callBack;
    private Context context;

    /**
     * @param context 액티비티 컨텍스트
     **/
    public GetRankingData(Context context) {
        this.context = context;
    }

    public GetRankingData(Context context, CallBackRankingData callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    public void setCallBack(CallBackRankingData callBack) {
        this.callBack = callBack;
    }

    /**
     * 랭킹 데이터 요청 API
     *
     */
    public void netReqRankingData(int viewno, String ewtype, String ranking_type) {
        try {
            LoadingDialog.show(context, true);

            // The endpoint comes from a string resource and is passed as the URL argument of
            // requestFieldMap.
            final String url = context.getString(R.string.api_ranking_list);
            String usertype;

            // Users whose stored data reports the normal type are sent as MEMBER; every other user
            // is sent as GUEST.
            if(App.getUserData().isUserTypeNormal()){
                usertype = "MEMBER";
            }else{
                usertype = "GUEST";
            }

            HashMap<String, Object> params = new HashMap<>();
            params.put("adid", App.getAdvertisingID());
            params.put("dt_nick_idx", App.getUserNickIdx());
            params.put("user_type", usertype);
            params.put("viewno", viewno);
            params.put("ew_type", ewtype);
            params.put("ranking_type", ranking_type);

            if (BuildConfig.LOGING) LogUtil.d(TAG, "params:: - " + params.toString());

            Retrofit retrofit =  RetrofitCreator.createRetrofit();
            APIInterface service = retrofit.create(APIInterface.class);

            // enqueue returns at once and the callbacks below run later, so this method returns
            // while the dialog is still showing.
            service.requestFieldMap(url,params)
                    .enqueue(new Callback<Object>(){
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            if (BuildConfig.LOGING) LogUtil.d(TAG,"requestXXXX::onResponse::url = "+response.raw().request().url());
                            if (BuildConfig.LOGING) LogUtil.d(TAG,"requestXXXX::onResponse::code = "+response.code());

                            try {
                                // The body arrives as a plain Object, so it is written back to
                                // JSON text and re-read. A null body, as Retrofit gives for error
                                // statuses, becomes the text null, which JSONObject rejects, so
                                // control goes to the toast branch.
                                JSONObject jsonObj = new JSONObject(new Gson().toJson(response.body()));
                                NetRankingData netRankingData = new Gson().fromJson(jsonObj.toString(), NetRankingData.class);
                                if (BuildConfig.LOGING) LogUtil.d(TAG, "netReqRankingData netRankingData = " + netRankingData.toString());

                                callBack.responseRankingData(netRankingData);

                            } catch (JSONException e) {
                                if (BuildConfig.LOGING) LogUtil.e(e);
                                Toast.makeText(context, context.getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
                                LoadingDialog.hide();
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            // Network failures are logged, a toast is shown and the loading dialog
                            // is hidden. The callback is not invoked.
                            call.cancel();
                            if (BuildConfig.LOGING) LogUtil.d(TAG,"requestXXXX::onFailure::"+call.toString());
                            Toast.makeText(context, context.getString(R.string.network_connect_error), Toast.LENGTH_SHORT).show();
                            LoadingDialog.hide();
                        }
                    });

        } catch (Exception e) {
            // Catches failures while preparing the request, such as a missing resource; they are
            // only logged, and neither the callback nor a toast follows.
            LogUtil.e(e);
        }
    }
    /**
     * 랭킹 데이터 요청
     */
    public interface CallBackRankingData{
        void responseRankingData(NetRankingData netRankingData);
    }

}
