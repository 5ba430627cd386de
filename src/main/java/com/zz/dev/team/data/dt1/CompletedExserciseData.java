/*
 * Records one completion entry: a menu string, two int indexes midx and eidx, and a finish count.
 * It is Parcelable, so writeToParcel and the Parcel constructor must agree on the order: string,
 * midx, eidx, finish_cnt.
 */
package com.zz.dev.team.data.dt1;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CompletedExserciseData implements Parcelable {
	/**
	 * With these defaults, a no-arg instance prints an empty menu and zeros. A Parcel-built
	 * instance can still hold a null menu if null was written.
	 */
	private String menu = "";
	private int midx = 0;
	private int eidx = 0;
	private int finish_cnt = 0;

	public CompletedExserciseData() {
	}

	/**
	 * Reads one string and then three ints, mirroring writeToParcel. Adding a field means adding
	 * it at the same position in both methods.
	 */
	public CompletedExserciseData(Parcel in) {
		menu = in.readString();
		midx = in.readInt();
        eidx = in.readInt();
        finish_cnt = in.readInt();
	}

	public CompletedExserciseData(JSONObject json) {
	}

	public String get_menu() {
		return menu;
	}
	public void set_menu(String menu) {
		this.menu = menu;
	}

	public int get_midx() {
		return midx;
	}
	public void set_midx(int midx) {
		this.midx = midx;
	}

	public int get_eidx() {
		return eidx;
	}
	public void set_eidx(int eidx) {
		this.eidx = eidx;
	}

	public int get_finish_cnt() {
		return finish_cnt;
	}
	public void set_finish_cnt(int finish_cnt) {
		this.finish_cnt = finish_cnt;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(menu);
		out.writeInt(midx);
		out.writeInt(eidx);
		out.writeInt(finish_cnt);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public CompletedExserciseData createFromParcel(Parcel in) {
			return new CompletedExserciseData(in);
		}
		public CompletedExserciseData[] newArray(int size) {
			return new CompletedExserciseData[size];
		}
	};

	/**
	 * Prints one name = value line per field, each preceded by a newline, so the result starts
	 * with a line break.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n").append("menu").append(" = ").append(menu);
		sb.append("\n").append("midx").append(" = ").append(midx);
		sb.append("\n").append("eidx").append(" = ").append(eidx);
		sb.append("\n").append("finish_cnt").append(" = ").append(finish_cnt);

		return sb.toString();
	}

	private void writeBoolean(Parcel out, boolean bool) {
		out.writeInt(bool ? 1 : 0);
	}

	private boolean readBoolean(Parcel in) {
		return (in.readInt() == 1);
	}
}
