/*
 * Adds nothing beyond BaseView, which supplies the init methods the fragment overrides.
 */
package com.zz.dev.team.activity.exercise;

import com.zz.dev.team.mvp.BaseView;

public interface DT2ExerciseNormalListFragmentView extends BaseView {
}
