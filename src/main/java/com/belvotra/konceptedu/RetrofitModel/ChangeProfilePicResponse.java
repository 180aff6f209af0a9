/*
 * Two-string status and message reply with no setters, read the same way as
 * ChangePasswordResponse.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class ChangeProfilePicResponse {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
