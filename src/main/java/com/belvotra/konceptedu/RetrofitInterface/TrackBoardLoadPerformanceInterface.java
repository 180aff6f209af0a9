/*
 * Retrofit service with one form-encoded POST to performance, sending only token and uid.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.TrackBoardLoadPerformanceResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TrackBoardLoadPerformanceInterface {

    /**
     * The reply is parsed into TrackBoardLoadPerformanceResponse by the configured converter.
     */
    @FormUrlEncoded
    @POST("performance")
    Call<TrackBoardLoadPerformanceResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid
    );

}
