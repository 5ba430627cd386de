/*
 * Holds one calendar day for display: the date text, whether the day falls in the shown month or
 * is the current date, the totalRunning and completeCount counters, a weight and a step count.
 * set_weight also works out a pound value through App. get_weightByUnit then returns kilograms or
 * pounds according to the app's unit setting. Booleans go through the Parcel as ints via
 * writeBoolean and readBoolean. Both weights are parcelled, so the pound value is not recomputed
 * on the receiving side.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.exercise.trainer15.App;

public class DayInfo implements Parcelable {
    private String date;
    private boolean isInMonth = false;
    private String nowDate = "0";
    private int totalRunning;
    private int completeCount;
    private boolean currentDate = false; // 현재 날짜인지

    private String weight;
    private String weightLb;
    private int stepNum;

    public DayInfo(){
    }

    /**
     * Reads in the order writeToParcel writes. The two booleans come back through readBoolean, so
     * only a stored 1 gives true.
     */
    public DayInfo(Parcel in){
        this.date = in.readString();
        this.isInMonth = readBoolean(in);
        this.nowDate = in.readString();
        this.totalRunning = in.readInt();
        this.completeCount = in.readInt();
        this.currentDate = readBoolean(in);
        this.weight = in.readString();
        this.weightLb = in.readString();
        this.stepNum = in.readInt();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isInMonth() {
        return isInMonth;
    }

    public void setInMonth(boolean isInMonth) {
        this.isInMonth = isInMonth;
    }

    public String getNowDate() {
        return nowDate;
    }

    public void setNowDate(String nowDate) {
        this.nowDate = nowDate;
    }

    public int getTotalRunning() {
        return totalRunning;
    }

    public void setTotalRunning(int totalRunning) {
        this.totalRunning = totalRunning;
    }

    public int getCompleteCount() { return completeCount; }

    public void setCompleteCount(int completeCount) { this.completeCount = completeCount; }

    public boolean getCurrentDate(){return currentDate;}

    public void setCurrentDate(boolean currentDate) {
        this.currentDate = currentDate;
    }

    public String get_weight() {return weight;}
    /**
     * Compares the app's unit with "kg" ignoring case, so "KG" also returns weight. Any other unit
     * returns weightLb, which stays null until set_weight has received a non-empty value.
     */
    public String get_weightByUnit() {
        if(App.getWeightUnit().equalsIgnoreCase("kg")) return weight;
        else return weightLb;
    }
    public void set_weight(String weight) {
        this.weight = weight;
        // An empty or null weight is stored but leaves weightLb as it was. A non-numeric string
        // makes Float.valueOf throw NumberFormatException after weight has already been assigned.
        // For "70", weightLb becomes whatever App.getWeightKgToLb returns for 70.0f.
        if(!TextUtils.isEmpty(weight))
            weightLb = App.getWeightKgToLb(Float.valueOf(weight));
    }

    public int get_stepNum() { return stepNum; }
    public void  set_stepNum(int step) { this.stepNum = step;}

    /**
     * weightLb is not printed. The first six entries use "=" with no spaces, while the last two
     * use " = ".
     */
    public String toString() {
        StringBuilder item = new StringBuilder();
        item.append("\n").append("date").append("=").append(date);
        item.append("\n").append("isInMonth").append("=").append(isInMonth);
        item.append("\n").append("nowDate").append("=").append(nowDate);
        item.append("\n").append("totalRunning").append("=").append(totalRunning);
        item.append("\n").append("completeCount").append("=").append(completeCount);
        item.append("\n").append("currentDate").append("=").append(currentDate);
        item.append("\n").append("weight").append(" = ").append(weight);
        item.append("\n").append("stepNum").append(" = ").append(stepNum);

        return  item.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor exactly: date, isInMonth, nowDate, totalRunning,
        // completeCount, currentDate, weight, weightLb, stepNum.
        dest.writeString(this.date);
        writeBoolean(dest, isInMonth);
        dest.writeString(this.nowDate);
        dest.writeInt(totalRunning);
        dest.writeInt(completeCount);
        writeBoolean(dest, currentDate);
        dest.writeString(weight);
        dest.writeString(weightLb);
        dest.writeInt(stepNum);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public DayInfo createFromParcel(Parcel in) {
            return new DayInfo(in);
        }

        @Override
        public DayInfo[] newArray(int size) {
            return new DayInfo[size];
        }
    };

    /**
     * Write a boolean value to a Parcel
     * @param out Parcel to write to
     * @param value Boolean value
     */
    private void writeBoolean(Parcel out, boolean value){
        out.writeInt(value ? 1 : 0);
    }

    /**
     * Read a boolean value from a Parcel
     * @param in Parcel to read from
     */
    private boolean readBoolean(Parcel in){
        return in.readInt() == 1;
    }
}
