/*
 * Reply holding frcid, fname and fphoto, and sname and cname strings, next to a status and
 * message. All fields are read-only strings.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class CheckOppoChallRequestResponse {

    private String status;
    private String msg;
    private String frcid;
    private String fname;
    private String fphoto;
    private String sname;
    private String cname;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getFrcid() {
        return frcid;
    }

    public String getFname() {
        return fname;
    }

    public String getFphoto() {
        return fphoto;
    }

    public String getSname() {
        return sname;
    }

    public String getCname() {
        return cname;
    }
}
