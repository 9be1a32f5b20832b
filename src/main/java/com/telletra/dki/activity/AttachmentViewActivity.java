/*
 * Shows one attachment passed in through intent extras: images through Glide, videos in an
 * ExoPlayer view, PDFs in a PDF view, while other types show only a button that hands the file to
 * an external app. The toolbar's delete action ends the screen with RESULT_OK and the media model
 * in the result. An item whose job media ID is 0 finishes at once. Otherwise, when online, it
 * calls the delete API; when offline, it stores the delete request in the local database, and for
 * work orders also removes the local attachment row. A single static progress dialog covers the
 * API call.
 */
package com.telletra.dki.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MyProgressDialog;
import com.telletra.dki.dbhelper.schemas.AttachmentDeleteSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderAttachmentSchema;
import com.telletra.dki.model.AttachmentDeleteRequest;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.login.LoginResponse;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.runtimepermissionhelper.ActivityManagePermission;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.potyvideo.library.AndExoPlayerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttachmentViewActivity extends ActivityManagePermission {

    private static final String TAG = "AttachmentViewActivity";
    /**
     * Static, so showDialog and dismissDialog act on the dialog of the most recently created
     * instance of this activity.
     */
    public static MyProgressDialog myProgressDialog;
    CustomButton btn_open_externally;
    PhotoView iv_image;
    AndExoPlayerView video_player_exo;
    PDFView pdf_view;
    Constants.AttachmentExtension mimeType;
    protected Toolbar toolbar;
    protected ActionBar ab;
    protected CustomTextView app_bar_title;
    private String fileName = "";
    private Uri fileUri;
    private CommonMediaItemModel commonMediaItemModel;
    private String filePath;
    private int attachmentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_attachment_view);
        myProgressDialog = new MyProgressDialog(this);
        btn_open_externally = findViewById(R.id.btn_open_externally);
        iv_image = findViewById(R.id.iv_image);
        video_player_exo = findViewById(R.id.video_player_exo);
        pdf_view = findViewById(R.id.pdf_view);
        // requireNonNull throws if the activity is started without extras; the extras keys used
        // here must match the ones the launching code puts in.
        fileUri = Objects.requireNonNull(getIntent().getExtras()).getParcelable("key_uri");
        commonMediaItemModel = Objects.requireNonNull(getIntent().getExtras()).getParcelable("key_common_media_item_model");
        // This relative path, not fileUri, is what the video player is given as its source.
        filePath = Objects.requireNonNull(getIntent().getExtras()).getString("key_media_relative_path");
        attachmentType = Objects.requireNonNull(getIntent().getExtras()).getInt("key_attahcment_type");
        fileName = commonMediaItemModel.getFileName();
        // When get returns null, the switch below is skipped and only the open-externally button
        // is usable.
        mimeType = Constants.AttachmentExtension.get(commonMediaItemModel.getMimeType());

        // initializeToolbar must run first because it sets ab, which handleToolbarActions
        // dereferences.
        initializeToolbar(fileName, false);
        handleToolbarActions();

        // All three viewers start hidden; the switch below makes at most one of them visible.
        iv_image.setVisibility(View.GONE);
        video_player_exo.setVisibility(View.GONE);
        pdf_view.setVisibility(View.GONE);

        btn_open_externally.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String type = commonMediaItemModel.getMimeType();
                // With no stored MIME type, the wildcard type lets any app offer to open the file.
                if (type == null) {
                    type = "*/*";
                }

                // Open file with user selected app
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Grants the receiving app read access to fileUri, which it could not read
                // otherwise if the URI is a content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(fileUri, type);

                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Reached when no installed app can handle the intent.
                    Toast.makeText(AttachmentViewActivity.this, getString(R.string.err_no_application_available_to_view_file), Toast.LENGTH_SHORT).show();
                }
            }
        });


        if (mimeType != null) {
            switch (mimeType) {
                case BPM:
                case JPEG:
                case JPG:
                case PNG:
                case TIFF:
                case TIF:
                case GIF:

                    iv_image.setVisibility(View.VISIBLE);
                    try {
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.ic_photo_placeholder);
                        options.error(R.drawable.ic_photo_placeholder);
                        options.fitCenter();
                        // Memory and disk caching are off and the signature changes each
                        // millisecond, so Glide reloads the file every time instead of reusing an
                        // earlier image.
                        options.skipMemoryCache(true);
                        options.diskCacheStrategy(DiskCacheStrategy.NONE);
                        options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
                        try {
                            Glide.with(this)
                                    .load(fileUri)
                                    .apply(options)
                                    .into(iv_image);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any other failure while building the request leaves the placeholder
                        // showing.
                        iv_image.setImageResource(R.drawable.ic_photo_placeholder);
                    }
                    break;
                case MPEG:
                case MP4:
                case MOV:
                case FLV:
                    String path = fileUri.getPath();
                    video_player_exo.setVisibility(View.VISIBLE);
                    Map<String, String> headers = new HashMap<>();
                    // Plays from filePath with no extra request headers.
                    video_player_exo.setSource(filePath, headers);

                    break;
                case PDF:
                    pdf_view.setVisibility(View.VISIBLE);
                    pdf_view.fromUri(fileUri)
                            .load();
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Places the ID into the list that matches attachmentType; for example, a work-order
     * attachment with ID 42 yields wOAttachmentIDs = [42]. When attachmentType matches none of the
     * three constants, the request carries no IDs.
     */
    private void callDeleteAttachment(int readingAttachmentID) {
        AttachmentDeleteRequest attachmentDeleteRequest = new AttachmentDeleteRequest();
        if (attachmentType == Constants.ATTACHMENT_TYPE_READING) {
            attachmentDeleteRequest.setReadingAttachmentIDs(new ArrayList<>(Arrays.asList(readingAttachmentID)));
        } else if (attachmentType == Constants.ATTACHMENT_TYPE_WORK_ORDER) {
            attachmentDeleteRequest.setwOAttachmentIDs(new ArrayList<>(Arrays.asList(readingAttachmentID)));
        } else if (attachmentType == Constants.ATTACHMENT_TYPE_PURCHASE_ORDER) {
            attachmentDeleteRequest.setpOAttachmentIDs(new ArrayList<>(Arrays.asList(readingAttachmentID)));
        }

        if (HelperMethods.checkNetwork(this)) {
            showDialog();
            // Header key 0 adds the JSON Content-Type to the common headers.
            Call<BaseResponse> call = HelperMethods.getAppClassInstance(this).getApiInterface().deleteAttachment(getHeaderValue(0), attachmentDeleteRequest);
            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // The dialog is closed on every response; a non-2xx status or empty body then
                    // leaves the activity open with no message.
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        if (baseResponse != null) {
                            if (baseResponse.isSuccess()) {
                                Intent returnIntent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putParcelable("key_common_media_item_model", commonMediaItemModel);
                                returnIntent.putExtras(bundle);
                                // The caller receives the same model it passed in, so it can tell
                                // which item was removed.
                                setResult(RESULT_OK, returnIntent);
                                finish();
                            } else {
                                HelperMethods.showToast(baseResponse.getMessage(), AttachmentViewActivity.this);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    // A network or conversion failure only shows a general error toast; the
                    // activity stays open.
                    HelperMethods.showGeneralSWWToast(AttachmentViewActivity.this);
                }
            });
        } else {
            //Offline Storing...
            AttachmentDeleteSchema attachmentDeleteSchema = new AttachmentDeleteSchema(this);
            // The delete request is stored locally so it can be sent later.
            attachmentDeleteSchema.addAttachmentsDelete(attachmentDeleteRequest, true);
            attachmentDeleteSchema.closeDB();
            // Only work-order attachments have their local row deleted at once.
            if (attachmentType == Constants.ATTACHMENT_TYPE_WORK_ORDER) {
                WorkOrderAttachmentSchema workOrderAttachmentSchema = new WorkOrderAttachmentSchema(this);
                workOrderAttachmentSchema.deleteAttachment(readingAttachmentID);
                workOrderAttachmentSchema.closeDB();
            }

            // Offline, the screen finishes with RESULT_OK just like a successful server delete.
            Intent returnIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_common_media_item_model", commonMediaItemModel);
            returnIntent.putExtras(bundle);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    public LoginResponse getLoggedInUser() {
        return ApplicationSharedPreferences.getSavedObject(getResources().getString(R.string.PREFS_LOGGED_IN_USER_DETAILS),
                null, LoginResponse.class, this);
    }

    /**
     * Returns an empty map when no user is saved; otherwise four common headers, plus Content-Type
     * only when key is 0. Any other key gets the four common headers alone.
     */
    public Map<String, String> getHeaderValue(int key) {
        LoginResponse object = getLoggedInUser();
        Map<String, String> map = new HashMap<>();
        if (object != null) {
            map.put("AppVersion", HelperMethods.getBackEndAPIVersion(this));
            map.put("DeviceDuid", HelperMethods.getDeviceID(this));
            // Assumes a saved LoginResponse always has non-null data.
            map.put("AuthToken", object.getData().getToken());
            map.put("UserId", String.valueOf(object.getData().getUserID()));

            switch (key) {
                case 0: {
                    map.put("Content-Type", "application/json;charset=UTF-8");
                    break;
                }

                default: {

                }
            }
        }
        return map;
    }

    /**
     * Shows the dialog only if it is not already visible, and makes it non-cancelable so the user
     * cannot close it while the request runs.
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
     * Exceptions from dismissing are also sent to Crashlytics.
     */
    public static void dismissDialog() {
        try {
            if (myProgressDialog != null)
                myProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    protected void initializeToolbar(String title, boolean showBack) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ab = getSupportActionBar();
        if (ab != null) {
            // The default title is cleared so that only the custom app_bar_title text shows.
            ab.setTitle(null);
        }
        app_bar_title = toolbar.findViewById(R.id.app_bar_title);
        updateToolbarTitle(title);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.attachment_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    protected void updateToolbarTitle(String title) {
        app_bar_title.setText(title);
    }

    /**
     * Relies on ab having been set by initializeToolbar.
     */
    protected void handleToolbarActions() {
        ab.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The Up arrow behaves like the back button.
            case android.R.id.home: {
                onBackPressed();
                break;
            }

            case R.id.action_delete: {
                Log.e(TAG, "Delete clicked");
                int attachmentID = commonMediaItemModel.getJobMediaID();
                // A job media ID of 0 means the item has no server ID, so it is returned as
                // deleted with no API call or database change.
                if (attachmentID == 0) {
                    Intent returnIntent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("key_common_media_item_model", commonMediaItemModel);
                    returnIntent.putExtras(bundle);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    callDeleteAttachment(attachmentID);
                }
                break;
            }

            default:
                break;
        }
        // Calls the superclass even after handling the item, so its result is what this method
        // returns.
        return super.onOptionsItemSelected(item);
    }

}
