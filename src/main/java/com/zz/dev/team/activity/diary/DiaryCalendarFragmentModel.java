/*
 * Asks GetDiaryNPassometerByMonth for one month's BMI, dimension and step data, passing itself as
 * the callback, and relays the reply unchanged to the presenter. The presenter must be set through
 * setPresenter before a reply arrives; DiaryCalendarFragmentPresenter does this in its
 * constructor.
 */
package com.zz.dev.team.activity.diary;

import android.content.Context;

import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.data.PassometerData;
import com.zz.dev.team.data.dt1.DimensionsData;
import com.zz.dev.team.mvp.AbstractModel;
import com.zz.dev.team.network.GetDiaryNPassometerByMonth;

import java.util.ArrayList;

public class DiaryCalendarFragmentModel
        extends AbstractModel<DiaryCalendarFragmentPresenter>
        implements GetDiaryNPassometerByMonth.CallBackResponseDiaryMonthList {
    public static final String TAG = DiaryCalendarFragmentModel.class.getSimpleName();

    private GetDiaryNPassometerByMonth diaryNPassometerByMonth;

    public DiaryCalendarFragmentModel(Context context) {
        super(context);

        diaryNPassometerByMonth = new GetDiaryNPassometerByMonth(context);
    }

    @Override
    protected void setPresenter(DiaryCalendarFragmentPresenter presenter) {
        this.presenter = presenter;
    }

    public void requestDiaryMonthList(String viewmom) {
        // The month key is the year plus two-digit month string built by the fragment.
        diaryNPassometerByMonth.requestDiaryMonthList(viewmom, this);
    }

    @Override
    public void responseDiaryMonthList(BMIData respBMIData, ArrayList<DimensionsData> respDimensionsDataList,
                                       ArrayList<PassometerData> respPassometerDataList) {
        presenter.responseDiaryMonthList(respBMIData, respDimensionsDataList, respPassometerDataList);
    }

    @Override
    public void errorNetWork(int what, int statusCode, Object reponseObj) {

    }
}
