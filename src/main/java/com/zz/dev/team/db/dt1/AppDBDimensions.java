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
import com.zz.dev.team.data.dt1.DimensionsDailyData;
import com.zz.dev.team.data.dt1.DimensionsData;
import com.zz.dev.team.util.LogUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Dt1 몸무게, 치수 일별 데이터를 처리해주는  api를 제공
 * 
 */

public class AppDBDimensions {

	private static final String TAG = "AppDBDimensions";

	/**
	 * The leading dot makes this a hidden file name on Unix-like file systems.
	 */
	public static final String DATABASE_NAME = ".body_dimensions_n_memo.db";
	private static final String TABLE_DIMENSIONS = "Dimensions";

	/**
	 * The restore helper uses the same version number.
	 */
	private static final int DATABASE_VERSION = 1;

	private Context context = null;

	private static AppDBDimensions instance = null;

	private SQLiteDatabase appDb;
	private DatabaseHelper appDbHelper;

	private static String restoreDBFilePath = "";
	private SQLiteDatabase appDBRestore;
	private DatabaseHelperRestore appDBHelperRestore;

	/**
	 * 표준 Database 경로를 리턴해주는 static 함수
	 * 
	 * @param context
	 * @return
	 */
	public static String getDBFilePath(Context context) {
		StringBuilder sb = new StringBuilder();
		sb.append(Environment.getExternalStorageDirectory());
		sb.append(File.separator);
		sb.append(context.getString(R.string.app_folder_name));
		sb.append(File.separator);
		sb.append("db");
		sb.append(File.separator);
		sb.append(DATABASE_NAME);
		return sb.toString();
	}

	private static String user_idx = "";

	/**
	 * 싱글톤 생성자
	 * 
	 * 자신의 객체를 넘겨주는 메소드
	 * 
	 * @param _context
	 * @return
	 */
	public static AppDBDimensions getInstance(Context _context) {
		// Only the first context passed is kept. Later calls reuse the existing instance and
		// ignore their context.
		if (instance == null) {
			instance = new AppDBDimensions(_context);
		}
		// 유저의 글로벌 인덱스를 입력함 
		user_idx = App.getUserData().get_userData_Dt_NickIdx();
		return instance;
	}
	
	/**
	 * 기본 생성자
	 * 
	 * 외부에서 생성 금지
	 * 
	 * @param _context
	 */
	private AppDBDimensions(Context _context) {
		this.context = _context;
	}

	/**
	 * DB를 Open Open한 DB는 Close()메소드 호출로 꼭 닫아주어야 함
	 * 
	 * @throws SQLException
	 */
	private void open() throws SQLException {
		// A database that is already open is reused. Each public operation opens and then closes
		// it, so after close() the next open() builds a new helper.
		if (!isOpen()) {
			appDbHelper = new DatabaseHelper(context);
			appDb = appDbHelper.getWritableDatabase();
		}
	}

	/**
	 * DB 닫음
	 */
	private void close() {
		// After this, isOpen() returns false because the database reports itself closed, so the
		// next open() reopens it.
		if (appDbHelper != null)
			appDbHelper.close();
		if (appDb != null)
			appDb.close();
	}

	/**
	 * DB가 오픈이 되어있는지 여부 확인
	 * 
	 * @return
	 */
	private boolean isOpen() {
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
		if (isOpen() && appDb.inTransaction())
			appDb.endTransaction();
	}

	// ------------------------------------------------------------------------
	// ---
	// 테이블 관련 설정
	// ------------------------------------------------------------------------
	// ---

	// 공통 컬럼명 (dbidx)
	private static final String COLUMN_DBIDX = "dbidx";
	// 공통 컬럼명 (user_idx)
	private static final String COLUMN_STR_USER_IDX = "temp1";
	
	// 테이블 주요 컬럼명 (년,월,일)
	private static final String COLUMN_INT_YEAR = "year";
	private static final String COLUMN_INT_MONTH = "month";
	private static final String COLUMN_INT_DAY = "day";

	// 테이블 주요 컬럼명 (몸무게)
	public static final String COLUMN_STR_WEIGHT = "weight";

	// 테이블 주요 컬럼명 (목) 
	public static final String COLUMN_STR_NECK = "neck";
	// 테이블 주요 컬럼명 (가슴) 
	public static final String COLUMN_STR_BUST = "bust";
	// 테이블 주요 컬럼명 (가슴아래) 
	public static final String COLUMN_STR_UNDER = "under";
	// 테이블 주요 컬럼명 (팔) 
	public static final String COLUMN_STR_ARM = "arm";
	// 테이블 주요 컬럼명 (허리) 
	public static final String COLUMN_STR_WAIST = "waist";
	// 테이블 주요 컬럼명 (힙) 
	public static final String COLUMN_STR_HIP = "hip";
	// 테이블 주요 컬럼명 (허벅지) 
	public static final String COLUMN_STR_THIGH = "thigh";
	// 테이블 주요 컬럼명 (종아리) 
	public static final String COLUMN_STR_CALF = "calf";
	// 테이블 주요 컬럼명 (발목) 
	public static final String COLUMN_STR_ANKLE = "ankle";
	// 테이블 주요 컬럼명 (메모) 
	public static final String COLUMN_STR_MEMO = "memo";

	// 테이블 예비 컬럼명
	private static final String COLUMN_TEMP2 = "temp2";
	private static final String COLUMN_TEMP3 = "temp3";

	// 실제 몸무게, 치수,메모 테이블 생성 SQL
	private static final String CREATE_TABLE_DIMENSIONS =
			"create table " + TABLE_DIMENSIONS +
					" (" +
					COLUMN_DBIDX + " integer primary key autoincrement, " +
					COLUMN_INT_YEAR + " integer default 0, " +
					COLUMN_INT_MONTH + " integer default 0, " +
					COLUMN_INT_DAY + " integer default 0, " +
					COLUMN_STR_WEIGHT + " text default '', " +
					COLUMN_STR_NECK + " text default '', " +
					COLUMN_STR_BUST + " text default '', " +
					COLUMN_STR_UNDER + " text default '', " +
					COLUMN_STR_ARM + " text default '', " +
					COLUMN_STR_WAIST + " text default '', " +
					COLUMN_STR_HIP + " text default '', " +
					COLUMN_STR_THIGH + " text default '', " +
					COLUMN_STR_CALF + " text default '', " +
					COLUMN_STR_ANKLE + " text default '', " +
					COLUMN_STR_MEMO + " text default '', " +
					COLUMN_STR_USER_IDX + " text default '', " +
					COLUMN_TEMP2 + " text default '', " +
					COLUMN_TEMP3 + " text default '' " +
					"); ";

	/**
	 * 실제 DB 핸들링 헬퍼
	 * 
	 *
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * 생성자
		 * 
		 * @param context
		 */
		DatabaseHelper(Context context) {
			// Passing an absolute path as the name puts the file under external storage, e.g.
			// <external>/<app_folder_name>/db/.body_dimensions_n_memo.db, instead of the app's own
			// databases directory.
			super(context, getDBFilePath(context), null, DATABASE_VERSION);
		}

		/**
		 * DB 생성
		 */
		@Override
		public void onCreate(SQLiteDatabase _db) {
			_db.execSQL(CREATE_TABLE_DIMENSIONS);
		}

		/**
		 * DB 업데이트: 기존 테이블을 지우고 다시 생성
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.beginTransaction();

			StringBuffer sb = new StringBuffer();

			// Any change of DATABASE_VERSION drops the table and every stored row. onCreate then
			// re-creates the table empty.
			sb.append("DROP TABLE IF EXISTS " + TABLE_DIMENSIONS + "; ");
			db.execSQL(sb.toString());

			db.setTransactionSuccessful();
			db.endTransaction();

			onCreate(db);
		}
	}

	/**
	 * SELECT QUERY 해서 DimensionsData 객체로 리턴
	 * 
	 * @param _year
	 * @param _month
	 * @param _day
	 * @return DimensionsData 있으면 객체 없으면빈 객체
	 */
	private DimensionsData select(int _year, int _month, int _day) {

		DimensionsData data = new DimensionsData();

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT * ");
		sb.append(" FROM " + TABLE_DIMENSIONS);
		// Year, month and day are concatenated as integers. Only the user index is bound as an
		// argument.
		sb.append(" WHERE " + COLUMN_INT_YEAR + " = " + _year + " ");
		sb.append(" AND " + COLUMN_INT_MONTH + " = " + _month + " ");
		sb.append(" AND " + COLUMN_INT_DAY + " = " + _day + " ");
		sb.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
		sb.append(" ; ");

		Cursor c = appDb.rawQuery(sb.toString(), userIdxArgs());

		// With no row for that day, the freshly constructed object is returned unchanged. With
		// several rows, only the first is read.
		if (c.getCount() > 0) {
			c.moveToFirst();

			// 고유 idx
			data.set_dbidx(c.getInt(c.getColumnIndex(COLUMN_DBIDX)));

			// 년,월,일
			data.set_year(c.getInt(c.getColumnIndex(COLUMN_INT_YEAR)));
			data.set_month(c.getInt(c.getColumnIndex(COLUMN_INT_MONTH)));
			data.set_day(c.getInt(c.getColumnIndex(COLUMN_INT_DAY)));

			data.set_part(c.getString(c.getColumnIndex(COLUMN_STR_WEIGHT)));
			data.set_neck(c.getString(c.getColumnIndex(COLUMN_STR_NECK)));
			data.set_bust(c.getString(c.getColumnIndex(COLUMN_STR_BUST)));
			data.set_under(c.getString(c.getColumnIndex(COLUMN_STR_UNDER)));
			data.set_arm(c.getString(c.getColumnIndex(COLUMN_STR_ARM)));
			data.set_waist(c.getString(c.getColumnIndex(COLUMN_STR_WAIST)));
			data.set_hip(c.getString(c.getColumnIndex(COLUMN_STR_HIP)));
			data.set_thigh(c.getString(c.getColumnIndex(COLUMN_STR_THIGH)));
			data.set_calf(c.getString(c.getColumnIndex(COLUMN_STR_CALF)));
			data.set_ankle(c.getString(c.getColumnIndex(COLUMN_STR_ANKLE)));
			data.set_memo(c.getString(c.getColumnIndex(COLUMN_STR_MEMO)));
		}

		c.close();

		return data;
	}
	
	/**
	 * 지정한 달에 특정 부위의 데이터를 가져오는데. 단 값이 없는것은 제외하고함
	 * (무게, 허리, 엉덩이 등만 뽑아줌)
	 * @param _year
	 * @param _month
	 * @param _part : AppDBDimensions.COLUMN_STR_* 타입
	 * @return
	 */
	private ArrayList<DimensionsDailyData> selectPartInMonth(int _year, int _month, String _part) {
		ArrayList<DimensionsDailyData> list = new ArrayList<DimensionsDailyData>();

		StringBuffer sb = new StringBuffer();
		// 쿼리 설정
		sb.append("SELECT " + COLUMN_INT_DAY + ", " + _part + " ");
		sb.append(" FROM " + TABLE_DIMENSIONS);
		sb.append(" WHERE " + COLUMN_INT_YEAR + " = " + _year + " ");
		sb.append(" AND " + COLUMN_INT_MONTH + " = " + _month + " ");
		sb.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
		sb.append(" ORDER BY " + COLUMN_INT_DAY + " ASC ");
		sb.append(" ; ");

		// 쿼리 실행
		Cursor c = appDb.rawQuery(sb.toString(), userIdxArgs());

		// 결과 리턴
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				DimensionsDailyData data = new DimensionsDailyData();

				// Index 1 is the _part column, because the select list is day, then _part. A
				// stored value that is not a number makes Float.valueOf throw. getPartInMonth then
				// returns null, not a partial list.
				String values = c.getString(1);
				// Empty values are skipped, so the list can have fewer entries than days with a
				// row.
				if(!TextUtils.isEmpty(values)) {
					data.set_day(c.getInt(c.getColumnIndex(COLUMN_INT_DAY)));
					data.set_values(Float.valueOf(values));
					list.add(data);
				}
			}
		}

		c.close();

		return list;
	}
	
	/**
	 * 지정된 달을 조사해서 첫번째 값, 마지막 값을 계산한다. 
	 * @param _year
	 * @param _month
	 * @param _part
	 * @param _isAsc
	 * @return
	 */
	private String selectFirstOrLastValueInMonth(int _year, int _month, String _part, boolean _isAsc) {
		// With no matching row the result is "". getFirstOrLastValueInMonth returns null only when
		// an exception was caught.
		String value = "";
		
		StringBuffer sb = new StringBuffer();
		// 쿼리 설정
		sb.append("SELECT " + _part + " ");
		sb.append(" FROM " + TABLE_DIMENSIONS);
		sb.append(" WHERE " + COLUMN_INT_YEAR + " = " + _year + " ");
		sb.append(" AND " + COLUMN_INT_MONTH + " = " + _month + " ");
		// Unset measurements hold '' from the column default, while restored rows can hold NULL.
		// Both are excluded so that LIMIT 1 finds a real value.
		sb.append(" AND " + _part + " IS NOT NULL ");
		sb.append(" AND " + _part + " <> '' ");
		sb.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
		
		if(_isAsc)
			sb.append(" ORDER BY " + COLUMN_INT_DAY + " ASC ");
		else
			sb.append(" ORDER BY " + COLUMN_INT_DAY + " DESC ");
		
		// The ordering is by day alone. If several rows share a day, which one is returned is not
		// fixed.
		sb.append(" LIMIT 1 ");
		sb.append(" ; ");
		
		if(LogUtil.DEBUG)
			LogUtil.d(TAG, "selectFirstOrLastValueInMonth::sql = " + sb.toString());

		// 쿼리 실행
		Cursor c = appDb.rawQuery(sb.toString(), userIdxArgs());

		// 결과 리턴
		if (c.getCount() > 0) {
			c.moveToFirst();
			value = c.getString(0);
		}

		c.close();
		
		return value;
	}

	/**
	 * Dimensions 테이블에 신규 row 입력
	 * 
	 * @param _year
	 * @param _month
	 * @param _day
	 * @param _tagid
	 * @param _value
	 */
	private void insert(int _year, int _month, int _day, String _tagid, String _value) {

		ContentValues cv = new ContentValues();

		cv.put(COLUMN_INT_YEAR, _year);
		cv.put(COLUMN_INT_MONTH, _month);
		cv.put(COLUMN_INT_DAY, _day);
		// This stores the current user's index in the temp1 column. Only queries made with the
		// same user_idx will see the row.
		cv.put(COLUMN_STR_USER_IDX, user_idx);

		// _tagid is used as a column name and must be one of the COLUMN_STR_* names. Other
		// measurement columns keep the '' default.
		cv.put(_tagid, _value);

		appDb.insert(TABLE_DIMENSIONS, null, cv);
	}

	/**
	 * Dimensions 테이블 setting 정보 업데이트
	 * 
	 * @param _dbidx
	 * @param _tagid
	 * @param _value
	 */
	private void update(int _dbidx, String _tagid, String _value) {

		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE " + TABLE_DIMENSIONS);
		sb.append(" SET ");
		// Only the value is bound. The column name is concatenated into the SQL, so _tagid must be
		// a real column name.
		sb.append(_tagid + " = ? ");
		sb.append(" WHERE " + COLUMN_DBIDX + " = " + _dbidx + " ");
		sb.append("; ");

		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "updateStatus::sql = " + sb.toString());

		appDb.execSQL(sb.toString(), new Object[] { _value });
	}

	/**
	 * 유저인덱스가 없는 모든 row의 유저인덱스를 현재 유저로 변경한다.
	 * 
	 * @param tablename
	 * @return
	 */
	private boolean commUpdateUserIdxDT1NoIDX(String tablename) {
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE " + tablename);
		sb.append(" SET ");
		sb.append(COLUMN_STR_USER_IDX + " = ? ");
		sb.append(" WHERE " + " ");
		// Guest rows can carry either '' (the column default) or NULL (e.g. copied from a restore
		// file), so both are matched.
		sb.append("   " + COLUMN_STR_USER_IDX + " = ''");
		sb.append("  OR " + COLUMN_STR_USER_IDX + " IS NULL ");
		sb.append(" ; ");
		appDb.execSQL(sb.toString(), new Object[] { String.valueOf(user_idx) });
		return true;
	}

	/**
	 * 현재 유저인덱스를 쿼리 인자 배열로 리턴
	 * 
	 * @return
	 */
	private static String[] userIdxArgs() {
		// user_idx is a String, so String.valueOf resolves to the Object overload. A null index
		// becomes the text "null": queries then match rows holding that text, not guest rows with
		// '' or NULL.
		return new String[] { String.valueOf(user_idx) };
	}

	 
	/**
	 * 테이블의 모든 유저필드를 현재의 유저로 변경한다.
	 * @param tablename 유저인덱스를 업데이트할 테이블명
	 * @return
	 */
	private boolean commUpdateUserIdxAllData(String tablename) {
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE " + tablename);
		sb.append(" SET ");
		// There is no WHERE clause: every row, including other users' rows, is reassigned to the
		// current user.
		sb.append(COLUMN_STR_USER_IDX + " = ? ");
		sb.append("; ");
		appDb.execSQL(sb.toString(), new Object[] { String.valueOf(user_idx) });
		return true;
	}

	/**
	 * 테이블에서 old_idx로 인식되는 모든 필드들의 유저인덱스를 지정한 new_idx로 변경한다.
	 * @param tablename 테이블명
	 * @param old_idx 기존유저인덱스
	 * @param new_idx 새로운유저인덱스
	 * @return
	 */
	private boolean commUpdateUserIdxOldToNew(String tablename, String old_idx, String new_idx) {
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE " + tablename);
		sb.append(" SET ");
		sb.append(COLUMN_STR_USER_IDX + " = ? ");
		sb.append(" WHERE " + COLUMN_STR_USER_IDX + " = ? ");
		sb.append("; ");
		// Arguments are bound in placeholder order: the new index for SET, the old index for
		// WHERE.
		appDb.execSQL(sb.toString(), new Object[] { String.valueOf(new_idx), String.valueOf(old_idx) });
		return true;
	}

	/**
	 * 해당 일자에 데이터의 존재여부를 확인한다.
	 * @param _year
	 * @param _month
	 * @param _day
	 * @return 있으면 dbidx, 없으면 -1
	 */
	private int findRowDbidx(int _year, int _month, int _day) {
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT " + COLUMN_DBIDX);
		sb.append(" FROM " + TABLE_DIMENSIONS);
		sb.append(" WHERE " + COLUMN_INT_YEAR + " = " + _year + " ");
		sb.append(" AND " + COLUMN_INT_MONTH + " = " + _month + " ");
		sb.append(" AND " + COLUMN_INT_DAY + " = " + _day + " ");
		sb.append(" AND " + COLUMN_STR_USER_IDX + " = ? ");
		sb.append(" ; ");

		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "findRowDbidx::sql=" + sb.toString());

		// 쿼리 실행
		Cursor c = appDb.rawQuery(sb.toString(), userIdxArgs());

		// 결과 리턴
		int result = -1;
		// When several rows match, only the first row's dbidx is returned and updated.
		if (c.getCount() > 0) {
			c.moveToFirst();
			result = c.getInt(0);

			c.close();
			if (LogUtil.DEBUG)
				LogUtil.d(TAG, "findRowDbidx::result =" + result);

			return result;
		}

		c.close();
		return result;
	}

	/**
	 * 특정테이블에서 현재 유저의 데이터 지우기
	 * @param tablename
	 */
	private void commDeleteAll(String tablename) {
		// Only the current user's rows are removed. Guest rows with '' or NULL remain;
		// deleteGuestData removes those.
		appDb.delete(tablename, COLUMN_STR_USER_IDX + " = ?", userIdxArgs());
	}

	// ------------------------------------------------------------
	// 비트랜젝션 처리(Out Session) APIs
	// ------------------------------------------------------------

	/**
	 * 1개 조사할때: 해당 일자의 몸무게,치수,메모 데이터를 가져옴
	 * 
	 * @param _year
	 * @param _month
	 * @param _day
	 * @return
	 */
	private DimensionsData getData(int _year, int _month, int _day) {
		DimensionsData data = new DimensionsData();

		try {
			open();
			data = select(_year, _month, _day);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}
		return data;
	}

	/**
	 * 해당 달에 데이터를 리턴하는데 단 값이없는 것은 제외한다.
	 * @param _year
	 * @param _month
	 * @param _part
	 * @return 오류시 null
	 */
	private ArrayList<DimensionsDailyData> getPartInMonth(int _year, int _month, String _part) {
		// The list stays null if open() or the query throws, so callers must handle null as well
		// as an empty list.
		ArrayList<DimensionsDailyData> list = null;

		try {
			open();
			list = selectPartInMonth(_year, _month, _part);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

		return list;
	}
	
	/**
	 * 해당 달에 첫번째, 또는 마지막날의 값을 뽑아냄.
	 * @param _year
	 * @param _month
	 * @param _part
	 * @param _isAsc
	 * @return 오류시 null
	 */
	private String getFirstOrLastValueInMonth(int _year, int _month, String _part, boolean _isAsc) {
		String value = null;

		try {
			open();
			value = selectFirstOrLastValueInMonth(_year, _month, _part, _isAsc);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close();
		}

		return value;
	}

	/**
	 * Data 컨텐츠 insert, update 데이터가 없는 경우 insert, 데이터가 있는경우 update 해줌 트렌젝션 처리 되어
	 * 있음
	 * 
	 * @param _year
	 * @param _month
	 * @param _day
	 * @param _tagid
	 * @param _value
	 */
	private void insertData(int _year, int _month, int _day, String _tagid,
			String _value) {
		int dbidx = -1;
		try {
			open();

			// -1 means this user has no row for that day, so a new row is inserted. Otherwise that
			// row's single column is updated.
			dbidx = findRowDbidx(_year, _month, _day);

			appDb.beginTransaction();

			if (-1 == dbidx) {
				insert(_year, _month, _day, _tagid, _value);
			} else {
				update(dbidx, _tagid, _value);
			}

			// Without this call, endTransaction rolls back the insert or update.
			appDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionIfOpen();
			close();
		}
	}
	
	/**
	 * 특정 테이블에서 현재 유저의 데이터 지우기
	 * @param tablename
	 */
	private void uncommDeleteAll(String tablename) {
		try {
			open();
			appDb.beginTransaction();
			commDeleteAll(tablename);
			appDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionIfOpen();
			close();
		}
	}

	/**
	 * 트랜젝션 : Dt1 몸무게,치수,메모정보에서 유저정보가 없는것을 사용중인 유저로 업데이트 해준다.
	 * @return
	 */
	private boolean uncommUpdateUserIdxDT1NoIDX() {
		boolean bOk = false;
		try {
			open();
			appDb.beginTransaction();
			bOk = commUpdateUserIdxDT1NoIDX(TABLE_DIMENSIONS);
			appDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionIfOpen();
			close();
		}

		return bOk;
	}

	
	/**
	 * 트랜젝션 : 모든필드의 유저정보를 사용중인 유저로 업데이트 해준다.
	 * @return
	 */
	private boolean uncommUpdateUserIdxAllData() {
		boolean bOk = false;
		try {
			open();
			appDb.beginTransaction();
			bOk = commUpdateUserIdxAllData(TABLE_DIMENSIONS);
			appDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionIfOpen();
			close();
		}

		return bOk;
	}
	

	/**
	 * 트랜젝션 : 특정정보를 가진 필드의 유저정보를 새로운 유저정보로 업데이트 한다.
	 * @param old_idx 기존 유저인덱스
	 * @param new_idx 새로운 유저인덱스 
	 * @return
	 */
	private boolean uncommUpdateUserIdxOldToNew(String old_idx, String new_idx) {
		boolean bOk = false;
		try {
			open();
			appDb.beginTransaction();
			bOk = commUpdateUserIdxOldToNew(TABLE_DIMENSIONS, old_idx, new_idx);
			appDb.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			endTransactionIfOpen();
			close();
		}

		return bOk;
	}

	// ------------------------------------------------------------
	// 표준 APIs
	// ------------------------------------------------------------

	/**
	 * 데이터 입력
	 * 
	 * @param _year
	 * @param _month
	 * @param _day
	 * @param _tagid
	 * @param _value
	 */
	public void insertDimensionsData(int _year, int _month, int _day,
			String _tagid, String _value) {
		insertData(_year, _month, _day, _tagid, _value);
	}

	/**
	 * 한개 Dimensions Data 전부 가져오기
	 * 
	 * @param _year
	 * @param _month
	 * @param _day
	 * @return
	 */
	public DimensionsData getDimensionsData(int _year, int _month, int _day) {
		return getData(_year, _month, _day);
	}
	
	/**
	 * 해당 달에 데이터를 리턴하는데 단 값이없는 것은 제외한다. (무게, 허리, 가슴 등의 데이터를 가져올때)
	 * @param _year
	 * @param _month
	 * @param _part
	 * @return
	 */
	public ArrayList<DimensionsDailyData> getDimensionsDataInMonth(int _year, int _month, String _part) {
		return getPartInMonth(_year, _month, _part);
	}
	
	/**
	 * 해당 달의 첫날의 값을 가져옴
	 * @param _year
	 * @param _month
	 * @param _part
	 * @return
	 */
	public String getFirstValueInMonth(int _year, int _month, String _part) {
		return getFirstOrLastValueInMonth(_year, _month, _part, true);
	}
	
	/**
	 * 해당 달의 마지막 값을 가져옴 
	 * @param _year
	 * @param _month
	 * @param _part
	 * @return
	 */
	public String getLastValueInMonth(int _year, int _month, String _part) {
		return getFirstOrLastValueInMonth(_year, _month, _part, false);
	}
	
	/**
	 * 데이터 삭제
	 */
	public void deleteAllData() {
		uncommDeleteAll(TABLE_DIMENSIONS);
	}
	
	/**
	 * 메인 Database DT1 몸무게/치수/메모 디비의 모든 정보 중 유저인덱스 정보가 없는것들을 모두 현재의 유저인덱스로 변경해준다.
	 * @return
	 */
	public boolean updateUserIdxDT1NoIDX() {
		return uncommUpdateUserIdxDT1NoIDX();
	}

	// ------------------------------------------------------------------------
	// 특수용도
	// ------------------------------------------------------------------------
	/**
	 * 테이블 전체 유저인덱스 업데이트
	 * 
	 * @return
	 */
	public boolean updateUserIdxAllData() {
		return uncommUpdateUserIdxAllData();
	}

	/**
	 * 해당 테이블 전체의 유저인덱스를 일괄 변경
	 * @param old_idx 기존 유저인덱스 
	 * @param new_idx 새로운 유저인덱스
	 * @return
	 */
	public boolean updateUserIdxOldToNew(String old_idx, String new_idx) {
		return uncommUpdateUserIdxOldToNew(old_idx, new_idx);
	}

	// ============================================================================
	// RESTORE Database table 처리
	// ============================================================================
	/**
	 * RESTORE DB 인스턴스만 리턴
	 * 
	 * @param _context
	 * @param _restoreFullPath
	 * @return
	 */
	public static AppDBDimensions getInstanceRestoreDB(Context _context,
			String _restoreFullPath) {
		if (instance == null) {
			instance = new AppDBDimensions(_context);
		}

		restoreDBFilePath = _restoreFullPath;

		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "getInstanceRestoreDB::restoreDBFilePath = "
					+ restoreDBFilePath);

		return instance;
	}

	/**
	 * Open RESTORE DB
	 * 
	 * @throws SQLException
	 */
	private void openResotreDB() throws SQLException {
		// The restore database is kept separate from appDb; both are open at the same time during
		// copyAllDataInRestore.
		if (!isOpenResotreDB()) {
			appDBHelperRestore = new DatabaseHelperRestore(context);
			appDBRestore = appDBHelperRestore.getWritableDatabase();
		}
	}

	/**
	 * Close RESTORE DB
	 */
	private void closeResotreDB() {
		if (appDBHelperRestore != null)
			appDBHelperRestore.close();
		if (appDBRestore != null)
			appDBRestore.close();
	}

	/**
	 * RESTORE Db open/close 여부 검사
	 * 
	 * @return
	 */
	private boolean isOpenResotreDB() {
		if (appDBHelperRestore == null)
			return false;

		if (appDBHelperRestore == null)
			return false;

		return appDBRestore.isOpen();
	}

	/**
	 * RESTORE 대상의 DB파일을 현재의 DB로 저장해줌
	 * 
	 * @throws Exception
	 */
	public void copyAllDataInRestore() throws Exception {
		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "copyAllDataInRestore::START!!!");

		try {
			open();
			openResotreDB();

			// RESTORE DB의 Dimensions 테이블 데이터를 가져옴
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * ");
			sb.append(" FROM " + TABLE_DIMENSIONS);
			sb.append(" ; ");

			Cursor c = appDBRestore.rawQuery(sb.toString(), null);

			appDb.beginTransaction();

			// 대상 테이블을 clear
			appDb.delete(TABLE_DIMENSIONS, null, null);

			// 대상 테이블에 데이터를 입력해줌

			ContentValues cv = new ContentValues();
			// RESTORE DB의 데이터를 루프를 돌리면서 입력해줌
			if (c.getCount() > 0) {

				while (c.moveToNext()) {

					// cv is reused for every row. Clearing it keeps values from the previous row
					// from carrying over.
					cv.clear();

					// 년월일
					cv.put(COLUMN_INT_YEAR,
							c.getInt(c.getColumnIndex(COLUMN_INT_YEAR)));
					cv.put(COLUMN_INT_MONTH,
							c.getInt(c.getColumnIndex(COLUMN_INT_MONTH)));
					cv.put(COLUMN_INT_DAY,
							c.getInt(c.getColumnIndex(COLUMN_INT_DAY)));

					// 데이터
					cv.put(COLUMN_STR_WEIGHT,
							c.getString(c.getColumnIndex(COLUMN_STR_WEIGHT)));
					cv.put(COLUMN_STR_NECK,
							c.getString(c.getColumnIndex(COLUMN_STR_NECK)));
					cv.put(COLUMN_STR_BUST,
							c.getString(c.getColumnIndex(COLUMN_STR_BUST)));
					cv.put(COLUMN_STR_UNDER,
							c.getString(c.getColumnIndex(COLUMN_STR_UNDER)));
					cv.put(COLUMN_STR_ARM,
							c.getString(c.getColumnIndex(COLUMN_STR_ARM)));
					cv.put(COLUMN_STR_WAIST,
							c.getString(c.getColumnIndex(COLUMN_STR_WAIST)));
					cv.put(COLUMN_STR_HIP,
							c.getString(c.getColumnIndex(COLUMN_STR_HIP)));
					cv.put(COLUMN_STR_THIGH,
							c.getString(c.getColumnIndex(COLUMN_STR_THIGH)));
					cv.put(COLUMN_STR_CALF,
							c.getString(c.getColumnIndex(COLUMN_STR_CALF)));
					cv.put(COLUMN_STR_ANKLE,
							c.getString(c.getColumnIndex(COLUMN_STR_ANKLE)));
					cv.put(COLUMN_STR_MEMO,
							c.getString(c.getColumnIndex(COLUMN_STR_MEMO)));

					// 예비필드
					cv.put(COLUMN_STR_USER_IDX,
							c.getString(c.getColumnIndex(COLUMN_STR_USER_IDX)));
					cv.put(COLUMN_TEMP2,
							c.getString(c.getColumnIndex(COLUMN_TEMP2)));
					cv.put(COLUMN_TEMP3,
							c.getString(c.getColumnIndex(COLUMN_TEMP3)));

					appDb.insert(TABLE_DIMENSIONS, null, cv);
				}
			}

			appDb.setTransactionSuccessful();

			c.close();

		} catch (Exception e) {
			e.printStackTrace();
			// The exception is rethrown after logging so the caller sees a failed restore. The
			// finally block still closes both databases.
			throw e;
		} finally {
			endTransactionIfOpen();
			close();
			closeResotreDB();
		}

		if (LogUtil.DEBUG)
			LogUtil.d(TAG, "copyAllDataInRestore::END!!!");
	}

	/**
	 * app내 전부 가져오기
	 * 
	 * @return
	 * @throws Exception
	 */
	public ArrayList<DimensionsData> getAllData() throws Exception {
		return uncommSelectAllData();
	}

	/**
	 * 비트랜젝션 : app내 전부 가져오기
	 * 
	 * @return
	 */
	private ArrayList<DimensionsData> uncommSelectAllData() throws Exception {

		ArrayList<DimensionsData> list = new ArrayList<DimensionsData>();

		try {
			open();
			// Exceptions from the query or the URL encoding pass up through getAllData.
			commSelectAllData(list);
		} finally {
			close();
		}

		return list;
	}

	/**
	 * 특정사용자 App 전부 가져오기
	 * 
	 * @param _list
	 */
	private void commSelectAllData(ArrayList<DimensionsData> _list)
			throws UnsupportedEncodingException {

		StringBuffer sb = new StringBuffer();

		sb.append("SELECT * ");
		sb.append(" FROM " + TABLE_DIMENSIONS);
		sb.append(" WHERE ");
		sb.append("  " + COLUMN_STR_USER_IDX + " = ? ");
		sb.append(" ; ");

		if (BuildConfig.LOGING)
			LogUtil.d(TAG, "commSelectAllData::" + sb.toString());

		// 쿼리 실행
		Cursor c = appDb.rawQuery(sb.toString(), userIdxArgs());

		if (BuildConfig.LOGING)
			LogUtil.d(TAG,
					"commSelectAllData::cursor.getCount() = " + c.getCount());

		// 결과 리턴
		if (c.getCount() > 0) {
			while (c.moveToNext()) {

				DimensionsData data = new DimensionsData();

				// 고유 idx
				data.set_dbidx(c.getInt(c.getColumnIndex(COLUMN_DBIDX)));

				// day
				int year = c.getInt(c.getColumnIndex(COLUMN_INT_YEAR));
				int month = c.getInt(c.getColumnIndex(COLUMN_INT_MONTH));
				int day = c.getInt(c.getColumnIndex(COLUMN_INT_DAY));

				// regday is the year unpadded, followed by month and day padded to two digits.
				// Year 12, month 3, day 5 gives "120305".
				data.set_regday(String.valueOf(year)
						+ String.format("%02d", month)
						+ String.format("%02d", day));

				// 데이터
				data.set_part(c.getString(c.getColumnIndex(COLUMN_STR_WEIGHT)));
				data.set_neck(c.getString(c.getColumnIndex(COLUMN_STR_NECK)));
				data.set_bust(c.getString(c.getColumnIndex(COLUMN_STR_BUST)));
				data.set_under(c.getString(c.getColumnIndex(COLUMN_STR_UNDER)));
				data.set_arm(c.getString(c.getColumnIndex(COLUMN_STR_ARM)));
				data.set_waist(c.getString(c.getColumnIndex(COLUMN_STR_WAIST)));
				data.set_hip(c.getString(c.getColumnIndex(COLUMN_STR_HIP)));
				data.set_thigh(c.getString(c.getColumnIndex(COLUMN_STR_THIGH)));
				data.set_calf(c.getString(c.getColumnIndex(COLUMN_STR_CALF)));
				data.set_ankle(c.getString(c.getColumnIndex(COLUMN_STR_ANKLE)));
				// Only this export path URL-encodes the memo as UTF-8, so a space becomes "+".
				// select() returns the memo as stored.
				String memo = c.getString(c.getColumnIndex(COLUMN_STR_MEMO));
				data.set_memo(URLEncoder.encode(memo == null ? "" : memo, "utf-8"));

				if (BuildConfig.LOGING)
					LogUtil.d(TAG, "commSelectAllData::" + data.toString());

				_list.add(data);
			}// while
		}// if

		c.close();
	}

	/**
	 * 저장되어 있는 유저의 데이터 존재여부를 확인한다.
	 * @param _flag true면 현재 유저의 데이터만, false면 유저정보가 없는 데이터도 포함
	 * @return 데이터가 있거나 조회중 오류가 나면 true
	 */
	public boolean isExistUserData(boolean _flag) {
		boolean bOk = false;
		int count = 0;
		try {
			open();

			StringBuffer sb = new StringBuffer();
			sb.append("SELECT  ");
			sb.append("  " + COLUMN_DBIDX);
			sb.append(" FROM " + TABLE_DIMENSIONS);
			sb.append(" WHERE ");
			// Both branches contain exactly one placeholder, matching the single argument from
			// userIdxArgs.
			if (_flag)
				sb.append("  " + COLUMN_STR_USER_IDX + " = ? ");
			else {
				sb.append("  " + COLUMN_STR_USER_IDX + " = ''");
				sb.append(" OR " + COLUMN_STR_USER_IDX + " IS NULL ");
				sb.append(" OR " + COLUMN_STR_USER_IDX + " = ? ");
			}
			sb.append(";");

			if (BuildConfig.LOGING)
				LogUtil.d(TAG, "isExistUserData::sql = " + sb.toString());

			Cursor c = appDb.rawQuery(sb.toString(), userIdxArgs());

			count = c.getCount();
			c.close();

			if (BuildConfig.LOGING)
				LogUtil.d(TAG, "isExistUserData::count = " + count);

			if (count > 0)
				bOk = true;

		} catch (Exception e) {
			if (BuildConfig.LOGING)
				e.printStackTrace();
			// A failed query reports true, the same result as when data exists.
			bOk = true;
		} finally {
			close();
		}

		return bOk;
	}

	/**
	 * 유저인증을 하지 않아도 사용할 수 있도록 Guest로 쌓인 데이터를 지운다.
	 */
	public void deleteGuestData() {
		try {
			open();

			appDb.beginTransaction();

			StringBuilder sb = new StringBuilder();
			sb.append("DELETE FROM " + TABLE_DIMENSIONS);
			sb.append(" WHERE ");
			// Guest rows are those with '' or NULL in the user column; rows for every signed-in
			// user are kept.
			sb.append("  " + COLUMN_STR_USER_IDX + " = ''");
			sb.append(" OR " + COLUMN_STR_USER_IDX + " IS NULL ");
			sb.append("; ");
			appDb.execSQL(sb.toString());

			appDb.setTransactionSuccessful();
		} catch (Exception e) {
			if (BuildConfig.LOGING)
				e.printStackTrace();
		} finally {
			endTransactionIfOpen();
			close();
		}
	}

	/**
	 * 기존의 데이터를 복원하기 위해서 openhelper
	 * 
	 * 
	 */
	private static class DatabaseHelperRestore extends SQLiteOpenHelper {

		DatabaseHelperRestore(Context context) {
			// restoreDBFilePath is read once, when the helper is constructed. getInstanceRestoreDB
			// must set the path before copyAllDataInRestore opens the restore database.
			super(context, restoreDBFilePath, null, DATABASE_VERSION);
		}

		/**
		 * onCreate and onUpgrade do nothing here, so the restore file must already contain the
		 * Dimensions table. If no file exists at the path, an empty database is created, the
		 * SELECT in copyAllDataInRestore throws, and that exception reaches the caller.
		 */
		@Override
		public void onCreate(SQLiteDatabase _db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}
}
