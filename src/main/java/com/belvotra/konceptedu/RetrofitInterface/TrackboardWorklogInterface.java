/*
 * Retrofit service posting token, uid and dtime as a form body to worklog.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.TrackboardWorklogResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TrackboardWorklogInterface {

    /**
     * dtime is sent exactly as the caller formats it; no date conversion happens here.
     */
    @FormUrlEncoded
    @POST("worklog")
    Call<TrackboardWorklogResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("dtime") String dtime
    );

}
