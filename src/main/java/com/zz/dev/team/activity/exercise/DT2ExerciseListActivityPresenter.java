/*
 * Presenter for the exercise list screen that passes requests to the model and the model's results
 * back to the view. Each request method shows the spinner and then calls the model. Each response
 * method hides the spinner before forwarding its data. Errors go through errorProcess, which can
 * also force a logout.
 */
package com.zz.dev.team.activity.exercise;

import android.content.Context;

import com.zz.dev.team.data.DT2ProgramGroupData;
import com.zz.dev.team.data.DT2RecentNMyExerciseData;
import com.zz.dev.team.mvp.AbstractPresenter;

import java.util.ArrayList;

public class DT2ExerciseListActivityPresenter extends AbstractPresenter<DT2ExerciseListActivityView, DT2ExerciseListActivityModel> {

	public DT2ExerciseListActivityPresenter(Context context, DT2ExerciseListActivityView dt2ExerciseListActivity) {
		super(context, dt2ExerciseListActivity, new DT2ExerciseListActivityModel(context));
		// Gives the model this presenter so that its results can be routed back to the view.
		setPresenterAtModel();
	}

	@Override
	public void setPresenterAtModel() {
		model.setPresenter(this);
	}

	/**
	 * Code 9900 calls logoutProcess and then still calls errorProcess; e.g. requestMode 9900
	 * triggers both, while 500 triggers only errorProcess.
	 */
	public void errorProcess(int requestMode, int message, Object object) {
		// 9900: the session needs a new login
		if (requestMode == 9900) {
			view.logoutProcess();
		}
		view.errorProcess(requestMode, message, object);
	}

	public void showSpinner(boolean isMainThread) {
		view.showSpinner(isMainThread);
	}

	public void hideSpinner() {
		view.hideSpinner();
	}


	public void requestExerciseList(int level) {
		// Every request passes false for isMainThread to the view's showSpinner.
		showSpinner(false);
		model.requestExerciseList(level);
	}

	/**
	 * This method and setProgramData forward results straight to the view without changing the
	 * spinner.
	 */
	public void setExerciseDataNSort(ArrayList<DT2RecentNMyExerciseData> array) {
		view.setNormalExerciseDataNSort(array);
	}

	public void requestProgramList(int i) {
		showSpinner(false);
		model.requestProgramList(i);
	}

	/**
	 * Arguments pass by position; the view names the second to fourth parameters total_pages,
	 * ordering_method_type and is_detail_view.
	 */
	public void setProgramData(int targetLevelNumber, int END_PAGE, int TOTAL, int parseInt, ArrayList<DT2ProgramGroupData> groupData, ArrayList<ArrayList<DT2RecentNMyExerciseData>> childData, ArrayList<DT2RecentNMyExerciseData> ptkTitleMap) {
		view.setProgramData(targetLevelNumber, END_PAGE, TOTAL, parseInt, groupData, childData, ptkTitleMap);
	}

	public void requestMyExerciseList() {
		showSpinner(false);
		model.requestMyExerciseList();
	}

	public void responseMyExerciseList(ArrayList<DT2RecentNMyExerciseData> tempRecentList, ArrayList<DT2RecentNMyExerciseData> myTempList) {
		hideSpinner();
		view.responseMyExerciseList(tempRecentList, myTempList);
	}

	public void requestMyExerciseOrdering(String midxList) {
		showSpinner(false);
		model.requestMyExerciseOrdering(midxList);
	}

	public void responseMyExerciseOrdering() {
		hideSpinner();
		view.responseMyExerciseOrdering();
	}

	public void requestDeleteMyRecentExerciseList(String data, boolean isDeleteAll) {
		showSpinner(false);
		model.requestDeleteMyRecentExerciseList(data, isDeleteAll);
	}

	public void responseDeleteMyRecentExerciseList() {
		hideSpinner();
		view.responseDeleteMyRecentExerciseList();
	}

	public void requestSearchExercise(String keyword, int property, int searchMode) {
		showSpinner(false);
		model.requestSearchExercise(keyword, property, searchMode);
	}

	public void responseSearchExercise(int property, int searchMode, int targetLevelNumber, ArrayList<DT2RecentNMyExerciseData> recentNMyExerciseData) {
		hideSpinner();
		view.responseSearchExercise(property, searchMode, targetLevelNumber, recentNMyExerciseData);
	}
}
