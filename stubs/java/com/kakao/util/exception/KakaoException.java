// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here.
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {

    public KakaoException(String message) {
        super(message);
    }
}
