/*
 * Holds one read-only review response made of status and msg strings, the identifiers sid and cid,
 * cname, totmcq and a list of Questions. Each Questions item carries its own Option holder with
 * four answer strings, A to D. No constructor or setter exists, so this code never assigns a field
 * and each one stays null until something outside sets it. Callers read values by going from
 * getQuestions to each Questions and then to getOption.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MeticulousTestReviewResponse {
    private String status;
    private String msg;
    private String sid;
    private String cid;
    private String cname;
    /**
     * Kept as a String here, unlike the int totmcq in MockExamReviewResponse, so a caller that
     * needs a number must parse it first.
     */
    private String totmcq;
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

    /**
     * Returns the stored list itself, not a copy, so a change a caller makes to it is seen by
     * every later call; the result is null if the field was never set.
     */
    public ArrayList<Questions> getQuestions() {
        return questions;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing
     * MeticulousTestReviewResponse instance.
     */
    public class Questions implements Serializable{
        private String qno;
        private String que;
        private String trueans;
        private String userans;
        private String level;
        private String description;
        private String mark;
        private String helpful;
        private MeticulousTestReviewResponse.Questions.Option option;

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

        public MeticulousTestReviewResponse.Questions.Option getOption() {
            return option;
        }

        public class Option implements Serializable{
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
