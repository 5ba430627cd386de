package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the balance shown in the home cash-shop tab, kept as the string the server
 * sends.
 */
public class NetCashMainData {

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
        return "NetCashMainData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", memberCash='" + memberCash + '\'' +
                '}';
    }
}
