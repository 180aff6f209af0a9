/*
 * Carries one doubt of the doubt cart as a plain bean with accessors only; because it is
 * Serializable, a whole row can be put into a Bundle or Intent extra.
 */
package com.belvotra.konceptedu.model;

import java.io.Serializable;

/**
 * One doubt row of the doubt cart: its id, question, chapter and topic names and the date.
 */
public class DoubtData implements Serializable {
    /**
     * Stays 0 until setId is called, so an id of 0 cannot be told apart from an unset one; the
     * string fields start as null.
     */
    private int id;
    private String question;
    private String chapterName;
    private String topicName;
    private String date;

    public DoubtData() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
