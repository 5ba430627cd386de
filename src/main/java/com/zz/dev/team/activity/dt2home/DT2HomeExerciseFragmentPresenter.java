/*
 * Relays between the exercise home fragment and its model: view requests pass straight to the
 * model, and model results pass straight back to the view. The constructor creates the model and
 * immediately gives it this presenter, so the model can call back before any request is made.
 */
package com.zz.dev.team.activity.dt2home;

import android.content.Context;

import com.zz.dev.team.data.DT2HomeExerciseFragmentData;
import com.zz.dev.team.data.MainExerciseMyBadgeData;
import com.zz.dev.team.mvp.AbstractPresenter;

import java.util.ArrayList;

public class DT2HomeExerciseFragmentPresenter extends AbstractPresenter<DT2HomeExerciseFragmentView,
    DT2HomeExerciseFragmentModel> {

  public DT2HomeExerciseFragmentPresenter(Context context, DT2HomeExerciseFragmentView view) {
    super(context, view, new DT2HomeExerciseFragmentModel(context));
    setPresenterAtModel();
  }

  @Override
  public void setPresenterAtModel() {
    model.setPresenter(this);
  }

  /**
   * Status 9900 first shows the logout dialog and is then still forwarded to errorProcess like any
   * other status.
   */
  public void errorProcess( final int status, final int t, final Object data) {

    // 9900: server reported a logged-out session
    if (status == 9900) {
      view.logoutProcess();
    }

    view.errorProcess(status, t, data);
  }

  public void getItem(ArrayList<DT2HomeExerciseFragmentData> item) {
    model.getItem(item);
  }

  public void completedGetItem() {
    view.notifyDataSetChanged();
  }

  public void requestExerciseMain() {
    model.requestExerciseMain();
  }

  public void responseExerciseMain(String chuchunYN, ArrayList<MainExerciseMyBadgeData> mybadgeCountList) {
    view.responseExerciseMain(chuchunYN, mybadgeCountList);
  }
}
