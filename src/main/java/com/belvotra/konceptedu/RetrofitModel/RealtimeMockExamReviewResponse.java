/*
 * Holds a real-time mock review: status, msg, mockid, sessionid, title, an int totmcq and a list
 * of Questions. Each Questions item holds qno, que, trueans, userans, level, description, mark,
 * helpful and an Option with answer strings A to D. Callers read from getQuestions down to
 * getOption, since nothing here assigns a field.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RealtimeMockExamReviewResponse {
    private String status;
    private String msg;
    private String mockid;
    private String sessionid;
    private String title;
    private int totmcq;
    private ArrayList<Questions> questions;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * getMockId and getSessionId use a capital letter that their fields mockid and sessionid do
     * not.
     */
    public String getMockId() {
        return mockid;
    }

    public String getSessionId() {
        return sessionid;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns an int, so an unset value reads 0.
     */
    public int getTotmcq() {
        return totmcq;
    }

    public ArrayList<Questions> getQuestions() {
        return questions;
    }

    /**
     * Non-static inner class, so each item is tied to an enclosing review instance, and each
     * Option below is tied to its Questions.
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
