/*
 * Declares a form POST to profilechangepass with token, uid and password fields, yielding a
 * ChangePasswordResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.ChangePasswordResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChangePasswordInterface {

    /**
     * The password goes in the request body rather than the URL and is form-encoded like the other
     * fields.
     */
    @FormUrlEncoded
    @POST("profilechangepass")
    Call<ChangePasswordResponse> postData(@Field("token") String token,
                                          @Field("uid") String uid,
                                          @Field("password") String password
    );
}
