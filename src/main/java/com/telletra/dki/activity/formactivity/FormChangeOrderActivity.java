/*
 * Runs a change-order form screen with header fields, two editable lists of estimate rows
 * (original estimate and changes), running totals, and two signatures. prepareViews starts
 * callFetchFormData, which fills the views from the server (and caches the result) or, when
 * offline, from the local field cache. Afterwards loadExistingLocalData lays any saved local draft
 * over those values. settingValues maps each form field ID to a view, and saveData writes the
 * views back into the same field objects before persisting the request. The screen switches
 * between an edit mode and a signature mode. callSubmitForm sends the request, and the isFinished
 * and isSubmitted flags decide whether onPause autosaves a draft. initComponents must have read
 * the bundle and looked up the views before prepareViews runs.
 */
package com.telletra.dki.activity.formactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.activity.SignatureActivity;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomCheckBox;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MyProgressDialog;
import com.telletra.dki.dbhelper.schemas.DocumentFormSubmitSchema;
import com.telletra.dki.dbhelper.schemas.FormFieldsSchema;
import com.telletra.dki.dbhelper.schemas.FormTemplateSchema;
import com.telletra.dki.model.forms.FormBasicRequest;
import com.telletra.dki.model.forms.FormBasicResponseModel;
import com.telletra.dki.model.forms.FormModel.FieldValueModel;
import com.telletra.dki.model.forms.FormModel.FormDataResponseModel;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.model.forms.FormModel.FormSubmitRequest;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.services.UploadingData;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperLog;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps two kinds of state. Each estimate row exists both as an inflated view in a container and
 * as a FieldValueModel in originalList or changeList. Most methods either rebuild a list from its
 * views or rebuild views from a list, so the two must stay the same length.
 */
public class FormChangeOrderActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = FormChangeOrderActivity.class.getSimpleName();
    /**
     * Static, so a single request object is shared by every instance of this screen.
     * initComponents replaces it with a new object, and loadExistingLocalData replaces it with the
     * stored draft; saveData then fills its fields before it is persisted or sent.
     */
    public static FormSubmitRequest formSubmitRequest;
    //components
    private ConstraintLayout cl_customer_layout, cl_sign_view;
    /**
     * View references looked up once in initComponents; the dialogs and rows use their own local
     * lookups instead.
     */
    private CustomButton btn_save, btn_send_signature, btn_submit, btn_add_original_estimate, btn_add_change;
    private CustomEditText et_name, et_property_address, et_preferred_phone, et_email, et_adjuster_name,
            et_claim_no, et_insurance_person, et_policy_no, et_comments, et_tax_rate, et_insurance_co, et_authorized_customer_name,
            et_company_representative_name;
    private CustomTextView tv_job_no, tv_authorized_customer_date, tv_company_representative_date, tv_terms_condition, tv_changes,
            tv_original_cost, tv_balance, tv_tax, tv_total;
    private ImageView authorized_customer_signature, company_representative_signature;
    private LinearLayout ll_btn_view, ll_terms, ll_parent_layout_original, ll_parent_layout_changes, ll_total_tax_rate;
    private ImageButton iv_authorized_company_representative_sign, iv_authorized_customer_sign;

    /**
     * Toolbar title, reused whenever setEnabled or settingValues rebuilds the toolbar.
     */
    private String formName;
    /**
     * Scratch values written by the add-row dialogs' save buttons and then passed straight to
     * addFieldOriginal or addFieldChange; they are not read anywhere else.
     */
    private int grNr;
    private float _qty, _cost, _extension;
    private String _unit, _desc;
    private boolean _isTaxable;
    /**
     * Sub-job IDs from the bundle, sent unchanged with the request in saveData; empty when the key
     * is absent.
     */
    private List<Integer> subJobIDSelectedList;
    /**
     * A documentFormExistingLocalID of 0 means no local row has been passed in.
     * saveDocFormSubmitDB replaces it with the ID returned by addDocument, and that ID is passed
     * back in on the next save and used by updateAfterSync after a successful submit.
     */
    private int jobId, formTemplateID, documentFormExistingLocalID, formEntryID;
    /**
     * The form's field list, which settingValues reads and saveData overwrites in place. It stays
     * null until a fetch or cache load sets it, and saveData skips the field loop while it is
     * null.
     */
    public List<FormFieldRequestResponseModel> fieldListResponses;
    /**
     * Static, so a newer instance can replace it; onDestroy uses the owner activity to tell
     * whether it still belongs to this instance.
     */
    public static MyProgressDialog myProgressDialog;

    //Date and Time
    private CustomDateTimePicker dateTimePicker;
    /**
     * Set by dateTime before the picker opens; the picker's onSet reads it to choose the customer
     * date (true) or the representative date (false).
     */
    private boolean custDate;

    //Alertbox component
    CustomEditText et_gr_nr, et_qt, et_cost, et_description, et_extension;
    CustomCheckBox cb_taxable;

    /**
     * True while a submit request is in flight or after it succeeded; onPause skips its autosave
     * while this is set.
     */
    boolean isFinished = false;
    /**
     * Becomes true on the first submit attempt and stays true, so later autosaves store the draft
     * with the submit flag.
     */
    boolean isSubmitted = false;
    /**
     * Raw terms text as loaded, before HTML rendering; saveData stores it back unchanged.
     */
    private String termsConditionValue;
    /**
     * Base64 signature strings. They are filled from the loaded field values or from
     * SignatureActivity results, and an empty string means no signature.
     */
    private String signCustomer = null;
    private String signCpnyRepresentative = null;
    private List<FieldValueModel> originalList = new ArrayList<>();
    private List<FieldValueModel> changeList = new ArrayList<>();

    /**
     * Set when a signature is captured in this session; saveData also writes a signature when the
     * loaded string is non-empty.
     */
    Boolean custSignedFlag, compRepSignedFlag;

    {
        // These are boxed Boolean fields, so without this initializer they would start as null and
        // the checks in saveData would throw when unboxing them.
        compRepSignedFlag = custSignedFlag = false;
    }

    /**
     * Shows the shared progress dialog as non-cancelable. It does nothing when the dialog is null
     * or already showing, and any exception from show is printed and ignored.
     */
    public static void showDialog() {
        try {
            if (myProgressDialog != null) {
                if (!myProgressDialog.isShowing()) {
                    myProgressDialog.setCancelable(false);
                    myProgressDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the shared dialog only if it is showing; a null dialog or an exception during
     * dismiss is ignored.
     */
    public static void dismissDialog() {
        try {
            if (myProgressDialog != null) {
                if (myProgressDialog.isShowing()) {
                    myProgressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only inflates the layout. View lookups happen later in initComponents, so none of the
        // view fields can be used yet here.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_change_order);
    }

    @Override

    public void onPause() {
        // Logged at error level so it appears in filtered logs; it does not signal an error.
        Log.e(TAG, "onPause");
        // Autosaves a draft (isSubmit false, or true after a submit that failed) on every pause.
        // callSubmitForm sets isFinished first, so the pause caused by finish() does not write a
        // draft over the submitted record.
        if (!isFinished) {
            saveData(isSubmitted);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The dialog is static, so a newer instance of this screen may have replaced it. It is
        // only cleared when this activity still owns it, so this instance's destroy does not drop
        // another instance's dialog.
        if (myProgressDialog != null && myProgressDialog.getOwnerActivity() == this) {
            dismissDialog();
            myProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void initComponents() {
        formName = getResources().getString(R.string.title_form_change_order_form);
        // Passing true gives the toolbar with a back arrow and no edit menu; signature mode swaps
        // in the edit menu instead.
        initializeToolbar(formName, true);
        handleToolbarActions();

        // Each ID defaults to 0 when its key is absent from the bundle.
        jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
        formEntryID = mBundle.containsKey("key_form_entry_id") ? mBundle.getInt("key_form_entry_id") : 0;
        // Falls back to template 7 both when the key is missing and when it holds 0. For example,
        // a bundle value of 0 gives 7 and a value of 12 gives 12.
        formTemplateID = mBundle.containsKey("key_form_template_id_offline") ? mBundle.getInt("key_form_template_id_offline") != 0 ? mBundle.getInt("key_form_template_id_offline") : 7 : 7;
        documentFormExistingLocalID = mBundle.containsKey("key_form_existing_local_id") ? mBundle.getInt("key_form_existing_local_id") : 0;
        // A fresh request that carries the entry ID. settingValues checks getFormEntryID to decide
        // whether a loaded signature should open signature mode.
        formSubmitRequest = new FormSubmitRequest();
        formSubmitRequest.setFormEntryID(formEntryID);
        subJobIDSelectedList = mBundle.containsKey("key_sub_job_id") ? mBundle.getIntegerArrayList("key_sub_job_id") : new ArrayList<>();
        myProgressDialog = new MyProgressDialog(mContext);
        // Records this activity as the dialog's owner so onDestroy can compare against it.
        myProgressDialog.setOwnerActivity(this);

        cl_customer_layout = (ConstraintLayout) findViewById(R.id.cl_customer_layout);
        cl_sign_view = (ConstraintLayout) findViewById(R.id.cl_sign_view);
        btn_save = (CustomButton) findViewById(R.id.btn_save);
        btn_send_signature = (CustomButton) findViewById(R.id.btn_send_signature);
        et_name = (CustomEditText) findViewById(R.id.et_name);
        et_tax_rate = (CustomEditText) findViewById(R.id.et_tax_rate);
        et_property_address = (CustomEditText) findViewById(R.id.et_property_address);
        et_preferred_phone = (CustomEditText) findViewById(R.id.et_preferred_phone);
        et_email = (CustomEditText) findViewById(R.id.et_email);
        et_adjuster_name = (CustomEditText) findViewById(R.id.et_adjuster_name);
        et_claim_no = (CustomEditText) findViewById(R.id.et_claim_no);
        et_insurance_person = (CustomEditText) findViewById(R.id.et_insurance_person);
        et_policy_no = (CustomEditText) findViewById(R.id.et_policy_no);
        et_comments = (CustomEditText) findViewById(R.id.et_comments);
        et_insurance_co = (CustomEditText) findViewById(R.id.et_insurance_co);
        tv_job_no = (CustomTextView) findViewById(R.id.tv_job_no);
        iv_authorized_customer_sign = (ImageButton) findViewById(R.id.iv_authorized_customer_sign);
        iv_authorized_company_representative_sign = (ImageButton) findViewById(R.id.iv_authorized_company_representative_sign);
        authorized_customer_signature = (ImageView) findViewById(R.id.authorized_customer_signature);
        company_representative_signature = (ImageView) findViewById(R.id.company_representative_signature);
        tv_authorized_customer_date = (CustomTextView) findViewById(R.id.tv_authorized_customer_date);
        tv_company_representative_date = (CustomTextView) findViewById(R.id.tv_company_representative_date);

        ll_btn_view = (LinearLayout) findViewById(R.id.ll_btn_view);
        btn_submit = (CustomButton) findViewById(R.id.btn_submit);

        et_authorized_customer_name = (CustomEditText) findViewById(R.id.et_authorized_customer_name);
        et_company_representative_name = (CustomEditText) findViewById(R.id.et_company_representative_name);
        ll_terms = (LinearLayout) findViewById(R.id.ll_terms);
        tv_terms_condition = (CustomTextView) findViewById(R.id.tv_terms_condition);
        btn_add_original_estimate = (CustomButton) findViewById(R.id.btn_add_original_estimate);
        btn_add_change = (CustomButton) findViewById(R.id.btn_add_change);

        //Layout
        ll_parent_layout_original = (LinearLayout) findViewById(R.id.ll_parent_layout_original_estimate);
        ll_parent_layout_changes = (LinearLayout) findViewById(R.id.ll_parent_layout_changes);
        //Total
        ll_total_tax_rate = (LinearLayout) findViewById(R.id.ll_total_tax_rate);
        tv_changes = (CustomTextView) findViewById(R.id.tv_changes);
        tv_original_cost = (CustomTextView) findViewById(R.id.tv_original_cost);
        tv_balance = (CustomTextView) findViewById(R.id.tv_balance);
        tv_tax = (CustomTextView) findViewById(R.id.tv_tax);
        tv_total = (CustomTextView) findViewById(R.id.tv_total);

        //Restricting
        et_tax_rate.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});
        tv_changes.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});
        tv_original_cost.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});
        tv_balance.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});
        tv_tax.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});
        tv_total.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});

        //Listener
        et_tax_rate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the tax rate recomputes all five totals from the two lists.
                updateChangeOriginalEstimateTotals();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Back arrow in the toolbar.
            case android.R.id.home:
                onBackPressed();
                break;
            // The edit menu is only shown in signature mode. Choosing it undoes signatureBtnClick:
            // the fields are enabled again, the signature section and submit buttons are hidden,
            // and Save is shown.
            case R.id.action_user:
                Log.e(TAG, "Menu clicked");
                setEnabled(true);
                ll_btn_view.setVisibility(View.GONE);
                btn_save.setVisibility(View.VISIBLE);
                cl_sign_view.setVisibility(View.GONE);
                break;
        }
        // Every item also goes through the base handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Overlays a locally saved draft when a local ID was passed in. This runs after the server or
     * cache values have been applied, so the draft's values win.
     */
    private void loadExistingLocalData() {
        if (documentFormExistingLocalID > 0) {
            DocumentFormSubmitSchema schema = new DocumentFormSubmitSchema(mContext);
            // The stored request replaces the shared request object, including its entry ID and
            // signatures.
            formSubmitRequest = schema.fetchFormSubmit(documentFormExistingLocalID);
            schema.closeDB();

            if (formSubmitRequest != null && formSubmitRequest.getFormFields() != null && !formSubmitRequest.getFormFields().isEmpty()) {
                fieldListResponses = formSubmitRequest.getFormFields();
                // Views and lists are cleared together because addFieldOriginal and addFieldChange
                // use the container's child count as the list index. If only one side were
                // cleared, ArrayList.add(index) would receive an index past the list's size and
                // throw.
                ll_parent_layout_original.removeAllViews();
                ll_parent_layout_changes.removeAllViews();
                originalList.clear();
                changeList.clear();
                // Rebuilds every header field and both row lists from the draft's field values.
                settingValues();
            }
        }
    }

    /**
     * Inserts a new local row or updates the existing one, and stores the returned ID for later
     * saves and for updateAfterSync.
     */
    private void saveDocFormSubmitDB(boolean isSubmit) {
        DocumentFormSubmitSchema schema = new DocumentFormSubmitSchema(mContext);
        documentFormExistingLocalID = schema.addDocument(formSubmitRequest, jobId, documentFormExistingLocalID, formTemplateID, isSubmit);
        schema.closeDB();
    }

    @Override
    public void setListener() {
        btn_save.setOnClickListener(this);
        iv_authorized_customer_sign.setOnClickListener(this);
        iv_authorized_company_representative_sign.setOnClickListener(this);
        btn_send_signature.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_add_original_estimate.setOnClickListener(this);
        btn_add_change.setOnClickListener(this);
        tv_authorized_customer_date.setOnClickListener(this);
        tv_company_representative_date.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        // Starts in edit mode: the customer form is visible, while the signature section, submit
        // buttons and terms are hidden.
        cl_customer_layout.setVisibility(View.VISIBLE);
        cl_sign_view.setVisibility(View.GONE);
        ll_btn_view.setVisibility(View.GONE);
        ll_terms.setVisibility(View.GONE);
        // Both signature dates default to the current time, in the same format the picker writes.
        tv_authorized_customer_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        tv_company_representative_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));

        // One picker serves both date views; custDate, set in dateTime, tells onSet which view to
        // update.
        dateTimePicker = new CustomDateTimePicker(mActivity,
                new CustomDateTimePicker.ICustomDateTimeListener() {

                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected,
                                      Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName,
                                      int hour24, int hour12, int min, int sec,
                                      String AM_PM) {
                        // Keeps the picker in 12-hour display and stores the picked time so the
                        // next opening starts there.
                        dateTimePicker.set24HourFormat(false);
                        dateTimePicker.setTimeIn24HourFormat(hour24, min);
                        String dueDate = HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
                        if (custDate) {
                            tv_authorized_customer_date.setText(dueDate);
                        } else {
                            tv_company_representative_date.setText(dueDate);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        // The first opening starts at the current date and time.
        dateTimePicker.setDate(Calendar.getInstance());

        // Runs last, after the picker is set up. The async callback later fills the views and
        // rows.
        callFetchFormData(jobId, formEntryID);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Save only validates and switches into signature mode. Data is written by
                // onPause's autosave or by the submit buttons.
                if (checkFormValidation()) {
                    signatureBtnClick();
                }
                break;
            case R.id.iv_authorized_customer_sign:
                // Request code 1002 is the customer signature and 1001 is the representative
                // signature; onActivityResult branches on the same codes.
                startDesireIntent(SignatureActivity.class, mContext, true, 1002, null);
                break;
            case R.id.iv_authorized_company_representative_sign:
                startDesireIntent(SignatureActivity.class, mContext, true, 1001, null);
                break;
            case R.id.btn_send_signature:
                // The signing flag is set before saveData so the saved and sent request carry it.
                if (checkForValidation()) {
                    formSubmitRequest.setSendForSigning(true);
                    // The record is persisted with the submit flag before the network call starts,
                    // so it stays stored even if the request fails.
                    saveData(true);
                    callSubmitForm();
                }
                break;
            case R.id.btn_submit:
                // Same as sending for signing, except the request is marked as not being sent for
                // signing.
                if (checkForValidation()) {
                    formSubmitRequest.setSendForSigning(false);
                    saveData(true);
                    callSubmitForm();
                }
                break;
            case R.id.btn_add_original_estimate:
                originalEstimate();
                break;
            case R.id.btn_add_change:
                changeInEstimate();
                break;
            case R.id.tv_authorized_customer_date:
                dateTime(true);
                break;
            case R.id.tv_company_representative_date:
                dateTime(false);
                break;
        }
    }

    /**
     * Remembers which date view to update, then opens the picker with 12-hour display and past
     * dates allowed.
     */
    private void dateTime(boolean custDate) {
        this.custDate = custDate;
        dateTimePicker.set24HourFormat(false);
        dateTimePicker.setPastDate(true);
        dateTimePicker.showDialog();
    }

    /**
     * Opens a popup for a new original-estimate row. Save parses the inputs, computes extension =
     * qty × cost, and adds the row. For example, qty "2.5" and cost "40" give an extension of
     * 100.00; empty qty and cost give 1 × 1 = 1.00.
     */
    private void originalEstimate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View myView = layoutInflater.inflate(R.layout.pop_up_change_order_form, null);
        builder.setView(myView);
        CustomEditText et_gr_nr = (CustomEditText) myView.findViewById(R.id.et_gr_nr);
        CustomCheckBox cb_taxable = (CustomCheckBox) myView.findViewById(R.id.cb_taxable);
        CustomTextView tv_add_notes = (CustomTextView) myView.findViewById(R.id.tv_add_notes);
        CustomEditText et_qty = (CustomEditText) myView.findViewById(R.id.et_qty);
        Spinner spinner_unit = (Spinner) myView.findViewById(R.id.spinner_unit);
        CustomEditText et_cost = (CustomEditText) myView.findViewById(R.id.et_cost);
        CustomEditText et_description = (CustomEditText) myView.findViewById(R.id.et_description);
        // Only this popup sets its heading; the changes popup keeps the layout's own text.
        tv_add_notes.setText("Original Estimate");
        CustomButton btn_save = (CustomButton) myView.findViewById(R.id.btn_save);
        ImageView iv_cancel = (ImageView) myView.findViewById(R.id.iv_close);
        AlertDialog alert = builder.create();
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        et_qty.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});
        et_cost.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});
        // Position 0 of the unit list is the placeholder, which the save button treats as no unit.
        spinner_unit.setAdapter(new ArrayAdapter(mContext, R.layout.row_spinner, setUnitItems()));

        btn_save.setOnClickListener(view -> {
            try {
                // An empty group number counts as 0; non-numeric text throws and triggers the
                // catch below.
                grNr = et_gr_nr.getText().toString().isEmpty() ? 0 : Integer.parseInt(et_gr_nr.getText().toString());
                _qty = et_qty.getText().toString().isEmpty() ? 1 : Float.parseFloat(et_qty.getText().toString());
                if (spinner_unit.getSelectedItemPosition() == 0)
                    _unit = "";
                else _unit = spinner_unit.getSelectedItem().toString();
                _cost = et_cost.getText().toString().isEmpty() ? 1 : Float.parseFloat(et_cost.getText().toString());
                _desc = et_description.getText().toString();
                _isTaxable = cb_taxable.isChecked();
            } catch (Exception e) {
                // An empty qty or cost counts as 1. If any parse fails, every value falls back to
                // a default: gr 0, qty 1, cost 1, no unit, empty description, taxable.
                grNr = 0;
                _qty = 1;
                _unit = "";
                _cost = 1;
                _desc = "";
                _isTaxable = true;
                HelperLog.printExceptionStack(e);
            }
            // Computed after the try, so a parse failure still yields 1 × 1 = 1.
            _extension = _qty * _cost;
            addFieldOriginal(view, grNr, _unit, _desc, _cost, _qty, _extension, _isTaxable);
            alert.dismiss();

        });
        iv_cancel.setOnClickListener(view -> alert.dismiss());
    }

    /**
     * Adds one original-estimate row. The view is inserted at the top of the container (index 0),
     * but the model is appended at the end of originalList, so on-screen order is the reverse of
     * list order. For example, adding A then B shows [B, A] while the list holds [A, B].
     */
    private void addFieldOriginal(View view, int grNr, String unit, String description, float cost, float qty, float extension, boolean isTax) {

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.row_form_change, null);

        // The child count before insertion is the new list index. This requires originalList to
        // have as many entries as the container has children.
        final int childPosition = ll_parent_layout_original.getChildCount();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 20, 0, 0);
        ll_parent_layout_original.addView(addView, 0, params);
        // The view ID is the row's insertion index, not its current position on screen.
        addView.setId(childPosition);
        originalList.add(childPosition, new FieldValueModel(grNr, description, qty, unit, cost, extension, isTax));
        // Totals are updated from the list before the row's widgets are filled.
        updateChangeOriginalEstimateTotals();

        // The shared fields are pointed at this row's widgets so they can be filled and given
        // listeners below.
        et_gr_nr = (CustomEditText) addView.findViewById(R.id.et_gr_nr);
        cb_taxable = (CustomCheckBox) addView.findViewById(R.id.cb_taxable);
        et_description = (CustomEditText) addView.findViewById(R.id.et_description);
        et_qt = (CustomEditText) addView.findViewById(R.id.et_qt);
        Spinner spinner_unit = (Spinner) addView.findViewById(R.id.spinner_unit);
        et_cost = (CustomEditText) addView.findViewById(R.id.et_cost);
        et_extension = (CustomEditText) addView.findViewById(R.id.et_extension);
        View vi_divider = addView.findViewById(R.id.vi_divider);
        // The extension is derived from qty × cost, so the field is read-only.
        et_extension.setEnabled(false);
        et_qt.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});
        et_cost.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, R.layout.row_spinner, setUnitItems());
        spinner_unit.setAdapter(arrayAdapter);

        // The row is filled before the listeners are attached, so the initial values do not
        // trigger a list rebuild.
        et_gr_nr.setText(grNr + "");
        cb_taxable.setChecked(isTax);
        et_description.setText(description);
        // Float concatenation shows whole numbers with a decimal point; for example, 3 becomes
        // "3.0" and 2.5 becomes "2.5".
        et_qt.setText(qty + "");
        if (unit != null) {
            // Looks the unit up among the names from setUnitItems.
            int position = arrayAdapter.getPosition(unit);
            spinner_unit.setSelection(position);
        }
        // Cost and extension are shown with two decimals, for example 40 becomes "40.00".
        et_cost.setText(String.format("%.2f", cost));
        et_extension.setText(String.format("%.2f", extension));

        // Edits to cost, quantity or the taxable box rebuild the whole originalList from the row
        // views. Edits to the group number, description or unit are picked up by the next rebuild,
        // which saveData also triggers.
        et_cost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                saveOriginalEstimateDynamic();
            }
        });

        et_qt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                saveOriginalEstimateDynamic();
            }
        });

        cb_taxable.setOnCheckedChangeListener((buttonView, isChecked) -> saveOriginalEstimateDynamic());
    }

    /**
     * Rebuilds originalList from every row view and rewrites each row's extension. Text that is
     * missing or cannot be parsed counts as 0 here, unlike the popup's default of 1. For example,
     * qty "3" with an empty cost gives cost 0 and extension 0.00.
     */
    private void saveOriginalEstimateDynamic() {
        int childPosition = ll_parent_layout_original.getChildCount();
        // With no rows the list is left unchanged and the totals are not recomputed.
        if (childPosition > 0) {
            originalList.clear();
            // Walks the children from last to first, which undoes the top insertion so the list
            // comes back in insertion order. For example, children [B, A] give [A, B].
            for (int i = childPosition - 1; i >= 0; i--) {
                View view = ll_parent_layout_original.getChildAt(i);
                et_gr_nr = (CustomEditText) view.findViewById(R.id.et_gr_nr);
                cb_taxable = (CustomCheckBox) view.findViewById(R.id.cb_taxable);
                et_description = (CustomEditText) view.findViewById(R.id.et_description);
                et_qt = (CustomEditText) view.findViewById(R.id.et_qt);
                Spinner spinner_unit = (Spinner) view.findViewById(R.id.spinner_unit);
                et_cost = (CustomEditText) view.findViewById(R.id.et_cost);
                et_extension = (CustomEditText) view.findViewById(R.id.et_extension);

                int grNr = 0;
                try {
                    grNr = Integer.parseInt(et_gr_nr.getText().toString());
                } catch (NullPointerException | NumberFormatException e) {
                }

                // An unreadable checkbox counts as taxable.
                boolean isTax = true;
                try {
                    isTax = cb_taxable.isChecked();
                } catch (NullPointerException | NumberFormatException e) {
                }

                float qty = 0;
                try {
                    qty = Float.parseFloat(et_qt.getText().toString());
                } catch (NullPointerException | NumberFormatException e) {
                }

                String unit = "";
                try {
                    // Spinner position 0 is the placeholder and is saved as an empty unit.
                    if (spinner_unit.getSelectedItemPosition() == 0)
                        unit = "";
                    else unit = spinner_unit.getSelectedItem().toString();
                } catch (NullPointerException | NumberFormatException e) {
                }

                float cost = 0;
                try {
                    cost = Float.parseFloat(et_cost.getText().toString());
                } catch (NullPointerException | NumberFormatException e) {
                }

                String description = "";
                try {
                    description = et_description.getText().toString();
                } catch (NullPointerException | NumberFormatException e) {
                }

                // The extension is always recomputed from the row's current qty and cost rather
                // than taken from the extension field.
                float extension = qty * cost;
                try {
                    // The extension field has no listener, so writing to it does not start another
                    // rebuild.
                    et_extension.setText(String.format("%.2f", extension));
                } catch (NullPointerException | NumberFormatException e) {
                }

                FieldValueModel fieldValueModel = new FieldValueModel(grNr, description, qty, unit, cost, extension, isTax);
                originalList.add(fieldValueModel);
            }
            // Runs once after the whole list is rebuilt, not once per row.
            updateChangeOriginalEstimateTotals();
        }
    }

    /**
     * Same popup and parsing rules as originalEstimate, but the result becomes a changes row
     * through addFieldChange. For example, empty qty and cost give 1 × 1 = 1.00.
     */
    private void changeInEstimate() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View myView = layoutInflater.inflate(R.layout.pop_up_change_order_form, null);
        builder.setView(myView);
        CustomTextView tv_add_notes = (CustomTextView) myView.findViewById(R.id.tv_add_notes);
        CustomEditText et_gr_nr = (CustomEditText) myView.findViewById(R.id.et_gr_nr);
        CustomCheckBox cb_taxable = (CustomCheckBox) myView.findViewById(R.id.cb_taxable);
        CustomEditText et_qty = (CustomEditText) myView.findViewById(R.id.et_qty);
        Spinner spinner_unit = (Spinner) myView.findViewById(R.id.spinner_unit);
        CustomEditText et_cost = (CustomEditText) myView.findViewById(R.id.et_cost);
        CustomEditText et_description = (CustomEditText) myView.findViewById(R.id.et_description);

        CustomButton btn_save = (CustomButton) myView.findViewById(R.id.btn_save);
        ImageView iv_cancel = (ImageView) myView.findViewById(R.id.iv_close);
        AlertDialog alert = builder.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        et_qty.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});
        et_cost.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});
        spinner_unit.setAdapter(new ArrayAdapter(mContext, R.layout.row_spinner, setUnitItems()));

        btn_save.setOnClickListener(view -> {
            try {
                grNr = et_gr_nr.getText().toString().isEmpty() ? 0 : Integer.parseInt(et_gr_nr.getText().toString());
                _qty = et_qty.getText().toString().isEmpty() ? 1 : Float.parseFloat(et_qty.getText().toString());
                if (spinner_unit.getSelectedItemPosition() == 0)
                    _unit = "";
                else _unit = spinner_unit.getSelectedItem().toString();
                _cost = et_cost.getText().toString().isEmpty() ? 1 : Float.parseFloat(et_cost.getText().toString());
                _desc = et_description.getText().toString();
                _isTaxable = cb_taxable.isChecked();
            } catch (Exception e) {
                grNr = 0;
                _qty = 1;
                _unit = "";
                _cost = 1;
                _desc = "";
                _isTaxable = true;
                HelperLog.printExceptionStack(e);
            }
            // Computed after the try, so a failed parse still yields 1 × 1 = 1.
            _extension = _qty * _cost;
            addFieldChange(view, grNr, _unit, _desc, _cost, _qty, _extension, _isTaxable);
            alert.dismiss();
        });
        iv_cancel.setOnClickListener(view -> {
            alert.dismiss();
        });

    }

    /**
     * Mirrors addFieldOriginal for the changes container and changeList: the view goes to the top
     * and the model to the end, so the list must match the child count before the call.
     */
    public void addFieldChange(View view, int grNr, String unit, String description, float cost, float qty, float extension, boolean taxable) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View addView = layoutInflater.inflate(R.layout.row_form_change, null);

        final int childPosition = ll_parent_layout_changes.getChildCount();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 20, 0, 0);
        // Inserting at index 0 shows the newest row first.
        ll_parent_layout_changes.addView(addView, 0, params);
        addView.setId(childPosition);
        // The index is the child count before insertion, so this appends to changeList.
        changeList.add(childPosition, new FieldValueModel(grNr, description, qty, unit, cost, extension, taxable));
        updateChangeOriginalEstimateTotals();

        et_gr_nr = (CustomEditText) addView.findViewById(R.id.et_gr_nr);
        cb_taxable = (CustomCheckBox) addView.findViewById(R.id.cb_taxable);
        et_description = (CustomEditText) addView.findViewById(R.id.et_description);
        et_qt = (CustomEditText) addView.findViewById(R.id.et_qt);
        Spinner spinner_unit = (Spinner) addView.findViewById(R.id.spinner_unit);
        et_cost = (CustomEditText) addView.findViewById(R.id.et_cost);
        et_extension = (CustomEditText) addView.findViewById(R.id.et_extension);
        View vi_divider = addView.findViewById(R.id.vi_divider);
        et_extension.setEnabled(false);
        et_qt.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});
        et_cost.setFilters(new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2)});
        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, R.layout.row_spinner, setUnitItems());
        spinner_unit.setAdapter(arrayAdapter);

        // The row is filled before its listeners are attached, so loading values does not rebuild
        // changeList.
        et_gr_nr.setText(grNr + "");
        cb_taxable.setChecked(taxable);
        et_description.setText(description);
        et_qt.setText(qty + "");
        if (unit != null) {
            int position = arrayAdapter.getPosition(unit);
            spinner_unit.setSelection(position);
        }
        et_cost.setText(String.format("%.2f", cost));
        et_extension.setText(String.format("%.2f", extension));

        // Edits to cost, quantity or the taxable box rebuild changeList from all change rows and
        // recompute the totals.
        et_cost.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                saveChangeEstimateDynamic();
            }
        });

        et_qt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                saveChangeEstimateDynamic();
            }
        });

        cb_taxable.setOnCheckedChangeListener((buttonView, isChecked) -> saveChangeEstimateDynamic());

        // Debug trace of the values this row was built from.
        HelperLog.d("--->", "grNr" + grNr + " Unit" + unit + " Desc" + description + " cost" + cost + " qty" + qty + " ext" + extension);
    }

    /**
     * Rebuilds changeList from the change rows in insertion order by walking the children from
     * last to first. Values that cannot be parsed count as 0, and each row's extension field is
     * rewritten.
     */
    private void saveChangeEstimateDynamic() {
        int childPosition = ll_parent_layout_changes.getChildCount();
        // With no rows, changeList keeps its current entries.
        if (childPosition > 0) {
            changeList.clear();
            for (int i = childPosition - 1; i >= 0; i--) {
                View view = ll_parent_layout_changes.getChildAt(i);
                et_gr_nr = (CustomEditText) view.findViewById(R.id.et_gr_nr);
                cb_taxable = (CustomCheckBox) view.findViewById(R.id.cb_taxable);
                et_description = (CustomEditText) view.findViewById(R.id.et_description);
                et_qt = (CustomEditText) view.findViewById(R.id.et_qt);
                Spinner spinner_unit = (Spinner) view.findViewById(R.id.spinner_unit);
                et_cost = (CustomEditText) view.findViewById(R.id.et_cost);
                et_extension = (CustomEditText) view.findViewById(R.id.et_extension);

                int grNr = 0;
                try {
                    grNr = Integer.parseInt(et_gr_nr.getText().toString());
                } catch (NullPointerException | NumberFormatException e) {
                }

                boolean isTax = true;
                try {
                    isTax = cb_taxable.isChecked();
                } catch (NullPointerException | NumberFormatException e) {
                }

                float qty = 0;
                try {
                    qty = Float.parseFloat(et_qt.getText().toString());
                } catch (NullPointerException | NumberFormatException e) {
                }

                String unit = "";
                try {
                    if (spinner_unit.getSelectedItemPosition() == 0)
                        unit = "";
                    else unit = spinner_unit.getSelectedItem().toString();
                } catch (NullPointerException | NumberFormatException e) {
                }

                float cost = 0;
                try {
                    cost = Float.parseFloat(et_cost.getText().toString());
                } catch (NullPointerException | NumberFormatException e) {
                }

                String description = "";
                try {
                    description = et_description.getText().toString();
                } catch (NullPointerException | NumberFormatException e) {
                }

                // The extension is always recomputed as qty × cost from the row's current values.
                float extension = qty * cost;
                try {
                    et_extension.setText(String.format("%.2f", extension));
                } catch (NullPointerException | NumberFormatException e) {
                }

                FieldValueModel fieldValueModel = new FieldValueModel(grNr, description, qty, unit, cost, extension, isTax);
                changeList.add(fieldValueModel);
            }
            // Recomputes the totals once after the whole list is rebuilt.
            updateChangeOriginalEstimateTotals();
        }
    }

    /**
     * Computes the totals from the two lists, not from the views. Balance is changes minus
     * original; tax is the rate percent of taxable changes minus the rate percent of taxable
     * originals; total is balance plus tax. For example, at rate 10 with a taxable original of 100
     * and a taxable change of 150: balance 50, tax −10 + 15 = 5, total 55.
     */
    private void updateChangeOriginalEstimateTotals() {
        double changeTotalCost = 0;
        double originalTotalCost = 0;
        double totalCostBalance = 0;
        double totalCostTax = 0;
        double totalCostTotal = 0;

        double taxRate = 0;
        try {
            // An empty or non-numeric tax rate counts as 0, so the tax is 0.00.
            taxRate = Double.parseDouble(et_tax_rate.getText().toString());
        } catch (NullPointerException | NumberFormatException e) {
        }

        if (originalList != null) {
            for (FieldValueModel fieldValueModel : originalList) {
                if (fieldValueModel.isTax()) {
                    // Taxable original rows reduce the tax, because they are being replaced by the
                    // changes.
                    totalCostTax -= ((fieldValueModel.getCost() * fieldValueModel.getQuantityDecimal()) * (taxRate * 0.01));
                }
                // Each row's cost is taken as cost × quantityDecimal, not as the stored extension.
                originalTotalCost += (fieldValueModel.getCost() * fieldValueModel.getQuantityDecimal());
            }
        }

        if (changeList != null) {
            for (FieldValueModel fieldValueModel : changeList) {
                if (fieldValueModel.isTax()) {
                    totalCostTax += ((fieldValueModel.getCost() * fieldValueModel.getQuantityDecimal()) * (taxRate * 0.01));
                }
                changeTotalCost += (fieldValueModel.getCost() * fieldValueModel.getQuantityDecimal());
            }
        }

        // The balance is negative when the changes cost less than the original estimate.
        totalCostBalance = changeTotalCost - originalTotalCost;
        totalCostTotal = totalCostBalance + totalCostTax;

        // Values are rounded to two places and then formatted. A negative balance of 50 shows as
        // "$-50.00".
        tv_changes.setText("$" + String.format("%.2f", HelperMethods.round(changeTotalCost, 2)));
        tv_original_cost.setText("$" + String.format("%.2f", HelperMethods.round(originalTotalCost, 2)));
        tv_balance.setText("$" + String.format("%.2f", HelperMethods.round(totalCostBalance, 2)));
        tv_tax.setText("$" + String.format("%.2f", HelperMethods.round(totalCostTax, 2)));
        tv_total.setText("$" + String.format("%.2f", HelperMethods.round(totalCostTotal, 2)));
    }

    /**
     * Enables or disables the five given row fields together.
     */
    private void setEnable(CustomEditText et_gr_nr, CustomEditText et_unit, CustomEditText et_qt, CustomEditText et_price, CustomEditText et_description, boolean isEnable) {
        et_gr_nr.setEnabled(isEnable);
        et_description.setEnabled(isEnable);
        et_qt.setEnabled(isEnable);
        et_unit.setEnabled(isEnable);
        et_price.setEnabled(isEnable);
    }

    /**
     * Builds a new list on every call. The placeholder at index 0 must stay first, because the row
     * readers save position 0 as an empty unit and units are matched by their exact text.
     */
    private List<String> setUnitItems() {
        List<String> item = new ArrayList<>();
        item.add("Choose A Unit");
        item.add("EA");
        item.add("Litre");
        item.add("Foot");
        item.add("Meter");
        item.add("LF");
        item.add("SF");
        return item;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // Marks the representative signature as captured in this session, so saveData
                // writes it.
                compRepSignedFlag = true;
                byte[] bytes = data.getByteArrayExtra("signature_byte_array");
                //Create a bitmap object using BitmapFactory.decodeByteArray static function
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                company_representative_signature.setImageBitmap(bmp);
                signCpnyRepresentative = HelperMethods.bytrArrayToBase64(bytes);
            } else if (requestCode == 1002) {
                // The customer branch reuses the representative-named locals but stores into the
                // customer fields.
                custSignedFlag = true;
                byte[] compRepBytes = data.getByteArrayExtra("signature_byte_array");
                //Create a bitmap object
                Bitmap comp_rep_Map = BitmapFactory.decodeByteArray(compRepBytes, 0, compRepBytes.length);
                signCustomer = HelperMethods.bytrArrayToBase64(compRepBytes);
                authorized_customer_signature.setImageBitmap(comp_rep_Map);
            }
        }
    }

    /**
     * Enters signature mode: shows the signature section and the submit buttons, hides Save, and
     * disables the main fields while the toolbar gets the edit menu.
     */
    private void signatureBtnClick() {
        cl_sign_view.setVisibility(View.VISIBLE);
        setEnabled(false);
        ll_btn_view.setVisibility(View.VISIBLE);
        btn_save.setVisibility(View.GONE);
    }

    /**
     * Toggles editing for six of the header fields together with their borders. When editing is
     * disabled, the toolbar gets the edit menu whose item returns to edit mode.
     */
    private void setEnabled(boolean isEnable) {
        showBorder(isEnable);
        et_name.setEnabled(isEnable);
        et_tax_rate.setEnabled(isEnable);
        et_preferred_phone.setEnabled(isEnable);
        et_email.setEnabled(isEnable);
        et_insurance_co.setEnabled(isEnable);
        et_comments.setEnabled(isEnable);
        if (isEnable) {
            initializeToolbar(formName, true);
        } else {
            initializeToolbar(formName, false, R.menu.edit_menu);
        }
    }

    /**
     * Enabled fields get the grey stroke background and disabled ones get a null background. This
     * covers more fields than setEnabled toggles.
     */
    private void showBorder(boolean isEnable) {
        Drawable drawable = null;
        et_name.setBackground(isEnable ? getDrawable(R.drawable.grey_stroke) : drawable);
        et_tax_rate.setBackground(isEnable ? getDrawable(R.drawable.grey_stroke) : drawable);
        et_property_address.setBackground(isEnable ? getDrawable(R.drawable.grey_stroke) : drawable);
        et_preferred_phone.setBackground(isEnable ? getDrawable(R.drawable.grey_stroke) : drawable);
        et_insurance_person.setBackground(isEnable ? getDrawable(R.drawable.grey_stroke) : drawable);
        et_email.setBackground(isEnable ? getDrawable(R.drawable.grey_stroke) : drawable);
        et_adjuster_name.setBackground(isEnable ? getDrawable(R.drawable.grey_stroke) : drawable);
        et_claim_no.setBackground(isEnable ? getDrawable(R.drawable.grey_stroke) : drawable);
        et_policy_no.setBackground(isEnable ? getDrawable(R.drawable.grey_stroke) : drawable);
        et_insurance_co.setBackground(isEnable ? getDrawable(R.drawable.grey_stroke) : drawable);
        et_comments.setBackground(isEnable ? getDrawable(R.drawable.grey_stroke) : drawable);
    }

    /**
     * Loads the field list and fills the views. Online, a successful response is cached in the
     * template and field tables before the views are filled. Offline, the cached fields for this
     * template and job are used. In every online outcome and offline, loadExistingLocalData runs
     * afterwards so a local draft overrides these values.
     */
    private void callFetchFormData(int jobId, int formEntryID) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            FormBasicRequest formBasicRequest = new FormBasicRequest(formTemplateID, jobId, formEntryID);
            Call<FormDataResponseModel> call = apiInterface.getFormData(getHeaderValue(0), formBasicRequest);
            call.enqueue(new Callback<FormDataResponseModel>() {
                @Override
                public void onResponse(Call<FormDataResponseModel> call, Response<FormDataResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        FormDataResponseModel body = response.body();
                        if (body != null) {
                            // Every response with a body passes its error code to logoutFromApp,
                            // whether or not it succeeded.
                            logoutFromApp(body.getErrorCode());
                            if (body.isSuccess()) {
                                // The fields are cached for offline use before being shown.
                                fieldListResponses = body.getData().getFormFields();
                                FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
                                formTemplateSchema.addFormTemplate(body.getData(), jobId);
                                formTemplateSchema.closeDB();
                                FormFieldsSchema fieldsSchema = new FormFieldsSchema(mContext);
                                fieldsSchema.addFormFields(fieldListResponses, formTemplateID, jobId);
                                fieldsSchema.closeDB();
                                // Fills views and rows from the fetched list before any draft
                                // overlay.
                                settingValues();
                            } else {
                                HelperMethods.showToast(body.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                    // Runs after a success, an error message or an empty response alike.
                    loadExistingLocalData();
                }

                @Override
                public void onFailure(Call<FormDataResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    // A network failure still applies the local draft.
                    loadExistingLocalData();
                }
            });
        } else {
            fieldListResponses = new ArrayList<>();
            FormFieldsSchema fieldsSchema = new FormFieldsSchema(mContext);
            // Reads the cached fields for this template and job; the initial empty list is
            // replaced.
            fieldListResponses = fieldsSchema.fetchFieldValues(formTemplateID, jobId, false);
            fieldsSchema.closeDB();
            // Exceptions while filling the views are printed, so the draft overlay below still
            // runs.
            try{
                settingValues();
            }catch (Exception e){
                e.printStackTrace();
            }
            loadExistingLocalData();
        }
    }

    /**
     * Fills the views from fieldListResponses by form field ID. A send/receive value of 0 shows
     * the text in colorText and, for some fields, makes it read-only; any other value shows black,
     * editable text. A value that equals the not-available string is shown as a hint instead of
     * text.
     */
    private void settingValues() {
        // One scratch list serves both row lists. It is cleared before each use and consumed
        // immediately by the set-dynamic-view call.
        List<FieldValueModel> fieldValueModel = new ArrayList<>();
        for (FormFieldRequestResponseModel fieldObject : fieldListResponses) {
            // Converts the raw field value to a string; list-valued fields read getFieldValue
            // directly instead.
            String description_value = HelperMethods.checkStringForNull(fieldObject.getFieldValue());
            switch (fieldObject.getFormFieldID()) {
                case 2: // job number
                    tv_job_no.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        tv_job_no.setHint(description_value);
                    } else {
                        tv_job_no.setText(description_value);
                    }
                    break;
                case 4: // customer name
                    et_name.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_name.setHint(description_value);
                    } else {
                        et_name.setText(description_value);
                    }
                    break;
                case 5: // property address
                    et_property_address.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_property_address.setHint(description_value);
                    } else {
                        et_property_address.setText(description_value);
                    }
                    // Read-only when the value is marked 0 and editable otherwise.
                    et_property_address.setEnabled(fieldObject.getSendRecieve() == 0 ? false : true);
                    break;
                case 6: // preferred phone
                    et_preferred_phone.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_preferred_phone.setHint(description_value);
                    } else {
                        et_preferred_phone.setText(description_value);
                    }
                    break;
                case 7: // customer email
                    et_email.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    // An empty email is also shown as a hint, so the field is left empty for the
                    // user to fill.
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na)) || description_value.isEmpty()) {
                        et_email.setHint(description_value);
                    } else {
                        et_email.setText(description_value);
                    }
                    break;
                case 8: // insurance person
                    et_insurance_person.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_insurance_person.setHint(description_value);
                    } else {
                        et_insurance_person.setText(description_value);
                    }
                    et_insurance_person.setEnabled(fieldObject.getSendRecieve() == 0 ? false : true);
                    break;
                case 9: // insurance company
                    et_insurance_co.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_insurance_co.setHint(description_value);
                    } else {
                        et_insurance_co.setText(description_value);
                    }
                    et_insurance_co.setEnabled(fieldObject.getSendRecieve() == 0 ? false : true);
                    break;
                case 10: // adjuster name
                    et_adjuster_name.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_adjuster_name.setHint(description_value);
                    } else {
                        et_adjuster_name.setText(description_value);
                    }
                    et_adjuster_name.setEnabled(fieldObject.getSendRecieve() == 0 ? false : true);
                    break;
                case 11: // claim number
                    et_claim_no.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_claim_no.setHint(description_value);
                    } else {
                        et_claim_no.setText(description_value);
                    }
                    et_claim_no.setEnabled(fieldObject.getSendRecieve() == 0 ? false : true);
                    break;
                case 12: // policy number
                    et_policy_no.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_policy_no.setHint(description_value);
                    } else {
                        et_policy_no.setText(description_value);
                    }
                    et_policy_no.setEnabled(fieldObject.getSendRecieve() == 0 ? false : true);
                    break;
                case 24: // comments
                    et_comments.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_comments.setHint(description_value);
                    } else {
                        et_comments.setText(description_value);
                    }
                    break;
                case 45: // tax rate
                    et_tax_rate.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_tax_rate.setHint(description_value);
                    } else {
                        et_tax_rate.setText(description_value);
                    }
                    break;
                case 13: // terms and conditions
                    //Calling For Setting up Fixed Section Text
                    tv_terms_condition.setText(Html.fromHtml(Html.fromHtml(HelperMethods.checkStringForNull(description_value)).toString()));
                    // The raw value is kept because the view only holds the rendered text.
                    termsConditionValue = description_value;
                    break;
                case 19: // change list
                    fieldValueModel.clear();
                    if (fieldObject.getFieldValue() != null) {
                        // The value is expected to be a list of generic objects. Each one is
                        // serialized back to JSON with Gson and parsed into a FieldValueModel.
                        List<Object> getItemObject = (ArrayList<Object>) fieldObject.getFieldValue();
                        for (Object item : getItemObject) {
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(item);
                            FieldValueModel object_array = gson.fromJson(jsonString, FieldValueModel.class);
                            fieldValueModel.add(object_array);
                        }
                        // Calling for Creating Dynamic View
                        setChangeDynamicView(fieldValueModel);
                    }
                    break;
                case 14: // original estimate list
                    fieldValueModel.clear();
                    if (fieldObject.getFieldValue() != null) {
                        List<Object> getItemObject_new = (ArrayList<Object>) fieldObject.getFieldValue();
                        for (Object item : getItemObject_new) {
                            Gson gson = new Gson();
                            String jsonString = gson.toJson(item);
                            FieldValueModel object_array = gson.fromJson(jsonString, FieldValueModel.class);
                            fieldValueModel.add(object_array);
                        }
                        //Calling For Creating Dynamic View
                        setOriginalEstimageDynamicView(fieldValueModel);
                    }
                    break;
                case 25: // customer signature
                    signCustomer = HelperMethods.checkStringForNull(description_value);
                    // The not-available string becomes empty; any other value is trimmed.
                    signCustomer = signCustomer.equalsIgnoreCase(getString(R.string.not_available_na)) ? "" : description_value.toString().trim();
                    byte[] customerSignBytes = HelperMethods.base64TobytrArray(signCustomer);
                    // When the Base64 conversion yields no bytes, no image is shown.
                    if (customerSignBytes != null) {
                        Bitmap custSignBitmap = BitmapFactory.decodeByteArray(customerSignBytes, 0, customerSignBytes.length);
                        authorized_customer_signature.setImageBitmap(custSignBitmap);
                    }
                    // An existing entry that already has this signature opens directly in
                    // signature mode. The toolbar is then rebuilt with the back arrow and without
                    // the edit menu.
                    if (formSubmitRequest.getFormEntryID() != 0) {
                        if (signCustomer != null && !signCustomer.isEmpty()) {
                            signatureBtnClick();
                            initializeToolbar(formName, true);
                        }
                    }

                    break;
                case 26: // authorized customer name
                    et_authorized_customer_name.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_authorized_customer_name.setHint(description_value);
                    } else {
                        et_authorized_customer_name.setText(description_value);
                    }
                    et_authorized_customer_name.setEnabled(fieldObject.getSendRecieve() == 0 ? false : true);
                    break;
                case 28: // company representative signature
                    signCpnyRepresentative = HelperMethods.checkStringForNull(description_value);
                    // Same rule as the customer signature: the not-available string becomes empty
                    // and any other value is trimmed.
                    signCpnyRepresentative = signCpnyRepresentative.equalsIgnoreCase(getString(R.string.not_available_na)) ? "" : description_value.toString().trim();
                    byte[] compRepSignBytes = HelperMethods.base64TobytrArray(signCpnyRepresentative);

                    if (compRepSignBytes != null) {
                        Bitmap compRepSignBitmap = BitmapFactory.decodeByteArray(compRepSignBytes, 0, compRepSignBytes.length);
                        company_representative_signature.setImageBitmap(compRepSignBitmap);
                    }
                    // An existing entry with a representative signature also opens in signature
                    // mode, with the edit menu removed from the toolbar.
                    if (formSubmitRequest.getFormEntryID() != 0) {
                        if (signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty()) {
                            signatureBtnClick();
                            initializeToolbar(formName, true);
                        }
                    }

                    break;
                case 29: // company representative name
                    et_company_representative_name.setTextColor(fieldObject.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (description_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_company_representative_name.setHint(description_value);
                    } else {
                        et_company_representative_name.setText(description_value);
                    }
                    et_company_representative_name.setEnabled(fieldObject.getSendRecieve() == 0 ? false : true);
                    break;
            }
        }
    }

    /**
     * Each quantity is quantityDecimal when it is at least 1e-05, otherwise the integer quantity.
     * For example, quantityDecimal 0 with quantity 3 gives 3, and quantityDecimal 2.5 gives 2.5.
     * The stored extension is passed through as-is.
     */
    private void setOriginalEstimageDynamicView(List<FieldValueModel> fieldValueModel) {
        double qty;
        if (fieldValueModel != null && !fieldValueModel.isEmpty()) {
            for (FieldValueModel fieldObject : fieldValueModel) {
                qty = fieldObject.getQuantityDecimal() >= 1e-05 ? fieldObject.getQuantityDecimal() : fieldObject.getQuantity();
                addFieldOriginal(null, fieldObject.getgRNR(), fieldObject.getUnit(), fieldObject.getDescription(), fieldObject.getCost(), (float) qty, fieldObject.getExtension(), fieldObject.isTax());
            }
        }
    }

    /**
     * Uses the same quantity rule for change rows. Each item is appended through addFieldChange,
     * so the newest appears at the top.
     */
    private void setChangeDynamicView(List<FieldValueModel> fieldValueModel) {
        double qty;
        if (fieldValueModel != null && !fieldValueModel.isEmpty()) {
            for (FieldValueModel fieldObject : fieldValueModel) {
                qty = fieldObject.getQuantityDecimal() >= 1e-05 ? fieldObject.getQuantityDecimal() : fieldObject.getQuantity();
                addFieldChange(null, fieldObject.getgRNR(), fieldObject.getUnit(), fieldObject.getDescription(), fieldObject.getCost(), (float) qty, fieldObject.getExtension(), fieldObject.isTax());
            }
        }
    }

    /**
     * Checks run in order: the name must be a valid string, then the email must be valid, then
     * either list must be non-empty. The first failure sets an error, takes focus and returns
     * false.
     */
    private boolean checkFormValidation() {
        String name = et_name.getText().toString();
        String email = et_email.getText().toString();
        if (!HelperMethods.checkForValidString(name)) {
            et_name.setError(getResources().getString(R.string.err_required_field));
            et_name.requestFocus();
            return false;
        }
        if (!HelperMethods.isValidEmail(email)) {
            et_email.setError(getResources().getString(R.string.err_required_field));
            et_email.requestFocus();
            return false;
        }
        // A single row in either list is enough to pass.
        if ((originalList != null && !originalList.isEmpty()) || (changeList != null && !changeList.isEmpty())) {
            if (changeList != null || !changeList.isEmpty()) {
                return true;
            }
        }
        String err_msg = "Please add original estimate or changes";
        HelperMethods.showToast(err_msg, mContext);
        return false;
    }

    /**
     * Runs the form checks first, then requires a printed name for each signature that exists. For
     * example, a captured representative signature with an empty representative name fails with a
     * toast and focus on that name field.
     */
    private boolean checkForValidation() {
        if (!checkFormValidation()) return false;
        String signedRepresentative = et_company_representative_name.getText().toString();
        String signedCustomer = et_authorized_customer_name.getText().toString();
        if (!HelperMethods.checkForValidString(signedRepresentative) && signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty()) {
            et_company_representative_name.setError(getResources().getString(R.string.err_required_field));
            et_company_representative_name.requestFocus();
            String err_msg = getResources().getString(R.string.err_signed_representative_name);
            HelperMethods.showToast(err_msg, mContext);
            return false;
        }
        if (!HelperMethods.checkForValidString(signedCustomer) && signCustomer != null && !signCustomer.isEmpty()) {
            et_authorized_customer_name.setError(getResources().getString(R.string.err_required_field));
            et_authorized_customer_name.requestFocus();
            String err_msg = getResources().getString(R.string.err_signed_customer_name);
            HelperMethods.showToast(err_msg, mContext);
            return false;
        }
        if (originalList != null || !originalList.isEmpty()) {
            if (changeList != null || !changeList.isEmpty()) {
                return true;
            }
        }
        String err_msg = "Please add original estimate or changes";
        HelperMethods.showToast(err_msg, mContext);
        return false;
    }

    /**
     * Copies the current view values into the matching field objects and stores the request
     * locally, with isSubmit marking a submitted record. Both estimate lists are rebuilt from
     * their rows first, so edits that no listener saw are included.
     */
    public void saveData(boolean isSubmit) {
        String job_no = tv_job_no.getText().toString();
        String tvTerms = termsConditionValue;
        String name = et_name.getText().toString();
        String property_address = et_property_address.getText().toString();
        String preferredPhone = et_preferred_phone.getText().toString();
        String email = et_email.getText().toString();
        // Empty or unparsable text counts as 0.
        double taxRate = 0;
        try {
            taxRate = Double.parseDouble(et_tax_rate.getText().toString());
        } catch (NumberFormatException e) {
        }
        String insurancePerson = et_insurance_person.getText().toString();
        String insuranceCompany = et_insurance_co.getText().toString();
        String adjusterName = et_adjuster_name.getText().toString();
        String claimNo = et_claim_no.getText().toString();
        String policyNo = et_policy_no.getText().toString();
        String comments = et_comments.getText().toString();
        String signatureName = et_company_representative_name.getText().toString();
        String signatureAuthName = et_authorized_customer_name.getText().toString();
        // The displayed dates are converted by dateFormater before they are stored.
        String signature_date = HelperMethods.dateFormater(tv_authorized_customer_date.getText().toString());
        String signature_comp_date = HelperMethods.dateFormater(tv_company_representative_date.getText().toString());
        if (fieldListResponses != null) {
            for (FormFieldRequestResponseModel fieldObject : fieldListResponses) {
                // Field IDs not listed below keep their loaded value.
                Object obj = null;
                switch (fieldObject.getFormFieldID()) {
                    case 2: // job number
                        obj = job_no;
                        break;
                    case 4: // customer name
                        obj = name;
                        break;
                    case 5: // property address
                        obj = property_address;
                        break;
                    case 6: // preferred phone
                        obj = preferredPhone;
                        break;
                    case 7: // customer email
                        obj = email;
                        break;
                    case 8: // insurance person
                        obj = insurancePerson;
                        break;
                    case 9: // insurance company
                        obj = insuranceCompany;
                        break;
                    case 10: // adjuster name
                        obj = adjusterName;
                        break;
                    case 11: // claim number
                        obj = claimNo;
                        break;
                    case 12: // policy number
                        obj = policyNo;
                        break;
                    case 24: // comments
                        obj = comments;
                        break;
                    case 45: // tax rate
                        // The tax rate is stored as a Double, not as the field's text.
                        obj = taxRate;
                        break;
                    case 13: // terms and conditions
                        obj = tvTerms;
                        break;
                    case 19: // change list
                        // Rebuilds the list here because description, group number and unit edits
                        // do not trigger a rebuild on their own.
                        saveChangeEstimateDynamic();
                        obj = changeList;
                        break;
                    case 14: // original estimate list
                        saveOriginalEstimateDynamic();
                        obj = originalList;
                        break;
                    case 26: // authorized customer name
                        obj = signatureAuthName;
                        break;
                    case 27: // authorized customer sign date
                        obj = signature_date;
                        break;
                    case 29: // company representative name
                        obj = signatureName;
                        break;
                    case 30: // company representative sign date
                        obj = signature_comp_date;
                        break;
                    case 28: // company representative signature
                        // A signature is written only if it was captured now or the stored string
                        // is non-empty. Otherwise obj stays null and the field value is set to
                        // null.
                        if ((compRepSignedFlag || !(signCpnyRepresentative == null || signCpnyRepresentative.isEmpty()))) {
                            obj = signCpnyRepresentative;
                            formSubmitRequest.setCompanySignature(signCpnyRepresentative);
                        }
                        break;
                    case 25: // customer signature
                        if (custSignedFlag || !(signCustomer == null || signCustomer.isEmpty())) {
                            obj = signCustomer;
                            formSubmitRequest.setCustomerSignature(signCustomer);
                        }
                        break;
                    default:
                        obj = fieldObject.getFieldValue();
                        break;
                }
                // Every field object is overwritten, including those in the default branch, which
                // get their own value back.
                fieldObject.setFieldValue(obj);
            }
        }
        //setting form element request model
        formSubmitRequest.setFormFields(fieldListResponses);
        formSubmitRequest.setFormTemplateID(formTemplateID);
        formSubmitRequest.setJobID(jobId);
        formSubmitRequest.setSubJobIDs(subJobIDSelectedList);
        // Runs last so the stored record has every field above.
        saveDocFormSubmitDB(isSubmit);
        Log.e(TAG, "Data saved to DB");
    }

    /**
     * Sends the shared request. On success the local record is marked synced, uploading starts,
     * the returned media item goes back to the caller with RESULT_OK, and the screen finishes. On
     * any other outcome a toast is shown and the screen stays open. Offline, it finishes at once;
     * the record was already saved by saveData(true).
     */
    private void callSubmitForm() {
        // Set before the request and reset when it fails, so pauses do not autosave while it
        // runs or after it succeeds.
        isFinished = true;
        isSubmitted = true;
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            //On below line we are calling a setFormData method to pass our data.and pass int header value
            ApiInterface apiInterface;
            apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<FormBasicResponseModel> call = apiInterface.setFormData(getHeaderValue(0), formSubmitRequest);
            call.enqueue(new Callback<FormBasicResponseModel>() {
                @Override
                public void onResponse(Call<FormBasicResponseModel> call, Response<FormBasicResponseModel> response) {
                    dismissDialog();
                    // Cleared first and set again only on success, so after an error the next
                    // pause autosaves the draft with the submit flag.
                    isFinished = false;
                    if (response.isSuccessful()) {
                        FormBasicResponseModel body = response.body();
                        if (body != null) {
                            logoutFromApp(body.getErrorCode());
                            if (body.isSuccess()) {
                                isFinished = true;
                                DocumentFormSubmitSchema schema = new DocumentFormSubmitSchema(mContext);
                                // Marks the local row stored by the preceding saveData as synced.
                                schema.updateAfterSync(documentFormExistingLocalID);
                                schema.closeDB();
                                CommonMediaItemModel item = body.getData();
                                UploadingData.getInstance().uploadData(null);
                                Intent intent = new Intent();
                                // Replaces the bundle to carry the returned media item back to the
                                // calling screen.
                                mBundle = new Bundle();
                                mBundle.putParcelable("key_upload_form", item);
                                intent.putExtras(mBundle);
                                setResult(RESULT_OK, intent);
                                // isFinished is already true, so the pause caused by finish() does
                                // not save a new draft.
                                finish();
                            } else {
                                HelperMethods.showToast(body.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<FormBasicResponseModel> call, Throwable t) {
                    dismissDialog();
                    // The screen stays open, and the next pause autosaves because isFinished is
                    // false.
                    isFinished = false;
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else {
            // Offline, the request is not sent. The record saved just before with the submit flag
            // stays stored, and isFinished stops onPause from overwriting it.
            finish();
        }
    }

}
