/*
 * Carries status, msg, count and challengecount, all as Strings, so callers must parse the two
 * counts before doing arithmetic with them.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class NotificationCountResponse {
    private String status;
    private String msg;
    private String count;
    private String challengecount;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getCount() {
        return count;
    }

    public String getChallengecount() {
        return challengecount;
    }
}
