/*
 * Holds a list of comments. Each entry carries admin name and photo fields and student name and
 * photo fields, alongside the date, the text and a ctype string.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

public class CommentListResponse {

    private String status;
    private String msg;
    /**
     * No initializer, so the list is null until set.
     */
    private ArrayList<Comment> comment;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<Comment> getComment() {
        return comment;
    }

    public class Comment{
        private String admin_name;
        private String admin_photo;
        private String date;
        private String comment;
        private String user_photo;
        private String stud_name;
        /**
         * ctype is a plain string, and this class does not decide which name and photo pair
         * applies.
         */
        private String ctype;

        public String getCtype() {
            return ctype;
        }

        public String getAdmin_name() {
            return admin_name;
        }

        public String getAdmin_photo() {
            return admin_photo;
        }

        public String getDate() {
            return date;
        }

        public String getComment() {
            return comment;
        }

        public String getStud_name() {
            return stud_name;
        }

        public String getUser_photo() {
            return user_photo;
        }
    }
}
