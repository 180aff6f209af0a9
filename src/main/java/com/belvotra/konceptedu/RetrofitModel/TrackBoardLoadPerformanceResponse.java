/*
 * Response model carrying status, msg and username plus a Subject that holds four nested groups,
 * Fa, Ml, Ge and Qa, each with a display string and a per string. A value is read through a chain
 * such as getSubject().getFa().getPer(), and any link in that chain is null when its field was
 * never set. Unlike SubjectWise, none of these classes is Serializable.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class TrackBoardLoadPerformanceResponse {

    private String status;
    private String msg;
    private String username;
    private Subject subject;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getUsername() {
        return username;
    }

    public Subject getSubject() {
        return subject;
    }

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
         * Fa, Ml, Ge and Qa have identical fields but distinct types. Per is text, so numeric use
         * such as a progress value needs parsing and a null check.
         */
        public class Fa {
            private String display;
            private String per;

            public String getDisplay() {
                return display;
            }

            public String getPer() {
                return per;
            }
        }

        public class Ml {
            private String display;
            private String per;

            public String getDisplay() {
                return display;
            }

            public String getPer() {
                return per;
            }
        }

        public class Ge {
            private String display;
            private String per;

            public String getDisplay() {
                return display;
            }

            public String getPer() {
                return per;
            }
        }

        public class Qa {
            private String display;
            private String per;

            public String getDisplay() {
                return display;
            }

            public String getPer() {
                return per;
            }
        }
    }
}
