/*
 * Posts token, uid and fid to friend_detail as form fields and returns a FriendDetailResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.FriendDetailResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FriendDetailInterface {

    /**
     * It takes the same three arguments, in the same order, as frequest_send and frequest_accept.
     */
    @FormUrlEncoded
    @POST("friend_detail")
    Call<FriendDetailResponse> postData(@Field("token") String token,
                                        @Field("uid") String uid,
                                        @Field("fid") String fid
    );
}
