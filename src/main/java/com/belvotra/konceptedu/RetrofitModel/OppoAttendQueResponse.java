/*
 * Holds status, msg, the ints attempt, over and score, and a list of Analytics entries, each
 * pairing an int tot_score with a String win_per.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

public class OppoAttendQueResponse {
    private String status;
    private String msg;
    private int attempt;
    private int over;
    private int score;
    /**
     * Returned as the stored list itself by getAnalytics, or as null when never set.
     */
    private ArrayList<Analytics> analytics;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getAttempt() {
        return attempt;
    }

    public int getOver() {
        return over;
    }

    public int getScore() {
        return score;
    }

    public ArrayList<Analytics> getAnalytics() {
        return analytics;
    }

    /**
     * Non-static inner class tied to its enclosing OppoAttendQueResponse instance.
     */
    public class Analytics{
        private int tot_score;
        private String win_per;

        public int getTot_score() {
            return tot_score;
        }

        public String getWin_per() {
            return win_per;
        }
    }
}
