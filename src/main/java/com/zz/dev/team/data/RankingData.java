/*
 * Holds one ranking entry: rank, nickname, profile image link, walking time and badge title and
 * image. NetRankingData uses this type for the user's own entry and for each list element, so the
 * JSON keys here apply to both. It is also a Parcelable, where writeToParcel and readFromParcel
 * keep one shared six-string order.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 랭킹.
 */
public class RankingData implements Parcelable {

    /**
     * The rank arrives as text and is never converted. Sorting by it as a string would put "10"
     * before "2", so parse it before ordering.
     */
    @SerializedName("RANKING")
    private String ranking;

    @SerializedName("NICKNAME")
    private String nickName;

    @SerializedName("PROFILE_URL")
    private String profileUrl;

    /**
     * The walking time stays raw text, with no unit handling done here.
     */
    @SerializedName("TIME_WALK")
    private String timeWalk;

    @SerializedName("BADGE_TITLE")
    private String badgeTitle;

    @SerializedName("BADGE_IMG")
    private String badgeImg;


    /**
     * Gives Gson an empty instance to fill. Any key missing from a list element leaves that field
     * null.
     */
    public RankingData() {
    }

    /**
     * Sets the six fields in the same order the parcel uses.
     */
    public RankingData(String ranking, String nickName, String profileUrl, String timeWalk, String badgeTitle, String badgeImg) {
        this.ranking = ranking;
        this.nickName = nickName;
        this.profileUrl = profileUrl;
        this.timeWalk = timeWalk;
        this.badgeTitle = badgeTitle;
        this.badgeImg = badgeImg;
    }

    /**
     * Called by CREATOR and hands all reading to readFromParcel.
     */
    public RankingData(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Reads the strings in writeToParcel's order. Reordering either method alone would swap values
     * such as nickname and profile link.
     */
    private void readFromParcel(Parcel source) {
        ranking = source.readString();
        nickName = source.readString();
        profileUrl = source.readString();
        timeWalk = source.readString();
        badgeTitle = source.readString();
        badgeImg = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each field is written as a string, and nulls round-trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ranking);
        dest.writeString(nickName);
        dest.writeString(profileUrl);
        dest.writeString(timeWalk);
        dest.writeString(badgeTitle);
        dest.writeString(badgeImg);
    }

    /**
     * The raw Creator rebuilds single entries and arrays, for example when a list of rankings is
     * sent in a Bundle.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public RankingData createFromParcel(Parcel in) {
            return new RankingData(in);
        }

        public RankingData[] newArray(int size) {
            return new RankingData[size];
        }
    };

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public String getTimeWalk() {
        return timeWalk;
    }

    public void setTimeWalk(String timeWalk) {
        this.timeWalk = timeWalk;
    }

    public String getBadgeTitle() {
        return badgeTitle;
    }

    public void setBadgeTitle(String badgeTitle) {
        this.badgeTitle = badgeTitle;
    }

    public String getBadgeImg() {
        return badgeImg;
    }

    public void setBadgeImg(String badgeImg) {
        this.badgeImg = badgeImg;
    }

    /**
     * Quotes each field, and NetRankingData.toString includes this output for nested entries.
     */
    @Override
    public String toString() {
        return "RankingData{" +
                "ranking='" + ranking + '\'' +
                ", nickName='" + nickName + '\'' +
                ", profileUrl='" + profileUrl + '\'' +
                ", timeWalk='" + timeWalk + '\'' +
                ", badgeTitle='" + badgeTitle + '\'' +
                ", badgeImg='" + badgeImg + '\'' +
                '}';
    }
}
