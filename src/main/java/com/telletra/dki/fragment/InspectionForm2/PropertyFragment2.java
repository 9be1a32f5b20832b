/*
 * Shows and saves the property step of the inspection form: two text boxes and five spinners, each
 * tied to one numeric form field ID. `initComponents` takes the field list from the bundle and
 * binds the views. `prepareViews` first fills the widgets from that bundle list, then overrides
 * them with any values already held in the static `InspectionReportActivity2.formSubmitRequest`,
 * so values saved earlier in the session win. Spinner choices are stored as an index one below the
 * spinner position. `validateForm` copies widget state back into the activity's
 * `fieldListResponses` through `addUpdateFormField`, and `nextClicked` runs it before setting a
 * step flag.
 */
package com.telletra.dki.fragment.InspectionForm2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.telletra.dki.R;
import com.telletra.dki.activity.formactivity.InspectionReportActivity2;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PropertyFragment2 extends BaseFragment {

    private static final String TAG = PropertyFragment2.class.getSimpleName();

    private EditText et_age_of_building, et_additional_site_details;
    private Spinner sp_approximate_square_footage, sp_construction_type, sp_occupancy, sp_usage_type, sp_type_of_residence;
    private ArrayList<FormFieldRequestResponseModel> fieldListResponses;
    /**
     * Last chosen value for each spinner, kept as spinner position minus one, so the leading entry
     * maps to -1; `validateForm` writes these values into the form fields.
     */
    private int approximate_square_footage_index, construction_type_index, occupancy_index, usage_type_index, type_of_residence_index;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_property, container, false);

        return rootView;
    }

    @Override
    public void initComponents(View rootView) {
        // The cast assumes an `ArrayList` is stored under this key, and `setUpFields` iterates it
        // with no null check, so the key must be present in the bundle.
        fieldListResponses = (ArrayList<FormFieldRequestResponseModel>) mBundle.getSerializable("key_inspection_report_fields");
        et_age_of_building = rootView.findViewById(R.id.et_age_of_building);
        et_additional_site_details = rootView.findViewById(R.id.et_additional_site_details);

        sp_approximate_square_footage = rootView.findViewById(R.id.sp_approximate_square_footage);
        sp_construction_type = rootView.findViewById(R.id.sp_construction_type);
        sp_occupancy = rootView.findViewById(R.id.sp_occupancy);
        sp_usage_type = rootView.findViewById(R.id.sp_usage_type);
        sp_type_of_residence = rootView.findViewById(R.id.sp_type_of_residence);

        // Let the multi-line field scroll inside the parent scroll view
        et_additional_site_details.setOnTouchListener((v, event) -> {
            // While a finger is down, the enclosing scroll container is told not to steal the
            // gesture, so vertical drags scroll the text inside this box instead of the page.
            v.getParent().requestDisallowInterceptTouchEvent(true);

            // Masking strips the pointer-index bits from the action; on release the parent is
            // allowed to intercept again, restoring normal page scrolling.
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                v.getParent().requestDisallowInterceptTouchEvent(false);

            // Returning false lets the `EditText` still handle the event itself, so cursor
            // placement and text scrolling keep working.
            return false;
        });

    }

    @Override
    public void prepareViews() {
        setUpFields();
        loadExistingLocalFormData();
    }

    private void setUpFields() {
        // Both text boxes are cleared before loading, so a field missing from the list shows empty
        // instead of leftover text.
        et_age_of_building.setText("");
        et_additional_site_details.setText("");

        // Each spinner's choices come from a string-array resource with a shared row layout;
        // because stored value plus one gives the position, the order of each array fixes what
        // every stored number means.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.sqft_array, R.layout.row_spinner);
        sp_approximate_square_footage.setAdapter(adapter);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(mContext, R.array.construction_type_array, R.layout.row_spinner);
        sp_construction_type.setAdapter(adapter2);
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(mContext, R.array.occupancy_array, R.layout.row_spinner);
        sp_occupancy.setAdapter(adapter3);
        ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(mContext, R.array.usage_type_array, R.layout.row_spinner);
        sp_usage_type.setAdapter(adapter4);
        ArrayAdapter<CharSequence> adapter5 = ArrayAdapter.createFromResource(mContext, R.array.resident_type_array, R.layout.row_spinner);
        sp_type_of_residence.setAdapter(adapter5);


        // Stored indices are one less than the spinner position (first entry is a placeholder)
        sp_approximate_square_footage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: picking position 3 stores 2, and picking position 0 stores -1.
                approximate_square_footage_index = position - 1;
                Log.e(TAG, "onItemSelected: " + position + " Name " + approximate_square_footage_index + ":" + parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sp_construction_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                construction_type_index = position - 1;
                Log.e(TAG, "onItemSelected: " + position + " Name " + construction_type_index + ":" + parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sp_occupancy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                occupancy_index = position - 1;
                Log.e(TAG, "onItemSelected: " + position + " Name " + occupancy_index + ":" + parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sp_usage_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                usage_type_index = position - 1;
                Log.e(TAG, "onItemSelected: " + position + " Name " + usage_type_index + ":" + parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        sp_type_of_residence.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                type_of_residence_index = position - 1;
                Log.e(TAG, "onItemSelected: " + position + " Name " + type_of_residence_index + ":" + parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Bundle values are matched by form field ID. A value equal to the not-available string
        // leaves the spinner at its default position, or goes into the text box as a hint. Parsing
        // as double accepts both "2" and "2.0".
        for (FormFieldRequestResponseModel formField : fieldListResponses) {
            switch (formField.getFormFieldID()) {
                case 78:
                    String construction_type = HelperMethods.checkStringForNull(formField.getFieldValue());
                    if (!construction_type.equalsIgnoreCase(getString(R.string.not_available_na)))
                        sp_construction_type.setSelection((int) (Double.parseDouble(construction_type) + 1.0));
                    break;
                case 76:
                    String age_of_building = HelperMethods.checkStringForNull(formField.getFieldValue());
                    // A `getSendRecieve` of 0 selects `colorText`; any other value selects
                    // `colorBlack`.
                    et_age_of_building.setTextColor(formField.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    // For not-available, the text itself becomes the hint, so the box stays empty
                    // and `validateForm` later reads no age.
                    if (age_of_building.equalsIgnoreCase(getString(R.string.not_available_na)))
                        et_age_of_building.setHint(age_of_building);
                    else
                        et_age_of_building.setText(age_of_building);
                    break;
                case 75:
                    String approximate_square_footage = HelperMethods.checkStringForNull(formField.getFieldValue());
                    // For a number, the field is set to the target position (value + 1) and the
                    // spinner is moved there. For not-available, the field is set to 0 and the
                    // spinner is not moved.
                    if (approximate_square_footage.equalsIgnoreCase(getString(R.string.not_available_na)))
                        approximate_square_footage_index = 0;
                    else {
                        approximate_square_footage_index = (int) (Double.parseDouble(approximate_square_footage) + 1.0);
                        sp_approximate_square_footage.setSelection(approximate_square_footage_index);
                    }
                    break;
                case 79:

                    String occupancy = HelperMethods.checkStringForNull(formField.getFieldValue());
                    if (!occupancy.equalsIgnoreCase(getString(R.string.not_available_na)))
                        sp_occupancy.setSelection((int) (Double.parseDouble(occupancy) + 1.0));

                    break;
                case 77:

                    String usage_type = HelperMethods.checkStringForNull(formField.getFieldValue());
                    if (!usage_type.equalsIgnoreCase(getString(R.string.not_available_na)))
                        sp_usage_type.setSelection((int) (Double.parseDouble(usage_type) + 1.0));

                    break;

                case 83:
                    String residence_type = HelperMethods.checkStringForNull(formField.getFieldValue());
                    if (!residence_type.equalsIgnoreCase(getString(R.string.not_available_na)))
                        sp_type_of_residence.setSelection((int) (Double.parseDouble(residence_type) + 1.0));


                    break;
                case 80:
                    String site_details = HelperMethods.checkStringForNull(formField.getFieldValue());
                    et_additional_site_details.setTextColor(formField.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    // For site details, not-available shows a dedicated hint resource rather than
                    // the stored text.
                    if (site_details.equalsIgnoreCase(getString(R.string.not_available_na)))
                        et_additional_site_details.setHint(getResources().getString(R.string.additional_site_details_hint));
                    else
                        et_additional_site_details.setText(site_details);
                    break;

            }
        }
    }


    /**
     * Runs after `setUpFields`, so any matching field in the activity's shared `formSubmitRequest`
     * replaces what the bundle list set. A null request or a null field list leaves the widgets as
     * `setUpFields` left them.
     */
    private void loadExistingLocalFormData() {
        if (InspectionReportActivity2.formSubmitRequest != null) {
            // This local list is the request's fields; it hides the bundle list held in the
            // instance field of the same name.
            List<FormFieldRequestResponseModel> fieldListResponses = InspectionReportActivity2.formSubmitRequest.getFormFields();
            if (fieldListResponses != null)
                for (FormFieldRequestResponseModel formFieldResp : fieldListResponses) {
                    // The value is read once before the switch and shared by every case below.
                    String val = HelperMethods.checkStringForNull(formFieldResp.getFieldValue());
                    switch (formFieldResp.getFormFieldID()) {
                        case 78:
                            if (!val.equalsIgnoreCase(getString(R.string.not_available_na)))
                                sp_construction_type.setSelection((int) (Double.parseDouble(val) + 1));
                            break;
                        case 76:
                            et_age_of_building.setTextColor(formFieldResp.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                            if (val.equalsIgnoreCase(getString(R.string.not_available_na)))
                                et_age_of_building.setHint(val);
                            else
                                et_age_of_building.setText(val);
                            break;
                        case 75:
                            // Unlike `setUpFields`, this branch only moves the spinner and leaves
                            // `approximate_square_footage_index` to the selection listener.
                            if (!val.equalsIgnoreCase(getString(R.string.not_available_na)))
                                sp_approximate_square_footage.setSelection((int) (Double.parseDouble(val) + 1));
                            break;
                        case 79:
                            if (!val.equalsIgnoreCase(getString(R.string.not_available_na)))
                                sp_occupancy.setSelection((int) (Double.parseDouble(val) + 1));
                            break;
                        case 77:
                            if (!val.equalsIgnoreCase(getString(R.string.not_available_na)))
                                sp_usage_type.setSelection((int) (Double.parseDouble(val) + 1));
                            break;
                        case 83:
                            if (!val.equalsIgnoreCase(getString(R.string.not_available_na)))
                                sp_type_of_residence.setSelection((int) (Double.parseDouble(val) + 1));
                            break;
                        case 80:
                            et_additional_site_details.setTextColor(formFieldResp.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                            // Here the not-available text itself becomes the site-details hint,
                            // where `setUpFields` uses the dedicated hint string.
                            if (val.equalsIgnoreCase(getString(R.string.not_available_na)))
                                et_additional_site_details.setHint(val);
                            else
                                et_additional_site_details.setText(val);
                            break;

                    }
                }

        }
    }


    public void nextClicked() {
        // The save runs before the flag is set, so a throw inside `validateForm` leaves
        // `flagCompletedStep3` unchanged.
        validateForm();
        InspectionReportActivity2.flagCompletedStep3 = 1;
    }

    public void validateForm() {
        // Iterates the activity's own `fieldListResponses`, not this fragment's bundle copy.
        // `requireNonNull` throws if the fragment has no activity at this point.
        for (FormFieldRequestResponseModel formField : ((InspectionReportActivity2) Objects.requireNonNull(getActivity())).fieldListResponses) {
            // Starts as null, so an age that fails to parse is written back as null.
            Object val = null;

            switch (formField.getFormFieldID()) {
                case 78:
                    // Spinner fields take the last index recorded by their listener; for example,
                    // position 3 saves 2.
                    val = construction_type_index;
                    break;
                case 76:
                    // Non-numeric age leaves the value null
                    try {
                        // `Integer.valueOf` rejects decimals and blanks, so "12" saves 12 while
                        // "12.5" or an empty box saves null.
                        val = Integer.valueOf(et_age_of_building.getText().toString());
                    } catch (Exception e) {
                    }

                    break;
                case 75:
                    val = approximate_square_footage_index;
                    break;
                case 79:
                    val = occupancy_index;
                    break;
                case 77:
                    val = usage_type_index;
                    break;
                case 83:
                    val = type_of_residence_index;
                    break;
                case 80:
                    // Site details are saved trimmed, so an all-space entry becomes an empty
                    // string.
                    val = et_additional_site_details.getText().toString().trim();
                    break;
            }
            // Only the seven IDs handled above are written back; any other field in the list is
            // left untouched, and `addUpdateFormField` runs once per matching field.
            if (formField.getFormFieldID() == 78 ||
                    formField.getFormFieldID() == 79
                    || formField.getFormFieldID() == 76
                    || formField.getFormFieldID() == 77
                    || formField.getFormFieldID() == 83
                    || formField.getFormFieldID() == 75
                    || formField.getFormFieldID() == 80) {
                formField.setFieldValue(val);
                ((InspectionReportActivity2) getActivity()).addUpdateFormField(formField);

            }
        }
        Log.e(TAG, "Form data saved");
        // This sets `flagCompletedStep2` to 2 after every matching field has been passed to the
        // activity; `nextClicked` sets `flagCompletedStep3` separately.
        InspectionReportActivity2.flagCompletedStep2 = 2;
    }


    @Override
    public void setListener() {

    }

}
