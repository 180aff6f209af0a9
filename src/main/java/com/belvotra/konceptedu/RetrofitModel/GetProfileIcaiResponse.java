/*
 * Read-only holder for a status, a message and six profile strings: attempt, register number, exam
 * number, coaching, class name and class fee. All are Strings with getters only, so each is null
 * when unfilled, and a numeric-looking value such as the fee is not parsed here.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class GetProfileIcaiResponse {

    private String status;
    private String msg;
    private String attempt;
    private String registerno;
    private String examno;
    private String coaching;
    private String classname;
    private String classfee;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getAttempt() {
        return attempt;
    }

    public String getRegisterno() {
        return registerno;
    }

    public String getExamno() {
        return examno;
    }

    public String getCoaching() {
        return coaching;
    }

    public String getClassname() {
        return classname;
    }

    public String getClassfee() {
        return classfee;
    }
}
