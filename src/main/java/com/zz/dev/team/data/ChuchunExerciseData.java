/*
 * Holds one exercise entry with seven fields named after upper-case JSON keys, with an underscore
 * getter and setter for each. It is filled from a JSONObject or rebuilt from a Parcel. The JSON
 * constructor reads each key separately. The parcel methods write and read the fields in one fixed
 * order that both must keep.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ChuchunExerciseData implements Parcelable {

    /**
     * Field names equal the JSON keys the constructor reads; the ints default to 0 and the strings
     * to null.
     */
    private int EPIDX;
    private int MIDX;
    private String MENU_TITLE;
    private String EPNAME;
    private String IMG;
    private int ZZIMCOUNT;
    private String EPTYPE;


    public int get_EPIDX() {
        return EPIDX;
    }

    public void set_EPIDX(int EPIDX) {
        this.EPIDX = EPIDX;
    }

    public int get_MIDX() {
        return MIDX;
    }

    public void set_MIDX(int MIDX) {
        this.MIDX = MIDX;
    }

    public String get_MENU_TITLE() {
        return MENU_TITLE;
    }

    public void set_MENU_TITLE(String MENU_TITLE) {
        this.MENU_TITLE = MENU_TITLE;
    }

    public String get_EPNAME() {
        return EPNAME;
    }

    public void set_EPNAME(String EPNAME) {
        this.EPNAME = EPNAME;
    }

    public String get_IMG() {
        return IMG;
    }

    public void set_IMG(String IMG) {
        this.IMG = IMG;
    }

    public int get_ZZIMCOUNT() {
        return ZZIMCOUNT;
    }

    public void set_ZZIMCOUNT(int ZZIMCOUNT) {
        this.ZZIMCOUNT = ZZIMCOUNT;
    }

    public String get_EPTYPE() {
        return EPTYPE;
    }

    public void set_EPTYPE(String EPTYPE) {
        this.EPTYPE = EPTYPE;
    }



    /**
     * Leaves EPIDX, MIDX and ZZIMCOUNT at 0 and the four strings null.
     */
    public ChuchunExerciseData() {

    }

    public ChuchunExerciseData(JSONObject jsonObject) {
        // Each key is read on its own. A missing or mistyped key leaves only that field at 0 or
        // null; the other fields are still read.
        try {
            EPIDX = jsonObject.optInt("EPIDX", 0);
            MIDX = jsonObject.optInt("MIDX", 0);
            // The null fallback makes an absent key give null, unlike BadgeImageData, which falls
            // back to an empty string.
            MENU_TITLE = jsonObject.optString("MENU_TITLE", null);
            EPNAME = jsonObject.optString("EPNAME", null);
            // optInt also takes a numeric string, so "12" becomes 12.
            ZZIMCOUNT = jsonObject.optInt("ZZIMCOUNT", 0);
            IMG = jsonObject.optString("IMG", null);
            EPTYPE = jsonObject.optString("EPTYPE", null);
        } catch (Exception e) {

        }
    }

    /**
     * Parcel uses this raw Creator to rebuild entries through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        public ChuchunExerciseData createFromParcel(Parcel source) {
            return new ChuchunExerciseData(source);
        }

        public ChuchunExerciseData[] newArray(int size) {
            return new ChuchunExerciseData[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order is EPIDX, MIDX, MENU_TITLE, EPNAME, IMG, ZZIMCOUNT, EPTYPE. IMG comes before
        // ZZIMCOUNT here but after it in the JSON constructor, and only the match with the Parcel
        // constructor matters.
        dest.writeInt(EPIDX);
        dest.writeInt(MIDX);
        dest.writeString(MENU_TITLE);
        dest.writeString(EPNAME);
        dest.writeString(IMG);
        dest.writeInt(ZZIMCOUNT);
        dest.writeString(EPTYPE);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read exactly the order writeToParcel writes, since moving a read misaligns every later
     * field.
     */
    public ChuchunExerciseData(Parcel parcel) {
        //==========================================================================================
        // Intrinsic Types
        //==========================================================================================
        EPIDX = parcel.readInt();
        MIDX = parcel.readInt();
        MENU_TITLE = parcel.readString();
        EPNAME = parcel.readString();
        IMG = parcel.readString();
        ZZIMCOUNT = parcel.readInt();
        EPTYPE = parcel.readString();
    }

    @Override
    public String toString() {
        // Puts each field on its own line after a leading newline, in parcel order.
        StringBuilder sb = new StringBuilder();
        sb.append("\n").append("EPIDX").append(" = ").append(EPIDX);
        sb.append("\n").append("MIDX").append(" = ").append(MIDX);
        sb.append("\n").append("MENU_TITLE").append(" = ").append(MENU_TITLE);
        sb.append("\n").append("EPNAME").append(" = ").append(EPNAME);
        sb.append("\n").append("IMG").append(" = ").append(IMG);
        sb.append("\n").append("ZZIMCOUNT").append(" = ").append(ZZIMCOUNT);
        sb.append("\n").append("EPTYPE").append(" = ").append(EPTYPE);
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
