/*
 * Declares a form-encoded POST to videostatus that reports a watch timestamp for one video,
 * addressed by sid, cid and vid, along with the token and uid. The timestamp travels as a plain
 * string.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.VideoWatchStatusResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface VideoWatchStatusInterface {
    @FormUrlEncoded
    @POST("videostatus")
    Call<VideoWatchStatusResponse> postData(@Field("token") String token, @Field("uid") String uid,@Field("sid") String sid,
                                            @Field("cid") String cid,@Field("vid") String vid,@Field("timestamp") String timestamp);
}
