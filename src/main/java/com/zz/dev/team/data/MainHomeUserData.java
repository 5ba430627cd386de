/*
 * Carries the home screen's daily activity and point summary for one user, and moves it between
 * Android components as a Parcelable. Most values are strings that default to "0", and the flags
 * default to "Y", so a fresh instance already shows zeros and set flags. Three values are ints.
 * writeToParcel and the Parcel constructor, reached through CREATOR, share one fixed field order.
 * set_walkGettableCash is the only setter that converts text to a number.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONObject;

public class MainHomeUserData implements Parcelable{

    /**
     * These strings are stored exactly as given, so any numeric use requires the caller to parse
     * them. The setters also accept null, which then flows into the Parcel and into toString.
     */
    private String todayExerciseTime = "0";		//오늘 운동한 시간
    private String todayWalk = "0";				//오늘 걸음수
    private String todayActiveSecond = "0";		//오늘 걸음이 활성화 되어 있는 시간(초)
    private String todayDistance = "0";			//오늘 이동거리(m)
    private String todayCalorie = "0";			//오늘 소모 칼로리
    private String sumleftCash = "0";		//잔여 포인트
    private String chuchunYN = "Y";			//추천 포인트 지급 여부
    private String todayMaxCash = "0";			//오늘 적립가능 포인트
    private String gettableCash = "0";			//운동시적립가능포인트
    /**
     * Stored as an int although its setter takes a String; see set_walkGettableCash.
     */
    private int walkGettableCash = 0;					//걸음수적립가능포인트
    private int walkSaveCash = 0;					//일일적립 가능포인트
    private int dayCashMaxWalk = 0;						//오늘최대적립가능 걸음수
    private String chulchk = "Y";					//출석 첵
    private String luckybox = "Y";				//럭키박스 미션완료 체크
    /**
     * Unlike its neighbours it has no inline description. It is parcelled and printed right after
     * luckybox.
     */
    private String goodsbox = "Y";


    public String get_todayExerciseTime() {
        return todayExerciseTime;
    }

    public void set_todayExerciseTime(String todayExerciseTime) {
        this.todayExerciseTime = todayExerciseTime;
    }

    public String get_todayWalk() {
        return todayWalk;
    }

    public void set_todayWalk(String todayWalk) {
        this.todayWalk = todayWalk;
    }

    public String get_todayActiveSecond() {
        return todayActiveSecond;
    }

    public void set_todayActiveSecond(String todayActiveSecond) {
        this.todayActiveSecond = todayActiveSecond;
    }

    public String get_todayDistance() {
        return todayDistance;
    }

    public void set_todayDistance(String todayDistance) {
        this.todayDistance = todayDistance;
    }

    public String get_todayCalorie() { return todayCalorie; }

    public void set_todayCalorie(String todayCalorie) { this.todayCalorie = todayCalorie; }

    public String get_sumleftCash() {
        return sumleftCash;
    }

    public void set_sumleftCash(String sumleftCash) {
        this.sumleftCash = sumleftCash;
    }

    public String get_chuchunYN() {
        return chuchunYN;
    }

    public void set_chuchunYN(String chuchunYN) {
        this.chuchunYN = chuchunYN;
    }

    public String get_todayMaxCash() {
        return todayMaxCash;
    }

    public void set_todayMaxCash(String todayMaxCash) {
        this.todayMaxCash = todayMaxCash;
    }

    public String get_gettableCash() {
        return gettableCash;
    }

    public void set_gettableCash(String gettableCash) {
        this.gettableCash = gettableCash;
    }

    public int get_walkGettableCash() {
        return walkGettableCash;
    }

    /**
     * Converts text to the stored int. Null or "" gives 0, and "15" gives 15. Text that is not a
     * plain integer, such as "1.5" or " 15", makes Integer.valueOf throw NumberFormatException,
     * which leaves the previous value in place.
     */
    public void set_walkGettableCash(String walkGettableCash) {

        if(TextUtils.isEmpty(walkGettableCash))
            this.walkGettableCash = 0;
        else
            this.walkGettableCash = Integer.valueOf(walkGettableCash);

    }

    public int get_walkSaveCash() {
        return walkSaveCash;
    }

    public void set_walkSaveCash(int walkSaveCash) {
        this.walkSaveCash = walkSaveCash;
    }

    public int get_dayCashMaxWalk() {
        return dayCashMaxWalk;
    }

    public void set_dayCashMaxWalk(int dayCashMaxWalk) {
        this.dayCashMaxWalk = dayCashMaxWalk;
    }

    public String get_chulchk() {
        return chulchk;
    }

    public void set_chulchk(String chulchk) {
        this.chulchk = chulchk;
    }

    public String get_luckybox() {
        return luckybox;
    }

    public void set_luckybox(String luckybox) {
        this.luckybox = luckybox;
    }

    public String get_goodsbox() {
        return goodsbox;
    }

    public void set_goodsbox(String goodsbox) {
        this.goodsbox = goodsbox;
    }

    /**
     * Leaves every field at its default, so the object reads as zero activity with every flag at
     * "Y".
     */
    public MainHomeUserData() {
    }

    public MainHomeUserData(JSONObject obj) {

    }


    /**
     * The field order here must mirror writeToParcel exactly: nine strings, three ints, then
     * chulchk, luckybox and goodsbox as strings. A Parcel carries no field names, so a mismatch
     * silently puts values into the wrong fields.
     */
    public MainHomeUserData(Parcel in) {
        // A null written on the other side comes back as null here and replaces the "0" default.
        todayExerciseTime	 = in.readString();					//오늘 운동한 시간
        todayWalk			 = in.readString();					//오늘 걸음수
        todayActiveSecond	 = in.readString();					//오늘 걸음이 활성화 되어 있는 시간(초)
        todayDistance		 = in.readString();					//오늘 이동거리(m)
        todayCalorie		 = in.readString();					//오늘 소모 칼로리
        sumleftCash 		 = in.readString();					//잔여 포인트
        chuchunYN			 = in.readString();					//추천 포인트 지급 여부
        todayMaxCash		 = in.readString();					//오늘 지급가능 포인트
        gettableCash		 = in.readString();                 //운동시적립가능포인트
        // The three ints come after the nine strings and before the three flag strings. They are
        // read as walkSaveCash, dayCashMaxWalk, walkGettableCash, which differs from the order the
        // fields are declared in.
        walkSaveCash	 	 = in.readInt();			        //일일적립 가능포인트
        dayCashMaxWalk	 	 = in.readInt();			        //오늘최대적립가능 걸음수
        walkGettableCash	 = in.readInt();			        //걸음수적립가능포인트
        chulchk			     = in.readString();                 //출석체크

        luckybox		 	 = in.readString();
        goodsbox		 	 = in.readString();

    }


    /**
     * Raw Creator type, so createFromParcel returns Object to generic callers, who must cast the
     * result.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public MainHomeUserData createFromParcel(Parcel source) {
            return new MainHomeUserData(source);
        }

        @Override
        public MainHomeUserData[] newArray(int size) {
            return new MainHomeUserData[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(todayExerciseTime);
        dest.writeString(todayWalk);
        dest.writeString(todayActiveSecond);
        dest.writeString(todayDistance);
        dest.writeString(todayCalorie);
        dest.writeString(sumleftCash);
        dest.writeString(chuchunYN);
        dest.writeString(todayMaxCash);
        dest.writeString(gettableCash);
        // The ints are written in the same order the Parcel constructor reads them. A new field
        // must be added at the same position on both sides.
        dest.writeInt(walkSaveCash);
        dest.writeInt(dayCashMaxWalk);
        dest.writeInt(walkGettableCash);
        dest.writeString(chulchk);
        dest.writeString(luckybox);
        dest.writeString(goodsbox);

    }

    @Override
    public String toString() {
        // Puts each field on its own newline-prefixed line, in parcel order rather than
        // declaration order. Ints appear as numbers and strings appear unquoted.
        StringBuilder str = new StringBuilder();
        str.append("\n").append("todayExerciseTime").append(" = ").append(todayExerciseTime);
        str.append("\n").append("todayWalk").append(" = ").append(todayWalk);
        str.append("\n").append("todayActiveSecond").append(" = ").append(todayActiveSecond);
        str.append("\n").append("todayDistance").append(" = ").append(todayDistance);
        str.append("\n").append("todayCalorie").append(" = ").append(todayCalorie);
        str.append("\n").append("sumleftCash").append(" = ").append(sumleftCash);
        str.append("\n").append("chuchunYN").append(" = ").append(chuchunYN);
        str.append("\n").append("todayMaxCash").append(" = ").append(todayMaxCash);
        str.append("\n").append("gettableCash").append(" = ").append(gettableCash);
        str.append("\n").append("walkSaveCash").append(" = ").append(walkSaveCash);
        str.append("\n").append("dayCashMaxWalk").append(" = ").append(dayCashMaxWalk);
        str.append("\n").append("walkGettableCash").append(" = ").append(walkGettableCash);
        str.append("\n").append("chulchk").append(" = ").append(chulchk);

        str.append("\n").append("luckybox").append(" = ").append(luckybox);
        str.append("\n").append("goodsbox").append(" = ").append(goodsbox);
        return str.toString();
    }


    /**
     * boolean 형 파싱 처리용
     *
     * @param dest
     * @param val
     */
    private void writeBoolean(Parcel dest, boolean val) {
        // Encodes a boolean as 1 or 0 in one int slot. readBoolean treats only 1 as true, so any
        // other int read back, such as 2, gives false.
        dest.writeInt(val ? 1 : 0);
    }

    /**
     * boolean 형 파싱 처리용
     *
     * @param src
     * @return
     */
    private boolean readBoolean(Parcel src) {
        return src.readInt() == 1;
    }

}
