/*
 * Retrofit service posting token, uid, mockid, sessionid, over, extime, questions and answers as a
 * form body to realmockexamend.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.RealtimeMockExamEndResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RealtimeMockExamEndInterface {

        /**
         * Unlike mockend it identifies the exam by mockid and sessionid rather than id and type,
         * and adds over.
         */
        @FormUrlEncoded
        @POST("realmockexamend")
        Call<RealtimeMockExamEndResponse> postData(
                @Field("token") String token,
                @Field("uid") String uid,
                @Field("mockid") String mockid,
                @Field("sessionid") String sessionid,
                @Field("over") String over,
                @Field("extime") String extime,
                @Field("questions") String questions,
                @Field("answers") String answers
        );
}
