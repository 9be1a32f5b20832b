/*
 * Shows a checkbox list of technician items whose checked state mirrors each item's selected flag.
 * A tap updates that flag and reports the change to ItemClickListener.actionRequest with type code
 * 2. Unchecking sends isDelete true and checking sends false. The row layout's header view is
 * hidden on every row.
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

public class InternalStaffTechniciansAdapter extends RecyclerView.Adapter<InternalStaffTechniciansAdapter.ViewHolder> {


    private Context mContext;
    private List<CommonInternalStaffItem> techniciansList;
    private ItemClickListener itemClickListener;


    /**
     * The only constructor that sets the listener, so rows can be tapped only when this one is
     * used.
     */
    public InternalStaffTechniciansAdapter(Context context, List<CommonInternalStaffItem> techniciansList, ItemClickListener itemCommentClickListener) {
        this.mContext = context;
        this.techniciansList = techniciansList;
        this.itemClickListener = itemCommentClickListener;
    }

    /**
     * Leaves itemClickListener null, so a tap on a row has no listener to call.
     */
    public InternalStaffTechniciansAdapter(Context context, List<CommonInternalStaffItem> techniciansList) {
        this.mContext = context;
        this.techniciansList = techniciansList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_filter_project, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (techniciansList != null) {
            final CommonInternalStaffItem projectManager = techniciansList.get(position);

            // The shared row layout's header is hidden for every row here.
            holder.tv_header.setVisibility(View.GONE);
            holder.ch_type.setText(projectManager.getFullName());
            // The checkbox is set from the model each bind, so a recycled row shows this item's
            // selection and not the previous one's.
            holder.ch_type.setChecked(projectManager.isSelected());
            // isChecked reads the state after the toggle. On check the flag is set before the
            // listener runs. On uncheck the listener runs first, while the item still reports
            // selected, and the flag is cleared afterward.
            holder.ch_type.setOnClickListener(view -> {
                boolean checked = ((CheckBox) view).isChecked();
                if (checked) {

                    techniciansList.get(position).setSelected(true);
                    itemClickListener.actionRequest(position, techniciansList.get(position), false,2);
                } else {
                    itemClickListener.actionRequest(position, techniciansList.get(position), true,2);
                    techniciansList.get(position).setSelected(false);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return techniciansList.size();
    }

    public interface ItemClickListener {
        void actionRequest(int position, CommonInternalStaffItem techniciansModel, boolean isDelete, int type);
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
