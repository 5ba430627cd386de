// Plain stand-in for the com.kakao sign-in and share SDK, which is not served here.
package com.kakao.network;

public class ErrorResult {

    private final String message;

    public ErrorResult(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorResult{" + message + "}";
    }
}
