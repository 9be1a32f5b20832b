/*
 * Models one answered question of a completed report as Gson maps it from JSON. It holds a yes/no
 * answer, a text answer and nested sub-questions of the same type, so a report forms a tree.
 * Fields with @Expose carry JSON keys. The display and sync flags have none, so a Gson instance
 * that requires @Expose skips them when reading and writing.
 */
package com.telletra.dki.model.technicianquestions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CompletedReportDataModel {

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
    @SerializedName("SubQuestions")
    @Expose
    private List<CompletedReportDataModel> subQuestions = new ArrayList<>();
    /**
     * The blank line does not detach these annotations; they still apply to dbID, mapped to the
     * "DBId" key.
     */
    @SerializedName("DBId")
    @Expose

    private int dbID;
    private boolean showOrHide = false;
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

    public List<CompletedReportDataModel> getSubQuestions() {
        return subQuestions;
    }

    public void setSubQuestions(List<CompletedReportDataModel> subQuestions) {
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
