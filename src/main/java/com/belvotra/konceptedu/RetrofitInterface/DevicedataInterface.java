/*
 * Posts device_id, device_token_id, uid and app_version as form fields to device_data and returns
 * a DevicedataResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.DevicedataResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DevicedataInterface {

    /**
     * No token field is sent, the key names are used with their underscores as written, and each
     * argument fills the key in its position.
     */
    @FormUrlEncoded
    @POST("device_data")
    Call<DevicedataResponse> postData(@Field("device_id") String device_id,
                                      @Field("device_token_id") String device_token_id,
                                      @Field("uid") String uid,
                                      @Field("app_version") String app_version
    );
}
