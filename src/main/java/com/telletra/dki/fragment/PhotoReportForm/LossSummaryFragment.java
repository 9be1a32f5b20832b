/*
 * Fills one loss-summary page with values from the job record, the field responses in the bundle
 * and the activity's locally held submit request, then writes the edited values back into the
 * activity's field list. After initComponents reads the bundle and finds the views, prepareViews
 * fills the widgets in three layers: job data first, then bundle responses, then the local
 * request. Each later layer overwrites an earlier one for any field ID it holds. Numeric form
 * field IDs tie each widget to one FormFieldRequestResponseModel. setUpFields,
 * loadExistingLocalFormData and validateForm repeat the same ID-to-widget mapping, so a new field
 * must be added to all three.
 */
package com.telletra.dki.fragment.PhotoReportForm;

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
import android.widget.Spinner;
import android.widget.TextView;

import com.telletra.dki.R;
import com.telletra.dki.activity.formactivity.PhotoReportActivity;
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
 * Hosts one step of the photo report flow. The host activity must be a PhotoReportActivity,
 * because validateForm casts getActivity() to it.
 */
public class LossSummaryFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "LossSummaryFragment";

    private EditText et_name, et_loss_address, et_loss_city, et_loss_postal_code, et_insurance_company, et_adjuster_name,
            et_claim_no, et_policy_no, et_project_manager_phone_number, et_project_manager_email;
    private TextView et_loss_date;
    private Spinner sp_province, sp_cause_of_loss_type;
    /**
     * Each holds the selected spinner position minus one, so position 3 stores 2 and position 0
     * stores -1. Both start at 0 until a selection event or a stored value sets them.
     */
    private int province_index, cause_of_loss_type_index;

    /**
     * Nothing in this class assigns dateType. It keeps its default of 0, so the picker callback
     * always takes the case 0 branch.
     */
    private int dateType;
    /**
     * Built in setUpFields. Its callback writes the picked date and time into et_loss_date.
     */
    private CustomDateTimePicker dateTimePicker;

    /**
     * Field responses passed in the bundle, which setUpFields walks to pre-fill widgets.
     * validateForm writes into the activity's own list instead of this one.
     */
    private ArrayList<FormFieldRequestResponseModel> fieldListResponses;
    private List<SubJob> subJobList;
    private int mJobID;
    /**
     * Job record from the bundle. When present, it seeds name, address, city and postal code
     * before any field response is applied.
     */
    JobsData jobData;

    /**
     * Stays empty unless the bundle carries key_friendly_id.
     */
    private String friendlyId = "";
    /**
     * Replaced in prepareViews by the logged-in user's employees before the autocomplete adapter
     * is built from it.
     */
    private List<UserModel> userModelList = new ArrayList<>();
    private CustomAutoCompleteTextView ac_project_manager_name;

    /**
     * Inflates fragment_loss_summary without attaching it to the container. View lookup happens
     * later, in initComponents.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loss_summary, container, false);
    }

    /**
     * Reads arguments from the bundle held by the base class and binds every view. prepareViews
     * and setUpFields use the fields set here, so this must run before them.
     */
    @Override
    public void initComponents(View v) {
        // Unchecked cast: the bundle must hold an ArrayList of field models under
        // key_inspection_report_fields.
        fieldListResponses = (ArrayList<FormFieldRequestResponseModel>) mBundle.getSerializable("key_inspection_report_fields");
        // A missing key_sub_jobs entry gives an empty list rather than null.
        subJobList = mBundle.containsKey("key_sub_jobs") ? mBundle.getParcelableArrayList("key_sub_jobs") : new ArrayList<>();
        mJobID = mBundle.getInt("key_main_job_id");
        jobData = mBundle.getParcelable("key_job_data");

        friendlyId = mBundle.containsKey("key_friendly_id")
                ? mBundle.getString("key_friendly_id") :
                friendlyId;

        et_name = (EditText) v.findViewById(R.id.et_name);
        et_loss_address = (EditText) v.findViewById(R.id.et_loss_address);
        et_loss_city = (EditText) v.findViewById(R.id.et_loss_city);
        et_loss_postal_code = (EditText) v.findViewById(R.id.et_loss_postal_code);
        et_insurance_company = (EditText) v.findViewById(R.id.et_insurance_company);
        et_adjuster_name = (EditText) v.findViewById(R.id.et_adjuster_name);
        et_claim_no = (EditText) v.findViewById(R.id.et_claim_no);
        et_policy_no = (EditText) v.findViewById(R.id.et_policy_no);
        sp_province = (Spinner) v.findViewById(R.id.sp_province);
        et_project_manager_phone_number = (EditText) v.findViewById(R.id.et_project_manager_phone_number);
        et_project_manager_email = (EditText) v.findViewById(R.id.et_project_manager_email);
        ac_project_manager_name = (CustomAutoCompleteTextView) v.findViewById(R.id.ac_project_manager_name);
        et_loss_date = (TextView) v.findViewById(R.id.et_loss_date);
        sp_cause_of_loss_type = (Spinner) v.findViewById(R.id.sp_cause_of_loss_type);
    }

    /**
     * Wires the project manager autocomplete. Suggestions come from userModelList, and choosing an
     * employee fills the name, phone and email fields together.
     */
    private void setupAutoCompleteProjectManager() {
        // A threshold of 1 makes suggestions appear after the first typed character.
        ac_project_manager_name.setThreshold(1);
        EmployeeListArrayAdapter adapter = new EmployeeListArrayAdapter(userModelList, mContext);
        ac_project_manager_name.setAdapter(adapter);

        // A tap calls showDropDown directly, so the list can open before the one-character
        // threshold is met.
        ac_project_manager_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ac_project_manager_name.showDropDown();
            }
        });

        // The picked item is cast to UserModel, so the adapter must hold UserModel entries.
        ac_project_manager_name.setOnItemClickListener((parent, view, position, id) -> {
            UserModel model = (UserModel) parent.getItemAtPosition(position);
            // Name is first name, one space, then last name, so first name A and last name B give
            // "A B".
            ac_project_manager_name.setText(model.getFirstName() + " " + model.getLastName());
            et_project_manager_phone_number.setText(model.getPhone());
            et_project_manager_email.setText(model.getEmail());
        });

        ac_project_manager_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Only the loss date view gets a click listener, and it is routed to onClick below.
     */
    @Override
    public void setListener() {
        et_loss_date.setOnClickListener(this);
    }

    /**
     * Order matters. setUpFields applies job data and bundle responses, then
     * loadExistingLocalFormData overwrites them with locally saved values, so local edits win.
     */
    @Override
    public void prepareViews() {
        setUpFields();
        loadExistingLocalFormData();

        // Employees come from the local EmployeesSchema, filtered by the logged-in user's ID. The
        // list is loaded before the next call because the adapter is built from whatever list the
        // field holds at that moment.
        userModelList = new EmployeesSchema(mContext).fetchEmployeeList(getLoggedInUser().getData().getUserID());
        setupAutoCompleteProjectManager();
    }

    /**
     * Reads the clicked view's ID without acting on it.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Sets defaults and spinner adapters, builds the date picker, then applies each bundle
     * response by field ID. Every text field with a response gets a colour from getSendRecieve: 0
     * gives colorText and any other value gives colorBlack. A value equal to the N/A string goes
     * in as a hint, leaving the existing text unchanged.
     */
    private void setUpFields() {
        if (jobData != null) {
            et_name.setText(jobData.getInsuredName());
            // The two address parts are joined with one space. Java string concatenation renders a
            // null part as the text "null".
            et_loss_address.setText(jobData.getInsuredAddress() + " " + jobData.getInsuredAddress2());
            et_loss_city.setText(jobData.getInsuredCity());
            et_loss_postal_code.setText(jobData.getPostalCode());
        }


        // Choices come from the cause_of_loss_array resource. validateForm saves the spinner
        // position chosen here.
        final ArrayAdapter causeofLossTypeTypeSpinnerAdapter = ArrayAdapter.createFromResource(mContext, R.array.cause_of_loss_array, R.layout.row_spinner);
        sp_cause_of_loss_type.setAdapter(causeofLossTypeTypeSpinnerAdapter);
        sp_cause_of_loss_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Position minus one, so position 5 stores 4. validateForm saves the raw spinner
                // position for this field rather than this value.
                cause_of_loss_type_index = position - 1;
                Log.e(TAG, "onItemSelected: " + position + " Name " + cause_of_loss_type_index + ":" + parentView.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // These four fields start empty, and the loss date starts at the current date and time.
        // The response loop below replaces them when a value is present.
        et_insurance_company.setText("");
        et_adjuster_name.setText("");
        et_claim_no.setText("");
        et_policy_no.setText("");
        et_loss_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM));

        dateTimePicker = new CustomDateTimePicker(mActivity,
                new CustomDateTimePicker.ICustomDateTimeListener() {

                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected,
                                      Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName,
                                      int hour24, int hour12, int min, int sec,
                                      String AM_PM) {
                        // Switches the picker to 12-hour display and re-seeds it with the chosen
                        // 24-hour time.
                        dateTimePicker.set24HourFormat(false);
                        dateTimePicker.setTimeIn24HourFormat(hour24, min);

                        // Builds the time from 24-hour values. The minute is padded to two digits
                        // but the hour is not, so 9 and 5 give "9:05" and 14 and 30 give "14:30".
                        String time_str = "";
                        if (min <= 9) {
                            time_str += hour24 + ":0" + min;
                        } else {
                            time_str += hour24 + ":" + min;
                        }

                        // With dateType at 0, the text reads day, short month name, year, a bar,
                        // then the time string built above.
                        switch (dateType) {
                            case 0:
                                et_loss_date.setText(date + " " + monthShortName + " " + year + " | " + time_str);
                                break;
                            default:

                                break;
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        // Seeds the picker with the current date and time.
        dateTimePicker.setDate(Calendar.getInstance());

        final ArrayAdapter provinceSpinnerAdapter = ArrayAdapter.createFromResource(mContext,
                R.array.province_array, R.layout.row_spinner);
        sp_province.setAdapter(provinceSpinnerAdapter);
        sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Same minus-one rule as the cause spinner. validateForm saves this value as it is
                // for field 71, so a saved 3 reloads as position 4 and reads back as 3.
                province_index = position - 1;
                Log.e(TAG, "onItemSelected: " + position + " Name " + province_index + ":" + parentView.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });

        // Each response is matched to a widget by its form field ID, and IDs without a case are
        // ignored. Values pass through HelperMethods.checkStringForNull before the empty and N/A
        // checks below.
        for (FormFieldRequestResponseModel responsesArray : fieldListResponses) {
            String fieldValue = HelperMethods.checkStringForNull(responsesArray.getFieldValue());
            switch (responsesArray.getFormFieldID()) {
                // Loss Summary
                case 4:
                    et_name.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    // The check against the N/A string ignores case, so the value counts as N/A in
                    // any letter case.
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_name.setHint(fieldValue);
                    } else {
                        et_name.setText(fieldValue);
                    }

                    break;
                case 9:
                    et_insurance_company.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_insurance_company.setHint(fieldValue);
                    } else {
                        et_insurance_company.setText(fieldValue);
                    }
                    break;
                case 10:
                    et_adjuster_name.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_adjuster_name.setHint(fieldValue);
                    } else {
                        et_adjuster_name.setText(fieldValue);
                    }
                    break;
                case 11:
                    et_claim_no.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_claim_no.setHint(fieldValue);
                    } else {
                        et_claim_no.setText(fieldValue);
                    }
                    break;
                case 12:
                    et_policy_no.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_policy_no.setHint(fieldValue);
                    } else {
                        et_policy_no.setText(fieldValue);
                    }
                    break;
                // The loss date is replaced only when the value is non-empty and not N/A. It is
                // passed through HelperMethods.strToDate with the DDMMMYYYYSHHMMa pattern;
                // otherwise the current-date default stays.
                case 51:
                    if (!fieldValue.isEmpty() && !fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        String date = HelperMethods.strToDate(fieldValue, Constants.DATEFORMAT.DDMMMYYYYSHHMMa);
                        et_loss_date.setText(date);
                    }
                    break;
                case 69:
                    et_loss_address.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_loss_address.setHint(fieldValue);
                    } else {
                        et_loss_address.setText(fieldValue);
                    }
                    break;
                case 70:
                    et_loss_city.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_loss_city.setHint(fieldValue);
                    } else {
                        et_loss_city.setText(fieldValue);
                    }
                    break;
                case 71:
                    if (!fieldValue.isEmpty() && !fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        // Stored value plus one gives the spinner position, so "3" or "3.0"
                        // selects position 4. Empty and N/A values are skipped, so any other value
                        // must parse as a number.
                        sp_province.setSelection((int) (Double.parseDouble(fieldValue) + 1.0));
                    }
                    break;
                case 72:
                    et_loss_postal_code.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_loss_postal_code.setHint(fieldValue);
                    } else {
                        et_loss_postal_code.setText(fieldValue);
                    }
                    break;
                // Project manager fields skip N/A values entirely, with no hint and no colour
                // change, so any existing text stays.
                case 88:
                    if (!fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        ac_project_manager_name.setText(fieldValue);
                    }
                    break;
                case 89:
                    if (!fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_project_manager_phone_number.setText(fieldValue);
                    }
                    break;
                case 90:
                    if (!fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_project_manager_email.setText(fieldValue);
                    }
                    break;
                case 48: // cause_of_loss
                    if (!fieldValue.isEmpty() && !fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        cause_of_loss_type_index = 0;
                        // The stored value is parsed as a double, so "5" or "5.0" give index 4.
                        // That index goes to the getCauseOfLossType overload that returns a
                        // String. That String goes to the overload that returns an int, and adding
                        // one turns the result into a spinner position.
                        cause_of_loss_type_index = (int) Double.parseDouble(fieldValue) - 1;
                        String cause_type = HelperMethods.getCauseOfLossType(mContext, cause_of_loss_type_index);
                        int index = HelperMethods.getCauseOfLossType(mContext, cause_type) + 1;
                        sp_cause_of_loss_type.setSelection(index);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Lays the activity's static formSubmitRequest over the values from setUpFields using the same
     * ID mapping, so returning to this step shows what was last saved. Nothing happens when the
     * request or its field list is null.
     */
    private void loadExistingLocalFormData() {
        if (PhotoReportActivity.formSubmitRequest != null) {
            if (PhotoReportActivity.formSubmitRequest.getFormFields() != null) {
                for (FormFieldRequestResponseModel responsesArray : PhotoReportActivity.formSubmitRequest.getFormFields()) {
                    String fieldValue = HelperMethods.checkStringForNull(responsesArray.getFieldValue());
                    switch (responsesArray.getFormFieldID()) {
                        // Loss Summary
                        case 4:
                            et_name.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                            if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                et_name.setHint(fieldValue);
                            } else {
                                et_name.setText(fieldValue);
                            }

                            break;
                        case 9:
                            et_insurance_company.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                            if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                et_insurance_company.setHint(fieldValue);
                            } else {
                                et_insurance_company.setText(fieldValue);
                            }
                            break;
                        case 10:
                            et_adjuster_name.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                            if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                et_adjuster_name.setHint(fieldValue);
                            } else {
                                et_adjuster_name.setText(fieldValue);
                            }
                            break;
                        case 11:
                            et_claim_no.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                            if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                et_claim_no.setHint(fieldValue);
                            } else {
                                et_claim_no.setText(fieldValue);
                            }
                            break;
                        case 12:
                            et_policy_no.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                            if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                et_policy_no.setHint(fieldValue);
                            } else {
                                et_policy_no.setText(fieldValue);
                            }
                            break;
                        case 51:
                            if (!fieldValue.isEmpty() && !fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                String date = HelperMethods.strToDate(fieldValue, Constants.DATEFORMAT.DDMMMYYYYSHHMMa);
                                et_loss_date.setText(date);
                            }
                            break;
                        case 69:
                            et_loss_address.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                            if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                et_loss_address.setHint(fieldValue);
                            } else {
                                et_loss_address.setText(fieldValue);
                            }
                            break;
                        case 70:
                            et_loss_city.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                            if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                et_loss_city.setHint(fieldValue);
                            } else {
                                et_loss_city.setText(fieldValue);
                            }
                            break;
                        case 71:
                            // Only N/A is filtered here. An empty or non-numeric value reaches
                            // Double.parseDouble and throws NumberFormatException.
                            if (!fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                sp_province.setSelection((int) (Double.parseDouble(fieldValue) + 1.0));
                            }
                            break;
                        case 72:
                            et_loss_postal_code.setTextColor(responsesArray.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                            if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                et_loss_postal_code.setHint(fieldValue);
                            } else {
                                et_loss_postal_code.setText(fieldValue);
                            }
                            break;
                        case 88:
                            if (!fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                ac_project_manager_name.setText(fieldValue);
                            }
                            break;
                        case 89:
                            if (!fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                et_project_manager_phone_number.setText(fieldValue);
                            }
                            break;
                        case 90:
                            if (!fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                et_project_manager_email.setText(fieldValue);
                            }
                            break;
                        case 48: // cause_of_loss
                            if (!fieldValue.isEmpty() && !fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                                cause_of_loss_type_index = 0;
                                cause_of_loss_type_index = (int) Double.parseDouble(fieldValue) - 1;
                                String cause_type = HelperMethods.getCauseOfLossType(mContext, cause_of_loss_type_index);
                                int index = HelperMethods.getCauseOfLossType(mContext, cause_type) + 1;
                                sp_cause_of_loss_type.setSelection(index);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    }


    /**
     * Saves the page, then sets flagCompletedStep2 to 1. By then validateForm has already set
     * flagCompletedStep1 to 2.
     */
    public void nextClicked() {
        validateForm();
        PhotoReportActivity.flagCompletedStep2 = 1;
    }

    /**
     * Nothing is checked or rejected here. For each entry in the activity's fieldListResponses,
     * the first switch reads the matching widget and the second stores the value and passes the
     * entry to addUpdateFormField. Text fields give trimmed strings; the province gives its
     * Integer index.
     */
    public void validateForm() {
        for (FormFieldRequestResponseModel responsesArray : ((PhotoReportActivity) getActivity()).fieldListResponses) {
            // Stays null for IDs without a case, and for field 48 when its spinner sits at
            // position 0. In those cases null is stored.
            Object fieldValue = null;
            switch (responsesArray.getFormFieldID()) {
                case 4:
                    fieldValue = et_name.getText().toString().trim();
                    break;
                case 9:
                    fieldValue = et_insurance_company.getText().toString().trim();
                    break;
                case 10:
                    fieldValue = et_adjuster_name.getText().toString().trim();
                    break;
                case 11:
                    fieldValue = et_claim_no.getText().toString().trim();
                    break;
                case 12:
                    fieldValue = et_policy_no.getText().toString().trim();
                    break;
                case 69:
                    fieldValue = et_loss_address.getText().toString().trim();
                    break;
                case 70:
                    fieldValue = et_loss_city.getText().toString().trim();
                    break;
                case 71:
                    fieldValue = province_index;
                    break;
                case 72:
                    fieldValue = et_loss_postal_code.getText().toString().trim();
                    break;
                case 88:
                    fieldValue = ac_project_manager_name.getText().toString().trim();
                    break;
                case 89:
                    fieldValue = et_project_manager_phone_number.getText().toString().trim();
                    break;
                case 90:
                    fieldValue = et_project_manager_email.getText().toString().trim();
                    break;
                case 48:
                    // Saved as the raw spinner position, not minus one; the reload path subtracts
                    // one again.
                    if (sp_cause_of_loss_type.getSelectedItemPosition() > 0) {
                        fieldValue = sp_cause_of_loss_type.getSelectedItemPosition();
                    }
                default:
                    break;
            }

            // Only these thirteen IDs are written back, and each entry is updated in place before
            // the activity receives it. Other entries, including loss date field 51, are left as
            // they were.
            switch (responsesArray.getFormFieldID()) {
                case 4: // name
                case 69: // loss_address
                case 70: // loss_city
                case 71: //  loss_province
                case 72: //  loss_postal_code
                case 48: //  cause_of_loss
                case 9: //  insurance_company
                case 10: //  adjuster_name
                case 11: //  claim_no
                case 88: //  Project Manager
                case 89: //  Project Manager Phone
                case 90: //  Project Manager Email
                case 12: //  policy_no
                    responsesArray.setFieldValue(fieldValue);
                    ((PhotoReportActivity) getActivity()).addUpdateFormField(responsesArray);
                    break;
                default:
                    break;
            }
        }
        Log.e(TAG, "Form data saved");
        // Set only after every listed field has been written back.
        PhotoReportActivity.flagCompletedStep1 = 2;
    }
}
