/*
 * Builds the mitigation step of an inspection report: three yes/no radio toggles plus a list of
 * technician report questions with their answers. Toggle states start from the form fields passed
 * in the fragment bundle, and each click recolours its pair; the bottom toggle also shows or hides
 * the question section. prepareViews loads questions for the job id. Online, it fetches the
 * questions and then the completed report before building the adapter. Offline, it reads them from
 * local tables and may merge in locally saved answers. nextClicked writes the toggle values and
 * adapter answers back into the hosting InspectionReportActivity.
 */
package com.telletra.dki.fragment.InspectionForm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.activity.formactivity.InspectionReportActivity;
import com.telletra.dki.adapter.TechnicalReportAdapter;
import com.telletra.dki.components.CustomRadioButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.dbhelper.schemas.FormTemplateSchema;
import com.telletra.dki.dbhelper.schemas.TechnicalQuestionsOfflineSchema;
import com.telletra.dki.dbhelper.schemas.TechnicalQuestionsSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.Answer;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.model.technicianquestions.CompletedReportDataModel;
import com.telletra.dki.model.TechnicalReportRequestModel;
import com.telletra.dki.model.technicianquestions.CompletedReportModel;
import com.telletra.dki.model.technicianquestions.TechnicianQuestionsDataModel;
import com.telletra.dki.model.technicianquestions.TechnicianQuestionsResponseModel;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MitigationContentFragment extends BaseFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Three yes/no groups; nextClicked reads their checked ids, not the text colours set in
     * setCheckedValues.
     */
    private RadioGroup toggle_top, toggle_top_notes, toggle_bottom;
    private CustomRadioButton rb_top_yes, rb_top_no, rb_top_yes_notes,
            rb_top_no_notes, rb_bottom_yes, rb_bottom_no;
    /**
     * Container for the technical-report questions; visible only while the bottom toggle is on
     * yes.
     */
    private LinearLayout techReportLayout;
    /**
     * Stays null until updateData receives a non-empty question list; nextClicked then sends an
     * empty answer list instead.
     */
    TechnicalReportAdapter formInspectionAdapter;
    private RecyclerView rv_question_ans;
    private int jobId;
    /**
     * Form fields from the bundle; setUpFields reads them only to set the starting state of the
     * toggles.
     */
    private ArrayList<FormFieldRequestResponseModel> fieldListResponses;

    public MitigationContentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mitigation_content, container, false);
    }

    @Override
    public void initComponents(View view) {
        // The bundle must hold this key, because setUpFields iterates the list without a null
        // check.
        fieldListResponses = (ArrayList<FormFieldRequestResponseModel>) mBundle.getSerializable("key_inspection_report_fields");
        // A missing job id falls back to 0, which is still sent to the question and report
        // requests.
        jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;

        toggle_top = view.findViewById(R.id.toggle_top);
        toggle_top_notes = view.findViewById(R.id.toggle_top_note);
        rb_top_yes = view.findViewById(R.id.rb_top_yes);
        rb_top_no = view.findViewById(R.id.rb_top_no);
        rb_top_yes_notes = view.findViewById(R.id.rb_top_yes_note);
        rb_top_no_notes = view.findViewById(R.id.rb_top_no_note);
        techReportLayout = view.findViewById(R.id.linearLayout3);


        toggle_bottom = view.findViewById(R.id.toggle_bottom);
        rb_bottom_yes = view.findViewById(R.id.rb_bottom_yes);
        rb_bottom_no = view.findViewById(R.id.rb_bottom_no);


        Guideline dividerGuideline = view.findViewById(R.id.guideline);
        CustomTextView tvTechReport = view.findViewById(R.id.tv_tech_report);
        rv_question_ans = view.findViewById(R.id.rv_question_ans);
        CustomTextView tvReadingData = view.findViewById(R.id.tv_reading_data);
        CustomTextView tvTechnicalTitle = view.findViewById(R.id.tv_technical_title);
        View v = view.findViewById(R.id.v_divider_1);
    }

    @Override
    public void setListener() {
        toggle_top.setOnCheckedChangeListener(this);
        toggle_top_notes.setOnCheckedChangeListener(this);
        toggle_bottom.setOnCheckedChangeListener(this);

        rb_top_yes.setOnClickListener(this);
        rb_top_no.setOnClickListener(this);
        rb_top_yes_notes.setOnClickListener(this);
        rb_top_no_notes.setOnClickListener(this);
        rb_bottom_yes.setOnClickListener(this);
        rb_bottom_no.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        // Toggles are seeded from saved field values before the question request starts, so they
        // show state while the network call runs.
        setUpFields();
        rv_question_ans.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        callFetchTechnicalQuestions(jobId);
    }

    /**
     * Second stage of the online load: fetches answers already stored for the job, then pairs them
     * with the questions fetched in the first stage. Every outcome ends in updateData, so the
     * questions still appear even when the report call fails or no network is present.
     */
    private void callFetchCompletedReport(int jobId, List<TechnicianQuestionsDataModel> model) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            BaseRequest request = new BaseRequest(jobId);
            apiInterface.getCompletedReport(getHeaderValue(0), request).enqueue(new Callback<CompletedReportModel>() {
                @Override
                public void onResponse(@NonNull Call<CompletedReportModel> call, @NonNull Response<CompletedReportModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        CompletedReportModel responseModel = response.body();
                        if (responseModel != null) {
                            // The error code goes to logoutFromApp on every parsed body, whether
                            // or not the request succeeded.
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                // Replaces the shared answers field, so a later nextClicked or
                                // reload sees these report answers.
                                answers = responseModel.getData();
                                updateData(model, answers);
                            } else {
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                                updateData(model, answers);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                            updateData(model, answers);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                        updateData(model, answers);
                    }

                }

                @Override
                public void onFailure(@NonNull Call<CompletedReportModel> call, @NonNull Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                    updateData(model, answers);
                }
            });
        } else {
            // Connectivity can drop between the two calls; this branch then still shows the
            // questions already fetched.
            HelperMethods.showGeneralNICToast(mContext);
            updateData(model, answers);
        }
    }

    /**
     * First stage of loading. Online, a successful response passes the questions on to
     * callFetchCompletedReport, and any failure only shows a toast, so no list is built. Offline,
     * the questions come from the local schema and go straight to updateData without a report
     * request.
     */
    private void callFetchTechnicalQuestions(int jobId) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            BaseRequest baseRequest = new BaseRequest(jobId);

            apiInterface.getTechnicianQuestions(getHeaderValue(0), baseRequest).enqueue(new Callback<TechnicianQuestionsResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<TechnicianQuestionsResponseModel> call, @NonNull Response<TechnicianQuestionsResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        TechnicianQuestionsResponseModel responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                List<TechnicianQuestionsDataModel> technicianQuestions = responseModel.getData();
                                callFetchCompletedReport(jobId, technicianQuestions);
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
                public void onFailure(@NonNull Call<TechnicianQuestionsResponseModel> call, @NonNull Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            // Offline path: questions come from the local question table for this job.
            TechnicalQuestionsSchema technicalQuestionsSchema = new TechnicalQuestionsSchema(mContext);
            List<TechnicianQuestionsDataModel> model = technicalQuestionsSchema.fetchTechnicianQuestion(jobId);

            technicalQuestionsSchema.fetchTechnicianQuestion(jobId);
            FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
            // The host must be an InspectionReportActivity; the cast fails for any other activity.
            int offlineInspectionID = (((InspectionReportActivity) Objects.requireNonNull(getActivity())).formTemplateID);

            // Offline templates have ids above the last synced template record
            if (offlineInspectionID > formTemplateSchema.fetchLastInsertedRecordId()) {
                TechnicalQuestionsOfflineSchema technicalQuestionsOfflineSchema = new TechnicalQuestionsOfflineSchema(mContext);
                TechnicalReportRequestModel completedReportDataModel = technicalQuestionsOfflineSchema.fetchTechnicianQuestionAnswerByOfflineTemplateId(offlineInspectionID);
                List<Answer> answers = completedReportDataModel.getAnswers();

                // For each question, every stored answer with the same question id is copied onto
                // it. If two answers share an id, the later one in the list wins. Example:
                // question 12 with answers for 12 (text "ok", yes) and 15 gets explanation "ok"
                // and yes.
                for (int j = 0; j < model.size(); j++) {
                    for (int i = 0; i < answers.size(); i++) {
                        if (model.get(j).getTechnicianReportQuestionID() == answers.get(i).getTechnicianReportQuestionID()) {
                            model.get(j).setExplanationAns(answers.get(i).getExplanationQ());
                            // A null yes/no in the stored answer leaves the question's current
                            // yes/no value unchanged.
                            if (answers.get(i).isYesNoQ() != null) {
                                model.get(j).setYesNoQ(answers.get(i).isYesNoQ());
                            }
                            // An answer flagged as a sub-question has its values written onto
                            // the sub-question of the matched question whose id it carries.
                            if(answers.get(i).isSubQuestion()){
                                 List<TechnicianQuestionsDataModel> subQuestions = model.get(j).getSubQuestions();
                                for(int x = 0; x < subQuestions.size();x++){
                                    if (subQuestions.get(x).getTechnicianReportQuestionID() == answers.get(i).getTechnicianReportQuestionID()) {
                                        model.get(j).getSubQuestions().get(x).setExplanationAns(answers.get(i).getExplanationQ());
                                        if (answers.get(i).isYesNoQ() != null) {
                                            model.get(j).getSubQuestions().get(x).setYesNoQ(answers.get(i).isYesNoQ());
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
            // The list-of-Answer variable is scoped to the if block, so this passes the answers
            // field instead; the offline answers are already merged into the question models.
            updateData(model, answers);
        }
    }

    /**
     * Rebuilds the adapter from the questions and completed-report answers. A null or empty
     * question list leaves the RecyclerView's current adapter, if any, in place, and
     * formInspectionAdapter keeps its previous value.
     */
    private void updateData(List<TechnicianQuestionsDataModel> model, List<CompletedReportDataModel> completedReportData) {
        if (model != null) {
            if (!model.isEmpty()) {
                formInspectionAdapter = new TechnicalReportAdapter(mContext, model, completedReportData);
                rv_question_ans.setAdapter(formInspectionAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        setCheckedValues(v);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Shared by click handling and setUpFields. The chosen button gets white text and its partner
     * black; only the bottom pair also toggles the question section. An id outside the six buttons
     * changes nothing.
     */
    private void setCheckedValues(View radioButton) {

        int id = radioButton.getId();

        switch (id) {

            case R.id.rb_top_yes:
                rb_top_yes.setTextColor(Color.WHITE);
                rb_top_no.setTextColor(Color.BLACK);
                break;

            case R.id.rb_top_no:
                rb_top_yes.setTextColor(Color.BLACK);
                rb_top_no.setTextColor(Color.WHITE);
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
                // Yes on the bottom toggle shows the technical report questions; no hides them
                // with GONE, so they take no layout space.
                techReportLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.rb_bottom_no:
                rb_bottom_yes.setTextColor(Color.BLACK);
                rb_bottom_no.setTextColor(Color.WHITE);
                techReportLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sets each toggle from its saved field value by field id: 34 is the top pair, 39 the top
     * notes pair and 35 the bottom pair. Other ids are ignored. Example: field 35 with value true
     * checks bottom yes, clears bottom no, colours the pair and shows the question section. A
     * value that checkBooleanForNull turns into false selects no instead.
     */
    private void setUpFields() {
        for (FormFieldRequestResponseModel singleFormFieldModel : fieldListResponses) {
            // The field value is converted to a boolean before the switch, so the toggle is set
            // from the result of checkBooleanForNull rather than from the raw value.
            boolean checkedValue = HelperMethods.checkBooleanForNull(singleFormFieldModel.getFieldValue());
            switch (singleFormFieldModel.getFormFieldID()) {

                case 34:
                    if (checkedValue) {
                        rb_top_yes.setChecked(true);
                        rb_top_no.setChecked(false);
                        setCheckedValues(rb_top_yes);
                    } else {
                        rb_top_yes.setChecked(false);
                        rb_top_no.setChecked(true);
                        setCheckedValues(rb_top_no);
                    }
                    break;

                case 39:
                    if (checkedValue) {
                        rb_top_yes_notes.setChecked(true);
                        rb_top_no_notes.setChecked(false);
                        setCheckedValues(rb_top_yes_notes);
                    } else {
                        rb_top_yes_notes.setChecked(false);
                        rb_top_no_notes.setChecked(true);
                        setCheckedValues(rb_top_no_notes);
                    }
                    break;

                case 35:
                    if (checkedValue) {
                        rb_bottom_yes.setChecked(true);
                        rb_bottom_no.setChecked(false);
                        setCheckedValues(rb_bottom_yes);
                    } else {
                        rb_bottom_yes.setChecked(false);
                        rb_bottom_no.setChecked(true);
                        setCheckedValues(rb_bottom_no);
                    }
                    break;
            }
        }
    }

    /**
     * Answers from the completed report. It starts empty so updateData always gets a list, even
     * when the report call fails first.
     */
    List<CompletedReportDataModel> answers = new ArrayList<>();

    /**
     * Copies the UI state back to the host activity. Fields 34, 39 and 35 from the activity's
     * fieldListResponses get their value overwritten and are collected. The activity's mitigation
     * list is then cleared and refilled with them, and the technical report request takes the
     * adapter's answers. Fields appear in the order of the activity's list, and duplicates of an
     * id are all kept.
     */
    public void nextClicked() {

        List<FormFieldRequestResponseModel> fieldListGeneralContent = new ArrayList<>(InspectionReportActivity.fieldListGeneralContent);
        List<FormFieldRequestResponseModel> fieldListMitigationContent = new ArrayList<>();
        boolean distanceBoolean;

        for (FormFieldRequestResponseModel singleFormFieldModel : ((InspectionReportActivity) getActivity()).fieldListResponses) {
            distanceBoolean = false;

            switch (singleFormFieldModel.getFormFieldID()) {

                case 34:
                    // A send/receive value of 0 or less stores false whatever the toggle shows;
                    // above 0 stores whether yes is checked. Example: field 34 with value 1 and
                    // top yes checked becomes true.
                    if (singleFormFieldModel.getSendRecieve() > 0) {
                        distanceBoolean = toggle_top.getCheckedRadioButtonId() == R.id.rb_top_yes;
                    }
                    break;

                case 39:
                    if (singleFormFieldModel.getSendRecieve() > 0) {
                        distanceBoolean = toggle_top_notes.getCheckedRadioButtonId() == R.id.rb_top_yes_note;
                    }
                    break;

                case 35:
                    if (singleFormFieldModel.getSendRecieve() > 0) {
                        distanceBoolean = toggle_bottom.getCheckedRadioButtonId() == R.id.rb_bottom_yes;
                    }
                    break;
            }

            // Only the three mitigation ids are changed and collected; other fields from the
            // activity's list are left as they are.
            if (singleFormFieldModel.getFormFieldID() == 34 ||
                    singleFormFieldModel.getFormFieldID() == 39 ||
                    singleFormFieldModel.getFormFieldID() == 35) {
                singleFormFieldModel.setFieldValue(distanceBoolean);
                fieldListMitigationContent.add(singleFormFieldModel);
            }
        }

        ((InspectionReportActivity) getActivity()).fieldListMitigationContent.clear();
        ((InspectionReportActivity) getActivity()).fieldListMitigationContent.addAll(fieldListMitigationContent);

        ((InspectionReportActivity) getActivity()).objTechnicalReportRequest.setAnswers(formInspectionAdapter != null ? (formInspectionAdapter.getRequestArray()) : new ArrayList<>());
    }

}
