/*
 * Shows one job as swipeable tabs whose set depends on whether returnRoles() returns 3 (three
 * tabs) or not (five tabs). The job arrives as a parcel in the arguments or, when that is absent,
 * from a network pull. Both paths end in settingFragments, which gives every tab its own argument
 * Bundle, attaches the shared adapter to the pager and links the tab strip. prepareViews creates
 * the adapter before either path adds tabs. Icons are set last because they are set by tab
 * position.
 */
package com.telletra.dki.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telletra.dki.R;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.fragment.TabLayout.ClaimContactsFragment;
import com.telletra.dki.fragment.TabLayout.DetailFragment;
import com.telletra.dki.fragment.TabLayout.InternalStaffJobDetailFragment;
import com.telletra.dki.fragment.TabLayout.SiteAccessFragment;
import com.telletra.dki.fragment.TabLayout.StatusesFragmentNew;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.job.JobPullModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.login.LoginResponse;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.viewpageradapter.TabLayoutAdapter;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JobDetailsFragment extends BaseFragment {
    private BadgedTabLayout tl_fragment_detail;
    private ViewPager vp_fragment_detail;
    /**
     * Created in prepareViews and filled only by settingFragments, so it stays empty until job
     * data is available.
     */
    public TabLayoutAdapter tabLayoutAdapter;
    public int jobId;
    /**
     * Null until the arguments or a successful pull supply it; settingFragments dereferences it
     * without a check, so it must be set before that call.
     */
    JobsData jobsData;

    private boolean mobilepm, mobiletechnician, mobilememberadmin;
    LoginResponse loginResponse;

    private ArrayList<Integer> roles = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_detail_main, container, false);
    }

    @Override
    public void initComponents(View view) {
        // Reads from the base class's argument Bundle; a missing key gives null, which makes
        // prepareViews pull the job from the server instead.
        jobsData = mBundle.getParcelable("key_job_data");
        if (jobsData != null) {
            jobId = jobsData.getJobID();
        }
        vp_fragment_detail = view.findViewById(R.id.vp_fragment_detail);
        ((CustomViewPager) vp_fragment_detail).setPagingEnabled(true);
        tl_fragment_detail = view.findViewById(R.id.tl_fragment_detail);
    }

    @Override
    public void setListener() {
        vp_fragment_detail.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // onPageScrolled fires repeatedly while a swipe is in progress, so the keyboard is
                // closed as soon as the user starts paging.
                HelperMethods.hideKeyboard(mActivity);
            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void prepareViews() {
        // The adapter must exist before either branch because settingFragments may run later, from
        // the network callback, and adds to this same instance.
        tabLayoutAdapter = new TabLayoutAdapter(getChildFragmentManager());
        if (jobsData == null) {
            callJobPull();
        } else {
            settingFragments();
        }
    }

    private void setupTabIcons() {

        // Icon positions must match the order in which settingFragments adds tabs for the same
        // returnRoles() result, e.g. position 2 is Site Access in the three-tab layout but
        // Internal Staff in the five-tab one.
        if (returnRoles() == 3) {
            tl_fragment_detail.setIcon(0, R.drawable.ic_tab_details);
            tl_fragment_detail.setIcon(1, R.drawable.ic_tab_internal_staff);
            tl_fragment_detail.setIcon(2, R.drawable.ic_tab_site_access);

        } else {
            tl_fragment_detail.setIcon(0, R.drawable.ic_tab_details);
            tl_fragment_detail.setIcon(1, R.drawable.ic_tab_statuses);
            tl_fragment_detail.setIcon(2, R.drawable.ic_tab_internal_staff);
            tl_fragment_detail.setIcon(3, R.drawable.ic_tab_claim);
            tl_fragment_detail.setIcon(4, R.drawable.ic_tab_site_access);
        }

    }

    private void callJobPull() {

        // Without a network only a toast is shown; no tabs are built and nothing retries.
        if (HelperMethods.checkNetwork(mContext)) {
            // The progress dialog is dismissed in both onResponse and onFailure, so every finished
            // call closes it.
            showDialog();
            // Only called when no job data was passed in, so use the stored job id
            BaseRequest baseRequest = new BaseRequest(jobId);

            Call<JobPullModel> call = HelperMethods.getAppClassInstance(
                    mContext).getApiInterface().resJobPullCall(getHeaderValue(0), baseRequest);
            call.enqueue(new Callback<JobPullModel>() {
                @Override
                public void onResponse(Call<JobPullModel> call2, Response<JobPullModel> response2) {
                    dismissDialog();
                    // The body is read before the status check, but it is only dereferenced inside
                    // the isSuccessful branch.
                    JobPullModel response = response2.body();
                    if (response2.isSuccessful()) {
                        // The error code is handed to logoutFromApp before isSuccess is checked,
                        // so failed responses reach it too.
                        logoutFromApp(response.getErrorCode());
                        if (response.isSuccess()) {
                            if (response.getJobsData() != null) {
                                // A null job in the response builds no tabs.
                                jobsData = response.getJobsData();
                                settingFragments();
                            } else {
                                HelperMethods.showGeneralSWWToast(mContext);
                            }
                        } else {
                            // A server-side failure shows the server's own message, while HTTP
                            // errors and transport failures fall back to the generic toast.
                            HelperMethods.showToast(response.getMessage(), mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<JobPullModel> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }

    }
    /**
     * Each tab gets a fresh Bundle assigned to the inherited mBundle field, so after this runs
     * mBundle holds the last tab's arguments rather than this fragment's own. Every key shared
     * with a child, such as key_main_job_id, is written into each Bundle separately.
     */
    private void settingFragments() {
        if (returnRoles() == 3) {
            Fragment detailFragment = new DetailFragment();
            mBundle = new Bundle();
            mBundle.putParcelable("key_job_data", jobsData);
            mBundle.putInt("key_main_job_id", jobsData.getJobID());
            detailFragment.setArguments(mBundle);
            tabLayoutAdapter.addFragment(detailFragment, "Detail");

            Fragment internalStaffFragment = new InternalStaffJobDetailFragment();
            mBundle = new Bundle();
            mBundle.putInt("key_main_job_id", jobsData.getJobID());
            mBundle.putParcelable("key_internal_staff", jobsData.getInternalStaff());
            mBundle.putParcelable("key_assigned_internal_staff", jobsData.getAssignedInternalStaff());
            internalStaffFragment.setArguments(mBundle);
            tabLayoutAdapter.addFragment(internalStaffFragment, "Internal Staff");

            Fragment siteAccessFragment = new SiteAccessFragment();
            mBundle = new Bundle();
            mBundle.putInt("key_main_job_id", jobsData.getJobID());
            // The raw cast requires the access code list to be an ArrayList at runtime; any other
            // List type throws ClassCastException.
            mBundle.putParcelableArrayList("key_access_codes", (ArrayList) jobsData.getAccessCodes());
            mBundle.putParcelable("key_job_data", jobsData);
            siteAccessFragment.setArguments(mBundle);
            tabLayoutAdapter.addFragment(siteAccessFragment, "Site Access");
        } else {
            Fragment detailFragment = new DetailFragment();
            mBundle = new Bundle();
            mBundle.putParcelable("key_job_data", jobsData);
            mBundle.putInt("key_main_job_id", jobsData.getJobID());
            detailFragment.setArguments(mBundle);
            tabLayoutAdapter.addFragment(detailFragment, "Detail");

            Fragment statusesFragment = new StatusesFragmentNew();
            mBundle = new Bundle();
            mBundle.putInt("key_main_job_id", jobsData.getJobID());
            // The statuses tab receives the date of loss as the string stored on the job, with no
            // formatting applied here.
            mBundle.putString("key_date", jobsData.getDateOfLoss());
            mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList) jobsData.getSubJobs());
            statusesFragment.setArguments(mBundle);
            tabLayoutAdapter.addFragment(statusesFragment, "Statuses");

            Fragment internalStaffFragment = new InternalStaffJobDetailFragment();
            mBundle = new Bundle();
            mBundle.putInt("key_main_job_id", jobsData.getJobID());
            mBundle.putParcelable("key_internal_staff", jobsData.getInternalStaff());
            mBundle.putParcelable("key_assigned_internal_staff", jobsData.getAssignedInternalStaff());
            internalStaffFragment.setArguments(mBundle);
            tabLayoutAdapter.addFragment(internalStaffFragment, "Internal Staff");

            Fragment claimContactsFragment = new ClaimContactsFragment();
            mBundle = new Bundle();
            mBundle.putInt("key_main_job_id", jobsData.getJobID());
            mBundle.putParcelableArrayList("key_claim_contacts", (ArrayList) jobsData.getContacts());
            claimContactsFragment.setArguments(mBundle);
            tabLayoutAdapter.addFragment(claimContactsFragment, "Claim Contacts");


            Fragment siteAccessFragment = new SiteAccessFragment();
            mBundle = new Bundle();
            mBundle.putInt("key_main_job_id", jobsData.getJobID());
            mBundle.putParcelableArrayList("key_access_codes", (ArrayList) jobsData.getAccessCodes());
            // Only the five-tab layout passes access notes to the site access tab; the three-tab
            // layout sends codes and job data only.
            mBundle.putParcelableArrayList("key_access_notes", (ArrayList) jobsData.getAccessNotes());
            mBundle.putParcelable("key_job_data", jobsData);
            siteAccessFragment.setArguments(mBundle);
            tabLayoutAdapter.addFragment(siteAccessFragment, "Site Access");
        }

        // Keep all other tabs alive off-screen
        int limit = (tabLayoutAdapter.getCount() > 1 ? tabLayoutAdapter.getCount() - 1 : 1);

        vp_fragment_detail.setAdapter(tabLayoutAdapter);
        vp_fragment_detail.setOffscreenPageLimit(limit);
        // Linking the tab strip after setAdapter makes its tabs follow the adapter's titles and
        // order.
        tl_fragment_detail.setupWithViewPager(vp_fragment_detail);

        // Icons are applied after the tab strip is linked to the pager, when the positions they
        // target exist.
        setupTabIcons();
    }


}
