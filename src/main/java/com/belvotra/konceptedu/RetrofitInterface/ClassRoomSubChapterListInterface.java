/*
 * Declares a form POST to getsubchapter that sends token, uid and sid, with a
 * ClassRoomSubChapterListResponse result.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.ClassRoomSubChapterListResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ClassRoomSubChapterListInterface {

    /**
     * Only sid is sent beyond token and uid; no cid field is declared, unlike getchapter.
     */
    @FormUrlEncoded
    @POST("getsubchapter")
    Call<ClassRoomSubChapterListResponse> postData(@Field("token") String token,
                                     @Field("uid") String uid,
                                     @Field("sid") String sid
    );
}
