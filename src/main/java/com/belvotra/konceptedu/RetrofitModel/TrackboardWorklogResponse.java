/*
 * Response model with a status and a list of Work entries, each pairing a date string with its own
 * list of Log entries made of sid, type and description.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

public class TrackboardWorklogResponse {
    private String status;
    private ArrayList<Work> work;

    public String getStatus() {
        return status;
    }

    public ArrayList<Work> getWork() {
        return work;
    }

    public class Work {
        /**
         * The date stays as text; no parsing or ordering happens here.
         */
        private String date;
        private ArrayList<Log> log;

        public String getDate() {
            return date;
        }

        public ArrayList<Log> getLog() {
            return log;
        }

        /**
         * Nested two levels deep as inner classes, so each Log is bound to a Work, which is bound
         * to the response.
         */
        public class Log {
            private String sid;
            private String type;
            private String description;

            public String getType() {
                return type;
            }

            public String getSid() {
                return sid;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
