/*
 * Maps a form POST to getchapter with token, uid, sid and cid onto a FaClassroomDetailResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.FaClassroomDetailResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface FaClassroomDetailInterface {

    /**
     * The returned Call is lazy: building it sends nothing, and the request goes out only on
     * execute or enqueue.
     */
    @FormUrlEncoded
    @POST("getchapter")
    Call<FaClassroomDetailResponse> postData(@Field("token") String token,
                                           @Field("uid") String uid,
                                           @Field("sid") String sid,
                                           @Field("cid") String cid

    );
}
