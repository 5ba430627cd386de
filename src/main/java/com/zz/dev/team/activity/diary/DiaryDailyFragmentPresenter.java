/*
 * Connects the daily diary view to its model: calls from the view are forwarded to the model, and
 * the model's results come back through the loaded methods and errorProcess, which pass them on to
 * the view.
 */
package com.zz.dev.team.activity.diary;

import android.content.Context;

import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.PassometerData;
import com.zz.dev.team.data.dt1.DimensionsData;
import com.zz.dev.team.mvp.AbstractPresenter;

import java.util.ArrayList;

public class DiaryDailyFragmentPresenter extends AbstractPresenter<DiaryDailyFragmentView, DiaryDailyFragmentModel> {

    public DiaryDailyFragmentPresenter(Context context, DiaryDailyFragmentView view) {
        super(context, view, new DiaryDailyFragmentModel(context));
        // The model gets its back-reference here, before any load call, because every result it
        // produces is delivered through this presenter.
        setPresenterAtModel();
    }

    @Override
    public void setPresenterAtModel() {
        model.setPresenter(this);
    }

    /**
     * Only code 9900 is acted on; arg1 and result are not read, and other codes are ignored.
     */
    public void errorProcess(int what, int arg1, Object result) {
        switch (what) {
            case 9900: // logout requested by server
                view.logoutProcess();
                break;
        }
    }

    /**
     * The local exercise read finishes and reaches the view first; the diary request is only
     * enqueued, so its data arrives afterwards, or not at all on failure.
     */
    public void loadDataExerciseNDiary(String viewday){

        model.getDT2ExerciseLogDataByDay(viewday);

        model.requestDiaryDailyList(viewday);
    }

    public void loadedExerciseData(ArrayList<DT2ExerciseLogData> listDT2ExerciseLogData){
        view.loadedExerciseData(listDT2ExerciseLogData);
    }

    public void loadedDiaryData(BMIData dataBmi, DimensionsData dimensionsData, PassometerData passometerData){
        view.loadedDiaryData(dataBmi, dimensionsData, passometerData);
    }

    public void requestDiaryDailyEachData(String regday, String pfi_key, String pfi_val){
        model.requestDiaryDailyEachData(regday, pfi_key, pfi_val);
    }
}
