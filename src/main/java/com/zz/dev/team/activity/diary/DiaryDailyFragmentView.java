/*
 * Callbacks the daily diary screen offers its presenter: a loading spinner, network error
 * reporting, delivery of the day's exercise list and diary data, and a logout action.
 */
package com.zz.dev.team.activity.diary;

import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.PassometerData;
import com.zz.dev.team.data.dt1.DimensionsData;
import com.zz.dev.team.mvp.BaseView;

import java.util.ArrayList;

public interface DiaryDailyFragmentView extends BaseView {

    void showSpinner(boolean show);

    void hideSpinner();

    void errorNetWork(int responseCode, int where, Object result);

    void loadedExerciseData(ArrayList<DT2ExerciseLogData> listExerciseData);

    void loadedDiaryData(BMIData dataBmi, DimensionsData dimensionsData, PassometerData passometerData);

    void logoutProcess();
}
