/*
 * Holds one page of notification entries. loadmore and totnoti come back as strings next to a list
 * whose entries each carry an id, ntype, title, ndate, msg and a read value.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

public class ActivityLogListResponse {

    private String status;
    private String loadmore;
    private String totnoti;
    private ArrayList<List> list;

    public String getStatus() {
        return status;
    }

    public String getLoadmore() {
        return loadmore;
    }

    public String getTotnoti() {
        return totnoti;
    }

    public ArrayList<List> getList() {
        return list;
    }

    /**
     * Within this file, List names this nested class, not java.util.List, which is never imported
     * here.
     */
    public class List{
        private String id;
        private String ntype;
        private String title;
        private String ndate;
        private String msg;
        /**
         * read is a string rather than a boolean, so callers must compare its text.
         */
        private String read;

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
    }
}
