/*
 * Keeps per-account daily step counts in a SQLite table on external storage and pushes days the
 * server has not confirmed to a server, one day at a time. open() builds the file path, opens it
 * through OpenHelper and creates the table, and most other methods call it lazily when db is null,
 * so all of them share the singleton's single db handle. insertWorkingRowData inserts or updates
 * one day's phone count. totalWorkingRowDataOnServerSend queues every day whose phone count and
 * confirmed count differ, then starts mCallBackNextWorkingRowData, which polls one date and calls
 * insertWorkingRowDataOnServerSend. That method sends only the unconfirmed difference, stores the
 * server's confirmed count, and on success invokes the callback again, so days go out one per
 * response in date order. close() drops the handle and the helper, and the next guarded call
 * reopens them.
 */
package com.zz.dev.team.passometer;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.zz.dev.team.activity.dt2home.DT2HomeActivityModel;
import com.zz.dev.team.data.LevelUpData;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.service.PassometerService;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.LogUtil;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 만보기 DB 관련 기능
 */
public class DBPassometerManager {

    public static final String TAG =  DBPassometerManager.class.getSimpleName();

    // 디스크의 파일명
    public static final String DB_FILE_NAME = "passometer.db";
    // 테이블 작업용
    private static DBPassometerManager instance = null;
    // 만보기 테이블명
    public static final String TABLE_NAME = "WORKIING";
    // DB 버전
    public static final int DB_VERSION = 1;
    // context
    private Context context = null;
    // 데이터베이스 열어주기;
    private OpenHelper opener = null;
    // 데이터베이스 이름
    private static String dbName = null;
    // 디비 데이터 핸들링
    private SQLiteDatabase db = null;

    /**
     * 이전 데이터 리스트 관련 변수
     */
    class YesterdayPassometerData {

        /**
         * Account key sent to the server for this queued day; totalWorkingRowDataOnServerSend
         * gives every entry of one run the same value.
         */
        public String dtNickIdx;
        /**
         * Day string exactly as read from reg_step_date, used both to look the row up again and,
         * with hyphens removed, as the regday request field.
         */
        public String reg_step_date;

        public YesterdayPassometerData(final String dtNickIdx, final String reg_step_date) {
            this.dtNickIdx = dtNickIdx;
            this.reg_step_date = reg_step_date;
        }

    }

    // 콜백 : 만보기 서버 전송
    public interface CallBackNextWorkingRowData {
        /**
         * Invoked once a day's row has been handled so the next one can start; the manager's own
         * implementation drains yesterdayPassometerDataQueue one entry per call.
         */
        public void NextWorkingRowData();
    }

    // 이전 만보기 데이터를 모아둔다.
    private Queue<YesterdayPassometerData> yesterdayPassometerDataQueue = new LinkedList<>();

    // 만보기 서버 전송 후
    private CallBackNextWorkingRowData mCallBackNextWorkingRowData = new CallBackNextWorkingRowData() {
        @Override
        public void NextWorkingRowData() {
            if( LogUtil.DEBUG ) LogUtil.d( TAG, "NextWorkingRowData::isEmpty = " + yesterdayPassometerDataQueue.isEmpty() );
            // An empty queue simply ends the chain; no completion signal is sent anywhere.
            if( ! yesterdayPassometerDataQueue.isEmpty() ) {
                YesterdayPassometerData workingRowData = yesterdayPassometerDataQueue.poll();
                // Passes no model and zero cash, so queued days trigger no cash calculation and
                // report no errors, and passes this same callback so that a successful send, or a
                // day with nothing new to send, polls the next entry. Because the next poll
                // happens inside the network response, requests are sent strictly one after
                // another, not in parallel.
                insertWorkingRowDataOnServerSend( workingRowData.dtNickIdx, workingRowData.reg_step_date, null, 0,  mCallBackNextWorkingRowData );
            }
        }
    };

    /**
     * 싱글톤 구현부
     *
     * @param context
     */
    public static DBPassometerManager getInstance(final Context context) {
        // Builds the instance on the first call only; later calls ignore their context argument
        // and return the object holding the first context.
        if( instance == null ) {
            instance = new DBPassometerManager( context );
        }

        return instance;
    }

    /**
     * 싱글톤
     *
     * @param context
     */
    private DBPassometerManager(final Context context) {
        // Keeps the context for building the helper, reading string resources and sending
        // broadcasts; nothing is opened until open() runs.
        this.context = context;
        LogUtil.i( "-------------------------------------------------" );
        LogUtil.i( "DBPassometerManager Create" );
        LogUtil.i( "-------------------------------------------------" );
        LogUtil.i( "context = " + context + ", TABLE_NAME = " + TABLE_NAME );
    }

    /**
     * 외부 저장소의 데이터베이스를 연다.
     */
    public void open() {
        LogUtil.i("db = " + db );

        // Returns at once when already open, which is what makes the repeated 'if (db == null)
        // open()' guards cheap. When external storage is not mounted, db stays null and the
        // caller's next db access throws inside its own try, where the error is logged.
        if ( db == null ) { // 디비생성

            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

                // The database file lives under HomeTraining/db2 on the external storage root
                // rather than in the app's own database folder.
                File appDir = new File( Environment.getExternalStorageDirectory(), "HomeTraining" );
                if (! appDir.exists() ) {
                    appDir.mkdir();
                }

                File dbDir = new File( appDir.getAbsoluteFile() + File.separator + "db2");
                if (! dbDir.exists() ) {
                    dbDir.mkdir();
                }

                LogUtil.i("appDir = " + appDir.getAbsolutePath());
                LogUtil.i("dbDir = " + dbDir.getAbsolutePath());

                // Because the helper is given a full path as its name, it opens this exact file.
                dbName = dbDir.getAbsolutePath() + File.separator + DB_FILE_NAME;
                LogUtil.i("dbName = " + dbName);
                opener = new OpenHelper(context, dbName, null, DB_VERSION);
                // The table is created here, not in OpenHelper.onCreate, whose body only logs;
                // CREATE TABLE IF NOT EXISTS makes repeating it on every fresh open harmless.
                db = opener.getWritableDatabase();
                // 만보기 테이블이 없으면 만든다.
                createWorkingTable();
            }
        }
    }

    /**
     * 데이터베이스를 디스크에서 열기 위한 헬퍼
     */
    private class OpenHelper extends SQLiteOpenHelper {
        /**
         * The factory argument is only logged; null is what reaches the superclass.
         */
        public OpenHelper(final Context context, final String name, final SQLiteDatabase.CursorFactory factory, int version) {
            super( context, name, null, version );
            LogUtil.i( "context = " + context + ", name = " + name + ", factory = " + factory + ", version = " + version );
        }

        /**
         * Only logs, so the schema comes solely from createWorkingTable after each open.
         */
        @Override
        public void onCreate( final SQLiteDatabase db ) {
            LogUtil.i( "db = " + db );
        }

        /**
         * Only logs, so changing DB_VERSION alters no table.
         */
        @Override
        public void onUpgrade( final SQLiteDatabase db, int oldVersion, int newVersion) {
            LogUtil.i( "db = " + db + ", oldVersion = " + oldVersion + ", newVersion = " + newVersion );
        }
    }

    /**
     * 데이터베이스를 닫는다.
     */
    public void close() {
        LogUtil.i( "-------------------------------------------------" );
        LogUtil.i( "DBPassometerManager Close" );
        LogUtil.i( "-------------------------------------------------" );

        try {
            if ( db != null ) {
                db.close();
            }

            if( opener != null ) {
                opener.close();
            }
            // Clearing both references lets the next guarded call rebuild the helper and reopen
            // the file; updateUserIdxOldToNew relies on this after it closes.
            db = null;
            opener = null;
        } catch (Throwable t) {
            LogUtil.e(t);
        }
    }

    // --------------------------------------------------------
    // 만보기 테이블을 만든다.
    // --------------------------------------------------------

    /**
     * 테이블을 새로 만드는 함수
     */
    private void createWorkingTable() {

        try {
            LogUtil.i("createTable : tableName = " + TABLE_NAME);
            // When called from open(), db has just been set, so this guard does not re-enter
            // open().
            if (db == null) open();

            StringBuilder createTableSb = new StringBuilder();
            // Columns are reg_account for the account key, reg_step for the phone count,
            // reg_upstep for the server-confirmed count and reg_step_date for the day string.
            // Nothing makes account plus date unique; only the lookup in insertWorkingRowData
            // keeps one row per day.
            createTableSb.append("CREATE TABLE IF NOT EXISTS '" + TABLE_NAME + "'");
            createTableSb.append(" (id integer primary key autoincrement,");
            // 아이디
            createTableSb.append(" reg_account TEXT NOT NULL,");
            // 폰에서 계산된 만보
            createTableSb.append(" reg_step INTEGER,");
            // 서버에서 계산된 만보( 등록 시에 사용. 확정 만보 갯수 )
            createTableSb.append(" reg_upstep INTEGER,");
            // 만보 등록 날짜
            createTableSb.append(" reg_step_date DATETIME NOT NULL);");

            LogUtil.i("createTable = " + createTableSb.toString());
            db.execSQL(createTableSb.toString());

        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }

    /**
     * 디비에 만보기 테이블을 지우는 함수
     */
    public void dropWorkingTable() {
        try {

            LogUtil.e("만보계 테이블 삭제 시작 ");
            if (db == null) open();

            db.beginTransaction();
            // db stays non-null afterwards, and open() only creates the table when db is null, so
            // this connection has no table until it is closed and reopened; queries before then
            // throw and are logged by their callers' catch blocks.
            db.execSQL( "DROP TABLE IF EXISTS '" + TABLE_NAME + "';");
            db.setTransactionSuccessful();
            db.endTransaction();

        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }

    /**
     * rawQuary 를 호출하기 위한 방법을 인위적으로 만들어둔 함수
     *
     * @param query 쿼리문
     * @return 조회 결과 커서, 실패 시 null
     */
    public Cursor getRowQueryData( final String query ) {
        Cursor _cs = null;

        try {
            // Always calls open(), which returns immediately when already open. Any error is
            // swallowed, so null means either unavailable storage or a failed query; a returned
            // cursor must be closed by the caller.
            open();
            _cs = db.rawQuery( query, null );
        } catch (Exception e) {
        }
        return _cs;
    }

    /**
     * 테이블 로우 데이터 생성
     */
    public void insertWorkingRowData(final DBPedometerRowObject rowOBJ) {

        /**
         * 디비 안에 열을 기록
         *  1. 일단 해당 날자의 열이 몇개가 있는지 체크
         *  2. 열이 없다면 만들고
         *  3. 열이 있다면 그대로 업데이트 한다.
         */

        try {

            // 1. 해당 날자의 레코드가 몇개인지 질의 실행
            String query =
                    "SELECT id" +
                    " FROM " + TABLE_NAME +
                    " WHERE reg_account = ? AND reg_step_date = ?;";
            // Both keys go through String.valueOf, so a null account or date is bound as the text
            // "null" rather than as SQL NULL.
            String[] args = new String[]{ String.valueOf( rowOBJ.getRegAccount() ), String.valueOf( rowOBJ.getRegStepDate() ) };

            if( db == null ) open();
            Cursor _cs = db.rawQuery(query, args);
            // Only the row count decides between insert and update; if several rows exist for the
            // day, the first one the cursor returns is the one updated.
            int _id = _cs.getCount();

            LogUtil.i( rowOBJ.getRegAccount() + "계정의 " + rowOBJ.getRegStepDate() + " 일 row 수 는 " + _cs.getCount() + "개");

            StringBuilder create = new StringBuilder();
            Object[] bindArgs = new Object[0];
            // 2. 열이 존재하지 않으면 열을 생성 한다.
            if( _id == 0 ) {
                create.append("INSERT INTO '" + TABLE_NAME + "'");
                create.append(" (reg_account, reg_step, reg_upstep, reg_step_date)");
                create.append(" VALUES(");
                create.append(" ?,");
                create.append(" " + rowOBJ.getRegStep() + ",");
                // Step counts are concatenated into the SQL text while account and date are bound.
                // On insert reg_upstep is stored as given, even -1; a negative value is read as 0
                // when sending, and reg_step <> reg_upstep makes such a row count as unsent.
                create.append(" " + rowOBJ.getRegUpStep() + ",");
                create.append(" ?);");
                // Matches the two ? placeholders in order; the update branch keeps the empty array
                // because its SQL has no placeholders.
                bindArgs = new Object[]{ args[0], args[1] };
            } else {
                // 3. 해당 열이 존재 하면 열의 데이터를 업데이트 한다.
                _cs.moveToFirst();
                int _idx = _cs.getInt(0);
                LogUtil.i( "id = " + _idx );

                create.append( "UPDATE '" + TABLE_NAME + "' SET" );
                // reg_step is always overwritten, but reg_upstep only when the object carries
                // something other than -1, so callers pass -1 to keep the confirmed count.
                // Example: regStep 5200 with regUpStep -1 yields "SET reg_step=5200 WHERE id=…",
                // leaving reg_upstep untouched.
                create.append(" reg_step=" + rowOBJ.getRegStep());
                // 업데이트 데이터가 아니면 업데이트 하지 않는다.
                if( rowOBJ.getRegUpStep() != -1 ) {
                    // 업데이트 된 만보기 데이터 설정
                    create.append(", reg_upstep=" + rowOBJ.getRegUpStep());
                }
                create.append(" WHERE id=" + _idx + ";");

            }
            // Closed before the write so no read cursor stays open during the transaction.
            _cs.close();

            LogUtil.i(create.toString());

            // endTransaction sits in finally, so a failing execSQL rolls back and its exception
            // falls through to the outer catch, where it is only logged.
            db.beginTransaction();
            try {
                db.execSQL(create.toString(), bindArgs);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

        } catch (Throwable e) {
            LogUtil.e( e );
        }

    }


    /***
     * 해당 날자의 만보기데이터 가져오는 함수
     * @param regStepDateStr 만보기 날자
     * @return 해당날자의 만보기 데이터
     */
    public int selectWorkingNumber( final String regStepDateStr ) {
        try {
            if( db == null ) open();
            // The account comes from the logged-in user data, not a parameter, so only the current
            // user's rows are read.
            String dtNickIdx = String.valueOf( App.getUserData().get_userData_Dt_NickIdx() );
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append( "SELECT reg_step" );
            stringBuilder.append( " FROM " + TABLE_NAME );
            stringBuilder.append( " WHERE reg_step_date=?" );
            stringBuilder.append( " AND reg_account =?" );
            stringBuilder.append( ";" );
            LogUtil.i( "selectWorkingNumber::sql = " + stringBuilder.toString() );
            // Bind order follows the WHERE clause: date first, then account.
            Cursor _cs = db.rawQuery( stringBuilder.toString(), new String[]{ String.valueOf( regStepDateStr ), dtNickIdx } );
            LogUtil.i( "selectWorkingNumber::cs.getCount() = " + _cs.getCount() );
            _cs.moveToFirst();
            int _id = 0;
            // Both a missing row and any error give 0, so callers cannot tell an empty day from a
            // failed read.
            if( _cs.getCount() > 0 ) {
                // With several rows for the day, the first row's reg_step is returned.
                _id = _cs.getInt( 0 );
            }
            _cs.close();
            return _id;
        } catch ( Throwable t ) {
            LogUtil.e( t );
        }
        return 0;
    }

    /**
     * 해당 날짜의 데이터가 있다면 삭제하는 함수
     *
     * @param regStepDateStr
     */
    public void deleteWorkingNumber( final String regStepDateStr ) {
        try {
            if( db == null ) open();
            String dtNickIdx = App.getUserData().get_userData_Dt_NickIdx();
            // Deletes every row of the current user for that date; the two values bind to the ?
            // placeholders in order.
            db.delete( TABLE_NAME, "reg_step_date=? AND reg_account =?", new String[]{ String.valueOf( regStepDateStr ), String.valueOf( dtNickIdx ) } );
        } catch ( Throwable t ) {
            LogUtil.e( t );
        }
    }

    /**
     * 두 날자 사이의 일 수 차이를 반환한다. 오류 시 -1 반환
     * @param beforeDateStr 이전 날자
     * @param afterDateStr 현재 날자
     * @return 일 수 차이
     */
    public int diffOfDate( final String beforeDateStr, final String afterDateStr ) {

        long diffDay = -1;
        try {
            // Expects yyyy-MM-dd. A parse failure leaves diffDay at -1, but a before date one day
            // later than the after date also gives -1, so -1 alone does not prove an error.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            Date beforeDate = formatter.parse( beforeDateStr );
            Date afterDate = formatter.parse( afterDateStr );

            long diff = afterDate.getTime() - beforeDate.getTime();
            // Integer division by 86,400,000 ms truncates toward zero. Example: dates two days
            // apart give 172,800,000 / 86,400,000 = 2.
            diffDay = diff / ( 24 * 60 * 60 * 1000 );

        } catch (Exception e) {
            LogUtil.e(e);
        }

        return (int) diffDay;
    }

    /**
     * 만보기 업데이트 전 서버 : 확정 만보기 데이터 가져오기
     *
     * @param dtNickIdx 유저 아이디
     */
    public void totalWorkingRowDataOnServerSend( final String dtNickIdx ) {

        try {
            // 1. 업데이트 되지 않은 열을 가져온다.
            if (db == null) open();
            // Picks every day where the phone count and confirmed count differ, oldest first, so
            // days sync in date order. Rows with reg_upstep NULL are skipped, because comparing
            // with NULL is never true.
            String query = "SELECT reg_step_date" +
                    " FROM " + TABLE_NAME +
                    " WHERE reg_account = ?" +
                    "  AND reg_step <> reg_upstep" +
                    " ORDER BY reg_step_date ASC; ";

            if( LogUtil.DEBUG ) LogUtil.d( TAG, "totalWorkingRowDataOnServerSend::sql = " + query );
            Cursor _cs = db.rawQuery(query, new String[]{ String.valueOf( dtNickIdx ) });
            if( LogUtil.DEBUG ) LogUtil.d( TAG, "totalWorkingRowDataOnServerSend::cs.getCount() = " + _cs.getCount() );
            _cs.moveToFirst();
            if( yesterdayPassometerDataQueue != null ) {
                yesterdayPassometerDataQueue = null;
            }

            // A fresh queue drops anything left from an earlier chain that stopped, so each call
            // restarts from what the table holds now.
            yesterdayPassometerDataQueue = new LinkedList<>();
            while (!_cs.isAfterLast()) {
                YesterdayPassometerData yesterdayPassometerData = new YesterdayPassometerData(
                        dtNickIdx, _cs.getString(_cs.getColumnIndex("reg_step_date"))
                );
                yesterdayPassometerDataQueue.offer(yesterdayPassometerData);
                _cs.moveToNext();
            }
            // After the cursor is closed the chain starts by polling the first date; later dates
            // are polled from the send's success path or its nothing-to-send branch.
            _cs.close();

            // 큐에서 다음 데이터를 가져와서 만보기 서버 동기화를 실행한다.
            mCallBackNextWorkingRowData.NextWorkingRowData();
        } catch (Throwable t) {
            LogUtil.e(t);
        }

    }

    /**
     * 만보기 업데이트 : 서버 전송
     *
     * @param dtNickIdx
     * @param finalDate
     */
    public void insertWorkingRowDataOnServerSend(
            final String dtNickIdx,
            final String finalDate,
            final DT2HomeActivityModel homeActivityPresenter,
            final int passometerCash,
            final CallBackNextWorkingRowData callBackNextWorkingRowData
    ) {

        try {
            // 1. 해당 날자의 레코드 질의 실행
            if( db == null ) open();
            // The account is matched against both dtNickIdx and the logged-in user, so a row is
            // found only when the two agree; ORDER BY with LIMIT 1 keeps at most one row.
            String query =
                    "SELECT id, reg_step, reg_upstep" +
                            " FROM " + TABLE_NAME +
                            " WHERE reg_account = ? AND reg_step_date = ?" +
                            " AND reg_account =?" +
                            " ORDER BY reg_step_date DESC LIMIT 1;";
            String[] args = new String[]{
                    String.valueOf( dtNickIdx ),
                    String.valueOf( finalDate ),
                    String.valueOf( App.getUserData().get_userData_Dt_NickIdx() )
            };

            if( LogUtil.DEBUG ) LogUtil.d( TAG, "insertWorkingRowDataOnServerSend::sql = " + query );
            // 단순 조회성 질문 사용
            Cursor _cs = db.rawQuery(query, args);
            _cs.moveToFirst();

            int _id = 0;
            int nowStep = 0; // 현재 폰에서
            int upStep = 0; // 현재 서버에서 확정해서 보내준 만보
            // With no matching row, _id, nowStep and upStep stay 0, walkValue becomes 0 and
            // nothing is sent.
            if( _cs.getCount() > 0 ) {
                _id = _cs.getInt(_cs.getColumnIndex("id"));
                nowStep = _cs.getInt( _cs.getColumnIndex("reg_step") );
                upStep = _cs.getInt( _cs.getColumnIndex("reg_upstep") );
                // 음수인 경우 0으로 처리
                if( upStep < 0 ) upStep = 0;
            }
            _cs.close();

            if( LogUtil.DEBUG ) LogUtil.d( TAG, "insertWorkingRowDataOnServerSend::" + finalDate + "::now local step : " + nowStep );
            if( LogUtil.DEBUG ) LogUtil.d( TAG, "insertWorkingRowDataOnServerSend::" + finalDate + "::now server upStep : " + upStep );
            // 폰내의 만보 데이터가 증가하지 않은 경우 서버측에 전송 하지 않도록 한다.
            int walkValue = nowStep  - upStep;

            // Only the increase since the last confirmation is sent. Example: reg_step 7300 and
            // reg_upstep 5000 send walk=2300; a stored -1 is read as 0, so the full 7300 goes out.
            if( walkValue > 0 ) {

                String adId = null;
                try {
                    // If the advertising ID cannot be read or encoded, adid stays null and is
                    // still put into the request map.
                    adId = URLEncoder.encode( App.getAdvertisingID(), "utf-8");
                } catch ( Exception e ) {
                    if( BuildConfig.LOGING ) {
                        e.printStackTrace();
                    }
                }

                // The endpoint path comes from a string resource and is passed to the generic
                // field-map request.
                String walkStr = context.getString( R.string.api_pedometer_server_send );
                Map<String, Object> requestData = new HashMap<String, Object>();
                requestData.put( "dt_nick_idx", dtNickIdx );
                requestData.put( "user_type", App.getUserData().get_userData_Dt2_User_Type() );
                requestData.put( "walk", walkValue );
                // The server receives the day without hyphens, while the table keeps the
                // hyphenated form.
                requestData.put( "regday", finalDate.replace( "-", "" ) );
                requestData.put( "os_name", "A" );
                requestData.put( "adid", adId );

                LogUtil.i( "insertWorkingRowDataOnServerSend::params : " + requestData.toString() );

                // Copied into finals so the response callback can use them; they describe the row
                // as it was when the request was built.
                final int finalId = _id;
                final int finalStep = nowStep;

                APIInterface apiInterface = RetrofitCreator.createRetrofit().create( APIInterface.class );
                Call<Object> call = apiInterface.requestFieldMap( walkStr, requestData );
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(Call<Object> call, Response<Object> response) {

                        if( BuildConfig.LOGING )
                            LogUtil.d( TAG, "insertWorkingRowDataOnServerSend::onResponse::url = " + response.raw().request().url() );

                        if( BuildConfig.LOGING )
                            LogUtil.d( TAG, "insertWorkingRowDataOnServerSend::onResponse::code = " + response.code() );

                        JSONObject jsonResopnseData = null;

                        try {

                            // The body is turned back into JSON text with Gson and parsed as a
                            // JSONObject; a null body becomes "null", which fails to parse and
                            // ends in the JSONException branch.
                            String jsonString = new Gson().toJson( response.body() );
                            jsonResopnseData = new JSONObject( jsonString );
                            if( response.code() == 200 ) {

                                if( jsonResopnseData.getString( "RESULT" ).equalsIgnoreCase( "Y" ) ) {

                                    jsonResopnseData.getString( "MSG" );
                                    // Server's confirmed total for the day, not a difference.
                                    int serverStepNum = jsonResopnseData.getInt( "NOW_STEP_NUM" );
                                    // 폰에서 발생된 만보기 === 서버에서 들어온 만보기
                                    int insertStepNum = finalStep;
                                    // 폰에서 발생한 걸음수가 서버로부터 받은 걸음 수보다 낮은 경우

                                    if( LogUtil.DEBUG ) LogUtil.d( TAG, "insertWorkingRowDataOnServerSend::serverStepNum = " + serverStepNum );
                                    if( LogUtil.DEBUG ) LogUtil.d( TAG, "insertWorkingRowDataOnServerSend::finalStep = " + finalStep );
                                    // When the server confirms more than the phone sent from, the
                                    // local count is raised by that gap. The current stored value
                                    // is used because more steps may have been recorded while the
                                    // request was in flight. Example: finalStep 7300, server 7500,
                                    // row now at 7400 gives 7400 - 7300 + 7500 = 7600.
                                    if( finalStep < serverStepNum ) {

                                        // 해당 날짜에 해당하는 로컬 만보기 걸음수 가지고 온다.
                                        int totalStepNum = DBPassometerManager.getInstance( context ).selectWorkingNumber( finalDate );
                                        // 로컬 만보기 - fininalstep + 서버식 만보기
                                        insertStepNum = totalStepNum - finalStep + serverStepNum;

                                    }

                                    if( LogUtil.DEBUG ) LogUtil.d( TAG, "insertWorkingRowDataOnServerSend::insertStepNum = " + insertStepNum );

                                    StringBuilder create = new StringBuilder();
                                    create.append("UPDATE " + TABLE_NAME + " SET");
                                    // reg_upstep always takes the server figure, while reg_step
                                    // changes only in the raise case. If the server figure is
                                    // below finalStep, reg_step stays higher, so the row is picked
                                    // again by the next totalWorkingRowDataOnServerSend.
                                    create.append(" reg_upstep=" + serverStepNum);
                                    if( finalStep < serverStepNum ) {
                                        create.append(", reg_step=" + insertStepNum);
                                    }
                                    create.append(" WHERE id=" + finalId + ";");

                                    if( LogUtil.DEBUG ) LogUtil.d(TAG, "insertWorkingRowDataOnServerSend:: " + create.toString());

                                    if( db == null ) open();
                                    db.beginTransaction();
                                    db.execSQL(create.toString());
                                    db.setTransactionSuccessful();
                                    db.endTransaction();

                                    if( BuildConfig.LOGING ) LogUtil.d( "insertWorkingRowDataOnServerSend::finalDate::" + finalDate + "//" + DateUtil.getDateHyphen() );
                                    // Only today's row touches the live counter: PassometerService
                                    // gets the gap added, and a broadcast carries the new total
                                    // under BROADCAST_PASSOMETER_SETP_KEY.
                                    if( finalDate.equalsIgnoreCase( DateUtil.getDateHyphen() ) ) {
                                        if( BuildConfig.LOGING ) LogUtil.d( "insertWorkingRowDataOnServerSend::브로드캐스트 샌드::BROADCAST_PASSOMETER_SETP_KEY::" + insertStepNum );
                                        if( finalStep < serverStepNum ) PassometerService.addWorkStep( serverStepNum - finalStep );
                                        Intent intent = new Intent("team.dev.zz.com.zzyangtest1.service.PassometerService");
                                        intent.putExtra( "BROADCAST_PASSOMETER_SETP_KEY", insertStepNum );
                                        context.sendBroadcast(intent);
                                    }

                                    // ::::::::::::::::::::::::::::::::::::::
                                    // 만보걸음 전달 후 레벨업에 대한 처리
                                    // ::::::::::::::::::::::::::::::::::::::
                                    if( jsonResopnseData.has( "LEVELUP" ) ) {

                                        JSONObject level_up = jsonResopnseData.getJSONObject( "LEVELUP" );

                                        // A level-up broadcast goes out only when LEVELUP contains
                                        // NICKNAME; levelUP is fixed at 1.
                                        if( level_up.has( "NICKNAME" ) ) {

                                            int levelUP = 1;

                                            LevelUpData levelUpData = new LevelUpData( levelUP, level_up );

                                            Intent intentLevelUP = new Intent( "LEVELUP_PASSOMETER" );
                                            intentLevelUP.putExtra( "LEVELUP_DATA", levelUpData );
                                            context.sendBroadcast( intentLevelUP );

                                        }
                                    }
                                    // ::::::::::::::::::::::::::::::::::::::
                                    // 레벨 업에 대한 전송 종료
                                    // ::::::::::::::::::::::::::::::::::::::

                                    if( LogUtil.DEBUG ) LogUtil.d( TAG, "insertWorkingRowDataOnServerSend::homeActivityModel = " + homeActivityPresenter );

                                    // Cash is calculated only after a confirmed send, by the model
                                    // given here.
                                    if( homeActivityPresenter != null ) {
                                        // 만보기 서버 전송에 따른 캐시 계산 함수 호출
                                        // 해당 부분은 모델에서 처리한다.
                                        homeActivityPresenter.requestCalculateCash( passometerCash );
                                    }

                                    // Reached only on success. Every failure branch below skips
                                    // the callback, so the chain stops at the first failed day and
                                    // the rest stay queued until totalWorkingRowDataOnServerSend
                                    // rebuilds the queue.
                                    if( callBackNextWorkingRowData != null ) {
                                        // CallBack 함수로서 다음 로우 데이터를 가져오도록 조치한다.
                                        if( callBackNextWorkingRowData != null ) callBackNextWorkingRowData.NextWorkingRowData();
                                    }

                                } else {

                                    // 모델에 에러 값을 전달한다.
                                    jsonResopnseData.getString( "MSG" );
                                    // A RESULT other than Y is reported with the same
                                    // errorProcess(0, 0, null) as transport and parse failures.
                                    if( homeActivityPresenter != null ) {
                                        homeActivityPresenter.errorProcess(0, 0, null);
                                    }
                                }
                            } else {

                                if( homeActivityPresenter != null ) {
                                    homeActivityPresenter.errorProcess(0, 0, null);
                                }

                            }
                        } catch( JSONException je ) {
                            if( BuildConfig.LOGING ) {
                                LogUtil.e( je );
                            }

                            if( homeActivityPresenter != null ) {
                                homeActivityPresenter.errorProcess(0, 0, null);
                            }

                        }

                    }

                    @Override
                    public void onFailure(Call<Object> call, Throwable t) {
                        // Network failure leaves the row untouched, so the same difference is sent
                        // on a later run.
                        call.cancel();
                        if( BuildConfig.LOGING )
                            LogUtil.d( TAG, "requestXXXX::onFailure::" + call.toString() );
                        if( homeActivityPresenter != null ) {
                            homeActivityPresenter.errorProcess(0, 0, null);
                        }
                    }
                });

            } else {

                LogUtil.i( "insertWorkingRowDataOnServerSend::homeActivityModel = " + homeActivityPresenter );
                // With nothing to send, the cash calculation still runs and the chain advances
                // immediately, without waiting on the network.
                if( homeActivityPresenter != null ) {
                    // 만보기 서버 전송에 따른 캐시 계산 함수 호출
                    // 해당 부분은 모델에서 처리한다.
                    homeActivityPresenter.requestCalculateCash( passometerCash );
                }


                if( callBackNextWorkingRowData != null ) callBackNextWorkingRowData.NextWorkingRowData();

            }


        } catch( Throwable t ) {
            // 디비 오류처리 부분
            LogUtil.e( t );
        }
    }


    /**
     * 만보기 계정 변경시 기존 데이터변경해주는부분
     * @param oldUserId
     * @param newUserId
     */
    public boolean updateUserIdxOldToNew( final String oldUserId, final String newUserId ){

        try{
            // 1. 데이터 베이스를 오픈한다.
            if( db == null ) open();

            // 2. 쿼리를 만들어서 전송한다.
            StringBuilder create = new StringBuilder();
            // Moves every row of the old account to the new one, keeping dates and counts.
            create.append("UPDATE " + TABLE_NAME + " SET");
            create.append(" reg_account=? ");
            create.append(" WHERE reg_account=?;");

            if( LogUtil.DEBUG ) LogUtil.d(TAG, "updateUserIdxOldToNew:: " + create.toString());

            db.beginTransaction();
            // Bind order follows the SQL: new account for SET, old account for WHERE.
            db.execSQL(create.toString(), new Object[]{ String.valueOf( newUserId ), String.valueOf( oldUserId ) });
            db.setTransactionSuccessful();
            db.endTransaction();

        }catch ( Exception e ) {
            LogUtil.e( e );
            return false;
        } finally {
            // The database is closed on every path, so the next guarded call reopens it; true
            // means no exception was thrown, not that any row matched.
            close();
        }

        return true;
    }


    public void printLogAllRow( final String strQuery ) {
    }

}
