package com.belvotra.konceptedu.model;

import java.io.Serializable;

/**
 * Pairs a subject id and a type string with one DoubtNested detail object, and compares and hashes
 * all three as a single value.
 */
public class Doubt implements Serializable {
    private int subjectId;
    private String doubtType;
    private DoubtNested doubtNested;

    public DoubtNested getDoubtNested() {
        return doubtNested;
    }

    public void setDoubtNested(DoubtNested doubtNested) {
        this.doubtNested = doubtNested;
    }

    public String getDoubtType() {
        return doubtType;
    }

    public void setDoubtType(String doubtType) {
        this.doubtType = doubtType;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    @Override
    public String toString() {
        return "Doubt{" +
                "subjectId=" + subjectId +
                ", doubtType='" + doubtType + '\'' +
                ", doubtNested=" + doubtNested +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Doubt doubt = (Doubt) o;

        // The int comparison runs first. doubtType and doubtNested must be non-null on this
        // object, and the final result depends on DoubtNested.equals, which has its own non-null
        // requirements.
        if (subjectId != doubt.subjectId) return false;
        if (!doubtType.equals(doubt.doubtType)) return false;
        return doubtNested.equals(doubt.doubtNested);

    }

    @Override
    public int hashCode() {
        // Starts from subjectId and folds in the other two hashes by 31, matching the fields that
        // equals checks.
        int result = subjectId;
        result = 31 * result + doubtType.hashCode();
        result = 31 * result + doubtNested.hashCode();
        return result;
    }
}
