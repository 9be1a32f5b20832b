/*
 * Shows the work orders for one job and the logged-in user in two swipeable tabs, scheduled and
 * completed, each a WorkOrdersFragment given a prepared list. On start, initComponents reads the
 * job ID, job data and sub jobs from the intent. fetchLocalData then loads both order sets from
 * the local database, collects distinct job types and jobs for the filter screen, and passes each
 * set through filterResults, which inserts date header rows. Typing in the search box, returning
 * from the filter screen and changing pages all push the shared selectedFilter and searchTerm into
 * the visible fragment through updateCurrentViewPagerFragment.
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
import com.telletra.dki.activity.filters.OrderFilterActivity;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.dbhelper.schemas.MyTeamsSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderListSchema;
import com.telletra.dki.fragment.TabLayout.WorkOrdersFragment;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.telletra.dki.utils.Constants;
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

public class MyWorkOrdersActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MyWorkOrdersActivity";
    private ViewPager vp_my_work_order;
    private BadgedTabLayout tl_work_order;
    private CustomEditText et_search_view;
    private ImageView iv_filter;
    /**
     * Static, so the chosen filters are shared by every instance of this screen and outlive it; a
     * filter screen result replaces the whole list, and any page scroll empties it.
     */
    public static List<FilterDataModel> selectedFilter = new ArrayList<>();
    /**
     * Set on each page selection; the filter button sends page 0 regardless of this value.
     */
    private int currentPage = 0;
    /**
     * Starts as the sub jobs from the intent, or null when the intent lacks them. It is then
     * extended with each distinct positive job type found in the loaded orders, and is sent both
     * to the fragments and to the filter screen.
     */
    private List<SubJob> subJobList = new ArrayList<>();
    /**
     * Distinct jobs seen in the loaded orders, built by updateFilterJobList and passed to the
     * filter screen.
     */
    private List<JobsData> filterJobList = new ArrayList<>();
    /**
     * Lowercased, trimmed search text; it starts empty, so fragments get no text filter until the
     * user types.
     */
    String searchTerm = "";
    private LinearLayout llDownloadMsg;
    TextView tvDownloadAnim;
    private JobsData jobsData;
    /**
     * Job whose orders are loaded; 0 when the intent carries no key_main_job_id.
     */
    private int jobId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_work_orders);
    }

    @Override
    public void initComponents() {

        // All three extras are optional. A missing key_sub_jobs leaves subJobList null, and
        // updateFilterSubJobList later replaces that with an empty list.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
            jobsData = mBundle.containsKey("key_job_data") ? mBundle.getParcelable("key_job_data") : null;
            subJobList = mBundle.containsKey("key_sub_jobs") ? mBundle.getParcelableArrayList("key_sub_jobs") : null;
        }
        initializeToolbar("My Work Orders", false);
        handleToolbarActions();

        llDownloadMsg = findViewById(R.id.ll_download_msg);
        tvDownloadAnim = findViewById(R.id.tvDownloadingAnim);
        tl_work_order = findViewById(R.id.tl_work_order);
        // The layout's pager is a CustomViewPager; paging is switched on here so the user can
        // swipe between the two tabs.
        vp_my_work_order = (CustomViewPager) findViewById(R.id.vp_my_work_order);
        ((CustomViewPager) vp_my_work_order).setPagingEnabled(true);
        et_search_view = findViewById(R.id.et_search_view);
        iv_filter = findViewById(R.id.iv_filter);

        // Must exist before fetchLocalData runs, because setFragment clears this adapter before
        // building its replacement.
        tabLayoutAdapter = new TabProjectsLayoutAdapter(getSupportFragmentManager(), 2);

        // Runs last so the pager, tab layout and adapter above are ready when setFragment attaches
        // the tabs.
        fetchLocalData();
    }


    @Override
    public void prepareViews() {

    }

    @Override
    public void setListener() {
        //add page change listener to view pager
        vp_my_work_order.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll step, so merely dragging between tabs hides the keyboard
                // and drops all chosen filters; the newly selected tab is then refreshed with an
                // empty filter list.
                HelperMethods.hideKeyboard(mActivity);
                selectedFilter.clear();
            }

            @Override
            public void onPageSelected(int position) {
                // updateCurrentViewPagerFragment reads the pager's current item itself, so it does
                // not depend on currentPage being set first.
                updateCurrentViewPagerFragment();
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        iv_filter.setOnClickListener(this);

        // search works here
        et_search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refreshes the visible tab at once, and because the text is
                // lowercased here the fragment receives only lowercase terms.
                searchTerm = s.toString().toLowerCase().trim();
                updateCurrentViewPagerFragment();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the filter icon is handled; any other view routed here does nothing.
        switch (v.getId()) {
            case R.id.iv_filter:
                mBundle = new Bundle();
                // The casts need ArrayList instances; selectedFilter, subJobList and filterJobList
                // are either created as ArrayList in this class or come from Bundle array lists.
                mBundle.putParcelableArrayList("key_order_filter", (ArrayList<? extends Parcelable>) selectedFilter);
                mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList<? extends Parcelable>) subJobList);
                mBundle.putParcelableArrayList("key_job_data", (ArrayList<? extends Parcelable>) filterJobList);
                MyTeamsSchema myTeamsSchema = new MyTeamsSchema(mContext);
                // The team is read from the local schema for the logged-in user each time the
                // filter screen opens.
                mBundle.putParcelableArrayList("key_my_team", (ArrayList<? extends Parcelable>) myTeamsSchema.fetchMyTeam(getLoggedInUser().getData().getUserID()));
                mBundle.putInt("key_current_page", 0);

                // Started for a result under REQ_ORDER_FILTER, which onActivityResult matches in
                // order to read the chosen filters back.
                startDesireIntent(OrderFilterActivity.class, mContext, true, Constants.REQ_ORDER_FILTER, mBundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or unrelated results leave the current filters untouched.
        if (requestCode == Constants.REQ_ORDER_FILTER && resultCode == Activity.RESULT_OK) {

            if (data != null && data.getExtras() != null) {

                if (data.getExtras().containsKey("key_order_filter")) {
                    // Replaces the static filter list rather than merging into it. If the result
                    // lacks this key, the old filters stay and are applied again below.
                    selectedFilter = data.getParcelableArrayListExtra("key_order_filter");
                }

                // getParcelableArrayListExtra may yield null, and in that case the visible tab is
                // not refreshed.
                if (selectedFilter != null) {
                    updateCurrentViewPagerFragment();
                }
            }
        }
    }

    private TabProjectsLayoutAdapter tabLayoutAdapter;

    private void updateCurrentViewPagerFragment() {
        // Matches the tag format FragmentPagerAdapter uses for the fragments it adds, built from
        // the pager's view id and the current position; the offscreen limit set in setFragment
        // keeps both tab fragments created so this lookup can find them.
        String name = "android:switcher:" + R.id.vp_my_work_order + ":" + vp_my_work_order.getCurrentItem();
        Fragment currentTabFrag = getSupportFragmentManager().findFragmentByTag(name);

        // When no fragment holds the tag, or the position is neither 0 nor 1, the filter and
        // search term are not applied.
        if (currentTabFrag != null) {
            switch (vp_my_work_order.getCurrentItem()) {
                case 0:
                    ((WorkOrdersFragment) currentTabFrag).updateUI(selectedFilter, searchTerm);
                    break;
                case 1:
                    ((WorkOrdersFragment) currentTabFrag).updateUI(selectedFilter, searchTerm);
                    break;
            }
        }
    }

    /**
     * Shows or hides the create-order sheet and routes its cancel and two order-type taps to this
     * activity's onClick; the keyboard is hidden first, and the sheet's enabled state follows its
     * visibility.
     */
    private void bottomActionSheetCallback(boolean isEnable) {
        RelativeLayout rl_view = findViewById(R.id.rl_create_order);
        CustomTextView tv_purchase_order = findViewById(R.id.tv_purchase_order);
        CustomTextView tv_work_order = findViewById(R.id.tv_work_order);
        CustomButton btn_cancel = findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(this);
        tv_purchase_order.setOnClickListener(this);
        tv_work_order.setOnClickListener(this);

        HelperMethods.hideKeyboard(mActivity);

        rl_view.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        rl_view.setEnabled(isEnable);
    }


    /**
     * Turns a raw order list into a display list of header rows and orders. Only orders whose
     * status matches the tab are kept: status 4 for completed, any other status for scheduled. A
     * header row is a new WorkOrderDataModel that carries only a date header. A header is emitted
     * when an order's day differs from the last header; scheduled input is treated as ascending by
     * start day and completed input as descending by end day. Returns null for null input.
     */
    private List<WorkOrderDataModel> filterResults(List<WorkOrderDataModel> inputList, boolean isForCompleted) {
        List<WorkOrderDataModel> list = new ArrayList<>();
        if (inputList == null) {
            return null;
        }
        // Today's bounds decide which branch each order takes: past, running into today, starting
        // today, or future.
        Date date = HelperMethods.atStartOfDay(new Date());
        Date endDate = HelperMethods.atEndOfDay(new Date());
        // Both the start date and expectedDuration must use this pattern. An order whose values
        // fail to parse or are null is dropped by the catch below, and no row is added for it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CANADA);
        List<WorkOrderDataModel> performLoop = new ArrayList<>();

        // lastDateHeader is the day of the most recent header. temp keeps the previous one so that
        // a held-back order can undo its header change.
        Date lastDateHeader = null, temp = null;
        // Example for the scheduled tab, with input sorted by start: A runs from two days ago to
        // yesterday, B from yesterday to tomorrow, and C starts today. A gives [header(two days
        // ago), A]. B is held and the header day reverts. C's day is newer, so the list becomes
        // [header(two days ago), A, header(today), B, C].
        for (final WorkOrderDataModel item : inputList) {
            WorkOrderDataModel dataModel;
            String startDateTime, endTimeTemp;
            boolean isDifferentDate;
            if ((!isForCompleted && item.getWoStatus() != 4) || (isForCompleted && item.getWoStatus() == 4)) {
                startDateTime = item.getWoStartDate();
                endTimeTemp = item.getExpectedDuration();
                try {
                    final Date d = simpleDateFormat.parse(startDateTime);
                    final Date d1 = simpleDateFormat.parse(endTimeTemp);
                    dataModel = new WorkOrderDataModel();

                    // Scheduled orders are grouped by start day, completed ones by the day of
                    // their expectedDuration timestamp.
                    Date compDate = HelperMethods.atStartOfDay(d);
                    if (isForCompleted) {
                        compDate = HelperMethods.atStartOfDay(d1);
                    }
                    isDifferentDate = true;
                    if (lastDateHeader != null) {
                        if (compDate.getTime() > lastDateHeader.getTime()) {
                            isDifferentDate = true;
                        } else {
                            isDifferentDate = false;
                        }
                    }
                    // For completed orders this overrides the check above: only an earlier day
                    // starts a new header, so an equal or later day is folded into the current
                    // section.
                    if (isForCompleted) {
                        if (lastDateHeader != null) {
                            if (compDate.getTime() < lastDateHeader.getTime()) {
                                isDifferentDate = true;
                            } else {
                                isDifferentDate = false;
                            }
                        }
                    }

                    if (isDifferentDate) {
                        temp = lastDateHeader;
                        lastDateHeader = compDate;
                    }

                    String stringDate;
                    // Entirely in the past, so the header text uses the order's own day.
                    if ((d.getTime() < date.getTime()) && (d1.getTime() < date.getTime())) {
                        if (isDifferentDate) {
                            stringDate = createHeaderDateText(lastDateHeader, false);
                            dataModel.setDateHeader(stringDate);
                            list.add(dataModel);
                        }
                    } else if ((d.getTime() < date.getTime()) && (d1.getTime() >= date.getTime())) {
                        //add to perform loop
                        performLoop.add(item);
                        // An order that started before today but ends today or later is held in
                        // performLoop so it appears under today's header. The day switch made
                        // above is rolled back to temp, and no header is written for its start
                        // day.
                        if (isDifferentDate) {
                            lastDateHeader = temp;
                        }
                    } else if ((d.getTime() >= date.getTime()) && (d.getTime() <= endDate.getTime())) {
                        // Starts today, so the header shows today's date. Every held-back order is
                        // moved in right after that header, before this order is appended at the
                        // end of the iteration.
                        if (isDifferentDate) {
                            stringDate = createHeaderDateText(date, true);
                            dataModel.setDateHeader(stringDate);
                            list.add(dataModel);
                        }

                        //If item available in loop then add between current date .
                        if (performLoop.size() > 0) {
                            Iterator<WorkOrderDataModel> iterator = performLoop.iterator();
                            while (iterator.hasNext()) {
                                list.add(iterator.next());
                                iterator.remove();
                            }
                        }
                    } else if (d.getTime() > endDate.getTime()) {
                        // A future order with held-back orders pending: those orders are written
                        // under a today header before the future day's header, which places them
                        // between past and future days.
                        if (performLoop.size() > 0) {
                            if (isDifferentDate) {
                                stringDate = createHeaderDateText(date, true);
                                WorkOrderDataModel todayHeader = new WorkOrderDataModel();
                                todayHeader.setDateHeader(stringDate);
                                list.add(todayHeader);
                            }
                            //If item available in loop then add between future date but before current date(today).
                            Iterator<WorkOrderDataModel> iterator = performLoop.iterator();
                            while (iterator.hasNext()) {
                                list.add(iterator.next());
                                iterator.remove();
                            }
                        }
                        if (isDifferentDate) {
                            stringDate = createHeaderDateText(lastDateHeader, false);
                            dataModel.setDateHeader(stringDate);
                            list.add(dataModel);
                        }
                    }
                    // Orders whose start is before the start of today and whose end is at or
                    // after it are not added here. Held-back orders reach the list through
                    // performLoop instead.
                    if (!((d.getTime() < date.getTime()) && (d1.getTime() >= date.getTime()))) {
                        list.add(item);
                    }
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        // Held-back orders that no order starting today or later came after are appended at the
        // end under their own today header.
        if (performLoop.size() > 0) {
            WorkOrderDataModel dataModel = new WorkOrderDataModel();
            String stringDate = createHeaderDateText(date, true);
            dataModel.setDateHeader(stringDate);
            list.add(dataModel);
            Iterator<WorkOrderDataModel> iterator = performLoop.iterator();
            while (iterator.hasNext()) {
                list.add(iterator.next());
                iterator.remove();
            }
        }

        List<Integer> completedPerformLoop = new ArrayList<>();
        // Completed sections are sorted after grouping. Entries with a non-null dateHeader count
        // as headers, and the orders between one header and the next are sorted by their
        // expectedDuration string.
        if (isForCompleted) {
            int postion = 0;
            for (WorkOrderDataModel item : list) {
                if (item.getDateHeader() != null) {
                    completedPerformLoop.add(postion);
                }
                postion++;
            }

            // sort each header's section by expected end date
            int pos = 0;
            for (int i : completedPerformLoop) {
                int h = 0;
                int h1 = list.size();
                try {
                    // The next header's index ends this section. After the last header this lookup
                    // throws and is caught, and h1 stays at list.size(), so the final section runs
                    // to the end.
                    h1 = completedPerformLoop.get(++pos);
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                h = i + 1;

                try {
                    // Sorting a subList reorders the backing list in place. Comparing the raw
                    // strings gives time order because the fixed yyyy-MM-dd'T'HH:mm:ss layout puts
                    // larger fields first.
                    Collections.sort(list.subList(h, h1), (o1, o2) -> o1.getExpectedDuration().compareTo(o2.getExpectedDuration()));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }

        return list;
    }

    private void fetchLocalData() {
        // Without a logged-in user, currentUserID stays null and is passed to both schema queries
        // as is.
        Integer currentUserID = null;
        try {
            currentUserID = getLoggedInUser().getData().getUserID();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
        List<WorkOrderDataModel> scheduledList = new ArrayList<>();
        // Both lists come from the local database for the same job and user; the third argument is
        // false for the scheduled set and true for the completed set.
        scheduledList = workOrderListSchema.fetchWorkOrder(jobId, currentUserID, false);
        List<WorkOrderDataModel> completedOrders = new ArrayList<>();
        completedOrders = workOrderListSchema.fetchWorkOrder(jobId, currentUserID, true);
        // Filter options are gathered from both raw lists before filterResults inserts header
        // rows.
        updateFilterList(scheduledList);
        updateFilterList(completedOrders);
        // filterResults returns null when the schema returned null, and that null is then placed
        // into the fragment arguments unchanged.
        scheduledList = filterResults(scheduledList, false);
        completedOrders = filterResults(completedOrders, true);
        setFragment(scheduledList, completedOrders);
    }

    /**
     * Null lists are skipped. Both filter lists keep their earlier contents, so calling this for
     * the scheduled and then the completed orders builds one combined set.
     */
    private void updateFilterList(List<WorkOrderDataModel> workOrderList) {
        if (workOrderList != null) {
            updateFilterSubJobList(workOrderList);
            updateFilterJobList(workOrderList);
        }
    }

    /**
     * Adds one SubJob per distinct positive job type and skips types already present, including
     * those that came through the intent. Each order costs one linear pass over the list, and a
     * type of 0 or less is ignored.
     */
    private void updateFilterSubJobList(List<WorkOrderDataModel> workOrderList) {
        boolean isDuplicate;
        if (subJobList == null) {
            subJobList = new ArrayList<>();
        }

        int typeId;
        for (WorkOrderDataModel item : workOrderList) {
            isDuplicate = false;
            typeId = item.getJobType();
            if (typeId > 0) {
                for (SubJob subJob : subJobList) {
                    if (subJob.getJobTypeID() == typeId) {
                        isDuplicate = true;
                        break;
                    }
                }

                if (!isDuplicate) {
                    SubJob subJob = new SubJob();
                    subJob.setJobTypeID(typeId);
                    subJobList.add(subJob);
                }
            }
        }
    }

    /**
     * Uses the same distinct-ID scheme for jobs: the first order seen for a job ID supplies its
     * description, and later orders of that job are ignored.
     */
    private void updateFilterJobList(List<WorkOrderDataModel> workOrderList) {
        boolean isDuplicate;
        // Like updateFilterSubJobList, this appends to the existing list.
        if (filterJobList == null) {
            filterJobList = new ArrayList<>();
        }

        // This local shadows the jobId field, so the field is not changed here.
        int jobId;
        for (WorkOrderDataModel item : workOrderList) {
            isDuplicate = false;
            jobId = item.getJobID();
            if (jobId > 0) {
                for (JobsData jobsData : filterJobList) {
                    if (jobsData.getJobID() == jobId) {
                        isDuplicate = true;
                        break;
                    }
                }

                if (!isDuplicate) {
                    JobsData jobsData = new JobsData();
                    jobsData.setJobID(jobId);
                    jobsData.setJobDescription(item.getJobFriendlyName());
                    filterJobList.add(jobsData);
                }
            }
        }
    }

    /**
     * Rebuilds the pager from scratch by removing the old adapter's fragments and attaching a new
     * two-page adapter. Position 0 is the scheduled tab and position 1 the completed tab, the
     * order updateCurrentViewPagerFragment relies on. The two argument bundles differ only in the
     * completed flag and the order list.
     */
    private void setFragment(List<WorkOrderDataModel> upcomingAppointmentList, List<WorkOrderDataModel> recentAppointments) {
        tabLayoutAdapter.removeAllFragments();
        tabLayoutAdapter = new TabProjectsLayoutAdapter(getSupportFragmentManager(), 2);
        // tab Layout
        WorkOrdersFragment tabUpcomingAppointmentsFragment = new WorkOrdersFragment();
        mBundle = new Bundle();
        mBundle.putBoolean("is_my_work_orders", true);
        mBundle.putBoolean("is_my_work_orders_completed", false);
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putParcelableArrayList("key_sub_status", (ArrayList<? extends Parcelable>) subJobList);
        mBundle.putParcelableArrayList("key_work_order", (ArrayList<? extends Parcelable>) upcomingAppointmentList);
        mBundle.putParcelable("key_job_data", jobsData);
        tabUpcomingAppointmentsFragment.setArguments(mBundle);
        tabLayoutAdapter.addFragment(tabUpcomingAppointmentsFragment, "Scheduled");

        WorkOrdersFragment tabRecentAppointmentFragment = new WorkOrdersFragment();
        mBundle = new Bundle();
        mBundle.putBoolean("is_my_work_orders", true);
        mBundle.putBoolean("is_my_work_orders_completed", true);
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putParcelableArrayList("key_sub_status", (ArrayList<? extends Parcelable>) subJobList);
        mBundle.putParcelableArrayList("key_work_order", (ArrayList<? extends Parcelable>) recentAppointments);
        mBundle.putParcelable("key_job_data", jobsData);
        tabRecentAppointmentFragment.setArguments(mBundle);
        tabLayoutAdapter.addFragment(tabRecentAppointmentFragment, "Completed");

        /*setOffscreenPageLimit : set the number of pages that should be retained to either side of the current page in the view hierarchy in an idle state. Page beyond the limit will be recreated from the adapter when needed.*/
        int pageLimit = tabLayoutAdapter.getCount() > 1 ? tabLayoutAdapter.getCount() : 1;
        // With two tabs the limit is 2, so both fragments stay created and reachable by tag while
        // either tab is shown.
        vp_my_work_order.setAdapter(tabLayoutAdapter);
        vp_my_work_order.setOffscreenPageLimit(pageLimit);
        // Called after setAdapter so the tab layout takes its titles from the new adapter.
        tl_work_order.setupWithViewPager(vp_my_work_order);
    }

    //created header based on date
    private String createHeaderDateText(Date compareDate, boolean isToday) {
        // The text is the weekday, short month, two-digit day and four-digit year assembled below,
        // and it has the same form whether or not the date is today.
        String day = (String) DateFormat.format("EEEE", compareDate); // Thursday
        String dat = (String) DateFormat.format("dd", compareDate);   // 20
        String mon = (String) DateFormat.format("MMM", compareDate);  // Jun
        String year = (String) DateFormat.format("yyyy", compareDate); // 2013

        return day + ", " + mon + " " + dat + ", " + year;
    }

    /**
     * May be called from any thread, because the view changes are posted to the UI thread. Showing
     * the message starts a 2000 ms pulse repeated 150000 times, while hiding it only changes the
     * layout's visibility.
     */
    public void textAnimationOfDownloadJob(boolean isVisible) {

        runOnUiThread(() -> {
            if (isVisible) {
                llDownloadMsg.setVisibility(View.VISIBLE);
                YoYo.with(Techniques.Pulse)
                        .duration(2000)
                        .repeat(150000)
                        .playOn(tvDownloadAnim);
            } else {
                llDownloadMsg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Stays 0 until loadJobMenuDirect stores a job ID.
     */
    int loadJobIDDirect;

    /**
     * Remembers the chosen job and leaves through onBackPressed, which turns it into the activity
     * result.
     */
    public void loadJobMenuDirect(int jobID) {
        loadJobIDDirect = jobID;
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // A positive stored job ID is returned to the caller with RESULT_OK; otherwise no result
        // is set and the caller receives the default cancelled result.
        if (loadJobIDDirect > 0) {
            Intent intent = new Intent();
            intent.putExtra("key_main_job_id",
                    loadJobIDDirect);
            setResult(Activity.RESULT_OK, intent);
        }
        super.onBackPressed();
    }
}
