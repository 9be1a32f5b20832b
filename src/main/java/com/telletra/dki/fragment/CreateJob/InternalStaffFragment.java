/*
 * Lets the user pick a member location and any number of project managers, technicians and other
 * assistants for a job being created, then writes their IDs into the activity's request model. The
 * four lists come from CreateJobActivity's jobCreateDataModel and are sorted by name. They feed a
 * spinner and three autocomplete fields, and picking a suggestion adds a removable label to the
 * matching AutoLabelUI, which is the only store of the staff selection. initComponents must run
 * before setListener and prepareViews, because both use the views it looks up. nextClicked later
 * reads the label IDs and the last location chosen in the spinner.
 */
package com.telletra.dki.fragment.CreateJob;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.telletra.dki.R;
import com.telletra.dki.activity.CreateJobActivity;
import com.telletra.dki.adapter.autocomplete.OtherStaffListArrayAdapter;
import com.telletra.dki.adapter.autocomplete.ProjectManagerListArrayAdapter;
import com.telletra.dki.adapter.autocomplete.TechniciansListArrayAdapter;
import com.telletra.dki.components.CustomAutoCompleteTextView;
import com.telletra.dki.components.labelui.AutoLabelUI;
import com.telletra.dki.components.labelui.AutoLabelUISettings;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.jobcreate.CommonInternalStaffItem;
import com.telletra.dki.model.jobcreate.MemberLocations;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InternalStaffFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = InternalStaffFragment.class.getSimpleName();

    private List<MemberLocations> memberLocationsList = new ArrayList<>();
    private List<CommonInternalStaffItem> projectManagersList = new ArrayList<>();
    private List<CommonInternalStaffItem> techniciansList = new ArrayList<>();
    private List<CommonInternalStaffItem> otherAssistantsList = new ArrayList<>();
    private Spinner sp_cpny_name;
    private CustomAutoCompleteTextView ac_project_manager, ac_technicians, ac_other_staff;

    private AutoLabelUI label_project, label_technicians, label_other_staff;
    /**
     * Stays 0 until the spinner reports a selection, and it also stays 0 when the location list is
     * null or empty, since no adapter or listener is then set.
     */
    private int memberLocationID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_internal_staff, container, false);
    }

    @Override
    public void initComponents(View rootView) {

        memberLocationsList = ((CreateJobActivity) getActivity()).jobCreateDataModel.getMemberLocations();
        projectManagersList = ((CreateJobActivity) getActivity()).jobCreateDataModel.getInternalStaff().getProjectManagers();
        techniciansList = ((CreateJobActivity) getActivity()).jobCreateDataModel.getInternalStaff().getTechnicians();
        otherAssistantsList = ((CreateJobActivity) getActivity()).jobCreateDataModel.getInternalStaff().getpMAssistants();

        // String.compareTo is case-sensitive, so upper-case names sort before lower-case ones, for
        // example "Zoe" before "adam".
        Collections.sort(memberLocationsList, (memberLocations, t1) -> memberLocations.getMemberLocationsName().compareTo(t1.getMemberLocationsName()));
        Collections.sort(projectManagersList, (commonInternalStaffItem, t1) -> commonInternalStaffItem.getFullName().compareTo(t1.getFullName()));
        Collections.sort(techniciansList, (commonInternalStaffItem, t1) -> commonInternalStaffItem.getFullName().compareTo(t1.getFullName()));
        Collections.sort(otherAssistantsList, (commonInternalStaffItem, t1) -> commonInternalStaffItem.getFullName().compareTo(t1.getFullName()));

        sp_cpny_name = (Spinner) rootView.findViewById(R.id.sp_cpny_name);
        ac_project_manager = (CustomAutoCompleteTextView) rootView.findViewById(R.id.ac_project_manager);
        ac_technicians = (CustomAutoCompleteTextView) rootView.findViewById(R.id.ac_technicians);
        ac_other_staff = (CustomAutoCompleteTextView) rootView.findViewById(R.id.ac_other_staff);

        label_project = (AutoLabelUI) rootView.findViewById(R.id.label_project);
        label_technicians = (AutoLabelUI) rootView.findViewById(R.id.label_technicians);
        label_other_staff = (AutoLabelUI) rootView.findViewById(R.id.label_other_staff);
        // The settings are applied here because they need the three label views found just above.
        setAutoLabelUISettings();

    }

    @Override
    public void setListener() {


        // The chosen name is put into the field first, and addLabel clears it again on success.
        // The name therefore stays visible only when the person is already labelled or the label
        // could not be added.
        ac_project_manager.setOnItemClickListener((adapterView, view, position, id) -> {
            CommonInternalStaffItem itemDetails = (CommonInternalStaffItem) adapterView.getItemAtPosition(position);
            ac_project_manager.setText(itemDetails.getFullName());
            int projectManagerID = itemDetails.getUserID();
            String fullName = itemDetails.getFullName();
            if (HelperMethods.checkForValidString(fullName)) {
                addLabel(projectManagerID, fullName, label_project, ac_project_manager);
            }
        });

        ac_technicians.setOnItemClickListener((adapterView, view, position, id) -> {
            CommonInternalStaffItem itemDetails = (CommonInternalStaffItem) adapterView.getItemAtPosition(position);
            ac_technicians.setText(itemDetails.getFullName());
            int technicianID = itemDetails.getUserID();
            String fullName = itemDetails.getFullName();
            if (HelperMethods.checkForValidString(fullName)) {
                addLabel(technicianID, fullName, label_technicians, ac_technicians);
            }
        });


        ac_other_staff.setOnItemClickListener((adapterView, view, position, id) -> {
            CommonInternalStaffItem itemDetails = (CommonInternalStaffItem) adapterView.getItemAtPosition(position);
            ac_other_staff.setText(itemDetails.getFullName());
            int otherStaffID = itemDetails.getUserID();
            String fullName = itemDetails.getFullName();
            if (HelperMethods.checkForValidString(fullName)) {
                addLabel(otherStaffID, fullName, label_other_staff, ac_other_staff);
            }
        });

    }

    /**
     * Shared by all three staff kinds despite the parameter name. Duplicates are detected by user
     * ID, not by name, so two people with the same name but different IDs both get labels, while
     * picking the same person twice does nothing the second time. When addLabelFull returns false,
     * a general error toast is shown and the typed text is kept.
     */
    private void addLabel(int projectManagerID, String fullName, AutoLabelUI autoLabelUI, CustomAutoCompleteTextView autoCompleteTextView) {
        if (!autoLabelUI.getSelectedLabelId().contains(projectManagerID)) {
            if (autoLabelUI.addLabelFull(fullName, projectManagerID)) {
                HelperMethods.hideKeyboard(mActivity);
                autoCompleteTextView.setText(null);
            } else {
                HelperMethods.showGeneralSWWToast(mContext);
            }
        }
    }


    @Override
    public void prepareViews() {

        // A threshold of 1 shows suggestions after a single typed character.
        ac_project_manager.setThreshold(1);
        ac_technicians.setThreshold(1);
        ac_other_staff.setThreshold(1);

        // With a null or empty list the field gets no adapter, so it never offers suggestions and
        // no label can be added for that kind of staff.
        if (projectManagersList != null && !projectManagersList.isEmpty()) {
            ProjectManagerListArrayAdapter objadapter = new ProjectManagerListArrayAdapter(mContext, projectManagersList);
            ac_project_manager.setAdapter(objadapter);
        }

        if (techniciansList != null && !techniciansList.isEmpty()) {
            TechniciansListArrayAdapter objAdapter = new TechniciansListArrayAdapter(mContext, techniciansList);
            ac_technicians.setAdapter(objAdapter);
        }

        if (otherAssistantsList != null && !otherAssistantsList.isEmpty()) {
            OtherStaffListArrayAdapter objAdapter = new OtherStaffListArrayAdapter(mContext, otherAssistantsList);
            ac_other_staff.setAdapter(objAdapter);
        }


        if (memberLocationsList != null && !memberLocationsList.isEmpty()) {
            // The plain ArrayAdapter shows each location's toString() in row_spinner, so that
            // layout must be a single TextView.
            ArrayAdapter<MemberLocations> titleAdapter = new ArrayAdapter<MemberLocations>(mContext,
                    R.layout.row_spinner, memberLocationsList);
            sp_cpny_name.setAdapter(titleAdapter);

            sp_cpny_name.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    // The position indexes memberLocationsList directly, which is valid because
                    // the adapter was built from this same list.
                    memberLocationID = memberLocationsList.get(position).getMemberLocationsID();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }

    }

    /**
     * A single settings object is built and shared by all three label views, so any change here
     * alters every label group alike.
     */
    private void setAutoLabelUISettings() {
        AutoLabelUISettings autoLabelUISettings = new AutoLabelUISettings.Builder()
                .withBackgroundResource(R.color.colorWhite)
                .withIconCross(R.drawable.ic_close_red)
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



    /**
     * Sets the activity's validate flag with no checks, so an empty staff selection is accepted,
     * and memberLocationID 0 is sent if no location was ever selected.
     */
    public void nextClicked() {
        ((CreateJobActivity) getActivity()).validate = true;
        // Each list holds the user IDs of the labels currently shown, so labels removed with the
        // cross icon are not included.
        List<Integer> project = label_project.getSelectedLabelId();
        List<Integer> otherStaff = label_other_staff.getSelectedLabelId();
        List<Integer> technician = label_technicians.getSelectedLabelId();

        ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setMemberLocationID(memberLocationID);
        ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setProjectManagers(project);
        ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setTechnicians(technician);
        ((CreateJobActivity) getActivity()).objectJobCreateRequestModel.setpMAssistants(otherStaff);

    }
}
