/*
 * Holds status, msg, an int total_friend and a list of Friends, each with fid, name and photo
 * strings, all exposed through getters only.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

public class OnlineFrienListResponse {
    private String status;
    private String msg;
    /**
     * Stored apart from the friends list, so nothing here keeps it equal to that list's size; it
     * reads 0 when unset.
     */
    private int total_friend;
    private ArrayList<Friends> friends;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal_friend() {
        return total_friend;
    }

    public ArrayList<Friends> getFriends() {
        return friends;
    }

    /**
     * Non-static inner class, so each Friends instance is bound to an enclosing response instance.
     */
    public class Friends{
        private String fid;
        private String name;
        private String photo;

        public String getFid() {
            return fid;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
