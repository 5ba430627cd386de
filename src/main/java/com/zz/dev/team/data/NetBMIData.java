package com.zz.dev.team.data;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the stored BMI profile. BMI stays null when the key is missing.
 */
public class NetBMIData {

    @SerializedName("RESULT")
    private String result;

    @SerializedName("MSG")
    private String msg;

    @SerializedName("BMI")
    private BMIData bmiData;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public BMIData getBmiData() {
        return bmiData;
    }

    @Override
    public String toString() {
        return "NetBMIData{" +
                "result='" + result + '\'' +
                ", msg='" + msg + '\'' +
                ", bmiData=" + bmiData +
                '}';
    }
}
