/*
 * Uploads one finished exercise log to the server and, once the server accepts it, saves the same
 * log in the local DT2AppDB. requestExerciseDBInsert gathers the log's fields, the user's nickname
 * index and type and the advertising ID, merges the day into the comma-separated challenge list,
 * and enqueues the form post. responseExerciseDBInsert reads the reply and reports to the
 * Presenter: accepted records bring a badge count and image and possibly a level-up, a LOGOUT
 * result becomes error code 9900, and other results forward the server's message. Network and
 * parsing failures reach the Presenter as an error with no message.
 */
package com.zz.dev.team.network;

import android.content.Context;
import android.text.TextUtils;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.LevelUpData;
import com.zz.dev.team.db.DT2AppDB;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RequestExerciseDBInsert {
    private static final String TAG = "RequestExerciseDBInsert";

    private Context context;
    private Presenter presenter;
    /**
     * Holds the log of the request whose response is being handled. The response handler inserts whatever this holds
     * when the response arrives.
     */
    private DT2ExerciseLogData pendingLog = new DT2ExerciseLogData();

    public RequestExerciseDBInsert(Context context, Presenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    /**
     * 운동기록 회원번호 전송
     *
     * @param dt2ExerciseLogData
     * @param challengeDays
     * @return void
     */
    public void requestExerciseDBInsert(final DT2ExerciseLogData dt2ExerciseLogData, final String challengeDays) {
        pendingLog = dt2ExerciseLogData;
        final String url = context.getString(R.string.api_timer_exercise_db_insert);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "requestExerciseDBInsert::url " + url);

        // Read at send time from App's stored user data, so a request carries the user logged in
        // when it started.
        final String dt_nick_idx = App.getUserData().get_userData_Dt_NickIdx();
        final String user_type = App.getUserData().get_userData_Dt2_User_Type();

        final int eidx = dt2ExerciseLogData.get_eidx();
        final int midx = dt2ExerciseLogData.get_midx();
        final int pidx = dt2ExerciseLogData.get_pidx();
        final int regday = dt2ExerciseLogData.get_reg_day(); // 날짜
        final int running_time = dt2ExerciseLogData.get_running_time(); // 운동시간
        final String consume_cal = dt2ExerciseLogData.get_accum_consume_cal(); // 운동칼로리
        final int now_challenge = dt2ExerciseLogData.get_now_challenge();
        final String os_name = "A";
        final String adid = App.getAdvertisingID();
        // Rebuilt from the caller's list and this log's challenge slot and day; see
        // createChallengeDay for worked cases.
        final String challenge_day = createChallengeDay(challengeDays, now_challenge, regday);

        if (LogUtil.DEBUG) LogUtil.d(TAG, "requestExerciseDBInsert::dt_nick_idx " + dt_nick_idx);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "requestExerciseDBInsert::user_type " + user_type);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "requestExerciseDBInsert::midx " + midx);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "requestExerciseDBInsert::eidx " + eidx);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "requestExerciseDBInsert::pidx " + pidx);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "requestExerciseDBInsert::regday " + regday);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "requestExerciseDBInsert::running_time " + running_time);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "requestExerciseDBInsert::consume_cal " + consume_cal);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "requestExerciseDBInsert::now_challenge " + now_challenge);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "requestExerciseDBInsert::challenge_day " + challenge_day);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("dt_nick_idx", dt_nick_idx);
        params.put("user_type", user_type);
        params.put("eidx", eidx);
        params.put("midx", midx);
        params.put("pidx", pidx);
        params.put("regday", regday);
        params.put("running_time", running_time);
        params.put("consume_cal", consume_cal);
        params.put("now_challenge", now_challenge);
        params.put("os_name", os_name);
        params.put("adid", adid);
        params.put("challenge_day", challenge_day);

        // Only building the service and enqueueing are guarded; an exception here is logged and
        // the Presenter is not told.
        try {
            Retrofit retrofit =  RetrofitCreator.createRetrofit();
            APIInterface service = retrofit.create(APIInterface.class);

            service.requestFieldMap(url,params)
                    .enqueue(new Callback<Object>(){
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            if (BuildConfig.LOGING) LogUtil.d(TAG,"requestXXXX::onResponse::url = "+response.raw().request().url());
                            if (BuildConfig.LOGING) LogUtil.d(TAG,"requestXXXX::onResponse::code = "+response.code());
                            try {
                                // A null body, as Retrofit gives for error statuses, is written by
                                // Gson as the text null, which JSONObject rejects, so such replies
                                // take the error path below.
                                JSONObject jsonObj = new JSONObject(new Gson().toJson(response.body()));
                                // Another call may have replaced pendingLog while this request was
                                // in flight, so it is reset to this request's log just before the
                                // handler reads it.
                                pendingLog = dt2ExerciseLogData;
                                responseExerciseDBInsert(response.raw().request().url().url().toString(),jsonObj,response.code());
                            } catch (JSONException e) {
                                if (BuildConfig.LOGING) LogUtil.e(e);
                                presenter.responseExerciseDBInsert(true, null, 0, null);
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            call.cancel();
                            if (BuildConfig.LOGING) LogUtil.d(TAG,"requestXXXX::onFailure::"+call.toString());
                            // Transport failures are reported the same way as unreadable replies:
                            // an error flag with no message, zero badges and no image.
                            presenter.responseExerciseDBInsert(true, null, 0, null);
                        }
                    });
        } catch (Exception e) {
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * 운동기록 회원번호 전송 처리
     *
     * @param strUrl
     * @param jsonObj
     * @param statusCode
     * @return void
     */
    public void responseExerciseDBInsert(String strUrl, JSONObject jsonObj, int statusCode) {
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseExerciseDBInsert::url Result : " + strUrl);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseExerciseDBInsert::Json Result : " + jsonObj);
        if (LogUtil.DEBUG) LogUtil.d(TAG, "responseExerciseDBInsert::status Result : " + statusCode);
        // Only status 200 is handled; any other status returns without calling the Presenter.
        if (statusCode == 200) {
            try {
                String result = jsonObj.getString("RESULT");
                if (result.equalsIgnoreCase("Y")) {
                    String msg = jsonObj.getString("MSG");
                    boolean isError = !jsonObj.getString("RESULT").equalsIgnoreCase("Y");

                    if(!isError){
                        // The local copy is written only after the server reports RESULT Y, by
                        // handing a DBProcess to DT2AppDB.write.
                        insertDT2ExerciseLog(pendingLog);
                    }

                    // 운동기록 회원번호 전송: 정상종료
                    int cnt = 0;
                    String img = null;
                    if (!isError) {
                        // A missing BADGE_CNT or BADGE_IMG throws, and the catch below then
                        // reports an error to the Presenter although the log was already passed to
                        // the database.
                        cnt = jsonObj.getInt("BADGE_CNT");
                        img = jsonObj.getString("BADGE_IMG");
                    }
                    // The Presenter always hears the insert result before any level-up from the
                    // same reply.
                    presenter.responseExerciseDBInsert(isError, msg, cnt, img);

                    //레벨업이 있을 경우 체크
                    if(!isError && jsonObj.has("LEVELUP")){
                        // levelUp runs only when the reply has a LEVELUP object that itself
                        // contains NICKNAME.
                        JSONObject levelObj = jsonObj.getJSONObject("LEVELUP");
                        if(levelObj.has("NICKNAME")){
                            LevelUpData levelUpData = new LevelUpData(0,levelObj);
                            presenter.levelUp(levelUpData);
                        }
                    }

                }
                else if(result.equalsIgnoreCase("LOGOUT"))
                    presenter.errorProcess(9900, 0, null);
                else {
                    // 운동기록 회원번호 전송: 오류발생
                    String msg = jsonObj.getString("MSG");
                    // Any RESULT other than Y or LOGOUT, compared ignoring case, forwards MSG as
                    // errorProcess's object; if MSG is missing, the catch reports a generic error
                    // instead.
                    presenter.errorProcess(0, 0, msg);
                }

            } catch (Exception e) {
                if (LogUtil.DEBUG) e.printStackTrace();
                // 오류발생
                presenter.responseExerciseDBInsert(true, null, 0, null);
            }
        }
    }


    /**
     * Challenge 일자 정리
     */
    private String createChallengeDay(String challengeDays, int nowChallenge, int regday){
        // Example with list 3,5,7 and day 9: slot 2 replaces the second entry and gives 3,9,7.
        // Slot 4, or any slot above the list length, appends once and gives 3,5,7,9. A slot of 0
        // or below matches nothing and returns the list unchanged, and an empty or null list gives
        // just 9.
        StringBuilder builder = new StringBuilder();
        if(!TextUtils.isEmpty(challengeDays)){
            String[] days =  challengeDays.split(",");
            if(days != null){
                int len = days.length;
                if(len < nowChallenge){
                    builder.append(challengeDays).append(",").append(regday);
                }else{
                    for(int i = 0 ; len > i ; i++){
                        if(nowChallenge == (i + 1)){
                            days[i] = String.valueOf(regday);
                        }
                        // A comma goes before every entry but the first, so no trailing separator
                        // is produced.
                        if(i > 0) builder.append(",");
                        builder.append(days[i]);
                    }
                }
            }
        }else{
            builder.append(regday);
        }
        return builder.toString();
    }

    /**
     * data is final so the anonymous DBProcess can capture it.
     */
    private void insertDT2ExerciseLog(final DT2ExerciseLogData data){
        DT2AppDB.getInstance(context).write(new DT2AppDB.DBProcess<Void>() {
            @Override
            public Void process(DT2AppDB db) {
                db.insertDT2ExerciseLogData(data);
                return null;
            }
        });
    }
    /**
     * 서버 통신용 콜백 (운동기록 전송 결과)
     */
    public interface Presenter {
        /**
         * isError true comes with a null msg, zero cnt and null img on every failure path; on
         * success msg is the server's MSG.
         */
        void responseExerciseDBInsert(boolean isError, String msg, int cnt, String img);

        /**
         * Called with code 9900 for a LOGOUT result, and with code 0 and the server's MSG for
         * other rejected results.
         */
        void errorProcess(final int code, final int status, final Object obj);

        void levelUp(LevelUpData levelUpData);
    }

}
