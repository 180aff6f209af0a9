/*
 * Retrofit service posting token, uid, sessionid and mockid as a form body to realmockexam.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.RealtimeMockQueResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RealtimeMockQueInterface {

    /**
     * sessionid precedes mockid here, the reverse of realmockexamend and realmockexamreview, so
     * positional arguments must not be swapped.
     */
    @FormUrlEncoded
    @POST("realmockexam")
    Call<RealtimeMockQueResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("sessionid") String sessionid,
            @Field("mockid")  String  mockid
    );
}
