/*
 * Shows a checkbox list of internal staff members whose checked state mirrors each item's selected
 * flag. A tap updates that flag and reports the change to ItemClickListener.actionRequest with
 * type code 1. Unchecking sends isDelete true and checking sends false. The row layout's header
 * view is hidden on every row.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomCheckBox;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.jobcreate.CommonInternalStaffItem;

import java.util.List;

public class InternalStaffAdapter extends RecyclerView.Adapter<InternalStaffAdapter.ViewHolder> {


    private Context mContext;
    private List<CommonInternalStaffItem> projectManagerList;
    private ItemClickListener itemClickListener;


    /**
     * The only constructor that sets the listener, so rows can be tapped only when this one is
     * used.
     */
    public InternalStaffAdapter(Context context, List<CommonInternalStaffItem> projectManagerModel, ItemClickListener itemCommentClickListener) {
        this.mContext = context;
        this.projectManagerList = projectManagerModel;
        this.itemClickListener = itemCommentClickListener;
    }

    /**
     * Leaves itemClickListener null, so a tap on a row has no listener to call.
     */
    public InternalStaffAdapter(Context context, List<CommonInternalStaffItem> projectManagerModel) {
        this.mContext = context;
        this.projectManagerList = projectManagerModel;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_filter_project, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (projectManagerList != null) {
            final CommonInternalStaffItem projectManager = projectManagerList.get(position);

            // The shared row layout's header is hidden for every row here.
            holder.tv_header.setVisibility(View.GONE);
            holder.ch_type.setText(projectManager.getFullName());
            // The checkbox is set from the model each bind, so a recycled row shows this item's
            // selection and not the previous one's.
            holder.ch_type.setChecked(projectManager.isSelected());
            // The checkbox has already toggled when the click fires, so isChecked is the new
            // state. The item's flag is updated before the listener runs, so the listener sees the
            // new state in both cases.
            holder.ch_type.setOnClickListener(view -> {
                boolean checked = ((CheckBox) view).isChecked();
                if (checked) {
                    projectManagerList.get(position).setSelected(true);
                    itemClickListener.actionRequest(position, projectManagerList.get(position), false,1);
                } else {
                    projectManagerList.get(position).setSelected(false);
                    itemClickListener.actionRequest(position, projectManagerList.get(position), true,1);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return projectManagerList.size();
    }

    public interface ItemClickListener {
        void actionRequest(int position, CommonInternalStaffItem projectManagerModel, boolean isDelete, int type);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomCheckBox ch_type;
        private CustomTextView tv_header;


        public ViewHolder(View itemView) {
            super(itemView);
            ch_type = itemView.findViewById(R.id.ch_type);
            tv_header = itemView.findViewById(R.id.tv_header);
        }
    }


}
