/*
 * Shows a checkable list of job type and job status rows for projects and sends the checked rows
 * back to the caller. initComponents reads earlier picks stored under "key_projects_filter".
 * prepareViews builds the rows through getFilterList and hands them to the adapter, which reports
 * each toggle through actionRequest so that selectedFilter stays current. Apply returns
 * selectedFilter under the same key it was read from, so reopening the screen with that result
 * restores the checks; Reset unchecks everything but leaves the screen open. The code relies on
 * initComponents running before prepareViews, since getFilterList reads selectedFilter and
 * prepareViews uses rv_filter.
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
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class ProjectsFilterScreenActivity extends BaseActivity implements View.OnClickListener, FilterProjectScreenAdapter.ItemClickListener {
    private static final String TAG = "ProjectsFilterScreenActivity";
    private RecyclerView rv_filter;
    private CustomButton btn_apply, btn_reset;
    /**
     * Reassigned by getFilterList and kept as a field so Reset can uncheck the same rows that were
     * handed to the adapter.
     */
    private ArrayList<FilterDataModel> filterList = new ArrayList<>();
    FilterProjectScreenAdapter filterProjectScreenAdapter;
    /**
     * Running set of checked rows. initComponents replaces it with the list read from the bundle,
     * and Apply sends it back.
     */
    private List<FilterDataModel> selectedFilter = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects_filter_screen);

    }

    @Override
    public void initComponents() {
        // Must happen before prepareViews, because getFilterList copies these stored selections
        // onto the freshly built rows. When the key is absent, the screen starts with nothing
        // checked.
        selectedFilter = mBundle.containsKey("key_projects_filter") ? mBundle.getParcelableArrayList("key_projects_filter") : new ArrayList<>();
        initializeToolbar("Project Filter", true);
        handleToolbarActions();
        rv_filter = findViewById(R.id.rv_filter);
        btn_apply = findViewById(R.id.btn_apply);
        btn_reset = findViewById(R.id.btn_reset);
    }

    @Override
    public void setListener() {
        btn_apply.setOnClickListener(this);
        btn_reset.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        rv_filter.setHasFixedSize(true);
        rv_filter.setLayoutManager(new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false));
        // getFilterList runs here, so the rows are built only after initComponents has filled
        // selectedFilter.
        filterProjectScreenAdapter = new FilterProjectScreenAdapter(mContext, getFilterList(), this);
        rv_filter.setAdapter(filterProjectScreenAdapter);
    }


    /**
     * Builds a fixed list of 19 rows in display order: a leading job type row, 5 job type rows, a
     * status row, then 12 status rows. Each option's value comes from a HelperMethods lookup on
     * its own display text, so that text and the lookup must agree. The restore loop below then
     * copies earlier checks onto the rows.
     */
    private ArrayList<FilterDataModel> getFilterList() {
        filterList = new ArrayList<>();
        // This row passes true as the second argument and 0 as the value, unlike the option rows
        // below, which all pass false.
        filterList.add(new FilterDataModel(getResources().getString(R.string.job_type), true, false, Constants.JOB_TYPE, 0));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_type_emergency), false, false, Constants.JOB_TYPE, HelperMethods.getJobType(mContext, getResources().getString(R.string.hm_job_type_emergency))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_type_reconstruction), false, false, Constants.JOB_TYPE, HelperMethods.getJobType(mContext, getResources().getString(R.string.hm_job_type_reconstruction))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_type_contents), false, false, Constants.JOB_TYPE, HelperMethods.getJobType(mContext, getResources().getString(R.string.hm_job_type_contents))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_type_carpet_cleaning), false, false, Constants.JOB_TYPE, HelperMethods.getJobType(mContext, getResources().getString(R.string.hm_job_type_carpet_cleaning))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_type_full_service), false, false, Constants.JOB_TYPE, HelperMethods.getJobType(mContext, getResources().getString(R.string.hm_job_type_full_service))));

        // This row's parent type is 0 rather than STATUS_TYPE, so the restore switch below never
        // touches it.
        filterList.add(new FilterDataModel(getResources().getString(R.string.select_status), true, false, 0, 0));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_status_file_pending), false, false, Constants.STATUS_TYPE, HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_file_pending))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_status_scoping), false, false, Constants.STATUS_TYPE, HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_scoping))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_status_awaiting_approval), false, false, Constants.STATUS_TYPE, HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_awaiting_approval))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_status_work_started), false, false, Constants.STATUS_TYPE, HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_work_started))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_status_work_complete), false, false, Constants.STATUS_TYPE, HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_work_complete))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_status_invoiced), false, false, Constants.STATUS_TYPE, HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_invoiced))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_status_delinquent_collections), false, false, Constants.STATUS_TYPE, HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_delinquent_collections))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_status_accounting_closed), false, false, Constants.STATUS_TYPE, HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_accounting_closed))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_status_file_closed), false, false, Constants.STATUS_TYPE, HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_file_closed))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_status_not_sold), false, false, Constants.STATUS_TYPE, HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_not_sold))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_status_cancelled), false, false, Constants.STATUS_TYPE, HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_cancelled))));
        filterList.add(new FilterDataModel(getResources().getString(R.string.hm_job_status_on_hold), false, false, Constants.STATUS_TYPE, HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_on_hold))));

        /* To Maintain the actual state of selected filters.*/

        if (selectedFilter != null && selectedFilter.size() > 0) {
            // Matches by title, ignoring case, and only among rows whose parent type is job or
            // status. Each stored entry copies its selected flag onto every row it matches; for
            // example, a stored entry whose title differs from a status row only in letter case
            // still marks that row.
            for (FilterDataModel filter : selectedFilter) {
                for (FilterDataModel lFilter : filterList) {
                    switch (lFilter.getParentType()) {
                        case Constants.JOB_TYPE:
                            if (filter.getTittle().equalsIgnoreCase(lFilter.getTittle())) {
                                lFilter.setSelected(filter.isSelected());
                            }
                            break;
                        case Constants.STATUS_TYPE:
                            if (filter.getTittle().equalsIgnoreCase(lFilter.getTittle())) {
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply:
                Intent returnIntent = new Intent();
                // The cast works because every assignment of selectedFilter shown produces an
                // ArrayList.
                returnIntent.putParcelableArrayListExtra("key_projects_filter", (ArrayList<? extends Parcelable>) selectedFilter);
                setResult(Activity.RESULT_OK, returnIntent);
                // The result is set before leaving, so the caller receives RESULT_OK and the list
                // when this screen closes.
                onBackPressed();
                break;
            case R.id.btn_reset:
                // Clears the row flags and the running selection together so the two stay
                // consistent, then notifyDataSetChanged redraws the unchecked rows. No result is
                // set, so nothing reaches the caller until Apply.
                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).isSelected()) {
                        filterList.get(i).setSelected(false);
                    }
                }
                selectedFilter.clear();
                filterProjectScreenAdapter.notifyDataSetChanged();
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
            }
        }
    }
}
