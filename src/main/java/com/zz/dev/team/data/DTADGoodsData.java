/*
 * Holds one advertised goods item: ad and goods ids, a name, an image, a link and a text-alignment
 * value. The object is built from a server JSON object by fromJson or rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor move the six fields in the same order, two ints and
 * then four strings.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DTADGoodsData implements Parcelable {

    private int AD_IDX;

    public int get_AD_IDX() {
        return AD_IDX;
    }

    public void set_AD_IDX(int aD_IDX) {
        AD_IDX = aD_IDX;
    }

    private int GOODS_IDX;

    public int get_GOODS_IDX() {
        return GOODS_IDX;
    }

    public void set_GOODS_IDX(int gOODS_IDX) {
        GOODS_IDX = gOODS_IDX;
    }

    private String GOODS_NAME;

    public String get_GOODS_NAME() {
        return GOODS_NAME;
    }

    public void set_GOODS_NAME(String gOODS_NAME) {
        GOODS_NAME = gOODS_NAME;
    }

    private String GOODS_IMAGE;

    public String get_GOODS_IMAGE() {
        return GOODS_IMAGE;
    }

    public void set_GOODS_IMAGE(String gOODS_IMAGE) {
        GOODS_IMAGE = gOODS_IMAGE;
    }

    private String LINK_URL;

    public String get_LINK_URL() {
        return LINK_URL;
    }

    public void set_LINK_URL(String lINK_URL) {
        LINK_URL = lINK_URL;
    }

    private String TEXTALIGN;

    public String get_TEXTALIGN() {
        return TEXTALIGN;
    }

    public void set_TEXTALIGN(String tEXTALIGN) {
        TEXTALIGN = tEXTALIGN;
    }

    public DTADGoodsData() {
    }

    /************************************************************
     * JSON Example
     * {
     * "AD_IDX":"5",
     * "GOODS_IDX":"57",
     * "GOODS_NAME":"GOODS_NAME5",
     * "GOODS_IMAGE":"Adimage57",
     * "LINK_URL":"",
     * "TEXTALIGN":"0"
     * }
     *****************************************************************/
    public static DTADGoodsData fromJson(JSONObject json) {
        // The object is created before parsing so that a partly read one is still returned. Each
        // JSON getter throws on a missing key, the catch prints the trace, and every field after
        // the failure stays 0 or null. In the example above, a missing "LINK_URL" leaves AD_IDX 5,
        // GOODS_IDX 57 and both names set, with LINK_URL and TEXTALIGN null. A null json gives an
        // empty object, not null.
        DTADGoodsData data = new DTADGoodsData();
        try {
            // getInt accepts the quoted numbers in the example, because org.json converts a
            // numeric string such as "5" to the int 5.
            data.AD_IDX = json.getInt("AD_IDX");
            data.GOODS_IDX = json.getInt("GOODS_IDX");
            data.GOODS_NAME = json.getString("GOODS_NAME");
            data.GOODS_IMAGE = json.getString("GOODS_IMAGE");
            data.LINK_URL = json.getString("LINK_URL");
            data.TEXTALIGN = json.getString("TEXTALIGN");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Order must stay in step with the Parcel constructor: AD_IDX, GOODS_IDX, GOODS_NAME,
        // GOODS_IMAGE, LINK_URL, TEXTALIGN. writeString accepts null, so unset strings travel as
        // null.
        dest.writeInt(AD_IDX);
        dest.writeInt(GOODS_IDX);
        dest.writeString(GOODS_NAME);
        dest.writeString(GOODS_IMAGE);
        dest.writeString(LINK_URL);
        dest.writeString(TEXTALIGN);
    }

    @SuppressWarnings("unchecked")
    public DTADGoodsData(Parcel in) {
        AD_IDX = in.readInt();
        GOODS_IDX = in.readInt();
        GOODS_NAME = in.readString();
        GOODS_IMAGE = in.readString();
        LINK_URL = in.readString();
        TEXTALIGN = in.readString();
    }

    /**
     * Android locates this field by name. createFromParcel calls the Parcel constructor, and
     * newArray returns an array of nulls.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public DTADGoodsData createFromParcel(Parcel in) {
            return new DTADGoodsData(in);
        }

        @Override
        public DTADGoodsData[] newArray(int size) {
            return new DTADGoodsData[size];
        }
    };

    /**
     * Prints all six fields, each on its own line as "\nKEY = value". Unset strings appear as
     * "null".
     */
    public String toString() {
        StringBuilder item = new StringBuilder();
        item.append("\n").append("AD_IDX").append(" = ").append(AD_IDX);
        item.append("\n").append("GOODS_IDX").append(" = ").append(GOODS_IDX);
        item.append("\n").append("GOODS_NAME").append(" = ").append(GOODS_NAME);
        item.append("\n").append("GOODS_IMAGE").append(" = ").append(GOODS_IMAGE);
        item.append("\n").append("LINK_URL").append(" = ").append(LINK_URL);
        item.append("\n").append("TEXTALIGN").append(" = ").append(TEXTALIGN);

        return item.toString();
    }

    /**
     * Stores a boolean as 1 or 0. readBoolean treats only 1 as true.
     */
    private void writeBoolean(Parcel out, boolean value) {
        out.writeInt(value ? 1 : 0);
    }

    private boolean readBoolean(Parcel in) {
        return in.readInt() == 1;
    }
}
