/*
 * Retrofit service with one form-encoded POST to realmockexamreview, returning
 * RealtimeMockExamReviewResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.RealtimeMockExamReviewResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RealtimeMockExamReviewInterface {

        /**
         * Sends token, uid, mockid and sessionid, the same pair realmockexamend uses, though
         * realmockexam takes them in the order sessionid then mockid.
         */
        @FormUrlEncoded
        @POST("realmockexamreview")
        Call<RealtimeMockExamReviewResponse> postData(
                @Field("token") String token,
                @Field("uid") String uid,
                @Field("mockid")  String  mockid,
                @Field("sessionid")  String  sessionid
                );

}
