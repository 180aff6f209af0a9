/*
 * Holds one trackboard to-do whose ten values are fixed by the constructor; the class has getters
 * but no setters, so nothing in it changes an instance after it is built.
 */
package com.belvotra.konceptedu.model;

/**
 * One to-do of the trackboard (todo), from the reply's current[] or completed[] list.
 */
public class Todo {
    private String id;
    private String title;
    private String sid;
    private String cid;
    private String tid;
    private String vid;
    private String totype;
    private String permission;
    private String msg;
    /**
     * The only value that is not a string, so it is the one constructor argument whose type the
     * compiler can check against the others.
     */
    private boolean completed;

    /**
     * Nine String parameters sit side by side, so swapping two of them still compiles; callers
     * must pass them in exactly this order, ending with completed.
     */
    public Todo(String id, String title, String sid, String cid, String tid, String vid,
                String totype, String permission, String msg, boolean completed) {
        this.id = id;
        this.title = title;
        this.sid = sid;
        this.cid = cid;
        this.tid = tid;
        this.vid = vid;
        this.totype = totype;
        this.permission = permission;
        this.msg = msg;
        this.completed = completed;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSid() {
        return sid;
    }

    public String getCid() {
        return cid;
    }

    public String getTid() {
        return tid;
    }

    public String getVid() {
        return vid;
    }

    public String getTotype() {
        return totype;
    }

    public String getPermission() {
        return permission;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isCompleted() {
        return completed;
    }
}
