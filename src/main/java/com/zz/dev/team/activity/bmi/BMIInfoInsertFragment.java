/*
 * Shows a form for sex, age, height, weight and goal weight, loads saved values from the server,
 * validates input and submits it, then hands a BMIData to BMIActivity's result page. When the view
 * is built, netReqBMI fetches saved data: a complete record skips the form and goes straight to
 * the result page, while partial, missing or failed data fills or resets the form through
 * updateUI, which also closes the loading dialog. The measure button runs the four checks in
 * order, and only if all pass does netReqInsertBMI post the values converted from the display
 * units. A shared focus listener re-validates a field when it loses focus. The isFocusEventPass
 * flag, set by an alert's confirm button, keeps the alert's own refocus from triggering a second
 * check, and the Otto bus can push data into the form while the fragment is registered.
 */
package com.zz.dev.team.activity.bmi;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.zz.dev.team.busevent.otto.BusEvents;
import com.zz.dev.team.busevent.otto.BusProvider;
import com.zz.dev.team.data.BMIData;
import com.zz.dev.team.data.NetBMIData;
import com.zz.dev.team.dialog.DefaultAlertDialog;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener; only the measure button is wired to it in onCreateView.
 */
public class BMIInfoInsertFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = "BMIInfoInsertFragment";
    /**
     * Most digits allowed before the decimal point in the height and weight fields, enforced by
     * lengthLimitTextWatcher: "999" is kept, "1000" is rejected.
     */
    private static final int LENGTH_MAX_LIMIT = 3;
    /**
     * Most digits allowed after the point: "72.5" is kept, "72.55" is reverted.
     */
    private static final int LENGTH_DECIMAL_MAX_LIMIT = 1;

    /**
     * Read from the "position" argument set by newInstance; it stays 0 when the fragment has no
     * arguments or the key is absent.
     */
    private int mPosition;
    /**
     * Set by an alert's confirm handler just before it moves focus, so the field losing focus
     * skips its check; cleared whenever any watched field gains focus.
     */
    private boolean isFocusEventPass = false;
    /**
     * The watched field that most recently gained focus, assigned by onFocusChangeListener.
     */
    private EditText editText;
    private TextView textHeightUnit;
    private TextView textWeightUnit;
    private TextView textGoalWeightUnit;

    /**
     * The form records sex as "F" when radioF is checked and "M" otherwise, both in the submitted
     * parameters and in the result data.
     */
    private RadioButton radioF;
    private RadioButton radioM;
    private EditText editAge;
    private EditText editHeight;
    private EditText editWeight;
    private EditText editGoalWeight;

    public BMIInfoInsertFragment() {
        // Required empty public constructor
    }

    /**
     * Stores position in the argument bundle, so the value survives the system recreating the
     * fragment from its arguments.
     */
    public static BMIInfoInsertFragment newInstance(int position) {
        BMIInfoInsertFragment fragment = new BMIInfoInsertFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt("position", 0);
        }
        // Paired with the unregister in onDetach, so bus events reach this fragment only between
        // the two calls.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_bmi_info_insert, container, false);

        // BMI 정보 입력
        radioF = (RadioButton) view.findViewById(R.id.radio_f);
        radioM = (RadioButton) view.findViewById(R.id.radio_m);

        editAge = (EditText) view.findViewById(R.id.edit_age);
        // Age gets the focus check but not lengthLimitTextWatcher; its range is enforced only by
        // checkEditAge on blur and submit.
        editAge.setOnFocusChangeListener(onFocusChangeListener);
        editHeight = (EditText) view.findViewById(R.id.edit_height);
        editHeight.setOnFocusChangeListener(onFocusChangeListener);
        // One watcher instance serves height, weight and goal weight. Its previousString is
        // shared, which holds up because beforeTextChanged runs just before afterTextChanged for
        // the same edit.
        editHeight.addTextChangedListener(lengthLimitTextWatcher);
        editWeight = (EditText) view.findViewById(R.id.edit_weight);
        editWeight.setOnFocusChangeListener(onFocusChangeListener);
        editWeight.addTextChangedListener(lengthLimitTextWatcher);
        editGoalWeight = (EditText) view.findViewById(R.id.edit_goal_weight);
        editGoalWeight.setOnFocusChangeListener(onFocusChangeListener);
        editGoalWeight.addTextChangedListener(lengthLimitTextWatcher);

        // BMI 정보 입력 - 단위 적합 표현
        textHeightUnit = (TextView) view.findViewById(R.id.text_height_unit);
        textWeightUnit = (TextView) view.findViewById(R.id.text_weight_unit);
        textGoalWeightUnit = (TextView) view.findViewById(R.id.text_goal_weight_unit);

        // OnClick Listener
        view.findViewById(R.id.btn_bmi_measure).setOnClickListener(this);

        // Starts loading saved data once the views are bound, since every response path either
        // leaves for the result page or calls updateUI, which writes into these views.
        netReqBMI();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Without this the bus would keep a reference to the detached fragment and keep delivering
        // events to it.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Logs any exception from the submit path instead of letting it reach the click
        // dispatcher.
        try {
            if (v.getId() == R.id.btn_bmi_measure) {
                netReqInsertBMI();
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Otto subscriber. A null payload is ignored and leaves the form as it is, unlike
     * updateUI(null), which resets the form to defaults.
     */
    @Subscribe
    public void BMIInsertPageSettingBusEvent(BusEvents.BMIInsertPageSettingBusEvent event) {
        if (event.getBmiData() != null) {
            updateUI(event.getBmiData());
        }
    }

    /**
     * Fills the form from bmiData. Stored height and weights are shown unchanged when the display
     * unit is cm or kg, and otherwise passed through App's conversion helpers. A null argument
     * gives the default blank form.
     */
    public void updateUI(BMIData bmiData) {
        if (bmiData != null) {
            // Gender
            if (bmiData.getSex().equalsIgnoreCase("F")) {
                radioF.setChecked(true);
            } else {
                radioM.setChecked(true);
            }

            // Age
            if (bmiData.getAge() > 0) {
                editAge.setText(String.valueOf(bmiData.getAge()));
            } else {
                editAge.setText("");
            }

            // Height
            if (!TextUtils.isEmpty(bmiData.getHeight()) && Float.valueOf(bmiData.getHeight()) > 0) {
                if (App.getLengthUnit().equalsIgnoreCase("cm")) {
                    editHeight.setText(bmiData.getHeight());
                } else {
                    editHeight.setText(App.getLengthCmToIn(Float.valueOf(bmiData.getHeight())));
                }
            } else {
                editHeight.setText("");
            }
            // Unit labels are refreshed on every call, so they follow the current App setting even
            // when the value is blank.
            textHeightUnit.setText(App.getLengthUnit());

            // Weight
            if (!TextUtils.isEmpty(bmiData.getWeight()) && Float.valueOf(bmiData.getWeight()) > 0) {
                if (App.getWeightUnit().equalsIgnoreCase("kg")) {
                    editWeight.setText(bmiData.getWeight());
                } else {
                    editWeight.setText(App.getWeightKgToLb(Float.valueOf(bmiData.getWeight())));
                }
            } else {
                editWeight.setText("");
            }
            textWeightUnit.setText(App.getWeightUnit());

            // Goal Weight
            if (!TextUtils.isEmpty(bmiData.getGoalWeight()) && Float.valueOf(bmiData.getGoalWeight()) > 0) {
                if (App.getWeightUnit().equalsIgnoreCase("kg")) {
                    editGoalWeight.setText(bmiData.getGoalWeight());
                } else {
                    editGoalWeight.setText(App.getWeightKgToLb(Float.valueOf(bmiData.getGoalWeight())));
                }
            } else {
                editGoalWeight.setText("");
            }
            textGoalWeightUnit.setText(App.getWeightUnit());
        } else {
            // Default Setting.
            radioF.setChecked(true);
            editAge.setText("");
            editHeight.setText("");
            textHeightUnit.setText(App.getLengthUnit());
            editWeight.setText("");
            textWeightUnit.setText(App.getWeightUnit());
            editGoalWeight.setText("");
            textGoalWeightUnit.setText(App.getWeightUnit());
        }

        // Closes the dialog opened by netReqBMI on every path that stays on the form.
        LoadingDialog.hide();
    }


    /*****************************************************************************
     *** Network
     *****************************************************************************/

    private void netReqBMI() {
        try {
            // Shown before the request. Every response path hides it, either directly before the
            // page move or through updateUI.
            LoadingDialog.show(getActivity(), false);

// API URL.
            final String apiUrl = getString(R.string.api_bmi_select);

// API Request Param Setting.
            HashMap<String, String> paramsMap = new HashMap<>();
            // Identifies the user and device; netReqInsertBMI sends the same four base fields.
            paramsMap.put("dt_nick_idx", App.getUserNickIdx());
            paramsMap.put("adid", App.getAdvertisingID());
            paramsMap.put("os_name", App.getOsName());
            paramsMap.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
            // Parameter logging runs only when BuildConfig.LOGING is set.
            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "params:: - " + paramsMap.toString());
            }

// API Request.
            RetrofitCreator.createRetrofit()
                    .create(APIInterface.class)
                    .requestFieldMap(apiUrl, new HashMap<String, Object>(paramsMap))
                    .enqueue(new Callback<Object>() {
                        // Runs asynchronously once the request completes; the view fields it
                        // reaches through updateUI were all bound before netReqBMI was called.
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            if (BuildConfig.LOGING) {
                                LogUtil.d(TAG, "netReqBMI::onResponse::url = " + response.raw().request().url());
                            }

                            if (BuildConfig.LOGING) {
                                LogUtil.d(TAG, "netReqBMI::onResponse::code = " + response.code());
                            }

                            try {
                                // Round-trips the untyped body through Gson and JSONObject so it
                                // can be re-read as NetBMIData. A null body or a missing data
                                // block throws here or below and lands in the catch, which resets
                                // the form.
                                JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                NetBMIData netBMIData = new Gson().fromJson(jsonObject.toString(), NetBMIData.class);

                                // The result is compared case-insensitively, so "y" also counts as
                                // success.
                                if (netBMIData.getResult().equalsIgnoreCase("Y")) { // 성공시
                                    // BMI Calc Success 일 경우.
                                    if (!TextUtils.isEmpty(netBMIData.getBmiData().getSex()) && netBMIData.getBmiData().getAge() > 0
                                            && !TextUtils.isEmpty(netBMIData.getBmiData().getHeight()) && Float.valueOf(netBMIData.getBmiData().getHeight()) > 0
                                            && !TextUtils.isEmpty(netBMIData.getBmiData().getWeight()) && Float.valueOf(netBMIData.getBmiData().getWeight()) > 0
                                            && !TextUtils.isEmpty(netBMIData.getBmiData().getGoalWeight()) && Float.valueOf(netBMIData.getBmiData().getGoalWeight()) > 0) {

                                        BMIData bmiData = new BMIData(
                                                TextUtils.isEmpty(netBMIData.getBmiData().getSex()) ? "F" : netBMIData.getBmiData().getSex(),
                                                netBMIData.getBmiData().getAge(),
                                                netBMIData.getBmiData().getHeight(),
                                                netBMIData.getBmiData().getWeight(),
                                                netBMIData.getBmiData().getGoalWeight()
                                        );

                                        // The callback can arrive after the fragment has left its
                                        // activity, and then the page move is skipped; the cast
                                        // requires the host to be BMIActivity.
                                        if (getActivity() != null) {
                                            ((BMIActivity)getActivity()).moveBMIResultPage(bmiData);
                                        }

                                        // Hidden here because this path never calls updateUI.
                                        LoadingDialog.hide();
                                    } else {
                                        // Partial data with a sex value pre-fills what it has;
                                        // without sex the form starts from defaults.
                                        if (!TextUtils.isEmpty(netBMIData.getBmiData().getSex())) { // 성별 값이 존재하면 UI 변경.
                                            updateUI(netBMIData.getBmiData());
                                        } else { // 성별 값이 존재하지 않을 경우는 새롭게 UI 설정.
                                            updateUI(null);
                                        }
                                    }
                                } else {
                                    // A non-"Y" result is turned into an exception so it shares
                                    // the catch below; the server message reaches only the log,
                                    // and only when logging is on.
                                    throw new NullPointerException(netBMIData.getMsg());
                                }

                            } catch (Exception e) {
                                if (BuildConfig.LOGING) {
                                    LogUtil.e(e);
                                }

                                // Resets the form and hides the loading dialog for any parse or
                                // server failure.
                                updateUI(null);
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            call.cancel();

                            if (BuildConfig.LOGING) {
                                LogUtil.d(TAG, "netReqBMI::onFailure::" + call.toString());
                            }

                            // A network failure also leaves the user on a blank default form.
                            updateUI(null);
                        }
                    });
        } catch (Exception e) {
            // Catches exceptions thrown while building or queuing the request.
            LogUtil.e(e);
        }
    }

    private void netReqInsertBMI() {
        // Checks run in form order and stop at the first failure, so the user sees one alert at a
        // time; nothing is sent and no loading dialog appears until all four pass.
        try {
            // Form Check.
            if (!checkEditAge()) return;
            if (!checkEditHeight()) return;
            if (!checkEditWeight()) return;
            if (!checkEditGoalWeight()) return;

            LoadingDialog.show(getActivity(), false);

// API URL.
            final String apiUrl = getString(R.string.api_bmi_insert);

// API Request Param Setting.
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("dt_nick_idx", App.getUserNickIdx());
            paramsMap.put("adid", App.getAdvertisingID());
            paramsMap.put("os_name", App.getOsName());
            paramsMap.put("user_type", App.getUserData().get_userData_Dt2_User_Type());
            // The same conversions (to cm and kg) are used again to build the BMIData on success,
            // so the result page gets the values that were sent.
            paramsMap.put("weight", kilograms(editWeight));
            paramsMap.put("height", App.getLengthTypeTransValue(getActivity(), Float.valueOf(editHeight.getText().toString().trim()), false));
            paramsMap.put("sex", radioF.isChecked() ? "F" : "M");
            // Age is sent as typed, trimmed; checkEditAge has already required it to parse as a
            // whole number from 2 to 130.
            paramsMap.put("age", editAge.getText().toString().trim());
            paramsMap.put("goal_weight", kilograms(editGoalWeight));
            if (BuildConfig.LOGING) {
                LogUtil.d(TAG, "params:: - " + paramsMap.toString());
            }

// API Request.
            RetrofitCreator.createRetrofit()
                    .create(APIInterface.class)
                    .requestFieldMap(apiUrl, new HashMap<String, Object>(paramsMap))
                    .enqueue(new Callback<Object>() {
                        @Override
                        public void onResponse(Call<Object> call, Response<Object> response) {
                            if (BuildConfig.LOGING) {
                                LogUtil.d(TAG, "requestXXXX::onResponse::url = " + response.raw().request().url());
                            }
                            if (BuildConfig.LOGING) {
                                LogUtil.d(TAG, "requestXXXX::onResponse::code = " + response.code());
                            }

                            try {
                                // Same body round-trip as in netReqBMI, but RESULT and MSG are
                                // read directly. getString throws JSONException when either key is
                                // missing, which is logged, and no toast is shown.
                                JSONObject jsonObject = new JSONObject(new Gson().toJson(response.body()));
                                String result = jsonObject.getString("RESULT");
                                String msg = jsonObject.getString("MSG");

                                // On success the result data is rebuilt from the form rather than
                                // from the response, reusing the submitted conversions.
                                if (result.equalsIgnoreCase("Y")) { // 성공시
                                    // BMI Result Page Move.
                                    BMIData bmiData = new BMIData(
                                            radioF.isChecked() ? "F" : "M",
                                            Integer.valueOf(editAge.getText().toString().trim()),
                                            App.getLengthTypeTransValue(getActivity(), Float.valueOf(editHeight.getText().toString().trim()), false),
                                            kilograms(editWeight),
                                            kilograms(editGoalWeight)
                                    );

                                    if (getActivity() != null) {
                                        ((BMIActivity)getActivity()).moveBMIResultPage(bmiData);
                                    }

                                } else {
                                    // A server rejection shows its MSG text and keeps the form for
                                    // correction.
                                    Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                if (BuildConfig.LOGING) {
                                    LogUtil.e(e);
                                }
                            } finally {
                                // Runs on every response path, including parse errors, and also
                                // before any other exception leaves this callback.
                                LoadingDialog.hide();
                            }
                        }

                        @Override
                        public void onFailure(Call<Object> call, Throwable t) {
                            call.cancel();

                            if (BuildConfig.LOGING) {
                                LogUtil.d(TAG, "requestXXXX::onFailure::" + call.toString());
                            }

                            // A network failure only closes the dialog; the form keeps its values
                            // for another try.
                            LoadingDialog.hide();
                        }
                    });

        } catch (Exception e) {
            // Also catches NumberFormatException when a check meets text that is not a number,
            // such as "1.5" in age, which Integer.valueOf rejects; nothing is sent then.
            LogUtil.e(e);
        }
    }

    /**
     * A weight field in the chosen unit, in kg as the server and the result page take it.
     */
    private String kilograms(EditText edit) {
        float value = Float.valueOf(edit.getText().toString().trim());
        // Float.valueOf throws on empty or non-numeric text, so callers use this only after
        // checkEditWeight or checkEditGoalWeight has passed.
        return App.getWeightUnit().equalsIgnoreCase("kg") ? App.getWeightTypeTransValue(getActivity(), value, false) : App.getWeightLbToKg(value);
    }

    /*****************************************************************************
     *** Data Check
     *****************************************************************************/

    private boolean checkEditAge() {
        // Starts false, so a field that is not yet bound fails without an alert; it becomes true
        // and is set back to false by any failed rule.
        boolean result = false;
        if (editAge != null) {
            result = true;
            String value = editAge.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                result = false;
                showAlert(getString(R.string.bmi_alert_msg_1), editAge, true);
            } else {
                // Inclusive range: 2 and 130 pass, 1 and 131 raise an alert.
                if (Integer.valueOf(value) < 2 || Integer.valueOf(value) > 130) {
                    result = false;
                    showAlert(getString(R.string.bmi_alert_msg_11), editAge, true);
                }
            }
        }
        return result;
    }

    private boolean checkEditHeight() {
        boolean result = false;
        if (editHeight != null) {
            result = true;
            String value = editHeight.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                result = false;
                showAlert(getString(R.string.bmi_alert_msg_2), editHeight, true);
            } else {
                /** Data Check, cm Only. */
                if (!App.getLengthUnit().equalsIgnoreCase("cm")) {
                    // Inches are converted before the range test so one cm range covers both
                    // units; the converted string is parsed again below.
                    value = App.getLengthInToCm(Float.valueOf(value));
                }

                // Inclusive 30 to 230 cm: "230" passes, "230.5" and "29.9" raise an alert.
                if (!(Float.valueOf(value) >= 30 && Float.valueOf(value) <= 230)) {
                    result = false;
                    showAlert(getString(R.string.bmi_alert_msg_21), editHeight, true);
                }
            }
        }
        return result;
    }

    private boolean checkEditWeight() {
        boolean result = false;
        if (editWeight != null) {
            result = true;
            String value = editWeight.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                result = false;
                showAlert(getString(R.string.bmi_alert_msg_3), editWeight, true);
            } else {
                /** Data Check, Kg Only. */
                if (!App.getWeightUnit().equalsIgnoreCase("kg")) {
                    // Pounds are converted first, so the 1 to 300 range is always in kg.
                    value = App.getWeightLbToKg(Float.valueOf(value));
                }

                if (BuildConfig.LOGING) {
                    LogUtil.d("value = " + value);
                }

                // Inclusive 1 to 300 kg: "0.5" or "300.1" raises an alert.
                if (!(Float.valueOf(value) >= 1 && Float.valueOf(value) <= 300)) {
                    result = false;
                    showAlert(getString(R.string.bmi_alert_msg_31), editWeight, true);
                }
            }
        }
        return result;
    }

    private boolean checkEditGoalWeight() {
        boolean result = false;
        if (editGoalWeight != null) {
            result = true;
            String value = editGoalWeight.getText().toString().trim();
            if (TextUtils.isEmpty(value)) {
                result = false;
                showAlert(getString(R.string.bmi_alert_msg_4), editGoalWeight, true);
            } else {
                /** Data Check, Kg Only. */
                if (!App.getWeightUnit().equalsIgnoreCase("kg")) {
                    value = App.getWeightLbToKg(Float.valueOf(value));
                }

                // Goal weight shares the current-weight range but has its own alert message.
                if (!(Float.valueOf(value) >= 1 && Float.valueOf(value) <= 300)) {
                    result = false;
                    showAlert(getString(R.string.bmi_alert_msg_41), editGoalWeight, true);
                }
            }
        }
        return result;
    }

    /**
     * On confirm, sets isFocusEventPass before requesting focus on the failing field, so the field
     * that loses focus to it skips its own check and does not stack a second alert. If the target
     * already has focus, no focus change occurs and the flag stays set, so that field's next blur
     * is not checked.
     */
    private void showAlert(String msg, final View view, final boolean isFocusPass) {
        DefaultAlertDialog.show(getActivity(), getString(R.string.comm_alert_title), msg, getString(R.string.comm_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (view != null) {
                    isFocusEventPass = isFocusPass;
                    view.requestFocus();
                }
            }
        });
    }


    /*****************************************************************************
     *** EditText Change, Focus Event Listener
     *****************************************************************************/
    private View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Gaining focus records the field in editText and clears
            // isFocusEventPass. Losing focus validates the field and may raise an alert, unless
            // isFocusEventPass marks the move as coming from an alert.
            if (hasFocus) {
                isFocusEventPass = false;
                editText = (EditText) v;
            } else {
                if (!isFocusEventPass) {
                    // Dispatch is by view ID; any other view sharing this listener is not checked
                    // on blur.
                    if (v.getId() == R.id.edit_age) {
                        checkEditAge();
                    } else if (v.getId() == R.id.edit_height) {
                        checkEditHeight();
                    } else if (v.getId() == R.id.edit_weight) {
                        checkEditWeight();
                    } else if (v.getId() == R.id.edit_goal_weight) {
                        checkEditGoalWeight();
                    }
                }
            }
        }
    };

    /**
     * Shared by the height, weight and goal weight fields. It caps input at 3 digits before the
     * dot and 1 after it, and writes back into the text of the field that changed, whether or
     * not it has focus. For example "123.4" stays, while "1234" and
     * "12.34" go back to the text before the keystroke.
     */
    private TextWatcher lengthLimitTextWatcher = new TextWatcher() {
        // Holds the full text from just before the current edit; it is the value restored when an
        // edit is rejected.
        String previousString = "";
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Runs before every change, including the restoring replace below and setText from
            // updateUI.
            previousString = s.toString();
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            String afterString = s.toString();

            if (BuildConfig.LOGING) {
                LogUtil.d("after_text = " + afterString);
            }

            try {
                if (afterString.contains(".")) {
                    int count = StringUtils.countMatches(afterString, ".");

                    if (BuildConfig.LOGING) {
                        LogUtil.d("count = " + count);
                    }

                    // Two or more dots restore the previous text, for example typing a dot into
                    // "12.5" to make "12..5".
                    if (count > 1) {
                        // Restoring through s.replace triggers this watcher again on the restored
                        // text; setSelection then puts the cursor at the end.
                        s.replace(0, s.length(), previousString);
                        Selection.setSelection(s, s.length());
                    }

                    // String.split drops trailing empty parts: "123." gives ["123"] and passes,
                    // ".5" gives ["", "5"], and "." alone gives an empty array, which the length
                    // guard skips.
                    String[] temp = afterString.split("\\.");
                    if (BuildConfig.LOGING) {
                        LogUtil.d("temp.length = " + temp.length);
                    }
                    if (temp.length > 0) {
                        if (BuildConfig.LOGING) {
                            LogUtil.d("temp.length = " + temp.length);
                        }
                        if (BuildConfig.LOGING) {
                            LogUtil.d("temp[0] = " + temp[0] + ", temp[0].length() = " + temp[0].length());
                        }
                        if (temp[0].length() > LENGTH_MAX_LIMIT) {
                            s.replace(0, s.length(), previousString);
                            Selection.setSelection(s, s.length());
                        }
                        if (temp.length > 1) {
                            if (BuildConfig.LOGING) {
                                LogUtil.d("temp[1] = " + temp[1] + ", temp[1].length() = " + temp[1].length());
                            }

                            if (temp[1].length() > LENGTH_DECIMAL_MAX_LIMIT) {
                                s.replace(0, s.length(), previousString);
                                Selection.setSelection(s, s.length());
                            }
                        }
                    }
                } else {
                    // Without a dot the whole text is the integer part, so "1000" is restored to
                    // its previous text.
                    if (afterString.length() > LENGTH_MAX_LIMIT) {
                        s.replace(0, s.length(), previousString);
                        Selection.setSelection(s, s.length());
                    }
                }
            } catch (Exception e) {
                // Errors are printed to the stack trace rather than through LogUtil, and the text
                // is left as it stands.
                e.printStackTrace();
            }
        }

    };
}
