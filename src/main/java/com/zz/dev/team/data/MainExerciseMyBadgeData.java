/*
 * Holds one badge entry made of an index, a title and a count, and lets it pass between Android
 * components as a Parcelable. writeToParcel writes midx, then title, then count, and the Parcel
 * constructor reads them back in that order. CREATOR is how Android reaches that constructor.
 * toString renders the same three values for logging.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MainExerciseMyBadgeData implements Parcelable {
    private int midx = 0;
    private String title = null;
    private int count = 0;


    public int get_midx() {
        return midx;
    }

    public void set_midx(int midx) {
        this.midx = midx;
    }

    public String get_title() {
        return title;
    }

    public void set_title(String title) {
        this.title = title;
    }

    public int get_count() {
        return count;
    }

    public void set_count(int count) {
        this.count = count;
    }

    public MainExerciseMyBadgeData() {
    }

    public MainExerciseMyBadgeData(JSONObject obj) {
    }


    /**
     * Reads an int, a string, then an int, mirroring writeToParcel. Reordering either side without
     * the other shifts values into the wrong fields.
     */
    public MainExerciseMyBadgeData(Parcel in) {
        midx = in.readInt();
        title = in.readString();
        count = in.readInt();
    }


    /**
     * Raw Creator type, so a generic caller gets Object from createFromParcel and must cast it to
     * this class.
     */
    public static final Parcelable.Creator CREATOR = new Creator() {
        @Override
        public MainExerciseMyBadgeData createFromParcel(Parcel source) {
            return new MainExerciseMyBadgeData(source);
        }

        @Override
        public MainExerciseMyBadgeData[] newArray(int size) {
            return new MainExerciseMyBadgeData[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(midx);
        dest.writeString(title);
        dest.writeInt(count);
    }

    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        // Each line starts with a newline, so the result begins with one. A null title prints as
        // "title = null".
        str.append("\n").append("midx").append(" = ").append(midx);
        str.append("\n").append("title").append(" = ").append(title);
        str.append("\n").append("count").append(" = ").append(count);
        return str.toString();
    }


    /**
     * boolean 형 파싱 처리용
     *
     * @param dest
     * @param val
     */
    private void writeBoolean(Parcel dest, boolean val) {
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
