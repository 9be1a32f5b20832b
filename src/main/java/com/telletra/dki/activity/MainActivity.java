/*
 * Hosts one job's screens inside a navigation drawer. The JobsData passed under key_job_data
 * drives the toolbar title, the expandable drawer menu and every fragment's arguments.
 * onMenuItemClick is the single switch point: the exit item finishes, the submit-to-red item opens
 * SubmitToRedActivity when the network is available, and every other id goes to getFragment.
 * getFragment returns title, tag and fragment in a map keyed 0, 1 and 2, which onMenuItemClick
 * unpacks into replaceFragment and updateToolbarTitle. The first screen comes from the
 * key_selected_menu_item int in the same bundle. Back presses close an open drawer first, and
 * activity results are forwarded to every attached fragment.
 */
package com.telletra.dki.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.telletra.dki.R;
import com.telletra.dki.activity.red_button.SubmitToRedActivity;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.fragment.DetailSubMenu.SubCauseOfLossFragment;
import com.telletra.dki.fragment.DetailSubMenu.SubEmergencyServicesReportFragment;
import com.telletra.dki.fragment.DetailSubMenu.SubPreExistingDamageFragment;
import com.telletra.dki.fragment.DetailSubMenu.SubSalvageFragment;
import com.telletra.dki.fragment.DetailSubMenu.SubSubrogationFragment;
import com.telletra.dki.fragment.DocumentFragment;
import com.telletra.dki.fragment.EquipmentFragment;
import com.telletra.dki.fragment.JobDetailsFragment;
import com.telletra.dki.fragment.JobNotesFragment;
import com.telletra.dki.fragment.MediaFragment;
import com.telletra.dki.fragment.NewReadingsFragment;
import com.telletra.dki.fragment.OrdersFragment;
import com.telletra.dki.fragment.RoomFragment;
import com.telletra.dki.fragment.SuppliesFragment;
import com.telletra.dki.fragment.TimeSheetFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.job.JobPullModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.utils.FragmentUtil;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.NavigationDrawer;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements NavigationDrawer.MenuItemInteract {

    DrawerLayout drawer;
    NavigationView navigationView;
    ExpandableListView expandableList;
    LinearLayout ll_downloading_bar;
    /**
     * Set from the launch bundle in initComponents and replaced with a fresh copy when the
     * job-details pull in getFragment succeeds. Every fragment bundle built in getFragment reads
     * it.
     */
    JobsData jobsData;
    private AlertDialog alertDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // These calls dereference drawer, toolbar, expandableList and jobsData, so initComponents
        // and prepareViews must already have set them. If key_job_data is missing, jobsData stays
        // null and getFriendlyID() throws here.
        initializeDrawerLayout();
        NavigationDrawer.initializeExpandableList(mContext, HelperMethods.checkStringForNull(jobsData.getFriendlyID()), expandableList);
        initDefaultView();
    }

    /**
     * The toggle links the drawer to the toolbar's navigation button. syncState() makes the icon
     * match the drawer's current open state. Adding the toggle as a listener is what makes the
     * onDrawerStateChanged override run.
     */
    private void initializeDrawerLayout() {
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
                // hide the keyboard whenever the drawer state changes
                HelperMethods.hideKeyboard(mActivity);
            }
        };
        drawer.addDrawerListener(toggle);
        toggle.syncState();
    }

    @Override
    public void setListener() {

    }

    private void initDefaultView() {
        // Bundle.getInt returns 0 when the key is absent. No branch of getFragment matches 0, so
        // the first screen would then be a bare Fragment with an empty toolbar title.
        onMenuItemClick(mBundle.getInt("key_selected_menu_item"));
    }

    @Override
    public void onMenuItemClick(int menuItemID) {
        // Exit and submit-to-red are handled before the fragment lookup because they leave or
        // start an activity instead of swapping a fragment.
        if (menuItemID == R.id.nav_exit) {
            finish();
        } else if(menuItemID == R.id.nav_submit_to_red){
            if (HelperMethods.checkNetwork(mContext)) {
                // mBundle is replaced, not added to, so SubmitToRedActivity receives only
                // key_main_job_id.
                mBundle = new Bundle();
                mBundle.putInt("key_main_job_id",jobsData.getJobID());
                startDesireIntent(SubmitToRedActivity.class, mContext, false, 0, mBundle);
                // The drawer closes only after the activity has been started; offline it stays
                // open and a toast is shown instead.
                DrawerLayout drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);
            } else {
                HelperMethods.showGeneralNICToast(mContext);
            }

        }
        else {
            Map<Integer, Object> selectedFragmentInfo;
            selectedFragmentInfo = getFragment(menuItemID);
            // Key 0 holds the title, key 1 the tag and key 2 the fragment, as filled at the end of
            // getFragment.
            String toolbarTitle = String.valueOf(selectedFragmentInfo.get(0));
            replaceFragment(mActivity, (Fragment) selectedFragmentInfo.get(2),
                    (String) selectedFragmentInfo.get(1), FragmentUtil.ANIMATION_TYPE.NONE);
            updateToolbarTitle(toolbarTitle);
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }

    }

    @Override
    public void initComponents() {
        // The local variable shadows the field, and the field is assigned only for a non-null
        // extra. The toolbar title is the numeric job id, not the friendly id.
        JobsData jobsData = mBundle.getParcelable("key_job_data");
        if (jobsData != null) {
            this.jobsData=jobsData;
            initializeToolbar(String.valueOf(jobsData.getJobID()), false);
        }
    }

    @Override
    public void prepareViews() {
        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        // The expandable list is searched within navigationView's hierarchy rather than the
        // activity root.
        expandableList = navigationView.findViewById(R.id.nav_details);
        ll_downloading_bar = findViewById(R.id.ll_downloading_bar);
    }

    @Override
    public void onBackPressed() {
        // Every back press goes through the drawer check first, so an open drawer is closed
        // instead of navigating back.
        handleDrawerVisibility();
    }

    private void handleDrawerVisibility() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            handleBackPress();
        }
    }

    /**
     * Only the fragment under the "TimeSheet" tag gets a say: setBottomLayoutHandler(false)
     * returning true lets the normal back run, while false keeps the user on the screen. The cast
     * holds because getFragment pairs that tag only with TimeSheetFragment. super.onBackPressed()
     * is called directly so control does not loop back into this class's override.
     */
    public void handleBackPress() {
        if (getCurrentFragmentTag().equals("TimeSheet")) {
            TimeSheetFragment timesheetFragment = (TimeSheetFragment) getCurrentFragment();
            if (timesheetFragment.setBottomLayoutHandler(false)) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Each branch picks a title string, a new fragment with arguments taken from jobsData, and a
     * tag. An id that no branch matches yields a bare Fragment with empty title and tag. mBundle
     * is reset first so arguments from an earlier screen do not reach the new fragment.
     */
    private Map<Integer, Object> getFragment(int screenToLoad) {
        Fragment fragment = new Fragment();
        Map<Integer, Object> response = new HashMap<>();
        String fragmentTag = "", fragmentTitle = "";
        mBundle = new Bundle();
        // The job is refreshed only when checkJobExists returns a non-null last sync date and the
        // network is up. The pull is asynchronous, so the JobDetailsFragment built below receives
        // the jobsData held at this moment, and the refreshed copy reaches only later menu
        // selections.
        if (screenToLoad == R.id.nav_sub_details) {
            JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
            String lastSyncDate = jobDetailsSchema.checkJobExists(jobsData.getJobID());
            if (lastSyncDate!=null) {
                if (HelperMethods.checkNetwork(mContext)) {

                    BaseRequest baseRequest = new BaseRequest(jobsData.getJobID());
                    HelperMethods.getAppClassInstance(mContext).getApiInterface().resJobPullCall(getHeaderValue(0),baseRequest)
                            .enqueue(new Callback<JobPullModel>() {
                        @Override
                        public void onResponse(Call<JobPullModel> call, Response<JobPullModel> response) {
                            dismissDialog();
                            if (response.isSuccessful()) {
                                JobPullModel jobPullModel = response.body();
                                if (jobPullModel != null) {
                                    // As in the login flow, the error code is passed to
                                    // logoutFromApp before the success flag is examined.
                                    logoutFromApp(jobPullModel.getErrorCode());
                                    if (jobPullModel.isSuccess()) {
                                        jobsData = jobPullModel.getJobsData();
                                        // The new copy replaces the field and is written through
                                        // jobDetailsSchema under the logged-in user's id.
                                        jobDetailsSchema.addJobDetailNoUpdateDate(jobsData,getLoggedInUser().getData().getUserID());
                                    }else{
                                        HelperMethods.showToast(jobPullModel.getMessage(),mContext);
                                    }
                                }
                            } else {
                                HelperMethods.showGeneralSWWToast(mContext);
                            }
                        }
                        @Override
                        public void onFailure(Call<JobPullModel> call, Throwable t) {
                            dismissDialog();
                            HelperMethods.showGeneralSWWToast(mContext);
                            t.printStackTrace();
                        }
                    });
                }
            }
            fragmentTitle = getString(R.string.title_details);
            fragment = new JobDetailsFragment();
            mBundle.putParcelable("key_job_data", jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "Details";
        } else if (screenToLoad == R.id.nav_sub_cause_of_loss) {
            fragmentTitle = getString(R.string.title_sub_col);
            fragment = new SubCauseOfLossFragment();
            mBundle.putInt("key_main_job_id",jobsData.getJobID());
            mBundle.putParcelable("key_job_data",jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "Cause of Loss & Resulting Damage";
        } else if (screenToLoad == R.id.nav_sub_emerg_svs_report) {
            fragmentTitle = getString(R.string.title_sub_emg_service_report);
            fragment = new SubEmergencyServicesReportFragment();
            mBundle.putInt("key_main_job_id",jobsData.getJobID());
            mBundle.putParcelable("key_job_data",jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "Emerg. Svs. Report";
        }else if (screenToLoad == R.id.nav_sub_pre_existing_damage) {
            fragmentTitle = getString(R.string.title_sub_pre_existing_damage);
            fragment = new SubPreExistingDamageFragment();
            mBundle.putInt("key_main_job_id",jobsData.getJobID());
            mBundle.putParcelable("key_job_data",jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "Pre-Existing Damage";
        }else if (screenToLoad == R.id.nav_sub_subrogation) {
            fragmentTitle = getString(R.string.title_sub_subrogation);
            fragment = new SubSubrogationFragment();
            mBundle.putInt("key_main_job_id",jobsData.getJobID());
            mBundle.putParcelable("key_job_data",jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "Subrogation";
        }else if (screenToLoad == R.id.nav_sub_salvage) {
            fragmentTitle = getString(R.string.title_sub_salvage);
            fragment = new SubSalvageFragment();
            mBundle.putInt("key_main_job_id",jobsData.getJobID());
            mBundle.putParcelable("key_job_data",jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "Salvage";
        } else if (screenToLoad == R.id.nav_rooms) {
            fragmentTitle = getString(R.string.title_room);
            fragment = new RoomFragment();
            mBundle.putInt("key_main_job_id",jobsData.getJobID());
            mBundle.putParcelable("key_job_data",jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "Rooms";
        } else if (screenToLoad == R.id.nav_media) {
            fragmentTitle = getString(R.string.title_media);
            fragment = new MediaFragment();
            // Media is one of the screens that also gets the claim number and friendly id, besides
            // the job id and the full job data.
            mBundle.putString("key_claim_num",jobsData.getClaimNum());
            mBundle.putInt("key_main_job_id",jobsData.getJobID());
            mBundle.putString("key_friendly_id",jobsData.getFriendlyID());
            mBundle.putParcelable("key_job_data",jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "Media";
        } else if (screenToLoad == R.id.nav_documents) {
            fragmentTitle = getString(R.string.title_document);
            fragment = new DocumentFragment();
            mBundle.putInt("key_main_job_id",jobsData.getJobID());
            mBundle.putString("key_friendly_id",jobsData.getFriendlyID());
            mBundle.putParcelable("key_job_data",jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "Document";
        }else if (screenToLoad == R.id.nav_job_notes) {
            fragmentTitle = getString(R.string.title_job_notes);
            // Job notes, time sheet, supplies and equipment receive only key_job_data, so they
            // must take any job id from the JobsData itself.
            mBundle.putParcelable("key_job_data",jobsData);
            fragment = new JobNotesFragment();
            fragment.setArguments(mBundle);
            fragmentTag = "Job Notes";
        } else if (screenToLoad == R.id.nav_work_order) {
            fragmentTitle = getString(R.string.title_work_order);
            fragment = new OrdersFragment();
            // putParcelableArrayList needs an ArrayList, so the list returned by getSubJobs must
            // be an ArrayList at runtime or this cast throws ClassCastException.
            mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList) jobsData.getSubJobs());
            mBundle.putInt("key_main_job_id",jobsData.getJobID());
            mBundle.putParcelable("key_job_data",jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "Work Orders";
        } else if (screenToLoad == R.id.nav_timesheet) {
            fragmentTitle = getString(R.string.title_timesheet);
            fragment = new TimeSheetFragment();
            mBundle.putParcelable("key_job_data",jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "TimeSheet";
        } else if (screenToLoad == R.id.nav_readings) {
            fragmentTitle = getString(R.string.title_readings);
            fragment = new NewReadingsFragment();
            mBundle.putInt("key_main_job_id",jobsData.getJobID());
            mBundle.putParcelable("key_job_data",jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "Readings";
        } else if (screenToLoad == R.id.nav_supplies) {
            fragmentTitle = getString(R.string.title_supplies);
            fragment = new SuppliesFragment();
            mBundle.putParcelable("key_job_data",jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "Supplies";
        } else if (screenToLoad == R.id.nav_equipment) {
            fragmentTitle = getString(R.string.title_equipments);
            fragment = new EquipmentFragment();
            mBundle.putParcelable("key_job_data",jobsData);
            fragment.setArguments(mBundle);
            fragmentTag = "Equipments";
        }

        // These fixed keys are what onMenuItemClick reads back: 0 is the title, 1 the tag and 2
        // the fragment.
        response.put(0, fragmentTitle);
        response.put(1, fragmentTag);
        response.put(2, fragment);
        // Leaves a Crashlytics breadcrumb with the fragment's simple class name; an unmatched id
        // logs "Fragment".
        FirebaseCrashlytics.getInstance().log("Fragment Selected - "+fragment.getClass().getSimpleName());
        return response;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result goes to every fragment the manager holds, including ones that never started
        // the request, so each fragment has to filter on requestCode itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
