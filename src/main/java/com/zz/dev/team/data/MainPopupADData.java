/*
 * Describes one popup advertisement: its index, title, image, move target, link and two int
 * display settings. An instance is built either from a server JSONObject whose keys match the
 * field names, or from a Parcel written by writeToParcel. Both Parcel sides use the same order:
 * one int, four strings, then two ints. CREATOR connects the Parcel path to Android.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MainPopupADData implements Parcelable {
    /**
     * Without a JSON or Parcel source these fields stay 0 or null. A failed JSON parse leaves the
     * same values in every field it did not reach.
     */
    private int AD_IDX;
    private String TITLE;
    private String AD_IMG;
    private String TARGET_MOVE;
    private String LINK_URL;
    private int VIEW_NUM;
    private int VIEW_CLOSE;

    public int get_AD_IDX() {
        return AD_IDX;
    }

    public void set_AD_IDX(int AD_IDX) {
        this.AD_IDX = AD_IDX;
    }

    public String get_TITLE() {
        return TITLE;
    }

    public void set_TITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    public String get_AD_IMG() {
        return AD_IMG;
    }

    public void set_AD_IMG(String AD_IMG) {
        this.AD_IMG = AD_IMG;
    }

    public String get_TARGET_MOVE() {
        return TARGET_MOVE;
    }

    public void set_TARGET_MOVE(String TARGET_MOVE) {
        this.TARGET_MOVE = TARGET_MOVE;
    }

    public String get_LINK_URL() {
        return LINK_URL;
    }

    public void set_LINK_URL(String LINK_URL) {
        this.LINK_URL = LINK_URL;
    }

    public int get_VIEW_NUM() {
        return VIEW_NUM;
    }

    public void set_VIEW_NUM(int VIEW_NUM) {
        this.VIEW_NUM = VIEW_NUM;
    }

    public int get_VIEW_CLOSE() {
        return VIEW_CLOSE;
    }

    public void set_VIEW_CLOSE(int VIEW_CLOSE) {
        this.VIEW_CLOSE = VIEW_CLOSE;
    }

    public MainPopupADData() {

    }

    /**
     * Keys are read in declaration order, and the first missing or mistyped key throws
     * JSONException, which is swallowed with no signal to the caller. For example, with no
     * "AD_IMG" key, AD_IDX and TITLE are set while AD_IMG through VIEW_CLOSE stay null or 0.
     * getInt also accepts a numeric string such as "3".
     */
    public MainPopupADData(JSONObject obj) {
        try {
            AD_IDX = obj.getInt("AD_IDX");
            TITLE = obj.getString("TITLE");
            AD_IMG = obj.getString("AD_IMG");
            TARGET_MOVE = obj.getString("TARGET_MOVE");
            LINK_URL = obj.getString("LINK_URL");
            VIEW_NUM = obj.getInt("VIEW_NUM");
            VIEW_CLOSE = obj.getInt("VIEW_CLOSE");

        } catch (Exception e) {
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(AD_IDX);
        dest.writeString(TITLE);
        dest.writeString(AD_IMG);
        dest.writeString(TARGET_MOVE);
        dest.writeString(LINK_URL);
        dest.writeInt(VIEW_NUM);
        dest.writeInt(VIEW_CLOSE);
    }

    /**
     * Raw Creator type, so generic callers receive Object from createFromParcel and must cast it.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public MainPopupADData createFromParcel(Parcel source) {
            return new MainPopupADData(source);
        }

        @Override
        public MainPopupADData[] newArray(int size) {
            return new MainPopupADData[size];
        }
    };

    /**
     * Reads one int, four strings and two ints, matching writeToParcel field for field.
     */
    public MainPopupADData(Parcel in) {
        AD_IDX = in.readInt();
        TITLE = in.readString();
        AD_IMG = in.readString();
        TARGET_MOVE = in.readString();
        LINK_URL = in.readString();
        VIEW_NUM = in.readInt();
        VIEW_CLOSE = in.readInt();
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        str.append("\n").append("AD_IDX").append(" = ").append(AD_IDX);
        str.append("\n").append("TITLE").append(" = ").append(TITLE);
        str.append("\n").append("AD_IMG").append(" = ").append(AD_IMG);
        str.append("\n").append("TARGET_MOVE").append(" = ").append(TARGET_MOVE);
        str.append("\n").append("LINK_URL").append(" = ").append(LINK_URL);
        str.append("\n").append("VIEW_NUM").append(" = ").append(VIEW_NUM);
        str.append("\n").append("VIEW_CLOSE").append(" = ").append(VIEW_CLOSE);

        return str.toString();
    }

    /**
     * boolean 형 파싱 처리용
     *
     * @param dest
     * @param val
     */
    private void writeBoolean(Parcel dest, boolean val) {
        // Writes true as 1 and false as 0. readBoolean maps only 1 back to true.
        dest.writeInt(val ? 1 : 0);
    }

    /**
     * boolean 형 파싱 처리용
     *
     * @param src
     * @return
     */
    private boolean readBoolean(Parcel src) {
        return src.readInt() == 1;
    }
}
