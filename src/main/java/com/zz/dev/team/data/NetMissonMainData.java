/*
 * Holds a reply that Gson fills from JSON: a RESULT and MSG status plus the values under GETCASH,
 * CHULCHKCASH, LUCKYBOXCASH, GOODSBOXCASH, CHULCHKCOUNT, LUCKYBOXOPEN and GOODSBOXYN, all kept as
 * strings. No field is parsed or checked here. Callers that need numbers or booleans must convert
 * the text themselves and handle null or malformed values.
 */
package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

public class NetMissonMainData {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    /**
     * Because the field is named getCash, its accessor becomes getGetCash. The JSON key is
     * GETCASH.
     */
    @SerializedName("GETCASH")
    private String getCash;

    @SerializedName("CHULCHKCASH")
    private String chulchkCash;

    @SerializedName("LUCKYBOXCASH")
    private String luckyboxCash;

    @SerializedName("GOODSBOXCASH")
    private String goodsboxCash;

    @SerializedName("CHULCHKCOUNT")
    private String chulchkCount;

    /**
     * The field spelling lucyBoxOpen differs from the key LUCKYBOXOPEN, and only the annotation
     * links them. Renaming the field keeps parsing working, but editing the annotation value
     * breaks it.
     */
    @SerializedName("LUCKYBOXOPEN")
    private String lucyBoxOpen;

    /**
     * Kept as the raw GOODSBOXYN text. Unlike the flags in NetMyInfoData, no helper turns it into
     * a boolean.
     */
    @SerializedName("GOODSBOXYN")
    private String goodsboxYN;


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

    public String getGetCash() {
        return getCash;
    }

    public void setGetCash(String getCash) {
        this.getCash = getCash;
    }

    public String getChulchkCash() {
        return chulchkCash;
    }

    public void setChulchkCash(String chulchkCash) {
        this.chulchkCash = chulchkCash;
    }

    public String getLuckyboxCash() {
        return luckyboxCash;
    }

    public void setLuckyboxCash(String luckyboxCash) {
        this.luckyboxCash = luckyboxCash;
    }

    public String getGoodsboxCash() {
        return goodsboxCash;
    }

    public void setGoodsboxCash(String goodsboxCash) {
        this.goodsboxCash = goodsboxCash;
    }

    public String getChulchkCount() {
        return chulchkCount;
    }

    public void setChulchkCount(String chulchkCount) {
        this.chulchkCount = chulchkCount;
    }

    public String getLucyBoxOpen() {
        return lucyBoxOpen;
    }

    public void setLucyBoxOpen(String lucyBoxOpen) {
        this.lucyBoxOpen = lucyBoxOpen;
    }

    public String getGoodsboxYN() {
        return goodsboxYN;
    }

    public void setGoodsboxYN(String goodsboxYN) {
        this.goodsboxYN = goodsboxYN;
    }

    @Override
    public String toString() {
        // Each value is wrapped in quotes, so a null field prints as 'null' and cannot be told
        // apart from the text null.
        return "NetMissonMainData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", getCash='" + getCash + '\'' +
                ", chulchkCash='" + chulchkCash + '\'' +
                ", luckyboxCash='" + luckyboxCash + '\'' +
                ", goodsboxCash='" + goodsboxCash + '\'' +
                ", chulchkCount='" + chulchkCount + '\'' +
                ", lucyBoxOpen='" + lucyBoxOpen + '\'' +
                ", goodsboxYN='" + goodsboxYN + '\'' +
                '}';
    }
}
