/*
 * Retrofit service posting token, uid and fid as a form body to frequest_remove.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.RemoveFriendResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RemoveFriendInterface {

    /**
     * The reply is read as RemoveFriendResponse; a null fid drops that field.
     */
    @FormUrlEncoded
    @POST("frequest_remove")
    Call<RemoveFriendResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("fid") String fid
    );

}
