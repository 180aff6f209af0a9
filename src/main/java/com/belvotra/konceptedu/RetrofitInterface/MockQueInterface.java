/*
 * Retrofit service posting four form fields to mockexam.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.MockQueResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MockQueInterface {

    /**
     * Here type comes before id, the reverse of mockend, mockresult and mockreview, so callers
     * must not swap them.
     */
    @FormUrlEncoded
    @POST("mockexam")
    Call<MockQueResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("type") String type,
            @Field("id")  String  id
    );
}
