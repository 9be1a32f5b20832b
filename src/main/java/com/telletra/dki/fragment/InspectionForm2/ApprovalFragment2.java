/*
 * Shows and saves the free-text approval comments for one job. `initComponents` reads the job id
 * from the fragment's bundle and loads that job's `SubDetails` record. `prepareViews` fills the
 * comment box from that record. `nextClicked` writes the trimmed text back through
 * `SubDetailsSchema` and then sets step flags on `InspectionReportActivity2`. Each database access
 * opens its own `SubDetailsSchema` and closes it right after use.
 */
package com.telletra.dki.fragment.InspectionForm2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telletra.dki.R;
import com.telletra.dki.activity.formactivity.InspectionReportActivity2;
import com.telletra.dki.dbhelper.schemas.SubDetailsSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.model.sub_details.SubDetails;

import java.util.ArrayList;
import java.util.List;

public class ApprovalFragment2 extends BaseFragment {

    private static final String TAG = ApprovalFragment2.class.getSimpleName();
    private EditText et_approval_comments;
    private SubDetails subDetails;
    private ArrayList<FormFieldRequestResponseModel> fieldListResponses;
    private int jobId;
    private int approval_type_index;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_approval2, container, false);
    }

    @Override
    public void initComponents(View rootView) {
        fieldListResponses = (ArrayList<FormFieldRequestResponseModel>) mBundle.getSerializable("key_inspection_report_fields");
        // A missing key falls back to job id 0, and that same id is used both for the lookup below
        // and for the save in `validateForm`.
        jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
        et_approval_comments = rootView.findViewById(R.id.et_approval_comments);
        SubDetailsSchema subDetailsSchema = new SubDetailsSchema(mContext);
        subDetails = subDetailsSchema.fetchSubDetails(jobId);
        subDetailsSchema.closeDB();
    }

    @Override
    public void prepareViews() {
        setUpFields();
    }

    private void setUpFields() {
        // Clearing first means that when no record was found (`subDetails` is null) the box shows
        // empty text rather than whatever it held before.
        et_approval_comments.setText("");
        if (subDetails != null) {
            et_approval_comments.setText(subDetails.getApprovalDetails());
        }
    }

    private void loadExistingLocalFormData() {
        if (InspectionReportActivity2.formSubmitRequest != null) {
            List<FormFieldRequestResponseModel> fieldListResponses = InspectionReportActivity2.formSubmitRequest.getFormFields();
        }
    }


    public void nextClicked() {
        validateForm();
        // The save runs before the flag is set, so if `validateForm` throws, `flagCompletedStep6`
        // keeps its old value.
        InspectionReportActivity2.flagCompletedStep6 = 1;
    }

    public void validateForm() {
        // When no record was loaded, a fresh `SubDetails` is created so the comments can still be
        // stored under `jobId`.
        if (subDetails == null)
            subDetails = new SubDetails();
        subDetails.setApprovalDetails(et_approval_comments.getText().toString().trim());
        SubDetailsSchema subDetailsSchema = new SubDetailsSchema(mContext);
        subDetailsSchema.addSubDetails(subDetails, jobId,1);
        subDetailsSchema.closeDB();
        // This sets `flagCompletedStep5` to 2 on every save, independently of the
        // `flagCompletedStep6` value that `nextClicked` sets afterwards.
        InspectionReportActivity2.flagCompletedStep5 = 2;
        Log.e(TAG, "Form data saved");
    }

    @Override
    public void setListener() {

    }

}
