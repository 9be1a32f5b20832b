/*
 * Lists the purchase orders of one job, starting from the list, job ID and sub-job list in the
 * fragment bundle. updateUI narrows the full list by sub-job type filters, status filters and a
 * search text, and it fetches the list again only when neither filters nor search are set. Online,
 * fetches come from the server. Offline, they come from the PurchaseOrderListSchema cache for jobs
 * in myJobs(). Each fetch replaces the full list before updateAdapter shows it. Tapping an order
 * passes its job, sub-jobs and ID to PurchaseOrderActivity through static fields, and an OK result
 * from that screen triggers a fresh fetch.
 */
package com.telletra.dki.fragment.TabLayout;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.workorderactivity.PurchaseOrderActivity;
import com.telletra.dki.adapter.PurchaseOrderAdapter;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.dbhelper.schemas.PurchaseOrderListSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.orders.PurchaseOrderDataModel;
import com.telletra.dki.model.orders.PurchaseOrderListResponseModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import solid.collectors.ToList;
import solid.stream.Stream;

/**
 * Acts as the adapter's ItemClick callback, receiving taps through actionRequest, and as the swipe
 * layout's refresh listener.
 */
public class PurchaseOrdersFragment extends BaseFragment implements PurchaseOrderAdapter.ItemClick, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "PurchaseOrdersFragment";
    private RecyclerView rv_work_order;
    private CustomTextView tv_no_data;
    private SwipeRefreshLayout swipe_orders;
    private int jobId;
    /**
     * Full, unfiltered order list. The filtered lists built in updateUI are new lists and leave
     * this one intact, so clearing the filters can show every order again.
     */
    private List<PurchaseOrderDataModel> purchaseOrderDataModelList = new ArrayList<>();
    /**
     * Sub-jobs from the bundle, handed unchanged to PurchaseOrderActivity when an order is tapped.
     */
    private List<SubJob> subJobList = new ArrayList<>();
    /**
     * Null until updateAdapter first gets a non-empty list.
     */
    PurchaseOrderAdapter purchaseOrderAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_orders, container, false);
    }

    @Override
    public void initComponents(View view) {
        rv_work_order = view.findViewById(R.id.rv_work_order);
        tv_no_data = view.findViewById(R.id.tv_no_data_found);
        tv_no_data.setText(getResources().getString(R.string.no_purchase_order));

        swipe_orders = view.findViewById(R.id.swipe_orders);
        // Only a bundle holding "key_purchase_order" sets the list, jobId and sub-jobs. Otherwise
        // jobId stays 0 and the list stays empty.
        if (mBundle != null && mBundle.containsKey("key_purchase_order")) {
            purchaseOrderDataModelList = mBundle.getParcelableArrayList("key_purchase_order");
            jobId = mBundle.getInt("key_main_job_id");
            subJobList = mBundle.getParcelableArrayList("key_sub_status");
            updateAdapter(purchaseOrderDataModelList);
        }

        try {
            // The catch covers a null purchaseOrderAdapter, which happens when no non-empty list
            // reached updateAdapter above.
            purchaseOrderAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method used to set data to adapter
     *
     * @param dataModelList - List<PurchaseOrderDataModel> object
     */

    private void updateAdapter(List<PurchaseOrderDataModel> dataModelList) {
        if (dataModelList != null && !dataModelList.isEmpty()) {
            Log.i(TAG, "updateAdapter:poSize " + dataModelList.size());
            rv_work_order.setVisibility(View.VISIBLE);
            tv_no_data.setVisibility(View.GONE);
            // A fresh adapter is built on every call, so whichever list is passed in, full or a
            // filtered copy, becomes the data the rows are drawn from.
            rv_work_order.setAdapter(null);
            purchaseOrderAdapter = new PurchaseOrderAdapter(mContext, dataModelList, this, "Work Orders");
            rv_work_order.setAdapter(purchaseOrderAdapter);
        } else {
            // On a null or empty list the recycler is hidden but keeps any adapter it had, so
            // refreshCurrentView will notify that adapter rather than build a new one.
            tv_no_data.setVisibility(View.VISIBLE);
            rv_work_order.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
        swipe_orders.setOnRefreshListener(this);
        // Returning false hides the keyboard on any touch while still letting the list handle the
        // touch, so scrolling and taps keep working.
        rv_work_order.setOnTouchListener((view, motionEvent) -> {
            HelperMethods.hideKeyboard(mActivity);
            return false;
        });
    }

    @Override
    public void prepareViews() {
        rv_work_order.setHasFixedSize(true);
        swipe_orders.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        rv_work_order.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_work_order.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        rv_work_order.invalidate();
    }

    /**
     * method is used to refresh current view on adding new purchase order
     *
     * @param purchaseOrderDataModel new inserted data in same fragment
     */
    public void refreshCurrentView(PurchaseOrderDataModel purchaseOrderDataModel) {
        // A null order is ignored. Otherwise it is appended to the full list. If an adapter is
        // already set, only a notify runs; if none is set, updateAdapter builds one and makes the
        // list visible.
        if (purchaseOrderDataModel != null) {
            purchaseOrderDataModelList.add(purchaseOrderDataModel);
            if (rv_work_order.getAdapter() != null) {
                rv_work_order.getAdapter().notifyDataSetChanged();
            } else {
                updateAdapter(purchaseOrderDataModelList);
            }
        }
    }

    /**
     * method is used to manage purchase order list after applying subJobType, status filter and search performed
     *
     * @param filterDataModels - List<FilterDataModel> applied filter
     * @param searchText       - String search keyword
     */


    public void updateUI(List<FilterDataModel> filterDataModels, String searchText) {

        List<PurchaseOrderDataModel> filteredList = null;
        // With at least one filter, an order is kept when any filter matches it. A JOB_TYPE filter
        // matches when its child type is among the order's sub-job types, and a STATUS_TYPE filter
        // matches when its child type equals the order's PO status. Filters of other parent types
        // match nothing.
        if (filterDataModels.size() > 0) {
            ArrayList<PurchaseOrderDataModel> filteredMyJobs = new ArrayList<>();

            for (PurchaseOrderDataModel purchaseOrderDataModel : purchaseOrderDataModelList) {
                List<Integer> subJobTypeLists = new ArrayList<>();
                // Collects each sub-job's type, duplicates included, for the JOB_TYPE checks
                // below.
                for (int j = 0; j < purchaseOrderDataModel.getSubJobs().size(); j++) {
                    subJobTypeLists.add(purchaseOrderDataModel.getSubJobs().get(j).getSubJobType());
                }

                // Removes repeated types in place. After remove(j) the next item slides into index
                // j, so j-- makes the loop test that index again. For [2, 3, 2, 2], i = 0 removes
                // index 2 twice and leaves [2, 3].
                for (int i = 0; i < subJobTypeLists.size(); i++) {
                    for (int j = i + 1; j < subJobTypeLists.size(); j++) {
                        if (subJobTypeLists.get(i).equals(subJobTypeLists.get(j))) {
                            subJobTypeLists.remove(j);
                            j--;
                        }
                    }
                }

                for (FilterDataModel dataModel : filterDataModels) {
                    if (dataModel.getParentType() == Constants.JOB_TYPE) {
                        if (subJobTypeLists.contains(dataModel.getChildType())) {
                            // The contains check stops an order matched by several filters from
                            // being added more than once.
                            if (!filteredMyJobs.contains(purchaseOrderDataModel)) {
                                filteredMyJobs.add(purchaseOrderDataModel);
                                Log.i(TAG, "updateUI: filteredMyJobs" + filteredMyJobs.size());
                            }
                        }
                    } else if (dataModel.getParentType() == Constants.STATUS_TYPE) {
                        if (purchaseOrderDataModel.getPoStatus() == dataModel.getChildType()) {
                            if (!filteredMyJobs.contains(purchaseOrderDataModel)) {
                                filteredMyJobs.add(purchaseOrderDataModel);
                            }
                        }
                    }

                }
            }

            // The search runs only on the filter result. An order passes when its non-null
            // friendly name or creator name, lower-cased and trimmed, contains searchText, since
            // && binds tighter than || in the lambda. searchText itself is not lower-cased here.
            // With no search text, or nothing left after filtering, filteredList stays null and
            // filteredMyJobs is shown as is.
            if (searchText.length() > 0 && !filteredMyJobs.isEmpty()) {
                // java.util.stream needs API level 24 (N), so older devices run the same filter
                // through the solid library's Stream.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    filteredList = filteredMyJobs.stream().filter(data ->
                            data.getPoFriendlyName() != null && data.getPoFriendlyName().toLowerCase().trim().contains(searchText) ||
                                    data.getCreatedByName() != null && data.getCreatedByName().toLowerCase().trim().contains(searchText))
                            .collect(Collectors.toList());
                } else {
                    filteredList = Stream.stream(filteredMyJobs)
                            .filter(data -> data.getPoFriendlyName() != null && data.getPoFriendlyName().toLowerCase().trim().contains(searchText) ||
                                    data.getCreatedByName() != null && data.getCreatedByName().toLowerCase().trim().contains(searchText))
                            .collect(ToList.toList());
                }
            }
            updateAdapter(filteredList != null ? (ArrayList) filteredList : filteredMyJobs);
        } else {
            // Without filters, a non-empty search works on the full list. An empty search leaves
            // filteredList null, so the full list itself goes to updateAdapter.
            if (searchText.length() > 0) {
                if (purchaseOrderDataModelList != null && !purchaseOrderDataModelList.isEmpty()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        filteredList = purchaseOrderDataModelList.stream().filter(data ->
                                data.getPoFriendlyName() != null && data.getPoFriendlyName().toLowerCase().trim().contains(searchText) ||
                                        data.getCreatedByName() != null && data.getCreatedByName().toLowerCase().trim().contains(searchText))
                                .collect(Collectors.toList());
                    } else {
                        filteredList = Stream.stream(purchaseOrderDataModelList)
                                .filter(data -> data.getPoFriendlyName() != null && data.getPoFriendlyName().toLowerCase().trim().contains(searchText) ||
                                        data.getCreatedByName() != null && data.getCreatedByName().toLowerCase().trim().contains(searchText))
                                .collect(ToList.toList());
                    }
                }
            }
            updateAdapter(filteredList != null ? (ArrayList) filteredList : purchaseOrderDataModelList);
        }
        // The list is fetched again only while no filter or search is set: a successful response
        // calls updateAdapter with the full server list, which would replace the filtered view.
        if (filterDataModels.isEmpty() && searchText.isEmpty())
            callPurchaseOrderList();
    }

    /**
     * method is used to get purchase order list from server
     */
    private void callPurchaseOrderList() {
        // Online, only a successful reply changes the list. Failed replies leave the list and the
        // view as they were and show at most a toast.
        if (HelperMethods.checkNetwork(mContext)) {
            swipe_orders.setRefreshing(true);
            ApiInterface mApiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            BaseRequest purchaseOrderRequest = new BaseRequest(jobId);
            Call<PurchaseOrderListResponseModel> call = mApiInterface.getPurchaseOrderList(getHeaderValue(0), purchaseOrderRequest);
            call.enqueue(new Callback<PurchaseOrderListResponseModel>() {
                @Override
                public void onResponse(Call<PurchaseOrderListResponseModel> call, Response<PurchaseOrderListResponseModel> response) {
                    swipe_orders.setRefreshing(false);
                    if (response.isSuccessful()) {
                        PurchaseOrderListResponseModel purchaseOrderListResponseModel = response.body();
                        if (purchaseOrderListResponseModel != null) {
                            // The error code goes to logoutFromApp for every parsed body before
                            // isSuccess is checked.
                            logoutFromApp(purchaseOrderListResponseModel.getErrorCode());
                            if (purchaseOrderListResponseModel.isSuccess()) {
                                purchaseOrderDataModelList = purchaseOrderListResponseModel.getData();
                                updateAdapter(purchaseOrderDataModelList);
                            } else {
                                // A message containing "No Purchase Order" is not toasted, and a
                                // null message shows nothing. In both cases the list on screen is
                                // kept.
                                if (purchaseOrderListResponseModel.getMessage() != null && !purchaseOrderListResponseModel.getMessage().contains("No Purchase Order")) {
                                    HelperMethods.showToast(purchaseOrderListResponseModel.getMessage(), mContext);
                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<PurchaseOrderListResponseModel> call, Throwable t) {
                    swipe_orders.setRefreshing(false);
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            swipe_orders.setRefreshing(false);
            // Offline, the cache is read only for a jobId found in myJobs(). For any other job a
            // no-internet toast shows and the no-data text is made visible, while the recycler's
            // visibility is left unchanged.
            if (myJobs().contains(jobId)) {
                PurchaseOrderListSchema purchaseOrderListSchema = new PurchaseOrderListSchema(mContext);
                purchaseOrderDataModelList = new ArrayList<>();
                purchaseOrderDataModelList = purchaseOrderListSchema.fetchPurchaseOrder(jobId);
                updateAdapter(purchaseOrderDataModelList);
            } else {
                HelperMethods.showGeneralNICToast(mContext);
                tv_no_data.setVisibility(View.VISIBLE);
            }

        }


    }

    @Override
    public void onRefresh() {
        callPurchaseOrderList();
    }

    @Override
    public void actionRequest(PurchaseOrderDataModel purchaseOrderDataModel) {
        if (HelperMethods.checkNetwork(mContext)) {
            // The job, sub-jobs and order ID reach PurchaseOrderActivity through its static
            // fields, set here before the start call, while startDesireIntent is given mBundle
            // unchanged.
            PurchaseOrderActivity.jobId = jobId;
            PurchaseOrderActivity.subJobList = subJobList;
            PurchaseOrderActivity.mainInstance = true;
            PurchaseOrderActivity.isEdit = true;
            PurchaseOrderActivity.purchaseOrderId = purchaseOrderDataModel.getPurchaseOrderID();
            // The static fields are already set even when the friendly name fails this check and
            // only the toast shows.
            if (HelperMethods.checkForValidString(purchaseOrderDataModel.getPoFriendlyName()))
                startDesireIntent(PurchaseOrderActivity.class, mContext, true, Constants.REQ_CODE_PURCHASE_ORDER, mBundle);
            else
                HelperMethods.showToast("Not able to edit this in offline mode", mContext);
        } else
            HelperMethods.showToast("Not able to edit this in offline mode", mContext);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from the purchase order screen refetches the full list, which replaces a
        // filtered view on screen.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQ_CODE_PURCHASE_ORDER) {
            callPurchaseOrderList();
        }
    }
}
