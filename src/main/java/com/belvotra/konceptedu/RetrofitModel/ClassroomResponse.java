/*
 * Groups classroom items into four lists of FaBeen, MlBeen, GeBeen and QaBeen, each with a
 * matching active_*_ids string, plus a status and message.
 */
package com.belvotra.konceptedu.RetrofitModel;

import com.belvotra.konceptedu.model.FaBeen;
import com.belvotra.konceptedu.model.GeBeen;
import com.belvotra.konceptedu.model.MlBeen;
import com.belvotra.konceptedu.model.QaBeen;

import java.util.ArrayList;

public class ClassroomResponse {

    private String status;
    private String msg;
    /**
     * Each active id field is a single string and is not parsed into separate ids here.
     */
    private String active_fa_ids;
    private String active_ml_ids;
    private String active_ge_ids;
    private String active_qa_ids;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getActive_fa_ids() {
        return active_fa_ids;
    }

    public String getActive_ml_ids() {
        return active_ml_ids;
    }

    public String getActive_ge_ids() {
        return active_ge_ids;
    }

    public String getActive_qa_ids() {
        return active_qa_ids;
    }

    /**
     * All four lists start empty, so a freshly built instance returns empty lists, not null. A
     * response value can still replace them.
     */
    private ArrayList<FaBeen> fa= new ArrayList<>();
    private ArrayList<MlBeen> ml= new ArrayList<>();
    private ArrayList<GeBeen> ge= new ArrayList<>();
    private ArrayList<QaBeen> qa= new ArrayList<>();

    public ArrayList<FaBeen> getFa() {
        return fa;
    }

    public ArrayList<MlBeen> getMl() {
        return ml;
    }

    public ArrayList<GeBeen> getGe() {
        return ge;
    }

    public ArrayList<QaBeen> getQa() {
        return qa;
    }
}
