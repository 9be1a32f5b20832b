/*
 * Fragment in the work order flow where the user picks teams, assigned users, audience types,
 * internal staff, audience email labels and contact methods for the job in
 * WorkOrderActivity.jobId. prepareViews builds contactAdapter from the job's stored contacts, and
 * initValues fills the spinners from local schemas. When WorkOrderActivity.isEdit is set,
 * initValues also restores earlier choices from the WorkOrderUtilities singleton, using
 * contactAdapter, so prepareViews must run before it. Spinner callbacks turn selected positions
 * into IDs in parallel lists. createWorkOrderModel copies those lists back into
 * WorkOrderUtilities, and the save and timesheet buttons then hand off to WorkOrderActivity for
 * validation and scheduling.
 */
package com.telletra.dki.activity.work_orders;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.MultiSelectionSpinnerAudience;
import com.telletra.dki.components.MultiSelectionSpinnerAudienceStaff;
import com.telletra.dki.components.MultiSelectionSpinnerTeam;
import com.telletra.dki.components.MultiSelectionSpinnerUserEmployees;
import com.telletra.dki.components.labelui.AutoLabelUI;
import com.telletra.dki.components.labelui.AutoLabelUISettings;
import com.telletra.dki.dbhelper.schemas.InternalStaffSchema;
import com.telletra.dki.dbhelper.schemas.JobAudienceSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsContactSchema;
import com.telletra.dki.dbhelper.schemas.MyTeamsSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.FetchMyTeamList;
import com.telletra.dki.model.Job_audience.JobAudienceData;
import com.telletra.dki.model.jobcontacts.Contact;
import com.telletra.dki.model.jobcreate.CommonInternalStaffItem;
import com.telletra.dki.model.orders.AssignedEmployeeInfo;
import com.telletra.dki.model.orders.ContactMethod;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Receives button clicks, the team ID callback and contact selection callbacks; all selection
 * state lives in the list fields below.
 */
public class PeopleFragment extends BaseFragment implements View.OnClickListener, GetTeamIDListener, ContactAdapter.ContactSelectionListener {

    private static final String TAG = "PeopleFragment";
    private CustomButton btn_save_send, btn_convert_time_sheet;
    private MultiSelectionSpinnerTeam mSpTeams;
    private ImageButton mIbDeleteEmail;
    private CustomTextView mTxtEmail;
    private MultiSelectionSpinnerAudience mMspAudience;
    private MultiSelectionSpinnerUserEmployees msp_users;
    private int sp_staff_index;

    private CustomEditText mEtEmail;
    private CustomButton mBtnSave;

    private List<FetchMyTeamList> teamLists;

    /**
     * Contact types of the job's audiences, read in initValues.
     */
    private List<Integer> audienceList;
    public static List<Integer> audienceTypes;

    private AutoLabelUI label_view;

    /**
     * Parallel to teams: entry i of each describes the same selected team, both rebuilt together
     * in teamMultiSelectionClick.
     */
    private List<Integer> teamIdList = new ArrayList<>();
    private List<FetchMyTeamList> teams = new ArrayList<>();

    /**
     * IDs of the users currently chosen, kept in step with userNamesSelected; createWorkOrderModel
     * writes this as the assigned user IDs.
     */
    private List<Integer> userIDList = new ArrayList<>();
    /**
     * Display names for msp_users, parallel to employeeUserIDList, so a spinner position indexes
     * both lists.
     */
    List<String> userEmployeeList = new ArrayList<>();

    private List<String> userNamesSelected = new ArrayList<>();
    /**
     * User IDs in the same order as the sp_staff items, so staff spinner position i maps to entry
     * i.
     */
    private List<Integer> audienceStaffSpinnerIDList = new ArrayList<>();

    private List<Integer> audienceStaffIDList = new ArrayList<>();
    private MultiSelectionSpinnerAudienceStaff sp_staff;
    private CustomTextView staff;

    private List<String> teamNames = new ArrayList<>();

    private RecyclerView rv_contacts;
    private CustomTextView tv_contact_title;
    /**
     * Holds at most one method per method type, enforced by addUniqueContactMethod; the adapter
     * shows this same list.
     */
    private List<ContactMethod> contactMethodList = new ArrayList<>();
    private List<Contact> contactList = new ArrayList<>();
    ContactAdapter contactAdapter;

    private List<Integer> employeeUserIDList = new ArrayList<>();
    private boolean isTechnician = false;
    /**
     * Makes teamMultiSelectionClick clear every employee's selected flag only on its first call.
     */
    private boolean isFirstTime = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_people, container, false);
    }

    @Override
    public void initComponents(View view) {
        mTxtEmail = view.findViewById(R.id.email);
        mEtEmail = view.findViewById(R.id.et_email);
        mIbDeleteEmail = view.findViewById(R.id.add_email);
        mBtnSave = view.findViewById(R.id.save);
        btn_save_send = view.findViewById(R.id.btn_save_send);
        btn_convert_time_sheet = view.findViewById(R.id.btn_convert_time_sheet);

        mSpTeams = view.findViewById(R.id.sp_team);
        mMspAudience = view.findViewById(R.id.sp_audience);

        msp_users = view.findViewById(R.id.msp_users);
        tv_contact_title = view.findViewById(R.id.tv_contact_title);
        rv_contacts = view.findViewById(R.id.rv_contacts);
        label_view = view.findViewById(R.id.label_view);

        staff = view.findViewById(R.id.staff);
        sp_staff = view.findViewById(R.id.sp_staff);
    }

    @Override
    public void setListener() {
        mBtnSave.setOnClickListener(this);
        btn_save_send.setOnClickListener(this);
        btn_convert_time_sheet.setOnClickListener(this);
        mIbDeleteEmail.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        // The schema is closed right after the read; the contacts are then held in memory only.
        JobDetailsContactSchema jobDetailsContactSchema = new JobDetailsContactSchema(mContext);
        contactList = jobDetailsContactSchema.fetchContactsByJob(WorkOrderActivity.jobId);
        jobDetailsContactSchema.closeDB();
        if (contactList != null && !contactList.isEmpty()) {
            for (Contact contact : contactList) {
                if (contact.getContactMethods() != null)
                    for (ContactMethod contactMethod : contact.getContactMethods()) {
                        addUniqueContactMethod(contactMethod);
                    }
            }
        }
        // The title is hidden when no contact has any method, including when the fetch returns
        // null or an empty list.
        if (contactMethodList.isEmpty()) {
            tv_contact_title.setVisibility(View.GONE);
        } else{
            tv_contact_title.setVisibility(View.VISIBLE);
        }
        rv_contacts.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        rv_contacts.setNestedScrollingEnabled(false);
        // The adapter is given contactMethodList itself, which is already fully filled at this
        // point.
        contactAdapter = new ContactAdapter(contactMethodList, this);
        rv_contacts.setAdapter(contactAdapter);
    }

    /**
     * Keeps only the first method seen for each method type; for example contacts holding types 1
     * and 2, then 1 again, leave two entries. Types are compared by intValue, so two boxed values
     * with the same number count as equal.
     */
    private void addUniqueContactMethod(ContactMethod contactMethod) {
        boolean isMethodExists = false;
        for (ContactMethod method : contactMethodList) {
            if (method.getMethodType().intValue() == contactMethod.getMethodType().intValue()) {
                isMethodExists = true;
                break;
            }
        }
        if (!isMethodExists) {
            contactMethodList.add(contactMethod);
        }
    }

    /**
     * Fills team, audience, staff and user spinners, then in edit mode restores stored selections.
     * Needs contactAdapter from prepareViews when stored contacts exist.
     */
    public void initValues() {
        //Getting all teams
        teamLists = new MyTeamsSchema(mContext).fetchMyTeam(getLoggedInUser().getData().getUserID());
        // teamNames keeps the order of teamLists, so team spinner position i is teamLists.get(i).
        for (int i = 0; i < teamLists.size(); i++) {
            teamNames.add(teamLists.get(i).getTeamName());
        }

        List<JobAudienceData> audienceDataList = new JobAudienceSchema(mContext).fetchAudiences(WorkOrderActivity.jobId, true);
        audienceList = new ArrayList<>();
        for (JobAudienceData jobAudienceData : audienceDataList) {
            audienceList.add(jobAudienceData.getContactType());
        }

        // Entries equal to 3 are left out of the audience spinner items.
        if (audienceList != null && !audienceList.isEmpty()) {
            int size = audienceList.size();
            List<String> listAudience = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                if (audienceList.get(i) != 3) {
                    listAudience.add(HelperMethods.getAudience(mContext, audienceList.get(i)));
                }
            }
            mMspAudience.setItems(listAudience, getResources().getString(R.string.please_select_audience));
        }
        // The staff spinner is built first so that setSelectedStaff, in the edit branch, can map
        // stored staff IDs to spinner positions.
        setStaffView(WorkOrderUtilities.getInstance().getJobID());
        if (WorkOrderActivity.isEdit) {
            // role 3: mobile technician
            if (returnRoles() == 3) {
                isTechnician = true;
                setUpMobileTechnicianView();
            }
            if (WorkOrderUtilities.getInstance() != null) {
                List<Integer> audienceTypes = WorkOrderUtilities.getInstance().getAudienceTypes();
                if (audienceTypes != null && !audienceTypes.isEmpty()) {
                    List<String> listAudience = new ArrayList<>();
                    for (int i = 0; i < audienceTypes.size(); i++) {
                        if (audienceTypes.get(i) != 3) {
                            listAudience.add(HelperMethods.getAudience(mContext, audienceTypes.get(i)));
                        }
                        // The team audience type shows the staff views, as audienceSelection does
                        // for internal staff.
                        if (audienceTypes.get(i) == Constants.AUDIENCE_TYPE_TEAM) {
                            staff.setVisibility(View.VISIBLE);
                            sp_staff.setVisibility(View.VISIBLE);
                        }
                        // The email audience type shows the entry row and refills label_view from
                        // the stored comma-separated string; a string holding two addresses
                        // becomes two labels.
                        if (audienceTypes.get(i) == Constants.AUDIENCE_TYPE_EMAIL_ADDRESS) {
                            String audienceEmails = WorkOrderUtilities.getInstance().getAudienceEmails();
                            // Clearing first means a repeated email type does not add the labels
                            // twice.
                            label_view.clear();
                            try {
                                mTxtEmail.setVisibility(View.VISIBLE);
                                mEtEmail.setVisibility(View.VISIBLE);
                                mIbDeleteEmail.setVisibility(View.VISIBLE);

                                if (HelperMethods.checkForValidString(audienceEmails)) {
                                    for (String email : audienceEmails.split(",")) {
                                        label_view.addLabel(email, false);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (audienceList.size() > 0) {
                        // The selection is made by item text, using the same audience names as the
                        // items.
                        mMspAudience.setSelection(listAudience);
                    }
                }
            }
            if (WorkOrderUtilities.getInstance() != null && WorkOrderUtilities.getInstance().getContacts() != null) {
                contactAdapter.setCheckedContactMethods(WorkOrderUtilities.getInstance().getContacts());
            }

            // Copies the stored staff IDs; setSelectedStaff then turns them into sp_staff
            // positions.
            audienceStaffIDList = new ArrayList<>(WorkOrderUtilities.getInstance().getAudienceStaffIDs());
            setSelectedStaff();
        }

        if (teamNames != null && !teamNames.isEmpty()) {
            mSpTeams.setItems(teamNames);
            List<String> listTeamSelectedIDs = new ArrayList<>();
            List<Integer> selectedTeams = new ArrayList<>();
            if (WorkOrderUtilities.getInstance().getTeams() != null) {
                // For each stored team, records its name for the spinner and finds its position in
                // teamLists by ID; a stored team with ID 7 at position 2 gives selectedTeams [2].
                for (FetchMyTeamList fetchMyTeamList : WorkOrderUtilities.getInstance().getTeams()) {
                    listTeamSelectedIDs.add(fetchMyTeamList.getTeamName());
                    int index = 0;
                    for (FetchMyTeamList team : teamLists) {
                        if (team.getTeamID() == fetchMyTeamList.getTeamID()) {
                            selectedTeams.add(index);
                        }
                        index++;
                    }
                }
            }
            if (listTeamSelectedIDs.size() > 0) {
                mSpTeams.setSelection(listTeamSelectedIDs);
            }
            // Called even when nothing is selected, so the one-time clearing of employee flags
            // still runs; an empty list changes no team or user lists.
            teamMultiSelectionClick(selectedTeams);
        }
        // setSelectedUsers needs the employeeUserIDList that setUsers builds, and it replaces any
        // userIDList built from the team selection above.
        setUsers(WorkOrderUtilities.getInstance().getJobID());
        setSelectedUsers();
        setAutoLabelUISettings();
    }

    /**
     * Builds staff spinner items from the job's staff of types 1, 2 and 3, in that order, adding
     * each user ID once at its first position. For example type 1 with user 5 and type 2 with
     * users 5 and 8 give IDs [5, 8].
     */
    private void setStaffView(int jobID) {
        ArrayList<String> staffSpinnerList = new ArrayList<>();
        audienceStaffSpinnerIDList = new ArrayList<>();
        InternalStaffSchema internalStaffSchema = new InternalStaffSchema(mContext);
        List<CommonInternalStaffItem> displayEmeContacts = new ArrayList<>();
        List<CommonInternalStaffItem> keyHolders = new ArrayList<>();
        List<CommonInternalStaffItem> technicians = new ArrayList<>();
        displayEmeContacts = internalStaffSchema.fetchStaffByType(jobID, 1);
        keyHolders = internalStaffSchema.fetchStaffByType(jobID, 2);
        technicians = internalStaffSchema.fetchStaffByType(jobID, 3);
        for (CommonInternalStaffItem item : displayEmeContacts) {
            if (!audienceStaffSpinnerIDList.contains(item.getUserID())) {
                audienceStaffSpinnerIDList.add(item.getUserID());
                staffSpinnerList.add(item.getFullName());
            }
        }
        for (CommonInternalStaffItem item : keyHolders) {
            if (!audienceStaffSpinnerIDList.contains(item.getUserID())) {
                audienceStaffSpinnerIDList.add(item.getUserID());
                staffSpinnerList.add(item.getFullName());
            }

        }
        for (CommonInternalStaffItem item : technicians) {
            if (!audienceStaffSpinnerIDList.contains(item.getUserID())) {
                audienceStaffSpinnerIDList.add(item.getUserID());
                staffSpinnerList.add(item.getFullName());
            }
        }
        sp_staff.setItems(staffSpinnerList, getResources().getString(R.string.please_select_staff));
    }

    /**
     * Labels get a cross icon so they can be removed; the toast shows when label_view reports its
     * labels are complete.
     */
    private void setAutoLabelUISettings() {
        AutoLabelUISettings autoLabelUISettings = new AutoLabelUISettings.Builder()
                .withBackgroundResource(R.color.default_background_label)
                .withIconCross(R.drawable.cross)
                .withShowCross(true)
                .withLabelsClickables(true)
                .withTextColor(Color.WHITE)
                .withTextSize(R.dimen.dimen_54px)
                .withLabelPadding(30)
                .build();
        label_view.setSettings(autoLabelUISettings);
        label_view.setOnLabelsCompletedListener(() -> {
            HelperMethods.showToast("You cant add more then 5 email", mContext);
        });
    }

    /**
     * For each selected team, finds each employee's position in employeeUserIDList and selects it,
     * adding the ID and name once. With employees 4 and 9 and employeeUserIDList [9, 2, 4], the
     * result is positions [2, 0] and userIDList [4, 9]. Employees not in that list are skipped.
     */
    private void setUserEmployees() {
        List<Integer> selectedUsers = new ArrayList<>();
        userIDList = new ArrayList<>();
        userNamesSelected = new ArrayList<>();
        for (int team : teamIdList) {
            for (FetchMyTeamList fetchMyTeamList : teamLists) {
                if (fetchMyTeamList.getTeamID() == team) {
                    for (AssignedEmployeeInfo employeeInfo : fetchMyTeamList.getTeamEmployees()) {
                        int index = 0;
                        int userID = employeeInfo.getUserID();
                        for (Integer integerID : employeeUserIDList) {
                            // The Integer is unboxed, so IDs are compared by number, not by
                            // reference.
                            if (integerID == userID) {
                                selectedUsers.add(index);
                                if (!userIDList.contains(integerID)) {
                                    userIDList.add(integerID);
                                    userNamesSelected.add(userEmployeeList.get(index));
                                }
                                break;
                            }
                            index++;
                        }
                    }
                }
            }
        }
        if (selectedUsers.size() > 0) {
            msp_users.setSelection(selectedUsers);
        }
    }

    private void setUpMobileTechnicianView() {
        // Team and audience choices are locked; users and staff stay editable.
        mSpTeams.setEnabled(false);
        mMspAudience.setEnabled(false);
    }

    /**
     * Returns the audience types picked; createWorkOrderModel stores them as the audience types.
     */
    public List<Integer> getAudienceList() {
        return mMspAudience.getSelectedIndicies();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Save and save-and-send take the same path and differ only in the email flag set
        // beforehand.
        switch (v.getId()) {
            case R.id.save:
                WorkOrderUtilities.getInstance().setEmail(false);
                saveSendWorkOrder();
                break;

            case R.id.btn_save_send:
                WorkOrderUtilities.getInstance().setEmail(true);
                saveSendWorkOrder();
                break;

            case R.id.add_email:
                HelperMethods.hideKeyboard(getActivity());
                String email = mEtEmail.getText().toString();
                if (HelperMethods.isValidEmail(email)) {
                    // A valid address is cleared from the field only when label_view accepts it;
                    // otherwise a generic toast shows and the text stays.
                    if (!label_view.addLabel(email, false))
                        HelperMethods.showGeneralSWWToast(mContext);
                    else
                        mEtEmail.setText(null);
                } else {
                    mEtEmail.setError(getResources().getString(R.string.err_email));
                }
                break;
            case R.id.btn_convert_time_sheet:
                // The && short-circuits, so the activity validates only after the model was
                // written, and the dialog opens only when both pass.
                if (createWorkOrderModel(true) && ((WorkOrderActivity) mActivity).validateWorkOrderModel()) {
                    ((WorkOrderActivity) mActivity).convertTimeSheetDialog();
                }
                break;
        }
    }

    private void saveSendWorkOrder() {
        HelperMethods.hideKeyboard(getActivity());
        if (createWorkOrderModel(true)) {
            // An existing work order, in edit mode with an ID above 0, is scheduled with false; a
            // new one is scheduled with true. Both need activity validation first.
            if (WorkOrderActivity.isEdit && WorkOrderUtilities.getInstance().getWorkOrderID() != null && WorkOrderUtilities.getInstance().getWorkOrderID() > 0) {
                if (((WorkOrderActivity) mActivity).validateWorkOrderModel()) {
                    ((WorkOrderActivity) mActivity).callUserWOScheduled(false);
                }
            } else {
                if (((WorkOrderActivity) mActivity).validateWorkOrderModel()) {
                    ((WorkOrderActivity) mActivity).callUserWOScheduled(true);
                }
            }
        }
    }

    /**
     * With validate true, returns false and writes nothing when no user is selected, or when
     * audience type 4 is picked without any email label. With validate false, it always writes
     * and returns true.
     */
    public boolean createWorkOrderModel(boolean validate) {
        Log.e(TAG, "createWorkOrderModel");
        if (validate && userIDList.isEmpty()) {
            HelperMethods.showToast("At least one team member is required", getActivity());
            return false;
        }
        if (validate && mMspAudience.getSelectedIndicies().contains(Constants.AUDIENCE_TYPE_EMAIL_ADDRESS)) {
            if (TextUtils.isEmpty(label_view.getSelectedItemsAsString())) {
                HelperMethods.showToast("Please add email address", getActivity());
                return false;
            }
        }
        // The fields are written only after both checks pass; contacts are skipped when
        // prepareViews has not built the adapter.
        WorkOrderUtilities.getInstance().setAudienceEmails(label_view.getSelectedItemsAsString());
        WorkOrderUtilities.getInstance().setAssignedUsersIDs(userIDList);
        WorkOrderUtilities.getInstance().setUsers(userNamesSelected);
        WorkOrderUtilities.getInstance().setAudienceStaffIDs(audienceStaffIDList);
        WorkOrderUtilities.getInstance().setTeamID(teamIdList);
        WorkOrderUtilities.getInstance().setTeams(teams);
        WorkOrderUtilities.getInstance().setAudienceTypes(getAudienceList());
        if (contactAdapter != null)
            WorkOrderUtilities.getInstance().setContacts(contactAdapter.getCheckedContactMethods());
        return true;
    }

    /**
     * Hiding the email row also clears label_view, so a later save writes an empty email string.
     */
    public void audienceSelection(boolean isEmailAddress, boolean isInternalStaff) {
        if (isEmailAddress) {
            mTxtEmail.setVisibility(View.VISIBLE);
            mEtEmail.setVisibility(View.VISIBLE);
            mIbDeleteEmail.setVisibility(View.VISIBLE);
        } else {
            label_view.clear();
            mTxtEmail.setVisibility(View.GONE);
            mEtEmail.setVisibility(View.GONE);
            mIbDeleteEmail.setVisibility(View.GONE);
        }

        if (isInternalStaff) {
            staff.setVisibility(View.VISIBLE);
            sp_staff.setVisibility(View.VISIBLE);
        } else {
            staff.setVisibility(View.GONE);
            sp_staff.setVisibility(View.GONE);
        }
    }

    @Override
    public void getTeamId() {
        Log.e(TAG, "Employee clicked");
    }

    /**
     * Positions index teamLists. A null or empty selection leaves the previous teams and users
     * unchanged. Positions [0, 2] give teamIdList with the IDs of teamLists entries 0 and 2, and
     * then setUserEmployees reselects their members.
     */
    public void teamMultiSelectionClick(List<Integer> selectedID) {
        if (isFirstTime && teamLists != null) {
            for (int i = 0; i < teamLists.size(); i++) {
                if (teamLists.get(i).getTeamEmployees() != null)
                    for (int j = 0; j < teamLists.get(i).getTeamEmployees().size(); j++)
                        teamLists.get(i).getTeamEmployees().get(j).setSelected(false);
            }
            isFirstTime = false;
        }
        if (selectedID != null && selectedID.size() > 0) {
            teamIdList = new ArrayList<>();
            teams = new ArrayList<>();
            for (int position : selectedID) {
                Log.e(TAG, "Team position selected: " + position);
                teamIdList.add(teamLists.get(position).getTeamID());
                teams.add(teamLists.get(position));
            }
            setUserEmployees();
        }
    }

    /**
     * Each position indexes both userEmployeeList and employeeUserIDList; the chosen users are
     * replaced, not merged.
     */
    public void userItemClick(List<Integer> selectedIndices) {
        userIDList = new ArrayList<>();
        userNamesSelected = new ArrayList<>();
        for (int position : selectedIndices) {
            Log.e(TAG, "User position selected: " + position);
            userNamesSelected.add(userEmployeeList.get(position));
            userIDList.add(employeeUserIDList.get(position));
        }
    }

    /**
     * Replaces the chosen staff with the IDs at the given sp_staff positions.
     */
    public void staffItemClick(List<Integer> selectedIndices) {
        audienceStaffIDList = new ArrayList<>();
        for (int position : selectedIndices) {
            Log.e(TAG, "Staff position selected: " + position);
            audienceStaffIDList.add(audienceStaffSpinnerIDList.get(position));
        }
    }

    /**
     * Merges the job's three staff types and sorts them by full name with String.compareTo, which
     * is case-sensitive. It then keeps the first entry per user ID, so a person listed under two
     * types appears once.
     */
    private void setUsers(int jobId) {
        employeeUserIDList = new ArrayList<>();
        InternalStaffSchema internalStaffSchema = new InternalStaffSchema(mContext);
        List<CommonInternalStaffItem> displayEmeContacts = new ArrayList<>();
        List<CommonInternalStaffItem> keyHolders = new ArrayList<>();
        List<CommonInternalStaffItem> technicians = new ArrayList<>();
        displayEmeContacts = internalStaffSchema.fetchStaffByType(jobId, 1);
        keyHolders = internalStaffSchema.fetchStaffByType(jobId, 2);
        technicians = internalStaffSchema.fetchStaffByType(jobId, 3);

        List<CommonInternalStaffItem> internalStaffItemList = new ArrayList<>();
        internalStaffItemList.addAll(displayEmeContacts);
        internalStaffItemList.addAll(keyHolders);
        internalStaffItemList.addAll(technicians);

        Collections.sort(internalStaffItemList, (object1, object2) -> {
            return object1.getFullName().compareTo(object2.getFullName());
        });


        for (CommonInternalStaffItem item : internalStaffItemList) {
            if (!employeeUserIDList.contains(item.getUserID())) {
                employeeUserIDList.add(item.getUserID());
                userEmployeeList.add(item.getFullName());
            }
        }
        msp_users.setItems(userEmployeeList);
    }

    /**
     * Maps stored assigned user IDs to msp_users positions and rebuilds the chosen IDs and names;
     * stored IDs missing from employeeUserIDList are dropped.
     */
    private void setSelectedUsers() {
        List<Integer> selectedTeams = new ArrayList<>();
        userIDList = new ArrayList<>();
        userNamesSelected = new ArrayList<>();
        if (WorkOrderUtilities.getInstance().getAssignedUsersIDs() != null) {
            for (Integer assignedUserID : WorkOrderUtilities.getInstance().getAssignedUsersIDs()) {
                int selectedUserID = assignedUserID;
                int index = 0;
                for (Integer userID : employeeUserIDList) {
                    if (userID == selectedUserID) {
                        selectedTeams.add(index);
                        userNamesSelected.add(userEmployeeList.get(index));
                        userIDList.add(userID);
                    }
                    index++;
                }
            }
        }
        if (selectedTeams.size() > 0) {
            msp_users.setSelection(selectedTeams);
        }
    }

    /**
     * Maps each stored staff ID to its first matching sp_staff position. IDs no longer among the
     * job's staff get no position but stay in audienceStaffIDList, so createWorkOrderModel still
     * writes them unless staffItemClick replaces the list.
     */
    private void setSelectedStaff() {

        List<Integer> listStaffSelectedPosition = new ArrayList<>();
        for (Integer staffID : audienceStaffIDList) {
            int index = 0;
            for (Integer jobCratedStaffID : audienceStaffSpinnerIDList) {
                if (jobCratedStaffID.intValue() == staffID.intValue()) {
                    listStaffSelectedPosition.add(index);
                    break;
                }
                index++;
            }
        }
        if (listStaffSelectedPosition.size() > 0) {
            sp_staff.setSelection(listStaffSelectedPosition);
        }
    }

    @Override
    public void contactSelection(int selectedPosition, int contactID, boolean ischecked) {

    }
}
