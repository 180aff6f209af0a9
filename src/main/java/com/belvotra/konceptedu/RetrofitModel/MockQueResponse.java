/*
 * Holds a question set for a test: status, msg, type, id, title, the ints totmcq and tottime, and
 * a list of Questions, each with its own Option of four answer strings A to D. The outer class
 * implements Serializable, as do Questions and Option, and every field type is either String, int
 * or ArrayList. Values are only read through the getters, since no constructor or setter exists
 * here.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MockQueResponse implements Serializable {
    private String status;
    private String msg;
    private String type;
    private String id;
    private String title;
    private int totmcq;
    /**
     * int like totmcq, so both read 0 when unset, rather than null.
     */
    private int tottime;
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

    public int getTottime() {
        return tottime;
    }

    /**
     * Returns the same list reference on every call; no copy is made.
     */
    public ArrayList<Questions> getQuestions() {
        return questions;
    }

    /**
     * Non-static inner class, so each Questions instance holds a reference to its enclosing
     * MockQueResponse.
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
        /**
         * The qualified name refers to the Option class nested just below, not to any other Option
         * type.
         */
        private MockQueResponse.Questions.Option option;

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

        public MockQueResponse.Questions.Option getOption() {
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
