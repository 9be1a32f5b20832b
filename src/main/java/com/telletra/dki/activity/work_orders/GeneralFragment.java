/*
 * The fragment shows and edits the general part of a work order: subject, description, start and
 * end times, status, sub-job type and a linked sketch tour. prepareViews uses the views and the
 * link list set up in initComponents, so it must run after it. initValues copies the shared
 * WorkOrderUtilities instance into the views. createWorkOrderModel copies the views back into that
 * instance before the host WorkOrderActivity validates the order and then saves it or converts it
 * to a time sheet. The chosen status, sub-job and tour ids are kept in fields between those two
 * directions.
 */
package com.telletra.dki.activity.work_orders;

import android.app.AlertDialog;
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
import android.widget.Spinner;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.SpinnerUserSetListener;
import com.telletra.dki.dbhelper.schemas.DocumentSketchLinkSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.DocuSketchLink;
import com.telletra.dki.model.TaskCategory;
import com.telletra.dki.model.TaskCode;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.orders.WoTasks;
import com.telletra.dki.model.room.Rooms;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/*****************************************************************
 * GeneralFragment is work order fragment related to general work order
 * screen user side
 ******************************************************************/
public class GeneralFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "GeneralFragment";

    private CustomEditText mEtSubject, et_description;
    private Spinner mSpWorkStatus, mSpJobType,sp_docu_sketch;
    private CustomTextView mTvStartTime, mTvExpectedTime, mTvDuration;
    private CustomButton mBtnSave, btn_save_send, btn_convert_time_sheet;
    /**
     * Text shown under the two times: "Duration: " followed by HelperMethods.totalWorkDuration of
     * the start and end text; it is rebuilt whenever either time is set.
     */
    private String mStrtotalWorkDuration;
    /**
     * User id read in initComponents and passed when the task category list is refetched after a
     * sub-job change.
     */
    int loggedInUser = 0;
    /**
     * Set by dateSelection and read later by the picker callback: true means the picked value goes
     * to the start time, false means it goes to the end time.
     */
    private boolean flag = false;
    private CustomDateTimePicker createdDate;
    /**
     * subJobId, docusketchTourID and woStatusId hold the current form choices;
     * createWorkOrderModel writes them back to the work order.
     */
    private Integer subJobId,docusketchTourID, roomId, levelId, woStatusId;
    /**
     * Sketch links for the current job, with a placeholder at index 0, so a spinner position is
     * also an index into this list.
     */
    private List<DocuSketchLink> docuSketchLinkList = new ArrayList<>();
    private List<String> jobType = new ArrayList<>();
    /**
     * time, day, year and month hold the parts of the last date picked, stored by setValue.
     */
    private long time;
    private int day, year, month;
    private ArrayAdapter<Rooms> roomListAdapter;
    private Bundle bundle = new Bundle();
    int positionRoomId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_general, container, false);
    }

    @Override
    public void initComponents(View v) {
        mEtSubject = (CustomEditText) v.findViewById(R.id.order_subject);
        et_description = (CustomEditText) v.findViewById(R.id.et_description);
        mSpWorkStatus = (Spinner) v.findViewById(R.id.sp_work_status);
        mSpJobType = (Spinner) v.findViewById(R.id.sp_sub_job_id);
        sp_docu_sketch = (Spinner) v.findViewById(R.id.sp_docu_sketch);
        mTvStartTime = (CustomTextView) v.findViewById(R.id.tv_start_date);
        mTvExpectedTime = (CustomTextView) v.findViewById(R.id.tv_expected_duration);
        mTvDuration = (CustomTextView) v.findViewById(R.id.duration);
        mBtnSave = (CustomButton) v.findViewById(R.id.save);
        btn_save_send = (CustomButton) v.findViewById(R.id.btn_save_send);
        btn_convert_time_sheet = (CustomButton) v.findViewById(R.id.btn_convert_time_sheet);
        // Needed before any sub-job selection, because the job type listener passes it to
        // fetchTaskCategoryList.
        loggedInUser = getLoggedInUser().getData().getUserID();
        DocumentSketchLinkSchema documentSketchLinkSchema = new DocumentSketchLinkSchema(mContext);
        docuSketchLinkList = documentSketchLinkSchema.fetchDocuSketchLinksByJob(WorkOrderActivity.jobId);
        // The placeholder has a null id and the "please select" text; choosing it sets
        // docusketchTourID back to null, and setValues never matches it because entries with null
        // ids are skipped.
        DocuSketchLink docuSketchLink = new DocuSketchLink();
        docuSketchLink.setDocuSketchLinkID(null);
        docuSketchLink.setSketchName(getString(R.string.please_select_option));
        docuSketchLinkList.add(0,docuSketchLink);
        // The schema is closed once the list is fetched; later code only reads the list in memory.
        documentSketchLinkSchema.closeDB();
    }

    @Override
    public void setListener() {
        mTvStartTime.setOnClickListener(this);
        mTvExpectedTime.setOnClickListener(this);
        mBtnSave.setOnClickListener(this);
        btn_save_send.setOnClickListener(this);
        btn_convert_time_sheet.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void prepareViews() {
        settingSpinnersData();
        // Both times start at the current minute, so the first duration is computed on two equal
        // times.
        setTime();
        // One picker serves both time fields; flag, set by dateSelection just before showDialog,
        // picks which field receives the result.
        createdDate = new CustomDateTimePicker(mContext, new CustomDateTimePicker.ICustomDateTimeListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected,
                              Date dateSelected, int year, String monthFullName,
                              String monthShortName, int monthNumber, int date,
                              String weekDayFullName, String weekDayShortName,
                              int hour24, int hour12, int min, int sec,
                              String AM_PM) {
                createdDate.set24HourFormat(false);
                createdDate.setTimeIn24HourFormat(hour24, min);
                String format = String.format("%02d", hour24);
                String format1 = String.format("%02d", min);
                String format2 = String.format("%02d", sec);
                String format3 = String.format("%02d", date);
                // Stores the picked date's parts and its epoch milliseconds in the fields.
                setValue(year, monthNumber, date, calendarSelected.getTimeInMillis());
                String selectedDateString = HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMMSS_ENGLISH);
                // For a new order, picking the start also moves the end to the same value, so the
                // end never stays at its old default.
                if (flag) {
                    mTvStartTime.setText(selectedDateString);
                    if (!WorkOrderActivity.isEdit) {
                        mTvExpectedTime.setText(selectedDateString);
                    }
                } else {
                    mTvExpectedTime.setText(selectedDateString);
                }
                // Whenever totalWorkDuration reports "N/A" for the pair, the end is reset to equal
                // the start before the duration text is rebuilt.
                if (HelperMethods.totalWorkDuration(mTvStartTime.getText().toString(), mTvExpectedTime.getText().toString(), false).equals("N/A")) {
                    mTvExpectedTime.setText(mTvStartTime.getText());
                }
                mStrtotalWorkDuration = "Duration: " + HelperMethods.totalWorkDuration(mTvStartTime.getText().toString(), mTvExpectedTime.getText().toString(), false);
                mTvDuration.setText(mStrtotalWorkDuration);
            }
        });
        // Both spinners below are set up only when WorkOrderActivity.subJobList has entries;
        // otherwise they get no adapter and no listeners.
        setSpinnerJobType();
        setSpinnerDocuSketch();
    }

    /***
     * Spinner to Set Job Type
     */
    private void setSpinnerJobType() {
        if (WorkOrderActivity.subJobList != null && !WorkOrderActivity.subJobList.isEmpty()) {
            jobType.clear();
            // One label per sub-job in the same order as subJobList, so a spinner position indexes
            // straight back into that list.
            for (SubJob subJob : WorkOrderActivity.subJobList) {
                String jobTypeName = HelperMethods.getJobType(mContext, subJob.getJobTypeID());
                // Sub-jobs whose status id is 3, 13 or 14 get " (Inactive)" appended; a null name
                // stays null.
                if (subJob.getJobTypeStatusID() != null && (subJob.getJobTypeStatusID() == 3
                        || subJob.getJobTypeStatusID() == 13 || subJob.getJobTypeStatusID() == 14)) {
                    if (jobTypeName != null)
                        jobTypeName = jobTypeName + " (Inactive)";
                }
                jobType.add(jobTypeName);
            }
            // The same object is the touch and the selection listener; the task code cleanup runs
            // only while its userSelect flag is true, and the flag is reset to false after every
            // selection.
            SpinnerUserSetListener spinnerUserSetListener = new SpinnerUserSetListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    super.onItemSelected(parent, view, position, id);
                    // Every selection, including the programmatic one made in setValues, updates
                    // subJobId and refetches the task categories for that sub-job, so the check
                    // below runs against the new categories.
                    subJobId = WorkOrderActivity.subJobList.get(position).getSubJobID();
                    WorkOrderActivity.fetchTaskCategoryList(mContext, loggedInUser, subJobId);
                    if (userSelect) {
                        if (WorkOrderUtilities.getInstance().getWoTasks() != null &&
                                WorkOrderUtilities.getInstance().getWoTasks().size() > 0) {
                            // The dialog is not modal for this code: the cleanup below runs
                            // straight after show, whatever the user does with it.
                            showDialogJobTypeChange();
                            List<WoTasks> woTasks = WorkOrderUtilities.getInstance().getWoTasks();
                            // A task keeps its code only if some category in the new list has a
                            // positive code with the same id; for example, a task with code 42
                            // loses it when the new categories hold only codes 10 and 11. Tasks
                            // with no code are left alone.
                            for (WoTasks woTasks1 : woTasks) {
                                Integer taskCodeId = woTasks1.getTaskCodeID();
                                if (taskCodeId != null) {
                                    {
                                        boolean found = false;
                                        if (WorkOrderActivity.taskCategoryList != null) {
                                            for (TaskCategory taskCategory : WorkOrderActivity.taskCategoryList) {
                                                if (taskCategory.getTaskCodes() != null) {
                                                    for (TaskCode taskCode : taskCategory.getTaskCodes()) {
                                                        if (taskCode.getTaskCodeID() > 0) {
                                                            if (taskCodeId == taskCode.getTaskCodeID()) {
                                                                found = true;
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        if (!found)
                                            woTasks1.setTaskCodeID(null);
                                    }
                                }
                            }
                            // The edited list is stored back on the shared work order, so the
                            // other screens read the cleared codes.
                            WorkOrderUtilities.getInstance().setWoTasks(woTasks);
                        }
                    }
                    userSelect = false;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
            ArrayAdapter subJobAdapter = new ArrayAdapter<String>(mContext, R.layout.row_spinner, jobType);
            mSpJobType.setAdapter(subJobAdapter);
            mSpJobType.setOnTouchListener(spinnerUserSetListener);
            mSpJobType.setOnItemSelectedListener(spinnerUserSetListener);
        }
    }

    private void setSpinnerDocuSketch() {
        if (WorkOrderActivity.subJobList != null && !WorkOrderActivity.subJobList.isEmpty()) {
            SpinnerUserSetListener spinnerUserSetListener = new SpinnerUserSetListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    super.onItemSelected(parent, view, position, id);
                    // The position indexes docuSketchLinkList directly; position 0 is the
                    // placeholder, whose id is null.
                    docusketchTourID = docuSketchLinkList.get(position).getDocuSketchLinkID();
                    Log.e(TAG, "Docusketch Tour ID selected: " + docusketchTourID);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            };
            ArrayAdapter joDocusketchSpinnerAdapter = new ArrayAdapter<DocuSketchLink>(mContext, R.layout.row_spinner, docuSketchLinkList);
            sp_docu_sketch.setAdapter(joDocusketchSpinnerAdapter);
            sp_docu_sketch.setOnTouchListener(spinnerUserSetListener);
            sp_docu_sketch.setOnItemSelectedListener(spinnerUserSetListener);
        }
    }

    private void setValues() {
        if (WorkOrderUtilities.getInstance() != null) {
            mBtnSave.setVisibility(View.VISIBLE);
            btn_save_send.setVisibility(View.VISIBLE);
            // role 3: mobile technician
            if (returnRoles() == 3)
                setUpMobileTechnicianView();
            if (WorkOrderUtilities.getInstance().getWoSubject() != null)
                mEtSubject.setText(WorkOrderUtilities.getInstance().getWoSubject());
            if (WorkOrderUtilities.getInstance().getWoDescription() != null)
                et_description.setText(WorkOrderUtilities.getInstance().getWoDescription());
            String expectedDuration, startDate;
            // Stored dates are converted to the DDMMMYYYYSHHMM display form, and the duration is
            // then computed from those converted strings.
            startDate = HelperMethods.strToDate(WorkOrderUtilities.getInstance().getWoStartDate(), Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
            expectedDuration = HelperMethods.strToDate(WorkOrderUtilities.getInstance().getExpectedDuration(), Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
            mTvStartTime.setText(startDate);
            mTvExpectedTime.setText(expectedDuration);
            mStrtotalWorkDuration = "Duration: " + HelperMethods.totalWorkDuration(startDate, expectedDuration, false);
            mTvDuration.setText(mStrtotalWorkDuration);
            /*****
             * Setting job type
             */
            if (WorkOrderUtilities.getInstance().getSubJobID() != null) {
                subJobId = WorkOrderUtilities.getInstance().getSubJobID();
                // If no sub-job matches, the spinner falls back to position 0; when several match,
                // the loop keeps the last one.
                int position = 0;
                if (WorkOrderActivity.subJobList != null) {
                    for (int i = 0; i < WorkOrderActivity.subJobList.size(); i++) {
                        if (WorkOrderActivity.subJobList.get(i).getSubJobID() == subJobId) {
                            position = i;
                        }
                    }
                }
                // Selecting a position fires the job type listener, which refetches the task
                // categories for this sub-job.
                mSpJobType.setSelection(position);
            }
            /****
             * Settings Docusketch Tour ID
             */
            if(WorkOrderUtilities.getInstance().getDocusketchTourID() != null) {
                docusketchTourID = WorkOrderUtilities.getInstance().getDocusketchTourID();
                Log.e(TAG, "Document current Docusketch value: " + docusketchTourID);
                // Index 0 is the placeholder, so a stored tour id that is not in the list shows
                // "please select" while docusketchTourID keeps the stored id.
                int docusketchTourIndex = 0;
                if(!docuSketchLinkList.isEmpty()) {
                    for (int i = 0; i < docuSketchLinkList.size(); i++) {
                        if(docuSketchLinkList.get(i) != null) {
                            if (docuSketchLinkList.get(i).getDocuSketchLinkID() != null) {
                                Log.e(TAG, "Docusketch list at " + i + " value: " + docuSketchLinkList.get(i).getDocuSketchLinkID());
                                // intValue compares the two Integer ids by value rather than by
                                // reference.
                                if (docuSketchLinkList.get(i).getDocuSketchLinkID().intValue() == docusketchTourID.intValue()) {
                                    docusketchTourIndex = i;
                                }
                            }
                        }
                    }
                }
                sp_docu_sketch.setSelection(docusketchTourIndex);
            }
            /*****
             * Settings Work Status
             */
            woStatusId = WorkOrderUtilities.getInstance().getWoStatus();
            // The stored status is used directly as a spinner position; this matches
            // settingSpinnersData, which stores the position as the status id.
            mSpWorkStatus.setSelection(woStatusId);
        }
    }

    /*****
     * Fills the views from the current work order
     ****/
    public void initValues() {
        // Only forwards to setValues, which checks the same instance again.
        if (WorkOrderUtilities.getInstance() != null) {
            setValues();
        }
    }

    /*****
     * View for technicians
     */
    private void setUpMobileTechnicianView() {
        mEtSubject.setEnabled(false);
        et_description.setEnabled(false);
        mSpWorkStatus.setEnabled(true);
        mTvExpectedTime.setEnabled(false);
        mSpWorkStatus.setEnabled(true);
    }

    private void settingSpinnersData() {
        // The status id is the index in the work_order_status array, so the order of that array
        // must match the status ids.
        String[] status = getResources().getStringArray(R.array.work_order_status);
        ArrayAdapter statusAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, status);
        mSpWorkStatus.setAdapter(statusAdapter);
        mSpWorkStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                woStatusId = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setTime() {
        // Both times are given the same current time, in the format that setValues also uses.
        mTvStartTime.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        mTvExpectedTime.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        mStrtotalWorkDuration = "Duration: " + HelperMethods.totalWorkDuration(mTvStartTime.getText().toString(), mTvExpectedTime.getText().toString(), false);
        mTvDuration.setText(mStrtotalWorkDuration);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                // The two save buttons differ only in the email flag set on the model before the
                // same save path runs.
                WorkOrderUtilities.getInstance().setEmail(false);
                saveSendWorkOrder();
                break;
            case R.id.btn_save_send:
                WorkOrderUtilities.getInstance().setEmail(true);
                saveSendWorkOrder();
                break;
            case R.id.tv_start_date:     //set Start Date
                dateSelection(true);
                break;
            case R.id.tv_expected_duration:      //set end date
                dateSelection(false);
                break;
            case R.id.btn_convert_time_sheet:
                // The model is refreshed from the views first, so the activity validates the
                // values now on screen before showing the conversion dialog.
                createWorkOrderModel();
                if (((WorkOrderActivity) mActivity).validateWorkOrderModel()) {
                    ((WorkOrderActivity) mActivity).convertTimeSheetDialog();
                }
                break;
        }

    }

    private void saveSendWorkOrder() {
        // The model is built before the branch, so both branches validate the current form.
        HelperMethods.hideKeyboard(getActivity());
        createWorkOrderModel();
        // An edit of an order with a positive id calls callUserWOScheduled(false); any other case,
        // including edit mode without an id, calls it with true.
        if (WorkOrderActivity.isEdit && WorkOrderUtilities.getInstance().getWorkOrderID() != null &&
                WorkOrderUtilities.getInstance().getWorkOrderID() > 0) {
            if (((WorkOrderActivity) mActivity).validateWorkOrderModel())
                ((WorkOrderActivity) mActivity).callUserWOScheduled(false);
        } else {
            if (((WorkOrderActivity) mActivity).validateWorkOrderModel())
                ((WorkOrderActivity) mActivity).callUserWOScheduled(true);
        }
    }

    /**
     * Initialise Work Order Model
     */
    public boolean createWorkOrderModel() {
        // Copies every field back unconditionally and always returns true; any checking is left to
        // validateWorkOrderModel.
        Log.e(TAG, "createWorkOrderModel");
        if (mEtSubject.getText() != null) {
            WorkOrderUtilities.getInstance().setWoSubject(mEtSubject.getText().toString());
        }

        if (et_description.getText() != null) {
            WorkOrderUtilities.getInstance().setWoDescription(et_description.getText().toString());
        }

        if (mTvStartTime != null) {
            // Display strings are converted back with HelperMethods.dateFormater before they are
            // stored.
            WorkOrderUtilities.getInstance().setWoStartDate(HelperMethods.dateFormater(mTvStartTime.getText().toString()));
        }

        if (mTvExpectedTime != null) {
            // The end time is stored both as the end date and as the expected duration, which
            // setValues later reads back as the end time.
            WorkOrderUtilities.getInstance().setWoEndDate(HelperMethods.dateFormater(mTvExpectedTime.getText().toString()));
            WorkOrderUtilities.getInstance().setExpectedDuration(HelperMethods.dateFormater(mTvExpectedTime.getText().toString()));
        }
        // The id fields are passed as they are, so a null sub-job or tour id is also handed to the
        // model.
        WorkOrderUtilities.getInstance().setWoStatus(woStatusId);
        WorkOrderUtilities.getInstance().setSubJobID(subJobId);
        WorkOrderUtilities.getInstance().setDocusketchTourID(docusketchTourID);
        return true;
    }

    public void dateSelection(boolean value) {
        // Must be set before showDialog, because onSet reads it when the user confirms.
        flag = value;
        createdDate.set24HourFormat(false);
        if (!value)
            createdDate.setDateDisable(true, 0, 0, 0, 0);
        else
            createdDate.setDateDisable(true, 0, 0, 0, 0);
        createdDate.showDialog();
    }

    /**
     * Keeps the picked date's parts; only the picker callback calls it.
     */
    private void setValue(int year, int monthNumber, int date, long timeInMillis) {
        this.year = year;
        time = timeInMillis;
        month = monthNumber;
        day = date;
    }



    /**
     * Builds a confirm-only dialog from dialog_confirm; it cannot be cancelled, so only the
     * confirm button closes it.
     */
    private void showDialogJobTypeChange() {
        AlertDialog.Builder build = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_confirm, null);
        build.setView(dialoglayout);
        CustomTextView msg = (CustomTextView) dialoglayout.findViewById(R.id.tv_msg);
        CustomButton btnConfirm = (CustomButton) dialoglayout.findViewById(R.id.btn_confirm);
        final AlertDialog alert = build.create();
        // The window background is made transparent so only the inflated layout's own background
        // shows.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
        alert.setCancelable(false);
        msg.setText("Some of the Labour Codes might have been cleared because of change in Job Type");
        btnConfirm.setOnClickListener(view -> alert.dismiss());
    }

}
