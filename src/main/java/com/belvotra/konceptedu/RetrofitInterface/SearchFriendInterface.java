/*
 * Retrofit service posting token, uid and name as a form body to myfriend_search.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.SearchFriendResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SearchFriendInterface {
    /**
     * name is form-URL-encoded by Retrofit, so spaces and symbols need no escaping by the caller.
     */
    @FormUrlEncoded
    @POST("myfriend_search")
    Call<SearchFriendResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("name") String name
    );
}
