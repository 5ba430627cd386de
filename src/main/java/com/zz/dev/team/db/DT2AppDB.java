/*
 * Stores and queries per-user exercise logs and daily earned-cash records in an SQLite file under
 * external storage. One shared instance is built on the first getInstance call, and every later
 * call refreshes the user key that all inserts and queries are scoped to. Query and insert methods
 * use the connection directly, so callers run them inside read, write or procDBUseTran. Those
 * wrappers open the database, run a DBProcess callback and close it again. The delete-style
 * methods only build statement text, which a caller passes to delete(String) inside such a
 * callback.
 */
package com.zz.dev.team.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class DT2AppDB extends DT2AppDBBase implements DT2ExerciseLog {

	public static final String DATABASE_NAME = ".dt2_app.db";

	public static final int DATABASE_VERSION = 1;

	private static DT2AppDB instance = null;
	
	/**
	 * User key written into dt_nick_idx on every insert and matched in every WHERE clause, so each
	 * query sees only rows stored under the key captured by the latest getInstance call.
	 */
	private static String user_idx = "";
	
	/**
	 * The Context is used only on the first call, when the single instance is created; later calls
	 * reuse that instance whatever context they pass.
	 */
	public static DT2AppDB getInstance(Context cxt) {
		
		if(instance == null) {
			
			// Table names and create statements are paired by position; the base helper runs the
			// statements only when the database file is first created.
			instance = new DT2AppDB(cxt, DATABASE_NAME, DATABASE_VERSION,
											new String[]{"DT2ExerciseLog", "DT2GettedCash"},
											new String[]{"create table DT2ExerciseLog (dbidx integer primary key autoincrement , eidx integer default 0 , midx integer default 0 , pidx integer default 0 , dt_nick_idx text default '' , now_challenge integer default 0 , running_time integer default 0 , accum_consume_cal text default '' , reg_day integer default 0 , name text default '' , temp1 text default '' , temp2 text default '' , temp3 text default '' );",
													"create table DT2GettedCash (dbidx integer primary key autoincrement , dt_nick_idx text default '' , getted_passometer_cash integer default 0 , reg_day integer default 0 , temp1 text default '' , temp2 text default '' , temp3 text default '' );"});
		}
		
		// Runs on every call, not just the first, so switching users takes effect as soon as
		// getInstance is called again.
		user_idx = App.getUserData().get_userData_Dt_NickIdx();
        return  instance;
	}	

	/**
	 * Builds the same path string the base helper opens, so it points at the file actually in use.
	 */
	public static String getDBFilePath(Context cxt) {
		return Environment.getExternalStorageDirectory() + File.separator + cxt.getString(R.string.app_folder_name)
				+ File.separator + DT2_DB_DIR_NAME + File.separator + DATABASE_NAME;
	}
	
	
	protected DT2AppDB(Context cxt, String dataBaseName, int databaseVersion, 
						String[] tableName,  String[] sqlCreateTable) {
		
		super(cxt, dataBaseName, databaseVersion, tableName, sqlCreateTable);
	}	


	/**
	 * With version 1 there is no migration step, so a version change leaves existing tables
	 * untouched.
	 */
	@Override
	void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		
	}

	/**
	 * Callback run by read, write or procDBUseTran while the database is open; it receives this
	 * object to call select, insert and the query methods.
	 */
	public interface DBProcess<T>{			
		/**
		 * 읽기나, 쓰기 처리
		 * @param mdb
		 * @return
		 */
		public T process(DT2AppDB mdb);		
	}	
	
	/**
	 * read 처리
	 * @param proc
	 * @return
	 */
	public <T> T read(DBProcess<T> proc) {
		// open() reuses a connection that is already open, but the finally block closes it after
		// every call, so each read starts from a fresh helper.
		try {
			open();

			return proc.process(this);

		} catch (Exception e) {

			if(BuildConfig.LOGING)
				e.printStackTrace();

			// Any exception becomes null, so a null result can mean either failure or a callback
			// that returned null.
			return null;
		} finally {
			close();

		}
	}

	/**
	 * 트랜잭션 안에서 write 처리
	 * @param proc
	 * @param <T>
     */
	public <T> void write(DBProcess<T> proc) {
		// The callback's result is dropped and exceptions are only logged, so callers cannot tell
		// whether the write committed.
		try {
			open();

			//트랜젝션 시작
			beginTransaction();
			proc.process(this);
			successTransaction();
		} catch (Exception e) {
			if(BuildConfig.LOGING)
				e.printStackTrace();
		} finally {
			// If successTransaction was not reached, ending the transaction rolls back everything
			// the callback changed.
			endTransaction();
			
			close();
		}
	}
    
    /**
     * Combines write's transaction handling with read's return value: the result is returned only
     * after the commit flag is set, and null on any exception.
     */
    public <T> T procDBUseTran(DBProcess<T> proc) {
    	try {
    		open();

    		//트랜젝션 시작
    		beginTransaction();

    		T result = proc.process(this);
    		successTransaction();

    		return result;

    	} catch (Exception e) {

			if(BuildConfig.LOGING)
				e.printStackTrace();

    		return null;
    	} finally {
    		endTransaction();

    		close();
    	}
    	
    }
    
 // 유저의 고유 번호를 바꾸어 준다.. 해당 테이블의 전부
 	public boolean updateUserIdxOldToNew(String _table, String oldUserIdx, String newUserIdx) {

 		// Runs at once through execSQL, so it needs an open database from one of the wrappers; it
 		// returns true however many rows matched.
 		StringBuilder _sql = new StringBuilder();
 		_sql.append("UPDATE " + _table);
 			_sql.append(" SET ");
 			_sql.append("dt_nick_idx" + " = '").append(newUserIdx).append("' ");
 			_sql.append(" WHERE ");        
 			_sql.append("  " + "dt_nick_idx" + " = '").append(oldUserIdx).append("' ");

 		_sql.append("; ");
 		
 		String sql = _sql.toString();

 		update(sql);
 		return true;
 	}

	/**
	 * Returns the DELETE text for the current user's log rows without running it; the caller
	 * executes it, for example through delete(String).
	 */
	@Override
	public String deleteAllDT2ExerciseLogData() {

		StringBuilder _sql = new StringBuilder();
		_sql.append("DELETE ");
		_sql.append(" FROM ").append("DT2ExerciseLog").append(" ");
		_sql.append(" WHERE ");
		_sql.append(" ").append("dt_nick_idx").append(" = '").append(user_idx).append("' ");

		_sql.append("; ");

		String sql = _sql.toString();

		return sql;
	}

	@Override
	public void insertAllDT2ExerciseLogData(ArrayList<DT2ExerciseLogData> logs) {

		// One ContentValues is reused; each pass overwrites the same keys, so every inserted row
		// carries only the current log's values.
		ContentValues logData = new ContentValues();

		int _k = 0;

		for(DT2ExerciseLogData log : logs) {

			logData.put("midx", log.get_midx());
			logData.put("eidx", log.get_eidx());
			logData.put("pidx", log.get_pidx());

			logData.put("now_challenge", log.get_now_challenge());
			logData.put("running_time", log.get_running_time());
			logData.put("accum_consume_cal", log.get_accum_consume_cal());

			logData.put("reg_day", log.get_reg_day());

			// The user key comes from the static field, not from the log object.
			logData.put("dt_nick_idx", user_idx);

			logData.put("name", log.get_name());

			insert("DT2ExerciseLog", logData);

			if(BuildConfig.LOGING) {
				++_k;
				if(_k % 5 == 0) {
				}
			}
		}
	}

	/**
	 * Returns the highest now_challenge among the user's rows whose reg_day differs from regDay,
	 * or 0 when none exist. ORDER BY DESC with LIMIT 1 picks the maximum.
	 */
	@Override
	public int getCompletedLastStepNotToday(int eIdx, int pIdx, int regDay) {

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ").append("now_challenge");

		sql.append(" FROM ").append("DT2ExerciseLog");

		sql.append(" WHERE ");
		// The exercise filter is added only when pIdx is 0: eIdx 3 with pIdx 0 filters on both
		// eidx and pidx, while pIdx 5 filters on pidx alone and ignores eIdx.
		if(pIdx == 0) {
			sql.append("eidx" + " = " + eIdx + " AND ");
		}
		sql.append("  " + "pidx" + " = " + pIdx + " ");

		sql.append(" AND NOT (" + "reg_day" + " = " + regDay + ") ");

		sql.append(" AND " + "dt_nick_idx" + " = '" + user_idx + "' ");

		sql.append(" ORDER BY " + "now_challenge" + " DESC ");
		sql.append(" LIMIT 1 ");

		sql.append("; ");

		if(LogUtil.DEBUG) {
			LogUtil.d(TAG, "getCompletedLastStepNotToday:: = " + sql.toString());
		}

		// The cursor is closed before returning, so nothing holds it after the surrounding wrapper
		// closes the database.
		Cursor c = select(sql.toString());

		int lastStep = 0;

		if(c.getCount() > 0) {
			c.moveToFirst();

			lastStep = c.getInt(0);
		}

		c.close();

		return lastStep;
	}

	/**
	 * Same lookup as getCompletedLastStepNotToday but keeps only rows whose reg_day equals regDay.
	 */
	@Override
	public int getCompletedLastStepToday(int eIdx, int pIdx, int regDay) {

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ").append("now_challenge");

		sql.append(" FROM ").append("DT2ExerciseLog");

		sql.append(" WHERE ");
		if(pIdx == 0) {
			sql.append("eidx" + " = " + eIdx + " AND ");
		}
		sql.append("  " + "pidx" + " = " + pIdx + " ");

		sql.append(" AND (" + "reg_day" + " = " + regDay + ") ");

		sql.append(" AND " + "dt_nick_idx" + " = '" + user_idx + "' ");

		sql.append(" ORDER BY " + "now_challenge" + " DESC ");
		sql.append(" LIMIT 1 ");

		sql.append("; ");

		if(LogUtil.DEBUG) {
			LogUtil.d(TAG, "getCompletedLastStepToday:: = " + sql.toString());
		}

		Cursor c = select(sql.toString());

		int lastStep = 0;

		if(c.getCount() > 0) {
			c.moveToFirst();

			lastStep = c.getInt(0);
		}

		c.close();

		return lastStep;
	}

	/**
	 * 로그 데이터 하나를 insert 한다.
	 * @param logData
     */
	@Override
	public void insertDT2ExerciseLogData(DT2ExerciseLogData logData) {

		// Adds one row and does not check for an existing row with the same values.
		ContentValues data = new ContentValues();

		data.put("midx", logData.get_midx());
		data.put("eidx", logData.get_eidx());
		data.put("pidx", logData.get_pidx());

		data.put("name", logData.get_name());

		data.put("now_challenge", logData.get_now_challenge());
		data.put("running_time", logData.get_running_time());
		data.put("accum_consume_cal", logData.get_accum_consume_cal());

		data.put("reg_day", logData.get_reg_day());

		data.put("dt_nick_idx", user_idx);

		insert("DT2ExerciseLog", data);
	}

	/**
	 * 이 달 총 운동 시간
	 * @param reg_month
     * @return
     */
	@Override
	public int getSumRunningTimeMonth(String reg_month) {

		// Adds up running_time for every row whose reg_day text starts with reg_month; SQLite
		// applies LIKE to the text form of the integer column.
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ").append(" SUM(" + "running_time" + ") ");

		sql.append(" FROM ").append("DT2ExerciseLog");

		sql.append(" WHERE ");
		sql.append(" " + "reg_day" + " LIKE '" + reg_month + "%' ");
		sql.append(" AND " + "dt_nick_idx" + " = '" + user_idx + "' ");

		sql.append("; ");

		if(LogUtil.DEBUG) {
			LogUtil.d(TAG, "getSumRunningTimeMonth:: = " + sql.toString());
		}

		Cursor c = select(sql.toString());

		int sum = 0;

		// An aggregate without GROUP BY returns exactly one row even when nothing matches, and the
		// value is NULL in that case.
		if(c.getCount() > 0) {
			c.moveToFirst();

			sum = c.getInt(0);
		}

		c.close();

		return sum;
	}

	/**
	 * Returns the DELETE text for one month prefix of the current user's logs; like the other
	 * delete builders it does not execute anything.
	 */
	public String deleteAllDT2ExerciseLogDataMonth(String regMonth) {

		StringBuilder _sql = new StringBuilder();
		_sql.append("DELETE ");
		_sql.append(" FROM ").append("DT2ExerciseLog").append(" ");
		_sql.append(" WHERE ");
		_sql.append(" ").append("dt_nick_idx").append(" = '").append(user_idx).append("' ");
		_sql.append(" AND " + "reg_day" + " LIKE '" + regMonth + "%' ");
		_sql.append("; ");

		String sql = _sql.toString();

		return sql;
	}

	/**
	 * Inserts each log one at a time; existing rows for the month are not removed here.
	 */
	@Override
	public void insertDT2ExerciseLogDataMonth(ArrayList<DT2ExerciseLogData> logs) {
		for(DT2ExerciseLogData log : logs) {
			insertDT2ExerciseLogData(log);
		}
	}

	/**
	 * Maps day number to the total running time recorded on that day. Rows whose reg_day text is
	 * empty or shorter than eight characters are skipped.
	 */
	@Override
	public SparseArray<Integer> getDT2ExerciseLogDataMonth(String regMonth) {

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append(" " + "reg_day" + " ");
		sql.append(", SUM(" + "running_time" + ") ");

		sql.append(" FROM ").append("DT2ExerciseLog");

		sql.append(" WHERE ");
		sql.append(" " + "reg_day" + " LIKE '" + regMonth + "%' ");
		sql.append(" AND " + "dt_nick_idx" + " = '" + user_idx + "' ");

		sql.append(" GROUP BY " + "reg_day" + " ");

		sql.append("; ");

		if(LogUtil.DEBUG) {
			LogUtil.d(TAG, "getDT2ExerciseLogDataMonth:: = " + sql.toString());
		}

		SparseArray<Integer> daySum = new SparseArray<Integer>();

		Cursor c = select(sql.toString());

		if(c.getCount() > 0) {
			while(c.moveToNext()) {
				String day = c.getString(0);
				int sum = c.getInt(1);

				if(!TextUtils.isEmpty(day) && day.length() >= 8) {

					//일자
					int realDay = Integer.valueOf(day.substring(6));
					daySum.put(realDay, sum);

					if(LogUtil.DEBUG) {
						LogUtil.d(TAG, "getDT2ExerciseLogDataMonth::" + day + "//" +
								"sum = " + sum);
					}
				}
			}
		}

		c.close();

		return daySum;
	}

	/**
	 * One entry per eidx and pidx pair for the month, holding the highest challenge plus summed
	 * time and calories. accum_consume_cal is a text column, and SQLite converts its values to
	 * numbers for SUM.
	 */
	public ArrayList<DT2ExerciseLogData> getDT2ExerciseLogDataByMonthGroupExercise(String regMonth) {

		ArrayList<DT2ExerciseLogData> logs = new ArrayList<DT2ExerciseLogData>();

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append(" " + "name" + " ");
		sql.append(", MAX(" + "now_challenge" + ") ");
		sql.append(", SUM(" + "running_time" + ") ");    //month sum
		sql.append(", SUM(" + "accum_consume_cal" + ") ");    //month sum

		sql.append(", " + "midx" + " ");
		sql.append(", " + "reg_day" + " ");

		sql.append(" FROM ").append("DT2ExerciseLog");

		sql.append(" WHERE ");
		sql.append(" " + "reg_day" + " LIKE '" + regMonth + "%' ");
		sql.append(" AND " + "dt_nick_idx" + " = '" + user_idx + "' ");
		// name, midx and reg_day are not aggregated, so SQLite fills them from one row of each
		// group.
		sql.append(" GROUP BY " + "eidx" + ", " + "pidx" + " ");

		sql.append("; ");

		if(LogUtil.DEBUG) {
			LogUtil.d(TAG, "getDT2ExerciseLogDataByMonthGroupExercise:: = " + sql.toString());
		}

		Cursor c = select(sql.toString());

		if(c.getCount() > 0) {
			while(c.moveToNext()) {
				DT2ExerciseLogData log = new DT2ExerciseLogData();

				log.set_name(c.getString(0));

				log.set_now_challenge(c.getInt(1));
				log.set_running_time(c.getInt(2));
				log.set_accum_consume_cal(c.getString(3));

				log.set_midx(c.getInt(4));
				log.set_reg_day(c.getInt(5));

				logs.add(log);
			}
		}

		c.close();

		return logs;
	}

	/**
	 * Same columns as the per-exercise version but grouped by day and sorted ascending, so the
	 * list has one entry per active day in date-key order.
	 */
	public ArrayList<DT2ExerciseLogData> getDT2ExerciseLogDataByMonthGroupDay(String regMonth) {

		ArrayList<DT2ExerciseLogData> logs = new ArrayList<DT2ExerciseLogData>();

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append(" " + "name" + " ");
		sql.append(", MAX(" + "now_challenge" + ") ");
		sql.append(", SUM(" + "running_time" + ") ");    //month sum
		sql.append(", SUM(" + "accum_consume_cal" + ") ");    //month sum

		sql.append(", " + "midx" + " ");
		sql.append(", " + "reg_day" + " ");

		sql.append(" FROM ").append("DT2ExerciseLog");

		sql.append(" WHERE ");
		sql.append(" " + "reg_day" + " LIKE '" + regMonth + "%' ");
		sql.append(" AND " + "dt_nick_idx" + " = '" + user_idx + "' ");
		sql.append(" GROUP BY " + "reg_day" + " ");
		sql.append(" ORDER BY " + "reg_day" + " ASC ");

		sql.append("; ");

		if(LogUtil.DEBUG) {
			LogUtil.d(TAG, "getDT2ExerciseLogDataByMonthGroupDay:: = " + sql.toString());
		}

		Cursor c = select(sql.toString());

		if(c.getCount() > 0) {
			while(c.moveToNext()) {
				DT2ExerciseLogData log = new DT2ExerciseLogData();

				log.set_name(c.getString(0));

				log.set_now_challenge(c.getInt(1));
				log.set_running_time(c.getInt(2));
				log.set_accum_consume_cal(c.getString(3));

				log.set_midx(c.getInt(4));
				log.set_reg_day(c.getInt(5));

				logs.add(log);

				if(LogUtil.DEBUG) {
					LogUtil.d(TAG, "getDT2ExerciseLogDataByMonth:: = " + log.toString());
				}
			}
		}

		c.close();

		return logs;
	}

	/**
	 * Rows for one exact day, split per exercise and challenge level, with summed time and
	 * calories. The reg_day field of the returned objects is not set.
	 */
	@Override
	public ArrayList<DT2ExerciseLogData> getDT2ExerciseLogDataByDay(String clickDay) {
		ArrayList<DT2ExerciseLogData> logs = new ArrayList<DT2ExerciseLogData>();

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append(" " + "name" + " ");
		sql.append(", SUM(" + "running_time" + ") ");    //day sum
		sql.append(", SUM(" + "accum_consume_cal" + ") ");    //day sum

		sql.append(", " + "midx" + " ");

		sql.append(", " + "now_challenge" + " ");

		sql.append(" FROM ").append("DT2ExerciseLog");

		sql.append(" WHERE ");
		// The day is quoted as text; the column's integer affinity lets SQLite still match it
		// against stored numbers.
		sql.append(" " + "reg_day" + " = '" + clickDay + "' ");
		sql.append(" AND " + "dt_nick_idx" + " = '" + user_idx + "' ");
		sql.append(" GROUP BY " + "eidx");

		sql.append(", ").append("pidx");

		sql.append(", ").append("now_challenge").append(" "); //중복된 운동의 다른 챌린지를 분리

		sql.append("; ");

		if(LogUtil.DEBUG) {
			LogUtil.d(TAG, "getDT2ExerciseLogDataByDay:: = " + sql.toString());
		}

		Cursor c = select(sql.toString());

		if(c.getCount() > 0) {
			while(c.moveToNext()) {
				DT2ExerciseLogData log = new DT2ExerciseLogData();

				log.set_name(c.getString(0));

				log.set_running_time(c.getInt(1));
				log.set_accum_consume_cal(c.getString(2));

				log.set_midx(c.getInt(3));

				log.set_now_challenge(c.getInt(4));

				logs.add(log);

				if(LogUtil.DEBUG) {
					LogUtil.d(TAG, "getDT2ExerciseLogDataByDay:: = " + log.toString());
				}
			}
		}

		c.close();

		return logs;
	}

	/**
	 * Returns the cash stored for the current user on regDay, or 0 when there is no row.
	 */
	@Override
	public int getTodayGettedCash(int regDay) {

		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT ");
		sql.append(" " + "getted_passometer_cash" + " ");
		sql.append(" FROM ").append("DT2GettedCash");

		sql.append(" WHERE ");
		sql.append(" " + "reg_day" + " = " + regDay + " ");
		sql.append(" AND " + "dt_nick_idx" + " = '" + user_idx + "' ");

		sql.append("; ");

		if(LogUtil.DEBUG) {
			LogUtil.d(TAG, "getTodayGettedCash:: = " + sql.toString());
		}

		Cursor c = select(sql.toString());

		// If several rows exist for the day, only the first one returned is read.
		if(c.getCount() > 0) {
			c.moveToFirst();

			int result = c.getInt(0);

			c.close();

			return result;

		} else { //데이터가 없는 경우

			c.close();
		}

		return 0;
	}

	/**
	 * Returns the DELETE text for the current user's cash row on reg_day; the caller runs it.
	 */
	@Override
	public String deleteTodayGettedCash(int reg_day) {

		StringBuilder _sql = new StringBuilder();
		_sql.append("DELETE ");
		_sql.append(" FROM ").append("DT2GettedCash").append(" ");
		_sql.append(" WHERE ");
		_sql.append(" ").append("dt_nick_idx").append(" = '").append(user_idx).append("' ");

		_sql.append(" AND " + "reg_day" + " = " + reg_day + " ");

		_sql.append("; ");

		String sql = _sql.toString();

		return sql;
	}

	/**
	 * Adds a cash row without replacing an existing one for the same day. Because
	 * getTodayGettedCash reads a single row, callers can run deleteTodayGettedCash's statement
	 * first to keep one row per day.
	 */
	@Override
	public void insertTodayGettedCash(int reg_day, int today_cash) {

		ContentValues cashData = new ContentValues();

		cashData.put("getted_passometer_cash", today_cash);

		cashData.put("reg_day", reg_day);

		cashData.put("dt_nick_idx", user_idx);

		insert("DT2GettedCash", cashData);
	}
}
