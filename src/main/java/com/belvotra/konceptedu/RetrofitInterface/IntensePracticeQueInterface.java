/*
 * Declares a form POST to intense with token, uid, sid, cid, tid and atid, producing an
 * IntensePracticeQueResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.IntensePracticeQueResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IntensePracticeQueInterface {

    /**
     * atid sits in the sixth position, where qid sits in the other intense calls, and because all
     * six are positional Strings, call-site order decides which key each value goes under.
     */
    @FormUrlEncoded
    @POST("intense")
    Call<IntensePracticeQueResponse> postData(@Field("token") String token,
                                              @Field("uid") String uid,
                                              @Field("sid") String sid,
                                              @Field("cid") String cid,
                                              @Field("tid") String tid,
                                              @Field("atid") String atid
    );

}
