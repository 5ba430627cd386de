/*
 * Holds one home banner as six strings, filled either from a JSON object or from a Parcel.
 * writeToParcel and the Parcel constructor handle the six fields in the same order, because a
 * Parcel keeps values by position, not by name. toString prints each field on its own line for
 * logging.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 홈 베너 정보
 */
public class DT2HomeBannerData implements Parcelable {
	/// 배너 고유번호
	private String BANNER_ID;
	/// 배너타이틀
	private String BANNER_NAME;
	/// 메뉴코드
	private String MENU;
	/// 타입
	private String BTYPE;
	/// 베너이미지
	private String BANNER_IMG;
	/// url (클릭시 이동 url)
	private String BANNER_URL;

	public String get_BANNER_ID() {
		return BANNER_ID;
	}

	public void set_BANNER_ID(String _BANNER_ID) {
		BANNER_ID = _BANNER_ID;
	}

	public String get_BANNER_NAME() {
		return BANNER_NAME;
	}

	public void set_BANNER_NAME(String _BANNER_NAME) {
		BANNER_NAME = _BANNER_NAME;
	}

	public String get_MENU() {
		return MENU;
	}

	public void set_MENU(String _MENU) {
		MENU = _MENU;
	}

	public String get_BTYPE() {
		return BTYPE;
	}

	public void set_BTYPE(String _BTYPE) {
		BTYPE = _BTYPE;
	}

	public String get_BANNER_IMG() {
		return BANNER_IMG;
	}

	public void set_BANNER_IMG(String _BANNER_IMG) {
		BANNER_IMG = _BANNER_IMG;
	}

	public String get_BANNER_URL() {
		return BANNER_URL;
	}

	public void set_BANNER_URL(String _BANNER_URL) {
		BANNER_URL = _BANNER_URL;
	}

	public DT2HomeBannerData() {
	}

	/**
	 * Each key is read on its own. A missing key leaves only that field null; the other fields
	 * are still read.
	 */
	public DT2HomeBannerData(JSONObject json) {
		try {
			// optString turns a non-string value such as a number into its text form and gives the
			// null fallback when the key is absent.
			BANNER_ID = json.optString("BANNER_ID", null);
			BANNER_NAME = json.optString("BANNER_NAME", null);
			MENU = json.optString("MENU", null);
			BTYPE = json.optString("BTYPE", null);
			BANNER_IMG = json.optString("BANNER_IMG", null);
			BANNER_URL = json.optString("BANNER_URL", null);
		} catch (Exception e) {
			// A missing key does not throw here; if json itself is null the first call throws, and
			// every field is left null.
			e.printStackTrace();
		}
	}

	@Override
	public String toString() {
		// Each field goes on its own line as name = value, and a null field prints as "null".
		StringBuffer sb = new StringBuffer();
		sb.append("\n").append("BANNER_ID").append(" = ").append(BANNER_ID);
		sb.append("\n").append("BANNER_NAME").append(" = ").append(BANNER_NAME);
		sb.append("\n").append("MENU").append(" = ").append(MENU);
		sb.append("\n").append("BTYPE").append(" = ").append(BTYPE);
		sb.append("\n").append("BANNER_IMG").append(" = ").append(BANNER_IMG);
		sb.append("\n").append("BANNER_URL").append(" = ").append(BANNER_URL);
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
		// The order must match the Parcel constructor; because all six values are strings,
		// swapping two lines would swap those fields on the receiving side without any error.
		dest.writeString(BANNER_ID);
		dest.writeString(BANNER_NAME);
		dest.writeString(MENU);
		dest.writeString(BTYPE);
		dest.writeString(BANNER_IMG);
		dest.writeString(BANNER_URL);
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

	public DT2HomeBannerData(Parcel src) {
		BANNER_ID = src.readString();
		BANNER_NAME = src.readString();
		MENU = src.readString();
		BTYPE = src.readString();
		BANNER_IMG = src.readString();
		BANNER_URL = src.readString();
	}

	/**
	 * Android looks up this public static field by name to rebuild instances from a Parcel.
	 */
	public static final Creator CREATOR = new Parcelable.Creator() {
		public DT2HomeBannerData createFromParcel(Parcel src) {
			return new DT2HomeBannerData(src);
		}

		public DT2HomeBannerData[] newArray(int size) {
			return new DT2HomeBannerData[size];
		}
	};
}
