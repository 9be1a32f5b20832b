/*
 * Drives a certificate-of-completion form for one job, tracing the path from fetched or cached
 * field values into the widgets and from the widgets back into a submit request. initComponents
 * reads the bundle and finds the views, setListener wires the clicks, and prepareViews sets
 * defaults and starts callFetchFormData, which must run after the views exist. Online, the field
 * list comes from the server and is cached through FormTemplateSchema and FormFieldsSchema;
 * offline, it is read from that cache. In both cases settingValues fills the views, then
 * loadExistingLocalData overlays any locally saved draft. Editing, signing and submitting are
 * driven by onClick, while onPause saves a draft whenever no submit has finished. The static
 * progress dialog and the static formSubmitRequest are shared state across every instance.
 */
package com.telletra.dki.activity.formactivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.activity.SignatureActivity;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MyProgressDialog;
import com.telletra.dki.dbhelper.schemas.DocumentFormSubmitSchema;
import com.telletra.dki.dbhelper.schemas.FormFieldsSchema;
import com.telletra.dki.dbhelper.schemas.FormTemplateSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.model.forms.FormBasicRequest;
import com.telletra.dki.model.forms.FormBasicResponseModel;
import com.telletra.dki.model.forms.FormModel.FormDataResponseModel;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.model.forms.FormModel.FormSubmitRequest;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.jobcontacts.Contact;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import solid.collectors.ToList;
import solid.stream.Stream;

/**
 * Form screen that keeps every input in its own widget field and maps each one to a numeric form
 * field ID in settingValues (load) and saveData (save).
 */
public class FormCertificateOfCompletionActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "FormCertificateOfCompletionActivity";
    /**
     * Main job ID from the bundle; it stays 0 when the key is absent and is sent in the fetch,
     * shown in the job number label and stored with the draft.
     */
    private int jobId;
    private String formName;
    private CustomEditText et_name, et_property_address, et_preferred_phone, et_adjuster_name, et_claim_no, et_insurance_person;
    private CustomEditText et_email, et_comments, et_insurance_co, et_insured_city, et_insured_postal_code, et_policy_no;
    private CustomEditText et_authorized_customer_name, et_company_representative_name;
    /**
     * Field list currently being edited; it is replaced by the server data, the offline cache or a
     * saved draft, and saveData writes widget values back into these same objects.
     */
    public List<FormFieldRequestResponseModel> fieldListResponses;
    /**
     * Static, so showDialog and dismissDialog can reach it without an instance; onDestroy only
     * clears it when this activity owns it.
     */
    public static MyProgressDialog myProgressDialog = null;
    private CustomButton btn_save, btn_send_signature, btn_submit;
    private ConstraintLayout cl_customer_layout, cl_sign_view;
    private LinearLayout ll_btn_view;
    /**
     * Static request object shared between loading, saving and submitting; loadExistingLocalData
     * may swap it for the stored copy of a draft.
     */
    public static FormSubmitRequest formSubmitRequest;
    private ImageView authorized_customer_signature, company_representative_signature;
    /**
     * formEntryID is the server entry (0 for a new one), formTemplateID picks the template to
     * fetch, and documentFormExistingLocalID is the local draft row (0 until first saved).
     */
    private int formEntryID, formTemplateID, documentFormExistingLocalID;
    private CustomDateTimePicker dateTimePicker;
    /**
     * Tells the single shared date picker which label its onSet callback should update: true for
     * the customer date, false for the representative date.
     */
    private boolean custDate;
    private Spinner sp_province;
    /**
     * Spinner position minus one, so position 0 gives -1 and position 3 gives 2; saveData stores
     * this number as the province field value.
     */
    private int province_index;
    private CustomTextView tv_job_no,tv_authorized_customer_date, tv_company_representative_date,tv_header_text, tv_footer_text;
    private ImageButton iv_authorized_customer_sign, iv_authorized_company_representative_sign;
    private JobsData jobsData;
    private List<Integer> subJobIDSelectedList;
    JobDetailsSchema jds;
    /**
     * When true, onPause skips the draft save; it is set by callSubmitForm and reset only when the
     * request returns without success.
     */
    boolean isFinished = false;
    /**
     * Passed to saveData from onPause, so a draft saved after a submit attempt keeps its submitted
     * flag.
     */
    boolean isSubmitted = false;
    boolean containsKey = false;

    /**
     * Base64 signature strings, filled either from the signature pad result or from fields 25 and
     * 28 of the loaded data; a non-empty value makes the matching name mandatory in
     * checkForValidation.
     */
    private String signCustomer = null, signCpnyRepresentative = null;
    private List<Contact> filteredList = new ArrayList<>();
    /**
     * Set once the signature pad returns a result, so saveData writes the signature field even
     * when the string is empty.
     */
    Boolean compRepSignedFlag = false, custSignedFlag = false;

    /**
     * Shows the shared progress dialog only if one exists and is not already visible, so repeated
     * calls never stack dialogs; the user cannot cancel it.
     */
    public static void showDialog() {
        try {
            if (myProgressDialog != null && !myProgressDialog.isShowing()) {
                myProgressDialog.setCancelable(false);
                myProgressDialog.show();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the shared dialog only when it is showing, so extra calls from several callbacks do no
     * harm.
     */
    public static void dismissDialog() {
        try {
            if (myProgressDialog != null && myProgressDialog.isShowing()) {
                myProgressDialog.dismiss();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_certificate_of_completion);
    }

    @Override
    public void initComponents() {
        // Reads every launch parameter from mBundle; a missing key falls back to 0 or an empty
        // list, not to an error.
        jobId = (mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0);
        formName = this.getResources().getString(R.string.title_form_completion_certificate);
        initializeToolbar(formName, true);
        handleToolbarActions();

        jds = new JobDetailsSchema(mContext);
        jobsData = jds.fetchJobDetails(mContext, jobId);

        // A fresh request is created on each start and reassigned to the static field, so it
        // replaces any earlier instance's request.
        formSubmitRequest = new FormSubmitRequest();

        // The owner is recorded so that onDestroy can tell whether the static dialog belongs to
        // this activity.
        myProgressDialog = new MyProgressDialog(mContext);
        myProgressDialog.setOwnerActivity(this);

        formEntryID = (mBundle.containsKey("key_form_entry_id") ? mBundle.getInt("key_form_entry_id") : 0);
        formSubmitRequest.setFormEntryID(formEntryID);
        // The template ID from the bundle is used only when the key exists and is non-zero;
        // otherwise the template falls back to 4.
        containsKey = mBundle.containsKey("key_form_template_id_offline");
        formTemplateID = containsKey && mBundle.getInt("key_form_template_id_offline") != 0 ?
                mBundle.getInt("key_form_template_id_offline") : 4;
        documentFormExistingLocalID = (mBundle.containsKey("key_form_existing_local_id") ? mBundle.getInt("key_form_existing_local_id") : 0);
        // Selected sub-job IDs are copied into the request by saveData; the list is empty when the
        // key is absent.
        subJobIDSelectedList = (mBundle.containsKey("key_sub_job_id") ? mBundle.getIntegerArrayList("key_sub_job_id") : new ArrayList<>());

        cl_customer_layout = findViewById(R.id.cl_customer_layout);
        cl_sign_view = findViewById(R.id.cl_sign_view);
        btn_save = findViewById(R.id.btn_save);
        btn_send_signature = findViewById(R.id.btn_send_signature);

        et_name = findViewById(R.id.et_name);
        et_property_address = findViewById(R.id.et_property_address);
        et_insured_city = findViewById(R.id.et_insured_city);
        et_insured_postal_code = findViewById(R.id.et_insured_postal_code);
        sp_province = findViewById(R.id.sp_province);
        et_preferred_phone = findViewById(R.id.et_preferred_phone);
        et_email = findViewById(R.id.et_email);
        et_adjuster_name = findViewById(R.id.et_adjuster_name);
        et_claim_no = findViewById(R.id.et_claim_no);
        et_insurance_person = findViewById(R.id.et_insurance_person);
        et_policy_no = findViewById(R.id.et_policy_no);
        et_comments = findViewById(R.id.et_comments);
        et_insurance_co = findViewById(R.id.et_insurance_co);

        tv_job_no = findViewById(R.id.tv_job_no_cc);

        iv_authorized_customer_sign = findViewById(R.id.iv_authorized_customer_sign);
        iv_authorized_company_representative_sign = findViewById(R.id.iv_authorized_company_representative_sign);

        authorized_customer_signature = findViewById(R.id.authorized_customer_signature);
        company_representative_signature = findViewById(R.id.company_representative_signature);

        tv_authorized_customer_date = findViewById(R.id.tv_authorized_customer_date);
        tv_company_representative_date = findViewById(R.id.tv_company_representative_date);
        tv_header_text = findViewById(R.id.tv_header_text);
        tv_footer_text = findViewById(R.id.tv_footer_text);

        ll_btn_view = findViewById(R.id.ll_btn_view);
        btn_submit = findViewById(R.id.btn_submit);

        et_authorized_customer_name = findViewById(R.id.et_authorized_customer_name);
        et_company_representative_name = findViewById(R.id.et_company_representative_name);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Home goes back, and the edit menu item returns the form to edit mode; both then fall
        // through to the base class handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Undoes signatureBtnClick: the fields become enabled again, the submit buttons and
            // signature block are hidden, and Save is shown again.
            case R.id.action_user:
                Log.e(TAG, "Menu clicked");
                setEnabled(true);
                ll_btn_view.setVisibility(View.GONE);
                btn_save.setVisibility(View.VISIBLE);
                cl_sign_view.setVisibility(View.GONE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void loadExistingLocalData() {
        // Only runs when a local draft ID was passed in, and it replaces formSubmitRequest with
        // the stored request.
        if (documentFormExistingLocalID > 0) {
            //local existing data
            DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
            formSubmitRequest = documentFormSubmitSchema.fetchFormSubmit(documentFormExistingLocalID);
            documentFormSubmitSchema.closeDB();

            // The stored fields are reapplied only when the draft has a non-empty list, so they
            // override whatever the server or the cache filled in just before.
            if (formSubmitRequest != null && formSubmitRequest.getFormFields() != null && !formSubmitRequest.getFormFields().isEmpty()) {
                fieldListResponses = formSubmitRequest.getFormFields();
                settingValues();
            }
        }
    }

    /**
     * Persists the current request as a local draft; the ID returned is kept so later saves and
     * updateAfterSync use the same row.
     */
    private void saveDocFormSubmitDB(boolean isSubmit) {
        DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
        documentFormExistingLocalID = documentFormSubmitSchema.addDocument(formSubmitRequest, jobId, documentFormExistingLocalID, formTemplateID, isSubmit);
        documentFormSubmitSchema.closeDB();
    }

    @Override
    public void setListener() {
        // Every clickable view routes to onClick, which switches on the view ID.
        btn_save.setOnClickListener(this);
        iv_authorized_customer_sign.setOnClickListener(this);
        iv_authorized_company_representative_sign.setOnClickListener(this);
        btn_send_signature.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        tv_authorized_customer_date.setOnClickListener(this);
        tv_company_representative_date.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        // Starts in edit mode: the customer block shows, while the signature block and the submit
        // buttons stay hidden until Save passes validation.
        cl_customer_layout.setVisibility(View.VISIBLE);
        cl_sign_view.setVisibility(View.GONE);
        ll_btn_view.setVisibility(View.GONE);

        // Shows the job ID at once; settingValues may overwrite it with field 2 from the loaded
        // data.
        tv_job_no.setText(String.format("%d", jobId));

        // Both signature dates default to the current time in the same format that onSet uses, so
        // saveData can parse either source the same way.
        tv_authorized_customer_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        tv_company_representative_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));

        // One picker serves both date labels; the custDate flag, set by dateTime just before the
        // dialog opens, decides which label receives the chosen date.
        dateTimePicker = new CustomDateTimePicker(mActivity,
                new CustomDateTimePicker.ICustomDateTimeListener() {
                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year,
                                      String monthFullName, String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName, int hour24, int hour12, int min,
                                      int sec, String AM_PM) {
                        dateTimePicker.set24HourFormat(false);
                        dateTimePicker.setTimeIn24HourFormat(hour24, min);
                        String signDate = HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);

                        if(custDate) {
                            tv_authorized_customer_date.setText(signDate);
                        } else {
                            tv_company_representative_date.setText(signDate);
                        }
                    }
                    @Override
                    public void onCancel() {}
                });
        // Starts the picker at the current date and time.
        dateTimePicker.setDate(Calendar.getInstance());

        // Province names come from a resource array whose first entry is offset by one against the
        // stored index, as shown in the listener below.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, R.array.province_array, R.layout.row_spinner);
        sp_province.setAdapter(adapter);

        sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: choosing position 4 stores 3; settingValues reverses this by selecting
                // index + 1.
                province_index =  position-1;

                Log.e(TAG, "onItemSelected: "+position+" Name "+province_index+":"+parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Runs last, because the fetch callbacks write into the views and the picker set up above.
        callFetchFormData(jobId, formEntryID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled signature screens leave both the signature and its flag untouched.
        if (resultCode == RESULT_OK) {
            // The request code tells which signer returned; each result is both shown as a bitmap
            // and kept as Base64 for saveData and validation.
            if (requestCode == Constants.REQ_CERTIFICATE_OF_COMPLETION_COMPY) {
                compRepSignedFlag = true;
                // The signature screen returns raw image bytes under "signature_byte_array".
                final byte[] byteArray = data.getByteArrayExtra("signature_byte_array");
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                company_representative_signature.setImageBitmap(bitmap);

                signCpnyRepresentative = HelperMethods.bytrArrayToBase64(byteArray);

            } else if (requestCode == Constants.REQ_CERTIFICATE_OF_COMPLETION_CUST) {
                custSignedFlag = true;
                final byte[] byteArray = data.getByteArrayExtra("signature_byte_array");
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                signCustomer = HelperMethods.bytrArrayToBase64(byteArray);
                authorized_customer_signature.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each button and label ID is handled in its own case.
        switch (v.getId()) {
            case R.id.btn_save:
                // Save only switches to the signature view after name and email pass; no data is
                // written here.
                if (checkFormValidation()) {
                    signatureBtnClick();
                }
                break;
            case R.id.iv_authorized_customer_sign :
                // Both signature buttons open SignatureActivity with different request codes,
                // which onActivityResult uses to assign the result.
                startDesireIntent(SignatureActivity.class, mContext, true, Constants.REQ_CERTIFICATE_OF_COMPLETION_CUST, null);
                break;
            case R.id.iv_authorized_company_representative_sign :
                startDesireIntent(SignatureActivity.class, mContext, true, Constants.REQ_CERTIFICATE_OF_COMPLETION_COMPY, null);
                break;
            // The two submit buttons differ only in the send-for-signing flag; both validate, save
            // a local copy marked as submitted, then send.
            case R.id.btn_send_signature :
                if (checkForValidation()) {
                    formSubmitRequest.setSendForSigning(true);
                    // Saving before the call puts the current widget values into formSubmitRequest
                    // and keeps a local copy if the call fails.
                    saveData(true);
                    callSubmitForm();
                }
                break;
            case R.id.btn_submit :
                if (checkForValidation()) {
                    formSubmitRequest.setSendForSigning(false);
                    saveData(true);
                    callSubmitForm();
                }
                break;
            // Both date labels open the same picker; the argument picks which label will be
            // updated.
            case R.id.tv_authorized_customer_date :
                dateTime(true);
                break;
            case R.id.tv_company_representative_date :
                dateTime(false);
                break;
            default:
                break;
        }
    }

    private void dateTime(boolean forCustomer) {
        // Must be set before showDialog so that onSet writes to the right label.
        custDate = forCustomer;

        dateTimePicker.setPastDate(true);
        dateTimePicker.set24HourFormat(false);
        dateTimePicker.showDialog();
    }

    /**
     * Switches to review mode: the signature block and submit buttons appear, Save is hidden, and
     * setEnabled(false) locks the main fields and requests the edit menu.
     */
    private void signatureBtnClick() {
        cl_sign_view.setVisibility(View.VISIBLE);
        setEnabled(false);
        et_name.setText(et_name.getText().toString());
        et_property_address.setText(et_property_address.getText().toString());
        et_preferred_phone.setText(et_preferred_phone.getText().toString());
        et_email.setText(et_email.getText().toString());
        et_adjuster_name.setText(et_adjuster_name.getText().toString());
        et_claim_no.setText(et_claim_no.getText().toString());
        et_policy_no.setText(et_policy_no.getText().toString());
        et_insurance_person.setText(et_insurance_person.getText().toString());
        ll_btn_view.setVisibility(View.VISIBLE);
        btn_save.setVisibility(View.GONE);
    }

    /**
     * Toggles the editable look and state of the main fields and swaps the toolbar; with false the
     * toolbar gets R.menu.edit_menu, whose user item calls this again with true.
     */
    private void setEnabled(boolean enabled) {
        // Borders are drawn only in edit mode, so locked fields show as plain text.
        showBackGroundBorder(enabled);
        et_name.setEnabled(enabled);
        et_preferred_phone.setEnabled(enabled);
        et_email.setEnabled(enabled);
        et_insurance_co.setEnabled(enabled);
        et_comments.setEnabled(enabled);
        et_property_address.setEnabled(enabled);
        et_insured_city.setEnabled(enabled);
        et_insured_postal_code.setEnabled(enabled);
        sp_province.setEnabled(enabled);

        if (enabled) {
            initializeToolbar(formName, true);
        } else {
            initializeToolbar(formName, false, R.menu.edit_menu);
        }
    }

    /**
     * Uses the grey stroke drawable as the edit-mode border and null as no border; this also
     * covers fields that setEnabled does not toggle.
     */
    private void showBackGroundBorder(boolean enabled) {
        et_name.setBackground(enabled ? getDrawable(R.drawable.grey_stroke) : null);
        et_property_address.setBackground(enabled ? getDrawable(R.drawable.grey_stroke) : null);
        et_insured_city.setBackground(enabled ? getDrawable(R.drawable.grey_stroke) : null);
        et_insured_postal_code.setBackground(enabled ? getDrawable(R.drawable.grey_stroke) : null);
        sp_province.setBackground(enabled ? getDrawable(R.drawable.grey_stroke) : null);
        et_preferred_phone.setBackground(enabled ? getDrawable(R.drawable.grey_stroke) : null);
        et_insurance_person.setBackground(enabled ? getDrawable(R.drawable.grey_stroke) : null);
        et_email.setBackground(enabled ? getDrawable(R.drawable.grey_stroke) : null);
        et_adjuster_name.setBackground(enabled ? getDrawable(R.drawable.grey_stroke) : null);
        et_claim_no.setBackground(enabled ? getDrawable(R.drawable.grey_stroke) : null);
        et_policy_no.setBackground(enabled ? getDrawable(R.drawable.grey_stroke) : null);
        et_insurance_co.setBackground(enabled ? getDrawable(R.drawable.grey_stroke) : null);
        et_comments.setBackground(enabled ? getDrawable(R.drawable.grey_stroke) : null);
    }

    //get list of form data every time
    private void callFetchFormData(int jobID, int formEntryID) {

        // The network check picks the path: online fetches and caches, offline reads the last
        // cached field list for this template and job.
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface service = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // The request names the template, the job and the entry, where entry 0 asks for a new
            // form.
            FormBasicRequest formBasicRequest = new FormBasicRequest(formTemplateID, jobID, formEntryID);
            Call<FormDataResponseModel> call = service.getFormData(getHeaderValue(0), formBasicRequest);

            call.enqueue(new Callback<FormDataResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<FormDataResponseModel> call, @NonNull Response<FormDataResponseModel> response) {
                    dismissDialog();
                    // Any failure, whether an HTTP error, an empty body or a success flag that is
                    // false, ends in a toast and no field update.
                    if (response.isSuccessful()) {
                        FormDataResponseModel formFieldResponseModel = response.body();
                        if (formFieldResponseModel != null) {
                            // Every decoded response passes its error code to logoutFromApp before
                            // its success flag is checked.
                            logoutFromApp(formFieldResponseModel.getErrorCode());

                            if (formFieldResponseModel.isSuccess()) {
                                fieldListResponses = formFieldResponseModel.getData().getFormFields();

                                // The template and its fields are cached under the job so the
                                // offline branch can rebuild the form later.
                                final FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
                                formTemplateSchema.addFormTemplate(formFieldResponseModel.getData(), jobID);
                                formTemplateSchema.closeDB();


                                final FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
                                formFieldsSchema.addFormFields(fieldListResponses, formTemplateID, jobID);
                                formFieldsSchema.closeDB();

                                settingValues();
                            } else {
                                HelperMethods.showToast(formFieldResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }

                    // Runs after every response outcome, so a saved draft is applied on top of the
                    // server values, or on its own after a failure.
                    loadExistingLocalData();
                }

                // On a network failure no fields are filled from the server, and only a local
                // draft can fill the form.
                @Override
                public void onFailure(@NonNull Call<FormDataResponseModel> call, @NonNull Throwable t) {
                    dismissDialog();
                    t.printStackTrace();

                    loadExistingLocalData();
                }
            });

        } else {
            fieldListResponses = new ArrayList<>();

            //Local Offline data
            FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
            // The final false argument is passed straight to fetchFieldValues; the result replaces
            // the empty list set just above.
            fieldListResponses = formFieldsSchema.fetchFieldValues(formTemplateID, jobID, false);
            formFieldsSchema.closeDB();

            // Any exception while filling the views is printed, so loading the local draft below
            // still runs.
            try {
                settingValues();
            } catch (Exception e) {
                e.printStackTrace();
            }

            loadExistingLocalData();
        }
    }

    /**
     * Writes each field's value into its widget by field ID; IDs not listed are ignored. For most
     * fields, sendRecieve 0 gives the colorText color and a disabled widget, and any other value
     * gives black and an enabled widget.
     */
    private void settingValues() {
        for (FormFieldRequestResponseModel item : fieldListResponses) {
            // Null values are passed through checkStringForNull before any comparison.
            String textValue = HelperMethods.checkStringForNull(item.getFieldValue());

            switch (item.getFormFieldID()) {
                case 2: // job no
                    tv_job_no.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    // A value equal to the not-available string, ignoring case, is shown as a hint
                    // rather than as text, so it is not read back as input by saveData.
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        tv_job_no.setHint(textValue);
                    } else {
                        tv_job_no.setText(textValue);
                    }
                    break;
                case 24: // comments
                    et_comments.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_comments.setHint(textValue);
                    } else {
                        et_comments.setText(textValue);
                    }
                    break;
                case 10: // adjustor_name
                    et_adjuster_name.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_adjuster_name.setHint(textValue);
                    } else {
                        et_adjuster_name.setText(textValue);
                    }
                    // Only some fields take their enabled state from sendRecieve; name, phone,
                    // email and comments keep whatever setEnabled last set.
                    et_adjuster_name.setEnabled((item.getSendRecieve()!=0));
                    break;
                case 11: // claim_no
                    et_claim_no.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_claim_no.setHint(textValue);
                    } else {
                        et_claim_no.setText(textValue);
                    }
                    et_claim_no.setEnabled((item.getSendRecieve()!=0));
                    break;
                case 12: // policy_no
                    et_policy_no.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_policy_no.setHint(textValue);
                    } else {
                        et_policy_no.setText(textValue);
                    }
                    et_policy_no.setEnabled((item.getSendRecieve()!=0));
                    break;
                case 8: // insurance_person
                    et_insurance_person.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_insurance_person.setHint(textValue);
                    } else {
                        et_insurance_person.setText(textValue);
                    }
                    et_insurance_person.setEnabled((item.getSendRecieve()!=0));
                    break;
                case 9: // insurance_company
                    et_insurance_co.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_insurance_co.setHint(textValue);
                    } else {
                        et_insurance_co.setText(textValue);
                    }
                    et_insurance_co.setEnabled((item.getSendRecieve()!=0));
                    break;
                case 7: // email
                    et_email.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    // An empty email also goes to the hint, so the field stays empty for the
                    // isValidEmail check.
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na)) || textValue.isEmpty()) {
                        et_email.setHint(textValue);
                    } else {
                        et_email.setText(textValue);
                    }
                    break;
                case 6: // preferred_phone
                    et_preferred_phone.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_preferred_phone.setHint(textValue);
                    } else {
                        et_preferred_phone.setText(textValue);
                    }
                    break;
                case 5: // property address
                    et_property_address.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_property_address.setHint(textValue);
                    } else {
                        et_property_address.setText(textValue);
                    }
                    et_property_address.setEnabled((item.getSendRecieve()!=0));
                    break;
                case 53: // insured city
                    et_insured_city.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_insured_city.setHint(textValue);
                    } else {
                        et_insured_city.setText(textValue);
                    }
                    et_insured_city.setEnabled((item.getSendRecieve()!=0));
                    break;
                case 4: // name
                    et_name.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_name.setHint(textValue);
                    } else {
                        et_name.setText(textValue);
                    }
                    break;
                // Header and footer texts are hidden until these fields arrive and are never
                // editable.
                case 43: //footer text
                    tv_footer_text.setVisibility(View.VISIBLE);
                    tv_footer_text.setText(HelperMethods.checkStringForNull(textValue));
                    break;
                case 42: //header text
                    tv_header_text.setVisibility(View.VISIBLE);
                    tv_header_text.setText(HelperMethods.checkStringForNull(textValue));
                    break;
                // The stored province is a number; example: "2" or "2.0" parses to 2.0 and selects
                // spinner position 3, matching the index minus one saved by the listener.
                case 57: // province
                    if (!textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        try {
                            // Text that is not a number is printed and skipped, leaving the
                            // spinner as it was.
                            double d = Double.parseDouble(textValue);
                            sp_province.setSelection((int) (d + 1));
                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    }
                    break;
                case 56: // postal_code
                    et_insured_postal_code.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_insured_postal_code.setHint(textValue);
                    } else {
                        et_insured_postal_code.setText(textValue);
                    }
                    et_insured_postal_code.setEnabled((item.getSendRecieve()!=0));
                    break;
                case 29: // compny representative
                    et_company_representative_name.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_company_representative_name.setHint(textValue);
                    } else {
                        et_company_representative_name.setText(textValue);
                    }
                    et_company_representative_name.setEnabled((item.getSendRecieve()!=0));
                    break;
                case 26: // authorized_customer_name
                    et_authorized_customer_name.setTextColor(item.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (textValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_authorized_customer_name.setHint(textValue);
                    } else {
                        et_authorized_customer_name.setText(textValue);
                    }
                    et_authorized_customer_name.setEnabled((item.getSendRecieve()!=0));
                    break;
                // The stored representative signature becomes the current one: the not-available
                // string becomes empty, and any other value is trimmed.
                case 28: // Compmy represntative signature
                    signCpnyRepresentative = HelperMethods.checkStringForNull(textValue);
                    signCpnyRepresentative = signCpnyRepresentative.equalsIgnoreCase(getString(R.string.not_available_na)) ? "" : textValue.toString().trim();

                    // If the Base64 text decodes, the bitmap is shown; a null result leaves the
                    // image view unchanged.
                    byte[] decodedBytes = HelperMethods.base64TobytrArray(signCpnyRepresentative);
                    if (decodedBytes != null) {
                        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(
                                decodedBytes, 0, decodedBytes.length);
                        company_representative_signature.setImageBitmap(decodedBitmap);
                    }

                    // an existing entry that is already signed opens in the signature view
                    if(formSubmitRequest.getFormEntryID() != 0) {
                        // After signatureBtnClick locks the form, the toolbar is set up again with
                        // the edit-mode arguments, so the edit menu that setEnabled(false)
                        // requested is not the last setup.
                        if (signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty())
                        {
                            signatureBtnClick();
                            initializeToolbar(formName, true);
                        }
                    }
                    break;
                case 25: // authorized_customer_signature
                    // Same handling as field 28, but for the customer signature and its image
                    // view.
                    signCustomer = HelperMethods.checkStringForNull(textValue);
                    signCustomer = signCustomer.equalsIgnoreCase(getString(R.string.not_available_na)) ? "" : textValue.toString().trim();

                    byte[] decodedSign = HelperMethods.base64TobytrArray(signCustomer);
                    if (decodedSign != null) {
                        Bitmap decodedBitmap = BitmapFactory.decodeByteArray(
                                decodedSign, 0, decodedSign.length);
                        authorized_customer_signature.setImageBitmap(decodedBitmap);
                    }
                    // an existing entry that is already signed opens in the signature view
                    if(formSubmitRequest.getFormEntryID() != 0) {
                        if (signCustomer != null && !signCustomer.isEmpty())
                        {
                            signatureBtnClick();
                            initializeToolbar(formName, true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void updateContactList(ArrayList<Contact> contacts) {
        listSortEx(contacts);
        filteredList.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            filteredList.addAll(contacts.stream()
                    .filter(c -> c.getContactCategory() < 6)
                    .collect(Collectors.toList()));
        } else {
            filteredList.addAll(Stream.stream(contacts)
                    .filter(c -> c.getContactCategory() < 6)
                    .collect(ToList.toList()));
        }

        filteredList.isEmpty();
    }

    public void listSortEx(List<Contact> list) {
        Collections.sort(list, (o1, o2) -> HelperMethods.getContactCategory(mContext, o1.getContactCategory())
                .compareTo(HelperMethods.getContactCategory(mContext, o2.getContactCategory())));
    }

    /**
     * Shared first step of both validations: the name must pass checkForValidString and the email
     * must pass isValidEmail, and the first failing field gets the error and focus.
     */
    private boolean checkFormValidation() {
        String name = et_name.getText().toString();
        String email = et_email.getText().toString();

        if (!HelperMethods.checkForValidString(name)) {
            et_name.setError(getResources().getString(R.string.err_required_field));
            et_name.requestFocus();
            HelperMethods.showToast("Please fill in name",mContext);
            return false;
        } else if (!HelperMethods.isValidEmail(email)) {
            et_email.setError(getResources().getString(R.string.err_required_field));
            et_email.requestFocus();
            HelperMethods.showToast("Please fill in email",mContext);
            return false;
        }

        return true;
    }

    /**
     * Adds the signer names on top of checkFormValidation: a name is required only when its
     * signature exists. Example: customer signed but name blank gives false; no signature and no
     * name passes.
     */
    private boolean checkForValidation() {
        if (!checkFormValidation()) {
            return false;
        }

        String compRep = et_company_representative_name.getText().toString();
        String authCustomer = et_authorized_customer_name.getText().toString();

        // The representative is checked before the customer, so only one error shows at a time.
        if (!HelperMethods.checkForValidString(compRep)) {
            if(signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty()) {
                et_company_representative_name.setError(getResources().getString(R.string.err_required_field));
                et_company_representative_name.requestFocus();
                HelperMethods.showToast(getResources().getString(R.string.err_signed_representative_name),mContext);
                return false;
            }
        }
        if (!HelperMethods.checkForValidString(authCustomer)) {
            if(signCustomer != null && !signCustomer.isEmpty()) {
                et_authorized_customer_name.setError(getResources().getString(R.string.err_required_field));
                et_authorized_customer_name.requestFocus();
                HelperMethods.showToast(getResources().getString(R.string.err_signed_customer_name),mContext);
                return false;
            }
        }

        return true;
    }

    /**
     * Sets both flags before the call, so an onPause while the request runs saves nothing, and a
     * later save keeps the submitted flag.
     */
    private void callSubmitForm() {
        isFinished = true;
        isSubmitted = true;
        // Offline, the activity just closes; the draft saved just before in onClick stays in the
        // local store.
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface service = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // Sends the request prepared by saveData, including fields, template, job, sub-jobs
            // and signatures.
            Call<FormBasicResponseModel> call = service.setFormData(getHeaderValue(0),formSubmitRequest);
            call.enqueue(new Callback<FormBasicResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<FormBasicResponseModel> call, @NonNull Response<FormBasicResponseModel> response) {
                    dismissDialog();
                    // Reset at once, so if the server refuses, the user can stay and a later
                    // onPause saves the draft again.
                    isFinished = false;
                    if (response.isSuccessful()) {
                        FormBasicResponseModel formBasicResponseModel = response.body();
                        if (formBasicResponseModel != null) {
                            logoutFromApp(formBasicResponseModel.getErrorCode());

                            if (formBasicResponseModel.isSuccess()) {
                                // On success the flag stays true, so the onPause caused by finish
                                // does not write the draft again after the sync update.
                                isFinished = true;

                                // Marks the saved local row as synced, using the ID kept by
                                // saveDocFormSubmitDB.
                                DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
                                documentFormSubmitSchema.updateAfterSync(documentFormExistingLocalID);
                                documentFormSubmitSchema.closeDB();

                                CommonMediaItemModel commonMediaItemModel = formBasicResponseModel.getData();

                                // Hands the server's media item back to the caller under
                                // "key_upload_form", adding it to the launch bundle.
                                Intent intent = new Intent();
                                mBundle.putParcelable("key_upload_form", commonMediaItemModel);
                                intent.putExtras(mBundle);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                HelperMethods.showToast(formBasicResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<FormBasicResponseModel> call, @NonNull Throwable t) {
                    // Like a refused response, a failure keeps the activity open and lets onPause
                    // save the draft again.
                    dismissDialog();
                    isFinished = false;
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Reads every widget into a string first, then overwrites each field's value by ID; any ID not
     * listed keeps its current value. The list is then attached to formSubmitRequest with
     * template, job and sub-job IDs, and stored locally.
     */
    private void saveData(boolean isSubmit) {
        String job_no = tv_job_no.getText().toString();
        String header_text = tv_header_text.getText().toString();
        String name = et_name.getText().toString();
        String property_address = et_property_address.getText().toString();
        String insured_city = et_insured_city.getText().toString();
        String insured_postal_code = et_insured_postal_code.getText().toString();
        String preffered_phone = et_preferred_phone.getText().toString();
        String email = et_email.getText().toString();
        String insurance_person = et_insurance_person.getText().toString();
        String insurance_co = et_insurance_co.getText().toString();
        String adjuster_name = et_adjuster_name.getText().toString();
        String claim_no = et_claim_no.getText().toString();
        String policy_no = et_policy_no.getText().toString();
        String comments = et_comments.getText().toString();
        String compny_representative_name = et_company_representative_name.getText().toString();
        String authorized_customer_name = et_authorized_customer_name.getText().toString();
        // Both displayed dates are converted by dateFormater before storage, so the stored form
        // differs from the label text.
        String customer_date = HelperMethods.dateFormater(tv_authorized_customer_date.getText().toString());
        String compny_representative_date = HelperMethods.dateFormater(tv_company_representative_date.getText().toString());

        // With no field list loaded, no fields are written, but the request still gets its IDs and
        // is saved.
        if (fieldListResponses != null) {
            for (FormFieldRequestResponseModel item : fieldListResponses) {
                Object obj = null;
                switch (item.getFormFieldID()) {
                    case 4: // name
                        obj = name;
                        break;
                    case 24: // comments
                        obj = comments;
                        break;
                    case 10: // adjustor_name
                        obj = adjuster_name;
                        break;
                    case 11: // claim_no
                        obj = claim_no;
                        break;
                    case 12: // policy_no
                        obj = policy_no;
                        break;
                    case 8: // insurance_person
                        obj = insurance_person;
                        break;
                    case 9: // insurance_company
                        obj = insurance_co;
                        break;
                    case 7: // email
                        obj = email;
                        break;
                    case 6: // preferred_phone
                        obj = preffered_phone;
                        break;
                    case 5: // property address
                        obj = property_address;
                        break;
                    case 57: // province
                        // Stored as an Integer index, not as text; it is -1 when the first spinner
                        // entry is selected.
                        obj = province_index;
                        break;
                    case 56: // postal_code
                        obj = insured_postal_code;
                        break;
                    case 2: // job no
                        obj = job_no;
                        break;
                    case 42: // header text
                        obj = header_text;
                        break;
                    case 53: // insured city
                        obj = insured_city;
                        break;
                    case 29: // company repres name
                        obj = compny_representative_name;
                        break;
                    case 30: // company repres date
                        obj = compny_representative_date;
                        break;
                    case 26: // customer name
                        obj = authorized_customer_name;
                        break;
                    case 27: // customer_date
                        obj = customer_date;
                        break;
                    case 25: // customer signature and sign pad opened or customer had signed
                        // A signature is written when the pad returned or a loaded signature
                        // exists; otherwise obj stays null and the field value becomes null.
                        if(custSignedFlag || (signCustomer != null && !signCustomer.isEmpty())) {
                            obj = signCustomer;
                            formSubmitRequest.setCustomerSignature(signCustomer);
                        }
                        break;
                    case 28: // compny representative sign pad opened or represntative had signed
                        if(compRepSignedFlag || (signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty())) {
                            obj = signCpnyRepresentative;
                            formSubmitRequest.setCompanySignature(signCpnyRepresentative);
                        }
                        break;
                    // Fields this screen does not edit, such as the footer text, keep their loaded
                    // value.
                    default:
                        obj = item.getFieldValue();
                        break;
                }

                item.setFieldValue(obj);
            }
        }

        // The request holds the same list objects that were just updated, so the values above are
        // what the submit sends.
        formSubmitRequest.setFormFields(fieldListResponses);
        formSubmitRequest.setFormTemplateID(formTemplateID);
        formSubmitRequest.setJobID(jobId);
        formSubmitRequest.setSubJobIDs(subJobIDSelectedList);
        // isSubmit is true for both submit buttons and otherwise comes from isSubmitted in
        // onPause.
        saveDocFormSubmitDB(isSubmit);
        Log.e(TAG, "certificate of completion Data saved to DB");
    }

    @Override
    public void onPause() {
        Log.e(TAG, "Certificate completion onPause");
        // Saves a draft on every pause, such as opening the signature screen or leaving the app,
        // unless a submit is running or has succeeded.
        if (!isFinished) {
            saveData(isSubmitted);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The static dialog is cleared only when this activity owns it, so destroying an older
        // instance does not remove a newer one's dialog.
        if (myProgressDialog != null && myProgressDialog.getOwnerActivity() == this) {
            dismissDialog();
            myProgressDialog = null;
        }
        super.onDestroy();
    }


}
