/*
 * Holds a real-time mock result: status, msg, review1, review2, score, result and emoji strings.
 * It also holds a Student record and a Mark_topper record, each with the strings qa, fa, ml and
 * ge, plus a list of TopperList entries that pair a name with a score. All values are read through
 * getters only.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class RealtimeMockExamResultResponse {
    private String status;
    private String msg;
    private String review1;
    private String review2;
    private String score;
    private String result;
    private String emoji;
    private Student student;
    private Mark_topper mark_topper;
    private ArrayList<TopperList> topper_list;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getReview1() {
        return review1;
    }

    public String getReview2() {
        return review2;
    }

    public String getScore() {
        return score;
    }

    /**
     * Named getResults but reads the single field result.
     */
    public String getResults() {
        return result;
    }

    public String getEmoji() {
        return emoji;
    }

    public Student getStudent() {
        return student;
    }

    public Mark_topper getMark_topper() {
        return mark_topper;
    }

    /**
     * Returns the stored list itself, or null when it was never set.
     */
    public ArrayList<TopperList> getTopper_list() {
        return topper_list;
    }

    /**
     * Unlike Mark_topper and Student, TopperList does not implement Serializable.
     */
    public class TopperList{
        private String name;
        private String score;

        public String getName() {
            return name;
        }

        public String getScore() {
            return score;
        }
    }

    /**
     * Mark_topper and Student have identical fields but are distinct types, so neither can be
     * assigned to the other; both getter sets come in the order fa, ml, ge, qa.
     */
    public class Mark_topper implements Serializable{
        private String qa;
        private String fa;
        private String ml;
        private String ge;

        public String getFa() {
            return fa;
        }

        public String getMl() {
            return ml;
        }

        public String getGe() {
            return ge;
        }

        public String getQa() {
            return qa;
        }
    }

    public class Student implements Serializable{
        private String qa;
        private String fa;
        private String ml;
        private String ge;

        public String getFa() {
            return fa;
        }

        public String getMl() {
            return ml;
        }

        public String getGe() {
            return ge;
        }

        public String getQa() {
            return qa;
        }
    }
}
