/*
 * Fills in, edits and submits one workmanship warranty form for a job. initComponents() reads the
 * job, entry, template and local draft IDs from the bundle and finds the views, so it must run
 * before setListener() and prepareViews(). prepareViews() loads field values from the server, or
 * from the local field cache when offline, and then lays any saved local draft over them.
 * settingValues() copies a list of field models into the views by form field ID, and saveData()
 * copies the views back into the same models and stores the request locally. The user fills the
 * fields, locks them with Save to reach the signature section, captures signatures through
 * SignatureActivity, and then submits or sends for signing, while onPause() keeps a local draft
 * until a submit is under way.
 */
package com.telletra.dki.activity.formactivity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.telletra.dki.model.forms.FormBasicRequest;
import com.telletra.dki.model.forms.FormBasicResponseModel;
import com.telletra.dki.model.forms.FormModel.FormDataResponseModel;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.model.forms.FormModel.FormSubmitRequest;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.services.UploadingData;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is also the click listener for its buttons and date labels, and onClick()
 * dispatches on the view ID.
 */
public class FormWorkmanshipWarrantyActivity<T> extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares one request object. initComponents() replaces it,
     * loadExistingLocalData() may replace it again with the stored draft, saveData() fills it, and
     * callSubmitForm() sends it.
     */
    public static FormSubmitRequest formSubmitRequest;
    private static final String TAG = FormWorkmanshipWarrantyActivity.class.getSimpleName();
    /**
     * Static dialog used by the static showDialog() and dismissDialog(). Each initComponents()
     * creates a new one owned by that activity, and onDestroy() checks that ownership before
     * clearing it.
     */
    public static MyProgressDialog myProgressDialog;
    /**
     * Field models from the server response, the local field cache or the local draft, whichever
     * was loaded last. settingValues() reads them and saveData() writes the view values back into
     * these same objects before the list goes into formSubmitRequest.
     */
    public List<FormFieldRequestResponseModel> fieldListResponses;
    private LinearLayout ll_btn_view;
    private CustomButton btn_save, btn_send_signature, btn_submit;
    private CustomEditText et_name, et_property_address, et_preferred_phone, et_claim_no;
    private CustomEditText et_email, et_adjuster_name, et_insurance_person, et_completion_date;
    private CustomEditText et_policy_no, et_comments, et_insurance_co, et_warranty_years;
    private CustomTextView tv_authorized_customer_date, tv_company_representative_date;
    private CustomDateTimePicker dateTimePicker;
    /**
     * True while the picker writes to the customer date label and false for the company
     * representative label. dateTime() sets it just before the dialog opens, and the onSet
     * callback reads it.
     */
    private boolean custDate;
    private int jobId;
    private String formName;
    private ConstraintLayout cl_customer_layout, cl_sign_view;
    private CustomTextView tv_job_no, tv_terms_condition;
    /**
     * Base64 text of each signature. It is null until a signature is captured or loaded, and
     * settingValues() sets it to an empty string when the loaded value is the not-available text.
     */
    private String signCustomer = null;
    private String signCpnyRepresentative = null;
    /**
     * Terms text exactly as loaded, before HTML rendering, so saveData() writes back the original
     * markup rather than the rendered text of tv_terms_condition.
     */
    private String termsConditionValue;
    private CustomEditText et_authorized_customer_name, et_company_representative_name;
    /**
     * Set only when SignatureActivity returns a signature. saveData() writes a signature field
     * when its flag is set or its Base64 string is non-empty.
     */
    Boolean compRepSignedFlag = false, custSignedFlag = false;
    /**
     * Zero when the bundle has no entry ID. settingValues() locks the form into the signature view
     * only when the request's entry ID is non-zero and a signature was loaded.
     */
    private int formEntryID;
    /**
     * ID of the stored local draft, zero when there is none. saveDocFormSubmitDB() stores the ID
     * returned by addDocument() here so later saves and updateAfterSync() use it.
     */
    private int documentFormExistingLocalID;
    /**
     * Template ID sent to the server and used as the key for the cached template, fields and
     * draft.
     */
    private int formTemplateID;
    /**
     * Set to true by callSubmitForm() before any network call, and back to false when the submit
     * fails. While it is true onPause() does not write the draft.
     */
    boolean isFinished = false;
    /**
     * Set to true by callSubmitForm() and never cleared here. onPause() passes it as
     * isFromNavigation, so drafts saved after a failed submit are stored with true.
     */
    boolean isSubmitted = false;
    /**
     * Sub-job IDs from the bundle, or an empty list when the key is absent; saveData() copies them
     * into the request.
     */
    private List<Integer> subJobIDSelectedList;
    private ImageButton iv_authorized_customer_sign;
    private ImageButton iv_authorized_company_representative_sign;
    private ImageView authorized_customer_signature, company_representative_signature;

    /**
     * This method is used to show the progress dialog
     */
    public static void showDialog() {
        try {
            // Skipped when there is no dialog or it is already showing, so overlapping requests
            // open it only once. It is made non-cancellable so it stays up until dismissDialog()
            // runs.
            if (myProgressDialog != null && !myProgressDialog.isShowing()) {
                myProgressDialog.setCancelable(false);
                myProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is used to dismiss the progress dialog
     */
    public static void dismissDialog() {
        try {
            if (myProgressDialog != null && myProgressDialog.isShowing()) {
                myProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is override method used to show the layout of class
     *
     * @param savedInstanceState this is used to hold instanceState of activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initComponents() looks up its views in this layout, so the layout must be set before
        // that method runs.
        setContentView(R.layout.form_workmanship_warranty);
    }

    /**
     * Every pause stores the current view values as a draft, with isFromNavigation false, or true
     * after a submit that failed. While a submit runs or once it is done this is skipped.
     */
    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        if (!isFinished)
            saveData(isSubmitted);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Another instance may have replaced the static dialog with its own. This one is dismissed
        // and cleared only when this activity owns it, so a newer screen keeps its dialog.
        if (myProgressDialog != null && myProgressDialog.getOwnerActivity() == this) {
            dismissDialog();
            myProgressDialog = null;
        }
        super.onDestroy();
    }

    /**
     * This initComponents() method is used to initialize the UI components
     */
    @Override
    public void initComponents() {
        formName = getResources().getString(R.string.title_form_workmanship_warranty);
        initializeToolbar(formName, true);
        handleToolbarActions();
        // Each missing bundle key falls back to zero, and a zero entry ID stands for a form with
        // no server entry yet.
        jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
        formEntryID = mBundle.containsKey("key_form_entry_id") ? mBundle.getInt("key_form_entry_id") : 0;
        // Uses the offline template ID only when the key is present and non-zero, otherwise 6. A
        // bundle holding 0 under this key therefore still gives 6.
        formTemplateID = mBundle.containsKey("key_form_template_id_offline") && mBundle.getInt("key_form_template_id_offline") != 0 ? mBundle.getInt("key_form_template_id_offline") : 6;
        documentFormExistingLocalID = mBundle.containsKey("key_form_existing_local_id") ? mBundle.getInt("key_form_existing_local_id") : 0;
        // Starts a fresh request carrying only the entry ID. loadExistingLocalData() may later
        // swap it for the stored draft.
        formSubmitRequest = new FormSubmitRequest();
        formSubmitRequest.setFormEntryID(formEntryID);
        subJobIDSelectedList = mBundle.containsKey("key_sub_job_id") ? mBundle.getIntegerArrayList("key_sub_job_id") : new ArrayList<Integer>();
        // Creates the shared dialog and marks this activity as its owner, which onDestroy() checks
        // before releasing it.
        myProgressDialog = new MyProgressDialog(mContext);
        myProgressDialog.setOwnerActivity(this);
        cl_customer_layout = findViewById(R.id.cl_customer_layout);
        cl_sign_view = findViewById(R.id.cl_sign_view);
        btn_save = findViewById(R.id.btn_save);
        btn_send_signature = findViewById(R.id.btn_send_signature);
        et_name = findViewById(R.id.et_name);
        et_property_address = findViewById(R.id.et_property_address);
        et_preferred_phone = findViewById(R.id.et_preferred_phone);
        et_email = findViewById(R.id.et_email);
        et_adjuster_name = findViewById(R.id.et_adjuster_name);
        et_claim_no = findViewById(R.id.et_claim_no);
        et_insurance_person = findViewById(R.id.et_insurance_person);
        et_policy_no = findViewById(R.id.et_policy_no);
        et_comments = findViewById(R.id.et_comments);
        et_insurance_co = findViewById(R.id.et_insurance_co);
        et_completion_date = findViewById(R.id.et_completion_date);
        tv_job_no = findViewById(R.id.tv_job_no);
        iv_authorized_customer_sign = findViewById(R.id.iv_authorized_customer_sign);
        iv_authorized_company_representative_sign = findViewById(R.id.iv_authorized_company_representative_sign);
        authorized_customer_signature = findViewById(R.id.authorized_customer_signature);
        company_representative_signature = findViewById(R.id.company_representative_signature);
        tv_authorized_customer_date = findViewById(R.id.tv_authorized_customer_date);
        tv_terms_condition = findViewById(R.id.tv_terms_condition);
        tv_company_representative_date = findViewById(R.id.tv_company_representative_date);
        ll_btn_view = findViewById(R.id.ll_btn_view);
        btn_submit = findViewById(R.id.btn_submit);
        et_authorized_customer_name = findViewById(R.id.et_authorized_customer_name);
        et_company_representative_name = findViewById(R.id.et_company_representative_name);
        et_warranty_years = findViewById(R.id.et_warranty_years);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                break;
            // The edit menu item returns the form to editing: fields are enabled again, the
            // signature section and submit buttons are hidden, and Save is shown. This undoes
            // signatureBtnClick().
            case R.id.action_user:
                Log.e(TAG, "Menu clicked");
                setEnabled(true);
                ll_btn_view.setVisibility(View.GONE);
                btn_save.setVisibility(View.VISIBLE);
                cl_sign_view.setVisibility(View.GONE);
        }
        // The superclass still receives every item, including the two handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Settings fetch values
     */
    private void loadExistingLocalData() {
        // A zero local ID means no draft was stored, so the server or cache values stay on screen.
        if (documentFormExistingLocalID > 0) {
            DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
            // Replaces the request built in initComponents() with the stored one, including its
            // entry ID, signatures and field list.
            formSubmitRequest = documentFormSubmitSchema.fetchFormSubmit(documentFormExistingLocalID);
            documentFormSubmitSchema.closeDB();
            // An empty draft field list leaves the views alone. Otherwise settingValues() runs a
            // second time, so draft values overwrite the server or cache values already shown.
            if (formSubmitRequest != null && formSubmitRequest.getFormFields() != null && !formSubmitRequest.getFormFields().isEmpty()) {
                fieldListResponses = formSubmitRequest.getFormFields();
                settingValues();
            }
        }
    }


    private void saveDocFormSubmitDB(boolean isFromNavigation) {
        DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
        // The ID returned here is passed into the next addDocument() call and into
        // updateAfterSync() after a successful submit.
        documentFormExistingLocalID = documentFormSubmitSchema.addDocument(formSubmitRequest, jobId, documentFormExistingLocalID, formTemplateID, isFromNavigation);
        documentFormSubmitSchema.closeDB();
    }

    /**
     * This setListener() method is implemented for handling click event
     */
    @Override
    public void setListener() {
        btn_save.setOnClickListener(this);
        iv_authorized_customer_sign.setOnClickListener(this);
        iv_authorized_company_representative_sign.setOnClickListener(this);
        btn_send_signature.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        tv_authorized_customer_date.setOnClickListener(this);
        tv_company_representative_date.setOnClickListener(this);
    }

    /**
     * This prepareViews() method is used to pass logic of program
     */
    @Override
    public void prepareViews() {
        // Starts in edit mode with the signature section and submit buttons hidden, and both
        // signature dates showing the current time.
        cl_customer_layout.setVisibility(View.VISIBLE);
        cl_sign_view.setVisibility(View.GONE);
        ll_btn_view.setVisibility(View.GONE);
        tv_authorized_customer_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        tv_company_representative_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        // One picker serves both date labels. onSet formats the chosen date and writes it to the
        // label chosen by custDate, and onCancel leaves the label unchanged.
        dateTimePicker = new CustomDateTimePicker(mActivity, new CustomDateTimePicker.ICustomDateTimeListener() {
            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year, String monthFullName, String monthShortName, int monthNumber, int date, String weekDayFullName, String weekDayShortName, int hourOfDay, int hour, int minutes, int seconds, String AM_PM_String) {
                dateTimePicker.set24HourFormat(false);
                dateTimePicker.setTimeIn24HourFormat(hourOfDay, minutes);
                // Uses the same format as the initial label text; saveData() later passes this
                // text through HelperMethods.dateFormater().
                String setDate = HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
                if (custDate)
                    tv_authorized_customer_date.setText(setDate);
                else
                    tv_company_representative_date.setText(setDate);
            }

            @Override
            public void onCancel() {
            }
        });
        // The picker opens on the current time the first time either label is tapped.
        dateTimePicker.setDate(Calendar.getInstance());
        // Loading runs last, after the views and picker exist, because settingValues() writes into
        // them.
        callFetchFormData(jobId, formEntryID);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                // Save only checks name and email, then switches to the signature view with the
                // fields locked. Nothing is stored or sent at this step.
                if (checkFormValidation())
                    signatureBtnClick();
                break;
            case R.id.iv_authorized_company_representative_sign:
                // Request code 1001 is for the company representative and 1002 for the customer,
                // and onActivityResult() matches results on these same two codes.
                startDesireIntent(SignatureActivity.class, mContext, true, 1001, null);
                break;
            case R.id.iv_authorized_customer_sign:
                startDesireIntent(SignatureActivity.class, mContext, true, 1002, null);
                break;
            case R.id.tv_authorized_customer_date:
                dateTime(true);
                break;
            case R.id.tv_company_representative_date:
                dateTime(false);
                break;

            case R.id.btn_send_signature:
                // The stricter check also requires a signer's name for each signature present. The
                // draft is stored with isFromNavigation true before the network call, so a local
                // copy exists even if the call fails or the device is offline.
                if (checkForValidation()) {
                    formSubmitRequest.setSendForSigning(true);
                    saveData(true);
                    callSubmitForm();
                }
                break;
            case R.id.btn_submit:
                if (checkForValidation()) {
                    // Same as the branch above except that the request is marked as not being sent
                    // for signing.
                    formSubmitRequest.setSendForSigning(false);
                    saveData(true);
                    callSubmitForm();
                }
                break;
        }
    }

    private void dateTime(boolean forCustomer) {
        // custDate must be set before the dialog opens, because the shared onSet callback reads it
        // to pick the label.
        custDate = forCustomer;
        dateTimePicker.setPastDate(true);
        dateTimePicker.set24HourFormat(false);
        dateTimePicker.showDialog();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled signature screen leaves any earlier signature and its flag unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                compRepSignedFlag = true;
                // The same byte array feeds both the preview bitmap and the Base64 string that
                // saveData() writes into the field list and the request.
                byte[] arr = data.getByteArrayExtra("signature_byte_array");
                Bitmap bmp = BitmapFactory.decodeByteArray(arr, 0, arr.length);
                company_representative_signature.setImageBitmap(bmp);
                signCpnyRepresentative = HelperMethods.bytrArrayToBase64(arr);
            } else if (requestCode == 1002) {
                custSignedFlag = true;
                byte[] arr = data.getByteArrayExtra("signature_byte_array");
                Bitmap bmp = BitmapFactory.decodeByteArray(arr, 0, arr.length);
                signCustomer = HelperMethods.bytrArrayToBase64(arr);
                authorized_customer_signature.setImageBitmap(bmp);
            }
        }
    }

    /*
     * Shows the signature section and buttons and locks the form fields
     */
    private void signatureBtnClick() {
        // Locks the form and shows the signature section and submit buttons in place of Save; the
        // edit menu item reverses this.
        cl_sign_view.setVisibility(View.VISIBLE);
        setEnabled(false);
        ll_btn_view.setVisibility(View.VISIBLE);
        btn_save.setVisibility(View.GONE);
    }

    private void setEnabled(boolean enabled) {
        // Borders change on twelve fields, but only five are enabled or disabled here. The rest
        // keep the enabled state that settingValues() set from each field's send/receive value.
        showBackGroundBorder(enabled);
        et_name.setEnabled(enabled);
        et_preferred_phone.setEnabled(enabled);
        et_email.setEnabled(enabled);
        et_insurance_co.setEnabled(enabled);
        et_comments.setEnabled(enabled);
        // When editing, the toolbar is set up without a menu. When locked, it gets edit_menu,
        // whose item is handled in onOptionsItemSelected().
        if (enabled)
            initializeToolbar(formName, true);
        else
            initializeToolbar(formName, false, R.menu.edit_menu);
    }

    private void showBackGroundBorder(boolean show) {
        // A grey border marks an editable field, and a null background shows plain read-only text.
        et_name.setBackground(show ? getDrawable(R.drawable.grey_stroke) : null);
        et_property_address.setBackground(show ? getDrawable(R.drawable.grey_stroke) : null);
        et_preferred_phone.setBackground(show ? getDrawable(R.drawable.grey_stroke) : null);
        et_insurance_person.setBackground(show ? getDrawable(R.drawable.grey_stroke) : null);
        et_email.setBackground(show ? getDrawable(R.drawable.grey_stroke) : null);
        et_adjuster_name.setBackground(show ? getDrawable(R.drawable.grey_stroke) : null);
        et_claim_no.setBackground(show ? getDrawable(R.drawable.grey_stroke) : null);
        et_policy_no.setBackground(show ? getDrawable(R.drawable.grey_stroke) : null);
        et_insurance_co.setBackground(show ? getDrawable(R.drawable.grey_stroke) : null);
        et_comments.setBackground(show ? getDrawable(R.drawable.grey_stroke) : null);
        et_completion_date.setBackground(show ? getDrawable(R.drawable.grey_stroke) : null);
        et_warranty_years.setBackground(show ? getDrawable(R.drawable.grey_stroke) : null);
    }

    private void callFetchFormData(int jobId, int formEntryId) {
        // With no network, values come from the local field cache instead. Both paths end in
        // loadExistingLocalData(), so a saved draft always gets the last word.
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // Asks the server for this template's fields for the job and entry; an entry ID of
            // zero is sent as zero.
            FormBasicRequest formBasicRequest = new FormBasicRequest(formTemplateID, jobId, formEntryId);
            Call<FormDataResponseModel> call = apiInterface.getFormData(getHeaderValue(0), formBasicRequest);
            call.enqueue(new Callback<FormDataResponseModel>() {
                @Override
                public void onResponse(Call<FormDataResponseModel> call, Response<FormDataResponseModel> response) {
                    // The dialog is dismissed before any branch, so it closes even when the body
                    // is null or unsuccessful.
                    dismissDialog();
                    if (response.isSuccessful()) {
                        FormDataResponseModel formDataResponseModel = response.body();
                        if (formDataResponseModel != null) {
                            // The error code is passed to logoutFromApp() before the success
                            // check, on both successful and failed bodies.
                            logoutFromApp(formDataResponseModel.getErrorCode());
                            if (formDataResponseModel.isSuccess()) {
                                // Caches the template and its fields under the template and job
                                // IDs, the same keys the offline branch uses with
                                // fetchFieldValues().
                                fieldListResponses = formDataResponseModel.getData().getFormFields();
                                FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
                                formTemplateSchema.addFormTemplate(formDataResponseModel.getData(), jobId);
                                formTemplateSchema.closeDB();
                                FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
                                formFieldsSchema.addFormFields(fieldListResponses, formTemplateID, jobId);
                                formFieldsSchema.closeDB();
                                settingValues();
                            } else {
                                HelperMethods.showToast(formDataResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                    // Runs after every response, successful or not, so a stored draft still loads
                    // when the server returns an error.
                    loadExistingLocalData();
                }

                @Override
                public void onFailure(Call<FormDataResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    // Network failures also fall back to the stored draft, but not to the field
                    // cache used by the offline branch.
                    loadExistingLocalData();
                }
            });
        } else {
            // The empty list is replaced at once by whatever the field cache returns for this
            // template and job.
            fieldListResponses = new ArrayList<>();
            FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
            fieldListResponses = formFieldsSchema.fetchFieldValues(formTemplateID, jobId, false);
            formFieldsSchema.closeDB();
            // Any exception while filling the views is printed, and loading still goes on to the
            // stored draft.
            try {
                settingValues();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadExistingLocalData();
        }
    }

    private void settingValues() {
        // Fields are matched by form field ID, and IDs with no case here are ignored. A
        // send/receive value of 0 shows the text in colorText and, for the fields that set it,
        // disables editing; any other value shows black text and allows editing.
        for (FormFieldRequestResponseModel formFieldRequestResponseModel : fieldListResponses) {
            String fieldValue = HelperMethods.checkStringForNull(formFieldRequestResponseModel.getFieldValue());
            switch (formFieldRequestResponseModel.getFormFieldID()) {
                case 2:
                    tv_job_no.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    // The not-available text is shown as a hint, not as text. saveData() reads
                    // getText(), so such a field is saved as an empty string, not as the
                    // not-available text.
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        tv_job_no.setHint(fieldValue);
                    } else {
                        tv_job_no.setText(fieldValue);
                    }
                    break;
                case 13:
                    // Decoded twice: the first pass turns escaped entities back into markup, and
                    // the second renders it. For example, "&lt;b&gt;Terms&lt;/b&gt;" becomes
                    // "<b>Terms</b>" and then a bold "Terms".
                    tv_terms_condition.setText(Html.fromHtml(Html.fromHtml(HelperMethods.checkStringForNull(fieldValue)).toString()));
                    // The raw value is kept so saveData() can write the terms back unchanged.
                    termsConditionValue = fieldValue;
                    break;
                case 4: {
                    et_name.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_name.setHint(fieldValue);
                    } else {
                        et_name.setText(fieldValue);
                    }
                }
                break;
                case 5: {
                    et_property_address.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_property_address.setHint(fieldValue);
                    } else {
                        et_property_address.setText(fieldValue);
                    }
                    // Property address is enabled or disabled by its send/receive value here, and
                    // setEnabled() never changes it.
                    et_property_address.setEnabled(formFieldRequestResponseModel.getSendRecieve() == 0 ? false : true);
                }
                break;
                case 6: {
                    et_preferred_phone.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_preferred_phone.setHint(fieldValue);
                    } else {
                        et_preferred_phone.setText(fieldValue);
                    }
                }
                break;
                case 7: {
                    et_email.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    // Unlike the other fields, an empty email also goes to the hint, so the empty
                    // value leaves any earlier email text in place.
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na)) || fieldValue.isEmpty()) {
                        et_email.setHint(fieldValue);
                    } else {
                        et_email.setText(fieldValue);
                    }
                }
                break;
                case 8: {
                    et_insurance_person.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_insurance_person.setHint(fieldValue);
                    } else {
                        et_insurance_person.setText(fieldValue);
                    }
                    et_insurance_person.setEnabled(formFieldRequestResponseModel.getSendRecieve() == 0 ? false : true);
                }
                break;
                case 9: {
                    et_insurance_co.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_insurance_co.setHint(fieldValue);
                    } else {
                        et_insurance_co.setText(fieldValue);
                    }
                    et_insurance_co.setEnabled(formFieldRequestResponseModel.getSendRecieve() == 0 ? false : true);
                }
                break;
                case 10: {
                    et_adjuster_name.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_adjuster_name.setHint(fieldValue);
                    } else {
                        et_adjuster_name.setText(fieldValue);
                    }
                    et_adjuster_name.setEnabled(formFieldRequestResponseModel.getSendRecieve() == 0 ? false : true);
                }
                break;
                case 11:
                    et_claim_no.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_claim_no.setHint(fieldValue);
                    } else {
                        et_claim_no.setText(fieldValue);
                    }
                    et_claim_no.setEnabled(formFieldRequestResponseModel.getSendRecieve() == 0 ? false : true);
                    break;
                case 12: {
                    et_policy_no.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_policy_no.setHint(fieldValue);
                    } else {
                        et_policy_no.setText(fieldValue);
                    }
                    et_policy_no.setEnabled(formFieldRequestResponseModel.getSendRecieve() == 0 ? false : true);
                }
                break;
                case 24:
                    et_comments.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_comments.setHint(fieldValue);
                    } else {
                        et_comments.setText(fieldValue);
                    }
                    break;
                case 25:
                    signCustomer = HelperMethods.checkStringForNull(fieldValue);
                    // The not-available text becomes an empty string. Any other value is trimmed
                    // from the raw fieldValue, so " abc " becomes "abc".
                    signCustomer = signCustomer.equalsIgnoreCase(getString(R.string.not_available_na)) ? "" : fieldValue.toString().trim();
                    // Only a non-null result from base64TobytrArray() is decoded and shown, so
                    // otherwise any existing image stays.
                    byte[] arr = HelperMethods.base64TobytrArray(signCustomer);
                    if (arr != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length);
                        authorized_customer_signature.setImageBitmap(bitmap);
                    }
                    // For an existing server entry that already has a customer signature, the form
                    // opens locked in the signature view. The toolbar is then set up again with
                    // the form that setEnabled(true) uses, replacing the edit_menu form set by
                    // signatureBtnClick().
                    if (formSubmitRequest.getFormEntryID() != 0) {
                        if (signCustomer != null && !signCustomer.isEmpty()) {
                            signatureBtnClick();
                            initializeToolbar(formName, true);

                        }
                    }
                    break;
                case 29: {
                    et_company_representative_name.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_company_representative_name.setHint(fieldValue);
                    } else {
                        et_company_representative_name.setText(fieldValue);
                    }
                    et_company_representative_name.setEnabled(formFieldRequestResponseModel.getSendRecieve() == 0 ? false : true);
                }
                break;
                case 26: {
                    et_authorized_customer_name.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_authorized_customer_name.setHint(fieldValue);
                    } else {
                        et_authorized_customer_name.setText(fieldValue);
                    }
                    et_authorized_customer_name.setEnabled(formFieldRequestResponseModel.getSendRecieve() == 0 ? false : true);
                }
                break;
                case 31: {
                    // The value may arrive either as a formatted string or as a number
                    Double value = 0.0;
                    try {
                        // A string such as "[2,000]" loses its commas and brackets to become
                        // "2000", which parses to 2000.0. Any other type is cast to Double.
                        if (formFieldRequestResponseModel.getFieldValue() instanceof String) {
                            value = Double.parseDouble(fieldValue.replace(",", "").replace("[", "").replace("]", ""));
                        } else
                            value = (Double) formFieldRequestResponseModel.getFieldValue();
                    } catch (ClassCastException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                    et_warranty_years.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_warranty_years.setHint(fieldValue);
                    } else {
                        // intValue() truncates, so "3.9" is shown as "3".
                        et_warranty_years.setText(String.valueOf(value.intValue()));
                    }
                    et_warranty_years.setEnabled(formFieldRequestResponseModel.getSendRecieve() == 0 ? false : true);
                }
                break;
                case 28:
                    signCpnyRepresentative = HelperMethods.checkStringForNull(fieldValue);
                    signCpnyRepresentative = signCpnyRepresentative.equalsIgnoreCase(getString(R.string.not_available_na)) ? "" : fieldValue.toString().trim();
                    byte[] arr1 = HelperMethods.base64TobytrArray(signCpnyRepresentative);
                    if (arr1 != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(arr1, 0, arr1.length);
                        company_representative_signature.setImageBitmap(bitmap);
                    }
                    if (formSubmitRequest.getFormEntryID() != 0) {
                        if (signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty()) {
                            signatureBtnClick();
                            initializeToolbar(formName, true);

                        }
                    }
                    break;
                case 37: {
                    String date = HelperMethods.checkStringForNull(fieldValue);
                    // The completion date has no not-available hint handling; whatever
                    // checkStringForNull() returns is formatted through strToDate().
                    et_completion_date.setText(HelperMethods.strToDate(date, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
                    et_completion_date.setEnabled(formFieldRequestResponseModel.getSendRecieve() == 0 ? false : true);
                    et_completion_date.setTextColor(formFieldRequestResponseModel.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                }
                break;
                default:
            }
        }
    }

    /**
     * Checking Form Validation
     *
     * @return true if the name is present and the email is valid
     */
    private boolean checkFormValidation() {
        String name = et_name.getText().toString();
        String email = et_email.getText().toString();
        // The checks run in order and stop at the first failure, which gets the error and the
        // focus. A blank name is reported even when the email is also invalid.
        if (!HelperMethods.checkForValidString(name)) {
            et_name.setError(getResources().getString(R.string.err_required_field));
            et_name.requestFocus();
            return false;
        } else if (!HelperMethods.isValidEmail(email)) {
            et_email.setError(getResources().getString(R.string.err_required_field));
            et_email.requestFocus();
            return false;
        }
        return true;

    }

    private boolean checkForValidation() {
        // Builds on the name and email check. A signer's name is required only once that signer's
        // signature exists; for example, a blank company representative name passes when
        // signCpnyRepresentative is null or empty.
        if (!checkFormValidation()) {
            return false;
        } else {
            String company_representative_name = et_company_representative_name.getText().toString();
            String customer_name = et_authorized_customer_name.getText().toString();
            if (!HelperMethods.checkForValidString(company_representative_name) && (signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty())) {
                et_company_representative_name.setError(getResources().getString(R.string.err_required_field));
                et_company_representative_name.requestFocus();
                HelperMethods.showToast(getResources().getString(R.string.err_signed_representative_name), mContext);
                return false;
            } else if (!HelperMethods.checkForValidString(customer_name) && (signCustomer != null && !signCustomer.isEmpty())) {
                et_authorized_customer_name.setError(getResources().getString(R.string.err_required_field));
                et_authorized_customer_name.requestFocus();
                HelperMethods.showToast(getResources().getString(R.string.err_signed_customer_name), mContext);
                return false;
            }
        }
        return true;
    }


    /**
     * Copies the current view values, and the terms as loaded, into the field list by ID and
     * stores the request locally.
     * Fields 27 and 30 come from the date labels rather than from settingValues(), and any ID not
     * listed here keeps its loaded value. When no field list has loaded, the request is saved with a
     * null list.
     */
    private void saveData(boolean isFromNavigation) {
        // Every view is read before the loop, so each field gets the on-screen value at the time
        // of the save. A field showing only a hint is read as an empty string.
        String jobNo = tv_job_no.getText().toString();
        String termsCondition = termsConditionValue;
        String name = et_name.getText().toString();
        String propertyAddress = et_property_address.getText().toString();
        String preferredPhone = et_preferred_phone.getText().toString();
        String email = et_email.getText().toString();
        String insurancePerson = et_insurance_person.getText().toString();
        String insuranceCompany = et_insurance_co.getText().toString();
        String adjusterName = et_adjuster_name.getText().toString();
        String claimNo = et_claim_no.getText().toString();
        String policyNo = et_policy_no.getText().toString();
        // The completion date and both signature dates go through HelperMethods.dateFormater()
        // before being stored.
        String dateComp = HelperMethods.dateFormater(et_completion_date.getText().toString());
        String warrantyYears = et_warranty_years.getText().toString();
        String comments = et_comments.getText().toString();
        String companyRepresentativeName = et_company_representative_name.getText().toString();
        String authorizedCustomer = et_authorized_customer_name.getText().toString();
        String customerDate = HelperMethods.dateFormater(tv_authorized_customer_date.getText().toString());
        String companyRepresentiveDate = HelperMethods.dateFormater(tv_company_representative_date.getText().toString());
        // With no field list, the loop is skipped and the request is still saved, carrying a null
        // list.
        if (fieldListResponses != null) {
            for (FormFieldRequestResponseModel formFieldRequestResponseModel : fieldListResponses) {
                switch (formFieldRequestResponseModel.getFormFieldID()) {
                    case 2:
                        formFieldRequestResponseModel.setFieldValue(jobNo);
                        break;
                    case 4:
                        formFieldRequestResponseModel.setFieldValue(name);
                        break;
                    case 5:
                        formFieldRequestResponseModel.setFieldValue(propertyAddress);
                        break;
                    case 6:
                        formFieldRequestResponseModel.setFieldValue(preferredPhone);
                        break;
                    case 7:
                        formFieldRequestResponseModel.setFieldValue(email);
                        break;
                    case 8:
                        formFieldRequestResponseModel.setFieldValue(insurancePerson);
                        break;
                    case 9:
                        formFieldRequestResponseModel.setFieldValue(insuranceCompany);
                        break;
                    case 10:
                        formFieldRequestResponseModel.setFieldValue(adjusterName);
                        break;
                    case 11:
                        formFieldRequestResponseModel.setFieldValue(claimNo);
                        break;
                    case 12:
                        formFieldRequestResponseModel.setFieldValue(policyNo);
                        break;
                    case 13:
                        formFieldRequestResponseModel.setFieldValue(termsCondition);
                        break;
                    case 24:
                        formFieldRequestResponseModel.setFieldValue(comments);
                        break;
                    case 25:
                        // An unsigned customer signature field is set to null rather than an empty
                        // string. The request's customer signature is set only when a signature
                        // exists.
                        if (custSignedFlag || (signCustomer != null && !signCustomer.isEmpty())) {
                            formFieldRequestResponseModel.setFieldValue(signCustomer);
                            formSubmitRequest.setCustomerSignature(signCustomer);
                        } else
                            formFieldRequestResponseModel.setFieldValue(null);
                        break;
                    case 26:
                        formFieldRequestResponseModel.setFieldValue(authorizedCustomer);
                        break;
                    case 27:
                        formFieldRequestResponseModel.setFieldValue(customerDate);
                        break;
                    case 28:
                        // Same rule as the customer signature, for field 28 and the request's
                        // company signature.
                        if (compRepSignedFlag || (signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty())) {
                            formFieldRequestResponseModel.setFieldValue(signCpnyRepresentative);
                            formSubmitRequest.setCompanySignature(signCpnyRepresentative);
                        } else
                            formFieldRequestResponseModel.setFieldValue(null);
                        break;
                    case 29:
                        formFieldRequestResponseModel.setFieldValue(companyRepresentativeName);
                        break;
                    case 30:
                        formFieldRequestResponseModel.setFieldValue(companyRepresentiveDate);
                        break;
                    case 31:
                        formFieldRequestResponseModel.setFieldValue(warrantyYears);
                        break;
                    case 37:
                        formFieldRequestResponseModel.setFieldValue(dateComp);
                        break;
                    default:
                        break;
                }
            }
        }

        // The request holds the same list objects, so the values written above are what gets
        // stored and sent.
        formSubmitRequest.setFormFields(fieldListResponses);

        formSubmitRequest.setFormTemplateID(formTemplateID);
        formSubmitRequest.setJobID(jobId);
        formSubmitRequest.setSubJobIDs(subJobIDSelectedList);

        // isFromNavigation is true from the submit buttons, and from onPause() after a failed
        // submit, else false; it is passed straight to addDocument().
        saveDocFormSubmitDB(isFromNavigation);
        Log.e(TAG, "Work Auth Emergency Data saved to DB");
    }

    private void callSubmitForm() {
        // Both flags are set before any network check, so onPause() stops writing drafts from this
        // point, including on the offline path that simply finishes.
        isFinished = true;
        isSubmitted = true;
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // Sends the shared request as filled by the saveData(true) call just before this
            // method.
            Call<FormBasicResponseModel> call = apiInterface.setFormData(getHeaderValue(0), formSubmitRequest);
            call.enqueue(new Callback<FormBasicResponseModel>() {
                @Override
                public void onResponse(Call<FormBasicResponseModel> call, Response<FormBasicResponseModel> response) {
                    dismissDialog();
                    // Cleared on every response and set again only on success, so each failure
                    // path lets onPause() resume saving drafts, now with isFromNavigation true.
                    isFinished = false;
                    if (response.isSuccessful()) {
                        FormBasicResponseModel formBasicResponseModel = response.body();
                        if (formBasicResponseModel != null) {
                            logoutFromApp(formBasicResponseModel.getErrorCode());
                            if (formBasicResponseModel.isSuccess()) {
                                isFinished = true;
                                DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
                                // Marks the local draft stored under documentFormExistingLocalID
                                // as synced.
                                documentFormSubmitSchema.updateAfterSync(documentFormExistingLocalID);
                                documentFormSubmitSchema.closeDB();
                                CommonMediaItemModel commonMediaItemModel = formBasicResponseModel.getData();
                                UploadingData.getInstance().uploadData(null);
                                Intent intent = new Intent();
                                // The returned media item is handed back to the calling screen
                                // under "key_upload_form" with RESULT_OK. A new bundle is used so
                                // the launch extras are not sent back.
                                mBundle = new Bundle();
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
                public void onFailure(Call<FormBasicResponseModel> call, Throwable t) {
                    dismissDialog();
                    // After a network failure the user stays on the form. The local copy saved
                    // before the call remains, and later pauses update it.
                    isFinished = false;
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else {
            // Offline, the screen closes at once and leaves the copy stored by saveData(true) as
            // the only record. onPause() does not overwrite it because isFinished is already true.
            finish();
        }
    }

}
