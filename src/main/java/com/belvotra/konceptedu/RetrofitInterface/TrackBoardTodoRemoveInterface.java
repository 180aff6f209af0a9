package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.TrackBoardTodoRemoveResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TrackBoardTodoRemoveInterface {

    /**
     * Shares the token, uid and id shape of noti_read but targets a different path.
     */
    @FormUrlEncoded
    @POST("todo_delete")
    Call<TrackBoardTodoRemoveResponse> postData(
            @Field("token") String token,
            @Field("uid") String uid,
            @Field("id") String id
    );

}
