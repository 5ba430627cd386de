/*
 * Declares two Retrofit POST calls whose whole relative path is passed in at call time, one
 * without a body and one sending a form-encoded field map, both with an untyped body.
 */
package com.zz.dev.team.network;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface APIInterface {
    @POST("{url}")
    Call<Object> requestUrlOnly(@Path("url") String url);

    @FormUrlEncoded
    @POST("{url}")
    Call<Object> requestFieldMap(@Path("url") String url, @FieldMap Map<String, Object> params);

}
