/*
 * Represents one product in a listing: its store index, image, category, brand, title and price,
 * all as strings. Gson fills it from JSON, or it is built from all six values. It travels between
 * Android components as a Parcelable, where writeToParcel and readFromParcel keep the same
 * six-string order, and CREATOR rebuilds instances through the Parcel constructor.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 상품.
 */
public class ProductData implements Parcelable {

    /**
     * The STORE_IDX key fills this field. It is the value kept as the product's index here.
     */
    @SerializedName("STORE_IDX")
    private String storeIdx;

    @SerializedName("STORE_IMG")
    private String storeImg;

    @SerializedName("CATE_NAME")
    private String cateName;

    @SerializedName("BRAND_NAME")
    private String brandName;

    @SerializedName("TITLE")
    private String title;

    /**
     * The price is text and is never parsed here. Callers format or convert it.
     */
    @SerializedName("PRICE")
    private String price;


    /**
     * Leaves all six fields null, ready for Gson or setters.
     */
    public ProductData() {
    }

    public ProductData(String storeIdx, String storeImg, String cateName, String brandName, String title, String price) {
        this.storeIdx = storeIdx;
        this.storeImg = storeImg;
        this.cateName = cateName;
        this.brandName = brandName;
        this.title = title;
        this.price = price;
    }

    /**
     * Entry point for CREATOR. All reading happens in readFromParcel.
     */
    public ProductData(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Must follow writeToParcel's order exactly. Adding a field in only one of the two methods
     * would shift every later value.
     */
    private void readFromParcel(Parcel source) {
        storeIdx = source.readString();
        storeImg = source.readString();
        cateName = source.readString();
        brandName = source.readString();
        title = source.readString();
        price = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six strings in declaration order. Null values are allowed and come back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(storeIdx);
        dest.writeString(storeImg);
        dest.writeString(cateName);
        dest.writeString(brandName);
        dest.writeString(title);
        dest.writeString(price);
    }

    /**
     * The raw Creator yields ProductData instances and arrays when a parcel is unpacked.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ProductData createFromParcel(Parcel in) {
            return new ProductData(in);
        }

        public ProductData[] newArray(int size) {
            return new ProductData[size];
        }
    };

    public String getStoreIdx() {
        return storeIdx;
    }

    public void setStoreIdx(String storeIdx) {
        this.storeIdx = storeIdx;
    }

    public String getStoreImg() {
        return storeImg;
    }

    public void setStoreImg(String storeImg) {
        this.storeImg = storeImg;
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

    /**
     * The log label reads "StoreData", so search output by that text rather than the class name.
     */
    @Override
    public String toString() {
        return "StoreData{" +
                "storeIdx='" + storeIdx + '\'' +
                ", storeImg='" + storeImg + '\'' +
                ", cateName='" + cateName + '\'' +
                ", brandName='" + brandName + '\'' +
                ", title='" + title + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
