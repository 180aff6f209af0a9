/*
 * Retrofit service with one form-encoded POST to mock carrying only token and uid, read as
 * MockExamResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.MockExamResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MockExamInterface {

    /**
     * A Call runs only once; clone it to retry.
     */
    @FormUrlEncoded
    @POST("mock")
    Call<MockExamResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid
    );

}
