/*
 * Retrofit service posting token, uid and frcid as a form body to oppchallengeresult.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.RandomFrndResultResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RandomFrndResultInterface {

    /**
     * Same three fields as fchallengecheck and fchallengeexam; only the path and response type
     * differ.
     */
    @FormUrlEncoded
    @POST("oppchallengeresult")
    Call<RandomFrndResultResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("frcid") String frcid
    );
}
