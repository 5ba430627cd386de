/*
 * Pairs an int day with a float value and makes them Parcelable, with the int written before the
 * float.
 */
package com.zz.dev.team.data.dt1;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DimensionsDailyData implements Parcelable {
	
	private int day;
	private float values;

	public int get_day() {
		return day;
	}
	public void set_day(int _day) {
		this.day = _day;
	}

	public float get_values() {
		return values;
	}
	public void set_values(float _values) {
		this.values = _values;
	}

	public DimensionsDailyData() {
	}

	public DimensionsDailyData(JSONObject json) {
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * The order is int, then float. The Parcel constructor must read the same types in the same
	 * order, since a Parcel carries no field names.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(day);
		out.writeFloat(values);
	}

	public DimensionsDailyData(Parcel in) {
		day = in.readInt();
		values = in.readFloat();
	}

	/**
	 * Android's hook for rebuilding instances from a Parcel and for making typed arrays of them.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DimensionsDailyData createFromParcel(Parcel in) {
			return new DimensionsDailyData(in);
		}
		public DimensionsDailyData[] newArray(int size) {
			return new DimensionsDailyData[size];
		}
	};

	/**
	 * The output starts with a newline and lists day, then values.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n").append("day").append(" = ").append(day);
		sb.append("\n").append("values").append(" = ").append(values);

		return sb.toString();
	}

	private void writeBoolean(Parcel out, boolean bool) {
		out.writeInt(bool ? 1 : 0);
	}

	private boolean readBoolean(Parcel in) {
		return (in.readInt() == 1);
	}
}
