/*
 * Holds only status and msg strings, each read through its getter and null until set from outside.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class RemoveFriendResponse {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
