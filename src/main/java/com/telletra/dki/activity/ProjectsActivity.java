/*
 * Shows the signed-in user's jobs in a tabbed pager and keeps a local database copy of each job in
 * step with the server. The job list comes from getUserJobList when online, or from JobListSchema
 * when offline. executorSetupJobList stores that list, marks each entry of the static myJobs list
 * as current or stale by comparing stored times, and starts downloads for stale jobs that already
 * have local details. A job download runs callDownloadJob, then executorJobSyncWithDB for the
 * database writes, then the thumbnail, work-order attachment and reading attachment stages; the
 * two counter maps decide when each attachment stage is done, and updateJobAccess sets the info
 * and photo flags until both mark the job downloaded. Selecting a job pulls its details, fills the
 * drawer menu and opens it, and a menu item then opens the matching screen for that job. Paths
 * that end a download hide the shared snackbar and banner, some only when isAnyJobDownloading
 * reports that no job is left.
 */
package com.telletra.dki.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.telletra.dki.DKIApplication;
import com.telletra.dki.R;
import com.telletra.dki.activity.filters.ProjectsFilterScreenActivity;
import com.telletra.dki.activity.red_button.SubmitToRedActivity;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.components.MyProgressDialog;
import com.telletra.dki.components.NetworkStateReceiver;
import com.telletra.dki.dbhelper.schemas.AccountItemCodesSchema;
import com.telletra.dki.dbhelper.schemas.AssignedInternalStaffSchema;
import com.telletra.dki.dbhelper.schemas.DehuReadingsSchema;
import com.telletra.dki.dbhelper.schemas.DocumentSketchLinkSchema;
import com.telletra.dki.dbhelper.schemas.EmployeesRateCodesSchema;
import com.telletra.dki.dbhelper.schemas.EmployeesSchema;
import com.telletra.dki.dbhelper.schemas.EquipmentListSchema;
import com.telletra.dki.dbhelper.schemas.EquipmentLogSchema;
import com.telletra.dki.dbhelper.schemas.FormFieldsSchema;
import com.telletra.dki.dbhelper.schemas.FormTemplateSchema;
import com.telletra.dki.dbhelper.schemas.InternalStaffSchema;
import com.telletra.dki.dbhelper.schemas.JobAudienceSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsAccessCodeSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsAccessNoteSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsContactSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsStatusNoteSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsStatusUpdateSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSubJobSchema;
import com.telletra.dki.dbhelper.schemas.JobListSchema;
import com.telletra.dki.dbhelper.schemas.LastUpdateSchema;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.LevelTemplateSchema;
import com.telletra.dki.dbhelper.schemas.LoggedInUserSchema;
import com.telletra.dki.dbhelper.schemas.MaterialCategorySchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.dbhelper.schemas.MyTeamsSchema;
import com.telletra.dki.dbhelper.schemas.MyVendorsSchema;
import com.telletra.dki.dbhelper.schemas.NoteSchema;
import com.telletra.dki.dbhelper.schemas.PsychrometricReadingsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderDetailsLineItemsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderDetailsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderListSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderSubJobSchema;
import com.telletra.dki.dbhelper.schemas.ReadingBaselineSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsJobSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsSchema;
import com.telletra.dki.dbhelper.schemas.RoomSchema;
import com.telletra.dki.dbhelper.schemas.SupplyListSchema;
import com.telletra.dki.dbhelper.schemas.SupplyLogListSchema;
import com.telletra.dki.dbhelper.schemas.TaskCategorySchema;
import com.telletra.dki.dbhelper.schemas.TechnicalQuestionsSchema;
import com.telletra.dki.dbhelper.schemas.TimeSheetHistorySchema;
import com.telletra.dki.dbhelper.schemas.TimeSheetStatusSchema;
import com.telletra.dki.dbhelper.schemas.UserPermissionSchema;
import com.telletra.dki.dbhelper.schemas.WOSuggestionsSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderDetailsSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderListSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderSuppliesNeededSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.fragment.TabLayout.MyJobFragment;
import com.telletra.dki.fragment.TabLayout.MyTasksFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.JobDownloadResponseModel;
import com.telletra.dki.model.UserDownloadJobListResponse;
import com.telletra.dki.model.UserRequest;
import com.telletra.dki.model.job.JobPullModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.jobcreate.InternalStaff;
import com.telletra.dki.model.jobcreate.JobCreateInfoResponseModel;
import com.telletra.dki.model.login.LoginResponse;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.new_work_order_response.Attachment;
import com.telletra.dki.model.notepull.NotePullResponseList;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.telletra.dki.model.reading.DehuReading;
import com.telletra.dki.model.reading.NewPsychroReading;
import com.telletra.dki.model.reading.NewPsychroReadingRoom;
import com.telletra.dki.model.reading.ReadingPull_Dehumidifier;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.small_list_response.JobSelfAssignRequest;
import com.telletra.dki.model.small_list_response.JobSelfAssignResponse;
import com.telletra.dki.model.small_list_response.SmallListResponseData;
import com.telletra.dki.services.SyncingDataWorker;
import com.telletra.dki.services.UploadingData;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.FileUtils;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.NavigationDrawer;
import com.telletra.dki.utils.runtimepermissionhelper.PermissionResult;
import com.telletra.dki.viewpageradapter.TabProjectsLayoutAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Project list screen.
 */

public class ProjectsActivity extends BaseActivity implements View.OnClickListener, NavigationDrawer.MenuItemInteract,
        BaseFragment.OnProjectSelectedListener, TextWatcher,
        NetworkStateReceiver.NetworkStateReceiverListener, HelperMethods.OnJobDownlaodListener {

    /**
     * Pager positions of the tabs. updateCurrentViewPagerFragment switches on them, and the
     * fragment lookups compare getCurrentItem against TAB_MY_JOBS_POSITION before casting to
     * MyJobFragment.
     */
    private static final int TAB_MY_WO_POSITION = 0;
    private static final int TAB_MY_JOBS_POSITION = 1;
    private static final int TAB_MY_TASKS_POSITION = 2;
    /**
     * settingUpData adds exactly two fragments, a work orders placeholder at 0 and My Jobs at 1,
     * so this count matches the pages that are actually added.
     */
    private static final int TAB_TOTAL_COUNT = 2;//changes require here when any new tab adds/removes from this screen.
    private static final String TAG = "ProjectsActivity";
    /**
     * Set to the running instance in initComponents and returned by getInstance. It keeps pointing
     * at the last instance created.
     */
    public static ProjectsActivity projectsActivity;
    /**
     * Filters chosen on ProjectsFilterScreenActivity. They are sent to that screen on each filter
     * click, replaced from its result, and passed with searchTerm to the visible fragment's
     * updateUI. Being static, they outlive this activity instance, and resetSelectedFilter empties
     * them.
     */
    public static List<FilterDataModel> selectedFilter = new ArrayList<>();
    ImageView iv_filter, iv_search_global;
    ExpandableListView expandableList;
    DrawerLayout drawer;
    NavigationView navigationView;
    LayoutInflater inflater;
    EditText et_search_view;
    public CustomViewPager vp_projects;
    public BadgedTabLayout tl_projects;
    public TabProjectsLayoutAdapter tabLayoutAdapter;
    RecyclerView rv_project;
    private RelativeLayout progress;
    private FloatingActionButton fab_create_job;
    /**
     * Lower-cased, trimmed search text from onTextChanged. An empty string means no text filter.
     */
    private String searchTerm = "";
    /**
     * Job details from the last job pull, or from the local fetch when offline. openMainIntent and
     * the My Work Orders tab touch hand this object to the next screen, so it stays null until a
     * job has been selected.
     */
    private JobsData jobsData;
    /**
     * mSelectedJobID is the job whose menu is open and gates onMenuItemClick, with 0 meaning none.
     * loadJobIDDirect is a job whose menu should open by itself once the list is loaded; it comes
     * from the launching bundle or the work-order screen result, and loadJobMenuDirect sets it
     * back to 0 after finding the job.
     */
    private int mSelectedJobID = 0, loadJobIDDirect;
    private String mFriendlyID;
    private LinearLayout llDownloadMsg;
    private HashMap<String, RequestBody> mPartMap = new HashMap<>();
    private List<MultipartBody.Part> mMultiParts = new ArrayList<>();
    /**
     * True from the moment a job download response arrives until executorJobSyncWithDB finishes
     * writing or a failure path clears it.
     */
    boolean databaseWork=false;
    TextView tvDownloadAnim;
    private NetworkStateReceiver networkStateReceiver;
    /**
     * The job list behind My Jobs. Positions used across this class are indexes into it, and
     * sortJobList reorders it in place, so callbacks look a job up again by ID with getJobPosition
     * instead of keeping an old index.
     */
    public static ArrayList<JobsData> myJobs;
    private boolean needsUpdating = false;
    private boolean photoDL = false;
    /**
     * The single Downloading bar, where null means none is showing. Every path that dismisses it
     * also sets it back to null, so callDownloadJob creates a new one next time.
     */
    Snackbar snackbar;
    List<Integer> userRole = new ArrayList<>();
    /**
     * Set in onCreate when the highest role in the saved login is 3. createDefaultFolders then
     * leaves out the Accounting documents folder.
     */
    Boolean technician=false;
    public int count=0;
    /**
     * When false, callDownloadJob starts downloads without showing or updating the snackbar.
     */
    public boolean isMessageShow=true;

    /**
     * Per job ID, the number of work-order attachment downloads (this map) and reading attachment
     * downloads (the next one) still outstanding. The stage executors fill them on worker threads
     * and the finish callbacks count them down, hence the synchronized wrappers. A count reaching
     * 0 starts the next stage.
     */
    Map<Integer,Integer> workOrderAttachmentsCounterMap = Collections.synchronizedMap(new LinkedTreeMap<>());
    Map<Integer,Integer> readingAttachmentsCounterMap = Collections.synchronizedMap(new LinkedTreeMap<>());

    /**
     * Life cycle method, initial method as well to run the screen.
     *
     * @param savedInstanceState contains data of user if user last time when we closed/minimize the app.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects);
        HelperMethods.hideKeyboard(mActivity);

        // Connectivity broadcasts reach networkAvailable and networkUnavailable through this
        // receiver. onDestroy removes the listener and unregisters the receiver, so the
        // registration and that cleanup must stay paired.
        networkStateReceiver = new NetworkStateReceiver();
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        // Reads the login saved at sign-in. getData().getUserData() is dereferenced without a null
        // check, so a saved login is required here.
        LoginResponse loginResponse = ApplicationSharedPreferences.getSavedObject(mContext.getString(R.string.PREFS_LOGGED_IN_USER_DETAILS), new LoginResponse(), LoginResponse.class, mContext);
        userRole = loginResponse.getData().getUserData().getRoles();
        Integer max=null;
        // Only the largest role value counts. Roles [1, 3] give max 3 and set technician, while
        // [3, 5] give 5 and leave it false; a null or empty role list also leaves it false.
        if( userRole != null && !userRole.isEmpty()){
            max = Collections.max(userRole);
            if (max == 3) {
                technician = true;
            }
        }
        // Schedules SyncingDataWorker every 30 minutes, with the first run after 10 minutes. Under
        // the unique name with KEEP, an already enqueued request is left as it is, so reopening
        // this screen does not restart the schedule.
        PeriodicWorkRequest periodicWorkRequest = new PeriodicWorkRequest.Builder(SyncingDataWorker.class, 30, TimeUnit.MINUTES)
                .addTag("SyncingDataWorker")
                .setInitialDelay(10, TimeUnit.MINUTES)
                .build();
        WorkManager.getInstance(DKIApplication.getAppContext()).enqueueUniquePeriodicWork("SyncingDataWorker",
                ExistingPeriodicWorkPolicy.KEEP,
                periodicWorkRequest);

        // Builds the tabs with an empty job list. settingUpData calls removeAllFragments on
        // tabLayoutAdapter, so the adapter created in prepareViews must exist before this runs.
        settingUpData(null);
    }

    /**
     * Life cycle method, called when activity onResume method is called.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Constants.isPullJob asks for a fresh list. The shared myJobs list is emptied in place
        // and the search text is cleared, which also resets searchTerm through onTextChanged when
        // there was text. The list is then fetched again with isSetUp false, so the tabs are
        // rebuilt from the new response.
        if (Constants.isPullJob) {
            ProjectsActivity.myJobs.clear();
            et_search_view.getText().clear();
            callSmallJobListCall(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            case 1: {
                if (grantResults.length > 0) {
                    int grantResult = grantResults[0];
                }
                return;
            }
        }
    }

    /**
     * Initialize components over layout
     */
    @Override
    public void initComponents() {
        projectsActivity = this;
        initializeToolbar("Projects", false, true);

        if(mBundle !=null){
            // An absent key gives 0. loadJobMenuDirect is only run for IDs above 0, so 0 means
            // nothing is pending.
            loadJobIDDirect = mBundle.containsKey("key_main_job_id")?mBundle.getInt("key_main_job_id"):0;
        }
        iv_filter = findViewById(R.id.iv_filter);
        iv_search_global = findViewById(R.id.iv_search_global);
        et_search_view = findViewById(R.id.et_search_view);
        vp_projects = findViewById(R.id.vp_projects);
        progress = findViewById(R.id.progress);
        tl_projects = (BadgedTabLayout) findViewById(R.id.tl_projects);
        rv_project = findViewById(R.id.rv_project);
        fab_create_job = findViewById(R.id.fab_create_job);
        navigationView = findViewById(R.id.nav_view);
        llDownloadMsg = findViewById(R.id.ll_download_msg);
        tvDownloadAnim = findViewById(R.id.tvDownloadingAnim);
        // The drawer's menu list lives inside the navigation view. callJobPull fills it through
        // NavigationDrawer.initializeExpandableList.
        expandableList = navigationView.findViewById(R.id.nav_details);
        drawer = findViewById(R.id.drawer_layout);
    }

    /**
     * set the listener on components
     */
    @Override
    public void setListener() {
        iv_filter.setOnClickListener(this);
        iv_search_global.setOnClickListener(this);
        fab_create_job.setOnClickListener(this);
        et_search_view.addTextChangedListener(this);
        // The keyboard's search key runs the same global search as the search icon. Returning true
        // marks the action as handled; other actions fall through to default handling.
        et_search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onGlobalSearch();
                    return true;
                }
                return false;
            }
        });

        vp_projects.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Hides the keyboard as soon as the user starts swiping between tabs.
                HelperMethods.hideKeyboard(mActivity);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int position) {
                // Re-applies the current filter and search term to the fragment of the newly
                // selected page.
                updateCurrentViewPagerFragment();
            }
        });
    }

    /**
     * perform initial call on start.
     */
    @Override
    public void prepareViews() {
        // Stores the logged-in user's data in its own table. The schema is closed further down,
        // once the tabs and the list load are set up.
        LoggedInUserSchema loggedInUserSchema = new LoggedInUserSchema(mContext);
        loggedInUserSchema.addLoggedInUser(getLoggedInUser().getData());

        // Created here, before providePermission, because the list load it starts can reach
        // settingUpData, which needs an existing adapter to clear.
        tabLayoutAdapter = new TabProjectsLayoutAdapter(getSupportFragmentManager(), TAB_TOTAL_COUNT);

        providePermission();
        progress.setVisibility(View.GONE);
        // Locked closed so the drawer cannot be swiped open before a job is chosen. callJobPull
        // opens it in code, and the toggle unlocks it while it is open.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        loggedInUserSchema.closeDB();

        initializeDrawerLayout();
    }

    @Override
    public void onBackPressed() {
        // Back only closes an open drawer. super is not called, so a back press never leaves this
        // screen.
        handleDrawerVisibility();
    }

    private void handleDrawerVisibility() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * reset search string
     */
    public void clearSearchView() {
        et_search_view.getText().clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_filter:
                onFilterClick();
                break;
            case R.id.iv_search_global:
                onGlobalSearch();
                break;
            case R.id.fab_create_job:
                callJobCreateInfo();
                break;
        }
    }

    private void initializeDrawerLayout() {
        // No toolbar is given, so this toggle only listens for open and close events. It switches
        // the lock so an open drawer can be swiped shut and a closed one stays locked.
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, null, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                Log.e(TAG, "Drawer closed");
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            /** Called when a drawer has settled in a completely opened state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Log.e(TAG, "Drawer opened");
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }


        };
        drawer.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
    }

    /**
     * Fetches the data the job creation screen needs and opens CreateJobActivity for result
     * REQ_CREATE_INFO; onActivityResult then adds the new job. Offline, only a no-connection toast
     * is shown.
     */
    private void callJobCreateInfo() {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchJobCreateInfo(
                    getHeaderValue(0)).enqueue(new Callback<JobCreateInfoResponseModel>() {
                @Override
                public void onResponse(Call<JobCreateInfoResponseModel> call, Response<JobCreateInfoResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        JobCreateInfoResponseModel jobCreateInfoResponseModel = response.body();
                        if (jobCreateInfoResponseModel != null) {
                            // The error code goes to logoutFromApp before the success flag is
                            // read, for every body that arrives.
                            logoutFromApp(jobCreateInfoResponseModel.getErrorCode());
                            if (jobCreateInfoResponseModel.isSuccess()) {
                                //projects screen not selected job.
                                mBundle = new Bundle();
                                mBundle.putParcelable("key_job_create_info", jobCreateInfoResponseModel.getData());
                                startDesireIntent(CreateJobActivity.class,
                                        mContext,
                                        true,
                                        Constants.REQ_CREATE_INFO,
                                        mBundle);
                            } else {
                                HelperMethods.showToast(jobCreateInfoResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<JobCreateInfoResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    private void onFilterClick() {
        mBundle = new Bundle();
        // selectedFilter starts as an ArrayList and is replaced only by the list from
        // getParcelableArrayListExtra, which is an ArrayList when present, so the cast matches its
        // type.
        mBundle.putParcelableArrayList("key_projects_filter", (ArrayList<FilterDataModel>) selectedFilter);
        startDesireIntent(ProjectsFilterScreenActivity.class, mContext, true, Constants.REQ_PROJECT_FILTER, mBundle);
    }

    /**
     * Whitespace-only text counts as empty and only shows a toast. Otherwise the trimmed text and
     * the current myJobs list go to GlobalSearchActivity, the box is cleared before it starts, and
     * the chosen job comes back in onActivityResult under REQ_JOB_GLOBAL_SELECTED_DOWNLOAD.
     */
    public void onGlobalSearch() {
        String searchTextString = et_search_view.getText().toString().trim();
        if (searchTextString.length() > 0) {
            Intent globalSearchIntent = new Intent(ProjectsActivity.this, GlobalSearchActivity.class);
            globalSearchIntent.putExtra("search_key_word", et_search_view.getText().toString().trim());
            globalSearchIntent.putExtra("pref_small_list", myJobs);
            et_search_view.getText().clear();
            startActivityForResult(globalSearchIntent, Constants.REQ_JOB_GLOBAL_SELECTED_DOWNLOAD);
        } else {
            HelperMethods.showToast(getString(R.string.err_search_global), mContext);
        }
        // Runs on both branches, so the keyboard closes whether or not the search started.
        HelperMethods.hideKeyboard(mActivity);
    }

    /**
     * Handle the click on Navigation drawer menu item
     * on drawer item selection should start the next activity or calls the server.
     *
     * @param pos containing the position for menu item
     */

    @Override
    public void onMenuItemClick(int pos) {
        // Menu taps are ignored until a job has been selected. The value is then treated as a menu
        // item ID by openMainIntent, which compares it with R.id.nav_submit_to_red.
        if (mSelectedJobID > 0) {

            checkPermission(pos);
        }
    }

    /**
     * Opens the drawer menu for the given job when it is already downloaded.
     * param jobID is related to selected job
     */
    private void loadJobMenuDirect(int jobID) {
        Log.e(TAG, "loadJobMenuDirect");

        if (myJobs != null) {
            Log.e(TAG, "loadJobMenuDirect: myjobs size: " + myJobs.size());
            for (JobsData item : myJobs) {
                // Only the first job with this ID is used. The pending ID is cleared on that match
                // even when the job is not downloaded, so it is not retried on the next list
                // refresh; without a match it stays set.
                if (item.getJobID() == jobID) {
                    Log.e(TAG, "loadJobMenuDirect: Matching job found");
                    if (item.isDownloaded()) {
                        onJobSelected(item);
                    } else {
                        Log.e(TAG, "loadJobMenuDirect: Matching job not downloaded somehow");
                    }
                    loadJobIDDirect = 0;

                    break;
                }
            }
        } else {
            Log.e(TAG, "loadJobMenuDirect: myjobs null");
        }
    }

    @Override
    public void onJobSelected(JobsData jobsData) {
        // Replaces any open dialog with a new progress dialog before the pull and records the job,
        // so onMenuItemClick accepts taps from now on. runOnUiThread runs callJobPull at once when
        // already on the UI thread and posts it otherwise.
        dismissDialog();
        myProgressDialog = new MyProgressDialog(mContext);
        this.mSelectedJobID = jobsData.getJobID();
        this.mFriendlyID = jobsData.getFriendlyID();
        runOnUiThread(this::callJobPull);

    }

    /**
     * Loads the selected job's details, from the server when online or from the local copy when
     * offline, then fills the drawer menu with the job's friendly ID and opens the drawer. Opening
     * it in code is how it appears while it is locked closed.
     */
    private void callJobPull() {
        // The schema is opened before the network check, so the online callbacks and the offline
        // branch each close it.
        final JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
        if (HelperMethods.checkNetwork(mContext)) {
            Log.e("Projects","Projects"+mSelectedJobID);
            showDialog();
            BaseRequest baseRequest = new BaseRequest(mSelectedJobID);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().resJobPullCall(
                    getHeaderValue(0), baseRequest).enqueue(new Callback<JobPullModel>() {
                @Override
                public void onResponse(Call<JobPullModel> call, Response<JobPullModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        JobPullModel jobPullModel = response.body();
                        if (jobPullModel != null) {
                            logoutFromApp(jobPullModel.getErrorCode());
                            if (jobPullModel.isSuccess()) {
                                jobsData = jobPullModel.getJobsData();
                                if (jobsData != null) {
                                    // Stores the pulled details for this user. A null jobsData
                                    // leaves both the database and the drawer untouched.
                                    jobDetailsSchema.addJobDetailNoUpdateDate(jobsData, getLoggedInUser().getData().getUserID());
                                    // mSelectedJobID is checked again because the drawer is only
                                    // opened for a selected job.
                                    if (mSelectedJobID > 0) {
                                        NavigationDrawer.initializeExpandableList(mContext, HelperMethods.checkStringForNull(jobsData.getFriendlyID()), expandableList);
                                        drawer.openDrawer(GravityCompat.START);
                                    }
                                }
                            } else {
                                HelperMethods.showToast(jobPullModel.getMessage(), mContext);
                            }
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                    jobDetailsSchema.closeDB();
                }

                @Override
                public void onFailure(Call<JobPullModel> call, Throwable t) {
                    dismissDialog();
                    jobDetailsSchema.closeDB();
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else {
            Log.e("Projects","Projects"+mSelectedJobID);
            // Offline, the details come from the local database; if fetchJobDetails returns null,
            // no menu opens.
            jobsData = new JobsData();
            jobsData = jobDetailsSchema.fetchJobDetails(mContext, mSelectedJobID);
            jobDetailsSchema.closeDB();
            Log.e("Projects","fetchJobDetails");
            if (jobsData != null) {
                Log.e("Projects","Projects1");
                if (mSelectedJobID > 0) {
                    Log.e("Projects","Projects2");
                    NavigationDrawer.initializeExpandableList(mContext, HelperMethods.checkStringForNull(jobsData.getFriendlyID()), expandableList);
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        }

    }

    /**
     * From Android 10 (API 29) on, the menu item opens without asking for WRITE_EXTERNAL_STORAGE.
     * Below that it opens only once the permission is granted, and a denial, one-time or
     * permanent, shows the same alert instead.
     */
    private void checkPermission(final int selectedMenuId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            openMainIntent(selectedMenuId);
        } else {
            if (!isPermissionGranted(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                askCompactPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResult() {
                    @Override
                    public void permissionGranted() {
                        openMainIntent(selectedMenuId);
                    }

                    @Override
                    public void permissionDenied() {
                        HelperMethods.showAlertDialog(mContext, getResources().getString(R.string.permission_needed), "Write permission needed", "Ok");
                    }

                    @Override
                    public void permissionForeverDenied() {
                        HelperMethods.showAlertDialog(mContext, getResources().getString(R.string.permission_needed), "Write permission needed", "Ok");
                    }
                });
            } else {
                openMainIntent(selectedMenuId);
            }
        }
    }

    /**
     * The drawer closes first in every case. Submit to red needs a connection and only gets the
     * job ID. Any other non-zero item opens MainActivity with the item ID and the pulled job,
     * after the job's folders exist.
     */
    private void openMainIntent(int selectedMenuID) {
        drawer.closeDrawer(GravityCompat.START);
        if (selectedMenuID == R.id.nav_submit_to_red) {
            if (HelperMethods.checkNetwork(mContext)) {
                mBundle = new Bundle();
                mBundle.putInt("key_main_job_id", jobsData.getJobID());
                startDesireIntent(SubmitToRedActivity.class, mContext, false, 0, mBundle);
            } else {
                HelperMethods.showGeneralNICToast(mContext);
            }
        } else if (selectedMenuID != 0) {
            mBundle = new Bundle();
            mBundle.putInt("key_selected_menu_item", selectedMenuID);
            mBundle.putParcelable("key_job_data", jobsData);
            createDefaultFolders();
            startDesireIntent(MainActivity.class, mContext, false, 0, mBundle);
        }
    }

    /**
     * Creates the job's storage folders under its ID: a Documents folder with these subfolders,
     * plus Image, Video and Attachment folders. For a technician the Documents list has seven
     * subfolders instead of eight.
     */
    private void createDefaultFolders() {
        List<String> subFolders = new ArrayList<>();

        subFolders.add("General");
        if(!technician)
            subFolders.add("Accounting");
        subFolders.add("Field Documents");
        subFolders.add("XactAnalysis");
        subFolders.add(getString(R.string.hm_media_folder_encircle));
        subFolders.add(getString(R.string.hm_media_folder_subtrades));
        subFolders.add(getString(R.string.hm_media_folder_estimating));
        subFolders.add(getString(R.string.hm_media_folder_large_loss));

        HelperMethods.createFolder(mContext, "DKI", "Documents", subFolders, String.valueOf(mSelectedJobID));
        HelperMethods.createFolder(mContext, "DKI", "Image", null, String.valueOf(mSelectedJobID));
        HelperMethods.createFolder(mContext, "DKI", "Video", null, String.valueOf(mSelectedJobID));
        HelperMethods.createFolder(mContext, "DKI", "Attachment", null, String.valueOf(mSelectedJobID));
    }

    public static ProjectsActivity getInstance() {
        return projectsActivity;
    }

    /**
     * Used to hide the snackbar only after the last running download ends. A null list counts as
     * nothing downloading.
     */
    public boolean isAnyJobDownloading(){
        if(myJobs!=null) {
            for (JobsData item : myJobs) {
                if (item.isDownloading())
                    return true;
            }
        }
        return false;
    }

    /**
     * Loads the job list. With isSetUp false the tabs are also rebuilt from the result through
     * settingUpData. Online, that rebuild happens even when the response was not usable, which
     * leaves My Jobs empty.
     */
    public void callSmallJobListCall(boolean isSetUp) {
        Log.e(TAG, "callSmallJobListCall method started");
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            // The saved user last-update time is sent as it is, null before the first sync.
            // executorSyncUserDB saves the next value from each successful response.
            String lastUpdate = ApplicationSharedPreferences.getStringValue(getString(R.string.PREFS_USER_LAST_UPDATE_DATE), null, mContext);
            UserRequest request = new UserRequest(lastUpdate);
            Log.d(TAG, "callUserDownload - LastUpdate: "+lastUpdate);

            HelperMethods.getAppClassInstance(mContext).getApiInterface().getUserJobList(getHeaderValue(0), request)
                    .enqueue(new Callback<UserDownloadJobListResponse>() {
                        @Override
                        public void onResponse(Call<UserDownloadJobListResponse> call, Response<UserDownloadJobListResponse> response) {
                            UserDownloadJobListResponse userDownloadJobListResponse;
                            if (response.isSuccessful()) {
                                userDownloadJobListResponse = response.body();
                                if (userDownloadJobListResponse != null) {
                                    logoutFromApp(userDownloadJobListResponse.getErrorCode());
                                    if (userDownloadJobListResponse.isSuccess()) {
                                        try {
                                            // Each preference block sits in its own try, so a
                                            // missing field in one does not stop the other block
                                            // or the list handling below.
                                            if(userDownloadJobListResponse.getData() != null && userDownloadJobListResponse.getData().getJobListSmall() != null) {
                                                ApplicationSharedPreferences.set(getString(R.string.PREFS_MAX_SYNC_ATTEMPTS),userDownloadJobListResponse.getData().getJobListSmall().getMaxSyncAttempts(), mContext);
                                            }
                                        } catch (NullPointerException e){
                                            e.printStackTrace();
                                        }

                                        try {
                                            if(userDownloadJobListResponse.getData() != null && userDownloadJobListResponse.getData().getJobListSmall() != null) {
                                                ApplicationSharedPreferences.set(getString(R.string.PREFS_NEXT_PAY),userDownloadJobListResponse.getData().getJobListSmall().getNextPay(), mContext);
                                                ApplicationSharedPreferences.set(getString(R.string.PREFS_PREVIOUS_PAY),userDownloadJobListResponse.getData().getJobListSmall().getPreviousPay(), mContext);
                                                ApplicationSharedPreferences.set(getString(R.string.PREFS_LAST_PAY),userDownloadJobListResponse.getData().getJobListSmall().getLastPay(), mContext);
                                            }
                                        } catch (NullPointerException e){
                                            e.printStackTrace();
                                        }

                                        if (userDownloadJobListResponse.getData() != null) {
                                            if (userDownloadJobListResponse.getData().getUserDownload() != null) {
                                                // User-level tables are synced on their own
                                                // executor, independently of the job list.
                                                executorSyncUserDB(new JobDownloadResponseModel(userDownloadJobListResponse.getData().getUserDownload()));
                                            }

                                            if (userDownloadJobListResponse.getData().getJobListSmall() != null) {
                                                // executorSetupJobList dismisses the progress dialog
                                                // when it finishes on the main thread. Only the
                                                // branches without a job list dismiss it here.
                                                executorSetupJobList(userDownloadJobListResponse);
                                            } else {
                                                dismissDialog();
                                            }
                                        } else {
                                            dismissDialog();
                                        }
                                    } else {
                                        HelperMethods.showToast(userDownloadJobListResponse.getMessage(), mContext);
                                        dismissDialog();
                                        // Fragments added by the pager adapter are tagged
                                        // android:switcher:<pager id>:<position>. The cast is
                                        // reached only when the current page is My Jobs.
                                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_projects + ":" + vp_projects.getCurrentItem());
                                        if (fragment != null && vp_projects.getCurrentItem() == TAB_MY_JOBS_POSITION)
                                            ((MyJobFragment) fragment).updateAdapter(myJobs);
                                    }
                                } else {
                                    HelperMethods.showGeneralSWWToast(mContext);
                                    dismissDialog();
                                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_projects + ":" + vp_projects.getCurrentItem());
                                    if (fragment != null && vp_projects.getCurrentItem() == TAB_MY_JOBS_POSITION)
                                        ((MyJobFragment) fragment).updateAdapter(myJobs);
                                }
                            } else {
                                HelperMethods.showGeneralSWWToast(mContext);
                                dismissDialog();
                                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_projects + ":" + vp_projects.getCurrentItem());
                                if (fragment != null && vp_projects.getCurrentItem() == TAB_MY_JOBS_POSITION)
                                    ((MyJobFragment) fragment).updateAdapter(myJobs);
                                userDownloadJobListResponse = null;
                            }
                            // Runs after the list handling above and uses the same response. On an
                            // unsuccessful HTTP response the variable was set to null, so the tabs
                            // are rebuilt with an empty list.
                            if (!isSetUp) {
                                settingUpData(userDownloadJobListResponse);
                            }
                            // After every response, the returned jobs go to
                            // UploadingData.uploadData, or an empty list when the response had
                            // none.
                            List<JobsData> usersJobs=new ArrayList<>();
                            if(userDownloadJobListResponse!=null && userDownloadJobListResponse.getData()!=null && userDownloadJobListResponse.getData().getJobListSmall()!=null) {
                                usersJobs = userDownloadJobListResponse.getData().getJobListSmall().getUsersJobs();
                            }
                            UploadingData.getInstance().uploadData(usersJobs);

                        }

                        @Override
                        public void onFailure(Call<UserDownloadJobListResponse> call, Throwable t) {
                            // A failed call keeps the current list and only redraws My Jobs.
                            // settingUpData is not called here, so the tabs stay as they were.
                            t.printStackTrace();
                            FirebaseCrashlytics.getInstance().recordException(t);
                            dismissDialog();
                            // On failure, My Jobs is refreshed with the current list.
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_projects + ":" + vp_projects.getCurrentItem());
                            if (fragment != null && vp_projects.getCurrentItem() == TAB_MY_JOBS_POSITION)
                                ((MyJobFragment) fragment).updateAdapter(myJobs);
                            HelperMethods.showGeneralSWWToast(mContext);

                        }
                    });
        } else {

            // Offline, every job in the local list table is wrapped in a successful response with
            // empty work orders and lists. executorSetupJobList and settingUpData then take the
            // same path as they do for online data.
            JobListSchema jobListSchema = new JobListSchema(mContext);
            UserDownloadJobListResponse dataresponse = new UserDownloadJobListResponse(true, 0, null, new SmallListResponseData(jobListSchema.fetchAllJobs(), new ArrayList<>(), new ArrayList<>(), 0));
            jobListSchema.closeDB();
            executorSetupJobList(dataresponse);
            if (!isSetUp) {
                settingUpData(dataresponse);
            }
        }
    }

    /**
     * Rebuilds both tabs from scratch. The old adapter's fragments are removed, and a new adapter
     * holds a placeholder for My Work Orders and a fresh MyJobFragment whose arguments carry the
     * list. A null response, or one without a job list, gives an empty list.
     */
    private void settingUpData(UserDownloadJobListResponse jobsResponse) {
        ArrayList<JobsData> myJobs;
        tabLayoutAdapter.removeAllFragments();
        tabLayoutAdapter = new TabProjectsLayoutAdapter(getSupportFragmentManager(), TAB_TOTAL_COUNT);
        tabLayoutAdapter.addFragment(new Fragment(), "My Work Orders");

        if(jobsResponse!=null && jobsResponse.getData()!=null && jobsResponse.getData().getJobListSmall()!=null) {
            myJobs = (ArrayList<JobsData>) jobsResponse.getData().getJobListSmall().getUsersJobs();
        }else {
            myJobs =  new ArrayList<>();
        }
        Fragment mJobFragment = new MyJobFragment();
        mBundle = new Bundle();
        // This writes into the shared mBundle field and replaces whatever it held.
        mBundle.putParcelableArrayList("pref_small_list", myJobs);
        mJobFragment.setArguments(mBundle);
        // The same list object becomes both the fragment's argument and the static myJobs.
        setMyJobs(myJobs);
        tabLayoutAdapter.addFragment(mJobFragment, "My Jobs");

        // The limit is at least 1. With the two tabs added above it is 2, so both pages stay alive
        // while the other is shown.
        int limit = (tabLayoutAdapter.getCount() > 1 ? tabLayoutAdapter.getCount() : 1);
        vp_projects.setOffscreenPageLimit(limit);
        vp_projects.setAdapter(tabLayoutAdapter);
        tl_projects.setupWithViewPager(vp_projects);
        // The first child of the tab layout is the strip holding one view per tab.
        LinearLayout tabStrip = ((LinearLayout) tl_projects.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Every touch on a tab is consumed by returning true, so tapping does not switch
            // pages. Lifting a finger on the tab whose content description is My Work Orders opens
            // MyWorkOrdersActivity for result REQ_WO_JOB_CLICK with the last pulled job, which may
            // be null.
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getContentDescription().equals("My Work Orders")){
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            mBundle= new Bundle();
                            mBundle.putParcelable("key_job_data",jobsData);
                            startDesireIntent(MyWorkOrdersActivity.class,mContext, true, Constants.REQ_WO_JOB_CLICK, mBundle);
                        }
                    }
                    return true;
                }
            });
        }
        // My Jobs is selected in code because tab taps are consumed above. If the tab is missing,
        // the exception is only printed.
        try {
            this.tl_projects.getTabAt(TAB_MY_JOBS_POSITION).select();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

/**
 * Finds the index of the job with this ID in myJobs. It returns 0 both for the first job and for
 * an ID that is not in the list: for IDs [12, 7, 30], 7 gives 1 and 99 gives 0. A null list
 * throws.
 */
private int getJobPosition(int jobID) {
    int pos = 0;
    for (int i = 0; i < ((ProjectsActivity) mActivity).getMyJobs().size(); i++) {
        if (jobID == ((ProjectsActivity) mActivity).getMyJobs().get(i).getJobID()) {
            pos = i;
            break;
        }
    }
    return pos;
}

    /**
     * Sorts myJobs in place. Jobs that are downloaded or downloading come first, then the list is
     * ordered by friendly ID, descending.
     */
    private void sortJobList() {
        Log.e(TAG, "Sort Job List");
        //SORT first the array
        Collections.sort(myJobs, new Comparator<JobsData>()
        {
            public int compare(JobsData s1, JobsData s2)
            {
                Boolean a1, a2;
                a1 = !s1.isDownloaded() && !s1.isDownloading();
                a2 = !s2.isDownloaded() && !s2.isDownloading();
                // a1 is true for a job neither downloaded nor downloading, and false sorts before
                // true. Example: A downloaded J-100, B not started J-200 and C downloaded J-300
                // end up as C, A, B.
                int compareVal = a1.compareTo(a2);
                if(compareVal==0){
                    String title1 = s1.getFriendlyID();
                    String title2 = s2.getFriendlyID();
                    compareVal = title2.compareTo(title1);
                }
                return compareVal;
            }
        });
    }

    /**
     * Starts one job's download; nothing happens offline. If the job at the found index is not
     * downloaded, it is flagged as downloading, the list may be re-sorted (oneOff true), the
     * snackbar shows progress, and getJobDownloadSmall is called. Otherwise the job is marked
     * fully downloaded and the list is redrawn.
     */
    public void callDownloadJob(int jobID, boolean oneOff){
        Log.e(TAG,"CallDownloadJob jobID: "+jobID);
        int selectedJobId = jobID;
        // pos is fixed before any sort, so the callbacks below look the job up again by ID.
        final int pos = getJobPosition(selectedJobId);
        if (HelperMethods.checkNetwork(mContext)) {
            BaseRequest request = null;
            try {
                JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
                // The request carries whatever checkJobExists returns for the job. If that call
                // throws IndexOutOfBoundsException, the request stays null.
                String LastUpdate = jobDetailsSchema.checkJobExists(selectedJobId);
                jobDetailsSchema.closeDB();
                request = new BaseRequest(selectedJobId, LastUpdate);
                Log.d(TAG, "LastUpdate "+selectedJobId + "::" + LastUpdate);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

            // An empty list skips the download and falls into the else branch, where the get call
            // throws and the exception is caught.
            if (myJobs.size() > 0 && !myJobs.get(pos).isDownloaded()) {
                try {
                    myJobs.get(pos).setDownloading(true);
                    if(oneOff) {
                        Log.e(TAG, "Sort Job List 1");
                        sortJobList();
                    }
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_projects + ":" + vp_projects.getCurrentItem());
                    if (fragment instanceof MyJobFragment) {
                        MyJobFragment myJobFragment = (MyJobFragment) fragment;
                        try {
                            if(myJobFragment.projectScreenAdapter != null) {
                                myJobFragment.projectScreenAdapter.notifyDataSetChanged();
                            } else {
                                myJobFragment.updateAdapter(myJobs);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } catch (NullPointerException | IndexOutOfBoundsException e){
                    e.printStackTrace();
                }
                // The first download creates the indefinite Downloading bar and starts the banner
                // animation. Later calls only rewrite its text; for example, pos 2 of 5 jobs reads
                // Downloading job 3 of 5. Tapping the bar opens the sync queue.
                if (isMessageShow) {
                    runOnUiThread(() -> {
                        if (snackbar == null) {
                            snackbar = Snackbar.make(findViewById(android.R.id.content), "Downloading", Snackbar.LENGTH_INDEFINITE);
                            View view = snackbar.getView();
                            view.setClickable(true);
                            view.setFocusable(true);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Adds the title to whatever bundle mBundle holds at tap time.
                                    mBundle.putString("APP_BAR_TITLE", getString(R.string.title_sync_queue));
                                    startDesireIntent(SyncQueueActivity.class, mContext, false, 0, mBundle);
                                }
                            });
                            snackbar.show();
                            textAnimationOfDownloadJob(tvDownloadAnim, true);
                        } else {
                            ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setText("Downloading job " + (pos + 1) + " of " + myJobs.size());
                            textAnimationOfDownloadJob(tvDownloadAnim, true);
                        }
                    });
                }

                int finalSelectedJobId = selectedJobId;
                HelperMethods.getAppClassInstance(mContext).getApiInterface().getJobDownloadSmall(getHeaderValue(0), request).enqueue(new Callback<JobDownloadResponseModel>() {
                    @Override
                    public void onResponse(Call<JobDownloadResponseModel> call, Response<JobDownloadResponseModel> response) {
                        // Whatever the outcome, the job's update flag in the list table is cleared
                        // first.
                        JobListSchema jobListSchema = new JobListSchema(mContext);
                        jobListSchema.updateJobIsUpdated(finalSelectedJobId,false);
                        jobListSchema.closeDB();
                        JobDownloadResponseModel jobDownloadResponse;
                        // The index is looked up again by ID because sorting may have moved the
                        // job since the call started.
                        int itPos = getJobPosition(finalSelectedJobId);
                        databaseWork=true;
                        if (response.isSuccessful()) {
                            jobDownloadResponse = response.body();

                            if (jobDownloadResponse != null) {
                                logoutFromApp(jobDownloadResponse.getErrorCode());
                                // The requested ID is stamped onto the response, and
                                // executorJobSyncWithDB keys every write by it.
                                jobDownloadResponse.jobID = finalSelectedJobId;
                                // From here the chain continues in executorJobSyncWithDB, and
                                // databaseWork stays true until that method finishes.
                                executorJobSyncWithDB(jobDownloadResponse);
                            } else {
                                Log.e(TAG, "Job download: onResponse - jobDownloadResponse NULL");
                                HelperMethods.showGeneralSWWToast(mContext);
                                databaseWork=false;
                                if (snackbar != null) {
                                    textAnimationOfDownloadJob(tvDownloadAnim,false);
                                    snackbar.dismiss();
                                    snackbar=null;
                                }
                                try {
                                    myJobs.get(itPos).setDownloading(false);
                                } catch (NullPointerException | IndexOutOfBoundsException e){
                                    e.printStackTrace();
                                }
                                updateListAdapterAtPosition(itPos);
                            }
                        } else {
                            // An unsuccessful HTTP status ends this job. The snackbar and banner
                            // go away even if other jobs are still downloading, and the row is
                            // redrawn without its downloading state.
                            HelperMethods.showToast("Job Download Unsuccessful", mContext);
                            Log.e(TAG, "Job download: onResponse - response.not.successful");
                            databaseWork=false;
                            if (snackbar != null) {
                                snackbar.dismiss();
                                snackbar=null;
                                textAnimationOfDownloadJob(tvDownloadAnim,false);
                            }
                            try {
                                myJobs.get(itPos).setDownloading(false);
                            } catch (NullPointerException | IndexOutOfBoundsException e){
                                e.printStackTrace();
                            }
                            updateListAdapterAtPosition(itPos);
                        }
                    }

                    @Override
                    public void onFailure(Call<JobDownloadResponseModel> call, Throwable t) {
                        // A network failure ends the job the same way as an unsuccessful response.
                        int itPos = getJobPosition(finalSelectedJobId);
                        Log.e(TAG, "Job download: onFailure");
                        HelperMethods.showGeneralSWWToast(mContext);
                        t.printStackTrace();
                        databaseWork=false;
                        if (snackbar != null) {
                            snackbar.dismiss();
                            snackbar=null;
                            textAnimationOfDownloadJob(tvDownloadAnim,false);
                        }
                        try {
                            myJobs.get(itPos).setDownloading(false);
                        } catch (NullPointerException | IndexOutOfBoundsException e){
                            e.printStackTrace();
                        }
                        updateListAdapterAtPosition(itPos);
                    }
                });
            } else {
                // Reached when the list is empty or the job is already downloaded. All of the
                // job's flags are set and its timestamp is refreshed; on an empty list the get
                // throws and the catch absorbs it.
                Log.e(TAG, "callDownloadJob: else block... myjobs <=0 || job.isDownloaded");
                try {
                    myJobs.get(pos).setDownloaded(true);
                    myJobs.get(pos).setPhotosDownloaded(true);
                    myJobs.get(pos).setInfoDownloaded(true);
                    myJobs.get(pos).setTimeStamp(HelperMethods.currentDateFormater(HelperMethods.getCurrentDateTimewithT()));
                } catch (Exception e){
                    e.printStackTrace();
                }

                // The new thread only posts the redraw to the UI thread, and the synchronized
                // block locks the thread object itself. callFetchMyjob runs only when the My Jobs
                // adapter already exists.
                new Thread() {
                    public void run() {
                        try {
                            synchronized (this) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_projects + ":" + vp_projects.getCurrentItem());
                                        if (fragment instanceof MyJobFragment) {
                                            MyJobFragment myJobFragment = (MyJobFragment) fragment;
                                            if (myJobFragment.projectScreenAdapter != null)
                                                myJobFragment.callFetchMyjob(); //Refreshing adapter
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                // Hides the bar even if other jobs are still downloading.
                if (snackbar != null) {
                    snackbar.dismiss();
                    snackbar = null;
                    textAnimationOfDownloadJob(tvDownloadAnim, false);
                }
            }
        }
    }

    /**
     * Redraws one row of the My Jobs adapter on the UI thread, and only when My Jobs is the
     * visible fragment. pos must be an index recomputed after any sort.
     */
    private void updateListAdapterAtPosition(int pos){
        new Thread() {
            public void run() {
                try {
                    synchronized (this) {
                        runOnUiThread(() -> {
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_projects + ":" + vp_projects.getCurrentItem());
                            if (fragment instanceof MyJobFragment) {
                                    ((MyJobFragment) fragment).projectScreenAdapter.notifyItemChanged(pos);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Removes the user's own assignment from a job. On success the job is deleted from the local
     * list table, the first matching entry is removed from myJobs, and My Jobs is redrawn if it is
     * visible. Offline, nothing happens and no message is shown.
     */
    public void removeSelfJobCall(int selectedJobID) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            JobSelfAssignRequest request = new JobSelfAssignRequest(selectedJobID);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().removeSelfJob(
                    getHeaderValue(0), request).enqueue(new Callback<JobSelfAssignResponse>() {
                @Override
                public void onResponse(Call<JobSelfAssignResponse> call, Response<JobSelfAssignResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        JobSelfAssignResponse jobSelfAssignResponse = response.body();
                        if (jobSelfAssignResponse.getIsSuccess()) {
                            JobListSchema jobListSchema = new JobListSchema(mContext);
                            jobListSchema.deleteJob(selectedJobID);
                            jobListSchema.closeDB();
                            // An iterator is used so the entry can be removed while the list is
                            // being walked.
                            for (Iterator<JobsData> iterator = myJobs.iterator(); iterator.hasNext(); ) {
                                JobsData item = iterator.next();
                                if (item.getJobID() == selectedJobID) {
                                    iterator.remove();
                                    break;
                                }
                            }

                            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_projects + ":" + vp_projects.getCurrentItem());
                            if (fragment != null && vp_projects.getCurrentItem() == TAB_MY_JOBS_POSITION)
                                ((MyJobFragment) fragment).updateAdapter(myJobs);
                        }
                    } else {
                        Toast.makeText(ProjectsActivity.this, "Unable to assign job", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JobSelfAssignResponse> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        }
    }

    /**
     * Callback method on any activity/dialog started and has to be return back in current activity
     *
     * @param requestCode request code which we set when we start an activity/dialog.
     * @param resultCode  result code like data set, or cancel action.
     * @param data        Intent having error code and data set on result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Filter result: the old list is emptied and replaced by the returned one. The visible
        // fragment is refreshed only when that list is not null.
        if (requestCode == Constants.REQ_PROJECT_FILTER) {
            if (resultCode == RESULT_OK) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("key_projects_filter")) {
                    selectedFilter.clear();
                    selectedFilter = data.getParcelableArrayListExtra("key_projects_filter");
                    if (selectedFilter != null) {
                        Log.i(TAG, "onActivityResult: " + selectedFilter.size());
                        updateCurrentViewPagerFragment();
                    }
                }
            }
        } else if (requestCode == Constants.REQ_CREATE_INFO) {
            // Job creation result: the new job joins the list only when the current user is among
            // the returned internal staff IDs. For example, staff [4, 9] adds it for user 9 but
            // not for user 5. The job is then stored, appended and downloaded with a re-sort.
            if (resultCode == RESULT_OK) {
                Log.e(TAG, "onActivityResult: Job Created");
                if (data != null) {
                    Bundle extras = data.getExtras();
                    List<Integer> internalStaffResponse = new ArrayList<Integer>();
                    JobsData jobCreateResponse = null;
                    if(extras.containsKey("key_internal_staff")){
                        internalStaffResponse=extras.getIntegerArrayList("key_internal_staff");
                    }
                    if(extras.containsKey("key_job_data")){
                        jobCreateResponse=extras.getParcelable("key_job_data");
                    }
                    if(jobCreateResponse!=null && internalStaffResponse!=null) {
                        int userID = getLoggedInUser().getData().getUserID();

                        boolean isInList = false;
                        for (Integer item : internalStaffResponse) {
                            // item is an Integer compared with an int, so it is unboxed and
                            // compared by value.
                            if (item == (userID)) {
                                isInList = true;
                                break;
                            }
                        }
                        if (isInList) {
                            JobListSchema jobListSchema = new JobListSchema(mContext);
                            jobListSchema.addJob(jobCreateResponse, userID);
                            jobListSchema.closeDB();
                            myJobs.add(jobCreateResponse);
                            Log.e(TAG, "New created Job added to db and list and downloading automatically");
                            callDownloadJob(jobCreateResponse.getJobID(), true);

                        }
                    }
                }
            }
        } else if (requestCode == Constants.REQ_JOB_GLOBAL_SELECTED_DOWNLOAD) {
            // Global search result: a result that carries a list position is downloaded, with the
            // position defaulting to -1 when absent. Without a position, the job is opened as if
            // it had been chosen from the list.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                JobsData returnedJob = extras.getParcelable("key_job_data");
                int selectedPosition = extras.getInt("key_item_position", -1);
                if (returnedJob != null) {
                    if (selectedPosition >= 0) {
                        callDownloadJob(returnedJob.getJobID(), true);
                    } else {
                        onJobSelected(returnedJob);
                    }
                }
            }
        } else if (requestCode == Constants.REQ_WHATS_NEW_REFRESH_COUNTER) {
            // Refreshed whatever the result code is.
            updateWhatsNewCount();
        } else if (requestCode == Constants.REQ_WO_JOB_CLICK ){
            // Work-order screen result: the returned job's menu opens if the job is in myJobs and
            // is downloaded.
            if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
                Bundle extras =data.getExtras();
                int selectedJobID = extras.getInt("key_main_job_id", 0);
                loadJobIDDirect = selectedJobID;
                if (loadJobIDDirect > 0) {
                    loadJobMenuDirect(loadJobIDDirect);
                }
            }
        }
    }

    /**
     * refresh the current view fragment, based on the current selected view in viewpager
     */
    public void updateCurrentViewPagerFragment() {
        //get selected fragment
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_projects + ":" + this.vp_projects.getCurrentItem());
        // The work orders tab has no filtering. The casts rely on the fragment at each position
        // being of the type cast to.
        if (fragment != null) {
            int currentPos = this.vp_projects.getCurrentItem();
            switch (currentPos) {
                case TAB_MY_WO_POSITION:
                    break;
                case TAB_MY_JOBS_POSITION:
                    ((MyJobFragment) fragment).updateUI(selectedFilter, searchTerm);
                    break;
                case TAB_MY_TASKS_POSITION:
                    ((MyTasksFragment) fragment).updateUI(selectedFilter, searchTerm);
                    break;
            }
        }
    }

    /**
     * On click reset all fields
     */
    public void resetSelectedFilter() {
        selectedFilter.clear();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each keystroke refilters the visible tab with the lower-cased, trimmed text.
        searchTerm = s.toString().toLowerCase().trim();
        updateCurrentViewPagerFragment();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    @Override
    public void onAssignJobResponse(boolean status, WorkOrderDataModel data) {

    }

    @Override
    public void onAssignJobFailure() {

    }

    /**
     * Called when a download fails after its response has arrived. The job stops showing as
     * downloading, its row is redrawn, and the bar is hidden only when no other job is still
     * downloading.
     */
    @Override
    public void onJobDownloadFailure(int jobId) {
        int itPos = getJobPosition(jobId);
        try {
            myJobs.get(itPos).setDownloading(false);
        } catch (NullPointerException | IndexOutOfBoundsException e){
            e.printStackTrace();
        }
        updateListAdapterAtPosition(itPos);
        if (!isAnyJobDownloading() && snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
            textAnimationOfDownloadJob(tvDownloadAnim, false);
        }
    }

    @Override
    public void initCall() {

    }

    @Override
    public void incrementAttachmentReadingCounter() {

    }

    @Override
    public void incrementAttachmentWorkOrderCounter() {

    }

    /**
     * Starts the job list load with isSetUp false, so the tabs are rebuilt from its result. No
     * permission is requested here.
     */
    private void providePermission() {
        callSmallJobListCall(false);
    }


    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        File file = new File(fileUri.getPath());

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(FileUtils.getMimeType(file)),
                        file
                );
        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Returns the job's media rows that fetchUnDownloadedAllMediaByJob gives back.
     * executorJobSyncWithDB skips the thumbnail stage when the result is null or empty.
     */
    protected List<CommonMediaItemModel> fetchMediaRecord(int jobDetailId){
        MediaSchema mediaSchema = new MediaSchema(mContext);
        List<CommonMediaItemModel> mediaList = mediaSchema.fetchUnDownloadedAllMediaByJob(jobDetailId);
        mediaSchema.closeDB();
        return mediaList;
    }

    /**
     * Opens and closes its own schema on each call. getInputStream calls it from each copy thread
     * after a file is written.
     */
    protected void updateDBMediaLink(CommonMediaItemModel item) {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        mediaSchema.updateMediaLocationLocal(item);
        mediaSchema.closeDB();
    }

    /**
     * Downloads one image's thumbnail link into the job's Image folder and records the local path.
     * Items that are not images, or that have no thumbnail link, are skipped. The connection is
     * opened on the calling thread, but the copy runs on a new thread, so the call returns before
     * the file is written.
     */
    private void getInputStream(CommonMediaItemModel item) {
        URL url = null;
        try {
            if(item.getThumbLink()!=null && item.getThumbLink().length() > 0 && item.getMediaType() == Constants.MediaType.IMAGE.id()) {
                url = new URL(item.getThumbLink());
            } else {
                return;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Makes sure the job's root folder exists before the Image folder is created under it.
        HelperMethods.createFolder(mContext, "DKI", null, null, String.valueOf(item.getJobDetailId()));
        HttpURLConnection urlConnection = null;
        try {
            String fileName = item.getFileName();
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            LoginResponse loginResponse = getLoggedInUser();
            // Session headers are added to the request only when a login is saved.
            if (loginResponse != null) {
                urlConnection.setRequestProperty("AppVersion", HelperMethods.getBackEndAPIVersion(mContext));
                urlConnection.setRequestProperty("DeviceDuid", HelperMethods.getDeviceID(mContext));
                urlConnection.setRequestProperty("AuthToken", loginResponse.getData().getToken());
                urlConnection.setRequestProperty("UserId", String.valueOf(loginResponse.getData().getUserID()));
            }
            urlConnection.connect();

            String folderPath = HelperMethods.createFolder(mContext, "DKI", "Image", null, String.valueOf(item.getJobDetailId()));
            // The file name comes from the server. A name such as ../x.jpg resolves outside the
            // Image folder and is refused before anything is written.
            if (!isInsideFolder(folderPath, folderPath + File.separator + fileName)) {
                Log.e(TAG, "getInputStream -> File name outside of media folder: " + fileName);
                urlConnection.disconnect();
                return;
            }
            InputStream in = urlConnection.getInputStream();
            HttpURLConnection connection = urlConnection;
            new Thread(() -> {
                OutputStream out = null;
                try {
                    out = new FileOutputStream(folderPath + File.separator + fileName);
                    int read = 0;
                    // Copies in 1 KB chunks until read returns -1 at the end of the stream.
                    byte[] bytes = new byte[1024];

                    while ((read = in.read(bytes)) != -1) {
                        out.write(bytes, 0, read);
                    }
                    Log.i(TAG, "getInputStream -> Downloaded at: " + folderPath + File.separator + fileName);

                    // The database link is updated only after the whole file is written, so a
                    // failed copy leaves the row as it was.
                    item.setMediaLocationLocal(folderPath + File.separator + fileName);
                    updateDBMediaLink(item);
                    out.flush();
                    out.close();
                    in.close();
                } catch (IOException e) {
                    Log.e(TAG, "GetInputStream", e);
                } finally {
                    // The finally block closes both streams and disconnects whether the copy
                    // succeeded or not.
                    try {
                        if (out != null) out.close();
                    } catch (IOException e) {
                        Log.e(TAG, "GetInputStream", e);
                    }
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG, "GetInputStream", e);
                    }
                    connection.disconnect();
                }
            }).start();
        } catch (Exception e) {
            // Failures before the copy thread starts land here. The response code is logged when a
            // connection exists, and reading it can itself throw.
            Log.e(TAG, "GetInputStream", e);
            try {
                if(urlConnection!=null) {
                    Log.e(TAG, "Response Code: " + urlConnection.getResponseCode());
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The separator is appended so
     * a sibling with the same prefix does not pass: with base /a/Image, /a/Image/x.jpg passes but
     * /a/Image2/x.jpg does not.
     */
    private static boolean isInsideFolder(String folderPath, String filePath) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        String target = new File(filePath).getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    private void createThumbNail(String url, File thumbFile) {
        Bitmap bitmap = null;
        try {
            bitmap = retrieveVideoFrameFromVideo(url);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (bitmap != null) {
            bitmap = Bitmap.createScaledBitmap(bitmap, 240, 240, false);
            storeImage(bitmap, thumbFile);
        }
    }

    /**
     * Reads the frame closest to 1 microsecond into the video, since getFrameAtTime takes
     * microseconds. The header-map overload of setDataSource is used on API 14 and up. Any failure
     * is rethrown as a Throwable carrying the original message, and the retriever is always
     * released.
     */
    public Bitmap retrieveVideoFrameFromVideo(String videoPath) throws Throwable {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= 14) {
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                mediaMetadataRetriever.setDataSource(videoPath);
            }
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());

        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    private void storeImage(Bitmap image, File pictureFile) {
        if (pictureFile == null) {
            Log.d(TAG,
                    "Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.d(TAG, "Error accessing file: " + e.getMessage());
        }
    }

    /**
     * Stores the list response, then rebuilds the list state. dataResp.getData().getJobListSmall()
     * must be non-null, and both callers ensure that. The background task writes every job and any
     * work orders; the main-thread part sets each job's downloaded flags, sorts, starts automatic
     * downloads and redraws My Jobs.
     */
    @Override
    public void executorSetupJobList(UserDownloadJobListResponse dataResp) {
        Log.e(TAG, "executorSetupJobList started");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
        executor.execute(() -> {
            List<JobsData> jobsData = dataResp.getData().getJobListSmall().getUsersJobs();
            JobListSchema jobListSchema = new JobListSchema(mContext);
            // A null job list just skips the loop.
            for (int i = 0; jobsData != null && i < jobsData.size(); i++) {
                jobListSchema.addJob(jobsData.get(i), getLoggedInUser().getData().getUserID());
            }
            jobListSchema.closeDB();

            if(dataResp.getData().getJobListSmall().getWorkOrders() != null){
                WorkOrderListSchema workOrderListSchema =new WorkOrderListSchema(mContext);
                workOrderListSchema.addWorkOrders(dataResp.getData().getJobListSmall().getWorkOrders());
                workOrderListSchema.closeDB();
            }

            handler.post(() -> {
                Log.i(TAG, "onPostExecute: JobDownload");
                // An empty list leaves myJobs as it was; only a non-empty list replaces it.
                if (dataResp.getData().getJobListSmall().getUsersJobs() != null && dataResp.getData().getJobListSmall().getUsersJobs().size() > 0) {
                    myJobs = (ArrayList<JobsData>) dataResp.getData().getJobListSmall().getUsersJobs();
                    List<Integer> jobIDsToAutoDownload = new ArrayList<>();
                    for (int c = 0; c < myJobs.size(); c++) {
                        // Online and offline use different rules, and the network is checked again
                        // for each job.
                        if (HelperMethods.checkNetwork(mContext)) {
                            // The default dates stay in place when the job has no stored details
                            // time or a parse fails.
                            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date serverDate = new Date(2019, 1, 1);
                            Date localDate = new Date(2020, 1, 1);
                            int jobID = myJobs.get(c).getJobID();
                            JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
                            JobListSchema jobListSchema1 = new JobListSchema(mContext);
                            boolean isUpdateNotified = jobListSchema1.getIsUpdated(jobID);
                            String lastUpdate = jobDetailsSchema.checkJobExists(jobID);
                            BaseRequest request = new BaseRequest(jobID, lastUpdate);
                            jobDetailsSchema.closeDB();
                            try {
                                if (request.getLastUpdate() != null) {
                                    serverDate = serverFormat.parse(request.getLastUpdate());
                                    localDate = serverFormat.parse(jobListSchema1.getLastUpdated(jobID));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            jobListSchema1.closeDB();


                            // Online rule: the job counts as current when its details time is not
                            // before its list-table time and no update has been flagged for it. A
                            // job whose details are older than the list time, or that has a
                            // flagged update, is marked not downloaded.
                            if (!serverDate.before(localDate) && !isUpdateNotified) {
                                myJobs.get(c).setDownloaded(true);
                                myJobs.get(c).setPhotosDownloaded(true);
                                myJobs.get(c).setInfoDownloaded(true);
                            } else {
                                myJobs.get(c).setDownloaded(false);
                                myJobs.get(c).setPhotosDownloaded(false);
                                myJobs.get(c).setInfoDownloaded(false);
                                // Only stale jobs that already have local details, and are not
                                // already downloading, are queued for automatic download. Jobs
                                // never downloaded wait for the user.
                                if (lastUpdate != null && !myJobs.get(c).isDownloading()) {
                                    Log.e(TAG, "Starting auto job download pos: " + c + " jobID: " + myJobs.get(c).getJobID());
                                    Log.e(TAG, "LastUpdate on job: " + lastUpdate);
                                    jobIDsToAutoDownload.add(myJobs.get(c).getJobID());
                                }
                            }
                        } else {
                            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                            Date serverDate = new Date(2, 1, 1);
                            Date localDate = new Date(2020, 1, 1);
                            int jobID = myJobs.get(c).getJobID();
                            JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
                            String lastUpdate = jobDetailsSchema.checkJobExists(jobID);
                            BaseRequest request = new BaseRequest(jobID, lastUpdate);
                            jobDetailsSchema.closeDB();
                            try {
                                localDate = serverFormat.parse(request.getLastUpdate());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Offline rule: the job counts as current when it has stored details
                            // whose time parses and is not before the default. No list-table time
                            // is consulted.
                            if (lastUpdate != null && localDate != null && !localDate.before(serverDate)) {
                                myJobs.get(c).setDownloaded(true);
                                myJobs.get(c).setPhotosDownloaded(true);
                                myJobs.get(c).setInfoDownloaded(true);
                            } else {
                                myJobs.get(c).setDownloaded(false);
                                myJobs.get(c).setPhotosDownloaded(false);
                                myJobs.get(c).setInfoDownloaded(false);
                            }
                        }
                    }
                    // Sorted before the downloads start, so each callDownloadJob computes its
                    // index on the sorted list. Each of those calls re-sorts again, because oneOff
                    // is true.
                    dismissDialog();
                    Log.e(TAG, "Sort Job List 2");
                    sortJobList();
                    // A queued ID starts a download only if it is still in myJobs.
                    for (Integer item : jobIDsToAutoDownload) {
                        for (int c = 0; c < myJobs.size(); c++) {
                            if (myJobs.get(c).getJobID() == item) {
                                callDownloadJob(item, true);
                                break;
                            }
                        }
                    }
                }

                // The redraw runs whether or not the list was replaced. A pending job's menu is
                // opened afterwards, so that job is looked up in the refreshed list.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_projects + ":" + vp_projects.getCurrentItem());
                if (fragment instanceof MyJobFragment) {
                    MyJobFragment myJobFragment = (MyJobFragment) fragment;
                    new Thread() {
                        public void run() {
                            try {
                                synchronized (this) {
                                    runOnUiThread(()->{
                                        try {
                                            BaseActivity.dismissDialog();
                                            Log.e(TAG, "Job list view updating from executorSetupJobList Post...");
                                            if (myJobFragment.projectScreenAdapter == null)
                                                myJobFragment.updateAdapter(myJobs);
                                            else
                                                myJobFragment.projectScreenAdapter.notifyDataSetChanged();
                                            if (loadJobIDDirect > 0) {
                                                loadJobMenuDirect(loadJobIDDirect);
                                            } else {
                                                Log.e(TAG, "loadJobMenuDirect: jobID <= 0");
                                            }
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            });
        });
        // shutdown lets the queued task finish and then ends the executor's thread; it does not
        // cancel the work.
        executor.shutdown();
    }

    /**
     * Writes one downloaded job into the local database on a single worker thread. On the main
     * thread it then closes the schemas and starts the media stages. dataResp must be non-null,
     * since the task reads dataResp.getData() and isSuccess without a check.
     */
    public void executorJobSyncWithDB(JobDownloadResponseModel dataResp) {
        ExecutorService executor;
        executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());

        // All schemas are opened here on the calling thread and stay open across the background
        // writes. The main-thread post is where every one of them is closed.
        JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
        JobDetailsSubJobSchema jobDetailsSubJobSchema = new JobDetailsSubJobSchema(mContext);
        JobDetailsStatusUpdateSchema jobDetailsStatusUpdateSchema = new JobDetailsStatusUpdateSchema(mContext);
        JobDetailsStatusNoteSchema jobDetailsStatusNoteSchema = new JobDetailsStatusNoteSchema(mContext);
        DocumentSketchLinkSchema documentSketchLinkSchema = new DocumentSketchLinkSchema(mContext);
        JobDetailsAccessCodeSchema jobDetailsAccessCodeSchema = new JobDetailsAccessCodeSchema(mContext);
        JobDetailsAccessNoteSchema jobDetailsAccessNoteSchema = new JobDetailsAccessNoteSchema(mContext);
        JobDetailsContactSchema jobDetailsContactSchema = new JobDetailsContactSchema(mContext);
        InternalStaffSchema internalStaffSchema = new InternalStaffSchema(mContext);
        AssignedInternalStaffSchema assignedInternalStaffSchema = new AssignedInternalStaffSchema(mContext);
        LevelSchema levelSchema = new LevelSchema(mContext);
        RoomSchema roomSchema = new RoomSchema(mContext);
        MediaSchema mediaSchema = new MediaSchema(mContext);
        NoteSchema noteSchema= new NoteSchema(mContext);
        JobAudienceSchema jobAudienceSchema = new JobAudienceSchema(mContext);
        WorkOrderListSchema workOrderListSchema =new WorkOrderListSchema(mContext);
        WorkOrderDetailsSchema workOrderDetailsSchema = new WorkOrderDetailsSchema(mContext);
        WorkOrderSuppliesNeededSchema workOrderSuppliesNeededSchema = new WorkOrderSuppliesNeededSchema(mContext);
        SupplyLogListSchema supplyLogListSchema = new SupplyLogListSchema(mContext);
        EquipmentLogSchema equipmentLogSchema = new EquipmentLogSchema(mContext);
        PurchaseOrderSubJobSchema purchaseOrderSubJobSchema = new PurchaseOrderSubJobSchema(mContext);
        PurchaseOrderListSchema purchaseOrderListSchema = new PurchaseOrderListSchema(mContext);
        PurchaseOrderDetailsSchema purchaseOrderDetailsSchema = new PurchaseOrderDetailsSchema(mContext);
        PurchaseOrderDetailsLineItemsSchema purchaseOrderDetailsLineItemsSchema = new PurchaseOrderDetailsLineItemsSchema(mContext);
        PsychrometricReadingsSchema psychrometricReadingsSchema = new PsychrometricReadingsSchema(mContext);
        TimeSheetStatusSchema timeSheetStatusSchema = new TimeSheetStatusSchema(mContext);
        TimeSheetHistorySchema timeSheetHistorySchema = new TimeSheetHistorySchema(mContext);
        FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
        FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
        TechnicalQuestionsSchema technicalQuestionsSchema = new TechnicalQuestionsSchema(mContext);
        JobListSchema jobListSchema = new JobListSchema(mContext);
        LastUpdateSchema lastUpdateSchema = new LastUpdateSchema(mContext);
        ReadingBaselineSchema readingBaselineSchema = new ReadingBaselineSchema(mContext);
        DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);
        ReadingMaterialStandardsJobSchema readingMaterialStandardsJobSchema = new ReadingMaterialStandardsJobSchema(mContext);

        // Computed before the task starts; the final copies let the lambda capture them.
        JobDownloadResponseModel.Data data = dataResp != null && dataResp.getData() != null ? dataResp.getData(): null;
        JobsData job = data != null ? data.getJobPull(): null;
        int currentJobID = dataResp != null ? dataResp.jobID: 0;


        JobsData finalJob = job;
        JobDownloadResponseModel.Data finalData = data;
        int finalCurrentJobID = currentJobID;

        executor.execute(() -> {
            long startTime = System.currentTimeMillis();
            // A one-element array, so the lambda can set the outcome. true means the job's data
            // was stored and the post goes on to the media stages.
            boolean[] stored = {false};
            // leaving this block early still runs the cleanup posted below
            jobSync:
            try {
                // Without data nothing is written and stored stays false, so the post reports a
                // failure.
                if(dataResp.getData() == null){
                    databaseWork=false;
                    break jobSync;
                }

                if (finalData!=null) {
                    // The job's time, the global last-update preference and the list row's time
                    // are all updated from the response's current time before the success flag is
                    // checked.
                    jobDetailsSchema.updateTimeStamp(dataResp.jobID,finalData.getCurrentTime());
                    Log.e(TAG,"Latest job dateTime updated here from job download response for jobID: "+dataResp.jobID);
                    ApplicationSharedPreferences.set(getString(R.string.PREFS_LAST_UPDATE_DATE), finalData.getCurrentTime(), mContext);
                }


                if (finalData!=null)
                    jobListSchema.updateJobList(finalCurrentJobID, finalData.getCurrentTime());

                // An unsuccessful response stops here with stored false, after the time updates
                // above.
                if (!dataResp.isSuccess()){
                    databaseWork=false;
                    break jobSync;
                }
                // Set before the writes; any exception below turns it back to false in the catch.
                stored[0] = true;


                if (finalData!=null) {
                    if (finalData.getMediaOnJob()!= null) {

                        mediaSchema.addMedias(finalData.getMediaOnJob(), finalCurrentJobID);
                    }
                }



                Log.e("Jobdownload", "Start jobid: " + finalCurrentJobID);

                // Job details and their parts are written only for a job with a valid, non-zero
                // ID. A null job skips to the sections below, which still run.
                if (finalJob!= null) {
                    if (HelperMethods.checkForValidInteger(finalCurrentJobID)) {


                        if (finalJob.getJobID() != 0) {
                            jobDetailsSchema.addJobDetail(finalJob, getLoggedInUser().getData().getUserID(), finalData.getCurrentTime());
                            jobDetailsSubJobSchema.addSubJobs(finalJob);
                            jobDetailsStatusUpdateSchema.addStatusUpdates(finalJob);
                            jobDetailsStatusNoteSchema.addStatusNote(finalJob);
                            jobDetailsAccessCodeSchema.addAccessCodes(finalJob.getAccessCodes(), finalCurrentJobID);
                            jobDetailsAccessNoteSchema.addAccessNotes(finalJob.getAccessNotes(), finalCurrentJobID);
                            jobDetailsContactSchema.addContacts(finalJob.getContacts(), finalCurrentJobID);
                            documentSketchLinkSchema.addDocuSketchLinks(finalJob.getDocuSketchLinks(), finalCurrentJobID);

                            InternalStaff internalStaff = finalJob.getInternalStaff();
                            if (internalStaff != null) {
                                internalStaffSchema.addInterNalStaff(internalStaff, finalCurrentJobID);
                            }

                            InternalStaff assignedInternalStaff = finalJob.getAssignedInternalStaff();
                            if (assignedInternalStaff != null) {
                                assignedInternalStaffSchema.addAssignedInternalStaff(assignedInternalStaff, finalCurrentJobID);
                            }
                        } else {
                            databaseWork = false;
                            break jobSync;
                        }
                    } else {
                        databaseWork = false;
                        break jobSync;
                    }
                }


            Log.e("downloadingjobid",finalCurrentJobID+"");
                // Levels are written first, then the rooms taken from those same levels.
                List<RoomLevel> roomLevels = data.getRoom();
                if (roomLevels != null && !roomLevels.isEmpty()) {
                    levelSchema.addLevels(data.getRoom(), finalCurrentJobID);
                    roomSchema.addRoomsFromLevels(data.getRoom());
                }




                List<NotePullResponseList> noteList = data.getNotePull();
                if(noteList != null && !noteList.isEmpty() ) {
                    noteSchema.addNotes(noteList, finalCurrentJobID,0);
                }

                if(data.getJobAudience() !=null ) {
                    if (!data.getJobAudience().isEmpty()) {
                        jobAudienceSchema.addAudiences(data.getJobAudience(), finalCurrentJobID);
                    }
                }

                // Work orders fill two tables, the list and the details, from the same pulled
                // data.
                if(data.getWorkOrderPull() != null && !data.getWorkOrderPull().isEmpty()){
                    workOrderListSchema.addWorkOrders(data.getWorkOrderPull(),finalCurrentJobID,true);
                }

                if(data.getWorkOrderPull() != null && !data.getWorkOrderPull().isEmpty()){
                    workOrderDetailsSchema.addWorkOrderDetails(data.getWorkOrderPull(),finalCurrentJobID);

                }

                if(data.getSupplyLog() != null && !data.getSupplyLog().isEmpty()){
                    supplyLogListSchema.addSupplyLogs(data.getSupplyLog(),finalCurrentJobID);
                }

                if(data.getEquipmentLog() != null && !data.getEquipmentLog().isEmpty()){
                    equipmentLogSchema.addEquipmentLogs(data.getEquipmentLog(), finalCurrentJobID);
                    // The equipment log also records the response time as its own last-update
                    // entry.
                    lastUpdateSchema.addLastUpdate(Constants.LAST_UPDATE_EQUIPMENT_LOG, finalCurrentJobID,null,data.getCurrentTime());
                }

                // Purchase orders fill four tables: sub jobs, list, details and line items.
                if (data.getPurchaseOrderPull()!=null && !data.getPurchaseOrderPull().isEmpty()){
                    purchaseOrderSubJobSchema.addSubJobsFromPurchaseOrders(data.getPurchaseOrderPull());
                    purchaseOrderListSchema.addPurchaseOrders(data.getPurchaseOrderPull(),finalCurrentJobID);
                    purchaseOrderDetailsSchema.addPurchaseOrderDetails(data.getPurchaseOrderPull(),finalCurrentJobID);
                    purchaseOrderDetailsLineItemsSchema.addLineItemFromPurchaseOrderDetails(data.getPurchaseOrderPull());
                }

                if (data.getTimeStatus()!=null) {
                    if (data.getTimeStatus().getTimeSheetStatus()!=null){
                        timeSheetStatusSchema.addTimeSheetEntry(data.getTimeStatus().getTimeSheetStatus(), finalCurrentJobID);
                    }
                    if (data.getTimeStatus().getTotalTimeOnJob()!=null){
                        jobDetailsSchema.addTotalTimeOnJob(data.getTimeStatus().getTotalTimeOnJob(), finalCurrentJobID, getLoggedInUser().getData().getUserID());
                    }
                }
                if (data.getTimeSheetPull()!=null && !data.getTimeSheetPull().isEmpty()){
                    timeSheetHistorySchema.addTimeSheetHistoryEntries(data.getTimeSheetPull(), finalCurrentJobID);
                }

                if (data.getFormTemplatePull()!=null && !data.getFormTemplatePull().isEmpty()){
                    formTemplateSchema.addFormTemplates(data.getFormTemplatePull(),finalCurrentJobID);
                    formFieldsSchema.addFormFieldByFormTemplates(data.getFormTemplatePull(),finalCurrentJobID);
                }

                if (data.getTechnicalQuestions()!=null && !data.getTechnicalQuestions().isEmpty()){
                    technicalQuestionsSchema.addTechnicalQuestions(data.getTechnicalQuestions(), finalCurrentJobID, 0);
                }


                // download the reading pull psychro
                if(data.getReadingPullPsychro() != null){
                    if (!data.getReadingPullPsychro().isEmpty()) {
                        readingBaselineSchema.addReadingBaselineList(data.getReadingPullPsychro(), finalCurrentJobID);
                    }
                }


                // download the reading pull dehu
                if(data.getReadingPull() != null){
                    if (data.getReadingPull().getDehumidifier() != null && !data.getReadingPull().getDehumidifier().isEmpty()) {
                        dehuReadingsSchema.addReadingFromDehuReading(data.getReadingPull().getDehumidifier(), finalCurrentJobID);
                    }
                }

                // download the reading material standards data
                if(data.getJobDryingStandards() != null){
                    if (!data.getJobDryingStandards().isEmpty()) {
                        readingMaterialStandardsJobSchema.addReadingMaterialDataList(data.getJobDryingStandards(),finalCurrentJobID);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                stored[0] = false;
            } finally {
                // Cleared on every exit from the block, including the labeled breaks.
                databaseWork=false;
            }

            long endTime = System.currentTimeMillis();
            long totalTime = endTime - startTime;
            Log.i("Jobdownload","finished jobdl in : "+totalTime);
            // Runs on the main thread after all writes. It marks the job's info part as
            // downloaded, closes every schema opened above, and then starts the media chain. The
            // chain runs thumbnails (only when undownloaded media exist), then work-order
            // attachments, then reading attachments; the last step marks the photos part as done.
            // A failed response, one without data or a failed write only closes the schemas and
            // reports the failure.
            handler.post(() -> {
                Log.e(TAG, "executorJobSyncWithDB Post");
                if (stored[0]) {
                    updateJobAccess(finalCurrentJobID,false);
                }

                // fetchMediaRecord uses its own MediaSchema rather than the one closed below. It
                // runs even after a failure, but only a stored download uses its result.
                List<CommonMediaItemModel> mediaRecord = null;
                mediaRecord = fetchMediaRecord(finalCurrentJobID);

                jobDetailsSchema.closeDB();
                jobDetailsSubJobSchema.closeDB();
                jobDetailsStatusUpdateSchema.closeDB();
                jobDetailsStatusNoteSchema.closeDB();
                jobDetailsAccessCodeSchema.closeDB();
                documentSketchLinkSchema.closeDB();
                jobDetailsAccessNoteSchema.closeDB();
                jobDetailsContactSchema.closeDB();
                internalStaffSchema.closeDB();
                assignedInternalStaffSchema.closeDB();
                levelSchema.closeDB();
                roomSchema.closeDB();
                mediaSchema.closeDB();
                noteSchema.closeDB();
                jobAudienceSchema.closeDB();
                workOrderListSchema.closeDB();
                workOrderDetailsSchema.closeDB();
                workOrderSuppliesNeededSchema.closeDB();
                supplyLogListSchema.closeDB();
                equipmentLogSchema.closeDB();
                purchaseOrderSubJobSchema.closeDB();
                purchaseOrderListSchema.closeDB();
                purchaseOrderDetailsSchema.closeDB();
                purchaseOrderDetailsLineItemsSchema.closeDB();
                psychrometricReadingsSchema.closeDB();
                timeSheetStatusSchema.closeDB();
                timeSheetHistorySchema.closeDB();
                formTemplateSchema.closeDB();
                formFieldsSchema.closeDB();
                technicalQuestionsSchema.closeDB();
                jobListSchema.closeDB();
                lastUpdateSchema.closeDB();
                readingBaselineSchema.closeDB();
                dehuReadingsSchema.closeDB();
                readingMaterialStandardsJobSchema.closeDB();
                databaseWork=false;
                if (!stored[0]) {
                    HelperMethods.showGeneralSWWToast(mContext);
                    onJobDownloadFailure(finalCurrentJobID);
                } else if (mediaRecord != null && mediaRecord.size() > 0) {
                    executorDownloadMediaThumbnail(finalCurrentJobID, mediaRecord, finalData);
                }
                else{
                    executorDownloadWorkOrderAttachments(finalCurrentJobID,finalData);
                }



                // Only requests a garbage collection, which the runtime may ignore.
                System.gc();
            });
        });
        executor.shutdown();
    }

    /**
     * Writes the user-level reference lists from the list response on a worker thread, each only
     * when present and non-empty. On the main thread it then closes the schemas and refreshes the
     * what's-new count. Nothing is written when the data is missing or the response is not
     * successful. An exception stops the remaining writes, but the cleanup still runs.
     */
    @Override
    public void executorSyncUserDB(JobDownloadResponseModel dataResp) {
        ExecutorService executor;
        android.os.Handler handler;
        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());

        UserPermissionSchema userPermissionSchema = new UserPermissionSchema(mContext);
        SupplyListSchema supplyListSchema = new SupplyListSchema(mContext);
        MyVendorsSchema myVendorsSchema = new MyVendorsSchema(mContext);
        MyTeamsSchema myTeamsSchema = new MyTeamsSchema(mContext);
        AccountItemCodesSchema accountItemCodesSchema = new AccountItemCodesSchema(mContext);
        EmployeesRateCodesSchema employeesRateCodesSchema = new EmployeesRateCodesSchema(mContext);
        EmployeesSchema employeesSchema = new EmployeesSchema(mContext);
        TaskCategorySchema taskCategorySchema = new TaskCategorySchema(mContext);
        MaterialCategorySchema materialCategorySchema =  new MaterialCategorySchema(mContext);
        WOSuggestionsSchema woSuggestionsSchema = new WOSuggestionsSchema(mContext);
        EquipmentListSchema equipmentListSchema = new EquipmentListSchema(mContext);
        LevelTemplateSchema levelTemplateSchema = new LevelTemplateSchema(mContext);
        ReadingMaterialStandardsSchema readingMaterialStandardsSchema = new ReadingMaterialStandardsSchema(mContext);


            executor.execute(() -> {

            Log.e(TAG, "UserDownload: TaskSyncUserDB->doInBackground");
            long startTime = System.currentTimeMillis();


            try {
            if (dataResp.getData() != null) {
                JobDownloadResponseModel.Data data = dataResp.getData();


                if (dataResp.isSuccess()) {


                    if (data.getUserPermissionList() != null && !data.getUserPermissionList().isEmpty()) {
                        userPermissionSchema.addUserPermissions(data.getUserPermissionList(), getLoggedInUser().getData().getUserID());
                    }

                    if (data.getSupplyList()!=null && !data.getSupplyList().isEmpty()){
                        supplyListSchema.addSupplies(data.getSupplyList(), getLoggedInUser().getData().getUserID());
                    }

                    if (data.getMyVendors()!=null && !data.getMyVendors().isEmpty()){
                        myVendorsSchema.addVendors(data.getMyVendors(), getLoggedInUser().getData().getUserID());
                    }

                    if (data.getMyTeams()!=null && !data.getMyTeams().isEmpty()){
                        myTeamsSchema.addTeams(data.getMyTeams(), getLoggedInUser().getData().getUserID());
                    }

                    if (data.getAccountItemCodes()!=null && !data.getAccountItemCodes().isEmpty()){
                        accountItemCodesSchema.addAccountItemCodes(data.getAccountItemCodes(), getLoggedInUser().getData().getUserID());
                    }


                    if(data.getEmployeesList() != null && !data.getEmployeesList().isEmpty()){
                        employeesRateCodesSchema.addEmployeesRateCodesFromEmployees(data.getEmployeesList());
                    }

                    if(data.getEmployeesList() != null && !data.getEmployeesList().isEmpty()){
                        employeesSchema.addEmployees(data.getEmployeesList(), getLoggedInUser().getData().getUserID());
                    }

                    if(data.getTaskCategoryList() != null && !data.getTaskCategoryList().isEmpty()){
                        taskCategorySchema.addTaskCategoryList(data.getTaskCategoryList(), getLoggedInUser().getData().getUserID());
                    }

                    if(data.getMaterialCategories() != null && !data.getMaterialCategories().isEmpty()){
                        materialCategorySchema.addCategoryList(data.getMaterialCategories(), getLoggedInUser().getData().getUserID());
                    }

                    if(data.getWoSuggestionList() != null && !data.getWoSuggestionList().isEmpty()){
                        woSuggestionsSchema.addWOSuggestions(data.getWoSuggestionList(), getLoggedInUser().getData().getUserID());
                    }

                    if(data.getEquipmentList() != null && !data.getEquipmentList().isEmpty()){
                        equipmentListSchema.addEquipments(data.getEquipmentList(), getLoggedInUser().getData().getUserID());
                    }

                    if(data.getLevelTemplateList() != null && !data.getLevelTemplateList().isEmpty()){
                        levelTemplateSchema.addLevelTemplates(data.getLevelTemplateList(), getLoggedInUser().getData().getUserID());
                    }

                        if(data.getMaterialStandardList() != null && !data.getMaterialStandardList().isEmpty()){
                            readingMaterialStandardsSchema.addReadingMaterialDataList(data.getMaterialStandardList(), getLoggedInUser().getData().getUserID());
                        }

                    // The saved time is what callSmallJobListCall sends with the next list
                    // request. A missing what's-new count throws when unboxed; the catch absorbs
                    // it, and the three preferences before it are already written.
                    ApplicationSharedPreferences.set(getString(R.string.PREFS_USER_LAST_UPDATE_DATE), data.getCurrentTime(), mContext);
                    ApplicationSharedPreferences.set(getString(R.string.PREFS_USER_TASK_CODE_ENABLED), data.isTaskCodesEnabled(), mContext);
                    ApplicationSharedPreferences.set(getString(R.string.PREFS_USER_TASK_CODE_ENFORCED), data.isTaskCodesEnforced(), mContext);
                    ApplicationSharedPreferences.set(getString(R.string.PREFS_USER_WHATS_NEW_COUNT), data.getWhatsNewCount().intValue(), mContext);
                }
            }
            } catch (Exception e) {
                e.printStackTrace();
            }
            long endTime = System.currentTimeMillis();
            Log.i(TAG, "UserDownload->TaskSyncUserDB " + "Finish time : " + (endTime - startTime));
            handler.post(() -> {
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
                System.gc();
            });
        });
        executor.shutdown();
    }




    /**
     * Reads and writes the static list, so every instance shares it.
     */
    public ArrayList<JobsData> getMyJobs() {
        return myJobs;
    }

    public void setMyJobs(ArrayList<JobsData> jobList) {
        ProjectsActivity.myJobs = jobList;
    }

    /**
     * On reconnect, the bar goes away and every job's flags are recomputed with the online rule
     * from executorSetupJobList, without starting any download. A parse failure is ignored and
     * keeps the default dates.
     */
    @Override
    public void networkAvailable() {
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar=null;
            textAnimationOfDownloadJob(tvDownloadAnim,false);
        }
        if (myJobs != null && myJobs.size() > 0) {
            for (int c = 0; c < myJobs.size(); c++) {
                SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date serverDate = new Date(2019, 1, 1);
                Date localDate = new Date(2020, 1, 1);
                int jobID = myJobs.get(c).getJobID();
                JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
                JobListSchema jobListSchema = new JobListSchema(mContext);
                boolean isUpdateNotified = jobListSchema.getIsUpdated(jobID);
                String lastUpdate = jobDetailsSchema.checkJobExists(jobID);
                BaseRequest request = new BaseRequest(jobID, lastUpdate);
                jobDetailsSchema.closeDB();
                try {
                    serverDate = serverFormat.parse(request.getLastUpdate());
                    localDate = serverFormat.parse(jobListSchema.getLastUpdated(jobID));
                } catch (Exception e) {
                }


                if (!serverDate.before(localDate) && !isUpdateNotified) {
                    myJobs.get(c).setDownloaded(true);
                    myJobs.get(c).setPhotosDownloaded(true);
                    myJobs.get(c).setInfoDownloaded(true);
                } else {
                    myJobs.get(c).setDownloaded(false);
                    myJobs.get(c).setPhotosDownloaded(false);
                    myJobs.get(c).setInfoDownloaded(false);
                }
            }

            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_projects + ":" + vp_projects.getCurrentItem());
            if (fragment instanceof MyJobFragment) {
                MyJobFragment myJobFragment = (MyJobFragment) fragment;
                if (myJobFragment != null) {
                    new Thread() {
                        public void run() {
                            try {
                                synchronized (this) {
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            BaseActivity.dismissDialog();
                                            if (myJobFragment.projectScreenAdapter == null)
                                                myJobFragment.updateAdapter(myJobs);
                                            else
                                                myJobFragment.projectScreenAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * Applies the offline rule from executorSetupJobList to every job and redraws My Jobs. The
     * bar's text is blanked and the bar dismissed on the UI thread.
     */
    @Override
    public void networkUnavailable() {
        if (myJobs != null && myJobs.size() > 0) {
            for (int c = 0; c < myJobs.size(); c++) {
                SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                Date serverDate = new Date(2, 1, 1);
                Date localDate = new Date(2020, 1, 1);
                int jobID = myJobs.get(c).getJobID();
                JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
                String lastUpdate = jobDetailsSchema.checkJobExists(jobID);
                BaseRequest request = new BaseRequest(jobID, lastUpdate);
                jobDetailsSchema.closeDB();
                try {
                    if (request.getLastUpdate() != null) {
                        localDate = serverFormat.parse(request.getLastUpdate());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (lastUpdate != null && localDate != null && !localDate.before(serverDate)) {
                    myJobs.get(c).setDownloaded(true);
                    myJobs.get(c).setPhotosDownloaded(true);
                    myJobs.get(c).setInfoDownloaded(true);
                } else {
                    myJobs.get(c).setDownloaded(false);
                    myJobs.get(c).setPhotosDownloaded(false);
                    myJobs.get(c).setInfoDownloaded(false);
                }
            }

            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_projects + ":" + vp_projects.getCurrentItem());
            if (fragment instanceof MyJobFragment) {
                MyJobFragment myJobFragment = (MyJobFragment) fragment;
                new Thread() {
                    public void run() {
                        try {
                            synchronized (this) {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        BaseActivity.dismissDialog();
                                        if (myJobFragment.projectScreenAdapter == null)
                                            myJobFragment.updateAdapter(myJobs);
                                        else
                                            myJobFragment.projectScreenAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }
        if (snackbar != null) {
            runOnUiThread(() -> {
                ((TextView) snackbar.getView().findViewById(R.id.snackbar_text)).setText("");
                snackbar.dismiss();
                textAnimationOfDownloadJob(tvDownloadAnim,false);
                snackbar = null;
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        networkStateReceiver.removeListener(this);
        this.unregisterReceiver(networkStateReceiver);
    }





    /**
     * First media stage: calls getInputStream for each undownloaded image, then posts the
     * work-order attachment stage to the main thread. getInputStream copies on its own threads, so
     * the next stage can start before those files are written.
     */
    public void executorDownloadMediaThumbnail(int jobId, List<CommonMediaItemModel> mediaRecord,JobDownloadResponseModel.Data data) {
        ExecutorService executor;
        executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            Gson gson = new Gson();
            Log.e(TAG, "Media Download JobID: " + jobId);
            // Logs the whole media list as JSON.
            Log.e(TAG, "Media Download ::" + gson.toJson(mediaRecord));
            if (mediaRecord != null && !mediaRecord.isEmpty()) {
                for (CommonMediaItemModel item : mediaRecord) {
                    getInputStream(item);
                }
                Log.e(TAG, "All media donwnloaded for job, lvls, rooms");
            }
            handler.post(() -> {
                executorDownloadWorkOrderAttachments(jobId, data);
            });
        });
        executor.shutdown();
    }

    /**
     * Counts one work-order attachment as finished, whether it succeeded or not, and starts the
     * reading stage when the job's count reaches 0. Example: 3 attachments count 2, 1, 0, and the
     * third call moves on. A job with no entry unboxes null; the exception is caught and the count
     * becomes -1, so nothing moves on.
     */
    @Override
    public void onAttachmentWorkOrderFinish(int itemIdForCounter, int jobId,JobDownloadResponseModel.Data data,boolean isSuccess) {
        int count=0;
        try {
            count = workOrderAttachmentsCounterMap.get(jobId);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        count --;
        workOrderAttachmentsCounterMap.put(jobId,count);
        if (count == 0) {
            Log.e(TAG, "onAttachmentWorkOrderFinish: Counter 0 :" + jobId);
            executorDownloadReadingAttachments( jobId,data);
        }
    }

    /**
     * Same counting for reading attachments. Reaching 0 marks the job's photo part as done through
     * updateJobAccess(jobId, true).
     */
    @Override
    public void onAttachmentReadingFinish(int itemIdForCounter, int jobId,JobDownloadResponseModel.Data data,boolean isSuccess) {
        int count=0;
        try {
            count = readingAttachmentsCounterMap.get(jobId);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        count --;
        readingAttachmentsCounterMap.put(jobId,count);
        if (count == 0) {
            Log.e(TAG, "onAttachmentReadingFinish: Counter 0 :" + jobId);
            updateJobAccess(jobId,true);
        }
    }

    /**
     * Marks the info part (isPhotos false) or the photo part (true) of every myJobs entry with
     * this ID. When both parts are set, the job becomes downloaded, stops downloading and gets a
     * new timestamp. Example: executorJobSyncWithDB sets info first, which leaves the job not
     * downloaded; the photo call at the end of the reading stage completes it.
     */
    @Override
    public void updateJobAccess(int jobId, boolean isPhotos) {
        if (myJobs != null) {
            for (int index = 0; index < myJobs.size(); index++) {
                if (myJobs.get(index).getJobID() == jobId) {
                    if (isPhotos) {
                        myJobs.get(index).setPhotosDownloaded(true);
                    } else {
                        myJobs.get(index).setInfoDownloaded(true);
                    }
                    if (myJobs.get(index).isPhotosDownloaded() && myJobs.get(index).isInfoDownloaded()) {
                        myJobs.get(index).setDownloaded(true);
                        myJobs.get(index).setDownloading(false);
                        myJobs.get(index).setTimeStamp(HelperMethods.currentDateFormater(HelperMethods.getCurrentDateTimewithT()));

                    }
                    // Only the photo call re-sorts and redraws My Jobs, and only once the job is
                    // complete.
                    if (myJobs.get(index).isDownloaded() && isPhotos) {
                        dismissDialog();
                        synchronized(this) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e(TAG, "Sort Job List 3");
                                    sortJobList();
                                }
                            });
                        }
                        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_projects + ":" + vp_projects.getCurrentItem());
                        if (fragment != null && vp_projects.getCurrentItem() == TAB_MY_JOBS_POSITION) {
                            MyJobFragment myJobFragment = (MyJobFragment) fragment;

                            new Thread() {
                                public void run() {
                                    try {
                                        synchronized (this) {
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    BaseActivity.dismissDialog();
                                                    myJobFragment.updateAdapter(myJobs);
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        }
                    }
                }
                myJobs.get(index).isDownloaded();
            }
            // After the loop, the bar and banner are hidden once no job is downloading any more.
            synchronized(this) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAnyJobDownloading() && snackbar!=null) {
                            snackbar.dismiss();
                            snackbar=null;
                            textAnimationOfDownloadJob(tvDownloadAnim,false);
                        }
                    }
                });
            }
            }
    }

    /**
     * Second media stage: collects every attachment of every pulled work order, counts them per
     * job, and starts a download for each through HelperMethods.callGetWorkOrderMediaAttachment,
     * with this activity as the listener. The counter is set to 0 on the calling thread before the
     * task runs.
     */
    public void executorDownloadWorkOrderAttachments(int jobId,JobDownloadResponseModel.Data data) {
        ExecutorService executor;
        executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        List<CommonMediaItemModel> attachments = new ArrayList<>();
        workOrderAttachmentsCounterMap.put(jobId,0);
        executor.execute(() -> {
            if (data!=null && data.getWorkOrderPull()!=null){
                for (com.telletra.dki.model.new_work_order_response.Data item : data.getWorkOrderPull()){
                    if (item.getWoAttachments() != null){
                        Log.e(TAG, "Download attachments # of Files: " + item.getWoAttachments().size());
                        for (Attachment attachment : item.getWoAttachments()){
                            CommonMediaItemModel mediaItem = new CommonMediaItemModel();
                            mediaItem.setMediaBytesLink(attachment.getAttachmentLink());
                            // The local location starts as the remote link.
                            mediaItem.setMediaLocationLocal(attachment.getAttachmentLink());
                            mediaItem.setUploadedBy(attachment.getUploadedBy());
                            mediaItem.setCreatedOn(attachment.getUploadedOn());
                            mediaItem.setFileName(attachment.getUploadName());
                            mediaItem.setMimeType(attachment.getMimeType());
                            mediaItem.setJobMediaID(attachment.getWorkOrderAttachmentID());
                            attachments.add(mediaItem);
                            // All increments happen before the first download starts below. A
                            // finishing download therefore cannot bring the count to 0 while
                            // attachments are still being counted.
                            workOrderAttachmentsCounterMap.put(jobId,(workOrderAttachmentsCounterMap.get(jobId))+1);
                        }
                    }
                }
            }
            Log.e(TAG, "WorkOrder attachments Total Count: "+ String.valueOf(workOrderAttachmentsCounterMap.get(jobId))+" JobID: "+jobId);
            for (CommonMediaItemModel attachmentModel:attachments){
                HelperMethods.callGetWorkOrderMediaAttachment(mContext,this,attachmentModel,jobId,data);
            }
            handler.post(()->{
                try {
                    // The post moves on only when there were no attachments; otherwise
                    // onAttachmentWorkOrderFinish moves on when the count reaches 0. Checking the
                    // list as well as the count keeps the reading stage from starting twice when
                    // all downloads finished before this post ran.
                    if (workOrderAttachmentsCounterMap.get(jobId) == 0 && attachments.isEmpty()) {
                        Log.e(TAG, "downloadWorkOrderAttachments onPostExecute: workOrderAttachmentsDownloadCounter 0, ");
                        executorDownloadReadingAttachments(jobId,data);
                    }
                } catch (NullPointerException e){
                    // A missing count entry also moves on to the reading stage.
                    e.printStackTrace();
                    Log.e(TAG, "downloadWorkOrderAttachments onPostExecute: workOrderAttachmentsDownloadCounter 0, ");
                    executorDownloadReadingAttachments(jobId,data);
                }

            });
        });
        executor.shutdown();
    }

    /**
     * Last media stage. It collects the reading photos: the unaffected and outside photos of each
     * psychrometric reading, the affected photos of its rooms, and each dehumidifier reading's
     * attachment. It counts them and downloads each with this activity as the listener; null
     * entries at any level are skipped.
     */
    public void executorDownloadReadingAttachments(int jobId,JobDownloadResponseModel.Data data) {
        ExecutorService executor;
        executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            List<CommonMediaItemModel> attachments = new ArrayList<>();
            // Unlike the work-order stage, the count is reset inside the task, on the worker
            // thread.
            readingAttachmentsCounterMap.put(jobId,0);
            Log.e(TAG, "Reading attachments Starting Count: "+ String.valueOf(readingAttachmentsCounterMap.get(jobId))+" JobID: "+jobId);
            if (data!=null && data.getReadingPullPsychro()!=null){
                Log.e(TAG,"Download Reading Psychro attachments if any");
                for (NewPsychroReading item : data.getReadingPullPsychro()){
                    if (item!=null){
                        if (item.getUnaffectedPhoto()!=null){
                            attachments.add(createCommonMediaItemModel(item.getUnaffectedPhoto()));
                            readingAttachmentsCounterMap.put(jobId, (readingAttachmentsCounterMap.get(jobId))+1 );
                        }
                        if (item.getOutsidePhoto()!=null){
                            attachments.add(createCommonMediaItemModel(item.getOutsidePhoto()));
                            readingAttachmentsCounterMap.put(jobId, (readingAttachmentsCounterMap.get(jobId))+1 );
                        }
                        if (item.getRoomReadings()!=null){
                            for (NewPsychroReadingRoom roomitem : item.getRoomReadings()){
                                if (roomitem!=null){
                                    if (roomitem.getAffectedPhoto()!=null){
                                        attachments.add(createCommonMediaItemModel(roomitem.getAffectedPhoto()));
                                        readingAttachmentsCounterMap.put(jobId, (readingAttachmentsCounterMap.get(jobId))+1 );
                                    }
                                }
                            }
                        }
                    }
                }
            }

            if (data!=null && data.getReadingPull()!=null) {
                if (data.getReadingPull().getDehumidifier() != null) {
                    Log.e(TAG,"Download Reading Dehu attachments if any");
                    for (ReadingPull_Dehumidifier item : data.getReadingPull().getDehumidifier()) {
                        if (item != null) {
                            if (item.getDehuReadings() != null) {
                                for (DehuReading dehuitem : item.getDehuReadings()) {
                                    if (dehuitem != null) {
                                        if (dehuitem.getDehuAttachment() != null) {
                                            attachments.add(createCommonMediaItemModel(dehuitem.getDehuAttachment()));
                                            readingAttachmentsCounterMap.put(jobId, (readingAttachmentsCounterMap.get(jobId))+1 );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            Log.e(TAG, "Reading attachments Total Count: "+ String.valueOf(readingAttachmentsCounterMap.get(jobId))+" JobID: "+jobId);
            for (CommonMediaItemModel attachmentModel:attachments){
                HelperMethods.callGetReadingMediaAttachment(mContext,this,attachmentModel,jobId,data);
            }
            handler.post(()->{
                try {
                    // As in the work-order stage, only an empty stage completes here. Otherwise
                    // onAttachmentReadingFinish calls updateJobAccess when the count reaches 0.
                    if (readingAttachmentsCounterMap.get(jobId) == 0 && attachments.isEmpty()) {
                        Log.e(TAG, "downloadReadingAttachments onPostExecute: readingAttachmentsDownloadCounter 0");
                        updateJobAccess(jobId,true);
                    }
                } catch (NullPointerException e){
                    e.printStackTrace();
                    Log.e(TAG, "downloadReadingAttachments onPostExecute: readingAttachmentsDownloadCounter 0");
                    updateJobAccess(jobId,true);
                }

            });
        });
        executor.shutdown();
    }
    /**
     * Maps a reading attachment onto the shared media model. The local location starts as the
     * remote link, and the reading attachment ID is used as the media ID.
     */
    private CommonMediaItemModel createCommonMediaItemModel (com.telletra.dki.model.reading.Attachment attachmentItem){
        CommonMediaItemModel commonMediaItemModel = new CommonMediaItemModel();

        commonMediaItemModel.setMediaBytesLink(attachmentItem.getAttachmentLink());
        commonMediaItemModel.setMediaLocationLocal(attachmentItem.getAttachmentLink());
        commonMediaItemModel.setCreatedOn(attachmentItem.getUploadedOn());
        commonMediaItemModel.setFileName(attachmentItem.getFileName());
        commonMediaItemModel.setMimeType(attachmentItem.getMimeType());
        commonMediaItemModel.setJobMediaID(attachmentItem.getReadingAttachmentID());

        return commonMediaItemModel;
    }

    /**
     * Shows or hides the downloading banner on the UI thread, so it can be called from any thread.
     * Starting pulses the given text for 2000 ms per cycle, repeated 150000 times; stopping only
     * hides the banner layout.
     */
    private void textAnimationOfDownloadJob(TextView tv, boolean isStart) {
        runOnUiThread(()->{
            if (isStart) {
                llDownloadMsg.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Pulse)
                        .duration(2000)
                        .repeat(150000)
                        .playOn(tv);

            }
            else {
                llDownloadMsg.setVisibility(View.GONE);

            }
        });

    }




}
