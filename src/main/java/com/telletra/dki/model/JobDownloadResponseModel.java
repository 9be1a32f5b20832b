/*
 * Holds the parsed body of a job download reply: one wrapper whose mapped member, under the JSON
 * key "Data", is an inner object with a long list of job-related values, from contacts and rooms
 * to orders, readings, time sheets, supplies, equipment and standards. Gson fills each field by
 * its @SerializedName key, so a Java name may differ from the key it reads. All members of Data
 * are public and also have a getter and a setter. The only constructor takes a ready Data and
 * marks the reply successful.
 */
package com.telletra.dki.model;

import com.telletra.dki.model.Job_audience.JobAudienceData;
import com.telletra.dki.model.equipment.EquipmentList;
import com.telletra.dki.model.fetch_user.UserModel;
import com.telletra.dki.model.forms.FormModel.FormDataResponse;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.jobcontacts.Contact;
import com.telletra.dki.model.notepull.NotePullResponseList;
import com.telletra.dki.model.orders.AccountItemCode;
import com.telletra.dki.model.orders.PurchaseOrderDataModel;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.telletra.dki.model.reading.DryingStandard;
import com.telletra.dki.model.reading.NewMaterialStandardsList;
import com.telletra.dki.model.reading.NewPsychroReading;
import com.telletra.dki.model.reading.ReadingInfoDataResponseModel;
import com.telletra.dki.model.reading.ReadingPullData;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.supplies.SupplyList;
import com.telletra.dki.model.technicianquestions.TechnicianQuestionsDataModel;
import com.telletra.dki.model.timesheetentries.TimeSheetEntry;
import com.telletra.dki.model.timesheetentries.TimeSheetStatusModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JobDownloadResponseModel extends BaseResponse {

    public int jobID;

    /**
     * The whole payload sits under the capitalised key "Data"; when the reply omits it or sends
     * null, this field stays null and getData() returns null.
     */
    @Expose
    @SerializedName("Data")
    public Data data;

    /**
     * Gson finds no no-argument constructor here and does not call this one, so this success flag
     * is set only on replies built in Java code.
     */
    public JobDownloadResponseModel(Data data) {
        this.data = data;
        setIsSuccess(true);
    }

    public Data getData() {
        return data;
    }

    /**
     * Replaces the payload reference; null is accepted and then makes getData() return null.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance is tied to an enclosing
     * JobDownloadResponseModel and outside code must create one as outer.new Data(). Inside it the
     * simple name Data means this class, which is why the media and work-order types with the same
     * simple name are written fully qualified.
     */
    public class Data {

        /**
         * Kept as the raw string from the reply; nothing here parses it, so its format is whatever
         * the server sends.
         */
        @Expose
        @SerializedName("CurrentTime")
        public String CurrentTime;

        /**
         * The explicit null only makes the default visible: a key absent from the reply leaves the
         * list null, while an empty JSON array gives an empty list, so the two cases can be told
         * apart.
         */
        @Expose
        @SerializedName("JobContacts")
        public List<Contact> jobContacts = null;
        @Expose
        @SerializedName("Room")
        public List<RoomLevel> room = null;
        /**
         * Typed as the media package's Data, written in full because the simple name would resolve
         * to this enclosing class.
         */
        @Expose
        @SerializedName("MediaOnJob")
        public com.telletra.dki.model.media.Data mediaOnJob;
        /**
         * NotePull and RoomNotePull share one element type; only the JSON key decides which list
         * an entry lands in.
         */
        @Expose
        @SerializedName("NotePull")
        public List<NotePullResponseList> notePull;

        @Expose
        @SerializedName("RoomNotePull")
        public List<NotePullResponseList> roomNotePull;

        /**
         * Holds full JobAudienceData objects, while the Audience key further down yields only
         * integers.
         */
        @Expose
        @SerializedName("JobAudience")
        public List<JobAudienceData> jobAudience = null;
        @Expose
        @SerializedName("FormTemplatePull")
        public List<FormDataResponse> formTemplatePull = null;
        /**
         * The key GetTechnicalQuestions differs from the field name; Gson matches the key, so
         * renaming the field changes nothing on the wire.
         */
        @Expose
        @SerializedName("GetTechnicalQuestions")
        public List<TechnicianQuestionsDataModel> technicalQuestions = null;
        /**
         * WorkOrderList and WorkOrderPull are parsed into different element types; the pull list's
         * type is fully qualified for the same shadowing reason as mediaOnJob.
         */
        @Expose
        @SerializedName("WorkOrderList")
        public List<WorkOrderDataModel> workOrderList = null;

        @Expose
        @SerializedName("WorkOrderPull")
        public List<com.telletra.dki.model.new_work_order_response.Data> workOrderPull = null;
        /**
         * Both purchase-order keys map onto PurchaseOrderDataModel, unlike the work-order pair
         * above.
         */
        @Expose
        @SerializedName("PurchaseOrderList")
        public List<PurchaseOrderDataModel> purchaseOrderList = null;
        @Expose
        @SerializedName("PurchaseOrderPull")
        public List<PurchaseOrderDataModel> purchaseOrderPull = null;
        /**
         * TaskCode and several other element types in this class are used without imports, so they
         * resolve within this same package.
         */
        @Expose
        @SerializedName("FetchTaskCodes")
        public List<TaskCode> fetchTaskCodes = null;
        @Expose
        @SerializedName("EmployeesList")
        public List<UserModel> employeesList = null;
        /**
         * A single object, not a list; it stays null when the reply omits it, while timeSheetPull
         * holds the entries.
         */
        @Expose
        @SerializedName("TimeStatus")
        public TimeSheetStatusModel timeStatus;
        @Expose
        @SerializedName("TimeSheetPull")
        public List<TimeSheetEntry> timeSheetPull = null;
        /**
         * ReadingInfo and ReadingPull are single objects rather than lists, so each is one parsed
         * value or null.
         */
        @Expose
        @SerializedName("ReadingInfo")
        public ReadingInfoDataResponseModel readingInfo;
        @Expose
        @SerializedName("ReadingPull")
        public ReadingPullData readingPull;
        @Expose
        @SerializedName("UserPermissions")
        public List<UserPermission> userPermissionList = null;
        /**
         * SupplyList names the element type, so supplyList and supplyLog are both lists of
         * SupplyList; EquipmentList follows the same pattern below.
         */
        @Expose
        @SerializedName("SupplyList")
        public List<SupplyList> supplyList = null;
        @Expose
        @SerializedName("SupplyLog")
        public List<SupplyList> supplyLog = null;
        @Expose
        @SerializedName("EquipmentList")
        public List<EquipmentList> equipmentList = null;
        @Expose
        @SerializedName("EquipmentLog")
        public List<EquipmentList> equipmentLog = null;
        /**
         * MyVendors and MyTeams fill response types from this package, each list null when its key
         * is absent.
         */
        @Expose
        @SerializedName("MyVendors")
        public List<FetchMyVendorListResponse> myVendors = null;
        @Expose
        @SerializedName("AccountItemCodes")
        public List<AccountItemCode> accountItemCodes = null;
        /**
         * A bare list of Integer values, unlike jobAudience above.
         */
        @Expose
        @SerializedName("Audience")
        public List<Integer> audience = null;
        /**
         * Declared as Object, so Gson fills it with its generic tree: a JSON object becomes a map,
         * an array a list, and numbers become Double; callers must check the runtime type before
         * casting.
         */
        @Expose
        @SerializedName("ItemCodes")
        public Object itemCodes;

        @Expose
        @SerializedName("MyTeams")
        public List<FetchMyTeamList> myTeams = null;

        /**
         * Primitive booleans cannot be null, so a missing TaskCodesEnabled or TaskCodesEnforced
         * key reads as false, the same as an explicit false.
         */
        @Expose
        @SerializedName("TaskCodesEnabled")
        public boolean taskCodesEnabled;

        @Expose
        @SerializedName("TaskCodesEnforced")
        public boolean taskCodesEnforced;

        /**
         * JobPull is a single JobsData object, not a list.
         */
        @Expose
        @SerializedName("JobPull")
        public JobsData jobPull;

        /**
         * Each TaskCategory carries its own nested TaskCode list, separate from the flat
         * fetchTaskCodes list above.
         */
        @Expose
        @SerializedName("TaskCategoryList")
        public List<TaskCategory> taskCategoryList = null;
        @Expose
        @SerializedName("WOSuggestions")
        public List<WOSuggestion> woSuggestionList = null;
        @Expose
        @SerializedName("LevelTemplates")
        public List<LevelTemplate> levelTemplateList = null;
        @SerializedName("MaterialCategories")
        @Expose
        public List<MaterialCategory> materialCategories = null;

        /**
         * Boxed Integer, so an absent key stays null and can be told apart from a real count of 0.
         */
        @SerializedName("WhatsNewCount")
        @Expose
        public Integer whatsNewCount = null;

        /**
         * MaterialStandards, ReadingPullPsychro and JobDryingStandards are three separate lists
         * from the reading package, each null when its key is absent.
         */
        @SerializedName("MaterialStandards")
        @Expose
        public List<NewMaterialStandardsList> materialStandardList = null;
        @SerializedName("ReadingPullPsychro")
        @Expose
        public List<NewPsychroReading> readingPullPsychro = null;

        @SerializedName("JobDryingStandards")
        @Expose
        public List<DryingStandard> jobDryingStandards = null;

        /**
         * Returns the raw server string unchanged, or null if the reply had no CurrentTime.
         */
        public String getCurrentTime() {
            return CurrentTime;
        }

        public void setCurrentTime(String currentTime) {
            CurrentTime = currentTime;
        }

        public JobsData getJobPull() {
            return jobPull;
        }

        public void setJobPull(JobsData jobPull) {
            this.jobPull = jobPull;
        }

        /**
         * Returns the live list, not a copy; adding to it changes this Data too.
         */
        public List<Contact> getJobContacts() {
            return jobContacts;
        }

        public void setJobContacts(List<Contact> jobContacts) {
            this.jobContacts = jobContacts;
        }

        public List<RoomLevel> getRoom() {
            return room;
        }

        /**
         * Stores the caller's list reference, so later edits by the caller are seen here.
         */
        public void setRoom(List<RoomLevel> room) {
            this.room = room;
        }

        public com.telletra.dki.model.media.Data getMediaOnJob() {
            return mediaOnJob;
        }

        public void setMediaOnJob(com.telletra.dki.model.media.Data mediaOnJob) {
            this.mediaOnJob = mediaOnJob;
        }

        public List<NotePullResponseList> getNotePull() {
            return notePull;
        }

        public void setNotePull(List<NotePullResponseList> notePull) {
            this.notePull = notePull;
        }

        public List<NotePullResponseList> getRoomNotePull() {
            return roomNotePull;
        }

        public void setRoomNotePull(List<NotePullResponseList> roomNotePull) {
            this.roomNotePull = roomNotePull;
        }

        public List<JobAudienceData> getJobAudience() {
            return jobAudience;
        }

        public void setJobAudience(List<JobAudienceData> jobAudience) {
            this.jobAudience = jobAudience;
        }

        public List<FormDataResponse> getFormTemplatePull() {
            return formTemplatePull;
        }

        public void setFormTemplatePull(List<FormDataResponse> formTemplatePull) {
            this.formTemplatePull = formTemplatePull;
        }

        public List<TechnicianQuestionsDataModel> getTechnicalQuestions() {
            return technicalQuestions;
        }

        public void setTechnicalQuestions(List<TechnicianQuestionsDataModel> technicalQuestions) {
            this.technicalQuestions = technicalQuestions;
        }

        public List<WorkOrderDataModel> getWorkOrderList() {
            return workOrderList;
        }

        public void setWorkOrderList(List<WorkOrderDataModel> workOrderList) {
            this.workOrderList = workOrderList;
        }

        public List<com.telletra.dki.model.new_work_order_response.Data> getWorkOrderPull() {
            return workOrderPull;
        }

        public void setWorkOrderPull(List<com.telletra.dki.model.new_work_order_response.Data> workOrderPull) {
            this.workOrderPull = workOrderPull;
        }

        public List<PurchaseOrderDataModel> getPurchaseOrderList() {
            return purchaseOrderList;
        }

        public void setPurchaseOrderList(List<PurchaseOrderDataModel> purchaseOrderList) {
            this.purchaseOrderList = purchaseOrderList;
        }

        public List<PurchaseOrderDataModel> getPurchaseOrderPull() {
            return purchaseOrderPull;
        }

        public void setPurchaseOrderPull(List<PurchaseOrderDataModel> purchaseOrderPull) {
            this.purchaseOrderPull = purchaseOrderPull;
        }

        public List<TaskCode> getFetchTaskCodes() {
            return fetchTaskCodes;
        }

        public void setFetchTaskCodes(List<TaskCode> fetchTaskCodes) {
            this.fetchTaskCodes = fetchTaskCodes;
        }

        public List<TaskCategory> getTaskCategoryList() {
            return taskCategoryList;
        }

        public void setTaskCategoryList(List<TaskCategory> taskCategoryList) {
            this.taskCategoryList = taskCategoryList;
        }

        public List<MaterialCategory> getMaterialCategories() {
            return materialCategories;
        }

        public void setMaterialCategories(List<MaterialCategory> materialCategories) {
            this.materialCategories = materialCategories;
        }

        public List<WOSuggestion> getWoSuggestionList() {
            return woSuggestionList;
        }

        public void setWoSuggestionList(List<WOSuggestion> woSuggestionList) {
            this.woSuggestionList = woSuggestionList;
        }

        public List<UserModel> getEmployeesList() {
            return employeesList;
        }

        public void setEmployeesList(List<UserModel> employeesList) {
            this.employeesList = employeesList;
        }

        public TimeSheetStatusModel getTimeStatus() {
            return timeStatus;
        }

        public void setTimeStatus(TimeSheetStatusModel timeStatus) {
            this.timeStatus = timeStatus;
        }

        public List<TimeSheetEntry> getTimeSheetPull() {
            return timeSheetPull;
        }

        public void setTimeSheetPull(List<TimeSheetEntry> timeSheetPull) {
            this.timeSheetPull = timeSheetPull;
        }

        public ReadingInfoDataResponseModel getReadingInfo() {
            return readingInfo;
        }

        public void setReadingInfo(ReadingInfoDataResponseModel readingInfo) {
            this.readingInfo = readingInfo;
        }

        public ReadingPullData getReadingPull() {
            return readingPull;
        }

        public void setReadingPull(ReadingPullData readingPull) {
            this.readingPull = readingPull;
        }

        public List<UserPermission> getUserPermissionList() {
            return userPermissionList;
        }

        public void setUserPermissionList(List<UserPermission> userPermissionList) {
            this.userPermissionList = userPermissionList;
        }

        public List<SupplyList> getSupplyList() {
            return supplyList;
        }

        public void setSupplyList(List<SupplyList> supplyList) {
            this.supplyList = supplyList;
        }

        public List<SupplyList> getSupplyLog() {
            return supplyLog;
        }

        public void setSupplyLog(List<SupplyList> supplyLog) {
            this.supplyLog = supplyLog;
        }

        public List<EquipmentList> getEquipmentList() {
            return equipmentList;
        }

        public void setEquipmentList(List<EquipmentList> equipmentList) {
            this.equipmentList = equipmentList;
        }

        public List<EquipmentList> getEquipmentLog() {
            return equipmentLog;
        }

        public void setEquipmentLog(List<EquipmentList> equipmentLog) {
            this.equipmentLog = equipmentLog;
        }

        public List<FetchMyVendorListResponse> getMyVendors() {
            return myVendors;
        }

        public void setMyVendors(List<FetchMyVendorListResponse> myVendors) {
            this.myVendors = myVendors;
        }

        public List<AccountItemCode> getAccountItemCodes() {
            return accountItemCodes;
        }

        public void setAccountItemCodes(List<AccountItemCode> accountItemCodes) {
            this.accountItemCodes = accountItemCodes;
        }

        public List<Integer> getAudience() {
            return audience;
        }

        public void setAudience(List<Integer> audience) {
            this.audience = audience;
        }

        /**
         * Returns whatever Object Gson produced; see the field for the runtime types it can hold.
         */
        public Object getItemCodes() {
            return itemCodes;
        }

        public void setItemCodes(Object itemCodes) {
            this.itemCodes = itemCodes;
        }

        public List<FetchMyTeamList> getMyTeams() {
            return myTeams;
        }

        public void setMyTeams(List<FetchMyTeamList> myTeams) {
            this.myTeams = myTeams;
        }

        /**
         * Returns false both when the server sent false and when the key was missing.
         */
        public boolean isTaskCodesEnabled() {
            return taskCodesEnabled;
        }

        public void setTaskCodesEnabled(boolean taskCodesEnabled) {
            this.taskCodesEnabled = taskCodesEnabled;
        }

        public boolean isTaskCodesEnforced() {
            return taskCodesEnforced;
        }

        public void setTaskCodesEnforced(boolean taskCodesEnforced) {
            this.taskCodesEnforced = taskCodesEnforced;
        }

        public List<LevelTemplate> getLevelTemplateList() {
            return levelTemplateList;
        }

        public void setLevelTemplateList(List<LevelTemplate> levelTemplateList) {
            this.levelTemplateList = levelTemplateList;
        }

        /**
         * May return null; unboxing the result into an int without a check throws
         * NullPointerException.
         */
        public Integer getWhatsNewCount() {
            return whatsNewCount;
        }

        public void setWhatsNewCount(Integer whatsNewCount) {
            this.whatsNewCount = whatsNewCount;
        }

        public List<NewMaterialStandardsList> getMaterialStandardList() {
            return materialStandardList;
        }

        public void setMaterialStandardList(List<NewMaterialStandardsList> materialStandardList) {
            this.materialStandardList = materialStandardList;
        }

        public List<NewPsychroReading> getReadingPullPsychro() {
            return readingPullPsychro;
        }

        public void setReadingPullPsychro(List<NewPsychroReading> readingPullPsychro) {
            this.readingPullPsychro = readingPullPsychro;
        }

        public List<DryingStandard> getJobDryingStandards() {
            return jobDryingStandards;
        }

        public void setJobDryingStandards(List<DryingStandard> jobDryingStandards) {
            this.jobDryingStandards = jobDryingStandards;
        }
    }
}
