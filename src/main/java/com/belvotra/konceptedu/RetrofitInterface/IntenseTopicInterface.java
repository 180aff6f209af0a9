/*
 * Sends token, uid, sid and cid as a form POST to gettopics and returns an IntenseTopicResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.IntenseTopicResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface IntenseTopicInterface {

    /**
     * It sends no tid, so it needs only the sid and cid that getchapter and getvideo also take.
     */
    @FormUrlEncoded
    @POST("gettopics")
    Call<IntenseTopicResponse> postData(@Field("token") String token,
                                              @Field("uid") String uid,
                                              @Field("sid") String sid,
                                              @Field("cid") String cid
    );
}
