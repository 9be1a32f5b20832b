/*
 * Feeds a RecyclerView with timesheet pay-period entries mixed with date header rows.
 * getItemViewType makes an entry with a non-null date header a header row (type 1) and any other
 * entry an entry row (type 0), and onCreateViewHolder inflates the layout for that type.
 * onBindViewHolder fills entry rows through setValue and sends job ID taps to the ItemClick
 * callback, while header rows only get their header text. One ViewHolder class looks up the views
 * of both layouts, and each row type then uses only its own views.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.timesheetentries.TimeSheetPayPeriod;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class TimesheetPayPeriodAdapter extends RecyclerView.Adapter<TimesheetPayPeriodAdapter.ViewHolder> {

    /**
     * Rows in display order. The constructor replaces this empty default with the caller's list,
     * so the default is never what gets shown.
     */
    private List<TimeSheetPayPeriod> responseModelList = new ArrayList<>();
    private Context mContext;
    private ItemClick itemClickListner;


    /**
     * Keeps the given list by reference rather than copying it, so changes the caller later makes
     * to that list show up once the adapter is notified.
     */
    public TimesheetPayPeriodAdapter(Context context, List<TimeSheetPayPeriod> responseModelLists, ItemClick mItemClick) {
        mContext = context;
        responseModelList = responseModelLists;
        itemClickListner = mItemClick;
    }

    @NonNull
    @Override
    public TimesheetPayPeriodAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = null;
        // Only view types 0 and 1 are inflated. Any other value would leave view null, and the
        // ViewHolder constructor would then fail on its first findViewById.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_timesheet_pay_period, viewGroup, false);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_work_order_header, viewGroup, false);
                break;
        }
        return new TimesheetPayPeriodAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimesheetPayPeriodAdapter.ViewHolder holder, int position) {
        // A null list skips binding entirely, so the recycled row keeps whatever it showed before.
        if (responseModelList != null) {
            TimeSheetPayPeriod workOrderDataModel = responseModelList.get(position);
            int viewType = holder.getItemViewType();
            switch (viewType) {
                case 0:
                    setValue(holder, workOrderDataModel);
                    holder.itemView.setEnabled(true);
                    // The listener reads the list again at tap time, using the position captured
                    // during this bind. It reports whatever entry sits at that index when tapped.
                    holder.tv_job_id.setOnClickListener(v -> itemClickListner.jobIDClick(responseModelList.get(position)));
                    break;
                case 1:
                    break;
            }
            // Only header rows have a non-null date header (see getItemViewType), so this sets
            // tv_header for type 1 rows alone. Entry rows skip it.
            if (workOrderDataModel.getDateHeader() != null) {
                holder.tv_header.setText(workOrderDataModel.getDateHeader());
            }
        }
    }

    private void setValue(@NonNull TimesheetPayPeriodAdapter.ViewHolder holder, TimeSheetPayPeriod workOrderDataModel) {

        holder.tv_job_id.setText(HelperMethods.checkStringForNull(workOrderDataModel.getFriendlyID()));
        holder.tv_status.setText(HelperMethods.checkStringForNull(workOrderDataModel.getStatus()));
        holder.tv_address.setText(HelperMethods.checkStringForNull(workOrderDataModel.getInsuredAddress()));
        holder.tv_insured_name.setText(HelperMethods.checkStringForNull(workOrderDataModel.getInsuredName()));
        // getProvince turns the stored province value into display text using the context. The
        // result is then null-checked like the other address parts.
        String address = HelperMethods.getProvince(mContext, workOrderDataModel.getInsuredProvince());
        // Overwrites the plain address set above with the full line. For example, address A, city
        // B, province text C and postal code D become "A, B, C, D".
        holder.tv_address.setText(HelperMethods.checkStringForNull(workOrderDataModel.getInsuredAddress()) + ", " + HelperMethods.checkStringForNull(workOrderDataModel.getCity()) + ", " + HelperMethods.checkStringForNull(address) + ", " + HelperMethods.checkStringForNull(workOrderDataModel.getPostalCode()));

        String checkin = HelperMethods.strToDate(workOrderDataModel.getCheckInTime(), Constants.DATEFORMAT.YYYYMMDDHHMMA);
        // If the formatted time contains "a.m." or "p.m.", it is rewritten to "AM" or "PM".
        // Check-in and check-out therefore always use the same marker style.
        checkin = checkin.replace("a.m.", "AM");
        checkin = checkin.replace("p.m.", "PM");
        String checkout = HelperMethods.strToDate(workOrderDataModel.getCheckOutTime(), Constants.DATEFORMAT.YYYYMMDDHHMMA);
        checkout = checkout.replace("a.m.", "AM");
        checkout = checkout.replace("p.m.", "PM");
        holder.tv_check_in.setText(checkin);
        holder.tv_check_out.setText(checkout);
        holder.tv_lunch.setText(HelperMethods.checkStringForNull(workOrderDataModel.getLunchBreak()));
        holder.tv_rate_code.setText(HelperMethods.checkStringForNull(workOrderDataModel.getRateCode()));
        holder.tv_labour_code.setText(HelperMethods.checkStringForNull(workOrderDataModel.getTaskCode()));

        // The note icon is never shown in this list.
        holder.iv_note.setVisibility(View.GONE);


        // Clears the icon when the job type ID is not valid, so a recycled row doesn't keep the
        // previous entry's icon.
        if (HelperMethods.checkForValidInteger(workOrderDataModel.getJobTypeID())) {
            holder.iv_job_type.setImageResource(HelperMethods.getImgFromJobTypeBlack(workOrderDataModel.getJobTypeID()));
        } else {
            holder.iv_job_type.setImageDrawable(null);
        }
        // The duration is computed from the raw check-in and check-out strings, not from the
        // reformatted text above.
        String duration = HelperMethods.totalDuration(workOrderDataModel.getCheckInTime(), workOrderDataModel.getCheckOutTime(), false);
        holder.tv_duration.setText(duration);
        // The labels are set in code on every bind rather than taken from the layout.
        holder.tv_hrminsec.setText("(Hr:Min:Sec)");
        holder.tv_check_in_text.setText("Check In");
        holder.tv_check_out_text.setText("Check Out");
        holder.tv_lunch_text.setText("Lunch");
        holder.tv_rate_code_text.setText("Rate Code");
        holder.tv_labour_code_text.setText("Labour Code");

    }

    @Override
    public int getItemCount() {
        // Assumes the list is non-null. This count alone decides how many positions get bound.
        return responseModelList.size();
    }

    // 0 = pay period row, 1 = date header row
    @Override
    public int getItemViewType(int position) {
        if (responseModelList.get(position).getDateHeader() == null) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Implemented by the host to react to a tap on an entry's job ID. It receives the entry at the
     * tapped position.
     */
    public interface ItemClick {
        void jobIDClick(TimeSheetPayPeriod model);
    }

    /**
     * Holds the views of both row layouts. Header rows read only tv_header, and entry rows read
     * the rest.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_header, tv_job_id, tv_status, tv_duration, tv_insured_name, tv_address, tv_check_in, tv_check_out, tv_lunch, tv_rate_code, tv_labour_code, tv_hrminsec, tv_check_in_text, tv_check_out_text, tv_lunch_text, tv_rate_code_text, tv_labour_code_text;
        ImageView iv_job_type, iv_note;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_header = itemView.findViewById(R.id.tv_header);
            tv_job_id = itemView.findViewById(R.id.tv_job_id);
            iv_job_type = itemView.findViewById(R.id.iv_job_type);
            tv_status = itemView.findViewById(R.id.tv_status);
            tv_duration = itemView.findViewById(R.id.tv_duration);
            tv_insured_name = itemView.findViewById(R.id.tv_insured_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_check_in = itemView.findViewById(R.id.tv_check_in);
            tv_check_out = itemView.findViewById(R.id.tv_check_out);
            tv_lunch = itemView.findViewById(R.id.tv_lunch);
            tv_rate_code = itemView.findViewById(R.id.tv_rate_code);
            tv_labour_code = itemView.findViewById(R.id.tv_labour_code);
            iv_note = itemView.findViewById(R.id.iv_note);
            tv_hrminsec = itemView.findViewById(R.id.tv_hrminsec);
            tv_check_in_text = itemView.findViewById(R.id.tv_check_in_text);
            tv_check_out_text = itemView.findViewById(R.id.tv_check_out_text);
            tv_lunch_text = itemView.findViewById(R.id.tv_lunch_text);
            tv_rate_code_text = itemView.findViewById(R.id.tv_rate_code_text);
            tv_labour_code_text = itemView.findViewById(R.id.tv_labour_code_text);
        }
    }
}
