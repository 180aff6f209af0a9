/*
 * Retrofit service posting token, uid and id as a form body to noti_read.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.NotificationReadResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NotificationReadInterface {

    /**
     * id is sent as given; a null id leaves the field out of the body.
     */
    @FormUrlEncoded
    @POST("noti_read")
    Call<NotificationReadResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String id
    );
}
