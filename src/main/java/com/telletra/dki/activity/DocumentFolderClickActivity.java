/*
 * Shows the documents of one media folder of a job as a selectable list and runs actions on them.
 * Rows come from two sources merged into documentList: readFolder lists the folder's directory on
 * disk, then document media from the server or the local MediaSchema are added when their media
 * folder matches. A long press recomputes which actions the current selection allows, and the
 * toolbar popup then sends for signature, uploads to a third party, shares, or hands off to the
 * email screen. The action sheet adds subfolders on disk, uploads picked files as Base64 text
 * (stored locally when offline), and opens form screens to create documents.
 */
package com.telletra.dki.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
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
import com.telletra.dki.adapter.DocumentFolderClickAdapter;
import com.telletra.dki.adapter.MediaXASymbAdapter;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.GenericFileProvider;
import com.telletra.dki.components.MultiSelectionSpinner;
import com.telletra.dki.components.storage.FPPickerUtils;
import com.telletra.dki.dbhelper.schemas.DocumentFormSubmitSchema;
import com.telletra.dki.dbhelper.schemas.FormFieldsSchema;
import com.telletra.dki.dbhelper.schemas.FormTemplateSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.UserPermission;
import com.telletra.dki.model.forms.FormModel.FormDataResponse;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.model.forms.FormModel.FormSubmitRequest;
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
import com.telletra.dki.model.media.MediaSendEmailModel;
import com.telletra.dki.model.media.MediaUploadThirdPartyRequest;
import com.telletra.dki.model.media.media_onjob.MediaRequestModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.FileUtils;
import com.telletra.dki.utils.HelperLog;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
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
import java.util.ConcurrentModificationException;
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
 * This screen displays the documents of a job folder. The user can select documents and either upload
 * them to a third party, share them, email them or send them for signing, and can also open a document.
 * The user can add more documents by uploading files from storage or by creating a new document
 * from the available form templates, and can add subfolders.
 */

public class DocumentFolderClickActivity extends BaseActivity implements View.OnClickListener,
        DocumentFolderClickAdapter.ItemClickListner, FilePickerCallback,
        SwipeRefreshLayout.OnRefreshListener,
        HelperMethods.OnCompleteCommonMediaItemListener {

    private static final String TAG = "DocumentFolderClickActivity";
    private FloatingActionButton fab_document_action;
    /**
     * Recreated on each getFilePicker call; onActivityResult hands request code 7555 results to
     * it, so a picker must have been created before that result arrives.
     */
    private FilePicker filePicker;
    private RecyclerView rv_documents;
    /**
     * path is set by readFolder from documentFolder.getPath(); createFolder and creatingFile build
     * new entries relative to it.
     */
    private String path, fileName;
    /**
     * The folder being shown. Its path is the disk directory that readFolder lists, and its media
     * folder number filters which media items are added to documentList. prepareViews, readFolder
     * and the upload code read it directly.
     */
    private CommonMediaItemModel documentFolder;
    /**
     * mFolderList holds the subdirectories readFolder found and backs the folder spinners, which
     * put the _subFolder placeholder at index 0 while a dialog is open. mNewlyAddedList collects
     * uploaded items and is returned to the caller by setResultIntent.
     */
    private List<CommonMediaItemModel> mFolderList = new ArrayList<>(),
            mNewlyAddedList = new ArrayList<>();
    /**
     * Placeholder spinner label. When it is the chosen folder, createFolder and creatingFile
     * create the entry directly in path instead of in a named subfolder.
     */
    private String _subFolder = "Add to folder";
    /**
     * Last choice from a folder spinner, as the item's toString; createFolder compares it with
     * _subFolder.
     */
    String selectedFolder;
    /**
     * Label of the chosen form template, used in the "Cant Be Selected" toast when the placeholder
     * is chosen.
     */
    private String selectedFormType;
    /**
     * Template ID chosen in the form spinner; 0 is the "Please select..." placeholder, which the
     * create button refuses.
     */
    private int selectedFormTypeID = 0;
    /**
     * Local ID of an unsubmitted draft the user picked to resume; 0 means a new document. It is
     * passed to the form screen by openSelectedForm.
     */
    private int documentExistingLocalID = 0;
    private int mJobID;
    /**
     * Rows shown by the adapter. Each load clears it and refills it from disk, then adds matching
     * media items, so row order is disk entries first, then documents.
     */
    private List<CommonMediaItemModel> documentList = new ArrayList<>();
    private RelativeLayout rr_empty_folder;
    private DocumentFolderClickAdapter documentFolderClickAdapter;
    /**
     * Current multi-selection, shared with the adapter. longClickListener may merge into it or
     * replace it with the adapter's own list object.
     */
    List<CommonMediaItemModel> selectedDocumentList;
    private TextView mPath;
    private ConstraintLayout cl_main;
    private SwipeRefreshLayout swipe_refresh;
    /**
     * URIs picked during one upload session. It stays index-aligned with the description dialog's
     * list and with mediaNewList, which are both built from it in order.
     */
    private List<Uri> capturedMediaPathList;
    private HashMap<String, RequestBody> mPartMap = new HashMap<>();
    private List<MultipartBody.Part> mMultiParts = new ArrayList<>();
    /**
     * Upload payloads built from capturedMediaPathList when the user confirms; the offline branch
     * of callUploadMedia reads names and descriptions back from it by index.
     */
    private List<MediaNew> mediaNewList = new ArrayList<>();
    private String friendlyId = "";
    /**
     * True while the upload chooser dialog is open, so that files picked with "add more" only join
     * capturedMediaPathList instead of opening a second dialog. It is reset when the session is
     * closed or uploaded.
     */
    private boolean isDialogOpened = false;
    /**
     * Number of media already on the job. It is loaded from the local database and then replaced
     * by the server count, and is compared against HelperMethods.getMaxMediaCount, where -1 means
     * no limit.
     */
    int mediaCount = 0;
    /**
     * jobType labels and subJobList are filled together in addDocumentPop, so index i in both
     * refers to the same sub job. loadExistingSubJobSelected relies on this pairing.
     */
    private List<String> jobType = new ArrayList<>();
    /**
     * Sub job IDs chosen when a form is created; openSelectedForm passes them to the form screen.
     */
    private List<Integer> subJobIDSelectedList = new ArrayList<>();
    private List<SubJob> subJobList = new ArrayList<>();
    private JobsData jobData;
    /**
     * Set when this screen is opened from the email flow. It hides the action button and most
     * popup actions, and the email action then returns its result to the caller instead of
     * starting a new email screen.
     */
    private boolean isDocumentEmail = false;
    /**
     * Comma-joined MIME types built by getFilePicker. It is given to the picker and checked with
     * contains() in onFilesChosen.
     */
    String selectiveTypes = "";
    String title;
    /**
     * These four flags are recomputed by longClickListener from the current selection and gate the
     * actions in showProductActionPopup.
     */
    boolean isShareDocument;
    boolean isEmailDocument;
    boolean isSendForSignature;
    boolean isThirdPartyUploadXASymb;

    /**
     * Only inflates the layout. View lookups happen later in initComponents, so the layout must be
     * set before that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_folder_click);
    }

    @Override
    public void initComponents() {
        // Every key is optional. When a key is absent, the job ID becomes 0, friendlyId stays "",
        // documentFolder and documentList become null, and selectedDocumentList falls back to an
        // empty list.
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
        friendlyId = mBundle.containsKey("key_friendly_id") ? mBundle.getString("key_friendly_id") : friendlyId;
        documentFolder = mBundle.containsKey("key_selected_document_folder") ? mBundle.getParcelable("key_selected_document_folder") : null;
        title = documentFolder != null ? documentFolder.getFileName() : "Folder";
        documentList = mBundle.containsKey("key_sub_documents") ? mBundle.getParcelableArrayList("key_sub_documents") : null;
        // A non-empty list here means documents were selected before this screen opened;
        // setInitDocSelection marks them in the list and enables email.
        selectedDocumentList = mBundle.containsKey("key_common_media_item_model") ? mBundle.getParcelableArrayList("key_common_media_item_model") : new ArrayList<>();
        jobData = mBundle.getParcelable("key_job_data");
        isDocumentEmail = mBundle.getBoolean("key_is_document_email", false);
        initializeToolbar(title, true);
        handleToolbarActions();
        rv_documents = findViewById(R.id.rv_documents);
        rr_empty_folder = findViewById(R.id.rr_empty_folder);
        fab_document_action = findViewById(R.id.fab_document_action);
        mPath = findViewById(R.id.path);
        cl_main = findViewById(R.id.cl_main);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        // Must come after swipe_refresh is looked up, because it toggles the refresh indicator.
        callFetchCurrentMediaIDs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action_user item is in documents_menu, which initializeToolbar shows only while a
        // selection exists. The click opens the popup of actions for that selection.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_user) {
            Log.e(TAG, "Menu clicked");
            showProductActionPopup();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pop up options for the selected documents
     */
    private void showProductActionPopup() {


        //instantiate the popup layout file
        float dpi = getResources().getDisplayMetrics().density;
        // Builds the action popup for the selected documents each time the menu is used. The popup
        // is placed at the top right, offset by 10dp and 75dp converted with the screen density:
        // at density 2.0 the offsets are 20 and 150 pixels.
        View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_documents_menu, null);
        //instantiate popup window
        final PopupWindow popup = new PopupWindow(mContext);
        // The popup is created with WRAP_CONTENT sizes and is focusable, so it takes key and touch
        // input while shown.
        popup.setContentView(layout);
        popup.setWidth(ConstraintLayout.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ConstraintLayout.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setElevation(10);
        popup.setBackgroundDrawable(null);
        LinearLayout ll_user_action_document_signature = layout.findViewById(R.id.ll_user_action_document_signature);
        LinearLayout ll_user_action_document_third_party_upload = layout.findViewById(R.id.ll_user_action_document_third_party_upload);
        LinearLayout ll_user_action_document_share = layout.findViewById(R.id.ll_user_action_document_share);
        LinearLayout ll_user_action_document_add_email = layout.findViewById(R.id.ll_user_action_document_add_email);
        // The permission lookup runs on a worker thread, and the row visibility is changed back on
        // the UI thread. The third-party row shows only when a permission record exists, is not
        // locked, and the job is XA or Symb.
        new Thread(){
            public void run() {
                UserPermission userPermishaion = HelperMethods.getUserPermission(Constants.PermissionModule.DOCUMENT_THIRD_PARTY, Constants.PermissionAction.UPLOAD, getLoggedInUser().getData().getUserID(), mContext);
                mActivity.runOnUiThread(() -> {
                    if(userPermishaion != null && !userPermishaion.isLocked() && (jobData.isXA() || jobData.isSymb())) {
                        ll_user_action_document_third_party_upload.setVisibility(View.VISIBLE);
                    } else {
                        ll_user_action_document_third_party_upload.setVisibility(View.GONE);
                    }
                });

            }
        }.start();

        // In email mode, only the add-to-email action is left visible.
        if (isDocumentEmail) {
            ll_user_action_document_signature.setVisibility(View.GONE);
            ll_user_action_document_third_party_upload.setVisibility(View.GONE);
            ll_user_action_document_share.setVisibility(View.GONE);
        }

        // One listener serves all four rows. A disallowed action shows a toast, dismisses the
        // popup and returns early; allowed actions fall through to the dismiss at the end.
        View.OnClickListener clickListener = v -> {
            if (v.getId() == R.id.ll_user_action_document_signature) {
                Log.e(TAG, "Send for signature multiselect clicked");
                // Signature is offered only when the selection holds an unsigned form outside
                // templates 0, 1, 11 and 13, and no item qualified for third-party upload.
                if (isSendForSignature && !isThirdPartyUploadXASymb) {
                    if (selectedDocumentList != null && selectedDocumentList.size() > 0) {
                        Log.e(TAG, "Selected Documents count: " + selectedDocumentList.size());
                        FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
                        // The address offered by default comes from the first selected document's
                        // template fields for this job. The loop keeps the last non-null value of
                        // field 7, and "" if there is none.
                        List<FormFieldRequestResponseModel> formFieldRequestResponseModelList = formFieldsSchema.fetchFieldValues(selectedDocumentList.get(0).getFormTemplateID(), mJobID, false);
                        formFieldsSchema.closeDB();

                        String finalEmail = "";
                        // A null field list leaves the email empty, and the dialog still opens.
                        if (formFieldRequestResponseModelList != null)
                            for (FormFieldRequestResponseModel formFieldRequestResponseModel : formFieldRequestResponseModelList) {
                                if (formFieldRequestResponseModel.getFormFieldID() == 7 && formFieldRequestResponseModel.getFieldValue() != null) {
                                    finalEmail = (String) formFieldRequestResponseModel.getFieldValue();
                                }
                            }
                        // Only documents with a positive server job media ID are sent; items that
                        // exist only locally are left out.
                        List<Integer> jobMediaIds = new ArrayList<>();
                        for (CommonMediaItemModel commonMediaItemModel : selectedDocumentList) {
                            if (commonMediaItemModel.getJobMediaID() > 0) {
                                jobMediaIds.add(commonMediaItemModel.getJobMediaID());
                            }
                        }

                        //launch email send for signing confirmation dialog
                        showDialogSendForEmail(jobMediaIds, finalEmail);
                    }
                } else {
                    HelperMethods.showToast("One or more documents selected cannot be sent for signature", mContext);
                    popup.dismiss();
                    return;
                }
            } else if (v.getId() == R.id.ll_user_action_document_third_party_upload) {
                //upload to third party media
                if (isThirdPartyUploadXASymb && !(isSendForSignature && isThirdPartyUploadXASymb)) {
                    // The check above reduces to "third-party allowed and signature not allowed".
                    // For example, a selection holding one unsigned form and one uploaded file
                    // sets both flags and is refused.
                    List<ChildModel> mediaList = new ArrayList<>();

                    if (selectedDocumentList != null) {
                        for (CommonMediaItemModel documentListModel : selectedDocumentList) {
                            // Each selected document becomes a ChildModel in the same order as
                            // selectedDocumentList. The dialog's remove handler relies on this
                            // order to remove the same index from both lists.
                            ChildModel childModel = HelperMethods.getChildModel(documentListModel);
                            mediaList.add(childModel);
                        }
                    }
                    showUploadXASymbDialog(mediaList);

                } else {
                    HelperMethods.showToast("One or more documents selected cannot be sent to third party upload", mContext);
                    popup.dismiss();
                    return;
                }
            } else if (v.getId() == R.id.ll_user_action_document_share) {
                //share the files
                if (isShareDocument) {
                    // Eligible items are fetched one by one through getMediaFile. Templates 1, 11
                    // and 13 qualify when not editable; other templates qualify when uploaded
                    // (template 0) or signed. Ineligible items are skipped without a message.
                    // onMediaLoadFinish shares the whole set once every selected item has a local
                    // file.
                    if (selectedDocumentList != null) {
                        try {
                            for (CommonMediaItemModel commonMediaItemModel : selectedDocumentList) {
                                if (commonMediaItemModel.getFormTemplateID() != 1 && commonMediaItemModel.getFormTemplateID() != 11 && commonMediaItemModel.getFormTemplateID() != 13) {
                                    if (commonMediaItemModel.getFormTemplateID() == 0) {
                                        Log.e(TAG, "Uploaded Documents");
                                        getMediaFile(commonMediaItemModel);
                                    } else if (commonMediaItemModel.isSigned()) {
                                        Log.e(TAG, "File isEditable False");
                                        getMediaFile(commonMediaItemModel);
                                    }
                                } else if (!commonMediaItemModel.isEditable()) {
                                    Log.e(TAG, "File isEditable False");
                                    getMediaFile(commonMediaItemModel);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    HelperMethods.showToast("One or more documents selected cannot be shared", mContext);
                    popup.dismiss();
                    return;
                }
            } else if (v.getId() == R.id.ll_user_action_document_add_email) {
                if (isEmailDocument) {
                    if (selectedDocumentList != null) {
                        //email the files
                        try {
                            for (CommonMediaItemModel commonMediaItemModel : selectedDocumentList) {
                                // A single unsigned form outside templates 1, 11 and 13 (and not
                                // an upload) blocks the whole email action.
                                if (commonMediaItemModel.getFormTemplateID() > 0 && commonMediaItemModel.getFormTemplateID() != 1 && commonMediaItemModel.getFormTemplateID() != 11 && commonMediaItemModel.getFormTemplateID() != 13 && !commonMediaItemModel.isSigned()) {
                                    HelperMethods.showToast("One or more documents selected cannot be emailed", mContext);
                                    popup.dismiss();
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The selection and job keys are added to mBundle and sent both as this
                        // screen's result and as the extras of the email screen intent.
                        Intent intent = new Intent(mContext, EmailDocumentActivity.class);
                        mBundle.putParcelableArrayList("key_common_media_item_model", (ArrayList<? extends Parcelable>) selectedDocumentList);
                        mBundle.putInt("key_main_job_id", mJobID);
                        mBundle.putString("key_friendly_id", friendlyId);
                        mBundle.putParcelable("key_job_data", jobData);
                        intent.putExtras(mBundle);
                        // The result is set before finish() so the caller receives the selection.
                        // When the screen came from the email flow, finishing is enough because
                        // the caller already is the email screen, so no new one is started.
                        setResult(RESULT_OK, intent);
                        isDissmissDialogDisabled = true;
                        finish();
                        if (!isDocumentEmail)
                            startActivity(intent);

                    }
                } else {
                    HelperMethods.showToast("One or more documents selected cannot be emailed", mContext);
                    popup.dismiss();
                    return;
                }
            }
            popup.dismiss();
        };
        ll_user_action_document_signature.setOnClickListener(clickListener);
        ll_user_action_document_third_party_upload.setOnClickListener(clickListener);
        ll_user_action_document_share.setOnClickListener(clickListener);
        ll_user_action_document_add_email.setOnClickListener(clickListener);


        //popup is shown at the top right of the screen
        popup.showAtLocation(layout, Gravity.TOP | Gravity.RIGHT, (int) (10 * dpi), (int) (75 * dpi));
    }

    /*
     * Shows a dialog with the insured email address prefilled. Clicking on the save
     * button validates the email and calls the send for signature API
     */

    private void showDialogSendForEmail(List<Integer> jobMediaIds, String finalEmail) {
        // Works only with a network. The dialog is prefilled with the email found from field 7.
        // Save validates the address, calls the API and closes; an invalid address puts an error
        // on the field and keeps the dialog open.
        if (HelperMethods.checkNetwork(mContext)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            View view = getLayoutInflater().inflate(R.layout.dialog_document_send_email, null);
            builder.setView(view);
            AlertDialog alertDialog = builder.create();
            alertDialog.setCancelable(true);
            EditText et_insured_email = view.findViewById(R.id.et_insured_email);
            ImageView iv_close = view.findViewById(R.id.iv_close);
            CustomButton btn_save = view.findViewById(R.id.btn_save);
            et_insured_email.setText(finalEmail);
            iv_close.setOnClickListener(view12 -> {
                alertDialog.dismiss();
            });
            // The close icon only dismisses; nothing is sent.
            btn_save.setOnClickListener(view1 -> {
                String insuredEmailAddress = et_insured_email.getText().toString();
                if (HelperMethods.isValidEmail(insuredEmailAddress)) {
                    callSendForSignature(new MediaSendEmailModel(jobMediaIds, insuredEmailAddress));
                    alertDialog.dismiss();
                } else {
                    et_insured_email.setError(getResources().getString(R.string.err_email));
                    et_insured_email.requestFocus();
                }
            });
            alertDialog.show();


        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /*
     * Sends the selected document references and the client email to the send for signature API
     * */

    private void callSendForSignature(MediaSendEmailModel mediaSendEmailModel) {
        // Posts the job media IDs and email to the signature endpoint while a progress dialog is
        // shown. Success updates only the in-memory rows; the local database is not touched here.
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            Call<BaseResponse> callApi = HelperMethods.getAppClassInstance(mContext).getApiInterface()
                    .setSendForSignatureForm(getHeaderValue(0), mediaSendEmailModel);
            callApi.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    // A non-2xx HTTP status only dismisses the progress dialog; a parsed body with
                    // success false shows the server message.
                    if (response.isSuccessful()) {
                        BaseResponse roomResponseModel = response.body();
                        if (roomResponseModel != null) {
                            // logoutFromApp receives every parsed error code before the success
                            // check.
                            logoutFromApp(roomResponseModel.getErrorCode());
                            if (roomResponseModel.isSuccess()) {
                                Log.e(TAG, "Send for singature Success");
                                // Every row still marked selected is flagged as sent for signing
                                // and deselected, then the selection is cleared and the toolbar
                                // goes back to its default menu.
                                for (CommonMediaItemModel commonMediaItemModel1 : documentList) {
                                    if (commonMediaItemModel1.isSelected()) {
                                        commonMediaItemModel1.setSentForSigning(true);
                                        commonMediaItemModel1.setSelected(false);
                                    }
                                }
                                selectedDocumentList.clear();
                                initializeToolbar(title, true);
                                documentFolderClickAdapter.notifyDataSetChanged();
                            } else {
                                HelperMethods.showToast(roomResponseModel.getMessage(), mContext);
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
     * To upload the selected documents to the third party portal - XA or Symb CoreLogic
     * This dialog lists the media with a job type spinner and a description for each media
     */
    private void showUploadXASymbDialog(List<ChildModel> selectedMediaList) {
        // Dialog for uploading selected documents to the XA or Symb portal, with a sub job
        // multi-selector and a description for each item. The button label depends on which portal
        // the job uses, and neither label is set when jobData is null.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_media_upload_xa_symb, null);
        builder.setView(view);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        CustomButton btn_upload = view.findViewById(R.id.btn_upload);
        TextView tv_job_type = view.findViewById(R.id.tv_job_type);
        MultiSelectionSpinner spinner_job_type = view.findViewById(R.id.spinner_job_type);
        RecyclerView rv_media_xa_symb = view.findViewById(R.id.rv_media_xa_symb);
        final TextView tv_photo_count = view.findViewById(R.id.tv_photo_count);
        // The count text follows selectedMediaList and is refreshed by the remove handler.
        tv_photo_count.setText("Upload " + selectedMediaList.size() + " Photo(s)?");
        if (jobData != null) {
            if (jobData.isXA()) {
                btn_upload.setText(getResources().getString(R.string.upload_xa));
            } else if (jobData.isSymb()) {
                btn_upload.setText(getResources().getString(R.string.upload_symb_corelogic));
            }
        }

        // Spinner index i corresponds to jobData.getSubJobs().get(i); getSubJobId and the XA
        // validation below map selections back through this index.
        List<String> jobTypeDropDown = new ArrayList<>();

        if (jobData != null && jobData.getSubJobs() != null && !jobData.getSubJobs().isEmpty()) {
            for (int i = 0; i < jobData.getSubJobs().size(); i++) {
                SubJob subJob = jobData.getSubJobs().get(i);
                int jobtypeID = subJob.getJobTypeID();
                String jobTypeDesc = "";
                // A sub job with a transaction ID shows it in parentheses. For example, job type
                // label "Water" with transaction "T1" becomes "Water (T1)", and with no
                // transaction it stays "Water".
                if (subJob.getTransactionID() != null && !subJob.getTransactionID().isEmpty()) {
                    jobTypeDesc = " (" + subJob.getTransactionID() + ")";
                }
                String jobTypeOriginal = HelperMethods.getJobType(mContext, jobtypeID);
                jobTypeDropDown.add(jobTypeOriginal + jobTypeDesc);
            }
        }
        try {
            spinner_job_type.setItems(jobTypeDropDown);
            spinner_job_type.setSelection(0);
            spinner_job_type.setDiselection(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        rv_media_xa_symb.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The adapter edits the same selectedMediaList that is uploaded, so descriptions typed in
        // the rows travel with the request.
        final MediaXASymbAdapter mediaXASymbAdapter = new MediaXASymbAdapter(selectedMediaList, true, mContext,
                new MediaXASymbAdapter.ItemClickListener() {
                    @Override
                    public void mediaXASymbItemClick(ChildModel childModel, int position) {
                        // Tapping a row finds the selected document with the same positive job
                        // media ID and opens it as a normal tap would.
                        Log.e(TAG, "File click XA-Symb dialog");
                        //Check the file type
                        if (selectedDocumentList != null && childModel.getJobMediaID() > 0) {
                            for (CommonMediaItemModel selectedCommonDocs : selectedDocumentList) {
                                if (selectedCommonDocs.getJobMediaID() == childModel.getJobMediaID()) {
                                    checkDocumentFileToOpen(selectedCommonDocs);
                                    break;
                                }
                            }
                        }
                    }

                    @Override
                    public void mediaXASymbRemoveItem(MediaXASymbAdapter mediaXASymbAdapterOut, ChildModel childModel, int position) {
                        // Removing a row also deselects it in the main list. The same position is
                        // removed from selectedMediaList and selectedDocumentList, which stay
                        // aligned because one was built from the other in order.
                        try {
                            selectedMediaList.remove(position);
                            mediaXASymbAdapterOut.notifyDataSetChanged();
                            tv_photo_count.setText("Upload " + selectedMediaList.size() + " Photo(s)?");
                            // The document is read before it is removed so deselectDocumentItem
                            // can clear its row flag by ID.
                            CommonMediaItemModel commonMediaItemModel = selectedDocumentList.get(position);
                            deselectDocumentItem(commonMediaItemModel);
                            selectedDocumentList.remove(position);
                            documentFolderClickAdapter.notifyDataSetChanged();
                            if (selectedDocumentList.isEmpty()) {
                                initializeToolbar(title, true);
                            }
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void mediaXASymbDescriptionChange(ChildModel childModel, int position, String description) {
                        selectedMediaList.get(position).setDescription(description);
                    }
                }
        );

        rv_media_xa_symb.setAdapter(mediaXASymbAdapter);
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        // Transparent background and full-screen size let the dialog layout draw its own card.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when its content has no text input at setup. The
        // row EditTexts only appear once the RecyclerView binds, so the flags are cleared after
        // layout to let them open the soft keyboard.
        rv_media_xa_symb.post(new Runnable() {
            @Override
            public void run() {
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        // An empty list is refused. For XA jobs at least one sub job must be chosen, and each
        // chosen one needs a transaction ID; other jobs upload with whatever sub jobs are chosen.
        btn_upload.setOnClickListener(view12 -> {
            if (selectedMediaList.size() <= 0) {
                HelperMethods.showToast(mContext.getString(R.string.err_media_select_at_least_one), mContext);
                return;
            }
            if (jobData.isXA()) {
                if (spinner_job_type.getSelectedInt().size() > 0) {
                    // The first chosen sub job without a transaction ID stops validation and marks
                    // the spinner with the error.
                    boolean jobTypeValid = true;
                    for (int i = 0; i < spinner_job_type.getSelectedInt().size(); i++) {
                        SubJob subJob = jobData.getSubJobs().get(spinner_job_type.getSelectedInt().get(i));
                        if (subJob.getTransactionID() == null || subJob.getTransactionID().isEmpty()) {
                            HelperMethods.showToast(getResources().getString(R.string.err_xa_job_type), mContext);
                            TextView errorText = (TextView) spinner_job_type.getSelectedView();
                            errorText.setError(getResources().getString(R.string.err_xa_job_type));
                            spinner_job_type.requestFocus();
                            jobTypeValid = false;
                            break;
                        }
                    }
                    // The dialog is passed along so it closes only after a successful upload.
                    if (jobTypeValid) {
                        callUploadToThirdParty(selectedMediaList, getSubJobId(spinner_job_type), alertDialog);
                    }
                } else {
                    HelperMethods.showToast(getResources().getString(R.string.err_xa_job_type), mContext);
                    TextView errorText = (TextView) spinner_job_type.getSelectedView();
                    errorText.setError(getResources().getString(R.string.err_xa_job_type));
                    spinner_job_type.requestFocus();
                }
            } else {
                // For Symb jobs the sub job list may be empty, or null when the job has no sub
                // jobs.
                callUploadToThirdParty(selectedMediaList, getSubJobId(spinner_job_type), alertDialog);
            }

        });
        iv_close.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
    }

    /**
     * Clears the selected flag on rows in documentList. A null argument clears every row;
     * otherwise only rows whose job media ID equals the item's positive ID are cleared, and an ID
     * of 0 matches none.
     */
    private void deselectDocumentItem(CommonMediaItemModel commonMediaItemModel) {
        if (documentList != null) {
            for (CommonMediaItemModel documentModel : documentList) {
                if (commonMediaItemModel == null || (commonMediaItemModel.getJobMediaID() > 0 && commonMediaItemModel.getJobMediaID() == documentModel.getJobMediaID())) {
                    documentModel.setSelected(false);
                }
            }

        }
    }

    /**
     * Set xa/symb processing status for common media list
     *
     * @param mediaList       - Media list which processing status to be updated
     * @param isXAProcessing  - Xa processing status to be updated
     * @param isSymbProcessing - symb processing status to be updated
     */
    private void setDocumentItemThirdPartyProcessing(List<ChildModel> mediaList, boolean isXAProcessing, boolean isSymbProcessing) {
        // For each item with a positive ID, the first row with that ID gets both processing flags,
        // and the inner loop stops at that first match.
        if (documentList != null && mediaList != null) {
            for (ChildModel childModel : mediaList) {
                for (CommonMediaItemModel documentModel : documentList) {
                    if (childModel.getJobMediaID() > 0 && childModel.getJobMediaID() == documentModel.getJobMediaID()) {
                        documentModel.setXaProcessing(isXAProcessing);
                        documentModel.setSymbProcessing(isSymbProcessing);
                        break;
                    }
                }
            }
        }
    }

    /**
     * To get selected Job type ID
     *
     * @param spinner_job_type - Selected job type
     * @return - Selected subjob IDs
     */
    private List<Integer> getSubJobId(MultiSelectionSpinner spinner_job_type) {
        // Converts the spinner's selected indices into sub job IDs. For example, indices [0, 2]
        // over sub jobs with IDs [10, 20, 30] give [10, 30].
        if (jobData != null && jobData.getSubJobs() != null && !jobData.getSubJobs().isEmpty()) {
            List<Integer> jobTypeIDs = new ArrayList<>();
            for (int i = 0; i < spinner_job_type.getSelectedInt().size(); i++) {
                int selectedId = jobData.getSubJobs().get(spinner_job_type.getSelectedInt().get(i)).getSubJobID();
                jobTypeIDs.add(selectedId);
            }
            return jobTypeIDs;
        } else {
            // A job without sub jobs yields null rather than an empty list, and that null goes
            // into the request.
            return null;
        }
    }

    /**
     * This is the API call to upload to corelogic or XA
     *
     * @param selectedMediaList Media list to fetch media to be uploaded to symb
     * @param subJobIDs         Subjob id for which the media to be uploaded to symm
     */
    private void callUploadToThirdParty(final List<ChildModel> selectedMediaList, List<Integer> subJobIDs, final androidx.appcompat.app.AlertDialog dialog) {
        // Posts the chosen sub job IDs and items to the third-party endpoint. An empty header map
        // from getHeaderValue(0) ends the call after dismissing the progress dialog, with no
        // request and no message.
        if (HelperMethods.checkNetwork(mContext)) {
            Log.e(TAG, "callUploadToThirdParty");
            showDialog();
            MediaUploadThirdPartyRequest mediaUploadThirdPartyRequest = new MediaUploadThirdPartyRequest(subJobIDs, selectedMediaList);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Map<String, String> headerValue = getHeaderValue(0);
            if (!headerValue.isEmpty()) {
                Call<BaseResponse> callApi = apiInterface.uploadToThirdParty(headerValue, mediaUploadThirdPartyRequest);
                callApi.enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                        dismissDialog();
                        if (response.isSuccessful()) {
                            BaseResponse baseResponse = response.body();
                            if (baseResponse != null) {
                                if (baseResponse.isSuccess()) {
                                    // The order here is: database, in-memory rows, clear all
                                    // selection flags, clear the selection list, refresh, reset
                                    // the toolbar, close the dialog. Failure leaves the dialog
                                    // open so the user can retry.
                                    updateMediaThirdPartyProcessingDB(selectedMediaList,jobData.isXA(),jobData.isSymb());
                                    setDocumentItemThirdPartyProcessing(selectedMediaList,jobData.isXA(),jobData.isSymb());
                                    deselectDocumentItem(null);
                                    selectedDocumentList.clear();
                                    documentFolderClickAdapter.notifyDataSetChanged();
                                    initializeToolbar(title, true);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                } else {
                                    HelperMethods.showToast(baseResponse.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                            Log.e(TAG, "callUploadToThirdParty - onResponse: isSuccess but roomResponseModel null");
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                        dismissDialog();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                        Log.e(TAG, "callUploadToThirdParty - onFailure");
                    }
                });
            } else {
                dismissDialog();
            }

        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Update media xa symb processing status updated in DB
     *
     * @param mediaList       - Media list to be updated
     * @param isXAProcessing  - XA processing status
     * @param isSymbProcessing - symb processing status
     */
    private void updateMediaThirdPartyProcessingDB(List<ChildModel> mediaList, boolean isXAProcessing, boolean isSymbProcessing) {
        // Every item's ID is collected, including 0, and MediaSchema applies the XA and Symb
        // processing flags in one call.
        List<Integer> jobMediaIds = new ArrayList<>();
        for (ChildModel childModel : mediaList) {
            jobMediaIds.add(childModel.getJobMediaID());
        }
        MediaSchema mediaSchema = new MediaSchema(mContext);
        mediaSchema.updateThirdPartyProcessing(jobMediaIds,isXAProcessing, isSymbProcessing);
        mediaSchema.closeDB();
    }

    @Override
    public void setListener() {
        // The action button opens the bottom sheet, and a swipe reloads the documents through
        // onRefresh.
        fab_document_action.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews() {
        // The action button is hidden in email mode. The check that follows also hides it for
        // media folders 4 and 5, whatever the mode.
        if (isDocumentEmail) {
            fab_document_action.setVisibility(View.GONE);
        } else {
            fab_document_action.setVisibility(View.VISIBLE);
        }

        // hide the floating action button for media folders 4 and 5
        if (documentFolder.getMediaFolder() == 4 || documentFolder.getMediaFolder() == 5) {
            fab_document_action.setVisibility(View.GONE);
        }

        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        // Created here, so file picking and onFilesChosen depend on prepareViews having run.
        capturedMediaPathList = new ArrayList<>();

        // Cleared before readFolder so the spinner list does not pick up duplicate subfolders.
        mFolderList = new ArrayList<>();
        rv_documents.setHasFixedSize(true);
        rv_documents.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // Sets path and the subfolders the folder spinners offer, which folder creation builds on.
        readFolder();
        // Loads documents from the server, or from the database when offline, and builds the
        // adapter.
        onRefresh();

    }


    /**
     * Rebuilds the adapter from the current documentList and selectedDocumentList. A null or empty
     * list shows the empty-folder view instead, and the previous adapter stays attached.
     */
    private void setAdapter() {

        if (documentList != null && !documentList.isEmpty()) {

            setInitDocSelection();

            rr_empty_folder.setVisibility(View.GONE);
            documentFolderClickAdapter = new DocumentFolderClickAdapter(documentList,
                    selectedDocumentList, mContext, this);
            // Detaching first makes the RecyclerView drop the old adapter's views before the new
            // one attaches.
            rv_documents.setAdapter(null);
            rv_documents.setAdapter(documentFolderClickAdapter);
        } else {
            rr_empty_folder.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set doc selection when selected document email
     */
    private void setInitDocSelection() {
        // Runs only when the screen was opened with documents already selected. It shows the
        // selection menu, allows email, and marks each preselected document's row by its positive
        // job media ID, stopping at the first match.
        if (documentList != null && !documentList.isEmpty() && selectedDocumentList != null && !selectedDocumentList.isEmpty()) {
            initializeToolbar(title, false, R.menu.documents_menu);
            isEmailDocument = true;
            for (CommonMediaItemModel commonMediaItemModel : selectedDocumentList) {
                for (CommonMediaItemModel documentModel : documentList) {
                    if (documentModel.getJobMediaID() > 0 && documentModel.getJobMediaID() == commonMediaItemModel.getJobMediaID()) {
                        documentModel.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks from the action button and the bottom sheet. The button opens the sheet;
        // cancel and the sheet's backdrop close it.
        switch (v.getId()) {
            case R.id.btn_cancel:
                bottomActionSheetCallback(false);
                break;
            case R.id.fab_document_action:
                bottomActionSheetCallback(true);
                break;
            case R.id.rl_add_folder:
                bottomActionSheetCallback(false);
                break;
            case R.id.tv_add_documents:
                // The limit allows adding while mediaCount is below the maximum, and -1 means no
                // limit. For example, a maximum of 50 with 50 media already present shows the
                // limit toast.
                int maxMediaCount = HelperMethods.getMaxMediaCount(mJobID, mContext);
                if (mediaCount < maxMediaCount || maxMediaCount == -1) {
                    addDocumentPop();
                } else {
                    HelperMethods.showToast(getString(R.string.media_count_files_exceeded_msg, maxMediaCount), mContext);
                }
                break;
            case R.id.tv_add_folder:
                addFolderPop();
                break;
            case R.id.tv_upload_document:
                int maxMediaCountUpload = HelperMethods.getMaxMediaCount(mJobID, mContext);
                if (mediaCount < maxMediaCountUpload || maxMediaCountUpload == -1) {
                    getFilePicker();
                    bottomActionSheetCallback(false);
                } else {
                    HelperMethods.showToast(getString(R.string.media_count_files_exceeded_msg, maxMediaCountUpload), mContext);
                }
                break;
            case R.id.tv_email_document:
                bottomActionSheetCallback(false);
                // A fresh bundle replaces mBundle, so the email screen receives only these three
                // keys and not the folder or selection keys.
                mBundle = new Bundle();
                mBundle.putInt("key_main_job_id", mJobID);
                mBundle.putString("key_friendly_id", friendlyId);
                mBundle.putParcelable("key_job_data", jobData);
                startDesireIntent(EmailDocumentActivity.class, mContext, false, 0, mBundle);
                break;
        }

    }

    /**
     * Sets mediaCount for the limit checks. The local synced count is used first and stays in
     * place when offline or when the call fails; a successful server response replaces it with the
     * size of the returned ID list.
     */
    private void callFetchCurrentMediaIDs() {
        swipe_refresh.setRefreshing(false);
        //Load the local media count first, then fetch the current media IDs from the server
        loadLocalMediaCount();
        // The request asks for every media kind at every level, so the count covers the whole job
        // and not only documents.
        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);
            MediaRequestModel mediaRequestModel = new MediaRequestModel();
            mediaRequestModel.setJobID(mJobID);
            mediaRequestModel.setJobMedia(true);
            mediaRequestModel.setLevelMedia(true);
            mediaRequestModel.setRoomMedia(true);
            mediaRequestModel.setImages(true);
            mediaRequestModel.setVideos(true);
            mediaRequestModel.setDocuments(true);
            mediaRequestModel.setAudio(true);

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Map<String, String> headerValue = getHeaderValue(0);
            Call<MediaIDResponseModel> callApi = apiInterface.fetchCurrentMediaIDs(headerValue, mediaRequestModel);
            callApi.enqueue(new Callback<MediaIDResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<MediaIDResponseModel> call, @NonNull Response<MediaIDResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        MediaIDResponseModel mediaIDResponseModel = response.body();
                        if (mediaIDResponseModel != null) {
                            logoutFromApp(mediaIDResponseModel.getErrorCode());
                            if (mediaIDResponseModel.isSuccess()) {
                                MediaSchema mediaSchema = new MediaSchema(mContext);

                                List<Integer> mediaIDList = mediaIDResponseModel.getData();

                                if (mediaIDList != null) {
                                    Log.e(TAG, "Media Count: " + mediaIDList.size());
                                    // A null ID list keeps the local count.
                                    mediaCount = mediaIDList.size();
                                }
                                mediaSchema.closeDB();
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
     * Counts media the local database already holds as synced for this job.
     */
    private void loadLocalMediaCount() {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        List<?> mediaSyncedList = mediaSchema.fetchMediaAlreadySynced(mJobID);
        Log.e(TAG, "Media Count: " + mediaSyncedList.size());
        mediaCount = mediaSyncedList.size();
        mediaSchema.closeDB();
    }


    /**
     * To finalize file picker configuration
     */
    private void getFilePicker() {
        // Sets up a new picker restricted to the document MIME types and starts picking; the
        // result comes back through onActivityResult and onFilesChosen.
        filePicker = new FilePicker(this);
        // Joins every DocumentExtension MIME with commas, for example
        // "application/pdf,text/plain". selectiveTypes is not reset here, so each call appends the
        // full list again.
        for (Constants.DocumentExtension documentExtension: Constants.DocumentExtension.values()) {
            if (HelperMethods.checkForValidString(selectiveTypes)) {
                selectiveTypes += "," + documentExtension.MIME;
            } else {
                selectiveTypes = documentExtension.MIME;
            }
        }
        Log.e(TAG, selectiveTypes);
        filePicker.setMimeType(selectiveTypes);
        filePicker.setFilePickerCallback(this);
        filePicker.setCacheLocation(FPPickerUtils.getSavedCacheLocation(mContext));
        filePicker.pickFile();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick leaves the session as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The progress dialog shown here is dismissed by onFilesChosen after the picker
                // has processed the data.
                case 7555:
                    showDialog();
                    filePicker.submit(data);
                    break;
                // A form screen that returns extras triggers a reload so a new or changed document
                // appears. Template 11 is opened with REQ_UPLOAD_FORM_BACKGROUND, which has no
                // case here.
                case Constants.REQ_UPLOAD_FORM:
                    if (data != null && data.getExtras() != null) {

                        onRefresh();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFilesChosen(List<ChosenFile> list) {
        dismissDialog();
        // Only the first chosen file is used.
        ChosenFile file = list.get(0);
        if (file != null) {
            // A file whose MIME is not in selectiveTypes is refused. A null or empty MIME skips
            // the check.
            if (file.getMimeType() != null && !file.getMimeType().isEmpty() && !selectiveTypes.contains(file.getMimeType())) {
                HelperMethods.showToast(mContext.getString(R.string.err_cannot_upload_file_extension), mContext);
                return;
            }
            Uri fileUri = null;
            // On Android 10 and later only content URIs are accepted, first from the original path
            // and then from the query URI; if neither is one, the file is dropped. Earlier
            // versions parse the original path as given.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (file.getOriginalPath() != null && file.getOriginalPath().toLowerCase().contains("content:")) {
                    fileUri = Uri.parse(file.getOriginalPath());
                } else if (file.getQueryUri() != null && file.getQueryUri().toLowerCase().contains("content:")) {
                    fileUri = Uri.parse(file.getQueryUri());
                }
            } else {
                fileUri = Uri.parse(file.getOriginalPath());
            }
            if (fileUri != null) {
                capturedMediaPathList.add(fileUri);
                // The first accepted file opens the chooser dialog; files added later with "add
                // more" only extend capturedMediaPathList.
                if (!isDialogOpened) {
                    showMediaLocationChooser();
                    isDialogOpened = true;
                }
            }
        }
    }

    @Override
    public void onError(String s) {
        // Picker errors are shown as a long toast.
        Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
    }

    //showing which document is to uploaded, with options to add more or confirm
    private void showMediaLocationChooser() {
        // First upload step: lists nothing itself but offers "add more" or confirm. The dialog
        // cannot be cancelled, so only close or confirm ends the session.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_upload_document, null);
        builder.setView(view);
        ImageView close = view.findViewById(R.id.iv_close);
        Spinner spinnerDocumentLoc = view.findViewById(R.id.spinner_folder);
        CustomButton btn_upload = view.findViewById(R.id.btn_upload);
        CustomButton btn_add_more = view.findViewById(R.id.btn_add_more);
        CustomButton btn_confirm = view.findViewById(R.id.btn_confirm);
        ConstraintLayout cl_confirm = view.findViewById(R.id.cl_confirm);
        ConstraintLayout cl_ask_for_more = view.findViewById(R.id.cl_ask_for_more);
        cl_confirm.setVisibility(View.GONE);
        cl_ask_for_more.setVisibility(View.VISIBLE);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        dialog.setCancelable(false);
        btn_add_more.setOnClickListener(v -> {
            // The limit counts pending files as well. With a maximum of 50, 48 existing media and
            // 1 pending, 49 is below 50 and picking is allowed; with 2 pending, 50 is not below 50
            // and it is refused.
            int maxMediaCount = HelperMethods.getMaxMediaCount(mJobID, mContext);
            if (mediaCount + capturedMediaPathList.size() < maxMediaCount || maxMediaCount == -1) {
                getFilePicker();
            } else {
                HelperMethods.showToast(getString(R.string.media_count_files_add_more_exceeded_msg, maxMediaCount, maxMediaCount), mContext);
            }
        });
        // Builds one ChildModel per picked URI, in the same order, with name and MIME from the
        // helper matching the Android version. These models feed the description dialog.
        btn_confirm.setOnClickListener(v -> {
            dialog.dismiss();

            List<ChildModel> uploadDocumentModelList = new ArrayList<>();
            for(Uri fileURI: capturedMediaPathList) {
                ChildModel commonChildModel = new ChildModel();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    commonChildModel.setMimeType(HelperMethods.getFileMimeTypeAPI29(mContext, fileURI));
                    commonChildModel.setFileName(HelperMethods.getFileNameAPI29(mContext, fileURI));
                } else {
                    commonChildModel.setMimeType(HelperMethods.getFileMimeType(mContext, fileURI));
                    commonChildModel.setFileName(HelperMethods.getFileName(mContext, fileURI));
                }

                uploadDocumentModelList.add(commonChildModel);
            }

            showUploadDocDescriptionDialog(uploadDocumentModelList);
        });
        // Discards the whole session and clears isDialogOpened so the next pick opens a new
        // chooser.
        close.setOnClickListener(v -> {
            capturedMediaPathList.clear();
            mediaNewList.clear();
            dialog.dismiss();
            isDialogOpened = false;
        });


    }

    /**
     * Description dialog in which a description can be added to each file to be uploaded
     * @param mediaList List of media to be shown
     */
    private void showUploadDocDescriptionDialog(List<ChildModel> mediaList) {
        // Second upload step, reusing the third-party dialog layout with the warning hidden and
        // the title changed. Sub job labels here carry no transaction ID.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_media_upload_xa_symb, null);
        builder.setView(view);
        ImageView iv_close = view.findViewById(R.id.iv_close);
        CustomButton btn_upload = view.findViewById(R.id.btn_upload);
        TextView tv_job_type = view.findViewById(R.id.tv_job_type);
        MultiSelectionSpinner spinner_job_type = view.findViewById(R.id.spinner_job_type);
        RecyclerView rv_media_xa_symb = view.findViewById(R.id.rv_media_xa_symb);
        final TextView tv_photo_count = view.findViewById(R.id.tv_photo_count);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_warning = view.findViewById(R.id.tv_warning);
        // The warning text of the shared layout is hidden.
        tv_warning.setVisibility(View.GONE);
        tv_title.setText("Upload");
        tv_photo_count.setText("Upload " + mediaList.size() + " Document(s)?");
        List<String> jobTypeDropDown = new ArrayList<>();

        if (jobData != null && jobData.getSubJobs() != null && !jobData.getSubJobs().isEmpty()) {
            for (int i = 0; i < jobData.getSubJobs().size(); i++) {
                SubJob subJob = jobData.getSubJobs().get(i);
                int jobTypeID = subJob.getJobTypeID();
                String jobTypeOriginal = HelperMethods.getJobType(mContext, jobTypeID);
                jobTypeDropDown.add(jobTypeOriginal);
            }
        }
        try {
            spinner_job_type.setItems(jobTypeDropDown);
            spinner_job_type.setSelection(0);
            spinner_job_type.setDiselection(0);

        } catch (Exception e) {
            e.printStackTrace();
        }

        rv_media_xa_symb.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The rows edit mediaList directly, so each description typed lands in the model read by
        // the upload loop.
        final MediaXASymbAdapter mediaXASymbAdapter = new MediaXASymbAdapter(mediaList, true, mContext,
                new MediaXASymbAdapter.ItemClickListener() {
                    @Override
                    public void mediaXASymbItemClick(ChildModel childModel, int position) {
                        Log.e(TAG, "File click dialog");
                    }

                    @Override
                    public void mediaXASymbRemoveItem(MediaXASymbAdapter mediaXASymbAdapterOut, ChildModel childModel, int position) {
                        // Removes the same index from mediaList and capturedMediaPathList so that
                        // index i still pairs a description with its file in the upload loop.
                        try {
                            mediaList.remove(position);
                            capturedMediaPathList.remove(position);
                            mediaXASymbAdapterOut.notifyDataSetChanged();
                            tv_photo_count.setText("Upload " + mediaList.size() + " Document(s)?");
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void mediaXASymbDescriptionChange(ChildModel childModel, int position, String description) {
                        mediaList.get(position).setDescription(description);
                    }
                }
        );
        // File names are shown because picked documents have no thumbnails to tell them apart.
        mediaXASymbAdapter.setShowFileName(true);
        rv_media_xa_symb.setAdapter(mediaXASymbAdapter);
        androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // Clears the no-input flags after layout so the description fields can open the keyboard,
        // as in the third-party dialog.
        rv_media_xa_symb.post(new Runnable() {
            @Override
            public void run() {
                alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        });
        // Builds one payload per picked file, with job, folder, MIME, name, Base64 content,
        // description and sub jobs, then uploads them all in one request.
        btn_upload.setOnClickListener(view12 -> {
            if (mediaList.size() <= 0) {
                HelperMethods.showToast(mContext.getString(R.string.err_media_select_at_least_one_document), mContext);
                return;
            }
            // All files in the batch share the same chosen sub jobs; null when the job has none.
            List<Integer> subJobIdList = getSubJobId(spinner_job_type);

            // Cleared first so a retry after a failed upload does not send earlier payloads twice.
            mediaNewList.clear();
            for(int i= 0; i< capturedMediaPathList.size(); i++) {
                Uri fileUri = capturedMediaPathList.get(i);
                MediaNew mediaNew = new MediaNew();
                mediaNew.setJobID(mJobID);
                mediaNew.setMediaFolder(documentFolder.getMediaFolder());
                byte[] inputData = null;
                // Android 10 and later read the content URI directly. Earlier versions hold a file
                // path, so the stream is opened from a file URI built from that path.
                try {
                    InputStream iStream = null;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        mediaNew.setMimeType(HelperMethods.getFileMimeTypeAPI29(mContext, fileUri));
                        mediaNew.setFileName(HelperMethods.getFileNameAPI29(mContext, fileUri));
                        iStream = mContext.getContentResolver().openInputStream(fileUri);
                    } else {
                        mediaNew.setMimeType(HelperMethods.getFileMimeType(mContext, fileUri));
                        mediaNew.setFileName(HelperMethods.getFileName(mContext, fileUri));
                        iStream = mContext.getContentResolver().openInputStream(Uri.fromFile(new File(fileUri.getPath())));
                    }
                    inputData = HelperMethods.getBytes(iStream);
                } catch (IOException e) {
                    // One unreadable file aborts the whole batch, records the exception and leaves
                    // the dialog open; nothing is uploaded.
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                    HelperMethods.showGeneralSWWToast(mContext);
                    return;
                }
                // NO_WRAP keeps the Base64 text on one line. Base64 turns each 3 bytes into 4
                // characters, so a 300 KB file becomes about 400 KB of text.
                mediaNew.setMedia(Base64.encodeToString(inputData, Base64.NO_WRAP));
                // Index i of mediaList lines up with index i of capturedMediaPathList because both
                // lose the same positions on removal.
                mediaNew.setFileDescription(mediaList.get(i).getDescription());
                mediaNew.setJobTypes(subJobIdList);
                mediaNewList.add(mediaNew);
            }
            callUploadMedia(alertDialog);
        });
        iv_close.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
    }

    /**
     * Builds a multipart file part from the URI's path; an unknown MIME gives a body with no media
     * type, and the part carries the file's own name.
     */
    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        // use the FileUtils to get the actual file by uri
        File file = new File(fileUri.getPath());
        String mimeType = FileUtils.getMimeType(file);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        file,
                        mimeType != null ? MediaType.parse(mimeType) : null
                );

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Sends the prepared payloads when online; offline, it stores one local record per picked file
     * instead. Both paths close the dialog on success, clear the session and show the new
     * documents.
     */
    private void callUploadMedia(final androidx.appcompat.app.AlertDialog alertDialog) {

        MediaLevelRequestModel mediaLevelRequestModel = new MediaLevelRequestModel();
        mediaLevelRequestModel.setMediaNewList(mediaNewList);

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // This upload uses getHeaderValue(-1), unlike the other calls here, which use 0.
            Map<String, String> headerValue = getHeaderValue(-1);
            Call<MediaLevelResponseModel> callMediaLevel = apiInterface.mediaUploadNew(headerValue, mediaLevelRequestModel);
            callMediaLevel.enqueue(new Callback<MediaLevelResponseModel>() {
                @Override
                public void onResponse(Call<MediaLevelResponseModel> call, Response<MediaLevelResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        MediaLevelResponseModel mediaLevelResponseModel = response.body();
                        if (mediaLevelResponseModel != null) {
                            logoutFromApp(mediaLevelResponseModel.getErrorCode());
                            if (mediaLevelResponseModel.isSuccess()) {
                                // An error code equal to Constants.RESPONSE_CODE_304 inside a
                                // success response shows the server message, but the upload is
                                // still handled as a success.
                                if (mediaLevelResponseModel.getErrorCode() == Constants.RESPONSE_CODE_304) {
                                    HelperMethods.showToast(mediaLevelResponseModel.getMessage(), mContext);
                                }
                                alertDialog.dismiss();
                                capturedMediaPathList.clear();
                                mediaNewList.clear();
                                isDialogOpened = false;
                                // This local list shadows the field that was just cleared and
                                // holds the media the server returned.
                                List<MediaNew> mediaNewList = mediaLevelResponseModel.getData().getMediaNewList();
                                if(mediaNewList != null && mediaNewList.size() > 0) {
                                    List<CommonMediaItemModel> uploadedDocList = new ArrayList<>();
                                    for (MediaNew mediaNew : mediaNewList) {
                                        CommonMediaItemModel roomMediaModel = bindDocMediaModel(mediaNew);
                                        // Only returned items in this folder's media folder are
                                        // shown, and they are added to both the list and the
                                        // result sent back to the caller.
                                        if (documentFolder.getMediaFolder() == roomMediaModel.getMediaFolder()) {
                                            uploadedDocList.add(roomMediaModel);
                                        }
                                    }
                                    mNewlyAddedList.addAll(uploadedDocList);
                                    documentList.addAll(uploadedDocList);
                                    setAdapter();
                                }
                            } else {
                                HelperMethods.showToast(mediaLevelResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<MediaLevelResponseModel> call, Throwable t) {
                    HelperMethods.showGeneralSWWToast(mContext);
                    dismissDialog();
                }
            });
        } else {
            // Offline records get job media ID 0, meaning not yet on the server, so share, email
            // and third-party actions stay disabled for them until a later sync gives them an ID.
            MediaSchema mediaSchema = new MediaSchema(mContext);
            int mediaCount = 0;
            List<CommonMediaItemModel> roomAudioMediaList = new ArrayList<>();
            for (Uri capturedMediaURI: capturedMediaPathList) {
                CommonMediaItemModel roomMediaModel = new CommonMediaItemModel();
                roomMediaModel.setFormTemplateID(0);
                roomMediaModel.setJobMediaID(0);
                roomMediaModel.setRoomID(0);
                roomMediaModel.setLevelID(0);
                roomMediaModel.setJobID(mJobID);
                // The MIME comes from the pre-Android-10 helper on every version here, unlike the
                // online path.
                roomMediaModel.setMimeType(HelperMethods.getFileMimeType(mContext, capturedMediaURI));
                roomMediaModel.setContentLength(0);
                roomMediaModel.setCreatedOn(HelperMethods.strToDate(HelperMethods.getCurrentDateTimewithT(), Constants.DATEFORMAT.YYYYMMDDTHHMMSS));
                roomMediaModel.setUploadedBy("");
                // Android 10 and later store the content URI string as the local location; earlier
                // versions store the file path.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    roomMediaModel.setMediaLocationLocal(capturedMediaURI.toString());
                } else {
                    roomMediaModel.setMediaLocationLocal(capturedMediaURI.getPath());
                }
                roomMediaModel.setMediaType(Constants.MediaType.DOCUMENTS.id());
                roomMediaModel.setJobFriendlyName("");
                roomMediaModel.setMediaFolder(documentFolder.getMediaFolder());
                // mediaNewList was filled in the same order as capturedMediaPathList, so the
                // counter pairs each file with its entry. A missing entry leaves the file
                // name and description unset.
                try {
                    roomMediaModel.setFileName(mediaNewList.get(mediaCount).getFileName());
                    roomMediaModel.setFileDesc(mediaNewList.get(mediaCount).getFileDescription());
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                roomMediaModel.setDescription("");
                roomMediaModel.setExternal(false);
                roomMediaModel.setEditable(false);
                roomMediaModel.setFormEntryID(0);
                roomMediaModel.setSigned(false);
                roomMediaModel.setSignedDate("");
                roomMediaModel.setType(false);
                roomMediaModel.setImage(0);
                String fileName = roomMediaModel.getFileName();
                // Keeps only the last path segment unless the name is "n/a"; for example,
                // "docs/report.pdf" becomes "report.pdf".
                if (!fileName.equalsIgnoreCase("n/a")) {
                    fileName = fileName.split("/")[fileName.split("/").length - 1];
                }
                roomMediaModel.setFileName(fileName);
                roomMediaModel.setPath("");
                // Every record here was given the current folder's media folder, so each one
                // passes this check.
                if (documentFolder.getMediaFolder() == roomMediaModel.getMediaFolder()) {
                    roomAudioMediaList.add(roomMediaModel);
                }
                mediaCount++;
            }

            // Saved to the database first. documentList is then replaced by only the new records,
            // so the screen shows just these files until the next refresh.
            mediaSchema.addNewMedias(roomAudioMediaList, mJobID);
            alertDialog.dismiss();
            capturedMediaPathList.clear();
            mediaNewList.clear();
            isDialogOpened = false;
            documentList.clear();
            documentList.addAll(roomAudioMediaList);
            mNewlyAddedList.addAll(roomAudioMediaList);
            setAdapter();
            mediaSchema.closeDB();
        }
    }
    /**
     * Builds a file row from an upload response item. Type false marks it as a file rather than a
     * folder, and the path is left empty because it is not a disk entry.
     */
    private  CommonMediaItemModel bindDocMediaModel(MediaNew mediaNew) {
        CommonMediaItemModel newMediaModel = new CommonMediaItemModel();
        newMediaModel.setJobMediaID(mediaNew.getJobMediaID());
        newMediaModel.setJobID(mediaNew.getJobID());
        newMediaModel.setRoomID(mediaNew.getRoomID());
        newMediaModel.setLevelID(mediaNew.getLevelID());
        newMediaModel.setMimeType(mediaNew.getMimeType());
        newMediaModel.setCreatedOn(mediaNew.getCreatedOn());
        newMediaModel.setDescription(mediaNew.getDescription());
        newMediaModel.setMediaFolder(mediaNew.getMediaFolder());
        newMediaModel.setUploadedBy(mediaNew.getUploadedBy());
        newMediaModel.setType(false);
        newMediaModel.setImage(0);
        newMediaModel.setFileName(mediaNew.getFileName());
        newMediaModel.setPath("");
        return newMediaModel;
    }

    //Copies the CommonMediaItemModel into a new document item
    private CommonMediaItemModel bindDocMediaModel(CommonMediaItemModel commonMediaItemModel) {
        // Copies the fields the list and the actions need, including sign, edit and sync flags,
        // into a new object. Selection and processing flags set on rows therefore change the copy,
        // not the item they came from.
        CommonMediaItemModel newMediaModel = new CommonMediaItemModel();
        newMediaModel.setJobMediaID(commonMediaItemModel.getJobMediaID());
        newMediaModel.setJobID(commonMediaItemModel.getJobID());
        newMediaModel.setRoomID(commonMediaItemModel.getRoomID());
        newMediaModel.setLevelID(commonMediaItemModel.getLevelID());
        newMediaModel.setMimeType(commonMediaItemModel.getMimeType());
        newMediaModel.setContentLength(commonMediaItemModel.getContentLength());
        newMediaModel.setCreatedOn(commonMediaItemModel.getCreatedOn());
        newMediaModel.setDescription(commonMediaItemModel.getDescription());
        newMediaModel.setJobFriendlyName(commonMediaItemModel.getJobFriendlyName());
        newMediaModel.setMediaFolder(commonMediaItemModel.getMediaFolder());
        newMediaModel.setMediaBytesLink(commonMediaItemModel.getMediaBytesLink());
        newMediaModel.setMediaLocationLocal(commonMediaItemModel.getMediaLocationLocal());
        newMediaModel.setFullMediaLink(commonMediaItemModel.getFullMediaLink());
        newMediaModel.setMediaType(commonMediaItemModel.getMediaType());
        newMediaModel.setUploadedBy(commonMediaItemModel.getUploadedBy());
        newMediaModel.setSigned(commonMediaItemModel.isSigned());
        newMediaModel.setSignedDate(commonMediaItemModel.getSignedDate());
        newMediaModel.setEditable(commonMediaItemModel.isEditable());
        newMediaModel.setFormTemplateID(commonMediaItemModel.getFormTemplateID());
        newMediaModel.setFormEntryID(commonMediaItemModel.getFormEntryID());
        newMediaModel.setSentForSigning(commonMediaItemModel.isSentForSigning());
        newMediaModel.setXASynced(commonMediaItemModel.isXASynced());
        newMediaModel.setXaProcessing(commonMediaItemModel.isXaProcessing());
        newMediaModel.setSymbSynced(commonMediaItemModel.isSymbSynced());
        newMediaModel.setSymbProcessing(commonMediaItemModel.isSymbProcessing());
        newMediaModel.setType(false);
        newMediaModel.setImage(0);
        newMediaModel.setFileName(commonMediaItemModel.getFileName());
        newMediaModel.setPath("");
        return newMediaModel;
    }

    //To read the selected folder
    private void readFolder() {

        // Lists the folder's directory on disk. It shows the path and appends visible, readable
        // entries to documentList; directories also go to mFolderList for the spinners.
        path = documentFolder.getPath();
        HelperLog.d(TAG, path);
        mPath.setText("Location: " + path);
        File rootFile = new File(path);
        // listFiles returns null when the path is not a readable directory. The loop then throws
        // inside the try, which leaves documentList empty of disk entries.
        File[] fileList = rootFile.listFiles();

        try {
            // Cleared here, so every caller loses previously added media rows and must add them
            // again afterwards.
            documentList.clear();
            for (File file : fileList) {

                if (!file.isHidden() && file.canRead()) {
                    if (file.isDirectory()) {
                        documentList.add(new CommonMediaItemModel(file.getName(), file.getPath(), true));
                        mFolderList.add(new CommonMediaItemModel(file.getName(), file.getPath(), true));
                        HelperLog.d("Files--->", "Dir:" + file.getName() + " " + "Path:" + file.getPath());
                    } else {
                        documentList.add(new CommonMediaItemModel(file.getName(), file.getPath(), false));
                        HelperLog.d("Files--->", "FileName:" + file.getName() + " " + "Path:" + file.getPath());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void actionRequest(CommonMediaItemModel commonMediaItemModel, int adapterPosition) {
        Log.e(TAG, "File click");
        // A subfolder opens in a folder screen of its own, as a folder tile does from the grid,
        // within the media folder it lies in.
        if (commonMediaItemModel.getType()) {
            commonMediaItemModel.setMediaFolder(documentFolder.getMediaFolder());
            mBundle.putParcelable("key_selected_document_folder", commonMediaItemModel);
            // The subfolder screen starts with an empty document list and fills it from disk and
            // media itself.
            mBundle.putParcelableArrayList("key_sub_documents", new ArrayList<CommonMediaItemModel>());
            startDesireIntent(DocumentFolderClickActivity.class, mContext, false, 0, mBundle);
        } else
            checkDocumentFileToOpen(commonMediaItemModel);
    }

    /**
     * Check for two type of document types
     * First type - form documents. Editable or unsigned forms are opened in the form screen
     * Second type - uploaded or finished documents - the saved media file is opened
     * @param commonMediaItemModel - Document file to be checked for
     */
    private void checkDocumentFileToOpen(CommonMediaItemModel commonMediaItemModel) {
        // Chooses between the form screen and the saved file. Template 0 (uploads) and signed
        // forms open the file; other unsigned templates open the form. Templates 1, 11 and 13 open
        // the form when editable and the file otherwise. For example, an unsigned template 4 opens
        // its form, and a non-editable template 11 opens its file.
        try {
            if (commonMediaItemModel.getFormTemplateID() != 1 && commonMediaItemModel.getFormTemplateID() != 11 && commonMediaItemModel.getFormTemplateID() != 13) {
                if (commonMediaItemModel.getFormTemplateID() == 0) {
                    Log.e(TAG, "Uploaded Documents");
                    getMediaFile(commonMediaItemModel);
                } else if (!commonMediaItemModel.isSigned()) {
                    if (HelperMethods.checkNetwork(mContext)) {
                        Log.e(TAG, "File isEditable True");
                        openSelectedForm(commonMediaItemModel.getFormTemplateID(),
                                commonMediaItemModel.getFormEntryID(), commonMediaItemModel.getFormTemplateID());
                    } else {
                        HelperMethods.showGeneralNICToast(mContext);
                    }
                } else {
                    Log.e(TAG, "File isEditable False");
                    getMediaFile(commonMediaItemModel);
                }
            } else if (commonMediaItemModel.isEditable()) {
                // Opening a form needs the network; offline shows the no-connection toast and
                // opens nothing.
                if (HelperMethods.checkNetwork(mContext)) {
                    Log.e(TAG, "File isEditable True");
                    openSelectedForm(commonMediaItemModel.getFormTemplateID(),
                            commonMediaItemModel.getFormEntryID(), commonMediaItemModel.getFormTemplateID());
                } else {
                    HelperMethods.showGeneralNICToast(mContext);
                }
            } else {
                Log.e(TAG, "File isEditable False");
                getMediaFile(commonMediaItemModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HelperMethods.showToast("Failed to open", mContext);
        }
    }

    //when the user long presses the folders and file this method will be called
    @Override
    public void longClickListener(List<CommonMediaItemModel> documentSelectedList, int adapterPosition, CommonMediaItemModel currentDocument) {
        // Recomputes the action flags each time the adapter's selection changes, then merges or
        // replaces the selection and switches the toolbar menu.
        Log.e(TAG, "Long Click listener result");

        isSendForSignature = false;
        isThirdPartyUploadXASymb = false;
        isShareDocument = true;
        isEmailDocument = true;
        if(documentSelectedList != null && !documentSelectedList.isEmpty()) {
            for(CommonMediaItemModel commonMediaItemModel: documentSelectedList) {
                // For example, an unsigned template 4 form enables signature, while an uploaded
                // file with ID 12 enables third-party upload. Each item sets at most one of the
                // two.
                if (!commonMediaItemModel.isSigned() && commonMediaItemModel.getFormTemplateID() != 1 && commonMediaItemModel.getFormTemplateID() != 11 && commonMediaItemModel.getFormTemplateID() != 13 && commonMediaItemModel.getFormTemplateID() != 0) {
                    //send for singing available
                    isSendForSignature = true;
                } else if(commonMediaItemModel.getJobMediaID() > 0) {
                    isThirdPartyUploadXASymb = true;
                }
                // A single item without a positive ID disables both share and email for the whole
                // selection.
                if(commonMediaItemModel.getJobMediaID() <= 0) {
                    //sharing and emailing need a job media id
                    isShareDocument = false;
                    isEmailDocument = false;
                }
            }
        } else {
            isShareDocument = false;
            isEmailDocument = false;
        }

        // When email is allowed and a selection already existed, such as one passed in from the
        // email screen, the adapter's list is merged in by ID rather than replacing the existing
        // selection.
        if(isEmailDocument && selectedDocumentList != null && selectedDocumentList.size() > 0 && documentSelectedList != null){
            boolean isAddSelectedCurrentSelected = true;
            try {
                for (CommonMediaItemModel commonMediaItemModel : documentSelectedList) {
                    if (commonMediaItemModel.getJobMediaID() > 0) {
                        boolean isAlreadySelected = false;
                        for (CommonMediaItemModel commonSelectedMediaItemModel : selectedDocumentList) {
                            if (commonMediaItemModel.getJobMediaID() == commonSelectedMediaItemModel.getJobMediaID()) {
                                isAlreadySelected = true;
                                break;
                            }
                        }
                        if (!isAlreadySelected) {
                            selectedDocumentList.add(commonMediaItemModel);
                        }
                        // If the tapped document is still in the adapter's list, it stays
                        // selected; otherwise it was just unselected and is removed below.
                        if (commonMediaItemModel.getJobMediaID() == currentDocument.getJobMediaID()) {
                            isAddSelectedCurrentSelected = false;
                        }
                    }
                }
            } catch (ConcurrentModificationException e) {
                // Adding to selectedDocumentList while iterating documentSelectedList throws when
                // both are the same list object, which happens once the selection was replaced by
                // the adapter's list.
                e.printStackTrace();
            }
            // Removes at most the first entry whose positive ID matches the tapped document.
            if (isAddSelectedCurrentSelected) {
                Iterator<CommonMediaItemModel> commonMediaItemModelIterator = selectedDocumentList.iterator();
                while (commonMediaItemModelIterator.hasNext()) {
                    CommonMediaItemModel commonMediaItemModelOne = commonMediaItemModelIterator.next();
                    if (commonMediaItemModelOne.getJobMediaID() > 0 && commonMediaItemModelOne.getJobMediaID() == currentDocument.getJobMediaID()) {
                        commonMediaItemModelIterator.remove();
                        break;
                    }
                }
            }
        } else {
            // From here on the selection is the adapter's own list object, so later adapter
            // changes show up in it directly.
            selectedDocumentList = documentSelectedList;
        }
        // A non-empty selection shows the selection menu with the action_user item; an empty one
        // restores the default toolbar.
        if (!selectedDocumentList.isEmpty()) {
            initializeToolbar(title, false, R.menu.documents_menu);
        } else {
            initializeToolbar(title, true);
        }
    }


    /**
     * Opens the full-screen viewer for a MediaNew with its local path, name and MIME, using
     * request code 1016.
     */
    private void openMediaFullScreen(MediaNew media) {
        Bundle bundle = new Bundle();
        bundle.putString("key_media_relative_path", media.getMediaLocationLocal());
        bundle.putString("key_media_file_name", media.getFileName());
        bundle.putString("key_media_mime_type", media.getMimeType());
        startDesireIntent(MediaFullScreenActivity.class, mContext, true, 1016, bundle);
    }

    private void openPdf(String filePath) {
        // The viewer MIME is guessed from the path's extension.
        Uri uri = Uri.parse(filePath);
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        String mimeType = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri
                .toString()));
        try {
            // An http or https path is opened as a remote URI only when online; offline, the same
            // string is treated as a local file path.
            if (HelperMethods.checkNetwork(mContext) && filePath.toLowerCase().startsWith("http")) {
                newIntent.setDataAndType(uri, mimeType);

                startActivity(newIntent);
            } else {
                File file = new File(filePath);
                Intent target = new Intent(Intent.ACTION_VIEW);
                // Local files are shared through the app's FileProvider authority, package name
                // plus ".provider". The read grant lets the chosen viewer open the file, and no
                // history keeps the viewer off the back stack.
                Uri fileUri = GenericFileProvider.getUriForFile(mContext,
                        mContext.getApplicationContext().getPackageName() + ".provider",
                        file);
                target.setDataAndType(fileUri, "application/pdf");
                target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

                Intent intent = Intent.createChooser(target, "Open File");
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No PDF reader installed
                    Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();

                }
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "No Application Available to view this file type", Toast.LENGTH_SHORT).show();

        }
    }

    private void addFolderPop() {
        // Closes the bottom sheet before showing the folder dialog.
        bottomActionSheetCallback(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_create_folder, null);
        builder.setView(view);
        // Cancelling with back or an outside touch also removes the placeholder added below. Close
        // and OK remove it as well, so the placeholder never outlives the dialog.
        builder.setOnCancelListener(dialogInterface -> mFolderList.remove(0));
        CustomEditText et_folder_name = view.findViewById(R.id.et_folder_name);
        Spinner spinner_folder_name = view.findViewById(R.id.spinner_folder_name);
        CustomButton btn_ok = view.findViewById(R.id.btn_ok);
        ImageView close = view.findViewById(R.id.iv_close);

        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        // The adapter is backed by mFolderList itself, so the placeholder inserted after creation
        // becomes the first spinner entry once it is notified.
        ArrayAdapter<CommonMediaItemModel> folderAdapter =
                new ArrayAdapter<>(mContext, R.layout.row_spinner, mFolderList);
        mFolderList.add(0, new CommonMediaItemModel(_subFolder));
        folderAdapter.notifyDataSetChanged();
        folderAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinner_folder_name.setAdapter(folderAdapter);
        spinner_folder_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its first entry when laid out, so selectedFolder starts as
                // the placeholder unless the user chooses another folder.
                selectedFolder = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        close.setOnClickListener(v -> {
            mFolderList.remove(0);
            dialog.dismiss();
        });
        btn_ok.setOnClickListener(view1 -> {
            // A blank name leaves the dialog open. A valid name hides the keyboard, closes the
            // dialog, removes the placeholder, then creates the folder.
            if (HelperMethods.checkForValidString(et_folder_name.getText().toString())) {
                HelperMethods.hideKeyboard(mActivity);
                dialog.dismiss();
                mFolderList.remove(0);
                createFolder(et_folder_name.getText().toString(), selectedFolder);
            }
        });
    }

    private void addDocumentPop() {
        // Closes the bottom sheet before showing the new-document dialog.
        bottomActionSheetCallback(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_create_document, null);
        // Cancelling removes the placeholder that is added to mFolderList further down.
        builder.setOnCancelListener(dialogInterface -> mFolderList.remove(0));
        builder.setView(view);
        MultiSelectionSpinner spinner_job_type = view.findViewById(R.id.spinner_job_type);
        // Rebuilt on each open so jobType and subJobList stay paired by index with the current sub
        // jobs.
        jobType.clear();
        subJobList.clear();
        if (jobData != null && jobData.getSubJobs() != null && !jobData.getSubJobs().isEmpty()) {
            for (int i = 0; i < jobData.getSubJobs().size(); i++) {
                SubJob subJob = jobData.getSubJobs().get(i);
                int jobTypeID = subJob.getJobTypeID();
                String jobTypeOriginal = HelperMethods.getJobType(mContext, jobTypeID);
                jobType.add(jobTypeOriginal);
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
        Spinner spinner_existing_document = view.findViewById(R.id.spinner_existing_document);
        CustomTextView tv_new_existing_document = view.findViewById(R.id.tv_new_existing_document);
        Spinner spinnerFormTime = (Spinner) view.findViewById(R.id.spinner_form_time);
        CustomEditText et_file_name = view.findViewById(R.id.et_file_name);
        Spinner spinnerSaveToFolder = view.findViewById(R.id.spinner_save_to_folder);
        CustomButton btn_create = view.findViewById(R.id.btn_create);
        ImageView close = view.findViewById(R.id.iv_close);
        final AlertDialog alertDialog = builder.create();


        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
        // Templates available for this job come from the local database.
        FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
        List<FormDataResponse> forms = formTemplateSchema.fetchFormTemplate(mJobID);
        formTemplateSchema.closeDB();

        // Sorted by name with String.compareTo, which is case-sensitive, so "Zeta" sorts before
        // "alpha".
        Collections.sort(forms, (lhs, rhs) -> lhs.getFormName().compareTo(rhs.getFormName()));
        FormDataResponse blank = new FormDataResponse();
        blank.setFormName("Please select...");
        blank.setFormTemplateID(0);
        // The placeholder is inserted after sorting so it stays first; its ID 0 is what the create
        // button refuses.
        forms.add(0, blank);
        ArrayAdapter<FormDataResponse> spinnerArrayAdapter = new ArrayAdapter<FormDataResponse>(mContext, R.layout.row_spinner, forms);
        spinnerFormTime.setAdapter(spinnerArrayAdapter);
        spinnerFormTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The label is the item's toString, which is the same text the ArrayAdapter shows.
                selectedFormType = parent.getItemAtPosition(position).toString();
                FormDataResponse formDataResponse = (FormDataResponse) parent.getItemAtPosition(position);
                selectedFormTypeID = formDataResponse.getFormTemplateID();
                // Templates 2, 3, 4, 5, 6, 7, 8, 11 and 13 can resume unsubmitted drafts, so
                // choosing one looks for drafts; any other choice hides the draft picker. The same
                // set may be opened offline at creation.
                if(selectedFormTypeID == 11 || selectedFormTypeID == 4 || selectedFormTypeID == 5 || selectedFormTypeID == 2 || selectedFormTypeID == 3 || selectedFormTypeID == 8 || selectedFormTypeID == 6 || selectedFormTypeID == 7 || selectedFormTypeID == 13) {
                    loadExistingDocuments(selectedFormTypeID, spinner_existing_document, spinner_job_type, tv_new_existing_document);
                } else {
                    tv_new_existing_document.setVisibility(View.GONE);
                    spinner_existing_document.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The save-to-folder spinner shares mFolderList, with the placeholder at index 0 as in the
        // folder dialog.
        ArrayAdapter<CommonMediaItemModel> folderAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, mFolderList);
        mFolderList.add(0, new CommonMediaItemModel(_subFolder));
        spinnerArrayAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinnerSaveToFolder.setAdapter(folderAdapter);
        spinnerSaveToFolder.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedFolder = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Close dismisses first, then removes the placeholder.
        close.setOnClickListener(v -> {
            alertDialog.dismiss();
            mFolderList.remove(0);
        });
        // The placeholder (ID 0) shows "Please select... Cant Be Selected" and keeps the dialog
        // open. Any real template closes the dialog and opens its form with entry ID 0.
        btn_create.setOnClickListener(v -> {
            Log.e("selectedFormType", selectedFormType);

            if (selectedFormTypeID > 0) {
                alertDialog.dismiss();
                // Spinner indices are mapped to sub job IDs through jobData's sub jobs, the same
                // order used for the labels.
                subJobIDSelectedList.clear();
                for (int i = 0; i < spinner_job_type.getSelectedInt().size(); i++) {
                    Gson gson = new Gson();
                    Log.e(TAG, "subjobId: " + gson.toJson(spinner_job_type.getSelectedInt()));
                    int selectedId = jobData.getSubJobs().get(spinner_job_type.getSelectedInt().get(i)).getSubJobID();
                    subJobIDSelectedList.add(selectedId);
                }
                Log.e(TAG, "subJob: " + subJobIDSelectedList);
                // these form types can also be opened offline
                if (HelperMethods.checkNetwork(mContext) ||
                        selectedFormTypeID == 11 || selectedFormTypeID == 4 || selectedFormTypeID == 5 || selectedFormTypeID == 2 || selectedFormTypeID == 3 || selectedFormTypeID == 8 || selectedFormTypeID == 6 || selectedFormTypeID == 7 || selectedFormTypeID == 13) {
                    // The template ID is passed as both the form ID and the offline template ID.
                    openSelectedForm(selectedFormTypeID, 0, selectedFormTypeID);
                } else {
                    HelperMethods.showGeneralNICToast(mContext);
                }
            } else {
                HelperMethods.showToast(selectedFormType + " Cant Be Selected", mContext);
            }
        });

    }

    /**
     * Loads all unsubmited form and displays to user so that the right is selected
     * @param formTemplateId - form template id
     * @param spinner_existing_document - Spinner to launch all unsubmited forms
     * @param spinner_job_type - selected sub jobs to add document
     * @param tv_new_existing_document - TV new and existing document - will be shown if any non submitted forms exists
     */
    private void loadExistingDocuments(int formTemplateId, Spinner spinner_existing_document, MultiSelectionSpinner spinner_job_type, CustomTextView tv_new_existing_document) {
        // Reset on every template change so a draft picked for another template is not carried
        // over.
        documentExistingLocalID = 0;
        DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
        // Unsubmitted drafts are keyed by local ID, and each maps to its saved date key and
        // request. The LinkedHashMap keeps the order in which the schema returned them.
        LinkedHashMap<Integer, Map.Entry<String, FormSubmitRequest>> allSubmitedInspectionForms = documentFormSubmitSchema.fetchFormsNotSubmitted(formTemplateId, mJobID);
        // Key order matches formSubmitRequests and the spinner entries after "New document".
        final List<Integer> allUnSubmitedList = new ArrayList<>(allSubmitedInspectionForms.keySet());
        documentFormSubmitSchema.closeDB();
        // With no drafts, the picker stays hidden and the form opens as a new document.
        if (allUnSubmitedList.size() > 0) {
            tv_new_existing_document.setVisibility(View.VISIBLE);
            spinner_existing_document.setVisibility(View.VISIBLE);
            final List<FormSubmitRequest> formSubmitRequests = new ArrayList<>();
            List<String> existingDocumentList = new ArrayList<>();
            // Spinner position 0 means a new document, so draft k sits at position k+1.
            existingDocumentList.add("New document");
            for (Map.Entry<Integer, Map.Entry<String, FormSubmitRequest>> entrySubmitedInspectionForm : allSubmitedInspectionForms.entrySet()) {
                int documentFormEntryID = entrySubmitedInspectionForm.getKey();
                Map.Entry<String, FormSubmitRequest> keyValueSubmitedInspectionForm = entrySubmitedInspectionForm.getValue();
                String dateKey = keyValueSubmitedInspectionForm.getKey();
                formSubmitRequests.add(keyValueSubmitedInspectionForm.getValue());
                // Each draft is labelled by its saved date, formatted without timezone conversion.
                existingDocumentList.add(HelperMethods.strToDateNoTimezoneConversion(dateKey, Constants.DATEFORMAT.DDMMMYYYYSHHMMa));
            }

            ArrayAdapter<String> arrayAdapterExistingDocument = new ArrayAdapter<>(mContext, R.layout.support_simple_spinner_dropdown_item, existingDocumentList);
            spinner_existing_document.setAdapter(arrayAdapterExistingDocument);
            spinner_existing_document.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // position 0 is "New document"
                    int finalPosition = position - 1;
                    // For example, position 2 gives finalPosition 1, which selects the second
                    // draft's local ID and preselects its sub jobs.
                    if (finalPosition >= 0) {
                        documentExistingLocalID = allUnSubmitedList.get(finalPosition);
                        loadExistingSubJobSelected(finalPosition, formSubmitRequests, spinner_job_type);
                    } else {
                        documentExistingLocalID = 0;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });


        } else {
            tv_new_existing_document.setVisibility(View.GONE);
            spinner_existing_document.setVisibility(View.GONE);
        }
    }

    /**
     * If user selects any existing document then the job type must be pre selected
     * @param selectedFinalPosition - position of the existing form ID
     * @param formSubmitRequests - selectable form submit request list
     * @param job_type_spinner - multi select spinner to pre select subjob/job type
     */
    private void loadExistingSubJobSelected(int selectedFinalPosition, List<FormSubmitRequest> formSubmitRequests, MultiSelectionSpinner job_type_spinner) {
        // Converts a draft's sub job IDs into spinner indices through subJobList, which has the
        // same order as the spinner items. For example, sub jobs with IDs [10, 20, 30] and draft
        // IDs [30, 10] give indices [2, 0].
        FormSubmitRequest formSubmitRequestSelected = formSubmitRequests.get(selectedFinalPosition);
        // An ID with no match leaves its slot at the int default 0, which selects the first sub
        // job.
        int[] indicies = new int[formSubmitRequestSelected.getSubJobIDs().size()];
        int j = 0;
        for (int integer : formSubmitRequestSelected.getSubJobIDs()) {
            int i = 0;
            for (SubJob subJob : subJobList) {
                if (subJob.getSubJobID() == integer) {
                    indicies[j] = i;
                    break;
                }
                i++;
            }
            j++;
        }
        // Replaces the spinner's selection with exactly the draft's sub jobs.
        job_type_spinner.setSelection(indicies);

    }

    private void openSelectedForm(int formId, int formEntryId, int selectedTemplateIdOffline) {
        // A fresh bundle carries the job, entry ID, draft ID and sub jobs chosen in the dialog to
        // the form screen.
        mBundle = new Bundle();
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putInt("key_form_entry_id", formEntryId);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putInt("key_form_template_id_offline", selectedTemplateIdOffline);
        mBundle.putInt("key_form_existing_local_id", documentExistingLocalID);
        mBundle.putIntegerArrayList("key_sub_job_id", (ArrayList<Integer>) subJobIDSelectedList);
        mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList<? extends Parcelable>) subJobList);
        mBundle.putParcelable("key_job_data", jobData);
        Log.d(TAG, "documentExistingLocalID: " + documentExistingLocalID);
        // Each template ID starts its own form screen for a result, so onActivityResult can
        // refresh afterwards. Template IDs without a case start nothing.
        switch (formId) {
            case 1: {
                startDesireIntent(InspectionReportActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            }
            case 2: {
                startDesireIntent(FormWorkAuthorizationEmergencyActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            }
            case 4: {
                startDesireIntent(FormCertificateOfCompletionActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            }
            case 3: {
                startDesireIntent(FormWorkAuthorizationStructuralActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            }
            case 5: {
                startDesireIntent(FormContentsDisposalAgreementActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            }
            case 6: {
                startDesireIntent(FormWorkmanshipWarrantyActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            }
            case 7: {
                startDesireIntent(FormChangeOrderActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            }
            case 8: {
                startDesireIntent(FormWorkAuthCommercialActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            }
            // Template 11 uses REQ_UPLOAD_FORM_BACKGROUND, which onActivityResult does not handle,
            // so returning from it does not trigger a refresh.
            case 11:
                startDesireIntent(InspectionReportActivity2.class, mContext, true, Constants.REQ_UPLOAD_FORM_BACKGROUND, mBundle);
                break;
            case 13: {
                startDesireIntent(PhotoReportActivity.class, mContext, true, Constants.REQ_UPLOAD_FORM, mBundle);
                break;
            }
        }
    }

    //To create the subfolder within the chosen folder
    private void createFolder(String folderName, String folderDir) {
        // Creates a subfolder on disk and rereads the folder. The placeholder puts it directly in
        // path; any other choice puts it inside that subfolder, for example path/Photos/NewFolder.
        File folder = null;
        // With no valid choice nothing is created, but the folder is still reread below.
        if (HelperMethods.checkForValidString(folderDir)) {
            if (folderDir.equalsIgnoreCase(_subFolder)) {

                folder = new File(path + File.separator + folderName);
                // A name-only row is added at once so the list shows the new folder before the
                // disk is reread.
                documentList.add(new CommonMediaItemModel(folder.getName()));
            } else {
                folder = new File(path + File.separator + folderDir + File.separator + folderName);
                documentList.add(new CommonMediaItemModel(folder.getName()));

            }

            // The first folder in an empty screen needs an adapter, which also replaces the
            // empty-folder view.
            if (documentFolderClickAdapter == null) {
                documentFolderClickAdapter = new DocumentFolderClickAdapter(documentList,
                        selectedDocumentList, mContext,
                        this);
                rv_documents.setAdapter(documentFolderClickAdapter);
                rv_documents.setVisibility(View.VISIBLE);
                rr_empty_folder.setVisibility(View.GONE);
            } else {
                documentFolderClickAdapter.notifyDataSetChanged();
            }
        }

        try {
            // mkdirs also creates any missing parent directories; an existing folder is left as it
            // is.
            if (folder != null && !folder.exists()) {
                folder.mkdirs();
            }
            // Both lists are rebuilt from disk only, so media rows added earlier are gone until
            // the next refresh.
            documentList.clear();
            mFolderList.clear();
            readFolder();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //to create the file within the chosen folder with the given extension

    private void creatingFile(String fileName, String ext, String dir) {
        // The extension is joined with "._", so name "notes" and ext "txt" give "notes._txt".
        fileName = fileName + "._" + ext;
        Log.d(TAG, fileName);
        File file = null;
        // As in createFolder, the placeholder means directly in path; any other choice means
        // inside that subfolder.
        if (HelperMethods.checkForValidString(dir)) {
            if (dir.equalsIgnoreCase(_subFolder)) {
                file = new File(path + File.separator + fileName);
            } else {
                file = new File(path + File.separator + dir + File.separator + fileName);
            }
        }
        try {
            file.createNewFile();
        } catch (IOException ignored) {

            ignored.printStackTrace();
        }


    }

    //Shows or hides the bottom action sheet opened from the floating action button
    private void bottomActionSheetCallback(boolean status) {
        // Shows or hides the bottom action sheet. Views are looked up and listeners set on every
        // call. Opening hides the action button and disables the main layout; closing reverses
        // both.
        RelativeLayout rl_add_folder = findViewById(R.id.rl_add_folder);
        CustomTextView tv_add_folder = findViewById(R.id.tv_add_folder);
        CustomTextView tv_add_documents = findViewById(R.id.tv_add_documents);
        CustomTextView tv_upload_document = findViewById(R.id.tv_upload_document);
        CustomTextView tv_email_document = findViewById(R.id.tv_email_document);
        View v_email_document_divider = findViewById(R.id.v_email_document_divider);
        CustomButton btn_cancel = findViewById(R.id.btn_cancel);
        // The email entry and its divider are made visible every time the sheet is opened or
        // closed.
        tv_email_document.setVisibility(View.VISIBLE);
        v_email_document_divider.setVisibility(View.VISIBLE);
        btn_cancel.setOnClickListener(this);
        tv_add_folder.setOnClickListener(this);
        tv_add_documents.setOnClickListener(this);
        tv_upload_document.setOnClickListener(this);
        tv_email_document.setOnClickListener(this);
        rl_add_folder.setOnClickListener(this);
        HelperMethods.hideKeyboard(mActivity);

        // Closing makes the action button visible again, whatever prepareViews decided earlier.
        if (status) {
            rl_add_folder.setVisibility(View.VISIBLE);
            cl_main.setEnabled(false);
            fab_document_action.setVisibility(View.GONE);
            rl_add_folder.setEnabled(true);

        } else {
            rl_add_folder.setVisibility(View.GONE);
            cl_main.setEnabled(true);
            fab_document_action.setVisibility(View.VISIBLE);
            rl_add_folder.setEnabled(false);
        }

    }

    @Override
    public void onBackPressed() {

        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive the uploaded documents.
        setResultIntent();
        super.onBackPressed();

    }

    private void setResultIntent() {
        // Returns everything uploaded during this visit under key_newly_uploaded_doc, and always
        // with RESULT_OK.
        Intent intent = new Intent();
        mBundle = new Bundle();
        mBundle.putParcelableArrayList("key_newly_uploaded_doc", (ArrayList<? extends Parcelable>) mNewlyAddedList);
        intent.putExtras(mBundle);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onRefresh() {
        // The request is asynchronous, so turning the indicator off right after only hides the
        // swipe spinner; the request itself keeps running.
        callFetchDocuments();
        swipe_refresh.setRefreshing(false);
    }

    public void callFetchDocuments() {
        // Online, loads this job's documents from the server; offline, renders from the local
        // database.
        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);
            MediaRequestModel mediaRequestModel = new MediaRequestModel();

            mediaRequestModel.setJobID(mJobID);
            mediaRequestModel.setJobMedia(true);
            // Only job-level documents are requested.
            mediaRequestModel.setLevelMedia(false);
            mediaRequestModel.setRoomMedia(false);
            mediaRequestModel.setImages(false);
            mediaRequestModel.setVideos(false);
            mediaRequestModel.setDocuments(true);
            mediaRequestModel.setAudio(false);

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Map<String, String> headerValue = getHeaderValue(0);
            Call<CommonMediaResponseModel> callApi = apiInterface.fetchMedia(headerValue, mediaRequestModel);
            callApi.enqueue(new Callback<CommonMediaResponseModel>() {
                @Override
                public void onResponse(Call<CommonMediaResponseModel> call, Response<CommonMediaResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        CommonMediaResponseModel mediaResponseModel = response.body();
                        if (mediaResponseModel != null) {
                            logoutFromApp(mediaResponseModel.getErrorCode());
                            if (mediaResponseModel.isSuccess()) {

                                // Jobs in myJobs() are stored locally and then rendered from the
                                // database; other jobs are rendered straight from the response
                                // without storing anything.
                                if (myJobs().contains(mJobID)) {
                                    MediaSchema mediaSchema = new MediaSchema(mContext);

                                    Data data = mediaResponseModel.getData();
                                    if (data != null) {
                                        mediaSchema.addMedias(data, mJobID, mediaRequestModel);
                                    }
                                    fetchOfflineData();
                                    mediaSchema.closeDB();
                                } else {
                                    // Subfolders are reread before the server documents are added,
                                    // so disk entries stay at the top.
                                    mFolderList.clear();
                                    readFolder();
                                    // Documents are copied and filtered to this folder's media
                                    // folder, as in the offline path.
                                    for (CommonMediaItemModel commonMediaItemModel : mediaResponseModel.getData().getJobMedia()) {
                                        CommonMediaItemModel newMediaModel = bindDocMediaModel(commonMediaItemModel);
                                        if (documentFolder.getMediaFolder() == newMediaModel.getMediaFolder()) {
                                            documentList.add(newMediaModel);
                                        }
                                    }
                                    setAdapter();
                                }
                            } else {
                                HelperMethods.showToast(mediaResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }


                }

                @Override
                public void onFailure(Call<CommonMediaResponseModel> call, Throwable t) {
                    swipe_refresh.setRefreshing(false);
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);

                }
            });

        } else {
            // Offline, the list is built from documents stored for this job.
            fetchOfflineData();
        }
    }

    private void fetchOfflineData() {
        // Builds a response shape with empty level and room media so the same job-media loop
        // serves both paths.
        swipe_refresh.setRefreshing(false);
        CommonMediaResponseModel commonMediaResponseModel = new CommonMediaResponseModel();
        MediaSchema mediaSchema = new MediaSchema(mContext);
        Data data = new Data();
        // Only job media are read from the database here.
        data.setLevelMedia(new ArrayList<>());
        data.setRoomMedia(new ArrayList<>());
        data.setJobMedia(mediaSchema.fetchMediaForDocument(mJobID));
        commonMediaResponseModel.setData(data);
        // The folder's own subfolders and files are listed from disk first, then its documents.
        mFolderList.clear();
        readFolder();
        // Each stored document is copied, and only those whose media folder matches this folder
        // are added after the disk entries.
        for (CommonMediaItemModel commonMediaItemModel : commonMediaResponseModel.getData().getJobMedia()) {
            CommonMediaItemModel newMediaModel = bindDocMediaModel(commonMediaItemModel);
            if (documentFolder.getMediaFolder() == newMediaModel.getMediaFolder()) {
                documentList.add(newMediaModel);
            }
        }
        setAdapter();
        mediaSchema.closeDB();
    }

    /**
     * Get media file from local / server via download
     * @param commonMediaItemModel - Selected document for which the media file to be fetched
     */
    private void getMediaFile(CommonMediaItemModel commonMediaItemModel) {
        // The expected local path comes from the file name, job ID and media type.
        File pendingMedia = HelperMethods.getPathForMedia(mContext, commonMediaItemModel.getFileName(), commonMediaItemModel.getJobID(), commonMediaItemModel.getMediaType());

        // A file already on disk is used immediately; otherwise HelperMethods downloads it and
        // reports back through onMediaLoadFinish on this activity, its listener.
        if (pendingMedia.exists()) {
            Log.e(TAG, "getMediaFile: File exists locally");
            commonMediaItemModel.setMediaLocationLocal(pendingMedia.getAbsolutePath());
            onMediaLoadFinish(commonMediaItemModel);
        } else {
            Log.e(TAG, "getMediaFile: File does not exist locally");
            // This activity is passed as the OnCompleteCommonMediaItemListener that receives the
            // downloaded item.
            HelperMethods.getMediaFullBytes(mContext, this, commonMediaItemModel, mJobID);
        }
    }

    public void openMedia(CommonMediaItemModel commonMediaItemModel) {
        Bundle bundle = new Bundle();
        // The viewer receives the local path, file name and MIME type, and is started for a result
        // with request code 1016.
        bundle.putString("key_media_relative_path", commonMediaItemModel.getMediaLocationLocal());
        bundle.putString("key_media_file_name", commonMediaItemModel.getFileName());
        bundle.putString("key_media_mime_type", commonMediaItemModel.getMimeType());
        startDesireIntent(MediaFullScreenActivity.class, mContext, true, 1016, bundle);
    }

    /**
     * Opens the locally saved file of the document with a chooser of the installed viewers
     */

    public void openFile(CommonMediaItemModel commonMediaItemModel) {


        String mimeType = commonMediaItemModel.getMimeType();
        if(mimeType == null) {
            mimeType = "*/*";
        }
        // Without a local path there is nothing to open, and it returns without a message.
        if(commonMediaItemModel.getMediaLocationLocal() == null) {
            return;
        }
        File file = new File(commonMediaItemModel.getMediaLocationLocal());


        Intent target = new Intent(Intent.ACTION_VIEW);
        // The file is exposed through the app's FileProvider with a read grant, as in openPdf.
        Uri fileUri = GenericFileProvider.getUriForFile(mContext,
                mContext.getApplicationContext().getPackageName() + ".provider",
                file);
        target.setDataAndType(fileUri, mimeType);
        target.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        target.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        Intent intentNew = Intent.createChooser(target, "Open File");
        try {
            startActivity(intentNew);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, getString(R.string.err_no_application_available_to_view_file), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * on the callback of getting full media bytes
     *
     * @param commonMediaItemModel - Contains the saved file url to be opened
     */
    @Override
    public void onMediaLoadFinish(CommonMediaItemModel commonMediaItemModel) {
        // Runs on the UI thread so both the direct call from getMediaFile and the download
        // callback can touch views and start activities safely.
        mActivity.runOnUiThread(() -> {
            // After a long-press selection that allowed sharing, results are collected for sharing
            // instead of being opened one by one.
            if (isShareDocument) {
                if (selectedDocumentList != null) {
                    // The share starts only when every selected item has a local path. With 3
                    // selected and 2 downloaded, nothing happens; the third arrival triggers the
                    // share.
                    boolean isAllHaveLocalFile = true;
                    for (CommonMediaItemModel commonMediaItemModel1 : selectedDocumentList) {
                        if (commonMediaItemModel1.getJobMediaID() == commonMediaItemModel.getJobMediaID()) {
                            commonMediaItemModel1.setMediaLocationLocal(commonMediaItemModel.getMediaLocationLocal());
                        }
                        if (commonMediaItemModel1.getMediaLocationLocal() == null) {
                            isAllHaveLocalFile = false;
                        }
                    }
                    // All selected documents are shared in one call once every file is local.
                    if (isAllHaveLocalFile) {
                        try {
                            HelperMethods.shareMediaDocuments(mContext, selectedDocumentList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // A null MIME, or one that AttachmentExtension does not recognise, opens nothing.
                if (commonMediaItemModel.getMimeType() != null) {
                    // The MIME is mapped to an AttachmentExtension to pick a viewer.
                    final Constants.AttachmentExtension attachment = Constants.AttachmentExtension.get(commonMediaItemModel.getMimeType());
                    if (attachment != null) {
                        // PDFs go to openPdf; images and videos go to the full-screen viewer;
                        // other recognised types go to openFile with a chooser.
                        switch (attachment) {
                            case PDF:
                                try {
                                    openPdf(commonMediaItemModel.getMediaLocationLocal());
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(mContext, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
                                }
                                break;
                            // Image and video types both use the in-app full-screen viewer.
                            case PNG:
                            case GIF:
                            case JPEG:
                            case JPG:
                            case TIFF:
                            case TIF:
                            case BPM:
                                openMedia(commonMediaItemModel);
                                break;
                            case MP4:
                            case MPEG:
                            case MOV:
                            case FLV:
                                openMedia(commonMediaItemModel);
                                break;
                            // Recognised types without their own viewer are offered to installed
                            // apps through openFile.
                            default:
                                openFile(commonMediaItemModel);
                                break;
                        }
                    }
                }
            }
        });
    }
}
