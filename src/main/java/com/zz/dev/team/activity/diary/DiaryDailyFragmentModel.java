/*
 * Loads one day of diary data for the daily diary screen from two sources and reports each result
 * to the presenter. Exercise log entries come from the local database, whose read returns its list
 * directly. BMI, body dimensions and walking data come from a form-field server request whose JSON
 * reply is parsed in the Retrofit callback. A second request saves a single key/value entry for a
 * date, and its reply is only checked for a logout result. setPresenter must run before any of
 * these calls, because every result path goes through the presenter.
 */
package com.zz.dev.team.activity.diary;

import android.content.Context;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.PassometerData;
import com.zz.dev.team.data.dt1.DimensionsData;
import com.zz.dev.team.db.DT2AppDB;
import com.zz.dev.team.mvp.AbstractModel;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DiaryDailyFragmentModel extends AbstractModel<DiaryDailyFragmentPresenter> {

    public static final String TAG = "DiaryDailyFragmentModel";

    /**
     * Holds the day last passed to getDT2ExerciseLogDataByDay; the database callback reads it from
     * here, and each call overwrites it.
     */
    private String mViewday;

    public DiaryDailyFragmentModel(Context context) {
        super(context);
    }

    /**
     * Called from the presenter's setPresenterAtModel; until then presenter is unset and the
     * result callbacks below have no target.
     */
    @Override
    protected void setPresenter(DiaryDailyFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Reads the exercise log for one day and hands the list straight to the presenter; because
     * read returns the list directly, the presenter is called before this method returns.
     */
    public void getDT2ExerciseLogDataByDay(String viewday){
        mViewday = viewday;

        ArrayList<DT2ExerciseLogData> listDT2ExerciseLogData = DT2AppDB.getInstance(context).read(new DT2AppDB.DBProcess<ArrayList<DT2ExerciseLogData>>() {
            @Override
            public ArrayList<DT2ExerciseLogData> process(DT2AppDB db) {
                return db.getDT2ExerciseLogDataByDay(mViewday);
            }
        });

        presenter.loadedExerciseData(listDT2ExerciseLogData);
    }

    /**
     * Asks the server for the day's BMI, dimensions and walking data. The call is enqueued, so
     * this returns at once and the reply arrives later through responseDiaryDailyList, where the
     * status code is only logged.
     */
    public void requestDiaryDailyList(String viewday){

        String adid = App.getAdvertisingID();
        String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx(); //닉네임
        String url = context.getString(R.string.api_diary_daily_list);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("dt_nick_idx", dt_nick_idx);
        params.put("adid", adid);
        params.put("os_name","A");
        params.put("user_type", App.getUserData().get_userData_Dt2_User_Type() );
        params.put("viewday", viewday);

        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDiaryDailyList::url = " + url);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDiaryDailyList::params = " + params.toString());

        try {
            Retrofit retrofit = RetrofitCreator.createRetrofit();

            APIInterface service = retrofit.create(APIInterface.class);
            // The String map is copied into a HashMap<String, Object> to match requestFieldMap's
            // parameter type.
            Call<Object> call = service.requestFieldMap(url, new HashMap<String, Object>(params));

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDiaryDailyList::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDiaryDailyList::onResponse::code = " + response.code());

                    try {
                        // The body arrives as untyped Gson objects, so it is written back to JSON
                        // text and reparsed as an org.json object. Gson writes a null body as the
                        // text "null", which JSONObject rejects, so that reply is only logged and
                        // the presenter hears nothing.
                        JSONObject jObject = new JSONObject(new Gson().toJson(response.body()));
                        responseDiaryDailyList(response.raw().request().url().url().toString(), jObject, response.code());

                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // On failure the presenter is not told, so no diary data reaches the view for
                    // this request.
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDiaryDailyList::onFailure::" + call.toString());
                }
            });
        } catch (Exception e) {
            // Catches errors from building Retrofit or the service; they are only logged.
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Method: responseDiaryDailyList
     * 설명:  daily diary : 일일헬스일지 정보
     */
    public void responseDiaryDailyList(String urlResult, JSONObject jsonResult, int statusResult) {

        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseDiaryDailyList::url Result : " + urlResult);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseDiaryDailyList::Json Result : " + jsonResult);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseDiaryDailyList::status Result : " + statusResult);

        // The Retrofit path always passes a parsed object, so only a direct caller can get here
        // with null.
        if (null == jsonResult) {
            return;
        }

        try {
            // getString throws when RESULT is missing, which lands in the catch below; results
            // other than Y and LOGOUT fall through and do nothing.
            String result = jsonResult.getString("RESULT");

            BMIData dataBmi = null;
            DimensionsData dimensionsData = null;
            PassometerData passometerData = null;

            if (result.equalsIgnoreCase("Y")) {

                // A missing BMI, DIARY or WALKING_LIST section is read as an empty object, so
                // loadedDiaryData still runs and the view never gets null data.
                JSONObject jsonObjectBMIList = jsonResult.optJSONObject("BMI");
                if (jsonObjectBMIList == null) jsonObjectBMIList = new JSONObject();
                dataBmi = BMIData.fromJsonDiaryActivity(jsonObjectBMIList);
                if (LogUtil.DEBUG) LogUtil.d(TAG, "responseDiaryMonthList::dataBmi : " + dataBmi.toString());

                JSONObject jsonObjectDiaryList = jsonResult.optJSONObject("DIARY");
                if (jsonObjectDiaryList == null) jsonObjectDiaryList = new JSONObject();
                dimensionsData = DimensionsData.fromJsonINDiaryActivity(jsonObjectDiaryList);
                if (LogUtil.DEBUG) LogUtil.d(TAG, "responseDiaryDailyList::DimensionsData : " + dimensionsData.toString());

                JSONObject jsonObjectWalkingList = jsonResult.optJSONObject("WALKING_LIST");
                if (jsonObjectWalkingList == null) jsonObjectWalkingList = new JSONObject();
                passometerData = PassometerData.fromJsonInDiaryActivity(jsonObjectWalkingList);
                if (LogUtil.DEBUG) LogUtil.d(TAG, "responseDiaryDailyList::PassometerData : " + passometerData);

                // The three values go to the presenter in one call, after every section has been
                // parsed.
                presenter.loadedDiaryData(dataBmi, dimensionsData, passometerData);

            } else if (result.equalsIgnoreCase("LOGOUT")) {

                // 9900 is the code the presenter's errorProcess turns into logoutProcess on the
                // view.
                presenter.errorProcess(9900, 0, null);

            }
        } catch (JSONException e) {
            if (BuildConfig.LOGING) e.printStackTrace();
        }
    }

    /**
     * Saves one diary field for a date: pfi_key names the entry and pfi_val holds its value, both
     * sent as strings. As with requestDiaryDailyList, the call is enqueued and the reply goes to
     * responseDiaryDailyEachData.
     */
    public void requestDiaryDailyEachData(String regday, String pfi_key, String pfi_val){

        String adid = App.getAdvertisingID();
        String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx(); //닉네임
        String url = context.getString(R.string.api_diary_daily_each_ins);

        HashMap<String, String> params = new HashMap<String, String>();

        params.put("dt_nick_idx", dt_nick_idx);
        params.put("adid", adid);
        params.put("os_name","A");
        params.put("user_type", App.getUserData().get_userData_Dt2_User_Type() );
        params.put("regday", regday);       // 등록날짜
        params.put("pfi_key", pfi_key);     // 저장할 내용의 Key
        params.put("pfi_val", pfi_val);     // 저장할 내용의 Value

        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDiaryDailyEachData::url = " + url);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDiaryDailyEachData::params = " + params.toString());

        try {
            Retrofit retrofit = RetrofitCreator.createRetrofit();

            APIInterface service = retrofit.create(APIInterface.class);
            Call<Object> call = service.requestFieldMap(url, new HashMap<String, Object>(params));

            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDiaryDailyEachData::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDiaryDailyEachData::onResponse::code = " + response.code());

                    try {
                        JSONObject jObject = new JSONObject(new Gson().toJson(response.body()));
                        responseDiaryDailyEachData(response.raw().request().url().url().toString(), jObject, response.code());

                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A failed save is only logged; neither the presenter nor the view learns of
                    // it.
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestDiaryDailyEachData::onFailure::" + call.toString());
                }
            });
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }

    }

    /**
     * Method: responseDiaryDailyEachData
     * 설명:  헬스일지 데이터 추가 및 업데이트
     */
    public void responseDiaryDailyEachData(String urlResult, JSONObject jsonResult, int statusResult) {

        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseDiaryDailyEachData::url Result : " + urlResult);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseDiaryDailyEachData::Json Result : " + jsonResult);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseDiaryDailyEachData::status Result : " + statusResult);

        if (null == jsonResult) {
            return;
        }

        try {
            // A missing RESULT throws and is caught below.
            String result = jsonResult.getString("RESULT");

            // Only a LOGOUT result leads anywhere; Y and every other value end the method with
            // nothing sent to the presenter.
            if (!result.equalsIgnoreCase("Y") && result.equalsIgnoreCase("LOGOUT")) {

                presenter.errorProcess(9900, 0, null);

            }
        } catch (JSONException e) {
            if (BuildConfig.LOGING) e.printStackTrace();
        }
    }

}
