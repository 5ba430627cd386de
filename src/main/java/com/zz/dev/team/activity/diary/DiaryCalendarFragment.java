/*
 * Shows one month, chosen by an offset from the current month, as a six-week grid of day cells
 * with weight, step count and running time. After the view exists, a runnable posted to
 * viewHandler builds the 42 DayInfo cells. A NOTIFY_CURRENT_MONTH_CHANGE_DATA message then loads
 * the cells into CalendarGridAdapter and asks the presenter for the month's diary and step data.
 * The presenter's reply fills weights and steps; for the current or a past month it also starts a
 * SyncExerciseLog run, whose message to the same handler fills running times. The fragment listens
 * on the Otto bus only while visible, and a returning day-detail result rebuilds the grid and
 * reloads the data.
 */
package com.zz.dev.team.activity.diary;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.squareup.otto.Subscribe;
import com.zz.dev.team.adapter.ViewHolder;
import com.zz.dev.team.busevent.otto.BusEvents;
import com.zz.dev.team.busevent.otto.BusProvider;
import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.data.DayInfo;
import com.zz.dev.team.data.PassometerData;
import com.zz.dev.team.data.dt1.DimensionsData;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.SyncExerciseLog;
import com.zz.dev.team.util.DateUtil;
import com.zz.dev.team.util.LogUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DiaryCalendarFragment extends Fragment
        implements DiaryCalendarFragmentView, AdapterView.OnItemClickListener {
    public static final String TAG = DiaryCalendarFragment.class.getSimpleName();

    /**
     * Message code handled by viewHandler alongside SyncExerciseLog's codes, so its value must
     * stay distinct from theirs; it reloads arrayDayInfo into the adapter and requests the month
     * data again.
     */
    public static final int NOTIFY_CURRENT_MONTH_CHANGE_DATA = 65001;

    private static final String ARG_RELATIVE_POSITION = "relative_position";

    /**
     * Month offset from the current month: 0 is this month, negative values are past months and
     * positive values are future ones; it stays 0 when no arguments were set.
     */
    private int relativePosition;

    private OnFragmentInteractionListener mListener;
    private View mView;

    private CalendarGridAdapter calendarAdapter;
    private DiaryCalendarFragmentPresenter presenter;
    private Context context;
    /**
     * Set to the 1st of the shown month in initDefaultData; dayInfoThread moves it a month back
     * and forward but leaves it on that same day.
     */
    private Calendar calendar;
    /**
     * The 42 cells built by dayInfoThread; the adapter keeps its own list, so clearing the adapter
     * does not empty this one, while both refer to the same DayInfo objects.
     */
    private ArrayList<DayInfo> arrayDayInfo = new ArrayList<>();
    private SyncExerciseLog syncExerciseLog;
    /**
     * Shown month as the year followed by a two-digit month, used as the key for both the month
     * data request and the exercise log sync.
     */
    private String viewmom;
    private GridView gridCalender;

    /**
     * Tracks Otto registration so register and unregister are each called only when the state
     * actually changes.
     */
    private boolean isRegistered = false;

    public DiaryCalendarFragment() {
        // Required empty public constructor
    }

    /**
     * The offset goes into the arguments bundle, so it survives the framework recreating the
     * fragment.
     */
    public static DiaryCalendarFragment newInstance(int position) {
        DiaryCalendarFragment fragment = new DiaryCalendarFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_RELATIVE_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            relativePosition = getArguments().getInt(ARG_RELATIVE_POSITION);
        }

        if (BuildConfig.LOGING) LogUtil.d(TAG, "onCreate::START::relativePosition = " + relativePosition);

        // Runs before any view exists, so calendar and viewmom are ready by the time initView and
        // the handler use them.
        initDefaultData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter, and with it a new model, is built each time the view is created, before
        // the grid can send any request.
        initPresenter();
        mView = inflater.inflate(R.layout.fragment_diary_calendar, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs mView from onCreateView, and the runnable it posts later needs the grid
        // and adapter in place.
        initView();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDestroy() {
        // Drops a registration that is still active because the fragment was destroyed while
        // visible.
        if (isRegistered) {
            BusProvider.getInstance().unregister(this);
            isRegistered = !isRegistered;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment keeps no reference to the old activity.
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Registration follows visibility, so only a visible month receives ActivityResultEvent;
        // the isRegistered checks stop repeated hints with the same value from registering twice
        // or unregistering while not registered.
        if (isVisibleToUser) {
            if (!isRegistered) {
                BusProvider.getInstance().register(this);
                isRegistered = !isRegistered;
            }
        } else {
            if (isRegistered) {
                BusProvider.getInstance().unregister(this);
                isRegistered = !isRegistered;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (BuildConfig.LOGING)
            LogUtil.d(TAG, "onActivityResult::" + viewmom + "::" + requestCode + ", " + resultCode);

        // Any result for the diary request code, whatever its resultCode, rebuilds the grid from
        // arrayDayInfo and reloads the month data through the handler.
        if (requestCode == DT2DiaryActivity.REQUEST_CODE) {
            viewHandler.sendEmptyMessage(NOTIFY_CURRENT_MONTH_CHANGE_DATA);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Forwards bus-delivered activity results into the method above; this is how this fragment can
     * learn of the day screen started in onItemClick, which is launched from the host activity.
     */
    @Subscribe
    public void onActivityResult(BusEvents.ActivityResultEvent event) {
        onActivityResult(event.getRequestCode(), event.getResultCode(), event.getData());
    }

    @Override
    public void showSpinner(boolean show) {
        LoadingDialog.show(getActivity(), show);
    }

    @Override
    public void hideSpinner() {
        LoadingDialog.hide();
    }

    @Override
    public void responseDiaryMonthList(BMIData respBMIData
            , ArrayList<DimensionsData> dimensionsDataList
            , ArrayList<PassometerData> passometerDataList) {
        // Merges into the cells the adapter already holds; the handler loads those cells before it
        // sends the request, so they exist when this reply arrives.
        settingDimensionsNPassometer(dimensionsDataList, passometerDataList);
        notifyDataSetChanged();
        // Exercise logs are synced only for the current and past months; a positive offset is a
        // future month and is skipped.
        if (relativePosition <= 0) {
            syncExerciseLogMonth();
        } else {
            if (BuildConfig.LOGING) LogUtil.d(TAG, "responseDiaryMonthList::미래의 달(月)의 정보는 불필요하게 요청할 필요가 없다:" + relativePosition);
        }
    }

    @Override
    public void errorNetWork(int what, int statusCode, Object reponseObj) {

    }

    @Override
    public void initDefaultData() {
        // Called from onCreate, when the host activity is already attached, so getActivity()
        // returns it here.
        context = getActivity();

        calendar = Calendar.getInstance();
        // 해당 달(月)에 대한 상대 위치 파악
        calendar.add(Calendar.MONTH, relativePosition);
        // 해당 달(月)의 1일(첫번째 날(日))으로 설정
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        // Calendar months start at 0, so month index 2 plus 1 is formatted as "03" after the
        // four-digit year.
        viewmom = calendar.get(Calendar.YEAR) + String.format("%02d", calendar.get(Calendar.MONTH) + 1);

        syncExerciseLog = new SyncExerciseLog(context);
    }

    @Override
    public void initPresenter() {
        presenter = new DiaryCalendarFragmentPresenter(getActivity(), this);
    }

    @Override
    public void initView() {

        gridCalender = (GridView) mView.findViewById(R.id.grid_calender);
        // The month index only labels the adapter's log tag.
        calendarAdapter = new CalendarGridAdapter(getActivity(), calendar.get(Calendar.MONTH));
        gridCalender.setAdapter(calendarAdapter);
        gridCalender.setOnItemClickListener(this);

        // Cell building is handed to the handler instead of running inline here.
        settingBaseDay();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "onItemClick:: = " + (String) view.getTag());

        // Each cell's tag is its yyyyMMdd date set in getView. The request is started from the
        // host activity, so the result goes to the activity's onActivityResult rather than this
        // fragment's.
        Intent intent = new Intent(getActivity(), DT2DiaryDailyActivity.class);
        intent.putExtra("YYYYMMDD", (String) view.getTag());
        getActivity().startActivityForResult(intent, DT2DiaryActivity.REQUEST_CODE);
    }

    private void notifyDataSetChanged() {
        // Does nothing if called before initView has created the adapter.
        if (calendarAdapter != null) calendarAdapter.notifyDataSetChanged();
    }

    public void settingBaseDay() {
        // Posting runs the build after the current message on the handler's thread. setGridView
        // then reads the grid's measured height; if layout has not happened yet that height is 0
        // and rows keep their inflated height.
        viewHandler.post(dayInfoThread);
    }

    /**
     * For each in-month cell, the two-digit day taken from index 6 of its yyyyMMdd date ("05"
     * becomes 5) is matched against each list's day field. The first match wins and later entries
     * for the same day are ignored; cells with no match keep their earlier values.
     */
    public void settingDimensionsNPassometer(ArrayList<DimensionsData> dimensionsDataList, ArrayList<PassometerData> passometerDataList) {
        int adapterCnt = calendarAdapter.getCount();
        for (int listIndex = 0; adapterCnt > listIndex; listIndex++) {
            // 해당 달(月)의 날(日)만 처리
            if (calendarAdapter.getItem(listIndex).isInMonth()) {
                String listKeyDate = calendarAdapter.getItem(listIndex).getDate().substring(6); // 일(日)만을 대상으로 하니까

                for (DimensionsData data : dimensionsDataList) {
                    if (Integer.valueOf(listKeyDate) == data.get_day()) {
                        calendarAdapter.getItem(listIndex).set_weight(data.get_part());
                        break;
                    }
                }
                for (PassometerData data : passometerDataList) {
                    if (Integer.valueOf(listKeyDate) == data.get_day()) {
                        calendarAdapter.getItem(listIndex).set_stepNum(data.get_stepNum());
                        break;
                    }
                }
            }
        }
    }

    public void settingDT2ExerciseLogData() {
        // Maps day of month to total running seconds for the shown month; it is read after a sync
        // message.
        SparseArray<Integer> logData = syncExerciseLog.getDT2ExerciseLogDataMonth();
        int adapterCnt = calendarAdapter.getCount();
        for (int listIndex = 0; adapterCnt > listIndex; listIndex++) {
            // 해당 달(月)의 날(日)만 처리
            if (calendarAdapter.getItem(listIndex).isInMonth()) {
                String listKeyDate = calendarAdapter.getItem(listIndex).getDate().substring(6); // 일(日)만을 대상으로 하니까
                // SparseArray.get gives null for a day with no log, and that cell's earlier total
                // is left unchanged.
                Integer totalTime = logData.get(Integer.valueOf(listKeyDate));
                if (totalTime != null)
                    calendarAdapter.getItem(listIndex).setTotalRunning(Integer.valueOf(String.valueOf(totalTime)));
            }
        }
    }

    /* ================= 그리드뷰에 데이타 세팅 ====================== */
    private void setGridView(ArrayList<DayInfo> gridLists) {
        // Replaces the adapter's contents with the 42 built cells. The row height then splits the
        // grid's measured height over the 6 weeks of 7 cells, so 600 px gives 100 px rows.
        calendarAdapter.clear();
        calendarAdapter.addAll(gridLists);
        // 모든 정보가 리스트에 추가되면 행 높이 계산
        calendarAdapter.setRowHeight(gridCalender.getMeasuredHeight() / 6);
        notifyDataSetChanged();
    }

    public void requestDiaryMonthList() {
        // Passes through the presenter and model to GetDiaryNPassometerByMonth; the reply comes
        // back through responseDiaryMonthList.
        presenter.requestDiaryMonthList(viewmom);
    }

    private void syncExerciseLogMonth() {
        // SyncExerciseLog reports back by sending a completed or nothing-to-sync message to
        // viewHandler.
        syncExerciseLog.startSyncExerciseLog(viewmom, viewHandler);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Holds the fragment weakly, so queued messages do not keep a destroyed fragment alive, and
     * messages that arrive after it is collected are dropped. Its constructor is private, so
     * viewHandler is the instance this class creates.
     */
    public static class CallBackHandler extends Handler {
        private final WeakReference<DiaryCalendarFragment> main;

        private CallBackHandler(DiaryCalendarFragment main) {
            this.main = new WeakReference<>(main);
        }

        @Override
        public void handleMessage(Message msg) {
            if (BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::" + msg.what);

            DiaryCalendarFragment fragment = this.main.get();
            if (fragment == null) {
                if (BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::fragment is null!!!");
                return;
            }

            switch(msg.what) {
                // 월별 운동 기록 동기화 완료
                case SyncExerciseLog.MSG_WHAT_SYNC_EXERCISE_DB_COMPLETED:
                // Nothing-to-sync is handled like completion, so the cells are still filled from
                // whatever log data is stored for the month.
                case SyncExerciseLog.MSG_WHAT_SYNC_EXERCISE_DB_NOTHING:
                    fragment.settingDT2ExerciseLogData();
                    fragment.notifyDataSetChanged();
                    break;
                // Used both after dayInfoThread and after a diary result: it reloads the cells
                // first and then requests data to merge into them.
                case DiaryCalendarFragment.NOTIFY_CURRENT_MONTH_CHANGE_DATA:
                    fragment.setGridView(fragment.arrayDayInfo);
                    fragment.requestDiaryMonthList();
                    break;
            }

            super.handleMessage(msg);
        }
    }
    /**
     * Created in a field initializer, so its Handler binds to the looper of the thread that
     * constructs the fragment.
     */
    public CallBackHandler viewHandler = new CallBackHandler(this);

    /**
     * Runs on viewHandler's thread rather than a new thread. It builds 6 weeks of 7 cells:
     * trailing days of the previous month, every day of this month, then leading days of the next
     * month, 42 in total.
     */
    private Runnable dayInfoThread = new Runnable() {

        @Override
        public void run() {
            // 현재 날짜
            String nowDate = DateUtil.getDate();
            // Because calendar sits on the 1st, this is the weekday the month starts on, Sunday 1
            // through Saturday 7.
            int startDay = calendar.get(Calendar.DAY_OF_WEEK);
            int endDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            // Moving a month back and forward from day 1 never clamps the day, so calendar ends up
            // on the same 1st.
            calendar.add(Calendar.MONTH, -1);
            int prevDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            calendar.add(Calendar.MONTH, +1);

            // 지난달/다음달의 연도와 월
            Calendar prevMonth = (Calendar) calendar.clone();
            prevMonth.add(Calendar.MONTH, -1);
            Calendar nextMonth = (Calendar) calendar.clone();
            nextMonth.add(Calendar.MONTH, 1);

            // 그리드뷰 시작요일까지 며칠 남았는지 확인
            if(startDay == 1) {
                // A Sunday 1st gets a full leading week: 8 minus 1 leaves 7 previous-month cells.
                startDay = 8;
            }
            startDay -= 1; // 일요일이면 1, 월요일이면 2 ...
            // Trace: a previous month of 31 days and a Wednesday 1st give startDay 3 and prevSeq
            // 29, so cells 29, 30 and 31 come first.
            int prevSeq = prevDay - (startDay-1); // 지난달 그리드뷰 시작일

            int dayCount = 0;

            // 모든 그리드뷰 삭제.
            arrayDayInfo.clear();

            // 지난달 그리드뷰
            for (int i = 0; i < startDay; i++) {
                dayCount = prevSeq + i; // 지난달 추가될 일

                DayInfo dayInfo = new DayInfo();
                dayInfo.setDate(prevMonth.get(Calendar.YEAR)+String.format("%02d", prevMonth.get(Calendar.MONTH)+1)
                        +String.format("%02d", dayCount));
                dayInfo.setInMonth(false);
                dayInfo.setNowDate(nowDate+"");

                arrayDayInfo.add(dayInfo);
            }

            // 이번달
            for (int i = 1; i <= endDay; i++) {
                DayInfo dayInfo = new DayInfo();
                dayInfo.setDate(calendar.get(Calendar.YEAR)+String.format("%02d", calendar.get(Calendar.MONTH)+1)
                        +String.format("%02d", i));
                // Only this month's cells can be marked as today, and only when DateUtil.getDate()
                // returns the same yyyyMMdd form.
                dayInfo.setInMonth(true);
                dayInfo.setNowDate(nowDate+"");

                // 오늘 날짜가 표
                if(DateUtil.getDate().equals(dayInfo.getDate()))
                    dayInfo.setCurrentDate(true);
                else
                    dayInfo.setCurrentDate(false);

                arrayDayInfo.add(dayInfo);
            }

            // 남음달
            for (int i = 1; i < (42-(endDay+startDay)+1); i++) { // 6주이므로 42자리와 일치해야함. +1 이유는 반복문이 1부터 시작, 만약 endDay+stratDay=32이면 10이 출력되어야 한다.
                // The loop runs 42 - (endDay + startDay) times, so 30 days after 3 leading cells
                // gives 9. The count stays positive because the cells before it range from 1 + 28
                // = 29 to 7 + 31 = 38.
                DayInfo dayInfo = new DayInfo();
                dayInfo.setDate(nextMonth.get(Calendar.YEAR)+String.format("%02d", nextMonth.get(Calendar.MONTH)+1)
                        +String.format("%02d", i));
                dayInfo.setInMonth(false);
                dayInfo.setNowDate(nowDate+"");

                arrayDayInfo.add(dayInfo);
            }

            // The message is handled after this runnable returns, so the adapter is refilled on a
            // later pass of the handler.
            viewHandler.sendEmptyMessage(NOTIFY_CURRENT_MONTH_CHANGE_DATA);
        }
    };

    /**
     * Renders each DayInfo as a cell. Views are recycled, so each optional section is explicitly
     * shown or hidden on every bind.
     */
    public class CalendarGridAdapter extends ArrayAdapter<DayInfo> {

        private int rowHeight = 0;
        private ArrayList<DayInfo> gridLists = new ArrayList<DayInfo>();
        private ViewHolder viewHolder;
        private String TAG;
        private LayoutInflater inflater;
        private Context context;

        public CalendarGridAdapter(Context context, int curMonth) {
            super(context, R.layout.item_diary_day);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The month index in the tag tells apart log lines from the adapters of different
            // month fragments.
            TAG = CalendarGridAdapter.class.getSimpleName() + "//" + curMonth;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DayInfo item = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_diary_day, parent, false);
            }

            // Row height stays 0 until setGridView measures the grid; until then rows keep the
            // layout's own height.
            if (rowHeight > 0) {
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight);
                convertView.setLayoutParams(lp);
            }

            final StringBuilder sb = new StringBuilder();

            // This yyyyMMdd tag is what onItemClick passes to the day screen.
            convertView.setTag(item.getDate());

            if(item.getCurrentDate()) {
                convertView.setBackgroundResource(R.drawable.border_grid_diary_calendar_selected);
            } else {
                convertView.setBackgroundResource(R.drawable.border_grid_diary_calendar_normal);
            }

            // 일(Day)
            TextView dateTv = (TextView)convertView.findViewById(R.id.date_text);
            // Shows the two-digit day, so single-digit days keep a leading zero, such as "05".
            dateTv.setText(item.getDate().substring(6));
            if(item.isInMonth())
                dateTv.setTextColor(Color.parseColor("#FF000000"));
            else
                dateTv.setTextColor(Color.parseColor("#33000000"));

            // 달린시간
            if (item.getTotalRunning() > 0) {
                View diary_running_time_layout = convertView.findViewById(R.id.running_time_layout);
                diary_running_time_layout.setVisibility(View.VISIBLE);
                TextView diary_running_time = (TextView) convertView.findViewById(R.id.running_time);
                if (BuildConfig.LOGING)
                    LogUtil.d(TAG, "getView::" + item.getDate() + "::" + item.getTotalRunning());
                // The total is in seconds: 125 becomes "02:05". Minutes are not wrapped into
                // hours, so 3700 shows as "61:40".
                final int min = item.getTotalRunning() / 60;
                final int sec = item.getTotalRunning() % 60;
                if (sb.length() > 0) sb.delete(0, sb.length());
                sb.append(String.format(Locale.KOREA, "%02d", min)).append(":").append(String.format(Locale.KOREA, "%02d", sec));
                diary_running_time.setText(sb.toString());
            } else {
                convertView.findViewById(R.id.running_time_layout).setVisibility(View.GONE);
            }

            // 걸음수
            if (item.get_stepNum() > 0) {
                View diary_passometer_layout = convertView.findViewById(R.id.passometer_layout);
                diary_passometer_layout.setVisibility(View.VISIBLE);

                TextView diary_passometer = (TextView) convertView.findViewById(R.id.passometer);
                // Passes through a double for DecimalFormat, which groups thousands with the
                // default locale's separator, so 12345 shows as "12,345".
                double stepNum = Double.parseDouble(String.valueOf(item.get_stepNum()));
                String stepStr = new DecimalFormat("#,###").format(stepNum);
                diary_passometer.setText(stepStr);
            } else {
                convertView.findViewById(R.id.passometer_layout).setVisibility(View.GONE);
            }

            // 체중
            if (!TextUtils.isEmpty(item.get_weightByUnit()) && !item.get_weightByUnit().equals("0")) {
                View diary_weight_layout = convertView.findViewById(R.id.weight_layout);
                diary_weight_layout.setVisibility(View.VISIBLE);

                TextView diary_weight = (TextView) convertView.findViewById(R.id.weight);
                float weight = Float.valueOf(item.get_weightByUnit());
                diary_weight.setText(String.format(Locale.KOREA, "%.1f", weight));
            } else {
                convertView.findViewById(R.id.weight_layout).setVisibility(View.GONE);
            }


        return convertView;
        }

        public int getRowHeight() {
            return rowHeight;
        }

        /**
         * Set by setGridView; getView applies it only when it is positive.
         */
        public void setRowHeight(int rowHeight) {
            this.rowHeight = rowHeight;
        }

    }

}
