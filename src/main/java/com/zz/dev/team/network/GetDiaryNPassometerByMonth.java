/*
 * Requests one month of diary entries, step counts and BMI for the current user and delivers all
 * three in a single callback. requestDiaryMonthList stores the callback and builds form fields
 * from app-wide user data and the advertising ID. It then enqueues a Retrofit POST whose body,
 * turned into a JSONObject, goes to responseDiaryMonthList. That method checks RESULT and reads
 * BMI, DIARY and WALKING_LIST. callBack is used without a null check, so a non-null callback must
 * be passed in. Every error goes to errorNetWork with a status or 0 and a message.
 */
package com.zz.dev.team.network;

import android.content.Context;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.data.PassometerData;
import com.zz.dev.team.data.dt1.DimensionsData;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

// 한달 다이어리/걸음수 데이터 요청
public class GetDiaryNPassometerByMonth {
    public final static String TAG = GetDiaryNPassometerByMonth.class.getSimpleName();

    public interface CallBackResponseDiaryMonthList {
        public void responseDiaryMonthList(BMIData _bmiData, ArrayList<DimensionsData> _dimensionsDataList,
                                           ArrayList<PassometerData> _passometerDataList);
        public void errorNetWork(int _errorCode, int _errCode, Object _errorMsg);
    }

    /**
     * Replaced on each request. If a second request is made on the same instance before the first
     * one answers, the first response is delivered to the newer callback.
     */
    private CallBackResponseDiaryMonthList callBack;
    private Context context;
    private String viewmon;

    public GetDiaryNPassometerByMonth(Context _context) {
        context = _context;
    }

    public void requestDiaryMonthList(String _viewmon, CallBackResponseDiaryMonthList _callBack) {
        viewmon = _viewmon;
        callBack = _callBack;

        // These lookups and the resource read run before the try, so any exception they throw
        // reaches the caller instead of being logged.
        String adId = App.getAdvertisingID();
        String nickIdx = App.getUserData().get_userData_Dt_NickIdx();

        String api = context.getString(R.string.api_diary_month_list);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dt_nick_idx", nickIdx);
        params.put("adid", adId);
        params.put("os_name", "A");
        params.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
        params.put("viewmon", _viewmon);

        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseList::url = " + api);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseList::params = " + params.toString());


        try {
            Retrofit retrofit = RetrofitCreator.createRetrofit(); //create
            APIInterface service = retrofit.create(APIInterface.class);
            Call<Object> call = service.requestFieldMap(api, params);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseList::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseList::onResponse::code = " + response.code());

                    try {
                        Gson gson = new Gson();
                        // A null or non-object body throws JSONException here and is reported
                        // below with the HTTP status.
                        JSONObject jsonObject = new JSONObject(gson.toJson(response.body()));

                        responseDiaryMonthList(response.raw().request().url().url().toString(), jsonObject, response.code());
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                        // A parse failure reports the HTTP status as the first value. For example,
                        // a 500 with an empty body gives errorNetWork(500, 0, message).
                        callBack.errorNetWork(response.code(), 0, e.getMessage());
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();

                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseList::onFailure::"+call.toString());
                    // A transport failure reports 0 with the Throwable's message, which can be
                    // null.
                    callBack.errorNetWork(0, 0, t.getMessage());
                }
            });
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * A null JSONObject returns without calling either callback method.
     */
    public void responseDiaryMonthList(String _url, JSONObject _jsonObject, int _code) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseDiaryMonthList::url Result : " + _url);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseDiaryMonthList::Json Result : " + _jsonObject);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseDiaryMonthList::status Result : " + _code);

        if(_jsonObject ==  null) {
            return;
        }

        try {
            // Success is decided by RESULT alone, compared case-insensitively with "Y"; the HTTP
            // status is only logged. A missing RESULT throws and is reported through errorNetWork.
            String result = _jsonObject.getString("RESULT");

            if(result.equalsIgnoreCase("Y")) {
                DimensionsData dimensionsData = null;

                BMIData bmiData = null;
                // BMI must be present as an object, because getJSONObject throws JSONException
                // otherwise and the request ends in errorNetWork.
                JSONObject bmiJSONObject = _jsonObject.getJSONObject("BMI");
                if(bmiJSONObject != null)  bmiData = BMIData.fromJsonDiaryActivity(bmiJSONObject);

                ArrayList<DimensionsData> dimensionsDataArrayList = new ArrayList<>();
                // DIARY and WALKING_LIST must both be present as arrays. Empty arrays are allowed
                // and give empty lists, but a missing key fails the whole response, including the
                // BMI already read.
                JSONArray dimensionsDataList = _jsonObject.getJSONArray("DIARY");
                int dimensionsDataListSize = dimensionsDataList.length();
                for(int i=0; dimensionsDataListSize > i; i++) {
                    // Each entry must be a JSON object. Any other value throws ClassCastException,
                    // which is reported through errorNetWork.
                    dimensionsData = DimensionsData.fromJsonINDiaryActivity((JSONObject) dimensionsDataList.get(i));
                    dimensionsDataArrayList.add(dimensionsData);
                }

                ArrayList<PassometerData> passometerDataArrayList = new ArrayList<>();
                JSONArray passometerDataList = _jsonObject.getJSONArray("WALKING_LIST");
                int passometerDataListSize = passometerDataList.length();
                for(int i=0; passometerDataListSize > i; i++) {
                    // Same rule as for DIARY: an entry that is not an object throws
                    // ClassCastException, which is caught below.
                    PassometerData passometerData = PassometerData.fromJsonInDiaryActivity((JSONObject) passometerDataList.get(i));
                    passometerDataArrayList.add(passometerData);
                }

                // Inside the try, so a JSONException or ClassCastException thrown by the callback
                // itself is also reported through errorNetWork.
                callBack.responseDiaryMonthList(bmiData, dimensionsDataArrayList, passometerDataArrayList);

            } else {
                // A missing MSG throws, and the failure is then reported through errorNetWork.
                String msg = _jsonObject.getString("MSG");
                // A server-side refusal passes 0 for both codes with the server's MSG text.
                callBack.errorNetWork(0, 0, msg);
            }
        } catch (JSONException | ClassCastException e) {
            if (BuildConfig.LOGING) e.printStackTrace();
            // Uses the HTTP status here. For example, a 200 response without RESULT gives
            // errorNetWork(200, 0, message).
            callBack.errorNetWork(_code, 0, e.getMessage());
        }
    }
}
