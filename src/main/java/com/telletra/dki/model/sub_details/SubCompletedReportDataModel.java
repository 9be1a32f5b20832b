/*
 * Represents one answered question in a completed report as a tree node. Each node holds its
 * question ids and text, a yes/no answer and a free-text answer, and nests further nodes of the
 * same type under SubQuestions, which Gson follows to any depth. Alongside the JSON fields sit
 * local-only display and sync flags that carry no Gson annotations.
 */
package com.telletra.dki.model.sub_details;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SubCompletedReportDataModel {

    @SerializedName("QuestionID")
    @Expose
    private int questionID;
    @SerializedName("MasterQuestionID")
    @Expose
    private int masterQuestionID;
    @SerializedName("QuestionText")
    @Expose
    private String questionText;
    @SerializedName("BoolAnswer")
    @Expose
    private boolean boolAnswer;
    @SerializedName("TextAnswer")
    @Expose
    private String textAnswer;
    /**
     * Gson builds the object through the implicit no-arg constructor, so this initializer runs and
     * JSON without SubQuestions yields an empty list, not null. An explicit null in the JSON, or a
     * call to setSubQuestions(null), still leaves null.
     */
    @SerializedName("SubQuestions")
    @Expose
    private List<SubCompletedReportDataModel> subQuestions = new ArrayList<>();

    private boolean showOrHide = false;


    @Expose
    @SerializedName("DBId")
    private int dbID;

    private boolean isSync = false;
    private boolean isUpdated = false;
    private boolean isDeleted = false;

    public int getQuestionID() {
        return questionID;
    }

    public void setQuestionID(int questionID) {
        this.questionID = questionID;
    }

    public int getMasterQuestionID() {
        return masterQuestionID;
    }

    public void setMasterQuestionID(int masterQuestionID) {
        this.masterQuestionID = masterQuestionID;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public boolean isBoolAnswer() {
        return boolAnswer;
    }

    public void setBoolAnswer(boolean boolAnswer) {
        this.boolAnswer = boolAnswer;
    }

    public String getTextAnswer() {
        return textAnswer;
    }

    public void setTextAnswer(String textAnswer) {
        this.textAnswer = textAnswer;
    }

    /**
     * Returns the live list, so adding or removing children through it changes this node directly.
     */
    public List<SubCompletedReportDataModel> getSubQuestions() {
        return subQuestions;
    }

    public void setSubQuestions(List<SubCompletedReportDataModel> subQuestions) {
        this.subQuestions = subQuestions;
    }

    public boolean isShowOrHide() {
        return showOrHide;
    }

    public void setShowOrHide(boolean showOrHide) {
        this.showOrHide = showOrHide;
    }

    public int getDbID() {
        return dbID;
    }

    public void setDbID(int dbID) {
        this.dbID = dbID;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public boolean isUpdated() {
        return isUpdated;
    }

    public void setUpdated(boolean updated) {
        isUpdated = updated;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

}
