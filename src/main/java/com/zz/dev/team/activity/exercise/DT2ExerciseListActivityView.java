/*
 * View contract that the exercise list activity fulfils, so the presenter can drive spinners,
 * errors, logout and the list results.
 */
package com.zz.dev.team.activity.exercise;

import com.zz.dev.team.data.DT2ProgramGroupData;
import com.zz.dev.team.data.DT2RecentNMyExerciseData;
import com.zz.dev.team.mvp.BaseView;

import java.util.ArrayList;

public interface DT2ExerciseListActivityView extends BaseView {

	void logoutProcess();

	void errorProcess(int requestMode, int message, Object object);

	void showSpinner(boolean isMainThread);

	void hideSpinner();

	void setNormalExerciseDataNSort(ArrayList<DT2RecentNMyExerciseData> array);

	/**
	 * Called positionally from the presenter's setProgramData, so the parameter order must match
	 * it.
	 */
	void setProgramData(int targetLevelNumber, int total_pages, int ordering_method_type, int is_detail_view, ArrayList<DT2ProgramGroupData> groupData, ArrayList<ArrayList<DT2RecentNMyExerciseData>> childData, ArrayList<DT2RecentNMyExerciseData> ptkTitleMap);

	void responseMyExerciseList(ArrayList<DT2RecentNMyExerciseData> tempRecentList, ArrayList<DT2RecentNMyExerciseData> myTempList);

	void responseMyExerciseOrdering();

	void responseDeleteMyRecentExerciseList();

	/**
	 * The third argument arrives from the presenter's targetLevelNumber.
	 */
	void responseSearchExercise(int property, int searchMode, int getStatus,
								ArrayList<DT2RecentNMyExerciseData> recentNMyExerciseData);
}
