/*
 * Describes one cash shop category: an index, a name, two URL strings, a position and a goods
 * type, with JSON keys given by Gson annotations and Parcelable support. Both parcel methods use
 * the order name, index, goUrl, imgUrl, pos, goodsType, which differs from field order. The two
 * methods must change together.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * CashShopCategoryData
 */
public class CashShopCategoryData implements Parcelable {

    @Deprecated
    public static int CASH_SHOP_CATEGORY_FREE_CHARGE = 999;

    /**
     * The int fields default to 0, so an absent value cannot be told apart from a real 0.
     */
    @SerializedName("CATE_IDX")
    private int cateIdx;

    @SerializedName("CATE_NAME")
    private String cateName;

    @SerializedName("GOURL")
    private String goUrl;

    @SerializedName("IMGURL")
    private String imgUrl;

    @SerializedName("POS")
    private int pos;

    @SerializedName("GOODS_TYPE")
    private int goodsType;



    /**
     * Leaves the strings null and the ints 0.
     */
    public CashShopCategoryData() {
    }

    /**
     * Takes cateName before cateIdx, unlike the field order, so positional callers must follow
     * this signature.
     */
    public CashShopCategoryData(String cateName, int cateIdx, String goUrl, String imgUrl, int pos, int goodsType) {
        this.cateName = cateName;
        this.cateIdx = cateIdx;
        this.goUrl = goUrl;
        this.imgUrl = imgUrl;
        this.pos = pos;
        this.goodsType = goodsType;
    }

    public static final Creator CREATOR = new Creator() {
        public CashShopCategoryData createFromParcel(Parcel source) {
            return new CashShopCategoryData(source);
        }

        public CashShopCategoryData[] newArray(int size) {
            return new CashShopCategoryData[size];
        }
    };

    public CashShopCategoryData(Parcel _ar) {
        readFromParcel(_ar);
    }

    /**
     * Mirrors writeToParcel exactly. Strings and ints alternate, so moving one read takes an int
     * as a string or the reverse and misaligns every later field.
     */
    private void readFromParcel(Parcel _ar) {
        this.cateName = _ar.readString();
        this.cateIdx = _ar.readInt();
        this.goUrl = _ar.readString();
        this.imgUrl = _ar.readString();
        this.pos = _ar.readInt();
        this.goodsType = _ar.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the name first and then the index, matching readFromParcel rather than field
        // order.
        dest.writeString(this.cateName);
        dest.writeInt(this.cateIdx);
        dest.writeString(this.goUrl);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.pos);
        dest.writeInt(this.goodsType);
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getCateIdx() {
        return cateIdx;
    }

    public void setCateIdx(int cateIdx) {
        this.cateIdx = cateIdx;
    }

    public String getGoUrl() {
        return goUrl;
    }

    public void setGoUrl(String goUrl) {
        this.goUrl = goUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    @Override
    public String toString() {
        // Lists all six fields on one line for debugging.
        return "CashShopCategoryData{" +
                "cateName='" + cateName + '\'' +
                ", cateIdx=" + cateIdx +
                ", goUrl='" + goUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", pos=" + pos +
                ", goodsType=" + goodsType +
                '}';
    }
}
