/*
 * Posts token, uid, sid, cid, tid, qid and a boolean mark as form fields to intense_mark and
 * returns an IntenseMarkResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.IntenseMarkResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IntenseMarkInterface {

    /**
     * mark is a primitive boolean, so it cannot be null; it is always sent, converted to text as
     * mark=true or mark=false.
     */
    @FormUrlEncoded
    @POST("intense_mark")
    Call<IntenseMarkResponse> postData(@Field("token") String token,
                                       @Field("uid") String uid,
                                       @Field("sid") String sid,
                                       @Field("cid") String cid,
                                       @Field("tid") String tid,
                                       @Field("qid") String qid,
                                       @Field("mark") boolean mark
    );
}
