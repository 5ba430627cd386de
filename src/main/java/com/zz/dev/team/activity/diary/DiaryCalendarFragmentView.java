/*
 * Callbacks the presenter uses to reach the diary calendar screen: loading spinner control, the
 * month's diary and step data, and network error reports.
 */
package com.zz.dev.team.activity.diary;

import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.data.PassometerData;
import com.zz.dev.team.data.dt1.DimensionsData;
import com.zz.dev.team.mvp.BaseView;

import java.util.ArrayList;

public interface DiaryCalendarFragmentView extends BaseView {
    void showSpinner(boolean show);
    void hideSpinner();
    void responseDiaryMonthList(BMIData respBMIData, ArrayList<DimensionsData> respDimensionsDataList,
                                ArrayList<PassometerData> respPassometerDataList);
    void errorNetWork(final int what, final int statusCode, final Object reponseObj);
}
