package com.zz.dev.team.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.exercise.trainer15.App;
import com.zz.dev.team.activity.setup.LockActivity;

/**
 * Watches the app's activities and, when the app comes back from the background while detection
 * is on and a lock password is set, opens LockActivity in its default LOCKED mode. Screens turn
 * detection off with doDetecte(false) before leaving for the camera or gallery, and back on when
 * they return. App calls init(Application) once from onCreate.
 */
public class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = ForegroundDetector.class.getSimpleName();

    private static volatile boolean detecte = false;

    private static ForegroundDetector instance;

    private int startedCount = 0;
    private boolean inBackground = false;

    public static synchronized void init(Application application) {
        if (instance != null) return;
        instance = new ForegroundDetector();
        application.registerActivityLifecycleCallbacks(instance);
    }

    public static void doDetecte(boolean detect) {
        detecte = detect;
    }

    public static boolean isDetecte() {
        return detecte;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean returned = startedCount == 0 && inBackground;
        startedCount++;
        inBackground = false;
        if (returned && detecte && !(activity instanceof LockActivity)) {
            String password = App.getLockPassword(activity);
            if (LogUtil.DEBUG) LogUtil.d(TAG, "onActivityStarted::back to foreground, lock set = " + !TextUtils.isEmpty(password));
            if (!TextUtils.isEmpty(password)) {
                activity.startActivity(new Intent(activity, LockActivity.class));
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0) startedCount--;
        if (startedCount == 0 && !activity.isChangingConfigurations()) {
            inBackground = true;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
