/*
 * Holds a friend recommendation response as Gson maps it from the keys RESULT, MSG, CHUCHUN_CODE,
 * CHUCHUN_COUNT and CHUCHUN_IMG. Every field is a string, including the count. Any key missing
 * from the JSON leaves its field null. The setters only store these values and toString only
 * prints them.
 */
package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

public class NetFriendRecommendData {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    @SerializedName("CHUCHUN_CODE")
    private String chuchunCode;

    /**
     * Kept as text, so a caller comparing or summing counts must parse it first.
     */
    @SerializedName("CHUCHUN_COUNT")
    private String chuchunCount;

    @SerializedName("CHUCHUN_IMG")
    private String chuchunImg;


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

    public String getChuchunCode() {
        return chuchunCode;
    }

    public void setChuchunCode(String chuchunCode) {
        this.chuchunCode = chuchunCode;
    }

    public String getChuchunCount() {
        return chuchunCount;
    }

    public void setChuchunCount(String chuchunCount) {
        this.chuchunCount = chuchunCount;
    }

    public String getChuchunImg() {
        return chuchunImg;
    }

    public void setChuchunImg(String chuchunImg) {
        this.chuchunImg = chuchunImg;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' between the quotes, so an absent key cannot be told apart
        // from the literal text null.
        return "NetFriendRecommendData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", chuchunCode='" + chuchunCode + '\'' +
                ", chuchunCount='" + chuchunCount + '\'' +
                ", chuchunImg='" + chuchunImg + '\'' +
                '}';
    }
}
