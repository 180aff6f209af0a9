/*
 * Retrofit service posting token, uid, seaid and sname as a form body to
 * kcchallengeparticipatelist.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.LeaderboardResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LeaderboardInterface {
    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path.
     */
    @FormUrlEncoded
    @POST("kcchallengeparticipatelist")
    Call<LeaderboardResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("seaid") String seaid,
            @Field("sname") String sname
    );
}
