/*
 * Sends token and uid as a form POST to myfriend_list and converts the reply into a
 * ChallengeFriendListResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.ChallengeFriendListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChallengeFriendListInterface {

    /**
     * Form encoding percent-escapes each value, so a token containing characters such as + or =
     * reaches the server intact.
     */
    @FormUrlEncoded
    @POST("myfriend_list")
    Call<ChallengeFriendListResponse> postData(@Field("token") String token,
                                               @Field("uid") String uid
    );
}
