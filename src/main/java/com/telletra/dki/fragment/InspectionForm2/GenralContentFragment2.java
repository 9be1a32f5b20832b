/*
 * Shows and collects the general section of the second inspection report form: insured contact
 * details, loss address, province, insurance and claim data, job size, dates, project manager, and
 * one size field per sub job. Values are filled in three layers: job data from the arguments, then
 * server field values in setUpFields, then any local draft held in
 * InspectionReportActivity2.formSubmitRequest, each later layer overwriting the earlier one for
 * the fields it carries. validateForm reads the views back into the activity's field list through
 * addUpdateFormField, then saveSubJobSize adds each sub job size under an id of 900 plus the job
 * type id. initComponents must run before setListener and prepareViews, since both use the views
 * and arguments it binds.
 */
package com.telletra.dki.fragment.InspectionForm2;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.telletra.dki.R;
import com.telletra.dki.activity.formactivity.InspectionReportActivity2;
import com.telletra.dki.adapter.autocomplete.EmployeeListArrayAdapter;
import com.telletra.dki.components.CustomAutoCompleteTextView;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.dbhelper.schemas.EmployeesSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.fetch_user.UserModel;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Uses mBundle, mContext and mActivity, which it does not declare, and must be hosted by
 * InspectionReportActivity2, because validateForm and saveSubJobSize cast getActivity() to that
 * class.
 */
public class GenralContentFragment2 extends BaseFragment implements View.OnClickListener {
    private static final String TAG = GenralContentFragment2.class.getSimpleName();

    /**
     * Shows "Job No: " followed by friendlyId; validateForm reads the id back from this text for
     * field 2, so the label must keep its colon.
     */
    private TextView tv_job_no;
    private EditText et_name, et_loss_address, et_loss_city, et_loss_postal_code, et_preferred_phone, et_email
            , et_insurance_company, et_adjuster_name, et_claim_no;
    /**
     * Spinner positions run one ahead of the stored province value: position 4 stores 3, and
     * position 0 stores -1.
     */
    private Spinner sp_province;

    /**
     * Declared as TextView; their text comes from the current time default, from stored values, or
     * from the shared date picker.
     */
    private TextView et_loss_date, et_received_date, et_inspection_date;
    private int dateType;      //0=>lossDate,1=>ReceivedDate,2=>InspectionDate

    private EditText et_virtual_tour_link, et_project_manager_phone_number, et_project_manager_email, et_insurance_person_name;

    private LinearLayout ll_insurance;

    /**
     * Server field values read from the arguments and applied in setUpFields; validateForm writes
     * to the activity's own fieldListResponses, not to this list.
     */
    private ArrayList<FormFieldRequestResponseModel> fieldListResponses;
    private Spinner sp_job_size;
    /**
     * Sub jobs of this job; they decide which job size rows are shown and which size fields are
     * saved. The list is empty when the arguments carry none, and then both loops do nothing.
     */
    private List<SubJob> subJobList;
    /**
     * Stays empty when the arguments carry no friendly id, which leaves the label as "Job No: "
     * and makes field 2 an empty string.
     */
    private String friendlyId = "";

    /**
     * Built in setUpFields, so dateTime must not run before prepareViews; a single picker serves
     * every date field, and dateType decides which view it fills.
     */
    private CustomDateTimePicker dateTimePicker;

    private int mJobID;
    /**
     * Starts empty and is replaced in prepareViews by the employees loaded for the logged in user,
     * just before the autocomplete adapter is built from it.
     */
    private List<UserModel> userModelList = new ArrayList<>();
    /**
     * Holds the project manager name; picking a suggestion also fills the phone and email fields
     * below it.
     */
    private CustomAutoCompleteTextView ac_project_manager_name;
    /**
     * Set only by the province spinner listener and sent as field 71; it stays 0 until that
     * listener first runs.
     */
    private int province_index;
    /**
     * Raw spinner position of the job size; validateForm converts it with HelperMethods.getJobSize
     * only when it is above zero, and sets it to -1 if that call throws.
     */
    private int job_size_index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; binding happens in initComponents and filling in prepareViews.
        return inflater.inflate(R.layout.fragment_genral_content_2, container, false);
    }

    @Override
    public void initComponents(View view) {
        // Unchecked cast of the serialized list; setUpFields calls size() on it without a null
        // check, so the arguments must carry this key.
        fieldListResponses = (ArrayList<FormFieldRequestResponseModel>) mBundle.getSerializable("key_inspection_report_fields");
        subJobList = mBundle.containsKey("key_sub_jobs") ? mBundle.getParcelableArrayList("key_sub_jobs") : new ArrayList<>();
        mJobID = mBundle.getInt("key_main_job_id");
        jobData = mBundle.getParcelable("key_job_data");
        // Keeps the empty default when the key is absent, so the label never shows a null id.
        friendlyId = mBundle.containsKey("key_friendly_id") ? mBundle.getString("key_friendly_id") : friendlyId;

        ll_insurance = view.findViewById(R.id.ll_insurance);

        // Needs subJobList, read above, and only changes visibility, so it can run before the
        // other views are bound.
        loadSubJobViews(view);

        tv_job_no = view.findViewById(R.id.tv_job_no);
        et_name = view.findViewById(R.id.et_name);
        et_loss_address = view.findViewById(R.id.et_loss_address);
        et_loss_city = view.findViewById(R.id.et_loss_city);
        et_loss_postal_code = view.findViewById(R.id.et_loss_postal_code);
        et_preferred_phone = view.findViewById(R.id.et_preferred_phone);
        et_email = view.findViewById(R.id.et_email);
        et_insurance_company = view.findViewById(R.id.et_insurance_company);
        et_adjuster_name = view.findViewById(R.id.et_adjuster_name);
        et_claim_no = view.findViewById(R.id.et_claim_no);
        sp_province = view.findViewById(R.id.sp_province);
        sp_job_size = view.findViewById(R.id.sp_job_size);

        et_virtual_tour_link = view.findViewById(R.id.et_virtual_tour_link);
        et_project_manager_phone_number = view.findViewById(R.id.et_project_manager_phone_number);
        et_project_manager_email = view.findViewById(R.id.et_project_manager_email);
        ac_project_manager_name = view.findViewById(R.id.ac_project_manager_name);
        et_loss_date = view.findViewById(R.id.et_loss_date);
        et_received_date = view.findViewById(R.id.et_received_date);
        et_inspection_date = view.findViewById(R.id.et_inspection_date);
    }

    private void setupAutoCompleteProjectManager() {
        // A threshold of 1 starts filtering suggestions after the first typed character.
        ac_project_manager_name.setThreshold(1);
        EmployeeListArrayAdapter adapter = new EmployeeListArrayAdapter(userModelList, mContext);
        ac_project_manager_name.setAdapter(adapter);
        // Opens the suggestion drop down on a tap, so the user need not type before seeing
        // employees.
        ac_project_manager_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac_project_manager_name.showDropDown();
            }
        });
        // Choosing an employee writes first and last name joined by one space, and copies that
        // employee's phone and email into the two project manager fields.
        ac_project_manager_name.setOnItemClickListener((parent, view, position, id) -> {
            UserModel userModel = (UserModel) parent.getItemAtPosition(position);
            ac_project_manager_name.setText(userModel.getFirstName() + " " + userModel.getLastName());
            et_project_manager_phone_number.setText(userModel.getPhone());
            et_project_manager_email.setText(userModel.getEmail());
        });
        ac_project_manager_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Makes visible the job size row for each sub job type in subJobList. A type with no row here,
     * such as 12 or 104, is ignored, and a repeated type just sets the same row visible again.
     * Nothing here hides a row, so rows for absent types keep the visibility the layout gives
     * them.
     */
    private void loadSubJobViews(View view) {
        View ll_job_size_1 = view.findViewById(R.id.job_size_ll_1);
        View ll_job_size_2 = view.findViewById(R.id.job_size_ll_2);
        View ll_job_size_3 = view.findViewById(R.id.job_size_ll_3);
        View ll_job_size_4 = view.findViewById(R.id.job_size_ll_4);
        View ll_job_size_5 = view.findViewById(R.id.job_size_ll_5);
        View ll_job_size_11 = view.findViewById(R.id.job_size_ll_11);
        View ll_job_size_13 = view.findViewById(R.id.job_size_ll_13);
        View ll_job_size_14 = view.findViewById(R.id.job_size_ll_14);
        View ll_job_size_15 = view.findViewById(R.id.job_size_ll_15);
        View ll_job_size_16 = view.findViewById(R.id.job_size_ll_16);
        View ll_job_size_17 = view.findViewById(R.id.job_size_ll_17);
        View ll_job_size_18 = view.findViewById(R.id.job_size_ll_18);
        View ll_job_size_19 = view.findViewById(R.id.job_size_ll_19);
        View ll_job_size_20 = view.findViewById(R.id.job_size_ll_20);
        View ll_job_size_21 = view.findViewById(R.id.job_size_ll_21);
        View ll_job_size_22 = view.findViewById(R.id.job_size_ll_22);
        View ll_job_size_23 = view.findViewById(R.id.job_size_ll_23);
        View ll_job_size_101 = view.findViewById(R.id.job_size_ll_101);
        View ll_job_size_102 = view.findViewById(R.id.job_size_ll_102);
        View ll_job_size_103 = view.findViewById(R.id.job_size_ll_103);
        View ll_job_size_105 = view.findViewById(R.id.job_size_ll_105);

        // Show the job size row for every sub job type present
        for (SubJob subJob : subJobList) {
            switch (subJob.getJobTypeID()) {
                case 1:
                    ll_job_size_1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    ll_job_size_2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    ll_job_size_3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    ll_job_size_4.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    ll_job_size_5.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    ll_job_size_11.setVisibility(View.VISIBLE);
                    break;
                case 13:
                    ll_job_size_13.setVisibility(View.VISIBLE);
                    break;
                case 14:
                    ll_job_size_14.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    ll_job_size_15.setVisibility(View.VISIBLE);
                    break;
                case 16:
                    ll_job_size_16.setVisibility(View.VISIBLE);
                    break;
                case 17:
                    ll_job_size_17.setVisibility(View.VISIBLE);
                    break;
                case 18:
                    ll_job_size_18.setVisibility(View.VISIBLE);
                    break;
                case 19:
                    ll_job_size_19.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    ll_job_size_20.setVisibility(View.VISIBLE);
                    break;
                case 21:
                    ll_job_size_21.setVisibility(View.VISIBLE);
                    break;
                case 22:
                    ll_job_size_22.setVisibility(View.VISIBLE);
                    break;
                case 23:
                    ll_job_size_23.setVisibility(View.VISIBLE);
                    break;
                case 101:
                    ll_job_size_101.setVisibility(View.VISIBLE);
                    break;
                case 102:
                    ll_job_size_102.setVisibility(View.VISIBLE);
                    break;
                case 103:
                    ll_job_size_103.setVisibility(View.VISIBLE);
                    break;
                case 105:
                    ll_job_size_105.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void setListener() {
        // Only the three date views get this fragment as their click listener; onClick decides
        // which of them the picker fills.
        et_loss_date.setOnClickListener(this);
        et_received_date.setOnClickListener(this);
        et_inspection_date.setOnClickListener(this);
    }

    /**
     * Job record from the arguments; it may be null, and then setUpFields leaves the contact
     * fields for the stored field values to fill.
     */
    JobsData jobData;

    @Override
    public void prepareViews() {
        // Order matters: setUpFields builds the picker and the spinner adapters and applies server
        // values, then loadExistingLocalFormData overwrites them with the local draft, so the
        // draft wins for any field it holds.
        setUpFields();
        loadExistingLocalFormData();
        // Must come before setupAutoCompleteProjectManager, which wraps the list present at that
        // moment in its adapter.
        userModelList = new EmployeesSchema(mContext).fetchEmployeeList(getLoggedInUser().getData().getUserID());
        setupAutoCompleteProjectManager();
    }

    @Override
    public void onClick(View v) {
        // Loss date maps to dateType 0 and received date to dateType 1; that number decides which
        // view onSet writes.
        int id = v.getId();
        if (id == R.id.et_loss_date) {
            dateTime(0);
        } else if (id == R.id.et_received_date) {
            dateTime(1);
        }
    }

    /**
     * Stores the target in dateType before showing the dialog, because the shared onSet callback
     * reads it later to choose which view gets the date.
     */
    private void dateTime(int id) {
        dateType = id;
        dateTimePicker.setPastDate(true);
        dateTimePicker.set24HourFormat(false);
        dateTimePicker.showDialog();
    }


    private void setUpFields() {
        tv_job_no.setText("Job No: " + friendlyId);
        // Job data gives starting values that later field values and the local draft can
        // overwrite; when it is null these fields start empty.
        if (jobData != null) {
            et_name.setText(jobData.getInsuredName());
            // Both address lines are joined with a single space into the one loss address field.
            et_loss_address.setText(jobData.getInsuredAddress() + " " + jobData.getInsuredAddress2());
            et_loss_city.setText(jobData.getInsuredCity());
            et_loss_postal_code.setText(jobData.getPostalCode());
            et_preferred_phone.setText(jobData.getPhone());
            et_email.setText(jobData.getEmail());
        }
        // Insurance, adjuster, claim and tour fields are cleared here, so only field values 9, 10,
        // 11 and 46 can fill them.
        et_insurance_company.setText("");

        et_adjuster_name.setText("");
        et_claim_no.setText("");

        et_virtual_tour_link.setText("");

        // Loss and received dates default to the current time in the DDMMMYYYYSHHMM_ENGLISH
        // pattern; fields 51 and 49 replace these defaults when they hold a usable value. The
        // inspection date gets no default.
        et_loss_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        et_received_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));

        // One listener handles every date selection; it formats dateSelected in the same pattern
        // as the defaults and routes it by dateType.
        dateTimePicker = new CustomDateTimePicker(mActivity, new CustomDateTimePicker.ICustomDateTimeListener() {

            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year, String monthFullName,
                              String monthShortName, int monthNumber, int date, String weekDayFullName, String weekDayShortName,
                              int hour24, int hour12, int min, int sec, String AM_PM) {

                dateTimePicker.set24HourFormat(false);
                // Passes the chosen hour and minute back into the picker's own time setting.
                dateTimePicker.setTimeIn24HourFormat(hour24, min);

                String modDate = HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
                // Example: after dateTime(1), dateType is 1, so the chosen date lands in the
                // received date view. Any value other than 0, 1 or 2 changes nothing.
                if (dateType == 0) {
                    et_loss_date.setText(modDate);
                } else if (dateType == 1) {
                    et_received_date.setText(modDate);
                } else if (dateType == 2) {
                    et_inspection_date.setText(modDate);
                }
            }

            @Override
            public void onCancel() {

            }

        });
        // Seeds the picker with the current moment before any dialog is shown.
        dateTimePicker.setDate(Calendar.getInstance());

        // Adapters are attached before the field loop below, because setSelection for fields 71
        // and 59 needs the spinners to have items.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.province_array,
                R.layout.row_spinner);
        sp_province.setAdapter(adapter);
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(mContext, R.array.job_size_array,
                R.layout.row_spinner);
        sp_job_size.setAdapter(adapter1);

        sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Converts spinner position back to the stored value by subtracting one, the
                // reverse of the plus one applied when loading field 71: position 4 gives 3.
                province_index = position - 1;
                Log.e(TAG, "onItemSelected: " + position + " Name " + province_index + ":" + parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        sp_job_size.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the raw position; conversion to the stored job size waits until
                // validateForm.
                job_size_index = position;
                Log.e(TAG, "onItemSelected: " + position + " Name " + job_size_index + ":" + parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Walks every server field once; ids with no case are skipped here, unlike
        // loadExistingLocalFormData, which hands them to loadSubJobSize.
        for (int i = 0; i < fieldListResponses.size(); i++) {
            String res = HelperMethods.checkStringForNull(fieldListResponses.get(i).getFieldValue());
            switch (fieldListResponses.get(i).getFormFieldID()) {

                case 4:
                    // Text color follows getSendRecieve: 0 gives colorText, any other value gives
                    // colorBlack. The same rule repeats for each text field below.
                    et_name.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    // A value equal to the not available string, ignoring case, is shown only as a
                    // hint; any text already set from jobData stays, since a hint shows only while
                    // the field is empty.
                    if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                        et_name.setHint(res);
                    else
                        et_name.setText(res);
                    break;


                case 69:
                    et_loss_address.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                        et_loss_address.setHint(res);
                    else
                        et_loss_address.setText(res);
                    break;

                case 70:
                    et_loss_city.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                        et_loss_city.setHint(res);
                    else
                        et_loss_city.setText(res);
                    break;

                case 71:
                    if (!res.equalsIgnoreCase(getString(R.string.not_available_na)))
                    {
                        // Stored province values are parsed as doubles, so "3" and "3.0" both give
                        // 3; adding one gives spinner position 4. A non-numeric value throws
                        // NumberFormatException, which nothing here catches.
                        int index = (int) (Double.parseDouble(res) + 1);
                        sp_province.setSelection(index);
                    }
                    break;

                case 72:
                    et_loss_postal_code.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                        et_loss_postal_code.setHint(res);
                    else
                        et_loss_postal_code.setText(res);
                    break;

                case 6:
                    et_preferred_phone.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                        et_preferred_phone.setHint(res);
                    else
                        et_preferred_phone.setText(res);
                    break;

                case 7:
                    et_email.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                        et_email.setHint(res);
                    else
                        et_email.setText(res);
                    break;

                case 9:
                    et_insurance_company.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                        et_insurance_company.setHint(res);
                    else
                        et_insurance_company.setText(res);
                    break;

                case 10:
                    et_adjuster_name.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                        et_adjuster_name.setHint(res);
                    else
                        et_adjuster_name.setText(res);
                    break;

                case 11:
                    et_claim_no.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                        et_claim_no.setHint(res);
                    else
                        et_claim_no.setText(res);
                    break;

                case 46:
                    et_virtual_tour_link.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                        et_virtual_tour_link.setHint(res);
                    else
                        et_virtual_tour_link.setText(res);
                    break;

                case 49:
                    // Dates are skipped when empty or not available, keeping the current time
                    // default; otherwise strToDate reformats the stored string into the display
                    // pattern.
                    if (!(res.isEmpty() || res.equalsIgnoreCase(getString(R.string.not_available_na)))) {
                        et_received_date.setText(HelperMethods.strToDate(res, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
                    }
                    break;

                case 51:
                    if (!(res.isEmpty() || res.equalsIgnoreCase(getString(R.string.not_available_na)))) {
                        et_loss_date.setText(HelperMethods.strToDate(res, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
                    }
                    break;
                case 52:
                    if (!(res.isEmpty() || res.equalsIgnoreCase(getString(R.string.not_available_na)))) {
                        et_inspection_date.setText(HelperMethods.strToDate(res, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
                    }
                    break;

                case 59:
                    if (!res.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        // The stored job size is parsed as a double, truncated to an int, then
                        // mapped to a spinner position by HelperMethods.getJobSizeAPI.
                        int index = (int) Double.parseDouble(res);
                        sp_job_size.setSelection(HelperMethods.getJobSizeAPI(mContext, index));
                    }
                    break;

                // Project manager fields 88 to 90 are overwritten only when the value is not the
                // not available string; they get no hint and no color change.
                case 88:
                    if (!res.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        ac_project_manager_name.setText(res);
                    }
                    break;
                case 89:
                    if (!res.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_project_manager_phone_number.setText(res);
                    }
                    break;
                case 90:
                    if (!res.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_project_manager_email.setText(res);
                    }
                    break;
            }
        }
    }

    private void loadExistingLocalFormData() {
        // formSubmitRequest is static state on the activity, shared across its screens; when it or
        // its field list is null nothing is loaded and the server values stay.
        if (InspectionReportActivity2.formSubmitRequest != null && InspectionReportActivity2.formSubmitRequest.getFormFields() != null) {
            for (int i = 0; i < InspectionReportActivity2.formSubmitRequest.getFormFields().size(); i++) {
                String res = HelperMethods.checkStringForNull(InspectionReportActivity2.formSubmitRequest.getFormFields().get(i).getFieldValue());
                // Same mapping as setUpFields, except that field 52 has no case here and falls to
                // the default branch, where loadSubJobSize ignores it.
                switch (InspectionReportActivity2.formSubmitRequest.getFormFields().get(i).getFormFieldID()) {

                    case 4:
                        et_name.setTextColor(InspectionReportActivity2.formSubmitRequest.getFormFields().get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                        if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                            et_name.setHint(res);
                        else
                            et_name.setText(res);
                        break;


                    case 69:
                        et_loss_address.setTextColor(InspectionReportActivity2.formSubmitRequest.getFormFields().get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                        if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                            et_loss_address.setHint(res);
                        else
                            et_loss_address.setText(res);
                        break;

                    case 70:
                        et_loss_city.setTextColor(InspectionReportActivity2.formSubmitRequest.getFormFields().get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                        if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                            et_loss_city.setHint(res);
                        else
                            et_loss_city.setText(res);
                        break;

                    case 71:
                        if (!res.equalsIgnoreCase(getString(R.string.not_available_na)))
                        {
                            // Same plus one mapping as in setUpFields: a stored 3 selects position
                            // 4.
                            int index = (int) (Double.parseDouble(res) + 1);
                            sp_province.setSelection(index);
                        }
                        break;

                    case 72:
                        et_loss_postal_code.setTextColor(InspectionReportActivity2.formSubmitRequest.getFormFields().get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                        if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                            et_loss_postal_code.setHint(res);
                        else
                            et_loss_postal_code.setText(res);
                        break;

                    case 6:
                        et_preferred_phone.setTextColor(InspectionReportActivity2.formSubmitRequest.getFormFields().get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                        if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                            et_preferred_phone.setHint(res);
                        else
                            et_preferred_phone.setText(res);
                        break;

                    case 7:
                        et_email.setTextColor(InspectionReportActivity2.formSubmitRequest.getFormFields().get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                        if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                            et_email.setHint(res);
                        else
                            et_email.setText(res);
                        break;

                    case 9:
                        et_insurance_company.setTextColor(InspectionReportActivity2.formSubmitRequest.getFormFields().get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                        if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                            et_insurance_company.setHint(res);
                        else
                            et_insurance_company.setText(res);
                        break;

                    case 10:
                        et_adjuster_name.setTextColor(InspectionReportActivity2.formSubmitRequest.getFormFields().get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                        if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                            et_adjuster_name.setHint(res);
                        else
                            et_adjuster_name.setText(res);
                        break;

                    case 11:
                        et_claim_no.setTextColor(InspectionReportActivity2.formSubmitRequest.getFormFields().get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                        if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                            et_claim_no.setHint(res);
                        else
                            et_claim_no.setText(res);
                        break;

                    case 46:
                        et_virtual_tour_link.setTextColor(InspectionReportActivity2.formSubmitRequest.getFormFields().get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                        if (res.equalsIgnoreCase(getString(R.string.not_available_na)))
                            et_virtual_tour_link.setHint(res);
                        else
                            et_virtual_tour_link.setText(res);
                        break;

                    case 49:
                        if (!(res.isEmpty() || res.equalsIgnoreCase(getString(R.string.not_available_na)))) {
                            et_received_date.setText(HelperMethods.strToDate(res, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
                        }
                        break;

                    case 51:
                        if (!(res.isEmpty() || res.equalsIgnoreCase(getString(R.string.not_available_na)))) {
                            et_loss_date.setText(HelperMethods.strToDate(res, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
                        }
                        break;

                    case 59:
                        if (!res.equalsIgnoreCase(getString(R.string.not_available_na))) {
                            int index = (int) Double.parseDouble(res);
                            sp_job_size.setSelection(HelperMethods.getJobSizeAPI(mContext, index));
                        }
                        break;

                    case 88:
                        if (!res.equalsIgnoreCase(getString(R.string.not_available_na))) {
                            ac_project_manager_name.setText(res);
                        }
                        break;
                    case 89:
                        if (!res.equalsIgnoreCase(getString(R.string.not_available_na))) {
                            et_project_manager_phone_number.setText(res);
                        }
                        break;
                    case 90:
                        if (!res.equalsIgnoreCase(getString(R.string.not_available_na))) {
                            et_project_manager_email.setText(res);
                        }
                        break;
                    default:
                        // Any other id, including the 900 based sub job size ids written by
                        // saveSubJobSize, is tried as a sub job size.
                        loadSubJobSize(InspectionReportActivity2.formSubmitRequest.getFormFields().get(i).getFormFieldID(), res);
                }
            }
        }
    }

    /**
     * Saves the form first, then sets the activity's static flagCompletedStep2 to 1; by then
     * validateForm has already set flagCompletedStep1 to 2.
     */
    public void nextClicked() {
        validateForm();
        InspectionReportActivity2.flagCompletedStep2 = 1;
    }

    public void validateForm() {
        // Iterates the activity's field list, not this fragment's copy, so the values written here
        // are the ones the activity keeps.
        for (FormFieldRequestResponseModel item : ((InspectionReportActivity2) getActivity()).fieldListResponses) {

            // Stays null for ids without a case, and for field 59 when no job size is chosen; the
            // check below leaves items with unmatched ids untouched.
            Object data = null;
            switch (item.getFormFieldID()) {

                case 2: {
                    // Takes all the text after the first colon, trimmed, so "Job No: 123" gives
                    // "123". An empty friendlyId gives an empty string.
                    data = tv_job_no.getText().toString().split(":", 2)[1].trim();
                    break;
                }

                case 4: {
                    data = et_name.getText().toString().trim();
                    break;
                }

                case 69: {
                    data = et_loss_address.getText().toString().trim();
                    break;
                }
                case 70: {
                    data = et_loss_city.getText().toString().trim();
                    break;
                }
                case 71: {
                    // Sent as an Integer, not text, one less than the spinner position.
                    data = province_index;
                    break;
                }

                case 72: {
                    data = et_loss_postal_code.getText().toString().trim();
                    break;
                }

                case 6: {
                    data = et_preferred_phone.getText().toString().trim();
                    break;
                }

                case 7: {
                    data = et_email.getText().toString().trim();
                    break;
                }

                case 9: {
                    data = et_insurance_company.getText().toString().trim();
                    break;
                }

                case 10: {
                    data = et_adjuster_name.getText().toString().trim();
                    break;
                }

                case 11: {
                    data = et_claim_no.getText().toString().trim();
                    break;
                }
                case 46: {
                    data = et_virtual_tour_link.getText().toString().trim();
                    break;
                }
                case 49: {
                    // The display text of the date view is converted by HelperMethods.dateFormater
                    // before it is saved, for both field 49 and field 51.
                    data = HelperMethods.dateFormater(et_received_date.getText().toString());
                    break;
                }
                case 51: {
                    data = HelperMethods.dateFormater(et_loss_date.getText().toString());
                    break;
                }
                case 59: {
                    try {
                        // A position of 0 or less leaves data null, so field 59 is then saved as
                        // null.
                        if (job_size_index > 0)
                            data = HelperMethods.getJobSize(mContext, job_size_index);
                    } catch (Exception e) {
                        // If getJobSize throws, both the index and the saved value become -1 and
                        // the stack trace is printed.
                        job_size_index = -1;
                        data = -1;
                        e.printStackTrace();
                    }
                    break;
                }
                case 88: {
                    data = ac_project_manager_name.getText().toString().trim();
                    break;
                }
                case 89: {
                    data = et_project_manager_phone_number.getText().toString().trim();
                    break;
                }
                case 90: {
                    data = et_project_manager_email.getText().toString().trim();
                    break;
                }
            }
            // Lists exactly the ids handled by the switch above, so only those items get a new
            // value and are passed to addUpdateFormField; every other item in the list keeps its
            // value.
            if (item.getFormFieldID() == 2 || item.getFormFieldID() == 4 ||

                    item.getFormFieldID() == 69 || item.getFormFieldID() == 70 ||
                    item.getFormFieldID() == 71 ||
                    item.getFormFieldID() == 72 || item.getFormFieldID() == 6 ||
                    item.getFormFieldID() == 7 ||

                    item.getFormFieldID() == 9 || item.getFormFieldID() == 10 ||
                    item.getFormFieldID() == 11 || item.getFormFieldID() == 49
                    || item.getFormFieldID() == 51
                    || item.getFormFieldID() == 59
                    || item.getFormFieldID() == 46
                    || item.getFormFieldID() == 88
                    || item.getFormFieldID() == 89
                    || item.getFormFieldID() == 90)

            {
                // setFieldValue receives the Object built above: a trimmed String, an Integer for
                // field 71, whatever dateFormater or getJobSize returns, or null.
                item.setFieldValue(data);
                ((InspectionReportActivity2) getActivity()).addUpdateFormField(item);
            }
        }
        // Runs after the main fields and adds one job size field for each sub job of a known type.
        saveSubJobSize();
        Log.e(TAG, "Form data saved");

        // Sets the activity's static step flag to 2 on every save, whether or not any field
        // changed.
        InspectionReportActivity2.flagCompletedStep1 = 2;
    }

    // Sub job size field ids are the sub job type id offset by 900
    private void loadSubJobSize(int formFieldID, String res) {
        // Empty or not available values return early, leaving the size field as it is.
        if (res.isEmpty() || res.equalsIgnoreCase(getString(R.string.not_available_na))) {
            return;
        }

        // Each id picks the size field whose suffix is the id minus 900: 914 gives
        // et_sub_job_size_14 and 1001 gives et_sub_job_size_101. Ids with no case are ignored.
        switch (formFieldID) {
            // Views are looked up through getView() at call time, so this needs the fragment's
            // view to be created already.
            case 901:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_1)).setText(res);
                break;

            case 902:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_2)).setText(res);
                break;

            case 903:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_3)).setText(res);
                break;

            case 904:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_4)).setText(res);
                break;

            case 905:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_5)).setText(res);
                break;

            case 911:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_11)).setText(res);
                break;

            case 913:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_13)).setText(res);
                break;

            case 914:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_14)).setText(res);
                break;

            case 915:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_15)).setText(res);
                break;

            case 916:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_16)).setText(res);
                break;

            case 917:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_17)).setText(res);
                break;

            case 918:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_18)).setText(res);
                break;

            case 919:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_19)).setText(res);
                break;

            case 920:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_20)).setText(res);
                break;

            case 921:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_21)).setText(res);
                break;

            case 922:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_22)).setText(res);
                break;

            case 923:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_23)).setText(res);
                break;

            case 1001:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_101)).setText(res);
                break;

            case 1002:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_102)).setText(res);
                break;

            case 1003:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_103)).setText(res);
                break;

            case 1005:
                ((EditText) getView().findViewById(R.id.et_sub_job_size_105)).setText(res);
                break;

        }
    }

    /**
     * Builds one job size field per sub job from its size input and hands it to the activity's
     * addUpdateFormField. The saved text is taken as typed, untrimmed, and may be empty.
     */
    private void saveSubJobSize() {
        for (SubJob subJob : subJobList) {
            FormFieldRequestResponseModel subJobSizeRequest = null;

            // Types without a case leave subJobSizeRequest null and are skipped; a type listed
            // twice in subJobList is sent twice with the same id.
            switch (subJob.getJobTypeID()) {
                case 1:
                    // The id is 900 plus the type id, so type 1 gives 901, the id loadSubJobSize
                    // reads back into et_sub_job_size_1. "Job Size", 1 and 2 are the same constant
                    // arguments for every sub job.
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_1)).getText().toString());
                    break;

                case 2:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_2)).getText().toString());
                    break;

                case 3:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_3)).getText().toString());
                    break;

                case 4:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_4)).getText().toString());
                    break;

                case 5:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_5)).getText().toString());
                    break;

                case 11:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_11)).getText().toString());
                    break;


                case 13:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_13)).getText().toString());
                    break;

                case 14:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_14)).getText().toString());
                    break;

                case 15:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_15)).getText().toString());
                    break;

                case 16:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_16)).getText().toString());
                    break;

                case 17:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_17)).getText().toString());
                    break;

                case 18:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_18)).getText().toString());
                    break;

                case 19:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_19)).getText().toString());
                    break;

                case 20:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_20)).getText().toString());
                    break;

                case 21:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_21)).getText().toString());
                    break;

                case 22:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_22)).getText().toString());
                    break;

                case 23:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_23)).getText().toString());
                    break;

                case 101:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_101)).getText().toString());
                    break;

                case 102:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_102)).getText().toString());
                    break;

                case 103:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_103)).getText().toString());
                    break;

                case 105:
                    subJobSizeRequest = new FormFieldRequestResponseModel(900 + subJob.getJobTypeID(), "Job Size", 1, 2, ((EditText) getView().findViewById(R.id.et_sub_job_size_105)).getText().toString());
                    break;

                default:
                    break;
            }

            // Only sub jobs of a known type reach the activity.
            if (subJobSizeRequest != null) {
                ((InspectionReportActivity2) getActivity()).addUpdateFormField(subJobSizeRequest);
            }
        }
    }
}
