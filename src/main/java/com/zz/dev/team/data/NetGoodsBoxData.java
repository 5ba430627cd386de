package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for the mission product boxes.
 */
public class NetGoodsBoxData {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    /**
     * Null, not empty, when GOODSBOX_LIST is missing.
     */
    @SerializedName("GOODSBOX_LIST")
    private ArrayList<GoodsBoxData> goodsBoxList;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<GoodsBoxData> getGoodsBoxList() {
        return goodsBoxList;
    }

    @Override
    public String toString() {
        return "NetGoodsBoxData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", goodsBoxList=" + goodsBoxList +
                '}';
    }
}
