/*
 * Two-field model of status and msg; neither is written by this class.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class UpdateRealtimeFeedbackResponse {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
