/*
 * Embeds a SubSalvagePhotosFragment in a dialog, passing it the job id, the job data and, if that
 * data is present, its friendly id. The Done button sits in a public static field and begins
 * hidden; this class never shows it. A press dismisses the dialog and then reports back to the
 * target fragment through the nested DialogListener.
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

public class CustomSubDetailsDialogMediaSAL extends DialogFragment {

    /**
     * Public here, unlike the private tags of two of the other dialog classes.
     */
    public static final String TAG = "DialogSubSal";
    public static CustomButton doneBtn;
    int mJobID = 0;
    JobsData jobsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_sub_causeofloss_media_salvage, container,
                false);
        // Requires the dialog to be created with arguments; without a job id key, mJobID stays 0.
        if (getArguments().containsKey("key_main_job_id")) {
            mJobID = getArguments().getInt("key_main_job_id");
        }
        jobsData = getArguments().getParcelable("key_job_data");

        SubSalvagePhotosFragment mSubSalvageFragment = new SubSalvagePhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_main_job_id", mJobID);
        bundle.putParcelable("key_job_data", jobsData);
        // No job data means no friendly id key for the child.
        if (null != jobsData)
            bundle.putString("key_friendly_id", jobsData.getFriendlyID());
        mSubSalvageFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment, mSubSalvageFragment, SubSalvagePhotosFragment.TAG);
        fragmentTransaction.commit();
        doneBtn = v.findViewById(R.id.doneBtn);
        doneBtn.setVisibility(View.GONE);
        doneBtn.setOnClickListener(v12 -> {
            // The dialog closes before the callback runs, so a callback error does not keep it
            // open.
            getDialog().dismiss();

            DialogListener activity;
            try {
                // A target of another type rethrows with a message. A missing target casts to
                // null, and the resulting NullPointerException in the call below is caught and
                // reported by toast.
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
        // Releases the static button reference after the view is destroyed.
        doneBtn = null;
    }

    public interface DialogListener {
        void onFinishEditDialog();
    }
}
