/*
 * Runs a job's subrogation screen: a collector spinner, a collection date, comments, and a
 * three-column grid of images flagged as evidence. setUpFields creates the three local tables,
 * builds the grid from stored media, refreshes it from the server, and pulls the job so its
 * internal staff are stored before the sub details are fetched and shown in populateView. Save
 * merges the form into the stored cause-of-loss, subrogation and sub-details records, writes them
 * locally, then pushes them when online or stores them with flag 1 when offline. Fields shared
 * across these steps include mJobID, key (the selected collector's user ID), subDate and comment.
 */
package com.telletra.dki.fragment.DetailSubMenu;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.adapter.documents.other.SubAllMediaAdapter;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.dbhelper.schemas.CauseOfLossSchema;
import com.telletra.dki.dbhelper.schemas.InternalStaffSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.dbhelper.schemas.SubDetailsSchema;
import com.telletra.dki.dbhelper.schemas.SubrogationSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.job.JobPullModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.jobcreate.CommonInternalStaffItem;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.media.CommonLevelMedium;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.CommonMediaResponseModel;
import com.telletra.dki.model.media.CommonRoomMedium;
import com.telletra.dki.model.media.Data;
import com.telletra.dki.model.media.cause_cover_notes.CauseCoverNotesResponseModel;
import com.telletra.dki.model.media.cause_cover_notes.CauseCoverRequestModel;
import com.telletra.dki.model.media.media_onjob.MediaRequestModel;
import com.telletra.dki.model.sub_details.CauseOfLoss;
import com.telletra.dki.model.sub_details.SubDetails;
import com.telletra.dki.model.sub_details.SubDetailsRequestModel;
import com.telletra.dki.model.sub_details.Subrogation;
import com.telletra.dki.model.sub_details.TechnicianQuestionsSubDetailsResponseModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for one job's subrogation data; it also receives spinner, swipe, media-grid, popup-menu
 * and edit-dialog callbacks.
 */
public class SubSubrogationFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ListItemClickListener, PopupMenu.OnMenuItemClickListener, CustomSubDetailsDialogMediaSUB.DialogListener {

    public static final String TAG = "SubSubrogationFragment";
    /**
     * Job whose data is read and written; stays 0 unless the arguments bundle carries
     * "key_main_job_id".
     */
    int mJobID = 0;
    /**
     * User ID of the chosen collector, saved as the subrogation's UserID. It stays -1 until
     * populateView finds a match or the spinner reports a selection.
     */
    int key = -1;
    /**
     * Spinner index of the logged-in user; populateView sets it only when it is given no
     * subrogation.
     */
    int position = 0;
    private CustomTextView et_subrogation_date;
    private CustomDateTimePicker createdDate;
    /**
     * Collection date sent on save. It starts as the current moment and is replaced by the
     * picker's choice or by a parsed stored date.
     */
    Date subDate = new Date();
    private JobsData jobsData;
    /**
     * Items for the photo grid: evidence images from bifurcateMedia plus, at most once per
     * createList call, an upload tile.
     */
    private List<ChildModel> subrogationList = new ArrayList<>();
    private SubAllMediaAdapter mAllMediaAdapter;
    private RecyclerView rv_subrogtion_photos;
    private CauseOfLossSchema dbCOL;
    private SubDetailsSchema dbSubDetails;
    private SubrogationSchema dbSubrogation;
    /**
     * Request body for the sub-details push. Each online push overwrites its job ID and five
     * sections, so the same object is reused.
     */
    private SubDetailsRequestModel objSubDetails = new SubDetailsRequestModel();
    private CustomEditText et_subrogation_comments;
    private Spinner sp_subrogation_name;
    /**
     * Index of the last spinner selection; only written to the log.
     */
    private int sp_subrogation_name_index;
    /**
     * Latest comment text, kept by the text watcher; null until the field changes, and saved as
     * the comments as it stands.
     */
    String comment;
    private SwipeRefreshLayout swipe_refresh;
    private CustomButton saveBtn;
    /**
     * Selection last reported by the media adapter; the popup menu's actions read it.
     */
    private List<ChildModel> mSelectedItems = null;
    /**
     * Count of evidence images found by the last bifurcateMedia run.
     */
    int subrogationAmount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only; views are bound in initComponents.
        return inflater.inflate(R.layout.fragment_subrogation, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rebuilds the media grid from the database as soon as the view exists, so it uses the
        // recycler view and swipe layout bound in initComponents.
        onRefresh();
    }

    @Override
    public void initComponents(View v) {
        // Keeps the default job ID when the key is absent, so every later query then runs for job
        // 0.
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        // Job data from the arguments; createList and callFetchMedia later replace it with the row
        // read from the database.
        jobsData = mBundle.getParcelable("key_job_data");
        saveBtn = v.findViewById(R.id.saveBtn);
        sp_subrogation_name = v.findViewById(R.id.sp_subrogation_name);
        et_subrogation_comments = v.findViewById(R.id.et_subrogation_comments);
        et_subrogation_date = v.findViewById(R.id.et_subrogation_date);
        swipe_refresh = v.findViewById(R.id.swipe_refresh);
        rv_subrogtion_photos = v.findViewById(R.id.rv_subrogation_photos);
    }

    @Override
    public void setListener() {
        swipe_refresh.setOnRefreshListener(this);
        saveBtn.setOnClickListener(this);
        et_subrogation_date.setOnClickListener(this);
        et_subrogation_comments.setOnClickListener(this);
        // Both onTextChanged and afterTextChanged copy the whole text, so comment always holds the
        // field's current contents and not only the typed change.
        et_subrogation_comments.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                comment = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                comment = s.toString();
            }
        });
    }

    @Override
    public void prepareViews() {
        // Today's date is shown at first; populateView replaces it with the stored collection date
        // once sub details load.
        et_subrogation_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.YYYYMMDD));
        setUpFields();

        // The picker's callback updates both the shown date text and subDate; only subDate is used
        // when saving.
        createdDate = new CustomDateTimePicker(mContext,
                new CustomDateTimePicker.ICustomDateTimeListener() {

                    public void onSet(Dialog dialog, Calendar calendarSelected,
                                      Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName,
                                      int hour24, int hour12, int min, int sec, String AM_PM) {

                        createdDate.set24HourFormat(false);
                        createdDate.setTimeIn24HourFormat(hour24, min);
                        // Fixed pattern and locale, so parsing does not depend on the device
                        // settings.
                        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA);
                        // Pads days below 10, e.g. day 7 shows as "07", while the month shows as
                        // its short name.
                        if (date < 10) {
                            et_subrogation_date.setText(year + "-" + monthShortName + "-0" + date);
                        } else {
                            et_subrogation_date.setText(year + "-" + monthShortName + "-" + date);
                        }
                        try {
                            // The code adds 1 to monthNumber, treating it as zero-based:
                            // monthNumber 2 and date 5 give year-3-5. The parser accepts the
                            // single-digit month and day. On a parse failure subDate keeps its
                            // previous value.
                            subDate = dateFormat.parse(year + "-" + (monthNumber + 1) + "-" + date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onCancel() {

                    }
                });
    }

    /**
     * Needs createdDate from prepareViews; opens the picker in 12-hour mode with past dates
     * allowed.
     */
    private void dateSelection() {
        createdDate.set24HourFormat(false);
        createdDate.setPastDate(true);
        createdDate.showDialog();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.et_subrogation_date:
                dateSelection();
                break;

            // Save: merges the form into the stored records, writes them locally, then pushes
            // them.
            case R.id.saveBtn:
                CauseOfLoss objCOL = new CauseOfLoss();
                Subrogation objSubrogation = new Subrogation();
                SubDetails objSubDetails = new SubDetails();

//                Fetch offline data , if any available
                try {
                    CauseOfLoss causeOfLoss = dbCOL.fetchCauseOfLoss(mJobID);
                    if (causeOfLoss != null) {
                        objCOL = causeOfLoss;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    Subrogation subrogation = dbSubrogation.fetchSubrogation(mJobID);
                    if (subrogation != null) {
                        objSubrogation = subrogation;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    SubDetails subDetails = dbSubDetails.fetchSubDetails(mJobID);
                    if (subDetails != null) {
                        objSubDetails = subDetails;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The cause of loss is attached unchanged; this screen edits only the subrogation
                // part.
                objSubDetails.setCauseOfLoss(objCOL);
                objSubrogation.setComments(comment);
                // Sent as a date-time string built from subDate, not from the shown date text.
                objSubrogation.setCollectedOn(HelperMethods.dateFormatted(this.subDate, Constants.DATEFORMAT.YYYYMMDDTHHMMSS));

                // With no collector listed (e.g. the job pull failed), the stored one is kept.
                if (sp_subrogation_name.getSelectedItem() != null) {
                    objSubrogation.setCollectedBy(sp_subrogation_name.getSelectedItem().toString());
                    objSubrogation.setUserID(key);
                }
                // The merged subrogation goes both into the sub-details record and into its own
                // table.
                objSubDetails.setSubrogation(objSubrogation);
                // Written as unsynced first; callPushToServerTechnicianQuestionsAndSubDetails
                // rewrites the record as synced only after the server accepts it.
                objSubDetails.setSync(false);
                dbSubDetails.addSubDetails(objSubDetails, mJobID, 0);
                dbSubrogation.addSubrogation(objSubrogation, mJobID, 0);
                // The online path sends this merged record; the offline path stores it again with
                // flag 1, the flag the offline branches use.
                callPushToServerTechnicianQuestionsAndSubDetails(objSubDetails, objCOL, mJobID);

                break;
        }
    }

    /**
     * The tables must exist before createList, jobPull or a save touch them. onFinishEditDialog
     * calls this again, and that reloads the grid and refills the form.
     */
    private void setUpFields() {
        dbCOL = new CauseOfLossSchema(mContext);
        dbSubDetails = new SubDetailsSchema(mContext);
        dbSubrogation = new SubrogationSchema(mContext);
        // Colours the pull-to-refresh spinner with the app's primary colour.
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        createList();
        // Shows stored media first, then refreshes from the server when online.
        callFetchMedia();
        jobPull();
    }

    /**
     * Online, the job pull stores the job's internal staff so populateView can list them, then sub
     * details are fetched. Offline, sub details come straight from the local tables.
     */
    public void jobPull() {
        JobDetailsSchema dbJobs = new JobDetailsSchema(mContext);
        InternalStaffSchema dbCompanyDetails = new InternalStaffSchema(mContext);

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            BaseRequest baseRequest = new BaseRequest(mJobID);
            // The job ID is wrapped in the request body; getHeaderValue(0) supplies the headers.
            Call<JobPullModel> call = apiService.resJobPullCall(getHeaderValue(0), baseRequest);
            call.enqueue(new Callback<JobPullModel>() {

                @Override
                public void onResponse(Call<JobPullModel> call, Response<JobPullModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        JobPullModel responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            // When the response is unsuccessful, fails, or reports failure, no sub
                            // details fetch follows, and the form keeps its initial values.
                            if (responseModel.isSuccess()) {
                                JobsData data = responseModel.getJobsData();

                                // Internal staff
                                dbCompanyDetails.addInterNalStaff(data.getInternalStaff(), mJobID);
                                // Runs after the staff rows are stored, so the spinner built in
                                // populateView includes them.
                                callFetchTechnicalQuestionsAndSubDetails(mJobID);
                            } else {
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                            }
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
            callFetchTechnicalQuestionsAndSubDetails(mJobID);
        }
    }

    /**
     * Gets sub details for jobID. Online, the server copy is shown and cached as synced. Offline,
     * the copy is rebuilt from the three local tables.
     */
    private void callFetchTechnicalQuestionsAndSubDetails(final int jobID) {

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            BaseRequest baseRequest = new BaseRequest(jobID);
            Call<TechnicianQuestionsSubDetailsResponseModel> call = apiService.getTechnicianQuestionsAndSubDetails(getHeaderValue(0), baseRequest);
            call.enqueue(new Callback<TechnicianQuestionsSubDetailsResponseModel>() {

                @Override
                public void onResponse(Call<TechnicianQuestionsSubDetailsResponseModel> call, Response<TechnicianQuestionsSubDetailsResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        TechnicianQuestionsSubDetailsResponseModel responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                // getSubDetails is used without a null check; a null result throws
                                // inside the callback.
                                SubDetails objSubDetails = responseModel.getData().getSubDetails();
                                Subrogation objSubrogation = objSubDetails.getSubrogation();
                                CauseOfLoss causeOfLoss = objSubDetails.getCauseOfLoss();
                                // The view is filled before the copies are stored; populateView
                                // reads only staff rows, not these tables.
                                populateView(objSubrogation, jobID);
                                dbCOL.addCauseOfLoss(causeOfLoss, jobID, 0);
                                // The server's copy is marked synced before it overwrites the
                                // local rows.
                                objSubDetails.setSync(true);
                                dbSubDetails.addSubDetails(objSubDetails, jobID, 0);
                                dbSubrogation.addSubrogation(objSubDetails.getSubrogation(), jobID, 0);
                            } else {
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<TechnicianQuestionsSubDetailsResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            CauseOfLoss objCOL1 = dbCOL.fetchCauseOfLoss(jobID);
            Subrogation objSubrogation = dbSubrogation.fetchSubrogation(jobID);
            SubDetails dbSubDetails1 = dbSubDetails.fetchSubDetails(jobID);

            // An empty record stands in when nothing is stored, so the setters below always have a
            // target.
            if (dbSubDetails1 == null) {
                dbSubDetails1 = new SubDetails();
            }
            if (objCOL1 != null) {

                dbSubDetails1.setCauseOfLoss(objCOL1);
            }

            if (objSubrogation != null) {
                dbSubDetails1.setSubrogation(objSubrogation);
                // The stored subrogation is written back with flag 1. Both callers pass mJobID, so
                // it equals jobID here.
                dbSubrogation.addSubrogation(dbSubDetails1.getSubrogation(), mJobID, 1);
            } else {
                // Without a stored subrogation, a default names the logged-in user as collector
                // and uses the current date. This offline path therefore always passes
                // populateView a non-null subrogation.
                objSubrogation = new Subrogation();
                objSubrogation.setUserID(getLoggedInUser().getData().getUserID());
                objSubrogation.setCollectedOn(HelperMethods.getCurrentDateTimeSimpleFormatYYYYMMDD());
            }
            populateView(objSubrogation, jobID);
        }

    }

    /**
     * Fills the collector spinner from the job's staff of types 1, 2 and 3, picks the stored
     * collector, fills comments and date, and keeps key in step with later spinner choices.
     */
    private void populateView(final Subrogation objSubrogation, int jobID) {
        HashMap<Integer, String> subrocationAllNameArray = new HashMap<>();
        ArrayList<Integer> allNameUniqueID = new ArrayList<>();
        ArrayList<String> allName = new ArrayList<>();
        InternalStaffSchema dbInternalStaff = new InternalStaffSchema(mContext);
        List<Integer> adjusterTypeArray = new ArrayList<>();
        List<Integer> estimatorTypeArray = new ArrayList<>();
        List<Integer> technicianTypeArray = new ArrayList<>();
        List<CommonInternalStaffItem> adjusterData = dbInternalStaff.fetchStaffByType(jobID, 1);
        List<CommonInternalStaffItem> estimatorData = dbInternalStaff.fetchStaffByType(jobID, 2);
        List<CommonInternalStaffItem> technicianData = dbInternalStaff.fetchStaffByType(jobID, 3);

        List<CommonInternalStaffItem> sortList = new ArrayList<>();

        // Adjusters, estimators and technicians are merged before sorting, so one alphabetical
        // list results.
        sortList.addAll(adjusterData);
        sortList.addAll(estimatorData);
        sortList.addAll(technicianData);

        // Sort Array of Name using Java
        Collections.sort(sortList, Comparator.comparing(CommonInternalStaffItem::getFullName));

        // adding all assign person across Category
        for (CommonInternalStaffItem sort : sortList) {

            // Keeps a person once even when they hold several roles, e.g. user 5 listed as
            // adjuster and technician appears a single time. allName and allNameUniqueID stay
            // index-aligned, so one spinner position maps to one user ID.
            if (!allNameUniqueID.contains(sort.getUserID())) {
                allNameUniqueID.add(sort.getUserID());
                allName.add(sort.getFullName());
                subrocationAllNameArray.put(sort.getUserID(), sort.getFullName());
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, allName);
        sp_subrogation_name.setAdapter(adapter);

        try {
            if (objSubrogation != null) {
                // Walks the ID-to-name map in HashMap order and stops at the first entry whose
                // name equals the stored collector or whose ID equals the stored user ID. When
                // different entries match by name and by ID, the one met first wins.
                Iterator it = subrocationAllNameArray.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry pair = (Map.Entry) it.next();
                    if (pair.getValue().equals(objSubrogation.getCollectedBy())) {
                        // The key is unboxed from Integer through the raw Map.Entry.
                        key = (int) pair.getKey();
                        break;
                    } else if (pair.getKey().equals(objSubrogation.getUserID())) {
                        key = (int) pair.getKey();
                        break;
                    }
                }
            } else {
                // Uses the logged-in user; indexOf gives -1 when that user is not among the listed
                // staff.
                key = getLoggedInUser().getData().getUserID();
                position = allNameUniqueID.indexOf(key);
                sp_subrogation_name.setSelection(position);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (objSubrogation != null) {
            // The collector found above by name or user ID is selected; otherwise the stored name,
            // whose position is -1 when it is not among the current staff names.
            int keyIndex = allNameUniqueID.indexOf(key);
            sp_subrogation_name.setSelection(keyIndex >= 0 ? keyIndex : adapter.getPosition(objSubrogation.getCollectedBy()));
            et_subrogation_comments.setText(objSubrogation.getComments());
            // The raw stored value is shown first and then replaced: by the formatted date when it
            // parses as yyyy-MM-dd'T'HH:mm:ss, otherwise by the current date. subDate changes only
            // on a successful parse.
            et_subrogation_date.setText(objSubrogation.getCollectedOn());
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CANADA);
            try {
                Date startingDate = inputFormat.parse(objSubrogation.getCollectedOn());
                subDate = startingDate;

                et_subrogation_date.setText(HelperMethods.dateFormatted(startingDate, Constants.DATEFORMAT.YYYYMMDD));
            } catch (Exception ex) {
                et_subrogation_date.setText(HelperMethods.getCurrentDateTimeSimpleFormatYYYYMMDD());
                ex.printStackTrace();
            }

        }

        // Maps the chosen name back to a user ID by matching names in map order, so with two staff
        // of the same name the first entry met supplies key.
        sp_subrogation_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                sp_subrogation_name_index = i;

                Object item = adapterView.getItemAtPosition(i);
                for (final Map.Entry<Integer, String> entry : subrocationAllNameArray.entrySet()) {
                    if (entry.getValue().equals(item)) {
                        key = entry.getKey();
                        break;
                    }
                }
                Log.e(TAG, "onItemSelected: " + i + " Name " + sp_subrogation_name_index + ":" + adapterView.getItemAtPosition(i).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Online, copies the merged record's sections into the shared request body and sends it;
     * success marks the local record synced. Offline, all three records are stored with flag 1.
     */
    private void callPushToServerTechnicianQuestionsAndSubDetails(final SubDetails objSubDetails, CauseOfLoss causeOfLoss, int jobID) {
        if (HelperMethods.checkNetwork(mContext)) {
            // The job ID and six sections are copied field by field into the reused body, so the
            // last push's values are always overwritten.
            this.objSubDetails.setJobID(jobID);
            this.objSubDetails.setUnrelatedInfo(objSubDetails.getUnrelatedInfo());
            this.objSubDetails.setSubrogation(objSubDetails.getSubrogation());
            this.objSubDetails.setSalvage(objSubDetails.getSalvage());
            this.objSubDetails.setApprovalDetails(objSubDetails.getApprovalDetails());
            this.objSubDetails.setCauseOfLoss(objSubDetails.getCauseOfLoss());
            showDialog();
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // The causeOfLoss argument is not sent here; the body carries the record's own cause
            // of loss.
            Call<BaseResponse> call = apiService.setSubDetails(getHeaderValue(0), this.objSubDetails);
            call.enqueue(new Callback<BaseResponse>() {

                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                HelperMethods.showToast("Saved!", mContext);
                                // Only the sub-details row is rewritten as synced; the subrogation
                                // row keeps flag 0 from the save.
                                objSubDetails.setSync(true);
                                dbSubDetails.addSubDetails(objSubDetails, jobID, 0);
                            } else {
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                            }
                        } else {
                            // A null body or an unsuccessful response shows the generic error
                            // toast; the local copy then stays unsynced.
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);

                }
            });
        } else {
            // Offline, the record already written with flag 0 by the save is stored again with
            // flag 1, along with the cause of loss and subrogation.
            HelperMethods.showToast("Saved Locally!", mContext);
            dbSubDetails.addSubDetails(objSubDetails, jobID, 1);
            dbCOL.addCauseOfLoss(causeOfLoss, jobID, 1);
            dbSubrogation.addSubrogation(objSubDetails.getSubrogation(), jobID, 1);
        }
    }

    /**
     * create the media list
     */
    private void createList() {

        // Reads all stored media for the job, with the flag argument true.
        JobDetailsSchema dbJobs = new JobDetailsSchema(mContext);
        Data data = dbJobs.fetchAllMedia(mJobID, true);
        // When nothing is stored, subrogationList keeps its current contents.
        if (data != null) {
            try {
                subrogationList = bifurcateMedia(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Adds the upload tile only below the job's media limit or when the limit is -1, which the
        // code treats as no limit. E.g. with a limit of 10, eight evidence images give nine grid
        // items and ten images give ten, with no tile.
        int maxImageCount = HelperMethods.getMaxMediaCount(mJobID, mContext);
        if (subrogationList.size() < maxImageCount || maxImageCount == -1) {
            ChildModel model = new ChildModel();
            model.setMediaLocationLocal("ic_upload");
            subrogationList.add(model);

        }
        jobsData = dbJobs.fetchJobDetails(mContext, mJobID);

        // A new adapter is built on every call. Its selection callback stores the selection and
        // opens the popup menu only for a view with exactly one selected item.
        mAllMediaAdapter = new SubAllMediaAdapter(mActivity, jobsData, subrogationList, SubSubrogationFragment.this, (selectedItems, model, longItemClick, view) -> {
            mSelectedItems = selectedItems;
            if (view != null && selectedItems.size() == 1) {
                showMoreMenu(view);
            }
        });
        GridLayoutManager mLayoutManager = null;
        // Three columns per row.
        mLayoutManager = new GridLayoutManager(mActivity, 3);

        rv_subrogtion_photos.setLayoutManager(mLayoutManager);
        rv_subrogtion_photos.setItemAnimator(new DefaultItemAnimator());
        rv_subrogtion_photos.setAdapter(mAllMediaAdapter);
        mAllMediaAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the media action menu for a selected image, with the listed actions removed from the
     * shared menu resource.
     */
    private void showMoreMenu(View view) {
        PopupMenu popupMenu = new PopupMenu(mContext, view, Gravity.CENTER);
        popupMenu.getMenuInflater().inflate(R.menu.media_bottom_extra_menu_items, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenu().removeItem(R.id.menu_media_info);
        popupMenu.getMenu().removeItem(R.id.menu_media_add_note);
        popupMenu.getMenu().removeItem(R.id.menu_media_download);
        popupMenu.getMenu().removeItem(R.id.menu_media_share);
        popupMenu.getMenu().removeItem(R.id.menu_media_cover_photo);
        popupMenu.getMenu().removeItem(R.id.menu_media_cause_loss);
        popupMenu.getMenu().removeItem(R.id.menu_media_pre_existing_damage);
        popupMenu.getMenu().removeItem(R.id.menu_media_salvage);
        if (mSelectedItems.size() > 1) {
            popupMenu.getMenu().removeItem(R.id.menu_media_info);
            popupMenu.getMenu().removeItem(R.id.menu_media_subrogation);
        }
        try {
            // Reaches the popup's private helper by reflection to force menu icons on. Any
            // reflection failure shows the menu without icons, so the menu is shown exactly once
            // either way.
            Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            Object menuPopupHelper = mPopup.get(popupMenu);
            Method setForceIcons = menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            popupMenu.show();
            return;
        }

        popupMenu.show();
    }

    /**
     * Only the subrogation and salvage entries act on the selection; the other listed entries
     * still consume the click, and unknown IDs return false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_media_info:
                break;
            case R.id.menu_media_add_note:
                break;
            case R.id.menu_media_download:
                break;
            case R.id.menu_media_share:
                break;
            case R.id.menu_media_cover_photo:
                break;
            case R.id.menu_media_cause_loss:
                break;
            case R.id.menu_media_subrogation:
                callSetSubrogation(mSelectedItems);
                break;
            case R.id.menu_media_pre_existing_damage:
                break;

            case R.id.menu_media_salvage:
                callSetSalvage(mSelectedItems);
                break;
            default:
                return false;
        }

        return true;
    }

    /**
     * Writes the inverse of the item's current evidence flag to the local media row, then closes
     * the table.
     */
    private void saveOfflineFlag(ChildModel selectedMediaItem) {
        MediaSchema dbMedia = new MediaSchema(mContext);
        dbMedia.setMediaFlag(selectedMediaItem.getJobMediaID(), mJobID, selectedMediaItem.getMediaBytesLink(), MediaSchema.KEY_IS_EVIDENCE, !selectedMediaItem.isEvidence());
        dbMedia.closeDB();
    }

    /**
     * Builds one request for all selected media and sends it, so one flag value is applied to the
     * whole selection.
     */
    private void callSetSubrogation(List<ChildModel> selectedMediaItem) {
        List<Integer> jobMediaIdList = new ArrayList<>();
        for (int i = 0; i < selectedMediaItem.size(); i++) {
            jobMediaIdList.add(selectedMediaItem.get(i).getJobMediaID());
        }
        CauseCoverRequestModel model = new CauseCoverRequestModel();
        model.setJobMediaIDs(jobMediaIdList);
        // The new flag is the inverse of the first item's: if it is evidence, the request clears
        // the flag, and the next grid rebuild drops the image. Only that first item's local flag
        // is updated here.
        model.setEvidence(!selectedMediaItem.get(0).isEvidence());
        saveOfflineFlag(selectedMediaItem.get(0));
        sendToServer(model);
    }

    /**
     * Marks every selected media item as salvage; the flag is always true, never toggled.
     */
    private void callSetSalvage(List<ChildModel> selectedMediaItem) {
        List<Integer> jobMediaIdList = new ArrayList<>();
        for (int i = 0; i < selectedMediaItem.size(); i++) {
            jobMediaIdList.add(selectedMediaItem.get(i).getJobMediaID());
        }
        CauseCoverRequestModel model = new CauseCoverRequestModel();
        model.setJobMediaIDs(jobMediaIdList);
        model.setSalvage(true);
        sendToServer(model);
    }

    /**
     * Online, posts the flag change and reloads media when any body returns, whatever it reports.
     * A failure only closes the progress dialog. Offline, reloads from the local copy at once.
     */
    public void sendToServer(CauseCoverRequestModel requestModel) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<CauseCoverNotesResponseModel> call = apiService.setCoverCause(getHeaderValue(0), requestModel);
            call.enqueue(new Callback<CauseCoverNotesResponseModel>() {

                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    CauseCoverNotesResponseModel responseModel = response.body();
                    if (responseModel != null) {
                        callFetchMedia();

                    }
                }

                @Override
                public void onFailure(Call<CauseCoverNotesResponseModel> call, Throwable t) {
                    dismissDialog();
                }
            });
        } else {
            callFetchMedia();
        }

    }

    /**
     * Clears and refills subrogationList with evidence images from job, level and room media, in
     * that order, and recounts subrogationAmount. It returns the same list object, so callers and
     * the adapter share it.
     */
    private List<ChildModel> bifurcateMedia(Data data) {
        subrogationList.clear();
        subrogationAmount = 0;
        if (data != null) {
            Gson gson = new Gson();
            if (data.getJobMedia() != null && data.getJobMedia().size() > 0) {
                for (CommonMediaItemModel model : data.getJobMedia()) {
                    // Job media counts only when it is an image tied to no level and no room, with
                    // both the ID and the database ID 0 or less. E.g. roomID 0 but rmDBID 3
                    // excludes it here.
                    if (model.getMediaType() == Constants.MediaType.IMAGE.id() && model.getLevelID() <= 0 && model.getLvlDBID() <= 0 && model.getRoomID() <= 0 && model.getRmDBID() <= 0) {

                        ChildModel child = HelperMethods.getChildModel(model);
                        if (model.isEvidence()) {
                            subrogationAmount++;
                            subrogationList.add(child);
                        }
                    }
                }
            }
            if (data.getLevelMedia() != null && data.getLevelMedia().size() > 0) {
                for (CommonLevelMedium item : data.getLevelMedia()) {
                    for (CommonMediaItemModel model : item.getLevelMedia()) {
                        // Level media counts only when it is an image tied to no room; room media
                        // below counts every image.
                        if (model.getMediaType() == Constants.MediaType.IMAGE.id() && model.getRoomID() <= 0 && model.getRmDBID() <= 0) {

                            ChildModel child = HelperMethods.getChildModel(model);
                            if (model.isEvidence()) {
                                subrogationAmount++;
                                subrogationList.add(child);
                            }
                        }
                    }
                }
            }
            if (data.getRoomMedia() != null && data.getRoomMedia().size() > 0) {
                for (CommonRoomMedium item : data.getRoomMedia()) {
                    for (CommonMediaItemModel model : item.getRoomMedia()) {
                        if (model.getMediaType() == Constants.MediaType.IMAGE.id()) {

                            ChildModel child = HelperMethods.getChildModel(model);
                            if (model.isEvidence()) {
                                subrogationAmount++;
                                subrogationList.add(child);
                            }

                        }
                    }
                }
            }

        }
        return subrogationList;
    }

    /**
     * To get the all the medias
     */
    public void callFetchMedia() {
        Log.e(TAG, "CallFetchMedia");
        swipe_refresh.setRefreshing(false);
        JobDetailsSchema dbJobs = new JobDetailsSchema(mContext);
        jobsData = dbJobs.fetchJobDetails(mContext, mJobID);
        // OFFLINE DATA FIRST
        Data data = dbJobs.fetchAllMedia(mJobID, true);
        if (data != null) {
            try {
                bifurcateMedia(data);
                // createList reads the database again and rebuilds the list and adapter itself.
                createList();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The refresh indicator stays on until the server answers or, offline, until the branch
        // below ends.
        swipe_refresh.setRefreshing(true);
        JobDetailsSchema dbJobs1 = new JobDetailsSchema(mContext);
        if (HelperMethods.checkNetwork(mContext)) {
            MediaRequestModel objMediaRequestModel = new MediaRequestModel();
            objMediaRequestModel.setJobID(mJobID);
            objMediaRequestModel.setJobMedia(true);
            objMediaRequestModel.setLevelMedia(true);
            objMediaRequestModel.setRoomMedia(true);
            objMediaRequestModel.setImages(true);
            objMediaRequestModel.setVideos(false);
            objMediaRequestModel.setDocuments(false);
            objMediaRequestModel.setAudio(false);

            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<CommonMediaResponseModel> call = apiService.fetchMedia(getHeaderValue(0), objMediaRequestModel);
            call.enqueue(new Callback<CommonMediaResponseModel>() {

                @Override
                public void onResponse(Call<CommonMediaResponseModel> call, Response<CommonMediaResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    if (response.isSuccessful()) {
                        CommonMediaResponseModel objMediaModel = response.body();
                        if (objMediaModel != null) {
                            logoutFromApp(objMediaModel.getErrorCode());
                            if (objMediaModel.isSuccess()) {

                                // When the server returns no job, level or room media at all, the
                                // local data and grid are left as they are. A null data or list
                                // counts as empty.
                                Data serverData = objMediaModel.getData();
                                // The server result is stored only when at least one of the three
                                // media lists is non-empty.
                                if (serverData != null && ((serverData.getJobMedia() != null && !serverData.getJobMedia().isEmpty()) ||
                                        (serverData.getLevelMedia() != null && !serverData.getLevelMedia().isEmpty()) ||
                                        (serverData.getRoomMedia() != null && !serverData.getRoomMedia().isEmpty()))) {

                                    Data objJobMediaLevel = objMediaModel.getData();
                                    if (objJobMediaLevel != null) {
                                        MediaSchema dbMedia = new MediaSchema(mContext);
                                        // The request model is passed along with the data, so
                                        // storage knows which media kinds were requested.
                                        dbMedia.addMedias(objJobMediaLevel, mJobID, objMediaRequestModel);
                                        dbMedia.closeDB();

                                    }
                                    // The grid is rebuilt from the database after storing, so it
                                    // shows merged stored rows rather than the raw response.
                                    Data data1 = dbJobs1.fetchAllMedia(mJobID, true);
                                    try {
                                        bifurcateMedia(data1);
                                        createList();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            } else {
                                HelperMethods.showToast(objMediaModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }

                    }
                }

                @Override
                public void onFailure(Call<CommonMediaResponseModel> call, Throwable t) {
                    swipe_refresh.setRefreshing(false);
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            swipe_refresh.setRefreshing(false);
            // Offline, the stored media are read again and the grid is rebuilt from them.
            Data data1 = dbJobs1.fetchAllMedia(mJobID, true);
            if (data1 != null) {
                try {
                    bifurcateMedia(data1);
                    createList();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        swipe_refresh.setRefreshing(false);
        createList();
    }


    /**
     * The Dialog Listener
     */
    @Override
    public void onFinishEditDialog() {
        // Re-runs the whole setup after the media dialog closes: the grid reloads, and the job
        // pull and sub details fetch refill the form.
        setUpFields();
    }

    @Override
    public void clickPosition(int position, int id) {
        FragmentManager fm = getFragmentManager();
        CustomSubDetailsDialogMediaSUB custom = new CustomSubDetailsDialogMediaSUB();
        Bundle bundle = new Bundle();
        bundle.putInt("key_main_job_id", mJobID);
        bundle.putParcelable("key_job_data", jobsData);
        custom.setArguments(bundle);
        // Gives the dialog a reference back to this fragment, which implements its DialogListener.
        custom.setTargetFragment(this, 0);
        custom.setStyle(CustomSubDetailsDialogMediaSUB.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        custom.show(fm, "CustomDialog");
    }

}
