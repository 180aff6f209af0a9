/*
 * Groups three lists, of SubjectWise, PaperWise and RealtimeExam entries, behind read-only getters
 * that return each stored list itself, or null when it was never set.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;
import java.util.ArrayList;

public class MockExamResponse implements Serializable {
    private ArrayList<SubjectWise> subjectwise;
    private ArrayList<PaperWise> paperwise;
    private ArrayList<RealtimeExam> realtimeexam;

    public ArrayList<SubjectWise> getSubjectwise() {
        return subjectwise;
    }

    public ArrayList<PaperWise> getPaperwise() {
        return paperwise;
    }

    public ArrayList<RealtimeExam> getRealtimeExam() {
        return realtimeexam;
    }
}
