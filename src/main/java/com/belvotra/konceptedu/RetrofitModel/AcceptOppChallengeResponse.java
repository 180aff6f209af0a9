/*
 * Carries two players' names and photos, the sid and cid, the question count and time limit as
 * strings, a question list, and a bot_slab list of time and score pairs. Every type here is
 * Serializable. The nested classes are non-static inner classes, so each Question, Option and Boat
 * keeps a reference to its enclosing object, and serializing one also serializes that object.
 * Fields are public, so the getters are optional access paths.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class AcceptOppChallengeResponse implements Serializable {
    public String status;
    public String msg;
    public String frcid;
    public String uname;
    public String uphoto;
    public String bid;
    public String bname;
    public String bphoto;
    public String sid;
    public String cid;
    /**
     * totmcq and tottime are strings, so callers must parse them before doing any arithmetic.
     */
    public String totmcq;
    public String tottime;
    /**
     * Neither list has an initializer, so each stays null until set.
     */
    public ArrayList<Question> questions;
    public ArrayList<Boat> bot_slab;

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

    public String getBid() {
        return bid;
    }

    public String getBname() {
        return bname;
    }

    public String getBphoto() {
        return bphoto;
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

    public ArrayList<Question> getQuestions() {
        return questions;
    }

    public ArrayList<Boat> getBot_slab() {
        return bot_slab;
    }

    public class Question implements Serializable{
        public String qno;
        public String que;
        public String trueans;
        /**
         * The options are nested one level deeper, as Question.Option, so reading a choice takes
         * two getter calls.
         */
        public Option option;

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
         * Holds four fixed choices, A to D. A question with more or fewer options cannot be
         * represented.
         */
        public class Option implements Serializable{
            public String A;
            public String B;
            public String C;
            public String D;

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

    /**
     * One entry of bot_slab, pairing a time string with a score.
     */
    public class Boat implements Serializable {
        public String time;
        /**
         * score is a primitive int, so it defaults to 0 and cannot signal a missing value.
         */
        public int score;

        public String getTime() {
            return time;
        }

        public int getScore() {
            return score;
        }
    }
}
