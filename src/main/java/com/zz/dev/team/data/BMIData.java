/*
 * Holds a person's sex, age, height, weight and goal weight, with the measures as strings in
 * centimetres and kilograms plus derived inch and pound strings. The underscore setters for the
 * three measures store the metric value and fill its pair through App's converters. The plain
 * setters store one field only and leave its pair as it was. The ByUnit getters pick metric or
 * imperial by App's current unit setting. Instances come from the constructor,
 * fromJsonDiaryActivity, Gson via the annotated keys, or a Parcel that carries all eight fields in
 * a fixed order.
 */
package com.zz.dev.team.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class BMIData implements Parcelable {

    @SerializedName("SEX")
    private String sex;

    @SerializedName("AGE")
    private int age;

    @SerializedName("HEIGHT")
    private String height;
    /**
     * Has no SerializedName. Gson sets fields directly without calling set_height, so a parsed
     * HEIGHT does not fill heightIn.
     */
    private String heightIn;

    @SerializedName("WEIGHT")
    private String weight;

    private String weightLb;

    @SerializedName("GOAL_WEIGHT")
    private String goalWeight;

    private String goalWeightLb;

    public BMIData() {

    }

    /**
     * Goes through the underscore setters so the inch and pound fields are derived at once. A
     * non-numeric measure string makes Float.valueOf throw out of this constructor.
     */
    public BMIData(final String sex,
                   final int age,
                   final String height,
                   final String weight,
                   final String goalWeight) {

        this.sex = sex;
        this.age = age;
        set_height(height);
        set_weight(weight);
        set_goalWeight(goalWeight);
    }

    public static final Creator CREATOR = new Creator() {
        public BMIData createFromParcel(Parcel source) {
            return new BMIData(source);
        }

        public BMIData[] newArray(int size) {
            return new BMIData[size];
        }
    };

    public BMIData(Parcel _ar) {
        readFromParcel(_ar);
    }

    /**
     * Must read in writeToParcel's order: sex, age, the three metric strings, then the three
     * imperial strings. A change on one side alone shifts values into the wrong fields.
     */
    private void readFromParcel(Parcel _ar) {
        this.sex = _ar.readString();
        this.age = _ar.readInt();

        this.height = _ar.readString();
        this.weight = _ar.readString();
        this.goalWeight = _ar.readString();

        this.heightIn = _ar.readString();
        this.weightLb = _ar.readString();
        this.goalWeightLb = _ar.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sex);
        dest.writeInt(this.age);

        dest.writeString(this.height);
        dest.writeString(this.weight);
        dest.writeString(this.goalWeight);

        dest.writeString(this.heightIn);
        dest.writeString(this.weightLb);
        dest.writeString(this.goalWeightLb);

    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getHeight() {
        return height;
    }

    /**
     * Stores height only. heightIn keeps its old value, so the pair can disagree until set_height
     * runs.
     */
    public void setHeight(String height) {
        this.height = height;
    }

    public String getHeightIn() {
        return heightIn;
    }

    public void setHeightIn(String heightIn) {
        this.heightIn = heightIn;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getWeightLb() {
        return weightLb;
    }

    public void setWeightLb(String weightLb) {
        this.weightLb = weightLb;
    }

    public String getGoalWeight() {
        return goalWeight;
    }

    public void setGoalWeight(String goalWeight) {
        this.goalWeight = goalWeight;
    }

    public String getGoalWeightLb() {
        return goalWeightLb;
    }

    public void setGoalWeightLb(String goalWeightLb) {
        this.goalWeightLb = goalWeightLb;
    }

    public String get_sex() {
        return sex;
    }

    public void set_sex(String sex) {
        this.sex = sex;
    }

    public int get_age() {
        return age;
    }

    public void set_age(int age) {
        this.age = age;
    }

    public String get_weight() {
        return weight;
    }

    public String get_weightByUnit() {
        // Matches "kg" in any case. Every other unit string selects weightLb, which may still be
        // null if only weight was ever set.
        if (App.getWeightUnit().equalsIgnoreCase("kg")) {
            return weight;
        } else {
            return weightLb;
        }
    }

    public void set_weight(final String weight) {
        this.weight = weight;

        // Null or empty text skips conversion and leaves weightLb at its previous value. Text such
        // as "abc" makes Float.valueOf throw after weight is already stored.
        if (!TextUtils.isEmpty(weight)) {
            weightLb = App.getWeightKgToLb(Float.valueOf(weight));
        }
    }

    public String get_weightLb() {
        return weightLb;
    }

    public String get_height() {
        return height;
    }

    public String get_heightByUnit() {
        // Matches "cm" in any case, and any other setting returns heightIn.
        if (App.getLengthUnit().equalsIgnoreCase("cm")) {
            return height;
        } else {
            return heightIn;
        }
    }

    public void set_height(final String height) {
        this.height = height;

        if (!TextUtils.isEmpty(height)) {
            heightIn = App.getLengthCmToIn(Float.valueOf(height));
        }
    }

    public String get_heightIn() {
        return heightIn;
    }

    public String get_goalWeight() {
        return goalWeight;
    }

    public String get_goalWeightByUnit() {
        if (App.getWeightUnit().equalsIgnoreCase("kg")) {
            return goalWeight;
        } else {
            return goalWeightLb;
        }
    }

    public void set_goalWeight(final String goalWeight) {
        this.goalWeight = goalWeight;

        // Follows the same rule as set_weight: empty input keeps the old goalWeightLb, and
        // non-numeric input throws after goalWeight is stored.
        if (!TextUtils.isEmpty(goalWeight)) {
            goalWeightLb = App.getWeightKgToLb(Float.valueOf(goalWeight));
        }
    }

    public String get_goalWeightLb() {
        return goalWeightLb;
    }

    /**
     * @param jsonObject
     * @return BMIData
     */
    public static BMIData fromJsonDiaryActivity(JSONObject jsonObject) {
        final BMIData bmiData = new BMIData();

        // One try covers all keys, read in the order SEX, AGE, WEIGHT, HEIGHT, GOAL_WEIGHT, and
        // the first failure stops the rest. For {"SEX":"M","AGE":"x","WEIGHT":"70"}, sex is set
        // and getInt throws. Weight is never read, and the partly filled object is still returned.
        try {

            if (jsonObject.has("SEX")) {
                bmiData.set_sex(jsonObject.getString("SEX"));
            }

            if (jsonObject.has("AGE")) {
                bmiData.set_age(jsonObject.getInt("AGE"));
            }

            if (jsonObject.has("WEIGHT")) {
                bmiData.set_weight(jsonObject.getString("WEIGHT"));
            }

            if (jsonObject.has("HEIGHT")) {
                bmiData.set_height(jsonObject.getString("HEIGHT"));
            }

            if (jsonObject.has("GOAL_WEIGHT")) {
                bmiData.set_goalWeight(jsonObject.getString("GOAL_WEIGHT"));
            }

        } catch (Exception e) {
            // Prints the stack trace only when BuildConfig.LOGING is true; otherwise the error is
            // dropped silently.
            if (BuildConfig.LOGING) {
                e.printStackTrace();
            }

        }

        return bmiData;
    }

    @Override
    public String toString() {
        return "BMIData{" +
                "sex='" + sex + '\'' +
                ", age='" + age + '\'' +
                ", height='" + height + '\'' +
                ", heightIn='" + heightIn + '\'' +
                ", weight='" + weight + '\'' +
                ", weightLb='" + weightLb + '\'' +
                ", goalWeight='" + goalWeight + '\'' +
                ", goalWeightLb='" + goalWeightLb + '\'' +
                '}';
    }
}
