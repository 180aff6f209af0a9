package com.belvotra.konceptedu.RetrofitModel;

/**
 * Reply to meticulous_end: status, msg and the review id of the stored attempt.
 */
public class MeticulousTestEndResponse {
    private String status;
    private String msg;
    private String reviewid;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getReviewid() {
        return reviewid;
    }
}
