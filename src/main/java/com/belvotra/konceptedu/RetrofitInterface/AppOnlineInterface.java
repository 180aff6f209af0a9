/*
 * Posts uid, types and url as form fields to app_online and returns an AppOnlineResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.AppOnlineResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AppOnlineInterface {

    /**
     * No token field is declared, so only these three values are sent, and url is form-encoded
     * like any other field.
     */
    @FormUrlEncoded
    @POST("app_online")
    Call<AppOnlineResponse> postData(@Field("uid") String uid,
                                     @Field("types") String types,
                                     @Field("url") String url
    );
}
