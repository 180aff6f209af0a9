/*
 * Retrofit service with one form-encoded POST to meticulous_review, returning
 * MeticulousTestReviewResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.MeticulousTestReviewResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MeticulousTestReviewInterface {

    /**
     * Its fields match meticulous_result exactly, only the path and response type differ; a null
     * reviewid is left out of the body.
     */
    @FormUrlEncoded
    @POST("meticulous_review")
    Call<MeticulousTestReviewResponse> postData(
            @Field("token") String token,
            @Field("uid")  String uid,
            @Field("sid") String sid,
            @Field("cid") String cid,
            @Field("reviewid") String reviewid
            );
}
