/*
 * Holds a read-only review of answered questions: status, msg, type, id, title, an int totmcq and
 * a list of Questions. Each Questions item holds qno, que, trueans, userans, level, description,
 * mark and helpful, plus an Option holder with the answer strings A to D. Values are only read,
 * from getQuestions down to each item's getOption, since this code sets nothing.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MockExamReviewResponse {
    private String status;
    private String msg;
    private String type;
    private String id;
    private String title;
    /**
     * Declared as an int, so an unset value reads 0 rather than null, unlike the String totmcq in
     * MeticulousTestReviewResponse.
     */
    private int totmcq;
    private ArrayList<Questions> questions;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getTotmcq() {
        return totmcq;
    }

    /**
     * Hands out the stored list, not a copy, so edits by one caller are visible to all others.
     */
    public ArrayList<Questions> getQuestions() {
        return questions;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing MockExamReviewResponse instance.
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
         * Also an inner class, so each Option is tied to the Questions instance that encloses it.
         */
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
