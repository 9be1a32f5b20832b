/*
 * Drives one step of an inspection form: eight yes/no toggles, five of which open or close a
 * section (technical question list, pre-existing damage, subrogation, salvage, approval).
 * prepareViews fills the toggles first from the bundle's field list and then from the activity's
 * stored request, so the stored request wins. It then loads section text and the subrogation staff
 * spinner from local schemas, and fetches questions, answers and staff over the network when it is
 * available. The expand flags, subDate, subrogationKey, answers and the adapter are the state
 * shared between the load, click and save paths. nextClicked writes every toggle back to the
 * activity and saves each section whose toggle is yes.
 */
package com.telletra.dki.fragment.InspectionForm2;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.activity.formactivity.InspectionReportActivity2;
import com.telletra.dki.adapter.SubTechnicalReportAdapter;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomRadioButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.dbhelper.schemas.CompletedReportSchema;
import com.telletra.dki.dbhelper.schemas.InternalStaffSchema;
import com.telletra.dki.dbhelper.schemas.SubDetailsSchema;
import com.telletra.dki.dbhelper.schemas.SubrogationSchema;
import com.telletra.dki.dbhelper.schemas.TechnicalQuestionsSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.model.job.JobPullModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.jobcreate.CommonInternalStaffItem;
import com.telletra.dki.model.jobcreate.InternalStaff;
import com.telletra.dki.model.sub_details.SubDetails;
import com.telletra.dki.model.sub_details.Subrogation;
import com.telletra.dki.model.technicianquestions.CompletedReportDataModel;
import com.telletra.dki.model.technicianquestions.CompletedReportModel;
import com.telletra.dki.model.technicianquestions.TechnicianQuestionsDataModel;
import com.telletra.dki.model.technicianquestions.TechnicianQuestionsResponseModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is its own click and checked-change listener, but onCheckedChanged is empty, so
 * every reaction to the toggles comes through onClick.
 */
public class MitigationContentFragment2 extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * validateForm reads the answers from these groups through getCheckedRadioButtonId, not from
     * the buttons' colours.
     */
    private RadioGroup toggle_top,toggle_top_notes,toggle_bottom,toggle_top_sd_1,toggle_top_sd_2,toggle_top_sd_3,toggle_top_sd_4,toggle_top_sd_5;
    /**
     * Each yes button has a matching no button; setCheckedValues colours the chosen one white and
     * its partner black.
     */
    private CustomRadioButton rb_top_yes,rb_top_no,rb_top_yes_notes,rb_top_no_notes,rb_top_yes_sd_1,rb_top_no_sd_1,rb_bottom_yes,rb_bottom_no;
    private CustomRadioButton rb_top_yes_sd_2,rb_top_yes_sd_3,rb_top_yes_sd_4,rb_top_yes_sd_5;
    private CustomRadioButton rb_top_no_sd_2,rb_top_no_sd_3,rb_top_no_sd_4,rb_top_no_sd_5;
    /**
     * Read only by setUpFields, which iterates it without a null check, so the bundle must carry
     * this list.
     */
    private ArrayList<FormFieldRequestResponseModel> fieldListResponses;
    /**
     * Sections two to five; techReportLayout is section one. Each is shown or hidden by
     * checkExpantionViews.
     */
    private LinearLayout ll_pre_existing_damage, ll_subrogation, ll_salvage, ll_approval;
    /**
     * Arrow n toggles section n and shows a minus icon while open and a plus icon while closed.
     */
    private ImageView arrow_expand_imageview_1, arrow_expand_imageview_2, arrow_expand_imageview_3, arrow_expand_imageview_4, arrow_expand_imageview_5;
    private CustomEditText et_pre_existing_damage_comments,et_subrogation_comments,et_salvage_comments,et_approval_comments;
    /**
     * A clickable text, not an edit field: clicking it opens createdDate, and the picker's
     * callback writes the chosen day back into it.
     */
    private CustomTextView et_subrogation_date;
    /**
     * Built in setUpFields, so a click on the date text before prepareViews has run would find it
     * null.
     */
    private CustomDateTimePicker createdDate;
    private Spinner sp_subrogation_name;
    private int dateType;

    /**
     * Flag n holds whether section n is open. Yes and no clicks on the matching toggle set it,
     * arrow clicks invert it, and checkExpantionViews draws all five at once.
     */
    private boolean expand_iv_1 = false;
    private boolean expand_iv_2 = false;
    private boolean expand_iv_3 = false;
    private boolean expand_iv_4 = false;
    private boolean expand_iv_5 = false;
    private LinearLayout techReportLayout;
    private RecyclerView rv_question_ans;
    /**
     * Stays null until updateData receives a non-empty question list; saveEmergencyServiceReport
     * saves nothing while it is null.
     */
    SubTechnicalReportAdapter formInspectionAdapter;
    /**
     * Key for every local schema read and write and for each network request; 0 when the bundle
     * has no job id.
     */
    private int jobId;

    /**
     * User id saved with the subrogation; -1 until loadSubrogation or a spinner selection finds a
     * matching staff member.
     */
    int subrogationKey = -1;
    /**
     * Index of the logged-in user in the spinner list; indexOf gives -1 when that user is not
     * among the job's staff.
     */
    int subrogationPosition = 0;
    /**
     * Starts at the fragment's creation time and changes when a date is picked or a saved date is
     * restored, so that time is what gets saved if neither happens.
     */
    Date subDate = new Date();
    /**
     * Written by the spinner listener and used only in its log line.
     */
    private int sp_subrogation_name_index;
    /**
     * Answers passed to the adapter. callFetchCompletedReport fills it with local answers before
     * the server call, so every callback outcome can fall back to them.
     */
    List<CompletedReportDataModel> answers = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_mitigation_content_2, container, false);
    }

    @Override
    public void initComponents(View rootView) {
        // The unchecked cast assumes the bundle holds an ArrayList of form fields under this key.
        fieldListResponses = (ArrayList<FormFieldRequestResponseModel>) mBundle.getSerializable("key_inspection_report_fields");
        // Falls back to job 0 instead of relying on getInt's default, so the choice is explicit.
        jobId = mBundle.containsKey("key_main_job_id") ?
                mBundle.getInt("key_main_job_id") : 0;

        // Every view field is looked up here; setListener and prepareViews use them, so this must
        // run first.
        toggle_top_sd_1 = rootView.findViewById(R.id.toggle_top_sd_1);
        toggle_top_sd_2 = rootView.findViewById(R.id.toggle_top_sd_2);
        toggle_top_sd_3 = rootView.findViewById(R.id.toggle_top_sd_3);
        toggle_top_sd_4 = rootView.findViewById(R.id.toggle_top_sd_4);
        toggle_top_sd_5 = rootView.findViewById(R.id.toggle_top_sd_5);
        toggle_top = rootView.findViewById(R.id.toggle_top);
        toggle_top_notes = rootView.findViewById(R.id.toggle_top_note);
        toggle_bottom = rootView.findViewById(R.id.toggle_bottom);

        rb_top_yes = rootView.findViewById(R.id.rb_top_yes);
        rb_top_no = rootView.findViewById(R.id.rb_top_no);
        rb_top_yes_notes = rootView.findViewById(R.id.rb_top_yes_note);
        rb_top_no_notes = rootView.findViewById(R.id.rb_top_no_note);

        // Section one's body; checkExpantionViews shows it when expand_iv_1 is true.
        techReportLayout = rootView.findViewById(R.id.linearLayout3);

        ll_pre_existing_damage = rootView.findViewById(R.id.ll_pre_existing_damage);
        ll_subrogation = rootView.findViewById(R.id.ll_subrogation);
        ll_salvage = rootView.findViewById(R.id.ll_salvage);
        ll_approval = rootView.findViewById(R.id.ll_approval);

        rb_top_yes_sd_1 = rootView.findViewById(R.id.rb_top_yes_sd_1);
        rb_top_no_sd_1 = rootView.findViewById(R.id.rb_top_no_sd_1);

        Guideline guideline = rootView.findViewById(R.id.guideline);
        CustomTextView tv_tech_report = rootView.findViewById(R.id.tv_tech_report);

        rv_question_ans = rootView.findViewById(R.id.rv_question_ans);

        CustomTextView tv_reading_data = rootView.findViewById(R.id.tv_reading_data);
        CustomTextView tv_technical_title = rootView.findViewById(R.id.tv_technical_title);

        View v_divider_1 = rootView.findViewById(R.id.v_divider_1);

        rb_bottom_yes = rootView.findViewById(R.id.rb_bottom_yes);
        rb_bottom_no = rootView.findViewById(R.id.rb_bottom_no);

        rb_top_yes_sd_2 = rootView.findViewById(R.id.rb_top_yes_sd_2);
        rb_top_yes_sd_3 = rootView.findViewById(R.id.rb_top_yes_sd_3);
        rb_top_yes_sd_4 = rootView.findViewById(R.id.rb_top_yes_sd_4);
        rb_top_yes_sd_5 = rootView.findViewById(R.id.rb_top_yes_sd_5);

        rb_top_no_sd_2 = rootView.findViewById(R.id.rb_top_no_sd_2);
        rb_top_no_sd_3 = rootView.findViewById(R.id.rb_top_no_sd_3);
        rb_top_no_sd_4 = rootView.findViewById(R.id.rb_top_no_sd_4);
        rb_top_no_sd_5 = rootView.findViewById(R.id.rb_top_no_sd_5);

        arrow_expand_imageview_1 = rootView.findViewById(R.id.arrow_expand_imageview_1);
        arrow_expand_imageview_2 = rootView.findViewById(R.id.arrow_expand_imageview_2);
        arrow_expand_imageview_3 = rootView.findViewById(R.id.arrow_expand_imageview_3);
        arrow_expand_imageview_4 = rootView.findViewById(R.id.arrow_expand_imageview_4);
        arrow_expand_imageview_5 = rootView.findViewById(R.id.arrow_expand_imageview_5);

        et_pre_existing_damage_comments = rootView.findViewById(R.id.et_pre_existing_damage_comments);
        sp_subrogation_name = rootView.findViewById(R.id.sp_subrogation_name);

        et_subrogation_date = rootView.findViewById(R.id.et_subrogation_date);
        et_subrogation_comments = rootView.findViewById(R.id.et_subrogation_comments);
        et_salvage_comments = rootView.findViewById(R.id.et_salvage_comments);
        et_approval_comments = rootView.findViewById(R.id.et_approval_comments);
    }

    @Override
    public void setListener() {
        // These group listeners lead to the empty onCheckedChanged; behaviour comes from the click
        // listeners below.
        toggle_top.setOnCheckedChangeListener(this);
        toggle_top_notes.setOnCheckedChangeListener(this);
        toggle_bottom.setOnCheckedChangeListener(this);

        toggle_top_sd_1.setOnCheckedChangeListener(this);
        toggle_top_sd_2.setOnCheckedChangeListener(this);
        toggle_top_sd_3.setOnCheckedChangeListener(this);
        toggle_top_sd_4.setOnCheckedChangeListener(this);
        toggle_top_sd_5.setOnCheckedChangeListener(this);

        // Button clicks go through onClick to setCheckedValues, which recolours the pair and, for
        // the five section toggles, opens or closes the section.
        rb_top_yes.setOnClickListener(this);
        rb_top_no.setOnClickListener(this);

        rb_top_yes_notes.setOnClickListener(this);
        rb_top_no_notes.setOnClickListener(this);

        rb_top_yes_sd_1.setOnClickListener(this);
        rb_top_no_sd_1.setOnClickListener(this);

        rb_bottom_yes.setOnClickListener(this);
        rb_bottom_no.setOnClickListener(this);

        rb_top_yes_sd_2.setOnClickListener(this);
        rb_top_yes_sd_3.setOnClickListener(this);
        rb_top_yes_sd_4.setOnClickListener(this);
        rb_top_yes_sd_5.setOnClickListener(this);

        rb_top_no_sd_2.setOnClickListener(this);
        rb_top_no_sd_3.setOnClickListener(this);
        rb_top_no_sd_4.setOnClickListener(this);
        rb_top_no_sd_5.setOnClickListener(this);

        // Arrow clicks only flip a section's flag; the yes/no answer in that section is left
        // unchanged.
        arrow_expand_imageview_1.setOnClickListener(this);
        arrow_expand_imageview_2.setOnClickListener(this);
        arrow_expand_imageview_3.setOnClickListener(this);
        arrow_expand_imageview_4.setOnClickListener(this);
        arrow_expand_imageview_5.setOnClickListener(this);

        // Opens the date picker built in setUpFields.
        et_subrogation_date.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        // Must run before anything else here: it builds createdDate and applies the bundle's
        // toggle values, which loadExistingLocalFormData then overrides.
        setUpFields();

        // Runs after setUpFields so values already in the activity's request replace those from
        // the bundle; IDs absent from the request keep the bundle's value.
        loadExistingLocalFormData();
        loadPreExistingDamage();
        loadSubrogation();
        loadSalvage();
        loadApprovals();

        // Set before the asynchronous fetch so updateData can attach an adapter as soon as the
        // questions arrive.
        rv_question_ans.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Starts the chain that ends in updateData: questions first, then answers.
        callFetchTechnicalQuestions();

        // When online this refreshes the staff tables and calls loadSubrogation again, so the
        // spinner is built once from cached staff and again after the pull succeeds.
        loadSubrogationStaffData();
    }

    /**
     * Gets the answers for the question list and hands both to updateData. Online, local unsynced
     * answers are read first and the server's answers are used only when there are none locally;
     * any error, null body or failure falls back to the local ones. Offline, every stored answer
     * for the job is used, not just unsynced ones.
     */
    private void callFetchCompletedReport(int jobId, List<TechnicianQuestionsDataModel> models){
        if(HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            BaseRequest baseRequest = new BaseRequest(jobId);
            CompletedReportSchema schema = new CompletedReportSchema(mContext);
            // Read before the request so each callback branch below has a fallback ready.
            answers = schema.fetchCompletedReportsNotSynced(jobId);
            schema.closeDB();
            apiInterface.getCompletedReport(getHeaderValue(0), baseRequest).enqueue(new Callback<CompletedReportModel>() {
                @Override
                public void onResponse(Call<CompletedReportModel> call, Response<CompletedReportModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        CompletedReportModel completedReportModel = response.body();
                        if (completedReportModel != null) {
                            // Called with the error code before success is checked, so it runs on
                            // failed responses as well.
                            logoutFromApp(completedReportModel.getErrorCode());
                            if (completedReportModel.isSuccess()) {
                                // Local unsynced answers take priority: with 3 unsynced local
                                // answers and 5 from the server, the adapter gets the 3; with 0
                                // local, it gets the 5.
                                if(answers.isEmpty())
                                    answers = completedReportModel.getData();
                                updateData(models, answers);
                            }else {
                                updateData(models, answers);
                            }
                        }else {
                            updateData(models, answers);
                        }
                    }else {
                        updateData(models, answers);
                    }
                }
                @Override
                public void onFailure(Call<CompletedReportModel> call, Throwable t) {
                    // A network failure still shows the questions, paired with the local unsynced
                    // answers.
                    dismissDialog();
                    t.printStackTrace();
                    updateData(models, answers);
                }
            });
        }else {
            // Offline uses fetchCompletedReports rather than the not-synced variant, so answers
            // already sent are shown too.
            CompletedReportSchema schema = new CompletedReportSchema(mContext);
            answers = schema.fetchCompletedReports(jobId);
            schema.closeDB();
            updateData(models, answers);
        }
    }

    /**
     * Loads the technical questions and then their answers. A successful server reply is stored
     * locally before being used; a network failure or no network falls back to the locally stored
     * questions. A reply that is unsuccessful or has no body only shows a toast and does not go on
     * to fetch answers, so the list stays empty.
     */
    private void callFetchTechnicalQuestions(){
        if(HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            BaseRequest baseRequest = new BaseRequest(jobId);
            apiInterface.getTechnicianQuestions(getHeaderValue(0), baseRequest).enqueue(new Callback<TechnicianQuestionsResponseModel>() {
                @Override
                public void onResponse(Call<TechnicianQuestionsResponseModel> call, Response<TechnicianQuestionsResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        TechnicianQuestionsResponseModel technicianQuestionsResponseModel = response.body();
                        if (technicianQuestionsResponseModel != null) {
                            logoutFromApp(technicianQuestionsResponseModel.getErrorCode());
                            if (technicianQuestionsResponseModel.isSuccess()) {
                                List<TechnicianQuestionsDataModel> technicianQuestionsDataModelList = technicianQuestionsResponseModel.getData();
                                TechnicalQuestionsSchema schema = new TechnicalQuestionsSchema(mContext);
                                // Stored before chaining so a later offline open of this job can
                                // read the same questions.
                                schema.addTechnicalQuestions(technicianQuestionsDataModelList, jobId, 0);
                                schema.closeDB();
                                // The server's list, not the stored copy, goes to the adapter.
                                callFetchCompletedReport(jobId, technicianQuestionsDataModelList);
                            } else {
                                HelperMethods.showToast(technicianQuestionsResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<TechnicianQuestionsResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    TechnicalQuestionsSchema schema = new TechnicalQuestionsSchema(mContext);
                    // On failure the locally stored questions are used, which may be empty if none
                    // were saved yet.
                    List<TechnicianQuestionsDataModel> data = schema.fetchTechnicianQuestion(jobId);
                    schema.closeDB();
                    callFetchCompletedReport(jobId, data);
                }
            });
        }else {
            TechnicalQuestionsSchema schema = new TechnicalQuestionsSchema(mContext);
            List<TechnicianQuestionsDataModel> data = schema.fetchTechnicianQuestion(jobId);
            schema.closeDB();
            callFetchCompletedReport(jobId, data);
        }
    }



    /**
     * Does nothing without a network; the spinner then keeps what loadSubrogation built from
     * cached staff. A successful pull replaces the job's staff and rebuilds the spinner; a null
     * body neither reloads nor shows a message.
     */
    public void loadSubrogationStaffData(){
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            BaseRequest baseRequest;
            baseRequest = new BaseRequest(jobId);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().resJobPullCall(getHeaderValue(0),baseRequest)
                    .enqueue(new Callback<JobPullModel>() {
                        @Override
                        public void onResponse(Call<JobPullModel> call, Response<JobPullModel> response) {
                            dismissDialog();
                            if (response.isSuccessful()) {
                                JobPullModel jobPullModel = response.body();
                                if (jobPullModel != null) {
                                    logoutFromApp(jobPullModel.getErrorCode());
                                    // Both success and non-null job data are required before the
                                    // staff tables are written.
                                    if (jobPullModel.isSuccess() && jobPullModel.getJobsData() != null) {
                                        JobsData jobsData = jobPullModel.getJobsData();
                                        InternalStaffSchema internalStaffSchema = new InternalStaffSchema(mContext);
                                        internalStaffSchema.addInterNalStaff(jobsData.getInternalStaff(), jobId);
                                        internalStaffSchema.closeDB();
                                        // Rebuilds the spinner from the staff just stored, which
                                        // also reapplies the saved or default selection.
                                        loadSubrogation();
                                    } else {
                                        HelperMethods.showToast(jobPullModel.getMessage(), mContext);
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
        }
    }

    /**
     * Replaces the adapter on every call with one over these questions and answers. A null or
     * empty question list returns early and leaves formInspectionAdapter as it was, which is null
     * on first load.
     */
    private void updateData(List<TechnicianQuestionsDataModel> technicianQuestionsDataModelList, List<CompletedReportDataModel> answers) {
        if(technicianQuestionsDataModelList==null || technicianQuestionsDataModelList.isEmpty())
            return;

        formInspectionAdapter = new SubTechnicalReportAdapter(mContext,technicianQuestionsDataModelList, answers);
        rv_question_ans.setAdapter(formInspectionAdapter);
    }

    @Override
    public void onClick(View view) {
        // All clicks from the buttons, arrows and date text are routed through one switch.
        setCheckedValues(view);
    }

    /**
     * Applies one button's effect: recolours its pair and, for the five section toggles, sets that
     * section's flag and redraws every section. Also called directly by the two loaders after
     * setChecked, which does not fire click listeners, so restored answers get the same colours
     * and expansion as clicks. For example, choosing yes on toggle 3 sets expand_iv_3 and shows
     * ll_subrogation with a minus icon.
     */
    private void setCheckedValues(View view){
        switch(view.getId()) {
            // The top, notes and bottom pairs only change colour; they have no section to open.
            case R.id.rb_top_yes:
                rb_top_yes.setTextColor(Color.WHITE);
                rb_top_no.setTextColor(Color.BLACK);
                break;
            case R.id.rb_top_no:
                rb_top_yes.setTextColor(Color.BLACK);
                rb_top_no.setTextColor(Color.WHITE);
                break;
            // Toggle 1 controls the technical report section.
            case R.id.rb_top_yes_sd_1:
                rb_top_yes_sd_1.setTextColor(Color.WHITE);
                rb_top_no_sd_1.setTextColor(Color.BLACK);
                expand_iv_1 = true;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.rb_top_no_sd_1:
                rb_top_yes_sd_1.setTextColor(Color.BLACK);
                rb_top_no_sd_1.setTextColor(Color.WHITE);
                expand_iv_1 = false;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.rb_top_yes_sd_2:
                rb_top_yes_sd_2.setTextColor(Color.WHITE);
                rb_top_no_sd_2.setTextColor(Color.BLACK);
                expand_iv_2 = true;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.rb_top_no_sd_2:
                rb_top_yes_sd_2.setTextColor(Color.BLACK);
                rb_top_no_sd_2.setTextColor(Color.WHITE);
                expand_iv_2 = false;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.rb_top_yes_sd_3:
                rb_top_yes_sd_3.setTextColor(Color.WHITE);
                rb_top_no_sd_3.setTextColor(Color.BLACK);
                expand_iv_3 = true;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.rb_top_no_sd_3:
                rb_top_yes_sd_3.setTextColor(Color.BLACK);
                rb_top_no_sd_3.setTextColor(Color.WHITE);
                expand_iv_3 = false;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.rb_top_yes_sd_4:
                rb_top_yes_sd_4.setTextColor(Color.WHITE);
                rb_top_no_sd_4.setTextColor(Color.BLACK);
                expand_iv_4 = true;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.rb_top_no_sd_4:
                rb_top_yes_sd_4.setTextColor(Color.BLACK);
                rb_top_no_sd_4.setTextColor(Color.WHITE);
                expand_iv_4 = false;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.rb_top_yes_sd_5:
                rb_top_yes_sd_5.setTextColor(Color.WHITE);
                rb_top_no_sd_5.setTextColor(Color.BLACK);
                expand_iv_5 = true;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.rb_top_no_sd_5:
                rb_top_yes_sd_5.setTextColor(Color.BLACK);
                rb_top_no_sd_5.setTextColor(Color.WHITE);
                expand_iv_5 = false;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.rb_top_yes_note:
                rb_top_yes_notes.setTextColor(Color.WHITE);
                rb_top_no_notes.setTextColor(Color.BLACK);
                break;
            case R.id.rb_top_no_note:
                rb_top_yes_notes.setTextColor(Color.BLACK);
                rb_top_no_notes.setTextColor(Color.WHITE);
                break;
            case R.id.rb_bottom_yes:
                rb_bottom_yes.setTextColor(Color.WHITE);
                rb_bottom_no.setTextColor(Color.BLACK);
                break;
            case R.id.rb_bottom_no:
                rb_bottom_yes.setTextColor(Color.BLACK);
                rb_bottom_no.setTextColor(Color.WHITE);
                break;
            // Inverts the flag alone, so a section can be closed while its toggle still says yes;
            // validateForm reads the toggle, not the flag.
            case R.id.arrow_expand_imageview_1:
                expand_iv_1 = !expand_iv_1;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.arrow_expand_imageview_2:
                expand_iv_2 = !expand_iv_2;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.arrow_expand_imageview_3:
                expand_iv_3 = !expand_iv_3;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.arrow_expand_imageview_4:
                expand_iv_4 = !expand_iv_4;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;
            case R.id.arrow_expand_imageview_5:
                expand_iv_5 = !expand_iv_5;
                checkExpantionViews(expand_iv_1, expand_iv_2, expand_iv_3, expand_iv_4, expand_iv_5);
                break;

            case R.id.et_subrogation_date:
                dateSelection();
                break;
        }
    }

    /**
     * Shows the picker in 12-hour mode with past dates allowed; the result arrives in the onSet
     * callback built in setUpFields.
     */
    private void dateSelection() {
        createdDate.set24HourFormat(false);
        createdDate.setPastDate(true);
        createdDate.showDialog();
    }

    /**
     * Sets all five sections from the five arguments on every call, in order s1 for the technical
     * report, then pre-existing damage, subrogation, salvage and approval: true shows the section
     * with a minus icon, false hides it with a plus icon.
     */
    public void checkExpantionViews(boolean s1, boolean s2, boolean s3, boolean s4, boolean s5){
        if(s1){
            techReportLayout.setVisibility(View.VISIBLE);
            arrow_expand_imageview_1.setImageResource(R.drawable.ic_manual_entry_minus);
        }else if(!s1) {
            techReportLayout.setVisibility(View.GONE);
            arrow_expand_imageview_1.setImageResource(R.drawable.ic_manual_entry_plus);
        }
        if(s2){
            ll_pre_existing_damage.setVisibility(View.VISIBLE);
            arrow_expand_imageview_2.setImageResource(R.drawable.ic_manual_entry_minus);
        }else if (!s2) {
            ll_pre_existing_damage.setVisibility(View.GONE);
            arrow_expand_imageview_2.setImageResource(R.drawable.ic_manual_entry_plus);
        }
        if(s3){
            ll_subrogation.setVisibility(View.VISIBLE);
            arrow_expand_imageview_3.setImageResource(R.drawable.ic_manual_entry_minus);
        }else if(!s3) {
            ll_subrogation.setVisibility(View.GONE);
            arrow_expand_imageview_3.setImageResource(R.drawable.ic_manual_entry_plus);
        }
        if(s4){
            ll_salvage.setVisibility(View.VISIBLE);
            arrow_expand_imageview_4.setImageResource(R.drawable.ic_manual_entry_minus);
        }else if(!s4) {
            ll_salvage.setVisibility(View.GONE);
            arrow_expand_imageview_4.setImageResource(R.drawable.ic_manual_entry_plus);
        }
        if(s5){
            ll_approval.setVisibility(View.VISIBLE);
            arrow_expand_imageview_5.setImageResource(R.drawable.ic_manual_entry_minus);
        }else if(!s5) {
            ll_approval.setVisibility(View.GONE);
            arrow_expand_imageview_5.setImageResource(R.drawable.ic_manual_entry_plus);
        }
    }

    /**
     * The subrogation date text starts as the current date and time. subDate is set when a date is
     * picked or a saved date is restored.
     */
    private void setUpFields() {
        //For Subrogation Date
        et_subrogation_date.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM));
        // The callback writes the chosen day both to the date text and to subDate, the value
        // saveSubrogation stores.
        createdDate = new CustomDateTimePicker(mContext, new CustomDateTimePicker.ICustomDateTimeListener() {
            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year, String monthFullName,
                              String monthShortName, int monthNumber, int day, String weekDayFullName, String weekDayShortName,
                              int hour24, int hour12, int min, int sec, String amPm) {
                createdDate.set24HourFormat(false);
                // Feeds the chosen hour and minute back into the picker so it reopens at the same
                // time.
                createdDate.setTimeIn24HourFormat(hour24, min);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA);
                // Pads a one-digit day: day 7 ends the text in -07, day 12 in -12. The month is
                // shown by its short name.
                if (day < 10) {
                    et_subrogation_date.setText(year + "-" + monthShortName + "-0" + day);
                } else {
                    et_subrogation_date.setText(year + "-" + monthShortName + "-" + day);
                }
                try {
                    // The parsed string uses monthNumber + 1 as its month, with no zero padding,
                    // which this format still parses; monthNumber 0 and day 5 give month 1, day 5,
                    // at midnight.
                    subDate = simpleDateFormat.parse(year + "-" + (monthNumber + 1) + "-" + day);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onCancel() {
            }
        });

        // Applies each known field ID to its toggle pair: 34 top, 35 toggle 1, 39 notes, 73
        // bottom, 66 toggle 2, 67 toggle 3, 81 toggle 4, 85 toggle 5. Other IDs are ignored; if an
        // ID appears twice, the later value wins.
        for (FormFieldRequestResponseModel fields : fieldListResponses) {
            boolean bVal = HelperMethods.checkBooleanForNull(fields.getFieldValue());
            switch (fields.getFormFieldID()) {
                case 34:
                    if (bVal) {
                        // Both buttons are set explicitly, then setCheckedValues mirrors a click
                        // so colour and section state match the value.
                        rb_top_yes.setChecked(true);
                        rb_top_no.setChecked(false);
                        setCheckedValues(rb_top_yes);
                    } else {
                        rb_top_yes.setChecked(false);
                        rb_top_no.setChecked(true);
                        setCheckedValues(rb_top_no);
                    }
                    break;
                case 35:
                    if (bVal) {
                        rb_top_yes_sd_1.setChecked(true);
                        rb_top_no_sd_1.setChecked(false);
                        setCheckedValues(rb_top_yes_sd_1);
                    } else {
                        rb_top_yes_sd_1.setChecked(false);
                        rb_top_no_sd_1.setChecked(true);
                        setCheckedValues(rb_top_no_sd_1);
                    }
                    break;

                case 39:
                    if (bVal) {
                        rb_top_yes_notes.setChecked(true);
                        rb_top_no_notes.setChecked(false);
                        setCheckedValues(rb_top_yes_notes);
                    } else {
                        rb_top_yes_notes.setChecked(false);
                        rb_top_no_notes.setChecked(true);
                        setCheckedValues(rb_top_no_notes);
                    }
                    break;
                case 73:
                    if (bVal) {
                        rb_bottom_yes.setChecked(true);
                        rb_bottom_no.setChecked(false);
                        setCheckedValues(rb_bottom_yes);
                    } else {
                        rb_bottom_yes.setChecked(false);
                        rb_bottom_no.setChecked(true);
                        setCheckedValues(rb_bottom_no);
                    }
                    break;
                case 66:
                    if (bVal) {
                        rb_top_yes_sd_2.setChecked(true);
                        rb_top_no_sd_2.setChecked(false);
                        setCheckedValues(rb_top_yes_sd_2);
                    } else {
                        rb_top_yes_sd_2.setChecked(false);
                        rb_top_no_sd_2.setChecked(true);
                        setCheckedValues(rb_top_no_sd_2);
                    }
                    break;
                case 67:
                    if (bVal) {
                        rb_top_yes_sd_3.setChecked(true);
                        rb_top_no_sd_3.setChecked(false);
                        setCheckedValues(rb_top_yes_sd_3);
                    } else {
                        rb_top_yes_sd_3.setChecked(false);
                        rb_top_no_sd_3.setChecked(true);
                        setCheckedValues(rb_top_no_sd_3);
                    }
                    break;
                case 81:
                    if (bVal) {
                        rb_top_yes_sd_4.setChecked(true);
                        rb_top_no_sd_4.setChecked(false);
                        setCheckedValues(rb_top_yes_sd_4);
                    } else {
                        rb_top_yes_sd_4.setChecked(false);
                        rb_top_no_sd_4.setChecked(true);
                        setCheckedValues(rb_top_no_sd_4);
                    }
                    break;
                case 85:
                    if (bVal) {
                        rb_top_yes_sd_5.setChecked(true);
                        rb_top_no_sd_5.setChecked(false);
                        setCheckedValues(rb_top_yes_sd_5);
                    } else {
                        rb_top_yes_sd_5.setChecked(false);
                        rb_top_no_sd_5.setChecked(true);
                        setCheckedValues(rb_top_no_sd_5);
                    }
                    break;
            }
        }
    }

    /**
     * Left empty; the click listeners react instead.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Same ID-to-toggle mapping as setUpFields, taken from the activity's static form request.
     * Nothing happens when the request or its field list is null.
     */
    private void loadExistingLocalFormData() {
        if (InspectionReportActivity2.formSubmitRequest != null && InspectionReportActivity2.formSubmitRequest.getFormFields() != null) {
            for (FormFieldRequestResponseModel fields : InspectionReportActivity2.formSubmitRequest.getFormFields()) {
                boolean bVal = HelperMethods.checkBooleanForNull(fields.getFieldValue());
                switch (fields.getFormFieldID()) {
                    case 34:
                        if (bVal) {
                            rb_top_yes.setChecked(true);
                            rb_top_no.setChecked(false);
                            setCheckedValues(rb_top_yes);
                        } else {
                            rb_top_yes.setChecked(false);
                            rb_top_no.setChecked(true);
                            setCheckedValues(rb_top_no);
                        }
                        break;
                    case 35:
                        if (bVal) {
                            rb_top_yes_sd_1.setChecked(true);
                            rb_top_no_sd_1.setChecked(false);
                            setCheckedValues(rb_top_yes_sd_1);
                        } else {
                            rb_top_yes_sd_1.setChecked(false);
                            rb_top_no_sd_1.setChecked(true);
                            setCheckedValues(rb_top_no_sd_1);
                        }
                        break;
                    case 39:
                        if (bVal) {
                            rb_top_yes_notes.setChecked(true);
                            rb_top_no_notes.setChecked(false);
                            setCheckedValues(rb_top_yes_notes);
                        } else {
                            rb_top_yes_notes.setChecked(false);
                            rb_top_no_notes.setChecked(true);
                            setCheckedValues(rb_top_no_notes);
                        }
                        break;
                    case 73:
                        if (bVal) {
                            rb_bottom_yes.setChecked(true);
                            rb_bottom_no.setChecked(false);
                            setCheckedValues(rb_bottom_yes);
                        } else {
                            rb_bottom_yes.setChecked(false);
                            rb_bottom_no.setChecked(true);
                            setCheckedValues(rb_bottom_no);
                        }
                        break;
                    case 66:
                        if (bVal) {
                            rb_top_yes_sd_2.setChecked(true);
                            rb_top_no_sd_2.setChecked(false);
                            setCheckedValues(rb_top_yes_sd_2);
                        } else {
                            rb_top_yes_sd_2.setChecked(false);
                            rb_top_no_sd_2.setChecked(true);
                            setCheckedValues(rb_top_no_sd_2);
                        }
                        break;
                    case 67:
                        if (bVal) {
                            rb_top_yes_sd_3.setChecked(true);
                            rb_top_no_sd_3.setChecked(false);
                            setCheckedValues(rb_top_yes_sd_3);
                        } else {
                            rb_top_yes_sd_3.setChecked(false);
                            rb_top_no_sd_3.setChecked(true);
                            setCheckedValues(rb_top_no_sd_3);
                        }
                        break;
                    case 81:
                        if (bVal) {
                            rb_top_yes_sd_4.setChecked(true);
                            rb_top_no_sd_4.setChecked(false);
                            setCheckedValues(rb_top_yes_sd_4);
                        } else {
                            rb_top_yes_sd_4.setChecked(false);
                            rb_top_no_sd_4.setChecked(true);
                            setCheckedValues(rb_top_no_sd_4);
                        }
                        break;
                    case 85:
                        if (bVal) {
                            rb_top_yes_sd_5.setChecked(true);
                            rb_top_no_sd_5.setChecked(false);
                            setCheckedValues(rb_top_yes_sd_5);
                        } else {
                            rb_top_yes_sd_5.setChecked(false);
                            rb_top_no_sd_5.setChecked(true);
                            setCheckedValues(rb_top_no_sd_5);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Fills the pre-existing damage comment from the job's sub-details row; with no row, the field
     * keeps its layout text.
     */
    private void loadPreExistingDamage(){
        SubDetailsSchema schema = new SubDetailsSchema(mContext);
        SubDetails data = schema.fetchSubDetails(jobId);
        schema.closeDB();
        if(data!=null) {
            et_pre_existing_damage_comments.setText(data.getUnrelatedInfo());
        }
    }

    /**
     * Builds the spinner from the job's three stored staff lists, dropping repeated user IDs so a
     * person listed twice appears once at their first position. Then picks the saved collector
     * when a saved subrogation has a collection date, otherwise the logged-in user. The comments
     * and date are restored from the same record.
     */
    private void loadSubrogation(){
        SubrogationSchema schema = new SubrogationSchema(mContext);
        Subrogation subrogation = schema.fetchSubrogation(jobId);
        schema.closeDB();
        HashMap<Integer, String> subrocationAllNameArray = new HashMap<>();
        ArrayList<String> subrogationNameArray = new ArrayList<>();
        ArrayList<Integer> subrogationIdArray = new ArrayList<>();
        InternalStaffSchema internalStaffSchema = new InternalStaffSchema(mContext);
        InternalStaff internalStaff = new InternalStaff();
        internalStaff.setProjectManagers(internalStaffSchema.fetchStaffByType(jobId, 1));
        internalStaff.setpMAssistants(internalStaffSchema.fetchStaffByType(jobId, 2));
        internalStaff.setTechnicians(internalStaffSchema.fetchStaffByType(jobId, 3));
        internalStaffSchema.closeDB();
        // The three loops share one de-duplication check, so list order decides position: a user
        // in both the first and third list shows only at their first-list place.
        for(CommonInternalStaffItem staffItem: internalStaff.getProjectManagers()){
            if(!subrogationIdArray.contains(staffItem.getUserID())) {
                subrogationIdArray.add(staffItem.getUserID());
                subrogationNameArray.add(staffItem.getFullName());
                subrocationAllNameArray.put(staffItem.getUserID(), staffItem.getFullName());
            }
        }
        for(CommonInternalStaffItem staffItem: internalStaff.getpMAssistants()){
            if(!subrogationIdArray.contains(staffItem.getUserID())) {
                subrogationIdArray.add(staffItem.getUserID());
                subrogationNameArray.add(staffItem.getFullName());
                subrocationAllNameArray.put(staffItem.getUserID(), staffItem.getFullName());
            }
        }
        for(CommonInternalStaffItem staffItem: internalStaff.getTechnicians()){
            if(!subrogationIdArray.contains(staffItem.getUserID())) {
                subrogationIdArray.add(staffItem.getUserID());
                subrogationNameArray.add(staffItem.getFullName());
                subrocationAllNameArray.put(staffItem.getUserID(), staffItem.getFullName());
            }
        }
        // The spinner shows names only; subrocationAllNameArray maps IDs to names so the ID can be
        // found again from a chosen name.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, subrogationNameArray);
        sp_subrogation_name.setAdapter(spinnerAdapter);
        try {
            // The saved collector is looked up by name in a HashMap, so if two staff share that
            // name, which ID is chosen depends on the map's order.
            if(subrogation!=null && subrogation.getCollectedOn()!=null){
                for (Map.Entry<Integer, String> entry : subrocationAllNameArray.entrySet()) {
                    if (entry.getValue().equals(subrogation.getCollectedBy())) {
                        subrogationKey = entry.getKey();
                        break;
                    }
                }
            }else{
                // Default selection for a job with no saved subrogation; an exception anywhere in
                // this block is caught and printed, leaving the earlier key and position.
                subrogationKey = getLoggedInUser().getData().getUserID();
                subrogationPosition = subrogationIdArray.indexOf(subrogationKey);
                sp_subrogation_name.setSelection(subrogationPosition);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        sp_subrogation_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Each selection resets subrogationKey to the ID whose name matches the chosen
                // item.
                sp_subrogation_name_index = position;
                Object val = adapterView.getItemAtPosition(position);
                for (Map.Entry<Integer, String> entry : subrocationAllNameArray.entrySet()) {
                    if (entry.getValue().equals(val)) {
                        subrogationKey = entry.getKey();
                        break;
                    }
                }
                Log.e(TAG, "onItemSelected: " + position + " Name "+sp_subrogation_name_index+":"+ adapterView.getItemAtPosition(position).toString() );
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        if(subrogation!=null && subrogation.getCollectedOn()!=null) {
            // Selects by name; getPosition gives -1 if the saved collector is no longer in the
            // staff list.
            sp_subrogation_name.setSelection(spinnerAdapter.getPosition(subrogation.getCollectedBy()));
            et_subrogation_comments.setText(subrogation.getComments());
            // parse(String) only needs the start of the text to match "yyyy-MM-dd", so a trailing
            // time part in the stored value is ignored. The displayed text and subDate are both
            // restored, so saving without picking a new date keeps the stored day.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CANADA);
            try {
                if(subrogation.getCollectedOn() != null) {
                    Date date = simpleDateFormat.parse(subrogation.getCollectedOn());
                    subDate = date;
                    // Shown in the YYYYMMDD pattern, unlike the picker's text, which shows the
                    // month's short name.
                    et_subrogation_date.setText(HelperMethods.dateFormatted(date, Constants.DATEFORMAT.YYYYMMDD));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the salvage comment from the same sub-details row as the other sections; with no row,
     * nothing changes.
     */
    private void loadSalvage(){
        SubDetailsSchema schema = new SubDetailsSchema(mContext);
        SubDetails data = schema.fetchSubDetails(jobId);
        schema.closeDB();
        if(data!=null) {
            et_salvage_comments.setText(data.getSalvage());
        }
    }

    /**
     * Fills the approval comment from the job's sub-details row when one exists.
     */
    public void loadApprovals(){
        SubDetailsSchema schema = new SubDetailsSchema(mContext);
        SubDetails data = schema.fetchSubDetails(jobId);
        data = schema.fetchSubDetails(jobId);
        schema.closeDB();
        if(data!=null) {
            et_approval_comments.setText(data.getApprovalDetails());
        }
    }

    /**
     * Saves first, then sets the activity's static step flag to 2.
     */
    public void nextClicked(){
        validateForm();
        InspectionReportActivity2.flagCompletedStep6 = 2;
    }

    /**
     * Writes the eight toggles into the activity's field list, not the bundle copy, and passes
     * each to addUpdateFormField. A field counts as yes only when getSendRecieve() is above 0 and
     * its yes button is checked; otherwise false is written. The second loop then saves each
     * section whose field is now true. getActivity() must be an InspectionReportActivity2.
     */
    public void validateForm(){
        for (FormFieldRequestResponseModel fields : ((InspectionReportActivity2) getActivity()).fieldListResponses) {
            boolean bVal = false;
            // Example: field 67 with getSendRecieve() 0 is written as false even if yes is
            // checked, so the subrogation section is not saved below.
            switch (fields.getFormFieldID()) {
                case 34:
                    if(fields.getSendRecieve()>0)
                        bVal = rb_top_yes.getId() == toggle_top.getCheckedRadioButtonId();
                    break;
                case 35:
                    if(fields.getSendRecieve()>0)
                        bVal = rb_top_yes_sd_1.getId() == toggle_top_sd_1.getCheckedRadioButtonId();
                    break;
                case 39:
                    if(fields.getSendRecieve()>0)
                        bVal = rb_top_yes_notes.getId() == toggle_top_notes.getCheckedRadioButtonId();
                    break;
                case 73:
                    if(fields.getSendRecieve()>0)
                        bVal = rb_bottom_yes.getId() == toggle_bottom.getCheckedRadioButtonId();
                    break;
                case 66:
                    if(fields.getSendRecieve()>0)
                        bVal = rb_top_yes_sd_2.getId() == toggle_top_sd_2.getCheckedRadioButtonId();
                    break;
                case 67:
                    if(fields.getSendRecieve()>0)
                        bVal = rb_top_yes_sd_3.getId() == toggle_top_sd_3.getCheckedRadioButtonId();
                    break;
                case 81:
                    if(fields.getSendRecieve()>0)
                        bVal = rb_top_yes_sd_4.getId() == toggle_top_sd_4.getCheckedRadioButtonId();
                    break;
                case 85:
                    if(fields.getSendRecieve()>0)
                        bVal = rb_top_yes_sd_5.getId() == toggle_top_sd_5.getCheckedRadioButtonId();
                    break;
            }

            // Only these eight IDs are written back; every other field in the list is left
            // untouched.
            if (fields.getFormFieldID() == 39 || fields.getFormFieldID() == 34 || fields.getFormFieldID() == 73||
                    fields.getFormFieldID() == 35 || fields.getFormFieldID() == 66 || fields.getFormFieldID() == 67||
                    fields.getFormFieldID() == 81 || fields.getFormFieldID() == 85) {
                fields.setFieldValue(bVal);
                ((InspectionReportActivity2) getActivity()).addUpdateFormField(fields);
            }
        }

        // The ID test comes before the cast, so the cast is reached only for the five section IDs,
        // whose values the first loop just set to a boolean.
        for (FormFieldRequestResponseModel fields : ((InspectionReportActivity2) getActivity()).fieldListResponses) {
            // Each true section is saved independently; a list holding an ID more than once saves
            // that section more than once.
            if (fields.getFormFieldID() == 35 && (boolean)fields.getFieldValue()) {
                saveEmergencyServiceReport();
            }else if (fields.getFormFieldID() == 66 && (boolean)fields.getFieldValue()) {
                savePreExistingDamage();
            }else if (fields.getFormFieldID() == 67 && (boolean)fields.getFieldValue()) {
                saveSubrogation();
            }else if (fields.getFormFieldID() == 81 && (boolean)fields.getFieldValue()) {
                saveSalvage();
            }else if (fields.getFormFieldID() == 85 && (boolean)fields.getFieldValue()) {
                saveApproval();
            }
        }
        Log.e(TAG, "Form data saved");
    }

    /**
     * Stores the adapter's answers for the job with 1 as the third argument; with no adapter,
     * because no questions loaded, nothing is saved.
     */
    private void saveEmergencyServiceReport() {
        if (formInspectionAdapter != null) {
            CompletedReportSchema schema = new CompletedReportSchema(mContext);
            schema.addReportAnswers(formInspectionAdapter.getRequestArray(), jobId, 1);
            schema.closeDB();
        }
    }

    /**
     * Reads the job's row first so the salvage and approval text stored in the same row survive
     * the write.
     */
    private void savePreExistingDamage() {
        SubDetailsSchema schema = new SubDetailsSchema(mContext);
        SubDetails data = schema.fetchSubDetails(jobId);
        if(data==null){
            data = new SubDetails();
        }
        // requireNonNull throws if the field returns null text instead of saving an empty value.
        data.setUnrelatedInfo(Objects.requireNonNull(et_pre_existing_damage_comments.getText()).toString());
        schema.addSubDetails(data, jobId, 1);
        schema.closeDB();
    }

    /**
     * Read-modify-write of the job's subrogation record: comments, date, collector name and user
     * ID are replaced, and other stored fields are kept.
     */
    private void saveSubrogation() {
        SubrogationSchema schema = new SubrogationSchema(mContext);
        Subrogation subrogation  = schema.fetchSubrogation(jobId);
        if(subrogation==null)
            subrogation = new Subrogation();
        subrogation.setComments(Objects.requireNonNull(et_subrogation_comments.getText()).toString());
        // subDate is either the picked or restored day at midnight or, if neither, the fragment's
        // creation time.
        subrogation.setCollectedOn(HelperMethods.dateFormatted(subDate, Constants.DATEFORMAT.YYYYMMDDTHHMMSS));
        // With no selected item, for example an empty staff list, the stored collector name is
        // kept.
        if(sp_subrogation_name.getSelectedItem()!=null)
            subrogation.setCollectedBy(sp_subrogation_name.getSelectedItem().toString());
        // Can be -1 when no staff member matched a saved name or the default user.
        subrogation.setUserID(subrogationKey);
        schema.addSubrogation(subrogation, jobId, 1);
        schema.closeDB();
    }

    /**
     * Updates only the salvage text in the job's shared sub-details row.
     */
    private void saveSalvage() {
        SubDetailsSchema schema = new SubDetailsSchema(mContext);
        SubDetails data = schema.fetchSubDetails(jobId);
        if(data==null){
            data = new SubDetails();
        }
        data.setSalvage(Objects.requireNonNull(et_salvage_comments.getText()).toString());
        schema.addSubDetails(data, jobId, 1);
        schema.closeDB();
    }

    /**
     * Updates only the approval text; unlike the other comment saves, the text is trimmed and has
     * no requireNonNull check.
     */
    private void saveApproval() {
        SubDetailsSchema schema = new SubDetailsSchema(mContext);
        SubDetails data = schema.fetchSubDetails(jobId);
        if(data==null){
            data = new SubDetails();
        }
        data.setApprovalDetails(et_approval_comments.getText().toString().trim());
        schema.addSubDetails(data, jobId, 1);
        schema.closeDB();
    }
}
