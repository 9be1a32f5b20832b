/*
 * Lets the user email a set of job documents to chosen audiences, staff and typed addresses, along
 * with a required note. initComponents reads the job id, friendly id, job data, folder and
 * document list from mBundle, fills the audience and staff spinners from local job data, and shows
 * the documents. Tapping the add-document button swaps in a DocumentFragment in main_container and
 * hides the form; back or a REQ_FOLDER_DOC result brings the form back. On save, the inputs are
 * validated and packed into an EmailMedia request, which is stored through MediaEmailSchema and,
 * when the network is up, sent with Retrofit. The staff spinner positions map to user ids through
 * audienceStaffSpinnerIDList, which is filled in the same order as the spinner's names.
 */
package com.telletra.dki.activity.document;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.adapter.DocumentEmailAdapter;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MultiSelectionSpinner;
import com.telletra.dki.components.MultiSelectionSpinnerAudience;
import com.telletra.dki.components.MultiSelectionSpinnerAudienceStaff;
import com.telletra.dki.components.MultiSelectionSpinnerTeam;
import com.telletra.dki.components.labelui.AutoLabelUI;
import com.telletra.dki.dbhelper.schemas.InternalStaffSchema;
import com.telletra.dki.dbhelper.schemas.JobAudienceSchema;
import com.telletra.dki.dbhelper.schemas.MediaEmailSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.fragment.DocumentFragment;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.EmailMedia;
import com.telletra.dki.model.FetchMyTeamList;
import com.telletra.dki.model.Job_audience.JobAudienceData;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.jobcreate.CommonInternalStaffItem;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.FragmentUtil;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmailDocumentActivity extends BaseActivity implements View.OnClickListener, DocumentEmailAdapter.ItemClickListner, MultiSelectionSpinnerAudience.ItemClick, MultiSelectionSpinnerAudienceStaff.StaffItemClick {

    private static final String TAG = EmailDocumentActivity.class.getSimpleName();

    // Component variables
    private RecyclerView rv_documents;
    private DocumentEmailAdapter documentEmailAdapter;
    private AutoLabelUI label_view;
    private CustomButton btn_save;
    private CustomEditText mEtEmail, et_note;
    private MultiSelectionSpinnerTeam mSpTeams;
    private MultiSelectionSpinnerAudience mMspAudience;
    private MultiSelectionSpinnerAudienceStaff sp_staff;
    private FrameLayout main_container;
    private NestedScrollView sv_document_email;

    private CustomTextView staff;

    /**
     * Contact types of the job's audiences, in the order fetchAudiences returns them.
     */
    private List<Integer> audienceList;

    public static List<Integer> audienceTypes;

    private CustomTextView tv_documents_counter, mTxtEmail;
    String title;
    private int mJobID;
    private ImageButton mIbDeleteEmail, btn_add_document;
    private CommonMediaItemModel documentFolder;
    /**
     * Put into the result intent under "key_newly_uploaded_doc" when the activity is left with
     * back.
     */
    private List<CommonMediaItemModel> mNewlyAddedList = new ArrayList<>();

    /**
     * Replaced from the bundle in initComponents and from onActivityResult; it becomes null when
     * the incoming bundle has no "key_common_media_item_model", and the methods below check for
     * that.
     */
    private List<CommonMediaItemModel> selectedDocumentList = new ArrayList<>();
    private String friendlyId = "";

    private JobsData jobData;

    private List<String> jobType = new ArrayList<>();
    private List<Integer> subJobIDSelectedList = new ArrayList<>();
    private List<SubJob> subJobList = new ArrayList<>();

    private List<Integer> teamIdList = new ArrayList<>();
    private List<FetchMyTeamList> teams = new ArrayList<>();
    /**
     * User ids in exactly the same order as the names given to sp_staff, so a spinner position can
     * be turned into a user id.
     */
    private List<Integer> audienceStaffSpinnerIDList = new ArrayList<>();
    /**
     * User ids the user actually picked; rebuilt on every staff selection and emptied when the
     * staff audience is deselected.
     */
    private List<Integer> audienceStaffIDList = new ArrayList<>();
    private String fileName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_document);
    }

    @Override
    public void initComponents() {

        // A missing key leaves the job id at 0, which is then used for the audience and staff
        // lookups.
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id", 0) : 0;
        friendlyId = mBundle.containsKey("key_friendly_id") ? mBundle.getString("key_friendly_id") : friendlyId;
        jobData = mBundle.getParcelable("key_job_data");

        // When no folder is passed, the toolbar title falls back to "Folder".
        documentFolder = mBundle.containsKey("key_selected_document_folder") ? mBundle.getParcelable("key_selected_document_folder") : null;

        title = documentFolder != null ? documentFolder.getFileName() : "Folder";

        selectedDocumentList = mBundle.containsKey("key_common_media_item_model") ? mBundle.getParcelableArrayList("key_common_media_item_model") : null;

        initializeToolbar(title, true);
        handleToolbarActions();

        rv_documents = (RecyclerView) findViewById(R.id.rv_documents);
        tv_documents_counter = (CustomTextView) findViewById(R.id.tv_documents_counter);
        mTxtEmail = (CustomTextView) findViewById(R.id.email);
        mEtEmail = (CustomEditText) findViewById(R.id.et_email);
        et_note = (CustomEditText) findViewById(R.id.et_note);
        mIbDeleteEmail = (ImageButton) findViewById(R.id.add_email);
        btn_add_document = (ImageButton) findViewById(R.id.btn_add_document);
        btn_save = (CustomButton) findViewById(R.id.btn_save);
        mSpTeams = (MultiSelectionSpinnerTeam) findViewById(R.id.sp_team);
        mMspAudience = (MultiSelectionSpinnerAudience) findViewById(R.id.sp_audience);
        label_view = (AutoLabelUI) findViewById(R.id.label_view);
        staff = (CustomTextView) findViewById(R.id.staff);
        sp_staff = (MultiSelectionSpinnerAudienceStaff) findViewById(R.id.sp_staff);
        main_container = (FrameLayout) findViewById(R.id.main_container);
        sv_document_email = (NestedScrollView) findViewById(R.id.sv_document_email);

        List<JobAudienceData> getAudienceList = new JobAudienceSchema(mContext).fetchAudiences(mJobID, true);
        audienceList = new ArrayList<>();

        for (JobAudienceData data : getAudienceList) {
            audienceList.add(data.getContactType());
        }

        if (audienceList != null && !audienceList.isEmpty()) {
            int audienceListSize = audienceList.size();
            List<String> audienceName = new ArrayList<>();
            // Example: audience types [1, 3, 4] give two names, for types 1 and 4, so the spinner
            // holds one entry fewer than audienceList for every type 3 present.
            for (int i = 0; i < audienceListSize; i++) {
                // Audience type 3 is not offered in the audience spinner
                if (audienceList.get(i) != 3)
                    audienceName.add(HelperMethods.getAudience(mContext, audienceList.get(i)));
            }
            // The audience spinner only gets items when the job has at least one audience.
            mMspAudience.setItems(audienceName, getResources().getString(R.string.please_select_audience));
        }

        setStaffView(mJobID);

        setAdapter();

    }


    /**
     * Fills the staff spinner from the job's staff of types 1, 2 and 3, in that order. A user
     * listed under several types keeps only their first place; for example, user 7 found under
     * type 1 and again under type 3 appears once, at its type 1 position. Each name and its id are
     * added together, which keeps the two lists aligned.
     */
    private void setStaffView(int jobId) {
        List<String> spinnerCheckListStaff = new ArrayList<>();
        audienceStaffSpinnerIDList = new ArrayList<>();

        // All staff types are collected into one list without duplicates
        InternalStaffSchema internalStaffSchema = new InternalStaffSchema(mContext);
        List<CommonInternalStaffItem> assignedStaffListInternal = internalStaffSchema.fetchStaffByType(jobId, 1);
        List<CommonInternalStaffItem> assignedStaffListPublic = internalStaffSchema.fetchStaffByType(jobId, 2);
        List<CommonInternalStaffItem> assignedStaffList = internalStaffSchema.fetchStaffByType(jobId, 3);

        for (CommonInternalStaffItem temp : assignedStaffListInternal) {
            if (!audienceStaffSpinnerIDList.contains(temp.getUserID())) {
                audienceStaffSpinnerIDList.add(temp.getUserID());
                spinnerCheckListStaff.add(temp.getFullName());
            }
        }
        for (CommonInternalStaffItem temp : assignedStaffListPublic) {
            if (!audienceStaffSpinnerIDList.contains(temp.getUserID())) {
                audienceStaffSpinnerIDList.add(temp.getUserID());
                spinnerCheckListStaff.add(temp.getFullName());
            }
        }
        for (CommonInternalStaffItem temp : assignedStaffList) {
            if (!audienceStaffSpinnerIDList.contains(temp.getUserID())) {
                audienceStaffSpinnerIDList.add(temp.getUserID());
                spinnerCheckListStaff.add(temp.getFullName());
            }
        }

        sp_staff.setItems(spinnerCheckListStaff, getResources().getString(R.string.please_select_staff));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }


    /**
     * To deselect document item
     *
     * @param item
     */
    private void deselectDocumentItem(CommonMediaItemModel item) {

        if (selectedDocumentList != null) {

            for (CommonMediaItemModel documentItem : selectedDocumentList) {

                if (item == null || (item.getJobMediaID() > 0 && item.getJobMediaID() == documentItem.getJobMediaID())) {

                    documentItem.setSelected(false);

                }

            }

        }

    }

    /**
     * For each chosen child with a positive job media id, the first document with the same id gets
     * both processing flags and the inner loop stops; children with no match, or an id of 0 or
     * less, change nothing.
     */
    private void setDocumentItemThirdPartyProcessing(List<ChildModel> selectedDocuments, boolean xaProcessing, boolean symbProcessing) {

        if (selectedDocumentList != null && selectedDocuments != null) {

            for (ChildModel selectedItem : selectedDocuments) {

                for (CommonMediaItemModel documentItem : selectedDocumentList) {

                    if (selectedItem.getJobMediaID() > 0) {

                        if (selectedItem.getJobMediaID() == documentItem.getJobMediaID()) {

                            documentItem.setXaProcessing(xaProcessing);
                            documentItem.setSymbProcessing(symbProcessing);

                            break;

                        }

                    }

                }

            }

        }

    }

    /**
     * Turns the selected spinner positions into sub job ids by indexing the job's sub job list;
     * positions [0, 2] give the ids of the first and third sub jobs. Returns null when the job has
     * no sub jobs.
     */
    private List<Integer> getSubJobId(MultiSelectionSpinner spMultiSubJob) {
        if (jobData != null && jobData.getSubJobs() != null && !jobData.getSubJobs().isEmpty()) {
            List<Integer> subjobId = new ArrayList<>();
            List<Integer> position = spMultiSubJob.getSelectedInt();
            for (int i = 0; i < position.size(); i++) {
                subjobId.add(jobData.getSubJobs().get(position.get(i)).getSubJobID());
            }
            return subjobId;
        }
        return null;
    }

    /**
     * Checks run in a fixed order and the first one that fails shows its toast and returns false,
     * so only one message is shown per tap. The email and staff checks test the audience spinner's
     * selected indices, not contact types.
     */
    private boolean validation() {

        if (mMspAudience.getSelectedIndicies().contains(4)) {
            if (TextUtils.isEmpty(label_view.getSelectedItemsAsString())) {
                HelperMethods.showToast("Please add email address", mContext);
                return false;
            }
        }

        if (mMspAudience.getSelectedIndicies().contains(2)) {
            if (audienceStaffIDList.isEmpty()) {
                HelperMethods.showToast("Please select staff", mContext);
                return false;
            }
        }

        // A note made only of spaces counts as empty.
        if (et_note.getText() == null || et_note.getText().toString().trim().isEmpty()) {
            HelperMethods.showToast("Note is required", mContext);
            return false;
        }

        if (getAudienceList() == null || getAudienceList().isEmpty()) {
            HelperMethods.showToast("Please select audience", mContext);
            return false;
        }

        return true;
    }

    private void callEmailMedia(){

        // The request carries the typed email labels, the selected audience indices, the picked
        // staff ids, the job id, the note and the media ids.
        EmailMedia emailMedia = new EmailMedia();
        EmailMedia.Selection aSelect = new EmailMedia.Selection();

        aSelect.setEmailInput(label_view.getSelectedStrings());
        aSelect.setSelectedAudiences(getAudienceList());
        aSelect.setUsersSelected(audienceStaffIDList);
        emailMedia.setJobID(mJobID);

        emailMedia.setNote(et_note.getText().toString());
        emailMedia.setaSelect(aSelect);

        List<Integer> mediaIds = new ArrayList<>();
        // The save handler has already made sure this list is neither null nor empty; only
        // documents with a positive job media id are sent.
        for (CommonMediaItemModel item : selectedDocumentList) {
            if (item.getJobMediaID() > 0)
                mediaIds.add(item.getJobMediaID());
        }

        emailMedia.setMediaIDs(mediaIds);

        // The request is stored locally first so it can be synced later when offline
        final MediaEmailSchema mediaEmailSchema = new MediaEmailSchema(mContext);
        // The row id returned by the insert is kept on the request so updateSync can mark that
        // same row later.
        emailMedia.setDBId(mediaEmailSchema.addMediaEmail(emailMedia));

        if (HelperMethods.checkNetwork(mContext)) {
            Log.e(TAG, "callEmailMedia");
            showDialog();
            Map<String, String> headerValue = getHeaderValue(0);

            // With no header values nothing is sent; the dialog is closed and a general error is
            // shown, while the stored row stays unsynced.
            if (!headerValue.isEmpty()) {
                Call<BaseResponse> responseCall = HelperMethods.getAppClassInstance(mContext).getApiInterface().emailMedia(headerValue, emailMedia);

                responseCall.enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        dismissDialog();

                        if (response.isSuccessful()) {

                            BaseResponse responseBody = response.body();

                            if (responseBody != null) {
                                // Runs before the success check, so the error code is handed to
                                // logoutFromApp even when the request itself succeeded.
                                logoutFromApp(responseBody.getErrorCode());

                                // The stored row is marked as synced only here; on any other path
                                // it stays as it was stored.
                                if (responseBody.isSuccess()) {
                                    mediaEmailSchema.updateSync(emailMedia);
                                    HelperMethods.showToast("Email document request submitted", mContext);
                                    finish();
                                } else {
                                    HelperMethods.showToast(responseBody.getMessage(), mContext);
                                }
                            }

                        } else {

                            HelperMethods.showGeneralSWWToast(mContext);
                            Log.e(TAG, "callEmailMedia - onResponse: response.isSuccessful() false");
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        dismissDialog();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        Log.e(TAG, "callEmailMedia - onFailure");
                    }
                });
            } else {
                dismissDialog();
                HelperMethods.showGeneralSWWToast(mContext);
            }
        } else {
            // Offline, the request stays in local storage unsynced and the screen closes with no
            // message.
            finish();
        }

    }

    /**
     * To update media third party processing in database
     *
     * @param selectedDocuments
     * @param xaProcessing
     * @param symbProcessing
     */
    private void updateMediaThirdPartyProcessingDB(List<ChildModel> selectedDocuments, boolean xaProcessing, boolean symbProcessing) {

        // Unlike the other helpers, every child's id is collected here, including ids of 0 or
        // less; the schema's database is closed once the update is done.
        List<Integer> jobMediaIds = new ArrayList<>();

        for (ChildModel selectedItem : selectedDocuments) {

            jobMediaIds.add(selectedItem.getJobMediaID());

        }

        MediaSchema mediaSchema = new MediaSchema(mContext);
        mediaSchema.updateThirdPartyProcessing(jobMediaIds, xaProcessing, symbProcessing);
        mediaSchema.closeDB();

    }

    @Override
    public void setListener() {

        // The add_email button is held in mIbDeleteEmail and adds an address rather than removing
        // one.
        btn_save.setOnClickListener(this);
        btn_add_document.setOnClickListener(this);
        mIbDeleteEmail.setOnClickListener(this);


    }

    @Override
    public void prepareViews() {

        rv_documents.setHasFixedSize(true);
        rv_documents.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // The screen starts on the email form, with the document picker container hidden.
        main_container.setVisibility(View.GONE);
        sv_document_email.setVisibility(View.VISIBLE);

    }

    private void setAdapter() {

        Log.e(TAG, "setAdapter called");

        if (null != selectedDocumentList) {

            tv_documents_counter.setText("Document(s) - " + selectedDocumentList.size());

            // Sorts in place by media folder number, smallest first; Integer.compare avoids the
            // overflow a subtraction could hit, and since the sort is stable, documents in the
            // same folder keep their order.
            Collections.sort(selectedDocumentList,
                    (lhs, rhs) -> Integer.compare(lhs.getMediaFolder(), rhs.getMediaFolder()));

            documentEmailAdapter = new DocumentEmailAdapter(selectedDocumentList, mContext, this);

            // The previous adapter is detached before a new one is attached over the same list;
            // the counter above reads, for example, "Document(s) - 3" for three documents.
            rv_documents.setAdapter(null);
            rv_documents.setAdapter(documentEmailAdapter);

        } else {
            tv_documents_counter.setText("Document(s) - 0");
        }


    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == R.id.add_email) {
            HelperMethods.hideKeyboard(mActivity);
            String email = mEtEmail.getText().toString();
            if (HelperMethods.isValidEmail(email)) {
                // The field is cleared only when the label is accepted; if addLabel returns false
                // the text stays and a general error is shown.
                if (label_view.addLabel(email, false)) {
                    mEtEmail.setText(null);
                } else {
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            } else {
                mEtEmail.setError(getResources().getString(R.string.err_email));
            }

        } else if (id == R.id.btn_add_document) {

            String title = getString(R.string.title_document);

            // An existing "Document" fragment is reused as it is; only a new one gets the job data
            // and is shown, and the activity's own mBundle is written to and passed as its
            // arguments.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("Document");

            if (fragment == null) {

                fragment = new DocumentFragment();

                mBundle.putInt("key_main_job_id", mJobID);
                mBundle.putString("key_friendly_id", friendlyId);
                mBundle.putParcelable("key_job_data", jobData);
                mBundle.putParcelableArrayList("key_common_media_item_model", (ArrayList<? extends Parcelable>) selectedDocumentList);
                mBundle.putBoolean("key_is_document_email", true);
                fragment.setArguments(mBundle);

                replaceFragment(mActivity, fragment, "Document", FragmentUtil.ANIMATION_TYPE.NONE);
                updateToolbarTitle(title);

            }

            ((DocumentFragment) fragment).setSelectedDocumentList(selectedDocumentList);

            main_container.setVisibility(View.VISIBLE);
            sv_document_email.setVisibility(View.GONE);

        } else if (id == R.id.btn_save) {
            // The empty-list check comes before validation, so callEmailMedia always gets a
            // non-null, non-empty list.
            if (selectedDocumentList == null || selectedDocumentList.isEmpty()) {
                HelperMethods.showToast("No documents selected", mContext);
            } else {
                if (validation()) {
                    callEmailMedia();
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == Constants.REQ_FOLDER_DOC) {

                if (data != null && data.getExtras() != null) {

                    // Only a result holding a document list replaces the list and returns to the
                    // form; the sub job list is read from the activity's mBundle, not from the
                    // returned intent.
                    if (data.getExtras().containsKey("key_common_media_item_model")) {

                        main_container.setVisibility(View.GONE);
                        sv_document_email.setVisibility(View.VISIBLE);

                        selectedDocumentList = data.getParcelableArrayListExtra
                                ("key_common_media_item_model");

                        setAdapter();

                    }

                    subJobList = mBundle.getParcelableArrayList("key_sub_jobs");

                }

            }

        }

    }

    @Override
    public void onBackPressed() {

        // While the document picker is showing, back only returns to the form; a later back press
        // sets the result and leaves.
        if (main_container.getVisibility() == View.VISIBLE) {
            main_container.setVisibility(View.GONE);
            sv_document_email.setVisibility(View.VISIBLE);
        } else {
            setResultIntent();
            super.onBackPressed();
        }

    }

    private void setResultIntent() {
        Intent resultIntent = new Intent();
        // mBundle is replaced here, so the keys read in initComponents are no longer in it after
        // this call.
        mBundle = new Bundle();
        mBundle.putParcelableArrayList("key_newly_uploaded_doc", (ArrayList<? extends Parcelable>) mNewlyAddedList);
        resultIntent.putExtras(mBundle);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * Returns the selected spinner indices, not audience contact types.
     */
    public List<Integer> getAudienceList() {
        return mMspAudience.getSelectedIndicies();
    }

    @Override
    public void actionRequest(CommonMediaItemModel item, int action) {

    }

    @Override
    public void deleteListener(CommonMediaItemModel item, int pos) {

        if (selectedDocumentList != null) {

            for (Iterator<CommonMediaItemModel> iterator = selectedDocumentList.iterator(); iterator.hasNext(); ) {
                CommonMediaItemModel documentItem = iterator.next();

                if (documentItem.getJobMediaID() > 0 && documentItem.getJobMediaID() == item.getJobMediaID()) {

                    iterator.remove();

                    break;
                }

            }

            setAdapter();
        }

    }

    @Override
    public void longClickListener(List<CommonMediaItemModel> commonMediaItemModelList, int pos) {

    }

    @Override
    public void audienceSelected(boolean isAudienceEmail, boolean ifAudienceStaff) {

        if (isAudienceEmail) {
            mTxtEmail.setVisibility(View.VISIBLE);
            mEtEmail.setVisibility(View.VISIBLE);
            mIbDeleteEmail.setVisibility(View.VISIBLE);
        } else {
            // Hiding the email input also clears its labels, so hidden addresses are neither
            // checked nor sent.
            label_view.clear();
            mTxtEmail.setVisibility(View.GONE);
            mEtEmail.setVisibility(View.GONE);
            mIbDeleteEmail.setVisibility(View.GONE);
        }

        if (ifAudienceStaff) {
            staff.setVisibility(View.VISIBLE);
            sp_staff.setVisibility(View.VISIBLE);
        } else {
            // Deselecting the staff audience drops any staff already picked.
            audienceStaffIDList = new ArrayList<>();
            staff.setVisibility(View.GONE);
            sp_staff.setVisibility(View.GONE);
        }

    }


    @Override
    public void staffItemClick(List<Integer> positionsList) {
        //we are getting position here to fetch the id from staff list which we have fetched earlier
        audienceStaffIDList = new ArrayList<>();
        for (int item :
                positionsList) {
            Log.e(TAG, "Staff position selected: " + item);
            audienceStaffIDList.add(audienceStaffSpinnerIDList.get(item));
        }
    }
}
