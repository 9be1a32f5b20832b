/*
 * Runs a six-step inspection report form as a pager of fragments, gathers each step's field values
 * into one shared submit request, stores that request as a local database draft and uploads it
 * when the user finishes. Field definitions come from the server when online, and are cached
 * locally, or from that cache when offline; the pager is built only after they arrive. Next,
 * Previous and the step icons and labels all move through the pages, asking the current fragment
 * to validate its page and setting static per-step flags that the page listener uses to redraw the
 * progress bars and step icons. Finishing saves the draft as done, flags it ready to submit, sends
 * the technician report and, once that request returns with an HTTP success, sends the form
 * itself. Views must be bound in initComponents before prepareViews starts the field load, because
 * the load's callbacks build the adapter on those views.
 */
package com.telletra.dki.activity.formactivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.telletra.dki.fragment.InspectionForm2.ApprovalFragment2;
import com.telletra.dki.fragment.InspectionForm2.CauseOfLossFragment2;
import com.telletra.dki.fragment.InspectionForm2.GenralContentFragment2;
import com.telletra.dki.fragment.InspectionForm2.MitigationContentFragment2;
import com.telletra.dki.fragment.InspectionForm2.PhotosFragment2;
import com.telletra.dki.fragment.InspectionForm2.PropertyFragment2;
import com.telletra.dki.model.Answer;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.TechnicalReportRequestModel;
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

/**
 * Hosts the form. mBundle, mContext, TAG, the toolbar and dialog helpers, logoutFromApp,
 * getHeaderValue and the initComponents, setListener and prepareViews hooks come from
 * BaseActivity, which this class extends.
 */
public class InspectionReportActivity2 extends BaseActivity implements View.OnClickListener {

    /**
     * Template whose fields are loaded and whose ID is stamped on every saved request. It is taken
     * from the bundle when that value is non-zero, otherwise it is 11.
     */
    public int formTemplateID;
    /**
     * Field definitions handed to every page fragment through the shared bundle. They come from
     * the server or the local cache, and the list is empty when the server reports failure.
     */
    public List<FormFieldRequestResponseModel> fieldListResponses;
    /**
     * Per-step state drawn by the page listener: 1 draws the selected circle, 2 the green circle
     * and any other value the unselected circle. The fields are static, so they outlive an
     * activity instance, and prepareViews resets them to step 1 selected and the rest 0. This
     * class only ever assigns 0 or 1.
     */
    public static int flagCompletedStep1 = 1, flagCompletedStep2 = 0, flagCompletedStep3 = 0,
            flagCompletedStep4 = 0, flagCompletedStep5 = 0, flagCompletedStep6 = 0;
    /**
     * The single request that all steps write into. It is static, recreated in initComponents and
     * replaced by the stored draft when an existing local ID is passed in. addUpdateFormField
     * fills it and saveData stamps and persists it.
     */
    public static FormSubmitRequest formSubmitRequest;
    /**
     * Adapter holding the six pages in the order setAdapter adds them.
     */
    TabLayoutInspectionAdapter tabLayoutAdapter;
    /**
     * Page count taken from the adapter in setAdapter, which is 6 once the pager is built. Until
     * then it is 0, so setVisibility treats -1 as the last position.
     */
    int countVP;
    /**
     * True when the bundle carries the offline template ID key at all, whether or not its value is
     * zero.
     */
    boolean containsKey = false;
    /**
     * Retained page index plus one, or 1 when nothing was retained across a configuration change.
     * It is derived in setAdapter.
     */
    Integer cacheCurrentStep = 0;
    JobsData jobData;
    private BadgedTabLayout tl_projects;
    private CustomViewPager vp_form;
    private ProgressBar progress_step, progress_step_2, progress_step_3, progress_step_4, progress_step_5, progress_step_6;
    private CustomButton btn_prev, btn_next;
    private ImageView img_step_1, img_step_2, img_step_3, img_step_4, img_step_5, img_step_6;
    private CustomTextView tv_1, tv_step_1, tv_step_2, tv_step_3, tv_step_4, tv_step_5, tv_step_6;
    private String formName;
    /**
     * Job ID used for the field fetch and for every local read and write. It is 0 when the bundle
     * lacks it.
     */
    private int mJobID = 0;
    /**
     * Local row ID of the draft in DocumentFormSubmitSchema. 0 means no row has been written yet,
     * and each save replaces this value with the ID that addDocument returns.
     */
    private int documentFormExistingLocalID;
    private List<SubJob> subJobList;
    /**
     * Sub-job IDs copied onto the request in saveData. The list is empty when the bundle has none.
     */
    private List<Integer> subJobIDSelectedList;
    /**
     * Stays empty unless the bundle carries the key, and is written back into the shared bundle
     * for the fragments.
     */
    private String friendlyId = "";
    /**
     * Set when the user finishes, so the onPause that follows does not write the draft back as
     * unfinished.
     */
    boolean isFinished = false;

    /**
     * Only inflates the layout; view lookup and data loading are left to initComponents and
     * prepareViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspection_report_2);
    }

    @Override
    public void initComponents() {
        formName = getResources().getString(R.string.title_form_inspection_report);
        initializeToolbar(formName, true);
        handleToolbarActions();
        // The job, the main job ID and the friendly ID read here are written back into the same
        // bundle in setAdapter, where every fragment sees them.
        jobData = mBundle.getParcelable("key_job_data");
        mJobID = mBundle.getInt("key_main_job_id", 0);
        if(mBundle.containsKey("key_friendly_id")){
            friendlyId = mBundle.getString("key_friendly_id");
        }
        // initialize formSubmitRequest
        formSubmitRequest = new FormSubmitRequest();
        containsKey = mBundle.containsKey("key_form_template_id_offline");
        // A zero offline template ID is handled like a missing key, so the fallback template
        // applies in both cases.
        if (containsKey && mBundle.getInt("key_form_template_id_offline") != 0) {
            formTemplateID = mBundle.getInt("key_form_template_id_offline");
        } else {
            formTemplateID = 11;
        }
        // Without this key the form starts as a new draft, with row ID 0.
        if (mBundle.containsKey("key_form_existing_local_id")) {
            documentFormExistingLocalID = mBundle.getInt("key_form_existing_local_id");
        } else {
            documentFormExistingLocalID = 0;
        }
        // Missing list extras become empty lists, so saveData and setAdapter always have a list to
        // pass on.
        if (mBundle.containsKey("key_sub_jobs")) {
            subJobList = mBundle.getParcelableArrayList("key_sub_jobs");
        } else {
            subJobList = new ArrayList<>();
        }
        if (mBundle.containsKey("key_sub_job_id")) {
            subJobIDSelectedList = mBundle.getIntegerArrayList("key_sub_job_id");
        } else {
            subJobIDSelectedList = new ArrayList<>();
        }
        // Binds the step header, six progress bars, six step icons and six step labels.
        // setListener and the adapter built later need all of them.
        tl_projects = findViewById(R.id.tl_projects);
        vp_form = findViewById(R.id.vp_form);
        tv_1 = findViewById(R.id.tv_1);
        progress_step = findViewById(R.id.progress_step);
        progress_step_2 = findViewById(R.id.progress_step_2);
        progress_step_3 = findViewById(R.id.progress_step_3);
        progress_step_4 = findViewById(R.id.progress_step_4);
        progress_step_5 = findViewById(R.id.progress_step_5);
        progress_step_6 = findViewById(R.id.progress_step_6);
        btn_prev = findViewById(R.id.btn_prev);
        btn_next = findViewById(R.id.btn_next);
        img_step_1 = findViewById(R.id.img_step_1);
        img_step_2 = findViewById(R.id.img_step_2);
        img_step_3 = findViewById(R.id.img_step_3);
        img_step_4 = findViewById(R.id.img_step_4);
        img_step_5 = findViewById(R.id.img_step_5);
        img_step_6 = findViewById(R.id.img_step_6);

        tv_step_1 = findViewById(R.id.tv_step_1);
        tv_step_2 = findViewById(R.id.tv_step_2);
        tv_step_3 = findViewById(R.id.tv_step_3);
        tv_step_4 = findViewById(R.id.tv_step_4);
        tv_step_5 = findViewById(R.id.tv_step_5);
        tv_step_6 = findViewById(R.id.tv_step_6);


        // Load Existing Document Form If ExistingID present in the bundle
        if (documentFormExistingLocalID > 0) {
            // Replaces the empty request created above with the stored draft. Later edits and
            // saves then work on that draft's fields and row.
            loadExistingLocalData();
        }
    }

    /**
     * Reads the draft row for documentFormExistingLocalID into the static request and closes the
     * schema's database straight after the read.
     */
    private void loadExistingLocalData() {
        DocumentFormSubmitSchema formSubmitSchema = new DocumentFormSubmitSchema(mContext);
        InspectionReportActivity2.formSubmitRequest = formSubmitSchema.fetchFormSubmit(documentFormExistingLocalID);
        formSubmitSchema.closeDB();
    }

    /**
     * Adds the page listener that redraws the step strip, and sends clicks on Next, Previous and
     * every step icon and label to onClick.
     */
    @Override
    public void setListener() {
        vp_form.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each case sets the header text, fills the progress bars up to and including the
            // selected step, clears the rest and redraws all six icons from the flags. For
            // position 2, for example, bars 1 to 3 go to 100 and bars 4 to 6 go to 0.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tv_1.setText("Step 1: Loss Summary");
                        progress_step.setProgress(100);
                        progress_step_2.setProgress(0);
                        progress_step_3.setProgress(0);
                        progress_step_4.setProgress(0);
                        progress_step_5.setProgress(0);
                        progress_step_6.setProgress(0);
                        // The same three-way mapping is used for every icon in every case: flag 1
                        // draws the selected circle, 2 the green circle and anything else the
                        // unselected circle.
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
                        if (flagCompletedStep3 == 1) {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep3 == 2) {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep4 == 1) {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep4 == 2) {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep5 == 1) {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep5 == 2) {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep6 == 1) {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep6 == 2) {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }

                        break;
                    // Step 2: the first two bars are filled.
                    case 1:
                        tv_1.setText("Step 2: Property");
                        progress_step.setProgress(100);
                        progress_step_2.setProgress(100);
                        progress_step_3.setProgress(0);
                        progress_step_4.setProgress(0);
                        progress_step_5.setProgress(0);
                        progress_step_6.setProgress(0);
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
                        if (flagCompletedStep3 == 1) {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep3 == 2) {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep4 == 1) {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep4 == 2) {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep5 == 1) {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep5 == 2) {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep6 == 1) {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep6 == 2) {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        break;
                    // Step 3: the first three bars are filled.
                    case 2:
                        tv_1.setText("Step 3: Photo Select");
                        progress_step.setProgress(100);
                        progress_step_2.setProgress(100);
                        progress_step_3.setProgress(100);
                        progress_step_4.setProgress(0);
                        progress_step_5.setProgress(0);
                        progress_step_6.setProgress(0);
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
                        if (flagCompletedStep3 == 1) {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep3 == 2) {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep4 == 1) {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep4 == 2) {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep5 == 1) {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep5 == 2) {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep6 == 1) {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep6 == 2) {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }

                        break;
                    case 3:
                        tv_1.setText("Step 4: Cause of Loss & Resulting Damage");
                        progress_step.setProgress(100);
                        progress_step_2.setProgress(100);
                        progress_step_3.setProgress(100);
                        progress_step_4.setProgress(100);
                        progress_step_5.setProgress(0);
                        progress_step_6.setProgress(0);
                        // Looks up the fragment by page index in the fragment manager's list. This
                        // expects that list to hold the pages in the order setAdapter added them,
                        // and the cast expects index 3 to be the cause-of-loss page.
                        Fragment causeOfLossPage = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());
                        if (causeOfLossPage != null) {
                            CauseOfLossFragment2 causeOfLossFragment2 = (CauseOfLossFragment2) causeOfLossPage;
                            // createList runs every time step 4 is selected, including each pass
                            // through it while pageClick walks toward a later step.
                            causeOfLossFragment2.createList();
                        }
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
                        if (flagCompletedStep3 == 1) {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep3 == 2) {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep4 == 1) {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep4 == 2) {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep5 == 1) {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep5 == 2) {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep6 == 1) {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep6 == 2) {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        break;
                    // Step 5: every bar except the last is filled.
                    case 4:
                        tv_1.setText("Step 5: Approval Details");
                        progress_step.setProgress(100);
                        progress_step_2.setProgress(100);
                        progress_step_3.setProgress(100);
                        progress_step_4.setProgress(100);
                        progress_step_5.setProgress(100);
                        progress_step_6.setProgress(0);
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
                        if (flagCompletedStep3 == 1) {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep3 == 2) {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep4 == 1) {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep4 == 2) {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep5 == 1) {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep5 == 2) {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep6 == 1) {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep6 == 2) {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        break;
                    case 5:
                        tv_1.setText("Step 6: Extra Information");
                        progress_step.setProgress(100);
                        progress_step_2.setProgress(100);
                        progress_step_3.setProgress(100);
                        progress_step_4.setProgress(100);
                        progress_step_5.setProgress(100);
                        progress_step_6.setProgress(100);
                        // Uses the same index lookup. loadApprovals runs each time step 6 is
                        // selected, and pageClick calls it again when it lands here.
                        Fragment extraInformationPage = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());
                        if (extraInformationPage != null) {
                            MitigationContentFragment2 mitigationFragment = (MitigationContentFragment2) extraInformationPage;
                            mitigationFragment.loadApprovals();
                        }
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
                        if (flagCompletedStep3 == 1) {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep3 == 2) {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_3.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep4 == 1) {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep4 == 2) {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_4.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep5 == 1) {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep5 == 2) {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_5.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }
                        if (flagCompletedStep6 == 1) {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
                        } else if (flagCompletedStep6 == 2) {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle_green));
                        } else {
                            img_step_6.setImageDrawable(getResources().getDrawable(R.drawable.unselected_circle));
                        }

                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Both buttons share the activity as their listener, and onClick tells them apart by view
        // ID.
        btn_prev.setOnClickListener(this);
        btn_next.setOnClickListener(this);
        // Each step can be reached by its icon or its label; onClick maps both IDs of a step to
        // the same pageClick target.
        img_step_1.setOnClickListener(this);
        img_step_2.setOnClickListener(this);
        img_step_3.setOnClickListener(this);
        img_step_4.setOnClickListener(this);
        img_step_5.setOnClickListener(this);
        img_step_6.setOnClickListener(this);
        tv_step_1.setOnClickListener(this);
        tv_step_2.setOnClickListener(this);
        tv_step_3.setOnClickListener(this);
        tv_step_4.setOnClickListener(this);
        tv_step_5.setOnClickListener(this);
        tv_step_6.setOnClickListener(this);
    }

    /**
     * Resets the static flags so values left by an earlier form are not drawn, then starts the
     * field load. The pager is built only when that load completes.
     */
    @Override
    public void prepareViews() {
        flagCompletedStep1 = 1;
        flagCompletedStep2 = 0;
        flagCompletedStep3 = 0;
        flagCompletedStep4 = 0;
        flagCompletedStep5 = 0;
        flagCompletedStep6 = 0;
        callFetchFormData();
    }

    /**
     * Builds the six pages in a fixed order, and positions 0 to 5 here are the indexes every
     * switch in this class uses. Swiping is turned off, so pages change only through the buttons
     * and step views.
     */
    private void setAdapter() {
        vp_form.setPagingEnabled(false);
        tabLayoutAdapter = new TabLayoutInspectionAdapter(getSupportFragmentManager());
        // All six fragments get the same Bundle object, so these keys are visible to every page
        // along with the extras the activity was started with.
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putBoolean("key_is_form", true);
        // The cast needs the list to be Serializable; any other list type throws a
        // ClassCastException here.
        mBundle.putSerializable("key_inspection_report_fields", (Serializable) fieldListResponses);
        mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList<SubJob>) subJobList);
        mBundle.putParcelable("key_job_data", jobData);

        Fragment fragmentGenralContent = new GenralContentFragment2();
        fragmentGenralContent.setArguments(mBundle);
        tabLayoutAdapter.addFragment(fragmentGenralContent, "Loss Summary");

        Fragment propertyFragmentContent = new PropertyFragment2();
        propertyFragmentContent.setArguments(mBundle);
        tabLayoutAdapter.addFragment(propertyFragmentContent, "Property");

        Fragment photosFragmentContent = new PhotosFragment2();
        photosFragmentContent.setArguments(mBundle);
        tabLayoutAdapter.addFragment(photosFragmentContent, "Photo Select");

        Fragment causeOfLossFragmentContent = new CauseOfLossFragment2();
        causeOfLossFragmentContent.setArguments(mBundle);
        tabLayoutAdapter.addFragment(causeOfLossFragmentContent, "Cause of Loss & Resulting Damage");

        Fragment approvalFragmentContent = new ApprovalFragment2();
        approvalFragmentContent.setArguments(mBundle);
        tabLayoutAdapter.addFragment(approvalFragmentContent, "Approval Details");

        Fragment mitigationFragmentContent = new MitigationContentFragment2();
        mitigationFragmentContent.setArguments(mBundle);
        tabLayoutAdapter.addFragment(mitigationFragmentContent, "Extra Information");

        // Keeps count minus one pages alive on each side. With 6 pages the limit is 5, so every
        // page stays attached and remains in the fragment manager's list for the index lookups. A
        // single-page adapter would still get a limit of 1.
        int limit = (tabLayoutAdapter.getCount() > 1 ? tabLayoutAdapter.getCount() - 1 : 1);
        vp_form.setAdapter(tabLayoutAdapter);
        vp_form.setOffscreenPageLimit(limit);
        tl_projects.setupWithViewPager(vp_form);
        // getLastCustomNonConfigurationInstance returns the object the previous instance retained
        // across a configuration change. A retained 2 gives 3, and no retained value gives 1.
        if (getLastCustomNonConfigurationInstance() == null) {
            cacheCurrentStep = 1;
        } else {
            cacheCurrentStep = (Integer) getLastCustomNonConfigurationInstance() + 1;
        }
        // setVisibility treats countVP minus 1 as the last position, which is 5 here.
        countVP = vp_form.getAdapter().getCount();
        // On a fresh pager the current item is 0, so Previous is hidden and Next shows its normal
        // label.
        setVisibility(vp_form.getCurrentItem());
    }

    /**
     * Saves the current page, then walks the pager one position at a time toward the target
     * instead of jumping. Each page passed gets its flag set to 1 and its selection handling run.
     * From page 1 to page 4, for example, it visits 2, 3 and 4 and sets flags 3, 4 and 5. When the
     * target is the current page nothing moves, but the page is still saved.
     */
    private void pageClick(int frgToAdd) {
        saveCurrentPageData();
        int currentFragment = vp_form.getCurrentItem();
        if (currentFragment > frgToAdd) {
            while (currentFragment > frgToAdd) {
                vp_form.setCurrentItem(--currentFragment);
                validateRedMenuBtns(vp_form.getCurrentItem());
            }
        } else {
            while (frgToAdd > currentFragment) {
                vp_form.setCurrentItem(++currentFragment);
                validateRedMenuBtns(vp_form.getCurrentItem());
            }
        }
        // Landing on step 6 reloads the approvals here as well as in the page listener.
        if (currentFragment == 5) {
            Fragment fragment = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());
            if (fragment != null) {
                MitigationContentFragment2 mitigationFragment = (MitigationContentFragment2) fragment;
                mitigationFragment.loadApprovals();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                // Marks the page being left as visited before either branch runs.
                validateRedMenuBtns(vp_form.getCurrentItem());
                Fragment fNext = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());

                // setVisibility puts the create label on Next only on the last page, so a matching
                // label, trimmed and compared without case, means the user is finishing the form.
                if (btn_next.getText().toString().trim().equalsIgnoreCase(getString(R.string.title_create))) {
                    // Visits every page from first to last and calls validateForm on each, so all
                    // steps write their values into the shared request before the save. The first
                    // pageClick also saves the page the user was on.
                    pageClick(0);
                    fNext = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());
                    GenralContentFragment2 genralContentFragment = (GenralContentFragment2) fNext;
                    genralContentFragment.validateForm();

                    pageClick(1);
                    fNext = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());
                    PropertyFragment2 propertyFragment = (PropertyFragment2) fNext;
                    propertyFragment.validateForm();

                    pageClick(2);
                    fNext = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());
                    PhotosFragment2 photosFragment = (PhotosFragment2) fNext;
                    photosFragment.validateForm();

                    pageClick(3);
                    fNext = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());
                    CauseOfLossFragment2 causeOfLossFragment = (CauseOfLossFragment2) fNext;
                    causeOfLossFragment.validateForm();

                    pageClick(4);
                    fNext = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());
                    ApprovalFragment2 approvalFragment2 = (ApprovalFragment2) fNext;
                    approvalFragment2.validateForm();

                    pageClick(5);
                    fNext = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());
                    MitigationContentFragment2 mitigationFragment = (MitigationContentFragment2) fNext;
                    mitigationFragment.validateForm();
                    if (fNext != null) {
                        // On the finishing path, nextClicked runs only for the last page.
                        mitigationFragment.nextClicked();
                    }
                    // The order matters here. The draft is saved as done, then its row is flagged
                    // ready to submit using the ID that save returned, and only then do the
                    // uploads start. isFinished is set before the dialog, so the onPause triggered
                    // by finish does not write the draft back as unfinished.
                    saveData(true);
                    documentRdyToSubmit();
                    callTechnicalReportSubmit();
                    isFinished = true;
                    finishDialog();
                } else {
                    // This local variable shadows the field and holds the target position, current
                    // plus one. setVisibility gets the target before the range check, so leaving
                    // page 4 already puts the create label on Next.
                    int countVP = vp_form.getCurrentItem() + 1;
                    setVisibility(countVP);
                    // Inside the range, the page being left gets nextClicked, not the target, and
                    // the cast is chosen by that page's position.
                    if (countVP > -1 && countVP < this.countVP) {
                        if (fNext != null) {
                            switch (vp_form.getCurrentItem()) {
                                case 0:
                                    GenralContentFragment2 genralContentFragment2 = (GenralContentFragment2) fNext;
                                    genralContentFragment2.nextClicked();
                                    break;
                                case 1:
                                    PropertyFragment2 propertyFragment2 = (PropertyFragment2) fNext;
                                    propertyFragment2.nextClicked();
                                    break;
                                case 2:
                                    PhotosFragment2 photosFragment2 = (PhotosFragment2) fNext;
                                    photosFragment2.nextClicked();
                                    break;
                                case 3:
                                    CauseOfLossFragment2 causeOfLossFragment2 = (CauseOfLossFragment2) fNext;
                                    causeOfLossFragment2.nextClicked();
                                    break;
                                case 4:
                                    ApprovalFragment2 approvalFragment2 = (ApprovalFragment2) fNext;
                                    approvalFragment2.nextClicked();
                                    break;
                                case 5:
                                    MitigationContentFragment2 mitigationContentFragment2 = (MitigationContentFragment2) fNext;
                                    mitigationContentFragment2.nextClicked();
                                    break;
                            }
                        }
                    }
                    // Moves forward and marks the new page visited. ViewPager clamps a position
                    // past the last page to the last page.
                    vp_form.setCurrentItem(countVP);
                    validateRedMenuBtns(vp_form.getCurrentItem());
                }
                break;
            case R.id.btn_prev:
                validateRedMenuBtns(vp_form.getCurrentItem());
                // Target is current minus one. On page 0 it is -1: setVisibility(-1) keeps
                // Previous hidden and the range check leaves the pager where it is. Going back
                // does not call validateForm on the page being left.
                int countVP = vp_form.getCurrentItem() - 1;
                setVisibility(countVP);
                if (countVP > -1 && countVP < this.countVP) {
                    vp_form.setCurrentItem(countVP);
                    validateRedMenuBtns(vp_form.getCurrentItem());
                }
                break;
            // Step icons and labels jump through pageClick, which saves the current page before
            // moving.
            case R.id.img_step_1:
            case R.id.tv_step_1:
                pageClick(0);
                break;
            case R.id.img_step_2:
            case R.id.tv_step_2:
                pageClick(1);
                break;
            case R.id.img_step_3:
            case R.id.tv_step_3:
                pageClick(2);
                break;
            case R.id.img_step_4:
            case R.id.tv_step_4:
                pageClick(3);
                break;
            case R.id.img_step_5:
            case R.id.tv_step_5:
                pageClick(4);
                break;
            case R.id.img_step_6:
            case R.id.tv_step_6:
                pageClick(5);
                break;
        }

    }

    /**
     * Non-cancelable notice shown as soon as the uploads are queued, while their callbacks may
     * still be pending. OK returns RESULT_OK with an empty intent and closes the activity.
     */
    private void finishDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage("Uploading data in the background. Please go to job folder to access inspection report once sync process is completed");
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Intent inspectionReportIntent = new Intent();
                setResult(RESULT_OK, inspectionReportIntent);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Sets the flag for the given step to 1, then makes that step current and refreshes the
     * buttons. Positions outside 0 to 5 set no flag but still move the pager, clamped to its
     * range.
     */
    public void validateRedMenuBtns(int position) {
        switch (position) {
            case 0:
                flagCompletedStep1 = 1;
                break;
            case 1:
                flagCompletedStep2 = 1;
                break;
            case 2:
                flagCompletedStep3 = 1;
                break;
            case 3:
                flagCompletedStep4 = 1;
                break;
            case 4:
                flagCompletedStep5 = 1;
                break;
            case 5:
                flagCompletedStep6 = 1;
                break;
        }
        vp_form.setCurrentItem(position);
        setVisibility(vp_form.getCurrentItem());
    }

    /**
     * Resets the Next label on every call, then sets the buttons. Position 0, or any negative
     * position, hides Previous. Positions 1 to countVP minus 2 show both buttons. countVP minus 1
     * shows both and relabels Next with the create string, which is position 5 with six pages.
     */
    private void setVisibility(int position) {
        btn_next.setText(R.string.btn_next);

        if (position > 0 && position != countVP - 1) {
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
        } else if (position == countVP - 1) {
            btn_prev.setVisibility(View.VISIBLE);
            btn_next.setVisibility(View.VISIBLE);
            btn_next.setText(getString(R.string.title_create));
        } else {
            btn_prev.setVisibility(View.GONE);
            btn_next.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Online, it fetches this template's fields for the job, caches the template and fields
     * locally on success and then builds the pager. Offline, it builds the pager from the fields
     * cached for the same template and job.
     */
    private void callFetchFormData() {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            FormBasicRequest formBasicRequest = new FormBasicRequest(formTemplateID, mJobID);
            // The call is queued asynchronously, and each callback dismisses the progress dialog
            // shown above before handling the result.
            apiInterface.getFormData(getHeaderValue(0), formBasicRequest).enqueue(new Callback<FormDataResponseModel>() {
                @Override
                public void onResponse(Call<FormDataResponseModel> call, Response<FormDataResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        FormDataResponseModel baseResponse = response.body();
                        if (baseResponse != null) {
                            // logoutFromApp receives the error code before the success flag is
                            // checked.
                            logoutFromApp(baseResponse.getErrorCode());
                            // Starts from an empty list, so a response that reports failure still
                            // builds the pager, just with no field definitions.
                            fieldListResponses = new ArrayList<>();
                            if (baseResponse.isSuccess()) {
                                fieldListResponses = baseResponse.getData().getFormFields();
                                // The template and its fields are stored per job, in the same
                                // place the offline branch reads them back from.
                                FormTemplateSchema formTemplateSchema = new FormTemplateSchema(mContext);
                                formTemplateSchema.addFormTemplate(baseResponse.getData(), mJobID);
                                formTemplateSchema.closeDB();
                                FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
                                formFieldsSchema.addFormFields(baseResponse.getData().getFormFields(), formTemplateID, mJobID);
                                formFieldsSchema.closeDB();
                            } else {
                                HelperMethods.showToast(baseResponse.getMessage(), mContext);
                            }
                            // Reached both on success and on a reported failure. A null body, an
                            // HTTP error or a transport failure only shows a toast and leaves the
                            // pager without an adapter.
                            setAdapter();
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
            fieldListResponses = new ArrayList<>();
            FormFieldsSchema formFieldsSchema = new FormFieldsSchema(mContext);
            // Reads the fields cached by an earlier online load; the empty list assigned just
            // above is replaced straight away.
            fieldListResponses = formFieldsSchema.fetchFieldValues(formTemplateID, mJobID, false);
            formFieldsSchema.closeDB();
            setAdapter();
        }
    }

    /**
     * Unless the user has finished, every pause saves the current page and then writes the whole
     * request as an unfinished draft. The row ID from the first save is reused by later ones.
     */
    @Override
    public void onPause() {
        Log.e(TAG, "IR2 onPause");
        if (!isFinished) {
            saveCurrentPageData();
            saveData(false);
        }
        super.onPause();
    }

    /*
     * Adds the field to the submit request, replacing any entry with the same form field ID
     * */
    public void addUpdateFormField(FormFieldRequestResponseModel fieldUpdated) {
        // Recreates the request and its field list when they are missing, so an update never meets
        // a null list.
        if (formSubmitRequest == null) {
            formSubmitRequest = new FormSubmitRequest();
        }
        if (formSubmitRequest.getFormFields() == null) {
            formSubmitRequest.setFormFields(new ArrayList<>());
        }
        int index = 0;
        boolean contains = false;
        // Linear scan by form field ID, where the first match is replaced at the same position.
        // With fields 5 and 7 stored, an update for 7 replaces index 1, while an update for 9 is
        // appended as the third entry.
        for (FormFieldRequestResponseModel field : formSubmitRequest.getFormFields()) {
            if (field.getFormFieldID() == fieldUpdated.getFormFieldID()) {
                formSubmitRequest.getFormFields().set(index, fieldUpdated);
                contains = true;
                break;
            }
            index++;
        }
        if (!contains) {
            formSubmitRequest.getFormFields().add(fieldUpdated);
        }
    }

    /*
     * Save data of current page
     * */
    private void saveCurrentPageData() {
        try {
            // Casts the fragment at the current index and calls its validateForm. The catch covers
            // the case where the fragment manager holds fewer fragments than that index, for
            // example before the adapter exists.
            Fragment f = getSupportFragmentManager().getFragments().get(vp_form.getCurrentItem());

            if (f != null) {
                // Casts by position; the order matches the one setAdapter used to add the pages.
                switch (vp_form.getCurrentItem()) {
                    case 0:
                        GenralContentFragment2 genralContentFragment = (GenralContentFragment2) f;
                        genralContentFragment.validateForm();
                        break;
                    case 1:
                        PropertyFragment2 propertyFragment = (PropertyFragment2) f;
                        propertyFragment.validateForm();
                        break;
                    case 2:
                        PhotosFragment2 photosFragment = (PhotosFragment2) f;
                        photosFragment.validateForm();
                        break;
                    case 3:
                        CauseOfLossFragment2 causeOfLossFragment = (CauseOfLossFragment2) f;
                        causeOfLossFragment.validateForm();
                        break;
                    case 4:
                        ApprovalFragment2 approvalFragment2 = (ApprovalFragment2) f;
                        approvalFragment2.validateForm();
                        break;
                    case 5:
                        MitigationContentFragment2 mitigationFragment = (MitigationContentFragment2) f;
                        mitigationFragment.validateForm();
                        break;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stamps the template, job and selected sub-job IDs on the request before each save, so a
     * loaded draft carries this activity's values. isDone is passed through to the stored row.
     */
    public void saveData(boolean isDone) {
        formSubmitRequest.setFormTemplateID(formTemplateID);
        formSubmitRequest.setJobID(mJobID);
        formSubmitRequest.setSubJobIDs(subJobIDSelectedList);
        // Save latest Data to Local Storage
        saveDocFormSubmitDB(isDone);
        Log.e(TAG, "IR2 Data saved to DB");
    }

    private void saveDocFormSubmitDB(boolean isDone) {
        // addDocument receives the current local ID, which is 0 for a new draft, and returns the
        // row ID. That ID is kept in the field and copied onto the request, and callFormSubmit
        // later uses the copy to mark the row synced.
        DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
        documentFormExistingLocalID = documentFormSubmitSchema.addDocument(formSubmitRequest, mJobID,
                documentFormExistingLocalID, formTemplateID, isDone);
        documentFormSubmitSchema.closeDB();
        formSubmitRequest.setdBId(documentFormExistingLocalID);
    }

    /**
     * Builds the sub-details for the technician report from four local reads for the job: the base
     * record, then the subrogation, cause of loss and media flags attached to it. Each schema's
     * database is closed right after its read.
     */
    private SubDetails loadSubDetails() {
        SubDetailsSchema subDetailsSchema = new SubDetailsSchema(mContext);
        SubDetails subDetails = subDetailsSchema.fetchSubDetails(mJobID);
        subDetailsSchema.closeDB();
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
        // Only the flags returned by fetchMediaFlagByFlagUpdate for this job go into the report.
        List<MediaFlag> medMediaFlags = mediaSchema.fetchMediaFlagByFlagUpdate(mJobID);
        mediaSchema.closeDB();
        return medMediaFlags;
    }

    /**
     * Answers sent with the technician report, read for the same job.
     */
    private List<Answer> loadEmergencyServiceReportAnswers() {
        CompletedReportSchema completedReportSchema = new CompletedReportSchema(mContext);
        List<Answer> answers = completedReportSchema.fetchAnswers(mJobID);
        completedReportSchema.closeDB();
        return answers;
    }

    /**
     * Flags the saved row ready to submit. It must run after saveData(true), so that
     * documentFormExistingLocalID names the row just written, including a newly created one.
     */
    private void documentRdyToSubmit() {
        DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
        documentFormSubmitSchema.updateDocumentIsRdyToSubmit(documentFormExistingLocalID);
        documentFormSubmitSchema.closeDB();
    }

    /**
     * Runs only when online and sends the answers and sub-details for the job. After an HTTP
     * success, the four local tables are marked synced if the body reports success, and the form
     * submit follows either way. An HTTP error or a transport failure stops before the form is
     * sent. Offline, nothing is sent here and the row stays flagged ready to submit.
     */
    private void callTechnicalReportSubmit() {
        if (HelperMethods.checkNetwork(mContext)) {
            TechnicalReportRequestModel technicalReportRequestModel = new TechnicalReportRequestModel();
            technicalReportRequestModel.setJobID(mJobID);
            technicalReportRequestModel.setAnswers(loadEmergencyServiceReportAnswers());
            technicalReportRequestModel.setSubDetails(loadSubDetails());
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            apiInterface.setTechnicianQuestions(getHeaderValue(0), technicalReportRequestModel).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        if (baseResponse != null) {
                            logoutFromApp(baseResponse.getErrorCode());
                            if (baseResponse.isSuccess()) {
                                // Marks sub-details, subrogation, cause of loss and answers synced
                                // for this job; media flags are not updated here.
                                SubDetailsSchema subDetailsSchema = new SubDetailsSchema(mContext);
                                subDetailsSchema.updateAfterSync(mJobID);
                                subDetailsSchema.closeDB();
                                SubrogationSchema subrogationSchema = new SubrogationSchema(mContext);
                                subrogationSchema.updateAfterSync(mJobID);
                                subrogationSchema.closeDB();
                                CauseOfLossSchema causeOfLossSchema = new CauseOfLossSchema(mContext);
                                causeOfLossSchema.updateAfterSync(mJobID);
                                causeOfLossSchema.closeDB();
                                CompletedReportSchema completedReportSchema = new CompletedReportSchema(mContext);
                                completedReportSchema.updateAfterSync(mJobID);
                                completedReportSchema.closeDB();
                            } else {
                                HelperMethods.showToast(baseResponse.getMessage(), mContext);
                            }
                        } else {
                            // null check
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                        // Submit the inspection report form
                        callFormSubmit();
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        }
    }

    /**
     * Converts the media field to server IDs, queues the form upload, and marks the local row as
     * synced once the server accepts it.
     */
    private void callFormSubmit() {
        // Checks the network again, because this runs only after the technician report request has
        // returned.
        if (HelperMethods.checkNetwork(mContext)) {
            if (formSubmitRequest.getFormFields() != null) {
                for (FormFieldRequestResponseModel fieldRequestResponseModel : formSubmitRequest.getFormFields()) {
                    // Field 40 holds local media IDs that are mapped to job media IDs before submit
                    if (fieldRequestResponseModel.getFormFieldID() == 40) {
                        List<Integer> localIDList = new ArrayList<>();

                        // The value may be a primitive int array or a list of Integer. An int
                        // array such as {3, 8} is boxed into [3, 8] before the lookup, and any
                        // other non-null type makes the cast below throw.
                        if (fieldRequestResponseModel.getFieldValue() instanceof int[]) {
                            if (fieldRequestResponseModel.getFieldValue() != null) {
                                localIDList = new ArrayList<>(((int[]) fieldRequestResponseModel.getFieldValue()).length);
                                for (int i : ((int[]) fieldRequestResponseModel.getFieldValue()))
                                    localIDList.add(i);
                            }
                        } else {
                            localIDList = (ArrayList<Integer>) fieldRequestResponseModel.getFieldValue();
                        }
                        MediaSchema mediaSchema = new MediaSchema(mContext);
                        List<Integer> jobMediaIDList = mediaSchema.fetchJobMediaIDList(localIDList);
                        mediaSchema.closeDB();
                        // The local IDs are overwritten inside the shared request itself, so the
                        // request now holds job media IDs. The break stops after the first field
                        // with this ID.
                        fieldRequestResponseModel.setFieldValue(jobMediaIDList);
                        break;
                    }
                }
            }

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            // Captured before the call is queued, so the callback marks the row that was actually
            // sent even if the field changes before the response arrives.
            final int submittedDbId = formSubmitRequest.getdBId();
            apiInterface.setFormData(getHeaderValue(0), formSubmitRequest).enqueue(new Callback<FormBasicResponseModel>() {
                @Override
                public void onResponse(Call<FormBasicResponseModel> call, Response<FormBasicResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        FormBasicResponseModel baseResponse = response.body();
                        if (baseResponse != null) {
                            logoutFromApp(baseResponse.getErrorCode());
                            // A reported failure or a missing data block shows the server message
                            // and leaves the row unsynced.
                            if (!baseResponse.isSuccess() || baseResponse.getData() == null) {
                                HelperMethods.showToast(baseResponse.getMessage(), mContext);
                            } else {
                                // The row is marked synced only when the server accepts the form.
                                DocumentFormSubmitSchema documentFormSubmitSchema = new DocumentFormSubmitSchema(mContext);
                                documentFormSubmitSchema.updateAfterSync(submittedDbId);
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
            // These logs run right after the request is queued, before any response arrives.
            Log.e(TAG, "callFormSubmit: Exsiting doc ID : " + documentFormExistingLocalID);
            Log.e(TAG, "callFormSubmit: FormSubmitRequest obj doc ID : " + formSubmitRequest.getdBId());
        }
    }
}
