/*
 * Holds two parallel profiles in one flat record. The first is name, photo, total_score and
 * win_per; the second is the same four fields with an f prefix. The record also holds status, msg,
 * subject_name, chapter_id and chapter_name.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class OpponentResponse {
    private String status;
    private String msg;
    private String subject_name;
    private String chapter_id;
    private String chapter_name;
    private String name;
    private String photo;
    /**
     * Both score fields are ints and read 0 when unset, while the matching win_per and fwin_per
     * stay Strings.
     */
    private int total_score;
    private String win_per;
    private String fname;
    private String fphoto;
    private int ftotal_score;
    private String fwin_per;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public int getTotal_score() {
        return total_score;
    }

    public String getWin_per() {
        return win_per;
    }

    public String getFname() {
        return fname;
    }

    public String getFphoto() {
        return fphoto;
    }

    public int getFtotal_score() {
        return ftotal_score;
    }

    public String getFwin_per() {
        return fwin_per;
    }
}
