package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.TrackboardTodoResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TrackboardTodoInterface {

    /**
     * tdate is plain text, so the caller must format it the way the server expects.
     */
    @FormUrlEncoded
    @POST("todo")
    Call<TrackboardTodoResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("tdate") String tdate
    );

}
