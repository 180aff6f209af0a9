/*
 * Retrofit service with one form-encoded POST to mockresult, returning MockExamResultResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.MockExamResultResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MockExamResultInterface {


    /**
     * Sends token, uid, id, type and reviewid, the same five fields that mockreview takes.
     */
    @FormUrlEncoded
    @POST("mockresult")
    Call<MockExamResultResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("type")  String  type,
            @Field("reviewid") String reviewid
    );

}
