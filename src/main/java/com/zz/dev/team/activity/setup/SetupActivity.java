/*
 * Shows the settings screen: notification and lock switches, links to the unit and record-reset
 * screens, support email, agreement and privacy pages in a web view, and the app version with an
 * update hint from a server query. The lock switch stores nothing itself. A user touch on it
 * launches LockActivity in registration or cancellation mode, and onActivityResult then sets the
 * switch to match the outcome. isLockClick separates real touches from programmatic setChecked
 * calls, so result handling and updateUI don't relaunch the lock screen. The ad manager receives
 * this activity's lifecycle events.
 */
package com.zz.dev.team.activity.setup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.google.gson.Gson;
import com.mocoplex.adlib.AdlibManager;
import com.zz.dev.team.activity.ect.WebViewSubActivity;
import com.zz.dev.team.network.APIInterface;
import com.zz.dev.team.network.RetrofitCreator;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.LogUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SetupActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String TAG = SetupActivity.class.getSimpleName();
    /**
     * Request code that ties results from LockActivity back to the lock switch handling in
     * onActivityResult.
     */
    public static final int ACTIVITYRESULT_REQUESTCODE_LOCK = 1200;

    private SwitchCompat switchNoti;
    private SwitchCompat switchLock;
    private TextView textAppVersionInfo;
    private AdlibManager _amanager;
    /**
     * True for 500 ms after the lock switch is touched. Only check changes in that window launch
     * LockActivity.
     */
    private boolean isLockClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ad manager is created before the layout is set, and the ad container is assigned
        // once the layout exists.
        _amanager = new AdlibManager( App.ADLIB_API_KEY );
        _amanager.onCreate(this);
        setContentView(R.layout.activity_setup);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ico_prev);
            actionBar.setTitle(getString(R.string.setup_title));
        }

        setAdsContainer(R.id.layout_adview);

        switchNoti = (SwitchCompat) findViewById(R.id.switch_noti);
        switchNoti.setOnCheckedChangeListener(this);
        findViewById(R.id.layout_unit_setup).setOnClickListener(this);
        findViewById(R.id.layout_history_init).setOnClickListener(this);
        switchLock = (SwitchCompat) findViewById(R.id.switch_lock);
        switchLock.setOnCheckedChangeListener(this);
        // marks a check change as user-initiated so programmatic setChecked calls are ignored
        switchLock.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the switch process the touch and toggle, and that toggle
                // fires onCheckedChanged while this flag is still true.
                isLockClick = true;
                switchLock.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isLockClick = false;
                    }
                }, 500);
                return false;
            }
        });
        findViewById(R.id.layout_custom_center_email).setOnClickListener(this);
        findViewById(R.id.layout_use_agreement).setOnClickListener(this);
        findViewById(R.id.layout_personal_info).setOnClickListener(this);
        textAppVersionInfo = (TextView) findViewById(R.id.text_app_version_info);
        textAppVersionInfo.setOnClickListener(this);

        // The setChecked calls in updateUI fire onCheckedChanged. The notification pref is
        // rewritten with its current value, and the lock branch is skipped because isLockClick is
        // false.
        updateUI();

        netReqAppVer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        _amanager.onResume( this );
        super.onResume();
    }

    @Override
    protected void onPause() {
        _amanager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        _amanager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(BuildConfig.LOGING) LogUtil.d("onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode + ", data = " + data);
        if(requestCode == ACTIVITYRESULT_REQUESTCODE_LOCK) {
            int currentMod = -1;
            try {
                if (data != null) {
                    currentMod = data.getIntExtra(LockActivity.INTENT_LOCK_PASSWORD_MOD, -1);
                }
            } catch (Exception e) {LogUtil.e(e);}
            if(BuildConfig.LOGING) LogUtil.d("onActivityResult currentMod = " + currentMod);

            // Example: a completed registration returns mode 1 and the switch turns on; a
            // completed removal returns mode 3 and it turns off. The checks avoid redundant
            // setChecked calls.
            if (resultCode == RESULT_OK) {
                if(currentMod >= 0) {
                    if (currentMod == LockActivity.LOCK_PASSWORD_MOD_LOCKED_CANCELLATION) {
                        if(switchLock.isChecked()) {
                            switchLock.setChecked(false);
                        }
                    } else {
                        if (!switchLock.isChecked()) {
                            switchLock.setChecked(true);
                        }
                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // -1 means no result intent or no mode, and the switch is left as it is.
                if(currentMod >= 0) {
                    if (currentMod == LockActivity.LOCK_PASSWORD_MOD_LOCKED_CANCELLATION) {
                        switchLock.setChecked(true);
                    } else {
                        switchLock.setChecked(false);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.layout_unit_setup) {
                Intent intent = new Intent(this, SetupUnitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
            } else if (v.getId() == R.id.layout_history_init) {
                Intent intent = new Intent(this, SetupRecordInitActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_in_left);
            } else if (v.getId() == R.id.layout_custom_center_email) {
                App.sendEmail(SetupActivity.this);
            } else if (v.getId() == R.id.layout_use_agreement) {
                Intent intent = new Intent(this, WebViewSubActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("INTENT_EXTRA_MEMBER_PICTURE_URL", getString(R.string.webview_url_agreement));
                startActivity(intent);
            } else if (v.getId() == R.id.layout_personal_info) {
                Intent intent = new Intent(this, WebViewSubActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("INTENT_EXTRA_MEMBER_PICTURE_URL", getString(R.string.webview_url_privacy));
                startActivity(intent);
            } else if (v.getId() == R.id.text_app_version_info) {
                // The tag is set only after a version response arrives. Until then the unboxed
                // value is null, the exception lands in the catch below, and the tap has no
                // effect.
                if((Boolean)textAppVersionInfo.getTag()) {
                    // Opens this app's store listing through the market URI scheme when a newer
                    // version code was reported.
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(goToMarket);
                }
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every change is saved, including the ones updateUI makes at startup.
        if (buttonView.getId() == R.id.switch_noti) {
            if (isChecked) {
                setUseGCM(true);
            } else {
                setUseGCM(false);
            }
        } else if(buttonView.getId() == R.id.switch_lock) {
            // Ignores changes made by setChecked outside a touch, such as in updateUI and
            // onActivityResult, so they don't open the lock screen again.
            if(isLockClick) {
                if (isChecked) {
                    Intent intent = new Intent(this, LockActivity.class);
                    intent.putExtra(LockActivity.INTENT_LOCK_PASSWORD_MOD, LockActivity.LOCK_PASSWORD_MOD_SAVE_STEP_01);
                    startActivityForResult(intent, ACTIVITYRESULT_REQUESTCODE_LOCK);
                } else {
                    Intent intent = new Intent(this, LockActivity.class);
                    intent.putExtra(LockActivity.INTENT_LOCK_PASSWORD_MOD, LockActivity.LOCK_PASSWORD_MOD_LOCKED_CANCELLATION);
                    startActivityForResult(intent, ACTIVITYRESULT_REQUESTCODE_LOCK);
                }
            }
        }
    }

    private void updateUI() {
        if (getUseGCM()) {
            switchNoti.setChecked(true);
        } else {
            switchNoti.setChecked(false);
        }
        // The switch reflects only whether a non-empty lock password is stored.
        String password = App.getLockPassword(this);
        if(!TextUtils.isEmpty(password)) {
            switchLock.setChecked(true);
        } else {
            switchLock.setChecked(false);
        }
    }

    private void setUseGCM(Boolean onOff) {
        SharedPreferences sp = getSharedPreferences("HomeTraining", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putBoolean("PREFERENCE_KEY_GCM_ONOFF", onOff);
        edit.apply();
    }

    /**
     * Notifications count as enabled until the preference is first written.
     */
    private boolean getUseGCM() {
        SharedPreferences sp = getSharedPreferences("HomeTraining", MODE_PRIVATE);
        return sp.getBoolean("PREFERENCE_KEY_GCM_ONOFF", true);
    }


    /**
     * Queries the server for the latest version with os_name "A" and, on a "Y" result, updates the
     * version text. Failures are only logged.
     */
    private void netReqAppVer() {
        try {
            String url = getString(R.string.api_app_ver);

            HashMap<String, Object> fieldMap = new HashMap<String, Object>();
            fieldMap.put("os_name", "A");

            if(BuildConfig.LOGING) LogUtil.d(TAG, "url:: - " + url);
            APIInterface _api = RetrofitCreator.createRetrofit().create(APIInterface.class);
            Call<Object> call = _api.requestFieldMap(url, fieldMap);
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestXXXX::onResponse::url = " + response.raw().request().url());
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestXXXX::onResponse::code = " + response.code());
                    try {
                        // The body arrives as a generic object and is re-serialized with Gson so
                        // org.json can read it. Missing keys throw JSONException, which the catch
                        // below logs.
                        JSONObject jsonbody = new JSONObject(new Gson().toJson(response.body()));
                        String result = jsonbody.getString("RESULT");
                        String latestAppVersion = jsonbody.getString("LATEST_APP_VER");
                        String latestAppVersoinCode = jsonbody.getString("LATEST_APP_VER_CODE");
                        if(result.equalsIgnoreCase("Y")) {
                            updateUITextAppVersoin(latestAppVersion, latestAppVersoinCode);
                        }
                    } catch (JSONException | NumberFormatException e) {
                        if(BuildConfig.LOGING) LogUtil.e(e);
                    }
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    call.cancel();
                    if(BuildConfig.LOGING) LogUtil.d(TAG, "requestXXXX::onFailure::" + call.toString());
                }
            });
        } catch (Exception e) {
            LogUtil.e(e);
        }
    }

    /**
     * Compares the server's version code with the installed one. Example: server 15 and installed
     * 14 shows both version names and tags the view true, so a tap opens the store; 14 against 14
     * shows only the current version and tags it false.
     */
    private void updateUITextAppVersoin(String latestAppVersion, String latestAppVersoinCode) {
        // An empty code leaves the text and the tag unchanged.
        if(!TextUtils.isEmpty(latestAppVersoinCode)) {
            int latestAppCode = Integer.valueOf(latestAppVersoinCode);
            int currentAppCode = AndroidUtil.getPackageVersionCode(this);
            if(latestAppCode > currentAppCode) {
                textAppVersionInfo.setText(String.format(getString(R.string.setup_app_version_value2), AndroidUtil.getPackageVersion(this), latestAppVersion));
                textAppVersionInfo.setTag(true);
            } else {
                textAppVersionInfo.setText(String.format(getString(R.string.setup_app_version_value1), AndroidUtil.getPackageVersion(this)));
                textAppVersionInfo.setTag(false);
            }
        }
    }

    /**
     * Places the ad view in the layout container with the given resource id.
     */
    public void setAdsContainer(int resId) {
        _amanager.setAdsContainer(resId);
    }
}
