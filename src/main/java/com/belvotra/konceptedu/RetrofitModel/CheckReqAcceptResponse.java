/*
 * Status and message reply. Both fields share one declaration and have getters only.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class CheckReqAcceptResponse {
    private String status,msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

}
