/*
 * Lists the callbacks the 30-day challenge screen must provide to its presenter: spinner control,
 * error and logout handling, the two list responses, the zzimIdx setter, the database-insert
 * outcome and the level-up display.
 */
package com.zz.dev.team.activity.challenge;

import com.zz.dev.team.data.BadgeImageData;
import com.zz.dev.team.data.ExerciseListData;
import com.zz.dev.team.data.ExerciseNumberData;
import com.zz.dev.team.data.LevelUpData;
import com.zz.dev.team.mvp.BaseView;

import java.util.ArrayList;

public interface DT2Challenge30ActivityView extends BaseView {

    public void errorProcess(int errorCode, int requestCode, Object value);

    void hideSpinner();

    void showSpinner(boolean setCancelable);

    // 운동 리스트 정보를 설정한다.
    void responseExerciseListApiQuery(String  resultCode, int reckonDays, ArrayList<ExerciseListData> exerciseListDatas, ArrayList<ExerciseNumberData> ExerciseTypes, ArrayList<BadgeImageData> badgeImageDatas);
    void responseProgram30List(String  resultCode, int reckonDays, ArrayList<ExerciseListData> exerciseListDatas, ArrayList<ExerciseNumberData> ExerciseTypes, ArrayList<BadgeImageData> badgeImageDatas);

    // 운동정보 저장
    public void setZzimIdx(int setZzimIdx);

    // 운동 기록 업데이트
    public void serverDBInsertSuccess(int insertResult, String resultDate);

    public void serverDBInsertFail();

    void showLevelUpData(LevelUpData levelUpData);

    void logoutProcess();
}
