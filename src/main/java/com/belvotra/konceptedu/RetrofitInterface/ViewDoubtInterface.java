/*
 * Declares a form-encoded POST to doubtview that requests one doubt, selected by type, id and sid,
 * for the user given by the token and uid.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.ViewDoubtResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ViewDoubtInterface {
    @FormUrlEncoded
    @POST("doubtview")
    Call<ViewDoubtResponse> postData(@Field("token") String token, @Field("uid") String uid,@Field("type") String type,
                                     @Field("id") String id,@Field("sid") String sid);
}
