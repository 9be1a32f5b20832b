/*
 * Shows the salvage part of a job: a three-column grid of the job's salvage-flagged images and a
 * salvage comment box, each read from the local database and refreshed from the server.
 * setUpFields builds the grid from stored media, starts a media fetch and loads the saved
 * sub-details. Each media fetch writes server media into the local store, then rebuilds the grid
 * from that store. Saving the comment writes a SubDetails record locally first and then pushes it,
 * or keeps it locally when offline. Picking one image opens a popup whose salvage action flips
 * that flag for the selection and then fetches media again.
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

public class SubSalvageFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, ListItemClickListener, PopupMenu.OnMenuItemClickListener, CustomSubDetailsDialogMediaSAL.DialogListener {
    public static final String TAG = "SubSalvageFragment";

    private RecyclerView rv_salvage_photos;
    private CustomEditText et_salvage_comments;
    private CustomButton saveBtn;
    /**
     * Stays 0 unless the arguments carry "key_main_job_id"; every database read and request here
     * is keyed by this value.
     */
    int mJobID = 0;
    JobsData jobsData;
    private SubAllMediaAdapter mAllMediaAdapter;
    private SwipeRefreshLayout swipe_refresh;

    /**
     * These three schema handles are null until callFetchTechnicalQuestionsAndSubDetails assigns
     * them, so the save button only works after setUpFields has run.
     */
    private CauseOfLossSchema dbCOL;
    private SubrogationSchema dbSubrogation;
    private SubDetailsSchema dbSubDetails;

    /**
     * One request object is reused for every save, and each push overwrites its fields before
     * sending.
     */
    private SubDetailsRequestModel objSubDetails = new SubDetailsRequestModel();

    /**
     * Holds the grid contents: the salvage images plus, when there is room, one trailing upload
     * placeholder. bifurcateMedia clears and refills this same list, so the adapter and this field
     * always share one instance.
     */
    private List<ChildModel> salvageList = new ArrayList<>();
    /**
     * Stays null until the adapter reports a selection; showMoreMenu and the salvage action read
     * it.
     */
    private List<ChildModel> mSelectedItems = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_salvage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only redraws the grid from local media; setUpFields is what starts the network requests.
        onRefresh();
    }

    @Override
    public void initComponents(View view) {
        // Keeps the previous value, 0 on first use, when the key is absent, rather than failing.
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        jobsData = mBundle.getParcelable("key_job_data");

        saveBtn = view.findViewById(R.id.saveBtn);

        et_salvage_comments = view.findViewById(R.id.et_salvage_comments);

        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        rv_salvage_photos = view.findViewById(R.id.rv_salvage_photos);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reads what is already stored for the job and fills in any missing record with an
            // empty object. The typed salvage text is set on the SubDetails, which is marked
            // unsynced and stored before the push. The local copy is kept even if the request
            // later fails.
            case R.id.saveBtn: {
                CauseOfLoss objCOL = dbCOL.fetchCauseOfLoss(mJobID);
                Subrogation objSR = dbSubrogation.fetchSubrogation(mJobID);
                SubDetails objSD = dbSubDetails.fetchSubDetails(mJobID);

                if (objSD == null)
                    objSD = new SubDetails();
                if (objCOL == null)
                    objCOL = new CauseOfLoss();
                if (objSR == null)
                    objSR = new Subrogation();

                objSD.setCauseOfLoss(objCOL);
                objSD.setSubrogation(objSR);
                // requireNonNull turns a null editor text into a NullPointerException here, not an
                // empty salvage value.
                objSD.setSalvage(Objects.requireNonNull(et_salvage_comments.getText()).toString());
                objSD.setSync(false);

                dbSubDetails.addSubDetails(objSD, mJobID, 0);

                callPushToServerTechnicianQuestionsAndSubDetails(objSD, objCOL, mJobID);
                break;
            }
        }
    }

    private void setUpFields() {
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);

        // createList draws from local data at once. callFetchMedia then draws again and asks the
        // server for fresh media.
        createList();
        callFetchMedia();
        callFetchTechnicalQuestionsAndSubDetails(mJobID);
    }

    //region API Calls
    //region Get Technician Questions and SubDetails
    private void callFetchTechnicalQuestionsAndSubDetails(final int checkListID) {
        dbCOL = new CauseOfLossSchema(mContext);
        dbSubDetails = new SubDetailsSchema(mContext);
        dbSubrogation = new SubrogationSchema(mContext);

        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();

            final ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            BaseRequest objRequest = new BaseRequest(checkListID);
            apiInterface.getTechnicianQuestionsAndSubDetails(getHeaderValue(0), objRequest).enqueue(new Callback<TechnicianQuestionsSubDetailsResponseModel>() {
                @Override
                public void onResponse(Call<TechnicianQuestionsSubDetailsResponseModel> call, Response<TechnicianQuestionsSubDetailsResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        TechnicianQuestionsSubDetailsResponseModel objResponse = response.body();
                        if (objResponse != null) {
                            // Receives the error code before the success check, so a logout-type
                            // code is handled even on a failed response.
                            logoutFromApp(objResponse.getErrorCode());
                            if (objResponse.isSuccess()) {
                                // Reads getData() without a null check, so a successful response
                                // must carry data and sub-details.
                                SubDetails objSD = objResponse.getData().getSubDetails();
                                CauseOfLoss objCOL = objSD.getCauseOfLoss();

                                et_salvage_comments.setText(objSD.getSalvage());

                                // The three writes use different third arguments: 0 for cause of
                                // loss and subrogation, 1 for sub-details. The storage calls give
                                // these values their meaning.
                                dbCOL.addCauseOfLoss(objCOL, checkListID, 0);

                                objSD.setSync(true);
                                dbSubDetails.addSubDetails(objSD, checkListID, 1);
                                dbSubrogation.addSubrogation(objSD.getSubrogation(), checkListID, 0);
                            } else HelperMethods.showToast(objResponse.getMessage(), mContext);
                        } else HelperMethods.showGeneralSWWToast(mContext);
                    } else HelperMethods.showGeneralSWWToast(mContext);
                }

                @Override
                public void onFailure(Call<TechnicianQuestionsSubDetailsResponseModel> call, Throwable t) {
                    dismissDialog();

                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });

        } else {
            CauseOfLoss objCOL = dbCOL.fetchCauseOfLoss(checkListID);
            Subrogation objSR = dbSubrogation.fetchSubrogation(checkListID);
            SubDetails objSD = dbSubDetails.fetchSubDetails(checkListID);

            try {
                objSD.setCauseOfLoss(objCOL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                objSD.setSubrogation(objSR);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                et_salvage_comments.setText(objSD.getSalvage());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //region Set Technician Questions and SubDetails
    private void callPushToServerTechnicianQuestionsAndSubDetails(final SubDetails objSD, final CauseOfLoss objCol, final int checkListID) {
        if (HelperMethods.checkNetwork(mContext)) {
            objSubDetails.setJobID(checkListID);
            objSubDetails.setUnrelatedInfo(objSD.getUnrelatedInfo());
            // Subrogation is cleared on the request every time, so this call never sends it, even
            // though objSD carries one.
            objSubDetails.setSubrogation(null);
            objSubDetails.setSalvage(objSD.getSalvage());
            objSubDetails.setApprovalDetails(objSD.getApprovalDetails());
            // Takes cause of loss from objSD, which onClick has already set, not from the objCol
            // argument. objCol is used only on the offline path.
            objSubDetails.setCauseOfLoss(objSD.getCauseOfLoss());

            showDialog();

            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            apiInterface.setSubDetails(getHeaderValue(0), objSubDetails).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    dismissDialog();

                    if (response.isSuccessful()) {
                        BaseResponse objResponse = response.body();
                        if (objResponse != null) {
                            logoutFromApp(objResponse.getErrorCode());
                            if (objResponse.isSuccess()) {
                                HelperMethods.showToast("Saved!", mContext);

                                objSD.setSync(true);
                                dbSubDetails.addSubDetails(objSD, checkListID, 0);
                            } else HelperMethods.showToast(objResponse.getMessage(), mContext);
                        } else HelperMethods.showGeneralSWWToast(mContext);
                    } else HelperMethods.showGeneralSWWToast(mContext);
                }

                @Override
                public void onFailure(Call<BaseResponse> call, Throwable t) {
                    dismissDialog();

                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                }
            });
        } else {
            HelperMethods.showToast("Saved Locally!", mContext);

            dbSubDetails.addSubDetails(objSD, checkListID, 1);
            dbCOL.addCauseOfLoss(objCol, checkListID, 1);
            dbSubrogation.addSubrogation(objSD.getSubrogation(), checkListID, 1);
        }
    }
    //endregion

    //endregion

    //region Media Functions
    private void createList() {
        JobDetailsSchema dbJobDetails = new JobDetailsSchema(mContext);
        final Data objData = dbJobDetails.fetchAllMedia(mJobID, true);

        if (objData != null) {
            try {
                // If the stored data is null, this step is skipped and salvageList keeps its
                // current contents.
                salvageList = bifurcateMedia(objData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // -1 stands for no limit. Example: a limit of 6 with 5 salvage images gives 5 < 6, so a
        // sixth "ic_upload" cell is added. With 6 images, no upload cell appears.
        int mediaCount = HelperMethods.getMaxMediaCount(mJobID, mContext);

        if (salvageList.size() < mediaCount || mediaCount == -1) {
            ChildModel item = new ChildModel();
            item.setMediaLocationLocal("ic_upload");

            salvageList.add(item);
        }

        // Reloads jobsData from the database, replacing the parcel read from the arguments, before
        // passing it to the adapter and later to the dialog.
        jobsData = dbJobDetails.fetchJobDetails(mContext, mJobID);
        mAllMediaAdapter = new SubAllMediaAdapter(mActivity, jobsData, salvageList, this,
                (selectedItems, item, selected, v) -> {
                    this.mSelectedItems = selectedItems;

                    if (v != null) {
                        if (selectedItems.size() == 1) {
                            showMoreMenu(v);
                        }
                    }
                });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(mActivity, 3);

        rv_salvage_photos.setLayoutManager(gridLayoutManager);
        rv_salvage_photos.setItemAnimator(new DefaultItemAnimator());
        rv_salvage_photos.setAdapter(mAllMediaAdapter);

        mAllMediaAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates the shared media menu and removes every listed action, leaving salvage as the
     * action this screen handles. Removing an id that is absent from a Menu does nothing, so
     * repeated removals are harmless.
     */
    private void showMoreMenu(View v) {
        PopupMenu actionsPopupMenu = new PopupMenu(this.mContext, v, Gravity.CENTER);
        actionsPopupMenu.getMenuInflater().inflate(R.menu.media_bottom_extra_menu_items, actionsPopupMenu.getMenu());
        actionsPopupMenu.setOnMenuItemClickListener(this);

        actionsPopupMenu.getMenu().removeItem(R.id.menu_media_info);
        actionsPopupMenu.getMenu().removeItem(R.id.menu_media_add_note);
        actionsPopupMenu.getMenu().removeItem(R.id.menu_media_download);
        actionsPopupMenu.getMenu().removeItem(R.id.menu_media_share);
        actionsPopupMenu.getMenu().removeItem(R.id.menu_media_cover_photo);
        actionsPopupMenu.getMenu().removeItem(R.id.menu_media_cause_loss);
        actionsPopupMenu.getMenu().removeItem(R.id.menu_media_pre_existing_damage);
        actionsPopupMenu.getMenu().removeItem(R.id.menu_media_subrogation);

        if (mSelectedItems.size() > 1) {
            actionsPopupMenu.getMenu().removeItem(R.id.menu_media_info);
            actionsPopupMenu.getMenu().removeItem(R.id.menu_media_salvage);
        }

        // Force the popup to show item icons via the internal popup helper
        try {
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(actionsPopupMenu);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class).invoke(menuPopupHelper, true);
        } catch (Exception e) {
            actionsPopupMenu.show();
            return;
        }
        actionsPopupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the salvage action does any work. The other listed ids are consumed with true and
        // do nothing, and unknown ids return false.
        switch (item.getItemId()) {
            case R.id.menu_media_salvage: {
                callSetSalvage(mSelectedItems);
                return true;
            }
            case R.id.menu_media_info: {

                return true;
            }
            case R.id.menu_media_add_note: {

                return true;
            }
            case R.id.menu_media_download: {

                return true;
            }
            case R.id.menu_media_cover_photo: {

                return true;
            }
            case R.id.menu_media_share: {

                return true;
            }
            case R.id.menu_media_cause_loss: {

                return true;
            }
            case R.id.menu_media_pre_existing_damage: {

                return true;
            }

            default:
                return false;
        }
    }

    /**
     * Writes the opposite of the item's current salvage flag into the local media table, by job
     * media id, job id and bytes link, then closes the handle.
     */
    private void saveOfflineFlag(ChildModel item) {
        MediaSchema dbMedia = new MediaSchema(mContext);
        dbMedia.setMediaFlag(item.getJobMediaID(), mJobID, item.getMediaBytesLink(), MediaSchema.KEY_IS_SALVAGE, !item.isSalvage());
        dbMedia.closeDB();
    }

    /**
     * For Salvage
     */
    private void callSetSalvage(List<ChildModel> selectedList) {
        List<Integer> jobMediaIds = new ArrayList<Integer>();
        for (int i = 0; i < selectedList.size(); i++) {
            jobMediaIds.add(selectedList.get(i).getJobMediaID());
        }

        CauseCoverRequestModel objRequest = new CauseCoverRequestModel();
        objRequest.setJobMediaIDs(jobMediaIds);
        objRequest.setSalvage(!selectedList.get(0).isSalvage());

        saveOfflineFlag(selectedList.get(0));
        sendToServer(objRequest);
    }

    /**
     * On any reply with a body, and also when offline, it reloads media through callFetchMedia,
     * which redraws the grid. A failure or empty body only closes the dialog.
     */
    public void sendToServer(CauseCoverRequestModel objRequest) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            apiInterface.setCoverCause(getHeaderValue(0), objRequest).enqueue(new Callback<CauseCoverNotesResponseModel>() {
                @Override
                public void onResponse(Call<CauseCoverNotesResponseModel> call, final Response<CauseCoverNotesResponseModel> response) {
                    dismissDialog();
                    CauseCoverNotesResponseModel objResponse = response.body();
                    if (objResponse != null) {
                        callFetchMedia();
                    }
                }

                @Override
                public void onFailure(Call<CauseCoverNotesResponseModel> call, Throwable t) {
                    dismissDialog();
                }
            });
        } else callFetchMedia();
    }

    /**
     * Counts the images bifurcateMedia added in its last run; it equals the number of real,
     * non-placeholder items it put in salvageList.
     */
    int salvageAmount = 0;

    /**
     * Clears the shared list and refills it with salvage-flagged images only. Job media must have
     * no level or room by both local and server ids. Level media must have no room. Room media is
     * taken as is. Example: a job image with level id 3 is skipped here, but the same image listed
     * under level media with no room is added if it is flagged salvage.
     */
    private List<ChildModel> bifurcateMedia(Data objMediaData) {
        salvageList.clear();
        salvageAmount = 0;

        if (objMediaData != null) {
            new Gson();

            if (objMediaData.getJobMedia() != null && objMediaData.getJobMedia().size() > 0) {
                for (CommonMediaItemModel objMedia : objMediaData.getJobMedia()) {

                    // A value of 0 or less in each id field means no level or room. The checks
                    // keep an image from being counted again under its level or room group.
                    if (objMedia.getMediaType() == Constants.MediaType.IMAGE.id() &&
                            objMedia.getLevelID() <= 0 && objMedia.getLvlDBID() <= 0 &&
                            objMedia.getRoomID() <= 0 && objMedia.getRmDBID() <= 0) {
                        ChildModel objChild = HelperMethods.getChildModel(objMedia);
                        if (objMedia.isSalvage()) {
                            ++salvageAmount;

                            salvageList.add(objChild);
                        }
                    }
                }
            }

            if (objMediaData.getLevelMedia() != null && objMediaData.getLevelMedia().size() > 0) {
                for (CommonLevelMedium objMedia :
                        objMediaData.getLevelMedia()) {
                    for (CommonMediaItemModel item : objMedia.getLevelMedia()) {
                        if (item.getMediaType() == Constants.MediaType.IMAGE.id() && item.getRoomID() <= 0 && item.getRmDBID() <= 0) {
                            ChildModel objChild = HelperMethods.getChildModel(item);
                            if (item.isSalvage()) {
                                ++salvageAmount;

                                salvageList.add(objChild);
                            }
                        }
                    }
                }
            }

            if (objMediaData.getRoomMedia() != null && objMediaData.getRoomMedia().size() > 0) {
                for (CommonRoomMedium objMedia :
                        objMediaData.getRoomMedia()) {
                    for (CommonMediaItemModel item : objMedia.getRoomMedia()) {

                        if (item.getMediaType() == Constants.MediaType.IMAGE.id()) {
                            ChildModel objChild = HelperMethods.getChildModel(item);
                            if (item.isSalvage()) {
                                ++salvageAmount;

                                salvageList.add(objChild);
                            }
                        }
                    }
                }
            }
        }
        return salvageList;
    }

    /**
     * Call Fetch Media
     */
    public void callFetchMedia() {
        Log.e(TAG, "CallFetchMedia");
        // The spinner is turned off for the local pass and back on just before the network step.
        // Each network or offline branch turns it off again.
        swipe_refresh.setRefreshing(false);

        JobDetailsSchema dbJobDetails = new JobDetailsSchema(mContext);
        jobsData = dbJobDetails.fetchJobDetails(mContext, mJobID);

        Data objData = dbJobDetails.fetchAllMedia(mJobID, true);
        if (objData != null) {
            try {
                bifurcateMedia(objData);
                // createList runs bifurcateMedia again on its own fresh read, so the call just
                // before it only matters for salvageAmount.
                createList();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        swipe_refresh.setRefreshing(true);
        final JobDetailsSchema dbCommon = new JobDetailsSchema(mContext);
        if (HelperMethods.checkNetwork(mContext)) {
            MediaRequestModel objRequest = new MediaRequestModel();
            objRequest.setJobID(mJobID);
            objRequest.setJobMedia(true);
            objRequest.setLevelMedia(true);
            objRequest.setRoomMedia(true);
            objRequest.setImages(true);
            objRequest.setVideos(false);
            objRequest.setDocuments(false);
            objRequest.setAudio(false);
            ApiInterface apiInterface = HelperMethods.getAppClassInstance(mContext).getApiInterface();
            apiInterface.fetchMedia(getHeaderValue(0), objRequest).enqueue(new Callback<CommonMediaResponseModel>() {
                @Override
                public void onResponse(Call<CommonMediaResponseModel> call, final Response<CommonMediaResponseModel> response) {

                    swipe_refresh.setRefreshing(false);
                    // An unsuccessful HTTP status only stops the spinner, with no toast, unlike
                    // the other requests here.
                    if (response.isSuccessful()) {
                        CommonMediaResponseModel objResponse = response.body();
                        if (objResponse != null) {
                            logoutFromApp(objResponse.getErrorCode());
                            if (objResponse.isSuccess()) {
                                // A null data or media list counts as empty. When all are empty,
                                // the method returns before storing anything or rebuilding the
                                // grid, so the locally loaded media stays on screen.
                                Data serverData = objResponse.getData();
                                if (serverData == null || ((serverData.getJobMedia() == null || serverData.getJobMedia().isEmpty()) &&
                                        (serverData.getLevelMedia() == null || serverData.getLevelMedia().isEmpty()) &&
                                        (serverData.getRoomMedia() == null || serverData.getRoomMedia().isEmpty()))) {
                                    return;
                                }

                                Data objData = objResponse.getData();

                                if (objData != null) {
                                    MediaSchema dbMedia = new MediaSchema(mContext);
                                    // The request object is passed along with the data so the
                                    // storage call knows which media kinds were asked for.
                                    dbMedia.addMedias(objData, mJobID, objRequest);
                                    dbMedia.closeDB();
                                }

                                // The grid is rebuilt from the merged local store, so images that
                                // exist only locally are still shown alongside the server results.
                                final Data objCommonData = dbCommon.fetchAllMedia(mJobID, true);

                                try {
                                    bifurcateMedia(objCommonData);
                                    createList();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else HelperMethods.showToast(objResponse.getMessage(), mContext);
                        } else HelperMethods.showGeneralSWWToast(mContext);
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

            Data objCommonData = dbCommon.fetchAllMedia(mJobID, true);
            if (objCommonData != null) {
                try {
                    bifurcateMedia(objCommonData);
                    createList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //endregion

    @Override
    public void onRefresh() {
        swipe_refresh.setRefreshing(false);
        createList();
    }

    @Override
    public void onFinishEditDialog() {
        setUpFields();
    }

    /**
     * For RecyclerView Items Click
     *
     * @param position
     */
    @Override
    public void clickPosition(final int position, int from) {
        FragmentManager fm = getFragmentManager();
        CustomSubDetailsDialogMediaSAL customSubDetailsDialogMedia = new CustomSubDetailsDialogMediaSAL();
        Bundle mBundle = new Bundle();
        mBundle.putInt("key_main_job_id", mJobID);
        mBundle.putParcelable("key_job_data", jobsData);
        customSubDetailsDialogMedia.setArguments(mBundle);
        customSubDetailsDialogMedia.setTargetFragment(SubSalvageFragment.this, 0);
        customSubDetailsDialogMedia.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        customSubDetailsDialogMedia.show(fm, "CustomDialog");

    }
}
