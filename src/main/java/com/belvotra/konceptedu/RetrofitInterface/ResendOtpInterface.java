/*
 * Retrofit service posting email, device_id and device_token_id as a form body to reqotp.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.ResendOtpResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ResendOtpInterface {

    /**
     * Like login and newuser it sends no token or uid.
     */
    @FormUrlEncoded
    @POST("reqotp")
    Call<ResendOtpResponse> postData(
            @Field("email") String email,
            @Field("device_id") String device_id,
            @Field("device_token_id") String device_token_id
    );
}
