/*
 * Displays a computed BMI result and its derived figures. The fragment registers with the Otto bus
 * in onCreate and unregisters in onDetach. A BMIResultPageSettingBusEvent passes its BMIData to
 * updateUI, which stores it in bmiData even before the views exist; onCreateView then shows the
 * stored data once the views are bound. updateUI computes the BMI, grade, basal metabolism and
 * standard, reduce and beauty weights, and shows weights and height in lb or inches when the app
 * unit is not kg or cm. setObesityDegree places the boundary labels and the marker stick over five
 * bands by their measured widths, and the retry button hands bmiData back to BMIActivity.
 */
package com.zz.dev.team.activity.bmi;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.squareup.otto.Subscribe;
import com.zz.dev.team.busevent.otto.BusEvents;
import com.zz.dev.team.busevent.otto.BusProvider;
import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.LogUtil;
import com.zz.dev.team.util.StringUtil;

/**
 * BMI 계산 결과 보여주는 Fragment
 */
public class BMIResultFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "BMIResultFragment";

    // 파라미터 변수
    private static final String SAVE_INSTANCE_STATE_BMIDATA = "SAVE_INSTANCE_STATE_BMIDATA";
    /**
     * Read from the "position" argument in onCreate and not used elsewhere in this class.
     */
    private int mPosition;
    /**
     * Holds the last data passed to updateUI, or null before the first result; it is what
     * onCreateView replays and what the retry button hands back to the input page.
     */
    private BMIData bmiData;

    // View Binding
    private TextView textObesityDegreeNumber01;
    private TextView textObesityDegreeNumber02;
    private TextView textObesityDegreeNumber03;
    private TextView textObesityDegreeNumber04;
    /**
     * Five bands whose widths stand for the BMI ranges 12–18.5, 18.5–23, 23–25, 25–30 and 30–48 in
     * setObesityDegree.
     */
    private RelativeLayout imgObesityDegree01;
    private RelativeLayout imgObesityDegree02;
    private RelativeLayout imgObesityDegree03;
    private RelativeLayout imgObesityDegree04;
    private RelativeLayout imgObesityDegree05;
    private ImageView imgObesityDegreeStick;
    private TextView textMeasureResult01;
    private TextView textMeasureResult02;
    private NestedScrollView scrollview;
    private EditText editReduceWeight;
    private EditText editBeautyWeight;
    private EditText editSex;
    private EditText editAge;
    private EditText editHeight;
    private EditText editWeight;
    private EditText editGoalWeight;
    private EditText editStandardWeight;


    /**
     * Stores the position under "position" in the arguments so it survives fragment recreation;
     * onCreate reads it back.
     */
    public static BMIResultFragment newInstance(int position) {
        BMIResultFragment fragment = new BMIResultFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    public BMIResultFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the position falls back to 0.
        mPosition = getArguments() != null ? getArguments().getInt("position") : 0;
        // Registered for the whole fragment lifetime rather than the view lifetime, so events can
        // arrive while no view exists; updateUI covers that by only storing the data.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bmi_result, container, false);

        // View Binding
        scrollview = view.findViewById(R.id.scrollview);
        textObesityDegreeNumber01 = view.findViewById(R.id.text_obesity_degree_number_01);
        textObesityDegreeNumber02 = view.findViewById(R.id.text_obesity_degree_number_02);
        textObesityDegreeNumber03 = view.findViewById(R.id.text_obesity_degree_number_03);
        textObesityDegreeNumber04 = view.findViewById(R.id.text_obesity_degree_number_04);
        imgObesityDegree01 = view.findViewById(R.id.img_obesity_degree_01);
        imgObesityDegree02 = view.findViewById(R.id.img_obesity_degree_02);
        imgObesityDegree03 = view.findViewById(R.id.img_obesity_degree_03);
        imgObesityDegree04 = view.findViewById(R.id.img_obesity_degree_04);
        imgObesityDegree05 = view.findViewById(R.id.img_obesity_degree_05);
        imgObesityDegreeStick = view.findViewById(R.id.img_obesity_degree_stick);
        textMeasureResult01 = view.findViewById(R.id.text_measure_result01);
        textMeasureResult02 = view.findViewById(R.id.text_measure_result02);
        editStandardWeight = view.findViewById(R.id.edit_standard_weight);
        editReduceWeight = view.findViewById(R.id.edit_reduce_weight);
        editBeautyWeight = view.findViewById(R.id.edit_beauty_weight);
        editSex = view.findViewById(R.id.edit_sex);
        editAge = view.findViewById(R.id.edit_age);
        editHeight = view.findViewById(R.id.edit_height);
        editWeight = view.findViewById(R.id.edit_weight);
        editGoalWeight = view.findViewById(R.id.edit_goal_weight);

        // This button is the only click target; onClick ignores every other id.
        view.findViewById(R.id.btn_bmi_again).setOnClickListener(this);

        // Shows a result that arrived before the views were bound.
        if (bmiData != null) updateUI(bmiData);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the register call in onCreate; skipping it would leave the bus delivering
        // events to a detached fragment.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                case R.id.btn_bmi_again:
                    // The cast assumes the host is BMIActivity; a ClassCastException or any other
                    // failure is caught and logged below.
                    if (getActivity() != null)
                        ((BMIActivity) getActivity()).moveBMIInsertPage(bmiData);
                    break;
                default:

                    break;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Global Event Bus
     *
     * @param bmiResultPageSettingBusEvent
     */
    @Subscribe
    public void BMIResultPageSettingBusEvent(BusEvents.BMIResultPageSettingBusEvent bmiResultPageSettingBusEvent) {
        // Null payloads are ignored, so the result already on screen stays.
        if (bmiResultPageSettingBusEvent.getBmiData() != null) {
            updateUI(bmiResultPageSettingBusEvent.getBmiData());
        }
    }

    /**
     * UI Update
     */
    public void updateUI(BMIData _bmiData) {
        try {
            // Without data or an attached activity nothing changes, and bmiData keeps its previous
            // value.
            if (_bmiData != null && getActivity() != null) {
                bmiData = _bmiData;

                // Views are not bound yet; onCreateView shows the stored data.
                if (scrollview == null) return;

                // Each new result starts from the top of the scroll view.
                scrollview.scrollTo(0, 0);

                // BMI, 등급, 기초대사량 계산하기
                String bmi = App.calBMI(Float.valueOf(_bmiData.getHeight()),
                        Float.valueOf(_bmiData.getWeight()));
                String textBMI = App.gradeBMI(bmi);
                String basicMetabolism = App.basicMetabolism(_bmiData.getSex(),
                        _bmiData.getAge(),
                        Float.valueOf(_bmiData.getHeight()),
                        Float.valueOf(_bmiData.getWeight()));


                // BMI Log
                if (BuildConfig.LOGING) LogUtil.e("bmi = " + bmi);
                if (BuildConfig.LOGING) LogUtil.e("textBMI = " + textBMI);
                if (BuildConfig.LOGING) LogUtil.e("basicMetabolism = " + basicMetabolism);

                // The BMI string from calBMI is parsed back to a float to place the marker.
                // Height, weight and goal weight are strings parsed with Float.valueOf, so a
                // non-numeric value throws, and the catch at the end leaves the screen partly
                // updated.
                setObesityDegree(Float.valueOf(bmi));


                // 측정결과 - 1
                textMeasureResult01.setText(Html.fromHtml(String.format(getActivity().getString(R.string.bmi_measure_result_01), bmi, "'" + textBMI + "'")));

                // 측정결과 - 2 (기초대사량)
                textMeasureResult02.setText(Html.fromHtml(String.format(getActivity().getString(R.string.bmi_measure_result_02), StringUtil.replaceThreeComma(basicMetabolism))));

                // 적정체중(소소점 첫째자리 까지만)
                float basicWeight = (float) Math.round(App.basicWeight(Float.valueOf(_bmiData.getHeight())) * 10) / 10;
                // 감량체중(소소점 첫째자리 까지만)
                float reduceWeight = (float) Math.round((basicWeight - Float.valueOf(_bmiData.getWeight())) * 10) / 10;

                // Each derived weight is rounded to one decimal: Math.round(x * 10) gives an int,
                // cast to float, then divided by 10, so 63.456 becomes 63.5. reduceWeight is
                // standard minus current weight, so it is negative when the user is above
                // standard: 60.0 - 65.3 gives -5.3.
                if (BuildConfig.LOGING) LogUtil.e("reduceWeight = " + reduceWeight);

                // 미녀 몸무게
                float beautyWeight = (float) Math.round(App.beautyWeight(basicWeight) * 10) / 10;


                // All derived weights are computed in kg; only the text is converted with
                // getWeightKgToLb when the unit is not "kg", and the unit string is appended
                // either way.
                if (App.getWeightUnit().equalsIgnoreCase("kg")) {
                    editStandardWeight.setText(String.valueOf(basicWeight) + App.getWeightUnit());
                    editReduceWeight.setText(String.valueOf(reduceWeight) + App.getWeightUnit());
                    editBeautyWeight.setText(String.valueOf(beautyWeight) + App.getWeightUnit());
                } else {
                    editStandardWeight.setText(App.getWeightKgToLb(basicWeight) + App.getWeightUnit());
                    editReduceWeight.setText(App.getWeightKgToLb(reduceWeight) + App.getWeightUnit());
                    editBeautyWeight.setText(App.getWeightKgToLb(beautyWeight) + App.getWeightUnit());
                }



                // Sex
                editSex.setText(_bmiData.getSex().equalsIgnoreCase("F") ? "여자" : "남자");

                // Age
                editAge.setText("만 " + _bmiData.getAge() + "세");

                // Height is kept in centimetres; it is shown as stored in "cm" mode and converted
                // to inches otherwise.
                if (App.getLengthUnit().equalsIgnoreCase("cm")) {
                    editHeight.setText(_bmiData.getHeight() + App.getLengthUnit());
                } else {
                    editHeight.setText(App.getLengthCmToIn(Float.valueOf(_bmiData.getHeight())) + App.getLengthUnit());
                }

                // In "kg" mode the stored strings are shown unchanged; otherwise they are parsed
                // and converted to pounds.
                if (App.getWeightUnit().equalsIgnoreCase("kg")) {
                    editWeight.setText(_bmiData.getWeight() + App.getWeightUnit());
                    editGoalWeight.setText(_bmiData.getGoalWeight() + App.getWeightUnit());
                } else {
                    editWeight.setText(App.getWeightKgToLb(Float.valueOf(_bmiData.getWeight())) + App.getWeightUnit());
                    editGoalWeight.setText(App.getWeightKgToLb(Float.valueOf(_bmiData.getGoalWeight())) + App.getWeightUnit());
                }
            }
        } catch (Exception e) {
            // Any exception is logged only when BuildConfig.LOGING is set and is otherwise
            // swallowed.
            if (BuildConfig.LOGING) LogUtil.e(e);
        }
    }

    /**
     * 비만도 세팅하기.
     *
     * @param bmi
     */
    private void setObesityDegree(float bmi) {
        // Relies on measured widths; before the first layout pass getWidth returns 0, which puts
        // every label and the stick at the left edge plus the fixed offset.
        int width1 = textObesityDegreeNumber01.getWidth();
        int width2 = textObesityDegreeNumber02.getWidth();
        int width3 = textObesityDegreeNumber03.getWidth();
        int width4 = textObesityDegreeNumber04.getWidth();

        int image1 = imgObesityDegree01.getWidth();
        int image2 = imgObesityDegree02.getWidth();
        int image3 = imgObesityDegree03.getWidth();
        int image4 = imgObesityDegree04.getWidth();
        int image5 = imgObesityDegree05.getWidth();

        // 숫자 텍스트 위치 조절.
        // 1.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) textObesityDegreeNumber01.getLayoutParams();
        // Each label's margin is the summed width of the bands up to its boundary minus half its
        // own width, which centres it on the boundary: a 100px first band and a 20px label give
        // 90.
        params1.leftMargin = imgObesityDegree01.getWidth() - width1 / 2;
        textObesityDegreeNumber01.setLayoutParams(params1);

        // 2.
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) textObesityDegreeNumber02.getLayoutParams();
        params2.leftMargin = (imgObesityDegree01.getWidth() + imgObesityDegree02.getWidth()) - width2 / 2;
        textObesityDegreeNumber02.setLayoutParams(params2);

        // 3.
        RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) textObesityDegreeNumber03.getLayoutParams();
        params3.leftMargin = (imgObesityDegree01.getWidth() + imgObesityDegree02.getWidth() + imgObesityDegree03.getWidth()) - width3 / 2;
        textObesityDegreeNumber03.setLayoutParams(params3);

        // 4.
        RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) textObesityDegreeNumber04.getLayoutParams();
        params4.leftMargin = (imgObesityDegree01.getWidth() + imgObesityDegree02.getWidth() + imgObesityDegree03.getWidth() + imgObesityDegree04.getWidth()) - width4 / 2;
        textObesityDegreeNumber04.setLayoutParams(params4);


        // Set stick.
        // 12 ~ 18.4
        float leftMargin = 0.0f;
        // Each band maps its BMI range linearly onto its pixel width. For example, with every band
        // 100px wide, a BMI of 20 falls in the second band and gives 100 + (20 - 18.5) * 100 / 4.5
        // ≈ 133.3. Values are not clamped, so a BMI below 12 gives a negative margin and one above
        // 48 runs past the fifth band.
        if (bmi < 18.5f) {
            leftMargin = (bmi - 12) * image1 / 6.5f;
        }
        // 18.5 ~ 22.9
        else if (bmi < 23) {
            leftMargin = image1 + (bmi - 18.5f) * image2 / 4.5f;
        }
        // 23 ~ 24.9
        else if (bmi < 25) {
            leftMargin = image1 + image2 + (bmi - 23) * image3 / 2;
        }
        // 25 ~ 29.9
        else if (bmi < 30) {
            leftMargin = image1 + image2 + image3 + (bmi - 25) * image4 / 5;
        }
        // 30 ~
        else {
            leftMargin = image1 + image2 + image3 + image4 + (bmi - 30) * image5 / 18;
        }

        RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) imgObesityDegreeStick.getLayoutParams();
        // A fixed 21.5dp offset, converted to pixels, is added, and the sum is truncated to an
        // int.
        params5.leftMargin = (int) (leftMargin + AndroidUtil.dp2px(getActivity().getResources(), 21.5f));
        imgObesityDegreeStick.setLayoutParams(params5);
    }
}
