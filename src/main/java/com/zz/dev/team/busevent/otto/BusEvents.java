/*
 * Groups the payload classes used as events, each a static nested class that stores the values
 * given to its constructor and hands them back through getters. ActivityResultEvent carries an
 * activity result's request code, result code and Intent, and is the only class with setters. The
 * others hold strings, a list of RealTimeCashData or a BMIData. RealTimeCashDataApiCallBusEvent
 * holds nothing, so its type alone is the message. The no-argument constructors leave every field
 * null.
 */
package com.zz.dev.team.busevent.otto;

import android.content.Intent;

import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.data.RealTimeCashData;

import java.util.ArrayList;

public class BusEvents {

    //==============================================================================================
    // Activity Result Event
    //==============================================================================================
    public static class ActivityResultEvent {
        /**
         * The three values are stored as given. A setter changes this same instance, so any other
         * holder of the object sees the new value.
         */
        private int requestCode;
        private int resultCode;
        /**
         * May be null, and nothing here checks it, so readers of getData must.
         */
        private Intent data;

        public ActivityResultEvent(int requestCode, int resultCode, Intent data) {
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.data = data;
        }

        public int getRequestCode() {
            return requestCode;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public Intent getData() {
            return data;
        }

        public void setData(Intent data) {
            this.data = data;
        }
    }

    //==============================================================================================
    // Bus Event
    //==============================================================================================

    public static class GetHomeRankingDatagBusEvent {
        private String ewType;
        private String rankingType;

        public GetHomeRankingDatagBusEvent() {
        }

        /**
         * Both strings are kept as given, with no check for null or empty values.
         */
        public GetHomeRankingDatagBusEvent(String ewType, String rankingType) {
            this.ewType = ewType;
            this.rankingType = rankingType;
        }

        /**
         * Named getEWType, not getEwType, so callers must use this exact spelling.
         */
        public String getEWType() {
            return ewType;
        }

        public String getRankingType() {
            return rankingType;
        }
    }

    public static class ShowWebViewBusEvent {

        private String webURL;

        public ShowWebViewBusEvent() {

        }

        public ShowWebViewBusEvent(final String webURL) {
            this.webURL = webURL;
        }

        public String getWebURL() {
            return this.webURL;
        }
    }

    /**
     * realTimeCashSettingBusEvent
     */
    public static class RealTimeCashSettingBusEvent {

        /**
         * Keeps the caller's list object itself, not a copy, so later changes to that list show
         * through getRealTimeCashDataList.
         */
        ArrayList<RealTimeCashData> realTimeCashDataList;

        public RealTimeCashSettingBusEvent() {
        }

        public RealTimeCashSettingBusEvent(final ArrayList<RealTimeCashData> realTimeCashDataList) {
            this.realTimeCashDataList = realTimeCashDataList;
        }

        public ArrayList<RealTimeCashData> getRealTimeCashDataList() {
            return this.realTimeCashDataList;
        }
    }

    ;

    /**
     * realTimeCashDataApiCallBusEvent
     */
    public static class RealTimeCashDataApiCallBusEvent {

    }

    ;

    /**
     * commonFinishBusEvent
     */
    public static class CommonFinishBusEvent {

        String activityName;

        /**
         * Sets null explicitly, so getActivityName returns null for this form.
         */
        public CommonFinishBusEvent() {
            this.activityName = null;
        }

        public CommonFinishBusEvent(final String activityName) {
            this.activityName = activityName;
        }

        public String getActivityName() {
            return this.activityName;
        }
    }

    ;

    /**
     * BMIInsertPageSettingBusEvent
     */
    public static class BMIInsertPageSettingBusEvent {

        /**
         * Holds the caller's BMIData reference itself, so changes made to that object later are
         * visible here.
         */
        BMIData bmiData;

        public BMIInsertPageSettingBusEvent() {
        }

        public BMIInsertPageSettingBusEvent(final BMIData bmiData) {
            this.bmiData = bmiData;
        }

        public BMIData getBmiData() {
            return this.bmiData;
        }
    }

    ;

    /**
     * BMIResultPageSettingBusEvent
     */
    public static class BMIResultPageSettingBusEvent {

        /**
         * Handles the reference the same way as the insert-page event: the BMIData object is
         * shared, not copied.
         */
        BMIData bmiData;

        public BMIResultPageSettingBusEvent() {
        }

        public BMIResultPageSettingBusEvent(final BMIData bmiData) {
            this.bmiData = bmiData;
        }

        public BMIData getBmiData() {
            return this.bmiData;
        }
    }

    ;

}
