/*
 * RecyclerView adapter that shows one item_comments row per TaskNotes entry, with the note value
 * as the comment text.
 */
package com.telletra.dki.activity.work_orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.orders.TaskNotes;

import java.util.List;

public class TaskCommentAdapter extends RecyclerView.Adapter<TaskCommentAdapter.MyViewHolder> {

    private List<TaskNotes> taskNotes;

    /**
     * Keeps the given list itself; later changes to it show only after the adapter is notified.
     */
    public TaskCommentAdapter(Context context, List<TaskNotes> taskNotes) {
        this.taskNotes = taskNotes;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private final CustomTextView mTxtComment;

        public MyViewHolder(View itemView) {
            super(itemView);

            mTxtComment = itemView.findViewById(R.id.comment);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comments, parent, false);
        return new TaskCommentAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(TaskCommentAdapter.MyViewHolder holder, int position) {
        // The position indexes taskNotes directly, so the list order is the display order.
        holder.mTxtComment.setText(taskNotes.get(position).getNoteValue());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return taskNotes.size();
    }
}
