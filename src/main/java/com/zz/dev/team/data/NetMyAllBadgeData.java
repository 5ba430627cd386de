/*
 * Holds a badge reply that Gson fills from JSON: a RESULT and MSG status, single
 * AllExerciseBadgeData entries under EXERCISE_BADGE and WALKING_BADGE, and a list of the same type
 * under ALL_EXERCISE_BADGE. Accessors only store and return references. Any entry whose key is
 * missing from the JSON stays null.
 */
package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NetMyAllBadgeData {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    @SerializedName("EXERCISE_BADGE")
    private AllExerciseBadgeData exerciseBadgeData;

    /**
     * The field name walkingBadgeInfoData does not follow the key WALKING_BADGE, and only the
     * annotation ties them together.
     */
    @SerializedName("WALKING_BADGE")
    private AllExerciseBadgeData walkingBadgeInfoData;

    @SerializedName("ALL_EXERCISE_BADGE")
    private ArrayList<AllExerciseBadgeData> allExerciseBadgeList;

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

    public AllExerciseBadgeData getExerciseBadgeData() {
        return exerciseBadgeData;
    }

    public void setExerciseBadgeData(AllExerciseBadgeData exerciseBadgeData) {
        this.exerciseBadgeData = exerciseBadgeData;
    }

    public AllExerciseBadgeData getWalkingBadgeInfoData() {
        return walkingBadgeInfoData;
    }

    public void setWalkingBadgeInfoData(AllExerciseBadgeData walkingBadgeInfoData) {
        this.walkingBadgeInfoData = walkingBadgeInfoData;
    }

    /**
     * Returns the held list, not a copy. It is null if the reply had no ALL_EXERCISE_BADGE key, so
     * check it before iterating.
     */
    public ArrayList<AllExerciseBadgeData> getAllExerciseBadgeList() {
        return allExerciseBadgeList;
    }

    public void setAllExerciseBadgeList(ArrayList<AllExerciseBadgeData> allExerciseBadgeList) {
        this.allExerciseBadgeList = allExerciseBadgeList;
    }

    @Override
    public String toString() {
        // Nested entries and the list print through their own toString methods.
        return "NetMyAllBadgeData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", exerciseBadgeData=" + exerciseBadgeData +
                ", walkingBadgeInfoData=" + walkingBadgeInfoData +
                ", allExerciseBadgeList=" + allExerciseBadgeList +
                '}';
    }
}
