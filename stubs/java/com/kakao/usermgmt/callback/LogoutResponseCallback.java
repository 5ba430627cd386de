// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here.
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {

    public abstract void onCompleteLogout();
}
