/*
 * Holds a timed chapter test: status, message, subject and chapter ids, chapter name, MCQ total
 * and total time as Strings, and a list of Questions. Each question stores its number, text,
 * correct answer, the user's answer, level, description, mark and helpful strings, plus an Option
 * of four choice texts, A to D. All fields have getters only.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MeticulousQueResponse {

    private String status;
    private String msg;
    private String sid;
    private String cid;
    private String cname;
    /**
     * Strings rather than ints; a timer or counter must parse them and handle null or non-numeric
     * text.
     */
    private String totmcq;
    private String tottime;
    private ArrayList<Questions> questions;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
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

    /**
     * userans sits beside trueans, so a caller can compare them question by question; nothing here
     * compares them or normalises their case.
     */
    public class Questions implements Serializable {

        private String qno;
        private String que;
        private String trueans;
        private String userans;
        private String level;
        private String description;
        private String mark;
        private String helpful;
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

        public String getUserans() {
            return userans;
        }

        public String getLevel() {
            return level;
        }

        public String getDescription() {
            return description;
        }

        public String getMark() {
            return mark;
        }

        public String getHelpful() {
            return helpful;
        }

        public Option getOption() {
            return option;
        }

        /**
         * Four fixed choice fields; an answer outside A to D has no matching getter.
         */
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
