/*
 * Loads the supply check-in log for one job, shows it sorted by supply name, and narrows it by
 * filter choices and a search box. prepareViews reads the job from mBundle, builds a job type
 * label for each sub-job and calls callGetSupplyLog. That method fetches the log from the server
 * when the network is up, or reads SupplyLogListSchema when it is not, and then updateSupplyLog
 * displays the log and stores it locally. supplyLogs keeps the last loaded log, and
 * callFilterChangeRequest derives a narrowed view of it on every search edit and every filter
 * result. The check-in dialog copies the chosen supply into fields that callAddSupply sends to the
 * server or saves as a local record.
 */
package com.telletra.dki.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.filters.SuppliesFilterActivity;
import com.telletra.dki.adapter.SuppliesAdapter;
import com.telletra.dki.adapter.autocomplete.SupplyListArrayAdapter;
import com.telletra.dki.components.CustomAutoCompleteTextView;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.dbhelper.schemas.SupplyListSchema;
import com.telletra.dki.dbhelper.schemas.SupplyLogListSchema;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.supplies.SupplyCheckInRequest;
import com.telletra.dki.model.supplies.SupplyList;
import com.telletra.dki.model.supplies.SupplyLogResponseModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import solid.collectors.ToList;
import solid.stream.Stream;

/**
 * Shows the supply check-in log for one job, with job type and category filters, a text search, and
 * a dialog to check in a supply online or offline.
 */
public class SuppliesFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = SuppliesFragment.class.getSimpleName();
    /**
     * Job type of the sub-job last picked in the dialog spinner. Only the offline record built in
     * callAddSupply reads it.
     */
    int jobTypeID;
    private RecyclerView rv_supplies;
    private CustomTextView tv_no_data_found;
    private FloatingActionButton fab_supplies;
    /**
     * Supply catalog for the logged-in user, reloaded from SupplyListSchema each time the add
     * button is pressed. It feeds the dialog's autocomplete.
     */
    private List<SupplyList> supplyLists = new ArrayList<>();
    /**
     * Last loaded log. callFilterChangeRequest reads it as the source for every filter and search
     * pass.
     */
    private List<SupplyList> supplyLogs = new ArrayList<>();
    /**
     * Selection made in the check-in dialog. SupplyID goes back to 0 on any edit of the supply
     * text, and save refuses to run while it is 0.
     */
    public int SupplyID, subJobId;
    private CustomEditText et_search_view;
    /**
     * Details of the last supply picked from the suggestions. The offline branch of callAddSupply
     * needs them to build a full log record without the server.
     */
    private String SuDescription, SuCode, SuName, SuLocationCode;
    private int DefaultUOM, SuCategory;
    private int jobId;
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * Sub-jobs of the job passed in mBundle. This stays null when the bundle has no job data or
     * the job has no sub-jobs.
     */
    private List<SubJob> subJobArrayList;
    /**
     * One label per sub-job, in the same order as subJobArrayList, so a spinner position can index
     * subJobArrayList directly.
     */
    private List<String> jobType = new ArrayList<>();
    private ImageView iv_filter;
    /**
     * Current filter choices. They go to SuppliesFilterActivity and back, and pull-to-refresh
     * clears them.
     */
    private List<FilterDataModel> selectedFilter = new ArrayList<>();
    /**
     * Kept so that applying a new filter result also reapplies the search text already typed.
     */
    private String searchTerm = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_supplies, container, false);

    }

    @Override
    public void initComponents(View view) {
        rv_supplies = view.findViewById(R.id.rv_supplies);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
        fab_supplies = view.findViewById(R.id.fab_supplies);
        et_search_view = view.findViewById(R.id.et_search_view);
        iv_filter = view.findViewById(R.id.iv_filter);

    }

    @Override
    public void setListener() {
        fab_supplies.setOnClickListener(this);
        swipe_refresh_layout.setOnRefreshListener(this);
        iv_filter.setOnClickListener(this);

        et_search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The query is lowercased and trimmed to match callFilterChangeRequest, which
                // lowercases and trims each field before the contains test. Typing " Bolt " gives
                // "bolt", which matches a code of "BOLT-12".
                searchTerm = s.toString().toLowerCase().trim();
                callFilterChangeRequest(selectedFilter, searchTerm);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
    }

    @Override
    public void prepareViews() {
        rv_supplies.setHasFixedSize(true);
        rv_supplies.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        rv_supplies.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        if (mBundle.containsKey("key_job_data")) {
            JobsData jobsData = mBundle.getParcelable("key_job_data");
            if (jobsData != null) {
                jobId = jobsData.getJobID();

                // If the job has no sub-jobs, jobType stays empty and subJobArrayList stays null,
                // so the dialog spinner has nothing to show.
                if (!jobsData.getSubJobs().isEmpty()) {
                    subJobArrayList = jobsData.getSubJobs();
                    for (SubJob subJob : subJobArrayList) {
                        int jobtype = subJob.getJobTypeID();
                        jobType.add(HelperMethods.getJobType(mContext, jobtype));
                    }
                }
            }
        }


        // jobId is still 0 when no job data was found. The log is requested only if HelperMethods
        // accepts the id.
        if (HelperMethods.checkForValidInteger(jobId))
            callGetSupplyLog(jobId);

    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_supplies:
                callSetSupplyLists();
                break;

            case R.id.iv_filter:
                // mBundle is replaced here, so it no longer holds the job data read in
                // prepareViews. The filter screen receives the sub-jobs and the current selection.
                mBundle = new Bundle();
                mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList<? extends Parcelable>) subJobArrayList);
                mBundle.putParcelableArrayList("key_supplies_filter", (ArrayList<? extends Parcelable>) selectedFilter);
                // The chosen filters come back through onActivityResult under
                // Constants.REQ_SUPPLIES_FILTER.
                startDesireIntent(SuppliesFilterActivity.class, mContext, true, Constants.REQ_SUPPLIES_FILTER, mBundle);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for this request that carries extras is handled. Cancelling the filter
        // screen leaves the current filters and list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQ_SUPPLIES_FILTER && data != null && data.getExtras() != null) {

            // If the key is absent, the previous selection stays. If getParcelableArrayListExtra
            // returns null, the null check below skips the refresh.
            if (data.getExtras().containsKey("key_supplies_filter"))
                selectedFilter = data.getParcelableArrayListExtra("key_supplies_filter");

            // The current search term is passed in as well, so the displayed list satisfies the
            // filters and the search together.
            if (selectedFilter != null)
                callFilterChangeRequest(selectedFilter, searchTerm);
        }

    }


    /**
     * Filters first, then searches the result, so a log is shown only if it matches at least one
     * selected filter and also contains the query in its code, name or description. With filters
     * for job type 3 and category 5 and the query "tape", a log of job type 3 named "Duct Tape"
     * stays, while one of job type 3 named "Wire" is dropped. With no filters and an empty query,
     * the whole log is shown.
     */
    private void callFilterChangeRequest(List<FilterDataModel> selectedFilter, String searchQuery) {
        List<SupplyList> supplyList = null;
        if (supplyLogs != null && !supplyLogs.isEmpty()) {
            if (selectedFilter.size() > 0) {

                List<SupplyList> searchList = new ArrayList<>();
                // Selected filters are OR-ed: a log is kept if it matches any one of them. The
                // contains check stops a log that matches both a job type and a category filter
                // from being added twice.
                for (SupplyList supplyLog : supplyLogs) {
                    for (FilterDataModel filterDataModel : selectedFilter) {
                        // parent type 0 filters by job type, 1 by supply category
                        switch (filterDataModel.getParentType()) {
                            case Constants.JOB_TYPE:
                                if (supplyLog.getJobTypeID() == filterDataModel.getChildType() && !searchList.contains(supplyLog)) {
                                    searchList.add(supplyLog);
                                }
                                break;
                            case Constants.CATEGORY_TYPE:
                                if (supplyLog.getSuCategory() == filterDataModel.getChildType() && !searchList.contains(supplyLog)) {
                                    searchList.add(supplyLog);
                                }
                                break;
                        }

                    }
                }

                // With an empty query, supplyList stays null and the filtered list is shown as it
                // is.
                if (searchQuery.length() > 0) {
                    if (!selectedFilter.isEmpty()) {
                        // Java 8 streams exist on Android only from API level 24. Older devices
                        // run the same predicate through the solid stream library.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            supplyList = searchList.stream().filter(temp -> (temp.getSuCode() != null && temp.getSuCode().toLowerCase().trim().contains(searchQuery)) ||
                                    (temp.getSuName() != null && temp.getSuName().toLowerCase().trim()
                                    .contains(searchQuery)) || ((temp.getSuDescription() != null && temp.getSuDescription().toLowerCase().trim().contains(searchQuery)))).collect(Collectors.toList());

                        } else {
                            supplyList = Stream.stream(searchList).filter(temp -> (temp.getSuCode() != null && temp.getSuCode().toLowerCase().trim().contains(searchQuery)) ||
                                    (temp.getSuName() != null && temp.getSuName().toLowerCase().trim()
                                    .contains(searchQuery)) || ((temp.getSuDescription() != null && temp.getSuDescription().toLowerCase().trim().contains(searchQuery)))).collect(ToList.toList());
                        }
                    }
                }

                // A null supplyList means no search was applied. An empty result list still counts
                // as applied, so updateSupplyLog shows the no-data text.
                updateSupplyLog(supplyList != null ? supplyList : searchList);
            } else {
                // With no filters selected, the search runs over the whole log.
                if (searchQuery.length() > 0) {
                    if (supplyLogs != null && !supplyLogs.isEmpty()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            supplyList = supplyLogs.stream().filter(temp -> ((temp.getSuCode() != null && temp.getSuCode().toLowerCase().trim().contains(searchQuery)) ||
                                    (temp.getSuName() != null && temp.getSuName().toLowerCase().trim()
                                    .contains(searchQuery)) || ((temp.getSuDescription() != null && temp.getSuDescription().toLowerCase().trim().contains(searchQuery)))))
                                    .collect(Collectors.toList());

                        } else {
                            supplyList = Stream.stream(supplyLogs).filter(temp -> ((temp.getSuCode() != null && temp.getSuCode().toLowerCase().trim().contains(searchQuery)) ||
                                    (temp.getSuName() != null && temp.getSuName().trim()
                                            .toLowerCase()
                                            .contains(searchQuery)) || ((temp.getSuDescription() != null && temp.getSuDescription().toLowerCase().trim().contains(searchQuery))))).collect(ToList.toList());
                        }
                    }
                }

                // With neither filters nor a query, supplyLogs itself is passed on, so
                // updateSupplyLog's in-place sort reorders the stored list.
                updateSupplyLog(supplyList != null ? supplyList : supplyLogs);
            }
        } else updateSupplyLog(null);

    }

    /**
     * Builds the check-in dialog: an autocomplete over the given catalog, a spinner of sub-job
     * types, and a save button. Save goes on to callAddSupply only when a quantity parses and a
     * supply was picked from the suggestions.
     */
    private void checkInPopUp(List<SupplyList> supplyLists) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_supplie, null);
        builder.setView(dialogView);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        CustomAutoCompleteTextView ac_search_view = dialogView.findViewById(R.id.ac_search_view);
        CustomButton btn_save = dialogView.findViewById(R.id.btn_save);
        CustomEditText et_Qty = dialogView.findViewById(R.id.et_qty);
        CustomEditText et_uom = dialogView.findViewById(R.id.et_uom);
        Spinner sp_job_type = dialogView.findViewById(R.id.sp_job_type);

        final AlertDialog dialog = builder.create();
        // Clears the dialog window's default background, so only what the inflated layout draws is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        ac_search_view.setThreshold(1);//will start working from first character


        SupplyListArrayAdapter adapter = new SupplyListArrayAdapter(supplyLists, mContext);

        ac_search_view.setAdapter(adapter);


        // Resizes the dialog window when the keyboard opens, so the quantity field and save button
        // can stay reachable.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        ac_search_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap shows the suggestion list even before anything is typed.
                ac_search_view.showDropDown();

            }
        });
        // setText below fires the TextWatcher, which sets SupplyID to 0. SupplyID is therefore
        // assigned after setText; swapping the two would leave it at 0 and block save.
        ac_search_view.setOnItemClickListener((parent, view, position, id) -> {

            SupplyList supplyList = (SupplyList) parent.getItemAtPosition(position);
            ac_search_view.setText(supplyList.getSuName());
            // A UOM id of 0 or less leaves the UOM field's previous text in place.
            if (supplyList.getDefaultUOM() > 0)
                et_uom.setText(HelperMethods.getUomValues(mContext, supplyList.getDefaultUOM()));
            SupplyID = supplyList.getSupplyID();
            SuDescription = supplyList.getSuDescription();
            SuCode = supplyList.getSuCode();
            DefaultUOM = supplyList.getDefaultUOM();
            SuCategory = supplyList.getSuCategory();
            SuName = supplyList.getSuName();
            SuLocationCode = supplyList.getSuLocationCode();
        });

        ac_search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including typing a name by hand, drops the selection. Only a name
                // picked from the list can be saved.
                SupplyID = 0;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ArrayAdapter<String> addressNameAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, jobType);
        addressNameAdapter.setDropDownViewResource(R.layout.row_spinner);
        sp_job_type.setAdapter(addressNameAdapter);

        sp_job_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner position i maps to sub-job i because jobType was built in
                // subJobArrayList order.
                subJobId = subJobArrayList.get(position).getSubJobID();
                jobTypeID=subJobArrayList.get(position).getJobTypeID();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_save.setOnClickListener((v) -> {
            // Without a network, save only shows a toast, and the dialog stays open with its
            // input.
            if (!HelperMethods.checkNetwork(mContext)) {
                HelperMethods.showGeneralNICToast(mContext);
                return;
            }

            // The quantity must be non-empty and parse as a double. "2.5" gives 2.5, while "abc"
            // puts the quantity error on the field and stops.
            if (HelperMethods.checkForValidString(et_Qty.getText().toString())) {
                double qty;
                try {
                    qty = Double.parseDouble(et_Qty.getText().toString());
                } catch (NumberFormatException e) {
                    et_Qty.setError(getResources().getString(R.string.no_supply_quantity));
                    return;
                }
                // SupplyID of 0 means no suggestion has been picked since the last edit of the
                // supply text.
                if (SupplyID != 0) {
                    callAddSupply(SupplyID, subJobId, qty, dialog);

                } else {
                    ac_search_view.requestFocus();
                    ac_search_view.setError("Please selcet value from given suggestion");
                }
            } else {
                et_Qty.setError(getResources().getString(R.string.no_supply_quantity));
            }

        });

        // Closing discards the dialog's input without saving anything.
        iv_close.setOnClickListener((v) -> dialog.dismiss());


    }


    /**
     * Online, it shows the refresh indicator and posts a BaseRequest carrying jobId, then replaces
     * supplyLogs with the server log when the response reports success. Offline, it reads the
     * stored log for jobId from SupplyLogListSchema instead. Both paths display through
     * updateSupplyLog.
     */
    private void callGetSupplyLog(int jobId) {
        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh_layout.setRefreshing(true);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            BaseRequest baseRequest = new BaseRequest(jobId);
            Call<SupplyLogResponseModel> call = apiInterface.getSupplyLogResponseModelCall(getHeaderValue(0), baseRequest);
            call.enqueue(new Callback<SupplyLogResponseModel>() {
                @Override
                public void onResponse(Call<SupplyLogResponseModel> call, Response<SupplyLogResponseModel> response) {
                    swipe_refresh_layout.setRefreshing(false);
                    if (response.isSuccessful()) {
                        SupplyLogResponseModel supplyLogResponseModel = response.body();
                        if (supplyLogResponseModel != null) {
                            logoutFromApp(supplyLogResponseModel.getErrorCode());
                            if (supplyLogResponseModel.isSuccess()) {
                                // The new log is shown without filters. callFilterChangeRequest
                                // runs again only on the next search edit or filter result.
                                supplyLogs = new ArrayList<>();
                                supplyLogs = supplyLogResponseModel.getData().getSupplyLog();
                                updateSupplyLog(supplyLogs);
                            } else {
                                // When the server reports failure, the no-data text is shown and
                                // the server's message is toasted. The list view keeps its last
                                // content.
                                tv_no_data_found.setVisibility(View.VISIBLE);
                                HelperMethods.showToast(supplyLogResponseModel.getMessage(), mContext);

                            }
                        }
                    } else {
                        HelperMethods.showGeneralNICToast(mContext);
                    }
                }


                @Override
                public void onFailure(Call<SupplyLogResponseModel> call, Throwable t) {
                    swipe_refresh_layout.setRefreshing(false);
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            // Stops the indicator a pull-to-refresh may have started, because no request is made.
            swipe_refresh_layout.setRefreshing(false);
            SupplyLogListSchema supplyLogListSchema = new SupplyLogListSchema(mContext);
            supplyLogs = new ArrayList<>();
            supplyLogs = supplyLogListSchema.fetchSupply(jobId);
            updateSupplyLog(supplyLogs);
        }
    }

    /**
     * Sorts the given list in place by SuName using String.compareTo, which is case-sensitive.
     * "bolt", "Anchor" and "Cable" come out as "Anchor", "Cable", "bolt". The list is then shown
     * through a new SuppliesAdapter. The list passed in, whether the full log or a subset from
     * callFilterChangeRequest, goes to addSupplyLogs under jobId.
     */
    private void updateSupplyLog(List<SupplyList> supplyLogs) {
        if (supplyLogs != null && !supplyLogs.isEmpty()) {
            Collections.sort(supplyLogs, (o1, o2) -> o1.getSuName().compareTo(o2.getSuName()));
            Log.i(TAG, "updateSupplyLog: " + supplyLogs.size());
            rv_supplies.setVisibility(View.VISIBLE);
            tv_no_data_found.setVisibility(View.GONE);
            SuppliesAdapter adapter = new SuppliesAdapter(mContext, supplyLogs);
            rv_supplies.setAdapter(adapter);
            SupplyLogListSchema supplyLogListSchema = new SupplyLogListSchema(mContext);
            supplyLogListSchema.addSupplyLogs(supplyLogs, jobId);
        } else {
            rv_supplies.setVisibility(View.GONE);
            tv_no_data_found.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The catalog comes from local storage for the logged-in user's id, so no network is needed to
     * open the dialog.
     */
    private void callSetSupplyLists() {
        SupplyListSchema supplyListSchema = new SupplyListSchema(mContext);
        supplyLists = new ArrayList<>();
        supplyLists = supplyListSchema.fetchSupplyList(getLoggedInUser().getData().getUserID());
        checkInPopUp(supplyLists);
    }


    /**
     * Online, it posts a SupplyCheckInRequest; on success it closes the check-in dialog and
     * reloads the log from the server. Offline, it builds a log record from the fields set when
     * the supply was picked and saves it with addNewSupplyLog. It then appends the record to
     * supplyLogs and redisplays.
     */
    private void callAddSupply(int supplyID, int subJobID, double quantity, AlertDialog dialog) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            SupplyCheckInRequest supplyCheckInRequest = new SupplyCheckInRequest(supplyID, subJobID, jobId, quantity);
            Call<BaseResponse> call = apiInterface.createSupplyCheckIn(getHeaderValue(0), supplyCheckInRequest);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // The progress dialog is dismissed on every response. The check-in dialog
                    // closes only on success, so after an error the user can retry with the same
                    // input.
                    dismissDialog();
                    if (response.isSuccessful()) {

                        BaseResponse baseResponseModel = response.body();
                        if (baseResponseModel != null) {
                            logoutFromApp(baseResponseModel.getErrorCode());
                            if (baseResponseModel.isSuccess()) {
                                dialog.dismiss();
                                callGetSupplyLog(jobId);
                            } else {
                                HelperMethods.showToast(baseResponseModel.getMessage(), mContext);

                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);

                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }


                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else {
            SupplyLogListSchema supplyLogListSchema = new SupplyLogListSchema(mContext);
            SupplyList supplyList = new SupplyList();
            supplyList.setSupplyID(supplyID);
            supplyList.setSubJobID(subJobID);
            supplyList.setJobTypeID(jobTypeID);
            supplyList.setJobID(jobId);
            // The creation time is the current time, formatted with a T separator and parsed back
            // into a date.
            supplyList.setCreatedDate(HelperMethods.strToDate(HelperMethods.getCurrentDateTimewithT(), Constants.DATEFORMAT.YYYYMMDDTHHMMSS));
            supplyList.setUserID(getLoggedInUser().getData().getUserID());
            supplyList.setCreatedBy(getLoggedInUser().getData().getUserData().getUserName());
            supplyList.setSuDescription(SuDescription);
            supplyList.setSuCode(SuCode);
            supplyList.setSuName(SuName);
            supplyList.setSuLocationCode(SuLocationCode);
            supplyList.setQuantity(quantity);
            supplyList.setDefaultUOM(DefaultUOM);
            supplyList.setSuCategory(SuCategory);
            supplyLogListSchema.addNewSupplyLog(supplyList, jobId);
            // Appending to the in-memory log shows the new entry at once, sorted by name, without
            // another fetch.
            supplyLogs.add(supplyList);
            dialog.dismiss();
            updateSupplyLog(supplyLogs);
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh drops the selected filters and reloads the full log. The search box text
        // is kept, but it is not applied to the reloaded list.
        selectedFilter.clear();
        callGetSupplyLog(jobId);
    }
}
