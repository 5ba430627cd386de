/*
 * Wraps the cash shop category list that Gson reads from the CASHSHOPCATE key of a response. When
 * the key is absent the list stays null. The getter returns the stored list itself, so changes
 * made through it affect this object.
 */
package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NetCashShopCategoryData {

   @SerializedName("CASHSHOPCATE")
   private ArrayList<CashShopCategoryData> cashShopCategoryDataArrayList;

    public ArrayList<CashShopCategoryData> getCashShopCategoryDataArrayList() {
        return cashShopCategoryDataArrayList;
    }

    public void setCashShopCategoryDataArrayList(ArrayList<CashShopCategoryData> cashShopCategoryDataArrayList) {
        this.cashShopCategoryDataArrayList = cashShopCategoryDataArrayList;
    }

    @Override
    public String toString() {
        return "NetCashShopCategoryData{" +
                "cashShopCategoryDataArrayList=" + cashShopCategoryDataArrayList +
                '}';
    }
}
