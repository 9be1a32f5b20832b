/*
 * Screen that fetches RED info for one job and lets the user submit that job to RED. The job ID
 * comes from the launching intent, and the fetch then chooses between the submitted layout and the
 * request form. The form is filled from the fetched Data, whose lists stay the lookup table that
 * maps spinner positions back to server IDs. Selection listeners and radio buttons update the
 * request fields as the user edits. The send button validates those fields and posts them, and on
 * success switches to the submitted layout.
 */
package com.telletra.dki.activity.red_button;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MultiSelectionSpinnerCallBack;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubmitToRedActivity extends BaseActivity implements MultiSelectionSpinnerCallBack.ItemClick, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public Bundle mBundle;
    private MultiSelectionSpinnerCallBack mMspAudience, mMspJobType;
    private CustomEditText mCetAssignmentNotes;
    private ScrollView mSvScrollview;
    private Button mBtnSend;
    private ConstraintLayout mClRedDoneLayout;
    private int jobId;
    /**
     * Set only by a successful fetch without a RED ID; the send handler indexes into its lists, so
     * it must be filled before a submit.
     */
    private Data data;
    private Spinner mSpRequestType, mSpLossType;
    private RadioButton mRbCategory1, mRbCategory2, mRbCategory3;
    private ConstraintLayout mClWaterLayour;
    /**
     * These fields mirror the current form choices and are copied into the request by
     * callCreateREDFile.
     */
    private Integer REDReviewTypeID;
    private List<Integer> audienceIds;
    private String note;
    private Integer LossTypeID;
    private Integer WaterTypeID;
    private List<Integer> JobTypeIDs;
    private CustomTextView mTxtSubmittedText, mTxtWaterCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_to_red);
    }

    @Override
    public void initComponents() {
        mMspAudience = findViewById(R.id.sp_audience);
        mMspJobType = findViewById(R.id.sp_sub_job_id);
        mSvScrollview = findViewById(R.id.scrollview);
        mBtnSend = findViewById(R.id.send);
        mClRedDoneLayout = findViewById(R.id.red_done_layout);
        mCetAssignmentNotes = findViewById(R.id.assignment_notes_edit_text);
        mTxtWaterCategory = findViewById(R.id.water_category);

        mSpRequestType = findViewById(R.id.sp_request_type);
        mSpLossType = findViewById(R.id.sp_loss_type);
        mClWaterLayour = findViewById(R.id.water_category_layout);
        mRbCategory1 = findViewById(R.id.category1);
        mRbCategory2 = findViewById(R.id.category2);
        mRbCategory3 = findViewById(R.id.category3);

        mTxtSubmittedText = findViewById(R.id.submitted_text);


    }

    @Override
    public void setListener() {
        mBtnSend.setOnClickListener(this);
        mRbCategory1.setOnCheckedChangeListener(this);
        mRbCategory2.setOnCheckedChangeListener(this);
        mRbCategory3.setOnCheckedChangeListener(this);
    }

    @Override
    public void prepareViews() {
        initializeToolbar(getResources().getString(R.string.title_submit_to_red), true);
        handleToolbarActions();
        // Without intent extras no fetch runs, so the form stays unfilled.
        mBundle = getIntent().getExtras();
        if (mBundle != null) {
            jobId = mBundle.getInt("key_main_job_id");
            callFetchREDInfo();
        }

    }

    /**
     * Shows a progress dialog, then asks the server for RED info about jobId and decides which
     * layout to show.
     */
    private void callFetchREDInfo() {
        showDialog();
        ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
        REDRequestInfoModel redRequestInfoModel = new REDRequestInfoModel(jobId);
        apiInterface.fetchREDInfo(getHeaderValue(0), redRequestInfoModel).enqueue(new Callback<REDInfoResponseModel>() {
            @Override
            public void onResponse(Call<REDInfoResponseModel> call, Response<REDInfoResponseModel> response) {
                dismissDialog();
                if (response.body() != null && response.body().getSuccess()) {
                    // A RED ID on the reply means this job was already submitted, so the form is
                    // skipped.
                    if (response.body().getData().getREDID() != null) {
                        reverseVisibility(true);
                    } else {

                        reverseVisibility(false);
                        data = response.body().getData();
                        // Defaults to the first review type and loss type, so the request carries
                        // values even if no spinner selection event arrives; both lists need at
                        // least one entry.
                        REDReviewTypeID = data.getREDReviewTypes().get(0).getID();
                        LossTypeID = data.getLossTypes().get(0).getID();
                        setData(data);
                    }
                }
            }

            @Override
            public void onFailure(Call<REDInfoResponseModel> call, Throwable t) {
                // A network failure closes the dialog and shows a generic error.
                dismissDialog();
                HelperMethods.showToast(getResources().getString(R.string.something_went_wrong), mContext);
            }
        });
    }

    //    set data to views.
    private void setData(Data data) {
        // Comparing with 1 unboxes the Integer. Any other value hides the section, unchecks all
        // three buttons and nulls WaterTypeID, so a hidden category is never sent.
        if (data.getIsWaterType() == 1) {
            mClWaterLayour.setVisibility(View.VISIBLE);
            mTxtWaterCategory.setVisibility(View.VISIBLE);
        } else {
            mClWaterLayour.setVisibility(View.GONE);
            mTxtWaterCategory.setVisibility(View.GONE);
            // Unchecking fires onCheckedChanged with false, which leaves WaterTypeID unchanged;
            // hence the explicit null below.
            mRbCategory1.setChecked(false);
            mRbCategory2.setChecked(false);
            mRbCategory3.setChecked(false);
            WaterTypeID = null;
        }


        ArrayAdapter<FetchNameIdModel> dataAdapterJobTitle = new ArrayAdapter<>(mContext, R.layout.row_spinner, data.getREDReviewTypes());
        mSpRequestType.setAdapter(dataAdapterJobTitle);
        mSpRequestType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Spinner position i is also the index into REDReviewTypes, because the adapter
                // shows that same list in order.
                REDReviewTypeID = data.getREDReviewTypes().get(i).getID();

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        ArrayAdapter<FetchNameIdModel> dataAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, data.getLossTypes());
        mSpLossType.setAdapter(dataAdapter);
        try {
            // Converts the one-based JobLossType to a spinner position. A null value throws on
            // unboxing and the catch falls back to position 0.
            mSpLossType.setSelection(data.getJobLossType() - 1);
        } catch (Exception ex) {
            mSpLossType.setSelection(0);
        }
        mSpLossType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                LossTypeID = data.getLossTypes().get(i).getID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Names are added in list order, so a picker's selected positions later index straight
        // back into REDJobTypes.
        if (data.getREDJobTypes() != null && data.getREDJobTypes().size() > 0) {
            List<String> jobName = new ArrayList<>();
            for (int i = 0; i < data.getREDJobTypes().size(); i++) {
                jobName.add(data.getREDJobTypes().get(i).getName());
            }
            mMspJobType.setItems(jobName, getResources().getString(R.string.please_select_job_type));
        }
        // Same position-to-entry link as for job types, here with the audience list.
        if (data.getAudienceIDs() != null && data.getAudienceIDs().size() > 0) {

            List<String> audienceName = new ArrayList<>();
            for (int i = 0; i < data.getAudienceIDs().size(); i++) {
                audienceName.add(data.getAudienceIDs().get(i).getName());
            }
            mMspAudience.setItems(audienceName, getResources().getString(R.string.please_select_audience));
        }

    }


    /**
     * Shows either the submitted-to-RED layout or the request form.
     *
     * @param isRedDone true to show the submitted layout, false to show the form.
     */
    private void reverseVisibility(boolean isRedDone) {
        if (isRedDone) {
            mSvScrollview.setVisibility(View.GONE);
            mBtnSend.setVisibility(View.GONE);
            mClRedDoneLayout.setVisibility(View.VISIBLE);

        } else {
            mSvScrollview.setVisibility(View.VISIBLE);
            mBtnSend.setVisibility(View.VISIBLE);
            mClRedDoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void actionRequest(boolean isSelected) {

    }

    //    selected positions in the job type and audience spinners.
    public List<Integer> getJobList() {
        return mMspJobType.getSelectedInt();
    }

    public List<Integer> getAudienceList() {
        return mMspAudience.getSelectedInt();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send:
                // Rejects more than three audience selections before any request field is rebuilt.
                if (getAudienceList().size() > 3) {
                    HelperMethods.showToast("You can't select more than 3 users", mContext);
                    return;

                }
                // The list is reused and cleared on each send so an earlier attempt's IDs do not
                // pile up.
                if (JobTypeIDs == null) {
                    JobTypeIDs = new ArrayList<>();
                } else {
                    JobTypeIDs.clear();
                }
                for (int i = 0; i < getJobList().size(); i++) {
                    // Turns each selected position into an ID, e.g. position 2 becomes
                    // REDJobTypes.get(2).getID().
                    JobTypeIDs.add(data.getREDJobTypes().get(getJobList().get(i)).getID());
                }
                if (JobTypeIDs == null) {
                    HelperMethods.showToast(getResources().getString(R.string.please_select_job_type), mContext);
                    return;
                } else {
                    // No job type selected stops the submit with a prompt.
                    if (JobTypeIDs.size() == 0) {
                        HelperMethods.showToast(getResources().getString(R.string.please_select_job_type), mContext);
                        return;
                    }
                }
                // For a water job a category is required; WaterTypeID stays null until a radio
                // button is checked.
                if (data.getIsWaterType() == 1) {
                    if (WaterTypeID == null) {
                        HelperMethods.showToast("Please select water category.", mContext);
                        return;
                    }
                }

                if (audienceIds == null) {
                    audienceIds = new ArrayList<>();
                } else {
                    audienceIds.clear();
                }
                for (int i = 0; i < getAudienceList().size(); i++) {
                    audienceIds.add(data.getAudienceIDs().get(getAudienceList().get(i)).getID());
                }
                // note is assigned when the field has text. Otherwise it is null.
                if (mCetAssignmentNotes.getText() != null && !TextUtils.isEmpty(mCetAssignmentNotes.getText().toString())) {
                    note = mCetAssignmentNotes.getText().toString();
                } else {
                    note = null;
                }
                callCreateREDFile();
                break;
        }
    }

    /**
     * Builds the request from the fields the form kept up to date, posts it, and on a successful
     * reply shows the submitted layout with its text.
     */
    private void callCreateREDFile() {
        showDialog();
        ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
        REDRequestModel redRequestModel = new REDRequestModel(REDReviewTypeID, jobId, audienceIds, note, JobTypeIDs, LossTypeID , WaterTypeID);
        apiInterface.createREDInfo(getHeaderValue(0), redRequestModel).enqueue(new Callback<REDInfoResponseModel>() {
            @Override
            public void onResponse(Call<REDInfoResponseModel> call, Response<REDInfoResponseModel> response) {
                dismissDialog();
                if (response.body() != null && response.body().getSuccess()) {
                    mTxtSubmittedText.setText(getResources().getString(R.string.submitted_to_red));
                    reverseVisibility(true);
                } else {
                    HelperMethods.showToast(getResources().getString(R.string.something_went_wrong), mContext);
                }
            }

            @Override
            public void onFailure(Call<REDInfoResponseModel> call, Throwable t) {
                // Failure closes the dialog and shows a generic error.
                dismissDialog();
                HelperMethods.showToast(getResources().getString(R.string.something_went_wrong), mContext);
            }
        });
    }

    /**
     * Radio button checked event; stores the chosen water category.
     *
     * @param compoundButton the water category radio button.
     * @param b              whether it is now checked.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Maps the three radio buttons to water type 0, 1 and 2. Only a check event sets a value,
        // so unchecking never clears WaterTypeID here.
        switch (compoundButton.getId()) {
            case R.id.category1:
                if (b) {
                    WaterTypeID = 0;
                }
                break;
            case R.id.category2:
                if (b) {
                    WaterTypeID = 1;
                }
                break;
            case R.id.category3:
                if (b) {
                    WaterTypeID = 2;
                }
                break;
            default:
                break;

        }
    }
}
