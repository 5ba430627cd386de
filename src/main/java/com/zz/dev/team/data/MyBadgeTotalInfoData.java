/*
 * Holds one badge summary row, an index, a title and a count, all stored as strings. Gson fills
 * the fields from the keys MIDX, TITLE and COUNTS. The Parcelable methods write and read the
 * fields in mIdx, title, count order. readFromParcel does the reading for the Parcel constructor
 * and for CREATOR.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MyBadgeTotalInfoData implements Parcelable {

    @SerializedName("MIDX")
    private String mIdx;

    @SerializedName("TITLE")
    private String title;

    /**
     * The count stays text. A caller that needs a number must parse it, and must handle null when
     * COUNTS is absent from the JSON.
     */
    @SerializedName("COUNTS")
    private String count;

    public MyBadgeTotalInfoData() {
    }

    public MyBadgeTotalInfoData(String mIdx, String title, String count) {
        this.mIdx = mIdx;
        this.title = title;
        this.count = count;
    }

    public MyBadgeTotalInfoData(Parcel src) {
        readFromParcel(src);
    }

    /**
     * The order must mirror writeToParcel. Swapping title and count here would silently exchange
     * their values.
     */
    private void readFromParcel(Parcel src) {
        mIdx = src.readString();
        title = src.readString();
        count = src.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIdx);
        dest.writeString(title);
        dest.writeString(count);
    }

    public String getmIdx() {
        return mIdx;
    }

    public void setmIdx(String mIdx) {
        this.mIdx = mIdx;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' inside the quotes.
        return "MyBadgeTotalInfoData{" +
                "mIdx='" + mIdx + '\'' +
                ", title='" + title + '\'' +
                ", count='" + count + '\'' +
                '}';
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public MyBadgeTotalInfoData createFromParcel(Parcel src) {
            return new MyBadgeTotalInfoData(src);
        }

        public MyBadgeTotalInfoData[] newArray(int size) {
            return new MyBadgeTotalInfoData[size];
        }
    };
}
