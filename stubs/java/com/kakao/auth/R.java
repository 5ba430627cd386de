// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here:
// the library resource class. Its app_name is the app's own.
package com.kakao.auth;

public final class R {

    public static final class string {
        public static final int app_name = com.exercise.trainer15.R.string.app_name;
    }
}
