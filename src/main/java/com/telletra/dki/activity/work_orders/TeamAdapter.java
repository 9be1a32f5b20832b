/*
 * Shows assigned employees by name and lets non-technicians toggle each one's selected flag by
 * tapping the row. Selected employees are drawn in red with the delete icon shown, and the rest in
 * black with the icon hidden. Selecting, but not deselecting, also calls
 * GetTeamIDListener.getTeamId. The flag lives on the AssignedEmployeeInfo objects themselves, so
 * the caller's list holds the selection.
 */
package com.telletra.dki.activity.work_orders;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.orders.AssignedEmployeeInfo;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.MyViewHolder> {
  private List<AssignedEmployeeInfo> employees;
  private boolean isTechnician;
  private GetTeamIDListener getTeamIDListener;
  private int teamId;

  public class MyViewHolder extends RecyclerView.ViewHolder {
    private final CustomTextView mTxtEmployeeName;
    private final ImageView mImDelete;

    public MyViewHolder(View viewGroup) {
      super(viewGroup);

      mTxtEmployeeName = viewGroup.findViewById(R.id.employee_name);
      mImDelete = viewGroup.findViewById(R.id.delete);
    }
  }

  public TeamAdapter(List<AssignedEmployeeInfo> employees, boolean isTechnician, GetTeamIDListener getTeamIDListener) {
    this.employees = employees;
    this.isTechnician = isTechnician;
    this.getTeamIDListener = getTeamIDListener;
  }

  @NonNull
  @Override
  public TeamAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_teams, parent, false);
    return new TeamAdapter.MyViewHolder(itemView);
  }

  @Override
  public void onBindViewHolder(@NonNull final TeamAdapter.MyViewHolder holder, int position) {

    holder.mTxtEmployeeName.setText(employees.get(position).getUserFullName());
    // Both colour and icon are set in each branch because recycled rows keep the previous
    // employee's look otherwise.
    if (employees.get(position).isSelected()) {
      holder.mTxtEmployeeName.setTextColor(Color.RED);
      holder.mImDelete.setVisibility(View.VISIBLE);

    } else {
      holder.mTxtEmployeeName.setTextColor(Color.BLACK);
      holder.mImDelete.setVisibility(View.GONE);
    }

    holder.itemView.setOnClickListener(view -> {

      // For technicians a tap changes nothing and nothing is redrawn.
      if (!isTechnician) {
        if (employees.get(position).isSelected()) {
          employees.get(position).setSelected(false);
        } else {
          employees.get(position).setSelected(true);
          getTeamIDListener.getTeamId();
        }
        // Rebinds every row so colours and icons follow the changed flag.
        notifyDataSetChanged();
      }
    });

  }

  @Override
  public int getItemCount() {
    return employees.size();
  }

}
