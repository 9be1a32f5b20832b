/*
 * Drives a job's time sheet screen in two ways: a live check-in and check-out timer, and a manual
 * entry form in a bottom sheet. prepareViews loads the job's sub jobs, the employee list and task
 * codes from local schemas, then asks the server for the current check-in status, and that answer
 * decides through startUpTimer whether the check-in card or the running-timer card is shown.
 * Check-in, check-out and manual submit all go through callOtherUserTimeSheetEntry, which checks
 * the shared selection fields (subJobId, rateCodeId, userId, taskCodeSelected) and posts the
 * entry. When the bundle carries work-order tasks, the manual form opens prefilled and a
 * successful submit pops the fragment.
 */
package com.telletra.dki.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.HistoryScreenActivity;
import com.telletra.dki.adapter.autocomplete.TaskCodeListArrayAdapter;
import com.telletra.dki.components.CustomAutoCompleteTextView;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomChronometer;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.SpinnerUserSetListener;
import com.telletra.dki.dbhelper.schemas.EmployeesSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.TaskCategorySchema;
import com.telletra.dki.dbhelper.schemas.TimeSheetHistorySchema;
import com.telletra.dki.dbhelper.schemas.TimeSheetStatusSchema;
import com.telletra.dki.model.TaskCategory;
import com.telletra.dki.model.TaskCode;
import com.telletra.dki.model.fetch_user.RateCodeModel;
import com.telletra.dki.model.fetch_user.UserModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.orders.WoTasks;
import com.telletra.dki.model.timesheetentries.TimeSheetEntry;
import com.telletra.dki.model.timesheetentries.TimeSheetEntryRequest;
import com.telletra.dki.model.timesheetentries.TimeStatusResponseModel;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the buttons, cards and time fields, and as the touch listener
 * for the note field inside the bottom sheet.
 */
public class TimeSheetFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    private static final String TAG = "TimeSheetFragment";
    private ConstraintLayout cv_check_in_layout;
    /**
     * cm_time_lapse counts the time since the current check-in and cm_total_time the whole time on
     * the job; startUpTimer backdates both bases from HH:mm values reported by the server.
     */
    private CustomChronometer cm_time_lapse,cm_total_time;
    private CustomButton btn_reset,btn_submit;
    private CustomButton btn_check_out, btn_history_out,btn_history;
    /**
     * Id of the first employee in the local employee list, sent with jobId when asking the server
     * for check-in status; stays 0 when the list is empty.
     */
    private int employeeId;
    private ImageView iv_check_in, iv_expand;
    private ConstraintLayout cv_check_out_layout;
    private CustomTextView tv_check_in_date, tv_time_in_selected, tv_time_out_selected, tv_duration, tv_rolling_counter, tv_no_data_found, tv_check_in_time, tv_job_not_found;
    private Spinner spinner_enployee_list, spinner_job_type, spinner_rate_code;
    private BottomSheetBehavior bottomSheetBehavior;
    private CustomDateTimePicker customDateTimePicker;
    /**
     * jobId comes from the job in the bundle. rateID is the numeric rate put on the stored
     * TimeSheetEntry; the fragment's rate spinner keeps it in step with the string rateCodeId and
     * resets it to 0 on the placeholder row.
     */
    private int jobId, rateID;
    /**
     * Job type of the chosen sub job: 0 when the job has no sub jobs, -1 when the placeholder row
     * is chosen. Only values above 0 load task categories.
     */
    private int jobTypeID;
    /**
     * Job passed in the bundle; when it is null, jobId stays 0 and the job type list stays empty.
     */
    private JobsData data;
    CustomAutoCompleteTextView ac_labour_code;
    /**
     * Read from preferences in initComponents: enabled turns on the labour-code field, and
     * enforced makes a labour code required for manual and check-in entries.
     */
    boolean isTaskCodeEnforced,isTaskCodeEnabled;
    private CustomEditText et_note_time_sheet;
    private RadioGroup rg_lunch;
    /**
     * rateCodeId is the selected rate as a string, null when none is chosen; userName is the
     * selected employee's name, stored on manual entries.
     */
    private String rateCodeId, userName;
    /**
     * startDate and endDate come from the bundle and prefill the manual time fields; userId is the
     * selected employee as a string and is null until an employee selection fires.
     */
    private String startDate,endDate,userId;
    /**
     * Sub job the entry is booked against, set from the bundle, from the job type spinner, or from
     * the active check-in returned by the server; 0 and -1 are refused at submit.
     */
    private int subJobId;
    /**
     * Id of the logged-in user, compared with the selected employee for the role check and used to
     * look up employees and task categories.
     */
    int loggedInUser = 0;
    private boolean otherProfile=false;
    // true when the date picker sets the time-in value, false for the time-out value
    boolean flag = true;
    /**
     * Task code id sent with the entry: set from the first work-order task with a positive code,
     * then overwritten from taskCodeSelected just before each submit.
     */
    private Integer taskCodeID;
    /**
     * Work-order tasks from the bundle. When non-null, the manual form is prefilled and its job
     * type locked, and a successful manual submit pops the fragment.
     */
    List<WoTasks> woTasks;
    private List<UserModel> userModelList = new ArrayList<>();
    private List<RateCodeModel> rateCodeModelList = new ArrayList<>();
    /**
     * subJobArrayList and jobType run in parallel, but jobType holds a placeholder at index 0, so
     * spinner position p maps to subJobArrayList.get(p - 1).
     */
    private List<SubJob> subJobArrayList = new ArrayList<>();
    private List<String> jobType = new ArrayList<>();
    ArrayAdapter<String> arrayAdapterJobType;
    private List<TaskCode> taskCodeList = new ArrayList<>();
    private List<TaskCategory> taskCategoryList = new ArrayList<>();
    /**
     * Labour code chosen in the autocomplete field; cleared whenever the field text stops matching
     * it.
     */
    TaskCode taskCodeSelected = null;
    /**
     * Shared by the fragment's job type spinner and by the one in the check-in dialog.
     */
    SpinnerUserSetListener spinnerUserSetListener;
    private List<TimeSheetEntry> timeSheetEntryList = new ArrayList<>();
    /**
     * Set once the user accepts a manual entry longer than 10 hours, so the retried submit skips
     * that check; resetValue clears it.
     */
    private boolean isGreater10HourUserConfirm = false;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_sheet, container, false);
    }


    /**
     * Binds the views and reads the work-order extras from mBundle; prepareViews depends on
     * woTasks, subJobId, startDate and endDate being read here. The two task-code flags are read
     * first so that setTaskCodeView sees them.
     */
    @Override
    public void initComponents(View view) {
        isTaskCodeEnabled = ApplicationSharedPreferences.getBooleanValue(getString(R.string.PREFS_USER_TASK_CODE_ENABLED), false, mContext);
        isTaskCodeEnforced = ApplicationSharedPreferences.getBooleanValue(getString(R.string.PREFS_USER_TASK_CODE_ENFORCED), false, mContext);

        cv_check_in_layout = view.findViewById(R.id.cv_check_in_layout);
        iv_check_in = view.findViewById(R.id.iv_check_in);
        CustomTextView tv_check_in = view.findViewById(R.id.tv_check_in);
        cv_check_out_layout = view.findViewById(R.id.cv_check_out_layout);
        LinearLayout ll_check_in = view.findViewById(R.id.ll_check_in);
        CustomTextView tv_check_in_title = view.findViewById(R.id.tv_check_in_title);
        ImageView iv_check_in_calendar = view.findViewById(R.id.iv_check_in_calendar);
        CustomTextView tv_check_in_date_title = view.findViewById(R.id.tv_check_in_date_title);
        tv_check_in_date = view.findViewById(R.id.tv_check_in_date);

        ImageView iv_check_in_clock = view.findViewById(R.id.iv_check_in_clock);
        CustomTextView tv_check_in_time_title = view.findViewById(R.id.tv_check_in_time_title);
        tv_check_in_time = view.findViewById(R.id.tv_check_in_time);

        CustomTextView tv_time_in_progress = view.findViewById(R.id.tv_time_in_progress);
        ImageView iv_clock_ring = view.findViewById(R.id.iv_clock_ring);
        cm_time_lapse = view.findViewById(R.id.cm_time_lapse);
        cm_total_time = view.findViewById(R.id.cm_total_time);
        btn_check_out = view.findViewById(R.id.btn_check_out);
        btn_history = view.findViewById(R.id.btn_history);

        btn_submit = view.findViewById(R.id.btn_submit);
        btn_reset = view.findViewById(R.id.btn_reset);
        CustomTextView tv_total_time = view.findViewById(R.id.tv_total_time);
        btn_history_out = view.findViewById(R.id.btn_history_out);
        initBottomView(view);

        tv_time_in_selected = view.findViewById(R.id.tv_time_in_selected);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
        tv_time_out_selected = view.findViewById(R.id.tv_time_out_selected);
        tv_job_not_found = view.findViewById(R.id.tv_job_not_found);

        et_note_time_sheet = view.findViewById(R.id.et_note_time_sheet);
        spinner_enployee_list = view.findViewById(R.id.spinner_enployee_list);
        spinner_job_type = view.findViewById(R.id.spinner_job_type);
        spinner_rate_code = view.findViewById(R.id.spinner_rate_code);
        ac_labour_code = view.findViewById(R.id.ac_labour_code);
        // A threshold of 1 lets suggestions appear after the first typed character.
        ac_labour_code.setThreshold(1);
        rg_lunch = view.findViewById(R.id.rg_lunch);

        tv_duration = view.findViewById(R.id.tv_duration);

        // Bundle returns null for an absent key, and a null list marks the ordinary flow with no
        // work order.
        woTasks = mBundle.getParcelableArrayList("key_timesheet_tasks");
        // Without the extra, subJobId starts at 0, which the submit path treats as no job type
        // chosen.
        subJobId = mBundle.containsKey("key_sub_job_id") ? mBundle.getInt("key_sub_job_id") : 0;
        startDate = mBundle.getString("key_start_date");
        endDate = mBundle.getString("key_end_date");
    }


    /**
     * With isStopTimer false, swaps to the running-timer card and starts both chronometers,
     * backdating their bases from the HH:mm strings. With true, stops them and shows the check-in
     * card again. Callers pass "0" when no real times are known.
     */
    private void startUpTimer(boolean isStopTimer, String timeCheckedIn, String totalTimeOnJob) {
        // setBottomLayoutHandler(false) collapses the manual-entry sheet if it is expanded. The
        // timer starts whether or not the sheet was expanded.
        if (!isStopTimer) {
            setBottomLayoutHandler(false);
            cv_check_in_layout.setVisibility(View.GONE);
            cv_check_out_layout.setVisibility(View.VISIBLE);
            cm_time_lapse.start();
            cm_total_time.start();

            // Each string must parse as HH:mm before it is split. A value such as "0" throws
            // ParseException, so the bases keep their previous values while the tick listeners
            // below are still installed. Trailing text, as in "00:00:00", still parses because
            // parsing stops after the minutes.
            try {
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");
                df.parse(timeCheckedIn);
                df.parse(totalTimeOnJob);
                String[] result = timeCheckedIn.split(":");
                String[] result1 = totalTimeOnJob.split(":");
                long timeSince12 = 0;
                try {
                    // Minutes are hours * 60 + minutes, then times 60 * 1000 for the
                    // elapsed-realtime base. Example: timeCheckedIn "02:30" gives 150 minutes, so
                    // the base is set 9,000,000 ms before now and the display starts near
                    // 02:30:00; totalTimeOnJob "10:05" gives 605 minutes.
                    timeSince12 = Long.parseLong(result[0]) * 60 + Long.parseLong(result[1]);
                    long totalBefore12 = Long.parseLong(result1[0]) * 60;

                    long totalTime = totalBefore12 + Long.parseLong(result1[1]);
                    cm_total_time.setBase(SystemClock.elapsedRealtime() - totalTime * 60 * 1000);
                    cm_time_lapse.setBase(SystemClock.elapsedRealtime() - timeSince12 * 60 * 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // for time lapse on job in minutes............
            cm_time_lapse.setOnChronometerTickListener(chronometer -> setChronometerTick(chronometer));
            cm_time_lapse.setText("00:00:00");
            cm_total_time.setOnChronometerTickListener(chronometer -> setChronometerTick(chronometer));
            cm_total_time.setText("00:00:00");
        } else {
            cm_time_lapse.stop();
            cm_total_time.stop();
            cv_check_in_layout.setVisibility(View.VISIBLE);
            cv_check_out_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the chronometer's elapsed time as HH:mm:ss.
     */

    private void setChronometerTick(Chronometer chronometer) {
        // Hours, minutes and seconds are taken from the elapsed milliseconds in turn. Example:
        // 3,725,000 ms gives 1 hour, (3,725,000 - 3,600,000) / 60,000 = 2 minutes and (125,000 -
        // 120,000) / 1,000 = 5 seconds, shown as 01:02:05. Values under 10 get a leading zero, and
        // hours of 100 or more print with three digits.
        long elapsed = SystemClock.elapsedRealtime() - chronometer.getBase();
        int hours = (int) (elapsed / (3600 * 1000));
        int minutes = (int) (elapsed - hours * 3600 * 1000) / (60 * 1000);
        int seconds = (int) (elapsed - hours * 3600 * 1000 - minutes * 60 * 1000) / 1000;

        chronometer.setText((hours < 10 ? "0" + hours : hours)
                + ":" + (minutes < 10 ? "0" + minutes : minutes)
                + ":" + (seconds < 10 ? "0" + seconds : seconds));
    }


    /**
     * Registers the fragment on every clickable view and seeds both manual time fields with the
     * current time, so an untouched form starts with equal times.
     */
    @Override
    public void setListener() {
        iv_check_in.setOnClickListener(this);
        btn_check_out.setOnClickListener(this);
        cv_check_in_layout.setOnClickListener(this);
        cv_check_out_layout.setOnClickListener(this);
        btn_history.setOnClickListener(this);
        btn_history_out.setOnClickListener(this);
        tv_time_in_selected.setOnClickListener(this);
        tv_time_out_selected.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_reset.setOnClickListener(this);

        tv_time_in_selected.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        tv_time_out_selected.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
    }

    /**
     * Must run after initComponents, since it reads woTasks, subJobId and the dates bound there.
     * The job type list is built before setValueToSpinner wraps it in an adapter, and the
     * task-code view is set up before the status call and the work-order prefill.
     */
    @Override
    public void prepareViews() {
        loggedInUser = getLoggedInUser().getData().getUserID();
        data = mBundle.getParcelable("key_job_data");
        if (data != null) {
            jobId = data.getJobID();
            if (data.getSubJobs() != null && !data.getSubJobs().isEmpty()) {
                tv_job_not_found.setVisibility(View.GONE);
                spinner_job_type.setVisibility(View.VISIBLE);
                subJobArrayList = data.getSubJobs();
                // The placeholder goes first so each sub job sits one spinner position after its
                // list index.
                jobType = new ArrayList<>();
                jobType.add(getResources().getString(R.string.please_select_option));
                for (int i = 0; i < data.getSubJobs().size(); i++) {
                    final int jobTypeId = data.getSubJobs().get(i).getJobTypeID();
                    final String jobTypeName = HelperMethods.getJobType(mContext, jobTypeId);
                    jobType.add(jobTypeName);
                }
            } else {
                tv_job_not_found.setVisibility(View.VISIBLE);
                spinner_job_type.setVisibility(View.GONE);
                // With no sub jobs, both ids are zeroed, so any submit stops at the job type
                // check.
                subJobId = 0;
                jobTypeID = 0;
            }
        }

        // One picker serves both time fields; flag, set by dateTime, decides which field onSet
        // writes.
        customDateTimePicker = new CustomDateTimePicker(getActivity(), new CustomDateTimePicker.ICustomDateTimeListener() {
            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected,
                              Date dateSelected, int year, String monthFullName,
                              String monthShortName, int monthNumber, int date,
                              String weekDayFullName, String weekDayShortName,
                              int hour24, int hour12, int min, int sec,
                              String AM_PM) {
                customDateTimePicker.set24HourFormat(false);
                String min1 = String.format("%02d", min);
                customDateTimePicker.setTimeIn24HourFormat(hour24, min);
                final String dateString = HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
                if (flag)
                    tv_time_in_selected.setText(dateString);
                else
                    tv_time_out_selected.setText(dateString);
                // When the helper returns N/A for the pair, time-out is copied from time-in, so
                // the duration below is computed on equal times.
                if (HelperMethods.totalWorkDuration(tv_time_in_selected.getText().toString(), tv_time_out_selected.getText().toString(), false).equals("N/A")) {
                    tv_time_out_selected.setText(tv_time_in_selected.getText());
                }
                final String duration = "Duration: " + HelperMethods.totalWorkDuration(tv_time_in_selected.getText().toString(), tv_time_out_selected.getText().toString(), false);
                tv_duration.setText(duration);
            }

            @Override
            public void onCancel() {

            }
        });
        // The picker opens on the current date.
        customDateTimePicker.setDate(Calendar.getInstance());

        // The first employee becomes the default for the status lookup; with an empty list
        // employeeId stays 0.
        userModelList = new EmployeesSchema(mContext).fetchEmployeeList(loggedInUser);

        if (!userModelList.isEmpty()) {
            employeeId = userModelList.get(0).getUserID();
        }
        setValueToSpinner(userModelList);
        setTaskCodeView();
        // The status call is asynchronous and later switches between the check-in card and the
        // timer card.
        callTimeStatus();
        // Work-order flow: opens the manual form and fills the note with one line per task,
        // prefixed with the task code and category code when the schema has a category with codes
        // for it. Example: two tasks give "- <code> <category> <name>", then "\n- <name>" if the
        // second task has no category.
        if (woTasks != null) {
            setBottomLayoutHandler(true);
            TaskCategorySchema taskCategorySchema = new TaskCategorySchema(mContext);
            String noteText = "";
            for (WoTasks woTask : woTasks) {
                TaskCategory taskCategory = taskCategorySchema.fetchTaskCategory(woTask.getTaskCodeID());
                if (taskCategory != null && taskCategory.getTaskCodes() != null &&
                        taskCategory.getTaskCodes().size() >= 1) {
                    noteText += (noteText.isEmpty() ? "- " : "\n- ") + taskCategory.getTaskCodes().get(0).getTaskCode() + " " +
                            taskCategory.getCategoryCode() + " " + woTask.getTaskName();
                } else {
                    noteText += (noteText.isEmpty() ? "- " : "\n- ") + woTask.getTaskName();
                }
            }
            taskCategorySchema.closeDB();
            et_note_time_sheet.setText(noteText);
            // Position i + 1 skips the placeholder; setValueToSpinner has already made the same
            // selection and locked the spinner.
            if (data != null && data.getSubJobs() != null) {
                int i = 0;
                for (SubJob subJob : data.getSubJobs()) {
                    if (subJob.getSubJobID() == subJobId) {
                        spinner_job_type.setSelection(i + 1);
                        break;
                    }
                    i++;
                }
            }

            if (startDate != null) {
                tv_time_in_selected.setText(startDate);
            }
            if (endDate != null) {
                tv_time_out_selected.setText(endDate);
            }
            // The duration is shown only when both bundle dates are present.
            if (startDate != null && endDate != null) {
                final String duration = "Duration: " + HelperMethods.totalWorkDuration(startDate, endDate, false);
                tv_duration.setText(duration);
            }

        }
    }

    /**
     * Hooks up the manual-entry sheet: tapping its header row toggles it through
     * setBottomLayoutHandler, and the note field gets the fragment's touch listener so it can
     * scroll inside the sheet.
     */
    public void initBottomView(View view) {
        ConstraintLayout constraintLayout = view.findViewById(R.id.bottom_sheet);
        LinearLayout layoutBottomSheet = view.findViewById(R.id.toggle_layout);
        // This local lookup shadows the field of the same name; initComponents binds that field
        // afterwards to the same view id.
        CustomEditText et_note_time_sheet = view.findViewById(R.id.et_note_time_sheet);
        iv_expand = view.findViewById(R.id.iv_expand);

        bottomSheetBehavior = BottomSheetBehavior.from(constraintLayout);
        layoutBottomSheet.setOnClickListener(e -> {
            setBottomLayoutHandler(true);

        });
        et_note_time_sheet.setOnTouchListener(this);
        // Not hideable, so the sheet moves only between collapsed and expanded.
        bottomSheetBehavior.setHideable(false);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // Any drag is turned into an expand, so the sheet can't be dragged closed; it
                // collapses only through setBottomLayoutHandler.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

    }

    /**
     * Acts as a toggle. An expanded sheet always collapses, whatever expand says, and returns
     * false. A collapsed sheet expands only when expand is true, and the keyboard is then hidden.
     * Example: a manual submit calls it with true while the sheet is open, which collapses it.
     * Returns true in every other case, including when bottomSheetBehavior is null.
     */
    public boolean setBottomLayoutHandler(boolean expand) {
        boolean isVisible = true;
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                iv_expand.setImageResource(R.drawable.ic_manual_entry_plus);
                isVisible = false;
            } else {
                if (expand) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    iv_expand.setImageResource(R.drawable.ic_manual_entry_minus);
                    HelperMethods.hideKeyboard(mActivity);
                }
            }
        }
        return isVisible;
    }

    /**
     * Check-in and check-out require a network first; tapping either card only collapses the
     * manual sheet.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.cv_check_in_layout:
                setBottomLayoutHandler(false);
                break;
            case R.id.cv_check_out_layout:
                setBottomLayoutHandler(false);
                break;
            case R.id.iv_check_in:
                if (HelperMethods.checkNetwork(mContext)) {
                    dialogCheckIn();
                } else {
                    HelperMethods.showGeneralNICToast(mContext);
                }
                break;
            case R.id.btn_check_out:
                if (HelperMethods.checkNetwork(mContext)) {
                    checkOut();
                } else {
                    HelperMethods.showGeneralNICToast(mContext);
                }
                break;
            case R.id.btn_history_out:
                startHistory();
                break;
            case R.id.btn_history:
                startHistory();
                break;
            case R.id.tv_time_in_selected:
                dateTime(true);
                break;
            case R.id.tv_time_out_selected:
                dateTime(false);
                break;
            case R.id.btn_submit:
                validateManualTimesheet();
                break;
            case R.id.btn_reset:
                resetValue();
                break;
        }
    }

    /**
     * Builds the manual submit from the form; both times go through HelperMethods.dateFormater
     * before they are checked and sent.
     */
    private void validateManualTimesheet() {

        String time_in_selected = tv_time_in_selected.getText().toString();
        String time_out_selected = tv_time_out_selected.getText().toString();
        String note = et_note_time_sheet.getText().toString();
        // userId is only set once an employee spinner selection has fired, so a null userId is
        // refused before Integer.parseInt.
        if (userId == null) {
            Toast.makeText(mContext, "Please Select Employee", Toast.LENGTH_SHORT).show();
            return;
        }
        // When returnRoles() gives 3, only an entry for the logged-in user is allowed; any other
        // role may file for any listed employee.
        int othetUserID = Integer.parseInt(userId);
        if (returnRoles() == 3&&loggedInUser!=othetUserID){
            Toast.makeText(mContext, "User not authorized to perform action on selected employee", Toast.LENGTH_SHORT).show();
        }else{
            // Passes checkIn false and isManual true, so the manual rules apply: the labour-code
            // requirement, the 10-hour check and the local save.
            callOtherUserTimeSheetEntry(subJobId, note, HelperMethods.dateFormater(time_in_selected),HelperMethods.dateFormater(time_out_selected), userId, rateCodeId, false, null,true);
        }
    }

    /**
     * Records which field the next onSet writes, then opens the picker in 12-hour mode with past
     * dates allowed.
     */
    private void dateTime(boolean check) {
        flag = check;
        customDateTimePicker.set24HourFormat(false);
        customDateTimePicker.setPastDate(true);
        customDateTimePicker.showDialog();
    }

    /**
     * Replaces mBundle with a new bundle that holds only the job id before opening the history
     * screen, so later reads of mBundle see only that key.
     */
    private void startHistory() {
        mBundle = new Bundle();
        mBundle.putInt("key_main_job_id", data.getJobID());
        startDesireIntent(HistoryScreenActivity.class, mContext, false, 0, mBundle);
    }

    /**
     * While the note field has focus, the parent is asked not to intercept touches, so the text
     * scrolls inside the field instead of moving the sheet. A scroll action hands interception
     * back and is consumed. Returning false otherwise lets the field handle the event normally.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_note_time_sheet) {
            if (v.hasFocus()) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_SCROLL:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows a one-button notice whose confirm button only dismisses it; used when a sub job's
     * status blocks new time sheets.
     */
    private void showDialogJobTypeChange(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_confirm, null);
        dialogBuilder.setView(dialogView);
        CustomTextView tv_msg = (CustomTextView) dialogView.findViewById(R.id.tv_msg);
        CustomButton btn_confirm = (CustomButton) dialogView.findViewById(R.id.btn_confirm);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
        alertDialog.setCancelable(true);
        tv_msg.setText(message);
        btn_confirm.setOnClickListener(view -> {
            alertDialog.dismiss();
        });

    }

    /**
     * Wires all three spinners: the employee spinner rebuilds the rate list, the job type spinner
     * sets subJobId and jobTypeID, and the rate spinner sets rateCodeId and rateID. Must run after
     * jobType and subJobArrayList are filled, because the job type adapter wraps that list and
     * indexes subJobArrayList by position - 1.
     */
    private void setValueToSpinner(List<UserModel> userModelList) {
        ArrayAdapter<UserModel> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, userModelList);
        arrayAdapterJobType = new ArrayAdapter<String>(mContext, R.layout.row_spinner, jobType) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View mView = super.getDropDownView(position, convertView, parent);
                TextView mTextView = (TextView) mView;

                mTextView.setTextColor(Color.BLACK);
                // Rows after the placeholder are greyed when their sub job is invoiced, accounting
                // closed or file closed. isEnabled still returns true, so those rows stay
                // selectable and the selection listener turns them away.
                if (position > 0) {
                    SubJob mSubJob = subJobArrayList.get(position - 1);
                    if (mSubJob.getJobTypeStatusID() != null && mSubJob.getJobTypeStatusID() ==
                            HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_invoiced))) {
                        mTextView.setTextColor(Color.GRAY);
                    } else if (mSubJob.getJobTypeStatusID() != null && mSubJob.getJobTypeStatusID() ==
                            HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_accounting_closed))) {
                        mTextView.setTextColor(Color.GRAY);
                    } else if (mSubJob.getJobTypeStatusID() != null && mSubJob.getJobTypeStatusID() ==
                            HelperMethods.getJobStatus(mContext, getResources().getString(R.string.hm_job_status_file_closed))) {
                        mTextView.setTextColor(Color.GRAY);
                    }
                }
                return mView;
            }

            @Override
            public boolean isEnabled(int position) {
                return true;
            }
        };

        spinner_enployee_list.setAdapter(arrayAdapter);
        spinner_job_type.setAdapter(arrayAdapterJobType);
        // Work-order flow: the matching sub job is preselected and the spinner is disabled and
        // faded. index is pre-incremented, so a match at list index 0 selects position 1.
        if (woTasks != null && data != null && data.getSubJobs() != null) {
            int index = 0;
            for (SubJob subJob : data.getSubJobs()) {
                if (subJob.getSubJobID() == subJobId) {
                    spinner_job_type.setSelection(++index);
                    spinner_job_type.setEnabled(false);
                    spinner_job_type.setAlpha(0.5f);
                    break;
                }
                index++;
            }
        }
        spinner_enployee_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The rate list is rebuilt for each chosen employee with a placeholder at index 0.
                // When the employee has no rate codes, rateCodeId is cleared and the no-data text
                // replaces the spinner.
                rateCodeModelList.clear();
                RateCodeModel rateCodeModel = new RateCodeModel();
                rateCodeModel.setRateName(getResources().getString(R.string.please_select_option));
                rateCodeModelList.add(rateCodeModel);
                userId = String.valueOf(userModelList.get(i).getUserID());
                userName = userModelList.get(i).getUserName();
                if (userModelList.get(i).getRateCodes() != null) {
                    tv_no_data_found.setVisibility(View.GONE);
                    spinner_rate_code.setVisibility(View.VISIBLE);
                    rateCodeModelList.addAll(userModelList.get(i).getRateCodes());
                } else {
                    rateCodeId = null;
                    spinner_rate_code.setVisibility(View.GONE);
                    tv_no_data_found.setVisibility(View.VISIBLE);
                }
                // The placeholder is already in the list at this point, so an adapter is set
                // either way; for an employee without rate codes it holds only the placeholder
                // inside the hidden spinner.
                if (rateCodeModelList != null && !rateCodeModelList.isEmpty()) {
                    Log.i(TAG, "userId" + userId);
                    if (rateCodeModelList != null && !rateCodeModelList.isEmpty()) {
                        ArrayAdapter<RateCodeModel> rateCodeAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, rateCodeModelList);
                        rateCodeAdapter.setDropDownViewResource(R.layout.row_spinner);
                        spinner_rate_code.setAdapter(rateCodeAdapter);
                    }
                } else {
                    rateCodeId = null;
                    spinner_rate_code.setVisibility(View.GONE);
                    tv_no_data_found.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // userSelect is inherited from SpinnerUserSetListener, which is also installed as the
        // touch listener. It is cleared after every selection, so the closed-status dialogs appear
        // only for selections the user made; programmatic ones, such as the work-order
        // preselection, go straight to the else branch.
        spinnerUserSetListener = new SpinnerUserSetListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                super.onItemSelected(parent, view, position, id);
                if (position > 0) {
                    SubJob mSubJob = subJobArrayList.get(position - 1);
                    final int selectedSubJobId = subJobId;
                    final String jobType = HelperMethods.getJobType(mContext, mSubJob.getJobTypeID());
                    if (userSelect && mSubJob.getJobTypeStatusID() != null && mSubJob.getJobTypeStatusID() == HelperMethods.getJobStatus(mContext,
                            getResources().getString(R.string.hm_job_status_invoiced))) {
                        showDialogJobTypeChange("The " + jobType + " Job Type has Status \"" + getResources().getString(R.string.hm_job_status_invoiced) + "\", timesheet can not be created");
                        // Falling back to the placeholder fires this listener again with position
                        // 0, which resets jobTypeID and, when not checked in, subJobId.
                        spinner_job_type.setSelection(0);
                    } else if (userSelect && mSubJob.getJobTypeStatusID() != null && mSubJob.getJobTypeStatusID() == HelperMethods.getJobStatus(mContext,
                            getResources().getString(R.string.hm_job_status_accounting_closed))) {
                        showDialogJobTypeChange("The " + jobType + " Job Type has Status \"" + getResources().getString(R.string.hm_job_status_accounting_closed) + "\", timesheet can not be created");
                        spinner_job_type.setSelection(0);
                    } else if (userSelect && mSubJob.getJobTypeStatusID() != null && mSubJob.getJobTypeStatusID() == HelperMethods.getJobStatus(mContext,
                            getResources().getString(R.string.hm_job_status_file_closed))) {
                        showDialogJobTypeChange("The " + jobType + " Job Type has Status \"" + getResources().getString(R.string.hm_job_status_file_closed) + "\", timesheet can not be created");
                        spinner_job_type.setSelection(0);
                    } else {

                        subJobId = mSubJob.getSubJobID();
                        jobTypeID = mSubJob.getJobTypeID();
                        Log.i(TAG, "onItemSelected: " + subJobId + " " + jobTypeID);
                    }
                    // The labour-code list depends on jobTypeID, so it is rebuilt after every
                    // selection.
                    setTaskCodeView();
                } else {
                    jobTypeID = -1;
                    // subJobId is kept while the timer card is showing, so the active check-in's
                    // sub job, taken from the status response, survives a reset of this spinner
                    // and is still used by checkOut.
                    if (cv_check_out_layout.getVisibility() == View.GONE) {
                        subJobId = -1;
                    }
                    setTaskCodeView();
                }
                userSelect = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        };
        spinner_job_type.setOnTouchListener(spinnerUserSetListener);
        spinner_job_type.setOnItemSelectedListener(spinnerUserSetListener);
        spinner_rate_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Index 0 is the placeholder and clears both rate values.
                if (i > 0) {
                    rateCodeId = String.valueOf(rateCodeModelList.get(i).getRateCodeID());
                    rateID = rateCodeModelList.get(i).getRateCodeID();
                } else {
                    rateID = 0;
                    rateCodeId = null;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Loads categories only for a real job type, that is jobTypeID above 0; for 0 or -1 the list
     * is emptied and the labour-code field offers nothing. The schema gets the employeeId
     * parameter, not the field of the same name.
     */
    public void fetchTaskCategoryList(Context context, int employeeId) {
        Integer jobTypeId = null;
        if (jobTypeID > 0) {
            jobTypeId = jobTypeID;
        }
        if (jobTypeId != null) {
            TaskCategorySchema taskCategorySchema = new TaskCategorySchema(context);
            taskCategoryList = taskCategorySchema.fetchTaskCategoryList(employeeId, jobTypeId);
            taskCategorySchema.closeDB();
        } else {
            taskCategoryList = new ArrayList<>();
        }
    }

    /**
     * Rebuilds the labour-code autocomplete from the categories for the current jobTypeID and
     * clears any earlier choice. Listeners open the dropdown on focus or touch, store the picked
     * TaskCode and write "code category" into the field. Does nothing when task codes are
     * disabled.
     */
    private void setTaskCodeView() {
        if (!isTaskCodeEnabled) {
            return;
        }
        taskCodeSelected = null;
        fetchTaskCategoryList(mContext, loggedInUser);
        if (taskCategoryList != null) {
            taskCodeList = new ArrayList<>();
            for (TaskCategory taskCategory : taskCategoryList) {
                // Codes from every category are merged into one list for the adapter, which is
                // also given the categories.
                taskCodeList.addAll(taskCategory.getTaskCodes());
            }
            TaskCodeListArrayAdapter adapter = new TaskCodeListArrayAdapter(taskCodeList, taskCategoryList, mContext);
            adapter.setAlwaysShow(true);
            ac_labour_code.setAdapter(adapter);
            ac_labour_code.setText("");
            ac_labour_code.setOnFocusChangeListener((view, hasFocus) -> {
                if (hasFocus) {
                    ac_labour_code.showDropDown();
                }
            });
            ac_labour_code.setOnTouchListener((v, event) -> {
                ac_labour_code.showDropDown();
                return false;
            });
            ac_labour_code.setOnItemClickListener((parent, view, position, id) -> {
                taskCodeSelected = (TaskCode) parent.getItemAtPosition(position);
                String category = "";
                if (taskCategoryList != null) {
                    for (TaskCategory taskCategory : taskCategoryList) {
                        if (taskCodeSelected.getTaskCategoryID() == taskCategory.getTaskCategoryID()) {
                            category = taskCategory.getCategoryCode();
                            break;
                        }
                    }
                }
                ac_labour_code.setText(taskCodeSelected.getTaskCode() + " " + category);
            });
            ac_labour_code.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // After each text change, the selected code's category is re-read from the
                    // schema and the field is compared case-insensitively with "<first task code>
                    // <category code>", with no space or category when that code is null. An edit
                    // that breaks the match, or a missing category, drops taskCodeSelected, so
                    // with enforcement on the next submit asks for a labour code again.
                    if (taskCodeSelected != null) {
                        TaskCategorySchema taskCategorySchema = new TaskCategorySchema(mContext);
                        TaskCategory taskCategory = taskCategorySchema.fetchTaskCategory(taskCodeSelected.getTaskCodeID());
                        taskCategorySchema.closeDB();
                        boolean isMisMatch = taskCategory == null ||
                                taskCategory.getTaskCodes() == null ||
                                taskCategory.getTaskCodes().size() < 1 ||
                                !ac_labour_code.getText().toString().toLowerCase().equals(taskCategory.getTaskCodes().get(0).getTaskCode().toLowerCase() +
                                        (taskCategory.getCategoryCode() == null ? "" : (" " + taskCategory.getCategoryCode().toLowerCase())));
                        if (isMisMatch) {
                            taskCodeSelected = null;
                            Log.e(TAG, "Labour code does not match with text field so taskCodeSelected is set to null");
                        }
                    }
                }
            });
            // Work-order flow: the first task with a positive task code is preselected, but only
            // if that code is in the list loaded for the current job type.
            if (woTasks != null) {
                for (WoTasks woTask : woTasks) {
                    if (woTask.getTaskCodeID() != null && woTask.getTaskCodeID() > 0) {
                        taskCodeID = woTask.getTaskCodeID();
                        break;
                    }
                }
                if (this.taskCodeID != null&&taskCodeList!=null) {
                    for (TaskCode taskCode : taskCodeList) {
                        if (taskCode.getTaskCodeID() == this.taskCodeID) {
                            taskCodeSelected = taskCode;
                            break;
                        }
                    }
                    if (taskCodeSelected != null) {
                        String category = "";
                        if (taskCategoryList != null) {
                            for (TaskCategory taskCategory : taskCategoryList) {
                                if (taskCodeSelected.getTaskCategoryID() == taskCategory.getTaskCategoryID()) {
                                    category = taskCategory.getCategoryCode();
                                    break;
                                }
                            }
                        }
                        ac_labour_code.setText(taskCodeSelected.getTaskCode() + " " + category);
                    }
                }
            }
        }
    }

    /**
     * Cancel only closes the dialog and nothing is sent. Confirm sets isGreater10HourUserConfirm
     * and reruns validateManualTimesheet, which then skips the 10-hour check.
     */
    private void showDialog10HourConfirm() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_job_download_confirm, null);
        dialogBuilder.setView(dialogView);
        CustomTextView tv_title = (CustomTextView) dialogView.findViewById(R.id.tv_title);
        CustomTextView tv_msg = (CustomTextView) dialogView.findViewById(R.id.tv_msg);
        CustomButton btn_cancel = (CustomButton) dialogView.findViewById(R.id.btn_cancel);
        CustomButton btn_confirm = (CustomButton) dialogView.findViewById(R.id.btn_confirm);
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();
        alertDialog.setCancelable(true);
        tv_title.setText("Duration greater than 10 hours");
        tv_msg.setText("Continue anyways?");
        btn_cancel.setOnClickListener(view -> {
            alertDialog.dismiss();
        });
        btn_confirm.setOnClickListener(view -> {
            alertDialog.dismiss();
            isGreater10HourUserConfirm = true;
            validateManualTimesheet();
        });
    }

    /**
     * Shared path for check-in (checkIn true, with alertDialog set to the check-in dialog),
     * check-out (both flags false) and manual entry (isManual true). Returns true as soon as a
     * request is queued, not when the server accepts it; a failed check, a blocked status or the
     * 10-hour prompt returns false. The status lookup below reads the subJobId field, which every
     * caller also passes as the parameter.
     */
    private boolean callOtherUserTimeSheetEntry(int subJobId, String note, String timeIn, String timeOut, String machingUserId,
                                             String rateCode, boolean checkIn, AlertDialog alertDialog,boolean isManual) {
        boolean isSuccess = false;
        // Checks run in order, and the first failure shows a toast: no sub job (0 or -1), no rate
        // (null or "0"), then a missing labour code when enforced. Check-out is exempt from the
        // labour-code rule, and its empty rate is neither null nor "0", so it passes the rate
        // check.
        if (subJobId <= 0) {
            Toast.makeText(mContext, "Please Select Job Type", Toast.LENGTH_SHORT).show();
        } else if (rateCode == null || rateCode.equals("0")) {
            Toast.makeText(mContext, "Please Select Rate Code", Toast.LENGTH_SHORT).show();
        } else if (isTaskCodeEnforced&&taskCodeSelected == null&&(isManual || checkIn)) {
            Toast.makeText(mContext, "Please Select Labour Code", Toast.LENGTH_SHORT).show();
        } else {
            // Even with valid ids, a sub job whose status is invoiced, accounting closed or file
            // closed blocks the entry with a notice.
            SubJob mSubJob = null;
            if (subJobArrayList != null) {
                for (SubJob subJob : subJobArrayList) {
                    if (subJob.getSubJobID() == this.subJobId) {
                        mSubJob = subJob;
                        break;
                    }
                }
            }
            if (mSubJob != null) {
                final String jobType = HelperMethods.getJobType(mContext, mSubJob.getJobTypeID());
                if (mSubJob.getJobTypeStatusID() != null && mSubJob.getJobTypeStatusID() == HelperMethods.getJobStatus(mContext,
                        getResources().getString(R.string.hm_job_status_invoiced))) {
                    showDialogJobTypeChange("The " + jobType + " Job Type has Status \"" + getResources().getString(R.string.hm_job_status_invoiced) + "\", timesheet can not be created");
                    return isSuccess;
                } else if (mSubJob.getJobTypeStatusID() != null && mSubJob.getJobTypeStatusID() == HelperMethods.getJobStatus(mContext,
                        getResources().getString(R.string.hm_job_status_accounting_closed))) {
                    showDialogJobTypeChange("The " + jobType + " Job Type has Status \"" + getResources().getString(R.string.hm_job_status_accounting_closed) + "\", timesheet can not be created");
                    return isSuccess;
                } else if (mSubJob.getJobTypeStatusID() != null && mSubJob.getJobTypeStatusID() == HelperMethods.getJobStatus(mContext,
                        getResources().getString(R.string.hm_job_status_file_closed))) {
                    showDialogJobTypeChange("The " + jobType + " Job Type has Status \"" + getResources().getString(R.string.hm_job_status_file_closed) + "\", timesheet can not be created");
                    return isSuccess;
                }
            }
            // Manual entries longer than 10 hours need confirmation. Example: 08:00 to 18:30 is
            // 37,800,000 ms, above 10 * 60 * 60 * 1000 = 36,000,000, so the prompt shows and
            // nothing is sent; exactly 10 hours passes. An empty or unparsable time leaves a date
            // null or throws, and the catch then skips the check.
            if (!isGreater10HourUserConfirm && isManual) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = HelperMethods.checkForValidString(timeIn) ? simpleDateFormat.parse(timeIn) : null;
                    d2 = HelperMethods.checkForValidString(timeOut) ? simpleDateFormat.parse(timeOut) : null;
                    if (d2.getTime() - d1.getTime() > 10 * 60 * 60 * 1000) {
                        showDialog10HourConfirm();
                        return isSuccess;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Lunch minutes come from the checked radio button; with none checked the value stays
            // 0.
            int lunchBreak = 0;
            switch (rg_lunch.getCheckedRadioButtonId()) {
                case R.id.rb_lunch_0:
                    lunchBreak = 0;
                    break;
                case R.id.rb_lunch_30:
                    lunchBreak = 30;
                    break;
                case R.id.rb_lunch_60:
                    lunchBreak = 60;
                    break;
            }
            // taskCodeID is refreshed from the current labour-code choice, so a work-order code is
            // not sent once that choice has been cleared.
            taskCodeID = taskCodeSelected == null ? null : taskCodeSelected.getTaskCodeID();
            TimeSheetHistorySchema timeSheetHistorySchema = new TimeSheetHistorySchema(mContext);
            TimeSheetEntry timeSheetEntry = new TimeSheetEntry();
            // Check-out passes an empty user id; parseInt then throws, and the entry keeps its
            // default user id.
            try {
                timeSheetEntry.setMembershipUserID(Integer.parseInt(machingUserId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            timeSheetEntry.setSubJobID(subJobId);
            timeSheetEntry.setRateCodeID(rateID);
            // Check-in time defaults to now; for manual entries the chosen time-in overwrites it
            // below.
            timeSheetEntry.setCheckInTime(HelperMethods.dateFormater(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM)));
            timeSheetEntry.setCheckOutTime(timeOut);
            timeSheetEntry.setNote(note);
            timeSheetEntry.setApproved(false);
            timeSheetEntry.setRejected(false);
            if (taskCodeID != null) {
                timeSheetEntry.setTaskCodeID(taskCodeID);
            }
            timeSheetEntry.setJobType(jobTypeID);
            // Only manual entries are written to local history before sending; that row's id goes
            // into the request through setdBId, while other entries send the default id of a new
            // entry.
            int dBId = timeSheetEntry.getdBId();
            if (isManual) {
                timeSheetEntry.setCheckInTime(timeIn);
                timeSheetEntry.setEmployeeName(userName);
                timeSheetEntry.setLunchBreak(lunchBreak);
                dBId = timeSheetHistorySchema.addNewTimeSheetHistoryEntry(timeSheetEntry, jobId);
            }
            // Check-in uses the request form without times. Check-out and manual entries send
            // timeIn and timeOut, which are empty strings for check-out.
            if (HelperMethods.checkNetwork(mContext)) {
                showDialog();
                ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
                TimeSheetEntryRequest timeSheetEntryRequest;
                if (checkIn)
                    timeSheetEntryRequest = new TimeSheetEntryRequest(checkIn, subJobId, jobId, note, machingUserId, rateCode, taskCodeID, lunchBreak);
                else
                    timeSheetEntryRequest = new TimeSheetEntryRequest(subJobId, jobId, note, timeIn, timeOut, machingUserId, rateCode, taskCodeID, lunchBreak);
                timeSheetEntryRequest.setdBId(dBId);
                apiInterface.addOtherUserTimeSheet(getHeaderValue(0), timeSheetEntryRequest).enqueue(new Callback<TimeStatusResponseModel>() {
                    @Override
                    public void onResponse(@NonNull Call<TimeStatusResponseModel> call, Response<TimeStatusResponseModel> response) {
                        dismissDialog();
                        if (response.isSuccessful()) {
                            TimeStatusResponseModel timeStatusResponseModel = response.body();
                            if (timeStatusResponseModel != null) {
                                // The error code goes to logoutFromApp before the success flag is
                                // read.
                                logoutFromApp(timeStatusResponseModel.getErrorCode());
                                if (timeStatusResponseModel.isSuccess()) {
                                    // Manual success toggles the open sheet shut, resets the form,
                                    // stores the returned entries in local history and pops a
                                    // work-order fragment. Check-in success dismisses the dialog,
                                    // so check-in callers must pass it, and restarts the timer
                                    // from 00:00 with the server's total time. Check-out success
                                    // stops the timer again.
                                    if (isManual){
                                        setBottomLayoutHandler(true);
                                        resetValue();
                                        new TimeSheetHistorySchema(mContext).addTimeSheetHistoryEntries(timeStatusResponseModel.getData().getTimeSheetEntries(),jobId);
                                        HelperMethods.showToast("Time sheet added successfully", mContext);
                                        if (getActivity() != null&&woTasks!=null){
                                            getActivity().getSupportFragmentManager().popBackStack();
                                        }
                                    }else if (checkIn){
                                        alertDialog.dismiss();
                                        startUpTimer(false, "00:00:00", timeStatusResponseModel.getData().getTotalTimeOnJob());
                                        tv_check_in_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMYY));
                                        tv_check_in_time.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.T));
                                    }else{
                                        startUpTimer(true, "0", "0");
                                    }
                                } else {
                                    HelperMethods.showToast(timeStatusResponseModel.getMessage(), mContext);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<TimeStatusResponseModel> call, Throwable t) {
                        HelperMethods.showGeneralSWWToast(mContext);
                        dismissDialog();
                        t.printStackTrace();
                    }
                });
                // Set once the call is queued, so dialogCheckIn shows the timer card before the
                // response arrives.
                isSuccess = true;
            } else {
                // Offline, a manual entry already saved to local history is reported as added and
                // the form is reset; check-in and check-out only get the no-network toast.
                if (isManual){
                    setBottomLayoutHandler(true);
                    resetValue();
                    HelperMethods.showToast("Time sheet added successfully", mContext);
                    if (getActivity() != null&&woTasks!=null){
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                }else{
                    HelperMethods.showGeneralNICToast(mContext);

                }
            }
        }
        return isSuccess;
    }

    /**
     * Returns the manual form to its starting state and clears the labour-code choice and the
     * 10-hour confirmation; re-enabling the job type spinner undoes the work-order lock.
     */
    private void resetValue() {
        et_note_time_sheet.setText(null);
        if (spinner_enployee_list.getAdapter() != null&&spinner_enployee_list.getAdapter().getCount()>=0)
            spinner_enployee_list.setSelection(0);
        if (spinner_job_type.getAdapter() != null&&spinner_job_type.getAdapter().getCount()>=0)
        spinner_job_type.setSelection(0);
        spinner_job_type.setEnabled(true);
        spinner_job_type.setAlpha(1f);
        if (spinner_rate_code.getAdapter() != null&&spinner_rate_code.getAdapter().getCount()>=0)
        spinner_rate_code.setSelection(0);
        taskCodeSelected = null;
        taskCodeID = null;
        ac_labour_code.setText("");
        isGreater10HourUserConfirm = false;
        tv_time_in_selected.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        tv_time_out_selected.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        tv_duration.setText("");
        rg_lunch.check(R.id.rb_lunch_0);
    }

    /**
     * Opens the check-in dialog, which borrows the job type adapter and listener, so selections
     * there update subJobId and jobTypeID just as in the fragment. Rate codes come from the first
     * employee in the list, and the entry is filed for that employee.
     */
    private void dialogCheckIn() {
        if (HelperMethods.checkNetwork(mContext)) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_time_sheet_check_in, null);
            dialogBuilder.setView(dialogView);
            ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
            // While the dialog is open these fields point at the dialog's views rather than the
            // fragment's. Calls to setTaskCodeView, resetValue and the spinner listeners act on the
            // dialog widgets until the dialog is dismissed.
            final Spinner fragmentJobType = spinner_job_type;
            final Spinner fragmentRateCode = spinner_rate_code;
            final CustomTextView fragmentNoDataFound = tv_no_data_found;
            final CustomAutoCompleteTextView fragmentLabourCode = ac_labour_code;
            spinner_job_type = (Spinner) dialogView.findViewById(R.id.spinner_job_type);
            spinner_rate_code = (Spinner) dialogView.findViewById(R.id.spinner_rate_code);
            tv_no_data_found = (CustomTextView) dialogView.findViewById(R.id.tv_no_data_found);
            CustomEditText note = dialogView.findViewById(R.id.et_note);
            CustomButton btn_check_in = dialogView.findViewById(R.id.btn_check_in);
            ac_labour_code =  dialogView.findViewById(R.id.ac_labour_code);
            ac_labour_code.setThreshold(1);
            setTaskCodeView();
            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.setOnDismissListener(d -> {
                spinner_job_type = fragmentJobType;
                spinner_rate_code = fragmentRateCode;
                tv_no_data_found = fragmentNoDataFound;
                ac_labour_code = fragmentLabourCode;
            });
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            alertDialog.show();
            // The dialog's spinner reuses arrayAdapterJobType, so the same sub jobs and greyed
            // rows appear; position 0 clears subJobId here too, because the check-in card is
            // showing.
            spinner_job_type.setAdapter(arrayAdapterJobType);
            spinner_job_type.setOnTouchListener(spinnerUserSetListener);
            spinner_job_type.setOnItemSelectedListener(spinnerUserSetListener);
            // The shared rate list is rebuilt from the first employee's rate codes, with a
            // placeholder at index 0. If that employee has none, the dialog's rate spinner gets no
            // adapter and the shared list is left as it was.
            if (userModelList != null && !userModelList.isEmpty()) {
                if (userModelList.get(0).getRateCodes() != null) {
                    rateCodeModelList.clear();
                    RateCodeModel rateCodeModel = new RateCodeModel();
                    rateCodeModel.setRateName(getResources().getString(R.string.please_select_option));
                    rateCodeModelList.add(rateCodeModel);
                    rateCodeModelList.addAll(userModelList.get(0).getRateCodes());
                    if (rateCodeModelList != null&&!rateCodeModelList.isEmpty()) {
                        ArrayAdapter<RateCodeModel> arrayAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, rateCodeModelList);
                        arrayAdapter.setDropDownViewResource(R.layout.row_spinner);
                        spinner_rate_code.setAdapter(arrayAdapter);
                    }else {
                        rateCodeId = null;
                        spinner_rate_code.setVisibility(View.GONE);
                        tv_no_data_found.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Unlike the fragment's rate spinner, this listener also acts on the placeholder at
            // index 0, never touches rateID, and resets userId to the first employee.
            spinner_rate_code.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    if (userModelList != null) {
                        userId = String.valueOf(userModelList.get(0).getUserID());
                    }
                    rateCodeId = String.valueOf(rateCodeModelList.get(i).getRateCodeID());
                    Log.i(TAG, "USer ID---> " + userId + " --<" + rateCodeId);

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            iv_close.setOnClickListener(v -> {
                // Closing the dialog restores the fragment's views through the dismiss listener.
                alertDialog.dismiss();
            });
            // Once the request is queued, the timer card is shown at once with "0" values, whose
            // parse fails so the bases are left alone; the response later restarts the timer with
            // real times.
            btn_check_in.setOnClickListener(v -> {
                if (HelperMethods.checkNetwork(mContext)) {
                    String note1 = note.getText().toString();
                    if(callOtherUserTimeSheetEntry(subJobId, note1, "", "", userId, rateCodeId, true,alertDialog,false)){
                        startUpTimer(false, "0", "0");
                    }
                } else {
                    HelperMethods.showGeneralNICToast(mContext);
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }

    }

    /**
     * Asks for confirmation first. On OK the timer is stopped before the check-out request goes
     * out with an empty note, times, user and rate, so the card returns to check-in even if the
     * request then fails.
     */
    private void checkOut() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
        dialogBuilder.setTitle(getResources().getString(R.string.dialog_tittle));
        dialogBuilder.setMessage(getResources().getString(R.string.alert_check_out));
        dialogBuilder.setPositiveButton(getResources().getString(R.string.btn_ok), (dialog, whichButton) -> {
            startUpTimer(true,"0","0");
            callOtherUserTimeSheetEntry(subJobId,"","","","","",false,null,false);
        });
        dialogBuilder.setNegativeButton(getResources().getString(R.string.btn_cancel), (dialog, whichButton) -> dialog.cancel());
        dialogBuilder.show();
    }


    /**
     * Asks the server whether employeeId is checked in on jobId; offline it does nothing and
     * leaves the cards as they are. A success with ERR_CODE_TIME_SHEET shows the check-in card;
     * any other success carries the active entry, whose sub job becomes subJobId and whose times
     * start the timer. A failure with ERR_CODE_TIME_SHEET_2 also shows the check-in card, and the
     * message is toasted only outside the work-order flow.
     */
    private void callTimeStatus() {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            TimeStatusResponseModel timeStatusResponseModel = new TimeStatusResponseModel(jobId, employeeId);
            apiInterface.getTimeStatusResponse(getHeaderValue(0), timeStatusResponseModel).enqueue(new Callback<TimeStatusResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<TimeStatusResponseModel> call, Response<TimeStatusResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        TimeStatusResponseModel timeStatusResponseModel = response.body();
                        if (timeStatusResponseModel != null) {
                            logoutFromApp(timeStatusResponseModel.getErrorCode());
                            if (timeStatusResponseModel.isSuccess()) {
                                if (timeStatusResponseModel.getErrorCode() == Constants.ERR_CODE_TIME_SHEET) {
                                    startUpTimer(true, "0", "0");
                                } else {

                                    // If the response holds no entry, neither card is switched.
                                    TimeSheetEntry timeSheetEntry = timeStatusResponseModel.getData().getTimeSheetStatus();
                                    if (timeSheetEntry != null) {
                                        tv_check_in_date.setText(HelperMethods.strToDate(timeSheetEntry.getCheckInTime(), Constants.DATEFORMAT.DDMMYY));
                                        tv_check_in_time.setText(HelperMethods.strToDate(timeSheetEntry.getCheckInTime(), Constants.DATEFORMAT.T));
                                        subJobId = timeSheetEntry.getSubJobID();

                                        String timeCheckedIn = timeSheetEntry.getTimeCheckedIn();
                                        String totalTimeOnJob = timeStatusResponseModel.getData().getTotalTimeOnJob();

                                        startUpTimer(false, timeCheckedIn, totalTimeOnJob);
                                    }
                                }
                            } else {
                                if (timeStatusResponseModel.getErrorCode() == Constants.ERR_CODE_TIME_SHEET_2) {
                                    startUpTimer(true, "0", "0");
                                }
                                if (woTasks == null) {
                                    HelperMethods.showToast(timeStatusResponseModel.getMessage(), mContext);
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<TimeStatusResponseModel> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        }
    }

    /**
     * Offline counterpart of callTimeStatus that uses the local status and job-detail schemas. For
     * a job in myJobs(), a stored check-in starts the timer with the stored times, and any other
     * stored state, or none, shows the check-in card. A job not in myJobs() gets only the
     * no-network toast.
     */
    public void getTimeStatus() {

        if (myJobs().contains(jobId)) {
            TimeSheetStatusSchema schema = new TimeSheetStatusSchema(mContext);
            JobDetailsSchema detailsSchema = new JobDetailsSchema(mContext);
            TimeSheetEntry model = schema.fetchTimeSheetStatus(jobId);

            if (model != null) {

                if (model.isCheckIn()) {
                    tv_check_in_date.setText(HelperMethods.strToDate(model.getCheckInTime(), Constants.DATEFORMAT.DDMMYY));
                    tv_check_in_time.setText(HelperMethods.strToDate(model.getCheckInTime(), Constants.DATEFORMAT.T));
                    subJobId = model.getSubJobID();

                    String timeCheckedIn = model.getTimeCheckedIn();
                    // The total time comes from the job details row, not from the status row.
                    String totalTimeOnJob = detailsSchema.fetchJobDetails(mContext, jobId).getTotalTimeOnJob();


                    startUpTimer(false, timeCheckedIn, totalTimeOnJob);

                } else
                    startUpTimer(true, "0", "0");
            } else {
                startUpTimer(true, "0", "0");
            }
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }
}
