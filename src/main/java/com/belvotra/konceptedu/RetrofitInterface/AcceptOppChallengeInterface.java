/*
 * Maps a form POST to oppaccept_decline with token, uid and frcid fields onto an
 * AcceptOppChallengeResponse result.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.AcceptOppChallengeResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AcceptOppChallengeInterface {

    /**
     * No status field is sent, unlike fcaccept_decline, so the request body holds only these three
     * values.
     */
    @FormUrlEncoded
    @POST("oppaccept_decline")
    Call<AcceptOppChallengeResponse> postData(@Field("token") String token,
                                                       @Field("uid") String uid,
                                                       @Field("frcid") String frcid
                                                      );
}
