/*
 * Shows and collects the general part of an inspection report: a job-number label and eleven text
 * inputs, each tied to a numeric form field ID (2, 4 to 12, 32 and 33). initComponents reads a
 * list of field records from mBundle and binds the views, then prepareViews fills the views from
 * that list. nextClicked works the other way: it walks the host InspectionReportActivity's own
 * fieldListResponses, writes the trimmed input text into the matching records, and makes those
 * records the activity's fieldListGeneralContent. The displayed values come from the bundle list,
 * but the values written back go into the activity's list.
 */
package com.telletra.dki.fragment.InspectionForm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.telletra.dki.R;
import com.telletra.dki.activity.formactivity.InspectionReportActivity;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

/**
 * Each field ID has a fixed view in both setUpFields and nextClicked. Adding a field means a new
 * case in both switches and in the ID filter of nextClicked.
 */
public class GenralContentFragment extends BaseFragment {
    private TextView tv_job_no;
    private EditText et_name, et_property_address, et_preferred_phone, et_email, et_insurance_person_name, et_insurance_company, et_adjuster_name,
            et_claim_no, et_policy_no, et_comments, et_claim_detail;
    /**
     * Used only to fill the views in setUpFields and never written to. nextClicked reads and
     * updates the activity's list instead.
     */
    private ArrayList<FormFieldRequestResponseModel> fieldListResponses;

    /**
     * The false argument keeps the inflated layout from being added to the container. The
     * container is used only for layout parameters, and the fragment manager adds the view itself.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_genral_content, container, false);
    }

    @Override
    public void initComponents(View view) {
        // The unchecked cast expects the entry under this key to be an ArrayList of these records.
        // If no entry is present the field is null, and the for-each in setUpFields throws a
        // NullPointerException.
        fieldListResponses = (ArrayList<FormFieldRequestResponseModel>) mBundle.getSerializable("key_inspection_report_fields");
        tv_job_no = view.findViewById(R.id.tv_job_no);
        et_name = view.findViewById(R.id.et_name);
        et_property_address = view.findViewById(R.id.et_property_address);
        et_preferred_phone = view.findViewById(R.id.et_preferred_phone);
        et_email = view.findViewById(R.id.et_email);
        et_insurance_person_name = view.findViewById(R.id.et_insurance_person_name);
        et_insurance_company = view.findViewById(R.id.et_insurance_company);
        et_adjuster_name = view.findViewById(R.id.et_adjuster_name);
        et_claim_no = view.findViewById(R.id.et_claim_no);
        et_policy_no = view.findViewById(R.id.et_policy_no);
        et_comments = view.findViewById(R.id.et_comments);
        et_claim_detail = view.findViewById(R.id.et_claim_detail);
    }

    /**
     * No listeners are attached. Input is read only when nextClicked runs.
     */
    @Override
    public void setListener() {

    }

    @Override
    public void prepareViews() {
        setUpFields();
    }

    /**
     * All eleven inputs are emptied first, so a repeated call leaves no old text in an input whose
     * ID is missing from the list. The job-number label is not cleared here. Records whose ID has
     * no case are skipped.
     */
    private void setUpFields() {

        et_name.setText("");
        et_property_address.setText("");
        et_preferred_phone.setText("");
        et_email.setText("");
        et_insurance_person_name.setText("");
        et_insurance_company.setText("");
        et_adjuster_name.setText("");
        et_claim_no.setText("");
        et_policy_no.setText("");
        et_comments.setText("");
        et_claim_detail.setText("");


        for (FormFieldRequestResponseModel formFieldRequestModel : fieldListResponses) {
            String value = HelperMethods.checkStringForNull(formFieldRequestModel.getFieldValue());
            switch (formFieldRequestModel.getFormFieldID()) {
                case 2:
                    // The "Job No: " prefix is stripped again in nextClicked by splitting at the
                    // first colon. For example, value "J-17" gives the label "Job No: J-17", and
                    // nextClicked reads back "J-17".
                    tv_job_no.setText("Job No: " + value);
                    break;
                case 4:
                    // A send/receive flag of 0 selects colorText, and any other value selects
                    // colorBlack. So a flag of 1 or 2 both give black text.
                    et_name.setTextColor(formFieldRequestModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    // A value equal to the not-available string, ignoring case, becomes only a
                    // hint, and the input keeps the empty text set above. nextClicked then reads
                    // "" for this field, not the placeholder. If a field ID appears twice and the
                    // later value is the placeholder, the earlier text stays because setText is
                    // not called again.
                    if (value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_name.setHint(value);
                    } else {
                        et_name.setText(value);

                    }
                    break;
                case 5:
                    et_property_address.setTextColor(formFieldRequestModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_property_address.setHint(value);
                    } else {
                        et_property_address.setText(value);
                    }
                    break;
                case 6:
                    et_preferred_phone.setTextColor(formFieldRequestModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_preferred_phone.setHint(value);
                    } else {
                        et_preferred_phone.setText(value);

                    }
                    break;
                case 7:
                    et_email.setTextColor(formFieldRequestModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_email.setHint(value);
                    } else {
                        et_email.setText(value);

                    }
                    break;
                case 8:
                    et_insurance_person_name.setTextColor(formFieldRequestModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_insurance_person_name.setHint(value);
                    } else {
                        et_insurance_person_name.setText(value);

                    }
                    break;
                case 9:
                    et_insurance_company.setTextColor(formFieldRequestModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_insurance_company.setHint(value);
                    } else {
                        et_insurance_company.setText(value);

                    }
                    break;
                case 10:
                    et_adjuster_name.setTextColor(formFieldRequestModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_adjuster_name.setHint(value);
                    } else {
                        et_adjuster_name.setText(value);

                    }
                    break;
                case 11:
                    et_claim_no.setTextColor(formFieldRequestModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_claim_no.setHint(value);
                    } else {
                        et_claim_no.setText(value);

                    }
                    break;
                case 12:
                    et_policy_no.setTextColor(formFieldRequestModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_policy_no.setHint(value);
                    } else {
                        et_policy_no.setText(value);

                    }
                    break;
                // IDs 32 and 33 skip the 13 to 31 range but follow the same colour and hint
                // pattern as IDs 4 to 12.
                case 32:
                    et_comments.setTextColor(formFieldRequestModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_comments.setHint(value);
                    } else {
                        et_comments.setText(value);

                    }
                    break;
                case 33:
                    et_claim_detail.setTextColor(formFieldRequestModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_claim_detail.setHint(value);
                    } else {
                        et_claim_detail.setText(value);

                    }
                    break;
            }
        }
    }

    /**
     * Requires the fragment to be attached to an InspectionReportActivity. A null activity throws
     * a NullPointerException, and any other activity type throws a ClassCastException.
     */
    public void nextClicked() {
        // Each local is set only in its own case, and the second switch reads it in the same loop
        // pass. A record therefore gets the current text of its view, and the "" start value is
        // never what gets written.
        String jobNo = "", name = "", property_address = "",
                preferred_phone = "", email = "", insurance_person_name = "", insurance_company = "", adjuster_name = "",
                claim_no = "", policy_no = "", comments = "", claim_detail = "";
        // Collects the matched records in the order of the activity's list. After the loop the
        // activity's fieldListGeneralContent is cleared and refilled from it, so calling
        // nextClicked again replaces the entries instead of adding duplicates.
        List<FormFieldRequestResponseModel> list = new ArrayList<>();
        // Reads the activity's fieldListResponses, not the bundle list shown by setUpFields.
        // Records are changed in place through setFieldValue.
        for (FormFieldRequestResponseModel formModelFields : ((InspectionReportActivity) getActivity()).fieldListResponses) {
            switch (formModelFields.getFormFieldID()) {
                case 2:
                    // Keeps all the text after the first colon, trimmed: "Job No: 123" gives "123",
                    // and "Job No: A:B" gives "A:B". With no colon or an empty value, jobNo stays "".
                    String[] jobParts = tv_job_no.getText().toString().split(":", 2);
                    // With the label "Job No: " from an empty value, the split gives "Job No" and
                    // " ", and trimming yields "".
                    jobNo = jobParts.length > 1 ? jobParts[1].trim() : "";
                    break;
                case 4:
                    // Trimming means an input of "  Smith " is stored as "Smith". An input that
                    // only shows the hint yields "".
                    name = et_name.getText().toString().trim();
                    break;
                case 5:
                    property_address = et_property_address.getText().toString().trim();
                    break;
                case 6:
                    preferred_phone = et_preferred_phone.getText().toString().trim();
                    break;
                case 7:
                    email = et_email.getText().toString().trim();
                    break;
                case 8:
                    insurance_person_name = et_insurance_person_name.getText().toString().trim();
                    break;
                case 9:
                    insurance_company = et_insurance_company.getText().toString().trim();
                    break;
                case 10:
                    adjuster_name = et_adjuster_name.getText().toString().trim();
                    break;
                case 11:
                    claim_no = et_claim_no.getText().toString().trim();
                    break;
                case 12:
                    policy_no = et_policy_no.getText().toString().trim();
                    break;
                case 32:
                    comments = et_comments.getText().toString().trim();
                    break;
                case 33:
                    claim_detail = et_claim_detail.getText().toString().trim();
                    break;
            }
            // The ID test lists the same IDs as the case labels above. Records with any other ID
            // are neither changed nor added to the result list.
            if (formModelFields.getFormFieldID() == 2 || formModelFields.getFormFieldID() == 4 || formModelFields.getFormFieldID() == 5 || formModelFields.getFormFieldID() == 6 ||
                    formModelFields.getFormFieldID() == 7 || formModelFields.getFormFieldID() == 8 || formModelFields.getFormFieldID() == 9 || formModelFields.getFormFieldID() == 10 ||
                    formModelFields.getFormFieldID() == 11 || formModelFields.getFormFieldID() == 12 || formModelFields.getFormFieldID() == 32 || formModelFields.getFormFieldID() == 33) {
                // Writes the value read just above back into the same record. This is the step
                // that moves the user's edits into the shared field data.
                switch (formModelFields.getFormFieldID()) {
                    case 2:
                        formModelFields.setFieldValue(jobNo);
                        break;
                    case 4:
                        formModelFields.setFieldValue(name);
                        break;
                    case 5:
                        formModelFields.setFieldValue(property_address);
                        break;
                    case 6:
                        formModelFields.setFieldValue(preferred_phone);
                        break;
                    case 7:
                        formModelFields.setFieldValue(email);
                        break;
                    case 8:
                        formModelFields.setFieldValue(insurance_person_name);
                        break;
                    case 9:
                        formModelFields.setFieldValue(insurance_company);
                        break;
                    case 10:
                        formModelFields.setFieldValue(adjuster_name);
                        break;
                    case 11:
                        formModelFields.setFieldValue(claim_no);
                        break;
                    case 12:
                        formModelFields.setFieldValue(policy_no);
                        break;
                    case 32:
                        formModelFields.setFieldValue(comments);
                        break;
                    case 33:
                        formModelFields.setFieldValue(claim_detail);
                        break;
                }

                // The list holds references to the activity's own records, not copies. After this
                // method, fieldListResponses and fieldListGeneralContent share the same updated
                // objects.
                list.add(formModelFields);
            }
        }

        ((InspectionReportActivity) getActivity()).fieldListGeneralContent.clear();
        ((InspectionReportActivity) getActivity()).fieldListGeneralContent.addAll(list);
    }

}
