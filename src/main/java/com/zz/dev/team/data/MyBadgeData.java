/*
 * Holds one badge's name and image value. Gson fills the two fields from the JSON keys BADGENAME
 * and BADGE_IMG. As a Parcelable, the pair is written and then read back through readFromParcel in
 * the same order, name first and image second.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MyBadgeData implements Parcelable {

    @SerializedName("BADGENAME")
    private String bageName;

    @SerializedName("BADGE_IMG")
    private String badgeImg;


    public MyBadgeData() {
    }

    public MyBadgeData(String bageName, String badgeImg) {
        this.bageName = bageName;
        this.badgeImg = badgeImg;
    }

    /**
     * Delegates to readFromParcel, which must read the fields in the order writeToParcel writes
     * them.
     */
    public MyBadgeData(Parcel src) {
        readFromParcel(src);
    }

    private void readFromParcel(Parcel src) {
        bageName = src.readString();
        badgeImg = src.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bageName);
        dest.writeString(badgeImg);
    }

    public String getBageName() {
        return bageName;
    }

    public void setBageName(String bageName) {
        this.bageName = bageName;
    }

    public String getBadgeImg() {
        return badgeImg;
    }

    public void setBadgeImg(String badgeImg) {
        this.badgeImg = badgeImg;
    }

    @Override
    public String toString() {
        return "MyBadgeData{" +
                "bageName='" + bageName + '\'' +
                ", badgeImg='" + badgeImg + '\'' +
                '}';
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public MyBadgeData createFromParcel(Parcel src) {
            return new MyBadgeData(src);
        }

        public MyBadgeData[] newArray(int size) {
            return new MyBadgeData[size];
        }
    };
}
