/*
 * Declares a form POST to getdoubt with only token and uid, returning a GetDoubtkartResponse.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.GetDoubtkartResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface GetDoubtkartInterface {

    /**
     * A transport failure reaches the caller through the Call's failure callback or as an
     * IOException from execute.
     */
    @FormUrlEncoded
    @POST("getdoubt")
    Call<GetDoubtkartResponse> postData(@Field("token") String token,
                                        @Field("uid") String uid
                                        );
}
