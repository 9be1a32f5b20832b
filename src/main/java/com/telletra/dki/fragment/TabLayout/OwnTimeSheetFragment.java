/*
 * Shows a job's time sheet entries in a swipe-to-refresh list, starting from the list passed in
 * the fragment bundle. A pull to refresh calls onRefresh. With the network up, it fetches the
 * entries for the stored jobId from the server. Without it, it reads them from the local
 * TimeSheetHistorySchema cache. Every path that has a list ends in setTimeShitLog, which swaps the
 * adapter or shows the no-data text, and jobId and timeSheetEntryList carry the state from the
 * bundle load to later refreshes.
 */
package com.telletra.dki.fragment.TabLayout;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.adapter.HistoryAdapter;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.dbhelper.schemas.TimeSheetHistorySchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.timesheetentries.TimeSheetEntry;
import com.telletra.dki.model.timesheetentries.TimeSheetEntryRequest;
import com.telletra.dki.model.timesheetentries.TimeSheetEntryResponseModel;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import solid.collectors.ToList;
import solid.stream.Stream;

public class OwnTimeSheetFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout sw_history;
    private RecyclerView rv_history;
    private CustomTextView tv_no_data_found;

    /**
     * Job whose entries are listed. It is set once from the bundle and reused by each refresh, and
     * it stays 0 when the bundle has no "key_main_job_id".
     */
    private int jobId;

    private TimeSheetEntryResponseModel myHistory;

    /**
     * Last list loaded. It is replaced wholesale by the bundle value, a successful fetch or an
     * offline cache read, and is never merged.
     */
    private List<TimeSheetEntry> timeSheetEntryList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_history_screen, container, false);
    }

    @Override
    public void initComponents(View view) {
        sw_history = view.findViewById(R.id.sw_history);
        rv_history = view.findViewById(R.id.rv_history);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
        // Without a bundle nothing is loaded, jobId stays 0, and no adapter is set until the first
        // refresh.
        if (mBundle != null) {
            jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
            // A missing key gives an empty list, which setTimeShitLog turns into the no-data text.
            timeSheetEntryList = mBundle.containsKey("key_own_history") ? mBundle.getParcelableArrayList("key_own_history") : new ArrayList<>();
            setTimeShitLog(timeSheetEntryList);
        }
    }

    /**
     * A new adapter is built only for a non-empty list. On null or empty, the previous adapter
     * is removed and the no-data text is shown.
     */
    private void setTimeShitLog(List<TimeSheetEntry> timeSheetEntries) {
        if (timeSheetEntries != null && !timeSheetEntries.isEmpty()) {
            tv_no_data_found.setVisibility(View.GONE);
            HistoryAdapter historyAdapter = new HistoryAdapter(mContext, timeSheetEntries);
            rv_history.setAdapter(historyAdapter);
        } else {
            rv_history.setAdapter(null);
            tv_no_data_found.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        sw_history.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews() {
        sw_history.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        rv_history.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        rv_history.setHasFixedSize(true);
        rv_history.addItemDecoration(new DividerItemDecoration(dividerDrawable));
    }

    @Override
    public void onRefresh() {
        callGetTimeSheetLog(jobId);
    }

    private void callGetTimeSheetLog(int jobId) {
        // The offline branch keeps the spinner off and answers at once from the cache instead of
        // enqueuing a call.
        if (HelperMethods.checkNetwork(mContext)) {
            sw_history.setRefreshing(true);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            TimeSheetEntryRequest entryRequest = new TimeSheetEntryRequest(jobId, false);
            // Retrofit's enqueue runs the call in the background and delivers onResponse or
            // onFailure on Android's main thread, so the views can be touched inside them.
            Call<TimeSheetEntryResponseModel> timeSheetCall = apiInterface.getTimeSheetEntryResponseModel(getHeaderValue(0), entryRequest);
            timeSheetCall.enqueue(new Callback<TimeSheetEntryResponseModel>() {
                @Override
                public void onResponse(Call<TimeSheetEntryResponseModel> call, Response<TimeSheetEntryResponseModel> response) {
                    // The spinner is stopped before any check, so it also clears on a non-2xx HTTP
                    // status.
                    sw_history.setRefreshing(false);
                    if (response.isSuccessful()) {
                        TimeSheetEntryResponseModel historyModel = response.body();
                        if (historyModel != null) {
                            // The error code goes to logoutFromApp for every parsed body, whether
                            // or not isSuccess is true, before the entries are looked at.
                            logoutFromApp(historyModel.getErrorCode());
                            if (historyModel.isSuccess()) {
                                // A successful reply with a null entry list only shows the no-data
                                // text, and the adapter from the earlier list stays attached.
                                if (historyModel.getData().getTimeSheetEntries() != null) {
                                    timeSheetEntryList = historyModel.getData().getTimeSheetEntries();
                                    setTimeShitLog(timeSheetEntryList);
                                } else {
                                    tv_no_data_found.setVisibility(View.VISIBLE);
                                }
                            } else {
                                tv_no_data_found.setVisibility(View.VISIBLE);
                                HelperMethods.showToast(historyModel.getMessage(), mContext);
                            }
                        } else {
                            tv_no_data_found.setVisibility(View.VISIBLE);
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        tv_no_data_found.setVisibility(View.VISIBLE);
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<TimeSheetEntryResponseModel> call, Throwable t) {
                    // On a transport failure only the spinner stops and a general toast appears.
                    // The shown list and the no-data text are left as they were.
                    sw_history.setRefreshing(false);
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else {
            sw_history.setRefreshing(false);
            // offline: show only the logged-in user's entries from the local cache
            TimeSheetHistorySchema timeSheetHistorySchema = new TimeSheetHistorySchema(mContext);
            timeSheetEntryList = new ArrayList<>();
            timeSheetEntryList = timeSheetHistorySchema.fetchTimeSheet(jobId);
            List<TimeSheetEntry> timeSheetEntries = new ArrayList<>();
            // Entries with membership user ID 0 are dropped first, so none pass even when the
            // logged-in user's ID is also 0. For example, with logged-in ID 7, entries whose IDs
            // are 0, 7 and 9 leave just the one with 7.
            timeSheetEntries = Stream.stream(timeSheetEntryList)
                    .filter(t -> t.getMembershipUserID() != 0)
                    .filter(t -> t.getMembershipUserID() == getLoggedInUser().getData().getUserID())
                    .collect(ToList.toList());
            // timeSheetEntryList keeps every cached row for the job, while only the filtered copy
            // reaches the adapter.
            setTimeShitLog(timeSheetEntries);
        }
    }
}
