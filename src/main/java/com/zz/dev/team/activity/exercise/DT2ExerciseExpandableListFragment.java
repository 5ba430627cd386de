/*
 * Fragment that shows program groups and their exercises in an expandable list and opens a
 * challenge screen for a tapped exercise. newInstance stores the mode and pager slot as arguments,
 * which onCreate reads. onCreate also creates the empty group and child lists. onCreateView builds
 * the presenter and an adapter over those lists, and onActivityCreated registers the fragment with
 * the host activity. setProgramData later refills the same lists and tells the adapter to redraw.
 */
package com.zz.dev.team.activity.exercise;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import com.exercise.trainer15.R;
import com.zz.dev.team.activity.challenge.DT2Challenge30Activity;
import com.zz.dev.team.adapter.ExpandableExerciseAdapter;
import com.zz.dev.team.data.DT2ProgramGroupData;
import com.zz.dev.team.data.DT2RecentNMyExerciseData;
import com.zz.dev.team.util.LogUtil;

import java.util.ArrayList;

public class DT2ExerciseExpandableListFragment extends Fragment implements DT2ExerciseExpandableListFragmentView,
		AdapterView.OnItemClickListener {
	private static final String TAG = DT2ExerciseExpandableListFragment.class.getSimpleName();

	/**
	 * Argument keys shared by newInstance, which writes them, and onCreate, which reads them, so
	 * both sides must use the same constant.
	 */
	private static final String MODE_EXERCISE = "param2";
	private static final String VIEWPAGER_POSITION = "param3";

	private DT2ExerciseExpandableListFragmentPresenter presenter;

	private View mView;
	private int currentMode = 0;
	private int parentViewPagerPosition = 0;

	private ExpandableListView menuProgramList;
	private ExpandableExerciseAdapter programAdapter;
	/**
	 * Handed to the adapter in onCreateView and later refilled in place by setProgramData instead
	 * of being reassigned.
	 */
	private ArrayList<DT2ProgramGroupData> menuDataList;
	private ArrayList<ArrayList<DT2RecentNMyExerciseData>> programListData;

	private OnFragmentInteractionListener mListener;

	/**
	 * The property argument is not put in the bundle; only mode and viewPagerPosition reach
	 * onCreate.
	 */
	public static DT2ExerciseExpandableListFragment newInstance(int property, int mode, int viewPagerPosition) {
		DT2ExerciseExpandableListFragment fragment = new DT2ExerciseExpandableListFragment();
		Bundle args = new Bundle();
		args.putInt(MODE_EXERCISE, mode);
		args.putInt(VIEWPAGER_POSITION, viewPagerPosition);
		fragment.setArguments(args);
		return fragment;
	}

	public DT2ExerciseExpandableListFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments both fields stay 0, so the fragment registers as the left fragment
		// (position 0).
		if (getArguments() != null) {
			currentMode = getArguments().getInt(MODE_EXERCISE);
			parentViewPagerPosition = getArguments().getInt(VIEWPAGER_POSITION);
		}

		// Runs before onCreateView, so the adapter built there always gets non-null lists.
		initDefaultData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// A new presenter is built on every view creation, with this fragment as its view.
		initPresenter();
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.fragment_dt2_exercise_expandable_list, container, false);
		menuProgramList = mView.findViewById(R.id.menu_program_list);

		programAdapter = new ExpandableExerciseAdapter(getActivity(), menuDataList, programListData);
		menuProgramList.setAdapter(programAdapter);

		// setNestedScrollingEnabled exists only from API 21 (LOLLIPOP), so older devices skip the
		// call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			menuProgramList.setNestedScrollingEnabled(true);
		}
		return mView;
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Attaching to a host that does not implement OnFragmentInteractionListener fails at once
		// with a RuntimeException.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so onButtonPressed does nothing after the fragment is detached.
		mListener = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();

		// The host is cast to DT2ExerciseListActivity, so this fragment must live in that
		// activity. Pager position 0 registers it as the left fragment and any other value as the
		// right one, and mode 7 takes the same path as every other mode.
		if (getActivity() != null) {
			if (currentMode == 7) {
				if (parentViewPagerPosition == 0) {
					((DT2ExerciseListActivity) getActivity()).setLeftFragment(DT2ExerciseExpandableListFragment.this);
				} else {
					((DT2ExerciseListActivity) getActivity()).setRightFragment(DT2ExerciseExpandableListFragment.this);
				}
			} else {
				if (parentViewPagerPosition == 0) {
					((DT2ExerciseListActivity) getActivity()).setLeftFragment(DT2ExerciseExpandableListFragment.this);
				} else {
					((DT2ExerciseListActivity) getActivity()).setRightFragment(DT2ExerciseExpandableListFragment.this);
				}
			}

		}
	}

	@Override
	public void initView() {

	}

	@Override
	public void initDefaultData() {
		menuDataList = new ArrayList<>();
		programListData = new ArrayList<>();
	}

	@Override
	public void initPresenter() {
		presenter = new DT2ExerciseExpandableListFragmentPresenter(getActivity(), DT2ExerciseExpandableListFragment.this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "mListenerItemClick::arg2 =" + position + "//arg3 = " + id);
		}

		Intent intent = new Intent(getActivity(), DT2Challenge30Activity.class);
		// The tapped row's tag must hold a DT2RecentNMyExerciseData. Its indices, counts, name,
		// image URL and with flag are copied into extras for DT2Challenge30Activity.
		DT2RecentNMyExerciseData recentNMyExerciseData = (DT2RecentNMyExerciseData) view.getTag();

		intent.putExtra("EIDX", recentNMyExerciseData.get_eidx());
		intent.putExtra("PIDX", recentNMyExerciseData.get_pidx());

		intent.putExtra("MIDX", recentNMyExerciseData.get_midx());

		intent.putExtra("CHALLENGE_COUNT", recentNMyExerciseData.getFinishCnt());

		// A positive program index sends the name as PNAME, otherwise as ENAME; e.g. pidx 3 gives
		// PNAME, pidx 0 gives ENAME.
		if (recentNMyExerciseData.get_pidx() > 0) {
			intent.putExtra("PNAME", recentNMyExerciseData.get_name());
		} else {
			intent.putExtra("ENAME", recentNMyExerciseData.get_name());
		}

		intent.putExtra("EXERCISE_IMG_URL", recentNMyExerciseData.get_img_url());
		intent.putExtra("COMPLETE_COUNT", recentNMyExerciseData.get_complete_count());
		intent.putExtra("CHALLENGE_TEXT", recentNMyExerciseData.getWith_yn());
		if (LogUtil.DEBUG) {
			LogUtil.d(TAG, "ExerciseClickListener::recentNMyExerciseData - " + recentNMyExerciseData);
		}
		getActivity().startActivity(intent);

	}

	/**
	 * Only groupData and childData are used here. programAdapter is assigned in onCreateView, so
	 * this must run after the view exists.
	 */
	public void setProgramData(int targetLevelNumber, int END_PAGE, int TOTAL, int parseInt, ArrayList<DT2ProgramGroupData> groupData, ArrayList<ArrayList<DT2RecentNMyExerciseData>> childData, ArrayList<DT2RecentNMyExerciseData> ptkTitleMap) {
		// The null branches only matter if the lists were never created; in the normal order,
		// onCreate has already made them.
		if (menuDataList != null) {
			menuDataList.clear();
		} else {
			menuDataList = new ArrayList<>();
		}

		if (programListData != null) {
			programListData.clear();
		} else {
			programListData = new ArrayList<>();
		}

		// Copying into the existing lists keeps the same objects the adapter was given, and
		// notifyDataSetChanged then redraws the rows.
		menuDataList.addAll(groupData);
		programListData.addAll(childData);
		programAdapter.notifyDataSetChanged();
	}


	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated
	 * to the activity.
	 */
	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
