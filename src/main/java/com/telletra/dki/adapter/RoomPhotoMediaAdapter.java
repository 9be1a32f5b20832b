/*
 * Binds a list of ChildModel photo items into thumbnail rows, loading each local media file with
 * Glide and setting badge icons from the model's flags. The constructor fixes the context, list,
 * thumbnail size and click listener. RecyclerView then calls onCreateViewHolder to inflate
 * row_exp_child_view_photo and look up the badge views once, and onBindViewHolder to refresh one
 * row. Rows are recycled, so every bind sets each badge's visibility and the background
 * explicitly, leaving nothing over from a previous item. Taps hand the bound model back through
 * SetRoomPhotoMediaItemClickListener.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.utils.HelperMethods;

import java.util.List;

public class RoomPhotoMediaAdapter extends RecyclerView.Adapter<RoomPhotoMediaAdapter.ViewHolder> {

    /**
     * Thumbnail size in pixels, kept as floats; bind and the ViewHolder truncate them with an int
     * cast, so 120.7 becomes 120.
     */
    private float width, height;
    /**
     * Stored by reference, so the adapter reads the caller's list directly and sees changes to it
     * once the caller notifies the adapter.
     */
    private List<ChildModel> photoList;
    private LayoutInflater mInflater;
    private Context context;
    private SetRoomPhotoMediaItemClickListener roomPhotoMediaItemClickListener;

    public RoomPhotoMediaAdapter(Context context, List<ChildModel> photoList, float width, float height, SetRoomPhotoMediaItemClickListener roomPhotoMediaItemClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.photoList = photoList;
        this.roomPhotoMediaItemClickListener = roomPhotoMediaItemClickListener;
        this.width = width;
        this.height = height;
    }

    @Override
    public RoomPhotoMediaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_exp_child_view_photo, parent, false);
        return new RoomPhotoMediaAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomPhotoMediaAdapter.ViewHolder holderNew, final int position) {

        final ChildModel model = photoList.get(position);

        // Sets a lower bound on the thumbnail size; the upper bound is applied once in the
        // ViewHolder constructor.
        holderNew.iv_photo_thumb.setMinimumHeight((int) height);
        holderNew.iv_photo_thumb.setMinimumWidth((int) width);

        // Chosen on every bind, because a recycled row would otherwise keep the previous item's
        // selected or unselected background.
        holderNew.itemView.setBackground(context.getDrawable(model.isSelected() ? R.drawable.background_list_item_child : R.drawable.background_list_item_child_not_selected));

        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_photo_placeholder);
        options.error(R.drawable.ic_photo_placeholder);
        options.fitCenter();
        options.skipMemoryCache(true);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        // a fresh signature on every bind bypasses cached thumbnails
        options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

        // Glide.with throws IllegalArgumentException when the context's activity is already
        // destroyed; catching it lets the rest of the row still bind, with the thumbnail left
        // unchanged.
        try {

            Glide.with(context)
                    .load(model.getMediaLocationLocal())
                    .apply(options)
                    .into(holderNew.iv_photo_thumb);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Only a positive jobMediaID shows the online badge; zero or a negative ID hides it.
        if (model.getJobMediaID() > 0) {
            holderNew.iv_online.setVisibility(View.VISIBLE);
        } else {
            holderNew.iv_online.setVisibility(View.GONE);
        }

        // The note badge is hidden only when the description, after
        // HelperMethods.checkStringForNull, reads "n/a" in any letter case; any other text shows
        // it.
        holderNew.iv_note.setVisibility(HelperMethods.checkStringForNull(model.getDescription()).equalsIgnoreCase("n/a") ? View.GONE : View.VISIBLE);
        // The lambda captures the model bound now and is replaced on the next bind, so a tap
        // reports the item currently shown.
        holderNew.itemView.setOnClickListener(v -> roomPhotoMediaItemClickListener.onItemClickListener(model));
        holderNew.iv_cause.setVisibility(model.isCause() ? View.VISIBLE : View.GONE);
        holderNew.iv_cover.setVisibility(model.isCover() ? View.VISIBLE : View.GONE);
        holderNew.iv_evidence.setVisibility(model.isEvidence() ? View.VISIBLE : View.GONE);
        holderNew.iv_salvage.setVisibility(model.isSalvage() ? View.VISIBLE : View.GONE);
        holderNew.iv_unrelated_damage.setVisibility(model.isUnrelatedDamage() ? View.VISIBLE : View.GONE);
        holderNew.iv_estimating.setVisibility(model.isEstimating() ? View.VISIBLE : View.GONE);
        // One shared badge stands for four flags and is hidden when none of them is set.
        if (!model.isXA() && !model.isXAProcessing() && !model.isSymb() && !model.isSymbProcessing())
            holderNew.iv_third_party_upload.setVisibility(View.GONE);
        else {
            // The first true flag in the order isXA, isXAProcessing, isSymb, isSymbProcessing
            // picks the drawable, so a model with both isXA and isSymb set shows the isXA image.
            if (model.isXA())
                holderNew.iv_third_party_upload.setImageResource(R.drawable.xa_verisk);
            else if (model.isXAProcessing())
                holderNew.iv_third_party_upload.setImageResource(R.drawable.xa_verisk_processing);
            else if (model.isSymb())
                holderNew.iv_third_party_upload.setImageResource(R.drawable.symb_core_logic);
            else if (model.isSymbProcessing())
                holderNew.iv_third_party_upload.setImageResource(R.drawable.symb_core_logic_processing);
            holderNew.iv_third_party_upload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Implemented by the hosting screen and called with the tapped row's ChildModel.
     */
    public interface SetRoomPhotoMediaItemClickListener {
        void onItemClickListener(ChildModel roomPhotoMediaItemModel);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    /**
     * Declared as an inner class so its constructor can read the adapter's width when capping the
     * thumbnail.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_photo_thumb, iv_online, iv_note, iv_cause, iv_cover, iv_evidence, iv_salvage, iv_unrelated_damage, iv_estimating, iv_third_party_upload;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_photo_thumb = (ImageView) itemView.findViewById(R.id.iv_photo_thumb);
            iv_online = (ImageView) itemView.findViewById(R.id.iv_online);
            iv_note = (ImageView) itemView.findViewById(R.id.iv_note);
            iv_cause = (ImageView) itemView.findViewById(R.id.iv_cause);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            iv_evidence = (ImageView) itemView.findViewById(R.id.iv_evidence);
            iv_salvage = (ImageView) itemView.findViewById(R.id.iv_salvage);
            iv_unrelated_damage = (ImageView) itemView.findViewById(R.id.iv_unrelated_damage);
            iv_estimating = (ImageView) itemView.findViewById(R.id.iv_estimating);
            iv_photo_thumb.setMaxWidth((int) width);
            iv_photo_thumb.setMaxHeight((int) width);
            iv_third_party_upload = (ImageView) itemView.findViewById(R.id.iv_third_party_upload);
        }
    }
}
