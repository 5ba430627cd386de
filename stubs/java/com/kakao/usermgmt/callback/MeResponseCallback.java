// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here.
package com.kakao.usermgmt.callback;

import com.kakao.network.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;

public abstract class MeResponseCallback {

    public abstract void onSuccess(UserProfile userProfile);

    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();
}
