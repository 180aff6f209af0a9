/*
 * Describes one form-encoded POST to frequest_accept that carries token, uid and fid and turns the
 * reply body into an AcceptFriendResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.AcceptFriendResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AcceptFriendInterface {

    /**
     * The returned Call sends nothing until execute or enqueue is invoked, and a Call instance can
     * run only once.
     */
    @FormUrlEncoded
    @POST("frequest_accept")
    Call<AcceptFriendResponse> postData(@Field("token") String token,
                                        @Field("uid") String uid,
                                        @Field("fid") String fid
    );
}
