/*
 * Holds doubt entries for one sid and type. Each entry has an int id, question text, cname, tname
 * and a cdate string.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.util.ArrayList;

public class GetDoubtKartListResponse {

    private String status;
    /**
     * sid is an int here, unlike the String sid in ChapterVideoResponse and
     * FaClassroomDetailResponse.
     */
    private int sid;
    private String type;
    private ArrayList<List> list;

    public String getStatus() {
        return status;
    }

    public int getSid() {
        return sid;
    }

    public String getType() {
        return type;
    }

    public ArrayList<List> getList() {
        return list;
    }

    /**
     * Within this file, List means this nested class, not java.util.List.
     */
    public class List{
        private int id;
        private String que;
        private String cname;
        private String tname;
        private String cdate;

        public int getId() {
            return id;
        }

        public String getQue() {
            return que;
        }

        public String getCname() {
            return cname;
        }

        public String getTname() {
            return tname;
        }

        public String getCdate() {
            return cdate;
        }
    }
}
