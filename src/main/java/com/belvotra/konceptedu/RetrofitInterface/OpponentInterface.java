/*
 * Retrofit service with one form-encoded POST to fcopponent, returning OpponentResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.OpponentResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OpponentInterface {

    /**
     * Sends token, uid, sid, cid and fid as form fields; fid is also taken by frequest_remove.
     */
    @FormUrlEncoded
    @POST("fcopponent")
    Call<OpponentResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("sid") String sid,
            @Field("cid") String cid,
            @Field("fid") String fid
    );
}
