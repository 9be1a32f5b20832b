/*
 * Shows a job form of customer, insurance, comment and signature fields, keeps a local copy of the
 * user's input and submits it to the server. initComponents reads ids from the launch bundle and
 * finds the views. prepareViews sets up a shared date picker and calls callFetchFormData, which
 * gets the field list from the server or the local cache, fills the views through settingValues,
 * and then overlays any locally saved draft. saveData writes the views back into the same field
 * models, keyed by numeric field ID, and persists them through DocumentFormSubmitSchema.
 * callSubmitForm sends the static formSubmitRequest, and the screen switches between an editable
 * mode and a locked signature mode that has send and submit buttons.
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
 * Handles every click itself, dispatching on the view id in onClick. The field list in
 * fieldListResponses is the single store of form data: settingValues copies it into views and
 * saveData copies views back into it.
 */
public class FormWorkAuthorizationEmergencyActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = FormWorkAuthorizationEmergencyActivity.class.getSimpleName();

    /**
     * Sub-job ids taken from the launch bundle, or an empty list when the key is absent; sent
     * unchanged with each saved or submitted request.
     */
    private List<Integer> subJobIDSelectedList;
    /**
     * jobId and formEntryID default to 0 when the bundle lacks them; documentFormExistingLocalID
     * is 0 until a local row exists, then holds the id returned by the last addDocument call.
     */
    private int jobId, formTemplateID, formEntryID, documentFormExistingLocalID;

    private CustomEditText et_adjuster_name, et_authorized_customer_name, et_claim_no, et_company_representative_name,
            et_comments, et_email, et_insurance_co, et_insurance_person, et_name, et_policy_no, et_preferred_phone, et_property_address;
    private ConstraintLayout cl_customer_layout, cl_sign_view;
    private LinearLayout ll_btn_view;
    private CustomButton btn_save, btn_send_signature, btn_submit;
    private CustomTextView tv_job_no, tv_terms_condition, tv_authorized_customer_date, tv_company_representative_date, tv_header_text;
    private ImageButton iv_authorized_customer_sign, iv_authorized_company_representative_sign;

    /**
     * Static, so it is shared by every instance of this activity; onDestroy clears it only when
     * this instance owns it.
     */
    public static MyProgressDialog myProgressDialog;
    /**
     * Field models for the template, replaced by the server response, the local cache or a saved
     * draft, in that order of precedence when several apply.
     */
    public List<FormFieldRequestResponseModel> fieldListResponses;
    /**
     * Static request object shared across instances; initComponents creates a new one and
     * loadExistingLocalData may replace it with the stored draft.
     */
    public static FormSubmitRequest formSubmitRequest;
    private ImageView authorized_customer_signature, company_representative_signature;

    /**
     * True while a submit is in flight or after it succeeded, so onPause skips the draft save.
     */
    boolean isFinished = false;
    /**
     * Set once a submit starts; onPause then saves with isDirectSubmit true instead of false.
     */
    boolean isSubmitted = false;
    /**
     * Records whether the bundle carried an offline template id; only used to pick formTemplateID.
     */
    boolean containsKey = false;
    /**
     * Raw field 13 value kept as received, so saveData writes back the original markup rather than
     * the rendered text of tv_terms_condition.
     */
    private String termsConditionValue;
    private String formName;
    /**
     * One picker serves both date labels; custDate decides which label its result goes to.
     */
    private CustomDateTimePicker dateTimePicker;
    /**
     * True when the customer date label opened the picker, false for the company representative
     * label.
     */
    private boolean custDate;

    /**
     * Shows the static progress dialog, made non-cancelable so the user cannot dismiss it
     * mid-request; does nothing when the dialog is null or already showing, and any exception is
     * only printed.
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
     * Hides the static progress dialog if it exists and is showing; called at the start of every
     * network callback so the dialog closes on both success and failure.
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

    /**
     * Only sets the layout; view lookup and data loading happen in the BaseActivity hooks
     * initComponents, setListener and prepareViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_emergency_insurance_work_order);
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        // Leaving the screen stores the current input as a draft, with isDirectSubmit false, or
        // true after a submit that failed. While a submit runs or once it is done, isFinished is
        // true and this save is skipped.
        if (!isFinished) {
            saveData(isSubmitted);
        }
        super.onPause();
    }

    /**
     * Another instance may already have replaced the static dialog, so the owner check keeps this
     * one from dismissing or nulling a dialog it did not create.
     */
    @Override
    public void onDestroy() {
        if (myProgressDialog != null && myProgressDialog.getOwnerActivity() == this) {
            dismissDialog();
            myProgressDialog = null;
        }
        super.onDestroy();
    }


    /**
     * Reads launch ids from mBundle, creates a fresh shared request and progress dialog, and finds
     * every view used later; prepareViews and setListener rely on these views being set here.
     */
    @Override
    public void initComponents() {
        formName = getResources().getString(R.string.title_form_work_authorization_emergency);
        initializeToolbar(formName, true);
        handleToolbarActions();

        jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
        formEntryID = mBundle.containsKey("key_form_entry_id") ? mBundle.getInt("key_form_entry_id") : 0;

        containsKey = mBundle.containsKey("key_form_template_id_offline");
        // The template id falls back to 2 both when the key is missing and when it holds 0; a
        // bundle value of 5 gives 5, a value of 0 gives 2.
        formTemplateID = containsKey ? (mBundle.getInt("key_form_template_id_offline") == 0 ? 2 : mBundle.getInt("key_form_template_id_offline")) : 2;

        documentFormExistingLocalID = mBundle.containsKey("key_form_existing_local_id") ? mBundle.getInt("key_form_existing_local_id") : 0;
        subJobIDSelectedList = mBundle.containsKey("key_sub_job_id") ? mBundle.getIntegerArrayList("key_sub_job_id") : new ArrayList<>();

        // The request starts with only the entry id; saveData fills in fields, template, job and
        // sub-jobs before each save or submit.
        formSubmitRequest = new FormSubmitRequest();
        formSubmitRequest.setFormEntryID(formEntryID);

        myProgressDialog = new MyProgressDialog(mContext);
        // Marks this activity as owner so onDestroy can tell its own dialog from one created by a
        // later instance.
        myProgressDialog.setOwnerActivity(this);

        cl_customer_layout = findViewById(R.id.cl_customer_layout);
        cl_sign_view = findViewById(R.id.cl_sign_view);
        btn_save = findViewById(R.id.btn_save);
        btn_send_signature = findViewById(R.id.btn_send_signature);


        tv_terms_condition = findViewById(R.id.tv_terms_condition);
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
        tv_job_no = findViewById(R.id.tv_job_no);
        tv_header_text = findViewById(R.id.tv_header_text);

        iv_authorized_customer_sign = findViewById(R.id.iv_authorized_customer_sign);
        iv_authorized_company_representative_sign = findViewById(R.id.iv_authorized_company_representative_sign);


        authorized_customer_signature = findViewById(R.id.authorized_customer_signature);
        company_representative_signature = findViewById(R.id.company_representative_signature);

        tv_authorized_customer_date = findViewById(R.id.tv_authorized_customer_date);
        tv_company_representative_date = findViewById(R.id.tv_company_representative_date);

        ll_btn_view = findViewById(R.id.ll_btn_view);
        btn_submit = findViewById(R.id.btn_submit);
        et_authorized_customer_name = findViewById(R.id.et_authorized_customer_name);
        et_company_representative_name = findViewById(R.id.et_company_representative_name);

    }


    /**
     * Home goes back; the edit menu item returns from the locked signature mode to editing. The
     * result of the superclass handler is returned in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            // Undoes signatureBtnClick: fields become editable again, the send and submit buttons
            // and signature section are hidden, and the save button returns.
            case R.id.action_user:
                Log.e(TAG, "Menu clicked");
                setEnabled(true);
                ll_btn_view.setVisibility(View.GONE);
                btn_save.setVisibility(View.VISIBLE);
                cl_sign_view.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When a local draft exists, replaces the shared request with the stored one and refills the
     * views from its fields, so a draft overrides server or cache values; a draft with no fields
     * leaves the views as they are.
     */
    private void loadExistingLocalData() {
        if (documentFormExistingLocalID > 0) {
            DocumentFormSubmitSchema documentFormDBHelper = new DocumentFormSubmitSchema(mContext);
            formSubmitRequest = documentFormDBHelper.fetchFormSubmit(documentFormExistingLocalID);
            documentFormDBHelper.closeDB();

            if (formSubmitRequest != null && formSubmitRequest.getFormFields() != null && !formSubmitRequest.getFormFields().isEmpty()) {
                fieldListResponses = formSubmitRequest.getFormFields();
                settingValues();
            }

        }
    }

    /**
     * Persists the current request and keeps the returned local id, so the next save passes that
     * id back to addDocument.
     */
    private void saveDocFormSubmitDB(boolean isDirectSubmit) {

        DocumentFormSubmitSchema documentFormDBHelper = new DocumentFormSubmitSchema(mContext);
        documentFormExistingLocalID = documentFormDBHelper.addDocument(formSubmitRequest, jobId, documentFormExistingLocalID, formTemplateID, isDirectSubmit);
        documentFormDBHelper.closeDB();
    }


    /**
     * All listeners point to this activity; onClick tells them apart by view id.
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
     * Starts in edit mode with the signature section and action buttons hidden, presets both date
     * labels to the current time, and then starts loading the form data.
     */
    @Override
    public void prepareViews() {
        cl_customer_layout.setVisibility(View.VISIBLE);
        cl_sign_view.setVisibility(View.GONE);
        ll_btn_view.setVisibility(View.GONE);


        // Both labels use the same DDMMMYYYYSHHMM_ENGLISH format that saveData later converts with
        // dateFormater.
        tv_authorized_customer_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        tv_company_representative_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));


        // The listener writes the chosen date, in the same format as the preset labels, to
        // whichever label opened the picker; cancelling changes nothing.
        dateTimePicker = new CustomDateTimePicker(mActivity, new CustomDateTimePicker.ICustomDateTimeListener() {
            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year, String monthFullName,
                              String monthShortName, int monthNumber, int date, String weekDayFullName, String weekDayShortName,
                              int hourOfDay, int hour12, int minute, int second, String AM_PM) {
                // Puts the picker back into 12-hour mode with the selected time before it is shown
                // again.
                dateTimePicker.set24HourFormat(false);
                dateTimePicker.setTimeIn24HourFormat(hourOfDay, hour12);
                String date_time = HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
                if (custDate) {
                    tv_authorized_customer_date.setText(date_time);
                } else {
                    tv_company_representative_date.setText(date_time);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        // Starts the picker at the current date and time.
        dateTimePicker.setDate(Calendar.getInstance());

        // Called last so the views and picker above are ready before any data callback fills them.
        callFetchFormData(jobId, formEntryID);
    }

    /**
     * Takes the signature from the signature screen: 1001 is the company representative and 1002
     * the customer, matching the request codes used in onClick. Any result other than RESULT_OK is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                // The flag makes saveData write this signature even though it was captured in this
                // session rather than loaded.
                compRepSignedFlag = true;
                // The raw bytes are decoded into a bitmap for the preview and also kept as Base64,
                // which saveData writes into field 28 or 25.
                byte[] byteArray = data.getByteArrayExtra("signature_byte_array");
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                signCpnyRepresentative = HelperMethods.bytrArrayToBase64(byteArray);
                company_representative_signature.setImageBitmap(bitmap);
            } else if (requestCode == 1002) {
                custSignedFlag = true;
                byte[] byteArray = data.getByteArrayExtra("signature_byte_array");
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                signCustomer = HelperMethods.bytrArrayToBase64(byteArray);
                authorized_customer_signature.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The save button only validates and locks the form; the send and submit buttons save the
     * draft and then call the server.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                if (checkFormValidation())
                    signatureBtnClick();
                break;

            // Both signature buttons open the same signature screen and differ only in request
            // code.
            case R.id.iv_authorized_customer_sign:

                startDesireIntent(SignatureActivity.class, mContext, true, 1002, null);
                break;

            case R.id.iv_authorized_company_representative_sign:
                startDesireIntent(SignatureActivity.class, mContext, true, 1001, null);
                break;

            // Send and submit differ only in the send-for-signing flag; both save locally with
            // isDirectSubmit true before the network call, so the input is stored even if the call
            // fails or there is no network.
            case R.id.btn_send_signature:
                if (checkForValidation()) {
                    formSubmitRequest.setSendForSigning(true);
                    saveData(true);
                    callSubmitForm();
                }
                break;

            case R.id.btn_submit:
                if (checkForValidation()) {
                    formSubmitRequest.setSendForSigning(false);
                    saveData(true);
                    callSubmitForm();
                }
                break;

            // Both date labels open the shared picker; the boolean tells its listener which label
            // to update.
            case R.id.tv_authorized_customer_date:
                dateTime(true);
                break;

            case R.id.tv_company_representative_date:
                dateTime(false);
                break;
        }
    }

    /**
     * Stores which label opened the picker, then shows it in 12-hour mode with past dates allowed.
     */
    private void dateTime(boolean flag) {
        custDate = flag;
        dateTimePicker.set24HourFormat(false);
        dateTimePicker.setPastDate(true);
        dateTimePicker.showDialog();
    }

    /**
     * Switches to the locked signature mode: signature section and send and submit buttons shown,
     * save button hidden, and fields locked through setEnabled, which also puts the edit menu on
     * the toolbar.
     */
    private void signatureBtnClick() {
        cl_sign_view.setVisibility(View.VISIBLE);
        setEnabled(false);
        ll_btn_view.setVisibility(View.VISIBLE);
        btn_save.setVisibility(View.GONE);
    }

    /**
     * Only name, phone, email and comments are toggled here; the enabled state of the insurance,
     * address and signer name fields comes from settingValues and the sendRecieve value.
     */
    private void setEnabled(boolean isEnable) {
        showBackGroundBorder(isEnable);
        et_name.setEnabled(isEnable);
        et_preferred_phone.setEnabled(isEnable);
        et_email.setEnabled(isEnable);
        et_comments.setEnabled(isEnable);

        // In edit mode the toolbar has no menu; when locked it carries the edit menu whose item
        // calls back into this method with true.
        if(isEnable) {
            initializeToolbar(formName, true);
        }
        else {
            initializeToolbar(formName, false, R.menu.edit_menu);
        }

    }

    /**
     * Shows a grey border on the ten input fields in edit mode and removes any background when
     * locked.
     */
    private void showBackGroundBorder(boolean show) {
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
    }


    /**
     * With a network, fetches the fields from the server, caches the template and fields locally
     * and fills the views; without one, fills them from the local cache. In both paths
     * loadExistingLocalData runs last, so a saved draft overrides what was loaded.
     */
    private void callFetchFormData(int jobId, int formEntryID) {

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            FormBasicRequest formBasicRequest = new FormBasicRequest(formTemplateID, jobId, formEntryID);
            Call<FormDataResponseModel> apiCall = apiInterface.getFormData(getHeaderValue(0), formBasicRequest);
            apiCall.enqueue(new Callback<FormDataResponseModel>() {

                @Override
                public void onResponse(Call<FormDataResponseModel> call, Response<FormDataResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        FormDataResponseModel formResponseModel = response.body();
                        if (formResponseModel != null) {
                            // logoutFromApp gets the error code before the success check, so it
                            // also sees codes from failed responses.
                            logoutFromApp(formResponseModel.getErrorCode());

                            if(formResponseModel.isSuccess()) {

                                // The server field list replaces the current one and is stored
                                // under this job and template, which is what the offline branch
                                // reads back later.
                                fieldListResponses = formResponseModel.getData().getFormFields();

                                FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
                                formTemplateSchema.addFormTemplate(formResponseModel.getData(), jobId);
                                formTemplateSchema.closeDB();

                                FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
                                formFieldsSchema.addFormFields(fieldListResponses, formTemplateID, jobId);
                                formFieldsSchema.closeDB();

                                settingValues();
                            }else {HelperMethods.showToast(formResponseModel.getMessage(), mContext); }

                        }else { HelperMethods.showGeneralSWWToast(mContext); }
                    }else { HelperMethods.showGeneralSWWToast(mContext); }

                    // Runs after success, error or an empty body alike, so a local draft can still
                    // be shown when the server call fails.
                    loadExistingLocalData();
                }

                @Override
                public void onFailure(Call<FormDataResponseModel> call, Throwable t) {
                    // On a network failure the views are left as they are and only a local draft,
                    // if any, is loaded.
                    dismissDialog();
                    t.printStackTrace();
                    loadExistingLocalData();
                }
            });
        } else {
            fieldListResponses = new ArrayList<>();

            FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
            // Reads the cached field values stored by an earlier successful fetch for this
            // template and job.
            fieldListResponses = formFieldsSchema.fetchFieldValues(formTemplateID, jobId, false);
            formFieldsSchema.closeDB();
            // Any exception while filling views from the cache is printed and ignored, so the
            // draft load below still runs.
            try {
                settingValues();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadExistingLocalData();

        }
    }

    /**
     * Copies each field model into its view by numeric field ID; unknown IDs are skipped. For most
     * fields a sendRecieve of 0 gives the colorText color and, for the insurance, address and
     * signer name fields, disables the view, while any other value gives black text and enables
     * it.
     */
    private void settingValues() {
        for (FormFieldRequestResponseModel model : fieldListResponses) {
            // Each value goes through checkStringForNull before it is compared or shown.
            String fieldValue = HelperMethods.checkStringForNull(model.getFieldValue());

            switch (model.getFormFieldID()) {
                case 2:
                    //Color set
                    tv_job_no.setTextColor(model.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    // A value equal to the not-available string is shown as a hint instead of
                    // text, so it is not read back by saveData.
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        tv_job_no.setHint(fieldValue);
                    } else {
                        tv_job_no.setText(fieldValue);
                    }
                    break;

                case 4:
                    //Color set
                    et_name.setTextColor(model.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_name.setHint(fieldValue);
                    } else {
                        et_name.setText(fieldValue);
                    }
                    break;

                case 6:
                    //Color set
                    et_preferred_phone.setTextColor(model.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_preferred_phone.setHint(fieldValue);
                    } else {
                        et_preferred_phone.setText(fieldValue);
                    }
                    break;

                case 7:
                    //Color set
                    et_email.setTextColor(model.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    // Email reverses the test and also treats an empty value as a hint, so an
                    // empty email never overwrites typed text.
                    if (!fieldValue.equalsIgnoreCase(getString(R.string.not_available_na)) && !fieldValue.isEmpty()) {
                        et_email.setText(fieldValue);
                    } else {
                        et_email.setHint(fieldValue);
                    }
                    break;

                case 8:
                    //Color set
                    et_insurance_person.setTextColor(model.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_insurance_person.setHint(fieldValue);
                    } else {
                        et_insurance_person.setText(fieldValue);
                    }
                    et_insurance_person.setEnabled(model.getSendRecieve() != 0);
                    break;

                case 9:
                    //Color set
                    et_insurance_co.setTextColor(model.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_insurance_co.setHint(fieldValue);
                    } else {
                        et_insurance_co.setText(fieldValue);
                    }
                    et_insurance_co.setEnabled(model.getSendRecieve() != 0);
                    break;

                case 10:
                    //Color set
                    et_adjuster_name.setTextColor(model.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_adjuster_name.setHint(fieldValue);
                    } else {
                        et_adjuster_name.setText(fieldValue);
                    }
                    et_adjuster_name.setEnabled(model.getSendRecieve() != 0);
                    break;

                case 11:
                    //Color set
                    et_claim_no.setTextColor(model.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_claim_no.setHint(fieldValue);
                    } else {
                        et_claim_no.setText(fieldValue);
                    }
                    et_claim_no.setEnabled(model.getSendRecieve() != 0);
                    break;

                case 12:
                    //Color set
                    et_policy_no.setTextColor(model.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_policy_no.setHint(fieldValue);
                    } else {
                        et_policy_no.setText(fieldValue);
                    }
                    et_policy_no.setEnabled(model.getSendRecieve() != 0);
                    break;

                case 13:

                    // The value is parsed as HTML, turned into plain text and parsed again, so
                    // markup sent with escaped entities is rendered rather than shown as tags.
                    tv_terms_condition.setText(Html.fromHtml(Html.fromHtml(HelperMethods.checkStringForNull(fieldValue)).toString()));
                    termsConditionValue = fieldValue;
                    break;


                case 24:
                    //color set
                    et_comments.setTextColor(model.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_comments.setHint(fieldValue);
                    } else {
                        et_comments.setText(fieldValue);
                    }

                    break;

                case 25:

                    // A not-available value becomes an empty signature; anything else is trimmed
                    // and treated as Base64 image data.
                    signCustomer = HelperMethods.checkStringForNull(fieldValue).equalsIgnoreCase(getString(R.string.not_available_na)) ? "" : fieldValue.toString().trim();

                    //set sign
                    byte[] decodedString = HelperMethods.base64TobytrArray(signCustomer);
                    // A null decode result leaves the previous preview in place.
                    if (decodedString != null) {
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                        authorized_customer_signature.setImageBitmap(decodedByte);
                    }
                    // For an existing entry that already has a customer signature, the form opens
                    // in the locked signature mode.
                    if (formSubmitRequest.getFormEntryID() != 0) {
                        if (signCustomer != null && !signCustomer.isEmpty()) {
                            signatureBtnClick();
                            // Resetting the toolbar after signatureBtnClick replaces the edit-menu
                            // toolbar it set with one that has no menu.
                            initializeToolbar(formName, true);
                        }
                    }

                    break;

                case 26:

                    //Color set
                    et_authorized_customer_name.setTextColor(model.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_authorized_customer_name.setHint(fieldValue);
                    } else {
                        et_authorized_customer_name.setText(fieldValue);
                    }
                    et_authorized_customer_name.setEnabled(model.getSendRecieve() != 0);


                    break;
                case 28:

                    // Same handling as field 25, for the company representative signature and its
                    // preview.
                    signCpnyRepresentative = HelperMethods.checkStringForNull(fieldValue).equalsIgnoreCase(getString(R.string.not_available_na)) ? "" : fieldValue.toString().trim();

                    //set sign
                    byte[] decodedString1 = HelperMethods.base64TobytrArray(signCpnyRepresentative);
                    if (decodedString1 != null) {
                        Bitmap decodedByte1 = BitmapFactory.decodeByteArray(decodedString1, 0, decodedString1.length);

                        company_representative_signature.setImageBitmap(decodedByte1);

                    }

                    if (formSubmitRequest.getFormEntryID() != 0) {
                        if (signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty()) {
                            signatureBtnClick();
                            initializeToolbar(formName, true);
                        }
                    }

                    break;

                case 29:

                    //Color set
                    et_company_representative_name.setTextColor(model.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_company_representative_name.setHint(fieldValue);
                    } else {
                        et_company_representative_name.setText(fieldValue);
                    }
                    et_company_representative_name.setEnabled(model.getSendRecieve() != 0);


                    break;

                case 42:
                    // The header label becomes visible only when field 42 is present in the list.
                    tv_header_text.setVisibility(View.VISIBLE);
                    tv_header_text.setText(HelperMethods.checkStringForNull(fieldValue));
                    break;

                case 69:
                    //Color set
                    et_property_address.setTextColor(model.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    if (fieldValue.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_property_address.setHint(fieldValue);
                    } else {
                        et_property_address.setText(fieldValue);
                    }
                    et_property_address.setEnabled(model.getSendRecieve() != 0);
                    break;
            }
        }
    }

    /**
     * Checks that the name is a valid string and the email passes isValidEmail; the first failing
     * field gets the required-field error and focus, and the method returns false without checking
     * the rest.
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

        return true;
    }

    /**
     * Runs the basic checks first, then the signer name checks; used before send and submit, while
     * the save button uses only the basic checks.
     */
    private boolean checkForValidation() {
        if (!checkFormValidation()) {
            return false;
        }
        String signedCRName = et_company_representative_name.getText().toString();
        String signedCustName = et_authorized_customer_name.getText().toString();

        // A name is required only when the matching signature is present
        if (!HelperMethods.checkForValidString(signedCRName) && signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty()) {
            et_company_representative_name.setError(getResources().getString(R.string.err_required_field));
            et_company_representative_name.requestFocus();
            HelperMethods.showToast(getResources().getString(R.string.err_signed_representative_name), mContext);
            return false;
        }

        if (!HelperMethods.checkForValidString(signedCustName) && signCustomer != null && !signCustomer.isEmpty()) {
            et_authorized_customer_name.setError(getResources().getString(R.string.err_required_field));
            et_authorized_customer_name.requestFocus();
            HelperMethods.showToast(getResources().getString(R.string.err_signed_customer_name), mContext);
            return false;
        }

        return true;
    }

    /**
     * Base64 signatures, loaded by settingValues or captured in onActivityResult, and read by
     * saveData and checkForValidation.
     */
    private String signCustomer = null, signCpnyRepresentative = null;
    /**
     * Set when a signature is captured in this session; saveData writes a signature when its flag
     * is set or its string is non-empty.
     */
    Boolean compRepSignedFlag = false, custSignedFlag = false;

    /**
     * Reads every view into local values, writes them into the matching field models, fills the
     * shared request and stores it locally; isDirectSubmit is passed through to the local store
     * unchanged.
     */
    private void saveData(boolean isDirectSubmit) {

        String jobNo = tv_job_no.getText().toString();
        String fromHeader = tv_header_text.getText().toString();
        String termsCondition = termsConditionValue;
        String name = et_name.getText().toString();
        String prptAddress = et_property_address.getText().toString();
        String preferdPhone = et_preferred_phone.getText().toString();
        String email = et_email.getText().toString();
        String insurePerson = et_insurance_person.getText().toString();
        String insurCo = et_insurance_co.getText().toString();
        String adjusterName = et_adjuster_name.getText().toString();
        String claimNo = et_claim_no.getText().toString();
        String policyNo = et_policy_no.getText().toString();
        String comments = et_comments.getText().toString();

        String companyRepName = et_company_representative_name.getText().toString();
        String custName = et_authorized_customer_name.getText().toString();

        // The displayed dates are converted with dateFormater before saving; they go into fields
        // 27 and 30.
        String custDateStr = HelperMethods.dateFormater(tv_authorized_customer_date.getText().toString());
        String cmpRepDateStr = HelperMethods.dateFormater(tv_company_representative_date.getText().toString());

        // Every field ID handled here must match one in settingValues, or the value read back on
        // reload goes nowhere. The default branch keeps the loaded value of any field ID not
        // listed.
        if (fieldListResponses != null) {
            for (FormFieldRequestResponseModel model : fieldListResponses) {
                switch (model.getFormFieldID()) {
                    case 2:
                        model.setFieldValue(jobNo);
                        break;

                    case 4:
                        model.setFieldValue(name);
                        break;

                    case 6:
                        model.setFieldValue(preferdPhone);
                        break;
                    case 7:
                        model.setFieldValue(email);
                        break;

                    case 8:
                        model.setFieldValue(insurePerson);
                        break;
                    case 9:
                        model.setFieldValue(insurCo);
                        break;
                    case 10:
                        model.setFieldValue(adjusterName);
                        break;

                    case 11:
                        model.setFieldValue(claimNo);
                        break;

                    case 12:
                        model.setFieldValue(policyNo);
                        break;
                    case 13:
                        model.setFieldValue(termsCondition);
                        break;

                    case 24:
                        model.setFieldValue(comments);
                        break;
                    case 25:
                        // A signature is written, and also set on the request, only when one
                        // exists; otherwise the field is cleared to null and the request's
                        // signature is not touched.
                        if (custSignedFlag || (signCustomer != null && !signCustomer.isEmpty())) {
                            model.setFieldValue(signCustomer);
                            formSubmitRequest.setCustomerSignature(signCustomer);
                        } else {
                            model.setFieldValue(null);
                        }

                        break;
                    case 26:
                        model.setFieldValue(custName);
                        break;
                    case 27:
                        model.setFieldValue(custDateStr);
                        break;
                    case 28:
                        if (compRepSignedFlag || (signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty())) {
                            model.setFieldValue(signCpnyRepresentative);
                            formSubmitRequest.setCompanySignature(signCpnyRepresentative);
                        } else {
                            model.setFieldValue(null);
                        }

                        break;
                    case 29:
                        model.setFieldValue(companyRepName);
                        break;
                    case 30:
                        model.setFieldValue(cmpRepDateStr);
                        break;

                    case 42:
                        model.setFieldValue(fromHeader);
                        break;
                    case 69:
                        model.setFieldValue(prptAddress);
                        break;
                    default:
                        break;
                }
            }
        }


        // The request carries the same list objects that were just updated, so later edits to
        // those models also change the request.
        formSubmitRequest.setFormFields(fieldListResponses);
        formSubmitRequest.setFormTemplateID(formTemplateID);
        formSubmitRequest.setJobID(jobId);
        formSubmitRequest.setSubJobIDs(subJobIDSelectedList);
        // Saving updates documentFormExistingLocalID, which a successful submit later passes to
        // updateAfterSync.
        saveDocFormSubmitDB(isDirectSubmit);

        Log.e(TAG, "Work Auth Emergency Data saved to DB");
    }

    /**
     * Sends the shared request to the server. Without a network the activity finishes at once,
     * leaving the row saved just before by onClick.
     */
    private void callSubmitForm() {
        // Both flags are set before the call so a pause during the request does not save a draft
        // over the stored row.
        isFinished = true;
        isSubmitted = true;
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<FormBasicResponseModel> apiCall = apiInterface.setFormData(getHeaderValue(0), formSubmitRequest);
            apiCall.enqueue(new Callback<FormBasicResponseModel>() {
                @Override
                public void onResponse(Call<FormBasicResponseModel> call, Response<FormBasicResponseModel> response) {
                    dismissDialog();
                    // Cleared on every response so a later pause saves again; isSubmitted stays
                    // true, so that save uses isDirectSubmit true.
                    isFinished = false;
                    if (response.isSuccessful()) {
                        FormBasicResponseModel submitResponse = response.body();
                        if (submitResponse != null) {
                            logoutFromApp(submitResponse.getErrorCode());

                            if(submitResponse.isSuccess()) {
                                // Set again on success so the pause caused by finish does not
                                // write a new draft after the row is marked synced.
                                isFinished = true;

                                DocumentFormSubmitSchema documentFormDBHelper = new DocumentFormSubmitSchema(mContext);
                                // Marks the local row saved under documentFormExistingLocalID as
                                // synced with the server.
                                documentFormDBHelper.updateAfterSync(documentFormExistingLocalID);
                                documentFormDBHelper.closeDB();

                                CommonMediaItemModel commonMediaItemModel = submitResponse.getData();

                                // Starts the shared uploader with a null argument after the form
                                // row is synced.
                                UploadingData.getInstance().uploadData(null);

                                // The server's media item goes back to the caller under
                                // key_upload_form with RESULT_OK; mBundle is replaced by a fresh
                                // bundle for this.
                                Intent resultIntent = new Intent();
                                mBundle = new Bundle();
                                mBundle.putParcelable("key_upload_form", commonMediaItemModel);
                                resultIntent.putExtras(mBundle);
                                setResult(RESULT_OK, resultIntent);
                                finish();
                            }else {HelperMethods.showToast(submitResponse.getMessage(), mContext); }
                        }else { HelperMethods.showGeneralSWWToast(mContext); }
                    }else { HelperMethods.showGeneralSWWToast(mContext); }
                }

                @Override
                public void onFailure(Call<FormBasicResponseModel> call, Throwable t) {
                    dismissDialog();
                    // On failure the activity stays open with the input intact, so the user can
                    // try again.
                    isFinished = false;
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else {
            finish();
        }
    }

}
