/*
 * Declares a form POST to fcaccept_send that carries only token and uid and returns a
 * CheckOppoChallRequestResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.CheckOppoChallRequestResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CheckOppoChallRequestInterface {

    /**
     * No frcid is sent here, unlike fcaccept_check and fcaccept_decline, so the body holds just
     * these two fields.
     */
    @FormUrlEncoded
    @POST("fcaccept_send")
    Call<CheckOppoChallRequestResponse> postData(@Field("token") String token,
                                                 @Field("uid") String uid
                                                 );
}
