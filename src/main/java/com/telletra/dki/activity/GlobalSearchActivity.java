/*
 * Searches jobs on the server by keyword and lists the hits, with jobs already downloaded on this
 * device first, so one can be opened or self-assigned and downloaded. Each result set is marked
 * downloaded or not by matching it against the static ProjectsActivity.myJobs list, which this
 * screen both reads and extends. Tapping a downloaded hit returns it to the caller at once.
 * Tapping any other hit asks for confirmation, then either self-assigns it through the API and
 * stores it locally, or, if it is already in myJobs, skips that step. Either way the activity
 * finishes with the job and its index in myJobs as the result.
 */
package com.telletra.dki.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.adapter.GlobalSearchAdapter;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.JobListSchema;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.small_list_response.JobSelfAssignRequest;
import com.telletra.dki.model.small_list_response.JobSelfAssignResponse;
import com.telletra.dki.model.small_list_response.SearchJobRequest;
import com.telletra.dki.model.small_list_response.SearchJobResponse;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Receives row taps and un-sync requests from GlobalSearchAdapter, whose rows are built from the
 * list handed over in rvSetUp.
 */
public class GlobalSearchActivity extends BaseActivity implements GlobalSearchAdapter.ItemSearchClickListener {

    private RecyclerView rvGlobalSearch;
    private EditText et_search_view;
    private TextView tvPlaceHolder;

    private ImageView filterImg, iv_search_global;
    private ImageView imgClosed ;
    private LinearLayout llDownloadMsg;
    /**
     * Stays empty when no "search_key_word" extra arrives, and searchJob then refuses it with the
     * err_search_global toast instead of calling the server.
     */
    private String searchKeyWord = "";
    /**
     * Holds the body of the latest successful search and is overwritten on each one.
     */
    SearchJobResponse searchJobResponse;
    private GlobalSearchAdapter globalSearchAdapter;
    int jobDownloadPosition = 0;
    public boolean isMessageShow = true;
    boolean databaseWork = false;
    public int count = 0;
    private int jdCountPre = 0;
    /**
     * Job id of the job being returned, set either after a successful self-assign or when the
     * confirmed job is already in myJobs.
     */
    private int myJobID = 0;
    /**
     * Recomputed from myJobs when a download is confirmed, and again after an assign succeeds.
     */
    private boolean isFindJobList = false;

    ArrayList<JobsData> jobDetailLocalList = new ArrayList<>();
    TextView tvDownloadAnim;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_search);
        // Replaces the empty list created at the field with the serializable "pref_small_list"
        // extra, which is null when the extra is absent.
        jobDetailLocalList = (ArrayList<JobsData>) getIntent().getSerializableExtra("pref_small_list");
        if (getIntent().getStringExtra("search_key_word") != null) {
            searchKeyWord = (getIntent().getStringExtra("search_key_word"));
            et_search_view.setText(searchKeyWord);
        }
        tvPlaceHolder.setText("Search Jobs");
        tvPlaceHolder.setTextColor(ContextCompat.getColor(this, R.color.uvv_gray));

        // The first search runs only with a network, so an offline start shows the general
        // no-connection toast and an empty list.
        if(HelperMethods.checkNetwork(this)){
            searchJob(searchKeyWord);
        }else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    @Override
    public void initComponents() {
        initializeToolbar("Search Result", true);
        handleToolbarActions();
        rvGlobalSearch = findViewById(R.id.rvGlobalSearch);
        et_search_view = findViewById(R.id.et_search_view);
        tvPlaceHolder = findViewById(R.id.tv_place_holder);
        filterImg = findViewById(R.id.iv_filter);
        iv_search_global = findViewById(R.id.iv_search_global);
        imgClosed = findViewById(R.id.imgClosed);
        llDownloadMsg = findViewById(R.id.ll_download_msg);
        tvDownloadAnim = findViewById(R.id.tvDownloadingAnim);
        filterImg.setVisibility(View.GONE);
        imgClosed.setVisibility(View.GONE);
    }

    @Override
    public void prepareViews() {

    }

    @Override
    public void setListener() {
        searchListener();
    }


    /**
     * Builds a fresh adapter over the given list on every search, after sorting that list in
     * place.
     */
    private void rvSetUp(ArrayList<JobsData> searchList) {
        // Downloaded jobs are listed first
        Collections.sort(searchList, new Comparator<JobsData>() {
            @Override
            public int compare(JobsData searchList1, JobsData searchList2) {
                // Negating the flags puts downloaded rows first: a downloaded row gives false and
                // a non-downloaded one gives true, so Boolean.compare(false, true) = -1.
                // Collections.sort is stable, so the server order holds within each group.
                return Boolean.compare(!searchList1.isDownloaded(), !searchList2.isDownloaded());
            }
        });
        globalSearchAdapter = new GlobalSearchAdapter(ProjectsActivity.myJobs, this, this, searchList);
        rvGlobalSearch.setHasFixedSize(true);
        rvGlobalSearch.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        // The divider is added only once, because adding it on every search would stack one
        // divider per search under each row.
        if (rvGlobalSearch.getItemDecorationCount() == 0) {
            rvGlobalSearch.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        }
        rvGlobalSearch.setLayoutManager(new LinearLayoutManager(this));
        rvGlobalSearch.setAdapter(globalSearchAdapter);
    }


    private void searchListener() {
        // Runs for any IME action and returns true, so the keyboard action is consumed and a
        // search starts with the trimmed field text.
        et_search_view.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchJob(et_search_view.getText().toString().trim());
                return true;
            }
        });
        iv_search_global.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchJob(et_search_view.getText().toString().trim());
            }
        });

    }

    /**
     * Rejects null or blank text with a toast, and makes no request while checkNetwork reports no
     * connection. The progress dialog is dismissed as the first step of both callbacks.
     */
    private void searchJob(String searchText) {
        if (searchText == null || searchText.isEmpty()) {
            HelperMethods.showToast(getString(R.string.err_search_global), mContext);
            return;
        }
        if (!HelperMethods.checkNetwork(mContext)) {
            return;
        }
        showDialog();
        SearchJobRequest searchJobRequest = new SearchJobRequest(searchText);
        HelperMethods.getAppClassInstance(mContext).getApiInterface().resSearchJob(getHeaderValue(0), searchJobRequest).
                enqueue(new Callback<SearchJobResponse>() {
                    @Override
                    public void onResponse(Call<SearchJobResponse> call, Response<SearchJobResponse> response) {
                        dismissDialog();
                        // An HTTP error and an isSuccess of false are both reported with
                        // response.message(), the HTTP status message, not a message from the
                        // body.
                        if (response.isSuccessful()) {
                            searchJobResponse = response.body();
                            if (searchJobResponse.getIsSuccess()) {
                                tvPlaceHolder.setVisibility(View.GONE);
                                // The list is marked and shown even when it is empty, so an empty
                                // result replaces the rows of the previous search with an empty
                                // adapter.
                                rvSetUp(populatedDownloadJobTrueFalse(searchJobResponse.getData().getFoundJobs()));
                                // The placeholder is hidden first and made visible again only for
                                // an empty result, now in black and reading "No Data Found.".
                                if (searchJobResponse.getData().getFoundJobs().isEmpty()) {
                                    tvPlaceHolder.setVisibility(View.VISIBLE);
                                    tvPlaceHolder.setText("No Data Found.");
                                    tvPlaceHolder.setTextColor(ContextCompat.getColor(GlobalSearchActivity.this,R.color.colorBlack));
                                    HelperMethods.hideKeyboard(mActivity);
                                }
                            } else {
                                HelperMethods.showToast(response.message(), mContext);
                            }
                        } else {
                            HelperMethods.showToast(response.message(), mContext);
                        }
                    }

                    @Override
                    public void onFailure(Call<SearchJobResponse> call, Throwable t) {
                        dismissDialog();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                });
    }

    /**
     * Self-assigns jobId on the server. On success it records the job in the local job list table
     * under the logged-in user's id, appends it to myJobs, and finishes through setJobForDownload.
     * When the server answers with isSuccess false, it clears the row's downloading flag and
     * redraws that row.
     */
    private void assignJob(int jobId, int position, JobsData jobsData) {
        if (!HelperMethods.checkNetwork(mContext)) {
            return;
        }
        showDialog();
        JobSelfAssignRequest model = new JobSelfAssignRequest(jobId);
        HelperMethods.getAppClassInstance(mContext).getApiInterface().resAssignJob(getHeaderValue(0), model).
                enqueue(new Callback<JobSelfAssignResponse>() {
                    @Override
                    public void onResponse(Call<JobSelfAssignResponse> call, Response<JobSelfAssignResponse> response) {
                        if (response.isSuccessful()) {
                            JobSelfAssignResponse jobSelfAssignRes = response.body();
                            if (jobSelfAssignRes.getIsSuccess()) {
                                Toast.makeText(GlobalSearchActivity.this, "Job assigned", Toast.LENGTH_SHORT).show();
                                myJobID = jobId;
                                isFindJobList = checkSearchOnMyJob();
                                JobListSchema jobListSchema = new JobListSchema(mContext);
                                jobListSchema.addJob(jobsData, getLoggedInUser().getData().getUserID());
                                jobListSchema.closeDB();
                                // myJobs may not have been filled yet. It is created here so the
                                // add cannot throw and so setJobForDownload, which does nothing
                                // while myJobs is null, still returns the result.
                                if (ProjectsActivity.myJobs == null) {
                                    ProjectsActivity.myJobs = new ArrayList<>();
                                }
                                ProjectsActivity.myJobs.add(jobsData);
                                setJobForDownload(jobsData.getJobID(), jobsData);
                            } else {
                                BaseActivity.dismissDialog();
                                jobsData.setDownloading(false);
                                globalSearchAdapter.notifyItemChanged(position);
                                Toast.makeText(GlobalSearchActivity.this, "Job assign failed", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            BaseActivity.dismissDialog();
                            Toast.makeText(GlobalSearchActivity.this, "Job assign failed", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JobSelfAssignResponse> call, Throwable t) {
                        BaseActivity.dismissDialog();
                        t.printStackTrace();
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                });
    }

    /**
     * Shows the confirm dialog for a hit that is not downloaded, with the job's friendly id in
     * both the title and the message.
     */
    private void showDialogDownloadJob(int position, JobsData jobData) {
        final int pos = position;
        final JobsData jobsData = jobData;
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        View view = getLayoutInflater().inflate(R.layout.dialog_job_download_confirm, null);
        builder.setView(view);
        CustomTextView tvTitle = (CustomTextView) view.findViewById(R.id.tv_title);
        CustomTextView tvMsg = (CustomTextView) view.findViewById(R.id.tv_msg);
        CustomButton btnYes = (CustomButton) view.findViewById(R.id.btn_confirm);
        CustomButton btnCancel = (CustomButton) view.findViewById(R.id.btn_cancel);

        AlertDialog alertDialog = builder.create();
        // A transparent window background lets the inflated layout's own background be the visible
        // shape of the dialog.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        alertDialog.setCancelable(true);

        tvTitle.setText(String.format(mContext.getString(R.string.job_download_selected_title), jobsData.getFriendlyID()));
        tvMsg.setText(String.format(mContext.getString(R.string.job_download_selected), jobsData.getFriendlyID()));

        btnCancel.setOnClickListener((View v) -> {
            alertDialog.dismiss();
        });

        btnYes.setOnClickListener((View v) -> {
            alertDialog.dismiss();
            // The row is flagged as downloading and redrawn before any network call, so the user
            // sees progress while the assign runs.
            jobsData.setDownloading(true);
            globalSearchAdapter.notifyItemChanged(pos);
            // A job already in myJobs is not assigned again and goes straight to setJobForDownload
            // with its id remembered.
            isFindJobList = isJobAlreadyAssigned(jobsData.getJobID());
            if (!isFindJobList) {
                assignJob(jobsData.getJobID(), position, jobsData);
            } else {
                myJobID = jobsData.getJobID();
                setJobForDownload(jobsData.getJobID(), jobsData);
            }
        });
    }


    @Override
    public void rowClick(int position, JobsData jobData, boolean isDownload) {
        if (!jobData.isDownloaded()) {
            showDialogDownloadJob(position, jobData);
        } else {
            Intent intent = new Intent();
            intent.putExtra("key_job_data", jobData);
            setResult(RESULT_OK, intent);
            isDissmissDialogDisabled = true;
            finish();
        }
    }

    @Override
    public void unSyncRowSearch(int position, JobsData jdata) {
        JobDetailsSchema jobDetailsSchema = new JobDetailsSchema(mContext);
        jobDetailsSchema.deleteJob(jdata.getJobID());
        jdata.setDownloaded(false);
        globalSearchAdapter.notifyItemChanged(position);
        Constants.isPullJob = true;
    }

    /**
     * Does nothing while myJobs is null. Otherwise it returns the job and its index in myJobs, or
     * -1 if the job is not there, as "key_item_position", then finishes.
     */
    public void setJobForDownload(int jobID, JobsData jobsData) {
        if (null != ProjectsActivity.myJobs) {
            Intent intent = new Intent();
            int pos = getJobPositionProjects(jobsData);
            Bundle mBundle = new Bundle();
            mBundle.putInt("key_item_position", pos);
            mBundle.putParcelable("key_job_data", jobsData);
            intent.putExtras(mBundle);
            setResult(RESULT_OK, intent);
            isDissmissDialogDisabled = true;
            finish();

        }
    }

    /**
     * Linear scan by job id. For example, with myJobs ids [7, 12, 30], job 12 gives 1 and job 44
     * gives -1; a null list also gives -1.
     */
    private int getJobPositionProjects(JobsData job) {
        if (null == ProjectsActivity.myJobs) {
            return -1;
        }
        int posCount = 0;
        for (JobsData jobsData : ProjectsActivity.myJobs) {
            if (job.getJobID() == jobsData.getJobID()) {
                return posCount;
            }
            posCount++;
        }
        return -1;
    }

    /**
     * Mutates and returns the same list, copying the downloaded flag from the first job in myJobs
     * with the same friendly id. Hits with no match, or a null myJobs, keep whatever flag the
     * server sent.
     */
    private ArrayList<JobsData> populatedDownloadJobTrueFalse(ArrayList<JobsData> searchJobRes) {
        if (searchJobRes != null && ProjectsActivity.myJobs != null) {
            for (int i = 0; i < searchJobRes.size(); i++) {
                for (int m = 0; m < ProjectsActivity.myJobs.size(); m++) {
                    // Matching is on friendly id, not job id, and calls equals on the hit's
                    // friendly id.
                    if (searchJobRes.get(i).getFriendlyID().equals(ProjectsActivity.myJobs.get(m).getFriendlyID())) {
                        if (ProjectsActivity.myJobs.get(m).isDownloaded()) {
                            searchJobRes.get(i).setDownloaded(true);
                        } else {
                            searchJobRes.get(i).setDownloaded(false);
                        }
                        break;
                    }
                }
            }
        }
        return searchJobRes;
    }

    /**
     * Same scan as isJobAlreadyAssigned, but it reads the myJobID field, so myJobID must be set
     * before the call.
     */
    private boolean checkSearchOnMyJob() {
        boolean isFind = false;
        if (ProjectsActivity.myJobs != null) {
            for (int i = 0; i < ProjectsActivity.myJobs.size(); i++) {
                if (myJobID == ProjectsActivity.myJobs.get(i).getJobID()) {
                    isFind = true;
                    break;
                }
            }
        }
        return isFind;
    }

    private boolean isJobAlreadyAssigned(int jobID) {
        boolean isAlreadyAssigned = false;
        if (null != ProjectsActivity.myJobs) {
            for (JobsData jobsData : ProjectsActivity.myJobs) {
                if (jobsData.getJobID() == jobID) {
                    isAlreadyAssigned = true;
                    break;
                }
            }
        }
        return isAlreadyAssigned;
    }
}
