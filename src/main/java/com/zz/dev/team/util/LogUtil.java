/*
 * Sends app logging to android.util.Log under a shared tag unless the caller gives one. Debug and
 * info lines are controlled by a build flag. String.valueOf turns a null message into the text
 * "null".
 */
package com.zz.dev.team.util;

import android.util.Log;

import com.exercise.trainer15.BuildConfig;

/**
 * Thin wrapper over android.util.Log. d and i print only when DEBUG is on; e always prints.
 */
public class LogUtil {

    public static final boolean DEBUG = BuildConfig.LOGING;

    private static final String TAG = "LogUtil";

    public static void d(String msg) {
        if (DEBUG) Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (DEBUG) Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }
}
