/*
 * Retrofit service with one form-encoded POST to fcfriend_list, sending only token and uid.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.OnlineFrienListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OnlineFrienListInterface {

    /**
     * The reply is read as OnlineFrienListResponse.
     */
    @FormUrlEncoded
    @POST("fcfriend_list")
    Call<OnlineFrienListResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid
    );
}
