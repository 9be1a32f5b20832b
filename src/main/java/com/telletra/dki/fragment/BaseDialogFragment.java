/*
 * Abstract base for the app's dialog fragments, built on a permission-handling dialog fragment.
 * onCreate caches the host activity as mContext and mActivity, guarantees a non-null argument
 * bundle, and creates the progress dialog and divider drawables. onViewCreated then runs the
 * subclass hooks initComponents, setListener and prepareViews in that order. The remaining methods
 * share that cached state to show progress and snackbars, start activities, swap fragments in
 * R.id.main_container, and build API headers from the saved login. They also force a logout
 * through a dialog when an API result carries a token or version error code.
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
import com.telletra.dki.utils.runtimepermissionhelper.DialogFragmentManagePermission;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDialogFragment extends DialogFragmentManagePermission {

    /**
     * Assigned in onAttach only when the host is the ProjectsActivity instance; otherwise it stays
     * null.
     */
    protected BaseFragment.OnProjectSelectedListener mCallback;
    public static final String TAG = "BaseFragment";
    public Context mContext;
    public BaseActivity mActivity;
    public Bundle mBundle;
    private MyProgressDialog myProgressDialog;
    Snackbar snackbar;

    protected Drawable dividerDrawable;
    protected Drawable dividerDrawableTransparent;


    /**
     * View created event
     *
     * @param view               Root view
     * @param savedInstanceState Saved instance state bundle
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound before listeners are attached, and both before data is shown, so each
        // hook can rely on the previous one.
        initComponents(view);
        setListener();
        prepareViews();
    }

    /**
     * Does nothing if onCreate has not yet created the dialog or if it is already visible. It is
     * made non-cancelable each time it is shown.
     */
    public void showDialog() {
        try {
            if (myProgressDialog == null || myProgressDialog.isShowing())
                return;
            myProgressDialog.setCancelable(false);
            myProgressDialog.show();
        } catch (Exception e) {
            HelperLog.printExceptionStack(e);
        }
    }

    /**
     * Failures are printed and also recorded in Crashlytics.
     */
    public void dismissDialog() {
        try {
            if (myProgressDialog == null)
                return;
            myProgressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }

    }

    /**
     * A fresh Snackbar is always made on the activity's content view. A previous one is dismissed
     * first, so the field only ever holds the one last shown. mActivity must already be set by
     * onCreate.
     */
    public void showSnackBar(String msg, int duration) {
        if (snackbar == null) {
            snackbar = Snackbar.make(mActivity.findViewById(android.R.id.content), msg,
                    duration);
            snackbar.show();
        } else {
            snackbar.dismiss();
            snackbar = null;
            snackbar = Snackbar.make(mActivity.findViewById(android.R.id.content), msg,
                    duration);
            snackbar.show();
        }


    }

    public void dismissSnackBar() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * Initiating view component like TextView, EditText etc...
     *
     * @param rootView Root view
     */
    public abstract void initComponents(View rootView);

    /**
     * Set listener for view component like Button, CheckBox etc...
     */
    public abstract void setListener();

    /**
     * Setting data to views or list adapter
     */
    public abstract void prepareViews();

    @Override
    public void onDestroyView() {
        // Closes any progress dialog still showing before the view is torn down.
        dismissDialog();
        super.onDestroyView();
        Log.d(TAG, "onDestroyView() has been called.");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The host activity must be a BaseActivity, or this cast throws ClassCastException.
        mActivity = (BaseActivity) getActivity();
        mBundle = getArguments();
        // A fragment created without arguments gets an empty bundle, so subclasses can read
        // mBundle without a null check.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        myProgressDialog = new MyProgressDialog(mContext);

        dividerDrawable = ContextCompat.getDrawable(mContext, R.drawable.item_decoration_divider);
        dividerDrawableTransparent = ContextCompat.getDrawable(mContext, R.drawable.item_decoration_divider_transparent);
    }

    /**
     * With isNewTask set and the fragment attached, the host activity starts the intent for a
     * result, so the result is delivered to the activity. Otherwise the fragment calls
     * startActivity and requestCode is ignored.
     */
    public void startDesireIntent(Class classObj, Context context, boolean isNewTask, int requestCode,
                                  Bundle bundle) {
        Intent intent = new Intent(context, classObj);

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (isNewTask && getActivity() != null)
            getActivity().startActivityForResult(intent, requestCode);
        else
            startActivity(intent);
    }

    public void startDesireIntentFromFragment(Class classObj, Context context, boolean isNewTask, int requestCode,
                                              Bundle bundle, FragmentActivity activity) {

        // Same as startDesireIntent, except the intent is built from the given activity rather
        // than a context.
        Intent intent = new Intent(activity, classObj);

        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (isNewTask && getActivity() != null)
            getActivity().startActivityForResult(intent, requestCode);
        else
            startActivity(intent);
    }

    /**
     * @param activity       Activity of fragment
     * @param fragment       Fragment to be added
     * @param addToBackstack Fragment should added to backstack or not
     */
    public void addFragment(FragmentActivity activity, Fragment fragment, String addToBackstack, FragmentUtil.ANIMATION_TYPE animationType) {
        FragmentUtil fragmentUtil = new FragmentUtil();
        // Always targets R.id.main_container, with no extra argument passed.
        fragmentUtil.addFragment(activity, R.id.main_container, fragment, addToBackstack, animationType, null);
    }

    /**
     * @param activity       Activity of fragment
     * @param fragment       Fragment to take the current one's place
     * @param addToBackstack Tag of the fragment; it does not go on the back stack
     */
    public void replaceFragment(AppCompatActivity activity, Fragment fragment, String addToBackstack, FragmentUtil.ANIMATION_TYPE animationType) {
        FragmentUtil fragmentUtil = new FragmentUtil();
        fragmentUtil.replaceFragment(activity, R.id.main_container, fragment, addToBackstack, animationType, null);
    }

    /**
     * Get current attached fragment .
     *
     * @return String return current attached fragment tag name
     */
    public String getCurrentFragmentTag() {
        FragmentUtil fragmentUtil = new FragmentUtil();
        return fragmentUtil.getCurrentFragment(mActivity).getTag();
    }

    public Fragment getCurrentFragment() {
        FragmentUtil fragmentUtil = new FragmentUtil();
        return fragmentUtil.getCurrentFragment(mActivity);
    }


    /**
     * Removing fragment from the stack
     *
     * @param activity        Activity of fragment
     * @param animationType   Animation to play while removing fragment
     */
    public void removeFragment(FragmentActivity activity, FragmentUtil.ANIMATION_TYPE animationType) {
        FragmentUtil fragmentUtil = new FragmentUtil();
        fragmentUtil.removeFragment(activity, R.id.main_container, this, animationType);
    }

    public boolean isUserLoggedIn() {
        return HelperMethods.getAppClassInstance(mContext).isUserLoggedIn();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Use the projects activity as the job selection callback
        if (getActivity().equals(ProjectsActivity.getInstance())) {
            try {
                mCallback = ProjectsActivity.getInstance();
            } catch (ClassCastException e) {
                throw new ClassCastException(ProjectsActivity.getInstance().toString()
                        + " must implement OnHeadlineSelectedListener");
            }
        }

    }

    public LoginResponse getLoggedInUser() {
        try {
            // Reads the LoginResponse saved under the logged-in-user preference key. Any exception
            // while loading it is treated the same as having no user and returns null.
            return ApplicationSharedPreferences.getSavedObject(getResources().getString(R.string.PREFS_LOGGED_IN_USER_DETAILS), null, LoginResponse.class, mContext);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param type 0 also adds the JSON Content-Type header
     * @return Header values for API requests
     */
    public Map<String, String> getHeaderValue(int type) {
        // With a saved user, type 0 yields five headers (version, device id, token, user id and
        // JSON Content-Type) and any other type yields four. Without a user, an empty map is
        // returned after an error log.
        LoginResponse user = getLoggedInUser();
        Map<String, String> headers = new HashMap<>();
        if (user != null) {
            String appVerison = HelperMethods.getBackEndAPIVersion(mContext);
            headers.put("AppVersion", appVerison);
            headers.put("DeviceDuid", HelperMethods.getDeviceID(mContext));
            headers.put("AuthToken", user.getData().getToken());
            headers.put("UserId", String.valueOf(user.getData().getUserID()));

            if (type == 0)
                headers.put("Content-Type", "application/json;charset=UTF-8");
            return headers;
        } else {
            Log.e(TAG, "Logged in user returning null");
        }

        return headers;
    }

    public void logoutFromApp(int apiResult) {

        // Only the invalid-token, expired-token and invalid-version codes lead to a logout; every
        // other result returns at once.
        if (!(apiResult == Constants.ERR_CODE_USER_TOKEN_INVALID) && !(apiResult == Constants.ERR_CODE_USER_TOKEN_EXPIRED) && !(apiResult == Constants.ERR_CODE_VERSION_IS_INVALID)) {
            return;
        }

        if (isUserLoggedIn()) {
            // The logged-in preference is cleared before the dialog appears, and the whole step
            // runs only while isUserLoggedIn reports true.
            ApplicationSharedPreferences.set(getResources().getString(R.string.PREFS_LOGGED_IN), false, mContext);
            logoutDialog(apiResult);
        }
    }

    public void logoutDialog(int apiResult) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        String message = "User token expired." +
                " Redirecting to login page.";

        // The message defaults to the expired-token text. An invalid token or an invalid version
        // replaces it.
        if (apiResult == Constants.ERR_CODE_USER_TOKEN_INVALID)
            message = "User token is invalid." +
                    " Redirecting to login page.";

        // An invalid version also clears the saved last-update date and deletes this user's
        // last-update record, so job data is fetched afresh after login. It needs the saved user,
        // since getLoggedInUser is dereferenced here.
        if (apiResult == Constants.ERR_CODE_VERSION_IS_INVALID) {
            ApplicationSharedPreferences.set(getString(R.string.PREFS_USER_LAST_UPDATE_DATE), null, mContext);
            JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
            jobDetailsSchema.deleteLastUpdate(getLoggedInUser().getData().getUserID());
            jobDetailsSchema.closeDB();
            message = "An app update has expired user token." +
                    " Redirecting to login page.";
        }

        alert.setTitle("Application is logging out");

        alert.setMessage(message);
        // The dialog cannot be dismissed, so OK is the only way out, and it opens login and
        // finishes the host activity.
        alert.setCancelable(false);

        alert.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                Bundle bundle = new Bundle();
                bundle.putInt("req_tap_key", Constants.REQ_HOME_SCREEN_SESSION_LOGOUT_CODE);
                // Passes the session-logout request code both in the bundle and as the activity
                // result code.
                startDesireIntent(LoginActivity.class, mContext, true, Constants.REQ_HOME_SCREEN_SESSION_LOGOUT_CODE, bundle);
                mActivity.finish();
            }
        });

        alert.show();
    }

    /**
     * Returns the highest role id of the logged-in user, e.g. roles [2, 5, 3] give 5. It returns 0
     * when there is no user or the role list is null or empty.
     */
    public int returnRoles() {
        LoginResponse user = getLoggedInUser();
        int role = 0;

        if (user != null) {
            List<Integer> roles = user.getData().getUserData().getRoles();

            if (roles != null && !roles.isEmpty()) {
                role = Collections.max(roles);
            }
        }
        return role;
    }

    //Returns user's my jobs
    public List<Integer> myJobs() {
        return new JobListSchema(mContext).fetchMyJobs();
    }


    /**
     * Listener for job selection.
     */
    public interface OnProjectSelectedListener {
        /**
         * Receives the JobsData of the job that was picked.
         */
        public void onJobSelected(JobsData position);
    }

}
