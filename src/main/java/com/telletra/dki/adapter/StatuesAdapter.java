/*
 * Renders a job's status history as rows of four kinds, chosen per item by getItemViewType: a
 * new-status row, a standard status row, a combined-top row for three specific status IDs, and a
 * date row for entries whose status ID is -1. onCreateViewHolder inflates the layout for the kind,
 * and the ViewHolder looks up whichever views that layout holds. onBindViewHolder fills them
 * through setValue and wires taps to ItemClickListener.actionRequest. New-status rows report
 * isEdit false, while standard and combined rows report true and also wire the edit button. Date
 * rows get no click handler.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.job.StatusUpdate;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;

public class StatuesAdapter extends RecyclerView.Adapter<StatuesAdapter.ViewHolder> {


    /**
     * Shared across binds: after each onBindViewHolder it refers to the last bound item, not to
     * any particular row.
     */
    StatusUpdate jobStatusModel;
    ArrayList<StatusUpdate> jobStatusModels;
    private Context mContext;
    private ItemClickListener itemClickListener;

    public StatuesAdapter(Context context, ItemClickListener itemClickListener, ArrayList<StatusUpdate> jobStatusModels) {
        this.jobStatusModels = jobStatusModels;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // getItemViewType only returns 0 to 3, and each case inflates the matching layout.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_statuses_item_new, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_statuses_item, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_statuses_combined_top, parent, false);
                break;
            case 3:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_statuses_date, parent, false);
                break;
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (jobStatusModels != null) {
            jobStatusModel = jobStatusModels.get(position);
            setValue(holder, jobStatusModel);
            switch (holder.getItemViewType()) {
                case 0:
                    // Each lambda reads the list at the position captured during this bind.
                    holder.itemView.setOnClickListener(v ->
                            itemClickListener.actionRequest(Constants.TYPE.ITEMVIEW, jobStatusModels.get(position), false));
                    break;
                case 1:
                case 2:
                    holder.itemView.setOnClickListener(v ->
                            itemClickListener.actionRequest(Constants.TYPE.ITEMVIEW, jobStatusModels.get(position), true));
                    holder.ib_icon_edit.setOnClickListener(v ->
                            itemClickListener.actionRequest(Constants.TYPE.ITEMVIEW, jobStatusModels.get(position), true));
                    break;
            }
        }
    }

    /**
     * The checks run in order, so isNewStatus takes precedence over the status ID; a new item with
     * status ID 9 still gets type 0. IDs 9, 10 and 12 give type 2, -1 gives type 3, and any other
     * ID gives type 1.
     */
    @Override
    public int getItemViewType(int position) {
        if (jobStatusModels.get(position).isNewStatus()) {
            return 0;
        } else if (jobStatusModels.get(position).getStatusID() == 9 || jobStatusModels.get(position).getStatusID() == 12 || jobStatusModels.get(position).getStatusID() == 10) {
            return 2;
        } else if (jobStatusModels.get(position).getStatusID() == -1) {
            return 3;
        } else {
            return 1;
        }
    }

    /**
     * The holder's view type decides which views are filled. Date rows get only a formatted
     * timestamp, the other kinds get the status label, and kinds 1 and 2 also get the time, the
     * check-in date and a note-dependent edit icon.
     */
    private void setValue(ViewHolder holder, StatusUpdate statusModel) {
        String strDate = null;

        if (holder.getItemViewType() == 3) {
            strDate = HelperMethods.strToDate(statusModel.getStatusTime(), Constants.DATEFORMAT.DDMMMYYYYSHHMMa);
            holder.tv_time.setText(strDate);
        } else {
            String statusTypeVal = HelperMethods.getStatusType(mContext, statusModel.getStatusID());
            // When the lookup gives no valid string, the status text view is left as it was.
            if (HelperMethods.checkForValidString(statusTypeVal))
                holder.tv_status.setText(statusTypeVal);
            if (holder.getItemViewType() == 1 || holder.getItemViewType() == 2) {
                strDate = HelperMethods.strToDate(statusModel.getStatusTime(), Constants.DATEFORMAT.Ta);
                String strCheckInDate = HelperMethods.strToDate(statusModel.getStatusTime(), Constants.DATEFORMAT.MMDDYYYY);
                // A missing note object is treated like an empty note value. Without a note, the
                // icon and background captured at creation are restored and tinted. With a note,
                // the tint is cleared first, because a recycled holder may still carry it, and
                // then the red edit icon is shown.
                if (!HelperMethods.checkForValidString(statusModel.getStatusNote() != null ? statusModel.getStatusNote().getNoteValue() : null)) {
                    holder.ib_icon_edit.setImageDrawable(holder.defaultEditIcon);
                    holder.ib_icon_edit.setBackground(holder.defaultEditBackground);
                    holder.ib_icon_edit.setColorFilter(mContext.getResources().getColor(R.color.colorTextNote), PorterDuff.Mode.SRC_ATOP);
                } else {
                    holder.ib_icon_edit.clearColorFilter();
                    holder.ib_icon_edit.setImageResource(R.drawable.ic_edit_red);
                    holder.ib_icon_edit.setBackgroundResource(R.color.transparent);
                }
                if (HelperMethods.checkForValidString(strDate))
                    holder.tv_time.setText(strDate);
                if (HelperMethods.checkForValidString(strCheckInDate))
                    holder.tv_check_in_date.setText(strCheckInDate);
            }
        }

    }

    @Override
    public int getItemCount() {
        return jobStatusModels.size();
    }

    public interface ItemClickListener {
        void actionRequest(Constants.TYPE type, StatusUpdate statusModel, boolean isEdit);
    }

    /**
     * Views absent from a row's layout come back null from findViewById, so each kind uses only
     * the fields its layout provides.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_status, tv_check_in_date, tv_date, tv_time_placeholder, tv_time;
        ImageButton ib_icon_edit;
        Drawable defaultEditIcon, defaultEditBackground;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_status = (CustomTextView) itemView.findViewById(R.id.tv_status);
            tv_check_in_date = (CustomTextView) itemView.findViewById(R.id.tv_check_in_date);
            tv_date = (CustomTextView) itemView.findViewById(R.id.tv_date);
            tv_time_placeholder = (CustomTextView) itemView.findViewById(R.id.tv_time_placeholder);
            tv_time = (CustomTextView) itemView.findViewById(R.id.tv_time);
            ib_icon_edit = (ImageButton) itemView.findViewById(R.id.ib_icon_edit);
            // Only layouts with an edit button record its original drawable and background, which
            // setValue restores for rows without a note.
            if (ib_icon_edit != null) {
                defaultEditIcon = ib_icon_edit.getDrawable();
                defaultEditBackground = ib_icon_edit.getBackground();
            }
        }
    }
}
