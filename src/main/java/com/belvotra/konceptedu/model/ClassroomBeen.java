package com.belvotra.konceptedu.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Collects four lists of FaBeen, MlBeen, GeBeen and QaBeen items, along with four matching
 * active-ids strings. Each list is created empty together with the object. Its set method appends
 * one item instead of replacing the list, so calling setFa twice leaves two entries.
 */
public class ClassroomBeen implements Serializable {
    /**
     * The lists are never reassigned, so the getters never return null. They hand back the live
     * list, so changes made through a getter show up in this object.
     */
    private ArrayList<FaBeen> fa = new ArrayList<>();
    private ArrayList<MlBeen> ml = new ArrayList<>();
    private ArrayList<GeBeen> ge = new ArrayList<>();
    private ArrayList<QaBeen> qa = new ArrayList<>();

    /**
     * Each active-ids value is kept as a single string; nothing here splits or checks its
     * contents.
     */
    private String active_fa_ids;
    private String active_ml_ids;
    private String active_ge_ids;
    private String active_qa_ids;

    public String getActive_fa_ids() {
        return active_fa_ids;
    }

    public void setActive_fa_ids(String active_fa_ids) {
        this.active_fa_ids = active_fa_ids;
    }

    public String getActive_ml_ids() {
        return active_ml_ids;
    }

    public void setActive_ml_ids(String active_ml_ids) {
        this.active_ml_ids = active_ml_ids;
    }

    public String getActive_ge_ids() {
        return active_ge_ids;
    }

    public void setActive_ge_ids(String active_ge_ids) {
        this.active_ge_ids = active_ge_ids;
    }

    public String getActive_qa_ids() {
        return active_qa_ids;
    }

    public void setActive_qa_ids(String active_qa_ids) {
        this.active_qa_ids = active_qa_ids;
    }

    public ArrayList<FaBeen> getFa() {
        return fa;
    }

    public void setFa(FaBeen fa) {
        this.fa.add(fa);
    }

    public ArrayList<MlBeen> getMl() {
        return ml;
    }

    public void setMl(MlBeen ml) {
        this.ml.add(ml);
    }

    public ArrayList<GeBeen> getGe() {
        return ge;
    }

    public void setGe(GeBeen ge) {
        this.ge.add(ge);
    }

    public ArrayList<QaBeen> getQa() {
        return qa;
    }

    public void setQa(QaBeen qa) {
        this.qa.add(qa);
    }
}
