/*
 * Relays between the fragment and its model: month requests go down to the model, and the model's
 * replies go back up to the view unchanged.
 */
package com.zz.dev.team.activity.diary;

import android.content.Context;

import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.data.PassometerData;
import com.zz.dev.team.data.dt1.DimensionsData;
import com.zz.dev.team.mvp.AbstractPresenter;

import java.util.ArrayList;

public class DiaryCalendarFragmentPresenter
        extends AbstractPresenter<DiaryCalendarFragmentView, DiaryCalendarFragmentModel> {

    public DiaryCalendarFragmentPresenter(Context context, DiaryCalendarFragmentView view) {
        super(context, view, new DiaryCalendarFragmentModel(context));

        // Links the model back to this presenter at once, so the model can deliver
        // responseDiaryMonthList before any request is made through it.
        this.setPresenterAtModel();
    }

    @Override
    public void setPresenterAtModel() {
        model.setPresenter(this);
    }

    public void requestDiaryMonthList(String viewmom) {
        model.requestDiaryMonthList(viewmom);
    }

    public void responseDiaryMonthList(BMIData respBMIData, ArrayList<DimensionsData> respDimensionsDataList,
                                       ArrayList<PassometerData> respPassometerDataList) {
        view.responseDiaryMonthList(respBMIData, respDimensionsDataList, respPassometerDataList);
    }

}
