/*
 * Callback that hands an updated list of TaskNotes to whoever implements it.
 */
package com.telletra.dki.activity.work_orders;

import com.telletra.dki.model.orders.TaskNotes;

import java.util.List;

public interface ChangeTaskComments {

    void newCommentAdded(List<TaskNotes> taskNotes);
}
