/*
 * Shows one job's dehumidifier readings from the local database as a list grouped under room
 * headers, and lets the user edit a single reading in a dialog. Readings come from
 * DehuReadingsSchema for the current jobId. processReadingsPullData and addChildReadings flatten
 * them into DehuReadingCombined rows with computed GPP and grain depression, and
 * DehumidifierAdapter displays those rows. Tapping a row opens a dialog whose text watchers write
 * temperatures, RH and GPP into shared fields; saving stores the reading locally and, when online,
 * sends it to the server. The dialog also handles one image attachment, which it can download,
 * capture with the camera or pick from files, and then copy into app storage.
 */
package com.telletra.dki.fragment.TabLayout;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.activity.AttachmentViewActivity;
import com.telletra.dki.adapter.DehumidifierAdapter;
import com.telletra.dki.cameranative.CameraXActivity;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.GenericFileProvider;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.components.storage.FPPickerUtils;
import com.telletra.dki.dbhelper.schemas.DehuReadingsSchema;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.ReadingAttachmentSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.reading.Attachment;
import com.telletra.dki.model.reading.DehuReading;
import com.telletra.dki.model.reading.DehuReadingCombined;
import com.telletra.dki.model.reading.DehumidifierCreateRequest;
import com.telletra.dki.model.reading.PsychroReading;
import com.telletra.dki.model.reading.PsychroRoomReading;
import com.telletra.dki.model.reading.ReadingDehuResponse;
import com.telletra.dki.model.reading.ReadingPull_Dehumidifier;
import com.telletra.dki.model.reading.ReadingRoom;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.model.room.Rooms;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.utils.runtimepermissionhelper.PermissionResult;
import com.telletra.dki.webservice.ApiInterface;
import com.kbeanie.multipicker.api.FilePicker;
import com.kbeanie.multipicker.api.callbacks.FilePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the pull-to-refresh listener, as the adapter's row-tap listener through actionRequest,
 * and as the file picker's callback through onFilesChosen and onError.
 */
public class DehumidifierFragmnet extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        DehumidifierAdapter.ItemClickListener , FilePickerCallback
{

    private static final String TAG = "DehumidifierFragmnet";
    private RecyclerView rv_claim;
    /**
     * Read from the bundle only when the offline-reading key is present, and otherwise left at 0.
     * Every database query, attachment path and request body in this class uses it.
     */
    private int jobId;
    DehumidifierAdapter dehumidifierAdapter;
    private SwipeRefreshLayout swipe_refresh;
    private CustomTextView tv_no_data_found;
    /**
     * Static, so each new view created by initComponents reassigns them; the list's unit toggles
     * in prepareViews and updateAdapter work through these references.
     */
    public static RadioButton  celsiusBtnMainDehu, fahrenheitBtnMainDehu;

    /**
     * The attachment already stored with the reading being edited. actionRequest sets it, and
     * onActivityResult clears it when the viewer returns a model with the same attachment id.
     */
    Attachment attachmentDehumidifierServer;
    /**
     * The attachment picked or captured in the dialog; editDehumidifierCreateRequest saves it as
     * the reading's attachment.
     */
    Attachment attachmentDehumidifier;
    /**
     * The image view whose attachment was last opened in AttachmentViewActivity; onActivityResult
     * resets its icon after the viewer returns.
     */
    ImageView selectedImageView;
    /**
     * The "0.0" pattern rounds to one decimal, for example 22.2222 becomes "22.2". The Canadian
     * symbols give a period as the decimal separator, so the result can be parsed again by
     * Double.parseDouble in inReading and outReading.
     */
    DecimalFormat threePlaces = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.CANADA));
    double temp = 0.0;
    double rh = 0.0;
    /**
     * Holds the most recent GPP from inReading or outReading and is used only to build the label
     * text.
     */
    double gpp = 0.0;


    /**
     * The dialog's current readings. Temperatures are always kept in Fahrenheit because inReading
     * and outReading convert them when Celsius is selected. The save button passes these fields,
     * not the original arguments.
     */
    double rhIn = 0.0;
    double rhOut = 0.0;
    double tempIn = 0.0;
    double tempOut = 0.0;


    /**
     * Kept between keystrokes so that each side's watcher can compute grain depression using the
     * other side's latest GPP.
     */
    double gppIn = 0.0;
    double gppOut = 0.0;


    /**
     * Copied from the tapped row in actionRequest and written back unchanged by
     * editDehumidifierCreateRequest.
     */
    private String roomName = "";
    private String timeStamp;
    RadioButton celsiusButton, fahrenheitButton;
    CustomEditText et_rh_in, et_rh_out, et_temp_in,
            et_temp_out;
    CustomTextView tv_gpp_in, tv_gpp_out, tv_grain_depression;
    /**
     * The unit currently shown in the dialog's temperature fields; openDialogForDehumidifier
     * resets it to true each time a dialog opens.
     */
    boolean isFahrenheit = true;


    private ArrayList<PsychroReading> outerReadings = new ArrayList<>();
    private ArrayList<PsychroRoomReading> roomReadings = new ArrayList<>();
    private ArrayList<ReadingRoom> readingRooms = new ArrayList<>();
    /**
     * The flat list behind the adapter: room header rows, each followed by that room's reading
     * rows. processReadingsPullData clears and rebuilds it on every load.
     */
    private ArrayList<DehuReadingCombined> dehuReadings = new ArrayList<DehuReadingCombined>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_recycler_view_dehu, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads from the database each time this tab becomes visible, so the list reflects edits
        // saved elsewhere. The fragment-manager check skips the reload while the fragment is not
        // attached.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getFragmentManager() != null) {
            onRefresh();
        }
    }

    @Override
    public void initComponents(View view) {
        rv_claim = view.findViewById(R.id.rv_jobs);
        tv_no_data_found = view.findViewById(R.id.tv_no_data_found);
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        celsiusBtnMainDehu = view.findViewById(R.id.celsiusBtnMainDehu);
        fahrenheitBtnMainDehu = view.findViewById(R.id.fahrenheitBtnMainDehu);

        if (mBundle != null) {
            // Only the key's presence is checked; its value is never read.
            if (mBundle.containsKey("key_is_reading_offline")) {
                jobId = mBundle.getInt("key_main_job_id");

                DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);
                List<ReadingPull_Dehumidifier> readingPull_dehumidifiers = dehuReadingsSchema.fetchDehuReadings(jobId);
                // The database is closed right after the fetch, because the returned list is
                // already in memory.
                dehuReadingsSchema.closeDB();

                // A null result shows the empty state here. An empty, non-null list reaches the
                // same state through updateAdapter's else branch.
                if (readingPull_dehumidifiers != null) {
                    processReadingsPullData(readingPull_dehumidifiers);
                } else {
                    tv_no_data_found.setVisibility(View.VISIBLE);
                    rv_claim.setVisibility(View.GONE);
                }
            } else {
                tv_no_data_found.setVisibility(View.VISIBLE);
                rv_claim.setVisibility(View.GONE);

            }
        } else {
            tv_no_data_found.setVisibility(View.VISIBLE);
            rv_claim.setVisibility(View.GONE);


        }

    }

    @Override
    public void setListener() {
        swipe_refresh.setOnRefreshListener(this);

    }

    @Override
    public void prepareViews() {
        tv_no_data_found.setText(getString(R.string.no_data_found));
        swipe_refresh.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        rv_claim.setHasFixedSize(true);
        rv_claim.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        rv_claim.addItemDecoration(new DividerItemDecoration(dividerDrawable));

        // Switching to Celsius sets the conversion flag on every list row and on every nested room
        // reading, then redraws the list. The try guards the case where no adapter exists yet
        // because no readings have been loaded, since dehumidifierAdapter is still null then.
        celsiusBtnMainDehu.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {

                for (DehuReadingCombined dehuReading : dehuReadings) {
                    dehuReading.setFerToCel(true);
                }

                for (PsychroReading psychroReading : outerReadings) {
                    psychroReading.setFerToCel(true);
                }


                for (PsychroRoomReading psychroRoomReading : roomReadings) {
                    for (PsychroReading psychroReading : psychroRoomReading.getPsychroReadings()) {
                        psychroReading.setFerToCel(true);
                    }
                }


                try {
                    dehumidifierAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Mirror of the Celsius listener: it clears the flag everywhere so rows display Fahrenheit
        // again.
        fahrenheitBtnMainDehu.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {

                for (DehuReadingCombined dehuReading : dehuReadings) {
                    dehuReading.setFerToCel(false);
                }

                for (PsychroReading psychroReading : outerReadings) {
                    psychroReading.setFerToCel(false);
                }


                for (PsychroRoomReading psychroRoomReading : roomReadings) {
                    for (PsychroReading psychroReading : psychroRoomReading.getPsychroReadings()) {
                        psychroReading.setFerToCel(false);
                    }
                }


                try {
                    dehumidifierAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * With rows to show, a fresh adapter is built on each call. Otherwise the list is hidden and
     * the empty text is shown.
     */
    private void updateAdapter() {
        if (dehuReadings != null && dehuReadings.size() > 0) {
        // Forces the list back to Fahrenheit. If Celsius was selected, this fires the Fahrenheit
        // listener, which clears the flag on the newly built rows before they are bound; if
        // Fahrenheit was already checked, no listener fires.
        fahrenheitBtnMainDehu.setChecked(true);


            rv_claim.setVisibility(View.VISIBLE);
            tv_no_data_found.setVisibility(View.GONE);
            // Detaches the previous adapter before the new one, which is built over the rebuilt
            // list, replaces it.
            rv_claim.setAdapter(null);
            dehumidifierAdapter = new DehumidifierAdapter(mContext, dehuReadings, this, rv_claim);
            rv_claim.setAdapter(dehumidifierAdapter);
            dehumidifierAdapter.notifyDataSetChanged();
        } else {
            tv_no_data_found.setVisibility(View.VISIBLE);
            rv_claim.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
  loadReadingDehu();
    }

    /**
     * Used for pull-to-refresh, for the tab becoming visible and after a save. It repeats
     * initComponents' load but with whatever jobId is already set.
     */
    public void loadReadingDehu() {
        DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);
        List<ReadingPull_Dehumidifier> pullDehumidifiers = dehuReadingsSchema.fetchDehuReadings(jobId);
        dehuReadingsSchema.closeDB();
        // Stops the refresh spinner before processing, whatever the result.
        swipe_refresh.setRefreshing(false);
        if (pullDehumidifiers != null) {
            processReadingsPullData(pullDehumidifiers);
            rv_claim.invalidate();
        } else {
            tv_no_data_found.setVisibility(View.VISIBLE);
            rv_claim.setVisibility(View.GONE);
        }
    }


    /**
     * Emits exactly one header per room, followed by all of that room's readings across every
     * equipment entry. A room is keyed by its server id when that id is above 0, and by its local
     * DB id otherwise. roomIds and roomDbIds record rooms that already have a header. For example,
     * if equipment A and equipment B both hold readings for room 5, the first hit adds the header
     * and both readings, and the second hit is skipped.
     */
    private void processReadingsPullData(List<ReadingPull_Dehumidifier> pullDehumidifiers) {
        dehuReadings.clear();
        List<Integer> roomIds = new ArrayList<>();
        List<Integer> roomDbIds = new ArrayList<>();
        boolean      isDbIdRoom;
        if (pullDehumidifiers != null) {
            for (ReadingPull_Dehumidifier psychroData : pullDehumidifiers) {

                if (psychroData.getDehuReadings() != null) {
                    for (int iroom = 0; iroom < psychroData.getDehuReadings().size(); iroom++) {
                        int roomId = psychroData.getDehuReadings().get(iroom).getRoomID();
                        int roomDBID = psychroData.getDehuReadings().get(iroom).getRoomDBID();

                        // True only for a room that exists just locally (server id 0 or less, DB
                        // id above 0) and has no header yet. Example: roomId 0 and roomDBID 12
                        // give true the first time, and false once 12 is in roomDbIds.
                        isDbIdRoom = roomId <= 0 && roomDBID > 0 && !roomDbIds.contains(roomDBID);


                        // Skips server rooms that already have a header. A repeated local-only
                        // room is not caught here because roomIds never holds ids of 0 or less. It
                        // falls through both branches below and adds nothing. Rows with neither id
                        // above 0 are dropped the same way.
                        if (roomIds.contains(roomId) && !isDbIdRoom) {
                            continue;
                        }

                        DehuReadingCombined dehuReadingCombined = new DehuReadingCombined();
                        // Each header looks up its level; getLevelName returns null when the room
                        // is not found under any level.
                        String levelName = getLevelName(roomId, roomDBID);
                        if (isDbIdRoom) {

                            roomDbIds.add(roomDBID);

                            dehuReadingCombined.setGroupID(roomDBID);
                            dehuReadingCombined.setSection(true);
                            // The title becomes "Level - Room" when a level is known, and just the
                            // room name otherwise.
                            dehuReadingCombined.setSectionTitle(levelName == null ? psychroData.getDehuReadings().get(iroom).getRoomName() : levelName + " - " + psychroData.getDehuReadings().get(iroom).getRoomName());
                            dehuReadings.add(dehuReadingCombined);

                            // Children are appended right after their header so that the rows
                            // follow it in the list.
                            addChildReadings(roomId, roomDBID, pullDehumidifiers);
                        } else if (roomId > 0) {

                            roomIds.add(roomId);

                            dehuReadingCombined.setGroupID(roomId);
                            dehuReadingCombined.setSection(true);
                            dehuReadingCombined.setSectionTitle(levelName == null ? psychroData.getDehuReadings().get(iroom).getRoomName() : levelName + " - " + psychroData.getDehuReadings().get(iroom).getRoomName());
                            dehuReadings.add(dehuReadingCombined);

                            addChildReadings(roomId, roomDBID, pullDehumidifiers);
                        }

                    }
                }
            }
        }
        // Runs even when nothing was added, so an empty result shows the empty-state text.
        updateAdapter();
    }


    /**
     * This will add child readings under each room
     *
     * @param roomId    Room true ID
     * @param roomDbId  Room DB ID
     * @param pullDehumidifiers Reading Pull Data
     */
    private void addChildReadings(int roomId, int roomDbId,
                                  List<ReadingPull_Dehumidifier> pullDehumidifiers) {
        // Scans every equipment entry and every one of its readings. A reading matches by server
        // room id when roomId is above 0, and only by local DB id when roomId is 0 or less. Each
        // match becomes a row that carries its parent equipment's id and name.
        for (ReadingPull_Dehumidifier psychroData : pullDehumidifiers) {
            for (int iReading = 0; iReading < psychroData.getDehuReadings().size(); iReading++) {

                if ((roomId > 0 && roomId == psychroData.getDehuReadings().get(iReading).getRoomID())
                        || (roomId <= 0
                        && roomDbId > 0 && roomDbId == psychroData.getDehuReadings().get(iReading).getRoomDBID())) {
                    DehuReadingCombined dehuReadingCombined = new DehuReadingCombined();
                    dehuReadingCombined.setEquipmenID(psychroData.getEquipmenID());
                    dehuReadingCombined.setEquipmentName(psychroData.getEquipmentName());


                    dehuReadingCombined.setRoomID(psychroData.getDehuReadings().get(iReading).getRoomID());
                    dehuReadingCombined.setRoomDBID(psychroData.getDehuReadings().get(iReading).getRoomDBID());
                    dehuReadingCombined.setRoomName(psychroData.getDehuReadings().get(iReading).getRoomName());
                    dehuReadingCombined.setMembershipUserID(psychroData.getDehuReadings().get(iReading).getMembershipUserID());
                    dehuReadingCombined.setReadingID(psychroData.getDehuReadings().get(iReading).getReadingID());
                    dehuReadingCombined.setReadingType(psychroData.getDehuReadings().get(iReading).getReadingType());
                    dehuReadingCombined.setRHIn(psychroData.getDehuReadings().get(iReading).getRHIn());
                    dehuReadingCombined.setRHOut(psychroData.getDehuReadings().get(iReading).getRHOut());
                    dehuReadingCombined.setTempIn(psychroData.getDehuReadings().get(iReading).getTempIn());
                    dehuReadingCombined.setTempOut(psychroData.getDehuReadings().get(iReading).getTempOut());

                    // GPP for each side is derived here from the stored RH and temperature; it is
                    // not read from the database.
                    double gppIn = HelperMethods.calculateGPP(psychroData.getDehuReadings().get(iReading).getRHIn(), psychroData.getDehuReadings().get(iReading).getTempIn());
                    double gppOut = HelperMethods.calculateGPP(psychroData.getDehuReadings().get(iReading).getRHOut(), psychroData.getDehuReadings().get(iReading).getTempOut());






                    dehuReadingCombined.setGppIn(gppIn);
                    dehuReadingCombined.setGppOut(gppOut);
                    // Grain depression comes from the two GPP values just computed, with the in
                    // side passed first.
                    double grainDepression = HelperMethods.calculateGrainDepression(gppIn, gppOut);
                    dehuReadingCombined.setGrainDepression(grainDepression);
                    dehuReadingCombined.setUserFullName(psychroData.getDehuReadings().get(iReading).getUserFullName());
                    dehuReadingCombined.setTimeStamp(psychroData.getDehuReadings().get(iReading).getTimeStamp());
                    dehuReadingCombined.setSection(psychroData.getDehuReadings().get(iReading).isSection());
                    dehuReadingCombined.setSectionTitle(psychroData.getDehuReadings().get(iReading).getSectionTitle());
                    dehuReadingCombined.setFirstElement(psychroData.getDehuReadings().get(iReading).isFirstElement());
                    dehuReadingCombined.setDbID(psychroData.getDehuReadings().get(iReading).getDbID());
                    dehuReadingCombined.setSync(psychroData.getDehuReadings().get(iReading).isSync());
                    dehuReadingCombined.setUpdated(psychroData.getDehuReadings().get(iReading).isUpdated());
                    dehuReadingCombined.setDeleted(psychroData.getDehuReadings().get(iReading).isDeleted());
                    // Gives each reading row the same group id as its header, using the same key
                    // choice as the header did.
                    if (roomId > 0) dehuReadingCombined.setGroupID(roomId);
                    else dehuReadingCombined.setGroupID(roomDbId);
                    dehuReadingCombined.setAttachmentDehumidifier(psychroData.getDehuReadings().get(iReading).getDehuAttachment());

                    dehuReadings.add(dehuReadingCombined);
                }
            }
        }
    }

    /**
     * This will get Level name of given room
     *
     * @param roomId   Room True ID
     * @param roomDbId Room DB ID
     * @return Level Name
     */
    private String getLevelName(int roomId, int roomDbId) {
        // Reads all of the job's levels on every call and returns the name of the first level that
        // contains a matching room. It returns null when nothing matches or when a
        // NullPointerException is caught, for example from a level whose room list is null.
        try {
            LevelSchema levelSchema = new LevelSchema(mContext);
            List<RoomLevel> currentJobLevelsWithRooms = levelSchema.fetchLevels(jobId);
            levelSchema.closeDB();

            if (currentJobLevelsWithRooms != null) {
                for (RoomLevel levelRoomMapping : currentJobLevelsWithRooms) {
                    String levelName = levelRoomMapping.getLevelName();
                    for (Rooms roomMapping : levelRoomMapping.getRooms()) {
                        // The server id takes precedence; the DB id is compared only when roomId
                        // is 0 or less.
                        if (roomId > 0) {
                            if (roomMapping.getRoomID() == roomId)
                                return levelName;
                        } else if (roomDbId > 0) {
                            if (roomMapping.getDbId() == roomDbId)
                                return levelName;
                        }
                    }
                }
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public void actionRequest(DehuReadingCombined readings) {
        attachmentDehumidifierServer = readings.getAttachmentDehumidifier();
        roomName = readings.getRoomName();
        timeStamp = readings.getTimeStamp();

        // The equipment ID is later passed to addReading.
        openDialogForDehumidifier(readings.getDbID(),readings.getReadingID(),readings.getEquipmenID(),readings.getRoomID(),readings.getTempIn(),readings.getTempOut(),readings.getRHIn(),readings.getRHOut(),readings.getReadingType());



    }


    /**
     * Converts an attachment into the media model that callGetMedia and the viewer use; a null
     * input gives null. The attachment id becomes jobMediaID, which onActivityResult later
     * compares against.
     */
    private CommonMediaItemModel getCommonMediaItemModel(Attachment atch) {
        CommonMediaItemModel model = null;
        if (atch != null) {
            model = new CommonMediaItemModel();
            // The DB id is narrowed to int to fit the model.
            model.setdBId((int) atch.getDbID());

            model.setMediaBytesLink(atch.getAttachmentLink());
            model.setCreatedOn(atch.getUploadedOn());
            model.setFileName(atch.getFileName());
            model.setMimeType(atch.getMimeType());
            model.setJobMediaID(atch.getAttachmentID());
        }
        return model;
    }


    /**
     * Bound to views in the dialog. Most of them are hidden in edit mode.
     */
    CustomTextView reading_tv_time, tv_reading_date, tv_room, tv_level, tv_dehumidifier;
    private CustomButton btn_add_dehumidifier;
    Spinner sp_select_room, sp_select_level, sp_dehumidifier;

    /**
     * Loads a thumbnail of the existing attachment without opening the viewer, since isOpen is
     * false. When there is no attachment, the image keeps its layout default.
     */
    private void initAttachment() {
        if (attachmentDehumidifierServer != null)
            callGetMedia(getCommonMediaItemModel(attachmentDehumidifierServer), false, iv_attachment_dehumidifier);

    }

/**
 * Points at the image view of the most recently opened dialog. Camera and picker results are shown
 * in whatever this points to when they arrive.
 */
ImageView iv_attachment_dehumidifier;
    /**
     * Builds the edit dialog. It binds the views, hides the controls that choose date, time, room,
     * level and equipment, loads the attachment, wires the unit toggles, fills in the stored
     * values, computes the GPP labels, attaches the watchers, shows the dialog and wires save. The
     * parameters are the stored values of the tapped reading.
     */
    private void openDialogForDehumidifier(int dbId, int readingId, int equipmentId, int roomId, double tempIn, double tempOut, double rhIn, double rhOut, int readingType) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_create_dehumidifier_reading, null);
        alert.setView(dialogView);
        // The stored temperatures are shown as they are and treated as Fahrenheit, so the flag
        // starts true for every dialog.
        isFahrenheit = true;
        CustomButton btn_save = dialogView.findViewById(R.id.btn_save);
        ImageView iv_close = dialogView.findViewById(R.id.iv_close);
        btn_add_dehumidifier = dialogView.findViewById(R.id.btn_add_dehumidifier);
        celsiusButton = dialogView.findViewById(R.id.celsiusBtnDehu);
        fahrenheitButton = dialogView.findViewById(R.id.fahrenheitBtnDehu);
        iv_attachment_dehumidifier = dialogView.findViewById(R.id.iv_attachment_dehumidifier);
        sp_select_level = dialogView.findViewById(R.id.sp_level_readings);
        sp_select_room = dialogView.findViewById(R.id.sp_select_room);
        sp_dehumidifier = dialogView.findViewById(R.id.sp_dehumidifier);
        reading_tv_time = dialogView.findViewById(R.id.reading_tv_time);
        tv_reading_date = dialogView.findViewById(R.id.tv_reading_date);
        et_rh_in = dialogView.findViewById(R.id.et_rh_in);
        et_rh_out = dialogView.findViewById(R.id.et_rh_out);
        et_temp_in = dialogView.findViewById(R.id.et_temp_in);
        et_temp_out = dialogView.findViewById(R.id.et_temp_out);
        tv_gpp_in = dialogView.findViewById(R.id.tv_gpp_in);
        tv_gpp_out = dialogView.findViewById(R.id.tv_gpp_out);
        tv_grain_depression = dialogView.findViewById(R.id.tv_grain_depression);
        tv_room = dialogView.findViewById(R.id.tv_room);
        tv_level = dialogView.findViewById(R.id.tv_level);
        tv_dehumidifier = dialogView.findViewById(R.id.tv_dehumidifier);

        // A reading's date, room, level and equipment are fixed once it exists, so only its values
        // and attachment are editable here.
        btn_add_dehumidifier.setVisibility(View.GONE);
        tv_reading_date.setVisibility(View.GONE);
        reading_tv_time.setVisibility(View.GONE);

        sp_select_level.setVisibility(View.GONE);
        sp_select_room.setVisibility(View.GONE);
        sp_dehumidifier.setVisibility(View.GONE);
        tv_room.setVisibility(View.GONE);
        tv_level.setVisibility(View.GONE);
        tv_dehumidifier.setVisibility(View.GONE);





        initAttachment();



        // With an existing attachment, a tap opens it in the viewer, downloading it first if it is
        // not cached. Without one, the tap shows the camera/gallery panel.
        iv_attachment_dehumidifier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (attachmentDehumidifierServer != null) {

                    selectedImageView = iv_attachment_dehumidifier;
                    callGetMedia(getCommonMediaItemModel(attachmentDehumidifierServer), true, iv_attachment_dehumidifier);
                }
                else {
                    bottomActionSheetCallback(true,dialogView);
                }

            }

        });


        // The flag is set first so that later inReading and outReading calls convert back to
        // Fahrenheit. Clearing focus makes the watchers, which act only on a focused field, ignore
        // the text rewrites done by celToFerConverter. The stored Fahrenheit fields therefore keep
        // their values.
        celsiusButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                isFahrenheit = false;
                clearTempRHViewFocus();
                celToFerConverter(true);
            }
        });

        // Same sequence as the Celsius listener, with the conversion going back to Fahrenheit.
        fahrenheitButton.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                isFahrenheit = true;
                clearTempRHViewFocus();
                celToFerConverter(false);
            }
        });

        // These are the method's parameters, not the fields of the same name; String.valueOf(45.0)
        // gives "45.0".
        et_rh_in.setText(String.valueOf(rhIn));
        et_temp_in.setText(String.valueOf(tempIn));
        et_rh_out.setText(String.valueOf(rhOut));
        et_temp_out.setText(String.valueOf(tempOut));


        // inReading runs first, so its grain depression uses whatever gppOut held before (0 or the
        // previous dialog's value). outReading then writes the correct depression to the same
        // label. Both calls also fill the fields the save button reads, so saving without any edit
        // still sends the shown values.
        inReading(et_temp_in, et_rh_in, tv_gpp_in, tv_grain_depression);

        outReading(et_temp_out, et_rh_out, tv_gpp_out, tv_grain_depression);


        // The hasFocus check limits recalculation to user typing. The try absorbs parse errors
        // from partial input, such as a lone "." or, in the RH fields, a lone "-", both of which
        // make Double.parseDouble throw.
        et_rh_in.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_rh_in.hasFocus())
                    try {
                        inReading(et_temp_in, et_rh_in, tv_gpp_in, tv_grain_depression);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });

        // Same pattern as the RH-in watcher, for the inlet temperature.
        et_temp_in.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_temp_in.hasFocus())
                    try {

                        inReading(et_temp_in, et_rh_in, tv_gpp_in, tv_grain_depression);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        });

        // Same pattern, for the outlet RH; it recomputes the out side and the shared grain
        // depression.
        et_rh_out.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_rh_out.hasFocus())
                    try {

                        outReading(et_temp_out, et_rh_out, tv_gpp_out, tv_grain_depression);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });

        // Same pattern, for the outlet temperature.
        et_temp_out.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_temp_out.hasFocus())
                    try {

                        outReading(et_temp_out, et_rh_out, tv_gpp_out, tv_grain_depression);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

            }
        });

        AlertDialog alertDialog = alert.create();
        // A color value of 0 is fully transparent, so only the dialog layout's own background
        // shows.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        alertDialog.show();

        // Saves the values currently entered in the dialog (always in Fahrenheit)
        btn_save.setOnClickListener(v -> editDehumidifierCreateRequest(dbId,readingId,equipmentId, roomId, this.tempIn, this.tempOut, this.rhIn, this.rhOut, readingType, alertDialog));
        // Closing does not save; the values typed so far remain only in the fields.
        iv_close.setOnClickListener(v -> alertDialog.dismiss());
    }

    /**
     * Shows or hides the camera/gallery panel inside the dialog and re-registers its three
     * handlers on every call. Cancel hides the panel; the camera and gallery choices first hide
     * it, then start their flow.
     */
    private void bottomActionSheetCallback(final boolean show, @NonNull View dialogView) {
        final RelativeLayout llCapture = dialogView.findViewById(R.id.popup_camera_gallery);
        CustomTextView tvCamera = dialogView.findViewById(R.id.tv_camera);
        CustomTextView tvGallery = dialogView.findViewById(R.id.tv_gallery);
        CustomButton tvCancel = dialogView.findViewById(R.id.btn_cancel);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomActionSheetCallback(false,dialogView);
            }
        });

        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomActionSheetCallback(false,dialogView);
                loadCamera(false,Constants.REQ_CAPTURE_MEDIA);
            }
        });

        tvGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomActionSheetCallback(false,dialogView);
                getFilePicker();
            }
        });

        // Hides the keyboard so it does not cover the panel.
        HelperMethods.hideKeyboard(mActivity);
        llCapture.setVisibility(show ? View.VISIBLE : View.GONE);
        llCapture.setEnabled(show);
    }


    /**
     * Checks the needed permissions and then captures, asking for them first if needed. From API
     * 33 on, only CAMERA is requested, since READ_EXTERNAL_STORAGE no longer grants media access
     * there. A plain denial does nothing; a permanent denial offers to open the app's settings.
     */
    private void loadCamera(boolean isVideoCapture, int requestCode) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= 33) {
            permissions = new String[]{Manifest.permission.CAMERA};
        }
        if (!isPermissionsGranted(mContext, permissions)) {
            askCompactPermissions(permissions, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    cameraIntent(isVideoCapture, requestCode);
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
                            //take the user to phone settings to allow permissions

                            openSettingsApp(mContext);
                        }
                    });

                    builder.setNegativeButton(R.string.btn_cancel, null);
                    builder.show();
                }
            });
        } else {
            cameraIntent(isVideoCapture,requestCode);
        }


    }

    /**
     * Starts the capture screen for a single file. mBundle is replaced, not extended, so the
     * intent extras carry only the keys set here.
     */
    private void cameraIntent(boolean isVideoCapture, int requestCode) {
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", isVideoCapture);
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putBoolean("key_media_section_direct_capture", true);
        mBundle.putInt("key_media_count", 0);
        // Limits capture to one item; the result comes back as a single URI that onActivityResult
        // reads under key_media_single_file_uri.
        mBundle.putInt("key_media_restriction_count", 1);
        mBundle.putBoolean("key_media_is_single_file_uri", true);


        Intent intent = new Intent(mContext, CameraXActivity.class);
        intent.putExtras(mBundle);

        startActivityForResult(intent, requestCode);
    }

    /**
     * Kept in a field because onActivityResult must pass the picker's result to the same instance
     * that started it.
     */
    private FilePicker filePicker;

    /**
     * Builds a comma-separated MIME filter from every ImageExtension value: the first value is
     * assigned as is, and each later one is appended after a comma, giving for example "a,b,c".
     * Then it launches the picker with this class as its callback.
     */
    private void getFilePicker() {
        filePicker = new FilePicker((Activity) mContext);
        String mimeType = "";

        for (Constants.ImageExtension extension : Constants.ImageExtension.values()) {
            if (HelperMethods.checkForValidString(mimeType)) {
                mimeType += "," + extension.toString();
            } else {
                mimeType = extension.toString();
            }
        }
        Log.e(TAG, mimeType);
        filePicker.setMimeType(mimeType);
        filePicker.setFilePickerCallback(this);
        filePicker.setCacheLocation(FPPickerUtils.getSavedCacheLocation(mContext));
        filePicker.pickFile();


    }


    /**
     * Dismisses the progress dialog that onActivityResult showed before handing the result to the
     * picker.
     */
    @Override
    public void onError(String s) {
        Log.e(TAG, "File Picker error: " + s);
        dismissDialog();
        Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onFilesChosen(List<ChosenFile> list) {
        dismissDialog();
        ChosenFile fileObject;

        fileObject = list.get(0);
        if (fileObject != null) {

            Uri fileUriLocal = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (fileObject.getOriginalPath() != null &&
                        fileObject.getOriginalPath().toLowerCase().contains("content:")) {
                    fileUriLocal = Uri.parse(fileObject.getOriginalPath());
                } else if (fileObject.getQueryUri() != null &&
                        fileObject.getQueryUri().toLowerCase().contains("content:")) {
                    fileUriLocal = Uri.parse(fileObject.getQueryUri());
                }
            } else {
                fileUriLocal = Uri.parse(fileObject.getOriginalPath());
            }

            if (fileUriLocal != null) {
                // false marks this as a picked file, so attachmentAdd reads it through the content
                // resolver on Q and later.
                attachmentAdd(fileUriLocal, iv_attachment_dehumidifier,false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
             if (requestCode == Constants.REQ_CAPTURE_MEDIA) {
                Log.e(TAG, "onActivityResult: attachment_outside");
                if (data != null) {
                    Bundle callBackBundle = data.getExtras();
                    Uri uri = callBackBundle.getParcelable("key_media_single_file_uri");
                    if (uri != null) {
                        attachmentAdd(uri, iv_attachment_dehumidifier,true);
                    }

                }

            } else if (requestCode == 7555) {
                // Shows progress while the same FilePicker instance processes the result; it
                // reports back through onFilesChosen or onError, which dismiss the dialog.
                showDialog();
                filePicker.submit(data);

            } else if (requestCode == Constants.REQ_ATTACHMENT_VIEW) {
                Log.e(TAG, "Returned from Attachment View Activity after delete");
                if (data != null) {
                    Bundle callBackBundle = data.getExtras();
                    CommonMediaItemModel model = callBackBundle.getParcelable("key_common_media_item_model");
                    if (model.getdBId() > 0 || model.getJobMediaID() > 0) {
                        ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);
                        readingAttachmentSchema.deleteAttachment(model.getJobMediaID(), model.getdBId());
                        readingAttachmentSchema.closeDB();
                    }

                    if (selectedImageView != null)
                        selectedImageView.setImageResource(R.drawable.camera_icon);


                    // A media id of 0 means the attachment was never synced, so it can only be the
                    // locally added one.
                    if (model.getJobMediaID() == 0 && selectedImageView.getId() == R.id.iv_attachment_dehumidifier  ) {
                        attachmentDehumidifier = null;
                    }

                    if (attachmentDehumidifierServer != null && attachmentDehumidifierServer.getAttachmentID() == model.getJobMediaID())
                        attachmentDehumidifierServer = null;

                }


            }


        }
    }

    /**
     * Copies the chosen or captured file into the job's reading attachment folder and keeps it as
     * attachmentDehumidifier. Picked files on Q and later are opened by content URI; captures and
     * older versions treat the URI's path as a file path.
     */
    private void attachmentAdd(Uri uri, ImageView imageView, boolean isCapture) {
        Attachment attachment = new Attachment();
        InputStream inputStream = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isCapture) {
                attachment.setMimeType(HelperMethods.getFileMimeTypeAPI29(mContext, uri));
                attachment.setFileName(HelperMethods.getFileNameAPI29(mContext, uri));
                inputStream = mContext.getContentResolver().openInputStream(uri);
            } else {
                attachment.setMimeType(HelperMethods.getFileMimeType(mContext,uri));
                attachment.setFileName(HelperMethods.getFileName(mContext,uri));
                inputStream =
                        mContext.getContentResolver().openInputStream(Uri.fromFile(new File(uri.getPath())));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        OutputStream out = null;
        try {

            File file = HelperMethods.getPathForAttachment(mContext, attachment.getFileName(), jobId
                    , "reading", null);
            out = new FileOutputStream(file);
            // Copies in 4 KB chunks until read returns -1.
            byte[] buf = new byte[4096];
            int len;
            try {
                if (inputStream == null) {
                    // A stream that could not be opened ends the copy through the catch below,
                    // leaving mediaUri unset.
                    throw new IOException("Attachment input stream could not be opened");
                }
                while ((len = inputStream.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }

                Log.d(TAG, "Attachment selected saved to internal storage folder");
                out.flush();
                // mediaUri holds the absolute file path of the copy, which loadImage then loads.
                attachment.setMediaUri(Uri.fromFile(file.getAbsoluteFile()).getPath());

            }catch (IOException e) {
                e.printStackTrace();
            }


        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
       // The attachment is stored after the copy attempt whatever its outcome; on failure, only
       // its name and MIME type are set.
       attachmentDehumidifier = attachment;
        // Both links point at the local copy, so loadImage takes its full-link branch.
        CommonMediaItemModel modelUIDisplay = new CommonMediaItemModel();
        modelUIDisplay.setFileName(attachment.getFileName());
        modelUIDisplay.setJobID(jobId);
        modelUIDisplay.setMimeType(attachment.getMimeType());
        modelUIDisplay.setMediaBytesLink(attachment.getMediaUri());
        modelUIDisplay.setFullMediaLink(attachment.getMediaUri());


        Log.e(TAG, "File picked/captured saved to local storage");
        loadImage(modelUIDisplay, imageView);

    }

    /**
     * Shows an attachment, and opens it in the viewer when isOpen is true. The media id is the
     * text after "mediaId=" with backslashes removed, so "...?mediaId=123" gives "123"; a null
     * link leaves it null through the caught exception. A cached file with that name and id is
     * used directly. Otherwise the file is downloaded only when a network is available, and
     * without one nothing happens.
     */
    public void callGetMedia(CommonMediaItemModel model, boolean isOpen, ImageView imageView) {
        String mediaLink = model.getMediaBytesLink();
        final String fileName = model.getFileName();
        final String mimeType = model.getMimeType();
        String mediaIDFinal = null;
        try {
            String[] linkArray = mediaLink.split("mediaId=");
            if (linkArray != null && linkArray.length > 1)
                mediaIDFinal = linkArray[1].trim().replace("\\", "");
        } catch (PatternSyntaxException | NullPointerException e) {
            e.printStackTrace();
        }

        Uri uri = getFileAttachmentUri(fileName, mediaIDFinal);
        if (uri != null) {
            model.setFullMediaLink(uri.toString());
            loadImage(model, imageView);
            if (isOpen)
                openFile(model, uri, imageView);
        } else {
            if (HelperMethods.checkNetwork(mContext)) {
                ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
                BaseRequest baseRequest = new BaseRequest(jobId);
                // A final copy is needed because the callback below is an anonymous class.
                final String mediaIDFinal1 = mediaIDFinal;
                apiInterface.getAttachmentMedia(mediaLink, getHeaderValue(0),
                        baseRequest).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Uri uri = saveFileAttachment(fileName, mimeType, response.body(), mediaIDFinal1);
                                if (uri != null) {
                                    model.setFullMediaLink(uri.toString());
                                    loadImage(model, imageView);
                                    if (isOpen)
                                        openFile(model, uri, imageView);

                                }
                            }
                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                            HelperMethods.showToast(getString(R.string.err_attachment_load_failed), mContext);
                            // After a failed download, the placeholder replaces whatever the view
                            // showed.
                            imageView.setImageResource(R.drawable.ic_photo_placeholder);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                });
            }

        }
    }

    /**
     * Returns a FileProvider content URI for the cached file, or null when the file does not exist
     * yet. The authority, package name plus ".provider", must match the provider's declaration for
     * the lookup to succeed.
     */
    private Uri getFileAttachmentUri(String fileName, String mediaIDFinal) {
        final File file = HelperMethods.getPathForAttachmentReading(mContext, fileName, jobId,
                mediaIDFinal);
        Uri fileUri = null;
        if (file.exists()) {
            Log.e(TAG, "getFileAttachmentUri: File exists");
            fileUri = GenericFileProvider.getUriForFile(mContext,
                    mContext.getApplicationContext().getPackageName() + ".provider", file);
        }
        return fileUri;
    }

    /**
     * Streams the response body to the same cache path that getFileAttachmentUri checks. On Q and
     * later the result is a file URI, and below Q it is a FileProvider URI. Any I/O error during
     * the write or the closes nulls the result, and the partial file is then deleted so a later
     * lookup cannot find a truncated copy.
     */
    private Uri saveFileAttachment(String fileName, String mimeType, ResponseBody responseBody, String mediaIDFinal) {
        InputStream is = null;
        OutputStream os = null;
        Uri fileUri = null;
        try {

            File file = HelperMethods.getPathForAttachmentReading(mContext, fileName, jobId, mediaIDFinal);
            is = null;
            os = new FileOutputStream(file);
            fileUri = Uri.fromFile(file);
            byte[] fileReader = new byte[4096];
            // OkHttp reports -1 when the length is unknown; the value is only logged.
            long fileSize = responseBody.contentLength();
            long fileSizeDownloaded = 0;
            is = responseBody.byteStream();


            while (true) {
                int read = is.read(fileReader);
                if (read == -1) {
                    break;
                }
                os.write(fileReader, 0, read);
                fileSizeDownloaded += read;
                Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
            }
            os.flush();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                fileUri = GenericFileProvider.getUriForFile(mContext,
                        mContext.getApplicationContext().getPackageName() + ".provider", file);
        } catch (IOException e) {
            e.printStackTrace();
            fileUri = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    fileUri = null;
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    fileUri = null;
                }
            }
        }
        if (fileUri == null) {
            HelperMethods.getPathForAttachmentReading(mContext, fileName, jobId, mediaIDFinal).delete();
        }
        return fileUri;
    }


    /**
     * Memory and disk caching are turned off, and the signature changes on every call, so Glide
     * always reads the current file, even when a path now holds different content. A null model
     * shows the camera icon; otherwise the full link is preferred over the bytes link. Glide
     * throws IllegalArgumentException when asked to load into a destroyed activity, and that is
     * caught here.
     */
    private void loadImage(CommonMediaItemModel mediaData, ImageView imageView) {

        try {
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.ic_photo_placeholder);
            options.error(R.drawable.ic_photo_placeholder);
            options.fitCenter();
            options.skipMemoryCache(true);
            options.diskCacheStrategy(DiskCacheStrategy.NONE);
            options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

            if (mediaData == null) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.camera_icon));
            } else if (mediaData.getFullMediaLink() != null) {
                try {
                    Glide.with(mContext).load(mediaData.getFullMediaLink())
                            .apply(options)
                            .into(imageView);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    Glide.with(mContext).load(mediaData.getMediaBytesLink())
                            .apply(options)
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


    /**
     * Opens the attachment viewer and expects a REQ_ATTACHMENT_VIEW result in onActivityResult.
     * Without a URI, it falls back to fetching the media again with opening enabled.
     */
    private void openFile(CommonMediaItemModel model, Uri uri, ImageView imageView) {
        if (uri != null) {
            selectedImageView = imageView;
            Bundle callerBundle = new Bundle();
            callerBundle.putParcelable("key_uri", uri);
            callerBundle.putParcelable("key_common_media_item_model", model);
            callerBundle.putString("key_media_relative_path", uri.toString());
            callerBundle.putInt("key_attahcment_type", Constants.ATTACHMENT_TYPE_READING);

            Intent intent = new Intent(mContext, AttachmentViewActivity.class);
            intent.putExtras(callerBundle);
            startActivityForResult(intent, Constants.REQ_ATTACHMENT_VIEW);
        }else{
            callGetMedia(model,true,imageView);
        }
    }


    /**
     * Removing focus makes hasFocus false in all four watchers, so programmatic text changes do
     * not trigger recalculation.
     */
    private void clearTempRHViewFocus() {
        et_temp_in.clearFocus();
        et_temp_out.clearFocus();
        et_rh_in.clearFocus();
        et_rh_out.clearFocus();
    }

    /**
     * True converts the field text from Fahrenheit to Celsius, and false converts it back. For
     * example, 77 becomes (77-32)*5/9 = 25, shown as "25.0", and 25 becomes 25*9/5+32 = 77, shown
     * as "77.0". Empty text or a lone "-" becomes empty. Each step rounds to one decimal, so 71
     * becomes "21.7", which converts back to "71.1".
     */
    public void celToFerConverter(Boolean isCelcius) {
        if (isCelcius) {
            et_temp_in.setText(!et_temp_in.getText().toString().isEmpty() && !et_temp_in.getText().toString().equals("-") ?
                    threePlaces.format(((Double.parseDouble(et_temp_in.getText().toString()) - 32) * 5) / 9) : "");
            et_temp_out.setText(!et_temp_out.getText().toString().isEmpty() && !et_temp_out.getText().toString().equals("-") ?
                    threePlaces.format(((Double.parseDouble(et_temp_out.getText().toString()) - 32) * 5) / 9) : "");

        } else {
            et_temp_in.setText(!et_temp_in.getText().toString().isEmpty() && !et_temp_in.getText().toString().equals("-") ?
                    threePlaces.format(((Double.parseDouble(et_temp_in.getText().toString()) * 9) / 5) + 32) : "");
            et_temp_out.setText(!et_temp_out.getText().toString().isEmpty() && !et_temp_out.getText().toString().equals("-") ?
                    threePlaces.format(((Double.parseDouble(et_temp_out.getText().toString()) * 9) / 5) + 32) : "");
        }
    }

    /**
     * Parses the inlet temperature (empty or "-" counts as 0) and converts it to Fahrenheit when
     * Celsius is shown. For example, 25 becomes 77.0, so tempIn is always stored in Fahrenheit.
     * Empty RH counts as 0. It then recomputes GPP-in and the grain depression against the latest
     * gppOut, and writes both labels as label text followed by the raw double.
     */
    private void inReading(CustomEditText tempIn, CustomEditText rhIn, CustomTextView gppIn, CustomTextView grainDepressionIn) {
        double temperatureIn = Double.parseDouble(!tempIn.getText().toString().isEmpty() && !tempIn.getText().toString().equals("-") ?
                tempIn.getText().toString() : "0");
        if (!isFahrenheit) {
            temperatureIn = (temperatureIn * 9 / 5) + 32;
        }
        this.tempIn = temperatureIn;
        this.rhIn = Double.parseDouble(!rhIn.getText().toString().isEmpty() ?
                rhIn.getText().toString() : "0");
        gpp = HelperMethods.calculateGPP(this.rhIn, this.tempIn);

        this.gppIn = HelperMethods.calculateGPP(this.rhIn, this.tempIn);
        double grainDepression = HelperMethods.calculateGrainDepression(this.gppIn, this.gppOut);

        gppIn.setText(getResources().getString(R.string.gpp_in) + gpp);
        grainDepressionIn.setText(getResources().getString(R.string.grain_depression) + grainDepression);
    }

    /**
     * The outlet counterpart of inReading, with the same parsing, Fahrenheit conversion and label
     * updates. Grain depression still takes gppIn first.
     */
    private void outReading(CustomEditText tempOut, CustomEditText rhOut, CustomTextView gppOut, CustomTextView grainDepressionOut) {
        double temperatureOut = Double.parseDouble(!tempOut.getText().toString().isEmpty() && !tempOut.getText().toString().equals("-") ?
                tempOut.getText().toString() : "0");
        if (!isFahrenheit) {
            temperatureOut = (temperatureOut * 9 / 5) + 32;
        }
        this.tempOut = temperatureOut;
        this.rhOut = Double.parseDouble(!rhOut.getText().toString().isEmpty() ?
                rhOut.getText().toString() : "0");
        gpp = HelperMethods.calculateGPP(this.rhOut, this.tempOut);

        this.gppOut = HelperMethods.calculateGPP(this.rhOut, this.tempOut);
        double grainDepression = HelperMethods.calculateGrainDepression(this.gppIn, this.gppOut);

        gppOut.setText(getResources().getString(R.string.gpp_out) + gpp);
        grainDepressionOut.setText(getResources().getString(R.string.grain_depression) + grainDepression);
    }

    /**
     * Writes the edited reading to the local database, flagged as updated, and reads back the sync
     * request for that row. When online, it sends the request and, on success, stores the server's
     * copy under the same local id and reloads. An unsuccessful reply leaves the dialog open. When
     * offline, it closes the dialog and reloads from the database.
     */
    private void editDehumidifierCreateRequest(int dbId, int readingId, int equipmentId, int roomId, double tempIn, double tempOut, double rhIn, double rhOut, int readingType, AlertDialog alertDialog) {
        DehuReading dehuReading = new DehuReading();
        dehuReading.setDbID(dbId);
        dehuReading.setReadingID(readingId);
        dehuReading.setReadingType(readingType);
        dehuReading.setRoomID(roomId);
        dehuReading.setRoomName(roomName);
        dehuReading.setTimeStamp(timeStamp);
        dehuReading.setTempIn(tempIn);
        dehuReading.setTempOut(tempOut);
        dehuReading.setRHIn(this.rhIn);
        dehuReading.setRHOut(rhOut);

        dehuReading.setDehuAttachment(attachmentDehumidifier);

        dehuReading.setUpdated(true);

        DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);
        // Returns the local id of the written row; it is used both to build the request and to
        // match the server's reply.
        int dbIDfinal = dehuReadingsSchema.addReading(dehuReading, jobId,equipmentId,null);
        DehumidifierCreateRequest createRequest = dehuReadingsSchema.fetchReadingIsSyncUpdate(dbIDfinal, true);
        dehuReadingsSchema.closeDB();

        if (HelperMethods.checkNetwork(mContext)) {
            swipe_refresh.setRefreshing(true);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            apiInterface.editDehumidifier(getHeaderValue(0), createRequest)
                    .enqueue(new Callback<ReadingDehuResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<ReadingDehuResponse> call, @NonNull Response<ReadingDehuResponse> response) {
                            swipe_refresh.setRefreshing(false);
                            if (response.isSuccessful()) {
                                ReadingDehuResponse genericResponse = response.body();
                                if (genericResponse != null) {
                                    // The error code is handed to logoutFromApp before success is
                                    // checked.
                                    logoutFromApp(genericResponse.getErrorCode());
                                    if (genericResponse.isSuccess()) {
                                        alertDialog.dismiss();
                                        DehuReadingsSchema dehuReadingsSchema = new DehuReadingsSchema(mContext);
                                        DehuReading reading = genericResponse.getData();
                                        // The reply is given the local id so the update targets
                                        // the row written above.
                                        reading.setDbID(dbIDfinal);
                                        dehuReadingsSchema.updateSyncedReading(reading);
                                        dehuReadingsSchema.closeDB();
                                        loadReadingDehu();
                                    } else {
                                        HelperMethods.showToast(genericResponse.getMessage(), mContext);
                                    }
                                } else {
                                    HelperMethods.showGeneralSWWToast(mContext);
                                }
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<ReadingDehuResponse> call, @NonNull Throwable t) {
                            swipe_refresh.setRefreshing(false);
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    });
        } else {
            swipe_refresh.setRefreshing(false);
            alertDialog.dismiss();
            loadReadingDehu();
        }
    }

    // Psychro Reading Comparator to sort Psychro Readings by type
    class PsychroReadingComparator implements Comparator<PsychroReading> {

        @Override
        public int compare(PsychroReading o1, PsychroReading o2) {
            if (o1.getPsychroReadingType() < o2.getPsychroReadingType()) {
                return -1;
            } else if (o1.getPsychroReadingType() > o2.getPsychroReadingType()) {
                return 1;
            }
            return 0;
        }
    }
}
