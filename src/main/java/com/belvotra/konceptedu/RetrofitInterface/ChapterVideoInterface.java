/*
 * Maps a form POST to getvideo with token, uid, sid and cid onto a ChapterVideoResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.ChapterVideoResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChapterVideoInterface {

    /**
     * getchapter and gettopics take the same sid and cid pair, in the same order after token and
     * uid.
     */
    @FormUrlEncoded
    @POST("getvideo")
    Call<ChapterVideoResponse> postData(@Field("token") String token,
                                     @Field("uid") String uid,
                                     @Field("sid") String sid,
                                     @Field("cid") String cid
    );
}
