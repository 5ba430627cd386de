/*
 * Keeps exercise lists and workout progress in a SQLite file on external storage, in four tables:
 * recent exercises, saved exercises, per-round counters and time intervals. Public methods
 * delegate to private uncomm* wrappers. Each wrapper opens the database, runs one or more comm*
 * query builders (usually inside a transaction) and closes the database again in finally. Most
 * per-user queries bind the static user_idx, which getInstance refreshes on every call, so
 * getInstance must run before data calls whenever the signed-in user changes. A second helper
 * opens a restore file whose path getInstanceRestoreDB stores, and the copyAllDataInRestore*
 * methods copy its rows into the main file.
 */
package com.zz.dev.team.db.dt1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.DT2RecentNMyExerciseData;
import com.zz.dev.team.data.dt1.RecentNMyExerciseData;
import com.zz.dev.team.util.LogUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One shared instance serves the whole process. Every instance method reaches the database through
 * the appDb handle, and the public entry points open and close that handle themselves, so no
 * handle stays open between calls.
 */
public class AppDBExerciseInfo {
    private static final String TAG = AppDBExerciseInfo.class.getSimpleName();

    /**
     * Taken from whichever of getInstance or getInstanceRestoreDB creates the instance first. The
     * context passed in later calls is ignored, because the instance is built only while the
     * static field is null.
     */
    private Context context = null;
    /**
     * Both the helper and the database handle are rebuilt by open() whenever isOpen() reports
     * false. close() releases them again, so the comm* helpers may only run between an open() and
     * a close().
     */
    private DatabaseHelper appDbHelper;
    private SQLiteDatabase appDb;

    private static AppDBExerciseInfo instance = null;

    /**
     * The leading dot gives the file the name ".exercise_info.db". The same name is used by
     * getDBFilePath and by the DatabaseHelper constructor.
     */
    public static final String DATABASE_NAME = "." + "exercise_info" + ".db";
    /**
     * Raising this number makes DatabaseHelper.onUpgrade run on the next open, and that drops and
     * recreates all four tables, so every stored row is lost.
     */
    private static final int DATABASE_VERSION = 1;

    // 공통 - COLUMN
    private static final String COLUMN_DBIDX = "dbidx";
    /**
     * Column temp1 holds the owning user's idx in all four tables. Almost every query filters on
     * it with the static user_idx. An empty string or NULL marks rows with no user, which the
     * guest and migration methods look for.
     */
    private static final String COLUMN_STR_USER_IDX = "temp1";
    /**
     * Same physical column name as COLUMN_STR_WITH_YN, COLUMN_STR_TOTAL_RUNNING and
     * COLUMN_STR_READY_TIME_INTERVAL. Which meaning applies depends only on the table being
     * queried.
     */
    private static final String COLUMN_TEMP2 = "temp2";

    // 최근목록 - CREATE
    private static final String TABLE_RECENT = "Recent";
    private static final String COLUMN_INT_EIDX = "eidx";
    private static final String COLUMN_INT_PIDX = "pidx";
    private static final String COLUMN_STR_NAME = "name";
    private static final String COLUMN_STR_NAME_ENG = "name_eng";
    private static final String COLUMN_STR_IMG_URL = "img_url";
    private static final String COLUMN_INT_CHALLENGE_COUNT = "challengeCount";
    /**
     * temp2 means the with-flag in Recent and MyExercise, the running-total text in the round
     * table and the ready-time interval in TimeInterval. Renaming one constant's value would move
     * all of these meanings at once.
     */
    private static final String COLUMN_STR_WITH_YN = "temp2";
    /**
     * temp3 is the registration date in Recent and the round table, and the order value
     * (COLUMN_STR_ORDER_VALUE) in MyExercise and TimeInterval.
     */
    private static final String COLUMN_STR_REG_DATE = "temp3";

    private static final String COLUMN_INT_MIDX = "midx";
    /**
     * No unique constraint covers eidx or pidx. Keeping one row per exercise per user is left to
     * uncommInsertExserciseData, which checks for an existing row before inserting.
     */
    private static final String CREATE_TABLE_RECENT =
            "create table " + TABLE_RECENT + " ("
            + COLUMN_DBIDX + " integer primary key autoincrement, "

            + COLUMN_INT_MIDX + " integer default 0, "
            + COLUMN_INT_EIDX + " integer default 0, "
            + COLUMN_INT_PIDX + " integer default 0, "
            + COLUMN_STR_NAME + " text default '', "
            + COLUMN_STR_NAME_ENG + " text default '', "
            + COLUMN_STR_IMG_URL + " text default '', "
            + COLUMN_INT_CHALLENGE_COUNT + " integer default 0, "
            + COLUMN_STR_USER_IDX + " text default '', "
            + COLUMN_STR_WITH_YN + " text default '', "
            + COLUMN_STR_REG_DATE + " text default '' "

            + "); ";


    // 나의운동 - COLUMN
    private static final String TABLE_MYEXERCISE = "MyExercise";
    /**
     * Holds the round number: commInsert for rounds writes get_roundNum() here, and
     * commSelectRoundData reads it back through set_roundNum.
     */
    private static final String COLUMN_INT_CHALLENGE = "challenge";
    /**
     * Sort selectors for the list form of commSelect. A value that matches none of the three adds
     * no ORDER BY clause, and SQLite then returns rows in no promised order.
     */
    private static final int ORDER_BY_NAME = 0;
    private static final int ORDER_BY_SEQ = 1;
    private static final int ORDER_BY_ORDER_VALUE = 2;
    /**
     * The order value is stored as text. commSelect therefore casts it to INTEGER when sorting, so
     * '10' comes after '9' instead of before it as in plain text order.
     */
    private static final String COLUMN_STR_ORDER_VALUE = "temp3";
    /**
     * Row cap per user for Recent and MyExercise, checked in uncommInsertExserciseData before each
     * new insert.
     */
    private static final int MAX_LIMIT = 100;

    /**
     * Same columns as Recent except that temp3 stores the order value instead of a registration
     * date.
     */
    private static final String CREATE_TABLE_MYEXERCISE =
            "create table " + TABLE_MYEXERCISE + " ("
                    + COLUMN_DBIDX + " integer primary key autoincrement, "

                    + COLUMN_INT_MIDX + " integer default 0, "
                    + COLUMN_INT_EIDX + " integer default 0, "
                    + COLUMN_INT_PIDX + " integer default 0, "
                    + COLUMN_STR_NAME + " text default '', "
                    + COLUMN_STR_NAME_ENG + " text default '', "
                    + COLUMN_STR_IMG_URL + " text default '', "
                    + COLUMN_INT_CHALLENGE_COUNT + " integer default 0, "
                    + COLUMN_STR_USER_IDX + " text default '', "
                    + COLUMN_STR_WITH_YN + " text default '', "
                    + COLUMN_STR_ORDER_VALUE + " text default '' "

                    + "); ";


    // 라운드운동 - CREATE
    private static final String TABLE_ROUND_EXERCISE_CURRENTCOUNT = "RoundExerciseCurrentCount";
    /**
     * Position within a group of exercises. commSelectRoundData takes the highest Pos when it
     * looks a group up by pidx.
     */
    private static final String COLUMN_INT_POS = "Pos";
    private static final String COLUMN_INT_ETYPE = "etype";
    private static final String COLUMN_INT_TARGETCOUNT = "targetCount";
    private static final String COLUMN_INT_CURRENTCOUNT = "currentCount";
    private static final String COLUMN_STR_TOTAL_RUNNING = "temp2";
    /**
     * One row per exercise and round per user, holding target and current counts, the running
     * total text and a registration date used for expiry in getDT2RoundExerciseCurrentCount.
     */
    public static final String CREATE_TABLE_ROUND_EXERCISE_CURRENTCOUNT =
            "create table " + TABLE_ROUND_EXERCISE_CURRENTCOUNT + " ("
            + COLUMN_DBIDX + " integer primary key autoincrement, "

            + COLUMN_INT_MIDX + " integer default 0, "
            + COLUMN_INT_EIDX + " integer default 0, "
            + COLUMN_INT_PIDX + " integer default 0, "
            + COLUMN_INT_POS + " integer default 0, "
            + COLUMN_INT_CHALLENGE + " integer default 0, "
            + COLUMN_INT_ETYPE + " integer default 0, "
            + COLUMN_INT_TARGETCOUNT + " integer default 0, "
            + COLUMN_INT_CURRENTCOUNT + " integer default 0, "
            + COLUMN_STR_USER_IDX + " text default '', "
            + COLUMN_STR_TOTAL_RUNNING + " text default '', "
            + COLUMN_STR_REG_DATE + " text default '' "
            + "); ";

    // 라운드운동 - 타임인터벌 CREATE
    private static final String TABLE_TIME_INTERVAL = "TimeInterval";
    /**
     * temp2 of this table holds the ready-time interval and time_interval holds the exercise time.
     * Each is written separately, so one can be set while the other keeps its '' default.
     */
    private static final String COLUMN_STR_TIME_INTERVAL = "time_interval";
    private static final String COLUMN_STR_READY_TIME_INTERVAL = "temp2";
    public static final String CREATE_TABLE_TABLE_TIME_INTERVAL =
            "create table " + TABLE_TIME_INTERVAL + " ("
                    + COLUMN_DBIDX + " integer primary key autoincrement, "

                    + COLUMN_INT_EIDX + " integer default 0, "
                    + COLUMN_STR_TIME_INTERVAL + " text default '', "
                    + COLUMN_STR_USER_IDX + " text default '', "
                    + COLUMN_STR_READY_TIME_INTERVAL + " text default '', "
                    + COLUMN_STR_ORDER_VALUE + " text default '' "

                    + "); ";




    /**
     * Second helper and handle, used only by the restore copy methods. The restore database is
     * opened and closed independently of the main database.
     */
    private DatabaseHelperRestore appDBHelperRestore;
    private SQLiteDatabase appDBRestore;
    /**
     * Read by the DatabaseHelperRestore constructor, so getInstanceRestoreDB must set it before
     * any copyAllDataInRestore* call. With the initial "" value the helper is given an empty path.
     */
    private static String restoreDBFilePath = "";

    /**
     * Static, so it is shared by every caller. It is bound as the ? parameter in the per-user
     * queries and written into temp1 by every insert.
     */
    private static String user_idx = "";

    /**
     * 생성자...
     *
     * @param context
     */
    private AppDBExerciseInfo(Context context) {
        // Only stores the context. No database is touched until a data method calls open().
        this.context = context;
    }

    /**
     * SD카드 DB File Path 구하기...
     *
     * @param context
     * @return
     */
    public static String getDBFilePath(Context context) {
        // Builds the same path that DatabaseHelper passes to SQLiteOpenHelper, as external storage
        // root / app folder name / db / DATABASE_NAME. Both places must change together, or
        // callers of this method will look at a different file than the one being written.
        String dbFolderPathName = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_folder_name) + File.separator + "db";
        String dbFilePathName = dbFolderPathName + File.separator + DATABASE_NAME;
        return dbFilePathName;
    }

    /**
     * Instance를 가져오고 현재 사용자 idx를 설정한다...
     *
     * @param context
     * @return
     */
    public static AppDBExerciseInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppDBExerciseInfo(context);
        }

        // Refreshed on every call, even when the instance already exists. Code holding an older
        // reference will therefore query the new user's rows once someone calls getInstance again.
        user_idx = App.getUserData().get_userData_Dt_NickIdx();

        return instance;
    }

    /**
     * DB 열기... table 이 존재하지 않으면 생성....
     *
     * @throws SQLException
     */
    private void open() throws SQLException {
        // 존재하는 DB열기..

        if(isOpen() == false ) {
            // getWritableDatabase creates the file and calls onCreate the first time, or onUpgrade
            // when DATABASE_VERSION is higher than the stored version, before returning the
            // handle.
            appDbHelper = new DatabaseHelper(context);
            appDb = appDbHelper.getWritableDatabase();
        }
    }

    /**
     * DB close 하기...
     */
    private void close() {
        // Closing the helper releases the database it opened. The explicit appDb.close() after it
        // covers a handle that is still referenced here.
        if(null != appDbHelper)
            appDbHelper.close();

        if(null != appDb)
            appDb.close();
    }

    /**
     * DB Object가 생성이 정상적으로 되었는지 여부 확인....
     *
     * @return
     */
    private boolean isOpen() {
        // Both objects must exist and the handle must still be open. After close() the fields stay
        // non-null but isOpen() on the handle turns false, so open() builds a fresh pair.
        if (appDbHelper == null)
            return false;
        if (appDb == null)
            return false;
        return appDb.isOpen();
    }

    /**
     * Ends the current transaction in a finally block, only when the database is open and inside
     * one: open() or beginTransaction() may have failed before.
     */
    private void endTransactionIfOpen() {
        // endTransaction commits when setTransactionSuccessful was called earlier in the same
        // transaction and rolls back otherwise. That is why each wrapper calls this before
        // close(), inside finally.
        if (isOpen() && appDb.inTransaction())
            appDb.endTransaction();
    }








    /**
     * 최근  - Select One
     */
    private RecentNMyExerciseData commSelect(String tableName, int idx, int pidx) {
        // When no row matches, this returns a freshly constructed object with no fields set, not
        // null. Callers cannot tell "not found" from "found" by a null check here.
        RecentNMyExerciseData result = new RecentNMyExerciseData();
        // 최근와 나의의 테이블 동일하게 처리.

        // 쿼리 만들기 -----------------------------------
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * ");
        sql.append(" FROM " + tableName);
        // Both ids are matched exactly. Rows written by commInsert for a nonzero pidx keep eidx at
        // its default 0, so such rows are found only when the caller passes eidx 0.
        sql.append(" WHERE " + COLUMN_INT_EIDX + " = " + idx + " ");
        sql.append(" AND " + COLUMN_INT_PIDX + " = " + pidx + " ");
        // Ids are concatenated straight into the SQL because they are ints. The user idx is a
        // string and is bound as a parameter instead.
        sql.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append(" ; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "commSelect::sql = " + sql.toString());
        }

        // 쿼리 실행 -------------------------------------
        Cursor c = null;

        c = appDb.rawQuery(sql.toString(), new String[]{user_idx});

        // Only the first matching row is read. If duplicates exist, the row that SQLite happens to
        // return first wins.
        if (c.getCount() > 0) {

            c.moveToFirst();

            result.set_dbidx(c.getInt(c.getColumnIndex(COLUMN_DBIDX))); // Int
            result.set_midx(c.getInt(c.getColumnIndex(COLUMN_INT_MIDX))); // Int
            result.set_eidx(c.getInt(c.getColumnIndex(COLUMN_INT_EIDX))); // Int
            result.set_pidx(c.getInt(c.getColumnIndex(COLUMN_INT_PIDX))); // Int
            result.set_name(c.getString(c.getColumnIndex(COLUMN_STR_NAME))); // String
            result.set_name_eng(c.getString(c.getColumnIndex(COLUMN_STR_NAME_ENG))); // String
            result.set_img_url(c.getString(c.getColumnIndex(COLUMN_STR_IMG_URL))); // String
            // The challengeCount column feeds the object's complete count; the same mapping is
            // used in the list query and in commInsert.
            result.set_complete_count(c.getInt(c.getColumnIndex(COLUMN_INT_CHALLENGE_COUNT))); // Int
            result.setWith_yn(c.getString(c.getColumnIndex(COLUMN_STR_WITH_YN))); // String
        }
        c.close();

        return result;
    }

    /**
     * 최근  - select many (list)
     */
    private ArrayList<RecentNMyExerciseData> commSelect(String tableName, int sortType) {
        // Returns an empty list, never null, when the user has no rows. The null return comes only
        // from the wrapper after an exception.
        ArrayList<RecentNMyExerciseData> list = new ArrayList<RecentNMyExerciseData>();

        // 쿼리 만들기 -----------------------------------
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * ");
        sql.append(" FROM " + tableName);
        sql.append(" WHERE ");
        sql.append("  " + COLUMN_STR_USER_IDX + " = ? ");
        if(sortType == ORDER_BY_NAME) {
            // 이름순.
            sql.append(" ORDER BY name ASC ");
        } else if(ORDER_BY_SEQ == sortType) {
            // 순차.
            sql.append(" ORDER BY dbidx DESC ");
        } else if(ORDER_BY_ORDER_VALUE == sortType) {
            // 순서값.
            sql.append(" ORDER BY CAST( " + COLUMN_STR_ORDER_VALUE + " AS INTEGER )  ASC ");
            // SQLite casts non-numeric text, including the '' default, to 0, so rows never given
            // an order value sort first. For example, values '', '10' and '2' sort as 0, 2, 10,
            // and ties fall back to the newest dbidx first.
            sql.append("  , " + COLUMN_DBIDX + " DESC ");
        }
        sql.append(" ; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "Array<>commSelect::sql = " + sql.toString());
        }

        // 쿼리 실행 -------------------------------------
        Cursor c = null;

        c = appDb.rawQuery(sql.toString(), new String[]{user_idx});

        // Rows are read with moveToNext starting from before the first row, so each row is visited
        // once.
        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                RecentNMyExerciseData data = new RecentNMyExerciseData();
                data.set_dbidx(c.getInt(c.getColumnIndex(COLUMN_DBIDX))); // Int
                data.set_midx(c.getInt(c.getColumnIndex(COLUMN_INT_MIDX))); // Int
                data.set_eidx(c.getInt(c.getColumnIndex(COLUMN_INT_EIDX))); // Int
                data.set_pidx(c.getInt(c.getColumnIndex(COLUMN_INT_PIDX))); // Int
                data.set_name(c.getString(c.getColumnIndex(COLUMN_STR_NAME))); // String
                data.set_name_eng(c.getString(c.getColumnIndex(COLUMN_STR_NAME_ENG))); // String
                data.set_img_url(c.getString(c.getColumnIndex(COLUMN_STR_IMG_URL))); // String
                data.set_complete_count(c.getInt(c.getColumnIndex(COLUMN_INT_CHALLENGE_COUNT))); // Int
                data.setWith_yn(c.getString(c.getColumnIndex(COLUMN_STR_WITH_YN))); // String

                list.add(data);
            }
        }
        c.close();

        return list;
    }

    /**
     * 제일 첫번째에 있는 하나만 select 한다.
     * @param eidx
     * @param pidx
     * @param roundNum
     * @return
     */
    private RecentNMyExerciseData commSelectRoundData(int eidx, int pidx, int roundNum) {
        // Returns an empty object, not null, when no round row matches.
        RecentNMyExerciseData result = new RecentNMyExerciseData();

        // 쿼리 만들기 -----------------------------------
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * ");
        sql.append(" FROM " + TABLE_ROUND_EXERCISE_CURRENTCOUNT);
        sql.append(" WHERE ");
        // With pidx 0 the row is found by eidx plus pidx 0. With a nonzero pidx eidx is ignored,
        // so any exercise in that pidx group can match.
        if(pidx == 0) {
            // eidx 처리.
            sql.append(COLUMN_INT_EIDX + " = " + eidx + " AND ");
        }
        sql.append(COLUMN_INT_PIDX + " = " + pidx + " ");
        sql.append(" AND " + COLUMN_INT_CHALLENGE + " = " + roundNum + " ");
        sql.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");

        // Example: pidx 7, round 2, with rows at Pos 0, 1 and 2: only the Pos 2 row comes back.
        // With pidx 0 there is no LIMIT and only the first returned row is read.
        if(pidx > 0) {
            // 트리콤보인경우 제일 나중거 하나만!
            sql.append(" ORDER BY " + COLUMN_INT_POS + " DESC ");
            sql.append(" LIMIT 1 ");
        }
        sql.append(" ; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "commSelectRoundData::sql = " + sql.toString());
        }

        // 쿼리 실행 -------------------------------------
        Cursor c = null;

        c = appDb.rawQuery(sql.toString(), new String[]{user_idx});

        if (c.getCount() > 0) {

            c.moveToFirst();

            result.set_dbidx(c.getInt(c.getColumnIndex(COLUMN_DBIDX))); // Int
            result.set_midx(c.getInt(c.getColumnIndex(COLUMN_INT_MIDX))); // Int
            result.set_eidx(c.getInt(c.getColumnIndex(COLUMN_INT_EIDX))); // Int
            result.set_pidx(c.getInt(c.getColumnIndex(COLUMN_INT_PIDX))); // Int
            result.set_pos(c.getInt(c.getColumnIndex(COLUMN_INT_POS))); // Int
            // The challenge column holds the round number, as commInsert for rounds writes it.
            result.set_roundNum(c.getInt(c.getColumnIndex(COLUMN_INT_CHALLENGE))); // Int
            result.set_etype(c.getInt(c.getColumnIndex(COLUMN_INT_ETYPE))); // Int
            result.set_targetCount(c.getInt(c.getColumnIndex(COLUMN_INT_TARGETCOUNT))); // Int
            result.set_currentCount(c.getInt(c.getColumnIndex(COLUMN_INT_CURRENTCOUNT))); // Int
            result.set_totalRunning(c.getString(c.getColumnIndex(COLUMN_STR_TOTAL_RUNNING))); // String
            result.set_regDate(c.getString(c.getColumnIndex(COLUMN_STR_REG_DATE))); // String
        }
        c.close();

        return result;
    }

    /**
     * 타임인터벌 - select One
     */
    private String commSelectTimeInterval(int eidx, boolean timeInterView) {
        // The boolean picks the column: true reads time_interval, false reads temp2 (the ready
        // time). The result is "" when no row exists, and the public getters turn that into "0".
        String result = "";

        // 쿼리 만들기 -----------------------------------
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ");
        if(timeInterView) {
            sql.append(" " + COLUMN_STR_TIME_INTERVAL + " ");
        } else {
            sql.append(" " + COLUMN_STR_READY_TIME_INTERVAL + " ");
        }
        sql.append(" FROM " + TABLE_TIME_INTERVAL);
        sql.append(" WHERE " + COLUMN_INT_EIDX + " = " + eidx + " ");
        sql.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append(" ; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "commSelectTimeInterval::sql = " + sql.toString());
        }

        // 쿼리 실행 -------------------------------------
        Cursor c = null;

        c = appDb.rawQuery(sql.toString(), new String[]{user_idx});

        if (c.getCount() > 0) {
            c.moveToFirst();
            // Index 0 is safe because the query selects exactly one column.
            result = c.getString(0);
        }
        c.close();

        return result;
    }

    /**
     * 최근, 나의운동 - insert
     */
    private void commInsert(String tableName, RecentNMyExerciseData data) {
        // Recent and MyExercise rows store only one id: eidx when pidx is 0, otherwise pidx.
        // Example: eidx 12, pidx 0 stores eidx 12 and pidx 0. eidx 12, pidx 4 stores pidx 4 and
        // leaves eidx at its default 0.
        ContentValues values = new ContentValues();

        values.put(COLUMN_INT_MIDX, data.get_midx());

        if(data.get_pidx() == 0) {
            values.put(COLUMN_INT_EIDX, data.get_eidx());
        } else {
            values.put(COLUMN_INT_PIDX, data.get_pidx());
        }

        values.put(COLUMN_STR_NAME, data.get_name());
        values.put(COLUMN_STR_NAME_ENG, data.get_name_eng());
        values.put(COLUMN_STR_IMG_URL, data.get_img_url());
        values.put(COLUMN_INT_CHALLENGE_COUNT, data.get_complete_count());
        // The owner is always the static user_idx, not a value carried by the data object.
        values.put(COLUMN_STR_USER_IDX, user_idx);
        values.put(COLUMN_STR_WITH_YN, data.getWith_yn());

        appDb.insert(tableName, null, values);
    }

    /**
     * 라운드카운트 - insert
     */
    private void commInsert(RecentNMyExerciseData data) {
        // Unlike the Recent and MyExercise insert, round rows keep both eidx and pidx, plus every
        // counter field.
        ContentValues values = new ContentValues();
        values.put(COLUMN_INT_MIDX, data.get_midx());
        values.put(COLUMN_INT_EIDX, data.get_eidx());
        values.put(COLUMN_INT_PIDX, data.get_pidx());
        values.put(COLUMN_INT_POS, data.get_pos());
        values.put(COLUMN_INT_CHALLENGE, data.get_roundNum());
        values.put(COLUMN_INT_ETYPE, data.get_etype());
        values.put(COLUMN_INT_TARGETCOUNT, data.get_targetCount());
        values.put(COLUMN_INT_CURRENTCOUNT, data.get_currentCount());
        values.put(COLUMN_STR_USER_IDX, user_idx);
        values.put(COLUMN_STR_TOTAL_RUNNING, data.get_totalRunning());
        // The date string is later parsed as a yyyyMMddHHmm number in
        // getDT2RoundExerciseCurrentCount, so it must be written in that digit-only form.
        values.put(COLUMN_STR_REG_DATE, data.get_regDate());

        appDb.insert(TABLE_ROUND_EXERCISE_CURRENTCOUNT, null, values);
    }

    /**
     * 타임인터벌 - insert
     */
    private void commInsertTimeInterval(int eidx, String timeInter, boolean timeInterView) {
        // Only the chosen interval column is written. The other stays at its '' default until a
        // later commUpdateTimeInterval fills it.
        ContentValues values = new ContentValues();

        values.put(COLUMN_INT_EIDX, eidx);

        if(timeInterView) {
            values.put(COLUMN_STR_TIME_INTERVAL, timeInter);
        } else {
            values.put(COLUMN_STR_READY_TIME_INTERVAL, timeInter);
        }

        values.put(COLUMN_STR_USER_IDX, user_idx);

        appDb.insert(TABLE_TIME_INTERVAL, null, values);
    }

    /**
     * Uses the same WHERE shape as commIsRowRoundData, so the upsert in uncommInsertRoundData
     * updates exactly the rows that the existence check found. For a nonzero pidx, every row of
     * that pidx and round is updated and its eidx is overwritten.
     */
    private void commUpdate(RecentNMyExerciseData data) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE " + TABLE_ROUND_EXERCISE_CURRENTCOUNT);
        sql.append(" SET ");
        sql.append(COLUMN_INT_POS + " = " + data.get_pos() + ", ");
        sql.append(COLUMN_INT_EIDX + " = " + data.get_eidx() + ", ");
        sql.append(COLUMN_INT_CURRENTCOUNT + " = " + data.get_currentCount() + ", ");
        sql.append(COLUMN_INT_TARGETCOUNT + " = " + data.get_targetCount() + " ");
        sql.append(", " + COLUMN_STR_TOTAL_RUNNING + " = ? ");
        sql.append(", " + COLUMN_STR_REG_DATE + " = ? ");

        sql.append(" WHERE ");
        if(data.get_pidx() == 0 ) {
            sql.append(COLUMN_INT_EIDX + " = " + data.get_eidx() + " AND ");
        }
        sql.append("  " + COLUMN_INT_PIDX + " = " + data.get_pidx() + " ");

        sql.append(" AND " + COLUMN_INT_CHALLENGE + " = " + data.get_roundNum() + " ");
        sql.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");

        sql.append("; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "update::sql = " + sql.toString());
        }

        // The bind order must follow the three ? marks: running total, then registration date,
        // then user idx.
        appDb.execSQL(sql.toString(), new Object[]{data.get_totalRunning(), data.get_regDate(), user_idx});
    }

    /**
     * 라운드운동 - 특정 라운드 delete
     */
    private void commDelete(int eidx, int pidx, int roundNum) {
        // Same matching rule as commSelectRoundData: eidx is used only when pidx is 0, otherwise
        // the whole pidx group for that round is removed.
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM " + TABLE_ROUND_EXERCISE_CURRENTCOUNT);
        sql.append(" WHERE ");
        if(pidx == 0) {
            sql.append(" " + COLUMN_INT_EIDX + " = " + eidx + " AND ");
        }
        sql.append(" " + COLUMN_INT_PIDX + " = " + pidx + " ");
        sql.append(" AND " + COLUMN_INT_CHALLENGE + " = " + roundNum + " ");
        sql.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append("; ");

        appDb.execSQL(sql.toString(), new Object[]{user_idx});
    }

    /**
     * 나의운동 - update challengecount
     */
    private void commUpdateMyExercise(RecentNMyExerciseData data) {
        // Matches by one id in the same way commIsRowEidxOrPidx does, so it updates the rows that
        // insertMyTranning found. Only the challenge count changes; name, image and order value
        // stay as stored.
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE " + TABLE_MYEXERCISE);
        sql.append(" SET ");
        sql.append(COLUMN_INT_CHALLENGE_COUNT + " = " + data.get_complete_count() + " ");
        sql.append(" WHERE ");
        if(data.get_pidx() == 0) {
            sql.append(" " + COLUMN_INT_EIDX + " = " + data.get_eidx() + " ");
        } else {
            sql.append("  " + COLUMN_INT_PIDX + " = " + data.get_pidx() + " ");
        }
        sql.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append("; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "update::sql = " + sql.toString());
        }

        appDb.execSQL(sql.toString(), new Object[]{user_idx});
    }

    /**
     * 타임인터벌 - update
     */
    private void commUpdateTimeInterval(int eidx, String timeInter, boolean timeInterView) {
        // Writes only the chosen column, so setting the exercise time keeps the ready time and the
        // reverse.
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE " + TABLE_TIME_INTERVAL);
        sql.append(" SET ");
        if(timeInterView) {
            sql.append(" " + COLUMN_STR_TIME_INTERVAL + " = ? ");
        } else {
            sql.append(" " + COLUMN_STR_READY_TIME_INTERVAL + " = ? ");
        }
        sql.append(" WHERE " + COLUMN_INT_EIDX + " = " + eidx + " ");
        sql.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append("; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "updateTimeInterval::sql = " + sql.toString());
        }

        appDb.execSQL(sql.toString(), new Object[]{timeInter, user_idx});
    }

    /**
     * Claims rows with an empty or NULL owner for the current user. It returns true on every path,
     * and failures surface only as exceptions.
     */
    private boolean commUpdateUserIdxDT1NoIDX(String tableName) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE " + tableName);
        sql.append(" SET ");
        sql.append("" + COLUMN_STR_USER_IDX + " = ? ");
        sql.append(" WHERE ");
        sql.append("  " + COLUMN_STR_USER_IDX + " = ''  OR " + COLUMN_STR_USER_IDX + " IS NULL ");
        sql.append("; ");

        appDb.execSQL(sql.toString(), new Object[]{user_idx});

        return true;
    }

    /**
     * Assigns every row in the table to the current user, whoever owned it before.
     */
    private boolean commUpdateUserIdxAllData(String tableName) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE " + tableName);
        sql.append(" SET ");
        sql.append("" + COLUMN_STR_USER_IDX + " = ? ");
        sql.append("; ");

        appDb.execSQL(sql.toString(), new Object[]{user_idx});

        return true;
    }

    /**
     * Bind order is new then old, matching the SET ? before the WHERE ?.
     */
    private boolean commUpdateUserIdxOldToNew(String tableName, String oldUserIdx, String newUserIdx) {
        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE " + tableName);
        sql.append(" SET ");
        sql.append("" + COLUMN_STR_USER_IDX + " = ? ");
        sql.append(" WHERE ");
        sql.append("  " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append("; ");

        appDb.execSQL(sql.toString(), new Object[]{newUserIdx, oldUserIdx});

        return true;
    }




    /**
     * No user filter: the row is picked by dbidx alone. The int is written as quoted text, because
     * the column is text and commSelect casts it back for sorting.
     */
    private void commUpdateOrderValue(int dbidx, int orderValue) {

        StringBuilder sql = new StringBuilder();
        sql.append("UPDATE " + TABLE_MYEXERCISE);
        sql.append(" SET ");
        sql.append("" + COLUMN_STR_ORDER_VALUE + " = '" + orderValue + "' ");
        sql.append(" WHERE ");
        sql.append("  " + COLUMN_DBIDX + " = " + dbidx + " ");
        sql.append("; ");

        appDb.execSQL(sql.toString());
    }












    /**
     * 최근 - delete by dbidx
     */
    private void commDelete(String tblName, int idx) {
        // Deletes by dbidx with no user filter. The trimming path passes a dbidx that commTopDBIDX
        // already chose among the current user's rows.
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM " + tblName);
        sql.append(" WHERE " + COLUMN_DBIDX + " = " + idx + " ");
        sql.append("; ");

        appDb.execSQL(sql.toString());
    }

    /**
     * 라운드 운동 - 라운드의 모든 데이터 다 삭제.
     * @param eidx
     * @param pidx
     */
    private void commDeleteAllRoundData(int eidx, int pidx) {
        // Removes every round of the exercise or group, whereas commDelete for rounds removes just
        // one round.
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM " + TABLE_ROUND_EXERCISE_CURRENTCOUNT);
        sql.append(" WHERE ");
        if(pidx == 0) {
            sql.append(" " + COLUMN_INT_EIDX + " = " + eidx + " AND ");
        }
        sql.append(" " + COLUMN_INT_PIDX + " = " + pidx + " ");
        sql.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append("; ");

        appDb.execSQL(sql.toString(), new Object[]{user_idx});
    }

    /**
     * 라운드 운동 - 특정라운드의 데이터만 다 삭제.
     * @param eidx
     * @param pidx
     * @param roundNum
     */
    private void commDeleteRoundData(int eidx, int pidx, int roundNum) {
        // Always filters on eidx, even for a nonzero pidx. It removes only the rows of that exact
        // exercise, unlike the pidx-only variant below.
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM " + TABLE_ROUND_EXERCISE_CURRENTCOUNT);

        String where = " WHERE " + COLUMN_INT_EIDX + " = " + eidx + " ";
        String andPidx = " AND " + COLUMN_INT_PIDX + " = " + pidx + " ";
        String andChallenge = " AND " + COLUMN_INT_CHALLENGE + " = " + roundNum + " ";
        String andUserIdx = " AND " + COLUMN_STR_USER_IDX + " = ? ";

        sql.append(where);
        sql.append(andPidx);
        sql.append(andChallenge);
        sql.append(andUserIdx);

        sql.append("; ");

        appDb.execSQL(sql.toString(), new Object[]{user_idx});
    }

    /**
     * 라운드 운동 - 특정라운드의 데이터만 다 삭제.
     *
     * @param pidx
     * @param roundNum
     */
    private void commDeleteRoundData(int pidx, int roundNum) {
        // Matches the whole pidx group for one round, whatever the eidx of each row.
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM " + TABLE_ROUND_EXERCISE_CURRENTCOUNT);

        String where = " WHERE ";

        String andPidx = COLUMN_INT_PIDX + " = " + pidx + " ";
        String andChallenge = " AND " + COLUMN_INT_CHALLENGE + " = " + roundNum + " ";
        String andUserIdx = " AND " + COLUMN_STR_USER_IDX + " = ? ";

        sql.append(where);
        sql.append(andPidx);
        sql.append(andChallenge);
        sql.append(andUserIdx);

        sql.append("; ");

        appDb.execSQL(sql.toString(), new Object[]{user_idx});
    }

    /**
     * 최근, 나의운동 - delete by eidx or pidx
     */
    private void commDelete(String tblName, int eidx, int pidx) {
        // Chooses one id in the same way as commInsert: eidx when pidx is 0, else pidx alone.
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM " + tblName);
        sql.append(" WHERE ");

        if(pidx == 0) {
            sql.append(" " + COLUMN_INT_EIDX + " = " + eidx + " ");
        } else {
            sql.append("  " + COLUMN_INT_PIDX + " = " + pidx + " ");
        }

        sql.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append("; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "commDelete::sql=" + sql);
        }

        appDb.execSQL(sql.toString(), new Object[]{user_idx});
    }

    /**
     * 최근 - delete All
     */
    private void commDeleteAll(String tblName) {
        // Passing null as the where clause removes every row, including rows of other users and
        // guests.
        appDb.delete(tblName, null, null);
    }

    /**
     * 최근 - idx 검사
     */
    private boolean commIsRow(String tblName, int eidx, int pidx) {

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "isRow::table=" + tblName + "//"
                    + COLUMN_DBIDX + " = " + eidx + "//"
                    + COLUMN_INT_PIDX + " = " + pidx
                    + "");
        }

        // 쿼리 만들기
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * ");
        sql.append(" FROM " + tblName + " ");
        // Both ids are matched exactly, as in commSelect. The row count is all this method
        // reports.
        sql.append(" WHERE " + COLUMN_INT_EIDX + " = " + eidx + " ");
        sql.append(" AND " + COLUMN_INT_PIDX + " = " + pidx + " ");
        sql.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append(" ; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "isRow::sql=" + sql.toString());
        }

        // 쿼리 실행
        Cursor c = null;

        // getCount runs the query to completion. Closing the cursor right after releases it before
        // the boolean is returned.
        c = appDb.rawQuery(sql.toString(), new String[]{user_idx});
        int count = c.getCount();
        c.close();

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "isRow::count =" + count);
        }

        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * 라운드운동 - commIsRowRoundData  idx 검사
     */
    private boolean commIsRowRoundData(int eidx, int pidx, int roundNum) {

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "isRowRoundData::eidx=" + eidx + "//"
                    + "pidx = " + pidx + "//"
                    + "roundNum = " + roundNum);
        }

        // 쿼리 만들기
        StringBuilder sql = new StringBuilder();
        // Same WHERE shape as commUpdate and commSelectRoundData. The three must stay identical
        // for the upsert to be consistent.
        sql.append("SELECT * FROM " + TABLE_ROUND_EXERCISE_CURRENTCOUNT);
        sql.append(" WHERE ");
        if(pidx == 0) {
            sql.append("  " + COLUMN_INT_EIDX + " = " + eidx + " AND ");
        }
        sql.append("  " + COLUMN_INT_PIDX + " = " + pidx + " ");
        sql.append(" AND " + COLUMN_INT_CHALLENGE + " = " + roundNum + " ");
        sql.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append("; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "isRowRoundData::sql=" + sql.toString());
        }

        // 쿼리 실행
        Cursor c = null;

        c = appDb.rawQuery(sql.toString(), new String[]{user_idx});
        int count = c.getCount();
        c.close();

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "isRowRoundData::count =" + count);
        }

        if (count > 0) {
            return true;
        }
        return false;
    }


    /**
     * commIsRowEidxOrPidx  idx 검사
     */
    private boolean commIsRowEidxOrPidx(String tblName, int eidx, int pidx) {

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "commIsRowEidxOrPidx::eidx=" + eidx + "//"
                    + "pidx = " + pidx + ""
            );
        }

        // 쿼리 만들기
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM " + tblName + " ");
        sql.append(" WHERE ");

        // One id only, following the commInsert storage rule. This is the check that
        // uncommInsertExserciseData relies on.
        if(pidx == 0) {
            sql.append("  " + COLUMN_INT_EIDX + " = " + eidx + "  ");
        } else {
            sql.append("  " + COLUMN_INT_PIDX + " = " + pidx + " ");
        }

        sql.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append("; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "commIsRowEidxOrPidx::sql=" + sql.toString());
        }

        // 쿼리 실행
        Cursor c = null;

        c = appDb.rawQuery(sql.toString(), new String[]{user_idx});
        int count = c.getCount();
        c.close();

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "commIsRowEidxOrPidx::count =" + count);
        }

        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * 타임인터벌 - idx 검사
     */
    private boolean commIsRowTimeInterval(int eidx) {

        // 쿼리 만들기
        StringBuilder sql = new StringBuilder();
        // Checked by uncommInsertTimeInterval to choose between an update and an insert, so each
        // user keeps at most one row per eidx through that path.
        sql.append("SELECT * FROM " + TABLE_TIME_INTERVAL);
        sql.append(" WHERE ");
        sql.append(" " + COLUMN_INT_EIDX + " = " + eidx + " ");
        sql.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append("; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "isRowTimeInterval::sql=" + sql.toString());
        }

        // 쿼리 실행
        Cursor c = null;

        c = appDb.rawQuery(sql.toString(), new String[]{user_idx});
        int count = c.getCount();
        c.close();

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "isRowTimeInterval::count =" + count);
        }

        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * 현재 사용자의 data 총 수.
     *
     * @param tableName
     * @return : Row Count
     */
    private int commCountAll(String tableName) {
        // count(*) always returns exactly one row, so moveToFirst never needs a guard here, even
        // for zero rows.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT count(*) FROM " + tableName);
        sql.append(" WHERE ");
        sql.append("  " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append("; ");

        Cursor c = appDb.rawQuery(sql.toString(), new String[]{user_idx});
        c.moveToFirst();
        int count = c.getInt(0);
        c.close();

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "countAll::count = " + count);
        }
        return count;
    }

    /**
     * 가장 오래된 row의 DBIDX 값을 얻는다. (현재 사용자의 row 중에서)
     * @return
     */
    private int commTopDBIDX(String tableName) {
        // 쿼리 만들기 -----------------------------------
        StringBuilder sql = new StringBuilder();
        // Oldest means the smallest autoincrement dbidx among the current user's rows.
        sql.append("SELECT " + COLUMN_DBIDX + " ");
        sql.append(" FROM " + tableName + " ");
        sql.append(" WHERE ");
        sql.append("  " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append(" ORDER BY " + COLUMN_DBIDX + " ASC LIMIT 1 ");
        sql.append("; ");

        // 쿼리 실행 -------------------------------------
        Cursor c = null;

        // The query covers only the current user's rows. It is reached only after commCountAll
        // found more than MAX_LIMIT of them, so moveToFirst has a row.
        c = appDb.rawQuery(sql.toString(), new String[]{user_idx});

        c.moveToFirst();
        int idx = c.getInt(0);
        c.close();

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "topDBIDX::idx = " + idx);
        }

        return idx;
    }






    /**
     * 최근, 나의 select  (단수) - uncomm
     *
     * @param round : table 이름
     * @param eidx
     * @param pidx
     * @return 조회한 운동 데이터, 오류 시 null
     */
    private RecentNMyExerciseData uncommSelectExserciseData(String round, int eidx, int pidx) {
        // An exception returns null, while a missing row returns an empty object from commSelect.
        // The finally closes the database even after the early return.
        try {
            open();

            return commSelect(round, eidx, pidx);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return null;
    }

    /**
     * 최근, 나의 select  (복수) - uncomm
     * @param round : table 이름
     * @param orderbybygubun : 정렬 구분
     * @return
     */
    private ArrayList<RecentNMyExerciseData> uncommSelectExserciseListData(String round, int orderbybygubun) {
        // null only on exception. A user with no rows gets an empty list.
        try {
            open();

            return commSelect(round, orderbybygubun);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return null;
    }

    /**
     * 최근, 나의운동 입력 - uncomm
     */
    private void uncommInsertExserciseData(String tableName, RecentNMyExerciseData data) {
        // Existence check, optional trimming and insert all run in one transaction, so any
        // exception rolls every step back together.
        try {
            open();

            appDb.beginTransaction();

            if (commIsRowEidxOrPidx(tableName, data.get_eidx(), data.get_pidx())) {
                // Recent entries are deleted and then inserted again below. The entry gets a new,
                // highest dbidx and moves to the top of the newest-first list.
                if(tableName.equalsIgnoreCase(TABLE_RECENT)) {
                    commDelete(tableName, data.get_eidx(), data.get_pidx());
                } else {
                    // MyExercise entries stay where they are: only the challenge count is updated,
                    // so the dbidx and order value survive.
                    commUpdateMyExercise(data);
                    appDb.setTransactionSuccessful();
                    // Returning from inside try still runs finally. There, endTransactionIfOpen
                    // commits, because setTransactionSuccessful was called just before.
                    return;
                }
            }

            // 100개 넘어감 삭제...
            if(MAX_LIMIT < commCountAll(tableName)) {
                // 가장 오래된 row를 구한다.
                int topdbidx = commTopDBIDX(tableName);
                // Trimming runs only when the user already has more than MAX_LIMIT rows, and it
                // removes one row before the insert. At 100 rows nothing is removed and the insert
                // makes 101. At 101 one row goes and the insert brings it back to 101. The removed
                // row is the current user's oldest.
                commDelete(tableName, topdbidx);
            }

            // Runs after any trimming in the same transaction. A failing insert also undoes the
            // trim.
            commInsert(tableName, data);
            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransactionIfOpen();
            close();
        }
    }

    /**
     * 최근 - delete by eidx pidx
     * @param tableName
     * @param eidx
     * @param pidx
     */
    private void uncommDeleteExserciseData(String tableName, int eidx, int pidx) {
        // Removes the entry matched by one id, as chosen by the commDelete rule for eidx and pidx.
        try {
            open();

            appDb.beginTransaction();

            commDelete(tableName, eidx, pidx);
            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransactionIfOpen();
            close();
        }
    }

    /**
     * 최근 - delete all
     * @param tableName
     */
    private void uncommDeleteAll(String tableName) {
        // Clears the whole table for all users, not only the current one.
        try {
            open();

            appDb.beginTransaction();

            commDeleteAll(tableName);
            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransactionIfOpen();
            close();
        }
    }

    /**
     * 최근,나의 검사 - Already exist eidx
     *
     * @param tableName
     * @param eidx
     * @param pidx
     */
    private boolean uncommIsAlreadyExserciseData(String tableName, int eidx, int pidx) {
        // Errors are reported as false, the same as "not present".
        try {
            open();

            return commIsRow(tableName, eidx, pidx);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return false;
    }

    /**
     * 라운드운동 - selectExserciseData
     * @param eidx
     * @param pidx
     * @param roundNum
     * @return
     */
    private RecentNMyExerciseData uncommSelectDataRoundData(int eidx, int pidx, int roundNum) {
        // null on exception, an empty object when no round row matches.
        try {
            open();

            return commSelectRoundData(eidx, pidx, roundNum);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return null;
    }


    /**
     * 라운드운동 생성
     */
    private void uncommInsertRoundData(RecentNMyExerciseData data) {
        // Upsert: the existence check and commUpdate share one WHERE shape, so the same row set is
        // tested and then written.
        try {
            open();

            appDb.beginTransaction();

            if (commIsRowRoundData(data.get_eidx(), data.get_pidx(), data.get_roundNum())) {
                commUpdate(data);
            } else {
                commInsert(data);
            }

            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransactionIfOpen();
            close();
        }
    }

    /**
     * 라운드 운동 데이터 삭제.
     * @param eidx
     * @param pidx
     * @param roundNum
     */
    private void uncommDeleteRoundData(int eidx, int pidx, int roundNum) {
        // Deletes one round of an exercise or pidx group. getDT2RoundExerciseCurrentCount also
        // reaches this through deleteRoundExerciseCurrentCount when a row has expired.
        try {
            open();

            appDb.beginTransaction();

            commDelete(eidx, pidx, roundNum);
            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransactionIfOpen();
            close();
        }
    }

    /**
     * 나의 운동 데이터 수정.
     * @param dbidx
     * @param orderValue
     */
    private void uncommUpdateOrderValue(int dbidx, int orderValue) {
        // A single-statement update still gets a transaction, so failure handling follows the same
        // finally path as the other writers.
        try {
            open();

            appDb.beginTransaction();

            commUpdateOrderValue(dbidx, orderValue);
            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransactionIfOpen();
            close();
        }
    }

    /**
     * 초기화.
     * @param eidx
     * @param pidx
     */
    private void uncommResetRoundData(int eidx, int pidx) {
        // Uses commDeleteAllRoundData, which drops every round of the exercise or group.
        try {
            open();

            appDb.beginTransaction();

            commDeleteAllRoundData(eidx, pidx);
            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransactionIfOpen();
            close();
        }
    }

    /**
     * 다시시작.
     * @param pidx
     * @param roundNum
     */
    private void uncommRestartRoundData(int pidx, int roundNum) {
        // Uses the pidx-only delete, so every exercise of the group loses its row for that round.
        try {
            open();

            appDb.beginTransaction();

            commDeleteRoundData(pidx, roundNum);
            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransactionIfOpen();
            close();
        }
    }

    /**
     * 첫번재 운동으로 돌아가기.
     * @param eidx
     * @param pidx
     * @param roundNum
     */
    private void uncommMoveFirstRoundData(int eidx, int pidx, int roundNum) {
        // Uses the delete that always matches eidx, so only the named exercise loses its row for
        // that round.
        try {
            open();

            appDb.beginTransaction();

            commDeleteRoundData(eidx, pidx, roundNum);
            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransactionIfOpen();
            close();
        }
    }

    /**
     * 타임인터벌 - selectTimeInterval
     * @param eidx
     * @param timeInterView
     * @return
     */
    private String uncommSelectTimeInterval(int eidx, boolean timeInterView) {
        // null only on exception. getTimeInterval and getReadyTimeInterval map both null and "" to
        // "0".
        try {
            open();

            return commSelectTimeInterval(eidx, timeInterView);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return null;
    }

    /**
     * 타임인터벌 생성
     */
    private void uncommInsertTimeInterval(int eidx, String timeInter, boolean timeInterView) {
        // Upsert keyed by eidx and user. The boolean decides which of the two interval columns is
        // written.
        try {
            open();

            appDb.beginTransaction();

            if (commIsRowTimeInterval(eidx)) {
                commUpdateTimeInterval(eidx, timeInter, timeInterView);
            } else {
                commInsertTimeInterval(eidx, timeInter, timeInterView);
            }

            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransactionIfOpen();
            close();
        }
    }


    /**
     * uncommCountAll
     * @param tableName
     */
    private int uncommCountAll(String tableName) {
        // An error returns 0, which looks the same as a table with no rows for the user.
        try {
            open();
            return commCountAll(tableName);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return 0;
    }



    /**
     * All four tables change in one transaction, so a failure in any of them rolls back all four.
     * The && chain still runs every update, because each helper returns true.
     */
    private boolean uncommUpdateUserIdxDT1NoIDX() {

        boolean isComplete = false;

        try {
            open();

            appDb.beginTransaction();

            isComplete = (commUpdateUserIdxDT1NoIDX(TABLE_MYEXERCISE) &&
                    commUpdateUserIdxDT1NoIDX(TABLE_RECENT) &&
                    commUpdateUserIdxDT1NoIDX(TABLE_ROUND_EXERCISE_CURRENTCOUNT) &&
                    commUpdateUserIdxDT1NoIDX(TABLE_TIME_INTERVAL));

            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // The finally block still runs before this return and rolls back, because
            // setTransactionSuccessful was never reached.
            return false;
        } finally {
            endTransactionIfOpen();
            close();
        }


        return isComplete;
    }

    /**
     * Reassigns every row in all four tables to the current user, in one transaction.
     */
    private boolean uncommUpdateUserIdxAllData() {
        boolean isComplete = false;

        try {
            open();

            appDb.beginTransaction();

            isComplete = (commUpdateUserIdxAllData(TABLE_MYEXERCISE) &&
                    commUpdateUserIdxAllData(TABLE_RECENT) &&
                    commUpdateUserIdxAllData(TABLE_ROUND_EXERCISE_CURRENTCOUNT) &&
                    commUpdateUserIdxAllData(TABLE_TIME_INTERVAL));

            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransactionIfOpen();
            close();
        }

        return isComplete;
    }

    /**
     * Moves rows from one owner to another across all four tables. Rows of other owners are left
     * alone.
     */
    private boolean uncommUpdateUserIdxOldToNew(String oldUserIdx, String newUserIdx) {
        boolean isComplete = false;

        try {
            open();

            appDb.beginTransaction();

            isComplete = (commUpdateUserIdxOldToNew(TABLE_MYEXERCISE, oldUserIdx, newUserIdx) &&
                    commUpdateUserIdxOldToNew(TABLE_RECENT, oldUserIdx, newUserIdx) &&
                    commUpdateUserIdxOldToNew(TABLE_ROUND_EXERCISE_CURRENTCOUNT, oldUserIdx, newUserIdx) &&
                    commUpdateUserIdxOldToNew(TABLE_TIME_INTERVAL, oldUserIdx, newUserIdx));

            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            endTransactionIfOpen();
            close();
        }

        return isComplete;
    }


    /**
     * The result is false on every path, success included, so it carries no outcome. deleteAllData
     * does not read it.
     */
    private boolean uncommUpdateAllChallengeCountToZero(String tblName) {
        try {
            open();

            appDb.beginTransaction();

            StringBuilder sql = new StringBuilder();
            // No user filter: every row's count in the given table is reset to 0.
            sql.append("UPDATE " + tblName);
            sql.append(" SET ");
            sql.append(COLUMN_INT_CHALLENGE_COUNT + " = 0 ");
            sql.append("; ");

            appDb.execSQL(sql.toString());

            appDb.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            endTransactionIfOpen();
            close();
        }

        return false;
    }








    /**
     * 메인 DB Helper.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * The path is absolute and built the same way as getDBFilePath, so the helper opens that
         * exact file on external storage.
         */
        DatabaseHelper(Context context) {
            super(context, Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_folder_name) + File.separator + "db"
                    + File.separator + DATABASE_NAME, null, DATABASE_VERSION);
        }

        // 테이블 생성
        @Override
        public void onCreate(SQLiteDatabase db) {
            // Called only when the file has no stored version yet, so all four tables are created
            // together on first open.
            db.execSQL(CREATE_TABLE_RECENT); // 최근 타입 테이블.
            db.execSQL(CREATE_TABLE_MYEXERCISE); // 나의운동 테이블.
            db.execSQL(CREATE_TABLE_ROUND_EXERCISE_CURRENTCOUNT); // 라운드운동 테이블.
            db.execSQL(CREATE_TABLE_TABLE_TIME_INTERVAL); // 타임인터벌 테이블.
        }

        // 업그레이드
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each drop runs in its own transaction. onCreate then rebuilds empty tables, so an
            // upgrade keeps no data.
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENT + "; "); // 최근 타입 테이블.
            db.setTransactionSuccessful();
            db.endTransaction();

            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_MYEXERCISE + "; ");  // 나의 운동 테이블.
            db.setTransactionSuccessful();
            db.endTransaction();

            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROUND_EXERCISE_CURRENTCOUNT + "; ");  // 라운드운동 테이블.
            db.setTransactionSuccessful();
            db.endTransaction();

            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_TIME_INTERVAL + "; ");  // 타임인터벌 테이블.
            db.setTransactionSuccessful();
            db.endTransaction();

            onCreate(db);
        }

    }

    // 최근 list
    public ArrayList<RecentNMyExerciseData> getListRecent() {
        // Newest first, by dbidx descending.
        return uncommSelectExserciseListData(TABLE_RECENT, ORDER_BY_SEQ);
    }
    // 나의 운동 list
    public ArrayList<RecentNMyExerciseData> getListMyExercise() {
        // Sorted by the numeric order value, with unset values first and newer rows first on ties.
        return uncommSelectExserciseListData(TABLE_MYEXERCISE, ORDER_BY_ORDER_VALUE);
    }
    // 나의 운동 list order by name
    @Deprecated
    public ArrayList<RecentNMyExerciseData> getListMyExerciseOrderByName() {
        return uncommSelectExserciseListData(TABLE_MYEXERCISE, ORDER_BY_NAME);
    }
    // 나의 운동 list order by seq
    @Deprecated
    public ArrayList<RecentNMyExerciseData> getListMyExerciseOrderBySEQ() {
        return uncommSelectExserciseListData(TABLE_MYEXERCISE, ORDER_BY_SEQ);
    }

    // 최근 insert
    public void insertRecent(RecentNMyExerciseData data) {
        // An existing entry is moved to the newest position, and the user's list is trimmed when
        // it is over MAX_LIMIT.
        uncommInsertExserciseData(TABLE_RECENT, data);
    }
    // 나의 운동 insert
    public void insertMyTranning(RecentNMyExerciseData data) {
        // An existing entry only has its challenge count updated. Otherwise a new row is added
        // after the same MAX_LIMIT trimming.
        uncommInsertExserciseData(TABLE_MYEXERCISE, data);
    }

    // 최근 delete by pidx eidx
    public void deleteRecent(int eidx, int pidx) {
        uncommDeleteExserciseData(TABLE_RECENT, eidx, pidx);
    }
    // 나의운동 delete by pidx eidx
    public void deleteMyExercise(int eidx, int pidx) {
        uncommDeleteExserciseData(TABLE_MYEXERCISE, eidx, pidx);
    }

    // 최근 delete All
    public void deleteAllRecent() {
        // Removes all users' Recent rows, since commDeleteAll has no user filter.
        uncommDeleteAll(TABLE_RECENT);
    }
    // 나의 운동 delete All
    public void deleteAllMyExercise() {
        uncommDeleteAll(TABLE_MYEXERCISE);
    }

    //동작 최근에 존재하는지
    public boolean isRecent(int eidx, int pidx) {
        // Both ids must match as stored: pass eidx 0 for entries that were saved with a nonzero
        // pidx.
        return uncommIsAlreadyExserciseData(TABLE_RECENT, eidx, pidx);
    }

    //동작 나의 운동에 존재하는지
    public boolean isMyExercise(int eidx, int pidx) {
        return uncommIsAlreadyExserciseData(TABLE_MYEXERCISE, eidx, pidx);
    }

    //동작정보 최근목록에서 select
    public RecentNMyExerciseData getRecent(int eidx, int pidx) {
        // Returns an empty object when absent, and null only when the lookup throws.
        return uncommSelectExserciseData(TABLE_RECENT, eidx, pidx);
    }
    //동작정보 나의운동에서 select
    public RecentNMyExerciseData getMyExercise(int eidx, int pidx) {
        return uncommSelectExserciseData(TABLE_MYEXERCISE, eidx, pidx);
    }

    // 라운드운동 카운트 가져오기 - Select One
    public RecentNMyExerciseData getRoundExerciseCurrentCount(int eidx, int pidx, int roundNum) {
        return uncommSelectDataRoundData(eidx, pidx, roundNum);
    }

    // 라운드운동 카운트 가져오기 - Select One DT2 (하루가 지난 데이터는 삭제)
    public DT2RecentNMyExerciseData getDT2RoundExerciseCurrentCount(int eidx, int pidx, int roundNum) {

        // A null from the wrapper (an exception) is treated like a row with no registration date:
        // both end in an empty result object.
        RecentNMyExerciseData data = uncommSelectDataRoundData(eidx, pidx, roundNum);
        String regDateTemp = data == null ? null : data.get_regDate();
        if(TextUtils.isEmpty(regDateTemp) == false) {
            // 하루 전 시각 구하기.
            DT2RecentNMyExerciseData result = null;
            // The cutoff is the current time minus one day, formatted as yyyyMMddHHmm. Because the
            // format runs from year down to minute in fixed-width digits, comparing the two
            // strings as longs orders them in time.
            Calendar termDate = Calendar.getInstance();
            termDate.add(Calendar.DATE, -1);
            SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmm");
            String regDateTemp2 = fmt.format(termDate.getTime());
            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "getDT2RoundExerciseCurrentCount::regDateTemp= " + regDateTemp);
            }
            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "getDT2RoundExerciseCurrentCount::oneDayAgo = " + regDateTemp2);
            }
            // Long.valueOf throws NumberFormatException when the stored date is not all digits.
            // That exception is not caught here and leaves this method.
            long regDateLong = Long.valueOf(regDateTemp2);
            long compareDate = Long.valueOf(regDateTemp);
            // Example: a stored value 70 above the cutoff gives subValue 70 and the row is kept. A
            // value equal to the cutoff gives 0 and the row is deleted. The difference is only a
            // sign test, not a count of minutes.
            long subValue = compareDate - regDateLong;
            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "getDT2RoundExerciseCurrentCount::diff = " + subValue);
            }
            if (0 < subValue) {
                result = new DT2RecentNMyExerciseData();
                result.set_dbidx(data.get_dbid());
                result.set_midx(data.get_midx());
                result.set_eidx(data.get_eidx());
                result.set_pidx(data.get_pidx());
                result.set_pos(data.get_pos());
                result.set_roundNum(data.get_roundNum());
                result.set_etype(data.get_etype());
                result.set_targetCount(data.get_targetCount());
                result.set_currentCount(data.get_currentCount());
                result.set_totalRunning(data.get_totalRunning());
                result.set_regDate(data.get_regDate());
                return result;
            } else {
                // An expired row is removed with the same ids and round, and the caller then gets
                // an empty object, as if no progress had been saved.
                deleteRoundExerciseCurrentCount(eidx, pidx, roundNum);
            }

            return new DT2RecentNMyExerciseData();
        } else {
            // No row, or a row with an empty date, returns an empty object without deleting
            // anything.
            return new DT2RecentNMyExerciseData();
        }
    }

    // 라운드운동 카운트 가져오기 - insert & delete
    public void insertRoundExerciseCurrentCount(RecentNMyExerciseData data) {
        // Updates the matching round row if one exists, otherwise inserts it.
        uncommInsertRoundData(data);
    }
    public void deleteRoundExerciseCurrentCount(int eidx, int pidx, int roundNum) {
        uncommDeleteRoundData(eidx, pidx, roundNum);
    }

    // 나의 운동 데이터 수정. - order value.
    public void updateMyExerciseOrderValue(int dbidx, int orderValue) {
        // Targets the row by dbidx alone, with no user check.
        uncommUpdateOrderValue(dbidx, orderValue);
    }





    // 초기화.
    public void reset(int eidx, int pidx) {
        // Clears every saved round of the exercise or group.
        uncommResetRoundData(eidx, pidx);
    }
    // 다시시작
    public void restart(int pidx, int roundNum) {
        // Clears one round for the whole pidx group.
        uncommRestartRoundData(pidx, roundNum);
    }
    // 첫번재 운동으로 이동하기.
    public void moveFirst(int eidx, int pidx, int roundNum) {
        // Clears one round for the exact eidx and pidx pair.
        uncommMoveFirstRoundData(eidx, pidx, roundNum);
    }




    // 운동시간 가져오기
    public String getTimeInterval(int eidx) {
        // true selects the exercise-time column. An empty or failed lookup becomes "0".
        String timeInter = uncommSelectTimeInterval(eidx, true);
        if(TextUtils.isEmpty(timeInter)) {
            timeInter = "0";
        }
        return timeInter;
    }
    // 준비시간 가져오기
    public String getReadyTimeInterval(int eidx) {
        // false selects the ready-time column stored in temp2.
        String timeInter = uncommSelectTimeInterval(eidx, false);
        if(TextUtils.isEmpty(timeInter)) {
            timeInter = "0";
        }
        return timeInter;
    }

    // 라운드운동 카운트 가져오기 - 타임인터벌 insert
    public void insertTimeInterval(int eidx, String timeInter, boolean timeInterView) {
        uncommInsertTimeInterval(eidx, timeInter, timeInterView);
    }




















    // 테이블 Count
    public int getCountAll(String tableName) {
        // Counts only the current user's rows. The name is concatenated into SQL, so it must be
        // one of this class's table names.
        return uncommCountAll(tableName);
    }



    /**
     * Each step opens, commits and closes on its own, so a failure part-way leaves the earlier
     * steps done. Saved exercises are kept, but their challenge counts are zeroed for every user.
     */
    public void deleteAllData() {
        uncommDeleteAll(TABLE_RECENT);
        uncommDeleteAll(TABLE_ROUND_EXERCISE_CURRENTCOUNT);
        uncommDeleteAll(TABLE_TIME_INTERVAL);
        uncommUpdateAllChallengeCountToZero(TABLE_MYEXERCISE);
    }




    /**
     * Claims ownerless rows in all four tables for the user set by the latest getInstance.
     */
    public boolean updateUserIdxDT1NoIDX() {
        return uncommUpdateUserIdxDT1NoIDX();
    }

    public boolean updateUserIdxAllData() {
        return uncommUpdateUserIdxAllData();
    }

    /**
     * Returns false when any table update throws, and then no table is changed.
     */
    public boolean updateUserIdxOldToNew(String oldUserIdx, String newUseridx) {
        return uncommUpdateUserIdxOldToNew(oldUserIdx, newUseridx);
    }



    // 복원 DB
    public static AppDBExerciseInfo getInstanceRestoreDB(Context context, String restoreDBFilePath) {
        // Only stores the path. user_idx is not refreshed here, so per-user queries keep the value
        // from the last getInstance.
        if (instance == null) {
            instance = new AppDBExerciseInfo(context);
        }
        AppDBExerciseInfo.restoreDBFilePath = restoreDBFilePath;

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "getInstanceRestoreDB::restoreDBFilePath = " + AppDBExerciseInfo.restoreDBFilePath);
        }

        return instance;
    }











    /**
     * 복원 파일용 DB Helper.
     */
    private static class DatabaseHelperRestore extends SQLiteOpenHelper {

        /**
         * The path is used as given. The empty callbacks mean no tables are created or altered, so
         * a file without the expected tables makes the copy queries throw.
         */
        DatabaseHelperRestore(Context context) {
            super(context, AppDBExerciseInfo.restoreDBFilePath, null, DATABASE_VERSION);
        }

        // 테이블 생성 없음.
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        // 업그레이드
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }



    /**
     * DB open
     *
     * @throws SQLException
     */
    private void openResotreDB() throws SQLException {
        // 존재하는 DB열기..
        if(isOpenResotreDB() == false ) {
            // Mirrors open(): a fresh helper and handle are made only when the restore database is
            // not already open.
            appDBHelperRestore = new DatabaseHelperRestore(context);
            appDBRestore = appDBHelperRestore.getWritableDatabase();
        }
    }

    /**
     * 복원 DB close 하기...
     */
    private void closeResotreDB() {
        if(null != appDBHelperRestore)
            appDBHelperRestore.close();

        if(null != appDBRestore)
            appDBRestore.close();
    }

    /**
     * DB Object가 생성이 정상적으로 되었는지 여부 확인....
     *
     * @return
     */
    private boolean isOpenResotreDB() {
        if (appDBHelperRestore == null)
            return false;
        if (appDBRestore == null)
            return false;
        return appDBRestore.isOpen();
    }








    /**
     * 복원 DB 의 모든 데이터를 메인 DB 로 복사
     */
    public void copyAllDataInRestore() throws Exception {
        // Round counters and time intervals are replaced entirely, while saved exercises are
        // merged. Recent rows are not copied. Each step opens and closes both databases by itself,
        // and there is no transaction across them. An exception stops the sequence, leaves earlier
        // steps done and reaches the caller.
        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "copyAllDataInRestore::START!!!");
        }

        copyAllDataInRestoreRoundExerciseCurrentCount();
        copyAllDataInRestoreTimeInterval();
        copyAllDataInRestoreMyExercise();

        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "copyAllDataInRestore::END!!!");
        }
    }

    /**
     * DB 내용 ALL 복사 RoundExerciseCurrentCount
     */
    public void copyAllDataInRestoreRoundExerciseCurrentCount() throws Exception {
        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "copyAllDataInRestoreRoundExerciseCurrentCount::START!!!");
        }

        try {
            open();
            openResotreDB();

            // 쿼리 만들기 -----------------------------------
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT * ");
            sql.append(" FROM " + AppDBExerciseInfo.TABLE_ROUND_EXERCISE_CURRENTCOUNT);
            sql.append(" ; ");

            // 쿼리 실행 -------------------------------------
            Cursor c = null;

            // All rows are read with no user filter. Each row's owner column is copied unchanged,
            // so the ownership stored in the restore file carries over.
            c = appDBRestore.rawQuery(sql.toString(), null);

            // 일단 데이터 삭제 하고!!!
            appDb.delete(AppDBExerciseInfo.TABLE_ROUND_EXERCISE_CURRENTCOUNT, null, null);

            // The main table was emptied just before, outside any transaction. A failure during
            // the loop therefore leaves only the rows inserted so far.
            ContentValues values = new ContentValues();

            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    // One ContentValues is reused for every row. Clearing it keeps one row's
                    // values from leaking into the next insert.
                    values.clear();

                    // dbidx is not copied, so the main database assigns new autoincrement ids to
                    // the copied rows.
                    values.put(COLUMN_INT_MIDX, c.getInt(c.getColumnIndex(COLUMN_INT_MIDX)));
                    values.put(COLUMN_INT_EIDX, c.getInt(c.getColumnIndex(COLUMN_INT_EIDX)));
                    values.put(COLUMN_INT_PIDX, c.getInt(c.getColumnIndex(COLUMN_INT_PIDX)));
                    values.put(COLUMN_INT_POS, c.getInt(c.getColumnIndex(COLUMN_INT_POS)));
                    values.put(COLUMN_INT_CHALLENGE, c.getInt(c.getColumnIndex(COLUMN_INT_CHALLENGE)));
                    values.put(COLUMN_INT_ETYPE, c.getInt(c.getColumnIndex(COLUMN_INT_ETYPE)));
                    values.put(COLUMN_INT_TARGETCOUNT, c.getInt(c.getColumnIndex(COLUMN_INT_TARGETCOUNT)));
                    values.put(COLUMN_INT_CURRENTCOUNT, c.getInt(c.getColumnIndex(COLUMN_INT_CURRENTCOUNT)));
                    values.put(COLUMN_STR_USER_IDX, c.getString(c.getColumnIndex(COLUMN_STR_USER_IDX)));
                    values.put(COLUMN_STR_TOTAL_RUNNING, c.getString(c.getColumnIndex(COLUMN_STR_TOTAL_RUNNING)));
                    values.put(COLUMN_STR_REG_DATE, c.getString(c.getColumnIndex(COLUMN_STR_REG_DATE)));

                    appDb.insert(AppDBExerciseInfo.TABLE_ROUND_EXERCISE_CURRENTCOUNT, null, values);
                }
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            close();
            closeResotreDB();
        }

        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "copyAllDataInRestoreRoundExerciseCurrentCount::END!!!");
        }
    }

    /**
     * DB 내용 ALL 복사 TimeInterval
     */
    public void copyAllDataInRestoreTimeInterval() throws Exception {
        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "copyAllDataInRestoreTimeInterval::START!!!");
        }

        try {
            open();
            openResotreDB();

            // 쿼리 만들기 -----------------------------------
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT * ");
            sql.append(" FROM " + AppDBExerciseInfo.TABLE_TIME_INTERVAL);
            sql.append(" ; ");

            // 쿼리 실행 -------------------------------------
            Cursor c = null;

            c = appDBRestore.rawQuery(sql.toString(), null);

            // 일단 데이터 삭제 하고!!!
            appDb.delete(AppDBExerciseInfo.TABLE_TIME_INTERVAL, null, null);

            ContentValues values = new ContentValues();

            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    values.clear();

                    values.put(COLUMN_INT_EIDX, c.getInt(c.getColumnIndex(COLUMN_INT_EIDX)));
                    values.put(COLUMN_STR_TIME_INTERVAL, c.getString(c.getColumnIndex(COLUMN_STR_TIME_INTERVAL)));
                    values.put(COLUMN_STR_USER_IDX, c.getString(c.getColumnIndex(COLUMN_STR_USER_IDX)));
                    // COLUMN_TEMP2 and COLUMN_STR_TOTAL_RUNNING both name temp2, so this copies
                    // the restore file's ready-time interval into the same column.
                    values.put(COLUMN_TEMP2, c.getString(c.getColumnIndex(COLUMN_STR_TOTAL_RUNNING)));
                    values.put(COLUMN_STR_ORDER_VALUE, c.getString(c.getColumnIndex(COLUMN_STR_ORDER_VALUE)));


                    appDb.insert(AppDBExerciseInfo.TABLE_TIME_INTERVAL, null, values);
                }
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            close();
            closeResotreDB();
        }

        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "copyAllDataInRestoreTimeInterval::END!!!");
        }
    }





    /**
     * DB 내용 ALL 복사 MyExercise (기존 동일 운동은 삭제 후 입력)
     */
    public void copyAllDataInRestoreMyExercise() throws Exception {
        if(LogUtil.DEBUG) {
            LogUtil.d(TAG, "copyAllDataInRestoreMyExercise::START!!!");
        }

        try {
            open();
            openResotreDB();

            // 쿼리 만들기 -----------------------------------
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT * ");
            sql.append(" FROM " + AppDBExerciseInfo.TABLE_MYEXERCISE);
            sql.append(" ; ");

            // 쿼리 실행 -------------------------------------
            Cursor c = null;

            // Existing rows are not cleared here. For each restore row, any main row with the same
            // midx, eidx and pidx is deleted (whoever owns it) and the restore row is inserted,
            // while unmatched main rows remain.
            c = appDBRestore.rawQuery(sql.toString(), null);

            ContentValues values = new ContentValues();

            if (c.getCount() > 0) {
                while (c.moveToNext()) {

                    int midx = c.getInt(c.getColumnIndex(COLUMN_INT_MIDX));
                    int eidx = c.getInt(c.getColumnIndex(COLUMN_INT_EIDX));
                    int pidx = c.getInt(c.getColumnIndex(COLUMN_INT_PIDX));

                    // The lookup and delete use all three ids and no user filter, so one restore
                    // row replaces matches belonging to any owner.
                    if (commIsRowInMyExercise(midx, eidx, pidx)) {
                        commDeleteInMyExercise(midx, eidx, pidx);
                    }

                    values.clear();

                    values.put(COLUMN_INT_MIDX, c.getInt(c.getColumnIndex(COLUMN_INT_MIDX)));
                    values.put(COLUMN_INT_EIDX, c.getInt(c.getColumnIndex(COLUMN_INT_EIDX)));
                    values.put(COLUMN_INT_PIDX, c.getInt(c.getColumnIndex(COLUMN_INT_PIDX)));
                    values.put(COLUMN_STR_NAME, c.getString(c.getColumnIndex(COLUMN_STR_NAME)));
                    values.put(COLUMN_STR_NAME_ENG, c.getString(c.getColumnIndex(COLUMN_STR_NAME_ENG)));
                    values.put(COLUMN_STR_IMG_URL, c.getString(c.getColumnIndex(COLUMN_STR_IMG_URL)));
                    values.put(COLUMN_INT_CHALLENGE_COUNT, c.getInt(c.getColumnIndex(COLUMN_INT_CHALLENGE_COUNT)));
                    values.put(COLUMN_STR_USER_IDX, c.getString(c.getColumnIndex(COLUMN_STR_USER_IDX)));
                    values.put(COLUMN_STR_WITH_YN, c.getString(c.getColumnIndex(COLUMN_STR_WITH_YN)));
                    // The order value is copied too, so restored exercises keep their position
                    // under getListMyExercise.
                    values.put(COLUMN_STR_ORDER_VALUE, c.getString(c.getColumnIndex(COLUMN_STR_ORDER_VALUE)));

                    appDb.insert(AppDBExerciseInfo.TABLE_MYEXERCISE, null, values);
                }
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            close();
            closeResotreDB();
        }

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "copyAllDataInRestoreMyExercise::END!!!");
        }
    }

    /**
     * 나의 운동 Table 에서 (백업 세팅이랑 메인 DB 랑 동일하게 유지를 위해서)
     */
    private boolean commIsRowInMyExercise(int midx, int eidx, int pidx) {
        // 쿼리 만들기
        StringBuffer sql = new StringBuffer();
        // Unlike commIsRow, this matches midx as well and ignores the owner column. No parameters
        // are bound, so rawQuery gets null arguments.
        sql.append("SELECT * ");
        sql.append(" FROM " + TABLE_MYEXERCISE + " ");
        sql.append(" WHERE " + COLUMN_INT_EIDX + " = " + eidx + " ");
        sql.append(" AND " + COLUMN_INT_PIDX + " = " + pidx + " ");
        sql.append(" AND " + COLUMN_INT_MIDX + " = " + midx + " ");
        sql.append(" ; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "isRow::sql=" + sql.toString());
        }

        // 쿼리 실행
        Cursor c = null;

        c = appDb.rawQuery(sql.toString(), null);
        int count = c.getCount();
        c.close();

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "commIsRowRestore::midx=" + midx
                            + "//eidx = " + eidx
                            + "//pidx = " + pidx
                            + "//**count =" + count);
        }

        if (count > 0) {
            return true;
        }
        return false;
    }

    /**
     * 나의 운동 데이터 delete
     * @param midx
     * @param eidx
     * @param pidx
     */
    private void commDeleteInMyExercise(int midx, int eidx, int pidx) {

        // Same three-id match as commIsRowInMyExercise, with no owner filter.
        StringBuilder sql = new StringBuilder();
        sql.append("DELETE FROM " + TABLE_MYEXERCISE);
        sql.append(" WHERE ");
        sql.append(" " + COLUMN_INT_EIDX + " = " + eidx + " ");
        sql.append(" AND " + COLUMN_INT_PIDX + " = " + pidx + " ");
        sql.append(" AND " + COLUMN_INT_MIDX + " = " + midx + " ");
        sql.append("; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "commDeleteInMyExercise::sql=" + sql);
        }

        appDb.execSQL(sql.toString());
    }




    /**
     * DB 내용 All Data 추출 TABLE_MYEXERCISE
     * @return
     */
    public ArrayList<RecentNMyExerciseData> getAllMyData() throws Exception {
        // Returns only the current user's rows, with the order value filled in.
        return uncommAllData(TABLE_MYEXERCISE);
    }

    /**
     * DB 내용 All Data 추출 TABLE_RECENT
     * @return
     */
    public ArrayList<RecentNMyExerciseData> getAllRecentData() throws Exception {
        // Returns only the current user's rows. Each order is "0", because Recent's temp3 holds a
        // date rather than an order value.
        return uncommAllData(TABLE_RECENT);
    }
    /**
     * DB 내용 All Data 추출 commAllData
     * @param tableName
     * @return
     */
    private ArrayList<RecentNMyExerciseData> uncommAllData(String tableName) throws Exception {
        // Declared to throw, and there is no try here: any exception from open or the query goes
        // straight to the caller.
        ArrayList<RecentNMyExerciseData> list = new ArrayList<>();

        open();

        commAllData(tableName, list);

        close();

        return list;
    }

    /**
     * DB 내용 All Data 추출 commAllData
     * @param tableName
     * @return
     */
    private ArrayList<RecentNMyExerciseData> commAllData(String tableName, ArrayList<RecentNMyExerciseData> list) throws Exception {

        // The flag and the order source depend only on whether the table is MyExercise. Ids, flag
        // and order are the only fields filled for each row.
        String isMyTemp = "N";
        if(tableName.equals(TABLE_MYEXERCISE)) {
            isMyTemp = "Y";
        }

        // 쿼리 만들기 -----------------------------------
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT * ");
        sql.append(" FROM " + tableName);
        sql.append(" WHERE ");
        sql.append("  " + COLUMN_STR_USER_IDX + " = ? ");
        sql.append(" ; ");

        if (LogUtil.DEBUG) {
            LogUtil.d(TAG, "commAllData::sql = " + sql.toString());
        }

        // 쿼리 실행 -------------------------------------
        Cursor c = null;

        c = appDb.rawQuery(sql.toString(), new String[]{user_idx});

        if (c.getCount() > 0) {

            while (c.moveToNext()) {
                RecentNMyExerciseData data = new RecentNMyExerciseData();
                data.set_dbidx(c.getInt(c.getColumnIndex(COLUMN_DBIDX))); // Int
                data.set_midx(c.getInt(c.getColumnIndex(COLUMN_INT_MIDX))); // Int
                data.set_eidx(c.getInt(c.getColumnIndex(COLUMN_INT_EIDX))); // Int
                data.set_pidx(c.getInt(c.getColumnIndex(COLUMN_INT_PIDX))); // Int
                data.set_isMy(isMyTemp);
                if(isMyTemp.equals("Y")) {
                    data.set_order(c.getString(c.getColumnIndex(COLUMN_STR_ORDER_VALUE))); // String
                } else {
                    data.set_order("0"); // String
                }
                list.add(data);
            }
        }
        c.close();

        return list;
    }



    /**
     * 운동 테이블에 사용자 데이터가 있는지 (오류 시 true)
     */
    public boolean isExistUserData(boolean isMy) {
        // Adds the Recent and MyExercise row counts and reports true if the sum is above 0. With
        // isMy true, it counts the current user's rows in both tables.
        try {
            open();

            int count = 0;

            // 쿼리 만들기
            StringBuffer sql = new StringBuffer();
            sql.append("SELECT  ");
            sql.append("  " + COLUMN_DBIDX);
            sql.append(" FROM " + AppDBExerciseInfo.TABLE_RECENT + "");
            sql.append(" WHERE ");
            // true : 내 데이터만 , false : 게스트 데이터 존재.
            if(isMy == true) {
                sql.append("  " + COLUMN_STR_USER_IDX + " = ? ");
            }
            else {
                // With isMy false, Recent counts rows with an empty or NULL owner plus the current
                // user's rows. The query still has one ?, so user_idx is bound in both branches.
                sql.append("  " + COLUMN_STR_USER_IDX + " = ''");
                sql.append(" OR " + COLUMN_STR_USER_IDX + " IS NULL ");
                sql.append(" OR " + COLUMN_STR_USER_IDX + " = ? ");
            }
            sql.append(";");

            // set query
            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "isExistUserData::sql = " + sql.toString());
            }

            // query 실행
            Cursor cursor = null;
            cursor = appDb.rawQuery(sql.toString(), new String[]{user_idx});
            count = cursor.getCount();
            cursor.close();

            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "isExistUserData::count = " + count);
            }

            // 쿼리 만들기
            sql = new StringBuffer();
            sql.append("SELECT  ");
            sql.append("  " + COLUMN_DBIDX);
            sql.append(" FROM " + AppDBExerciseInfo.TABLE_MYEXERCISE + "");
            sql.append(" WHERE ");
            // true : 내 데이터만 , false : 게스트 데이터 존재.
            if(isMy == true) {
                sql.append("  " + COLUMN_STR_USER_IDX + " = ? ");
            }
            else {
                // With isMy false, MyExercise counts only ownerless rows. That query has no ?, so
                // it is run with null arguments.
                sql.append("  " + COLUMN_STR_USER_IDX + " = ''");
                sql.append(" OR " + COLUMN_STR_USER_IDX + " IS NULL ");
            }
            sql.append(";");

            // set query
            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "isExistUserData::sql = " + sql.toString());
            }

            // query 실행
            cursor = appDb.rawQuery(sql.toString(), isMy ? new String[]{user_idx} : null);
            count += cursor.getCount();
            cursor.close();

            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "isExistUserData::count = " + count);
            }

            if (count > 0) {
                return true;
            }

        }catch (Exception e) {
            if(BuildConfig.LOGING){
                e.printStackTrace();
            }
            // Any error is reported as true, the same answer as "data exists".
            return true;
        } finally {
            close();
        }

        return false;
    }

    /** 게스트 회원 데이터 삭제
     */
    public void deleteGuestData() {
        // Deletes only rows with an empty or NULL owner, and only in Recent and MyExercise, in one
        // transaction. Round and interval rows are kept.
        try {
            open();

            appDb.beginTransaction();

            StringBuilder sql = new StringBuilder();
            sql.append("DELETE FROM " + TABLE_RECENT);
            sql.append(" WHERE ");
            sql.append("  " + COLUMN_STR_USER_IDX + " = ''");
            sql.append(" OR " + COLUMN_STR_USER_IDX + " IS NULL ");
            sql.append("; ");

            appDb.execSQL(sql.toString());

            sql = new StringBuilder();
            sql.append("DELETE FROM " + TABLE_MYEXERCISE);
            sql.append(" WHERE ");
            sql.append("  " + COLUMN_STR_USER_IDX + " = ''");
            sql.append(" OR " + COLUMN_STR_USER_IDX + " IS NULL ");
            sql.append("; ");

            appDb.execSQL(sql.toString());

            appDb.setTransactionSuccessful();

        } catch (Exception e) {
            if(BuildConfig.LOGING){
                e.printStackTrace();
            }
        } finally {
            endTransactionIfOpen();
            close();
        }
    }

}
