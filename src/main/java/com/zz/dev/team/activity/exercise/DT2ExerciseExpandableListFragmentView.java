/*
 * Marker view contract for the expandable list fragment, adding nothing.
 */
package com.zz.dev.team.activity.exercise;

import com.zz.dev.team.mvp.BaseView;

public interface DT2ExerciseExpandableListFragmentView extends BaseView {
}
