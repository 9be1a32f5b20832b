/*
 * Shows and edits the site-access details of one job: access codes in a horizontal list, access
 * notes in a vertical list, and the job's site contacts as expandable rows. initComponents reads
 * the job id, codes, notes and job data from the fragment arguments, loading the job data from the
 * local job-details table when it is not passed, and prepareViews then builds the three lists from
 * them. Changes go through Retrofit calls that show a progress dialog and, on success, refresh the
 * matching list; codes and contacts are also written to the local schema tables, and when a code
 * or note is created offline it is kept locally only for jobs in myJobs(). Permission lookups for
 * creating, updating and deleting contacts run on plain background threads and post back to the UI
 * thread before touching views. The lists accessCodes, accessNotes and parentContactList are the
 * shared state that adapters, dialogs and network callbacks read and replace.
 */
package com.telletra.dki.fragment.TabLayout;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.adapter.AccessCodeAdapter;
import com.telletra.dki.adapter.AccessNotesAdapter;
import com.telletra.dki.adapter.contact.ContactsAdapter;
import com.telletra.dki.adapter.contact.ParentModel;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.dbhelper.schemas.JobDetailsAccessCodeSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsAccessNoteSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsContactSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.UserPermission;
import com.telletra.dki.model.acessCode.AccessCode;
import com.telletra.dki.model.acessCode.AccessCodeResponseModel;
import com.telletra.dki.model.acessCode.AccessNote;
import com.telletra.dki.model.acessCode.AccessNoteDataModel;
import com.telletra.dki.model.acessCode.AccessNoteRequest;
import com.telletra.dki.model.acessCode.AccessNoteResponseModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.jobcontacts.Contact;
import com.telletra.dki.model.jobcontacts.ContactDeleteRequest;
import com.telletra.dki.model.jobcontacts.ContactRequest;
import com.telletra.dki.model.jobcontacts.ContactResponse;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SiteAccessFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "SiteAccessFragment";
    CustomEditText et_notes;
    CustomButton btn_add;
    CustomButton btn_new_code;
    RecyclerView rv_code_access;
    RecyclerView rv_access_note;
    /**
     * Shared by both code dialogs: each Add click recomputes it from the two fields before
     * deciding whether to send, so its earlier value never decides a click.
     */
    Boolean valid = false;
    /**
     * Holds the last code built by the add dialog; it is the object handed to
     * callCreateAccessCode, which copies the server's id, key and value into it on success.
     */
    AccessCode mAccessCode;
    AccessCodeAdapter accessCodeAdapter;
    AccessNotesAdapter accessNotesAdapter;
    List<AccessCode> accessCodes = new ArrayList<>();
    List<AccessNote> accessNotes = new ArrayList<>();
    /**
     * Set once the access-code container has been measured in prepareViews; addNewCode reuses them
     * if it has to create the adapter later, so they are zero until that posted block runs.
     */
    private float width, height;
    CustomTextView tv_no_data_found, tv_no_note;
    RelativeLayout rl_access_codes;
    /**
     * Latest text taken from the note field by addNote.
     */
    String mNotes;
    /**
     * Job record from the arguments or the local table; its contact list feeds setupContactList
     * and is kept in step by callContactEdit.
     */
    JobsData jobsData;
    private RecyclerView rv_contacts;
    private ImageButton btn_contact_add;
    private ContactsAdapter contactsAdapter;
    private List<Contact> contactList = new ArrayList<>();
    /**
     * Only the site-type contacts, wrapped for the expandable adapter; setupContactList assigns a
     * new list object here, which is why the adapter is rebuilt afterwards.
     */
    List<ParentModel> parentContactList = new ArrayList<>();
    /**
     * Open or closed state of the address section in the contact dialog; it lives on the fragment,
     * so it carries over from one dialog to the next.
     */
    boolean isExpandAddress = false;
    /**
     * Id of the job whose data is shown; stays 0 when the arguments lack the key, and is sent with
     * every request and local write.
     */
    int jobId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_site_access, container, false);
    }

    @Override
    public void initComponents(View view) {
        rv_code_access = view.findViewById(R.id.rv_access_codes);
        rv_access_note = view.findViewById(R.id.rv_access_note);
        btn_new_code = view.findViewById(R.id.btn_new_code);
        btn_add = view.findViewById(R.id.btn_add);
        et_notes = view.findViewById(R.id.et_notes);
        rl_access_codes = view.findViewById(R.id.rl_access_codes);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
        tv_no_note = view.findViewById(R.id.tv_no_note);
        rv_contacts = view.findViewById(R.id.rv_contacts);
        btn_contact_add = view.findViewById(R.id.btn_contact_add);
        // mBundle is inherited; with no arguments the lists stay as their initial empty
        // ArrayLists, jobId stays 0 and jobsData stays unset.
        mBundle = getArguments();

        if (mBundle != null) {
            // Each key is optional; a missing key gives a fresh empty list instead of the bundle
            // lookup.
            accessCodes = mBundle.containsKey("key_access_codes") ? mBundle.getParcelableArrayList("key_access_codes") : new ArrayList<>();
            accessNotes = mBundle.containsKey("key_access_notes") ? mBundle.getParcelableArrayList("key_access_notes") : new ArrayList<>();
            jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
            jobsData = mBundle.getParcelable("key_job_data");
            // When the caller did not pass the job object it is loaded from the local job-details
            // table by jobId, so jobId has to be read first.
            if (jobsData == null) jobsData = new JobDetailsSchema(mContext).fetchJobDetails(mContext, jobId);

        }
        // The permission lookup runs off the main thread and only the visibility change is posted
        // back to the UI thread. The add-contact button is shown only when a CREATE permission
        // exists and is not locked; otherwise this code leaves it unchanged.
        new Thread() {
            @Override
            public void run() {
                UserPermission permission = HelperMethods.getUserPermission(Constants.PermissionModule.CONTACTS, Constants.PermissionAction.CREATE, getLoggedInUser().getData().getUserID(), mContext);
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
        btn_new_code.setOnClickListener(this);
        btn_add.setOnClickListener(this);
        btn_contact_add.setOnClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void prepareViews() {
        // Codes scroll sideways; notes and contacts scroll top to bottom.
        rv_code_access.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rv_code_access.addItemDecoration(new DividerItemDecoration(dividerDrawable));

        // Measured sizes are zero until layout has run, so the read is posted to run after the
        // container is laid out. Each code gets a third of the width by integer division: a
        // 960-pixel container gives 320, a 1000-pixel one gives 333. Height is the full container
        // height.
        rl_access_codes.post(() -> {
            height = rl_access_codes.getMeasuredHeight();
            width = rl_access_codes.getMeasuredWidth() / 3;
            updateAdapterForAccessCode(Math.round(width), height, accessCodes);
        });

        //------recycle view of access note------//
        rv_access_note.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_access_note.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        // Online, notes come from the server; offline, only jobs in myJobs() show the notes
        // already held, so notes are not drawn here directly.
        callFetchAccessNotes();
        // setupContactList finishes asynchronously, so the adapter set just after uses the current
        // parentContactList and is replaced once the background lookup rebuilds that list.
        setupContactList();
        setupContactAdapter();
    }

    private void setupContactList() {
        // contactList is refilled from the job's contacts, and the filtering below reads
        // contactList rather than jobsData.
        contactList.clear();
        contactList.addAll(jobsData.getContacts());
        new Thread() {
            @Override
            public void run() {
                // The UPDATE permission decides edit rights for every site row at once; a missing
                // or locked permission gives false for all of them.
                UserPermission permission = HelperMethods.getUserPermission(Constants.PermissionModule.CONTACTS, Constants.PermissionAction.UPDATE, getLoggedInUser().getData().getUserID(), mContext);
                boolean flag = permission != null && !permission.isLocked();
                mActivity.runOnUiThread(() -> {
                    // The list is built on the UI thread, so the adapter is never handed a list
                    // that another thread is still filling.
                    parentContactList = new ArrayList<>();
                    int contactCount = 0;
                    for (Contact contact : contactList) {
                        // Only contacts whose type equals Constants.CONTACT_SITE are shown; the
                        // others stay in jobsData untouched.
                        if (contact.getContactType() == Constants.CONTACT_SITE) {
                            ParentModel parentModel = new ParentModel(contact);
                            // contactCount counts site contacts only, so the first site contact
                            // starts expanded even when non-site contacts come before it in the
                            // job's list.
                            if (contactCount == 0) parentModel.setInitiallyExpanded(true);
                            parentModel.setEditPermission(flag);
                            parentContactList.add(parentModel);
                            contactCount++;
                        }
                    }
                    rv_contacts.setHasFixedSize(false);
                    rv_contacts.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                    setupContactAdapter();
                });
            }
        }.start();
    }

    /**
     * Builds a fresh adapter over parentContactList each time; callers use this as their refresh
     * after changing that list.
     */
    private void setupContactAdapter() {
        contactsAdapter = new ContactsAdapter(mActivity, parentContactList, new ContactsAdapter.SetItemClickListener() {
            @Override
            public void onItemClickListener(int position, boolean flag) {
                // The row position indexes parentContactList, and the dialog uses the same index
                // for prefill, delete and save.
                createEditContactDialog(parentContactList.get(position).getContactID(), position);

            }

            @Override
            public void onChildItemClickListener(int position, String value) {
                // An empty child value does nothing. Position 0 is treated as the email row and
                // opens a mail draft with subject DKI and an empty body; any other position is
                // dialled as a phone number.
                if (!value.isEmpty()) {
                    if (position == 0) {
                        HelperMethods.sendEmail(mContext, value, "DKI", "");
                    } else {
                        HelperMethods.dialContactPhone(mContext, value);
                    }
                }
            }
        });
        rv_contacts.setAdapter(contactsAdapter);
    }

    /**
     * Asks the server to delete one contact, sending its id in a single-element list together with
     * jobId. The local row and list entry are already gone when this runs, so a server error here
     * only shows a toast.
     */
    private void callContactDelete(Contact contact) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface api = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            ContactDeleteRequest request = new ContactDeleteRequest(Collections.singletonList(contact.getContactID()), jobId);
            api.contactDelete(getHeaderValue(0), request).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    // Only a 2xx response is examined further; for any other status nothing
                    // happens beyond closing the progress dialog.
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
     * contactId 0 with index -1, as sent by the add button, opens an empty form for a new contact;
     * a row click passes the contact's id and its position in parentContactList, which drive
     * prefill, delete and save.
     */
    private void createEditContactDialog(int contactId, int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_contact_add_edit, null);
        builder.setView(dialogView);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        LinearLayout ll_address_container = dialogView.findViewById(R.id.ll_container_address);
        LinearLayout ll_address_view = dialogView.findViewById(R.id.ll_address_view);
        ImageView iv_addr_arrow = dialogView.findViewById(R.id.iv_arrow_expand_address);
        SwitchButton sw_primary_contact = dialogView.findViewById(R.id.sb_primary_contact);
        CustomEditText et_name = dialogView.findViewById(R.id.et_name);
        CustomEditText et_email = dialogView.findViewById(R.id.et_email);
        CustomEditText et_phone_number = dialogView.findViewById(R.id.et_phone_number);
        CustomEditText et_cell_number = dialogView.findViewById(R.id.et_cell_number);
        CustomEditText et_work_number = dialogView.findViewById(R.id.et_work_number);
        CustomEditText et_fax = dialogView.findViewById(R.id.et_fax_number);
        CustomEditText et_pager_number = dialogView.findViewById(R.id.et_pager_number);
        CustomEditText et_relation = dialogView.findViewById(R.id.et_relation);
        CustomButton btn_save = dialogView.findViewById(R.id.btn_save);
        CustomButton btn_delete = dialogView.findViewById(R.id.btn_delete);
        final AlertDialog dialog = builder.create();
        // The transparent window background lets the layout's own shape show in place of the
        // default dialog frame.
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // The delete button is revealed only for an existing row when a DELETE permission exists
        // and is not locked.
        new Thread() {
            @Override
            public void run() {
                UserPermission permission = HelperMethods.getUserPermission(Constants.PermissionModule.CONTACTS, Constants.PermissionAction.DELETE, getLoggedInUser().getData().getUserID(), mContext);

                mActivity.runOnUiThread(() -> {
                    if (index >= 0 && permission != null && !permission.isLocked()) {
                        btn_delete.setVisibility(View.VISIBLE);
                    }
                });
            }
        }.start();

        // For an existing row every field is prefilled from the model; the Save label is set only
        // when the contact already has a server id above 0.
        if (index >= 0) {
            et_name.setText(parentContactList.get(index).getName());
            et_email.setText(parentContactList.get(index).getEmail());
            et_phone_number.setText(parentContactList.get(index).getPhone());
            et_cell_number.setText(parentContactList.get(index).getCell());
            et_work_number.setText(parentContactList.get(index).getWork());
            et_fax.setText(parentContactList.get(index).getFax());
            et_pager_number.setText(parentContactList.get(index).getPager());
            et_relation.setText(parentContactList.get(index).getRelation());
            sw_primary_contact.setChecked(parentContactList.get(index).isPrimaryContact());
            if (contactId > 0) {
                btn_save.setText(getResources().getString(R.string.btn_save));
            }
        } else {
            // A new contact has nothing to delete, so the button is hidden; the background check
            // above also requires index >= 0 and so never shows it.
            btn_delete.setVisibility(View.GONE);
        }

        ll_address_container.setOnClickListener(v -> {
            // Each tap flips the address section; the icon turns to minus when open and plus when
            // closed.
            isExpandAddress = !isExpandAddress;
            if (isExpandAddress) {
                ll_address_view.setVisibility(View.VISIBLE);
                iv_addr_arrow.setImageResource(R.drawable.ic_manual_entry_minus);
            } else if (!isExpandAddress) {
                ll_address_view.setVisibility(View.GONE);
                iv_addr_arrow.setImageResource(R.drawable.ic_manual_entry_plus);
            }
        });

        btn_delete.setOnClickListener(v -> {
            // The contact is cloned before removal so its database id and contact id can still be
            // read after the row leaves the list. Deletion is local first: the row is removed, the
            // adapter rebuilt, and the local table row deleted by its database id.
            Contact contact = parentContactList.get(index).getContact().clone();
            parentContactList.remove(index);
            setupContactAdapter();
            JobDetailsContactSchema contactSchema = new JobDetailsContactSchema(mContext);
            contactSchema.deleteContact(contact.getDbID(), jobId);
            contactSchema.closeDB();
            // Only contacts the server already knows, with an id above 0, are deleted remotely; a
            // local-only contact with id 0 is just dropped.
            if (contact.getContactID() > 0) {
                callContactDelete(contact);
            }
            dialog.dismiss();
        });


        btn_save.setOnClickListener(v -> {
            String name = et_name.getText().toString();
            String email = et_email.getText().toString();
            String phoneNo = et_phone_number.getText().toString();
            String cellNo = et_cell_number.getText().toString();
            String workNo = et_work_number.getText().toString();
            String fax = et_fax.getText().toString();
            String pager = et_pager_number.getText().toString();
            String relation = et_relation.getText().toString();


            // Fields are checked in this order and only the first failing one gets an error, so
            // once the name passes, an email error shows on the next tap. Name, email, phone and
            // relation are required; cell, work, fax and pager are optional.
            if (!HelperMethods.checkForValidString(name)) {
                et_name.setError("Please enter valid Name");
            } else if (!HelperMethods.isValidEmail(email)) {
                et_email.setError(getResources().getString(R.string.err_email));
            } else if (!HelperMethods.checkForValidString(phoneNo)) {
                et_phone_number.setError(getResources().getString(R.string.err_phone));
            } else if (!HelperMethods.checkForValidString(relation)) {
                et_relation.setError(getResources().getString(R.string.err_relation_value));
            } else {
                Contact contact = new Contact();
                // An existing server contact shown in the list is edited starting from its model's
                // contact; anything else starts from a new Contact holding the given id, which is
                // 0 from the add button.
                if (contactId > 0 && index >= 0) {
                    contact = parentContactList.get(index).getContact();
                } else {
                    contact.setContactID(contactId);
                }
                // Empty fields are skipped rather than written, so on an edit an emptied optional
                // field keeps its earlier value.
                if (!name.isEmpty()) {
                    contact.setName(name);
                }

                if (!email.isEmpty()) {
                    contact.setEmail(email);
                }

                if (!phoneNo.isEmpty()) {
                    contact.setPhone(phoneNo);
                }

                if (!cellNo.isEmpty()) {
                    contact.setCell(cellNo);
                }

                if (!workNo.isEmpty()) {
                    contact.setWork(workNo);
                }

                if (!fax.isEmpty()) {
                    contact.setFax(fax);
                }

                if (!pager.isEmpty()) {
                    contact.setPager(pager);
                }

                if (!relation.isEmpty()) {
                    contact.setRelation(relation);
                }


                // Every contact saved here is marked as a site contact, which is what lets
                // callContactEdit add or replace it in the visible list.
                contact.setContactType(Constants.CONTACT_SITE);
                callContactEdit(contact);
                // The dialog closes as soon as the request is queued; the list changes only when
                // the server answers.
                dialog.dismiss();
            }

        });
        // Closing without saving writes nothing and leaves the list unchanged.
        iv_close.setOnClickListener(v -> dialog.dismiss());

    }

    /**
     * Sends one contact for create or update together with jobId. On success every returned
     * contact is stored in the local contact table, and site contacts are merged into both
     * parentContactList and jobsData's contacts before a single adapter rebuild.
     */
    private void callContactEdit(Contact contact) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface api = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            ContactRequest request = new ContactRequest(Collections.singletonList(contact), jobId);
            api.contactEdit(getHeaderValue(0), request).enqueue(new Callback<ContactResponse>() {
                @Override
                public void onResponse(Call<ContactResponse> call, Response<ContactResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().isSuccess()) {
                                Log.e(TAG, "Contact created/edited");
                                // Without returned data nothing is stored and the list is not
                                // rebuilt.
                                if (response.body().getData() != null && response.body().getData().getContactList() != null) {
                                    for (Contact resContact : response.body().getData().getContactList()) {
                                        // A schema is opened and closed for each returned contact.
                                        JobDetailsContactSchema contactSchema = new JobDetailsContactSchema(mContext);
                                        contactSchema.addContact(resContact, jobId);
                                        contactSchema.closeDB();
                                        if (resContact.getContactType() == Constants.CONTACT_SITE) {
                                            ParentModel model = new ParentModel(resContact);
                                            // The id of the submitted contact picks the branch: id
                                            // 0 means it was new, so the server's copy is
                                            // appended. For example, a new contact sent with id 0
                                            // that comes back with id 57 becomes the last row,
                                            // expanded only if it is the first site row.
                                            if (contact.getContactID() == 0) {
                                                if (parentContactList.size() == 0) {
                                                    model.setInitiallyExpanded(true);
                                                }
                                                parentContactList.add(model);

                                                    jobsData.getContacts().add(resContact);


                                            } else {
                                                // For an edit, rows are matched by contact id and
                                                // the first match is replaced in place; with no
                                                // match the list stays as it was. The same
                                                // match-and-replace keeps jobsData in step so a
                                                // later setupContactList sees the edit.
                                                int i = 0;
                                                for (ParentModel obj : parentContactList) {
                                                    if (obj.getContact().getContactID() == resContact.getContactID()) {
                                                        parentContactList.set(i, model);
                                                        break;
                                                    }
                                                    i++;
                                                }
                                                int k = 0;
                                                for (Contact obj : jobsData.getContacts()) {
                                                    if (obj.getContactID() == resContact.getContactID()) {
                                                        jobsData.getContacts().set(k, model);
                                                        break;
                                                    }
                                                    k++;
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
     * With codes present, a new adapter is built over the list that was passed in, which
     * prepareViews passes as accessCodes, the same list addNewCode later inserts into. With none,
     * only the empty label is shown and accessCodeAdapter stays unset, the case addNewCode handles
     * by creating it.
     */
    private void updateAdapterForAccessCode(float width, float height, List<AccessCode> models) {

        if (models != null && !models.isEmpty()) {

            tv_no_data_found.setVisibility(View.GONE);
            accessCodeAdapter = new AccessCodeAdapter(mContext, width, height, models, acCode -> {
                        // Tapping a code opens the edit dialog only when a network is available,
                        // since updates go to the server.
                        if (HelperMethods.checkNetwork(mContext)) {
                            updateCodePopUp(acCode);
                        } else {
                            HelperMethods.showGeneralNICToast(mContext);
                        }

                    }

            );
            rv_code_access.setAdapter(accessCodeAdapter);
        } else {
            tv_no_data_found.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches the three buttons registered in setListener; the contact add button opens the
        // contact dialog in new-contact mode with contactId 0 and index -1.
        switch (v.getId()) {
            case R.id.btn_new_code:
                if (HelperMethods.checkNetwork(mContext)) {
                    addNewCodePopUp();
                } else {
                    HelperMethods.showToast(getString(R.string.no_internet_connection), mContext);
                }
                break;
            case R.id.btn_add:
                addNote();
                break;
            case R.id.btn_contact_add:
                createEditContactDialog(0, -1);
                break;
        }
    }

    /**
     * An invalid note is ignored without a message; a valid one closes the keyboard before the
     * network check, and offline only the no-connection toast is shown here.
     */
    private void addNote() {
        mNotes = et_notes.getText().toString();
        if (HelperMethods.checkForValidString(mNotes)) {
            HelperMethods.hideKeyboard(mActivity);
            if (HelperMethods.checkNetwork(mContext)) {
                callCreateAccessNote(mNotes);
            } else {
                HelperMethods.showGeneralNICToast(mContext);
            }
        }
    }

    /**
     * Both the type and the value are required; the type is checked first, so it gets the error
     * when both are empty.
     */
    private void addNewCodePopUp() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_new_code, null);
        builder.setView(dialogView);

        CustomEditText et_code_type = dialogView.findViewById(R.id.et_code_type);
        CustomEditText et_access_code = dialogView.findViewById(R.id.et_access_code);
        CustomButton btn_add = dialogView.findViewById(R.id.btn_add);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);

        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        btn_add.setOnClickListener(v -> {
            String type = et_code_type.getText().toString();
            String code = et_access_code.getText().toString();

            if (!HelperMethods.checkForValidString(type)) {
                valid = false;
                et_code_type.setError(getString(R.string.err_valid_code_type));
            } else if (!HelperMethods.checkForValidString(code)) {
                valid = false;
                et_access_code.setError(getString(R.string.err_valid_access_code));
            } else {
                valid = true;
            }

            if (valid) {
                if (HelperMethods.checkNetwork(mContext)) {
                    // The constructor takes jobId, value, key and id in that order, as in
                    // addNewCode; id 0 marks a code the server has not assigned yet. isUpdate
                    // false makes addNewCode insert it as a new row.
                    mAccessCode = new AccessCode(jobId, code, type, 0);
                    callCreateAccessCode(mAccessCode, false);
                    // The dialog closes once the request is queued; without a network it stays
                    // open with the typed values.
                    dialog.dismiss();
                } else {
                    HelperMethods.showToast(getString(R.string.no_internet_connection), mContext);
                }
            }
        });

        iv_close.setOnClickListener(v -> dialog.dismiss());

    }

    /**
     * Called after a code is saved. A new code is inserted at the front and the list scrolled to
     * it; an edit inserts nothing and only refreshes. The adapter is created here when the
     * starting list was empty, sized with the measured width and height fields.
     */
    private void addNewCode(String acKey, String acValue, Integer id, boolean isEdit) {
        tv_no_data_found.setVisibility(View.GONE);
        if (!isEdit) {
            accessCodes.add(0, new AccessCode(jobId, acValue, acKey, id));
            rv_code_access.smoothScrollToPosition(0);
        }

        if (accessCodeAdapter == null) {
            accessCodeAdapter = new AccessCodeAdapter(mContext, width, height, accessCodes, accessCode -> {
                if (HelperMethods.checkNetwork(mContext)) {
                    HelperMethods.showToast(accessCode.getJobID() + " " + accessCode.getAccessCodeID() + " " + accessCode.getACKey() + " " + accessCode.getACValue(), mContext);
                    updateCodePopUp(accessCode);
                } else {
                    HelperMethods.showGeneralNICToast(mContext);
                }
            });
            rv_code_access.setAdapter(accessCodeAdapter);

        }

        accessCodeAdapter.notifyDataSetChanged();
    }

    /**
     * Create and update share the resAccessCode request; isUpdate is only passed on to addNewCode.
     * On a successful reply the server's id, key and value are copied into accessCode, which is
     * written to the local code table and then shown.
     */
    private void callCreateAccessCode(AccessCode accessCode, boolean isUpdate) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface api = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            api.resAccessCode(getHeaderValue(0), accessCode).enqueue(new Callback<AccessCodeResponseModel>() {
                @Override
                public void onResponse(Call<AccessCodeResponseModel> call, Response<AccessCodeResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        AccessCodeResponseModel obj = response.body();
                        if (obj != null) {
                            // The error code is handed to logoutFromApp before the success flag is
                            // read, so this happens for every body received.
                            logoutFromApp(obj.getErrorCode());
                            if (obj.isSuccess()) {
                                if (response.body() != null) {
                                    JobDetailsAccessCodeSchema schema = new JobDetailsAccessCodeSchema(mContext);
                                    accessCode.setAccessCodeID(response.body().getData().getAccessCodeID());
                                    accessCode.setJobID(jobId);
                                    accessCode.setACKey(response.body().getData().getACKey());
                                    accessCode.setACValue(response.body().getData().getACValue());
                                    schema.addNewAccessCode(accessCode, jobId);
                                    addNewCode(response.body().getData().getACKey(), response.body().getData().getACValue(), response.body().getData().getAccessCodeID(), isUpdate);
                                }
                            } else {
                                HelperMethods.showToast(obj.getMessage(), mContext);
                            }
                        }
                    } else {
                        // An HTTP error status shows the general error toast.
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<AccessCodeResponseModel> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            // Offline, a code is kept only for jobs in myJobs(): it is stored locally with id 0
            // and shown the same way as a server reply.
            if (myJobs().contains(jobId)) {
                JobDetailsAccessCodeSchema schema = new JobDetailsAccessCodeSchema(mContext);
                accessCode.setAccessCodeID(0);
                schema.addNewAccessCode(accessCode, jobId);
                addNewCode(accessCode.getACKey(), accessCode.getACValue(), accessCode.getAccessCodeID(), isUpdate);
            } else {
                HelperMethods.showGeneralNICToast(mContext);
            }
        }

    }

    /**
     * Online, the server's note list replaces accessNotes through updateAdapter, and a reply whose
     * success flag is false shows the empty label. Offline, jobs in myJobs() show whatever
     * accessNotes already holds.
     */
    private void callFetchAccessNotes() {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            BaseRequest request = new BaseRequest(jobId);
            apiInterface.getAccessNote(getHeaderValue(0), request).enqueue(new Callback<AccessNoteResponseModel>() {
                @Override
                public void onResponse(Call<AccessNoteResponseModel> call, Response<AccessNoteResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        AccessNoteResponseModel obj = response.body();
                        if (obj != null) {
                            logoutFromApp(obj.getErrorCode());
                            if (obj.isSuccess()) {
                                updateAdapter(obj.getData());
                            } else {
                                rv_access_note.setVisibility(View.GONE);
                                tv_no_note.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<AccessNoteResponseModel> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            if (myJobs().contains(jobId)) {
                fillAdapterData();
            } else {
                HelperMethods.showGeneralNICToast(mContext);
            }
        }

    }

    /**
     * The request carries jobId, the logged-in user's name and the note text. After a successful
     * create the whole list is fetched again instead of adding the note locally, so the shown
     * order and ids come from the server.
     */
    private void callCreateAccessNote(String notes) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            AccessNoteRequest request = new AccessNoteRequest(jobId, getLoggedInUser().getData().getUserData().getUserName(), notes);
            apiInterface.createAccessNote(getHeaderValue(0), request).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse obj = response.body();
                        if (obj != null) {
                            logoutFromApp(obj.getErrorCode());
                            if (obj.isSuccess()) {
                                // The field is cleared only after the server accepts the note, so
                                // a rejected note stays in the field for editing.
                                et_notes.setText("");
                                callFetchAccessNotes();
                            } else {
                                HelperMethods.showToast(obj.getMessage(), mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    HelperMethods.showGeneralSWWToast(mContext);
                    dismissDialog();
                    t.printStackTrace();
                }
            });
        } else {
            // Offline path for jobs in myJobs(): the note is stamped with the current time, titled
            // with the user's name, given id 0 and saved locally. accessNotes is then reloaded
            // from the table, and callFetchAccessNotes, still offline, takes its myJobs branch and
            // draws that reloaded list.
            if (myJobs().contains(jobId)) {
                JobDetailsAccessNoteSchema schema = new JobDetailsAccessNoteSchema(mContext);
                AccessNote accessNote = new AccessNote();
                // The current time is formatted and parsed back with the YYYYMMDDTHHMMSS pattern
                // to get the stored timestamp.
                accessNote.setTimeStamp(HelperMethods.strToDate(HelperMethods.getCurrentDateTimewithT(), Constants.DATEFORMAT.YYYYMMDDTHHMMSS));
                accessNote.setACTitle(getLoggedInUser().getData().getUserData().getUserName());
                accessNote.setAccessNoteID(0);
                accessNote.setACValue(notes);
                schema.addNewAccessNote(accessNote, jobId);
                accessNotes.clear();
                accessNotes.addAll(schema.fetchAccessNotesByJob(jobId));
                callFetchAccessNotes();
                et_notes.setText("");
            } else {
                HelperMethods.showGeneralNICToast(mContext);
            }
        }
    }

    /**
     * The server list is reversed in place before display, so a reply of A, B, C is shown as C, B,
     * A. A null list shows the empty label; an empty one reaches fillAdapterData, which does the
     * same.
     */
    private void updateAdapter(AccessNoteDataModel response) {
        if (response.getAccessNotes() != null) {
            accessNotes = response.getAccessNotes();
            Collections.reverse(accessNotes);
            fillAdapterData();
        } else {
            rv_access_note.setVisibility(View.GONE);
            tv_no_note.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps between the note list and the empty label, building a new adapter each time notes
     * exist.
     */
    private void fillAdapterData() {
        if (accessNotes != null && !accessNotes.isEmpty()) {
            rv_access_note.setVisibility(View.VISIBLE);
            tv_no_note.setVisibility(View.GONE);
            accessNotesAdapter = new AccessNotesAdapter(accessNotes, mContext);
            rv_access_note.setAdapter(accessNotesAdapter);
        } else {
            rv_access_note.setVisibility(View.GONE);
            tv_no_note.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reuses the add-code layout with a changed title and the code's current key and value filled
     * in.
     */
    private void updateCodePopUp(AccessCode accessCode) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_add_new_code, null);
        builder.setView(dialogView);
        CustomTextView tv_add_code = dialogView.findViewById(R.id.tv_add_code);
        CustomEditText et_code_type = dialogView.findViewById(R.id.et_code_type);
        CustomEditText et_access_code = dialogView.findViewById(R.id.et_access_code);
        CustomButton btn_add = dialogView.findViewById(R.id.btn_add);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);

        tv_add_code.setText("Update Code");
        et_code_type.setText(accessCode.getACKey());
        et_access_code.setText(accessCode.getACValue());

        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        btn_add.setOnClickListener(v -> {
            // The existing id is kept so the shared save request updates this code rather than
            // creating another.
            int id = accessCode.getAccessCodeID();
            String type = et_code_type.getText().toString();
            String code = et_access_code.getText().toString();

            if (!HelperMethods.checkForValidString(type)) {
                valid = false;
                et_code_type.setError(mContext.getString(R.string.err_valid_code_type));
            } else if (!HelperMethods.checkForValidString(code)) {
                valid = false;
                et_access_code.setError(mContext.getString(R.string.err_valid_access_code));
            } else {
                valid = true;
            }

            if (valid) {
                if (HelperMethods.checkNetwork(mContext)) {
                    // The passed code is changed in place before sending; callCreateAccessCode
                    // then overwrites it with the server's values, and isUpdate true keeps
                    // addNewCode from inserting a second row.
                    accessCode.setJobID(jobId);
                    accessCode.setAccessCodeID(id);
                    accessCode.setACKey(type);
                    accessCode.setACValue(code);
                    callCreateAccessCode(accessCode, true);
                    dialog.dismiss();
                } else {
                    HelperMethods.showGeneralNICToast(mContext);
                }
            }
        });

        iv_close.setOnClickListener(v -> dialog.dismiss());
    }


}
