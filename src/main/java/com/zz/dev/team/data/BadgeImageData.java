/*
 * Holds badge image data: four integers (idx, grade, first, last) and an image URL string. It is
 * filled from a JSONObject with upper-case keys or rebuilt from a Parcel. The JSON constructor and
 * the field initializers share the same defaults, 0 and an empty string, so a missing key and a
 * no-argument instance look the same.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BadgeImageData implements Parcelable {

	private int idx = 0;
	private int grade = 0;
	
	private int first = 0;
	private int last = 0;
	
	private String img_url = "";
	
	public BadgeImageData() {
		
	}

    public static final Creator CREATOR = new Creator() {
        public BadgeImageData createFromParcel(Parcel source) {
            return new BadgeImageData(source);
        }

        public BadgeImageData[] newArray(int size) {
            return new BadgeImageData[size];
        }
    };

	public BadgeImageData(JSONObject jsonObject) {
        // optInt/optString fall back to the defaults on a missing or non-numeric key, so each
        // field is read on its own and present fields are always kept.
        try {
			// optInt also converts numbers in other forms: a string "3" becomes 3, and 3.9 is
			// truncated to 3.
			idx = jsonObject.optInt("IDX", 0);
			grade = jsonObject.optInt("GRADE", 0);
			
			first = jsonObject.optInt("FIRST", 0);
			last = jsonObject.optInt("LAST", 0);
			
			// A non-string value is turned into its text, so 12 becomes "12".
			img_url = jsonObject.optString("IMG_URL", "");
			
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Reads in writeToParcel's order: idx, grade, first, last, then img_url.
	 */
	public BadgeImageData(Parcel parcel) {
		//==========================================================================================
		// Intrinsic Types
		//==========================================================================================
		idx = parcel.readInt();
		grade = parcel.readInt();
		
		first = parcel.readInt();
		last = parcel.readInt();
		
		// Can be null if set_img_url(null) was called before writing, even though the field starts
		// as an empty string.
		img_url = parcel.readString();
	}
	
	public int get_idx() {
		return idx;
	}

	public void set_idx(int idx) {
		this.idx = idx;
	}
	
	public int get_grade() {
		return grade;
	}

	public void set_grade(int grade) {
		this.grade = grade;
	}

	public int get_first() {
		return first;
	}

	public void set_first(int first) {
		this.first = first;
	}
	
	public int get_last() {
		return last;
	}

	public void set_last(int last) {
		this.last = last;
	}
	
	public String get_img_url() {
		return img_url;
	}

	public void set_img_url(String img_url) {
		this.img_url = img_url;
	}
    
	@Override
	public void writeToParcel(Parcel out, int flags) {
		//==========================================================================================
		// Intrinsic Types
		//==========================================================================================
		out.writeInt(idx);
		out.writeInt(grade);
		
		out.writeInt(first);
		out.writeInt(last);
		
		out.writeString(img_url);
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public String toString() {
		// Puts each field on its own line, each preceded by a newline, so the result starts with a
		// line break.
		StringBuilder sb = new StringBuilder();
		sb.append("\n").append("idx").append(" = ").append(idx);
		sb.append("\n").append("grade").append(" = ").append(grade);
		
		sb.append("\n").append("first").append(" = ").append(first);
		sb.append("\n").append("last").append(" = ").append(last);
		sb.append("\n").append("img_url").append(" = ").append(img_url);
		
		
		return sb.toString();
	}
	
	private void writeBoolean(Parcel out, boolean val) {
		//0 == false, 1 == true
		out.writeInt(val ? 1 : 0);
	}

	private boolean readBoolean(Parcel in) {
		//0 == false, 1 == true
		return in.readInt() == 1;
	}

}
