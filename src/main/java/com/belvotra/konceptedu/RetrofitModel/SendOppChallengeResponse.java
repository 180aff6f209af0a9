/*
 * Holds status, msg, frcid, name, photo, sname and cname, all as Strings with only getters, so
 * other code can only read them and each stays null unless set from outside.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class SendOppChallengeResponse {
    private String status;
    private String msg;
    private String frcid;
    private String name;
    private String photo;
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

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSname() {
        return sname;
    }

    public String getCname() {
        return cname;
    }
}
