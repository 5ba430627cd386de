/*
 * Carries a badge group made of a title string, an index string and a list of BadgeData. Gson
 * annotations give the JSON key names, and Parcelable support lets it pass between Android
 * components. writeToParcel and readFromParcel must keep the same field order: title, bidx, then
 * the typed list, whose elements use BadgeData's own parcel format.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * AllExerciseBadgeData
 */
public class AllExerciseBadgeData implements Parcelable {

    @SerializedName("BADGE_TITLE")
    private String badgeTitle;

    @SerializedName("BIDX")
    private String bidx;

    @SerializedName("BADGE_LIST")
    private ArrayList<BadgeData> badgeList;

    /**
     * Leaves all three fields null until setters run.
     */
    public AllExerciseBadgeData() {

    }

    public AllExerciseBadgeData(String badgeTitle, String bidx, ArrayList<BadgeData> badgeList) {
        this.badgeTitle = badgeTitle;
        this.bidx = bidx;
        this.badgeList = badgeList;
    }

    /**
     * Parcel uses this raw Creator to rebuild instances through the Parcel constructor.
     */
    public static final Creator CREATOR = new Creator() {
        public AllExerciseBadgeData createFromParcel(Parcel source) {
            return new AllExerciseBadgeData(source);
        }

        public AllExerciseBadgeData[] newArray(int size) {
            return new AllExerciseBadgeData[size];
        }
    };

    public AllExerciseBadgeData(Parcel _ar) {
        readFromParcel(_ar);
    }

    private void readFromParcel(Parcel _ar) {
        this.badgeTitle = _ar.readString();
        this.bidx = _ar.readString();

        // A new list is made before readTypedList, which fills an existing list, so badgeList is
        // never null after unparceling.
        badgeList = new ArrayList<>();
        _ar.readTypedList(badgeList, BadgeData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.badgeTitle);
        dest.writeString(this.bidx);

        // Each element is written by BadgeData.writeToParcel and read back through
        // BadgeData.CREATOR.
        dest.writeTypedList(badgeList);
    }

    public String getBadgeTitle() {
        return badgeTitle;
    }

    public void setBadgeTitle(String badgeTitle) {
        this.badgeTitle = badgeTitle;
    }

    public String getBidx() {
        return bidx;
    }

    public void setBidx(String bidx) {
        this.bidx = bidx;
    }

    public ArrayList<BadgeData> getBadgeList() {
        return badgeList;
    }

    public void setBadgeList(ArrayList<BadgeData> badgeList) {
        this.badgeList = badgeList;
    }

    @Override
    public String toString() {
        return "AllExerciseWalkingBadgeData{" +
                "badgeTitle='" + badgeTitle + '\'' +
                ", bidx='" + bidx + '\'' +
                ", badgeList=" + badgeList +
                '}';
    }
}
