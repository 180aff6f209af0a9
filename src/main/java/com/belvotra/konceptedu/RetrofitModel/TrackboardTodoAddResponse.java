/*
 * Status and message pair with getters only; both stay null until populated externally.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class TrackboardTodoAddResponse {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
