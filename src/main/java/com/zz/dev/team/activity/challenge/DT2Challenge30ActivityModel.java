/*
 * Talks to the server for the 30-day challenge screen. Each request method builds a form map and
 * enqueues it through Retrofit. The map holds the advertising id, an os code, the user index and
 * the user type, plus that request's own ids. The reply body is turned into an org.json object and
 * handed to the matching response method. Response methods read RESULT and either pass parsed
 * lists or indices to the presenter, or route LOGOUT to errorProcess with code 9900 and other
 * failures with code 0. The midx, eidx and pidx fields carry ids from earlier requests to later
 * response and reset handlers, and exercise log inserts go through a RequestExerciseDBInsert
 * helper whose callbacks are relayed to the presenter.
 */
package com.zz.dev.team.activity.challenge;

import android.content.Context;
import android.text.TextUtils;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.data.BadgeImageData;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.ExerciseListData;
import com.zz.dev.team.data.ExerciseNumberData;
import com.zz.dev.team.data.LevelUpData;
import com.zz.dev.team.mvp.AbstractModel;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RequestExerciseDBInsert;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Model half of the challenge screen's presenter pair. It implements
 * RequestExerciseDBInsert.Presenter so the insert helper can report back through it.
 */
public class DT2Challenge30ActivityModel extends AbstractModel<DT2Challenge30ActivityPresenter> implements RequestExerciseDBInsert.Presenter {
    public static final String TAG = "DT2Challenge30ActivityModel";

    /**
     * Stamped on the single exercise item of an exercise-list reply and reused when a reset
     * reloads that list. Only requestExerciseListApiQuery sets it; it is zero until then.
     */
    private int midx = 0;
    /**
     * Set by requestExerciseListApiQuery and requestMyExerciseReg. It is stamped on the single
     * exercise item and reused by responseReset.
     */
    private int eidx = 0;
    /**
     * Zero means no program, which responseReset uses to choose the single-exercise reload over
     * the program reload. Set by requestProgram30List and requestMyExerciseReg.
     */
    private int pidx = 0;

    private RequestExerciseDBInsert requestExerciseDBInsert;

    public DT2Challenge30ActivityModel(Context c) {
        super(c);
        // One helper per model, with this model as its callback target, so its results come back
        // through responseExerciseDBInsert, errorProcess and levelUp below.
        requestExerciseDBInsert = new RequestExerciseDBInsert(c, this);
    }

    @Override
    protected void setPresenter(DT2Challenge30ActivityPresenter presenter) {
        // Stored in the field inherited from AbstractModel. Every reply path below calls into it,
        // so it has to be set before any request's reply arrives.
        this.presenter = presenter;
    }

    /*
       30일 챌린지 운동 목록 조회 API
    */
    public void requestExerciseListApiQuery(int midx, int eidx) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseListApiQuery::midx = " + midx + "//eidx = " + eidx);

        // Both ids are stored before sending because the reply handler runs later and stamps the
        // item with these fields, not with ids read from the reply. A second call before the first
        // reply arrives overwrites them.
        this.midx = midx;
        this.eidx = eidx;

        // Fields common to the user requests here: advertising id, the fixed os code "A", the
        // user's nick index and user type.
        String adid = App.getAdvertisingID();
        String userIdx = App.getUserData().get_userData_Dt_NickIdx();

        // The endpoint text comes from a string resource rather than being built in code.
        String apiUrl = context.getString(R.string.api_challenge_30_exercise);
        HashMap<String, Object> params = new HashMap<>();
        params.put("adid", adid);
        params.put("os_name", "A");
        params.put("dt_nick_idx", userIdx);
        params.put("eidx", eidx);
        params.put("user_type", App.getUserData().get_userData_Dt2_User_Type());

        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseListApiQuery::url = " + apiUrl);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseListApiQuery::params = " + params.toString());

        try {
            // A Retrofit instance is built per request, and enqueue runs the call without
            // blocking, reporting through the callback below.
            Retrofit retrofit = RetrofitCreator.createRetrofit();
            APIInterface apiInterface = retrofit.create(APIInterface.class);
            Call<Object> call = apiInterface.requestFieldMap(apiUrl, params);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestExerciseListApiQuery::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestExerciseListApiQuery::onResponse::code = " + response.code());

                    // Retrofit hands back an untyped body, so it is written back to JSON text with
                    // Gson and reparsed with org.json. Retrofit leaves the body null for non-2xx
                    // codes, which serializes to "null". JSONObject rejects that text, so such
                    // responses are passed on with no data and end in errorProcess.
                    try {
                        Gson gson = new Gson();
                        String body = gson.toJson(response.body());
                        JSONObject json = new JSONObject(body);
                        // The full request URL is passed along only so the handler can log it.
                        responseExerciseListApiQuery(response.raw().request().url().url().toString(), json, response.code());
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                        // Even when the status is 200, null data fails at the first getString in
                        // the handler and is caught there.
                        responseExerciseListApiQuery(response.raw().request().url().url().toString(), null, response.code());
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A network failure is logged and ends in errorProcess.
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseListApiQuery::onFailure::" + call.toString());
                    presenter.errorProcess(0, 0, null);
                }
            });
        } catch (Exception e) {
            // Only logged: a failure while building or enqueuing the call produces no presenter
            // callback.
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Turns the exercise-list reply into three lists for the presenter: one exercise item, one
     * per-day count entry per challenge day, and the badges. Any status other than exactly 200
     * goes to errorProcess with code 0.
     */
    public void responseExerciseListApiQuery(String qstr, JSONObject data, int status) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseExerciseListApiQuery::url Result : " + qstr);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseExerciseListApiQuery::Json Result : " + data);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseExerciseListApiQuery::status Result : " + status);

        // Built fresh for each reply, so the presenter receives new lists on every reload.
        ArrayList<ExerciseListData> lstObject = new ArrayList<ExerciseListData>();
        ArrayList<ExerciseNumberData> numberLst = new ArrayList<ExerciseNumberData> ();
        ArrayList<BadgeImageData> badgeLst = new ArrayList<BadgeImageData>();

        try {
            if(status == 200) {
                JSONObject rootObject = data;
                // RESULT is compared case-insensitively. "Y" means success, "LOGOUT" maps to code
                // 9900, and anything else shows the server's MSG.
                String result = rootObject.getString("RESULT");

                if (result.equalsIgnoreCase("Y")) {
                    // getString and getInt throw JSONException when a key is absent or not
                    // convertible, so each of these keys is required. A miss sends the whole reply
                    // to errorProcess through the catch below.
                    String challenge_day = rootObject.getString("CHALLENGE_DAY");
                    int challenge_day_count = rootObject.getInt("CHALLENGE_DAY_COUNT");
                    int zzimidx = rootObject.getInt("ZZIMIDX");
                    JSONArray resultArray = rootObject.getJSONArray("DATA");
                    if (rootObject.has("MY_CNT")) {
                        String mycnt = rootObject.getString("MY_CNT");
                        if (!TextUtils.isEmpty(mycnt) && !mycnt.equals("null")) {
                            Integer.valueOf(mycnt).intValue();
                        }
                    }

                    // Only the first element of DATA is read, and an empty DATA array makes
                    // getJSONObject(0) throw, ending in errorProcess. The item gets the ids stored
                    // from the request.
                    ExerciseListData exerciseListData = ExerciseListData.fromJson(resultArray.getJSONObject(0));
                    if (exerciseListData != null) {
                        exerciseListData.set_eidx(eidx);
                        exerciseListData.set_midx(midx);
                        lstObject.add(exerciseListData);
                        if (LogUtil.DEBUG) {
                            LogUtil.d(TAG, "responseExerciseListApiQuery::exerciseListData - " + exerciseListData.toString());
                        }
                    }

                    // Builds one count entry per challenge day. With a challenge count of 30, i
                    // runs 0 to 29, and entry i gets day i+1, a total of 1 and the item's
                    // challenge value for day i in slot 0.
                    for (int i = 0; i < exerciseListData.get_challenge_count(); i++) {
                        ExerciseNumberData exNumData = new ExerciseNumberData();
                        // A total of 1 matches the single exercise held in lstObject, whose values
                        // fill only slot 0.
                        exNumData.setTotalCount(1);
                        exNumData.setExerciseCount(lstObject.get(0).get_challenge().get(i),0);
                        exNumData.setExerciseDay(i + 1);
                        numberLst.add(exNumData);
                    }

                    // Badges come from the BADGE key here, while the program reply uses
                    // BADGE_LIST. Each JSON object is wrapped as it stands.
                    JSONArray badgeArray = rootObject.getJSONArray("BADGE");
                    for (int i = 0; i < badgeArray.length(); i++) {
                        JSONObject resultObject = badgeArray.getJSONObject(i);

                        BadgeImageData badgeData = new BadgeImageData(resultObject);
                        badgeLst.add(badgeData);
                        if (LogUtil.DEBUG) {
                            LogUtil.d(TAG, "responseExerciseListApiQuery::badgeImage - " + badgeData.toString());
                        }
                    }

                    // Success path: the day text, the day count, the ZZIMIDX value and the three
                    // lists reach the presenter in a single call.
                    presenter.responseExerciseListApiQuery(challenge_day, challenge_day_count, zzimidx, lstObject, numberLst, badgeLst);
                } else {
                    if (result.equalsIgnoreCase("LOGOUT")) {
                        // 9900 is the code every handler in this model uses for a LOGOUT result.
                        presenter.errorProcess(9900, 0, null);
                    } else {
                        // A failure reply without MSG throws here and is caught, so it ends in
                        // errorProcess with no message instead.
                        String msg = rootObject.getString("MSG");
                        presenter.errorProcess(0, 0, msg);
                    }
                }
            } else {
                presenter.errorProcess(0,0, null);
            }

        } catch (Exception e) {
            // The catch covers JSON and runtime errors alike, including a null data object, so a
            // malformed reply ends in one errorProcess call.
            if (LogUtil.DEBUG) e.printStackTrace();
            presenter.errorProcess(0, 0, null);
        }
    }

    /*
    30일 챌린지 프로그램 목록 조회 API
    */
    public void requestProgram30List(int pidx) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseListApiQuery::pidx = " + pidx);

        // Kept so the handler stamps every program item with this pidx and so a later reset
        // reloads the program. A second call before the reply arrives overwrites it.
        this.pidx = pidx;

        String adid = App.getAdvertisingID();
        String userIdx = App.getUserData().get_userData_Dt_NickIdx();

        String apiUrl = context.getString(R.string.api_challenge_30_program);
        HashMap<String, Object> params = new HashMap<>();
        params.put("adid", adid);
        params.put("os_name", "A");
        params.put("dt_nick_idx", userIdx);
        params.put("pidx", pidx);
        params.put("user_type", App.getUserData().get_userData_Dt2_User_Type());

        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestProgram30List::params = " + params.toString());
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestProgram30List::url = " + apiUrl);

        try {
            // Same pattern as the exercise list: the body is reserialized and parsed, a parse
            // failure forwards null data, and a network failure goes to errorProcess.
            Retrofit retrofit = RetrofitCreator.createRetrofit();
            APIInterface apiInterface = retrofit.create(APIInterface.class);
            Call<Object> call = apiInterface.requestFieldMap(apiUrl, params);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestProgram30List::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestProgram30List::onResponse::code = " + response.code());

                    try {
                        Gson gson = new Gson();
                        String body = gson.toJson(response.body());
                        JSONObject json = new JSONObject(body);
                        responseProgram30List(response.raw().request().url().url().toString(), json, response.code());
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                        responseProgram30List(response.raw().request().url().url().toString(), null, response.code());
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestProgram30List::onFailure::" + call.toString());
                    presenter.errorProcess(0, 0, null);
                }
            });
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Turns a program reply, which holds several exercises, into the item list, a per-day table
     * with up to six exercise slots per day, and the badges.
     */
    public void responseProgram30List(String qstr, JSONObject data, int status) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseProgram30List::url Result : " + qstr);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseProgram30List::Json Result : " + data);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseProgram30List::status Result : " + status);

        ArrayList<ExerciseListData> lstObject = new ArrayList<ExerciseListData>();
        ArrayList<ExerciseNumberData> numberLst = new ArrayList<ExerciseNumberData> ();
        ArrayList<BadgeImageData> badgeLst = new ArrayList<BadgeImageData>();

        try {
            if(status == 200) {
                JSONObject rootObject = data;
                String result = rootObject.getString("RESULT");

                if (result.equalsIgnoreCase("Y")) {
                    // CHALLENGE_NUMBER sets how many day entries the table below gets.
                    int challenge_no = rootObject.getInt("CHALLENGE_NUMBER");
                    rootObject.getInt("MYBADGE_CNT");
                    rootObject.getInt("EXERCISE_LIST_COUNT");
                    rootObject.getInt("CHALLENGE_NO");
                    String challenge_day = rootObject.getString("CHALLENGE_DAY");
                    int challenge_day_count = rootObject.getInt("CHALLENGE_DAY_COUNT");
                    // This local midx comes from the reply and shadows the field, which keeps
                    // whatever the last exercise-list request stored.
                    int midx = rootObject.getInt("MIDX");
                    int zzimidx = rootObject.getInt("ZZIMIDX");

                    JSONArray resultArray = rootObject.getJSONArray("DATA");
                    // Items for which fromJson returns null are left out of lstObject, so the item
                    // list can be shorter than DATA.
                    for (int i = 0; i < resultArray.length(); i++) {
                        JSONObject resultObject = resultArray.getJSONObject(i);

                        ExerciseListData exerciseListData = ExerciseListData.fromJson(resultObject);
                        if (exerciseListData != null) {
                            // Each item gets the requested pidx, together with the MIDX and
                            // ZZIMIDX values read from this reply.
                            exerciseListData.set_pidx(pidx);
                            exerciseListData.set_midx(midx);
                            exerciseListData.set_zzimidx(zzimidx);
                            lstObject.add(exerciseListData);
                        }
                        if (LogUtil.DEBUG) {
                            LogUtil.d(TAG, "responseProgram30List::exerciseListData - " + exerciseListData.toString());
                        }
                    }

                    // Builds one entry per day with one slot per exercise. With CHALLENGE_NUMBER
                    // 30 and three exercises in DATA, 30 entries are built, each with total 3 and
                    // slots 0, 1 and 2 holding those exercises' values for that day. Slots stop at
                    // index 5, so exercises past the sixth appear in lstObject but not in this
                    // table.
                    for (int i = 0; i < challenge_no; i++) {
                        ExerciseNumberData exNumData = new ExerciseNumberData();
                        exNumData.setTotalCount(resultArray.length());
                        exNumData.setExerciseDay(i + 1);
                        if (resultArray.length() > 0) exNumData.setExerciseCount(lstObject.get(0).get_challenge().get(i),0);
                        if (resultArray.length() > 1) exNumData.setExerciseCount(lstObject.get(1).get_challenge().get(i),1);
                        if (resultArray.length() > 2) exNumData.setExerciseCount(lstObject.get(2).get_challenge().get(i),2);
                        if (resultArray.length() > 3) exNumData.setExerciseCount(lstObject.get(3).get_challenge().get(i),3);
                        if (resultArray.length() > 4) exNumData.setExerciseCount(lstObject.get(4).get_challenge().get(i),4);
                        if (resultArray.length() > 5) exNumData.setExerciseCount(lstObject.get(5).get_challenge().get(i),5);
                        numberLst.add(exNumData);
                    }

                    // Badges are read from BADGE_LIST in this reply.
                    JSONArray badgeArray = rootObject.getJSONArray("BADGE_LIST");
                    for (int i = 0; i < badgeArray.length(); i++) {
                        JSONObject resultObject = badgeArray.getJSONObject(i);

                        BadgeImageData badgeData = new BadgeImageData(resultObject);
                        badgeLst.add(badgeData);
                        if (LogUtil.DEBUG) {
                            LogUtil.d(TAG, "responseProgram30List::badgeImage - " + badgeData.toString());
                        }
                    }

                    // Same arguments as the exercise-list success call, delivered through the
                    // presenter's program callback.
                    presenter.responseProgram30List(challenge_day, challenge_day_count, zzimidx, lstObject, numberLst, badgeLst);
                } else {
                    if (result.equalsIgnoreCase("LOGOUT")) {
                        presenter.errorProcess(9900, 0, null);
                    } else {
                        String msg = rootObject.getString("MSG");
                        presenter.errorProcess(0, 0, msg);
                    }
                }
            } else {
                presenter.errorProcess(0,0, null);
            }

        } catch (Exception e) {
            if (LogUtil.DEBUG) e.printStackTrace();
            presenter.errorProcess(0, 0, null);
        }
    }

    /*
   나의 운동 등록 API
    */
    public void requestMyExerciseReg(int eidx, int pidx) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseReg::pidx = " + pidx + "//eidx = " + eidx);

        // Both ids are stored, so a later reset reloads the program when pidx is nonzero and the
        // single exercise otherwise.
        this.pidx = pidx;
        this.eidx = eidx;

        String adid = App.getAdvertisingID();
        String userIdx = App.getUserData().get_userData_Dt_NickIdx();

        String apiUrl = context.getString(R.string.api_my_exercise_reg);
        HashMap<String, Object> params = new HashMap<>();
        params.put("adid", adid);
        params.put("os_name", "A");
        params.put("dt_nick_idx", userIdx);
        params.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
        params.put("eidx", eidx);
        params.put("pidx", pidx);

        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseReg::url = " + apiUrl);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseReg::params = " + params.toString());

        try {
            Retrofit retrofit = RetrofitCreator.createRetrofit();
            APIInterface apiInterface = retrofit.create(APIInterface.class);
            Call<Object> call = apiInterface.requestFieldMap(apiUrl, params);
            // Unlike the list requests, a parse failure or a network failure here is only logged,
            // and the presenter is not told.
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestMyExerciseReg::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestMyExerciseReg::onResponse::code = " + response.code());

                    try {
                        Gson gson = new Gson();
                        String body = gson.toJson(response.body());
                        JSONObject json = new JSONObject(body);
                        responseMyExerciseReg(response.raw().request().url().url().toString(), json, response.code());
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseReg::onFailure::" + call.toString());
                }
            });
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * A successful registration hands the new ZZIMIDX to the presenter. Non-200 replies and
     * results other than Y or LOGOUT produce no callback, and only an exception while reading the
     * reply reaches errorProcess.
     */
    public void responseMyExerciseReg(String qstr, JSONObject data, int status) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseMyExerciseReg::url Result : " + qstr);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseMyExerciseReg::Json Result : " + data);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseMyExerciseReg::status Result : " + status);

        if(status == 200) {
            try {
                JSONObject rootObject = data;
                String result = rootObject.getString("RESULT");

                if (result.equalsIgnoreCase("Y")) {
                    // ZZIMIDX is required on success. Without it getInt throws, and the catch
                    // reports errorProcess instead of setting the index.
                    int zzimidx = rootObject.getInt("ZZIMIDX");
                    presenter.setZzimIdx(zzimidx);
                } else if (result.equalsIgnoreCase("LOGOUT")) {
                    presenter.errorProcess(9900, 0, null);
                }
            } catch (Exception e) {
                if (LogUtil.DEBUG) e.printStackTrace();
                presenter.errorProcess(0, 0, null);
            }
        }
    }

    /*
    나의 운동 목록 삭제 API
     */
    public void requestMyExerciseDelete(int zzimidx) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseDelete::zzimIdx = " + zzimidx);

        String adid = App.getAdvertisingID();
        String userIdx = App.getUserData().get_userData_Dt_NickIdx();

        String apiUrl = context.getString(R.string.api_my_exercise_delete);
        HashMap<String, Object> params = new HashMap<>();
        params.put("adid", adid);
        params.put("os_name", "A");
        params.put("dt_nick_idx", userIdx);
        params.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
        // Only the ZZIMIDX value identifies what is deleted. The stored exercise and program ids
        // are neither sent nor changed.
        params.put("zzimidx", zzimidx);

        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseDelete::url = " + apiUrl);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseDelete::params = " + params.toString());

        try {
            Retrofit retrofit = RetrofitCreator.createRetrofit();
            APIInterface apiInterface = retrofit.create(APIInterface.class);
            Call<Object> call = apiInterface.requestFieldMap(apiUrl, params);
            // Failures are handled as for registration: parse and network errors are logged with
            // no presenter callback.
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestMyExerciseDelete::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestMyExerciseDelete::onResponse::code = " + response.code());

                    try {
                        Gson gson = new Gson();
                        String body = gson.toJson(response.body());
                        JSONObject json = new JSONObject(body);
                        responseMyExerciseDelete(response.raw().request().url().url().toString(), json, response.code());
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestMyExerciseDelete::onFailure::" + call.toString());
                }
            });
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Mirrors responseMyExerciseReg, but a Y result sets the presenter's index to 0 instead of
     * reading a value from the reply. Non-200 replies and other results produce no callback.
     */
    public void responseMyExerciseDelete(String qstr, JSONObject data, int status) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseMyExerciseDelete::url Result : " + qstr);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseMyExerciseDelete::Json Result : " + data);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseMyExerciseDelete::status Result : " + status);

        if(status == 200) {
            try {
                JSONObject rootObject = data;
                String result = rootObject.getString("RESULT");

                if (result.equalsIgnoreCase("Y")) {
                    presenter.setZzimIdx(0);
                } else if (result.equalsIgnoreCase("LOGOUT")) {
                    presenter.errorProcess(9900, 0, null);
                }
            } catch (Exception e) {
                if (LogUtil.DEBUG) e.printStackTrace();
                presenter.errorProcess(0, 0, null);
            }
        }
    }

    /*
    공유버튼 API
     */
    public void requestShareApiQuery() {
        // Sends only the os name from App.getOsName(), with no user ids. Nothing is reported to
        // the presenter; the reply is only logged.
        if (LogUtil.DEBUG) LogUtil.d(TAG, "requestShareApiQuery::START");

        String apiUrl = context.getString(R.string.url_api_share);
        HashMap<String, Object> params = new HashMap<>();
        params.put("os_name", App.getOsName());

        if (LogUtil.DEBUG) LogUtil.d(TAG, "requestShareApiQuery::apiUrl = " + apiUrl);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestShareApiQuery::params = " + params.toString());

        try {
            Retrofit retrofit = RetrofitCreator.createRetrofit();
            APIInterface apiInterface = retrofit.create(APIInterface.class);
            Call<Object> call = apiInterface.requestFieldMap(apiUrl, params);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestShareApiQuery::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestShareApiQuery::onResponse::code = " + response.code());

                    try {
                        Gson gson = new Gson();
                        String body = gson.toJson(response.body());
                        JSONObject json = new JSONObject(body);
                        receiveShareApiQuery(response.raw().request().url().url().toString(), json, response.code());
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestShareApiQuery::onFailure::" + call.toString());
                }
            });
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * Logs the share reply: result 0 and result 1000 each get their own log line, and any other
     * value is ignored. Exceptions are printed and swallowed.
     */
    public void receiveShareApiQuery(String qstr, JSONObject data, int status) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "receiveShareApiQuery::url Result : " + qstr);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "receiveShareApiQuery::Json Result : " + data);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "receiveShareApiQuery::status Result : " + status);

        // Returns early for null data; the request path only calls this handler with an object it
        // parsed.
        if(data == null) return;

        try {
            JSONObject rootObject = data;
            // Unlike the other replies, this one uses a lowercase, numeric result key.
            int result = rootObject.getInt("result");
            if (result == 0) {
                if (LogUtil.DEBUG) LogUtil.d(TAG, "receiveShareApiQuery::공유 버튼 통계");
            } else if (result == 1000) {
                if (LogUtil.DEBUG) LogUtil.d(TAG, "receiveShareApiQuery::error 1000!!!");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    30일 챌린지 운동 초기화 API
     */
    public void requestReset(int eidx, int pidx, int midx) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestReset::");

        // The ids sent here come from the arguments, but the reload after a successful reset uses
        // the stored fields instead.
        String adid = App.getAdvertisingID();
        String userIdx = App.getUserData().get_userData_Dt_NickIdx();

        String apiUrl = context.getString(R.string.api_exercise_reset);
        HashMap<String, Object> params = new HashMap<>();
        params.put("adid", adid);
        params.put("os_name", "A");
        params.put("dt_nick_idx", userIdx);
        params.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
        params.put("eidx", eidx);
        params.put("pidx", pidx);
        params.put("midx", midx);

        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestReset::url = " + apiUrl);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestReset::params = " + params.toString());

        try {
            Retrofit retrofit = RetrofitCreator.createRetrofit();
            APIInterface apiInterface = retrofit.create(APIInterface.class);
            Call<Object> call = apiInterface.requestFieldMap(apiUrl, params);
            // Parse and network failures both end in errorProcess here, as in the list requests
            // and unlike registration and delete.
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestReset::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING)
                        LogUtil.d(TAG, "requestReset::onResponse::code = " + response.code());

                    try {
                        Gson gson = new Gson();
                        String body = gson.toJson(response.body());
                        JSONObject json = new JSONObject(body);
                        responseReset(response.raw().request().url().url().toString(), json, response.code());
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                        presenter.errorProcess(0, 0, null);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestReset::onFailure::" + call.toString());
                    presenter.errorProcess(0, 0, null);
                }
            });
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * After a successful reset, the screen data is fetched again, and the new lists reach the
     * presenter through the list handlers. A non-200 reply produces no callback.
     */
    public void responseReset(String qstr, JSONObject data, int status) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseReset::url Result : " + qstr);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseReset::Json Result : " + data);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseReset::status Result : " + status);

        if(status == 200) {
            try {
                JSONObject rootObject = data;
                String result = rootObject.getString("RESULT");

                if (result.equalsIgnoreCase("Y")) {
                    // A pidx of 0 picks the single-exercise reload with the stored midx and eidx,
                    // and any other value reloads the program. For example, after
                    // requestProgram30List(7) pidx is 7, so the program reload runs with 7.
                    if (pidx == 0) {
                        requestExerciseListApiQuery(midx, eidx);
                    } else {
                        requestProgram30List(pidx);
                    }

                } else if (result.equalsIgnoreCase("LOGOUT")) {
                    presenter.errorProcess(9900, 0, null);
                }
            } catch (Exception e) {
                if (LogUtil.DEBUG) e.printStackTrace();
                presenter.errorProcess(0, 0, null);
            }
        }
    }

    public void requestExerciseDBInsert(DT2ExerciseLogData data, String title) {
        // Pass-through to the insert helper; its outcome comes back through the overrides below,
        // not as a return value.
        requestExerciseDBInsert.requestExerciseDBInsert(data, title);
    }

    @Override
    public void responseExerciseDBInsert(boolean success, String title, int type, String midx) {
        // Relays the helper's insert result to the presenter with its arguments unchanged.
        presenter.responseExerciseDBInsert(success, title, type, midx);
    }

    @Override
    public void errorProcess(int code, int errorType, Object msg) {
        // Errors from the insert helper reach the same presenter errorProcess as this model's own
        // API errors, so codes from both sources arrive at one method.
        presenter.errorProcess(code, errorType, msg);
    }

    @Override
    public void levelUp(LevelUpData data) {
        // Relays a level-up result from the insert helper to the presenter.
        presenter.levelUp(data);
    }
}
