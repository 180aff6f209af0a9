package com.belvotra.konceptedu.model;

import java.io.Serializable;

/**
 * Carries one comment: its author type, name and photo, a date string and the text. It defines
 * value equality and hashing over all five fields. The two constants hold the type values for an
 * admin author and a student author, but the setter accepts any string.
 */
public class Comment implements Serializable {
    public static final String COMMENTATOR_TYPE_ADMIN = "admin";
    public static final String COMMENTATOR_TYPE_STUDENT = "stud";

    private String commentatorType;
    private String commentatorName;
    private String commentatorPhoto;
    private String commentDate;
    private String comment;

    public String getCommentatorType() {
        return commentatorType;
    }

    public void setCommentatorType(String commentatorType) {
        this.commentatorType = commentatorType;
    }

    public String getCommentatorName() {
        return commentatorName;
    }

    public void setCommentatorName(String commentatorName) {
        this.commentatorName = commentatorName;
    }

    public String getCommentatorPhoto() {
        return commentatorPhoto;
    }

    public void setCommentatorPhoto(String commentatorPhoto) {
        this.commentatorPhoto = commentatorPhoto;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public String toString() {
        return "CommentMaker{" +
                "commentatorType='" + commentatorType + '\'' +
                ", commentatorName='" + commentatorName + '\'' +
                ", commentatorPhoto='" + commentatorPhoto + '\'' +
                ", commentDate=" + commentDate +
                ", comment='" + comment + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // Equality requires the exact same class, so a subclass instance never equals a Comment.
        // Each of this object's five fields is dereferenced, so all must be non-null before equals
        // is called. A null field on the other object only makes the result false.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Comment comment1 = (Comment) o;

        if (!commentatorType.equals(comment1.commentatorType)) return false;
        if (!commentatorName.equals(comment1.commentatorName)) return false;
        if (!commentatorPhoto.equals(comment1.commentatorPhoto)) return false;
        if (!commentDate.equals(comment1.commentDate)) return false;
        return comment.equals(comment1.comment);

    }

    @Override
    public int hashCode() {
        // Folds the five field hashes together with the multiply-by-31 scheme, in the same order
        // that equals compares them, so equal comments hash alike. Like equals, it needs every
        // field to be non-null.
        int result = commentatorType.hashCode();
        result = 31 * result + commentatorName.hashCode();
        result = 31 * result + commentatorPhoto.hashCode();
        result = 31 * result + commentDate.hashCode();
        result = 31 * result + comment.hashCode();
        return result;
    }
}
