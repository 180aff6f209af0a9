/*
 * Serializable model that pairs a type string with four nested groups, FA, ML, GE and QA, each
 * holding the same five strings: id, title, marks, remaining and permision. The class has getters
 * only, so nothing in it writes a field, and each value stays null until something outside sets
 * it, for example by reflection while parsing JSON. The groups share a shape but not a type, so
 * code that handles all four must treat each one separately.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;

public class SubjectWise implements Serializable {

    private String type;
    /**
     * Each group field is null when absent, so a chain such as getFa().getTitle() needs a null
     * check on the group first.
     */
    private FA fa;
    private ML ml;
    private GE ge;
    private QA qa;

    public String getType() {
        return type;
    }

    public FA getFa() {
        return fa;
    }

    public ML getMl() {
        return ml;
    }

    public GE getGe() {
        return ge;
    }

    public QA getQa() {
        return qa;
    }

    /**
     * Non-static inner class, so each FA instance holds a hidden reference to its enclosing
     * SubjectWise, and Java serialization of an FA writes that outer object too; this works only
     * because SubjectWise is Serializable as well. ML, GE and QA below follow the same rule.
     */
    public class FA implements Serializable {
        private String id;
        private String title;
        /**
         * Marks and remaining are kept as text, so any arithmetic needs parsing first, and
         * Integer.parseInt throws on a null or non-numeric value.
         */
        private String marks;
        private String remaining;
        private String permision;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMarks() {
            return marks;
        }

        public String getRemaining() {
            return remaining;
        }

        public String getPermision() {
            return permision;
        }

    }

    public class ML implements Serializable {
        private String id;
        private String title;
        private String marks;
        private String remaining;
        private String permision;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMarks() {
            return marks;
        }

        public String getRemaining() {
            return remaining;
        }

        public String getPermision() {
            return permision;
        }
    }

    public class GE implements Serializable {
        private String id;
        private String title;
        private String marks;
        private String remaining;
        private String permision;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMarks() {
            return marks;
        }

        public String getRemaining() {
            return remaining;
        }

        public String getPermision() {
            return permision;
        }
    }

    public class QA implements Serializable {
        private String id;
        private String title;
        private String marks;
        private String remaining;
        private String permision;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getMarks() {
            return marks;
        }

        public String getRemaining() {
            return remaining;
        }

        public String getPermision() {
            return permision;
        }
    }
}
