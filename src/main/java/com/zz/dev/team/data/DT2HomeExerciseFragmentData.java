/*
 * Describes one entry of a home list: type picks among badge info, a banner and an exercise
 * program through the TYPE_ constants, and program holds an int alongside it. Only these two ints
 * are carried through a Parcel, type first and program second.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 홈 프로그램 리스트 구성데이터
 */
public class DT2HomeExerciseFragmentData implements Parcelable {
	/// 타입
	private int type = TYPE_BADGE_INFO;// 0:badge, 1:banner, 2:program

	/// 타입 : 배지 정보
	public static final int TYPE_BADGE_INFO = 0;
	/// 타입 : 배너이미지
	public static final int TYPE_CMS_BANNER = 1;
	/// 타입 : 운동프로그램
	public static final int TYPE_EXERCIE = 2;

	/// 프로그램
	private int program = 0;

	public int get_type() {
		return type;
	}

	/**
	 * Any int is stored; nothing limits it to the three TYPE_ constants.
	 */
	public void set_type(int type) {
		this.type = type;
	}

	public int get_program() {
		return program;
	}

	public void set_program(int program) {
		this.program = program;
	}

	/**
	 * type starts as TYPE_BADGE_INFO and program as 0 until they are set.
	 */
	public DT2HomeExerciseFragmentData() {
	}

	public DT2HomeExerciseFragmentData(JSONObject json) {
	}

	@Override
	public String toString() {
		// Nothing is appended, so the result is always an empty string.
		StringBuffer sb = new StringBuffer();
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
		dest.writeInt(type);
		dest.writeInt(program);
	}

	private void writeBoolean(Parcel dest, boolean val) {
		dest.writeInt(val ? 1 : 0);
	}

	private boolean readBoolean(Parcel src) {
		return src.readInt() == 1;
	}

	/**
	 * Reads type and then program, the order in which writeToParcel writes them.
	 */
	public DT2HomeExerciseFragmentData(Parcel src) {
		type = src.readInt();
		program = src.readInt();
	}

	/**
	 * Android looks up this public static field by name to rebuild instances from a Parcel.
	 */
	public static final Creator CREATOR = new Parcelable.Creator() {
		public DT2HomeExerciseFragmentData createFromParcel(Parcel src) {
			return new DT2HomeExerciseFragmentData(src);
		}

		public DT2HomeExerciseFragmentData[] newArray(int size) {
			return new DT2HomeExerciseFragmentData[size];
		}
	};
}
