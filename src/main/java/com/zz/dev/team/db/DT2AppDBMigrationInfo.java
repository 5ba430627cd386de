/*
 * Records, in a small SQLite file under external storage, which nickname indexes have finished
 * moving data from DT1 to DT2, and answers whether a given one has. One shared instance holds the
 * helper and database handles. Each database method opens the file through open(), runs one
 * insert, query or delete, and closes it again in finally, so no connection stays open between
 * calls. Those methods catch their own errors and print them only when BuildConfig.LOGING is set,
 * so a caller sees a missing row or a false result rather than an exception.
 */
package com.zz.dev.team.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.util.LogUtil;

import java.io.File;

public class DT2AppDBMigrationInfo {
	private static final String TAG = DT2AppDBMigrationInfo.class.getSimpleName();
	
	/**
	 * Builds the same path that DatabaseHelper hands to SQLiteOpenHelper. Both must change
	 * together, or this method names a different file than the one actually opened.
	 */
	public static String getDBFilePath(Context context) {
		return Environment.getExternalStorageDirectory()+ File.separator + context.getString(R.string.app_folder_name)+File.separator+"db2"+File.separator +DATABASE_NAME;
	}
	
	public static final String DATABASE_NAME = ".db_info.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file, which drops
	 * the table and every recorded migration with it.
	 */
	private static final int DATABASE_VERSION = 1;

	/** 데이터가 변화없는 컬럼에 대한 자동증가 컬럼 */
	private static final String COLUMN_DBIDX = "dbidx";

	/** DT2 닉네임 인덱스 설정 */
	public static final String COLUMN_STR_NICK_IDX = "DtNickIdx";
	/** DT1에서 DT2로 DB Migration Completed Date 설정 */
	public static final String COLUMN_STR_COMPLETED_DATE = "CompletedDate";

	/** 예비 컬럼 */
	private static final String COLUMN_TEMP1 = "temp1";
	/** 예비 컬럼 */
	private static final String COLUMN_TEMP2 = "temp2";
	/** 예비 컬럼 */
	private static final String COLUMN_TEMP3 = "temp3";

	/** 마이그레이션 정보 테이블 이름 설정 */
	private static final String TABLE_NAME_MIGRATION_INFO = "DT1MigrationInfo";


	// 마이그레이션 정보가 저장될 테이블 생성 쿼리문
	private static final String TABLE_CREATE_MIGRATION_INFO = "create table " + TABLE_NAME_MIGRATION_INFO + " ("
		+   COLUMN_DBIDX                  + " integer primary key autoincrement, "
		+ COLUMN_STR_NICK_IDX						+ " text default '', "
		+ COLUMN_STR_COMPLETED_DATE							+ " text default '', "         
		
		+ COLUMN_TEMP1 + " text default '', "
		+ COLUMN_TEMP2 + " text default '', "
		+ COLUMN_TEMP3 + " text default ''"
		+ " ); ";

	static private DT2AppDBMigrationInfo instance = null;
	private Context context = null;
	private DatabaseHelper appDbHelper;
	private SQLiteDatabase appDb;

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, Environment.getExternalStorageDirectory()+ File.separator+ context.getString(R.string.app_folder_name) + File.separator +"db2"+File.separator+ DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(TABLE_CREATE_MIGRATION_INFO);   // 데이터베이스 테이블 생성
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.beginTransaction();

			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME_MIGRATION_INFO + "; ");

			db.setTransactionSuccessful();
			db.endTransaction();
			// Recreates the table after the drop, so an upgrade always ends with the current
			// schema and no rows.
			onCreate(db); // 테이블 재생성
		}
	}

	private DT2AppDBMigrationInfo(Context context) {
		this.context = context;
	}

	/**
	 * The Context from the first call is kept and reused; contexts passed on later calls are
	 * ignored.
	 */
	public static DT2AppDBMigrationInfo getInstance(Context context) {
		if (instance == null)
			instance = new DT2AppDBMigrationInfo(context);
		return instance;
	}

	private void open() throws SQLException {
		// A helper is built only when no open handle exists. Every public database method ends
		// with close(), so each call normally builds a fresh helper and reopens the file.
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

	/**
	 * DT1에서 DT2로 마이그레이션이 완료된 정보를 DB 파일에 저장한다.
	 */
	public void insertCompletedInfo(String nickIdx, String completedDate) {
		if(BuildConfig.LOGING) LogUtil.d(TAG, "insertCompletedInfo::"+nickIdx);
		if(BuildConfig.LOGING) LogUtil.d(TAG, "insertCompletedInfo::"+completedDate);

		try {
			open();
			appDb.beginTransaction();

			ContentValues values 	= new ContentValues();

			values.put(DT2AppDBMigrationInfo.COLUMN_STR_NICK_IDX	, nickIdx);
			values.put(DT2AppDBMigrationInfo.COLUMN_STR_COMPLETED_DATE	, completedDate); 

			// No existing row is checked first, so calling this twice for one nickIdx stores two
			// rows; isCompletedDBMigration needs only one.
			appDb.insert(TABLE_NAME_MIGRATION_INFO, null, values);
			appDb.setTransactionSuccessful(); 
		} catch(Exception e) {
			if(BuildConfig.LOGING) e.printStackTrace();
		} finally {
			// Ends the transaction only while one is active. It commits if
			// setTransactionSuccessful was reached and rolls back if an exception skipped it.
			if(appDb != null && appDb.isOpen() && appDb.inTransaction())
				appDb.endTransaction();
			close();
		}
	}

	/**
	 * DT1에서 DT2로 DB Migration이 완료 되었는지 체크
	 */
	public boolean isCompletedDBMigration(String nickIdx) {
		boolean flag = false;
		Cursor cursor = null;

		try {
			open();

			StringBuilder query 	= new StringBuilder();

			query.append("SELECT");
			query.append(" * ");
			query.append(" FROM ").append(TABLE_NAME_MIGRATION_INFO).append(" ");

			query.append(" WHERE ");

			query.append(" ").append(COLUMN_STR_NICK_IDX).append(" = ?");

			query.append(" ");

			query.append("; ");

			// String.valueOf turns a null nickIdx into the text "null", and that text is what gets
			// bound.
			cursor = appDb.rawQuery(query.toString(), new String[] { String.valueOf(nickIdx) });  

			if(BuildConfig.LOGING) LogUtil.d(TAG, "isCompletedDBMigration::"+cursor.getCount());

			// Any matching row makes the result true. The loop below only logs the stored values
			// and does not change the result.
			if(cursor.getCount() > 0) {
				while(cursor.moveToNext()){ 
					String nickIdxVal 	 = cursor.getString(cursor.getColumnIndex(COLUMN_STR_NICK_IDX)); 
					String completedDate   = cursor.getString(cursor.getColumnIndex(COLUMN_STR_COMPLETED_DATE)); 

					if(BuildConfig.LOGING) LogUtil.d(TAG, "isCompletedDBMigration::"+nickIdxVal);
					if(BuildConfig.LOGING) LogUtil.d(TAG, "isCompletedDBMigration::"+completedDate);
				}

				flag = true;
			}
		} catch(Exception e) {
			// The flag stays false when open or the query throws, so an error reads the same as
			// "migration not done".
			if(BuildConfig.LOGING) e.printStackTrace();
		} finally {
			if(cursor != null)
				cursor.close();
			close();
		}

		return flag;
	}

	/**마이그레이션 정보 모두 삭제*/
	public void allDelete() {
		try {
			open();

			StringBuilder query = new StringBuilder();

			query.append("DELETE FROM ").append(TABLE_NAME_MIGRATION_INFO);
			query.append("; ");

			// Removes every row without a filter or a transaction, so isCompletedDBMigration
			// returns false for every nickname afterwards.
			appDb.execSQL(query.toString());
		} catch(Exception e) {
			if(BuildConfig.LOGING) e.printStackTrace();
		} finally {
			close();
		}
	}
}
