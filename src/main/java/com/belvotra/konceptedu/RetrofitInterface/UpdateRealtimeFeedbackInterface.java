/*
 * Declares a form-encoded POST to realmockexamfeedback that submits six answers for one mock exam
 * session, identified by mockid and sessionid, together with the token and uid.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.UpdateRealtimeFeedbackResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UpdateRealtimeFeedbackInterface {
    /**
     * Each answer goes as its own form key, ans1 through ans6, so callers must pass them in that
     * positional order.
     */
    @FormUrlEncoded
    @POST("realmockexamfeedback")
    Call<UpdateRealtimeFeedbackResponse> postData(@Field("token") String token, @Field("uid") String uid,@Field("mockid") String mockid,
                                                  @Field("sessionid") String sessionid,@Field("ans1") String ans1,@Field("ans2") String ans2,
                                                  @Field("ans3")String ans3,@Field("ans4") String ans4,@Field("ans5")String ans5,@Field("ans6")String ans6);
}
