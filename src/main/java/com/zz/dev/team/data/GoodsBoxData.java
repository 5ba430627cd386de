/*
 * Carries one goods entry of six string fields, filled by Gson through the @SerializedName keys,
 * by the all-fields constructor, or from a Parcel. writeToParcel and readFromParcel move the same
 * six strings in the same order, and CREATOR rebuilds instances through the Parcel constructor.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class GoodsBoxData implements Parcelable{
	/**
	 * Gson matches the key in the annotation, not the field name. A field can be renamed without
	 * changing parsing, but editing the key string changes which JSON value lands here.
	 */
	@SerializedName("GOODS_IDX")
	private String goodsIdx;

	@SerializedName("GOODS_TITLE")
	private String goodsTitle;

	@SerializedName("GOODS_INFO")
	private String goodsInfo;

	@SerializedName("GOODS_IMG")
	private String goodsImg;

	@SerializedName("GOODS_LINK_URL")
	private String goodsLinkUrl;

	/**
	 * Held as a String like the other fields, so any arithmetic on it needs parsing by the caller.
	 */
	@SerializedName("GOODS_SAVE_CASH")
	private String goodsSaveCash;

	public GoodsBoxData(){

	}

	/**
	 * Stores the arguments as given, in field order, with no null checks.
	 */
	public GoodsBoxData(String goodsIdx, String goodsTitle, String goodsInfo,
						String goodsImg, String goodsLinkUrl, String goodsSaveCash){
		this.goodsIdx = goodsIdx;
		this.goodsTitle = goodsTitle;
		this.goodsInfo = goodsInfo;
		this.goodsImg = goodsImg;
		this.goodsLinkUrl = goodsLinkUrl;
		this.goodsSaveCash = goodsSaveCash;
	}

	public GoodsBoxData(Parcel in){
		readFromParcel(in);
	}

	public static final Creator CREATOR = new Creator() {
		@Override
		public GoodsBoxData createFromParcel(Parcel in) {
			return new GoodsBoxData(in);
		}

		@Override
		public GoodsBoxData[] newArray(int size) {
			return new GoodsBoxData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the six strings in exactly the order writeToParcel writes them; a change to the order
	 * in one method must be made in the other too.
	 */
	private void readFromParcel(Parcel in){
		goodsIdx = in.readString();
		goodsTitle = in.readString();
		goodsInfo = in.readString();
		goodsImg = in.readString();
		goodsLinkUrl = in.readString();
		goodsSaveCash = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(goodsIdx);
		dest.writeString(goodsTitle);
		dest.writeString(goodsInfo);
		dest.writeString(goodsImg);
		dest.writeString(goodsLinkUrl);
		dest.writeString(goodsSaveCash);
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

	public String getGoodsInfo() {
		return goodsInfo;
	}

	public void setGoodsInfo(String goodsInfo) {
		this.goodsInfo = goodsInfo;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getGoodsLinkUrl() {
		return goodsLinkUrl;
	}

	public void setGoodsLinkUrl(String goodsLinkUrl) {
		this.goodsLinkUrl = goodsLinkUrl;
	}

	public String getGoodsSaveCash() {
		return goodsSaveCash;
	}

	public void setGoodsSaveCash(String goodsSaveCash) {
		this.goodsSaveCash = goodsSaveCash;
	}

	/**
	 * Wraps each value in single quotes, so a null field shows as 'null'.
	 */
	@Override
	public String toString() {
		return "GoodsBoxData{" +
				"goodsIdx='" + goodsIdx + '\'' +
				", goodsTitle='" + goodsTitle + '\'' +
				", goodsInfo='" + goodsInfo + '\'' +
				", goodsImg='" + goodsImg + '\'' +
				", goodsLinkUrl='" + goodsLinkUrl + '\'' +
				", goodsSaveCash='" + goodsSaveCash + '\'' +
				'}';
	}
}
