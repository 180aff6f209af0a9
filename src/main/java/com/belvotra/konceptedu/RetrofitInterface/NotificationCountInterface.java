/*
 * Retrofit service with one form-encoded POST to noti_count, sending token and uid.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.NotificationCountResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NotificationCountInterface {

    /**
     * The reply is parsed into NotificationCountResponse.
     */
    @FormUrlEncoded
    @POST("noti_count")
    Call<NotificationCountResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid

    );
}
