/*
 * Shows the user's timesheet work orders in two tabs, "Current" and "Previous", each a
 * TimesheetPayPeriodFragment hosted in a swipeable ViewPager. Whenever the page, the search box or
 * a filter result changes, the visible fragment receives its tab's filter list and the search term
 * through updateUI. The filter icon opens TimesheetFilterActivity with the visible tab's job
 * types, jobs and selected filters. The returned selection replaces that tab's filter list.
 * Locally stored work orders can be split into current and completed lists, interleaved with date
 * header rows, and used to rebuild both tabs.
 */
package com.telletra.dki.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.telletra.dki.R;
import com.telletra.dki.activity.filters.TimesheetFilterActivity;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.dbhelper.schemas.WorkOrderListSchema;
import com.telletra.dki.fragment.TabLayout.TimesheetPayPeriodFragment;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.viewpageradapter.TabProjectsLayoutAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MyTimesheetsActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MyTimesheetsActivity.class.getSimpleName();

    private BadgedTabLayout tl_work_order;
    private TabProjectsLayoutAdapter tabLayoutAdapter;
    private ImageView iv_filter;
    private CustomEditText et_search_view;

    private int jobId;
    private JobsData jobsData;
    /**
     * Starts empty but becomes null when the launching intent has extras without "key_sub_jobs";
     * the update methods recreate it before adding to it.
     */
    private List<SubJob> subJobList = new ArrayList<>();
    /**
     * Jobs offered to the filter screen: replaced from the visible fragment when the filter opens,
     * and extended by updateFilterJobList.
     */
    private List<JobsData> filterJobList = new ArrayList<>();
    private LinearLayout llDownloadMsg;
    TextView tvDownloadAnim;
    private YoYo.YoYoString downloadAnimation;
    private ViewPager vp_my_work_order;
    private int currentPage = 0;
    /**
     * Kept lowercased and trimmed; one term is shared by both tabs.
     */
    String searchTerm = "";

    /**
     * Filters for the "Current" tab (page 0); selectedFilter2 holds the "Previous" tab's (page 1).
     * Being static, both lists are shared by every instance of this activity and outlive it within
     * the process.
     */
    public static List<FilterDataModel> selectedFilter1 = new ArrayList<>();
    public static List<FilterDataModel> selectedFilter2 = new ArrayList<>();
    /**
     * A job ID above 0 makes onBackPressed return it to the caller as a result.
     */
    int loadJobIDDirect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_time_sheets);
    }

    @Override
    public void initComponents() {
        // set data getting from previous screen
        mBundle = getIntent().getExtras();

        if (mBundle != null) {
            // Each extra falls back to 0 or null when its key is absent; with no extras at all the
            // field defaults stay as they are.
            jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
            jobsData = mBundle.containsKey("key_job_data") ? mBundle.getParcelable("key_job_data") : null;
            subJobList = mBundle.containsKey("key_sub_jobs") ? mBundle.getParcelableArrayList("key_sub_jobs") : null;
        }
        initializeToolbar("My Timesheets", false);
        handleToolbarActions();

        llDownloadMsg = findViewById(R.id.ll_download_msg);
        tvDownloadAnim = findViewById(R.id.tvDownloadingAnim);
        tl_work_order = findViewById(R.id.tl_work_order);
        vp_my_work_order = findViewById(R.id.vp_my_work_order);
        ((CustomViewPager) vp_my_work_order).setPagingEnabled(true);
        et_search_view = findViewById(R.id.et_search_view);
        iv_filter = findViewById(R.id.iv_filter);
        // The adapter must exist before setFragment runs, because setFragment first calls
        // removeAllFragments on the current adapter.
        tabLayoutAdapter = new TabProjectsLayoutAdapter(getSupportFragmentManager(), 2);

        // set up the tabs with no orders yet
        setFragment(null, null);
    }

    @Override
    public void setListener() {
        // Page events both hide the keyboard and refresh the newly shown fragment with its own
        // tab's filters.
        vp_my_work_order.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll frame, so the keyboard closes as soon as a swipe begins.
                HelperMethods.hideKeyboard(mActivity);
            }

            @Override
            public void onPageSelected(int currentPosition) {
                // updateCurrentViewPagerFragment reads the pager's current item itself, so it does
                // not depend on currentPage being set first.
                updateCurrentViewPagerFragment();
                currentPage = currentPosition;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        iv_filter.setOnClickListener(this);
        et_search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Normalised on every keystroke, so "  Pump " and "pump" filter the same way; each
                // change refreshes only the visible tab.
                searchTerm = s.toString().toLowerCase().trim();
                updateCurrentViewPagerFragment();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.iv_filter) {
            mBundle = new Bundle();
            // Matches the tag that a FragmentPagerAdapter gives its pages; the lookup returns null
            // if the page's fragment has not been created yet.
            String name = "android:switcher:" + R.id.vp_my_work_order + ":" + vp_my_work_order.getCurrentItem();
            Fragment viewPagerFragment = getSupportFragmentManager().findFragmentByTag(name);

            // When no fragment is found, the previous subJobList and filterJobList are sent and
            // "key_order_filter" is not put at all.
            if (viewPagerFragment != null) {
                int viewPagerCurrentItem = vp_my_work_order.getCurrentItem();

                if (viewPagerCurrentItem == 0) {
                    subJobList = ((TimesheetPayPeriodFragment) viewPagerFragment).getJobTypeList();
                    filterJobList = ((TimesheetPayPeriodFragment) viewPagerFragment).getJobIDList();
                    // The static lists start as ArrayList, and later values come from
                    // getParcelableArrayListExtra, so this cast holds.
                    mBundle.putParcelableArrayList("key_order_filter", (ArrayList<FilterDataModel>) selectedFilter1);

                } else if (viewPagerCurrentItem == 1) {
                    subJobList = ((TimesheetPayPeriodFragment) viewPagerFragment).getJobTypeList();
                    filterJobList = ((TimesheetPayPeriodFragment) viewPagerFragment).getJobIDList();
                    mBundle.putParcelableArrayList("key_order_filter", (ArrayList<FilterDataModel>) selectedFilter2);
                }
            }

            mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList<? extends Parcelable>) subJobList);
            mBundle.putParcelableArrayList("key_job_data", (ArrayList<? extends Parcelable>) filterJobList);
            // The filter screen is always told it starts on page 0, whichever tab is visible.
            mBundle.putInt("key_current_page", 0);
            // 1013 is the request code that onActivityResult checks for this screen's result.
            startDesireIntent(TimesheetFilterActivity.class, mContext, true, 1013, mBundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results with another request code, a cancel, or no extras leave every filter unchanged.
        if (requestCode == 1013 && resultCode == Activity.RESULT_OK) {
            if (data == null || data.getExtras() == null) {
                return;
            }

            // The result is applied to whichever tab is visible on return, found through the same
            // pager tag as in onClick.
            String name = "android:switcher:" + R.id.vp_my_work_order + ":" + vp_my_work_order.getCurrentItem();
            Fragment viewPagerFragment = getSupportFragmentManager().findFragmentByTag(name);

            if (viewPagerFragment != null) {
                int viewPagerCurrentItem = vp_my_work_order.getCurrentItem();

                if (viewPagerCurrentItem == 0) {
                    // If the key is missing, the tab keeps its previous filters but is still
                    // refreshed; if it maps to null, the list becomes null and no refresh happens.
                    if (data.getExtras().containsKey("key_order_filter"))
                        selectedFilter1 = data.getParcelableArrayListExtra("key_order_filter");

                    if (selectedFilter1 != null)
                        updateCurrentViewPagerFragment();

                } else if (viewPagerCurrentItem == 1) {
                    if (data.getExtras().containsKey("key_order_filter"))
                        selectedFilter2 = data.getParcelableArrayListExtra("key_order_filter");

                    if (selectedFilter2 != null)
                        updateCurrentViewPagerFragment();
                }
            }
        }
    }

    /**
     * Pushes the visible tab's own filter list together with the shared search term to that tab's
     * fragment; nothing happens until that fragment exists.
     */
    private void updateCurrentViewPagerFragment() {
        String name = "android:switcher:" + R.id.vp_my_work_order + ":" + vp_my_work_order.getCurrentItem();
        Fragment viewPagerFragment = getSupportFragmentManager().findFragmentByTag(name);

        if (viewPagerFragment != null) {
            int viewPagerCurrentItem = vp_my_work_order.getCurrentItem();

            if (viewPagerCurrentItem == 0) {
                ((TimesheetPayPeriodFragment)
                        viewPagerFragment).updateUI(selectedFilter1, searchTerm);

            } else if (viewPagerCurrentItem == 1) {
                ((TimesheetPayPeriodFragment)
                        viewPagerFragment).updateUI(selectedFilter2, searchTerm);
            }
        }
    }


    /**
     * Looks the panel's views up on each call and routes their clicks to onClick. The keyboard is
     * hidden before the panel is shown or hidden.
     */
    private void bottomActionSheetCallback(boolean show) {
        RelativeLayout rl_create_order = findViewById(R.id.rl_create_order);
        CustomTextView tv_purchase_order = findViewById(R.id.tv_purchase_order);
        CustomTextView tv_work_order = findViewById(R.id.tv_work_order);
        CustomButton btn_cancel = findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        tv_purchase_order.setOnClickListener(this);
        tv_work_order.setOnClickListener(this);

        HelperMethods.hideKeyboard(mActivity);
        rl_create_order.setVisibility(show ? View.VISIBLE : View.GONE);
        rl_create_order.setEnabled(show);
    }


    /**
     * Builds the list a tab shows: for each day, a header-only WorkOrderDataModel followed by that
     * day's orders. Status 4 marks completed orders. Current orders are grouped by start day,
     * completed ones by end day. A new header appears only when the day moves later (current) or
     * earlier (completed) than the last header, so input is expected in that order. Orders running
     * from before today into today or later are held back and listed under today's header.
     * Example, today is day 10: A (day 8 to 9), B (day 9 to 12), C (day 10) gives [header 8, A,
     * header today, B, C].
     */
    private List<WorkOrderDataModel> filterResults(List<WorkOrderDataModel> workOrderList, boolean isComplete) {
        List<WorkOrderDataModel> workOrderFilterList = new ArrayList<>();

        // A null input yields null rather than an empty list.
        if (workOrderList == null)
            return null;

        Date currentDate = HelperMethods.atStartOfDay(new Date());
        Date currentDateEnd = HelperMethods.atEndOfDay(new Date());
        // Both the start date and the expected duration must match this fixed pattern; an order
        // whose date is null or malformed is skipped by the catch below.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CANADA);
        List<WorkOrderDataModel> headerAfterToday = new ArrayList<>();
        Date temp = null;
        Date lastDateUpdated = null;
        boolean dateUpdated;

        for (WorkOrderDataModel order : workOrderList) {
            if ((!isComplete && order.getWoStatus() != 4)
                    || (isComplete && order.getWoStatus() == 4)) {
                String orderStartDate = order.getWoStartDate();
                String orderEndDate = order.getExpectedDuration();

                try {
                    Date startDate = dateFormat.parse(orderStartDate);
                    Date endDate = dateFormat.parse(orderEndDate);
                    WorkOrderDataModel workOrder = new WorkOrderDataModel();
                    // workOrder is the header row; it is added only when the day changes.
                    Date updatedStartDate = HelperMethods.atStartOfDay(startDate);

                    if (isComplete) {
                        updatedStartDate = HelperMethods.atStartOfDay(endDate);
                    }

                    // For current orders a later day opens a new header; for completed orders the
                    // test is replaced, and only an earlier day does.
                    dateUpdated = false;

                    if (lastDateUpdated == null
                            || updatedStartDate.getTime() > lastDateUpdated.getTime())
                        dateUpdated = true;

                    if (isComplete) {
                        dateUpdated = lastDateUpdated == null
                                || updatedStartDate.getTime() < lastDateUpdated.getTime();
                    }

                    // temp keeps the previous header day so a held-back order can give it back
                    // below.
                    if (dateUpdated) {
                        temp = lastDateUpdated;
                        lastDateUpdated = updatedStartDate;
                    }

                    // start date is before today
                    if (startDate.getTime() < currentDate.getTime()
                            // end date is before today
                            && endDate.getTime() < currentDate.getTime()) {

                        if (dateUpdated) {
                            workOrder.setDateHeader(createHeaderDateText(lastDateUpdated, false));
                            workOrderFilterList.add(workOrder);
                        }

                    } else if (startDate.getTime() < currentDate.getTime()
                            // but end date is today or later
                            && endDate.getTime() >= currentDate.getTime()) {

                        // order is still pending, hold it back and add it under today's header
                        headerAfterToday.add(order);
                        // A held-back order gets no header of its own, so the header day returns
                        // to what it was; in the example, B restores day 8, and C then still opens
                        // a new header.
                        if (dateUpdated)
                            lastDateUpdated = temp;

                    } else if (startDate.getTime() >= currentDate.getTime()
                            && startDate.getTime() <= currentDateEnd.getTime()) {

                        // today is not added, but we have orders with today dates
                        if (dateUpdated) {
                            // The header is stamped with today's date rather than the order's
                            // start, so it reads as today's group.
                            workOrder.setDateHeader(createHeaderDateText(currentDate, true));
                            workOrderFilterList.add(workOrder);
                        }

                        // we have orders from previous (still not completed) to add before today orders
                        if (headerAfterToday.size() > 0) {
                            // Held-back orders go right after today's header and before the orders
                            // that start today, emptying the holding list.
                            for (Iterator<WorkOrderDataModel> iterator = headerAfterToday.iterator(); iterator.hasNext(); ) {
                                WorkOrderDataModel pendingOrder = iterator.next();
                                workOrderFilterList.add(pendingOrder);
                                iterator.remove();
                            }
                        }
                    } else if (startDate.getTime() > currentDateEnd.getTime()) {

                        // When nothing starts today, the first later order still brings out
                        // today's header and the held-back orders before its own day header.
                        if (headerAfterToday.size() > 0) {
                            if (dateUpdated) {
                                WorkOrderDataModel todayHeader = new WorkOrderDataModel();
                                todayHeader.setDateHeader(createHeaderDateText(currentDate, true));
                                workOrderFilterList.add(todayHeader);
                            }
                            for (Iterator<WorkOrderDataModel> iterator = headerAfterToday.iterator(); iterator.hasNext(); ) {
                                WorkOrderDataModel pendingOrder = iterator.next();
                                workOrderFilterList.add(pendingOrder);
                                iterator.remove();
                            }
                        }
                        if (dateUpdated) {
                            workOrder.setDateHeader(createHeaderDateText(lastDateUpdated, false));
                            workOrderFilterList.add(workOrder);
                        }
                    }
                    // Orders still running today were added to headerAfterToday above, so only
                    // orders starting at or after the start of today or ending before it are added
                    // here in place.
                    if (startDate.getTime() >= currentDate.getTime()
                            || endDate.getTime() < currentDate.getTime()) {
                        workOrderFilterList.add(order);
                    }
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        // Held-back orders that no later order brought out are appended at the end under a today
        // header.
        if (headerAfterToday.size() > 0) {
            WorkOrderDataModel workOrder = new WorkOrderDataModel();
            workOrder.setDateHeader(createHeaderDateText(currentDate, true));
            workOrderFilterList.add(workOrder);
            for (Iterator<WorkOrderDataModel> iterator = headerAfterToday.iterator(); iterator.hasNext(); ) {
                WorkOrderDataModel pendingOrder = iterator.next();
                workOrderFilterList.add(pendingOrder);
                iterator.remove();
            }
        }

        List<Integer> dynamicHeaders = new ArrayList<>();

        // Only completed lists are re-sorted; current lists keep their input order inside each
        // day.
        if (isComplete) {
            int index = 0;

            for (WorkOrderDataModel workOrder: workOrderFilterList) {

                if (workOrder.getDateHeader() != null)
                    dynamicHeaders.add(index);

                index++;
            }

            // sort the orders under each header by expected duration
            for (int dynamicHeader: dynamicHeaders) {
                int indexTo = workOrderFilterList.size();

                try {
                    // Each section runs up to the next header; for the last header there is no
                    // next index, the exception is caught, and indexTo stays at the list size.
                    indexTo = dynamicHeaders.get(dynamicHeaders.indexOf(dynamicHeader) + 1);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                try {
                    // Sorting the subList reorders the backing list in place. The pattern's fields
                    // are fixed width, so comparing the strings sorts by time, earliest first,
                    // within each header's rows.
                    Collections.sort(workOrderFilterList.subList(dynamicHeader + 1, indexTo), (order1, order2) ->
                            order1.getExpectedDuration().compareTo(order2.getExpectedDuration()));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        return workOrderFilterList;
    }

    private void fetchLocalData() {
        // Stays null when no logged-in user data is available; it is passed to the queries as is.
        Integer userId = null;

        try {
            userId = getLoggedInUser().getData().getUserID();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
        List<WorkOrderDataModel> workOrderCurrentList = new ArrayList<>();
        // The two queries differ only in the boolean; their results become the current and
        // completed tabs.
        workOrderCurrentList = workOrderListSchema.fetchWorkOrder(jobId, userId, false);

        List<WorkOrderDataModel> workOrderCompletedList = new ArrayList<>();
        workOrderCompletedList = workOrderListSchema.fetchWorkOrder(jobId, userId, true);

        // for jobtype filter
        updateFilterList(workOrderCurrentList);
        // The filter choices collect job types and jobs from both lists before either is grouped.
        updateFilterList(workOrderCompletedList);

        // Grouping runs after the filter lists are updated, and rebuilding the tabs sends both
        // fragments the grown subJobList.
        setFragment(filterResults(workOrderCurrentList, false),
                filterResults(workOrderCompletedList, true));
    }

    private void updateFilterList(List<WorkOrderDataModel> workOrderList) {
        if (workOrderList != null) {
            updateFilterSubJobList(workOrderList);
            updateFilterJobList(workOrderList);
        }
    }

    private void updateFilterSubJobList(List<WorkOrderDataModel> workOrderList) {
        // May be null after initComponents, so it is recreated here before anything is added.
        if (subJobList == null) {
            subJobList = new ArrayList<>();
        }

        for (WorkOrderDataModel workOrder: workOrderList) {
            boolean isSubJobCreated = false;

            // Job types of 0 or below are skipped, and a type already in the list, from the intent
            // or from an earlier call, is not added twice.
            if (workOrder.getJobType() > 0) {
                for (SubJob sub: subJobList) {
                    if (sub.getJobTypeID() == workOrder.getJobType()) {
                        isSubJobCreated = true;
                        break;
                    }
                }
                if (!isSubJobCreated) {
                    SubJob sj = new SubJob();
                    sj.setJobTypeID(workOrder.getJobType());
                    subJobList.add(sj);
                }
            }
        }
    }

    /**
     * Adds to the existing list, keeping job IDs already there. Each job ID above 0 is kept once,
     * in the order first seen.
     */
    private void updateFilterJobList(List<WorkOrderDataModel> workOrderList) {
        if (filterJobList == null) {
            filterJobList = new ArrayList<>();
        }
        for (WorkOrderDataModel workOrder: workOrderList) {
            boolean isJobCreated = false;

            if (workOrder.getJobID() > 0) {
                for (JobsData job : filterJobList) {
                    if (job.getJobID() == workOrder.getJobID()) {
                        isJobCreated = true;
                        break;
                    }
                }
                if (!isJobCreated) {
                    JobsData j = new JobsData();
                    j.setJobID(workOrder.getJobID());
                    // The description comes from the first order seen with that job ID; later
                    // orders with the same ID do not change it.
                    j.setJobDescription(workOrder.getJobFriendlyName());
                    filterJobList.add(j);
                }
            }
        }
    }

    private void setFragment(List<WorkOrderDataModel> filteredOrdersList,
                             List<WorkOrderDataModel> completedOrdersList) {
        // The old adapter's fragments are removed before a new adapter replaces it, so each call
        // starts with exactly two fresh tabs.
        tabLayoutAdapter.removeAllFragments();
        // Both fragments get the same job ID, job data and job type list; they differ in their
        // flags and in the order list passed in.
        tabLayoutAdapter = new TabProjectsLayoutAdapter(getSupportFragmentManager(), 2);
        Fragment fragment1 = new TimesheetPayPeriodFragment();
        mBundle = new Bundle();
        mBundle.putBoolean("is_current_pay", true);
        mBundle.putBoolean("is_my_work_orders", true);
        mBundle.putBoolean("is_my_work_orders_completed", false);
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putParcelableArrayList("key_sub_status", (ArrayList<? extends Parcelable>) subJobList);
        mBundle.putParcelableArrayList("key_work_order", (ArrayList<? extends Parcelable>) filteredOrdersList);
        mBundle.putParcelable("key_job_data", jobsData);
        fragment1.setArguments(mBundle);
        tabLayoutAdapter.addFragment(fragment1, "Current");

        Fragment fragment2 = new TimesheetPayPeriodFragment();
        mBundle = new Bundle();
        mBundle.putBoolean("is_current_pay", false);
        mBundle.putBoolean("is_my_work_orders", true);
        mBundle.putBoolean("is_my_work_orders_completed", true);
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putParcelableArrayList("key_sub_status", (ArrayList<? extends Parcelable>) subJobList);
        mBundle.putParcelableArrayList("key_work_order", (ArrayList<? extends Parcelable>) completedOrdersList);
        mBundle.putParcelable("key_job_data", jobsData);
        fragment2.setArguments(mBundle);
        tabLayoutAdapter.addFragment(fragment2, "Previous");

        // With two tabs the limit becomes 2, so the ViewPager keeps both fragments alive and each
        // can be found by its tag when filters or search change.
        int pageLimit = 1;
        if (tabLayoutAdapter.getCount() > 1)
            pageLimit = tabLayoutAdapter.getCount();

        vp_my_work_order.setAdapter(tabLayoutAdapter);
        vp_my_work_order.setOffscreenPageLimit(pageLimit);
        tl_work_order.setupWithViewPager(vp_my_work_order);
    }

    @Override
    public void prepareViews() {
        // not required to used
    }

    /**
     * Builds text such as the full day name, short month, two-digit day and four-digit year, for
     * example "Monday, Mar 09, 2020" in the form "EEEE, MMM dd, yyyy"; isToday does not change the
     * text.
     */
    private String createHeaderDateText(Date date, boolean isToday) {
        String day = DateFormat.format("EEEE", date).toString();
        String dayNumber = DateFormat.format("dd", date).toString();
        String month = DateFormat.format("MMM", date).toString();
        String year = DateFormat.format("yyyy", date).toString();
        return day + ", " + month + " " + dayNumber + ", " + year;
    }


    public void textAnimationOfDownloadJob(boolean isVisible) {
        // Posts to the UI thread, so a background download can call this directly.
        runOnUiThread(() -> {
            if (isVisible) {

                llDownloadMsg.setVisibility(View.VISIBLE);
                // Stopping the previous animation first keeps a single pulse running when this is
                // called twice with true.
                if (downloadAnimation != null)
                    downloadAnimation.stop();
                // A 2000 ms pulse repeated 150000 times, which keeps going until it is stopped
                // here or in onDestroy.
                downloadAnimation = YoYo.with(Techniques.Pulse).duration(2000).repeat(150000).playOn(tvDownloadAnim);

            } else {
                llDownloadMsg.setVisibility(View.GONE);
                if (downloadAnimation != null) {
                    downloadAnimation.stop();
                    downloadAnimation = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The running animation is stopped before the activity is torn down.
        if (downloadAnimation != null) {
            downloadAnimation.stop();
            downloadAnimation = null;
        }
        super.onDestroy();
    }

    public void loadJobMenuDirect(int JobID) {
        // Routes through onBackPressed so the job ID becomes this activity's result before it
        // finishes.
        loadJobIDDirect = JobID;
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An ID of 0 or below sets no result, so the caller sees a plain back press.
        if (loadJobIDDirect > 0) {
            Intent intent = new Intent();
            intent.putExtra("key_main_job_id", loadJobIDDirect);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }


}
