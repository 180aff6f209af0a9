/*
 * Retrofit service that posts a form of email, pass, device_id, device_token_id and app_version to
 * login.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoginInterface {

    /**
     * It sends no token or uid field, unlike most services in this package.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> postData(
            @Field("email") String email,
            @Field("pass") String pass,
            @Field("device_id") String device_id,
            @Field("device_token_id") String device_token_id,
            @Field("app_version") String app_version
            );
}
