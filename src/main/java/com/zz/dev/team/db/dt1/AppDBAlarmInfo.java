/*
 * Stores exercise alarm settings in a SQLite table under external storage, and reads, inserts,
 * updates and deletes them one row at a time, keyed by the autoincrement dbidx column. One shared
 * instance holds the helper and database handles. Most public methods call open() first and
 * close() at the end, so when initDefaultWaterAlarmSave nests calls, each nested call closes the
 * connection and the next one reopens it. getScoreData is the exception: it opens nothing and
 * relies on its caller having opened the database. initDefaultWaterAlarmSave seeds ten rows only
 * when the table is empty.
 */
package com.zz.dev.team.db.dt1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.exercise.trainer15.R;
import com.zz.dev.team.data.dt1.ExerciseAlarmData;
import com.zz.dev.team.util.LogUtil;

import java.io.File;
import java.util.ArrayList;

public class AppDBAlarmInfo {

	private static final String TAG = AppDBAlarmInfo.class.getSimpleName();
	
	/**
	 * Builds the same path string as the DatabaseHelper constructor, here in folder "db". The two
	 * must stay in step or they name different files.
	 */
	public static String getDBFilePath(Context context) {
		return Environment.getExternalStorageDirectory()+ File.separator + context.getString(R.string.app_folder_name)+File.separator+"db"+File.separator +DATABASE_NAME;
	}
	
	// 데이터베이스 파일 이름
	public static final String DATABASE_NAME = ".exercise_alarm.db";
	/**
	 * Raising this version runs onUpgrade, which drops ExerciseAlarmT and recreates it empty,
	 * losing every saved alarm.
	 */
	private static final int DATABASE_VERSION = 1;

	/** 데이터가 변화없는 컬럼에 대한 자동증가 컬럼 */
	private static final String COLUMN_DBIDX = "dbidx";

	/** 운동 알람 ON/OFF 설정 컬럼 */
	public static final String COLUMN_INT_ON_OFF_STATE = "onOffState";
	/** 운동 알람 AM/PM 설정 컬럼 파라미터값 AM:0, PM:1 */
	public static final String COLUMN_INT_AM_PM_STATE = "amPmState";
	/** 운동 알람 시간 설정 컬럼 */
	public static final String COLUMN_INT_ALARM_TIME = "alarmTime";
	/** 운동 알람 alarmDate 설정 컬럼 */
	public static final String COLUMN_INT_ALARM_DATE = "alarmDate";
	/** 운동 알람 alarmDay 설정 컬럼 */
	public static final String COLUMN_INT_ALARM_DAY = "alarmDay";

	/** 예비 컬럼 */
	private static final String COLUMN_TEMP1 = "temp1";
	/** 예비 컬럼 */
	private static final String COLUMN_TEMP2 = "temp2";


	/** 운동 알람 정보 테이블 이름 설정 */
	private static final String EXERCISE_ALARM_TABLE_NAME = "ExerciseAlarmT";


	// 운동 알람 테이블 생성 쿼리문
	private static final String EXERCISE_ALARM_TABLE_CREATE = "create table " + EXERCISE_ALARM_TABLE_NAME + " ("
																		+   COLUMN_DBIDX                  + " integer primary key autoincrement, "
																		+ COLUMN_INT_ON_OFF_STATE         + " integer default 0, "
																		+ COLUMN_INT_AM_PM_STATE          + " integer default 0, "
																		+ COLUMN_INT_ALARM_TIME        	  + " integer default 0, "
																		+ COLUMN_INT_ALARM_DATE     	  + " integer default 0, "
																		+ COLUMN_INT_ALARM_DAY            + " integer default 0, " 
																		
																		+ COLUMN_TEMP1 + " text default '', "
																		+ COLUMN_TEMP2 + " text default ''"
																		+ " ); ";

	static private AppDBAlarmInfo instance = null;
	private Context context = null;
	private DatabaseHelper appDbHelper;
	private SQLiteDatabase appDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, Environment.getExternalStorageDirectory()+ File.separator+ context.getString(R.string.app_folder_name) + File.separator +"db"+File.separator+ DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(EXERCISE_ALARM_TABLE_CREATE);   // 데이터베이스 테이블 생성
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.beginTransaction();

			db.execSQL("DROP TABLE IF EXISTS " + EXERCISE_ALARM_TABLE_NAME + "; ");

			db.setTransactionSuccessful();
			db.endTransaction();
			onCreate(db); // 테이블 재생성
		}
	}

	private AppDBAlarmInfo(Context context) {
		this.context = context;
	}

	public static AppDBAlarmInfo getInstance(Context context) {
		if (instance == null)
			instance = new AppDBAlarmInfo(context);
		return instance;
	}

	private void open() throws SQLException {
		// Reopens only when no open handle exists. Since the public methods close at the end, each
		// call normally builds a new helper.
		if(isOpen() == false) {
			appDbHelper = new DatabaseHelper(context);
			appDb = appDbHelper.getWritableDatabase();
		}
	}


	private void close() {
		if(appDbHelper != null)
			appDbHelper.close();
		if(appDb != null)
			appDb.close();
	}

	private boolean isOpen() {
		if(appDbHelper == null)
			return false;
		else if(appDb == null)
			return false;
		else
			return appDb.isOpen();
	}
	
	/** 알람 설정 값 초기화 */
	public void initDefaultWaterAlarmSave() {
		try {
			open();
			
			// Counts every row. A table holding even one row skips seeding entirely, so a partly
			// filled table is left as it is.
			int cnt = getScoreData("select * from ExerciseAlarmT");
			
			if(cnt < 1) {
				// Each seed call goes through iWaterAlarmT with "I". That call closes the database
				// before returning, and the next call reopens it through its own open().
				iWaterAlarmT("I", new ExerciseAlarmData(1, 0, 0, 7, 0, 0));
				iWaterAlarmT("I", new ExerciseAlarmData(2, 0, 0, 8, 30, 0));
				iWaterAlarmT("I", new ExerciseAlarmData(3, 0, 0, 10, 0, 0));
				iWaterAlarmT("I", new ExerciseAlarmData(4, 0, 0, 11, 30, 0));
				iWaterAlarmT("I", new ExerciseAlarmData(5, 0, 1, 1, 30, 0));
				iWaterAlarmT("I", new ExerciseAlarmData(6, 0, 1, 3, 0, 0));
				iWaterAlarmT("I", new ExerciseAlarmData(7, 0, 1, 6, 0, 0));
				iWaterAlarmT("I", new ExerciseAlarmData(8, 0, 1, 7, 0, 0));
				iWaterAlarmT("I", new ExerciseAlarmData(9, 0, 1, 8, 0, 0));
				iWaterAlarmT("I", new ExerciseAlarmData(10, 0, 1, 10, 0, 0));
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * Returns how many rows the given SQL selects. Because it never opens the database, appDb must
	 * already be open; on a null or closed handle it throws instead of returning a count.
	 */
	public int getScoreData(String query) {
		Cursor cursor = null;

		cursor = appDb.rawQuery(query, null);

		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}
	
	/** 알람정보 삽입/수정/삭제
	 * 
	 * @param query 'I':삽입, 'T':수정, 그 외:삭제
	 */
	public int iWaterAlarmT(String query, ExerciseAlarmData data) {
		// open() sits outside the try, so a failure to open reaches the caller instead of
		// producing -1.
		open();
		long value = 0;
		try {
			// dbidx is the primary key, so cnt is 0 or 1. That count decides between the update,
			// insert and delete paths below.
			String sWhere = " where " + AppDBAlarmInfo.COLUMN_DBIDX + " = " + data.getAlarmID() + " ";
			String sQuery = "select * from " + AppDBAlarmInfo.EXERCISE_ALARM_TABLE_NAME + sWhere;

			int cnt = getScoreData(sQuery);
			
			StringBuilder strBuilder = new StringBuilder();
			
			if(LogUtil.DEBUG) LogUtil.d(TAG, "iWaterAlarmT::cnt - " + cnt);
			
			// Mode "I" is an upsert: an existing row gets all five value columns rewritten, a
			// missing one is inserted. equalsIgnoreCase also accepts "i".
			if(query.equalsIgnoreCase("I")) {
				if(cnt > 0) {
					strBuilder.append("update ").append(AppDBAlarmInfo.EXERCISE_ALARM_TABLE_NAME);
					strBuilder.append(" set " + AppDBAlarmInfo.COLUMN_INT_ON_OFF_STATE + " = " + data.getOnOffState() + ", ");
					strBuilder.append(" " + AppDBAlarmInfo.COLUMN_INT_AM_PM_STATE + " = " + data.getAmPmState() + ", ");
					strBuilder.append(" " + AppDBAlarmInfo.COLUMN_INT_ALARM_TIME + " = " + data.getAlarmTime() + ", ");
					strBuilder.append(" " + AppDBAlarmInfo.COLUMN_INT_ALARM_DATE + " = " + data.getAlarmDate() + ", ");
					strBuilder.append(" " + AppDBAlarmInfo.COLUMN_INT_ALARM_DAY + " = " + data.getAlarmDay());
					strBuilder.append(" where ").append(AppDBAlarmInfo.COLUMN_DBIDX).append(" = ").append(data.getAlarmID()).append(";");
					appDb.execSQL(strBuilder.toString());
				} else {
					ContentValues values 	= new ContentValues();
					values.put(AppDBAlarmInfo.COLUMN_INT_ON_OFF_STATE	, data.getOnOffState());
					values.put(AppDBAlarmInfo.COLUMN_INT_AM_PM_STATE	, data.getAmPmState());
					values.put(AppDBAlarmInfo.COLUMN_INT_ALARM_TIME		, data.getAlarmTime());
					values.put(AppDBAlarmInfo.COLUMN_INT_ALARM_DATE		, data.getAlarmDate());
					values.put(AppDBAlarmInfo.COLUMN_INT_ALARM_DAY		, data.getAlarmDay());

					// dbidx is not put into values, so AUTOINCREMENT assigns the new id and it can
					// differ from data.getAlarmID(). For example, inserting id 3 into a never-used
					// empty table stores dbidx 1.
					appDb.insert(AppDBAlarmInfo.EXERCISE_ALARM_TABLE_NAME, null, values);
				}
			} else if(query.equalsIgnoreCase("T")) {
				// Mode "T" changes AM/PM, time, date and day but leaves onOffState untouched. It
				// runs without checking cnt, so an unknown id updates nothing.
				strBuilder.append("update ").append(AppDBAlarmInfo.EXERCISE_ALARM_TABLE_NAME);
				strBuilder.append(" set " + AppDBAlarmInfo.COLUMN_INT_AM_PM_STATE + " = " + data.getAmPmState() + ",");
				strBuilder.append(" " + AppDBAlarmInfo.COLUMN_INT_ALARM_TIME + " = " + data.getAlarmTime() + ",");
				strBuilder.append(" " + AppDBAlarmInfo.COLUMN_INT_ALARM_DATE + " = " + data.getAlarmDate() + ",");
				strBuilder.append(" " + AppDBAlarmInfo.COLUMN_INT_ALARM_DAY + " = " + data.getAlarmDay());
				strBuilder.append(" where ").append(AppDBAlarmInfo.COLUMN_DBIDX).append(" = ").append(data.getAlarmID()).append(" ");
				appDb.execSQL(strBuilder.toString());
			} else {
				// Any mode other than "I" or "T" deletes, and only after the existence check found
				// the row.
				if(cnt > 0) {
					strBuilder.append("delete from ").append(AppDBAlarmInfo.EXERCISE_ALARM_TABLE_NAME);
					strBuilder.append(" where ").append(AppDBAlarmInfo.COLUMN_DBIDX).append(" = ").append(data.getAlarmID()).append(" ");
					appDb.execSQL(strBuilder.toString());
				}
			}
			value = 0L;
		} catch (Exception e) {
			e.printStackTrace();
			// The result is 0 after any branch that completes, including an update that matched no
			// row, and -1 only when an exception was caught. close() runs in both cases because it
			// follows the try.
			value = -1;
		}
		close();
		
		return (int)value;
	}

	/** 알람 전체 데이터 셀렉트
	 * 
	 * @return 알람 리스트
	 */
	public ArrayList<ExerciseAlarmData> sALLWaterAlarmT( ) { 
		ArrayList<ExerciseAlarmData> val = new ArrayList<ExerciseAlarmData>();
		
		open();
		StringBuffer query = new StringBuffer();
		query.append("select * ");
		query.append("from ").append(AppDBAlarmInfo.EXERCISE_ALARM_TABLE_NAME);
		// Without ORDER BY, the list order is whatever SQLite returns. open() and the query sit
		// outside the try, so their failures reach the caller.
		Cursor cursor = appDb.rawQuery(query.toString(), null); 

		try {
			if(cursor.getCount() > 0) {
				while(cursor.moveToNext()){ 
					ExerciseAlarmData d = new ExerciseAlarmData();
					d.setAlarmID(cursor.getInt(cursor.getColumnIndex(AppDBAlarmInfo.COLUMN_DBIDX)));
					d.setOnOffState(cursor.getInt(cursor.getColumnIndex(AppDBAlarmInfo.COLUMN_INT_ON_OFF_STATE)));
					d.setAmPmState(cursor.getInt(cursor.getColumnIndex(AppDBAlarmInfo.COLUMN_INT_AM_PM_STATE)));
					d.setAlarmTime(cursor.getInt(cursor.getColumnIndex(AppDBAlarmInfo.COLUMN_INT_ALARM_TIME)));
					d.setAlarmDate(cursor.getInt(cursor.getColumnIndex(AppDBAlarmInfo.COLUMN_INT_ALARM_DATE)));
					d.setAlarmDay(cursor.getInt(cursor.getColumnIndex(AppDBAlarmInfo.COLUMN_INT_ALARM_DAY)));
					
					val.add(d);
				}
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}  
			
			close();
		}
		
		return val;
	}
	
	/** 알람 온오프 상태 셀렉트
	 * 
	 * @return 알람 온오프 상태 */
	public int sOnOffWaterAlarmT(int idx) { 
		// -1 means no row has this dbidx. Otherwise the stored on/off value is returned; dbidx is
		// unique, so the loop assigns it at most once.
		int val = -1;
		
		open();
		StringBuffer query = new StringBuffer();
		query.append("select * ");
		query.append("from ").append(AppDBAlarmInfo.EXERCISE_ALARM_TABLE_NAME);
		query.append(" where ").append(AppDBAlarmInfo.COLUMN_DBIDX).append(" = ").append(idx).append(" ");
		Cursor cursor = appDb.rawQuery(query.toString(), null); 

		try {
			if(cursor.getCount() > 0) {
				while(cursor.moveToNext()){ 
					val = cursor.getInt(cursor.getColumnIndex(AppDBAlarmInfo.COLUMN_INT_ON_OFF_STATE));
				}
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}  
			
			close();
		}
		
		return val;
	}
	
	/** 알람 데이터를 모두 삭제한다.*/
	public void deleteAllData() {
		try {
			open();
			appDb.beginTransaction();

			// A null where clause deletes every row. AUTOINCREMENT keeps its counter, so rows
			// inserted afterwards do not restart at dbidx 1.
			appDb.delete(EXERCISE_ALARM_TABLE_NAME, null, null);

			appDb.setTransactionSuccessful(); 
			//setTransactionSuccessful()를 호출하지 않으면 endTransaction()을 호출할 때 롤백된다.
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			// Ends the transaction only while one is active, so a failure in open() before
			// beginTransaction skips endTransaction and goes straight to close().
			if (appDb != null && appDb.isOpen() && appDb.inTransaction()) {
				appDb.endTransaction();
			}
			close();
		}
	}
	
}
