/*
 * Holds a status string and a Subject that groups four blocks with the same shape, Fa, Ml, Ge and
 * Qa. Each block carries an int sid, a title, and three holders that each pair a type with a
 * count. Every field is private, with a getter and no setter or constructor, so only reflection (a
 * JSON mapper, for example) can fill them; anything left unfilled keeps the Java default of null
 * for objects and 0 for ints. Callers go through getSubject(), then one block, then getRedoubt(),
 * getProcess() or getComplete(), and should check each step for null, because a missing nested
 * object leaves its reference null.
 */
package com.belvotra.konceptedu.RetrofitModel;

/**
 * Top-level holder; status stays a raw String and is never parsed or checked here.
 */
public class GetDoubtkartResponse {

    private String status;
    /**
     * Null when no subject object was filled in; every deeper getter then needs a null check by
     * the caller.
     */
    private Subject subject;

    public String getStatus() {
        return status;
    }

    public Subject getSubject() {
        return subject;
    }

    /**
     * The four sibling blocks share one field layout but are distinct types with no common
     * supertype, so code written for Fa cannot take an Ml without its own branch or a copy.
     */
    public class Subject {

        private Fa fa;
        private Ml ml;
        private Ge ge;
        private Qa qa;

        public Fa getFa() {
            return fa;
        }

        public Ml getMl() {
            return ml;
        }

        public Ge getGe() {
            return ge;
        }

        public Qa getQa() {
            return qa;
        }

        /**
         * Each of the three nested holders keeps its own type label and count, and each can be
         * null on its own while the others are filled.
         */
        public class Fa {

            /**
             * Primitive int, so an absent sid becomes 0 rather than null.
             */
            private int sid;
            private String title;
            private Redoubt redoubt;
            /**
             * The field is named process while its class is spelled Proces; getProcess returns it
             * under the field name, and name-based reflection sees process.
             */
            private Proces process;
            private Complete complete;

            public int getSid() {
                return sid;
            }

            public String getTitle() {
                return title;
            }

            public Redoubt getRedoubt() {
                return redoubt;
            }

            public Proces getProcess() {
                return process;
            }

            public Complete getComplete() {
                return complete;
            }

            /**
             * A type and count pair; the type string is passed through exactly as received.
             */
            public class Redoubt {

                private String type;
                /**
                 * An absent count reads as 0, which cannot be told apart from a real zero.
                 */
                private int count;

                public String getType() {
                    return type;
                }

                public int getCount() {
                    return count;
                }
            }

            public class Proces {

                private String type;
                private int count;

                public String getType() {
                    return type;
                }

                public int getCount() {
                    return count;
                }
            }

            public class Complete {

                private String type;
                private int count;

                public String getType() {
                    return type;
                }

                public int getCount() {
                    return count;
                }
            }
        }

        /**
         * Same layout as Fa; a field added to one block must be repeated in Ml, Ge and Qa to keep
         * the four alike.
         */
        public class Ml {

            /**
             * Defaults to 0 when unset, like every sid here.
             */
            private int sid;
            private String title;
            private Redoubt redoubt;
            private Proces process;
            private Complete complete;

            public int getSid() {
                return sid;
            }

            public String getTitle() {
                return title;
            }

            public Redoubt getRedoubt() {
                return redoubt;
            }

            public Proces getProcess() {
                return process;
            }

            public Complete getComplete() {
                return complete;
            }

            public class Redoubt {

                private String type;
                private int count;

                public String getType() {
                    return type;
                }

                public int getCount() {
                    return count;
                }
            }

            public class Proces {

                private String type;
                private int count;

                public String getType() {
                    return type;
                }

                public int getCount() {
                    return count;
                }
            }

            public class Complete {

                private String type;
                private int count;

                public String getType() {
                    return type;
                }

                public int getCount() {
                    return count;
                }
            }
        }

        /**
         * Third copy of the block layout, with its own Redoubt, Proces and Complete inner types
         * that are not interchangeable with Fa's.
         */
        public class Ge {

            private int sid;
            private String title;
            private Redoubt redoubt;
            private Proces process;
            private Complete complete;

            public int getSid() {
                return sid;
            }

            public String getTitle() {
                return title;
            }

            public Redoubt getRedoubt() {
                return redoubt;
            }

            public Proces getProcess() {
                return process;
            }

            public Complete getComplete() {
                return complete;
            }

            public class Redoubt {

                private String type;
                private int count;

                public String getType() {
                    return type;
                }

                public int getCount() {
                    return count;
                }
            }

            public class Proces {

                private String type;
                private int count;

                public String getType() {
                    return type;
                }

                public int getCount() {
                    return count;
                }
            }

            public class Complete {

                private String type;
                private int count;

                public String getType() {
                    return type;
                }

                public int getCount() {
                    return count;
                }
            }
        }

        /**
         * Fourth copy of the block layout; its nested types differ from those in Fa, Ml and Ge
         * even though their fields match.
         */
        public class Qa {

            private int sid;
            private String title;
            private Redoubt redoubt;
            private Proces process;
            private Complete complete;

            public int getSid() {
                return sid;
            }

            public String getTitle() {
                return title;
            }

            public Redoubt getRedoubt() {
                return redoubt;
            }

            public Proces getProcess() {
                return process;
            }

            public Complete getComplete() {
                return complete;
            }

            public class Redoubt {

                private String type;
                /**
                 * As in the other blocks, count defaults to 0 when absent.
                 */
                private int count;

                public String getType() {
                    return type;
                }

                public int getCount() {
                    return count;
                }
            }

            public class Proces {

                private String type;
                private int count;

                public String getType() {
                    return type;
                }

                public int getCount() {
                    return count;
                }
            }

            public class Complete {

                private String type;
                private int count;

                public String getType() {
                    return type;
                }

                public int getCount() {
                    return count;
                }
            }
        }
    }
}
