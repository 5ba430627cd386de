/*
 * Carries one row of the step table as a serializable value: account key, phone-counted steps,
 * server-confirmed steps and day string. DBPassometerManager.insertWorkingRowData reads it through
 * the getters to insert or update that day's row.
 */
package com.zz.dev.team.passometer;

import java.io.Serializable;

/**
 * 만보기 DB 객체
 */
public class DBPedometerRowObject implements Serializable {

	// 시리얼 키
	private static final long serialVersionUID = 5253581324574559844L;
	// 아이디
	private int id;
	// DT 회원 아이디 -> 닉네임
	private String regAccount;
	// 폰 만보기 갯수
	private int regStep;
	// 서버 만보기 확정 갯수
	private int regUpStep;
	// 만보기 등록 날짜
	private String regStepDate;
	
	/**
	 * Fields start at 0 and null. Set regUpStep to -1 to keep the stored confirmed count on
	 * update, since 0 would overwrite it.
	 */
	public DBPedometerRowObject() {
		
	}
	
	/*
	 *  로그 출력 함수 @ 디버깅용
	 */
	@Override
	public String toString() {
	    // Puts id first with no label and ends with a newline, so consecutive rows print one per
	    // line.
	    StringBuilder console = new StringBuilder();
		console.append( id );
		console.append( ", regAccount = " + regAccount );
		console.append( ", regStep = " + regStep );
		console.append( ", regUpStep = " + regUpStep );
		console.append( ", regStepDate = " + regStepDate );
		console.append( "\n" );
		return console.toString();
	}

	public int getId() {
		return id;
	}

	public void setId( int id ) {
		this.id = id;
	}

	public String getRegAccount() {
		return regAccount;
	}

	public void setRegAccount( String regAccount ) {
		this.regAccount = regAccount;
	}

	public int getRegStep() {
		return regStep;
	}

	public void setRegStep( int regStep ) {
		this.regStep = regStep;
	}

	public int getRegUpStep() {
		return regUpStep;
	}

	public void setRegUpStep( int regUpStep ) {
		this.regUpStep = regUpStep;
	}

	public String getRegStepDate() {
		return regStepDate;
	}

	public void setRegStepDate( String regStepDate ) {
		this.regStepDate = regStepDate;
	}
	
	
}
