/*
 * Carries a status string and a message string, read only through its two getters.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class UpdateProfileIcaiResponse {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
