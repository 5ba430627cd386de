/*
 * Builds the statics screen's presenter and its model from one context, passes the view and the
 * model to the base presenter, then injects itself into the model so the model can reach it.
 */
package com.zz.dev.team.activity.statics;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractPresenter;

public class DT2StaticsActivityPresenter extends AbstractPresenter<DT2StaticsActivityView, DT2StaticsActivityModel> {

    public DT2StaticsActivityPresenter(Context context, DT2StaticsActivityView dt2ExerciseGuideView) {
        super(context, dt2ExerciseGuideView, new DT2StaticsActivityModel(context));

        // connect model with presenter
        setPresenterAtModel();
    }

    @Override
    public void setPresenterAtModel() {
        this.model.setPresenter(this);
    }

}
