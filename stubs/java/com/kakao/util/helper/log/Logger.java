// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here:
// writes to the Android log.
package com.kakao.util.helper.log;

import android.util.Log;

public class Logger {

    private static final String TAG = "Kakao";

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
