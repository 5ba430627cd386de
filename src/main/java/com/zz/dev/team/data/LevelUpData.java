/*
 * Holds level-up details: a data type flag, a nickname, a badge image and title, and two cash
 * amounts kept as strings. It is built from a JSON object plus a type flag, or from a Parcel
 * through CREATOR. writeToParcel writes the same six values in the order the Parcel constructor
 * reads them.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.exercise.trainer15.BuildConfig;

import org.json.JSONObject;

public class LevelUpData implements Parcelable {

	/**
	 * Data Type
	 * */
	public static final int TYPE_EXERCISE = 0;
	/**
	 * DATA_TYPE starts at 0, which equals TYPE_EXERCISE, until a constructor sets it.
	 */
	public static final int TYPE_PASSOMETER = 1;

	/**
	 * Public and written directly, unlike the other fields, which go through getters and setters.
	 */
	public int DATA_TYPE = 0;
	private String NICKNAME;
	private String BADGE_IMG;
	private String BADGE_TITLE;
	private String SAVE_CASH;
	private String BALANCE_CASH;

	public String get_NICKNAME() {
		return NICKNAME;
	}
	public void set_NICKNAME(String nICKNAME) {
		NICKNAME = nICKNAME;
	}

	public String get_BADGE_IMG() {
		return BADGE_IMG;
	}
	public void set_BADGE_IMG(String bADGE_IMG) {
		BADGE_IMG = bADGE_IMG;
	}

	public String get_BADGE_TITLE() {
		return BADGE_TITLE;
	}
	public void set_BADGE_TITLE(String bADGE_TITLE) {
		BADGE_TITLE = bADGE_TITLE;
	}

	public String get_SAVE_CASH() {
		return SAVE_CASH;
	}
	public void set_SAVE_CASH(String sAVE_CASH) {
		SAVE_CASH = sAVE_CASH;
	}

	public String get_BALANCE_CASH() {
		return BALANCE_CASH;
	}
	public void set_BALANCE_CASH(String bALANCE_CASH) {
		BALANCE_CASH = bALANCE_CASH;
	}

	public LevelUpData() {

	}


	/**
	 * Sets DATA_TYPE first, so it survives a JSON failure. The keys are then read in order, and
	 * the first missing one throws, leaving that field and all later ones null; the stack trace
	 * prints only when BuildConfig.LOGING is true. For example, without SAVE_CASH, NICKNAME,
	 * BADGE_IMG and BADGE_TITLE are set while SAVE_CASH and BALANCE_CASH stay null.
	 */
	public LevelUpData(int dataType, JSONObject jo) {
		try {
			DATA_TYPE = dataType;
			NICKNAME = jo.getString("NICKNAME");
			BADGE_IMG = jo.getString("BADGE_IMG");
			BADGE_TITLE = jo.getString("BADGE_TITLE");
			SAVE_CASH = jo.getString("SAVE_CASH");
			BALANCE_CASH = jo.getString("BALANCE_CASH");
		}catch(Exception e) {
			if(BuildConfig.LOGING) e.printStackTrace();
		}
	}

	public String toString(){
    	StringBuilder builder = new StringBuilder();
    	builder.append("\n").append("DATA_TYPE").append(" = ").append(DATA_TYPE);
    	builder.append("\n").append("NICKNAME").append(" = ").append(NICKNAME);
    	builder.append("\n").append("BADGE_IMG").append(" = ").append(BADGE_IMG);
    	builder.append("\n").append("BADGE_TITLE").append(" = ").append(BADGE_TITLE);
    	builder.append("\n").append("SAVE_CASH").append(" = ").append(SAVE_CASH);
    	builder.append("\n").append("BALANCE_CASH").append(" = ").append(BALANCE_CASH);
    	return builder.toString();
    }

	/**
	 * Parcel Settings
	 *
	 * **/
	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(DATA_TYPE);
		out.writeString(NICKNAME);
		out.writeString(BADGE_IMG);
		out.writeString(BADGE_TITLE);
		out.writeString(SAVE_CASH);
		out.writeString(BALANCE_CASH);
	}

	public static final Parcelable.Creator CREATOR
	= new Parcelable.Creator() {
		public LevelUpData createFromParcel(Parcel in) {
			return new LevelUpData(in);
		}

		public LevelUpData[] newArray(int size) {
			return new LevelUpData[size];
		}
	};

	/** Parcelable **/
	public LevelUpData(Parcel in) {
		// Reads the int DATA_TYPE first and then the five strings, matching writeToParcel; the two
		// methods must change together.
		DATA_TYPE = in.readInt();
		NICKNAME = in.readString();
		BADGE_IMG = in.readString();
		BADGE_TITLE = in.readString();
		SAVE_CASH = in.readString();
		BALANCE_CASH = in.readString();
	}

	private void writeBoolean(Parcel out, boolean value){
		// 1 for true, 0 for false; readBoolean accepts only 1 as true.
		if(value) out.writeInt(1);
		else out.writeInt(0);
	}

	private boolean readBoolean(Parcel in){
		if(in.readInt() == 1) return true;
		else return false;
	}
}
