/*
 * Carries a banner image string and a banner title string, with getters, setters and Parcelable
 * support so the pair can be passed between Android components. The write and read methods handle
 * the fields in the same order, image first and then title.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SyncWaitBannerData implements Parcelable {
	private String BANNER_IMG;
	private String BANNER_TITLE;

	public String get_BANNER_IMG() {
		return BANNER_IMG;
	}
	public void set_BANNER_IMG(String _BANNER_IMG) {
		this.BANNER_IMG = _BANNER_IMG;
	}

	public String get_BANNER_TITLE() {
		return BANNER_TITLE;
	}
	public void set_BANNER_TITLE(String _BANNER_TITLE) {
		this.BANNER_TITLE = _BANNER_TITLE;
	}

	public SyncWaitBannerData() {
	}

	public SyncWaitBannerData(JSONObject json) {
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeString(BANNER_IMG);
		out.writeString(BANNER_TITLE);
	}

	/**
	 * Reads in the order writeToParcel wrote. Swapping either side would put the title into
	 * BANNER_IMG and the image into BANNER_TITLE.
	 */
	public SyncWaitBannerData(Parcel in) {
		BANNER_IMG = in.readString();
		BANNER_TITLE = in.readString();
	}

	/**
	 * Looked up by name by Android to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public SyncWaitBannerData createFromParcel(Parcel in) {
			return new SyncWaitBannerData(in);
		}
		public SyncWaitBannerData[] newArray(int size) {
			return new SyncWaitBannerData[size];
		}
	};

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\n").append("BANNER_IMG").append(" = ").append(BANNER_IMG);
		sb.append("\n").append("BANNER_TITLE").append(" = ").append(BANNER_TITLE);

		return sb.toString();
	}

	private void writeBoolean(Parcel out, boolean bool) {
		out.writeInt(bool ? 1 : 0);
	}

	private boolean readBoolean(Parcel in) {
		return (in.readInt() == 1);
	}
}
