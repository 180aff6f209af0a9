/*
 * Retrofit service with one form-encoded POST to oppaccept_send, returning
 * SendOppChallengeResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.SendOppChallengeResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SendOppChallengeInterface {

    /**
     * Sends token, uid, sid and cid, the same fields as meticulous, but no fid or frcid.
     */
    @FormUrlEncoded
    @POST("oppaccept_send")
    Call<SendOppChallengeResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("sid") String sid,
            @Field("cid") String cid
    );
}
