/*
 * Holds a cash summary reply that Gson fills from JSON. It has a RESULT and MSG status and six
 * values under SUMCASH, LEFTSUMCASH, CASHTODASIN, EXPIRE_30DAY, EXPIRECASH and SHOPPINGCASH, all
 * stored as strings. Nothing here relates one field to another; for example, leftSumCash is not
 * computed from sumCash, so each value is exactly the text that arrived.
 */
package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

public class NetMyCashData {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    /**
     * SUMCASH and LEFTSUMCASH use the same keys as fields in NetMyInfoData. Callers doing
     * arithmetic must parse the text and guard null, because Integer.parseInt(null) throws
     * NumberFormatException.
     */
    @SerializedName("SUMCASH")
    private String sumCash;

    @SerializedName("LEFTSUMCASH")
    private String leftSumCash;

    @SerializedName("CASHTODASIN")
    private String cashToDasin;

    /**
     * Kept as the raw text under EXPIRE_30DAY, with no date or number parsing applied.
     */
    @SerializedName("EXPIRE_30DAY")
    private String expire30Day;

    @SerializedName("EXPIRECASH")
    private String expireCash;

    @SerializedName("SHOPPINGCASH")
    private String shoppingCash;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSumCash() {
        return sumCash;
    }

    public void setSumCash(String sumCash) {
        this.sumCash = sumCash;
    }

    public String getLeftSumCash() {
        return leftSumCash;
    }

    public void setLeftSumCash(String leftSumCash) {
        this.leftSumCash = leftSumCash;
    }

    public String getCashToDasin() {
        return cashToDasin;
    }

    public void setCashToDasin(String cashToDasin) {
        this.cashToDasin = cashToDasin;
    }

    public String getExpire30Day() {
        return expire30Day;
    }

    public void setExpire30Day(String expire30Day) {
        this.expire30Day = expire30Day;
    }

    public String getExpireCash() {
        return expireCash;
    }

    public void setExpireCash(String expireCash) {
        this.expireCash = expireCash;
    }

    public String getShoppingCash() {
        return shoppingCash;
    }

    public void setShoppingCash(String shoppingCash) {
        this.shoppingCash = shoppingCash;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' in quotes, the same as the literal text null.
        return "NetMyCashData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", sumCash='" + sumCash + '\'' +
                ", leftSumCash='" + leftSumCash + '\'' +
                ", cashToDasin='" + cashToDasin + '\'' +
                ", expire30Day='" + expire30Day + '\'' +
                ", expireCash='" + expireCash + '\'' +
                ", shoppingCash='" + shoppingCash + '\'' +
                '}';
    }
}
