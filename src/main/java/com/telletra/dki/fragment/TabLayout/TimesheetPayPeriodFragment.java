/*
 * Shows a pull-to-refresh list of timesheet entries for either the current or the past pay
 * periods, chosen by the is_current_pay bundle flag. callTimesheetPayPeriod fetches entries with
 * Retrofit, sorts them newest check-in first and passes them through filterResults, which puts
 * date-header items between the rows. updateUI then narrows that list by the remembered filters
 * and search text, and updateAdapter installs a fresh adapter and scrolls to today's header.
 * timeSheetPayPeriodList, selectedFilter and searchText are shared state: each reload re-applies
 * the last filters, and the job-type and job lists handed to callers are derived from the loaded
 * list. Tapping a job ID opens the job only when it exists in the local job table.
 */
package com.telletra.dki.fragment.TabLayout;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.MyTimesheetsActivity;
import com.telletra.dki.activity.TimesheetPayPeriodRequest;
import com.telletra.dki.adapter.TimesheetPayPeriodAdapter;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.dbhelper.schemas.JobListSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.timesheetentries.TimeSheetPayPeriod;
import com.telletra.dki.model.timesheetentries.TimeSheetPayPeriodResponse;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import solid.collectors.ToList;
import solid.stream.Stream;

/**
 * Acts as its adapter's click handler and as the swipe-refresh listener: a refresh reloads through
 * callTimesheetPayPeriod, and a click goes through jobIDClick.
 */
public class TimesheetPayPeriodFragment extends BaseFragment implements
        TimesheetPayPeriodAdapter.ItemClick,
        SwipeRefreshLayout.OnRefreshListener
{
    private static final String TAG = TimesheetPayPeriodFragment.class.getSimpleName();

    private SwipeRefreshLayout swipe_orders;
    private RecyclerView rv_work_order;
    private CustomTextView tv_no_data;
    Snackbar snackbar;
    TimesheetPayPeriodAdapter timesheetPayPeriodAdapter;
    /**
     * Output of the last filter pass in updateUI; it is rebuilt from scratch whenever filters are
     * present.
     */
    List<TimeSheetPayPeriod> filteredMyJobs = new ArrayList<>();
    /**
     * Master list: the server rows after sorting and filterResults, so it holds header items
     * between rows. refreshCurrentView can append to it.
     */
    private List<TimeSheetPayPeriod> timeSheetPayPeriodList = new ArrayList<>();
    /**
     * Kept, together with searchText, so that each reload through callTimesheetPayPeriod
     * re-applies the same filters and search.
     */
    private List<FilterDataModel> selectedFilter;
    private String searchText;
    /**
     * Gates the reload in onResume. The first resume is skipped because initComponents already
     * fetches. updateUI resets the flag to true, and a non-empty successful load sets it to false.
     */
    private boolean isFirstTime = true;
    /**
     * Private and never assigned in this class, so it keeps its default of 0 and the jobId == 0
     * branches in updateUI run.
     */
    private int jobId;
    private JobsData jobsData;
    /**
     * Passed as the flag to filterResults. While false, rows are grouped by check-in day; when
     * true, they are grouped by check-out day and each group is also sorted by check-out.
     */
    private boolean isMyWorkOrdersCompleted = false;
    /**
     * After initComponents this is always the opposite of isPastPay; both values are sent in the
     * request.
     */
    private boolean isCurrentPay = false;
    private boolean isPastPay = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Reuses the work-order layout, so that layout must contain rv_work_order,
        // tv_no_data_found and swipe_orders for initComponents.
        return inflater.inflate(R.layout.fragment_work_orders, container, false);
    }

    @Override
    public void initComponents(View mView)
    {
        rv_work_order = mView.findViewById(R.id.rv_work_order);
        tv_no_data = mView.findViewById(R.id.tv_no_data_found);
        swipe_orders = mView.findViewById(R.id.swipe_orders);
        // mBundle is read without a null check, so it must be set. A missing key means past pay
        // periods.
        isCurrentPay = mBundle.getBoolean("is_current_pay", false);

        if (isCurrentPay) {
            isPastPay = false;
        } else {
            isPastPay = true;
        }

        // Returning false leaves the touch to the RecyclerView, so scrolling still works while the
        // keyboard gets hidden.
        rv_work_order.setOnTouchListener((v, event) -> {
            HelperMethods.hideKeyboard(mActivity);
            return false;
        });

        // The first load happens here, which is why onResume skips its first call.
        callTimesheetPayPeriod();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only after the flag has been cleared. This happens on every resume after the
        // first, unless updateUI ran since the last non-empty load.
        if (!isFirstTime) {
            callTimesheetPayPeriod();
        }

        isFirstTime = false;
    }

    @Override
    public void setListener()
    {
        swipe_orders.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews()
    {
        swipe_orders.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        rv_work_order.setHasFixedSize(true);
        rv_work_order.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_work_order.addItemDecoration(new DividerItemDecoration(dividerDrawable));
    }

    /**
     * Appends one entry to the end of the master list without sorting, filtering or a date header;
     * null is ignored. If an adapter is already set it only notifies it, otherwise it builds one
     * from the master list.
     */
    public void refreshCurrentView(TimeSheetPayPeriod timeSheetPayPeriod) {
        if (timeSheetPayPeriod != null) {
            timeSheetPayPeriodList.add(timeSheetPayPeriod);
            if (rv_work_order.getAdapter() != null) {
                rv_work_order.getAdapter().notifyDataSetChanged();
            } else {
                updateAdapter(timeSheetPayPeriodList);
            }
        }
    }

    private void callTimesheetPayPeriod(){
        TimesheetPayPeriodRequest timesheetPayPeriodRequest = new TimesheetPayPeriodRequest();
        timesheetPayPeriodRequest.setCurrentPay(isCurrentPay);
        timesheetPayPeriodRequest.setPastPay(isPastPay);

        if (HelperMethods.checkNetwork(mContext))
        {
            Log.e(TAG, "callTimesheetPayPeriod");
            swipe_orders.setRefreshing(true);

            ApiInterface restAPI = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // An empty header map stops the request before it is sent. The spinner has to be
            // cleared here because no callback will run.
            Map<String, String> headers = this.getHeaderValue(0);
            if (headers.isEmpty()) {
                swipe_orders.setRefreshing(false);
                return;
            }

            Call<TimeSheetPayPeriodResponse> response = restAPI.getPayperiodTimesheets(headers, timesheetPayPeriodRequest);

            response.enqueue(new Callback<TimeSheetPayPeriodResponse>()
            {
                @Override
                public void onResponse(Call<TimeSheetPayPeriodResponse> call, Response<TimeSheetPayPeriodResponse> response)
                {
                    // Cleared first so that the spinner stops on every response path, including
                    // the error ones.
                    swipe_orders.setRefreshing(false);

                    if (response.isSuccessful()) {
                        TimeSheetPayPeriodResponse timeSheetPayPeriodResponse = response.body();
                        if (timeSheetPayPeriodResponse != null) {
                            // Handed the error code before the success check, so it also runs for
                            // responses the server marks as failed.
                            logoutFromApp(timeSheetPayPeriodResponse.getErrorCode());

                            if (timeSheetPayPeriodResponse.isSuccess()) {
                                timeSheetPayPeriodList = timeSheetPayPeriodResponse.getData();
                                // Sorts newest check-in first by comparing the raw strings. For
                                // the fixed-width yyyy-MM-dd'T'HH:mm:ss form that filterResults
                                // parses, text order equals time order. filterResults depends on
                                // this descending order to detect new days.
                                Comparator<TimeSheetPayPeriod> timeSheetPayPeriodComparator = (o1, o2) -> o2.getCheckInTime().compareTo(o1.getCheckInTime());
                                Collections.sort(timeSheetPayPeriodList, timeSheetPayPeriodComparator);

                                // filterResults drops rows whose times do not parse and inserts
                                // header items, so from here on the master list mixes headers and
                                // rows.
                                timeSheetPayPeriodList = filterResults(timeSheetPayPeriodList, isMyWorkOrdersCompleted);

                                if (timeSheetPayPeriodList == null || timeSheetPayPeriodList.isEmpty()) {
                                    tv_no_data.setVisibility(View.VISIBLE);
                                    rv_work_order.setVisibility(View.GONE);
                                } else {
                                    // Re-applies the last filters and search to the newly loaded
                                    // list.
                                    updateUI(selectedFilter, searchText);
                                    isFirstTime = false;
                                }
                            } else {
                                HelperMethods.showToast(timeSheetPayPeriodResponse.getMessage(), mContext);
                                // When the server reports failure, the previous master list is
                                // shown again with the same filters.
                                updateUI(selectedFilter, searchText);

                                if(timeSheetPayPeriodList!=null && !timeSheetPayPeriodList.isEmpty()) {
                                    isFirstTime = false;
                                }
                            }
                        }
                    } else {
                        // On an HTTP error status, the list and the views are left as they were;
                        // only a toast is shown.
                        HelperMethods.showGeneralSWWToast(mContext);
                        Log.e(TAG, "callTimesheetPayPeriod - onResponse: response.isSuccessful() false");
                    }
                }

                @Override
                public void onFailure(Call<TimeSheetPayPeriodResponse> call, Throwable t)
                {
                    swipe_orders.setRefreshing(false);
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                    Log.e(TAG, "callTimesheetPayPeriod - onFailure");
                }
            });
        } else {
            // With no network, no request is made and the current list stays on screen.
            HelperMethods.showGeneralNICToast(mContext);
            swipe_orders.setRefreshing(false);
        }
    }

    /**
     * Collects the distinct job type IDs above 0, in first-seen order, each wrapped in a SubJob
     * with only the ID set. Every row does a linear scan of the result, so the cost is quadratic
     * in the list size. A null or empty master list gives an empty list.
     */
    public List<SubJob> getJobTypeList(){
        List<SubJob> subJobs = new ArrayList<>();
        if(timeSheetPayPeriodList!=null) {
            for (TimeSheetPayPeriod job : timeSheetPayPeriodList) {
                if (job.getJobTypeID() > 0) {
                    boolean has = false;
                    for (SubJob subJob : subJobs) {
                        if (subJob.getJobTypeID() == job.getJobTypeID()) {
                            has = true;
                            break;
                        }
                    }

                    if (!has) {
                        SubJob subJob = new SubJob();
                        subJob.setJobTypeID(job.getJobTypeID());
                        subJobs.add(subJob);
                    }
                }
            }
        }
        return subJobs;
    }

    /**
     * Collects the distinct job IDs above 0, in first-seen order. For duplicate job IDs, the
     * friendly ID of the first row becomes the description. A null or empty master list gives an
     * empty list.
     */
    public List<JobsData> getJobIDList() {
        List<JobsData> jobIDList = new ArrayList<>();
        if(timeSheetPayPeriodList!=null) {
            for (TimeSheetPayPeriod job : timeSheetPayPeriodList) {
                if (job.getJobID() > 0) {
                    boolean has = false;
                    for (JobsData jobID : jobIDList) {
                        if (jobID.getJobID() == job.getJobID()) {
                            has = true;
                            break;
                        }
                    }

                    if (!has) {
                        JobsData jobID = new JobsData();
                        jobID.setJobID(job.getJobID());
                        jobID.setJobDescription(job.getFriendlyID());
                        jobIDList.add(jobID);
                    }
                }
            }
        }
        return jobIDList;
    }

    /**
     * Builds the visible list from the master list. With filters, a row must pass every non-empty
     * filter group and then the search; without filters, only the search applies. Setting
     * isFirstTime to true here means the next onResume does not refetch unless a later load clears
     * it.
     */
    public void updateUI(List<FilterDataModel> selectedFilter, String searchText) {
        isFirstTime = true;
        this.selectedFilter = selectedFilter;
        this.searchText = searchText;
        List<TimeSheetPayPeriod> arrayList = null;

        FilterDataModel filterModel;
        if (selectedFilter != null && selectedFilter.size() > 0) {
            filteredMyJobs = new ArrayList<>();
            List<Integer> filterJobType = new ArrayList<>();
            List<Integer> filterJobID = new ArrayList<>();
            List<Integer> filterStatus = new ArrayList<>();
            String startDate = null;
            String endDate = null;

            // Groups the selected filters by parent type. Values inside one group are OR-ed, and
            // the groups are AND-ed. Only the last date range with both ends set is used.
            for (int i = 0; i < selectedFilter.size(); i++) {
                filterModel = selectedFilter.get(i);
                switch (filterModel.getParentType()) {
                    case Constants.JOB_TYPE:
                        filterJobType.add(filterModel.getChildType());
                        break;
                    case Constants.JOB_NAME_TYPE:
                        filterJobID.add(filterModel.getChildType());
                        break;
                    case Constants.STATUS_TYPE:
                        filterStatus.add(filterModel.getChildType());
                        break;
                    case Constants.DATE_RANGE_TYPE:
                        if (filterModel.getStartDate() != null && filterModel.getEndDate() != null) {
                            startDate = filterModel.getStartDate();
                            endDate = filterModel.getEndDate();
                        }
                        break;
                }
            }

            for (TimeSheetPayPeriod timeSheetPayPeriod: timeSheetPayPeriodList) {
                boolean add = false;
                // Job type starts the decision: an empty type group lets every row in, and the job
                // ID and status groups can only remove it afterwards.
                if (filterJobType.isEmpty() || filterJobType.contains(timeSheetPayPeriod.getJobTypeID())) {
                    add = true;
                }

                if (!filterJobID.isEmpty() && !filterJobID.contains(timeSheetPayPeriod.getJobID())) {
                    add = false;
                }

                if (!filterStatus.isEmpty() && !filterStatus.contains(timeSheetPayPeriod.getStatusID())) {
                    add = false;
                }

                // Row times use the server form, while the range ends use the day, short month,
                // year | time display form.
                SimpleDateFormat smf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
                SimpleDateFormat smf_ = new SimpleDateFormat("dd MMM yyyy | HH:mm:ss", Locale.ENGLISH);

                String _startDate = timeSheetPayPeriod.getCheckInTime();
                String _endDate = timeSheetPayPeriod.getCheckOutTime();

                if (startDate != null && endDate !=null) {
                    try {
                        Date startDateFrom = smf.parse(_startDate);
                        Date endDateTo = smf.parse(_endDate);
                        Date startDateStr = smf_.parse(startDate);
                        Date endDateStr = smf_.parse(endDate);

                        // keep the item only if its check-in or check-out falls inside the range
                        boolean inRange = false;
                        // Both ends of the range are included. For a range covering one whole day,
                        // a row checked in at 22:00 the evening before and out at 02:00 passes on
                        // its check-out. A row checked in before the start and out after the end
                        // passes neither test and is dropped.
                        if (startDateFrom.getTime() >=  startDateStr.getTime() && startDateFrom.getTime() <= endDateStr.getTime()) {
                            inRange = true;
                        } else if (endDateTo.getTime() >=  startDateStr.getTime() && endDateTo.getTime() <= endDateStr.getTime()) {
                            inRange = true;
                        }
                        if (!inRange) {
                            add = false;
                        }
                    } catch (ParseException | NullPointerException e) {
                        // A parse failure or a null time leaves add as the other filters set it,
                        // so such rows are never excluded by the date range.
                        e.printStackTrace();
                    }
                }

                // Uses equals on the entries to skip a row that is already in the result.
                if (add && !filteredMyJobs.contains(timeSheetPayPeriod)) {
                    filteredMyJobs.add(timeSheetPayPeriod);
                }
            }

            // The search only narrows rows that survived the filters. If the filters left nothing,
            // arrayList stays null and the empty filter result is shown. Only the field values are
            // lower-cased and trimmed, so searchText must already be lower case to match letters
            // regardless of case. A row matches if its friendly ID, insured name, insured address,
            // job type name or status contains the text.
            if (searchText != null && searchText.length() > 0) {
                if (filteredMyJobs != null && !filteredMyJobs.isEmpty()) {
                    // Both branches use the same predicate. java.util.stream needs API 24, so
                    // older devices use the solid stream library instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        arrayList = filteredMyJobs.stream().filter((timeSheetPayPeriod) ->
                                ((timeSheetPayPeriod.getFriendlyID() != null && timeSheetPayPeriod.getFriendlyID().toLowerCase().trim().contains(searchText)) ||
                                        (timeSheetPayPeriod.getInsuredName() != null && timeSheetPayPeriod.getInsuredName().toLowerCase().trim().contains(searchText)) ||
                                        (timeSheetPayPeriod.getInsuredAddress() != null && timeSheetPayPeriod.getInsuredAddress().toLowerCase().trim().contains(searchText)) ||
                                        (HelperMethods.getJobType(mContext, timeSheetPayPeriod.getJobTypeID()) != null && HelperMethods.getJobType(mContext, timeSheetPayPeriod.getJobTypeID()).toLowerCase().trim().contains(searchText)) ||
                                        (timeSheetPayPeriod.getStatus() != null && timeSheetPayPeriod.getStatus().toLowerCase().trim().contains(searchText))
                        )).collect(Collectors.toList());
                    } else {
                        arrayList = Stream.stream(filteredMyJobs).filter((timeSheetPayPeriod) ->
                                ((timeSheetPayPeriod.getFriendlyID() != null && timeSheetPayPeriod.getFriendlyID().toLowerCase().trim().contains(searchText)) ||
                                        (timeSheetPayPeriod.getInsuredName() != null && timeSheetPayPeriod.getInsuredName().toLowerCase().trim().contains(searchText)) ||
                                        (timeSheetPayPeriod.getInsuredAddress() != null && timeSheetPayPeriod.getInsuredAddress().toLowerCase().trim().contains(searchText)) ||
                                        (HelperMethods.getJobType(mContext, timeSheetPayPeriod.getJobTypeID()) != null && HelperMethods.getJobType(mContext, timeSheetPayPeriod.getJobTypeID()).toLowerCase().trim().contains(searchText)) ||
                                        (timeSheetPayPeriod.getStatus() != null && timeSheetPayPeriod.getStatus().toLowerCase().trim().contains(searchText))
                        )).collect(ToList.toList());
                    }
                }
            }

            // filterResults regroups the narrowed rows under fresh date headers, and it returns
            // null for null input. When no search ran, filteredMyJobs is regrouped instead.
            if (jobId == 0) {
                arrayList = filterResults(arrayList, isMyWorkOrdersCompleted);
                if (arrayList == null) {
                    filteredMyJobs = filterResults(filteredMyJobs, isMyWorkOrdersCompleted);
                }
            }

            // Search results win when present. A search that matched nothing still gives an empty,
            // non-null list, which shows the no-data view.
            updateAdapter(arrayList != null ? (ArrayList<TimeSheetPayPeriod>) arrayList : filteredMyJobs);
        } else {
            // Without filters, the same search runs directly over the master list.
            if (searchText != null && searchText.length() > 0) {
                if (timeSheetPayPeriodList != null && !timeSheetPayPeriodList.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        arrayList = timeSheetPayPeriodList.stream().filter((timeSheetPayPeriod) ->
                                ((timeSheetPayPeriod.getFriendlyID() != null && timeSheetPayPeriod.getFriendlyID().toLowerCase().trim().contains(searchText)) ||
                                        (timeSheetPayPeriod.getInsuredName() != null && timeSheetPayPeriod.getInsuredName().toLowerCase().trim().contains(searchText)) ||
                                        (timeSheetPayPeriod.getInsuredAddress() != null && timeSheetPayPeriod.getInsuredAddress().toLowerCase().trim().contains(searchText)) ||
                                        (HelperMethods.getJobType(mContext, timeSheetPayPeriod.getJobTypeID()) != null && HelperMethods.getJobType(mContext, timeSheetPayPeriod.getJobTypeID()).toLowerCase().trim().contains(searchText)) ||
                                        (timeSheetPayPeriod.getStatus() != null && timeSheetPayPeriod.getStatus().toLowerCase().trim().contains(searchText))
                        )).collect(Collectors.toList());
                    } else {
                        arrayList = Stream.stream(timeSheetPayPeriodList).filter((timeSheetPayPeriod) ->
                                ((timeSheetPayPeriod.getFriendlyID() != null && timeSheetPayPeriod.getFriendlyID().toLowerCase().trim().contains(searchText)) ||
                                        (timeSheetPayPeriod.getInsuredName() != null && timeSheetPayPeriod.getInsuredName().toLowerCase().trim().contains(searchText)) ||
                                        (timeSheetPayPeriod.getInsuredAddress() != null && timeSheetPayPeriod.getInsuredAddress().toLowerCase().trim().contains(searchText)) ||
                                        (HelperMethods.getJobType(mContext, timeSheetPayPeriod.getJobTypeID()) != null && HelperMethods.getJobType(mContext, timeSheetPayPeriod.getJobTypeID()).toLowerCase().trim().contains(searchText)) ||
                                        (timeSheetPayPeriod.getStatus() != null && timeSheetPayPeriod.getStatus().toLowerCase().trim().contains(searchText))
                        )).collect(ToList.toList());
                    }
                }
            }

            if (jobId == 0) {
                arrayList = filterResults(arrayList, isMyWorkOrdersCompleted);
            }

            // With no search, the master list is shown as it is, already grouped by the load in
            // callTimesheetPayPeriod.
            updateAdapter(arrayList != null ? (ArrayList<TimeSheetPayPeriod>) arrayList : timeSheetPayPeriodList);
        }

        // The catch covers the case where no adapter exists yet because every list shown so far
        // was empty.
        try {
            timesheetPayPeriodAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when any non-null word, lower-cased and trimmed, contains partial; partial
     * itself is not lower-cased. A null word list, a null partial or an empty partial gives false.
     */
    private boolean isPartialStringMatch(List<String> words, String partial) {
        if (words == null || partial == null || partial.isEmpty()) {
            return false;
        }

        for (String word : words) {
            if (word != null && word.toLowerCase().trim().contains(partial)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shows the no-data view for a null or empty list. Otherwise it replaces the adapter with a
     * new one over the given list and scrolls so that today's header sits at the top.
     */
    private void updateAdapter(List<TimeSheetPayPeriod> filteredMyJobs){
        if (filteredMyJobs != null && !filteredMyJobs.isEmpty()) {
            rv_work_order.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            rv_work_order.setAdapter(null);
            timesheetPayPeriodAdapter = new TimesheetPayPeriodAdapter(mContext, filteredMyJobs, this);
            rv_work_order.setAdapter(timesheetPayPeriodAdapter);

            try{
                int position = 0;
                boolean matchFound = false;
                // Today's header text is built the same way filterResults builds it, so equals can
                // find it. position counts headers and rows alike: a future header with two rows
                // before today's header gives position 3.
                String todayDate = createHeaderDateText(HelperMethods.atStartOfDay(new Date()), true);

                for(TimeSheetPayPeriod timeSheetPayPeriod: filteredMyJobs) {
                    if(timeSheetPayPeriod.getDateHeader()!=null && todayDate!=null && timeSheetPayPeriod.getDateHeader().equals(todayDate)){
                        matchFound = true;
                        break;
                    }
                    position++;
                }

                if(matchFound){
                    int rvPosition = position;
                    // Posted to the view's queue so that the scroll runs after the adapter change
                    // has been handled.
                    rv_work_order.post(() -> {
                        ((LinearLayoutManager) rv_work_order.getLayoutManager()).scrollToPositionWithOffset(rvPosition, 0);
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
            rv_work_order.setVisibility(View.GONE);
        }
    }

    /**
     * Turns a list sorted newest check-in first into a display list with a header item before each
     * new day. Rows are classed against today's bounds as past, carried over (checked in before
     * today, checked out today or later), today's, or future. Carried-over rows are held back and
     * emitted under a today header. Null input gives null, and any row whose times fail to parse
     * or are null is dropped without a header.
     */
    private List<TimeSheetPayPeriod> filterResults(List<TimeSheetPayPeriod> arrayList, boolean flag){
        // The start and end of the current day form the bounds that every row is classed against.
        Date todayDate = HelperMethods.atStartOfDay(new Date());
        TimeSheetPayPeriod headerItem;
        Date currentItemDatecheckIn = null;
        Date currentItemDatecheckOut;
        Date todayDateEnd = HelperMethods.atEndOfDay(new Date());
        SimpleDateFormat smf=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        List<TimeSheetPayPeriod> list = new ArrayList<>();
        String currentDateCheckInTime, currentItemDateCheckOutTime;
        List<TimeSheetPayPeriod> futureCompletedWorkOrders = new ArrayList<>();
        Date previousItemDate = null;
        Date olderItemDate = null;
        if(arrayList == null){
            return null;
        }

        for(TimeSheetPayPeriod timeSheetPayPeriod: arrayList) {
            currentDateCheckInTime = timeSheetPayPeriod.getCheckInTime();
            currentItemDateCheckOutTime = timeSheetPayPeriod.getCheckOutTime();
            try {
                currentItemDatecheckIn = smf.parse(currentDateCheckInTime);
                currentItemDatecheckOut = smf.parse(currentItemDateCheckOutTime);

                headerItem = new TimeSheetPayPeriod();

                boolean dateHeaderRequired = false;

                Date currentItemDate = HelperMethods.atStartOfDay(currentItemDatecheckIn);
                if(flag) {
                    currentItemDate = HelperMethods.atStartOfDay(currentItemDatecheckOut);
                }

                // Because the input is newest first, a new day shows up as a date earlier than the
                // last one seen; an equal date is the same day and gets no header. Check-ins at
                // 18:00 and 09:00 on one day give one header, and 22:00 the day before gives a
                // second.
                if((previousItemDate == null || currentItemDate.getTime() < previousItemDate.getTime())){
                    dateHeaderRequired = true;
                }

                if(dateHeaderRequired){
                    // olderItemDate keeps the day that was current before this change, so the
                    // carry-over branch can undo the update.
                    olderItemDate = previousItemDate;
                    previousItemDate = currentItemDate;
                }

                // With today starting at 00:00: in yesterday 08:00 and out yesterday 17:00 is
                // past; in yesterday 22:00 and out today 02:00 is carried over; in today 08:00 is
                // today's whatever its check-out; in tomorrow 08:00 is future.
                if((currentItemDatecheckIn.getTime() < todayDate.getTime()) && (currentItemDatecheckOut.getTime() < todayDate.getTime())){
                    // past completed ones
                    if(dateHeaderRequired){
                        // header will be for past completed job
                        headerItem.setDateHeader(createHeaderDateText(previousItemDate, false));
                        list.add(headerItem);
                    }

                } else if((currentItemDatecheckIn.getTime() < todayDate.getTime()) && (currentItemDatecheckOut.getTime() >= todayDate.getTime())){
                    // checked out job, either started yesterday or earlier and completed today or future
                    // these jobs will not have date header, and will be added after today's date in another loop
                    futureCompletedWorkOrders.add(timeSheetPayPeriod);
                    // carry the previous date for further use, since today's should be added after these jobs
                    previousItemDate = olderItemDate;

                } else if((currentItemDatecheckIn.getTime() >= todayDate.getTime()) && (currentItemDatecheckIn.getTime() <= todayDateEnd.getTime())){
                    // today's job
                    if(dateHeaderRequired){
                        // The header uses the start of today rather than the row's own day, so its
                        // text matches the one updateAdapter searches for.
                        headerItem.setDateHeader(createHeaderDateText(todayDate, true));
                        list.add(headerItem);
                    }

                    // Held-back carried-over rows are flushed right after today's header, ahead of
                    // the current today row.
                    if(futureCompletedWorkOrders.size()>0){
                        //before today's job, add checked in jobs or checked out ones started yesterday or earlier or will be completed in future
                        for (Iterator<TimeSheetPayPeriod> iterator = futureCompletedWorkOrders.iterator(); iterator.hasNext(); ) {
                            TimeSheetPayPeriod futureCompletedWorkOrder = iterator.next();
                            list.add(futureCompletedWorkOrder);
                            iterator.remove();
                        }
                    }

                } else if(currentItemDatecheckIn.getTime() > todayDateEnd.getTime()){
                    // future job, so add any checked out but not closed future job
                    if(futureCompletedWorkOrders.size()>0) {
                        // If carried-over rows are still held when a future row arrives, they are
                        // flushed under a today header before the future day's header.
                        if(dateHeaderRequired){
                            headerItem.setDateHeader(createHeaderDateText(todayDate, true));
                            list.add(headerItem);
                        }

                        for (Iterator<TimeSheetPayPeriod> iterator = futureCompletedWorkOrders.iterator(); iterator.hasNext(); ) {
                            TimeSheetPayPeriod futureCompletedWorkOrder = iterator.next();
                            list.add(futureCompletedWorkOrder);
                            iterator.remove();
                        }
                    }
                    if(dateHeaderRequired){
                        // header will be for future job check in
                        headerItem.setDateHeader(createHeaderDateText(previousItemDate, false));
                        list.add(headerItem);
                    }
                }

                // Carried-over rows are the one class not added here; they enter the list through
                // the flush loops instead.
                if(!((currentItemDatecheckIn.getTime() < todayDate.getTime()) && (currentItemDatecheckOut.getTime() >= todayDate.getTime()))){
                    // if todays checked out jobs are not added to pending checked out list, add the job now
                    list.add(timeSheetPayPeriod);
                }

            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        // Rows still held after the loop are appended at the end under one more today header.
        if(futureCompletedWorkOrders.size()>0) {
            headerItem = new TimeSheetPayPeriod();
            headerItem.setDateHeader(createHeaderDateText(todayDate, true));
            list.add(headerItem);

            for (Iterator<TimeSheetPayPeriod> iterator = futureCompletedWorkOrders.iterator(); iterator.hasNext(); ) {
                TimeSheetPayPeriod futureCompletedWorkOrder = iterator.next();
                list.add(futureCompletedWorkOrder);
                iterator.remove();
            }
        }

        // Sort each date group by check-out time
        List<Integer> headerPositions = new ArrayList<>();
        // Runs only when the flag is set. Each run of rows between headers is re-sorted by
        // check-out, oldest first, by string comparison.
        if(flag) {
            int position = 0;
            for (TimeSheetPayPeriod timeSheetPayPeriod: list) {
                if (timeSheetPayPeriod.getDateHeader() != null) {
                    headerPositions.add(position);
                }
                position++;
            }

            position = 0;
            for (Integer headerPosition : headerPositions) {
                // Each group ends at the next header. The last group ends at the list end, which
                // is used when get throws. With headers at 0, 4 and 9 in a 12-item list, rows 1–3,
                // 5–8 and 10–11 are sorted; rows before the first header are never touched.
                int endPosition = list.size();
                position++;
                try {
                    endPosition = headerPositions.get(position);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                try {
                    Comparator<TimeSheetPayPeriod> timeSheetPayPeriodComparator = (o1, o2) -> o1.getCheckOutTime().compareTo(o2.getCheckOutTime());
                    Collections.sort(list.subList(headerPosition + 1, endPosition), timeSheetPayPeriodComparator);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    /**
     * Helper to create the header text for given date
     *
     * @param date    -date to be used
     * @param isToday -whether the date is today; not used for the text
     * @return - the header text to be displayed
     */
    private String createHeaderDateText(Date date, boolean isToday) {
        // Android's DateFormat uses the device's default locale, so the header text depends on the
        // locale. The text must come out identical in filterResults and updateAdapter for the
        // today scroll to work.
        String dayName = (String) DateFormat.format("EEEE", date); // Thursday
        String day = (String) DateFormat.format("dd", date); // 20
        String monthString = (String) DateFormat.format("MMM", date); // Jun

        String year = (String) DateFormat.format("yyyy", date); // 2013

        StringBuilder stringBuilder = new StringBuilder();

        // Joins the parts as day name, short month, two-digit day and four-digit year.
        stringBuilder.append(dayName).append(", ").append(monthString).append(" ").append(day).append(", ").append(year);

        return stringBuilder.toString();
    }

    @Override
    public void onRefresh()
    {
        // A pull-to-refresh repeats the full load, which re-applies the remembered filters and
        // search.
        callTimesheetPayPeriod();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Opens only jobs that have a stored timestamp in the local job table; otherwise the tap does
     * nothing. The database is closed before the check, so it is released on both paths.
     */
    @Override
    public void jobIDClick(TimeSheetPayPeriod timeSheetPayPeriod) {
        // open workorder based on job presence on device
        JobListSchema jobListSchema = new JobListSchema(mContext);
        String jobTimestamp = jobListSchema.getTimeStamp(timeSheetPayPeriod.getJobID());
        jobListSchema.closeDB();

        if (jobTimestamp == null || jobTimestamp.isEmpty()) {
            return;
        }
        openJob(timeSheetPayPeriod);
    }

    /**
     * The host activity must be MyTimesheetsActivity, since the cast throws otherwise.
     */
    private void openJob(TimeSheetPayPeriod timeSheetPayPeriod) {
        int jobID = timeSheetPayPeriod.getJobID();
        Log.e(TAG,"Open Job: "+jobID);
        ((MyTimesheetsActivity) mActivity).loadJobMenuDirect(jobID);
    }
}
