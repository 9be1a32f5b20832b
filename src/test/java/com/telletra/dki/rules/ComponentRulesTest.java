/*
 * Checks two shared widgets on their own, outside any job screen. A work-order task's check box,
 * built through TasksAdapter, steps through three task states and records who completed it. A
 * MultiSelectionSpinner reports the positions picked in its dialog in list order and joins their
 * labels for display. Both widgets are hosted in the same bare activity built for each test
 * instance.
 */
package com.telletra.dki.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.AppTest;
import com.telletra.dki.R;
import com.telletra.dki.activity.work_orders.TasksAdapter;
import com.telletra.dki.components.MultiSelectionSpinner;
import com.telletra.dki.model.orders.WoTasks;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** Rules of the components the jobs rest on: the task box's three states, the multi-selection. */
public class ComponentRulesTest extends AppTest {

    /**
     * A plain activity that has been through its setup gives the widgets a real context and a
     * window to lay out in.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /** A work-order task's box (TasksAdapter with CustomCheckBoxTriStates): open -> done -> n/a -> open. */
    @Test
    public void aTaskBoxCyclesOpenDoneNotApplicable() {
        WoTasks task = new WoTasks();
        task.setTaskName("Remove wet drywall");
        task.setTaskCodeID(0);
        task.setTaskStatus(0);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The click listener does nothing, and 7 is the user the adapter records as completing a
        // task.
        list.setAdapter(new TasksAdapter(activity, Collections.singletonList(task), (position, action) -> { }, 7, true));
        activity.setContentView(list);
        // Running the main looper lets the RecyclerView lay out its row, without which
        // getChildAt(0) would find no child.
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox box = list.getChildAt(0).findViewById(R.id.task_checkbox);

        box.performClick();
        assertEquals(1, (int) task.getTaskStatus());
        assertTrue(box.isChecked());
        assertEquals(7, (int) task.getCompletedByID());
        box.performClick();
        assertEquals(2, (int) task.getTaskStatus());
        assertTrue(box.isChecked());
        // Marking a task not applicable leaves it checked yet clears the completion time set when
        // it was done.
        assertNull(task.getCompletedOn());
        box.performClick();
        assertEquals(0, (int) task.getTaskStatus());
        assertFalse(box.isChecked());
    }

    /** Picks made in the spinner's dialog come back as positions in list order, shown joined. */
    @Test
    public void aMultiSelectionSpinnerGivesThePicksInListOrder() {
        MultiSelectionSpinner spinner = new MultiSelectionSpinner(activity);
        activity.setContentView(spinner);
        spinner.setItems(Arrays.asList("Water", "Fire", "Mould"), "Please select");
        assertEquals("Please select", spinner.getSelectedItem());

        spinner.performClick();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        shadowOf(choices).performItemClick(2);
        shadowOf(choices).performItemClick(0);
        // Picks made as 2 then 0 come back sorted as [0, 2].
        assertEquals(Arrays.asList(0, 2), spinner.getSelectedInt());
        assertEquals("Water, Mould", spinner.getSelectedItem());
        // Clicking a picked row again unpicks it.
        shadowOf(choices).performItemClick(2);
        assertEquals(Collections.singletonList(0), spinner.getSelectedInt());

        // With three items, position 3 is out of range and rejected.
        assertThrows(IllegalArgumentException.class, () -> spinner.setSelection(3));
    }
}
