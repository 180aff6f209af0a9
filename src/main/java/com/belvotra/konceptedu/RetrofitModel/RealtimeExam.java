/*
 * Describes one real-time exam entry: type, instruction, icai, servertime and icaimessage as
 * Strings, plus two nested records, Mock1 and Mock2. Each record holds id, examover, examdate,
 * session1time, session2time, result and resultdate. Every class here implements Serializable, and
 * all data is read through getters.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;

public class RealtimeExam implements Serializable {
    private String type;
    private String instruction;
    private String icai;
    /**
     * Kept as a String, so any time comparison a caller makes needs parsing first.
     */
    private String servertime;
    private String icaimessage;
    private Mock1 mock1;
    private Mock2 mock2;

    public String getType() {
        return type;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getIcai() {
        return icai;
    }

    public String getIcaimessage() {
        return icaimessage;
    }

    public String getServertime() {
        return servertime;
    }

    public Mock1 getMock1() {
        return mock1;
    }

    public Mock2 getMock2() {
        return mock2;
    }

    /**
     * Non-static inner class; Mock1 and Mock2 share the same fields and getters but are separate,
     * non-interchangeable types.
     */
    public class Mock1 implements Serializable {
        private String id;
        private String examover;
        private String examdate;
        private String session1time;
        private String session2time;
        private String result;
        private String resultdate;

        public String getId() {
            return id;
        }

        public String getExamover() {
            return examover;
        }

        public String getExamdate() {
            return examdate;
        }

        public String getSession1time() {
            return session1time;
        }

        public String getSession2time() {
            return session2time;
        }

        /**
         * Named getResults, in the plural, but returns the single field result.
         */
        public String getResults() {
            return result;
        }

        public String getResultdate() {
            return resultdate;
        }
    }

    public class Mock2 implements Serializable {
        private String id;
        private String examover;
        private String examdate;
        private String session1time;
        private String session2time;
        private String result;
        private String resultdate;

        public String getId() {
            return id;
        }

        public String getExamover() {
            return examover;
        }

        public String getExamdate() {
            return examdate;
        }

        public String getSession1time() {
            return session1time;
        }

        public String getSession2time() {
            return session2time;
        }

        /**
         * As in Mock1, getResults is the getter for the field result.
         */
        public String getResults() {
            return result;
        }

        public String getResultdate() {
            return resultdate;
        }
    }
}
