/*
 * Holds one answer to a technician report question, with an optional yes/no value, an explanation
 * and nested sub-answers. dBId, the question ID, yes/no and the explanation carry @Expose and JSON
 * names, so they are the only fields Gson reads or writes when it is configured to require
 * @Expose. subAnswers, isSubQuestion and syncFailedCounter stay local to the app.
 */
package com.telletra.dki.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Answer {
    /**
     * Starts as an empty list rather than null, although setSubAnswers can replace it with null.
     */
    private List<Answer> subAnswers = new ArrayList<>();
    @Expose
    @SerializedName("DBId")
    private int dBId;
    @Expose
    @SerializedName("TechnicianReportQuestionID")
    private int technicianReportQuestionID;
    /**
     * Boxed, so null stands for "no yes/no answer". Unboxing the result of isYesNoQ when it is
     * null throws a NullPointerException.
     */
    @Expose
    @SerializedName("YesNoQ")
    private Boolean yesNoQ;
    @Expose
    @SerializedName("ExplanationQ")
    private String explanationQ;
    private boolean isSubQuestion = false;
    private int syncFailedCounter;

    public Answer() {

    }

    public Answer(int technicianReportQuestionID, Boolean yesNoQ, String explanationQ, boolean isSubQuestion) {
        this.technicianReportQuestionID = technicianReportQuestionID;
        this.yesNoQ = yesNoQ;
        this.explanationQ = explanationQ;
        this.isSubQuestion = isSubQuestion;
    }

    /**
     * Used for explanation-only answers; yesNoQ is left null.
     */
    public Answer(int technicianReportQuestionID, String explanationQ, boolean isSubQuestion) {
        this.technicianReportQuestionID = technicianReportQuestionID;
        this.yesNoQ = yesNoQ;
        this.explanationQ = explanationQ;
        this.isSubQuestion = isSubQuestion;
    }

    public int getTechnicianReportQuestionID() {
        return technicianReportQuestionID;
    }

    public void setTechnicianReportQuestionID(int technicianReportQuestionID) {
        this.technicianReportQuestionID = technicianReportQuestionID;
    }

    public Boolean isYesNoQ() {
        return yesNoQ;
    }

    public void setYesNoQ(Boolean yesNoQ) {
        this.yesNoQ = yesNoQ;
    }

    public String getExplanationQ() {
        return explanationQ;
    }

    public void setExplanationQ(String explanationQ) {
        this.explanationQ = explanationQ;
    }

    public boolean isSubQuestion() {
        return isSubQuestion;
    }

    public void setSubQuestion(boolean subQuestion) {
        isSubQuestion = subQuestion;
    }

    public List<Answer> getSubAnswers() {
        return subAnswers;
    }

    public void setSubAnswers(List<Answer> subAnswers) {
        this.subAnswers = subAnswers;
    }

    public int getdBId() {
        return dBId;
    }

    public void setdBId(int dBId) {
        this.dBId = dBId;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }
}
