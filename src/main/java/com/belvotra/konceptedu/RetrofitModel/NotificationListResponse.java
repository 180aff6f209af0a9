/*
 * Holds one page of notifications: a status, a loadmore string and a list of entries. Each entry
 * carries id, ntype, title, ndate, msg, read, type and the identifiers sid, cid, vid and did, all
 * as Strings. Everything is read through getters only.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

public class NotificationListResponse {
    private String status;
    private String loadmore;
    /**
     * The element type is the nested List class declared below; java.util.List is not imported, so
     * inside this class the simple name List means that inner class.
     */
    private ArrayList<List> list;

    public String getStatus() {
        return status;
    }

    public String getLoadmore() {
        return loadmore;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public ArrayList<List> getList() {
        return list;
    }

    /**
     * Non-static inner class whose name, List, is the same simple name as java.util.List.
     */
    public class List {
        private String id;
        private String ntype;
        private String title;
        private String ndate;
        private String msg;
        private String read;
        private String type;
        private String sid;
        private String cid;
        private String vid;
        private String did;

        public String getId() {
            return id;
        }

        public String getNtype() {
            return ntype;
        }

        public String getTitle() {
            return title;
        }

        public String getNdate() {
            return ndate;
        }

        public String getMsg() {
            return msg;
        }

        public String getRead() {
            return read;
        }

        public String getType() {
            return type;
        }

        public String getSid() {
            return sid;
        }

        public String getCid() {
            return cid;
        }

        public String getVid() {
            return vid;
        }

        public String getDid() {
            return did;
        }
    }
}
