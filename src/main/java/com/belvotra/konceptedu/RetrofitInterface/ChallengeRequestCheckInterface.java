/*
 * Declares a form POST to fcrequest_check that carries five String fields (token, uid, sid, cid
 * and fid) and returns a ChallengeRequestCheckResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.ChallengeRequestCheckResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChallengeRequestCheckInterface {

    @FormUrlEncoded
    @POST("fcrequest_check")
    Call<ChallengeRequestCheckResponse> postData(@Field("token") String token,
                                                 @Field("uid") String uid,
                                                 @Field("sid") String sid,
                                                 @Field("cid") String cid,
                                                 @Field("fid") String fid


    );
}
