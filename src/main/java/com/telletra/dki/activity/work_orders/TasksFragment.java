package com.telletra.dki.activity.work_orders;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;
import com.telletra.dki.R;
import com.telletra.dki.activity.AttachmentViewActivity;
import com.telletra.dki.adapter.AttachmentListAdapter;
import com.telletra.dki.adapter.autocomplete.TaskCodeListArrayAdapter;
import com.telletra.dki.adapter.autocomplete.WOSuggestionListArrayAdapter;
import com.telletra.dki.components.CustomAutoCompleteTextView;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.GenericFileProvider;
import com.telletra.dki.components.storage.FPPickerUtils;
import com.telletra.dki.dbhelper.schemas.WorkOrderAttachmentSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.TaskCategory;
import com.telletra.dki.model.TaskCode;
import com.telletra.dki.model.WOSuggestion;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.MediaAttachment;
import com.telletra.dki.model.new_work_order_response.Attachment;
import com.telletra.dki.model.orders.TaskNotes;
import com.telletra.dki.model.orders.WoTasks;
import com.telletra.dki.utils.ApplicationSharedPreferences;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.FragmentUtil;
import com.telletra.dki.utils.HelperMethods;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The Tasks tab of a work order: its task list (add, edit, delete, tick off, comment) and its
 * attachments (the order's stored files and the files picked here, which go into
 * WorkOrderActivity.mediaNewList until the save uploads them). createWorkOrderModel hands both to
 * WorkOrderUtilities.
 */
public class TasksFragment extends BaseFragment implements View.OnClickListener, TaskInterface, ChangeTaskComments,
        AttachmentListAdapter.ItemClickListener, FilePickerCallback {

    private static final String TAG = "TasksFragment";

    /**
     * Request code of the file picker.
     */
    private static final int REQ_FILE_PICKER = 7555;

    // region ========================================UI REFERENCES DECLARATION============================================================

    private CustomButton mBtnSave, btn_save_send, btn_convert_time_sheet;
    private RecyclerView rv_tasks;
    private CustomTextView tv_no_data_found;
    private LinearLayout ll_add_task;
    private CustomAutoCompleteTextView ac_task_name, ac_labour_code;
    private CustomButton btn_add_task;
    private RecyclerView rv_attachments;
    private CustomButton btn_add_attachment;

    // endregion

    // region ========================================LOCAL VARIABLES DECLARATION==========================================================

    /**
     * The order's task list, shared with WorkOrderUtilities from initValues on, so the General
     * tab's labour code checks see the tasks added here.
     */
    private List<WoTasks> woTasksList = new ArrayList<>();
    private TasksAdapter tasksAdapter;
    /**
     * The task being edited in the add fields, or null while adding a new one.
     */
    private WoTasks editingTask;
    /**
     * The task whose comments are open; TaskCommentFragment hands its notes back through
     * newCommentAdded.
     */
    private WoTasks commentTask;

    private boolean isTechnician = false;
    private boolean isTaskCodeEnabled, isTaskCodeEnforced;
    /**
     * The category list the labour code drop-down was built from. WorkOrderActivity loads a new
     * list when the job type changes, and the drop-down is then rebuilt.
     */
    private List<TaskCategory> taskCategoryListShown;
    private List<TaskCode> taskCodeList = new ArrayList<>();
    /**
     * Set only by picking from the drop-down; editing the text afterwards clears it.
     */
    private TaskCode selectedTaskCode;

    private List<CommonMediaItemModel> attachmentsList = new ArrayList<>();
    private AttachmentListAdapter attachmentAdapter;
    private FilePicker filePicker;

    // endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tasks, container, false);
    }

    @Override
    public void initComponents(View rootView) {
        mBtnSave = rootView.findViewById(R.id.save);
        btn_save_send = rootView.findViewById(R.id.btn_save_send);
        btn_convert_time_sheet = rootView.findViewById(R.id.btn_convert_time_sheet);

        rv_tasks = rootView.findViewById(R.id.rv_tasks);
        tv_no_data_found = rootView.findViewById(R.id.tv_no_data_found);
        ll_add_task = rootView.findViewById(R.id.ll_add_task);
        ac_task_name = rootView.findViewById(R.id.ac_task_name);
        ac_labour_code = rootView.findViewById(R.id.ac_labour_code);
        btn_add_task = rootView.findViewById(R.id.btn_add_task);
        rv_attachments = rootView.findViewById(R.id.rv_attachments);
        btn_add_attachment = rootView.findViewById(R.id.btn_add_attachment);

        // role 3: mobile technician
        isTechnician = returnRoles() == 3;
        isTaskCodeEnabled = ApplicationSharedPreferences.getBooleanValue(getString(R.string.PREFS_USER_TASK_CODE_ENABLED), false, mContext);
        isTaskCodeEnforced = ApplicationSharedPreferences.getBooleanValue(getString(R.string.PREFS_USER_TASK_CODE_ENFORCED), false, mContext);
    }

    @Override
    public void setListener() {
        mBtnSave.setOnClickListener(this);
        btn_save_send.setOnClickListener(this);
        btn_convert_time_sheet.setOnClickListener(this);
        btn_add_task.setOnClickListener(this);
        btn_add_attachment.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        rv_tasks.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_tasks.setNestedScrollingEnabled(false);
        rv_attachments.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_attachments.setNestedScrollingEnabled(false);
        attachmentAdapter = new AttachmentListAdapter(attachmentsList, mContext, this);
        rv_attachments.setAdapter(attachmentAdapter);

        // Technicians tick off and comment on tasks but do not change the list itself; the
        // adapter hides edit and delete for them too.
        ll_add_task.setVisibility(isTechnician ? View.GONE : View.VISIBLE);
        ac_labour_code.setVisibility(isTaskCodeEnabled ? View.VISIBLE : View.GONE);

        setTaskNameView();
        setTaskCodeView();
        updateNoTasksView();
    }

    /**
     * Fills the list from the shared work order. Called once, when the tab is first shown with
     * the order's data ready.
     */
    public void initValues() {
        if (WorkOrderUtilities.getInstance().getWoTasks() == null) {
            WorkOrderUtilities.getInstance().setWoTasks(new ArrayList<>());
        }
        woTasksList = WorkOrderUtilities.getInstance().getWoTasks();
        tasksAdapter = new TasksAdapter(mContext, woTasksList, this, getLoggedInUser().getData().getUserID(), isTechnician);
        rv_tasks.setAdapter(tasksAdapter);
        updateNoTasksView();
    }

    /**
     * Method to create work Order model
     *
     * @return always true
     */
    public boolean createWorkOrderModel() {
        Log.e(TAG, "createWorkOrderModel");
        WorkOrderUtilities.getInstance().setWoTasks(woTasksList);
        // Only the files picked here are stored as new attachments; the save reads every
        // attachment not yet uploaded back from the database.
        WorkOrderUtilities.getInstance().setWorkOrderAttachments(WorkOrderActivity.mediaNewList);
        return true;
    }

    // region ========================================BUTTON CLICK ACTIONS============================================================

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save: {
                WorkOrderUtilities.getInstance().setEmail(false);
                saveSendWorkOrder();
                break;
            }
            case R.id.btn_save_send: {
                WorkOrderUtilities.getInstance().setEmail(true);
                saveSendWorkOrder();
                break;
            }
            case R.id.btn_convert_time_sheet: {
                createWorkOrderModel();
                if (((WorkOrderActivity) mActivity).validateWorkOrderModel()) {
                    ((WorkOrderActivity) mActivity).convertTimeSheetDialog();
                }
                break;
            }
            case R.id.btn_add_task: {
                addOrUpdateTask();
                break;
            }
            case R.id.btn_add_attachment: {
                getFilePicker();
                break;
            }
        }
    }

    /**
     * Passes false only when editing an order whose ID is present and positive.
     */
    private void saveSendWorkOrder() {
        HelperMethods.hideKeyboard(getActivity());
        createWorkOrderModel();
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

    // endregion

    // region ========================================TASKS============================================================

    /**
     * Task names can be typed or picked from the work order suggestions; a suggestion with a
     * labour code also picks that code when the job type offers it.
     */
    private void setTaskNameView() {
        ac_task_name.setThreshold(1);
        if (WorkOrderActivity.woSuggestionList != null && !WorkOrderActivity.woSuggestionList.isEmpty()) {
            WOSuggestionListArrayAdapter suggestionAdapter = new WOSuggestionListArrayAdapter(WorkOrderActivity.woSuggestionList, mContext);
            suggestionAdapter.setAlwaysShow(true);
            ac_task_name.setAdapter(suggestionAdapter);
            ac_task_name.setText("");
        }
        ac_task_name.setOnItemClickListener((parent, view, position, id) -> {
            WOSuggestion suggestion = (WOSuggestion) parent.getItemAtPosition(position);
            ac_task_name.setText(suggestion.getSuggestionName(), false);
            ac_task_name.setSelection(ac_task_name.getText().length());
            if (isTaskCodeEnabled && suggestion.getTaskCodeID() > 0) {
                setTaskCodeAdapter();
                for (TaskCode taskCode : taskCodeList) {
                    if (taskCode.getTaskCodeID() == suggestion.getTaskCodeID()) {
                        selectTaskCode(taskCode);
                        break;
                    }
                }
            }
        });
    }

    private void setTaskCodeView() {
        ac_labour_code.setThreshold(1);
        ac_labour_code.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                setTaskCodeAdapter();
                ac_labour_code.showDropDown();
            }
        });
        // Returning false leaves the touch unconsumed, so focus and cursor handling still run.
        ac_labour_code.setOnTouchListener((v, event) -> {
            setTaskCodeAdapter();
            ac_labour_code.showDropDown();
            return false;
        });
        ac_labour_code.setOnItemClickListener((parent, view, position, id) ->
                selectTaskCode((TaskCode) parent.getItemAtPosition(position)));
        ac_labour_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text that no longer reads as the picked code drops the pick, so an
                // enforced labour code cannot be free text.
                if (selectedTaskCode != null && !s.toString().equals(getTaskCodeText(selectedTaskCode))) {
                    selectedTaskCode = null;
                }
            }
        });
    }

    /**
     * Builds the labour code drop-down from the job type's task categories, again only when
     * WorkOrderActivity has loaded another category list; a code picked from the old list is
     * then dropped.
     */
    private void setTaskCodeAdapter() {
        if (taskCategoryListShown != null && taskCategoryListShown == WorkOrderActivity.taskCategoryList) {
            return;
        }
        taskCategoryListShown = WorkOrderActivity.taskCategoryList;
        taskCodeList = new ArrayList<>();
        if (taskCategoryListShown != null) {
            for (TaskCategory taskCategory : taskCategoryListShown) {
                if (taskCategory.getTaskCodes() != null) {
                    taskCodeList.addAll(taskCategory.getTaskCodes());
                }
            }
        }
        if (selectedTaskCode != null) {
            selectedTaskCode = null;
            ac_labour_code.setText("");
        }
        TaskCodeListArrayAdapter taskCodeAdapter = new TaskCodeListArrayAdapter(taskCodeList, taskCategoryListShown, mContext);
        taskCodeAdapter.setAlwaysShow(true);
        ac_labour_code.setAdapter(taskCodeAdapter);
    }

    private void selectTaskCode(TaskCode taskCode) {
        // false: setting the text does not filter and reopen the drop-down.
        ac_labour_code.setText(getTaskCodeText(taskCode), false);
        selectedTaskCode = taskCode;
    }

    /**
     * The code followed by its category code, as the drop-down rows show it, e.g. "A1 EL".
     */
    private String getTaskCodeText(TaskCode taskCode) {
        String categoryCode = "";
        if (taskCategoryListShown != null) {
            for (TaskCategory taskCategory : taskCategoryListShown) {
                if (taskCategory.getTaskCategoryID() == taskCode.getTaskCategoryID()) {
                    categoryCode = taskCategory.getCategoryCode();
                    break;
                }
            }
        }
        return taskCode.getTaskCode() + " " + categoryCode;
    }

    /**
     * A new task starts unticked, created now by the logged-in user. Editing changes only the
     * name and, when labour codes are on, the code.
     */
    private void addOrUpdateTask() {
        if (tasksAdapter == null) {
            return;
        }
        String taskName = ac_task_name.getText().toString().trim();
        if (!HelperMethods.checkForValidString(taskName)) {
            ac_task_name.setError(getString(R.string.err_required_field));
            ac_task_name.requestFocus();
            return;
        }
        if (isTaskCodeEnabled && isTaskCodeEnforced && selectedTaskCode == null) {
            ac_labour_code.setError(getString(R.string.err_required_field));
            ac_labour_code.requestFocus();
            return;
        }

        WoTasks woTask = editingTask;
        if (woTask == null) {
            woTask = new WoTasks();
            woTask.setTaskStatus(0);
            woTask.setCreatedOn(HelperMethods.getCurrentDateTimewithT());
            woTask.setCreatedByID(getLoggedInUser().getData().getUserID());
            woTask.setWorkOrderID(WorkOrderUtilities.getInstance().getWorkOrderID());
            woTasksList.add(woTask);
        }
        woTask.setTaskName(taskName);
        if (isTaskCodeEnabled) {
            woTask.setTaskCodeID(selectedTaskCode != null ? selectedTaskCode.getTaskCodeID() : null);
        }

        clearTaskFields();
        tasksAdapter.notifyDataSetChanged();
        updateNoTasksView();
        HelperMethods.hideKeyboard(getActivity());
    }

    private void clearTaskFields() {
        editingTask = null;
        ac_task_name.setText("");
        ac_task_name.setError(null);
        ac_labour_code.setText("");
        ac_labour_code.setError(null);
        selectedTaskCode = null;
        btn_add_task.setText(getString(R.string.wo_tasks_add_task));
    }

    private void updateNoTasksView() {
        tv_no_data_found.setVisibility(woTasksList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Row buttons of TasksAdapter: 1 edits the task in the add fields, 2 opens its comments and 3
     * deletes it.
     */
    @Override
    public void taskButtonPressed(int position, int action) {
        WoTasks woTask = woTasksList.get(position);
        switch (action) {
            case 1: {
                clearTaskFields();
                editingTask = woTask;
                ac_task_name.setText(woTask.getTaskName(), false);
                if (isTaskCodeEnabled && woTask.getTaskCodeID() != null) {
                    setTaskCodeAdapter();
                    for (TaskCode taskCode : taskCodeList) {
                        if (taskCode.getTaskCodeID() == woTask.getTaskCodeID()) {
                            selectTaskCode(taskCode);
                            break;
                        }
                    }
                }
                btn_add_task.setText(getString(R.string.wo_tasks_update_task));
                break;
            }
            case 2: {
                commentTask = woTask;
                TaskCommentFragment taskCommentFragment = new TaskCommentFragment();
                Bundle bundle = new Bundle();
                // A task without notes passes none, so the comment screen shows its empty text.
                bundle.putParcelableArrayList("key_task_comment_list",
                        woTask.getTaskNotes() == null ? null : new ArrayList<>(woTask.getTaskNotes()));
                taskCommentFragment.setArguments(bundle);
                taskCommentFragment.initializeInterface(this);
                addFragment(mActivity, taskCommentFragment, "TaskComment", FragmentUtil.ANIMATION_TYPE.SLIDE_DOWN_TO_UP);
                break;
            }
            case 3: {
                if (woTask == editingTask) {
                    clearTaskFields();
                }
                woTasksList.remove(position);
                tasksAdapter.notifyDataSetChanged();
                updateNoTasksView();
                break;
            }
        }
    }

    @Override
    public void newCommentAdded(List<TaskNotes> taskNotes) {
        if (commentTask != null) {
            commentTask.setTaskNotes(taskNotes);
        }
        if (tasksAdapter != null) {
            tasksAdapter.notifyDataSetChanged();
        }
    }

    // endregion

    // region ========================================ATTACHMENTS============================================================

    /**
     * Lists the order's stored attachments (with the local file once downloaded) followed by the
     * files picked on this screen.
     */
    public void resetAttachmentsView() {
        if (attachmentAdapter == null) {
            return;
        }
        attachmentsList.clear();
        List<Attachment> woAttachments = WorkOrderUtilities.getInstance().getWoAttachments();
        if (woAttachments != null) {
            for (Attachment attachment : woAttachments) {
                CommonMediaItemModel attachmentModel = new CommonMediaItemModel();
                attachmentModel.setMediaBytesLink(attachment.getAttachmentLink());
                attachmentModel.setFullMediaLink(attachment.getMediaUri());
                attachmentModel.setMediaLocationLocal(attachment.getMediaUri());
                attachmentModel.setUploadedBy(attachment.getUploadedBy());
                attachmentModel.setCreatedOn(attachment.getUploadedOn());
                attachmentModel.setFileName(attachment.getUploadName());
                attachmentModel.setMimeType(attachment.getMimeType());
                attachmentModel.setJobID(WorkOrderActivity.jobId);
                // 0 for a file saved offline and not uploaded yet.
                attachmentModel.setJobMediaID(attachment.getWorkOrderAttachmentID());
                attachmentsList.add(attachmentModel);
            }
        }
        if (WorkOrderActivity.mediaNewList != null) {
            for (MediaAttachment media : WorkOrderActivity.mediaNewList) {
                CommonMediaItemModel attachmentModel = new CommonMediaItemModel();
                attachmentModel.setFileName(media.getFileName());
                attachmentModel.setMimeType(media.getMimeType());
                attachmentModel.setJobID(WorkOrderActivity.jobId);
                attachmentModel.setMediaBytesLink(media.getMediaUri());
                attachmentModel.setMediaLocationLocal(media.getMediaUri());
                attachmentsList.add(attachmentModel);
            }
        }
        attachmentAdapter.updateAttachment(attachmentsList);
    }

    /**
     * A stored attachment is opened through WorkOrderActivity, which downloads it first when it
     * is not on the device yet; a file not uploaded yet opens from its local copy, shared through
     * the app's file provider like the downloaded ones.
     */
    @Override
    public void actionRequest(CommonMediaItemModel attachmentModel, int position) {
        Log.e(TAG, "actionRequest: Attachment click File pos: " + position);
        if (attachmentModel.getJobMediaID() > 0) {
            ((WorkOrderActivity) mActivity).callGetWOMedia(attachmentModel, true);
        } else if (attachmentModel.getMediaLocationLocal() != null) {
            File localFile = new File(attachmentModel.getMediaLocationLocal());
            openFile(attachmentModel, GenericFileProvider.getUriForFile(mContext,
                    mContext.getApplicationContext().getPackageName() + ".provider", localFile));
        }
    }

    /**
     * Shows the file in AttachmentViewActivity, whose delete comes back to onActivityResult. With
     * no local file the attachment is fetched first and opened afterwards.
     */
    public void openFile(CommonMediaItemModel commonMediaItemModel, Uri localUri) {
        if (localUri != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("key_uri", localUri);
            bundle.putParcelable("key_common_media_item_model", commonMediaItemModel);
            bundle.putString("key_media_relative_path", localUri.toString());
            bundle.putInt("key_attahcment_type", Constants.ATTACHMENT_TYPE_WORK_ORDER);
            Intent intent = new Intent(mContext, AttachmentViewActivity.class);
            intent.putExtras(bundle);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Started from this fragment, so the result comes back here and not to the activity.
            startActivityForResult(intent, Constants.REQ_ATTACHMENT_VIEW);
        } else {
            ((WorkOrderActivity) mActivity).callGetWOMedia(commonMediaItemModel, true);
        }
    }

    /**
     * Opens the file picker for any attachment type the app can show. The MIME types are joined
     * with commas and no leading comma.
     */
    private void getFilePicker() {
        filePicker = new FilePicker(TasksFragment.this);
        String extensionsString = "";
        for (Constants.AttachmentExtension extension : Constants.AttachmentExtension.values()) {
            if (HelperMethods.checkForValidString(extensionsString)) {
                extensionsString += ("," + extension.toString());
            } else {
                extensionsString = extension.toString();
            }
        }
        filePicker.setMimeType(extensionsString);
        filePicker.setFilePickerCallback(this);
        filePicker.setCacheLocation(FPPickerUtils.getSavedCacheLocation(mContext));
        filePicker.pickFile();
    }

    @Override
    public void onError(String s) {
        Log.e(TAG, "File Picker error: " + s);
        dismissDialog();
        Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
    }

    /**
     * The first chosen file is copied into the job's work order attachment folder and queued in
     * WorkOrderActivity.mediaNewList.
     */
    @Override
    public void onFilesChosen(List<ChosenFile> files) {
        dismissDialog();
        ChosenFile chosenFile = files.get(0);
        if (chosenFile == null) {
            return;
        }
        Uri uri = null;
        // From Android 10 only content: uris are accepted, the original path tried first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (chosenFile.getOriginalPath() != null && chosenFile.getOriginalPath().toLowerCase().contains("content:")) {
                uri = Uri.parse(chosenFile.getOriginalPath());
            } else if (chosenFile.getQueryUri() != null && chosenFile.getQueryUri().toLowerCase().contains("content:")) {
                uri = Uri.parse(chosenFile.getQueryUri());
            }
        } else {
            uri = Uri.parse(chosenFile.getOriginalPath());
        }
        if (uri != null) {
            attachmentAdd(uri, chosenFile);
        }
    }

    private void attachmentAdd(Uri uri, ChosenFile file) {
        MediaAttachment media = new MediaAttachment();
        InputStream inputStream = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                media.setMimeType(HelperMethods.getFileMimeTypeAPI29(mContext, uri));
                if (file.getDisplayName() != null && !file.getDisplayName().isEmpty()) {
                    media.setFileName(file.getDisplayName());
                } else {
                    media.setFileName(HelperMethods.getFileNameAPI29(mContext, uri));
                }
                inputStream = mContext.getContentResolver().openInputStream(uri);
            } else {
                media.setMimeType(HelperMethods.getFileMimeType(mContext, uri));
                media.setFileName(HelperMethods.getFileName(mContext, uri));
                inputStream = mContext.getContentResolver().openInputStream(Uri.fromFile(new File(uri.getPath())));
            }

            // The save stores this path and reads the file from it when uploading.
            File outFile = HelperMethods.getPathForAttachmentWorkOrder(mContext, media.getFileName(), WorkOrderActivity.jobId, null);
            try (FileOutputStream outputStream = new FileOutputStream(outFile)) {
                outputStream.write(HelperMethods.getBytes(inputStream));
            }
            media.setMediaUri(outFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            HelperMethods.showToast(getString(R.string.err_attachment_load_failed), mContext);
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (WorkOrderActivity.mediaNewList == null) {
            WorkOrderActivity.mediaNewList = new ArrayList<>();
        }
        WorkOrderActivity.mediaNewList.add(media);
        Log.e(TAG, "File picked saved to the attachment folder");
        resetAttachmentsView();
    }

    /**
     * A deleted stored attachment leaves the order's list and its local row; a deleted picked
     * file leaves mediaNewList, so it is not uploaded.
     */
    private void removeAttachment(CommonMediaItemModel deleted) {
        if (deleted.getJobMediaID() > 0) {
            WorkOrderAttachmentSchema workOrderAttachmentSchema = new WorkOrderAttachmentSchema(mContext);
            workOrderAttachmentSchema.deleteAttachment(deleted.getJobMediaID());
            workOrderAttachmentSchema.closeDB();
            if (WorkOrderUtilities.getInstance().getWoAttachments() != null) {
                Iterator<Attachment> iterator = WorkOrderUtilities.getInstance().getWoAttachments().iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().getWorkOrderAttachmentID() == deleted.getJobMediaID()) {
                        iterator.remove();
                        break;
                    }
                }
            }
        } else if (deleted.getMediaLocationLocal() != null) {
            if (WorkOrderUtilities.getInstance().getWoAttachments() != null) {
                Iterator<Attachment> stored = WorkOrderUtilities.getInstance().getWoAttachments().iterator();
                while (stored.hasNext()) {
                    if (deleted.getMediaLocationLocal().equals(stored.next().getMediaUri())) {
                        stored.remove();
                        WorkOrderAttachmentSchema workOrderAttachmentSchema = new WorkOrderAttachmentSchema(mContext);
                        workOrderAttachmentSchema.deleteLocalAttachment(deleted.getMediaLocationLocal());
                        workOrderAttachmentSchema.closeDB();
                        break;
                    }
                }
            }
            if (WorkOrderActivity.mediaNewList != null) {
                Iterator<MediaAttachment> iterator = WorkOrderActivity.mediaNewList.iterator();
                while (iterator.hasNext()) {
                    if (deleted.getMediaLocationLocal().equals(iterator.next().getMediaUri())) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQ_FILE_PICKER) {
            // The dialog is dismissed in onFilesChosen once the picker delivers the file.
            if (filePicker != null) {
                showDialog();
                filePicker.submit(data);
            }
        } else if (requestCode == Constants.REQ_ATTACHMENT_VIEW) {
            if (data != null && data.getExtras() != null) {
                CommonMediaItemModel deleted = data.getExtras().getParcelable("key_common_media_item_model");
                if (deleted != null) {
                    removeAttachment(deleted);
                    resetAttachmentsView();
                }
            }
        }
    }

    // endregion
}
