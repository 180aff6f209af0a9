package com.belvotra.konceptedu.RetrofitModel;

/**
 * Reply of mockend: the status, a message and the id of the stored attempt, used later for its
 * result and review.
 */
public class MockExamEndResponse {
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
