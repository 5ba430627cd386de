package com.zz.dev.team.db;

import android.util.SparseArray;

import com.zz.dev.team.data.DT2ExerciseLogData;

import java.util.ArrayList;

/*
 * 운동 기록 정보 저장시 사용되는 테이블 정보 
 *  
 */
public interface DT2ExerciseLog {
	/** 데이터가 변화없는 컬럼에 대한 자동증가 컬럼 */
	public String COLUMN_DBIDX = "dbidx";
	
	/**
	 * Naming rule kept by both CREATE statements below: INT columns are "integer default 0" and
	 * STR columns are "text default ''". dbidx, the nickname index and reg_day appear in both
	 * tables. getted_passometer_cash exists only in the cash table, and eidx, midx, pidx,
	 * now_challenge, running_time, accum_consume_cal and name exist only in the exercise log
	 * table.
	 */
	public String COLUMN_ = "";
		
	/** 고유 번호 설정 */
	public String COLUMN_INT_EIDX = "eidx";
	
	/** 회원번호 설정 */
	public String COLUMN_INT_MIDX = "midx";
	
	/** 상품번호 설정 */
	public String COLUMN_INT_PIDX = "pidx";
	
	/** 닉네임 인덱스 설정 */
	public String COLUMN_STR_NICK_IDX = "dt_nick_idx";
	
	/** 현재 진행하고 있는 운동 설정 */
	public String COLUMN_INT_NOW_CHALLENGE = "now_challenge";
	
	/** 운동시간 설정 */
	public String COLUMN_INT_RUNNING_TIME = "running_time";

	/** 누적 칼로리 소모량 설정 */
	public String COLUMN_STR_ACCUM_CONSUME_CAL = "accum_consume_cal";
	
	/** 운동 기록 등록일 설정 */
	public String COLUMN_INT_REG_DAY = "reg_day";
	
	/** 운동 그룹 네임 설정 */
	public String COLUMN_STR_NAME = "name";
	
	/** 만보계 캐시 획득 설정 */
	public String COLUMN_INT_GETTED_PASSOMETER_CASH = "getted_passometer_cash";
	
	/** 예비 컬럼 */
	public String COLUMN_TEMP1 = "temp1";
	
	/** 예비 컬럼 */
	public String COLUMN_TEMP2 = "temp2";
	
	/** 예비 컬럼 */
	public String COLUMN_TEMP3 = "temp3";
	
	/** 운동 기록 테이블 이름 설정 */
	public String TABLE_EXERCISE_LOG = "DT2ExerciseLog";
	
	/** 만보계 캐시 획득 기록 테이블 이름 설정 */
	public String TABLE_GETTED_CASH = "DT2GettedCash";
	
	// 운동 기록이 저장될 테이블 생성 쿼리문
	public String CREATE_TABLE_EXERCISE_LOG 	= "create table " + TABLE_EXERCISE_LOG + " ("
																		+   COLUMN_DBIDX                  + " integer primary key autoincrement , "
																		+   COLUMN_INT_EIDX               + " integer default 0 , "
																		+ 	COLUMN_INT_MIDX               + " integer default 0 , "
																		+ 	COLUMN_INT_PIDX               + " integer default 0 , "
																		+ COLUMN_STR_NICK_IDX					+ " text default '' , "
																		+ COLUMN_INT_NOW_CHALLENGE		    + " integer default 0 , "
																		+ COLUMN_INT_RUNNING_TIME			+ " integer default 0 , "
																		+ COLUMN_STR_ACCUM_CONSUME_CAL		+ " text default '' , "
																		
																		+ COLUMN_INT_REG_DAY              + " integer default 0 , "
																		+ COLUMN_STR_NAME              		+ " text default '' , "
																		
																		+ COLUMN_TEMP1 						+ " text default '' , "
																		+ COLUMN_TEMP2 						+ " text default '' , "
																		+ COLUMN_TEMP3 						+ " text default '' "
																		+ ");";
	
	// 만보계 캐시 획득 기록이 저장될 테이블 생성 쿼리문
	public String CREATE_TABLE_GETTED_CASH_LOG 	= "create table " + TABLE_GETTED_CASH + " ("
																		+   COLUMN_DBIDX                  + " integer primary key autoincrement , "
																		+ COLUMN_STR_NICK_IDX					+ " text default '' , "
																		+ COLUMN_INT_GETTED_PASSOMETER_CASH	+ " integer default 0 , "
																		+ COLUMN_INT_REG_DAY              + " integer default 0 , "
																		+ COLUMN_TEMP1 						+ " text default '' , "
																		+ COLUMN_TEMP2 						+ " text default '' , "
																		+ COLUMN_TEMP3 						+ " text default '' "
																		+ ");";

	// Operations on the two tables above; DT2AppDB implements them.
	String deleteAllDT2ExerciseLogData();

	void insertAllDT2ExerciseLogData(ArrayList<DT2ExerciseLogData> logs);

	int getCompletedLastStepNotToday(int eIdx, int pIdx, int regDay);

	int getCompletedLastStepToday(int eIdx, int pIdx, int regDay);

	void insertDT2ExerciseLogData(DT2ExerciseLogData logData);

	int getSumRunningTimeMonth(String reg_month);

	void insertDT2ExerciseLogDataMonth(ArrayList<DT2ExerciseLogData> logs);

	SparseArray<Integer> getDT2ExerciseLogDataMonth(String regMonth);

	ArrayList<DT2ExerciseLogData> getDT2ExerciseLogDataByDay(String clickDay);

	int getTodayGettedCash(int regDay);

	String deleteTodayGettedCash(int reg_day);

	void insertTodayGettedCash(int reg_day, int today_cash);
}
