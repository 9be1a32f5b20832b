/*
 * Shows a checklist of equipment filters under a job type heading and a category heading, and
 * returns the ticked entries to the calling screen. initComponents reads the earlier selection and
 * the sub jobs from mBundle, and it must run before prepareViews, which builds the rows in
 * getFilterList and gives them to FilterProjectScreenAdapter. The adapter reports each tick or
 * untick through actionRequest, which edits selectedFilter. onClick either clears that selection
 * or sends it back under the same key it was read from.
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

public class EquipmentFilterActivity extends BaseActivity implements View.OnClickListener, FilterProjectScreenAdapter.ItemClickListener {

    private static final String TAG = "EquipmentFilterActivity";
    private RecyclerView rv_filter;
    private CustomButton btn_reset;
    private CustomButton btn_apply;
    private List<SubJob> subJobList = new ArrayList<>();
    private ArrayList<FilterDataModel> filterList;
    private FilterProjectScreenAdapter filterProjectScreenAdapter;
    /**
     * Holds the entries the user has ticked. It is seeded from the incoming bundle and returned as
     * the result when Apply is pressed.
     */
    private List<FilterDataModel> selectedFilter = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects_filter_screen);
    }

    @Override
    public void initComponents() {
        initializeToolbar("Equipment Filter", true);
        handleToolbarActions();
        rv_filter = findViewById(R.id.rv_filter);
        btn_apply = findViewById(R.id.btn_apply);
        btn_reset = findViewById(R.id.btn_reset);

        // Reading the old selection here lets getFilterList tick the matching rows again, so
        // reopening the screen shows the filters applied last time.
        selectedFilter = mBundle.containsKey("key_equipment_filter") ? mBundle.getParcelableArrayList("key_equipment_filter") : new ArrayList<>();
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
        // getFilterList reads subJobList and selectedFilter, so it only sees the passed-in data if
        // initComponents has already run.
        filterProjectScreenAdapter = new FilterProjectScreenAdapter(mContext, getFilterList(), this);
        rv_filter.setAdapter(filterProjectScreenAdapter);
    }

    /**
     * Builds the rows in display order: a job type heading, one row per sub job, a category
     * heading, then one row per category string. It then drops repeated titles and copies the
     * selection flags from selectedFilter.
     */
    private List<FilterDataModel> getFilterList() {
        filterList = new ArrayList<>();
        FilterDataModel model = new FilterDataModel(getResources().getString(R.string.job_type), true, false, Constants.JOB_TYPE, 0);
        filterList.add(model);

        if (subJobList != null && !subJobList.isEmpty()) {
            for (SubJob job : subJobList) {
                int statusID = job.getJobTypeID();
                // The title comes from the job type ID, so two sub jobs of one type give two
                // identical rows until the duplicate pass removes the second.
                FilterDataModel model1 = new FilterDataModel(HelperMethods.getJobType(mContext, statusID), false, false, Constants.JOB_TYPE, statusID);
                filterList.add(model1);
            }
        }

        model = new FilterDataModel(getResources().getString(R.string.category), true, false, Constants.CATEGORY_TYPE, 1);
        filterList.add(model);

        List<String> equipment_cat_list = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.equipment_cat)));
        // Starting at 1 leaves out the array's first entry. Each category row's ID is looked up
        // from its text.
        for (int i = 1; i < equipment_cat_list.size(); i++) {
            FilterDataModel model1 = new FilterDataModel(equipment_cat_list.get(i), false, false, Constants.CATEGORY_TYPE, HelperMethods.getEquipmentCategories(mContext, equipment_cat_list.get(i)));
            filterList.add(model1);
        }

        /*
         * Avoid Duplicates
         * */
        for (int i = 0; i < filterList.size(); i++) {
            // Keeps the first row for each exact, case-sensitive title and removes later ones. For
            // example, sub jobs of types 3, 5, 3 leave rows for 3 and 5.
            for (int j = i + 1; j < filterList.size(); j++) {
                String title = filterList.get(i).getTittle();
                if (title != null ? title.equals(filterList.get(j).getTittle()) : filterList.get(j).getTittle() == null) {
                    filterList.remove(j);
                    // Removing a row shifts the next one into index j, so stepping back makes the
                    // loop check that row instead of skipping it.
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
                    // Only job type and category rows are matched, by title without regard to
                    // case. A heading whose title matches a saved entry gets its flag set as well.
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
            // Clears the flags on the shown rows and the selection list, then asks the adapter to
            // redraw so every box appears unticked.
            for (FilterDataModel filterDataModel : filterList) {
                filterDataModel.setSelected(false);
            }
            selectedFilter.clear();
            filterProjectScreenAdapter.notifyDataSetChanged();
        } else if (id == R.id.btn_apply) {
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("key_equipment_filter", (ArrayList<? extends Parcelable>) selectedFilter);
            setResult(Activity.RESULT_OK, intent);
            onBackPressed();
        }
    }

    /**
     * This is the adapter callback. With removeItem set, the model is dropped from the selection;
     * otherwise it is added once. The contains checks use FilterDataModel's equals to avoid
     * repeats.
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
