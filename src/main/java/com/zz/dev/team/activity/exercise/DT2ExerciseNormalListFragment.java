/*
 * Shows one page of an exercise list inside a host activity's view pager. The exercise mode read
 * from the arguments picks one of three adapters, and the fragment registers itself with the host
 * as the left, right or search page. Outside callers fill the one list given to the adapter
 * through setExerciseDataNSort or setSearchExerciseData and then refresh it. In mode 0 the list
 * can be reordered by drag and drop and shows checkboxes, and a row click opens the challenge
 * screen with that row's ids. Adapters post message 15 to the handler to ask for the next page,
 * and the fragment passes that request on to the host.
 */
package com.zz.dev.team.activity.exercise;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.challenge.DT2Challenge30Activity;
import com.zz.dev.team.adapter.ExerciseAdapter;
import com.zz.dev.team.adapter.MyExerciseAdapter;
import com.zz.dev.team.adapter.SearchAdapter;
import com.zz.dev.team.data.DT2RecentNMyExerciseData;
import com.zz.dev.team.ui.EditDragDropListView;
import com.zz.dev.team.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class DT2ExerciseNormalListFragment extends Fragment implements DT2ExerciseNormalListFragmentView, View.OnTouchListener, EditDragDropListView.DragListener, EditDragDropListView.DropListener, AdapterView.OnItemClickListener {
    public static String TAG = "DT2ExerciseNormalListFragment";

    private OnFragmentInteractionListener mListener; // HOST ACTIVITY 의 Communication 리스너
    private View mView;
    private DT2ExerciseNormalListFragmentPresenter presenter;
    private EditDragDropListView exerciseListView;  // 즐겨찾기 / 추천 / 루틴 / 검색 부분 리스트

    /**
     * Picks the adapter in initView: 0 uses MyExerciseAdapter with drag/drop and checkboxes, 30
     * uses SearchAdapter, and any other value uses ExerciseAdapter. Only 7 and 30 pass next-page
     * requests to the host.
     */
    private int currentMode = 0;
    private ExerciseAdapter exerciseAdapter; // 즐겨찾기 / 추천 / 루틴 / 검색 부분 리스트
    private MyExerciseAdapter myExerciseAdapter;  //  '즐겨찾기' 부분 리스트
    private SearchAdapter searchAdapter; // '검색' 부분 리스트
    /**
     * This instance is passed to the adapter when it is built, so the setters change it in place
     * (clear/addAll) and never assign a new list.
     */
    private ArrayList<DT2RecentNMyExerciseData> exerciseDataList = new ArrayList<>(); // exercise 리스트
    /**
     * 10 turns on sorting in setExerciseDataNSort. 20 and 21 control checkbox visibility in
     * visibleCheckBox.
     */
    private int modeFragment; // 연결된 modeFragment mode 값
    private int parentViewPagerPosition = 0;

    /**
     * Bundle keys for the three values newInstance stores.
     */
    private static final String MODE_FRAGMENT = "param1";
    private static final String MODE_EXERCISE = "param2";
    private static final String VIEWPAGER_POSITION = "param3";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param modeFragment fragment mode
     * @param mode exercise list mode
     * @param viewPagerPosition position in the parent view pager
     * @return A new instance of fragment DT2ExerciseNormalListFragment.
     */
    public static DT2ExerciseNormalListFragment newInstance(int modeFragment, int mode, int viewPagerPosition) {
        DT2ExerciseNormalListFragment fragment = new DT2ExerciseNormalListFragment();
        // The values go in the arguments Bundle rather than fields, because the system re-creates
        // fragments with the no-arg constructor and gives back only the arguments.
        Bundle args = new Bundle();
        args.putInt(MODE_FRAGMENT, modeFragment);
        args.putInt(MODE_EXERCISE, mode);
        args.putInt(VIEWPAGER_POSITION, viewPagerPosition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, all three values keep their defaults of 0, so the page acts as mode 0
        // at position 0.
        if (getArguments() != null) {
            modeFragment = getArguments().getInt(MODE_FRAGMENT);
            currentMode = getArguments().getInt(MODE_EXERCISE);
            parentViewPagerPosition = getArguments().getInt(VIEWPAGER_POSITION);
        }
        initDefaultData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(BuildConfig.LOGING)LogUtil.d(TAG, "onCreateView::START!!!");
        // Runs before inflation, so the presenter exists before initView is reached in
        // onActivityCreated.
        initPresenter();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_dt2_exercise_normal_list, container, false);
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
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(BuildConfig.LOGING)LogUtil.d(TAG, "onActivityCreated::START!!!");

        // Needs mView, which onCreateView set earlier in the lifecycle. The data setters use the
        // adapters without null checks, so they must not be called before this point.
        initView();

        // The host must be a DT2ExerciseListActivity or the cast fails. Both branches do the same
        // thing. Position 0 registers as left, position 3 as search, and every other position as
        // right.
        if (getActivity() != null) {
            if (currentMode == 7) {
                if (parentViewPagerPosition == 0) {
                    ((DT2ExerciseListActivity)getActivity()).setLeftFragment(this);
                }else if (parentViewPagerPosition == 3) {
                    ((DT2ExerciseListActivity)getActivity()).setSearchFragment(this);
                }else {
                    ((DT2ExerciseListActivity)getActivity()).setRightFragment(this);
                }

            }else {
                if (parentViewPagerPosition == 0) {
                    ((DT2ExerciseListActivity)getActivity()).setLeftFragment(this);
                }else if (parentViewPagerPosition == 3) {
                    ((DT2ExerciseListActivity)getActivity()).setSearchFragment(this);
                }else {
                    ((DT2ExerciseListActivity)getActivity()).setRightFragment(this);
                }
            }
        }
    }

    @Override
    public void initPresenter() {
        presenter = new DT2ExerciseNormalListFragmentPresenter(getActivity(), this);
    }

    @Override
    public void initView() {
        exerciseListView = (EditDragDropListView) mView.findViewById(R.id.my_exercise_lise);
        // Only modes 0 and 30 set an item-click listener, so clicking a row in other modes does
        // not open the challenge screen.
        if(currentMode == 0){
            myExerciseAdapter = new MyExerciseAdapter(getActivity(), exerciseDataList);
            myExerciseAdapter.setCallBackHandler(handler);
            exerciseListView.setAdapter(myExerciseAdapter);
            exerciseListView.setDragListener(this);
            exerciseListView.setDropListener(this);
            // The same listener is set on the list and handed to the adapter, so onTouch receives
            // both list touches and touches on the rows' move handle.
            exerciseListView.setOnTouchListener(this);
            myExerciseAdapter.setTouchListener(this);
            exerciseListView.setOnItemClickListener(this);
        }else if(currentMode == 30) {
            searchAdapter = new SearchAdapter(getActivity(), exerciseDataList);
            searchAdapter.setCallBackHandler(handler);
            exerciseListView.setAdapter(searchAdapter);
            exerciseListView.setOnItemClickListener(this);
        }else{
            exerciseAdapter = new ExerciseAdapter(getActivity(), exerciseDataList);
            exerciseAdapter.setCallBackHandler(handler);
            exerciseListView.setAdapter(exerciseAdapter);
        }

        // setNestedScrollingEnabled exists only from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            exerciseListView.setNestedScrollingEnabled(true);
        }
    }

    @Override
    public void initDefaultData() {
    }

    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    @Override
    public void drop(int from, int to) {
        if(LogUtil.DEBUG)LogUtil.d(TAG, "drop::from = " + from + ", to = " + to);
        // -1 clears the adapter's dragged-row marker before the move is applied.
        myExerciseAdapter.setmDragPos(-1);
        exerciseListView.setEditMode(false);

        // A target at or beyond the end leaves the order unchanged. Example: [a,b,c,d,e] with from
        // 1 and to 3 removes b to give [a,c,d,e], then inserts it at 3 to give [a,c,d,b,e].
        if (to < exerciseDataList.size()) {
            DT2RecentNMyExerciseData tmp = exerciseDataList.remove(from);
            exerciseDataList.add(to, tmp);
        }

        if (myExerciseAdapter != null) {
            myExerciseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void drag(int from, int to) {
        if(LogUtil.DEBUG)LogUtil.d(TAG, "drag::from = " + from + ", to = " + to);
        // Copies the list view's current drag position into the adapter, so the row being dragged
        // can be drawn differently.
        myExerciseAdapter.setmDragPos(exerciseListView.getmDragPos());
    }

    // 즐겨 찾기 부분 활성화 / 편집 부분 활성화를 위해 필요
    public EditDragDropListView getEditDragDropListView(){
        return exerciseListView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(LogUtil.DEBUG)LogUtil.d(TAG, "onTouch::" + event.toString());
        if(LogUtil.DEBUG)LogUtil.d(TAG, "onTouch::v.getId() =" + v.getId());
        if(LogUtil.DEBUG)LogUtil.d(TAG, "onTouch::listView.isEditMode() = " + exerciseListView.isEditMode());
        // A press on the list while in edit mode is passed to onInterceptTouchEvent so the drag
        // can start. A touch on the move handle turns edit mode on. The method returns false, so
        // normal touch handling still follows.
        if(v.equals(exerciseListView) && event.getAction() == MotionEvent.ACTION_DOWN){
            if(exerciseListView.isEditMode()){
                exerciseListView.onInterceptTouchEvent(event);
            }
        }else if(v.getId()== R.id.icon_move_layout){
            getEditDragDropListView().setEditMode(true);
        }
        return false;
    }

    // 아이템 클릭 시 챌린지 화면으로 이동
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if(LogUtil.DEBUG)LogUtil.d(TAG, "mListenerItemClick::arg2 =" + arg2 + "//arg3 = " + arg3);

        Intent stepIntent = new Intent(getActivity(), DT2Challenge30Activity.class);
        // arg2 is the clicked position and is used directly as the index into exerciseDataList.
        DT2RecentNMyExerciseData recentNMyExerciseData = exerciseDataList.get(arg2);
        stepIntent.putExtra("EIDX", recentNMyExerciseData.get_eidx());
        stepIntent.putExtra("PIDX", recentNMyExerciseData.get_pidx());
        stepIntent.putExtra("MIDX", recentNMyExerciseData.get_midx());
        // A positive pidx sends the name as PNAME. Zero or a negative value sends it as ENAME, so
        // the challenge screen gets only one of the two keys.
        if(recentNMyExerciseData.get_pidx() > 0){
            stepIntent.putExtra("PNAME", recentNMyExerciseData.get_name());
        }else {
            stepIntent.putExtra("ENAME", recentNMyExerciseData.get_name());
        }

        stepIntent.putExtra("EXERCISE_IMG_URL", recentNMyExerciseData.get_img_url());
        stepIntent.putExtra("COMPLETE_COUNT", recentNMyExerciseData.get_complete_count());
        stepIntent.putExtra("CHALLENGE_TEXT", recentNMyExerciseData.getWith_yn());
        if(LogUtil.DEBUG)LogUtil.d(TAG, "mListenerItemClick::recentNMyExerciseData - " + recentNMyExerciseData);

        getActivity().startActivity(stepIntent);
    }

    // 데이터를 설정하고 modeFragment 가 10 이고 sorting 이 아니면 정렬
    public void setExerciseDataNSort(ArrayList<DT2RecentNMyExerciseData> dataList, boolean nextPage, boolean sorting){

        if(exerciseDataList == null){
            exerciseDataList = new ArrayList<>();
        }

        // nextPage true appends the new page to the current items. False replaces them.
        if(!nextPage){
            exerciseDataList.clear();
        }
        exerciseDataList.addAll(dataList);

        // Sorts only when modeFragment is 10 and the caller did not set sorting. Paged data is
        // sorted again as a whole after each append.
        if(modeFragment == 10 && !sorting) {
            Collections.sort(exerciseDataList, new DT2RecentNMyExerciseData.DT2RecentNMyExerciseDataCompare());
        }
        // Mode 0 resets the check states with setInitCheckList before redrawing, so stale checks
        // do not stay on rows that moved. Every other mode refreshes exerciseAdapter.
        if(currentMode == 0){
            myExerciseAdapter.setInitCheckList();
            myExerciseAdapter.notifyDataSetChanged();
        }else {
            exerciseAdapter.notifyDataSetChanged();
        }
    }

    public void setSearchExerciseData(ArrayList<DT2RecentNMyExerciseData> dataList, boolean nextPage){
        if(exerciseDataList == null){
            exerciseDataList = new ArrayList<>();
        }

        if(!nextPage){
            exerciseDataList.clear();
        }
        exerciseDataList.addAll(dataList);

        // Uses searchAdapter, which initView creates only in mode 30.
        searchAdapter.notifyDataSetChanged();
    }

    // 다음 페이지 종목 요청
    public void requestNextPage(){
        // Casts the host to DT2ExerciseListActivity, which handles the actual page request. In any
        // other mode the call does nothing.
        if(currentMode == 7 || currentMode == 30){
            ((DT2ExerciseListActivity)getActivity()).requestNextPage();
        }
    }

    // 체크박스 표시 여부 설정 (modeFragment 21 일때는 편집 모드도 함께 설정)
    public void visibleCheckBox(boolean visible){
        // Checkboxes exist only on the mode 0 adapter, so other modes return at once.
        if(currentMode != 0){
            return;
        }

        // With modeFragment 20, only the checkbox visibility changes.
        if(modeFragment == 20) {
            myExerciseAdapter.visibilityCheckBox(visible);
            myExerciseAdapter.notifyDataSetChanged();
        }
        // With modeFragment 21, edit mode also follows the same flag, so showing the checkboxes
        // also enables editing.
        if(modeFragment == 21) {
            myExerciseAdapter.visibilityCheckBox(visible);
            myExerciseAdapter.setEditMode(visible);
            myExerciseAdapter.notifyDataSetChanged();
        }
    }

    /*
        전체 선택시 / 해제시 사용
     */
    public void setAllChecked(boolean allChecked){
        if(currentMode != 0){
            return;
        }
        // Sets every check state in the adapter at once, then redraws.
        myExerciseAdapter.setAllChecked(allChecked);
        myExerciseAdapter.notifyDataSetChanged();
    }

    // 현재 exercise 리스트 반환
    public ArrayList<DT2RecentNMyExerciseData> getExerciseDataList(){
        return exerciseDataList;
    }

    // 체크된 항목 목록(index) 나타냄.
    public boolean[] getExerciseDataListInChecked(){
        // Returns null outside mode 0, because only MyExerciseAdapter keeps check states. Callers
        // must handle null.
        if(currentMode != 0){
            return null;
        }
        return myExerciseAdapter.getCheckList();
    }

    /**
     * Receives messages posted by the adapters. It holds the fragment through a WeakReference, so
     * pending messages do not keep a destroyed fragment alive. Message 15 is handled as a
     * next-page request.
     */
    public static class CallBackHandler extends Handler {
        private final WeakReference<DT2ExerciseNormalListFragment> main;
        private CallBackHandler(DT2ExerciseNormalListFragment listFragment) {
            main = new WeakReference<>(listFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "handleMessage::" + msg.what);
            DT2ExerciseNormalListFragment listFragment = main.get();
            // The fragment may already be collected when a delayed message arrives, and then the
            // message is dropped.
            if (listFragment == null) {
                if (BuildConfig.LOGING)
                    LogUtil.d(TAG, "handleMessage::fragment is null!!!");
                return;
            }
            if (msg.what == 15) {
                listFragment.requestNextPage();
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Created when the instance is built, so it already exists when initView gives it to whichever
     * adapter it creates.
     */
    public CallBackHandler handler = new CallBackHandler(this);


    /**
     * Refreshes whichever adapters initView created. Null checks let this run in any mode.
     */
    public void notifyDataSetChanged(){
        if (exerciseAdapter != null) {
            exerciseAdapter.notifyDataSetChanged();
        }
        if (myExerciseAdapter != null) {
            myExerciseAdapter.notifyDataSetChanged();
        }
        if (searchAdapter != null) {
            searchAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Clears both the list and the adapter's own contents. Nothing happens unless the search
     * adapter exists, so this is a no-op outside mode 30.
     */
    public void initSearchData(){
        if (searchAdapter != null){
            exerciseDataList.clear();
            searchAdapter.clear();
            searchAdapter.notifyDataSetChanged();
        }
    }
}
