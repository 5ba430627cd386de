/*
 * Declares what the fragment implements for the presenter: a spinner toggle, plus the results and
 * errors of the three server requests.
 */
package com.zz.dev.team.activity.login;

import com.zz.dev.team.mvp.BaseView;

public interface FriendInviteFragmentView extends BaseView {

    void showSpinner(boolean isDim);
    void hideSpinner();
    void errorProcess(int errorCode, int msgType, Object errorMsg);

    void responseSendSMS(String result, String msg, String chkNo);
    void responseChkSMS(String result, String msg);
    void responseFriendInvite(String result, String msg);

}
