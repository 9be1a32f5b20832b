/*
 * Shows a job's sub jobs as one pager tab each, with a list of status rows per tab, and lets the
 * user add a sub job of another job type or record a new status. prepareViews reads the job ID,
 * sub jobs and loss date from the arguments, and addMultipleTabs builds a SubStatusesFragmentNew
 * for each sub job. Each tab gets a list that starts from fixed placeholder rows and is then
 * merged with that sub job's server statuses by updateOrAddStatus. The shared fields subJobs and
 * subjobId tie the flow together: subjobId follows the selected page and is the target when
 * popUpStatusSelection submits a status through callCreateStatus. After a status is saved, on the
 * server or, when offline, in the local database for the user's own jobs, callJobPull reloads
 * subJobs and updateStatues rebuilds the affected tabs' lists in place.
 */
package com.telletra.dki.fragment.TabLayout;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.telletra.dki.R;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsStatusNoteSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsStatusUpdateSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSubJobSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.UserPermission;
import com.telletra.dki.model.add_edit_status.StatusCreateRequest;
import com.telletra.dki.model.job.CreateStatusNoteResponseModel;
import com.telletra.dki.model.job.CreateStatusResponseModel;
import com.telletra.dki.model.job.JobPullModel;
import com.telletra.dki.model.job.JobTypeSubJobCreate;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.StatusNote;
import com.telletra.dki.model.job.StatusUpdate;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.viewpageradapter.TabLayoutAdapter;
import com.telletra.dki.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.telletra.dki.utils.HelperMethods.currentDateFormatted;
import static com.telletra.dki.utils.HelperMethods.dateFormaterAMPM;
import static com.telletra.dki.utils.HelperMethods.dateFormater;
import static com.telletra.dki.utils.HelperMethods.dateFormatted;
import static com.telletra.dki.utils.HelperMethods.getAppClassInstance;
import static com.telletra.dki.utils.HelperMethods.getJobType;
import static com.telletra.dki.utils.HelperMethods.getJobTypeList;
import static com.telletra.dki.utils.HelperMethods.getStatusType;
import static com.telletra.dki.utils.HelperMethods.getUserPermission;
import static com.telletra.dki.utils.HelperMethods.strToDate;

/**
 * Handles its own button clicks through onClick. The views it uses are looked up in
 * initComponents, so setListener and prepareViews rely on that having run first.
 */
public class StatusesFragmentNew extends BaseFragment implements View.OnClickListener {
    /**
     * Display text of the single spinner entry in the status dialog, written by that spinner's
     * listener.
     */
    private String selectedStatus;
    private BadgedTabLayout tl_fragment_status;
    private ViewPager vp_fragment_statuses;
    private static final String TAG = "StatusesFragmentNew";
    private CustomButton btn_job_type_create;
    /**
     * Sub jobs in tab order: index i matches pager page i, which onPageSelected and updateStatues
     * rely on. The whole list is replaced after a sub-job create or a job pull.
     */
    private List<SubJob> subJobs = new ArrayList<>();
    /**
     * Built anew by each addMultipleTabs call; updateStatues reaches the tab fragments through it.
     */
    private TabLayoutAdapter tabLayoutAdapter;
    /**
     * Job wrapper ID from the arguments. It is sent when creating sub jobs and pulling the job,
     * and checked against myJobs() before offline writes.
     */
    private int jobId;
    /**
     * Time shown on the fixed loss-date row (status -1) of every tab.
     */
    private String dateOfLoss;

    /**
     * Sub job of the visible tab, and the sub job a new status is created for. It is set to the
     * first sub job when tabs are built and updated on each page selection.
     */
    int subjobId;
    int globalSubjobId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned unattached; the fragment framework adds it to the container.
        return inflater.inflate(R.layout.fragment_statuses, container, false);
    }

    @Override
    public void initComponents(View v) {
        tl_fragment_status = v.findViewById(R.id.tl_fragment_status);
        vp_fragment_statuses = v.findViewById(R.id.vp_fragment_statuses);
        btn_job_type_create = v.findViewById(R.id.btn_job_type_create);

        ((CustomViewPager) vp_fragment_statuses).setPagingEnabled(true);

        // The permission lookup runs off the main thread. Only the visibility change is posted
        // back, because views may only be touched on the UI thread.
        new Thread(){
            @Override
            public void run() {
                UserPermission userPermission = getUserPermission(Constants.PermissionModule.JOB_TYPE_CREATE,
                        Constants.PermissionAction.CREATE, getLoggedInUser().getData().getUserID(), mContext);

                mActivity.runOnUiThread(() -> {
                    // The create button shows only when a permission record exists and is not
                    // locked; a missing record hides it.
                    if (userPermission != null && !userPermission.isLocked())
                        btn_job_type_create.setVisibility(View.VISIBLE);
                    else
                        btn_job_type_create.setVisibility(View.GONE);
                });
            }
        }.start();
    }

    @Override
    public void setListener() {
        vp_fragment_statuses.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Relies on subJobs being in the same order as the tabs. The chosen page's sub job
                // becomes the target of the next created status.
                subjobId = subJobs.get(position).getSubJobID();
                Log.e(TAG + " Selected", String.valueOf(subjobId));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btn_job_type_create.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        // A missing key gives 0 or null. A null sub job list leaves the pager without tabs.
        jobId = mBundle.getInt("key_main_job_id");
        subJobs = mBundle.getParcelableArrayList("key_sub_jobs");
        dateOfLoss = mBundle.getString("key_date");
        if (subJobs != null)
            addMultipleTabs(subJobs);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_job_type_create:
                popupjobTypeCreateDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Prompt Dialog : Job Type Create
     */
    private void popupjobTypeCreateDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_job_type_add, null);
        dialogBuilder.setView(dialogView);

        Spinner spinner_job_type = (Spinner) dialogView.findViewById(R.id.spinner_job_type);

        CustomButton btn_add = dialogView.findViewById(R.id.btn_add);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);

        final AlertDialog alertDialog = dialogBuilder.create();
        // A transparent window background means only the inflated layout's own drawing is visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // A one-element array lets the anonymous listener write the value. It stays 0 until the
        // spinner reports a selection, for example when the list is empty, and then nothing is
        // sent.
        final int[] jobTypeIDSelected = {0};
        List<Integer> jobTypeIDs = new ArrayList<Integer>();
        List<String> jobTypeNames = new ArrayList<String>();

        // Collects the job types already used by this job's sub jobs and hands them to
        // getJobTypeList; the IDs it returns become the spinner's entries.
        if (subJobs != null && !subJobs.isEmpty()) {
            for (SubJob subJob : subJobs) {
                jobTypeIDs.add(subJob.getJobTypeID());
            }
        }

        for (int jobTypeId : getJobTypeList(mContext, jobTypeIDs, true)) {
            // Each ID is turned into its display name. The listener below maps the chosen name
            // back to an ID with the other getJobType overload, so names and IDs must correspond
            // one to one.
            jobTypeNames.add(getJobType(mContext, jobTypeId));
        }

        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, jobTypeNames);
        stringArrayAdapter.setDropDownViewResource(R.layout.row_spinner);

        spinner_job_type.setAdapter(stringArrayAdapter);
        spinner_job_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String str = adapterView.getItemAtPosition(i).toString();
                Log.e(TAG, "Job Type Name Selected: " + str);
                jobTypeIDSelected[0] = getJobType(mContext, str);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // The dialog stays open here; callJobTypeSubJobCreate closes it only after a successful
        // HTTP response.
        btn_add.setOnClickListener(v -> {
            if (jobTypeNames.isEmpty())
                return;
            JobTypeSubJobCreate jobTypeSubJobCreate = new JobTypeSubJobCreate();
            jobTypeSubJobCreate.setJobTypeID(jobTypeIDSelected[0]);
            jobTypeSubJobCreate.setJobWrapperID(jobId);
            callJobTypeSubJobCreate(jobTypeSubJobCreate, alertDialog);
        });

        iv_close.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Invoke AlertDialog for Status Select
     */
    public void popUpStatusSelection(StatusUpdate selected, boolean doSetDisable) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_status, null);
        dialogBuilder.setView(dialogView);

        Spinner spinner_status = (Spinner) dialogView.findViewById(R.id.spinner_status);

        CustomButton btn_add = dialogView.findViewById(R.id.btn_add);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);

        CustomTextView tv_date = dialogView.findViewById(R.id.tv_date);
        CustomEditText et_status_notes = dialogView.findViewById(R.id.et_status_notes);

        final android.app.AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // When doSetDisable is false the dialog is for adding, and the date starts at the current
        // time. When it is true the stored time and note are shown read-only, each only when
        // present.
        if (!doSetDisable) {
            tv_date.setText(currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMMa));
        } else {
            if (selected.getStatusTime() != null)
                tv_date.setText(strToDate(selected.getStatusTime(), Constants.DATEFORMAT.DDMMMYYYYSHHMMa));

            if (selected.getStatusNote() != null)
                et_status_notes.setText(selected.getStatusNote().getNoteValue());
        }

        tv_date.setOnClickListener(v -> {
            if (!doSetDisable) {
                // The date can be changed only for statuses 21, 23 and 31, and only when adding.
                // For any other status a tap on the date does nothing, so the preset current time
                // is what gets sent.
                if (selected.getStatusID() == 21 ||
                        selected.getStatusID() == 23 ||
                        selected.getStatusID() == 31) {
                    showDTP(tv_date);
                }
            }
        });

        // The spinner holds exactly one entry, the name of the status being added or viewed, so
        // the user confirms a status rather than picking one.
        ArrayAdapter<String> stringArrayAdapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item,
                Arrays.asList(getStatusType(mContext, selected.getStatusID())));
        stringArrayAdapter.setDropDownViewResource(R.layout.row_spinner);

        spinner_status.setAdapter(stringArrayAdapter);
        spinner_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedStatus = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        if (!doSetDisable) {
            btn_add.setOnClickListener(v -> {
                // Only placeholder rows, which are marked new, create anything; for a row already
                // on the server, add just closes the dialog. Example: add on the placeholder for
                // status 23 sends 23 with subjobId and the shown time.
                if (selected.isNewStatus()) {
                    int toCall = selected.getStatusID();
                    // The date text is converted by dateFormaterAMPM before sending. tv_date must
                    // therefore hold the display format, which both the default text and showDTP
                    // write.
                    String status_time = dateFormaterAMPM(tv_date.getText().toString());
                    String status_notes = et_status_notes.getText().toString();
                    callCreateStatus(toCall, subjobId, status_time, status_notes);
                    // The dialog closes at once, and the outcome is reported later by the
                    // request's own progress dialog and toasts.
                    alertDialog.dismiss();
                } else {
                    alertDialog.dismiss();
                }
            });
        } else {
            // When read-only, the add button is hidden and the note field disabled, so nothing can
            // be submitted.
            btn_add.setVisibility(View.GONE);
            et_status_notes.setEnabled(false);
        }

        iv_close.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Service Call to Create A Job Type sub job
     */
    private void callJobTypeSubJobCreate(JobTypeSubJobCreate jobTypeSubJobCreate, AlertDialog alertDialog) {
        // Without a network only a no-internet toast is shown; creating a sub job has no offline
        // path.
        if (HelperMethods.checkNetwork(mContext)) {
            Log.e(TAG, "callJobTypeSubJobCreate");
            showDialog();
            getAppClassInstance(mContext).getApiInterface().
                    jobTypeSubJobCreate(getHeaderValue(0), jobTypeSubJobCreate).
                    enqueue(new Callback<JobPullModel>() {
                        @Override
                        public void onResponse(@NonNull Call<JobPullModel> call, @NonNull Response<JobPullModel> response) {
                            dismissDialog();
                            if (response.isSuccessful()) {
                                // The dialog closes only on an HTTP success. On an HTTP error it
                                // stays open, so the same choice can be sent again.
                                if (alertDialog != null)
                                    alertDialog.dismiss();

                                JobPullModel body = response.body();
                                if (body != null) {
                                    // The error code of every parsed body goes to logoutFromApp
                                    // before success is checked.
                                    logoutFromApp(body.getErrorCode());
                                    if (body.isSuccess()) {
                                        JobsData jobsData = body.getJobsData();
                                        if (jobsData != null) {
                                            // The pulled job is saved to the local database, which
                                            // the offline paths of callCreateStatus and
                                            // callJobPull read. The tabs are then rebuilt from the
                                            // returned sub jobs with a new adapter.
                                            JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
                                            jobDetailsSchema.addJobDetailNoUpdateDate(jobsData,
                                                    getLoggedInUser().getData().getUserID());
                                            jobDetailsSchema.closeDB();

                                            subJobs = jobsData.getSubJobs();
                                            if (subJobs != null)
                                                addMultipleTabs(subJobs);
                                        }
                                    } else
                                        HelperMethods.showToast(body.getMessage(), mContext);
                                }
                            } else {
                                HelperMethods.showGeneralSWWToast(mContext);
                                Log.e(TAG, "callJobTypeSubJobCreate - onResponse: isSuccess false");
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<JobPullModel> call, @NonNull Throwable t) {
                            dismissDialog();
                            t.printStackTrace();
                            HelperMethods.showGeneralSWWToast(mContext);
                            Log.e(TAG, "callJobTypeSubJobCreate - onFailure");
                        }
                    });
        } else
            HelperMethods.showGeneralNICToast(mContext);
    }

    /**
     * Show DateTimePickerDialog for Date Time selection
     */
    private void showDTP(CustomTextView tv_date) {
        final CustomDateTimePicker custom = new CustomDateTimePicker(mContext,
                new CustomDateTimePicker.ICustomDateTimeListener() {

                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected,
                                      Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName,
                                      int hour24, int hour12, int min, int sec,
                                      String AM_PM) {
                        // The picked date is written back in the same display format the dialog
                        // uses, so the add button's conversion sees one format whichever way the
                        // date was set.
                        String str = dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMMa);
                        tv_date.setText(str);
                    }

                    @Override
                    public void onCancel() {
                    }
                });

        // The picker opens at the current time in 12-hour mode, with setPastDate set to false.
        custom.set24HourFormat(false);
        custom.setPastDate(false);
        custom.setDate(Calendar.getInstance());
        custom.showDialog();
    }

    /**
     * Generate one tab per sub job, titled with its job type
     */
    private void addMultipleTabs(List<SubJob> subJobs) {
        // A new adapter on each call replaces every tab, so tab fragments built earlier are no
        // longer reached through tabLayoutAdapter.
        tabLayoutAdapter = new TabLayoutAdapter(getChildFragmentManager());
        for (SubJob subJob : subJobs) {
            int jt_id = subJob.getJobTypeID();
            // This is always the first sub job, whatever the loop position, so after a rebuild new
            // statuses go to the first tab until another page is selected.
            subjobId = subJobs.get(0).getSubJobID();
            Log.i(TAG + " Before", String.valueOf(subjobId));

            SubStatusesFragmentNew subStatusesFragmentNew = new SubStatusesFragmentNew();
            // Each tab gets its own Bundle. This also overwrites the fragment's mBundle field,
            // which afterwards holds the last tab's arguments.
            mBundle = new Bundle();

            // Reverses the sub job's list in place before merging. When two server entries share
            // an ID, the one first in the server's order is merged last and kept. Example: server
            // [A(5), B(5)] becomes [B, A]; B replaces the 5 placeholder, then A replaces B.
            Collections.reverse(subJob.getStatusUpdates());
            ArrayList<StatusUpdate> defaultStatuses = getDefaultMobileStatuses();
            for (int i = 0; i < subJob.getStatusUpdates().size(); i++) {
                int statusId = subJob.getStatusUpdates().get(i).getStatusID();
                // Only the listed IDs are merged, the same set isShownStatus accepts. All branches
                // do the same thing, and any other ID is left out of the tab.
                switch (statusId) {
                    case 0:
                    case 3:
                    case 12:
                    case 28:
                    case 31:
                        updateOrAddStatus(defaultStatuses, subJob.getStatusUpdates().get(i));
                        break;
                    case 5:
                    case 6:
                    case 20:
                        updateOrAddStatus(defaultStatuses, subJob.getStatusUpdates().get(i));
                        break;
                    case 9:
                    case 10:
                        updateOrAddStatus(defaultStatuses, subJob.getStatusUpdates().get(i));
                        break;
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 33:
                    case 34:
                        updateOrAddStatus(defaultStatuses, subJob.getStatusUpdates().get(i));
                        break;
                    default:
                        break;
                }
            }

            // The tab fragment reads these keys. Its sub job ID is later compared with mSubJobId
            // in updateStatues to find the visible tab.
            mBundle.putParcelableArrayList("key_sub_status", defaultStatuses);
            mBundle.putInt("key_sub_job_id", subJob.getSubJobID());
            mBundle.putInt("key_main_job_id", jobId);
            subStatusesFragmentNew.setArguments(mBundle);

            tabLayoutAdapter.addFragment(subStatusesFragmentNew, getJobType(mContext, jt_id));
        }

        // Keeps one page on each side of the current one alive.
        vp_fragment_statuses.setOffscreenPageLimit(1);
        vp_fragment_statuses.setAdapter(tabLayoutAdapter);
        tl_fragment_status.setupWithViewPager(vp_fragment_statuses);
    }

    /**
     * Add New Status If Not Exists Or Override Existing Status.
     * Statuses 9, 12 and 10 share the first slot of the list.
     */
    private ArrayList<StatusUpdate> updateOrAddStatus(ArrayList<StatusUpdate> localSubStatus, StatusUpdate serverStatusUpdate) {
        boolean ifStatusAvailable = false;
        // A status whose ID is already in the list, whether a placeholder or an earlier server
        // entry, is replaced in place so the row keeps its position; the first match wins.
        for (int j = 0; j < localSubStatus.size(); j++) {
            if (localSubStatus.get(j).getStatusID() == serverStatusUpdate.getStatusID()) {
                localSubStatus.set(j, serverStatusUpdate);
                ifStatusAvailable = true;
                break;
            }
        }

        if (!ifStatusAvailable) {
            // Worked example with the defaults [-1, 5, 6, ...]. A 10 is inserted to give [10, -1,
            // 5, ...]. A later 12 replaces it to give [12, -1, 5, ...], and a later 9 gives [9,
            // -1, 5, ...]. A 10 arriving while 12 is first is dropped, and a 10 or 12 arriving
            // while 9 is first is dropped too, so 9 outranks 12, which outranks 10, whatever the
            // order the statuses arrive in.
            if (serverStatusUpdate.getStatusID() == 9 ||
                    serverStatusUpdate.getStatusID() == 12 ||
                    serverStatusUpdate.getStatusID() == 10) {
                // Only index 0 is checked, so this relies on 9, 10 or 12 having been placed there
                // by this same branch.
                if (localSubStatus.get(0).getStatusID() == 12) {
                    if (serverStatusUpdate.getStatusID() == 9) {
                        localSubStatus.set(0, serverStatusUpdate);
                    }
                } else if (localSubStatus.get(0).getStatusID() == 10) {
                    if (serverStatusUpdate.getStatusID() == 9 ||
                            serverStatusUpdate.getStatusID() == 12) {
                        localSubStatus.set(0, serverStatusUpdate);
                    }
                } else if (localSubStatus.get(0).getStatusID() != 9) {
                    localSubStatus.add(0, serverStatusUpdate);
                }
            } else {
                // Any other ID not already present, such as 0, 3, 20 or 28, goes to the end after
                // the fixed rows.
                localSubStatus.add(serverStatusUpdate);
            }
        }
        return localSubStatus;
    }

    /**
     * Status IDs that the tabs display
     */
    private boolean isShownStatus(int statusId) {
        // Holds the same IDs as the switch in addMultipleTabs. Keep the two in step, so a rebuilt
        // tab shows the same rows as a freshly built one.
        switch (statusId) {
            case 0:
            case 3:
            case 12:
            case 28:
            case 31:
            case 5:
            case 6:
            case 20:
            case 9:
            case 10:
            case 21:
            case 22:
            case 23:
            case 24:
            case 33:
            case 34:
                return true;
            default:
                return false;
        }
    }

    /**
     * Set Default Statuses In List for display in statuses Recycler View
     *
     * @return array list of status
     */
    private ArrayList<StatusUpdate> getDefaultMobileStatuses() {
        // Every tab uses this fixed row order: the loss date (-1), then placeholders 5, 6, 21, 23,
        // 33, 34, 22, 24 and 31. Merged server statuses replace these in place, so the order still
        // holds after merging.
        ArrayList<StatusUpdate> _defaultStatusUpdate = new ArrayList<>();
        StatusUpdate statusUpdateLossDate = new StatusUpdate();
        statusUpdateLossDate.setStatusID(-1);
        // The loss-date row is not marked new, so add on it in the status dialog only closes the
        // dialog.
        statusUpdateLossDate.setNewStatus(false);
        statusUpdateLossDate.setStatusTime(dateOfLoss);
        _defaultStatusUpdate.add(statusUpdateLossDate);

        _defaultStatusUpdate.add(getDefaultMobileStatus(5));
        _defaultStatusUpdate.add(getDefaultMobileStatus(6));
        _defaultStatusUpdate.add(getDefaultMobileStatus(21));
        _defaultStatusUpdate.add(getDefaultMobileStatus(23));
        _defaultStatusUpdate.add(getDefaultMobileStatus(33));
        _defaultStatusUpdate.add(getDefaultMobileStatus(34));
        _defaultStatusUpdate.add(getDefaultMobileStatus(22));
        _defaultStatusUpdate.add(getDefaultMobileStatus(24));
        _defaultStatusUpdate.add(getDefaultMobileStatus(31));
        return _defaultStatusUpdate;
    }

    /**
     * Placeholder status that has not been created yet
     */
    private StatusUpdate getDefaultMobileStatus(int statusID) {
        StatusUpdate statusUpdate = new StatusUpdate();
        statusUpdate.setStatusID(statusID);
        // Marked new so the status dialog sends a create request for it. It has no update ID or
        // time until the server returns one.
        statusUpdate.setNewStatus(true);
        return statusUpdate;
    }

    /**
     * Create Status Service Call
     */
    private void callCreateStatus(int statusId, int subjobId, String status_time, String status_notes) {
        // Online, a request with a non-empty note goes to createStatusNote and one without goes to
        // createStatus. Each success stores the returned status locally under subjobId and then
        // pulls the job again.
        if (HelperMethods.checkNetwork(mContext)) {

            showDialog();
            ApiInterface serviceCall = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            // A null or empty note selects the plain status call, so no empty note record is
            // created.
            if (status_notes != null && !status_notes.isEmpty()) {
                StatusCreateRequest statusCreateRequest = new StatusCreateRequest(statusId, subjobId, status_time, status_notes);
                serviceCall.createStatusNote(getHeaderValue(0), statusCreateRequest)
                        .enqueue(new Callback<CreateStatusNoteResponseModel>() {
                            @Override
                            public void onResponse(@NonNull Call<CreateStatusNoteResponseModel> call, @NonNull Response<CreateStatusNoteResponseModel> response) {
                                dismissDialog();
                                if (response.isSuccessful()) {
                                    CreateStatusNoteResponseModel createStatusNoteResponseModel = response.body();
                                    if (createStatusNoteResponseModel != null) {
                                        logoutFromApp(createStatusNoteResponseModel.getErrorCode());

                                        if (createStatusNoteResponseModel.isSuccess()) {
                                            JobDetailsStatusUpdateSchema statusUpdateSchema = new JobDetailsStatusUpdateSchema(mContext);
                                            StatusUpdate statusUpdate = new StatusUpdate();
                                            statusUpdate.setStatusID(createStatusNoteResponseModel.getData().getStatusUpdate().getStatusID());
                                            statusUpdate.setStatusUpdateID(createStatusNoteResponseModel.getData().getStatusUpdate().getStatusUpdateID());
                                            statusUpdate.setStatusTime(createStatusNoteResponseModel.getData().getStatusUpdate().getStatusTime());
                                            statusUpdate.setEditable(createStatusNoteResponseModel.getData().getStatusUpdate().isEditable());
                                            // Saves the server's status update, with its ID, time
                                            // and editable flag, against the sub job the dialog
                                            // targeted.
                                            statusUpdateSchema.addStatusUpdate(subjobId, statusUpdate);

                                            JobDetailsStatusNoteSchema statusNoteSchema = new JobDetailsStatusNoteSchema(mContext);
                                            StatusNote statusNote = new StatusNote();
                                            statusNote.setStatusUpdateID(createStatusNoteResponseModel.getData().getStatusUpdate().getStatusUpdateID());
                                            statusNote.setCreatedBy(createStatusNoteResponseModel.getData().getStatusNote().getCreatedBy());
                                            statusNote.setCreatedOn(createStatusNoteResponseModel.getData().getStatusNote().getCreatedOn());
                                            // The note text saved locally is the text the user
                                            // typed, not a value from the response.
                                            statusNote.setNoteValue(status_notes);
                                            statusNote.setStatusNoteID(createStatusNoteResponseModel.getData().getStatusNote().getStatusNoteID());
                                            statusNoteSchema.addNewStatusNote(statusNote);

                                            // The pull passes statusId on to updateStatues, which
                                            // decides whether one tab or every tab is rebuilt.
                                            callJobPull(statusId);
                                        }
                                        if (!createStatusNoteResponseModel.isSuccess()) {
                                            HelperMethods.showToast(createStatusNoteResponseModel.getMessage(), mContext);
                                        }
                                    }
                                } else {
                                    HelperMethods.showGeneralSWWToast(mContext);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<CreateStatusNoteResponseModel> call, @NonNull Throwable t) {
                                dismissDialog();
                                HelperMethods.showGeneralSWWToast(mContext);

                            }
                        });
            } else {
                StatusCreateRequest statusCreateRequest = new StatusCreateRequest(statusId, subjobId, status_time);
                serviceCall.createStatus(getHeaderValue(0), statusCreateRequest)
                        .enqueue(new Callback<CreateStatusResponseModel>() {
                            @Override
                            public void onResponse(@NonNull Call<CreateStatusResponseModel> call, @NonNull Response<CreateStatusResponseModel> response) {
                                dismissDialog();
                                if (response.isSuccessful()) {
                                    CreateStatusResponseModel createStatusResponseModel = response.body();
                                    if (createStatusResponseModel != null) {
                                        logoutFromApp(createStatusResponseModel.getErrorCode());

                                        if (createStatusResponseModel.isSuccess()) {
                                            JobDetailsStatusUpdateSchema statusUpdateSchema = new JobDetailsStatusUpdateSchema(mContext);
                                            StatusUpdate statusUpdate = new StatusUpdate();
                                            statusUpdate.setStatusID(createStatusResponseModel.getData().getStatusID());
                                            statusUpdate.setStatusUpdateID(createStatusResponseModel.getData().getStatusUpdateID());
                                            statusUpdate.setStatusTime(createStatusResponseModel.getData().getStatusTime());
                                            statusUpdate.setEditable(createStatusResponseModel.getData().isEditable());
                                            statusUpdateSchema.addStatusUpdate(subjobId, statusUpdate);

                                            callJobPull(statusId);
                                        }
                                        if (!createStatusResponseModel.isSuccess()) {
                                            HelperMethods.showToast(createStatusResponseModel.getMessage(), mContext);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<CreateStatusResponseModel> call, @NonNull Throwable t) {
                                dismissDialog();
                                HelperMethods.showGeneralSWWToast(mContext);

                            }
                        });
            }
        } else if (myJobs().contains(jobId)) {// Local Database
            // Offline, only jobs in myJobs() can take a status. It is written locally with update
            // ID 0 and not editable, and the local row ID returned by addNewStatusUpdate links the
            // optional note.
            JobDetailsStatusUpdateSchema statusUpdateSchema = new JobDetailsStatusUpdateSchema(mContext);
            StatusUpdate statusUpdate = new StatusUpdate();
            statusUpdate.setStatusID(statusId);
            statusUpdate.setEditable(false);
            statusUpdate.setStatusUpdateID(0);
            statusUpdate.setStatusTime(status_time);
            int updateId = statusUpdateSchema.addNewStatusUpdate(subjobId, statusUpdate);

            if (status_notes != null && !status_notes.isEmpty()) {
                JobDetailsStatusNoteSchema statusNoteSchema = new JobDetailsStatusNoteSchema(mContext);
                StatusNote statusNote = new StatusNote();
                statusNote.setStatusUpdateID(updateId);
                statusNote.setCreatedBy(null);
                statusNote.setCreatedOn(null);
                statusNote.setNoteValue(status_notes);
                statusNote.setStatusNoteID(0);
                statusNoteSchema.addNewStatusNote(statusNote);
            }

            // callJobPull also finds no network, so it reloads subJobs from the local database and
            // the new row shows at once.
            callJobPull(statusId);
        } else
            HelperMethods.showGeneralNICToast(mContext);
    }

    /**
     * Reload the job's sub jobs and refresh the status tabs
     */
    private void callJobPull(int statusToSet) {
        // Online, the whole job is pulled and subJobs replaced. Offline, for the user's own jobs,
        // the sub jobs are read from the local database. Either way updateStatues then refreshes
        // the tabs.
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            BaseRequest baseRequest = new BaseRequest(jobId);
            getAppClassInstance(mContext).getApiInterface().resJobPullCall(getHeaderValue(0), baseRequest).enqueue(new Callback<JobPullModel>() {
                @Override
                public void onResponse(@NonNull Call<JobPullModel> call, @NonNull Response<JobPullModel> response) {
                    dismissDialog();
                    JobPullModel jobPullModel = response.body();
                    if (response.isSuccessful()) {
                        logoutFromApp(jobPullModel.getErrorCode());
                        if (jobPullModel.isSuccess()) {
                            subJobs = jobPullModel.getJobsData().getSubJobs();
                            updateStatues(statusToSet);
                        } else
                            HelperMethods.showToast(jobPullModel.getMessage(), mContext);
                    } else
                        HelperMethods.showGeneralSWWToast(mContext);
                }

                @Override
                public void onFailure(@NonNull Call<JobPullModel> call, @NonNull Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else if (myJobs().contains(jobId)) {// Local Database
            subJobs = new JobDetailsSubJobSchema(mContext).fetchSubJobsByJob(jobId);
            updateStatues(statusToSet);
        } else
            HelperMethods.showGeneralNICToast(mContext);
    }

    /**
     * Refresh the status lists after a status change: only the current tab,
     * or every tab for statuses 5, 6 and 20
     */
    private void updateStatues(int statusToSet) {
        Log.e("updateStatues", "updateStatues" + statusToSet + ":" + subJobs.size());
        // Rebuilds lists inside the existing tab fragments rather than building new tabs, so the
        // pager keeps its place. This is the visible tab's fragment, found through the adapter by
        // the current page.
        SubStatusesFragmentNew subStatusesFragment =
                (SubStatusesFragmentNew) tabLayoutAdapter.getItem(vp_fragment_statuses.getCurrentItem());

        // Statuses in this first group change only their own sub job, so only the visible tab is
        // rebuilt; 5, 6 and 20 rebuild every tab. Any other ID, such as the loss-date row's -1,
        // rebuilds nothing.
        switch (statusToSet) {
            case 0:
            case 3:
            case 12:
            case 28:
            case 31:
            case 9:
            case 10:
            case 33:
            case 34:
            case 21:
            case 22:
            case 23:
            case 24:
                for (SubJob subJob : subJobs) {
                    // Matches by sub job ID, not by index, so the visible tab is found even if the
                    // pulled list comes in another order.
                    if (subJob.getSubJobID() == subStatusesFragment.mSubJobId) {
                        // A NullPointerException here, for example from a tab whose list does not
                        // exist yet, is logged and the refresh carries on.
                        try {
                            subStatusesFragment.statusUpdates.clear();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        // Reversed in place as in addMultipleTabs, so duplicate IDs resolve the
                        // same way: the entry first in the server's order wins.
                        Collections.reverse(subJob.getStatusUpdates());

                        try {
                            // Starts again from fresh defaults, so rows from the earlier merge do
                            // not linger.
                            subStatusesFragment.statusUpdates.addAll(getDefaultMobileStatuses());
                            for (StatusUpdate serverStatus : subJob.getStatusUpdates()) {
                                if (isShownStatus(serverStatus.getStatusID()))
                                    updateOrAddStatus(subStatusesFragment.statusUpdates, serverStatus);
                            }
                            subStatusesFragment.resetAdapter();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            case 5:
            case 6:
            case 20:
                // Uses index i for both the adapter and subJobs, so the pulled sub jobs must match
                // the tabs built earlier one for one and in the same order.
                for (int i = 0; i < subJobs.size(); i++) {
                    SubStatusesFragmentNew subStatusesFragmentNew =
                            (SubStatusesFragmentNew) tabLayoutAdapter.getItem(i);
                    try {
                        subStatusesFragmentNew.statusUpdates.clear();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

                    Collections.reverse(subJobs.get(i).getStatusUpdates());

                    try {
                        subStatusesFragmentNew.statusUpdates.addAll(getDefaultMobileStatuses());
                        for (StatusUpdate serverStatus : subJobs.get(i).getStatusUpdates()) {
                            if (isShownStatus(serverStatus.getStatusID()))
                                updateOrAddStatus(subStatusesFragmentNew.statusUpdates, serverStatus);
                        }
                        // Each tab is redrawn from its rebuilt list through resetAdapter.
                        subStatusesFragmentNew.resetAdapter();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                subStatusesFragment =
                        (SubStatusesFragmentNew) tabLayoutAdapter.getItem(vp_fragment_statuses.getCurrentItem());
                break;
            default:
                break;
        }
    }

}
