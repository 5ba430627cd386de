package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson model for one page of the order history. The page numbers stay strings; callers parse
 * them.
 */
public class NetOrderData {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    /**
     * Null, not empty, when ORDER_LIST is missing.
     */
    @SerializedName("ORDER_LIST")
    private ArrayList<OrderData> orderList;

    @SerializedName("NOWPAGE")
    private String nowPage;

    @SerializedName("TOTALPAGE")
    private String totalPage;

    public String getResult() {
        return result;
    }

    public ArrayList<OrderData> getOrderList() {
        return orderList;
    }

    public String getNowPage() {
        return nowPage;
    }

    public String getTotalPage() {
        return totalPage;
    }

    @Override
    public String toString() {
        return "NetOrderData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", orderList=" + orderList +
                ", nowPage='" + nowPage + '\'' +
                ", totalPage='" + totalPage + '\'' +
                '}';
    }
}
