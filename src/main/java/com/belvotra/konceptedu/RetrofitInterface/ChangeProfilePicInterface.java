/*
 * Sends token, uid and photo as form fields to profilephoto and returns a
 * ChangeProfilePicResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.ChangeProfilePicResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ChangeProfilePicInterface {

    /**
     * photo is a single String field, not a multipart part, so whatever text the caller builds for
     * the image is sent form-encoded in the body.
     */
    @FormUrlEncoded
    @POST("profilephoto")
    Call<ChangeProfilePicResponse> postData(@Field("token") String token,
                                            @Field("uid") String uid,
                                            @Field("photo") String photo
    );
}
