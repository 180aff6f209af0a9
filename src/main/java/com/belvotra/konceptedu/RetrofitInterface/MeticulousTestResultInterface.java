/*
 * Retrofit service with one form-encoded POST to meticulous_result, returning
 * MeticulousTestResultResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.MeticulousTestResultResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MeticulousTestResultInterface {

    /**
     * Sends the same five fields as the meticulous_review call, token, uid, sid, cid and reviewid,
     * to a different path.
     */
    @FormUrlEncoded
    @POST("meticulous_result")
    Call<MeticulousTestResultResponse> postData(
            @Field("token") String token,
            @Field("uid")  String uid,
            @Field("sid") String sid,
            @Field("cid") String cid,
            @Field("reviewid") String reviewid
            );
}
