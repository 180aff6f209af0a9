/*
 * Declares a one-field form POST to forgot that sends email with no token and returns a
 * ForgetPasswordResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.ForgetPasswordResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ForgetPasswordInterface {

    /**
     * The email text is form-encoded, so an @ sign is sent escaped.
     */
    @FormUrlEncoded
    @POST("forgot")
    Call<ForgetPasswordResponse> postData(@Field("email") String email);
}
