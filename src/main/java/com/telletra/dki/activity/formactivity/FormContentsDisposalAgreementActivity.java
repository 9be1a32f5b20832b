/*
 * Loads, edits, signs and submits a contents disposal agreement form for one job. Field
 * definitions come from the server, which are then cached in the local database, or from that
 * cache when offline; any locally saved draft is laid over them, and settingValues maps each
 * numeric field ID onto a widget. The user fills the details, switches to signature mode, captures
 * the company representative and customer signatures through SignatureActivity, then submits or
 * sends for signing. The shared fieldListResponses list and the static formSubmitRequest carry
 * values from loading through saveData to the submit call, and every save writes one local row
 * whose ID is kept for later saves and the post-sync update.
 */
package com.telletra.dki.activity.formactivity;

import android.app.Activity;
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
 * The screen has two modes: edit mode, where the detail fields are enabled and only the save
 * button shows, and signature mode, where those fields are locked, the signature block and submit
 * buttons appear, and the toolbar gets the edit menu to return. The BaseActivity hooks
 * initComponents, setListener and prepareViews must run in that order, because the later ones use
 * the views that initComponents looks up.
 */
public class FormContentsDisposalAgreementActivity extends BaseActivity implements View.OnClickListener {
    private CustomDateTimePicker dateTimePicker;
    private CustomEditText et_address;
    private CustomEditText et_authorized_customer_name;
    private CustomEditText et_comments;
    private CustomEditText et_company_representative_name;
    private CustomEditText et_insured_email;
    private CustomEditText et_insured_phone;
    private CustomEditText et_name_owner;
    private ConstraintLayout cl_sign_view;
    /**
     * Holds the field models from the server, the local cache or a saved draft. saveData writes
     * widget values into these same objects in place, so the list is both the load source and the
     * submit payload.
     */
    public List<FormFieldRequestResponseModel> fieldListResponses;
    private ImageButton iv_authorized_company_representative_sign;
    private ImageButton iv_authorized_customer_sign;
    private ImageView company_representative_signature;
    private ImageView authorized_customer_signature;
    private CustomButton btn_save;
    private CustomButton btn_submit;
    private CustomButton btn_send_signature;
    private CustomTextView tv_sign_note;
    private LinearLayout ll_btn_view;
    private CustomTextView tv_authorized_customer_date;
    private CustomTextView tv_company_representative_date;
    private CustomTextView tv_job_no_cc;
    private String formName;
    /**
     * While true, onPause skips its auto-save. callSubmitForm sets it and its callbacks clear or
     * reset it, so it also marks whether the activity is about to finish after a successful
     * submit.
     */
    boolean isFinished = false;
    /**
     * Passed to saveData from onPause as the isSubmit flag. Once a submit has been attempted,
     * later pauses keep saving the row as submitted rather than as a draft.
     */
    boolean isSubmitted = false;
    private int documentFormExistingLocalID;
    /**
     * Chooses which date label the shared date-time picker writes to: true for the customer date,
     * false for the company representative date.
     */
    private boolean custDate;
    private static final String TAG = FormContentsDisposalAgreementActivity.class.getSimpleName();
    /**
     * Static, so it is shared by every instance of this activity. onDestroy checks the owner
     * activity before clearing it, so that destroying an older instance does not dismiss a dialog
     * created by a newer one.
     */
    public static MyProgressDialog myProgressDialog;
    /**
     * Static request that collects the form fields, IDs, signatures and the send-for-signing flag.
     * It is built in initComponents, may be replaced by loadExistingLocalData with the stored row,
     * and is sent as is by callSubmitForm.
     */
    public static FormSubmitRequest formSubmitRequest;
    private int jobId;
    private int formTemplateID;
    private int formEntryID;
    private List<Integer> subJobIDSelectedList;
    /**
     * Base64 text of each signature, either decoded from a loaded field value or converted from
     * SignatureActivity bytes. checkForValidation uses a non-empty value to decide whether the
     * matching name becomes required.
     */
    private String signCpnyRepresentative = null, signCustomer = null;
    /**
     * Set only by onActivityResult when a new signature is captured. saveData writes a signature
     * field when either this flag is set or the stored Base64 string is non-empty.
     */
    Boolean compRepSignedFlag = false, custSignedFlag = false;

    public static void showDialog() {
        // The isShowing checks make repeated calls harmless: a second show or an extra dismiss
        // does nothing. Any exception from the dialog window is printed and swallowed, so callers
        // never fail because of the progress dialog.
        try {
            if (myProgressDialog != null && !myProgressDialog.isShowing()) {
                myProgressDialog.setCancelable(false);
                myProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissDialog() {
        try {
            if (myProgressDialog != null && myProgressDialog.isShowing())
                myProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here. Reading the bundle and looking up views happen in
        // initComponents.
        setContentView(R.layout.form_contents_disposal_agreement);
    }

    @Override
    public void onPause() {
        Log.e(TAG, "onPause");
        // Every pause writes the current field values to the local database as a draft (isSubmit
        // false, or true after a submit that failed). Leaving the screen without submitting
        // therefore keeps the user's input.
        if (!isFinished) {
            saveData(isSubmitted);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and cleared only when this instance created it, because the
        // static field may already hold a dialog that belongs to another instance.
        if (myProgressDialog != null && myProgressDialog.getOwnerActivity() == this) {
            dismissDialog();
            myProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void initComponents() {
        formName = getResources().getString(R.string.title_form_contents_disposal);
        initializeToolbar(formName, true);
        handleToolbarActions();

        // The dialog is created and tagged with this activity as its owner before any network
        // call, since showDialog does nothing while the field is null and onDestroy compares
        // owners.
        myProgressDialog = new MyProgressDialog(mContext);
        myProgressDialog.setOwnerActivity(this);
        jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
        formEntryID = mBundle.containsKey("key_form_entry_id") ? mBundle.getInt("key_form_entry_id") : 0;
        // Falls back to template 5 when the key is absent or its value is 0. For example, a bundle
        // value of 12 gives 12, while a value of 0 or no key at all gives 5. The result is used in
        // the fetch request, in local cache lookups and in every save.
        formTemplateID = mBundle.containsKey("key_form_template_id_offline") ?
                mBundle.getInt("key_form_template_id_offline") != 0 ?
                        mBundle.getInt("key_form_template_id_offline") :
                        5 :
                5;
        documentFormExistingLocalID = mBundle.containsKey("key_form_existing_local_id") ? mBundle.getInt("key_form_existing_local_id") : 0;
        // An empty list replaces a missing key, so setSubJobIDs in saveData always receives a
        // list.
        subJobIDSelectedList = mBundle.containsKey("key_sub_job_id") ? mBundle.getIntegerArrayList("key_sub_job_id") : new ArrayList<>();
        formSubmitRequest = new FormSubmitRequest();
        // The entry ID is copied into the request up front, because settingValues checks
        // getFormEntryID to decide whether a loaded signature should open signature mode.
        formSubmitRequest.setFormEntryID(formEntryID);
        tv_job_no_cc = findViewById(R.id.tv_job_no_cc);
        et_name_owner = findViewById(R.id.et_name_owner);
        et_address = findViewById(R.id.et_address);
        et_insured_phone =findViewById(R.id.et_insured_phone);
        et_insured_email =findViewById(R.id.et_insured_email);
        et_comments=findViewById(R.id.et_comments);
        et_company_representative_name=findViewById(R.id.et_company_representative_name);
        et_authorized_customer_name=findViewById(R.id.et_authorized_customer_name);
        ConstraintLayout cl_customer_layout=findViewById(R.id.cl_customer_layout);
        cl_sign_view =findViewById(R.id.cl_sign_view);
        ll_btn_view=findViewById(R.id.ll_btn_view);
        btn_save=findViewById(R.id.btn_save);
        btn_submit=findViewById(R.id.btn_submit);
        btn_send_signature=findViewById(R.id.btn_send_signature);
        CustomTextView tv_job_no =findViewById(R.id.tv_job_no);
        tv_sign_note=findViewById(R.id.tv_sign_note);
        tv_authorized_customer_date=findViewById(R.id.tv_authorized_customer_date);
        tv_company_representative_date =findViewById(R.id.tv_company_representative_date);
        iv_authorized_customer_sign= findViewById(R.id.iv_authorized_customer_sign);
        iv_authorized_company_representative_sign=findViewById(R.id.iv_authorized_company_representative_sign);
        authorized_customer_signature=(ImageView) findViewById(R.id.authorized_customer_signature);
        company_representative_signature= (ImageView) findViewById(R.id.company_representative_signature);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action_user item reverses signatureBtnClick: it unlocks the fields, hides the
        // signature block and submit buttons and shows the save button again. Home behaves like
        // back, which pauses the activity and so triggers the draft save.
        switch (item.getItemId()) {
            case R.id.action_user: {
                Log.e(TAG, "Menu clicked");
                setEnabled(true);
                ll_btn_view.setVisibility(View.GONE);
                btn_save.setVisibility(View.VISIBLE);
                cl_sign_view.setVisibility(View.GONE);
                break;
            }
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // The superclass handler still runs after each case, and its return value is passed back.
        return super.onOptionsItemSelected(item);
    }

    private void loadExistingLocalData() {
        // A value of 0 means no stored row exists for this form. The stored row replaces
        // formSubmitRequest completely, and its fields are applied after the server or cache
        // values, so a local draft overrides them.
        if (documentFormExistingLocalID > 0) {
            DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
            formSubmitRequest = documentFormSubmitSchema.fetchFormSubmit(documentFormExistingLocalID);
            documentFormSubmitSchema.closeDB();

            // A missing row or an empty field list leaves the fields from the server or cache in
            // place.
            if (formSubmitRequest != null && formSubmitRequest.getFormFields() != null && !formSubmitRequest.getFormFields().isEmpty()) {
                fieldListResponses = formSubmitRequest.getFormFields();
                settingValues();
            }
        }
    }

    private void saveDocFormSubmitDB(boolean isSubmit) {
        DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
        // addDocument receives the current local ID and returns one, which is stored back. Later
        // saves and updateAfterSync after a successful submit therefore refer to the returned row
        // ID.
        documentFormExistingLocalID = documentFormSubmitSchema.addDocument(formSubmitRequest, jobId, documentFormExistingLocalID, formTemplateID, isSubmit);
        documentFormSubmitSchema.closeDB();
    }



    /////////////////////////////////// Implementation //////////////////////////////////////////////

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

    @Override
    public void prepareViews()
    {
        // Both button areas start hidden, so the screen opens in edit mode. settingValues may
        // switch it to signature mode once the data loads.
        ll_btn_view.setVisibility(View.GONE);
        cl_sign_view.setVisibility(View.GONE);  //initially signature btn gone
        // Both date labels start at the current time in the same display format that saveData
        // later converts with dateFormater.
        tv_authorized_customer_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        tv_company_representative_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        // One picker serves both date labels. onSet formats the chosen date and writes it to
        // whichever label custDate names at the moment the dialog was opened.
        dateTimePicker = new CustomDateTimePicker(mActivity, new CustomDateTimePicker.ICustomDateTimeListener() {
            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected,
                    Date dateSelected, int year, String monthFullName,
                    String monthShortName, int monthNumber, int date,
                    String weekDayFullName, String weekDayShortName,
                    int hour24, int hour12, int min, int sec,
                    String AM_PM) {

                dateTimePicker.set24HourFormat(false);
                dateTimePicker.setTimeIn24HourFormat(hour24, min);
                String currentDate = HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);

                if (custDate) {
                    tv_authorized_customer_date.setText(currentDate);
                } else {
                    tv_company_representative_date.setText(currentDate);
                }
            }

            @Override
            public void onCancel() {}

        });

        dateTimePicker.setDate(Calendar.getInstance());
        // Loading starts only after the picker and views are ready, because the load callbacks
        // fill these widgets.
        callFetchFormData(jobId, formEntryID);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed signature screens change nothing. Request codes 1001 and 1002 match
        // the company representative and customer buttons in onClick.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                compRepSignedFlag = true;
                // The raw signature bytes are used twice: decoded into a bitmap for the preview,
                // and converted to Base64 for saveData and the submit request.
                byte[] byteArray = data.getByteArrayExtra("signature_byte_array");
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                signCpnyRepresentative = HelperMethods.bytrArrayToBase64(byteArray);
                company_representative_signature.setImageBitmap(bitmap);

            } else if (requestCode==1002){
                custSignedFlag = true;
                byte[] byteArray = data.getByteArrayExtra("signature_byte_array");
                Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                signCustomer = HelperMethods.bytrArrayToBase64(byteArray);
                authorized_customer_signature.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Save only checks the basic details and then switches to signature mode. The two submit
        // buttons run the fuller validation and differ only in the send-for-signing flag.
        switch (view.getId()) {
            case R.id.btn_save:
                if (checkFormValidation()) {
                    signatureBtnClick();
                }
                break;
            case R.id.btn_send_signature:
                if (checkForValidation()) {
                    formSubmitRequest.setSendForSigning(true);
                    // The form is saved as submitted before the network call, so the local row and
                    // its ID exist for updateAfterSync, and the data is kept if the call fails or
                    // the device is offline.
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

            case R.id.tv_authorized_customer_date:
                // true makes the picker result go to the customer date label. The representative
                // date label below passes false.
                dateTime(true);
                break;

            case R.id.tv_company_representative_date:
                dateTime(false);
                break;

            case R.id.iv_authorized_customer_sign:
                startDesireIntent(SignatureActivity.class, mContext, true, 1002, null);
                break;

            case R.id.iv_authorized_company_representative_sign:
                startDesireIntent(SignatureActivity.class, mContext, true, 1001,null);

                break;
        }
    }



    private void dateTime(boolean flag)
    {
        // The flag has to be set before the dialog opens, because onSet reads it when the user
        // confirms.
        custDate = flag;
        dateTimePicker.setPastDate(true);
        dateTimePicker.set24HourFormat(false);
        dateTimePicker.showDialog();
    }



    private boolean checkFormValidation()
    {
        // Checks run in a fixed order: owner name, address, then email. Only the first failing
        // field gets the error and focus, and the method returns at once. The email field uses the
        // generic required-field message even when it is not empty but simply invalid.
        String ownerName = et_name_owner.getText().toString();
        String address = et_address.getText().toString();
        String insuredEmail=et_insured_email.getText().toString();


        if (!HelperMethods.checkForValidString(ownerName))
        {
            et_name_owner.setError(getResources().getString(R.string.err_required_field));
            et_name_owner.requestFocus();
            return false;
        } else if (!HelperMethods.checkForValidString(address))
        {
            et_address.setError(getResources().getString(R.string.err_required_field));
            et_address.requestFocus();
            return false;
        } else  if (!HelperMethods.isValidEmail(insuredEmail))
        {
            et_insured_email.setError(getResources().getString(R.string.err_required_field));
            et_insured_email.requestFocus();
            return false;
        }

        return true;
    }


    private  boolean  checkForValidation()
    {
        // Submit needs the basic details first. Each signer's name is then required only when that
        // signer's signature exists. For example, a customer signature with an empty customer name
        // fails, while empty names with no signatures pass.
        if (!checkFormValidation())
            return false;

        String authorized_customer_name = et_authorized_customer_name.getText().toString();
        String  representative_name= et_company_representative_name.getText().toString();

        // The representative is checked before the customer, so when both names are missing only
        // the representative error and toast appear.
        if (!HelperMethods.checkForValidString(representative_name)) {
            if (signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty()) {
                et_company_representative_name.setError(getResources().getString(R.string.err_required_field));
                et_company_representative_name.requestFocus();
                HelperMethods.showToast(getResources().getString(R.string.err_signed_representative_name), mContext);
                return false;
            }
        }
        if (!HelperMethods.checkForValidString(authorized_customer_name)) {
            if (signCustomer != null && !signCustomer.isEmpty()) {
                et_authorized_customer_name.setError(getResources().getString(R.string.err_required_field));
                et_authorized_customer_name.requestFocus();
                HelperMethods.showToast(getResources().getString(R.string.err_signed_customer_name), mContext);
                return false;
            }
        }
        return true;

    }




    private void saveData(boolean isSubmit)
    {


        // All widget values are read before the field loop. The two date labels are converted from
        // their display format by dateFormater before being stored.
        String jobNo = tv_job_no_cc.getText().toString();
        String nameOwner = et_name_owner.getText().toString();
        String address = et_address.getText().toString();
        String insuredPhone = et_insured_phone.getText().toString();
        String insuredEmail= et_insured_email.getText().toString();
        String comments  = et_comments.getText().toString();
        String representativeName= et_company_representative_name.getText().toString();
        String authorizedCustomerName= et_authorized_customer_name.getText().toString();
        String authorizedCustomerDate= HelperMethods.dateFormater(tv_authorized_customer_date.getText().toString());
        String companyRepresentativeDate= HelperMethods.dateFormater(tv_company_representative_date.getText().toString());


        // A null field list skips the per-field update, but the request header fields below are
        // still set and the row is still saved.
        if (fieldListResponses != null) {
            for (FormFieldRequestResponseModel item : fieldListResponses) {
                // Field IDs not listed below keep their loaded value. The signature fields 28 and
                // 25 get null when no signature exists, so an unsigned form overwrites any earlier
                // value with null.
                String value = null;
                switch (item.getFormFieldID()) {
                    case 2:
                        value = jobNo;
                        break;

                    case 4:
                        value = nameOwner;
                        break;

                    case 5:
                        value = address;
                        break;

                    case 6:
                        value = insuredPhone;
                        break;

                    case 7:
                        value = insuredEmail;
                        break;

                    case 24:
                        value = comments;
                        break;

                    case 28:
                        if (compRepSignedFlag || (signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty())) {
                            value = signCpnyRepresentative;
                            formSubmitRequest.setCompanySignature(value);
                        }
                        break;

                    case 29:
                        value = representativeName;
                        break;

                    case 30:
                        value = companyRepresentativeDate;
                        break;

                    case 25:
                        if (custSignedFlag || (signCustomer != null && !signCustomer.isEmpty())) {
                            value = signCustomer;
                            formSubmitRequest.setCustomerSignature(value);
                        }

                        break;

                    case 26:
                        value = authorizedCustomerName;
                        break;
                    case 27:
                        value = authorizedCustomerDate;
                        break;
                    default:
                        continue;
                }
                item.setFieldValue(value);
            }
        }

        // These header values are set on every save, so the stored row and the later submit always
        // carry the current job, template and sub-job IDs, whatever a loaded draft contained.
        formSubmitRequest.setFormFields(fieldListResponses);
        formSubmitRequest.setFormTemplateID(formTemplateID);
        formSubmitRequest.setJobID(jobId);
        formSubmitRequest.setSubJobIDs(subJobIDSelectedList);
        saveDocFormSubmitDB(isSubmit);
        Log.e(TAG, "Contents Disposal Agreement Data saved to DB");
    }



    private void signatureBtnClick()
    {
        // Locks the detail fields and shows the signature block with the submit buttons.
        // setEnabled(false) also swaps the toolbar to the edit menu, which lets the user return to
        // edit mode.
        cl_sign_view.setVisibility(View.VISIBLE);
        setEnabled(false);
        ll_btn_view.setVisibility(View.VISIBLE);
        btn_save.setVisibility(View.GONE);
    }




    /**
     * Only the five detail fields are toggled. The signer name fields and date labels keep
     * whatever enabled state settingValues gave them.
     */
    private void setEnabled(boolean flag)
    {
        showBackGroundBorder(flag);
        et_name_owner.setEnabled(flag);
        et_address.setEnabled(flag);
        et_insured_phone.setEnabled(flag);
        et_insured_email.setEnabled(flag);
        et_comments.setEnabled(flag);


        // Edit mode gets the plain toolbar; locked mode gets the edit menu, whose action_user item
        // unlocks the form again.
        if (flag)
        {
            initializeToolbar(formName,true);
        }
        else
        {
            initializeToolbar(formName,false,R.menu.edit_menu);
        }


    }




    private void showBackGroundBorder(boolean flag)
    {
        // The grey border marks editable fields, and removing the background shows that they are
        // read-only.
        et_name_owner.setBackground(flag ? getDrawable(R.drawable.grey_stroke) : null);
        et_address.setBackground(flag ? getDrawable(R.drawable.grey_stroke) : null);
        et_comments.setBackground(flag? getDrawable(R.drawable.grey_stroke) : null);
        et_insured_phone.setBackground(flag ? getDrawable(R.drawable.grey_stroke) : null);
        et_insured_email.setBackground(flag ? getDrawable(R.drawable.grey_stroke): null);
    }





    private void callFetchFormData(final int  jobId, final int  formEntryID)
    {
        // When online, the server copy is fetched and cached. When offline, the cached field
        // values for this template and job are read instead. Either way loadExistingLocalData runs
        // last, so a local draft has the final say.
        if (HelperMethods.checkNetwork(mContext))
        {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            FormBasicRequest formBasicRequest = new FormBasicRequest(formTemplateID, jobId, formEntryID);
            Call<FormDataResponseModel> getData = apiInterface.getFormData(getHeaderValue(0), formBasicRequest);
            getData.enqueue(new Callback<FormDataResponseModel>() {
                @Override
                public void onResponse(Call<FormDataResponseModel> call, Response<FormDataResponseModel> response)
                {
                    dismissDialog();
                    if (response.isSuccessful())
                    {
                        FormDataResponseModel responseModel = response.body();
                        if (responseModel != null)
                        {
                            // The error code is passed on before the success flag is checked, so a
                            // response that marks the session as ended is handled even when
                            // isSuccess is false.
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess())
                            {
                                // The server's field list becomes the shared list that is then
                                // written to the local template and field tables. Offline opens
                                // read from those tables.
                                fieldListResponses = responseModel.getData().getFormFields();

                                FormTemplateSchema templateSchema = new FormTemplateSchema(mContext);
                                templateSchema.addFormTemplate(responseModel.getData(), jobId);
                                templateSchema.closeDB();

                                FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
                                formFieldsSchema.addFormFields(fieldListResponses, formTemplateID, jobId);
                                formFieldsSchema.closeDB();
                                settingValues();

                            } else {
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                            }

                        }
                        else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                    // This runs after every response, including failures, so a saved draft still
                    // loads when the server call does not succeed.
                    loadExistingLocalData();
                }

                @Override
                public void onFailure(Call<FormDataResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                    // A transport failure still falls back to any locally saved draft.
                    loadExistingLocalData();
                }
            });
        }
        else
        {
            fieldListResponses = new ArrayList<>();
            FormFieldsSchema fieldsSchema = new FormFieldsSchema(mContext);
            // The new empty list is replaced right away by the cached list for this template and
            // job.
            fieldListResponses = fieldsSchema.fetchFieldValues(formTemplateID, jobId, false);
            fieldsSchema.closeDB();

            // Errors while binding cached values are printed and ignored, so the draft overlay
            // below still runs.
            try {
                settingValues();
            } catch (Exception e) {
                e.printStackTrace();
            }
            loadExistingLocalData();
        }
    }




    private void settingValues() {
        // Each field ID is routed to its widget, and IDs without a case are ignored. For most
        // cases, a sendRecieve of 0 shows the field disabled in the text colour, and any other
        // value leaves it enabled in black. The comments field (24) only has its colour set.
        for (int i = 0; i < fieldListResponses.size(); i++) {
            String value = "";
            switch (fieldListResponses.get(i).getFormFieldID()) {
                case 2:
                    value = HelperMethods.checkStringForNull(fieldListResponses.get(i).getFieldValue());
                    tv_job_no_cc.setText(value);
                    tv_job_no_cc.setEnabled(fieldListResponses.get(i).getSendRecieve() == 0 ? false : true);
                    tv_job_no_cc.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText)
                            : getResources().getColor(R.color.colorBlack));
                    break;

                case 4:
                    value = HelperMethods.checkNullForString(fieldListResponses.get(i).getFieldValue());
                    et_name_owner.setText(value);
                    et_name_owner.setEnabled(fieldListResponses.get(i).getSendRecieve() == 0 ? false : true);
                    et_name_owner.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText)
                            : getResources().getColor(R.color.colorBlack));
                    break;

                case 5:
                    value = HelperMethods.checkNullForString(fieldListResponses.get(i).getFieldValue());
                    et_address.setText(value);
                    et_address.setEnabled(fieldListResponses.get(i).getSendRecieve() == 0 ? false : true);
                    et_address.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText)
                            : getResources().getColor(R.color.colorBlack));
                    break;

                case 6:
                    value = HelperMethods.checkNullForString(fieldListResponses.get(i).getFieldValue());
                    et_insured_phone.setText(value);
                    et_insured_phone.setEnabled(fieldListResponses.get(i).getSendRecieve() == 0 ? false : true);
                    et_insured_phone.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText)
                            : getResources().getColor(R.color.colorBlack));
                    break;

                case 7:
                    value = HelperMethods.checkNullForString(fieldListResponses.get(i).getFieldValue());
                    et_insured_email.setText(value);
                    et_insured_email.setEnabled(fieldListResponses.get(i).getSendRecieve() == 0 ? false : true);
                    et_insured_email.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText)
                            : getResources().getColor(R.color.colorBlack));
                    break;

                case 24:
                    value = HelperMethods.checkNullForString(fieldListResponses.get(i).getFieldValue());
                    et_comments.setText(value);
                    et_comments.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText)
                            : getResources().getColor(R.color.colorBlack));
                    break;

                case 28:
                    value = HelperMethods.checkStringForNull(fieldListResponses.get(i).getFieldValue());
                    // A value equal to the not-available string becomes an empty signature, and
                    // anything else is kept trimmed. An empty or undecodable value leaves the
                    // preview image unchanged.
                    signCpnyRepresentative = value.equalsIgnoreCase(getString(R.string.not_available_na)) ? "" : fieldListResponses.get(i).getFieldValue().toString().trim();

                    byte[] byteArr = HelperMethods.base64TobytrArray(signCpnyRepresentative);
                    if (byteArr != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length);
                        company_representative_signature.setImageBitmap(bitmap);
                    }

                    // A loaded representative signature opens signature mode only for an existing
                    // entry (non-zero entry ID). initializeToolbar then replaces the edit-menu
                    // toolbar that signatureBtnClick has just set.
                    if (formSubmitRequest.getFormEntryID() != 0) {
                        if (signCpnyRepresentative != null && !signCpnyRepresentative.isEmpty()) {
                            signatureBtnClick();
                            initializeToolbar(formName, true);
                        }
                    }
                    break;

                case 29:
                    value = HelperMethods.checkStringForNull(fieldListResponses.get(i).getFieldValue());
                    et_company_representative_name.setText(value);
                    et_company_representative_name.setEnabled(fieldListResponses.get(i).getSendRecieve() == 0 ? false : true);
                    et_company_representative_name.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText)
                            : getResources().getColor(R.color.colorBlack));

                    break;

                case 13:
                    value = HelperMethods.checkStringForNull(fieldListResponses.get(i).getFieldValue());
                    // The text is decoded twice. The first pass turns escaped entities into markup
                    // text and the second renders it. For example, "&lt;b&gt;Note&lt;/b&gt;"
                    // becomes "<b>Note</b>" and is then shown as a bold "Note".
                    tv_sign_note.setText(Html.fromHtml(Html.fromHtml(value).toString()));
                    break;

                case 25:
                    value = HelperMethods.checkStringForNull(fieldListResponses.get(i).getFieldValue());
                    // Handled like field 28: the not-available string becomes empty, a decodable
                    // value is shown in the customer preview, and for an existing entry signature
                    // mode opens.
                    signCustomer = value.equalsIgnoreCase(getString(R.string.not_available_na)) ? "" : fieldListResponses.get(i).getFieldValue().toString().trim();
                    byte[] byteArray = HelperMethods.base64TobytrArray(signCustomer);

                    if (byteArray != null) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                        authorized_customer_signature.setImageBitmap(bitmap);
                    }

                    if (formSubmitRequest.getFormEntryID() != 0) {
                        if (signCustomer != null && !signCustomer.isEmpty()) {
                            signatureBtnClick();
                            initializeToolbar(formName, true);
                        }
                    }
                    break;

                case 26:
                    et_authorized_customer_name.setTextColor(fieldListResponses.get(i).getSendRecieve() == 0 ? getResources().getColor(R.color.colorText)
                            : getResources().getColor(R.color.colorBlack));

                    value = HelperMethods.checkStringForNull(fieldListResponses.get(i).getFieldValue());
                    // Unlike the signature cases, this one compares against the literal "N/A"
                    // rather than the string resource, and clears the name when it matches.
                    if (value.equals("N/A")) {
                        et_authorized_customer_name.setText("");
                    } else {
                        et_authorized_customer_name.setText(value);
                    }

                    et_authorized_customer_name.setEnabled(fieldListResponses.get(i).getSendRecieve() == 0 ? false : true);
                    break;

            }

        }
    }



/////////////////////////////////////////// Client Call ///////////////////////////////////////////

  private void callSubmitForm()
  {
      // Set before the network check so that onPause does not auto-save while the submit runs;
      // reset when it fails, after which onPause saves with isSubmit true, so the row is not
      // marked as a draft again. When offline, the activity finishes without calling the server,
      // and the locally saved submission is all that remains.
      isFinished = true;
      // When the network check fails, isFinished stays true, so onPause does not save again while
      // the activity finishes.
      isSubmitted = true;
      if (HelperMethods.checkNetwork(mContext)) {
          showDialog();
          ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
          Call<FormBasicResponseModel> submitCall = apiInterface.setFormData(getHeaderValue(0), formSubmitRequest);

          submitCall.enqueue(new Callback<FormBasicResponseModel>() {
              @Override
              public void onResponse(Call<FormBasicResponseModel> call, Response<FormBasicResponseModel> response) {
                  dismissDialog();
                  // Cleared at the start of every response, so that any unsuccessful outcome lets
                  // onPause save again. It is set back to true only on success.
                  isFinished = false;
                  if (response.isSuccessful()) {
                      FormBasicResponseModel responseModel = response.body();
                      if (responseModel != null) {
                          logoutFromApp(responseModel.getErrorCode());
                          if (responseModel.isSuccess()) {
                              // Set before finish so that the pause which follows does not write
                              // the submitted form back as a new save.
                              isFinished = true;
                              DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
                              // The row saved by onClick before the submit, identified by
                              // documentFormExistingLocalID, is marked as synced with the server.
                              documentFormSubmitSchema.updateAfterSync(documentFormExistingLocalID);
                              documentFormSubmitSchema.closeDB();

                              CommonMediaItemModel itemModel = responseModel.getData();
                              Intent intent = new Intent();

                              mBundle = new Bundle();
                              // The caller receives the media item from the response under
                              // "key_upload_form" with RESULT_OK. mBundle is replaced here, so the
                              // activity's starting bundle is no longer available after this
                              // point.
                              mBundle.putParcelable("key_upload_form", itemModel);
                              intent.putExtras(mBundle);

                              setResult(Activity.RESULT_OK, intent);
                              finish();
                          } else {
                              // A server-side rejection keeps the screen open with the message
                              // shown, and the submitted row stays in the local database.
                              HelperMethods.showToast(responseModel.getMessage(), mContext);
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
                  // On a transport failure the screen stays open, and the next pause saves the
                  // current values with isSubmit true.
                  isFinished = false;
                  HelperMethods.showGeneralSWWToast(mContext);
                  t.printStackTrace();
              }
          });
      }
      else
          finish();
  }


}
