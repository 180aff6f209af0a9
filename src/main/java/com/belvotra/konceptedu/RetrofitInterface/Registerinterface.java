/*
 * Retrofit service posting a form of name, email, mobile, pass, gender, device_id and
 * device_token_id to newuser.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.RegisterResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Registerinterface {

    /**
     * It sends no token or uid; every value, mobile included, goes as a string.
     */
    @FormUrlEncoded
    @POST("newuser")
    Call<RegisterResponse> postData(
            @Field("name") String name,
            @Field("email") String email,
            @Field("mobile") String mobile,
            @Field("pass") String pass,
            @Field("gender") String gender,
            @Field("device_id") String device_id,
            @Field("device_token_id") String device_token_id
    );


}
