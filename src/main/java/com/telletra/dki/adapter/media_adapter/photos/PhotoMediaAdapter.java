/*
 * Shows a job's photos grouped into expandable sections and lets the user pick photos one by one
 * or a whole section at a time. Each picked photo is both held in selectedItems and flagged
 * selected on its ChildModel, and every path that changes one also changes the other. The list
 * object itself goes to the listener, so the host sees later changes too. A plain click on a child
 * only reports it, a long press toggles it, and a section checkbox selects or clears all of its
 * children. clearSelectedItems and selectAllItems reset or fill the selection and redraw every
 * row.
 */
package com.telletra.dki.adapter.media_adapter.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.components.expandablerecyclerview.ExpandableRecyclerAdapter;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.model.media.ParentModel;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoMediaAdapter extends ExpandableRecyclerAdapter<ParentModel, ChildModel, ParentViewHolder, ChildViewHolder> {
    private static final String TAG = PhotoMediaAdapter.class.getSimpleName();
    // region Member Variables
    public static final int PARENT_NORMAL = 1;
    /**
     * Must differ from PARENT_NORMAL, because isParentViewType tells rows apart by comparing
     * against that value alone.
     */
    public static final int CHILD_NORMAL = 3;

    /**
     * Picked photos in the order they were added. This same list is passed to the listener on
     * every event and returned by selectAllItems.
     */
    private List<ChildModel> selectedItems = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    private SetPhotoMediaItemClickListener photoMediaItemClickListener;
    /**
     * Minimum thumbnail size from the host; it is truncated to int at bind time, so 120.9 becomes
     * 120.
     */
    private float width, height;

    public PhotoMediaAdapter(Context context, List<ParentModel> parentItemList, float width, float height,
                             SetPhotoMediaItemClickListener photoMediaItemClickListener) {
        super(parentItemList);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.photoMediaItemClickListener = photoMediaItemClickListener;
        this.width = width;
        this.height = height;
    }

    /*--------------------------------------------------------------------------------------------
     |
     | Get Thumbnails from Video
     |
     *-------------------------------------------------------------------------------------------*/
    public static Bitmap retrieveVideoFrameFromVideo(String videoPath) throws Throwable {
        // Returns the frame nearest to 1 microsecond into the video, or null if the retriever
        // yields no frame. Any exception is printed and rethrown as a Throwable with the original
        // message appended.
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            // From API 21 the overload taking an empty header map is used; older releases use the
            // path-only overload.
            if (Build.VERSION.SDK_INT >= 21) {
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                mediaMetadataRetriever.setDataSource(videoPath);
            }
            // OPTION_CLOSEST takes the frame nearest the given time even when it is not a sync
            // frame.
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retrieve VideoFrameFromVideo(String videoPath)"
                    + e.getMessage());
        } finally {
            // Released in finally, so native resources are freed on both success and failure. The
            // null check covers a constructor that threw.
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    // endregion Member Variables

    /*--------------------------------------------------------------------------------------------
     |
     | Inteface for Photo Click
     |
     *-------------------------------------------------------------------------------------------*/
    public interface SetPhotoMediaItemClickListener {
        /**
         * selectedPhotos is the live selection list. For section-checkbox events, selectedPhoto
         * and childViewHolder are null and isAllDeSelected is true whether the box was checked or
         * cleared. isLongPress is true only for long presses.
         */
        void onItemClickListener(List<ChildModel> selectedPhotos, ChildModel selectedPhoto, boolean isAllDeSelected, ChildViewHolder childViewHolder, boolean isLongPress);
    }

    /*--------------------------------------------------------------------------------------------
     |
     |  Clear Slected Photos
     |
     *-------------------------------------------------------------------------------------------*/
    public void clearSelectedItems() {
        // Clears the list and every parent's and child's flag, then redraws.
        selectedItems.clear();
        List<ParentModel> parentModelList = getParentList();
        for (ParentModel parentModel : parentModelList) {
            parentModel.setSelected(false);
            for (ChildModel childModel : parentModel.getChildList()) {
                childModel.setSelected(false);
            }
        }
        // Every row is rebound because the flags changed outside any bind; otherwise visible rows
        // would keep their selected backgrounds and checkboxes.
        notifyParentDataSetChanged(true);
    }

    /*--------------------------------------------------------------------------------------------
     |
     |  Select All Photos
     |
     *-------------------------------------------------------------------------------------------*/
    public List<ChildModel> selectAllItems() {
        // Sets every parent's and child's flag and adds each child to the list once, as the
        // section checkbox does, then redraws. Returns the live list, as the listener gets it.
        for (ParentModel parentModel : getParentList()) {
            parentModel.setSelected(true);
            for (ChildModel childModel : parentModel.getChildList()) {
                childModel.setSelected(true);
                // The contains check keeps photos that were already picked from being added twice.
                // For example, two sections of three photos with one already selected give a list
                // of six, not seven.
                if (!selectedItems.contains(childModel))
                    selectedItems.add(childModel);
            }
        }
        notifyParentDataSetChanged(true);
        return selectedItems;
    }

    /*--------------------------------------------------------------------------------------------*
     |
     |  Other Override Methods
     |
     |--------------------------------------------------------------------------------------------*/

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View parentView;
        // viewType is ignored because getParentViewType always returns PARENT_NORMAL.
        parentView = mInflater.inflate(R.layout.row_exp_parent_view_normal, parentViewGroup, false);
        return new ParentViewHolder(parentView);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View childView;
        childView = mInflater.inflate(R.layout.row_exp_child_view_photo, childViewGroup, false);
        return new ChildViewHolder(childView);
    }

    @Override
    public void onBindParentViewHolder(ParentViewHolder parentViewHolder, int parentPosition, final ParentModel objParentModel) {
        // The listener is set again on every bind because holders are recycled. Each listener
        // captures this row's model and parentPosition.
        parentViewHolder.bind(context, objParentModel);
        parentViewHolder.cb_sectioned_selection.setOnClickListener(view -> {
            // A CheckBox has already toggled when its click listener runs, so isChecked is the new
            // state.
            boolean isSelected = ((CheckBox) view).isChecked();
            objParentModel.setSelected(isSelected);
            if (isSelected) {
                for (int i = 0; i < objParentModel.getChildList().size(); i++) {
                    ChildModel objChildModel = objParentModel.getChildList().get(i);
                    objChildModel.setSelected(true);
                    if (!selectedItems.contains(objChildModel))
                        selectedItems.add(objChildModel);
                }
            } else {
                // Children missing from the list only have their flag cleared.
                for (int i = 0; i < objParentModel.getChildList().size(); i++) {
                    ChildModel objChildModel = objParentModel.getChildList().get(i);
                    if (selectedItems.contains(objChildModel)) {
                        selectedItems.remove(objChildModel);
                    }
                    // the sectioned selection button is not selected  so unselect the object acts as a toggle
                    objChildModel.setSelected(false);
                }
            }
            // Only this section is redrawn, using the position captured at bind time.
            notifyParentChanged(parentPosition);
            photoMediaItemClickListener.onItemClickListener(selectedItems, null, true, null, false);
        });
    }

    @Override
    public int getParentViewType(int parentPosition) {
        return PARENT_NORMAL;
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        return CHILD_NORMAL;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        return viewType == PARENT_NORMAL;
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int parentPosition, int childPosition, ChildModel objChildModel) {
        // The minimum size keeps the cell from collapsing while the thumbnail is still loading.
        childViewHolder.iv_photo_thumb.setMinimumHeight((int) height);
        childViewHolder.iv_photo_thumb.setMinimumWidth((int) width);
        // The background is taken from the model's flag, so a recycled row never shows a stale
        // selection.
        childViewHolder.itemView.setBackground(objChildModel.isSelected() ? context.getDrawable(R.drawable.background_list_item_child) : context.getDrawable(R.drawable.background_list_item_child_not_selected));
        //Load photos to iv_photo_thumb
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_photo_placeholder);
        requestOptions.error(R.drawable.ic_photo_placeholder);
        requestOptions.fitCenter();
        // With both caches off and a signature that changes every millisecond, Glide reads the
        // file again on every bind, so the thumbnail matches the file's current contents.
        requestOptions.skipMemoryCache(true);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));
        try {
            // Glide.with throws IllegalArgumentException for a destroyed activity context. The
            // exception is printed and binding continues without starting a load.
            Glide.with(context).load(objChildModel.getMediaLocationLocal()).apply(requestOptions).into(childViewHolder.iv_photo_thumb);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The cloud icon shows only for a positive job media id; zero or a negative id hides it.
        if (objChildModel.getJobMediaID() > 0)
            childViewHolder.iv_online.setVisibility(View.VISIBLE);
        else
            childViewHolder.iv_online.setVisibility(View.GONE);

        // A description of "n/a" in any letter case hides the note icon, and any other value shows
        // it.
        if (HelperMethods.checkStringForNull(objChildModel.getDescription()).equalsIgnoreCase("n/a"))
            childViewHolder.iv_note.setVisibility(View.GONE);
        else
            childViewHolder.iv_note.setVisibility(View.VISIBLE);

        childViewHolder.iv_cause.setVisibility(objChildModel.isCause() ? View.VISIBLE : View.GONE);
        childViewHolder.iv_cover.setVisibility(objChildModel.isCover() ? View.VISIBLE : View.GONE);
        childViewHolder.iv_evidence.setVisibility(objChildModel.isEvidence() ? View.VISIBLE : View.GONE);
        childViewHolder.iv_salvage.setVisibility(objChildModel.isSalvage() ? View.VISIBLE : View.GONE);
        childViewHolder.iv_unrelated_damage.setVisibility(objChildModel.isUnrelatedDamage() ? View.VISIBLE : View.GONE);
        childViewHolder.iv_estimating.setVisibility(objChildModel.isEstimating() ? View.VISIBLE : View.GONE);

        // When several upload flags are set, the first in the order XA, XA processing, Symb, Symb
        // processing picks the image. A photo flagged both XA and Symb shows the XA image.
        if (objChildModel.isXA() || objChildModel.isXAProcessing() || objChildModel.isSymb() || objChildModel.isSymbProcessing()) {
            if (objChildModel.isXA()) {
                childViewHolder.iv_third_party_upload.setImageResource(R.drawable.xa_verisk);
            } else if (objChildModel.isXAProcessing()) {
                childViewHolder.iv_third_party_upload.setImageResource(R.drawable.xa_verisk_processing);
            } else if (objChildModel.isSymb()) {
                childViewHolder.iv_third_party_upload.setImageResource(R.drawable.symb_core_logic);
            } else if (objChildModel.isSymbProcessing()) {
                childViewHolder.iv_third_party_upload.setImageResource(R.drawable.symb_core_logic_processing);
            }
            childViewHolder.iv_third_party_upload.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.iv_third_party_upload.setVisibility(View.GONE);
        }
        // A plain click leaves the selection unchanged and only reports the photo and its holder
        // to the listener.
        childViewHolder.itemView.setOnClickListener(view -> photoMediaItemClickListener.onItemClickListener(selectedItems, objChildModel, false, childViewHolder, false));
        // Flips the flag and list membership together, and repaints only this row's background
        // directly instead of notifying the adapter. Returning true consumes the long press, so no
        // click follows it.
        childViewHolder.itemView.setOnLongClickListener(view -> {
            if (objChildModel.isSelected()) {
                selectedItems.remove(objChildModel);
                objChildModel.setSelected(false);
                childViewHolder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child_not_selected));
            } else {
                objChildModel.setSelected(true);
                selectedItems.add(objChildModel);
                childViewHolder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child));
            }
            photoMediaItemClickListener.onItemClickListener(selectedItems, objChildModel, false, childViewHolder, true);
            return true;
        });
    }

}
