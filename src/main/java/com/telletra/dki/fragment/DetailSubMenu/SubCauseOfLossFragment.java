/*
 * Edits the cause-of-loss part of a job's sub-details and shows a grid of up to six photos flagged
 * as cause of loss. The form is filled from the server's sub-details when a network is available,
 * and those values are stored locally; otherwise it is filled from the local schemas. Saving
 * writes the form locally as unsynced and then pushes it to the server, which rewrites it as
 * synced on success. The photo grid is always built from locally stored media, refreshed by a
 * server fetch that writes into the same store. The schema fields used on save are created only
 * inside callFetchTechnicalQuestionsAndSubDetails, so setUpFields must run before the save button
 * is usable.
 */
package com.telletra.dki.fragment.DetailSubMenu;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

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
import com.telletra.dki.components.CustomTextView;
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
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own listener for the save button, the swipe refresh, the photo popup menu, the media
 * dialog's finish callback and grid item clicks, so every user action lands in a method of this
 * class.
 */
public class SubCauseOfLossFragment extends BaseFragment
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener,
        PopupMenu.OnMenuItemClickListener, CustomSubDetailsDialogMediaCOL.DialogListener, ListItemClickListener {

    public static final String TAG = "SubCauseOfLossFragment";
    private SwipeRefreshLayout swipe_refresh;
    private Spinner sp_cause_of_loss_type, sp_cause_of_loss_damage_category, sp_cause_of_loss_damage_class,
            sp_cause_of_loss_damage_smoke_odor;
    private CustomTextView tv_cause_of_loss_damage_category, tv_cause_of_loss_damage_class, tv_cause_of_loss_damage_smoke_odor;
    /**
     * Each index holds the spinner position minus one, so -1 means the hint row is selected; only
     * the type index is read back, to choose which follow-up spinners are visible.
     */
    private int cause_of_loss_type_index, cause_of_loss_damage_category_index, cause_of_loss_damage_class_index,
            cause_of_loss_damage_smoke_index;
    private CustomEditText et_cause_of_loss_col, et_additional_site_details;
    /**
     * mJobID stays 0 unless the bundle supplies one. causeOfLossAmount is recounted by every
     * bifurcateMedia run and is the count that callSetCause checks against the six-photo limit.
     */
    int mJobID = 0, causeOfLossAmount = 0;
    public SubAllMediaAdapter mAllMediaAdapter;
    /**
     * Set by the adapter's selection callback in createList and read by showMoreMenu and the
     * popup's cause-of-loss action, so it reflects the latest selection in the grid.
     */
    private List<ChildModel> mSelectedItems;
    /**
     * A single request object reused for every push; each call to
     * callPushToServerTechnicianQuestionsAndSubDetails overwrites all of its fields before
     * sending.
     */
    private SubDetailsRequestModel objSubDetails = new SubDetailsRequestModel();
    /**
     * Backing list handed to the adapter. bifurcateMedia clears and refills this same instance,
     * and createList may append an upload placeholder after it.
     */
    private List<ChildModel> causeOfLossList = new ArrayList<>();
    private CustomButton saveBtn;

    Handler handlerCOL;
    /**
     * These three schemas stay null until callFetchTechnicalQuestionsAndSubDetails creates them,
     * and onClick and the push method dereference them.
     */
    private CauseOfLossSchema dbCOL;
    private SubrogationSchema dbSubrogation;
    private SubDetailsSchema dbSubDetails;
    private RecyclerView rv_cause_of_loss_photos;
    /**
     * Starts as the parcelable from the bundle and is replaced by the locally stored job each time
     * createList or callFetchMedia runs; populateView falls back to its cause-of-loss text when
     * the stored record lacks one.
     */
    private JobsData jobsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cause_of_loss, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Builds the photo grid from local media as soon as the view exists; this uses
        // swipe_refresh and the recycler view, so they must already be bound by initComponents.
        onRefresh();
    }

    @Override
    public void initComponents(View view) {
        // Keeps the default job id 0 when the key is absent, so later queries run for job 0.
        mJobID = mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : mJobID;
        // May be null here; createList replaces it with the locally stored job before it is read.
        jobsData = mBundle.getParcelable("key_job_data");
        tv_cause_of_loss_damage_category = view.findViewById(R.id.tv_cause_of_loss_damage_category);
        tv_cause_of_loss_damage_class = view.findViewById(R.id.tv_cause_of_loss_damage_class);
        tv_cause_of_loss_damage_smoke_odor = view.findViewById(R.id.tv_cause_of_loss_damage_smoke_odor);

        swipe_refresh = view.findViewById(R.id.swipe_refresh);
        et_cause_of_loss_col = view.findViewById(R.id.et_cause_of_loss_col);
        et_additional_site_details = view.findViewById(R.id.et_additional_site_details);
        sp_cause_of_loss_type = view.findViewById(R.id.sp_cause_of_loss_type);
        sp_cause_of_loss_damage_category = view.findViewById(R.id.sp_cause_of_loss_damage_category);
        sp_cause_of_loss_damage_smoke_odor = view.findViewById(R.id.sp_cause_of_loss_damage_smoke_odor);
        sp_cause_of_loss_damage_class = view.findViewById(R.id.sp_cause_of_loss_damage_class);
        rv_cause_of_loss_photos = view.findViewById(R.id.rv_cause_of_loss_photos);
        saveBtn = view.findViewById(R.id.saveBtn);

        //Avoid nested ScrollView scrolling issues and handle editTextView scrolling
        et_additional_site_details.setOnTouchListener((v, event) -> {
            // While the finger is down the parent is told not to intercept, so the text field
            // scrolls its own content instead of the outer scroll view; masking with ACTION_MASK
            // strips the pointer index so multi-touch variants of ACTION_UP also release it.
            // Returning false lets the text field still handle the touch for cursor and selection.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
    }

    @Override
    public void setListener() {
        saveBtn.setOnClickListener(this);
        swipe_refresh.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews() {
        setUpFields();
    }

    private void setUpFields() {
        swipe_refresh.setColorSchemeResources(R.color.colorPrimary);
        // Every array's first row acts as a hint, which is why the listeners below subtract one
        // from the position and onClick treats position 0 as nothing chosen.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext,
                R.array.cause_of_loss_array, R.layout.row_spinner);

        sp_cause_of_loss_type.setAdapter(adapter);
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(mContext,
                R.array.cause_of_loss_category_array, R.layout.row_spinner);

        sp_cause_of_loss_damage_category.setAdapter(adapter2);
        ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(mContext,
                R.array.cause_of_loss_smoke_array, R.layout.row_spinner);

        sp_cause_of_loss_damage_smoke_odor.setAdapter(adapter3);
        ArrayAdapter<CharSequence> adapter4 = ArrayAdapter.createFromResource(mContext,
                R.array.cause_of_loss_class_array, R.layout.row_spinner);

        sp_cause_of_loss_damage_class.setAdapter(adapter4);

        // The type index picks one of three layouts: 1, 4, 5, 8, 12 and 19 show category and
        // class; 3, 9 and 13 show smoke/odor; every other value, including -1 for the hint, hides
        // all three. For example, position 4 gives index 3, so smoke/odor appears while category
        // and class are hidden and set back to their hint rows.
        sp_cause_of_loss_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Here position 0 is used for hint so to work position-1
                cause_of_loss_type_index = position - 1;

                Log.e(TAG, "onItemSelected: " + position + " Name " +
                        cause_of_loss_type_index + ":" + parent.getItemAtPosition(position).toString());
                if (cause_of_loss_type_index == 1 || cause_of_loss_type_index == 4
                        || cause_of_loss_type_index == 5 || cause_of_loss_type_index == 8
                        || cause_of_loss_type_index == 12 || cause_of_loss_type_index == 19) {
                    hideOrShowDropDownList(0);
                } else if (cause_of_loss_type_index == 3 || cause_of_loss_type_index == 9 ||
                        cause_of_loss_type_index == 13) {
                    hideOrShowDropDownList(1);
                } else {
                    hideOrShowDropDownList(2);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only records the chosen category; onClick reads the spinner position directly rather
        // than this index.
        sp_cause_of_loss_damage_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Here position 0 is used for hint so to work position-1
                cause_of_loss_damage_category_index = position - 1;

                Log.e(TAG, "onItemSelected: " + position + " Name " +
                        cause_of_loss_damage_category_index + ":" + parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only records the choice; the stored smoke/odor code is computed from the spinner
        // position in onClick.
        sp_cause_of_loss_damage_smoke_odor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Here position 0 is used for hint so to work position-1
                cause_of_loss_damage_smoke_index = position - 1;
                Log.e(TAG, "Smoke Order onItemSelected: " + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Only records the chosen class; onClick reads the spinner position directly when saving.
        sp_cause_of_loss_damage_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //Here position 0 is used for hint so to work position-1
                cause_of_loss_damage_class_index = position - 1;

                Log.e(TAG, "onItemSelected: " + position + " Name " +
                        cause_of_loss_damage_class_index + ":" + parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The grid is first built from local media, then callFetchMedia refreshes it from the
        // server, and the sub-details fetch creates the schemas and fills the form.
        // onFinishEditDialog reruns this whole sequence, which sets fresh spinner adapters, so the
        // form is refilled by the fetch.
        createList();
        callFetchMedia();

        callFetchTechnicalQuestionsAndSubDetails(mJobID);

    }

    /**
     * Mode 0 shows category and class, mode 1 shows smoke/odor, mode 2 hides all three; any other
     * value changes nothing. Resetting each hidden spinner to its hint row matters for saving:
     * onClick skips category and class at position 0 and writes -1 for smoke/odor, so a hidden
     * field never carries an old choice.
     */
    private void hideOrShowDropDownList(int val) {
        switch (val) {
            case 0:
                tv_cause_of_loss_damage_smoke_odor.setVisibility(View.GONE);
                sp_cause_of_loss_damage_smoke_odor.setVisibility(View.GONE);
                tv_cause_of_loss_damage_category.setVisibility(View.VISIBLE);
                sp_cause_of_loss_damage_category.setVisibility(View.VISIBLE);
                tv_cause_of_loss_damage_class.setVisibility(View.VISIBLE);
                sp_cause_of_loss_damage_class.setVisibility(View.VISIBLE);
                //Reset hidden selections to default
                sp_cause_of_loss_damage_smoke_odor.setSelection(0);
                break;
            case 1:
                tv_cause_of_loss_damage_smoke_odor.setVisibility(View.VISIBLE);
                sp_cause_of_loss_damage_smoke_odor.setVisibility(View.VISIBLE);
                tv_cause_of_loss_damage_category.setVisibility(View.GONE);
                sp_cause_of_loss_damage_category.setVisibility(View.GONE);
                tv_cause_of_loss_damage_class.setVisibility(View.GONE);
                sp_cause_of_loss_damage_class.setVisibility(View.GONE);
                //Reset hidden selections to default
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
                //Reset hidden selections to default
                sp_cause_of_loss_damage_smoke_odor.setSelection(0);
                sp_cause_of_loss_damage_category.setSelection(0);
                sp_cause_of_loss_damage_class.setSelection(0);
                break;
        }
    }

    /**
     * Rebuilds the grid from local media and creates a new adapter on every call. When no media is
     * stored the list keeps its current contents. A placeholder entry whose only set field is the
     * local location "ic_upload" is appended while fewer than six photos are listed: with 4 cause
     * photos the grid shows 5 tiles, with 6 it shows 6 and no placeholder.
     */
    private void createList() {
        JobDetailsSchema dbCause = new JobDetailsSchema(mContext);
        Data resData = dbCause.fetchAllMedia(mJobID, true);
        if (resData != null) {
            try {
                // An exception here is only printed; because bifurcateMedia clears the list first,
                // the grid may then show a partial list.
                causeOfLossList = bifurcateMedia(resData);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        if (causeOfLossList.size() < 6) {
            ChildModel model = new ChildModel();
            model.setMediaLocationLocal("ic_upload");
            causeOfLossList.add(model);
        }
        // Refreshes the job before building the adapter so the adapter and the media dialog
        // receive the stored job rather than the bundle copy.
        jobsData = dbCause.fetchJobDetails(mContext, mJobID);
        // The selection callback remembers the adapter's current selection and opens the popup
        // only when a view was passed and exactly one photo is selected.
        mAllMediaAdapter = new SubAllMediaAdapter(mActivity, jobsData, causeOfLossList
                , this, (child_models, model, isSelected, view) -> {

            mSelectedItems = child_models;
            if (view != null && child_models.size() == 1) {
                showMoreMenu(view);
            }
        });
        // Three columns, so the maximum of six photos fills two rows.
        GridLayoutManager cause_of_loss_manager = new GridLayoutManager(mActivity, 3);

        rv_cause_of_loss_photos.setLayoutManager(cause_of_loss_manager);
        rv_cause_of_loss_photos.setItemAnimator(new DefaultItemAnimator());
        rv_cause_of_loss_photos.setAdapter(mAllMediaAdapter);
        mAllMediaAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates the shared media menu and removes the listed items, leaving menu_media_cause_loss
     * as the one of them kept; removing an id the menu does not contain changes nothing.
     */
    private void showMoreMenu(View v) {
        PopupMenu popup = new PopupMenu(mContext, v, Gravity.CENTER);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.media_bottom_extra_menu_items, popup.getMenu());
        popup.setOnMenuItemClickListener(this);
        popup.getMenu().removeItem(R.id.menu_media_info);
        popup.getMenu().removeItem(R.id.menu_media_add_note);
        popup.getMenu().removeItem(R.id.menu_media_download);
        popup.getMenu().removeItem(R.id.menu_media_share);
        popup.getMenu().removeItem(R.id.menu_media_cover_photo);
        popup.getMenu().removeItem(R.id.menu_media_pre_existing_damage);
        popup.getMenu().removeItem(R.id.menu_media_subrogation);
        popup.getMenu().removeItem(R.id.menu_media_salvage);

        if (mSelectedItems.size() > 1) {
            popup.getMenu().removeItem(R.id.menu_media_info);
            popup.getMenu().removeItem(R.id.menu_media_cause_loss);
        }

        //Force the popup to show item icons
        try {
            // Reads the private mPopup field of the AppCompat PopupMenu and calls its
            // setForceShowIcon(true) so icons are drawn; if the field or method cannot be found or
            // invoked, the catch shows the popup without icons. Both paths show it exactly once.
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            Object menuPopupHelper = field.get(popup);
            menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class)
                    .invoke(menuPopupHelper, true);
        } catch (Exception e) {
            popup.show();
            return;
        }
        popup.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only the cause-of-loss item does work; the other listed ids are consumed without action,
        // and any other id returns false so the click is not treated as handled.
        switch (item.getItemId()) {
            case R.id.menu_media_cause_loss:
                callSetCause(mSelectedItems);
                return true;
            case R.id.menu_media_share:
                return true;
            case R.id.menu_media_download:
                return true;
            case R.id.menu_media_add_note:
                return true;
            case R.id.menu_media_cover_photo:
                return true;
            case R.id.menu_media_info:
                return true;
        }
        return false;
    }

    /**
     * Stores the inverted cause flag for one photo in the local media table. When the photo is not
     * yet a cause, and so is becoming one, its unrelated-damage flag is also cleared, matching the
     * request built in callSetCause. The schema is opened and closed within this call.
     */
    private void saveOfflineFlag(ChildModel model) {
        MediaSchema mediaSchema = new MediaSchema(mContext);
        mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(),
                MediaSchema.KEY_IS_CAUSE, !model.isCause());
        if (!model.isCause()) {
            mediaSchema.setMediaFlag(model.getJobMediaID(), mJobID, model.getMediaBytesLink(),
                    MediaSchema.KEY_IS_UNRELATED_DAMAGE, false);
        }
        mediaSchema.closeDB();
    }

    /**
     * Requires a non-empty list, since the first item decides the direction of the toggle.
     * Removing is always allowed; adding is refused when it would exceed six. For example, with 5
     * cause photos adding 1 gives 6 and passes, while adding 2 gives 7 and shows the toast.
     */
    public void callSetCause(List<ChildModel> mSelectedItems) {
        if (mSelectedItems.get(0).isCause() || !(causeOfLossAmount + mSelectedItems.size() > 6)) {
            List<Integer> inArray = new ArrayList<>();
            for (int i = 0; i < mSelectedItems.size(); i++) {
                inArray.add(mSelectedItems.get(i).getJobMediaID());
            }

            CauseCoverRequestModel model = new CauseCoverRequestModel();
            model.setJobMediaIDs(inArray);
            // Every listed id gets the inverse of the first item's flag, so a mixed selection is
            // set uniformly.
            model.setCause(!mSelectedItems.get(0).isCause());
            model.setUnrelatedDamage(false);
            // The local write uses the first item of the mSelectedItems field, while the request
            // carries every selected id.
            saveOfflineFlag(this.mSelectedItems.get(0));

            sendToServer(model);

        } else
            HelperMethods.showToast("Max Cause of Loss is 6 Photos", mContext);
    }

    /**
     * Online, the server update is sent and the grid refreshed whenever a body comes back, without
     * checking its success flag; a network failure only dismisses the dialog. Offline,
     * callFetchMedia rebuilds from local storage, where saveOfflineFlag has already written the
     * change.
     */
    public void sendToServer(CauseCoverRequestModel model) {
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            HelperMethods.getAppClassInstance(mContext).getApiInterface().setCoverCause(getHeaderValue(0), model).enqueue(new Callback<CauseCoverNotesResponseModel>() {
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
        } else {
            callFetchMedia();
        }
    }

    /**
     * Clears the shared list and counter, then collects images flagged as cause from three groups,
     * so on return the counter equals the list size and the returned list is the causeOfLossList
     * field itself. Job media counts only when its level and room ids are all zero or less, level
     * media only when its room ids are zero or less, and room media always. For example, a cause
     * image in job media with room id 5 is skipped there.
     */
    private List<ChildModel> bifurcateMedia(Data resData) {

        causeOfLossList.clear();
        causeOfLossAmount = 0;

        if (resData != null) {
            Gson gson = new Gson();
            if (resData.getJobMedia() != null && resData.getJobMedia().size() > 0) {
                for (CommonMediaItemModel model : resData.getJobMedia()) {
                    if (model.getMediaType() == Constants.MediaType.IMAGE.id() && model.getLevelID() <= 0 && model.getLvlDBID() <= 0
                            && model.getRoomID() <= 0 && model.getRmDBID() <= 0) {
                        ChildModel item = HelperMethods.getChildModel(model);
                        if (model.isCause()) {
                            causeOfLossAmount++;
                            causeOfLossList.add(item);
                        }

                    }
                }
            }

            if (resData.getLevelMedia() != null && resData.getLevelMedia().size() > 0) {
                for (CommonLevelMedium model : resData.getLevelMedia()) {
                    for (CommonMediaItemModel mediaModel : model.getLevelMedia()) {
                        if (mediaModel.getMediaType() == Constants.MediaType.IMAGE.id()
                                && mediaModel.getRoomID() <= 0 && mediaModel.getRmDBID() <= 0) {

                            ChildModel item = HelperMethods.getChildModel(mediaModel);
                            if (mediaModel.isCause()) {
                                causeOfLossAmount++;
                                causeOfLossList.add(item);
                            }

                        }
                    }
                }
            }
            if (resData.getRoomMedia() != null && resData.getRoomMedia().size() > 0) {
                for (CommonRoomMedium model : resData.getRoomMedia()) {
                    for (CommonMediaItemModel mediaModel : model.getRoomMedia()) {
                        if (mediaModel.getMediaType() == Constants.MediaType.IMAGE.id()) {
                            ChildModel item = HelperMethods.getChildModel(mediaModel);
                            if (mediaModel.isCause()) {
                                causeOfLossAmount++;
                                causeOfLossList.add(item);
                            }

                        }
                    }
                }
            }

        }

        return causeOfLossList;
    }


    /**
     * Shows local media first, then, online, asks the server for images only across job, level and
     * room media, stores the reply and rebuilds again from local storage. The refresh indicator is
     * on only while that request is pending. Offline, it rebuilds from local storage once more.
     */
    public void callFetchMedia() {
        Log.e(TAG, "CallFetchMedia");

        swipe_refresh.setRefreshing(false);
        JobDetailsSchema dbCause = new JobDetailsSchema(mContext);
        jobsData = dbCause.fetchJobDetails(mContext, mJobID);
        Data resData = dbCause.fetchAllMedia(mJobID, true);
        if (resData != null) {
            try {
                causeOfLossList = bifurcateMedia(resData);
                // createList reads local media and runs bifurcateMedia itself, then builds a new
                // adapter over the result.
                createList();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        swipe_refresh.setRefreshing(true);
        JobDetailsSchema dbCause1 = new JobDetailsSchema(mContext);
        if (HelperMethods.checkNetwork(mContext)) {
            final MediaRequestModel model = new MediaRequestModel();
            model.setJobID(mJobID);
            // Videos, documents and audio are excluded, so the stored reply and the grid involve
            // images only.
            model.setJobMedia(true);
            model.setLevelMedia(true);
            model.setRoomMedia(true);
            model.setImages(true);
            model.setVideos(false);
            model.setDocuments(false);
            model.setAudio(false);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().fetchMedia(getHeaderValue(0), model).enqueue(new Callback<CommonMediaResponseModel>() {
                @Override
                public void onResponse(Call<CommonMediaResponseModel> call, Response<CommonMediaResponseModel> response) {
                    swipe_refresh.setRefreshing(false);

                    if (response.isSuccessful()) {
                        CommonMediaResponseModel mediaResponse = response.body();
                        if (mediaResponse != null) {
                            logoutFromApp(mediaResponse.getErrorCode());
                            if (mediaResponse.isSuccess()) {
                                Data serverData = mediaResponse.getData();
                                // A reply whose three groups are all null or empty is not stored,
                                // so an empty server answer leaves local media as it was. For
                                // example, empty job media, null level media and one room entry
                                // still pass and are stored.
                                if (serverData != null && !((serverData.getJobMedia() == null || serverData.getJobMedia().isEmpty()) &&
                                        (serverData.getLevelMedia() == null || serverData.getLevelMedia().isEmpty()) &&
                                        (serverData.getRoomMedia() == null || serverData.getRoomMedia().isEmpty()))) {

                                    Data data = mediaResponse.getData();
                                    if (data != null) {
                                        MediaSchema dbMedia = new MediaSchema(mContext);
                                        dbMedia.addMedias(data, mJobID, model);
                                        dbMedia.closeDB();
                                    }

                                    // Reads back through the schema created before the request, so
                                    // the grid reflects whatever addMedias has just written.
                                    Data resData = dbCause1.fetchAllMedia(mJobID, true);
                                    try {
                                        causeOfLossList = bifurcateMedia(resData);
                                        createList();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else
                                HelperMethods.showToast(mediaResponse.getMessage(), mContext);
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

            Data resData1 = dbCause1.fetchAllMedia(mJobID, true);
            if (resData1 != null) {
                try {
                    causeOfLossList = bifurcateMedia(resData1);
                    createList();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    @Override
    public void onRefresh() {
        swipe_refresh.setRefreshing(false);
        createList();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.saveBtn) {
            CauseOfLoss cause = dbCOL.fetchCauseOfLoss(mJobID);
            Subrogation sub = dbSubrogation.fetchSubrogation(mJobID);
            SubDetails subDetails = dbSubDetails.fetchSubDetails(mJobID);
            if (cause == null)
                cause = new CauseOfLoss();
            if (sub == null)
                sub = new Subrogation();
            if (subDetails == null)
                subDetails = new SubDetails();

            try {
                subDetails.setCauseOfLoss(cause);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                subDetails.setSubrogation(sub);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (sp_cause_of_loss_type.getSelectedItemPosition() > 0)
                try {
                    // The loss type is stored as the raw spinner position, not position minus one;
                    // populateView subtracts one before looking it up and adds one back for the
                    // hint row.
                    cause.setLossType(sp_cause_of_loss_type.getSelectedItemPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (!et_cause_of_loss_col.getText().toString().isEmpty())
                try {
                    cause.setCauseOfLoss(et_cause_of_loss_col.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // Category and class store position minus one; for example, position 3 stores 2. A
            // spinner left on its hint row, including one reset by hideOrShowDropDownList, keeps
            // the stored value.
            if (sp_cause_of_loss_damage_category.getSelectedItemPosition() > 0)
                try {
                    cause.setDamageRestoCat(sp_cause_of_loss_damage_category.getSelectedItemPosition() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            if (sp_cause_of_loss_damage_class.getSelectedItemPosition() > 0)
                try {
                    cause.setDamageRestoClass(sp_cause_of_loss_damage_class.getSelectedItemPosition() - 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            try {
                // Maps the smoke/odor spinner position to the stored code. Position 0 (hint)
                // stores -1, position 1 stores 3, and any later position p stores p - 2. For
                // example, position 2 stores 0 and position 4 stores 2. populateView reverses
                // this: a stored 3 selects position 1, -1 the hint, and any other code selects
                // code + 2. Both places must change together.
                cause.setSmokeOdor(sp_cause_of_loss_damage_smoke_odor.getSelectedItemPosition() == 0 ? -1 : sp_cause_of_loss_damage_smoke_odor.getSelectedItemPosition() == 1 ? 3 : sp_cause_of_loss_damage_smoke_odor.getSelectedItemPosition() - 2);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // getText can return null, in which case requireNonNull throws, the catch prints
                // it and the previous description stays; otherwise the description is written even
                // when empty.
                cause.setLossDescription(Objects.requireNonNull(et_additional_site_details.getText()).toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            subDetails.setCauseOfLoss(cause);
            // The unsynced flag and the third argument 1 go together here; the writes made after a
            // server reply use true and 0 instead. Writing locally before pushing keeps the edit
            // if the push fails.
            subDetails.setSync(false);

            dbSubDetails.addSubDetails(subDetails, mJobID, 1);
            dbCOL.addCauseOfLoss(cause, mJobID, 1);
            callPushToServerTechnicianQuestionsAndSubDetails(subDetails, cause, mJobID);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (handlerCOL != null) {
            handlerCOL.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Creates fresh schema instances on every call, including reruns from onFinishEditDialog. A
     * successful reply fills the form and stores the cause of loss, sub-details and subrogation
     * with flag 0 and sync true; any error reply, unreadable body or network failure shows a toast
     * and falls back to populateStoredView. Offline, the stored cause of loss fills the form
     * directly.
     */
    private void callFetchTechnicalQuestionsAndSubDetails(int mJobID) {
        dbCOL = new CauseOfLossSchema(mContext);
        dbSubDetails = new SubDetailsSchema(mContext);
        dbSubrogation = new SubrogationSchema(mContext);
        if (HelperMethods.checkNetwork(mContext)) {
            showDialog();
            BaseRequest model = new BaseRequest(mJobID);
            HelperMethods.getAppClassInstance(mContext).getApiInterface().getTechnicianQuestionsAndSubDetails(getHeaderValue(0), model).enqueue(new Callback<TechnicianQuestionsSubDetailsResponseModel>() {
                @Override
                public void onResponse(Call<TechnicianQuestionsSubDetailsResponseModel> call, Response<TechnicianQuestionsSubDetailsResponseModel> response) {
                    dismissDialog();
                    if (response.isSuccessful()) {
                        TechnicianQuestionsSubDetailsResponseModel questionsListModel = response.body();
                        if (questionsListModel != null) {
                            logoutFromApp(questionsListModel.getErrorCode());
                            if (questionsListModel.isSuccess()) {
                                SubDetails subDetails = questionsListModel.getData().getSubDetails();
                                CauseOfLoss cl = subDetails.getCauseOfLoss();
                                try {
                                    // The form is filled before storing, and inside its own try,
                                    // so a failure while filling the views does not stop the
                                    // server data from being written locally.
                                    populateView(cl, mJobID);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dbCOL.addCauseOfLoss(cl, mJobID, 0);

                                subDetails.setSync(true);
                                dbSubDetails.addSubDetails(subDetails, mJobID, 0);
                                dbSubrogation.addSubrogation(subDetails.getSubrogation(), mJobID, 0);

                            } else {
                                HelperMethods.showToast(questionsListModel.getMessage(), mContext);
                                populateStoredView();
                            }

                        } else {
                            HelperMethods.showGeneralSWWToast(mContext);
                            populateStoredView();
                        }
                    } else {
                        HelperMethods.showGeneralSWWToast(mContext);
                        populateStoredView();
                    }
                }

                @Override
                public void onFailure(Call<TechnicianQuestionsSubDetailsResponseModel> call, Throwable t) {
                    dismissDialog();
                    t.printStackTrace();
                    HelperMethods.showGeneralSWWToast(mContext);
                    populateStoredView();
                }
            });
        } else {
            CauseOfLoss cl = dbCOL.fetchCauseOfLoss(mJobID);
            Subrogation sub = dbSubrogation.fetchSubrogation(mJobID);
            SubDetails subDetails = dbSubDetails.fetchSubDetails(mJobID);
            // These attachments affect only the in-memory sub-details object; only the cause of
            // loss is used to fill the form.
            if (cl != null && subDetails != null)
                subDetails.setCauseOfLoss(cl);
            if (sub != null && subDetails != null)
                subDetails.setSubrogation(sub);
            try {

                populateView(cl, mJobID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Fills the form from the locally stored cause of loss when the server's copy could not be
     * read; with none stored the form stays at its defaults.
     */
    private void populateStoredView() {
        try {
            populateView(dbCOL.fetchCauseOfLoss(mJobID), mJobID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires a non-null record; callers wrap the call in try so a missing record leaves the form
     * as it is. A negative loss type selects the type from the job's cause-of-loss text, and the
     * +1 on each lookup skips the hint row.
     */
    private void populateView(CauseOfLoss causeOfLoss, int mJobID) {
        if (causeOfLoss.getLossType() >= 0) {
            sp_cause_of_loss_type.setSelection(HelperMethods.getCauseOfLossType(mContext, HelperMethods.getCauseOfLossType(mContext, causeOfLoss.getLossType() - 1)) + 1);
        } else
            sp_cause_of_loss_type.setSelection(HelperMethods.getCauseOfLossType(mContext, jobsData.getCauseOfLoss()) + 1);
        if (causeOfLoss.getCauseOfLoss() != null) {
            et_cause_of_loss_col.setText(causeOfLoss.getCauseOfLoss());
        } else
            et_cause_of_loss_col.setText(jobsData.getCauseOfLoss());
        if (causeOfLoss.getLossDescription() != null) {
            et_additional_site_details.setText(causeOfLoss.getLossDescription());
        }
        // Category, class and smoke/odor are each optional and each in its own try, so a failed
        // lookup for one still lets the others be set.
        if (causeOfLoss.getDamageRestoCat() != null) {
            try {
                sp_cause_of_loss_damage_category.setSelection(HelperMethods.getCauseOfLossCategory(mContext, HelperMethods.getCauseOfLossCategory(mContext, causeOfLoss.getDamageRestoCat().intValue()))+1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (causeOfLoss.getDamageRestoClass() != null) {
            try {
                sp_cause_of_loss_damage_class.setSelection(HelperMethods.getCauseOfLossClass(mContext, HelperMethods.getCauseOfLossClass(mContext, causeOfLoss.getDamageRestoClass().intValue()))+1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (causeOfLoss.getSmokeOdor() != null) {
            try {
                // Code 3 maps to position 1, -1 to the hint at position 0, and every other code is
                // offset by 2. This must match the save mapping in onClick.
                if (causeOfLoss.getSmokeOdor().intValue() == 3) {
                    sp_cause_of_loss_damage_smoke_odor.setSelection(1);
                } else if (causeOfLoss.getSmokeOdor().intValue() == -1) {
                    sp_cause_of_loss_damage_smoke_odor.setSelection(0);
                } else
                    sp_cause_of_loss_damage_smoke_odor.setSelection(HelperMethods.getCauseOfLossOdor(mContext, HelperMethods.getCauseOfLossOdor(mContext, causeOfLoss.getSmokeOdor().intValue()))+2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Online, the request is built from subDetails with subrogation forced to null, so this push
     * sends no subrogation. Offline, the cause of loss, sub-details and subrogation are stored
     * with flag 1, repeating the local write onClick already made.
     */
    private void callPushToServerTechnicianQuestionsAndSubDetails(SubDetails subDetails, CauseOfLoss causeOfLoss, int jobID) {
        if (HelperMethods.checkNetwork(mContext)) {
            objSubDetails.setJobID(jobID);
            objSubDetails.setUnrelatedInfo(subDetails.getUnrelatedInfo());
            objSubDetails.setSubrogation(null);
            objSubDetails.setSalvage(subDetails.getSalvage());
            objSubDetails.setApprovalDetails(subDetails.getApprovalDetails());
            objSubDetails.setCauseOfLoss(subDetails.getCauseOfLoss());
            showDialog();

            HelperMethods.getAppClassInstance(mContext).getApiInterface().setSubDetails(getHeaderValue(0), objSubDetails).enqueue(new Callback<BaseResponse>() {
                @Override
                public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                    // The dialog is dismissed before any branch so an error reply still closes it.
                    dismissDialog();
                    if (response.isSuccessful()) {
                        BaseResponse baseResponse = response.body();
                        if (baseResponse != null) {
                            logoutFromApp(baseResponse.getErrorCode());
                            if (baseResponse.isSuccess()) {
                                HelperMethods.showToast("Saved!", mContext);
                                // Only a successful server reply marks the sub-details and cause
                                // of loss as synced. A failure or error reply leaves the unsynced
                                // local copy in place.
                                subDetails.setSync(true);
                                dbSubDetails.addSubDetails(subDetails, jobID, 0);
                                dbCOL.addCauseOfLoss(causeOfLoss, jobID, 0);
                            } else
                                HelperMethods.showToast(baseResponse.getMessage(), mContext);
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
            HelperMethods.showToast("Saved Locally!", mContext);
            dbSubDetails.addSubDetails(subDetails, jobID, 1);
            dbCOL.addCauseOfLoss(causeOfLoss, jobID, 1);
            dbSubrogation.addSubrogation(subDetails.getSubrogation(), jobID, 1);
        }
    }

    @Override
    public void onResume() {
        // Relies on createList having built the adapter, which happens when the view is created
        // through onRefresh.
        super.onResume();
        mAllMediaAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFinishEditDialog() {
        setUpFields();
    }

    @Override
    public void clickPosition(int position, int tag) {
        FragmentManager fm = getFragmentManager();
        CustomSubDetailsDialogMediaCOL customDialogMedia = new CustomSubDetailsDialogMediaCOL();

        Bundle bundle = new Bundle();
        bundle.putInt("key_main_job_id", mJobID);
        bundle.putParcelable("key_job_data", jobsData);

        customDialogMedia.setArguments(bundle);
        customDialogMedia.setTargetFragment(this, 0);
        customDialogMedia.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
        customDialogMedia.show(fm, "CustomDialog");
    }

}
