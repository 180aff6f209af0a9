/*
 * Retrofit service with one form-encoded POST to realmockexamresult, returning
 * RealtimeMockExamResultResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.RealtimeMockExamResultResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RealtimeMockExamResultInterface {

        /**
         * Sends only token, uid and mockid; unlike realmockexamreview it takes no sessionid.
         */
        @FormUrlEncoded
        @POST("realmockexamresult")
        Call<RealtimeMockExamResultResponse> postData(
                @Field("token") String token,
                @Field("uid") String uid,
                @Field("mockid") String mockid
        );
}
