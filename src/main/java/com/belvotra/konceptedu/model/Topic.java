/*
 * Holds one topic's id, name and, for each of four MCQ groups (all, incorrect, mark, unattempt), a
 * pair of string values read from the keys atid and total. getTopicFromJson builds an instance
 * from a JSON object: it reads tid and tname from the top level, then the nested mcq object and
 * its four child objects, and copies each child's two fields through the matching setter. The
 * other methods are plain accessors. The aBoolean flag is never touched by the parser, so it
 * starts false and changes only when a caller sets it.
 */
package com.belvotra.konceptedu.model;

import com.belvotra.konceptedu.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Topic {
    private String tid;
    private String tname;
    /**
     * Every value is kept as the string AppUtils.nullChecked returns and no numeric parsing
     * happens here, so callers must convert totals themselves.
     */
    private String mcq_all_atid;
    private String mcq_all_total;
    private String mcq_incorrect_atid;
    private String mcq_incorrect_total;
    private String mcq_mark_atid;
    private String mcq_mark_total;
    private String mcq_unattempt_atid;
    private String mcq_unattempt_total;
    private boolean aBoolean;

    public boolean isaBoolean() {
        return aBoolean;
    }

    public void setaBoolean(boolean aBoolean) {
        this.aBoolean = aBoolean;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTname() {
        return tname;
    }

    public void setTname(String tname) {
        this.tname = tname;
    }

    public String getMcq_all_atid() {
        return mcq_all_atid;
    }

    public void setMcq_all_atid(String mcq_all_atid) {
        this.mcq_all_atid = mcq_all_atid;
    }

    public String getMcq_all_total() {
        return mcq_all_total;
    }

    public void setMcq_all_total(String mcq_all_total) {
        this.mcq_all_total = mcq_all_total;
    }

    public String getMcq_incorrect_atid() {
        return mcq_incorrect_atid;
    }

    public void setMcq_incorrect_atid(String mcq_incorrect_atid) {
        this.mcq_incorrect_atid = mcq_incorrect_atid;
    }

    public String getMcq_incorrect_total() {
        return mcq_incorrect_total;
    }

    public void setMcq_incorrect_total(String mcq_incorrect_total) {
        this.mcq_incorrect_total = mcq_incorrect_total;
    }

    public String getMcq_mark_atid() {
        return mcq_mark_atid;
    }

    public void setMcq_mark_atid(String mcq_mark_atid) {
        this.mcq_mark_atid = mcq_mark_atid;
    }

    public String getMcq_mark_total() {
        return mcq_mark_total;
    }

    public void setMcq_mark_total(String mcq_mark_total) {
        this.mcq_mark_total = mcq_mark_total;
    }

    public String getMcq_unattempt_atid() {
        return mcq_unattempt_atid;
    }

    public void setMcq_unattempt_atid(String mcq_unattempt_atid) {
        this.mcq_unattempt_atid = mcq_unattempt_atid;
    }

    public String getMcq_unattempt_total() {
        return mcq_unattempt_total;
    }

    public void setMcq_unattempt_total(String mcq_unattempt_total) {
        this.mcq_unattempt_total = mcq_unattempt_total;
    }

    /**
     * Never returns null: the Topic is created first and returned even when parsing fails. If a
     * JSONException is thrown partway, fields set before it keep their values and later fields
     * stay null; for example, a failure while reading the mcq section leaves tid and tname set and
     * every MCQ field null.
     */
    public static Topic getTopicFromJson(JSONObject object) {
        Topic t = new Topic();
        try {
            t.setTid(AppUtils.nullChecked(object, "tid"));
            t.setTname(AppUtils.nullChecked(object, "tname"));

            JSONObject mcqObj = AppUtils.nullCheckedObj(object, "mcq");

            // All four group objects are fetched before any of their fields is copied, so a
            // failure on any group leaves every MCQ field null.
            JSONObject mcq_all_obj = AppUtils.nullCheckedObj(mcqObj, "all");
            JSONObject mcq_incorrect_obj = AppUtils.nullCheckedObj(mcqObj, "incorrect");
            JSONObject mcq_mark_obj = AppUtils.nullCheckedObj(mcqObj, "mark");
            JSONObject mcq_unattempt_obj = AppUtils.nullCheckedObj(mcqObj, "unattempt");

            t.setMcq_all_atid(AppUtils.nullChecked(mcq_all_obj, "atid"));
            t.setMcq_all_total(AppUtils.nullChecked(mcq_all_obj, "total"));

            t.setMcq_incorrect_atid(AppUtils.nullChecked(mcq_incorrect_obj, "atid"));
            t.setMcq_incorrect_total(AppUtils.nullChecked(mcq_incorrect_obj, "total"));

            t.setMcq_mark_atid(AppUtils.nullChecked(mcq_mark_obj, "atid"));
            t.setMcq_mark_total(AppUtils.nullChecked(mcq_mark_obj, "total"));

            t.setMcq_unattempt_atid(AppUtils.nullChecked(mcq_unattempt_obj, "atid"));
            t.setMcq_unattempt_total(AppUtils.nullChecked(mcq_unattempt_obj, "total"));


        } catch (JSONException e) {
            // The error is only printed, so the caller gets the partly filled Topic with no sign
            // that parsing stopped.
            e.printStackTrace();
        }
        return t;
    }
}
