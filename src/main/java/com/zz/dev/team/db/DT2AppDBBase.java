/*
 * Manages one SQLite connection whose file sits in a fixed folder under external storage. open
 * creates a helper and a writable database, and close releases both. The helper runs every stored
 * create statement when the file is first made and passes upgrades to the subclass. The
 * transaction and statement methods use the connection directly, so they need open to have been
 * called first.
 */
package com.zz.dev.team.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.exercise.trainer15.R;

import java.io.File;

public abstract class DT2AppDBBase {

	public static final String TAG = "DT2AppDBBase";

	public static final String DT2_DB_DIR_NAME = "db2";
	
	/**
	 * Set only by open(); the statement and transaction methods use it without null checks.
	 */
	private SQLiteDatabase appDb;

	private DatabaseHelper appDbHelper;

	private Context context = null;

	private String dataBaseName = "";

	private int dataBaseVersion = 0;

	private String[] tableName = null;

	private String[] sqlCreateTable = null;

	/**
	 * 생성자
	 * @param _context
	 * @param dataBaseName
	 * @param dataBaseVersion
	 * @param tableName
	 * @param sqlCreateTable
	 */
	protected DT2AppDBBase(Context _context, String dataBaseName, int dataBaseVersion,
							String[] tableName,  String[] sqlCreateTable ) {

		this.context = _context;
		this.dataBaseName = dataBaseName;
		this.dataBaseVersion = dataBaseVersion;
		this.tableName = tableName;
		this.sqlCreateTable = sqlCreateTable;

	}	

	/**
	 * Each open after a close builds a new helper; nothing happens if the current connection is
	 * still open.
	 */
	public void open() throws SQLException  {
		if (!isOpen()) {
			appDbHelper = new DatabaseHelper(context);
			appDb = appDbHelper.getWritableDatabase();
		}
	}

	/**
	 * Closes the helper and the database, but the fields keep their references, so isOpen is what
	 * reports the closed state.
	 */
	public void close() {
		if (appDbHelper != null)
			appDbHelper.close();
		if (appDb != null) 
			appDb.close();
	}

	public boolean isOpen() {
		if (appDbHelper == null ) 
			return false;
		if ( appDb == null) 
			return false;
		return appDb.isOpen();
	}


	/**
	 * 트랜잭션 시작
	 */
	public void beginTransaction() {
		// Starts a transaction only when none is active, so a second begin does not nest.
		if (!appDb.inTransaction())
			appDb.beginTransaction();
	}

	/**
	 * 트랜잭션 처리 성공
	 */
	public void successTransaction() {
		if (appDb.inTransaction())
			appDb.setTransactionSuccessful();
	}

	/**
	 * 트랜잭션 종료
	 */
	public void endTransaction() {
		// Ends the active transaction; without setTransactionSuccessful beforehand, its changes
		// are rolled back.
		if (appDb.inTransaction())
			appDb.endTransaction();
	}

	/**
	 * select 쿼리 처리
	 * @param sql
	 * @return
	 */
	public Cursor select(String sql) { return appDb.rawQuery(sql, null); }

	/**
	 * insert 쿼리 처리
	 * @param table
	 * @param initialValues
	 */
	public void insert(String table, ContentValues initialValues) { appDb.insert(table, null, initialValues); }	

	/**
	 * delete 쿼리 처리
	 * @param table
	 * @param where
	 * @param whereArgs
	 */
	public void delete(String table, String where, String[] whereArgs) {
		appDb.delete(table, where, whereArgs); }	
	public void delete(String sql) {
		appDb.execSQL(sql); }
	public void update(String sql) {
		appDb.execSQL(sql); }

	/**
	 * Gives SQLiteOpenHelper the full external-storage path instead of a bare name, using the same
	 * path that DT2AppDB.getDBFilePath builds.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

	    public DatabaseHelper(Context cxt) {
	        super(cxt,
					Environment.getExternalStorageDirectory() + File.separator +
							cxt.getString(R.string.app_folder_name) + File.separator +
							DT2_DB_DIR_NAME + File.separator +
							dataBaseName, null, dataBaseVersion);
	    }	        

	    @Override
	    public void onCreate(SQLiteDatabase db) {
			// Creation statements run in array order, so any table that depends on another must
			// come after it.
			if(sqlCreateTable != null) {
	    		int total_cnt = sqlCreateTable.length;
	    		for(int i = 0; total_cnt > i; i++){
	    			db.execSQL(sqlCreateTable[i]);
	    		}
			}
	    }

	    @Override
	    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Hands version changes to the subclass, which decides what migration to do.
			DT2AppDBBase.this.onUpgrade(db, oldVersion, newVersion);
	    }
	}

	abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
