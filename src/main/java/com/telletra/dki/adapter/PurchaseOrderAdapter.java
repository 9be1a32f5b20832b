/*
 * Lists purchase orders in a RecyclerView, one row_purchase_order row per PurchaseOrderDataModel.
 * onBindViewHolder passes each order to setValue, which fills in the order name, vendor, status
 * text, creator and formatted creation date. It then sets a row click that hands the same order to
 * the ItemClick callback.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.orders.PurchaseOrderDataModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderAdapter extends RecyclerView.Adapter<PurchaseOrderAdapter.ViewHolder> {

    private Context mContext;
    private List<PurchaseOrderDataModel> responseModelList = new ArrayList<>();
    private ItemClick itemClickListner;
    private String viewName;

    /**
     * Keeps the caller's list itself, so any later changes the caller makes are seen on the next
     * bind or count.
     */
    public PurchaseOrderAdapter(Context mContext, List<PurchaseOrderDataModel> responseModelList, ItemClick itemClickListner, String viewName) {
        this.mContext = mContext;
        this.responseModelList = responseModelList;
        this.itemClickListner = itemClickListner;
        this.viewName = viewName;
    }

    /**
     * Leaves responseModelList as its empty initial list, so the adapter shows no rows.
     */
    public PurchaseOrderAdapter(String viewName, Context mContext, ItemClick itemClickListner) {
        this.viewName = viewName;
        this.mContext = mContext;
        this.itemClickListner = itemClickListner;
    }


    @Override
    public PurchaseOrderAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PurchaseOrderAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_purchase_order, parent, false));
    }

    @Override
    public void onBindViewHolder(PurchaseOrderAdapter.ViewHolder holder, int position) {

        if (responseModelList != null) {
            setValue(holder, responseModelList.get(position));
        }

        // The listener is set again on every bind, which replaces the one left from the holder's
        // previous row.
        holder.itemView.setOnClickListener(view -> {
            itemClickListner.actionRequest(responseModelList.get(position));
        });
    }

    private void setValue(ViewHolder holder, PurchaseOrderDataModel recyclerViewItems) {
        // For a null item nothing is written, so the row keeps whatever texts it showed before.
        if (recyclerViewItems != null) {
            holder.wo_subject.setText(HelperMethods.checkStringForNull(recyclerViewItems.getPoFriendlyName()));

            holder.tv_wo_description.setText(HelperMethods.checkStringForNull(recyclerViewItems.getVendorName()));

            // The status value goes through getPoStatus with the context to become display text,
            // unlike the plain null-checked strings around it.
            holder.tv_status.setText(HelperMethods.getPoStatus(mContext , recyclerViewItems.getPoStatus()));
            holder.tv_wo_lead.setText(HelperMethods.checkStringForNull(recyclerViewItems.getCreatedByName()));
            holder.tv_wo_date.setText(HelperMethods.strToDate(recyclerViewItems.getDateCreated(), Constants.DATEFORMAT.DDMMYYT));
        }


    }


    @Override
    public int getItemCount() {
        // Size of the backing list; with the three-argument constructor, this is the caller's
        // list.
        return responseModelList.size();
    }

    public interface ItemClick {
        void actionRequest(PurchaseOrderDataModel recyclerViewItem);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * tv_duration is looked up only so it can be hidden.
         */
        CustomTextView wo_subject, tv_wo_date, tv_wo_description, tv_status, tv_wo_lead, tv_duration;

        public ViewHolder(View view) {
            super(view);

            wo_subject = (CustomTextView) view.findViewById(R.id.wo_subject);
            tv_wo_date = (CustomTextView) view.findViewById(R.id.tv_wo_date);
            tv_wo_description = (CustomTextView) view.findViewById(R.id.tv_wo_description);
            tv_status = (CustomTextView) view.findViewById(R.id.tv_status);
            tv_wo_lead = (CustomTextView) view.findViewById(R.id.tv_wo_lead);
            tv_duration = (CustomTextView) view.findViewById(R.id.tv_duration);
            // Hidden once per holder. Nothing in the adapter shows it again, so it stays hidden
            // after recycling.
            tv_duration.setVisibility(View.GONE);

        }
    }
}
