/*
 * Returns status, msg and frcid as Strings; frcid is the only field beyond the status and message
 * pair.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class RandomOppSubmitAnsResponse {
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
