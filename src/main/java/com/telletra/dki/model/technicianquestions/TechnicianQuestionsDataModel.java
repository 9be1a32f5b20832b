/*
 * Models a technician report question as Gson reads it, with yes/no and explanation settings, a
 * sort order and a list of child questions of the same type, so the questions form a tree.
 * JSON-mapped fields carry @SerializedName and @Expose. The show/hide and sync flags and the
 * explanation answer have neither, so they hold only local state when Gson requires @Expose.
 */
package com.telletra.dki.model.technicianquestions;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TechnicianQuestionsDataModel {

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
        @SerializedName("ExplanationReq")
        @Expose
        private int explanationReq;
        @SerializedName("SubQuestionID")
        @Expose
        private Integer subQuestionID;
        @SerializedName("SubQuestions")
        @Expose
        private List<TechnicianQuestionsDataModel> subQuestions = new ArrayList<>();

        /**
         * The database id arrives under the "DBId" key and defaults to 0 when that key is absent.
         */
        @SerializedName("DBId")
        @Expose
        private int dbID;
        /**
         * These four flags start false for every instance, including ones Gson builds, because the
         * implicit no-argument constructor runs the initialisers.
         */
        private boolean showOrHide = false;
        private boolean isSync = false;
        private boolean isUpdated = false;
        private boolean isDeleted = false;

    /**
     * Only stores the parsed value; nothing here sorts subQuestions, so list order follows the
     * JSON until a caller sorts by it.
     */
    @SerializedName("SortOrder")
    @Expose
    private int sortOrder;

    private String explanationAns;

    public String getExplanationAns() {
            return explanationAns;
        }

        public void setExplanationAns(String explanationAns) {
            this.explanationAns = explanationAns;
        }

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

        public Integer getSubQuestionID() {
            return subQuestionID;
        }

        public void setSubQuestionID(Integer subQuestionID) {
            this.subQuestionID = subQuestionID;
        }

        public List<TechnicianQuestionsDataModel> getSubQuestions() {
            return subQuestions;
        }

        public void setSubQuestions(List<TechnicianQuestionsDataModel> subQuestions) {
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

        public int getSortOrder() {
            return sortOrder;
        }

        public void setSortOrder(int sortOrder) {
            this.sortOrder = sortOrder;
        }
}
