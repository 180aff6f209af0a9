/*
 * Retrofit service posting token, uid, id, type, extime, questions and answers as a form body to
 * mockend.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.MockExamEndResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MockExamEndInterface {

    /**
     * Matches meticulous_end except that id and type replace sid and cid; extime is sent as a
     * string.
     */
    @FormUrlEncoded
    @POST("mockend")
    Call<MockExamEndResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("type")  String  type,
            @Field("extime") String extime,
            @Field("questions") String questions,
            @Field("answers") String answers
    );
}
