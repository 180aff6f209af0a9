/*
 * Declares a two-field form POST, with token and uid, to challange_dash, producing a
 * ChallengeDashboardResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.ChallengeDashboardResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChallengeDashboardInterface {

    /**
     * The path string is used exactly as written and is resolved against the Retrofit base URL.
     */
    @FormUrlEncoded
    @POST("challange_dash")
    Call<ChallengeDashboardResponse> postData(@Field("token") String token,
                                              @Field("uid") String uid
    );
}
