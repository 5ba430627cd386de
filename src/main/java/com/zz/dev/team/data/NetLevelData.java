/*
 * Holds one server reply that Gson fills from JSON through the keys in each @SerializedName. It
 * pairs a RESULT and MSG status with a level type, the caller's own badge under MY_BADGE and a
 * badge list under BADGE_LIST. Getters and setters only store and return references, and no field
 * is checked or derived here.
 */
package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NetLevelData {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    @SerializedName("LEVEL_TYPE")
    private String levelType;

    /**
     * A single LevelBadgeData object, kept apart from the list below. It stays null until Gson or
     * setMyLevelBadgeData assigns it.
     */
    @SerializedName("MY_BADGE")
    private LevelBadgeData myLevelBadgeData;

    @SerializedName("BADGE_LIST")
    private ArrayList<LevelBadgeData> allLevelBadgeData;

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

    public String getLevelType() {
        return levelType;
    }

    public void setLevelType(String levelType) {
        this.levelType = levelType;
    }

    public LevelBadgeData getMyLevelBadgeData() {
        return myLevelBadgeData;
    }

    public void setMyLevelBadgeData(LevelBadgeData myLevelBadgeData) {
        this.myLevelBadgeData = myLevelBadgeData;
    }

    /**
     * Returns the held list itself, not a copy, so a caller's add or remove changes this object's
     * content.
     */
    public ArrayList<LevelBadgeData> getAllLevelBadgeData() {
        return allLevelBadgeData;
    }

    public void setAllLevelBadgeData(ArrayList<LevelBadgeData> allLevelBadgeData) {
        this.allLevelBadgeData = allLevelBadgeData;
    }

    /**
     * Nested badges print through their own toString, and a null field prints as null.
     */
    @Override
    public String toString() {
        return "NetLevelData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", levelType='" + levelType + '\'' +
                ", myLevelBadgeData=" + myLevelBadgeData +
                ", allLevelBadgeData=" + allLevelBadgeData +
                '}';
    }
}
