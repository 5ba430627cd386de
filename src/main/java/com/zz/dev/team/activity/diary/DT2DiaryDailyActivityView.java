/*
 * View contract the activity implements; it adds nothing to BaseView.
 */
package com.zz.dev.team.activity.diary;

import com.zz.dev.team.mvp.BaseView;

public interface DT2DiaryDailyActivityView  extends BaseView {
}
