/*
 * Binds ChildModel video items into rows inflated from row_exp_child_view_video, each showing a
 * Glide-loaded thumbnail, the file name, and badges for online, note, cause and cover. The
 * constructor stores the list, thumbnail size and listener. onCreateViewHolder inflates a row and
 * caps its thumbnail to width by height. onBindViewHolder refreshes the text, image and badge
 * visibility for the item at the given position. Taps return the bound model through the nested
 * listener interface.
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
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.utils.HelperMethods;

import java.util.List;

public class RoomVideoMediaAdapter extends RecyclerView.Adapter<RoomVideoMediaAdapter.ViewHolder> {

    private static final String TAG = "RoomVideoMediaAdapter";
    /**
     * Final, so a different thumbnail size needs a new adapter; the values are cast to int when
     * capping the thumbnail, which drops any fraction.
     */
    private final float width, height;
    private List<ChildModel> photoList;
    private LayoutInflater mInflater;
    private Context context;
    private SetRoomPhotoMediaItemClickListener roomPhotoMediaItemClickListener;

    public RoomVideoMediaAdapter(Context context, List<ChildModel> photoList, float width, float height, SetRoomPhotoMediaItemClickListener roomPhotoMediaItemClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.photoList = photoList;
        this.roomPhotoMediaItemClickListener = roomPhotoMediaItemClickListener;
        this.width = width;
        this.height = height;
    }

    @Override
    public RoomVideoMediaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.row_exp_child_view_video, parent, false);
        return new RoomVideoMediaAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RoomVideoMediaAdapter.ViewHolder holderNew, final int position) {

        final ChildModel model = photoList.get(position);


        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.ic_photo_placeholder);
        options.error(R.drawable.ic_photo_placeholder);
        // Photo rows fit the image inside the view, but video thumbnails are center-cropped to
        // fill it.
        options.centerCrop();
        options.skipMemoryCache(true);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        // a fresh signature on every bind bypasses cached thumbnails
        options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

        // An IllegalArgumentException from Glide.with, raised for example for a destroyed
        // activity, is printed, and binding goes on with the title and badges.
        try {

            Glide.with(context)
                    .load(model.getMediaLocationLocal())
                    .apply(options)
                    .into(holderNew.iv_video_thumb);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Set on every bind so a recycled row never keeps a previous file name.
        holderNew.tv_title.setText(model.getFileName());
        // A positive jobMediaID shows the online badge; zero or a negative ID hides it.
        if (model.getJobMediaID() > 0) {
            holderNew.iv_online.setVisibility(View.VISIBLE);
        } else {
            holderNew.iv_online.setVisibility(View.GONE);
        }

        // Hidden only when the checked description equals "n/a" in any letter case.
        holderNew.iv_note.setVisibility(HelperMethods.checkStringForNull(model.getDescription()).equalsIgnoreCase("n/a") ? View.GONE : View.VISIBLE);
        // Captures this bind's model; the next bind replaces the listener.
        holderNew.itemView.setOnClickListener(v -> roomPhotoMediaItemClickListener.onItemClickListener(model));

        holderNew.iv_cause.setVisibility(model.isCause() ? View.VISIBLE : View.GONE);

        holderNew.iv_cover.setVisibility(model.isCover() ? View.VISIBLE : View.GONE);
    }

    public interface SetRoomPhotoMediaItemClickListener {
        void onItemClickListener(ChildModel roomPhotoMediaItemModel);
    }

    @Override
    public int getItemCount() {
        return photoList.size();
    }

    /**
     * Declared as an inner class so the constructor can read the adapter's width and height.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_video_thumb, iv_online, iv_note, iv_cause, iv_cover;
        CustomTextView tv_title;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_video_thumb = (ImageView) itemView.findViewById(R.id.iv_video_thumb);
            tv_title = (CustomTextView) itemView.findViewById(R.id.tv_title);
            iv_online = (ImageView) itemView.findViewById(R.id.iv_online);
            iv_note = (ImageView) itemView.findViewById(R.id.iv_note);
            iv_cause = (ImageView) itemView.findViewById(R.id.iv_cause);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);

            iv_video_thumb.setMaxWidth((int) width);
            iv_video_thumb.setMaxHeight((int) height);
        }
    }
}
