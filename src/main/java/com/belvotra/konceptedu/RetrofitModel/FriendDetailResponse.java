/*
 * Profile reply with name, photo, tot_score as an int, win_per as a string, and a friend string,
 * plus a status and message.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class FriendDetailResponse {

    private String status;
    private String msg;
    private String name;
    private String photo;
    /**
     * tot_score is an int here, while ChallengeDashboardResponse keeps tot_score as a string.
     */
    private int tot_score;
    private String win_per;
    private String friend;

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getMsg() {
        return msg;
    }

    public String getPhoto() {
        return photo;
    }

    public int getTot_score() {
        return tot_score;
    }

    public String getWin_per() {
        return win_per;
    }

    public String getFriend() {
        return friend;
    }
}
