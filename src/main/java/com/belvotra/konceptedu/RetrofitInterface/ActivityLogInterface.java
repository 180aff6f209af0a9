/*
 * Declares a form POST to activelog_list that sends token, uid and pages and returns an
 * ActivityLogListResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.ActivityLogListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ActivityLogInterface {

    /**
     * pages is sent as text, so a caller with a numeric page must convert it first; for example, 2
     * goes out as pages=2.
     */
    @FormUrlEncoded
    @POST("activelog_list")
    Call<ActivityLogListResponse> postData(@Field("token") String token,
                                           @Field("uid") String uid,
                                           @Field("pages") String pages
    );
}
