/*
 * Presents the choice of login method. Most buttons open LoginJoinActivity with a numeric mode,
 * while the guest button starts a guest login through SelectLoginActivityPresenter. The presenter
 * is created before the layout and reports back through the SelectLoginActivityView callbacks for
 * the spinner, network errors, guest completion and the Naver hand-off. In builds where
 * BuildConfig.ADLIB is set, an AdlibManager is created in initView and receives the resume, pause
 * and destroy events.
 */
package com.zz.dev.team.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.kakao.auth.Session;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.activity.ect.AppRestartActivity;
import com.zz.dev.team.dialog.LoadingDialog;
import com.zz.dev.team.util.LogUtil;

public class SelectLoginActivity extends AppCompatActivity implements SelectLoginActivityView, View.OnClickListener{

    public static final String TAG = SelectLoginActivity.class.getSimpleName();

    private SelectLoginActivityPresenter presenter;
    private AdlibManager adlibManager;
    private View adView = null;

    /**
     * The presenter exists before initView wires the click handlers, so the guest button always
     * finds it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDefaultData();
        initPresenter();
        setContentView(R.layout.activity_select_login);
        initView();
    }

    @Override
    public void initDefaultData() {

    }

    @Override
    public void initPresenter() {
        // Passes this activity as both the context and the view callback, along with the tag.
        presenter = new SelectLoginActivityPresenter(this,this, TAG);
    }

    @Override
    public void initView() {
        findViewById(R.id.select_login_kakao).setOnClickListener(this);
        findViewById(R.id.select_login_email).setOnClickListener(this);
        findViewById(R.id.select_login_naver).setOnClickListener(this);
        findViewById(R.id.select_login_apple).setOnClickListener(this);
        findViewById(R.id.select_login_join).setOnClickListener(this);
        findViewById(R.id.select_login_guest).setOnClickListener(this);
        // Ads exist only in ADLIB builds, which is why every lifecycle forward below null-checks
        // adlibManager.
        if (BuildConfig.ADLIB) {
            adlibManager = new AdlibManager(App.ADLIB_API_KEY);
            adlibManager.onCreate(this);
            adlibManager.setAdsContainer(R.id.layout_adview);
        }
    }

    @Override
    protected void onResume() {
        if(adlibManager!=null) adlibManager.onResume(this);
        super.onResume();
        // Runs on every resume, not only the first, so it also runs after returning from
        // LoginJoinActivity.
        App.checkPermissionNStartGuideActivity(this);
    }

    @Override
    protected void onPause() {
        if(adlibManager!=null) adlibManager.onPause(this);
        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // Back closes this activity and every activity below it in the task instead of returning
        // to an earlier screen.
        finishAffinity();
    }

    @Override
    protected void onDestroy() {
        if(adlibManager!=null) adlibManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The mode numbers sent here are the same values LoginJoinWebViewFragment switches on:
        // kakao 4, email 0, naver 1, apple 6, join 2.
        switch (v.getId()){
            case R.id.select_login_kakao :
                startActivityLogin(4);
                break;
            case R.id.select_login_email :
                startActivityLogin(0);
                break;
            case R.id.select_login_naver :
                startActivityLogin(1);
                break;


            case R.id.select_login_apple :
                startActivityLogin(6);
                break;
            case R.id.select_login_join :
                startActivityLogin(2);
                break;
            case R.id.select_login_guest :
                // The spinner is shown before the guest request is issued.
                showSpinner(false);
                presenter.requestGuestLogin();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Kakao session gets the first chance to consume a result from its own login flow;
        // only results it does not handle reach the default handling.
        if (Session.getCurrentSession() != null && Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {
            if (BuildConfig.LOGING) LogUtil.d(TAG, "KAKAO::onActivityResult::requestCode = " + requestCode + "//resultCode = " + resultCode);
            return;
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void startActivityLogin(int mode){
        // Uses the literal key "mode", whereas startActivityLoginJoinNaver uses
        // LoginJoinActivity.INTENT_KEY_INT_MODE.
        Intent intent = new Intent(SelectLoginActivity.this, LoginJoinActivity.class);
        intent.putExtra("mode", mode);
        startActivity(intent);
    }

    @Override
    public void errorNetWork(int code, int status, Object body) {
        if (null != body) {
            String msg = String.valueOf(body);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setMessage(msg);
            alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            alert.show();
        }
    }

    @Override
    public void showSpinner(boolean cleartext) {
        LoadingDialog.show(this,cleartext);
    }

    @Override
    public void hideSpinner() {
        LoadingDialog.hide();
    }

    @Override
    public void completeGuestLogin() {
        // A guest login ends with a full app restart rather than a screen change.
        AppRestartActivity.doRestart(SelectLoginActivity.this);
    }

    @Override
    public void startActivityLoginJoinNaver(String id, String email, String name, String gender) {
        Intent intent = new Intent(SelectLoginActivity.this, LoginJoinActivity.class);
        intent.putExtra(LoginJoinActivity.INTENT_KEY_INT_MODE, LoginJoinActivity.INTENT_VALUE_NAVER_LOGIN);
        intent.putExtra("id", id);
        intent.putExtra("email", email);
        intent.putExtra("nickname", name);
        intent.putExtra("gender", gender);
        startActivity(intent);
    }
}
