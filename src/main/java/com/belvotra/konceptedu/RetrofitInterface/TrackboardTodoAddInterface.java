package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.TrackboardTodoAddResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TrackboardTodoAddInterface {

    /**
     * Nine string fields, all present in the signature. tdate is the same key
     * TrackboardTodoInterface sends, so format its value the same way in both.
     */
    @FormUrlEncoded
    @POST("todo_add")
    Call<TrackboardTodoAddResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("tdate") String tdate,
            @Field("priority") String priority,
            @Field("todotype") String todotype,
            @Field("todosubject") String todosubject,
            @Field("todochapter") String todochapter,
            @Field("todotopic") String todotopic,
            @Field("todovideo") String todovideo
    );

}
