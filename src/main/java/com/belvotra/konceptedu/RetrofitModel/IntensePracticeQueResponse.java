/*
 * Holds one practice set: status and message, subject, chapter and topic ids and names, a test
 * type, an int MCQ total and a list of Questions. Each question carries its number, text, correct
 * answer, level, description, mark, doubt, helpful and user-answer strings, plus an Option with
 * four choice texts, A to D. Nothing here checks that totmcq matches the list size, or that
 * trueans names one of the four options.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

public class IntensePracticeQueResponse {

    private String status;
    private String msg;
    private String sid;
    private String cid;
    private String cname;
    private String tid;
    private String tname;
    private String testtype;
    /**
     * Primitive int, so an absent total reads as 0 even when questions is non-empty.
     */
    private int totmcq;
    /**
     * Null when absent; to callers, an empty list and a missing list are different states.
     */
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

    public String getTid() {
        return tid;
    }

    public String getTname() {
        return tname;
    }

    public String getTesttype() {
        return testtype;
    }

    public int getTotmcq() {
        return totmcq;
    }

    public ArrayList<Questions> getQuestions() {
        return questions;
    }

    /**
     * mark, doubt, helpful and userans are plain Strings, so callers compare any flag values as
     * text; nothing here turns them into booleans.
     */
    public class Questions {

        private String qno;
        private String que;
        private String trueans;
        private String level;
        private String description;
        private String mark;
        private String doubt;
        private String helpful;
        private Option option;
        private String userans;

        public String getQno() {
            return qno;
        }

        public String getQue() {
            return que;
        }

        public String getTrueans() {
            return trueans;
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

        public String getDoubt() {
            return doubt;
        }

        public String getHelpful() {
            return helpful;
        }

        public Option getOption() {
            return option;
        }

        public String getUserans() {
            return userans;
        }

        /**
         * Exactly four fixed choices; a fifth would need a new field and getter.
         */
        public class Option {

            /**
             * The capital single-letter field names stay as they are; renaming them changes what
             * name-based reflection matches.
             */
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
