/*
 * Base class for the app's fragments that sets up shared state and offers common helpers. onCreate
 * caches the host activity, a never-null argument bundle, a progress dialog and two divider
 * drawables. onViewCreated then calls initComponents, setListener and prepareViews in that order,
 * so subclasses find their views before wiring listeners and filling them. Other helpers read the
 * logged-in user from shared preferences to build request headers and a role level, and swap
 * fragments inside R.id.main_container. logoutFromApp turns certain server error codes into a
 * blocking dialog that opens the login screen and finishes the host activity.
 */
package com.telletra.dki.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.activity.LoginActivity;
import com.telletra.dki.activity.ProjectsActivity;
import com.telletra.dki.components.MyProgressDialog;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.JobListSchema;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.login.LoginResponse;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.FragmentUtil;
import com.telletra.dki.utils.HelperLog;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.runtimepermissionhelper.FragmentManagePermission;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public abstract class BaseFragment extends FragmentManagePermission {

    public static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * Both this and mActivity point at the host activity; they are null until onCreate runs.
     */
    public Context mContext;
    /**
     * The cast in onCreate requires the host to be a BaseActivity, otherwise it throws
     * ClassCastException.
     */
    public BaseActivity mActivity;
    /**
     * After onCreate this is never null; it is an empty Bundle when the fragment has no arguments.
     */
    public Bundle mBundle;
    /**
     * Only the most recent snackbar is tracked, so showSnackBar can dismiss it before showing a
     * new one.
     */
    Snackbar snackbar;
    protected Drawable dividerDrawable, dividerDrawableTransparent;
    /**
     * Created in onCreate; showDialog and dismissDialog do nothing while it is still null.
     */
    private MyProgressDialog myProgressDialog;
    /**
     * Assigned only when the host is the current ProjectsActivity instance, otherwise it stays
     * null.
     */
    protected OnProjectSelectedListener mCallback;

    public void showDialog() {
        try {
            // Showing is skipped while the dialog is already up, so repeated calls do not stack
            // it, and it is made non-cancelable so back cannot close it mid-request.
            if (myProgressDialog != null && !myProgressDialog.isShowing()) {
                myProgressDialog.setCancelable(false);
                myProgressDialog.show();
            }
        } catch (Exception e) {
            // Any exception from showing is logged and swallowed, not rethrown.
            HelperLog.printExceptionStack(e);
        }
    }

    public void dismissDialog() {
        try {
            if (null != myProgressDialog) {
                myProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The previous snackbar is dismissed first, so at most one from this fragment is on screen; it
     * is anchored to the activity's content view and time is the Snackbar duration.
     */
    public void showSnackBar(String message, int time) {
        if (snackbar == null) {
            snackbar = Snackbar.make(mActivity.findViewById(android.R.id.content), message, time);
            snackbar.show();
        } else {
            snackbar.dismiss();
            snackbar = Snackbar.make(mActivity.findViewById(android.R.id.content), message, time);
            snackbar.show();
        }

    }

    public void dismissSnackBar() {
        if (snackbar != null) {
            snackbar.dismiss();
            // Clearing the reference makes the next showSnackBar take the first branch.
            snackbar = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the view is torn down so it does not outlive it.
        this.dismissDialog();
        super.onDestroyView();
        Log.d(TAG, "onDestroyView() has been called.");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs after onAttach, so getActivity already returns the host here.
        mContext = getActivity();
        mActivity = (BaseActivity) getActivity();
        mBundle = getArguments();
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        myProgressDialog = new MyProgressDialog(mContext);
        dividerDrawable = ContextCompat.getDrawable(mContext, R.drawable.item_decoration_divider);
        dividerDrawableTransparent = ContextCompat.getDrawable(mContext, R.drawable.item_decoration_divider_transparent);
    }

    /**
     * Abstract methods.
     */
    public abstract void initComponents(View rootView);

    public abstract void setListener();

    public abstract void prepareViews();

    /**
     * Helper methods.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initComponents(view);
        setListener();
        prepareViews();
    }

    public void startDesireIntent(Class<?> cls, Context context, boolean isForResult, int requestCode,
                                  Bundle bundle) {
        Intent intent = new Intent(context, cls);

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // These flags give the started activity read and write access to content URIs carried by
        // the intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // A for-result launch goes through the host activity, so the result arrives in the
        // activity's onActivityResult rather than this fragment's; with no activity it falls back
        // to a plain start with no result.
        if (isForResult && getActivity() != null) {
            getActivity().startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Unlike startDesireIntent, the intent is built from fragmentActivity, context is not used,
     * and no URI permission flags are added.
     */
    public void startDesireIntentFromFragment(Class<?> cls, Context context, boolean isForResult, int requestCode,
                                              Bundle bundle, FragmentActivity fragmentActivity) {
        Intent intent = new Intent(fragmentActivity, cls);

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (isForResult && getActivity() != null) {
            getActivity().startActivityForResult(intent, requestCode);
        } else {
            startActivity(intent);
        }
    }

    public void addFragment(FragmentActivity fragmentActivity, Fragment fragment, String tag,
                            FragmentUtil.ANIMATION_TYPE animationType) {
        FragmentUtil fragmentUtil = new FragmentUtil();
        fragmentUtil.addFragment(fragmentActivity, R.id.main_container, fragment, tag, animationType, null);
    }

    public void replaceFragment(AppCompatActivity appCompatActivity, Fragment fragment, String tag,
                                FragmentUtil.ANIMATION_TYPE animationType) {
        FragmentUtil fragmentUtil = new FragmentUtil();
        fragmentUtil.replaceFragment(appCompatActivity, R.id.main_container, fragment, tag, animationType, null);
    }

    public String getCurrentFragmentTag() {
        return new FragmentUtil().getCurrentFragment(mActivity).getTag();
    }

    public Fragment getCurrentFragment() {
        return new FragmentUtil().getCurrentFragment(mActivity);
    }

    public void removeFragment(FragmentActivity fragmentActivity, FragmentUtil.ANIMATION_TYPE animationType) {
        new FragmentUtil().removeFragment(fragmentActivity, R.id.main_container, this, animationType);
    }

    public boolean isUserLoggedIn() {
        return HelperMethods.getAppClassInstance(mContext).isUserLoggedIn();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mCallback is set only when the host equals ProjectsActivity's static instance.
        if (getActivity().equals(ProjectsActivity.getInstance())) {
            try {
                mCallback = ProjectsActivity.getInstance();
            } catch (ClassCastException e) {
                throw new ClassCastException(ProjectsActivity.getInstance().toString()
                        + " must implement OnHeadlineSelectedListener");
            }
        }
    }

    /**
     * Any exception while reading the saved user yields null, so every caller must handle null.
     */
    public LoginResponse getLoggedInUser() {
        try {
            return ApplicationSharedPreferences.getSavedObject(
                    this.getResources().getString(R.string.PREFS_LOGGED_IN_USER_DETAILS), null, LoginResponse.class, mContext);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always returns a map, empty when no user is saved; type 0 adds a JSON content type, so type
     * 0 gives five entries and any other type gives four.
     */
    public Map<String, String> getHeaderValue(int type) {
        Map<String, String> headerValue;
        LoginResponse loginResponse = getLoggedInUser();
        headerValue = new HashMap<>();
        if (loginResponse != null) {
            headerValue.put("AppVersion", HelperMethods.getBackEndAPIVersion(mContext));
            headerValue.put("DeviceDuid", HelperMethods.getDeviceID(mContext));
            headerValue.put("AuthToken", loginResponse.getData().getToken());
            headerValue.put("UserId", String.valueOf(loginResponse.getData().getUserID()));
            if (type == 0) {
                headerValue.put("Content-Type", "application/json;charset=UTF-8");
            }
        } else
            Log.e(TAG, "Logged in user returning null");
        return headerValue;
    }

    public void logoutFromApp(int errorCode) {
        // Only these three codes lead to logout, and only while the user counts as logged in; the
        // stored logged-in flag is cleared before the dialog appears.
        if (errorCode == Constants.ERR_CODE_USER_TOKEN_INVALID || errorCode == Constants.ERR_CODE_USER_TOKEN_EXPIRED || errorCode == Constants.ERR_CODE_VERSION_IS_INVALID) {
            if (isUserLoggedIn()) {
                ApplicationSharedPreferences.set(this.getResources().getString(R.string.PREFS_LOGGED_IN), false, mContext);
                logoutDialog(errorCode);
            }
        }
    }

    public void logoutDialog(int errorCode) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        String errorMessage;
        if (errorCode == Constants.ERR_CODE_USER_TOKEN_INVALID) {
            errorMessage = "User token is invalid. Redirecting to login page.";
        } else if (errorCode == Constants.ERR_CODE_VERSION_IS_INVALID) {
            // A version-invalid error also clears the stored last-update date and deletes this
            // user's last-update record, closing the database afterwards.
            ApplicationSharedPreferences.set(getString(R.string.PREFS_USER_LAST_UPDATE_DATE), null, mContext);
            JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
            jobDetailsSchema.deleteLastUpdate(getLoggedInUser().getData().getUserID());
            jobDetailsSchema.closeDB();

            errorMessage = "An app update has expired user token. Redirecting to login page.";

        } else {
            errorMessage = "User token expired. Redirecting to login page.";
        }
        alert.setTitle("Application is logging out");
        alert.setMessage(errorMessage);
        // Not cancelable, so the only way out is the OK button.
        alert.setCancelable(false);
        alert.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putInt("req_tap_key", Constants.REQ_HOME_SCREEN_SESSION_LOGOUT_CODE);
                // LoginActivity is started for result through the host activity, which is then
                // finished.
                startDesireIntent(LoginActivity.class, mContext, true, Constants.REQ_HOME_SCREEN_SESSION_LOGOUT_CODE, bundle);
                mActivity.finish();
            }
        });

        alert.show();
    }

    /**
     * Returns the highest role id, for example roles [2, 5, 3] give 5, and 0 when there is no user
     * or the role list is null or empty.
     */
    public int returnRoles() {
        LoginResponse loginResponse = getLoggedInUser();
        if (loginResponse != null) {
            List<Integer> roleList = loginResponse.getData().getUserData().getRoles();
            if (roleList != null && !roleList.isEmpty()) {
                return Collections.max(roleList);
            }
        }
        return 0;
    }


    public List<Integer> myJobs() {
        // A new schema object is created on each call to read the job list.
        JobListSchema jobListSchema = new JobListSchema(mContext);
        return jobListSchema.fetchMyJobs();
    }

    /**
     * Implemented by ProjectsActivity to receive the job a fragment selects.
     */
    public interface OnProjectSelectedListener {
        void onJobSelected(JobsData jobsData);
    }
}
