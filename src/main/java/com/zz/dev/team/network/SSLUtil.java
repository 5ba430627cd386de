package com.zz.dev.team.network;

import okhttp3.OkHttpClient;

/**
 * OkHttp client builder for the API clients. It keeps OkHttp's own checks: server certificates
 * against the platform's trusted authorities, and host names.
 */
public class SSLUtil {

    public static OkHttpClient.Builder getUnsafeOkHttpClient() {
        return new OkHttpClient.Builder();
    }
}
