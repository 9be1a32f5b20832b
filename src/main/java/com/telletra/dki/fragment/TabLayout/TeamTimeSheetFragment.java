/*
 * Lists time-sheet entries for one job in a pull-to-refresh RecyclerView. The first list comes
 * from the fragment arguments, and each swipe loads it again. When online it is fetched from the
 * API with a request built from the job ID and true; when offline it is read from the local
 * TimeSheetHistorySchema. Every successful load goes through setTimeShitLog, which either binds a
 * new HistoryAdapter or clears the list and shows the no-data message. The swipe indicator is
 * turned on for a network call and turned off in both callbacks and on the offline path.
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

public class TeamTimeSheetFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout sw_history;
    private RecyclerView rv_history;
    private CustomTextView tv_no_data_found;
    private int jobId;
    private TimeSheetEntryResponseModel teamHistory;
    /**
     * Starts as an empty list rather than null; each load replaces it as a whole.
     */
    private List<TimeSheetEntry> timeSheetEntryList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_history_screen, container, false);
    }

    @Override
    public void initComponents(View mainView) {
        sw_history = mainView.findViewById(R.id.sw_history);
        rv_history = mainView.findViewById(R.id.rv_history);
        tv_no_data_found = mainView.findViewById(R.id.tv_no_data_found);

        if (mBundle != null) {
            // Missing keys fall back to job ID 0 and an empty list, which shows the no-data
            // message straight away.
            jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
            timeSheetEntryList = mBundle.containsKey("key_team_history") ? mBundle.getParcelableArrayList("key_team_history") : new ArrayList<>();
            setTimeShitLog(timeSheetEntryList);
        }
    }

    @Override
    public void setListener() {
        sw_history.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews() {
        sw_history.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        rv_history.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_history.setHasFixedSize(true);
        rv_history.addItemDecoration(new DividerItemDecoration(dividerDrawable));
    }


    @Override
    public void onRefresh() {
        // Each pull reloads using the job ID read from the arguments.
        callGetTimeSheetLog(jobId);
    }

    private void callGetTimeSheetLog(int jobId) {
        if (HelperMethods.checkNetwork(mContext)) {
            sw_history.setRefreshing(true);
            ApiInterface mAPIInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            TimeSheetEntryRequest mEntryRequest = new TimeSheetEntryRequest(jobId, true);
            mAPIInterface.getTimeSheetEntryResponseModel(getHeaderValue(0), mEntryRequest)
                    .enqueue(new Callback<TimeSheetEntryResponseModel>() {
                        @Override
                        public void onResponse(Call<TimeSheetEntryResponseModel> call, Response<TimeSheetEntryResponseModel> response) {
                            sw_history.setRefreshing(false);
                            if (response.isSuccessful()) {
                                TimeSheetEntryResponseModel mResponseModel = response.body();
                                if (mResponseModel != null) {
                                    logoutFromApp(mResponseModel.getErrorCode());
                                    if (mResponseModel.isSuccess()) {
                                        // A null entry list shows the no-data message but leaves
                                        // the previous adapter attached. A non-null empty list
                                        // goes through setTimeShitLog, which also removes the
                                        // adapter.
                                        if (mResponseModel.getData().getTimeSheetEntries() != null) {
                                            timeSheetEntryList = mResponseModel.getData().getTimeSheetEntries();
                                            setTimeShitLog(timeSheetEntryList);
                                        } else {
                                            tv_no_data_found.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        // On a server-side failure both the no-data message and
                                        // the server's own message are shown.
                                        tv_no_data_found.setVisibility(View.VISIBLE);
                                        HelperMethods.showToast(mResponseModel.getMessage(), mContext);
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
                            sw_history.setRefreshing(false);
                            HelperMethods.showGeneralSWWToast(mContext);
                            t.printStackTrace();
                        }
                    });
        } else {
            // Offline: load the time sheet from the local database
            sw_history.setRefreshing(false);
            TimeSheetHistorySchema mTimeSheetHistorySchema = new TimeSheetHistorySchema(mContext);
            timeSheetEntryList = new ArrayList<>();
            // Whatever the local table holds for jobId replaces the list; a null or empty result
            // shows the no-data message.
            timeSheetEntryList = mTimeSheetHistorySchema.fetchTimeSheet(jobId);
            setTimeShitLog(timeSheetEntryList);
        }
    }

    /**
     * A non-empty list replaces the adapter and hides the message. A null or empty list removes
     * the adapter and shows the message.
     */
    private void setTimeShitLog(List<TimeSheetEntry> timeSheetEntryList) {
        if (timeSheetEntryList != null && !timeSheetEntryList.isEmpty()) {
            tv_no_data_found.setVisibility(View.GONE);
            HistoryAdapter mHistoryAdapter = new HistoryAdapter(mContext, timeSheetEntryList);
            rv_history.setAdapter(mHistoryAdapter);
        } else {
            rv_history.setAdapter(null);
            tv_no_data_found.setVisibility(View.VISIBLE);
        }
    }
}
