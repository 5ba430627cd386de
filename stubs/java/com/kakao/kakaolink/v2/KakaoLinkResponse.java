// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here:
// never produced, since sending always fails here.
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}
