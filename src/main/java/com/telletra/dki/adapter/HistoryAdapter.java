/*
 * Lists timesheet entries, one row per entry, showing the employee name, job type text, formatted
 * check-in and check-out times, and a duration. For an entry with no check-out time, the duration
 * runs from check-in to the current time, built by formatting the current date and parsing it
 * back. Entries with a check-out time get the duration between the two times plus an "(Hh:mm:s)"
 * label on a second line.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.timesheetentries.TimeSheetEntry;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private static final String TAG = "HistoryAdapter";
    private Context mContext;
    private List<TimeSheetEntry> timeSheetEntryList;

    public HistoryAdapter(Context context, List<TimeSheetEntry> timeSheetEntry) {
        this.mContext = context;
        this.timeSheetEntryList = timeSheetEntry;
    }

    @Override
    public HistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HistoryAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_history, parent, false));
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.ViewHolder rowViewHolder, int position) {
        // Nothing is bound when the list is empty.
        if (!timeSheetEntryList.isEmpty()) {
            setValues(rowViewHolder, position);
        }
    }

    /**
     * Builds every display string first, then writes the views. The four text fields are blanked
     * before the conditional writes.
     */
    private void setValues(HistoryAdapter.ViewHolder rowViewHolder, int position) {
        TimeSheetEntry timeSheetEntry = timeSheetEntryList.get(position);
        String name = timeSheetEntry.getEmployeeName();
        String type = HelperMethods.getJobType(mContext, timeSheetEntry.getJobType());
        String checkIn = HelperMethods.strToDate(timeSheetEntry.getCheckInTime(), Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
        String checkOut = HelperMethods.strToDate(timeSheetEntry.getCheckOutTime(), Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
        // Rows are recycled, so these fields are cleared first. Without that, an invalid value
        // would leave the previous entry's text showing.
        rowViewHolder.tv_name.setText("");
        rowViewHolder.tv_job_type.setText("");
        rowViewHolder.tv_check_in.setText("");
        rowViewHolder.tv_check_out.setText("");
        if (HelperMethods.checkForValidString(name)) {
            rowViewHolder.tv_name.setText(name);
        }
        if (HelperMethods.checkForValidString(type)) {
            rowViewHolder.tv_job_type.setText(type);
        }
        if (HelperMethods.checkForValidString(checkIn)) {
            rowViewHolder.tv_check_in.setText(checkIn);
        }
        if (HelperMethods.checkForValidString(checkOut)) {
            rowViewHolder.tv_check_out.setText(checkOut);
        }
        String totalTime = "";
        // A null check-out time marks an open entry. Its duration uses the current time and a true
        // flag and has no "(Hh:mm:s)" suffix, while a closed entry uses the stored check-out time
        // and a false flag.
        if (timeSheetEntry.getCheckOutTime() == null) {
            totalTime = HelperMethods.totalDuration(timeSheetEntry.getCheckInTime(), HelperMethods.dateFormater(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH)), true);
            Log.i("-->", "setValues: " + HelperMethods.dateFormater(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH)));
            rowViewHolder.tv_time_taken.setText(totalTime);
        } else {
            String time = HelperMethods.totalDuration(timeSheetEntry.getCheckInTime(), timeSheetEntry.getCheckOutTime(), false);
            totalTime = time + "\n" + "(Hh:mm:s)";
            rowViewHolder.tv_time_taken.setText(totalTime);
        }
        Log.i(TAG, "setValues: " + totalTime);
    }

    @Override
    public int getItemCount() {
        return timeSheetEntryList.size();
    }

    /**
     * Holds the five text views of row_history, found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_name, tv_time_taken, tv_job_type, tv_check_in, tv_check_out;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_time_taken = itemView.findViewById(R.id.tv_time_taken);
            tv_job_type = itemView.findViewById(R.id.tv_job_type);
            tv_check_in = itemView.findViewById(R.id.tv_check_in);
            tv_check_out = itemView.findViewById(R.id.tv_check_out);
        }
    }
}
