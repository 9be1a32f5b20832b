/*
 * Screen for recording one psychrometric reading in add or edit mode: outside, unaffected and
 * affected temperature and RH pairs with a GPP beside each, a level and a room, moisture material
 * rows, three photos and a note. initComponents reads the intent extras and the local schemas.
 * prepareViews fills the form either from the edited reading or, when adding, from a baseline near
 * the chosen time and from greyed ghost values taken from the room's latest reading.
 * createNewPsyReading validates the form and may first create a level or room, then call itself
 * again. It then saves the baseline locally, uploads baseline and room reading when online, and
 * closes with RESULT_OK.
 */
package com.telletra.dki.activity.readings;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.activity.AttachmentViewActivity;
import com.telletra.dki.activity.BaseActivity;
import com.telletra.dki.adapter.NewPsycrometricMaterialAdapter;
import com.telletra.dki.adapter.autocomplete.MaterialTypeCategoryListArrayAdapter;
import com.telletra.dki.cameranative.CameraXActivity;
import com.telletra.dki.components.CustomAutoCompleteTextView;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomDateTimePicker;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.GenericFileProvider;
import com.telletra.dki.components.storage.FPPickerUtils;
import com.telletra.dki.dbhelper.schemas.LevelSchema;
import com.telletra.dki.dbhelper.schemas.MaterialCategorySchema;
import com.telletra.dki.dbhelper.schemas.ReadingAttachmentSchema;
import com.telletra.dki.dbhelper.schemas.ReadingBaselineSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsJobSchema;
import com.telletra.dki.dbhelper.schemas.ReadingMaterialStandardsSchema;
import com.telletra.dki.dbhelper.schemas.ReadingRoomSchema;
import com.telletra.dki.dbhelper.schemas.RoomSchema;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.MaterialCategory;
import com.telletra.dki.model.MaterialType;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.reading.Attachment;
import com.telletra.dki.model.reading.NewMaterialStandardsList;
import com.telletra.dki.model.reading.NewPsychroReading;
import com.telletra.dki.model.reading.NewPsychroReadingRoom;
import com.telletra.dki.model.reading.NewPsychroReadingRoomMaterials;
import com.telletra.dki.model.reading.NewReadingBaselineResponse;
import com.telletra.dki.model.reading.NewReadingCreateResponse;
import com.telletra.dki.model.room.AddEditLevelRequestModel;
import com.telletra.dki.model.room.AddEditLevelResponseModel;
import com.telletra.dki.model.room.AddEditRoomRequestModel;
import com.telletra.dki.model.room.AddEditRoomResponseModel;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.PatternSyntaxException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for its own views, as the material adapter's row callback
 * (materialClick) and as the file picker's callback (onFilesChosen, onError). Most state lives in
 * fields shared by the spinner listeners, the prefill methods and the save chain: levelId, roomId,
 * mDBLvlID, mDBRoomID, the material list and the attachment fields.
 */
public class CreatePsyReadingActivity extends BaseActivity implements View.OnClickListener, NewPsycrometricMaterialAdapter.MaterialClickListener, FilePickerCallback {

    private static final String TAG = "CreatePsyReadingActivity";
    /**
     * Not assigned anywhere in this class; its value when the screen opens picks edit mode (form
     * filled from allPsychroReading and allReadingsRoom) or add mode (time-window prefill and
     * ghost data). Being static, it keeps its last value across instances of the activity.
     */
    public static boolean isEdit = false;
    Calendar calendar;
    /**
     * Minutes past the last quarter hour, used to round the start time to the nearest quarter hour
     * in prepareViews.
     */
    int unroundedMinutes;
    /**
     * Pattern 0.00 gives converted temperatures two decimals, e.g. 21.1111 becomes 21.11; the
     * Canadian symbols use a point as decimal separator, so the text parses back with
     * Double.parseDouble.
     */
    DecimalFormat threePlaces = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.CANADA));
    /**
     * Format of the date label. setDataWithin3Hrs parses the label back with it, and
     * loadGhostDataLastReading uses it as the second try for room timestamps.
     */
    SimpleDateFormat sdfmonth = new SimpleDateFormat("dd MMM yyyy | HH:mm:ss", Locale.ENGLISH);
    RecyclerView addMaterialRV;
    CustomTextView addMaterialTV;
    NewPsycrometricMaterialAdapter newPsycrometricMaterialAdapter;
    /**
     * Room reading being edited, read from extra key_readings_data_psy_r; edit mode fills the
     * affected fields, note, level and room from it, and saving reuses its reading IDs.
     */
    NewPsychroReadingRoom allReadingsRoom;
    /**
     * Baseline being edited, read from extra key_readings_data_psy_b; when present, its outside
     * and unaffected photos are what a tap on those slots opens.
     */
    NewPsychroReading allPsychroReading;
    /**
     * Photos picked or captured in this session, one per slot, set by attachmentAdd and passed
     * with the new reading when it is saved; cleared when the viewer returns after deleting an
     * unsaved photo.
     */
    Attachment attachmentAffected;
    Attachment attachmentOutside;
    Attachment attachmentUnaffected;
    /**
     * Photos of the baseline that setDataWithin3Hrs found inside the time window; in add mode a
     * tap on the slot opens these instead of the camera sheet.
     */
    Attachment attachmentOutsideServerTimeRange; //three hours range
    Attachment attachmentUnaffectedServerTimeRange; //three hours range
    CustomTextView dateTime;
    CustomButton btn_create_psy_reading;
    CustomEditText et_note;
    ConstraintLayout add_level_layout, add_room_layout;
    /**
     * Format of stored baseline dates and room timestamps, used to compare them with the selected
     * time.
     */
    SimpleDateFormat sdformatT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CANADA);
    int jobID;
    CustomEditText customEditTextLevel, customEditTextRoom;
    String date;
    /**
     * Set by the ghost confirm dialog so createNewPsyReading skips validateGhostData; nothing in
     * this class resets it.
     */
    private boolean forceValidation;
    /**
     * Every baseline of the job with its room readings, loaded once in initComponents; source for
     * the time-window prefill and for ghost data.
     */
    private List<NewPsychroReading> readingPsychroList;
    private boolean isBaselineReading3hrRecent = false;
    MaterialType materialTypeSelected;
    /**
     * User moisture standards with job-specific values merged in by initComponents; the material
     * dialog shows the standard for the chosen type from this list.
     */
    private List<NewMaterialStandardsList> materialStandardsLists = new ArrayList<>();
    /**
     * Level spinner items: index 0 is the -1 prompt, index 1 the -2 add-new entry, and real levels
     * start at index 2. The level adapter holds this same list, and saveLevelData and saveRoomData
     * rebuild it in place with the same layout.
     */
    private List<RoomLevel> levelsList = new ArrayList<>();
    /**
     * Room spinner items, with the -1 prompt first and, for real levels and the add-new level, the
     * -2 add-new room entry second; refilled in place whenever the level changes.
     */
    private ArrayList<Rooms> roomsList = new ArrayList<>();
    /**
     * Last selected level position. In offline room creation a value above 1 means a real level
     * was picked rather than one of the two placeholders.
     */
    private int existingLevelPosition = -1;
    ArrayAdapter<RoomLevel> levelAdapater;
    ArrayAdapter<Rooms> roomAdapater;
    /**
     * Material rows of this reading, shared with the adapter. Rows copied from a previous reading
     * carry the ghost flag until tapped.
     */
    private ArrayList<NewPsychroReadingRoomMaterials> newPsychroReadingRoomMaterials = new ArrayList<>();
    /**
     * Unit currently shown in the temperature fields. calculateGpp converts to Fahrenheit when
     * this is false, and the save path switches back to Fahrenheit before reading the fields.
     */
    boolean isFahrenheit = true;
    /**
     * Make the first selection event of each spinner a no-op, so the initial selection neither
     * rebinds the room adapter nor clears affected values.
     */
    boolean isInitLvlChange = true;
    boolean isInitRoomChange = true;
    /**
     * Whether a pending level creation must also create a room; decided in isAddNewLevelRoom and
     * passed to callAddEditLevel.
     */
    boolean isToAddRoom = false;
    /**
     * Set once callAddEditLevel or callAddEditRooms has created the new level or room, so the next
     * createNewPsyReading call skips isAddNewLevelRoom and goes on to save.
     */
    private boolean isLevelRoomSet;
    /**
     * Last RH and GPP computed by calculateGpp, for whichever pair was computed most recently.
     */
    private double rh = 0.0, gpp = 0.0;
    /**
     * Indexes from the intent extras; editBaselinePosition selects which room reading of the
     * edited baseline supplies the affected photo.
     */
    private int editReadingPosition = 0, editBaselinePosition = 0;
    CustomEditText et_temp, et_rh, et_temp_baseline, et_rh_baseline, et_temp_affected, et_rh_affected;
    CustomTextView tv_gpp, tv_gpp_baseline, tv_gpp_affected;
    private boolean isGhostData_et_temp, isGhostData_et_rh, isGhostData_et_temp_baseline, isGhostData_et_rh_baseline, isGhostData_et_temp_affected, isGhostData_et_rh_affected;
    RadioButton fahrenheitButton, celsiusButton;
    /**
     * Server IDs of the chosen level and room (-1 for the prompt, -2 for add new, 0 for items
     * created offline) and their local database IDs, which identify the item when its server ID is
     * not positive.
     */
    private int roomId = 0, levelId = 0, mDBRoomID = 0, mDBLvlID = 0;
    private String levelName = "", roomName = "";
    Spinner sp_select_room, sp_select_level;
    boolean flag = true;
    String title = "Add Psychrometric Reading";
    private CustomDateTimePicker customDateTimePicker;
    /**
     * Server and local IDs of the baseline the reading joins; both 0 means a new baseline is
     * saved.
     */
    int lastBaselineID = 0, lastBaselineDBID = 0;
    /**
     * Attachment slot that the pending camera, gallery or viewer action refers to; set before the
     * sheet opens and again in openFile.
     */
    ImageView selectedImageView;
    String lastBaselineDate = "";
    /**
     * Kept as a field because the gallery result arrives later in onActivityResult and must be
     * handed to this same picker.
     */
    private FilePicker filePicker;
    ScrollView scrollViewReadings;
    ImageView iv_attachment_outside, iv_attachment_unaffected, iv_attachment_affected;
    /**
     * True once the affected fields were filled from a stored reading; in add mode a later level
     * or room change then empties them.
     */
    boolean isAffectedReadingChanged = false;

    /**
     * Only inflates the layout; the overrides below look up views, load data and wire listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_psy_reading);
    }

    /**
     * Looks up the views, limits numeric input, reads the job ID and the edited readings from the
     * extras, and loads standards, baselines and levels from the local schemas. It also wires the
     * unit radio buttons, builds the material adapter and, when an edited baseline is present,
     * loads its stored photo thumbnails.
     */
    @Override
    public void initComponents() {
        scrollViewReadings = (ScrollView)findViewById(R.id.scrollViewReadings);
        celsiusButton = (RadioButton) findViewById(R.id.celsiusBtn);
        fahrenheitButton = (RadioButton) findViewById(R.id.fahrenheitBtn);
        dateTime = (CustomTextView) findViewById(R.id.reading_tv_time);
        sp_select_room = (Spinner) findViewById(R.id.sp_room_readings);
        sp_select_level = (Spinner) findViewById(R.id.sp_level_readings);
        add_level_layout = findViewById(R.id.add_level_layout);
        add_room_layout = findViewById(R.id.add_room_layout);
        customEditTextLevel = findViewById(R.id.customEditTextLevel);
        customEditTextRoom = findViewById(R.id.customEditTextRoom);
        et_temp = (CustomEditText) findViewById(R.id.et_temp);
        et_rh = (CustomEditText) findViewById(R.id.et_rh);
        tv_gpp = (CustomTextView) findViewById(R.id.tv_gpp);
        et_temp_baseline = (CustomEditText) findViewById(R.id.et_temp_baseline);
        et_rh_baseline = (CustomEditText) findViewById(R.id.et_rh_baseline);
        tv_gpp_baseline = (CustomTextView) findViewById(R.id.tv_gpp_baseline);
        et_temp_affected = (CustomEditText) findViewById(R.id.et_temp_affected);
        et_rh_affected = (CustomEditText) findViewById(R.id.et_rh_affected);
        tv_gpp_affected = (CustomTextView) findViewById(R.id.tv_gpp_affected);
        addMaterialRV = (RecyclerView) findViewById(R.id.addMaterialRV);
        addMaterialTV = (CustomTextView) findViewById(R.id.addMaterialTV);
        btn_create_psy_reading = (CustomButton) findViewById(R.id.btn_create_psy_reading);
        et_note = (CustomEditText) findViewById(R.id.et_note);
        iv_attachment_outside = findViewById(R.id.iv_attachment_outside);
        iv_attachment_unaffected = findViewById(R.id.iv_attachment_unaffected);
        iv_attachment_affected = findViewById(R.id.iv_attachment_affected);
        // Each temperature and RH field gets the same pair of filters: the CustomEditText decimal
        // filter built with 2, and a six-character cap, so 100.25 fits while a seventh character
        // cannot be entered.
        InputFilter[] filterArray = new InputFilter[]{new CustomEditText.DecimalDigitsInputFilter(2), new InputFilter.LengthFilter(6)};
        et_temp.setFilters(filterArray);
        et_rh.setFilters(filterArray);
        et_temp_baseline.setFilters(filterArray);
        et_rh_baseline.setFilters(filterArray);
        et_temp_affected.setFilters(filterArray);
        et_rh_affected.setFilters(filterArray);
        // requireNonNull makes a launch without extras fail here with NullPointerException; the
        // getInt calls below give 0 for absent keys.
        jobID = Objects.requireNonNull(getIntent().getExtras()).getInt("key_main_job_id");
        allPsychroReading = Objects.requireNonNull(getIntent().getExtras()).getParcelable("key_readings_data_psy_b");
        allReadingsRoom = Objects.requireNonNull(getIntent().getExtras()).getParcelable("key_readings_data_psy_r");
        ReadingMaterialStandardsJobSchema readingMaterialStandardsJobSchema1 = new ReadingMaterialStandardsJobSchema(mContext);
        List<NewMaterialStandardsList> jobMaterialDefaultValuesArrayList = readingMaterialStandardsJobSchema1.fetchReadingMaterialDataList(jobID);
        readingMaterialStandardsJobSchema1.closeDB();
        ReadingMaterialStandardsSchema readingMaterialStandardsSchema1 = new ReadingMaterialStandardsSchema(mContext);
        materialStandardsLists = readingMaterialStandardsSchema1.fetchReadingMaterialDataList(getLoggedInUser().getData().getUserID());
        readingMaterialStandardsSchema1.closeDB();

        // Job values override user standards. For each standard, the first job entry with the same
        // material type replaces its moisture value, and a standard without a job entry keeps the
        // user value. For example, a standard of 12 for type 5 and a job value of 15 for type 5
        // give 15.
        if (materialStandardsLists != null && jobMaterialDefaultValuesArrayList != null) {
            for (int i = 0; i < materialStandardsLists.size(); i++) {
                for (int j = 0; j < jobMaterialDefaultValuesArrayList.size(); j++) {

                    if (materialStandardsLists.get(i).getMaterialTypeID() == jobMaterialDefaultValuesArrayList.get(j).getMaterialTypeID()) {
                        materialStandardsLists.get(i).setMoistureValue(jobMaterialDefaultValuesArrayList.get(j).getMoistureValue());
                        break;
                    }
                } // end looping job material values
            } // end looping material standards
        } //end null check
        // Every baseline of the job is read once here; the time-window prefill and the ghost data
        // search only this copy.
        ReadingBaselineSchema baselineSchema = new ReadingBaselineSchema(mContext);
        readingPsychroList = baselineSchema.fetchPsychroReadingList(jobID);
        baselineSchema.closeDB();

        // getInt returns 0 when a key is absent, so a launch without these extras starts with both
        // positions at 0.
        editBaselinePosition = Objects.requireNonNull(getIntent().getExtras()).getInt("baselineEditPosition");
        editReadingPosition = Objects.requireNonNull(getIntent().getExtras()).getInt("readingEditPosition");
        LevelSchema levelSchema = new LevelSchema(mContext);
        // Two placeholders are put in front of the real levels: the -1 prompt at index 0 and the
        // -2 add-new entry at index 1. validateNewReading, isAddNewLevelRoom and the offline room
        // path all rely on this layout.
        RoomLevel mainLevel1 = new RoomLevel(-1, mContext.getString(R.string.level_selection_msg), null);
        levelsList.add(0, mainLevel1);
        mainLevel1 = new RoomLevel(-2, getString(R.string.level_selection_add_new), null);
        levelsList.add(1, mainLevel1);
        levelsList.addAll(levelSchema.fetchLevels(jobID));

        // Switching unit converts the three temperature fields in place. Focus is cleared first
        // because the text watchers only recompute GPP for a focused field. The GPP labels need no
        // update, since GPP is computed from the Fahrenheit value either way.
        celsiusButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isFahrenheit = false;
                clearTempRHViewFocus();
                celToFerConverter(true);
            }
        });
        fahrenheitButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isFahrenheit = true;
                clearTempRHViewFocus();
                celToFerConverter(false);
            }
        });
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        addMaterialRV.setLayoutManager(mLayoutManager);
        // The adapter receives the same list instance, so the code below changes
        // newPsychroReadingRoomMaterials and then calls setItems or notifyDataSetChanged.
        newPsycrometricMaterialAdapter = new NewPsycrometricMaterialAdapter(mContext, newPsychroReadingRoomMaterials, isEdit, materialStandardsLists, this);
        addMaterialRV.setAdapter(newPsycrometricMaterialAdapter);
        addMaterialRV.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // Stored photos are only shown as thumbnails here (open is false); a photo with no local
        // copy is downloaded when a network is available.
        if(allPsychroReading!=null){
            Attachment attachmentOutside1 = allPsychroReading.getOutsidePhoto();
            Attachment attachmentUnaffected1 = allPsychroReading.getUnaffectedPhoto();
            Attachment attachmentAffected1 = null;
            if(allPsychroReading.getRoomReadings() != null) {
                // Takes the affected photo from the room reading at editBaselinePosition; if the
                // position is past the end, the last room's photo remains. With three rooms,
                // position 1 gives the second room and position 5 the third.
                int counter = 0;
                for (NewPsychroReadingRoom r : allPsychroReading.getRoomReadings()) {
                    attachmentAffected1 = r.getAffectedPhoto();

                    if(editBaselinePosition==counter) {
                        break;
                    }
                    counter++;
                }
            }
            if(attachmentOutside1 != null){
                callGetMedia(getCommonMediaItemModel(attachmentOutside1),false, iv_attachment_outside);
            }
            if(attachmentUnaffected1 != null){
                callGetMedia(getCommonMediaItemModel(attachmentUnaffected1),false, iv_attachment_unaffected);
            }
            if(attachmentAffected1 != null){
                callGetMedia(getCommonMediaItemModel(attachmentAffected1),false, iv_attachment_affected);
            }
        }

    }

    /**
     * Copies the fields that the media loader and viewer need from an Attachment, narrowing the
     * local database ID to int. Returns null for a null attachment.
     */
    private CommonMediaItemModel getCommonMediaItemModel(Attachment attachment) {
        CommonMediaItemModel mediaItemModel = null;
        if(attachment != null) {
            mediaItemModel = new CommonMediaItemModel();
            mediaItemModel.setdBId((int) attachment.getDbID());
            mediaItemModel.setMediaBytesLink(attachment.getAttachmentLink());
            mediaItemModel.setCreatedOn(attachment.getUploadedOn());
            mediaItemModel.setFileName(attachment.getFileName());
            mediaItemModel.setMimeType(attachment.getMimeType());
            mediaItemModel.setJobMediaID(attachment.getAttachmentID());
        }
        return mediaItemModel;
    }

    /**
     * Called before programmatic temperature changes so that the focus-gated watchers in
     * setEditableTextGpp do not react to them.
     */
    private void clearTempRHViewFocus() {
        et_temp.clearFocus();
        et_temp_affected.clearFocus();
        et_temp_baseline.clearFocus();
        et_rh.clearFocus();
        et_rh_baseline.clearFocus();
        et_rh_affected.clearFocus();
    }

    /**
     * true converts Fahrenheit to Celsius and false converts Celsius to Fahrenheit, for the three
     * temperature fields only, since RH has no unit. Empty fields stay empty. Example: 212 gives
     * (212-32)*5/9 = 100, shown as 100.00, and back 9*100/5+32 = 212.00. Text that
     * Double.parseDouble cannot read throws NumberFormatException, which is not caught here.
     */
    public void celToFerConverter(Boolean temperature) {
        if (temperature) {
            et_temp.setText(!et_temp.getText().toString().isEmpty() ? threePlaces.format(((Double.parseDouble(et_temp.getText().toString()) - 32) * 5 / 9)) : "");
            et_temp_affected.setText(!et_temp_affected.getText().toString().isEmpty() ? threePlaces.format(((Double.parseDouble(et_temp_affected.getText().toString()) - 32) * 5 / 9)) : "");
            et_temp_baseline.setText(!et_temp_baseline.getText().toString().isEmpty() ? threePlaces.format(((Double.parseDouble(et_temp_baseline.getText().toString()) - 32) * 5 / 9)) : "");
        } else {
            et_temp.setText(!et_temp.getText().toString().isEmpty() ? threePlaces.format(((9 * Double.parseDouble(et_temp.getText().toString())) / 5) + 32) : "");
            et_temp_affected.setText(!et_temp_affected.getText().toString().isEmpty() ? threePlaces.format(((9 * Double.parseDouble(et_temp_affected.getText().toString())) / 5) + 32) : "");
            et_temp_baseline.setText(!et_temp_baseline.getText().toString().isEmpty() ? threePlaces.format(((9 * Double.parseDouble(et_temp_baseline.getText().toString())) / 5) + 32) : "");
        }
    }

    /**
     * The date label, the add-material link, the save button and the three attachment thumbnails
     * all route to onClick.
     */
    @Override
    public void setListener() {
        dateTime.setOnClickListener(this);
        addMaterialTV.setOnClickListener(this);
        btn_create_psy_reading.setOnClickListener(this);
        iv_attachment_outside.setOnClickListener(this);
        iv_attachment_unaffected.setOnClickListener(this);
        iv_attachment_affected.setOnClickListener(this);
    }

    /**
     * Fills the form for the current mode, sets the toolbar title, binds both spinners with their
     * listeners, and sets up the date picker. Stored values are written before setEditableTextGpp
     * attaches the watchers, and edit-mode selections are set before the spinner listeners are
     * attached.
     */
    @Override
    public void prepareViews() {
        calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Rounds to the nearest quarter hour: a remainder below 8 rounds down, otherwise up. 10:07
        // gives remainder 7 and becomes 10:00; 10:08 gives 8 and becomes 10:15; 10:53 gives 8 and
        // becomes 11:00.
        unroundedMinutes = calendar.get(Calendar.MINUTE) % 15;
        calendar.add(Calendar.MINUTE, unroundedMinutes < 8 ? -unroundedMinutes : 15 - unroundedMinutes);
        dateTime.setText(sdfmonth.format(calendar.getTime()));
        lastBaselineID = 0;
        lastBaselineDBID = 0;
        if (isEdit) {
            title = "Edit Psychrometric Reading";
            // Edit mode needs both allReadingsRoom and allPsychroReading; a null one throws here,
            // outside any try block.
            String note = allReadingsRoom.getNote();
            if (note != null) {
                et_note.setText(note);
            }
            dateTime.setText(HelperMethods.strToDate(allPsychroReading.getBaselineDate(), Constants.DATEFORMAT.DDMMMYYYYSHHMM_ENGLISH));
            // Each pair is filled in its own try, so a failure in one leaves the others filled.
            // Values print with %s, e.g. 72.5 stays 72.5, and they are read as Fahrenheit because
            // isFahrenheit starts true.
            try {
                et_temp.setText(String.format("%s", allPsychroReading.getOutsideTemp()));
                et_rh.setText(String.format("%s", allPsychroReading.getOutsideRH()));
                calculateGpp(et_temp, et_rh, tv_gpp);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                et_temp_baseline.setText(String.format("%s", allPsychroReading.getTemp()));
                et_rh_baseline.setText(String.format("%s", allPsychroReading.getRH()));
                calculateGpp(et_temp_baseline, et_rh_baseline, tv_gpp_baseline);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                et_temp_affected.setText(String.format("%s", allReadingsRoom.getTempIn()));
                et_rh_affected.setText(String.format("%s", allReadingsRoom.getRHIn()));
                calculateGpp(et_temp_affected, et_rh_affected, tv_gpp_affected);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
               // If getMaterialData returns null, addAll throws, the exception is caught, and the
               // list stays empty.
               newPsychroReadingRoomMaterials.addAll(allReadingsRoom.getMaterialData());
            } catch (Exception e) {
                e.printStackTrace();
            }
            newPsycrometricMaterialAdapter.notifyDataSetChanged();
        } else {
            title = "Add Psychrometric Reading";
        }
        initializeToolbar(title, true);
        handleToolbarActions();

        // The adapter wraps levelsList itself, so later in-place rebuilds of that list change what
        // the spinner offers.
        levelAdapater = new ArrayAdapter<RoomLevel>(mContext, R.layout.row_spinner, levelsList);
        sp_select_level.setAdapter(levelAdapater);

        // In edit mode the rooms of the edited level are loaded from the schema, matched by server
        // level ID when positive, else by local database ID. The schema list has no placeholders,
        // hence i+2; the block below searches levelsList, which does have them, and overrides the
        // position when it finds the level.
        if (isEdit) {
            LevelSchema levelSchema1 = new LevelSchema(mContext);
            List<RoomLevel> list = levelSchema1.fetchLevels(jobID);
            int selectedPosition = 0;
            for (int i = 0; i < list.size(); i++) {
                if(allReadingsRoom.getLevelID() > 0){
                    if (list.get(i).getLevelID() ==allReadingsRoom.getLevelID()) {
                        roomsList.clear();
                        roomsList.addAll(list.get(i).getRooms());
                    }
                }else if (allReadingsRoom.getLevelID() == 0 && allReadingsRoom.getLevelDBID() > 0) {
                    if (list.get(i).getdBId() == allReadingsRoom.getLevelDBID()) {
                        roomsList.clear();
                        roomsList.addAll(list.get(i).getRooms());
                        selectedPosition= i+2;
                    }
                }
            }
            try {
                if (levelsList != null && allReadingsRoom != null) {
                    RoomLevel levelSelectedNew = new RoomLevel(allReadingsRoom.getLevelID(), allReadingsRoom.getLevelName(), roomsList);

                    if(allReadingsRoom.getLevelID() > 0) {
                        for (int i = 0; i < levelsList.size(); i++) {
                            if (levelsList.get(i).getLevelID() == levelSelectedNew.getLevelID()) {
                                selectedPosition= i;
                                break;
                            }
                        }
                    }else if(allReadingsRoom.getLevelID() <= 0 && allReadingsRoom.getLevelDBID() > 0){
                        levelSelectedNew = new RoomLevel(allReadingsRoom.getLevelID(), allReadingsRoom.getLevelName(), roomsList);
                        levelSelectedNew.setdBId(allReadingsRoom.getLevelDBID());
                        for (int i = 0; i < levelsList.size(); i++) {
                            if (levelsList.get(i).getdBId() == levelSelectedNew.getdBId()) {
                                selectedPosition= i;
                                break;
                            }
                        }
                    }
                }
                // The level listener is attached only after this, and isInitLvlChange makes its
                // first delivered selection skip the room rebinding and the clearing.
                sp_select_level.setSelection(selectedPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each level choice records the level's IDs and name, shows the new-level input for -2,
        // and rebuilds the room list for that level. Changes after the first one also rebind the
        // room spinner and, in add mode, drop prefilled affected values.
        sp_select_level.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                existingLevelPosition = position;
                levelId = levelsList.get(position).getLevelID();
                mDBLvlID = levelsList.get(position).getdBId();
                levelName = levelsList.get(position).getLevelName();
                roomsList.clear();
                if (levelId == -2) {
                    add_level_layout.setVisibility(View.VISIBLE);
                } else {
                    add_level_layout.setVisibility(View.GONE);
                }

                LevelSchema levelSchema1 = new LevelSchema(mContext);
                List<RoomLevel> list = levelSchema1.fetchLevels(jobID);

                // Rooms are matched by server level ID only; each match replaces the list, so the
                // last matching level wins.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getLevelID() == levelId) {
                        roomsList.clear();
                        roomsList.addAll(list.get(i).getRooms());
                    }
                }
                // The -1 prompt always goes first. The -2 add-room entry is offered for real
                // levels (ID 0 or more) and for the add-new level, but not for the prompt, so
                // choosing the prompt leaves a single room item.
                Rooms mainroom = new Rooms(-1, getString(R.string.room_selection_msg));
                roomsList.add(0, mainroom);
                if (levelId > -1 || levelId == -2) {
                    mainroom = new Rooms(-2, getString(R.string.room_selection_add_new));
                    roomsList.add(1, mainroom);
                }
                // roomAdapater is assigned further down in prepareViews; this callback depends on
                // it being set by the time a selection is delivered.
                roomAdapater.notifyDataSetChanged();

                // The first delivery is the initial selection and is skipped; later changes rebind
                // the room spinner and, in add mode, empty affected values that came from a stored
                // reading, since they belonged to the previous room.
                if (isInitLvlChange) {
                    isInitLvlChange = false;
                } else {
                    sp_select_room.setAdapter(roomAdapater);
                    if (!isEdit && isAffectedReadingChanged) {
                        Log.e(TAG, "Clearing affected reading on level change");
                        et_temp_affected.setText("");
                        et_rh_affected.setText("");
                        calculateGpp(et_temp_affected, et_rh_affected, tv_gpp_affected);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Before any level is chosen, the room list offers only the prompt and add-new entries. In
        // edit mode these go in front of the edited level's rooms loaded above, keeping the same
        // placeholder-first layout.
        Rooms mainroom = new Rooms(-1, getString(R.string.room_selection_msg));
        roomsList.add(0, mainroom);
        mainroom = new Rooms(-2, getString(R.string.room_selection_add_new));
        roomsList.add(1, mainroom);

        roomAdapater = new ArrayAdapter<Rooms>(mContext, R.layout.row_spinner, roomsList);
        sp_select_room.setAdapter(roomAdapater);

        // Edit mode selects the edited room, matched by server room ID when positive, else by
        // local database ID; position 0, the prompt, when nothing matches.
        if (isEdit) {
            try {
                int selectedPosition = 0;
                if (allReadingsRoom != null) {
                if(allReadingsRoom.getRoomID()>0) {
                    for (int i = 0; i < roomsList.size(); i++) {
                        if(roomsList.get(i).getRoomID()>0){
                            if (roomsList.get(i).getRoomID() == allReadingsRoom.getRoomID()) {
                                selectedPosition = i;
                                break;
                            }
                        }
                    }
                }else if(allReadingsRoom.getRoomID()<=0 && allReadingsRoom.getRoomDBID() > 0){
                    for (int i = 0; i < roomsList.size(); i++) {
                        if(roomsList.get(i).getDbId()>0){
                            if (roomsList.get(i).getDbId() == allReadingsRoom.getRoomDBID()) {
                                selectedPosition = i;
                                break;
                            }
                        }
                    }
                }
                }
                sp_select_room.setSelection(selectedPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each room choice records the room's IDs and name and shows the new-room input for -2. In
        // add mode a later change empties affected values from a stored reading, and ghost data
        // for the new room is loaded.
        sp_select_room.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                roomId = roomsList.get(position).getRoomID();
                mDBRoomID = roomsList.get(position).getDbId();
                roomName = roomsList.get(position).getRoomName();
                if (roomId == -2) {
                    add_room_layout.setVisibility(View.VISIBLE);
                } else {
                    add_room_layout.setVisibility(View.GONE);
                }
                // Only the first room reading of allPsychroReading receives the chosen room ID,
                // because the loop breaks straight away.
                if (isEdit) {
                    if(allPsychroReading!=null && allPsychroReading.getRoomReadings()!=null) {
                        for (NewPsychroReadingRoom r : allPsychroReading.getRoomReadings()) {
                            r.setRoomID(roomId);
                            break;
                        }
                    }
                } else {
                    if (isInitRoomChange) {
                        isInitRoomChange = false;
                    } else {
                        if (isAffectedReadingChanged) {
                            Log.e(TAG, "Clearing affected reading on room change");
                            et_temp_affected.setText("");
                            et_rh_affected.setText("");
                            calculateGpp(et_temp_affected, et_rh_affected, tv_gpp_affected);
                        }
                    }
                }
                // 300 ms later, and only in add mode, greyed values from this room's latest
                // reading are loaded, or cleared when no room is chosen.
                new Handler().postDelayed(() -> {
                    if (!isEdit)
                        loadGhostDataLastReading();
                }, 300);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The picker result replaces the label text and, in add mode, reruns the time-window
        // prefill for the new time.
        customDateTimePicker = new CustomDateTimePicker(this,
                new CustomDateTimePicker.ICustomDateTimeListener() {
                    @Override
                    public void onSet(Dialog dialog, Calendar calendarSelected,
                                      Date dateSelected, int year, String monthFullName,
                                      String monthShortName, int monthNumber, int date,
                                      String weekDayFullName, String weekDayShortName,
                                      int hour24, int hour12, int min, int sec,
                                      String AM_PM) {
                        customDateTimePicker.set24HourFormat(true);
                        customDateTimePicker.setTimeIn24HourFormat(hour24, min);

                        int rounded = min - min % 15;
                        // setDataWithin3Hrs parses this label back with sdfmonth, so the format
                        // written here and sdfmonth must agree for the time-window prefill to
                        // work.
                        dateTime.setText(HelperMethods.dateFormatted(dateSelected, Constants.DATEFORMAT.DDMMMYYYYSHHMMSS_ENGLISH));
                        if (!isEdit)
                            setDataWithin3Hrs();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
        // The picker opens on the same quarter-hour-rounded time as the label.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        unroundedMinutes = calendar.get(Calendar.MINUTE) % 15;
        calendar.add(Calendar.MINUTE, unroundedMinutes < 8 ? -unroundedMinutes : 15 - unroundedMinutes);
        customDateTimePicker.setDate(calendar);

        // Watchers are attached only now, after the stored values above were written, so those
        // writes do not trigger them.
        setEditableTextGpp();
        if (!isEdit)
            setDataWithin3Hrs();
    }

    /**
     * Searches the baselines for one inside a window around the label time. If one is found, it
     * links the new reading to it and copies its outside and unaffected values and photos. It also
     * copies the affected values and the level and room choice from its room readings. When none
     * matches, the fields keep their text, but the link has already been reset to 0, so a new
     * baseline is saved.
     */
    private void setDataWithin3Hrs() {
        isBaselineReading3hrRecent = false;
        lastBaselineID = 0;
        lastBaselineDBID = 0;
        attachmentOutsideServerTimeRange = null;
        attachmentUnaffectedServerTimeRange = null;
        // Slots holding a photo picked in this session keep their thumbnail; the others return to
        // the camera icon until a matching baseline reloads them.
        if(attachmentOutside == null){
            loadImage(null, iv_attachment_outside);
        }
        if(attachmentUnaffected == null){
            loadImage(null, iv_attachment_unaffected);
        }
        Date dateServerMin3; // 90 minutes before the selected time
        Date dateServerMax3; // 90 minutes after the selected time

        String dateTimeSelected = dateTime.getText().toString();
        try {
            Date selectedDate = sdfmonth.parse(dateTimeSelected);
            // 3 * 1800000 ms is 5,400,000 ms, i.e. 90 minutes on each side. For a label of 10:00
            // the window runs from 08:30 to 11:30, with both ends excluded by after and before.
            dateServerMin3 = new Date(selectedDate.getTime() - 3 * 1800000);
            dateServerMax3 = new Date(selectedDate.getTime() + 3 * 1800000);
        } catch (ParseException e) {
            e.printStackTrace();
            dateServerMin3 = null;
            dateServerMax3 = null;
        }

        if (readingPsychroList != null) {
            // Every baseline inside the window is applied in list order, so the last one inside
            // decides the link and the field values.
            for (NewPsychroReading reading : readingPsychroList) {
                try {
                    Date date = sdformatT.parse(reading.getBaselineDate());
                    if (date.after(dateServerMin3) && date.before(dateServerMax3)) {
                        isBaselineReading3hrRecent = true;
                        lastBaselineID = reading.getBaselineID();
                        lastBaselineDate = reading.getBaselineDate();
                        lastBaselineDBID = reading.getDBId();

                        double baseline_temp = reading.getTemp();
                        double baseline_outsideTemp = reading.getOutsideTemp();
                        double baseline_rh = reading.getRH();
                        double baseline_outsideRH = reading.getOutsideRH();

                        try {
                            et_temp.setText(String.format("%s", baseline_outsideTemp));
                            et_rh.setText(String.format("%s", baseline_outsideRH));
                            calculateGpp(et_temp, et_rh, tv_gpp);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } // Exception for temp and rh layout
                        try {
                            et_temp_baseline.setText(String.format("%s", baseline_temp));
                            et_rh_baseline.setText(String.format("%s", baseline_rh));
                            calculateGpp(et_temp_baseline, et_rh_baseline, tv_gpp_baseline);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } // Exception for baseline_temp and baseline_rh layout
                        // The baseline's photos are kept so that a tap on the slot opens them;
                        // thumbnails load without opening the viewer.
                        attachmentOutsideServerTimeRange = reading.getOutsidePhoto();
                        attachmentUnaffectedServerTimeRange = reading.getUnaffectedPhoto();
                        if(attachmentOutsideServerTimeRange != null){
                            callGetMedia(getCommonMediaItemModel(attachmentOutsideServerTimeRange),false, iv_attachment_outside);
                        }
                        if(attachmentUnaffectedServerTimeRange != null){
                            callGetMedia(getCommonMediaItemModel(attachmentUnaffectedServerTimeRange),false, iv_attachment_unaffected);
                        }
                        if (reading.getRoomReadings() != null) {
                            // Each room reading of the matching baseline overwrites the affected
                            // fields and the spinners, so the last room reading decides.
                            for (NewPsychroReadingRoom room : reading.getRoomReadings()) {
                                double rin_temp = room.getTempIn();
                                double rin_rh = room.getRHIn();
                                try {
                                    et_temp_affected.setText(String.format("%s", rin_temp));
                                    et_rh_affected.setText(String.format("%s", rin_rh));
                                    calculateGpp(et_temp_affected, et_rh_affected, tv_gpp_affected);
                                    isAffectedReadingChanged = true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } // Exception for room temp and rh layout

                                try {
                                    // The level position is found by server ID when positive, else
                                    // by local database ID; it is 0, the prompt, when nothing
                                    // matches.
                                    RoomLevel room_module_selectLevel1 = new RoomLevel(room.getLevelID(), room.getLevelName(), roomsList);
                                    room_module_selectLevel1.setdBId(room.getLevelDBID());
                                    int level_selection1 = 0;
                                    if (levelsList != null) {
                                        if(room_module_selectLevel1.getLevelID() > 0){
                                            for (int i = 0; i < levelsList.size(); i++) {
                                                if (levelsList.get(i).getLevelID() == room_module_selectLevel1.getLevelID()) {
                                                    level_selection1 = i;
                                                    break;
                                                }
                                            }
                                        }else if(room_module_selectLevel1.getLevelID() <= 0 && room_module_selectLevel1.getdBId() > 0){
                                            for (int i = 0; i < levelsList.size(); i++) {
                                                if (levelsList.get(i).getdBId() == room_module_selectLevel1.getdBId()) {
                                                    level_selection1 = i;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    sp_select_level.setSelection(level_selection1);

                                    // The room list for this level is rebuilt here so that the
                                    // room lookup below can find its position at once; both
                                    // placeholders are put back in front.
                                    levelId = room.getLevelID();
                                    levelName = room.getLevelName();
                                    roomsList.clear();

                                    LevelSchema levelSchema1 = new LevelSchema(mContext);
                                    List<RoomLevel> list = levelSchema1.fetchLevels(jobID);
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getLevelID() == levelId) {
                                            roomsList.clear();
                                            roomsList.addAll(list.get(i).getRooms());
                                        }
                                    }
                                    roomsList.add(0, new Rooms(-1, getString(R.string.room_selection_msg)));
                                    roomsList.add(1, new Rooms(-2, getString(R.string.room_selection_add_new)));
                                    roomAdapater.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } // Exception for room level layout

                                try {
                                    // The room position is found by server room ID when positive,
                                    // else by local database ID, in the list just rebuilt; 0 when
                                    // nothing matches.
                                    int room_selection1 = 0;
                                    Rooms room_module_selectRoom1 = new Rooms(room.getRoomID(), room.getRoomName());
                                    room_module_selectRoom1.setDbId(room.getRoomDBID());
                                    if (roomsList != null) {
                                        if(room_module_selectRoom1.getRoomID() > 0) {
                                            for (int i = 0; i < roomsList.size(); i++) {
                                                if (roomsList.get(i).getRoomID() == room_module_selectRoom1.getRoomID()) {
                                                    room_selection1 = i;
                                                    break;
                                                }
                                            }
                                        }else if(room_module_selectRoom1.getRoomID() <= 0 && room_module_selectRoom1.getDbId() > 0) {
                                            for (int i = 0; i < roomsList.size(); i++) {
                                                if (roomsList.get(i).getDbId() == room_module_selectRoom1.getDbId()) {
                                                    room_selection1 = i;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    sp_select_room.setSelection(room_selection1);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } // Exception for room layout
                            } // end looping rooms
                        } // roomreadings check null
                    } // check for dates range
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } // end looping readings
        } //end null check
    }

    /**
     * With no room chosen (server and local IDs both 0 or less) it clears ghost values. Otherwise
     * it finds this room's most recent reading across all baselines and copies that reading's
     * three temperature and RH pairs and its material rows into the form as grey ghost values.
     * With no such reading it clears them.
     */
    private void loadGhostDataLastReading() {
        // Room timestamps are parsed in this format first and in the label format second; a
        // timestamp that neither can parse, or a null one, is skipped.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CANADA);
        if (roomId <= 0 && mDBRoomID <= 0) {
            clearGhostData();
        } else {
            if (readingPsychroList != null) {
                NewPsychroReading lastPsychroReading = null;
                NewPsychroReadingRoom lastReadingRoom = null;
                Date lastDate = null;
                Date date = null;
                for (NewPsychroReading reading : readingPsychroList) {
                    if (reading.getRoomReadings() != null) {
                        for (NewPsychroReadingRoom room : reading.getRoomReadings()) {
                            // Matches by server room ID, or by local database ID when the chosen
                            // room has no server ID yet.
                            if ((room.getRoomID() == roomId) ||
                                    (roomId <= 0 && room.getRoomDBID() == mDBRoomID) ) {
                                try {
                                    date = sdf2.parse(room.getTimeStamp());
                                } catch (ParseException | NullPointerException e) {
                                    e.printStackTrace();
                                    try {
                                        date = sdfmonth.parse(room.getTimeStamp());
                                    } catch (ParseException | NullPointerException e1) {
                                        e1.printStackTrace();
                                        date = null;
                                    }
                                }

                                if (date != null) {
                                    // Using >= lets a later entry with an equal time replace an
                                    // earlier one; with readings at 09:00, 11:00 and another
                                    // 11:00, the second 11:00 reading is picked.
                                    if (lastDate == null || date.getTime() >= lastDate.getTime()) {
                                        lastDate = date;
                                        lastPsychroReading = reading;
                                        lastReadingRoom = room;
                                    }
                                }
                            }
                        }
                    }
                }
                if (lastPsychroReading != null) {
                    double baseline_temp = lastPsychroReading.getTemp();
                    double baseline_outsideTemp = lastPsychroReading.getOutsideTemp();
                    double baseline_rh = lastPsychroReading.getRH();
                    double baseline_outsideRH = lastPsychroReading.getOutsideRH();

                    try {
                        // Stored temperatures are Fahrenheit, so with Celsius shown they are
                        // converted, e.g. 68 becomes (68-32)*5/9 = 20.00. Grey text marks a ghost
                        // value; clearGhostData and validateGhostData test for exactly this
                        // colour.
                        et_temp.setText(isFahrenheit ? String.format("%s", baseline_outsideTemp) : threePlaces.format((baseline_outsideTemp - 32) * 5 / 9));
                        et_rh.setText(String.format("%s", baseline_outsideRH));
                        calculateGpp(et_temp, et_rh, tv_gpp);
                        et_temp.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                        et_rh.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } // Exception for temp and rh layout
                    try {
                        et_temp_baseline.setText(isFahrenheit ? String.format("%s", baseline_temp) : threePlaces.format((baseline_temp - 32) * 5 / 9));
                        et_rh_baseline.setText(String.format("%s", baseline_rh));
                        calculateGpp(et_temp_baseline, et_rh_baseline, tv_gpp_baseline);
                        et_temp_baseline.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                        et_rh_baseline.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } // Exception for baseline_temp and baseline_rh layout
                    double irTemp = lastReadingRoom.getTempIn();
                    double irRH = lastReadingRoom.getRHIn();
                    try {
                        et_temp_affected.setText(isFahrenheit ? String.format("%s", irTemp) : threePlaces.format((irTemp - 32) * 5 / 9));
                        et_rh_affected.setText(String.format("%s", irRH));
                        calculateGpp(et_temp_affected, et_rh_affected, tv_gpp_affected);
                        isAffectedReadingChanged = true;
                        et_temp_affected.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                        et_rh_affected.setTextColor(ContextCompat.getColor(mContext, R.color.grey));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }// Exception for room temp and rh layout

                    // Lifting a finger on a ghost field turns its text back to the normal colour,
                    // which counts as accepting the value. Returning false lets the touch continue
                    // to normal editing, and these listeners stay attached afterwards.
                    et_temp.setOnTouchListener((v, event) -> {
                        if (MotionEvent.ACTION_UP == event.getAction()) {
                            et_temp.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
                        }
                        return false;
                    });
                    et_rh.setOnTouchListener((v, event) -> {
                        if (MotionEvent.ACTION_UP == event.getAction()) {
                            et_rh.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
                        }
                        return false;
                    });
                    et_temp_baseline.setOnTouchListener((v, event) -> {
                        if (MotionEvent.ACTION_UP == event.getAction()) {
                            et_temp_baseline.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
                        }
                        return false;
                    });
                    et_rh_baseline.setOnTouchListener((v, event) -> {
                        if (MotionEvent.ACTION_UP == event.getAction()) {
                            et_rh_baseline.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
                        }
                        return false;
                    });
                    et_temp_affected.setOnTouchListener((v, event) -> {
                        if (MotionEvent.ACTION_UP == event.getAction()) {
                            et_temp_affected.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
                        }
                        return false;
                    });
                    et_rh_affected.setOnTouchListener((v, event) -> {
                        if (MotionEvent.ACTION_UP == event.getAction()) {
                            et_rh_affected.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
                        }
                        return false;
                    });

                    // Rows of that reading are copied with the ghost flag set. clear() first drops
                    // every current row, including rows the user added. When that reading has no
                    // material data, only ghost rows are removed.
                    if (lastReadingRoom.getMaterialData() != null) {
                        newPsychroReadingRoomMaterials.clear();
                        for (NewPsychroReadingRoomMaterials roomMaterials : lastReadingRoom.getMaterialData()) {
                            NewPsychroReadingRoomMaterials newRoomMaterials = new NewPsychroReadingRoomMaterials();
                            newRoomMaterials.setGhostData(true);
                            newRoomMaterials.setMaterialTypeID(roomMaterials.getMaterialTypeID());
                            newRoomMaterials.setMaterialPointString(roomMaterials.getMaterialPointString());
                            newRoomMaterials.setMaterialTypeName(roomMaterials.getMaterialTypeName());
                            newRoomMaterials.setMoistureContent(roomMaterials.getMoistureContent());
                            newRoomMaterials.setEMCType(roomMaterials.getEMCType());
                            addMaterialToReading(newRoomMaterials);
                        }
                    }else {
                        clearGhostDataMaterial();
                    }
                } else {
                    clearGhostData();
                }
            } else
                clearGhostData();
        }
    }

    /**
     * Empties only the fields still in grey and restores their normal colour, so typed or accepted
     * values survive. GPP is then recomputed for all three pairs, with empty fields counting as 0,
     * and ghost material rows are removed.
     */
    private void clearGhostData() {
        if (et_temp.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.grey)) {
            et_temp.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
            et_temp.setText("");
        }
        if (et_rh.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.grey)) {
            et_rh.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
            et_rh.setText("");
        }
        if (et_temp_baseline.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.grey)) {
            et_temp_baseline.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
            et_temp_baseline.setText("");
        }
        if (et_rh_baseline.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.grey)) {
            et_rh_baseline.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
            et_rh_baseline.setText("");
        }
        if (et_temp_affected.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.grey)) {
            et_temp_affected.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
            et_temp_affected.setText("");
        }
        if (et_rh_affected.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.grey)) {
            et_rh_affected.setTextColor(ContextCompat.getColor(mContext, R.color.colorText));
            et_rh_affected.setText("");
        }

        calculateGpp(et_temp, et_rh, tv_gpp);
        calculateGpp(et_temp_baseline, et_rh_baseline, tv_gpp_baseline);
        calculateGpp(et_temp_affected, et_rh_affected, tv_gpp_affected);
        clearGhostDataMaterial();
    }

    /**
     * Removes ghost rows through the iterator, which avoids ConcurrentModificationException, then
     * hands the same list back to the adapter.
     */
    private void clearGhostDataMaterial(){
        if (newPsychroReadingRoomMaterials != null) {
            Iterator<NewPsychroReadingRoomMaterials> iterator = newPsychroReadingRoomMaterials.iterator();
            NewPsychroReadingRoomMaterials roomMaterials;
            while (iterator.hasNext()) {
                roomMaterials = iterator.next();
                if (roomMaterials.isGhostData())
                iterator.remove();
            }
        }
        if (newPsycrometricMaterialAdapter!=null)
            newPsycrometricMaterialAdapter.setItems(newPsychroReadingRoomMaterials);
    }

    /**
     * Adds one watcher per field. Each recomputes its own pair's GPP after an edit, but only while
     * that field has focus, so programmatic setText calls from prefill and unit switching are
     * ignored and those paths call calculateGpp themselves. Text that does not parse, such as a
     * lone point, throws in calculateGpp; the error is caught and the GPP label keeps its last
     * value.
     */
    public void setEditableTextGpp() {
        et_temp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_temp.hasFocus()) {
                    try {
                        calculateGpp(et_temp, et_rh, tv_gpp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        et_rh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_rh.hasFocus()) {
                    try {
                        calculateGpp(et_temp, et_rh, tv_gpp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        et_temp_baseline.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_temp_baseline.hasFocus()) {
                    try {
                        calculateGpp(et_temp_baseline, et_rh_baseline, tv_gpp_baseline);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        et_rh_baseline.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_rh_baseline.hasFocus()) {
                    try {
                        calculateGpp(et_temp_baseline, et_rh_baseline, tv_gpp_baseline);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        et_temp_affected.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_temp_affected.hasFocus()) {
                    try {
                        calculateGpp(et_temp_affected, et_rh_affected, tv_gpp_affected);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        et_rh_affected.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (et_rh_affected.hasFocus()) {
                    try {
                        calculateGpp(et_temp_affected, et_rh_affected, tv_gpp_affected);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Dispatches clicks from the form and from the camera/gallery sheet. A tap on an attachment
     * slot opens the stored photo when there is one; otherwise it records the slot and shows the
     * sheet, whose camera and gallery entries then act on that recorded slot.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addMaterialTV:
                addMaterialToReadingDialog(null);
                break;
            case R.id.btn_cancel:
                bottomActionSheetCallback(false);
                break;
            case R.id.btn_create_psy_reading:
                createNewPsyReading();
                break;
            case R.id.reading_tv_time:
                dateTime(true);
                break;
            case R.id.iv_attachment_outside:
                // With an edited baseline, its photo is opened; otherwise the photo of the
                // baseline in the time window is opened. A photo picked in this session is not
                // checked, so tapping again offers the sheet to replace it.
                if(allPsychroReading!=null) {
                    Attachment a = allPsychroReading.getOutsidePhoto();
                    if(a!=null) {
                        callGetMedia(getCommonMediaItemModel(a), true, iv_attachment_outside);
                        break;
                    }
                }else{
                    if (attachmentOutsideServerTimeRange != null) {
                        callGetMedia(getCommonMediaItemModel(attachmentOutsideServerTimeRange), true, iv_attachment_outside);
                        break;
                    }
                }
                selectedImageView = iv_attachment_outside;
                bottomActionSheetCallback(true);
                break;
            case R.id.iv_attachment_unaffected:
                if(allPsychroReading!=null) {
                    Attachment a = allPsychroReading.getUnaffectedPhoto();
                    if(a!=null) {
                        callGetMedia(getCommonMediaItemModel(a), true, iv_attachment_unaffected);
                        break;
                    }
                }else{
                    if (attachmentUnaffectedServerTimeRange != null) {
                        callGetMedia(getCommonMediaItemModel(attachmentUnaffectedServerTimeRange), true, iv_attachment_unaffected);
                        break;
                    }
                }
                selectedImageView = iv_attachment_unaffected;
                bottomActionSheetCallback(true);
                break;
            case R.id.iv_attachment_affected:
                // The affected photo is only opened when both edited objects are present.
                if(allPsychroReading!=null && allReadingsRoom!=null) {
                    Attachment a = allReadingsRoom.getAffectedPhoto();
                    if(a!=null) {
                        callGetMedia(getCommonMediaItemModel(a), true, iv_attachment_affected);
                        break;
                    }

                }
                selectedImageView = iv_attachment_affected;
                bottomActionSheetCallback(true);
                break;
            // Request codes 1234, 1235 and 1236 tell onActivityResult which slot the captured file
            // belongs to.
            case R.id.tv_camera:
                bottomActionSheetCallback(false);
                if (selectedImageView.getId() == R.id.iv_attachment_outside) {
                    loadCamera(false, 1234);
                } else if (selectedImageView.getId() == R.id.iv_attachment_unaffected) {
                    loadCamera(false, 1235);
                } else if (selectedImageView.getId() == R.id.iv_attachment_affected) {
                    loadCamera(false, 1236);
                }
                break;
            // The chosen file arrives in onFilesChosen, which uses selectedImageView to find the
            // slot.
            case R.id.tv_gallery:
                bottomActionSheetCallback(false);
                getFilePicker();
                break;
        }
    }

    /**
     * Shows or hides the camera/gallery sheet. Its listeners are set again on each call, and the
     * keyboard is hidden either way.
     */
    private void bottomActionSheetCallback(boolean isVisible) {
        RelativeLayout rl_popup_root = findViewById(R.id.popup_camera_gallery);
        CustomTextView tv_camera = (CustomTextView) findViewById(R.id.tv_camera);
        CustomTextView tv_gallery = (CustomTextView) findViewById(R.id.tv_gallery);
        ((CustomButton) findViewById(R.id.btn_cancel)).setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        tv_gallery.setOnClickListener(this);
        rl_popup_root.setOnClickListener(this);
        HelperMethods.hideKeyboard(mActivity);
        rl_popup_root.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        rl_popup_root.setEnabled(isVisible);
    }

    /**
     * Requests camera and storage-read permission when not yet granted; from Android 13 (TIRAMISU)
     * only CAMERA is requested. A permanent denial shows a dialog leading to the app settings,
     * while an ordinary denial does nothing.
     */
    private void loadCamera(boolean isImage, final int reqCode) {
        String[] permission = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = new String[]{Manifest.permission.CAMERA};
        }
        if (!isPermissionsGranted(mContext, permission)) {
            askCompactPermissions(permission, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    cameraIntent(isImage, reqCode);
                }

                @Override
                public void permissionForeverDenied() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.permission_needed);
                    builder.setMessage(R.string.camera_permission);
                    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            openSettingsApp(mContext);
                        }
                    });
                    builder.setNegativeButton(R.string.btn_cancel, null);
                    builder.show();
                }

                @Override
                public void permissionDenied() {

                }
            });
        } else {
            cameraIntent(isImage, reqCode);
        }
    }
    /**
     * Starts CameraXActivity for a single direct capture limited to one item. The result returns
     * to onActivityResult under reqCode, with the file URI under key_media_single_file_uri.
     */
    private void cameraIntent(boolean isImage, int reqCode) {
        mBundle = new Bundle();
        mBundle.putBoolean("key_media_capture_type", isImage);
        mBundle.putInt("key_main_job_id", jobID);
        mBundle.putBoolean("key_media_section_direct_capture", true);
        mBundle.putInt("key_media_count", 0);
        mBundle.putInt("key_media_restriction_count", 1);
        mBundle.putBoolean("key_media_is_single_file_uri", true);

        Intent i = new Intent(mContext, CameraXActivity.class);
        i.putExtras(mBundle);
        startActivityForResult(i, reqCode);
    }
    /**
     * Opens the file picker, restricted to the Constants.ImageExtension values joined into one
     * comma-separated string, with this activity as callback and the picker's saved cache
     * location. onActivityResult hands data returned under request code 7555 to this picker's
     * submit.
     */
    private void getFilePicker() {
        filePicker = new FilePicker(this);
        String supportedMimeTypes = "";
        for (Constants.ImageExtension extension : Constants.ImageExtension.values()){
            if (HelperMethods.checkForValidString( supportedMimeTypes)) {
                supportedMimeTypes += "," + extension.toString();
            } else {
                supportedMimeTypes = extension.toString();
            }
        }
        Log.e(TAG, supportedMimeTypes);
        filePicker.setMimeType(supportedMimeTypes);
        filePicker.setFilePickerCallback(this);
        filePicker.setCacheLocation(FPPickerUtils.getSavedCacheLocation(mContext));
        filePicker.pickFile();
    }

    /**
     * Closes the progress dialog opened before submit and shows the picker's message.
     */
    @Override
    public void onError(String error) {
        Log.e(TAG, "File Picker error: " + error);
        BaseActivity.dismissDialog();
        Toast.makeText(mContext, error, Toast.LENGTH_LONG).show();
    }

    /**
     * Only the first chosen file is used, and an empty list throws on get(0). On Android 10 and
     * later only a content: URI is accepted, taken from the original path or else from the query
     * URI; with neither, nothing is attached. Older versions parse the original path.
     */
    @Override
    public void onFilesChosen(List<ChosenFile> files) {
        BaseActivity.dismissDialog();
        ChosenFile file = files.get(0);
        Uri uri = null;
        if (file != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (file.getOriginalPath() != null && file.getOriginalPath().toLowerCase().contains("content:")) {
                    uri = Uri.parse(file.getOriginalPath());
                } else if (file.getQueryUri() != null && file.getQueryUri().toLowerCase().contains("content:")) {
                        uri = Uri.parse(file.getQueryUri());
                }
            } else {
                uri = Uri.parse(file.getOriginalPath());
            }

            if (uri != null) {
                attachmentAdd(uri, selectedImageView, false);
            }
        }
    }
    /**
     * Acts only on RESULT_OK. The three capture codes attach the returned URI to their slot, 7555
     * goes to the file picker, and REQ_ATTACHMENT_VIEW handles a photo deleted in the viewer.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1234) {
                Log.e(TAG, "onActivityResult: attachment_outside");
                if (data != null) {
                    Uri mUri = data.getExtras().getParcelable("key_media_single_file_uri");
                    if (mUri != null) {
                        attachmentAdd(mUri, iv_attachment_outside, true);
                    }
                }
            }else if (requestCode == 1235) {
                Log.e(TAG, "onActivityResult: attachment_unaffected");
                if (data != null) {
                    Uri mUri = data.getExtras().getParcelable("key_media_single_file_uri");
                    if (mUri != null) {
                        attachmentAdd(mUri, iv_attachment_unaffected, true);
                    }
                }
            }else if (requestCode == 1236) {
                Log.e(TAG, "onActivityResult: attachment_affected");
                if (data != null) {
                    Uri mUri = data.getExtras().getParcelable("key_media_single_file_uri");
                    if (mUri != null) {
                        attachmentAdd(mUri, iv_attachment_affected, true);
                    }
                }
            } else if (requestCode == 7555) {
                // Progress is shown before submit and closed again in onFilesChosen or onError.
                showDialog();
                filePicker.submit(data);
            } else if (requestCode == Constants.REQ_ATTACHMENT_VIEW) {
                Log.e(TAG, "Returned from Attachment View Activity after delete");
                if (data != null) {
                    CommonMediaItemModel commonMediaItemModel = data.getExtras().getParcelable("key_common_media_item_model");
                    // A photo with a local or server ID is removed from the local attachment
                    // table; then the recorded slot shows the camera icon again.
                    if (commonMediaItemModel.getdBId() > 0 || commonMediaItemModel.getJobMediaID() > 0) {
                        ReadingAttachmentSchema readingAttachmentSchema = new ReadingAttachmentSchema(mContext);
                        readingAttachmentSchema.deleteAttachment(commonMediaItemModel.getJobMediaID(), commonMediaItemModel.getdBId());
                        readingAttachmentSchema.closeDB();
                    }
                    if(selectedImageView!=null)
                        selectedImageView.setImageResource(R.drawable.camera_icon);
                    // A photo without server ID is dropped from the slot recorded in
                    // selectedImageView. For the affected slot, allReadingsRoom must be non-null
                    // here.
                    if (commonMediaItemModel.getJobMediaID() == 0) {
                        if (selectedImageView.getId() == R.id.iv_attachment_outside) {
                            attachmentOutside = null;
                            if (allPsychroReading != null)
                                allPsychroReading.setOutsidePhoto(null);
                        } else if (selectedImageView.getId() == R.id.iv_attachment_unaffected) {
                            attachmentUnaffected = null;
                            if (allPsychroReading != null)
                                allPsychroReading.setUnaffectedPhoto(null);
                        }else if (selectedImageView.getId() == R.id.iv_attachment_affected) {
                            attachmentAffected = null;
                            allReadingsRoom.setAffectedPhoto(null);
                        }
                    }else{
                        // A server photo is matched by ID against the edited baseline and room
                        // when editing, or against the time-window baseline photos otherwise, and
                        // the matching reference is cleared.
                        if(allPsychroReading!=null) {
                            if (allPsychroReading.getOutsidePhoto() != null && allPsychroReading.getOutsidePhoto().getAttachmentID() == commonMediaItemModel.getJobMediaID()) {
                                allPsychroReading.setOutsidePhoto(null);
                            } else if (allPsychroReading.getUnaffectedPhoto() != null && allPsychroReading.getUnaffectedPhoto().getAttachmentID() == commonMediaItemModel.getJobMediaID()) {
                                allPsychroReading.setUnaffectedPhoto(null);
                            } else if (allReadingsRoom != null && allReadingsRoom.getAffectedPhoto() != null && allReadingsRoom.getAffectedPhoto().getAttachmentID() == commonMediaItemModel.getJobMediaID()) {
                                allReadingsRoom.setAffectedPhoto(null);
                            }
                        }else{
                            if (attachmentOutsideServerTimeRange != null && attachmentOutsideServerTimeRange.getReadingAttachmentID() == commonMediaItemModel.getJobMediaID()) {
                                attachmentOutsideServerTimeRange = null;
                            } else if (attachmentUnaffectedServerTimeRange != null && attachmentUnaffectedServerTimeRange.getReadingAttachmentID() == commonMediaItemModel.getJobMediaID()) {
                                attachmentUnaffectedServerTimeRange = null;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the picked or captured file into the job's reading attachment folder and makes it the
     * slot's attachment. Gallery files on Android 10 and later are read through the content URI
     * with the API29 helpers, while camera files and older versions are opened by path. If the
     * source cannot be opened nothing changes; if the copy fails the attachment is still set, but
     * without a media URI.
     */
    private void attachmentAdd(Uri uri, ImageView selectedImageView2, boolean isFromCamera) {
        Attachment a = new Attachment();
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !isFromCamera) {
                a.setMimeType(HelperMethods.getFileMimeTypeAPI29(mContext, uri));
                a.setFileName(HelperMethods.getFileNameAPI29(mContext, uri));
                inputStream = mContext.getContentResolver().openInputStream(uri);
            } else {
                a.setMimeType(HelperMethods.getFileMimeType(mContext,uri));
                a.setFileName(HelperMethods.getFileName(mContext, uri));
                inputStream = mContext.getContentResolver().openInputStream(Uri.fromFile(new File(uri.getPath())));
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        try {
            File file = HelperMethods.getPathForAttachment(mContext, a.getFileName(), jobID, "reading", null);
            outputStream = new FileOutputStream(file);
            // Copies in 4096-byte chunks until read returns -1; the finally block closes both
            // streams whether or not the copy succeeded.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
            Log.d(TAG, "Attachment selected saved to internal storage folder");
            outputStream.flush();
            a.setMediaUri(Uri.fromFile(file.getAbsoluteFile()).getPath());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The slot is chosen by view ID. The attachment is only held in memory here and is passed
        // to the reading built in createNewPsyReading.
        if (selectedImageView2.getId() == R.id.iv_attachment_outside) {
            attachmentOutside = a;
        }else if (selectedImageView2.getId() == R.id.iv_attachment_unaffected) {
            attachmentUnaffected = a;
        }else if (selectedImageView2.getId() == R.id.iv_attachment_affected) {
            attachmentAffected = a;
        }
        // The thumbnail is loaded from the new local file path.
        CommonMediaItemModel commonMediaItemModel = new CommonMediaItemModel();
        commonMediaItemModel.setFileName(a.getFileName());
        commonMediaItemModel.setJobID(jobID);
        commonMediaItemModel.setMimeType(a.getMimeType());
        commonMediaItemModel.setMediaBytesLink(a.getMediaUri());
        commonMediaItemModel.setFullMediaLink(a.getMediaUri());
        Log.e(TAG, "File picked/captured saved to local storage");
        loadImage(commonMediaItemModel, selectedImageView2);
    }

    /**
     * Shows an attachment thumbnail and, when open is true, opens it in the viewer. A local copy
     * named from the file name, job and media ID is used first. Otherwise, when online, the file
     * is downloaded, saved and then shown; offline with no local copy nothing happens.
     */
    public void callGetMedia(CommonMediaItemModel commonMediaItemModel,boolean open, final ImageView attachmentImageView) {
        final String mediaBytesLink = commonMediaItemModel.getMediaBytesLink();
        final String fileName = commonMediaItemModel.getFileName();
        final String mimeType = commonMediaItemModel.getMimeType();
        String mediaIDFinal = null;
        // The media ID is the text after the first mediaId= with backslashes removed, so
        // x?mediaId=42\ gives 42. A null link leaves the ID null.
        try {
            String[] mediaIdStringArray = mediaBytesLink.split("mediaId=");
            mediaIDFinal = mediaIdStringArray[1].trim().replace("\\", "");
        } catch (PatternSyntaxException | NullPointerException e) {
            e.printStackTrace();
        }
        Uri fileUri = getFileAttachmentUri(fileName, mediaIDFinal);
        if (fileUri != null) {
            commonMediaItemModel.setFullMediaLink(fileUri.toString());
            loadImage(commonMediaItemModel, attachmentImageView);
            if (open) {
                openFile(commonMediaItemModel, fileUri, attachmentImageView);
            }
        } else {
            if (HelperMethods.checkNetwork(mContext)) {
                final String finalMediaID = mediaIDFinal;
                ApiInterface appServiceInstance = HelperMethods.getAppClassInstance(mContext).getApiInterface();
                BaseRequest baseRequest = new BaseRequest(jobID);
                appServiceInstance.getAttachmentMedia(mediaBytesLink, getHeaderValue(0), baseRequest).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An unsuccessful HTTP status shows a general error toast; an empty body
                        // is ignored without a message.
                        if (!response.isSuccessful()) {
                            HelperMethods.showGeneralSWWToast(mContext);
                            return;
                        }
                        ResponseBody responseBody = response.body();
                        if (responseBody == null) {
                            return;
                        }
                        Uri fileUri = saveFileAttachment(fileName, mimeType, responseBody, finalMediaID);
                        if (fileUri != null) {
                            commonMediaItemModel.setFullMediaLink(fileUri.toString());
                            loadImage(commonMediaItemModel, attachmentImageView);
                            if (open) {
                                openFile(commonMediaItemModel, fileUri, attachmentImageView);
                            }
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
     * Returns a FileProvider content URI, using the package name plus .provider as authority, when
     * the local copy exists, and null otherwise.
     */
    private Uri getFileAttachmentUri(String fileName, String mediaIdString) {
        Uri uri = null;
        File file = HelperMethods.getPathForAttachmentReading(mContext, fileName, jobID, mediaIdString);
        if (file.exists()) {
            Log.e(TAG, "getFileAttachmentUri: File exists");
            uri = GenericFileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
        }
        return uri;
    }

    /**
     * Streams the response body to the local path in 4096-byte chunks, logging progress against
     * contentLength, which OkHttp reports as -1 when unknown. Below Android 10 a FileProvider URI
     * is returned, otherwise a file URI. Any IOException, including one while closing, makes the
     * result null.
     */
    private Uri saveFileAttachment(String fileName, String mimeType, ResponseBody body, String mediaIdString) {
        Uri uri = null;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            long progress = 0;
            byte[] buffer = new byte[4096];
            File file = HelperMethods.getPathForAttachmentReading(mContext, fileName, jobID, mediaIdString);
            outputStream = new FileOutputStream(file);
            uri = Uri.fromFile(file);

            long fileSize = body.contentLength();
            inputStream = body.byteStream();
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
                progress += read;
                Log.d(TAG, "file download: " + progress + " of " + fileSize);
            }
            outputStream.flush();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                uri = GenericFileProvider.getUriForFile(mContext, mContext.getApplicationContext().getPackageName() + ".provider", file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            uri = null;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                uri = null;
            }
        }
        return uri;
    }

    /**
     * Loads a thumbnail with Glide, bypassing memory and disk cache and using the current time as
     * signature, so a file rewritten at the same path shows fresh. A null model means an empty
     * slot and shows the camera icon; otherwise the full link is preferred over the bytes link.
     */
    private void loadImage(CommonMediaItemModel commonMediaItemModel, ImageView imageView) {
        try {

            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_photo_placeholder);
            requestOptions.error(R.drawable.ic_photo_placeholder);
            requestOptions.fitCenter();
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
            if(commonMediaItemModel == null) {
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.camera_icon));
                return;
            }else {
                if (commonMediaItemModel.getFullMediaLink() != null) {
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
            }
        } catch (Exception e) {
            e.printStackTrace();
            imageView.setImageResource(R.drawable.ic_photo_placeholder);
        }
    }

    /**
     * Records the slot so the viewer's result can reset the right thumbnail, then opens
     * AttachmentViewActivity with the URI and the media model.
     */
    private void openFile(CommonMediaItemModel commonMediaItemModel, Uri fileUri, ImageView imageView) {

        if(fileUri!=null) {
            selectedImageView = imageView;

            Bundle bundle = new Bundle();
            bundle.putParcelable("key_uri", fileUri);
            bundle.putParcelable("key_common_media_item_model", commonMediaItemModel);
            bundle.putString("key_media_relative_path", fileUri.toString());
            bundle.putInt("key_attahcment_type", Constants.ATTACHMENT_TYPE_READING);
            Intent i = new Intent(mContext, AttachmentViewActivity.class);
            i.putExtras(bundle);
            startActivityForResult(i, Constants.REQ_ATTACHMENT_VIEW);
        } else{
            callGetMedia(commonMediaItemModel, true, imageView);
        }
    }


    /**
     * Opens the date picker in 12-hour mode; onSet switches it to 24-hour before writing the
     * label.
     */
    private void dateTime(boolean mode) {
        flag = mode;
        customDateTimePicker.set24HourFormat(false);
        customDateTimePicker.setPastDate(true);
        customDateTimePicker.showDialog();
    }

    /**
     * Reads both fields, with empty text counting as 0, and converts Celsius to Fahrenheit so
     * HelperMethods.calculateGPP always receives Fahrenheit. For example, 20 °C becomes 20*9/5+32
     * = 68. The result is printed with %s and also stored in the rh and gpp fields. Unparsable
     * text throws to the caller.
     */
    private void calculateGpp(CustomEditText temp, CustomEditText rh, CustomTextView gpp_result) {
        double temperature = Double.parseDouble(temp.getText().toString().isEmpty() ? "0" : temp.getText().toString());
        if (!isFahrenheit) {
            temperature = (temperature * 9 / 5) + 32;
        }
        double relativeHumidity = Double.parseDouble(rh.getText().toString().isEmpty() ? "0" : rh.getText().toString());
        this.rh = relativeHumidity;
        gpp = HelperMethods.calculateGPP(relativeHumidity, temperature);
        gpp_result.setText(String.format("%s", gpp));
    }

    /**
     * Appends the row and sorts by material type ID, ascending. Collections.sort is stable, so
     * rows with equal IDs keep their insertion order. The adapter is refreshed on the UI thread,
     * and for a user-added row the scroll view scrolls to the bottom after layout.
     */
    private void addMaterialToReading(NewPsychroReadingRoomMaterials newRoomMaterials) {
        newPsychroReadingRoomMaterials.add(newRoomMaterials);
        Collections.sort(newPsychroReadingRoomMaterials, new Comparator<NewPsychroReadingRoomMaterials>() {
            @Override
            public int compare(NewPsychroReadingRoomMaterials o1, NewPsychroReadingRoomMaterials o2) {
                return Integer.compare(o1.getMaterialTypeID(), o2.getMaterialTypeID());
            }
        });

        mActivity.runOnUiThread(() -> {
            newPsycrometricMaterialAdapter.setItems(newPsychroReadingRoomMaterials);
            if (!newRoomMaterials.isGhostData()) {
                scrollViewReadings.post(() -> scrollViewReadings.fullScroll(ScrollView.FOCUS_DOWN));
            }
        });
    }

    /**
     * Shows the add/edit dialog for a material row: a null viewPosition adds a new row, otherwise
     * the row at that index is edited. The type list comes from the user's material categories,
     * merged so that each material appears once with all its categories.
     */
    private void addMaterialToReadingDialog(Integer viewPosition) {
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_reading_material, null);
        dialogBuilder.setView(dialogView);
        materialTypeSelected = null;

        final CustomTextView tv_title = (CustomTextView) dialogView.findViewById(R.id.tv_title);
        final CustomButton btn_save = (CustomButton) dialogView.findViewById(R.id.btn_save);
        final ImageView iv_close = (ImageView) dialogView.findViewById(R.id.iv_close);
        final EditText mpe_material_point = (EditText) dialogView.findViewById(R.id.et_material_point);
        final EditText mpe_material_value = (EditText) dialogView.findViewById(R.id.et_material_value);
        final CustomTextView materialStandardValue = (CustomTextView) dialogView.findViewById(R.id.tv_material_standard_value);

        final CustomAutoCompleteTextView materialTypeAS = (CustomAutoCompleteTextView) dialogView.findViewById(R.id.ac_material_type);
        materialTypeAS.setThreshold(1);
        android.app.AlertDialog alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
        // A new row starts with 0.00 moisture in the dialog.
        mpe_material_value.setText("0.00");
        MaterialCategorySchema materialCategorySchema = new MaterialCategorySchema(mContext);
        List<MaterialCategory> materialCategoryList = materialCategorySchema.fetchCategoryList(getLoggedInUser().getData().getUserID());
        materialCategorySchema.closeDB();
        List<MaterialType> materialTypesDistinct = null;
        if (materialCategoryList != null) {
            materialTypesDistinct = new ArrayList<>();
            for (MaterialCategory category : materialCategoryList) {
                if (category.getMaterialTypeList() != null) {
                    for (MaterialType type : category.getMaterialTypeList()) {
                        // A material already listed gets this category inserted before the first
                        // existing name that sorts after it, ignoring case, or appended if none
                        // does. A type seen under Wood and then Drywall therefore ends up with
                        // Drywall, Wood. The category ID list is kept in the same order.
                        boolean isExist = false;
                        for (MaterialType existMaterialType : materialTypesDistinct) {
                            if (existMaterialType.getMaterialID() == type.getMaterialID()) {
                                isExist = true;
                                boolean isAdded = false;
                                int i = 0;
                                // keep the category names sorted alphabetically
                                for (String strCate : existMaterialType.getCategoriesStr()) {
                                    if (strCate.compareToIgnoreCase(category.getCategoryName()) > 0) {
                                        existMaterialType.getCategories().add(i, type.getCategoryID());
                                        existMaterialType.getCategoriesStr().add(i, category.getCategoryName());
                                        isAdded = true;
                                        break;
                                    }
                                    i++;
                                }
                                if (!isAdded) {
                                    existMaterialType.getCategories().add(type.getCategoryID());
                                    existMaterialType.getCategoriesStr().add(category.getCategoryName());
                                }
                                break;
                            }
                        }
                        // On first occurrence the type object from the schema is given fresh
                        // one-item category lists.
                        if (!isExist) {
                            List<Integer> categories = new ArrayList<>();
                            categories.add(type.getCategoryID());
                            type.setCategories(categories);
                            List<String> categoriesStr = new ArrayList<>();
                            categoriesStr.add(category.getCategoryName());
                            type.setCategoriesStr(categoriesStr);
                            materialTypesDistinct.add(type);
                        }
                    }
                }
            }
            // Types are sorted by material name with case-sensitive compareTo.
            Collections.sort(materialTypesDistinct, (o1, o2) -> o1.getMaterialName().compareTo(o2.getMaterialName()));
            MaterialTypeCategoryListArrayAdapter adapter = new MaterialTypeCategoryListArrayAdapter(materialTypesDistinct, mContext);
            adapter.setAlwaysShow(true);
            materialTypeAS.setAdapter(adapter);
            materialTypeAS.setText("");
        }
        materialTypeAS.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                materialTypeAS.showDropDown();
            }
        });
        materialTypeAS.setOnTouchListener((v, event) -> {
            materialTypeAS.showDropDown();
            return false;
        });
        // Placeholder row for a new material, named with the text that validateNewReading rejects;
        // Save also requires a type ID above 0.
        NewPsychroReadingRoomMaterials materials = new NewPsychroReadingRoomMaterials(0,-1, "Please Select...",0, 0.00, "");
        if (viewPosition != null) {
            // When editing, materials is the list's own row, so a type picked below changes that
            // row at once, even before Save.
            materials = newPsychroReadingRoomMaterials.get(viewPosition);
            if (materialTypesDistinct != null) {
                for (MaterialType type : materialTypesDistinct) {
                    if (type.getMaterialID() == materials.getMaterialTypeID()) {
                        materialTypeSelected = type;
                        String categories = "";
                        if (materialTypeSelected.getCategoriesStr() != null)
                            categories = String.join(", ", materialTypeSelected.getCategoriesStr());

                        Spannable materialTypeS = new SpannableString(materialTypeSelected.getMaterialName());
                        materialTypeS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRed)),
                                0, materialTypeS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        materialTypeAS.setText(materialTypeS);

                        Spannable categoriesNS = new SpannableString(" " + categories);
                        categoriesNS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.grey)),
                                0, (" " +categories).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        materialTypeAS.append(categoriesNS);
                        break;
                    }
                }
            }
            mpe_material_point.setText(materials.getMaterialPointString());
            mpe_material_value.setText(String.format("%.2f", materials.getMoistureContent()));

            try {
                // Shows the standard for the row's type. Without a match the label is left
                // unchanged, and with several matches the last one wins.
                for (int i = 0; i < materialStandardsLists.size(); i++) {
                    if (materialStandardsLists.get(i).getMaterialTypeID() == materials.getMaterialTypeID()) {
                        materialStandardValue.setText(String.format("%s", materialStandardsLists.get(i).getMoistureValue()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                materialStandardValue.setText(String.format("%s", 0));
            }
        }
        NewPsychroReadingRoomMaterials finalMaterials = materials;
        // Picking a type writes its name and ID into the row, shows the name in red followed by
        // its categories in grey, and looks up its standard moisture value.
        materialTypeAS.setOnItemClickListener((parent, view, position, id) -> {

            materialTypeSelected = (MaterialType) parent.getItemAtPosition(position);
            String categories = "";
            if (materialTypeSelected.getCategoriesStr() != null)
                categories = String.join(", ", materialTypeSelected.getCategoriesStr());

            Spannable materialTypeS = new SpannableString(materialTypeSelected.getMaterialName());
            materialTypeS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorRed)),
                    0, materialTypeS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            materialTypeAS.setText(materialTypeS);

            Spannable categoriesNS = new SpannableString(" " + categories);
            categoriesNS.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.grey)),
                    0, (" " + categories).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            materialTypeAS.append(categoriesNS);

            finalMaterials.setMaterialTypeName(materialTypeSelected.getMaterialName());
            finalMaterials.setMaterialTypeID(materialTypeSelected.getMaterialID());
            try {
                for (int i = 0; i < materialStandardsLists.size(); i++) {
                    if (materialStandardsLists.get(i).getMaterialTypeID() == materialTypeSelected.getMaterialID()) {
                        finalMaterials.setMaterialTypeID(materialStandardsLists.get(i).getMaterialTypeID());
                        materialStandardValue.setText(String.format("%s", materialStandardsLists.get(i).getMoistureValue()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                materialStandardValue.setText(String.format("%s", 0));
            }

        });
        iv_close.setOnClickListener(v -> alertDialog.dismiss());
        // Save needs a type with ID above 0. The moisture text is parsed, and unparsable text
        // keeps the row's current moisture. A new row is added in sorted position; an edited row
        // is put back at its index.
        btn_save.setOnClickListener(v -> {
                if (finalMaterials.getMaterialTypeID() <= 0) {
                    HelperMethods.showToast(getString(R.string.material_select_missing), mContext);
                    Toast.makeText(mContext, getString(R.string.material_select_missing), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    alertDialog.dismiss();
                }

                try {
                    finalMaterials.setMoistureContent(Double.parseDouble(mpe_material_value.getText().toString()));
                } catch (NumberFormatException | NullPointerException e) {
                    e.printStackTrace();
                }
                finalMaterials.setMaterialPointString(mpe_material_point.getText().toString());
                if(viewPosition == null)
                    addMaterialToReading(finalMaterials);
                else {
                    newPsychroReadingRoomMaterials.set(viewPosition, finalMaterials);
                    newPsycrometricMaterialAdapter.setItems(newPsychroReadingRoomMaterials);
                }
        });
    }

    /**
     * Checks every rule before returning, so each failing spinner or field gets its own error
     * mark. Both spinners must be off their prompt (compared by text), all six temperature and RH
     * fields must be filled, and each material row needs a type ID above 0 and a name other than
     * the placeholder. Material rows get no mark of their own; the caller shows a general toast.
     * Add-new entries pass here and are handled by isAddNewLevelRoom.
     */
    private boolean validateNewReading() {
        boolean isValid = true;
        String dropDownLevelErrorMsg;
        String dropDownRoomErrorMsg;

        dropDownLevelErrorMsg = getString(R.string.level_selection_msg);
        dropDownRoomErrorMsg = getString(R.string.room_selection_msg);
        if (sp_select_level.getSelectedItem().toString().equals(dropDownLevelErrorMsg)) {
            HelperMethods.showSpinnerError(sp_select_level, getString(R.string.err_must_have_value));
            isValid = false;
        }
        if (sp_select_room.getSelectedItem().toString().equals(dropDownRoomErrorMsg)) {
            HelperMethods.showSpinnerError(sp_select_room, getString(R.string.err_must_have_value));
            isValid = false;
        }
        if (et_temp.getText().toString().equals("") || et_temp.getText().toString().isEmpty()) {
            et_temp.setError(getString(R.string.err_must_have_value));
            isValid = false;
        }
        if (et_rh.getText().toString().equals("") || et_rh.getText().toString().isEmpty()) {
            et_rh.setError(getString(R.string.err_must_have_value));
            isValid = false;
        }
        if (et_temp_baseline.getText().toString().equals("") || et_temp_baseline.getText().toString().isEmpty()) {
            et_temp_baseline.setError(getString(R.string.err_must_have_value));
            isValid = false;
        }
        if (et_rh_baseline.getText().toString().equals("") || et_rh_baseline.getText().toString().isEmpty()) {
            et_rh_baseline.setError(getString(R.string.err_must_have_value));
            isValid = false;
        }
        if (et_temp_affected.getText().toString().equals("") || et_temp_affected.getText().toString().isEmpty()) {
            et_temp_affected.setError(getString(R.string.err_must_have_value));
            isValid = false;
        }
        if (et_rh_affected.getText().toString().equals("") || et_rh_affected.getText().toString().isEmpty()) {
            et_rh_affected.setError(getString(R.string.err_must_have_value));
            isValid = false;
        }
        // materials check null
        for (int i = 0; i < newPsychroReadingRoomMaterials.size(); i++) {
            if (newPsychroReadingRoomMaterials.get(i).getMaterialTypeID() <= 0) {
                isValid = false;
            }
            if (newPsychroReadingRoomMaterials.get(i).getMaterialTypeName().equals("Please Select...")) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * Returns false and opens the confirm dialog if any field still shows grey ghost text or any
     * material row still carries the ghost flag.
     */
    private boolean validateGhostData() {
        if (et_temp.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.grey)
                || et_rh.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.grey)
                || et_temp_baseline.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.grey)
                || et_rh_baseline.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.grey)
                || et_temp_affected.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.grey)
                || et_rh_affected.getCurrentTextColor() == ContextCompat.getColor(mContext, R.color.grey) ) {
            showDialogGhostTextConfirm();
            return false;
        }else {
            if (newPsychroReadingRoomMaterials != null) {
                for (NewPsychroReadingRoomMaterials roomMaterials : newPsychroReadingRoomMaterials) {
                    if (roomMaterials.isGhostData()) {
                        showDialogGhostTextConfirm();
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Inspect just closes the dialog; Confirm sets forceValidation and runs createNewPsyReading
     * again, which then skips the ghost check.
     */
    private void showDialogGhostTextConfirm() {

        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(mContext);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_job_download_confirm, null);
        dialogBuilder.setView(dialogView);

        final CustomTextView tv_title = (CustomTextView) dialogView.findViewById(R.id.tv_title);
        final CustomTextView infoTextView = (CustomTextView) dialogView.findViewById(R.id.tv_msg);
        final CustomButton btn_cancel = (CustomButton) dialogView.findViewById(R.id.btn_cancel);
        final CustomButton btn_confirm = (CustomButton) dialogView.findViewById(R.id.btn_confirm);

        android.app.AlertDialog alertDialog = dialogBuilder.create();
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        alertDialog.setCancelable(true);
        tv_title.setText("Confirm Data");
        infoTextView.setText("Any greyed out data loaded by previous room reading will also be added to this reading");
        btn_cancel.setText("Inspect");
        btn_confirm.setText("Confirm");

        btn_cancel.setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        btn_confirm.setOnClickListener(v -> {
            alertDialog.dismiss();
            forceValidation = true;
            createNewPsyReading();
        });
    }

    /**
     * Returns true when a new level or room must be created before saving; the create call later
     * runs createNewPsyReading again with isLevelRoomSet true. Names must match ^[a-zA-Z0-9._
     * ()-]+$, so Room 2 (A) passes and a name with an apostrophe fails. An empty or failing name
     * still returns true without any request, so the save simply stops.
     */
    private boolean isAddNewLevelRoom() {

        if (roomId == -2) {
            isToAddRoom = true;
            // New room under an existing level: levelId is that level's server ID, which is 0 for
            // a level created offline.
            if (levelId > -1) {
                if (HelperMethods.checkForValidString(customEditTextRoom.getText().toString())
                        && customEditTextRoom.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")) {
                    callAddEditRooms(levelId, customEditTextRoom.getText().toString());
                }
            } else if (levelId == -2) {
                if (HelperMethods.checkForValidString(customEditTextLevel.getText().toString())
                        && HelperMethods.checkForValidString(customEditTextRoom.getText().toString())
                        &&  customEditTextRoom.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")
                        &&  customEditTextLevel.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")) {
                    callAddEditLevel(customEditTextLevel.getText().toString(), customEditTextRoom.getText().toString(), isToAddRoom);
                }
            } else {
                HelperMethods.showToast("No levels selected!", mContext);
            }
            return true;
        } else if (levelId == -2) {
            isToAddRoom = false;
            if (HelperMethods.checkForValidString(customEditTextLevel.getText().toString()) && customEditTextLevel.getText().toString().matches("^[a-zA-Z0-9._ ()-]+$")) {
                callAddEditLevel(customEditTextLevel.getText().toString(), "", isToAddRoom);
            }
            return true;
        }
        return false;
    }

    /**
     * Validates the form, handles pending level or room creation and ghost confirmation, and
     * builds the room reading and its baseline from the form. It saves the baseline to the local
     * database and, when online, posts the baseline and afterwards the room reading. Every branch
     * dismisses the progress dialog opened at the start; only the offline path and a fully
     * successful upload close the screen with RESULT_OK.
     */
    private void createNewPsyReading() {
        showDialog(mContext);
        if (validateNewReading()) {
            if(!isLevelRoomSet) {
                if (isAddNewLevelRoom()) {
                    dismissDialog();
                    return;
                }
            }


            if (!forceValidation) {
                if (!validateGhostData()) {
                    dismissDialog();
                    return;
                }
            }
            //NOTE: once create reading and if it is success then activty ends and return back to main activity
            ApiInterface appServiceInstance = HelperMethods.getAppClassInstance(mContext).getApiInterface();

            Log.e("dateTime", dateTime.getText().toString());
            String note = et_note.getText().toString();
            date = dateTime.getText().toString();
            date = HelperMethods.dateFormater(date);
            lastBaselineDate = date;

            // Baseline Reading
            if (celsiusButton.isChecked()) {
                fahrenheitButton.setChecked(true);
            }
            int readingID = 0;
            // If allReadingsRoom is null, the exception is caught and the reading ID stays 0.
            try {
                readingID = allReadingsRoom.getReadingID();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Editing keeps the baseline of the edited reading; adding uses the time-window
            // baseline, or 0 for a new one.
            if (isEdit)
                lastBaselineID = allPsychroReading.getBaselineID();
            // The room reading carries level and room as both server and local IDs, so a level or
            // room created offline (server ID 0 or -2) is still identified by its local ID.
            NewPsychroReadingRoom room = new NewPsychroReadingRoom(
                    lastBaselineID,
                    readingID,
                    2,
                    levelId,
                    mDBLvlID,
                    levelName,
                    roomId,
                    mDBRoomID,
                    roomName,
                    Double.parseDouble(et_temp_affected.getText().toString()),
                    Double.parseDouble(et_rh_affected.getText().toString()),
                    getLoggedInUser().getData().getUserID(),
                    getLoggedInUser().getData().getUserData().getUserName(),
                    date,
                    Constants.PSYCHROMETRIC,
                    newPsychroReadingRoomMaterials,
                    attachmentAffected,
                    note);

            if(allReadingsRoom!=null)
                room.setReadingDBID(allReadingsRoom.getReadingDBID());

            List<NewPsychroReadingRoom> rooms = new ArrayList<>();
            rooms.add(room);

            NewPsychroReading r = new NewPsychroReading(
                    lastBaselineID,
                    rooms,
                    Double.parseDouble(et_rh.getText().toString()),
                    Double.parseDouble(et_temp.getText().toString()),
                    Double.parseDouble(et_rh_baseline.getText().toString()),
                    Double.parseDouble(et_temp_baseline.getText().toString()),
                    lastBaselineDate,
                    getLoggedInUser().getData().getUserID(),
                    getLoggedInUser().getData().getUserData().getUserName(),
                    0,
                    jobID,
                    roomId,
                    attachmentOutside,
                    attachmentUnaffected);

            // The local row ID is the edited baseline's when editing, and the time-window
            // baseline's (or 0) when adding.
            if(isEdit) {
                if (allPsychroReading != null)
                    r.setDBId(allPsychroReading.getDBId());
            }else {
                r.setDBId(lastBaselineDBID);
            }
            int serverdbId = r.getDBId();
            ReadingBaselineSchema baselineSchema = new ReadingBaselineSchema(mContext);
            NewPsychroReading savedReading = null;
            // The local write comes before any network call, so the reading is kept locally
            // whether or not the upload succeeds; the returned local ID is used to fetch the
            // stored copy that gets uploaded.
            if(isEdit) {
                serverdbId = baselineSchema.addReadingBaseline(r, jobID, false, true);
                savedReading = baselineSchema.fetchReadingIsSyncUpdate(serverdbId);
            }else{
                serverdbId = baselineSchema.addReadingBaseline(r, jobID, true, false);
                savedReading = baselineSchema.fetchReadingIsSyncUpdate(serverdbId);
            }
            baselineSchema.closeDB();
            // Without a network no upload is attempted; the offline branch below just closes the
            // screen.
            if (HelperMethods.checkNetwork(mContext)) {
                NewPsychroReading finalSavedReading = savedReading;
                appServiceInstance.newBaselineReading(getHeaderValue(0), savedReading).enqueue(new Callback<NewReadingBaselineResponse>() {
                    @Override
                    public void onResponse(Call<NewReadingBaselineResponse> call, Response<NewReadingBaselineResponse> response) {
                        if (response.isSuccessful()) {
                            NewReadingBaselineResponse baselineResponse = response.body();
                            if (baselineResponse != null) { // Baseline Reading response handling
                                logoutFromApp(baselineResponse.getErrorCode());
                                if (baselineResponse.isSuccess() && baselineResponse.getData() != null) {
                                    ReadingBaselineSchema baselineSchema = new ReadingBaselineSchema(mContext);
                                    // The server copy replaces the local row but keeps the local
                                    // database ID.
                                    NewPsychroReading r = baselineResponse.getData();
                                    r.setDBId(finalSavedReading.getDBId());

                                    baselineSchema.updateSyncedReading(r);
                                    baselineSchema.closeDB();

                                    // per room reading sync start
                                    int dbId = 0;
                                    // The room reading to upload is found by the edited room's
                                    // local ID or, when that is 0, by the last room reading of the
                                    // stored baseline.
                                    if(allReadingsRoom!=null)
                                        dbId = allReadingsRoom.getReadingDBID();
                                    if(dbId == 0 && finalSavedReading.getRoomReadings()!=null && finalSavedReading.getRoomReadings().size() > 0)
                                        dbId = finalSavedReading.getRoomReadings().get(finalSavedReading.getRoomReadings().size()-1).getReadingDBID();
                                    ReadingRoomSchema roomSchema = new ReadingRoomSchema(mContext);
                                    NewPsychroReadingRoom room = roomSchema.fetchReadingIsSyncUpdate(dbId);
                                    roomSchema.closeDB();
                                    appServiceInstance.newReading(getHeaderValue(0), room).enqueue(new Callback<NewReadingCreateResponse>() {
                                        @Override
                                        public void onResponse(Call<NewReadingCreateResponse> call, Response<NewReadingCreateResponse> response1) {
                                            if (response1.isSuccessful()) {
                                                NewReadingCreateResponse readingResponse = response1.body();
                                                if (readingResponse != null) {
                                                    logoutFromApp(readingResponse.getErrorCode());
                                                    if (readingResponse.isSuccess()) {
                                                        if (readingResponse.getData() != null) {
                                                            // The server data gets the uploaded row's local ID
                                                            // before it updates that row; then the screen closes
                                                            // with RESULT_OK.
                                                            readingResponse.getData().setReadingDBID(room.getReadingDBID());
                                                        ReadingRoomSchema readingRoomSchema = new ReadingRoomSchema(mContext);
                                                            readingRoomSchema.updateSyncedReading(readingResponse.getData());
                                                            readingRoomSchema.closeDB();
                                                            dismissDialog();
                                                            try {
                                                                CreatePsyReadingActivity.super.setResult(RESULT_OK);
                                                                CreatePsyReadingActivity.this.onBackPressed();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        } else {

                                                            dismissDialog();
                                                        }
                                                    } else {

                                                        dismissDialog();
                                                    }
                                                } else {

                                                    dismissDialog();
                                                }
                                            } else {

                                                dismissDialog();
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<NewReadingCreateResponse> call, Throwable t) {
                                            t.printStackTrace();
                                            dismissDialog();
                                        }
                                    });
                                    // per room reading sync end
                                } else {
                                    // The server's message is shown when it rejects the baseline;
                                    // the room reading is then not sent.
                                    Log.e("test failed", "failed baseline response");
                                    HelperMethods.showToast(baselineResponse.getMessage(), mContext);
                                    dismissDialog();
                                }
                            } else {
                                dismissDialog();
                            }
                        } else {
                            dismissDialog();
                        }
                    }

                    @Override
                    public void onFailure(Call<NewReadingBaselineResponse> call, Throwable t) {
                        t.printStackTrace();
                        dismissDialog();
                    }
                });
            } else {
                // Offline, the locally saved reading is all that is written, and the screen closes
                // with RESULT_OK.
                dismissDialog();
                try {
                    CreatePsyReadingActivity.super.setResult(RESULT_OK);
                    CreatePsyReadingActivity.this.onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            HelperMethods.showToast("Please Fill Form Properly", mContext);
            dismissDialog();
        }
    }

    /**
     * Creates a level, on the server when online (request local ID 0) or only locally when
     * offline, then either creates the room under it or sets the level and runs
     * createNewPsyReading again. In both cases the new level's local ID is taken from the last
     * entry of the rebuilt levelsList.
     */
    public void callAddEditLevel(String levelName, String roomName, Boolean addRoom) {
        this.levelName = levelName;
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            AddEditLevelRequestModel levelRequestModel = new AddEditLevelRequestModel();
            levelRequestModel.setJobID(jobID);
            levelRequestModel.setLevelName(levelName);
            levelRequestModel.setDbId(0);
            ApiInterface appServiceInstance = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            appServiceInstance.addEditLevel(getHeaderValue(0),
                    levelRequestModel).enqueue(new Callback<AddEditLevelResponseModel>() {
                @Override
                public void onResponse(Call<AddEditLevelResponseModel> call, Response<AddEditLevelResponseModel> response) {
                    Log.e(TAG, "/levelEdit onResponse method");
                    if (response.isSuccessful()) {
                        AddEditLevelResponseModel levelResponse = response.body();
                        if (levelResponse != null) {
                            logoutFromApp(levelResponse.getErrorCode());
                            if (levelResponse.isSuccess()) {
                                saveLevelData(false, levelName, levelResponse);
                                mDBLvlID = levelsList.get(levelsList.size() - 1).getdBId();
                                if (addRoom) {
                                    callAddEditRooms(levelResponse.getData().getLevelID(), roomName);
                                } else {
                                    // Without a room to add, the server level ID becomes the
                                    // reading's level and the save is retried.
                                    levelId = levelResponse.getData().getLevelID();
                                    isLevelRoomSet = true;
                                    createNewPsyReading();
                                }
                            } else {
                                BaseActivity.dismissDialog();
                                HelperMethods.showToast(levelResponse.getMessage(), mContext);
                            }
                        } else {
                            BaseActivity.dismissDialog();
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        BaseActivity.dismissDialog();
                    }
                }

                @Override
                public void onFailure(Call<AddEditLevelResponseModel> call, Throwable t) {
                    Log.e(TAG, "/levelEdit onFailure method - msg: " + t);
                    HelperMethods.showGeneralSWWToast(mContext);
                    BaseActivity.dismissDialog();
                }
            });
        } else {
            // Offline the level is stored with server ID 0, so the following room creation or save
            // uses level ID 0, with mDBLvlID identifying it.
            saveLevelData(true, levelName, null);
            mDBLvlID = levelsList.get(levelsList.size() - 1).getdBId();
            if (addRoom) {
                callAddEditRooms(levelsList.get(levelsList.size()-1).getLevelID(), roomName);
            } else {
                levelId = levelsList.get(levelsList.size()-1).getLevelID();
                isLevelRoomSet = true;
                createNewPsyReading();
            }
        }
    }

    /**
     * Creates a room under level_ID, on the server when online or only locally when offline, then
     * records the new IDs and runs createNewPsyReading again with isLevelRoomSet set.
     */
    public void callAddEditRooms(int level_ID, String roomName) {
        this.roomName = roomName;
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            AddEditRoomRequestModel roomRequestModel = new AddEditRoomRequestModel();
            roomRequestModel.setLevelID(level_ID);
            roomRequestModel.setRoomName(roomName);
            roomRequestModel.setRoomID(0);
            roomRequestModel.setDbId(0);
            ApiInterface appServiceInstance = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            appServiceInstance.addEditRoom(getHeaderValue(0),
                    roomRequestModel).enqueue(new Callback<AddEditRoomResponseModel>() {
                @Override
                public void onResponse(Call<AddEditRoomResponseModel> call, Response<AddEditRoomResponseModel> response) {
                    Log.e(TAG, "/roomEdit onResponse method");
                    if (response.isSuccessful()) {
                        AddEditRoomResponseModel roomResponse = response.body();
                        if (roomResponse != null) {
                            logoutFromApp(roomResponse.getErrorCode());
                            if (roomResponse.isSuccess()) {
                                RoomLevel level = null;
                                for (int i = 0; i < levelsList.size(); i++) {
                                    if (levelsList.get(i).getLevelID() == level_ID) {
                                        levelsList.get(i).getRooms().add(new Rooms(roomResponse.getData().getRoomID(), roomName));
                                        level = levelsList.get(i);
                                    }
                                }
                                Log.e("addRmName", roomName + "-" + roomResponse.getData().getDbId() + "-" + roomResponse.getData().getLevelID() + "-" + roomResponse.getData().getRoomID());
                                saveRoomData(false, roomName, roomResponse.getData().getDbId(), roomResponse.getData().getLevelID(), roomResponse.getData().getRoomID());
                                Log.e(TAG, ("Is Level selected -> : " + (level != null ? "True" : "False")));

                                // The server IDs from the response become the reading's level and
                                // room.
                                levelId = roomResponse.getData().getLevelID();
                                roomId = roomResponse.getData().getRoomID();
                                isLevelRoomSet = true;
                                createNewPsyReading();
                            } else {
                                BaseActivity.dismissDialog();
                                HelperMethods.showToast(roomResponse.getMessage(), mContext);
                            }
                        } else {
                            BaseActivity.dismissDialog();
                            HelperMethods.showGeneralSWWToast(mContext);
                        }
                    } else {
                        BaseActivity.dismissDialog();
                    }
                }

                @Override
                public void onFailure(Call<AddEditRoomResponseModel> call, Throwable t) {
                    Log.e(TAG, "/roomEdit onFailure method - msg: " + t);
                    HelperMethods.showGeneralSWWToast(mContext);
                    BaseActivity.dismissDialog();
                }
            });
        } else {
            // Offline, a position above 1 means a real level was chosen in the spinner, past the
            // two placeholders; otherwise the level is the last entry, the one callAddEditLevel
            // just added.
            RoomLevel lvl = null;
            if (existingLevelPosition > 1)
                lvl = levelsList.get(existingLevelPosition);
            else
                lvl = levelsList.get(levelsList.size() - 1);
            saveRoomData(true, roomName, lvl.getdBId(), lvl.getLevelID(), 0);
            if (existingLevelPosition > 1) {
                for (RoomLevel level : levelsList) {
                    if (level.getLevelID() == level_ID) {
                        lvl = level;
                        break;
                    }
                }
            } else {
                lvl = levelsList.get(levelsList.size() - 1);
            }
            // After saveRoomData rebuilds levelsList, the level is looked up again and the last
            // room in its list is taken as the new room's local ID. roomId -2 together with
            // mDBRoomID then identifies the room.
            mDBRoomID = lvl.getRooms().get(lvl.getRooms().size()-1).getDbId();
            roomId = -2;
            isLevelRoomSet = true;
            createNewPsyReading();
        }
    }

    /**
     * Stores a new level locally, with server ID 0 offline or the response's IDs online. Then it
     * rebuilds levelsList from the database, with the two placeholders back at positions 0 and 1.
     * The entry appended before the rebuild is replaced when the list is reloaded.
     */
    private void saveLevelData(boolean isOffline, String levelNameUser, AddEditLevelResponseModel levelResponse) {
        LevelSchema levelSchemaDb = new LevelSchema(mContext);

        RoomLevel datumNew = new RoomLevel();
        if (isOffline)
            datumNew.setLevelID(0);
        else
            datumNew.setLevelID(levelResponse.getData().getLevelID());
        datumNew.setJobID(jobID);
        datumNew.setLevelName(levelNameUser);
        datumNew.setRooms(new ArrayList<>());

        levelsList.add(datumNew);
        int lastLevelDBID = levelsList.get(levelsList.size() - 1).getdBId();
        String lastLevelName = levelsList.get(levelsList.size() - 1).getLevelName();
        int levels = levelsList.get(levelsList.size() - 1).getLevelID();
        Log.e("roomList", "DBID: " + lastLevelDBID + "L Name: " + lastLevelName + " L id:" + levels + " S:" + levelsList.size());

        if (isOffline) {
            levelSchemaDb.addLevel(datumNew, jobID, -1);
            levelsList.clear();
            levelsList.addAll(levelSchemaDb.fetchLevels(jobID));
        } else {
            levelSchemaDb.addLevel(datumNew, jobID, levelResponse.getData().getDbId());
            levelsList.clear();
            levelsList.addAll(levelSchemaDb.fetchLevels(jobID));
        }

        RoomLevel mainLevel = new RoomLevel(-1, getString(R.string.level_selection_msg), null);
        levelsList.add(0, mainLevel);
        mainLevel = new RoomLevel(-2, getString(R.string.level_selection_add_new), null);
        levelsList.add(1, mainLevel);
    }

    /**
     * Stores a room locally under the given server and local level IDs (third argument -1 offline,
     * 0 online), then rebuilds levelsList the same way as saveLevelData, placeholders first.
     */
    private void saveRoomData(boolean isOffline, String roomName, int dbLevelId, int lvlID, int roomID) {
        RoomSchema roomSchemaDb = new RoomSchema(mContext);
        LevelSchema levelSchemaDb = new LevelSchema(mContext);
        Rooms datum = new Rooms();
        datum.setRoomName(roomName);
        datum.setRoomID(roomID);
        datum.setJobId(jobID);
        if (isOffline) {
            roomSchemaDb.addRoom(datum, lvlID, -1, dbLevelId);
            levelsList.clear();
            levelsList.addAll(levelSchemaDb.fetchLevels(jobID));
        } else {
            roomSchemaDb.addRoom(datum, lvlID, 0, dbLevelId);
            levelsList.clear();
            levelsList.addAll(levelSchemaDb.fetchLevels(jobID));
        }

        RoomLevel mainLevel = new RoomLevel(-1, getString(R.string.level_selection_msg), null);
        levelsList.add(0, mainLevel);
        mainLevel = new RoomLevel(-2, getString(R.string.level_selection_add_new), null);
        levelsList.add(1, mainLevel);
    }

    /**
     * A tap on a ghost row accepts it by clearing its flag, so validateGhostData no longer objects
     * to it; a tap on a normal row opens the edit dialog for that row.
     */
    @Override
    public void materialClick(int position) {
        Log.e(TAG, "Material click pos: "+position);
        if(newPsychroReadingRoomMaterials.get(position).isGhostData()) {
            newPsychroReadingRoomMaterials.get(position).setGhostData(false);
            newPsycrometricMaterialAdapter.notifyDataSetChanged();
        }else {
            addMaterialToReadingDialog(position);
        }
    }
}
