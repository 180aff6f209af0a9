/*
 * Posts token, uid, sid, cid and seaid as form fields to kcchallengeexam and returns a
 * KonceptChallengeQueResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.KonceptChallengeQueResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface KonceptChallengeQueInterface {

    /**
     * kcchallengeend also sends seaid, but that call carries no cid.
     */
    @FormUrlEncoded
    @POST("kcchallengeexam")
    Call<KonceptChallengeQueResponse> postData(@Field("token") String token,
                                               @Field("uid") String uid,
                                               @Field("sid") String sid,
                                               @Field("cid") String cid,
                                               @Field("seaid") String seaid
    );

}
