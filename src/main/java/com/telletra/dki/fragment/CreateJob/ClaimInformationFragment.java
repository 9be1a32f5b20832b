/*
 * Collects the claim step of job creation: claim number, job types, where the job came from, its
 * size and type of work, an optional CAT code, and the received and contacted dates.
 * initComponents builds the option lists from the activity's jobCreateDataModel, setListener wires
 * the date fields and radio buttons, and prepareViews fills the spinners and creates one date-time
 * picker that both date fields share. Spinner callbacks store the chosen IDs in fields as the user
 * picks. nextClicked then reads the text fields and validates, and on success copies everything
 * into the activity's objectJobCreateRequestModel and sets its validate flag.
 */
package com.telletra.dki.fragment.CreateJob;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.telletra.dki.R;
import com.telletra.dki.activity.CreateJobActivity;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomRadioButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MultiSelectionSpinner;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.jobcreate.JobSize;
import com.telletra.dki.model.jobcreate.JobType;
import com.telletra.dki.model.jobcreate.RecievedFrom;
import com.telletra.dki.model.jobcreate.TypeOfWork;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ClaimInformationFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String TAG = ClaimInformationFragment.class.getSimpleName();
    private CustomEditText et_claim_no, et_cat_code;
    private RadioGroup rg_cat, rg_contacted;
    private CustomTextView tv_date_contacted, tv_date_received;
    private MultiSelectionSpinner multi_sp_job_type;
    private Spinner sp_received_from, sp_job_size, sp_type_of_work;
    /**
     * Filled from the views by checkForValidation just before nextClicked sends them, so between
     * calls they can hold older values.
     */
    private String claimNumber, dateRecieved, catCode, dateContacted;
    /**
     * IDs of the current spinner choices, written by the spinner listeners; the placeholder rows
     * carry -1, which checkForValidation rejects.
     */
    private int receivedFrom, jobSize, typeOfWork;
    private LinearLayout ll_cat_code, ll_contacted;
    private boolean validate = false;
    private CustomDateTimePicker createdDate;
    /**
     * isRecevied picks which text view the shared picker writes to. isDateContacted decides
     * whether nextClicked sends dateContacted or an empty string. Only isDateContacted has the
     * true initializer, and initComponents overwrites it with false.
     */
    private boolean isRecevied, isDateContacted = true;
    private List<RecievedFrom> recievedFromList = new ArrayList<>();
    private List<JobSize> jobSizeList = new ArrayList<>();
    private List<TypeOfWork> workList = new ArrayList<>();
    private List<JobType> jobTypeList = new ArrayList<>();
    private CustomRadioButton rb_top_yes, rb_top_no, rb_bottom_yes, rb_bottom_no;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_claim_information, container, false);
    }

    @Override
    public void initComponents(View view) {
        // Each spinner list starts with a placeholder whose ID is -1, so the first row reads
        // Please Select and the `< 0` checks reject it. Real entries follow from position 1, so a
        // spinner position is also the index into its list.
        recievedFromList.add(new RecievedFrom(-1, "Please Select"));
        recievedFromList.addAll(((CreateJobActivity) getActivity()).jobCreateDataModel.getRecievedFrom());

        jobSizeList.add(new JobSize(-1, "Please Select"));
        jobSizeList.addAll(((CreateJobActivity) getActivity()).jobCreateDataModel.getJobSize());

        workList.add(new TypeOfWork(-1, "Please Select"));
        workList.addAll(((CreateJobActivity) getActivity()).jobCreateDataModel.getTypesOfWork());

        // No placeholder here, because the multi-select is built from this list in the same order,
        // so a selected index from getSelectedInt is also an index into jobTypeList.
        jobTypeList = ((CreateJobActivity) getActivity()).jobCreateDataModel.getJobType();

        multi_sp_job_type = view.findViewById(R.id.multi_sp_job_type);
        sp_received_from = view.findViewById(R.id.sp_received_from);
        sp_job_size = view.findViewById(R.id.sp_job_size);
        sp_type_of_work = view.findViewById(R.id.sp_type_of_work);
        et_claim_no = view.findViewById(R.id.et_claim_no);
        et_cat_code = view.findViewById(R.id.et_cat_code);
        tv_date_contacted = view.findViewById(R.id.tv_date_contacted);
        tv_date_received = view.findViewById(R.id.tv_date_received);
        rg_cat = view.findViewById(R.id.rg_cat);
        rg_contacted = view.findViewById(R.id.rg_contacted);
        ll_cat_code = view.findViewById(R.id.ll_cat_code);
        ll_contacted = view.findViewById(R.id.ll_contacted);
        rb_top_yes = view.findViewById(R.id.rb_top_yes);
        rb_top_no = view.findViewById(R.id.rb_top_no);
        rb_bottom_yes = view.findViewById(R.id.rb_bottom_yes);
        rb_bottom_no = view.findViewById(R.id.rb_bottom_no);
        // Text colours follow the scheme in onClick, where white marks the highlighted option, so
        // each pair starts with its No button highlighted.
        rb_top_yes.setTextColor(Color.BLACK);
        rb_top_no.setTextColor(Color.WHITE);
        rb_bottom_yes.setTextColor(Color.BLACK);
        rb_bottom_no.setTextColor(Color.WHITE);

        // The contacted date stays off until rg_contacted switches to yes, so by default
        // nextClicked sends an empty dateContacted.
        isDateContacted = false;

    }

    @Override
    public void setListener() {
        tv_date_received.setOnClickListener(this);
        tv_date_contacted.setOnClickListener(this);
        rg_cat.setOnCheckedChangeListener(this);
        rg_contacted.setOnCheckedChangeListener(this);
        rb_top_yes.setOnClickListener(this);
        rb_top_no.setOnClickListener(this);
        rb_bottom_yes.setOnClickListener(this);
        rb_bottom_no.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        // Both date fields start with the current date and time, and checkForValidation later
        // reads the dates back from this text.
        tv_date_received.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        tv_date_contacted.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        // One picker serves both date fields. onSet routes the result by isRecevied, which
        // dateSelection sets before it opens the dialog.
        createdDate = new CustomDateTimePicker(mContext, new CustomDateTimePicker.ICustomDateTimeListener() {
            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year, String monthFullName,
                              String monthShortName, int monthNumber, int date, String weekDayFullName,
                              String weekDayShortName, int hour24, int hour12, int min, int sec,
                              String AM_PM) {
                createdDate.set24HourFormat(false);
                createdDate.setTimeIn24HourFormat(hour24, min);
                // The picked date is written with the same pattern as the initial text, so both
                // fields keep one format for checkForValidation to read.
                String date1 = HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
                if (isRecevied) {
                    tv_date_received.setText(date1);
                } else {
                    tv_date_contacted.setText(date1);
                }
            }

            @Override
            public void onCancel() {

            }
        });

        // Only the names go to the multi-select, in list order, and getJobTypeId relies on that
        // order to map selections back to IDs.
        if (jobTypeList != null && !jobTypeList.isEmpty()) {
            int size = jobTypeList.size();
            List<String> list = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                list.add(jobTypeList.get(i).getJobTypeName());
            }


            multi_sp_job_type.setItems(list);
            multi_sp_job_type.setSelection(0);
            multi_sp_job_type.setDiselection(0);
        }

        if (recievedFromList != null && !recievedFromList.isEmpty()) {
            ArrayAdapter<RecievedFrom> spinnerArrayAdapter = new ArrayAdapter<RecievedFrom>(mContext, R.layout.row_spinner, recievedFromList);
            sp_received_from.setAdapter(spinnerArrayAdapter);

            sp_received_from.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the list the adapter was built from, so position 0
                    // stores the placeholder's -1 and position 1 stores the first real entry's ID.
                    receivedFrom = recievedFromList.get(position).getRecievedFromID();
                    Log.i(TAG, "onItemSelected: " + position + " recievedFrom " + recievedFromList.get(position).getRecievedFromName());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        if (jobSizeList != null && !jobSizeList.isEmpty()) {
            ArrayAdapter<JobSize> spinnerArrayAdapter = new ArrayAdapter<JobSize>(mContext, R.layout.row_spinner, jobSizeList);
            sp_job_size.setAdapter(spinnerArrayAdapter);

            sp_job_size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                    // As with receivedFrom, position 0 gives -1, which fails the jobSize check in
                    // checkForValidation.
                    jobSize = jobSizeList.get(position).getJobSizeID();
                    Log.i(TAG, "onItemSelected: " + position + " jobSize " + jobSizeList.get(position).getJobSizeName());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        if (workList != null && !workList.isEmpty()) {
            ArrayAdapter<TypeOfWork> spinnerArrayAdapter = new ArrayAdapter<TypeOfWork>(mContext, R.layout.row_spinner, workList);
            sp_type_of_work.setAdapter(spinnerArrayAdapter);

            sp_type_of_work.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 gives -1, which fails the typeOfWork check in checkForValidation.
                    typeOfWork = workList.get(position).getTypesOfWorkID();
                    Log.i(TAG, "onItemSelected: " + position + " typeOfWork " + workList.get(position).getTypesOfWorkName());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        // The date fields open the picker for the matching target. The radio buttons only swap
        // text colours, white on the tapped button and black on its partner; showing and hiding
        // rows is handled in onCheckedChanged.
        switch (v.getId()) {
            case R.id.tv_date_received:
                dateSelection(true);
                break;
            case R.id.tv_date_contacted:
                dateSelection(false);
                break;
            case R.id.rb_top_yes:
                rb_top_yes.setTextColor(Color.WHITE);
                rb_top_no.setTextColor(Color.BLACK);
                break;
            case R.id.rb_top_no:
                rb_top_yes.setTextColor(Color.BLACK);
                rb_top_no.setTextColor(Color.WHITE);
                break;
            case R.id.rb_bottom_yes:
                rb_bottom_yes.setTextColor(Color.WHITE);
                rb_bottom_no.setTextColor(Color.BLACK);
                break;
            case R.id.rb_bottom_no:
                rb_bottom_yes.setTextColor(Color.BLACK);
                rb_bottom_no.setTextColor(Color.WHITE);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.rg_cat:
                // Choosing No hides the CAT code row and clears it, so checkForValidation reads an
                // empty catCode instead of a value typed earlier.
                if (rg_cat.getCheckedRadioButtonId() == R.id.rb_top_yes) {
                    ll_cat_code.setVisibility(View.VISIBLE);
                } else {
                    ll_cat_code.setVisibility(View.GONE);
                    et_cat_code.setText(null);
                }
                break;
            case R.id.rg_contacted:
                // Yes shows the row, turns on sending of dateContacted and resets the field to the
                // current time. No hides the row and turns sending off, but leaves the text as it
                // was.
                if (rg_contacted.getCheckedRadioButtonId() == R.id.rb_bottom_yes) {
                    ll_contacted.setVisibility(View.VISIBLE);
                    isDateContacted = true;
                    tv_date_contacted.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
                } else {
                    isDateContacted = false;
                    ll_contacted.setVisibility(View.GONE);
                }
                break;
        }
    }

    //This method used to show date time picker for dates
    public void dateSelection(boolean receive) {
        // This must be set before showDialog, because onSet reads it to decide which field gets
        // the date. Each opening starts at the current time with past dates allowed.
        isRecevied = receive;
        createdDate.set24HourFormat(false);
        createdDate.setDate(Calendar.getInstance());
        createdDate.setPastDate(true);
        createdDate.showDialog();
    }

    //This method used to get Job Id from selected Job Type.
    private List<Integer> getJobTypeId() {
        // Each selected index is looked up in jobTypeList to get its ID. With nothing selected the
        // result is empty; selections 0 and 2, for example, give the IDs of the first and third
        // job types.
        List<Integer> ids = new ArrayList<>();
        ids.clear();
        for (int i = 0; i < multi_sp_job_type.getSelectedInt().size(); i++) {
            ids.add(jobTypeList.get(multi_sp_job_type.getSelectedInt().get(i)).getJobTypeID());
        }
        return ids;
    }

    //This method used to call when next click from main create job.
    public void nextClicked() {
        // The request model and the activity's validate flag are touched only when validation
        // passes. On failure a message is shown and the activity's flag is left unchanged.
        if (checkForValidation()) {
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setJobTypes(getJobTypeId());
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setClaimNumber(claimNumber);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setDateRecieved(dateRecieved);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setRecievedFrom(receivedFrom);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setJobSize(jobSize);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setTypeOfWork(typeOfWork);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setcATCode(catCode);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setDateContacted(isDateContacted ? dateContacted : "");
            ((CreateJobActivity) getActivity()).validate = true;
        }
    }

    //This method used to validate all data in Claim info.
    private boolean checkForValidation() {
        // The text values are captured into fields first so nextClicked can send them. The checks
        // then run in order and stop at the first failure, each with its own message: job type,
        // received from, job size, type of work, then the received date.
        validate = false;
        claimNumber = et_claim_no.getText().toString();
        dateRecieved = HelperMethods.dateFormater(tv_date_received.getText().toString());
        catCode = et_cat_code.getText().toString();
        dateContacted = HelperMethods.dateFormater(tv_date_contacted.getText().toString());
        if (getJobTypeId().size() <= 0) {
            HelperMethods.showToast("Please select Job Type", mContext);
        } else if (receivedFrom < 0) {
            HelperMethods.showToast("Please select Received form", mContext);
        } else if (jobSize < 0) {
            HelperMethods.showToast("Please select Job Size", mContext);
        } else if (typeOfWork < 0) {
            HelperMethods.showToast("Please select Type of Work", mContext);
        } else if (!HelperMethods.checkForValidString(dateRecieved)) {
            // The error is shown on the date view itself rather than as a toast, and focus moves
            // there.
            tv_date_received.setError("Please enter Received Date");
            tv_date_received.requestFocus();
        } else {
            if (getJobTypeId().size() == 0) {
                HelperMethods.showToast("Please select JobType", mContext);
            } else {
                validate = true;
            }
        }
        return validate;
    }


}
