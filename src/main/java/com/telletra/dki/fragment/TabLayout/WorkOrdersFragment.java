/*
 * Shows a list of work orders in a pull-to-refresh RecyclerView, narrows it by the selected filter
 * chips and the search text, and splits it into sections under date headers. Orders are fetched
 * from the server into the local WorkOrderListSchema store and then read back by
 * loadLocalWorkOrderList. filterResults groups them by date, updateUI narrows them, and
 * updateAdapter shows the result by building a new adapter each time. The field
 * workOrderListResponseModelList is the shared source list: filtering reads it, and refreshes and
 * download-status changes write it. When isMyWorkOrders is set, the screen reads only local data,
 * and tapping an order may first assign and download its job. Download progress comes back through
 * the OnJobDownlaodListener callbacks, which use two attachment counters to decide when to call
 * updateJobAccess.
 */
package com.telletra.dki.fragment.TabLayout;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.MyWorkOrdersActivity;
import com.telletra.dki.activity.ProjectsActivity;
import com.telletra.dki.activity.work_orders.WorkOrderActivity;
import com.telletra.dki.activity.work_orders.WorkOrderResponseUtilities;
import com.telletra.dki.activity.work_orders.WorkOrderUtilities;
import com.telletra.dki.adapter.WorkOrderAdapter;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.JobListSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderListSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.FetchMyTeamList;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.JobDownloadResponseModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.telletra.dki.model.orders.WorkOrderListResponseModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.android.material.snackbar.Snackbar;

import org.jetbrains.annotations.NotNull;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import solid.stream.Stream;

/**
 * The fragment is at once the adapter's click handler, the pull-to-refresh listener and the
 * job-download listener, so every callback below reads and changes the same fields.
 */
public class WorkOrdersFragment extends BaseFragment implements WorkOrderAdapter.ItemClick, SwipeRefreshLayout.OnRefreshListener, HelperMethods.OnJobDownlaodListener {
    private static final String TAG = WorkOrdersFragment.class.getSimpleName();
    /**
     * Counts work-order attachment downloads still open for the current job download. It is raised
     * by incrementAttachmentWorkOrderCounter, lowered by onAttachmentWorkOrderFinish, and reset to
     * 0 when a download response arrives.
     */
    private int workOrderAttachmentsDownloadCounter = 0;
    /**
     * Counts reading attachment downloads still open. It is kept in step with the work-order
     * counter, and both must be 0 before updateJobAccess runs.
     */
    private int readingAttachmentsDownloadCounter = 0;
    private RecyclerView rv_work_order;
    private CustomTextView tv_no_data;
    private SwipeRefreshLayout swipe_orders;
    /**
     * Parent job id taken from the bundle. A value of 0 makes loadLocalWorkOrderList fetch orders
     * by user, and makes updateUI group the results under date headers.
     */
    private int jobId;
    /**
     * Last filter and search values given to updateUI, kept so that loadLocalWorkOrderList can
     * apply them again after a reload.
     */
    private List<FilterDataModel> selectedFilter;
    private String searchText;
    WorkOrderAdapter workOrderAdapter;
    private JobsData jobsData;
    Snackbar snackbar;
    /**
     * Result of the last filter pass in updateUI. It is rebuilt only when at least one filter chip
     * is selected.
     */
    List<WorkOrderDataModel> filteredMyJobs = new ArrayList<>();

    public WorkOrdersFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_orders, container, false);
    }

    /**
     * Source list of orders, taken either from the bundle or from the local store. updateUI builds
     * new lists from it, while loadLocalWorkOrderList replaces it outright.
     */
    private List<WorkOrderDataModel> workOrderListResponseModelList = new ArrayList<>();
    private List<SubJob> subJobList = new ArrayList<>();

    @Override
    public void initComponents(View v) {
        rv_work_order = v.findViewById(R.id.rv_work_order);
        tv_no_data = v.findViewById(R.id.tv_no_data_found);
        swipe_orders = v.findViewById(R.id.swipe_orders);

        // isMyWorkOrders selects the local-only mode in which tapping an order may download its
        // job. isMyWorkOrdersCompleted makes filterResults keep only orders with status 4 and
        // group them by end date.
        isMyWorkOrders = mBundle.getBoolean("is_my_work_orders", false);
        isMyWorkOrdersCompleted = mBundle.getBoolean("is_my_work_orders_completed", false);

        if (mBundle != null) {
            jobsData = mBundle.getParcelable("key_job_data");
            // A work-order list is in the bundle only when the screen was opened for one job. It
            // is shown at once, before any fetch.
            if (mBundle.containsKey("key_work_order")) {
                workOrderListResponseModelList = mBundle.getParcelableArrayList("key_work_order");
                jobId = mBundle.getInt("key_main_job_id");
                subJobList = mBundle.getParcelableArrayList("key_sub_status");
                updateAdapter(workOrderListResponseModelList);
            }
        }

        // Hides the soft keyboard on any touch in the list. Returning false lets the touch still
        // scroll the list and reach the rows.
        rv_work_order.setOnTouchListener((v1, event) -> {
            HelperMethods.hideKeyboard(mActivity);
            return false;
        });

        // workOrderAdapter is still null when updateAdapter had no rows to show, and the catch
        // absorbs the exception that follows.
        try {
            workOrderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True until the first onResume. That first resume skips the server fetch, because
     * initComponents has already shown the bundle data; later resumes fetch again.
     */
    private boolean isFirstTime = true;
    private boolean isMyWorkOrders = false;
    private boolean isMyWorkOrdersCompleted = false;

    @Override
    public void onResume() {
        super.onResume();
        if (!isFirstTime) {
            callFetchWorkOrderList();
        }
        isFirstTime = false;

    }

    @Override
    public void setListener() {
        swipe_orders.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews() {
        swipe_orders.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        rv_work_order.setHasFixedSize(true);
        rv_work_order.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_work_order.addItemDecoration(new DividerItemDecoration(dividerDrawable));
    }

    /**
     * Appends one order to the source list and redraws; a null model is ignored. If no adapter
     * exists yet, updateAdapter builds one over this same list object.
     */
    public void refreshCurrentView(WorkOrderDataModel model) {
        if (model != null) {
            workOrderListResponseModelList.add(model);
            if (rv_work_order.getAdapter() != null) {
                rv_work_order.getAdapter().notifyDataSetChanged();
            } else {
                updateAdapter(workOrderListResponseModelList);
            }
        }
    }

    /**
     * Rebuilds the displayed list in three steps: selected filters first, then the search text,
     * then date grouping when jobId is 0. Filters of different kinds must all match, while several
     * values of one kind match when any one of them does.
     */
    public void updateUI(List<FilterDataModel> selectedFilter, String searchText) {
        // Setting this flag means the next onResume skips its fetch, so a filter change is not
        // straight away replaced by a reload.
        isFirstTime = true;
        this.selectedFilter = selectedFilter;
        this.searchText = searchText;
        List<WorkOrderDataModel> filteredSearchMyJobs = null;
        if (selectedFilter != null && selectedFilter.size() > 0) {
            filteredMyJobs = new ArrayList<>();
            List<Integer> jobTypeFilters = new ArrayList<>();
            List<Integer> jobIdFilters = new ArrayList<>();
            List<Integer> statusFilters = new ArrayList<>();
            List<Integer> teamIdFilters = new ArrayList<>();
            String startDateValue = null;
            String endDateValue = null;
            // Sorts each selected chip into a bucket by its parent type. A date range counts only
            // when both of its ends are set, and a later range chip replaces an earlier one.
            for (FilterDataModel filter : selectedFilter) {
                switch (filter.getParentType()) {
                    case Constants.JOB_TYPE:
                        jobTypeFilters.add(filter.getChildType());
                        break;
                    case Constants.STATUS_TYPE:
                        statusFilters.add(filter.getChildType());
                        break;
                    // Chips with parent type 2 supply team ids.
                    case 2:
                        teamIdFilters.add(filter.getChildType());
                        break;
                    case Constants.JOB_NAME_TYPE:
                        jobIdFilters.add(filter.getChildType());
                        break;
                    case Constants.DATE_RANGE_TYPE:
                        if (filter.getStartDate() != null && filter.getEndDate() != null) {
                            startDateValue = filter.getStartDate();
                            endDateValue = filter.getEndDate();
                        }
                        break;
                }
            }


            for (WorkOrderDataModel model : workOrderListResponseModelList) {
                boolean isConditionsSuccessful = true;

                if (!jobTypeFilters.isEmpty() && !jobTypeFilters.contains(model.getJobType())) {
                    isConditionsSuccessful = false;
                }

                if (!jobIdFilters.isEmpty() && !jobIdFilters.contains(model.getJobID())) {
                    isConditionsSuccessful = false;
                }

                if (!statusFilters.isEmpty() && !statusFilters.contains(model.getWoStatus())) {
                    isConditionsSuccessful = false;
                }

                // An order whose team list is null skips this test, so it passes the team filter.
                if (!teamIdFilters.isEmpty() && model.getTeams() != null) {
                    boolean isTeamMatched = false;
                    // The break leaves only the inner loop. The outer loop keeps going, but once a
                    // match is recorded it stays recorded.
                    for (int id : teamIdFilters) {
                        for (FetchMyTeamList myTeamList : model.getTeams()) {
                            if (myTeamList.getTeamID() == id) {
                                isTeamMatched = true;
                                break;
                            }
                        }
                    }
                    if (!isTeamMatched) {
                        isConditionsSuccessful = false;
                    }
                }

                // An order passes the date filter when either its start or its expected end falls
                // inside the inclusive range. For example, with a range of 01 Mar to 05 Mar, an
                // order running 28 Feb to 02 Mar passes through its end date, and one running 25
                // Feb to 28 Feb fails.
                if (startDateValue != null && endDateValue != null) {
                    boolean isWoStartDateLiesInBewtween = false;
                    boolean isWoEndDateLiesInBewtween = false;
                    // Order dates use the ISO-like pattern, while the filter chip's dates use the
                    // "dd MMM yyyy | HH:mm:ss" display pattern. Each value must be parsed with its
                    // own format.
                    SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                    SimpleDateFormat spf2 = new SimpleDateFormat("dd MMM yyyy | HH:mm:ss", Locale.ENGLISH);
                    String woStartDate = model.getWoStartDate();
                    String expectedDuration = model.getExpectedDuration();
                    try {
                        Date startDate = spf.parse(woStartDate);
                        Date endDate = spf.parse(expectedDuration);

                        Date filterStartDate = spf2.parse(startDateValue);
                        Date filterEndDate = spf2.parse(endDateValue);
                        if (!(startDate.getTime() >= filterStartDate.getTime() && startDate.getTime() <= filterEndDate.getTime())) {
                            isWoStartDateLiesInBewtween = false;
                        } else {
                            isWoStartDateLiesInBewtween = true;
                        }
                        if (!(endDate.getTime() >= filterStartDate.getTime() && endDate.getTime() <= filterEndDate.getTime())) {
                            isWoEndDateLiesInBewtween = false;
                        } else {
                            isWoEndDateLiesInBewtween = true;
                        }

                        if (!(isWoStartDateLiesInBewtween || isWoEndDateLiesInBewtween)) {
                            isConditionsSuccessful = false;
                        }

                    } catch (ParseException | NullPointerException p) {
                        // If a date is null or cannot be parsed, isConditionsSuccessful keeps the
                        // value the other tests gave it, so the order is not removed by the date
                        // filter.
                        p.printStackTrace();
                    }
                }

                if (isConditionsSuccessful) {
                    // contains relies on WorkOrderDataModel's equals, so an order equal to one
                    // already kept is not added twice.
                    if (!filteredMyJobs.contains(model)) {
                        filteredMyJobs.add(model);
                    }
                }
            }
            // The search looks only at orders that passed the filters. Each field is lowercased
            // and trimmed before the substring test, while searchText is used exactly as given.
            if (searchText != null && searchText.length() > 0 && filteredMyJobs != null && !filteredMyJobs.isEmpty()) {
                // java.util.stream needs API 24 (N). Older devices run the same test through the
                // solid library's Stream.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    filteredSearchMyJobs = this.filteredMyJobs
                            .stream()
                            .filter(item -> (item.getWoFriendlyName() != null && item.getWoFriendlyName().toLowerCase().trim().contains(searchText))
                                    || (item.getWoSubject() != null && item.getWoSubject().toLowerCase().trim().contains(searchText))
                                    || (item.getJobFriendlyName() != null && item.getJobFriendlyName().toLowerCase().trim().contains(searchText))
                                    || (item.getJobInsuredName() != null && item.getJobInsuredName().toLowerCase().trim().contains(searchText))
                                    || (item.getJobSiteAddress() != null && item.getJobSiteAddress().toLowerCase().trim().contains(searchText))
                                    || (HelperMethods.getJobType(mContext, item.getJobType()) != null && HelperMethods.getJobType(mContext, item.getJobType()).toLowerCase().trim().contains(searchText)
                                    || (isPartialStringMatch(item.getUsers(), searchText))))
                            .collect(Collectors.toList());

                } else {
                    filteredSearchMyJobs = Stream.stream(this.filteredMyJobs)
                            .filter(item -> (item.getWoFriendlyName() != null && item.getWoFriendlyName().toLowerCase().trim().contains(searchText))
                                    || (item.getWoSubject() != null && item.getWoSubject().toLowerCase().trim().contains(searchText))
                                    || (item.getJobFriendlyName() != null && item.getJobFriendlyName().toLowerCase().trim().contains(searchText))
                                    || (item.getJobInsuredName() != null && item.getJobInsuredName().toLowerCase().trim().contains(searchText))
                                    || (item.getJobSiteAddress() != null && item.getJobSiteAddress().toLowerCase().trim().contains(searchText))
                                    || HelperMethods.getJobType(mContext, item.getJobType()) != null && HelperMethods.getJobType(mContext, item.getJobType()).toLowerCase().trim().contains(searchText)
                                    || (isPartialStringMatch(item.getUsers(), searchText)))
                            .collect(solid.collectors.ToList.toList());
                }
            }
            // With no parent job, the result goes through filterResults to get date headers and
            // the completion-state split. Without search text, filteredSearchMyJobs is null and
            // filterResults returns null for it, so the grouping is applied to filteredMyJobs
            // instead.
            if (jobId == 0) {
                filteredSearchMyJobs = filterResults(filteredSearchMyJobs, isMyWorkOrdersCompleted);
                if (filteredSearchMyJobs == null) {
                    filteredMyJobs = filterResults(filteredMyJobs, isMyWorkOrdersCompleted);
                }
            }
            // Search results are shown when they exist, otherwise the filter-only list. A search
            // with no matches gives an empty list rather than null, so the no-data view appears
            // instead of a fallback to the filter-only list.
            updateAdapter(filteredSearchMyJobs != null ? (ArrayList<WorkOrderDataModel>) filteredSearchMyJobs : this.filteredMyJobs);
        } else {
            // With no filters selected, the same search runs over the whole source list.
            List<WorkOrderDataModel> filteredSearchMyJobsForWithoutFilter = null;
            if (searchText != null && searchText.length() > 0 && workOrderListResponseModelList != null && !workOrderListResponseModelList.isEmpty()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    filteredSearchMyJobsForWithoutFilter = this.workOrderListResponseModelList
                            .stream()
                            .filter(item -> (item.getWoFriendlyName() != null && item.getWoFriendlyName().toLowerCase().trim().contains(searchText))
                                    || (item.getWoSubject() != null && item.getWoSubject().toLowerCase().trim().contains(searchText))
                                    || (item.getJobFriendlyName() != null && item.getJobFriendlyName().toLowerCase().trim().contains(searchText))
                                    || (item.getJobInsuredName() != null && item.getJobInsuredName().toLowerCase().trim().contains(searchText))
                                    || (item.getJobSiteAddress() != null && item.getJobSiteAddress().toLowerCase().trim().contains(searchText))
                                    || (HelperMethods.getJobType(mContext, item.getJobType()) != null && HelperMethods.getJobType(mContext, item.getJobType()).toLowerCase().trim().contains(searchText))
                                    || (isPartialStringMatch(item.getUsers(), searchText)))
                            .collect(Collectors.toList());

                } else {
                    filteredSearchMyJobsForWithoutFilter = Stream.stream(this.workOrderListResponseModelList)
                            .filter(item -> (item.getWoFriendlyName() != null && item.getWoFriendlyName().toLowerCase().trim().contains(searchText))
                                    || (item.getWoSubject() != null && item.getWoSubject().toLowerCase().trim().contains(searchText))


                                    || (item.getJobFriendlyName() != null && item.getJobFriendlyName().toLowerCase().trim().contains(searchText))
                                    || (item.getJobInsuredName() != null && item.getJobInsuredName().toLowerCase().trim().contains(searchText))
                                    || (item.getJobSiteAddress() != null && item.getJobSiteAddress().toLowerCase().trim().contains(searchText))
                                    || (HelperMethods.getJobType(mContext, item.getJobType()) != null && HelperMethods.getJobType(mContext, item.getJobType()).toLowerCase().trim().contains(searchText)
                                    || (isPartialStringMatch(item.getUsers(), searchText))))
                            .collect(solid.collectors.ToList.toList());
                }
            }
            // Without search text, filterResults receives null and returns null, so the source
            // list is shown as it is.
            if (jobId == 0) {
                filteredSearchMyJobsForWithoutFilter = filterResults(filteredSearchMyJobsForWithoutFilter, isMyWorkOrdersCompleted);
            }
            updateAdapter(filteredSearchMyJobsForWithoutFilter != null ? (ArrayList<WorkOrderDataModel>) filteredSearchMyJobsForWithoutFilter : this.workOrderListResponseModelList);

        }
        try {
            workOrderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when any non-null entry of lst, after lowercasing and trimming, contains
     * searchText. A null list or an empty searchText gives false.
     */
    private boolean isPartialStringMatch(List<String> lst, String searchText) {
        if (lst != null && searchText != null && !searchText.isEmpty()) {
            for (String str : lst) {
                if (str != null && str.toLowerCase().trim().contains(searchText)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a new adapter over list on every call instead of updating the old one, then scrolls
     * so that today's header row is at the top. A null or empty list shows the no-data text
     * instead.
     */
    private void updateAdapter(List<WorkOrderDataModel> list) {
        if (list != null && !list.isEmpty()) {
            rv_work_order.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            // Setting null first detaches the old adapter before the new one is attached.
            rv_work_order.setAdapter(null);
            workOrderAdapter = new WorkOrderAdapter(mContext, list, WorkOrdersFragment.this, isMyWorkOrders, "Work Orders");
            rv_work_order.setAdapter(workOrderAdapter);
            try {
                int i = 0;
                // Header rows are matched by exact text, so this string must be built the same way
                // filterResults builds its headers.
                String todayDate = createHeaderDateText(HelperMethods.atStartOfDay(new Date()), true);
                for (WorkOrderDataModel workOrderDataModel : list) {
                    if (workOrderDataModel.getDateHeader() != null && todayDate != null && workOrderDataModel.getDateHeader().equals(todayDate)) {
                        int finalI = i;
                        // The scroll is posted so it runs after the RecyclerView has taken the new
                        // adapter. An offset of 0 puts today's header at the very top.
                        rv_work_order.post(() -> {
                            ((LinearLayoutManager) rv_work_order.getLayoutManager())
                                    .scrollToPositionWithOffset(finalI, 0);
                        });
                        break;
                    }
                    i++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            rv_work_order.setVisibility(View.GONE);
        }
    }

    /**
     * When offline, or in my-work-orders mode, only the local store is read. Otherwise the job's
     * orders are fetched, saved through WorkOrderListSchema, and then reloaded from the store, so
     * the screen always shows stored data and never the raw response.
     */
    public void callFetchWorkOrderList() {
        if (!HelperMethods.checkNetwork(mContext) || isMyWorkOrders) {
            swipe_orders.setRefreshing(false);
            loadLocalWorkOrderList();
        } else {
            swipe_orders.setRefreshing(true);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // jobId can be 0 here, which asks the server for orders not tied to one job.
            BaseRequest baseRequest = new BaseRequest(jobId);
            apiInterface.getWorkOrderList(getHeaderValue(0), baseRequest).enqueue(new Callback<WorkOrderListResponseModel>() {
                @Override
                public void onResponse(@NotNull Call<WorkOrderListResponseModel> call, @NotNull Response<WorkOrderListResponseModel> response) {
                    swipe_orders.setRefreshing(false);
                    if (response.isSuccessful()) {
                        WorkOrderListResponseModel workOrderListResponseModel = response.body();

                        if (workOrderListResponseModel != null) {
                            logoutFromApp(workOrderListResponseModel.getErrorCode());
                            if (workOrderListResponseModel.isSuccess()) {
                                WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
                                // The orders are written to the store before
                                // loadLocalWorkOrderList runs, so the reload reads what was just
                                // saved.
                                workOrderListSchema.addWorkOrders(workOrderListResponseModel.getData(), jobId, false);

                                loadLocalWorkOrderList();
                            } else {
                                // A response that is not a success shows the server's own message.
                                HelperMethods.showToast(workOrderListResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(@NotNull Call<WorkOrderListResponseModel> call, @NotNull Throwable t) {
                    swipe_orders.setRefreshing(false);
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        }
    }

    /**
     * Reads orders from the store and passes them to updateUI with the current filter and search
     * text. With a parent job, the list is used as fetched. Without one, it is fetched for the
     * logged-in user, split by completion state and grouped under date headers first.
     */
    private void loadLocalWorkOrderList() {
        if (jobId > 0) {
            WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
            workOrderListResponseModelList = new ArrayList<>();
            workOrderListResponseModelList = workOrderListSchema.fetchWorkOrder(jobId, null, false);
            updateUI(selectedFilter, searchText);
            isFirstTime = false;
        } else {
            // userId stays null when the logged-in user or its data is missing, and the fetch
            // still runs with null.
            Integer userId = null;
            try {
                userId = getLoggedInUser().getData().getUserID();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
            workOrderListResponseModelList = new ArrayList<>();

            if (!isMyWorkOrdersCompleted) {
                workOrderListResponseModelList = workOrderListSchema.fetchWorkOrder(jobId, userId, false);
            } else {
                workOrderListResponseModelList = workOrderListSchema.fetchWorkOrder(jobId, userId, true);
            }

            workOrderListResponseModelList = filterResults(workOrderListResponseModelList, isMyWorkOrdersCompleted);
            // An empty grouped list shows the no-data text directly, and updateUI is not called.
            if (workOrderListResponseModelList == null || workOrderListResponseModelList.isEmpty()) {
                tv_no_data.setVisibility(View.VISIBLE);
                rv_work_order.setVisibility(View.GONE);
            } else {
                updateUI(selectedFilter, searchText);
                isFirstTime = false;
            }
        }

    }

    // Inserts date header rows between work orders; orders running through today are grouped under today's header.
    private List<WorkOrderDataModel> filterResults(List<WorkOrderDataModel> workOrderDataModelList, boolean isMyWorkOrdersCompleted) {
        List<WorkOrderDataModel> filteredList = new ArrayList<>();
        // Null input gives null, which updateUI treats as meaning there is nothing to group.
        if (workOrderDataModelList == null) {
            return null;
        }
        // today and todayEndDate are the bounds of the current day, and every order is placed
        // relative to them.
        Date today = HelperMethods.atStartOfDay(new Date());
        Date todayEndDate = HelperMethods.atEndOfDay(new Date());

        // nextHeader is the day of the last header opened, and previousHeader the one before it. A
        // header opens only when the day moves past nextHeader (earlier for completed lists), so
        // the input must be in that date order for each day to get a single header.
        Date previousHeader = null;
        Date nextHeader = null;
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        // Holds orders that started before today and end today or later. They are kept back and
        // written under today's header.
        List<WorkOrderDataModel> previousHeaderList = new ArrayList<>();

        for (WorkOrderDataModel workOrderDataModel : workOrderDataModelList) {
            // The open list keeps orders whose status is not 4, and the completed list keeps only
            // status 4. All other orders are skipped.
            if (!isMyWorkOrdersCompleted && !(workOrderDataModel.getWoStatus() == 4) || isMyWorkOrdersCompleted && workOrderDataModel.getWoStatus() == 4) {
                String woStartDate = workOrderDataModel.getWoStartDate();
                String woEndDate = workOrderDataModel.getExpectedDuration();
                try {
                    Date startDate = spf.parse(woStartDate);
                    Date endDate = spf.parse(woEndDate);

                    WorkOrderDataModel workOrderDataModelHeader = new WorkOrderDataModel();
                    // Example: nextHeader is 3 Mar 00:00 and an order starts 3 Mar 15:00. Its
                    // start of day equals nextHeader, so no header is added; an order starting 4
                    // Mar opens a new header.
                    boolean isNewHeader = nextHeader == null || HelperMethods.atStartOfDay(startDate).getTime() > nextHeader.getTime();
                    if (isMyWorkOrdersCompleted) {
                        isNewHeader = nextHeader == null || HelperMethods.atStartOfDay(endDate).getTime() < nextHeader.getTime();
                    }
                    if (isNewHeader) {
                        previousHeader = nextHeader;
                        nextHeader = HelperMethods.atStartOfDay(startDate);
                        if (isMyWorkOrdersCompleted) {
                            nextHeader = HelperMethods.atStartOfDay(endDate);
                        }


                    }

                    // An order wholly in the past gets a dated header only if the header is new;
                    // the order itself is added further down.
                    if (startDate.getTime() < today.getTime() && endDate.getTime() < today.getTime()) {
                        if (isNewHeader) {
                            workOrderDataModelHeader.setDateHeader(createHeaderDateText(nextHeader, false));
                            filteredList.add(workOrderDataModelHeader);
                        }

                    } else if (startDate.getTime() < today.getTime() && endDate.getTime() >= today.getTime()) {
                        // An order running through today is deferred and not added further down.
                        // nextHeader is set back to previousHeader, so this order's day does not
                        // count as a header already written.
                        previousHeaderList.add(workOrderDataModel);
                        nextHeader = previousHeader;
                    } else if (startDate.getTime() >= today.getTime() && startDate.getTime() <= todayEndDate.getTime()) {
                        // An order starting today gets today's header if new, then any deferred
                        // running orders, then the order itself further down.
                        if (isNewHeader) {
                            workOrderDataModelHeader.setDateHeader(createHeaderDateText(today, true));
                            filteredList.add(workOrderDataModelHeader);
                        }

                        if (previousHeaderList.size() > 0) {
                            Iterator<WorkOrderDataModel> iterator = previousHeaderList.iterator();
                            while (iterator.hasNext()) {
                                WorkOrderDataModel next = iterator.next();
                                filteredList.add(next);
                                iterator.remove();
                            }
                        }
                    } else if (startDate.getTime() > todayEndDate.getTime()) {
                        // Before the first future order, any deferred running orders are written
                        // under a today header, so today's section always comes before future
                        // days.
                        if (previousHeaderList.size() > 0) {
                            if (isNewHeader) {
                                WorkOrderDataModel todayHeader = new WorkOrderDataModel();
                                todayHeader.setDateHeader(createHeaderDateText(today, true));
                                filteredList.add(todayHeader);
                            }

                            Iterator<WorkOrderDataModel> iterator = previousHeaderList.iterator();
                            while (iterator.hasNext()) {
                                WorkOrderDataModel next = iterator.next();
                                filteredList.add(next);
                                iterator.remove();
                            }
                        }
                        if (isNewHeader) {
                            workOrderDataModelHeader.setDateHeader(createHeaderDateText(nextHeader, false));
                            filteredList.add(workOrderDataModelHeader);
                        }
                    }

                    // Adds the order unless it was deferred. Deferred orders are exactly those
                    // that start before today and end today or later.
                    if (startDate.getTime() >= today.getTime() || endDate.getTime() < today.getTime()) {
                        filteredList.add(workOrderDataModel);
                    }

                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }


        }

        // Running orders still deferred at the end, when no order started today or later, get a
        // today header at the end of the list.
        if (previousHeaderList.size() > 0) {
            WorkOrderDataModel workOrderDataModelHeader = new WorkOrderDataModel();
            workOrderDataModelHeader.setDateHeader(createHeaderDateText(today, true));
            filteredList.add(workOrderDataModelHeader);

            Iterator<WorkOrderDataModel> iterator = previousHeaderList.iterator();
            while (iterator.hasNext()) {
                WorkOrderDataModel next = iterator.next();
                filteredList.add(next);
                iterator.remove();
            }
        }

        // For completed lists, each section between two headers is sorted by its expected-end text
        // in ascending order. pos holds the header indexes. Example: with headers at 0 and 4 in a
        // list of 7 rows, indexes 1 to 3 and 5 to 6 are sorted.
        List<Integer> pos = new ArrayList<>();
        if (isMyWorkOrdersCompleted) {
            int i = 0;
            for (WorkOrderDataModel workOrderDataModel : filteredList) {
                if (workOrderDataModel.getDateHeader() != null) {
                    pos.add(i);
                }
                i++;
            }

            int j = 0;
            for (int position : pos) {
                int nextHeaderIndex = filteredList.size();
                try {
                    // For the last header, pos.get throws, and nextHeaderIndex stays at the list
                    // size, so the last section runs to the end of the list.
                    nextHeaderIndex = pos.get(++j);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                try {
                    // Sorting the subList view reorders filteredList in place. A null expected end
                    // throws, which is caught, and the sections after it are still sorted.
                    Collections.sort(filteredList.subList(position + 1, nextHeaderIndex), (o1, o2) -> o1.getExpectedDuration().compareTo(o2.getExpectedDuration()));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        return filteredList;
    }

    /**
     * Header text is the weekday, the short month, the two-digit day and the year. updateAdapter
     * compares against this exact text to find today's row.
     */
    private String createHeaderDateText(Date date, boolean isToday) {
        return String.format("%s, %s %s, %s", DateFormat.format("EEEE", date),
                DateFormat.format("MMM", date),
                DateFormat.format("dd", date),
                DateFormat.format("yyyy", date));
    }

    @Override
    public void onRefresh() {
        callFetchWorkOrderList();
    }

    @Override
    public void actionRequest(WorkOrderDataModel workOrderDataModel) {
        // Outside my-work-orders mode, the order opens at once. In that mode the job must be on
        // the device. Online, a job neither downloaded nor downloading is offered for download if
        // JobListSchema has it, or else assigned first; a downloaded job opens the order. Offline,
        // only orders of downloaded jobs open.
        if (!isMyWorkOrders) {
            loadWorkOrder(workOrderDataModel);
        } else {
            boolean onlyWorkOrderCall = false;
            if (HelperMethods.checkNetwork(mContext)) {
                if (!workOrderDataModel.isDownloaded() && !workOrderDataModel.isDownloading()) {
                    JobListSchema schema = new JobListSchema(mContext);
                    jobsData = schema.fetchJob(workOrderDataModel.getJobID());
                    schema.closeDB();
                    if (jobsData != null) {
                        showDialogDownloadJob(jobsData);
                    } else {
                        // callAssignJob reports back through initCall and onAssignJobResponse,
                        // which then offers the download dialog.
                        HelperMethods.callAssignJob(mContext, this, workOrderDataModel.getJobID(), workOrderDataModel);
                    }
                } else if (workOrderDataModel.isDownloaded() && !workOrderDataModel.isDownloading()) {
                    onlyWorkOrderCall = true;
                }
            } else if (!workOrderDataModel.isDownloaded()) {
                HelperMethods.showGeneralNICToast(mContext);
            } else {
                onlyWorkOrderCall = true;
            }

            if (onlyWorkOrderCall) {
                loadWorkOrder(workOrderDataModel);
            }
        }

    }

    @Override
    public void jobIDClick(WorkOrderDataModel workOrderDataModel) {
        // Opens the order's job. In my-work-orders mode, an online tap works only when the job is
        // downloaded and not downloading, and an offline tap only when it is downloaded.
        if (!isMyWorkOrders) {
            openJob(workOrderDataModel);
        } else {
            boolean onlyOpenJob = false;
            if (HelperMethods.checkNetwork(mContext)) {
                if (workOrderDataModel.isDownloaded() && !workOrderDataModel.isDownloading()) {
                    onlyOpenJob = true;
                }
            } else if (!workOrderDataModel.isDownloaded()) {
                HelperMethods.showGeneralNICToast(mContext);
            } else {
                onlyOpenJob = true;
            }

            if (onlyOpenJob) {
                openJob(workOrderDataModel);
            }
        }
    }

    private void loadWorkOrder(WorkOrderDataModel workOrderDataModel) {
        // Opens the work-order editor only when JobDetailsSchema has details for the job; with no
        // stored details nothing happens. The bundle and WorkOrderActivity's static fields are
        // filled, and the shared response singletons are cleared, before the activity starts.
        JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
        jobsData = jobDetailsSchema.fetchJobDetails(mContext, workOrderDataModel.getJobID());
        jobDetailsSchema.closeDB();

        if (jobsData != null) {
            subJobList = jobsData.getSubJobs();
            int mainJobId = jobsData.getJobID();
            // A mainJobId of 0 falls back to the order's own job id, here and in the static field
            // below.
            mBundle.putInt("key_work_order", workOrderDataModel.getWorkOrderID());
            mBundle.putInt("key_main_job_id", mainJobId == 0 ? workOrderDataModel.getJobID() : mainJobId);
            mBundle.putParcelableArrayList("key_sub_status", (ArrayList<? extends Parcelable>) subJobList);
            mBundle.putParcelable("key_job_data", jobsData);
            WorkOrderResponseUtilities.getInstance().setData(null);
            WorkOrderResponseUtilities.getInstance().clear();
            WorkOrderUtilities.getInstance().clear();
            WorkOrderActivity.isEdit = true;
            WorkOrderActivity.woId = workOrderDataModel.getWorkOrderID();
            WorkOrderActivity.woDBID = workOrderDataModel.getdBId();
            WorkOrderActivity.jobId = mainJobId == 0 ? workOrderDataModel.getJobID() : mainJobId;
            // Started for a result: onActivityResult fetches the list again on RESULT_OK with
            // REQ_CODE_WORK_ORDER.
            startDesireIntent(WorkOrderActivity.class, mContext, true, Constants.REQ_CODE_WORK_ORDER, mBundle);
        }
    }

    private void openJob(WorkOrderDataModel workOrderDataModel) {
        // In my-work-orders mode, the host activity, which must be a MyWorkOrdersActivity, loads
        // the job menu itself. Otherwise ProjectsActivity is brought to the front with the job id.
        int jobId = workOrderDataModel.getJobID();
        Log.e(TAG, "Open Job: " + jobId);
        if (isMyWorkOrders) {
            ((MyWorkOrdersActivity) mActivity).loadJobMenuDirect(jobId);
        } else {
            // mBundle is replaced by a fresh bundle, so later calls to loadWorkOrder write into
            // this new one.
            mBundle = new Bundle();
            mBundle.putInt("key_main_job_id", jobId);
            Intent intent = new Intent(mContext, ProjectsActivity.class);
            intent.putExtras(mBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // The activity is not started when the fragment is detached.
            if (getActivity() != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Confirmation dialog that names the job by its friendly id. Confirm starts jobDownload, and
     * cancel only closes the dialog.
     */
    private void showDialogDownloadJob(JobsData item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_job_download_confirm, null);
        builder.setView(dialogView);
        CustomTextView tv_title = dialogView.findViewById(R.id.tv_title);
        CustomTextView tv_msg = dialogView.findViewById(R.id.tv_msg);
        CustomButton btn_cancel = dialogView.findViewById(R.id.btn_cancel);
        CustomButton btn_confirm = dialogView.findViewById(R.id.btn_confirm);

        final AlertDialog alertDialog = builder.create();
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        alertDialog.setCancelable(true);
        tv_title.setText(String.format(mContext.getString(R.string.job_download_selected_title), item.getFriendlyID()));
        tv_msg.setText(String.format(mContext.getString(R.string.job_download_selected), item.getFriendlyID()));

        btn_cancel.setOnClickListener(v -> alertDialog.dismiss());

        btn_confirm.setOnClickListener(v -> {
            alertDialog.dismiss();
            jobDownload(item);
        });


    }

    private void jobDownload(JobsData jobData) {
        callDownloadJob(jobData, false);
    }

    public void callDownloadJob(JobsData data, boolean isJobFirst) {
        // Downloads a job only when online and not already downloaded. It flags the job's orders
        // as downloading, shows an indefinite snackbar, and passes the response to
        // HelperMethods.executorJobSyncWithDB, which reports back through this fragment's listener
        // methods.
        if (data == null) {
            return;
        }

        final int jobID = data.getJobID();
        Log.e(TAG, "WorkOrder CallDownloadJob jobID: " + jobID);

        if (HelperMethods.checkNetwork(mContext)) {
            BaseRequest baseRequest = null;
            try {
                JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
                // The job's stored last-update value is sent along with the job id in the request.
                String lastUpdate = jobDetailsSchema.checkJobExists(jobID);
                jobDetailsSchema.closeDB();
                baseRequest = new BaseRequest(jobID, lastUpdate);
                Log.d(TAG, "LastUpdate " + jobID + "::" + lastUpdate);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            if (!data.isDownloaded()) {
                try {
                    // The flag is set before the request, so taps on these orders are ignored
                    // while the download runs.
                    setDownloadingStatusWOList(jobID, true);
                } catch (NullPointerException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // The snackbar is created once and reused; a second download only changes its
                // text. The cast requires the host to be a MyWorkOrdersActivity.
                mActivity.runOnUiThread(() -> {
                    if (snackbar == null) {
                        snackbar = Snackbar.make(mActivity.findViewById(android.R.id.content), "Downloading", Snackbar.LENGTH_INDEFINITE);
                        View snackbarView = snackbar.getView();
                        snackbarView.setClickable(true);
                        snackbarView.setFocusable(true);
                        ((MyWorkOrdersActivity) mActivity).textAnimationOfDownloadJob(true);
                    } else {
                        TextView tv_msg = snackbar.getView().findViewById(com.telletra.dki.R.id.snackbar_text);
                        tv_msg.setText("Downloading job");
                        ((MyWorkOrdersActivity) mActivity).textAnimationOfDownloadJob(true);
                    }
                });
                HelperMethods.getAppClassInstance(mContext).getApiInterface().getJobDownloadSmall(getHeaderValue(0), baseRequest).enqueue(new Callback<JobDownloadResponseModel>() {
                    @Override
                    public void onResponse(@NotNull Call<JobDownloadResponseModel> call, @NotNull Response<JobDownloadResponseModel> response) {
                        JobListSchema jobListSchema = new JobListSchema(mContext);
                        // updateJobIsUpdated is called with false for every response, successful
                        // or not, before the body is checked.
                        jobListSchema.updateJobIsUpdated(jobID, false);
                        jobListSchema.closeDB();
                        if (response.isSuccessful()) {
                            JobDownloadResponseModel jobDownloadResponse = response.body();
                            if (jobDownloadResponse != null) {
                                logoutFromApp(jobDownloadResponse.getErrorCode());
                                jobDownloadResponse.jobID = jobID;
                                // Both counters are reset before the sync starts, because the sync
                                // raises them through the increment callbacks and the finish
                                // callbacks count them down.
                                workOrderAttachmentsDownloadCounter = 0;
                                readingAttachmentsDownloadCounter = 0;
                                HelperMethods.executorJobSyncWithDB(mContext, WorkOrdersFragment.this, jobDownloadResponse);
                            } else {
                                Log.e(TAG, "Job download: onResponse - jobDownloadResponse NULL");
                                HelperMethods.showGeneralSWWToast(mContext);
                                if (snackbar != null) {
                                    ((MyWorkOrdersActivity) mActivity).textAnimationOfDownloadJob(false);
                                    snackbar.dismiss();
                                    snackbar = null;
                                }
                                // Each failure path dismisses the snackbar and clears the
                                // downloading flag, so the order passes actionRequest's checks
                                // again.
                                setDownloadingStatusWOList(jobID, false);
                            }
                        } else {
                            HelperMethods.showToast("Job Download Unsuccessful", mContext);
                            Log.e(TAG, "Job download: onResponse - response.not.successful");
                            if (snackbar != null) {
                                snackbar.dismiss();
                                snackbar = null;
                                ((MyWorkOrdersActivity) mActivity).textAnimationOfDownloadJob(false);
                            }
                            setDownloadingStatusWOList(jobID, false);
                        }
                    }

                    @Override
                    public void onFailure(@NotNull Call<JobDownloadResponseModel> call, @NotNull Throwable t) {
                        Log.e(TAG, "Job download: onFailure");
                        HelperMethods.showGeneralSWWToast(mContext);
                        t.printStackTrace();
                        if (snackbar != null) {
                            snackbar.dismiss();
                            snackbar = null;
                            ((MyWorkOrdersActivity) mActivity).textAnimationOfDownloadJob(false);
                        }
                        setDownloadingStatusWOList(jobID, false);
                    }
                });
            }
        }
    }

    /**
     * Sets the downloading flag on each order of jobID in the source list, then rebuilds the
     * adapter. Orders with a job id of 0 or less are left alone.
     */
    private void setDownloadingStatusWOList(int jobID, boolean isDownloading) {
        if (workOrderListResponseModelList != null) {
            for (WorkOrderDataModel item : workOrderListResponseModelList) {
                if (item.getJobID() > 0) {
                    if (item.getJobID() == jobID) {
                        item.setDownloading(isDownloading);
                    }
                }
            }
            updateAdapter(workOrderListResponseModelList);
        }
    }

    /**
     * Same as setDownloadingStatusWOList, but for the downloaded flag.
     */
    private void setDownloadedStatusWOList(int jobID, boolean isDownload) {
        if (workOrderListResponseModelList != null) {
            for (WorkOrderDataModel item : workOrderListResponseModelList) {
                if (item.getJobID() > 0) {
                    if (item.getJobID() == jobID) {
                        item.setDownloaded(isDownload);
                    }
                }
            }
            updateAdapter(workOrderListResponseModelList);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK from the work-order editor triggers a fresh fetch; other results leave
        // the list as it is.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case Constants.REQ_CODE_WORK_ORDER:
                    callFetchWorkOrderList();
                    break;
            }
        }
    }


    @Override
    public void updateJobAccess(final int mainJobId, boolean needSync) {
        // Runs when a job sync finishes, and does nothing when needSync is false. Matching orders
        // are marked downloaded with a fresh timestamp. The helper thread only posts to the UI
        // thread, so closing the dialog, rebuilding the adapter and setting Constants.isPullJob
        // all happen on the main thread.
        if (needSync) {
            if (workOrderListResponseModelList != null) {
                for (int i = 0; i < workOrderListResponseModelList.size(); i++) {
                    if (workOrderListResponseModelList.get(i).getJobID() == mainJobId) {
                        workOrderListResponseModelList.get(i).setDownloading(false);
                        workOrderListResponseModelList.get(i).setDownloaded(true);
                        workOrderListResponseModelList.get(i).setTimeStamp(HelperMethods.currentDateFormater(HelperMethods.getCurrentDateTimewithT()));

                    }
                }
                new Thread() {
                    public void run() {
                        try {
                            synchronized (this) {
                                mActivity.runOnUiThread(() -> {
                                    dismissDialog();
                                    updateAdapter(workOrderListResponseModelList);
                                    Constants.isPullJob = true;
                                });
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
            // The snackbar is removed only when needSync is true, so it stays up when a sync
            // finishes with needSync false.
            if (snackbar != null) {
                snackbar.dismiss();
                snackbar = null;
                ((MyWorkOrdersActivity) mActivity).textAnimationOfDownloadJob(false);
            }
        }
    }

    @Override
    public void onAttachmentWorkOrderFinish(int mainJobId, final int position, JobDownloadResponseModel.Data woList, boolean needSync) {
        // Each finished attachment lowers its counter, and updateJobAccess runs once both counters
        // are 0. Example: with 2 work-order attachments and 1 reading attachment, only the third
        // finish triggers it.
        --workOrderAttachmentsDownloadCounter;
        if (workOrderAttachmentsDownloadCounter == 0 && readingAttachmentsDownloadCounter == 0) {
            updateJobAccess(position, needSync);
        }
    }

    @Override
    public void onAttachmentReadingFinish(int mainJobId, final int position, JobDownloadResponseModel.Data woList, boolean needSync) {
        --readingAttachmentsDownloadCounter;
        if (workOrderAttachmentsDownloadCounter == 0 && readingAttachmentsDownloadCounter == 0) {
            updateJobAccess(position, needSync);
        }
    }

    @Override
    public void incrementAttachmentWorkOrderCounter() {
        // Must be called for each attachment before its finish callback, or the counters reach 0
        // too early.
        ++workOrderAttachmentsDownloadCounter;
    }

    @Override
    public void incrementAttachmentReadingCounter() {
        ++readingAttachmentsDownloadCounter;
    }

    @Override
    public void initCall() {
        // Shows the progress dialog that onAssignJobResponse, onAssignJobFailure or
        // updateJobAccess closes later.
        showDialog();
    }

    @Override
    public void onAssignJobResponse(boolean isSuccess, WorkOrderDataModel workOrderDataModel) {
        // After a successful assign, the job is looked up again in JobListSchema and, if found,
        // the download dialog is offered, continuing the flow that actionRequest began.
        dismissDialog();
        if (isSuccess) {
            Toast.makeText(mContext, "Job assigned", Toast.LENGTH_SHORT).show();
            JobListSchema schema = new JobListSchema(mContext);
            jobsData = schema.fetchJob(workOrderDataModel.getJobID());
            schema.closeDB();
            if (jobsData != null) {
                showDialogDownloadJob(jobsData);
            }
        } else {
            Toast.makeText(mContext, "Job assign failed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAssignJobFailure() {
        dismissDialog();
    }

    @Override
    public void onJobDownloadFailure(int mainJobId) {
        // On a sync failure the snackbar is removed and the job's orders stop showing as
        // downloading.
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
            ((MyWorkOrdersActivity) mActivity).textAnimationOfDownloadJob(false);
        }
        setDownloadingStatusWOList(mainJobId, false);
    }
}
