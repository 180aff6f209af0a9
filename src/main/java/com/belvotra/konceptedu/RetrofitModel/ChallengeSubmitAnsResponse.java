/*
 * Three-string reply of status, msg and frcid, the same shape as ChallengeRequestCheckResponse and
 * AcceptDeclineOppoReqResponse.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class ChallengeSubmitAnsResponse {

    private String status;
    private String msg;
    private String frcid;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getFrcid() {
        return frcid;
    }
}
