/*
 * Builds a timesheet filter list with four sections: job types from sub jobs, jobs listed by
 * description, timesheet statuses from a string array, and a date range row. The checked rows go
 * back under "key_order_filter". initComponents reads earlier picks, sub jobs, jobs and a page
 * number from the bundle, and prepareViews builds the rows via getFilterList. The adapter reports
 * toggles to actionRequest, which keeps selectedFilter current and swaps in a newer date row.
 * Apply returns selectedFilter under the key it was read from, so a reopened screen restores the
 * checks and dates; Reset unchecks every row and empties the selection while staying open.
 */
package com.telletra.dki.activity.filters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.adapter.FilterProjectScreenAdapter;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class TimesheetFilterActivity extends BaseActivity implements FilterProjectScreenAdapter.ItemClickListener, View.OnClickListener {
    private static final String TAG = "TimesheetFilterActivity";

    private RecyclerView rv_filter;
    private CustomButton btn_apply, btn_reset;
    private ArrayList<FilterDataModel> filterList;
    private FilterProjectScreenAdapter filterProjectScreenAdapter;
    private int currentPage;
    private List<SubJob> subJobList = new ArrayList<>();
    private List<JobsData> filterJobList = new ArrayList<>();
    /**
     * Checked rows. The date row's entry also carries start and end dates, which getFilterList
     * restores the next time the screen opens.
     */
    private List<FilterDataModel> selectedFilter = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet_filter);
    }

    @Override
    public void initComponents() {
        initializeToolbar("Order Filter", true);
        handleToolbarActions();
        rv_filter = findViewById(R.id.rv_filter);
        btn_apply = findViewById(R.id.btn_apply);
        btn_reset = findViewById(R.id.btn_reset);

        // With no bundle, each field keeps its initial empty list and currentPage stays 0. Each
        // absent key likewise falls back to an empty list or 0.
        if (mBundle != null) {
            selectedFilter = mBundle.containsKey("key_order_filter") ? mBundle.getParcelableArrayList("key_order_filter") : new ArrayList<>();
            subJobList = mBundle.containsKey("key_sub_jobs") ? mBundle.getParcelableArrayList("key_sub_jobs") : new ArrayList<>();
            filterJobList = mBundle.containsKey("key_job_data") ? mBundle.getParcelableArrayList("key_job_data") : new ArrayList<>();
            currentPage = mBundle.containsKey("key_current_page") ? mBundle.getInt("key_current_page") : 0;
        }
    }

    @Override
    public void setListener() {
        btn_apply.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        rv_filter.setHasFixedSize(false);
        rv_filter.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        filterProjectScreenAdapter = new FilterProjectScreenAdapter(mContext, getFilterList(), this);
        rv_filter.setAdapter(filterProjectScreenAdapter);
    }

    /**
     * Builds the rows section by section, drops repeated titles across all sections, then copies
     * saved selections and dates onto matching rows. The sorts below reorder subJobList and
     * filterJobList in place.
     */
    private List<FilterDataModel> getFilterList() {
        filterList = new ArrayList<>();
        FilterDataModel jobType = new FilterDataModel(getResources().getString(R.string.job_type), true, false, Constants.JOB_TYPE, 0);
        // The lead rows for job types and job numbers are made collapsable and start collapsed,
        // and their child rows also start with collapse state true. The status and date rows set
        // neither.
        jobType.setCollapsable(true);
        jobType.setCollapseState(true);
        filterList.add(jobType);
        if (subJobList != null && !subJobList.isEmpty()) {
            try {
                // Sorts sub jobs by job type name in ascending order. A NullPointerException, such
                // as one from a null name, is printed, and rows are still built from the list in
                // whatever order it then holds.
                Collections.sort(subJobList, (job1, job2) -> HelperMethods.getJobType(mContext, job1.getJobTypeID()).compareTo(HelperMethods.getJobType(mContext, job2.getJobTypeID())));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            for (SubJob subJob : subJobList) {
                int jobTypeID = subJob.getJobTypeID();
                // As on the supplies screen, the value here is the job type ID, not the sub job
                // ID.
                FilterDataModel data = new FilterDataModel(HelperMethods.getJobType(mContext, jobTypeID), false, false, Constants.JOB_TYPE, jobTypeID);
                data.setCollapseState(true);
                filterList.add(data);
            }
        }

        FilterDataModel jobNumber = new FilterDataModel(getResources().getString(R.string.job_number), true, false, Constants.JOB_NAME_TYPE, 3);
        jobNumber.setCollapsable(true);
        jobNumber.setCollapseState(true);
        filterList.add(jobNumber);
        if (filterJobList != null && !filterJobList.isEmpty()) {
            try {
                // Sorts in reverse by description because data2 is compared to data1, so "B" comes
                // before "A". A null description ends the sort the same way as above.
                Collections.sort(filterJobList, (data1, data2) -> data2.getJobDescription().compareTo(data1.getJobDescription()));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            for (JobsData data : filterJobList) {
                // The description is the title and the job ID is the value.
                FilterDataModel filterDataModel = new FilterDataModel(data.getJobDescription(), false, false, Constants.JOB_NAME_TYPE, data.getJobID());
                filterDataModel.setCollapseState(true);
                filterList.add(filterDataModel);
            }
        }
        filterList.add(new FilterDataModel("Timesheet Status", true, false, Constants.STATUS_TYPE, 1));
        List<String> str = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.time_sheet_status)));
        // Skips the array's first entry, so an array of n strings yields n-1 status rows.
        for (int i = 1; i < str.size(); i++) {
            filterList.add(new FilterDataModel(str.get(i), false, false, Constants.STATUS_TYPE, HelperMethods.getTimesheetType(mContext, str.get(i))));
        }
        filterList.add(new FilterDataModel("Date Range", true, false, Constants.DATE_RANGE_TYPE, 4));
        // The lead row and this "Enable" row share parent type and value 4 but have different
        // titles, so both survive de-duplication. Only this row gets FILTER_TYPE_DATE, which
        // actionRequest checks.
        FilterDataModel date = new FilterDataModel("Enable", false, false, Constants.DATE_RANGE_TYPE, 4);
        date.setFilterType(Constants.FILTER_TYPE_DATE);
        filterList.add(date);

        // To Remove all the duplicates items from the list//
        for (int i = 0; i < filterList.size(); i++) {
            for (int j = i + 1; j < filterList.size(); j++) {
                String title = filterList.get(i).getTittle();
                if (title != null ? title.equals(filterList.get(j).getTittle()) : filterList.get(j).getTittle() == null) {
                    filterList.remove(j);
                    j--;
                }
            }
        }

        /* To Maintain the actual state of selected filters.*/

        if (selectedFilter != null && selectedFilter.size() > 0) {
            for (FilterDataModel filter : selectedFilter) {
                for (FilterDataModel lFilter : filterList) {
                    switch (lFilter.getParentType()) {
                        case Constants.JOB_TYPE:
                            if (filter.getTittle() != null ? filter.getTittle().equalsIgnoreCase(lFilter.getTittle()) : lFilter.getTittle() == null) {
                                lFilter.setSelected(filter.isSelected());
                            }
                            break;
                        case Constants.STATUS_TYPE:
                            if (filter.getTittle() != null ? filter.getTittle().equalsIgnoreCase(lFilter.getTittle()) : lFilter.getTittle() == null) {
                                lFilter.setSelected(filter.isSelected());
                            }
                            break;
                        case Constants.JOB_NAME_TYPE:
                            if (filter.getTittle() != null ? filter.getTittle().equalsIgnoreCase(lFilter.getTittle()) : lFilter.getTittle() == null) {
                                lFilter.setSelected(filter.isSelected());
                            }
                            break;
                        // For date range rows, the stored start and end dates are copied as well,
                        // so a reopened screen shows the chosen range.
                        case Constants.DATE_RANGE_TYPE:
                            if (filter.getTittle() != null ? filter.getTittle().equalsIgnoreCase(lFilter.getTittle()) : lFilter.getTittle() == null) {
                                lFilter.setSelected(filter.isSelected());
                                lFilter.setStartDate(filter.getStartDate());
                                lFilter.setEndDate(filter.getEndDate());
                            }
                            break;
                    }
                }
            }
        }
        return filterList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                // Unchecks every row, empties selectedFilter, then redraws; no result is set and
                // the screen stays open.
                for (FilterDataModel model : filterList) {
                    model.setSelected(false);
                }
                selectedFilter.clear();
                filterProjectScreenAdapter.notifyDataSetChanged();
                break;

            case R.id.btn_apply:
                Intent returnIntent = new Intent();
                // Same key that initComponents reads, so this result can be passed back in to
                // restore the screen.
                returnIntent.putParcelableArrayListExtra("key_order_filter", (ArrayList<? extends Parcelable>) selectedFilter);
                setResult(Activity.RESULT_OK, returnIntent);
                onBackPressed();
                break;
        }
    }

    @Override
    public void actionRequest(int position, FilterDataModel model, boolean selectedAll) {
        if (selectedAll) {
            if (selectedFilter.contains(model)) {
                selectedFilter.remove(model);
            }
        } else {
            if (!selectedFilter.contains(model)) {
                selectedFilter.add(model);
            } else {
                if (model.getFilterType() == Constants.FILTER_TYPE_DATE) {
                    int index = 0;
                    for (FilterDataModel filterModel : selectedFilter) {
                        if (filterModel.getFilterType() == Constants.FILTER_TYPE_DATE) {
                            selectedFilter.set(index, model);
                            break;
                        }
                        index++;
                    }
                }
            }
        }
    }

}
