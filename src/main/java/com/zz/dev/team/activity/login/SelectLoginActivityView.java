/*
 * Callbacks that the presenter makes on the login-selection screen to show results, errors and
 * progress.
 */
package com.zz.dev.team.activity.login;

import com.zz.dev.team.mvp.BaseView;

public interface SelectLoginActivityView extends BaseView
{
    void errorNetWork(int errorCode, int errorCallNumber, Object errorMessage);
    void showSpinner(boolean cancelable);
    void hideSpinner();
    void startActivityLoginJoinNaver(String nickIdx, String nickName, String userType, String naverIdx);
    void completeGuestLogin();
}
