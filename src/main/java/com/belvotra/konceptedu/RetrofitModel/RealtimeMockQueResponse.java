/*
 * Holds a real-time mock question set: status, msg, type, id, title, the ints totmcq and tottime,
 * and a list of Questions whose Option holds answers A to D. The outer class, Questions and Option
 * all implement Serializable, and every field is a String, an int or an ArrayList. Values are only
 * read, from getQuestions down to each item's getOption.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RealtimeMockQueResponse implements Serializable {
    private String status;
    private String msg;
    private String type;
    private String id;
    private String title;
    private int totmcq;
    /**
     * int like totmcq, so both read 0 when unset.
     */
    private int tottime;
    /**
     * The qualified element type names this class's own nested Questions, the same type that
     * getQuestions returns.
     */
    private ArrayList<RealtimeMockQueResponse.Questions> questions;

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

    public int getTottime() {
        return tottime;
    }

    public ArrayList<RealtimeMockQueResponse.Questions> getQuestions() {
        return questions;
    }

    /**
     * Non-static inner class, so each Questions instance keeps a reference to its enclosing
     * RealtimeMockQueResponse.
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
        private RealtimeMockQueResponse.Questions.Option option;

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

        /**
         * Returns the stored Option reference, or null when it was never set.
         */
        public RealtimeMockQueResponse.Questions.Option getOption() {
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
