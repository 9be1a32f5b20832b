/*
 * Lists work orders in a RecyclerView, mixed with date header rows. A non-null date header makes a
 * row type 1 (header layout); otherwise it is type 0 (work order layout). setValue fills entry
 * rows, and download state then gates them. When the list shows the user's own orders and an order
 * isn't downloaded yet, the job ID tap is removed and a download bar shows "Downloading..." or
 * "Download". Taps on the root view of any entry row go to ItemClick.actionRequest. Job ID taps on
 * available orders go to jobIDClick.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class WorkOrderAdapter extends RecyclerView.Adapter<WorkOrderAdapter.ViewHolder> {

    private List<WorkOrderDataModel> responseModelList = new ArrayList<>();
    private Context mContext;
    private ItemClick itemClickListner;
    /**
     * When false, download state is ignored and every entry row is treated as available.
     */
    private boolean isMyWorkOrders;

    private String viewName;

    /**
     * Keeps the given list by reference, so changes the caller makes later show up once the
     * adapter is notified.
     */
    public WorkOrderAdapter(Context context, List<WorkOrderDataModel> responseModelLists, ItemClick mItemClick, boolean isMyWorkOrders, String viewName) {
        mContext = context;
        responseModelList = responseModelLists;
        itemClickListner = mItemClick;
        this.viewName = viewName;
        this.isMyWorkOrders = isMyWorkOrders;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Only view types 0 and 1 are inflated. Any other value would leave view null, and the
        // ViewHolder constructor would fail on its first lookup.
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_work_order, viewGroup, false);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_work_order_header, viewGroup, false);
                break;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (responseModelList != null) {
            WorkOrderDataModel workOrderDataModel = responseModelList.get(position);
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case 0:
                    setValue(holder, workOrderDataModel);
                    // Both branches set the enabled state, the job ID listener and the download
                    // bar. Recycled ViewHolders move between orders in different states, so none
                    // of these can be left over from a previous bind.
                    if (!workOrderDataModel.isDownloaded() && isMyWorkOrders) {
                        holder.itemView.setEnabled(false);
                        holder.tv_job_id.setOnClickListener(null);
                        holder.tv_job_id.setClickable(false);
                        // isDownloading only changes the label; the bar is visible in both cases.
                        if (workOrderDataModel.isDownloading()) {
                            holder.ll_download.setVisibility(View.VISIBLE);
                            holder.tv_download_text.setText("Downloading...");
                        } else {
                            holder.ll_download.setVisibility(View.VISIBLE);
                            holder.tv_download_text.setText("Download");
                        }
                    } else {
                        holder.itemView.setEnabled(true);
                        holder.ll_download.setVisibility(View.GONE);
                        // The index is captured at bind time, so the tap reports whatever order
                        // sits at that position when clicked.
                        holder.tv_job_id.setOnClickListener(v -> itemClickListner.jobIDClick(responseModelList.get(position)));
                    }
                    // Set for every entry row, whether or not the order is downloaded.
                    holder.rootView.setOnClickListener(v -> itemClickListner.actionRequest(responseModelList.get(position)));
                    break;
                case 1:
                    break;
            }
            // Only header rows carry a date header, so only they get tv_header text.
            if (workOrderDataModel.getDateHeader() != null) {
                holder.tv_header.setText(workOrderDataModel.getDateHeader());
            }
        }
    }

    private void setValue(@NonNull ViewHolder holder, WorkOrderDataModel workOrderDataModel) {
        holder.wo_subject.setText(HelperMethods.checkStringForNull(workOrderDataModel.getWoSubject()));
        // Status text comes from getWoStatus, which uses the context, rather than from a
        // null-checked raw string.
        holder.tv_status.setText(HelperMethods.getWoStatus(mContext, workOrderDataModel.getWoStatus()));
        holder.tv_wo_lead.setText(HelperMethods.checkStringForNull(workOrderDataModel.getJobInsuredName()));
        // Start date and expected duration go through the same date formatting.
        holder.tv_wo_date.setText(HelperMethods.strToDate(workOrderDataModel.getWoStartDate(), Constants.DATEFORMAT.DDMMYYT));
        holder.tv_duration.setText(HelperMethods.strToDate(workOrderDataModel.getExpectedDuration(), Constants.DATEFORMAT.DDMMYYT));
        holder.tv_job_id.setText(HelperMethods.checkStringForNull(workOrderDataModel.getJobFriendlyName()));
        holder.tv_wo_friendly_name.setText(HelperMethods.checkStringForNull(workOrderDataModel.getWoFriendlyName()));

        holder.tv_address.setText(HelperMethods.checkStringForNull(workOrderDataModel.getJobSiteAddress()));
        // Users are joined with ", ", so ["A", "B"] becomes "A, B". Both a null list and an empty
        // list leave an empty string.
        String assignee = "";
        if(workOrderDataModel.getUsers() != null) {
            assignee = String.join( ", ", workOrderDataModel.getUsers());
        }
        holder.tv_users.setText(HelperMethods.checkStringForNull(assignee));
    }

    @Override
    public int getItemCount() {
        // Assumes the list is non-null. This count decides how many positions get bound.
        return responseModelList.size();
    }

    // 0 = work order row, 1 = date header row
    @Override
    public int getItemViewType(int position) {
        // Returns only the two types that onCreateViewHolder can inflate.
        if (responseModelList.get(position).getDateHeader() == null) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Implemented by the host. jobIDClick handles a job ID tap on an available order.
     * actionRequest handles a tap on a row's root view.
     */
    public interface ItemClick {
        void jobIDClick(WorkOrderDataModel model);

        void actionRequest(WorkOrderDataModel model);
    }

    /**
     * Holds the views of both row layouts. Header rows read only tv_header, and entry rows read
     * the rest.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_header, wo_subject, tv_wo_date, tv_wo_description, tv_status, tv_wo_lead, tv_duration, tv_job_id, tv_wo_friendly_name, tv_address, tv_users, tv_download_text;
        LinearLayout ll_download;
        ConstraintLayout rootView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_header = itemView.findViewById(R.id.tv_header);
            wo_subject = itemView.findViewById(R.id.wo_subject);
            tv_wo_date = itemView.findViewById(R.id.tv_wo_date);
            tv_wo_description = itemView.findViewById(R.id.tv_wo_description);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_wo_lead = itemView.findViewById(R.id.tv_wo_lead);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            tv_job_id = itemView.findViewById(R.id.tv_job_id);
            tv_wo_friendly_name = itemView.findViewById(R.id.tv_wo_friendly_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_users = itemView.findViewById(R.id.tv_users);
            ll_download = itemView.findViewById(R.id.ll_download);
            tv_download_text = itemView.findViewById(R.id.tv_download_text);
            rootView = itemView.findViewById(R.id.rootView);
        }
    }

}
