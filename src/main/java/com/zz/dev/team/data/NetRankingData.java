/*
 * Models a ranking reply that Gson parses from JSON. It holds a status and message, the view date
 * and time as text, one RankingData for the current user and a list of RankingData for everyone.
 * Both nested keys are turned into RankingData by the same @SerializedName mapping, so a key
 * change in RankingData affects both.
 */
package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NetRankingData {
    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    @SerializedName("VIEWDATE")
    private String viewDate;

    @SerializedName("VIEWTIME")
    private String viewTime;

    /**
     * The single MY_RANKING object becomes one RankingData. If the key is absent it stays null.
     */
    @SerializedName("MY_RANKING")
    private RankingData myRankingData;

    /**
     * The RANKINGLIST array keeps its server order. It is null, not empty, when the key is
     * missing, so check for null before iterating.
     */
    @SerializedName("RANKINGLIST")
    private ArrayList<RankingData> allRankingDataArrayList;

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

    public RankingData getMyRankingData() {
        return myRankingData;
    }

    public void setMyRankingData(RankingData myRankingData) {
        this.myRankingData = myRankingData;
    }

    public ArrayList<RankingData> getAllRankingDataArrayList() {
        return allRankingDataArrayList;
    }

    public void setAllRankingDataArrayList(ArrayList<RankingData> allRankingDataArrayList) {
        this.allRankingDataArrayList = allRankingDataArrayList;
    }

    /**
     * Nested values print through RankingData.toString and ArrayList.toString.
     */
    @Override
    public String toString() {
        return "NetRankingData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", viewDate='" + viewDate + '\'' +
                ", viewTime='" + viewTime + '\'' +
                ", myRankingData=" + myRankingData +
                ", allRankingDataArrayList=" + allRankingDataArrayList +
                '}';
    }
}
