/*
 * Holds one notification list entry as eleven string fields with plain accessors and no logic. The
 * first six have the same names as ActivityLog's fields. Unlike Profile and DoubtData, it is not
 * Serializable, so an instance cannot go into an Intent as a Serializable extra; its strings have
 * to be passed one by one.
 */
package com.belvotra.konceptedu.model;

/**
 * One entry of the notification list (noti_list), as NotiListActivity copies it from the reply.
 */
public class Notification {
    private String id;
    private String ntype;
    private String ntitle;
    private String ndate;
    private String msg;
    /**
     * Stored as text like every other field here; any field whose setter never ran reads back as
     * null, not "".
     */
    private String read;
    /**
     * Separate from ntype: the two fields are set and read on their own, and nothing here links
     * them.
     */
    private String type;
    private String sid;
    private String cid;
    private String vid;
    private String did;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }
}
