/*
 * Shows a job's documents as a three-column grid of on-disk folders and loose documents, and lets
 * the user upload picked files, create folders, open fill-in forms or email documents.
 * prepareViews reads the folder directories first, then loads documents from the server or the
 * local MediaSchema store through handleResponse and setDocumentInList, which rebuild mAllItems
 * and the per-folder counts. Picked files queue as URIs in capturedMediaPathList, pass through a
 * folder chooser and a description dialog into mediaNewList, and are then posted, or saved locally
 * when offline. Dialog callbacks write shared fields such as selectedFolder and mediaFolder, which
 * later steps read.
 */
package com.telletra.dki.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.DocumentFolderClickActivity;
import com.telletra.dki.activity.document.EmailDocumentActivity;
import com.telletra.dki.activity.formactivity.FormCertificateOfCompletionActivity;
import com.telletra.dki.activity.formactivity.FormChangeOrderActivity;
import com.telletra.dki.activity.formactivity.FormContentsDisposalAgreementActivity;
import com.telletra.dki.activity.formactivity.FormWorkAuthCommercialActivity;
import com.telletra.dki.activity.formactivity.FormWorkAuthorizationEmergencyActivity;
import com.telletra.dki.activity.formactivity.FormWorkAuthorizationStructuralActivity;
import com.telletra.dki.activity.formactivity.FormWorkmanshipWarrantyActivity;
import com.telletra.dki.activity.formactivity.InspectionReportActivity;
import com.telletra.dki.activity.formactivity.InspectionReportActivity2;
import com.telletra.dki.activity.formactivity.PhotoReportActivity;
import com.telletra.dki.adapter.DocumentFolderAdapter;
import com.telletra.dki.adapter.MediaXASymbAdapter;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MultiSelectionSpinner;
import com.telletra.dki.components.storage.FPPickerUtils;
import com.telletra.dki.dbhelper.schemas.DocumentFormSubmitSchema;
import com.telletra.dki.dbhelper.schemas.FormTemplateSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.model.forms.FormModel.FormDataResponse;
import com.telletra.dki.model.forms.FormModel.FormSubmitRequest;
import com.telletra.dki.model.forms.FormModel.FormTemplateListResponse;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.CommonMediaResponseModel;
import com.telletra.dki.model.media.Data;
import com.telletra.dki.model.media.MediaIDResponseModel;
import com.telletra.dki.model.media.MediaLevelRequestModel;
import com.telletra.dki.model.media.MediaLevelResponseModel;
import com.telletra.dki.model.media.MediaNew;
import com.telletra.dki.model.media.media_onjob.MediaRequestModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.FileUtils;
import com.telletra.dki.utils.HelperLog;
import com.telletra.dki.utils.HelperMethods;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, grid item listener, file picker callback and pull-to-refresh
 * listener, so every one of those events lands in methods of this class.
 */
public class DocumentFragment extends BaseFragment implements View.OnClickListener, DocumentFolderAdapter.ItemClickListener,
        FilePickerCallback, SwipeRefreshLayout.OnRefreshListener {
    private String fileName;
    private static final String TAG = "DocumentFragment";
    private GridLayoutManager lLayout;
    private RecyclerView rv_document;
    private SwipeRefreshLayout swipe_refresh;
    private FloatingActionButton fab_document_action;
    private DocumentFolderAdapter documentFolderAdapter;
    /**
     * Request code passed with the ACTION_OPEN_DOCUMENT chooser that openDocumentUploadIntent
     * starts.
     */
    int PICK_DOCUMENTS_MULTIPLE = 1;
    /**
     * Job read from the bundle; its sub-jobs supply the job-type choices in both dialogs and the
     * IDs resolved by getSubJobId and the create button. The dialog-building code checks it for
     * null before listing sub-jobs.
     */
    private JobsData jobData;
    /**
     * Last folder name picked in either the add-folder spinner or the save-to-folder spinner.
     * createFolder reads it as the parent folder, where the placeholder "Add to folder" means the
     * job's top Documents folder.
     */
    String selectedFolder;
    private ConstraintLayout cl_main;
    private List<CommonMediaItemModel> mWholeList = new ArrayList<>();//whole list of documents
    private List<CommonMediaItemModel> mAllItems = new ArrayList<>();//all rv items, contains both documents and folders
    /**
     * Folder items built from the job's directories by readFolder. The same objects are put into
     * mAllItems, so resetting and bumping their countSize in setDocumentInList changes the counts
     * carried by the folder items in the grid list.
     */
    private List<CommonMediaItemModel> mFolders = new ArrayList<>();
    private FilePicker filePicker;
    /**
     * Comma-joined MIME list built by getFilePicker; onFilesChosen refuses a picked file whose
     * MIME type is not a substring of it.
     */
    String selectiveTypes = "";
    /**
     * Number of media items the job already has, first taken from the local synced-media table and
     * then replaced by the server's ID count. onClick and the "add more" button compare it with
     * HelperMethods.getMaxMediaCount, where -1 means no limit.
     */
    int mediaCount = 0;
    
    /**
     * Setter for the documents preselected by the caller; actionRequest forwards this list to
     * DocumentFolderClickActivity. initComponents always assigns the field, so a value set before
     * that call is replaced there.
     */
    public void setSelectedDocumentList(List<CommonMediaItemModel> selectedDocumentList) {
        this.selectedDocumentList = selectedDocumentList;
        if (selectedDocumentList != null)
            Log.e(TAG, "Selected Document count: " + selectedDocumentList.size());
    }
    
    /**
     * Creates a fresh FilePicker on each call, restricts it to the MIME types in
     * Constants.DocumentExtension, registers this fragment as the callback, sets the cache folder
     * from FPPickerUtils and opens the picker. Results come back through onFilesChosen or onError.
     */
    private void getFilePicker() {
        filePicker = new FilePicker(DocumentFragment.this);
        // The first MIME type is assigned and each later one is prefixed with a comma, so two
        // types A and B give "A,B" with no leading comma.
        for (Constants.DocumentExtension documentExtension : Constants.DocumentExtension.values()) {
            
            if (HelperMethods.checkForValidString(selectiveTypes))
                selectiveTypes += "," + documentExtension.MIME;
            else
                selectiveTypes = documentExtension.MIME;
        }
        Log.e(TAG, selectiveTypes);
        filePicker.setMimeType(selectiveTypes);
        filePicker.setFilePickerCallback(this);
        filePicker.setCacheLocation(FPPickerUtils.getSavedCacheLocation(getActivity()));
        filePicker.pickFile();
    }
    
    /**
     * Empties the pending URI list and opens the system document chooser for the document MIME
     * types, allowing several files at once. Read and write URI grants are requested, and the
     * result returns with PICK_DOCUMENTS_MULTIPLE.
     */
    private void openDocumentUploadIntent() {
        capturedMediaPathList.clear();
        Intent mediaIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        mediaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mediaIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        
        String extensions = "";
        for (Constants.DocumentExtension documentExtension : Constants.DocumentExtension.values()) {
            if (HelperMethods.checkForValidString(extensions))
                extensions += "," + documentExtension.MIME;
            else
                extensions = documentExtension.MIME;
        }
        Log.e(TAG, extensions);
        // setType receives the joined list as one string, while EXTRA_MIME_TYPES receives it split
        // back into an array, the form that extra takes.
        mediaIntent.setType(extensions);
        mediaIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        mediaIntent.putExtra(Intent.EXTRA_MIME_TYPES, extensions.split(","));
        startActivityForResult(Intent.createChooser(mediaIntent, "Select Files"), PICK_DOCUMENTS_MULTIPLE);
    }
    
    /**
     * Receives picked files from the FilePicker and reads only the first entry. A file whose known
     * MIME type is missing from selectiveTypes is refused with a toast. Otherwise a content URI is
     * taken and queued in capturedMediaPathList, and the folder chooser opens unless one is
     * already open.
     */
    @Override
    public void onFilesChosen(List<ChosenFile> pathList) {
        dismissDialog();
        ChosenFile chosenFile = pathList.get(0);
        
        if (chosenFile != null) {
            // A null or empty MIME type skips the type check, so such a file is still queued.
            if (chosenFile.getMimeType() != null && !chosenFile.getMimeType().isEmpty()) {
                if (!selectiveTypes.contains(chosenFile.getMimeType())) {
                    HelperMethods.showToast(mContext.getString(R.string.err_cannot_upload_file_extension), mContext);
                    return;
                }
            }
            Uri selectedMediaUri = null;
            // On Android 10 (Q) and later a content URI is needed: the original path is used when
            // it contains "content:", else the query URI, and nothing is queued when neither does.
            // Older versions parse the original path directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (chosenFile.getOriginalPath() != null && chosenFile.getOriginalPath().toLowerCase().contains("content:")) {
                    selectedMediaUri = Uri.parse(chosenFile.getOriginalPath());
                } else if (chosenFile.getQueryUri() != null && chosenFile.getQueryUri().toLowerCase().contains("content:")) {
                    selectedMediaUri = Uri.parse(chosenFile.getQueryUri());
                }
            } else {
                // dep compatible
                selectedMediaUri = Uri.parse(chosenFile.getOriginalPath());
            }
    
            if (selectedMediaUri != null) {
                capturedMediaPathList.add(selectedMediaUri);
                // isDialogOpened keeps picks made through "add more" from opening a second
                // chooser; the new URI just joins the list that the open dialog will upload.
                if (!isDialogOpened) {
                    showMediaLocationChooser();
                    isDialogOpened = true;
                }
            }
        }
    }
    
    
    /**
     * A picker failure closes the progress dialog and shows the picker's message as a long toast.
     */
    @Override
    public void onError(String error) {
        dismissDialog();
        Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
    }
    
    /**
     * Job ID from the bundle, 0 when the key is absent. It names the on-disk folder and is sent
     * with the API requests and local database rows.
     */
    private int mJobID = 0;
    private String friendlyId = "";
    private HashMap<String, RequestBody> mPartMap = new HashMap<>();
    private List<MultipartBody.Part> mMultiParts = new ArrayList<>();
    /**
     * Upload payloads built by the upload button in showUploadDocDescriptionDialog, one per queued
     * URI and in the same order. callUploadMedia sends them, and the offline path reads names and
     * descriptions from them by index.
     */
    private List<MediaNew> mediaNewList = new ArrayList<>();
    
    private boolean isDialogOpened = false;
    
    /**
     * jobType holds display names and subJobList the matching SubJob objects at the same indices,
     * both refilled by addDocumentPop; loadExistingSubJobSelected maps saved IDs back to spinner
     * positions through subJobList.
     */
    private List<String> jobType = new ArrayList<>();
    /**
     * Sub-job IDs chosen in the create-document dialog, passed to the opened form as
     * "key_sub_job_id".
     */
    private List<Integer> subJobIDSelectedList = new ArrayList<>();
    private List<SubJob> subJobList = new ArrayList<>();
    
    private List<CommonMediaItemModel> selectedDocumentList = new ArrayList<>();
    /**
     * When true, the action button is hidden and the flag is passed on to the folder screen.
     */
    private boolean isDocumentEmail = false;
    
    public DocumentFragment() {
        // Required empty public constructor
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_document, container, false);
    }
    
    private float height;
    private float width;
    
    /**
     * Reads the job ID, friendly ID, job data, preselected documents and email flag from mBundle,
     * keeping the field defaults when the ID keys are missing and using an empty list when no
     * preselection is passed, then binds the views used later.
     */
    @Override
    public void initComponents(View view) {
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        friendlyId = mBundle.containsKey("key_friendly_id") ? mBundle.getString("key_friendly_id") : friendlyId;
        jobData = mBundle.getParcelable("key_job_data");
        selectedDocumentList = mBundle.containsKey("key_common_media_item_model") ? mBundle.getParcelableArrayList("key_common_media_item_model") : new ArrayList<>();
        isDocumentEmail = mBundle.getBoolean("key_is_document_email", false);
        cl_main = view.findViewById(R.id.cl_main);
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        rv_document = view.findViewById(R.id.rv_document);
        fab_document_action = view.findViewById(R.id.fab_document_action);
        Log.e("DOCUMENT FRAGMENT-JOBID", "" + mJobID);
    }
    
    @Override
    public void setListener() {
        fab_document_action.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
    }
    
    /**
     * Order matters here: capturedMediaPathList must exist before any picker result, and
     * readFolder fills mFolders before the posted block, because every document load copies
     * mFolders into mAllItems. Grid setup and the network calls are posted so they run after the
     * SwipeRefreshLayout has been measured.
     */
    @Override
    public void prepareViews() {
        capturedMediaPathList = new ArrayList<>();
        readFolder();
        if (isDocumentEmail)
            fab_document_action.setVisibility(View.GONE);
        else
            fab_document_action.setVisibility(View.VISIBLE);
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        swipe_refresh.post(() -> {
            // Each grid cell gets a sixth of the measured height and a third of the width; a 1200
            // by 1080 pixel area gives cells of 200 by 360. Both are integer divisions whose
            // result is then stored as float.
            height = swipe_refresh.getMeasuredHeight() / 6;
            width = swipe_refresh.getMeasuredWidth() / 3;
            
            lLayout = new GridLayoutManager(mContext, 3);
            
            rv_document.setHasFixedSize(true);
            rv_document.setLayoutManager(lLayout);
            // The adapter receives mAllItems itself, so later changes to that list only need
            // notifyDataSetChanged.
            documentFolderAdapter = new DocumentFolderAdapter(mContext, mAllItems, width, height, DocumentFragment.this);
            rv_document.setAdapter(documentFolderAdapter);
            // Three independent requests: the document list fills the grid, the form template list
            // refreshes the local table that addDocumentPop reads, and the media ID count updates
            // mediaCount.
            callFetchDocuments();
            callFormTemplateList();
            callFetchCurrentMediaIDs();
        });
        
        
    }
    
    private String path = "";
    
    /**
     * Lists the directories under filesDir/DKI/<jobID>/Documents and turns each into a folder item
     * when HelperMethods.getMediaFolder maps its name to 0 or more; other directories and plain
     * files are ignored. If the directory is missing, listFiles returns null and the exception
     * raised by the loop is caught, leaving mFolders empty.
     */
    private void readFolder() {
        mFolders = new ArrayList<>();
        path = mContext.getFilesDir().getAbsolutePath() + File.separator + "DKI" + File.separator + mJobID +
                File.separator + "Documents";
        HelperLog.d(TAG, path);
        File direct = new File(path);
        File[] files = direct.listFiles();
        try {
            for (File file : files) {
                if (file.isDirectory()) {
                    HelperLog.d("Files--->", "FileName:" + file.getName());
                    int mediaFolder = HelperMethods.getMediaFolder(mContext, file.getName());
                    if (mediaFolder >= 0) {
                        CommonMediaItemModel mediaItemModel = new CommonMediaItemModel();
                        mediaItemModel.setMediaFolder(mediaFolder);
                        mediaItemModel.setFileName(file.getName());
                        // The type flag ends as true, which is what marks the item as a folder for
                        // actionRequest and for the sub-document filter there.
                        mediaItemModel.setType(false);
                        mediaItemModel.setImage(0);
                        mediaItemModel.setType(true);
                        mediaItemModel.setPath(file.getPath());
                        mediaItemModel.setMimeType(Constants.DocumentExtension.FLDR.toString());
                        // When returnRoles() returns 3, a folder named "Accounting" in any case is
                        // left out.
                        if (returnRoles() == 3) {
                            if (!(mediaItemModel.getFileName()).equalsIgnoreCase("Accounting"))
                                mFolders.add(mediaItemModel);
                        } else {
                            mFolders.add(mediaItemModel);
                        }
                    }
                }
                
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sortFolders();
    }
    
    /**
     * Moves the "Field Documents" folder to position 1 when returnRoles() returns 3 and to
     * position 2 otherwise, leaving the other folders in their order. count is the index of the
     * current item, so a folder already at its target stops the work early; in a list too short
     * for the target it goes to the end.
     */
    private void sortFolders() {
        if (mFolders != null && mFolders.size() > 0) {
            int count = 0;
            // Only the first match is handled, since every branch returns. For the other role, [A,
            // B, C, Field Documents] reaches the folder with count 3; after removal the list is
            // [A, B, C], size 3 is at least 3, so it goes in at index 2, giving [A, B, Field
            // Documents, C].
            for (Iterator<CommonMediaItemModel> iterator = mFolders.iterator(); iterator.hasNext(); ) {
                CommonMediaItemModel model = iterator.next();
                if (model.getFileName().equals("Field Documents")) {
                    if (returnRoles() == 3) {
                        if (count == 1) {
                            return;
                        }
                        // Removal goes through the iterator, and the list is changed again only
                        // right before returning, so iteration never resumes over a modified list.
                        iterator.remove();
                        if (mFolders.size() >= 2) {
                            mFolders.add(1, model);
                        } else {
                            mFolders.add(model);
                        }
                        return;
                    } else {
                        if (count == 2) {
                            return;
                        }
                        iterator.remove();
                        if (mFolders.size() >= 3) {
                            mFolders.add(2, model);
                        } else {
                            mFolders.add(model);
                        }
                        return;
                    }
                }
                count++;
            }
        }
    }
    
    /**
     * Routes taps from the action button and the bottom sheet: the action button opens the sheet,
     * while cancel and a tap on the sheet background close it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_document_action:// Parent fab
                bottomActionSheetCallback(true);
                break;
            case R.id.btn_cancel://Cancel button
            case R.id.rl_add_folder:// layout background
                bottomActionSheetCallback(false);
                break;
            case R.id.tv_add_folder://Add folder
                addFolderPop();
                break;
            case R.id.tv_add_documents://Add document
                // Adding a document is refused once mediaCount has reached the job's maximum, and
                // a maximum of -1 skips the check. With a maximum of 50 and 50 existing items the
                // toast shows and no dialog opens.
                int mediaMaxCount = HelperMethods.getMaxMediaCount(mJobID, mContext);
                if (mediaCount >= mediaMaxCount && mediaMaxCount != -1) {
                    HelperMethods.showToast(mContext.getString(R.string.media_count_files_exceeded_msg, mediaMaxCount), mContext);
                } else {
                    addDocumentPop();
                }
                break;
            case R.id.tv_upload_document:
                int mediaMaxCountSelect = HelperMethods.getMaxMediaCount(mJobID, mContext);
                if (mediaCount >= mediaMaxCountSelect && mediaMaxCountSelect != -1) {
                    HelperMethods.showToast(mContext.getString(R.string.media_count_files_exceeded_msg, mediaMaxCountSelect), mContext);
                } else {
                    // Opens the picker and then closes the sheet; the chosen file comes back
                    // through onFilesChosen.
                    getFilePicker();
                    bottomActionSheetCallback(false);
                }
                break;
            case R.id.tv_email_document:
                bottomActionSheetCallback(false);
                // Replaces mBundle with a fresh one holding only the job keys passed to the email
                // screen.
                mBundle = new Bundle();
                mBundle.putInt("key_main_job_id", mJobID);
                mBundle.putString("key_friendly_id", friendlyId);
                mBundle.putParcelable("key_job_data", jobData);
                startDesireIntent(EmailDocumentActivity.class, mContext, false, 0, mBundle);
                break;
        }
    }
    
    /**
     * Sets mediaCount from the local synced-media count at once, then, when online, asks the
     * server for the job's current media IDs across all levels and types and replaces mediaCount
     * with the number returned. Offline, or when the reply is a failure or not successful, the
     * local count stays.
     */
    private void callFetchCurrentMediaIDs() {
        swipe_refresh.setRefreshing(false);
        loadLocalMediaCount();
        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);
            MediaRequestModel model = new MediaRequestModel();
            model.setJobID(mJobID);
            model.setJobMedia(true);
            model.setLevelMedia(true);
            model.setRoomMedia(true);
            model.setImages(true);
            model.setVideos(true);
            model.setDocuments(true);
            model.setAudio(true);
            
            Call<MediaIDResponseModel> call = HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchCurrentMediaIDs(getHeaderValue(0), model);
            call.enqueue(new Callback<MediaIDResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<MediaIDResponseModel> call,
                                       @NonNull Response<MediaIDResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        MediaIDResponseModel model = response.body();
                        if (model != null) {
                            // logoutFromApp gets the error code before the success check, so every
                            // parsed reply passes through it.
                            logoutFromApp(model.getErrorCode());
                            if (model.isSuccess()) {
                                List<?> mediaDataModelList = model.getData();
                                MediaSchema mediaSchema = new MediaSchema(mContext);
                                
                                if (mediaDataModelList != null) {
                                    
                                    Log.e(TAG, "Media Count: " + mediaDataModelList.size());
                                    mediaCount = mediaDataModelList.size();
                                }
                                
                            }
                        }
                    }
                }
                
                @Override
                public void onFailure(@NonNull Call<MediaIDResponseModel> call, @NonNull Throwable t) {
                    t.printStackTrace();
                    swipe_refresh.setRefreshing(false);
                }
            });
        }
    }
    
    /**
     * Stores in mediaCount the number of rows that fetchMediaAlreadySynced returns for the job.
     */
    private void loadLocalMediaCount() {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        List<?> mediaList = mediaSchema.fetchMediaAlreadySynced(mJobID);
        Log.e(TAG, "Media Count: " + mediaList.size());
        mediaCount = mediaList.size();
    }
    
    /**
     * Opens a generic content picker that accepts any type but lists the document MIME types
     * through EXTRA_MIME_TYPES. It starts only when some app can handle the intent, and the result
     * returns with Constants.REQ_FILE_PICKER.
     */
    private void openFilePicker() {
        Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileIntent.setType("*/*");
        String extensions = "";
        for (Constants.DocumentExtension documentExtension : Constants.DocumentExtension.values()) {
            if (HelperMethods.checkForValidString(extensions))
                extensions += "," + documentExtension.MIME;
            else
                extensions = documentExtension.MIME;
        }
        fileIntent.putExtra(Intent.EXTRA_MIME_TYPES, extensions.split(","));
        if (fileIntent.resolveActivity(mContext.getPackageManager()) != null) {
            startActivityForResult(fileIntent, Constants.REQ_FILE_PICKER);
        }
    }
    
    /**
     * Handles only successful results. A returned form item, or the list of documents uploaded
     * inside a folder, is merged into the grid with setDocumentInList, which skips entries already
     * in mWholeList.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.REQ_UPLOAD_FORM:
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().containsKey("key_upload_form")) {
                            CommonMediaItemModel model = data.getParcelableExtra("key_upload_form");
                            
                            List<CommonMediaItemModel> models = new ArrayList<>();
                            models.add(model);
                            setDocumentInList(models);
                        }
                    }
                    break;
                case Constants.REQ_FOLDER_DOC:
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().containsKey("key_newly_uploaded_doc")) {
                            List<CommonMediaItemModel> models = data.getParcelableArrayListExtra("key_newly_uploaded_doc");
                            
                            setDocumentInList(models);
                        }
                    }
                    break;
                // Hands the returned intent to the FilePicker made by getFilePicker while a
                // progress dialog shows; onFilesChosen and onError each close that dialog.
                // filePicker must already exist when this runs.
                case 7555:
                    showDialog();
                    filePicker.submit(data);
                    break;
            }
        }
    }
    
    /**
     * URIs waiting to be uploaded, in pick order; each index matches the same index in the
     * description dialog's list and in mediaNewList. Emptied on close, after a successful upload
     * and after an offline save.
     */
    private List<Uri> capturedMediaPathList;
    private ArrayList<String> item = null;
    private List<String> items = null;
    
    /**
     * One-slot array so the spinner listener can store the chosen folder code, which the upload
     * button and the offline save read later.
     */
    private int[] mediaFolder;
    
    /**
     * Shows the dialog that asks for more files and a target folder. The confirm button switches
     * from the ask-for-more panel to the confirm panel, and upload builds the file list and opens
     * the description dialog. The dialog is not cancelable, so only the close icon or upload
     * dismisses it.
     */
    private void showMediaLocationChooser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_upload_document, null);
        builder.setView(dialogView);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        Spinner spinner_folder = dialogView.findViewById(R.id.spinner_folder);
        
        CustomButton btn_upload = dialogView.findViewById(R.id.btn_upload);
        CustomButton btn_add_more = dialogView.findViewById(R.id.btn_add_more);
        CustomButton btn_confirm = dialogView.findViewById(R.id.btn_confirm);
        ConstraintLayout cl_confirm = dialogView.findViewById(R.id.cl_confirm);
        ConstraintLayout cl_ask_for_more = dialogView.findViewById(R.id.cl_ask_for_more);
        cl_confirm.setVisibility(View.GONE);
        cl_ask_for_more.setVisibility(View.VISIBLE);
        
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        alertDialog.setCancelable(false);
        
        List<CommonMediaItemModel> folderList = new ArrayList<>();
        // Position 0 is a "Select folder" placeholder; picking it leaves mediaFolder[0] unchanged,
        // so without a real choice the upload uses folder code 0.
        folderList.add(new CommonMediaItemModel("Select folder", "", false));
        // Items of mAllItems whose folder code is 4 or 5 are left out, and code 2 as well when
        // returnRoles() returns 3. Documents in mAllItems all have code 0, so they pass this
        // filter too.
        if (returnRoles() == 3) {
            if (mAllItems != null) {
                for (CommonMediaItemModel mediaItemModel :
                        mAllItems) {
                    if (mediaItemModel.getMediaFolder() != 2 && mediaItemModel.getMediaFolder() != 4 && mediaItemModel.getMediaFolder() != 5)
                        folderList.add(mediaItemModel);
                }
            }
        } else {
            if (mAllItems != null) {
                for (CommonMediaItemModel mediaItemModel :
                        mAllItems) {
                    if (mediaItemModel.getMediaFolder() != 4 && mediaItemModel.getMediaFolder() != 5)
                        folderList.add(mediaItemModel);
                }
            }
        }
        
        ArrayAdapter<CommonMediaItemModel> spinnerAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, folderList);
        spinnerAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinner_folder.setAdapter(spinnerAdapter);
        mediaFolder = new int[1];
        mediaFolder[0] = 0;
        spinner_folder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedItemPosition, long selectedId) {
                if (selectedItemPosition != 0) {
                    CommonMediaItemModel model = (CommonMediaItemModel) adapterView.getSelectedItem();
                    mediaFolder[0] = model.getMediaFolder();
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                
            }
        });
        
        btn_add_more.setOnClickListener(view -> {
            int mediaMaxCountSelect = HelperMethods.getMaxMediaCount(mJobID, mContext);
            // Queued files count as well: with a maximum of 20, 18 stored items and 2 queued, 18 +
            // 2 = 20 reaches the limit and no picker opens.
            if (mediaCount + capturedMediaPathList.size() >= mediaMaxCountSelect && mediaMaxCountSelect != -1) {
                HelperMethods.showToast(mContext.getString(R.string.media_count_files_add_more_exceeded_msg, mediaMaxCountSelect, mediaMaxCountSelect), mContext);
            } else {
                getFilePicker();
            }
        });
        
        btn_confirm.setOnClickListener(view -> {
            cl_confirm.setVisibility(View.VISIBLE);
            cl_ask_for_more.setVisibility(View.GONE);
            
        });
        
        // Closes the chooser and turns each queued URI into a ChildModel with name and MIME type,
        // using the API 29 helpers on Android 10 and later, then opens the description dialog with
        // that list in the same order.
        btn_upload.setOnClickListener(view -> {
            alertDialog.dismiss();
            List<ChildModel> selectedAttachedImagesList = new ArrayList<>();
            for (Uri uri :
                    capturedMediaPathList) {
                ChildModel childModel = new ChildModel();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    childModel.setMimeType(HelperMethods.getFileMimeTypeAPI29(mContext, uri));
                    childModel.setFileName(HelperMethods.getFileNameAPI29(mContext, uri));
                } else {
                    childModel.setMimeType(HelperMethods.getFileMimeType(mContext, uri));
                    childModel.setFileName(HelperMethods.getFileName(mContext, uri));
                }
                selectedAttachedImagesList.add(childModel);
            }
            showUploadDocDescriptionDialog(selectedAttachedImagesList);
            
        });
        
        // Closing discards all queued files and payloads and clears isDialogOpened, so the next
        // pick opens a new chooser.
        iv_close.setOnClickListener(view -> {
            capturedMediaPathList.clear();
            mediaNewList.clear();
            alertDialog.dismiss();
            isDialogOpened = false;
        });
        
    }
    
    /**
     * Full-screen dialog listing the files to upload, with a description field per file and a
     * multi-select of the job's sub-job types. Upload reads each queued URI into Base64 and fills
     * mediaNewList before calling callUploadMedia; closing throws the queue away.
     */
    private void showUploadDocDescriptionDialog(List<ChildModel> uploadList) {
        
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_media_upload_xa_symb, null);
        builder.setView(dialogView);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        CustomButton btn_upload = dialogView.findViewById(R.id.btn_upload);
        TextView tv_job_type = dialogView.findViewById(R.id.tv_job_type);
        MultiSelectionSpinner spinner_job_type = dialogView.findViewById(R.id.spinner_job_type);
        RecyclerView rv_photo = dialogView.findViewById(R.id.rv_media_xa_symb);
        TextView tv_photo_count = dialogView.findViewById(R.id.tv_photo_count);
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        TextView tv_warning = dialogView.findViewById(R.id.tv_warning);
        tv_warning.setVisibility(View.GONE);
        tv_title.setText("Upload");
        tv_photo_count.setText("Upload " + uploadList.size() + " Document(s)?");
        
        List<String> jobTypeList = new ArrayList<>();
        // Sub-job names are listed in jobData order, so a spinner position equals the index into
        // jobData.getSubJobs() that getSubJobId uses.
        if (jobData != null && jobData.getSubJobs() != null && !jobData.getSubJobs().isEmpty()) {
            for (SubJob subJob : jobData.getSubJobs()) {
                int jobType = subJob.getJobTypeID();
                String name = HelperMethods.getJobType(mContext, jobType);
                jobTypeList.add(name);
            }
        }
        try {
            spinner_job_type.setItems(jobTypeList);
            spinner_job_type.setSelection(0);
            spinner_job_type.setDiselection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        rv_photo.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        MediaXASymbAdapter mediaXASymbAdapter = new MediaXASymbAdapter(uploadList, true, mContext, new MediaXASymbAdapter.ItemClickListener() {
            @Override
            public void mediaXASymbItemClick(ChildModel childModel, int position) {
                Log.e(TAG, "File click dialog");
            }
            
            // Removes the same index from uploadList and capturedMediaPathList so the two stay
            // aligned by position; an out-of-range index is caught and only printed.
            @Override
            public void mediaXASymbRemoveItem(MediaXASymbAdapter mediaXASymbAdapter, ChildModel childModel, int position) {
                try {
                    uploadList.remove(position);
                    capturedMediaPathList.remove(position);
                    mediaXASymbAdapter.notifyDataSetChanged();
                    tv_photo_count.setText("Upload " + uploadList.size() + " Document(s)?");
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            
            // The typed text is stored on the ChildModel at that position, and the upload button
            // reads it back by the same index.
            @Override
            public void mediaXASymbDescriptionChange(ChildModel childModel, int position, String text) {
                uploadList.get(position).setDescription(text);
            }
        });
        mediaXASymbAdapter.setShowFileName(true);
        rv_photo.setAdapter(mediaXASymbAdapter);
        
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT);//forcefully create full screen dialog
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        rv_photo.post(new Runnable() {
            @Override
            public void run() {
                //remove unnecessary flags to make edittext work properly
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        
        // Only shows a toast when every file was removed. For each queued URI it builds a MediaNew
        // with job ID, chosen folder code, name, MIME type, Base64 content without line breaks and
        // description, plus the selected sub-job IDs shared by all files.
        btn_upload.setOnClickListener(view -> {
            if (uploadList.size() > 0) {
                List<Integer> subJobID = getSubJobId(spinner_job_type);
                mediaNewList.clear();
                for (int i = 0; i < capturedMediaPathList.size(); i++) {
                    Uri uri = capturedMediaPathList.get(i);
                    MediaNew mn = new MediaNew();
                    mn.setJobID(mJobID);
                    mn.setMediaFolder(mediaFolder[0]);
                    byte[] bytes = null;
                    try {
                        InputStream inputStream = null;
                        // On Android 10 and later the content URI is opened directly; older
                        // versions treat the URI's path as a file path and open it through a file
                        // URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            mn.setMimeType(HelperMethods.getFileMimeTypeAPI29(mContext, uri));
                            mn.setFileName(HelperMethods.getFileNameAPI29(mContext, uri));
                            inputStream = mContext.getContentResolver().openInputStream(uri);
                        } else {
                            mn.setMimeType(HelperMethods.getFileMimeType(mContext, uri));
                            mn.setFileName(HelperMethods.getFileName(mContext, uri));
                            inputStream = mContext.getContentResolver().openInputStream(Uri.fromFile(new File(uri.getPath())));
                        }
                        bytes = HelperMethods.getBytes(inputStream);
                    } catch (IOException e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        HelperMethods.showGeneralSWWToast(mContext);
                        // A failed read records the exception with Crashlytics, shows a general
                        // error and returns, so nothing is sent; payloads built before it stay in
                        // mediaNewList until the next attempt clears the list or the dialog is
                        // closed.
                        return;
                    }
                    mn.setMedia(Base64.encodeToString(bytes, Base64.NO_WRAP));
                    mn.setFileDescription(uploadList.get(i).getDescription());
                    mn.setJobTypes(subJobID);
                    mediaNewList.add(mn);
                }
                callUploadMedia(alertDialog);
            } else {
                HelperMethods.showToast(mContext.getString(R.string.err_media_select_at_least_one_document), mContext);
            }
            
        });
        iv_close.setOnClickListener(view -> {
            capturedMediaPathList.clear();
            mediaNewList.clear();
            alertDialog.dismiss();
            isDialogOpened = false;
        });
    }
    
    /**
     * Turns the spinner's selected positions into SubJob IDs by indexing jobData.getSubJobs();
     * positions [0, 2] give the IDs of the first and third sub-jobs. Returns null when the job has
     * no sub-jobs.
     */
    private List<Integer> getSubJobId(MultiSelectionSpinner multiSelectionSpinner) {
        if (jobData != null && jobData.getSubJobs() != null && !jobData.getSubJobs().isEmpty()) {
            List<Integer> subJobID = new ArrayList<>();
            for (int i = 0; i < multiSelectionSpinner.getSelectedInt().size(); i++) {
                subJobID.add(jobData.getSubJobs().get(multiSelectionSpinner.getSelectedInt().get(i)).getSubJobID());
            }
            return subJobID;
        }
        return null;
    }
    
    /**
     * Builds a multipart form part from the URI's path, with FileUtils supplying the MIME type and
     * the file's name used as the part's filename.
     */
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file = new File(fileUri.getPath());
        
        
        RequestBody requestFile = RequestBody.create(
                MediaType.parse(FileUtils.getMimeType(file)),
                file);
        
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }
    
    /**
     * Online, sends all of mediaNewList in one request; on success it clears the queue and dialog
     * state and merges the returned items with handleResponse, while on failure the dialog stays
     * open with the queue intact for another try. Offline, it stores one local row per queued URI
     * and merges those rows into the grid.
     */
    private void callUploadMedia(androidx.appcompat.app.AlertDialog alertDialog) {
        MediaLevelRequestModel levelRequestModel = new MediaLevelRequestModel();
        levelRequestModel.setMediaNewList(mediaNewList);
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            Call<MediaLevelResponseModel> call = HelperMethods.getAppClassInstance(mContext).getApiInterface().mediaUploadNew(getHeaderValue(-1), levelRequestModel);
            
            call.enqueue(new Callback<MediaLevelResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<MediaLevelResponseModel> call, @NonNull Response<MediaLevelResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        if (response.isSuccessful()) {
                            MediaLevelResponseModel mediaLevelResponseModel = response.body();
                            if (mediaLevelResponseModel != null) {
                                logoutFromApp(mediaLevelResponseModel.getErrorCode());
                                if (mediaLevelResponseModel.isSuccess()) {
                                    // A 304 error code still counts as success here; its message
                                    // is shown before the normal success handling.
                                    if (mediaLevelResponseModel.getErrorCode() == Constants.RESPONSE_CODE_304) {
                                        HelperMethods.showToast(mediaLevelResponseModel.getMessage(), mContext);
                                    }
                                    alertDialog.dismiss();
                                    capturedMediaPathList.clear();
                                    mediaNewList.clear();
                                    isDialogOpened = false;
                                    handleResponse(mediaLevelResponseModel);
                                } else {
                                    HelperMethods.showToast(mediaLevelResponseModel.getMessage(), mContext);
                                }
                            } else {
                                HelperMethods.showGeneralSWWToast(mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }
                
                @Override
                public void onFailure(@NonNull Call<MediaLevelResponseModel> call, @NonNull Throwable t) {
                    HelperMethods.showGeneralSWWToast(mContext);
                    dismissDialog();
                }
            });
        } else {
            // Offline rows carry ID fields of 0, an empty uploader and the current time, and keep
            // the picked URI as both the bytes link and the local location: the full URI string on
            // Android 10 and later, only its path on older versions.
            MediaSchema mediaSchema = new MediaSchema(mContext);
            List<CommonMediaItemModel> mediaList = new ArrayList<>();
            int count = 0;
            for (Uri uri :
                    capturedMediaPathList) {
                CommonMediaItemModel mediaItemModel = new CommonMediaItemModel();
                mediaItemModel.setFormTemplateID(0);
                mediaItemModel.setJobMediaID(0);
                mediaItemModel.setRoomID(0);
                mediaItemModel.setLevelID(0);
                mediaItemModel.setJobID(mJobID);
                mediaItemModel.setMimeType(HelperMethods.getFileMimeType(mContext, uri));
                mediaItemModel.setContentLength(0);
                mediaItemModel.setCreatedOn(HelperMethods.strToDate(HelperMethods.getCurrentDateTimewithT(), Constants
                        .DATEFORMAT.YYYYMMDDTHHMMSS));
                mediaItemModel.setUploadedBy("");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    mediaItemModel.setMediaBytesLink(uri.toString());
                    mediaItemModel.setMediaLocationLocal(uri.toString());
                } else {
                    mediaItemModel.setMediaBytesLink(uri.getPath());
                    mediaItemModel.setMediaLocationLocal(uri.getPath());
                }
                mediaItemModel.setMediaType(Constants.MediaType.DOCUMENTS.id());
                mediaItemModel.setJobFriendlyName("");
                mediaItemModel.setMediaFolder(mediaFolder[0]);
                
                try {
                    // mediaNewList was filled in the same URI order by the upload button, so count
                    // picks the matching entry; a missing entry only skips the name and description.
                    mediaItemModel.setFileName(mediaNewList.get(count).getFileName());
                    mediaItemModel.setFileDesc(mediaNewList.get(count).getFileDescription());
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                mediaItemModel.setDescription("");
                mediaItemModel.setExternal(false);
                mediaItemModel.setEditable(false);
                mediaItemModel.setFormEntryID(0);
                mediaItemModel.setSigned(false);
                mediaItemModel.setSignedDate("");
                mediaList.add(mediaItemModel);
                count++;
            }
            // The rows are saved with addNewMedias and then merged into the grid straight from
            // mediaList, without another database read.
            mediaSchema.addNewMedias(mediaList, mJobID);
            alertDialog.dismiss();
            capturedMediaPathList.clear();
            mediaNewList.clear();
            isDialogOpened = false;
            CommonMediaResponseModel mediaLevelResponseModel = new CommonMediaResponseModel();
            Data data = new Data();
            data.setJobMedia(mediaList);
            mediaLevelResponseModel.setData(data);
            setDocumentInList(mediaList);
            
        }
        
    }
    
    /**
     * Placeholder label put at the top of the add-folder spinner; createFolder treats this value,
     * ignoring case, as no parent, which makes the new folder a direct child of the job's
     * Documents folder.
     */
    private String _subFolder = "Add to folder";
    
    /**
     * Asks for a folder name and a parent. The spinner adapter wraps mAllItems itself, so the
     * placeholder sits at index 0 of that list while the dialog is open and is removed on each
     * exit: back-cancel, the close icon, or OK. dismiss does not fire the cancel listener, so
     * close and OK each remove it once.
     */
    private void addFolderPop() {
        bottomActionSheetCallback(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_create_folder, null);
        builder.setView(dialogView);
        builder.setOnCancelListener(dialog -> mAllItems.remove(0));
        CustomEditText et_folder_name = dialogView.findViewById(R.id.et_folder_name);
        Spinner spinner_folder_name = dialogView.findViewById(R.id.spinner_folder_name);
        CustomButton btn_ok = dialogView.findViewById(R.id.btn_ok);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        
        AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        
        
        ArrayAdapter<CommonMediaItemModel> spinnerAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, mAllItems);
        mAllItems.add(0, new CommonMediaItemModel(_subFolder));
        spinnerAdapter.notifyDataSetChanged();
        spinnerAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinner_folder_name.setAdapter(spinnerAdapter);
        spinner_folder_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                selectedFolder = arg0.getItemAtPosition(position).toString();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            
            }
        });
        
        iv_close.setOnClickListener(v -> {
            mAllItems.remove(0);
            alertDialog.dismiss();
        });
        
        // An empty name does nothing and leaves the dialog open. The placeholder is removed before
        // createFolder runs, and createFolder rebuilds mAllItems anyway.
        btn_ok.setOnClickListener(v -> {
            if (HelperMethods.checkForValidString(et_folder_name.getText().toString())) {
                HelperMethods.hideKeyboard(mActivity);
                alertDialog.dismiss();
                mAllItems.remove(0);
                createFolder(et_folder_name.getText().toString(), selectedFolder);
            }
        });
        
    }
    
    private String selectedFormType;
    private int selectedFormTypeID = 0;
    private int documentExistingLocalID = 0;
    
    /**
     * Dialog for starting a fill-in form: a template from the local table, optional sub-job types
     * and, for template IDs with local unsubmitted entries, an existing entry to reopen. Create
     * opens the matching form screen through openSelectedForm.
     */
    private void addDocumentPop() {
        bottomActionSheetCallback(false);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_create_document, null);
        builder.setView(dialogView);
        Spinner spinner_existing_document = dialogView.findViewById(R.id.spinner_existing_document);
        CustomTextView tv_new_existing_document = dialogView.findViewById(R.id.tv_new_existing_document);
        Spinner spinner_form_type = dialogView.findViewById(R.id.spinner_form_time);
        CustomEditText et_file_name = dialogView.findViewById(R.id.et_file_name);
        Spinner spinner_save_to_folder = dialogView.findViewById(R.id.spinner_save_to_folder);
        CustomButton btn_create = dialogView.findViewById(R.id.btn_create);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        MultiSelectionSpinner spinner_job_type = dialogView.findViewById(R.id.spinner_job_type);
        // Refills jobType and subJobList in jobData's sub-job order, so spinner positions,
        // subJobList indices and jobData indices all agree.
        jobType.clear();
        subJobList.clear();
        if (jobData != null && jobData.getSubJobs() != null && !jobData.getSubJobs().isEmpty()) {
            for (SubJob subJob :
                    jobData.getSubJobs()) {
                int jobTypeID = subJob.getJobTypeID();
                String name = HelperMethods.getJobType(mContext, jobTypeID);
                jobType.add(name);
                subJobList.add(subJob);
            }
        }
        try {
            spinner_job_type.setItems(jobType);
            spinner_job_type.setSelection(0);
            spinner_job_type.setDiselection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        AlertDialog alertDialog = builder.create();
        
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
        alertDialog.show();
        
        FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
        List<FormDataResponse> formDataResponseList = formTemplateSchema.fetchFormTemplate(mJobID);
        // Templates are sorted by name, then a "Please select..." entry with ID 0 goes first; ID 0
        // is what the create button refuses.
        Collections.sort(formDataResponseList, (o1, o2) -> o1.getFormName().compareTo(o2.getFormName()));
        FormDataResponse formDataResponse = new FormDataResponse();
        formDataResponse.setFormName("Please select...");
        formDataResponse.setFormTemplateID(0);
        formDataResponseList.add(0, formDataResponse);
        ArrayAdapter<FormDataResponse> adapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, formDataResponseList);
        spinner_form_type.setAdapter(adapter);
        spinner_form_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                selectedFormType = arg0.getItemAtPosition(position).toString();
                FormDataResponse formDataResponse = (FormDataResponse) arg0.getItemAtPosition(position);
                selectedFormTypeID = formDataResponse.getFormTemplateID();
                
                
                // These nine template IDs look up unsubmitted local entries and show the entry
                // spinner when any exist; any other ID hides it.
                if (selectedFormTypeID == 11 || selectedFormTypeID == 4 || selectedFormTypeID == 5
                        || selectedFormTypeID == 2 || selectedFormTypeID == 3 || selectedFormTypeID == 8
                        || selectedFormTypeID == 6 || selectedFormTypeID == 7 || selectedFormTypeID == 13) {
                    loadExistingDocuments(selectedFormTypeID, spinner_existing_document, spinner_job_type, tv_new_existing_document);
                } else {
                    tv_new_existing_document.setVisibility(View.GONE);
                    spinner_existing_document.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            
            }
        });
        
        // The folder spinner also wraps mAllItems, and its choice only updates selectedFolder.
        ArrayAdapter<CommonMediaItemModel> spinnerAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, mAllItems);
        adapter.setDropDownViewResource(R.layout.row_spinner);
        spinner_save_to_folder.setAdapter(spinnerAdapter);
        spinner_save_to_folder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                selectedFolder = arg0.getItemAtPosition(position).toString();
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            
            }
        });
        
        iv_close.setOnClickListener(v -> alertDialog.dismiss());
        
        // The chosen spinner positions become sub-job IDs in subJobIDSelectedList, indexed into
        // jobData's sub-jobs.
        btn_create.setOnClickListener(v -> {
            if (selectedFormTypeID > 0) {
                alertDialog.dismiss();
                
                subJobIDSelectedList.clear();
                for (int i = 0; i < spinner_job_type.getSelectedInt().size(); i++) {
                    Gson gson = new Gson();
                    Log.e(TAG, "subjobId: " + gson.toJson(spinner_job_type.getSelectedInt()));
                    subJobIDSelectedList.add(jobData.getSubJobs().get(spinner_job_type.getSelectedInt().get(i)).getSubJobID());
                }
                Log.e(TAG, "subJob: " + subJobIDSelectedList);
                
                // Offline, only the nine IDs with local entries may open; any other ID, such as 1,
                // shows the no-connection toast. Online, any ID above 0 is passed on.
                if (!HelperMethods.checkNetwork(mContext)) {
                    if (selectedFormTypeID != 11 && selectedFormTypeID != 4 && selectedFormTypeID != 5 && selectedFormTypeID != 2 && selectedFormTypeID != 3 && selectedFormTypeID != 8 && selectedFormTypeID != 6 && selectedFormTypeID != 7 && selectedFormTypeID != 13) {
                        HelperMethods.showGeneralNICToast(mContext);
                        return;
                    }
                }
                openSelectedForm(selectedFormTypeID);
            } else {
                // Reached for the placeholder, and the toast uses its display text.
                HelperMethods.showToast(selectedFormType + " Cant Be Selected", mContext);
            }
        });
        
    }
    
    /**
     * Reads unsubmitted entries of this template for the job, keyed by local entry ID with a date
     * and request as value. Spinner position 0 is "New document"; a position p above 0 maps to
     * index p - 1 in both the ID list and the request list, which share the map's insertion order.
     * With two entries, picking position 2 reopens the second.
     */
    private void loadExistingDocuments(int formTypeID, Spinner spinner_existing_document, MultiSelectionSpinner spinner_job_type, CustomTextView tv_new_existing_document) {
        // Reset first, so switching template without picking an entry opens a new form.
        documentExistingLocalID = 0;
        DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
        LinkedHashMap<Integer, ? extends Map.Entry<String, FormSubmitRequest>> formEntryDateMap = documentFormSubmitSchema.fetchFormsNotSubmitted(formTypeID, mJobID);
        List<Integer> uniqueFormEntryIDList = new ArrayList<>(formEntryDateMap.keySet());
        documentFormSubmitSchema.closeDB();
        if (uniqueFormEntryIDList.size() > 0) {
            tv_new_existing_document.setVisibility(View.VISIBLE);
            spinner_existing_document.setVisibility(View.VISIBLE);
            List<FormSubmitRequest> formSubmitRequestList = new ArrayList<>();
            List<String> dateList = new ArrayList<>();
            dateList.add("New document");
            for (Map.Entry<Integer, ? extends Map.Entry<String, FormSubmitRequest>> entry : formEntryDateMap.entrySet()) {
                Integer key = entry.getKey();
                Map.Entry<String, FormSubmitRequest> value =
                        entry.getValue();
                String date = value.getKey();
                FormSubmitRequest formSubmitRequest = value.getValue();
                formSubmitRequestList.add(formSubmitRequest);
                date = HelperMethods.strToDateNoTimezoneConversion(date, Constants.DATEFORMAT.DDMMMYYYYSHHMMa);
                
                dateList.add(date);
            }
            spinner_existing_document.setAdapter(new ArrayAdapter<>(mContext, R.layout
                    .support_simple_spinner_dropdown_item, dateList));
            spinner_existing_document.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View view, int pos, long id) {
                    int index = pos - 1;
                    if (index >= 0) {
                        documentExistingLocalID = uniqueFormEntryIDList.get(index);
                        loadExistingSubJobSelected(index, formSubmitRequestList, spinner_job_type);
                    } else {
                        documentExistingLocalID = 0;
                    }
                }
                
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                
                }
            });
        } else {
            tv_new_existing_document.setVisibility(View.GONE);
            spinner_existing_document.setVisibility(View.GONE);
        }
    }
    
    /**
     * Marks an entry's saved sub-jobs in the job-type spinner by finding each saved ID's position
     * in subJobList. With subJobList IDs [10, 20, 30] and saved IDs [30, 10], the selection is [2,
     * 0]. An ID not found leaves its slot at the array default 0, which selects the first sub-job.
     */
    private void loadExistingSubJobSelected(int index, List<FormSubmitRequest> formSubmitRequestList, MultiSelectionSpinner spinner_job_type) {
        FormSubmitRequest request = formSubmitRequestList.get(index);
        int subJobIndex[] = new int[request.getSubJobIDs().size()];
        int i = 0;
        for (Integer subJobID : request.getSubJobIDs()) {
            int k = 0;
            for (SubJob subJob :
                    subJobList) {
                if (subJob.getSubJobID() == subJobID) {
                    subJobIndex[i] = k;
                    break;
                }
                k++;
            }
            i++;
        }
        spinner_job_type.setSelection(subJobIndex);
    }
    
    /**
     * Starts the form screen for the template ID with the job keys, the entry ID (0 for a new
     * form), the chosen sub-job IDs and the full sub-job list. Template 11 uses a different
     * request code from the others, and IDs without a case open nothing.
     */
    private void openSelectedForm(int formType) {
        mBundle = new Bundle();
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putInt("key_form_existing_local_id", documentExistingLocalID);
        // The casts hold because both lists are created as ArrayList in this class.
        mBundle.putIntegerArrayList("key_sub_job_id", (ArrayList<Integer>) subJobIDSelectedList);
        mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList<SubJob>) subJobList);
        mBundle.putParcelable("key_job_data", jobData);
        switch (formType) {
            
            case 1:
                startDesireIntent(InspectionReportActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            case 11:
                startDesireIntent(InspectionReportActivity2.class, mContext, true, Constants.REQ_UPLOAD_FORM_BACKGROUND, mBundle);
                break;
            case 13:
                startDesireIntent(PhotoReportActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            case 8:
                startDesireIntent(FormWorkAuthCommercialActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            case 2:
                startDesireIntent(FormWorkAuthorizationEmergencyActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            case 3:
                startDesireIntent(FormWorkAuthorizationStructuralActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            case 5:
                startDesireIntent(FormContentsDisposalAgreementActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            case 4:
                startDesireIntent(FormCertificateOfCompletionActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            case 6:
                startDesireIntent(FormWorkmanshipWarrantyActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            case 7:
                startDesireIntent(FormChangeOrderActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
        }
        
    }
    
    /**
     * Grid tap handler. A folder opens DocumentFolderClickActivity with the documents from
     * mWholeList that share its folder code, plus the preselected list and email flag, and its
     * result returns as REQ_FOLDER_DOC. A document opens its bytes link in an external viewer when
     * online and shows a toast offline.
     */
    @Override
    public void actionRequest(CommonMediaItemModel item, int pos) {
        mBundle = new Bundle();
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putParcelable("key_job_data", jobData);
        if (item.getType()) {
            mBundle.putParcelable("key_selected_document_folder", item);
            List<CommonMediaItemModel> subDocumentList = new ArrayList<>();
            if (mWholeList != null && !mWholeList.isEmpty()) {
                for (CommonMediaItemModel subDocument :
                        mWholeList) {
                    if (item.getMediaFolder() == subDocument.getMediaFolder() && !subDocument.getType())
                        subDocumentList.add(subDocument);
                }
            }
            mBundle.putParcelableArrayList("key_sub_documents", (ArrayList<? extends Parcelable>) subDocumentList);
            mBundle.putParcelableArrayList("key_common_media_item_model", (ArrayList<? extends Parcelable>) selectedDocumentList);
            mBundle.putBoolean("key_is_document_email", isDocumentEmail);
            startDesireIntent(DocumentFolderClickActivity.class, mContext, true, Constants.REQ_FOLDER_DOC, mBundle);
        } else {
            if (HelperMethods.checkNetwork(mContext))
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getMediaBytesLink())));
            else
                Toast.makeText(mContext, "Offline file can't be viewed", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Creates an empty file named fileName + "._" + fileExt inside the given subfolder of path;
     * "report" and "pdf" give "report._pdf". A creation failure is only printed.
     */
    private void creatingFile(String fileName, String fileExt, String layoutFolder) {
        String filenamewithExt = null;
        filenamewithExt = fileName + "._" + fileExt;
        Log.d(TAG, filenamewithExt);
        
        File file = new File(path + File.separator + layoutFolder + File.separator + filenamewithExt);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Builds the new folder's path from the parent choice and creates it, then rebuilds the grid:
     * folders are reread from disk, and the documents in mWholeList are copied out, cleared and
     * merged back so folder counts are recalculated. A null or empty parent creates nothing but
     * still rebuilds.
     */
    private void createFolder(String folderName, String parentFolderName) {
        File file = null;
        if (HelperMethods.checkForValidString(parentFolderName)) {
            if (parentFolderName.equalsIgnoreCase(_subFolder)) {
                file = new File(path + File.separator + folderName);
                // This item is short-lived, since mAllItems is cleared a few steps later and
                // refilled from disk; the new folder stays in the grid only if readFolder picks it
                // up, which needs a top-level directory whose name getMediaFolder maps to 0 or
                // more.
                mAllItems.add(new CommonMediaItemModel(file.getName()));
                documentFolderAdapter.notifyDataSetChanged();
                
            } else {
                file = new File(path + File.separator + parentFolderName + File.separator + folderName);
                mAllItems.add(new CommonMediaItemModel(file.getName()));
                documentFolderAdapter.notifyDataSetChanged();
                
            }
        }
        try {
            if (file != null && !file.exists()) {
                file.mkdirs();
            }
            
            mAllItems.clear();
            readFolder();
            mAllItems.addAll(mFolders);
            List<CommonMediaItemModel> documents = new ArrayList<>(mWholeList);
            mWholeList.clear();
            setDocumentInList(documents);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
    
    
    /**
     * Requests only job-level document media and passes a successful reply to handleResponse,
     * which replaces the grid content; offline it loads the local copy through fetchOfflineData.
     * An unsuccessful HTTP status just stops the refresh spinner.
     */
    public void callFetchDocuments() {
        if (HelperMethods.checkNetwork(mContext)) {
            //api calling
            swipe_refresh.setRefreshing(true);
            MediaRequestModel requestModel = new MediaRequestModel();
            requestModel.setJobID(mJobID);
            requestModel.setJobMedia(true);
            requestModel.setLevelMedia(false);
            requestModel.setRoomMedia(false);
            requestModel.setImages(false);
            requestModel.setVideos(false);
            requestModel.setDocuments(true);
            requestModel.setAudio(false);
            
            Call<CommonMediaResponseModel> requestCall = HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchMedia(getHeaderValue(0), requestModel);
            requestCall.enqueue(new Callback<CommonMediaResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<CommonMediaResponseModel> call, @NonNull Response<CommonMediaResponseModel> response) {
                    
                    swipe_refresh.setRefreshing(false);
                    
                    if (response.isSuccessful()) {
                        CommonMediaResponseModel responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                handleResponse(responseModel);
                            } else {
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }
                }
                
                @Override
                public void onFailure(@NonNull Call<CommonMediaResponseModel> call, @NonNull Throwable t) {
                    swipe_refresh.setRefreshing(false);
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            //offline mode
            fetchOfflineData();
        }
    }
    
    /**
     * Syncs the local template table with the server list: local templates whose ID is missing
     * from the reply are deleted, then the reply is written with addFormTemplates. Local IDs 1, 2
     * and 5 with a reply of 1, 2 and 3 delete 5 and then add the reply. Nothing changes offline or
     * on failure.
     */
    public void callFormTemplateList() {
        if (HelperMethods.checkNetwork(mContext)) {
            Call<FormTemplateListResponse> call = HelperMethods.getAppClassInstance(mContext).getApiInterface().getFormTemplateList(getHeaderValue(0));
            call.enqueue(new Callback<FormTemplateListResponse>() {
                @Override
                public void onResponse(@NonNull Call<FormTemplateListResponse> call, @NonNull Response<FormTemplateListResponse> response) {
                    if (response.isSuccessful()) {
                        FormTemplateListResponse responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                List<FormDataResponse> formDataResponses = responseModel.getData();
                                if (formDataResponses != null) {
                                    FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
                                    List<FormDataResponse> localTemplateList = formTemplateSchema.fetchFormTemplate(mJobID);
                                    List<FormDataResponse> localTemplateToDeleteList = new ArrayList<>();
                                    for (FormDataResponse localTemplate :
                                            localTemplateList) {
                                        boolean delete = true;
                                        for (FormDataResponse remoteTemplate :
                                                formDataResponses) {
                                            if (localTemplate.getFormTemplateID() == remoteTemplate.getFormTemplateID()) {
                                                delete = false;
                                                break;
                                            }
                                        }
                                        if (delete) {
                                            formTemplateSchema.deleteFormTemplate(localTemplate, mJobID);
                                        }
                                    }
                                    formTemplateSchema.addFormTemplates(formDataResponses, mJobID);
                                    formTemplateSchema.closeDB();
                                }
                            }
                        }
                    }
                }
                
                @Override
                public void onFailure(@NonNull Call<FormTemplateListResponse> call, @NonNull Throwable t) {
                    t.printStackTrace();
                }
            });
        }
    }
    
    /**
     * Wraps the job's locally stored documents in the same response shape the server uses, with
     * empty level and room lists, so both sources go through handleResponse.
     */
    private void fetchOfflineData() {
        swipe_refresh.setRefreshing(false);
        CommonMediaResponseModel responseModel = new CommonMediaResponseModel();
        MediaSchema mediaSchema = new MediaSchema(mContext);
        Data data = new Data();
        data.setLevelMedia(new ArrayList<>());
        data.setRoomMedia(new ArrayList<>());
        data.setJobMedia(mediaSchema.fetchMediaForDocument(mJobID));
        responseModel.setData(data);
        handleResponse(responseModel);
    }
    
    /**
     * Merge used after an upload: mAllItems is reset to the folders but mWholeList is kept, so the
     * returned items join what was already loaded.
     */
    private void handleResponse(MediaLevelResponseModel mediaLevelResponseModel) {
        mAllItems.clear();
        mAllItems.addAll(mFolders);
        setDocumentInListNew(mediaLevelResponseModel.getData().getMediaNewList());
    }
    
    /**
     * Full replace used after a fetch: both mWholeList and mAllItems are reset, so documents
     * missing from the reply leave the grid.
     */
    private void handleResponse(CommonMediaResponseModel responseModel) {
        mWholeList.clear();
        mAllItems.clear();
        mAllItems.addAll(mFolders);
        setDocumentInList(responseModel.getData().getJobMedia());
        
    }
    
    /**
     * Same merge and recount as setDocumentInList, fed with MediaNew items from an upload reply.
     */
    private void setDocumentInListNew(List<MediaNew> models) {
        
        if (models != null) {
            if (models.size() > 0) {
                for (MediaNew mediaData :
                        models) {
                    CommonMediaItemModel mediaItemModel = bindDocMediaModel(mediaData);
                    if (!mWholeList.contains(mediaItemModel))
                        mWholeList.add(mediaItemModel);
                }
                for (CommonMediaItemModel folder :
                        mFolders) {
                    folder.setCountSize(0);
                }
                for (CommonMediaItemModel mItem :
                        mWholeList) {
                    if (mItem.getMediaFolder() == 0 && !mAllItems.contains(mItem))
                        mAllItems.add(mItem);
                    for (CommonMediaItemModel folder :
                            mFolders) {
                        if (folder.getMediaFolder() == mItem.getMediaFolder()) {
                            folder.setCountSize(folder.getCountSize() + 1);
                        }
                    }
                }
            }
    
            if (documentFolderAdapter == null) {
                documentFolderAdapter = new DocumentFolderAdapter(mContext, mAllItems, width, height,
                        DocumentFragment.this);
                rv_document.setAdapter(documentFolderAdapter);
            } else {
                documentFolderAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Adds each model, converted to a fresh grid item, to mWholeList unless an equal item is
     * already there, then recounts every folder from zero: each document in mWholeList adds 1 to
     * the folder with its code, and documents with code 0 are shown directly in the grid. Codes
     * [0, 3, 3] give the folder with code 3 a count of 2 and show one loose document.
     */
    private void setDocumentInList(List<CommonMediaItemModel> models) {
        
        // An empty list skips the merge but still refreshes the adapter, so a grid reset by
        // handleResponse shows just the folders; a null list changes nothing.
        if (models != null) {
            if (models.size() > 0) {
                for (CommonMediaItemModel mediaData :
                        models) {
                    CommonMediaItemModel mediaItemModel = bindDocMediaModel(mediaData);
                    if (!mWholeList.contains(mediaItemModel))
                        mWholeList.add(mediaItemModel);
                }
                for (CommonMediaItemModel folder :
                        mFolders) {
                    folder.setCountSize(0);
                }
                for (CommonMediaItemModel mItem :
                        mWholeList) {
                    if (mItem.getMediaFolder() == 0 && !mAllItems.contains(mItem))
                        mAllItems.add(mItem);
                    for (CommonMediaItemModel folder :
                            mFolders) {
                        if (folder.getMediaFolder() == mItem.getMediaFolder()) {
                            folder.setCountSize(folder.getCountSize() + 1);
                        }
                    }
                }
            }
            
            // Creates the adapter if none exists yet, otherwise refreshes it, since the adapter
            // holds mAllItems directly.
            if (documentFolderAdapter == null) {
                documentFolderAdapter = new DocumentFolderAdapter(mContext, mAllItems, width, height,
                        DocumentFragment.this);
                rv_document.setAdapter(documentFolderAdapter);
            } else {
                documentFolderAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * Copies the upload reply's fields into a new grid item; the type flag false marks it as a
     * document, and the path is empty.
     */
    private CommonMediaItemModel bindDocMediaModel(MediaNew mediaData) {
        CommonMediaItemModel mediaItemModel = new CommonMediaItemModel();
        mediaItemModel.setJobMediaID(mediaData.getJobMediaID());
        mediaItemModel.setJobID(mediaData.getJobID());
        mediaItemModel.setRoomID(mediaData.getRoomID());
        mediaItemModel.setLevelID(mediaData.getLevelID());
        mediaItemModel.setMimeType(mediaData.getMimeType());
        mediaItemModel.setCreatedOn(mediaData.getCreatedOn());
        mediaItemModel.setDescription(mediaData.getDescription());
        mediaItemModel.setMediaFolder(mediaData.getMediaFolder());
        mediaItemModel.setUploadedBy(mediaData.getUploadedBy());
        mediaItemModel.setType(false);
        mediaItemModel.setImage(0);
        mediaItemModel.setFileName(mediaData.getFileName());
        mediaItemModel.setPath("");
        return mediaItemModel;
    }
    
    /**
     * Copies every stored field into a new item marked as a document with an empty path; a null
     * file name goes through checkStringForNull.
     */
    private CommonMediaItemModel bindDocMediaModel(CommonMediaItemModel mediaData) {
        CommonMediaItemModel mediaItemModel = new CommonMediaItemModel();
        mediaItemModel.setdBId(mediaData.getdBId());
        mediaItemModel.setJobMediaID(mediaData.getJobMediaID());
        mediaItemModel.setJobID(mediaData.getJobID());
        mediaItemModel.setRoomID(mediaData.getRoomID());
        mediaItemModel.setLevelID(mediaData.getLevelID());
        mediaItemModel.setMimeType(mediaData.getMimeType());
        mediaItemModel.setContentLength(mediaData.getContentLength());
        mediaItemModel.setCreatedOn(mediaData.getCreatedOn());
        mediaItemModel.setDescription(mediaData.getDescription());
        mediaItemModel.setJobFriendlyName(mediaData.getJobFriendlyName());
        mediaItemModel.setMediaFolder(mediaData.getMediaFolder());
        mediaItemModel.setMediaBytesLink(mediaData.getMediaBytesLink());
        mediaItemModel.setMediaLocationLocal(mediaData.getMediaLocationLocal());
        mediaItemModel.setThumbLink(mediaData.getThumbLink());
        mediaItemModel.setMediaType(mediaData.getMediaType());
        mediaItemModel.setUploadedBy(mediaData.getUploadedBy());
        mediaItemModel.setSigned(mediaData.isSigned());
        mediaItemModel.setSignedDate(mediaData.getSignedDate());
        mediaItemModel.setEditable(mediaData.isEditable());
        mediaItemModel.setFormTemplateID(mediaData.getFormTemplateID());
        mediaItemModel.setFormEntryID(mediaData.getFormEntryID());
        mediaItemModel.setType(false);
        mediaItemModel.setImage(0);
        mediaItemModel.setFileName(HelperMethods.checkStringForNull(mediaData.getFileName()));
        mediaItemModel.setPath("");
        return mediaItemModel;
    }
    
    /**
     * Shows or hides the bottom action sheet. Each call looks up the sheet's views in the
     * fragment's view and binds their clicks to onClick, so the fragment view must exist. While
     * shown, the main layout is disabled and the action button hidden, and the keyboard is hidden
     * either way.
     */
    private void bottomActionSheetCallback(boolean isDisplay) {
        final RelativeLayout rl_add_folder = getView().findViewById(R.id.rl_add_folder);
        CustomTextView tv_add_folder = getView().findViewById(R.id.tv_add_folder);
        CustomTextView tv_add_documents = getView().findViewById(R.id.tv_add_documents);
        CustomTextView tv_upload_document = getView().findViewById(R.id.tv_upload_document);
        CustomTextView tv_email_document = getView().findViewById(R.id.tv_email_document);
        View v_email_document_divider = getView().findViewById(R.id.v_email_document_divider);
        CustomButton btn_cancel = getView().findViewById(R.id.btn_cancel);
        tv_email_document.setVisibility(View.VISIBLE);
        v_email_document_divider.setVisibility(View.VISIBLE);
        btn_cancel.setOnClickListener(this);
        tv_add_folder.setOnClickListener(this);
        tv_add_documents.setOnClickListener(this);
        tv_upload_document.setOnClickListener(this);
        tv_email_document.setOnClickListener(this);
        rl_add_folder.setOnClickListener(this);
        HelperMethods.hideKeyboard(mActivity);
        rl_add_folder.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
        cl_main.setEnabled(!isDisplay);
        fab_document_action.setVisibility(isDisplay ? View.GONE : View.VISIBLE);
        rl_add_folder.setEnabled(isDisplay);
        
    }
    
    /**
     * Closes any progress dialog still showing when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }
    
    /**
     * Pull-to-refresh reloads only the document list; templates and the media count are not
     * fetched again.
     */
    @Override
    public void onRefresh() {
        callFetchDocuments();
    }
}
