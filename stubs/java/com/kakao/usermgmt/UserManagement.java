// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here:
// no user is ever logged in, so every request answers through the callback's not-logged-in path.
// No network.
package com.kakao.usermgmt;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.callback.UnLinkResponseCallback;

public class UserManagement {

    private static final UserManagement INSTANCE = new UserManagement();

    public static UserManagement getInstance() {
        return INSTANCE;
    }

    /** Nobody is logged in, so logging out completes at once. */
    public void requestLogout(LogoutResponseCallback callback) {
        if (callback != null) {
            callback.onCompleteLogout();
        }
    }

    public void requestUnlink(UnLinkResponseCallback callback) {
        if (callback != null) {
            callback.onSessionClosed(notLoggedIn());
        }
    }

    public void requestMe(MeResponseCallback callback) {
        if (callback != null) {
            callback.onSessionClosed(notLoggedIn());
        }
    }

    private static ErrorResult notLoggedIn() {
        return new ErrorResult("not logged in: Kakao login is not available");
    }
}
