// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here:
// sending reports failure through the caller's callback. No network.
package com.kakao.kakaolink.v2;

import android.content.Context;

import com.kakao.message.template.FeedTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

import java.util.Map;

public class KakaoLinkService {

    private static final KakaoLinkService INSTANCE = new KakaoLinkService();

    public static KakaoLinkService getInstance() {
        return INSTANCE;
    }

    public void sendDefault(Context context, FeedTemplate template,
                            ResponseCallback<KakaoLinkResponse> callback) {
        sendDefault(context, template, null, callback);
    }

    public void sendDefault(Context context, FeedTemplate template, Map<String, String> serverCallbackArgs,
                            ResponseCallback<KakaoLinkResponse> callback) {
        if (callback != null) {
            callback.onFailure(new ErrorResult("KakaoLink is not available"));
        }
    }
}
