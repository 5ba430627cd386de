/*
 * Holds the home ranking response as Gson maps it: a result code, a message, a view date and time,
 * two level objects, the user's own ranking, and two ranking lists, one for exercise and one for
 * walking. Gson builds the nested LevelBadgeData, HomeMyRankingData and RankingData values from
 * the same JSON, and any absent key leaves its field null. The getters return the stored objects
 * and lists themselves, so a caller that edits a list changes this response.
 */
package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NetHomeRankingData {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    @SerializedName("VIEWDATE")
    private String viewDate;

    @SerializedName("VIEWTIME")
    private String viewTime;

    /**
     * EXERCISE_LEVEL and WALK_LEVEL share the LevelBadgeData type. They are told apart only by the
     * field they land in, sportsLevelData or pedometerLevelData.
     */
    @SerializedName("EXERCISE_LEVEL")
    private LevelBadgeData sportsLevelData;

    @SerializedName("WALK_LEVEL")
    private LevelBadgeData pedometerLevelData;

    @SerializedName("MY_RANKING")
    private HomeMyRankingData myRankingData;

    /**
     * Both lists hold RankingData. An empty JSON array yields an empty list, whereas a missing key
     * leaves null, so a caller iterating a list can meet either case.
     */
    @SerializedName("EXERCISE_RANKINGLIST")
    private ArrayList<RankingData> allSportsRankingDataArrayList;

    @SerializedName("WALK_RANKINGLIST")
    private ArrayList<RankingData> allPedometerRankingDataArrayList;


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getViewDate() {
        return viewDate;
    }

    public void setViewDate(String viewDate) {
        this.viewDate = viewDate;
    }

    public String getViewTime() {
        return viewTime;
    }

    public void setViewTime(String viewTime) {
        this.viewTime = viewTime;
    }

    public LevelBadgeData getSportsLevelData() {
        return sportsLevelData;
    }

    public void setSportsLevelData(LevelBadgeData sportsLevelData) {
        this.sportsLevelData = sportsLevelData;
    }

    public LevelBadgeData getPedometerLevelData() {
        return pedometerLevelData;
    }

    public void setPedometerLevelData(LevelBadgeData pedometerLevelData) {
        this.pedometerLevelData = pedometerLevelData;
    }

    public HomeMyRankingData getMyRankingData() {
        return myRankingData;
    }

    public void setMyRankingData(HomeMyRankingData myRankingData) {
        this.myRankingData = myRankingData;
    }

    public ArrayList<RankingData> getAllSportsRankingDataArrayList() {
        return allSportsRankingDataArrayList;
    }

    public void setAllSportsRankingDataArrayList(ArrayList<RankingData> allSportsRankingDataArrayList) {
        this.allSportsRankingDataArrayList = allSportsRankingDataArrayList;
    }

    public ArrayList<RankingData> getAllPedometerRankingDataArrayList() {
        return allPedometerRankingDataArrayList;
    }

    public void setAllPedometerRankingDataArrayList(ArrayList<RankingData> allPedometerRankingDataArrayList) {
        this.allPedometerRankingDataArrayList = allPedometerRankingDataArrayList;
    }

    @Override
    public String toString() {
        // Nested objects and lists print through their own toString, so how deep the output goes
        // depends on those classes.
        return "NetHomeRankingData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", viewDate='" + viewDate + '\'' +
                ", viewTime='" + viewTime + '\'' +
                ", sportsLevelData=" + sportsLevelData +
                ", pedometerLevelData=" + pedometerLevelData +
                ", myRankingData=" + myRankingData +
                ", allSportsRankingDataArrayList=" + allSportsRankingDataArrayList +
                ", allPedometerRankingDataArrayList=" + allPedometerRankingDataArrayList +
                '}';
    }
}
