/*
 * Declares a Retrofit form POST to the relative path fcaccept_decline that sends token, uid, frcid
 * and status, and yields an AcceptDeclineOppoReqResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.AcceptDeclineOppoReqResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AcceptDeclineOppoReqInterface {

    /**
     * The four arguments are positional Strings, so swapping two still compiles but sends each
     * value under the other form key.
     */
    @FormUrlEncoded
    @POST("fcaccept_decline")
    Call<AcceptDeclineOppoReqResponse> postData(@Field("token") String token,
                                                @Field("uid") String uid,
                                                @Field("frcid") String frcid,
                                                @Field("status") String status

    );
}
