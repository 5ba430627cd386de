/*
 * Model side of the activity's presenter pair; it only stores the presenter reference that the
 * presenter hands to it.
 */
package com.zz.dev.team.activity.diary;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractModel;

public class DT2DiaryDailyActivityModel extends AbstractModel<DT2DiaryDailyActivityPresenter> {

    public DT2DiaryDailyActivityModel(Context context) {
        super(context);
    }

    @Override
    protected void setPresenter(DT2DiaryDailyActivityPresenter presenter) {
        this.presenter = presenter;
    }

}
