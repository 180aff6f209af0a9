/*
 * Read-only status and message pair, null when unfilled.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class IntenseMarkResponse {

    String status;
    String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
