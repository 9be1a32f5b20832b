/*
 * Hosts two reading tabs, psychrometric and dehumidifier, in a pager that cannot be swiped, with
 * one floating button whose action depends on the current tab. initComponents reads levels, rooms,
 * dehumidifier equipment, material standards and earlier dehumidifier readings from the local
 * database through loadReadingData, which then builds the tabs. The dehumidifier dialog keeps its
 * choices and readings in fragment fields: the spinner listeners, text watchers and unit radios
 * write them, and the save handler reads them. On save the fields are checked and greyed-out
 * earlier values are confirmed. If a new level or room was asked for, the save goes through the
 * level and room requests, which end by calling callCreateDehumidifier; otherwise it calls it
 * directly, and that writes the local row before any network call. A second dialog checks
 * equipment in or out against a level and room, then reloads the dehumidifier spinner.
 */
package com.telletra.dki.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.activity.readings.CreatePsyReadingActivity;
import com.telletra.dki.adapter.autocomplete.EquipmentListArrayAdapter;
import com.telletra.dki.cameranative.CameraXActivity;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomAutoCompleteTextView;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomCheckBox;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.components.storage.FPPickerUtils;
import com.telletra.dki.dbhelper.schemas.DehuReadingsSchema;
import com.telletra.dki.dbhelper.schemas.EquipmentListSchema;
import com.telletra.dki.dbhelper.schemas.EquipmentLogSchema;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsJobSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsSchema;
import com.telletra.dki.dbhelper.schemas.RoomSchema;
import com.telletra.dki.fragment.TabLayout.DehumidifierFragmnet;
import com.telletra.dki.fragment.TabLayout.NewPsychrometricFragment;
import com.telletra.dki.model.equipment.EquipmentCheckInResponse;
import com.telletra.dki.model.equipment.EquipmentList;
import com.telletra.dki.model.equipment.EquipmentRequestModel;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.reading.Attachment;
import com.telletra.dki.model.reading.DehuReading;
import com.telletra.dki.model.reading.DehumidifierCreateRequest;
import com.telletra.dki.model.reading.NewMaterialStandardsList;
import com.telletra.dki.model.reading.ReadingDehuResponse;
import com.telletra.dki.model.reading.ReadingPull_Dehumidifier;
import com.telletra.dki.model.room.AddEditLevelRequestModel;
import com.telletra.dki.model.room.AddEditLevelResponseModel;
import com.telletra.dki.model.room.AddEditRoomRequestModel;
import com.telletra.dki.model.room.AddEditRoomResponseModel;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.room.Rooms;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.runtimepermissionhelper.PermissionResult;
import com.telletra.dki.viewpageradapter.TabLayoutAdapter;
import com.telletra.dki.webservice.ApiInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewReadingsFragment extends BaseFragment implements View.OnClickListener,
        FilePickerCallback {

    /**
     * Log tag, taken from the class name.
     */
    private static final String TAG = NewReadingsFragment.class.getSimpleName();
    public BadgedTabLayout tl_reading;
    private CustomViewPager vp_reading;
    private FloatingActionButton fab_reading;
    private int jobId;

    private JobsData jobsData;


    /**
     * Formats a number to one decimal place, with Canadian symbols so the separator is a dot
     * whatever the device locale. For example 21.666 becomes "21.7". It is used when temperatures
     * are converted between Fahrenheit and Celsius.
     */
    DecimalFormat threePlaces = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.CANADA));
    private int roomId;
    private String roomName = "";
    private int equipmentId;
    private String equipmentName = "";
    private double temp = 0.0, rh = 0.0;
    /**
     * Holds the last value worked out by calculateGppIn or calculateGppOut, whichever ran last.
     * The value is shown in that side's label.
     */
    private double gpp = 0.0;
    /**
     * The latest parsed readings. Temperatures are always stored in Fahrenheit whichever unit the
     * radios show, because the calculators convert before storing. These fields, not the text
     * boxes, are what save passes to callCreateDehumidifier. gppIn and gppOut feed the grain
     * depression label.
     */
    private double rhIn = 0.0, rhOut = 0.0, tempIn = 0.0, tempOut = 0.0, gppIn = 0.0, gppOut = 0.0;
    Spinner sp_dehumidifier, sp_select_room, sp_select_level;
    RadioButton celsiusButtonDehu, fahrenheitButtonDehu;
    CustomEditText et_rh_in, et_rh_out, et_temp_in, et_temp_out;
    CustomTextView tv_gpp_in, tv_gpp_out, tv_grain_depression;
    /**
     * Unit of the temperature text boxes. The unit radios switch it; the GPP calculators and the
     * ghost loader read it to decide whether to convert.
     */
    boolean isFahrenheit = true;
    /**
     * Written only after a level or room has been created. validateFields rejects -1, and
     * isAddNewLevelRoom reads -2 as a request for a new level.
     */
    private int levelId = 0;
    /**
     * Local database ids of the chosen room and level. They are copied into each saved
     * DehuReading, so rows saved offline can point at local level and room rows that have no
     * server id yet.
     */
    private int mDBRoomID = 0, mDBLvlID = 0;
    private String levelName = "";
    /**
     * Index 0 is the "select" prompt (id -1) and index 1 is the "add new" entry (id -2); real
     * levels follow. The level spinner adapter is bound to this same list object, so the list must
     * be changed in place.
     */
    private List<RoomLevel> levelsList = new ArrayList<>();
    /**
     * Same layout as levelsList: the prompt at 0 and "add new" at 1. roomAdapater wraps this list,
     * so the level listener clears and refills it and then calls notifyDataSetChanged instead of
     * replacing it.
     */
    private List<Rooms> roomsList = new ArrayList<>();
    ArrayAdapter<Rooms> roomAdapater;
    /**
     * Spinner position of the last chosen level. In offline room creation a value above 1 means a
     * real level was picked, since positions 0 and 1 are prompts.
     */
    private int existingLevelPosition = -1;
    /**
     * Dehumidifier-category equipment logged against this job. sp_dehumidifier is indexed by
     * position into this list, so the list and the adapter must be replaced together.
     */
    private List<EquipmentList> equipmentLists = new ArrayList<>();
    /**
     * The user's material standards, with moisture values replaced by any job-level ones. Both
     * tabs and the psychrometric activity receive this list.
     */
    private List<NewMaterialStandardsList> materialStandardsLists = new ArrayList<>();
    /**
     * Null until the first createTabLayoutView call. Non-null means earlier tab fragments exist
     * and must be removed before new ones are added.
     */
    private TabLayoutAdapter tabLayoutAdapter = null;
    Fragment fragmentPsy, fragmentDehu;
    private CustomDateTimePicker customDateTimePicker;
    CustomTextView reading_tv_time;
    Calendar calendar;
    ConstraintLayout add_level_layout, add_room_layout;
    CustomEditText customEditTextLevel, customEditTextRoom;
    ImageView iv_attachment_dehumidifier;
    Attachment attachmentDehumidifier;
    private FilePicker filePicker;
    SimpleDateFormat sdfmonth = new SimpleDateFormat("dd MMM yyyy | HH:mm", Locale.CANADA);
    SimpleDateFormat sdformatT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CANADA);
    private String dateTimeStr, checkOutDate, checkInDate;
    /**
     * True while a gallery pick started from the dehumidifier dialog is in progress.
     * onActivityResult then hands the result to filePicker instead of to the dehumidifier tab.
     * onFilesChosen clears it.
     */
    boolean isCreateDehu = false;
    private int jobTypeID;
    private String eqName;
    private String eqDescription;
    private String eqCode = "";
    private int eqCategory;
    private List<SubJob> subJobArrayList;
    private List<String> jobType = new ArrayList<>();
    private int subJobId;
    /**
     * Level and room ids for the equipment check-in dialog. mDehuLevelID is also written by the
     * reading dialog's level spinner. mDehuRoomID and mDehuDBRoomID are written only by the
     * check-in dialog's room spinner. The check-in save needs either both server ids or both local
     * ids above zero.
     */
    private int mDehuLevelID = 0, mDehuRoomID = 0, mDehuDBRoomID = 0, mDehuDBLvlID = 0;
    private EquipmentList equipmentSelected;
    private int psychroReadingType;
    private CustomButton btn_add_dehumidifier;
    /**
     * Earlier dehumidifier readings for the job, read once in loadReadingData.
     * loadGhostDataDehuLastReading searches this list for the last reading in a room.
     */
    private List<ReadingPull_Dehumidifier> readingDehuList;
    /**
     * The open reading dialog. It is kept in a field because the level and room callbacks finish
     * the save later and must close this dialog.
     */
    AlertDialog alertDialogDehuCreate;
    // Set once the user confirms the greyed out (ghost) data, so the next save skips the ghost data check
    boolean forceDehuValidation = false;
    /**
     * Set true once a new level or room has been created for the pending save, so a repeated save
     * does not create it again. callCreateDehumidifier clears it after its local write.
     */
    private boolean isLevelRoomSet;
    // Local row id of the reading the open dialog has saved, 0 before its first save.
    private int mDehuDBReadingID;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_readings, container, false);
    }

    @Override
    public void prepareViews() {

    }

    @Override
    public void initComponents(@NonNull View view) {
        // mBundle may be null. jobId falls back to 0 when the key is missing, and jobsData stays
        // null without its key.
        if (mBundle != null) {
            jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;
            if (mBundle.containsKey("key_job_data")) {
                jobsData = mBundle.getParcelable("key_job_data");
            }
        }

        tl_reading = (BadgedTabLayout) view.findViewById(R.id.tl_readings);
        vp_reading = (CustomViewPager) view.findViewById(R.id.vp_readings);
        fab_reading = (FloatingActionButton) view.findViewById(R.id.fab_reading);
        // Linked again in createTabLayoutView once the adapter is set, so the tab titles come from
        // the adapter.
        tl_reading.setupWithViewPager(vp_reading);
        // These instances are replaced inside createTabLayoutView, which loadReadingData calls
        // below, before anything is shown.
        fragmentPsy = new NewPsychrometricFragment();
        fragmentDehu = new DehumidifierFragmnet();

        // Reads everything from the local database and ends by building the tabs, so it must run
        // after the pager and tab views are found above.
        loadReadingData();
    }

    @Override
    public void setListener() {
        // With swiping off, only the tab strip changes pages. The current item decides what the
        // floating button does.
        vp_reading.setPagingEnabled(false);
        fab_reading.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void createTabLayoutView() {
        // On a rebuild the old fragments are removed, and the pending transaction is run at once,
        // so the new adapter starts without the earlier instances still attached. State loss is
        // allowed because this can run after state is saved.
        if (tabLayoutAdapter != null) {
            tabLayoutAdapter.removeAllFragments();
            FragmentManager fmgPsychro = getChildFragmentManager();
            FragmentTransaction ftrPsychro = getChildFragmentManager().beginTransaction();
            ftrPsychro.remove(fragmentPsy);
            ftrPsychro.remove(fragmentDehu);
            ftrPsychro.commitAllowingStateLoss();
            fmgPsychro.executePendingTransactions();
        }

        fragmentPsy = new NewPsychrometricFragment();
        fragmentDehu = new DehumidifierFragmnet();
        tabLayoutAdapter = new TabLayoutAdapter(getChildFragmentManager());
        // Both new tabs get the same new Bundle. It carries the job id, the offline flag false,
        // and the merged material standards list.
        mBundle = new Bundle();
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putBoolean("key_is_reading_offline", false);
        mBundle.putParcelableArrayList("key_material_standards", (ArrayList) materialStandardsLists);
        // Any existing arguments are cleared before the shared Bundle is set, so no stale keys
        // survive.
        if (fragmentPsy.getArguments() == null) {
            fragmentPsy.setArguments(mBundle);
        } else {
            fragmentPsy.getArguments().clear();
            fragmentPsy.setArguments(mBundle);
        }

        if (fragmentDehu.getArguments() == null) {
            fragmentDehu.setArguments(mBundle);
        } else {
            fragmentDehu.getArguments().clear();
            fragmentDehu.setArguments(mBundle);
        }

        tabLayoutAdapter.addFragment(fragmentPsy, "Psychrometric");
        tabLayoutAdapter.addFragment(fragmentDehu, "Dehumidifier");

        // With two tabs the limit is 2 - 1 = 1. That keeps the neighbouring page alive, so both
        // tab fragments stay attached. A single tab also gives 1.
        int limit = (tabLayoutAdapter.getCount() > 1 ? tabLayoutAdapter.getCount() - 1 : 1);

        vp_reading.setAdapter(tabLayoutAdapter);
        vp_reading.setOffscreenPageLimit(limit);
        tl_reading.setupWithViewPager(vp_reading);
    }

    @Override
    public void onClick(View view) {
        // popup_camera_gallery also sends its clicks here. It matches no case, so those clicks do
        // nothing.
        switch (view.getId()) {
            case R.id.fab_reading:
                fabClick();
                break;
        }
    }

    /*---------------------------------------------- Camera  ----------------------------------------------*/

    /**
     * Load camera intent based on permissionCheck on permission result callback
     */
    private void loadCamera(boolean mediaCaptureType, int requestCode) {
        // Asks for the camera and storage permissions and starts capture only once they are
        // granted. If the user denied for good, a dialog offers to open the app's settings. A
        // plain denial does nothing.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // From Android 13 only the camera permission is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA};
        }

        if (!isPermissionsGranted(mContext, permissions)) {
            //Permission not already granted so ask
            askCompactPermissions(permissions, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    cameraIntent(mediaCaptureType, requestCode);
                }

                @Override
                public void permissionDenied() {

                }

                @Override
                public void permissionForeverDenied() {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.permission_needed);
                    builder.setMessage(R.string.camera_permission);
                    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openSettingsApp(mContext);
                        }
                    });
                    builder.setNegativeButton(R.string.btn_cancel, null);
                    builder.show();
                }
            });
        } else {
            //Already has permission so go to camera directly
            cameraIntent(mediaCaptureType, requestCode);
        }
    }

    private void cameraIntent(boolean mediaCaptureType, int requestCode) {
        // Asks CameraXActivity for one direct capture with a limit of 1 file, returned as a single
        // URI. onActivityResult reads that URI under key_media_single_file_uri for
        // REQ_CAPTURE_MEDIA.
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", mediaCaptureType);
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putBoolean("key_media_section_direct_capture", true);
        mBundle.putInt("key_media_count", 0);
        mBundle.putInt("key_media_restriction_count", 1);
        mBundle.putBoolean("key_media_is_single_file_uri", true);

        Intent cameraIntent = new Intent(mContext, CameraXActivity.class);
        cameraIntent.putExtras(mBundle);
        startActivityForResult(cameraIntent, requestCode);
    }

    private void getFilePicker() {
        // Set before picking, so the 7555 result in onActivityResult goes to this picker and not
        // to the dehumidifier tab.
        isCreateDehu = true;
        filePicker = new FilePicker(NewReadingsFragment.this);
        String allMimeTypes = "";
        for (Constants.ImageExtension imgExt : Constants.ImageExtension.values()) {
            // Joins the image extension values into one comma-separated string. The first value is
            // assigned without a comma because the string starts empty, so three values give
            // "a,b,c".
            if (HelperMethods.checkForValidString(allMimeTypes)) {
                allMimeTypes = allMimeTypes + "," + imgExt.toString();
            } else {
                allMimeTypes = imgExt.toString();
            }
        }
        Log.e(TAG, allMimeTypes);
        filePicker.setMimeType(allMimeTypes);
        filePicker.setFilePickerCallback(this);
        filePicker.setCacheLocation(FPPickerUtils.getSavedCacheLocation(mContext));
        filePicker.pickFile();
    }

    /**
     * File Picker implementation
     *
     * @param s error message
     */
    @Override
    public void onError(String s) {
        // Closes the progress dialog shown in onActivityResult before submit and shows the
        // picker's message.
        Log.e(TAG, "File Picker error: " + s);
        dismissDialog();
        Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
    }

    /**
     * File picker result: the first chosen file is added as the dehumidifier attachment.
     *
     * @param list chosen files
     */
    @Override
    public void onFilesChosen(List<ChosenFile> list) {
        // Only the first chosen file is used. From Android 10 only content: URIs are taken, first
        // from the original path and then from the query URI; otherwise nothing is attached. Below
        // 10 the original path is parsed as it is, and attachmentAdd then opens it as a file path.
        dismissDialog();
        isCreateDehu = false;

        ChosenFile chosenFile = list.get(0);
        if (chosenFile != null) {
            Uri uriMedia;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (chosenFile.getOriginalPath() != null && chosenFile.getOriginalPath().toLowerCase().contains("content:")) {
                    uriMedia = Uri.parse(chosenFile.getOriginalPath());
                } else if (chosenFile.getQueryUri() != null && chosenFile.getQueryUri().toLowerCase().contains("content:")) {
                    uriMedia = Uri.parse(chosenFile.getQueryUri());
                } else {
                    uriMedia = null;
                }
            } else {
                uriMedia = Uri.parse(chosenFile.getOriginalPath());
            }
            if (uriMedia != null) {
                attachmentAdd(uriMedia, iv_attachment_dehumidifier, false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results are handled here. The standards result below is forwarded
        // whatever the result code.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.REQ_CAPTURE_MEDIA) {
                Log.e(TAG, "onActivityResult: attachment_outside");
                // Capture results carry the single file URI; it is copied and previewed as the
                // dehumidifier attachment.
                if (data != null) {
                    Uri uri = data.getExtras().getParcelable("key_media_single_file_uri");
                    if (uri != null) {
                        attachmentAdd(uri, iv_attachment_dehumidifier, true);
                    }
                }
            } else if (requestCode == 7555) {
                if (isCreateDehu) {
                    if (filePicker != null) {
                        showDialog();
                        filePicker.submit(data);
                    }
                } else {
                    updateLibFileChosen(requestCode, resultCode, data);
                }

            } else if (requestCode == Constants.REQ_CREATE_PSY_READING) {
                // A psychrometric reading created in the activity is shown by reloading the
                // current tab.
                refreshCurrentData();
            }
        }
        // The standards result is passed on only while the psychrometric tab (item 0) is current.
        // The tab is found by the pager's "android:switcher:<id>:<position>" tag.
        if (requestCode == Constants.REQ_READING_STANDARDS_LOAD) {

            Fragment currentFrag = getCurrentFragment();
            FragmentManager fragMgrNested = currentFrag.getChildFragmentManager();
            Fragment frgmntNested = fragMgrNested.findFragmentByTag("android:switcher:" + R.id.vp_readings + ":" + vp_reading.getCurrentItem());
            if (frgmntNested != null) {
                switch (vp_reading.getCurrentItem()) {
                    case 0:
                        ((NewPsychrometricFragment) frgmntNested).onActivityResult(requestCode, resultCode, data);
                        break;
                    default:
                        break;
                }
            }
        }

    }


    // This method is used to display the attachment image, once selected or captured.
    private void attachmentAdd(Uri uri, ImageView ivAdd, boolean isImageCaptured) {
        // Copies the picked or captured file into the job's reading attachment folder and previews
        // the copy. The copy then becomes attachmentDehumidifier. From Android 10, gallery content
        // URIs are opened directly. Captured images, and any file below Android 10, are opened as
        // a file path taken from the URI.
        Attachment mediaModel = new Attachment();
        OutputStream outStream = null;
        InputStream in;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isImageCaptured) {
                mediaModel.setMimeType(HelperMethods.getFileMimeTypeAPI29(mContext, uri));
                mediaModel.setFileName(HelperMethods.getFileNameAPI29(mContext, uri));

                // Access the URI directly
                in = mContext.getContentResolver().openInputStream(uri);
            } else {
                mediaModel.setMimeType(HelperMethods.getFileMimeType(mContext, uri));
                mediaModel.setFileName(HelperMethods.getFileName(mContext, uri));

                // Path can be used to access the file
                in = mContext.getContentResolver().openInputStream(Uri.fromFile(new File(uri.getPath())));
            }
        } catch (IOException e) {
            e.printStackTrace();
            in = null;
        }

        try {
            // A failed open becomes an IOException so the copy is skipped. The model still keeps
            // its name and MIME type but gets no media URI.
            if (in == null) throw new IOException("Input stream unavailable");
            File outFile = HelperMethods.getPathForAttachment(mContext, mediaModel.getFileName(), jobId, "reading", null);
            outStream = new FileOutputStream(outFile);

            // Copies in 4096-byte chunks until read returns -1. A 10000-byte file is written as
            // 4096, 4096 and 1808 bytes.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            Log.d(TAG, "Attachment selected saved to internal storage folder");
            outStream.flush();

            // The stored media URI is the path of the local copy, not the source URI, so the
            // reading refers to a file the app owns.
            mediaModel.setMediaUri(Uri.fromFile(outFile.getAbsoluteFile()).getPath());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed on its own, so a failure closing one still lets the other
            // close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Replaces any attachment chosen earlier in this dialog. callCreateDehumidifier reads this
        // field on save.
        attachmentDehumidifier = mediaModel;

        CommonMediaItemModel commonImageModel = new CommonMediaItemModel();
        commonImageModel.setFileName(attachmentDehumidifier.getFileName());
        commonImageModel.setJobID(jobId);
        commonImageModel.setMimeType(attachmentDehumidifier.getMimeType());
        // Both links point at the local copy, so loadImage takes its full-link branch.
        commonImageModel.setMediaBytesLink(attachmentDehumidifier.getMediaUri());
        commonImageModel.setFullMediaLink(attachmentDehumidifier.getMediaUri());

        Log.e(TAG, "File picked/captured saved to local storage");
        loadImage(commonImageModel, ivAdd);
    }

    private void loadImage(CommonMediaItemModel commonMediaItemModel, ImageView imageView) {
        // Memory and disk caching are off, and the signature changes on every call. Glide
        // therefore always reloads the file, even when a new attachment is written to the same
        // path and name.
        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_photo_placeholder);
            requestOptions.error(R.drawable.ic_photo_placeholder);
            requestOptions.fitCenter();
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

            // A null model shows the camera icon. Otherwise the full link is used, then the bytes
            // link. Any other failure falls back to the placeholder.
            if (commonMediaItemModel == null) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.camera_icon));
            } else if (commonMediaItemModel.getFullMediaLink() != null) {
                try {
                    Glide.with(mContext)
                            .load(commonMediaItemModel.getFullMediaLink())
                            .apply(requestOptions)
                            .into(imageView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Glide.with(mContext)
                            .load(commonMediaItemModel.getMediaBytesLink())
                            .apply(requestOptions)
                            .into(imageView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.ic_photo_placeholder);
        }
    }

    private boolean isAddNewLevelRoom() {
        // Returns true when a level or room must be created first. The save handler then stops,
        // and the creation callbacks call callCreateDehumidifier themselves. It also returns true
        // when the name check fails and no request starts, so the dialog stays open. It returns
        // false when neither roomId nor levelId is -2.
        if (roomId == -2) {
            isToAddRoom = true;
            // A level id above -1 means a real level is selected, so only the room is created
            // under it.
            if (mDehuLevelID > -1) { //Adding new room only in existing level
                if (HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextRoom.getText()).toString())) {
                    // Names may contain only letters, digits, dot, underscore, space, parentheses
                    // and hyphen, at least one character. "Level 2 (East)" passes; "Room#1" does
                    // not.
                    if (customEditTextRoom.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")) {
                        callAddEditRooms(mDehuLevelID, customEditTextRoom.getText().toString());
                    }
                }
            } else if (mDehuLevelID == -2) { //Adding new level and room both
                if (HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextLevel.getText()).toString())
                        && HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextRoom.getText()).toString())) {
                    if (customEditTextRoom.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")
                            && customEditTextLevel.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")) {
                        callAddEditLevel(customEditTextLevel.getText().toString(), customEditTextRoom.getText().toString(), isToAddRoom);
                    }
                }
            } else {
                HelperMethods.showToast("No levels selected!", mContext);
            }
        } else if (levelId == -2) {
            // Only a new level is needed. After it is created the reading is saved with the
            // current roomId.
            isToAddRoom = false;
            if (HelperMethods.checkForValidString(Objects.requireNonNull(customEditTextLevel.getText()).toString())) {
                if (customEditTextLevel.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")) {
                    callAddEditLevel(customEditTextLevel.getText().toString(), "", isToAddRoom);
                }
            }
        } else {
            return false;
        }
        return true;

    }

    /**
     * Tells callAddEditLevel whether to go on and create a room under the new level.
     * isAddNewLevelRoom sets it.
     */
    boolean isToAddRoom = false;

    /**
     * Callers pass the Fahrenheit values last computed by calculateGppIn and calculateGppOut. Each
     * call writes the dialog's local row before any network request: a new row on its first save,
     * the same row again when a failed save is retried. The request body is read back from that
     * row, so the local and sent data match.
     */
    private void callCreateDehumidifier(int jobId, double tempIn, int readingType, int roomID, int equipmentId, double tempOut, double rhOut, double rhIn, AlertDialog alertDialog) {

        // The new reading is built from the chosen level and room local ids and the room name. The
        // temperatures passed in are already in Fahrenheit.
        DehuReading dehuReading = new DehuReading();
        dehuReading.setReadingType(readingType);
        dehuReading.setRoomID(roomID);
        dehuReading.setLevelDBID(mDBLvlID);
        dehuReading.setRoomDBID(mDBRoomID);
        dehuReading.setRoomName(roomName);
        dehuReading.setRoomID(roomID);
        dehuReading.setTempIn(tempIn);
        dehuReading.setTempOut(tempOut);
        dehuReading.setRHIn(rhIn);
        dehuReading.setRHOut(rhOut);
        dehuReading.setDehuAttachment(attachmentDehumidifier);
        if (dateTimeStr != null) {
            dehuReading.setTimeStamp(dateTimeStr);
        }
        dehuReading.setSync(true);
        DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);
        //Adding data to local db
        dehuReading.setDbID(mDehuDBReadingID);
        int dbID = dehuReadingsSchema.addReading(dehuReading, jobId, equipmentId, equipmentName);
        mDehuDBReadingID = dbID;
        DehumidifierCreateRequest createRequest = dehuReadingsSchema.fetchReadingIsSyncUpdate(dbID, false);
        dehuReadingsSchema.closeDB();
        // Cleared after the local write, so the next save checks roomId and levelId again for new
        // levels or rooms.
        isLevelRoomSet = false;

        //Data will be synced from service as well
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            //Update data directly from here
            ApiInterface mService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<ReadingDehuResponse> call = mService.createDehumidifier(getHeaderValue(0), createRequest);
            call.enqueue(new Callback<ReadingDehuResponse>() {
                @Override
                public void onResponse(@NonNull Call<ReadingDehuResponse> call, @NonNull Response<ReadingDehuResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        ReadingDehuResponse resp = response.body();
                        if (resp != null) {
                            logoutFromApp(resp.getErrorCode());

                            // The error code is passed to logoutFromApp before success is checked;
                            // on failure the server message is shown as a toast.
                            if (resp.isSuccess()) {
                                alertDialog.dismiss();
                                DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);
                                DehuReading data = resp.getData();
                                data.setDbID(dbID);
                                dehuReadingsSchema.updateSyncedReading(data);
                                dehuReadingsSchema.closeDB();
                                refreshCurrentData();
                            } else {
                                HelperMethods.showToast(resp.getMessage(), mContext);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ReadingDehuResponse> call, @NonNull Throwable t) {
                    dismissDialog();
                }
            });

        } else {
            // This area is offline mode
            alertDialog.dismiss();
            refreshCurrentData();
        }
    }

    public void callAddEditLevel(String levelName, String roomName, Boolean isToAddRoom) {
        // Online, the level is sent with local id 0. On success it is stored locally with the
        // server ids. Then either a room is created under the new server level id, or levelId is
        // set and the reading is saved.
        if (HelperMethods.checkNetwork(mContext)) {

            AddEditLevelRequestModel addEditLevelRequestModel = new AddEditLevelRequestModel();
            addEditLevelRequestModel.setJobID(jobId);
            addEditLevelRequestModel.setLevelName(levelName);
            addEditLevelRequestModel.setDbId(0);
            ApiInterface mService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<AddEditLevelResponseModel> call = mService.addEditLevel(getHeaderValue(0), addEditLevelRequestModel);
            call.enqueue(new Callback<AddEditLevelResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<AddEditLevelResponseModel> call, @NonNull Response<AddEditLevelResponseModel> response) {
                    Log.e(TAG, "/levelEdit onResponse method");
                    if (response.isSuccessful()) {
                        AddEditLevelResponseModel responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());

                            if (responseModel.isSuccess()) {
                                saveLevelData(false, levelName, responseModel);
                                if (isToAddRoom) {
                                    callAddEditRooms(responseModel.getData().getLevelID(), roomName);
                                } else {
                                    // Sets levelId to the server's level id and isLevelRoomSet, so
                                    // a repeated save does not create the level again.
                                    levelId = (responseModel.getData().getLevelID());
                                    isLevelRoomSet = true;
                                    callCreateDehumidifier(jobId, tempIn, Constants.DEHUMIDIFIER, roomId, equipmentId, tempOut, rhOut, rhIn, alertDialogDehuCreate);
                                }
                            } else {
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AddEditLevelResponseModel> call, @NonNull Throwable t) {
                    Log.e(TAG, "/levelEdit onFailure method - msg: " + t);
                    // A failed request only shows a toast; no progress dialog was shown for level
                    // creation.
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            //call offline mode
            saveLevelData(true, levelName, null);
            mDBLvlID = levelsList.get(levelsList.size() - 1).getdBId();
            if (isToAddRoom) {
                callAddEditRooms(levelsList.get(levelsList.size() - 1).getLevelID(), roomName);
            } else {
                levelId = (levelsList.get(levelsList.size() - 1).getLevelID());
                isLevelRoomSet = true;
                callCreateDehumidifier(jobId, tempIn, Constants.DEHUMIDIFIER, roomId, equipmentId, tempOut, rhOut, rhIn, alertDialogDehuCreate);

            }
        }
    }


    /**
     * Method for Adding new Room Data
     *
     * @param levelId
     * @param roomName
     */

    public void callAddEditRooms(int levelId, String roomName) {
        // Stored first, so the saved reading carries the new room's name.
        this.roomName = roomName;
        if (HelperMethods.checkNetwork(mContext)) {

            // Shows a progress dialog. It is closed on every failure path here, and on success by
            // callCreateDehumidifier's response.
            showDialog();
            AddEditRoomRequestModel addEditRoomRequestModel = new AddEditRoomRequestModel();
            addEditRoomRequestModel.setLevelID(levelId);
            addEditRoomRequestModel.setRoomName(roomName);
            addEditRoomRequestModel.setRoomID(0);
            addEditRoomRequestModel.setDbId(0);

            ApiInterface mService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            Call<AddEditRoomResponseModel> call = mService.addEditRoom(getHeaderValue(0), addEditRoomRequestModel);
            call.enqueue(new Callback<AddEditRoomResponseModel>() {
                @Override
                public void onResponse(@NonNull Call<AddEditRoomResponseModel> call, @NonNull Response<AddEditRoomResponseModel> response) {
                    Log.e(TAG, "/roomEdit onResponse method");
                    if (response.isSuccessful()) {
                        AddEditRoomResponseModel responseModel = response.body();
                        if (responseModel != null) {
                            logoutFromApp(responseModel.getErrorCode());

                            if (responseModel.isSuccess()) {
                                //saveRoom data in local schema
                                RoomLevel roomLevel = null;
                                // The new room is added to the matching level in memory.
                                // saveRoomData then reloads levelsList from the database anyway.
                                for (int i = 0; i < levelsList.size(); i++) {
                                    if (levelsList.get(i).getLevelID() == levelId) {
                                        levelsList.get(i).getRooms().add(new Rooms(responseModel.getData().getRoomID(), roomName));
                                        roomLevel = levelsList.get(i);
                                    }
                                }
                                Log.e("addRmName", roomName + "-" + responseModel.getData().getDbId() + "-" + responseModel.getData().getLevelID() + "-" + responseModel.getData().getRoomID());
                                saveRoomData(false, roomName, responseModel.getData().getDbId(), responseModel.getData().getLevelID(), responseModel.getData().getRoomID());
                                Log.e(TAG, "Is Level selected -> : " + ((roomLevel != null) ? "True" : "False"));
                                // The fields are reached through NewReadingsFragment.this because
                                // the levelId parameter hides the field. They take the server's
                                // level and room ids before the reading is saved.
                                NewReadingsFragment.this.levelId = responseModel.getData().getLevelID();
                                NewReadingsFragment.this.roomId = responseModel.getData().getRoomID();
                                //This bool shows once validation done and we are saving the offline data from here and create APi will run only once
                                isLevelRoomSet = true;
                                callCreateDehumidifier(jobId, tempIn, Constants.DEHUMIDIFIER, roomId, equipmentId, tempOut, rhOut, rhIn, alertDialogDehuCreate);

                            } else {
                                dismissDialog();
                                HelperMethods.showToast(responseModel.getMessage(), mContext);
                            }
                        } else {
                            dismissDialog();
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        dismissDialog();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AddEditRoomResponseModel> call, @NonNull Throwable t) {
                    Log.e(TAG, "/roomEdit onFailure method - msg: " + t);
                    HelperMethods.showGeneralSWWToast(mContext);
                    dismissDialog();
                }
            });
        } else {
            //call offline
            RoomLevel roomLevel = null;
            // Offline, a position above 1 means the room belongs to an existing level picked in
            // the spinner. Otherwise it belongs to the level just added, which is last in
            // levelsList. For example, position 3 uses levelsList.get(3).
            if (existingLevelPosition > 1) {
                roomLevel = levelsList.get(existingLevelPosition);
            } else {
                roomLevel = levelsList.get(levelsList.size() - 1);
            }
            saveRoomData(true, roomName, roomLevel.getdBId(), roomLevel.getLevelID(), 0);
            if (existingLevelPosition > 1) {
                for (RoomLevel roomLevel1 : levelsList) {
                    // levelId here is the method parameter, not the field. The level is looked up
                    // again in the list that saveRoomData reloaded.
                    if (roomLevel1.getLevelID() == levelId) {
                        roomLevel = roomLevel1;
                        break;
                    }
                }
            } else {
                roomLevel = levelsList.get(levelsList.size() - 1);
            }
            // The new room is taken to be the last room of its level. Its local id becomes
            // mDBRoomID for the reading, and the room id stays -2 because the server has not
            // assigned one.
            mDBRoomID = roomLevel.getRooms().get(roomLevel.getRooms().size() - 1).getDbId();
            roomId = -2;
            //This bool shows once validation done and we are saving the offline data from here and create APi will run only once
            isLevelRoomSet = true;
            callCreateDehumidifier(jobId, tempIn, Constants.DEHUMIDIFIER, -2, equipmentId, tempOut, rhOut, rhIn, alertDialogDehuCreate);

        }
    }

    /**
     * Method for Adding new Level Data
     */

    private void saveLevelData(boolean isOfflineSave, String levelName, AddEditLevelResponseModel addEditLevelResponseModel) {
        // The offline flag decides the stored level id: 0 offline, or the server's id and local id
        // from the response.
        LevelSchema levelSchema = new LevelSchema(mContext);
        RoomLevel roomLevelAdd = new RoomLevel();
        if (isOfflineSave) roomLevelAdd.setLevelID(0);
        else
            roomLevelAdd.setLevelID(addEditLevelResponseModel.getData().getLevelID());
        roomLevelAdd.setJobID(jobId);
        roomLevelAdd.setLevelName(levelName);
        roomLevelAdd.setRooms(new ArrayList<>());
        // This entry is read only by the log line; the clear in either branch below drops it
        // before the reload.
        levelsList.add(roomLevelAdd);
        Log.e("roomList", "DBID: " + levelsList.get(levelsList.size() - 1).getdBId() + "L Name: " + levelsList.get(levelsList.size() - 1).getLevelName() + " L id:" + levelsList.get(levelsList.size() - 1).getLevelID() + " S:" + levelsList.size());
        if (isOfflineSave) {
            levelSchema.addLevel(roomLevelAdd, jobId, -1);
            levelsList.clear();
            levelsList.addAll(levelSchema.fetchLevels(jobId));
        } else {
            levelSchema.addLevel(roomLevelAdd, jobId, addEditLevelResponseModel.getData().getDbId());
            levelsList.clear();
            levelsList.addAll(levelSchema.fetchLevels(jobId));
        }
        // The prompt entries are put back at 0 and 1 after the reload, and the level spinner gets
        // a new adapter over the rebuilt list.
        RoomLevel roomLevel = new RoomLevel(-1, getString(R.string.level_selection_msg), null);
        levelsList.add(0, roomLevel);
        levelsList.add(1, new RoomLevel(-2, getString(R.string.level_selection_add_new), null));
        ArrayAdapter<RoomLevel> mLevelAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, levelsList);
        sp_select_level.setAdapter(mLevelAdapter);
    }

    /**
     * The room is stored with flag -1 when offline and 0 when synced. levelsList is then reloaded
     * from the database and the prompt entries are put back at 0 and 1.
     */
    private void saveRoomData(boolean isOfflineSave, String roomName, int dBId, int levelId, int rmId) {
        // Rooms are stored under the given level id and local id, with the room id 0 when offline.
        RoomSchema roomSchema = new RoomSchema(mContext);
        LevelSchema levelSchema = new LevelSchema(mContext);
        Rooms rooms = new Rooms();
        rooms.setRoomName(roomName);
        rooms.setRoomID(rmId);
        rooms.setJobId(jobId);
        if (isOfflineSave) {
            roomSchema.addRoom(rooms, levelId, -1, dBId);
            levelsList.clear();
            levelsList.addAll(levelSchema.fetchLevels(jobId));
        } else {
            roomSchema.addRoom(rooms, levelId, 0, dBId);
            levelsList.clear();
            levelsList.addAll(levelSchema.fetchLevels(jobId));
        }
        levelsList.add(0, new RoomLevel(-1, getString(R.string.level_selection_msg), null));
        levelsList.add(1, new RoomLevel(-2, getString(R.string.level_selection_add_new), null));
    }

    /*---------------------------------------------- Methods ----------------------------------------------*/

    private void fabClick() {
        // Tab 0 opens the psychrometric creation activity for a result, and that result reloads
        // the tab. Tab 1 opens the dehumidifier dialog inside this fragment.
        switch (vp_reading.getCurrentItem()) {
            case 0:
                //Add Psychrometric Reading
                CreatePsyReadingActivity.isEdit = false;
                mBundle = new Bundle();
                mBundle.putInt("key_main_job_id", jobId);
                mBundle.putBoolean("key_is_reading_offline", true);
                mBundle.putParcelableArrayList("key_material_standards", (ArrayList) materialStandardsLists);
                startDesireIntent(CreatePsyReadingActivity.class, mContext, true, Constants.REQ_CREATE_PSY_READING, mBundle);
                break;
            case 1:
                openDialogForDehumidifier();
                break;
            default:
                break;
        }
    }


    /**
     * Methods that use in both Psychometric Fragment and dehu fragment to fetch reading details
     */
    private void loadReadingData() {
        // Builds the shared lists from the local database and then builds the tabs. The prompts
        // take positions 0 and 1 in both levelsList and roomsList, ahead of the stored entries.
        LevelSchema levelSchema = new LevelSchema(mContext);
        levelsList.clear();
        RoomLevel roomLevel = new RoomLevel(-1, mContext.getString(R.string.level_selection_msg), null);
        levelsList.add(roomLevel);
        levelsList.add(new RoomLevel(-2, mContext.getString(R.string.level_selection_add_new), null));
        levelsList.addAll(levelSchema.fetchLevels(jobId));

        //Data Levels roomslist
        RoomSchema roomSchema = new RoomSchema(mContext);
        roomsList.clear();
        // Rooms are read for the job using levelsList, which still holds the prompt levels with
        // ids -1 and -2.
        roomsList.addAll(roomSchema.fetchRoomsByJobID(levelsList, jobId));
        Rooms rooms = new Rooms(-1, getString(R.string.room_selection_msg));
        roomsList.add(0, rooms);
        roomsList.add(1, new Rooms(-2, getString(R.string.room_selection_add_new)));

        EquipmentLogSchema equipmentLogSchema = new EquipmentLogSchema(mContext);
        // Only equipment in the dehumidifier categories logged to this job is offered in the
        // reading dialog.
        equipmentLists = equipmentLogSchema.fetchUniqueEquipmentByEqCategory(jobId, HelperMethods.getEquipmentCategories(mContext, mContext.getResources().getString(R.string.hm_equipment_categories_dehumidifier)));
        equipmentLogSchema.closeDB();


        ReadingMaterialStandardsJobSchema readingMaterialStandardsJobSchema = new ReadingMaterialStandardsJobSchema(mContext);
        List<NewMaterialStandardsList> moistureValue = readingMaterialStandardsJobSchema.fetchReadingMaterialDataList(jobId);
        readingMaterialStandardsJobSchema.closeDB();

        ReadingMaterialStandardsSchema readingMaterialStandardsSchema = new ReadingMaterialStandardsSchema(mContext);
        materialStandardsLists = readingMaterialStandardsSchema.fetchReadingMaterialDataList(getLoggedInUser().getData().getUserID());
        readingMaterialStandardsSchema.closeDB();

        //Check for job level material standards
        if (materialStandardsLists != null && moistureValue != null) {
            //Check if job level material standard exists for any end user moisture value
            for (int i = 0; i < materialStandardsLists.size(); i++) {
                for (int j = 0; j < moistureValue.size(); j++) {
                    if (materialStandardsLists.get(i).getMaterialTypeID() == moistureValue.get(j).getMaterialTypeID()) {
                        materialStandardsLists.get(i).setMoistureValue(moistureValue.get(j).getMoistureValue());
                        break;
                    }
                }
            }
        }

        DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);
        // Kept for the ghost values offered when a room is chosen in the dialog.
        readingDehuList = dehuReadingsSchema.fetchDehuReadings(jobId);
        dehuReadingsSchema.closeDB();

        createTabLayoutView();
    }

    /////// MULTIPLE DIALOGS  ///////


    private void openDialogForDehumidifier() {
        // Builds and shows the dehumidifier reading dialog. The dialog's views are stored in
        // fragment fields, so the helpers and the save chain can reach them after this method
        // returns.
        AlertDialog.Builder viewDialogDehu = new AlertDialog.Builder(mContext);
        View viewCreateDehu = getLayoutInflater().inflate(R.layout.dialog_create_dehumidifier_reading, null);
        viewDialogDehu.setView(viewCreateDehu);
        CustomButton btnSave = (CustomButton) viewCreateDehu.findViewById(R.id.btn_save);
        ImageView ivClose = (ImageView) viewCreateDehu.findViewById(R.id.iv_close);
        btn_add_dehumidifier = (CustomButton) viewCreateDehu.findViewById(R.id.btn_add_dehumidifier);
        celsiusButtonDehu = (RadioButton) viewCreateDehu.findViewById(R.id.celsiusBtnDehu);
        fahrenheitButtonDehu = (RadioButton) viewCreateDehu.findViewById(R.id.fahrenheitBtnDehu);
        sp_select_room = (Spinner) viewCreateDehu.findViewById(R.id.sp_select_room);
        sp_select_level = (Spinner) viewCreateDehu.findViewById(R.id.sp_level_readings);
        sp_dehumidifier = (Spinner) viewCreateDehu.findViewById(R.id.sp_dehumidifier);

        et_rh_in = (CustomEditText) viewCreateDehu.findViewById(R.id.et_rh_in);
        et_rh_out = (CustomEditText) viewCreateDehu.findViewById(R.id.et_rh_out);
        et_temp_in = (CustomEditText) viewCreateDehu.findViewById(R.id.et_temp_in);
        et_temp_out = (CustomEditText) viewCreateDehu.findViewById(R.id.et_temp_out);

        tv_gpp_in = (CustomTextView) viewCreateDehu.findViewById(R.id.tv_gpp_in);
        tv_gpp_out = (CustomTextView) viewCreateDehu.findViewById(R.id.tv_gpp_out);
        tv_grain_depression = (CustomTextView) viewCreateDehu.findViewById(R.id.tv_grain_depression);
        reading_tv_time = (CustomTextView) viewCreateDehu.findViewById(R.id.reading_tv_time);

        customDateTimePicker = new CustomDateTimePicker(mContext,
                new CustomDateTimePicker.ICustomDateTimeListener() {
                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected,
                                      Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName,
                                      int hour24, int hour12, int min, int sec,
                                      String AM_PM) {
                        // Picked times are cut down to the quarter hour, not rounded: 14:37
                        // becomes 14:30. A zero minute gets a "0" added, so 9:00 shows as "9:00".
                        customDateTimePicker.set24HourFormat(true);
                        customDateTimePicker.setTimeIn24HourFormat(hour24, min);
                        min = min - (min % 15);
                        String segment = "";
                        if (min == 0) {
                            segment = hour24 + ":" + min + "0";
                        } else if (min < 10) {
                            segment = hour24 + ":0" + min;
                        } else {
                            segment = hour24 + ":" + min;
                        }

                        reading_tv_time.setText(date + " " + monthShortName + " " + year + " | " + segment);

                    }

                    @Override
                    public void onCancel() {
                    }
                });
        //calendar set to today's date and time, rounded to the nearest quarter hour
        calendar = Calendar.getInstance();
        // The start time is rounded to the nearest quarter hour: 10:52 has 7 minutes past the
        // quarter, so it becomes 10:45. 10:53 has 8, so 7 minutes are added and it becomes 11:00,
        // with the hour rolling over.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int min = calendar.get(Calendar.MINUTE);
        min = min % 15;
        if (min < 8) {
            calendar.add(Calendar.MINUTE, -min);
        } else {
            calendar.add(Calendar.MINUTE, 15 - min);
        }
        customDateTimePicker.setDate(calendar);
        reading_tv_time.setText(sdfmonth.format(calendar.getTime()));

        reading_tv_time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //set to false for a 12 hour fomat clock
                customDateTimePicker.set24HourFormat(false);
                customDateTimePicker.setPastDate(true);
                //show dialog
                customDateTimePicker.showDialog();
            }
        });
        // Opens the equipment check-in dialog. When that finishes,
        // updateEquipmentCheckInOutResponse refreshes sp_dehumidifier in this dialog.
        btn_add_dehumidifier.setOnClickListener(v -> {
            HelperMethods.hideKeyboard(getActivity());
            showActionMenuCheckInOut();
        });

        //Add new levels and rooms
        add_level_layout = (ConstraintLayout) viewCreateDehu.findViewById(R.id.add_level_layout);
        add_room_layout = (ConstraintLayout) viewCreateDehu.findViewById(R.id.add_room_layout);
        customEditTextLevel = (CustomEditText) viewCreateDehu.findViewById(R.id.customEditTextLevel);
        customEditTextRoom = (CustomEditText) viewCreateDehu.findViewById(R.id.customEditTextRoom);

        iv_attachment_dehumidifier = (ImageView) viewCreateDehu.findViewById(R.id.iv_attachment_dehumidifier);
        // A new reading starts without a photo; an earlier reading's stays with that reading.
        attachmentDehumidifier = null;
        // Zeroing the row id makes this dialog's first save insert a new local row. The readings
        // are zeroed too, so untouched fields send 0 rather than an earlier dialog's values.
        mDehuDBReadingID = 0;
        rhIn = 0.0; rhOut = 0.0; tempIn = 0.0; tempOut = 0.0; gppIn = 0.0; gppOut = 0.0;
        iv_attachment_dehumidifier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomActionSheetCallback(true, viewCreateDehu);
            }
        });
        // Focus is cleared before converting, so the text watchers, which act only on a focused
        // box, do not recompute while setText runs. The stored Fahrenheit values do not change
        // with the unit.
        celsiusButtonDehu.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isFahrenheit = false;
                clearTempRHViewFocus();
                celToFerConverter(true);
            }
        });

        fahrenheitButtonDehu.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isFahrenheit = true;
                clearTempRHViewFocus();
                celToFerConverter(false);
            }
        });


        // The adapter wraps the shared levelsList, so saveLevelData's reload must rebind or update
        // it.
        ArrayAdapter<RoomLevel> mLevelAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, levelsList);
        sp_select_level.setAdapter(mLevelAdapter);
        sp_select_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt (-1) and 1 is "add new" (-2). The room list is rebuilt
                // from a fresh read of the job's levels; the local list hides the field. The "add
                // new" room entry is offered only for a real level or a new level, so the prompt
                // level offers just the room prompt.
                existingLevelPosition = position;
                mDehuLevelID = levelsList.get(position).getLevelID();
                mDehuDBLvlID = levelsList.get(position).getdBId();
                mDBLvlID = levelsList.get(position).getdBId();
                levelName = levelsList.get(position).getLevelName();
                roomsList.clear();
                if (mDehuLevelID == -2) {
                    add_level_layout.setVisibility(View.VISIBLE);
                } else {
                    add_level_layout.setVisibility(View.GONE);
                }
                roomsList.clear();
                LevelSchema levelSchema = new LevelSchema(mContext);
                List<RoomLevel> levelsList = levelSchema.fetchLevels(jobId);
                for (int i = 0; i < levelsList.size(); i++) {
                    if (levelsList.get(i).getLevelID() == mDehuLevelID) {
                        roomsList.clear();
                        roomsList.addAll(levelsList.get(i).getRooms());
                    }
                }
                roomsList.add(0, new Rooms(-1, getString(R.string.room_selection_msg)));
                if (mDehuLevelID > -1 || mDehuLevelID == -2) {
                    roomsList.add(1, new Rooms(-2, getString(R.string.room_selection_add_new)));
                }
                // Spinner selection callbacks arrive after layout, so roomAdapater, set below,
                // exists by the time this runs.
                roomAdapater.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        roomAdapater = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomsList);
        sp_select_room.setAdapter(roomAdapater);
        sp_select_room.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Room id -1 is the prompt and -2 means a new room whose name is typed below.
                // Every selection tries to fill ghost values, but the loader does nothing unless
                // the room has a server or local id above 0.
                roomId = roomsList.get(position).getRoomID();
                mDBRoomID = roomsList.get(position).getDbId();
                roomName = roomsList.get(position).getRoomName();
                if (roomId == -2) {
                    add_room_layout.setVisibility(View.VISIBLE);
                } else {
                    add_room_layout.setVisibility(View.GONE);
                }
                //Load ghost data from last dehu reading
                loadGhostDataDehuLastReading(et_rh_in, et_rh_out, et_temp_in, et_temp_out, tv_gpp_in, tv_gpp_out, tv_grain_depression, roomId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The equipment spinner is indexed straight into equipmentLists. Selection stores the id
        // and name that save sends.
        ArrayAdapter<EquipmentList> equipmentListArrayAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, equipmentLists);
        sp_dehumidifier.setAdapter(null);
        sp_dehumidifier.setAdapter(equipmentListArrayAdapter);
        sp_dehumidifier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                equipmentSelected = equipmentLists.get(position);
                equipmentId = equipmentLists.get(position).getEquipmenID();
                equipmentName = equipmentLists.get(position).getEquipmentName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        et_rh_in.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputes only while this box has focus. The unit conversion and the ghost fill
                // call setText without focus and call the calculators themselves. A parse failure
                // is only logged, and the labels keep their last values.
                if (et_rh_in.hasFocus()) {
                    try {
                        calculateGppIn(et_temp_in, et_rh_in, tv_gpp_in, tv_grain_depression);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        et_temp_in.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_temp_in.hasFocus()) {
                    try {
                        calculateGppIn(et_temp_in, et_rh_in, tv_gpp_in, tv_grain_depression);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        et_rh_out.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_rh_out.hasFocus()) {
                    try {
                        calculateGppOut(et_temp_out, et_rh_out, tv_gpp_out, tv_grain_depression);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        et_temp_out.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_temp_out.hasFocus()) {
                    try {
                        calculateGppOut(et_temp_out, et_rh_out, tv_gpp_out, tv_grain_depression);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        // The save listener is set after the dialog is shown. It reads the fields written by the
        // listeners above.
        alertDialogDehuCreate = viewDialogDehu.create();
        alertDialogDehuCreate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialogDehuCreate.show();
        Log.e(TAG, "openDialogForDehumidifier: " + roomsList.size() + "/" + equipmentLists.size());
        btnSave.setOnClickListener(v -> {
            try {
                // Reads the spinner position again so the sent equipment matches what is shown. An
                // empty list gives position -1, which keeps the earlier values.
                int selectedItem = sp_dehumidifier.getSelectedItemPosition();
                if (selectedItem >= 0) {
                    equipmentSelected = equipmentLists.get(selectedItem);
                    equipmentId = equipmentLists.get(selectedItem).getEquipmenID();
                    equipmentName = equipmentLists.get(selectedItem).getEquipmentName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An equipment id of 0 means no dehumidifier is selected. Opening the check-in dialog
            // also resets the id to 0.
            if (equipmentId == 0) {
                HelperMethods.showToast("Error On Reading(s)", mContext);
            } else {
                try {
                    // Converts the display text "dd MMM yyyy | HH:mm" (device time) to the request
                    // form "yyyy-MM-dd'T'HH:mm:ss" in the server's time, with seconds always 00. If
                    // parsing fails, dateTimeStr keeps the display text as it is.
                    dateTimeStr = reading_tv_time.getText().toString();
                    Date dateFormatted = sdfmonth.parse(dateTimeStr);
                    sdformatT.setTimeZone(TimeZone.getTimeZone("Canada/Mountain"));
                    dateTimeStr = sdformatT.format(dateFormatted);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Save runs in order: the spinner checks, the ghost value check, then any level or
                // room creation. If creation starts, the creation chain calls
                // callCreateDehumidifier itself. Otherwise the reading is saved directly.
                if (validateFields()) {
                    // This condition checks if any ghost data is present in the dialog (both are same
                    // code but methods are being used in multiple places).
                    if (forceDehuValidation || validateDehuGhostData(et_rh_in, et_rh_out, et_temp_in, et_temp_out, btnSave)) {
                        // Cleared once used, so the next save checks for ghost values again.
                        forceDehuValidation = false;
                        if (!isLevelRoomSet) {
                            if (isAddNewLevelRoom()) {
                                return;
                            }
                        }
                        callCreateDehumidifier(jobId, tempIn, Constants.DEHUMIDIFIER, roomId, equipmentId, tempOut, rhOut, rhIn, alertDialogDehuCreate);
                    }
                }
            }

        });
        ivClose.setOnClickListener(v -> {
            alertDialogDehuCreate.dismiss();
        });
    }

    private void showActionMenuCheckInOut() {

        // Job types are rebuilt on each opening so the list stays aligned with subJobArrayList
        jobType.clear();
        // subJobArrayList is set only when the job has sub jobs. The job type spinner indexes it
        // by position, so both lists must hold the same entries in the same order.
        if (!jobsData.getSubJobs().isEmpty()) {
            subJobArrayList = jobsData.getSubJobs();
            for (SubJob subJob : jobsData.getSubJobs()) {
                int equList = subJob.getJobTypeID();
                String selected = HelperMethods.getJobType(mContext, equList);
                jobType.add(selected);
            }
        }

        AlertDialog.Builder viewDialogCheckInOut = new AlertDialog.Builder(mContext);
        View viewCheckInOut = getLayoutInflater().inflate(R.layout.dialog_equipment_check_in_out_layout, null);
        // Reset so that check-in needs equipment picked from the search list in this dialog.
        equipmentId = 0;
        eqCode = "";
        viewDialogCheckInOut.setView(viewCheckInOut);
        CustomTextView tvManualEquCheckIn = (CustomTextView) viewCheckInOut.findViewById(R.id.tv_manual_equ_checkin);
        CustomCheckBox cbEquipmentAll = (CustomCheckBox) viewCheckInOut.findViewById(R.id.ch_equipment_all);
        CustomAutoCompleteTextView acSearchView = (CustomAutoCompleteTextView) viewCheckInOut.findViewById(R.id.ac_search_view);
        CustomTextView tvTimeInSelected = (CustomTextView) viewCheckInOut.findViewById(R.id.tv_time_in_selected);
        CustomTextView tvTimeOutSelected = (CustomTextView) viewCheckInOut.findViewById(R.id.tv_time_out_selected);
        CustomButton btnSave = (CustomButton) viewCheckInOut.findViewById(R.id.btn_equipment_save);
        ImageView ivClose = (ImageView) viewCheckInOut.findViewById(R.id.iv_close);
        Spinner spinner = (Spinner) viewCheckInOut.findViewById(R.id.sp_job_type);

        AlertDialog bottomCheckInOut = viewDialogCheckInOut.create();
        bottomCheckInOut.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bottomCheckInOut.show();

        EquipmentListSchema equipmentListSchema = new EquipmentListSchema(mContext);
        // The schema stays open while the dialog is shown, because the "all equipment" checkbox
        // queries it. It is closed when the dialog is dismissed.
        bottomCheckInOut.setOnDismissListener(dialog -> equipmentListSchema.closeDB());
        // This local list hides the field equipmentLists, so the reading dialog's spinner data is
        // not changed here.
        List<EquipmentList> equipmentLists = new ArrayList<>();
        equipmentLists = equipmentListSchema.fetchAvailableEquipmentByEqCategory(getLoggedInUser().getData().getUserID(), HelperMethods.getEquipmentCategories(mContext, mContext.getResources().getString(R.string.hm_equipment_categories_dehumidifier)));
        acSearchView.setAdapter(new EquipmentListArrayAdapter(equipmentLists, mContext));

        //resize the dialog when the keyboard is shown
        bottomCheckInOut.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // Checked lists all of the user's dehumidifier equipment; unchecked lists only available
        // equipment. The search text is cleared so an old pick does not stay shown.
        cbEquipmentAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            List<EquipmentList> equipmentLists2 = new ArrayList<>();
            if (isChecked) {
                equipmentLists2 = equipmentListSchema.fetchAllEquipmentByEqCategory(getLoggedInUser().getData().getUserID(), HelperMethods.getEquipmentCategories(mContext, mContext.getResources().getString(R.string.hm_equipment_categories_dehumidifier)));
                acSearchView.setText("");
                acSearchView.setAdapter(new EquipmentListArrayAdapter(equipmentLists2, mContext));
            } else {
                equipmentLists2 = equipmentListSchema.fetchAvailableEquipmentByEqCategory(getLoggedInUser().getData().getUserID(), HelperMethods.getEquipmentCategories(mContext, mContext.getResources().getString(R.string.hm_equipment_categories_dehumidifier)));
                acSearchView.setText("");
                acSearchView.setAdapter(new EquipmentListArrayAdapter(equipmentLists2, mContext));
            }
        });

        // Picking from the search list fills the equipment fields that addData writes to the log.
        acSearchView.setOnItemClickListener((adapterView, view, position, id) -> {
            EquipmentList equipmentList = (EquipmentList) adapterView.getItemAtPosition(position);
            acSearchView.setText(equipmentList.getEqName());
            equipmentId = equipmentList.getEquipmentID();
            eqCategory = equipmentList.getEqCategory();
            eqCode = equipmentList.getEqCode();
            eqDescription = equipmentList.getEqDescription();
            eqName = equipmentList.getEqName();
        });

        // Check-in starts at the current time; check-out stays empty until a time is picked.
        tvTimeInSelected.setText(HelperMethods.currentDateFormatted(Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
        tvTimeInSelected.setOnClickListener(v -> showDTP(tvTimeInSelected));
        tvTimeOutSelected.setOnClickListener(v -> showDTP(tvTimeOutSelected));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, jobType);
        adapter.setDropDownViewResource(R.layout.row_spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                subJobId = subJobArrayList.get(position).getSubJobID();
                jobTypeID = subJobArrayList.get(position).getJobTypeID();
                Log.i(TAG, "onItemSelected: " + subJobId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Spinner spinnerLevel = (Spinner) viewCheckInOut.findViewById(R.id.order_level);
        Spinner spinnerRooms = (Spinner) viewCheckInOut.findViewById(R.id.order_room);

        ivClose.setOnClickListener(v -> {
            bottomCheckInOut.dismiss();
        });
        btnSave.setOnClickListener(v -> {
            checkInDate = tvTimeInSelected.getText().toString();
            checkOutDate = tvTimeOutSelected.getText().toString();
            // Needs equipment, by id or code, and then a level and room given either by both
            // server ids or by both local ids above zero. Otherwise both spinners showing the
            // prompt are marked.
            if (equipmentId != 0 || HelperMethods.checkForValidString(eqCode)) {
                if (!((mDehuRoomID > 0 && mDehuLevelID > 0) || (mDehuDBLvlID > 0 && mDehuDBRoomID > 0))) {
                    HelperMethods.showToast("Please select level and room", mContext);
                    if (spinnerLevel.getSelectedItem().toString().equals(getString(R.string.level_selection_msg))) {
                        HelperMethods.showSpinnerError(spinnerLevel, getString(R.string.err_must_have_value));
                    }
                    if (spinnerRooms.getSelectedItem().toString().equals(getString(R.string.room_selection_msg))) {
                        HelperMethods.showSpinnerError(spinnerRooms, getString(R.string.err_must_have_value));
                    }
                } else {
                    String inDate = HelperMethods.dateFormater(checkInDate);
                    // An empty check-out label sends null, which addData uses when it sets the
                    // equipment's availability.
                    String outDate = (checkOutDate != null && checkOutDate.isEmpty()) ? null : HelperMethods.dateFormater(checkOutDate);
                    callEquipmentCheckInOut(inDate, outDate, equipmentId, mDehuRoomID, mDehuDBRoomID, bottomCheckInOut, 0);
                }
            }

        });
        setupLevelsRooms(viewCheckInOut);
    }

    private void callEquipmentCheckInOut(String checkInDate, String checkOutDate, int equipmentId, int newID, int dbId, AlertDialog bottomCheckInOut, int equipmentLog) {
        // The log row is written locally first, and addData also closes the check-in dialog. The
        // returned local id lets a successful response update the same row.
        int eqLogDBID = addData(checkOutDate, checkInDate, equipmentId, newID, dbId, bottomCheckInOut, equipmentLog, 0, true);

        if (HelperMethods.checkNetwork(mContext)) {
            // A room with no server id cannot be sent, so only the local row is kept.
            if (newID <= 0) {
                HelperMethods.showToast("Offline level/room needs to be synced first", mContext);
                return;
            }
            showDialog();
            ApiInterface mService = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            EquipmentRequestModel equipmentRequestModel = new EquipmentRequestModel(equipmentId, null, jobId, subJobId, newID, checkInDate, checkOutDate);
            Call<EquipmentCheckInResponse> call = mService.equipmentCheckOut(getHeaderValue(0), equipmentRequestModel);
            call.enqueue(new Callback<EquipmentCheckInResponse>() {

                @Override
                public void onResponse(@NonNull Call<EquipmentCheckInResponse> call, @NonNull Response<EquipmentCheckInResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        EquipmentCheckInResponse resp = response.body();
                        if (resp != null) {
                            logoutFromApp(resp.getErrorCode());

                            // On success the server log id and equipment code are written onto the
                            // same local row. On success, on network failure and offline, the
                            // dehumidifier spinner is reloaded.
                            if (resp.isSuccess()) {
                                bottomCheckInOut.dismiss();
                                if (resp.getData() != null) {
                                    eqCode = resp.getData().getEqCode();
                                    addData(checkOutDate, checkInDate, equipmentId, newID, dbId, bottomCheckInOut, resp.getData().getEquipmentLogID(), eqLogDBID, false);
                                }
                                updateEquipmentCheckInOutResponse();
                            } else HelperMethods.showToast(resp.getMessage(), mContext);
                        } else HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<EquipmentCheckInResponse> call, @NonNull Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                    updateEquipmentCheckInOutResponse();
                }
            });
        } else {
            updateEquipmentCheckInOutResponse();
        }
    }

    /**
     * Builds one equipment log entry and stores it: offline through addNewEquipmentLog, otherwise
     * through addEquipmentLog with the server log id and the local row id from the first write. It
     * then sets the equipment's availability for this user and closes the dialog it was given. It
     * returns the local row id.
     */
    private int addData(String checkInDate, String checkOutDate, int equipmentId, int newId, int dbId, AlertDialog bottomWorkTypeLayout, int equipmentLogId, int logId, boolean isOffline) {
        //Adding data to local db
        EquipmentLogSchema equipmentLogSchema = new EquipmentLogSchema(mContext);
        EquipmentList equipmentList = new EquipmentList();
        equipmentList.setdBId(logId);
        equipmentList.setEquipmentID(equipmentId);
        equipmentList.setEquipmenID(equipmentId);
        equipmentList.setEquipmentLogID(equipmentLogId);
        equipmentList.setSubJobID(subJobId);
        equipmentList.setJobID(jobId);
        equipmentList.setRoomID(newId);
        // The room's local id is set only when one exists, above 0.
        if (dbId > 0) {
            equipmentList.setRoomDBID(dbId);
        }
        equipmentList.setUserID(getLoggedInUser().getData().getUserID());
        equipmentList.setCreatedBy(getLoggedInUser().getData().getUserData().getUserName());
        equipmentList.setEqName(eqName);
        equipmentList.setEqDescription(eqDescription);
        equipmentList.setEqCode(eqCode);
        equipmentList.setEqCategory(eqCategory);
        equipmentList.setJobType(jobTypeID);
        equipmentList.setCheckOutDate(checkOutDate);
        equipmentList.setCheckInDate(checkInDate);

        int databaseID;
        if (isOffline) {
            databaseID = equipmentLogSchema.addNewEquipmentLog(true, equipmentList, jobId);
        } else {
            databaseID = equipmentLogSchema.addEquipmentLog(equipmentList, jobId);//Add data in offline Equipment  Schema
        }
        equipmentLogSchema.closeDB();

        //Sync check IN data in offline Equipment list schema
        EquipmentListSchema equipmentListSchema = new EquipmentListSchema(mContext);
        equipmentListSchema.setAvailable(checkInDate != null && !checkInDate.isEmpty(), equipmentList.getEquipmentID(), getLoggedInUser().getData().getUserID());
        equipmentListSchema.closeDB();
        bottomWorkTypeLayout.dismiss();
        return databaseID;
    }

    private void updateEquipmentCheckInOutResponse() {
        // Reloads the job's dehumidifier equipment so newly checked-in units appear. The spinner
        // gets a new adapter because it is indexed straight into the new list.
        EquipmentLogSchema equipmentLogSchema = new EquipmentLogSchema(mContext);
        equipmentLists = equipmentLogSchema.fetchUniqueEquipmentByEqCategory(jobId, HelperMethods.getEquipmentCategories(mContext, mContext.getResources().getString(R.string.hm_equipment_categories_dehumidifier)));
        equipmentLogSchema.closeDB();
        ArrayAdapter<EquipmentList> equipmentListArrayAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, equipmentLists);
        sp_dehumidifier.setAdapter(null);
        sp_dehumidifier.setAdapter(equipmentListArrayAdapter);
    }

    private void setupLevelsRooms(View viewCheckInOut) {
        // Level and room spinners for the check-in dialog. They have only the prompt entry and no
        // "add new", and their lists are separate from levelsList and roomsList.
        Spinner spinnerLevel = (Spinner) viewCheckInOut.findViewById(R.id.order_level);
        Spinner spinnerRooms = (Spinner) viewCheckInOut.findViewById(R.id.order_room);
        LevelSchema levelSchema = new LevelSchema(mContext);
        List<RoomLevel> roomLevels = new ArrayList<>();
        roomLevels.add(new RoomLevel(-1, getString(R.string.level_selection_msg), null));
        roomLevels.addAll(levelSchema.fetchLevels(jobId));

        RoomSchema rs = new RoomSchema(mContext);
        List<Rooms> roomz = new ArrayList<>();
        roomz.add(new Rooms(-1, getString(R.string.room_selection_msg)));
        roomz.addAll(rs.fetchRoomsByJobID(roomLevels, jobId));

        ArrayAdapter<RoomLevel> dataAdapter = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomLevels);
        dataAdapter.setDropDownViewResource(R.layout.row_spinner);
        spinnerLevel.setAdapter(dataAdapter);

        roomz.add(new Rooms(-1, getString(R.string.room_selection_msg)));
        ArrayAdapter<Rooms> finalArrayAdapterRooms = new ArrayAdapter<>(mContext, R.layout.row_spinner, roomz);
        finalArrayAdapterRooms.setDropDownViewResource(R.layout.row_spinner);
        spinnerRooms.setAdapter(finalArrayAdapterRooms);

        spinnerLevel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A new level resets the room to the prompt and shows only that level's rooms. The
                // prompt level sets both level ids to -1, which makes the check-in save ask for a
                // level and room.
                RoomLevel roomLevel = (RoomLevel) parent.getSelectedItem();
                mDehuLevelID = roomLevel.getLevelID();
                mDehuDBLvlID = roomLevel.getdBId();
                roomz.clear();
                mDehuRoomID = -1;
                roomz.add(new Rooms(-1, getString(R.string.room_selection_msg)));
                spinnerRooms.setSelection(0);
                if (mDehuLevelID > -1) {
                    roomz.addAll(roomLevel.getRooms());
                } else {
                    mDehuLevelID = -1;
                    mDehuDBLvlID = -1;
                }
                // The adapter wraps roomz, so the list is refilled in place before notifying.
                finalArrayAdapterRooms.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinnerRooms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Rooms rooms = (Rooms) parent.getSelectedItem();
                // Any negative room id, including the prompt's, is normalised to -1, so the save's
                // above-zero checks fail.
                mDehuRoomID = (rooms.getRoomID() > -1) ? rooms.getRoomID() : -1;
                mDehuDBRoomID = (rooms.getDbId() > -1) ? rooms.getDbId() : -1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void showDTP(CustomTextView tv_time_in_selected) {
        // Picker for the check-in and check-out labels. It uses a 12-hour clock, allows past
        // dates, and starts at the current time. The result uses the same format as the initial
        // check-in label.
        CustomDateTimePicker customDateTimePicker = new CustomDateTimePicker(mContext,
                new CustomDateTimePicker.ICustomDateTimeListener() {
                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected,
                                      Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName,
                                      int hour24, int hour12, int min, int sec,
                                      String AM_PM) {
                        String selectedDate = HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH);
                        tv_time_in_selected.setText(selectedDate);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        customDateTimePicker.set24HourFormat(false);
        customDateTimePicker.setPastDate(true);
        customDateTimePicker.setDate(Calendar.getInstance());
        customDateTimePicker.showDialog();
    }

    private void showDialogGhostTextConfirm(CustomButton btnSave) {
        // Reuses the confirmation layout with new texts. "Inspect" only closes the dialog so the
        // user can check the greyed values.
        AlertDialog.Builder viewDialogDehuValidate = new AlertDialog.Builder(mContext);
        View viewAlertDialog = getLayoutInflater().inflate(R.layout.dialog_job_download_confirm, null);
        viewDialogDehuValidate.setView(viewAlertDialog);
        CustomTextView tv_title = (CustomTextView) viewAlertDialog.findViewById(R.id.tv_title);
        CustomTextView tv_msg = (CustomTextView) viewAlertDialog.findViewById(R.id.tv_msg);
        CustomButton btn_cancel = (CustomButton) viewAlertDialog.findViewById(R.id.btn_cancel);
        CustomButton btn_confirm = (CustomButton) viewAlertDialog.findViewById(R.id.btn_confirm);
        AlertDialog dialogJobDownloadCW = viewDialogDehuValidate.create();
        dialogJobDownloadCW.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogJobDownloadCW.show();
        dialogJobDownloadCW.setCancelable(true);
        tv_title.setText("Confirm Data");
        tv_msg.setText("Any greyed out data loaded by previous room reading will also be added to this reading");
        btn_cancel.setText("Inspect");
        btn_confirm.setText("Confirm");
        btn_cancel.setOnClickListener(v -> {
            dialogJobDownloadCW.dismiss();
        });
        // Confirm sets the bypass flag and clicks save again, so the whole save handler runs
        // again, equipment and time parsing included, without the ghost check.
        btn_confirm.setOnClickListener(v -> {
            dialogJobDownloadCW.dismiss();
            // This bool flag is used to bypass validation (by giving an OK on to add as it is)
            forceDehuValidation = true;
            // Performs the same steps as save pressed
            btnSave.performClick();
        });
    }

    /**
     * Checks the temperature and RH fields for greyed out (ghost) data; if any is found the user is asked to confirm.
     *
     * @return true when no field shows ghost data
     */
    private boolean validateDehuGhostData(CustomEditText etRhIn, CustomEditText etRhOut, CustomEditText etTempIn, CustomEditText etTempOut, CustomButton btnSave) {
        // A box counts as holding ghost data while its text colour is the grey set by the ghost
        // loader. Touching a box restores its normal colour, and only that ends the ghost state.
        // Any grey box opens the confirmation and stops this save.
        if (etRhIn.getCurrentTextColor() != ContextCompat.getColor(mContext, R.color.grey) &&
                etRhOut.getCurrentTextColor() != ContextCompat.getColor(mContext, R.color.grey) &&
                etTempIn.getCurrentTextColor() != ContextCompat.getColor(mContext, R.color.grey) &&
                etTempOut.getCurrentTextColor() != ContextCompat.getColor(mContext, R.color.grey)
        ) {
            return true;
        }
        showDialogGhostTextConfirm(btnSave);
        return false;
    }

    /**
     * Fills the four boxes with the last dehumidifier reading for the chosen room, greys them out,
     * and recomputes GPP. A reading matches on the server room id, or on the local room id when
     * the server id is 0 or below. If nothing matches, the boxes keep their text and colour.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void loadGhostDataDehuLastReading(CustomEditText etRhIn, CustomEditText etRhOut, CustomEditText etTempIn, CustomEditText etTempOut, CustomTextView tvGppIn, CustomTextView tvGppOut, CustomTextView tvGrainDep, int roomID) {
        // A separate formatter from the field sdformatT, whose time zone the save handler changes;
        // here timestamps are only compared with one another.
        SimpleDateFormat sdformatT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CANADA);
        if (roomID > 0 || mDBRoomID > 0) { // from roomList
            if (readingDehuList != null) {
                Date mDate = null;
                for (ReadingPull_Dehumidifier readingPull_dehumidifier : readingDehuList) {
                    if (readingPull_dehumidifier.getDehuReadings() != null) {
                        for (DehuReading dehuReading : readingPull_dehumidifier.getDehuReadings()) {
                            if (dehuReading.getRoomID() == roomID || (roomID <= 0 && dehuReading.getRoomDBID() == mDBRoomID)) {
                                try {
                                    Date mStartDate = sdformatT.parse(dehuReading.getTimeStamp());
                                    // Readings older than the newest one found so far are skipped.
                                    // An equal or newer one fills the boxes again, so after the
                                    // loop they hold the newest. With equal timestamps the later
                                    // one in the list wins.
                                    if (mDate != null && mStartDate.getTime() < mDate.getTime()) {
                                        continue;
                                    } else {
                                        mDate = mStartDate;
                                    }
                                    double tempIn = dehuReading.getTempIn();
                                    double tempOut = dehuReading.getTempOut();
                                    double rhIn = dehuReading.getRHIn();
                                    double rhOut = dehuReading.getRHOut();

                                    try {
                                        // Stored temperatures are in Fahrenheit and are converted
                                        // when the dialog shows Celsius. 68 becomes (68 - 32) * 5
                                        // / 9 = 20, shown as "20.0".
                                        etTempIn.setText(isFahrenheit ? String.format("%s", tempIn) : threePlaces.format((tempIn - 32) * 5 / 9));
                                        etTempOut.setText(isFahrenheit ? String.format("%s", tempOut) : threePlaces.format((tempOut - 32) * 5 / 9));
                                        etRhIn.setText(String.format("%s", rhIn));
                                        etRhOut.setText(String.format("%s", rhOut));
                                        // Called directly because the text watchers ignore boxes
                                        // without focus.
                                        calculateGppIn(etTempIn, etRhIn, tvGppIn, tvGrainDep);
                                        calculateGppOut(etTempOut, etRhOut, tvGppOut, tvGrainDep);
                                        etTempIn.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                                        etTempOut.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                                        etRhIn.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                                        etRhOut.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                                        // A finger lift restores the normal colour, which clears
                                        // the ghost state for that box. Returning false lets the
                                        // box still take focus and place the cursor.
                                        etTempIn.setOnTouchListener((v, event) -> {
                                            if (MotionEvent.ACTION_UP == event.getAction()) {
                                                etTempIn.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
                                            }
                                            return false;
                                        });
                                        etTempOut.setOnTouchListener((v, event) -> {
                                            if (MotionEvent.ACTION_UP == event.getAction()) {
                                                etTempOut.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
                                            }
                                            return false;
                                        });
                                        etRhIn.setOnTouchListener((v, event) -> {
                                            if (MotionEvent.ACTION_UP == event.getAction()) {
                                                etRhIn.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
                                            }
                                            return false;
                                        });
                                        etRhOut.setOnTouchListener((v, event) -> {
                                            if (MotionEvent.ACTION_UP == event.getAction()) {
                                                etRhOut.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
                                            }
                                            return false;
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (ParseException e) {
                                    // A timestamp that cannot be parsed skips that reading; a null
                                    // one throws NullPointerException, caught below.
                                    e.printStackTrace();
                                } catch (NullPointerException ne) {
                                    ne.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the camera and gallery sheet inside the dehumidifier dialog. The listeners
     * are set again on each call. Camera and gallery each hide the sheet before starting, and
     * cancel just hides it.
     */
    private void bottomActionSheetCallback(boolean isEnabled, View viewCreateDehu) {
        RelativeLayout popup_camera_gallery = (RelativeLayout) viewCreateDehu.findViewById(R.id.popup_camera_gallery);
        CustomTextView tv_camera = (CustomTextView) viewCreateDehu.findViewById(R.id.tv_camera);
        CustomTextView tv_gallery = (CustomTextView) viewCreateDehu.findViewById(R.id.tv_gallery);
        CustomButton btn_cancel = (CustomButton) viewCreateDehu.findViewById(R.id.btn_cancel);

        popup_camera_gallery.setOnClickListener(this);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomActionSheetCallback(false, viewCreateDehu);
            }
        });
        tv_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomActionSheetCallback(false, viewCreateDehu);
                loadCamera(false, Constants.REQ_CAPTURE_MEDIA);
            }
        });
        tv_gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomActionSheetCallback(false, viewCreateDehu);
                getFilePicker();
            }
        });
        // The keyboard is hidden so it does not cover the sheet.
        HelperMethods.hideKeyboard(mActivity);
        popup_camera_gallery.setVisibility((isEnabled) ? View.VISIBLE : View.GONE);
        popup_camera_gallery.setEnabled(isEnabled);
    }

    /**
     * Without focus, the text watchers skip their recompute while a unit change rewrites the
     * boxes.
     */
    private void clearTempRHViewFocus() {
        et_temp_in.clearFocus();
        et_temp_out.clearFocus();
        et_rh_in.clearFocus();
        et_rh_out.clearFocus();
    }

    private boolean validateFields() {
        // Both spinners are checked so both errors show at once. Only the prompt value -1 fails;
        // "add new" (-2) passes and is handled by isAddNewLevelRoom.
        boolean isValid = true;

        if (levelId == -1) {
            HelperMethods.showSpinnerError(sp_select_level, getString(R.string.err_must_have_value));
            isValid = false;
        }
        if (roomId == -1) {
            HelperMethods.showSpinnerError(sp_select_room, getString(R.string.err_must_have_value));
            isValid = false;
        }
        return isValid;
    }

    /**
     * True converts Fahrenheit text to Celsius and false the reverse: 68 becomes "20.0", and 20.0
     * becomes "68.0". An empty box or a lone "-" becomes empty.
     */
    public void celToFerConverter(Boolean isCel) {
        //Convert Temperature
        if (isCel) {
            et_temp_in.setText((!et_temp_in.getText().toString().isEmpty() && !et_temp_in.getText().toString().equals("-")) ? threePlaces.format((Double.parseDouble(et_temp_in.getText().toString()) - 32) * 5 / 9) : "");
            et_temp_out.setText((!et_temp_out.getText().toString().isEmpty() && !et_temp_out.getText().toString().equals("-")) ? threePlaces.format((Double.parseDouble(et_temp_out.getText().toString()) - 32) * 5 / 9) : "");

        } else {
            et_temp_in.setText((!et_temp_in.getText().toString().isEmpty() && !et_temp_in.getText().toString().equals("-")) ? threePlaces.format((Double.parseDouble(et_temp_in.getText().toString()) * 9 / 5) + 32) : "");
            et_temp_out.setText((!et_temp_out.getText().toString().isEmpty() && !et_temp_out.getText().toString().equals("-")) ? threePlaces.format((Double.parseDouble(et_temp_out.getText().toString()) * 9 / 5) + 32) : "");
        }
    }

    private void calculateGppOut(CustomEditText etTempOut, CustomEditText etRhOut, CustomTextView tvGppOut, CustomTextView tvGrainDep) {
        // An empty box or a lone "-" reads as 0. A Celsius entry is converted to Fahrenheit before
        // storing, so 20 is stored as 68.
        tempOut = Double.parseDouble(!etTempOut.getText().toString().isEmpty() && !etTempOut.getText().toString().equals("-") ? etTempOut.getText().toString() : "0");
        tempOut = (isFahrenheit) ? tempOut : ((tempOut * 9 / 5) + 32);
        rhOut = Double.parseDouble(!etRhOut.getText().toString().isEmpty() ? etRhOut.getText().toString() : "0");
        // GPP is computed from RH and the Fahrenheit temperature; the label shows the raw double
        // without formatting.
        gpp = HelperMethods.calculateGPP(rhOut, tempOut);
        gppOut = HelperMethods.calculateGPP(rhOut, tempOut);
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.UP);
        // Grain depression is in minus out, using the last stored gppIn. It is formatted to two
        // places, rounding away from zero: 12.341 shows as 12.35 and -3.001 as -3.01. Before the
        // inlet side is computed, gppIn is 0.
        double difference = gppIn - gppOut;
        tvGppOut.setText(getResources().getString(R.string.gpp_out) + gpp);
        tvGrainDep.setText(getResources().getString(R.string.grain_depression) + df.format(difference));
    }

    private void calculateGppIn(CustomEditText etTempIn, CustomEditText etRhIn, CustomTextView tvGppIn, CustomTextView tvGrainDep) {
        // The inlet side works as calculateGppOut does: an empty box or "-" reads as 0, and
        // Celsius is converted to Fahrenheit before storing.
        tempIn = Double.parseDouble((!etTempIn.getText().toString().isEmpty() && !etTempIn.getText().toString().equals("-")) ? etTempIn.getText().toString() : "0");
        tempIn = (isFahrenheit) ? tempIn : ((tempIn * 9 / 5) + 32);
        rhIn = Double.parseDouble(!etRhIn.getText().toString().isEmpty() ? etRhIn.getText().toString() : "0");
        gpp = HelperMethods.calculateGPP(rhIn, tempIn);
        gppIn = HelperMethods.calculateGPP(rhIn, tempIn);
        tvGppIn.setText(getResources().getString(R.string.gpp_in) + gpp);
        DecimalFormat df = new DecimalFormat("#.##");
        df.setRoundingMode(RoundingMode.UP);
        // Uses the last stored gppOut, so the depression reflects the most recent value of each
        // side; gppOut is 0 until the outlet side is computed.
        double difference = (gppIn - gppOut);
        tvGrainDep.setText(getResources().getString(R.string.grain_depression) + df.format(difference));
    }


    /*---------------------------------------------- Others ----------------------------------------------*/

    /**
     * refresh reading data view on Tabs according to current showing tab items.
     */
    private void refreshCurrentData() {
        // The current tab's fragment is found by the pager tag "android:switcher:<id>:<position>"
        // under getCurrentFragment's child manager. Tab 0 reloads psychrometric readings and tab 1
        // reloads dehumidifier readings; if no fragment is found, nothing happens.
        Fragment currentFrag = this.getCurrentFragment();
        FragmentManager fragMgrNested = currentFrag.getChildFragmentManager();
        Fragment frgmntNested = fragMgrNested.findFragmentByTag("android:switcher:" + R.id.vp_readings + ":" + vp_reading.getCurrentItem());

        if (frgmntNested != null) {
            switch (vp_reading.getCurrentItem()) {
                case 0:
                    ((NewPsychrometricFragment) frgmntNested).loadPsychroReadingsData();
                    break;
                case 1:
                    ((DehumidifierFragmnet) frgmntNested).loadReadingDehu();
                    break;
                default:
                    break;
            }
        }
    }

    private void updateLibFileChosen(int requestCode, int resultCode, Intent data) {
        // Results not claimed by the dialog's file picker go to the dehumidifier tab, and only
        // while that tab (item 1) is current.
        Fragment currentFrag = getCurrentFragment();
        FragmentManager fragMgrNested = currentFrag.getChildFragmentManager();
        Fragment frgmntNested = fragMgrNested.findFragmentByTag("android:switcher:" + R.id.vp_readings + ":" + vp_reading.getCurrentItem());

        if (frgmntNested != null) {
            switch (vp_reading.getCurrentItem()) {
                case 1:
                    ((DehumidifierFragmnet) frgmntNested).onActivityResult(requestCode, resultCode, data);
                    break;
                default:
                    break;
            }
        }
    }
}
