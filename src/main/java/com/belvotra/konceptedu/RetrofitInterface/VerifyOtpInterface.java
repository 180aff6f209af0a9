/*
 * Declares a form-encoded POST to verifyotp that sends only an email and an OTP, with no token or
 * uid, and returns a VerifyOtpResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.VerifyOtpResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VerifyOtpInterface {
    @FormUrlEncoded
    @POST("verifyotp")
    Call<VerifyOtpResponse> postData(@Field("email") String email, @Field("otp") String otp);
}
