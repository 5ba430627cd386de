/*
 * Builds Retrofit instances that convert JSON bodies with Gson and use the HTTP client from
 * SSLUtil. The three overloads differ only in where the base URL comes from: the default string
 * resource, a string resource ID chosen by the caller, or a literal URL. Each call builds a new
 * Retrofit instance, so nothing is shared between the callers.
 */
package com.zz.dev.team.network;

import com.exercise.trainer15.App;
import com.exercise.trainer15.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitCreator {

    // Retrofit 생성하기(URL은 strings.xml에 url_api_domain 사용)
    public static Retrofit createRetrofit() {
        // The app context from App.getContext() must already be available before this is called.
        return new Retrofit.Builder()
                .baseUrl(App.getContext().getString(R.string.url_api_domain))
                .client(SSLUtil.getUnsafeOkHttpClient().build())
                .addConverterFactory(GsonConverterFactory.create())//JSON형태를 사용하자
                .build();
    }

    // Retrofit 생성하기(지정 ID값 이용 URL 가져오기)
    public static Retrofit createRetrofit(int url_id) {
        // url_id must name a string resource; an unknown ID makes getString throw
        // Resources.NotFoundException.
        return new Retrofit.Builder()
                .baseUrl(App.getContext().getString(url_id))
                .client(SSLUtil.getUnsafeOkHttpClient().build())
                .addConverterFactory(GsonConverterFactory.create())//JSON형태를 사용하자
                .build();
    }

    // Retrofit 생성하기(지정 URL 사용)
    public static Retrofit createRetrofit(String url) {
        // Retrofit rejects a url that is not a valid HTTP or HTTPS URL, or whose path does not end
        // in a slash, by throwing IllegalArgumentException.
        return new Retrofit.Builder()
                .baseUrl(url)
                .client(SSLUtil.getUnsafeOkHttpClient().build())
                .addConverterFactory(GsonConverterFactory.create())//JSON형태를 사용하자
                .build();
    }

}
