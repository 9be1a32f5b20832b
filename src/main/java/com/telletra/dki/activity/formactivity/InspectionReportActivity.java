/*
 * Runs a three-step inspection report form (general content, mitigation content, photos) in a
 * paged view and returns the saved form to the caller. The form's field list is loaded from the
 * server, or from local template tables when there is no network. It is put into the activity's
 * bundle, which all three page fragments receive as arguments. Previous and Next buttons move
 * between pages, and on the last page Next becomes a create button. Create gathers answers from
 * the public static lists and the static technical report request. It then sends the technical
 * questions first and the form second, and finishes with RESULT_OK and the uploaded item under
 * "key_upload_form".
 */
package com.telletra.dki.activity.formactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.dbhelper.schemas.FormTemplateOfflineSchema;
import com.telletra.dki.dbhelper.schemas.FormTemplateSchema;
import com.telletra.dki.dbhelper.schemas.TechnicalQuestionsOfflineSchema;
import com.telletra.dki.fragment.InspectionForm.GenralContentFragment;
import com.telletra.dki.fragment.InspectionForm.MitigationContentFragment;
import com.telletra.dki.fragment.TabLayout.PhotosFragment;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.TechnicalReportRequestModel;
import com.telletra.dki.model.forms.FormBasicRequest;
import com.telletra.dki.model.forms.FormBasicResponseModel;
import com.telletra.dki.model.forms.FormModel.FormDataResponseModel;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.model.forms.FormModel.FormSubmitOfflineModel;
import com.telletra.dki.model.forms.FormModel.FormSubmitRequest;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.services.UploadingData;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.viewpageradapter.TabLayoutInspectionAdapter;
import com.telletra.dki.webservice.ApiInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Overrides the BaseActivity hooks initComponents, setListener and prepareViews, and uses mBundle,
 * mContext and the dialog and toolbar helpers from that base.
 */
public class InspectionReportActivity extends BaseActivity implements View.OnClickListener {

    TabLayoutInspectionAdapter tabLayoutAdapter;
    public List<FormFieldRequestResponseModel> fieldListResponses;
    /**
     * These static lists belong to the class, not to one activity instance, so their contents
     * outlive this screen; createSubmitObject reads them in the order general, mitigation, photo,
     * and this class never empties them.
     */
    public static List<FormFieldRequestResponseModel> fieldListGeneralContent = new ArrayList<>();
    public static List<FormFieldRequestResponseModel> fieldListMitigationContent = new ArrayList<>();
    public static List<FormFieldRequestResponseModel> fieldListPhotoContent = new ArrayList<>();
    /**
     * Static and shared like the lists above; this class only sets its job ID before sending it.
     */
    public static TechnicalReportRequestModel objTechnicalReportRequest = new TechnicalReportRequestModel();
    private FormSubmitRequest formSubmitRequest;
    private String formName;
    private CustomViewPager vp_form;
    private BadgedTabLayout tl_projects;
    private CustomTextView tv_1;
    private ProgressBar progress_step, progress_step_2, progress_step_3;
    private CustomButton btn_prev, btn_next;
    /**
     * Page count, set in setAdapter; it stays 0 until the form fields have loaded.
     */
    int countVP;
    boolean containsKey = false;
    Integer cacheCurrentStep = 0;
    private ImageView img_step_2, img_step_3;

    /**
     * Defaults to 1. It is compared with the last inserted template record ID to decide whether
     * the template lives in the offline template table.
     */
    public int formTemplateID;
    private List<Integer> subJobIDSelectedList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_report);
    }

    private int mJobID = 0;

    @Override
    public void initComponents() {

        formName = getResources().getString(R.string.title_form_inspection_report);
        initializeToolbar(formName, true);
        handleToolbarActions();

        // Falls back to job ID 1 when the caller passed no job key.
        mJobID = mBundle.getInt("key_main_job_id", 1);
        formSubmitRequest = new FormSubmitRequest();
        containsKey = mBundle.containsKey("key_form_template_id_offline");
        // Examples: key present with 7 gives 7; key present with 0 gives 1; key absent gives 1.
        formTemplateID = containsKey && mBundle.getInt("key_form_template_id_offline") != 0
                ? mBundle.getInt("key_form_template_id_offline") : 1;
        //getting sub job IDs
        subJobIDSelectedList = mBundle.containsKey("key_sub_job_id") ? mBundle.getIntegerArrayList("key_sub_job_id") : new ArrayList<>();

        tl_projects = findViewById(R.id.tl_projects);
        vp_form = findViewById(R.id.vp_form);
        tv_1 = findViewById(R.id.tv_1);
        progress_step = findViewById(R.id.progress_step);
        progress_step_2 = findViewById(R.id.progress_step_2);
        progress_step_3 = findViewById(R.id.progress_step_3);
        btn_prev = findViewById(R.id.btn_prev);
        btn_next = findViewById(R.id.btn_next);
        img_step_2 = findViewById(R.id.img_step_2);
        img_step_3 = findViewById(R.id.img_step_3);
    }

    @Override
    public void setListener() {

        vp_form.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0, 1 and 2 map to the three steps; the progress bars and step circles
                // fill cumulatively up to the selected step.
                switch (position) {
                    case 0:

                        tv_1.setText("Step 1: General Content");
                        progress_step.setProgress(100);
                        progress_step_2.setProgress(0);
                        progress_step_3.setProgress(0);
                        img_step_2.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));


                        break;

                    case 1:
                        tv_1.setText("Step 2: Mitigation Content");
                        progress_step.setProgress(100);
                        progress_step_2.setProgress(100);
                        progress_step_3.setProgress(0);
                        img_step_2.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));


                        break;

                    case 2:
                        tv_1.setText("Step 3: Select Photos");
                        progress_step.animate();
                        progress_step_2.setProgress(100);
                        progress_step_3.setProgress(100);
                        img_step_2.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        btn_prev.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {

        // The pager has no adapter until this fetch finishes and setAdapter runs, either in the
        // network callback or at once from the local database.
        callFetchFormData();
    }


    private void setAdapter() {

        // Paging is disabled on the custom pager; the buttons in onClick change pages through
        // setCurrentItem.
        vp_form.setPagingEnabled(false);

        // Initializing the tabLayoutAdapter
        tabLayoutAdapter = new TabLayoutInspectionAdapter(getSupportFragmentManager());

        // One shared Bundle object becomes the arguments of all three fragments, so each sees the
        // same job ID, form flag and field list.
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putBoolean("key_is_form", true);
        // The cast succeeds only if the list object returned for the form fields implements
        // Serializable.
        mBundle.putSerializable("key_inspection_report_fields", (Serializable) fieldListResponses);

        GenralContentFragment tab1 = new GenralContentFragment();
        tab1.setArguments(mBundle);
        tabLayoutAdapter.addFragment(tab1, "My Jobs");

        MitigationContentFragment tab2 = new MitigationContentFragment();
        tab2.setArguments(mBundle);
        tabLayoutAdapter.addFragment(tab2, "Unassigned");

        PhotosFragment tab3 = new PhotosFragment();
        tab3.setArguments(mBundle);
        tabLayoutAdapter.addFragment(tab3, "All Jobs");

        // Keeps every other page alive beside the current one: 3 pages give a limit of 2, and a
        // single page gives 1.
        int limit = tabLayoutAdapter.getCount() > 1 ? tabLayoutAdapter.getCount() - 1 : 1;

        vp_form.setAdapter(tabLayoutAdapter);
        vp_form.setOffscreenPageLimit(limit);
        tl_projects.setupWithViewPager(vp_form);

        // Becomes 1 on a fresh start, or the retained non-configuration value plus one after a
        // configuration change.
        if (getLastCustomNonConfigurationInstance() == null)
            cacheCurrentStep = 1;
        else
            cacheCurrentStep = (Integer) getLastCustomNonConfigurationInstance() + 1;

        // countVP must be set before setVisibility, which compares the index with countVP - 1;
        // page 0 hides Previous.
        countVP = vp_form.getAdapter().getCount();
        setVisibility(vp_form.getCurrentItem());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_prev: {
                // setVisibility runs for the target index before the range check, and the check
                // keeps setCurrentItem from getting -1.
                int index = (vp_form.getCurrentItem() - 1);
                setVisibility(index);
                if (index > -1 && index < countVP)
                    vp_form.setCurrentItem(index);
            }
            break;
            case R.id.btn_next: {
                // Relies on the fragment manager's list holding the pager's fragments at the same
                // positions as the pages.
                Fragment f = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());
                // Only setVisibility changes the button's label to the create string, and only for
                // the last page, so matching on that label detects the last step.
                if (btn_next.getText().toString().trim().equalsIgnoreCase(getString(R.string.title_create))) {
                    // The photo fragment's nextClicked runs before createSubmitObject reads the
                    // static lists.
                    if (f != null)
                        ((PhotosFragment) f).nextClicked();

                    createSubmitObject();
                } else {
                    // setVisibility is given the target page, so moving from page 1 to page 2
                    // (countVP 3) turns Next into the create button before the move.
                    int index = (vp_form.getCurrentItem() + 1);
                    setVisibility(index);

                    if (index > -1 && index < countVP) {
                        if (f != null) {
                            // The switch uses the page being left, so that fragment's nextClicked
                            // runs before the pager moves on.
                            switch (vp_form.getCurrentItem()) {
                                case 0:
                                    ((GenralContentFragment) f).nextClicked();
                                    break;
                                case 1:
                                    ((MitigationContentFragment) f).nextClicked();
                                    break;
                            }
                        }
                    }
                    vp_form.setCurrentItem(index);
                }
            }
            break;
        }

    }

    /**
     * With countVP 3: index 0 hides Previous and shows Next; index 1 shows both; index 2 shows
     * both and labels Next as create. The label is reset first so that leaving the last page
     * restores "Next".
     */
    private void setVisibility(int index) {
        btn_next.setText(R.string.btn_next);

        if (index > 0 && index != (countVP - 1)) {
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (index == (countVP - 1)) {
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
            btn_next.setText(getString(R.string.title_create));
        } else {
            btn_prev.setVisibility(View.GONE);
            btn_next.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Online, this posts the template and job IDs and builds the pages only on a successful,
     * non-null body whose success flag is set. Offline, it reads the fields from one of two local
     * tables and builds the pages straight away.
     */
    private void callFetchFormData() {
        if (HelperMethods.checkNetwork(mContext)) {

            showDialog();

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            FormBasicRequest formBasicRequest = new FormBasicRequest(formTemplateID, mJobID);
            Call<FormDataResponseModel> call = apiInterface.getFormData(getHeaderValue(0), formBasicRequest);


            call.enqueue(new Callback<FormDataResponseModel>() {
                @Override
                public void onResponse(Call<FormDataResponseModel> call, Response<FormDataResponseModel> response) {

                    dismissDialog();

                    if (response.isSuccessful()) {
                        FormDataResponseModel formDataResponseModel = response.body();
                        if (formDataResponseModel != null) {
                            // Each non-null response body's error code goes to logoutFromApp
                            // before the success flag is checked.
                            logoutFromApp(formDataResponseModel.getErrorCode());
                            if (formDataResponseModel.isSuccess()) {

                                fieldListResponses = new ArrayList<>();
                                // The empty list assigned just above is replaced here, so
                                // fieldListResponses refers to the list object returned by
                                // getFormFields.
                                fieldListResponses = formDataResponseModel.getData().getFormFields();

                                setAdapter();

                            } else {
                                HelperMethods.showToast(formDataResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<FormDataResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            //get data(FormFieldRequestResponseModel list) from DB and inject to Adapter
            FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
            fieldListResponses = new ArrayList<>();
            // A template ID above the last inserted template record ID is read from the offline
            // table; for example, with a last ID of 40, template 41 uses the offline table. The
            // two fetch calls take the job ID and template ID in opposite orders.
            if (formTemplateID > formTemplateSchema.fetchLastInsertedRecordId()) {
                FormTemplateOfflineSchema formTemplateOfflineSchema = new FormTemplateOfflineSchema(mContext);
                FormSubmitOfflineModel formSubmitOfflineModel = formTemplateOfflineSchema.fetchFormTemplateOffline(formTemplateID, mJobID);
                fieldListResponses.addAll(formSubmitOfflineModel.getFormFields());
            } else {
                fieldListResponses.addAll(formTemplateSchema.fetchFormTemplate(mJobID, formTemplateID).getFormFields());
            }
            setAdapter();
        }

    }


    /**
     * Needs a network; without one it only shows the no-connection toast and submits nothing.
     */
    private void createSubmitObject() {
        if (HelperMethods.checkNetwork(mContext)) {
            formSubmitRequest.setFormTemplateID(formTemplateID);
            formSubmitRequest.setJobID(mJobID);

            // Clearing first means a second create press does not duplicate fields from the
            // earlier press.
            formSubmitRequest.getFormFields().clear();
            formSubmitRequest.getFormFields().addAll(fieldListGeneralContent);
            formSubmitRequest.getFormFields().addAll(fieldListMitigationContent);
            formSubmitRequest.getFormFields().addAll(fieldListPhotoContent);

            // sub JobID List
            formSubmitRequest.setSubJobIDs(subJobIDSelectedList);
            objTechnicalReportRequest.setJobID(mJobID);

            // The technical report is sent first; callFormSubmit is chained from its callback.
            callTechnicalReportSubmit();
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Online, a successful body with non-null data triggers an upload run, returns that data as
     * "key_upload_form" and finishes. A non-2xx response only dismisses the dialog. Offline, the
     * form is stored locally unless this job already has an offline entry with this template ID.
     */
    private void callFormSubmit() {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<FormBasicResponseModel> call = apiInterface.setFormData(getHeaderValue(0), formSubmitRequest);

            call.enqueue(new Callback<FormBasicResponseModel>() {
                @Override
                public void onResponse(Call<FormBasicResponseModel> call, Response<FormBasicResponseModel> response) {

                    dismissDialog();

                    if (response.isSuccessful()) {
                        FormBasicResponseModel formBasicResponseModel = response.body();
                        if (formBasicResponseModel != null) {
                            logoutFromApp(formBasicResponseModel.getErrorCode());
                            // Success alone is not enough: the data must also be non-null, because
                            // it becomes the result extra.
                            if (formBasicResponseModel.isSuccess() && formBasicResponseModel.getData() != null) {
                                UploadingData.getInstance().uploadData(null);
                                Intent i = new Intent();
                                i.putExtra("key_upload_form", formBasicResponseModel.getData());
                                setResult(Activity.RESULT_OK, i);
                                finish();
                            } else {
                                HelperMethods.showToast(formBasicResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }
                }

                @Override
                public void onFailure(Call<FormBasicResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            FormTemplateOfflineSchema formTemplateOfflineSchema = new FormTemplateOfflineSchema(mContext);
            // Offline forms for this job, fetched with the false flag; the loop sets exists if any
            // of them has the current template ID, and in that case nothing is saved and the
            // activity stays open.
            final List<FormSubmitOfflineModel> formTemplateOfflineModels = formTemplateOfflineSchema.fetchFormTemplateOffline(mJobID, false);

            boolean exists = false;
            for (int i = 0; i < formTemplateOfflineModels.size(); i++) {
                if (formTemplateOfflineModels.get(i).getFormTemplateID() == formTemplateID)
                    exists = true;
            }
            if (!exists) {
                FormSubmitOfflineModel formSubmitOfflineModel = new FormSubmitOfflineModel();
                formSubmitOfflineModel.setCompanySignature("");
                formSubmitOfflineModel.setCustomerSignature("");
                formSubmitOfflineModel.setFormEntryID(0);
                // The offline record stores fieldListResponses, the field list as loaded, rather
                // than the concatenated static answer lists.
                formSubmitOfflineModel.setFormFields(fieldListResponses);
                formSubmitOfflineModel.setFormName(formName);
                formSubmitOfflineModel.setFormTemplateID(formTemplateID);
                formSubmitOfflineModel.setJobID(mJobID);
                CommonMediaItemModel submitSyncModel = new CommonMediaItemModel();

                FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
                TechnicalQuestionsOfflineSchema techQuestionsOfflineSchema = new TechnicalQuestionsOfflineSchema(mContext);
                // Uses the same comparison as the fetch. Templates above the last inserted record
                // ID update the stored technical answers under the template ID and return an empty
                // media item. Otherwise a new offline form is added with the user name and current
                // time, and the technical questions are stored under the template ID of the
                // returned item.
                if (formTemplateID > formTemplateSchema.fetchLastInsertedRecordId()) {
                    techQuestionsOfflineSchema.updateTechnicalQuestionAnswer(objTechnicalReportRequest, formTemplateID);
                    submitSyncModel = new CommonMediaItemModel();
                } else {
                    String userName = getLoggedInUser().getData().getUserData().getUserName();
                    //Returning the object
                    submitSyncModel = formTemplateOfflineSchema.addNewFormTemplateOffline(formSubmitOfflineModel,
                            mJobID, userName, "", HelperMethods.getCurrentDateTimewithT());
                    techQuestionsOfflineSchema.addTechnicalQuestions(objTechnicalReportRequest, submitSyncModel.getFormTemplateID());

                }
                // The result carries the whole activity bundle, including the field list and job
                // keys, not just the upload item.
                mBundle.putParcelable("key_upload_form", submitSyncModel);
                UploadingData.getInstance().uploadData(null);

                Intent i = new Intent();
                i.putExtras(mBundle);
                setResult(Activity.RESULT_OK, i);
                finish();
            }
        }
    }

    /**
     * Online, callFormSubmit runs after any response or failure, so the form is sent even when the
     * technical questions fail. Offline, the technical questions are stored with ID 0 before
     * callFormSubmit, whose offline branch may also write technical questions for the saved form.
     */
    private void callTechnicalReportSubmit() {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<BaseResponse> call = apiInterface.setTechnicianQuestions(getHeaderValue(0), objTechnicalReportRequest);

            call.enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

                    dismissDialog();

                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        if (baseResponse != null) {
                            logoutFromApp(baseResponse.getErrorCode());
                            // A reply whose success flag is false only shows its message; the form
                            // is still submitted below.
                            if (!baseResponse.isSuccess())
                                HelperMethods.showToast(baseResponse.getMessage(), mContext);
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }
                    callFormSubmit();
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                    // Failure still goes on to the form submission after the error toast.
                    callFormSubmit();
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
            TechnicalQuestionsOfflineSchema techQuestionsOfflineSchema = new TechnicalQuestionsOfflineSchema(mContext);
            // ID 0 is passed because no saved form ID exists at this point in the flow.
            techQuestionsOfflineSchema.addTechnicalQuestions(objTechnicalReportRequest, 0);

            callFormSubmit();
        }
    }




}
