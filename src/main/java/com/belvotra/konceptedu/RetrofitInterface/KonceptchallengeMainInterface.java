/*
 * Retrofit service with one form-encoded POST to kcchallengesubject that carries only token and
 * uid.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.KonceptchallengeMainResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface KonceptchallengeMainInterface {

    /**
     * The returned Call does nothing until execute or enqueue runs it.
     */
    @FormUrlEncoded
    @POST("kcchallengesubject")
    Call<KonceptchallengeMainResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid
    );

}
