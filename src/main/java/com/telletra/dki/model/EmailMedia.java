/*
 * Groups what is needed to send job media by email: a local record ID, the job, the media IDs, a
 * note, a nested Selection of recipients and a count of failed sync attempts. It is a plain
 * mutable holder with no logic, and its lists are stored exactly as passed to the setters.
 */
package com.telletra.dki.model;

import java.util.List;

public class EmailMedia {
    private int DBId;
    /**
     * Boxed, so an unset job stays null, unlike DBId and syncFailedCounter, which default to 0.
     */
    private Integer JobID;
    private List<Integer> MediaIDs;
    private String Note;
    private Selection aSelect;
    private int syncFailedCounter;

    public int getDBId() {
        return DBId;
    }

    public void setDBId(int DBId) {
        this.DBId = DBId;
    }

    public Integer getJobID() {
        return JobID;
    }

    public void setJobID(Integer jobID) {
        JobID = jobID;
    }

    public List<Integer> getMediaIDs() {
        return MediaIDs;
    }

    public void setMediaIDs(List<Integer> mediaIDs) {
        MediaIDs = mediaIDs;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        Note = note;
    }

    public Selection getaSelect() {
        return aSelect;
    }

    public void setaSelect(Selection aSelect) {
        this.aSelect = aSelect;
    }

    public int getSyncFailedCounter() {
        return syncFailedCounter;
    }

    public void setSyncFailedCounter(int syncFailedCounter) {
        this.syncFailedCounter = syncFailedCounter;
    }

    /**
     * Keeps recipients in three independent lists: audience IDs, user IDs and typed email strings.
     * Each stays null until set.
     */
    public static class Selection{
        private List<Integer> SelectedAudiences;
        private List<Integer> UsersSelected;
        private List<String> EmailInput;

        public List<Integer> getSelectedAudiences() {
            return SelectedAudiences;
        }

        public void setSelectedAudiences(List<Integer> selectedAudiences) {
            SelectedAudiences = selectedAudiences;
        }

        public List<Integer> getUsersSelected() {
            return UsersSelected;
        }

        public void setUsersSelected(List<Integer> usersSelected) {
            UsersSelected = usersSelected;
        }

        public List<String> getEmailInput() {
            return EmailInput;
        }

        public void setEmailInput(List<String> emailInput) {
            EmailInput = emailInput;
        }
    }
}
