/*
 * Holds one exercise entry and converts it between a JSON object, an Android Parcel and a debug
 * string. fromJson fills a new instance from upper-case JSON keys. writeToParcel and the Parcel
 * constructor copy every field in one fixed order, and CREATOR connects that constructor to the
 * Parcelable machinery. The challenge list is public and its getter returns the same list, so any
 * code holding the instance shares it.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class ExerciseListData implements Parcelable {

	private String pos = "";
	private int eidx = 0;
	private int pidx = 0;
	private int midx = 0;
	private String ename = "";
	private String ename_eng = "";
	private int etype = 0;
	private String time_interval = "";
	private String img_url = "";
	private String mov_url = "";
	private int challenge_count = 0;
	/**
	 * Unlike the other string fields, calorie starts as null, so toString prints "null" and the
	 * parcel carries a null until a value is set.
	 */
	private String calorie;
	/**
	 * Starts empty. get_challenge returns this same object, so a caller's add or clear changes
	 * this instance, and set_challenge stores the caller's list without copying it.
	 */
	public ArrayList<Integer> challenge = new ArrayList<Integer>();
	private String type_lr = "";
	private int zzimidx = 0;
	
	public String get_pos() {
		return pos;
	}
	public void set_pos(String pos) {
		this.pos = pos;
	}
	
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
	
	public int get_midx() {
		return midx;
	}
	public void set_midx(int midx) {
		this.midx = midx;
	}

	public String get_ename() {
		return ename;
	}
	public void set_ename(String ename) {
		this.ename = ename;
	}
	
	public String get_ename_eng() {
		return ename_eng;
	}
	public void set_ename_eng(String ename_eng) {
		this.ename_eng = ename_eng;
	}
	
	public int get_etype() {
		return etype;
	}
	public void set_etype(int etype) {
		this.etype = etype;
	}
	
	public String get_time_interval() {
		return time_interval;
	}
	public void set_time_interval(String time_interval) {
		this.time_interval = time_interval;
	}
	
	public String get_img_url() {
		return img_url;
	}
	public void set_img_url(String img_url) {
		this.img_url = img_url;
	}
	
	public String get_mov_url() {
		return mov_url;
	}
	public void set_mov_url(String mov_url) {
		this.mov_url = mov_url;
	}
	
	public int get_challenge_count() {
		return challenge_count;
	}
	public void set_challenge_count(int challenge_count) {
		this.challenge_count = challenge_count;
	}

	public ArrayList<Integer> get_challenge() {
		return challenge;
	}
	public void set_challenge(ArrayList<Integer> challenge) {
		this.challenge = challenge;
	}
	
	public String get_type_lr() {
		return type_lr;
	}
	public void set_type_lr(String type_lr) {
		this.type_lr = type_lr;
	}
	
	public String get_calorie() {
		return calorie;
	}

	public void set_calorie(String calorie) {
		this.calorie = calorie;
	}

	public int get_zzimidx() {
		return zzimidx;
	}

	public void set_zzimidx(int zzimidx) {
		this.zzimidx = zzimidx;
	}

	/**
	 * POS and EIDX are read only when present. Every other key is fetched with getString or
	 * getInt, which throws on a missing or unconvertible value, and the empty catch stops the fill
	 * at that key. The partly filled object is still returned: if CHALLENGE_5 is absent, challenge
	 * holds four values and type_lr and calorie keep "" and null. pidx, midx, ename_eng and
	 * zzimidx are never read here and keep their defaults.
	 */
	public static ExerciseListData fromJson(JSONObject o) {
		ExerciseListData exerciseListData = new ExerciseListData();
		try {
			if(o.has("POS")) exerciseListData.set_pos(o.getString("POS"));
			if(o.has("EIDX")) exerciseListData.set_eidx(o.getInt("EIDX"));
			exerciseListData.set_ename(o.getString("ENAME"));
			exerciseListData.set_etype(o.getInt("ETYPE"));
			exerciseListData.set_time_interval(o.getString("TIME_INTERVAL"));
			exerciseListData.set_img_url(o.getString("IMG_URL"));
			exerciseListData.set_mov_url(o.getString("MOV_URL"));
			exerciseListData.set_challenge_count(o.getInt("CHALLENGE_COUNT"));
			// Reads CHALLENGE_1 through CHALLENGE_30 in order, so a complete object gives a
			// 30-entry list whose index i holds CHALLENGE_(i+1); challenge_count is read
			// separately and is not compared with it.
			for (int i=1; 30>=i; i++) {
				exerciseListData.get_challenge().add(o.getInt("CHALLENGE_"+i));
            }
			exerciseListData.set_type_lr(o.getString("TYPE_LR"));
			exerciseListData.set_calorie(o.getString("CALORIE"));

		}catch(Exception e) {

		}
		return exerciseListData;
	}
	
	/**
	 * Prints one "name = value" per line, each starting with a newline; the challenge list is not
	 * included.
	 */
	public String toString(){
    	StringBuilder builder = new StringBuilder();
    	builder.append("\n").append("pos").append(" = ").append(pos);
    	builder.append("\n").append("eidx").append(" = ").append(eidx);
    	builder.append("\n").append("pidx").append(" = ").append(pidx);
    	builder.append("\n").append("midx").append(" = ").append(midx);
    	builder.append("\n").append("ename").append(" = ").append(ename);
    	builder.append("\n").append("ename_eng").append(" = ").append(ename_eng);
    	builder.append("\n").append("etype").append(" = ").append(etype);
    	builder.append("\n").append("time_interval").append(" = ").append(time_interval);
    	builder.append("\n").append("img_url").append(" = ").append(img_url);
    	builder.append("\n").append("mov_url").append(" = ").append(mov_url);
    	builder.append("\n").append("challenge_count").append(" = ").append(challenge_count);
    	builder.append("\n").append("type_lr").append(" = ").append(type_lr);
    	builder.append("\n").append("calorie").append(" = ").append(calorie);
    	builder.append("\n").append("zzimidx").append(" = ").append(zzimidx);
    	return builder.toString();
    }
    
    /**
     * Parcel Settings
     * 
     * **/
    public int describeContents() {
		// 0 means the parcel carries no file descriptors.
		return 0;
	}
    
    /**
     * Writes fields in a fixed order that the Parcel constructor reads back one for one; adding,
     * removing or reordering a field on one side shifts every later read onto the wrong value.
     */
    public void writeToParcel(Parcel out, int flags) {
		out.writeString(pos);
		out.writeInt(eidx);
		out.writeInt(pidx);
		out.writeInt(midx);
		out.writeString(ename);
		out.writeString(ename_eng);
		out.writeInt(etype);
		out.writeString(time_interval);
		out.writeString(img_url);
		out.writeString(mov_url);
		out.writeInt(challenge_count);
		// The whole list goes through Java serialization as one value, and a null list comes back
		// as null.
		out.writeSerializable(challenge);
		out.writeString(type_lr);
		out.writeString(calorie);
		out.writeInt(zzimidx);
	}

	public static final Parcelable.Creator CREATOR
	= new Parcelable.Creator() {
		public ExerciseListData createFromParcel(Parcel in) {
			return new ExerciseListData(in);
		}

		public ExerciseListData[] newArray(int size) {
			return new ExerciseListData[size];
		}
	};

	/** Parcelable **/
	public ExerciseListData(Parcel in) {
		// Must mirror writeToParcel field by field; the cast is unchecked, so challenge is
		// whatever list was serialized.
		pos = in.readString();
		eidx = in.readInt();
		pidx = in.readInt();
		midx = in.readInt();
		ename = in.readString();
		ename_eng = in.readString();
		etype = in.readInt();
		time_interval = in.readString();
		img_url = in.readString();
		mov_url = in.readString();
		challenge_count = in.readInt();
		challenge = (ArrayList<Integer>) in.readSerializable();
		type_lr = in.readString();
		calorie = in.readString();
		zzimidx = in.readInt();
	}

	public ExerciseListData() {
    }
	
	private void writeBoolean(Parcel out, boolean value){
		// Encodes true as 1 and false as 0; readBoolean below returns true only for 1, so any
		// other int reads as false.
		if(value) out.writeInt(1);
		else out.writeInt(0);
	}
    
	private boolean readBoolean(Parcel in){
		if(in.readInt() == 1) return true;
		else return false;
	}

}
