/*
 * Retrofit service posting token, uid and frcid as a form body to fchallengeexam.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.StartFriendChallengeResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface StartFriendChallengeInterface {

    /**
     * Same fields as fchallengecheck; only the path and the StartFriendChallengeResponse reply
     * differ.
     */
    @FormUrlEncoded
    @POST("fchallengeexam")
    Call<StartFriendChallengeResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("frcid") String frcid
    );
}
