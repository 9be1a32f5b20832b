/*
 * Binds work-order tasks to rows showing the task name, an optional task-code label, edit, comment
 * and delete icons, and a three-state completion checkbox. Icon taps are passed to TaskInterface
 * with the row position and an action number (1 edit, 2 comments, 3 delete), and the host decides
 * what happens. Checkbox taps change the WoTasks objects in place, so the caller reads the result
 * through getWoTasksList. Each bind opens a TaskCategorySchema to look up the task's category and
 * then closes it.
 */
package com.telletra.dki.activity.work_orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomCheckBoxTriStates;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.dbhelper.schemas.TaskCategorySchema;
import com.telletra.dki.model.TaskCategory;
import com.telletra.dki.model.orders.WoTasks;
import com.telletra.dki.utils.HelperMethods;

import java.util.List;

public class TasksAdapter extends RecyclerView.Adapter<TasksAdapter.MyViewHolder> {
  private List<WoTasks> woTasksList;

  private Context context;

  /**
   * Recorded as the completer when a task's checkbox moves to state 1.
   */
  private int userID;

  private TaskInterface taskInterface;
  /**
   * When true, the edit and delete icons are hidden on every row.
   */
  private boolean isTechnician;

  public List<WoTasks> getWoTasksList() {
    return woTasksList;
  }

  class MyViewHolder extends RecyclerView.ViewHolder {
    private final CustomTextView mTxtTaskText;
    private final CustomTextView tv_task_code;
    private final CustomCheckBoxTriStates mChkCompleted;
    private final ImageView mImEdit;
    private final ImageView mImComment;
    private final ImageView mImDelete;

    MyViewHolder(View view) {
      super(view);

      mTxtTaskText = view.findViewById(R.id.task_text);
      tv_task_code = view.findViewById(R.id.tv_task_code);
      mChkCompleted = view.findViewById(R.id.task_checkbox);
      mImEdit = view.findViewById(R.id.edit);
      mImComment = view.findViewById(R.id.comment);
      mImDelete = view.findViewById(R.id.delete);
    }
  }

  public TasksAdapter(Context context, List<WoTasks> woTasksList, TaskInterface taskInterface, int userID, boolean isTechnician) {
    this.context = context;
    this.woTasksList = woTasksList;
    this.taskInterface = taskInterface;
    this.userID = userID;
    this.isTechnician = isTechnician;
  }

  @NonNull
  @Override
  public TasksAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_tasks, parent, false);
    return new TasksAdapter.MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull final TasksAdapter.MyViewHolder holder, int position) {

    // A schema is opened and closed for every row bound, so each bind does its own database
    // lookup.
    TaskCategorySchema taskCategorySchema = new TaskCategorySchema(context);

    TaskCategory taskCategory = taskCategorySchema.fetchTaskCategory(woTasksList.get(position).getTaskCodeID());

    taskCategorySchema.closeDB();

    // The label is the first task code in the category followed by the category code. For example,
    // code "A1" with category "EL" gives "A1 EL". Only index 0 of the code list is used.
    if (taskCategory != null && taskCategory.getTaskCodes() != null && taskCategory.getTaskCodes().size() >= 1) {
      holder.tv_task_code.setVisibility(View.VISIBLE);
      holder.tv_task_code.setText(taskCategory.getTaskCodes().get(0).getTaskCode() + " " + taskCategory.getCategoryCode());
    } else {
      holder.tv_task_code.setVisibility(View.GONE);
      holder.tv_task_code.setText("");
    }

    holder.mTxtTaskText.setText(woTasksList.get(position).getTaskName());
    // action 1: edit
    holder.mImEdit.setOnClickListener(v -> {
      // The position is the one captured at bind time, and the host uses it to index the same
      // list.
      taskInterface.taskButtonPressed(position, 1);
    });

    if (woTasksList.get(position).getTaskNotes() != null && woTasksList.get(position).getTaskNotes().size() > 0) {
      // A red icon marks a task with at least one note. A black icon marks one with a null or
      // empty note list.
      holder.mImComment.setImageDrawable(context.getResources().getDrawable(R.drawable.red_comment));
    } else {
      holder.mImComment.setImageDrawable(context.getResources().getDrawable(R.drawable.black_comment));
    }
    // action 2: comments
    holder.mImComment.setOnClickListener(v -> {
      taskInterface.taskButtonPressed(position, 2);
    });

    // action 3: delete
    holder.mImDelete.setOnClickListener(v -> {
      taskInterface.taskButtonPressed(position, 3);
    });

    // Technicians keep only the comment icon and the checkbox.
    if (isTechnician) {
      holder.mImEdit.setVisibility(View.GONE);
      holder.mImDelete.setVisibility(View.GONE);
    } else {
      holder.mImEdit.setVisibility(View.VISIBLE);
      holder.mImDelete.setVisibility(View.VISIBLE);
    }

    // A status other than 0, 1 or 2 leaves the checkbox in whatever state the recycled row already
    // had.
    if (woTasksList.get(position).getTaskStatus() == 0) {
      holder.mChkCompleted.setState(0);
    } else if (woTasksList.get(position).getTaskStatus() == 1) {
      holder.mChkCompleted.setState(1);
    } else if (woTasksList.get(position).getTaskStatus() == 2) {
      holder.mChkCompleted.setState(2);
    }

    // cycles the state 0 -> 1 -> 2 -> 0
    holder.mChkCompleted.setOnCheckedChangeListener((buttonView, isChecked) -> {
      // Only state 1 records completion. Moving from 0 to 1 stamps the current time and userID.
      // Moving to 2, or from 2 back to 0, clears both fields. The status number always matches the
      // new checkbox state.
      if (holder.mChkCompleted.getState() == 1) {
        holder.mChkCompleted.setState(2);
        woTasksList.get(position).setCompletedOn(null);
        woTasksList.get(position).setCompletedByID(null);
        woTasksList.get(position).setTaskStatus(2);
      } else if (holder.mChkCompleted.getState() == 0) {
        holder.mChkCompleted.setState(1);
        woTasksList.get(position).setCompletedOn(HelperMethods.getCurrentDateTimewithT());
        woTasksList.get(position).setCompletedByID(userID);
        woTasksList.get(position).setTaskStatus(1);
      } else if (holder.mChkCompleted.getState() == 2) {
        holder.mChkCompleted.setState(0);
        woTasksList.get(position).setCompletedOn(null);
        woTasksList.get(position).setCompletedByID(null);
        woTasksList.get(position).setTaskStatus(0);
      }
    });
  }

  @Override
  public int getItemCount() {
    return woTasksList.size();
  }
}
