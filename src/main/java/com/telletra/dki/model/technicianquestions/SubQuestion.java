/*
 * Models a question read from JSON, with yes/no and explanation flags, an ExplanationReq value,
 * and report-question and sub-question ids. Its children are left untyped.
 */
package com.telletra.dki.model.technicianquestions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubQuestion {
    @SerializedName("TechnicianReportQuestionID")
    @Expose
    private int technicianReportQuestionID;
    @SerializedName("QuestionText")
    @Expose
    private String questionText;
    @SerializedName("YesNoQ")
    @Expose
    private boolean yesNoQ;
    @SerializedName("ExplanationQ")
    @Expose
    private boolean explanationQ;
    /**
     * Held as an int while YesNoQ and ExplanationQ are booleans. The JSON must supply a number
     * here, because Gson rejects a true/false value for an int field.
     */
    @SerializedName("ExplanationReq")
    @Expose
    private int explanationReq;
    /**
     * Primitive int, so a missing or null "SubQuestionID" reads as 0, unlike the nullable Integer
     * in TechnicianQuestionsDataModel.
     */
    @SerializedName("SubQuestionID")
    @Expose
    private int subQuestionID;
    /**
     * Typed as Object, so Gson picks the Java type from the JSON itself: an array becomes an
     * ArrayList, an object a LinkedTreeMap, a number a Double, and null stays null. Callers must
     * check the runtime type before casting.
     */
    @SerializedName("SubQuestions")
    @Expose
    private Object subQuestions;

    public int getTechnicianReportQuestionID() {
        return technicianReportQuestionID;
    }

    public void setTechnicianReportQuestionID(int technicianReportQuestionID) {
        this.technicianReportQuestionID = technicianReportQuestionID;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public boolean isYesNoQ() {
        return yesNoQ;
    }

    public void setYesNoQ(boolean yesNoQ) {
        this.yesNoQ = yesNoQ;
    }

    public boolean isExplanationQ() {
        return explanationQ;
    }

    public void setExplanationQ(boolean explanationQ) {
        this.explanationQ = explanationQ;
    }

    public int getExplanationReq() {
        return explanationReq;
    }

    public void setExplanationReq(int explanationReq) {
        this.explanationReq = explanationReq;
    }

    public int getSubQuestionID() {
        return subQuestionID;
    }

    public void setSubQuestionID(int subQuestionID) {
        this.subQuestionID = subQuestionID;
    }

    public Object getSubQuestions() {
        return subQuestions;
    }

    public void setSubQuestions(Object subQuestions) {
        this.subQuestions = subQuestions;
    }
}
