/*
 * Mediates between the 30-day challenge screen and its model. Each request method shows the view's
 * spinner (passing false for setCancelable) and hands the call to the model. The model answers
 * through the matching response method, which hides the spinner and forwards the data to the view.
 * Errors reaching errorProcess are split: code 9900 makes the view log out, and any other code
 * goes to the view's own error handler. The register, delete and share requests forward to the
 * model without showing a spinner.
 */
package com.zz.dev.team.activity.challenge;

import android.content.Context;

import com.zz.dev.team.data.BadgeImageData;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.ExerciseListData;
import com.zz.dev.team.data.ExerciseNumberData;
import com.zz.dev.team.data.LevelUpData;
import com.zz.dev.team.mvp.AbstractPresenter;

import java.util.ArrayList;

public class DT2Challenge30ActivityPresenter extends AbstractPresenter<DT2Challenge30ActivityView, DT2Challenge30ActivityModel> {
    public static final String TAG = DT2Challenge30ActivityPresenter.class.getSimpleName();

    public DT2Challenge30ActivityPresenter(Context context, DT2Challenge30ActivityView view) {
        // The model is built here with the same context, then given a reference back to this
        // presenter so it can deliver responses and errors.
        super(context, view, new DT2Challenge30ActivityModel(context));
        setPresenterAtModel();
    }

    @Override
    public void setPresenterAtModel() {
        model.setPresenter(this);
    }

    /**
     * The spinner is hidden before branching, so it closes whichever path the error takes.
     */
    public void errorProcess(int errorCode, int requestCode, Object value) {
        view.hideSpinner();
        // 로그인 미 진행시, 로그아웃 처리.
        if (errorCode == 9900) {
            view.logoutProcess();
        } else {
            view.errorProcess(errorCode, requestCode, value);
        }
    }

    // 운동 리스트 정보를 가져온다.
    public void requestExerciseListApiQuery(int exerciseType, int RegYn) {
        view.showSpinner(false);
        model.requestExerciseListApiQuery(exerciseType, RegYn);
    }
    public void responseExerciseListApiQuery(String  resultCode, int reckonDays, int zzimIdx, ArrayList<ExerciseListData> exerciseListDatas, ArrayList<ExerciseNumberData> ExerciseTypes, ArrayList<BadgeImageData> badgeImageDatas) {
        view.hideSpinner();
        // The view receives the lists without zzimIdx. That index goes to the view separately
        // through setZzimIdx, and only after the lists have been handed over.
        view.responseExerciseListApiQuery( resultCode, reckonDays, exerciseListDatas, ExerciseTypes, badgeImageDatas);
        setZzimIdx(zzimIdx);
    }

    // 30 Day 프로그램 리스트 정보를 가져온다.
    public void requestProgram30List(int exerciseType) {
        view.showSpinner(false);
        model.requestProgram30List(exerciseType);
    }
    public void responseProgram30List(String  resultCode, int reckonDays, int zzimIdx, ArrayList<ExerciseListData> exerciseListDatas, ArrayList<ExerciseNumberData> ExerciseTypes, ArrayList<BadgeImageData> badgeImageDatas) {
        view.hideSpinner();
        // Same split as the exercise-list response: lists go to the view first, then zzimIdx is
        // passed separately.
        view.responseProgram30List( resultCode, reckonDays, exerciseListDatas, ExerciseTypes, badgeImageDatas);
        setZzimIdx(zzimIdx);
    }

    // 운동종목 등록/해제
    public void requestMyExerciseReg(int regYn, int exerciseType) {
        // No spinner is shown here, and this class defines no matching response method.
        model.requestMyExerciseReg(regYn, exerciseType);
    }

    public void requestMyExerciseDelete(int exerciseCode) {
        model.requestMyExerciseDelete(exerciseCode);
    }


    // 운동정보 저장
    public void setZzimIdx(int setZzimIdx) {
        view.setZzimIdx(setZzimIdx);
    }

    public void requestShareApiQuery() {
        model.requestShareApiQuery();
    }

    /**
     * userReReg and checkWeekDate are passed through to the model unchanged.
     */
    public void requestReset(int exerciseCode, int userReReg, int checkWeekDate) {
        view.showSpinner(false);
        model.requestReset(exerciseCode, userReReg, checkWeekDate);
    }

    // 운동 기록 업데이트
    public void requestExerciseDBInsert(DT2ExerciseLogData dt2ExerciseLogData, String mode) {
        view.showSpinner(false);
        model.requestExerciseDBInsert(dt2ExerciseLogData, mode);
    }

    /**
     * The error flag alone picks between the fail and success callbacks. The mode argument is not
     * used here, and the insert result and date are passed on only on success.
     */
    public void responseExerciseDBInsert(boolean error, String mode, int insertResult, String resultDate) {
        view.hideSpinner();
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
