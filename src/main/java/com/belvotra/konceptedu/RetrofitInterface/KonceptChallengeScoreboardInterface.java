/*
 * Retrofit service with one form-encoded POST to kcchallengescoreboard, returning the reply as
 * KonceptChallengeScoreboardResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.KonceptChallengeScoreboardResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface KonceptChallengeScoreboardInterface {
    /**
     * Sends token, uid, sid and seaid as form fields; a null argument is left out of the body.
     */
    @FormUrlEncoded
    @POST("kcchallengescoreboard")
    Call<KonceptChallengeScoreboardResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("sid") String sid,
            @Field("seaid") String seaid
    );
}
