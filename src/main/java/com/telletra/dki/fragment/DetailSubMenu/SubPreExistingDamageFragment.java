/*
 * Shows a job's pre-existing (unrelated) damage photos in a three-column grid with a free-text
 * comment. It lets the user toggle a photo's unrelated-damage flag and save the comment.
 * createList and callFetchMedia build the grid from what the local job database holds, filtered by
 * bifurcateMedia; network fetches first write server media into that database and then rebuild.
 * The comment travels inside a SubDetails record that also carries cause of loss and subrogation;
 * it is loaded from the server when online, otherwise from three local schemas, and on save it is
 * stored locally before being pushed. The schema fields are assigned only in
 * callFetchTechnicalQuestionsAndSubDetails, so the save button needs that method to have run
 * first.
 */
package com.telletra.dki.fragment.DetailSubMenu;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.adapter.documents.other.SubAllMediaAdapter;
import com.telletra.dki.components.CustomButton;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.dbhelper.schemas.CauseOfLossSchema;
import com.telletra.dki.dbhelper.schemas.JobDetailsSchema;
import com.telletra.dki.dbhelper.schemas.MediaSchema;
import com.telletra.dki.dbhelper.schemas.SubDetailsSchema;
import com.telletra.dki.dbhelper.schemas.SubrogationSchema;
import com.telletra.dki.fragment.BaseFragment;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.BaseResponse;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.media.CommonLevelMedium;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.model.media.CommonMediaResponseModel;
import com.telletra.dki.model.media.CommonRoomMedium;
import com.telletra.dki.model.media.Data;
import com.telletra.dki.model.media.cause_cover_notes.CauseCoverNotesResponseModel;
import com.telletra.dki.model.media.cause_cover_notes.CauseCoverRequestModel;
import com.telletra.dki.model.media.media_onjob.MediaRequestModel;
import com.telletra.dki.model.sub_details.CauseOfLoss;
import com.telletra.dki.model.sub_details.SubDetails;
import com.telletra.dki.model.sub_details.SubDetailsRequestModel;
import com.telletra.dki.model.sub_details.Subrogation;
import com.telletra.dki.model.sub_details.TechnicianQuestionsSubDetailsResponseModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.telletra.dki.webservice.ApiInterface;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click, popup-menu, swipe-refresh, media-dialog and grid-item listener, so each
 * callback below is wired to this one instance.
 */
public class SubPreExistingDamageFragment extends BaseFragment implements View.OnClickListener,
        PopupMenu.OnMenuItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, CustomSubDetailsDialogMediaPRE.DialogListener, ListItemClickListener {

    public static final String TAG = SubPreExistingDamageFragment.class.getSimpleName();
    /**
     * Job whose media and details are shown; stays 0 when the arguments lack the job id key.
     */
    int mJobID = 0;
    /**
     * Request body reused for every push; each push sets all the fields it sends before enqueuing.
     */
    private SubDetailsRequestModel objSubDetails = new SubDetailsRequestModel();
    /**
     * Backing list of the grid. bifurcateMedia clears and refills this same instance, and
     * createList may append one upload placeholder after the photos.
     */
    private List<ChildModel> preExistingDamageList = new ArrayList<>();
    /**
     * Selection last reported by the adapter; null until the first adapter callback, and read by
     * the popup menu handler.
     */
    private List<ChildModel> mSelectedItems = null;
    private CustomButton saveBtn;
    private CustomEditText et_pre_existing_damage_comments;
    private SwipeRefreshLayout swipe_refresh;
    private RecyclerView rv_pre_existing_damage_photos;
    private JobsData jobsData;
    private CauseOfLossSchema dbCOL;
    private SubDetailsSchema dbSubDetails;
    private SubAllMediaAdapter mAllMediaAdapter;
    private SubrogationSchema dbSubrogation;
    /**
     * Count of unrelated-damage images found by the last bifurcateMedia pass; reset to 0 at its
     * start.
     */
    int preExistingDamageAmount = 0;
    public SubPreExistingDamageFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pre_existing_damage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the grid from local data as soon as the view exists; the network loads start in
        // setUpFields.
        onRefresh();
    }

    /**
     * Reads the job id and job data from the arguments and binds the views that later methods use;
     * a missing job id key leaves mJobID at 0.
     */
    @Override
    public void initComponents(View view) {
        /* Receive arguments */
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        jobsData = mBundle.getParcelable("key_job_data");
        saveBtn = view.findViewById(R.id.saveBtn);
        et_pre_existing_damage_comments = view.findViewById(R.id.et_pre_existing_damage_comments);
        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        rv_pre_existing_damage_photos = view.findViewById(R.id.rv_pre_existing_damage_photos);
    }

    @Override
    public void setListener() {
        swipe_refresh.setOnRefreshListener(this);
        saveBtn.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        setUpFields();
    }

    /**
     * Runs the full load in order: the local grid, then the media refresh, then the sub-details
     * fetch, which also creates the three schema objects.
     */
    private void setUpFields() {
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        createList();
        callFetchMedia();
        callFetchTechnicalQuestionsAndSubDetails(mJobID);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saveBtn:
                // Reads the three stored records for this job; any missing one is replaced by an
                // empty object, so a job with no stored details still gets a saved row.
                CauseOfLoss causeOfLoss = dbCOL.fetchCauseOfLoss(mJobID);
                Subrogation subrogation = dbSubrogation.fetchSubrogation(mJobID);
                SubDetails subDetails = dbSubDetails.fetchSubDetails(mJobID);
                if (subDetails == null) {
                    subDetails = new SubDetails();
                }
                if (causeOfLoss == null) {
                    causeOfLoss = new CauseOfLoss();
                }
                if (subrogation == null) {
                    subrogation = new Subrogation();
                }
                // Attaches the stored cause of loss and subrogation so the local write and the
                // push carry them along with the new comment.
                subDetails.setCauseOfLoss(causeOfLoss);
                subDetails.setSubrogation(subrogation);
                // requireNonNull throws if the field returns no editable text, rather than saving
                // a null comment.
                subDetails.setUnrelatedInfo(Objects.requireNonNull(et_pre_existing_damage_comments.getText()).toString());
                // Marked unsynced before the local write; only a successful push below flips it to
                // synced and writes it again.
                subDetails.setSync(false);
                dbSubDetails.addSubDetails(subDetails, mJobID, 0);
                callPushToServerTechnicianQuestionsAndSubDetails(subDetails, causeOfLoss, mJobID);
                break;
        }
    }

    /**
     * Call Fetch Technical Questions And Sub Details
     */
    private void callFetchTechnicalQuestionsAndSubDetails(final int jobID) {
        // The schema objects are created here and only here; onClick and the push path use them,
        // so they rely on this method having run.
        dbCOL = new CauseOfLossSchema(mContext);
        dbSubDetails = new SubDetailsSchema(mContext);
        dbSubrogation = new SubrogationSchema(mContext);
        // Online, the server copy fills the comment and is written to all three tables; offline,
        // the comment comes from the local tables and nothing is written.
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            final BaseRequest req = new BaseRequest(jobID);
            apiInterface.getTechnicianQuestionsAndSubDetails(getHeaderValue(0), req).enqueue(new Callback<TechnicianQuestionsSubDetailsResponseModel>() {
                @Override
                public void onResponse(Call<TechnicianQuestionsSubDetailsResponseModel> call, Response<TechnicianQuestionsSubDetailsResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        TechnicianQuestionsSubDetailsResponseModel objResponse = response.body();
                        if (objResponse != null) {
                            // The error code is handed to logoutFromApp on every non-null body,
                            // before the success check.
                            logoutFromApp(objResponse.getErrorCode());
                            if (objResponse.isSuccess()) {
                                SubDetails subDetails = objResponse.getData().getSubDetails();
                                CauseOfLoss causeOfLoss = subDetails.getCauseOfLoss();
                                // Fills the comment field from the server copy before writing its
                                // three parts to their tables.
                                et_pre_existing_damage_comments.setText(subDetails.getUnrelatedInfo());

                                dbCOL.addCauseOfLoss(causeOfLoss, jobID, 0);

                                // The server copy is marked synced before storing; sub details are
                                // written with flag 1, while cause of loss and subrogation use 0.
                                subDetails.setSync(true);
                                dbSubDetails.addSubDetails(subDetails, jobID, 1);
                                dbSubrogation.addSubrogation(subDetails.getSubrogation(), jobID, 0);

                            } else
                                HelperMethods.showToast(objResponse.getMessage(), mContext);
                        } else
                            HelperMethods.showGeneralSWWToast(mContext);
                    } else
                        HelperMethods.showGeneralSWWToast(mContext);
                }

                @Override
                public void onFailure(Call<TechnicianQuestionsSubDetailsResponseModel> call, Throwable t) {
                    // A transport failure closes the dialog and shows a toast; the comment field
                    // and tables stay as they were.
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }

            });
        } else {
            //DB work
            CauseOfLoss causeOfLoss = dbCOL.fetchCauseOfLoss(jobID);
            Subrogation subrogation = dbSubrogation.fetchSubrogation(jobID);
            SubDetails subDetails = dbSubDetails.fetchSubDetails(jobID);
            // Each step sits in its own try, so a job with no local row (null subDetails) only
            // leaves the comment field unchanged instead of stopping the fragment.
            try {
                subDetails.setCauseOfLoss(causeOfLoss);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                subDetails.setSubrogation(subrogation);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                et_pre_existing_damage_comments.setText(subDetails.getUnrelatedInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the comment with cause of loss, salvage and approval details to the server; offline it
     * instead writes all three parts locally with flag 1.
     */
    private void callPushToServerTechnicianQuestionsAndSubDetails(SubDetails subDetails, CauseOfLoss causeOfLoss, int jobID) {
        if (HelperMethods.checkNetwork(mContext)) {
            objSubDetails.setJobID(jobID);
            objSubDetails.setUnrelatedInfo(subDetails.getUnrelatedInfo());
            // Subrogation is sent as null even when the record holds one.
            objSubDetails.setSubrogation(null);
            objSubDetails.setSalvage(subDetails.getSalvage());
            objSubDetails.setApprovalDetails(subDetails.getApprovalDetails());
            objSubDetails.setCauseOfLoss(subDetails.getCauseOfLoss());
            showDialog();
            HelperMethods.getAppClassInstance(mContext).getApiInterface().setSubDetails(getHeaderValue(0), objSubDetails).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse objResponse = response.body();
                        if (objResponse != null) {
                            logoutFromApp(objResponse.getErrorCode());
                            // A body that reports failure shows its message and leaves the local
                            // row unsynced.
                            if (objResponse.isSuccess()) {
                                // Only here does the record become synced; it is rewritten with
                                // flag 0, as in onClick.
                                HelperMethods.showToast("Saved!", mContext);
                                subDetails.setSync(true);
                                dbSubDetails.addSubDetails(subDetails, jobID, 0);
                            } else
                                HelperMethods.showToast(objResponse.getMessage(), mContext);
                        } else
                            HelperMethods.showGeneralSWWToast(mContext);
                    } else
                        HelperMethods.showGeneralSWWToast(mContext);
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            // Offline the record keeps the unsynced state set in onClick.
            HelperMethods.showToast("Saved Locally!", mContext);
            dbSubDetails.addSubDetails(subDetails, jobID, 1);
            dbCOL.addCauseOfLoss(causeOfLoss, jobID, 1);
            dbSubrogation.addSubrogation(subDetails.getSubrogation(), jobID, 1);
        }
    }

    /**
     * Builds the grid from the local database: filter the job's media to unrelated-damage images,
     * add the upload tile if room remains, then attach a new adapter.
     */
    private void createList() {
        JobDetailsSchema dbSchema = new JobDetailsSchema(mContext);
        /* First parse local media and then call update */
        Data mData = dbSchema.fetchAllMedia(mJobID, true);
        if (mData != null) {
            try {
                preExistingDamageList = bifurcateMedia(mData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Placeholder rule: with a limit of 5 and 3 photos the list becomes 4 entries ending in
        // the upload tile; with 5 photos no tile is added; a limit of -1 means no limit, so the
        // tile is always added.
        int max = HelperMethods.getMaxMediaCount(mJobID, mContext);
        if(preExistingDamageList.size() < max || max == -1){
            ChildModel mChild = new ChildModel();
            // The placeholder is set apart only by this local location value; no media id is set
            // on it.
            mChild.setMediaLocationLocal("ic_upload");
            preExistingDamageList.add(mChild);
        }

        // Job data is reloaded here so the adapter and the media dialog opened from clickPosition
        // get the current record.
        jobsData = dbSchema.fetchJobDetails(mContext, mJobID);

        // The selection callback stores the adapter's selected list and opens the popup only when
        // a view is given and exactly one item is selected; other selection changes are just
        // recorded.
        mAllMediaAdapter = new SubAllMediaAdapter(mActivity, jobsData, preExistingDamageList, this, (data, mItem, viewMenu, view) -> {
            mSelectedItems = data;
            if(view != null){
                if (mSelectedItems.size() == 1) {
                    showMoreMenu(view);
                }
            }
        });
        GridLayoutManager mLayoutManager = new GridLayoutManager(mActivity, 3);
        rv_pre_existing_damage_photos.setLayoutManager(mLayoutManager);
        rv_pre_existing_damage_photos.setItemAnimator(new DefaultItemAnimator());

        rv_pre_existing_damage_photos.setAdapter(mAllMediaAdapter);
        mAllMediaAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the action popup for the selected photo, with most media actions removed.
     */
    private void showMoreMenu(View view) {
        PopupMenu mPopupMenu = new PopupMenu(mContext, view, Gravity.CENTER);
        mPopupMenu.getMenuInflater().inflate(R.menu.media_bottom_extra_menu_items, mPopupMenu.getMenu());
        mPopupMenu.setOnMenuItemClickListener(SubPreExistingDamageFragment.this);

        // Eight entries are removed regardless of selection, leaving the pre-existing-damage
        // toggle and any other entries the menu resource holds.
        mPopupMenu.getMenu().removeItem(R.id.menu_media_info);
        mPopupMenu.getMenu().removeItem(R.id.menu_media_add_note);
        mPopupMenu.getMenu().removeItem(R.id.menu_media_download);
        mPopupMenu.getMenu().removeItem(R.id.menu_media_share);
        mPopupMenu.getMenu().removeItem(R.id.menu_media_cover_photo);
        mPopupMenu.getMenu().removeItem(R.id.menu_media_cause_loss);
        mPopupMenu.getMenu().removeItem(R.id.menu_media_subrogation);
        mPopupMenu.getMenu().removeItem(R.id.menu_media_salvage);

        // Runs only with more than one selection, and then also drops the toggle.
        if (mSelectedItems.size() > 1) {
            mPopupMenu.getMenu().removeItem(R.id.menu_media_info);
            mPopupMenu.getMenu().removeItem(R.id.menu_media_pre_existing_damage);
        }

        /* Force the popup to show item icons through its internal helper */
        try {
            // Reaches PopupMenu's private mPopup helper by reflection to call
            // setForceShowIcon(true); if the field or method is absent, the catch still shows the
            // menu, just without forced icons.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(mPopupMenu);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(menuPopupHelper, true);
        } catch (Exception e) {
            mPopupMenu.show();
            return;
        }
        mPopupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the pre-existing-damage entry acts; the other listed ids are consumed with no
        // action, and unknown ids return false so the click counts as unhandled.
        switch (item.getItemId()) {
            case R.id.menu_media_info:
                return true;
            case R.id.menu_media_download:
                return true;
            case R.id.menu_media_share:
                return true;
            case R.id.menu_media_cover_photo: {
                return true;
            }
            case R.id.menu_media_add_note:
                return true;
            case R.id.menu_media_cause_loss:
                return true;
            case R.id.menu_media_pre_existing_damage:
                callSetPreExistingDamage(mSelectedItems);
                return true;
            default:
                return false;
        }
    }

    /**
     * Writes the toggled unrelated-damage flag for one photo to the local media table. Marking a
     * photo as pre-existing damage (false to true) also clears its cause flag, matching the
     * request, which always sends cause false; unmarking leaves the cause flag alone.
     */
    private void saveOfflineFlag(ChildModel mediaChild){
        MediaSchema mMediaSchema = new MediaSchema(mContext);
        mMediaSchema.setMediaFlag(mediaChild.getJobMediaID(), mJobID, mediaChild.getMediaBytesLink(), MediaSchema.KEY_IS_UNRELATED_DAMAGE, !mediaChild.isUnrelatedDamage());
        if(!mediaChild.isUnrelatedDamage()) {
            mMediaSchema.setMediaFlag(mediaChild.getJobMediaID(), mJobID, mediaChild.getMediaBytesLink(), MediaSchema.KEY_IS_CAUSE, false);
        }
        mMediaSchema.closeDB();
    }

    /**
     * Builds one request for every selected photo, but the new flag is the inverse of the first
     * photo's, so every id gets the same value. Example: an unflagged first photo gives
     * unrelatedDamage true and cause false for all ids. Only the first photo gets its local flag
     * written.
     */
    private void callSetPreExistingDamage(List<ChildModel> mediaList) {
        List<Integer> jobMediaIDs = new ArrayList<>();
        for (int i = 0; i < mediaList.size(); i++) {
            jobMediaIDs.add(mediaList.get(i).getJobMediaID());
        }

        CauseCoverRequestModel req = new CauseCoverRequestModel();
        req.setJobMediaIDs(jobMediaIDs);
        req.setUnrelatedDamage(!mediaList.get(0).isUnrelatedDamage());
        req.setCause(false);
        saveOfflineFlag(mediaList.get(0));
        sendToServer(req);
    }

    /**
     * Online, the grid is reloaded after any reply that has a body, whether or not it reports
     * success; a failure only closes the dialog. Offline, it reloads at once from the local flag
     * just written.
     */
    public void sendToServer(CauseCoverRequestModel req) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            HelperMethods.getAppClassInstance(mContext).getApiInterface().setCoverCause(getHeaderValue(0), req).enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    if (response.body() != null) {
                        callFetchMedia();
                    }
                }

                @Override
                public void onFailure(Call<CauseCoverNotesResponseModel> call, Throwable t) {
                    dismissDialog();
                }
            });
        }else{
            callFetchMedia();
        }
    }

    /**
     * Collects the job's images flagged as unrelated damage from three tiers: job items with no
     * level or room id, level items with no room id, and all room items. Non-image media and
     * unflagged images are skipped. The field list is cleared and refilled in place and also
     * returned, so callers that assign the result keep the same instance.
     */
    private List<ChildModel> bifurcateMedia(Data mData){
        preExistingDamageList.clear();
        preExistingDamageAmount = 0;
        if (mData != null) {
            Gson gson = new Gson();
            if (mData.getJobMedia() != null && mData.getJobMedia().size() > 0) {
                /* -----> JOB LEVEL MEDIA */

                for (CommonMediaItemModel item : mData.getJobMedia()) {
                    // Ids of zero or below count as absent, so only images tied to no level and no
                    // room belong to this tier.
                    if (item.getMediaType() == Constants.MediaType.IMAGE.id() &&
                            (item.getLevelID() <= 0 && item.getLvlDBID() <= 0 && item.getRoomID() <= 0 && item.getRmDBID() <= 0)) {
                        ChildModel mChild = HelperMethods.getChildModel(item);
                        if(item.isUnrelatedDamage()) {
                            preExistingDamageAmount = preExistingDamageAmount + 1;
                            preExistingDamageList.add(mChild);
                        }
                    }
                }
            }
            /* ----> LEVEL MEDIA */
            if (mData.getLevelMedia() != null && mData.getLevelMedia().size() > 0) {
                for (CommonLevelMedium item : mData.getLevelMedia()) {
                    for (CommonMediaItemModel itemData : item.getLevelMedia()) {
                        // Level images that also carry a room id are skipped here.
                        if (itemData.getMediaType() == Constants.MediaType.IMAGE.id() && (itemData.getRoomID() <= 0 && itemData.getRmDBID() <= 0)) {
                            ChildModel mChild = HelperMethods.getChildModel(itemData);
                            if(itemData.isUnrelatedDamage()) {
                                preExistingDamageAmount = preExistingDamageAmount + 1;
                                preExistingDamageList.add(mChild);
                            }
                        }
                    }

                }
            }

            /* ----> ROOM MEDIA */
            if (mData.getRoomMedia() != null && mData.getRoomMedia().size() > 0) {
                for (CommonRoomMedium item : mData.getRoomMedia()) {
                    for (CommonMediaItemModel itemData : item.getRoomMedia()) {
                        // Room media takes every image, with no id check.
                        if (itemData.getMediaType() == Constants.MediaType.IMAGE.id()) {
                            ChildModel mChild = HelperMethods.getChildModel(itemData);
                            if(itemData.isUnrelatedDamage()) {
                                preExistingDamageAmount = preExistingDamageAmount + 1;
                                preExistingDamageList.add(mChild);
                            }
                        }
                    }
                }
            }
        }
        return preExistingDamageList;
    }
    /**
     * Refreshes the grid from the local database at once, then, online, again after storing a
     * server fetch of images from the job, level and room tiers. Offline it rebuilds once more
     * from local data.
     */
    public void callFetchMedia() {
        Log.e(TAG, "CallFetchMedia");
        swipe_refresh.setRefreshing(false);
        JobDetailsSchema mJobDetailsSchema = new JobDetailsSchema(mContext);
        jobsData = mJobDetailsSchema.fetchJobDetails(mContext, mJobID);

        Data mData = mJobDetailsSchema.fetchAllMedia(mJobID, true);
        if (mData != null) {
            try {
                preExistingDamageList = bifurcateMedia(mData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        createList();


        // The spinner shows during the network step; every exit path below turns it off.
        swipe_refresh.setRefreshing(true);
        JobDetailsSchema mJobDetailsSchema1 = new JobDetailsSchema(mContext);
        if (HelperMethods.checkNetwork(mContext)) {
            // Asks for images only across all three tiers, matching the filter in bifurcateMedia;
            // the same request object is also passed to addMedias with the data.
            MediaRequestModel mediaRequestModel = new MediaRequestModel();
            mediaRequestModel.setJobID(mJobID);
            mediaRequestModel.setJobMedia(true);
            mediaRequestModel.setLevelMedia(true);
            mediaRequestModel.setRoomMedia(true);
            mediaRequestModel.setImages(true);
            mediaRequestModel.setVideos(false);
            mediaRequestModel.setDocuments(false);
            mediaRequestModel.setAudio(false);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchMedia(getHeaderValue(0), mediaRequestModel).enqueue(new Callback<CommonMediaResponseModel>() {
                @Override
                public void onResponse(Call<CommonMediaResponseModel> call, Response<CommonMediaResponseModel> response) {
                    swipe_refresh.setRefreshing(false);
                    // A non-success HTTP status only stops the spinner, with no toast.
                    if (response.isSuccessful()) {
                        CommonMediaResponseModel objResponse = response.body();
                        if (objResponse != null) {
                            logoutFromApp(objResponse.getErrorCode());
                            if (objResponse.isSuccess()) {
                                // If all three server lists are empty, nothing is stored and the
                                // grid is not rebuilt. A null data or list counts as empty.
                                Data serverData = objResponse.getData();
                                if (serverData != null && ((serverData.getJobMedia() != null && !serverData.getJobMedia().isEmpty()) ||
                                        (serverData.getLevelMedia() != null && !serverData.getLevelMedia().isEmpty()) ||
                                        (serverData.getRoomMedia() != null && !serverData.getRoomMedia().isEmpty()))) {
                                    Data mData = objResponse.getData();
                                    if (mData != null) {
                                        MediaSchema mediaSchema = new MediaSchema(mContext);
                                        mediaSchema.addMedias(mData, mJobID, mediaRequestModel);
                                        mediaSchema.closeDB();
                                    }
                                    // The grid is rebuilt from what the database now holds rather
                                    // than directly from the response.
                                    Data mData1 = mJobDetailsSchema1.fetchAllMedia(mJobID, true);
                                    try {
                                        preExistingDamageList = bifurcateMedia(mData1);
                                        createList();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else
                                HelperMethods.showToast(objResponse.getMessage(), mContext);
                        } else
                            HelperMethods.showGeneralSWWToast(mContext);
                    }
                }

                @Override
                public void onFailure(Call<CommonMediaResponseModel> call, Throwable t) {
                    swipe_refresh.setRefreshing(false);
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            swipe_refresh.setRefreshing(false);
            Data mData1 = mJobDetailsSchema1.fetchAllMedia(mJobID, true);
            if (mData1 != null) {
                try {
                    preExistingDamageList = bifurcateMedia(mData1);
                    createList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only rebuilds from the local database; it does not contact the server.
        swipe_refresh.setRefreshing(false);
        createList();
    }

    @Override
    public void onFinishEditDialog() {
        // After the media dialog finishes, reruns the full local, media and sub-details load so
        // changes made there show.
        setUpFields();
    }

    @Override
    public void clickPosition(int pos, int bottomClickPosition) {
        /* ON CLICK MEDIA */
        FragmentManager fm = getFragmentManager();
        // Every tap opens the same full-screen dialog for the job; the tapped position is not
        // passed. This fragment is set as its target and implements the dialog's listener.
        CustomSubDetailsDialogMediaPRE dialogFragment = new CustomSubDetailsDialogMediaPRE();
        Bundle mBundle = new Bundle();
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putParcelable("key_job_data", jobsData);
        dialogFragment.setArguments(mBundle);
        dialogFragment.setTargetFragment(SubPreExistingDamageFragment.this, 0);
        dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        dialogFragment.show(fm, "CustomDialog");
    }
}
