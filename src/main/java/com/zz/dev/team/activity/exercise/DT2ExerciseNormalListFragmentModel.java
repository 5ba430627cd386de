/*
 * Model half of the list fragment's MVP pairing. It holds no data of its own, and its only member
 * stores the presenter it is given.
 */
package com.zz.dev.team.activity.exercise;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractModel;

public class DT2ExerciseNormalListFragmentModel extends AbstractModel<DT2ExerciseNormalListFragmentPresenter> {
    public static final String TAG = "DT2ExerciseNormalListFragmentModel";

    public DT2ExerciseNormalListFragmentModel(Context context) {
        super(context);
    }

    @Override
    protected void setPresenter(DT2ExerciseNormalListFragmentPresenter presenter) {
        this.presenter = presenter;
    }
}
