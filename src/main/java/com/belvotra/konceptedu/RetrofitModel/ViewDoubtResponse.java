/*
 * Response model holding a status, a numeric sid, a type and one nested List object, which carries
 * an int id, title, vlink, que, descripation and a Redoubt with its own status and rvilnk strings.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class ViewDoubtResponse {

    private String status;
    /**
     * Declared int rather than String, so it reads 0 when never set instead of null.
     */
    private int sid;
    private String type;
    /**
     * List is the inner class declared below, not java.util.List, so this field holds one object
     * rather than a collection; importing java.util.List in this file would clash with it.
     */
    private List list;

    public String getStatus() {
        return status;
    }

    public int getSid() {
        return sid;
    }

    public String getType() {
        return type;
    }

    public List getList() {
        return list;
    }

    public class List {
        private int id;
        private String title;
        private String vlink;
        private String que;
        private String descripation;
        private Redoubt redoubt;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getVlink() {
            return vlink;
        }

        public String getQue() {
            return que;
        }

        public String getDescripation() {
            return descripation;
        }

        public Redoubt getRedoubt() {
            return redoubt;
        }

        public class Redoubt {
            private String status;
            private String rvilnk;

            public String getStatus() {
                return status;
            }

            public String getRvilnk() {
                return rvilnk;
            }
        }
    }
}
