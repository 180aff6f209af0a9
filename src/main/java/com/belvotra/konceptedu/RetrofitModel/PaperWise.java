/*
 * Holds a type string and two nested records, Paper1 and Paper2. Each record carries id, title,
 * marks, remaining and permision as Strings. The outer class and both nested classes implement
 * Serializable, and all values are read through getters only.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;

public class PaperWise implements Serializable {
    private String type;
    private Paper1 paper1;
    private Paper2 paper2;
    public String getType() {
        return type;
    }

    public Paper1 getPaper1() {
        return paper1;
    }

    public Paper2 getPaper2() {
        return paper2;
    }

    /**
     * Paper2 and Paper1 declare the same five fields and getters but are separate types, so a
     * value of one cannot be assigned to the other, and shared handling code must take each type
     * on its own.
     */
    public class Paper2 implements Serializable{
        private String id;
        private String title;
        private String marks;
        /**
         * Kept as a String, like marks, so callers must parse it before comparing it to a number.
         */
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

    /**
     * Non-static inner class, so each instance keeps a reference to its enclosing PaperWise.
     */
    public class Paper1 implements Serializable{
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
