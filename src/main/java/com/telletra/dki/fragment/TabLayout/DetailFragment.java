/*
 * Shows one job on a detail tab and lets the user change it. The job record comes from the
 * fragment arguments or, failing that, from the local job-details store, and settingValue renders
 * it into the header views and the contact list. Contacts are added, edited and deleted through a
 * dialog that writes to the server and the local contact store, after which the list adapter is
 * rebuilt from parentContactList. Other dialogs edit the job's details and language, which needs
 * the lookup data that callJobCreateInfo loads into dm, and change the job's status. Server calls
 * are asynchronous Retrofit requests whose callbacks update jobsData, the local store or the
 * views, while permission checks run on worker threads and post their results back to the UI
 * thread.
 */
package com.telletra.dki.fragment.TabLayout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.adapter.contact.ContactsAdapter;
import com.telletra.dki.adapter.contact.ParentModel;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MultiSelectionSpinner;
import com.telletra.dki.dbhelper.schemas.JobDetailsContactSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.IDResponseModel;
import com.telletra.dki.model.UserPermission;
import com.telletra.dki.model.editJob.EJob;
import com.telletra.dki.model.editJob.EditJobRequestModel;
import com.telletra.dki.model.editJob.JobLanguageRequest;
import com.telletra.dki.model.job.JobPullModel;
import com.telletra.dki.model.job.JobStatusUpdateRequestModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.jobcontacts.Contact;
import com.telletra.dki.model.jobcontacts.ContactDeleteRequest;
import com.telletra.dki.model.jobcontacts.ContactRequest;
import com.telletra.dki.model.jobcontacts.ContactResponse;
import com.telletra.dki.model.jobcreate.JobCreateDataModel;
import com.telletra.dki.model.jobcreate.JobCreateInfoResponseModel;
import com.telletra.dki.model.jobcreate.LossType;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Many fields here are not set in initComponents but when a dialog opens. The edit-detail widgets
 * are assigned in showEditDetail and read later by checkForValidation, editDetailSendAPI and
 * setValueJobData, so those methods depend on that dialog having been opened first. jobsData and
 * parentContactList are replaced by network callbacks while the fragment is shown, so any code
 * holding an index into them must read them again rather than cache them.
 */
public class DetailFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_map, editDetails;
    private CustomTextView tv_client_name, tv_client_address;
    /**
     * These widgets live in the edit-details dialog, not the fragment layout. They are re-bound
     * each time showEditDetail runs, so they always point at the most recently opened dialog.
     */
    CustomEditText et_client_file_number, et_claim_number, et_policy_number, et_site_description, et_address, et_unit, et_city, et_postal_code, et_cause_of_loss, et_loss_description, et_name;
    private CustomTextView tv_main_description, tv_main_loss_description, job_creation_date;
    CustomButton btn_upload;
    ImageView iv_close;
    Spinner sp_province, sp_type_loss;
    /**
     * Lookup data for the edit-details dialog, including the loss types. It stays null until
     * callJobCreateInfo succeeds, and showEditDetail refuses to open while it is null.
     */
    JobCreateDataModel dm;
    private ImageView iv_job_status_dropdown;
    private CustomTextView tv_job_status;
    /**
     * Built by settingValue from the address parts. openNavigation uses it before falling back to
     * the coordinates.
     */
    private String mapAddressMain;
    RadioGroup rg;
    RadioButton rb_en, rb_fr;
    /**
     * Result of the last checkForValidation run. It is reset to false at the start of every run.
     */
    boolean validate;
    /**
     * address, unit, city, postal_code and province are written by checkForValidation from the
     * edit dialog. province is the spinner position minus one, so it is only meaningful after
     * validation has passed.
     */
    private String address;
    EditJobRequestModel editJobRequestModel;
    EJob ejob;
    private String getEmailAddress, getPhone;
    private String unit;
    private String city;
    private String postal_code;
    private int province;
    /**
     * Copied from jobsData in settingValue. A value of exactly 0.0 in either coordinate is treated
     * by openNavigation as no location.
     */
    private double latitude;
    private double longitude;
    /**
     * Copy of dm's loss types used as the loss-type spinner's data. A spinner position is used
     * directly as an index into this list when the edits are sent and stored.
     */
    List<LossType> userList;
    /**
     * The job being shown. It starts as the argument or database copy, is reloaded from the
     * database after callContactCurrentIDs, and is replaced by the server copy in jobPull.
     */
    private JobsData jobsData;

    /**
     * Rows backing the contacts adapter. setupContactList assigns a new list instance, while the
     * contact callbacks add, set or remove rows in place, and the dialog positions index into
     * whichever instance is current.
     */
    List<ParentModel> parentContactList = new ArrayList<>();
    private RecyclerView rv_contacts;
    private ContactsAdapter contactsAdapter;
    private int countryCustomer;
    private int country;
    private ImageButton btn_contact_add;
    /**
     * Stays 0 when the arguments carry no job ID. The contact and status requests send this value,
     * while jobPull and editDetailSendAPI use the ID stored in jobsData.
     */
    int mJobID = 0;
    /**
     * Logged-in user's ID, set in initComponents. The permission lookups and the local job-detail
     * saves use it.
     */
    int mUsedId = -1;
    /**
     * Kept on the fragment rather than per dialog, so the expand state carries over from one
     * contact dialog to the next one opened.
     */
    boolean isExpandAddress = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("Detail Page", "test");
    }

    @Override
    public void initComponents(View view) {
        // initComponents reads the user, the job ID and the job record before binding views,
        // because settingValue later dereferences jobsData without a null check.
        mUsedId = getLoggedInUser().getData().getUserID();
        JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
        // With no key in the arguments, mJobID keeps its current value.
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        // A job passed in the arguments is used as is. Only when none is passed is the record
        // loaded from the local job-details store by job ID.
        jobsData = mBundle.getParcelable("key_job_data");

        if (jobsData == null) {
            jobsData = jobDetailsSchema.fetchJobDetails(mContext, mJobID);
        }

        job_creation_date = view.findViewById(R.id.job_creation_date);
        tv_job_status = view.findViewById(R.id.tv_job_status);
        iv_job_status_dropdown = view.findViewById(R.id.iv_job_status_dropdown);
        tv_client_name = view.findViewById(R.id.tv_client_name);
        tv_client_address = view.findViewById(R.id.tv_client_address);
        tv_main_description = view.findViewById(R.id.tv_main_description);
        tv_main_loss_description = view.findViewById(R.id.tv_main_loss_description);
        iv_map = view.findViewById(R.id.iv_map);
        editDetails = view.findViewById(R.id.editDetails);
        rv_contacts = view.findViewById(R.id.rv_contacts);
        btn_contact_add = view.findViewById(R.id.btn_contact_add);

        // A ScrollingMovementMethod lets the text scroll inside its own bounds, but a scrolling
        // parent would take vertical drags first. Asking the parent not to intercept on every
        // touch keeps the drag with the text view. Returning false leaves the normal touch
        // handling in place.
        tv_main_description.setOnTouchListener((v, event) -> {
            tv_main_description.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        tv_main_description.setMovementMethod(new ScrollingMovementMethod());

        tv_main_loss_description.setOnTouchListener((v, event) -> {
            tv_main_loss_description.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        tv_main_loss_description.setMovementMethod(new ScrollingMovementMethod());

        // The permission lookup runs off the UI thread, and its result is applied through
        // runOnUiThread because views may only be changed on the main thread. The add button is
        // only ever made visible here, never hidden, so a locked or missing permission leaves the
        // layout's own visibility in place.
        new Thread() {
            @Override
            public void run() {
                final UserPermission permission = HelperMethods.getUserPermission(Constants.PermissionModule.CONTACTS, Constants.PermissionAction.CREATE,
                        mUsedId, mContext);
                mActivity.runOnUiThread(() -> {
                    if (permission != null && !permission.isLocked()) {
                        btn_contact_add.setVisibility(View.VISIBLE);
                    }
                });
            }
        }.start();
    }

    @Override
    public void setListener() {
        // All five views share onClick, which switches on the view ID.
        iv_map.setOnClickListener(this);
        editDetails.setOnClickListener(this);
        tv_job_status.setOnClickListener(this);
        iv_job_status_dropdown.setOnClickListener(this);
        btn_contact_add.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        // settingValue renders at once from whatever jobsData holds now. The two requests finish
        // later in no fixed order, with callContactCurrentIDs reloading the record and rebuilding
        // the contacts, and callJobCreateInfo filling dm for the edit dialog.
        callContactCurrentIDs();
        settingValue();
        callJobCreateInfo();
    }

    private void settingValue() {
        // settingValue renders the header, the address, the descriptions and the contacts from
        // jobsData. It runs again after each local or server refresh of the record, so every view
        // it touches is overwritten with the current record each time.
        String date = HelperMethods.strToDate(jobsData.getDateOfLoss(), Constants.DATEFORMAT.DDMMYY);
        int jobstatusid = jobsData.getJobStatus();
        String jobStatus = HelperMethods.getJobStatus(mContext, jobstatusid);
        String jobCustomerName = jobsData.getInsuredName();
        String jobDescription = jobsData.getJobDescription();
        latitude = jobsData.getLatitude();
        longitude = jobsData.getLongitude();
        // If either getter throws NullPointerException, both values fall back to "N/A".
        try {
            getEmailAddress = jobsData.getEmail();
            getPhone = jobsData.getPhone();
        } catch (NullPointerException ne) {
            getEmailAddress = "N/A";
            getPhone = "N/A";
        }

        // The province is stored as a number and turned into display text here. It is always
        // appended, even when every other address part is empty.
        String province = HelperMethods.getProvince(mContext, jobsData.getInsuredProvince());
        StringBuilder jobAddress = new StringBuilder();
        String address1 = "";
        String address2 = "";
        String city = "";
        String postalCode = "";

        // Each present part carries its own separator: the first three parts are followed by " , "
        // and the postal code is preceded by it. For example, address "12 Main", no unit, city
        // "Town", province "P" and postal "X1" give "12 Main , Town , P , X1" for navigation.
        if (HelperMethods.checkForValidString(jobsData.getInsuredAddress())) {
            address1 = jobsData.getInsuredAddress() + " , ";
        }

        if (HelperMethods.checkForValidString(jobsData.getInsuredAddress2())) {
            address2 = jobsData.getInsuredAddress2() + " , ";
        }

        if (HelperMethods.checkForValidString(jobsData.getInsuredCity())) {
            city = jobsData.getInsuredCity() + " , ";
        }

        if (HelperMethods.checkForValidString(jobsData.getPostalCode())) {
            postalCode = " , " + jobsData.getPostalCode();
        }

        jobAddress.append(address1).append(address2).append(city).append(province).append(postalCode);
        mapAddressMain = jobAddress.toString();

        if (HelperMethods.checkForValidString(mapAddressMain)) {
            // The displayed form of the same address breaks the line before the province. With the
            // example above this gives "12 Main , Town , " then a new line, then "P , X1".
            tv_client_address.setText(address1 + address2 + city + "\n" + province + postalCode);
        }

        if (HelperMethods.checkForValidString(date)) {
            job_creation_date.setText(date);
        }

        if (HelperMethods.checkForValidString(jobStatus)) {
            tv_job_status.setText(jobStatus);
            // The status icon is drawn at the start of the label and is chosen by the numeric
            // status, not by the label text.
            tv_job_status.setCompoundDrawablesRelativeWithIntrinsicBounds(HelperMethods.getImageFromJobStatus(jobstatusid), 0, 0, 0);
        }

        if (HelperMethods.checkForValidString(jobCustomerName)) {
            tv_client_name.setText(jobCustomerName);
        }

        // An invalid or empty description is shown as "N/A", while the loss description goes
        // through checkStringForNull instead.
        if (HelperMethods.checkForValidString(jobDescription)) {
            tv_main_description.setText(jobDescription);
        } else {
            tv_main_description.setText("N/A");
        }

        tv_main_loss_description.setText(HelperMethods.checkStringForNull(jobsData.getLossTypeDescription()));

        // The layout manager is set again on every render. setupContactList starts an asynchronous
        // rebuild, so the setupContactAdapter call right after it shows the current
        // parentContactList until the worker thread posts the new rows.
        rv_contacts.setHasFixedSize(false);
        rv_contacts.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        setupContactList();
        setupContactAdapter();
    }

    /**
     * Staging copy of the job's contacts. setupContactList fills it on the calling thread, and the
     * lambda posted to the UI thread reads it later to build the rows.
     */
    private List<Contact> contactList = new ArrayList<>();

    private void setupContactList() {
        // The list is cleared first, so repeated renders replace its contents rather than
        // appending duplicates. A job with no contacts list leaves it empty.
        contactList.clear();

        if (jobsData.getContacts() != null) {
            contactList.addAll(jobsData.getContacts());
        }

        // Permission is read on a worker thread, and the list is rebuilt on the UI thread, which
        // replaces parentContactList with a new instance and adapts it. Only type 1 contacts are
        // listed, the primary one starts expanded, and each row gets the UPDATE permission result.
        new Thread() {
            @Override
            public void run() {
                // Both permissions are read in the same worker pass. UPDATE decides whether each
                // row may be edited, and CREATE shows the add button again in case it was hidden.
                final UserPermission updatePermission = HelperMethods.getUserPermission(Constants.PermissionModule.CONTACTS, Constants.PermissionAction.UPDATE,
                        mUsedId, mContext);
                final UserPermission createPermission = HelperMethods.getUserPermission(Constants.PermissionModule.CONTACTS, Constants.PermissionAction.CREATE,
                        mUsedId, mContext);
                boolean isEditEnabled = false;
                if (updatePermission != null && !updatePermission.isLocked()) {
                    isEditEnabled = true;
                }
                // The lambda needs an effectively final copy of the flag, because the flag itself
                // is reassigned above.
                final boolean finalIsEditEnabled = isEditEnabled;
                mActivity.runOnUiThread(() -> {
                    if (createPermission != null && !createPermission.isLocked()) {
                        btn_contact_add.setVisibility(View.VISIBLE);
                    }
                    // A fresh list is assigned rather than the old one being cleared. Any adapter
                    // still holding the old instance keeps the old rows until setupContactAdapter
                    // below wraps the new one.
                    parentContactList = new ArrayList<>();
                    for (Contact contact : contactList) {
                        if (contact.getContactType() == Constants.CONTACT_INSURED) {
                            ParentModel parentModel = new ParentModel(contact);
                            if (contact.isPrimaryContact()) {
                                parentModel.setInitiallyExpanded(true);
                            }
                            parentModel.setEditPermission(finalIsEditEnabled);
                            parentContactList.add(parentModel);
                        }
                    }
                    setupContactAdapter();
                });
            }
        }.start();

    }

    /**
     * setupContactAdapter builds a new adapter over the current parentContactList instance. This
     * is required after setupContactList reassigns that field, and the other callers use it to
     * redraw after changing rows in place. The click positions it reports index into
     * parentContactList.
     */
    private void setupContactAdapter() {
        contactsAdapter = new ContactsAdapter(mActivity, parentContactList, new ContactsAdapter.SetItemClickListener() {
            @Override
            public void onItemClickListener(int position, boolean isEdit) {
                createEditContactDialog(parentContactList.get(position).getContactID(), position);
            }

            @Override
            public void onChildItemClickListener(int position, String string) {
                // An empty value does nothing. Child position 0 is treated as the email entry and
                // opens a mail compose, and every other position is dialled as a phone number.
                if (!string.isEmpty()) {
                    if (position == 0) {
                        HelperMethods.sendEmail(mContext, string, "JobTrack", "");
                    } else {
                        HelperMethods.dialContactPhone(mContext, string);
                    }
                }
            }
        });
        rv_contacts.setAdapter(contactsAdapter);
    }

    @Override
    public void onClick(View v) {
        // Tapping the status label or its arrow opens the same editable status dialog. Editing
        // details needs network because the dialog's lookup data and its save both come from the
        // server.
        switch (v.getId()) {
            case R.id.iv_map:
                openNavigation(latitude, longitude);
                break;

            case R.id.editDetails:
                if (HelperMethods.checkNetwork(mContext)) {
                    showEditDetail();
                } else {
                    HelperMethods.showGeneralNICToast(mContext);
                }
                break;

            case R.id.iv_job_status_dropdown:
                dialogStatusGlobalUpdate(true);
                break;

            case R.id.tv_job_status:
                dialogStatusGlobalUpdate(true);
                break;

            case R.id.btn_contact_add:
                // Contact ID 0 with position -1 is the new-contact form: fields start empty,
                // delete stays hidden, and on save the callback appends the returned contact
                // instead of replacing a row.
                createEditContactDialog(0, -1);
                break;

        }
    }

    // A position of -1 opens the dialog for a new contact
    private void createEditContactDialog(int contactID, int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_contact_add_edit, null);
        alertDialogBuilder.setView(view);

        ImageView iv_close = view.findViewById(R.id.iv_close);
        LinearLayout ll_container_address = view.findViewById(R.id.ll_container_address);
        LinearLayout ll_address_view = view.findViewById(R.id.ll_address_view);
        ImageView iv_arrow_expand_address = view.findViewById(R.id.iv_arrow_expand_address);
        SwitchButton sb_primary_contact = view.findViewById(R.id.sb_primary_contact);
        CustomEditText et_name = view.findViewById(R.id.et_name);
        CustomEditText et_email = view.findViewById(R.id.et_email);
        CustomEditText et_phone = view.findViewById(R.id.et_phone_number);
        CustomEditText et_cell = view.findViewById(R.id.et_cell_number);
        CustomEditText et_work = view.findViewById(R.id.et_work_number);
        CustomEditText et_fax = view.findViewById(R.id.et_fax_number);
        CustomEditText et_pager = view.findViewById(R.id.et_pager_number);
        CustomEditText et_relation = view.findViewById(R.id.et_relation);
        TextView tv_relation = view.findViewById(R.id.tv_relation);
        // The relation field is not used for this contact type, so it is hidden together with its
        // label.
        et_relation.setVisibility(View.GONE);
        tv_relation.setVisibility(View.GONE);
        CustomButton btn_save = view.findViewById(R.id.btn_save);
        CustomButton btn_delete = view.findViewById(R.id.btn_delete);

        AlertDialog alertDialog = alertDialogBuilder.create();
        // The window background is made transparent so that only the dialog layout's own
        // background shows. The window exists only after create(), which is why this follows it.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is shown before its fields are filled. The text set below still appears
        // because it runs in the same UI-thread pass.
        alertDialog.show();

        new Thread() {
            @Override
            public void run() {
                final UserPermission deletePermission = HelperMethods.getUserPermission(Constants.PermissionModule.CONTACTS, Constants.PermissionAction.DELETE,
                        mUsedId, mContext);
                mActivity.runOnUiThread(() -> {
                    // a new contact has nothing to delete
                    if (position >= 0 && deletePermission != null && !deletePermission.isLocked()) {
                        btn_delete.setVisibility(View.VISIBLE);
                    }
                });
            }
        }.start();


        // An existing row pre-fills every field and the primary switch from its ParentModel. The
        // address fields are not filled here.
        if (position >= 0) {
            et_name.setText(parentContactList.get(position).getName());
            et_email.setText(parentContactList.get(position).getEmail());
            et_phone.setText(parentContactList.get(position).getPhone());
            et_cell.setText(parentContactList.get(position).getCell());
            et_work.setText(parentContactList.get(position).getWork());
            et_fax.setText(parentContactList.get(position).getFax());
            et_pager.setText(parentContactList.get(position).getPager());
            sb_primary_contact.setChecked(parentContactList.get(position).isPrimaryContact());

            // Only a contact that already has a server ID gets the save label. A local row with ID
            // 0 keeps the layout's default label.
            if (contactID > 0) {
                btn_save.setText(getResources().getString(R.string.btn_save));
            }
        } else {
            // For a new contact the delete button is hidden at once. The background permission
            // check above never shows it when position is negative.
            btn_delete.setVisibility(View.GONE);
        }


        ll_container_address.setOnClickListener(v -> {
            // The toggle flips the fragment-level flag, then shows or hides the address section
            // and swaps the plus and minus icons to match.
            isExpandAddress = !isExpandAddress; //toggle
            if (isExpandAddress) {
                ll_address_view.setVisibility(View.VISIBLE);
                iv_arrow_expand_address.setImageResource(R.drawable.ic_manual_entry_minus);
            } else if (!isExpandAddress) {
                ll_address_view.setVisibility(View.GONE);
                iv_arrow_expand_address.setImageResource(R.drawable.ic_manual_entry_plus);
            }

        });


        btn_delete.setOnClickListener(v -> {
            // A primary contact cannot be deleted: the button shows an error and a toast explains
            // why. Any other contact is cloned before its row is removed, so its local database ID
            // and server ID can still be read after the row is gone.
            if (!parentContactList.get(position).getContact().isPrimaryContact()) {
                Contact contact = parentContactList.get(position).getContact().clone();
                parentContactList.remove(position);
                setupContactAdapter();
                JobDetailsContactSchema database = new JobDetailsContactSchema(mContext);
                // The local record is removed by its database ID, whether or not the server call
                // runs.
                database.deleteContact(contact.getDbID(), mJobID);
                database.closeDB();
                // Only a contact with a server ID above zero is deleted on the server. A contact
                // that exists only locally is removed locally and nothing is sent.
                if (contact.getContactID() > 0) {
                    callContactDelete(contact);
                }
            } else {
                btn_delete.setError(getResources().getString(R.string.delete_contact_msg));
                HelperMethods.showToast(getResources().getString(R.string.delete_contact_msg), mContext);
            }
            // The dialog closes in both branches, including after a refused delete.
            alertDialog.dismiss();
        });

        btn_save.setOnClickListener(v -> {
            String strName = et_name.getText().toString();
            String strEmail = et_email.getText().toString();
            String strPhone = et_phone.getText().toString();
            String strCell = et_cell.getText().toString();
            String strWork = et_work.getText().toString();
            String strFax = et_fax.getText().toString();
            String strPager = et_pager.getText().toString();

            // Checks run in the order name, email, phone, and only the first failure is marked.
            // The dialog stays open until all three pass.
            if (!HelperMethods.checkForValidString(strName)) {
                et_name.setError("Please enter valid Name");
            } else if (!HelperMethods.isValidEmail(strEmail)) {
                et_email.setError(getResources().getString(R.string.err_email));
            } else if (!HelperMethods.checkForValidString(strPhone)) {
                et_phone.setError(getResources().getString(R.string.err_phone));
            } else {
                Contact m = new Contact();

                // Editing an existing contact changes the row's own Contact object in place. A new
                // contact starts from a blank Contact that carries only the passed ID.
                if (contactID > 0 && position >= 0) {
                    m = parentContactList.get(position).getContact();
                } else {
                    m.setContactID(contactID);
                }

                // Each field is copied only when it is not empty. On an existing contact, clearing
                // a field such as the cell number therefore keeps the old value instead of erasing
                // it.
                if (!strName.isEmpty()) {
                    m.setName(strName);
                }
                if (!strEmail.isEmpty()) {
                    m.setEmail(strEmail);
                }
                if (!strPhone.isEmpty()) {
                    m.setPhone(strPhone);
                }
                if (!strCell.isEmpty()) {
                    m.setCell(strCell);
                }
                if (!strWork.isEmpty()) {
                    m.setWork(strWork);
                }
                if (!strFax.isEmpty()) {
                    m.setFax(strFax);
                }
                if (!strPager.isEmpty()) {
                    m.setPager(strPager);
                }
                // The type is set to the same value the contact list filters on, so the contact
                // the server returns is shown in the list.
                m.setContactType(Constants.CONTACT_INSURED);


                // The dialog closes as soon as the request is sent. Any later failure is reported
                // only by a toast from callContactEdit.
                callContactEdit(m);
                alertDialog.dismiss();
            }
        });

        iv_close.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * callContactEdit sends one contact to the server inside a one-element list for this job. Each
     * contact returned is saved to the local contact store. For the listed type, a sent ID of 0
     * appends a new row and adds it to jobsData, while a non-zero ID replaces the row and the
     * jobsData entry that carry the same server ID. The adapter is rebuilt once after all returned
     * contacts are handled.
     */
    private void callContactEdit(Contact contact) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            ContactRequest request = new ContactRequest(Collections.singletonList(contact), mJobID);
            Call<ContactResponse> call = apiService.contactEdit(getHeaderValue(0), request);
            call.enqueue(new Callback<ContactResponse>() {
                @Override
                public void onResponse(Call<ContactResponse> call, Response<ContactResponse> response) {
                    dismissDialog();
                    // A non-success HTTP status only closes the progress dialog, with no message
                    // shown.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                Log.e(TAG, "Contact created/edited");
                                if (response.body().getData() != null && response.body().getData().getContactList() != null) {
                                    for (Contact dm : response.body().getData().getContactList()) {
                                        JobDetailsContactSchema database = new JobDetailsContactSchema(mContext);
                                        database.addContact(dm, mJobID);
                                        database.closeDB();
                                        if (dm.getContactType() == Constants.CONTACT_INSURED) {
                                            int i = 0;
                                            ParentModel parentModel = new ParentModel(dm);
                                            // The new/existing choice follows the ID of the
                                            // contact that was sent, not of the one returned. A
                                            // first contact added to an empty list starts
                                            // expanded, matching how setupContactList expands the
                                            // primary one.
                                            if (contact.getContactID() == 0) {
                                                if (parentContactList.size() == 0) {
                                                    parentModel.setInitiallyExpanded(true);
                                                }
                                                parentContactList.add(parentModel);

                                                // A new contact is only added to jobsData when the
                                                // job already has a contacts list, so the next
                                                // settingValue render lists it too.
                                                if (jobsData.getContacts() != null) {
                                                    jobsData.getContacts().add(dm);
                                                }

                                            } else {
                                                // The row whose server ID matches is replaced by a
                                                // new ParentModel. When no row matches, the list is
                                                // left unchanged.
                                                int k1 = 0;
                                                for (ParentModel p : parentContactList) {
                                                    if (p.getContact().getContactID() == dm.getContactID()) {
                                                        parentContactList.set(k1, parentModel);
                                                        break;
                                                    }
                                                    k1++;
                                                }

                                                // The job's own contact list is updated at the
                                                // matching index as well, and it stores the
                                                // ParentModel object itself. The counter i is
                                                // declared per returned contact, so each search
                                                // starts at index 0.
                                                for (Contact m : jobsData.getContacts()) {
                                                    if (m.getContactID() == dm.getContactID()) {
                                                        jobsData.getContacts().set(i, parentModel);
                                                        break;
                                                    }
                                                    i++;
                                                }
                                            }
                                        }
                                    }
                                    setupContactAdapter();
                                }
                            } else {
                                HelperMethods.showToast(response.body().getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ContactResponse> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * callContactDelete sends the single server ID to be deleted. The row and the local record are
     * already removed before it runs, so a failure here only shows a toast and the contact stays
     * gone on this device.
     */
    private void callContactDelete(Contact contact) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            ContactDeleteRequest request = new ContactDeleteRequest(Collections.singletonList(contact.getContactID()), mJobID);
            Call<BaseResponse> call = apiService.contactDelete(getHeaderValue(0), request);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                Log.e(TAG, "Success");
                            } else {
                                HelperMethods.showToast(response.body().getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * callContactCurrentIDs fetches the IDs of the contacts the server still holds for this job
     * and deletes any local contact not among them. It then reloads jobsData from the local store,
     * replacing any copy passed in the arguments, and rebuilds the contact list from it. No
     * progress dialog is shown, and a failure or lack of network leaves the current list as is.
     */
    private void callContactCurrentIDs() {
        if (HelperMethods.checkNetwork(mContext)) {
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            BaseRequest request = new BaseRequest(mJobID);
            Call<IDResponseModel> call = apiService.contactCurrentIDs(getHeaderValue(0), request);
            call.enqueue(new Callback<IDResponseModel>() {
                @Override
                public void onResponse(Call<IDResponseModel> call, Response<IDResponseModel> response) {
                    if (response.isSuccessful()) {
                        IDResponseModel dm = response.body();
                        if (dm != null && dm.isSuccess()) {
                            List<Integer> ids = dm.getData();
                            if (ids != null) {
                                Log.e(TAG, "ID List Count: " + ids.size());
                                JobDetailsContactSchema database = new JobDetailsContactSchema(mContext);
                                // deleteRemovedContacts is given the full server list, so an empty
                                // list is passed through unchanged.
                                database.deleteRemovedContacts(ids, mJobID);
                                database.closeDB();

                                JobDetailsSchema jds = new JobDetailsSchema(mContext);
                                jobsData = jds.fetchJobDetails(mContext, mJobID);

                                setupContactList();
                                setupContactAdapter();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<IDResponseModel> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }


    /**
     * showEditDetail opens the job-detail editor pre-filled from jobsData. It needs dm from
     * callJobCreateInfo for the loss-type choices, and shows a general error toast while dm is
     * still null. Its widgets are stored in fields so the validation and send methods can read
     * them later.
     */
    private void showEditDetail() {
        if (dm != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            View view = getLayoutInflater().inflate(R.layout.dialog_edit_details, null);
            alertDialogBuilder.setView(view);

            btn_upload = view.findViewById(R.id.btn_upload);
            et_name = view.findViewById(R.id.et_name);
            et_address = view.findViewById(R.id.et_address);
            et_unit = view.findViewById(R.id.et_unit);
            et_city = view.findViewById(R.id.et_city);
            et_postal_code = view.findViewById(R.id.et_postal_code);
            et_site_description = view.findViewById(R.id.et_site_description);
            et_cause_of_loss = view.findViewById(R.id.et_cause_of_loss);
            et_loss_description = view.findViewById(R.id.et_loss_description);
            et_claim_number = view.findViewById(R.id.et_claim_number);
            et_policy_number = view.findViewById(R.id.et_policy_number);
            et_client_file_number = view.findViewById(R.id.et_client_file_number);
            iv_close = view.findViewById(R.id.iv_close);
            sp_province = view.findViewById(R.id.sp_province);
            sp_type_loss = view.findViewById(R.id.sp_type_loss);
            rg = view.findViewById(R.id.rg_language);
            rb_en = view.findViewById(R.id.rb_en);
            rb_fr = view.findViewById(R.id.rb_fr);


            et_name.setText(jobsData.getInsuredName());
            et_address.setText(jobsData.getInsuredAddress());
            et_unit.setText(jobsData.getInsuredAddress2());
            et_city.setText(jobsData.getInsuredCity());
            et_postal_code.setText(jobsData.getPostalCode());
            et_site_description.setText(jobsData.getJobDescription());
            et_cause_of_loss.setText(jobsData.getCauseOfLoss());
            et_loss_description.setText(jobsData.getLossTypeDescription());
            et_claim_number.setText(jobsData.getClaimNum());
            et_policy_number.setText(jobsData.getPolicyNumber());
            et_client_file_number.setText(jobsData.getClientFileNumber());

            // The text colours mark the selected language by hand: white for the checked option,
            // black for the other. Each click and the initial setup keep that pairing.
            rb_en.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rb_en.setTextColor(Color.WHITE);
                    rb_fr.setTextColor(Color.BLACK);
                }
            });

            rb_fr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rb_en.setTextColor(Color.BLACK);
                    rb_fr.setTextColor(Color.WHITE);
                }
            });
            // The initial check and colours follow the job's current language flag.
            // callSetJobLanguage updates that flag after a successful save.
            if (jobsData != null && jobsData.isFrench()) {
                rb_en.setChecked(false);
                rb_fr.setChecked(true);
                rb_en.setTextColor(Color.BLACK);
                rb_fr.setTextColor(Color.WHITE);
            } else {
                rb_en.setChecked(true);
                rb_fr.setChecked(false);
                rb_en.setTextColor(Color.WHITE);
                rb_fr.setTextColor(Color.BLACK);
            }
            ArrayAdapter<CharSequence> provinceAdapter = ArrayAdapter.createFromResource(mContext,
                    R.array.province_array, R.layout.row_spinner);
            sp_province.setAdapter(provinceAdapter);
            // userList is a copy of dm's loss types, so spinner positions map to the same entries
            // when the edit is sent.
            userList = new ArrayList(dm.getLossTypes());
            ArrayAdapter<LossType> adapter = new ArrayAdapter(mContext, R.layout.row_spinner, userList);
            sp_type_loss.setAdapter(adapter);
            int j = 0;
            // j becomes the index of the first loss type whose name equals the job's loss type
            // code. With no match, the loop ends with j equal to the list size.
            for (LossType lossType : userList) {
                if (lossType.getLossTypesName().equals(jobsData.getLossTypeCode())) {
                    break;
                }
                j++;
            }
            // Province positions are shifted by one: stored province 2 is shown at position 3.
            // checkForValidation and the send code subtract one again, so position 0 gives -1 and
            // is rejected.
            sp_province.setSelection(jobsData.getInsuredProvince() + 1);
            sp_type_loss.setSelection(j);
            AlertDialog dialog = alertDialogBuilder.create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.show();

            // After validation, the language request and the detail edit are started together and
            // finish in any order. The dialog closes right away, and each request shows its own
            // progress dialog.
            btn_upload.setOnClickListener(v -> {
                if (checkForValidation()) {
                    callSetJobLanguage();
                    editDetailSendAPI();
                    dialog.dismiss();
                }
            });

            iv_close.setOnClickListener(v -> dialog.dismiss());
        } else {
            HelperMethods.showGeneralSWWToast(mContext);
        }
    }


    /**
     * dialogStatusGlobalUpdate opens the status dialog when there is network. With isEditable the
     * date starts at the current time and can be changed through the picker; without it the save
     * button is hidden and the reason field is disabled. Extra fields appear only for the not-sold
     * and on-hold statuses, which are matched by their display strings.
     */
    public void dialogStatusGlobalUpdate(boolean isEditable) {
        if (HelperMethods.checkNetwork(mContext)) {
            int jobstatusid = jobsData.getJobStatus();
            String jobStatus = HelperMethods.getJobStatus(mContext, jobstatusid);

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
            View view = getLayoutInflater().inflate(R.layout.dialog_status_global_update, null);
            alertDialogBuilder.setView(view);

            Spinner spinner_job_status = view.findViewById(R.id.spinner_status);
            Spinner spinner_notsold_reason = view.findViewById(R.id.spinner_notsold_reason);
            MultiSelectionSpinner spinner_job_type = view.findViewById(R.id.spinner_job_type);
            CustomButton btn_save = view.findViewById(R.id.btn_save);
            ImageView iv_close = view.findViewById(R.id.iv_close);
            CustomTextView tv_date = view.findViewById(R.id.tv_date);
            CustomEditText et_onhold_reason = view.findViewById(R.id.et_onhold_reason);
            TextView tv_notsold_reason = view.findViewById(R.id.tv_notsold_reason);
            TextView tv_job_type = view.findViewById(R.id.tv_job_type);
            TextView tv_onhold_reason = view.findViewById(R.id.tv_onhold_reason);

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();


            // The date is only pre-filled in editable mode. Read-only mode keeps the layout's
            // default text.
            if (isEditable) {
                tv_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMMa));
            }

            tv_date.setOnClickListener(v -> {
                if (isEditable) {
                    showDTP(tv_date);
                }
            });

            // All optional fields start hidden. The status listener below shows the ones that fit
            // the first selected status as soon as the spinner reports a selection.
            tv_notsold_reason.setVisibility(View.GONE);
            tv_job_type.setVisibility(View.GONE);
            spinner_notsold_reason.setVisibility(View.GONE);
            spinner_job_type.setVisibility(View.GONE);
            tv_onhold_reason.setVisibility(View.GONE);
            et_onhold_reason.setVisibility(View.GONE);

            List<String> statusList = getJobStatusList();
            ArrayAdapter<String> adapter = new ArrayAdapter(mContext, android.R.layout.simple_spinner_item, statusList);
            adapter.setDropDownViewResource(R.layout.row_spinner);
            spinner_job_status.setAdapter(adapter);
            spinner_job_status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Statuses are matched by their localized display string against the same
                    // resources, so the spinner entries must be the exact strings returned by
                    // HelperMethods.getJobStatus.
                    if (statusList.get(position).equals(mContext.getResources().getString(R.string.hm_job_status_not_sold))) {
                        tv_notsold_reason.setVisibility(View.VISIBLE);
                        tv_job_type.setVisibility(View.VISIBLE);
                        spinner_notsold_reason.setVisibility(View.VISIBLE);
                        spinner_job_type.setVisibility(View.VISIBLE);
                        tv_onhold_reason.setVisibility(View.GONE);
                        et_onhold_reason.setVisibility(View.GONE);
                    } else if (statusList.get(position).equals(mContext.getResources().getString(R.string.hm_job_status_on_hold))) {
                        tv_onhold_reason.setVisibility(View.VISIBLE);
                        et_onhold_reason.setVisibility(View.VISIBLE);
                        tv_notsold_reason.setVisibility(View.GONE);
                        tv_job_type.setVisibility(View.GONE);
                        spinner_notsold_reason.setVisibility(View.GONE);
                        spinner_job_type.setVisibility(View.GONE);
                    } else {
                        tv_notsold_reason.setVisibility(View.GONE);
                        tv_job_type.setVisibility(View.GONE);
                        spinner_notsold_reason.setVisibility(View.GONE);
                        spinner_job_type.setVisibility(View.GONE);
                        tv_onhold_reason.setVisibility(View.GONE);
                        et_onhold_reason.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


            List<String> notSoldList = getJobStatusNotSoldList();
            ArrayAdapter<String> notSoldAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, notSoldList);
            notSoldAdapter.setDropDownViewResource(R.layout.row_spinner);
            spinner_notsold_reason.setAdapter(notSoldAdapter);
            spinner_notsold_reason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Job types are added in sub-job order, so a selected index in the multi-select
            // spinner is also an index into jobsData's sub-jobs. That mapping is used when saving.
            final List<String> jobTypeList = new ArrayList<>();
            jobTypeList.clear();

            if (jobsData != null && jobsData.getSubJobs() != null && !jobsData.getSubJobs().isEmpty()) {
                for (SubJob s : jobsData.getSubJobs()) {
                    int subJobTypeID = s.getJobTypeID();
                    jobTypeList.add(HelperMethods.getJobType(mContext, subJobTypeID));
                }
            }

            // Setting items and the initial selection is wrapped so that any exception, for
            // example from an empty list, is only logged and does not stop the dialog from
            // opening.
            try {
                spinner_job_type.setItems(jobTypeList);
                spinner_job_type.setSelection(0);
                spinner_job_type.setDiselection(0);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (isEditable) {
                btn_save.setOnClickListener(v -> {
                    // The selected display strings are mapped back to numeric IDs. Only a status
                    // ID above zero is saved; otherwise the status spinner shows an error.
                    Integer jobStatusID = HelperMethods.getJobStatus(mContext, statusList.get(spinner_job_status.getSelectedItemPosition()));
                    Integer notSoldReasonID = HelperMethods.getJobStatusNotSold(mContext, notSoldList.get(spinner_notsold_reason.getSelectedItemPosition()));
                    if (jobStatusID > 0) {
                        List<Integer> subJob = null;

                        // A not-sold reason above zero collects the server IDs of the chosen
                        // sub-jobs by index. The Gson line only logs the current selection on each
                        // pass of the loop.
                        if (notSoldReasonID > 0) {
                            subJob = new ArrayList<>();
                            for (int i = 0; i < spinner_job_type.getSelectedInt().size(); i++) {
                                Gson gson = new Gson();
                                String json = gson.toJson(spinner_job_type.getSelectedInt());
                                Log.e(TAG, "subjobId: " + json);
                                SubJob s = jobsData.getSubJobs().get(spinner_job_type.getSelectedInt().get(i));
                                subJob.add(s.getSubJobID());
                            }
                            Log.e(TAG, "subJob: " + subJob);
                        } else {
                            // Status ID 3 cannot be saved without a not-sold reason above zero.
                            // For every other status, a missing reason sends null for both the
                            // reason and the sub-job list.
                            if (jobStatusID == 3) {
                                HelperMethods.showSpinnerError(spinner_notsold_reason, getString(R.string.err_not_sold_reason_must_be_set));
                                return;
                            }
                            subJob = null;
                            notSoldReasonID = null;

                        }
                        String message = "";
                        String date = tv_date.getText().toString();
                        // The picker's display text, such as "5 Jan 2020 | 3:07 PM", is converted
                        // back into the request format by dateFormaterAMPM.
                        String dateOfAction = HelperMethods.dateFormaterAMPM(date);

                        // Any non-empty reason text is sent, even when the field is hidden for the
                        // chosen status. Status ID 15 requires the text; otherwise an empty field
                        // sends null.
                        if (!et_onhold_reason.getText().toString().isEmpty()) {
                            message = et_onhold_reason.getText().toString();
                        } else if (jobStatusID != null && jobStatusID == 15) {
                            et_onhold_reason.setError(getString(R.string.err_on_hold_reason_must_be_provided));
                            return;
                        } else {
                            message = null;
                        }

                        callJobStatusUpdate(alertDialog, jobStatusID, dateOfAction, notSoldReasonID, subJob, message);
                    } else {
                        HelperMethods.showSpinnerError(spinner_job_status, getString(R.string.err_please_select_status));
                    }
                });
            } else {
                // In read-only mode save is hidden and the reason cannot be edited, so only close
                // remains active.
                btn_save.setVisibility(View.GONE);
                et_onhold_reason.setEnabled(false);
            }

            iv_close.setOnClickListener(v -> alertDialog.dismiss());
        } else HelperMethods.showGeneralNICToast(mContext);
    }


    /**
     * showDTP opens the date-time picker at the current time in 12-hour mode and writes the chosen
     * value back into tv_date. Cancelling leaves the text unchanged.
     */
    private void showDTP(CustomTextView tv_date) {
        CustomDateTimePicker custom = new CustomDateTimePicker(mContext,
                new CustomDateTimePicker.ICustomDateTimeListener() {

                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected,
                                      Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName,
                                      int hour24, int hour12, int min, int sec,
                                      String AM_PM) {
                        // Minutes are zero-padded and hours are 12-hour. Day 5, hour12 3, minute 7
                        // and "PM" produce "5 <month> <year> | 3:07 PM", the format the save
                        // handler parses.
                        String minute = String.format("%02d", min);
                        String time = hour12 + ":" + minute + " " + AM_PM;
                        tv_date.setText(date + " " + monthShortName + " " + year + " | " + time);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        custom.set24HourFormat(false);
        custom.setPastDate(true);
        custom.setDate(Calendar.getInstance());
        custom.showDialog();

    }

    /**
     * Spinner entries are built from this fixed list of status IDs, so spinner positions follow
     * this order. IDs 4 to 6 are not offered. The save handler maps the chosen string back to its
     * ID rather than using the position.
     */
    private List<String> getJobStatusList() {
        List<String> mData = new ArrayList<>();
        mData.add(HelperMethods.getJobStatus(mContext, 0));
        mData.add(HelperMethods.getJobStatus(mContext, 1));
        mData.add(HelperMethods.getJobStatus(mContext, 2));
        mData.add(HelperMethods.getJobStatus(mContext, 3));
        mData.add(HelperMethods.getJobStatus(mContext, 7));
        mData.add(HelperMethods.getJobStatus(mContext, 8));
        mData.add(HelperMethods.getJobStatus(mContext, 9));
        mData.add(HelperMethods.getJobStatus(mContext, 10));
        mData.add(HelperMethods.getJobStatus(mContext, 11));
        mData.add(HelperMethods.getJobStatus(mContext, 12));
        mData.add(HelperMethods.getJobStatus(mContext, 13));
        mData.add(HelperMethods.getJobStatus(mContext, 14));
        mData.add(HelperMethods.getJobStatus(mContext, 15));
        mData.add(HelperMethods.getJobStatus(mContext, 16));
        return mData;
    }

    /**
     * Not-sold reason entries are built from IDs 0 to 6 plus 3288, in this order. The save handler
     * treats an ID of zero or less as no reason.
     */
    private List<String> getJobStatusNotSoldList() {
        List<String> mData = new ArrayList<>();
        mData.add(HelperMethods.getJobStatusNotSold(mContext, 0));
        mData.add(HelperMethods.getJobStatusNotSold(mContext, 1));
        mData.add(HelperMethods.getJobStatusNotSold(mContext, 2));
        mData.add(HelperMethods.getJobStatusNotSold(mContext, 3));
        mData.add(HelperMethods.getJobStatusNotSold(mContext, 4));
        mData.add(HelperMethods.getJobStatusNotSold(mContext, 5));
        mData.add(HelperMethods.getJobStatusNotSold(mContext, 6));
        mData.add(HelperMethods.getJobStatusNotSold(mContext, 3288));
        return mData;
    }

    /**
     * checkForValidation copies the address, unit, postal code and city into fields, then checks
     * the address, then the city, then the province. Only the first failure is reported and
     * focused. Unit and postal code are not checked.
     */
    private boolean checkForValidation() {
        validate = false;
        address = et_address.getText().toString();
        unit = et_unit.getText().toString();
        postal_code = et_postal_code.getText().toString();
        city = et_city.getText().toString();

        if (!HelperMethods.checkForValidString(address)) {
            et_address.setError("Please enter valid address");
            et_address.requestFocus();
        } else if (!HelperMethods.checkForValidString(city)) {
            et_city.setError("Please enter valid city");
            et_city.requestFocus();
        } else {
            // The province is the spinner position minus one. Position 0 gives -1, which is
            // rejected with a toast.
            province = sp_province.getSelectedItemPosition() - 1;
            if (province < 0) {
                HelperMethods.showToast("Please select province", mContext);
            } else {
                validate = true;
            }
        }
        return validate;
    }

    /**
     * callJobStatusUpdate sends the status change with the chosen date and optional reasons. On
     * success it updates the header label and icon and closes the status dialog; on a server-side
     * refusal the dialog stays open and a toast shows the message. The body's error code is passed
     * to logoutFromApp before success is checked.
     */
    private void callJobStatusUpdate(AlertDialog dialogJobType, Integer jobStatusID, String dateOfAction, Integer notSoldReasonID, List<Integer> subJob, String reason) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            JobStatusUpdateRequestModel model = new JobStatusUpdateRequestModel(mJobID, jobStatusID, dateOfAction, notSoldReasonID, subJob, reason);
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<BaseResponse> call = apiService.updateJobStatus(getHeaderValue(0), model);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    BaseResponse jobPullModel = response.body();
                    if (response.isSuccessful()) {
                        logoutFromApp(jobPullModel.getErrorCode());
                        if (jobPullModel.isSuccess()) {
                            String jobStatus = HelperMethods.getJobStatus(mContext, jobStatusID);
                            if (HelperMethods.checkForValidString(jobStatus)) {
                                // Only the header view changes here. jobsData keeps its previous
                                // status, so a later settingValue render draws from that stored
                                // value.
                                tv_job_status.setText(jobStatus);
                                tv_job_status.setCompoundDrawablesRelativeWithIntrinsicBounds(HelperMethods.getImageFromJobStatus(jobStatusID), 0, 0, 0);
                            }
                            if (dialogJobType != null) {
                                dialogJobType.dismiss();
                            }
                        } else {
                            HelperMethods.showToast(jobPullModel.getMessage(), mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * callSetJobLanguage sends the radio choice as 0 for English or 1 for French. On success it
     * updates jobsData's flag, so the next edit dialog preselects the saved language.
     */
    private void callSetJobLanguage() {
        int selectedId = rg.getCheckedRadioButtonId();
        final JobLanguageRequest model = new JobLanguageRequest();
        model.setJobID(mJobID);
        // If neither radio button is checked, setIsFrench is never called and the model keeps its
        // default value.
        if (selectedId == R.id.rb_en) {
            model.setIsFrench(0);
        } else if (selectedId == R.id.rb_fr) {
            model.setIsFrench(1);
        }

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            Call<BaseResponse> call = HelperMethods.getAppClassInstance(mContext).getApiInterface().setJobLanguage(getHeaderValue(0), model);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                if (jobsData != null) {
                                    jobsData.setFrench(model.getIsFrench() == 1);
                                }
                            } else {
                                HelperMethods.showToast(response.body().getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * editDetailSendAPI builds the edit request from the dialog fields, with the province taken as
     * spinner position minus one and the loss type as the userList entry at the spinner position.
     * On an HTTP success it copies the edits into jobsData and the local store, then pulls the job
     * from the server.
     */
    private void editDetailSendAPI() {
        ejob = new EJob();
        ejob.setJobID(jobsData.getJobID());
        ejob.setInsuredName(Objects.requireNonNull(et_name.getText()).toString());
        ejob.setInsuredAddress(Objects.requireNonNull(et_address.getText()).toString());
        ejob.setLossTypeCode(userList.get(sp_type_loss.getSelectedItemPosition()).getLossTypesName());
        ejob.setCauseOfLoss(Objects.requireNonNull(et_cause_of_loss.getText()).toString());
        ejob.setClaimNum(Objects.requireNonNull(et_claim_number.getText()).toString());
        ejob.setPolicyNumber(Objects.requireNonNull(et_policy_number.getText()).toString());
        ejob.setClientFileNumber(Objects.requireNonNull(et_client_file_number.getText()).toString());
        ejob.setLossTypeDescription(Objects.requireNonNull(et_loss_description.getText()).toString());
        ejob.setInsuredProvince(sp_province.getSelectedItemPosition() - 1);
        ejob.setInsuredCity(Objects.requireNonNull(et_city.getText()).toString());
        ejob.setPostalCode(Objects.requireNonNull(et_postal_code.getText()).toString());
        ejob.setInsuredAddress2(Objects.requireNonNull(et_unit.getText()).toString());
        ejob.setJobDescription(Objects.requireNonNull(et_site_description.getText()).toString());


        editJobRequestModel = new EditJobRequestModel(ejob);

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<BaseResponse> call = apiService.editJob(getHeaderValue(0), editJobRequestModel);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        // The local copy is updated before the server pull, so the screen shows
                        // the edits at once and is corrected by the pulled record when jobPull
                        // succeeds.
                        setValueJobData();
                        jobPull();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * setValueJobData copies the same dialog values that editDetailSendAPI sent into jobsData,
     * saves the record locally without changing its update date, and re-renders. Re-rendering also
     * restarts the contact list rebuild.
     */
    public void setValueJobData() {
        jobsData.setInsuredName(Objects.requireNonNull(et_name.getText()).toString());
        jobsData.setInsuredName(Objects.requireNonNull(et_name.getText()).toString());
        jobsData.setInsuredAddress(Objects.requireNonNull(et_address.getText()).toString());
        jobsData.setLossTypeCode(userList.get(sp_type_loss.getSelectedItemPosition()).getLossTypesName());
        jobsData.setCauseOfLoss(Objects.requireNonNull(et_cause_of_loss.getText()).toString());
        jobsData.setClaimNum(Objects.requireNonNull(et_claim_number.getText()).toString());
        jobsData.setPolicyNumber(Objects.requireNonNull(et_policy_number.getText()).toString());
        jobsData.setClientFileNumber(Objects.requireNonNull(et_client_file_number.getText()).toString());
        jobsData.setLossTypeDescription(Objects.requireNonNull(et_loss_description.getText()).toString());
        jobsData.setInsuredProvince(sp_province.getSelectedItemPosition() - 1);
        jobsData.setInsuredCity(Objects.requireNonNull(et_city.getText()).toString());
        jobsData.setPostalCode(Objects.requireNonNull(et_postal_code.getText()).toString());
        jobsData.setInsuredAddress2(Objects.requireNonNull(et_unit.getText()).toString());
        jobsData.setJobDescription(Objects.requireNonNull(et_site_description.getText()).toString());
        new JobDetailsSchema(mContext).addJobDetailNoUpdateDate(jobsData, mUsedId);
        settingValue();
    }

    /**
     * jobPull fetches the job by the ID stored in jobsData. On success it replaces jobsData with
     * the server copy, saves it without changing the update date, and re-renders. It shows no
     * progress dialog of its own but closes the current one when its callback runs, and it does
     * nothing without network.
     */
    public void jobPull() {
        JobDetailsSchema jds = new JobDetailsSchema(mContext);
        if (HelperMethods.checkNetwork(mContext)) {
            BaseRequest jobPullRequestModel = new BaseRequest(jobsData.getJobID());
            Call<JobPullModel> call1 = HelperMethods.getAppClassInstance(mContext).getApiInterface().resJobPullCall(
                    getHeaderValue(0), jobPullRequestModel);
            call1.enqueue(new Callback<JobPullModel>() {
                @Override
                public void onResponse(Call<JobPullModel> call, Response<JobPullModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        JobPullModel jobPullModel = response.body();
                        if (jobPullModel != null) {
                            logoutFromApp(jobPullModel.getErrorCode());
                            if (jobPullModel.isSuccess()) {
                                // From here on the server's record is the one shown and edited,
                                // replacing the local copy built in setValueJobData.
                                jobsData = jobPullModel.getJobsData();
                                jds.addJobDetailNoUpdateDate(jobsData, mUsedId);
                                settingValue();
                            } else {
                                HelperMethods.showToast(jobPullModel.getMessage(), mContext);
                            }
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<JobPullModel> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        }
    }

    /**
     * callJobCreateInfo loads the lookup data used by the edit-details dialog. Until it succeeds,
     * dm stays null and the edit button only shows a toast. A failed or refused call leaves any
     * earlier dm in place.
     */
    private void callJobCreateInfo() {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<JobCreateInfoResponseModel> call = apiService.fetchJobCreateInfo(getHeaderValue(0));
            call.enqueue(new Callback<JobCreateInfoResponseModel>() {
                @Override
                public void onResponse(Call<JobCreateInfoResponseModel> call, Response<JobCreateInfoResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        JobCreateInfoResponseModel helperModel = response.body();
                        if (helperModel != null) {
                            logoutFromApp(helperModel.getErrorCode());
                            if (helperModel.isSuccess()) {
                                dm = helperModel.getData();
                            } else {
                                HelperMethods.showToast(helperModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<JobCreateInfoResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * openNavigation starts turn-by-turn navigation in the maps app, preferring the text address
     * over the coordinates. If the app cannot be launched, it opens the app's store page instead.
     * With no address and a coordinate equal to 0.0, only a toast is shown.
     */
    private void openNavigation(final double mLatitude, final double mLongitude) {
        String google = "google.navigation:q=" + mLatitude + "," + mLongitude;
        if (mapAddressMain != null && !mapAddressMain.isEmpty()) {
            try {
                // Uri.encode leaves spaces and commas unescaped, so an address like "12 Main ,
                // Town , P , X1" keeps its separators in the query.
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(this.mapAddressMain, " ,"));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Limiting the intent to the maps package means any other navigation app is not
                // offered. A failed launch is caught below and redirected to the store page.
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            } catch (Exception e) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.google.android.apps.maps")));
            }
        } else if (mLatitude != 0.0 && mLongitude != 0.0) {
            try {
                Uri gmmIntentUri = Uri.parse(google);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            } catch (Exception e) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + "com.google.android.apps.maps")));
            }
        } else {
            HelperMethods.showToast("No location available at this time", mContext);
        }
    }
}
