/*
 * Provides a common base for the app's screens. onCreate sets up the context fields, the intent
 * extras and a shared progress dialog, and setContentView then runs the subclass hooks.
 * initializeToolbar wires the title, the connection-mode button and the menu flags that the
 * options-menu callbacks read. The account popup can open other screens, confirm a logout request,
 * or refresh system data: the job list is downloaded, then written to local tables on
 * single-thread executors, and control returns to the main thread to close the tables and dismiss
 * the dialog. Request headers come from the saved login, and three server error codes force a
 * logout dialog.
 */
package com.telletra.dki.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MyProgressDialog;
import com.telletra.dki.dbhelper.schemas.AccountItemCodesSchema;
import com.telletra.dki.dbhelper.schemas.EmployeesRateCodesSchema;
import com.telletra.dki.dbhelper.schemas.EmployeesSchema;
import com.telletra.dki.dbhelper.schemas.EquipmentListSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.JobListSchema;
import com.telletra.dki.dbhelper.schemas.LevelTemplateSchema;
import com.telletra.dki.dbhelper.schemas.MaterialCategorySchema;
import com.telletra.dki.dbhelper.schemas.MyTeamsSchema;
import com.telletra.dki.dbhelper.schemas.MyVendorsSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsSchema;
import com.telletra.dki.dbhelper.schemas.SupplyListSchema;
import com.telletra.dki.dbhelper.schemas.TaskCategorySchema;
import com.telletra.dki.dbhelper.schemas.UserPermissionSchema;
import com.telletra.dki.dbhelper.schemas.WOSuggestionsSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderListSchema;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.JobDownloadResponseModel;
import com.telletra.dki.model.UserDownloadJobListResponse;
import com.telletra.dki.model.UserRequest;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.login.LoginResponse;
import com.telletra.dki.services.UploadingData;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.FragmentUtil;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.runtimepermissionhelper.ActivityManagePermission;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses implement the three view hooks and must call setContentView(int) for them to run;
 * everything else here is opt-in through initializeToolbar and the helpers.
 */
public abstract class BaseActivity extends ActivityManagePermission {

    public static final String TAG = "BaseActivity";

    /**
     * Holds the launching intent's extras after onCreate, or an empty bundle when there were none.
     * The account popup writes APP_BAR_TITLE into this same bundle and forwards it, so any extras
     * this screen received travel along to the next screen too.
     */
    public Bundle mBundle = new Bundle();

    /**
     * Both are set to this in onCreate and are null before it, so none of the methods that use
     * them may run earlier.
     */
    public Context mContext;

    public BaseActivity mActivity;

    /**
     * Saved by onCreateOptionsMenu so updateWhatsNewCount can refresh the badge later; it stays
     * null until the menu has been created.
     */
    private Menu optionsMenu;

    /**
     * One progress dialog is shared by all activities. Each onCreate, and each onResume while it
     * is not showing, replaces it with a dialog bound to that activity, so showDialog() and
     * dismissDialog() always act on the one built most recently.
     */
    public static MyProgressDialog myProgressDialog;

    /**
     * Set by initializeToolbar; handleToolbarActions needs it to be set first.
     */
    protected ActionBar ab;

    /**
     * The snackbar last shown by showSnackBar, or null after dismissSnackBar; at most one is kept
     * at a time.
     */
    Snackbar snackbar;

    /**
     * Found in initializeToolbar; on a screen that never calls it this stays null, and the toolbar
     * helpers below would throw.
     */
    protected Toolbar toolbar;

    protected CustomTextView app_bar_title;

    /**
     * Read by onPrepareOptionsMenu, where true hides the user action item. It is copied from the
     * isOverflowMenu argument of initializeToolbar, so passing true there hides the item.
     */
    protected boolean hideOverflowMenu = false;

    /**
     * Read by onPrepareOptionsMenu to show or hide the help item; the help item is hidden by
     * default.
     */
    protected boolean isHelpMenu = false;

    /**
     * Menu resource inflated by onCreateOptionsMenu. Only R.menu.main gets the badge and the click
     * handlers for the user and help action views, and only with it does the user item open the
     * popup from onOptionsItemSelected.
     */
    protected int menuType = R.menu.main;

    /**
     * The three divider drawables are loaded once in onCreate so subclasses and their fragments
     * can use them as list decorations.
     */
    protected Drawable dividerDrawable;

    protected Drawable dividerDrawableTransparent;

    protected Drawable blackDivider;

    /**
     * When true, the next onDestroy leaves the shared progress dialog open and resets the flag, so
     * another screen can keep showing it; it skips just that one dismissal.
     */
    protected boolean isDissmissDialogDisabled = false;

    List<Integer> roles = new ArrayList<>();

    /**
     * Shows whichever dialog the static field holds right now, made non-cancelable so a back press
     * cannot close it. It does nothing when no dialog exists or the dialog is already showing.
     * Exceptions thrown while showing are printed and not rethrown.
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
     * Builds a new dialog bound to the given context before showing it. A dialog that was already
     * open from another context is no longer held by the field, so dismissDialog cannot reach it
     * afterwards. Because the instance is new, the isShowing check passes on each call.
     */
    public static void showDialog(Context context) {
        try {
            myProgressDialog = new MyProgressDialog(context);
            if (!myProgressDialog.isShowing()) {
                myProgressDialog.setCancelable(false);
                myProgressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts on whatever dialog the static field holds at the moment of the call. Exceptions are
     * printed and reported to Crashlytics rather than thrown, which lets network callbacks call
     * this even after the screen has gone.
     */
    public static void dismissDialog() {
        try {
            if (myProgressDialog != null) {
                myProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Keeps at most one snackbar: an existing one is dismissed before a new one is made over the
     * content root view. length takes the Snackbar duration constants or a time in milliseconds.
     */
    public void showSnackBar(String msg, int length) {
        if (snackbar == null) {
            snackbar = Snackbar.make(findViewById(android.R.id.content), msg, length);
            snackbar.show();
        } else {
            snackbar.dismiss();
            snackbar = Snackbar.make(mActivity.findViewById(android.R.id.content), msg, length);
            snackbar.show();
        }
    }

    /**
     * Clearing the field sends the next showSnackBar down its first branch.
     */
    public void dismissSnackBar() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
    }

    /**
     * Dismisses the shared dialog unless the skip flag is set, in which case only the flag is
     * reset. The dialog dismissed is the one the static field holds at that time, which may have
     * been built by another screen.
     */
    @Override
    protected void onDestroy() {
        if (isDissmissDialogDisabled) {
            isDissmissDialogDisabled = false;
        } else {
            dismissDialog();
        }
        Log.d(TAG, "onDestroyView() has been called.");
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // store context
        mContext = this;
        mActivity = this;

        // retrieve bundle
        mBundle = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras; an empty bundle lets later
        // putString calls on mBundle work without a null check.
        if (mBundle == null) {
            mBundle = new Bundle();
        }

        // Replaces the shared dialog with one bound to this activity, so any screen created later
        // takes over showDialog and dismissDialog.
        myProgressDialog = new MyProgressDialog(mContext);

        // Fragment resources
        dividerDrawable = ContextCompat.getDrawable(mContext, R.drawable.item_decoration_divider);
        dividerDrawableTransparent = ContextCompat.getDrawable(mContext, R.drawable.item_decoration_divider_transparent);
        blackDivider = ContextCompat.getDrawable(mContext, R.drawable.item_decoration_black_divider);

        // The window starts out secure. onResume clears the flag and onPause sets it again, so
        // screenshots and the recent-apps preview are blocked whenever this screen is not in the
        // foreground.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * The three hooks run right after the layout is inflated, so findViewById works inside them.
     * The setContentView overloads that take a View are not overridden, so a layout set through
     * them skips the hooks.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        initComponents();
        setListener();
        prepareViews();
    }

    /**
     * Expects the current layout to contain the toolbar, app_bar_title, btn_refresh and
     * btn_offline_online views; if one is missing, this fails with a NullPointerException. The
     * menu flag is only stored here and the menu is not invalidated, so the flag takes effect the
     * next time the menu is prepared.
     */
    protected void initializeToolbar(String toolbarText, boolean isOverflowMenu) {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ab = getSupportActionBar();
        // The action bar's own title is cleared so that only the custom title view shows text.
        if (ab != null)
            ab.setTitle(null);
        app_bar_title = toolbar.findViewById(R.id.app_bar_title);

        updateToolbarTitle(toolbarText);
        this.hideOverflowMenu = isOverflowMenu;

        // The refresh button from the shared toolbar layout is hidden on every screen that calls
        // this.
        ImageButton btn_refresh = findViewById(R.id.btn_refresh);
        btn_refresh.setVisibility(View.GONE);

        // The connection-mode button shows the icon for the current mode and opens the mode
        // chooser when tapped.
        btn_offline_online = findViewById(R.id.btn_offline_online);
        offlineOnlineBtnViewUpdate();
        btn_offline_online.setOnClickListener(v -> showOfflineOnlinePopup());
    }

    /**
     * A new dialog is built for this activity unless one is on screen right now. Returning to this
     * screen therefore takes the shared dialog back from a screen that replaced it, without
     * dropping a dialog that is still visible. The mode icon is refreshed in case the mode changed
     * on another screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (myProgressDialog == null || !myProgressDialog.isShowing()) {
            myProgressDialog = new MyProgressDialog(mContext);
        }
        offlineOnlineBtnViewUpdate();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

    }

    /**
     * Sets the secure flag again before the screen leaves the foreground, so its content is hidden
     * from the recent-apps preview.
     */
    @Override
    protected void onPause() {
        super.onPause();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

    }

    /**
     * Set by initializeToolbar. It stays null on screens that never call it, which
     * offlineOnlineBtnViewUpdate checks for.
     */
    ImageButton btn_offline_online;

    /**
     * Chooses the icon from three preferences in priority order. The forced-offline flag first
     * picks the offline or the default icon, then wifi-only or mobile-data-only overwrites it,
     * with wifi-only winning if both are set. For example, forced offline false and wifi-only true
     * ends on the Wi-Fi icon.
     */
    public void offlineOnlineBtnViewUpdate() {
        if (btn_offline_online != null) {
            if (ApplicationSharedPreferences.getBooleanValue(getResources().getString(R.string.PREFS_FORCED_OFFLINE), false, mContext)) {
                btn_offline_online.setImageResource(R.drawable.outline_portable_wifi_off_24);
            } else {
                btn_offline_online.setImageResource(R.drawable.outline_wifi_tethering_24);
            }

            if (ApplicationSharedPreferences.getBooleanValue("pref_only_wifi", false, mContext)) {
                btn_offline_online.setImageResource(R.drawable.baseline_wifi_24);
            } else if (ApplicationSharedPreferences.getBooleanValue("pref_only_mobile_data", false, mContext)) {
                btn_offline_online.setImageResource(R.drawable.baseline_signal_cellular_alt_24);
            }
        }
    }

    /**
     * Sets the help flag before delegating, so it is in place when the menu is prepared.
     */
    protected void initializeToolbar(String toolbarText, boolean isOverflowMenu, boolean isHelp) {
        this.isHelpMenu = isHelp;
        initializeToolbar(toolbarText, isOverflowMenu);
    }

    /**
     * menuType is read only in onCreateOptionsMenu, so this overload must be called before the
     * menu is created for the chosen resource to be inflated.
     */
    protected void initializeToolbar(String toolbarText, boolean isOverflowMenu, int menuType) {
        initializeToolbar(toolbarText, isOverflowMenu);
        this.menuType = menuType;
    }

    /**
     * Only changes the flag; the help item updates the next time the menu is prepared.
     */
    protected void setHelpMenu(boolean isHelp) {
        this.isHelpMenu = isHelp;
    }

    /**
     * Needs initializeToolbar to have run first, because app_bar_title is looked up there.
     */
    protected void updateToolbarTitle(String toolbarText) {
        app_bar_title.setText(toolbarText);
    }

    /**
     * Hides the whole toolbar for full-screen views and shows it again otherwise; needs
     * initializeToolbar to have run first.
     */
    protected void handleToolbarVisibility(boolean isFullscreen) {
        toolbar.setVisibility(isFullscreen ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the up arrow, whose android.R.id.home click onOptionsItemSelected turns into
     * onBackPressed. ab is null until initializeToolbar has run.
     */
    protected void handleToolbarActions() {
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Stores the menu for updateWhatsNewCount and returns true so the menu is shown. In the main
     * menu the user and help items have custom action views, so their taps go to those views' own
     * listeners rather than to onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(menuType, menu);
        optionsMenu = menu;
        if (menuType == R.menu.main) {
            MenuItem menuItem = menu.findItem(R.id.action_user);
            // The cast assumes the action layout of each of these items has a RelativeLayout as
            // its root.
            RelativeLayout actionView = (RelativeLayout) menuItem.getActionView();
            TextView tv_badge = actionView.findViewById(R.id.tv_badge);

            RelativeLayout actionViewHelp = (RelativeLayout) menu.findItem(R.id.action_help).getActionView();

            actionView.setOnClickListener(v -> showProductActionPopup());
            actionViewHelp.setOnClickListener(v -> {
                // getLaunchIntentForPackage returns null when no app with that package name is
                // installed; the else branch then opens a fixed web page in the browser instead.
                Intent intent = getPackageManager().getLaunchIntentForPackage("knowHowApp");
                if (intent != null) {
                    startActivity(intent);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://login.tryknowhow.com/login"));
                    startActivity(intent);
                }

            });

            // The badge shows the stored what's-new count. Zero or a negative count hides it; for
            // example, 3 shows the text "3".
            int count = ApplicationSharedPreferences.getIntValue(getString(R.string.PREFS_USER_WHATS_NEW_COUNT), 0, mContext);
            if (count <= 0) {
                tv_badge.setVisibility(View.GONE);
            } else {
                tv_badge.setVisibility(View.VISIBLE);
                tv_badge.setText(count + "");
            }
        }
        return true;
    }

    /**
     * Repeats the badge logic of onCreateOptionsMenu after the count preference has changed. Any
     * exception, such as a null optionsMenu before the menu exists or a menu without the user
     * item, is printed and ignored.
     */
    public void updateWhatsNewCount() {
        try {
            MenuItem menuItem = optionsMenu.findItem(R.id.action_user);
            RelativeLayout actionView = (RelativeLayout) menuItem.getActionView();
            TextView tv_badge = actionView.findViewById(R.id.tv_badge);

            int count = ApplicationSharedPreferences.getIntValue(getString(R.string.PREFS_USER_WHATS_NEW_COUNT), 0, mContext);
            if (count <= 0) {
                tv_badge.setVisibility(View.GONE);
            } else {
                tv_badge.setVisibility(View.VISIBLE);
                tv_badge.setText(count + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Exceptions thrown by the default back handling are printed instead of ending the app.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both handled cases still fall through to the superclass call, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // when user click up arrow, move user back
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.action_user:
                // The popup opens from this item only when the main menu is in use.
                if (menuType == R.menu.main) showProductActionPopup();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Applies the two visibility flags each time the menu is prepared. The user item is taken to
     * exist in every menu resource used, while the help item is checked for null first.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem menuItem = menu.findItem(R.id.action_user);
        if (hideOverflowMenu) {
            menuItem.setVisible(false);
        } else {
            menuItem.setVisible(true);
        }

        menuItem = menu.findItem(R.id.action_help);
        if (menuItem != null) {
            if (isHelpMenu) {
                menuItem.setVisible(true);
            } else {
                menuItem.setVisible(false);
            }
        }

        // return super call to show the menu
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Start a desire intent from any page to a specific activity
     *
     * @param clazz         The class of the activity
     * @param context       The context of the activity class
     * @param hasResult     Flag indicating whether the intent should return the result to the parent activity when finished
     * @param requestTapKey The request tap key to identify the result upon return
     * @param bundle        The bundle to be passed to the called activity
     */
    public void startDesireIntent(Class<?> clazz, Context context, boolean hasResult, int requestTapKey, Bundle bundle) {
        Intent intent = new Intent(context, clazz);

        // A null bundle sends the intent with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }

        // requestTapKey is used only when a result is wanted; in this class the callers pass 0
        // otherwise. The result comes back to this activity's onActivityResult.
        if (hasResult) {
            startActivityForResult(intent, requestTapKey);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Both fragment helpers target R.id.main_container, so the calling screen's layout must
     * contain that view.
     */
    public void addFragment(AppCompatActivity mActivity, Fragment fragment, String fragmentTitle, FragmentUtil.ANIMATION_TYPE animationType) {
        FragmentUtil fragmentUtil = new FragmentUtil();
        fragmentUtil.addFragment(mActivity, R.id.main_container, fragment, fragmentTitle, animationType, null);
    }

    public void replaceFragment(AppCompatActivity mActivity, Fragment fragment, String fragmentTitle, FragmentUtil.ANIMATION_TYPE animationType) {
        FragmentUtil fragmentUtil = new FragmentUtil();
        fragmentUtil.replaceFragment(mActivity, R.id.main_container, fragment, fragmentTitle, animationType, null);
    }

    public String getCurrentFragmentTag() {
        FragmentUtil fragmentUtil = new FragmentUtil();
        return fragmentUtil.getCurrentFragment(this).getTag();
    }

    public Fragment getCurrentFragment() {
        FragmentUtil fragmentUtil = new FragmentUtil();
        return fragmentUtil.getCurrentFragment(this);
    }

    /**
     * The three hooks are called from setContentView(int), in the order initComponents,
     * setListener, prepareViews.
     */
    public abstract void initComponents();

    public abstract void prepareViews();

    public abstract void setListener();

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Builds a new popup from popup_user_action on each call. One shared click listener switches
     * on the tapped row's id and dismisses the popup afterwards, whichever row was chosen. The
     * offsets are given in dp and scaled by the display density; at a density of 2.0 the popup
     * sits 20 px from the right edge and 150 px from the top.
     */
    private void showProductActionPopup() {
        float px = getResources().getDisplayMetrics().density;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflate a custom view using layout inflater
        View view = inflater.inflate(R.layout.popup_user_action, null);

        // Initialize a new instance of popup window
        PopupWindow mPopupWindow = new PopupWindow(mContext);

        // Set the custom view to popup window
        mPopupWindow.setContentView(view);

        // Set the popup window layout width and height
        mPopupWindow.setWidth(RadioGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);

        // Set whether popup window should be focusable
        mPopupWindow.setFocusable(true);

        // Set a elevation value for popup window
        mPopupWindow.setElevation(10.0f);

        // With no background drawable set, the inflated layout's own background is what shows.
        mPopupWindow.setBackgroundDrawable(null);

        LinearLayout ll_user_action_my_account = view.findViewById(R.id.ll_user_action_my_account);
        LinearLayout ll_whats_new = view.findViewById(R.id.ll_whats_new);
        TextView tv_whats_new_badge = view.findViewById(R.id.tv_whats_new_badge);
        LinearLayout ll_user_action_notifications = view.findViewById(R.id.ll_user_action_notifications);
        LinearLayout ll_user_action_settings = view.findViewById(R.id.ll_user_action_settings);
        LinearLayout ll_user_action_sync_queue = view.findViewById(R.id.ll_user_action_sync_queue);
        LinearLayout ll_user_action_refresh_system_data = view.findViewById(R.id.ll_user_action_refresh_system_data);
        LinearLayout ll_user_action_pay_cycle = view.findViewById(R.id.ll_user_action_pay_cycle);
        LinearLayout ll_user_action_my_timesheet = view.findViewById(R.id.ll_user_action_my_timesheet);
        LinearLayout ll_user_action_logout = view.findViewById(R.id.ll_user_action_logout);

        // Same badge rule as the toolbar badge: a count of zero or less hides it, and any other
        // count is shown as text.
        int count = ApplicationSharedPreferences.getIntValue(getString(R.string.PREFS_USER_WHATS_NEW_COUNT), 0, mContext);
        if (count <= 0) {
            tv_whats_new_badge.setVisibility(View.GONE);
        } else {
            tv_whats_new_badge.setVisibility(View.VISIBLE);
            tv_whats_new_badge.setText(count + "");
        }
        // Most navigating rows write their own title into mBundle before forwarding it, so the key
        // holds the last title written and any other extras this screen received are passed on as
        // well.
        View.OnClickListener ocl = v -> {
            switch (v.getId()) {
                case R.id.ll_user_action_my_account:
                    mBundle.putString("APP_BAR_TITLE", getString(R.string.title_my_account));
                    startDesireIntent(MyAccountActivity.class, mContext, false, 0, mBundle);
                    break;
                case R.id.ll_whats_new:
                    mBundle.putString("APP_BAR_TITLE", getString(R.string.menu_whats_new));
                    // What's-new is started for a result under its own request code, so this
                    // screen gets a callback when it closes and can refresh the counter.
                    startDesireIntent(WhatsNewActivity.class, mContext, true, Constants.REQ_WHATS_NEW_REFRESH_COUNTER, mBundle);
                    break;
                case R.id.ll_user_action_notifications:
                    mBundle.putString("APP_BAR_TITLE", getString(R.string.title_notifications));
                    startDesireIntent(NotificationActivity.class, mContext, false, 0, mBundle);
                    break;
                case R.id.ll_user_action_settings:
                    mBundle.putString("APP_BAR_TITLE", getString(R.string.title_settings));
                    startDesireIntent(SettingsActivity.class, mContext, false, 0, mBundle);
                    break;
                case R.id.ll_user_action_sync_queue:
                    mBundle.putString("APP_BAR_TITLE", getString(R.string.title_sync_queue));
                    startDesireIntent(SyncQueueActivity.class, mContext, false, 0, mBundle);
                    break;
                case R.id.ll_user_action_refresh_system_data:
                    // Refresh stays on this screen and reloads data through callSmallJobListCall;
                    // the popup is still dismissed at once.
                    callSmallJobListCall();
                    break;
                case R.id.ll_user_action_pay_cycle:
                    mBundle.putString("APP_BAR_TITLE", getString(R.string.menu_pay_cycle));
                    startDesireIntent(PayCycleActivity.class, mContext, false, 0, mBundle);
                    break;
                case R.id.ll_user_action_my_timesheet:
                    // No title is written for this row; mBundle is forwarded as it stands.
                    startDesireIntent(MyTimesheetsActivity.class, mContext, true, Constants.REQ_WO_JOB_CLICK, mBundle);
                    break;
                case R.id.ll_user_action_logout:
                    // Logout first asks for confirmation.
                    logoutAlert();
                    break;
            }

            mPopupWindow.dismiss();
        };

        ll_user_action_my_account.setOnClickListener(ocl);
        ll_whats_new.setOnClickListener(ocl);
        ll_user_action_notifications.setOnClickListener(ocl);
        ll_user_action_settings.setOnClickListener(ocl);
        ll_user_action_sync_queue.setOnClickListener(ocl);
        ll_user_action_refresh_system_data.setOnClickListener(ocl);
        ll_user_action_pay_cycle.setOnClickListener(ocl);
        ll_user_action_my_timesheet.setOnClickListener(ocl);
        ll_user_action_logout.setOnClickListener(ocl);
        // Finally, show the popup window on app
        mPopupWindow.showAtLocation(
                view, // Location to display popup window
                Gravity.RIGHT | Gravity.TOP, // Exact position of layout to display popup
                (int) (10 * px), // X offset
                (int) (75 * px)  // Y offset
        );
    }

    /**
     * Lets the user choose one of four connection modes. Each choice writes all three preferences,
     * so exactly one mode is active; for example, Wi-Fi sets forced-offline false, wifi-only true
     * and mobile-only false, then sets the button icon directly. The popup opens at the top left,
     * mirroring the account popup.
     */
    private void showOfflineOnlinePopup() {
        float px = getResources().getDisplayMetrics().density;

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Inflate a custom view using layout inflater
        View view = inflater.inflate(R.layout.popup_offline_online_action, null);

        // Initialize a new instance of popup window
        PopupWindow mPopupWindow = new PopupWindow(mContext);

        // Set the custom view to popup window
        mPopupWindow.setContentView(view);

        // Set the popup window layout width and height
        mPopupWindow.setWidth(RadioGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(RadioGroup.LayoutParams.WRAP_CONTENT);

        // Set whether popup window should be focusable
        mPopupWindow.setFocusable(true);

        // Set a elevation value for popup window
        mPopupWindow.setElevation(10.0f);

        mPopupWindow.setBackgroundDrawable(null);

        LinearLayout ll_default = view.findViewById(R.id.ll_default);
        LinearLayout ll_offline = view.findViewById(R.id.ll_offline);
        LinearLayout ll_wifi = view.findViewById(R.id.ll_wifi);
        LinearLayout ll_mobile = view.findViewById(R.id.ll_mobile);

        View.OnClickListener ocl = v -> {
            switch (v.getId()) {
                case R.id.ll_default:
                    ApplicationSharedPreferences.set(getResources().getString(R.string.PREFS_FORCED_OFFLINE), false, mContext);
                    ApplicationSharedPreferences.set("pref_only_wifi", false, mContext);
                    ApplicationSharedPreferences.set("pref_only_mobile_data", false, mContext);
                    btn_offline_online.setImageResource(R.drawable.outline_wifi_tethering_24);
                    // The three modes that allow a network start an upload right away through
                    // UploadingData with a null argument; choosing offline starts none.
                    UploadingData.getInstance().uploadData(null);
                    break;
                case R.id.ll_offline:
                    ApplicationSharedPreferences.set(getResources().getString(R.string.PREFS_FORCED_OFFLINE), true, mContext);
                    ApplicationSharedPreferences.set("pref_only_wifi", false, mContext);
                    ApplicationSharedPreferences.set("pref_only_mobile_data", false, mContext);
                    btn_offline_online.setImageResource(R.drawable.outline_portable_wifi_off_24);
                    break;
                case R.id.ll_wifi:
                    ApplicationSharedPreferences.set(getResources().getString(R.string.PREFS_FORCED_OFFLINE), false, mContext);
                    ApplicationSharedPreferences.set("pref_only_wifi", true, mContext);
                    ApplicationSharedPreferences.set("pref_only_mobile_data", false, mContext);
                    btn_offline_online.setImageResource(R.drawable.baseline_wifi_24);
                    UploadingData.getInstance().uploadData(null);
                    break;
                case R.id.ll_mobile:
                    ApplicationSharedPreferences.set(getResources().getString(R.string.PREFS_FORCED_OFFLINE), false, mContext);
                    ApplicationSharedPreferences.set("pref_only_wifi", false, mContext);
                    ApplicationSharedPreferences.set("pref_only_mobile_data", true, mContext);
                    btn_offline_online.setImageResource(R.drawable.baseline_signal_cellular_alt_24);
                    UploadingData.getInstance().uploadData(null);
                    break;
            }

            mPopupWindow.dismiss();
        };

        ll_default.setOnClickListener(ocl);
        ll_offline.setOnClickListener(ocl);
        ll_wifi.setOnClickListener(ocl);
        ll_mobile.setOnClickListener(ocl);

        // Finally, show the popup window on app
        mPopupWindow.showAtLocation(
                view, // Location to display popup window
                Gravity.LEFT | Gravity.TOP, // Exact position of layout to display popup
                (int) (10 * px), // X offset
                (int) (75 * px)  // Y offset
        );
    }

    /**
     * Only the Yes button calls callLogout; No just closes the dialog.
     */
    private void logoutAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(getString(R.string.dialog_tittle));
        dialog.setMessage(getResources().getString(R.string.msg_logout));
        dialog.setPositiveButton("Yes", (dialog1, id) -> callLogout());
        dialog.setNegativeButton("No", (dialog12, id) -> dialog12.dismiss());
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Sends the logout request with the JSON headers (type 0), but only when a network is
     * available; without one, the no-connection toast is shown. A non-success HTTP status shows
     * the generic error toast.
     */
    private void callLogout() {
        if (HelperMethods.checkNetwork(mContext)) {
            HelperMethods.getAppClassInstance(mContext).getApiInterface()
                    .resLogoutResponseModelCall(getHeaderValue(0)).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse logoutResponseModel = response.body();
                        if (logoutResponseModel != null) {
                            // A token or version error code can open the forced-logout dialog
                            // before the success check below runs.
                            logoutFromApp(logoutResponseModel.getErrorCode());
                            if (logoutResponseModel.isSuccess()) {
                                // On success the saved preferences are cleared first, so the login
                                // screen starts with no saved session.
                                HelperMethods.flushPreferences(mContext);
                                // after successful logout start login screen & clear activity stack
                                startDesireIntent(LoginActivity.class, mContext, false, 0, null);
                                finishAffinity();
                            } else {
                                // When the server reports failure, its own message is shown and
                                // the user stays on this screen.
                                HelperMethods.showToast(logoutResponseModel.getMessage(), mContext);
                            }
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    // A network failure is only logged; the user stays logged in and sees no
                    // message.
                    t.printStackTrace();
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    public boolean isUserLoggedIn() {
        return HelperMethods.getAppClassInstance(mContext).isUserLoggedIn();
    }

    /**
     * Acts only on the three session error codes, and only while the app still reports the user as
     * logged in; other codes, including success codes, do nothing. The logged-in preference is set
     * to false before the dialog appears.
     */
    public void logoutFromApp(int errorCode) {
        if (errorCode == Constants.ERR_CODE_USER_TOKEN_INVALID || errorCode == Constants.ERR_CODE_USER_TOKEN_EXPIRED || errorCode == Constants.ERR_CODE_VERSION_IS_INVALID) {
            if (isUserLoggedIn()) {
                ApplicationSharedPreferences.set(getResources().getString(R.string.PREFS_LOGGED_IN), false, mContext);
                logoutDialog(errorCode);
            }
        }
    }

    /**
     * Chooses the message from the error code; any code other than invalid token or invalid
     * version gets the expired-token text. The dialog is not cancelable, so OK is the only way out
     * of it.
     */
    public void logoutDialog(int errorCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        String bodyMessage;
        if (errorCode == Constants.ERR_CODE_USER_TOKEN_INVALID) {
            bodyMessage = "User token is invalid. Redirecting to login page.";
        } else if (errorCode == Constants.ERR_CODE_VERSION_IS_INVALID) {
            // For the version case, the saved last-update date and this user's last-update record
            // are both cleared before the user is sent to log in again.
            ApplicationSharedPreferences.set(getString(R.string.PREFS_USER_LAST_UPDATE_DATE), null, mContext);
            JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
            jobDetailsSchema.deleteLastUpdate(getLoggedInUser().getData().getUserID());
            jobDetailsSchema.closeDB();
            bodyMessage = "An app update has expired user token. Redirecting to login page.";
        } else {
            bodyMessage = "User token expired. Redirecting to login page.";
        }
        builder.setTitle("Application is logging out");
        builder.setMessage(bodyMessage);
        builder.setCancelable(false);
        // OK starts the login screen for a result under the session-logout code, passes the same
        // code in its bundle, and finishes this screen.
        builder.setPositiveButton(R.string.btn_ok, (dialog, which) -> {
            Bundle bundle = new Bundle();
            bundle.putInt("req_tap_key", Constants.REQ_HOME_SCREEN_SESSION_LOGOUT_CODE);
            startDesireIntent(LoginActivity.class, mContext, true, Constants.REQ_HOME_SCREEN_SESSION_LOGOUT_CODE, bundle);
            finish();
        });
        builder.show();
    }

    /**
     * Reads the login response saved as an object in preferences; null is returned as the default
     * when nothing has been saved.
     */
    public LoginResponse getLoggedInUser() {
        return ApplicationSharedPreferences.getSavedObject(mContext.getResources().getString(R.string.PREFS_LOGGED_IN_USER_DETAILS), null, LoginResponse.class, mContext);
    }

    /**
     * Builds the auth headers from the saved login: app version, device id, token and user id.
     * When no login is saved, the map is empty and a request goes out without them. Type 0 also
     * adds a JSON content type; any other type leaves it out, so type 1 yields four headers.
     */
    public Map<String, String> getHeaderValue(int type) {
        LoginResponse loginPojo = getLoggedInUser();

        Map<String, String> headers = new HashMap<>();

        if (loginPojo != null) {
            headers.put("AppVersion", HelperMethods.getBackEndAPIVersion(mContext));
            headers.put("DeviceDuid", HelperMethods.getDeviceID(mContext));
            headers.put("AuthToken", loginPojo.getData().getToken());
            headers.put("UserId", String.valueOf(loginPojo.getData().getUserID()));
            if (type == 0) {
                headers.put("Content-Type", "application/json;charset=UTF-8");
            }
        }

        return headers;
    }

    /**
     * Opens a job schema just for this read and closes it before returning the list.
     */
    public List<Integer> myJobs() {
        JobListSchema jobListSchema = new JobListSchema(mContext);
        List<Integer> myJobs = jobListSchema.fetchMyJobs();
        jobListSchema.closeDB();
        return myJobs;
    }

    /**
     * Refreshes system data. It shows the shared dialog and requests the job list with the JSON
     * headers. On a successful body it stores the max sync attempts and the pay dates, then hands
     * the user data and the jobs to the two executors. The two executors run on separate threads,
     * so the user-data writes and the job writes may finish in either order.
     */
    public void callSmallJobListCall() {
        Log.e(TAG, "callSmallJobListCall method started");
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            String lastUpdate = null;
            // The request is built here with a null last-update value on every call.
            UserRequest userRequest = new UserRequest(lastUpdate);
            Log.d(TAG, "callUserDownload - LastUpdate: " + lastUpdate);

            HelperMethods.getAppClassInstance(mContext).getApiInterface()
                    .getUserJobList(getHeaderValue(0), userRequest).enqueue(new Callback<UserDownloadJobListResponse>() {
                @Override
                public void onResponse(Call<UserDownloadJobListResponse> call, Response<UserDownloadJobListResponse> response) {
                    if (response.isSuccessful()) {
                        UserDownloadJobListResponse userDownloadResponse = response.body();
                        if (userDownloadResponse != null) {
                            // Token or version errors can open the logout dialog; the success
                            // check below still runs after it.
                            logoutFromApp(userDownloadResponse.getErrorCode());
                            if (userDownloadResponse.isSuccess()) {
                                // The two try blocks each store one group of values, so a
                                // NullPointerException in one is printed without stopping the
                                // other or the database work.
                                try {
                                    if (userDownloadResponse.getData() != null)
                                        if (userDownloadResponse.getData().getJobListSmall() != null)
                                            ApplicationSharedPreferences.set(getString(R.string.PREFS_MAX_SYNC_ATTEMPTS), userDownloadResponse.getData().getJobListSmall().getMaxSyncAttempts(), mContext);
                                } catch (NullPointerException ex) {
                                    ex.printStackTrace();
                                }

                                try {
                                    if (userDownloadResponse.getData() != null)
                                        if (userDownloadResponse.getData().getJobListSmall() != null) {
                                            ApplicationSharedPreferences.set(getString(R.string.PREFS_NEXT_PAY), userDownloadResponse.getData().getJobListSmall().getNextPay(), mContext);
                                            ApplicationSharedPreferences.set(getString(R.string.PREFS_PREVIOUS_PAY), userDownloadResponse.getData().getJobListSmall().getPreviousPay(), mContext);
                                            ApplicationSharedPreferences.set(getString(R.string.PREFS_LAST_PAY), userDownloadResponse.getData().getJobListSmall().getLastPay(), mContext);
                                        }
                                } catch (NullPointerException ex) {
                                    ex.printStackTrace();
                                }

                                if (userDownloadResponse.getData() != null) {
                                    if (userDownloadResponse.getData().getUserDownload() != null) {
                                        // The user data is wrapped in the model that
                                        // executorSyncUserDB expects; its writes run in the
                                        // background while this callback carries on.
                                        executorSyncUserDB(new JobDownloadResponseModel(userDownloadResponse.getData().getUserDownload()));
                                    }
                                    if (userDownloadResponse.getData().getJobListSmall() != null) {
                                        // The dialog is left open here, because
                                        // executorSetupJobList dismisses it after the jobs are
                                        // stored.
                                        executorSetupJobList(userDownloadResponse);
                                    } else {
                                        // With no job list, nothing else will dismiss the dialog,
                                        // so it is dismissed here even while the user-data writes
                                        // may still be running.
                                        dismissDialog();
                                    }
                                } else {
                                    dismissDialog();
                                }
                            } else {
                                HelperMethods.showToast(userDownloadResponse.getMessage(), mContext);
                                dismissDialog();
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                            dismissDialog();
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                        dismissDialog();
                    }
                }

                @Override
                public void onFailure(Call<UserDownloadJobListResponse> call, Throwable t) {
                    t.printStackTrace();
                    // Failures are reported to Crashlytics and shown to the user as the generic
                    // error toast.
                    FirebaseCrashlytics.getInstance().recordException(t);
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            // Without a network no dialog was shown; the dismissal only clears any dialog still
            // held, and the no-connection toast is shown.
            dismissDialog();
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Opens every table schema on the calling thread, writes the downloaded lists on a new
     * single-thread executor, then posts back to the main thread to close all the schemas and
     * refresh the what's-new badge. Each list is written only when it is present and not empty, so
     * an empty list from the server leaves that table untouched by this call.
     */
    public void executorSyncUserDB(JobDownloadResponseModel userDownloadResponse) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // This schema will be used to access the values in DB
        UserPermissionSchema userPermissionSchema = new UserPermissionSchema(mContext);
        SupplyListSchema supplyListSchema = new SupplyListSchema(mContext);
        MyVendorsSchema myVendorsSchema = new MyVendorsSchema(mContext);
        MyTeamsSchema myTeamsSchema = new MyTeamsSchema(mContext);
        // AccountType Details
        AccountItemCodesSchema accountItemCodesSchema = new AccountItemCodesSchema(mContext);
        // EmployeesRateCodes
        EmployeesRateCodesSchema employeesRateCodesSchema = new EmployeesRateCodesSchema(mContext);
        // Employees
        EmployeesSchema employeesSchema = new EmployeesSchema(mContext);
        // taskCategory
        TaskCategorySchema taskCategorySchema = new TaskCategorySchema(mContext);
        // materialCategory
        MaterialCategorySchema materialCategorySchema = new MaterialCategorySchema(mContext);
        //WOSuggestions
        WOSuggestionsSchema woSuggestionsSchema = new WOSuggestionsSchema(mContext);
        // equipmentList
        EquipmentListSchema equipmentListSchema = new EquipmentListSchema(mContext);
        // LevelTemplate
        LevelTemplateSchema levelTemplateSchema = new LevelTemplateSchema(mContext);
        // Reading and Material Standard
        ReadingMaterialStandardsSchema readingMaterialStandardsSchema = new ReadingMaterialStandardsSchema(mContext);

        executor.execute(() -> {

            /**
             * Background work here
             * This schema will be used to update values from API in DB
             */
            Log.e(TAG, "UserDownload: TaskSyncUserDB->doInBackground");
            // Start time for the duration logged once the writes end.
            long now = System.currentTimeMillis();

            try {
                if (userDownloadResponse.getData() != null) {
                    JobDownloadResponseModel.Data data = userDownloadResponse.getData();
                    // A response not marked successful writes nothing, but the schemas are still
                    // closed below.
                    if (userDownloadResponse.isSuccess()) {
                        if (data.getUserPermissionList() != null) {
                            if (!data.getUserPermissionList().isEmpty()) {
                                // Each write reads the saved login again to get the user id. A
                                // missing login throws, and the catch below then skips every later
                                // write and the preference updates.
                                userPermissionSchema.addUserPermissions(data.getUserPermissionList(), getLoggedInUser().getData().getUserID());
                            }
                        }

                        if (data.getSupplyList() != null) {
                            if (!data.getSupplyList().isEmpty()) {
                                supplyListSchema.addSupplies(data.getSupplyList(), getLoggedInUser().getData().getUserID());
                            }
                        }

                        if (data.getMyVendors() != null) {
                            if (!data.getMyVendors().isEmpty()) {
                                myVendorsSchema.addVendors(data.getMyVendors(), getLoggedInUser().getData().getUserID());
                            }
                        }

                        if (data.getMyTeams() != null) {
                            if (!data.getMyTeams().isEmpty()) {
                                myTeamsSchema.addTeams(data.getMyTeams(), getLoggedInUser().getData().getUserID());
                            }
                        }

                        if (data.getAccountItemCodes() != null) {
                            if (!data.getAccountItemCodes().isEmpty()) {
                                accountItemCodesSchema.addAccountItemCodes(data.getAccountItemCodes(), getLoggedInUser().getData().getUserID());
                            }
                        }

                        if (data.getEmployeesList() != null) {
                            if (!data.getEmployeesList().isEmpty()) {
                                // Employee rate codes are taken from the employees list and
                                // written before the employees themselves, with no user id passed.
                                employeesRateCodesSchema.addEmployeesRateCodesFromEmployees(data.getEmployeesList());
                            }
                        }

                        if (data.getEmployeesList() != null) {
                            if (!data.getEmployeesList().isEmpty()) {
                                employeesSchema.addEmployees(data.getEmployeesList(), getLoggedInUser().getData().getUserID());
                            }
                        }

                        if (data.getTaskCategoryList() != null) {
                            if (!data.getTaskCategoryList().isEmpty()) {
                                taskCategorySchema.addTaskCategoryList(data.getTaskCategoryList(), getLoggedInUser().getData().getUserID());
                            }
                        }

                        if (data.getMaterialCategories() != null) {
                            if (!data.getMaterialCategories().isEmpty()) {
                                materialCategorySchema.addCategoryList(data.getMaterialCategories(), getLoggedInUser().getData().getUserID());
                            }
                        }

                        if (data.getWoSuggestionList() != null) {
                            if (!data.getWoSuggestionList().isEmpty()) {
                                woSuggestionsSchema.addWOSuggestions(data.getWoSuggestionList(), getLoggedInUser().getData().getUserID());
                            }
                        }

                        if (data.getEquipmentList() != null) {
                            if (!data.getEquipmentList().isEmpty()) {
                                equipmentListSchema.addEquipments(data.getEquipmentList(), getLoggedInUser().getData().getUserID());
                            }
                        }

                        if (data.getLevelTemplateList() != null) {
                            if (!data.getLevelTemplateList().isEmpty()) {
                                levelTemplateSchema.addLevelTemplates(data.getLevelTemplateList(), getLoggedInUser().getData().getUserID());
                            }
                        }


                        /**Reading and Material Standard DB*/
                        if (data.getMaterialStandardList() != null) {
                            if (!data.getMaterialStandardList().isEmpty()) {
                                readingMaterialStandardsSchema.addReadingMaterialDataList(data.getMaterialStandardList(), getLoggedInUser().getData().getUserID());
                            }
                        }

                        // save values in preferences which are required later
                        ApplicationSharedPreferences.set(getString(R.string.PREFS_USER_LAST_UPDATE_DATE), data.getCurrentTime(), mContext);
                        ApplicationSharedPreferences.set(getString(R.string.PREFS_USER_TASK_CODE_ENABLED), data.isTaskCodesEnabled(), mContext);
                        ApplicationSharedPreferences.set(getString(R.string.PREFS_USER_TASK_CODE_ENFORCED), data.isTaskCodesEnforced(), mContext);
                        // The what's-new count is unboxed here; updateWhatsNewCount reads it back
                        // on the main thread once the writes finish.
                        ApplicationSharedPreferences.set(getString(R.string.PREFS_USER_WHATS_NEW_COUNT), data.getWhatsNewCount().intValue(), mContext);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.i(TAG, "UserDownload->executorSyncUserDB Finish time : " + (System.currentTimeMillis() - now));
            // The post follows the try-catch, so the schemas are closed on the main thread after
            // the background block ends, whether or not it threw; the badge refresh touches views
            // and so has to run there.
            handler.post(() -> {
                // Ui thread here
                userPermissionSchema.closeDB();
                supplyListSchema.closeDB();
                myVendorsSchema.closeDB();
                myTeamsSchema.closeDB();
                accountItemCodesSchema.closeDB();
                employeesRateCodesSchema.closeDB();
                employeesSchema.closeDB();
                taskCategorySchema.closeDB();
                materialCategorySchema.closeDB();
                woSuggestionsSchema.closeDB();
                equipmentListSchema.closeDB();
                levelTemplateSchema.closeDB();
                readingMaterialStandardsSchema.closeDB();
                updateWhatsNewCount();
                // Asks for a garbage collection after the large download; the runtime is free to
                // ignore it.
                System.gc();
            });
        });
        // shutdown accepts no new tasks and lets the thread end after this one; it does not wait
        // for the task to finish.
        executor.shutdown();
    }

    /**
     * Jobs are added one at a time for the logged-in user. A failure while storing is recorded,
     * and the dialog is dismissed either way.
     */
    public void executorSetupJobList(UserDownloadJobListResponse userDownloadResponse) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            /**
             * Background work here
             * This schema will be used to update values from API in DB
             */
            try {
                // A null job list throws into the outer catch, which also skips the work orders.
                List<JobsData> usersJobs = userDownloadResponse.getData().getJobListSmall().getUsersJobs();
                JobListSchema jobListSchema = new JobListSchema(mContext);
                try {
                    for (int i = 0; i < usersJobs.size(); i++) {
                        jobListSchema.addJob(usersJobs.get(i), getLoggedInUser().getData().getUserID());
                    }
                } finally {
                    jobListSchema.closeDB();
                }

                // Work orders are written only when present, through their own schema and without
                // a user id.
                if (userDownloadResponse.getData().getJobListSmall().getWorkOrders() != null) {
                    WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
                    workOrderListSchema.addWorkOrders(userDownloadResponse.getData().getJobListSmall().getWorkOrders());
                    workOrderListSchema.closeDB();
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // Runs on the main thread; this is the dismissal that callSmallJobListCall leaves open
            // when a job list was returned.
            handler.post(() -> {
                Log.i(TAG, "refresh_system_data post: JobDownload");
                dismissDialog();
            });
        });
        executor.shutdown();
    }

}
