/*
 * Holds one exercise log entry and splits its numeric registration day into separate year, month
 * and day fields. The JSON constructor reads keys in a fixed order and hands reg_day to
 * set_reg_day, which does the split. The Parcel constructor does the same, so year, month and day
 * never travel on their own but are always rebuilt from reg_day. getHeader and toArray export
 * seven matching columns and leave out the nickname, name, date parts and challenge count.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 운동 수행 로그
 */
public class DT2ExerciseLogData implements Parcelable {
	/// 운동 식별자
	private int eidx;
	/// 회원 식별자
	private int midx;
	/// 프로그램 식별자
	private int pidx;
	/// 닉네임
	private String nick_idx;
	/// 현재 챌린지 횟수
	private int now_challenge;
	/// 운동 시간(초)
	private int running_time;
	/// 운동 소모 칼로리
	private String accum_consume_cal;
	/// 등록일시 (날짜)
	private int reg_day;
	
	/// 프로그램 이름
	private String name;

	/// 년
	private int year;
	/// 월
	private int month;
	/// 일자
	private int day;

	/// 챌린지 횟수
	private int challengeCount = 0;

	public int get_eidx() {
		return eidx;
	}

	public void set_eidx(int eidx) {
		this.eidx = eidx;
	}

	public int get_midx() {
		return midx;
	}

	public void set_midx(int midx) {
		this.midx = midx;
	}

	public int get_pidx() {
		return pidx;
	}

	public void set_pidx(int pidx) {
		this.pidx = pidx;
	}

	public String get_nick_idx() {
		return nick_idx;
	}

	public void set_nick_idx(String nick_idx) {
		this.nick_idx = nick_idx;
	}

	public int get_now_challenge() {
		return now_challenge;
	}

	public void set_now_challenge(int now_challenge) {
		this.now_challenge = now_challenge;
	}

	public int get_running_time() {
		return running_time;
	}

	public float get_totalRunningMin() {
		// Converts seconds to fractional minutes, e.g. 90 seconds gives 1.5.
		return running_time / 60.0f;
	}

	public void set_running_time(int running_time) {
		this.running_time = running_time;
	}

	public String get_accum_consume_cal() {
		// A null or empty value is replaced by "0" and stored, so after this getter has run,
		// toArray and writeToParcel also see "0" instead of null.
		if (TextUtils.isEmpty(accum_consume_cal)) {
			accum_consume_cal = "0";
		}
		return accum_consume_cal;
	}

	public void set_accum_consume_cal(String accum_consume_cal) {
		this.accum_consume_cal = accum_consume_cal;
	}

	public int get_reg_day() {
		return reg_day;
	}

	public void set_reg_day(int reg_day) {
		this.reg_day = reg_day;
		
		// The int is split by character position: 12345678 gives year 1234, month 56 and day 78,
		// with no check that the parts form a real date.
		String regDay = String.valueOf(reg_day);
		if (!TextUtils.isEmpty(regDay)) {
			// A value too short for a part leaves that part with whatever it held before; 123456
			// sets year and month but keeps the old day, and anything under 1000 changes none of
			// them.
			if (regDay.length() >= 4) {
				year = Integer.valueOf(regDay.substring(0, 4));
			}
			if (regDay.length() >= 6) {
				month = Integer.valueOf(regDay.substring(4, 6));
			}
			if (regDay.length() >= 8) {
				// substring(6) takes every remaining digit, so a nine-digit value yields a
				// three-digit day.
				day = Integer.valueOf(regDay.substring(6));
			}
		}
	}

	public String get_name() {
		return name;
	}

	public void set_name(String name) {
		this.name = name;
	}

	public int get_year() {
		return year;
	}

	public void set_year(int year) {
		this.year = year;
	}

	public int get_month() {
		return month;
	}

	public void set_month(int month) {
		this.month = month;
	}

	public int get_day() {
		return day;
	}

	public void set_day(int day) {
		this.day = day;
	}

	public int get_challengeCount() {
		return challengeCount;
	}

	public void set_challengeCount(int challengeCount) {
		this.challengeCount = challengeCount;
	}

	public DT2ExerciseLogData() {
	}

	public DT2ExerciseLogData(JSONObject json) {
		// getInt and getString throw when a key is missing or its value cannot be read as that
		// type, and the catch then ends reading, so every field after the failing key keeps its
		// default.
		try {
			eidx = json.getInt("eidx");
			midx = json.getInt("midx");
			pidx = json.getInt("pidx");
			nick_idx = json.getString("nick_idx");
			now_challenge = json.getInt("now_challenge");
			running_time = json.getInt("running_time");
			accum_consume_cal = json.getString("accum_consume_cal");
			// Assigned through set_reg_day so that year, month and day are filled in as well.
			set_reg_day(json.getInt("reg_day"));
			
			// CHALLENGE_COUNT is optional; without it challengeCount stays 0.
			if (json.has("CHALLENGE_COUNT"))
				challengeCount = json.getInt("CHALLENGE_COUNT");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 배열의 헤더 리턴
	 *
	 * @return 배열의 헤더
	 */
	public static String[] getHeader() {
		// Same column order as toArray; the two must change together.
		return new String[] { "eidx", "midx", "pidx", "now_challenge", "running_time", "accum_consume_cal", "reg_day" };
	}

	/**
	 * 배열 형태로 리턴
	 *
	 * @return 배열
	 */
	public String[] toArray() {
		// Reads the field directly rather than through get_accum_consume_cal, so this cell can be
		// null.
		return new String[] { String.valueOf(eidx), String.valueOf(midx), String.valueOf(pidx),
				String.valueOf(now_challenge), String.valueOf(running_time), accum_consume_cal, String.valueOf(reg_day) };
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\n").append("eidx").append(" = ").append(eidx);
		sb.append("\n").append("midx").append(" = ").append(midx);
		sb.append("\n").append("pidx").append(" = ").append(pidx);
		sb.append("\n").append("nick_idx").append(" = ").append(nick_idx);
		sb.append("\n").append("now_challenge").append(" = ").append(now_challenge);
		sb.append("\n").append("running_time").append(" = ").append(running_time);
		sb.append("\n").append("accum_consume_cal").append(" = ").append(accum_consume_cal);
		sb.append("\n").append("reg_day").append(" = ").append(reg_day);
		sb.append("\n").append("name").append(" = ").append(name);
		sb.append("\n").append("year").append(" = ").append(year);
		sb.append("\n").append("month").append(" = ").append(month);
		sb.append("\n").append("day").append(" = ").append(day);
		sb.append("\n").append("challengeCount").append(" = ").append(challengeCount);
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
		// Ten values go out in this order and the Parcel constructor reads them back in the same
		// order; year, month and day are not written because they are derived from reg_day.
		dest.writeInt(eidx);
		dest.writeInt(midx);
		dest.writeInt(pidx);
		dest.writeString(nick_idx);
		dest.writeInt(now_challenge);
		dest.writeInt(running_time);
		dest.writeString(accum_consume_cal);
		dest.writeInt(reg_day);
		dest.writeString(name);
		dest.writeInt(challengeCount);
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

	public DT2ExerciseLogData(Parcel src) {
		eidx = src.readInt();
		midx = src.readInt();
		pidx = src.readInt();
		nick_idx = src.readString();
		now_challenge = src.readInt();
		running_time = src.readInt();
		accum_consume_cal = src.readString();
		// reg_day is read through set_reg_day, so year, month and day are recomputed from it.
		set_reg_day(src.readInt());
		name = src.readString();
		challengeCount = src.readInt();
	}

	/**
	 * Android looks up this public static field by name to rebuild instances from a Parcel.
	 */
	public static final Creator CREATOR = new Parcelable.Creator() {
		public DT2ExerciseLogData createFromParcel(Parcel src) {
			return new DT2ExerciseLogData(src);
		}

		public DT2ExerciseLogData[] newArray(int size) {
			return new DT2ExerciseLogData[size];
		}
	};
}
