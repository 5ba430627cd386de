/*
 * Presenter for the diary screen. It builds the diary model, links the model back to itself and
 * defines no request or response methods of its own.
 */
package com.zz.dev.team.activity.diary;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractPresenter;

public class DT2DiaryActivityPresenter extends AbstractPresenter<DT2DiaryActivityView, DT2DiaryActivityModel> {

    public DT2DiaryActivityPresenter(Context context, DT2DiaryActivityView view) {
        super(context, view, new DT2DiaryActivityModel(context));
        // Runs after the super constructor, so the model passed to super is the one that receives
        // this presenter.
        setPresenterAtModel();
    }

    @Override
    public void setPresenterAtModel() {
        model.setPresenter(this);
    }
}
