/*
 * Embeds a SubPREPhotosFragment in a dialog and forwards the job id, the job data and, when data
 * is present, its friendly id as the child's arguments. The Done button is stored in a public
 * static field and starts hidden, and nothing here shows it. Pressing it dismisses the dialog and
 * then notifies the target fragment through the nested DialogListener.
 */
package com.telletra.dki.fragment.DetailSubMenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.utils.HelperMethods;

public class CustomSubDetailsDialogMediaPRE extends DialogFragment {
    private static final String TAG = "DialogSubPre";
    public static CustomButton doneBtn;
    int mJobID = 0;
    JobsData jobsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_sub_causeofloss_media_pre, container,
                false);
        // Arguments must have been set, or getArguments() returns null here; an absent job id
        // keeps the default 0.
        if (getArguments().containsKey("key_main_job_id")) {
            mJobID = getArguments().getInt("key_main_job_id");
        }
        jobsData = getArguments().getParcelable("key_job_data");

        SubPREPhotosFragment mSubPREFragment = new SubPREPhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_main_job_id", mJobID);
        bundle.putParcelable("key_job_data", jobsData);
        // The friendly id key is added only when job data arrived.
        if (null != jobsData)
            bundle.putString("key_friendly_id", jobsData.getFriendlyID());

        mSubPREFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment, mSubPREFragment, SubPREPhotosFragment.TAG);
        fragmentTransaction.commit();
        doneBtn = v.findViewById(R.id.doneBtn);
        doneBtn.setVisibility(View.GONE);
        doneBtn.setOnClickListener(v12 -> {
            // Closing comes before the callback, so a failing callback still leaves the dialog
            // dismissed.
            getDialog().dismiss();

            DialogListener activity;
            try {
                // The target fragment must implement this class's DialogListener or the cast
                // rethrows. With no target set, the cast yields null, and the NullPointerException
                // from the call below is caught and shown as a toast.
                activity = (DialogListener) getTargetFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException("Calling fragment must implement DialogClickListener interface");
            }

            try {
                activity.onFinishEditDialog();
            } catch (Exception e) {
                e.printStackTrace();
                HelperMethods.showToast("Something went wrong", getContext());
            }

        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the static reference once the view is gone, so it does not hold the destroyed
        // button.
        doneBtn = null;
    }

    /**
     * The target fragment implements this nested type and is called after dismissal.
     */
    public interface DialogListener {
        void onFinishEditDialog();
    }
}
