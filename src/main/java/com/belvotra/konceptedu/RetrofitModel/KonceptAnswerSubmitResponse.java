/*
 * Serializable holder of an answer-submission result: status, message, season and subject ids,
 * answers, elapsed time and points, all Strings. With only String fields, the whole object can go
 * through Java serialization.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;

public class KonceptAnswerSubmitResponse implements Serializable {

    private String status;
    private String msg;
    private String season_id;
    private String sid;
    private String answers;
    private String extime;
    /**
     * point stays a String; parse it before any arithmetic.
     */
    private String point;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSeason_id() {
        return season_id;
    }

    public String getSid() {
        return sid;
    }

    public String getAnswers() {
        return answers;
    }

    public String getExtime() {
        return extime;
    }

    public String getPoint() {
        return point;
    }
}
