/*
 * Holds one exercise or program entry for display, built from several JSON shapes, where each
 * static factory reads its own set of keys into the shared setters. Every factory starts from the
 * empty constructor and sets fields one key at a time. It returns the object even when a key is
 * missing, because the JSON exception is swallowed and parsing simply stops there. The entry can
 * be passed between Android components as a Parcelable, and the Parcel constructor and
 * writeToParcel must keep one field order. toArray and getHeader give matching five-column rows.
 */
package com.zz.dev.team.data.dt1;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class RecentNMyExerciseData implements Parcelable {
    public int dbid = 0;
    private int midx = 0;
    public int eidx = 0;
    public int pidx = 0;
    public int pm_idx = 0;
    public String name = "";
    public String name_eng = "";
    public String img_url = "";
    public String bimg_url = "";
    private int pos = 0;
    private int roundNum = 0;
    private int etype = 0;
    private String time_interval = "";
    private int targetCount = 0;
    private int currentCount = 0;
    private int complete_count = 0;
    private int total_count = 0;
    private String mov_url = "";
    private String challenge_count = "";
    /**
     * Filled only by fromJson with up to thirty ints; set_challenge replaces the list reference
     * rather than copying its items.
     */
    public ArrayList<Integer> challenge = new ArrayList<>();
    private String mTitle;
    private String mTitle_eng;
    private String isMy, order, totalRunning, regDate;
    private String sType;
    private String with_yn;
    private int finish_cnt;
    private String badge_img;

    public RecentNMyExerciseData(JSONObject jObject) {

    }

    //get set

    public int get_dbid() {
        return dbid;
    }

    public void set_dbidx(int dbidx) {
        this.dbid = dbidx;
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

    public int get_pidx() {
        return pidx;
    }

    public void set_pidx(int pidx) {
        this.pidx = pidx;
    }

    public int get_pmIdx() {
        return pm_idx;
    }

    public void set_pmIdx(int pmIdx) {
        this.pm_idx = pmIdx;
    }

    public String get_name() {
        return name;
    }

    public void set_name(String name) {
        this.name = name;
    }

    public String get_name_eng() {
        return name_eng;
    }

    public void set_name_eng(String name_eng) {
        this.name_eng = name_eng;
    }

    public String get_img_url() {
        return img_url;
    }

    public void set_img_url(String img_url) {

        this.img_url = img_url;
    }

    public String get_bimg_url() {
        return bimg_url;
    }

    public void set_bimg_url(String bimg_url) {

        this.bimg_url = bimg_url;
    }

    public int get_pos() {
        return pos;
    }

    public void set_pos(int pos) {
        this.pos = pos;
    }

    public int get_roundNum() {
        return roundNum;
    }

    public void set_roundNum(int roundNum) {
        this.roundNum = roundNum;
    }

    public int get_etype() {
        return etype;
    }

    public void set_etype(int etype) {
        this.etype = etype;
    }

    public String get_time_interval() {
        return time_interval;
    }

    public void set_time_interval(String time_interval) {
        this.time_interval = time_interval;
    }

    public int get_targetCount() {
        return targetCount;
    }

    public void set_targetCount(int targetCount) {
        this.targetCount = targetCount;
    }

    public int get_currentCount() {
        return currentCount;
    }

    public void set_currentCount(int currentCount) {
        this.currentCount = currentCount;
    }

    public int get_complete_count() {
        return complete_count;
    }

    public void set_complete_count(int complete_count) {
        this.complete_count = complete_count;
    }

    public String get_mov_url() {
        return mov_url;
    }

    public void set_mov_url(String mov_url) {
        this.mov_url = mov_url;
    }

    /**
     * Returns the stored list itself, so a caller that adds to it changes this object; fromJson
     * relies on that to append values.
     */
    public ArrayList<Integer> get_challenge() {
        return challenge;
    }

    public void set_challenge(ArrayList<Integer> challenge) {
        this.challenge = challenge;
    }

    public int get_total_count() {
        return total_count;
    }

    public void set_total_count(int total_count) {
        this.total_count = total_count;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTitle_eng() {
        return mTitle_eng;
    }

    public void setTitle_eng(String title_eng) {
        this.mTitle_eng = title_eng;
    }

    public String getType() {
        return sType;
    }

    public void setType(String type) {
        this.sType = type;
    }

    public String getWith_yn() {
        return with_yn;
    }

    public void setWith_yn(String with_yn) {
        this.with_yn = with_yn;
    }

    public int getFinishCnt() {
        return finish_cnt;
    }

    public void setFinishCnt(int finished_cnt) {
        this.finish_cnt = finished_cnt;
    }

    public String getBadgeImg() {
        return badge_img;
    }

    public void setBadgeImg(String badge_img) {
        this.badge_img = badge_img;
    }

    public String get_isMy() {
        return isMy;
    }

    public void set_isMy(String isMy) {
        this.isMy = isMy;
    }

    public String get_order() {
        return order;
    }

    public void set_order(String order) {
        this.order = order;
    }

    public String get_totalRunning() {
        return totalRunning;
    }

    public void set_totalRunning(String totalRunning) {
        this.totalRunning = totalRunning;
    }

    public String get_regDate() {
        return regDate;
    }

    public void set_regDate(String regDate) {
        this.regDate = regDate;
    }

    /**
     * Reads the common exercise keys, reads eidx only when isRecommend is true, then reads
     * challenge_1 through challenge_30 in that order.
     */
    public static RecentNMyExerciseData fromJson(JSONObject data, boolean isRecommend) {
        RecentNMyExerciseData obj = new RecentNMyExerciseData();
        try {
            // The keys are read in sequence inside one try, so a missing "ename" leaves every
            // field at its default, while a missing later key keeps the fields set before it.
            obj.set_name(data.getString("ename"));
            obj.set_name_eng(data.getString("ename_eng"));
            obj.set_etype(data.getInt("etype"));
            obj.set_time_interval(data.getString("time_interval"));
            obj.set_img_url(data.getString("img_url"));
            obj.set_mov_url(data.getString("mov_url"));
            if (isRecommend) {
                obj.set_eidx(data.getInt("eidx"));
            }

            // Each value is appended in order, so list index 0 holds challenge_1. If challenge_12
            // is absent, getInt throws, the loop stops and the list keeps 11 entries.
            for (int i = 1; i <= 30; i++) {
                obj.get_challenge().add(data.getInt("challenge_" + i));
            }

        } catch (Exception e) {

        }
        return obj;
    }

    /**
     * Starts with eidx, so a record without that key comes back with all fields at their defaults.
     */
    public static RecentNMyExerciseData fromExerciseJson(JSONObject data) {
        RecentNMyExerciseData obj = new RecentNMyExerciseData();
        try {
            obj.set_eidx(data.getInt("eidx"));
            obj.set_name(data.getString("ename"));
            obj.set_name_eng(data.getString("ename_eng"));
            obj.set_img_url(data.getString("img_url"));
            obj.setWith_yn(data.getString("with_yn"));
            obj.setFinishCnt(data.getInt("finish_cnt"));
            obj.setBadgeImg(data.getString("badge_img"));
        } catch (Exception e) {

        }
        return obj;
    }

    /**
     * Program keys pname and pname_eng are stored in name and name_eng, so callers read programs
     * through the same getters as exercises. bimg_url is set only by this factory.
     */
    public static RecentNMyExerciseData fromProgramExerciseJson(JSONObject data, boolean isMyProgram) {
        RecentNMyExerciseData obj = new RecentNMyExerciseData();

        try {
            if (isMyProgram) {
                // pm_idx is read only for the user's own programs; otherwise it stays 0.
                obj.set_pmIdx(data.getInt("pm_idx"));
            }
            obj.set_pidx(data.getInt("pidx"));
            obj.set_name(data.getString("pname"));
            obj.set_name_eng(data.getString("pname_eng"));
            obj.set_img_url(data.getString("img_url"));
            obj.set_bimg_url(data.getString("bimg_url"));
            obj.setWith_yn(data.getString("with_yn"));
            obj.setFinishCnt(data.getInt("finish_cnt"));
            obj.setBadgeImg(data.getString("badge_img"));
        } catch (Exception e) {

        }
        return obj;
    }

    /**
     * Chooses which id field to fill from the value of "stype".
     */
    public static RecentNMyExerciseData fromSearchExerciseJson(JSONObject data) {
        RecentNMyExerciseData obj = new RecentNMyExerciseData();

        try {
            // The comparison is exact and case-sensitive, so any value other than "E" takes the
            // else branch. A missing "stype" throws before any setter runs and yields an
            // all-default object.
            if (data.getString("stype").equals("E")) {
                obj.setType(data.getString("stype"));
                obj.set_eidx(data.getInt("eidx"));
                obj.set_name(data.getString("ename"));
                obj.set_name_eng(data.getString("ename_eng"));
                obj.set_img_url(data.getString("img_url"));
                obj.setTitle(data.getString("m_title"));
                obj.setTitle_eng(data.getString("m_title_eng"));
                obj.setFinishCnt(data.getInt("finish_cnt"));
                obj.setBadgeImg(data.getString("badge_img"));
                obj.setWith_yn(data.getString("with_yn"));

            } else {
                obj.setType(data.getString("stype"));
                // The id still arrives under the "eidx" key but is stored in pidx, and eidx stays
                // 0. For example, {"stype":"P","eidx":7} gives pidx 7 and eidx 0.
                obj.set_pidx(data.getInt("eidx"));
                obj.set_name(data.getString("ename"));
                obj.set_name_eng(data.getString("ename_eng"));
                obj.set_img_url(data.getString("img_url"));
                obj.setTitle(data.getString("m_title"));
                obj.setTitle_eng(data.getString("m_title_eng"));
                obj.setFinishCnt(data.getInt("finish_cnt"));
                obj.setBadgeImg(data.getString("badge_img"));
                obj.setWith_yn(data.getString("with_yn"));
            }
        } catch (Exception e) {

        }

        return obj;
    }
    public RecentNMyExerciseData() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them; reading one out of place shifts
     * every later value. String fields may come back null if null was written.
     */
    public RecentNMyExerciseData(Parcel source) {
        dbid = source.readInt();
        midx = source.readInt();
        eidx = source.readInt();
        pidx = source.readInt();
        name = source.readString();
        name_eng = source.readString();
        img_url = source.readString();
        pos = source.readInt();
        roundNum = source.readInt();
        etype = source.readInt();
        time_interval = source.readString();
        targetCount = source.readInt();
        currentCount = source.readInt();
        complete_count = source.readInt();
        isMy = source.readString();
        order = source.readString();
        totalRunning = source.readString();
        regDate = source.readString();
    }

    /**
     * Android uses this to rebuild entries and arrays of entries from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        public RecentNMyExerciseData createFromParcel(Parcel source) {
            return new RecentNMyExerciseData(source);
        }

        public RecentNMyExerciseData[] newArray(int size) {
            return new RecentNMyExerciseData[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The order here must match the Parcel constructor. Fields not written, such as pm_idx,
        // bimg_url, mov_url, challenge and badge_img, hold their initial values in an entry
        // rebuilt from a Parcel.
        dest.writeInt(dbid);
        dest.writeInt(midx);
        dest.writeInt(eidx);
        dest.writeInt(pidx);
        dest.writeString(name);
        dest.writeString(name_eng);
        dest.writeString(img_url);
        dest.writeInt(pos);
        dest.writeInt(roundNum);
        dest.writeInt(etype);
        dest.writeString(time_interval);
        dest.writeInt(targetCount);
        dest.writeInt(currentCount);
        dest.writeInt(complete_count);
        dest.writeString(isMy);
        dest.writeString(order);
        dest.writeString(totalRunning);
        dest.writeString(regDate);
    }

    public String[] toArray() {
        // The column order matches getHeader. Ints become decimal strings, so midx 3 gives "3".
        // isMy and order have no initial value and can appear as null.
        String[] item = { String.valueOf(midx), String.valueOf(eidx), String.valueOf(pidx), isMy, order };

        return item;
    }

    @Override
    public String toString() {
        // Each name = value pair is prefixed with a newline, so the result begins with a line
        // break.
        StringBuilder b = new StringBuilder();
        b.append("\n").append("dbid").append(" = ").append(dbid);
        b.append("\n").append("midx").append(" = ").append(midx);
        b.append("\n").append("eidx").append(" = ").append(eidx);
        b.append("\n").append("pm_idx").append(" = ").append(pm_idx);
        b.append("\n").append("pidx").append(" = ").append(pidx);
        b.append("\n").append("name").append(" = ").append(name);
        b.append("\n").append("name_eng").append(" = ").append(name_eng);
        b.append("\n").append("img_url").append(" = ").append(img_url);
        b.append("\n").append("pos").append(" = ").append(pos);
        b.append("\n").append("roundNum").append(" = ").append(roundNum);
        b.append("\n").append("etype").append(" = ").append(etype);
        b.append("\n").append("time_interval").append(" = ").append(time_interval);
        b.append("\n").append("targetCount").append(" = ").append(targetCount);
        b.append("\n").append("currentCount").append(" = ").append(currentCount);
        b.append("\n").append("complete_count").append(" = ").append(complete_count);
        b.append("\n").append("with_yn").append(" = ").append(with_yn);
        b.append("\n").append("badge_img").append(" = ").append(badge_img);

        b.append("\n").append("isMy").append(" = ").append(isMy);
        b.append("\n").append("order").append(" = ").append(order);
        b.append("\n").append("totalRunning").append(" = ").append(totalRunning);
        b.append("\n").append("regDate").append(" = ").append(regDate);

        return b.toString();
    }

    private void writeBoolean(Parcel dest, boolean value) {
        // true is stored as 1 and false as 0.
        dest.writeInt(value ? 1 : 0);
    }

    private boolean readBoolean(Parcel source) {
        // Only 1 reads as true; 0 or any other int reads as false.
        return source.readInt() == 1;
    }

    public static String[] getHeader() {
        // Column names for toArray rows; both arrays must change together to stay aligned.
        String[] item = { "midx", "eidx", "pidx", "isMy", "order" };

        return item;
    }
}
