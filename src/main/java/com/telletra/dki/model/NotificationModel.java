/*
 * Holds one notification's ID, title, time and description text, plus a selection flag that starts
 * false and changes only through setSelected.
 */
package com.telletra.dki.model;

public class NotificationModel {
    /**
     * Not a constructor parameter, and takes no part in equals or hashCode.
     */
    private boolean isSelected = false;
    private int id;
    private String notificationTittle;
    private String notificationTime;
    private String notificationDis;

    public NotificationModel(int id, String notificationTittle, String notificationTime, String notificationDis) {
        this.id = id;
        this.notificationTittle = notificationTittle;
        this.notificationTime = notificationTime;
        this.notificationDis = notificationDis;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getNotificationTittle() {
        return notificationTittle;
    }

    public void setNotificationTittle(String notificationTittle) {
        this.notificationTittle = notificationTittle;
    }

    public String getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(String notificationTime) {
        this.notificationTime = notificationTime;
    }

    public String getNotificationDis() {
        return notificationDis;
    }

    public void setNotificationDis(String notificationDis) {
        this.notificationDis = notificationDis;
    }

    /**
     * Equality looks only at the title: two notifications with IDs 1 and 2 but the same title are
     * equal, so a HashSet or List.contains treats them as one.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;

        if (((NotificationModel) obj).getNotificationTittle().equals(getNotificationTittle()))
            return true;
        else return false;
    }

    /**
     * Hashes the same title that equals compares, keeping equal objects in the same bucket; a null
     * title hashes to 0.
     */
    @Override
    public int hashCode() {
        return notificationTittle == null ? 0 : notificationTittle.hashCode();
    }
}
