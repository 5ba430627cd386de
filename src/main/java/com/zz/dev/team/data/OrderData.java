/*
 * Describes one shopping-order entry. It is filled by Gson from JSON keys or by the all-fields
 * constructor, and it is sent between Android components as a Parcelable. writeToParcel writes the
 * seven strings in a fixed order, and readFromParcel, reached through CREATOR and the Parcel
 * constructor, reads them back in that same order. That shared order is the only format, so adding
 * a field means changing both methods in step.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 쇼핑몰 내역.
 */
public class OrderData implements Parcelable {

    @SerializedName("ORDER_IDX")
    private String orderIdx;

    @SerializedName("GOODS_IDX")
    private String goodsIdx;

    @SerializedName("GOODS_TITLE")
    private String goodsTitle;

    @SerializedName("BRAND_NAME")
    private String brandName;

    @SerializedName("GOODS_IMG")
    private String goodsImg;

    @SerializedName("ORDER_STATE")
    private String orderState;

    @SerializedName("LINK_URL")
    private String linkUrl;


    /**
     * An empty instance for Gson or callers to fill. Every field starts as null.
     */
    public OrderData() {
    }

    /**
     * Sets all seven fields directly, in the same order as the parcel layout.
     */
    public OrderData(String orderIdx, String goodsIdx, String goodsTitle, String brandName, String goodsImg, String orderState, String linkUrl) {
        this.orderIdx = orderIdx;
        this.goodsIdx = goodsIdx;
        this.goodsTitle = goodsTitle;
        this.brandName = brandName;
        this.goodsImg = goodsImg;
        this.orderState = orderState;
        this.linkUrl = linkUrl;
    }

    /**
     * Reached from CREATOR.createFromParcel and delegates all reading to readFromParcel.
     */
    public OrderData(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Reads in exactly the order writeToParcel writes. Swapping two lines would silently put one
     * string into another field, because a parcel carries no field names.
     */
    private void readFromParcel(Parcel source) {
        orderIdx = source.readString();
        goodsIdx = source.readString();
        goodsTitle = source.readString();
        brandName = source.readString();
        goodsImg = source.readString();
        orderState = source.readString();
        linkUrl = source.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each writeString accepts null, and the reader returns it as null, so unset fields survive
     * the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderIdx);
        dest.writeString(goodsIdx);
        dest.writeString(goodsTitle);
        dest.writeString(brandName);
        dest.writeString(goodsImg);
        dest.writeString(orderState);
        dest.writeString(linkUrl);
    }

    /**
     * The Creator is declared with a raw type, so the framework gets OrderData back as its element
     * type through the overridden methods.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public OrderData createFromParcel(Parcel in) {
            return new OrderData(in);
        }

        public OrderData[] newArray(int size) {
            return new OrderData[size];
        }
    };

    public String getOrderIdx() {
        return orderIdx;
    }

    public void setOrderIdx(String orderIdx) {
        this.orderIdx = orderIdx;
    }

    public String getGoodsIdx() {
        return goodsIdx;
    }

    public void setGoodsIdx(String goodsIdx) {
        this.goodsIdx = goodsIdx;
    }

    public String getGoodsTitle() {
        return goodsTitle;
    }

    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getGoodsImg() {
        return goodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        this.goodsImg = goodsImg;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Lists all fields with each value quoted, for log output.
     */
    @Override
    public String toString() {
        return "OrderData{" +
                "orderIdx='" + orderIdx + '\'' +
                ", goodsIdx='" + goodsIdx + '\'' +
                ", goodsTitle='" + goodsTitle + '\'' +
                ", brandName='" + brandName + '\'' +
                ", goodsImg='" + goodsImg + '\'' +
                ", orderState='" + orderState + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                '}';
    }
}
