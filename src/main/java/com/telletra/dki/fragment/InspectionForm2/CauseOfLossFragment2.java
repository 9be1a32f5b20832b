/*
 * Drives a cause-of-loss form made of four spinners, two text fields and a three-column grid of
 * photos flagged as cause media for one job. On prepareViews, setUpFields fills the spinners from
 * string-array resources, applies pre-filled values from the bundle's form field list and builds
 * the photo grid. The fetch then asks the server for sub-details when a network is present and
 * stores them in the local schemas. Every outcome, offline or failed included, ends in
 * loadCauseOfLoss, which writes the locally stored record back into the widgets. Picking a loss
 * type decides which dependent spinners are visible and resets the hidden ones to position 0.
 * nextClicked and validateForm write the widget state back into the same record and set step flags
 * on InspectionReportActivity2.
 */
package com.telletra.dki.fragment.InspectionForm2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.activity.formactivity.InspectionReportActivity2;
import com.telletra.dki.adapter.documents.inspection2.AllMediaAdapter;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.dbhelper.schemas.CauseOfLossSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.SubDetailsSchema;
import com.telletra.dki.dbhelper.schemas.SubrogationSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.forms.FormModel.FormFieldRequestResponseModel;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.media.CommonLevelMedium;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.CommonRoomMedium;
import com.telletra.dki.model.media.Data;
import com.telletra.dki.model.sub_details.CauseOfLoss;
import com.telletra.dki.model.sub_details.SubDetails;
import com.telletra.dki.model.sub_details.TechnicianQuestionsSubDetailsResponseModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own pull-to-refresh listener, which only rebuilds the photo grid from the database,
 * and as a popup-menu listener that leaves every click unconsumed.
 */
public class CauseOfLossFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PopupMenu.OnMenuItemClickListener {

    private static final String TAG = "CauseOfLossFragment2";

    /**
     * Read from the bundle in initComponents and iterated directly by setUpFields, so the bundle
     * must carry this key with a non-null list.
     */
    private ArrayList<FormFieldRequestResponseModel> fieldListResponses;
    /**
     * Falls back to 0 when the bundle has no job id, and that 0 is then sent to the server and
     * used for every database lookup.
     */
    private int jobId;

    private Spinner sp_cause_of_loss_type, sp_cause_of_loss_damage_category;
    private Spinner sp_cause_of_loss_damage_class, sp_cause_of_loss_damage_smoke_odor;

    /**
     * Each of these four holds its spinner's position minus one, so the placeholder at position 0
     * yields -1.
     */
    private int cause_of_loss_type_index;
    private int cause_of_loss_damage_category_index;
    private int cause_of_loss_damage_class_index;
    private int cause_of_loss_damage_smoke_index;

    private CustomTextView tv_cause_of_loss_damage_class, tv_cause_of_loss_damage_category;
    private CustomTextView tv_cause_of_loss_damage_smoke_odor;

    private CustomEditText et_cause_of_loss_col, et_additional_site_details;

    private AllMediaAdapter mAllMediaAdapter;

    private RecyclerView rv_cause_of_loss_photos;
    private SwipeRefreshLayout swipe_refresh;

    /**
     * One shared list that bifurcateMedia clears and refills in place and createList hands to a
     * new adapter.
     */
    private List<ChildModel> causeOfLossList = new ArrayList<>();
    /**
     * Reset to 0 at the start of each bifurcateMedia run and raised once for every cause image
     * added to the list.
     */
    int causeOfLossAmount = 0;
    private List<ChildModel> mSelectedItems = null;

    /**
     * The record read by loadCauseOfLoss and reused by saveCauseOfLoss, so fields the form leaves
     * unset keep their stored values; it stays null when nothing is stored, and saving then starts
     * from a new object.
     */
    CauseOfLoss subCauseOfLoss;

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public CauseOfLossFragment2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_cause_of_loss2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Dereferences mAllMediaAdapter, which only createList assigns, so createList must already
        // have run by the time this executes.
        mAllMediaAdapter.notifyDataSetChanged();
    }

    @Override
    public void initComponents(View view) {
        // An unchecked cast: whatever is stored under this key is assumed to be an ArrayList of
        // form field models.
        fieldListResponses = (ArrayList<FormFieldRequestResponseModel>) mBundle.getSerializable("key_inspection_report_fields");
        jobId = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : 0;

        et_additional_site_details = view.findViewById(R.id.et_additional_site_details);
        tv_cause_of_loss_damage_category = view.findViewById(R.id.tv_cause_of_loss_damage_category);
        tv_cause_of_loss_damage_class = view.findViewById(R.id.tv_cause_of_loss_damage_class);
        tv_cause_of_loss_damage_smoke_odor = view.findViewById(R.id.tv_cause_of_loss_damage_smoke_odor);

        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        et_cause_of_loss_col = view.findViewById(R.id.et_cause_of_loss_col);
        sp_cause_of_loss_type = view.findViewById(R.id.sp_cause_of_loss_type);
        sp_cause_of_loss_damage_category = view.findViewById(R.id.sp_cause_of_loss_damage_category);
        sp_cause_of_loss_damage_smoke_odor = view.findViewById(R.id.sp_cause_of_loss_damage_smoke_odor);
        sp_cause_of_loss_damage_class = view.findViewById(R.id.sp_cause_of_loss_damage_class);
        rv_cause_of_loss_photos = view.findViewById(R.id.rv_cause_of_loss_photos);

        // for scrolling EditText
        et_additional_site_details.setOnTouchListener((v, event) -> {

            // Disallow the touch request for parent scroll on touch of child view
            v.getParent().requestDisallowInterceptTouchEvent(true);

            // Masking with ACTION_MASK strips the pointer-index bits before comparing. On the
            // final ACTION_UP the parent may intercept again, so scrolling of the outer view
            // resumes after the finger lifts.
            if ((event.getAction() & MotionEvent.ACTION_MASK)
                    == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the event unconsumed, so the EditText still gets its normal
            // cursor and internal scroll handling.
            return false;
        });
    }

    @Override
    public void setListener() {
        swipe_refresh.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews() {
        // setUpFields runs first so the adapters, listeners and grid exist before the fetch. The
        // fetch's loadCauseOfLoss then overrides any bundle-derived selection with the stored
        // record when one exists.
        setUpFields();
        callFetchTechnicalQuestionsAndSubDetails(jobId);
    }


    /**
     * Each path through this method, whether success, server rejection, null body, HTTP error,
     * network failure or offline, finishes by calling loadCauseOfLoss. The form therefore always
     * shows whatever the local database holds after the attempt.
     */
    private void callFetchTechnicalQuestionsAndSubDetails(int jobId) {

        // The three schema objects are created up front but are used only inside the success
        // branch of the callback.
        CauseOfLossSchema dbCOL = new CauseOfLossSchema(mContext);
        SubDetailsSchema dbSubDetails = new SubDetailsSchema(mContext);
        SubrogationSchema dbSubrogation = new SubrogationSchema(mContext);

        boolean isNetConnected = HelperMethods.checkNetwork(mContext);

        if (isNetConnected) {
            // The progress dialog opens only on the network path, and it is dismissed first thing
            // in both onResponse and onFailure.
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            BaseRequest baseRequest = new BaseRequest(jobId);

            // getHeaderValue(0) supplies the request header, and the body carries only the job id.
            apiInterface.getTechnicianQuestionsAndSubDetails(getHeaderValue(0), baseRequest)
                    .enqueue(new Callback<TechnicianQuestionsSubDetailsResponseModel>() {
                        @Override
                        public void onResponse(Call<TechnicianQuestionsSubDetailsResponseModel> call
                                , Response<TechnicianQuestionsSubDetailsResponseModel> response2) {
                            dismissDialog();
                            if (response2.isSuccessful()) {
                                TechnicianQuestionsSubDetailsResponseModel response = response2.body();
                                if (response != null) {//response is not null
                                    // The error code is passed to logoutFromApp before isSuccess
                                    // is checked, so it is examined for both successful and
                                    // rejected replies.
                                    logoutFromApp(response.getErrorCode());
                                    if(response.isSuccess()){
                                        SubDetails subDetails = response.getData().getSubDetails();

                                        CauseOfLoss causeOfLoss = subDetails.getCauseOfLoss();
                                        //added cause of loss data
                                        dbCOL.addCauseOfLoss(causeOfLoss, jobId, 0);

                                        subDetails.setSync(true);// setting value to true before saving data
                                        // Sub-details and subrogation are stored under the same
                                        // job id with 0 as the third argument, matching the
                                        // cause-of-loss write above; saveCauseOfLoss passes 1
                                        // instead.
                                        dbSubDetails.addSubDetails(subDetails, jobId, 0);
                                        dbSubrogation.addSubrogation(subDetails.getSubrogation(), jobId, 0);
                                        // Reloads from the database right after the writes, so the
                                        // widgets show the freshly stored server copy.
                                        loadCauseOfLoss();
                                    }
                                    else{
                                        // A rejected request shows the server's message but still
                                        // falls back to whatever is already stored locally.
                                        HelperMethods.showToast(response.getMessage(), mContext);
                                        loadCauseOfLoss();
                                }
                                } else {//response is null
                                    HelperMethods.showGeneralSWWToast(mContext);
                                    loadCauseOfLoss();
                                }
                            } else {//if isSuccessful is false
                                HelperMethods.showGeneralSWWToast(mContext);
                                loadCauseOfLoss();
                            }
                        }

                        @Override
                        public void onFailure(Call<TechnicianQuestionsSubDetailsResponseModel> call
                                , Throwable t) {
                            // A transport failure only logs the stack trace and then loads local
                            // data, so the user sees no error toast on this path.
                            dismissDialog();
                            t.printStackTrace();
                            loadCauseOfLoss();
                        }
                    });

        } else {
            loadCauseOfLoss();
        }
    }

    private void setUpFields() {

        // Only the spinner colour is set here; the refresh listener itself is attached in
        // setListener.
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);

        //-- Cause of loss --//
        ArrayAdapter<CharSequence> cause_of_loss_adapter = ArrayAdapter.createFromResource(
                mContext, R.array.cause_of_loss_array, R.layout.row_spinner);
        // Every spinner treats position 0 as a placeholder: the listeners subtract one, and saving
        // stores that placeholder as -1 or skips it.
        sp_cause_of_loss_type.setAdapter(cause_of_loss_adapter);

        // -- smoke odor drop down -- //
        ArrayAdapter<CharSequence> cause_of_loss_smoke_adapter = ArrayAdapter.createFromResource(
                mContext, R.array.cause_of_loss_smoke_array, R.layout.row_spinner);
        sp_cause_of_loss_damage_smoke_odor.setAdapter(cause_of_loss_smoke_adapter);

        // -- damage category drop down -- //
        ArrayAdapter<CharSequence> cause_of_loss_category_adapter = ArrayAdapter.createFromResource(
                mContext, R.array.cause_of_loss_category_array, R.layout.row_spinner);
        sp_cause_of_loss_damage_category.setAdapter(cause_of_loss_category_adapter);

        // -- damage class drop down -- //
        ArrayAdapter<CharSequence> damage_class_adapter = ArrayAdapter.createFromResource(
                mContext, R.array.cause_of_loss_class_array, R.layout.row_spinner);
        sp_cause_of_loss_damage_class.setAdapter(damage_class_adapter);

        // Runs for user picks and for the programmatic setSelection calls made by setUpFields and
        // loadCauseOfLoss, so stored data also drives which dependent spinners are shown.
        sp_cause_of_loss_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Worked example: position 2 gives index 1, which matches the first branch and
                // shows category and class. Position 0 gives -1, which falls through to the last
                // branch and hides everything.
                cause_of_loss_type_index = position - 1;
                Log.e(TAG, "onItemSelected: " + position + " Name " + cause_of_loss_type_index + ":" + parent.getItemAtPosition(position).toString());

                // these loss types show damage category and damage class
                if (cause_of_loss_type_index == 1 || cause_of_loss_type_index == 4 || cause_of_loss_type_index == 5 || cause_of_loss_type_index == 8 || cause_of_loss_type_index == 12 || cause_of_loss_type_index == 19) {
                    hideOrShowDropDownList(0);
                }
                // smoke odor only for fire
                else if (cause_of_loss_type_index == 3 || cause_of_loss_type_index == 9 || cause_of_loss_type_index == 13) {
                    hideOrShowDropDownList(1);
                } else {
                    hideOrShowDropDownList(2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_cause_of_loss_damage_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cause_of_loss_damage_category_index = position - 1;
                Log.e(TAG, "onItemSelected: " + position + " Name " + cause_of_loss_damage_category_index + ":" + parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_cause_of_loss_damage_smoke_odor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cause_of_loss_damage_smoke_index = position - 1;
                Log.e(TAG, "Smoke Order onItemSelected: " + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        sp_cause_of_loss_damage_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                cause_of_loss_damage_class_index = position - 1;
                Log.e(TAG, "onItemSelected: " + position + " Name " + cause_of_loss_damage_class_index + ":" + parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Field IDs select which widget each pre-filled value lands in; unknown IDs are ignored.
        for (FormFieldRequestResponseModel formFields : fieldListResponses) {
            int formID = formFields.getFormFieldID();
            String field_value = HelperMethods.checkStringForNull(formFields.getFieldValue());
            switch (formID) {
                case 33: // Cause Of Loss:
                case 54:
                    // Text colour depends on whether getSendRecieve is 0 or not.
                    et_cause_of_loss_col.setTextColor(formFields.getSendRecieve() == 0 ? getResources().getColor(R.color.colorText) : getResources().getColor(R.color.colorBlack));
                    // The not-available string goes in as a hint rather than text, so the field
                    // stays empty and saveCauseOfLoss, which stores only non-empty text, never
                    // saves it as a value.
                    if (field_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        et_cause_of_loss_col.setHint(field_value);
                    } else {
                        et_cause_of_loss_col.setText(field_value);
                    }
                    break;


                case 48:  // Loss Type.
                    if (!field_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        cause_of_loss_type_index = 0;
                        // Parsing through Double lets decimal strings through: "3.0" becomes 3,
                        // giving index 2. The nested lookup result plus one turns that into a
                        // spinner position past the placeholder.
                        cause_of_loss_type_index = (int) Double.parseDouble(field_value) - 1;
                        sp_cause_of_loss_type.setSelection(HelperMethods.getCauseOfLossType(mContext, HelperMethods.getCauseOfLossType(mContext, cause_of_loss_type_index)) + 1);
                    }
                    break;


                case 60:  // Damage Category
                    if (!field_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        cause_of_loss_damage_category_index = 0;
                        // parseDouble runs outside the try, so only a NullPointerException from
                        // the lookup is caught; a non-numeric value surfaces as
                        // NumberFormatException.
                        cause_of_loss_damage_category_index = (int) Double.parseDouble(field_value) - 1;
                        try {
                            sp_cause_of_loss_damage_category.setSelection(HelperMethods.getCauseOfLossCategory(mContext, HelperMethods.getCauseOfLossCategory(mContext, cause_of_loss_damage_category_index)) + 1);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    break;


                case 74:  // Damage Class
                    if (!field_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        cause_of_loss_damage_class_index = 0;
                        cause_of_loss_damage_class_index = (int) Double.parseDouble(field_value) - 1;
                        try {
                            sp_cause_of_loss_damage_class.setSelection(HelperMethods.getCauseOfLossClass(mContext, HelperMethods.getCauseOfLossClass(mContext, cause_of_loss_damage_class_index)) + 1);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    break;


                case 86:  // Smoking Odor
                    if (!field_value.equalsIgnoreCase(getString(R.string.not_available_na))) {
                        cause_of_loss_damage_smoke_index = 0;
                        // Smoke odor is restored here with plus one, while loadCauseOfLoss
                        // restores a stored odor with plus two or a special case, because its
                        // values come from saveCauseOfLoss's shifted encoding.
                        cause_of_loss_damage_smoke_index = (int) Double.parseDouble(field_value) - 1;
                        try {
                            sp_cause_of_loss_damage_smoke_odor.setSelection(HelperMethods.getCauseOfLossOdor(mContext, HelperMethods.getCauseOfLossOdor(mContext, cause_of_loss_damage_smoke_index)) + 1);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

            }
        }
        // The photo grid is built only after the field loop, so the adapter exists before
        // onViewCreated notifies it.
        createList();
    }


    /*
     * Methods Sequence - 0
     *      Damage category and damage class shown, smoke odor hidden
     * Methods Sequence - 1
     *      Smoke odor shown, damage category and damage class hidden
     * Methods Sequence - 2
     *      All hidden
     */
    private void hideOrShowDropDownList(int methodsSequence) {
        // Resetting hidden spinners to position 0 also fires their listeners, setting their
        // indices to -1. It means saveCauseOfLoss, which writes these three fields
        // unconditionally, stores -1 for any field hidden by the current loss type.
        switch (methodsSequence) {
            case 0:
                tv_cause_of_loss_damage_smoke_odor.setVisibility(View.GONE);
                sp_cause_of_loss_damage_smoke_odor.setVisibility(View.GONE);

                tv_cause_of_loss_damage_category.setVisibility(View.VISIBLE);
                sp_cause_of_loss_damage_category.setVisibility(View.VISIBLE);

                tv_cause_of_loss_damage_class.setVisibility(View.VISIBLE);
                sp_cause_of_loss_damage_class.setVisibility(View.VISIBLE);

                sp_cause_of_loss_damage_smoke_odor.setSelection(0);
                break;
            case 1:
                tv_cause_of_loss_damage_smoke_odor.setVisibility(View.VISIBLE);
                sp_cause_of_loss_damage_smoke_odor.setVisibility(View.VISIBLE);

                tv_cause_of_loss_damage_category.setVisibility(View.GONE);
                sp_cause_of_loss_damage_category.setVisibility(View.GONE);

                tv_cause_of_loss_damage_class.setVisibility(View.GONE);
                sp_cause_of_loss_damage_class.setVisibility(View.GONE);

                sp_cause_of_loss_damage_category.setSelection(0);
                sp_cause_of_loss_damage_class.setSelection(0);
                break;
            case 2:
                tv_cause_of_loss_damage_smoke_odor.setVisibility(View.GONE);
                sp_cause_of_loss_damage_smoke_odor.setVisibility(View.GONE);

                tv_cause_of_loss_damage_category.setVisibility(View.GONE);
                sp_cause_of_loss_damage_category.setVisibility(View.GONE);

                tv_cause_of_loss_damage_class.setVisibility(View.GONE);
                sp_cause_of_loss_damage_class.setVisibility(View.GONE);

                sp_cause_of_loss_damage_smoke_odor.setSelection(0);
                sp_cause_of_loss_damage_category.setSelection(0);
                sp_cause_of_loss_damage_class.setSelection(0);
                break;
        }
    }

    /**
     * Create the cause of loss media list
     */
    public void createList() {
        // Reads all media stored locally for the job; the second argument is passed as true.
        Data data = new JobDetailsSchema(mContext).fetchAllMedia(jobId, true);
        if (data != null) {
            try {
                // Any exception is only printed. Because bifurcateMedia clears and appends to the
                // shared list in place, the grid then shows the items added before the failure.
                causeOfLossList = bifurcateMedia(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A new adapter is built on each call, including every pull-to-refresh, and its empty
        // click handler makes taps on photos do nothing here.
        mAllMediaAdapter = new AllMediaAdapter(mActivity, causeOfLossList, (view, position, ld, v) -> {

        });

        // Three photos per row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mActivity, 3);
        rv_cause_of_loss_photos.setLayoutManager(mLayoutManager);
        rv_cause_of_loss_photos.setItemAnimator(new DefaultItemAnimator());
        rv_cause_of_loss_photos.setAdapter(mAllMediaAdapter);

        mAllMediaAdapter.notifyDataSetChanged();
    }

    /**
     * Divide the media list into diffrent model list as a child list
     *
     * @param data : whole media data from DB
     * @return : list of CauseOfLossList
     */
    private List<ChildModel> bifurcateMedia(Data data) {
        // Clears the same list instance the previous adapter was given, then refills it.
        causeOfLossList.clear();
        causeOfLossAmount = 0;

        if (data != null) {
            Gson gson = new Gson();
            if (data.getJobMedia() != null && data.getJobMedia().size() > 0) {
                for (CommonMediaItemModel photos : data.getJobMedia()) {

                    // From the job-wide list, only images with no level and no room id, both
                    // server and local database ids being 0 or less, are considered. Example: a
                    // cause image with room id 5 is skipped here and counted only if it appears in
                    // the room media.
                    if (photos.getMediaType() == Constants.MediaType.IMAGE.id() && photos.getLevelID() <= 0 && photos.getLvlDBID() <= 0 && photos.getRoomID() <= 0 && photos.getRmDBID() <= 0) {
                        // The child model is built before the isCause check and simply dropped
                        // when the photo is not flagged.
                        ChildModel childModel = HelperMethods.getChildModel(photos);

                        if (photos.isCause()) {
                            causeOfLossAmount++;
                            causeOfLossList.add(childModel);
                        }
                    }
                }
            }

            if (data.getLevelMedia() != null && data.getLevelMedia().size() > 0) {
                for (CommonLevelMedium fullJobLMedia : data.getLevelMedia()) {
                    for (CommonMediaItemModel photos : fullJobLMedia.getLevelMedia()) {
                        // Level media contribute images with no room id; images tied to a room are
                        // left to the room pass below.
                        if (photos.getMediaType() == Constants.MediaType.IMAGE.id() && photos.getRoomID() <= 0 && photos.getRmDBID() <= 0) {
                            ChildModel childModel = HelperMethods.getChildModel(photos);

                            if (photos.isCause()) {
                                causeOfLossAmount++;
                                causeOfLossList.add(childModel);
                            }
                        }
                    }
                }
            }

            if (data.getRoomMedia() != null && data.getRoomMedia().size() > 0) {

                for (CommonRoomMedium fullJobRMedia : data.getRoomMedia()) {
                    for (CommonMediaItemModel photos : fullJobRMedia.getRoomMedia()) {
                        // Room media contribute every image, with no id filtering.
                        if (photos.getMediaType() == Constants.MediaType.IMAGE.id()) {
                            ChildModel childModel = HelperMethods.getChildModel(photos);

                            if (photos.isCause()) {
                                causeOfLossAmount++;
                                causeOfLossList.add(childModel);
                            }
                        }
                    }
                }
            }
        }

        return causeOfLossList;
    }


    @Override
    public void onRefresh() {
        // Stops the refresh indicator at once and rebuilds only the photo grid from the local
        // database; the server is not queried again.
        swipe_refresh.setRefreshing(false);
        createList();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves every popup menu click unhandled.
        return false;
    }

    public void nextClicked() {
        // Saves before setting the step-5 flag, so the data is written even though validateForm
        // itself sets step 4 to 2.
        validateForm();
        InspectionReportActivity2.flagCompletedStep5 = 1;
    }

    public void validateForm() {
        saveCauseOfLoss();
        InspectionReportActivity2.flagCompletedStep4 = 2;
        Log.e(TAG, "Form data saved");
    }

    private void loadCauseOfLoss() {
        CauseOfLossSchema dBadapter = new CauseOfLossSchema(mContext);
        // The schema is closed immediately after the single read, and the loaded record is kept in
        // subCauseOfLoss for the later save.
        subCauseOfLoss = dBadapter.fetchCauseOfLoss(jobId);
        dBadapter.closeDB();

        if (subCauseOfLoss == null) // there is no data stored for the cause of loss
        {
            // Returning early leaves any bundle-derived values from setUpFields on screen.
            return;
        }

        try {
            // saveCauseOfLoss stores the raw spinner position, so one is subtracted before the
            // lookup and added after it. Example: a stored 4 is looked up with 3, and the result
            // plus one becomes the selection.
            sp_cause_of_loss_type.setSelection(HelperMethods.getCauseOfLossType(mContext, HelperMethods.getCauseOfLossType(mContext, subCauseOfLoss.getLossType() - 1)) + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null checks keep the existing text, such as a bundle value, when the stored record lacks
        // that field.
        if (subCauseOfLoss.getCauseOfLoss() != null) {
            et_cause_of_loss_col.setText(subCauseOfLoss.getCauseOfLoss());
        }

        if (subCauseOfLoss.getLossDescription() != null) {
            et_additional_site_details.setText(subCauseOfLoss.getLossDescription());
        }

        // The category is stored as position minus one, so the lookup result gets one added back.
        // Example: position 2 was saved as 1 and is restored at the lookup of 1 plus one.
        if (subCauseOfLoss.getDamageRestoCat() != null) {
            try {
                sp_cause_of_loss_damage_category.setSelection(HelperMethods.getCauseOfLossCategory(mContext, HelperMethods.
                        getCauseOfLossCategory(mContext, subCauseOfLoss.getDamageRestoCat())) + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (subCauseOfLoss.getDamageRestoClass() != null) {
            try {
                sp_cause_of_loss_damage_class.setSelection(HelperMethods.getCauseOfLossClass(mContext, HelperMethods.
                        getCauseOfLossClass(mContext, subCauseOfLoss.getDamageRestoClass())) + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (subCauseOfLoss.getSmokeOdor() != null) {
            try {
                // Reverses the save mapping: a stored 3 means position 1, -1 means the placeholder
                // at position 0, and any other value n means position n + 2.
                if (subCauseOfLoss.getSmokeOdor() == 3)
                    sp_cause_of_loss_damage_smoke_odor.setSelection(1);
                else if (subCauseOfLoss.getSmokeOdor() == -1)
                    sp_cause_of_loss_damage_smoke_odor.setSelection(0);
                else
                    sp_cause_of_loss_damage_smoke_odor.setSelection(HelperMethods.getCauseOfLossOdor(mContext, HelperMethods.
                            getCauseOfLossOdor(mContext, subCauseOfLoss.getSmokeOdor())) + 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The loaded record is reused. Loss type and cause text are overwritten only when set, while
     * the description, category, class and odor are always overwritten.
     */
    private void saveCauseOfLoss() {
        CauseOfLossSchema dBadapter = new CauseOfLossSchema(mContext);

        if (subCauseOfLoss == null)
            subCauseOfLoss = new CauseOfLoss();

        // Position 0 is the placeholder, so choosing nothing keeps the previously stored loss type
        // instead of clearing it.
        if (sp_cause_of_loss_type.getSelectedItemPosition() > 0) {
            subCauseOfLoss.setLossType(sp_cause_of_loss_type.getSelectedItemPosition());
        }

        // Empty text keeps any stored cause-of-loss text.
        if (!et_cause_of_loss_col.getText().toString().isEmpty()) {
            subCauseOfLoss.setCauseOfLoss(et_cause_of_loss_col.getText().toString());
        }

        // requireNonNull throws if getText returns null; an empty field stores an empty
        // description.
        subCauseOfLoss.setLossDescription(Objects.requireNonNull(et_additional_site_details.getText()).toString());

        // Example: a hidden or unset category at position 0 is stored as -1, and position 3 is
        // stored as 2.
        subCauseOfLoss.setDamageRestoCat(sp_cause_of_loss_damage_category.getSelectedItemPosition() - 1);

        subCauseOfLoss.setDamageRestoClass(sp_cause_of_loss_damage_class.getSelectedItemPosition() - 1);

        // position 0 is unset (-1), position 1 is stored as 3, the rest shift down by 2
        int odorValue = sp_cause_of_loss_damage_smoke_odor.getSelectedItemPosition() == 0 ? -1 :
                sp_cause_of_loss_damage_smoke_odor.getSelectedItemPosition() == 1 ? 3 : sp_cause_of_loss_damage_smoke_odor.getSelectedItemPosition() - 2;

        // Example: position 4 stores 2, which loadCauseOfLoss restores by adding 2 back after its
        // lookup.
        subCauseOfLoss.setSmokeOdor(odorValue);

        // Written with 1 as the third argument, unlike the server-copy write in the fetch, which
        // passes 0.
        dBadapter.addCauseOfLoss(subCauseOfLoss, jobId, 1);
    }
}
