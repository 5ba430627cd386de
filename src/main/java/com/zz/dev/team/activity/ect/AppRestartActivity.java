package com.zz.dev.team.activity.ect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.exercise.trainer15.BuildConfig;
import com.zz.dev.team.activity.dt2home.DT2HomeActivity;
import com.zz.dev.team.activity.dt2home.DT2HomeHomeFragment;
import com.zz.dev.team.activity.intro.IntroActivity;
import com.zz.dev.team.service.PassometerService;
import com.zz.dev.team.util.LogUtil;

/**
 * Restarts the app after the user changed (login, join, guest login, data migration): every
 * screen of the old task is closed and the app starts again from IntroActivity, so the new user's
 * data is loaded. This activity has no screen; it only opens IntroActivity in a new task.
 */
public class AppRestartActivity extends Activity {

    public static final String TAG = "AppRestartActivity";

    /**
     * Closes the caller's task and starts the app again from IntroActivity.
     */
    public static void doRestart(Activity activity) {
        if (activity == null) {
            return;
        }

        if (BuildConfig.LOGING) LogUtil.d(TAG, "doRestart::from = " + activity.getClass().getSimpleName());

        resetStaticData(activity);

        Intent intent = new Intent(activity, AppRestartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Data kept in static fields for the previous user: the home screen's user data and the step
     * counters, reloaded for the current user as after a guest join.
     */
    private static void resetStaticData(Activity activity) {
        DT2HomeActivity.mainHomeUserData = null;
        try {
            int steps = DT2HomeHomeFragment.initStaticData(activity);
            PassometerService.initStaticData(activity, steps);
        } catch (Exception e) {
            LogUtil.e(TAG, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = new Intent(this, IntroActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);

        finish();
        overridePendingTransition(0, 0);
    }
}
