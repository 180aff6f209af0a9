/*
 * Declares a form POST to kcchallengeend that carries token, uid, sid, seaid, extime, answers and
 * point, and returns a KonceptAnswerSubmitResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.KonceptAnswerSubmitResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface KonceptAnswerSubmitInterface {

    /**
     * Here extime comes before answers, while fchallengeend takes answers before extime, so code
     * shared between the two calls must not assume one argument layout.
     */
    @FormUrlEncoded
    @POST("kcchallengeend")
    Call<KonceptAnswerSubmitResponse> postData(@Field("token") String token,
                                               @Field("uid") String uid,
                                               @Field("sid") String sid,
                                               @Field("seaid") String seaid,
                                               @Field("extime") String extime,
                                               @Field("answers") String answers,
                                               @Field("point") String point
    );

}
