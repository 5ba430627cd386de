/*
 * Holds a ranking summary: two ranking strings, a nickname, a profile image URL and two personal
 * totals. It is filled by Gson from upper-case JSON keys, by the all-fields constructor, or from a
 * Parcel. writeToParcel and readFromParcel carry the six strings in one shared order, and CREATOR
 * rebuilds instances through the Parcel constructor.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class HomeMyRankingData implements Parcelable {
	/**
	 * The Java names do not match the keys: EXERCISE_RANKING fills sportsRanking and WALK_RANKING
	 * fills pedometerRanking, so check these annotations when tracing a JSON value.
	 */
	@SerializedName("EXERCISE_RANKING")
    private String sportsRanking ;
	@SerializedName("WALK_RANKING")
    private String pedometerRanking ;
	@SerializedName("NICKNAME")
    private String nickName ;
	@SerializedName("PROFILE_URL")
    private String profileUrl ;
	@SerializedName("MY_TIME")
    private String myTime;
	@SerializedName("MY_WALK")
    private String myWalk ;

	public HomeMyRankingData(){

	}

	/**
	 * Parameters follow field order; all six are Strings, so swapping two arguments still
	 * compiles.
	 */
	public HomeMyRankingData(String sportsRanking, String pedometerRanking, String nickName, String profileUrl, String myTime, String myWalk) {
		this.sportsRanking = sportsRanking;
		this.pedometerRanking = pedometerRanking;
		this.nickName = nickName;
		this.profileUrl = profileUrl;
		this.myTime = myTime;
		this.myWalk = myWalk;
	}

	public HomeMyRankingData(Parcel in){
		readFromParcel(in);
	}

	public static final Creator CREATOR = new Creator() {
		@Override
		public HomeMyRankingData createFromParcel(Parcel in) {
			return new HomeMyRankingData(in);
		}

		@Override
		public HomeMyRankingData[] newArray(int size) {
			return new HomeMyRankingData[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Must read in the same order that writeToParcel writes. Each readString takes the next
	 * string, so a change on either side shifts every later field.
	 */
	private void readFromParcel(Parcel in){
		sportsRanking = in.readString();
		pedometerRanking = in.readString();
		nickName = in.readString();
		profileUrl = in.readString();
		myTime = in.readString();
		myWalk = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(sportsRanking);
		dest.writeString(pedometerRanking);
		dest.writeString(nickName);
		dest.writeString(profileUrl);
		dest.writeString(myTime);
		dest.writeString(myWalk);
	}

	public String getSportsRanking() {
		return sportsRanking;
	}

	public void setSportsRanking(String sportsRanking) {
		this.sportsRanking = sportsRanking;
	}

	public String getPedometerRanking() {
		return pedometerRanking;
	}

	public void setPedometerRanking(String pedometerRanking) {
		this.pedometerRanking = pedometerRanking;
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

	public String getMyTime() {
		return myTime;
	}

	public void setMyTime(String myTime) {
		this.myTime = myTime;
	}

	public String getMyWalk() {
		return myWalk;
	}

	public void setMyWalk(String myWalk) {
		this.myWalk = myWalk;
	}

	/**
	 * Single-quotes each value, so a null field prints as 'null'.
	 */
	@Override
	public String toString() {
		return "HomeMyRankingData{" +
				"sportsRanking='" + sportsRanking + '\'' +
				", pedometerRanking='" + pedometerRanking + '\'' +
				", nickName='" + nickName + '\'' +
				", profileUrl='" + profileUrl + '\'' +
				", myTime='" + myTime + '\'' +
				", myWalk='" + myWalk + '\'' +
				'}';
	}
}
