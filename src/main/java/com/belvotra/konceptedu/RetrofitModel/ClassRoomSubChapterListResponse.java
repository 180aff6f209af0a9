/*
 * Holds a status, a message and a list of chapters. Each chapter carries sid, cid, cname, photo
 * and a permission flag.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class ClassRoomSubChapterListResponse {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The list starts empty, so a newly constructed instance returns an empty list rather than
     * null.
     */
    private ArrayList<Chapter> chapter = new ArrayList<>();
    public ArrayList<Chapter> getChapter() {
        return chapter;
    }
    public class Chapter implements Serializable {

        private String sid;
        private String cid;
        private String cname;
        /**
         * This is a Boolean wrapper, not a boolean, so it can be null, and unboxing a null in a
         * condition throws NullPointerException.
         */
        private Boolean permission;
        private String photo;

        public String getSid() {
            return sid;
        }

        public String getCid() {
            return cid;
        }

        public String getCname() {
            return cname;
        }

        public Boolean getPermission() {
            return permission;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
