/*
 * Plain mutable holder for details of one API call: job, call name, file and caller, response code
 * and message, network type, a time string and the database IDs involved, plus a header title and
 * an issue flag. It has no Gson annotations and no logic; every value is set and read through its
 * accessors.
 */
package com.telletra.dki.model;

import java.util.List;

public class SyncData {

    /**
     * jobID and responseCode are boxed and stay null until set, while selectedDBID is a primitive
     * that starts at 0.
     */
    private Integer jobID;
    private String apiCall;
    private String mainFileName;
    private String calledBy; // eg. activity Names
    private Integer responseCode;
    private String responseMessage;
    private String networkType;
    private String headerTitle;
    /**
     * allDBIDs and failedDBIDs are two separate list references with nothing here linking them;
     * each is null until its setter runs and is stored without copying.
     */
    private List<Integer> allDBIDs;
    private List<Integer> failedDBIDs;
    /**
     * A plain string, so no date format is checked or enforced.
     */
    private String dateTimeCall;
    private boolean isIssue = false;
    private int selectedDBID;

    public SyncData() {
    }

    /**
     * Sets only the header title; every other field keeps its default, null for objects, false for
     * isIssue and 0 for selectedDBID.
     */
    public SyncData(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public Integer getJobID() {
        return jobID;
    }

    public void setJobID(Integer jobID) {
        this.jobID = jobID;
    }

    public String getApiCall() {
        return apiCall;
    }

    public void setApiCall(String apiCall) {
        this.apiCall = apiCall;
    }

    public String getMainFileName() {
        return mainFileName;
    }

    public void setMainFileName(String mainFileName) {
        this.mainFileName = mainFileName;
    }

    public String getCalledBy() {
        return calledBy;
    }

    public void setCalledBy(String calledBy) {
        this.calledBy = calledBy;
    }

    public Integer getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(Integer responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getNetworkType() {
        return networkType;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public List<Integer> getAllDBIDs() {
        return allDBIDs;
    }

    public void setAllDBIDs(List<Integer> allDBIDs) {
        this.allDBIDs = allDBIDs;
    }

    public List<Integer> getFailedDBIDs() {
        return failedDBIDs;
    }

    public void setFailedDBIDs(List<Integer> failedDBIDs) {
        this.failedDBIDs = failedDBIDs;
    }

    public String getDateTimeCall() {
        return dateTimeCall;
    }

    public void setDateTimeCall(String dateTimeCall) {
        this.dateTimeCall = dateTimeCall;
    }

    public boolean isIssue() {
        return isIssue;
    }

    public void setIssue(boolean issue) {
        isIssue = issue;
    }

    public int getSelectedDBID() {
        return selectedDBID;
    }

    public void setSelectedDBID(int selectedDBID) {
        this.selectedDBID = selectedDBID;
    }
}
