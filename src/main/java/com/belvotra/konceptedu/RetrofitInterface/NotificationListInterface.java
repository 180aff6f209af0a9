/*
 * Retrofit service posting token, uid and pages as a form body to noti_list.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.NotificationListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface NotificationListInterface {
    /**
     * pages is a string, so a numeric page must be converted before the call.
     */
    @FormUrlEncoded
    @POST("noti_list")
    Call<NotificationListResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("pages") String pages
    );
}
