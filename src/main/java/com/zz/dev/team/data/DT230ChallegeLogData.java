/*
 * Holds two integer indices and a log string, and lets them travel between Android components as a
 * Parcelable or be flattened into a string row. getHeader and toArray give the same three columns
 * in the same order, so each row lines up with its header. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel carries values by
 * position, not by name.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 챌린지 로그 데이터
 */
public class DT230ChallegeLogData implements Parcelable {
	/// 유저 증가 식별자 (시퀀스)
	private int eidx;

	/// 프로그램 증가식별자 (시퀀스)
	private int pidx;

	/// 챌린지 로그
	private String challengeLog;

	public int get_eidx() {
		return eidx;
	}

	public void set_eidx(int eidx) {
		this.eidx = eidx;
	}

	public int get_pidx() {
		return pidx;
	}

	public void set_pidx(int pidx) {
		this.pidx = pidx;
	}

	public String get_challengeLog() {
		return challengeLog;
	}

	public void set_challengeLog(String challengeLog) {
		this.challengeLog = challengeLog;
	}

	public DT230ChallegeLogData() {
	}

	public DT230ChallegeLogData(JSONObject json) {
	}

	/**
	 * 배열의 헤더 리턴
	 *
	 * @return 배열의 헤더
	 */
	public static String[] getHeader() {
		// Column order here must match toArray, so a change to one needs the same change to the
		// other.
		return new String[] { "eidx", "pidx", "challengeLog" };
	}

	/**
	 * 배열 형태로 리턴
	 *
	 * @return 배열
	 */
	public String[] toArray() {
		// challengeLog goes in as it is, so the third cell is null when no log was set.
		return new String[] { String.valueOf(eidx), String.valueOf(pidx), challengeLog };
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n").append("eidx").append(" = ").append(eidx);
		sb.append("\n").append("pidx").append(" = ").append(pidx);
		sb.append("\n").append("challengeLog").append(" = ").append(challengeLog);
		return sb.toString();
	}

	/***************************************************************************
	 * Parcelable interface 구현 ***
	 **************************************************************************/
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as int, int, string; the Parcel constructor reads them back in exactly this
		// order.
		dest.writeInt(eidx);
		dest.writeInt(pidx);
		dest.writeString(challengeLog);
	}

	private void writeBoolean(Parcel dest, boolean val) {
		dest.writeInt(val ? 1 : 0);
	}

	/**
	 * Only the value 1 reads as true; any other int reads as false.
	 */
	private boolean readBoolean(Parcel src) {
		return src.readInt() == 1;
	}

	public DT230ChallegeLogData(Parcel src) {
		eidx = src.readInt();
		pidx = src.readInt();
		challengeLog = src.readString();
	}

	/**
	 * Android looks up this public static field by name to rebuild instances from a Parcel, so it
	 * must keep this name.
	 */
	public static final Creator CREATOR = new Parcelable.Creator() {
		public DT230ChallegeLogData createFromParcel(Parcel src) {
			return new DT230ChallegeLogData(src);
		}

		public DT230ChallegeLogData[] newArray(int size) {
			return new DT230ChallegeLogData[size];
		}
	};
}
