/*
 * Describes one item by sid, cid, cname and photo, plus three sections: Study, Intense and
 * Meticulous. Each section carries a permission string, a numeric progress and a button_dis
 * string. Study adds vtype and pdfurl, and Meticulous adds remaining. The three section classes
 * share no base type, so code that handles all of them must read each one separately.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class FaClassroomDetailResponse {

    private String status;
    private String sid;
    private String cid;
    private String cname;
    private String photo;
    /**
     * The three section fields have no initializer, so each is null until set.
     */
    private Study study;
    private Intense intense;
    private Meticulous meticulous;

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

    public String getPhoto() {
        return photo;
    }

    public Study getStudy() {
        return study;
    }

    public Intense getIntense() {
        return intense;
    }

    public Meticulous getMeticulous() {
        return meticulous;
    }

    public class Study {
        /**
         * permission is a String here, unlike the Boolean in
         * ClassRoomSubChapterListResponse.Chapter.
         */
        private String permission;
        /**
         * progress is a primitive double, so a missing value reads as 0.0.
         */
        private double progress;
        private String button_dis;
        private String vtype;
        private String pdfurl;

        public String getPermission() {
            return permission;
        }

        public double getProgress() {
            return progress;
        }

        public String getButton_dis() {
            return button_dis;
        }

        public String getVtype() {
            return vtype;
        }

        public String getPdfurl() {
            return pdfurl;
        }
    }

    public class Intense {
        private String permission;
        private double progress;
        private String button_dis;

        public String getPermission() {
            return permission;
        }

        public double getProgress() {
            return progress;
        }

        public String getButton_dis() {
            return button_dis;
        }
    }

    public class Meticulous {
        private String permission;
        private double progress;
        private String button_dis;
        /**
         * remaining is a string and is not converted to a number here.
         */
        private String remaining;

        public String getPermission() {
            return permission;
        }

        public double getProgress() {
            return progress;
        }

        public String getButton_dis() {
            return button_dis;
        }

        public String getRemaining() {
            return remaining;
        }
    }
}
