/*
 * Lists jobs in a swipe-to-refresh RecyclerView and narrows them by filters and a search term. The
 * complete list comes once from the fragment bundle and lives in allJobs. On each updateUI call,
 * jobs matching at least one filter are collected, then reduced to those with a field containing
 * the term, and updateValue shows the outcome or the empty-state text. Row taps arrive at
 * actionRequest, and both the swipe gesture and the toolbar refresh button call ProjectsActivity
 * to reset its selected filters.
 */
package com.telletra.dki.fragment.TabLayout;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.activity.ProjectsActivity;
import com.telletra.dki.adapter.JobsAdapter;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.FilterDataModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import solid.collectors.ToList;
import solid.stream.Stream;

public class MyWorkOrdersFragment extends BaseFragment implements View.OnClickListener, JobsAdapter.ItemCommentClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = MyWorkOrdersFragment.class.getSimpleName();
    /**
     * Complete job list read from bundle key "pref_small_list". It is set only in prepareViews, so
     * filtering always restarts from the full set.
     */
    private ArrayList<JobsData> allJobs;
    private RecyclerView rv_jobs;
    private CustomTextView tv_no_data_found;
    private SwipeRefreshLayout swipe_refresh;

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retains the fragment instance, and so allJobs, through configuration changes. The
        // deprecated call explains the suppressed warning.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }


    @Override
    public void initComponents(View view) {
        rv_jobs = view.findViewById(R.id.rv_jobs);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
    }

    @Override
    public void setListener() {
        swipe_refresh.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews() {
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);
        rv_jobs.setHasFixedSize(true);
        rv_jobs.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_jobs.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        if (mBundle != null) {
            allJobs = mBundle.getParcelableArrayList("pref_small_list");
            updateValue(allJobs);
        }
    }


    /**
     * For null or empty input, the list is hidden and the no-data text shown. Otherwise a fresh
     * JobsAdapter over that exact list replaces whatever was displayed.
     */
    private void updateValue(ArrayList<JobsData> list) {
        if (list == null || list.isEmpty()) {
            rv_jobs.setVisibility(View.GONE);
            tv_no_data_found.setVisibility(View.VISIBLE);
        } else {
            rv_jobs.setVisibility(View.VISIBLE);
            tv_no_data_found.setVisibility(View.GONE);
            JobsAdapter adapter = new JobsAdapter(mContext, "All Jobs", this, list);
            rv_jobs.setAdapter(null);
            rv_jobs.setAdapter(adapter);
        }
    }

    @Override
    public void actionRequest(int position, JobsData data, boolean isTakeOver) {
        if (isTakeOver) {
            HelperMethods.showToast("Take over click", mContext);
        } else {
            if (mCallback != null) {
                boolean isNetworkAvailable = HelperMethods.checkNetwork(mContext);
                // Only the combination of no network and a job ID missing from myJobs() stops the
                // selection. An offline job found in myJobs() still opens.
                if ((!isNetworkAvailable && !myJobs().contains(data.getJobID()))) {
                    HelperMethods.showGeneralNICToast(mContext);
                } else {
                    ((ProjectsActivity) mActivity).showDialog();
                    mCallback.onJobSelected(data);
                }
            }
        }
    }

    @Override
    public void exportMedia(int position, JobsData data) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void unSyncRow(int position, JobsData data) {
    }

    @Override
    public void searchAllFooter(int position, JobsData data) {
    }

    @Override
    public void onRefresh() {
        ((ProjectsActivity) mActivity).resetSelectedFilter();
    }

    /**
     * If allJobs is null or empty, nothing changes apart from showing the refresh button.
     */
    public void updateUI(List<FilterDataModel> list, String search) {
        initRefreshBtn();
        if (allJobs != null && !allJobs.isEmpty()) {
            List<JobsData> newList = null;
            if (list != null && list.size() > 0) {
                ArrayList<JobsData> dataList = new ArrayList<>();
                // Filters combine with OR. Given [type X, status S], a job typed X with status T
                // joins via the first filter, and a job typed Y with status S joins via the
                // second. The contains check stops a job that matches both from appearing twice,
                // and the order follows allJobs.
                for (JobsData data : allJobs) {
                    for (FilterDataModel model : list) {
                        switch (model.getParentType()) {
                            case Constants.JOB_TYPE: // Job Types
                                if (data.getJobTypes() != null && data.getJobTypes().contains(model.getChildType())) {
                                    if (!dataList.contains(data)) {
                                        dataList.add(data);
                                    }
                                }
                                break;
                            case Constants.STATUS_TYPE: // Status
                                if (data.getJobStatus() == model.getChildType()) {
                                    if (!dataList.contains(data)) {
                                        dataList.add(data);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                // newList remains null when there is no term or dataList is empty, and dataList is
                // then shown directly. If the term matches no job, the result is an empty list and
                // the no-data text appears.
                if (search.length() > 0 && !dataList.isEmpty()) {
                    newList = sortTermBased(search, dataList);
                }
                updateValue(newList != null ? (ArrayList<JobsData>) newList : dataList);
            } else {
                if (search.length() > 0 && allJobs != null && !allJobs.isEmpty()) {
                    newList = sortTermBased(search, allJobs);
                }
                updateValue(newList != null ? (ArrayList<JobsData>) newList : allJobs);
            }
        }
    }

    public void initRefreshBtn() {
        // The host must be a BaseActivity with a toolbar containing btn_refresh.
        View refreshBtn = ((BaseActivity)getActivity()).getToolbar().findViewById(R.id.btn_refresh);
        refreshBtn.setVisibility(View.VISIBLE);
        refreshBtn.setOnClickListener(view -> onRefresh());
        refreshBtn.clearAnimation();
    }

    /**
     * Filters without sorting and returns a new list of jobs passing isTermAvailable, in input
     * order. java.util.stream needs API 24, so older devices run the same filter and collect
     * through the solid library.
     */
    private List<JobsData> sortTermBased(String search, ArrayList<JobsData> list) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return list.stream().filter(e -> isTermAvailable(search, e)).collect(Collectors.toList());
        } else {
            return Stream.stream(list).filter(e -> isTermAvailable(search, e)).collect(ToList.toList());
        }
    }

    private boolean isTermAvailable(String search, JobsData data) {
        try {
            // Any one of nine fields containing the term is enough. The province and job status
            // codes are converted to text through HelperMethods before checking. Null fields are
            // passed over, and field values are lowercased while the term is not changed.
            return ((data.getClaimNum() != null && data.getClaimNum().toLowerCase().contains(search)) ||
                    (data.getFriendlyID() != null && data.getFriendlyID().toLowerCase().contains(search)) ||
                    (data.getInsuredName() != null && data.getInsuredName().toLowerCase().contains(search)) ||
                    (data.getInsuredCity() != null && data.getInsuredCity().toLowerCase().contains(search)) ||
                    (data.getPostalCode() != null && data.getPostalCode().toLowerCase().contains(search)) ||
                    (data.getInsuredAddress() != null && data.getInsuredAddress().toLowerCase().contains(search)) ||
                    (data.getInsuredAddress2() != null && data.getInsuredAddress2().toLowerCase().contains(search)) ||
                    (HelperMethods.getProvince(mContext, data.getInsuredProvince()) != null && HelperMethods.getProvince(mContext, data.getInsuredProvince()).toLowerCase().contains(search)) ||
                    (HelperMethods.getJobStatus(mContext, data.getJobStatus()) != null && HelperMethods.getJobStatus(mContext, data.getJobStatus()).toLowerCase().contains(search)));
        } catch (Exception ignored) {
        }
        // Returned only when the check throws, turning any error into no match.
        return false;
    }
}
