/*
 * Read-only status and message pair; either stays null if absent.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class ResendOtpResponse {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
