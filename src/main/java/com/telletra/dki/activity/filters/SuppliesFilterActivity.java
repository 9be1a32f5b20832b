/*
 * Shows a filter list of job types taken from the caller's sub jobs, plus supply categories from a
 * string array, and returns the checked rows. initComponents reads the sub jobs and earlier picks
 * from the bundle. prepareViews builds the rows via getFilterList, and adapter callbacks to
 * actionRequest keep selectedFilter current. Apply returns selectedFilter under
 * "key_supplies_filter", the same key it is read from, so a reopened screen shows the same checks;
 * Reset unchecks every row and empties the selection without closing.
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

public class SuppliesFilterActivity extends BaseActivity implements FilterProjectScreenAdapter.ItemClickListener, View.OnClickListener {
    private static final String TAG = "SuppliesFilterActivity";
    private RecyclerView rv_filter;
    private CustomButton btn_apply, btn_reset;
    private ArrayList<FilterDataModel> filterList;
    private FilterProjectScreenAdapter filterProjectScreenAdapter;
    /**
     * Sub jobs from the caller, one job type row each. When the list is empty, the job type
     * section holds only its leading row.
     */
    private List<SubJob> subJobList = new ArrayList<>();
    private List<FilterDataModel> selectedFilter = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects_filter_screen);
    }

    @Override
    public void initComponents() {
        initializeToolbar("Supplies Filter", true);
        handleToolbarActions();
        rv_filter = findViewById(R.id.rv_filter);
        btn_apply = findViewById(R.id.btn_apply);
        btn_reset = findViewById(R.id.btn_reset);

        subJobList = mBundle.containsKey("key_sub_jobs") ? mBundle.getParcelableArrayList("key_sub_jobs") : new ArrayList<>();
        // Read before prepareViews runs, because getFilterList needs it to restore the checks.
        selectedFilter = mBundle.containsKey("key_supplies_filter") ? mBundle.getParcelableArrayList("key_supplies_filter") : new ArrayList<>();
    }

    @Override
    public void setListener() {
        btn_reset.setOnClickListener(this);
        btn_apply.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {

        rv_filter.setHasFixedSize(true);
        rv_filter.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        filterProjectScreenAdapter = new FilterProjectScreenAdapter(mContext, getFilterList(), this);
        rv_filter.setAdapter(filterProjectScreenAdapter);
    }

    /**
     * Builds the rows in order: the job type lead row, one row per sub job, the category lead row,
     * then one row per category string. It then removes repeated titles and restores earlier
     * checks, and returns the same list it stores in filterList.
     */
    private List<FilterDataModel> getFilterList() {
        filterList = new ArrayList<>();

        filterList.add(new FilterDataModel(getResources().getString(R.string.job_type), true, false, Constants.JOB_TYPE, 0));
        if (subJobList != null && !subJobList.isEmpty()) {

            for (SubJob subJob : subJobList) {
                int jobTypeID = subJob.getJobTypeID();
                int subJobID = subJob.getSubJobID();
                // The title is the job type name and the value is the job type ID, so two sub
                // jobs of one type produce equal rows.
                FilterDataModel filterDataModel = new FilterDataModel(HelperMethods.getJobType(mContext, jobTypeID), false, false, Constants.JOB_TYPE, jobTypeID);
                filterList.add(filterDataModel);
            }
        }
        // The category lead row passes true and the value 1, unlike the option rows, which pass
        // false.
        filterList.add(new FilterDataModel("Supplies Category", true, false, Constants.CATEGORY_TYPE, 1));
        List<String> str = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.supplies_cat)));
        // Starts at index 1, so the array's first entry never becomes a row; an array of five
        // strings yields four category rows.
        for (int i = 1; i < str.size(); i++) {
            filterList.add(new FilterDataModel(str.get(i), false, false, Constants.CATEGORY_TYPE, HelperMethods.getSupplyCategories(mContext, str.get(i))));
        }

        // To Remove all the duplicates items from the list//
        for (int i = 0; i < filterList.size(); i++) {
            // Keeps the first row with each exact, case-sensitive title and drops later ones
            // across all sections. j-- makes sure the row shifted into position j is checked too.
            // Example: two sub jobs of one job type leave a single row for that type.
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
            // Compares titles ignoring case, and a null stored title matches only a null row
            // title. Only rows of job type or category parent type are touched; for example, a
            // stored job type entry re-checks the single remaining row with that name.
            for (FilterDataModel filter : selectedFilter) {
                for (FilterDataModel lFilter : filterList) {
                    switch (lFilter.getParentType()) {
                        case Constants.JOB_TYPE:
                            if (filter.getTittle() != null ? filter.getTittle().equalsIgnoreCase(lFilter.getTittle()) : lFilter.getTittle() == null) {
                                lFilter.setSelected(filter.isSelected());
                            }
                            break;
                        case Constants.CATEGORY_TYPE:
                            if (filter.getTittle() != null ? filter.getTittle().equalsIgnoreCase(lFilter.getTittle()) : lFilter.getTittle() == null) {
                                lFilter.setSelected(filter.isSelected());
                            }
                            break;
                    }
                }
            }
        }

        return filterList;
    }

    @Override
    public void actionRequest(int position, FilterDataModel model, boolean selectedAll) {
        // True removes model; false adds it only when equals finds no match in selectedFilter, so
        // each selection is kept once.
        if (selectedAll) {
            if (selectedFilter.contains(model)) {
                selectedFilter.remove(model);
            }
        } else {
            if (!selectedFilter.contains(model)) {
                selectedFilter.add(model);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset:
                // Unchecks every row, empties selectedFilter, then redraws through the adapter.
                // The screen stays open and no result is set.
                for (FilterDataModel model : filterList) {
                    model.setSelected(false);
                }
                selectedFilter.clear();
                filterProjectScreenAdapter.notifyDataSetChanged();
                break;

            case R.id.btn_apply:
                Intent returnIntent = new Intent();
                // The cast relies on selectedFilter being an ArrayList, which every assignment
                // shown produces.
                returnIntent.putParcelableArrayListExtra("key_supplies_filter", (ArrayList<? extends Parcelable>) selectedFilter);
                setResult(Activity.RESULT_OK, returnIntent);
                onBackPressed();
                break;
        }
    }



}
