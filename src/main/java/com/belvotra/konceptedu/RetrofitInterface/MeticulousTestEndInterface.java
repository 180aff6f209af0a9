/*
 * Retrofit service posting seven form fields, from token to answers, to meticulous_end.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.MeticulousTestEndResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface MeticulousTestEndInterface {
    /**
     * questions and answers are each one string, so any list must be packed into a single value
     * first.
     */
    @FormUrlEncoded
    @POST("meticulous_end")
    Call<MeticulousTestEndResponse> postData(
            @Field("token") String token,
            @Field("uid")  String uid,
            @Field("sid") String sid,
            @Field("cid") String cid,
            @Field("extime") String extime,
            @Field("questions") String questions,
            @Field("answers") String answers
    );
}
