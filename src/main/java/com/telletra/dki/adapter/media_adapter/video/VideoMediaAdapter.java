/*
 * Shows video media as groups of ParentModel headers with ChildModel rows, and tracks a
 * multi-selection shared across all groups. A long press on any row starts selection; while it
 * runs, taps toggle rows in and out, and a header checkbox adds or removes its whole group. After
 * each change the listener gets the live selection list, the tapped child if any, and a mode flag.
 * clearSelectedItems resets all children and redraws. Thumbnails load through Glide with caching
 * off and a time-based signature, so each bind reads the file again.
 */
package com.telletra.dki.adapter.media_adapter.video;

import android.content.Context;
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
import java.util.List;

public class VideoMediaAdapter extends ExpandableRecyclerAdapter<ParentModel,
        ChildModel,
        ParentViewHolder,
        ChildViewHolder> {

    private static final String TAG = "VideoMediaAdapter";
    private LayoutInflater mInflater;
    private Context context;
    private SetVideoMediaItemClickListener videoMediaItemClickListener;
    /**
     * Upper bounds for the thumbnail size; the int cast drops any fraction, so 120.7 becomes 120.
     */
    private float width, height;
    /**
     * One list for all groups; a non-empty list means selection mode is active. The same list
     * object is handed to the listener on every change.
     */
    private List<ChildModel> selectedItems = new ArrayList<>();

    public VideoMediaAdapter(
            Context context,
            List<ParentModel> parentItemList,
            float width, float height,
            SetVideoMediaItemClickListener videoMediaItemClickListener) {
        super(parentItemList);
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.videoMediaItemClickListener = videoMediaItemClickListener;
        this.width = width;
        this.height = height;
    }

    @Override
    public ParentViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        View parentView = mInflater.inflate(R.layout.row_exp_parent_view_normal, parentViewGroup, false);
        return new ParentViewHolder(parentView);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        View childView = mInflater.inflate(R.layout.row_exp_child_view_video, childViewGroup, false);
        return new ChildViewHolder(childView);
    }

    @Override
    public void onBindParentViewHolder(final ParentViewHolder parentViewHolder, final int parentPosition, final ParentModel parentModel) {
        parentViewHolder.bind(context, parentModel);

        // A fresh listener is set on every bind, replacing the previous one; by the time it runs,
        // isChecked already shows the state after the click.
        parentViewHolder.cb_sectioned_selection.setOnClickListener((View v) -> {
            CheckBox checkbox = (CheckBox) v;
            boolean checked = checkbox.isChecked();
            parentModel.setSelected(checked);
            if (checked) {
                // Each child is marked and added only if absent, so checking a group that already
                // has some children selected never duplicates them.
                for (int j = 0; j < parentModel.getChildList().size(); j++) {
                    ChildModel childModel = parentModel.getChildList().get(j);
                    childModel.setSelected(true);
                    if (!selectedItems.contains(childModel)) {
                        selectedItems.add(childModel);
                    }
                }
            } else {
                for (int j = 0; j < parentModel.getChildList().size(); j++) {
                    ChildModel childModel = parentModel.getChildList().get(j);
                    if (selectedItems.contains(childModel)) {
                        selectedItems.remove(childModel);
                    }
                    childModel.setSelected(false);
                }
            }
            // The header is redrawn so its checkbox and label match the model.
            notifyParentChanged(parentPosition);

            // Group changes always report selection mode as true and pass no single child.
            videoMediaItemClickListener.onItemClickListener(selectedItems, null, true);
        });
    }

    /**
     * Empties the list and clears each child's selected flag, then redraws.
     */
    public void clearSelectedItems() {
        selectedItems.clear();
        for (ParentModel parentModel : getParentList()) {
            for (ChildModel childModel : parentModel.getChildList()) {
                childModel.setSelected(false);
            }
        }
        notifyParentDataSetChanged(true);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, final int groupPosition, int childPosition, final ChildModel childModel) {

        // These caps take effect only when the ImageView adjusts its bounds to the image.
        childViewHolder.iv_video_thumb.setMaxWidth((int) width);
        childViewHolder.iv_video_thumb.setMaxHeight((int) height);
        childViewHolder.tv_title.setText(childModel.getFileName());
        // The highlight background is how a selected row is shown; a recycled row loses it here
        // when its new model is not selected.
        childViewHolder.iv_video_thumb.setBackground(childModel.isSelected() ? context.getDrawable(R.drawable.background_list_item_child) : null);

        //load image
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_video_placeholder);
        requestOptions.error(R.drawable.ic_video_placeholder);
        requestOptions.centerCrop();
        requestOptions.skipMemoryCache(true);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

        // Any id above zero shows the online badge; zero or a negative id hides it.
        if (childModel.getJobMediaID() > 0) {
            childViewHolder.iv_online.setVisibility(View.VISIBLE);
        } else {
            childViewHolder.iv_online.setVisibility(View.GONE);
        }

        // The note icon is hidden only when the description reads "n/a", in any letter case.
        childViewHolder.iv_note.setVisibility(HelperMethods.checkStringForNull(childModel.getDescription()).equalsIgnoreCase("n/a") ? View.GONE : View.VISIBLE);

        try {
            // The thumbnail request loads the same path without the shared options, so it can
            // still use Glide's caches and fill the view quickly while the main request reads the
            // file again.
            Glide.with(context)
                    .load(childModel.getMediaLocationLocal())
                    .apply(requestOptions)
                    .thumbnail(Glide.with(context).load(childModel.getMediaLocationLocal()))
                    .into(childViewHolder.iv_video_thumb);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // At most one badge shows, chosen in this order: XA, XA processing, Symb, Symb processing.
        if (childModel.isXA() || childModel.isXAProcessing() || childModel.isSymb() || childModel.isSymbProcessing()) {

            if (childModel.isXA()) {
                // VERISK
                childViewHolder.iv_third_party_upload.setImageResource(R.drawable.xa_verisk);
            } else if (childModel.isXAProcessing()) {
                // VERISK - PROCESSING
                childViewHolder.iv_third_party_upload.setImageResource(R.drawable.xa_verisk_processing);
            } else if (childModel.isSymb()) {
                // SYMB CORE LOGIC
                childViewHolder.iv_third_party_upload.setImageResource(R.drawable.symb_core_logic);
            } else if (childModel.isSymbProcessing()) {
                // SYMB CORE LOGIC - PROCESSING
                childViewHolder.iv_third_party_upload.setImageResource(R.drawable.symb_core_logic_processing);
            }

            childViewHolder.iv_third_party_upload.setVisibility(View.VISIBLE);

        } else {
            childViewHolder.iv_third_party_upload.setVisibility(View.GONE);
        }

        childViewHolder.itemView.setOnClickListener(view -> {
            // The mode is read when the tap happens, not when the row was bound.
            boolean isSelectionMode = selectedItems.size() > 0 ? true : false;

            if (isSelectionMode) {
                if (childModel.isSelected()) {
                    selectedItems.remove(childModel);
                    childModel.setSelected(false);
                    childViewHolder.iv_video_thumb.setBackground(null);
                } else {
                    childModel.setSelected(true);
                    selectedItems.add(childModel);
                    childViewHolder.iv_video_thumb.setBackground(context.getDrawable(R.drawable.background_list_item_child));
                }
                // After a toggle the flag is true only if the selection has just become empty:
                // with one item selected, tapping it sends true; tapping a second item sends
                // false. Without a selection the flag stays false and the tapped child is passed
                // on for normal handling.
                isSelectionMode = (selectedItems.size() == 0 ? true : false);
            }
            videoMediaItemClickListener.onItemClickListener(selectedItems, childModel, isSelectionMode);
        });

        childViewHolder.itemView.setOnLongClickListener(view -> {
            // A long press starts selection only from an empty list; during selection it does
            // nothing but still consumes the event.
            if (selectedItems.size() == 0) {
                childModel.setSelected(true);
                selectedItems.add(childModel);
                childViewHolder.iv_video_thumb.setBackground(context.getDrawable(R.drawable.background_list_item_child));
                videoMediaItemClickListener.onItemClickListener(selectedItems, null, false);
            }
            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            return true;
        });
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        // Every child uses the single child layout, so the view type is constant.
        return CHILD_NORMAL;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        return viewType == PARENT_NORMAL;
    }

    @Override
    public int getParentViewType(int parentPosition) {
        return PARENT_NORMAL;
    }

    /**
     * These two values must stay distinct so isParentViewType can tell header rows from child
     * rows.
     */
    public static final int PARENT_NORMAL = 1;
    public static final int CHILD_NORMAL = 3;


    /**
     * Receives the live selection list, the tapped child or null, and the mode flag after every
     * selection change or tap.
     */
    public interface SetVideoMediaItemClickListener {
        void onItemClickListener(List<ChildModel> selectedItems, ChildModel singleItems, boolean isSelectionMode);
    }

}
