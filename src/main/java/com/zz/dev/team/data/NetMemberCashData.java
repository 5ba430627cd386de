package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a member's cash balance, kept as the string the server sends.
 */
public class NetMemberCashData {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    @SerializedName("MEMBER_CASH")
    private String memberCash;

    public String getResult() {
        return result;
    }

    public String getMemberCash() {
        return memberCash;
    }

    @Override
    public String toString() {
        return "NetMemberCashData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", memberCash='" + memberCash + '\'' +
                '}';
    }
}
