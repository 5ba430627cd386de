/*
 * Presenter that links the expandable list fragment to a model it creates from the context, then
 * hands itself back to that model.
 */
package com.zz.dev.team.activity.exercise;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractPresenter;

public class DT2ExerciseExpandableListFragmentPresenter extends AbstractPresenter<DT2ExerciseExpandableListFragmentView, DT2ExerciseExpandableListFragmentModel> {

	public DT2ExerciseExpandableListFragmentPresenter(Context context, DT2ExerciseExpandableListFragmentView view) {
		super(context, view, new DT2ExerciseExpandableListFragmentModel(context));
		// Must run after super, so that the model field exists when the presenter registers itself
		// with it.
		setPresenterAtModel();
	}

	@Override
	public void setPresenterAtModel() {
		this.model.setPresenter(DT2ExerciseExpandableListFragmentPresenter.this);
	}

}
