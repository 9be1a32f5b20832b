/*
 * Shows job search results as swipeable rows and narrows them by claim number. The four-argument
 * constructor hands in one list that serves as both the displayed list and the full list.
 * getFilter matches against the full list and, in publishResults, swaps only the displayed list
 * and refreshes the view. onBindViewHolder reads the displayed list, so every row position refers
 * to the filtered list. Row and delete clicks pass that position and the bound job to the
 * ItemSearchClickListener. Swiping is on only for jobs already downloaded.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.telletra.dki.R;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperLog;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchAdapter extends RecyclerSwipeAdapter<GlobalSearchAdapter.ViewHolder> implements Filterable {

    /**
     * The rows currently shown. getItemCount and onBindViewHolder read it, and publishResults
     * replaces it with each filter result.
     */
    private List<JobsData> searchJobList = new ArrayList<>();
    /**
     * The list that every filter searches. Filtering only assigns new lists to searchJobList and
     * never adds to or removes from this list.
     */
    private List<JobsData> allSearchJobList = new ArrayList<>();
    private ItemSearchClickListener itemCommentClickListener;
    private Context mContext;
    /**
     * Null unless the four-argument constructor was used.
     */
    private ArrayList<JobsData> myLocalJobs;

    /**
     * Leaves both lists as new empty lists, so getItemCount is 0 and a filter yields nothing. The
     * listener and myLocalJobs stay null.
     */
    public GlobalSearchAdapter(Context context) {
        this.mContext = context;
    }


    /**
     * localSearchJobSearch is stored as the displayed list itself, not a copy, and as the full list
     * that getFilter narrows. localJobs is kept separately and is only read by searchJobID.
     */
    public GlobalSearchAdapter(ArrayList<JobsData> localJobs, Context mContext, ItemSearchClickListener itemCommentClickListener, ArrayList<JobsData> localSearchJobSearch) {
        this.myLocalJobs = localJobs;
        this.mContext = mContext;
        this.searchJobList = localSearchJobSearch;
        this.allSearchJobList = localSearchJobSearch;
        this.itemCommentClickListener = itemCommentClickListener;
    }

    @Override
    public GlobalSearchAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GlobalSearchAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_project, parent, false));
    }

    @Override
    public void onBindViewHolder(final GlobalSearchAdapter.ViewHolder holder, final int position) {
        // position indexes searchJobList, which is the filtered list, not allSearchJobList.
        setOnView(holder, searchJobList.get(position), position);
    }

    /**
     * Fills one row from a job. A text view is written only when its value passes
     * checkForValidString; the job ID is the exception and falls back to "N/A". The download state
     * decides the process label, the download strip and whether the row can be swiped.
     */
    private void setOnView(GlobalSearchAdapter.ViewHolder holder, final JobsData foundJob, final int position) {
        String assignee = "";
        String status = "";
        String claimNumber = foundJob.getFriendlyID();
        String assignedDate = "";
        String jobDate = "";

        assignee = foundJob.getInsuredName();

        // If the first strToDate call throws NullPointerException, the second is never reached and
        // both dates stay empty. If only the second throws, only jobDate stays empty. Either way
        // the date checks below skip setting those views.
        try {
            assignedDate = HelperMethods.strToDate(foundJob.getDateOfLoss(), Constants.DATEFORMAT.DDMMYYT);
            jobDate = HelperMethods.strToDate(foundJob.getDateReceived(), Constants.DATEFORMAT.DDMMYY);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        int job_status = foundJob.getJobStatus();
        status = HelperMethods.getJobStatus(mContext, job_status);

        // The cloud icon is set for every row, including downloaded ones. The status icon comes
        // from the numeric job status.
        holder.tv_process.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cloud, 0, 0, 0);
        holder.tv_status.setCompoundDrawablesRelativeWithIntrinsicBounds(HelperMethods.getImageFromJobStatus(job_status),
                0, 0, 0);

        // The listener captures the position and job at bind time, so a click reports the index
        // within the list shown when the row was bound.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCommentClickListener.rowClick(position, foundJob, false);
            }
        });

        // Parts are joined with " , ". For example, address "12 Main", city "Town" and postal code
        // "A1" give "12 Main , Town , " + province + " , A1". A missing address or city simply
        // drops that part.
        String address = "";

        if (HelperMethods.checkForValidString(foundJob.getInsuredAddress())) {
            address += foundJob.getInsuredAddress() + " , ";
        }

        if (HelperMethods.checkForValidString(foundJob.getInsuredCity())) {
            address += foundJob.getInsuredCity() + " , ";
        }

        // The province text is appended with no validity check, so it sits between the city part
        // and the postal code even when blank.
        address += HelperMethods.getProvince(mContext, foundJob.getInsuredProvince());

        if (HelperMethods.checkForValidString(foundJob.getPostalCode())) {
            address += " , " + foundJob.getPostalCode();
        }

        if (HelperMethods.checkForValidString(claimNumber)) {
            holder.tv_job_id.setText(claimNumber);
        } else {
            holder.tv_job_id.setText("N/A");
        }
        if (HelperMethods.checkForValidString(assignee)) {
            holder.tv_assignee.setText(assignee);
        }
        if (HelperMethods.checkForValidString(address)) {
            holder.tv_address.setText(address);
        }
        if (HelperMethods.checkForValidString(assignedDate)) {
            holder.tv_assign_date.setText(assignedDate);
        }
        if (HelperMethods.checkForValidString(jobDate)) {
            holder.tv_job_date.setText(jobDate);
        }
        if (HelperMethods.checkForValidString(status)) {
            holder.tv_status.setText(status);
        }
        // Downloaded jobs show "Local", hide the download strip and can be swiped. Other jobs show
        // "In Cloud", keep the strip visible with "Downloading..." or "Download", and cannot be
        // swiped.
        if (foundJob.isDownloaded()) {
            holder.tv_process.setText("Local");
            holder.ll_download.setVisibility(View.GONE);
            holder.swipeLayout.setSwipeEnabled(true);
        } else {
            holder.tv_process.setText("In Cloud");
            holder.ll_download.setVisibility(View.VISIBLE);

            holder.swipeLayout.setSwipeEnabled(false);
            if (foundJob.isDownloading()) {
                holder.ll_download.setVisibility(View.VISIBLE);
                holder.tv_download_text.setText("Downloading...");
            } else {
                holder.ll_download.setVisibility(View.VISIBLE);
                holder.tv_download_text.setText("Download");
            }
        }
        // The delete control reports the same captured position and job to unSyncRowSearch.
        holder.llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemCommentClickListener.unSyncRowSearch(position, foundJob);
            }
        });
    }

    public int getItemCount() {
        return searchJobList.size();
    }

    /**
     * Returns a new Filter on each call. It always filters the full list, so a null or
     * all-whitespace constraint yields the full list again.
     */
    public Filter getFilter() {
        // A row matches when its claim number, lowercased, contains the lowercased constraint. For
        // example, "AB" matches claim "xAB12". The pattern is lowercased but not trimmed, so a
        // leading space must appear in the claim number too. Rows display the friendly ID, but
        // matching uses getClaimNum.
        return new Filter() {
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                ArrayList<JobsData> FilteredArrList = new ArrayList<>();
                if (constraint == null || constraint.toString().trim().length() == 0) {
                    results.values = allSearchJobList;
                } else {
                    String filterPattern = constraint.toString().toLowerCase();
                    for (JobsData h : allSearchJobList) {
                        if (h.getClaimNum().toLowerCase().contains(filterPattern.toString())) {
                            FilteredArrList.add(h);
                        }
                    }
                    results.values = FilteredArrList;
                }
                return results;
            }

            // Runs after performFiltering. It makes the result the displayed list and redraws
            // every row; a null result only logs and leaves the rows as they are.
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.values != null) {
                    searchJobList = (ArrayList<JobsData>) results.values;
                    notifyDataSetChanged();
                } else {
                    HelperLog.i("Constraints", "Empty");
                }
            }
        };
    }

    /**
     * Scans myLocalJobs in order and returns true at the first entry whose friendly ID equals the
     * argument and that is downloaded. A matching ID that is not downloaded does not stop the
     * scan. It needs myLocalJobs set by the four-argument constructor.
     */
    private boolean searchJobID(String friendlyID) {
        boolean isFound = false;
        for (int i = 0; i < myLocalJobs.size(); i++) {
            if (friendlyID.equals(myLocalJobs.get(i).getFriendlyID()) && myLocalJobs.get(i).isDownloaded()) {
                Log.e("in local =>", "true downloaded " + " " + i);

                isFound = true;
                break;
            } else {
                isFound = false;
            }
        }
        return isFound;
    }

    /**
     * Gives the swipe adapter the id of the SwipeLayout inside each row; every position uses the
     * same R.id.swipe.
     */
    @Override

    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


    /**
     * Looks up each row_project child view once, when the row is inflated, so binding reuses these
     * references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_job_id;
        CustomTextView tv_assign_date;
        CustomButton btn_take_over;
        CustomTextView tv_assignee;
        CustomTextView tv_address;
        CustomTextView tv_job_date;
        CustomTextView tv_process;

        CustomButton btn_delete;
        LinearLayout ll_download;
        CustomTextView tv_status;
        View view_line_img;
        CustomTextView tv_download_text;
        SwipeLayout swipeLayout;
        LinearLayout llDelete;
        ConstraintLayout rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_job_id = itemView.findViewById(R.id.tv_job_id);
            tv_assign_date = itemView.findViewById(R.id.tv_assign_date);
            btn_take_over = itemView.findViewById(R.id.btn_take_over);
            tv_assignee = itemView.findViewById(R.id.tv_assignee);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_job_date = itemView.findViewById(R.id.tv_job_date);
            tv_process = itemView.findViewById(R.id.tv_process);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            ll_download = itemView.findViewById(R.id.ll_download);
            tv_status = itemView.findViewById(R.id.tv_status);
            view_line_img = itemView.findViewById(R.id.view_line_img);
            tv_download_text = itemView.findViewById(R.id.tv_download_text);
            swipeLayout = itemView.findViewById(R.id.swipe);
            llDelete = itemView.findViewById(R.id.llDelete);
            rootView = itemView.findViewById(R.id.rootView);
        }
    }

    /**
     * Callbacks for the two row actions. This adapter always passes false as rowClick's third
     * argument.
     */
    public interface ItemSearchClickListener {
        void rowClick(int position, JobsData foundJob, boolean b);

        void unSyncRowSearch(int position, JobsData jobsData);
    }
}
