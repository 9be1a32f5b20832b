/*
 * Drives the create and edit screens for a work order: four tab fragments (General, Tasks,
 * Equipment, People) sit in a view pager and all read and write the shared WorkOrderUtilities
 * singleton. In edit mode the work order is first pulled from the server, or read from the local
 * database when offline or when no server id is known. After a 500 ms delay its attachments are
 * fetched and each tab is marked ready, while create mode marks the tabs ready at once. Each page
 * change has every loaded tab write its inputs back into the singleton, then lazily initializes
 * the tab now shown. Saving runs a schedule-conflict check, stores the order in several local
 * schema tables and, when online, posts it to the server and reconciles the returned ids. The
 * static fields hold state shared beyond one instance; woId, woDBID and jobId are only read here,
 * and isEdit is written only after a successful create.
 */
package com.telletra.dki.activity.work_orders;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.components.GenericFileProvider;
import com.telletra.dki.components.MultiSelectionSpinnerAudience;
import com.telletra.dki.components.MultiSelectionSpinnerAudienceStaff;
import com.telletra.dki.components.MultiSelectionSpinnerTeam;
import com.telletra.dki.components.MultiSelectionSpinnerUserEmployees;
import com.telletra.dki.dbhelper.schemas.TaskCategorySchema;
import com.telletra.dki.dbhelper.schemas.WOSuggestionsSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderAttachmentSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderDetailsSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderEquipmentSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderListSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderSuppliesNeededSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderTaskSchema;
import com.telletra.dki.fragment.TimeSheetFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.FetchMyTeamList;
import com.telletra.dki.model.TaskCategory;
import com.telletra.dki.model.WOSuggestion;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.MediaAttachment;
import com.telletra.dki.model.new_work_order_response.Attachment;
import com.telletra.dki.model.new_work_order_response.Data;
import com.telletra.dki.model.new_work_order_response.NewWorkOrderResponse;
import com.telletra.dki.model.orders.UserWorkOrderScheduleModel;
import com.telletra.dki.model.orders.WoTasks;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.telletra.dki.model.orders.WorkOrderResponseModel;
import com.telletra.dki.model.supplies.Supply;
import com.telletra.dki.model.supplies.SupplyList;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.FragmentUtil;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.viewpageradapter.TabLayoutAdapter;
import com.telletra.dki.webservice.ApiInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WorkOrderActivity extends BaseActivity implements View.OnClickListener, MultiSelectionSpinnerAudience.ItemClick, MultiSelectionSpinnerTeam.ItemClick, MultiSelectionSpinnerUserEmployees.UserItemClick,
        MultiSelectionSpinnerAudienceStaff.StaffItemClick
{
    /**
     * Log tag used by every Log call in this activity.
     */
    private final String TAG = WorkOrderActivity.class.getSimpleName();

    /**
     * Local database row id of the work order being edited; passed with woId to
     * fetchWorkOrderDetail so the singleton can be rebuilt from stored rows.
     */
    public static int woDBID;
    /**
     * Server id of the work order; callWorkOrderPull only contacts the server when it is greater
     * than zero.
     */
    public static int woId;
    /**
     * Job the work order belongs to; copied into WorkOrderUtilities each time a tab loads, and
     * used for storage calls, attachment file paths and the media download request.
     */
    public static int jobId;
    /**
     * Chooses the edit path (pull existing data) or the create path in prepareViews; as a static
     * it keeps its value across instances, and a successful create sets it to true.
     */
    public static boolean isEdit;

    /**
     * Sub-jobs from the launching intent; fetchTaskCategoryList searches it to map a sub-job id to
     * its job type id.
     */
    public static List<SubJob> subJobList;
    /**
     * Task categories for the currently selected sub-job's job type, rebuilt on every Tasks tab
     * load; it is an empty list when no job type can be found, never left stale.
     */
    public static List<TaskCategory> taskCategoryList;
    /**
     * Suggestions for the logged-in user, loaded once in initComponents.
     */
    public static List<WOSuggestion> woSuggestionList;
    /**
     * Media picked in this session and not yet confirmed by the server; initComponents resets it,
     * and items are removed once a server response lists an attachment with the same upload name.
     */
    public static List<MediaAttachment> mediaNewList;

    /**
     * Tab strip bound to the pager in settingUpData; the pager is the source of the current
     * position used by every fragment lookup below.
     */
    public BadgedTabLayout tl_wo_components;
    public CustomViewPager vp_wo_components;
    /**
     * Holds the four tab fragments in fixed order 0 General, 1 Tasks, 2 Equipment, 3 People;
     * onPageSelected indexes it by those positions.
     */
    public TabLayoutAdapter tabLayoutAdapter;

    private String title;
    private JobsData jobsData;
    /**
     * Starts as the intent extras and is later reused as the argument bundle of the time sheet
     * fragment, so that fragment receives the intent extras along with the timesheet keys.
     */
    public Bundle mBundle = new Bundle();

    /**
     * User id of the session, used to scope suggestions and task categories.
     */
    int loggedInUser = 0;
    /**
     * "Ready" flags: the data a tab needs is in the singleton; set together, either in create mode
     * when extras exist or in setData after the edit pull.
     */
    private boolean isGeneralDataSetRdy = false;
    private boolean isTasksDataSetRdy = false;
    private boolean isEquipmentDataSetRdy = false;
    private boolean isPeopleDataSetRdy = false;

    /**
     * "Loaded" flags: the tab's initValues has run; they stop a tab being initialized twice and
     * keep onPageSelected from reading back a tab that was never filled.
     */
    private boolean isGeneralDataLoaded = false;
    private boolean isTasksDataSetLoaded = false;
    private boolean isEquipmentDataSetLoaded = false;
    private boolean isPeopleDataSetLoaded = false;

    /**
     * Only inflates the layout; the view setup happens in the BaseActivity hooks overridden below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.work_order_activiy);
    }

    /**
     * Binds the tab views, resets the pending media list, reads the sub-job list and job data from
     * the intent, and loads the user's suggestions.
     */
    @Override
    public void initComponents() {
        tl_wo_components = findViewById(R.id.tl_wo_components);
        vp_wo_components = findViewById(R.id.vp_wo_components);

        mediaNewList = new ArrayList<>();

        // Without extras both subJobList and jobsData keep their previous values; jobsData is null
        // on a fresh instance, so job fields are skipped when converting the model.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            subJobList = mBundle.getParcelableArrayList("key_sub_status");
            jobsData = mBundle.getParcelable("key_job_data");
        }

        loggedInUser = getLoggedInUser().getData().getUserID();

        // Each schema opens its own database handle, so closeDB follows the fetch directly.
        WOSuggestionsSchema woSuggestionsSchema = new WOSuggestionsSchema(mContext);
        woSuggestionList = woSuggestionsSchema.fetchWOSuggestions(loggedInUser);
        woSuggestionsSchema.closeDB();
    }

    /**
     * Resolves the job type of the given sub-job and loads that type's task categories. For
     * example, with subJobID 7 and a list entry whose sub-job id is 7 and job type id is 3, the
     * categories for job type 3 are fetched. When subJobID is null, the list is null or no entry
     * matches, taskCategoryList becomes an empty list instead of keeping the previous categories.
     */
    public static void fetchTaskCategoryList(Context mContext, int loggedInUser, Integer subJobID){
        Integer jobTypeID = null;
        if(subJobList != null && subJobID != null){
            for(SubJob subJob : subJobList){
                if(subJob.getSubJobID() == subJobID){
                    jobTypeID = subJob.getJobTypeID();
                    break;
                }
            }
        }

        // No database access happens when the job type is unknown.
        if(jobTypeID != null){
            TaskCategorySchema taskCategorySchema = new TaskCategorySchema(mContext);
            taskCategoryList = taskCategorySchema.fetchTaskCategoryList(loggedInUser, jobTypeID);
            taskCategorySchema.closeDB();
        }else {
            taskCategoryList = new ArrayList<>();
        }
    }

    /**
     * Registers the pager listener that syncs tab data into the singleton on every page switch,
     * then turns swiping on.
     */
    @Override
    public void setListener()
    {
        vp_wo_components.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { HelperMethods.hideKeyboard(mActivity); }

            // Two steps in a fixed order: first every tab that is both ready and loaded writes its
            // fields into WorkOrderUtilities, then the newly shown tab is initialized, so it reads
            // a model that already holds edits made on the other tabs.
            @Override
            public void onPageSelected(int i) {
                Log.e(TAG, "View_Pager onPageSelected pos: " + i);

                // Positions 0 to 3 must match the order in which settingUpData adds the fragments.
                Fragment generalTab = tabLayoutAdapter.getItem(0);
                Fragment tasksTab = tabLayoutAdapter.getItem(1);
                Fragment equipmentTab = tabLayoutAdapter.getItem(2);
                Fragment peopleTab = tabLayoutAdapter.getItem(3);

                try {
                    if (isGeneralDataSetRdy && isGeneralDataLoaded
                            && generalTab != null && generalTab instanceof GeneralFragment) {
                        ((GeneralFragment)generalTab).createWorkOrderModel();
                    }

                    if (isTasksDataSetRdy && isTasksDataSetLoaded
                            && tasksTab != null && tasksTab instanceof TasksFragment) {
                        ((TasksFragment)tasksTab).createWorkOrderModel();
                    }

                    if (isEquipmentDataSetRdy && isEquipmentDataSetLoaded
                            && equipmentTab != null && equipmentTab instanceof EquipmentFragment) {
                        ((EquipmentFragment)equipmentTab).createWorkOrderModel();
                    }

                    // Only the People tab's model call takes an argument; it is passed false here.
                    if (isPeopleDataSetRdy && isPeopleDataSetLoaded
                            && peopleTab != null && peopleTab instanceof PeopleFragment) {
                        ((PeopleFragment)peopleTab).createWorkOrderModel(false);
                    }
                }catch (NullPointerException ex) {
                    ex.printStackTrace();
                }

                updateCurrentViewPagerFragment();
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        // Paging can be toggled on CustomViewPager; this screen always allows swiping.
        vp_wo_components.setPagingEnabled(true);
    }

    /**
     * Picks the mode and title, builds the toolbar, then creates the adapter before settingUpData
     * adds the tabs. In edit mode the ready flags stay false until the async pull reaches setData.
     */
    @Override
    public void prepareViews()
    {
        if (isEdit) {
            title = getResources().getString(R.string.tittle_edit_work_order);
            // Async; the toolbar and tabs below are set up before the pull finishes.
            callWorkOrderPull();
        } else {
            mBundle = getIntent().getExtras();
            if (mBundle != null) {
                title = getResources().getString(R.string.tittle_create_work_order);
                // The singleton is shared, so assigned users left from earlier use are cleared
                // before a new order is built; validation then demands a fresh selection.
                WorkOrderUtilities.getInstance().setAssignedUsersIDs(null);

                // All tabs are ready at once in create mode because they start from an empty
                // model; if the intent carries no extras, the title stays unset and no tab is
                // marked ready.
                isGeneralDataSetRdy = true;
                isTasksDataSetRdy = true;
                isEquipmentDataSetRdy = true;
                isPeopleDataSetRdy = true;
            }
        }

        initializeToolbar(title, true);
        handleToolbarActions();

        tabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager());
        settingUpData();
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        switch (id)
        {
        }
    }

    /**
     * Looks up the fragment manager's fragment at the pager's current position, returning early if
     * that slot is null, and runs the matching lazy loader. It relies on the fragment manager's
     * list order matching tab positions.
     */
    private void updateCurrentViewPagerFragment()
    {
        Fragment fragment = getSupportFragmentManager().getFragments().get(vp_wo_components.getCurrentItem());
        if (fragment == null) return;

        switch (vp_wo_components.getCurrentItem()){
            case 0: loadGeneralFragment();break;
            case 1: loadTasksFragment();break;
            case 2: loadEquipmentFragment();break;
            case 3: loadPeopleFragment();break;
        }
    }

    /**
     * Adds the four tabs in fixed order and binds pager and tab strip. The offscreen limit equals
     * the tab count, so 4 tabs give a limit of 4 (a single tab would give 1); all fragments then
     * stay alive and the index-based lookups keep finding them.
     */
    private void settingUpData()
    {
        GeneralFragment generalFragment = new GeneralFragment();
        tabLayoutAdapter.addFragment(generalFragment, "General");

        TasksFragment tasksFragment = new TasksFragment();
        tabLayoutAdapter.addFragment(tasksFragment, "Tasks");

        EquipmentFragment equipmentFragment = new EquipmentFragment();
        tabLayoutAdapter.addFragment(equipmentFragment, "Equipment");

        PeopleFragment peopleFragment = new PeopleFragment();
        tabLayoutAdapter.addFragment(peopleFragment, "People");

        tabLayoutAdapter.notifyDataSetChanged();

        int limit = (tabLayoutAdapter.getCount() > 1 ? tabLayoutAdapter.getCount() : 1);
        vp_wo_components.setOffscreenPageLimit(limit);
        vp_wo_components.setAdapter(tabLayoutAdapter);
        tl_wo_components.setupWithViewPager(vp_wo_components);

        // In create mode General counts as loaded immediately, so loadGeneralFragment never calls
        // its initValues; the other tabs initialize on their first visit.
        if (!isEdit) {
            this.isGeneralDataLoaded = true;
        }
    }

    /**
     * Sets the job id on the singleton every time, and runs General's initValues once: only when
     * its data is ready, it is not yet loaded and page 0 is the one shown. Because setData calls
     * every loader, only the visible tab initializes there; the others wait for a page change.
     */
    private void loadGeneralFragment(){
        WorkOrderUtilities.getInstance().setJobID(jobId);
        Log.e(TAG, "loadGeneralFragment called");

        if (isGeneralDataSetRdy && !isGeneralDataLoaded) {
            try {
                Fragment fragment = getSupportFragmentManager().getFragments().get(vp_wo_components.getCurrentItem());
                if (fragment != null && vp_wo_components.getCurrentItem() == 0) {
                    ((GeneralFragment) fragment).initValues();
                    isGeneralDataLoaded = true;
                }
            }catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Unlike the other loaders it refreshes the task categories on every visit, using the sub-job
     * currently set in the singleton, so a job type chosen on General is reflected here.
     * initValues still runs only once, under the same ready and loaded rules.
     */
    private void loadTasksFragment(){
        WorkOrderUtilities.getInstance().setJobID(jobId);
        fetchTaskCategoryList(mContext, loggedInUser, WorkOrderUtilities.getInstance().getSubJobID());
        Log.e(TAG, "loadTasksFragment called");

        try {
            Fragment fragment = getSupportFragmentManager().getFragments().get(vp_wo_components.getCurrentItem());
            if (fragment != null && vp_wo_components.getCurrentItem() == 1) {
                if (isTasksDataSetRdy && !isTasksDataSetLoaded) {
                    ((TasksFragment) fragment).initValues();
                    isTasksDataSetLoaded = true;
                }

                // The attachments view is reset on every visit to page 1, even after
                // initialization, so files downloaded meanwhile by callGetWOMedia appear.
                if (WorkOrderUtilities.getInstance() != null) {
                    ((TasksFragment) fragment).resetAttachmentsView();
                }
            }
        }catch (IndexOutOfBoundsException ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Same one-time initialization rule as General, for the Equipment tab at position 2.
     */
    private void loadEquipmentFragment(){
        WorkOrderUtilities.getInstance().setJobID(jobId);
        Log.e(TAG, "loadEquipmentFragment called");

        if (isEquipmentDataSetRdy && !isEquipmentDataSetLoaded) {
            try {
                Fragment fragment = getSupportFragmentManager().getFragments().get(vp_wo_components.getCurrentItem());
                if (fragment != null && vp_wo_components.getCurrentItem() == 2) {
                    ((EquipmentFragment) fragment).initValues();
                    isEquipmentDataSetLoaded = true;
                }
            }catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Same one-time initialization rule, for the People tab at position 3.
     */
    private void loadPeopleFragment() {
        WorkOrderUtilities.getInstance().setJobID(jobId);
        Log.e(TAG, "loadPeopleFragment called");

        if (isPeopleDataSetRdy && !isPeopleDataSetLoaded) {
            try {
                Fragment fragment = getSupportFragmentManager().getFragments().get(vp_wo_components.getCurrentItem());
                if (fragment != null && vp_wo_components.getCurrentItem() == 3) {
                    ((PeopleFragment) fragment).initValues();
                    isPeopleDataSetLoaded = true;
                }
            }catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Fills the singleton for edit mode. Online with a positive woId, the server copy is stored
     * locally under jobId and then read back through fetchWorkOrderDetail, so both paths build the
     * singleton from the stored rows. Otherwise the stored copy is used directly. Either way
     * setData then runs; an unsuccessful HTTP status or an empty body only dismisses the dialog.
     */
    private void callWorkOrderPull() {
        if (HelperMethods.checkNetwork(mContext) && woId > 0) {
            showDialog();

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            WorkOrderDataModel dataModel = new WorkOrderDataModel(woId);
            Call<NewWorkOrderResponse> workOrderPull = apiInterface.newGetWorOrderPull(getHeaderValue(0), dataModel);
            workOrderPull.enqueue(new Callback<NewWorkOrderResponse>() {
                @Override
                public void onResponse(Call<NewWorkOrderResponse> call, Response<NewWorkOrderResponse> response)
                {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        NewWorkOrderResponse workOrderResponse = response.body();
                        if (workOrderResponse != null) {
                            // Any error code is passed to logoutFromApp before the success flag is
                            // checked.
                            if (workOrderResponse.getErrorCode() != null)
                                logoutFromApp(workOrderResponse.getErrorCode());

                            if (workOrderResponse.getSuccess()) {
                                WorkOrderDetailsSchema workOrderDetailsSchema = new WorkOrderDetailsSchema(mContext);
                                workOrderDetailsSchema.addWorkOrderDetails(workOrderResponse.getData(), jobId);

                                WorkOrderUtilities woUtilities = workOrderDetailsSchema.fetchWorkOrderDetail(woId, woDBID);
                                WorkOrderUtilities.setInstance(woUtilities);

                                // Closed only after fetchWorkOrderDetail, because both calls use
                                // this same handle.
                                workOrderDetailsSchema.closeDB();

                                setData();
                            } else {
                                HelperMethods.showToast(workOrderResponse.getMessage(), mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<NewWorkOrderResponse> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            WorkOrderDetailsSchema workOrderDetailsSchema = new WorkOrderDetailsSchema(mContext);
            WorkOrderUtilities woUtilities = workOrderDetailsSchema.fetchWorkOrderDetail(woId, woDBID);
            WorkOrderUtilities.setInstance(woUtilities);
            workOrderDetailsSchema.closeDB();

            setData();
        }
    }

    /**
     * Checks the singleton's required fields in a fixed order and toasts only the first failure,
     * returning false. For example, status set but start date empty gives the start date toast.
     * Status 0 and sub-job id 0 count as unselected. The staff and email checks apply only when
     * the matching audience type is chosen. On success an empty team id list is set to null before
     * returning true.
     */
    public boolean validateWorkOrderModel() {
        if (WorkOrderUtilities.getInstance().getWoStatus()==null
                || WorkOrderUtilities.getInstance().getWoStatus() == 0) {
            HelperMethods.showToast("Please select work order status", mContext);
        }
        else if (WorkOrderUtilities.getInstance().getWoStartDate()==null
                || WorkOrderUtilities.getInstance().getWoStartDate().isEmpty()) {
            HelperMethods.showToast("Please select work order start date", mContext);
        }
        else if (WorkOrderUtilities.getInstance().getWoEndDate()==null
                || WorkOrderUtilities.getInstance().getWoEndDate().isEmpty()) {
            HelperMethods.showToast("Please select work order end date", mContext);
        }
        else if (WorkOrderUtilities.getInstance().getSubJobID() ==null
                || WorkOrderUtilities.getInstance().getSubJobID() == 0) {
            HelperMethods.showToast("Please select work order job type", mContext);
        }
        else if (WorkOrderUtilities.getInstance().getWoSubject()==null
                || WorkOrderUtilities.getInstance().getWoSubject().isEmpty()) {
            HelperMethods.showToast("Please enter work order subject", mContext);
        }
        else if (WorkOrderUtilities.getInstance().getAssignedUsersIDs()==null
                || WorkOrderUtilities.getInstance().getAssignedUsersIDs().size() == 0) {
            HelperMethods.showToast("Please select at least one team member", mContext);
        }
        else if (isAudienceTypeStaffSelected()
                && (WorkOrderUtilities.getInstance().getAudienceStaffIDs()==null
                || WorkOrderUtilities.getInstance().getAudienceStaffIDs().size() == 0)) {
            HelperMethods.showToast("Please select at least one staff member", mContext);
        }
        else if (isAudienceTypeEmailSelected()
                && (WorkOrderUtilities.getInstance().getAudienceEmails()==null
                || WorkOrderUtilities.getInstance().getAudienceEmails().isEmpty())) {
            HelperMethods.showToast("Please add at least one email address", mContext);
        } else {
            if (WorkOrderUtilities.getInstance().getTeamID() != null && WorkOrderUtilities.getInstance().getTeamID().isEmpty()) {
                WorkOrderUtilities.getInstance().setTeamID(null);
            }
            return true;
        }

        return false;
    }
    /**
     * True when the audience types contain Constants.AUDIENCE_TYPE_TEAM; validateWorkOrderModel
     * then requires a non-empty staff id list.
     */
    private boolean isAudienceTypeStaffSelected() {
        return (WorkOrderUtilities.getInstance().getAudienceTypes() != null
                && WorkOrderUtilities.getInstance().getAudienceTypes().contains(Constants.AUDIENCE_TYPE_TEAM));
    }
    /**
     * True when the audience types contain Constants.AUDIENCE_TYPE_EMAIL_ADDRESS;
     * validateWorkOrderModel then requires a non-empty email list.
     */
    private boolean isAudienceTypeEmailSelected() {
        return (WorkOrderUtilities.getInstance().getAudienceTypes() != null
                && WorkOrderUtilities.getInstance().getAudienceTypes().contains(Constants.AUDIENCE_TYPE_EMAIL_ADDRESS));
    }

    /**
     * Builds the flat model stored in the local list and detail tables from the singleton. A null
     * work order id becomes 0, the creation date is the current time, and job name, insured name
     * and address come from jobsData when it exists.
     */
    private WorkOrderDataModel convertWorkOrderUtilitiesDataModel(WorkOrderUtilities workOrderUtilities) {
        WorkOrderDataModel workOrderDataModel = new WorkOrderDataModel();
        workOrderDataModel.setdBId(workOrderUtilities.getDBId());
        workOrderDataModel.setWoFriendlyName(workOrderUtilities.getWoFriendlyName());
        workOrderDataModel.setWorkOrderID((workOrderUtilities.getWorkOrderID() == null ? 0 : workOrderUtilities.getWorkOrderID()));
        workOrderDataModel.setSubJobID(workOrderUtilities.getSubJobID());
        workOrderDataModel.setWoSubject(workOrderUtilities.getWoSubject());
        workOrderDataModel.setWoDescription(workOrderUtilities.getWoDescription());
        workOrderDataModel.setDateCreated(HelperMethods.strToDate(HelperMethods.getCurrentDateTimewithT(),
                Constants.DATEFORMAT.YYYYMMDDTHHMMSS));
        workOrderDataModel.setExpectedDuration(workOrderUtilities.getExpectedDuration());
        workOrderDataModel.setWoStatus(workOrderUtilities.getWoStatus());
        // A tour id of 0 is set to null on the singleton itself, so the object later posted to the
        // server also carries null.
        if (workOrderUtilities.getDocusketchTourID() != null && workOrderUtilities.getDocusketchTourID() == 0) {
            workOrderUtilities.setDocusketchTourID(null);
        }
        workOrderDataModel.setDocusketchTourID(workOrderUtilities.getDocusketchTourID());

        // Team names are joined with ", ": teams "A" and "B" give "A, B", and no teams give an
        // empty string.
        List<String> assignedTeamNames = new ArrayList<>();
        if (workOrderUtilities.getTeams() != null) {
            for (FetchMyTeamList fetchMyTeamListItem : workOrderUtilities.getTeams()) {
                assignedTeamNames.add(fetchMyTeamListItem.getTeamName());
            }
        }
        workOrderDataModel.setTeamName(TextUtils.join(", ", assignedTeamNames));
        workOrderDataModel.setTeams(workOrderUtilities.getTeams());

        if (jobsData != null) {
            workOrderDataModel.setJobFriendlyName(jobsData.getFriendlyID());
            workOrderDataModel.setJobInsuredName(jobsData.getInsuredName());
            workOrderDataModel.setJobSiteAddress(jobsData.getInsuredAddress());
        }

        workOrderDataModel.setUsers(workOrderUtilities.getUsers());

        // The job type comes from the sub-job in jobsData whose id matches; with no match or no
        // jobsData it is left unset.
        if (workOrderUtilities.getSubJobID() != null
                && jobsData != null
                && jobsData.getSubJobs() != null) {
            for (SubJob subJob : jobsData.getSubJobs()) {
                if (subJob.getSubJobID() == workOrderUtilities.getSubJobID()) {
                    workOrderDataModel.setJobType(subJob.getJobTypeID());
                    break;
                }
            }
        }

        workOrderDataModel.setWoStartDate(workOrderUtilities.getWoStartDate());
        workOrderDataModel.setWoEndDate(workOrderUtilities.getWoEndDate());

        workOrderDataModel.setContacts(workOrderUtilities.getContacts());
        workOrderDataModel.setEmail(workOrderUtilities.isEmail());
        workOrderDataModel.setTeamIDList(workOrderUtilities.getTeamID());
        // Supply ids are only set when a supply list exists; a null list leaves the field unset.
        if (workOrderUtilities.getSupplies() != null){
            List<Integer> supplyIDs = new ArrayList<>();
            for(Supply supply : workOrderUtilities.getSupplies()){
                supplyIDs.add(supply.getSupplyID());
            }
            workOrderDataModel.setSupplyIDs(supplyIDs);
        }

        workOrderDataModel.setAudienceTypes(workOrderUtilities.getAudienceTypes());
        workOrderDataModel.setAssignedEmployees(workOrderUtilities.getAssignedUsersIDs());
        workOrderDataModel.setAudienceEmails(workOrderUtilities.getAudienceEmails());
        workOrderDataModel.setAudienceStaffIDs(workOrderUtilities.getAudienceStaffIDs());
        workOrderDataModel.setJobID(workOrderUtilities.getJobID());

        return workOrderDataModel;
    }

    /**
     * Saves an edited work order locally first, then posts it when online. An existing local row
     * id is kept. Offline, the local save is the whole result: a success toast is shown and the
     * screen closes. A network or server failure leaves the local copy saved and the screen open.
     */
    public void callEditWorkOrder()
    {
        WorkOrderUtilities workOrderUtilities = WorkOrderUtilities.getInstance();
        WorkOrderDataModel workOrderDataModel = convertWorkOrderUtilitiesDataModel(workOrderUtilities);

        //Supplies
        List<SupplyList> suppliesList = null;
        // An empty supply list yields null, so no supply rows are written.
        if (workOrderUtilities.getSupplies() != null && !workOrderUtilities.getSupplies().isEmpty()) {
            suppliesList = new ArrayList<>();
            for (Supply supplyItem : workOrderUtilities.getSupplies()) {
                SupplyList itemSupplyList = new SupplyList();
                itemSupplyList.setSupplyID(supplyItem.getSupplyID());
                itemSupplyList.setSuName(supplyItem.getName());
                itemSupplyList.setQuantity(supplyItem.getQuantity());
                suppliesList.add(itemSupplyList);
            }
        }

        WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
        WorkOrderDetailsSchema workOrderDetailsSchema = new WorkOrderDetailsSchema(mContext);
        WorkOrderSuppliesNeededSchema workOrderSuppliesNeededSchema = new WorkOrderSuppliesNeededSchema(mContext);
        WorkOrderEquipmentSchema workOrderEquipmentSchema = new WorkOrderEquipmentSchema(mContext);
        WorkOrderTaskSchema workOrderTaskSchema = new WorkOrderTaskSchema(mContext);
        WorkOrderAttachmentSchema attachmentSchema = new WorkOrderAttachmentSchema(mContext);

        // The flag pair false, true differs from the true, false passed by callCreateWorkOrder;
        // the returned row id is adopted only when the singleton has none (0 or less).
        int workOrderDBId = workOrderDetailsSchema.addNewWorkOrderDetails(workOrderDataModel, workOrderUtilities.getJobID(), false, true);
        if (workOrderUtilities.getDBId() <= 0) workOrderUtilities.setDBId(workOrderDBId);
        // The list row and all child rows below are keyed by this local id, so it must be settled
        // before they are written.
        workOrderDataModel.setdBId(workOrderUtilities.getDBId());

        workOrderListSchema.addNewWorkOrder(workOrderDataModel, workOrderUtilities.getJobID(), false, true);
        if (suppliesList != null) {
            // Child rows get the server id, or 0 when there is none yet, alongside the local id
            // and job id.
            workOrderSuppliesNeededSchema.addSupplies(suppliesList,
                    (workOrderUtilities.getWorkOrderID() == null ? 0 : workOrderUtilities.getWorkOrderID()),
                    workOrderUtilities.getDBId(),
                    workOrderUtilities.getJobID(), true, false);
        }
        if (workOrderUtilities.getWoEquipment() != null) {
            workOrderEquipmentSchema.addEquipments(workOrderUtilities.getWoEquipment(),
                    (workOrderUtilities.getWorkOrderID() == null ? 0 : workOrderUtilities.getWorkOrderID()),
                    workOrderUtilities.getDBId(),
                    workOrderUtilities.getJobID(), true, false);
        }
        if (workOrderUtilities.getWoTasks() != null) {
            workOrderTaskSchema.addTasks(workOrderUtilities.getWoTasks(),
                    (workOrderUtilities.getWorkOrderID() == null ? 0 : workOrderUtilities.getWorkOrderID()),
                    workOrderUtilities.getDBId(),
                    workOrderUtilities.getJobID(), true, false);
        }
        if (workOrderUtilities.getWorkOrderAttachments() != null) {
            workOrderUtilities.getWoAttachments();
            attachmentSchema.addNewAttachments(workOrderUtilities.getWorkOrderAttachments(),
                    (workOrderUtilities.getWorkOrderID() == null ? 0 : workOrderUtilities.getWorkOrderID()),
                    workOrderUtilities.getDBId(),
                    workOrderUtilities.getJobID(), true, false);
            // The attachment list is replaced with the rows re-read from the database, so the
            // singleton and the request below carry the stored records.
            workOrderUtilities.setWorkOrderAttachments(null);
            workOrderUtilities.setWorkOrderAttachments(attachmentSchema.fetchMediaAttachments(
                    (workOrderUtilities.getWorkOrderID() == null ? 0 : workOrderUtilities.getWorkOrderID()),
                    workOrderUtilities.getDBId(),
                    true));
        }
        // Every handle opened above is closed before the network step, which opens its own
        // handles.
        workOrderListSchema.closeDB();
        workOrderDetailsSchema.closeDB();
        workOrderSuppliesNeededSchema.closeDB();
        workOrderEquipmentSchema.closeDB();
        workOrderTaskSchema.closeDB();
        attachmentSchema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // The singleton itself is the request body, not the converted model.
            apiInterface.editNewWorkOrder(getHeaderValue(0), WorkOrderUtilities.getInstance()).enqueue(new Callback<WorkOrderResponseModel>() {
                @Override
                public void onResponse(Call<WorkOrderResponseModel> call, Response<WorkOrderResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        WorkOrderResponseModel model = response.body();
                        if (model != null) {
                            logoutFromApp(model.getErrorCode());
                            if (model.isSuccess()) {
                                WorkOrderListSchema workOrderListSchema1 = new WorkOrderListSchema(mContext);
                                WorkOrderDetailsSchema workOrderDetailsSchema1 = new WorkOrderDetailsSchema(mContext);
                                // Marks the local rows as synced with the server's ids, then
                                // stores the returned data in the list and detail tables with the
                                // flags false, false.
                                workOrderDetailsSchema1.updateSyncedWorkOrder(model.getData());
                                workOrderListSchema1.updateSyncedWorkOrder(model.getData().getWorkOrderID(), model.getData().getdBId());

                                workOrderListSchema1.addNewWorkOrder(model.getData(), workOrderUtilities.getJobID(), false, false);
                                workOrderDetailsSchema1.addNewWorkOrderDetails(model.getData(), workOrderUtilities.getJobID(), false, false);

                                workOrderDetailsSchema1.closeDB();
                                workOrderListSchema1.closeDB();

                                // Clears the files the server now lists from the pending media
                                // list before the screen closes.
                                removeAttachmentsAfterUpload(model.getData());

                                HelperMethods.showToast(getResources().getString(R.string.wo_updated), mContext);
                                finish();
                            } else {
                                HelperMethods.showToast(model.getMessage(), mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<WorkOrderResponseModel> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            HelperMethods.showToast(getResources().getString(R.string.wo_updated), mContext);
            finish();
        }
    }

    /**
     * Asks the server whether the assigned users have schedule conflicts before saving. A
     * non-empty conflict list opens a confirmation dialog; no conflicts, a false success flag, a
     * network failure or being offline all go straight to create or edit according to fromCreate.
     * An unsuccessful HTTP status or empty body does neither.
     */
    public void callUserWOScheduled(final boolean fromCreate)
    {
        WorkOrderUtilities workOrderUtilities = WorkOrderUtilities.getInstance();
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            apiInterface.userWorkOrderSchedule(getHeaderValue(0), workOrderUtilities).enqueue(new Callback<UserWorkOrderScheduleModel>() {
                @Override
                public void onResponse(Call<UserWorkOrderScheduleModel> call, Response<UserWorkOrderScheduleModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        UserWorkOrderScheduleModel model = response.body();
                        if (model != null) {
                            logoutFromApp(model.getErrorCode());
                            if (model.isSuccess()) {
                                if (model.getData() != null && model.getData().size() > 0) {
                                    showDialogWOScheduleConflictConfirm(model.getData(), fromCreate);
                                } else {
                                    if (fromCreate) {
                                        callCreateWorkOrder();
                                    } else {
                                        callEditWorkOrder();
                                    }
                                }
                            } else {
                                if (fromCreate) {
                                    callCreateWorkOrder();
                                } else {
                                    callEditWorkOrder();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserWorkOrderScheduleModel> call, Throwable t) {
                    dismissDialog();
                    if (fromCreate) {
                        callCreateWorkOrder();
                    } else {
                        callEditWorkOrder();
                    }
                }
            });
        } else {
            if (fromCreate) {
                callCreateWorkOrder();
            } else {
                callEditWorkOrder();
            }
        }
    }

    /**
     * Saves a new work order locally, always taking the newly returned row id, then posts it when
     * online. On success it records the server id on the singleton, switches the screen into edit
     * mode, clears uploaded files from the pending list and closes the screen.
     */
    public void callCreateWorkOrder() {
        WorkOrderUtilities workOrderUtilities = WorkOrderUtilities.getInstance();
        WorkOrderDataModel workOrderDataModel = convertWorkOrderUtilitiesDataModel(workOrderUtilities);

        //Supplies
        List<SupplyList> suppliesList = null;
        // As in edit, an empty supply list writes no supply rows.
        if (workOrderUtilities.getSupplies() != null && !workOrderUtilities.getSupplies().isEmpty()) {
            suppliesList = new ArrayList<>();
            for (Supply supplyItem : workOrderUtilities.getSupplies()) {
                SupplyList itemSupplyList = new SupplyList();
                itemSupplyList.setSupplyID(supplyItem.getSupplyID());
                itemSupplyList.setSuName(supplyItem.getName());
                itemSupplyList.setQuantity(supplyItem.getQuantity());
                suppliesList.add(itemSupplyList);
            }
        }

        WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
        WorkOrderDetailsSchema workOrderDetailsSchema = new WorkOrderDetailsSchema(mContext);
        WorkOrderSuppliesNeededSchema workOrderSuppliesNeededSchema = new WorkOrderSuppliesNeededSchema(mContext);
        WorkOrderEquipmentSchema workOrderEquipmentSchema = new WorkOrderEquipmentSchema(mContext);
        WorkOrderTaskSchema workOrderTaskSchema = new WorkOrderTaskSchema(mContext);
        WorkOrderAttachmentSchema attachmentSchema = new WorkOrderAttachmentSchema(mContext);

        // The flag pair true, false is passed for a new order; the singleton always takes the new
        // row id, replacing any earlier one.
        int workOrderDBId = workOrderDetailsSchema.addNewWorkOrderDetails(workOrderDataModel, workOrderUtilities.getJobID(), true, false);
        workOrderUtilities.setDBId(workOrderDBId);
        workOrderDataModel.setdBId(workOrderUtilities.getDBId());

        workOrderListSchema.addNewWorkOrder(workOrderDataModel, workOrderUtilities.getJobID(), true, false);
        if (suppliesList != null) {
            workOrderSuppliesNeededSchema.addSupplies(suppliesList,
                    (workOrderUtilities.getWorkOrderID() == null ? 0 : workOrderUtilities.getWorkOrderID()),
                    workOrderUtilities.getDBId(),
                    workOrderUtilities.getJobID(), true, false);
        }
        if (workOrderUtilities.getWoEquipment() != null) {
            workOrderEquipmentSchema.addEquipments(workOrderUtilities.getWoEquipment(),
                    (workOrderUtilities.getWorkOrderID() == null ? 0 : workOrderUtilities.getWorkOrderID()),
                    workOrderUtilities.getDBId(),
                    workOrderUtilities.getJobID(), true, false);
        }
        if (workOrderUtilities.getWoTasks() != null) {
            workOrderTaskSchema.addTasks(workOrderUtilities.getWoTasks(),
                    (workOrderUtilities.getWorkOrderID() == null ? 0 : workOrderUtilities.getWorkOrderID()),
                    workOrderUtilities.getDBId(),
                    workOrderUtilities.getJobID(), true, false);
        }
        // Stored attachments replace the in-memory ones, so the create request carries the
        // database records.
        if (workOrderUtilities.getWorkOrderAttachments() != null) {
            attachmentSchema.addNewAttachments(workOrderUtilities.getWorkOrderAttachments(),
                    (workOrderUtilities.getWorkOrderID() == null ? 0 : workOrderUtilities.getWorkOrderID()),
                    workOrderUtilities.getDBId(),
                    workOrderUtilities.getJobID(), true, false);
            workOrderUtilities.setWorkOrderAttachments(null);
            workOrderUtilities.setWorkOrderAttachments(attachmentSchema.fetchMediaAttachments(
                    (workOrderUtilities.getWorkOrderID() == null ? 0 : workOrderUtilities.getWorkOrderID()),
                    workOrderUtilities.getDBId(),
                    true));
        }

        workOrderListSchema.closeDB();
        workOrderDetailsSchema.closeDB();
        workOrderSuppliesNeededSchema.closeDB();
        workOrderEquipmentSchema.closeDB();
        workOrderTaskSchema.closeDB();
        attachmentSchema.closeDB();

        // Offline, the local copy is the result and the screen closes with the same toast as a
        // synced save.
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            apiInterface.createNewWorkOrder(getHeaderValue(0), workOrderUtilities).enqueue(new Callback<WorkOrderResponseModel>() {
                @Override
                public void onResponse(Call<WorkOrderResponseModel> call, Response<WorkOrderResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        WorkOrderResponseModel model = response.body();
                        if (model != null) {
                            logoutFromApp(model.getErrorCode());
                            if (model.isSuccess()) {
                                WorkOrderListSchema workOrderListSchema1 = new WorkOrderListSchema(mContext);
                                WorkOrderDetailsSchema workOrderDetailsSchema1 = new WorkOrderDetailsSchema(mContext);
                                workOrderDetailsSchema1.updateSyncedWorkOrder(model.getData());
                                workOrderListSchema1.updateSyncedWorkOrder(model.getData().getWorkOrderID(), model.getData().getdBId());

                                workOrderListSchema1.addNewWorkOrder(model.getData(), workOrderUtilities.getJobID(), false, false);
                                workOrderDetailsSchema1.addNewWorkOrderDetails(model.getData(), workOrderUtilities.getJobID(), false, false);

                                workOrderDetailsSchema1.closeDB();
                                workOrderListSchema1.closeDB();

                                workOrderTaskSchema.closeDB();

                                HelperMethods.showToast(getResources().getString(R.string.wo_updated), mContext);
                                // Static, so later instances also start in edit mode unless it is
                                // reassigned.
                                isEdit = true;
                                if (model.getData() != null) {
                                    WorkOrderUtilities.getInstance().setWorkOrderID(model.getData().getWorkOrderID());
                                }

                                removeAttachmentsAfterUpload(model.getData());
                                finish();
                            } else {
                                HelperMethods.showToast(model.getMessage(), mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<WorkOrderResponseModel> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            HelperMethods.showToast(getResources().getString(R.string.wo_updated), mContext);
            finish();
        }
    }

    /**
     * Shows the conflict messages and lets the user go on anyway. Every non-null message is
     * followed by "<br>", the whole text is URL-decoded and then rendered as HTML, so "a%20b" and
     * "c" become "a b<br>c<br>", shown as two lines. Cancel only closes the dialog; confirm runs
     * create or edit according to fromCreate.
     */
    private void showDialogWOScheduleConflictConfirm(List<UserWorkOrderScheduleModel.WOMessage> woMessage, boolean fromCreate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_job_download_confirm, null);
        builder.setView(dialogView);

        CustomTextView tv_title = dialogView.findViewById(R.id.tv_title);
        CustomTextView tv_msg = dialogView.findViewById(R.id.tv_msg);
        CustomButton btn_cancel = dialogView.findViewById(R.id.btn_cancel);
        CustomButton btn_confirm = dialogView.findViewById(R.id.btn_confirm);

        final AlertDialog dialog = builder.create();
        // A transparent window background lets the inflated layout's own background and corners
        // show.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Made cancelable after show; tapping outside or back just closes it, the same as cancel.
        dialog.setCancelable(true);

        String title = "Continue anyways?";
        tv_title.setText(title);

        // Stays empty, and the message view blank, when every message is null.
        String encodedHTMLText = "";

        tv_msg.setText(encodedHTMLText);

        for (UserWorkOrderScheduleModel.WOMessage wsMessage : woMessage) {
            if (wsMessage != null && wsMessage.getWoMessage() != null) {
                encodedHTMLText += (wsMessage.getWoMessage()+"<br>");
            }
        }

        if (!encodedHTMLText.isEmpty()) {
            try {
                encodedHTMLText = URLDecoder.decode(encodedHTMLText, "UTF-8");

                // From Android N the mode flag is required; older versions use the one-argument
                // form.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    tv_msg.setText(Html.fromHtml(encodedHTMLText,Html.FROM_HTML_MODE_LEGACY));
                } else
                    tv_msg.setText(Html.fromHtml(encodedHTMLText));
            } catch (UnsupportedEncodingException e) {
                // URLDecoder requires handling of this checked exception; it is rethrown
                // unchecked.
                throw new RuntimeException(e);
            }
        }

        btn_cancel.setOnClickListener(view -> dialog.dismiss());
        btn_confirm.setOnClickListener(view -> {
            dialog.dismiss();
            if(fromCreate){
                callCreateWorkOrder();
            }else{
                callEditWorkOrder();
            }
        });
    }

    /**
     * Lets the user pick tasks to turn into a time sheet. The tasks are cloned, so checking or
     * unchecking them in the dialog never changes the singleton. Tasks with no labour code or a
     * code of 0 or less are ignored by the matching rule; codes 5, 5 and none pass, 5 and 6 do
     * not.
     */
    public void convertTimeSheetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_workorder_timesheet, null);
        builder.setView(dialogView);

        CustomButton btn_save = dialogView.findViewById(R.id.btn_save);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        RecyclerView rv_tasks = dialogView.findViewById(R.id.rv_tasks);
        rv_tasks.setHasFixedSize(true);
        rv_tasks.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        List<WoTasks> taskList = new ArrayList<>();
        if(WorkOrderUtilities.getInstance().getWoTasks() != null) {
            for(WoTasks woTasks : WorkOrderUtilities.getInstance().getWoTasks()) {
                taskList.add(woTasks.clone());
            }
        }

        // All tasks with a labour code set must share the same code
        boolean equalLabourCode = true;
        // Every pair is compared; the first differing pair sets the flag and ends the inner loop,
        // and the flag stays false for the rest.
        for(WoTasks task : taskList) {
            for(WoTasks cmpTask : taskList){
                if(task.getTaskCodeID() != null && cmpTask.getTaskCodeID() != null){
                    if(task.getTaskCodeID() > 0 && cmpTask.getTaskCodeID() > 0){
                        if(!task.getTaskCodeID().equals(cmpTask.getTaskCodeID())){
                            equalLabourCode = false;
                            break;
                        }
                    }
                }
            }
        }

        // On a mismatch the copies with status 1 are reset to 0, so the dialog opens with nothing
        // pre-checked.
        if(!equalLabourCode){
            HelperMethods.showToast("Labour Codes do not match", mContext);
            for(WoTasks woTask: taskList){
                if(woTask.getTaskStatus() == 1){
                    woTask.setTaskStatus(0);
                }
            }
        }

        TasksListSimpleCheckBoxAdapter tasksAdapter = new TasksListSimpleCheckBoxAdapter(this, taskList);
        rv_tasks.setAdapter(tasksAdapter);

        final AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // The matching rule runs again on just the checked tasks; on a mismatch a toast is shown
        // and the dialog stays open, otherwise the time sheet fragment opens with the tasks,
        // sub-job, job and dates.
        btn_save.setOnClickListener(view -> {
            List<WoTasks> newTasks = tasksAdapter.getCheckedTasks();
            boolean hasSameCode = true;
            for(WoTasks newTask : newTasks){
                for(WoTasks cmpTask: newTasks){
                    if(newTask.getTaskCodeID() != null && cmpTask.getTaskCodeID() != null){
                        if(newTask.getTaskCodeID() > 0 && cmpTask.getTaskCodeID() > 0){
                            if(!newTask.getTaskCodeID().equals(cmpTask.getTaskCodeID())){
                                hasSameCode = false;
                                break;
                            }
                        }
                    }
                }
            }
            if(!hasSameCode){
                HelperMethods.showToast("Labour Codes do not match", mContext);
            } else {
                dialog.dismiss();

                Fragment timeSheetFragment = new TimeSheetFragment();
                // Requires getCheckedTasks to return an ArrayList; any other List type makes this
                // cast throw ClassCastException.
                mBundle.putParcelableArrayList("key_timesheet_tasks", (ArrayList<? extends Parcelable>) newTasks);
                // putInt unboxes the sub-job id, so a sub-job must already be chosen.
                mBundle.putInt("key_sub_job_id", WorkOrderUtilities.getInstance().getSubJobID());
                mBundle.putParcelable("key_job_data", jobsData);
                // Start and end dates are reformatted with
                // Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH before being handed over.
                mBundle.putString("key_start_date", HelperMethods.strToDate(WorkOrderUtilities.getInstance().getWoStartDate(),
                        Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
                mBundle.putString("key_end_date", HelperMethods.strToDate(WorkOrderUtilities.getInstance().getWoEndDate(),
                        Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
                timeSheetFragment.setArguments(mBundle);
                addFragment(WorkOrderActivity.this, timeSheetFragment, "TimeSheet", FragmentUtil.ANIMATION_TYPE.SLIDE_DOWN_TO_UP);
            }
        });

        iv_close.setOnClickListener(view -> dialog.dismiss());
    }

    /**
     * Removes each pending media item whose file name equals an upload name in the server
     * response. For example, pending "a.jpg" and "b.pdf" with "a.jpg" returned leaves only
     * "b.pdf". Removing through the iterator avoids a ConcurrentModificationException while
     * scanning.
     */
    private void removeAttachmentsAfterUpload(Data data) {
        if (mediaNewList != null && data != null) {
            if (data.getWoAttachments() != null) {
                for (com.telletra.dki.model.new_work_order_response.Attachment attachment : data.getWoAttachments()) {
                    Iterator<MediaAttachment> iter = mediaNewList.iterator();

                    while (iter.hasNext()) {
                        MediaAttachment mediaAttachment = iter.next();

                        if (attachment.getUploadName() != null
                                && attachment.getUploadName().equals(mediaAttachment.getFileName()))
                            iter.remove();
                    }
                }
            }
        }
    }
    /**
     * Same matching as the Data overload, for responses typed as WorkOrderDataModel; a null list
     * or null data changes nothing.
     */
    private void removeAttachmentsAfterUpload(WorkOrderDataModel data) {
        if (mediaNewList != null && data != null) {
            if (data.getWoAttachments() != null) {
                for (com.telletra.dki.model.new_work_order_response.Attachment attachment : data.getWoAttachments()) {
                    Iterator<MediaAttachment> iter = mediaNewList.iterator();

                    while (iter.hasNext()) {
                        MediaAttachment mediaAttachment = iter.next();

                        if (attachment.getUploadName() != null
                                && attachment.getUploadName().equals(mediaAttachment.getFileName()))
                            iter.remove();
                    }
                }
            }
        }
    }

    /**
     * Makes an attachment available on the device and updates the singleton's matching attachment
     * with its URI. A file already on disk is used directly; otherwise, when online, it is
     * downloaded and saved first. Offline with no saved file, nothing happens. The Tasks tab
     * refreshes, and opens the file when openAttachment is true, only while it is the page shown.
     */
    public void callGetWOMedia(CommonMediaItemModel itemModel, boolean openAttachment)
    {
        String mediaUrl = itemModel.getMediaBytesLink();
        String fileName = itemModel.getFileName();
        String mimeType = itemModel.getMimeType();
        String mediaId = null;

        try {
            // The media id is the text after "mediaId=", trimmed and with backslashes removed; a
            // null link or a link without that marker leaves it null.
            mediaId = mediaUrl.split("mediaId=")[1].trim().replace("\\", "");
        } catch (PatternSyntaxException | NullPointerException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

        // The saved-file path depends on the file name, the job and the media id, so equal names
        // with different ids are kept apart.
        Uri savedFileUri = getFileAttachmentUri(fileName, mediaId);
        if (savedFileUri != null) {
            if (WorkOrderUtilities.getInstance() != null
                    && WorkOrderUtilities.getInstance().getWoAttachments() != null) {
                Log.e(TAG, "Download attachments # of Files: " + WorkOrderUtilities.getInstance().getWoAttachments().size());

                // The first attachment with the same upload name is matched when the media ID is
                // unknown, its link is null, or its link is the one fetched. That attachment
                // receives the file's URI.
                for (Attachment attachment : WorkOrderUtilities.getInstance().getWoAttachments()) {
                    if (attachment.getUploadName().equals(itemModel.getFileName())) {
                        if (mediaId == null || (attachment.getAttachmentLink() == null || attachment.getAttachmentLink().equals(mediaUrl))) {
                            attachment.setMediaUri(savedFileUri.toString());
                            break;
                        }
                    }
                }
            }

            // Skipped when another tab is shown; the Tasks loader refreshes the view on its next
            // visit.
            Fragment fragment = getSupportFragmentManager().getFragments().get(vp_wo_components.getCurrentItem());
            if (fragment != null && vp_wo_components.getCurrentItem() == 1){
                ((TasksFragment)fragment).resetAttachmentsView();

                if (openAttachment) {
                    ((TasksFragment) fragment).openFile(itemModel, savedFileUri);
                }
            }
        } else {
            if (HelperMethods.checkNetwork(mContext)) {
                ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
                // The request body carries only the job id; the media is addressed by the link
                // itself.
                BaseRequest baseRequest = new BaseRequest(jobId);
                // Copied into an effectively final local so the callback can read it.
                String finalMediaId = mediaId;
                Call<ResponseBody> call = apiInterface.getAttachmentMedia(mediaUrl, getHeaderValue(0), baseRequest);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Uri filePath = saveFileAttachment(fileName, mimeType, response.body(), finalMediaId);

                                if (filePath != null) {
                                    if (WorkOrderUtilities.getInstance().getWoAttachments() != null) {
                                        Log.e(TAG, "Download attachments # of Files: " + WorkOrderUtilities.getInstance().getWoAttachments().size());

                                        for (Attachment attachment : WorkOrderUtilities.getInstance().getWoAttachments()) {
                                            if (attachment.getUploadName().equals(itemModel.getFileName())) {
                                                if (finalMediaId == null
                                                    || (attachment.getAttachmentLink() == null || attachment.getAttachmentLink().equals(mediaUrl))) {
                                                    attachment.setMediaUri(filePath.toString());
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    Fragment fragment = getSupportFragmentManager().getFragments().get(vp_wo_components.getCurrentItem());
                                    if (fragment != null && vp_wo_components.getCurrentItem() == 1) {
                                        ((TasksFragment)fragment).resetAttachmentsView();

                                        if (openAttachment) {
                                            ((TasksFragment) fragment).openFile(itemModel, filePath);
                                        }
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

    /**
     * Returns a FileProvider content URI with the authority "<package name>.provider" when the
     * file was already saved, and null otherwise; null is what triggers a download in
     * callGetWOMedia.
     */
    private Uri getFileAttachmentUri(String fileName, String mediaId)
    {
        File downloadedFile = HelperMethods.getPathForAttachmentWorkOrder(mContext, fileName, jobId, mediaId);
        Uri uri = null;
        if (downloadedFile.exists()) {
            Log.e(TAG, "getFileAttachmentUri: File exists");
            uri = GenericFileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", downloadedFile);
        }

        return uri;
    }

    /**
     * Streams the body to the attachment file in 4096-byte chunks and returns its URI: a file URI
     * from Android Q on, a FileProvider URI below. A 10000-byte body may arrive as 4096, 4096 and
     * 1808 bytes. An IOException while writing or closing gives null, and the partial file is then
     * deleted.
     */
    private Uri saveFileAttachment(String fileName, String mimeType, ResponseBody body, String mediaId) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        Uri pathUri = null;
        File downloadedFile = HelperMethods.getPathForAttachmentWorkOrder(mContext, fileName, jobId, mediaId);
        try {
            byte[] fileReader = new byte[4096];
            // May be -1 when the length is unknown; it is only used in the progress log.
            long fileSize = body.contentLength();
            long fileSizeDownloaded = 0;
            inputStream = body.byteStream();
            // Creates or overwrites the file; a missing folder raises FileNotFoundException, which
            // the IOException handler turns into null.
            outputStream = new FileOutputStream(downloadedFile);
            // Set before the copy starts, so the finally block can tell a completed write from a
            // failed one.
            pathUri = Uri.fromFile(downloadedFile);
            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);

                fileSizeDownloaded += read;

                Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
            }

            outputStream.flush();
            // Below Android Q the file is exposed through the FileProvider
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                pathUri = GenericFileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", downloadedFile);
            }
        } catch (IOException e) {
            e.printStackTrace();
            pathUri = null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                pathUri = null;
            }
            if (pathUri == null) {
                downloadedFile.delete();
            }
        }
        return pathUri;
    }

    /**
     * Runs 500 ms later on a Handler of the calling thread. For each of the singleton's
     * attachments it builds a media item and calls callGetWOMedia without opening it, then marks
     * all four tabs ready and runs their loaders. Only the tab currently shown initializes; the
     * rest wait for a page change.
     */
    private void setData() {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (WorkOrderUtilities.getInstance().getWoAttachments() != null) {
                Log.e(TAG, "Download attachments # of Files: " + WorkOrderUtilities.getInstance().getWoAttachments().size());

                for (Attachment attachment : WorkOrderUtilities.getInstance().getWoAttachments()) {
                    CommonMediaItemModel attachmentMedia = new CommonMediaItemModel();
                    // The server link is also set as the local location.
                    attachmentMedia.setMediaBytesLink(attachment.getAttachmentLink());
                    attachmentMedia.setMediaLocationLocal(attachment.getAttachmentLink());
                    attachmentMedia.setUploadedBy(attachment.getUploadedBy());
                    attachmentMedia.setCreatedOn(attachment.getUploadedOn());
                    attachmentMedia.setFileName(attachment.getUploadName());
                    attachmentMedia.setMimeType(attachment.getMimeType());
                    attachmentMedia.setJobMediaID(attachment.getWorkOrderAttachmentID());
                    // Each call finds a saved file or starts its own download, so several
                    // downloads may run at once.
                    callGetWOMedia(attachmentMedia, false);
                }
            }
            isGeneralDataSetRdy = true;
            isTasksDataSetRdy = true;
            isEquipmentDataSetRdy = true;
            isPeopleDataSetRdy = true;

            loadGeneralFragment();
            loadTasksFragment();
            loadEquipmentFragment();
            loadPeopleFragment();
        }, 500);
    }

    /**
     * Passes the audience choice to the People tab, but only if it is the fragment at the current
     * pager position; otherwise the selection is dropped.
     */
    @Override
    public void audienceSelected(boolean isInCompany, boolean isGeneralPublic)
    {
        Fragment fragment = getSupportFragmentManager().getFragments().get(vp_wo_components.getCurrentItem());
        if (fragment!=null && fragment instanceof PeopleFragment)
            ((PeopleFragment)fragment).audienceSelection(isInCompany, isGeneralPublic);
    }

    /**
     * Forwards team selections to the People tab under the same current-page rule.
     */
    @Override
    public void multiSelectionClick(List<Integer> itemList)
    {
        Fragment fragment = getSupportFragmentManager().getFragments().get(vp_wo_components.getCurrentItem());
        if (fragment!=null && fragment instanceof PeopleFragment)
            ((PeopleFragment)fragment).teamMultiSelectionClick(itemList);
    }

    /**
     * Forwards employee selections to the People tab under the same current-page rule.
     */
    @Override
    public void userItemClick(List<Integer> itemList)
    {
        Fragment fragment = getSupportFragmentManager().getFragments().get(vp_wo_components.getCurrentItem());
        if (fragment!=null && fragment instanceof PeopleFragment)
            ((PeopleFragment)fragment).userItemClick(itemList);
    }

    /**
     * Forwards staff selections to the People tab under the same current-page rule.
     */
    @Override
    public void staffItemClick(List<Integer> staffIDList)
    {
        Fragment fragment = getSupportFragmentManager().getFragments().get(vp_wo_components.getCurrentItem());
        if (fragment!=null && fragment instanceof PeopleFragment)
            ((PeopleFragment)fragment).staffItemClick(staffIDList);
    }
}
