/*
 * Describes a chapter's topics: status, subject and chapter ids, the chapter name, and a list of
 * Topics. Each topic has an id, a name and an Mcq block with four groups, Unattempt, Mark,
 * Incorrect and All. Each group holds an atid and a total, both Strings. A caller picks one group
 * and reads it; the group counts are never summed or compared here.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

public class IntenseTopicResponse {

    private String status;
    private String sid;
    private String cid;
    private String cname;
    /**
     * Null when absent; iterate only after a null check.
     */
    private ArrayList<Topics> topics;

    public String getStatus() {
        return status;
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

    public ArrayList<Topics> getTopics() {
        return topics;
    }

    public class Topics {

        private String tid;
        private String tname;
        private Mcq mcq;

        public String getTid() {
            return tid;
        }

        public String getTname() {
            return tname;
        }

        public Mcq getMcq() {
            return mcq;
        }

        /**
         * The four groups are separate types with the same two fields, so generic handling must
         * branch on each type. The getters run in the reverse of field order, which has no effect
         * on behaviour.
         */
        public class Mcq {

            private Unattempt unattempt;
            private Mark mark;
            private Incorrect incorrect;
            private All all;

            public All getAll() {
                return all;
            }

            public Incorrect getIncorrect() {
                return incorrect;
            }

            public Mark getMark() {
                return mark;
            }

            public Unattempt getUnattempt() {
                return unattempt;
            }

            /**
             * total is a String, so arithmetic needs a parse, and a null or non-numeric value
             * fails at that point rather than here.
             */
            public class Unattempt {

                /**
                 * Each group carries its own atid, so the four groups may hold different ids.
                 */
                private String atid;
                private String total;

                public String getAtid() {
                    return atid;
                }

                public String getTotal() {
                    return total;
                }
            }

            public class Mark {

                private String atid;
                private String total;

                public String getAtid() {
                    return atid;
                }

                public String getTotal() {
                    return total;
                }
            }

            public class Incorrect {

                private String atid;
                private String total;

                public String getAtid() {
                    return atid;
                }

                public String getTotal() {
                    return total;
                }
            }

            /**
             * Same layout as the other three groups; nothing ties its total to their sum.
             */
            public class All {

                private String atid;
                private String total;

                public String getAtid() {
                    return atid;
                }

                public String getTotal() {
                    return total;
                }
            }
        }
    }
}
