/*
 * Lists work-order tasks with a plain checkbox so the user can pick some of them, and
 * getCheckedTasks returns those with status 1. A tick writes the status straight into the WoTasks
 * objects of the given list. checkBoxClick refuses a tick when the task's code differs from any
 * task already ticked. Tapping anywhere in a row forwards to the checkbox through performClick, so
 * both paths follow the same rule. Task-code labels come from a TaskCategorySchema that is opened
 * and closed on each bind.
 */
package com.telletra.dki.activity.work_orders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomCheckBox;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.dbhelper.schemas.TaskCategorySchema;
import com.telletra.dki.model.TaskCategory;
import com.telletra.dki.model.jobcreate.CommonInternalStaffItem;
import com.telletra.dki.model.orders.WoTasks;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class TasksListSimpleCheckBoxAdapter extends RecyclerView.Adapter<TasksListSimpleCheckBoxAdapter.ViewHolder> {

  private Context mContext;
  private List<WoTasks> taskList;

  public TasksListSimpleCheckBoxAdapter(Context context, List<WoTasks> taskList) {
    this.mContext = context;
    this.taskList = taskList;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(mContext).inflate(R.layout.row_task_checkbox, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {

    if (taskList != null) {

      WoTasks woTasks = taskList.get(position);

      TaskCategorySchema taskCategorySchema = new TaskCategorySchema(mContext);

      TaskCategory taskCategory = taskCategorySchema.fetchTaskCategory(woTasks.getTaskCodeID());

      taskCategorySchema.closeDB();

      // Text is cleared first because rows are recycled and may still show another task's values.
      holder.tv_header.setVisibility(View.GONE);
      holder.tv_task_code.setText("");
      holder.tv_task_name.setText("");

      // The label is the first task code of the category plus the category code, the same format
      // as in the other task list.
      if (taskCategory != null && taskCategory.getTaskCodes() != null && taskCategory.getTaskCodes().size() >= 1) {
        holder.tv_task_code.setText(taskCategory.getTaskCodes().get(0).getTaskCode() + " " + taskCategory.getCategoryCode());
        holder.tv_task_code.setVisibility(View.VISIBLE);
      } else {
        holder.tv_task_code.setVisibility(View.GONE);
      }

      holder.tv_task_name.setText(woTasks.getTaskName());
      // The checkbox is made visible before the status check, so a recycled row that hid it for a
      // status-2 task shows it again.
      holder.ch_type.setVisibility(View.VISIBLE);
      // Status 2 hides the checkbox, and statuses 0 and 1 set its tick. Any other value keeps the
      // recycled row's tick.
      if (woTasks.getTaskStatus() == 1) {
        holder.ch_type.setChecked(true);
      } else if (woTasks.getTaskStatus() == 0) {
        holder.ch_type.setChecked(false);
      } else if (woTasks.getTaskStatus() == 2) {
        holder.ch_type.setVisibility(View.GONE);
      }

      holder.ch_type.setOnClickListener(view -> checkBoxClick((CheckBox) view, position));
      holder.ll_item_row.setOnClickListener(view -> {
        holder.ch_type.performClick();
      });

    }
  }

  // a task may only be checked if its labour code matches every already checked task
  private void checkBoxClick(CheckBox b, int position) {

    WoTasks newWoTask = taskList.get(position);

    boolean shallCheck = true;

    for (WoTasks woTasks : taskList) {
      // Codes are compared only when both are non-null and above zero, so a task with no code or a
      // code of 0 never blocks and is never blocked. For example, with a code-5 task ticked,
      // ticking a code-7 task is refused, while a code-5 or code-0 task is allowed. The tapped
      // task itself has the same code, so it never blocks itself.
      if (woTasks.getTaskStatus() == 1 && woTasks.getTaskCodeID() != null && newWoTask.getTaskCodeID() != null && woTasks.getTaskCodeID() > 0 && newWoTask.getTaskCodeID() > 0 && !woTasks.getTaskCodeID().equals(newWoTask.getTaskCodeID())) {
        shallCheck = false;
        break;
      }
    }

    if (!shallCheck) {

      HelperMethods.showToast("Labour Codes do not match", mContext);

      // On refusal the box is unticked and the task's stored status is left as it was.
      b.setChecked(false);
    } else {
      // isChecked already reflects the toggle from this click, so true means the user has just
      // ticked the box.
      if (b.isChecked()) {
        taskList.get(position).setTaskStatus(1);
      } else {
        taskList.get(position).setTaskStatus(0);
      }
    }
  }

  /**
   * Returns a new list holding the same task objects. It is empty when taskList is null or nothing
   * has status 1.
   */
  public List<WoTasks> getCheckedTasks() {
    List<WoTasks> checkedTasks = new ArrayList<>();

    if (taskList != null) {
      for (WoTasks woTasks : taskList) {
        if (woTasks.getTaskStatus() == 1) {
          checkedTasks.add(woTasks);
        }
      }
    }
    return checkedTasks;
  }

  public class ViewHolder extends RecyclerView.ViewHolder {

    private CustomCheckBox ch_type;
    private CustomTextView tv_header;
    private LinearLayout ll_item_row;
    private CustomTextView tv_task_code;
    private CustomTextView tv_task_name;

    public ViewHolder(View itemView) {
      super(itemView);
      ch_type = itemView.findViewById(R.id.ch_type);
      tv_header = itemView.findViewById(R.id.tv_header);
      ll_item_row = itemView.findViewById(R.id.ll_item_row);
      tv_task_code = itemView.findViewById(R.id.tv_task_code);
      tv_task_name = itemView.findViewById(R.id.tv_task_name);
    }
  }

  @Override
  public int getItemCount() {
    return taskList == null ? 0 : taskList.size();
  }

  public interface ItemClickListener {
    void actionRequest(int position, CommonInternalStaffItem item, boolean isSupervisor, int level);
  }
}
