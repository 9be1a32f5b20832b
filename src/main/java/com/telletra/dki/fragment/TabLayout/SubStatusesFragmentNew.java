/*
 * Shows the status updates of one sub-job as a vertical list and lets the user view or edit the
 * note attached to a status. The list, the sub-job ID and the main job ID arrive as fragment
 * arguments. Tapping a row either opens a note dialog here or passes the status to the parent
 * StatusesFragmentNew for selection. Saving from the dialog sends a create or edit request through
 * the app's ApiInterface while a progress dialog shows. Creating a note falls back to the local
 * note table when there is no network, but editing needs the network. The statusUpdates list is
 * shared by the adapter and the edit callback, which patches note text in place.
 */
package com.telletra.dki.fragment.TabLayout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.adapter.StatuesAdapter;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.dbhelper.schemas.JobDetailsStatusNoteSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.add_edit_status.StatusNoteCreateRequest;
import com.telletra.dki.model.add_edit_status.StatusNoteEditRequest;
import com.telletra.dki.model.job.StatusNote;
import com.telletra.dki.model.job.StatusNoteResponseModel;
import com.telletra.dki.model.job.StatusUpdate;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the adapter's ItemClickListener, so every row action comes back through actionRequest.
 */
public class SubStatusesFragmentNew extends BaseFragment implements View.OnClickListener, StatuesAdapter.ItemClickListener {
    private static final String TAG = "SubStatusesFragmentNew";
    RecyclerView rv_statues;
    ArrayList<StatusUpdate> statusUpdates;
    StatuesAdapter statusesAdapter;
    /**
     * Public field set from key_sub_job_id in prepareViews; it stays 0 until then, and also when
     * the key is absent, since Bundle.getInt returns 0 for a missing key.
     */
    public int mSubJobId = 0;
    private int jobId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub_statuses, container, false);
    }

    @Override
    public void initComponents(View mainView) {
        rv_statues = mainView.findViewById(R.id.rv_statues);
    }

    @Override
    public void prepareViews() {
        statusesAdapter = new StatuesAdapter(mContext, this, statusUpdates);
        mBundle = getArguments();
        if (mBundle != null) {
            // The rows arrive under key_sub_status; the RecyclerView only gets a layout manager
            // and adapter when this list has at least one item, so an empty list leaves the view
            // blank.
            statusUpdates = mBundle.getParcelableArrayList("key_sub_status");
            mSubJobId = mBundle.getInt("key_sub_job_id");
            jobId = mBundle.getInt("key_main_job_id");
            if (!statusUpdates.isEmpty()) {
                rv_statues.setHasFixedSize(true);
                rv_statues.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                // The adapter is rebuilt with the list just read from the arguments, replacing the
                // instance created at the top of the method.
                statusesAdapter = new StatuesAdapter(mContext, this, statusUpdates);
                rv_statues.setAdapter(statusesAdapter);
                rv_statues.invalidate();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setListener() {

    }

    /**
     * Rebuilds the adapter over the current statusUpdates and reattaches it, so changes made to
     * that list elsewhere show up; rv_statues must already have been found in initComponents.
     */
    public void resetAdapter() {
        statusesAdapter = new StatuesAdapter(mContext, this, statusUpdates);
        rv_statues.setAdapter(statusesAdapter);
        rv_statues.invalidate();
    }

    @Override
    public void actionRequest(Constants.TYPE mType, StatusUpdate mStatusUpdate, boolean isAddStatus) {
        if (mType.equalsName(String.valueOf(Constants.TYPE.ADDNOTE))) {
            if (mStatusUpdate.getStatusNote() != null)
                popUpAddNote(mStatusUpdate, false, isAddStatus);
        } else if (mType.equalsName(String.valueOf(Constants.TYPE.ITEMVIEW))) {
            StatusesFragmentNew statusesFragmentNew = (StatusesFragmentNew) getParentFragment();
            statusesFragmentNew.popUpStatusSelection(mStatusUpdate, isAddStatus);
        }
    }

    /**
     * Creates a note for the status update mId. The dialog is closed only on success, so after any
     * error the typed text stays in place for another try.
     */
    private void callCreateNote(String noteVal, int mId, AlertDialog dialog) {

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface mAPIInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            StatusNoteCreateRequest mStatusNoteCreateRequest = new StatusNoteCreateRequest(mId, noteVal);
            // The progress dialog opened above is dismissed first in both callbacks, so it never
            // outlives the request.
            mAPIInterface.createStatusNote(getHeaderValue(0), mStatusNoteCreateRequest).enqueue(new Callback<StatusNoteResponseModel>() {
                @Override
                public void onResponse(Call<StatusNoteResponseModel> call, Response<StatusNoteResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        StatusNoteResponseModel mResponseModel = response.body();
                        if (mResponseModel != null) {

                            // This runs before the success check, so every parsed response,
                            // successful or not, hands its error code to logoutFromApp.
                            logoutFromApp(mResponseModel.getErrorCode());

                            if (mResponseModel.isSuccess()) {
                                dialog.dismiss();
                                statusesAdapter.notifyDataSetChanged();
                                HelperMethods.showToast("Note added successfully", mContext);
                            } else {
                                HelperMethods.showToast(mResponseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<StatusNoteResponseModel> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });

        } else {
            // Offline: keep the note in the local database
            JobDetailsStatusNoteSchema objJobDetailsStatusNoteSchema = new JobDetailsStatusNoteSchema(mContext);
            StatusNote objStatusNote = new StatusNote();
            objStatusNote.setStatusUpdateID(mId);
            objStatusNote.setCreatedBy(null);
            objStatusNote.setCreatedOn(null);
            objStatusNote.setNoteValue(noteVal);
            // The stored record carries only the status update ID and the text; a note created
            // offline is saved with note ID 0 and a null creator and timestamp.
            objStatusNote.setStatusNoteID(0);
            objJobDetailsStatusNoteSchema.addNewStatusNote(objStatusNote);
            statusesAdapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }

    /**
     * Edits the text of an existing note identified by mStatusNoteId. There is no offline path:
     * without network a general toast is shown, the edit is not saved anywhere, and the dialog
     * stays open.
     */
    private void callUpdateNotes(String mAddedNotes, int mStatusNoteId, AlertDialog dialog) {

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface mAPIInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            StatusNoteEditRequest mStatusNoteEditRequest = new StatusNoteEditRequest(mStatusNoteId, mAddedNotes);
            mAPIInterface.updateStatusNote(getHeaderValue(0), mStatusNoteEditRequest).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {

                        BaseResponse mResponseModel = response.body();
                        if (mResponseModel != null) {
                            logoutFromApp(mResponseModel.getErrorCode());
                            if (!mResponseModel.isSuccess()) {
                                HelperMethods.showToast(mResponseModel.getMessage(), mContext);
                            } else {
                                dialog.dismiss();
                                // The response carries no note, so the local copy is patched
                                // instead: every status whose note has this ID gets the new text.
                                // For example, editing note 42 changes each row holding note 42,
                                // and then the adapter redraws.
                                for (StatusUpdate mUpdate : statusUpdates) {
                                    if (mUpdate.getStatusNote() != null && mUpdate.getStatusNote().getStatusNoteID() == mStatusNoteId) {
                                        mUpdate.getStatusNote().setNoteValue(mAddedNotes);
                                    }
                                }
                                statusesAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            HelperMethods.showGeneralNICToast(mContext);
        }
    }

    /**
     * Opens the custom picker preset to the current time. On Set it writes the chosen moment into
     * tv_time as day, short month and year, then hour24:min. Minutes are not zero-padded, so 9
     * hours 5 minutes becomes 9:5. Cancel leaves the text unchanged.
     */
    private void showDTP(final CustomTextView tv_time) {
        CustomDateTimePicker custom = new CustomDateTimePicker(mContext, new CustomDateTimePicker.ICustomDateTimeListener() {
            @Override
            public void onSet(Dialog dialog, Calendar calendarSelected, Date dateSelected, int year, String monthFullName,
                              String monthShortName, int monthNumber, int date, String weekDayFullName, String weekDayShortName,
                              int hour24, int hour12, int min, int sec, String AM_PM) {
                String message = hour24 + ":" + min;
                tv_time.setText(date + " " + monthShortName + " " + year + " | " + message);
            }

            @Override
            public void onCancel() {
            }
        });
        custom.set24HourFormat(false);
        custom.setDate(Calendar.getInstance());
        custom.showDialog();
    }

    /**
     * Builds the note dialog from dialog_add_note. With isFromCreate false the field is prefilled
     * from the existing note, which requires getStatusNote() to be non-null. With isViewStatus
     * true the save button is hidden, so the dialog only displays the note.
     */
    private void popUpAddNote(StatusUpdate mStatusUpdate, boolean isFromCreate, boolean isViewStatus) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        View mView = getLayoutInflater().inflate(R.layout.dialog_add_note, null);
        mBuilder.setView(mView);
        CustomEditText et_add_notes = mView.findViewById(R.id.et_add_notes);
        CustomButton btn_save = mView.findViewById(R.id.btn_save);
        ImageView iv_close = mView.findViewById(R.id.iv_close);

        final AlertDialog mDialog = mBuilder.create();
        // With a transparent window background, only the inflated layout's own background is drawn
        // around the content.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.show();

        // A long press enables the field; returning false lets the normal long-press handling
        // continue as well.
        et_add_notes.setOnLongClickListener(v -> {
            et_add_notes.setEnabled(true);
            return false;
        });

        if (!isFromCreate) {
            et_add_notes.setText(mStatusUpdate.getStatusNote().getNoteValue());
        }

        iv_close.setOnClickListener(v -> mDialog.dismiss());

        if (!isViewStatus) {
            btn_save.setOnClickListener(v -> {

                String mAddedNotes = et_add_notes.getText().toString();

                // Text that fails checkForValidString is not sent; a toast is shown and the dialog
                // stays open.
                if (HelperMethods.checkForValidString(mAddedNotes)) {
                    if (isFromCreate) {
                        callCreateNote(mAddedNotes, mStatusUpdate.getStatusUpdateID(), mDialog);
                    } else {
                        // The edit is addressed by the note's own ID, not by the status update ID
                        // used when creating.
                        callUpdateNotes(mAddedNotes, mStatusUpdate.getStatusNote().getStatusNoteID(), mDialog);
                        statusesAdapter.notifyDataSetChanged();
                    }
                } else {
                    HelperMethods.showToast("No notes found", mContext);
                }
            });

        } else {
            btn_save.setVisibility(View.GONE);
        }

    }
}
