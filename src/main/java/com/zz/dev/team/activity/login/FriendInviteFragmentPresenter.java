/*
 * Relays the friend-invite flow between the view and FriendInviteFragmentModel. Request methods
 * pass straight to the model, and the model's results come back through the response methods and
 * errorProcess, which forward them to the view. The constructor builds the model and registers
 * itself with it before any request can be made.
 */
package com.zz.dev.team.activity.login;

import android.content.Context;

import com.exercise.trainer15.App;
import com.zz.dev.team.mvp.AbstractPresenter;

public class FriendInviteFragmentPresenter extends AbstractPresenter<FriendInviteFragmentView, FriendInviteFragmentModel> {

    public FriendInviteFragmentPresenter(Context context, FriendInviteFragmentView view) {
        super(context, view, new FriendInviteFragmentModel(context));

        // Registers this presenter as the target of every model callback.
        setPresenterAtModel();
    }

    @Override
    public void setPresenterAtModel() {
        model.setPresenter(this);
    }

    public void errorProcess(int errorCode, int msgType, Object errorMsg) {
        // 9900: session logged out, clear user data and return to login selection
        if (errorCode == 9900) {
            App.setUserData(null, null, null, null, null, null, null, null);
            App.startActivitySelectLogin(context);
        }

        // The view gets every error code, 9900 included, after the logout steps above have run.
        view.errorProcess(errorCode, msgType, errorMsg);
    }

    public void requestSendSMS(String phone, String deviceId) {
        model.requestSendSMS(phone, deviceId);
    }

    /**
     * chkNo is empty when result is N.
     */
    public void responseSendSMS(String result, String msg, String chkNo) {
        view.responseSendSMS(result, msg, chkNo);
    }

    public void requestChkSMS(String phone, String deviceId, String chkNo) {
        model.requestChkSMS(phone, deviceId, chkNo);
    }

    public void responseChkSMS(String result, String msg) {
        view.responseChkSMS(result, msg);
    }

    public void requestFriendInvite(String phone, String chucchunCode, String deviceId, String chkNo) {
        model.requestFriendInvite(phone, chucchunCode, deviceId, chkNo);
    }

    public void responseFriendInvite(String result, String msg) {
        view.responseFriendInvite(result, msg);
    }
}
