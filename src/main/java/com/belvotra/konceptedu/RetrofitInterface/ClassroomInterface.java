/*
 * Sends token and uid to getallchapter as a form POST and returns a ClassroomResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.ClassroomResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ClassroomInterface {

    /**
     * The request carries no sid or cid, unlike getsubchapter and getchapter.
     */
    @FormUrlEncoded
    @POST("getallchapter")
    Call<ClassroomResponse> postData(@Field("token") String token,
                                     @Field("uid") String uid
                                     );
}
