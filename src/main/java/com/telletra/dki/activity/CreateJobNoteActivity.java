/*
 * Lets the user write a rich-text note for a job, or edit an existing one, then sends it to the
 * server, or saves it to the local database when there is no network. initComponents reads job,
 * room and sub-job data and an optional existing note from the launching bundle. It then loads
 * audiences from the local database and fills the job-type and audience spinners, preselecting the
 * note's values when editing. prepareViews sets up the email label box, a background permission
 * check for the third-party upload checkbox, and the edit-only fields. Tapping send runs
 * checkForValidation, which fills jobNote, emailString and subJobArrayList, after which
 * callCreateNote or callNoteModify posts the note and stores it through NoteSchema.
 */
package com.telletra.dki.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomCheckBox;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MultiSelectionSpinner;
import com.telletra.dki.components.MultiSelectionSpinnerCallBack;
import com.telletra.dki.components.labelui.AutoLabelUI;
import com.telletra.dki.components.labelui.AutoLabelUISettings;
import com.telletra.dki.dbhelper.schemas.JobAudienceSchema;
import com.telletra.dki.dbhelper.schemas.NoteSchema;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.Job_audience.JobAudienceData;
import com.telletra.dki.model.UserPermission;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.notepull.JobNoteRequestModel;
import com.telletra.dki.model.notepull.NotePullResponseList;
import com.telletra.dki.model.sync_models.JobNoteSyncResponseModel;
import com.telletra.dki.services.UploadingData;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles clicks on the send and add-label buttons itself, and takes audience-spinner callbacks
 * through ItemClick.actionRequest, which decides whether the email entry section is shown.
 */
public class CreateJobNoteActivity extends BaseActivity implements View.OnClickListener, MultiSelectionSpinnerCallBack.ItemClick {

    private static final String TAG = "CreateJobNoteActivity";
    private CustomButton btn_send;
    private MultiSelectionSpinnerCallBack multi_sp_audience;
    private MultiSelectionSpinner multi_sp_job_type;
    private RichEditor re_add_notes;
    private String jobNote;
    private CustomTextView tv_no_data_found, tv_error_audiences, tv_error_job_type, tv_no_audience_found;
    /**
     * Job type IDs of the sub jobs, in subJobList order; createSubJobList uses them to decide
     * which job-type icons to show.
     */
    private List<Integer> jobType = new ArrayList<>();
    /**
     * Spinner labels for the job-type spinner, built in the same order as subJobList, so a spinner
     * position is also an index into subJobList.
     */
    private List<String> jobname = new ArrayList<>();
    private ImageView iv_emergency, iv_general, iv_contents, iv_asbestos, iv_full_service;
    /**
     * Sub job IDs picked in the job-type spinner, rebuilt by getSubJobId on every send and posted
     * as the note's job types.
     */
    private List<Integer> subJobArrayList = new ArrayList<>();
    private List<SubJob> subJobList = new ArrayList<>();
    private List<JobAudienceData> audienceList = new ArrayList<>();
    private AutoLabelUI mAutoLabel;
    private CustomEditText et_label;
    private ImageButton ib_add_label;
    private CustomCheckBox cb_upload_xa_symb;
    String emailString;
    private LinearLayout ll_email;
    /**
     * True while the audience spinner reports an email audience as selected; it makes the email
     * box visible and email labels mandatory.
     */
    private boolean isEmail;
    private int roomId = 0;
    /**
     * Local database row IDs for the room and level, kept apart from roomId and levelId, which are
     * the server-side values sent in requests.
     */
    private int DBroomId = 0, DBlevelId = 0;
    /**
     * Audience names shown in the audience spinner, excluding any name containing "analysis".
     */
    private List<String> list = new ArrayList<>();
    private int levelId = 0;
    private CustomCheckBox checkbox_resend_email_notification;
    private CustomTextView tv_date_created;
    private CustomTextView tv_date_modified;
    /**
     * Note passed in under "note_data"; when non-null the screen is in edit mode and send goes to
     * callNoteModify instead of callCreateNote.
     */
    private NotePullResponseList noteSelected;
    private View view_date_modify;
    private boolean isXAJob;
    private boolean isSymbJob;
    private int jobId;


    public CreateJobNoteActivity() {
    }

    /**
     * Create or edit job note Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_job_note);
    }

    @Override
    public void initComponents() {
        String toolbarTitle = "Create Note";

        // A custom title from the bundle replaces the default "Create Note".
        if (mBundle.containsKey("create_job_title")) {
            toolbarTitle = mBundle.getString("create_job_title");
        }
        initializeToolbar(toolbarTitle, true);
        handleToolbarActions();

        tv_no_data_found = findViewById(R.id.tv_no_data_found);
        tv_error_audiences = findViewById(R.id.tv_error_audiences);
        tv_error_job_type = findViewById(R.id.tv_error_job_type);
        tv_no_audience_found = findViewById(R.id.tv_no_audience_found);
        cb_upload_xa_symb = findViewById(R.id.cb_upload_xa_symb);
        btn_send = findViewById(R.id.btn_send);
        multi_sp_audience = findViewById(R.id.multi_sp_audience);
        multi_sp_job_type = findViewById(R.id.multi_sp_job_type);
        re_add_notes = findViewById(R.id.re_add_notes);
        iv_emergency = findViewById(R.id.iv_emergency);
        iv_general = findViewById(R.id.iv_general);
        iv_contents = findViewById(R.id.iv_contents);
        iv_asbestos = findViewById(R.id.iv_asbestos);
        iv_full_service = findViewById(R.id.iv_full_service);
        mAutoLabel = findViewById(R.id.label_view);
        et_label = findViewById(R.id.et_label);
        ib_add_label = findViewById(R.id.ib_add_label);
        ll_email = findViewById(R.id.ll_email);
        view_date_modify = findViewById(R.id.view_date_modify);
        tv_date_created = findViewById(R.id.tv_date_created);
        tv_date_modified = findViewById(R.id.tv_date_modified);
        checkbox_resend_email_notification = findViewById(R.id.checkbox_resend_email_notification);
        // Two bundle shapes are accepted: a whole JobsData parcel under "key_job_data", or
        // separate keys for the main job ID, sub jobs and XA/Symb flags alongside "key_room_data".
        // Without either, jobId stays 0 and subJobList stays empty.
        if (mBundle != null) {
            levelId = mBundle.getInt("key_level_id");
            if (mBundle.containsKey("key_job_data")) {
                JobsData jobsData = mBundle.getParcelable("key_job_data");
                jobId = jobsData.getJobID();
                roomId = mBundle.getInt("key_room_data");
                DBroomId = mBundle.getInt("key_db_room_id");
                DBlevelId = mBundle.getInt("key_db_level_id");
                subJobList = jobsData.getSubJobs();
                isXAJob = jobsData.isXA();
                isSymbJob = jobsData.isSymb();
            } else if (mBundle.containsKey("key_room_data")) {
                jobId = 0;
                if (mBundle.containsKey("key_main_job_id"))
                    jobId = mBundle.getInt("key_main_job_id");
                subJobList = mBundle.getParcelableArrayList("key_sub_jobs");
                isXAJob = mBundle.getBoolean("key_is_xa");
                isSymbJob = mBundle.getBoolean("key_is_symb");
                roomId = mBundle.getInt("key_room_data");
                DBroomId = mBundle.getInt("key_db_room_id");
                DBlevelId = mBundle.getInt("key_db_level_id");
            }
            // noteSelected has to be read before callGetAudience, because createSubJobList relies
            // on it to preselect job types and audiences for an edit.
            noteSelected = mBundle.getParcelable("note_data");
            callGetAudience(jobId, subJobList);
        }
        // The checkbox label names the third-party target. XA takes precedence when a job is
        // flagged as both.
        if (isXAJob) {
            cb_upload_xa_symb.setText(getResources().getString(R.string.upload_xa));
        } else if (isSymbJob) {
            cb_upload_xa_symb.setText(getResources().getString(R.string.upload_symb_corelogic));
        }
    }

    /**
     * Fills the form from noteSelected. prepareViews calls it after it has written the current
     * date, so an edit shows the note's own created date instead.
     */
    private void setupEditNoteFields() {
        String html = null;
        try {
            // The stored raw note is URL-encoded HTML. It is decoded before going into the editor,
            // and a null raw note throws NullPointerException, which is caught so the editor stays
            // empty.
            html = URLDecoder.decode(noteSelected.getNoteRaw(), "UTF-8");
            re_add_notes.setHtml(html);
        } catch (NullPointerException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        tv_date_created.setText(HelperMethods.strToDate(noteSelected.getCreateDate(), Constants.DATEFORMAT.DDMMMYYYYSHHMM));
        tv_date_modified.setText(HelperMethods.strToDate(noteSelected.getUpdatedDate(), Constants.DATEFORMAT.DDMMMYYYYSHHMM));
        if (noteSelected.isXA() || noteSelected.isSymb()) {
            cb_upload_xa_symb.setChecked(true);
            cb_upload_xa_symb.setEnabled(false);
        }
        // In edit mode the upload checkbox is always disabled, whether or not the note was already
        // sent to XA or Symb. callNoteModify never sends the upload flag.
        cb_upload_xa_symb.setEnabled(false);
        if (noteSelected.getAudienceEmails() != null) {
            for (String email : noteSelected.getAudienceEmails().split(",")) {
                if (!email.isEmpty())
                    mAutoLabel.addLabel(email, false);
            }
        }
    }

    /**
     * Reads the job's audiences from the local JobAudienceSchema database, closes it, then builds
     * both spinners. No network call is made here.
     */
    private void callGetAudience(int jobId, List<SubJob> subJobList) {
        JobAudienceSchema jobAudienceSchema = new JobAudienceSchema(mContext);
        audienceList = new ArrayList<>();
        audienceList = jobAudienceSchema.fetchAudiences(jobId, true);
        jobAudienceSchema.closeDB();
        createSubJobList(subJobList, audienceList);

    }

    /**
     * Fills the job-type spinner, job-type icons and audience spinner, and in edit mode preselects
     * the note's job types and audiences by position.
     */
    private void createSubJobList(List<SubJob> subJobList, List<JobAudienceData> audienceList) {
        if (subJobList == null || subJobList.isEmpty()) {
            tv_no_data_found.setVisibility(View.VISIBLE);
        } else {
            tv_no_data_found.setVisibility(View.GONE);
            for (SubJob subJobs : subJobList) {
                int jobid = subJobs.getJobTypeID();
                jobType.add(jobid);
                String transaction = "";
                // A sub job with a transaction ID gets it as a suffix. Job type 2 with transaction
                // "T1" becomes the job type name followed by " (T1)".
                if (subJobs.getTransactionID() != null && !subJobs.getTransactionID().isEmpty())
                    transaction = " (" + subJobs.getTransactionID() + ")";
                jobname.add(HelperMethods.getJobType(mContext, jobid) + transaction);
            }
        }
        if (jobname != null && !jobname.isEmpty()) {
            multi_sp_job_type.setItems(jobname);
            try {
                // Position 0 is selected by default, so the first sub job is chosen for a new note
                // unless the user changes it.
                multi_sp_job_type.setSelection(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Preselection for update

            if (noteSelected != null && noteSelected.getJobTypeIDs() != null && subJobList != null && noteSelected.getJobTypeIDs().size() > 0) {
                // Each of the note's job type IDs is turned into its index in subJobList. With sub
                // job types [2, 5, 1] and note types [1, 2], the selection becomes [2, 0]. An ID
                // with no matching sub job leaves its slot at the array default of 0.
                int selectedPosition[] = new int[noteSelected.getJobTypeIDs().size()];
                int position1 = 0;
                for (int jobTypeId : noteSelected.getJobTypeIDs()) {
                    int position2 = 0;
                    for (SubJob subJob : subJobList) {
                        if (subJob.getJobTypeID() == jobTypeId) {
                            selectedPosition[position1] = position2;
                            break;
                        }
                        position2++;
                    }
                    position1++;
                }

                try {
                    multi_sp_job_type.setSelection(selectedPosition);
                } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                    Log.e(TAG, "NoteEdit filling job type", e);
                }
            }
        }
        if (jobType == null || jobType.isEmpty()) {
            tv_no_data_found.setVisibility(View.VISIBLE);
        } else {
            tv_no_data_found.setVisibility(View.GONE);
            // Job type IDs 1 to 5 each reveal one icon. Any other ID shows none.
            for (int i = 0; i < jobType.size(); i++) {
                switch (jobType.get(i)) {
                    case 1:
                        iv_emergency.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        iv_general.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        iv_contents.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        iv_asbestos.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        iv_full_service.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        if (audienceList == null || audienceList.isEmpty()) {
            tv_no_audience_found.setVisibility(View.VISIBLE);
            multi_sp_audience.setVisibility(View.GONE);

        } else {
            multi_sp_audience.setVisibility(View.VISIBLE);
            tv_no_audience_found.setVisibility(View.GONE);
            for (JobAudienceData audiences : audienceList) {
                // The match is case-sensitive, so only names containing lowercase "analysis" are
                // left out of the spinner.
                if (!audiences.getName().contains("analysis")) {
                    list.add(audiences.getName());
                }
            }
            multi_sp_audience.setItems(list, getResources().getString(R.string.please_select_audience));
            // Preselection for update
            if (noteSelected != null && noteSelected.getNoteAudience() != null && noteSelected.getNoteAudience().size() > 0) {
                // A match selects its position among the audiences shown in the spinner, the index
                // audienceListId reads back.
                int[] selectedPosition = new int[noteSelected.getNoteAudience().size()];
                int position = 0;
                // Each of the note's audience IDs is matched against contact types in the same
                // filtered order used for the spinner. With audiences [A(3), "x analysis"(7),
                // B(9)] and note audiences [9], position 1 is selected.
                for(int audienceId : noteSelected.getNoteAudience()) {
                    int position1 = 0;
                    for (JobAudienceData audienceData : audienceList) {
                        if (audienceData.getName().contains("analysis"))
                            continue;
                        if (audienceData.getContactType() == audienceId) {
                            selectedPosition[position] = position1;
                            break;
                        }
                        position1++;
                    }
                    position++;
                }
                try {
                    multi_sp_audience.setSelection(selectedPosition);
                } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                    Log.e(TAG, "NoteEdit filling job type", e);
                }

                // Runs once the preselection is done, so an edited note that already targets an
                // email audience opens with the email box visible.
                showEmail(multi_sp_audience.isEmailSelected());
            }
        }
    }

    @Override
    public void setListener() {

        btn_send.setOnClickListener(this);
        ib_add_label.setOnClickListener(this);

        // The listener shows a toast when the label view reports its labels are complete.
        mAutoLabel.setOnLabelsCompletedListener(() ->
                HelperMethods.showToast("You cant add more then 5 email", mContext));
    }

    private void setAutoLabelUISettings() {
        // The label view shows removable email chips with white text and allows up to 6 labels.
        AutoLabelUISettings autoLabelUISettings = new AutoLabelUISettings.Builder()
                .withBackgroundResource(R.color.default_background_label)
                .withIconCross(R.drawable.cross)
                .withMaxLabels(6)
                .withShowCross(true)
                .withLabelsClickables(true)
                .withTextColor(Color.WHITE)
                .withTextSize(R.dimen.dimen_54px)
                .withLabelPadding(30)
                .build();
        mAutoLabel.setSettings(autoLabelUISettings);
    }

    @Override
    public void prepareViews() {
        setAutoLabelUISettings();

        // Hidden unless showEmail, run from initComponents, found "Email Address" selected.
        if (!isEmail)
            ll_email.setVisibility(View.GONE);

        // The created date starts as the current time. For an edit, setupEditNoteFields below
        // replaces it with the note's stored date.
        tv_date_created.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM));

        // Show the third-party upload option only when the user is permitted and the job is XA or Symb
        new Thread() {
            @Override
            public void run() {
                final UserPermission userPermission = HelperMethods.getUserPermission(
                        Constants.PermissionModule.PHOTO_UPLOAD_THIRD_PARTY,
                        Constants.PermissionAction.UPLOAD,
                        getLoggedInUser().getData().getUserID(),
                        mContext);
                mActivity.runOnUiThread(() -> {
                    // A missing or locked permission hides the upload option even for XA or Symb
                    // jobs.
                    if (userPermission != null && !userPermission.isLocked() &&
                            (isXAJob || isSymbJob)) {
                        cb_upload_xa_symb.setVisibility(View.VISIBLE);
                    } else {
                        cb_upload_xa_symb.setVisibility(View.GONE);
                    }
                });
            }
        }.start();

        // For edit note
        if (noteSelected != null) {
            setupEditNoteFields();
            checkbox_resend_email_notification.setVisibility(View.VISIBLE);
            view_date_modify.setVisibility(View.VISIBLE);
        } else {
            checkbox_resend_email_notification.setVisibility(View.GONE);
            view_date_modify.setVisibility(View.GONE);
        }

    }

    /**
     * Turns the audience spinner's selected positions back into contact type IDs. The audiences
     * are walked with the same "analysis" filter used to build the spinner, so the positions line
     * up. With audiences [A(3), "x analysis"(7), B(9)] and selection [1], the result is [9].
     */
    public List<Integer> audienceListId() {
        if (audienceList != null && !audienceList.isEmpty()) {
            List<Integer> listId = new LinkedList<>();
            List<Integer> selectedId = multi_sp_audience.getSelectedInt();
            int position = 0;
            for (JobAudienceData audienceData : audienceList) {
                // Spinner positions count only the audiences shown in the spinner. Returns null
                // rather than an empty list when there are no audiences.
                if (audienceData.getName().contains("analysis"))
                    continue;
                if (selectedId.contains(position))
                    listId.add(audienceData.getContactType());
                position++;
            }
            return listId;
        }
        return null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // Without an email audience the email string is cleared before validation.
                if (!isEmail) {
                    emailString = "";
                }
                if (checkForValidation()) {
                    // An edit posts the resend-email choice and the note's previous updated date.
                    // A new note posts the third-party upload choice instead.
                    if (noteSelected != null) {
                        callNoteModify(noteSelected.getNoteID(), jobNote, subJobArrayList, jobId, levelId, roomId, audienceListId(), emailString, checkbox_resend_email_notification.isChecked(), noteSelected.getUpdatedDate());
                    } else {
                        callCreateNote(jobNote, subJobArrayList, jobId, levelId, roomId, audienceListId(), emailString, cb_upload_xa_symb.isChecked());
                    }
                }
                break;
            case R.id.ib_add_label:
                String email = et_label.getText().toString();
                // The typed address is added as a label only if HelperMethods accepts it. The
                // field is cleared only when the label view accepts the address, otherwise a
                // generic error toast is shown.
                if (HelperMethods.isValidEmail(email)) {
                    if (mAutoLabel.addLabel(email, false))
                        et_label.setText(null);
                    else
                        HelperMethods.showGeneralSWWToast(mContext);
                } else
                    et_label.setError(getResources().getString(R.string.err_email));
                break;
        }
    }

    /**
     * Maps each selected job-type spinner position to its sub job ID, using the shared order of
     * jobname and subJobList. Clearing first keeps repeated send taps from piling up IDs.
     */
    private void getSubJobId() {
        subJobArrayList.clear();
        if (subJobList != null && !subJobList.isEmpty()) {
            for (int i = 0; i < multi_sp_job_type.getSelectedInt().size(); i++) {
                Log.e("subjobId", "::" + new Gson().toJson(multi_sp_job_type.getSelectedInt()));
                subJobArrayList.add(subJobList.get(multi_sp_job_type.getSelectedInt().get(i)).getSubJobID());
            }
        }
    }

    /**
     * Gathers the form into jobNote, emailString and subJobArrayList, then checks in order: at
     * least one sub job selected, a non-empty note, transaction IDs when uploading to XA, and
     * email labels when an email audience is chosen. It returns true only when all of these pass,
     * with each failure shown on screen.
     */
    private boolean checkForValidation() {
        boolean isValid = false;
        jobNote = re_add_notes.getHtml();
        emailString = mAutoLabel.getSelectedItemsAsString();
        getSubJobId();
        if (subJobArrayList == null || subJobArrayList.isEmpty()) {
            tv_error_job_type.setVisibility(View.VISIBLE);
        } else {
            if (!HelperMethods.checkForValidString(jobNote)) {
                HelperMethods.showToast("Please enter note value", mContext);
            } else if (cb_upload_xa_symb.isChecked() && isXAJob) {
                if (multi_sp_job_type.getSelectedInt().size() > 0) {
                    for (int i = 0; i < multi_sp_job_type.getSelectedInt().size(); i++) {
                        if (subJobList.get(multi_sp_job_type.getSelectedInt().get(i)).getTransactionID() == null || subJobList.get(multi_sp_job_type.getSelectedInt().get(i)).getTransactionID().isEmpty()) {
                            HelperMethods.showToast(getResources().getString(R.string.err_xa_job_type), mContext);
                            ((TextView) multi_sp_job_type.getSelectedView()).setError(getResources().getString(R.string.err_xa_job_type));
                            multi_sp_job_type.requestFocus();
                            return isValid;
                        }
                    }
                    if (isEmail && !HelperMethods.checkForValidString(emailString)) {
                        et_label.setError("Please add email");
                        HelperMethods.showToast(getResources().getString(R.string.err_email), mContext);
                    } else {
                        isValid = true;
                    }
                } else {
                    HelperMethods.showToast(getResources().getString(R.string.err_xa_job_type), mContext);
                    ((TextView) multi_sp_job_type.getSelectedView()).setError(getResources().getString(R.string.err_xa_job_type));
                    multi_sp_job_type.requestFocus();
                }
            } else {
                // In this branch the email check runs only when an email audience is selected.
                if (isEmail && !HelperMethods.checkForValidString(emailString)) {
                    et_label.setError("Please add email");
                    HelperMethods.showToast(getResources().getString(R.string.err_email), mContext);
                } else {
                    isValid = true;
                }
                // The error labels are hidden only in this branch, so a failure on the XA path
                // leaves any earlier job-type error showing.
                tv_error_audiences.setVisibility(View.GONE);
                tv_error_job_type.setVisibility(View.GONE);
            }

        }
        return isValid;
    }

    /**
     * Builds a local note record from the form and the logged-in user. With a network it posts a
     * one-element batch insert. Without one it saves the record straight to NoteSchema and
     * finishes.
     */
    private void callCreateNote(String emailBody, List<Integer> noteJobType, int jobId, int levelId, int roomId, List<Integer> noteAudience, String audienceEmails, boolean isUploadToThirdParty) {
        Log.e("Call Create Note", "" + jobId);

        NotePullResponseList notePullResponseList = new NotePullResponseList();
        notePullResponseList.setAudienceEmails(audienceEmails);
        notePullResponseList.setAvatarBytesLink(getLoggedInUser().getData().getUserData().getAvatarLink());
        // The created date is the current time, formatted as yyyy-MM-dd'T'HH:mm:ss-style text via
        // strToDate.
        notePullResponseList.setCreateDate(HelperMethods.strToDate(HelperMethods.getCurrentDateTimewithT(), Constants.DATEFORMAT.YYYYMMDDTHHMMSS));
        notePullResponseList.setJobTypeIDs(noteJobType);
        notePullResponseList.setNoteAudience(noteAudience);
        notePullResponseList.setNote(emailBody);
        notePullResponseList.setNoteRaw(emailBody);
        notePullResponseList.setUpdatedBy(getLoggedInUser().getData().getUserData().getUserName());
        notePullResponseList.setUpdaterUserID(getLoggedInUser().getData().getUserID());
        notePullResponseList.setRoomID(roomId);
        notePullResponseList.setDBRoomID(DBroomId);
        notePullResponseList.setUploadToThirdParty(isUploadToThirdParty);

        // Create note if network is available

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();

            ApiInterface mApiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            // A new note has no note ID and no resend flag, so both are passed as null.
            JobNoteRequestModel jobNoteRequestModel = new JobNoteRequestModel(null, emailBody, noteJobType, jobId, levelId, roomId, noteAudience, audienceEmails, null, isUploadToThirdParty);
            List<JobNoteRequestModel> requestModels = new ArrayList<>();
            requestModels.add(jobNoteRequestModel);
            Call<JobNoteSyncResponseModel> call = mApiInterface.batchInsertJobNote(getHeaderValue(0), requestModels);
            call.enqueue(new Callback<JobNoteSyncResponseModel>() {
                @Override
                public void onResponse(Call<JobNoteSyncResponseModel> call, Response<JobNoteSyncResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        JobNoteSyncResponseModel jobNoteSyncResponseModel = response.body();
                        if (jobNoteSyncResponseModel != null) {
                            // The error code goes to logoutFromApp before success is checked, so a
                            // session error is handled even when the insert fails.
                            logoutFromApp(jobNoteSyncResponseModel.getErrorCode());
                            if (jobNoteSyncResponseModel.isSuccess()) {
                                setResult(RESULT_OK);

                                // The server's ID for the new note is taken from the first data
                                // element and copied onto the local record before it is stored.
                                NotePullResponseList pullResponse = jobNoteSyncResponseModel.getData().get(0);
                                notePullResponseList.setNoteID(pullResponse.getNoteID());

                                //Store note in local DB
                                NoteSchema noteSchema = new NoteSchema(mContext);
                                noteSchema.addNote(notePullResponseList, jobId, 0, roomId, DBroomId, 0);
                                noteSchema.closeDB();

                                // After the local save an upload pass is started with no argument.
                                UploadingData.getInstance().uploadData(null);

                                onBackPressed();
                            } else {
                                HelperMethods.showToast(jobNoteSyncResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<JobNoteSyncResponseModel> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            //Store note in local DB
            NoteSchema noteSchema = new NoteSchema(mContext);

            // Offline, the note is stored without a server note ID.
            noteSchema.addNote(notePullResponseList, jobId, 0, roomId, DBroomId, 0);
            noteSchema.closeDB();
            setResult(RESULT_OK);

            finish();
        }


    }

    /**
     * Sends an edit of an existing note. The local record keeps the original created date and
     * carries the previous updated date and the resend flag. Online it calls noteModify, and
     * offline it saves the record locally marked as updated.
     */
    private void callNoteModify(Integer noteId, String emailBody, List<Integer> noteJobType, int jobId, int levelId, int roomId, List<Integer> noteAudience, String audienceEmails, boolean resendEmail, String updatedDate) {
        Log.e("Call Note Modify", "" + jobId);
        NotePullResponseList notePullResponseList = new NotePullResponseList();
        notePullResponseList.setNoteID(noteId);
        notePullResponseList.setAudienceEmails(audienceEmails);
        notePullResponseList.setAvatarBytesLink(getLoggedInUser().getData().getUserData().getAvatarLink());
        notePullResponseList.setCreateDate(noteSelected.getCreateDate());
        notePullResponseList.setJobTypeIDs(noteJobType);
        notePullResponseList.setNoteAudience(noteAudience);
        notePullResponseList.setNote(emailBody);
        notePullResponseList.setNoteRaw(emailBody);
        notePullResponseList.setUpdatedBy(getLoggedInUser().getData().getUserData().getUserName());
        notePullResponseList.setUpdaterUserID(getLoggedInUser().getData().getUserID());
        notePullResponseList.setRoomID(roomId);
        notePullResponseList.setResendEmail(resendEmail);
        notePullResponseList.setUpdatedDate(updatedDate);
        notePullResponseList.setDBRoomID(DBroomId);


        // Update note on server if network is available

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();

            ApiInterface mApiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            // An edit has no third-party upload flag, so it is passed as null.
            JobNoteRequestModel jobNoteRequestModel = new JobNoteRequestModel(noteId, emailBody, noteJobType, jobId, levelId, roomId, noteAudience, audienceEmails, resendEmail, null);
            Call<BaseResponse> call = mApiInterface.noteModify(getHeaderValue(0), jobNoteRequestModel);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        if (baseResponse != null) {
                            logoutFromApp(baseResponse.getErrorCode());
                            if (baseResponse.isSuccess()) {
                                setResult(RESULT_OK);

                                //Store note in local DB
                                NoteSchema noteSchema = new NoteSchema(mContext);
                                // On success the edited record is written through
                                // NoteSchema.addNote, the same call used when creating a note.
                                noteSchema.addNote(notePullResponseList, jobId, 0, roomId, DBroomId, 0);
                                noteSchema.closeDB();

                                onBackPressed();

                            } else {
                                HelperMethods.showToast(baseResponse.getMessage(), mContext);
                            }
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);

                }
            });
        } else {
            // Store note in local DB
            notePullResponseList.setUpdated(true);
            NoteSchema noteSchema = new NoteSchema(mContext);
            noteSchema.addNote(notePullResponseList, jobId, 0, roomId, DBroomId, 0);
            noteSchema.closeDB();
            setResult(RESULT_OK);

            finish();
        }


    }

    /**
     * Decides from the spinner's own isEmailSelected rather than the argument. It sets isEmail,
     * which onClick and checkForValidation read, and toggles the email section.
     */
    private void showEmail(boolean isEmailSelected) {
        if (multi_sp_audience.isEmailSelected()) {
            isEmail = true;
            ll_email.setVisibility(View.VISIBLE);
        } else {
            isEmail = false;
            ll_email.setVisibility(View.GONE);
        }
    }

    @Override
    public void actionRequest(boolean isEmailSelected) {
        showEmail(isEmailSelected);
    }
}
