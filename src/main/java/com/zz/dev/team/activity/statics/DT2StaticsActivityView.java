/*
 * View contract for the statics screen; it adds nothing beyond BaseView.
 */
package com.zz.dev.team.activity.statics;

import com.zz.dev.team.mvp.BaseView;

public interface DT2StaticsActivityView extends BaseView {

}
