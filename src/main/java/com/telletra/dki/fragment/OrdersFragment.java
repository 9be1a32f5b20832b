/*
 * Shows a job's work orders and purchase orders in two swipeable tabs, with a search box, a filter
 * screen and a floating button that opens a sheet for creating either kind of order. Setup only
 * loads data when the arguments carry both the main job id and the sub-jobs. With network, it
 * fetches work orders from the server and stores them locally, then fetches purchase orders and
 * stores them, then reads both lists back from the local database to build the tabs. Without
 * network, it goes straight to the local read. Results from the create and filter screens return
 * through onActivityResult and are pushed into the matching child fragment, found by tab index.
 */
package com.telletra.dki.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telletra.dki.R;
import com.telletra.dki.activity.filters.OrderFilterActivity;
import com.telletra.dki.activity.work_orders.PeopleFragment;
import com.telletra.dki.activity.work_orders.WorkOrderActivity;
import com.telletra.dki.activity.work_orders.WorkOrderResponseUtilities;
import com.telletra.dki.activity.work_orders.WorkOrderUtilities;
import com.telletra.dki.activity.workorderactivity.PurchaseOrderActivity;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.dbhelper.schemas.JobAudienceSchema;
import com.telletra.dki.dbhelper.schemas.MyTeamsSchema;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderListSchema;
import com.telletra.dki.dbhelper.schemas.WorkOrderListSchema;
import com.telletra.dki.fragment.TabLayout.PurchaseOrdersFragment;
import com.telletra.dki.fragment.TabLayout.WorkOrdersFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.Job_audience.JobAudienceData;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.new_work_order_response.Data;
import com.telletra.dki.model.orders.PurchaseOrderDataModel;
import com.telletra.dki.model.orders.PurchaseOrderListResponseModel;
import com.telletra.dki.model.orders.WorkOrderDataModel;
import com.telletra.dki.model.orders.WorkOrderListResponseModel;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.viewpageradapter.TabLayoutCreateJobAdapter;
import com.telletra.dki.webservice.ApiInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrdersFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "OrdersFragment";
    private TabLayoutCreateJobAdapter tabLayoutAdapter;
    private BadgedTabLayout tl_work_order;
    private ViewPager vp_work_order;
    private FloatingActionButton fab_work_order;
    private CustomEditText et_search_view;
    private ImageView iv_filter;
    /**
     * Lowercased, trimmed text of the search box, sent with selectedFilter to the visible tab's
     * updateUI; it starts empty, so the first updates search for nothing.
     */
    String searchTerm = "";
    /**
     * Replaced by the server's purchase order list on success, then again by whatever
     * fetchingLocalData reads for the job.
     */
    private List<PurchaseOrderDataModel> purchaseOrderList = new ArrayList<>();
    /**
     * Read from key_main_job_id in initComponents and used in every request, local query and child
     * bundle; it stays 0 when the arguments lack either key.
     */
    private int jobId;
    private List<SubJob> subJobList = new ArrayList<>();
    /**
     * Static, so the same filter list is shared by every instance and by other classes; the filter
     * screen's result replaces it, and any pager scroll empties it in place.
     */
    public static List<FilterDataModel> selectedFilter = new ArrayList<>();
    private JobsData jobsData;
    /**
     * Index of the last selected tab (0 work orders, 1 purchase orders), sent to the filter screen
     * under key_current_page.
     */
    private int currentPage = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_order, container, false);
    }

    @Override
    public void onClick(View v) {
        // The sheet's purchase, work and cancel views only get this listener once
        // bottomActionSheetCallback has run, which the floating button triggers first.
        switch (v.getId()) {

            case R.id.fab_work_order:
                bottomActionSheetCallback(true);
                break;

            case R.id.tv_purchase_order:
                // Creating a purchase order needs network; the work order branch below has no such
                // check.
                if (HelperMethods.checkNetwork(mContext)) {
                    mBundle = new Bundle();

                    // Job id and sub-jobs reach PurchaseOrderActivity through its static fields,
                    // set before the start call; the bundle passed along stays empty.
                    PurchaseOrderActivity.jobId = jobId;
                    PurchaseOrderActivity.subJobList = subJobList;
                    PurchaseOrderActivity.mainInstance = true;
                    PurchaseOrderActivity.isEdit = false;
                    // The request code sends the created order back to the REQ_PURCHASE_ORDER case
                    // of onActivityResult.
                    startDesireIntent(PurchaseOrderActivity.class, mContext, true, Constants.REQ_PURCHASE_ORDER, mBundle);
                    bottomActionSheetCallback(false);
                } else {
                    HelperMethods.showGeneralNICToast(mContext);
                }
                break;

            case R.id.tv_work_order:

                mBundle = new Bundle();
                mBundle.putInt("key_main_job_id", jobId);
                // Collects the contact type of each audience stored for this job and publishes the
                // list through the static PeopleFragment.audienceTypes before the work order
                // screen opens.
                JobAudienceSchema jobAudienceSchema = new JobAudienceSchema(mContext);
                List<JobAudienceData> jobAudienceList = jobAudienceSchema.fetchAudiences(jobId, true);
                List<Integer> audiencesId = new ArrayList<>();
                for (JobAudienceData audience : jobAudienceList) {
                    audiencesId.add(Integer.valueOf(audience.getContactType()));
                }
                PeopleFragment.audienceTypes = audiencesId;
                // The cast holds because subJobList is either its initial ArrayList or the list
                // returned by getParcelableArrayList.
                mBundle.putParcelableArrayList("key_sub_status", (ArrayList<? extends Parcelable>) subJobList);
                mBundle.putParcelable("key_job_data", jobsData);
                // Resets the shared singletons WorkOrderResponseUtilities and WorkOrderUtilities,
                // and sets isEdit false, before WorkOrderActivity starts.
                WorkOrderResponseUtilities.getInstance().setData(null);
                WorkOrderUtilities.getInstance().clear();
                WorkOrderActivity.isEdit = false;
                WorkOrderActivity.jobId = jobId;
                startDesireIntent(WorkOrderActivity.class, mContext, true, Constants.REQ_ORDER, mBundle);
                bottomActionSheetCallback(false);
                break;

            case R.id.btn_cancel:
                bottomActionSheetCallback(false);
                break;

            case R.id.iv_filter:
                // The filter screen gets the current selection, the sub-jobs, the logged-in user's
                // team from the local MyTeamsSchema and the current tab index.
                mBundle = new Bundle();
                mBundle.putParcelableArrayList("key_order_filter", (ArrayList<? extends Parcelable>) selectedFilter);
                mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList<? extends Parcelable>) subJobList);

                MyTeamsSchema myTeamSchema = new MyTeamsSchema(mContext);
                mBundle.putParcelableArrayList("key_my_team",
                        (ArrayList) myTeamSchema.fetchMyTeam(getLoggedInUser().getData().getUserID()));
                mBundle.putInt("key_current_page", currentPage);
                startDesireIntent(OrderFilterActivity.class, mContext, true, Constants.REQ_ORDER_FILTER, mBundle);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code maps to one screen; any other code, a non-OK result or missing extras
        // leave the tabs unchanged.
        switch (requestCode) {
            case Constants.REQ_ORDER_FILTER:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    if (data.getExtras().containsKey("key_order_filter")) {
                        // The returned list replaces the static selection outright; if it comes
                        // back null, the check below skips the tab refresh.
                        selectedFilter = data.getParcelableArrayListExtra("key_order_filter");
                    }
                    if (selectedFilter != null) {
                        updateCurrentViewPagerFragment();
                    }
                }
                break;

            case Constants.REQ_ORDER:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    // A created work order arrives under key_wo_data; its team name is copied into
                    // the work order team name field before tab 0 is refreshed with it.
                    WorkOrderDataModel workOrderDataModel = data.getParcelableExtra("key_wo_data");
                    workOrderDataModel.setWorkOrderTeamName(workOrderDataModel.getTeamName());
                    refreshCurrentData(workOrderDataModel, null);
                }
                break;

            case Constants.REQ_PURCHASE_ORDER:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                    PurchaseOrderDataModel purchaseOrderDataModel = data.getParcelableExtra("key_po_data");
                    refreshCurrentData(null, purchaseOrderDataModel);
                }
                break;
        }
    }

    /**
     * Called from onActivityResult with exactly one non-null argument: a work order goes to the
     * work orders tab, otherwise the purchase order goes to the purchase orders tab.
     */
    private void refreshCurrentData(WorkOrderDataModel workOrderDataModel, PurchaseOrderDataModel purchaseOrderDataModel) {
        // Takes the child fragment of the order given, whichever tab shows. This assumes index 0
        // is WorkOrdersFragment and index 1 is PurchaseOrdersFragment, the order setFragment adds
        // them. get() throws if the tabs have not been built yet.
        int index = workOrderDataModel != null ? 0 : 1;
        Fragment fragment = getCurrentFragment().getChildFragmentManager().getFragments().get(index);

        // Only indexes 0 and 1 are handled; the casts depend on setFragment's fixed tab order.
        if (fragment != null) {
            switch (index) {
                case 0:
                    ((WorkOrdersFragment) fragment).refreshCurrentView(workOrderDataModel);
                    break;

                case 1:
                    ((PurchaseOrdersFragment) fragment).refreshCurrentView(purchaseOrderDataModel);
                    break;
            }
        }
    }

    /**
     * Pushes the current filter and search term into the visible tab. The size check avoids an
     * out-of-range get: before setFragment adds any tab the child list is empty, so item 0 is not
     * less than 0 and nothing happens.
     */
    private void updateCurrentViewPagerFragment() {
        List<Fragment> fragments = getCurrentFragment().getChildFragmentManager().getFragments();
        Fragment fragment = vp_work_order.getCurrentItem() < fragments.size() ? fragments.get(vp_work_order.getCurrentItem()) : null;

        if (fragment != null) {
            switch (vp_work_order.getCurrentItem()) {
                case 0:
                    ((WorkOrdersFragment) fragment).updateUI(selectedFilter, searchTerm);
                    break;

                case 1:
                    ((PurchaseOrdersFragment) fragment).updateUI(selectedFilter, searchTerm);
                    break;
            }
        }
    }

    @Override
    public void initComponents(View rootView) {
        // The pager cast requires the layout's vp_work_order to be a CustomViewPager, here with
        // swiping enabled.
        tl_work_order = rootView.findViewById(R.id.tl_work_order);
        vp_work_order = rootView.findViewById(R.id.vp_work_order);
        ((CustomViewPager) vp_work_order).setPagingEnabled(true);
        fab_work_order = rootView.findViewById(R.id.fab_work_order);
        et_search_view = rootView.findViewById(R.id.et_search_view);
        iv_filter = rootView.findViewById(R.id.iv_filter);

        // The adapter stays empty until setFragment adds both tabs after the data load.
        tabLayoutAdapter = new TabLayoutCreateJobAdapter(getChildFragmentManager());

        // jobsData may be null when the key is absent and is forwarded as-is to the create screen
        // and both child tabs.
        jobsData = (JobsData) mBundle.getParcelable("key_job_data");

        // Without both keys no request runs and setFragment is never called, so the pager has no
        // adapter and no tabs.
        if (mBundle.containsKey("key_main_job_id") &&
                mBundle.containsKey("key_sub_jobs")) {

            jobId = mBundle.getInt("key_main_job_id");
            subJobList = mBundle.getParcelableArrayList("key_sub_jobs");
            callWorkOrderList();
        }
    }

    @Override
    public void setListener() {
        vp_work_order.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Runs on every scroll step: it hides the keyboard and empties the shared filter,
                // so the tab that becomes selected is updated with no filter but the current
                // search term.
                HelperMethods.hideKeyboard(mActivity);
                selectedFilter.clear();
            }

            @Override
            public void onPageSelected(int i) {
                // updateCurrentViewPagerFragment reads the pager's current item itself, so
                // recording currentPage after it does not change what it updates.
                updateCurrentViewPagerFragment();
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        fab_work_order.setOnClickListener(this);
        iv_filter.setOnClickListener(this);
        et_search_view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the visible tab; for example "  Pump " becomes "pump".
                searchTerm = s.toString().toLowerCase().trim();
                updateCurrentViewPagerFragment();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void prepareViews() {

        // Role 3 never sees the floating button, so it cannot open the create sheet.
        if (returnRoles() == 3) {
            fab_work_order.setVisibility(View.GONE);
        }
    }

    /**
     * Starts the load chain; the purchase order request only follows a work order response that
     * has a body, whether or not it reports success.
     */
    private void callWorkOrderList() {

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();

            BaseRequest workOrderListRequestModel = new BaseRequest(jobId);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            apiInterface.getWorkOrderList(getHeaderValue(0), workOrderListRequestModel)
                    .enqueue(new Callback<WorkOrderListResponseModel>() {
                        @Override
                        public void onResponse(Call<WorkOrderListResponseModel> call, Response<WorkOrderListResponseModel> response) {
                            dismissDialog();
                            // Starts empty, so when the server reports failure an empty list is
                            // passed on and nothing is stored.
                            List<Data> workOrderList = new ArrayList<>();
                            if (response.isSuccessful()) {
                                WorkOrderListResponseModel responseModel = response.body();
                                if (responseModel != null) {
                                    logoutFromApp(responseModel.getErrorCode());
                                    if (responseModel.isSuccess()) {

                                        workOrderList = responseModel.getData();
                                        WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
                                        // Work orders are saved under the job id before the
                                        // purchase order call, so the later local read includes
                                        // them.
                                        workOrderListSchema.addWorkOrders(workOrderList, jobId, false);
                                    } else
                                        HelperMethods.showToast(responseModel.getMessage(), mContext);

                                    // On an HTTP error, a null body or a network failure the chain
                                    // stops here and no tabs are built.
                                    callPurchaseOrderList(workOrderList);
                                }

                            } else {
                                HelperMethods.showGeneralSWWToast(mContext);
                            }

                        }

                        @Override
                        public void onFailure(Call<WorkOrderListResponseModel> call, Throwable t) {
                            dismissDialog();
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    });
        } else
            fetchingLocalData();
    }

    /**
     * Loads purchase orders for the job, stores them, then builds both tabs from the local
     * database.
     */
    private void callPurchaseOrderList(List<Data> workOrderList) {

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();

            BaseRequest purchaseOrderListRequestModel = new BaseRequest(jobId);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            apiInterface.getPurchaseOrderList(getHeaderValue(0), purchaseOrderListRequestModel)
                    .enqueue(new Callback<PurchaseOrderListResponseModel>() {
                        @Override
                        public void onResponse(Call<PurchaseOrderListResponseModel> call, Response<PurchaseOrderListResponseModel> response) {
                            dismissDialog();
                            if (response.isSuccessful()) {
                                PurchaseOrderListResponseModel responseModel = response.body();
                                if (responseModel != null) {
                                    logoutFromApp(responseModel.getErrorCode());
                                    if (responseModel.isSuccess()) {

                                        purchaseOrderList = responseModel.getData();
                                        // Only a non-empty list is written to the local schema; an
                                        // empty or null one leaves earlier rows in place.
                                        if (purchaseOrderList != null && purchaseOrderList.size() > 0) {
                                            PurchaseOrderListSchema purchaseOrderListSchema = new PurchaseOrderListSchema(mContext);
                                            purchaseOrderListSchema.addPurchaseOrders(purchaseOrderList, jobId);
                                        }
                                    } else if (responseModel.getMessage() != null && !responseModel.getMessage().contains("No Purchase Order")) {
                                        HelperMethods.showToast(responseModel.getMessage(), mContext);
                                    }
                                    // Tabs are built from the database whatever the server
                                    // reported, so earlier saved rows also appear.
                                    fetchingLocalData();
                                }

                            } else {
                                HelperMethods.showGeneralSWWToast(mContext);
                            }

                        }

                        @Override
                        public void onFailure(Call<PurchaseOrderListResponseModel> call, Throwable t) {
                            dismissDialog();
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    });
        } else
        if (!HelperMethods.checkNetwork(mContext))
            fetchingLocalData();
            else
                HelperMethods.showGeneralNICToast(mContext);
    }

    /**
     * Reads both lists for jobId from the local schemas and builds the tabs from them; the work
     * order read passes null and false.
     */
    private void fetchingLocalData(){
        PurchaseOrderListSchema purchaseOrderListSchema = new PurchaseOrderListSchema(mContext);
        WorkOrderListSchema workOrderListSchema = new WorkOrderListSchema(mContext);
        purchaseOrderList = purchaseOrderListSchema.fetchPurchaseOrder(jobId);
        List<WorkOrderDataModel> workOrderDataModelList = workOrderListSchema.fetchWorkOrder(jobId, null, false);
        setFragment(workOrderDataModelList, purchaseOrderList);
    }

    /**
     * Adds the work orders tab first and the purchase orders tab second; refreshCurrentData and
     * updateCurrentViewPagerFragment depend on these indexes.
     */
    private void setFragment(List<WorkOrderDataModel> workOrderDataModelList, List<PurchaseOrderDataModel> purchaseOrderDataModel) {

        Fragment fragmentWork = new WorkOrdersFragment();
        // The shared mBundle field is overwritten for each child; each child keeps the Bundle
        // handed to setArguments.
        mBundle = new Bundle();
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putParcelableArrayList("key_sub_status", (ArrayList<? extends Parcelable>) subJobList);
        mBundle.putParcelableArrayList("key_work_order", (ArrayList<? extends Parcelable>) workOrderDataModelList);
        mBundle.putParcelable("key_job_data", jobsData);
        fragmentWork.setArguments(mBundle);
        tabLayoutAdapter.addFragment(fragmentWork, "Work Orders");

        Fragment fragmentPurchase = new PurchaseOrdersFragment();
        mBundle = new Bundle();
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putParcelableArrayList("key_sub_status", (ArrayList<? extends Parcelable>) subJobList);
        mBundle.putParcelableArrayList("key_purchase_order", (ArrayList<? extends Parcelable>) purchaseOrderDataModel);
        mBundle.putParcelable("key_job_data", jobsData);
        fragmentPurchase.setArguments(mBundle);
        tabLayoutAdapter.addFragment(fragmentPurchase, "Purchase Orders");

        // With two tabs the limit is 2 - 1 = 1, which keeps both pages alive so both children stay
        // in the child fragment manager for the index lookups.
        int offScreenLimit = 1;

        if(tabLayoutAdapter.getCount() > 1)
            offScreenLimit = tabLayoutAdapter.getCount() - 1;

        vp_work_order.setAdapter(tabLayoutAdapter);
        vp_work_order.setOffscreenPageLimit(offScreenLimit);
        // Tab titles come from the names given to addFragment.
        tl_work_order.setupWithViewPager(vp_work_order);
    }

    /**
     * Looks up the sheet's views on each call through getView(), rebinds their clicks, and shows
     * the sheet while hiding the floating button, or the reverse.
     */
    private void bottomActionSheetCallback(boolean isShow) {

        final RelativeLayout rl_create_order = (RelativeLayout) getView().findViewById(R.id.rl_create_order);
        CustomTextView tv_purchase_order = (CustomTextView) getView().findViewById(R.id.tv_purchase_order);
        CustomTextView tv_work_order = (CustomTextView) getView().findViewById(R.id.tv_work_order);
        CustomButton btn_cancel = (CustomButton) getView().findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(this);
        tv_purchase_order.setOnClickListener(this);
        tv_work_order.setOnClickListener(this);

        // The keyboard is hidden whether the sheet opens or closes.
        HelperMethods.hideKeyboard(mActivity);
        rl_create_order.setVisibility(isShow ? View.VISIBLE : View.GONE);
        rl_create_order.setEnabled(isShow);
        fab_work_order.setVisibility(isShow ? View.GONE : View.VISIBLE);
    }
}
