/*
 * Shows the notes of one job as a conversation list, loaded from the server when a network is
 * available and otherwise from the local note database, with filtering by audience or job type and
 * by a typed search term. On a successful server load the notes are written into the database and
 * then read back from it, so the displayed list is whatever the database returns for the job.
 * Filtering and searching work only on the in-memory noteList and redraw through updateAdapter,
 * which builds a new adapter each time and then looks up or downloads every attachment file.
 * Attachment files are cached on disk per job and attachment id; callGetMediaAttachment reuses an
 * existing file or downloads a missing one, records its Uri on the matching Attachment objects,
 * and can open it in a viewer. Avatar downloads report back through onMediaLoadFinish, which
 * reapplies the current filters and search.
 */
package com.telletra.dki.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.AttachmentViewActivity;
import com.telletra.dki.activity.CreateJobNoteActivity;
import com.telletra.dki.activity.filters.JobNoteFilterActivity;
import com.telletra.dki.adapter.ConversationAdapter;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.GenericFileProvider;
import com.telletra.dki.dbhelper.schemas.NoteSchema;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.login.LoginResponse;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.notepull.Attachment;
import com.telletra.dki.model.notepull.NotePullResponseList;
import com.telletra.dki.model.notepull.NotePullResponseModel;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import solid.collectors.ToList;
import solid.stream.Stream;

/**
 * mBundle, mContext and mActivity are inherited and used throughout. initComponents must run
 * before setListener and prepareViews, because both use the views and job id it sets up.
 */
public class JobNotesFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, HelperMethods.OnCompleteListener {
    private static final String TAG = "JobNotesFragment";
    private FloatingActionButton fab_add_note;
    private RecyclerView rv_document;
    private ImageView iv_filter;
    private SwipeRefreshLayout sw_job_notes;
    private CustomEditText et_search_view;
    private CustomTextView tv_no_data_found;

    /**
     * Id of the job whose notes are shown. It is the body of the note and attachment requests, the
     * key for the local note table and part of every attachment path. It stays 0 when the bundle
     * has no job data.
     */
    private int jobId;
    private JobsData data;
    ConversationAdapter conversationAdapter;

    /**
     * Unfiltered notes of the job, replaced on each load. Filtering builds new lists from it and
     * leaves it unchanged. Attachment Uris found later are written into the Attachment objects it
     * holds.
     */
    private List<NotePullResponseList> noteList = new ArrayList<>();
    /**
     * Sub-jobs of the job, passed to the filter screen as its choices.
     */
    private List<SubJob> subJobArrayList = new ArrayList<>();
    /**
     * Filters returned by the filter screen; an empty list means no audience or job type filter.
     * Pull-to-refresh clears it.
     */
    private List<FilterDataModel> selectedFilter = new ArrayList<>();
    /**
     * Id of the logged-in user, handed to every ConversationAdapter that is built.
     */
    private int userID;
    /**
     * Lowercased, trimmed search text; empty means no text search.
     */
    private String searchTerm = "";

    public JobNotesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_job_notes, container, false);
    }

    @Override
    public void initComponents(View view) {
        // Without this entry, jobId stays 0 and subJobArrayList stays empty, so prepareViews shows
        // an error toast instead of loading.
        if (mBundle.containsKey("key_job_data")) {
            data = mBundle.getParcelable("key_job_data");
            if (data != null) {
                jobId = data.getJobID();
                subJobArrayList = data.getSubJobs();
            }

        }
        LoginResponse loginResponse = ApplicationSharedPreferences.getSavedObject(getString(R.string.PREFS_LOGGED_IN_USER_DETAILS), new LoginResponse(), LoginResponse.class, mContext);
        // getData() is dereferenced directly, so the saved login object must contain data.
        userID = loginResponse.getData().getUserID();

        rv_document = view.findViewById(R.id.rv_document);
        fab_add_note = view.findViewById(R.id.fab_add_note);
        iv_filter = view.findViewById(R.id.iv_filter);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
        sw_job_notes = view.findViewById(R.id.sw_job_notes);
        et_search_view = view.findViewById(R.id.et_search_view);
    }

    @Override
    public void setListener() {
        sw_job_notes.setOnRefreshListener(this);
        iv_filter.setOnClickListener(this);
        fab_add_note.setOnClickListener(this);

        et_search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Lowercased and trimmed to match how callFilterChangeRequest lowercases the note
                // fields. Each keystroke re-filters the in-memory list at once, without a server
                // call.
                searchTerm = s.toString().toLowerCase().trim();
                callFilterChangeRequest(selectedFilter, searchTerm);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void prepareViews() {
        sw_job_notes.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        // Each item's size is not expected to change the RecyclerView's own size, so it can skip
        // remeasuring.
        rv_document.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        rv_document.setLayoutManager(layoutManager);

        // Notes are loaded only when HelperMethods.checkForValidInteger accepts the job id;
        // otherwise the list stays empty and a generic error toast is shown.
        if (HelperMethods.checkForValidInteger(jobId)) {
            getNotes();
        } else {
            HelperMethods.showGeneralSWWToast(mContext);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_add_note:
                // A new Bundle replaces mBundle, so the job data that came with the fragment is
                // passed on from the data field, not from the old bundle.
                mBundle = new Bundle();
                mBundle.putParcelable("key_job_data", data);
                mBundle.putString("create_job_title", getString(R.string.create_job_note));
                // Started for a result: when the screen returns RESULT_OK, onActivityResult
                // reloads the notes.
                startDesireIntent(CreateJobNoteActivity.class, mContext, true, Constants.REQ_FOR_CREATE_NOTE, mBundle);
                break;
            case R.id.iv_filter:
                mBundle = new Bundle();
                // Both casts require the lists to be ArrayList instances at runtime; otherwise a
                // ClassCastException is thrown. The current filters are sent along so the filter
                // screen can show them.
                mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList<? extends Parcelable>) subJobArrayList);
                mBundle.putParcelableArrayList("key_job_note_filter", (ArrayList<? extends Parcelable>) selectedFilter);
                startDesireIntent(JobNoteFilterActivity.class, mContext, true, Constants.REQ_JOB_NOTE_FILTER, mBundle);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, for example when the user backs out, leaves the list and the
        // filters unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.REQ_JOB_NOTE_FILTER:
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().containsKey("key_job_note_filter")) {
                            // The returned list replaces selectedFilter; if the extra is absent,
                            // the previous filters are reapplied.
                            selectedFilter = data.getParcelableArrayListExtra("key_job_note_filter");
                        }
                        if (selectedFilter != null) {
                            callFilterChangeRequest(selectedFilter, searchTerm);
                        }
                    }
                    break;

                case Constants.REQ_FOR_CREATE_NOTE:
                    // A created or edited note is picked up by a full reload, not by inserting it
                    // into the current list.
                    getNotes();
                    break;
            }
        }
    }

    /**
     * A note passes the filters when it matches any one of them (OR), and it is added only once.
     * For example, with filters audience A and job type 5, a note that matches both appears once.
     * The search term then keeps notes whose raw text, updated-by name or audience emails contain
     * it, ignoring case. API 24 and above use Java streams; older versions use the solid library's
     * Stream with the same predicate.
     */
    private void callFilterChangeRequest(List<FilterDataModel> filter, String searchValue) {
        List<NotePullResponseList> filterNote = null;
        // When no notes are loaded, the empty state is shown whatever the filters or search are.
        if (noteList != null && !noteList.isEmpty()) {
            if (filter.size() > 0) {
                filterNote = new ArrayList<>();
                for (NotePullResponseList note : noteList) {
                    for (FilterDataModel filterDataModel : filter) {
                        switch (filterDataModel.getParentType()) {
                            case Constants.CATEGORY_TYPE: // audience
                                // A note with a null or empty audience can never match an audience
                                // filter.
                                if (note.getNoteAudience() != null && !note.getNoteAudience().isEmpty() && note.getNoteAudience().contains(filterDataModel.getChildType())) {
                                    if (!filterNote.contains(note)) {
                                        filterNote.add(note);
                                    }
                                }
                                break;
                            case Constants.JOB_TYPE: // job type
                                // A note with null job type ids can never match a job type filter.
                                if (note.getJobTypeIDs() != null && note.getJobTypeIDs().contains(filterDataModel.getChildType())) {
                                    if (!filterNote.contains(note)) {
                                        filterNote.add(note);
                                    }
                                }
                                break;
                        }
                    }

                }
                // The search runs only after filtering and only on notes that passed. If no note
                // passed, the search is skipped and the empty list shows the no-data view.
                if (searchValue.length() > 0 && !filterNote.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        filterNote = filterNote.stream().filter(filterNote1 ->
                                (filterNote1.getNoteRaw() != null && filterNote1.getNoteRaw().toLowerCase().trim().contains(searchValue)) ||
                                        (filterNote1.getUpdatedBy() != null && filterNote1.getUpdatedBy().toLowerCase().trim().contains(searchValue)) ||
                                        (filterNote1.getAudienceEmails() != null && filterNote1.getAudienceEmails().toLowerCase().trim().contains(searchValue)))
                                .collect(Collectors.toList());
                    } else {
                        filterNote = Stream.stream(filterNote).
                                filter(
                                        filterNote1 -> (filterNote1.getNoteRaw() != null && filterNote1.getNoteRaw().toLowerCase().trim().contains(searchValue)) ||
                                                (filterNote1.getUpdatedBy() != null && filterNote1.getUpdatedBy().toLowerCase().trim().contains(searchValue)) ||
                                                (filterNote1.getAudienceEmails() != null && filterNote1.getAudienceEmails().trim().toLowerCase().contains(searchValue))
                                )
                                .collect(ToList.toList());

                    }
                }
                if (filterNote != null) {
                    updateAdapter(filterNote);
                } else {
                    updateAdapter(filterNote);
                }
            } else {
                // With no filters, the search runs over the whole list. With an empty search,
                // filterNote stays null and the full noteList is shown below.
                if (searchValue.length() > 0 && noteList != null && !noteList.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        filterNote = noteList.stream().filter(filterNote1 ->
                                (filterNote1.getNoteRaw() != null && filterNote1.getNoteRaw().toLowerCase().trim().contains(searchValue)) ||
                                        (filterNote1.getUpdatedBy() != null && filterNote1.getUpdatedBy().toLowerCase().trim().contains(searchValue)) ||
                                        (filterNote1.getAudienceEmails() != null && filterNote1.getAudienceEmails().trim().toLowerCase().contains(searchValue)))
                                .collect(Collectors.toList());
                    } else {
                        filterNote = Stream.stream(noteList).
                                filter(
                                        filterNote1 -> (filterNote1.getNoteRaw() != null && filterNote1.getNoteRaw().toLowerCase().trim().contains(searchValue)) ||
                                                (filterNote1.getUpdatedBy() != null && filterNote1.getUpdatedBy().toLowerCase().trim().contains(searchValue)) ||
                                                (filterNote1.getAudienceEmails() != null && filterNote1.getAudienceEmails().trim().toLowerCase().contains(searchValue))
                                )
                                .collect(ToList.toList());

                    }
                }
                if (filterNote != null) {
                    updateAdapter(filterNote);
                } else {
                    updateAdapter(noteList);
                }
            }
        } else {
            updateAdapter(null);
        }
    }

    /**
     * Online: shows the refresh spinner and posts the job id. On success it syncs the database,
     * reads the job's notes back, starts one avatar download per distinct updater and shows the
     * list. Offline: it shows whatever the database holds for the job.
     */
    private void getNotes() {
        NoteSchema noteSchema = new NoteSchema(mContext);
        if (HelperMethods.checkNetwork(mContext)) {
            sw_job_notes.setRefreshing(true);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            BaseRequest base_request = new BaseRequest(jobId);
            Call<NotePullResponseModel> call = apiInterface.getNotPullResponse(getHeaderValue(0), base_request);
            call.enqueue(new Callback<NotePullResponseModel>() {
                @Override
                public void onResponse(Call<NotePullResponseModel> call, Response<NotePullResponseModel> response) {
                    sw_job_notes.setRefreshing(false);
                    if (response.isSuccessful()) {
                        NotePullResponseModel notePullResponseModel = response.body();
                        if (notePullResponseModel != null) {

                            // The error code is passed on before the success flag is checked, so
                            // this runs for every parsed response, successful or not.
                            logoutFromApp(notePullResponseModel.getErrorCode());

                            if (notePullResponseModel.isSuccess()) {
                                noteList = notePullResponseModel.getData();

                                // Runs before any note is added and receives the whole server
                                // list, even when it is null or empty.
                                noteSchema.deleteNoteFromServer(jobId, noteList);

                                if (noteList != null && !noteList.isEmpty()) {
                                    for (int i = 0; i < noteList.size(); i++) {
                                        // Each note is stored under this job with its own room id.
                                        noteSchema.addNote(noteList.get(i), jobId, 0, noteList.get(i).getRoomID(), 0, 0);
                                    }
                                }
                                if (noteList != null) {
                                    noteList.clear();
                                }
                                // From here on the list is the database's result for the job, not
                                // the raw response. The loop below relies on it being non-null.
                                noteList = noteSchema.fetchNoteByJob(jobId);
                                // Load each distinct updater's avatar only once
                                List<NotePullResponseList> avatarList = new ArrayList<>();
                                // The first note of each updater supplies that avatar's link and
                                // file name. For example, updater ids 7, 7, 9 start two downloads,
                                // for 7 and for 9.
                                for (int i = 0; i < noteList.size(); i++) {
                                    NotePullResponseList item = noteList.get(i);
                                    boolean isUniqueUser = true;
                                    for (NotePullResponseList avatar : avatarList) {
                                        if (avatar.getUpdaterUserID() == item.getUpdaterUserID()) {
                                            isUniqueUser = false;
                                            break;
                                        }
                                    }
                                    if (isUniqueUser) {
                                        avatarList.add(item);
                                        File avatarFile = HelperMethods.getPathForUserAvatar(mContext, String.valueOf(item.getUpdaterUserID()), null);
                                        String path = avatarFile.getAbsolutePath();

                                        // The fragment is passed as the completion listener;
                                        // finished downloads arrive in onMediaLoadFinish, which
                                        // redraws the list.
                                        HelperMethods.getMedia(mContext, JobNotesFragment.this, item.getAvatarBytesLink(), item.getAvatarFileName(), path);
                                    }
                                }

                                // The list is shown unfiltered, even if a search term is still in
                                // the box; onMediaLoadFinish later reapplies the filters and
                                // search.
                                updateAdapter(noteList);

                            } else {
                                // The server replied but reported failure: the list is hidden and
                                // the server's message is shown.
                                rv_document.setVisibility(View.GONE);
                                tv_no_data_found.setVisibility(View.VISIBLE);
                                HelperMethods.showToast(notePullResponseModel.getMessage(), mContext);
                            }
                        }
                    } else {
                        // HTTP error: the no-data text is shown and the RecyclerView's visibility
                        // is left as it was.
                        tv_no_data_found.setVisibility(View.VISIBLE);
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<NotePullResponseModel> call, Throwable t) {
                    sw_job_notes.setRefreshing(false);
                    HelperMethods.showGeneralSWWToast(mContext);
                    dismissDialog();
                    t.printStackTrace();
                    tv_no_data_found.setVisibility(View.VISIBLE);
                }
            });
        } else {// Offline: load notes from the local database
            // Resets the spinner, because a pull-to-refresh may have started it.
            sw_job_notes.setRefreshing(false);
            if (noteList != null) {
                noteList.clear();
            } else {
                noteList = new ArrayList<>();
            }
            noteList = noteSchema.fetchNoteByJob(jobId);

            Log.e("notesData", ":: " + new Gson().toJson(noteList));

            if (noteList != null && !noteList.isEmpty()) {
                updateAdapter(noteList);
            } else {
                // An empty local result shows the no-data text and leaves the RecyclerView's
                // visibility as it was.
                tv_no_data_found.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The parameter hides the field: it may be a filtered copy or noteList itself. The work is
     * posted with runOnUiThread so callers such as the media-load callback can use it from any
     * thread. Each call builds a new adapter and then walks every attachment of the notes shown.
     */
    private void updateAdapter(List<NotePullResponseList> noteList) {
        mActivity.runOnUiThread(() -> {
            if (noteList != null && !noteList.isEmpty()) {
                rv_document.setVisibility(View.VISIBLE);
                tv_no_data_found.setVisibility(View.GONE);

                conversationAdapter = new ConversationAdapter(mContext, noteList, userID, new ConversationAdapter.SetItemClickListener() {
                    @Override
                    public void onItemClickListener(NotePullResponseList notePullResponseList) {
                        // Tapping a note opens the same screen used to create notes, in edit mode
                        // with the note attached. Its result reloads the list.
                        if (notePullResponseList != null) {
                            mBundle = new Bundle();
                            mBundle.putParcelable("key_job_data", data);
                            mBundle.putString("create_job_title", getString(R.string.edit_job_note));
                            mBundle.putParcelable("note_data", notePullResponseList);
                            startDesireIntent(CreateJobNoteActivity.class, mContext, true, Constants.REQ_FOR_CREATE_NOTE, mBundle);
                        }

                    }

                    @Override
                    public void attachmentClickListener(NotePullResponseList notePullResponseList, int pos) {

                        Log.e(TAG, "Note attachment Pos: " + pos);
                        // pos indexes this note's attachment list; the attachment is opened in the
                        // viewer once its file is found or downloaded.
                        Attachment attachment = notePullResponseList.getNoteAttachments().get(pos);
                        CommonMediaItemModel commonMediaModel = new CommonMediaItemModel();
                        commonMediaModel.setMediaBytesLink(attachment.getAttachmentLink());
                        commonMediaModel.setMediaLocationLocal(attachment.getAttachmentLink());
                        commonMediaModel.setUploadedBy(attachment.getUploadedBy());
                        commonMediaModel.setCreatedOn(attachment.getUploadedOn());
                        commonMediaModel.setFileName(attachment.getUploadName());
                        commonMediaModel.setMimeType(attachment.getMimeType());
                        commonMediaModel.setJobMediaID(attachment.getNoteAttachmentID());
                        callGetMediaAttachment(commonMediaModel, true);
                    }
                });
                rv_document.setAdapter(conversationAdapter);
                rv_document.invalidate();

                if (noteList.size() > 0) {
                    // The delay gives the new adapter time to lay out before scrolling to the
                    // newest note. For example, 10 notes scroll to position 9 after 500 ms.
                    new Handler().postDelayed(() -> rv_document.smoothScrollToPosition(noteList.size() - 1), 500);
                }

                // Prefetches every attachment of the notes shown, without opening any. Files
                // already on disk only get their Uri recorded; missing ones are downloaded when
                // online. This runs on every redraw, including each search keystroke.
                for (NotePullResponseList note : noteList) {
                    if (note.getNoteAttachments() != null) {
                        Log.e(TAG, "Download attachments # of Files: " + note.getNoteAttachments().size());
                        for (Attachment attachment : note.getNoteAttachments()) {
                            CommonMediaItemModel commonMediaModel = new CommonMediaItemModel();
                            commonMediaModel.setMediaBytesLink(attachment.getAttachmentLink());
                            commonMediaModel.setMediaLocationLocal(attachment.getAttachmentLink());
                            commonMediaModel.setUploadedBy(attachment.getUploadedBy());
                            commonMediaModel.setCreatedOn(attachment.getUploadedOn());
                            commonMediaModel.setFileName(attachment.getUploadName());
                            commonMediaModel.setMimeType(attachment.getMimeType());
                            commonMediaModel.setJobMediaID(attachment.getNoteAttachmentID());
                            callGetMediaAttachment(commonMediaModel, false);
                        }
                    }
                }
            } else {
                rv_document.setVisibility(View.GONE);
                tv_no_data_found.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Only the filters are cleared. The search box keeps its text and searchTerm keeps its
        // value, and getNotes shows the full list until the search is reapplied.
        selectedFilter.clear();
        getNotes();
    }

    /**
     * First looks for the file on disk. If it exists, it records the Uri and opens it when openDoc
     * is true. Otherwise it downloads the file when online and does the same once it is saved.
     * Offline with no cached file, nothing happens and no message is shown.
     */
    public void callGetMediaAttachment(CommonMediaItemModel document_local, boolean openDoc) {
        String mBytes = document_local.getMediaBytesLink();
        String fileName = document_local.getFileName();
        String mimeType = document_local.getMimeType();
        // The id is compared with each attachment's note attachment id. For example, id 42
        // becomes "42".
        String mediaIDFinal = String.valueOf(document_local.getJobMediaID());

        // A null Uri means no cached file exists for this name and id, so the file must be
        // downloaded.
        Uri mediaUri = getFileAttachmentUri(fileName, mediaIDFinal);
        if (mediaUri != null) {
            if (noteList != null) {
                for (NotePullResponseList note : noteList) {
                    if (note.getNoteAttachments() != null) {
                        Log.e(TAG, "Download attachments # of Files: " + note.getNoteAttachments().size());

                        for (Attachment attachment : note.getNoteAttachments()) {
                            // Attachments are matched by upload name and then by id; getUploadName
                            // must not be null. The break ends only this note's inner loop, so
                            // matching attachments in later notes also get the Uri.
                            if (attachment.getUploadName().equals(document_local.getFileName())) {
                                if (mediaIDFinal == null || String.valueOf(attachment.getNoteAttachmentID()).equals(mediaIDFinal)) {
                                    attachment.setMediaUri(mediaUri.toString());
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            if (openDoc) {
                openFile(document_local, mediaUri);
            }

        } else {
            if (HelperMethods.checkNetwork(mContext)) {
                ApiInterface api = HelperMethods.getAppClassInstance(mContext).getApiInterface();
                BaseRequest base_request = new BaseRequest(jobId);
                // The attachment's link is passed as the download address; the request body
                // carries the job id.
                Call<ResponseBody> call = api.getAttachmentMedia(mBytes, getHeaderValue(0), base_request);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            ResponseBody body = response.body();
                            if (body != null) {
                                // Saved to the same path getFileAttachmentUri checks, so the next
                                // call for this attachment finds the file and skips the download.
                                Uri mediaUri = saveFileAttachment(fileName, mimeType, body, mediaIDFinal);
                                if (mediaUri != null) {
                                    if (noteList != null) {
                                        for (NotePullResponseList note : noteList) {
                                            if (note.getNoteAttachments() != null) {
                                                Log.e(TAG, "Download attachments # of Files: " + note.getNoteAttachments().size());

                                                for (Attachment attachment : note.getNoteAttachments()) {
                                                    if (attachment.getUploadName().equals(document_local.getFileName())) {
                                                        if (mediaIDFinal == null || String.valueOf(attachment.getNoteAttachmentID()).equals(mediaIDFinal)) {
                                                            attachment.setMediaUri(mediaUri.toString());
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (openDoc) {
                                        openFile(document_local, mediaUri);
                                    }
                                }
                            }
                        } else {
                            // HTTP error: a toast is shown and no Uri is recorded, so the next
                            // call tries the download again.
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                });
            }
        }
    }

    /**
     * The path is built from the file name, job id, the "jobnote" label and the attachment id, so
     * files with the same name under different ids do not collide. An existing file is returned as
     * a content Uri under the app's ".provider" authority; a missing one returns null.
     */
    private Uri getFileAttachmentUri(String fileName, String mediaIDFinal) {
        File file = HelperMethods.getPathForAttachment(mContext, fileName, jobId, "jobnote", mediaIDFinal);
        Uri mediaUri = null;
        if (file.exists()) {
            Log.e(TAG, "getFileAttachmentUri: " + "File exists");
            mediaUri = GenericFileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
        }
        return mediaUri;
    }

    /**
     * Copies the response body to the attachment's cache path 4096 bytes at a time. For example, a
     * 10,000-byte body is read as 4096, 4096 and 1808 bytes, then -1 ends the loop. contentLength
     * can be -1 when the size is unknown; it is used only in the log.
     */
    private Uri saveFileAttachment(String filename, String mimeType, ResponseBody body, String mediaIDFinal) {
        Uri fileUri = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;

        try {
            File file = HelperMethods.getPathForAttachment(mContext, filename, jobId, "jobnote", mediaIDFinal);
            outputStream = new FileOutputStream(file);
            fileUri = Uri.fromFile(file);

            byte[] fileReader = new byte[4096];

            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();

            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;
                Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
            }

            outputStream.flush();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                fileUri = GenericFileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
            }

        } catch (IOException e) {
            e.printStackTrace();
            // Any read or write error gives a null result, which the caller takes as no file.
            fileUri = null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failure while closing also counts as a failed save.
                fileUri = null;
            }
        }
        if (fileUri == null) {
            // Removes the partial file after a failure, so getFileAttachmentUri will not later
            // treat it as a cached copy.
            HelperMethods.getPathForAttachment(mContext, filename, jobId, "jobnote", mediaIDFinal).delete();
        }
        return fileUri;
    }

    /**
     * Hands the Uri, its string form and the media model to the attachment viewer, marked as a
     * note attachment. onActivityResult has no case for REQ_ATTACHMENT_VIEW, so returning from the
     * viewer changes nothing here.
     */
    public void openFile(CommonMediaItemModel commonMediaItemModel, Uri uri) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_uri", uri);
        bundle.putParcelable("key_common_media_item_model", commonMediaItemModel);
        bundle.putString("key_media_relative_path", uri.toString());
        bundle.putInt("key_attahcment_type", Constants.ATTACHMENT_TYPE_NOTE);
        Intent intent = new Intent(mContext, AttachmentViewActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, Constants.REQ_ATTACHMENT_VIEW);
    }

    @Override
    public void onMediaLoadFinish(String localPath) {
        callFilterChangeRequest(selectedFilter, searchTerm);
    }
}
