/*
 * Serializable scoreboard for a season: status, message, season id and title, a heading, the
 * user's name, photo and int score, and a list of Randomscore entries. Each entry holds a name, a
 * score String and a photo. The user's score is an int but the listed scores are Strings, so
 * comparing the two needs a parse.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class KonceptChallengeScoreboardResponse implements Serializable {

    private String status;
    private String msg;
    private String season_id;
    private String season_title;
    private String title;
    private String user_name;
    private String user_photo;
    /**
     * Primitive int, so a missing score reads as 0.
     */
    private int user_score;
    /**
     * Null when absent; its size and order come from whatever filled it.
     */
    private ArrayList<Randomscore> random_users_score;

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

    public String getTitle() {
        return title;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public int getUser_score() {
        return user_score;
    }

    public ArrayList<Randomscore> getRandom_users_score() {
        return random_users_score;
    }

    public class Randomscore implements Serializable {

        private String name;
        private String score;
        private String photo;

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
