/*
 * Lists work-order tasks with a three-state checkbox per row and writes each checkbox change
 * straight into the shared WoTasks list, which callers read back through getWoTasksList. Binding
 * copies the task name into three text views and completedOn into both date views, then sets the
 * checkbox from taskStatus. Each state change either stamps or clears the completion time and the
 * completing user (userID), keeping those fields matched to the status.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomCheckBoxTriStates;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.orders.WoTasks;
import com.telletra.dki.utils.HelperMethods;

import java.util.List;

public class MyTasksAdapter extends RecyclerView.Adapter<MyTasksAdapter.MyViewHolder> {

    private Context context;
    private List<WoTasks> woTasksList;
    /**
     * Written as completedByID when a task moves to state 1.
     */
    private int userID;
    private TaskInterface taskInterface;
    private boolean isTechnician;

    public List<WoTasks> getWoTasksList() {
        return woTasksList;
    }

    public MyTasksAdapter(Context context, List<WoTasks> woTasksList, TaskInterface taskInterface, int userID, boolean isTechnician) {
        this.context = context;
        this.woTasksList = woTasksList;
        this.taskInterface = taskInterface;
        this.userID = userID;
        this.isTechnician = isTechnician;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_my_tasks, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The same task name feeds all three description views, and completedOn feeds both the
        // start and the end date views.
        holder.tv_wo_description.setText(woTasksList.get(position).getTaskName());
        holder.tv_job_description.setText(woTasksList.get(position).getTaskName());
        holder.tv_task_description.setText(woTasksList.get(position).getTaskName());
        holder.tv_start_date.setText(woTasksList.get(position).getCompletedOn());
        holder.tv_end_date.setText(woTasksList.get(position).getCompletedOn());

        holder.itemView.setOnClickListener(view -> {
        });
        // Only statuses 0, 1 and 2 set the checkbox; any other value leaves whatever state the
        // recycled view already had.
        if (woTasksList.get(position).getTaskStatus() == 0) {
            holder.cb_task.setState(0);
        } else if (woTasksList.get(position).getTaskStatus() == 1) {
            holder.cb_task.setState(1);
        } else if (woTasksList.get(position).getTaskStatus() == 2) {
            holder.cb_task.setState(2);
        }

        // Cycles the task state: unchecked -> checked -> not applicable -> unchecked
        holder.cb_task.setOnCheckedChangeListener((compoundButton, b) -> {
            // Each branch keeps the model in step with the new state: only state 1 records the
            // time from HelperMethods.getCurrentDateTimewithT and userID, while states 0 and 2
            // clear both. Example: a task at 0 goes to 1 with a timestamp and userID, then to 2
            // with both cleared, then back to 0.
            if (holder.cb_task.getState() == 1) {
                holder.cb_task.setState(2);
                woTasksList.get(position).setCompletedOn(null);
                woTasksList.get(position).setCompletedByID(null);
                woTasksList.get(position).setTaskStatus(2);
            } else if (holder.cb_task.getState() == 0) {
                holder.cb_task.setState(1);
                woTasksList.get(position).setCompletedOn(HelperMethods.getCurrentDateTimewithT());
                woTasksList.get(position).setCompletedByID(userID);
                woTasksList.get(position).setTaskStatus(1);
            } else if (holder.cb_task.getState() == 2) {
                holder.cb_task.setState(0);
                woTasksList.get(position).setCompletedOn(null);
                woTasksList.get(position).setCompletedByID(null);
                woTasksList.get(position).setTaskStatus(0);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Expects a non-null list; a null one throws a NullPointerException here.
        return woTasksList.size();
    }


    /**
     * Holds the checkbox and the five text views of one row, looked up once when the layout is
     * inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private final CustomCheckBoxTriStates cb_task;
        private final CustomTextView tv_wo_description,tv_job_description,tv_task_description,tv_start_date,tv_end_date;

        MyViewHolder(View view) {
            super(view);
            cb_task = view.findViewById(R.id.cb_task);
            tv_wo_description = view.findViewById(R.id.tv_wo_description);
            tv_job_description = view.findViewById(R.id.tv_job_description);
            tv_task_description = view.findViewById(R.id.tv_task_description);
            tv_start_date = view.findViewById(R.id.tv_start_date);
            tv_end_date = view.findViewById(R.id.tv_end_date);
        }
    }

    /**
     * Callback that takes an outer and an inner index; the constructor stores the instance.
     */
    public interface TaskInterface {
        void taskButtonPressed(int outerPosition, int innerPosition);
    }

}
