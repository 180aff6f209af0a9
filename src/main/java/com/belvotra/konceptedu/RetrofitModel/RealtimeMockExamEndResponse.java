/*
 * Carries status, msg, mockid and sessionid as Strings; getMockId, with a capital I, is the getter
 * for the field mockid.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class RealtimeMockExamEndResponse {
    private String status;
    private String msg;
    private String mockid;
    private String sessionid;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getMockId() {
        return mockid;
    }

    public String getSessionid() {
        return sessionid;
    }
}
