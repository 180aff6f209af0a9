/*
 * Holds one video record as Strings with getters only: status, subject and chapter ids, the
 * video's own id, title, link, time, thumbnail, description and a user photo. vtime stays text and
 * is not turned into a duration here; every field is null when unfilled.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class LoadVideoResponse {

    private String status;
    private String sid;
    private String cid;
    private String id;
    private String title;
    private String vlink;
    private String vtime;
    private String vphoto;
    private String description;
    private String userphoto;

    public String getStatus() {
        return status;
    }

    public String getSid() {
        return sid;
    }

    public String getCid() {
        return cid;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getVlink() {
        return vlink;
    }

    public String getVtime() {
        return vtime;
    }

    public String getVphoto() {
        return vphoto;
    }

    public String getDescription() {
        return description;
    }

    public String getUserphoto() {
        return userphoto;
    }
}
