/*
 * Holds a finished test's result: status, message, subject and chapter ids, chapter name, MCQ
 * total, elapsed time, score, the correct, wrong and unattempted counts, and an emoji string. All
 * counts are Strings, and nothing here checks that correct plus wrong plus unattempted equals
 * totmcq; a caller needing that check does it (for example, 7 + 2 + 1 against 10).
 */
package com.belvotra.konceptedu.RetrofitModel;

public class MeticulousTestResultResponse {

    private String status;
    private String msg;
    private String sid;
    private String cid;
    private String cname;
    private String totmcq;
    private String extime;
    /**
     * score is kept as text, so any comparison or arithmetic needs a parse first.
     */
    private String score;
    private String correct;
    private String wrong;
    private String unattempt;
    /**
     * Passed through as a String, exactly as received.
     */
    private String emoji;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSid() {
        return sid;
    }

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public String getTotmcq() {
        return totmcq;
    }

    public String getExtime() {
        return extime;
    }

    public String getScore() {
        return score;
    }

    public String getCorrect() {
        return correct;
    }

    public String getWrong() {
        return wrong;
    }

    public String getUnattempt() {
        return unattempt;
    }

    public String getEmoji() {
        return emoji;
    }
}
