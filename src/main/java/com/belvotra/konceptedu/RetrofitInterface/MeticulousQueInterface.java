/*
 * Retrofit service with one form-encoded POST to meticulous, sending token, uid, sid and cid.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.MeticulousQueResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MeticulousQueInterface {
    /**
     * The reply is converted to MeticulousQueResponse by the Retrofit instance's converter.
     */
    @FormUrlEncoded
    @POST("meticulous")
    Call<MeticulousQueResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("sid") String sid,
            @Field("cid") String cid
    );
}
