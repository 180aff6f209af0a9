/*
 * Holds one challenge activity log entry as six strings that are filled through setters and read
 * through getters, with no logic or checks of its own.
 */
package com.belvotra.konceptedu.model;

/**
 * One entry of the challenge activity log, as copied from an activelog_list row.
 */
public class ActivityLog {
    private String id;
    private String ntype;
    private String ntitle;
    private String ndate;
    private String msg;
    /**
     * Kept as text rather than a boolean, so callers compare its string value; like every field
     * here, it reads back as null until its setter runs.
     */
    private String read;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNtype() {
        return ntype;
    }

    public void setNtype(String ntype) {
        this.ntype = ntype;
    }

    public String getNtitle() {
        return ntitle;
    }

    public void setNtitle(String ntitle) {
        this.ntitle = ntitle;
    }

    public String getNdate() {
        return ndate;
    }

    public void setNdate(String ndate) {
        this.ndate = ndate;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getRead() {
        return read;
    }

    public void setRead(String read) {
        this.read = read;
    }
}
