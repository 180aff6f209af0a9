package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

/**
 * The users found by name (myfriend_search). A result's status is "" when a request can be sent and
 * "already_sent" when one is pending between the two users.
 */
public class SearchFriendResponse {
    private String status;
    private String msg;
    private ArrayList<Result> result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<Result> getResult() {
        return result;
    }

    public class Result {
        private String uid;
        private String name;
        private String photo;
        private String status;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getStatus() {
            return status;
        }
    }
}
