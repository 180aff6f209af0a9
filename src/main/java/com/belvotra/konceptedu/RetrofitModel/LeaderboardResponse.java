/*
 * Holds a season's participant list: status, message, season id and title, and ParticipateList
 * rows of an int uid, a name, a score and a photo. Score is a String, so ordering rows by value
 * needs a numeric parse first; the list keeps the order it was filled in.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

public class LeaderboardResponse {

    private String status;
    private String msg;
    private String season_id;
    private String season_title;
    /**
     * Null when absent; it is returned as the stored list, so a caller's edits show up here.
     */
    private ArrayList<ParticipateList> participate_list;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSeason_id() {
        return season_id;
    }

    public String getSeason_title() {
        return season_title;
    }

    public ArrayList<ParticipateList> getParticipate_list() {
        return participate_list;
    }

    public class ParticipateList {

        /**
         * Primitive int, so a missing uid reads as 0.
         */
        private int uid;
        private String name;
        private String score;
        private String photo;

        public int getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
