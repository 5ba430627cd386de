/*
 * Model half of the home fragment's MVP trio; it keeps the context passed to its base class and
 * the presenter that the presenter injects after construction.
 */
package com.zz.dev.team.activity.dt2home;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractModel;

public class DT2HomeHomeFragmentModel extends AbstractModel<DT2HomeHomeFragmentPresenter> {
    private static final String TAG = DT2HomeHomeFragmentModel.class.getSimpleName();
    public DT2HomeHomeFragmentModel(Context context) {
        super(context);

    }
    @Override
    protected void setPresenter(DT2HomeHomeFragmentPresenter presenter) {
        this.presenter = presenter;
    }
}
