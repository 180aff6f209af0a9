/*
 * Declares a form-encoded POST to profileupdate that sends the session token, the uid and the
 * editable profile fields, and returns an UpdateResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.UpdateResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UpdateInterface {
    /**
     * Nothing is sent until the returned Call is executed or enqueued.
     */
    @FormUrlEncoded
    @POST("profileupdate")
    Call<UpdateResponse> postData(@Field("token") String token, @Field("uid") String uid,@Field("name") String name,@Field("mobile") String mobile,
                                  @Field("dob")String dob,@Field("address") String address,@Field("regno") String regno,@Field("examno") String examno);
}
