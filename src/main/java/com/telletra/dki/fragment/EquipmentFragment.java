/*
 * Shows one job's equipment log and lets the user record equipment check-outs, either from a
 * scanned barcode or picked by hand, and check-ins of logged items. Each action is written to the
 * local EquipmentLogSchema and, when a network is available, sent to the server. prepareViews
 * reads the job from the bundle, loads its log into the RecyclerView, and fills levelList from the
 * rooms API or from LevelSchema. The dialogs share state through fields: the level/room spinners
 * set mLevelID, mRoomID, mDBLvlID and mDBRoomID, the job-type spinner sets subJobId and jobTypeID,
 * and the equipment picker or a server response sets the eq* fields, which addData then copies
 * into each log row. Filtering and search rebuild the visible list from equipmentLogs in memory
 * without touching the database.
 */
package com.telletra.dki.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.ScannerActivity;
import com.telletra.dki.activity.filters.EquipmentFilterActivity;
import com.telletra.dki.adapter.EquipmentLogAdapter;
import com.telletra.dki.adapter.autocomplete.EquipmentListArrayAdapter;
import com.telletra.dki.components.CustomAutoCompleteTextView;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomCheckBox;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.dbhelper.schemas.EquipmentListSchema;
import com.telletra.dki.dbhelper.schemas.EquipmentLogSchema;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.equipment.EquipmentCheckInResponse;
import com.telletra.dki.model.equipment.EquipmentList;
import com.telletra.dki.model.equipment.EquipmentRequestModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.room.RoomRequestModel;
import com.telletra.dki.model.room.RoomResponseModel;
import com.telletra.dki.model.room.Rooms;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own click listener, log-adapter callback and swipe-refresh listener. mBundle,
 * mContext, dividerDrawable and the progress-dialog helpers are inherited rather than declared
 * here.
 */
public class EquipmentFragment extends BaseFragment implements View.OnClickListener, EquipmentLogAdapter.OnHistoryAdapterAction, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = EquipmentFragment.class.getSimpleName();
    private FloatingActionButton fab_start_scanner;
    private RelativeLayout rl_equipment_action_menu;
    private CustomTextView tv_scan_equipment;
    private CustomTextView tv_add_manual_check_in;
    private CustomButton btn_cancel;
    /**
     * Full log for jobId as last read from EquipmentLogSchema. It is the unfiltered source that
     * callFilterChangeRequest narrows, so the adapter may show a subset of it.
     */
    private List<EquipmentList> equipmentLogs = new ArrayList<>();
    /**
     * Equipment offered by the manual check-out picker. It is reloaded from EquipmentListSchema
     * each time the action menu opens or the "all" checkbox changes.
     */
    private List<EquipmentList> equipmentLists = new ArrayList<>();
    private RecyclerView rv_equipment_history;
    private int jobId;
    private JobsData jobsData;
    private int subJobId;
    private int jobTypeID;
    /**
     * Equipment chosen in the manual check-out dialog. Opening that dialog resets it to 0, which
     * means nothing has been picked yet.
     */
    private int equipmentId;
    /**
     * Details that addData copies into the next log row. They are set by the picker, by a
     * successful barcode response, or by the offline barcode path.
     */
    private int eqCategory;
    /**
     * Starts empty. Manual check-out needs either a non-zero equipmentId or a valid eqCode.
     */
    private String eqCode = "";
    private CustomTextView tv_no_data_found;
    private String eqDescription;
    private String eqName;
    private SwipeRefreshLayout swipe_refresh_layout;
    /**
     * The first entry is always a placeholder with level ID -1, followed by levels from the server
     * or the local LevelSchema. Spinner adapters hold this same list object, so replacing its
     * contents reaches later dialogs.
     */
    private List<RoomLevel> levelList = new ArrayList<>();
    /**
     * mLevelID and mRoomID hold server IDs, while mDBLvlID and mDBRoomID hold local database IDs.
     * A selection passes validation when either pair is both positive, so a level or room stored
     * only locally still counts.
     */
    private int mLevelID = 0;
    private int mRoomID = 0;
    private int mDBRoomID = 0;
    private int mDBLvlID = 0;
    /**
     * Sub-jobs kept in the same order as the jobType labels, so one spinner position indexes both
     * lists. It stays null when the job has no sub-jobs.
     */
    private List<SubJob> subJobArrayList;
    private List<String> jobType = new ArrayList<>();
    /**
     * Filter choices returned by EquipmentFilterActivity. A swipe refresh clears them.
     */
    private List<FilterDataModel> selectedFilter = new ArrayList<>();
    private ImageView iv_filter;
    /**
     * Current search text, lowercased and trimmed so matching ignores case and surrounding spaces.
     */
    private String searchTerm = "";
    private CustomEditText et_search_view;
    private ImageView iv_expand;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_equipment, container, false);
    }

    /**
     * setListener and prepareViews dereference the views found here, so they depend on this having
     * run first.
     */
    @Override
    public void initComponents(View view) {

        rv_equipment_history = view.findViewById(R.id.rv_equipment_history);
        fab_start_scanner = view.findViewById(R.id.fab_show_action_menu);
        rl_equipment_action_menu = view.findViewById(R.id.rl_equipment_action_menu);
        tv_scan_equipment = view.findViewById(R.id.tv_scan_equipment);
        tv_add_manual_check_in = view.findViewById(R.id.tv_add_manual_check_in);
        btn_cancel = view.findViewById(R.id.btn_cancel);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
        swipe_refresh_layout = view.findViewById(R.id.swipe_refresh);
        iv_filter = view.findViewById(R.id.iv_filter);
        et_search_view = view.findViewById(R.id.et_search_view);
    }

    @Override
    public void setListener() {
        fab_start_scanner.setOnClickListener(this);
        tv_scan_equipment.setOnClickListener(this);
        tv_add_manual_check_in.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);
        iv_filter.setOnClickListener(this);
        swipe_refresh_layout.setOnRefreshListener(this);
        // Every keystroke re-filters the in-memory log with the current filters. No database read
        // happens here.
        et_search_view.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // For example, "  Drill " becomes "drill", which then matches a name such as "Hand
                // drill".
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

        swipe_refresh_layout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        // Job data arrives under "key_job_data". If it is absent, jobId stays 0.
        if (mBundle != null) {
            if (mBundle.containsKey("key_job_data")) {
                jobsData = mBundle.getParcelable("key_job_data");

                if (jobsData != null) {

                    jobId = jobsData.getJobID();
                }
            }
        }

        rv_equipment_history.setHasFixedSize(true);
        rv_equipment_history.setLayoutManager(new LinearLayoutManager(mContext));
        rv_equipment_history.addItemDecoration(new DividerItemDecoration(dividerDrawable));


        // Builds one job-type label per sub-job, in sub-job order. The spinner position-to-sub-job
        // mapping in both dialogs depends on this order.
        if (!jobsData.getSubJobs().isEmpty()) {

            subJobArrayList = jobsData.getSubJobs();

            for (SubJob subJob : jobsData.getSubJobs()) {

                int jobTypeId = subJob.getJobTypeID();
                jobType.add(HelperMethods.getJobType(mContext, jobTypeId));
            }
        }

        // Shows the locally stored log immediately. Levels are loaded afterwards.
        callEquipmentLogResponse();


        // Seeds the placeholder so level spinners have a first entry even before the asynchronous
        // room response arrives. callFetchRooms clears and re-seeds the list itself.
        levelList.clear();

        levelList.add(new RoomLevel(-1, getString(R.string.level_selection_msg), null));
        callFetchRooms();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Snapshots the current user's available equipment here. The manual check-out picker
            // therefore reflects the state at the moment the menu was opened.
            case R.id.fab_show_action_menu:
                // To show scanner menu and options
                EquipmentListSchema equipmentList = new EquipmentListSchema(mContext);

                equipmentLists = new ArrayList<>();

                equipmentLists = equipmentList.fetchAvailableEquipmentList(getLoggedInUser().getData().getUserID());

                // Each schema object is opened for a single read and closed straight after.
                equipmentList.closeDB();

                rl_equipment_action_menu.setVisibility(View.VISIBLE);

                break;

            case R.id.iv_filter:

                // Replaces mBundle with a new bundle carrying the sub-jobs and the current
                // filters. The job data it held was already read in prepareViews.
                mBundle = new Bundle();
                mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList<? extends Parcelable>) subJobArrayList);
                mBundle.putParcelableArrayList("key_equipment_filter", (ArrayList<? extends Parcelable>) selectedFilter);
                // The chosen filters come back in onActivityResult under REQ_EQUIPMENT_FILTER.
                startDesireIntent(EquipmentFilterActivity.class, mContext, true, Constants.REQ_EQUIPMENT_FILTER, mBundle);
                break;

            case R.id.tv_scan_equipment:


                // to check in Equipment
                startDesireIntent(ScannerActivity.class, mContext, true, Constants.REQ_FOR_SCANNER, null);


                // The scanner result is handled in onActivityResult, which opens the level/room
                // dialog for the barcode.
                rl_equipment_action_menu.setVisibility(View.GONE);

                break;

            case R.id.tv_add_manual_check_in:

                // Check out Equipment
                showActionMenuCheckOut();

                rl_equipment_action_menu.setVisibility(View.GONE);

                break;

            case R.id.btn_cancel:

                rl_equipment_action_menu.setVisibility(View.GONE);

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. A cancelled scan or filter screen leaves all state unchanged.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {

                case Constants.REQ_FOR_SCANNER:

                    if (data != null) {

                        if (data.getExtras() != null) {

                            // The scanner returns the code in the "SCANNED_DATA" extra. Any
                            // exception raised while building the check-in dialog becomes an
                            // "Invalid barcode" toast.
                            String barcode = data.getStringExtra("SCANNED_DATA");

                            try {
                                showActionMenuBarcodeCheckIn(barcode);

                            } catch (Exception e) {
                                e.printStackTrace();
                                HelperMethods.showToast("Invalid barcode", mContext);

                            }
                        }
                    }
                    break;

                case Constants.REQ_EQUIPMENT_FILTER:

                    if (data != null) {

                        if (data.getExtras() != null) {

                            if (data.getExtras().containsKey("key_equipment_filter")) {

                                // The filter list is replaced only when the key is present. A null
                                // list skips re-filtering altogether.
                                selectedFilter = data.getParcelableArrayListExtra("key_equipment_filter");
                            }

                            if (selectedFilter != null) {

                                Log.i(TAG, "onActivityResult: " + selectedFilter.size());

                                callFilterChangeRequest(selectedFilter, searchTerm);
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Filters are combined with OR: an entry is kept if it matches any selected job type or any
     * selected category. The search text then narrows the result. For example, with filters
     * JOB_TYPE 2 and CATEGORY_TYPE 5, an entry with job type 2 and category 1 is kept, and so is
     * one with job type 3 and category 5. An empty or null log always shows the no-data view.
     */
    private void callFilterChangeRequest(List<FilterDataModel> filterDataModels, String search) {
        final List<EquipmentList> filteredList;

        if (equipmentLogs != null && !equipmentLogs.isEmpty()) {

            if (filterDataModels.size() > 0) {

                List<EquipmentList> equipmentList = new ArrayList<>();

                for (EquipmentList equipmentLog : equipmentLogs) {

                    for (FilterDataModel filterDataModel : filterDataModels) {

                        switch (filterDataModel.getParentType()) {

                            case Constants.JOB_TYPE:

                                if (equipmentLog.getJobType() == filterDataModel.getChildType()) {

                                    // An entry that matches several filters is still added only
                                    // once. contains relies on EquipmentList.equals.
                                    if (!equipmentList.contains(equipmentLog)) {

                                        equipmentList.add(equipmentLog);
                                    }
                                }

                                break;


                            case Constants.CATEGORY_TYPE:

                                if (equipmentLog.getEqCategory() == filterDataModel.getChildType()) {

                                    if (!equipmentList.contains(equipmentLog)) {

                                        equipmentList.add(equipmentLog);
                                    }
                                }
                                break;

                            default:
                                break;
                        }
                    }
                }

                // Stays null when the search is empty or no entry matched a filter. In that case
                // the filter result is shown unchanged.
                List<EquipmentList> equipmentListforSearch = null;

                // search impl
                if (search.length() > 0) {

                    if (equipmentList != null && !equipmentList.isEmpty()) {

                        // java.util.stream needs API 24 (N). Older devices run the same predicate
                        // through the solid stream library.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                            // Because && binds tighter than ||, an item matches when any of its
                            // non-null name, code or description contains the term. For example,
                            // "dr" matches name "Drill" or code "DR-01".
                            equipmentListforSearch = equipmentList.stream()
                                    .filter(item -> item.getEqName() != null && item.getEqName().toLowerCase().trim().contains(search)
                                            || (item.getEqCode() != null && item.getEqCode().toLowerCase().trim().contains(search))
                                            || (item.getEqDescription() != null && item.getEqDescription().toLowerCase().trim().contains(search))).collect(Collectors.toList());

                        } else {

                            equipmentListforSearch = solid.stream.Stream.stream(equipmentList)
                                    .filter(item -> item.getEqName() != null && item.getEqName().toLowerCase().trim().contains(search)
                                            || (item.getEqCode() != null && item.getEqCode().toLowerCase().trim().contains(search))
                                            || (item.getEqDescription() != null && item.getEqDescription().toLowerCase().trim().contains(search)))
                                    .collect(solid.collectors.ToList.<EquipmentList>toList());
                        }

                    }

                }

                // A search that matches nothing yields an empty list rather than null, so the
                // no-data view is shown.
                if (equipmentListforSearch != null) {
                    equipmentList = equipmentListforSearch;
                }

                filteredList = equipmentList;

            } else {

                // With no filters, the search runs over the whole log. An empty search shows the
                // whole log.
                List<EquipmentList> equipmentList = null;

                // search impl
                if (search.length() > 0) {

                    if (equipmentLogs != null && !equipmentLogs.isEmpty()) {

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                            equipmentList = equipmentLogs.stream()
                                    .filter(item -> item.getEqName() != null && item.getEqName().toLowerCase().trim().contains(search)
                                            || (item.getEqCode() != null && item.getEqCode().toLowerCase().trim().contains(search))
                                            || (item.getEqDescription() != null && item.getEqDescription().toLowerCase().trim().contains(search))).collect(Collectors.toList());

                        } else {

                            equipmentList = solid.stream.Stream.stream(equipmentLogs)
                                    .filter(item -> item.getEqName() != null && item.getEqName().toLowerCase().trim().contains(search)
                                            || (item.getEqCode() != null && item.getEqCode().toLowerCase().trim().contains(search))
                                            || (item.getEqDescription() != null && item.getEqDescription().toLowerCase().trim().contains(search)))
                                    .collect(solid.collectors.ToList.<EquipmentList>toList());
                        }
                    }

                }

                if (equipmentList != null) {

                    filteredList = equipmentList;
                } else {

                    filteredList = equipmentLogs;
                }
            }

            // updateAdapter builds a fresh adapter for the resulting list.
            updateAdapter(filteredList);

        } else {

            updateAdapter(null);

        }
    }

    /**
     * Asks for level, room and sub-job before sending a scanned barcode. The spinners are bound
     * before the dialog is created, and the check-in button validates the shared selection fields.
     */
    private void showActionMenuBarcodeCheckIn(String barcode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_level_room_select, null);

        builder.setView(dialogLayout);

        CustomButton btn_check_in = dialogLayout.findViewById(R.id.btn_check_in_out);
        ImageView iv_close = dialogLayout.findViewById(R.id.iv_close);

        setupLevelsRooms(dialogLayout);

        AlertDialog alertDialog = builder.create();
        // A transparent window background lets the inflated layout's own background show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // Resizes the dialog window when the soft keyboard appears.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Closing discards the barcode. Nothing is saved.
        iv_close.setOnClickListener(view -> alertDialog.dismiss());

        Spinner order_level = dialogLayout.findViewById(R.id.order_level);
        Spinner order_room = dialogLayout.findViewById(R.id.order_room);

        Spinner sp_job_type = dialogLayout.findViewById(R.id.sp_job_type);

        btn_check_in.setOnClickListener(v -> {

            // Placeholders yield -1, so an unselected spinner fails this check. For example,
            // mLevelID 3, mRoomID -1, mDBLvlID 4 and mDBRoomID 7 still pass through the local
            // pair.
            if ((mRoomID > 0 && mLevelID > 0) || (mDBLvlID > 0 && mDBRoomID > 0)) {

                try {
                    callBarCodeEquipmentCheckIn(barcode, alertDialog);

                } catch (Exception e) {

                    HelperMethods.showToast("Invalid barcode", mContext);

                }

            } else {

                HelperMethods.showToast("Please select level and room", mContext);
                // Marks only the spinners that are still on their placeholder.
                if (order_level.getSelectedItem().toString().equals(getString(R.string.level_selection_msg)))
                    HelperMethods.showSpinnerError(order_level, getString(R.string.err_must_have_value));
                if (order_room.getSelectedItem().toString().equals(getString(R.string.room_selection_msg)))
                    HelperMethods.showSpinnerError(order_room, getString(R.string.err_must_have_value));
            }
        });

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(mContext, R.layout.row_spinner, jobType);
        // Specify layout to be used when list of choices appears
        adapter.setDropDownViewResource(R.layout.row_spinner);
        // Applying the adapter to our spinner
        sp_job_type.setAdapter(adapter);

        // Position i indexes subJobArrayList because jobType was built in the same order. The
        // chosen sub-job is stored in fields that the request and addData both read.
        sp_job_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                subJobId = subJobArrayList.get(i).getSubJobID();
                jobTypeID = subJobArrayList.get(i).getJobTypeID();

                Log.i(TAG, "onItemSelected: " + subJobId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }


    /**
     * Manual check-out dialog: the user picks equipment via autocomplete, adjusts the time, and
     * chooses a sub-job, level and room. equipmentId and eqCode are reset first so an earlier pick
     * is not reused.
     */
    private void showActionMenuCheckOut() {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        LayoutInflater layoutInflater = getLayoutInflater();

        View dialogLayout = layoutInflater.inflate(R.layout.dialog_manual_equipment_checkout_layout, null);

        equipmentId = 0;
        eqCode = "";

        builder.setView(dialogLayout);

        CustomTextView tv_manual_equ_checkin = dialogLayout.findViewById(R.id.tv_manual_equ_checkin);
        CustomCheckBox ch_equipment_all = dialogLayout.findViewById(R.id.ch_equipment_all);
        CustomAutoCompleteTextView ac_search_view = dialogLayout.findViewById(R.id.ac_search_view);
        CustomTextView tv_time_in_selected = dialogLayout.findViewById(R.id.tv_time_in_selected);
        CustomButton btn_check_in = dialogLayout.findViewById(R.id.btn_check_in_out);
        ImageView iv_close = dialogLayout.findViewById(R.id.iv_close);
        Spinner sp_job_type = dialogLayout.findViewById(R.id.sp_job_type);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // The picker initially offers the list loaded when the action menu was opened.
        ac_search_view.setAdapter(new EquipmentListArrayAdapter(equipmentLists, mContext));

        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Switches the picker between all of the user's equipment and only available equipment. It
        // clears the typed text and installs a new adapter.
        ch_equipment_all.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (isChecked) {
                EquipmentListSchema equipmentList = new EquipmentListSchema(mContext);
                equipmentLists = new ArrayList<>();

                equipmentLists = equipmentList.fetchAllEquipmentList(getLoggedInUser().getData().getUserID());

                equipmentList.closeDB();
                ac_search_view.setText("");
                ac_search_view.setAdapter(new EquipmentListArrayAdapter(equipmentLists, mContext));

            } else {

                EquipmentListSchema equipmentList = new EquipmentListSchema(mContext);
                equipmentLists = new ArrayList<>();
                equipmentLists = equipmentList.fetchAvailableEquipmentList(getLoggedInUser().getData().getUserID());
                equipmentList.closeDB();
                ac_search_view.setText("");
                ac_search_view.setAdapter(new EquipmentListArrayAdapter(equipmentLists, mContext));

            }
        });

        // Copies the picked item's details into the fields that addData writes into the new log
        // row.
        ac_search_view.setOnItemClickListener((parent, view, position, id) -> {

            EquipmentList equipment = (EquipmentList) parent.getItemAtPosition(position);

            ac_search_view.setText(equipment.getEqName());
            equipmentId = equipment.getEquipmentID();
            eqCategory = equipment.getEqCategory();
            eqCode = equipment.getEqCode();
            eqDescription = equipment.getEqDescription();
            eqName = equipment.getEqName();
        });


        // Defaults to the current time in DDMMMYYYYSHHMMSS_ENGLISH format. showDTP writes the same
        // format, so dateFormater can parse either value.
        tv_time_in_selected.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMMSS_ENGLISH));

        iv_close.setOnClickListener(v -> alertDialog.dismiss());

        tv_time_in_selected.setOnClickListener(v -> showDTP(tv_time_in_selected));

        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(mContext, R.layout.row_spinner, jobType);
        // Specify layout to be used when list of choices appears
        adapter.setDropDownViewResource(R.layout.row_spinner);
        // Applying the adapter to our spinner
        sp_job_type.setAdapter(adapter);

        sp_job_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                subJobId = subJobArrayList.get(i).getSubJobID();
                jobTypeID = subJobArrayList.get(i).getJobTypeID();

                Log.i(TAG, "onItemSelected: " + subJobId);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        Spinner order_level = dialogLayout.findViewById(R.id.order_level);
        Spinner order_room = dialogLayout.findViewById(R.id.order_room);

        btn_check_in.setOnClickListener(v -> {

            // Without picked equipment or a valid code, the click does nothing.
            checkOutDate = tv_time_in_selected.getText().toString();

            if (equipmentId != 0 || HelperMethods.checkForValidString(eqCode)) {

                checkOutDate = tv_time_in_selected.getText().toString();

                if ((mRoomID > 0 && mLevelID > 0) || (mDBLvlID > 0 && mDBRoomID > 0)) {

                    // A check-out passes isCheckIn false and log IDs of 0, so addData inserts a
                    // new row.
                    callEquipmentCheckOut(HelperMethods.dateFormater(checkOutDate, true), false, equipmentId, mRoomID, mDBRoomID, alertDialog, 0, 0);
                } else {

                    HelperMethods.showToast("Please select level and room", mContext);
                    if (order_level.getSelectedItem().toString().equals(getString(R.string.level_selection_msg)))
                        HelperMethods.showSpinnerError(order_level, getString(R.string.err_must_have_value));
                    if (order_room.getSelectedItem().toString().equals(getString(R.string.room_selection_msg)))
                        HelperMethods.showSpinnerError(order_room, getString(R.string.err_must_have_value));
                }
            }
        });

        // Here the spinners are bound after the dialog is shown, unlike in the barcode dialog.
        setupLevelsRooms(dialogLayout);
    }

    /**
     * Time text read from whichever check-in or check-out dialog last confirmed.
     */
    String checkOutDate;

    /**
     * Check-in dialog for an existing log entry. It passes the entry's server log ID and local
     * dbid so the stored row is updated rather than a new one inserted. No level or room is asked
     * for here; the current shared room fields are passed along.
     */
    private void showActionMenuCheckIn(EquipmentList equipmentList, int equipmentId, String name, int equipmentLogId, int dbid) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        LayoutInflater layoutInflater = getLayoutInflater();

        View dialogLayout = layoutInflater.inflate(R.layout.dialog_manual_equipment_checkin_layout, null);

        builder.setView(dialogLayout);

        CustomTextView tv_time_in_selected = dialogLayout.findViewById(R.id.tv_time_in_selected);
        CustomTextView tv_eq_name = dialogLayout.findViewById(R.id.tv_eq_name);
        CustomButton btn_check_in = dialogLayout.findViewById(R.id.btn_check_in_out);
        ImageView iv_close = dialogLayout.findViewById(R.id.iv_close);

        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        tv_time_in_selected.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMMSS_ENGLISH));

        iv_close.setOnClickListener(v -> alertDialog.dismiss());

        tv_time_in_selected.setOnClickListener(v -> showDTP(tv_time_in_selected));

        tv_eq_name.setText(name);

        btn_check_in.setOnClickListener(v -> {

            checkOutDate = tv_time_in_selected.getText().toString();

            callEquipmentCheckOut(HelperMethods.dateFormater(checkOutDate, true), true, equipmentId, mRoomID, mDBRoomID, alertDialog, equipmentLogId, dbid);
        });
    }

    /**
     * Date-time picker that allows past dates, uses a 12-hour display and starts at the current
     * time. A chosen date overwrites the given text view in the default format, and cancelling
     * leaves the text as it was.
     */
    private void showDTP(CustomTextView tv_time_in_selected) {

        CustomDateTimePicker custom = new CustomDateTimePicker(mContext,
                new CustomDateTimePicker.ICustomDateTimeListener() {

                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date, String weekDayFullName,
                                      String weekDayShortName, int hour24, int hour12, int min, int sec,
                                      String AM_PM) {

                        String s = HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMMSS_ENGLISH);
                        tv_time_in_selected.setText(s);

                    }

                    @Override
                    public void onCancel() {

                    }
                });
        custom.set24HourFormat(false);
        custom.setPastDate(true);
        custom.setDate(Calendar.getInstance());
        custom.showDialog();
    }


    /**
     * Tapping a log entry asks for confirmation, then opens the check-in dialog for it.
     */
    @Override
    public void onHistoryItemClick(EquipmentList equipmentList) {
        showAlert(equipmentList);
    }

    /**
     * Stops the refresh indicator and re-reads every log row for jobId from local storage. It
     * shows the full list; selectedFilter and searchTerm are not applied here.
     */
    private void callEquipmentLogResponse() {

        swipe_refresh_layout.setRefreshing(false);
        EquipmentLogSchema equipmentList = new EquipmentLogSchema(mContext);
        equipmentLogs = new ArrayList<>();
        equipmentLogs = equipmentList.fetchEquipment(jobId);
        equipmentList.closeDB();

        updateAdapter(equipmentLogs);

    }

    /**
     * A new adapter is built on each call. A null or empty list swaps the RecyclerView for the
     * no-data text.
     */
    private void updateAdapter(List<EquipmentList> equipmentLogs) {

        if (equipmentLogs != null && !equipmentLogs.isEmpty()) {

            Log.i(TAG, "equipmentLogs: " + equipmentLogs.size());
            tv_no_data_found.setVisibility(View.GONE);
            rv_equipment_history.setVisibility(View.VISIBLE);
            EquipmentLogAdapter equipmentLogAdapter = new EquipmentLogAdapter(mContext, equipmentLogs, this);
            rv_equipment_history.setAdapter(equipmentLogAdapter);

        } else {

            tv_no_data_found.setVisibility(View.VISIBLE);
            rv_equipment_history.setVisibility(View.GONE);
        }
    }

    /**
     * Online, sends the barcode with the selected server room, the job and the sub-job through the
     * equipmentCheckOut endpoint. On success it copies details from the response and stores a row
     * with the server's IDs. Offline, it stores a local row named "Barcode" whose code is the
     * barcode itself, then reloads the list.
     */
    private void callBarCodeEquipmentCheckIn(String barcode, AlertDialog alertDialog) {

        if (HelperMethods.checkNetwork(mContext)) {

            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            EquipmentRequestModel equipmentRequestModel = new EquipmentRequestModel(barcode, mRoomID, jobId, subJobId);
            Call<EquipmentCheckInResponse> call = apiInterface.equipmentCheckOut(getHeaderValue(0), equipmentRequestModel);
            call.enqueue(new Callback<EquipmentCheckInResponse>() {
                @Override
                public void onResponse(Call<EquipmentCheckInResponse> call, Response<EquipmentCheckInResponse> response) {
                    dismissDialog();
                    // Skips UI work when the response arrives after the fragment has been
                    // detached.
                    if (isAdded() && mContext != null) {
                        if (response.isSuccessful()) {
                            EquipmentCheckInResponse equipmentResponse = response.body();
                            if (equipmentResponse != null) {
                                // The error code is passed to logoutFromApp before the success
                                // flag is examined.
                                logoutFromApp(equipmentResponse.getErrorCode());

                                if (equipmentResponse.isSuccess()) {
                                    alertDialog.dismiss();

                                    if (equipmentResponse.getData() != null) {

                                        eqCode = equipmentResponse.getData().getEqCode();

                                        eqCategory = equipmentResponse.getData().getEqCategory();
                                        eqName = equipmentResponse.getData().getEqName();
                                        eqDescription = equipmentResponse.getData().getEqDescription();

                                        // Stores the check-out date returned by the server.
                                        // isNewEntry is false, dbid is 0 and isFlag is true, so
                                        // the row goes through addNewEquipmentLog.
                                        addData(false, equipmentResponse.getData().getCheckOutDate(), false, equipmentResponse.getData().getEquipmentID()
                                                , null, equipmentResponse.getData().getRoomID(), 0, alertDialog, equipmentResponse.getData().getEquipmentLogID(), 0, true);
                                    }
                                    callEquipmentLogResponse();

                                } else {
                                    HelperMethods.showToast(equipmentResponse.getMessage(), mContext);
                                }
                            } else {
                                HelperMethods.showGeneralSWWToast(mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<EquipmentCheckInResponse> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {

            // Offline with a null or empty barcode, nothing is stored.
            if (barcode != null && !barcode.isEmpty()) {

                Log.e(TAG, "Barcode: " + barcode);

                EquipmentListSchema equipmentSchema = new EquipmentListSchema(mContext);

                List<EquipmentList> equipmentList = new ArrayList<>();

                equipmentList = equipmentSchema.fetchEquipmentList(getLoggedInUser().getData().getUserID(), barcode);

                equipmentSchema.closeDB();

                // The current time is formatted and then converted by dateFormater, so it is
                // stored like a date coming from the picker.
                String currentDate = HelperMethods.dateFormater(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMMSS_ENGLISH), true);
                eqName = "Barcode";
                eqCategory = 0;
                eqCode = barcode;
                eqDescription = "N/A";

                // addData dismisses the dialog. Both room IDs are stored so the row keeps a
                // local-only room.
                int dbid = addData(true, currentDate, false, 0, barcode, mRoomID, mDBRoomID, alertDialog, 0, 0, true);

                Log.e(TAG, "Init DB ID start of callEquipmentCheckOut method: " + dbid + "");

                callEquipmentLogResponse();
            }
        }
    }

    /**
     * Always writes the log row locally first and keeps its local id in dbidTemp. Online, the
     * request follows, and on success a second addData with isFlag false passes dbidTemp and the
     * server log ID. Offline, only the list is reloaded. For example, an online check-out with
     * mRoomID -1 and mDBRoomID 7 is saved locally, but no request is sent.
     */
    private void callEquipmentCheckOut(String checkOutDate, boolean isCheckIn, int equipment_id, int roomId, int roomDbId, AlertDialog alertDialog, int equipmentLogId, int dbId) {


        int dbidTemp = addData(true, checkOutDate, isCheckIn, equipment_id, null, roomId, roomDbId, alertDialog, equipmentLogId, dbId, true);

        Log.e(TAG, "Init DB ID start of callEquipmentCheckOut method: " + dbidTemp + "");


        if (HelperMethods.checkNetwork(mContext)) {

            // A check-out whose room exists only locally stops here after the local save. The
            // toast tells the user to sync first.
            if (!isCheckIn && roomId <= 0) {
                HelperMethods.showToast("Offline level/room needs to be synced first", mContext);
                return;
            }


            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            EquipmentRequestModel equipmentRequestModel;
            // A check-in sends only the equipment ID and check-in date. A check-out sends job,
            // sub-job, room and check-out date.
            if (isCheckIn) {
                equipmentRequestModel = new EquipmentRequestModel(equipment_id, null, 0, 0, 0, null, checkOutDate);
            } else {
                equipmentRequestModel = new EquipmentRequestModel(equipmentId, null, jobId, subJobId, roomId, checkOutDate, null);
            }

            Call<EquipmentCheckInResponse> call = apiInterface.equipmentCheckOut(getHeaderValue(0), equipmentRequestModel);
            call.enqueue(new Callback<EquipmentCheckInResponse>() {
                @Override
                public void onResponse(Call<EquipmentCheckInResponse> call, Response<EquipmentCheckInResponse> response) {
                    dismissDialog();
                    if (!isAdded() || mContext == null) {
                        return;
                    }
                    if (response.isSuccessful()) {
                        EquipmentCheckInResponse equipmentResponse = response.body();
                        if (equipmentResponse != null) {
                            logoutFromApp(equipmentResponse.getErrorCode());

                            if (equipmentResponse.isSuccess()) {
                                alertDialog.dismiss();

                                if (equipmentResponse.getData() != null) {
                                    eqCode = equipmentResponse.getData().getEqCode();

                                    // isFlag false routes this write to setCheckOutEquipmentLog
                                    // with dbidTemp as the row's dBId and the server's equipment
                                    // log ID.
                                    addData(false, checkOutDate, isCheckIn, equipment_id, null, roomId, roomDbId, alertDialog, equipmentResponse.getData().getEquipmentLogID(), dbidTemp, false);
                                }
                                callEquipmentLogResponse();

                            } else {
                                HelperMethods.showToast(equipmentResponse.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<EquipmentCheckInResponse> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });

        } else {

            // The row was already stored before the network check, so only the list is refreshed.
            callEquipmentLogResponse();
        }
    }

    /**
     * Builds one log row from the arguments and the shared eq*, sub-job and job-type fields, then
     * routes it. With isFlag set, a check-in goes to setCheckOutEquipmentLog and a check-out goes
     * to addNewEquipmentLog; with isFlag clear, every row goes to setCheckOutEquipmentLog. It
     * returns the id the schema reports, then updates the equipment's availability and dismisses
     * the dialog.
     */
    private int addData(boolean isNewEntry, String checkOutDate, boolean isCheckIn, int equipment_id, String barcode, int roomId, int roomDbId, AlertDialog alertDialog, int equipmentLogId, int dbid, boolean isFlag) {
        EquipmentLogSchema equipmentList = new EquipmentLogSchema(mContext);
        int id = 0;
        EquipmentList equipmentObject = new EquipmentList();

        equipmentObject.setdBId(dbid);

        if (barcode != null) {
            equipmentObject.setBarcode(barcode);
        }
        // Both setters receive the same equipment ID.
        equipmentObject.setEquipmentID(equipment_id);
        equipmentObject.setEquipmenID(equipment_id);

        equipmentObject.setEquipmentLogID(equipmentLogId);
        equipmentObject.setSubJobID(subJobId);
        equipmentObject.setJobID(jobId);
        equipmentObject.setRoomID(roomId);

        // The room database ID is set only when positive. Otherwise the object's default is kept.
        if (roomDbId > 0)
            equipmentObject.setRoomDBID(roomDbId);

        equipmentObject.setUserID(getLoggedInUser().getData().getUserID());
        equipmentObject.setCreatedBy(getLoggedInUser().getData().getUserData().getUserName());
        equipmentObject.setEqName(eqName);
        equipmentObject.setEqDescription(eqDescription);
        equipmentObject.setEqCode(eqCode);
        equipmentObject.setEqCategory(eqCategory);

        equipmentObject.setJobType(jobTypeID);
        // The single date argument is stored as the check-out date or the check-in date, depending
        // on isCheckIn.
        if (!isCheckIn)
            equipmentObject.setCheckOutDate(checkOutDate);
        else
            equipmentObject.setCheckInDate(checkOutDate);

        int id2;
        if (isFlag) {
            if (isCheckIn) {
                id2 = equipmentList.setCheckOutEquipmentLog(isFlag, equipmentObject, jobId);
            } else {
                id = equipmentList.addNewEquipmentLog(isNewEntry, equipmentObject, jobId);
                id2 = id;
            }

        } else {
            id2 = equipmentList.setCheckOutEquipmentLog(isFlag, equipmentObject, jobId);
        }
        equipmentList.closeDB();

        EquipmentListSchema equipmentListSchema = new EquipmentListSchema(mContext);
        // Runs on every call: the equipment's availability for this user is set to isCheckIn, so
        // true after a check-in and false after a check-out.
        equipmentListSchema.setAvailable(isCheckIn, equipmentObject.getEquipmentID(), getLoggedInUser().getData().getUserID());
        equipmentListSchema.closeDB();

        // Dismisses the passed dialog on every call, including when callers dismiss it again
        // afterwards.
        alertDialog.dismiss();
        return id2;
    }

    /**
     * Confirmation dialog. OK opens the check-in dialog with the entry's equipment ID, name,
     * server log ID and local dbid.
     */
    public void showAlert(final EquipmentList equipmentList) {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        alertDialogBuilder.setTitle(getResources().getString(R.string.dialog_tittle));
        alertDialogBuilder.setMessage(getResources().getString(R.string.alert_check_in_equipment));
        alertDialogBuilder.setPositiveButton(R.string.btn_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                        showActionMenuCheckIn(equipmentList, equipmentList.getEquipmentID(), equipmentList.getEqName(), equipmentList.getEquipmentLogID(), equipmentList.getdBId());

                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.btn_cancel, null);

        alertDialogBuilder.show();
    }

    @Override
    public void onRefresh() {

        selectedFilter.clear();

        callEquipmentLogResponse();
    }


    /**
     * Online, the level list arrives asynchronously and replaces levelList's contents in place, so
     * adapters already bound to it see the new levels. Offline, levels for jobId come from
     * LevelSchema. Either way the placeholder stays first.
     */
    public void callFetchRooms() {

        if (HelperMethods.checkNetwork(mContext)) {

            showDialog();
            RoomRequestModel request = new RoomRequestModel();
            request.setJobID(jobId);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<RoomResponseModel> call = apiInterface.fetchRooms(getHeaderValue(0), request);
            call.enqueue(new Callback<RoomResponseModel>() {
                @Override
                public void onResponse(Call<RoomResponseModel> call, Response<RoomResponseModel> response) {
                    dismissDialog();
                    if (isAdded() && mContext != null) {
                        if (response.isSuccessful()) {
                            RoomResponseModel roomResponse = response.body();
                            if (roomResponse != null) {

                                // Resets to the placeholder before adding server levels. If the
                                // response reports failure, only the placeholder remains.
                                levelList.clear();

                                levelList.add(new RoomLevel(-1, mContext.getString(R.string.level_selection_msg), null));
                                if (roomResponse.isSuccess()) {
                                    levelList.addAll(roomResponse.getData());
                                } else {
                                    HelperMethods.showToast(roomResponse.getMessage(), mContext);
                                }

                            } else {
                                HelperMethods.showGeneralSWWToast(mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<RoomResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            LevelSchema levelSchema = new LevelSchema(mContext);
            levelList.clear();
            levelList.add(new RoomLevel(-1, getString(R.string.level_selection_msg), null));
            levelList.addAll(levelSchema.fetchLevels(jobId));
        }
    }

    /**
     * Binds the level spinner to the shared levelList and the room spinner to a per-dialog
     * roomList that starts with a room placeholder. Choosing a level rebuilds the rooms from that
     * level; choosing a room sets the shared room IDs used for validation and saving.
     */
    private void setupLevelsRooms(View dialogLayout) {

        List<Rooms> roomList = new ArrayList<>();

        Spinner order_level = dialogLayout.findViewById(R.id.order_level);
        Spinner order_room = dialogLayout.findViewById(R.id.order_room);

        ArrayAdapter<RoomLevel> adapter =
                new ArrayAdapter<>(mContext, R.layout.row_spinner, levelList);
        // Specify layout to be used when list of choices appears
        adapter.setDropDownViewResource(R.layout.row_spinner);
        // Applying the adapter to our spinner
        order_level.setAdapter(adapter);
        roomList.add(new Rooms(-1, getString(R.string.room_selection_msg)));

        ArrayAdapter<Rooms> taskTimeSlotAdapter =
                new ArrayAdapter<>(mContext, R.layout.row_spinner, roomList);
        // Specify layout to be used when list of choices appears
        taskTimeSlotAdapter.setDropDownViewResource(R.layout.row_spinner);
        // Applying the adapter to our spinner
        order_room.setAdapter(taskTimeSlotAdapter);

        order_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The level's server ID and local database ID are both kept, because validation
                // accepts either pair.
                RoomLevel levels = (RoomLevel) adapterView.getSelectedItem();
                mLevelID = levels.getLevelID();

                mDBLvlID = levels.getdBId();


                // Changing the level drops any room chosen under the previous level and returns
                // the room spinner to its placeholder.
                roomList.clear();
                mRoomID = -1;

                roomList.add(new Rooms(-1, getString(R.string.room_selection_msg)));
                order_room.setSelection(0);

                // Rooms are only listed for a real level; the placeholder level leaves just the room placeholder
                if (mLevelID > -1) {

                    roomList.addAll(levels.getRooms());
                } else {
                    // The placeholder's IDs are forced to -1, so neither pair can pass validation
                    // while it is selected.
                    mLevelID = -1;
                    mDBLvlID = -1;
                }

                // roomList is the adapter's backing list, so this refreshes the room spinner with
                // the new rooms.
                taskTimeSlotAdapter.notifyDataSetChanged();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        order_room.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Rooms rooms = (Rooms) adapterView.getSelectedItem();
                // Any negative ID becomes -1. A room ID of 0 is kept as it is, and still fails the
                // positive check used for validation.
                mRoomID = rooms.getRoomID() > -1 ? rooms.getRoomID() : -1;

                mDBRoomID = rooms.getDbId() > -1 ? rooms.getDbId() : -1;


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


    }
}
