/*
 * Holds one real-time cash entry: a user's profile image, nickname, cash type and saved amount.
 * The JSON keys differ from the field names (PROFILE_IMG, NICKNAME, CASH_TYPE, SAVE_CASH), so
 * @SerializedName is what links them. As a Parcelable it writes three strings then one int, and
 * the Parcel constructor reads them back in that order.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 실시간 캐시.
 */
public class RealTimeCashData implements Parcelable {

    /**
     * Filled from PROFILE_IMG. Renaming the field is safe, but changing the annotation breaks
     * parsing.
     */
    @SerializedName("PROFILE_IMG")
    private String userImg;

    @SerializedName("NICKNAME")
    private String userNickName;

    /**
     * Filled from CASH_TYPE and kept as raw text for the caller to interpret.
     */
    @SerializedName("CASH_TYPE")
    private String cashKind;

    /**
     * Filled from SAVE_CASH as an int. An absent key leaves 0.
     */
    @SerializedName("SAVE_CASH")
    private int cashPoint;

    public RealTimeCashData() {
    }

    public RealTimeCashData(String userImg, String userNickName, String cashKind, int cashPoint) {
        this.userImg = userImg;
        this.userNickName = userNickName;
        this.cashKind = cashKind;
        this.cashPoint = cashPoint;
    }

    public RealTimeCashData(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Three readString calls, then readInt, mirroring writeToParcel. Reading the int too early
     * would misread the string data.
     */
    private void readFromParcel(Parcel source) {
        userImg = source.readString();
        userNickName = source.readString();
        cashKind = source.readString();
        cashPoint = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The int goes last, and readFromParcel depends on that position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userImg);
        dest.writeString(userNickName);
        dest.writeString(cashKind);
        dest.writeInt(cashPoint);
    }

    /**
     * The raw Creator returns this class for single items and arrays.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RealTimeCashData createFromParcel(Parcel in) {
            return new RealTimeCashData(in);
        }

        public RealTimeCashData[] newArray(int size) {
            return new RealTimeCashData[size];
        }
    };

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getCashKind() {
        return cashKind;
    }

    public void setCashKind(String cashKind) {
        this.cashKind = cashKind;
    }

    public int getCashPoint() {
        return cashPoint;
    }

    public void setCashPoint(int cashPoint) {
        this.cashPoint = cashPoint;
    }

    /**
     * cashPoint prints unquoted because it is an int, while the other fields are quoted.
     */
    @Override
    public String toString() {
        return "RealTimeCashData{" +
                "userImg='" + userImg + '\'' +
                ", userNickName='" + userNickName + '\'' +
                ", cashKind='" + cashKind + '\'' +
                ", cashPoint=" + cashPoint +
                '}';
    }
}
