/*
 * Retrofit service with one form-encoded POST to mockreview, returning MockExamReviewResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.MockExamReviewResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MockExamReviewInterface {

    /**
     * Its fields mirror mockresult; each value is keyed by its field name, so parameter order only
     * matters to Java callers.
     */
    @FormUrlEncoded
    @POST("mockreview")
    Call<MockExamReviewResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String id,
            @Field("type")  String  type,
            @Field("reviewid") String reviewid
    );

}
