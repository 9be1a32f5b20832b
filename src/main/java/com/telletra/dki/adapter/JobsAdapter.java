/*
 * Shows job records as swipeable RecyclerView rows and passes taps on each row to an
 * ItemCommentClickListener. Two lists are kept: jobsDataList holds every job, and
 * temp_messageModelList holds the rows on screen. getFilter replaces the on-screen list with
 * claim-number matches, and getItemCount, getItemViewType and onBindViewHolder all read it. Items
 * flagged as footers get a separate layout with one search button. Other rows are filled by
 * setValues and then adjusted by the viewName mode, which decides the swipe, download, delete,
 * export and take-over controls. Only the four-argument constructor fills the lists; the others
 * leave both empty.
 */
package com.telletra.dki.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds on the swipe library's RecyclerView adapter so each row has a SwipeLayout, located by the
 * id from getSwipeLayoutResourceId, that can open to reveal row actions. Filterable lets callers
 * narrow the rows by claim number.
 */
public class JobsAdapter extends RecyclerSwipeAdapter<JobsAdapter.ViewHolder> implements Filterable {

    /**
     * Used to inflate the row layouts and passed to HelperMethods to build the status and province
     * text.
     */
    private Context mContext;

    /**
     * Full, unfiltered job list. The filter always searches this list and hands it back unchanged
     * when the query is blank.
     */
    private List<JobsData> jobsDataList = new ArrayList<>();
    /**
     * Receives every row and footer action. The first constructor leaves it null.
     */
    private ItemCommentClickListener itemCommentClickListener;
    /**
     * Holds the job bound most recently. onBindViewHolder overwrites it for each normal row, so
     * its value carries no meaning between binds.
     */
    private JobsData jobPullModel;
    /**
     * Selects the row mode in onBindViewHolder. For non-footer rows it must not be null, because a
     * switch on a null String throws NullPointerException. The first two constructors leave it
     * null.
     */
    private String viewName;
    /**
     * Rows actually displayed. After the four-argument constructor it is the same list object as
     * jobsDataList, and publishResults later swaps in the filter's output.
     */
    List<JobsData> temp_messageModelList = new ArrayList<>();

    /**
     * Adapters made by this constructor and the next two start with both lists empty, so they
     * report zero rows.
     */
    public JobsAdapter(Context context) {
        this.mContext = context;
    }

    public JobsAdapter(Context context, ItemCommentClickListener itemCommentClickListener) {
        this.mContext = context;
        this.itemCommentClickListener = itemCommentClickListener;
    }

    public JobsAdapter(Context context, String viewName, ItemCommentClickListener itemCommentClickListener) {
        this.mContext = context;
        this.viewName = viewName;
        this.itemCommentClickListener = itemCommentClickListener;
    }

    /**
     * Keeps the caller's list object itself as both the full and the displayed list. Changes the
     * caller later makes to that list become visible here once the adapter is notified.
     */
    public JobsAdapter(Context context, String viewName, ItemCommentClickListener itemCommentClickListener, ArrayList<JobsData> message) {
        this.jobsDataList = new ArrayList<>();
        this.jobsDataList = message;
        this.temp_messageModelList = jobsDataList;
        this.mContext = context;
        this.viewName = viewName;
        this.itemCommentClickListener = itemCommentClickListener;
    }

    public void updateJobList() {
        this.jobsDataList = jobsDataList;
    }


    /**
     * View-type codes returned by getItemViewType and checked again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static class VIEW_TYPES {
        public static final int Normal = 1;
        public static final int Footer = 2;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Footer items get their own layout; every other type, including Normal, gets the standard
        // job row.
        if (viewType == VIEW_TYPES.Footer) {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_project_footer, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.row_project, parent, false);
        }
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // The type is recomputed from the displayed item, so one footer test chooses both the
        // layout and the binding path.
        int viewType = getItemViewType(position);


        if (VIEW_TYPES.Footer == viewType) {
            // Footer rows only wire the search button; none of the job fields are filled.
            holder.btn_search_all_jobs.setOnClickListener(v -> itemCommentClickListener.searchAllFooter(position, temp_messageModelList.get(position)));
        } else {
            // Normal Jobs

            jobPullModel = temp_messageModelList.get(position);
            // Each mode calls setValues and sets its own controls. A viewName that matches none of
            // the three cases leaves the row's text unfilled, but the click listeners below are
            // still attached.
            switch (viewName) {
                case "My Jobs":
                    setValues(holder, jobPullModel);
                    // A job already on the device: the row can be tapped, swiping lays down the
                    // delete area, and the download control is hidden. Export starts hidden and
                    // may be turned on just below.
                    if (jobPullModel.isDownloaded()) {
                        holder.swipeLayout.setSwipeEnabled(true);
                        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
                        holder.itemView.setEnabled(true);
                        holder.tv_process.setText("Local");
                        holder.llDelete.setVisibility(View.VISIBLE);
                        holder.ll_download.setVisibility(View.GONE);
                        holder.ll_export.setVisibility(View.GONE);

                        // Export appears only while the media-downloadable time, read as
                        // Canada/Mountain local time, has not passed. For example, a parsed time
                        // 5,000 ms after now satisfies now <= parsed, so export shows; a time
                        // already past leaves it hidden as set above. A value that does not fit
                        // the pattern ends the bind with a RuntimeException.
                        if (jobPullModel.getMediaDownloadable() != null) {
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CANADA);
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Canada/Mountain"));

                            try {
                                Date currentdate = new Date();
                                Date downladDate = simpleDateFormat.parse(jobPullModel.getMediaDownloadable());

                                if (currentdate.getTime() <= downladDate.getTime()) {
                                    holder.ll_export.setVisibility(View.VISIBLE);
                                }
                            } catch (ParseException e) {
                                throw new RuntimeException(e);
                            }


                        }


                    } else {


                        // A job not yet on the device shows the download control, with text
                        // telling whether a download is running. Delete and export stay hidden,
                        // and the item view is disabled while swiping stays on.
                        holder.tv_process.setText("In Cloud");
                        holder.itemView.setEnabled(false);
                        holder.swipeLayout.setSwipeEnabled(true);
                        holder.llDelete.setVisibility(View.GONE);
                        holder.ll_export.setVisibility(View.GONE);
                        if (jobPullModel.isDownloading()) {
                            holder.ll_download.setVisibility(View.VISIBLE);
                            holder.tv_download_text.setText("Downloading...");
                        } else {
                            holder.ll_download.setVisibility(View.VISIBLE);
                            holder.tv_download_text.setText("Download");
                        }
                    }
                    break;
                // Unassigned rows cannot be swiped and show the take-over button instead.
                case "Unassigned":
                    holder.swipeLayout.setSwipeEnabled(false);
                    holder.btn_take_over.setVisibility(View.VISIBLE);
                    setValues(holder, jobPullModel);
                    break;


                // The all-jobs mode shows plain information rows with swiping turned off.
                case "All Jobs":
                    holder.swipeLayout.setSwipeEnabled(false);
                    setValues(holder, jobPullModel);
                    break;
            }
            // A long press opens the swipe actions only where the mode enabled swiping. Returning
            // true consumes the press in both cases, so a long press is not also delivered as a
            // click.
            holder.rootView.setOnLongClickListener(v -> {
                if (holder.swipeLayout.isSwipeEnabled()) {
                    holder.swipeLayout.open();
                }
                return true;
            });

            // Every callback passes the position captured at bind time and looks up the row in
            // temp_messageModelList when clicked.
            holder.rootView.setOnClickListener(v -> itemCommentClickListener.actionRequest(position, temp_messageModelList.get(position), false));
            // The delete area asks the listener to remove the job's local copy through unSyncRow.
            holder.llDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCommentClickListener.unSyncRow(position, temp_messageModelList.get(position));
                }
            });
            // The export area is visible only for downloaded jobs whose downloadable time has not
            // passed.
            holder.ll_export.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemCommentClickListener.exportMedia(position, temp_messageModelList.get(position));
                }
            });

            // The take-over button passes true, while a tap on the row passes false, so
            // actionRequest can tell the two apart.
            holder.btn_take_over.setOnClickListener(v -> itemCommentClickListener.actionRequest(position, temp_messageModelList.get(position), true));

        }

    }

    /**
     * Fills the fields shared by every view. A blank assignee, address or date clears its field;
     * a blank status skips setText, so a recycled holder keeps the status it showed before.
     */
    private void setValues(ViewHolder holder, JobsData jobPullModel) {
        String addressStr = "";
        // The friendly id fills the job-id label, and the insured name fills the assignee label.
        String jobID = jobPullModel.getFriendlyID();
        String Assignee = jobPullModel.getInsuredName();
        String jobAssigndate = "";
        String dateInitiated = "";


        // If the first conversion throws NullPointerException the second is never tried, so both
        // dates stay empty and their fields are cleared below.
        try {
            // The first date uses the DDMMYYT format and the second uses DDMMYY, both from
            // Constants.
            jobAssigndate = HelperMethods.strToDate(jobPullModel.getDateOfLoss(), Constants.DATEFORMAT.DDMMYYT);
            dateInitiated = HelperMethods.strToDate(jobPullModel.getDateReceived(), Constants.DATEFORMAT.DDMMYY);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        // The status code picks both the status text and its icon. tv_process always gets the
        // cloud icon here, even for rows that onBindViewHolder later marks "Local".
        int jobStatus = jobPullModel.getJobStatus();
        String jobStatusStr = HelperMethods.getJobStatus(mContext, jobStatus);
        holder.tv_process.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_cloud, 0, 0, 0);
        holder.tv_status.setCompoundDrawablesRelativeWithIntrinsicBounds(HelperMethods.getImageFromJobStatus(jobStatus), 0, 0, 0);


        String insurAddress = "";
        String insurCity = "";
        String insurPostalCode = "";
        String insurProvinceStr = "";


        // Each optional part carries its own " , " separator on the side facing the province, so
        // an absent part adds no stray comma.
        if (HelperMethods.checkForValidString(jobPullModel.getInsuredAddress())) {
            insurAddress = jobPullModel.getInsuredAddress() + " , ";
        }
        if (HelperMethods.checkForValidString(jobPullModel.getInsuredCity())) {
            insurCity = jobPullModel.getInsuredCity() + " , ";
        }

        if (HelperMethods.checkForValidString(jobPullModel.getPostalCode())) {
            insurPostalCode = " , " + jobPullModel.getPostalCode();
        }

        //Insured Province
        int insurProvince = jobPullModel.getInsuredProvince();
        // The province text comes from HelperMethods and is added to the address without a
        // validity check.
        insurProvinceStr = HelperMethods.getProvince(mContext, insurProvince);

        // With address A, city C, province text P and postal code Z present, the result reads "A ,
        // C , P , Z". With none of the optional parts it is just P, and the address field is
        // cleared only if checkForValidString rejects that.
        addressStr = insurAddress + insurCity + insurProvinceStr + insurPostalCode;

        // A missing job id shows "N/A"; the other text fields are blanked instead.
        if (HelperMethods.checkForValidString(jobID)) {
            holder.tv_job_id.setText(jobID);

        } else {
            holder.tv_job_id.setText("N/A");

        }
        if (HelperMethods.checkForValidString(Assignee)) {
            holder.tv_assignee.setText(Assignee);
        } else {
            holder.tv_assignee.setText("");
        }

        if (HelperMethods.checkForValidString(addressStr)) {
            holder.tv_address.setText(addressStr);
        } else {
            holder.tv_address.setText("");
        }

        if (HelperMethods.checkForValidString(jobAssigndate)) {
            holder.tv_assign_date.setText(jobAssigndate);
        } else {
            holder.tv_assign_date.setText("");
        }

        if (HelperMethods.checkForValidString(dateInitiated)) {
            holder.tv_job_date.setText(dateInitiated);
        } else {
            holder.tv_job_date.setText("");
        }
        if (HelperMethods.checkForValidString(jobStatusStr)) {
            holder.tv_status.setText(jobStatusStr);
        }

        // Job Types

        holder.job_type_1.setVisibility(View.GONE);
        holder.job_type_2.setVisibility(View.GONE);
        holder.job_type_3.setVisibility(View.GONE);
        holder.job_type_4.setVisibility(View.GONE);
        holder.job_type_5.setVisibility(View.GONE);
        holder.job_type_11.setVisibility(View.GONE);
        holder.job_type_13.setVisibility(View.GONE);
        holder.job_type_14.setVisibility(View.GONE);
        holder.job_type_15.setVisibility(View.GONE);
        holder.job_type_16.setVisibility(View.GONE);
        holder.job_type_17.setVisibility(View.GONE);
        holder.job_type_18.setVisibility(View.GONE);
        holder.job_type_19.setVisibility(View.GONE);
        holder.job_type_20.setVisibility(View.GONE);
        holder.job_type_21.setVisibility(View.GONE);
        holder.job_type_23.setVisibility(View.GONE);
        holder.job_type_101.setVisibility(View.GONE);
        holder.job_type_102.setVisibility(View.GONE);
        holder.job_type_103.setVisibility(View.GONE);
        holder.job_type_105.setVisibility(View.GONE);


        // All twenty icons were hidden just above, so a recycled row never keeps icons from the
        // job it showed before. With a null list every icon stays hidden, and ll_job_type_images
        // keeps whatever visibility it had.
        if (jobPullModel.getJobTypes() != null) {
            holder.ll_job_type_images.setVisibility(View.VISIBLE);
            // Each listed code shows its own icon; codes without a case are skipped. A repeated
            // code just sets the same icon again, and on-screen order follows the layout rather
            // than the list.
            for (int i = 0; i < jobPullModel.getJobTypes().size(); i++) {
                switch (jobPullModel.getJobTypes().get(i)) {
                    case 1:
                        holder.job_type_1.setImageResource(HelperMethods.getImgFromJobType(1));
                        holder.job_type_1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        holder.job_type_2.setImageResource(HelperMethods.getImgFromJobType(2));
                        holder.job_type_2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        holder.job_type_3.setImageResource(HelperMethods.getImgFromJobType(3));
                        holder.job_type_3.setVisibility(View.VISIBLE);

                        break;
                    case 4:
                        holder.job_type_4.setImageResource(HelperMethods.getImgFromJobType(4));
                        holder.job_type_4.setVisibility(View.VISIBLE);

                        break;
                    case 5:
                        holder.job_type_5.setImageResource(HelperMethods.getImgFromJobType(5));
                        holder.job_type_5.setVisibility(View.VISIBLE);

                        break;
                    case 11:
                        holder.job_type_11.setImageResource(HelperMethods.getImgFromJobType(11));
                        holder.job_type_11.setVisibility(View.VISIBLE);

                        break;
                    case 13:
                        holder.job_type_13.setImageResource(HelperMethods.getImgFromJobType(13));
                        holder.job_type_13.setVisibility(View.VISIBLE);

                        break;
                    case 14:
                        holder.job_type_14.setImageResource(HelperMethods.getImgFromJobType(14));
                        holder.job_type_14.setVisibility(View.VISIBLE);

                        break;
                    case 15:
                        holder.job_type_15.setImageResource(HelperMethods.getImgFromJobType(15));
                        holder.job_type_15.setVisibility(View.VISIBLE);

                        break;
                    case 16:
                        holder.job_type_16.setImageResource(HelperMethods.getImgFromJobType(16));
                        holder.job_type_16.setVisibility(View.VISIBLE);

                        break;
                    case 17:
                        holder.job_type_17.setImageResource(HelperMethods.getImgFromJobType(17));
                        holder.job_type_17.setVisibility(View.VISIBLE);

                        break;
                    case 18:
                        holder.job_type_18.setImageResource(HelperMethods.getImgFromJobType(18));
                        holder.job_type_18.setVisibility(View.VISIBLE);

                        break;
                    case 19:
                        holder.job_type_19.setImageResource(HelperMethods.getImgFromJobType(19));
                        holder.job_type_19.setVisibility(View.VISIBLE);

                        break;
                    case 20:
                        holder.job_type_20.setImageResource(HelperMethods.getImgFromJobType(20));
                        holder.job_type_20.setVisibility(View.VISIBLE);

                        break;
                    case 21:
                        holder.job_type_21.setImageResource(HelperMethods.getImgFromJobType(21));
                        holder.job_type_21.setVisibility(View.VISIBLE);

                        break;
                    case 23:
                        holder.job_type_23.setImageResource(HelperMethods.getImgFromJobType(23));
                        holder.job_type_23.setVisibility(View.VISIBLE);
                        break;

                    case 101:
                        holder.job_type_101.setImageResource(HelperMethods.getImgFromJobType(101));
                        holder.job_type_101.setVisibility(View.VISIBLE);
                        break;
                    case 102:
                        holder.job_type_102.setImageResource(HelperMethods.getImgFromJobType(102));
                        holder.job_type_102.setVisibility(View.VISIBLE);
                        break;
                    case 103:
                        holder.job_type_103.setImageResource(HelperMethods.getImgFromJobType(103));
                        holder.job_type_103.setVisibility(View.VISIBLE);
                        break;
                    case 105:
                        holder.job_type_105.setImageResource(HelperMethods.getImgFromJobType(105));
                        holder.job_type_105.setVisibility(View.VISIBLE);
                        break;

                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // Counts the displayed list, footer items included, so after a filter only the matches are
        // shown.
        return temp_messageModelList.size();
    }

    @Override
    public Filter getFilter() {
        // Returns a new Filter on each call. Android runs performFiltering on a worker thread and
        // publishResults on the main thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                FilterResults results = new FilterResults();
                List<JobsData> FilteredArrList = new ArrayList<>();
                // A null, empty or whitespace-only query returns the full list object itself,
                // which restores every row.
                if (charSequence == null || charSequence.toString().trim().length() == 0) {
                    results.values = jobsDataList;
                } else {
                    // Matching is a case-insensitive substring test on the claim number, and the
                    // query is not trimmed here. For example, query "AB1" becomes "ab1" and keeps
                    // a claim "XAB123", whose lower case is "xab123"; query " ab1" with a leading
                    // space would not match it.
                    String charString = charSequence.toString().toLowerCase();
                    for (JobsData jobPullModel : jobsDataList) {
                        if (jobPullModel.getClaimNum().toLowerCase().contains(charString)) {
                            FilteredArrList.add(jobPullModel);

                        }
                    }
                    results.values = FilteredArrList;
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps in the new displayed list and redraws every row. The full list is left as
                // it is, so a later blank query brings it back.
                if (filterResults.values != null) {
                    temp_messageModelList = (ArrayList<JobsData>) filterResults.values;
                    notifyDataSetChanged();
                } else
                    HelperLog.i("Constraints", "Empty");
            }
        };
    }

    @Override
    public int getItemViewType(int position) {
        // The footer flag on the displayed item decides the type, so footer rows must sit in the
        // list like any job.
        return temp_messageModelList.get(position).isFooter() ? VIEW_TYPES.Footer : VIEW_TYPES.Normal;
    }

    /**
     * Caches the row's views so binding does not repeat the lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_job_id, tv_assign_date, tv_assignee, tv_address, tv_job_date, tv_process, tv_status, tv_download_text;
        ConstraintLayout rootView;
        View view_line_img;
        SwipeLayout swipeLayout;
        CustomButton btn_take_over, btn_delete, btn_search_all_jobs;
        LinearLayout ll_download, llDelete, ll_export;

        private ImageView job_type_1, job_type_2, job_type_3, job_type_4, job_type_5, job_type_11, job_type_13, job_type_14, job_type_15, job_type_16, job_type_17, job_type_18, job_type_19, job_type_20, job_type_21, job_type_23, job_type_101, job_type_102, job_type_103, job_type_105;
        private LinearLayout ll_job_type_images;

        /**
         * Looks up each view once per inflated row. The same holder serves the footer layout,
         * where findViewById returns null for ids that layout lacks; footer binding uses only
         * btn_search_all_jobs.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_job_id = itemView.findViewById(R.id.tv_job_id);
            tv_assign_date = itemView.findViewById(R.id.tv_assign_date);
            btn_take_over = itemView.findViewById(R.id.btn_take_over);
            tv_assignee = itemView.findViewById(R.id.tv_assignee);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_job_date = itemView.findViewById(R.id.tv_job_date);
            tv_process = itemView.findViewById(R.id.tv_process);
            tv_process = itemView.findViewById(R.id.tv_process);
            btn_delete = itemView.findViewById(R.id.btn_delete);
            btn_search_all_jobs = itemView.findViewById(R.id.btn_search_all_jobs);
            ll_download = itemView.findViewById(R.id.ll_download);
            tv_status = itemView.findViewById(R.id.tv_status);
            view_line_img = itemView.findViewById(R.id.view_line_img);

            tv_download_text = itemView.findViewById(R.id.tv_download_text);
            swipeLayout = itemView.findViewById(R.id.swipe);
            llDelete = itemView.findViewById(R.id.llDelete);
            ll_export = itemView.findViewById(R.id.ll_export);

            rootView = itemView.findViewById(R.id.rootView);
            ll_job_type_images = itemView.findViewById(R.id.ll_job_type_images);

            // One icon per supported job-type code. setValues hides all twenty before showing the
            // ones the job lists.
            job_type_105 = itemView.findViewById(R.id.job_type_105);
            job_type_103 = itemView.findViewById(R.id.job_type_103);
            job_type_102 = itemView.findViewById(R.id.job_type_102);
            job_type_101 = itemView.findViewById(R.id.job_type_101);
            job_type_23 = itemView.findViewById(R.id.job_type_23);
            job_type_21 = itemView.findViewById(R.id.job_type_21);
            job_type_20 = itemView.findViewById(R.id.job_type_20);
            job_type_19 = itemView.findViewById(R.id.job_type_19);
            job_type_18 = itemView.findViewById(R.id.job_type_18);
            job_type_17 = itemView.findViewById(R.id.job_type_17);
            job_type_16 = itemView.findViewById(R.id.job_type_16);
            job_type_15 = itemView.findViewById(R.id.job_type_15);
            job_type_14 = itemView.findViewById(R.id.job_type_14);
            job_type_13 = itemView.findViewById(R.id.job_type_13);
            job_type_11 = itemView.findViewById(R.id.job_type_11);
            job_type_5 = itemView.findViewById(R.id.job_type_5);
            job_type_4 = itemView.findViewById(R.id.job_type_4);
            job_type_3 = itemView.findViewById(R.id.job_type_3);
            job_type_2 = itemView.findViewById(R.id.job_type_2);
            job_type_1 = itemView.findViewById(R.id.job_type_1);
        }
    }


    /**
     * Callbacks for row actions. Each one receives the adapter position and the job from the
     * displayed list at that position.
     */
    public interface ItemCommentClickListener {
        /**
         * isTakeOver is true from the take-over button and false from a tap on the row.
         */
        void actionRequest(int position, JobsData jobPullModel, boolean isTakeOver);

        /**
         * Sent from the delete area, which is visible only on downloaded jobs in the "My Jobs"
         * mode.
         */
        void unSyncRow(int position, JobsData jobPullModel);

        void exportMedia(int position, JobsData jobPullModel);

        /**
         * Sent only from footer rows, with the footer item itself as the job.
         */
        void searchAllFooter(int position, JobsData jobPullModel);

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Returns the same id for every position; it matches the SwipeLayout id the ViewHolder
        // looks up, so each row's swipe container is found by it.
        return R.id.swipe;
    }
}
