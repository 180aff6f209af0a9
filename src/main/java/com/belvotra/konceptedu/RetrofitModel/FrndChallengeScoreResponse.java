/*
 * Holds a two-sided score result. It has shared sid, cid, sname and cname values and a won string,
 * then matching u-prefixed and f-prefixed groups for name, photo, score, total score and win
 * percentage.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class FrndChallengeScoreResponse {

    private String status;
    private String msg;
    private String sid;
    private String cid;
    private String sname;
    private String cname;
    /**
     * won is a plain string, and this class does not interpret which side it names.
     */
    private String won;
    private String uname;
    private String uphoto;
    /**
     * uscore and fscore are strings, while utot_score and ftot_score are ints, so the two kinds of
     * score need different handling.
     */
    private String uscore;
    private int utot_score;
    private String uwin_per;
    private String fname;
    private String fphoto;
    /**
     * fover has no u-prefixed counterpart and exists only on the f side.
     */
    private String fover;
    private String fscore;
    private int ftot_score;
    private String fwin_per;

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

    public String getSname() {
        return sname;
    }

    public String getCname() {
        return cname;
    }

    public String getWon() {
        return won;
    }

    public String getUname() {
        return uname;
    }

    public String getUphoto() {
        return uphoto;
    }

    public String getUscore() {
        return uscore;
    }

    public int getUtot_score() {
        return utot_score;
    }

    public String getUwin_per() {
        return uwin_per;
    }

    public String getFname() {
        return fname;
    }

    public String getFphoto() {
        return fphoto;
    }

    public String getFover() {
        return fover;
    }

    public String getFscore() {
        return fscore;
    }

    public int getFtot_score() {
        return ftot_score;
    }

    public String getFwin_per() {
        return fwin_per;
    }
}
