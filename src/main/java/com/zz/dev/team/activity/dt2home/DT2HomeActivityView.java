/*
 * Screen contract the home presenter drives: spinner control, separate plain-error and logout
 * callbacks, and delivery of parsed home figures, badges, recommended exercises, settlement toasts
 * and shop ad goods.
 */
package com.zz.dev.team.activity.dt2home;

import android.util.SparseArray;

import com.zz.dev.team.data.ChuchunExerciseData;
import com.zz.dev.team.data.DTShopADGoodsData;
import com.zz.dev.team.data.MainExerciseMyBadgeData;
import com.zz.dev.team.data.MainHomeUserData;
import com.zz.dev.team.mvp.BaseView;

import java.util.ArrayList;

public interface DT2HomeActivityView extends BaseView
{
    public void showSpinner (final boolean isCanselOn);
    public void hideSpinner ();

    public void errorProcess (final int processType, final int ErrorType, final Object error);
    /**
     * The presenter calls this only for processType 9900; every other code arrives through
     * errorProcess.
     */
    public void logoutProcess (final int processType, final int ErrorType, final Object error);

    public void responseMainHome (final MainHomeUserData mainHomeUserData);
    public void responseExerciseMain(ArrayList<MainExerciseMyBadgeData> dataList);
    /**
     * Called only when the title and info are non-empty and the list has at least one item.
     */
    public void responseChuChunExercise(String title, String info, ArrayList<ChuchunExerciseData> dataList);
    public void showTaostCalculateCashResult (final String message);
    public void responseShopADGoods (final SparseArray<DTShopADGoodsData> data);
}
