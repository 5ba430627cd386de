/*
 * Carries a reply of status, profile image, nickname, current and saved cash and a view message,
 * which Gson fills from JSON and which Android components can also pass as a Parcelable. On the
 * Parcel path the sender runs writeToParcel. The receiver runs CREATOR, then the Parcel
 * constructor, then readFromParcel. Both sides must handle the same eight strings in the same
 * order.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NetMissonCashAccumulateData implements Parcelable {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    @SerializedName("PROFILE_IMG")
    private String profileImg;

    @SerializedName("NICKNAME")
    private String nickName;

    @SerializedName("NOWCASH")
    private String nowCash;

    @SerializedName("SAVE_CASH")
    private String saveCash;

    @SerializedName("VIEWMSG")
    private String viewMsg;

    private String gubun;

    /**
     * Leaves every field null until setters or Gson fill them.
     */
    public NetMissonCashAccumulateData() {
    }

    /**
     * Takes the eight values in the same order that writeToParcel writes them, which keeps the two
     * easy to check against each other.
     */
    public NetMissonCashAccumulateData(String result, String msg, String profileImg, String nickName, String nowCash, String saveCash, String viewMsg, String gubun) {
        this.result = result;
        this.msg = msg;
        this.profileImg = profileImg;
        this.nickName = nickName;
        this.nowCash = nowCash;
        this.saveCash = saveCash;
        this.viewMsg = viewMsg;
        this.gubun = gubun;
    }


    /**
     * CREATOR calls this constructor. It delegates to readFromParcel so that the read order is
     * kept in one place.
     */
    public NetMissonCashAccumulateData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android's unmarshalling hook. createFromParcel rebuilds one instance, and newArray allocates
     * arrays for typed-array reads.
     */
    public static final Creator<NetMissonCashAccumulateData> CREATOR = new Creator<NetMissonCashAccumulateData>() {
        @Override
        public NetMissonCashAccumulateData createFromParcel(Parcel in) {
            return new NetMissonCashAccumulateData(in);
        }

        @Override
        public NetMissonCashAccumulateData[] newArray(int size) {
            return new NetMissonCashAccumulateData[size];
        }
    };

    /**
     * Parcel strings are read by position, so this order must match writeToParcel exactly. If a
     * field is added or swapped on one side only, every later value shifts; for example, nowCash
     * would receive saveCash's text and gubun would read past the data.
     */
    private void readFromParcel(Parcel in) {
        result = in.readString();
        msg = in.readString();
        profileImg = in.readString();
        nickName = in.readString();
        nowCash = in.readString();
        saveCash = in.readString();
        viewMsg = in.readString();
        gubun = in.readString();
    }

    /**
     * Returns 0 because the object holds only strings and carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order that readFromParcel expects. A null string passes through
     * writeString and comes back as null from readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(result);
        dest.writeString(msg);
        dest.writeString(profileImg);
        dest.writeString(nickName);
        dest.writeString(nowCash);
        dest.writeString(saveCash);
        dest.writeString(viewMsg);
        dest.writeString(gubun);
    }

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

    public String getNowCash() {
        return nowCash;
    }

    public void setNowCash(String nowCash) {
        this.nowCash = nowCash;
    }

    public String getGubun() {
        return gubun;
    }

    public void setGubun(String gubun) {
        this.gubun = gubun;
    }

    public String getSaveCash() {
        return saveCash;
    }

    public void setSaveCash(String saveCash) {
        this.saveCash = saveCash;
    }

    public String getViewMsg() {
        return viewMsg;
    }

    public void setViewMsg(String viewMsg) {
        this.viewMsg = viewMsg;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' in quotes, so in logs it looks the same as the literal
        // text null.
        return "NetMissonCashAccumulateData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", profileImg='" + profileImg + '\'' +
                ", nickName='" + nickName + '\'' +
                ", nowCash='" + nowCash + '\'' +
                ", saveCash='" + saveCash + '\'' +
                ", viewMsg='" + viewMsg + '\'' +
                ", gubun='" + gubun + '\'' +
                '}';
    }
}
