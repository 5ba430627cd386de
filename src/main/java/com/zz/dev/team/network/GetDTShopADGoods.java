/*
 * Runs two form-encoded Retrofit POSTs. requestShopADGoods sends an ad_pos value, turns the
 * response body into a JSONObject and passes it to responseShopADGoods. That method builds a
 * SparseArray of DTShopADGoodsData keyed by each item's AD_POS and gives it to the callback. The
 * static requestShopADGoodsLog posts an AD_IDX and only logs the outcome, with no callback. Errors
 * from the goods request reach errorProcess with ERROR_SHOP_AD_GOODS first, 0 and null. The
 * callback field may be null, and then results are dropped.
 */
package com.zz.dev.team.network;

import android.content.Context;
import android.util.SparseArray;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.data.DTShopADGoodsData;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GetDTShopADGoods {
    private static final String TAG = GetDTShopADGoods.class.getSimpleName();

    /**
     * Receives either the keyed goods array or an error report for requestShopADGoods. The log
     * request never calls it.
     */
    public interface CallBackShopADGoods {
        public void responseShopADGoods(SparseArray<DTShopADGoodsData> _DTShopADGoodsDataSparseArray);
        public void errorProcess(int _errorCode, int _msgCode, Object _errStrMsg);
    }

    /**
     * The first errorProcess argument for this request, so a callback that also serves other
     * requests can tell its errors apart.
     */
    public static final int ERROR_SHOP_AD_GOODS = 1;

    /**
     * Null-checked at each use and read when the response arrives, not when the request is sent.
     */
    private CallBackShopADGoods callBack;

    private Context context;

    public GetDTShopADGoods(Context _context) {
        context = _context;
    }

    public GetDTShopADGoods(Context _context, CallBackShopADGoods _callBack) {
        context = _context;
        callBack = _callBack;
    }

    public void setCallBack(CallBackShopADGoods _callBack) {
        callBack = _callBack;
    }

    //광고 로그 남김.
    public static void requestShopADGoodsLog(Context _context, int _ad_idx) {
        // Static and given its own Context, so it needs no instance or callback. A failure of any
        // kind is only logged.
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestShopADGoodsLog::ad_idx = " + _ad_idx);
        try {
            String url = _context.getString(R.string.api_shop_ad_goods_log);

            Map<String, Object> params = new HashMap<>();
            // Retrofit sends each map value as its string form, so an index of 12 goes out as the
            // field AD_IDX=12.
            params.put("AD_IDX", _ad_idx);

            Retrofit retrofit = RetrofitCreator.createRetrofit(); //create
            APIInterface service = retrofit.create(APIInterface.class);
            Call<Object> call = service.requestFieldMap(url, params);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestShopADGoodsLog::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestShopADGoodsLog::onResponse::code = " + response.code());
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestShopADGoodsLog::onFailure::" + call.toString());
                }
            });
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Only writes its three arguments to the log. It neither parses the body nor calls the
     * callback.
     */
    public void responseShopADGoodsLog(String _url, JSONObject _jsonObject, final int _code) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseShopADGoodsLog::url Result : " + _url);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseShopADGoodsLog::Json Result : " + _jsonObject);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseShopADGoodsLog::status Result : " + _code);
    }

    /**
     * Results arrive later on the callback; nothing is returned. The argument is sent as the
     * single form field ad_pos.
     */
    public void requestShopADGoods(String _ad_pos) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestShopADGoods::ad_pos = " + _ad_pos);

        try {
            // Unlike the category request, the resource lookup is inside the try, so a lookup
            // failure is only logged and the callback is never told.
            String url = context.getString(R.string.api_shop_ad_goods);

            Map<String, Object> params = new HashMap<>();
            params.put("ad_pos", _ad_pos);

            Retrofit retrofit = RetrofitCreator.createRetrofit(); //create
            APIInterface service = retrofit.create(APIInterface.class);
            Call<Object> call = service.requestFieldMap(url, params);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestShopADGoods::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestShopADGoods::onResponse::code = " + response.code());

                    try {
                        Gson gson = new Gson();
                        // A null body on an error status becomes "null", which JSONObject rejects.
                        // Parsing then stops in the catch, which reports the error.
                        JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));

                        responseShopADGoods(response.raw().request().url().url().toString(), jsonObject, response.code());
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                        // A body that cannot be read as a JSON object gets the same report as a
                        // network failure.
                        if (callBack != null) callBack.errorProcess(ERROR_SHOP_AD_GOODS, 0, null);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();

                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestShopADGoods::onFailure::"+call.toString());
                    // A transport failure reports the same values as a parse failure, so the
                    // callback cannot tell the two apart.
                    if (callBack != null) callBack.errorProcess(ERROR_SHOP_AD_GOODS, 0, null);
                }
            });


        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Statuses other than 200 return without calling either callback method.
     */
    public void responseShopADGoods(String _url, JSONObject _jsonObject, int _code) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseShopADGoods::url Result : " + _url);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseShopADGoods::Json Result : " + _jsonObject);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseShopADGoods::status Result : " + _code);

        // Unlike the category list, an empty ALLDATA array is not an error: an empty SparseArray
        // is delivered. A missing ALLDATA key throws and is reported through errorProcess.
        if (_code == 200) {
            try {
                // Keys are the items' AD_POS values, not array indexes. For example, items with
                // AD_POS 3 and 7 give keys 3 and 7. Two items sharing an AD_POS leave only the
                // later one, because put replaces the earlier entry.
                SparseArray<DTShopADGoodsData> DTShopADGoodsDataSparseArray = new SparseArray<>();
                JSONArray AllDataArray = _jsonObject.getJSONArray("ALLDATA");
                int size = AllDataArray.length();
                for(int i = 0; i < size; i++) {
                    // An entry that is not a JSON object makes getJSONObject throw. The partly
                    // filled array is then discarded and only errorProcess is called.
                    DTShopADGoodsData DTShopADGoodsData = com.zz.dev.team.data.DTShopADGoodsData.fromJson(AllDataArray.getJSONObject(i));
                    DTShopADGoodsDataSparseArray.put(DTShopADGoodsData.get_AD_POS(), DTShopADGoodsData);
                }
                // Inside the try, so an exception thrown by the callback's own handler is caught
                // below and reported once more through errorProcess.
                if(callBack != null) callBack.responseShopADGoods(DTShopADGoodsDataSparseArray);
            } catch (Exception e) {
                if (LogUtil.DEBUG) e.printStackTrace();
                if(callBack != null) callBack.errorProcess(ERROR_SHOP_AD_GOODS, 0, null);
            }
        }
    }
}
