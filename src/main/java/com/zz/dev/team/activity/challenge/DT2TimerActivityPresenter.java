/*
 * Presenter for the exercise timer screen, covering only the exercise-log upload.
 * requestExerciseDBInsert shows the spinner and delegates to the model. The model reports back
 * through responseExerciseDBInsert, errorProcess or levelUp, and each of these updates the view.
 * Error code 9900 leads to logout instead of the view's error handler.
 */
package com.zz.dev.team.activity.challenge;

import android.content.Context;

import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.LevelUpData;
import com.zz.dev.team.mvp.AbstractPresenter;

public class DT2TimerActivityPresenter extends AbstractPresenter<DT2TimerActivityView, DT2TimerActivityModel> {

    public DT2TimerActivityPresenter(Context context, DT2TimerActivityView view) {
        super(context, view, new DT2TimerActivityModel(context));
        // Links the model back to this presenter so its callbacks have a target.
        setPresenterAtModel();
    }

    @Override
    public void setPresenterAtModel() {
        model.setPresenter(this);
    }

    public void errorProcess(int errorCode, int requestCode, Object value) {
        view.hideSpinner();
        // 로그인 미 진행시, 로그아웃 처리.
        if (errorCode == 9900) {
            view.logoutProcess();
        } else {
            view.errorProcess(errorCode, requestCode, value);
        }
    }


    // 운동 기록 업데이트
    public void requestExerciseDBInsert(DT2ExerciseLogData dt2ExerciseLogData, String mode) {
        // Passes false for setCancelable; the spinner is hidden again in responseExerciseDBInsert
        // or errorProcess.
        view.showSpinner(false);
        model.requestExerciseDBInsert(dt2ExerciseLogData, mode);
    }

    public void responseExerciseDBInsert(boolean error, String mode, int insertResult, String resultDate) {
        view.hideSpinner();
        // The mode value is not used here; only the error flag decides which view callback runs.
        if (error) {									// Server(DB Insert) Fail
            view.serverDBInsertFail();
        } else {										// Server(DB Insert) Success
            view.serverDBInsertSuccess(insertResult, resultDate);
        }
    }

    public void levelUp(LevelUpData levelUpData) {
        view.showLevelUpData(levelUpData);
    }
}
