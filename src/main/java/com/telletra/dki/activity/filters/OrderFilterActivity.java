/*
 * Shows the order filter checklist and returns the ticked rows to the caller. initComponents reads
 * the previous selection, team list, sub jobs, job data and current page from mBundle, and
 * prepareViews then builds the rows in getFilterList. The page value chooses the status section: 0
 * adds work order statuses plus a date range and a team section, 1 adds purchase order statuses,
 * and any other value adds no status rows. The adapter reports ticks through actionRequest, which
 * maintains selectedFilter, and Apply returns that list under the key it was read from.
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
import com.telletra.dki.model.FetchMyTeamList;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class OrderFilterActivity extends BaseActivity implements FilterProjectScreenAdapter.ItemClickListener, View.OnClickListener {

    private static final String TAG = "OrderFilterActivity";
    private RecyclerView rv_filter;
    private CustomButton btn_reset;
    private CustomButton btn_apply;
    private List<SubJob> subJobList = new ArrayList<>();
    /**
     * Jobs listed under the job number heading, one row per job description.
     */
    private List<JobsData> filterJobList = new ArrayList<>();
    private List<FetchMyTeamList> teamLists = new ArrayList<>();
    private ArrayList<FilterDataModel> filterList;
    private FilterProjectScreenAdapter filterProjectScreenAdapter;
    private List<FilterDataModel> selectedFilter = new ArrayList<>();
    /**
     * The page index from the caller. It is 0 when the bundle or key is missing, which selects the
     * work order rows.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects_filter_screen);
    }

    @Override
    public void initComponents() {
        initializeToolbar("Order Filter", true);
        handleToolbarActions();
        rv_filter = findViewById(R.id.rv_filter);
        btn_apply = findViewById(R.id.btn_apply);
        btn_reset = findViewById(R.id.btn_reset);

        // With no bundle, every list keeps its empty starting value, so only the headings and
        // resource-based rows are built.
        if (null != mBundle) {
            selectedFilter = mBundle.containsKey("key_order_filter") ? mBundle.getParcelableArrayList("key_order_filter") : new ArrayList<>();
            teamLists = mBundle.containsKey("key_my_team") ? mBundle.getParcelableArrayList("key_my_team") : new ArrayList<>();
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
        rv_filter.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // getFilterList reads the lists and page loaded in initComponents, so that method must
        // have run before this one.
        filterProjectScreenAdapter = new FilterProjectScreenAdapter(mContext, getFilterList(), this);
        rv_filter.setAdapter(filterProjectScreenAdapter);
    }

    /**
     * Builds the sections in order: job type, job number, status, and then, on page 0 only, date
     * range and team. Repeated titles are then removed, and ticks and dates from the saved
     * selection are copied onto matching rows.
     */
    private List<FilterDataModel> getFilterList() {
        filterList = new ArrayList<>();
        FilterDataModel model = new FilterDataModel(getResources().getString(R.string.job_type), true, false, Constants.JOB_TYPE, 0);
        // Only the job type and job number headings are marked collapsable. They and their child
        // rows start with the collapse state set.
        model.setCollapsable(true);
        model.setCollapseState(true);
        filterList.add(model);

        if (subJobList != null && !subJobList.isEmpty()) {
            try {
                // Sorts the sub jobs A to Z by job type name. The sort reorders the list received
                // from the bundle in place.
                Collections.sort(subJobList, (job1, job2) -> {
                    String job1name = HelperMethods.getJobType(mContext, job1.getJobTypeID());
                    String job2name = HelperMethods.getJobType(mContext, job2.getJobTypeID());
                    return job1name.compareTo(job2name);
                });
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            for (SubJob job : subJobList) {
                int statusID = job.getJobTypeID();
                FilterDataModel model1 = new FilterDataModel(HelperMethods.getJobType(mContext, statusID), false, false, Constants.JOB_TYPE, statusID);
                model1.setCollapseState(true);
                filterList.add(model1);
            }
        }

        model = new FilterDataModel(getResources().getString(R.string.job_number), true, false, Constants.JOB_NAME_TYPE, 3);
        model.setCollapsable(true);
        model.setCollapseState(true);
        filterList.add(model);

        if (filterJobList != null && !filterJobList.isEmpty()) {
            try {
                // The reversed compare gives descending descriptions; for example, B, C, A becomes
                // C, B, A. A null description also ends up in the catch below.
                Collections.sort(filterJobList, (data1, data2) -> data2.getJobDescription().compareTo(data1.getJobDescription()));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            for (JobsData equipment : filterJobList) {
                // The row's ID is the job ID, but restore and duplicate checks match on the title,
                // which is the description.
                FilterDataModel filterDataModel = new FilterDataModel(equipment.getJobDescription(), false,
                        false, Constants.JOB_NAME_TYPE, equipment.getJobID());
                filterDataModel.setCollapseState(true);
                filterList.add(filterDataModel);
            }
        }

        // The status heading is not marked collapsable, unlike the two headings above.
        model = new FilterDataModel("Status", true, false, Constants.STATUS_TYPE, 1);
        filterList.add(model);

        List<String> wo_status_list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.work_order_status)));
        List<String> po_status_list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.purchase_order_status)));

        switch (currentPage) {
            case 0: // Work Order
                // Index 0 of the work order status array is skipped. Each status row's ID comes
                // from HelperMethods.getWoType on its text.
                for (int i = 1; i < wo_status_list.size(); i++) {
                    FilterDataModel model1 = new FilterDataModel(wo_status_list.get(i), false, false, Constants.STATUS_TYPE, HelperMethods.getWoType(mContext, wo_status_list.get(i)));
                    filterList.add(model1);
                }

                model = new FilterDataModel("Date Range", true, false, Constants.DATE_RANGE_TYPE, 4);
                filterList.add(model);

                // This single row is flagged FILTER_TYPE_DATE. actionRequest uses that flag to
                // swap in an edited date entry, and the restore pass copies start and end dates
                // onto it.
                FilterDataModel dateModel = new FilterDataModel("Enable", false, false, Constants.DATE_RANGE_TYPE, 4);
                dateModel.setFilterType(Constants.FILTER_TYPE_DATE);
                filterList.add(dateModel);

                // Team rows use the literal parent type 2, which the restore switch matches as
                // case 2.
                model = new FilterDataModel("Team", true, false, 2, 2);
                filterList.add(model);

                if (teamLists != null && !teamLists.isEmpty()) {
                    for (FetchMyTeamList teamList : teamLists) {
                        FilterDataModel model1 = new FilterDataModel(teamList.getTeamName(), false, false, 2, teamList.getTeamID());
                        filterList.add(model1);
                    }
                }
                break;

            case 1: // Purchase Order
                for (int i = 1; i < po_status_list.size(); i++) {
                    // The purchase order statuses also skip index 0 and take their IDs from
                    // HelperMethods.getPoType.
                    FilterDataModel model1 = new FilterDataModel(po_status_list.get(i), false, false, Constants.STATUS_TYPE, HelperMethods.getPoType(mContext, po_status_list.get(i)));
                    filterList.add(model1);
                }
                break;
        }

        /*
         * Avoid Duplicates
         * */
        for (int i = 0; i < filterList.size(); i++) {
            // Keeps only the first row for each exact title across all sections. A team whose name
            // equals a status, or two sub jobs of one type, lose the later row.
            for (int j = i + 1; j < filterList.size(); j++) {
                String title = filterList.get(i).getTittle();
                if (title != null ? title.equals(filterList.get(j).getTittle()) : filterList.get(j).getTittle() == null) {
                    filterList.remove(j);
                    // remove shifts the next row into index j, so j is decremented to test that
                    // row on the next pass.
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
                    // Each saved entry is matched by title, ignoring case, against rows of the
                    // five known parent types. Rows of any other type are left unchanged.
                    switch (dataModel.getParentType()) {
                        case Constants.JOB_TYPE: // job type
                            if (filterDataModel.getTittle() != null ? filterDataModel.getTittle().equalsIgnoreCase(dataModel.getTittle()) : dataModel.getTittle() == null) {
                                dataModel.setSelected(filterDataModel.isSelected());
                            }
                            break;

                        case Constants.STATUS_TYPE: // status
                            if (filterDataModel.getTittle() != null ? filterDataModel.getTittle().equalsIgnoreCase(dataModel.getTittle()) : dataModel.getTittle() == null) {
                                dataModel.setSelected(filterDataModel.isSelected());
                            }
                            break;

                        case 2: // team
                            if (filterDataModel.getTittle() != null ? filterDataModel.getTittle().equalsIgnoreCase(dataModel.getTittle()) : dataModel.getTittle() == null) {
                                dataModel.setSelected(filterDataModel.isSelected());
                            }
                            break;

                        case Constants.JOB_NAME_TYPE: // job number
                            if (filterDataModel.getTittle() != null ? filterDataModel.getTittle().equalsIgnoreCase(dataModel.getTittle()) : dataModel.getTittle() == null) {
                                dataModel.setSelected(filterDataModel.isSelected());
                            }
                            break;

                        case Constants.DATE_RANGE_TYPE: // date
                            if (filterDataModel.getTittle() != null ? filterDataModel.getTittle().equalsIgnoreCase(dataModel.getTittle()) : dataModel.getTittle() == null) {
                                dataModel.setSelected(filterDataModel.isSelected());
                                // Date rows also take the saved range, so reopening the screen
                                // shows the dates chosen before and not just the tick.
                                dataModel.setStartDate(filterDataModel.getStartDate());
                                dataModel.setEndDate(filterDataModel.getEndDate());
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
            // Unticks every row and empties the selection, then redraws. Any dates stored on the
            // date row are not touched here.
            for (FilterDataModel filterDataModel : filterList) {
                filterDataModel.setSelected(false);
            }
            selectedFilter.clear();
            filterProjectScreenAdapter.notifyDataSetChanged();
        } else if (id == R.id.btn_apply) {
            Intent intent = new Intent();
            // Sends the selection back under the key initComponents reads, so it can be passed in
            // again on the next visit.
            intent.putParcelableArrayListExtra("key_order_filter", (ArrayList<? extends Parcelable>) selectedFilter);
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }
    }

    /**
     * Adapter callback. removeItem deletes the model from the selection; otherwise the model is
     * added if no equal entry is present. An already-present date row is handled by the branch
     * below.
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
            }else if(RequestResponse.getFilterType()== Constants.FILTER_TYPE_DATE){
                // replace the existing date filter with the edited one
                int i=0;
                // Replaces the first date-type entry with the newly reported object so the edited
                // start and end dates reach the result. For example, a selection of Open and date
                // A, after an edit to date B, becomes Open and date B.
                for (FilterDataModel filterDataModel : selectedFilter) {
                    if(filterDataModel.getFilterType()== Constants.FILTER_TYPE_DATE){
                        selectedFilter.set(i,RequestResponse);
                        break;
                    }
                    // i follows the position of the entry being checked, so set replaces it in
                    // place without changing the list's order.
                    i++;
                }
            }
        }
    }
}
