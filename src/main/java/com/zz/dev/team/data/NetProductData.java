package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one page of a cash-shop category's products. PAGE and TOTAL_PAGE arrive as
 * numeric strings, which Gson reads into the int fields.
 */
public class NetProductData {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    /**
     * Null, not empty, when STORE_LIST is missing.
     */
    @SerializedName("STORE_LIST")
    private ArrayList<ProductData> storeList;

    @SerializedName("PAGE")
    private int page;

    @SerializedName("TOTAL_PAGE")
    private int totalPage;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<ProductData> getStoreList() {
        return storeList;
    }

    public int getPage() {
        return page;
    }

    public int getTotalPage() {
        return totalPage;
    }

    @Override
    public String toString() {
        return "NetProductData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", storeList=" + storeList +
                ", page=" + page +
                ", totalPage=" + totalPage +
                '}';
    }
}
