/*
 * Creates its own model from the same context and then registers itself on that model, so the
 * model can reach the presenter once construction ends.
 */
package com.zz.dev.team.activity.diary;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractPresenter;

public class DT2DiaryDailyActivityPresenter extends AbstractPresenter<DT2DiaryDailyActivityView, DT2DiaryDailyActivityModel> {

    public DT2DiaryDailyActivityPresenter(Context context, DT2DiaryDailyActivityView view) {
        super(context, view, new DT2DiaryDailyActivityModel(context));

        setPresenterAtModel();
    }

    @Override
    public void setPresenterAtModel() {
        model.setPresenter(this);
    }

}
