/*
 * Sends token, uid, type and an int sid as a form POST to doubtlist and returns a
 * GetDoubtKartListResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.GetDoubtKartListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetDoubtKartListInterface {

    /**
     * sid is an int here, not a String, and is converted to its decimal text, so 7 is sent as
     * sid=7.
     */
    @FormUrlEncoded
    @POST("doubtlist")
    Call<GetDoubtKartListResponse> postData(@Field("token") String token,
                                            @Field("uid") String uid,
                                            @Field("type") String type,
                                            @Field("sid") int sid
    );
}
