/*
 * Shows one diary day built from exercise logs, pedometer steps, weight, goal, BMI, nine body
 * sizes and a memo, and saves single edits back through the presenter. newInstance puts a position
 * and a Calendar into the arguments, onCreate turns the Calendar into the yyyyMMdd key viewday,
 * onCreateView builds the presenter, and every onResume asks it to load that day. The presenter
 * answers through loadedExerciseData and loadedDiaryData, which rebuild the views and bind the
 * EditText fields. Taps on those fields open input dialogs that post to viewHandler, which shows
 * the entry and sends one column to requestDiaryDailyEachData.
 */
package com.zz.dev.team.activity.diary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.bmi.BMIActivity;
import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.data.DT2ExerciseLogData;
import com.zz.dev.team.data.PassometerData;
import com.zz.dev.team.data.dt1.DimensionsData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.DialogInputSize;
import com.zz.dev.team.util.LogUtil;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * One OnClickListener serves every editable field; onClick tells them apart by comparing the
 * clicked view against the stored EditText and Button fields.
 */
public class DiaryDailyFragment extends Fragment implements DiaryDailyFragmentView, View.OnClickListener {
    public static final String TAG = "DiaryDailyFragment";

    /**
     * Argument keys for newInstance; the arguments Bundle is used so the values survive the system
     * recreating the fragment through the empty constructor.
     */
    private static final String ARG_RELATIVE_POSITION = "relative_position";
    public static final String ARG_CALENDAR = "calendar";
    // the fragment initialization parameters
    private int relativePosition;
    /**
     * Read from the arguments in onCreate; initDefaultData formats it at once, so a fragment
     * created without the calendar argument fails there on a null Calendar.
     */
    private Calendar currentCal;

    /**
     * Eight-digit year, month and day key produced by initDefaultData; it is the day passed to
     * every load and every single-field save.
     */
    private String viewday;
    /**
     * Root of the inflated layout; every findViewById in the setting methods goes through it, so
     * they can only run after onCreateView.
     */
    private View mView;

    /**
     * Null until loadedExerciseData stores the presenter's list; both settingDT2ExerciseLogData
     * and settingIntegrateExerciseDataNPassometerData iterate it, so it must be set before
     * loadedDiaryData runs.
     */
    private ArrayList<DT2ExerciseLogData> exerciseLogDataArrayList = null;
    /**
     * Supplies height, sex, age and goal weight; the WEIGHT handler case checks it for null before
     * recomputing BMI, since a weight can be entered before diary data has loaded.
     */
    private BMIData dataBmi = null;
    private DimensionsData dataDimension = null;
    private PassometerData dataPassometer = null;

    /**
     * Created in onCreateView, so onResume and requestDiaryDailyEachData depend on the view having
     * been created first.
     */
    private DiaryDailyFragmentPresenter presenter;

    /**
     * Set in onAttach and cleared in onDetach; onButtonPressed checks it for null for that reason.
     */
    private OnFragmentInteractionListener mListener;

    /*
     * 뷰의 각항목 콜백 아이디
     */
    public final static int MEMO_INSERT    = 10;
    /**
     * The memo codes are the msg.what values the memo dialog and the delete confirmation post; the
     * handler stores the memo text without any unit conversion.
     */
    public final static int MEMO_DELETE    = 11;

    /**
     * Codes 1 to 9 are the body sizes and are converted to centimetres by the handler; WEIGHT and
     * GOAL (20, 21) are converted to kilograms. Each code is also the type handed to
     * DialogInputSize, so a dialog result comes back under the same code.
     */
    public final static int NECK           = 1;
    public final static int BUST           = 2;
    public final static int UNDER          = 3;
    public final static int ARM            = 4;
    public final static int WAIST          = 5;
    public final static int HIP            = 6;
    public final static int THIGH          = 7;
    public final static int CALF           = 8;
    public final static int ANKLE          = 9;
    public final static int WEIGHT         = 20;
    public final static int GOAL           = 21;

    /*
     * 핸들러 콜백을 위한 위크 레퍼런스 클래스
     */
    public static class CallBackHandler extends Handler {
        /**
         * Held weakly so a message still queued after the fragment is gone does not keep it
         * reachable; handleMessage then finds null and returns.
         */
        private final WeakReference<DiaryDailyFragment> main;
        /**
         * Private, so the only instance is the viewHandler field the fragment builds for itself.
         */
        private CallBackHandler(DiaryDailyFragment main) { this.main = new WeakReference<>(main); }

        /**
         * Runs on the looper the handler was created on, which is why it can touch the EditText
         * fields directly.
         */
        public void handleMessage(Message msg) {
            if (BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::" + msg.what);

            // Null once the fragment has been garbage collected; every case below dereferences the
            // fragment, so this return guards them all.
            DiaryDailyFragment fragment = main.get();
            if (fragment == null) {
                if (BuildConfig.LOGING) LogUtil.d(TAG, "handleMessage::fragment is null!!!");
                return;
            }

            // The msg.what tests must stay ahead of the cast and equals call. MEMO_DELETE arrives
            // through sendEmptyMessage with a null obj, and short-circuiting stops before it is
            // touched. An empty body-size or weight string passes through as "" without reaching
            // the float parse. value is what the server stores (cm, kg); the fields show memo, the
            // text in the chosen unit.
            String value = ((msg.what != MEMO_INSERT) && (msg.what != MEMO_DELETE) && (!((String)msg.obj).equals(""))) ? ((msg.what == WEIGHT || msg.what == GOAL) ? fragment.getKilogram((String)msg.obj) : fragment.getCentimeter((String)msg.obj)) : "";
            // Null for MEMO_DELETE, which is why that case uses literal empty strings instead of
            // memo.
            String memo = (String)msg.obj;

            // Each case writes the text as entered into its field and saves the converted value
            // under the column name the server uses for that part.
            switch(msg.what) {
                case MEMO_INSERT:
                    // noteEdit is only bound after settingBodySizeNNote has run, so a memo result
                    // expects diary data to have loaded.
                    fragment.noteEdit.setText(memo);
                    fragment.requestDiaryDailyEachData("memo", memo);
                    break;
                case MEMO_DELETE:
                    fragment.noteEdit.setText("");
                    fragment.requestDiaryDailyEachData("memo", "");
                    break;

                case NECK:
                    fragment.neckEdit.setText(memo);
                    fragment.requestDiaryDailyEachData("neck", value);
                    break;
                case BUST:
                    fragment.bustEdit.setText(memo);
                    fragment.requestDiaryDailyEachData("top_bust", value);
                    break;
                case UNDER:
                    fragment.underEdit.setText(memo);
                    fragment.requestDiaryDailyEachData("under_bust", value);
                    break;
                case ARM:
                    fragment.armEdit.setText(memo);
                    fragment.requestDiaryDailyEachData("forearm", value);
                    break;
                case WAIST:
                    fragment.waistEdit.setText(memo);
                    fragment.requestDiaryDailyEachData("waist", value);
                    break;
                case HIP:
                    fragment.hipEdit.setText(memo);
                    fragment.requestDiaryDailyEachData("hip", value);
                    break;
                case THIGH:
                    fragment.thighEdit.setText(memo);
                    fragment.requestDiaryDailyEachData("thigh", value);
                    break;
                case CALF:
                    fragment.calfEdit.setText(memo);
                    fragment.requestDiaryDailyEachData("calf", value);
                    break;
                case ANKLE:
                    fragment.ankleEdit.setText(memo);
                    fragment.requestDiaryDailyEachData("ankle", value);
                    break;

                case WEIGHT:
                    // The field keeps the weight in the chosen unit, while the saved value and the
                    // BMI below use the kilogram string.
                    fragment.weightEdit.setText(memo);
                    fragment.requestDiaryDailyEachData("weight", value);

                    // BMI is recomputed from the weight in kg. Empty input and a literal "0" for
                    // height or weight are skipped. Any other non-numeric text makes Float.valueOf
                    // throw.
                    if ((fragment.dataBmi != null) && (!TextUtils.isEmpty(fragment.dataBmi.get_height())) && (!fragment.dataBmi.get_height().equals("0")) && (!TextUtils.isEmpty(memo)) && (!memo.equals("0"))) {
                        // Height is passed as stored, while weight is the kilogram value, so the
                        // BMI uses kilograms whatever unit the user types in.
                        fragment.procNsetBMI(fragment.dataBmi.get_sex(), fragment.dataBmi.get_age(), Float.valueOf(fragment.dataBmi.get_height()), Float.valueOf(value));
                    }
                    break;
                case GOAL:
                    fragment.goalEdit.setText(memo);
                    fragment.requestDiaryDailyEachData("goal_weight", value);
                    break;
            }

            super.handleMessage(msg);
        }
    }
    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is tied to
     * the looper of the thread that constructs the fragment.
     */
    public CallBackHandler viewHandler = new CallBackHandler(this);

    public DiaryDailyFragment() {
        // Required empty public constructor
    }

    /**
     * The Calendar goes in as a Serializable, so the fragment gets it back through getArguments
     * rather than through a field that recreation would lose.
     */
    public static DiaryDailyFragment newInstance(int relativePosition, Calendar currentCal) {
        DiaryDailyFragment fragment = new DiaryDailyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_RELATIVE_POSITION, relativePosition);
        args.putSerializable(ARG_CALENDAR, currentCal);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When arguments are missing, relativePosition stays 0 and currentCal stays null.
        if (getArguments() != null) {
            relativePosition = getArguments().getInt(ARG_RELATIVE_POSITION);
            currentCal = (Calendar)getArguments().getSerializable(ARG_CALENDAR);
        }
        if (BuildConfig.LOGING) LogUtil.d(TAG, "onCreate::START::relativePosition = " + relativePosition);

        // Must follow the argument read, because it formats currentCal into viewday.
        initDefaultData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        initPresenter();
        // attachToRoot is false because the container adds the returned view itself; the presenter
        // was built just before, so onResume can use it.
        mView = inflater.inflate(R.layout.fragment_diary_daily, container, false);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * Forwards the Uri to the host only while attached; after onDetach the call is dropped.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, otherwise attaching
        // throws and the fragment never starts.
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
    public void onResume() {
        super.onResume();
        if (BuildConfig.LOGING) LogUtil.d(TAG, "onResume::START::viewday = " + viewday);
        // Reloading on every resume refreshes the page after returning from BMIActivity or any
        // other screen; the loaded callbacks then rebuild the rows from scratch.
        presenter.loadDataExerciseNDiary(viewday);
    }

    @Override
    public void showSpinner(boolean status) {

    }

    @Override
    public void hideSpinner() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initDefaultData() {
        // Pattern yyyyMMdd gives an eight-character zero-padded key, four digits of year then two
        // of month and two of day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        viewday =sdf.format(currentCal.getTime());

        if (BuildConfig.LOGING) LogUtil.d(TAG, "initDefaultData::viewday = " + viewday);
    }

    @Override
    public void initPresenter() {
        // The presenter gets the activity as context and this fragment as the view it reports back
        // to.
        presenter = new DiaryDailyFragmentPresenter(getActivity(), this);
    }

    @Override
    public void loadedExerciseData(ArrayList<DT2ExerciseLogData> dataArrayList) {
        // Only renders the exercise section; the combined summary that also needs this list runs
        // later in loadedDiaryData.
        exerciseLogDataArrayList = dataArrayList;
        settingDT2ExerciseLogData();
    }
    @Override
    public void loadedDiaryData(BMIData dataBmi, DimensionsData dimensionsData, PassometerData passometerData) {
        // Order matters: settingIntegrateExerciseDataNPassometerData reads the exercise list and
        // pedometer data, and settingBMI and settingBodySizeNNote bind the EditText fields that
        // onClick and the handler use.
        this.dataBmi = dataBmi;
        this.dataDimension = dimensionsData;
        this.dataPassometer = passometerData;
        settingPassometerData();
        settingIntegrateExerciseDataNPassometerData();
        settingBMI();
        settingBodySizeNNote();
    }

    @Override
    public void logoutProcess() {
        // Only the confirm button is wired; confirming calls App.logout with the current activity.
        DefaultAlertDialog.show(getActivity(), getString(R.string.comm_alert_title),
                getString(R.string.alert_msg_23), getString(R.string.comm_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.logout(getActivity());
                    }
                });
    }

    @Override
    public void errorNetWork(int type, int status, Object obj) {

    }

    @Override
    public void onClick(View v) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "onClick::view.getId() = " + v.getId());

        // View.equals is identity, so each branch matches one bound field; a view not listed here
        // falls through and nothing happens.
        if (v.equals(noteEdit)) {
            showNoteDialog();
        } else if (v.equals(weightEdit)) {
            // The current text is passed as the dialog's starting value, with a title and hint;
            // the result returns to viewHandler under the WEIGHT code.
            showInputSizeDialog(WEIGHT, weightEdit.getText().toString(), getResources().getString(R.string.stat_now), getResources().getString(R.string.stat_now_hint));
        } else if (v.equals(goalEdit)) {
            showInputSizeDialog(GOAL, goalEdit.getText().toString(), getResources().getString(R.string.stat_goal), getResources().getString(R.string.stat_now_hint));
        } else if (v.equals(bmiEdit)) {
            // SINGLE_TOP reuses a BMIActivity already on top instead of stacking another; the
            // reload in onResume refreshes the BMI when the user comes back.
            Intent intent = new Intent(getActivity(), BMIActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
        } else if (v.equals(neckEdit)) {
            showInputSizeDialog(NECK, neckEdit.getText().toString(), getResources().getString(R.string.stat_neck), getResources().getString(R.string.diary_size_please));
        } else if (v.equals(bustEdit)) {
            showInputSizeDialog(BUST, bustEdit.getText().toString(), getResources().getString(R.string.stat_bust), getResources().getString(R.string.diary_size_please));
        } else if (v.equals(underEdit)) {
            showInputSizeDialog(UNDER, underEdit.getText().toString(), getResources().getString(R.string.stat_under), getResources().getString(R.string.diary_size_please));
        } else if (v.equals(armEdit)) {
            showInputSizeDialog(ARM, armEdit.getText().toString(), getResources().getString(R.string.stat_arm), getResources().getString(R.string.diary_size_please));
        } else if (v.equals(waistEdit)) {
            showInputSizeDialog(WAIST, waistEdit.getText().toString(), getResources().getString(R.string.stat_waist), getResources().getString(R.string.diary_size_please));
        } else if (v.equals(hipEdit)) {
            showInputSizeDialog(HIP, hipEdit.getText().toString(), getResources().getString(R.string.stat_hip), getResources().getString(R.string.diary_size_please));
        } else if (v.equals(thighEdit)) {
            showInputSizeDialog(THIGH, thighEdit.getText().toString(), getResources().getString(R.string.stat_thigh), getResources().getString(R.string.diary_size_please));
        } else if (v.equals(calfEdit)) {
            showInputSizeDialog(CALF, calfEdit.getText().toString(), getResources().getString(R.string.stat_calf), getResources().getString(R.string.diary_size_please));
        } else if (v.equals(ankleEdit)) {
            showInputSizeDialog(ANKLE, ankleEdit.getText().toString(), getResources().getString(R.string.stat_ankle), getResources().getString(R.string.diary_size_please));
        } else if (v.equals(btnNoteDelete)) {
            // Deletion goes through a confirmation first; only the OK button posts MEMO_DELETE.
            showNoteDeletComfirmDialog();
        }
    }
    /**
     * <p>
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     * </p>
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Lets the host tell which day this page shows.
     */
    public String getViewday() { return viewday; }

    /**
     * Sums running seconds and calories over every log, then writes a progress label, a progress
     * bar, an h:m:s summary, a calorie total and one row per log. Each get_accum_consume_cal must
     * hold a numeric string, because Float.valueOf throws on anything else.
     */
    public void settingDT2ExerciseLogData() {
        int runningTime = 0;
        float totalCalorie = 0;

        StringBuilder sb = new StringBuilder();

        for (DT2ExerciseLogData data: exerciseLogDataArrayList) {
            runningTime += data.get_running_time();
            totalCalorie += Float.valueOf(data.get_accum_consume_cal());
        }

        if (BuildConfig.LOGING) LogUtil.d(TAG, "settingDT2ExerciseLogData::runningTime = " + runningTime);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "settingDT2ExerciseLogData::totalCalorie = " + totalCalorie);

        // 전체 운동 시간
        int timer_hour = runningTime / 3600;
        // Example with runningTime 3725: 3725/3600 is 1 hour, 3725%3600 is 125, 125/60 is 2
        // minutes and 125%60 is 5 seconds, shown as "01시간 02분 05초" and later "(01:02:05)".
        int timer_min = (runningTime % 3600) / 60;
        int timer_sec = (runningTime % 3600) % 60;

        /* 프로그래스바 텍스트 */
        TextView progress_text = mView.findViewById(R.id.record_progress_text);

        sb.append(getString(R.string.my_badge_possession_total_sports)).append(" : ");
        sb.append(String.format(Locale.KOREA, "%02d", timer_hour)).append("시간 ");
        sb.append(String.format(Locale.KOREA, "%02d", timer_min)).append("분 ");
        sb.append(String.format(Locale.KOREA, "%02d", timer_sec)).append("초 ");

        progress_text.setText(sb.toString());

        /* 프로그래스바 */
        ProgressBar progressBar = mView.findViewById(R.id.record_progress);
        // The bar counts whole minutes, so 3725 seconds sets progress to 62; the maximum comes
        // from the layout, not from this code.
        progressBar.setProgress(runningTime/60);

        /* 레이아웃 각 항목별 기록 */
        // 시간
        TextView text = mView.findViewById(R.id.exercise_layout_running_time);

        // The builder is emptied and reused for each label instead of allocating a new one.
        sb.delete(0, sb.length());
        sb.append(getString(R.string.my_badge_possession_total_sports)).append("(");
        sb.append(String.format(Locale.KOREA, "%02d", timer_hour)).append(":");
        sb.append(String.format(Locale.KOREA, "%02d", timer_min)).append(":");
        sb.append(String.format(Locale.KOREA, "%02d", timer_sec)).append(")");

        text.setText(sb.toString());

        // 칼로리
        text = mView.findViewById(R.id.exercise_layout_calorie);

        String strValue = App.getStringFoolr(0, totalCalorie);

        sb.delete(0, sb.length());
        sb.append(strValue).append("kcal");

        text.setText(sb.toString());

        // 아이템
        LinearLayout layout = mView.findViewById(R.id.exercise_layout_items);
        // Rows are cleared first because each onResume reload calls this again and would otherwise
        // stack duplicates.
        layout.removeAllViews();

        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (DT2ExerciseLogData data: exerciseLogDataArrayList) {
            // Inflated with a null parent, so the item root's layout parameters are ignored and
            // addView applies the container's defaults.
            LinearLayout itemLayout = (LinearLayout)inflater.inflate(R.layout.item_diary_daily_exercise_layout_item, null);

            ImageView imageView = itemLayout.findViewById(R.id.exercise_icon);
            // 운동 종류별 아이콘
            switch (data.get_midx()) {
                case 1:
                    imageView.setBackgroundResource(R.drawable.ico_sports_body);
                    break;
                case 2:
                    imageView.setBackgroundResource(R.drawable.ico_sports_half);
                    break;
                case 4:
                    imageView.setBackgroundResource(R.drawable.ico_sports_abdomen);
                    break;
                case 6:
                    imageView.setBackgroundResource(R.drawable.ico_sports_lower);
                    break;
                case 7:
                    imageView.setBackgroundResource(R.drawable.ico_sports_custom_s);
                    break;
            }

            TextView exercise_name_text = itemLayout.findViewById(R.id.exercise_name);
            exercise_name_text.setText(data.get_name());

            TextView exercise_challenge_and_run_text = itemLayout.findViewById(R.id.exercise_challenge_n_running);

            sb.delete(0, sb.length());
            sb.append(data.get_now_challenge()).append(getString(R.string.timer_day)).append("/");

            // Per-row minutes are not split into hours: 3725 seconds shows as "62분05초".
            int min = data.get_running_time()/60;
            int sec = data.get_running_time()%60;

            sb.append(String.format(Locale.KOREA, "%02d", min)).append("분");
            sb.append(String.format(Locale.KOREA, "%02d", sec)).append("초");

            exercise_challenge_and_run_text.setText(sb.toString());

            TextView exercise_calorie = itemLayout.findViewById(R.id.exercise_total_calorie);

            String value = App.getStringFoolr(0, Float.valueOf(data.get_accum_consume_cal()));

            sb.delete(0, sb.length());
            sb.append(value).append(getString(R.string.comm_calorie_eng));
            exercise_calorie.setText(sb.toString());

            layout.addView(itemLayout);
        }
    }
    /**
     * Formats the day's step count with grouping, derives calories from steps through App, and
     * fills the pedometer label, bar, summary and a single row. dataPassometer must be non-null.
     */
    public void settingPassometerData() {
        int totalStepNum = dataPassometer.get_stepNum();
        // Pattern "#,###" groups thousands, so 12345 steps shows as "12,345".
        String strTotalStepNum = new DecimalFormat("#,###").format(Double.parseDouble(String.valueOf(totalStepNum)));

        float totalCalorie = App.getPassometerCaloireByStep(totalStepNum);

        if (BuildConfig.LOGING) LogUtil.d(TAG, "settingPassometerData::stepNum = " + totalStepNum);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "settingPassometerData::totalCalorie = " + totalCalorie);

        StringBuilder sb = new StringBuilder();

        // 프로그래스 바
        TextView progress_text = mView.findViewById(R.id.passometer_progress_text);

        sb.append(getString(R.string.my_badge_possession_total_pedometer)).append(" : ");
        sb.append(strTotalStepNum).append(" 걸음");

        progress_text.setText(sb.toString());

        ProgressBar progress = mView.findViewById(R.id.passometer_progress);
        // The bar is fixed at 10000 steps; ProgressBar clamps larger counts to the maximum, so any
        // day above that shows full.
        progress.setMax(10000);
        progress.setProgress(totalStepNum);

        /* 각 항목별 기록 */
        // 걸음수
        TextView text = mView.findViewById(R.id.passometer_layout_stepnum);

        sb.delete(0, sb.length());
        sb.append(getString(R.string.my_badge_possession_total_pedometer)).append("(");
        sb.append(strTotalStepNum).append(" 걸음)");

        text.setText(sb.toString());

        // 칼로리
        text = mView.findViewById(R.id.passometer_layout_calorie);

        String strValue = App.getStringFoolr(0, totalCalorie);

        sb.delete(0, sb.length());
        sb.append(strValue).append("kcal");

        text.setText(sb.toString());

        // 아이템
        if (totalStepNum > 0) {
            LinearLayout layout = mView.findViewById(R.id.passometer_layout_items);
            layout.removeAllViews();

            LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            LinearLayout itemLayout = (LinearLayout)inflater.inflate(R.layout.item_diary_daily_exercise_layout_item, null);

            ImageView imageView = itemLayout.findViewById(R.id.exercise_icon);
            imageView.setBackgroundResource(R.drawable.ico_passometer_s);

            TextView item_text = itemLayout.findViewById(R.id.exercise_name);
            item_text.setText(getString(R.string.my_badge_possession_total_pedometer));

            item_text = itemLayout.findViewById(R.id.exercise_challenge_n_running);

            sb.delete(0, sb.length());
            sb.append(strTotalStepNum).append("걸음");

            item_text.setText(sb.toString());

            item_text = itemLayout.findViewById(R.id.exercise_total_calorie);

            strValue = App.getStringFoolr(0, totalCalorie);

            sb.delete(0, sb.length());
            sb.append(strValue).append(getString(R.string.comm_calorie_eng));

            item_text.setText(sb.toString());

            layout.addView(itemLayout);
        }
    }
    /**
     * Adds exercise seconds and calories to the time and calories App derives from the step count;
     * distance comes from steps alone. It re-sums the exercise list, so loadedExerciseData must
     * have stored it first.
     */
    public void settingIntegrateExerciseDataNPassometerData() {
        int exerciseRunningTime = 0;
        float exerciseCalorie = 0;

        for (DT2ExerciseLogData data: exerciseLogDataArrayList) {
            exerciseRunningTime += data.get_running_time();
            exerciseCalorie += Float.valueOf(data.get_accum_consume_cal());
        }

        int totalRunningTime = exerciseRunningTime + (App.getPassometerTimeByStep(dataPassometer.get_stepNum()));
        float totalCalorie = exerciseCalorie + (App.getPassometerCaloireByStep(dataPassometer.get_stepNum()));
        float totalDistance = App.getPassometerDistanceByStep(dataPassometer.get_stepNum());

        if (BuildConfig.LOGING) LogUtil.d(TAG, "settingIntegrateExerciseDataNPassometerData::" + viewday + "::totalRunning = " + totalRunningTime);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "settingIntegrateExerciseDataNPassometerData::" + viewday + "::totalCalorie = " + totalCalorie);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "settingIntegrateExerciseDataNPassometerData::" + viewday + "::totalDistance = " + totalDistance);

        StringBuilder sb = new StringBuilder();

        /* 각 항목별 기록 */
        // 칼로리
        String strValue = App.getStringFoolr(0, totalCalorie);

        TextView text = mView.findViewById(R.id.progressbar_layout_calorie);

        sb.append(strValue).append(getString(R.string.comm_calorie_eng));

        text.setText(sb.toString());

        // 시간
        text = mView.findViewById(R.id.progressbar_layout_running_time);

        // Same split as the exercise total, with hours not capped: 90061 seconds gives 25, 01 and
        // 01, shown as "25:01:01".
        int hour = (totalRunningTime/3600);
        int min = (totalRunningTime%3600)/60;
        int sec = (totalRunningTime%3600)%60;

        sb.delete(0, sb.length());

        sb.append(String.format(Locale.KOREA, "%02d", hour)).append(":");
        sb.append(String.format(Locale.KOREA, "%02d", min)).append(":");
        sb.append(String.format(Locale.KOREA, "%02d", sec));

        text.setText(sb.toString());

        // 거 리
        text = mView.findViewById(R.id.progressbar_layout_distance);

        // The step distance is divided by 1000 before "km" is appended; the first argument is 1
        // here and 0 for the calorie labels.
        strValue = App.getStringFoolr(1, totalDistance/1000);

        sb.delete(0, sb.length());
        sb.append(strValue).append("km");

        text.setText(sb.toString());
    }

    /**
     * Binds the weight, goal and BMI fields and their listeners on every diary load, so these
     * fields exist only after the first loadedDiaryData.
     */
    private void settingBMI() {
        weightEdit = mView.findViewById(R.id.current_weight);
        goalEdit = mView.findViewById(R.id.current_goal);
        bmiEdit = mView.findViewById(R.id.current_bmi);

        weightEdit.setOnClickListener(this);
        goalEdit.setOnClickListener(this);
        bmiEdit.setOnClickListener(this);

        String unit = App.getWeightUnit();

        // 단위 설정
        TextView textView = mView.findViewById(R.id.current_weight_unit);
        textView.setText(unit);

        textView = mView.findViewById(R.id.current_goal_unit);
        textView.setText(unit);

        // 몸무게
        if (!TextUtils.isEmpty(dataDimension.get_partByUnit())) {
            weightEdit.setText(dataDimension.get_partByUnit());
        }
        // 목표 몸무게
        if (!TextUtils.isEmpty(dataBmi.get_goalWeightByUnit())) {
            goalEdit.setText(dataBmi.get_goalWeightByUnit());
        }

        // Skips the BMI when height or weight is empty or the literal "0"; any other non-numeric
        // text makes Float.valueOf throw.
        if ((!TextUtils.isEmpty(dataBmi.get_height())) && (!dataBmi.get_height().equals("0")) && (!TextUtils.isEmpty(dataDimension.get_part())) && (!dataDimension.get_part().equals("0"))) {
            procNsetBMI(dataBmi.get_sex(), dataBmi.get_age(), Float.valueOf(dataBmi.get_height()), Float.valueOf(dataDimension.get_part()));
        }

    }

    /**
     * App.calBMI turns height and weight into the BMI string shown in bmiEdit, and App.gradeBMI
     * turns that same string into the label under it.
     */
    private void procNsetBMI(String sex, int age, float height, float weight) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "procNsetBMI::" + age + ", " + height + ", " + weight);
        String current_bmi = App.calBMI(height, weight);

        bmiEdit.setText(current_bmi);

        String gradeBMI = App.gradeBMI(current_bmi);

        TextView textView = mView.findViewById(R.id.current_bmi_result);
        textView.setText(gradeBMI);
    }

    /**
     * Rebuilds the nine size rows on every load, binding each row's EditText to its field and
     * filling it with the unit-converted value, then binds the memo field and its delete button.
     */
    private void settingBodySizeNNote() {
        String unit = App.getLengthUnit();

        TextView textView = mView.findViewById(R.id.body_size_layout_unit);
        textView.setText(unit);

        LinearLayout mainLayout = mView.findViewById(R.id.body_size_layout_items);
        mainLayout.removeAllViews();

        LinearLayout eachLayout;
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Nine iterations, matching cases 0 to 8 below; the index order sets the on-screen order
        // from neck down to ankle.
        for (int i=0; 9>i; i++) {
            eachLayout = (LinearLayout)inflater.inflate(R.layout.item_diary_daily_body_size_layout_item, null);

            ImageView imageView = eachLayout.findViewById(R.id.body_size_icon);
            TextView nameText = eachLayout.findViewById(R.id.body_size_name);
            EditText editText = eachLayout.findViewById(R.id.body_size_edit);
            // Every row shares the fragment as click listener; the switch below stores the
            // EditText in a field so onClick can tell which part was tapped.
            editText.setOnClickListener(this);

            TextView textUnit = eachLayout.findViewById(R.id.comm_unit);
            textUnit.setText(unit);

            switch (i) {
                case 0:
                    imageView.setBackgroundResource(R.drawable.ico_diary_neckgirth);
                    nameText.setText(getString(R.string.comm_body_neck));
                    neckEdit = editText;
                    if (!TextUtils.isEmpty(dataDimension.get_neckByUnit())) {
                        neckEdit.setText(dataDimension.get_neckByUnit());
                    }
                    break;
                case 1:
                    imageView.setBackgroundResource(R.drawable.ico_diary_neckgirth);
                    nameText.setText(getString(R.string.comm_body_bust));
                    bustEdit = editText;
                    if (!TextUtils.isEmpty(dataDimension.get_bustByUnit())) {
                        bustEdit.setText(dataDimension.get_bustByUnit());
                    }
                    break;
                case 2:
                    imageView.setBackgroundResource(R.drawable.ico_diary_underbust);
                    nameText.setText(getString(R.string.comm_body_under));
                    underEdit = editText;
                    if (!TextUtils.isEmpty(dataDimension.get_underByUnit())) {
                        underEdit.setText(dataDimension.get_underByUnit());
                    }
                    break;
                case 3:
                    imageView.setBackgroundResource(R.drawable.ico_diary_forearm);
                    nameText.setText(getString(R.string.comm_body_arm));
                    armEdit = editText;
                    if (!TextUtils.isEmpty(dataDimension.get_armByUnit())) {
                        armEdit.setText(dataDimension.get_armByUnit());
                    }
                    break;
                case 4:
                    imageView.setBackgroundResource(R.drawable.ico_diary_waist);
                    nameText.setText(getString(R.string.comm_body_waist));
                    waistEdit = editText;
                    if (!TextUtils.isEmpty(dataDimension.get_waistByUnit())) {
                        waistEdit.setText(dataDimension.get_waistByUnit());
                    }
                    break;
                case 5:
                    imageView.setBackgroundResource(R.drawable.ico_diary_hips);
                    nameText.setText(getString(R.string.comm_body_hip));
                    hipEdit = editText;
                    if (!TextUtils.isEmpty(dataDimension.get_hipByUnit())) {
                        hipEdit.setText(dataDimension.get_hipByUnit());
                    }
                    break;
                case 6:
                    imageView.setBackgroundResource(R.drawable.ico_diary_thigh);
                    nameText.setText(getString(R.string.comm_body_thigh));
                    thighEdit = editText;
                    if (!TextUtils.isEmpty(dataDimension.get_thighByUnit())) {
                        thighEdit.setText(dataDimension.get_thighByUnit());
                    }
                    break;
                case 7:
                    imageView.setBackgroundResource(R.drawable.ico_diary_calves);
                    nameText.setText(getString(R.string.comm_body_calf));
                    calfEdit = editText;
                    if (!TextUtils.isEmpty(dataDimension.get_calfByUnit())) {
                        calfEdit.setText(dataDimension.get_calfByUnit());
                    }
                    break;
                case 8:
                    imageView.setBackgroundResource(R.drawable.ico_diary_ankle);
                    nameText.setText(getString(R.string.comm_body_ankle));
                    ankleEdit = editText;
                    if (!TextUtils.isEmpty(dataDimension.get_ankleByUnit())) {
                        ankleEdit.setText(dataDimension.get_ankleByUnit());
                    }
                    break;
            }

            // Each row is added after its field is bound, so the field and the row on screen are
            // the same view.
            mainLayout.addView(eachLayout);
        }

        btnNoteDelete = mView.findViewById(R.id.btn_note_delete);
        btnNoteDelete.setOnClickListener(this);

        // The memo text is shown as stored, with no unit handling.
        noteEdit = mView.findViewById(R.id.edit_note);
        if (!TextUtils.isEmpty(dataDimension.get_memo())) {
            noteEdit.setText(dataDimension.get_memo());
        }
        noteEdit.setOnClickListener(this);
    }

    /**
     * A two-button confirmation; cancel does nothing, so the memo stays until OK is pressed.
     */
    private void showNoteDeletComfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.diary_note_delete_confirm);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Posted with no obj; the handler's msg.what checks keep it from reading the null.
                viewHandler.sendEmptyMessage(MEMO_DELETE);
            }
        });

        builder.setNegativeButton(android.R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        builder.show();
    }
    private EditText noteEdit;
    private Button btnNoteDelete;
    /**
     * MemoFragment receives the MEMO_INSERT code, viewHandler and the current memo text, and sends
     * its result back through the handler under that code.
     */
    private void showNoteDialog() {
        MemoFragment dialog = new MemoFragment();
        dialog.setDefaultData(MEMO_INSERT, viewHandler, noteEdit.getText().toString());
        dialog.setTargetFragment(this, MEMO_INSERT);
        // Shown on the activity's fragment manager with the tag "dialog".
        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
    }

    private EditText neckEdit, bustEdit, underEdit, armEdit, waistEdit, hipEdit, thighEdit, calfEdit, ankleEdit;
    private EditText weightEdit, goalEdit, bmiEdit;

    /**
     * The dialog gets the type code and viewHandler; the handler reads msg.what as that code and
     * msg.obj as the entered text.
     */
    private void showInputSizeDialog(int type, String value, String title, String hint) {
        DialogInputSize dialog = new DialogInputSize(getActivity(), type, viewHandler, value, title, hint);
        dialog.show();
    }

    /**
     * When the length unit is "cm" the text is returned untouched; otherwise it is parsed and
     * converted to centimetres by App.getLengthInToCm. Non-numeric text makes Float.parseFloat
     * throw.
     */
    private String getCentimeter(String value) {
        String unit = App.getLengthUnit();
        if (unit.equals("cm")) return value;

        float floatValue = Float.parseFloat(value);

        return App.getLengthInToCm(floatValue);
    }

    /** A weight typed in the chosen unit, in kg (unchanged when the unit is "kg"). */
    private String getKilogram(String value) {
        // Compared ignoring case, unlike the exact "cm" check in getCentimeter.
        if (App.getWeightUnit().equalsIgnoreCase("kg")) return value;
        return App.getWeightLbToKg(Float.parseFloat(value));
    }

    /**
     * size is the column key and cm is the value in the server's unit, converted by the handler:
     * centimetres for the sizes, kilograms for weight and goal. viewday picks the day the value is
     * stored under.
     */
    public void requestDiaryDailyEachData(String size, String cm) {
        // Saves one column for the day this page shows; the presenter must already exist, which
        // holds once onCreateView has run.
        presenter.requestDiaryDailyEachData(viewday, size, cm);
    }
}
