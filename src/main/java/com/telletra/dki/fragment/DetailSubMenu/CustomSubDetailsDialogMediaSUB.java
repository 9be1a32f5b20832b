/*
 * Embeds a SubSubrogationPhotosFragment in a dialog and hands it the job id, the job data and,
 * when data exists, its friendly id. The Done button is kept in a public static field and starts
 * hidden, with nothing here making it visible. On a press the dialog is dismissed and the target
 * fragment is then called through this class's own DialogListener.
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

public class CustomSubDetailsDialogMediaSUB extends DialogFragment {

    public static final String TAG = "DialogSubSub";
    public static CustomButton doneBtn;
    int mJobID = 0;
    JobsData jobsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_sub_causeofloss_media_subrogation, container,
                false);
        // getArguments() is dereferenced directly, so arguments are required; job id falls back to
        // 0 when absent.
        if (getArguments().containsKey("key_main_job_id")) {
            mJobID = getArguments().getInt("key_main_job_id");
        }
        jobsData = getArguments().getParcelable("key_job_data");

        SubSubrogationPhotosFragment mSubSubrogationFragment = new SubSubrogationPhotosFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("key_main_job_id", mJobID);
        bundle.putParcelable("key_job_data", jobsData);
        // The friendly id is forwarded only alongside non-null job data.
        if (null != jobsData)
            bundle.putString("key_friendly_id", jobsData.getFriendlyID());

        mSubSubrogationFragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.fragment, mSubSubrogationFragment, SubSubrogationPhotosFragment.TAG);
        fragmentTransaction.commit();
        doneBtn = v.findViewById(R.id.doneBtn);
        doneBtn.setVisibility(View.GONE);
        doneBtn.setOnClickListener(v12 -> {
            // Dismissal precedes the callback, so the dialog is gone whether or not the callback
            // succeeds.
            getDialog().dismiss();

            DialogListener activity;
            try {
                // The target must implement this nested DialogListener, otherwise the cast
                // rethrows. If no target was set, the null reference fails at the call below, and
                // that exception is caught and shown as a toast.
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
        // Clears the static reference after teardown so it no longer points at the destroyed
        // button.
        doneBtn = null;
    }

    public interface DialogListener {
        void onFinishEditDialog();
    }
}
