/*
 * Holds one result record for two players side by side. The u-prefixed fields are uname, uphoto,
 * uscore, utot_score and uwin_per, and the b-prefixed fields mirror them for the other side.
 * Alongside sit status, msg, sid, cid, sname, cname, won and fover, all read through getters only.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class RandomFrndResultResponse {
    private String status;
    private String msg;
    private String sid;
    private String cid;
    private String sname;
    private String cname;
    private String won;
    private String uname;
    private String uphoto;
    /**
     * uscore and bscore are Strings, while utot_score and btot_score are ints that read 0 when
     * unset.
     */
    private String uscore;
    private int utot_score;
    private String uwin_per;
    private String bname;
    private String bphoto;
    private String bscore;
    /**
     * fover has no u-prefixed counterpart, although it sits among the b fields.
     */
    private String fover;
    private int btot_score;
    private String bwin_per;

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

    public String getBname() {
        return bname;
    }

    public String getBphoto() {
        return bphoto;
    }

    public String getBscore() {
        return bscore;
    }

    public String getFover() {
        return fover;
    }

    public int getBtot_score() {
        return btot_score;
    }

    public String getBwin_per() {
        return bwin_per;
    }
}
