/*
 * Fetches the cash shop category list with an empty POST to a path taken from a string resource
 * and hands the parsed list to a callback. requestCashShopCategorys enqueues the call. Retrofit's
 * callback turns the untyped body back into a JSONObject and passes it, with the final URL and
 * status, to responseCashShopCategorys, which maps it onto NetCashShopCategoryData. The callback
 * field may be null, and then results and errors are dropped. Every failure path that reaches the
 * callback calls errorProcess(0, 0, null), so callers cannot tell the causes apart.
 */
package com.zz.dev.team.network;

import android.content.Context;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.data.CashShopCategoryData;
import com.zz.dev.team.data.NetCashShopCategoryData;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GetCashShopCategorys {
    private final static String TAG = GetCashShopCategorys.class.getSimpleName();

    public interface CallBackCashShopCategorys {
        /**
         * 캐시샵 카테고리 요청 결과값 받는 함수.
         * @param _DTCashShopCategoryDataArrayList
         */
        public void responseCashShopCategorys(ArrayList<CashShopCategoryData> _DTCashShopCategoryDataArrayList);

        /**
         * 에러 발생 시 호출 함수. 응답 처리 실패 시 (0, 0, null) 로 호출됨.
         */
        public void errorProcess(int _errorCode, int _msgCode, Object _errStrMsg);
    }

    /**
     * Optional: the first constructor leaves it null, and every use is null-checked. It is read
     * when the response arrives, so setting it later still takes effect for a request already in
     * flight.
     */
    private CallBackCashShopCategorys callBack;
    private Context context;

    public GetCashShopCategorys(Context _context) {
        context = _context;
    }

    public GetCashShopCategorys(Context _context, CallBackCashShopCategorys _callBack) {
        context = _context;
        callBack = _callBack;
    }

    public void setCallBack(CallBackCashShopCategorys _callBack) {
        callBack = _callBack;
    }

    public void requestCashShopCategorys() {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestCashShopCategorys::");
        // Looked up outside the try below, so a missing resource throws to the caller rather than
        // being only logged. The value replaces the {url} path of APIInterface.
        String url = context.getString(R.string.api_cashshop_category);

        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestCashShopCategorys::url = " + url);

        try {
            Retrofit retrofit = RetrofitCreator.createRetrofit(); //create
            APIInterface service = retrofit.create(APIInterface.class);
            Call<Object> call = service.requestUrlOnly(url);
            // Asynchronous: this method returns before either callback method runs, and nothing is
            // returned to the caller.
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestCashShopCategorys::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestCashShopCategorys::onResponse::code = " + response.code());

                    try {
                        Gson gson = new Gson();
                        // The body was read as plain Gson maps and lists. Writing it back to a
                        // JSON string is how org.json gets a JSONObject from it. A null or
                        // non-object body fails here and lands in the catch.
                        JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));

                        responseCashShopCategorys(response.raw().request().url().url().toString(), jsonObject, response.code());
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                        if (callBack != null) callBack.errorProcess(0, 0, null);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();

                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestCashShopCategorys::onFailure::"+call.toString());
                    if (callBack != null) callBack.errorProcess(0, 0, null);
                }
            });


        } catch (Exception e) {
            // Errors while building or enqueueing the call are only logged. The callback is never
            // told.
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Only status 200 is handled. Any other status returns without calling either callback method.
     */
    public void responseCashShopCategorys(String _url, JSONObject _jsonObject, int _code) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseCashShopCategorys::url Result : " + _url);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseCashShopCategorys::Json Result : " + _jsonObject);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseCashShopCategorys::status Result : " + _code);

        if (_code == 200) {
            try {
                Gson gson = new Gson();
                // Gson exceptions for a body that does not fit NetCashShopCategoryData are caught
                // below.
                NetCashShopCategoryData netCashShopCategoryData = gson.fromJson(_jsonObject.toString(), NetCashShopCategoryData.class);

                // A null or empty list is turned into an exception so that it reaches the same
                // errorProcess(0, 0, null) as a parse failure.
                if(netCashShopCategoryData.getCashShopCategoryDataArrayList() == null || netCashShopCategoryData.getCashShopCategoryDataArrayList().size() <= 0) {
                    throw new NullPointerException("netCashShopCategoryData 데이터가 없음.");
                }
                // Runs inside the try, so an exception thrown by the callback itself is also
                // reported through errorProcess.
                if(callBack != null) callBack.responseCashShopCategorys(netCashShopCategoryData.getCashShopCategoryDataArrayList());
            } catch (Exception e) {
                if (LogUtil.DEBUG) e.printStackTrace();
                if(callBack != null) callBack.errorProcess(0, 0, null);
            }
        }
    }
}
