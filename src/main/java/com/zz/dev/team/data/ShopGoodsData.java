/*
 * Holds three strings for a shop goods entry (a title, an image and a link URL) and moves them
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor form a pair
 * that must stay in step. CREATOR is what Android calls to rebuild instances from a Parcel.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ShopGoodsData implements Parcelable {
    private String goodsTitle;
    private String goodsImg;
    private String goodsLinkUrl;

    public String get_goodsTitle() {
        return goodsTitle;
    }
    public void set_goodsTitle(String _goodsTitle) {
        this.goodsTitle = _goodsTitle;
    }

    public String get_goodsImg() {
        return goodsImg;
    }
    public void set_goodsImg(String _goodsImg) {
        this.goodsImg = _goodsImg;
    }

    public String get_goodsLinkUrl() {
        return goodsLinkUrl;
    }
    public void set_goodsLinkUrl(String _goodsLinkUrl) {
        this.goodsLinkUrl = _goodsLinkUrl;
    }

    public ShopGoodsData() {
    }

    public ShopGoodsData(JSONObject json) {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three strings in title, image, link order. A null field is written as null, and
     * readString gives it back as null.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(goodsTitle);
        out.writeString(goodsImg);
        out.writeString(goodsLinkUrl);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, because a Parcel carries no field names;
     * reordering one side silently swaps values.
     */
    public ShopGoodsData(Parcel in) {
        goodsTitle = in.readString();
        goodsImg = in.readString();
        goodsLinkUrl = in.readString();
    }

    /**
     * Android looks this static field up by name when unparcelling, and newArray sizes arrays for
     * typed array reads.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public ShopGoodsData createFromParcel(Parcel in) {
            return new ShopGoodsData(in);
        }
        public ShopGoodsData[] newArray(int size) {
            return new ShopGoodsData[size];
        }
    };

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n").append("goodsTitle").append(" = ").append(goodsTitle);
        sb.append("\n").append("goodsImg").append(" = ").append(goodsImg);
        sb.append("\n").append("goodsLinkUrl").append(" = ").append(goodsLinkUrl);

        return sb.toString();
    }

    private void writeBoolean(Parcel out, boolean bool) {
        out.writeInt(bool ? 1 : 0);
    }

    private boolean readBoolean(Parcel in) {
        return (in.readInt() == 1);
    }
}
