/*
 * Connects DT2HomeActivityView to DT2HomeActivityModel. The constructor creates the model and
 * registers itself with it. View-facing request methods show the spinner and start model work, and
 * model callbacks are forwarded to the view. errorProcess sends code 9900 to logoutProcess and
 * everything else to errorProcess. A successful cash settlement hides the spinner and reruns the
 * step sync and home request, which show it again.
 */
package com.zz.dev.team.activity.dt2home;

import android.content.Context;
import android.util.SparseArray;

import com.zz.dev.team.data.ChuchunExerciseData;
import com.zz.dev.team.data.DTShopADGoodsData;
import com.zz.dev.team.data.MainExerciseMyBadgeData;
import com.zz.dev.team.data.MainHomeUserData;
import com.zz.dev.team.mvp.AbstractPresenter;

import java.util.ArrayList;

public class DT2HomeActivityPresenter extends AbstractPresenter<DT2HomeActivityView, DT2HomeActivityModel>
{
    public DT2HomeActivityPresenter (final Context context, final DT2HomeActivityView view)
    {
        super(context, view, new DT2HomeActivityModel(context));

        // Must run inside the constructor, because every model callback dereferences its
        // presenter.
        setPresenterAtModel();
    }

    public void showSpinner (final boolean isCanselOn)
    {
        view.showSpinner(isCanselOn);
    }

    public void hideSpinner ()
    {
        view.hideSpinner();
    }

    public void errorProcess (final int processType, final int ErrorType, final Object error)
    {
        // The model uses 9900 for server "LOGOUT" results; 9800 (no network) and 0 (cash parse
        // failure) take the plain error path.
        if (processType == 9900)
        {
            view.logoutProcess(processType, ErrorType, error);
        }
        else
        {
            view.errorProcess(processType, ErrorType, error);
        }
    }

    @Override
    public void setPresenterAtModel ()
    {
        model.setPresenter(this);
    }

    public void syncPassometerNMainHomeData ()
    {
        // The spinner is hidden later by the model's response or failure paths for the home
        // request.
        view.showSpinner(false);
        model.syncPassometerData();
        model.requestMainHome();
    }

    public void responseMainHome (final MainHomeUserData mainHomeUserData)
    {
        view.responseMainHome(mainHomeUserData);
    }

    public void responseExerciseMain (ArrayList<MainExerciseMyBadgeData> dataList)
    {
        ((DT2HomeActivityView) view).responseExerciseMain(dataList);
    }

    public void responseChuChunExercise (String title, String info, ArrayList<ChuchunExerciseData> dataList)
    {
        ((DT2HomeActivityView) view).responseChuChunExercise(title, info, dataList);
    }

    public void requestCalculateCash (final int payRateByWalk)
    {
        view.showSpinner(false);
        // Cash settlement starts with the step-row insert in the model, not with a direct network
        // call.
        model.requestPassometerDataPreCalculateCash(payRateByWalk);
    }

    public void showTaostCalculateCashResult (final String message)
    {
        view.showTaostCalculateCashResult(message);
    }

    public void responseCalculateCash ()
    {
        view.hideSpinner();
        // After a successful settlement, the step data and home figures are reloaded so the view
        // shows updated totals.
        syncPassometerNMainHomeData();
    }

    public void requestShopADGoods (final String siteName)
    {
        // The site name is passed to the model as its areaCode parameter.
        model.requestShopADGoods(siteName);
    }

    public void responseShopADGoods  (final SparseArray<DTShopADGoodsData> data)
    {
        ((DT2HomeActivityView) view).responseShopADGoods(data);
    }

    public void requestAppServiceTitleNInfo ()
    {
        // No spinner is shown for this request, and its result goes to App instead of the view.
        model.requestAppServiceTitleNInfo();
    }

}
