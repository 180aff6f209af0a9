/*
 * Status and message reply with getters only, the same shape as the other two-field replies.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class AppOnlineResponse {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
