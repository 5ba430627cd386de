/*
 * Model for the expandable list fragment; it only stores the presenter that its presenter hands it
 * after construction.
 */
package com.zz.dev.team.activity.exercise;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractModel;

public class DT2ExerciseExpandableListFragmentModel extends AbstractModel<DT2ExerciseExpandableListFragmentPresenter> {
	public DT2ExerciseExpandableListFragmentModel(Context context) {
		super(context);
	}

	@Override
	protected void setPresenter(DT2ExerciseExpandableListFragmentPresenter presenter) {
		this.presenter = presenter;
	}
}
