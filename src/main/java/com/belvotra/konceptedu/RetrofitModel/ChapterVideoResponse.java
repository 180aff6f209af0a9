/*
 * Lists videos under one sid and cid. Each vlist entry holds the video's id, title, vtime and
 * vphoto as strings.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

public class ChapterVideoResponse {
    private String status;
    private String sid;
    private String cid;
    /**
     * vlist has no initializer, so it is null until set.
     */
    private ArrayList<Vlist> vlist;

    public String getStatus() {
        return status;
    }

    public String getSid() {
        return sid;
    }

    public String getCid() {
        return cid;
    }

    public ArrayList<Vlist> getVlist() {
        return vlist;
    }

    /**
     * A non-static inner class, so Java code can only create one through an enclosing
     * ChapterVideoResponse.
     */
    public class Vlist
    {
        private String id;
        private String title;
        private String vtime;
        private String vphoto;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getVtime() {
            return vtime;
        }

        public String getVphoto() {
            return vphoto;
        }
    }
}
