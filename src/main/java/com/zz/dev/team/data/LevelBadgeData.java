/*
 * Holds one level badge's display data and progress figures: name, image, current, minimum and
 * maximum values, a gap, a condition text and two cash amounts. Gson fills it from the
 * @SerializedName keys, or the nine-argument constructor sets everything at once. writeToParcel
 * and readFromParcel move the nine fields in one shared order for CREATOR.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LevelBadgeData implements Parcelable {
	@SerializedName("BADGE_NAME")
	private String badgeName;

	@SerializedName("BADGE_IMG")
	private String badgeImg;

	/**
	 * NOW_VAL, MAX_VAL, GAP and MIN_VAL are all kept as Strings, so any comparison or ratio needs
	 * parsing first.
	 */
	@SerializedName("NOW_VAL")
	private String  nowVal;

	@SerializedName("MAX_VAL")
	private String maxVal;

	/**
	 * Filled from the key GAP, which differs from the field name.
	 */
	@SerializedName("GAP")
	private String gapVal;

	/**
	 * Unlike the value fields, NEXT_CASH and SAVE_CASH are ints. Gson needs a number here, and a
	 * value that cannot be read as an int fails the whole parse.
	 */
	@SerializedName("NEXT_CASH")
	private int nextCash;

	@SerializedName("CONDITION")
	private String condition;

	@SerializedName("SAVE_CASH")
	private int saveCash;

	@SerializedName("MIN_VAL")
	private String minVal;

	public LevelBadgeData() {

	}

	/**
	 * Arguments follow field order, with the ints nextCash and saveCash sixth and eighth and
	 * minVal last.
	 */
	public LevelBadgeData(String badgeName, String badgeImg, String nowVal, String maxVal, String gapVal, int nextCash, String condition, int saveCash, String minVal) {
		this.badgeName = badgeName;
		this.badgeImg = badgeImg;
		this.nowVal = nowVal;
		this.maxVal = maxVal;
		this.gapVal = gapVal;
		this.nextCash = nextCash;
		this.condition = condition;
		this.saveCash = saveCash;
		this.minVal = minVal;
	}

	public LevelBadgeData(Parcel in) {
		readFromParcel(in);
	}

	public static final Creator CREATOR = new Creator() {
		@Override
		public LevelBadgeData createFromParcel(Parcel in) {
			return new LevelBadgeData(in);
		}

		@Override
		public LevelBadgeData[] newArray(int size) {
			return new LevelBadgeData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads in writeToParcel's order, with readInt at the sixth and eighth positions. Any order
	 * change must be made in both methods, or the later fields get the wrong data.
	 */
	private void readFromParcel(Parcel in) {
		badgeName = in.readString();
		badgeImg = in.readString();
		nowVal = in.readString();
		maxVal = in.readString();
		gapVal = in.readString();
		nextCash = in.readInt();
		condition = in.readString();
		saveCash = in.readInt();
		minVal = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(badgeName);
		dest.writeString(badgeImg);
		dest.writeString(nowVal);
		dest.writeString(maxVal);
		dest.writeString(gapVal);
		dest.writeInt(nextCash);
		dest.writeString(condition);
		dest.writeInt(saveCash);
		dest.writeString(minVal);
	}

	public String getBadgeName() {
		return badgeName;
	}

	public void setBadgeName(String badgeName) {
		this.badgeName = badgeName;
	}

	public String getBadgeImg() {
		return badgeImg;
	}

	public void setBadgeImg(String badgeImg) {
		this.badgeImg = badgeImg;
	}

	public String getNowVal() {
		return nowVal;
	}

	public void setNowVal(String nowVal) {
		this.nowVal = nowVal;
	}

	public String getMaxVal() {
		return maxVal;
	}

	public void setMaxVal(String maxVal) {
		this.maxVal = maxVal;
	}

	public String getGapVal() {
		return gapVal;
	}

	public void setGapVal(String gapVal) {
		this.gapVal = gapVal;
	}

	public int getNextCash() {
		return nextCash;
	}

	public void setNextCash(int nextCash) {
		this.nextCash = nextCash;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public int getSaveCash() {
		return saveCash;
	}

	public void setSaveCash(int saveCash) {
		this.saveCash = saveCash;
	}

	public String getMinVal() {
		return minVal;
	}

	public void setMinVal(String minVal) {
		this.minVal= minVal;
	}

	@Override
	public String toString() {
		return "LevelBadgeData{" +
				"badgeName='" + badgeName + '\'' +
				", badgeImg='" + badgeImg + '\'' +
				", nowVal='" + nowVal + '\'' +
				", maxVal='" + maxVal + '\'' +
				", gapVal='" + gapVal + '\'' +
				", nextCash=" + nextCash +
				", condition='" + condition + '\'' +
				", saveCash=" + saveCash +
				", minVal='" + minVal + '\'' +
				'}';
	}
}
