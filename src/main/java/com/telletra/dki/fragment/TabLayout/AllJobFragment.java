/*
 * Shows every job in a swipe-to-refresh list, filled either from the fragment bundle or from a
 * small-list API call made when the tab becomes visible with no jobs. That list is kept in
 * allJobs. updateUI narrows it by the selected filters and a search term, then updateValue
 * rebuilds the adapter and the tab badge. Row actions come back through the JobsAdapter listener,
 * and opening a job hands it to mCallback. The host activity must be a ProjectsActivity, because
 * refresh, the filter reset and the badge are all reached through that cast.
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
import com.telletra.dki.model.small_list_response.SmallListRequest;
import com.telletra.dki.model.small_list_response.SmallListResponse;
import com.telletra.dki.services.UploadingData;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import solid.collectors.ToList;
import solid.stream.Stream;

public class AllJobFragment extends BaseFragment implements View.OnClickListener,
        JobsAdapter.ItemCommentClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "AllJobFragment";
    /**
     * Job cache, set from the bundle or from the last successful fetch, and read by updateUI as
     * the unfiltered source. While it is null or empty, the next time the tab becomes visible a
     * fetch starts.
     */
    private ArrayList<JobsData> allJobs;

    private RecyclerView rv_jobs;
    private CustomTextView tv_no_data_found;
    private SwipeRefreshLayout swipe_refresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps allJobs across configuration changes, so a rotation does
        // not trigger another fetch.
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
        rv_jobs.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

        rv_jobs.addItemDecoration(new DividerItemDecoration(dividerDrawable));

        // Shows the list passed under "pref_small_list" right away. When that key holds nothing,
        // updateValue receives null and shows the empty placeholder with a badge of 0.
        if (mBundle != null) {
            allJobs = mBundle.getParcelableArrayList("pref_small_list");
            updateValue(allJobs);
        }
    }

    @Override
    public void onClick(View v) {
    }

    //----------------------------------------------------------------------------------------------
    // #JOB_ADAPTER
    //----------------------------------------------------------------------------------------------

    @Override
    public void searchAllFooter(int parentPosition, JobsData jobsData) {

    }

    @Override
    public void actionRequest(int parentPosition, JobsData jobsData, boolean isTakeOver) {

        // Take-over only shows a toast. The other action opens the job, and does nothing when no
        // callback is attached.
        if (isTakeOver) {
            HelperMethods.showToast("Take over click", mContext);
        } else {
            if (mCallback != null) {
                // Offline, a job is still opened when its ID is in myJobs(). Any other job gets
                // the no-connection toast instead.
                if (!HelperMethods.checkNetwork(mContext) && !myJobs().contains(jobsData.getJobID())) {
                    HelperMethods.showGeneralNICToast(mContext);
                } else {
                    ((ProjectsActivity)mActivity).showDialog();
                    mCallback.onJobSelected(jobsData);
                }
            }
        }
    }

    @Override
    public void unSyncRow(int parentPosition, JobsData jobsData) {

    }

    @Override
    public void exportMedia(int parentPosition, JobsData jobsData) {

    }

    @Override
    public void onRefresh() {
        ((ProjectsActivity) mActivity).resetSelectedFilter();
        CallFetchUnassignedJob();
    }

    public void initRefreshBtn() {
        // Makes the toolbar refresh button visible and points its click at this fragment's
        // onRefresh. setOnClickListener replaces any earlier listener, so the button refreshes
        // whichever tab called this last. The activity must be a BaseActivity whose toolbar holds
        // that button.
        View v = ((BaseActivity) getActivity()).getToolbar().findViewById(R.id.btn_refresh);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener((v1) -> {
            onRefresh();
        });
        v.clearAnimation();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Fetches only while the cache is empty, so coming back to the tab after a load reuses
            // allJobs. The loading dialog opened here is closed in every branch of
            // CallFetchUnassignedJob.
            if (allJobs == null || allJobs.size() == 0) {
                showDialog();
                ((ProjectsActivity) mActivity).resetSelectedFilter();
                CallFetchUnassignedJob();
            }
        }
    }

    //----------------------------------------------------------------------------------------------
    // #CALL_FETCH_ALL_JOBS_API
    //----------------------------------------------------------------------------------------------

    private void CallFetchUnassignedJob() {

        // Without a network no request is sent, so the else branch stops the dialog and the
        // refresh spinner at once.
        if (HelperMethods.checkNetwork(mContext)) {

            SmallListRequest smallListRequest = new SmallListRequest(true, true, false);

            HelperMethods.getAppClassInstance(mContext).getApiInterface()
                    .reJobListSmallResponseCall(getHeaderValue(0), smallListRequest)
                    .enqueue(new Callback<SmallListResponse>() {

                        @Override
                        public void onResponse(Call<SmallListResponse> call, Response<SmallListResponse> response) {

                            // The dialog and spinner are stopped before any checks, so they end on
                            // every HTTP outcome, including an unsuccessful code or a null body.
                            dismissDialog();
                            swipe_refresh.setRefreshing(false);

                            if (response.isSuccessful()) {

                                SmallListResponse smallListResponse = response.body();

                                if (smallListResponse != null) {

                                    // Runs on every parsed body, success or not, so an error code
                                    // handled by logoutFromApp is acted on even when isSuccess()
                                    // is false.
                                    logoutFromApp(smallListResponse.getErrorCode());

                                    if (smallListResponse.isSuccess()) {

                                        allJobs = new ArrayList<>();
                                        // Replaces the cache with the server's all-jobs list; the
                                        // cast needs that list to be an ArrayList.
                                        allJobs = (ArrayList<JobsData>) smallListResponse.getData().getAllJobs();

                                        updateValue(allJobs);
                                        // The same response also carries the user's own jobs,
                                        // which go to the UploadingData singleton rather than into
                                        // this list.
                                        UploadingData.getInstance().uploadData(smallListResponse.getData().getUsersJobs());
                                        dismissDialog();
                                    } else {
                                        HelperMethods.showToast(smallListResponse.getMessage(), mContext);
                                    }
                                }
                            } else {
                                HelperMethods.showGeneralSWWToast(mContext);
                            }
                        }

                        @Override
                        public void onFailure(Call<SmallListResponse> call, Throwable t) {
                            dismissDialog();
                            swipe_refresh.setRefreshing(false);
                            HelperMethods.showGeneralSWWToast(mContext);
                            t.printStackTrace();
                        }
                    });
        } else {
            dismissDialog();
            swipe_refresh.setRefreshing(false);
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    //----------------------------------------------------------------------------------------------
    // #UPDATE_VALUE
    //----------------------------------------------------------------------------------------------

    private void updateValue(ArrayList<JobsData> jobsList) {

        // Builds a new JobsAdapter for each list instead of updating the old one; null and empty
        // both show the placeholder. The badge of tab 2 in ProjectsActivity is then set to the
        // list size, for example "7" for seven jobs and "0" for null.
        if (jobsList != null && !jobsList.isEmpty()) {
            rv_jobs.setVisibility(View.VISIBLE);
            tv_no_data_found.setVisibility(View.GONE);

            JobsAdapter jobsAdapter = new JobsAdapter(mContext, "All Jobs", this, jobsList);
            rv_jobs.setAdapter(null);
            rv_jobs.setAdapter(jobsAdapter);
        } else {

            rv_jobs.setVisibility(View.GONE);
            tv_no_data_found.setVisibility(View.VISIBLE);
        }

        ((ProjectsActivity) mActivity).tl_projects.setBadgeText(2, String.valueOf((jobsList == null || jobsList.isEmpty()) ? 0 : jobsList.size()));
    }

    //----------------------------------------------------------------------------------------------
    // #SORTING
    //----------------------------------------------------------------------------------------------

    public void updateUI(List<FilterDataModel> selectedList, String searchTerm) {
        // Re-binds the toolbar refresh button to this tab, then does nothing more while no jobs
        // are loaded. Filters chosen before the first fetch therefore stay unapplied until
        // updateUI runs again.
        initRefreshBtn();
        if (allJobs != null && !allJobs.isEmpty()) {

            List<JobsData> sortedData = null;
            // Selected filters are combined with OR: a job is kept once if it matches any one of
            // them, in allJobs order. For example, with a job-type filter A and a status filter S,
            // a job of type A with another status is kept, and so is a job of status S of any
            // type. Parent types other than these two cases match nothing.
            if (selectedList != null && selectedList.size() > 0) {
                ArrayList<JobsData> filterList = new ArrayList<>();

                for (JobsData job : allJobs) {

                    for (FilterDataModel filterData : selectedList) {
                        switch (filterData.getParentType()) {
                            case Constants.JOB_TYPE: // Job Type
                                if (job.getJobTypes() != null && job.getJobTypes().contains(filterData.getChildType())) {
                                    if (!filterList.contains(job)) {
                                        filterList.add(job);
                                    }
                                }
                                break;
                            case Constants.STATUS_TYPE: // Job Status
                                if (job.getJobStatus() == filterData.getChildType()) {
                                    if (!filterList.contains(job)) {
                                        filterList.add(job);
                                    }
                                }
                                break;
                        }
                    }
                }
                // searchTerm must not be null. The search narrows the filtered jobs. If no job
                // matched the filters, sortedData stays null and the empty filterList shows the
                // placeholder.
                if (searchTerm.length() > 0) {
                    if (!filterList.isEmpty()) {
                        sortedData = sortTermBased(searchTerm, filterList);
                    }
                }
                updateValue(sortedData != null ? (ArrayList<JobsData>) sortedData : filterList);
            } else {
                // With no filter selected the search runs over all jobs, and an empty term shows
                // allJobs unchanged.
                if (searchTerm.length() > 0) {
                    if (allJobs != null && !allJobs.isEmpty()) {
                        sortedData = sortTermBased(searchTerm, allJobs);
                    }
                }
                updateValue(sortedData != null ? (ArrayList<JobsData>) sortedData : allJobs);
            }
        }
    }

    /**
     * Filters rather than sorts: it keeps, in input order, the jobs for which isTermAvailable is
     * true. API 24 and later use java.util.stream; older devices run the same filter through the
     * solid stream library.
     */
    private List<JobsData> sortTermBased(String searchTerm, ArrayList<JobsData> filterList) {
        List<JobsData> sortedList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sortedList = filterList.stream().filter(job -> isTermAvailable(searchTerm, job)).collect(Collectors.toList());
        } else {
            sortedList = Stream.stream(filterList).filter(job -> isTermAvailable(searchTerm, job)).collect(ToList.toList());
        }
        return sortedList;
    }

    /**
     * Field values and the term are both lowercased, so matching ignores case. For example, claim
     * "ABC123" matches both "c12" and "C12". Null fields are skipped, and any exception counts as
     * no match.
     */
    private boolean isTermAvailable(String searchTerm, JobsData job) {
        try {
            searchTerm = searchTerm.toLowerCase();
            if (job.getClaimNum() != null && job.getClaimNum().toLowerCase().contains(searchTerm)) {
                return true;
            }
            if (job.getFriendlyID() != null && job.getFriendlyID().toLowerCase().contains(searchTerm)) {
                return true;
            }
            if (job.getInsuredName() != null && job.getInsuredName().toLowerCase().contains(searchTerm)) {
                return true;
            }
            if (job.getInsuredCity() != null && job.getInsuredCity().toLowerCase().contains(searchTerm)) {
                return true;
            }
            if (job.getPostalCode() != null && job.getPostalCode().toLowerCase().contains(searchTerm)) {
                return true;
            }
            if (job.getInsuredAddress() != null && job.getInsuredAddress().toLowerCase().contains(searchTerm)) {
                return true;
            }
            if (job.getInsuredAddress2() != null && job.getInsuredAddress2().toLowerCase().contains(searchTerm)) {
                return true;
            }
            // Province and status are mapped through HelperMethods to display text before
            // matching, so the term is compared with that text rather than with the raw value the
            // job holds.
            if (HelperMethods.getProvince(mContext, job.getInsuredProvince()) != null &&
                    HelperMethods.getProvince(mContext, job.getInsuredProvince()).toLowerCase().contains(searchTerm)) {
                return true;
            }
            if (HelperMethods.getJobStatus(mContext, job.getJobStatus()) != null &&
                    HelperMethods.getJobStatus(mContext, job.getJobStatus()).toLowerCase().contains(searchTerm)) {
                return true;
            }
        } catch (Exception ignored) {

        }
        return false;
    }
}
