package com.belvotra.konceptedu.RetrofitModel;

/**
 * The fields are package-private, so code in the same package can assign them directly.
 */
public class DoubtkartIntenseQueResponse {
    // model class for get Intense question

    String status;
    String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
