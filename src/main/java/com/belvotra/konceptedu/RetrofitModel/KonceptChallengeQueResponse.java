/*
 * Holds one challenge round: status, message, season id, the user's name and photo, subject and
 * chapter ids, chapter name, MCQ total and total time, all as Strings, plus a list of Questions.
 * Each question has a number, text, correct answer and an Option of four choice texts. Unlike the
 * practice models, these questions carry no level, description, mark or user answer.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class KonceptChallengeQueResponse {

    private String status;
    private String msg;
    private String season_id;
    private String user_name;
    private String user_photo;
    private String sid;
    private String cid;
    private String cname;
    /**
     * totmcq and tottime are both Strings; any count or timer must parse them, and a null or
     * non-numeric value fails there.
     */
    private String totmcq;
    private String tottime;
    /**
     * Null when absent; its size is not checked against totmcq.
     */
    private ArrayList<Questions> questions;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getSeason_id() {
        return season_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    public String getSid() {
        return sid;
    }

    public String getCid() {
        return cid;
    }

    public String getCname() {
        return cname;
    }

    public String getTotmcq() {
        return totmcq;
    }

    public String getTottime() {
        return tottime;
    }

    public ArrayList<Questions> getQuestions() {
        return questions;
    }

    public class Questions implements Serializable {

        private String qno;
        private String que;
        private String trueans;
        /**
         * trueans is stored as received; nothing here checks that it names one of A to D.
         */
        private Option option;

        public String getQno() {
            return qno;
        }

        public String getQue() {
            return que;
        }

        public String getTrueans() {
            return trueans;
        }

        public Option getOption() {
            return option;
        }

        public class Option implements Serializable {

            private String A;
            private String B;
            private String C;
            private String D;

            public String getA() {
                return A;
            }

            public String getB() {
                return B;
            }

            public String getC() {
                return C;
            }

            public String getD() {
                return D;
            }
        }
    }
}
