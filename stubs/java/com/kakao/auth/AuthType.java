// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here.
package com.kakao.auth;

public enum AuthType {
    KAKAO_LOGIN_ALL
}
