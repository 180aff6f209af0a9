/*
 * Retrofit service with one form-encoded POST to watchvideo, parsed into LoadVideoResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.LoadVideoResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LoadVideoInterface {
    /**
     * Sends token, uid, sid, cid and vid as form fields named exactly as the parameters.
     */
    @FormUrlEncoded
    @POST("watchvideo")
    Call<LoadVideoResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("sid") String sid,
            @Field("cid") String cid,
            @Field("vid") String vid
    );

}
