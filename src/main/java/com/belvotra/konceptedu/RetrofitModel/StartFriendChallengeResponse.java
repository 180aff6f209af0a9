/*
 * Describes a started challenge between two people: status, msg, frcid, uname, uphoto, fid, fname,
 * fphoto, sid, cid, totmcq, tottime and a list of Question items. Each Question carries only qno,
 * que, trueans and an Option of four answer strings. The outer class and both nested classes
 * implement Serializable, and every field is read through a getter only.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class StartFriendChallengeResponse implements Serializable {
    private String status;
    private String msg;
    private String frcid;
    private String uname;
    private String uphoto;
    private String fid;
    private String fname;
    private String fphoto;
    private String sid;
    private String cid;
    /**
     * totmcq and tottime are Strings here, not the ints used in MockQueResponse, so callers must
     * parse them before timing or counting.
     */
    private String totmcq;
    private String tottime;
    private ArrayList<Question> questions;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getFrcid() {
        return frcid;
    }

    public String getUname() {
        return uname;
    }

    public String getUphoto() {
        return uphoto;
    }

    public String getFid() {
        return fid;
    }

    public String getFname() {
        return fname;
    }

    public String getFphoto() {
        return fphoto;
    }

    public String getSid() {
        return sid;
    }

    public String getCid() {
        return cid;
    }

    public String getTotmcq() {
        return totmcq;
    }

    public String getTottime() {
        return tottime;
    }

    /**
     * Returns the stored list itself, so edits made by a caller persist in this instance.
     */
    public ArrayList<Question> getQuestions() {
        return questions;
    }

    /**
     * Non-static inner class named Question, in the singular, unlike the Questions classes in the
     * other responses.
     */
    public class Question implements Serializable {
        private String qno;
        private String que;
        private Option option;
        private String trueans;

        public String getQno() {
            return qno;
        }

        public String getQue() {
            return que;
        }

        public Option getOption() {
            return option;
        }

        public String getTrueans() {
            return trueans;
        }

        /**
         * Four answer texts keyed A to D. Like its enclosing Question, this class implements
         * Serializable.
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
