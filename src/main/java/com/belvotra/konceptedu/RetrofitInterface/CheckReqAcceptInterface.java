/*
 * Posts token, uid and frcid to fcaccept_check and parses the reply into a CheckReqAcceptResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.CheckReqAcceptResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CheckReqAcceptInterface {

    /**
     * The fields match oppaccept_decline and fchallengeresult exactly, so only the relative path
     * and the response type tell these calls apart.
     */
    @FormUrlEncoded
    @POST("fcaccept_check")
    Call<CheckReqAcceptResponse> postData(@Field("token") String token,
                                          @Field("uid") String uid,
                                          @Field("frcid") String frcid

    );
}
