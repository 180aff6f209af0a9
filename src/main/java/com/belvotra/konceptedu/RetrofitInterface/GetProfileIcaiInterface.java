/*
 * Posts token and uid to profileicai as form fields and converts the reply into a
 * GetProfileIcaiResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.GetProfileIcaiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetProfileIcaiInterface {

    /**
     * It takes the same two arguments as profile; only the path and the response type differ.
     */
    @FormUrlEncoded
    @POST("profileicai")
    Call<GetProfileIcaiResponse> postData(@Field("token") String token,
                                          @Field("uid") String uid
                                          );
}
