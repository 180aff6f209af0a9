/*
 * Read-only reply holding status, msg and frcid strings. The fields have no setters, so only
 * deserialization fills them.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class AcceptDeclineOppoReqResponse {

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
