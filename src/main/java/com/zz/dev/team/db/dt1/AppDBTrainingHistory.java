/*
 * Stores workout history rows in one SQLite table on external storage and answers calendar, daily,
 * statistics and completion queries over them. It works through a singleton whose static user_idx
 * is written into each inserted row and matched in most WHERE clauses. Each public method builds
 * its SQL by string concatenation and calls an uncomm* wrapper, which opens the database, runs one
 * or more comm* helpers against appDb and closes it in a finally block. So every public call gets
 * its own connection, and comm* helpers only work between open() and close(). Rows fall into two
 * families by pidx: 0 for the Normal queries and nonzero for the Program queries, and eidx is
 * compared only when pidx is 0. The status columns start at '0' and later receive a time string;
 * copyAllDataInRestore replaces the live rows with those of a backup file.
 */
package com.zz.dev.team.db.dt1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.dt1.CompletedExserciseData;
import com.zz.dev.team.data.dt1.TrainingHistoryData;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds two connection pairs: appDbHelper and appDb for the live file, and appDBHelperRestore and
 * appDBRestore for a backup file. Only copyAllDataInRestore uses both at once.
 */
public class AppDBTrainingHistory {
	
	private static final String TAG = "AppDBTrainingHistory";
	
	/**
	 * DATABASE NAME
	 */
	public static final String DATABASE_NAME = ".exercise_training_history.db";
	/**
	 * DATABASE VERSION
	 */
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * DB TABLE NAME
	 */
	private static final String TABLE_TRAINING_HISTORY = "TrainingHistory";
	
	/**
	 * Autoincrement key. Several lookups take the newest row for a key as the one with the highest
	 * dbidx (ORDER BY dbidx DESC LIMIT 1), so insertion order, not the date columns, decides which
	 * row is the last one.
	 */
	private static final String COLUMN_DBIDX = "dbidx";
	/**
	 * Date parts are stored as separate integers. The today check builds its month as
	 * Calendar.MONTH + 1, so stored months must use the same 1-based numbering to match.
	 */
	private static final String	COLUMN_INT_YEAR = "year";
	private static final String	COLUMN_INT_MONTH = "month";
	private static final String	COLUMN_INT_DAY = "day";
	/**
	 * pidx splits rows into the two families used throughout: 0 for the Normal queries and nonzero
	 * for the Program queries. eidx is part of the match key only when pidx is 0, so all program
	 * rows under one pidx are treated as one unit.
	 */
	private static final String	COLUMN_INT_MIDX = "midx";
	private static final String	COLUMN_INT_EIDX = "eidx";
	private static final String	COLUMN_INT_PIDX = "pidx";
	/**
	 * Display names are copied into each row at insert time. Grouped queries return them as bare
	 * columns, so SQLite takes them from one row of each group.
	 */
	private static final String	COLUMN_STR_PNAME = "pname";
	private static final String	COLUMN_STR_PNAME_ENG = "pname_eng";
	private static final String	COLUMN_STR_ENAME = "ename";
	private static final String	COLUMN_STR_ENAME_ENG = "ename_eng";
	/**
	 * The daily completion lookup compares challenge with challengeCount on the same row
	 * (challenge >= challengeCount). challengeCount is also the value read back as the last step,
	 * and commUpdateCompleted resets it to 0.
	 */
	private static final String	COLUMN_INT_CHALLENGE = "challenge";
	private static final String	COLUMN_INT_CHALLENGECOUNT = "challengeCount";
	/** 운동하기 한단계 씩에 올라갔는지? **/
	private static final String	COLUMN_STR_ROUND_STATUS = "roundStatus";
	/** 운동한단계가 완전히 완성이 되었는지? **/
	private static final String	COLUMN_STR_CHALLENGE_STATUS = "challengeStatus";
	/**
	 * totalRunning is the value that most read queries sum into the returned totals.
	 */
	private static final String	COLUMN_INT_TOTAL_RUNNING = "totalRunning";
	private static final String	COLUMN_INT_TOTAL_REST = "totalRest";
	/**
	 * temp1 receives the static user_idx in commInsert and is the ownership filter of nearly every
	 * query. Rows where it is '' or NULL are treated as guest rows by the migration, existence and
	 * guest-delete methods.
	 */
	private static final String COLUMN_STR_USER_IDX = "temp1";
	/**
	 * temp2 is a text column that holds calorie values. Queries still apply SUM to it, and callers
	 * get the sum back through getString.
	 */
	private static final String COLUMN_STR_CALORIE = "temp2";
	/**
	 * temp3 is only carried across by copyAllDataInRestore.
	 */
	private static final String COLUMN_TEMP3 = "temp3";
	
	/**
	 * DB : TABLE CREATE
	 */
	private static final String CREATE_TABLE_TRAINING_HISTORY = "create table " + TABLE_TRAINING_HISTORY + " ("
			+ COLUMN_DBIDX + " integer primary key autoincrement, " + COLUMN_INT_YEAR + " integer default 0, "
			+ COLUMN_INT_MONTH + " integer default 0, " + COLUMN_INT_DAY + " integer default 0, " 
			+ COLUMN_INT_MIDX + " integer default 0, " + COLUMN_INT_EIDX + " integer default 0, "
			+ COLUMN_INT_PIDX + " integer default 0, " + COLUMN_STR_PNAME + " text default '', "
			+ COLUMN_STR_PNAME_ENG + " text default '', " + COLUMN_STR_ENAME + " text default '', " 
			+ COLUMN_STR_ENAME_ENG + " text default '', " + COLUMN_INT_CHALLENGE + " integer default 0, " 
			+ COLUMN_INT_CHALLENGECOUNT + " integer default 0, " + COLUMN_STR_ROUND_STATUS + " text default '0', " 
			+ COLUMN_STR_CHALLENGE_STATUS + " text default '0', " 
			+ COLUMN_INT_TOTAL_RUNNING + " integer default 0, " + COLUMN_INT_TOTAL_REST 
			+ " integer default 0, " + COLUMN_STR_USER_IDX + " text default '', " + COLUMN_STR_CALORIE + " text default '', "
			+ COLUMN_TEMP3 + " text default '' ); ";
	
	/**
	 * DATABASE HELPER
	 *
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Passing an absolute path as the name makes SQLiteOpenHelper open the file on external
		 * storage instead of the app's private database directory. The path must match
		 * getDBFilePath.
		 */
		DatabaseHelper(Context context) {
			super(context, Environment.getExternalStorageDirectory() + File.separator
					+ context.getString(R.string.app_folder_name) + File.separator + "db"
					+ File.separator + DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Runs only when the file has no schema version yet, on the first getWritableDatabase
		 * call.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE_TRAINING_HISTORY);
		}

		/**
		 * Any version change discards all history. The table is dropped in its own transaction,
		 * and then onCreate rebuilds it empty.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.beginTransaction();
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRAINING_HISTORY + "; ");
			db.setTransactionSuccessful();
			db.endTransaction();
			onCreate(db);
		}
	}

	/**
	 * DATABASE HELPER INSTANCE
	 */
	private DatabaseHelper appDbHelper;
	/**
	 * SQLiteDatabase INSTANCE
	 */
	private SQLiteDatabase appDb;
	
	/**
	 * Comes from the first getInstance or getInstanceRestoreDB call only, because later calls
	 * reuse instance. open() passes it to each new helper.
	 */
	private Context context = null;
	/**
	 * SINGLETON CLASS INSTANCE
	 */
	private static AppDBTrainingHistory instance = null;
	
	/**
	 * 유저 고유 번호
	 */
	private static String user_idx = "";
	
	private AppDBTrainingHistory(Context context) {
		this.context = context;
	}
	
	/**
	 * Returns the same path that the DatabaseHelper constructor builds, without opening anything.
	 * The two concatenations have to stay identical.
	 */
	public static String getDBFilePath(Context context) {
		return Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.app_folder_name)
				+ File.separator + "db" + File.separator + DATABASE_NAME;
	}
	
	/**
	 * Lazy singleton. The context of the first call is kept, but user_idx is re-read from
	 * App.getUserData() on every call. A change of user therefore reaches all queries only once
	 * some caller calls getInstance again.
	 */
	public static AppDBTrainingHistory getInstance(Context context) {
		if (instance == null) {
			instance = new AppDBTrainingHistory(context);
		}
		// 유저 고유 번호
		user_idx = App.getUserData().get_userData_Dt_NickIdx();
		return instance;
	}
	
	/**
	 * OPEN DATABASE
	 * 
	 * @throws SQLException
	 */
	private void open() throws SQLException {
		// Reuses a connection that is still open. Otherwise it builds a fresh helper, because
		// every wrapper calls close() after its work.
		if (!isOpen()) {
			appDbHelper = new DatabaseHelper(this.context);
			appDb = appDbHelper.getWritableDatabase();
		}
	}

	/**
	 * CLOSE DATABASE
	 */
	private void close() {
		// Closes both handles if they exist. The fields keep their references, so isOpen() is what
		// makes the next open() rebuild them.
		if (appDbHelper != null) {
			appDbHelper.close();
		}
		if (appDb != null) {
			appDb.close();
		}
	}

	/**
	 * IS DATABASE OPEND
	 * 
	 * @return TRUE / OPEN, FALSE / CLOSE
	 */
	private boolean isOpen() {
		// Reports open only when both references exist and the database says it is open. A closed
		// appDb left from the previous call reads as closed.
		if (appDbHelper == null) {
			return false;
		} else if (appDb == null) {
			return false;
		}
		return appDb.isOpen();
	}

	/**
	 * Ends the current transaction in a finally block, only when the database is open and inside
	 * one: open() or beginTransaction() may have failed before.
	 */
	private void endTransactionIfOpen() {
		// Ending a transaction without a prior setTransactionSuccessful rolls back every write
		// made since beginTransaction. That is how the write wrappers undo partial work after an
		// exception.
		if (isOpen() && appDb.inTransaction()) {
			appDb.endTransaction();
		}
	}

	/**
	 * String.valueOf turns a null argument into the text null. sqlEscapeString wraps the result in
	 * single quotes and doubles any inner quote, so a null user_idx matches rows whose temp1 holds
	 * the literal text 'null'.
	 */
	private static String toSqlLiteral(String value) {
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	
	/**
	 * Title : 운동 로그 통계를 위한 데이터 가져오기.
	 * Work 
	 * 1. pidx로 그룹화 시킨다.
	 * 2. totalRunning 만 합산 해서 가져온다.
	 * 3. ArrayList<TrainingHistoryData> 로 리턴 시킨다.
	 * 4. 이 함수는 프로그램 사용자를 위한 데이터 함수이다.
	 */
	private ArrayList<TrainingHistoryData> commSelectPidxTotalRunning(int year, int month, int day, int menuIndex){
		
		ArrayList<TrainingHistoryData> list = new ArrayList<TrainingHistoryData>();
	    
		 StringBuilder sql = new StringBuilder();
		 // Sums totalRunning per pidx. pidx 0 becomes one group that holds all Normal rows
		 // together, and pname and pname_eng come from one row of each group.
		 sql.append("SELECT SUM(").append(COLUMN_INT_TOTAL_RUNNING).append(") ");
		 sql.append(" , ").append(COLUMN_STR_PNAME);
		 sql.append(" , ").append(COLUMN_STR_PNAME_ENG);
		 sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		 sql.append(" WHERE ");

		 sql.append(COLUMN_INT_YEAR + " = " + year + " ");
		 sql.append(" AND " + COLUMN_INT_MONTH +" = " + month + " ");
		 
		 /** day가 0이면 월 전체를 조회한다. */
		 if (0 < day) {
			 sql.append(" AND " + COLUMN_INT_DAY +" = " + day + " ");
		 }
		 /** 유저 데이터 변수 추가 **/ 
		 sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		 
		 sql.append(" GROUP BY ").append(COLUMN_INT_PIDX);
		 sql.append(" ; ");
		 
		 if (LogUtil.DEBUG) {
			 LogUtil.d(TAG, "commSelectPidxTotalRunning::sql = " + sql.toString());
		 }

		 // appDb is only valid after open(). An empty result leaves the list empty rather than
		 // null.
		 Cursor c = appDb.rawQuery(sql.toString(), null);
		 if (c.getCount() > 0) {
			 while (c.moveToNext()) {
				 TrainingHistoryData dto = new TrainingHistoryData();
				 dto.set_totalRunning(c.getInt(0));
				 dto.set_pname(c.getString(1));
				 dto.set_pname_eng(c.getString(2));
				 list.add(dto);
			 }
		 }

		 c.close();

		 sql = null;
		 c = null;
		 
		 return list;
	}

	
	/**
	 * Adds each Normal group's running time into the preset entries of list, which must hold one
	 * entry per day at index day - 1. Groups are (day, eidx, pidx, challenge), so completeCount
	 * rises once per distinct exercise-and-challenge group on a day, not once per row.
	 */
	private void commSelectDiaryDetailDataNormal(int year, int month, ArrayList<TrainingHistoryData> list){

		StringBuffer sql = new StringBuffer();
		sql.append("SELECT SUM(").append(COLUMN_INT_TOTAL_RUNNING).append(") ");
		sql.append(", COUNT(").append(COLUMN_DBIDX).append(") ");
		sql.append(" , ").append(COLUMN_INT_DAY);
		sql.append(" , ").append(COLUMN_INT_CHALLENGE);
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");

		sql.append(COLUMN_INT_YEAR + " = " + year + " ");
		sql.append(" AND " + COLUMN_INT_MONTH + " = " + month + " ");

		sql.append(" AND " + COLUMN_INT_PIDX + " =  0  ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" GROUP BY ").append(COLUMN_INT_DAY)
		.append(", ").append(COLUMN_INT_EIDX).append(", ").append(COLUMN_INT_PIDX)
		.append(", ").append(COLUMN_INT_CHALLENGE);
		sql.append(" ORDER BY ").append(COLUMN_INT_DAY).append(" ASC ");
		sql.append(" ; ");

		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectDiaryDetailDataNormal::sql = " + sql.toString());
		}

		TrainingHistoryData dto;
		int totalTime;
		int completeCount;
		Cursor c = appDb.rawQuery(sql.toString(), null);
		// A row whose day is outside 1 to 31, such as the column default 0, makes list.get throw.
		// uncommSelectDiaryDetailData catches that and returns null for the whole month.
		if (0 < c.getCount()) {
			/** DIARY 운동 기록 **/
			while (c.moveToNext()) {
				//List<DiaryData>객체의 인덱스는 0부터 시작하기 때문에 (날짜 - 1)을 해준다.
				dto = list.get(c.getInt(2) - 1); //day
				// Example: day 5 has eidx 3 at challenge 1 totalling 120 and eidx 4 at challenge 2
				// totalling 60. list.get(4) ends with totalRunning 180 and completeCount raised by
				// 2, before the Program pass adds its own groups.
				totalTime = c.getInt(0); //SUM
				totalTime += dto.get_totalRunning();
				dto.set_totalRunning(totalTime);
		        completeCount = dto.get_completeCount();
		        completeCount++;
		        dto.set_completeCount(completeCount);
			}
		} 
		
		c.close();
		c = null;
		sql = null;
		dto = null;
	}


	/**
	 * Does the same accumulation as the Normal pass into the same list, but for nonzero pidx. It
	 * groups by (day, pidx, challenge) without eidx, so each program counts once per day and
	 * challenge.
	 */
	private void commSelectDiaryDetailDataProgram(int year, int month, ArrayList<TrainingHistoryData> list){
		
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT SUM(").append(COLUMN_INT_TOTAL_RUNNING).append(") ");
		sql.append(", COUNT(").append(COLUMN_DBIDX).append(") ");
		sql.append(" , ").append(COLUMN_INT_DAY);
		sql.append(" , ").append(COLUMN_INT_CHALLENGE);
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");

		sql.append(COLUMN_INT_YEAR + " = " + year + " ");
		sql.append(" AND " + COLUMN_INT_MONTH + " = " + month + " ");

		sql.append(" AND " + COLUMN_INT_PIDX + " <>  0  ");
		
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" GROUP BY ").append(COLUMN_INT_DAY)
		.append(", ").append(COLUMN_INT_PIDX)
		.append(", ").append(COLUMN_INT_CHALLENGE);
		sql.append(" ORDER BY ").append(COLUMN_INT_DAY).append(" ASC ");
		sql.append(" ; ");

		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectDiaryDetailDataProgram::sql = " + sql.toString());
		}

		TrainingHistoryData dto;
		int totalTime;
		int completeCount;
		Cursor c = appDb.rawQuery(sql.toString(), null);
		if (0 < c.getCount()) {
			/** DIARY 운동 기록 **/
			while (c.moveToNext()) {
				//List<DiaryData>객체의 인덱스는 0부터 시작하기 때문에 (날짜 - 1)을 해준다.
				dto = list.get(c.getInt(2) - 1); //day
				totalTime = c.getInt(0); //SUM
				totalTime += dto.get_totalRunning();
				dto.set_totalRunning(totalTime);
		        completeCount = dto.get_completeCount();
		        completeCount++;
		        dto.set_completeCount(completeCount);
			}
		} 
		
		c.close();
		c = null;
		sql = null;
		dto = null;
	}
	
	
	/**
	 * Appends one entry per eidx for Normal rows on the given date. Each entry sums running time
	 * and calories and keeps the highest challenge as challengeLast. The AND (...) clause leaves
	 * out rows with challengeCount 0 and totalRunning 0, so rows without activity create no
	 * entries.
	 */
	private void commSelectDailyDetailDataNormal(int year, int month, int day, ArrayList<TrainingHistoryData> list){
		
	    
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT SUM(").append(COLUMN_INT_TOTAL_RUNNING).append("), MAX(").append(COLUMN_INT_CHALLENGE).append(") ");
		sql.append(" , ").append(COLUMN_INT_MIDX);
		sql.append(" , ").append(COLUMN_INT_EIDX);
		sql.append(" , ").append(COLUMN_INT_PIDX);
		sql.append(" , ").append(COLUMN_STR_PNAME);
		sql.append(" , ").append(COLUMN_STR_PNAME_ENG);
		sql.append(" , ").append(COLUMN_STR_ENAME);
		sql.append(" , ").append(COLUMN_STR_ENAME_ENG);
		sql.append(" , SUM(").append(COLUMN_STR_CALORIE).append(") ");
		sql.append(" FROM " + TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");

		sql.append(COLUMN_INT_YEAR + " = " + year + " ");
		sql.append(" AND " + COLUMN_INT_MONTH + " = " + month + " ");
		sql.append(" AND " + COLUMN_INT_DAY + " = " + day + " ");

		sql.append(" AND " + COLUMN_INT_PIDX + " =  0  ");
		
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");

		sql.append(" AND ( ").append(COLUMN_INT_CHALLENGECOUNT).append(" > 0 ");
		sql.append(" OR ").append(COLUMN_INT_TOTAL_RUNNING).append(" <> 0 ) ");

		// There is no ORDER BY, so SQLite's grouping decides the order of the appended entries.
		sql.append(" GROUP BY ").append(COLUMN_INT_EIDX).append(", ").append(COLUMN_INT_PIDX);
		    

		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectDailyDetailDataNormal::sql = " + sql.toString());
		}

		// 일일 데이터 가져오기
		Cursor c = appDb.rawQuery(sql.toString(), null);

		if (0 < c.getCount()) {

			TrainingHistoryData dto;
			while(c.moveToNext()) {
				dto = new TrainingHistoryData();
				dto.set_totalRunning(c.getInt(0));
				dto.set_challengeLast(c.getInt(1));
				dto.set_midx(c.getInt(2));
				dto.set_eidx(c.getInt(3));
				dto.set_pidx(c.getInt(4));
				dto.set_pname(c.getString(5));
				dto.set_pname_eng(c.getString(6));
				dto.set_ename(c.getString(7));
				dto.set_ename_eng(c.getString(8));
				dto.set_calorie(c.getString(9));
				list.add(dto);
				dto = null;
			}
		}
		c.close();

		sql = null;
		c = null;

	}

	
	/**
	 * Program counterpart, grouped by pidx only. midx, eidx and the names come from one row of
	 * each program's group, and the entries follow the Normal ones in the same list.
	 */
	private void commSelectDailyDetailDataProgram(int year, int month, int day, ArrayList<TrainingHistoryData> list){
		
	    
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT SUM(").append(COLUMN_INT_TOTAL_RUNNING).append("), MAX(").append(COLUMN_INT_CHALLENGE).append(") ");
		sql.append(" , ").append(COLUMN_INT_MIDX);
		sql.append(" , ").append(COLUMN_INT_EIDX);
		sql.append(" , ").append(COLUMN_INT_PIDX);
		sql.append(" , ").append(COLUMN_STR_PNAME);
		sql.append(" , ").append(COLUMN_STR_PNAME_ENG);
		sql.append(" , ").append(COLUMN_STR_ENAME);
		sql.append(" , ").append(COLUMN_STR_ENAME_ENG);
		sql.append(" , SUM(").append(COLUMN_STR_CALORIE).append(") ");
		sql.append(" FROM " + TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");

		sql.append(COLUMN_INT_YEAR + " = " + year + " ");
		sql.append(" AND " + COLUMN_INT_MONTH + " = " + month + " ");
		sql.append(" AND " + COLUMN_INT_DAY + " = " + day + " ");

		sql.append(" AND " + COLUMN_INT_PIDX + " <>  0  ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");

		sql.append(" AND ( ").append(COLUMN_INT_CHALLENGECOUNT).append(" > 0 ");
		sql.append(" OR ").append(COLUMN_INT_TOTAL_RUNNING).append(" <> 0 ) ");

		sql.append(" GROUP BY ").append(COLUMN_INT_PIDX);
		    

		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectDailyDetailDataProgram::sql = " + sql.toString());
		}

		// 일일 데이터 가져오기
		Cursor c = appDb.rawQuery(sql.toString(), null);

		if (0 < c.getCount()) {

			TrainingHistoryData dto;
			while(c.moveToNext()) {
				dto = new TrainingHistoryData();
				dto.set_totalRunning(c.getInt(0));
				dto.set_challengeLast(c.getInt(1));
				dto.set_midx(c.getInt(2));
				dto.set_eidx(c.getInt(3));
				dto.set_pidx(c.getInt(4));
				dto.set_pname(c.getString(5));
				dto.set_pname_eng(c.getString(6));
				dto.set_ename(c.getString(7));
				dto.set_ename_eng(c.getString(8));
				dto.set_calorie(c.getString(9));
				list.add(dto);
				dto = null;
			}
		}
		c.close();

		sql = null;
		c = null;

	}
	
	/**
	 * 
	 * @param midx
	 * @param eidx
	 * @param pidx
	 * @return roundStatus of the highest completed challenge, or null
	 */	
	private String commSelectDailyDetailDataIsComplete(int midx, int eidx, int pidx) {

		// Searches all dates for rows of this key whose challenge is at least challengeCount. It
		// picks the one with the highest challenge, then the highest roundStatus, and returns that
		// roundStatus. Example: rows (challenge 3, count 3, status '0') and (challenge 2, count 1,
		// status S) give '0', because challenge 3 sorts first.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ")
		.append(" ")
		.append(COLUMN_INT_CHALLENGE)
		.append(", ")
		.append(COLUMN_INT_CHALLENGECOUNT)
		.append(", ")
		.append(COLUMN_STR_ROUND_STATUS);
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		
		sql.append(" " + COLUMN_INT_MIDX + " = " + midx + " ");
		if (0 == pidx) {
			sql.append("  AND " + COLUMN_INT_EIDX + " = " + eidx + "  ");
		}
		sql.append(" AND  " + COLUMN_INT_PIDX + " = " + pidx + " ");
		// Both sides are columns, so the test runs row by row and compares a row's challenge with
		// its own challengeCount.
		sql.append(" AND " + COLUMN_INT_CHALLENGE + " >= " + COLUMN_INT_CHALLENGECOUNT + " ");
		
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" ORDER BY ");
		
		sql.append(COLUMN_INT_CHALLENGE).append(" DESC ");
		sql.append(", ").append(COLUMN_STR_ROUND_STATUS).append(" DESC ");
		sql.append(" LIMIT 1 ");
		sql.append(" ; ");

		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectDailyDetailDataIsComplete::sql = " + sql.toString());
		}

		Cursor c = appDb.rawQuery(sql.toString(), null);
		// Stays null when no row matches. The caller treats null, an empty string and '0' alike as
		// not complete.
		String result = null;
		int challenge = 0;
		int challengeCount = 0;
		if (0 < c.getCount()) {
			/** 운동 완료 정보 **/
			c.moveToFirst();
			challenge = c.getInt(0);
			challengeCount = c.getInt(1);
			result = c.getString(2);
		}

		c.close();

		c = null;
		
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectDailyDetailDataIsComplete::challenge=" + challenge +  "//challengeCount="
					+ challengeCount + "//result = " + result);
		}
		
		return result;
	}
	
	
	/**
	 * Monthly summary of Normal rows that have a roundStatus set, with one entry per (eidx, pidx,
	 * challengeStatus). An exercise finished in two challenges appears once per distinct
	 * challengeStatus value, plus once for its rows still at '0'.
	 */
	private void commSelectStaticsExserciseDataNormal(int year, int month, ArrayList<TrainingHistoryData> list){
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ")
		   .append(" SUM(").append(COLUMN_INT_TOTAL_RUNNING).append(") ")
		   .append(", MAX(").append(COLUMN_INT_CHALLENGECOUNT).append(") ")
		   .append(" , ").append(COLUMN_STR_PNAME)
		   .append(" , ").append(COLUMN_STR_PNAME_ENG)
		   .append(" , ").append(COLUMN_STR_ENAME)
		   .append(" , ").append(COLUMN_STR_ENAME_ENG)
		   .append(" , ").append(COLUMN_INT_MIDX)
		   .append(" , ").append(COLUMN_INT_EIDX)
		   .append(" , ").append(COLUMN_INT_PIDX)
		   .append(" , ").append(COLUMN_STR_CHALLENGE_STATUS).append(" ")
		   .append(", SUM(").append(COLUMN_STR_CALORIE).append(") ");

		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		sql.append(" " + COLUMN_INT_YEAR + " = " + year + " ");
		sql.append(" AND " + COLUMN_INT_MONTH + " = " + month + " ");

		sql.append(" AND " + COLUMN_INT_PIDX + " =  0  ");

		sql.append(" AND " + COLUMN_STR_ROUND_STATUS + " <> '0' ");
		
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");

		sql.append(" GROUP BY ").append(COLUMN_INT_EIDX).append(", ").append(COLUMN_INT_PIDX);
		sql.append(", ").append(COLUMN_STR_CHALLENGE_STATUS);
		sql.append(" ; ");

		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectStaticsExserciseDataNormal::sql = " + sql.toString());
		}

		Cursor c = appDb.rawQuery(sql.toString(), null);
		
		if (0 < c.getCount()) {
			
			String str = null;
			while (c.moveToNext()) {
				TrainingHistoryData dto = new TrainingHistoryData();
				dto.set_totalRunning(c.getInt(0));
				dto.set_challengeLast(c.getInt(1)); // 챌린지의 마지막 단계(ChallengeCount)
				dto.set_pname(c.getString(2));
				dto.set_pname_eng(c.getString(3));
				dto.set_ename(c.getString(4));
				dto.set_ename_eng(c.getString(5));
				dto.set_midx(c.getInt(6));
				dto.set_eidx(c.getInt(7));
				dto.set_pidx(c.getInt(8));
				
				str = c.getString(9); // 챌린지 상태,  널 값 체크하자.
				
				if (BuildConfig.LOGING) {
					LogUtil.d(TAG, "commSelectStaticsExserciseDataNormal::pname = " + dto.get_pname() 
							+ "//ename=" + dto.get_ename() + "//pidx = " + dto.get_pidx() 
							+ "//challengeStatus = " + str);
				}
				// Example: a group whose MAX(challengeCount) is 12 keeps challengeLast 12 while
				// challengeStatus is empty or '0'. Once challengeStatus holds a time string, the
				// entry reports 30 whatever the stored counts are.
				if (TextUtils.isEmpty(str) || str.equals("0")) {
					// 완료가 날 마지막 스텝 없음.
				} else {
					// 챌린지가 완료된 경우 마지막 단계(30)로 표시
					dto.set_challengeLast(30);
				}
				/** 소모 칼로리 **/
				dto.set_calorie(c.getString(10));
				list.add(dto); 
			}
		}
		c.close();

		sql = null;
		c = null;
	}

	/**
	 * Program counterpart grouped by (pidx, challengeStatus), with the same rule for
	 * challengeLast. Its entries follow the Normal ones in the list.
	 */
	private void commSelectStaticsExserciseDataProgram(int year, int month, ArrayList<TrainingHistoryData> list){
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ")
		.append(" SUM(").append(COLUMN_INT_TOTAL_RUNNING).append(") ")
		.append(", MAX(").append(COLUMN_INT_CHALLENGECOUNT).append(") ")
		.append(" , ").append(COLUMN_STR_PNAME)
		.append(" , ").append(COLUMN_STR_PNAME_ENG)
		.append(" , ").append(COLUMN_STR_ENAME)
		.append(" , ").append(COLUMN_STR_ENAME_ENG)
		.append(" , ").append(COLUMN_INT_MIDX)
		.append(" , ").append(COLUMN_INT_EIDX)
		.append(" , ").append(COLUMN_INT_PIDX)
		.append(" , ").append(COLUMN_STR_CHALLENGE_STATUS).append(" ")
		.append(", SUM(").append(COLUMN_STR_CALORIE).append(") ");

		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		sql.append(" " + COLUMN_INT_YEAR + " = " + year + " ");
		sql.append(" AND " + COLUMN_INT_MONTH + " = " + month + " ");

		sql.append(" AND " + COLUMN_INT_PIDX + " <>  0  ");

		sql.append(" AND " + COLUMN_STR_ROUND_STATUS + " <> '0' ");
		
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");

		sql.append(" GROUP BY ").append(COLUMN_INT_PIDX);
		sql.append(", ").append(COLUMN_STR_CHALLENGE_STATUS);
		sql.append(" ; ");

		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectStaticsExserciseDataProgram::sql = " + sql.toString());
		}

		Cursor c = appDb.rawQuery(sql.toString(), null);
		
		if (0 < c.getCount()) {
			
			String str = null;
			while (c.moveToNext()) {
				TrainingHistoryData dto = new TrainingHistoryData();
				dto.set_totalRunning(c.getInt(0));
				dto.set_challengeLast(c.getInt(1)); // 챌린지의 마지막 단계(ChallengeCount)
				dto.set_pname(c.getString(2));
				dto.set_pname_eng(c.getString(3));
				dto.set_ename(c.getString(4));
				dto.set_ename_eng(c.getString(5));
				dto.set_midx(c.getInt(6));
				dto.set_eidx(c.getInt(7));
				dto.set_pidx(c.getInt(8));
				
				str = c.getString(9); // 챌린지 상태,  널 값 체크하자.
				
				if (BuildConfig.LOGING) {
					LogUtil.d(TAG, "commSelectStaticsExserciseDataProgram::pname = " + dto.get_pname() 
							+ "//ename=" + dto.get_ename() + "//pidx = " + dto.get_pidx() 
							+ "//challengeStatus = " + str);
				}
				if (TextUtils.isEmpty(str) || str.equals("0")) {
					// 완료가 날 마지막 스텝 없음.
				} else {
					// 챌린지가 완료된 경우 마지막 단계(30)로 표시
					dto.set_challengeLast(30);
				}
				/** 소모 칼로리 **/
				dto.set_calorie(c.getString(10));
				list.add(dto); 
			}
		}
		c.close();

		sql = null;
		c = null;
	}
	
	
	/**
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @param list
	 */
	private void commSelectExerciseReportNormal(int year, int month, int day, ArrayList<TrainingHistoryData> list){
		
		// Per-day report for Normal rows. Compared with the daily detail query it also requires
		// roundStatus <> '0', and it keeps only groups whose calorie sum is above zero.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT SUM(").append(COLUMN_INT_TOTAL_RUNNING).append(") ");
		sql.append(", MAX(").append(COLUMN_INT_CHALLENGE).append(") ");
		sql.append(" , ").append(COLUMN_STR_PNAME);
		sql.append(" , ").append(COLUMN_STR_PNAME_ENG);
		sql.append(" , ").append(COLUMN_STR_ENAME);
		sql.append(" , ").append(COLUMN_STR_ENAME_ENG);
		sql.append(" , SUM(").append(COLUMN_STR_CALORIE).append(") ");
		sql.append(" , ").append(COLUMN_INT_MIDX);
		sql.append(" , ").append(COLUMN_INT_EIDX);
		sql.append(" , ").append(COLUMN_INT_PIDX);
		
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");

		// These four conditions spell the column names out instead of using the constants, so
		// renaming a constant does not change them.
		sql.append("year = " + year + " ");
		sql.append(" AND month = " + month + " ");
		sql.append(" AND day = " + day + " ");

		sql.append(" AND pidx =  0  ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");

		sql.append(" AND " + COLUMN_STR_ROUND_STATUS + " <> '0' ");

		sql.append(" AND ( ").append(COLUMN_INT_CHALLENGECOUNT).append(" > 0 ");
		sql.append(" OR ").append(COLUMN_INT_TOTAL_RUNNING).append(" <> 0 ) ");

		sql.append(" GROUP BY ").append(COLUMN_INT_EIDX).append(", ").append(COLUMN_INT_PIDX);
		
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectExerciseReport::sql = " + sql.toString());
		}

		Cursor c = appDb.rawQuery(sql.toString(), null);

		if (0 < c.getCount()) {
			while (c.moveToNext()) {
				TrainingHistoryData dto = new TrainingHistoryData();
				dto.set_totalRunning(c.getInt(0));
				dto.set_challengeLast(c.getInt(1));
				dto.set_pname(c.getString(2));
				dto.set_pname_eng(c.getString(3));
				dto.set_ename(c.getString(4));
				dto.set_ename_eng(c.getString(5));
				dto.set_calorie(c.getString(6));
				dto.set_midx(c.getInt(7));
				dto.set_eidx(c.getInt(8));
				dto.set_pidx(c.getInt(9));
				// 소모 칼로리가 있는 운동만 추가
				if (0f < Float.valueOf(dto.get_calorie())) {
					// Only reached when the summed calorie parses above 0. Float.valueOf throws on
					// a null or non-numeric string, and uncommSelectExerciseReport then returns
					// null for the whole report.
					list.add(dto);
				}
				
				dto = null;
			}
		
		} 

		c.close();

		c = null;
		sql = null;
	}

	/**
	 * Program counterpart, grouped by pidx, with the same calorie filter. Its entries are appended
	 * after the Normal ones.
	 */
	private void commSelectExerciseReportProgram(int year, int month, int day, ArrayList<TrainingHistoryData> list){
		
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT SUM(").append(COLUMN_INT_TOTAL_RUNNING).append(") ");
		sql.append(", MAX(").append(COLUMN_INT_CHALLENGE).append(") ");
		sql.append(" , ").append(COLUMN_STR_PNAME);
		sql.append(" , ").append(COLUMN_STR_PNAME_ENG);
		sql.append(" , ").append(COLUMN_STR_ENAME);
		sql.append(" , ").append(COLUMN_STR_ENAME_ENG);
		sql.append(" , SUM(").append(COLUMN_STR_CALORIE).append(") ");
		sql.append(" , ").append(COLUMN_INT_MIDX);
		sql.append(" , ").append(COLUMN_INT_EIDX);
		sql.append(" , ").append(COLUMN_INT_PIDX);
		
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");

		sql.append("year = " + year + " ");
		sql.append(" AND month = " + month + " ");
		sql.append(" AND day = " + day + " ");

		sql.append(" AND " + COLUMN_INT_PIDX +" <>  0  ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" AND " + COLUMN_STR_ROUND_STATUS + " <> '0' ");

		sql.append(" AND ( ").append(COLUMN_INT_CHALLENGECOUNT).append(" > 0 ");
		sql.append(" OR ").append(COLUMN_INT_TOTAL_RUNNING).append(" <> 0 ) ");

		sql.append(" GROUP BY ").append(COLUMN_INT_PIDX);

		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectExerciseReportProgram::sql = " + sql.toString());
		}

		Cursor c = appDb.rawQuery(sql.toString(), null);

		if (0 < c.getCount()) {
			while (c.moveToNext()) {
				TrainingHistoryData dto = new TrainingHistoryData();
				dto.set_totalRunning(c.getInt(0));
				
				dto.set_challengeLast(c.getInt(1));
				
				dto.set_pname(c.getString(2));
				dto.set_pname_eng(c.getString(3));
				dto.set_ename(c.getString(4));
				dto.set_ename_eng(c.getString(5));
				dto.set_calorie(c.getString(6));
				dto.set_midx(c.getInt(7));
				dto.set_eidx(c.getInt(8));
				dto.set_pidx(c.getInt(9));
				// 소모 칼로리가 있는 운동만 추가
				if (0f < Float.valueOf(dto.get_calorie())) {
					list.add(dto);
				} 
				dto = null;
			}
		
		} 

		c.close();

		c = null;
		sql = null;
	}

	/**
	 * @param midx
	 * @param eidx
	 * @param pidx
	 * @return
	 */
	private String commSelectExserciseLastChallengeStatus(int midx, int eidx, int pidx){

		// Returns challengeStatus from the newest row of the key, or null when the key has no
		// rows. uncommInsert calls it before inserting, so the row it reads is never the one being
		// added.
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ").append(COLUMN_STR_CHALLENGE_STATUS).append(" ");
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		sql.append(" " + COLUMN_INT_MIDX + " = " + midx + " ");
		if (0 == pidx) {
			sql.append("  AND " + COLUMN_INT_EIDX + " = " + eidx + "  ");	
		}
		sql.append("  AND " + COLUMN_INT_PIDX + " = " + pidx + " ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" ORDER BY ").append(COLUMN_DBIDX).append(" DESC ");
		sql.append(" LIMIT 1 ");
		sql.append(" ; ");

		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectExserciseLastChallengeStatus::sq; = " + sql.toString());
		}

		Cursor c = appDb.rawQuery(sql.toString(), null);
		String result = null;
		if (0 < c.getCount()) {
			/** 운동 완료 정보 **/
			c.moveToFirst();
			result =  c.getString(0);
		}
		c.close();

		c = null;
		sql = null;
		
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectExserciseLastChallengeStatus::result=" + result);
		}
	
		return result;
	}
	
	/**
	 * @param list
	 */
	private void commSelectCompletedAllDataNormal(ArrayList<CompletedExserciseData> list) {

		// For each (midx, eidx), counts how many distinct challengeStatus values among Normal rows
		// occur on at least 30 rows. The inner query groups by challengeStatus alone, so its midx
		// and eidx come from one row of each status group. The outer query then groups those
		// status rows per exercise.
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append(" ").append(COLUMN_INT_MIDX).append(" ");
		sql.append(", ").append(COLUMN_INT_EIDX).append(" ");
		sql.append(", ").append(" count(").append("ECNT").append(") ");
		sql.append(", ").append(COLUMN_STR_ENAME).append(" ");
		sql.append(" FROM ");
		sql.append(" ( ");
		sql.append(" SELECT ");
		sql.append(" ").append(COLUMN_INT_MIDX).append(" ");
		sql.append(", ").append(COLUMN_INT_EIDX).append(" ");
		sql.append(", ").append(" count(").append(COLUMN_INT_EIDX).append(") ").append("AS ").append("ECNT").append(" ");
		sql.append(", ").append(COLUMN_STR_CHALLENGE_STATUS).append(" ");
		sql.append(", ").append(COLUMN_STR_ENAME).append(" ");
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY).append(" ");
		sql.append(" WHERE ");
		sql.append(" ").append(COLUMN_INT_PIDX).append(" = 0").append(" ");
		sql.append(" AND ").append(COLUMN_STR_CHALLENGE_STATUS).append(" <> '0' ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" GROUP BY ").append(COLUMN_STR_CHALLENGE_STATUS).append(" ");
		sql.append(" ORDER BY ").append(COLUMN_INT_EIDX).append(" ASC ");
		sql.append(" ) ");
		sql.append(" WHERE ");
		// Example: eidx 7 with 30 rows stamped S1 and 30 rows stamped S2 yields two inner rows
		// with ECNT 30, so finish_cnt is 2. A status found on only 29 rows is not counted.
		sql.append(" ").append("  ECNT >= 30 ").append(" ");
		sql.append(" GROUP BY ").append(COLUMN_INT_MIDX).append(", ").append(COLUMN_INT_EIDX).append(" ");
		sql.append("; ");
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectCompletedAllDataNormal::sql = " + sql.toString());
		}
		

		Cursor c = appDb.rawQuery(sql.toString(), null);
		// INT_MIDX, INT_EIDX, COUNT(*)
		int menuIndex;
		if (0 < c.getCount()) {
			CompletedExserciseData dto;
			while (c.moveToNext()) {

				dto = new CompletedExserciseData();
				dto.set_menu("E");
				menuIndex = c.getInt(0);
				dto.set_midx(menuIndex);
				menuIndex = c.getInt(1);
				dto.set_eidx(menuIndex);
				menuIndex = c.getInt(2);
				dto.set_finish_cnt(menuIndex);
				list.add(dto);	
			}
		}

		c.close();
		c = null;
	}

	
	/**
	 * @param list
	 */
	private void commSelectCompletedAllDataProgram(ArrayList<CompletedExserciseData> list) {
		
		// Does the same two-level count for nonzero pidx, keyed by (midx, pidx) and tagged "P"
		// instead of "E".
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append(" ").append(COLUMN_INT_MIDX).append(" ");
		sql.append(", ").append(COLUMN_INT_PIDX).append(" ");
		sql.append(", ").append(" count(").append("PCNT").append(") ");
		sql.append(", ").append(COLUMN_STR_PNAME).append(" ");
		sql.append(" FROM ");
		sql.append(" ( ");
		sql.append(" SELECT ");
		sql.append(" ").append(COLUMN_INT_MIDX).append(" ");
		sql.append(", ").append(COLUMN_INT_PIDX).append(" ");
		sql.append(", ").append(" count(").append(COLUMN_INT_PIDX).append(") ").append("AS ").append("PCNT").append(" ");
		sql.append(", ").append(COLUMN_STR_CHALLENGE_STATUS).append(" ");
		sql.append(", ").append(COLUMN_STR_PNAME).append(" ");
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY).append(" ");
		sql.append(" WHERE ");
		sql.append(" ").append(COLUMN_INT_PIDX).append(" <> 0").append(" ");
		sql.append(" AND ").append(COLUMN_STR_CHALLENGE_STATUS).append(" <> '0' ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" GROUP BY ").append(COLUMN_STR_CHALLENGE_STATUS).append(" ");
		sql.append(" ORDER BY ").append(COLUMN_INT_PIDX).append(" ASC ");
		sql.append(" ) ");
		sql.append(" WHERE ");
		sql.append(" ").append("  PCNT >= 30 ").append(" ");
		sql.append(" GROUP BY ").append(COLUMN_INT_MIDX).append(", ").append(COLUMN_INT_PIDX).append(" ");
		sql.append("; ");
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectCompletedAllDataProgram::sql = " + sql.toString());
		}

		Cursor c = appDb.rawQuery(sql.toString(), null);
		// INT_MIDX, INT_PIDX, COUNT(*)
		int menuIndex;
		if (0 < c.getCount()) {
			CompletedExserciseData dto;
			while (c.moveToNext()) {

				dto = new CompletedExserciseData();
				dto.set_menu("P");
				// Program entries store 0 as midx and put the pidx value into the eidx field. So
				// for menu "P", get_eidx carries the program id.
				menuIndex = 0;
				dto.set_midx(menuIndex);
				menuIndex = c.getInt(1);
				dto.set_eidx(menuIndex);
				menuIndex = c.getInt(2);
				dto.set_finish_cnt(menuIndex);
				list.add(dto);
			}
		}

		c.close();
		c = null;
	}

	
	/**
	 * 
	 * @param data
	 */
	private void commInsert(TrainingHistoryData data) {
		
		// roundStatus and challengeStatus are not put here, so a new row starts with the '0'
		// column default, and uncommInsert stamps them afterwards. temp1 takes the static
		// user_idx, not a value from data, and dbidx comes from autoincrement.
		ContentValues values = new ContentValues();
        
		values.put(COLUMN_INT_YEAR, data.get_year());
		values.put(COLUMN_INT_MONTH, data.get_month());
		values.put(COLUMN_INT_DAY, data.get_day());
		values.put(COLUMN_INT_MIDX, data.get_midx());
		values.put(COLUMN_INT_EIDX, data.get_eidx());
		values.put(COLUMN_INT_PIDX, data.get_pidx());
		values.put(COLUMN_STR_PNAME, data.get_pname());
		values.put(COLUMN_STR_PNAME_ENG, data.get_pname_eng());
		values.put(COLUMN_STR_ENAME, data.get_ename());
		values.put(COLUMN_STR_ENAME_ENG, data.get_ename_eng());
		values.put(COLUMN_INT_CHALLENGE, data.get_challenge());
		values.put(COLUMN_INT_CHALLENGECOUNT, data.get_challengeCount());
		values.put(COLUMN_INT_TOTAL_RUNNING, data.get_totalRunning());
		values.put(COLUMN_INT_TOTAL_REST, data.get_totalRest());
		values.put(COLUMN_STR_USER_IDX, user_idx);
		/** 칼로리 **/
		values.put(COLUMN_STR_CALORIE, data.get_calorie());
		
		appDb.insert(TABLE_TRAINING_HISTORY, null, values);
	}
	
	
	/**
	 * 
	 * @param midx
	 * @param eidx
	 * @param pidx
	 * @param preChallengeStatus
	 * @param challengeStatus
	 */
	private void commUpdateStatusChallenge(int midx, int eidx
			, int pidx, String preChallengeStatus,  String challengeStatus) {

		// Stamps challengeStatus on every row of the key that still holds preChallengeStatus,
		// across all dates. With '0' as the old value, which is what uncommInsert passes, one
		// statement marks all unfinished rows of the exercise or program, including the row just
		// inserted.
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE ").append(TABLE_TRAINING_HISTORY);
		sql.append(" SET ");
		sql.append(COLUMN_STR_CHALLENGE_STATUS + " = " + toSqlLiteral(challengeStatus) + " ");
		sql.append(" WHERE ");
		// For program rows eidx stays out of the condition, so every row under the same midx and
		// pidx is updated together.
		if (0 == pidx) {
			sql.append(COLUMN_INT_EIDX + " = " + eidx + " AND ");
		}
		sql.append(COLUMN_INT_PIDX).append(" = ").append(pidx).append(" ");
		sql.append(" AND ").append(COLUMN_INT_MIDX).append(" = ").append(midx).append(" ");
		sql.append(" AND ").append(COLUMN_STR_CHALLENGE_STATUS).append(" = ").append(toSqlLiteral(preChallengeStatus)).append(" ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append("; ");
		
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commUpdateStatusChallenge::sql = " + sql.toString());
		}
		
		appDb.execSQL(sql.toString());
	}

	/**
	 * @param midx
	 * @param eidx
	 * @param pidx
	 * @param challenge
	 * @param preRoundStatus
	 * @param roundStatus
	 */
	private void commUpdateStatusRound(int midx, int eidx
			, int pidx, int challenge, String preRoundStatus, String roundStatus) {

		// Works like the challenge update but also matches challenge. Only the rows of that one
		// step get their roundStatus stamped.
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE ").append(TABLE_TRAINING_HISTORY);
		sql.append(" SET ");
		sql.append(COLUMN_STR_ROUND_STATUS + " = " + toSqlLiteral(roundStatus) + " ");
		sql.append(" WHERE ");
		if (0 == pidx) {
			sql.append(COLUMN_INT_EIDX + " = " + eidx + " AND ");
		}
		sql.append(COLUMN_INT_PIDX).append(" = ").append(pidx).append(" ");
		sql.append(" AND ").append(COLUMN_INT_MIDX).append(" = ").append(midx).append(" ");
		sql.append(" AND ").append(COLUMN_INT_CHALLENGE).append(" = ").append(challenge).append(" ");
		sql.append(" AND ").append(COLUMN_STR_ROUND_STATUS).append(" = ").append(toSqlLiteral(preRoundStatus)).append(" ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append("; ");

		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commUpdateStatusRound::sql = " + sql.toString());
		}

		appDb.execSQL(sql.toString());
	}

	/**
	 * 
	 * @param tableName
	 * @return
	 */
	private boolean commUpdateUserIdxDT1NoIDX(String tableName) {
		
		// Gives the current user_idx to guest rows, whose temp1 is '' or NULL, and leaves rows
		// that already have a user. tableName is concatenated unquoted, so it must be a table
		// name. The method returns true whenever execSQL does not throw.
		StringBuilder sqlStartPart = new StringBuilder();
		sqlStartPart.append("UPDATE ").append(tableName);
		
		String sqlCommonPart = null;
		StringBuilder sql = new StringBuilder();
		sqlCommonPart = COLUMN_STR_USER_IDX + " = " + toSqlLiteral(user_idx) + " ";
		sql.append(sqlStartPart.toString()).append(" SET ").append(sqlCommonPart);
		sql.append(" WHERE ");
		sql.append("   " + COLUMN_STR_USER_IDX +" = ''").append(" OR ").append(COLUMN_STR_USER_IDX).append(" IS NULL");
		sql.append(" ; ");
		
		appDb.execSQL(sql.toString());

		return true;
	}

	/**
	 * 
	 * @param tableName
	 * @return
	 */
	private boolean commUpdateUserIdxAllData(String tableName) {
		
		// Has no WHERE clause, so every row, including rows stamped with another user, gets the
		// current user_idx.
		StringBuilder sqlStartPart = new StringBuilder();
		sqlStartPart.append("UPDATE ").append(tableName);
		
		String sqlCommonPart = null;
		StringBuilder sql = new StringBuilder();
		sqlCommonPart = COLUMN_STR_USER_IDX + " = " + toSqlLiteral(user_idx) + " ";
		sql.append(sqlStartPart.toString()).append(" SET ").append(sqlCommonPart);
		sql.append("; ");
		
		appDb.execSQL(sql.toString());

		return true;
	}
	
	/**
	 * 
	 * @param tableName
	 * @param oldUserIDX
	 * @param newUserIDX
	 * @return
	 */
	private boolean commUpdateUserIdxOldToNew(String tableName, String oldUserIDX, String newUserIDX) {
		
		// Moves rows from one user value to another. Both values go through toSqlLiteral, so a
		// null argument matches or writes the text 'null'.
		StringBuilder sqlStartPart = new StringBuilder();
		sqlStartPart.append("UPDATE ").append(tableName);
		
		String sqlCommonPart = null;
		StringBuilder sql = new StringBuilder();
		sqlCommonPart = COLUMN_STR_USER_IDX + " = " + toSqlLiteral(newUserIDX) + " ";
		sql.append(sqlStartPart.toString()).append(" SET ").append(sqlCommonPart);
		sql.append(" WHERE ");
		sql.append("  " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(oldUserIDX) + " ");
		sql.append("; ");
		
		appDb.execSQL(sql.toString());

		return true;
	}
	
	/**
	 * 
	 * @param eidx
	 * @param pidx
	 * @return
	 */
	private boolean commUpdateCompleted(int eidx, int pidx) {
		
		// Touches only rows of the current user that already carry a challengeStatus. midx is not
		// in the condition, so the reset covers every midx for the given eidx and pidx.
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE ").append(TABLE_TRAINING_HISTORY);
		sql.append(" SET ");
		// 완료된 챌린지의 challengeCount 를 0으로 초기화한다.
		sql.append(COLUMN_INT_CHALLENGECOUNT + " = 0").append(" ");
		sql.append(" WHERE ");
		sql.append(" " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		if (0 == pidx) {
			sql.append(" AND " + COLUMN_INT_EIDX + " = " + eidx + "  ");
		}
		sql.append(" AND " + COLUMN_INT_PIDX + " = " + pidx + " ");
		sql.append(" AND " + COLUMN_STR_CHALLENGE_STATUS + " <> '0' ");
		sql.append("; ");

		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commUpdateCompleted::sql = " + sql.toString());
		}

		appDb.execSQL(sql.toString());

		return true;
	}

	
	/**
	 * @param mSql
	 * @return
	 */
	private int commSelectInt(String mSql) {

		// Reads the first column of the first row, or returns 0 when the query yields no row.
		Cursor c = appDb.rawQuery(mSql, null);
		int temp = 0;
		if (0 < c.getCount()) {
			c.moveToFirst();
			temp = c.getInt(0);
			
		} 

		c.close();
		c = null;

		return temp;
	}

	
	/**
	 * 
	 * @param mSql
	 * @return
	 */
	private int commSelectCount(String mSql) {

		// Returns the number of result rows, not a COUNT(*) value. Callers pass GROUP BY queries,
		// so the result is the number of distinct groups.
		Cursor c = appDb.rawQuery(mSql, null);
		int temp = c.getCount();
		c.close();
		c = null;

		return temp;
	}
	
	/**
	 * @param sql
	 */
	private void commDelete(String sql) {
		appDb.execSQL(sql);
	}

	/**
	 * @param tableName
	 */
	private void commDeleteAll(String tableName) {
		// A null where clause deletes every row of the table.
		appDb.delete(tableName, null, null);
	}
	
	/**
	 * @param year
	 * @param month
	 * @param day
	 * @param menuIndex
	 */
	private ArrayList<TrainingHistoryData> uncommSelectPidxTotalRunning(int year, int month, int day, int menuIndex){
		// Returns null instead of an empty list when opening or the query fails. The finally block
		// closes the database after the return value has been computed.
		try {
			open();
			
			return commSelectPidxTotalRunning(year, month, day, menuIndex);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			close();
		}
	}
	
	/**
	 * @param sql
	 * @return
	 */
	private int uncommSelectIntData(String sql) {
		
		// Any failure yields 0, the same value an empty result gives.
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "uncommSelectIntData::sql = " + sql);
		}
		
		int result = 0;
		try {
			open();
			result = commSelectInt(sql);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return result;
	}

	/**
	 * @param sql
	 * @return
	 */
	private int uncommSelectDataCount(String sql) {
		
		// On failure returns 0, so a failed count and an empty one look the same to callers.
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "uncommSelectDataCount::sql = " + sql);
		}
		int result = 0;
		try {
			open();
			result = commSelectCount(sql);
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			close();
		}
		return result;
	}
	
	/**
	 * Builds 31 day entries first so the two passes can index by day - 1. Shorter months still get
	 * 31 entries, and the extra ones stay as constructed. The Normal pass runs before the Program
	 * pass, and both add into the same entries.
	 */
	private ArrayList<TrainingHistoryData> uncommSelectDiaryDetailData(int year, int month){ 
		
		ArrayList<TrainingHistoryData> list = new ArrayList<TrainingHistoryData>();
		for (int i = 1; i <= 31; i++) {
			TrainingHistoryData dto = new TrainingHistoryData();
			dto.set_day(i);
			list.add(dto);
			dto = null;
		}
		try {
			open();
			
			commSelectDiaryDetailDataNormal(year, month, list);
			commSelectDiaryDetailDataProgram(year, month, list);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		} finally {
			close();
		}
		
		return list;
	}

	
	/**
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	private ArrayList<TrainingHistoryData> uncommSelectDailyDetailData(int year, int month, int day){ 
		
		// Collects the Normal entries, then the Program entries, then runs a separate completion
		// lookup for each entry inside the same open connection.
		ArrayList<TrainingHistoryData> list = new ArrayList<TrainingHistoryData>();
		
		try {
			open();
			// 1. 일일 일반 운동들 가져온다.
			commSelectDailyDetailDataNormal(year, month, day, list);
			// 2. 일일 프로그램 운동들 가져온다.
			commSelectDailyDetailDataProgram(year, month, day, list);
			// 일일 운동들 완성 유무 확인 
			String isComplete;
			int listSize = list.size();
			for (int i = 0; (listSize) > i; i++) {
				// The lookup is not limited to the requested date. isCompleteRound reflects the
				// top-ranked matching row of that key over the user's whole history.
				isComplete = commSelectDailyDetailDataIsComplete(
							list.get(i).get_midx()
							, list.get(i).get_eidx()
							, list.get(i).get_pidx());
			
				if (!TextUtils.isEmpty(isComplete) && !isComplete.equals("0")) {
					/** 현재 데이터 값은 0또는 날짜다 . 0 이 아니면 완료 한 것임. **/
					list.get(i).set_isCompleteRound(true);
				} else {
					list.get(i).set_isCompleteRound(false);
				}
				isComplete = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		} finally {
			close();
		}
		
		return list;
	}
	
	
	/**
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	private ArrayList<TrainingHistoryData> uncommSelectExerciseReport(int year, int month, int day){
		
		// Normal entries come first, then Program entries. Any exception, including a calorie sum
		// that does not parse, turns the whole result into null.
		ArrayList<TrainingHistoryData> list = new ArrayList<TrainingHistoryData>();
		
		try {
			open();
			// 1. 일일 일반 운동들 가져온다.
			commSelectExerciseReportNormal(year, month, day, list);
			// 2. 일일 프로그램 운동들 가져온다.
			commSelectExerciseReportProgram(year, month, day, list);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		} finally {
			close();
		}
		
		return list;
	}
	
	/**
	 * @param year
	 * @param month
	 * @return
	 */
	private ArrayList<TrainingHistoryData> uncommSelectStaticsExserciseData(int year, int month) {

		// Normal entries come first, then Program entries. An exception in either pass returns
		// null rather than a partial list.
		ArrayList<TrainingHistoryData> list = new ArrayList<TrainingHistoryData>();
		try {
			open();
			// 1. 일반 운동들 가져온다.
			commSelectStaticsExserciseDataNormal(year, month, list);
			// 2. 프로그램 운동들 가져온다.
			commSelectStaticsExserciseDataProgram(year, month, list);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		} finally {
			close();
		}

		return list;
	}
	
	/**
	 * @param year
	 * @param month
	 * @return
	 */
	private ArrayList<TrainingHistoryData> uncommAvgRunningTimeForExerciseData(int year, int month) {

		// Aggregates in two levels. The inner query (sql) sums each distinct roundStatus of the
		// month, and the outer query (sql2) adds those sums per midx.
		ArrayList<TrainingHistoryData> list = new ArrayList<TrainingHistoryData>();
		
		/**
		 * SELECT  SUM(totalRunning) AS AS_SUMRUN ,midx AS AS_MIDX, SUM(temp2) AS AS_CALORIE
		 * FROM TrainingHistory
		 * WHERE  year = ? AND month = ? AND roundStatus <> '0' 
		 * GROUP BY roundStatus; **/
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		final String AS_SUMRUN = "AS_SUMRUN";
		final String AS_MIDX = "AS_MIDX";
		final String AS_CALORIE = "AS_CALORIE";
		sql.append(" SUM(").append(COLUMN_INT_TOTAL_RUNNING).append(") AS ").append(AS_SUMRUN).append(" ");
		sql.append(" , ").append(COLUMN_INT_MIDX).append(" AS ").append(AS_MIDX).append(" ");
		sql.append(", SUM(").append(COLUMN_STR_CALORIE).append(") AS ").append(AS_CALORIE).append(" ");

		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		sql.append(" " + COLUMN_INT_YEAR + " = " + year + " ");
		sql.append(" AND " + COLUMN_INT_MONTH + " = " + month + " ");
		sql.append(" AND " + COLUMN_STR_ROUND_STATUS + " <> '0' ");
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" GROUP BY ").append(COLUMN_STR_ROUND_STATUS);
		
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "uncommAvgRunningTimeForExerciseData::sql = " + sql.toString());
		}
		
		// 라운드별 합계를 midx 별로 다시 합산한다.
		StringBuilder sql2 = new StringBuilder();
		sql2.append(" SELECT SUM(").append(AS_SUMRUN).append(") ");
		// 여기서는 AS 한 값을 쓰는 게 맞다..
		sql2.append(" , ").append(AS_MIDX).append(" ");
		sql2.append(", SUM(").append(AS_CALORIE).append(") ");
		
		// Example: statuses A (midx 1, 100), B (midx 1, 50) and C (midx 2, 30) give midx 1 with
		// 150 and midx 2 with 30. The inner midx is a bare column taken from one row of each
		// status group.
		sql2.append(" FROM (" + sql.toString() + ") ");
		sql2.append(" GROUP BY ").append(AS_MIDX).append(" ");
		sql2.append(" ; ");
		
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "uncommAvgRunningTimeForExerciseData::sql2 = " + sql2.toString());
		}
		
		try {
			open();
			Cursor c = appDb.rawQuery(sql2.toString(), null);
			TrainingHistoryData thd;
			if (0 < c.getCount()) {
				
				while (c.moveToNext()) {
					thd = new TrainingHistoryData();
					thd.set_totalRunning(c.getInt(0));
					thd.set_midx(c.getInt(1));
					/** 소모 칼로리 **/
					thd.set_calorie(c.getString(2));
					list.add(thd);
					thd = null;
				}
			
			}
			c.close();

			c = null;
			sql = null;
			
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		} finally {
			close();
		}
		
		return list;
	}
	/**
	 * @param year
	 * @param month
	 * @return
	 */
	private ArrayList<TrainingHistoryData> uncommRunningTimeDailyInMonthData(int year, int month) {
				
		// Returns one entry per day that has any rows for the current user, in ascending day
		// order. Days without rows are absent, unlike the 31-slot diary list, and no roundStatus
		// filter applies here.
		ArrayList<TrainingHistoryData> list = new ArrayList<TrainingHistoryData>();
		
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT ");
		sql.append(" ").append(COLUMN_INT_DAY);
		sql.append(", ").append("SUM(").append(COLUMN_INT_TOTAL_RUNNING).append(") ");
		sql.append(", ").append("SUM(").append(COLUMN_STR_CALORIE).append(") ");
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		sql.append(" " + COLUMN_INT_YEAR + " = " + year + " ");
		sql.append(" AND " + COLUMN_INT_MONTH + " = " + month + " ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		
		sql.append(" GROUP BY ").append(COLUMN_INT_DAY);
		sql.append(" ORDER BY ").append(COLUMN_INT_DAY).append(" ASC ");
		sql.append(" ; ");
		
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "uncommRunningTimeDailyInMonthData::sql = " + sql.toString());
		}
		
		try {
			open();

			Cursor c = appDb.rawQuery(sql.toString(), null);
			if (0 < c.getCount()) {
				TrainingHistoryData thd;
				while (c.moveToNext()) {
					thd = new TrainingHistoryData();
					thd.set_day(c.getInt(0));
					thd.set_totalRunning(c.getInt(1));
					/** Calorie **/
					thd.set_calorie(c.getString(2));
					list.add(thd);
					thd = null;
				}
				
			}
			c.close();

			c = null;
			sql = null;
			
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		} finally {
			close();
		}
		
		return list;
	}
	
	
	/**
	 * Unlike the other read wrappers, a failure here returns the list as filled so far instead of
	 * null.
	 */
	private ArrayList<CompletedExserciseData> uncommSelectCompletedAllData() {

		ArrayList<CompletedExserciseData> list = new ArrayList<CompletedExserciseData>();
		
		try {
			open();

			// 일반 운동
			commSelectCompletedAllDataNormal(list);
			// 프로그램 운동
			commSelectCompletedAllDataProgram(list);
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "uncommSelectCompletedAllData::list = " + list.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	
		return list;
	}


	/**
	 * @param eidx
	 * @param pidx
	 */
	private void uncommDelete(int eidx, int pidx) {
		
		// Deletes only rows whose challengeStatus is still '0', so completed challenges survive.
		// The statement is built before open() and runs in its own transaction.
		StringBuilder sql = new StringBuilder();
		sql.append("DELETE FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		if (0 == pidx) {
			sql.append(COLUMN_INT_EIDX + " = " + eidx + " AND ");			
		}
		sql.append(COLUMN_INT_PIDX + " = " + pidx + " ");
		sql.append(" AND " + COLUMN_STR_CHALLENGE_STATUS + " = '0' ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append("; ");

		try {
			open();

			appDb.beginTransaction();

			commDelete(sql.toString());

			appDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionIfOpen();

			close();
		}
		
	}

	
	/**
	 * @param data
	 */
	private void uncommInsert(TrainingHistoryData data) {
		
		try {
			open();
			
			appDb.beginTransaction();
			
			// The order inside the transaction matters. The previous challengeStatus is read
			// before commInsert, so the new row, which starts at '0', is not the one read. The
			// status updates run after the insert, so they stamp the new row too.
			String finishTime = DateUtil.getDateTimeMills();
			int challengeCount = data.get_challengeCount();
			// Example: with challengeCount 30, if the newest earlier row carries a status longer
			// than four characters, that value goes to all '0' rows of the key; otherwise
			// finishTime does. Rows of one finished challenge end with the same challengeStatus,
			// and the GROUP BY challengeStatus queries count that as one completion.
			if (30 == challengeCount) {
				// 마지막 단계 완료 시 이전 챌린지 완료 시각이 있으면 그 값을, 없으면 현재 시각을 사용한다.
				String lastExserciseStatus = commSelectExserciseLastChallengeStatus(data.get_midx(), data.get_eidx(), data.get_pidx());
				commInsert(data);
				if (null != lastExserciseStatus && 4 < lastExserciseStatus.length()) {
					commUpdateStatusChallenge(data.get_midx(), data.get_eidx(), data.get_pidx(), "0", lastExserciseStatus);
				} else {
					commUpdateStatusChallenge(data.get_midx(), data.get_eidx(), data.get_pidx(), "0", finishTime);
				}	
			 } else {
				commInsert(data);
			}
			// Round stamping reaches only rows with the same challenge that are still at '0'. Both
			// updates in one call share the same finishTime string.
			if (data.get_isCompleteRound()) {
				commUpdateStatusRound(data.get_midx(), data.get_eidx(), data.get_pidx(), data.get_challenge(), "0", finishTime);
			}
			
			// Only reached when every step succeeded. Otherwise endTransactionIfOpen rolls back
			// the insert and both updates together, and the exception is only printed.
			appDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionIfOpen();
			
			close();
		}

	}
	
	/**
	 * @param tableName
	 */
	private void uncommDeleteAll(String tableName) {
		
		// Runs in one transaction, so a failed delete leaves every row in place.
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
	 * 
	 * @return
	 */
	private boolean uncommUpdateUserIdxDT1NoIDX() {
		
		// Stays false when open() or the update throws. When the update returns, it holds the
		// value that commUpdateUserIdxDT1NoIDX returned.
		boolean result = false;

		try {
			open();
			appDb.beginTransaction();

			result =  commUpdateUserIdxDT1NoIDX(TABLE_TRAINING_HISTORY);
			
			appDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionIfOpen();
			close();
		}

		return result;
	}
	
	/**
	 * 
	 * @return
	 */
	private boolean uncommUpdateUserIdxAllData() {
		
		boolean result = false;

		try {
			open();
			appDb.beginTransaction();

			result =  commUpdateUserIdxAllData(TABLE_TRAINING_HISTORY);
			
			appDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionIfOpen();
			close();
		}

		return result;
	}
	
	/**
	 * 
	 * @param oldUserIDX
	 * @param newUserIDX
	 * @return
	 */
	private boolean uncommUpdateUserIdxOldToNew(String oldUserIDX, String newUserIDX) {
		
		boolean result = false;

		try {
			open();
			appDb.beginTransaction();

			result =  commUpdateUserIdxOldToNew(TABLE_TRAINING_HISTORY, oldUserIDX, newUserIDX);
			
			appDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionIfOpen();
			close();
		}

		return result;
	}
	
	/**
	 * @param eidx
	 * @param pidx
	 */
	private void uncommUpdateCompleted(int eidx, int pidx) {
		
		try {
			open();
			
			appDb.beginTransaction();
			
			commUpdateCompleted(eidx, pidx);
			
			appDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionIfOpen();
			
			close();
		}

	}

	/**
	 * @param eidx
	 * @param pidx
	 * @param challenge
	 * @return
	 */
	private SparseArray<String> uncommCompletedTimeAtRound(int eidx, int pidx, int challenge) throws Exception {
		
		// Has no try block, so exceptions reach the caller as the throws clause declares. The
		// method opens and closes the database itself.
		SparseArray<String> list = new SparseArray<String>();

		open();
		StringBuilder sql = new StringBuilder();
		// Maps each challenge up to the given one, among rows with a roundStatus set, to one
		// roundStatus string, with eidx matched only when pidx is 0.
		sql.append(" SELECT ").append(COLUMN_INT_CHALLENGE).append(", ").append(COLUMN_STR_ROUND_STATUS);
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		if (0 == pidx) {
			sql.append(COLUMN_INT_EIDX + " = " + eidx + " AND ");
		}
		sql.append(" " + COLUMN_INT_PIDX + " = " + pidx + " ");
		
		sql.append(" AND ").append(COLUMN_STR_ROUND_STATUS).append(" <> '0' ");
		sql.append(" AND ").append(COLUMN_INT_CHALLENGE).append(" <= ").append(challenge);
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" GROUP BY ").append(COLUMN_INT_CHALLENGE);
		sql.append(" HAVING  ").append(" MAX(").append(COLUMN_STR_ROUND_STATUS).append(") ");
		sql.append("; ");
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "uncommCompletedTimeAtRound::sql = " + sql.toString());
		}
		
		Cursor cursor = appDb.rawQuery(sql.toString(), null);
	
		if (0 < cursor.getCount()) {
			while (cursor.moveToNext()) {
				// SparseArray.append is cheapest when keys arrive in increasing order.
				// Out-of-order keys are still placed correctly.
				list.append(cursor.getInt(0), cursor.getString(1));
			}
		}

		cursor.close();
		cursor = null;

		close();
		
		return list;
	
	}
	
	/** 
	 * @param eidx
	 * @param pidx
	 * @param challenge
	 * @return
	 */
	public boolean isPossibleExerciseInToday(int eidx, int pidx, int challenge) {
		// Decides from two lookups, each opening the database on its own: the challengeCount of
		// the newest row before today, and that of the newest row of today. Example with previous
		// 3 and challenge 5: no row today gives true, today 4 gives false, today 5 gives true.
		// Previous 5 with challenge 5 returns true at once.
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "isPossibleExerciseInToday::doChallenge = " + challenge);
		}
		boolean result;
		// 1.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the + 1 to compare with the stored month.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// 이전까지의 최대치를 가져 온다.
		int previous = getCompletedLastStepNotToday(eidx, pidx, year, month, day);
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "isPossibleExerciseInToday::previous = " + previous);
		}
		if (previous >= challenge) {
			return true;
		} 
		
		// 2. 오늘 한 운동의 마지막 단계
		int today = getCompletedLastStepToday(eidx, pidx, year, month, day);
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "isPossibleExerciseInToday::today = " + today);
		}

		// 아직 오늘 한 운동이 없다.
		if (0 >= today) {
			result = true;
		} else {
			// 3. 
			if (today <= previous || challenge <= today) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}
	
	/**
	 * @param eidx
	 * @param pidx
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	private int getCompletedLastStepNotToday(int eidx, int pidx, int year, int month, int day) {
		// NOT (...) leaves out only the one given date, so rows dated after it count as not today
		// as well. The newest row by dbidx wins, not the one with the highest challengeCount.
		// Returns 0 when no row exists or the query fails.
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append(COLUMN_INT_CHALLENGECOUNT);
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		if (0 == pidx) {
			sql.append(COLUMN_INT_EIDX + " = " + eidx + " AND ");
		}
		sql.append("  " + COLUMN_INT_PIDX + " = " + pidx + " ");
		sql.append(" AND NOT (");
		sql.append(COLUMN_INT_YEAR + " = " + year + " AND ");
		sql.append(COLUMN_INT_MONTH + " = " + month + " AND ");
		sql.append(COLUMN_INT_DAY + " = " + day).append(") ");
		
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");

		sql.append(" ORDER BY ").append(COLUMN_DBIDX).append(" DESC ");
		sql.append(" LIMIT 1 ");
		sql.append("; ");
		
		int previous = uncommSelectIntData(sql.toString());

		return previous;
	}
	
	
	/**
	 * @param eidx
	 * @param pidx
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	private int getCompletedLastStepToday(int eidx, int pidx, int year, int month, int day) {
		// Returns the challengeCount of the newest row inserted for the given date, or 0 when
		// there is none.
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append(COLUMN_INT_CHALLENGECOUNT);
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		if (0 == pidx) {
			sql.append(COLUMN_INT_EIDX + " = " + eidx + " AND ");
		}
		sql.append("  " + COLUMN_INT_PIDX + " = " + pidx + " ");
		sql.append(" AND (");
		sql.append(COLUMN_INT_YEAR + " = " + year + " AND ");
		sql.append(COLUMN_INT_MONTH + " = " + month + " AND ");
		sql.append(COLUMN_INT_DAY + " = " + day).append(") ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" ORDER BY ").append(COLUMN_DBIDX).append(" DESC ");
		sql.append(" LIMIT 1 ");
		sql.append("; ");
		
		int previous = uncommSelectIntData(sql.toString());

		return previous;
	}
	
	/**
	 * @param eidx
	 * @param pidx
	 * @return
	 */
	public int getCompleteLastStep(int eidx, int pidx) {
		// Does the same lookup without a date filter. It returns the challengeCount of the newest
		// row for the key, which commUpdateCompleted may already have reset to 0.
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append(COLUMN_INT_CHALLENGECOUNT);
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		if (0 == pidx) {
			sql.append(COLUMN_INT_EIDX + " = " + eidx + " AND ");
		}
		sql.append("  " + COLUMN_INT_PIDX + " = " + pidx + " ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" ORDER BY ").append(COLUMN_DBIDX).append(" DESC ");
		sql.append(" LIMIT 1 ");
		sql.append("; ");
		
		int previous = uncommSelectIntData(sql.toString());

		return previous;
	}
	
	
	
	/**
	 * @return
	 */
	public int getCountCompletedTraining(int midx, int pidx) {
		// Counts completed challenges as distinct (eidx, challengeStatus) pairs for Normal rows,
		// or distinct (pidx, challengeStatus) pairs for program rows. pidx only picks the branch,
		// so the count covers all exercises, or all programs, of the user.
		StringBuilder sql = new StringBuilder();
		if (0 == pidx) {
			sql.append(" SELECT ");
			sql.append(COLUMN_INT_EIDX);
			sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
			sql.append(" WHERE ");
			sql.append("  " + COLUMN_INT_PIDX + " =  0  ");
			sql.append(" AND ").append(COLUMN_STR_CHALLENGE_STATUS).append(" <> '0' ");
			/** 유저 데이터 변수 추가 **/ 
			sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
			sql.append(" GROUP BY ").append(COLUMN_INT_EIDX);
			sql.append(", ").append(COLUMN_INT_PIDX);
			sql.append(", ").append(COLUMN_STR_CHALLENGE_STATUS);
			sql.append("; ");
		} else {
			sql.append(" SELECT ");
			sql.append(COLUMN_INT_PIDX);
			sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
			sql.append(" WHERE ");
			sql.append("  " + COLUMN_INT_PIDX + " <>  0  ");
			sql.append(" AND ").append(COLUMN_STR_CHALLENGE_STATUS).append(" <> '0' ");
			/** 유저 데이터 변수 추가 **/ 
			sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
			sql.append(" GROUP BY ").append(COLUMN_INT_PIDX);
			sql.append(", ").append(COLUMN_STR_CHALLENGE_STATUS);
			sql.append("; ");
		}
		
		int previous = uncommSelectDataCount(sql.toString());
		
		return previous;
	}
	
	
	/**
	 * @return
	 */
	public int getCountCompletedAllTraining() {
		// Counts distinct challengeStatus values over both families. Two completions stamped with
		// the same status string count once.
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append(COLUMN_STR_CHALLENGE_STATUS);
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		sql.append("  " + COLUMN_STR_CHALLENGE_STATUS + " <> '0' ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" GROUP BY ").append(COLUMN_STR_CHALLENGE_STATUS);
		sql.append("; ");
		
		int previous = uncommSelectDataCount(sql.toString());
		
		return previous;
	}
	
	/**
	 * @param eidx
	 * @param pidx
	 */
	public void resetTraining(int eidx, int pidx) {
		// Runs two separate transactions: unfinished rows are deleted first, then completed rows
		// of the same key get challengeCount 0. A failure in the second step leaves the first
		// committed.
		uncommDelete(eidx, pidx);
		uncommUpdateCompleted(eidx, pidx);
	}
	
	/**
	 * @param data
	 */
	public void insertTrainingHistory(TrainingHistoryData data) {
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "insertTrainingHistory::data - " + data.toString());
		}
		uncommInsert(data);
	}
	
	/**
	 * @param eidx
	 * @param pidx
	 * @param challenge
	 * @return
	 * @throws Exception
	 */
	public SparseArray<String> getCompletedTimeAtRound(int eidx, int pidx, int challenge) throws Exception {
		return uncommCompletedTimeAtRound(eidx, pidx, challenge);
	}
	
	/**
	 * @param year
	 * @param month
	 * @return
	 */
	public ArrayList<TrainingHistoryData> getDiaryDetail(int year, int month) {
		return uncommSelectDiaryDetailData(year, month);
	}

	/**
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public ArrayList<TrainingHistoryData> getDailyDetail(int year, int month, int day) {
		return uncommSelectDailyDetailData(year, month, day);
	}
	
	/**
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public ArrayList<TrainingHistoryData> getCompletedAllDataInDay(int year, int month, int day) {
		return uncommSelectExerciseReport(year, month, day);
	}
	
	/**
	 * @param year
	 * @param month
	 * @return
	 */
	public int getDoingData(int year, int month) {
		// Adds two row counts for the month: distinct Normal eidx values and distinct program pidx
		// values that have challengeCount above 0 and no challengeStatus yet.
		int result = 0;
		/** 일반 종목 **/
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT " );
		sql.append(COLUMN_INT_EIDX);
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE " + COLUMN_INT_YEAR + " = " + year + " ");
		sql.append(" AND " + COLUMN_INT_MONTH + " = " + month + " ");
		sql.append(" AND  ").append(COLUMN_INT_PIDX).append(" =  0  ");
		sql.append(" AND  ").append(COLUMN_STR_CHALLENGE_STATUS).append(" = '0' ");
		sql.append(" AND " + COLUMN_INT_CHALLENGECOUNT + " > 0 ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" GROUP BY ");
		sql.append(COLUMN_INT_EIDX);
		sql.append(", ");
		sql.append(COLUMN_INT_PIDX);
		sql.append("; ");
		
		result += uncommSelectDataCount(sql.toString());
		
		// setLength(0) empties the builder so the second query can reuse it.
		sql.setLength(0);
		/** 프로그램 **/
		sql.append(" SELECT " );
		sql.append(COLUMN_INT_PIDX);
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE " + COLUMN_INT_YEAR + " = " + year + " ");
		sql.append(" AND " + COLUMN_INT_MONTH + " = " + month + " ");
		sql.append(" AND  ").append(COLUMN_INT_PIDX).append(" <>  0  ");
		sql.append(" AND  ").append(COLUMN_STR_CHALLENGE_STATUS).append(" = '0' ");
		sql.append(" AND  ").append(COLUMN_INT_CHALLENGECOUNT).append(" > 0 ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" GROUP BY ");
		sql.append(COLUMN_INT_PIDX);
		sql.append("; ");
		
		result += uncommSelectDataCount(sql.toString());

		return result;
	}
	
	/**
	 * @param year
	 * @param month
	 * @return
	 */
	public int getDoneData(int year, int month) {
		// Counts completed challenges in the month as distinct (eidx, challengeStatus) Normal
		// groups plus distinct (pidx, challengeStatus) program groups. One exercise completed
		// twice therefore counts 2.
		int result = 0;
		/** 일반 종목 **/
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT " );
		sql.append(COLUMN_INT_EIDX);
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE " + COLUMN_INT_YEAR + " = " + year + " ");
		sql.append(" AND " + COLUMN_INT_MONTH + " = " + month + " ");
		sql.append(" AND  ").append(COLUMN_INT_PIDX).append(" =  0  ");
		sql.append(" AND ").append(COLUMN_STR_CHALLENGE_STATUS).append(" <> '0' ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" GROUP BY ");
		sql.append(COLUMN_INT_EIDX);
		sql.append(", ").append(COLUMN_INT_PIDX);
		sql.append(", ").append(COLUMN_STR_CHALLENGE_STATUS);
		sql.append("; ");
		
		result += uncommSelectDataCount(sql.toString());
		
		sql.setLength(0);
		/** 프로그램 종목 **/
		sql.append(" SELECT " );
		sql.append(COLUMN_INT_PIDX);
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE " + COLUMN_INT_YEAR + " = " + year + " ");
		sql.append(" AND " + COLUMN_INT_MONTH + " = " + month + " ");
		sql.append(" AND  ").append(COLUMN_INT_PIDX).append(" <>  0  ");
		sql.append(" AND ").append(COLUMN_STR_CHALLENGE_STATUS).append(" <> '0' ");
		/** 유저 데이터 변수 추가 **/ 
		sql.append(" AND " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" GROUP BY ").append(COLUMN_INT_PIDX);
		sql.append(", ").append(COLUMN_STR_CHALLENGE_STATUS);
		sql.append("; ");
		
		result += uncommSelectDataCount(sql.toString());

		return result;
	}
	
	/**
	 * @param year
	 * @param month
	 * @return
	 */
	public ArrayList<TrainingHistoryData> getStaticsExsercise(int year, int month) {
		return uncommSelectStaticsExserciseData(year, month); 
	}
	
	/**
	 * @param year
	 * @param month
	 * @return
	 */
	public ArrayList<TrainingHistoryData> getAvgRunningTimeForExercise(int year, int month) {
		return uncommAvgRunningTimeForExerciseData(year, month);
	}

	/**
	 * @param year
	 * @param month
	 * @return
	 */
	public ArrayList<TrainingHistoryData> getRunningTimeDailyInMonth(int year, int month) {
		return uncommRunningTimeDailyInMonthData(year, month);
	}
	
	/**
	 * @param year
	 * @param month
	 * @param menuIndex
	 */
	public ArrayList<TrainingHistoryData> getPidxTotalRunningMonth(int year, int month, int menuIndex) {
		// Day 0 makes commSelectPidxTotalRunning skip the day condition, which gives totals for
		// the whole month.
		return uncommSelectPidxTotalRunning(year, month, 0, menuIndex);
	}

	/**
	 * @param year
	 * @param month
	 * @param day
	 * @param menuIndex
	 */
	public ArrayList<TrainingHistoryData> getPidxTotalRunningDay(int year, int month, int day, int menuIndex) {
		return uncommSelectPidxTotalRunning(year, month, day, menuIndex);
	}
	
	public void deleteAllData() {
		// Removes every row whatever its user value, in one transaction.
		uncommDeleteAll(TABLE_TRAINING_HISTORY);
	}
	
	/**
	 * 
	 * @return
	 */
	public boolean updateUserIdxDT1NoIDX() {
		return uncommUpdateUserIdxDT1NoIDX();
	}

	/**
	 * 
	 * @return
	 */
	public boolean updateUserIdxAllData() {
		return uncommUpdateUserIdxAllData();
	}
	
	/**
	 * 
	 * @param oldUserIDX
	 * @param newUserIDX
	 * @return
	 */
	public boolean updateUserIdxOldToNew(String oldUserIDX, String newUserIDX) {
		return uncommUpdateUserIdxOldToNew(oldUserIDX, newUserIDX);
	}
	
	/**
	 * 
	 * @return
	 */
	public ArrayList<CompletedExserciseData> getCompletedAllDataAtFirstLogin() {
		return uncommSelectCompletedAllData();
	}
	
	/**
	 * Static path that the DatabaseHelperRestore constructor reads. getInstanceRestoreDB must set
	 * it before openResotreDB builds a helper, and it keeps its value afterwards.
	 */
	private static String restoreDBFilePath = "";
	

	private DatabaseHelperRestore appDBHelperRestore;
	/**
	 * SQLiteDatabase INSTANCE
	 */
	private SQLiteDatabase appDBRestore;

	/**
	 * onCreate and onUpgrade are empty, so the backup file has to contain TrainingHistory already.
	 * If the file has no such table, the SELECT in copyAllDataInRestore throws.
	 */
	private static class DatabaseHelperRestore extends SQLiteOpenHelper {

		DatabaseHelperRestore(Context context) {
			super(context, restoreDBFilePath, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	/**
	 * Unlike getInstance, it does not refresh user_idx. It only records the backup path for the
	 * next openResotreDB.
	 */
	public static AppDBTrainingHistory getInstanceRestoreDB(Context context, String newDBFilepath) {
		if (instance == null) {
			instance = new AppDBTrainingHistory(context);
		}
		restoreDBFilePath = newDBFilepath;
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "getInstanceRestoreDB::restoreDBFilePath = " + restoreDBFilePath);
		}
		return instance;
	}

	/**
	 * OPEN DATABASE
	 * 
	 * @throws SQLException
	 */
	private void openResotreDB() throws SQLException {
		// Same reuse-or-rebuild rule as open(), applied to the backup connection.
		if (!isOpenResotreDB()) {
			appDBHelperRestore = new DatabaseHelperRestore(this.context);
			appDBRestore = appDBHelperRestore.getWritableDatabase();
		}
	}

	/**
	 * CLOSE DATABASE
	 */
	private void closeResotreDB() {
		if (appDBHelperRestore != null) {
			appDBHelperRestore.close();
		}
		if (appDBRestore != null) {
			appDBRestore.close();
		}
	}

	/**
	 * IS DATABASE OPEND
	 * 
	 * @return TRUE / OPEN, FALSE / CLOSE
	 */
	private boolean isOpenResotreDB() {
		if (appDBHelperRestore == null) {
			return false;
		} else if (appDBRestore == null) {
			return false;
		}
		return appDBRestore.isOpen();
	}
	
	/**
	 * 
	 * @throws Exception
	 */
	public void copyAllDataInRestore() throws Exception {
		// Replaces the live table with the backup's rows in one transaction on appDb: it deletes
		// everything, then calls insertOrThrow for each row. dbidx is not copied, so rows get new
		// ids in read order. temp1 keeps each row's original user value.
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "copyAllDataInRestore::START!!!");
		}
		
		try {
			open();
			openResotreDB();
			StringBuilder sql = new StringBuilder().append("SELECT * ");
			sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
			// copy all
			sql.append(" ; ");
	
			Cursor c = appDBRestore.rawQuery(sql.toString(), null);
			
			// step 1. 데이터를 모두 삭제 ..
			appDb.beginTransaction();
			// If any insert throws, the catch rethrows and the transaction ends without success.
			// The delete is rolled back as well, which leaves the live table as it was.
			appDb.delete(TABLE_TRAINING_HISTORY, null, null);
			
			ContentValues values = new ContentValues();
			// step 2. 백업 파일 데이터를 저장..
			if (0 < c.getCount()) {
				int columnIndex;
				while (c.moveToNext()) {
					values.clear();
					
					// getColumnIndex returns -1 for a column that the backup lacks, and reading
					// index -1 throws, which aborts the whole restore.
					columnIndex = c.getColumnIndex(COLUMN_INT_YEAR);
					values.put(COLUMN_INT_YEAR, c.getInt(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_INT_MONTH);
					values.put(COLUMN_INT_MONTH, c.getInt(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_INT_DAY);
					values.put(COLUMN_INT_DAY, c.getInt(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_INT_MIDX);
					values.put(COLUMN_INT_MIDX, c.getInt(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_INT_EIDX);
					values.put(COLUMN_INT_EIDX, c.getInt(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_INT_PIDX);
					values.put(COLUMN_INT_PIDX, c.getInt(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_STR_PNAME);
					values.put(COLUMN_STR_PNAME, c.getString(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_STR_PNAME_ENG);
					values.put(COLUMN_STR_PNAME_ENG, c.getString(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_STR_ENAME);
					values.put(COLUMN_STR_ENAME, c.getString(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_STR_ENAME_ENG);
					values.put(COLUMN_STR_ENAME_ENG, c.getString(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_INT_CHALLENGE);
					values.put(COLUMN_INT_CHALLENGE, c.getInt(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_INT_CHALLENGECOUNT);
					values.put(COLUMN_INT_CHALLENGECOUNT, c.getInt(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_STR_ROUND_STATUS);
					values.put(COLUMN_STR_ROUND_STATUS, c.getString(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_STR_CHALLENGE_STATUS);
					values.put(COLUMN_STR_CHALLENGE_STATUS, c.getString(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_INT_TOTAL_RUNNING);
					values.put(COLUMN_INT_TOTAL_RUNNING, c.getInt(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_INT_TOTAL_REST);
					values.put(COLUMN_INT_TOTAL_REST, c.getInt(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_STR_USER_IDX);
					values.put(COLUMN_STR_USER_IDX, c.getString(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_STR_CALORIE);
					values.put(COLUMN_STR_CALORIE, c.getString(columnIndex));
					columnIndex = c.getColumnIndex(COLUMN_TEMP3);
					values.put(COLUMN_TEMP3, c.getString(columnIndex));
					
					appDb.insertOrThrow(TABLE_TRAINING_HISTORY, null, values);
				}
			}
			
			appDb.setTransactionSuccessful();
			c.close();
			c = null;
			sql = null;
			values = null;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Closes the live database first, then the backup.
			endTransactionIfOpen();
			close();
			closeResotreDB();
		}
		
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "copyAllDataInRestore::END!!!");
		}
	}
	
	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public ArrayList<DT2ExerciseLogData> getAllData() throws Exception {
		return uncommSelectAllData();
	}
	
	/**
	 * Exceptions from open() or the query propagate to the caller of getAllData.
	 */
	private ArrayList<DT2ExerciseLogData> uncommSelectAllData() throws Exception {
		
		ArrayList<DT2ExerciseLogData> list = new ArrayList<DT2ExerciseLogData>();
		
		open();

		commSelectAllData(list);
		
		close();
		
		return list;
	}
	
	
	/**
	 * 
	 * @param list
	 */
	private void commSelectAllData(ArrayList<DT2ExerciseLogData> list) throws Exception {
		
		// Builds one DT2ExerciseLogData per distinct roundStatus of the current user. Running time
		// (ttr) and calories (cal) are summed over the group, and the unaggregated columns come
		// from one row of it.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ");
		sql.append(" ").append(COLUMN_INT_MIDX);
		sql.append(" , ").append(COLUMN_INT_EIDX);
		sql.append(" , ").append(COLUMN_INT_PIDX);
		sql.append(" , ").append(COLUMN_INT_CHALLENGE);
		sql.append(" , ").append(COLUMN_INT_TOTAL_RUNNING);
		sql.append(" , ").append(COLUMN_STR_CALORIE);
		sql.append(" , ").append(COLUMN_INT_YEAR);
		sql.append(" , ").append(COLUMN_INT_MONTH);
		sql.append(" , ").append(COLUMN_INT_DAY);
		sql.append(" , ").append(" sum(").append(COLUMN_INT_TOTAL_RUNNING).append(") ").append("as ttr ");
		sql.append(" , ").append(" sum(").append(COLUMN_STR_CALORIE).append(") ").append("as cal ");
		sql.append(" , ").append(COLUMN_STR_ENAME);
		sql.append(" , ").append(COLUMN_STR_PNAME);
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		
		sql.append(" " +  COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" AND " + COLUMN_STR_ROUND_STATUS + " <> '0' ");
		sql.append(" GROUP BY ");
		sql.append(COLUMN_STR_ROUND_STATUS);
		sql.append(" ; ");
		
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectAllData::sql = " + sql.toString());
		}
		
		Cursor c = appDb.rawQuery(sql.toString(), null);
		
		if (0 < c.getCount()) {
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "commSelectAllData::cursor.getCount() = " + c.getCount());
			}
			DT2ExerciseLogData dto;
			int remainder = 0;
			while (c.moveToNext()) {
				dto = new DT2ExerciseLogData();
				int midx = c.getInt(c.getColumnIndex(COLUMN_INT_MIDX));
				dto.set_midx(midx);
				int pidx = c.getInt(c.getColumnIndex(COLUMN_INT_PIDX));
				dto.set_pidx(pidx);
				// eidx is kept only for Normal rows; program entries get 0.
				if (0 == dto.get_pidx()) {
					int eidx = c.getInt(c.getColumnIndex(COLUMN_INT_EIDX));
					dto.set_eidx(eidx);
				} else {
					dto.set_eidx(0);
				}
				int now_challenge = c.getInt(c.getColumnIndex(COLUMN_INT_CHALLENGE));
				dto.set_now_challenge(now_challenge);
				int ttr = c.getInt(c.getColumnIndex("ttr"));
				dto.set_running_time(ttr);
				
				String calorie = c.getString(c.getColumnIndex("cal"));
				dto.set_accum_consume_cal(calorie);
				
				int regDayYear = c.getInt(c.getColumnIndex(COLUMN_INT_YEAR));
				int regDayMonth = c.getInt(c.getColumnIndex(COLUMN_INT_MONTH));
				int regDayDay = c.getInt(c.getColumnIndex(COLUMN_INT_DAY));
				// Month and day are padded to two digits and appended to the year, so month 3 and
				// day 7 add 0307. The whole string is then parsed as one integer.
				String regday = String.valueOf(regDayYear) + String.format("%02d", regDayMonth)
								+ String.format("%02d", regDayDay);
				dto.set_reg_day(Integer.valueOf(regday));
				/** 운동 기록의 운동 이름 **/
				if (0 == dto.get_pidx()) {
					String ename = c.getString(c.getColumnIndex(COLUMN_STR_ENAME));
					dto.set_name(ename);
				} else {
					String pname = c.getString(c.getColumnIndex(COLUMN_STR_PNAME));
					dto.set_name(pname);
				}
				
				if (BuildConfig.LOGING) {
					int colCount = (remainder % 5);
				}
				
				
				remainder++;
				list.add(dto);
			}
			
		} 
		
		c.close();
		c = null;
	}

	
	/**
	 * 
	 * @param list
	 */
	public void commSelectNormalExerciseIdx(ArrayList<Integer> list) throws Exception {

		// Public, opens the database itself and closes it in finally. It lists each distinct eidx
		// among the current user's Normal rows.
		open();
		
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ");
		sql.append(" ").append(COLUMN_INT_EIDX);
		// ename is selected only when logging is on, matching the only branch that reads it.
		// Reading it otherwise would ask for a column the query does not return.
		if (BuildConfig.LOGING) {
			sql.append(" , ").append(COLUMN_STR_ENAME);
		}
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		
		sql.append(" " +  COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" AND " + COLUMN_INT_PIDX + " = " + 0 + " ");
		sql.append(" GROUP BY ").append(COLUMN_INT_EIDX);
		sql.append(";");
		
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectNormalExerciseIdx::sql = " + sql.toString());
		}
		
		String ename = null;
		Cursor c = null;
		try {
			c = appDb.rawQuery(sql.toString(), null);
			if (0 < c.getCount()) {
				
				while (c.moveToNext()) {
					list.add(c.getInt(c.getColumnIndex(COLUMN_INT_EIDX)));
					if (BuildConfig.LOGING) {
						ename = c.getString(c.getColumnIndex(COLUMN_STR_ENAME));
					}
					
					if (BuildConfig.LOGING) {
						LogUtil.d(TAG, "commSelectNormalExerciseIdx::ename = " + ename);
					}
				}
			} 
			
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "commSelectNormalExerciseIdx::count = " + list.size());
			}
		} finally {
			if (c != null) {
				c.close();
			}
			close();
		}
	}
	
	/**
	 * 
	 * @param list
	 */
	public void commSelectProgramExerciseIdx(ArrayList<Integer> list) throws Exception {

		// Program counterpart that lists each distinct nonzero pidx. pname is selected only under
		// the same logging condition that reads it.
		open();
		
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ");
		sql.append(" ").append(COLUMN_INT_PIDX);
		if (BuildConfig.LOGING) {
			sql.append(" , ").append(COLUMN_STR_PNAME);
		}
		sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
		sql.append(" WHERE ");
		
		sql.append(" " +  COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
		sql.append(" AND " + COLUMN_INT_PIDX + " <> " + 0 + " ");
		sql.append(" GROUP BY ").append(COLUMN_INT_PIDX);
		sql.append(";");
		
		if (BuildConfig.LOGING) {
			LogUtil.d(TAG, "commSelectProgramExerciseIdx::sql = " + sql.toString());
		}
		
		String pname = null;
		Cursor c = null;
		try {
			c = appDb.rawQuery(sql.toString(), null);
			if (0 < c.getCount()) {
				
				while (c.moveToNext()) {
					list.add(c.getInt(c.getColumnIndex(COLUMN_INT_PIDX)));
					if (BuildConfig.LOGING) {
						pname = c.getString(c.getColumnIndex(COLUMN_STR_PNAME));
					}
					
					if (BuildConfig.LOGING) {
						LogUtil.d(TAG, "commSelectProgramExerciseIdx::pname = " + pname);
					}
				}
			} 
			
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "commSelectProgramExerciseIdx::count = " + list.size());
			}
		} finally {
			if (c != null) {
				c.close();
			}
			close();
		}
	}
	
	/**
	 * 
	 * @param onlyCurrentUser
	 * @return
	 */
	public boolean isExistUserData(boolean onlyCurrentUser) {
		
		// With onlyCurrentUser false, guest rows ('' or NULL temp1) count as well as the current
		// user's rows. Any exception returns true, so a failure reads as existing data.
		try {
			open();
			
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT  ");
			
			sql.append("  " + COLUMN_DBIDX);
			
			sql.append(" FROM ").append(TABLE_TRAINING_HISTORY);
			sql.append(" WHERE ");
			if (onlyCurrentUser) {
				sql.append("  " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
			} else {
				sql.append("  " + COLUMN_STR_USER_IDX +" = ''");
				sql.append(" OR ").append(COLUMN_STR_USER_IDX).append(" IS NULL ");
				sql.append(" OR " + COLUMN_STR_USER_IDX +" = " + toSqlLiteral(user_idx) + " ");
			}
			sql.append(";");
			
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "isExistUserData::sql = " + sql.toString());
			}
			
			Cursor c = appDb.rawQuery(sql.toString(), null);
			
			// Counts the matching rows through the cursor's row count; every matching dbidx adds
			// one.
			int resultCount = c.getCount();
			c.close();
			 
			if (BuildConfig.LOGING) {
				LogUtil.d(TAG, "isExistUserData::count = " + resultCount);
			}
			 
			if (0 < resultCount) {
				return true;
			} else {
				return false;
			}
			
		} catch (Exception e) {
			if (BuildConfig.LOGING) {
				e.printStackTrace();
			}
			return true;
		} finally {
			close();
		}
	}
	
	/**
	 * Deletes rows without an owner ('' or NULL temp1) in one transaction. Rows with any user
	 * value are kept.
	 */
	public void deleteGuestData() {
		try {
			open();
			appDb.beginTransaction();

			StringBuilder sql = new StringBuilder();
			sql.append("DELETE FROM ").append(TABLE_TRAINING_HISTORY);
			sql.append(" WHERE ");
			sql.append("  " +  COLUMN_STR_USER_IDX +" = ''").append(" OR ").append(COLUMN_STR_USER_IDX).append(" IS NULL ");
			sql.append("; ");

			appDb.execSQL(sql.toString());
			appDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionIfOpen();
			close();
		}
	}
}
