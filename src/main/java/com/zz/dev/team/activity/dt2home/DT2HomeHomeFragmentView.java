/*
 * Callbacks that the home fragment's presenter drives: showing the spinner, logging out and
 * reporting errors.
 */
package com.zz.dev.team.activity.dt2home;

import com.zz.dev.team.mvp.BaseView;

public interface DT2HomeHomeFragmentView extends BaseView{
    void showSpinner(boolean bTrackerInit);

    void hideSpinner();

    void logoutProcess();
    void errorProcess(int statusCode, int ErrorCode, Object o);
}
