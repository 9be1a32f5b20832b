package com.telletra.dki.activity.red_button;

/**
 * An id and name pair of the RED info lists (review types, loss types, job types, audiences).
 */
public class FetchNameIdModel {
    private Integer ID;

    private String Name;

    public Integer getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    /**
     * The spinners of SubmitToRedActivity show this text for the entry.
     */
    @Override
    public String toString() {
        return Name;
    }
}
