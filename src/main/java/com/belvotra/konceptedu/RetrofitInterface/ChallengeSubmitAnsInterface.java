/*
 * Sends token, uid, frcid, answers, extime, point and over as one form POST to fchallengeend and
 * returns a ChallengeSubmitAnsResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.ChallengeSubmitAnsResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChallengeSubmitAnsInterface {

    /**
     * Every value, including answers, extime, point and over, travels as text, so the caller must
     * format any list or number into a String first; a null argument is left out of the body
     * rather than sent empty.
     */
    @FormUrlEncoded
    @POST("fchallengeend")
    Call<ChallengeSubmitAnsResponse> postData(@Field("token") String token,
                                              @Field("uid") String uid,
                                              @Field("frcid") String frcid,
                                              @Field("answers") String answers,
                                              @Field("extime") String extime,
                                              @Field("point") String point,
                                              @Field("over") String over
    );
}
