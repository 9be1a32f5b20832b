/*
 * Shows the signed-in member's name, email and profile picture, and lets the member edit the names
 * and replace the picture. On start, prepareViews sends editUser with empty names. Its response
 * and every later edit or upload response pass through settingValue, which fills the fields and
 * asks HelperMethods.getMediaFullBytes for the avatar. That call answers through
 * onMediaLoadFinish, which draws the image with Glide. The floating button opens a
 * camera-or-gallery dialog, and onActivityResult hands the resulting file path to uploadAvatar.
 * Both network calls show the progress dialog first, dismiss it in every callback, and pass the
 * server error code to logoutFromApp before checking success.
 */
package com.telletra.dki.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.cameranative.CameraXActivity;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.useredit.UserDetailResponse;
import com.telletra.dki.model.useredit.UserEditRequest;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.runtimepermissionhelper.ActivityManagePermission;
import com.telletra.dki.utils.runtimepermissionhelper.PermissionResult;
import com.telletra.dki.webservice.ApiInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements HelperMethods.OnCompleteListener so that it can be passed to getMediaFullBytes and
 * receive the avatar file path in onMediaLoadFinish.
 */
public class MyAccountActivity
        extends BaseActivity
        implements View.OnClickListener, HelperMethods.OnCompleteListener {

    private static final String TAG = "MyAccountActivity";

    private CustomEditText et_first_name, et_last_name, et_email;
    private CircleImageView ci_profile_pick;
    private FloatingActionButton fab_change_image;
    private ImageView iv_first_name, iv_last_name;
    private CustomButton btn_save, btn_cancel;
    private String cameraImagePath;
    /**
     * Hold "n/a" until userEdit reads the edit fields or settingValue copies the server values.
     */
    private String firstName = "n/a";
    private String lastName = "n/a";
    //Media Upload
    private int REQUEST_CAMERA = 0, SELECT_FILE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account);
        // Installs a VM policy with no checks enabled, replacing whatever VM policy the process
        // had before.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

    }

    /**
     * Init components Method
     */
    @Override
    public void initComponents() {
        initializeToolbar(getResources().getString(R.string.title_my_account), true);
        handleToolbarActions();

        iv_first_name = findViewById(R.id.iv_first_name);
        iv_last_name = findViewById(R.id.iv_last_name);

        fab_change_image = findViewById(R.id.fab_change_image);

        ci_profile_pick = findViewById(R.id.ci_profile_pick);

        et_first_name = findViewById(R.id.et_first_name);
        et_last_name = findViewById(R.id.et_last_name);
        et_email = findViewById(R.id.et_email);

        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);

        ProgressBar progressFbProfilePic = findViewById(R.id.progressFbProfilePic);
    }

    /**
     * set listener Method
     */
    @Override
    public void setListener() {
        iv_first_name.setOnClickListener(this);
        iv_last_name.setOnClickListener(this);

        btn_save.setOnClickListener(this);
        btn_cancel.setOnClickListener(this);

        fab_change_image.setOnClickListener(this);
    }

    /**
     * Prepare views Method
     */
    @Override
    public void prepareViews() {
        // Sends an edit with empty names so the server response fills the screen through
        // settingValue; all three fields stay read-only until a pencil icon enables a name field.
        editUser("", "");
        et_first_name.setEnabled(false);
        et_last_name.setEnabled(false);
        et_email.setEnabled(false);
    }

    /**
     * on click Method
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                userEdit();
                break;
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.iv_first_name:
                et_first_name.setEnabled(true);
                break;
            case R.id.iv_last_name:
                et_last_name.setEnabled(true);
                break;
            case R.id.fab_change_image:
                popUpDataConnection();
                break;
        }
    }

    /**
     * Names that fail checkForValidString are sent as null. For example, first "Ann" and a blank
     * last name sends ("Ann", null). A blank first name sends (null, lastName), with lastName
     * passed as typed even when it is blank too.
     */
    private void userEdit() {
        firstName = et_first_name.getText().toString();
        lastName = et_last_name.getText().toString();

        if (HelperMethods.checkForValidString(firstName)) {
            if (HelperMethods.checkForValidString(lastName))
                editUser(firstName, lastName);
            else
                editUser(firstName, null);
        } else
            editUser(null, lastName);
    }

    /**
     * PopUp Data Connection Method
     */
    private void popUpDataConnection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_change_picture, null);
        builder.setView(view);
        ImageView iv_close = view.findViewById(R.id.iv_close);

        ImageView iv_camera = view.findViewById(R.id.iv_camera);
        ImageView iv_gallery = view.findViewById(R.id.iv_gallery);

        AlertDialog dialog = builder.create();
        // The dialog window gets a transparent background, so only the inflated layout's own
        // drawing shows around its content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        //Camera
        iv_camera.setOnClickListener(v -> {
            // Each choice starts its flow and then dismisses the dialog; the result arrives later
            // in onActivityResult.
            cameraIntent();
            dialog.dismiss();
        });

        //Gallery
        iv_gallery.setOnClickListener(v -> {
            checkPermissionGallery();
            dialog.dismiss();
        });

        //Close
        iv_close.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Check Gallery Permission Method
     */
    private void checkPermissionGallery() {
        ActivityManagePermission permission = new ActivityManagePermission();
        //Check Permission
        if (Build.VERSION.SDK_INT < 33) {
            if (permission.isPermissionGranted(MyAccountActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                galleryIntent();
            } else {
                askCompactPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        galleryIntent();
                    }

                    // A plain denial does nothing, so the member can tap the gallery icon again
                    // and be asked again.
                    @Override
                    public void permissionDenied() {
                    }

                    @Override
                    public void permissionForeverDenied() {
                        // Once the permission is permanently denied, this dialog's OK button sends
                        // the member to the app settings instead.
                        androidx.appcompat.app.AlertDialog.Builder alertDialog = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                        alertDialog.setTitle(getString(R.string.permission_needed));
                        alertDialog.setMessage("Storage permission needed");
                        alertDialog.setPositiveButton(R.string.btn_ok, (dialog, which) -> openSettingsApp(mContext));
                        alertDialog.setNegativeButton(R.string.btn_cancel, null);
                        alertDialog.show();
                    }
                });
            }
        } else {
            galleryIntent();
        }
    }

    /**
     * Open GalleryModel Method
     */
    private void galleryIntent() {
        // The picker is wrapped in a chooser, and its result returns under SELECT_FILE with the
        // picked content URI in data.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), SELECT_FILE);
    }

    /**
     * Open Camera Method
     */
    private void cameraIntent() {
        // CameraXActivity returns the captured file's path as the string extra "key_my_account",
        // which onActivityResult reads back under REQUEST_CAMERA.
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", false);
        mBundle.putBoolean("key_my_account", true);
        mBundle.putBoolean("key_is_from_room", false);
        startDesireIntent(CameraXActivity.class, mContext, true, REQUEST_CAMERA, mBundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                //GalleryModel Image
                String filePath = HelperMethods.getPath(mContext, data.getData(), false, false);
                File file = new File(filePath);

                // Gallery images are uploaded only when isNFPBuild is false; camera images are
                // uploaded in either case.
                if (!HelperMethods.isNFPBuild())
                    uploadAvatar(file.getAbsolutePath());

            } else if (requestCode == REQUEST_CAMERA) {
                //Camera Image
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("key_my_account")) {
                    uploadAvatar(data.getStringExtra("key_my_account"));
                }
            }
        }
    }

    /**
     * Upload Image Method
     *
     * @param path String param
     */
    private void uploadAvatar(String path) {
        // Without a network, only the no-connection toast is shown and nothing is sent.
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            File file = new File(path);

            RequestBody requestFile =
                    RequestBody.create(MediaType.parse("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW"), file);
            // The server receives the file under the form field "mediaUp", using the local file
            // name.
            MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("mediaUp", file.getName(), requestFile);


            HelperMethods.getAppClassInstance(mContext).getApiInterface().reMyAccountResponseCall(getHeaderValue(1), multipartBody).enqueue(new Callback<UserDetailResponse>() {
                @Override
                public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> response) {
                    dismissDialog();
                    // A non-2xx reply or an empty body only closes the progress dialog, with no
                    // message.
                    if (response.isSuccessful()) {
                        UserDetailResponse myAccountResponse = response.body();
                        if (myAccountResponse != null) {
                            // The error code is handed over before success is checked, so this
                            // runs for successful and failed replies alike.
                            logoutFromApp(myAccountResponse.getErrorCode());
                            if (myAccountResponse.isSuccess()) {
                                // A successful upload returns the member details, and settingValue
                                // reloads the avatar from them.
                                settingValue(myAccountResponse);
                                HelperMethods.showToast("Image uploaded successfully", mContext);
                            } else HelperMethods.showToast(myAccountResponse.getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserDetailResponse> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                    Log.e("Upload error:", String.valueOf(t.getMessage()));
                }
            });
        } else
            HelperMethods.showGeneralNICToast(mContext);
    }

    /**
     * Edit user Service
     */
    private void editUser(String firstName, String lastName) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();

            //Create a Service Call
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // Either name may be null, as userEdit sends; prepareViews sends two empty strings.
            UserEditRequest request = new UserEditRequest(firstName, lastName);

            apiService.reUserEdit(getHeaderValue(0), request).enqueue(new Callback<UserDetailResponse>() {
                @Override
                public void onResponse(Call<UserDetailResponse> call, Response<UserDetailResponse> response) {
                    dismissDialog();
                    // The body is read before the status check; for a non-2xx reply it is null and
                    // the callback only closes the dialog.
                    UserDetailResponse responseModel = response.body();
                    if (response.isSuccessful()) {
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                settingValue(responseModel);
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                            } else
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserDetailResponse> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else
            HelperMethods.showGeneralNICToast(mContext);
    }

    /**
     * Fills the screen from a member-details response. firstName and lastName are always
     * overwritten, but a field's text changes only when its value passes checkForValidString, so a
     * blank server value keeps the old text. Any exception, such as a null data or member-info
     * object, is caught and printed, so fields set before it stay filled and the avatar is not
     * reloaded.
     */
    public void settingValue(UserDetailResponse responseModel) {
        try {
            firstName = responseModel.getData().getMemberInfo().getFirstName();
            lastName = responseModel.getData().getMemberInfo().getLastName();
            String email = responseModel.getData().getMemberInfo().getEmail();
            String avatarFileName = responseModel.getData().getMemberInfo().getAvatarFileName();
            String avatarBytesLink = responseModel.getData().getMemberInfo().getAvatarBytesLink();

            //Set Value
            if (HelperMethods.checkForValidString(firstName))
                et_first_name.setText(firstName);

            if (HelperMethods.checkForValidString(lastName))
                et_last_name.setText(lastName);

            if (HelperMethods.checkForValidString(email))
                et_email.setText(email);

            // Describes the avatar as an image media item, so getMediaFullBytes can fetch its
            // bytes from the link.
            ChildModel mediaModel = new ChildModel();
            mediaModel.setMediaBytesLink(avatarBytesLink);
            mediaModel.setFileName(avatarFileName);
            mediaModel.setMediaType(Constants.MediaType.IMAGE.id());

            // Passes this activity as the listener, so the local path arrives in
            // onMediaLoadFinish.
            HelperMethods.getMediaFullBytes(mContext, this, mediaModel, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMediaLoadFinish(String mediaPath) {
        // Glide's into() must run on the main thread, so the load is posted there.
        mActivity.runOnUiThread(() -> {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_profile_placeholder);
            options.error(R.drawable.ic_profile_placeholder);
            options.fitCenter();
            // The memory cache is skipped, disk caching is off, and the signature is a new
            // timestamp on each call. Together these make every load read the file again, so a new
            // picture saved at the same path is not hidden by a cached one.
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

            try {
                Glide.with(mContext)
                        .load(mediaPath)
                        .apply(options)
                        .into(ci_profile_pick);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        });

    }

}
