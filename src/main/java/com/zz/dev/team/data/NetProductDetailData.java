/*
 * Holds the product-detail reply that Gson builds from a JSON object, where each @SerializedName
 * key fills the field below it. The RESULT and MSG status fields sit beside the product fields in
 * the same object, so one parse gives both the outcome and the content. Every value except the
 * coupon type stays a String, so callers must do any numeric handling of price or delivery price
 * themselves. An absent key leaves its field null, or 0 for the int.
 */
package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

/**
 * 상품상세정보.
 */
public class NetProductDetailData {

    /**
     * Status code of the reply. It is kept as raw text and is never checked here, so the caller
     * decides what counts as success before reading the product fields.
     */
    @SerializedName("RESULT")
    private String result;

    /**
     * Message text that comes with the status. It is read the same way whether the call worked or
     * not.
     */
    @SerializedName("MSG")
    private String msg;

    @SerializedName("DETAIL_IDX")
    private String detailIdx;

    @SerializedName("DETAIL_IMG")
    private String detailImg;

    @SerializedName("CATE_NAME")
    private String cateName;

    @SerializedName("BRAND_NAME")
    private String brandName;

    @SerializedName("TITLE")
    private String title;

    /**
     * The price is stored as a String and is never parsed. Formatting, or turning it into a
     * number, is left to the caller.
     */
    @SerializedName("PRICE")
    private String price;

    @SerializedName("EXPIRY_DATE")
    private String expiryDate;

    @SerializedName("INFORMATION")
    private String information;

    @SerializedName("HOW_TO_USE")
    private String howToUse;

    @SerializedName("SUGGESTION")
    private String suggestion;

    @SerializedName("EXCHANGE_REFUND")
    private String exchangeRefund;

    /**
     * The delivery price is also text, so it needs the same care as price before any arithmetic.
     */
    @SerializedName("DELIVERY_PRICE")
    private String deliveryPrice;

    /**
     * This is the one int field. Gson fills it from a JSON number, and an absent key leaves it at
     * 0, so 0 cannot be told apart from "not sent".
     */
    @SerializedName("COUPON_TYPE")
    private int couponType;

    /**
     * Paired with couponType, but this index stays a String and is null when the key is absent.
     */
    @SerializedName("DS_COUPON_IDX")
    private String dsCouponIdx;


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

    public String getDetailIdx() {
        return detailIdx;
    }

    public void setDetailIdx(String detailIdx) {
        this.detailIdx = detailIdx;
    }

    public String getDetailImg() {
        return detailImg;
    }

    public void setDetailImg(String detailImg) {
        this.detailImg = detailImg;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public String getHowToUse() {
        return howToUse;
    }

    public void setHowToUse(String howToUse) {
        this.howToUse = howToUse;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        this.suggestion = suggestion;
    }

    public String getExchangeRefund() {
        return exchangeRefund;
    }

    public void setExchangeRefund(String exchangeRefund) {
        this.exchangeRefund = exchangeRefund;
    }

    public String getDeliveryPrice() {
        return deliveryPrice;
    }

    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public String getDsCouponIdx() {
        return dsCouponIdx;
    }

    public void setDsCouponIdx(String dsCouponIdx) {
        this.dsCouponIdx = dsCouponIdx;
    }

    /**
     * Prints every field, nulls showing as "null", with the int coupon type unquoted. It is meant
     * for logs, not for display.
     */
    @Override
    public String toString() {
        return "NetProductDetailData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", detailIdx='" + detailIdx + '\'' +
                ", detailImg='" + detailImg + '\'' +
                ", cateName='" + cateName + '\'' +
                ", brandName='" + brandName + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", information='" + information + '\'' +
                ", howToUse='" + howToUse + '\'' +
                ", suggestion='" + suggestion + '\'' +
                ", exchangeRefund='" + exchangeRefund + '\'' +
                ", deliveryPrice='" + deliveryPrice + '\'' +
                ", couponType=" + couponType +
                ", dsCouponIdx='" + dsCouponIdx + '\'' +
                '}';
    }
}
