/*
 * Holds one day's step count, with the registration day kept both as the raw regDay string and as
 * separate year, month and day ints. fromJsonInDiaryActivity fills the fields from a JSONObject
 * and derives the date parts. The Parcel constructor and writeToParcel carry all five fields in
 * one fixed order.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.exercise.trainer15.BuildConfig;

import org.json.JSONObject;

public class PassometerData implements Parcelable {

    /**
     * Expected to start with four year digits, then two month digits, then day digits. The parts
     * below are cut from it by position.
     */
    private String regDay;

    /**
     * Stays 0 when STEP_NUM is absent.
     */
    private int stepNum;

    private int year;
    private int month;
    private int day;

    public String get_regDay() {
        return regDay;
    }

    public void set_regDay(String regDay) {
        this.regDay = regDay;
    }

    public int get_stepNum() {
        return stepNum;
    }

    public void set_stepNum(int stepNum) {
        this.stepNum = stepNum;
    }

    public int get_year() {
        return year;
    }

    public void set_year(int year) {
        this.year = year;
    }

    public int get_month() {
        return month;
    }

    public void set_month(int month) {
        this.month = month;
    }

    public int get_day() {
        return day;
    }

    public void set_day(int day) {
        this.day = day;
    }

    public PassometerData() {
    }

    public PassometerData(JSONObject obj) {

    }

    /**
     * Reads REGDAY and STEP_NUM only when present, then splits regDay by position. Characters 0 to
     * 3 give year, 4 to 5 give month, and everything after index 6 gives day, with leading zeros
     * dropped by Integer.valueOf. Any failure is caught and the partly filled object is still
     * returned. A four-character regDay such as "1234" sets year to 1234, then substring(4,6)
     * throws, leaving month and day at 0. A non-digit suffix fails the day parse the same way.
     */
    public static PassometerData fromJsonInDiaryActivity(JSONObject obj) {
        PassometerData data = new PassometerData();
        try {
            if (obj.has("REGDAY")) {
                data.regDay = obj.getString("REGDAY");
            }
            if (obj.has("STEP_NUM")) {
                data.stepNum = obj.getInt("STEP_NUM");
            }

            if (!TextUtils.isEmpty(data.regDay)) {
                data.year = Integer.valueOf(data.regDay.substring(0, 4));
                data.month = Integer.valueOf(data.regDay.substring(4, 6));
                data.day = Integer.valueOf(data.regDay.substring(6));
            }
        } catch (Exception e) {
            // Prints the stack trace only when the BuildConfig.LOGING flag is set. Otherwise the
            // error is dropped.
            if (BuildConfig.LOGING) e.printStackTrace();
        }
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes one string then four ints. The Parcel constructor must read them in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.regDay);
        dest.writeInt(this.stepNum);
        dest.writeInt(this.year);
        dest.writeInt(this.month);
        dest.writeInt(this.day);

    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PassometerData createFromParcel(Parcel in) {
            return new PassometerData(in);
        }

        public PassometerData[] newArray(int size) {
            return new PassometerData[size];
        }
    };

    /**
     * Mirrors writeToParcel field for field. A mismatch would shift every following int.
     */
    public PassometerData(Parcel source) {
        regDay = source.readString();
        stepNum = source.readInt();
        year = source.readInt();
        month = source.readInt();
        day = source.readInt();
    }

    /**
     * Puts each field on its own line, starting with a newline.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n").append("regDay").append(" = ").append(regDay);
        sb.append("\n").append("stepNum").append(" = ").append(stepNum);
        sb.append("\n").append("year").append(" = ").append(year);
        sb.append("\n").append("month").append(" = ").append(month);
        sb.append("\n").append("day").append(" = ").append(day);
        return sb.toString();
    }

    private void writeBoolean(Parcel dest, boolean set) {
        dest.writeInt(set ? 1 : 0);
    }

    private boolean readBoolean(Parcel source) {
        return source.readInt() == 1;
    }


}
