/*
 * Describes one list entry: the activity class to launch and three text fields shown in its row.
 * The texts can travel through a Parcel, written and read in the same fixed order. The class is
 * not written, so an entry rebuilt from a Parcel has cls null and starts nothing when tapped.
 */
package com.zz.dev.team.temp;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class HomeActivityData implements Parcelable {
	/**
	 * The home screen launches this class on tap; null means the row does nothing.
	 */
	public Class<?> cls = null;

	/**
	 * Text fields start as "", so the getters return non-null values until a setter is given null.
	 */
	private String activity_name = "";
	private String activity_comment = "";
	private String activity_comment2 = "";

	public HomeActivityData() {}

	public HomeActivityData(Parcel in) {
		// Reads must follow the order used in writeToParcel: name, comment, comment2.
		activity_name = in.readString();
		activity_comment = in.readString();
		activity_comment2 = in.readString();
	}

	public HomeActivityData(JSONObject json) {
	}

	public String get_activity_name() {
		return activity_name;
	}
	public void set_activity_name(String _activity_name) {
		this.activity_name = _activity_name;
	}
	public String get_activity_comment() {
		return activity_comment;
	}
	public void set_activity_comment(String _activity_comment) {
		this.activity_comment = _activity_comment;
	}
	public String get_activity_comment2() {
		return activity_comment2;
	}
	public void set_activity_comment2(String _activity_comment2) {
		this.activity_comment2 = _activity_comment2;
	}

	/**
	 * Rebuilds entries through the Parcel constructor, so cls is null on each copy.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public HomeActivityData createFromParcel(Parcel source) {
			return new HomeActivityData(source);
		}

		@Override
		public HomeActivityData[] newArray(int size) {
			return new HomeActivityData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(activity_name);
		dest.writeString(activity_comment);
		dest.writeString(activity_comment2);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Each field goes on its own line, led by a newline, for example "\nactivity_name = X".
		sb.append("\n").append("activity_name").append(" = ").append(activity_name);
		sb.append("\n").append("activity_comment").append(" = ").append(activity_comment);
		sb.append("\n").append("activity_comment2").append(" = ").append(activity_comment2);

		return sb.toString();
	}

	private void writeBoolean(Parcel out, boolean v) { out.writeInt(v ? 1 : 0); }

	private boolean readBoolean(Parcel in) { return in.readInt() == 1; }

}
