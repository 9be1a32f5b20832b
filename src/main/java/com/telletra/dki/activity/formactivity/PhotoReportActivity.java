/*
 * Runs a two-page form, a loss summary page and a photo select page, inside a ViewPager that can't
 * be swiped, and collects the answers into the static FormSubmitRequest. prepareViews loads the
 * form field definitions, from the web service when online (caching them in the local database) or
 * from that cache when offline, and only then builds the pages in setAdapter. The Next and Prev
 * buttons and the step indicators move between pages, and saveCurrentPageData asks the page being
 * left to validate its fields first. On the last page Next reads Create: both pages are validated,
 * the request is saved as ready to submit, posted, and the activity finishes. onPause saves a
 * draft until Create has run.
 */
package com.telletra.dki.activity.formactivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.dbhelper.schemas.CauseOfLossSchema;
import com.telletra.dki.dbhelper.schemas.CompletedReportSchema;
import com.telletra.dki.dbhelper.schemas.DocumentFormSubmitSchema;
import com.telletra.dki.dbhelper.schemas.FormFieldsSchema;
import com.telletra.dki.dbhelper.schemas.FormTemplateSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.dbhelper.schemas.SubDetailsSchema;
import com.telletra.dki.dbhelper.schemas.SubrogationSchema;
import com.telletra.dki.fragment.PhotoReportForm.LossSummaryFragment;
import com.telletra.dki.fragment.PhotoReportForm.PhotoReportFragment;
import com.telletra.dki.model.Answer;
import com.telletra.dki.model.forms.FormBasicRequest;
import com.telletra.dki.model.forms.FormBasicResponseModel;
import com.telletra.dki.model.forms.FormModel.FormDataResponseModel;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.model.forms.FormModel.FormSubmitRequest;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.sub_details.CauseOfLoss;
import com.telletra.dki.model.sub_details.MediaFlag;
import com.telletra.dki.model.sub_details.SubDetails;
import com.telletra.dki.model.sub_details.Subrogation;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.viewpageradapter.TabLayoutInspectionAdapter;
import com.telletra.dki.webservice.ApiInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhotoReportActivity extends BaseActivity implements View.OnClickListener {

    private BadgedTabLayout tl_projects;
    private CustomViewPager vp_form;
    private CustomTextView tv_1;
    private ProgressBar progress_step, progress_step_2;
    private CustomButton btn_prev, btn_next;
    TabLayoutInspectionAdapter tabLayoutAdapter;
    private ImageView img_step_1, img_step_2;
    private CustomTextView tv_step_1, tv_step_2;
    /**
     * Step indicator states read in onPageSelected: 1 draws the selected circle, 2 the green
     * circle, anything else the unselected one; static, so prepareViews resets them for each new
     * screen.
     */
    public static int flagCompletedStep1 = 1, flagCompletedStep2 = 0;
    /**
     * Set only as a side effect inside the formTemplateID expression in initComponents: true when
     * the offline template key is present, even if its value is 0.
     */
    boolean containsKey = false;
    /**
     * Derived in setAdapter from the value retained across a configuration change, plus one.
     */
    Integer cacheCurrentStep = 0;
    public int formTemplateID;
    /**
     * 0 means no stored record yet; each save passes it to addDocument and replaces it with the ID
     * that call returns.
     */
    private int documentFormExistingLocalID;
    private String formName;
    private int mJobID = 0;
    private List<SubJob> subJobList;
    private List<Integer> subJobIDSelectedList;
    public List<FormFieldRequestResponseModel> fieldListResponses;
    /**
     * Page count taken from the adapter in setAdapter; it stays 0 until the pages exist, and
     * setVisibility compares page numbers against it.
     */
    int countVP;
    private String friendlyId = "";
    /**
     * Set once Create has run so onPause stops writing drafts over the record that was just saved
     * as ready to submit.
     */
    boolean isFinished = false;
    /**
     * Static and public, so both pages and this activity share one request; initComponents
     * replaces it and loadExistingLocalData may replace it again.
     */
    public static FormSubmitRequest formSubmitRequest;
    JobsData jobData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_report);
    }

    @Override
    public void initComponents() {
        formName = getResources().getString(R.string.title_form_photo_report);
        initializeToolbar(formName, true);
        handleToolbarActions();
        // mBundle is read here as the source of every launch parameter; keys that are missing fall
        // back to the defaults written on each line.
        jobData = mBundle.getParcelable("key_job_data");
        mJobID = mBundle.getInt("key_main_job_id", 0);
        friendlyId = mBundle.containsKey("key_friendly_id") ? mBundle.getString("key_friendly_id") : friendlyId;
        formSubmitRequest = new FormSubmitRequest();
        // Uses the offline template ID only when the key exists and its value isn't 0, otherwise
        // 13; for example, a missing key gives 13, a key holding 0 gives 13 with containsKey true,
        // and a key holding 27 gives 27.
        formTemplateID = (containsKey = mBundle.containsKey("key_form_template_id_offline")) && mBundle.getInt("key_form_template_id_offline") != 0 ? mBundle.getInt("key_form_template_id_offline") : 13;
        documentFormExistingLocalID = mBundle.containsKey("key_form_existing_local_id") ? mBundle.getInt("key_form_existing_local_id") : 0;
        subJobList = mBundle.containsKey("key_sub_jobs") ? mBundle.getParcelableArrayList("key_sub_jobs") : new ArrayList<SubJob>();
        subJobIDSelectedList = mBundle.containsKey("key_sub_job_id") ? mBundle.getIntegerArrayList("key_sub_job_id") : new ArrayList<Integer>();
        tl_projects = findViewById(R.id.tl_projects);
        vp_form = findViewById(R.id.vp_form);
        tv_1 = findViewById(R.id.tv_1);
        progress_step = findViewById(R.id.progress_step);
        progress_step_2 = findViewById(R.id.progress_step_2);
        btn_prev = findViewById(R.id.btn_prev);
        btn_next = findViewById(R.id.btn_next);
        img_step_1 = findViewById(R.id.img_step_1);
        img_step_2 = findViewById(R.id.img_step_2);
        tv_step_1 = findViewById(R.id.tv_step_1);
        tv_step_2 = findViewById(R.id.tv_step_2);
        if (documentFormExistingLocalID > 0) {
            loadExistingLocalData();
        }
    }

    /**
     * LoadExistingLocalData- and assign the existing all filled data saved on local app database to current app session.
     */
    private void loadExistingLocalData() {
        DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
        // The database is closed as soon as the single fetch returns.
        formSubmitRequest = documentFormSubmitSchema.fetchFormSubmit(documentFormExistingLocalID);
        documentFormSubmitSchema.closeDB();
    }

    @Override
    public void setListener() {
        vp_form.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 fills only the first progress bar and page 1 fills both; both branches
                // then redraw the two step icons from the static flags.
                if (i == 0) {
                    tv_1.setText("Loss Summary");
                    progress_step.setProgress(100);
                    progress_step_2.setProgress(0);
                    if (flagCompletedStep1 == 1) {
                        img_step_1.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                    } else if (flagCompletedStep1 == 2) {
                        img_step_1.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                    } else {
                        img_step_1.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                    }
                    if (flagCompletedStep2 == 1) {
                        img_step_2.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                    } else if (flagCompletedStep2 == 2) {
                        img_step_2.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                    } else {
                        img_step_2.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                    }
                } else if (i == 1) {
                    tv_1.setText("Photo Select");
                    progress_step.setProgress(100);
                    progress_step_2.setProgress(100);
                    if (flagCompletedStep1 == 1) {
                        img_step_1.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                    } else if (flagCompletedStep1 == 2) {
                        img_step_1.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                    } else {
                        img_step_1.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                    }
                    if (flagCompletedStep2 == 1) {
                        img_step_2.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                    } else if (flagCompletedStep2 == 2) {
                        img_step_2.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                    } else {
                        img_step_2.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        btn_prev.setOnClickListener(this);
        btn_next.setOnClickListener(this);

        img_step_1.setOnClickListener(this);
        img_step_2.setOnClickListener(this);
        tv_step_1.setOnClickListener(this);
        tv_step_2.setOnClickListener(this);


    }

    @Override
    public void prepareViews() {
        // The static flags would otherwise keep the values of an earlier screen: step 1 starts
        // selected and step 2 starts unselected before the fields are fetched.
        flagCompletedStep1 = 1;
        flagCompletedStep2 = 0;
        callFetchFormData();
    }

    /**
     * Set Adapter - attach the form fragments to ViewPager
     */
    private void setAdapter() {
        // Swiping is turned off, so pages change only through the buttons, the step indicators and
        // setCurrentItem calls.
        vp_form.setPagingEnabled(false);
        tabLayoutAdapter = new TabLayoutInspectionAdapter(getSupportFragmentManager());
        // These keys are written into the same mBundle object that is then handed to both
        // fragments as their arguments, so both see the same field list, job and sub-jobs.
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putBoolean("key_is_form", true);
        // The cast needs fieldListResponses to be Serializable; the lists built in
        // callFetchFormData are ArrayLists.
        mBundle.putSerializable("key_inspection_report_fields", (Serializable) fieldListResponses);
        mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList<? extends Parcelable>) subJobList);
        mBundle.putParcelable("key_job_data", jobData);

        // The order the fragments are added fixes their positions, 0 for loss summary and 1 for
        // photo select, and onClick and saveCurrentPageData cast the fragment at each index by
        // that order.
        Fragment loss_summary_fragment = new LossSummaryFragment();
        loss_summary_fragment.setArguments(mBundle);
        tabLayoutAdapter.addFragment(loss_summary_fragment, "Loss Summary");

        Fragment photo_fragment = new PhotoReportFragment();
        photo_fragment.setArguments(mBundle);
        tabLayoutAdapter.addFragment(photo_fragment, "Photo Select");

        // Keeps every page but the visible one alive: with 2 pages the limit is 1, so both
        // fragments stay in the FragmentManager, where onClick looks them up by index.
        int offscreenPageLimit;
        if (tabLayoutAdapter.getCount() > 1) {
            offscreenPageLimit = tabLayoutAdapter.getCount() - 1;
        } else {
            offscreenPageLimit = 1;
        }

        vp_form.setAdapter(tabLayoutAdapter);
        vp_form.setOffscreenPageLimit(offscreenPageLimit);
        tl_projects.setupWithViewPager(vp_form);

        // With no retained instance the value is 1; after a configuration change it is the
        // retained Integer plus one.
        if (getLastCustomNonConfigurationInstance() == null) {
            cacheCurrentStep = 1;
        } else {
            cacheCurrentStep = ((Integer) getLastCustomNonConfigurationInstance()) + 1;
        }
        countVP = vp_form.getAdapter().getCount();

        // Run on the current item, 0 after a fresh build, which hides Prev and leaves Next
        // labelled Next.
        setVisibility(vp_form.getCurrentItem());
    }

    /**
     * Saves the page being left, then moves one page at a time toward i, calling
     * validateRedMenuBtns at each stop so every page passed gets its flag set to 1; for example,
     * from 0 to 1 there is one step and flagCompletedStep2 becomes 1, and when i equals the
     * current page nothing moves.
     */
    private void pageClick(int i) {
        saveCurrentPageData();
        int currentItem = vp_form.getCurrentItem();
        if (currentItem > i) {
            while (currentItem > i) {
                currentItem = currentItem - 1;
                vp_form.setCurrentItem(currentItem);
                validateRedMenuBtns(vp_form.getCurrentItem());
            }
        } else {
            while (i > currentItem) {
                currentItem = currentItem + 1;
                vp_form.setCurrentItem(currentItem);
                validateRedMenuBtns(vp_form.getCurrentItem());
            }
        }
    }

    @Override
    public void onClick(View view) {
        Fragment fragment;
        switch (view.getId()) {
            case R.id.btn_next:
                validateRedMenuBtns(vp_form.getCurrentItem());
                // Relies on the FragmentManager list order matching pager positions, which the
                // offscreen limit and adding order in setAdapter keep in line.
                fragment = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());

                // The last page is detected by the label that setVisibility gives Next on the
                // final page.
                if (btn_next.getText().toString().trim().equalsIgnoreCase(getString(R.string.title_create))) {
                    // Visits page 0 and then page 1 so that each fragment's validateForm runs;
                    // pageClick also saves the page being left on each move.
                    pageClick(0);
                    fragment = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());
                    ((LossSummaryFragment) fragment).validateForm();
                    pageClick(1);
                    fragment = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());
                    ((PhotoReportFragment) fragment).validateForm();
                    if (fragment != null) {
                        ((PhotoReportFragment) fragment).nextClicked();
                    }
                    // Order matters: the record is written as ready, flagged ready by its local
                    // ID, posted, and only then is isFinished set so the onPause that follows
                    // finish does not save over it as a draft.
                    saveData(true);
                    documentRdyToSubmit();
                    callFormSubmit();
                    isFinished = true;
                    finishDialog();
                } else {
                    // Moving forward: the button label is updated for the target page before the
                    // current page's fragment gets nextClicked, so on page 0 the target is 1 and
                    // the loss summary fragment is told first.
                    int i = vp_form.getCurrentItem() + 1;
                    setVisibility(i);
                    if (i > -1 && i < countVP) {
                        if (fragment != null) {
                            switch (vp_form.getCurrentItem()) {
                                case 0:
                                    ((LossSummaryFragment) fragment).nextClicked();
                                    break;
                                case 1:
                                    ((PhotoReportFragment) fragment).nextClicked();
                                    break;
                            }
                        }
                    }

                    // Moves to the target page and marks that step as visited.
                    vp_form.setCurrentItem(i);
                    validateRedMenuBtns(vp_form.getCurrentItem());
                }
                break;
            case R.id.btn_prev:
                validateRedMenuBtns(vp_form.getCurrentItem());
                // On page 0 this gives -1, so setVisibility keeps Prev hidden and the range check
                // stops the pager from moving.
                int i = vp_form.getCurrentItem() - 1;
                setVisibility(i);
                if (i > -1 && i < countVP) {
                    vp_form.setCurrentItem(i);
                    validateRedMenuBtns(vp_form.getCurrentItem());
                }
                break;

            case R.id.img_step_1:
            case R.id.tv_step_1:
                pageClick(0);
                break;
            case R.id.img_step_2:
            case R.id.tv_step_2:
                pageClick(1);
                break;
        }
    }

    /**
     * The dialog can't be cancelled, so its OK button is the only way out; it returns RESULT_OK
     * with an empty Intent and finishes the activity.
     */
    private void finishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Uploading data in the background. Please go to job folder to access photo report once sync process is completed");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Validate Red Menu Button on basis of page select - Set Visibility
     *
     * @param i - Page Selection Value
     */
    public void validateRedMenuBtns(int i) {
        // The flag is set before setCurrentItem, so the onPageSelected listener that fires on a
        // page change already draws the new state.
        switch (i) {
            case 0:
                flagCompletedStep1 = 1;
                break;
            case 1:
                flagCompletedStep2 = 1;
                break;
        }
        // Does nothing to the pager when i is already current, but the buttons are still
        // refreshed.
        vp_form.setCurrentItem(i);
        setVisibility(vp_form.getCurrentItem());
    }

    /**
     * Set Visibility for Next and Previous Button
     *
     * @param pageNumber - Page Number
     */
    private void setVisibility(int pageNumber) {
        // Resets the label each time so that Create only shows on the last page; with 2 pages,
        // page 0 (or -1) hides Prev and shows Next, and page 1 shows both buttons with Next
        // reading Create.
        btn_next.setText(R.string.btn_next);
        if (pageNumber <= 0 || pageNumber == countVP - 1) {
            if (pageNumber == countVP - 1) {
                btn_prev.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.VISIBLE);
                btn_next.setText(getString(R.string.title_create));
            } else {
                btn_prev.setVisibility(View.GONE);
                btn_next.setVisibility(View.VISIBLE);
            }
        } else {
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Method - Call Fetch Form Data - Call Get Method Web Service
     */
    private void callFetchFormData() {
        // Online and offline paths both end in setAdapter, but only when the field list was
        // actually obtained.
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            final FormBasicRequest formBasicRequest = new FormBasicRequest(
                    formTemplateID, mJobID);
            // Requests the fields for this template and job; the progress dialog shown above is
            // dismissed first in both callbacks.
            apiInterface.getFormData(getHeaderValue(0), formBasicRequest).enqueue(new Callback<FormDataResponseModel>() {
                @Override
                public void onResponse(Call<FormDataResponseModel> call, Response<FormDataResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        FormDataResponseModel formDataResponseModel = response.body();
                        if (formDataResponseModel != null) {
                            // The response's error code goes to logoutFromApp before anything else
                            // is done with the body.
                            logoutFromApp(formDataResponseModel.getErrorCode());
                            // Starts as an empty list so that a response with the failure flag
                            // still builds the pages, with no fields, after the server's message
                            // is shown.
                            fieldListResponses = new ArrayList<>();
                            if (formDataResponseModel.isSuccess()) {
                                fieldListResponses = formDataResponseModel.getData().getFormFields();
                                // Caches the template and its fields under this template and job
                                // ID, which is what the offline branch reads back at a later
                                // launch.
                                FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
                                formTemplateSchema.addFormTemplate(formDataResponseModel.getData(), mJobID);
                                formTemplateSchema.closeDB();
                                FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
                                formFieldsSchema.addFormFields(formDataResponseModel.getData().getFormFields(), formTemplateID, mJobID);
                                formFieldsSchema.closeDB();
                            } else {
                                HelperMethods.showToast(formDataResponseModel.getMessage(), mContext);
                            }
                            setAdapter();
                        } else {
                            // With no body, an HTTP error or a network failure, setAdapter is
                            // never called and the pager stays empty.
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
            fieldListResponses = new ArrayList<>();
            FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
            // Reads the cached fields for this template and job with the third argument false.
            fieldListResponses = formFieldsSchema.fetchFieldValues(formTemplateID, mJobID, false);
            formFieldsSchema.closeDB();
            setAdapter();
        }
    }


    @Override
    public void onPause() {
        Log.e(TAG, "Photo Report onPause");
        // Pausing saves the visible page's answers and then the whole request as a draft, not
        // ready to submit.
        if (!isFinished) {
            saveCurrentPageData();
            saveData(false);
        }
        super.onPause();
    }

    /**
     * Add Update Form Field to FormSubmitRequest Object's List<FormFieldRequestResponseModel> formFields variable
     *
     * @param formFieldRequestResponseModel - Model object for new and existing form field
     */
    public void addUpdateFormField(FormFieldRequestResponseModel formFieldRequestResponseModel) {
        // Creates the request and its field list when they don't exist yet, so a fragment can add
        // fields before any draft is loaded or saved.
        if (formSubmitRequest == null) {
            formSubmitRequest = new FormSubmitRequest();
        }
        if (formSubmitRequest.getFormFields() == null) {
            formSubmitRequest.setFormFields(new ArrayList<FormFieldRequestResponseModel>());
        }
        int i = 0;
        // Replaces the first stored field with the same form field ID at its own index, else
        // appends; for example, with stored IDs [5, 9], an incoming 9 replaces index 1 and an
        // incoming 12 becomes a third entry.
        for (FormFieldRequestResponseModel formFieldRequestResponseModel1 : formSubmitRequest.getFormFields()) {
            if (formFieldRequestResponseModel1.getFormFieldID() == formFieldRequestResponseModel.getFormFieldID()) {
                formSubmitRequest.getFormFields().set(i, formFieldRequestResponseModel);
                return;
            }
            i++;
        }
        formSubmitRequest.getFormFields().add(formFieldRequestResponseModel);
    }

    /**
     * Calls "validateForm" in respective fragment to add(updates) form fields to FormSubmitRequest object in current session.
     */
    private void saveCurrentPageData(){
        Fragment fragment;
        try {
            // Before setAdapter has run, the current item is 0 but the fragment list is empty, so
            // get(0) throws and the catch below turns that into a logged stack trace, for example
            // when onPause comes while the fields are still loading.
            fragment = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());
            if (fragment != null) {
                switch (vp_form.getCurrentItem()) {
                    case 0:
                        ((LossSummaryFragment) fragment).validateForm();
                        break;
                    case 1:
                        ((PhotoReportFragment) fragment).validateForm();
                        break;
                }
            }
        }catch (IndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    /**
     * set above classes variable to FormSubmitRequest object and save.
     * <p>
     * On pause OR create button triggered
     *
     * @param isReadyToSubmit - set value accordingly
     */
    public void saveData(boolean isReadyToSubmit) {
        // Stamps the template, job and selected sub-job IDs on the shared request on every save,
        // so both the draft and the final submit carry them.
        formSubmitRequest.setFormTemplateID(formTemplateID);
        formSubmitRequest.setJobID(mJobID);
        formSubmitRequest.setSubJobIDs(subJobIDSelectedList);
        saveDocFormSubmitDB(isReadyToSubmit);
        Log.e(TAG, "Photo Report Data saved to DB");
    }

    /**
     * Save Document Form Submit Data in local database.
     *
     * @param isReadyToSubmit - set value accordingly
     */
    private void saveDocFormSubmitDB(boolean isReadyToSubmit) {
        DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
        // The first save passes 0; the returned ID is kept in the field and copied into the
        // request's dBId, which the submit callback uses to mark the record as synced.
        documentFormExistingLocalID = documentFormSubmitSchema.addDocument(formSubmitRequest, mJobID, documentFormExistingLocalID, formTemplateID, isReadyToSubmit);
        documentFormSubmitSchema.closeDB();
        formSubmitRequest.setdBId(documentFormExistingLocalID);
    }


    private SubDetails loadSubDetails() {
        SubDetailsSchema subDetailsSchema = new SubDetailsSchema(mContext);
        SubDetails subDetails = subDetailsSchema.fetchSubDetails(mJobID);
        subDetails.setSubrogation(loadSubrogation());
        subDetails.setCauseOfLoss(loadCauseOfLoss());
        subDetails.setMediaFlags(loadMediaFlags());
        return subDetails;
    }

    private Subrogation loadSubrogation() {
        SubrogationSchema subrogationSchema = new SubrogationSchema(mContext);
        Subrogation subrogation = subrogationSchema.fetchSubrogation(mJobID);
        subrogationSchema.closeDB();
        return subrogation;
    }

    private CauseOfLoss loadCauseOfLoss() {
        CauseOfLossSchema causeOfLossSchema = new CauseOfLossSchema(mContext);
        CauseOfLoss causeOfLoss = causeOfLossSchema.fetchCauseOfLoss(mJobID);
        causeOfLossSchema.closeDB();
        return causeOfLoss;
    }

    private List<MediaFlag> loadMediaFlags() {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        List<MediaFlag> mediaFlags = mediaSchema.fetchMediaFlagByFlagUpdate(mJobID);
        mediaSchema.closeDB();
        return mediaFlags;
    }

    private List<Answer> loadEmergencyServiceReportAnswers() {
        CompletedReportSchema completedReportSchema = new CompletedReportSchema(mContext);
        List<Answer> answers = completedReportSchema.fetchAnswers(mJobID);
        completedReportSchema.closeDB();
        return answers;
    }

    /**
     * Update Document Form Submit Data in local database, for Ready to Submit doc.
     */
    private void documentRdyToSubmit() {
        DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
        // Flags the row written just before this by saveData(true), found by its local ID.
        documentFormSubmitSchema.updateDocumentIsRdyToSubmit(documentFormExistingLocalID);
        documentFormSubmitSchema.closeDB();
    }

    /**
     * Call Form Submit - Call POST Method Web Service
     */
    private void callFormSubmit() {
        // The post is sent only when checkNetwork reports a connection; otherwise this method does
        // nothing beyond the local record already written by saveData and documentRdyToSubmit.
        if (HelperMethods.checkNetwork(mContext)) {
            List<Integer> jobMediaIDList = new ArrayList<>();
            //get app media IDs and get job media ID to pass
            if (formSubmitRequest.getFormFields() != null) {
                for (FormFieldRequestResponseModel formFieldRequestResponseModel : formSubmitRequest.getFormFields()) {
                    if (formFieldRequestResponseModel.getFormFieldID() == 40) {
                        List<Integer> appMediaIDList = new ArrayList<>();
                        // An int[] is copied into a list, for example {3, 7} becomes [3, 7]; any
                        // other value, null included since instanceof is false for null, is cast
                        // as a list of Integers.
                        if (formFieldRequestResponseModel.getFieldValue() instanceof int[]) {
                            if (formFieldRequestResponseModel.getFieldValue() != null) {
                                appMediaIDList = new ArrayList<>(((int[]) formFieldRequestResponseModel.getFieldValue()).length);
                                for (int i : (int[]) formFieldRequestResponseModel.getFieldValue()) {
                                    appMediaIDList.add(i);
                                }
                            }
                        } else {
                            appMediaIDList = (ArrayList<Integer>) formFieldRequestResponseModel.getFieldValue();
                        }
                        MediaSchema mediaSchema = new MediaSchema(mContext);
                        jobMediaIDList = mediaSchema.fetchJobMediaIDList(appMediaIDList);
                        mediaSchema.closeDB();
                        formFieldRequestResponseModel.setFieldValue(jobMediaIDList);
                        break;
                    }
                }
            }

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // Keeps a reference to the request being posted so the callback marks the right local
            // record even if the static field is replaced later.
            final FormSubmitRequest submittedRequest = formSubmitRequest;
            apiInterface.setFormData(getHeaderValue(0), formSubmitRequest).enqueue(new Callback<FormBasicResponseModel>() {
                @Override
                public void onResponse(Call<FormBasicResponseModel> call, Response<FormBasicResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        FormBasicResponseModel formBasicResponseModel = response.body();
                        if (formBasicResponseModel != null) {
                            logoutFromApp(formBasicResponseModel.getErrorCode());
                            // A failure flag or missing data shows the server's message and leaves
                            // the local record as it is; only a success with data marks it synced.
                            if (!formBasicResponseModel.isSuccess() || formBasicResponseModel.getData() == null) {
                                HelperMethods.showToast(formBasicResponseModel.getMessage(), mContext);
                            } else {
                                DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
                                documentFormSubmitSchema.updateAfterSync(submittedRequest.getdBId());
                                documentFormSubmitSchema.closeDB();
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
            // Logs both local IDs so the activity's stored ID can be compared with the one carried
            // by the request.
            Log.e(TAG, "callFormSubmit: Exsiting doc ID : " + documentFormExistingLocalID);
            Log.e(TAG, "callFormSubmit: FormSubmitRequest obj doc ID : " + formSubmitRequest.getdBId());
        }
    }
}
