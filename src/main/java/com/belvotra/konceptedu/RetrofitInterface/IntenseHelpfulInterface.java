/*
 * Declares a form POST to intense_helpful that carries token, uid, sid, cid, tid, qid and helpful,
 * with an IntenseHelpfulResponse result.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.IntenseHelpfulResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IntenseHelpfulInterface {

    /**
     * helpful is a String, whereas mark in intense_mark is a boolean, so the caller chooses the
     * exact text sent for this field.
     */
    @FormUrlEncoded
    @POST("intense_helpful")
    Call<IntenseHelpfulResponse> postData(@Field("token") String token,
                                          @Field("uid") String uid,
                                          @Field("sid") String sid,
                                          @Field("cid") String cid,
                                          @Field("tid") String tid,
                                          @Field("qid") String qid,
                                          @Field("helpful") String helpful
    );
}
