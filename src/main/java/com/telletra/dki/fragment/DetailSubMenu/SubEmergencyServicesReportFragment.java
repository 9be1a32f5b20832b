/*
 * Shows the technician questions for one job in a vertical list, paired with their stored answers,
 * and sends edited answers back to the server. prepareViews fills the list from the local schemas
 * first, then chains two requests: questions, then completed answers. Each result is cached in its
 * schema and handed to updateData, which rebuilds the adapter. Offline, the cached lists are
 * written back and the chain goes on without a request. Saving stores the adapter's answers
 * locally before posting them, so prepareViews must have built the adapter first.
 */
package com.telletra.dki.fragment.DetailSubMenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.adapter.SubTechnicalReportAdapter;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.dbhelper.schemas.CompletedReportSchema;
import com.telletra.dki.dbhelper.schemas.TechnicalQuestionsSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.TechnicalReportRequestModel;
import com.telletra.dki.model.technicianquestions.CompletedReportDataModel;
import com.telletra.dki.model.technicianquestions.CompletedReportModel;
import com.telletra.dki.model.technicianquestions.TechnicianQuestionsDataModel;
import com.telletra.dki.model.technicianquestions.TechnicianQuestionsResponseModel;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubEmergencyServicesReportFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView rv_question_ans;
    private CustomButton saveBtn;
    /**
     * Stays 0 when the bundle has no job id, and every schema query and request then uses job 0.
     */
    int mJobID = 0;
    /**
     * Both lists start empty. prepareViews replaces them with schema rows, and later with server
     * data when a fetch succeeds.
     */
    List<TechnicianQuestionsDataModel> questions = new ArrayList<>();
    List<CompletedReportDataModel> answers = new ArrayList<>();
    private CompletedReportSchema answersSchema;
    private TechnicalQuestionsSchema questionsSchema;
    SubTechnicalReportAdapter formInspectionAdapter;
    /**
     * One request object is reused for every save; each save overwrites its job id, answers and
     * sub details.
     */
    TechnicalReportRequestModel objTechnicalReportRequest = new TechnicalReportRequestModel();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_emergency_services_report, container, false);
    }

    @Override
    public void initComponents(View view) {
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        saveBtn = view.findViewById(R.id.saveBtn);
        rv_question_ans = view.findViewById(R.id.rv_question_ans);
        // Keeps up to 20 off-screen row views before RecyclerView recycles them.
        rv_question_ans.setItemViewCacheSize(20);
    }

    @Override
    public void setListener() {
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        questionsSchema = new TechnicalQuestionsSchema(mContext);
        answersSchema = new CompletedReportSchema(mContext);
        // Reading the cache first lets the list show stored data before, or without, any network
        // reply.
        questions = questionsSchema.fetchTechnicianQuestion(mJobID);
        answers = answersSchema.fetchCompletedReports(mJobID);
        rv_question_ans.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        formInspectionAdapter = new SubTechnicalReportAdapter(mContext, questions, answers);
        rv_question_ans.setAdapter(formInspectionAdapter);
        // Starts the request chain. Questions come first, and the answers fetch is made only from
        // inside it.
        callFetchTechnicalQuestions(mJobID);
    }
    /**
     * An empty answer list is replaced by a fresh read of this job's stored answers. With null or
     * empty questions nothing changes and the adapter from prepareViews stays. Otherwise a new
     * adapter is created and assigned to formInspectionAdapter, so saving reads whichever adapter
     * was set last.
     */
    private void updateData(List<TechnicianQuestionsDataModel> questionData, List<CompletedReportDataModel> answersDataModels) {
        if (answersDataModels.isEmpty()) {
            answersDataModels = answersSchema.fetchCompletedReports(mJobID);
        }
        if (questionData != null && !questionData.isEmpty()) {
            formInspectionAdapter = new SubTechnicalReportAdapter(mContext, questionData, answersDataModels);
            rv_question_ans.setAdapter(formInspectionAdapter);
            formInspectionAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Every outcome, whether success, server error, empty body, HTTP error, failure or offline,
     * ends in updateData, so the fresh questions are shown even when answers can't be fetched.
     * Outside the success case the field answers is passed, holding what prepareViews loaded or an
     * earlier fetch stored.
     */
    private void callFetchCompletedReport(int jobID, final List<TechnicianQuestionsDataModel> questionData) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            BaseRequest requestModel = new BaseRequest(jobID);

            Call<CompletedReportModel> callFetchReport = apiService.getCompletedReport(getHeaderValue(0), requestModel);
            callFetchReport.enqueue(new Callback<CompletedReportModel>() {
                @Override
                public void onResponse(Call<CompletedReportModel> call, Response<CompletedReportModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        CompletedReportModel responseModel = response.body();

                        if (responseModel != null) {
                            // The error code is passed on before success is checked, for every
                            // non-null body.
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                answers = responseModel.getData();
                                // Cached with flag 0 before display. If the server sent an empty
                                // list, updateData then re-reads the schema after this write.
                                answersSchema.addCompletedReports(answers, jobID, 0);
                                updateData(questionData, answers);
                            } else {
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                                updateData(questionData, answers);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                            updateData(questionData, answers);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                        updateData(questionData, answers);
                    }
                }

                @Override
                public void onFailure(Call<CompletedReportModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                    updateData(questionData, answers);
                }
            });
        } else {
            // With no network, the answers loaded in prepareViews are written back with flag 1 and
            // shown with the given questions.
            answersSchema.addCompletedReports(answers, jobID, 1);
            updateData(questionData, answers);
        }
    }
    /**
     * Unlike the answers fetch, the failure branches here stop the chain: no answers request and
     * no updateData, so the list built in prepareViews stays on screen.
     */
    private void callFetchTechnicalQuestions(int jobID) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            BaseRequest requestModel = new BaseRequest(jobID);

            Call<TechnicianQuestionsResponseModel> callFetchQuestions = apiService.getTechnicianQuestions(getHeaderValue(0), requestModel);
            callFetchQuestions.enqueue(new Callback<TechnicianQuestionsResponseModel>() {
                @Override
                public void onResponse(Call<TechnicianQuestionsResponseModel> call, Response<TechnicianQuestionsResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        TechnicianQuestionsResponseModel responseModel = response.body();

                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            if (responseModel.isSuccess()) {
                                // The server list replaces the field, is cached with flag 0, and
                                // is passed on so the answers are shown against it.
                                questions = responseModel.getData();
                                questionsSchema.addTechnicalQuestions(questions, jobID, 0);
                                callFetchCompletedReport(jobID, questions);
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
                public void onFailure(Call<TechnicianQuestionsResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            // Offline, the questions read from the schema in prepareViews are written back with
            // flag 1, and the chain continues so updateData still runs.
            questionsSchema.addTechnicalQuestions(questions, jobID, 1);
            callFetchCompletedReport(jobID, questions);
        }
    }

    @Override
    public void onClick(View view) {
        // Only the save button is registered for clicks, in setListener.
        switch (view.getId()) {
            case R.id.saveBtn:
                // Any exception from building or queuing the submit is printed and dropped. The
                // toast below still shows right after, before any server reply, whatever that
                // reply turns out to be.
                try {
                    callTechnicalReportSubmit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HelperMethods.showToast("Saved!", mContext);
                break;
        }
    }

    /**
     * The answers are taken from the current adapter and stored locally with flag 1 before any
     * network check, so they persist offline. Online, the same request is posted, and on success
     * the answers are stored again with flag 0.
     */
    private void callTechnicalReportSubmit() {

        objTechnicalReportRequest.setJobID(mJobID);
        objTechnicalReportRequest.setAnswers(formInspectionAdapter.getRequestArray());
        // This screen sends no sub details, and the reused request object is cleared of any set
        // before.
        objTechnicalReportRequest.setSubDetails(null);
        answersSchema.addReportAnswers(formInspectionAdapter.getRequestArray(), mJobID, 1);
        // Without a network only the local write above happens. No dialog is shown and no request
        // is queued.
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<BaseResponse> callSetReport = apiService.setTechnicianQuestions(getHeaderValue(0), objTechnicalReportRequest);
            callSetReport.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());
                            // A failed result shows the server message and leaves the flag 1 copy
                            // in place. Success re-reads the adapter when the reply arrives rather
                            // than reusing the list that was sent.
                            if (!responseModel.isSuccess()) {
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                            } else {
                                answersSchema.addReportAnswers(formInspectionAdapter.getRequestArray(), mJobID, 0);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    // The flag 1 copy written before the request stays as the only stored version.
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        }
    }
}
