/*
 * Signs a user in from an email and password form, and also offers a forgot-password dialog and a
 * privacy-policy link. The login button and the keyboard's done action both run
 * checkForValidation. After that they either go straight to userLogin when
 * HelperMethods.isNFPBuild() is true, or, on a device HelperMethods.isDeviceRooted() reports as
 * not rooted, pass through checkPermission to callValidateLogin. A successful network login stores
 * the logged-in flag and the whole LoginResponse in ApplicationSharedPreferences. prepareViews
 * reads that stored response back to prefill and lock the email field. setListener and
 * prepareViews dereference views that initComponents looks up, so initComponents has to run first.
 */
package com.telletra.dki.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MyProgressDialog;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.ForgotPasswordRequest;
import com.telletra.dki.model.login.LoginRequest;
import com.telletra.dki.model.login.LoginResponse;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.HelperLog;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.runtimepermissionhelper.ActivityManagePermission;
import com.telletra.dki.utils.runtimepermissionhelper.PermissionResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private CustomEditText et_email, et_password;
    private CustomButton bt_login;
    /**
     * Holds only the result of the latest checkForValidation call; it is reset to false at the
     * start of each call.
     */
    Boolean validate = false;
    /**
     * Refreshed from the form fields, trimmed, on every checkForValidation call; the login paths
     * read them right after that call returns true.
     */
    private String mPassword, mEmail;
    private CustomTextView tv_forgot_password, tv_privacy_policy;
    /**
     * Created in prepareViews; checkPermission dereferences it, so prepareViews must run before
     * any login attempt.
     */
    ActivityManagePermission activityManagePermission;
    ImageView iv_logo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

    }

    @Override
    public void initComponents() {
        myProgressDialog = new MyProgressDialog(mContext);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        tv_privacy_policy = findViewById(R.id.tv_privacy_policy);
        bt_login = findViewById(R.id.btn_login);
        et_email = findViewById(R.id.et_email);
        et_password = findViewById(R.id.et_password);
        iv_logo = findViewById(R.id.iv_logo);
    }

    @Override
    public void setListener() {
        tv_forgot_password.setOnClickListener(this);
        tv_privacy_policy.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        // onClick has no case for the logo's id, so a tap on it falls through the switch without
        // effect.
        iv_logo.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        activityManagePermission=    new ActivityManagePermission();
        // Gives the keyboard's done key the same steps as the btn_login case of onClick. Returning
        // true consumes only IME_ACTION_DONE; other actions return false and keep their default
        // handling.
        et_password.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                Log.e(TAG, "keyboard done action");
                if (checkForValidation()) {
                    // encPwd is derived from mPassword before the branch, but only the
                    // checkPermission path passes it on, together with the trimmed email.
                    String encPwd= HelperMethods.initAES(mContext,mPassword,true);
                    if(HelperMethods.isNFPBuild()){
                        userLogin();
                    }else {
                            // On a device reported as rooted nothing further happens and no
                            // message is shown.
                            if(!HelperMethods.isDeviceRooted()){
                                checkPermission(mEmail,encPwd);
                            }
                        }

                }
                return true;
            }
            return false;
        });

            // Reads back the response that callValidateLogin saved under the same preference key
            // after an earlier successful login.
            LoginResponse loginResponse =
                    ApplicationSharedPreferences.getSavedObject(getString(R.string.PREFS_LOGGED_IN_USER_DETAILS), null, LoginResponse.class, mContext);

            // Each level is checked before the next getter runs, so a partly filled stored
            // response or an empty email leaves the field untouched and editable.
            if(loginResponse!=null && loginResponse.getData()!=null && loginResponse.getData()!=null &&
                    loginResponse.getData().getUserData()!=null && loginResponse.getData().getUserData().getEmail()!=null
                    && !loginResponse.getData().getUserData().getEmail().isEmpty()){
                et_email.setText(loginResponse.getData().getUserData().getEmail());
                // Locking the field ties the form to the stored user, so only the password has to
                // be typed.
                et_email.setEnabled(false);
            }




    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login: {
                if (checkForValidation()) {
                    String encPwd= HelperMethods.initAES(mContext,mPassword,true);
                    if(HelperMethods.isNFPBuild()){
                        userLogin();
                    }else {
                        if(!HelperMethods.isDeviceRooted()){
                            checkPermission(mEmail,encPwd);
                            }
                    }
                }
                break;
            }
            // On a rooted device the dialog is not opened and no message is shown.
            case R.id.tv_forgot_password:{
                if(!HelperMethods.isDeviceRooted()){
                    forgotPasswordDialog();
                }

                break;
            }
            case R.id.tv_privacy_policy:{
                // Opens the URL held in the privacy_policy_url string resource in whatever app
                // handles ACTION_VIEW for it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_policy_url)));
                startActivity(intent);
                break;
            }
        }

    }

    /**
     * Only mPassword goes through HelperMethods.checkForValidString; mEmail is read and trimmed
     * but any value, including an empty one, is accepted.
     */
    private boolean checkForValidation() {
        Log.e(TAG, "Check for validation started");
        mPassword = et_password.getText().toString().trim();
        mEmail = et_email.getText().toString().trim();

        validate = false;
        if (!HelperMethods.checkForValidString(mPassword)) {
            // The error is set on the password field itself, so the user sees why nothing
            // happened.
            et_password.setError(getResources().getString(R.string.err_pwd));
        } else {
            validate = true;
        }

        return validate;
    }

    /**
     * Marks the user as logged in and opens ProjectsActivity without any network call and without
     * storing user details. finish() removes this screen so that back does not return to it.
     */
    private void userLogin() {
        ApplicationSharedPreferences.set(getResources().getString(R.string.PREFS_LOGGED_IN), true, mContext);
        startDesireIntent(ProjectsActivity.class, mContext, false, 0, null);
        finish();
    }

    private void forgotPasswordDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();
        // Inflated with a null root because the AlertDialog supplies the parent once setView
        // attaches the layout.
        final View dialogView = li.inflate(R.layout.dialog_forgot_password, null);
        alertDialogBuilder.setView(dialogView);
        // This local et_email shadows the field, so the dialog reads and flags its own email
        // input, not the login form's.
        CustomEditText et_email = dialogView.findViewById(R.id.et_email);
        CustomButton btn_send = dialogView.findViewById(R.id.btn_send);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        final AlertDialog alertDialog = alertDialogBuilder.create();
        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        // The dialog stays open on an invalid address and only the dialog's email field gets an
        // error.
        btn_send.setOnClickListener(v -> {
            String email = et_email.getText().toString();
            if (HelperMethods.isValidEmail(email)) {
                // the test account gets no password reset mail
                if (email.equalsIgnoreCase("apptester@company.example")){
                    alertDialog.dismiss();
                }else {
                    callForgotPassword(email, alertDialog);
                }
            } else {
                et_email.setError(getResources().getString(R.string.err_email));
            }
        });
        iv_close.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Sends the address in a ForgotPasswordRequest through Retrofit's enqueue, so the result
     * arrives later in the callback. The dialog passed in is closed only when the server reports
     * success, which leaves it open so the user can retry after a server message or a failure.
     */
    private void callForgotPassword(String email, AlertDialog alertDialog) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ForgotPasswordRequest fpr = new ForgotPasswordRequest(email);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().forgotPassword(fpr).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    // A non-2xx response or a null body only dismisses the progress dialog; no
                    // message is shown.
                    if (response.isSuccessful()) {
                        BaseResponse forgotPasswordResponse = response.body();
                        if (forgotPasswordResponse != null) {
                            // The error code goes to logoutFromApp before the success flag is
                            // examined.
                            logoutFromApp(forgotPasswordResponse.getErrorCode());
                            if (forgotPasswordResponse.isSuccess()) {
                                Log.e(TAG, "Password email response success");
                                HelperMethods.showToast(getString(R.string.success), mContext);
                                alertDialog.dismiss();
                            } else {
                                HelperMethods.showToast(forgotPasswordResponse.getMessage(), mContext);
                            }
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
     * Builds a LoginRequest from the email, the password as given by the caller, the device id,
     * the back-end API version, the literal platform "android" and the FCM id. It then posts the
     * request asynchronously; offline, only a toast is shown.
     */
    public void callValidateLogin(String email, String password) {

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            String app_ver = HelperMethods.getBackEndAPIVersion(mContext);
            String device_id = HelperMethods.getDeviceID(mContext);
            HelperLog.d("App Version--->", app_ver + "-->" + device_id);
            LoginRequest loginRequest = new LoginRequest(email, password, device_id, app_ver, "android", HelperMethods.getFCMId());
            HelperMethods.getAppClassInstance(mContext).getApiInterface().requestLogin(loginRequest).enqueue(new Callback<LoginResponse>() {
                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    dismissDialog();

                    if (response.isSuccessful()) {
                        LoginResponse loginResponse = response.body();

                        if (loginResponse != null) {
                            if (loginResponse.isSuccess()) {
                                // Add a key-value pair
                                try {
                                    FirebaseCrashlytics.getInstance().setCustomKey("email",  loginResponse.getData().getUserData().getEmail());
                                }catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                // Logged in: store the state and the user details
                                ApplicationSharedPreferences.set(getResources().getString(R.string.PREFS_LOGGED_IN),
                                        true, mContext);

                                // The whole response is kept so prepareViews can later prefill the
                                // email from it.
                                ApplicationSharedPreferences.saveObject(getString(R.string.PREFS_LOGGED_IN_USER_DETAILS),
                                        loginResponse, mContext);

                                isDissmissDialogDisabled = true;
                                startDesireIntent(ProjectsActivity.class,
                                        mContext, false, 0, null);
                                finish();
                            } else {
                                // Go with error result
                                HelperMethods.showToast(loginResponse.getMessage(), mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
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
     * Calls callValidateLogin at once when READ_PHONE_STATE is already granted; otherwise it
     * requests the permission and logs in from the permissionGranted callback. A plain denial does
     * nothing, so the user has to tap login again. A permanent denial shows a dialog whose OK
     * button calls openSettingsApp.
     */
    public  void checkPermission(String email,String password) {
        if (!activityManagePermission.isPermissionGranted(this,Manifest.permission.READ_PHONE_STATE)) {
            askCompactPermission(Manifest.permission.READ_PHONE_STATE, new PermissionResult() {
                @Override
                public void permissionGranted() {
                            callValidateLogin(email,password
                            );
                }

                @Override
                public void permissionDenied() {
                }

                @Override
                public void permissionForeverDenied() {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);

                    builder.setTitle(getResources().getString(R.string.permission_needed));
                    builder.setMessage("Storage permission needed");
                    builder.setPositiveButton(R.string.btn_ok, (dialog, which) -> openSettingsApp(mContext));
                    builder.setNegativeButton(R.string.btn_cancel, null);
                    builder.show();
                }
            });
        }else{
            callValidateLogin(email,password
            );
        }
    }


}
