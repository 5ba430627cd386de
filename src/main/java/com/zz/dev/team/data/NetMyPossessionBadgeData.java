/*
 * Holds a badge reply that Gson fills from JSON. It has a RESULT and MSG status, a list of
 * MyBadgeTotalInfoData under MY_BADGE_COUNT, and PossessionExerciseWalkingBadgeData entries under
 * EXERCISE and WALKING. It also has five BadgeData lists keyed A_BODY_BADGE, U_BODY_BADGE,
 * ABDOMEN_BADGE, L_BODY_BADGE and PROGRAM_BADGE. The lists are independent: nothing here merges,
 * sorts or counts them, and each getter returns the held reference.
 */
package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NetMyPossessionBadgeData {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    /**
     * Uses the same key and element type as the list in NetMyInfoData, so the totals have one
     * shape in both replies.
     */
    @SerializedName("MY_BADGE_COUNT")
    private ArrayList<MyBadgeTotalInfoData> myBadgeTotalInfoDataArrayList;

    /**
     * EXERCISE and WALKING share one type. The field names add BadgeInfoData, which the keys lack,
     * and only the annotations link them.
     */
    @SerializedName("EXERCISE")
    private PossessionExerciseWalkingBadgeData exerciseBadgeInfoData;

    @SerializedName("WALKING")
    private PossessionExerciseWalkingBadgeData walkingBadgeInfoData;

    /**
     * The five BadgeData lists differ only in their key. Each one stays null when its key is
     * missing, so a reply carrying only A_BODY_BADGE leaves the other four null, and callers must
     * check before iterating.
     */
    @SerializedName("A_BODY_BADGE")
    private ArrayList<BadgeData> allBodyBadgeInfoDataArrayList;

    /**
     * The field prefix upBody pairs with the key U_BODY_BADGE only through the annotation.
     * Renaming the field keeps parsing working, but editing the key string breaks it.
     */
    @SerializedName("U_BODY_BADGE")
    private ArrayList<BadgeData> upBodyBadgeInfoDataArrayList;

    @SerializedName("ABDOMEN_BADGE")
    private ArrayList<BadgeData> abdomenBadgeInfoDataArrayList;

    /**
     * The field prefix lowBody pairs with L_BODY_BADGE, and the same annotation rule applies.
     */
    @SerializedName("L_BODY_BADGE")
    private ArrayList<BadgeData> lowBodyBadgeInfoDataArrayList;

    @SerializedName("PROGRAM_BADGE")
    private ArrayList<BadgeData> programBadgeInfoDataArrayList;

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

    public ArrayList<MyBadgeTotalInfoData> getMyBadgeTotalInfoDataArrayList() {
        return myBadgeTotalInfoDataArrayList;
    }

    public void setMyBadgeTotalInfoDataArrayList(ArrayList<MyBadgeTotalInfoData> myBadgeTotalInfoDataArrayList) {
        this.myBadgeTotalInfoDataArrayList = myBadgeTotalInfoDataArrayList;
    }

    public PossessionExerciseWalkingBadgeData getExerciseBadgeInfoData() {
        return exerciseBadgeInfoData;
    }

    public void setExerciseBadgeInfoData(PossessionExerciseWalkingBadgeData exerciseBadgeInfoData) {
        this.exerciseBadgeInfoData = exerciseBadgeInfoData;
    }

    public PossessionExerciseWalkingBadgeData getWalkingBadgeInfoData() {
        return walkingBadgeInfoData;
    }

    public void setWalkingBadgeInfoData(PossessionExerciseWalkingBadgeData walkingBadgeInfoData) {
        this.walkingBadgeInfoData = walkingBadgeInfoData;
    }

    /**
     * Returns the held list itself, so adding or removing elements through it changes this
     * object's content.
     */
    public ArrayList<BadgeData> getAllBodyBadgeInfoDataArrayList() {
        return allBodyBadgeInfoDataArrayList;
    }

    public void setAllBodyBadgeInfoDataArrayList(ArrayList<BadgeData> allBodyBadgeInfoDataArrayList) {
        this.allBodyBadgeInfoDataArrayList = allBodyBadgeInfoDataArrayList;
    }

    public ArrayList<BadgeData> getUpBodyBadgeInfoDataArrayList() {
        return upBodyBadgeInfoDataArrayList;
    }

    public void setUpBodyBadgeInfoDataArrayList(ArrayList<BadgeData> upBodyBadgeInfoDataArrayList) {
        this.upBodyBadgeInfoDataArrayList = upBodyBadgeInfoDataArrayList;
    }

    public ArrayList<BadgeData> getAbdomenBadgeInfoDataArrayList() {
        return abdomenBadgeInfoDataArrayList;
    }

    public void setAbdomenBadgeInfoDataArrayList(ArrayList<BadgeData> abdomenBadgeInfoDataArrayList) {
        this.abdomenBadgeInfoDataArrayList = abdomenBadgeInfoDataArrayList;
    }

    public ArrayList<BadgeData> getLowBodyBadgeInfoDataArrayList() {
        return lowBodyBadgeInfoDataArrayList;
    }

    public void setLowBodyBadgeInfoDataArrayList(ArrayList<BadgeData> lowBodyBadgeInfoDataArrayList) {
        this.lowBodyBadgeInfoDataArrayList = lowBodyBadgeInfoDataArrayList;
    }

    public ArrayList<BadgeData> getProgramBadgeInfoDataArrayList() {
        return programBadgeInfoDataArrayList;
    }

    public void setProgramBadgeInfoDataArrayList(ArrayList<BadgeData> programBadgeInfoDataArrayList) {
        this.programBadgeInfoDataArrayList = programBadgeInfoDataArrayList;
    }

    @Override
    public String toString() {
        // Output begins with the label NetMyBadgeData rather than this class name, so log searches
        // must use that label. Nested objects and lists print through their own toString methods.
        return "NetMyBadgeData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", myBadgeTotalInfoDataArrayList=" + myBadgeTotalInfoDataArrayList +
                ", exerciseBadgeInfoData=" + exerciseBadgeInfoData +
                ", walkingBadgeInfoData=" + walkingBadgeInfoData +
                ", allBodyBadgeInfoDataArrayList=" + allBodyBadgeInfoDataArrayList +
                ", upBodyBadgeInfoDataArrayList=" + upBodyBadgeInfoDataArrayList +
                ", abdomenBadgeInfoDataArrayList=" + abdomenBadgeInfoDataArrayList +
                ", lowBodyBadgeInfoDataArrayList=" + lowBodyBadgeInfoDataArrayList +
                ", programBadgeInfoDataArrayList=" + programBadgeInfoDataArrayList +
                '}';
    }
}
