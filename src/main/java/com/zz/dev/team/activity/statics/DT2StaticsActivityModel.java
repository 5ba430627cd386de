/*
 * Holds the model side of the statics screen's model-view-presenter trio; the presenter creates it
 * and then injects itself through setPresenter.
 */
package com.zz.dev.team.activity.statics;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractModel;

public class DT2StaticsActivityModel extends AbstractModel<DT2StaticsActivityPresenter> {

    public DT2StaticsActivityModel(Context context) {
        super(context);
    }
    @Override
    protected void setPresenter(DT2StaticsActivityPresenter presenter) {
        this.presenter = presenter;
    }
}
