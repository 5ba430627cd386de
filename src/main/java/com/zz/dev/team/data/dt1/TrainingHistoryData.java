/*
 * Records one training session for display and storage. It holds the date, exercise and program
 * ids and names, challenge counters, running and rest totals, a round-completion flag and calorie
 * text, and carries them between Android components as a Parcelable. Values are set through the
 * setters after the empty constructor, or restored from a Parcel. The Parcel constructor and
 * writeToParcel share one fixed field order, with the boolean stored as an int through
 * writeBoolean and readBoolean, so any new field must go in the same position in both.
 */
package com.zz.dev.team.data.dt1;

import android.os.Parcel;
import android.os.Parcelable;

public class TrainingHistoryData implements Parcelable {
    public int dbid = 0;
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int midx = 0;
    private int eidx = 0;
    private String ename = "";
    private String ename_eng = "";
    private int pidx = 0;
    private String pname = "";
    private String pname_eng = "";
    private int challenge = 0;
    private int challengeCount = 0;
    private int totalRunning = 0;
    private int totalRest = 0;
    private int challengeLast = 0;
    private int completeCount = 0;
    /**
     * Defaults to false and crosses a Parcel as the int 1 or 0.
     */
    private boolean isCompleteRound = false;
    /**
     * Kept as text rather than a number, with an empty default.
     */
    private String calorie = "";

    public TrainingHistoryData() {

    }

    /**
     * Reads fields in the exact order writeToParcel writes them; a mismatch shifts every later
     * value and can mix ints with strings.
     */
    public TrainingHistoryData(Parcel source) {
        dbid = source.readInt();
        year = source.readInt();
        month = source.readInt();
        day = source.readInt();
        midx = source.readInt();
        eidx = source.readInt();
        ename = source.readString();
        ename_eng = source.readString();
        pidx = source.readInt();
        pname = source.readString();
        pname_eng = source.readString();
        challenge = source.readInt();
        challengeCount = source.readInt();
        totalRunning = source.readInt();
        totalRest = source.readInt();
        challengeLast = source.readInt();
        completeCount = source.readInt();
        // Decoded from an int, where only 1 means true.
        isCompleteRound = readBoolean(source);
        calorie = source.readString();
    }

    //get set
    public int get_dbid() {
        return dbid;
    }

    public void set_dbid(int dbid) {
        this.dbid = dbid;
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

    public int get_midx() {
        return midx;
    }

    public void set_midx(int midx) {
        this.midx = midx;
    }

    public int get_eidx() {
        return eidx;
    }

    public void set_eidx(int eidx) {
        this.eidx = eidx;
    }

    public String get_ename() {
        return ename;
    }

    public void set_ename(String ename) {
        this.ename = ename;
    }

    public String get_ename_eng() {
        return ename_eng;
    }

    public void set_ename_eng(String ename_eng) {
        this.ename_eng = ename_eng;
    }

    public int get_pidx() {
        return pidx;
    }

    public void set_pidx(int pidx) {
        this.pidx = pidx;
    }

    public String get_pname() {
        return pname;
    }

    public void set_pname(String pname) {
        this.pname = pname;
    }

    public String get_pname_eng() {
        return pname_eng;
    }

    public void set_pname_eng(String pname_eng) {
        this.pname_eng = pname_eng;
    }

    public int get_challenge() {
        return challenge;
    }

    public void set_challenge(int challenge) {
        this.challenge = challenge;
    }

    public int get_challengeCount() {
        return challengeCount;
    }

    public void set_challengeCount(int count) {
        this.challengeCount = count;
    }

    public int get_totalRunning() {
        return totalRunning;
    }

    public float get_totalRunningMin() {
        // The cast comes before the division so the fraction survives. For example, 90 gives 1.5,
        // where int division would give 1.
        return (float)totalRunning / 60;
    }

    public void set_totalRunning(int totalRunning) {
        this.totalRunning = totalRunning;
    }

    public int get_totalRest() {
        return totalRest;
    }

    public void set_totalRest(int totalRest) {
        this.totalRest = totalRest;
    }

    public int get_challengeLast() {
        return challengeLast;
    }

    public void set_challengeLast(int challengeLast) {
        this.challengeLast = challengeLast;
    }

    public int get_completeCount() {
        return completeCount;
    }

    public void set_completeCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public boolean get_isCompleteRound() {
        return isCompleteRound;
    }

    public void set_isCompleteRound(boolean isCompleteRound) {
        this.isCompleteRound = isCompleteRound;
    }

    public String get_calorie() {
        return calorie;
    }

    public void set_calorie(String calorie) {
        this.calorie = calorie;
    }

    //parcelable
    public static final Creator CREATOR = new Creator() {
        // Android calls this to rebuild a record from the Parcel constructor; newArray supplies
        // typed arrays.
        public TrainingHistoryData createFromParcel(Parcel source) {
            return new TrainingHistoryData(source);
        }

        public TrainingHistoryData[] newArray(int size) {
            return new TrainingHistoryData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Must stay in the same order as the Parcel constructor reads.
        dest.writeInt(dbid);
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(day);
        dest.writeInt(midx);
        dest.writeInt(eidx);
        dest.writeString(ename);
        dest.writeString(ename_eng);
        dest.writeInt(pidx);
        dest.writeString(pname);
        dest.writeString(pname_eng);
        dest.writeInt(challenge);
        dest.writeInt(challengeCount);
        dest.writeInt(totalRunning);
        dest.writeInt(totalRest);
        dest.writeInt(challengeLast);
        dest.writeInt(completeCount);
        // Parcel is written through an int here, so readBoolean must be used on the reading side.
        writeBoolean(dest, isCompleteRound);
        dest.writeString(calorie);
    }

    @Override
    public String toString() {
        // Each pair starts with a newline, so the output begins with a line break.
        StringBuilder b = new StringBuilder();
        b.append("\n").append("dbid").append(" = ").append(dbid);
        b.append("\n").append("year").append(" = ").append(year);
        b.append("\n").append("month").append(" = ").append(month);
        b.append("\n").append("day").append(" = ").append(day);
        b.append("\n").append("midx").append(" = ").append(midx);
        b.append("\n").append("eidx").append(" = ").append(eidx);
        b.append("\n").append("ename").append(" = ").append(ename);
        b.append("\n").append("ename_eng").append(" = ").append(ename_eng);
        b.append("\n").append("pidx").append(" = ").append(pidx);
        b.append("\n").append("pname").append(" = ").append(pname);
        b.append("\n").append("pname_eng").append(" = ").append(pname_eng);
        b.append("\n").append("challenge").append(" = ").append(challenge);
        b.append("\n").append("challengeCount").append(" = ").append(challengeCount);
        b.append("\n").append("totalRunning").append(" = ").append(totalRunning);
        b.append("\n").append("totalRest").append(" = ").append(totalRest);
        b.append("\n").append("challengeLast").append(" = ").append(challengeLast);
        b.append("\n").append("completeCount").append(" = ").append(completeCount);
        b.append("\n").append("isCompleteRound").append(" = ").append(isCompleteRound);
        b.append("\n").append("calorie").append(" = ").append(calorie);
        return b.toString();
    }

    private void writeBoolean(Parcel dest, boolean value) {
        // true is stored as 1 and false as 0.
        dest.writeInt(value ? 1 : 0);
    }

    private boolean readBoolean(Parcel source) {
        // Any value other than 1 reads as false.
        return source.readInt() == 1;
    }
}
