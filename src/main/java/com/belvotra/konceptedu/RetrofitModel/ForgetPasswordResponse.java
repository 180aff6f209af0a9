/*
 * Status and message reply. Its fields are package-private, not private.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class ForgetPasswordResponse {
    String status;
    String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
