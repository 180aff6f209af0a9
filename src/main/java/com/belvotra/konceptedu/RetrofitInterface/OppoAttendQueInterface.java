/*
 * Retrofit service posting token, uid and frcid as a form body to fchallengecheck.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.OppoAttendQueResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface OppoAttendQueInterface {

    /**
     * frcid is also the key used by fchallengeexam, oppchallengeresult and oppchallengeend.
     */
    @FormUrlEncoded
    @POST("fchallengecheck")
    Call<OppoAttendQueResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("frcid") String frcid
    );
}
