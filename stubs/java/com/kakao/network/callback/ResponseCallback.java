// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here.
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

public abstract class ResponseCallback<R> {

    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(R result);
}
