/*
 * Collects the loss date, loss type, cause and description for the job being created, and copies
 * them into the activity's request model only when validation passes. Loss types from the
 * activity's data model are put behind a "Please Select" entry with ID -1, so the spinner opens on
 * a non-choice. The date label starts with the current time and is replaced by whatever the
 * CustomDateTimePicker dialog returns. nextClicked runs checkForValidation, which reads the fields
 * and reports the first rule that fails. Only on success are the values stored and the activity's
 * validate flag set.
 */
package com.telletra.dki.fragment.CreateJob;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.telletra.dki.R;
import com.telletra.dki.activity.CreateJobActivity;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.jobcreate.LossType;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LossDetailsFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "LossDetailsFragment";

    /**
     * Index 0 always holds the placeholder, so a spinner position maps straight to a list index.
     */
    private List<LossType> lossTypeList = new ArrayList<>();
    private CustomDateTimePicker createdDate;

    private CustomEditText et_cause_of_loss, et_loss_description;
    private String causeOfLoss, dateOfLoss, lossDescription;
    private CustomTextView tv_date_of_loss;
    private Spinner sp_type_loss;

    /**
     * Is 0 before any spinner callback and -1 for the placeholder, and checkForValidation rejects
     * both values.
     */
    private int lossTypeId;
    private boolean validate = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loss_details, container, false);
    }

    @Override
    public void initComponents(View rootView) {

        // Clearing first keeps a repeated initComponents call from stacking extra placeholders and
        // duplicate loss types.
        lossTypeList.clear();
        lossTypeList.add(new LossType(-1, "Please Select"));
        lossTypeList.addAll(((CreateJobActivity) getActivity()).jobCreateDataModel.getLossTypes());
        tv_date_of_loss = (CustomTextView) rootView.findViewById(R.id.tv_date_of_loss);
        sp_type_loss = (Spinner) rootView.findViewById(R.id.sp_type_loss);

        et_cause_of_loss = (CustomEditText) rootView.findViewById(R.id.et_cause_of_loss);
        et_loss_description = (CustomEditText) rootView.findViewById(R.id.et_loss_description);
    }

    @Override
    public void setListener() {
        tv_date_of_loss.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        // Pre-fills the label in the same format that onSet writes, so the label holds text in one
        // format whether or not the picker is opened.
        tv_date_of_loss.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));


        // The picker must exist before the date label is tapped, because dateSelection uses it
        // without a null check.
        createdDate = new CustomDateTimePicker(mContext, new CustomDateTimePicker.ICustomDateTimeListener() {

            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year, String monthFullName, String monthShortName, int monthNumber, int date, String weekDayFullName, String weekDayShortName, int hourOfDay, int hour, int minutes, int seconds, String AM_PM) {
                createdDate.set24HourFormat(false);

                createdDate.setTimeIn24HourFormat(hourOfDay, minutes);

                // Of all the callback arguments, only dateSelected is used to build the label
                // text.
                String time = HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
                tv_date_of_loss.setText(time);

            }

            @Override
            public void onCancel() {
            }
        });

        // Because initComponents adds the placeholder, this list is never empty here, so the
        // spinner always gets an adapter.
        if (lossTypeList != null && !lossTypeList.isEmpty()) {
            ArrayAdapter<LossType> titleAdapter = new ArrayAdapter<LossType>(mContext,
                    R.layout.row_spinner, lossTypeList);
            sp_type_loss.setAdapter(titleAdapter);

            sp_type_loss.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // For example, position 0 gives -1 from the placeholder, and position 1 gives
                    // the ID of the first loaded loss type.
                    lossTypeId = lossTypeList.get(position).getLossTypesID();
                    Log.i(TAG, "onItemSelected: " + position + " recievedFrom " + lossTypeList.get(position).getLossTypesName());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }

            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // tv_date_of_loss is the only view registered with this listener.
            case R.id.tv_date_of_loss:
                dateSelection();
                break;
            default:
                break;
        }

    }

    /**
     * The picker options are set again on every open, just before the dialog is shown.
     */
    private void dateSelection() {
        createdDate.set24HourFormat(false);
        createdDate.setPastDate(true);
        createdDate.showDialog();
    }


    /**
     * On failure, nothing is written and the activity's validate flag is left as it was, not reset
     * to false.
     */
    public void nextClicked() {
        if (checkForValidation()) {
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setDateOfLoss(dateOfLoss);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setTypeOfLoss(lossTypeId);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setCauseOfLoss(causeOfLoss);
            ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setLossDescription(lossDescription);

            ((CreateJobActivity) getActivity()).validate = true;
        }
    }

    /**
     * The checks run in this order: date, then type, then description. Only the first failure is
     * shown. For example, with a type selected but a blank description, only the description field
     * gets an error and false is returned. The cause of loss is read but never checked, so it may
     * be empty.
     */
    private boolean checkForValidation() {
        validate = false;

        causeOfLoss = et_cause_of_loss.getText().toString();
        lossDescription = et_loss_description.getText().toString();
        // The display text is converted by dateFormater, and that converted result, not the label
        // text, is what gets checked and sent.
        dateOfLoss = HelperMethods.dateFormater(tv_date_of_loss.getText().toString());

        if (!HelperMethods.checkForValidString(dateOfLoss)) {
            tv_date_of_loss.setError("Please enter Date of loss");
        } else if (lossTypeId <= 0) {
            HelperMethods.showToast("Please select loss type", mContext);
        } else if (!HelperMethods.checkForValidString(lossDescription)) {
            et_loss_description.setError("Please enter Loss Description");
        } else {
            validate = true;
        }

        return validate;
    }


}
