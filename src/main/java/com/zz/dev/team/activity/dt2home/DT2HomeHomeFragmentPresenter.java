/*
 * Presenter that creates its model from the context and then injects itself into that model, so
 * the model has its presenter before any later call.
 */
package com.zz.dev.team.activity.dt2home;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractPresenter;

public class DT2HomeHomeFragmentPresenter extends AbstractPresenter<DT2HomeHomeFragmentView, DT2HomeHomeFragmentModel>{

    public DT2HomeHomeFragmentPresenter(Context context, DT2HomeHomeFragmentView view) {
        super(context, view, new DT2HomeHomeFragmentModel(context));
        setPresenterAtModel();
    }

    @Override
    public void setPresenterAtModel() {
        model.setPresenter(this);
    }

    public void errorProcess(int statusCode, int ErrorCode, Object o){
        // For 9900 the view logs out first, and then it still gets the generic error call below.
        if(statusCode == 9900){
            view.logoutProcess();
        }
        view.errorProcess(statusCode, ErrorCode, o);
    }
}
