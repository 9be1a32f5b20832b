/*
 * Shows job rows in a swipeable RecyclerView list. Each row's layout, visible controls and swipe
 * behaviour come from the screen mode in viewName and from the job's footer, downloaded and
 * downloading flags. Rows are drawn from temp_messageModelList, while jobsDataList holds the list
 * that getFilter searches by claim number. Publishing a filter result swaps temp_messageModelList
 * and redraws. getItemViewType, onBindViewHolder and getItemCount all index that same displayed
 * list, and user actions go out through ItemCommentClickListener with the row position and its
 * job.
 */
package com.telletra.dki.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class MyWorkOrdersAdapter extends RecyclerSwipeAdapter<MyWorkOrdersAdapter.ViewHolder> implements Filterable {

    private Context mContext;
    private List<JobsData> jobsDataList = new ArrayList<>();
    private String viewName;
    /**
     * Shared across binds, so it only ever holds the job of the row bound most recently.
     */
    private JobsData jobPullModel;
    private ItemCommentClickListener itemCommentClickListener;
    /**
     * Displayed list that every position-based method reads; it starts empty, so an adapter from
     * the first three constructors counts no rows until a filter result is published.
     */
    List<JobsData> temp_messageModelList = new ArrayList<>();


    public MyWorkOrdersAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public MyWorkOrdersAdapter(Context mContext, ItemCommentClickListener itemCommentClickListener) {
        this.mContext = mContext;
        this.itemCommentClickListener = itemCommentClickListener;
    }


    public MyWorkOrdersAdapter(Context mContext, String viewName, ItemCommentClickListener itemCommentClickListener) {
        this.mContext = mContext;
        this.viewName = viewName;
        this.itemCommentClickListener = itemCommentClickListener;
    }

    public MyWorkOrdersAdapter(Context mContext,
                               String viewName,
                               ItemCommentClickListener itemCommentClickListener,
                               ArrayList<JobsData> jobsDataList) {
        // Both fields refer to the same list object passed in, so unfiltered and displayed lists
        // start equal; a filter result later points temp_messageModelList at another list while
        // jobsDataList keeps this one.
        this.jobsDataList = jobsDataList;
        this.temp_messageModelList = jobsDataList;
        this.mContext = mContext;
        this.viewName = viewName;
        this.itemCommentClickListener = itemCommentClickListener;
    }

    /**
     * Codes returned by getItemViewType and checked in onCreateViewHolder to choose between the
     * footer layout and the normal job row layout.
     */
    private class VIEW_TYPES {
        public static final int Normal = 1;
        public static final int Footer = 2;
    }

    public void updateJobList() {
        this.jobsDataList = jobsDataList;
    }

    /**
     * Both layouts feed the same ViewHolder; ids missing from the inflated layout leave their
     * fields null, and onBindViewHolder only touches the footer button on footer rows.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        if (viewType == VIEW_TYPES.Footer) {
            v = LayoutInflater.from(mContext).inflate(R.layout.row_project_footer, parent, false);
        } else {
            v = LayoutInflater.from(mContext).inflate(R.layout.row_project, parent, false);
        }
        return new ViewHolder(v);
    }


    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        int viewType = getItemViewType(position);
        // Footer rows only get the search-all button wired; everything in the else branch is for
        // job rows.
        if (viewType == VIEW_TYPES.Footer) {
            holder.btn_search_all_jobs.setOnClickListener(v -> itemCommentClickListener.searchAllFooter(position, temp_messageModelList.get(position)));
        } else {
            jobPullModel = temp_messageModelList.get(position);

            // viewName picks the row mode and must be non-null here, since a switch on a null
            // String throws NullPointerException; a name matching no case skips setValues.
            switch (viewName) {
                case "Unassigned":

                    // Unassigned rows can't be swiped and always show the take-over button, which
                    // reports actionRequest with true.
                    holder.swipeLayout.setSwipeEnabled(false);
                    //Button
                    holder.btn_take_over.setVisibility(View.VISIBLE);

                    //value set
                    setValues(holder, jobPullModel);
                    break;

                case "My Jobs":

                    //value set
                    setValues(holder, jobPullModel);

                    // Downloaded jobs get an enabled row labelled Local, and swiping reveals the
                    // delete panel. Cloud jobs get a disabled row with delete hidden, and the
                    // download panel reads Downloading... while isDownloading is true, else
                    // Download.
                    if (jobPullModel.isDownloaded()) {
                        holder.swipeLayout.setSwipeEnabled(true);
                        //Swipe Layout
                        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                        holder.itemView.setEnabled(true);
                        //show local
                        holder.tv_process.setText("Local");
                        holder.llDelete.setVisibility(View.VISIBLE);
                        holder.ll_download.setVisibility(View.GONE);

                    } else {
                        holder.tv_process.setText("In Cloud");
                        holder.itemView.setEnabled(false);
                        holder.swipeLayout.setSwipeEnabled(true);
                        holder.llDelete.setVisibility(View.GONE);
                        if (jobPullModel.isDownloading()) {
                            holder.ll_download.setVisibility(View.VISIBLE);
                            holder.tv_download_text.setText("Downloading...");
                        } else {
                            holder.ll_download.setVisibility(View.VISIBLE);
                            holder.tv_download_text.setText("Download");
                        }
                    }
                    break;


                // All Jobs rows only show values, with swiping off.
                case "All Jobs":
                    holder.swipeLayout.setSwipeEnabled(false);
                    //value set
                    setValues(holder, jobPullModel);
                    break;
            }


            //Click event--------------------------------------

            holder.rootView.setOnLongClickListener(v -> {
                if (holder.swipeLayout.isSwipeEnabled()) {
                    holder.swipeLayout.open();
                }
                return true;
            });

            // Tapping the row reports actionRequest with false, while the take-over button passes
            // true; both look the job up in the displayed list.
            holder.rootView.setOnClickListener(view -> itemCommentClickListener.actionRequest(position, temp_messageModelList.get(position), false));


            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete panel asks the listener to unSyncRow this job.
                    itemCommentClickListener.unSyncRow(position, temp_messageModelList.get(position));
                }
            });

            holder.btn_take_over.setOnClickListener(v -> itemCommentClickListener.actionRequest(position, temp_messageModelList.get(position), true));
        }

    }

    private void setValues(ViewHolder holder, JobsData jobPullModel) {


        //variables---------------------------------
        String jobId, assigneeName, fullAddress, jobDate, statusValue, date_of_loss;
        jobId = jobPullModel.getFriendlyID();
        assigneeName = jobPullModel.getInsuredName();
        jobDate = "";
        date_of_loss = "";
        // A NullPointerException from either conversion is printed and stops the rest of this
        // block, so a date not yet converted stays an empty string and its view is left unset.
        try {
            jobDate = HelperMethods.strToDate(jobPullModel.getDateOfLoss(), Constants.DATEFORMAT.DDMMYYT);

            date_of_loss = HelperMethods.strToDate(jobPullModel.getDateReceived(), Constants.DATEFORMAT.DDMMYY);

        } catch (NullPointerException o) {
            o.printStackTrace();
        }

        int jobStatus = jobPullModel.getJobStatus();
        statusValue = HelperMethods.getJobStatus(mContext, jobStatus);

        // The process icon is always the cloud drawable; the status icon is picked from the
        // numeric job status.
        holder.tv_process.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cloud, 0, 0, 0);
        holder.tv_status.setCompoundDrawablesRelativeWithIntrinsicBounds(HelperMethods.getImageFromJobStatus(jobStatus), 0, 0, 0);


        //address
        String address, city, province, comma1, comma2, postal_code;
        address = HelperMethods.checkForValidString(jobPullModel.getInsuredAddress()) ? jobPullModel.getInsuredAddress() + " , " : "";
        comma1 = " , ";
        city = HelperMethods.checkForValidString(jobPullModel.getInsuredCity()) ? jobPullModel.getInsuredCity() + comma1 : "";
        province = HelperMethods.getProvince(mContext, jobPullModel.getInsuredProvince());
        comma2 = " , ";
        postal_code = HelperMethods.checkForValidString(jobPullModel.getPostalCode()) ? comma2 + jobPullModel.getPostalCode() : "";
        // Example: address 12 Main St, city Ottawa, province text P and postal code K1A give 12
        // Main St , Ottawa , P , K1A; an invalid address or city drops that part with its
        // separator.
        fullAddress = address + city + province + postal_code;
        //------------------------------------------------------


        if (HelperMethods.checkForValidString(jobId)) {
            holder.tv_job_id.setText(jobId);
        } else {
            holder.tv_job_id.setText("N/A");
        }

        if (HelperMethods.checkForValidString(assigneeName)) {
            holder.tv_assignee.setText(assigneeName);
        }

        if (HelperMethods.checkForValidString(fullAddress)) {
            holder.tv_address.setText(fullAddress);
        }

        // tv_assign_date shows the formatted date of loss and tv_job_date the formatted date
        // received, going by the getters each value came from.
        if (HelperMethods.checkForValidString(jobDate)) {
            holder.tv_assign_date.setText(jobDate);
        }

        if (HelperMethods.checkForValidString(date_of_loss)) {
            holder.tv_job_date.setText(date_of_loss);
        }

        if (HelperMethods.checkForValidString(statusValue)) {
            holder.tv_status.setText(statusValue);
        }
    }


    @Override
    public int getItemCount() {
        // Counts displayed rows, footer rows included, not the unfiltered list.
        return temp_messageModelList.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            // Filtering code
            protected FilterResults performFiltering(CharSequence constraint) {
                // Android's Filter runs this on a worker thread and hands the result to
                // publishResults on the UI thread.
                FilterResults results = new FilterResults();
                // If there's nothing to filter on, return the original data for your list
                ArrayList<JobsData> filteteredList = new ArrayList<>();
                if (constraint == null || filteteredList.toString().trim().length() == 0) {
                    // A null constraint returns jobsDataList itself as the result.
                    results.values = jobsDataList;
                } else {
                    // Matching is a case-insensitive substring test on the claim number only,
                    // keeping jobsDataList order; e.g. AB1 becomes ab1 and keeps a job with claim
                    // number XAB12.
                    String filterPattern = constraint.toString().toLowerCase();
                    for (JobsData jobsData : jobsDataList) {
                        if (jobsData.getClaimNum().toLowerCase().contains(filterPattern)) {
                            filteteredList.add(jobsData);
                        }
                    }
                    results.values = filteteredList;
                }
                return results;

            }

            // Publishing Results code
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The result list replaces the displayed list and the whole list is redrawn; a
                // null result is only logged.
                if (results.values != null) {
                    temp_messageModelList = (ArrayList<JobsData>) results.values;
                    notifyDataSetChanged();
                } else {
                    HelperLog.i("Constraints", "Empty");
                }
            }
        };
    }


    /**
     * Caches a row's views once per inflated layout; footer and job layouts share this class, so
     * fields absent from the inflated layout stay null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_job_id;
        CustomTextView tv_assign_date;
        CustomButton btn_take_over;
        CustomTextView tv_assignee;
        CustomTextView tv_address;
        CustomTextView tv_job_date;
        CustomTextView tv_process;
        CustomTextView tv_status;
        View view_line_img;
        CustomTextView tv_download_text;
        SwipeLayout swipeLayout;
        LinearLayout llDelete;
        LinearLayout ll_download;
        CustomButton btn_delete;
        ConstraintLayout rootView;
        CustomButton btn_search_all_jobs;

        public ViewHolder(View view) {
            super(view);
            tv_job_id = view.findViewById(R.id.tv_job_id);
            tv_assign_date = view.findViewById(R.id.tv_assign_date);
            btn_take_over = view.findViewById(R.id.btn_take_over);
            tv_assignee = view.findViewById(R.id.tv_assignee);
            tv_address = view.findViewById(R.id.tv_address);
            tv_job_date = view.findViewById(R.id.tv_job_date);
            tv_process = view.findViewById(R.id.tv_process);
            tv_process = view.findViewById(R.id.tv_process);
            btn_delete = view.findViewById(R.id.btn_delete);
            btn_search_all_jobs = view.findViewById(R.id.btn_search_all_jobs);
            ll_download = view.findViewById(R.id.ll_download);
            tv_status = view.findViewById(R.id.tv_status);
            view_line_img = view.findViewById(R.id.view_line_img);
            tv_download_text = view.findViewById(R.id.tv_download_text);
            // This id is the one getSwipeLayoutResourceId reports for every position.
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            llDelete = view.findViewById(R.id.llDelete);
            rootView = view.findViewById(R.id.rootView);
        }


    }

    @Override
    public int getItemViewType(int position) {
        // The footer flag is read from temp_messageModelList at the same position that
        // onBindViewHolder uses.
        JobsData messageModel = temp_messageModelList.get(position);
        // Footer jobs get the footer layout; every other job gets the normal row.
        if (messageModel.isFooter()) {
            return VIEW_TYPES.Footer;
        } else {
            return VIEW_TYPES.Normal;
        }
    }

    /**
     * The swipe adapter base class uses this id to find each row's SwipeLayout; it is the same for
     * every position.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


    /**
     * Callbacks the host screen implements; each receives the row position and the job from the
     * displayed list.
     */
    public interface ItemCommentClickListener {
        void actionRequest(int pos, JobsData jobsData, boolean downloadStatus);

        void unSyncRow(int pos, JobsData jobsData);

        void searchAllFooter(int pos, JobsData jobsData);
    }

}
