/*
 * Sends token, uid and fid as a form POST to frequest_send and parses the reply into an
 * AddFriendResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.AddFriendResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AddFriendInterface {

    /**
     * The field names and their order match frequest_accept; only the relative path and the
     * response type differ.
     */
    @FormUrlEncoded
    @POST("frequest_send")
    Call<AddFriendResponse> postData(@Field("token") String token,
                                     @Field("uid") String uid,
                                     @Field("fid") String fid
                                     );
}
