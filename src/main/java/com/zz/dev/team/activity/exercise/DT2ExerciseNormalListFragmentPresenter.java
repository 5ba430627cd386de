/*
 * Links the list fragment view to a new model built on the same context, then passes itself to
 * that model so each side holds the other.
 */
package com.zz.dev.team.activity.exercise;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractPresenter;

public class DT2ExerciseNormalListFragmentPresenter extends AbstractPresenter<DT2ExerciseNormalListFragmentView, DT2ExerciseNormalListFragmentModel>{

    public DT2ExerciseNormalListFragmentPresenter(Context context, DT2ExerciseNormalListFragmentView view) {
        super(context, view, new DT2ExerciseNormalListFragmentModel(context));
        setPresenterAtModel();
    }

    @Override
    public void setPresenterAtModel() {
        model.setPresenter(this);
    }

}
