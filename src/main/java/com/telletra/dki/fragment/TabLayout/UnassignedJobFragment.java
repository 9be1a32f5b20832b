/*
 * Shows the unassigned jobs in a RecyclerView with swipe-to-refresh. The first list comes from the
 * "pref_small_list" argument. When the tab becomes visible with no list, the jobs are fetched from
 * the server instead. Each result lands in unassignedJobs and goes through updateAdapter, which
 * picks the list or the empty-state text and writes the job count into the badge of tab 1 on the
 * host ProjectsActivity. updateUI filters and searches that cached list without ever reassigning
 * it. Tapping a job saves it to shared preferences, then either opens a dialog or hands the job to
 * mCallback.
 */
package com.telletra.dki.fragment.TabLayout;

import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import solid.collectors.ToList;
import solid.stream.Stream;

public class UnassignedJobFragment extends BaseFragment implements JobsAdapter.ItemCommentClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView rv_jobs;
    private CustomTextView tv_no_data_found;
    private SwipeRefreshLayout swipe_refresh;

    /**
     * Last full list, from the arguments or the server. Filtering and search read from it, and a
     * null or empty value makes setUserVisibleHint fetch again.
     */
    private ArrayList<JobsData> unassignedJobs;
    public static final String TAG = "UnassignedJobFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance across configuration changes, so unassignedJobs survives
        // and becoming visible again does not trigger another fetch.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void initComponents(@NonNull View rootView) {
        rv_jobs = rootView.findViewById(R.id.rv_jobs);
        tv_no_data_found = rootView.findViewById(R.id.tv_no_data_found);
        swipe_refresh = rootView.findViewById(R.id.swipe_refresh);
    }

    @Override
    public void setListener() {
        swipe_refresh.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews() {
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        rv_jobs.setHasFixedSize(true);
        rv_jobs.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_jobs.addItemDecoration(new DividerItemDecoration(dividerDrawable));

        // With no arguments the list stays null and updateAdapter is not called, so the views keep
        // their layout defaults until a fetch runs.
        mBundle = getArguments();
        if (mBundle != null) {
            unassignedJobs = mBundle.getParcelableArrayList("pref_small_list");
            updateAdapter(unassignedJobs);
        }
    }

    /**
     * The job is saved before either branch, so whatever handles the dialog or the callback can
     * read it back from preferences. forWhat true opens the dialog; false forwards the job to
     * mCallback, if one is set.
     */
    @Override
    public void actionRequest(int position, JobsData object, boolean forWhat) {
        ApplicationSharedPreferences.saveObject(getString(R.string.PREFS_MY_JOBS), object, mContext);
        if (forWhat) {
            showAlertBox(object.getJobID());
        } else {
            if (mCallback != null)
                mCallback.onJobSelected(object);
        }
    }

    private void showAlertBox(int jobID) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(getResources().getString(R.string.dialog_tittle));
        builder.setMessage(getResources().getString(R.string.alert_take_over));
        builder.setPositiveButton(getResources().getString(R.string.btn_ok), (dialogInterface, i) -> {
        });
        builder.setNegativeButton(getResources().getString(R.string.btn_cancel), (dialogInterface, i) -> dialogInterface.cancel());
        builder.show();
    }

    /**
     * Checks the network before calling. Every exit path, whether response, failure or no network,
     * dismisses the progress dialog and stops the refresh spinner.
     */
    private void callFetchUnassignedJob() {
        if (HelperMethods.checkNetwork(mContext)) {
            SmallListRequest smallListRequest = new SmallListRequest(false, false, true);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().reJobListSmallResponseCall(getHeaderValue(0), smallListRequest)
                    .enqueue(new Callback<SmallListResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<SmallListResponse> call, @NonNull Response<SmallListResponse> response) {
                            dismissDialog();
                            swipe_refresh.setRefreshing(false);
                            // A non-2xx response or a null body only stops the progress
                            // indicators; the list on screen stays as it was.
                            if (response.isSuccessful()) {
                                SmallListResponse smallListResponse = response.body();
                                if (smallListResponse != null) {
                                    logoutFromApp(smallListResponse.getErrorCode());
                                    dismissDialog();
                                    if (smallListResponse.isSuccess()) {
                                        unassignedJobs = new ArrayList<>();
                                        unassignedJobs = (ArrayList) smallListResponse.getData().getUnassignedJobs();
                                        // Replacing the cache here means later updateUI calls
                                        // filter the fresh server data.
                                        updateAdapter(unassignedJobs);
                                    } else {
                                        HelperMethods.showToast(smallListResponse.getMessage(), mContext);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<SmallListResponse> call, @NonNull Throwable t) {
                            dismissDialog();
                            swipe_refresh.setRefreshing(false);
                            // On failure the empty-state text is shown, but rv_jobs keeps its
                            // current visibility.
                            tv_no_data_found.setVisibility(View.VISIBLE);
                            HelperMethods.showGeneralSWWToast(mContext);
                            t.printStackTrace();
                        }
                    });

        } else {
            dismissDialog();
            swipe_refresh.setRefreshing(false);
            tv_no_data_found.setVisibility(View.VISIBLE);
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * A null or empty list hides rv_jobs and shows the empty-state text. Otherwise a new adapter
     * is built over the given list, which may be a filtered subset rather than the cache.
     */
    private void updateAdapter(ArrayList<JobsData> unassignedJob) {
        if (unassignedJob == null || unassignedJob.isEmpty()) {
            rv_jobs.setVisibility(View.GONE);
            tv_no_data_found.setVisibility(View.VISIBLE);
        } else {
            rv_jobs.setVisibility(View.VISIBLE);
            tv_no_data_found.setVisibility(View.GONE);
            JobsAdapter unassignedAdapter = new JobsAdapter(mContext, "Unassigned", this, unassignedJob);
            rv_jobs.setAdapter(null);
            rv_jobs.setAdapter(unassignedAdapter);
        }

        // Null or empty counts as 0. A list of 3 jobs sets tab 1's badge to "3", so the badge
        // shows what is displayed, not the size of the cache.
        int notSyncCount = unassignedJob == null || unassignedJob.isEmpty() ? 0 : unassignedJob.size();
        ((ProjectsActivity) mActivity).tl_projects.setBadgeText(1, String.valueOf(notSyncCount));
    }

    /**
     * Resets the activity's filter selection first, so the freshly fetched list is shown
     * unfiltered. Progress is shown by the swipe spinner, with no dialog.
     */
    @Override
    public void onRefresh() {
        ((ProjectsActivity) mActivity).resetSelectedFilter();
        callFetchUnassignedJob();
    }

    /**
     * Expects the host to be a BaseActivity whose toolbar contains btn_refresh. A click runs the
     * same path as a swipe.
     */
    public void initRefreshBtn() {
        View view = ((BaseActivity) getActivity())
                .getToolbar()
                .findViewById(R.id.btn_refresh);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> onRefresh());
        view.clearAnimation();
    }

    /**
     * The refresh button is wired even when the early return fires. A job is kept if it matches
     * any entry: parent type 1 compares job status to the child type, parent type 0 checks the
     * job's type list, and other parent types match nothing. With filters {status 2, type 5}, a
     * job with status 2 and types [5] is added once thanks to the contains check. The result keeps
     * the cache's order.
     */
    public void updateUI(List<FilterDataModel> filterDataModelList, String searchTextBox) {
        initRefreshBtn();
        if (unassignedJobs == null || unassignedJobs.isEmpty()) return;

        if (filterDataModelList.size() > 0) {
            ArrayList<JobsData> mJobsData = new ArrayList<>();

            for (JobsData jobs : unassignedJobs) {
                for (FilterDataModel model : filterDataModelList) {
                    switch (model.getParentType()) {
                        // job status filter
                        case 1:
                            if (jobs.getJobStatus() == model.getChildType()) {
                                if (!mJobsData.contains(jobs))
                                    mJobsData.add(jobs);
                            }
                            break;
                        // job type filter
                        case 0:
                            if (jobs.getJobTypes().contains(model.getChildType())) {
                                if (!mJobsData.contains(jobs))
                                    mJobsData.add(jobs);
                            }
                            break;
                    }
                }
            }

            List<JobsData> filteredList = null;
            // filteredList is non-null only when the search ran. An empty search result is
            // therefore shown as the empty state rather than falling back to mJobsData.
            if (searchTextBox.length() > 0 && !mJobsData.isEmpty()) {
                filteredList = sortTermBased(searchTextBox, mJobsData);
            }
            updateAdapter(filteredList != null ? (ArrayList<JobsData>) filteredList : mJobsData);
        } else {
            List<JobsData> filteredList = null;
            // With no filters, the search runs over the whole cache; with no search text, the
            // whole cache is shown.
            if (searchTextBox.length() > 0 && unassignedJobs != null && !unassignedJobs.isEmpty()) {
                filteredList = sortTermBased(searchTextBox, unassignedJobs);
            }
            updateAdapter(filteredList != null ? (ArrayList<JobsData>) filteredList : unassignedJobs);
        }
    }

    /**
     * Filters rather than sorts, keeping the input order. It uses java.util.stream on API 24 and
     * above and the solid stream library below that.
     */
    private List<JobsData> sortTermBased(String searchText, ArrayList<JobsData> jobsData) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return jobsData.stream().filter(c -> isTermAvailable(searchText, c)).collect(Collectors.toList());
        }
        return Stream.stream(jobsData).filter(c -> isTermAvailable(searchText, c)).collect(ToList.toList());
    }

    /**
     * Fields are lowercased but searchText is used as given, so a match needs lowercase search
     * text from the caller. Province and job status are matched on the display strings returned by
     * HelperMethods, and the check stops at the first field that matches.
     */
    private boolean isTermAvailable(String searchText, JobsData c) {
        return ((c.getClaimNum() != null && c.getClaimNum().toLowerCase().contains(searchText))
                || (c.getFriendlyID() != null && c.getFriendlyID().toLowerCase().contains(searchText))
                || (c.getInsuredName() != null && c.getInsuredName().toLowerCase().contains(searchText))
                || (c.getInsuredCity() != null && c.getInsuredCity().toLowerCase().contains(searchText))
                || (c.getPostalCode() != null && c.getPostalCode().toLowerCase().contains(searchText))
                || (c.getInsuredAddress() != null && c.getInsuredAddress().toLowerCase().contains(searchText))
                || (c.getInsuredAddress2() != null && c.getInsuredAddress2().toLowerCase().contains(searchText))
                || (HelperMethods.getProvince(mContext, c.getInsuredProvince()) != null && HelperMethods.getProvince(mContext, c.getInsuredProvince()).toLowerCase().contains(searchText))
                || (HelperMethods.getJobStatus(mContext, c.getJobStatus()) != null && HelperMethods.getJobStatus(mContext, c.getJobStatus()).toLowerCase().contains(searchText)));
    }

    @Override
    public void unSyncRow(int position, JobsData jobsData) {

    }

    /**
     * Fetches only when the tab becomes visible and the cache is empty. Once jobs are loaded,
     * switching tabs reuses them, and only a swipe or the refresh button fetches again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (unassignedJobs == null || unassignedJobs.size() == 0) {
                showDialog();
                ((ProjectsActivity) mActivity).resetSelectedFilter();
                callFetchUnassignedJob();
            }
        }
    }

    @Override
    public void exportMedia(int position, JobsData jobsData) {
    }

    @Override
    public void searchAllFooter(int position, JobsData jobsData) {
    }
}
