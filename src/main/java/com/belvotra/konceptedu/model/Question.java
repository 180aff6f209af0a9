/*
 * Models one multiple-choice question: four options, the right answer and the user's answer, a
 * level, an explanation, a helpful value and two flags. getQuestionFromJson builds one from a
 * reply object. Each string there comes from AppUtils.nullChecked, so a reply that lacks a key
 * gives "" rather than null. A Question made with the empty constructor instead starts with null
 * strings and both flags false.
 */
package com.belvotra.konceptedu.model;

import com.belvotra.konceptedu.utils.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One MCQ as the practice, test, mock and challenge screens hold it. Instances are shared by
 * reference between an activity's list and its question fragment, so changes made through the
 * setters are seen by both.
 */
public class Question {
    private String qno;
    private String que;
    private String optionA;
    private String optionB;
    private String optionC;
    private String optionD;
    private String trueans;
    private String userAns;
    private String level;
    private String description;
    private String helpful;
    /**
     * Set only from the reply's mark key; doubt below is never read from JSON and stays false
     * until setDoubt is called.
     */
    private boolean mark;
    private boolean doubt;

    public Question() {
    }

    public String getQno() {
        return qno;
    }

    public void setQno(String qno) {
        this.qno = qno;
    }

    public String getQue() {
        return que;
    }

    public void setQue(String que) {
        this.que = que;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getOptionC() {
        return optionC;
    }

    public void setOptionC(String optionC) {
        this.optionC = optionC;
    }

    public String getOptionD() {
        return optionD;
    }

    public void setOptionD(String optionD) {
        this.optionD = optionD;
    }

    public String getTrueans() {
        return trueans;
    }

    public void setTrueans(String trueans) {
        this.trueans = trueans;
    }

    public String getUserAns() {
        return userAns;
    }

    public void setUserAns(String userAns) {
        this.userAns = userAns;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHelpful() {
        return helpful;
    }

    public void setHelpful(String helpful) {
        this.helpful = helpful;
    }

    public boolean isMark() {
        return mark;
    }

    public void setMark(boolean mark) {
        this.mark = mark;
    }

    public boolean isDoubt() {
        return doubt;
    }

    public void setDoubt(boolean doubt) {
        this.doubt = doubt;
    }

    /**
     * Reads the keys qno, que, option{A,B,C,D}, trueans, userans, level, description, helpful and
     * mark ("yes" = marked). A missing key throws, as AppUtils.nullChecked does.
     */
    public static Question getQuestionFromJson(JSONObject object) throws JSONException {
        Question q = new Question();
        // A missing or JSON-null key becomes "" here, and the same holds for every nullChecked
        // read below.
        q.setQno(AppUtils.nullChecked(object, "qno"));
        q.setQue(AppUtils.nullChecked(object, "que"));
        // nullCheckedObj yields an empty object when option is absent, null or not an object, so
        // the four option reads below then return "" instead of failing.
        JSONObject option = AppUtils.nullCheckedObj(object, "option");
        q.setOptionA(AppUtils.nullChecked(option, "A"));
        q.setOptionB(AppUtils.nullChecked(option, "B"));
        q.setOptionC(AppUtils.nullChecked(option, "C"));
        q.setOptionD(AppUtils.nullChecked(option, "D"));
        q.setTrueans(AppUtils.nullChecked(object, "trueans"));
        // The JSON key is lower-case userans, while the field is userAns.
        q.setUserAns(AppUtils.nullChecked(object, "userans"));
        q.setLevel(AppUtils.nullChecked(object, "level"));
        q.setDescription(AppUtils.nullChecked(object, "description"));
        q.setHelpful(AppUtils.nullChecked(object, "helpful"));
        // Any casing of yes counts: "YES" and "Yes" give true, while "no", "1" or a missing key
        // (read as "") give false.
        q.setMark(AppUtils.nullChecked(object, "mark").equalsIgnoreCase("yes"));
        return q;
    }
}
