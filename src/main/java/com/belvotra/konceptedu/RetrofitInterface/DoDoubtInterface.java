/*
 * Sends token, uid, id, type, sid and comment in one form POST to redoubt, producing a
 * DoDoubtResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.DoDoubtResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DoDoubtInterface {

    /**
     * All six parameters are Strings bound by position, so passing type where sid belongs compiles
     * but posts each value under the other key.
     */
    @FormUrlEncoded
    @POST("redoubt")
    Call<DoDoubtResponse> postData(@Field("token") String token,
                                   @Field("uid") String uid,
                                   @Field("id") String id,
                                   @Field("type") String type,
                                   @Field("sid") String sid,
                                   @Field("comment") String comment
    );
}
