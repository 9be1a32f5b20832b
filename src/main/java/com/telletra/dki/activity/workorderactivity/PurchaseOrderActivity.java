/*
 * Lets the user create a purchase order for a job, or edit an existing one, with a vendor, line
 * items, notes and file attachments, then sends it to the server and copies the result into local
 * schemas. Setup reads the static job and order fields and fills the vendor dropdown from the
 * local vendor table. It also fetches accounting codes and, when editing, loads the order from the
 * server, or from the local table when offline. Line items are edited in AddLineItemActivity and
 * come back as a whole list through onActivityResult. Picked files feed three parallel lists:
 * attachmentsList for display, mediaNewList for upload and capturedAttachmentPathList for opening
 * local copies. Tapping an attachment opens a local copy in AttachmentViewActivity or downloads it
 * into a per-job cache first.
 */
package com.telletra.dki.activity.workorderactivity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.activity.AttachmentViewActivity;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.adapter.AddLineItemAdapter;
import com.telletra.dki.adapter.AttachmentListAdapter;
import com.telletra.dki.adapter.autocomplete.VendorListArrayAdapter;
import com.telletra.dki.components.CustomAutoCompleteTextView;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.GenericFileProvider;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.components.storage.FPPickerUtils;
import com.telletra.dki.dbhelper.schemas.MyVendorsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderDetailsLineItemsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderDetailsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderListSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderSubJobSchema;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.FetchMyVendorListResponse;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.MediaAttachment;
import com.telletra.dki.model.new_work_order_response.Attachment;
import com.telletra.dki.model.orders.Data;
import com.telletra.dki.model.orders.LineItemModel;
import com.telletra.dki.model.orders.PurchaseOrderDataModel;
import com.telletra.dki.model.orders.PurchaseOrderInfoModel;
import com.telletra.dki.model.orders.PurchaseOrderResponseModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PurchaseOrderActivity extends BaseActivity implements View.OnClickListener, AddLineItemAdapter.ItemClick, AttachmentListAdapter.ItemClickListener, FilePickerCallback {

    private static final String TAG = PurchaseOrderActivity.class.getSimpleName();
    /**
     * These static fields are read here but never assigned in this class, so callers must set them
     * before starting the activity; they keep their values across instances until changed.
     */
    public static int purchaseOrderId;
    public static int jobId;
    public static List<SubJob> subJobList;
    /**
     * Chooses between edit mode (pull the order, call the edit endpoint) and create mode (hide the
     * friendly name, call the create endpoint).
     */
    public static boolean isEdit;
    public static boolean mainInstance;
    private String title;
    private String description;
    private CustomAutoCompleteTextView ac_vendor;
    private CustomTextView tv_add_line_item, tv_po_friendly;
    private CustomButton btn_create;
    private RecyclerView rv_add_line_item;
    private List<FetchMyVendorListResponse> vendorList = new ArrayList<>();

    /**
     * Replaced wholesale whenever AddLineItemActivity returns or an order is loaded, and sent as
     * the line items of the create or edit request.
     */
    public List<LineItemModel> lineItemsList = new ArrayList<>();
    /**
     * Files picked in this session, holding Base64 content and a dbID; it is sent with create and
     * edit requests, and entries are removed here when the viewer reports a deletion.
     */
    public List<MediaAttachment> mediaNewList;
    private CustomEditText et_notes;
    private LinearLayout ll_line_of_item;
    /**
     * Stays null until callPurchaseOrderInfo succeeds, and is passed on as-is to
     * AddLineItemActivity.
     */
    private List<Data> accountingItemCodes;
    /**
     * Stays 0 until the user picks a vendor or settingValues loads one from an existing order.
     */
    private int vendorId;
    private String venderName;

    private CustomButton btn_add_attachment;
    private RecyclerView rv_attachments;
    private List<CommonMediaItemModel> attachmentsList;
    /**
     * Holds only locally picked files, in the same order they were appended to attachmentsList, so
     * actionRequest can map a list position to one of these URIs.
     */
    private List<Uri> capturedAttachmentPathList;
    private AttachmentListAdapter attachmentAdapter;
    private FilePicker filePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_purchase_order_ui);
    }

    @Override
    public void initComponents() {
        ac_vendor = findViewById(R.id.ac_vendor);
        // A threshold of 1 lets the vendor suggestions appear after a single typed character.
        ac_vendor.setThreshold(1);
        tv_add_line_item = findViewById(R.id.tv_add_line_item);
        tv_po_friendly = findViewById(R.id.tv_po_friendly);
        btn_create = findViewById(R.id.btn_create);
        rv_add_line_item = findViewById(R.id.rv_add_line_item);
        et_notes = findViewById(R.id.et_notes);
        ll_line_of_item = findViewById(R.id.ll_line_of_item);
        btn_add_attachment = findViewById(R.id.btn_add_attachment);
        rv_attachments = findViewById(R.id.rv_attachments);
        mediaNewList = new ArrayList<>();
        capturedAttachmentPathList = new ArrayList<>();

        // mBundle is overwritten later by the add-line-item and edit-line-item flows, so these
        // extras are only read here.
        mBundle = getIntent().getExtras();

        if (isEdit) {
            title = " Edit Purchase Order";
        } else {
            title = "Create Purchase Order";
            tv_po_friendly.setVisibility(View.GONE);
        }

        initializeToolbar(title, true);
        handleToolbarActions();

        // Vendors come from the local table for the logged-in user, so the dropdown works without
        // a network call.
        MyVendorsSchema myVendorsSchema = new MyVendorsSchema(mContext);

        vendorList = new ArrayList<>();
        vendorList = myVendorsSchema.fetchVendor(getLoggedInUser().getData().getUserID());
        settingSpinnerValue(vendorList);

        // Accounting codes load asynchronously; opening AddLineItemActivity before this call
        // returns passes a null list.
        callPurchaseOrderInfo();
        if (isEdit) {
            callPurchaseOrderPull(purchaseOrderId);
        }
    }

    @Override
    public void setListener() {
        btn_create.setOnClickListener(this);
        tv_add_line_item.setOnClickListener(this);
        btn_add_attachment.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        rv_add_line_item.setHasFixedSize(true);
        rv_add_line_item.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_add_line_item.addItemDecoration(new DividerItemDecoration(blackDivider));

        // attachmentsList and attachmentAdapter are created here, and settingValues,
        // attachmentAdd, callGetMediaAttachment and onActivityResult all use them, so this must
        // run before any of those are reached.
        attachmentsList = new ArrayList<>();
        rv_attachments.setHasFixedSize(true);
        rv_attachments.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        attachmentAdapter = new AttachmentListAdapter(attachmentsList, mContext, this);
        rv_attachments.setAdapter(attachmentAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_attachment:
                getFilePicker();
                break;
            case R.id.btn_create:
                // Disabling the button blocks a second submit until a network callback or the
                // offline branch turns it back on.
                btn_create.setClickable(false);
                if (validationCheck()) {
                    // In both modes the vendor ID comes from the field set by the dropdown or by
                    // settingValues, and description is the notes text read by validationCheck.
                    if (isEdit) editPurchaseOrderCall(purchaseOrderId, vendorId, description, lineItemsList);
                    else callCreatePurchaseOrder(jobId, vendorId, lineItemsList);
                } else {
                    // Re-enables the button because no request will run to re-enable it.
                    btn_create.setClickable(true);
                }
                break;
            case R.id.tv_add_line_item:
                mBundle = new Bundle();
                Log.e("mainInstance", "" + mainInstance);
                mBundle.putBoolean("mainInstance", mainInstance);
                // Each cast needs the list to be an ArrayList, otherwise it throws
                // ClassCastException; a null list is stored as null.
                mBundle.putParcelableArrayList("key_sub_status", (ArrayList<? extends Parcelable>) subJobList);
                mBundle.putParcelableArrayList("key_add_item_list_list", (ArrayList<? extends Parcelable>) lineItemsList);
                mBundle.putParcelableArrayList("key_accounting_item_list", (ArrayList<? extends Parcelable>) accountingItemCodes);
                startDesireIntent(AddLineItemActivity.class, mContext, true, Constants.REQ_ADD_NEW_LINE_ITEM, mBundle);
                break;
        }
    }

    private boolean validationCheck() {
        // Copies the notes text into description, which both submit paths send; the method returns
        // true for every input.
        description = et_notes.getText().toString();
        return true;
    }

    @Override
    public void onBackPressed() {
        try {
            // Closes the screen directly, without calling the superclass handler and without
            // setting a result.
            finish();
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQ_ADD_NEW_LINE_ITEM) {
            if (resultCode == RESULT_OK) {
                Log.e("result PO", "PO1");
                if (data != null && data.getExtras() != null) {
                    Log.e("result PO", "PO2");
                    if (data.getExtras().containsKey("key_add_item_list_list")) {
                        Log.e("result PO", "PO3");
                        // The returned list is the full edited set of line items, not a change
                        // list, so it replaces the current one.
                        lineItemsList = data.getParcelableArrayListExtra("key_add_item_list_list");
                        if (lineItemsList != null) {
                            updateAdapter(lineItemsList);
                            ll_line_of_item.setVisibility(View.VISIBLE);
                            Log.i("--->", "onActivityResult: " + lineItemsList.size());
                        }
                    }
                }
            }
        } else if (requestCode == 7555) {
            // Results under this code go to the FilePicker built in getFilePicker; submit
            // processes the picked file and then calls onFilesChosen or onError, both of which
            // dismiss the dialog shown here.
            if (resultCode == RESULT_OK) {
                showDialog();
                filePicker.submit(data);
            }
        } else if (requestCode == Constants.REQ_ATTACHMENT_VIEW) {
            if (resultCode == RESULT_OK) {
                Log.e(TAG, "Returned from Attachment View Activity after delete");
                if (data != null) {
                    // The viewer returns the model of the attachment the user deleted, and it is
                    // matched against the lists below.
                    CommonMediaItemModel resultCommonMediaItemModel = data.getExtras().getParcelable("key_common_media_item_model");

                    if (attachmentsList != null) {
                        for (Iterator<CommonMediaItemModel> iterator = attachmentsList.iterator(); iterator.hasNext(); ) {
                            CommonMediaItemModel attachment = iterator.next();
                            // An ID of 0 marks a file picked in this session, which has no server
                            // ID, so it is matched by the link that attachmentAdd set from its URI
                            // string.
                            if (resultCommonMediaItemModel.getJobMediaID() == 0) {
                                if (attachment.getMediaBytesLink().equals(resultCommonMediaItemModel.getMediaBytesLink())) {
                                    iterator.remove();
                                    // remove the deleted file from the new media list
                                    if (mediaNewList != null) {
                                        for (Iterator<MediaAttachment> iter2 = mediaNewList.iterator(); iter2.hasNext(); ) {
                                            MediaAttachment media = iter2.next();
                                            if (media.getMediaUri().equals(resultCommonMediaItemModel.getMediaBytesLink())) {
                                                iter2.remove();
                                                Log.e(TAG, "New Media attachment item removed");
                                                break;
                                            }
                                        }
                                    }

                                    if (capturedAttachmentPathList != null) {
                                        for (Iterator<Uri> iter3 = capturedAttachmentPathList.iterator(); iter3.hasNext(); ) {
                                            Uri capUri = iter3.next();
                                            if (capUri.toString().equals(resultCommonMediaItemModel.getMediaBytesLink())) {
                                                iter3.remove();
                                                Log.e(TAG, "New Media attachment item removed");
                                                break;
                                            }
                                        }
                                    }
                                    attachmentAdapter.updateAttachment(attachmentsList);
                                    Log.e(TAG, "attachment list visual item removed");
                                    break;
                                }
                            } else {
                                // Server attachments carry an ID, so they are matched by it alone.
                                if (attachment.getJobMediaID() == resultCommonMediaItemModel.getJobMediaID()) {
                                    iterator.remove();
                                    attachmentAdapter.updateAttachment(attachmentsList);
                                    Log.e(TAG, "attachment list visual item removed");
                                    break;
                                }
                            }
                        }
                    }

                    // For a server attachment, a second pass removes one more entry with the same
                    // ID when the list still holds one.
                    if (resultCommonMediaItemModel.getJobMediaID() > 0 && attachmentsList != null) {
                        for (Iterator<CommonMediaItemModel> iterator = attachmentsList.iterator(); iterator.hasNext(); ) {
                            CommonMediaItemModel attachment = iterator.next();
                            if (attachment.getJobMediaID() == resultCommonMediaItemModel.getJobMediaID()) {
                                iterator.remove();
                                Log.e(TAG, "server attachment response item removed");
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    private void getFilePicker() {
        // A new picker is built on each tap, so the one used in onActivityResult is the one from
        // the latest tap.
        filePicker = new FilePicker(this);
        String extensionsString = "";
        Constants.AttachmentExtension[] extensions = Constants.AttachmentExtension.values();
        // Joins all extension values with commas: the first value starts the string and each later
        // one is appended after a comma, so values A, B, C give "A,B,C".
        for (Constants.AttachmentExtension extension : extensions) {
            if (HelperMethods.checkForValidString(extensionsString)) {
                extensionsString += ("," + extension.toString());
            } else {
                extensionsString = extension.toString();
            }
        }
        Log.e(TAG, extensionsString);
        filePicker.setMimeType(extensionsString);
        filePicker.setFilePickerCallback(this);
        filePicker.setCacheLocation(FPPickerUtils.getSavedCacheLocation(this.mContext));
        filePicker.pickFile();
    }

    @Override
    public void onError(String s) {
        dismissDialog();
        Log.e(TAG, "File Picker error: " + s);
        Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFilesChosen(List<ChosenFile> files) {
        dismissDialog();
        // Only the first chosen file is used.
        ChosenFile chosenFile = files.get(0);
        Uri uri = null;
        if (chosenFile != null) {
            // On Android 10 and later only content: URIs are accepted, checking the original path
            // first and then the query URI; if neither holds one, nothing is added. Older versions
            // parse the original path as it stands.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (chosenFile.getOriginalPath() != null && chosenFile.getOriginalPath().toLowerCase().contains("content:")) {
                    uri = Uri.parse(chosenFile.getOriginalPath());
                } else if (chosenFile.getQueryUri() != null && chosenFile.getQueryUri().toLowerCase().contains("content:")) {
                    uri = Uri.parse(chosenFile.getQueryUri());
                }
            } else {
                uri = Uri.parse(chosenFile.getOriginalPath());
            }
            if (uri != null) {
                // The URI is recorded before attachmentAdd runs, and attachmentAdd removes it
                // again if the file can't be read, so this list only holds files that were also
                // added for display.
                capturedAttachmentPathList.add(uri);
                attachmentAdd(uri, files.get(0));
            }
        }
    }

    private void attachmentAdd(Uri uri, ChosenFile file) {
        if (file != null) {

            // Logs the picker's paths to Crashlytics to help trace files that later fail to open.
            FirebaseCrashlytics.getInstance().log("Uri selected Original Path: " + (file.getOriginalPath() == null ? "NULL" : file.getOriginalPath()));
            FirebaseCrashlytics.getInstance().log("Uri selected Query Uri Path: " + (file.getQueryUri() == null ? "NULL" : file.getQueryUri()));
            FirebaseCrashlytics.getInstance().log("Uri selected Display Name Path: " + (file.getDisplayName() == null ? "NULL" : file.getDisplayName()));

        }

        MediaAttachment media = new MediaAttachment();
        byte[] mediaBytes = null;
        try {
            InputStream inputStream = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                media.setMimeType(HelperMethods.getFileMimeTypeAPI29(mContext, uri));
                // Prefers the picker's display name and asks the resolver for the name only when
                // that is missing or empty.
                if (file != null && file.getDisplayName() != null && !file.getDisplayName().isEmpty()) {
                    media.setFileName(file.getDisplayName());
                } else {
                    media.setFileName(HelperMethods.getFileNameAPI29(mContext, uri));
                }
                inputStream = mContext.getContentResolver().openInputStream(uri);
            } else {
                media.setMimeType(HelperMethods.getFileMimeType(mContext, uri));
                media.setFileName(HelperMethods.getFileName(mContext, uri));
                inputStream = mContext.getContentResolver().openInputStream(Uri.fromFile(new File(uri.getPath())));
            }

            mediaBytes = HelperMethods.getBytes(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            capturedAttachmentPathList.remove(uri);
            HelperMethods.showToast("Failed to open", mContext);
            return;
        }
        // NO_WRAP keeps the Base64 text on one line with no line breaks for the request body.
        media.setMedia(Base64.encodeToString(mediaBytes, Base64.NO_WRAP));
        // The URI string becomes the key that links this upload entry to its display entry in
        // onActivityResult.
        media.setMediaUri(uri.toString());
        // Repeats passes in list order, bumping the candidate whenever it meets it, until a pass
        // finds it unused. For example, dbIDs 1,2,3 give 4, and after removing 2 the list 1,3
        // gives 2.
        int nextDBID = 1;
        boolean taken = true;

        while (taken) {
            taken = false;
            for (MediaAttachment model : mediaNewList) {
                if (model.getDbID() == nextDBID) {
                    nextDBID++;
                    taken = true;
                }
            }
        }
        // The dbID is unique within mediaNewList at the moment it is assigned.
        media.setDbID(nextDBID);
        mediaNewList.add(media);
        // Now adding the attachment to the adapter as well
        CommonMediaItemModel attachment = new CommonMediaItemModel();

        attachment.setFileName(media.getFileName());
        attachment.setJobID(jobId);
        attachment.setMimeType(media.getMimeType());
        // The link and the local location are both the picked URI, so deletion can match this
        // entry against mediaNewList and capturedAttachmentPathList by that string.
        attachment.setMediaBytesLink(media.getMediaUri());
        attachment.setMediaLocationLocal(media.getMediaUri());
        attachmentsList.add(attachment);

        Log.e(TAG, "File picked converted to byte");
        attachmentAdapter.updateAttachment(attachmentsList);
    }

    @Override
    public void actionRequest(CommonMediaItemModel commonMediaItemModel, int pos) {
        Log.e(TAG, "actionRequest: Attachment click File pos: " + pos);

        try {

            // Server attachments sit first and picked files are appended after them, so with 3
            // server entries and 2 picked files the count is 5 - 2 = 3, and position 4 maps to
            // captured index 1.
            int webFileCount = attachmentsList.size() - capturedAttachmentPathList.size();

            Log.e(TAG, "Attachment web count: " + webFileCount);

            Uri localUri = null;

            // Positions below the count are server files with no local URI; openFile then fetches
            // them.
            if (pos >= webFileCount) {

                localUri = capturedAttachmentPathList.get(pos - webFileCount);
            }

            // Nothing happens for an attachment with no MIME type or one that maps to no known
            // extension.
            if (commonMediaItemModel.getMimeType() != null) {

                Constants.AttachmentExtension extension = Constants.AttachmentExtension.get(commonMediaItemModel.getMimeType());
                if (extension != null) {

                    switch (extension) {

                        case PDF:
                            // Only the PDF case catches ActivityNotFoundException here, to show a
                            // specific message; the outer catch handles failures in the other
                            // cases.
                            try {
                                openFile(commonMediaItemModel, localUri);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(mContext, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case BPM:
                        case JPEG:
                        case JPG:
                        case PNG:
                        case TIFF:
                        case TIF:
                        case GIF:
                            openFile(commonMediaItemModel, localUri);
                            break;
                        case MPEG:
                        case MP4:
                        case MOV:
                        case FLV:
                            openFile(commonMediaItemModel, localUri);
                            break;
                        default:
                            openFile(commonMediaItemModel, localUri);
                            break;
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            HelperMethods.showToast("Failed to open", mContext);
        }
    }

    public void openFile(CommonMediaItemModel commonMediaItemModel, Uri localUri) {

        // A known local URI opens the viewer for a result, so a deletion there comes back through
        // onActivityResult under REQ_ATTACHMENT_VIEW.
        if (localUri != null) {
            Bundle mBundle = new Bundle();
            mBundle.putParcelable("key_uri", localUri);
            mBundle.putParcelable("key_common_media_item_model", commonMediaItemModel);
            mBundle.putString("key_media_relative_path", localUri.toString());
            mBundle.putInt("key_attahcment_type", Constants.ATTACHMENT_TYPE_PURCHASE_ORDER);
            startDesireIntent(AttachmentViewActivity.class, mContext, true, Constants.REQ_ATTACHMENT_VIEW, mBundle);
        } else {
            // Without a local URI the file is fetched from cache or server first;
            // callGetMediaAttachment calls back into openFile with the resulting URI because
            // isUserSelected is true.
            callGetMediaAttachment(commonMediaItemModel, true);
        }

    }

    private void callPurchaseOrderInfo() {
        // No progress dialog is shown for this call, yet both callbacks dismiss one, which also
        // closes the dialog that callPurchaseOrderPull may have opened in edit mode.
        HelperMethods.getAppClassInstance(mContext).getApiInterface().getPurchaseOrderInfo(getHeaderValue(0), new BaseRequest(jobId)).enqueue(new Callback<PurchaseOrderInfoModel>() {
            @Override
            public void onResponse(Call<PurchaseOrderInfoModel> call, Response<PurchaseOrderInfoModel> response) {
                dismissDialog();
                // On failure or an unsuccessful body, accountingItemCodes keeps its previous
                // value.
                if (response.body() != null && response.body().getIsSuccess()) {
                    accountingItemCodes = response.body().getData();
                }
            }

            @Override
            public void onFailure(Call<PurchaseOrderInfoModel> call, Throwable t) {
                dismissDialog();
            }
        });
    }

    private void settingSpinnerValue(List<FetchMyVendorListResponse> myVendorList) {
        // An empty or null vendor list leaves the field without an adapter or listeners, so no
        // vendor can be chosen and vendorId stays as it is.
        if (myVendorList != null && !myVendorList.isEmpty()) {
            VendorListArrayAdapter listAdapter = new VendorListArrayAdapter(myVendorList, mContext);
            // Keeps the dropdown showing on focus and touch even before the user types.
            listAdapter.setAlwaysShow(true);
            ac_vendor.setAdapter(listAdapter);
            ac_vendor.setText("");
            ac_vendor.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) ac_vendor.showDropDown();
            });

            ac_vendor.setOnTouchListener((v, event) -> {
                ac_vendor.showDropDown();
                // Returning false lets the normal touch handling, such as cursor placement and
                // focus, still run.
                return false;
            });
            ac_vendor.setOnItemClickListener((parent, view, position, id) -> {
                FetchMyVendorListResponse selectedItem = (FetchMyVendorListResponse) parent.getItemAtPosition(position);
                // The ID is taken from the item object rather than the text, so typing a name
                // without choosing a suggestion leaves vendorId unchanged.
                vendorId = selectedItem.getVendorID();
                venderName = selectedItem.getVendorName();
                Log.e(TAG, "onItemSelected: " + vendorId);
                ac_vendor.setText(venderName);
            });
        }
    }

    private void callPurchaseOrderPull(int purchaseOrderId) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface Api = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            PurchaseOrderDataModel model = new PurchaseOrderDataModel(purchaseOrderId);
            Api.getPurchaseOrderPull(getHeaderValue(0), model).enqueue(new Callback<PurchaseOrderResponseModel>() {
                @Override
                public void onResponse(Call<PurchaseOrderResponseModel> call, Response<PurchaseOrderResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        PurchaseOrderResponseModel data = response.body();
                        if (data != null) {
                            // Passes the server error code on, so the base activity can end the
                            // session for codes it treats that way.
                            logoutFromApp(data.getErrorCode());
                            if (!data.isSuccess()) {
                                HelperMethods.showToast(data.getMessage(), mContext);
                            }
                            Log.e("poId", "" + purchaseOrderId);
                            // The form is filled even when isSuccess is false, after the message
                            // toast.
                            settingValues(data.getData());
                        }

                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrderResponseModel> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {

            // Offline, the order comes from the local details table, so edits still work without a
            // network connection.
            PurchaseOrderDetailsSchema purchaseOrderDetailsSchema = new PurchaseOrderDetailsSchema(mContext);
            purchaseOrderDetailsSchema.fetchPODeatil(purchaseOrderId);
            PurchaseOrderResponseModel data = new PurchaseOrderResponseModel();
            data.setData(purchaseOrderDetailsSchema.fetchPODeatil(purchaseOrderId));
            settingValues(data.getData());
        }
    }

    private void settingValues(PurchaseOrderDataModel purchaseOrderDataValues) {
        // Switches the button label to save, since this method only runs when an existing order is
        // loaded.
        btn_create.setText(getResources().getString(R.string.btn_save));
        lineItemsList = new ArrayList<>();
        if (purchaseOrderDataValues != null) {

            if (purchaseOrderDataValues.getPoFriendlyName() != null) {
                tv_po_friendly.setText(purchaseOrderDataValues.getPoFriendlyName());
            }
            // Takes the server's list directly, which may be null when the order has none.
            lineItemsList = purchaseOrderDataValues.getLineItems();
            if (purchaseOrderDataValues.getLineItems() != null && !purchaseOrderDataValues.getLineItems().isEmpty()) {
                ll_line_of_item.setVisibility(View.VISIBLE);
                updateAdapter(purchaseOrderDataValues.getLineItems());
            }
            vendorId = purchaseOrderDataValues.getVendorID();
            venderName = purchaseOrderDataValues.getVendorName();
            ac_vendor.setText(venderName);
            et_notes.setText(HelperMethods.checkStringForNull(purchaseOrderDataValues.getVendorMessage()));
            if (purchaseOrderDataValues.getPoAttachments() != null) {
                CommonMediaItemModel attachmentModel = null;
                for (Attachment attachmentData : purchaseOrderDataValues.getPoAttachments()) {
                    attachmentModel = new CommonMediaItemModel();
                    attachmentModel.setMediaBytesLink(attachmentData.getAttachmentLink());
                    attachmentModel.setFullMediaLink(attachmentData.getMediaUri());
                    attachmentModel.setUploadedBy(attachmentData.getUploadedBy());
                    attachmentModel.setCreatedOn(attachmentData.getUploadedOn());
                    attachmentModel.setFileName(attachmentData.getUploadName());
                    attachmentModel.setMimeType(attachmentData.getMimeType());
                    attachmentModel.setJobMediaID(attachmentData.getPurchaseOrderAttachmentID());
                    attachmentsList.add(attachmentModel);
                    // Each server attachment starts a background cache check or download with
                    // isUserSelected false, so nothing opens and only its full media link is
                    // filled in.
                    callGetMediaAttachment(attachmentModel, false);
                }
                // One refresh after the loop covers all added entries; later downloads refresh
                // again as they finish.
                attachmentAdapter.updateAttachment(attachmentsList);
            }
        }

    }

    /**
     * Returns the first position whose text matches, ignoring case, or -1 when none does.
     */
    private int getIndex(Spinner spinner, String myString) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(myString)) {
                return i;
            }
        }
        return -1;
    }

    private void updateAdapter(List<LineItemModel> data) {
        // A new adapter is built on every update instead of changing the old one's data.
        AddLineItemAdapter addLineItemAdapter = new AddLineItemAdapter(mContext, this, data);
        rv_add_line_item.setAdapter(addLineItemAdapter);
        addLineItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void actionRequest(LineItemModel lineItemModel, int pos) {
        mBundle = new Bundle();
        // The position tells AddLineItemActivity which entry to edit; the edited full list returns
        // through the same request code as an add.
        mBundle.putInt("key_item_position", pos);
        mBundle.putParcelableArrayList("key_sub_status", (ArrayList<? extends Parcelable>) subJobList);
        mBundle.putParcelableArrayList("key_add_item_list_list", (ArrayList<? extends Parcelable>) lineItemsList);
        mBundle.putParcelableArrayList("key_accounting_item_list", (ArrayList<? extends Parcelable>) accountingItemCodes);
        startDesireIntent(AddLineItemActivity.class, mContext, true, Constants.REQ_ADD_NEW_LINE_ITEM, mBundle);
    }

    private void callCreatePurchaseOrder(int jobId, int vendorId, List<LineItemModel> linesList) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface Api = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            int status;
            try {
                // Status and start date for the whole order come from the first line item; a null
                // or empty list gives status 0 and an empty date.
                status = linesList.get(0).getPolStatus();
            } catch (NullPointerException | IndexOutOfBoundsException e){
                status = 0;
                e.printStackTrace();
            }
            String startDate;
            try {
                startDate = linesList.get(0).getPolStartDate();
            }
            catch (NullPointerException | IndexOutOfBoundsException e){
                startDate = "";
                e.printStackTrace();
            }
            Log.e(TAG, jobId + "- " + status + "- " + startDate + "- " + description + "- " + vendorId + "- " + linesList);
            // Converts the date text using the YYYYMMDDTHHMMSS format before it goes into the
            // model.
            startDate = HelperMethods.strToDate(startDate, Constants.DATEFORMAT.YYYYMMDDTHHMMSS);
            // The request carries the description from validationCheck and every picked file in
            // mediaNewList as Base64.
            PurchaseOrderDataModel model = new PurchaseOrderDataModel(jobId, status, startDate, description, vendorId, linesList, mediaNewList);
            Api.createPurchaseOrder(getHeaderValue(0), model).enqueue(new Callback<PurchaseOrderResponseModel>() {
                @Override
                public void onResponse(Call<PurchaseOrderResponseModel> call, Response<PurchaseOrderResponseModel> response) {
                    dismissDialog();
                    // Every callback path re-enables the button, so a failed submit can be
                    // retried.
                    btn_create.setClickable(true);
                    if (response.isSuccessful()) {
                        PurchaseOrderResponseModel data = response.body();
                        if (data != null) {
                            logoutFromApp(data.getErrorCode());
                            if (data.isSuccess()) {
                                PurchaseOrderDetailsSchema purchaseOrderDetailsSchema = new PurchaseOrderDetailsSchema(mContext);
                                PurchaseOrderDetailsLineItemsSchema purchaseOrderDetailsLineItemsSchema = new PurchaseOrderDetailsLineItemsSchema(mContext);
                                PurchaseOrderListSchema purchaseOrderListSchema = new PurchaseOrderListSchema(mContext);
                                PurchaseOrderSubJobSchema purchaseOrderSubJobSchema = new PurchaseOrderSubJobSchema(mContext);
                                // On success the returned order is written into the list, details,
                                // line-item and sub-job tables, keyed by the job and the new order
                                // ID, so offline reads see it.
                                purchaseOrderListSchema.addNewPurchaseOrder(data.getData(), jobId);
                                purchaseOrderDetailsSchema.addNewPurchaseOrderDetail(data.getData(), jobId);
                                purchaseOrderDetailsLineItemsSchema.addNewPurchaseOrderDetailsLineItems(linesList, data.getData().getPurchaseOrderID());
                                purchaseOrderSubJobSchema.addNewPurchaseOrderSubJobs(data.getData().getSubJobs(), data.getData().getPurchaseOrderID());
                                Log.e(TAG, "callCreatePurchaseOrder: " + model + "::::" + data.getData().getCreatedByName());
                                Intent intent = new Intent();
                                // The created order is returned to the caller under key_po_data
                                // with RESULT_OK.
                                intent.putExtra("key_po_data", data.getData());
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                HelperMethods.showToast(data.getMessage(), mContext);
                            }
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrderResponseModel> call, Throwable t) {
                    dismissDialog();
                    btn_create.setClickable(true);
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            btn_create.setClickable(true);
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Adds one SubJob per line item, taking its sub-job ID and job type. It sets the order's start
     * date and status from the first item, or uses the current date-time and status 1 when there
     * are no items.
     */
    private void getSubJobs(List<LineItemModel> linesList, List<SubJob> subJobs, PurchaseOrderDataModel purchaseOrderModel) {

        if (linesList != null && !linesList.isEmpty()) {
            for (LineItemModel lineItem : linesList) {
                SubJob subJob = new SubJob();
                subJob.setSubJobID(lineItem.getSubJobID());
                subJob.setSubJobType(lineItem.getJobTypeID());
                subJobs.add(subJob);
            }
            purchaseOrderModel.setPoStartDate(linesList.get(0).getPolStartDate());
            purchaseOrderModel.setPoStatus(linesList.get(0).getPolStatus());
        } else {
            String date = HelperMethods.getCurrentDateTimewithT();
            date = HelperMethods.strToDate(date, Constants.DATEFORMAT.YYYYMMDDTHHMMSS);
            purchaseOrderModel.setPoStartDate(date);
            purchaseOrderModel.setPoStatus(1);
        }
    }

    private void editPurchaseOrderCall(int purchaseOrderId, int selectedSubContractorID, String description, List<LineItemModel> linesList) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface Api = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            int status;
            try {
                status = linesList.get(0).getPolStatus();
            } catch (NullPointerException | IndexOutOfBoundsException e){
                status = 0;
                e.printStackTrace();
            }
            String startDate;
            try {
                startDate = linesList.get(0).getPolStartDate();
            }
            catch (NullPointerException | IndexOutOfBoundsException e){
                startDate = "";
                e.printStackTrace();
            }
            Log.e(TAG, jobId + "- " + purchaseOrderId + "- " + status + "- " + startDate + "- " + vendorId + "- " + linesList);
            startDate = HelperMethods.strToDate(startDate, Constants.DATEFORMAT.YYYYMMDDTHHMMSS);
            // The converted start date is passed twice, filling two separate date arguments of the
            // constructor.
            PurchaseOrderDataModel model = new PurchaseOrderDataModel(purchaseOrderId, status, startDate, startDate, description, selectedSubContractorID, linesList, mediaNewList);
            Api.editPurchaseOrder(getHeaderValue(0), model).enqueue(new Callback<PurchaseOrderResponseModel>() {
                @Override
                public void onResponse(Call<PurchaseOrderResponseModel> call, Response<PurchaseOrderResponseModel> response) {
                    dismissDialog();
                    btn_create.setClickable(true);
                    // An unsuccessful HTTP response only re-enables the button, with no toast.
                    if (response.isSuccessful()) {
                        PurchaseOrderResponseModel data = response.body();
                        if (data != null) {
                            logoutFromApp(data.getErrorCode());
                            if (data.isSuccess()) {
                                PurchaseOrderDetailsSchema purchaseOrderDetailsSchema = new PurchaseOrderDetailsSchema(mContext);
                                PurchaseOrderDetailsLineItemsSchema purchaseOrderDetailsLineItemsSchema = new PurchaseOrderDetailsLineItemsSchema(mContext);
                                PurchaseOrderListSchema purchaseOrderListSchema = new PurchaseOrderListSchema(mContext);
                                PurchaseOrderSubJobSchema purchaseOrderSubJobSchema = new PurchaseOrderSubJobSchema(mContext);
                                purchaseOrderListSchema.addNewPurchaseOrder(data.getData(), jobId);
                                purchaseOrderDetailsSchema.addNewPurchaseOrderDetail(data.getData(), jobId);
                                // The same four local tables are written as on create, using the
                                // order ID from the response.
                                purchaseOrderDetailsLineItemsSchema.addNewPurchaseOrderDetailsLineItems(linesList, data.getData().getPurchaseOrderID());
                                purchaseOrderSubJobSchema.addNewPurchaseOrderSubJobs(data.getData().getSubJobs(), data.getData().getPurchaseOrderID());
                                Intent intent = new Intent();
                                intent.putExtra("key_po_data", data.getData());
                                setResult(RESULT_OK, intent);
                                try {
                                    finish();
                                } catch (Exception e) {

                                }

                            } else {
                                HelperMethods.showToast(data.getMessage(), mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrderResponseModel> call, Throwable t) {
                    dismissDialog();
                    btn_create.setClickable(true);
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
            btn_create.setClickable(true);
        }
    }

    public void callGetMediaAttachment(CommonMediaItemModel commonMediaModel, boolean isUserSelected) {
        String mediaBytesLink = commonMediaModel.getMediaBytesLink();
        String fileName = commonMediaModel.getFileName();
        String mimeType = commonMediaModel.getMimeType();
        String mediaID = null;

        try {
            // The media ID is the text after "mediaId=" in the link, trimmed and with backslashes
            // removed, so a link ending "mediaId=42" gives "42". If the marker or the link is
            // missing, the exception is caught and the ID stays null.
            mediaID = mediaBytesLink.split("mediaId=")[1].trim().replace("\\", "");
        } catch (PatternSyntaxException | NullPointerException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // A cached copy is looked for first under the job and media ID, so a file already
        // downloaded isn't fetched again.
        Uri fileUri = getFileAttachmentUri(fileName, mediaID);

        if (fileUri != null) {
            if (attachmentsList != null) {
                Log.e(TAG, "Download attachments # of Files: " + attachmentsList.size());
                for (CommonMediaItemModel attachmentItem : attachmentsList) {
                    // Finds the list entry by file name and, when a media ID is known, by the link
                    // it came from. Without an ID the first entry with that name is updated.
                    if (attachmentItem.getFileName().equals(commonMediaModel.getFileName())
                            && (mediaID == null || (mediaID != null && attachmentItem.getMediaBytesLink().equals(mediaBytesLink)))) {
                        // Storing the local URI as the full media link lets the adapter show the
                        // cached file.
                        attachmentItem.setFullMediaLink(fileUri.toString());
                        attachmentAdapter.updateAttachment(attachmentsList);
                        break;
                    }
                }
            }
            if (isUserSelected) {
                openFile(commonMediaModel, fileUri);
            }
        } else {
            // With no cached copy and no network, nothing happens and no message is shown.
            if (HelperMethods.checkNetwork(mContext)) {
                // The anonymous callback can only read a local variable that is effectively final,
                // so the ID is copied here.
                String finalMediaID = mediaID;
                HelperMethods.getAppClassInstance(mContext).getApiInterface().getAttachmentMedia(mediaBytesLink, getHeaderValue(0), new BaseRequest(jobId)).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                // The body is written to the same per-job path that
                                // getFileAttachmentUri checks, so the next call finds it in the
                                // cache.
                                Uri tempFileUri = saveFileAttachment(fileName, mimeType, response.body(), finalMediaID);
                                if (tempFileUri != null) {
                                    if (attachmentsList != null) {
                                        Log.e(TAG, "Download attachments # of Files: " + attachmentsList.size());
                                        for (CommonMediaItemModel attachmentItem : attachmentsList) {
                                            // Uses the same name and link match as the cached
                                            // branch above.
                                            if (attachmentItem.getFileName().equals(commonMediaModel.getFileName())
                                                    && (finalMediaID == null || (finalMediaID != null && attachmentItem.getMediaBytesLink().equals(mediaBytesLink)))) {
                                                attachmentItem.setFullMediaLink(tempFileUri.toString());
                                                attachmentAdapter.updateAttachment(attachmentsList);
                                                break;
                                            }
                                        }
                                    }
                                    if (isUserSelected) {
                                        openFile(commonMediaModel, tempFileUri);
                                    }
                                }
                            }
                        } else {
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

    private Uri getFileAttachmentUri(String fileName, String mediaID) {
        Uri mediaUri = null;

        // The path is built from the file name, job and media ID, so files with the same name but
        // different IDs don't overwrite each other.
        File file = HelperMethods.getPathForAttachmentPurchaseOrder(mContext, fileName, jobId, mediaID);
        if (file.exists()) {
            Log.e(TAG, "getFileAttachmentUri: File exists");
            // The authority is the app's package name plus ".provider", which must match the
            // FileProvider declared for the app.
            mediaUri = GenericFileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
        }

        return mediaUri;
    }

    private Uri saveFileAttachment(String fileName, String mimeType, ResponseBody body, String mediaID) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        Uri mediaUri = null;

        try {
            File file = HelperMethods.getPathForAttachmentPurchaseOrder(mContext, fileName, jobId, mediaID);
            outputStream = new FileOutputStream(file);
            mediaUri = Uri.fromFile(file);
            // Copies the body in 4096-byte chunks until read returns -1 at end of stream.
            byte[] fileReader = new byte[4096];

            // OkHttp returns -1 when the length is unknown, so the progress log can show -1 as the
            // total.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;

            inputStream = body.byteStream();

            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                } else {
                    outputStream.write(fileReader, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }
            }

            outputStream.flush();

            // Below Android 10 the file is shared through the FileProvider instead of a file:// uri
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                mediaUri = GenericFileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
            }

            return mediaUri;
        } catch (IOException e) {
            e.printStackTrace();
            // Deletes any partly written file, so a later getFileAttachmentUri won't mistake it
            // for a complete cached copy.
            HelperMethods.getPathForAttachmentPurchaseOrder(mContext, fileName, jobId, mediaID).delete();

            return null;
        } finally {
            // Both streams are closed here on success and on failure, and an error while closing
            // is only logged.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
