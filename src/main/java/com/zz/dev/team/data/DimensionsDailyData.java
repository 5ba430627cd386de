/*
 * Holds one day's measurement within a period as a day number and a float value. writeToParcel and
 * the Parcel constructor move the pair through a Parcel as an int followed by a float.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class DimensionsDailyData implements Parcelable {

	/** 해당 기간 일자 */
	private int day;

	public int get_day() {
		return day;
	}

	public void set_day(int day) {
		this.day = day;
	}

	/** 해당 기간 일자의 측정치 */
	private float values;

	public float get_values() {
		return values;
	}

	public void set_values(float values) {
		this.values = values;
	}

	@SuppressWarnings("unchecked")
	public DimensionsDailyData() {
	}

	/** JSON 값은 읽지 않는다 */
	@SuppressWarnings("unchecked")
	public DimensionsDailyData(JSONObject json) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the Parcel constructor: the int day, then the float values. Swapping them
		// would misread both.
		dest.writeInt(day);
		dest.writeFloat(values);
	}

	@SuppressWarnings("unchecked")
	public DimensionsDailyData(Parcel in) {
		day = in.readInt();
		values = in.readFloat();
	}

	public static final Creator CREATOR = new Creator() {
		@Override
		public DimensionsDailyData createFromParcel(Parcel in) {
			return new DimensionsDailyData(in);
		}

		@Override
		public DimensionsDailyData[] newArray(int size) {
			return new DimensionsDailyData[size];
		}
	};

	/**
	 * Prints two lines, for example "\nday = 3\nvalues = 1.5".
	 */
	public String toString() {
		StringBuilder item = new StringBuilder();
		item.append("\n").append("day").append(" = ").append(day);
		item.append("\n").append("values").append(" = ").append(values);

		return item.toString();
	}

	private void writeBoolean(Parcel out, boolean value) {
		out.writeInt(value ? 1 : 0);
	}

	private boolean readBoolean(Parcel in) {
		return in.readInt() == 1;
	}
}
