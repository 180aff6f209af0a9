/*
 * Declares a form POST to profile that sends token and uid and returns a GetProfileResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.GetProfileResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetProfileInterface {

    /**
     * The response body becomes a GetProfileResponse through whichever converter the Retrofit
     * instance was built with.
     */
    @FormUrlEncoded
    @POST("profile")
    Call<GetProfileResponse> postData(@Field("token") String token,
                                      @Field("uid") String uid
                                      );
}
