/*
 * Sends eight form fields (token, uid, sid, cid, tid, qid, extime and uans) to intense_select and
 * returns an IntenseAnswerSubmitResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.IntenseAnswerSubmitResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IntenseAnswerSubmitInterface {

    /**
     * The first six fields match intense_doubt, and extime and uans follow in that order; because
     * both are Strings, the caller must already have formatted any numeric time or chosen answer
     * as text.
     */
    @FormUrlEncoded
    @POST("intense_select")
    Call<IntenseAnswerSubmitResponse> postData(@Field("token") String token,
                                               @Field("uid") String uid,
                                               @Field("sid") String sid,
                                               @Field("cid") String cid,
                                               @Field("tid") String tid,
                                               @Field("qid") String qid,
                                               @Field("extime") String extime,
                                               @Field("uans") String uans
    );

}
