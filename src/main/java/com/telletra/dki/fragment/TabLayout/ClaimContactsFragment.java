/*
 * Shows the contacts of one job in a swipe-to-refresh list and lets a row start an email or a
 * phone call. Contacts passed in the arguments appear first. onViewCreated then runs a refresh
 * that fetches the contacts for jobId from the API. Every list, bundled or fetched, goes through
 * updateContactList, which sorts it by category name and copies contacts with a category below 6
 * into filteredList, the list the adapter was built with. prepareViews must run after
 * initComponents, and it creates the adapter that every updateContactList call notifies.
 */
package com.telletra.dki.fragment.TabLayout;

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
import com.telletra.dki.adapter.ClaimContactsAdapter;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.jobcontacts.Contact;
import com.telletra.dki.model.jobcontacts.JobContactsRequest;
import com.telletra.dki.model.jobcontacts.JobContactsResponse;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import solid.collectors.ToList;
import solid.stream.Stream;

public class ClaimContactsFragment extends BaseFragment implements ClaimContactsAdapter.ItemClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "ClaimContactsFragment";

    /**
     * Holds the unfiltered contacts; updateContactList sorts the list it receives in place.
     */
    private ArrayList<Contact> contactList = new ArrayList<>();
    private ClaimContactsAdapter claimContactsAdapter;
    /**
     * Shared with the adapter, so it is cleared and refilled rather than replaced; a new list
     * object would leave the adapter showing the old one.
     */
    private List<Contact> filteredList = new ArrayList<>();
    /**
     * 0 when the arguments carry no "key_main_job_id", and that 0 is then sent with every fetch.
     */
    private int jobId;

    private RecyclerView rv_claim;
    private CustomTextView tv_no_data_found;
    private SwipeRefreshLayout swipe_refresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }

    @Override
    public void initComponents(View view) {
        rv_claim = view.findViewById(R.id.rv_jobs);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
    }

    @Override
    public void setListener() {
        swipe_refresh.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews() {
        rv_claim.setHasFixedSize(true);
        rv_claim.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The adapter is created before the arguments are read, because updateContactList, called
        // just below, notifies it.
        claimContactsAdapter = new ClaimContactsAdapter(mContext, this, filteredList);
        rv_claim.setAdapter(claimContactsAdapter);

        swipe_refresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorPrimary);

        tv_no_data_found.setText(getResources().getString(R.string.no_contacts_found));
        mBundle = getArguments();
        if (mBundle != null) {
            contactList = mBundle.containsKey("key_claim_contacts") ?
                    mBundle.getParcelableArrayList("key_claim_contacts") : new ArrayList<>();

            jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
            updateContactList(contactList);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each time the view is created a fetch starts, so a successful response replaces the
        // bundled contacts with server data.
        onRefresh();
    }

    //----------------------------------------------------------------------------------------------
    // #CALL_CLAIM_CONTACTS_API
    //----------------------------------------------------------------------------------------------

    private void getClaimContacts(int jobId) {

        if (HelperMethods.checkNetwork(mContext)) {

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            JobContactsRequest jobContactsRequest = new JobContactsRequest(jobId);

            apiInterface.resJobContactsCall(getHeaderValue(0), jobContactsRequest)
                    .enqueue(new Callback<JobContactsResponse>() {

                        @Override
                        public void onResponse(Call<JobContactsResponse> call, Response<JobContactsResponse> response) {
                            // Retrofit gives a null body for non-2xx responses, so those land in
                            // the null branch below and show the placeholder.
                            swipe_refresh.setRefreshing(false);

                            JobContactsResponse jobContactsResponse = response.body();
                            if (jobContactsResponse != null) {

                                logoutFromApp(jobContactsResponse.getErrorCode());

                                if (jobContactsResponse.isSuccess()) {
                                    Log.e("Deatil-Claim", "info1"+jobContactsResponse.getData().getContacts().size());

                                    // An empty result shows the placeholder and clears the
                                    // previous contacts from the adapter.
                                    if (!jobContactsResponse.getData().getContacts().isEmpty()) {

                                        tv_no_data_found.setVisibility(View.GONE);
                                        contactList = new ArrayList<>();
                                        contactList = (ArrayList<Contact>) jobContactsResponse.getData().getContacts();
                                        updateContactList(contactList);
                                        Log.e("Deatil-Claim", "info2");
                                    } else {
                                        updateContactList(new ArrayList<>());
                                        Log.e("Deatil-Claim", "info3" );
                                    }
                                } else {
                                    // Only the placeholder is shown and the server message
                                    // toasted; the current list stays in the adapter.
                                    tv_no_data_found.setVisibility(View.VISIBLE);
                                    HelperMethods.showToast(jobContactsResponse.getMessage(), mContext);
                                    Log.e("Deatil-Claim", "info4");
                                }
                            } else {
                                tv_no_data_found.setVisibility(View.VISIBLE);
                                Log.e("Deatil-Claim", "info5");

                            }
                        }

                        @Override
                        public void onFailure(Call<JobContactsResponse> call, Throwable t) {
                            swipe_refresh.setRefreshing(false);
                            // Any transport failure is reported with the no-connection toast.
                            HelperMethods.showGeneralNICToast(mContext);
                        }
                    });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
            // No request is sent without a network, so the spinner stops here; otherwise it stops
            // when the response arrives.
            swipe_refresh.setRefreshing(false);
        }
    }

    //----------------------------------------------------------------------------------------------
    // #SORTING
    //----------------------------------------------------------------------------------------------

    private void updateContactList(ArrayList<Contact> contacts) {

        // Sorting mutates the caller's list, here contactList. Categories are compared by their
        // display names from HelperMethods, so the order is alphabetical by name, not numeric.
        // Collections.sort is stable, so contacts in the same category keep server order. Only
        // categories below 6 are then kept: categories 1, 5 and 6 keep the first two.
        listSortEx(contacts);
        filteredList.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            filteredList.addAll(contacts.stream().filter(contact -> (contact.getContactCategory() < 6)).collect(Collectors.toList()));
        } else {
            filteredList.addAll(Stream.stream(contacts).filter(contact -> (contact.getContactCategory() < 6)).collect(ToList.toList()));
        }
        if (!filteredList.isEmpty()) {
            tv_no_data_found.setVisibility(View.GONE);
            rv_claim.setVisibility(View.VISIBLE);
        } else {
            tv_no_data_found.setVisibility(View.VISIBLE);
            rv_claim.setVisibility(View.GONE);
        }
        claimContactsAdapter.notifyDataSetChanged();
    }

    public void listSortEx(List<Contact> contactList) {

        Collections.sort(contactList, (s1, s2) ->
                HelperMethods.getContactCategory(mContext, s1.getContactCategory()).compareTo(
                        HelperMethods.getContactCategory(mContext, s2.getContactCategory())
                )
        );
    }

    @Override
    public void actionRequest(Constants.TYPE type, Contact contact) {

        // The type is matched by its enum name; types other than EMAIL and PHONE do nothing.
        if (type.equalsName(String.valueOf(Constants.TYPE.EMAIL))) {

            HelperMethods.sendEmail(mContext, contact.getEmail(), "DKI", "");
        } else if (type.equalsName(String.valueOf(Constants.TYPE.PHONE))) {
            HelperMethods.dialContactPhone(mContext, contact.getPhone());
        }
    }

    @Override
    public void onRefresh() {
        // Always fetches for the jobId read in prepareViews.
        getClaimContacts(jobId);
    }
}
