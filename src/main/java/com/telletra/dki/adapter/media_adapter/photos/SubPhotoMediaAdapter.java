/*
 * Shows photos grouped into sections without section checkboxes, picking photos for one purpose
 * set by adapterType. The lower-cased type is tested for the substrings col, pre, sal and sub, in
 * that order, and each mode is tied to one photo flag: cause, unrelated damage, salvage or
 * evidence. Binding a child that carries the mode's flag adds it to selectedItems and flags it
 * selected if it is not already in the list, so a flagged photo the user cleared is picked again
 * when its row is rebound. Clicks toggle only while something is selected, long presses always
 * toggle, and both report the shared list to the listener.
 */
package com.telletra.dki.adapter.media_adapter.photos;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class SubPhotoMediaAdapter extends ExpandableRecyclerAdapter<ParentModel, ChildModel, ParentViewHolder, ChildViewHolder> {
    // region Member Variables
    public static final int PARENT_NORMAL = 1;
    public static final int CHILD_NORMAL = 3;
    /**
     * The live selection list; getSelectedItems returns this same object, and the listener
     * receives it on every event.
     */
    private List<ChildModel> selectedItems = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;
    private SetPhotoMediaItemClickListener photoMediaItemClickListener;
    private float width, height;
    /**
     * Replaced by the constructor argument. The match is made on a lower-cased substring, so
     * "adapterPRE" selects the pre mode, and a type containing none of the four substrings turns
     * auto-selection off.
     */
    private String adapterType = "adapterCOL";

    public SubPhotoMediaAdapter(Context context,
                                List<ParentModel> parentItemList, float width, float height, String adapterType,
                                SetPhotoMediaItemClickListener photoMediaItemClickListener) {
        super(parentItemList);
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.photoMediaItemClickListener = photoMediaItemClickListener;
        this.width = width;
        this.height = height;
        this.adapterType = adapterType;
    }

    /*--------------------------------------------------------------------------------------------
     |
     | Get Thumbnails from Video
     |
     *-------------------------------------------------------------------------------------------*/
    public static Bitmap retrieveVideoFrameFromVideo(String videoPath) throws Throwable {
        // Works like PhotoMediaAdapter's method of the same name: frame nearest 1 microsecond,
        // retriever released in finally, and failures rethrown as Throwable.
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= 21) {
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                mediaMetadataRetriever.setDataSource(videoPath);
            }
            bitmap = mediaMetadataRetriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retrieve VideoFrameFromVideo(String videoPath)"
                    + e.getMessage());
        } finally {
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
     |-------------------------------------------------------------------------------------------*/
    public interface SetPhotoMediaItemClickListener {
        /**
         * Here selectedPhoto and childViewHolder are always the clicked row's, and isAllDeSelected
         * is true only when a plain click leaves the list empty.
         */
        void onItemClickListener(List<ChildModel> selectedPhotos, ChildModel selectedPhoto, boolean isAllDeSelected, ChildViewHolder childViewHolder, boolean isLongPress);
    }
    /*--------------------------------------------------------------------------------------------
     |
     |  Clear Selected Photos
     |
     |-------------------------------------------------------------------------------------------*/

    public void clearSelectedItems() {
        // Clears the list and every child's flag, then redraws. A child carrying the mode's flag
        // is added again when its row is bound.
        selectedItems.clear();
        // Parent flags are left alone, since this adapter hides section checkboxes.
        for (ParentModel parentModel : getParentList()) {
            for (ChildModel childModel : parentModel.getChildList()) {
                childModel.setSelected(false);
            }
        }
        // Rebinding also reruns the mode's auto-selection, so flagged photos rejoin the emptied
        // list.
        notifyParentDataSetChanged(true);
    }

    /*--------------------------------------------------------------------------------------------
     |
     |  Get Selected Photos
     |
     |-------------------------------------------------------------------------------------------*/

    public List<ChildModel> getSelectedItems() {
        // Returns the list itself, so later toggles show up in a reference the caller already
        // holds.
        return selectedItems;
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View parentView;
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
        parentViewHolder.bind(context, objParentModel);
        // Hidden after bind, because bind makes the checkbox visible every time.
        parentViewHolder.cb_sectioned_selection.setVisibility(View.GONE);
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
        childViewHolder.iv_photo_thumb.setMinimumHeight((int) height);
        childViewHolder.iv_photo_thumb.setMinimumWidth((int) width);
        //Background
        childViewHolder.itemView.setBackground(objChildModel.isSelected() ? context.getDrawable(R.drawable.background_list_item_child) : context.getDrawable(R.drawable.background_list_item_child_not_selected));
        //Load photos to iv_photo_thumb
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_photo_placeholder);
        requestOptions.error(R.drawable.ic_photo_placeholder);
        requestOptions.fitCenter();
        requestOptions.skipMemoryCache(true);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        // As in PhotoMediaAdapter, caching is off and the signature changes on every bind, so each
        // bind reloads the file.
        requestOptions.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

        try {
            Glide.with(context).load(objChildModel.getMediaLocationLocal()).apply(requestOptions).into(childViewHolder.iv_photo_thumb);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (objChildModel.getJobMediaID() > 0)
            childViewHolder.iv_online.setVisibility(View.VISIBLE);
        else
            childViewHolder.iv_online.setVisibility(View.GONE);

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

        // The first set flag in the order XA, XA processing, Symb, Symb processing chooses the
        // upload image.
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

        // Auto-selection for the current mode. In the col mode, a cause photo that is not in the
        // list is added, flagged and painted as selected. The else-if chain means a type
        // containing "col" never tests the later substrings.
        if (adapterType.toLowerCase().contains("col")) {
            if (objChildModel.isCause()) {
                // The contains guard keeps rebinding from adding the same photo twice. Because
                // deselecting removes a photo from the list, a flagged photo the user cleared is
                // re-added the next time this row binds.
                if (!selectedItems.contains(objChildModel)) {
                    selectedItems.add(objChildModel);
                    objChildModel.setSelected(true);
                    childViewHolder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child));
                }
            }
        } else if (adapterType.toLowerCase().contains("pre")) {
            if (objChildModel.isUnrelatedDamage()) {
                if (!selectedItems.contains(objChildModel)) {
                    selectedItems.add(objChildModel);
                    objChildModel.setSelected(true);
                    childViewHolder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child));
                }
            }
        } else if (adapterType.toLowerCase().contains("sal")) {
            if (objChildModel.isSalvage()) {
                if (!selectedItems.contains(objChildModel)) {
                    selectedItems.add(objChildModel);
                    objChildModel.setSelected(true);
                    childViewHolder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child));
                }
            }
        } else if (adapterType.toLowerCase().contains("sub")) {
            if (objChildModel.isEvidence()) {
                if (!selectedItems.contains(objChildModel)) {
                    selectedItems.add(objChildModel);
                    objChildModel.setSelected(true);
                    childViewHolder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child));
                }
            }
        }

        // While the list is empty, a click changes nothing and only reports the photo. Once
        // something is selected, a click toggles this photo. isAllDeselected becomes true only
        // when the toggle empties the list; for example, clicking the one selected photo takes the
        // size from 1 to 0.
        childViewHolder.itemView.setOnClickListener(view -> {
            boolean isAllDeselected = false;
            if (selectedItems.size() > 0) {
                selectDeselectItem(objChildModel, childViewHolder);
                if (selectedItems.size() == 0) {
                    isAllDeselected = true;
                }
            }
            photoMediaItemClickListener.onItemClickListener(selectedItems, objChildModel, isAllDeselected, childViewHolder, false);
        });
        // A long press toggles even when nothing is selected, which is how the first selection
        // starts.
        childViewHolder.itemView.setOnLongClickListener(view -> {
            selectDeselectItem(objChildModel, childViewHolder);
            photoMediaItemClickListener.onItemClickListener(selectedItems, objChildModel, false, childViewHolder, true);
            return true;
        });
    }

    /*--------------------------------------------------------------------------------------------
     |
     |  Select Or DeSelect Photos
     |
     |-------------------------------------------------------------------------------------------*/
    private void selectDeselectItem(ChildModel objChildModel, ChildViewHolder childViewHolder) {
        // Every branch except the first half of the final else deselects. The first four branches
        // catch a selected photo that lacks the current mode's flag. A selected photo that has the
        // flag falls to the final else and is deselected there too. For the default "adaptercol",
        // a selected cause photo skips the first branch, contains none of pre, sal or sub, and is
        // cleared by the else. A single-mode type therefore acts as a plain toggle.
        if (objChildModel.isSelected() && !objChildModel.isCause() && adapterType.toLowerCase().contains("col")) {
            if (selectedItems.contains(objChildModel)) {
                selectedItems.remove(objChildModel);
            }
            objChildModel.setSelected(false);
            childViewHolder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child_not_selected));
        } else if (objChildModel.isSelected() && !objChildModel.isUnrelatedDamage() && adapterType.toLowerCase().contains("pre")) {
            if (selectedItems.contains(objChildModel)) {
                selectedItems.remove(objChildModel);
            }
            objChildModel.setSelected(false);
            childViewHolder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child_not_selected));
        } else if (objChildModel.isSelected() && !objChildModel.isSalvage() && adapterType.toLowerCase().contains("sal")) {
            if (selectedItems.contains(objChildModel)) {
                selectedItems.remove(objChildModel);
            }
            objChildModel.setSelected(false);
            childViewHolder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child_not_selected));
        } else if (objChildModel.isSelected() && !objChildModel.isEvidence() && adapterType.toLowerCase().contains("sub")) {
            if (selectedItems.contains(objChildModel)) {
                selectedItems.remove(objChildModel);
            }
            objChildModel.setSelected(false);
            childViewHolder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child_not_selected));
        } else {
            // An unselected photo is added only if it is not already in the list, so list and flag
            // stay in step.
            if (!objChildModel.isSelected()) {
                if (!selectedItems.contains(objChildModel))
                    selectedItems.add(objChildModel);
                objChildModel.setSelected(true);
                childViewHolder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child));
            } else if (objChildModel.isSelected()) {
                if (selectedItems.contains(objChildModel)) {
                    selectedItems.remove(objChildModel);
                }
                objChildModel.setSelected(false);
                childViewHolder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child_not_selected));
            }
        }
    }
}
