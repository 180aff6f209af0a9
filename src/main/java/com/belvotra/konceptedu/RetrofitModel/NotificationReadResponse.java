/*
 * Holds only status and msg strings, each null until set from outside and read through its getter.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class NotificationReadResponse {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
