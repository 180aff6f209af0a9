/*
 * Declares a form POST to videocomment that carries token, uid, sid, cid, vid and comment, and
 * returns a CommentListResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.CommentListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CommentListInterface {

    /**
     * The comment text is form-encoded, so spaces and symbols are escaped on the wire; a null
     * comment is dropped from the body.
     */
    @FormUrlEncoded
    @POST("videocomment")
    Call<CommentListResponse> postData(@Field("token") String token,
                                       @Field("uid") String uid,
                                       @Field("sid") String sid,
                                       @Field("cid") String cid,
                                       @Field("vid") String vid,
                                       @Field("comment") String comment
    );
}
