package com.belvotra.konceptedu.model;

import java.io.Serializable;

/**
 * Holds the details of one doubt: an int id, a title, a video link, a question and a description,
 * plus a re-doubt status and a re-doubt video link. When comparing or hashing, only the two
 * re-doubt fields may be null. The other strings are dereferenced directly in equals and hashCode,
 * so they must be set first.
 */
public class DoubtNested implements Serializable {


    private int id;
    private String title;
    private String videoLink;
    private String redoubtStatus;
    private String reDoubtVideoLink;
    private String question;
    private String description;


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

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getRedoubtStatus() {
        return redoubtStatus;
    }

    public void setRedoubtStatus(String redoubtStatus) {
        this.redoubtStatus = redoubtStatus;
    }

    public String getReDoubtVideoLink() {
        return reDoubtVideoLink;
    }

    public void setReDoubtVideoLink(String reDoubtVideoLink) {
        this.reDoubtVideoLink = reDoubtVideoLink;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DoubtNested that = (DoubtNested) o;

        if (id != that.id) return false;
        if (!title.equals(that.title)) return false;
        if (!videoLink.equals(that.videoLink)) return false;
        // Null-tolerant check: two nulls match, while a null against a value does not. So two
        // doubts that both lack a re-doubt status count as equal on this field.
        if (redoubtStatus != null ? !redoubtStatus.equals(that.redoubtStatus) : that.redoubtStatus != null)
            return false;
        if (reDoubtVideoLink != null ? !reDoubtVideoLink.equals(that.reDoubtVideoLink) : that.reDoubtVideoLink != null)
            return false;
        if (!question.equals(that.question)) return false;
        return description.equals(that.description);

    }

    @Override
    public int hashCode() {
        // A null re-doubt field adds 0 at its step. This matches equals treating two nulls as
        // equal, so equal objects keep equal hashes. For example, with both re-doubt fields null,
        // those two steps only multiply the running result by 31.
        int result = id;
        result = 31 * result + title.hashCode();
        result = 31 * result + videoLink.hashCode();
        result = 31 * result + (redoubtStatus != null ? redoubtStatus.hashCode() : 0);
        result = 31 * result + (reDoubtVideoLink != null ? reDoubtVideoLink.hashCode() : 0);
        result = 31 * result + question.hashCode();
        result = 31 * result + description.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "DoubtNested{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", videoLink='" + videoLink + '\'' +
                ", redoubtStatus='" + redoubtStatus + '\'' +
                ", reDoubtVideoLink='" + reDoubtVideoLink + '\'' +
                ", question='" + question + '\'' +
                ", description='" + description + '\'' +
                '}';
    }
}
