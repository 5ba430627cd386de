/*
 * Shows whether the step-counter service is running as an ON/OFF label and starts or stops that
 * service when the label is tapped. The label is set from the live service state in onCreate and
 * again after each tap, so it follows the running service rather than the stored preference. The
 * boolean field only mirrors the last toggle or the last preference read.
 */
package com.zz.dev.team.passometer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.exercise.trainer15.BuildConfig;
import com.exercise.trainer15.R;
import com.zz.dev.team.service.PassometerService;
import com.zz.dev.team.util.AndroidUtil;
import com.zz.dev.team.util.LogUtil;

public class PassometerActivity extends AppCompatActivity {
    public final static String TAG = PassometerActivity.class.getSimpleName();
    /**
     * Cached on/off state, set by each tap and by reading the preference; it is never written back
     * to SharedPreferences here.
     */
    private boolean isPassometerOn;
    private TextView viewOnOff;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "onCreate::START!!!");
        if (BuildConfig.LOGING) LogUtil.d(TAG, "team.dev.zz.com.zzyangtest1.service.PassometerService");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.temp_activity_passometer);
        viewOnOff = findViewById(R.id.passometer_onoff);
        // The initial label comes from the running service, so if the service stopped after the
        // last ON tap, reopening the screen shows OFF.
        if (AndroidUtil.isServiceRunning(PassometerActivity.this, PassometerService.class)) {
            viewOnOff.setText("--ON--");
            viewOnOff.setTextColor(Color.parseColor("#FF99A1"));
        } else {
            viewOnOff.setText("--OFF--");
            viewOnOff.setTextColor(Color.parseColor("#000000"));
        }
        viewOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is queried again on every tap rather than taken from the field, so the
                // toggle acts on what is actually running.
                if (AndroidUtil.isServiceRunning(PassometerActivity.this, PassometerService.class)) {
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "stopService!!!!");
                    Intent intent = new Intent("team.dev.zz.com.zzyangtest1.service.PassometerService");
                    // Limiting the implicit action intent to this package makes it resolve only to
                    // this app's service; recent Android rejects implicit service intents that
                    // have no package.
                    intent.setPackage(getPackageName());
                    stopService(intent);
                    setPassometerOn(false);
                    viewOnOff.setText("--OFF--");
                    viewOnOff.setTextColor(Color.parseColor("#000000"));
                } else {
                    if (BuildConfig.LOGING) LogUtil.d(TAG, "startService!!!!");
                    Intent intent = new Intent("team.dev.zz.com.zzyangtest1.service.PassometerService");
                    intent.setPackage(getPackageName());
                    startService(intent);
                    setPassometerOn(true);
                    viewOnOff.setText("--ON--");
                    viewOnOff.setTextColor(Color.parseColor("#FF99A1"));
                }
            }
        });
    }

    private boolean isPassometerOn() {
        SharedPreferences shared = getSharedPreferences(
                "HomeTraining", Activity.MODE_PRIVATE);
        // A missing key reads as false, so a fresh install counts as off.
        isPassometerOn = shared.getBoolean("PREFERENCE_KEY_PASSOMETER_ONOFF", false);
        return isPassometerOn;
    }

    private void setPassometerOn(boolean isPassometerOn) {
        this.isPassometerOn = isPassometerOn;
    }
}
