/*
 * Shows one job's timesheet history in two tabs, the user's own entries and the team's. With a
 * network it fetches the own entries (request flag false), then chains a second call for team
 * entries (flag true). It caches each successful batch in TimeSheetHistorySchema under the job id
 * and builds both tabs from the two responses. Without a network at either step, it reads the
 * cached entries for the job instead and splits them by whether the membership user id is the
 * logged-in user's. Each setup call adds both fragments to the shared tabLayoutAdapter.
 */
package com.telletra.dki.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.telletra.dki.R;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.dbhelper.schemas.TimeSheetHistorySchema;
import com.telletra.dki.fragment.TabLayout.OwnTimeSheetFragment;
import com.telletra.dki.fragment.TabLayout.TeamTimeSheetFragment;
import com.telletra.dki.model.timesheetentries.TimeSheetEntry;
import com.telletra.dki.model.timesheetentries.TimeSheetEntryRequest;
import com.telletra.dki.model.timesheetentries.TimeSheetEntryResponseModel;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.viewpageradapter.TabLayoutAdapter;
import com.telletra.dki.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import solid.collectors.ToList;
import solid.stream.Stream;

public class HistoryScreenActivity extends BaseActivity {
    private TabLayoutAdapter tabLayoutAdapter;
    private BadgedTabLayout tl_history;
    private CustomViewPager vp_history;
    /**
     * Read from the "key_main_job_id" extra, and 0 when the key is absent. It is used as both the
     * request job id and the cache key.
     */
    private int jobId;
    private final static String TAG = "HistoryScreenActivity";
    /**
     * Both lists are rebuilt from the cache in the offline branches and are not filled from
     * network responses.
     */
    private List<TimeSheetEntry> myHistory = new ArrayList<>();
    private List<TimeSheetEntry> teamHistory = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
    }


    @Override
    public void initComponents() {
        initializeToolbar(getResources().getString(R.string.tittle_history), false);
        handleToolbarActions();
        tl_history = findViewById(R.id.tl_history);
        vp_history = findViewById(R.id.vp_history);
    }

    @Override
    public void prepareViews() {
        Bundle bundle = mBundle;
        jobId = bundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
        tabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager());
        // Starts the own-then-team chain, and that chain is what creates the tabs, so they appear
        // only after it finishes.
        callOwnTimeSheet(jobId);

    }

    @Override
    public void setListener() {
        vp_history.setPagingEnabled(false);
    }


    /**
     * A non-null body with isSuccess false shows its message, and a null body shows the general
     * error. logoutFromApp is given the body's error code before the success check.
     */
    private void callOwnTimeSheet(int jobId) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            TimeSheetEntryRequest timeSheetModel = new TimeSheetEntryRequest(jobId, false);
            apiInterface.getTimeSheetEntryResponseModel(getHeaderValue(0), timeSheetModel).enqueue(new Callback<TimeSheetEntryResponseModel>() {
                @Override
                public void onResponse(Call<TimeSheetEntryResponseModel> call, Response<TimeSheetEntryResponseModel> response) {
                    dismissDialog();
                    TimeSheetEntryResponseModel timeSheetEntryResponseModel = null;
                    if (response.isSuccessful()) {
                        timeSheetEntryResponseModel = response.body();
                        if (timeSheetEntryResponseModel != null) {
                            logoutFromApp(timeSheetEntryResponseModel.getErrorCode());
                            if (!timeSheetEntryResponseModel.isSuccess()) {
                                HelperMethods.showToast(timeSheetEntryResponseModel.getMessage(), mContext);
                            } else {
                                TimeSheetHistorySchema timeSheetHistorySchema = new TimeSheetHistorySchema(mContext);
                                // Cached so the offline branches can show this job's history
                                // later.
                                timeSheetHistorySchema.addTimeSheetHistoryEntries(timeSheetEntryResponseModel.getData().getTimeSheetEntries(), jobId);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                    // The team call follows whatever happened here; the own model stays null on an
                    // HTTP error or a null body, and the own tab is then built without arguments.
                    callTeamTimeSheet(jobId, timeSheetEntryResponseModel);
                }

                @Override
                public void onFailure(Call<TimeSheetEntryResponseModel> call, Throwable t) {
                    // A failed own call still proceeds to the team call with null, so both tabs
                    // are still created.
                    callTeamTimeSheet(jobId, null);
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else {
            // For example, with a logged-in user id of 5 and cached entries for users 5, 9 and 0,
            // the own list is [5] and the team list is [9]. Entries with id 0 land in neither
            // list.
            TimeSheetHistorySchema timeSheetHistorySchema = new TimeSheetHistorySchema(mContext);
            myHistory = new ArrayList<>();
            teamHistory = new ArrayList<>();
            List<TimeSheetEntry> allList = new ArrayList<>();
            allList=timeSheetHistorySchema.fetchTimeSheet(jobId);
            myHistory = Stream.stream(allList)
                    .filter(timeSheetHistory -> timeSheetHistory.getMembershipUserID() != 0 && timeSheetHistory.getMembershipUserID() == getLoggedInUser().getData().getUserID())
                    .collect(ToList.toList());
            teamHistory = Stream.stream(allList)
                    .filter(timeSheetHistory -> timeSheetHistory.getMembershipUserID() != 0 && timeSheetHistory.getMembershipUserID() != getLoggedInUser().getData().getUserID())
                    .collect(ToList.toList());
            settingUpFragmentOffline(myHistory, teamHistory);
            Log.i(TAG, "callOwnTimeSheet: "+myHistory);
        }
    }

    /**
     * The own response is carried through unchanged so settingUpData can build both tabs from the
     * two calls together.
     */
    private void callTeamTimeSheet(int jobId, TimeSheetEntryResponseModel timeSheetEntryResponse) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            TimeSheetEntryRequest timeSheetModel = new TimeSheetEntryRequest(jobId, true);
            apiInterface.getTimeSheetEntryResponseModel(getHeaderValue(0), timeSheetModel).enqueue(new Callback<TimeSheetEntryResponseModel>() {
                @Override
                public void onResponse(Call<TimeSheetEntryResponseModel> call, Response<TimeSheetEntryResponseModel> response) {
                    dismissDialog();
                    TimeSheetEntryResponseModel timeSheetEntryResponseModel = null;
                    if (response.isSuccessful()) {
                        timeSheetEntryResponseModel = response.body();
                        if (timeSheetEntryResponseModel != null) {
                            logoutFromApp(timeSheetEntryResponseModel.getErrorCode());
                            if (!timeSheetEntryResponseModel.isSuccess()) {
                                HelperMethods.showToast(timeSheetEntryResponseModel.getMessage(), mContext);
                            } else {
                                TimeSheetHistorySchema timeSheetHistorySchema = new TimeSheetHistorySchema(mContext);
                                timeSheetHistorySchema.addTimeSheetHistoryEntries(timeSheetEntryResponseModel.getData().getTimeSheetEntries(), jobId);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                    // Runs for every response outcome, with null in place of a failed or empty
                    // team model.
                    settingUpData(timeSheetEntryResponse, timeSheetEntryResponseModel);
                }

                @Override
                public void onFailure(Call<TimeSheetEntryResponseModel> call, Throwable t) {
                    dismissDialog();
                    settingUpData(timeSheetEntryResponse, null);
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                }
            });
        } else {
            // Reached when the network drops between the own and team calls. The own response
            // already fetched is dropped and both tabs come from the cache.
            TimeSheetHistorySchema timeSheetHistorySchema = new TimeSheetHistorySchema(mContext);
            myHistory = new ArrayList<>();
            teamHistory = new ArrayList<>();
            List<TimeSheetEntry> allList = new ArrayList<>();
            allList=timeSheetHistorySchema.fetchTimeSheet(jobId);
            myHistory = Stream.stream(allList)
                    .filter(timeSheetHistory -> timeSheetHistory.getMembershipUserID() != 0 && timeSheetHistory.getMembershipUserID() == getLoggedInUser().getData().getUserID())
                    .collect(ToList.toList());
            teamHistory = Stream.stream(allList)
                    .filter(timeSheetHistory -> timeSheetHistory.getMembershipUserID() != 0 && timeSheetHistory.getMembershipUserID() != getLoggedInUser().getData().getUserID())
                    .collect(ToList.toList());
            settingUpFragmentOffline(myHistory, teamHistory);
            Log.i(TAG, "callOwnTimeSheet: "+myHistory);
        }
    }

    /**
     * A fragment gets arguments only when its list is non-empty, so an empty list leaves that
     * fragment with no arguments at all. The activity's mBundle field is replaced by each new
     * bundle.
     */
    private void settingUpFragmentOffline(List<TimeSheetEntry> myList, List<TimeSheetEntry> teamList) {
        Fragment ownTimeSheet = new OwnTimeSheetFragment();
        tabLayoutAdapter.addFragment(ownTimeSheet, "My History");
        if (myList != null && !myList.isEmpty()) {
            mBundle = new Bundle();
            mBundle.putInt("key_main_job_id", jobId);
            mBundle.putParcelableArrayList("key_own_history", (ArrayList<? extends Parcelable>) myList);
            ownTimeSheet.setArguments(mBundle);
        }

        Fragment teamTimeSheet = new TeamTimeSheetFragment();
        tabLayoutAdapter.addFragment(teamTimeSheet, "Team History");
        if (teamList != null && !teamList.isEmpty()) {
            mBundle = new Bundle();
            mBundle.putInt("key_main_job_id", jobId);
            mBundle.putParcelableArrayList("key_team_history", (ArrayList<? extends Parcelable>) teamList);
            teamTimeSheet.setArguments(mBundle);
        }
        // With the two fragments added here the limit is 2 - 1 = 1, so the other tab stays alive.
        // A single fragment would still get 1.
        int offScreenCount = tabLayoutAdapter.getCount() > 1 ? (tabLayoutAdapter.getCount() - 1) : 1;
        vp_history.setAdapter(tabLayoutAdapter);
        vp_history.setOffscreenPageLimit(offScreenCount);
        tl_history.setupWithViewPager(vp_history);
    }

    /**
     * Unlike the offline path, a tab gets arguments whenever its response has data, even when the
     * entry list inside it is empty. A null response or null data leaves that tab without
     * arguments.
     */
    private void settingUpData(TimeSheetEntryResponseModel timeSheetEntryResponse, TimeSheetEntryResponseModel timeSheetEntryResponseModel) {

        Fragment ownTimeSheet = new OwnTimeSheetFragment();
        tabLayoutAdapter.addFragment(ownTimeSheet, "My History");
        if (timeSheetEntryResponse != null && timeSheetEntryResponse.getData() != null) {
            mBundle = new Bundle();
            mBundle.putInt("key_main_job_id", jobId);
            mBundle.putParcelableArrayList("key_own_history", (ArrayList<? extends Parcelable>) timeSheetEntryResponse.getData().getTimeSheetEntries());
            ownTimeSheet.setArguments(mBundle);
        }

        Fragment teamTimeSheet = new TeamTimeSheetFragment();
        tabLayoutAdapter.addFragment(teamTimeSheet, "Team History");
        if (timeSheetEntryResponseModel != null && timeSheetEntryResponseModel.getData() != null) {
            mBundle = new Bundle();
            mBundle.putInt("key_main_job_id", jobId);
            mBundle.putParcelableArrayList("key_team_history", (ArrayList<? extends Parcelable>) timeSheetEntryResponseModel.getData().getTimeSheetEntries());
            teamTimeSheet.setArguments(mBundle);
        }

        // Same rule as the offline setup: the limit is one less than the fragment count, and 1
        // when there is only one.
        int offScreenCount = tabLayoutAdapter.getCount() > 1 ? (tabLayoutAdapter.getCount() - 1) : 1;
        vp_history.setAdapter(tabLayoutAdapter);
        vp_history.setOffscreenPageLimit(offScreenCount);
        tl_history.setupWithViewPager(vp_history);
    }


}
