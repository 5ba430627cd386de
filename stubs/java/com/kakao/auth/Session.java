// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here: the
// session never opens; open() reports the failure to every registered callback.
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {

    private static final Session CURRENT = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
    private final TokenInfoPlaceholder tokenInfo = new TokenInfoPlaceholder();

    public static Session getCurrentSession() {
        return CURRENT;
    }

    public void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    public TokenInfoPlaceholder getTokenInfo() {
        return tokenInfo;
    }

    public void open(AuthType authType, Activity activity) {
        for (ISessionCallback callback : new ArrayList<ISessionCallback>(callbacks)) {
            callback.onSessionOpenFailed(new KakaoException("Kakao login is not available"));
        }
    }

    /** No Kakao screen is ever started, so no result belongs to the session. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Stands for the unnamed type of getTokenInfo(); there are no tokens to clear. */
    public static class TokenInfoPlaceholder {

        public void clearAccessToken() {
        }

        public void clearRefreshToken() {
        }
    }
}
