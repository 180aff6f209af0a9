package com.belvotra.konceptedu.model;

import java.io.Serializable;

/**
 * Holds six profile values from the attempt, registerno, examno, coaching, classname and classfee
 * fields. All are plain strings with no parsing or checks. Because the class is Serializable, an
 * instance can be passed whole in an Intent extra or a Bundle.
 */
public class ProfileIcai implements Serializable {
    private String attempt;
    private String registerno;
    private String examno;
    private String coaching;
    private String classname;
    /**
     * Kept as text like the others, so any arithmetic on the fee needs parsing first.
     */
    private String classfee;

    public String getAttempt() {
        return attempt;
    }

    public void setAttempt(String attempt) {
        this.attempt = attempt;
    }

    public String getRegisterno() {
        return registerno;
    }

    public void setRegisterno(String registerno) {
        this.registerno = registerno;
    }

    public String getExamno() {
        return examno;
    }

    public void setExamno(String examno) {
        this.examno = examno;
    }

    public String getCoaching() {
        return coaching;
    }

    public void setCoaching(String coaching) {
        this.coaching = coaching;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getClassfee() {
        return classfee;
    }

    public void setClassfee(String classfee) {
        this.classfee = classfee;
    }
}
