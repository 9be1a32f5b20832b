/*
 * Embeds a SubCOLPhotosFragment in a dialog and passes on the job id, the job data and, when that
 * data exists, its friendly id. The Done button is published in a public static field and starts
 * hidden; nothing in this class makes it visible. Pressing it dismisses the dialog and then calls
 * the target fragment through this class's DialogListener.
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

public class CustomSubDetailsDialogMediaCOL extends DialogFragment {
    private static final String TAG = "DialogSubCOL";
    public static CustomButton doneBtn;
    int mJobID = 0;
    JobsData jobsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_sub_causeofloss_media, container,
                false);
        // getArguments() must be non-null, so the dialog has to be created with arguments; a
        // missing job id leaves mJobID at 0.
        if (getArguments().containsKey("key_main_job_id")) {
            mJobID = getArguments().getInt("key_main_job_id");
        }
        jobsData = getArguments().getParcelable("key_job_data");

        SubCOLPhotosFragment mSubCOLFragment = new SubCOLPhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_main_job_id", mJobID);
        bundle.putParcelable("key_job_data", jobsData);
        // Without job data the child gets no friendly id key.
        if (null != jobsData)
            bundle.putString("key_friendly_id", jobsData.getFriendlyID());
        mSubCOLFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment, mSubCOLFragment, SubCOLPhotosFragment.TAG);
        fragmentTransaction.commit();
        doneBtn = v.findViewById(R.id.doneBtn);
        doneBtn.setVisibility(View.GONE);
        doneBtn.setOnClickListener(v12 -> {
            // Dismissed first, so the dialog closes even when the callback fails.
            getDialog().dismiss();

            DialogListener activity;
            try {
                // The target is read with getTargetFragment and must implement this class's own
                // DialogListener; any other type rethrows. A null target passes the cast, and its
                // NullPointerException below is caught and shown as a toast.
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
        // Clears the static field only while it still holds this instance's button, so a button
        // set by a newer dialog is kept.
        if (getView() != null && getView().findViewById(R.id.doneBtn) == doneBtn) {
            doneBtn = null;
        }
        super.onDestroyView();
    }

    /**
     * Each dialog class nests its own listener type, so the target must implement this one
     * specifically.
     */
    public interface DialogListener {
        void onFinishEditDialog();
    }
}
