package com.belvotra.konceptedu.model;

import java.io.Serializable;
import java.util.List;

/**
 * Groups a list of DoubtData under one subject id and type string, with value equality over all
 * three fields.
 */
public class DoubtCart implements Serializable {
    private int subjectId;
    private String type;
    private List<DoubtData> list;

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<DoubtData> getList() {
        return list;
    }

    public void setList(List<DoubtData> list) {
        this.list = list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DoubtCart doubtCart = (DoubtCart) o;

        if (subjectId != doubtCart.subjectId) return false;
        if (!type.equals(doubtCart.type)) return false;
        // List equality compares elements pairwise in order, so the same items in a different
        // order make two carts unequal. Each pair is judged by DoubtData.equals, and type and list
        // must be non-null on this object.
        return list.equals(doubtCart.list);

    }

    @Override
    public int hashCode() {
        int result = subjectId;
        result = 31 * result + type.hashCode();
        // Uses the list's own hash, which changes whenever items are added or removed. A cart kept
        // in a hash-based collection must not have its list changed while it is stored there.
        result = 31 * result + list.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DoubtCart{" +
                "subjectId=" + subjectId +
                ", type='" + type + '\'' +
                ", list=" + list +
                '}';
    }
}
