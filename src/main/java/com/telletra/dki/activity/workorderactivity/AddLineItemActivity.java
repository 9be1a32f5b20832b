/*
 * Adds one line item to a purchase order, or edits an existing one, and returns the whole updated
 * list to the calling screen. initComponents reads the Intent extras: the sub-job list, the
 * current line items, the accounting item codes and an optional item position. In edit mode it
 * fills the fields from that item, then builds the spinners. Picking a sub-job narrows the
 * accounting-code spinner to that job type. Editing quantity or rate recomputes the displayed
 * total. The create button validates the input, adds or replaces one LineItemModel in the list,
 * and sets the full list as an OK result under "key_add_item_list_list".
 */
package com.telletra.dki.activity.workorderactivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.orders.Data;
import com.telletra.dki.model.orders.LineItemModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * This class is used to add line items in Purchase order
 */
public class AddLineItemActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = AddLineItemActivity.class.getSimpleName();
    private CustomTextView tv_expected_duration, tv_total_amount;
    private Spinner sp_sub_job_id, sp_purchase_order,sp_qb_items;
    private CustomEditText et_rate, et_qty, et_line_item_description;
    private CustomButton btn_create;
    private String selectedString,expectedDuration, description;
    private Float rate, qty;
    private CustomDateTimePicker createdDate;
    /**
     * Becomes the list passed in the Intent when one is present. The result sends back this whole
     * list with one entry added or replaced, not just the edited item.
     */
    private List<LineItemModel> lineItemArray = new ArrayList<>();
    /**
     * selectedItemPosition is -1 in add mode. poLineId stays 0 for a new item and holds the
     * existing line's ID when editing. poStatusId is the index chosen in the status spinner.
     */
    private int poLineId, subJobId, poStatusId, selectedItemPosition,jobTypeId;
    /**
     * Holds the chosen accounting item code ID. The value -1 marks "no usable code for this job
     * type", and btnCreateClick refuses to save while it is -1.
     */
    private int qb_itemCode;
    /**
     * Display text of the sub-job to preselect. The empty default matches no spinner entry.
     */
    private String selectedJob = "";
    private boolean isEdit = false;
    /**
     * realAIC and tempAccountingNames are built in step, so spinner position i maps to
     * realAIC.get(i). The exception is the empty case, where a single "" label has no realAIC
     * entry.
     */
    List<Data> realAIC = new ArrayList<>();
    List<String> tempAccountingNames = new ArrayList<>();
    private List<Data> accountItemCodes = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_line_item);
    }

    @Override
    public void initComponents() {
        tv_expected_duration = findViewById(R.id.tv_expected_duration);
        tv_total_amount = findViewById(R.id.tv_total_amount);
        sp_sub_job_id = findViewById(R.id.sp_sub_job_id);
        sp_qb_items = findViewById(R.id.qb_items);
        sp_purchase_order = findViewById(R.id.sp_purchase_order);
        et_rate =  findViewById(R.id.et_rate);
        et_qty =  findViewById(R.id.et_qty);
        et_line_item_description =  findViewById(R.id.et_line_item_description);
        mBundle = getIntent().getExtras();
        btn_create =  findViewById(R.id.btn_create);
        // Default title. It is swapped for the add-item title unless a non-empty list with a
        // position marks edit mode.
        String tooBarTitle = "Edit Line Item";

        if (mBundle != null) {
            int selected_item_position = -1;
            // Without the key, this is an empty list, so setSpinner skips the sub-job spinner and
            // only builds the status spinner.
            ArrayList<SubJob> localList = mBundle.containsKey("key_sub_status") ? mBundle.getParcelableArrayList("key_sub_status") : new ArrayList<SubJob>();
            if (mBundle.containsKey("key_add_item_list_list")) {
                ArrayList<LineItemModel> addItemList = mBundle.getParcelableArrayList("key_add_item_list_list");
                if (addItemList != null) {
                    // Adopted only when non-null, so a missing or null extra leaves the empty
                    // default list.
                    lineItemArray = mBundle.getParcelableArrayList("key_add_item_list_list");
                }
            }
            if (mBundle.containsKey("key_accounting_item_list")) {
                ArrayList<Data> aicDataArrayList = mBundle.getParcelableArrayList("key_accounting_item_list");
                if (aicDataArrayList != null) {
                    accountItemCodes = mBundle.getParcelableArrayList("key_accounting_item_list");
                }
            }
            if (mBundle.containsKey("key_item_position"))
                selected_item_position = mBundle.getInt("key_item_position");

            selectedItemPosition = selected_item_position;
            // settingUpValues must run before setSpinner, because it sets selectedJob and
            // selectedString, which setSpinner uses to preselect both spinners.
            if (selectedItemPosition != -1) {
                if (lineItemArray != null && !lineItemArray.isEmpty()) {
                    isEdit = true;
                    poLineId = lineItemArray.get(selectedItemPosition).getPurchaseOrderLineItemID();
                }
                settingUpValues(lineItemArray.get(selectedItemPosition));
            }
            if (!isEdit) {
                tooBarTitle = getResources().getString(R.string.title_add_item_list);
            }

            setSpinner(localList);
            tv_expected_duration.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        } else {
            tv_expected_duration.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        }

        initializeToolbar(tooBarTitle, true);
        handleToolbarActions();
    }

    @Override
    public void setListener() {
        btn_create.setOnClickListener(this);
        tv_expected_duration.setOnClickListener(this);
        // Quantity recomputes in onTextChanged and rate in afterTextChanged. Both read the current
        // text of both fields, so either path gives the same total.
        et_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {
                getTotalAmmount();
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        et_rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                getTotalAmmount();
            }
        });
    }

    /**
     * Multiplies quantity by rate, treating an empty field as 0. For example, qty "2.5" and rate
     * "4" show the label prefix followed by "10.00". A failed parse in either field leaves rate at
     * 0, so the total shows 0.00.
     */
    private void getTotalAmmount() {
        double qty = 0, rate = 0;
        try {
            qty = Double.parseDouble(!et_qty.getText().toString().isEmpty() ? et_qty.getText().toString() : "0");
            rate = Double.parseDouble(!et_rate.getText().toString().isEmpty() ? et_rate.getText().toString() : "0");
        } catch (NumberFormatException e) {
            // Text that is not yet a number, such as a lone decimal point, counts as 0.
        }
        Double total_Ammount = qty * rate;
        // %.2f uses the default locale, so the decimal separator follows the device's settings.
        String amountStr = getResources().getString(R.string.string_total_amount) + String.format("%.2f", total_Ammount);
        tv_total_amount.setText(amountStr);
    }

    @Override
    public void prepareViews() {
        // The chosen date is written into the label text. validationCheck later reads that text
        // back through dateFormater, so the label is the only place the date is kept.
        createdDate = new CustomDateTimePicker(mContext, new CustomDateTimePicker.ICustomDateTimeListener() {
            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected,
                              Date dateSelected, int year, String monthFullName,
                              String monthShortName, int monthNumber, int date,
                              String weekDayFullName, String weekDayShortName,
                              int hour24, int hour12, int min, int sec,
                              String AM_PM) {
                createdDate.set24HourFormat(false);
                createdDate.setTimeIn24HourFormat(hour24, min);
                tv_expected_duration.setText(HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
            }

            @Override
            public void onCancel() {

            }
        });
        // Opens the picker on the current date and time.
        createdDate.setDate(Calendar.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_expected_duration:
                createdDate.set24HourFormat(false);
                createdDate.showDialog();
                break;
            case R.id.btn_create:
                // validationCheck also stores rate, qty, description and expectedDuration in
                // fields, so it must run before those fields are passed to btnCreateClick.
                if (validationCheck(isEdit)) {
                    btnCreateClick(subJobId, rate, qty, description, poStatusId, expectedDuration);
                }
                break;
        }
    }

    /**
     * Checks in order: rate, then quantity, then the date. It stops at the first failure, marking
     * that field or showing a toast and returning false. An empty description is not an error; it
     * is saved as "N/A".
     */
    private boolean validationCheck(boolean isEdit) {
        // Converted first but checked last, so a bad rate or quantity is reported before a bad
        // date.
        expectedDuration = HelperMethods.dateFormater(tv_expected_duration.getText().toString());
        description = et_line_item_description.getText().toString();
        String temprate = et_rate.getText().toString();
        String tempQty = et_qty.getText().toString();

        if (!HelperMethods.checkForValidString(temprate)) {
            et_rate.setError(getResources().getString(R.string.err_valid_rate));
            return false;
        }
        try {
            rate = Float.valueOf(et_rate.getText().toString());
        } catch (NumberFormatException e) {
            et_rate.setError(getResources().getString(R.string.err_valid_rate));
            return false;
        }

        if (!HelperMethods.checkForValidString(tempQty)) {
            et_qty.setError(getResources().getString(R.string.err_valid_qty));
            return false;
        }
        try {
            qty = Float.valueOf(et_qty.getText().toString());
        } catch (NumberFormatException e) {
            et_qty.setError(getResources().getString(R.string.err_valid_qty));
            return false;
        }

        if (!HelperMethods.checkForValidString(description)) {
            description = "N/A";
        }
        if (!HelperMethods.checkForValidString(expectedDuration)) {
            HelperMethods.showToast(getResources().getString(R.string.err_valid_date), mContext);
            return false;
        }
        return true;

    }

    private void settingUpValues(LineItemModel itemModel) {

        if (itemModel != null) {
            // Both values are display strings. setSpinner looks them up by text, so they must
            // match the spinner entries exactly.
            selectedString = HelperMethods.getPoStatus(mContext,itemModel.getPolStatus());
            selectedJob = HelperMethods.getJobType(mContext,itemModel.getJobTypeID());
            tv_expected_duration.setText(HelperMethods.checkStringForNull(HelperMethods.strToDate(itemModel.getPolEndDate(), Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH)));
            et_qty.setText(String.valueOf(itemModel.getQuantity()));
            et_rate.setText(String.valueOf(itemModel.getRate()));
            // setAccountingCodes preselects the item's accounting code by this ID.
            if (itemModel.getAccountItemID() != null)
                qb_itemCode = itemModel.getAccountItemID();
            // Refreshes the total from the quantity and rate just written into the fields.
            getTotalAmmount();

            et_line_item_description.setText(HelperMethods.checkStringForNull(itemModel.getDescription()));
        }
    }

    /**
     * Builds one label per sub-job, in list order, so a spinner position indexes subJobList
     * directly in onItemSelected.
     */
    private void setSpinner(final ArrayList<SubJob> subJobList) {
        if (subJobList != null && !subJobList.isEmpty()) {
            final List<String> subJobIdList = new ArrayList<>();
            for (SubJob subJob : subJobList) {
                String jobType = HelperMethods.getJobType(mContext,subJob.getJobTypeID());

                // Sub-jobs with status ID 3, 13 or 14 get an " (Inactive)" suffix, which the
                // preselection below accounts for.
                if (subJob.getJobTypeStatusID() != null) {
                    if ((subJob.getJobTypeStatusID() == 3 ||
                            subJob.getJobTypeStatusID() == 13 || subJob.getJobTypeStatusID() == 14)
                            && jobType != null)
                        jobType = jobType + " (Inactive)";
                }
                subJobIdList.add(jobType);
            }

            ArrayAdapter<String> subJobAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, subJobIdList);
            sp_sub_job_id.setAdapter(subJobAdapter);
            // Finds the preselected entry by its displayed text. A job type that gained the "
            // (Inactive)" suffix is looked up with that suffix.
            int selectedIndex = subJobAdapter.getPosition(selectedJob);
            if (selectedIndex == -1)
                selectedIndex = subJobAdapter.getPosition(selectedJob + " (Inactive)");
            sp_sub_job_id.setSelection(selectedIndex);

            // Android also calls this for the initial selection once the spinner is laid out. That
            // is how the accounting-code spinner gets filled for the preselected sub-job.
            sp_sub_job_id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    subJobId = subJobList.get(position).getSubJobID();
                    jobTypeId = subJobList.get(position).getJobTypeID();
                    setAccountingCodes(jobTypeId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
        // The chosen position itself becomes poStatusId, so the order of this string array
        // determines the status ID that is saved.
        String[] poItems = getResources().getStringArray(R.array.purchase_order_status);
        ArrayAdapter<String> poTypeAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, poItems);
        sp_purchase_order.setAdapter(poTypeAdapter);
        sp_purchase_order.setSelection(poTypeAdapter.getPosition(selectedString));
        sp_purchase_order.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                poStatusId = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Keeps codes whose job type equals jobType and whose name ends in "MA", "ST", "EQ" or "EX".
     * Each spinner label is the name and description joined by a space. For example, a name ending
     * in "EQ" with a matching job type is kept, and one ending in "XX" is dropped.
     */
    private void setAccountingCodes(int jobType) {
        realAIC.clear();
        tempAccountingNames.clear();
        for (int i = 0; i < accountItemCodes.size(); i++) {
            if (accountItemCodes.get(i).getJobTypeID().equals(jobType)) {
                if (accountItemCodes.get(i).getAICName().endsWith("MA") || accountItemCodes.get(i).getAICName().endsWith("ST") ||
                        accountItemCodes.get(i).getAICName().endsWith("EQ") || accountItemCodes.get(i).getAICName().endsWith("EX")) {
                    tempAccountingNames.add(accountItemCodes.get(i).getAICName() + " " + accountItemCodes.get(i).getAICDesc());
                    realAIC.add(accountItemCodes.get(i));
                }
            }

        }
        Log.e(TAG,"Size: "+realAIC.size() +" out of "+accountItemCodes.size());
        if(realAIC!=null)
        {

            // With no match, the spinner gets a single blank entry so it is not empty, and
            // qb_itemCode is set to -1 so saving is blocked.
            if (realAIC.isEmpty())
            {
                qb_itemCode = -1;
                tempAccountingNames.add("");
            }

            ArrayAdapter<String> nameOfIC = new ArrayAdapter<> (mContext, R.layout.row_spinner, tempAccountingNames);
            sp_qb_items.setAdapter(nameOfIC);
            // Preselects the code whose ID equals qb_itemCode. If none matches, the spinner stays
            // on position 0, and its selection callback then stores that first code's ID.
            for (int i = 0; i < realAIC.size(); i++) {
                if (realAIC.get(i).getAccountItemCodeID().equals(qb_itemCode))
                    sp_qb_items.setSelection(i);
            }
            sp_qb_items.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Guards the blank placeholder entry, which has no matching realAIC element.
                    if(!realAIC.isEmpty())
                    qb_itemCode = realAIC.get(position).getAccountItemCodeID();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
    }

    private void btnCreateClick(int subJobId, float rate, float qty, String description, int poStatusId, String expectedDuration) {

        // Stops the save and flags the accounting spinner while no code for the job type exists.
        if(qb_itemCode == -1)
        {
            HelperMethods.showSpinnerError(sp_qb_items,getString(R.string.err_required_field));
            return;
        }

        // A new item is appended with ID 0. An edit replaces the entry at selectedItemPosition and
        // keeps its poLineId.
        if (poLineId == 0 && !isEdit)
            lineItemArray.add(new LineItemModel(0, description, qty, rate,
                    subJobId, poStatusId, expectedDuration,jobTypeId,qb_itemCode));
        else
            lineItemArray.set(selectedItemPosition, new LineItemModel(poLineId, description, qty,
                    rate, subJobId, poStatusId, expectedDuration,jobTypeId,qb_itemCode));

        Intent intent = new Intent();
        // The cast works because lineItemArray is an ArrayList, either the one read from the
        // bundle or the one created at declaration.
        intent.putParcelableArrayListExtra("key_add_item_list_list", (ArrayList<? extends Parcelable>) lineItemArray);
        setResult(RESULT_OK, intent);
        // Closes the screen after the result is set, so the caller receives the updated list.
        onBackPressed();
    }
}
