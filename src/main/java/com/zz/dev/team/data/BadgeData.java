/*
 * Describes one badge by four strings (name, level, image and condition), with JSON keys given by
 * Gson annotations and Parcelable support. AllExerciseBadgeData carries a list of these, and the
 * parcel format is the four strings in declaration order.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * BadgeData
 */
public class BadgeData implements Parcelable {

    @SerializedName("BADGE_NAME")
    private String badgeName;

    @SerializedName("BADGE_LEVEL")
    private String badgeLevel;

    @SerializedName("BADGE_IMG")
    private String badgeImg;

    @SerializedName("CONDITION")
    private String condition;


    /**
     * Leaves all four fields null until setters run.
     */
    public BadgeData() {

    }

    /**
     * Arguments follow field order: name, level, image, condition.
     */
    public BadgeData(String badgeName, String badgeLevel, String badgeImg, String condition) {
        this.badgeName = badgeName;
        this.badgeLevel = badgeLevel;
        this.badgeImg = badgeImg;
        this.condition = condition;
    }

    /**
     * AllExerciseBadgeData.readFromParcel passes this Creator to readTypedList, which calls
     * createFromParcel once per element.
     */
    public static final Creator CREATOR = new Creator() {
        public BadgeData createFromParcel(Parcel source) {
            return new BadgeData(source);
        }

        public BadgeData[] newArray(int size) {
            return new BadgeData[size];
        }
    };

    public BadgeData(Parcel _ar) {
        readFromParcel(_ar);
    }

    /**
     * Must mirror writeToParcel's order. All four are strings, so a swap would not fail but would
     * silently put values in the wrong fields.
     */
    private void readFromParcel(Parcel _ar) {
        this.badgeName = _ar.readString();
        this.badgeLevel = _ar.readString();
        this.badgeImg = _ar.readString();
        this.condition = _ar.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null strings are written as null and come back as null from readString.
        dest.writeString(this.badgeName);
        dest.writeString(this.badgeLevel);
        dest.writeString(this.badgeImg);
        dest.writeString(this.condition);

    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public String getBadgeImg() {
        return badgeImg;
    }

    public void setBadgeImg(String badgeImg) {
        this.badgeImg = badgeImg;
    }

    public String getBadgeLevel() {
        return badgeLevel;
    }

    public void setBadgeLevel(String badgeLevel) {
        this.badgeLevel = badgeLevel;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    @Override
    public String toString() {
        // Builds a one-line debug view of all four fields, and null fields show as null.
        return "BadgeData{" +
                "badgeName='" + badgeName + '\'' +
                ", badgeLevel='" + badgeLevel + '\'' +
                ", badgeImg='" + badgeImg + '\'' +
                ", condition='" + condition + '\'' +
                '}';
    }
}
