/*
 * Keeps the step-counter service and its daily reset alarm in line with the stored on/off
 * preference. A repeating alarm, broadcast back to this receiver, triggers the midnight reset,
 * which clears the stored last-event value and re-checks the service. Boot and app-update
 * broadcasts also clear that value, set the alarm again when the preference is on, and start the
 * service. On Android 10 and later the service is started only after activity-recognition
 * permission is granted. setAlarm24Reset and cancelAlarm24Reset build the same PendingIntent, so
 * each can undo the other.
 */
package com.zz.dev.team.receiver;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.exercise.trainer15.App;
import com.exercise.trainer15.BuildConfig;
import com.zz.dev.team.service.PassometerService;
import com.zz.dev.team.util.LogUtil;

import java.util.Calendar;

public class MUBroadcastReceiver extends BroadcastReceiver {
    private final static String TAG = MUBroadcastReceiver.class.getSimpleName();
    /**
     * Request code shared by set and cancel. A PendingIntent matches, and can therefore be
     * cancelled, only when this code and the action are the same.
     */
    public static final int REQUEST_CODE_24_RESET = 24;
    /**
     * The action is built from the class name, so it cannot clash with system actions.
     */
    public static final String ALARM_24_RESET = MUBroadcastReceiver.class.getName() + ".ALARM_24_RESET";

    public static String CHANNEL_ID_PEDOMETER_DEBUG = "DASHIN_TRAINER_PEDOMETER_DEBUG";


    public MUBroadcastReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BuildConfig.LOGING)
            LogUtil.d(TAG, "onReceive::intent.getAction() = " + intent.getAction());

        String actionName = intent.getAction();
        // A broadcast with no action is ignored.
        if (null == actionName) {
            return;
        }

        if (actionName.equals(ALARM_24_RESET)) {
            if (BuildConfig.LOGING)
                LogUtil.d(TAG, "onReceive::RequestCode = " + intent.getIntExtra("requestCode", 1));

            // Midnight reset: the day rollover is passed to the service with 0, and the stored
            // last event value is set to 0.
            PassometerService.checkNextDay(context, 0);
            App.setAppPreferences(context, "PASSOMETER_LAST_EVENT_VALUE", 0);

            // API 29 (Android 10) made ACTIVITY_RECOGNITION a runtime permission, so older
            // versions skip the check.
            if (Build.VERSION.SDK_INT < 29) {
                checkPassometerService(context);
            } else {
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    // You can use the API that requires the permission.
                    checkPassometerService(context);
                }
            }
        } else if ((actionName.equals(Intent.ACTION_BOOT_COMPLETED) || actionName.equals(Intent.ACTION_MY_PACKAGE_REPLACED))
                && (Build.VERSION.SDK_INT < 29
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) ==
                        PackageManager.PERMISSION_GRANTED)) {
            // Alarms do not survive a reboot, so the daily reset alarm is set again here, but only
            // when the pedometer preference is on.
            App.setAppPreferences(context, "PASSOMETER_LAST_EVENT_VALUE", 0);
            SharedPreferences shared = context.getSharedPreferences("HomeTraining",
                    Activity.MODE_PRIVATE);
            if (shared.getBoolean("PREFERENCE_KEY_PASSOMETER_ONOFF", false)) {
                setAlarm24Reset(context);
            }

            if (Build.VERSION.SDK_INT < 29) {
                checkPedometer(context);
            } else {
                if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACTIVITY_RECOGNITION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    // You can use the API that requires the permission.
                    checkPedometer(context);
                }
            }
        }
    }

    /**
     * 歩数計の起動チェック
     *
     * @return 歩数計の設定(true=On, false=Off)
     */
    private boolean checkPedometer(Context context) {
        SharedPreferences shared = context.getSharedPreferences("HomeTraining",
                Activity.MODE_PRIVATE);
        // A missing key means off here, so the service is not started until the user turns it on.
        boolean isPassometerOn = shared.getBoolean("PREFERENCE_KEY_PASSOMETER_ONOFF", false);

        // On のときだけサービスを開始する
        if (isPassometerOn == true) {
            // From Android 8.0 a service started while the app is in the background must be
            // started with startForegroundService.
            Intent pedometerIntent = new Intent("team.dev.zz.com.zzyangtest1.service.PassometerService");
            pedometerIntent.setPackage(context.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(pedometerIntent);
            } else {
                context.startService(pedometerIntent);
            }

        }
        // The return value reports the setting whether or not a start was attempted.
        return isPassometerOn;
    }

    /**
     * 歩数計の起動/停止
     *
     * @param context
     */
    public static void checkPassometerService(Context context) {
        try {
            // サービスの起動チェック
            boolean isServiceRun = false;
            // getRunningServices returns at most 100 entries, and the match is made on the class
            // name string.
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(100)) {
                LogUtil.i("Service Name = " + info.service.getClassName());
                if (info.service.getClassName().equals("team.dev.zz.com.zzyangtest1.service.PassometerService")) {
                    isServiceRun = true;
                    break;
                }
            }

            // 歩数計の設定取得
            SharedPreferences shared = context.getSharedPreferences("HomeTraining",
                    Activity.MODE_PRIVATE);
            // Unlike the other reads, a missing key defaults to true here, so with no stored
            // setting the service is started.
            boolean isPassometerOn = shared.getBoolean("PREFERENCE_KEY_PASSOMETER_ONOFF", true);

            LogUtil.i("isPassometerOn = " + isPassometerOn);
            LogUtil.i("isServiceRun = " + isServiceRun);

            // Both ON cases start the service. Starting a service that is already running delivers
            // another start command; it does not create a second instance.
            if (isPassometerOn == true && isServiceRun == true) {
                Intent intent = new Intent(context, PassometerService.class);
                intent.setPackage(context.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } else if (isPassometerOn == true && isServiceRun == false) {
                Intent intent = new Intent(context, PassometerService.class);
                intent.setPackage(context.getPackageName());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } else {
                // Failures while stopping are swallowed, so the outer catch logs only errors from
                // the lookup or the start.
                try {
                    Intent intent = new Intent("team.dev.zz.com.zzyangtest1.service.PassometerService");
                    intent.setPackage(context.getPackageName());
                    context.stopService(intent);
                } catch (Throwable t2) {}
            }
        } catch (Throwable t) {
            LogUtil.e(t);
        }
    }

    /**
     * 24:00 リセットアラームをセットする
     *
     * @param context
     */
    public static void setAlarm24Reset(Context context) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "setAlarm24Reset::START!!!");

        // 旧アラームのキャンセル
        cancelAlarm24Reset(context);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent notifyIntent = new Intent(context, MUBroadcastReceiver.class);
        notifyIntent.setAction(ALARM_24_RESET);
        // Flags 0 with the same request code and intent return the live PendingIntent if one
        // exists, or create a new one.
        PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE_24_RESET, notifyIntent, 0);

        // アラーム時刻
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The first alarm fires at 00:00:00.000 the next day.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Example: at 14:30 on the 31st of a 31-day month, adding a day gives 14:30 on the 1st of
        // the next month, and these four set calls turn that into 00:00:00.000 on the 1st.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (BuildConfig.LOGING) LogUtil.d(TAG, "setAlarm24Reset::" + calendar.getTime());
        // RTC_WAKEUP follows wall-clock time and wakes the device. The repeat is a fixed
        // INTERVAL_DAY of 24 hours in milliseconds, counted from that first midnight.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pi);
    }

    /**
     * 24:00 リセットアラームをキャンセルする
     *
     * @param context
     */
    public static void cancelAlarm24Reset(Context context) {
        if (BuildConfig.LOGING) LogUtil.d(TAG, "cancelAlarm24Reset::START!!!");
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent notifyIntent = new Intent(context, MUBroadcastReceiver.class);
        notifyIntent.setAction(ALARM_24_RESET);
        PendingIntent pi = PendingIntent.getBroadcast(context, REQUEST_CODE_24_RESET, notifyIntent, 0);
        // Cancels any alarm whose PendingIntent matches this action, target and request code; if
        // none is set, nothing happens.
        alarmMgr.cancel(pi);
    }
}
