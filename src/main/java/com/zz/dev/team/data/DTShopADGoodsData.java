/*
 * Holds a shop ad banner response: a result flag and message, the ad position, experience-group
 * details, and a list of DTADGoodsData items. fromJson reads the flag first and fills in the rest
 * only when the flag means success, passing each GOODS element to DTADGoodsData.fromJson. The
 * goods list travels through a Parcel as a list of Parcelables, so the Parcel constructor needs
 * the DTADGoodsData class loader to find that class's CREATOR.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.exercise.trainer15.BuildConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 샵 광고 배너 공통데이터(상품이미지 리스트)
 * 
 */
@SuppressWarnings("rawtypes")
public class DTShopADGoodsData implements Parcelable {

    private String RESULT;
    private String MSG;

    public String get_RESULT() {
        return RESULT;
    }

    public void set_RESULT(String rESULT) {
        RESULT = rESULT;
    }

    public String get_MSG() {
        return MSG;
    }

    public void set_MSG(String mSG) {
        MSG = mSG;
    }

    /** 광고 포지션 타입 */
    private int AD_POS;

    public int get_AD_POS() {
        return AD_POS;
    }

    public void set_AD_POS(int aD_POS) {
        AD_POS = aD_POS;
    }

    /** 체험단 idx */
    private int EXH_IDX;

    public int get_EXH_IDX() {
        return EXH_IDX;
    }

    public void set_EXH_IDX(int eXH_IDX) {
        EXH_IDX = eXH_IDX;
    }

    /** 체험단 타이틀 */
    private String EXH_TITLE;

    public String get_EXH_TITLE() {
        return EXH_TITLE;
    }

    public void set_EXH_TITLE(String eXH_TITLE) {
        EXH_TITLE = eXH_TITLE;
    }

    /** 체험단 설명 */
    private String EXH_INFO;

    public String get_EXH_INFO() {
        return EXH_INFO;
    }

    public void set_EXH_INFO(String eXH_INFO) {
        EXH_INFO = eXH_INFO;
    }

    /** 체험단 추가적인 링크 */
    private String EXH_LINK_URL;

    public String get_EXH_LINK_URL() {
        return EXH_LINK_URL;
    }

    public void set_EXH_LINK_URL(String eXH_LINK_URL) {
        EXH_LINK_URL = eXH_LINK_URL;
    }

    /** 상품 */
    @SuppressWarnings("unchecked")
    private ArrayList listGoods = new ArrayList();

    /**
     * Casts the stored element to DTADGoodsData. A position outside 0 to size()-1 throws
     * IndexOutOfBoundsException.
     */
    public DTADGoodsData get(int position) {
        return (DTADGoodsData) listGoods.get(position);
    }

    public int size() {
        return listGoods.size();
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes items changes this object
     * and what it later writes to a Parcel.
     */
    public ArrayList<DTADGoodsData> getList() {
        return listGoods;
    }

    public DTShopADGoodsData() {
    }

    @SuppressWarnings("unchecked")
    public DTShopADGoodsData(Parcel in) {
        RESULT = in.readString();
        MSG = in.readString();
        AD_POS = in.readInt();
        EXH_IDX = in.readInt();
        EXH_TITLE = in.readString();
        EXH_INFO = in.readString();
        EXH_LINK_URL = in.readString();
        // Replaces the list made at the field declaration with the one read from the Parcel. The
        // class loader lets each element be rebuilt as DTADGoodsData.
        listGoods = in.readArrayList(DTADGoodsData.class.getClassLoader());
    }

    @SuppressWarnings("unchecked")
    public static DTShopADGoodsData fromJson(JSONObject json) {
        // Never returns null: any exception is caught, and whatever was read before it is kept.
        DTShopADGoodsData data = new DTShopADGoodsData();
        try {
            data.RESULT = json.getString("RESULT");
            data.MSG = json.getString("MSG");

            // Only a RESULT of "Y", in either case such as "y", leads to reading the ad fields and
            // goods. For "N" the object keeps just RESULT and MSG with an empty list. A missing
            // RESULT or MSG throws before this test is reached.
            if (data.RESULT.equalsIgnoreCase("Y")) {
                data.AD_POS = json.getInt("AD_POS");
                data.EXH_IDX = json.getInt("EXH_IDX");
                data.EXH_TITLE = json.getString("EXH_TITLE");
                data.EXH_INFO = json.getString("EXH_INFO");
                data.EXH_LINK_URL = json.getString("EXH_LINK_URL");
                JSONArray array = json.getJSONArray("GOODS");
                int length = array.length();

                // Each element is parsed on its own. DTADGoodsData.fromJson catches its own
                // errors, so an element with a bad field still adds a partly filled item. An
                // element that is not an object throws here, which ends the loop but keeps the
                // items added before it.
                for (int i = 0; length > i; i++) {
                    DTADGoodsData item = DTADGoodsData.fromJson(array.getJSONObject(i));
                    data.listGoods.add(item);
                }
            }
        } catch (Exception e) {
            // The stack trace is printed only when the build's LOGING flag is on; otherwise the
            // failure passes without output.
            if (BuildConfig.LOGING)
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
        // Same order as the Parcel constructor: two strings, two ints, three strings, then the
        // goods list.
        dest.writeString(RESULT);
        dest.writeString(MSG);

        dest.writeInt(AD_POS);
        dest.writeInt(EXH_IDX);
        dest.writeString(EXH_TITLE);
        dest.writeString(EXH_INFO);
        dest.writeString(EXH_LINK_URL);
        dest.writeList(listGoods);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public DTShopADGoodsData createFromParcel(Parcel in) {
            return new DTShopADGoodsData(in);
        }

        @Override
        public DTShopADGoodsData[] newArray(int size) {
            return new DTShopADGoodsData[size];
        }
    };

    public String toString() {
        StringBuilder item = new StringBuilder();
        item.append("\n").append("RESULT").append(" = ").append(RESULT);
        item.append("\n").append("MSG").append(" = ").append(MSG);
        item.append("\n").append("AD_POS").append(" = ").append(AD_POS);
        item.append("\n").append("EXH_IDX").append(" = ").append(EXH_IDX);
        item.append("\n").append("EXH_TITLE").append(" = ").append(EXH_TITLE);
        item.append("\n").append("EXH_INFO").append(" = ").append(EXH_INFO);
        item.append("\n").append("EXH_LINK_URL").append(" = ").append(EXH_LINK_URL);
        // ArrayList.toString calls each item's toString, so every goods item's fields appear
        // inside the brackets.
        item.append("\n").append("GOODS").append(" = ").append(listGoods.toString());

        return item.toString();
    }

    private void writeBoolean(Parcel out, boolean value) {
        out.writeInt(value ? 1 : 0);
    }

    private boolean readBoolean(Parcel in) {
        return in.readInt() == 1;
    }
}
