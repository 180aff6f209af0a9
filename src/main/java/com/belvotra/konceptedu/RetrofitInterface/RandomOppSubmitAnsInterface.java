/*
 * Retrofit service posting seven form fields, token through over, to oppchallengeend.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.RandomOppSubmitAnsResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RandomOppSubmitAnsInterface {

    /**
     * point and over are strings like every other field, so the caller converts any number before
     * the call.
     */
    @FormUrlEncoded
    @POST("oppchallengeend")
    Call<RandomOppSubmitAnsResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("frcid") String frcid,
            @Field("answers") String answers,
            @Field("extime") String extime,
            @Field("point") String point,
            @Field("over") String over

    );
}
