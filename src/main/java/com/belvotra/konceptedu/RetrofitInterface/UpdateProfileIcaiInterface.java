/*
 * Declares a form-encoded POST to icaiupdate that sends the attempt, the registration and exam
 * numbers, and the coaching class and fee, along with the token and uid.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.UpdateProfileIcaiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UpdateProfileIcaiInterface {
    @FormUrlEncoded
    @POST("icaiupdate")
    Call<UpdateProfileIcaiResponse> postData(@Field("token") String token, @Field("uid") String uid,@Field("attempt") String attempt,
                                             @Field("registerno") String registerno,@Field("examno") String examno,@Field("coaching") String coaching,
                                             @Field("classname")String classname,@Field("classfee") String classfee);
}
