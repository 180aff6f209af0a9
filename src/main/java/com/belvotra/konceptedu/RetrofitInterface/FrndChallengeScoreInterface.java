/*
 * Declares a form POST to fchallengeresult that sends token, uid and frcid, with a
 * FrndChallengeScoreResponse result.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.FrndChallengeScoreResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FrndChallengeScoreInterface {

    /**
     * frcid is the same field that fchallengeend and fcaccept_check send, and here too it is
     * passed third.
     */
    @FormUrlEncoded
    @POST("fchallengeresult")
    Call<FrndChallengeScoreResponse> postData(@Field("token") String token,
                                              @Field("uid") String uid,
                                              @Field("frcid") String frcid
    );
}
