/*
 * Runs a six-step job creation wizard. A non-swipeable pager holds one fragment per step, and each
 * Next press calls the current fragment's nextClicked. The pager advances only if the static
 * validate flag is true afterwards. Each page change updates a title, six progress bars and six
 * step circles, and the Next button reads Submit on the last page. Submitting copies the public
 * static request model and three static contact lists into a new request and posts it. A
 * successful reply hands the staff IDs and job data back to the caller and finishes the activity.
 */
package com.telletra.dki.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telletra.dki.R;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.fragment.CreateJob.ClaimInformationFragment;
import com.telletra.dki.fragment.CreateJob.CustomerInformationFragment;
import com.telletra.dki.fragment.CreateJob.InternalStaffFragment;
import com.telletra.dki.fragment.CreateJob.LossDetailsFragment;
import com.telletra.dki.fragment.CreateJob.PropertyOwnerFragment;
import com.telletra.dki.fragment.CreateJob.SiteDetailsFragment;
import com.telletra.dki.fragment.TabLayout.MyJobFragment;
import com.telletra.dki.model.job.JobPullModel;
import com.telletra.dki.model.jobcreate.ContactAdditional;
import com.telletra.dki.model.jobcreate.CustomerContactDetailModel;
import com.telletra.dki.model.jobcreate.JobCreateDataModel;
import com.telletra.dki.model.jobcreate.JobCreateRequestModel;
import com.telletra.dki.model.jobcreate.SiteContactDetailModel;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.viewpageradapter.TabLayoutCreateJobAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Create Job Screen
 */
public class CreateJobActivity extends BaseActivity implements View.OnClickListener {
    private CustomTextView tv_step_tittle;
    private BadgedTabLayout tl_projects;
    private CustomViewPager vp_create_job;
    private CustomButton btn_prev, btn_next;
    /**
     * Number of wizard pages, taken from the adapter in setAdapter (six here). It stays 0 until
     * then, and setVisibility treats countVP - 1 as the last page index.
     */
    int countVP;
    /**
     * Static, so the step pages can reach it without a reference to this activity. This class only
     * reads it, in createSubmitObject.
     */
    public static JobCreateRequestModel objectJobCreateRequestModel = new JobCreateRequestModel();
    /**
     * These three lists are sent as the request's customer, additional and site contact lists,
     * separately from the fields of objectJobCreateRequestModel.
     */
    public static List<CustomerContactDetailModel> customerContactDetailModels = new ArrayList<>();
    public static List<ContactAdditional> contactAdditionalList = new ArrayList<>();
    public static List<SiteContactDetailModel> siteContactDetailModels = new ArrayList<>();
    /**
     * Filled in initComponents from the launch extras, and left null when the key_job_create_info
     * key is absent.
     */
    public static JobCreateDataModel jobCreateDataModel;
    /**
     * Step result flag. onClick checks it after calling a fragment's nextClicked and moves on or
     * submits only when it is true. onPageScrolled and the submit path set it back to false.
     */
    public static boolean validate = false;

    private ProgressBar progress_step_1, progress_step_2, progress_step_3, progress_step_4, progress_step_5, progress_step_6;
    private ImageView img_step_1, img_step_2, img_step_3, img_step_4, img_step_5, img_step_6;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_create_job);
    }

    @Override
    public void initComponents() {
        initializeToolbar(getResources().getString(R.string.tittle_create_job), true);
        handleToolbarActions();
        // mBundle comes from BaseActivity; a missing key gives null rather than a stale value from
        // an earlier launch.
        jobCreateDataModel = (mBundle.containsKey("key_job_create_info") ? mBundle.getParcelable("key_job_create_info") : null);
        tv_step_tittle = findViewById(R.id.tv_step_tittle);
        tl_projects = findViewById(R.id.tl_projects);
        vp_create_job = findViewById(R.id.vp_create_job);
        btn_prev = findViewById(R.id.btn_prev);
        btn_next = findViewById(R.id.btn_next);

        // The first bar's view id is progress_step, without the _1 suffix the other bars use.
        progress_step_1 = findViewById(R.id.progress_step);
        progress_step_2 = findViewById(R.id.progress_step_2);
        progress_step_3 = findViewById(R.id.progress_step_3);
        progress_step_4 = findViewById(R.id.progress_step_4);
        progress_step_5 = findViewById(R.id.progress_step_5);
        progress_step_6 = findViewById(R.id.progress_step_6);

        img_step_1 = findViewById(R.id.img_step_1);
        img_step_2 = findViewById(R.id.img_step_2);
        img_step_3 = findViewById(R.id.img_step_3);
        img_step_4 = findViewById(R.id.img_step_4);
        img_step_5 = findViewById(R.id.img_step_5);
        img_step_6 = findViewById(R.id.img_step_6);
    }

    @Override
    public void setListener() {
        btn_next.setOnClickListener(this);
        btn_prev.setOnClickListener(this);
        // The pager cannot be swiped, so these callbacks fire when onClick changes the page with
        // setCurrentItem.
        vp_create_job.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // Hides the keyboard and clears validate while the pager moves. The next page must
                // then set the flag again itself before Next can advance past it.
                HelperMethods.hideKeyboard(mActivity);
                validate = false;
            }

            @Override
            public void onPageSelected(int i) {
                // Page i shows its own title and marks bars and circles 1 to i + 1 as done. For
                // example, page 3 passes 100, 100, 100, 0, 0 and true, true, true, false, false,
                // which fills steps 1 to 4. Indexes outside 0 to 5 leave the header unchanged.
                switch (i) {
                    case 0:
                        tv_step_tittle.setText(getResources().getString(R.string.tittle_genral_content));
                        setProgress(progress_step_1, progress_step_2, progress_step_3, progress_step_4, progress_step_5, progress_step_6, 0, 0, 0, 0, 0);
                        setImageDrawable(img_step_1, img_step_2, img_step_3, img_step_4, img_step_5, img_step_6, false, false, false, false, false);
                        break;
                    case 1:
                        tv_step_tittle.setText(getResources().getString(R.string.tittle_site_detailt));
                        setProgress(progress_step_1, progress_step_2, progress_step_3, progress_step_4, progress_step_5, progress_step_6, 100, 0, 0, 0, 0);
                        setImageDrawable(img_step_1, img_step_2, img_step_3, img_step_4, img_step_5, img_step_6, true, false, false, false, false);
                        break;
                    case 2:
                        tv_step_tittle.setText(getResources().getString(R.string.tittle_clain_information));
                        setProgress(progress_step_1, progress_step_2, progress_step_3, progress_step_4, progress_step_5, progress_step_6, 100, 100, 0, 0, 0);
                        setImageDrawable(img_step_1, img_step_2, img_step_3, img_step_4, img_step_5, img_step_6, true, true, false, false, false);
                        break;
                    case 3:
                        tv_step_tittle.setText(getResources().getString(R.string.tittle_loss_details));
                        setProgress(progress_step_1, progress_step_2, progress_step_3, progress_step_4, progress_step_5, progress_step_6, 100, 100, 100, 0, 0);
                        setImageDrawable(img_step_1, img_step_2, img_step_3, img_step_4, img_step_5, img_step_6, true, true, true, false, false);
                        break;
                    case 4:
                        tv_step_tittle.setText(getResources().getString(R.string.tittle_internal_staff));
                        setProgress(progress_step_1, progress_step_2, progress_step_3, progress_step_4, progress_step_5, progress_step_6, 100, 100, 100, 100, 0);
                        setImageDrawable(img_step_1, img_step_2, img_step_3, img_step_4, img_step_5, img_step_6, true, true, true, true, false);
                        break;
                    case 5:
                        tv_step_tittle.setText(getResources().getString(R.string.tittle_customer_information));
                        setProgress(progress_step_1, progress_step_2, progress_step_3, progress_step_4, progress_step_5, progress_step_6, 100, 100, 100, 100, 100);
                        setImageDrawable(img_step_1, img_step_2, img_step_3, img_step_4, img_step_5, img_step_6, true, true, true, true, true);
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void prepareViews() {
        // setAdapter uses the buttons and pager found in initComponents, so those views must be
        // looked up before this runs.
        setAdapter();
    }

    /**
     * Set progress bar for all portion
     */
    private void setProgress(ProgressBar progress_step_1, ProgressBar progress_step_2, ProgressBar progress_step_3, ProgressBar progress_step_4, ProgressBar progress_step_5, ProgressBar progress_step_6, int step2Progress, int step3Progress, int step4Progress, int step5Progress, int step6Progress) {
        // The first bar is always full. step2Progress to step6Progress fill bars 2 to 6 in order. For
        // example, page 2 passes 100, 100, 0, 0, 0, which fills bars 1 to 3.
        progress_step_1.setProgress(100);
        progress_step_2.setProgress(step2Progress);
        progress_step_3.setProgress(step3Progress);
        progress_step_4.setProgress(step4Progress);
        progress_step_5.setProgress(step5Progress);
        progress_step_6.setProgress(step6Progress);
    }

    /**
     * Set ImageView Circle drawable
     */
    private void setImageDrawable(ImageView img_step_1, ImageView img_step_2, ImageView img_step_3, ImageView img_step_4, ImageView img_step_5, ImageView img_step_6, boolean step2Selected, boolean step3Selected, boolean step4Selected, boolean step5Selected, boolean step6Selected) {
        // Same layout as setProgress: circle 1 is always selected, and step2Selected to
        // step6Selected select circles 2 to 6.
        img_step_1.setImageDrawable(getResources().getDrawable(R.drawable.selected_circle));
        img_step_2.setImageDrawable(step2Selected ? getResources().getDrawable(R.drawable.selected_circle) : getResources().getDrawable(R.drawable.unselected_circle));
        img_step_3.setImageDrawable(step3Selected ? getResources().getDrawable(R.drawable.selected_circle) : getResources().getDrawable(R.drawable.unselected_circle));
        img_step_4.setImageDrawable(step4Selected ? getResources().getDrawable(R.drawable.selected_circle) : getResources().getDrawable(R.drawable.unselected_circle));
        img_step_5.setImageDrawable(step5Selected ? getResources().getDrawable(R.drawable.selected_circle) : getResources().getDrawable(R.drawable.unselected_circle));
        img_step_6.setImageDrawable(step6Selected ? getResources().getDrawable(R.drawable.selected_circle) : getResources().getDrawable(R.drawable.unselected_circle));
    }

    /**
     * Set adapter for Create Job fragment
     */
    private void setAdapter() {
        // Turns off swiping, so only Next, which is gated by validation, and Prev can change the
        // page.
        vp_create_job.setPagingEnabled(false);

        TabLayoutCreateJobAdapter adapter = new TabLayoutCreateJobAdapter(getSupportFragmentManager());
        // The order added here sets the page index that onPageSelected and the cast switch in
        // onClick both depend on. Reordering these lines means changing both of those switches.
        adapter.addFragment(new PropertyOwnerFragment(), "Property Owner");
        adapter.addFragment(new SiteDetailsFragment(), "Site Details");
        adapter.addFragment(new ClaimInformationFragment(), "Claim Information");
        adapter.addFragment(new LossDetailsFragment(), "Loss Details");
        adapter.addFragment(new InternalStaffFragment(), "Internal Staff");
        adapter.addFragment(new CustomerInformationFragment(), "Customer Information");
        // With six fragments the limit is 5, which keeps every page attached while the user moves
        // around. onClick looks up the current fragment by index in getFragments(), and that index
        // matches only while all pages stay attached in this order. A single page still gets a
        // limit of 1.
        int limit = (adapter.getCount() > 1 ? adapter.getCount() - 1 : 1);
        vp_create_job.setAdapter(adapter);
        vp_create_job.setOffscreenPageLimit(limit);
        // Builds the tabs from the pager's adapter, using the titles passed to addFragment.
        tl_projects.setupWithViewPager(vp_create_job);
        if (vp_create_job.getAdapter() != null) {
            // The null check covers the adapter not being set; here it has just been set, so
            // countVP becomes 6.
            countVP = vp_create_job.getAdapter().getCount();
        }
        // The pager starts at page 0, so the first call hides Prev and shows Next.
        setVisibility(vp_create_job.getCurrentItem());
    }

    /**
     * If portion is on first position then visiblity of previous button is hide
     */
    private void setVisibility(int position) {
        // Always resets the label first, so moving back from the last page turns Submit into Next
        // again.
        btn_next.setText(R.string.btn_next);
        // With countVP = 6: position 0 or below hides Prev, and position 5 shows both buttons with
        // Next labelled Submit. Positions 1 to 4 show both buttons labelled Next. The btn_prev
        // handler can pass -1 here, which is treated like the first page.
        if (position <= 0 || position == countVP - 1) {
            if (position == countVP - 1) {
                btn_prev.setVisibility(View.VISIBLE);
                btn_next.setVisibility(View.VISIBLE);
                btn_next.setText(getString(R.string.btn_submit));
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
     * Create job object to submit
     */
    private void createSubmitObject() {
        // Builds a new request field by field from the shared static model rather than sending the
        // static object itself.
        JobCreateRequestModel objectCreateJob = new JobCreateRequestModel();
        objectCreateJob.setCustomerName(objectJobCreateRequestModel.getCustomerName());
        objectCreateJob.setCustomerAddress(objectJobCreateRequestModel.getCustomerAddress());
        objectCreateJob.setCustomerCity(objectJobCreateRequestModel.getCustomerCity());
        objectCreateJob.setCustomerAddressUnit(objectJobCreateRequestModel.getCustomerAddressUnit());
        objectCreateJob.setCustomerPostalCode(objectJobCreateRequestModel.getCustomerPostalCode());
        objectCreateJob.setCustomerProvince(objectJobCreateRequestModel.getCustomerProvince());
        objectCreateJob.setCustomerCountry(objectJobCreateRequestModel.getCustomerCountry());
        objectCreateJob.setCustomerEmail(objectJobCreateRequestModel.getCustomerEmail());
        // The contact lists come from the separate static fields, not from getters on
        // objectJobCreateRequestModel.
        objectCreateJob.setCustomerContactDetails(customerContactDetailModels);
        objectCreateJob.setAdditionalInsContacts(contactAdditionalList);
        objectCreateJob.setLossAddress(objectJobCreateRequestModel.getLossAddress());
        objectCreateJob.setLossCity(objectJobCreateRequestModel.getLossCity());
        objectCreateJob.setLossAddressUnit(objectJobCreateRequestModel.getLossAddressUnit());
        objectCreateJob.setLossPostalCode(objectJobCreateRequestModel.getLossPostalCode());
        objectCreateJob.setLossProvince(objectJobCreateRequestModel.getLossProvince());
        objectCreateJob.setLossCountry(objectJobCreateRequestModel.getLossCountry());
        objectCreateJob.setSiteContactDetails(siteContactDetailModels);
        objectCreateJob.setJobTypes(objectJobCreateRequestModel.getJobTypes());
        objectCreateJob.setClaimNumber(objectJobCreateRequestModel.getClaimNumber());
        objectCreateJob.setDateRecieved(objectJobCreateRequestModel.getDateRecieved());
        objectCreateJob.setRecievedFrom(objectJobCreateRequestModel.getRecievedFrom());
        objectCreateJob.setJobSize(objectJobCreateRequestModel.getJobSize());
        objectCreateJob.setTypeOfWork(objectJobCreateRequestModel.getTypeOfWork());
        objectCreateJob.setcATCode(objectJobCreateRequestModel.getcATCode());
        objectCreateJob.setDateContacted(objectJobCreateRequestModel.getDateContacted());
        objectCreateJob.setDateOfLoss(objectJobCreateRequestModel.getDateOfLoss());
        objectCreateJob.setTypeOfLoss(objectJobCreateRequestModel.getTypeOfLoss());
        objectCreateJob.setCauseOfLoss(objectJobCreateRequestModel.getCauseOfLoss());
        objectCreateJob.setLossDescription(objectJobCreateRequestModel.getLossDescription());
        objectCreateJob.setMemberLocationID(objectJobCreateRequestModel.getMemberLocationID());
        objectCreateJob.setpMAssistants(objectJobCreateRequestModel.getpMAssistants());
        objectCreateJob.setTechnicians(objectJobCreateRequestModel.getTechnicians());
        objectCreateJob.setProjectManagers(objectJobCreateRequestModel.getProjectManagers());
        objectCreateJob.setAccountingCustomerName(objectJobCreateRequestModel.getAccountingCustomerName());
        objectCreateJob.setAccountingCustomerType(objectJobCreateRequestModel.getAccountingCustomerType());
        callCreateJob(objectCreateJob);
    }

    /**
     * Call create job api
     */
    private void callCreateJob(final JobCreateRequestModel objectCreateJob) {
        // Without a network, only a no-connection toast is shown and no request or dialog is
        // started.
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            // The call is asynchronous, so this method returns as soon as the request is queued.
            // The header is built by getHeaderValue(0).
            Call<JobPullModel> call = HelperMethods.getAppClassInstance(mContext).getApiInterface().createJob(getHeaderValue(0), objectCreateJob);
            call.enqueue(new Callback<JobPullModel>() {
                @Override
                public void onResponse(Call<JobPullModel> call, Response<JobPullModel> response) {
                    // The progress dialog from showDialog is closed first on every reply, whatever
                    // its outcome.
                    dismissDialog();
                    // An unsuccessful HTTP status or an empty body closes the dialog and shows a
                    // general error message.
                    if (response.isSuccessful()) {
                        final JobPullModel objectJobPull = response.body();
                        if (objectJobPull != null) {
                            logoutFromApp(objectJobPull.getErrorCode());
                            // If the body reports failure, the server's own message is shown as a
                            // toast and the wizard stays open.
                            if (objectJobPull.isSuccess()) {
                                HelperMethods.showToast("Success", mContext);
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                // Merges the three staff ID lists in a fixed order: assistants,
                                // then technicians, then project managers. For example, two
                                // assistants, one technician and one manager give four IDs in that
                                // order.
                                List<Integer> objectIntergerList = new ArrayList<>();
                                objectIntergerList.addAll(objectCreateJob.getpMAssistants());
                                objectIntergerList.addAll(objectCreateJob.getTechnicians());
                                objectIntergerList.addAll(objectCreateJob.getProjectManagers());
                                // The cast holds because objectIntergerList was created as an
                                // ArrayList just above.
                                bundle.putIntegerArrayList("key_internal_staff", (ArrayList<Integer>) objectIntergerList);
                                bundle.putParcelable("key_job_data", objectJobPull.getJobsData());
                                intent.putExtras(bundle);
                                // Returns RESULT_OK with key_internal_staff and key_job_data to
                                // the launching screen. It also sets MyJobFragment.refreshList
                                // before finish() closes the wizard.
                                setResult(Activity.RESULT_OK, intent);
                                MyJobFragment.refreshList = true;
                                finish();
                            } else {
                                HelperMethods.showToast(objectJobPull.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<JobPullModel> call, Throwable t) {
                    // A network or conversion failure also closes the dialog and leaves the wizard
                    // open with a general error toast.
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                FragmentManager fm = getSupportFragmentManager();
                // Picks the current page's fragment by its index among the fragment manager's
                // fragments. This relies on the adapter order and offscreen limit set in
                // setAdapter.
                final Fragment fragment = fm.getFragments().get(vp_create_job.getCurrentItem());

                // Submit mode is detected from the button label, which setVisibility sets to the
                // Submit string only on the last page. The comparison trims the label and ignores
                // case.
                if (btn_next.getText().toString().trim().equalsIgnoreCase(getString(R.string.btn_submit))) {
                    if (fragment != null) {
                        // Cleared just before the last page validates, so only that check decides
                        // whether the request is built and sent.
                        validate = false;
                        ((CustomerInformationFragment) fragment).nextClicked();
                        if (validate) {
                            btn_next.setEnabled(false);
                            createSubmitObject();
                            btn_next.setEnabled(true);
                        }
                    }
                } else {
                    // Target index for Next. From page 4 it is 5, which is below countVP = 6, so
                    // page 5's validation runs. On page 5 the label reads Submit, so that path is
                    // taken instead of this one.
                    int position = vp_create_job.getCurrentItem() + 1;
                    if (position > -1 && position < countVP && fragment != null) {
                        // Each cast must match the fragment type added at that index in
                        // setAdapter; a mismatch throws ClassCastException.
                        switch (vp_create_job.getCurrentItem()) {
                            case 0:
                                ((PropertyOwnerFragment) fragment).nextClicked();
                                break;
                            case 1:
                                ((SiteDetailsFragment) fragment).nextClicked();
                                break;
                            case 2:
                                ((ClaimInformationFragment) fragment).nextClicked();
                                break;
                            case 3:
                                ((LossDetailsFragment) fragment).nextClicked();
                                break;
                            case 4:
                                ((InternalStaffFragment) fragment).nextClicked();
                                break;
                            case 5:
                                ((CustomerInformationFragment) fragment).nextClicked();
                                break;
                            default:
                                break;
                        }
                    }
                    // The flag is read even when no fragment was called. In that case it keeps the
                    // false value set by the last page scroll, so the page does not change.
                    if (validate) {
                        vp_create_job.setCurrentItem(position);
                        // Updates the buttons for the new page, which also turns Next into Submit
                        // on arriving at the last page.
                        setVisibility(position);
                    }
                }
                break;
            case R.id.btn_prev:
                // Going back needs no validation. The buttons are updated for the target page
                // before the range check, so from page 0 the target is -1 and only the button
                // state is refreshed.
                int position = vp_create_job.getCurrentItem() - 1;
                setVisibility(position);
                // Only indexes 0 to countVP - 1 move the pager; from page 1 the target is 0, which
                // hides Prev again.
                if (position > -1 && position < countVP) {
                    vp_create_job.setCurrentItem(position);
                }
                break;
        }
    }
}
