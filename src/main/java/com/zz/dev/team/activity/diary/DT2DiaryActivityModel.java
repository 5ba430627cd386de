/*
 * Model for the diary screen. It holds no data or requests of its own and keeps only the presenter
 * reference assigned through setPresenter.
 */
package com.zz.dev.team.activity.diary;

import android.content.Context;

import com.zz.dev.team.mvp.AbstractModel;

public class DT2DiaryActivityModel extends AbstractModel<DT2DiaryActivityPresenter> {
    public static final String TAG = DT2DiaryActivityModel.class.getSimpleName();

    public DT2DiaryActivityModel(Context context) {
        super(context);
    }

    @Override
    protected void setPresenter(DT2DiaryActivityPresenter presenter) {
        // Stores the back-reference; the presenter assigns it from its constructor.
        this.presenter = presenter;
    }
}
