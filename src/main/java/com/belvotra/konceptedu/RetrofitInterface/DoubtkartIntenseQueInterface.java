/*
 * Declares a form POST to intense_doubt with token, uid, sid, cid, tid and qid, returning a
 * DoubtkartIntenseQueResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.DoubtkartIntenseQueResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DoubtkartIntenseQueInterface {

    /**
     * These six fields match the leading fields of intense_select, intense_helpful and
     * intense_mark in name and order, so a caller can pass one set of values to each.
     */
    @FormUrlEncoded
    @POST("intense_doubt")
    Call<DoubtkartIntenseQueResponse> postData(@Field("token") String token,
                                               @Field("uid") String uid,
                                               @Field("sid") String sid,
                                               @Field("cid") String cid,
                                               @Field("tid") String tid,
                                               @Field("qid") String qid
    );

}
