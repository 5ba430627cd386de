/*
 * Connects the login-selection view and its model. Each constructor creates its own model, then
 * registers itself with that model. Calls from the view go on to the model, and model results come
 * back to the view.
 */
package com.zz.dev.team.activity.login;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractPresenter;

public class SelectLoginActivityPresenter extends AbstractPresenter<SelectLoginActivityView, SelectLoginActivityModel>
{
    private String TAG;

    public SelectLoginActivityPresenter(Context context, SelectLoginActivityView view, String tag)
    {
        super(context, view, new SelectLoginActivityModel(context, tag));
        TAG = tag;
        // This must run after super so that model is already assigned; without it the model's
        // callbacks would have no presenter.
        setPresenterAtModel();
    }

    public SelectLoginActivityPresenter(Context context, SelectLoginActivityView view)
    {
        super(context, view, new SelectLoginActivityModel(context));
        setPresenterAtModel();
    }

    @Override
    public void setPresenterAtModel()
    {
        model.setPresenter(this);
    }

    public void errorNetWork(int errorCode, int errorCallNumber, Object errorMessage)
    {
        // Passes the error straight to the view, which decides how to show it.
        view.errorNetWork(errorCode, errorCallNumber, errorMessage);
    }

    public void showSpinner(boolean cancelable)
    {
        view.showSpinner(cancelable);
    }

    public void hideSpinner()
    {
        view.hideSpinner();
    }


    public void requestGuestLogin()
    {
        model.requestGuestLogin();
    }

    public void completeGuestLogin()
    {
        view.completeGuestLogin();
    }

    public void startActivityLoginJoinNaver(String nickIdx, String nickName, String userType, String naverIdx)
    {
        // The spinner is hidden before the join screen opens, so it is not left showing on the
        // screen being left.
        view.hideSpinner();
        view.startActivityLoginJoinNaver(nickIdx, nickName, userType, naverIdx);
    }
}
