/*
 * Carries an update message with its topic, a creation-time string and a type, a selection flag,
 * and one or several completed update message ids. It has no annotations and is not Parcelable, so
 * it is a plain holder whose fields change only through its getters and setters.
 */
package com.telletra.dki.model;

import java.util.List;

public class WhatsNew {
    private String UpdateMessage;

    private String Topic;

    private String CreatedOn;

    /**
     * UpdateType and CompletedUpdateMessageID are Integer rather than int, so they can be null,
     * and unboxing a null one into an int throws a NullPointerException.
     */
    private Integer UpdateType;

    /**
     * The flag is false until setSelected is called.
     */
    private boolean isSelected;

    private Integer CompletedUpdateMessageID;

    /**
     * The list starts as null, so getCompletedUpdateMessageIDs returns null until a list is set.
     */
    private List<Integer>CompletedUpdateMessageIDs;

    public Integer getCompletedUpdateMessageID() {
        return CompletedUpdateMessageID;
    }

    public void setCompletedUpdateMessageID(Integer completedUpdateMessageID) {
        CompletedUpdateMessageID = completedUpdateMessageID;
    }

    public List<Integer> getCompletedUpdateMessageIDs() {
        return CompletedUpdateMessageIDs;
    }

    public void setCompletedUpdateMessageIDs(List<Integer> completedUpdateMessageIDs) {
        CompletedUpdateMessageIDs = completedUpdateMessageIDs;
    }

    public String getUpdateMessage() {
        return UpdateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        UpdateMessage = updateMessage;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public String getCreatedOn() {
        return CreatedOn;
    }

    public void setCreatedOn(String createdOn) {
        CreatedOn = createdOn;
    }

    public Integer getUpdateType() {
        return UpdateType;
    }

    public void setUpdateType(Integer updateType) {
        UpdateType = updateType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
