/*
 * Holds a user-info reply that Gson fills from JSON: a status, profile fields, cash totals, a code
 * under CHUCHUN_CODE, Y/N-style flags under EMAIL_MAYN and SMS_MAYN, and two badge lists. Most
 * accessors only store and return values. isEmailMaYn and isSMSMaYn turn the flag strings into
 * booleans, and only a case-insensitive Y counts as true.
 */
package com.zz.dev.team.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NetMyInfoData {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    @SerializedName("PROFILE_IMG")
    private String profileImg;

    @SerializedName("NICKNAME")
    private String nickName;

    @SerializedName("USER_EMAIL")
    private String userEmail;

    @SerializedName("USER_SEX")
    private String userSex;

    /**
     * Stored as raw text from SNS_FLAG, and nothing here interprets it.
     */
    @SerializedName("SNS_FLAG")
    private String snsFlag;

    @SerializedName("PROMISE")
    private String promise;

    @SerializedName("LEFTSUMCASH")
    private String leftSumCash;

    @SerializedName("SUMCASH")
    private String sumCash;

    @SerializedName("CHUCHUN_CODE")
    private String chuchunCode;

    /**
     * Starts as "N", so an instance built in code reads false from isEmailMaYn until the flag is
     * set. Gson builds this class through its implicit no-argument constructor, so the default
     * also survives when the key is absent.
     */
    @SerializedName("EMAIL_MAYN")
    private String emailMaYn = "N";

    /**
     * Has the same "N" default as emailMaYn, and isSMSMaYn reads it.
     */
    @SerializedName("SMS_MAYN")
    private String smsMaYn = "N";

    /**
     * MY_BADGE_COUNT holds a list of MyBadgeTotalInfoData, not a number. NetMyPossessionBadgeData
     * uses the same key and element type.
     */
    @SerializedName("MY_BADGE_COUNT")
    private ArrayList<MyBadgeTotalInfoData> myBadgeTotalInfoDataArrayList;

    /**
     * The BADGE_LIST key also appears in NetLevelData, but here its elements are MyBadgeData.
     */
    @SerializedName("BADGE_LIST")
    private ArrayList<MyBadgeData> badgeList;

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

    public String getProfileImg() {
        return profileImg;
    }

    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public String getUserSex() {
        return userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getSnsFlag() {
        return snsFlag;
    }

    public void setSnsFlag(String snsFlag) {
        this.snsFlag = snsFlag;
    }

    public String getPromise() {
        return promise;
    }

    public void setPromise(String promise) {
        this.promise = promise;
    }

    public String getLeftSumCash() {
        return leftSumCash;
    }

    public void setLeftSumCash(String leftSumCash) {
        this.leftSumCash = leftSumCash;
    }

    public String getSumCash() {
        return sumCash;
    }

    public void setSumCash(String sumCash) {
        this.sumCash = sumCash;
    }

    public String getChuchunCode() {
        return chuchunCode;
    }

    public void setChuchunCode(String chuchunCode) {
        this.chuchunCode = chuchunCode;
    }

    public ArrayList<MyBadgeData> getBadgeList() {
        return badgeList;
    }

    public void setBadgeList(ArrayList<MyBadgeData> badgeList) {
        this.badgeList = badgeList;
    }

    public ArrayList<MyBadgeTotalInfoData> getMyBadgeTotalInfoDataArrayList() {
        return myBadgeTotalInfoDataArrayList;
    }

    public void setMyBadgeTotalInfoDataArrayList(ArrayList<MyBadgeTotalInfoData> myBadgeTotalInfoDataArrayList) {
        this.myBadgeTotalInfoDataArrayList = myBadgeTotalInfoDataArrayList;
    }

    /**
     * Returns true only for Y or y. TextUtils.isEmpty returns false for null or empty text before
     * equalsIgnoreCase runs, so no NullPointerException occurs. For example, "Y" and "y" give
     * true, while "N", "YES", "" and null give false.
     */
    public boolean isEmailMaYn() {
        if (TextUtils.isEmpty(emailMaYn))
            return false;
        else {
            if (emailMaYn.equalsIgnoreCase("Y"))
                return true;
        }
        return false;
    }

    public String getEmailMaYn() {
        return emailMaYn;
    }

    /**
     * Accepts any string, including null. Only isEmailMaYn turns it into a boolean.
     */
    public void setEmailMaYn(String emailMaYn) {
        this.emailMaYn = emailMaYn;
    }

    /**
     * Applies the same rule to smsMaYn: "y" gives true, and "", "N" or null give false.
     */
    public boolean isSMSMaYn() {
        if (TextUtils.isEmpty(smsMaYn))
            return false;
        else {
            if (smsMaYn.equalsIgnoreCase("Y"))
                return true;
        }
        return false;
    }

    public String getSMSMaYn() {
        return smsMaYn;
    }

    /**
     * Like the other flag setter, it stores the text unchecked, so a value such as "yes" later
     * reads false.
     */
    public void setSMSMaYn(String smsMaYn) {
        this.smsMaYn = smsMaYn;
    }

    @Override
    public String toString() {
        // Shows the raw flag strings, not the boolean results, so "y" appears here even though
        // isEmailMaYn returns true for it.
        return "NetMyInfoData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", profileImg='" + profileImg + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", userSex='" + userSex + '\'' +
                ", snsFlag='" + snsFlag + '\'' +
                ", promise='" + promise + '\'' +
                ", leftSumCash='" + leftSumCash + '\'' +
                ", sumCash='" + sumCash + '\'' +
                ", chuchunCode='" + chuchunCode + '\'' +
                ", emailMaYn='" + emailMaYn + '\'' +
                ", smsMaYn='" + smsMaYn + '\'' +
                ", myBadgeTotalInfoDataArrayList=" + myBadgeTotalInfoDataArrayList +
                ", badgeList=" + badgeList +
                '}';
    }
}
