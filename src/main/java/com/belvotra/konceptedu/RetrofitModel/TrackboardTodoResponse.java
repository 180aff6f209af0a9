/*
 * Response model for a status, two message strings and two lists, current and completed, of items.
 * Current and Completed declare the same eleven string fields but are separate inner types, so a
 * list of one cannot be passed where the other is expected. Each list, and each item field, stays
 * null until something sets it.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

public class TrackboardTodoResponse {
    private String status;
    /**
     * current_msg and completed_msg sit beside the lists, one per list, apart from the msg field
     * each item carries.
     */
    private String current_msg;
    private String completed_msg;
    /**
     * Null rather than empty when absent, so loops over getCurrent() or getCompleted() need a null
     * check first.
     */
    private ArrayList<Current> current;
    private ArrayList<Completed> completed;

    public String getStatus() {
        return status;
    }

    public String getCurrent_msg() {
        return current_msg;
    }

    public String getCompleted_msg() {
        return completed_msg;
    }

    public ArrayList<Current> getCurrent() {
        return current;
    }

    public ArrayList<Completed> getCompleted() {
        return completed;
    }

    public class Current {
        private String id;
        private String title;
        /**
         * Priority is a string, so sorting by it compares text: "10" orders before "9" unless the
         * values are parsed first.
         */
        private String priority;
        private String type;
        private String sid;
        private String cid;
        private String tid;
        private String vid;
        /**
         * type and totype are two separate fields, and nothing here keeps them consistent with
         * each other.
         */
        private String totype;
        private String permission;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public String getId() {
            return id;
        }

        public String getTotype() {
            return totype;
        }

        public String getTitle() {
            return title;
        }

        public String getPriority() {
            return priority;
        }

        public String getPermission() {
            return permission;
        }

        public String getSid() {
            return sid;
        }

        public String getCid() {
            return cid;
        }

        public String getTid() {
            return tid;
        }

        public String getVid() {
            return vid;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * Same fields and getters as Current; a change to one type's fields has to be repeated in the
     * other to keep both lists alike.
     */
    public class Completed {
        private String id;
        private String title;
        private String priority;
        private String type;
        private String sid;
        private String cid;
        private String tid;
        private String vid;
        private String totype;
        private String permission;
        private String msg;

        public String getMsg() {
            return msg;
        }

        public String getId() {
            return id;
        }

        public String getTotype() {
            return totype;
        }

        public String getTitle() {
            return title;
        }

        public String getPriority() {
            return priority;
        }

        public String getPermission() {
            return permission;
        }

        public String getSid() {
            return sid;
        }

        public String getCid() {
            return cid;
        }

        public String getTid() {
            return tid;
        }

        public String getVid() {
            return vid;
        }

        public String getType() {
            return type;
        }
    }
}
