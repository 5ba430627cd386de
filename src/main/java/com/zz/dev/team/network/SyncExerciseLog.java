/*
 * Refreshes one month of exercise records from the server and mirrors them into the local
 * database. startSyncExerciseLog stores the month key and handler, sums the local running time for
 * that month, and posts it with the user identifiers. The asynchronous response is parsed into
 * downLoadList, and if the list is non-empty the month's local rows are deleted and replaced with
 * it. The viewmon and handler fields are shared by the callbacks and the DB helpers, so
 * startSyncExerciseLog must run before any of them. Results reach the caller only as empty handler
 * messages.
 */
package com.zz.dev.team.network;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.db.DT2AppDB;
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

public class SyncExerciseLog {

    public static final String TAG = "SyncExerciseLog";

    /**
     * COMPLETED is sent after the local rows are replaced; NOTHING is sent on a network failure, a
     * parse error or an empty list.
     */
    public static final int MSG_WHAT_SYNC_EXERCISE_DB_COMPLETED = 40200;
    public static final int MSG_WHAT_SYNC_EXERCISE_DB_NOTHING   = 50400;

    private Context context;

    /**
     * Month key read by every DB helper here; they use this field rather than a parameter, so they
     * act on the month most recently started.
     */
    private String viewmon;
    private Handler handler;

    /**
     * Rows in server order from the last RESULT Y response, replaced wholesale each time and read
     * by insertLocalDB.
     */
    private ArrayList<DT2ExerciseLogData> downLoadList = new ArrayList<>();

    public SyncExerciseLog(Context context) {
        this.context = context;
    }

    /**
     * 월별 운동 내역 갱신
     */
    public void startSyncExerciseLog(String viewmon, Handler handler) {
        // Fields are set first because getSumRunningTimeMonth reads viewmon from the field.
        this.viewmon = viewmon;
        this.handler = handler;

        /**
         * 데이터 세팅
         */
        int sumRunningTimeMonth = getSumRunningTimeMonth();
        if (BuildConfig.LOGING) LogUtil.d(TAG, "syncExerciseLog::sumRunningTimeMonth = " + sumRunningTimeMonth);


        /**
         * 서버 DB 접속하여 달력 데이터 갱신
         */
        requestExerciseLogMonth(viewmon, sumRunningTimeMonth);
    }

    /**
     * 월별 칼로리 소모 시간 누적
     *
     * @return 월별 칼로리 소모 시간
     */
    public int getSumRunningTimeMonth() {
        // The read result is cast to Integer, and String.valueOf then parseInt unboxes it; a null
        // result becomes the text "null", and parseInt throws NumberFormatException on it.
        return Integer.parseInt(String.valueOf((Integer) DT2AppDB.getInstance(context).read(new DT2AppDB.DBProcess<Integer>() {
            @Override
            public Integer process(DT2AppDB db) {
                return db.getSumRunningTimeMonth(viewmon);
            }
        })));
    }

    /**
     * 월별 운동 기록 서버 DB에서 가져오기
     */
    public void requestExerciseLogMonth(String viewmon, int sumRunningTimeMonth) {

        // ---------------------------------------------------------------- [서버DB 읽어오기 시작]

        String android_adid      = App.getAdvertisingID();
        String dt_nick_idx       = App.getUserData().get_userData_Dt_NickIdx();
        String serverUrl         = context.getString(R.string.api_exercise_month_list);

        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("dt_nick_idx", dt_nick_idx);
        hashMap.put("adid", android_adid);
        hashMap.put("os_name", "A");
        hashMap.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
        hashMap.put("viewmon", viewmon);
        // month_time carries the local sum from getSumRunningTimeMonth, not the viewmon argument's
        // own data.
        hashMap.put("month_time", sumRunningTimeMonth);

        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseLogMonth::url = " + serverUrl);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseLogMonth::params = " + hashMap.toString());

        try {
            // A new Retrofit and service proxy are built per request. enqueue returns at once and
            // the callbacks run later, which on Android Retrofit delivers on the main thread.
            Retrofit retrofit = RetrofitCreator.createRetrofit();
            APIInterface apiService = retrofit.create(APIInterface.class);
            apiService.requestFieldMap(serverUrl, hashMap).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {

                    //###############에러 확인용 로그###################
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseLogMonth::onResponse::url = " + response.raw().request().url());
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseLogMonth::onResponse::code = " + response.code());
                    //#################################################

                    JSONObject jsonResponse = null;
                    try {
                        // The body arrives as a generic Gson object, so it is written back to JSON
                        // text and re-parsed as an org.json JSONObject. A null body serializes to
                        // "null", which JSONObject rejects with JSONException, and the handler
                        // then gets NOTHING.
                        String jsonString = new Gson().toJson(response.body());
                        jsonResponse = new JSONObject(jsonString);
                        // The URL and status code are passed only for logging; the parsing depends
                        // on the JSON alone.
                        responseExerciseLogMonth(response.raw().request().url().url().toString(), jsonResponse, response.code());
                    } catch (JSONException e) {
                        if (BuildConfig.LOGING) LogUtil.e(e);
                        handler.sendEmptyMessage(MSG_WHAT_SYNC_EXERCISE_DB_NOTHING);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "requestExerciseLogMonth::onFailure::" + call.toString());
                    handler.sendEmptyMessage(MSG_WHAT_SYNC_EXERCISE_DB_NOTHING);
                }
            });
        } catch (Exception e) {
            // Only synchronous errors from building Retrofit or enqueueing the call land here, and
            // no handler message is sent for them.
            if (BuildConfig.LOGING) LogUtil.e(e);
        }

        // ---------------------------------------------------------------- [서버DB 읽어오기 종료]

    }

    public void responseExerciseLogMonth(String _url, JSONObject jsonResponse, int status) {
        String result_response = null;

        if(LogUtil.DEBUG)
            LogUtil.d(TAG, "responseExerciseLogMonth::url Result : " + _url);

        if(LogUtil.DEBUG)
            LogUtil.d(TAG, "responseExerciseLogMonth::Json Result : " + jsonResponse);

        if(LogUtil.DEBUG)
            LogUtil.d(TAG, "responseExerciseLogMonth::status Result : " + status);

        // A null response ends here without notifying the handler.
        if( jsonResponse == null ) return;

        try{
            // A missing RESULT throws JSONException, which leads to NOTHING. RESULT is compared
            // case-insensitively with Y, and any other value sends no message at all.
            result_response = jsonResponse.getString("RESULT");
            if( result_response.equalsIgnoreCase("Y") ) {                              // [운동 기록 달력에서 월의 정보를 적용하고 운동 기록 달력을 표시하라고 UI Thread에 전달]

                //순차적으로 넣어야 하니까ArrayList 로 처리
                if(downLoadList != null){
                    downLoadList.clear();
                    downLoadList = null;
                }

                // A fresh list is used so that rows from an earlier response never mix in.
                downLoadList = new ArrayList<DT2ExerciseLogData>();
                JSONArray ja = jsonResponse.getJSONArray("EXERCISE_LIST");

                int datasize = ja.length(); //ordr 숫자만큼 반복
                // Each element must carry every key read below with a compatible type; one bad
                // element throws JSONException, which aborts the whole parse before the local DB
                // is touched.
                for(int i = 0; datasize > i; i++){

                    DT2ExerciseLogData repeat = new DT2ExerciseLogData();

                    repeat.set_reg_day(ja.getJSONObject(i).getInt("REGDAY"));                 //운동 기록 날짜
                    repeat.set_eidx(ja.getJSONObject(i).getInt("EIDX"));                      //운등 기록 인덱스 번호
                    repeat.set_midx(ja.getJSONObject(i).getInt("MIDX"));                      //운동 아이템 ID
                    repeat.set_pidx(ja.getJSONObject(i).getInt("PIDX"));                      //운동 프로그램 ID
                    // With no program ID (PIDX 0), the item name ENAME is stored; any other PIDX
                    // takes the program name PNAME.
                    if( repeat.get_pidx() == 0 ) repeat.set_name(ja.getJSONObject(i).getString("ENAME"));
                    else repeat.set_name(ja.getJSONObject(i).getString("PNAME"));             //운동 프로그램 루틴 이름
                    repeat.set_now_challenge(ja.getJSONObject(i).getInt("NOW_CHALLENGE"));    //세션운동 현재 진행 중 회차 설정 숫자
                    repeat.set_running_time(ja.getJSONObject(i).getInt("RUNNING_TIME"));      //운동 수행시간
                    // Calories are kept as text; getString also turns a numeric value into its
                    // string form.
                    repeat.set_accum_consume_cal(ja.getJSONObject(i).getString("CONSUME_CAL")); //운동 소모 총 칼로리

                    downLoadList.add(repeat);
                }

                //DB 갱신
                if (downLoadList.size() > 0) {
                    // Deleting before inserting replaces the month's rows instead of duplicating
                    // them. These are two separate DB calls. Because this runs only for a
                    // non-empty list, an empty response leaves the existing local rows in place.
                    deleteLocalDB();
                    insertLocalDB();

                    // 데이터 갱신 완료되었다고 알림
                    handler.sendEmptyMessage(MSG_WHAT_SYNC_EXERCISE_DB_COMPLETED);

                } else {

                    handler.sendEmptyMessage(MSG_WHAT_SYNC_EXERCISE_DB_NOTHING);
                }
            }

        } catch(JSONException e1) {
            if (BuildConfig.LOGING) e1.printStackTrace();
            handler.sendEmptyMessage(MSG_WHAT_SYNC_EXERCISE_DB_NOTHING);
        }
    }

    /**
     * 서버에서 받아온 데이터 삭제
     */
    public void deleteLocalDB() {
        DT2AppDB.getInstance(context).procDBUseTran(new DT2AppDB.DBProcess<Void>() {
            @Override
            public Void process(DT2AppDB db) {
                // The helper returns the DELETE statement for the month in viewmon as text, and
                // db.delete then runs it.
                String sqlDelete = db.deleteAllDT2ExerciseLogDataMonth(viewmon);
                if (BuildConfig.LOGING) LogUtil.d(TAG, "migrationStep1::sqlDelete = " + sqlDelete);
                db.delete(sqlDelete);
                return null;
            }
        });
    }

    /**
     * 서버에서 받아온 데이터 삽입
     */
    public void insertLocalDB() {
        DT2AppDB.getInstance(context).write(new DT2AppDB.DBProcess<Void>() {
            @Override
            public Void process(DT2AppDB db) {

                // Rows are inserted one by one in the order the server sent them.
                for (DT2ExerciseLogData data : downLoadList) {
                    db.insertDT2ExerciseLogData(data);
                }
                return null;
            }
        });
    }

    /**
     * 월별 운동기록 받아오기
     *
     * @return key: 날짜, value: 운동 종류(세션 몇회차 or 몇분)
     */
    public SparseArray<Integer> getDT2ExerciseLogDataMonth() {
        // Reads the local rows for the month in field viewmon, so it needs startSyncExerciseLog to
        // have set that month first.
        return DT2AppDB.getInstance(context).read(new DT2AppDB.DBProcess<SparseArray<Integer>>() {
            @Override
            public SparseArray<Integer> process(DT2AppDB db) {
                return db.getDT2ExerciseLogDataMonth(viewmon);
            }
        });
    }
}
