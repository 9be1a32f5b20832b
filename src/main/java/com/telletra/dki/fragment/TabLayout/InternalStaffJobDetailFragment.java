/*
 * Lets the user choose the internal staff of one job in three roles, each shown as removable chips
 * in its own AutoLabelUI view: project managers (role code 1), technicians (2) and other staff
 * (3). initComponents reads the job id, the pickable staff and the already assigned staff from the
 * arguments and builds the first chips. An image button opens a checklist dialog for its role, and
 * its OK button turns ticked entries into chips. Removing a chip queues that id. The floating
 * button sends the chip ids and then the queued removals to the server, and mirrors both in local
 * storage through AssignedInternalStaffSchema. The role codes 1, 2 and 3 mean the same thing in
 * the dialog, the adapters, getAssignStaff and deleteStaff.
 */
package com.telletra.dki.fragment.TabLayout;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.adapter.InternalStaffAdapter;
import com.telletra.dki.adapter.InternalStaffOtherStaffAdapter;
import com.telletra.dki.adapter.InternalStaffTechniciansAdapter;
import com.telletra.dki.components.CustomAutoCompleteTextView;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.labelui.AutoLabelUI;
import com.telletra.dki.components.labelui.AutoLabelUISettings;
import com.telletra.dki.components.labelui.Label;
import com.telletra.dki.dbhelper.schemas.AssignedInternalStaffSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.job.JobPullModel;
import com.telletra.dki.model.jobcreate.CommonInternalStaffItem;
import com.telletra.dki.model.jobcreate.InternalStaff;
import com.telletra.dki.model.jobcreate.JobAssignStaffRequestModel;
import com.telletra.dki.utils.HelperMethods;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One listener serves the three image buttons and the floating button, and the item callbacks of
 * the three dialog adapters all arrive in actionRequest, told apart by their optionType.
 */
public class InternalStaffJobDetailFragment extends BaseFragment implements View.OnClickListener, InternalStaffAdapter.ItemClickListener, InternalStaffTechniciansAdapter.ItemClickListener, InternalStaffOtherStaffAdapter.ItemClickListener {
    private static final String TAG = InternalStaffJobDetailFragment.class.getSimpleName();
    /**
     * These three lists are what the dialog's OK button walks. They are replaced only in
     * actionRequest, and until the first adapter callback they stay the empty lists created here.
     */
    List<CommonInternalStaffItem> projectManagers = new ArrayList<>();
    List<CommonInternalStaffItem> techniciansList = new ArrayList<>();
    List<CommonInternalStaffItem> pmAssistants = new ArrayList<>();
    /**
     * Assigned staff per role, taken from the arguments or a server response. settingUpSpinner
     * sorts them and rebuilds the chips from them.
     */
    List<CommonInternalStaffItem> mProjectManagersList = new ArrayList<>();
    List<CommonInternalStaffItem> mTechniciansList = new ArrayList<>();
    List<CommonInternalStaffItem> mOtherAssistantsList = new ArrayList<>();
    /**
     * User ids whose chips were removed, one queue per role. callInternalStaff drops ids that are
     * chips again, and removeOfflineData empties the queues after they are sent or deleted
     * locally.
     */
    private List<Integer> removeManagersList = new ArrayList<>();
    private List<Integer> removeOtherStaffList = new ArrayList<>();
    private List<Integer> removeTechniciansList = new ArrayList<>();
    /**
     * A new adapter is created each time a dialog opens, so actionRequest and the OK button
     * refresh the one for the dialog shown most recently.
     */
    InternalStaffAdapter internalStaffAdapter = null;
    InternalStaffTechniciansAdapter techniciansAdapter;
    InternalStaffOtherStaffAdapter internalStaffOtherStaffAdapter;
    /**
     * Pickable staff per role. While it is null, the image buttons open no dialog.
     */
    private InternalStaff internalStaff = null;
    /**
     * Stays 0 when the arguments lack the job id key. It is then sent to the server and used as
     * the local storage key as is.
     */
    private int jobId;
    private CustomAutoCompleteTextView ac_project_manager, ac_technicians, ac_other_staff;
    private ImageButton ib_project_manager, ib_technicians, ib_other_staff;
    private FloatingActionButton fab_internal_staff;
    private AutoLabelUI label_project, label_technicians, label_other_staff;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_internal_staff_job_detail, container, false);
    }

    @Override
    public void initComponents(View view) {
        // Local, because the assigned staff from the arguments only seeds the chips once, here.
        InternalStaff assignedInternalStaff = null;
        mBundle = getArguments();
        if (mBundle != null) {
            // Each argument is optional: a missing key gives 0 for the job id and null for either
            // staff object.
            jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt(
                    "key_main_job_id") : 0;
            internalStaff = mBundle.containsKey("key_internal_staff") ? mBundle.getParcelable(
                    "key_internal_staff") : null;
            assignedInternalStaff = mBundle.containsKey("key_assigned_internal_staff") ?
                    mBundle.getParcelable(
                            "key_assigned_internal_staff") : null;
        }
        label_project = (AutoLabelUI) view.findViewById(R.id.label_project);
        label_technicians = (AutoLabelUI) view.findViewById(R.id.label_technicians);
        label_other_staff = (AutoLabelUI) view.findViewById(R.id.label_other_staff);

        fab_internal_staff = (FloatingActionButton) view.findViewById(R.id.fab_internal_staff);
        ib_project_manager = (ImageButton) view.findViewById(R.id.ib_project_manager);
        ib_technicians = (ImageButton) view.findViewById(R.id.ib_technicians);
        ib_other_staff = (ImageButton) view.findViewById(R.id.ib_other_staff);

        // The shared chip settings are applied before settingUpSpinner adds the first chips.
        setAutoLabelUISettings();
        settingUpSpinner(internalStaff, assignedInternalStaff);

    }

    @Override
    public void prepareViews() {

    }

    @Override
    public void setListener() {

        ib_project_manager.setOnClickListener(this);
        ib_technicians.setOnClickListener(this);
        ib_other_staff.setOnClickListener(this);

        // The same toast is shown for each of the three chip views when it reports that it is
        // full.
        label_project.setOnLabelsCompletedListener(
                () -> HelperMethods.showToast("You cant add more then 5 email", mContext));
        label_technicians.setOnLabelsCompletedListener(
                () -> HelperMethods.showToast("You cant add more then 5 email", mContext));
        label_other_staff.setOnLabelsCompletedListener(
                () -> HelperMethods.showToast("You cant add more then 5 email", mContext));

        // The id passed to this callback is queued for removal. Nothing is sent until the floating
        // button is pressed.
        label_project.setOnRemoveLabelListener((label, anInt) ->
                removeManagersList.add(anInt));

        label_technicians.setOnRemoveLabelListener((label, anInt) ->
                removeTechniciansList.add(anInt));

        label_other_staff.setOnRemoveLabelListener((label, anInt) ->
                removeOtherStaffList.add(anInt));

        fab_internal_staff.setOnClickListener(this);
    }

    /**
     * Skips an id that is already a chip, so one person appears once per role. When addLabelFull
     * returns false, the generic error toast is shown instead of hiding the keyboard.
     */
    private void addLabel(int id, String value, AutoLabelUI autoLabelUI) {
        if (!autoLabelUI.getSelectedLabelId().contains(id)) {
            if (autoLabelUI.addLabelFull(value, id)) {
                HelperMethods.hideKeyboard(mActivity);
            } else {
                HelperMethods.showGeneralSWWToast(mContext);
            }
        }

    }

    /**
     * Only assignedInternalStaff is read. With null, every chip stays as it is. A role whose list
     * is empty or null also keeps its current chips, because clear() runs only when there are
     * entries to add back.
     */
    private void settingUpSpinner(InternalStaff staff, InternalStaff assignedInternalStaff) {

        if (assignedInternalStaff != null) {
            mProjectManagersList = assignedInternalStaff.getProjectManagers();
            mTechniciansList = assignedInternalStaff.getTechnicians();
            mOtherAssistantsList = assignedInternalStaff.getpMAssistants();

            // Sorts the model's own lists in place with case-sensitive String.compareTo. For
            // example, "Ben" and "Anna" become Anna, Ben, but "anna" sorts after "Ben" because
            // lowercase letters compare higher.
            Collections.sort(mProjectManagersList, (o1, o2) -> o1.getFullName().compareTo(o2.getFullName()));
            Collections.sort(mTechniciansList, (o1, o2) -> o1.getFullName().compareTo(o2.getFullName()));
            Collections.sort(mOtherAssistantsList, (o1, o2) -> o1.getFullName().compareTo(o2.getFullName()));

            if (mProjectManagersList != null && !mProjectManagersList.isEmpty()) {

                // Clearing first makes the chips match the list exactly instead of adding to the
                // old ones. The id is kept as each chip's id, which the remove queues and the
                // assign request use.
                label_project.clear();
                for (CommonInternalStaffItem item : mProjectManagersList) {
                    String fullName = item.getFullName();
                    int userID = item.getUserID();
                    label_project.addLabelFull(fullName, userID);
                }
            }

            if (mTechniciansList != null && !mTechniciansList.isEmpty()) {

                label_technicians.clear();
                for (CommonInternalStaffItem item : mTechniciansList) {
                    String fullName = item.getFullName();
                    int userID = item.getUserID();
                    label_technicians.addLabelFull(fullName, userID);
                }
            }

            if (mOtherAssistantsList != null && !mOtherAssistantsList.isEmpty()) {

                label_other_staff.clear();
                for (CommonInternalStaffItem item : mOtherAssistantsList) {
                    String fullName = item.getFullName();
                    int userID = item.getUserID();
                    label_other_staff.addLabelFull(fullName, userID);
                }
            }
        }

    }

    private void setAutoLabelUISettings() {

        // One settings object is built here and shared by all three chip views, so they look and
        // behave alike.
        AutoLabelUISettings autoLabelUISettings =
                new AutoLabelUISettings.Builder()
                        .withBackgroundResource(R.color.colorWhite)
                        .withIconCross(R.drawable.ic_cancelled_icon_black)
                        .withShowCross(true)
                        .withLabelsClickables(true)
                        .withTextColor(Color.BLACK)
                        .withTextSize(R.dimen.dimen_60px)
                        .withLabelPadding(20)
                        .build();

        label_project.setSettings(autoLabelUISettings);
        label_technicians.setSettings(autoLabelUISettings);
        label_other_staff.setSettings(autoLabelUISettings);
    }

    @Override
    public void onClick(View v) {
        // The role code passed to the dialog is 1 for managers, 2 for technicians and 3 for other
        // staff.
        switch (v.getId()) {

            case R.id.ib_project_manager:
                showDialogForInteralStaff(1);
                break;

            case R.id.ib_technicians:
                showDialogForInteralStaff(2);
                break;

            case R.id.ib_other_staff:
                showDialogForInteralStaff(3);
                break;

            case R.id.fab_internal_staff:
                // Without a network, only the no-connection toast is shown and nothing is saved.
                if (HelperMethods.checkNetwork(mContext)) {
                    callInternalStaff();
                } else {
                    HelperMethods.showGeneralNICToast(mContext);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Before each dialog opens, the item in every role list is marked selected exactly when its
     * user id is already a chip, so the checklist reflects the chips. All three lists are marked
     * whichever role was asked for. If the lookup throws a null or cast exception, it is logged
     * and that item stays unselected.
     */
    private void showDialogForInteralStaff(int type) {

        if (internalStaff != null) {
            AlertDialog dialog;
            List<CommonInternalStaffItem> projectManagers = internalStaff.getProjectManagers();
            List<CommonInternalStaffItem> technicians = internalStaff.getTechnicians();
            List<CommonInternalStaffItem> otherStaff = internalStaff.getpMAssistants();

            for (CommonInternalStaffItem commonInternalStaffItem : projectManagers) {
                commonInternalStaffItem.setSelected(false);

                try {
                    if (label_project.getSelectedLabelId().contains(commonInternalStaffItem.getUserID())) {
                        commonInternalStaffItem.setSelected(true);
                    }
                } catch (NullPointerException | ClassCastException e) {
                    e.printStackTrace();
                }
            }
            // Sort the list by full name
            Collections.sort(projectManagers, (o1, o2) -> o1.getFullName().compareTo(o2.getFullName()));

            for (CommonInternalStaffItem commonInternalStaffItem : technicians) {
                commonInternalStaffItem.setSelected(false);
                try {
                    if (label_technicians.getSelectedLabelId().contains(commonInternalStaffItem.getUserID())) {
                        commonInternalStaffItem.setSelected(true);
                    }
                } catch (NullPointerException | ClassCastException e) {
                    e.printStackTrace();
                }
            }
            // Sort the list by full name
            Collections.sort(technicians, (o1, o2) -> o1.getFullName().compareTo(o2.getFullName()));

            for (CommonInternalStaffItem commonInternalStaffItem : otherStaff) {
                commonInternalStaffItem.setSelected(false);
                try {
                    if (label_other_staff.getSelectedLabelId().contains(commonInternalStaffItem.getUserID())) {
                        commonInternalStaffItem.setSelected(true);
                    }
                } catch (NullPointerException | ClassCastException e) {
                    e.printStackTrace();
                }
            }
            // Sort the list by full name
            Collections.sort(otherStaff, (o1, o2) -> o1.getFullName().compareTo(o2.getFullName()));

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // The dialog is built from a custom layout whose title, list, OK button and close icon
            // are looked up below.
            final View customLayout = getLayoutInflater().inflate(R.layout.dialog_internal_staff, null);
            builder.setView(customLayout);

            CustomTextView tv_tittle = customLayout.findViewById(R.id.tv_tittle);
            RecyclerView rv_internal_staff = customLayout.findViewById(R.id.rv_internal_staff);
            CustomButton btn_ok = customLayout.findViewById(R.id.btn_ok);
            ImageView iv_close = customLayout.findViewById(R.id.iv_close);

            rv_internal_staff.setHasFixedSize(true);
            rv_internal_staff.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));

            // The role code picks the title and the adapter. Any other code leaves the list
            // without an adapter.
            switch (type) {

                case 1:
                    tv_tittle.setText("Project Manager");
                    internalStaffAdapter = new InternalStaffAdapter(mContext, projectManagers, this);
                    rv_internal_staff.setAdapter(internalStaffAdapter);
                    break;

                case 2:
                    tv_tittle.setText("Technicians");
                    techniciansAdapter = new InternalStaffTechniciansAdapter(mContext, technicians, this);
                    rv_internal_staff.setAdapter(techniciansAdapter);
                    break;

                case 3:
                    tv_tittle.setText("Other Staff");
                    internalStaffOtherStaffAdapter = new InternalStaffOtherStaffAdapter(mContext, otherStaff, this);
                    rv_internal_staff.setAdapter(internalStaffOtherStaffAdapter);
                    break;
                default:
                    break;
            }

            dialog = builder.create();
            // A transparent window background leaves only the inflated layout's own drawing
            // visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            // Closing adds no chips. Ticks made before closing are recomputed from the chips the
            // next time a dialog opens.
            iv_close.setOnClickListener(v -> {
                dialog.dismiss();
            });

            // OK only adds chips. It adds one for each selected item with a valid name, and
            // addLabel skips ids that are already chips. Unticking an entry does not remove its
            // chip, because removal happens only through the chip's cross.
            btn_ok.setOnClickListener(v -> {
                switch (type) {
                    case 1:
                        for (CommonInternalStaffItem item : this.projectManagers) {
                            if (item.isSelected() && HelperMethods.checkForValidString(item.getFullName())) {
                                addLabel(item.getUserID(), item.getFullName(), label_project);
                            }
                        }
                        // Redraws the dialog list just before the dialog is dismissed.
                        internalStaffAdapter.notifyDataSetChanged();
                        break;

                    case 2:
                        for (CommonInternalStaffItem item : techniciansList) {
                            if (item.isSelected() && HelperMethods.checkForValidString(item.getFullName())) {
                                addLabel(item.getUserID(), item.getFullName(), label_technicians);
                            }
                        }
                        techniciansAdapter.notifyDataSetChanged();
                        break;

                    case 3:
                        for (CommonInternalStaffItem item : pmAssistants) {
                            if (item.isSelected() && HelperMethods.checkForValidString(item.getFullName())) {
                                addLabel(item.getUserID(), item.getFullName(), label_other_staff);
                            }
                        }
                        internalStaffOtherStaffAdapter.notifyDataSetChanged();
                        break;

                    default:
                        break;
                }
                dialog.dismiss();
            });
        }
    }

    /**
     * Posts the ids queued by the remove-label listeners. After the server reports success, or with
     * no network, the same ids are deleted from local storage and the queues are emptied.
     */
    private void callRemoveInternalStaff() {

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            // The removal queues go in the same argument order as the assign request: job id,
            // managers, other staff, technicians.
            JobAssignStaffRequestModel jobAssignStaffRequestModel = new JobAssignStaffRequestModel(jobId, removeManagersList, removeOtherStaffList, removeTechniciansList);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().removeJobAssign(getHeaderValue(0), jobAssignStaffRequestModel).enqueue(new Callback<JobPullModel>() {
                @Override
                public void onResponse(Call<JobPullModel> call, Response<JobPullModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        JobPullModel commonResponse = response.body();
                        if (commonResponse != null) {
                            // Every parsed response body, successful or not, first passes its
                            // error code to logoutFromApp.
                            logoutFromApp(commonResponse.getErrorCode());
                            if (commonResponse.isSuccess()) {
                                // After success, the chips are rebuilt from the returned assigned
                                // staff, and the removed ids are deleted locally and their queues
                                // cleared.
                                settingUpSpinner(commonResponse.getJobsData().getInternalStaff(), commonResponse.getJobsData().getAssignedInternalStaff());
                                removeOfflineData();
                            } else {
                                HelperMethods.showToast(commonResponse.getMessage(), mContext);
                            }
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<JobPullModel> call, Throwable t) {
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                    dismissDialog();
                }
            });
        } else {
            // Offline, the queued ids are deleted only from local storage and the queues are
            // cleared, so they are not sent to the server later.
            removeOfflineData();
        }
    }

    /**
     * Sends every chip id currently shown. After the server reports success the local copy is stored, and
     * only then are the queued removals sent. Assign therefore always goes before remove. On an
     * HTTP error or a network failure the removal lists stay queued for the next press.
     */
    private void callInternalStaff() {

        // Ids that are chips again leave the removal queues. For example, if user 7 is removed and
        // then added back, the queue [7] becomes empty, so user 7 is assigned and not removed
        // afterwards.
        removeManagersList.removeAll(label_project.getSelectedLabelId());
        removeOtherStaffList.removeAll(label_other_staff.getSelectedLabelId());
        removeTechniciansList.removeAll(label_technicians.getSelectedLabelId());

        if (HelperMethods.checkNetwork(mContext)) {

            // The current chip ids of each role form the assign request.
            List<Integer> assignManagers = label_project.getSelectedLabelId();
            List<Integer> assignOtherStaff = label_other_staff.getSelectedLabelId();
            List<Integer> assignTechnicians = label_technicians.getSelectedLabelId();

            showDialog();
            JobAssignStaffRequestModel jobAssignStaffRequestModel = new JobAssignStaffRequestModel(jobId,
                    assignManagers, assignOtherStaff, assignTechnicians);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().callJobAssign(getHeaderValue(0),
                    jobAssignStaffRequestModel).enqueue(new Callback<JobPullModel>() {
                @Override
                public void onResponse(Call<JobPullModel> call, Response<JobPullModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        JobPullModel commonResponse = response.body();
                        if (commonResponse != null) {
                            // The error code is passed to logoutFromApp before the success flag is
                            // checked, just as in the remove call.
                            logoutFromApp(commonResponse.getErrorCode());
                            if (commonResponse.isSuccess()) {
                                settingUpSpinner(commonResponse.getJobsData().getInternalStaff(),
                                        commonResponse.getJobsData().getAssignedInternalStaff());
                                enterOfflineData();
                                // The remove request starts inside this success branch, so it can
                                // only run after the assign call has succeeded.
                                callRemoveInternalStaff();
                            } else {
                                HelperMethods.showToast(commonResponse.getMessage(), mContext);
                            }
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<JobPullModel> call, Throwable t) {
                    HelperMethods.showGeneralSWWToast(mContext);
                    t.printStackTrace();
                    dismissDialog();
                }
            });
        } else {
            // Offline, the chips are stored locally and the queued ids deleted locally in the same
            // order as the online path, but nothing reaches the server.
            enterOfflineData();
            removeOfflineData();
        }
    }

    /**
     * Stores the chips of all three roles as one InternalStaff under jobId, each entry tagged with
     * its role code. Only labels that report isSelected are stored, as getAssignStaff filters
     * them. The success toast is shown without checking what the storage call did.
     */
    private void enterOfflineData() {
        AssignedInternalStaffSchema assignedInternalStaffSchema = new AssignedInternalStaffSchema(mContext);
        List<Label> assignOtherStaff = label_other_staff.getLabels();
        List<Label> assignManagers = label_project.getLabels();
        List<Label> assignTechnicians = label_technicians.getLabels();

        // Copies the converted lists into new ArrayLists before setting them on the stored object.
        List<CommonInternalStaffItem> assignStaffOtherStaff = new ArrayList<>(getAssignStaff(assignOtherStaff, 3));
        List<CommonInternalStaffItem> assignStaffPM = new ArrayList<>(getAssignStaff(assignManagers, 1));
        List<CommonInternalStaffItem> assignStaffT = new ArrayList<>(getAssignStaff(assignTechnicians, 2));

        Log.e("assignStaffPM", "Size of assignStaffPM: " + assignStaffPM.size());

        InternalStaff internalStaff = new InternalStaff();
        internalStaff.setProjectManagers(assignStaffPM);
        internalStaff.setpMAssistants(assignStaffOtherStaff);
        internalStaff.setTechnicians(assignStaffT);

        assignedInternalStaffSchema.addAssignedInternalStaff(internalStaff, jobId);
        HelperMethods.showToast("Data inserted successfully", mContext);

    }

    /**
     * Deletes each queued id from local storage under its role code and this job, then clears all
     * three queues. Both the online success path and the offline path end here.
     */
    private void removeOfflineData() {
        Log.e("deletedStaff", "TEST");
        AssignedInternalStaffSchema assignedInternalStaffSchema = new AssignedInternalStaffSchema(mContext);
        assignedInternalStaffSchema.deleteStaff(removeManagersList, 1, jobId);
        assignedInternalStaffSchema.deleteStaff(removeOtherStaffList, 3, jobId);
        assignedInternalStaffSchema.deleteStaff(removeTechniciansList, 2, jobId);

        removeManagersList.clear();
        removeOtherStaffList.clear();
        removeTechniciansList.clear();
    }

    /**
     * Turns chips into staff items carrying the chip text, the chip tag as user id and the given
     * role code. A null or empty list gives an empty result. The tag must be an Integer, or the
     * cast throws ClassCastException.
     */
    public List<CommonInternalStaffItem> getAssignStaff(List<Label> labelList, int type) {
        List<CommonInternalStaffItem> assignedStaff = new ArrayList<>();

        if (labelList != null && !labelList.isEmpty()) {
            for (Label labels : labelList) {
                CommonInternalStaffItem commonInternalStaffItem = new CommonInternalStaffItem();
                commonInternalStaffItem.setFullName(labels.getText());
                commonInternalStaffItem.setUserID((Integer) labels.getTag());
                commonInternalStaffItem.setType(type);
                //Only add label if it is selected
                if (labels.isSelected()) {
                    assignedStaff.add(commonInternalStaffItem);
                }

            }
        }
        return assignedStaff;
    }

    @Override
    public void actionRequest(int position, CommonInternalStaffItem models, boolean isChecked, int optionType) {
        switch (optionType) {
            case 1:
                projectManagers = internalStaff.getProjectManagers();
                internalStaffAdapter.notifyDataSetChanged();
                break;

            case 2:
                techniciansList = internalStaff.getTechnicians();
                techniciansAdapter.notifyDataSetChanged();
                break;

            case 3:
                pmAssistants = internalStaff.getpMAssistants();
                internalStaffOtherStaffAdapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
    }
}
