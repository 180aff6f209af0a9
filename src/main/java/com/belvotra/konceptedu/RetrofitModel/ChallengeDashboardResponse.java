/*
 * Holds challenge summary figures: the friend and active log counts as ints, and the total score
 * and win percentage as strings, with a status and message.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class ChallengeDashboardResponse {

    private String status;
    private String msg;
    /**
     * Primitive ints default to 0, so a missing count reads as zero.
     */
    private int total_friend;
    private int active_log;
    private String tot_score;
    private String win_per;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal_friend() {
        return total_friend;
    }

    public int getActive_log() {
        return active_log;
    }

    public String getTot_score() {
        return tot_score;
    }

    public String getWin_per() {
        return win_per;
    }
}
