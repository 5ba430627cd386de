/*
 * Lists the callbacks the timer screen provides to its presenter: spinner control, error and
 * logout handling, the log-insert outcome and the level-up display.
 */
package com.zz.dev.team.activity.challenge;

import com.zz.dev.team.data.LevelUpData;
import com.zz.dev.team.mvp.BaseView;

/**
 * <pre>
 * 1. 개요 : 운동카운트 View
 * </pre>
 *
 */
public interface DT2TimerActivityView extends BaseView {

    public void errorProcess(int errorCode, int requestCode, Object value);

    void hideSpinner();

    void showSpinner(boolean setCancelable);

    // 운동 기록 업데이트
    public void serverDBInsertSuccess(int insertResult, String resultDate);

    /**
     * Called when the server reports an error on the log insert; it receives no details.
     */
    public void serverDBInsertFail();

    void showLevelUpData(LevelUpData levelUpData);

    void logoutProcess();
}
