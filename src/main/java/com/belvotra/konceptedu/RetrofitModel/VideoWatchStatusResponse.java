/*
 * Read-only pair of status and msg strings, null until something fills them.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class VideoWatchStatusResponse {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
