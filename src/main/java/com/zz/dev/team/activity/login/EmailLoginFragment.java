/*
 * Shows an email form with two modes, login and password search, and passes valid input to
 * EmailLoginFragmentPresenter. onCreate reads the mode from the "mode" argument, and
 * setCurrentMode re-runs initView, so one inflated layout switches field visibility and button
 * text in place. The keyboard Done action and the sign-in button both check getCurrentMode and go
 * to attemptLogin or attemptSearchPassword. Those methods validate locally, show LoadingDialog and
 * call the presenter. The presenter answers through completeLogin, completeSearchPassword,
 * errorProcess and the spinner methods. The host must implement OnFragmentInteractionListener, and
 * several handlers cast it to LoginJoinActivity.
 */
package com.zz.dev.team.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.ect.AppRestartActivity;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.util.LogUtil;

public class EmailLoginFragment extends Fragment implements EmailLoginFragmentView, View.OnClickListener {


    /**
     * Created in onCreateView through initPresenter, so it is null until the view exists;
     * attemptLogin and attemptSearchPassword depend on it.
     */
    private EmailLoginFragmentPresenter presenter;

    /**
     * Tag for debug logs, which are written only when BuildConfig.LOGING is set.
     */
    private static String                     TAG                       = "EmailLoginFragment";

    /**
     * Bundle key that newInstance writes and onCreate reads. It holds MODE_LOGIN or
     * MODE_SEARCH_PASSWORD.
     */
    public static final String                ARG_KEY_INT_MODE          = "mode";


    // 해당 액티비티의 메인레이아웃
    private View      mView;

    /**
     * Any mode other than MODE_LOGIN sends a submit to attemptSearchPassword. initView only lays
     * out the two named modes.
     */
    public static final int MODE_LOGIN = 10;
    public static final int MODE_SEARCH_PASSWORD = 20;

    /**
     * Flag that the model passes to errorProcess when the server RESULT is not "Y". errorProcess
     * here only logs it.
     */
    public static final int DEF_ERROR_LOGIN = 4000;

    /**
     * Stays MODE_LOGIN when no argument bundle or no "mode" key is supplied.
     */
    private int currentMode = MODE_LOGIN;

    // UI references.
    private AutoCompleteTextView mEmailView;
    private EditText mPasswordView;
    private View mLoginFormView;

    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    private OnFragmentInteractionListener mListener;
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * The framework recreates fragments through this no-argument constructor, so the mode travels
     * in the arguments bundle and not as a constructor parameter.
     */
    public EmailLoginFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment EmailLoginFragment.
     */
    public static EmailLoginFragment newInstance(int mode) {

        EmailLoginFragment fragment = new EmailLoginFragment();

        Bundle args = new Bundle();
        // Keeping the mode in the arguments lets it survive recreation. onCreate reads it back
        // from there.
        args.putInt(ARG_KEY_INT_MODE, mode);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // getInt falls back to the current field value, so a bundle without the key keeps
            // MODE_LOGIN.
            currentMode = args.getInt(ARG_KEY_INT_MODE, currentMode);
        }
        initDefaultData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new presenter is built each time the view is created, using the current activity as
        // its context.
        initPresenter();
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_email_login, container, false);

        // Set up the login form.
        mEmailView = (AutoCompleteTextView) mView.findViewById(R.id.email);

        mPasswordView = (EditText) mView.findViewById(R.id.password);
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // IME_NULL covers an Enter key from a hardware keyboard. Returning true consumes
                // the action so the keyboard does not act on it as well.
                if (id == EditorInfo.IME_ACTION_DONE || id == EditorInfo.IME_NULL) {

                    if(getCurrentMode() == MODE_LOGIN){
                        attemptLogin();
                    } else {
                        attemptSearchPassword();
                    } //end of else

                    return true;
                } //end of if
                return false;
            }
        });

        Button mEmailSignInButton = (Button) mView.findViewById(R.id.email_sign_in_button);
        mEmailSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same mode routing as the editor action, so the button and the Done key behave
                // the same way.
                if(getCurrentMode() == MODE_LOGIN){
                    attemptLogin();
                } else {
                    attemptSearchPassword();
                } //end of else
            }
        });

        mLoginFormView = mView.findViewById(R.id.login_form);

        return mView;
    } //onCreateView()

    /**
     * Forwards to the host listener. It does nothing while the fragment is detached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with a
        // RuntimeException.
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
        // Drops the activity reference so a detached fragment does not keep its old host.
        mListener = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view-dependent setup runs here because mView was set in onCreateView. The
        // mode-specific visibility is therefore applied before the user sees the form.
        initView();
    } //onActivityCreated()

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initPresenter() {
        presenter = new EmailLoginFragmentPresenter(getActivity(), this);
    } //initPresenter()

    @Override
    public void initView() {

        // setCurrentMode may call this before onCreateView has run. The null check makes that call
        // a no-op, and onActivityCreated applies the mode later.
        if(mView == null){
            return;
        } //end of if

        Button mEmailSignInButton = (Button) mView.findViewById(R.id.email_sign_in_button);
        // The password-search link listener is registered in both modes. In search mode the link
        // is hidden, so it cannot be clicked.
        mView.findViewById(R.id.txt_search_password).setOnClickListener(this);

        if(currentMode ==  MODE_LOGIN){

            mView.findViewById(R.id.password_form).setVisibility(View.VISIBLE);

            mEmailSignInButton.setText(R.string.comm_login);

            mView.findViewById(R.id.txt_search_password).setVisibility(View.VISIBLE);
            mView.findViewById(R.id.txt_search_password_guideline).setVisibility(View.GONE);


            // The social-login and join buttons are shown only when the stored user data has a
            // non-empty nick index. A null or "" value hides all three buttons.
            if(TextUtils.isEmpty(App.getUserData().get_userData_Dt_NickIdx())) {

                mView.findViewById(R.id.select_login_kakao).setVisibility(View.GONE);
                mView.findViewById(R.id.select_login_naver).setVisibility(View.GONE);
                mView.findViewById(R.id.select_login_join).setVisibility(View.GONE);

            } else {

                mView.findViewById(R.id.select_login_kakao).setOnClickListener(this);
                mView.findViewById(R.id.select_login_kakao).setVisibility(View.VISIBLE);

                mView.findViewById(R.id.select_login_naver).setOnClickListener(this);
                mView.findViewById(R.id.select_login_naver).setVisibility(View.VISIBLE);

                mView.findViewById(R.id.select_login_join).setOnClickListener(this);
                mView.findViewById(R.id.select_login_join).setVisibility(View.VISIBLE);
            }

        } else if(currentMode ==  MODE_SEARCH_PASSWORD) {

            // INVISIBLE, rather than GONE, keeps the password row's space, so the rest of the form
            // does not move when switching modes.
            mView.findViewById(R.id.password_form).setVisibility(View.INVISIBLE);

            mEmailSignInButton.setText(R.string.login_search_password);

            mView.findViewById(R.id.txt_search_password).setVisibility(View.GONE);
            mView.findViewById(R.id.txt_search_password_guideline).setVisibility(View.VISIBLE);

            mView.findViewById(R.id.select_login_kakao).setVisibility(View.GONE);
            mView.findViewById(R.id.select_login_naver).setVisibility(View.GONE);
            mView.findViewById(R.id.select_login_join).setVisibility(View.GONE);
        } //end of else

    } //initView()

    @Override
    public void errorProcess(int _flag, int _error, Object _ment_id) {

        if(BuildConfig.LOGING){LogUtil.d(TAG, "errorProcess::" + _flag);}

        if(BuildConfig.LOGING){LogUtil.d(TAG, "errorProcess::" + _error);}

        if(BuildConfig.LOGING){LogUtil.d(TAG, "errorProcess::" + _ment_id);}

        // Only the message argument decides whether a dialog appears. A null _ment_id shows
        // nothing, and _flag and _error are only logged.
        if(_ment_id != null){
            // String.valueOf accepts any object, so the message is shown as its string form.
            String ment = String.valueOf(_ment_id);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(ment);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                } //onClick()
            });
            builder.show();
        } //end of if

    } //errorProcess()

    @Override
    public void showSpinner(boolean _flag) {
        LoadingDialog.show(getActivity(), _flag);
    }//showSpinner()

    @Override
    public void hideSpinner() {
        LoadingDialog.hide();
    }//hideSpinner()

    @Override
    public void initDefaultData(){

    } //initDefaultData()

    @Override
    public void completeLogin() {
        // A successful login restarts the app through AppRestartActivity instead of opening a
        // screen directly.
        AppRestartActivity.doRestart(getActivity());
    }

    @Override
    public void completeSearchPassword(String _ment) {

        Activity activity = getActivity();
        // The instanceof check skips the toolbar update when the host is some other activity.
        if(activity instanceof LoginJoinActivity){
            ((LoginJoinActivity)activity).changeToolbarTitle(R.string.comm_login);
        }

        // Rebuilds the view in login mode before showing the server's message, so the dialog
        // appears over the login form.
        setCurrentMode(MODE_LOGIN);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(_ment);
        builder.setCancelable(true);
        // The empty handler still closes the dialog, because AlertDialog buttons dismiss it by
        // default.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            } //onClick()
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        // The social-login and join branches cast the host to LoginJoinActivity without a check,
        // so they require that host.
        switch (v.getId()) {
            case R.id.select_login_kakao:
                ((LoginJoinActivity)getActivity()).addFragmentLoginJoinWebView(LoginJoinActivity.INTENT_VALUE_KAKAO_LOGIN);
                break;
            case R.id.select_login_naver:
                ((LoginJoinActivity)getActivity()).addFragmentLoginJoinWebView(LoginJoinActivity.INTENT_VALUE_NAVER_LOGIN);
                break;
            case R.id.select_login_join:
                changeActvityModeToJoin();
                break;
            case R.id.txt_search_password:

                Activity activity = getActivity();
                if(activity instanceof LoginJoinActivity){
                    ((LoginJoinActivity)activity).changeToolbarTitle(R.string.login_search_password);
                }

                // Switching mode re-runs initView, which hides the password row and relabels the
                // button for the search request.
                setCurrentMode(MODE_SEARCH_PASSWORD);

                break;
        } //end of switch
    } //onClick()

    /**
     * Passes the four SNS values unchanged to the matching add-fragment method on
     * LoginJoinActivity.
     */
    @Override
    public void changeActvityModeToNaverJoin(String _sns_auth_code, String _sns_access_token, String _sns_refresh_token, String _expires_in) {
        ((LoginJoinActivity)getActivity()).addFragmentNaverLogin(_sns_auth_code, _sns_access_token, _sns_refresh_token, _expires_in);
    }

    /**
     * Attempts to sign in the account specified by the login form.
     * If there are form errors (invalid email, missing fields, etc.), the
     * errors are presented and no actual login attempt is made.
     */
    private void attemptLogin() {

        // Reset errors.
        mEmailView.setError(null);
        // Clears errors from the previous attempt so only problems found in this attempt are
        // shown.
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid password, if the user entered one.
        if (TextUtils.isEmpty(password)) {
            // The password is checked before the email, so when both are invalid the email check
            // overwrites focusView and the email field gets focus.
            mPasswordView.setError(getString(R.string.join_prompt_password_empty));
            focusView = mPasswordView;
            cancel = true;
        } else if (!isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.join_prompt_password_error));
            focusView = mPasswordView;
            cancel = true;
        } //end of if

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            // For example, an empty email with a 3-character password marks both fields, and focus
            // goes to the email field.
            mEmailView.setError(getString(R.string.join_prompt_email_empty));
            focusView = mEmailView;
            cancel = true;
        } else if (!isEmailValid(email)) {
            mEmailView.setError(getString(R.string.join_prompt_email_error));
            focusView = mEmailView;
            cancel = true;
        } //end of else

        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The spinner is shown before the request. The model hides it on every response or
            // failure path.
            LoadingDialog.show(getActivity(), false);
            // Only input that passed both local checks reaches the server.
            presenter.requestLogin(email, password);
        } //end of else

    } //attemptLogin()


    /**
     * Attempts to request a password search for the email in the form.
     * If the email is missing or invalid, the error is presented and
     * no request is made.
     */
    private void attemptSearchPassword() {

        // Reset errors.
        mEmailView.setError(null);

        // Store values at the time of the request.
        String email = mEmailView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a valid email address.
        if (TextUtils.isEmpty(email)) {
            // The same email checks as login. The password field is ignored in search mode.
            mEmailView.setError(getString(R.string.join_prompt_email_empty));
            focusView = mEmailView;
            cancel = true;
        } else if (!isEmailValid(email)) {
            mEmailView.setError(getString(R.string.join_prompt_email_error));
            focusView = mEmailView;
            cancel = true;
        } //end of else

        if (cancel) {
            // There was an error; don't send the request and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            LoadingDialog.show(getActivity(), false);
            // The spinner is shown before the request, and the model's handlers hide it later.
            presenter.requestSearchpassword(email);
        } //end of else

    } //attemptSearchPassword()

    private boolean isEmailValid(String email) {
        if(TextUtils.isEmpty(email)) return false;

        // Rejects addresses over 30 characters. Beyond that it only requires an "@", so "a@b"
        // passes and "ab.com" fails.
        if(email.length() > 30) return false;

        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {

        if(TextUtils.isEmpty(password)) return false;

        // Accepts 6 to 15 characters inclusive: "12345" fails, "123456" passes, and a 16-character
        // value fails.
        if(password.length() > 15) return false;

        return password.length() >= 6;
    }

    private void goHomeActivity(){
        final  Intent intent = new Intent(getActivity(), DT2HomeActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing home activity to the front instead
        // of stacking a new one. finish then removes the login screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        getActivity().finish();

    } //goHomeActivity()

    /**
     * Rebuilding the view right after the change keeps the layout in step with the mode that the
     * submit handlers read.
     */
    public void setCurrentMode(int _mode){
        currentMode = _mode;
        initView();
    } //setCurrentMode()

    public int getCurrentMode(){
        return currentMode;
    }

    /**
     * Hands the join flow to LoginJoinActivity, which must be the host.
     */
    private void changeActvityModeToJoin(){
        ((LoginJoinActivity)getActivity()).addFragmentJoin();
    } //changeActvityModeToJoin()


} //EmailLoginFragment class
