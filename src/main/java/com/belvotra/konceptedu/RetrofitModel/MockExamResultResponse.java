/*
 * Holds a read-only result record: status, msg, type, id, title, an int totmcq, and the strings
 * extime, score, correct, wrong, unattempt and emoji, each read through its own getter.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class MockExamResultResponse {
    private String status;
    private String msg;
    private String type;
    private String id;
    private String title;
    /**
     * The only int field, so it reads 0 when never assigned, while every String field in this
     * class reads null.
     */
    private int totmcq;
    private String extime;
    private String score;
    private String correct;
    private String wrong;
    private String unattempt;
    private String emoji;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTotmcq() {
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
