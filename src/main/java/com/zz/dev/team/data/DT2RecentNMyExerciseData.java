/*
 * Holds one exercise or program entry for the recent-exercise list and the my-page favourite
 * lists. It carries ids, names, image and video URLs, counts, a rank and a list of challenge
 * counts. An instance starts empty and is filled through its setters or public fields, or it is
 * rebuilt from a Parcel. writeToParcel and the Parcel constructor must move the same thirty values
 * in the same order, because a Parcel stores no field names. The nested comparator sorts entries
 * by rank, and toString prints a subset of the fields for logging.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONObject;

/**
 * 전체운동 최신운동과, 마이페이지 – 즐겨하는 운동, 즐겨찾는 운동 정보 DATA
 * 
 */
@SuppressWarnings("rawtypes")
public class DT2RecentNMyExerciseData implements Parcelable {

    /** 운동DB IDX */
    public int dbid = 0;
    /**
     * Member index; it is private, unlike dbid, eidx and pidx, so it is reached through get_midx
     * and set_midx.
     */
    private int midx = 0;
    /** 운동 IDX */
    public int eidx = 0;
    /** 프로그램 IDX */
    public int pidx = 0;
    /** 프로그램 회원 idx */
    public int pm_idx = 0;
    /** 운동 타이틀 */
    public String name = "";
    public String name_eng = "";
    /** 리스트 이미지 URL */
    public String img_url = "";
    /** 상세 이미지 URL */
    public String bimg_url = "";
    /** 운동 & 프로그램 구분 */
    private int pos = 0;
    /** 운동 & 프로그램 횟수 */
    private int roundNum = 0;
    /** 운동 타입 */
    private int etype = 0;
    private String time_interval = "";
    /**
     * These five strings and with_yn have no initializer, so they stay null until they are set or
     * read from a Parcel. For such a null value, toString prints "null" for with_yn and badge_img.
     */
    private String mTitle, mTitle_eng, sType, badge_img, regDate;
    private int finish_cnt;
    private String with_yn;
    /** 목표 횟수 & 시간 */
    private int targetCount = 0;
    /** 현재 수행 횟수 */
    private int currentCount = 0;
    /** 운동 완료 횟수 */
    private int complete_count = 0;
    /** 총 횟수 */
    private int total_count = 0;
    /** 운동 상세 동영상 URL */
    private String mov_url = "";
    /** 챌린지 횟수 */
    private String challenge_count = "";
    /** 챌린지 횟수 리스트 */
    public ArrayList<Integer> challenge;

    private int rank = 0; // 즐겨찾기 순위
    private String totalRunning;// 즐겨하는 운동 sum 時.

    /** Orzzim Idx */
    private int latestOrzzimIdx;

    /**
     * Creates the challenge list up front so get_challenge returns an empty list rather than null
     * on a fresh object. Every other field keeps its declared default: 0, an empty string, or null
     * for the uninitialized strings.
     */
    @SuppressWarnings("unchecked")
    public DT2RecentNMyExerciseData() {
        challenge = new ArrayList<Integer>();
    }

    /**
     * The JSON argument is not read, so the result is the same as the no-argument constructor,
     * with only an empty challenge list created.
     */
    @SuppressWarnings("unchecked")
    public DT2RecentNMyExerciseData(JSONObject json) {
        challenge = new ArrayList<Integer>();
    }

    @SuppressWarnings("unchecked")
    public DT2RecentNMyExerciseData(Parcel in) {
        // The list must exist before readList below, because Parcel.readList appends into the list
        // it is given rather than creating one.
        challenge = new ArrayList<Integer>();
        // Each read must match the type and position of the matching write in writeToParcel.
        // Reading a string where an int was written, or dropping one value, shifts every later
        // field.
        dbid = in.readInt();
        midx = in.readInt();
        eidx = in.readInt();
        pidx = in.readInt();
        name = in.readString();
        name_eng = in.readString();
        img_url = in.readString();
        pos = in.readInt();
        roundNum = in.readInt();
        etype = in.readInt();
        time_interval = in.readString();
        targetCount = in.readInt();
        currentCount = in.readInt();
        complete_count = in.readInt();
        rank = in.readInt();
        totalRunning = in.readString();
        regDate = in.readString();
        latestOrzzimIdx = in.readInt();
        pm_idx = in.readInt();
        bimg_url = in.readString();
        mov_url = in.readString();
        // Refills the list created above. The Integer class loader is passed so the boxed values
        // written by writeList can be read back.
        in.readList(challenge, Integer.class.getClassLoader());
        mTitle = in.readString();
        mTitle_eng = in.readString();
        sType = in.readString();
        badge_img = in.readString();
        finish_cnt = in.readInt();
        with_yn = in.readString();
        total_count = in.readInt();
        // challenge_count has no getter or setter in this class; it moves between instances only
        // through this Parcel pair.
        challenge_count = in.readString();
    }

    public int get_dbid() {
        return dbid;
    }

    public void set_dbidx(int dbid) {
        this.dbid = dbid;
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

    public void set_pmIdx(int pm_idx) {
        this.pm_idx = pm_idx;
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
     * Returns the stored list itself, not a copy, so a caller's changes show up in this object and
     * in its next Parcel write.
     */
    public ArrayList<Integer> get_challenge() {
        return challenge;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list also
     * change this entry.
     */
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

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getTitle_eng() {
        return mTitle_eng;
    }

    public void setTitle_eng(String mTitle_eng) {
        this.mTitle_eng = mTitle_eng;
    }

    public String getType() {
        return sType;
    }

    public void setType(String sType) {
        this.sType = sType;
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

    public void setFinishCnt(int finish_cnt) {
        this.finish_cnt = finish_cnt;
    }

    public String getBadgeImg() {
        return badge_img;
    }

    public void setBadgeImg(String badge_img) {
        this.badge_img = badge_img;
    }

    public int get_rank() {
        return rank;
    }

    public void set_rank(int rank) {
        this.rank = rank;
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

    public void set_regDate(String date) {
        this.regDate = date;
    }

    public int get_latestOrzzimIdx() {
        return latestOrzzimIdx;
    }

    public void set_latestOrzzimIdx(int latestOrzzimIdx) {
        this.latestOrzzimIdx = latestOrzzimIdx;
    }

    /**
     * 0 means the flattened form holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirty values in the fixed order the Parcel constructor reads them. A field added
     * here has to be read at the same position there, or every value after it is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeInt(rank);
        dest.writeString(totalRunning);
        dest.writeString(regDate);
        dest.writeInt(latestOrzzimIdx);
        dest.writeInt(pm_idx);
        dest.writeString(bimg_url);
        dest.writeString(mov_url);
        // writeList stores the list size followed by each Integer with a type tag, which is the
        // layout readList in the constructor expects.
        dest.writeList(challenge);
        dest.writeString(mTitle);
        dest.writeString(mTitle_eng);
        dest.writeString(sType);
        dest.writeString(badge_img);
        dest.writeInt(finish_cnt);
        dest.writeString(with_yn);
        dest.writeInt(total_count);
        dest.writeString(challenge_count);
    }

    /**
     * Android finds this field by its name to rebuild instances. createFromParcel hands off to the
     * Parcel constructor, and newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public DT2RecentNMyExerciseData createFromParcel(Parcel in) {
            return new DT2RecentNMyExerciseData(in);
        }

        @Override
        public DT2RecentNMyExerciseData[] newArray(int size) {
            return new DT2RecentNMyExerciseData[size];
        }
    };

    /**
     * Sorts ascending by rank, so ranks 3, 1, 2 come out as 1, 2, 3. Equal ranks compare as 0,
     * which leaves their order to the sort. Using explicit > and < tests avoids the int overflow
     * that subtracting two ranks of opposite sign could cause.
     */
    public static class DT2RecentNMyExerciseDataCompare implements Comparator<DT2RecentNMyExerciseData> {

        @Override
        public int compare(DT2RecentNMyExerciseData d1, DT2RecentNMyExerciseData d2) {
            if (d1.get_rank() > d2.get_rank())
                return 1;
            if (d1.get_rank() < d2.get_rank())
                return -1;

            return 0;
        }
    }

    /**
     * Prints ids, names, counts and rank one per line, each as "\nkey = value", for example
     * "\ndbid = 3". bimg_url, mov_url, challenge, challenge_count, the two titles, sType,
     * finish_cnt and total_count are not printed.
     */
    public String toString() {
        StringBuilder item = new StringBuilder();
        item.append("\n").append("dbid").append(" = ").append(dbid);
        item.append("\n").append("midx").append(" = ").append(midx);
        item.append("\n").append("eidx").append(" = ").append(eidx);
        item.append("\n").append("pm_idx").append(" = ").append(pm_idx);
        item.append("\n").append("pidx").append(" = ").append(pidx);
        item.append("\n").append("name").append(" = ").append(name);
        item.append("\n").append("name_eng").append(" = ").append(name_eng);
        item.append("\n").append("img_url").append(" = ").append(img_url);
        item.append("\n").append("pos").append(" = ").append(pos);
        item.append("\n").append("roundNum").append(" = ").append(roundNum);
        item.append("\n").append("etype").append(" = ").append(etype);
        item.append("\n").append("time_interval").append(" = ").append(time_interval);
        item.append("\n").append("targetCount").append(" = ").append(targetCount);
        item.append("\n").append("currentCount").append(" = ").append(currentCount);
        item.append("\n").append("complete_count").append(" = ").append(complete_count);
        item.append("\n").append("with_yn").append(" = ").append(with_yn);
        item.append("\n").append("badge_img").append(" = ").append(badge_img);
        item.append("\n").append("rank").append(" = ").append(rank);
        item.append("\n").append("totalRunning").append(" = ").append(totalRunning);
        item.append("\n").append("regDate").append(" = ").append(regDate);
        item.append("\n").append("latestOrzzimIdx").append(" = ").append(latestOrzzimIdx);

        return item.toString();
    }

    /**
     * Encodes a boolean as the int 1 or 0. readBoolean counts only 1 as true, so any other stored
     * int reads back as false.
     */
    private void writeBoolean(Parcel out, boolean value) {
        out.writeInt(value ? 1 : 0);
    }

    private boolean readBoolean(Parcel in) {
        return in.readInt() == 1;
    }
}
