/*
 * Carries a walking-exercise badge entry: its name, image, current value, maximum value and grade.
 * Gson fills it from JSON keys, or it is built directly from all five strings. It passes between
 * Android components as a Parcelable, with writeToParcel and readFromParcel sharing one fixed
 * string order.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 보유 걷기 운동 뱃지.
 */
public class PossessionExerciseWalkingBadgeData implements Parcelable {

    @SerializedName("BADGE_NAME")
    private String badgeName;

    @SerializedName("BADGE_IMG")
    private String badgeImg;

    /**
     * The current progress is text. Comparing it with maxVal needs parsing by the caller, and a
     * plain string comparison would sort "9" after "10".
     */
    @SerializedName("NOW_VAL")
    private String nowVal;

    /**
     * The upper bound for nowVal, also kept as text and null when the key is absent.
     */
    @SerializedName("MAX_VAL")
    private String maxVal;

    @SerializedName("GRADE")
    private String grade;


    public PossessionExerciseWalkingBadgeData() {
    }

    public PossessionExerciseWalkingBadgeData(String badgeName, String badgeImg, String nowVal, String maxVal, String grade) {
        this.badgeName = badgeName;
        this.badgeImg = badgeImg;
        this.nowVal = nowVal;
        this.maxVal = maxVal;
        this.grade = grade;
    }

    /**
     * Used by CREATOR and defers to readFromParcel, so parcel reading lives in one place.
     */
    public PossessionExerciseWalkingBadgeData(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Reads the five strings in writeToParcel's order. A parcel has no field names, so order is
     * the only contract.
     */
    private void readFromParcel(Parcel source) {
        badgeName = source.readString();
        badgeImg = source.readString();
        nowVal = source.readString();
        maxVal = source.readString();
        grade = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null strings are written and come back as null on the reading side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(badgeName);
        dest.writeString(badgeImg);
        dest.writeString(nowVal);
        dest.writeString(maxVal);
        dest.writeString(grade);
    }

    /**
     * The raw Creator's methods return this class and an array of it, which the framework uses to
     * rebuild single items and arrays.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PossessionExerciseWalkingBadgeData createFromParcel(Parcel in) {
            return new PossessionExerciseWalkingBadgeData(in);
        }

        public PossessionExerciseWalkingBadgeData[] newArray(int size) {
            return new PossessionExerciseWalkingBadgeData[size];
        }
    };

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

    public String getNowVal() {
        return nowVal;
    }

    public void setNowVal(String nowVal) {
        this.nowVal = nowVal;
    }

    public String getMaxVal() {
        return maxVal;
    }

    public void setMaxVal(String maxVal) {
        this.maxVal = maxVal;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * The label printed is "ExerciseBadgeInfoData", not the class name, so log searches must use
     * that text.
     */
    @Override
    public String toString() {
        return "ExerciseBadgeInfoData{" +
                "badgeName='" + badgeName + '\'' +
                ", badgeImg='" + badgeImg + '\'' +
                ", nowVal='" + nowVal + '\'' +
                ", maxVal='" + maxVal + '\'' +
                ", grade='" + grade + '\'' +
                '}';
    }
}
