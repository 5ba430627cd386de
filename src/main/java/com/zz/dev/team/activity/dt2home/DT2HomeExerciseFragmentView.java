/*
 * Declares the callbacks the exercise home presenter makes on its screen: error and logout
 * handling, list redraws, delivery of badge counts with the banner flag, and spinner control.
 */
package com.zz.dev.team.activity.dt2home;

import com.zz.dev.team.data.MainExerciseMyBadgeData;
import com.zz.dev.team.mvp.BaseView;

import java.util.ArrayList;

public interface DT2HomeExerciseFragmentView extends BaseView {

  public void errorProcess( final int status, final int t, final Object data);

  public void logoutProcess();

  public void notifyDataSetChanged();

  public void responseExerciseMain(String chuchunYN, ArrayList<MainExerciseMyBadgeData> mybadgeCountList);

  public void showSpinner(boolean forceNoSpinner);

  public void hideSpinner();
}
