package com.belvotra.konceptedu.model;

import java.io.Serializable;

/**
 * Holds one doubt subject: an id, a title and three counters for complete, in-process and re-doubt
 * items. All five fields take part in equals and hashCode. Two entries with the same id and title
 * therefore differ as soon as any counter does, for example countProcess 3 versus 4.
 */
public class DoubtSubject implements Serializable {
    private int id;
    private String title;
    private int countComplete;
    private int countProcess;
    private int countReDoubt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCountComplete() {
        return countComplete;
    }

    public void setCountComplete(int countComplete) {
        this.countComplete = countComplete;
    }

    public int getCountProcess() {
        return countProcess;
    }

    public void setCountProcess(int countProcess) {
        this.countProcess = countProcess;
    }

    public int getCountReDoubt() {
        return countReDoubt;
    }

    public void setCountReDoubt(int countReDoubt) {
        this.countReDoubt = countReDoubt;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DoubtSubject that = (DoubtSubject) o;

        // The four int comparisons run before title, which must be non-null on this object because
        // it is dereferenced.
        if (id != that.id) return false;
        if (countComplete != that.countComplete) return false;
        if (countProcess != that.countProcess) return false;
        if (countReDoubt != that.countReDoubt) return false;
        return title.equals(that.title);

    }

    @Override
    public int hashCode() {
        // Starts from id, then folds in the title hash and each counter, in the order equals
        // checks them. Updating a count changes the hash, so a subject held in a hash-based
        // collection must not have its counts changed in place.
        int result = id;
        result = 31 * result + title.hashCode();
        result = 31 * result + countComplete;
        result = 31 * result + countProcess;
        result = 31 * result + countReDoubt;
        return result;
    }

    @Override
    public String toString() {
        return "DoubtSubject{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", countComplete=" + countComplete +
                ", countProcess=" + countProcess +
                ", countReDoubt=" + countReDoubt +
                '}';
    }
}
