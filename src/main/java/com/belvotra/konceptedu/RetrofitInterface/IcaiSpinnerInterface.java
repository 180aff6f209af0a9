/*
 * Declares a parameterless GET to select_icai that returns an IcaiSpinnerResponse and sends no
 * token or other fields.
 */
package com.belvotra.konceptedu.RetrofitInterface;

import com.belvotra.konceptedu.RetrofitModel.IcaiSpinnerResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface IcaiSpinnerInterface {

    @GET("select_icai")
    Call<IcaiSpinnerResponse> getData();
}
