/*
 * Shows a checklist for filtering job notes by job type and by audience category, and returns the
 * ticked rows to the caller. Before prepareViews builds the rows, initComponents must load the
 * saved selection and the sub jobs from mBundle. The adapter then sends every row change to
 * actionRequest, which keeps selectedFilter current. The Reset and Apply clicks in onClick act on
 * that list.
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
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JobNoteFilterActivity extends BaseActivity implements View.OnClickListener, FilterProjectScreenAdapter.ItemClickListener{

    private static final String TAG = "JobNoteFilterActivity";
    private RecyclerView rv_filter;
    private CustomButton btn_reset;
    private CustomButton btn_apply;
    /**
     * Supplies one job type row per sub job. It is replaced by the bundle's list, or by an empty
     * list when the key is missing.
     */
    private List<SubJob> subJobList = new ArrayList<>();
    private ArrayList<FilterDataModel> filterList;
    private FilterProjectScreenAdapter filterProjectScreenAdapter;
    private List<FilterDataModel> selectedFilter = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects_filter_screen);
    }

    @Override
    public void initComponents() {
        initializeToolbar("Job Note Filter", true);
        handleToolbarActions();
        rv_filter = findViewById(R.id.rv_filter);
        btn_apply = findViewById(R.id.btn_apply);
        btn_reset = findViewById(R.id.btn_reset);

        // Loading the previous selection lets the list below re-tick rows with the same titles
        // when the screen opens again.
        selectedFilter = mBundle.containsKey("key_job_note_filter") ? mBundle.getParcelableArrayList("key_job_note_filter") : new ArrayList<>();
        subJobList = mBundle.containsKey("key_sub_jobs") ? mBundle.getParcelableArrayList("key_sub_jobs") : new ArrayList<>();
    }

    @Override
    public void setListener() {
        btn_reset.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        rv_filter.setHasFixedSize(true);
        rv_filter.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The rows depend on the lists loaded in initComponents, so building them here requires
        // that method to have run first.
        filterProjectScreenAdapter = new FilterProjectScreenAdapter(mContext, getFilterList(), this);
        rv_filter.setAdapter(filterProjectScreenAdapter);
    }

    /**
     * Rows are added as: job type heading, sub job rows, category heading, audience category rows.
     * Repeated titles are then removed, and ticks are restored from the saved selection.
     */
    private List<FilterDataModel> getFilterList() {
        filterList = new ArrayList<>();
        FilterDataModel model = new FilterDataModel(getResources().getString(R.string.job_type), true, false, Constants.JOB_TYPE, 0);
        filterList.add(model);

        if (subJobList != null && !subJobList.isEmpty()) {
            for (SubJob job : subJobList) {
                int statusID = job.getJobTypeID();
                // The ID stored on the row is the job type ID, and the title is its name from
                // HelperMethods.getJobType.
                FilterDataModel model1 = new FilterDataModel(HelperMethods.getJobType(mContext, statusID), false, false, Constants.JOB_TYPE, statusID);
                filterList.add(model1);
            }
        }

        model = new FilterDataModel(getResources().getString(R.string.category), true, false, Constants.CATEGORY_TYPE, 1);
        filterList.add(model);

        List<String> jobNoteCategories = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.audience_cat)));
        // The loop begins at index 1, so the first string of the audience array never becomes a
        // row. The row ID comes from HelperMethods.getAudienceCategories.
        for (int i = 1; i < jobNoteCategories.size(); i++) {
            FilterDataModel model1 = new FilterDataModel(jobNoteCategories.get(i), false, false, Constants.CATEGORY_TYPE, HelperMethods.getAudienceCategories(mContext, jobNoteCategories.get(i)));
            filterList.add(model1);
        }

        /*
         * Avoid Duplicates
         * */
        for (int i = 0; i < filterList.size(); i++) {
            // Only the earliest row of each title survives, compared with case. Two sub jobs
            // sharing a job type, for instance, leave a single row.
            for (int j = i + 1; j < filterList.size(); j++) {
                String title = filterList.get(i).getTittle();
                if (title != null ? title.equals(filterList.get(j).getTittle()) : filterList.get(j).getTittle() == null) {
                    filterList.remove(j);
                    // Steps back because remove moved the following row into slot j, which would
                    // otherwise go unchecked.
                    j--;
                }
            }
        }

        /*
         * show selected filters
         * */
        if (selectedFilter != null && selectedFilter.size() > 0) {
            for (FilterDataModel filterDataModel : selectedFilter) {
                for (FilterDataModel dataModel : filterList) {
                    // The selected flag is copied to every job type or category row, heading rows
                    // included, whose title equals a saved entry's title ignoring case.
                    switch (dataModel.getParentType()) {
                        case Constants.JOB_TYPE:
                            if (filterDataModel.getTittle() != null ? filterDataModel.getTittle().equalsIgnoreCase(dataModel.getTittle()) : dataModel.getTittle() == null) {
                                dataModel.setSelected(filterDataModel.isSelected());
                            }
                            break;

                        case Constants.CATEGORY_TYPE:
                            if (filterDataModel.getTittle() != null ? filterDataModel.getTittle().equalsIgnoreCase(dataModel.getTittle()) : dataModel.getTittle() == null) {
                                dataModel.setSelected(filterDataModel.isSelected());
                            }
                            break;
                    }
                }
            }
        }
        return filterList;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_reset) {
            // Resets both the rows and selectedFilter, so the screen and the returned result
            // agree, and then redraws the list.
            for (FilterDataModel filterDataModel : filterList) {
                filterDataModel.setSelected(false);
            }
            selectedFilter.clear();
            filterProjectScreenAdapter.notifyDataSetChanged();
        } else if (id == R.id.btn_apply) {
            Intent intent = new Intent();
            // Uses the same key that initComponents reads, so the caller can hand the result back
            // on the next visit. An empty list means nothing is ticked.
            intent.putParcelableArrayListExtra("key_job_note_filter", (ArrayList<? extends Parcelable>) selectedFilter);
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }
    }

    /**
     * Keeps selectedFilter in step with the adapter: a removal deletes the model, and an addition
     * is skipped if an equal model is already there.
     */
    @Override
    public void actionRequest(int itemId, FilterDataModel RequestResponse, boolean removeItem) {
        if (removeItem) {
            if (selectedFilter.contains(RequestResponse)) {
                selectedFilter.remove(RequestResponse);
            }
        } else {
            if (!selectedFilter.contains(RequestResponse)) {
                selectedFilter.add(RequestResponse);
            }
        }
    }
}
