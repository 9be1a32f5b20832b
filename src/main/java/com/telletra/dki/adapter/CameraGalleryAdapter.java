/*
 * Shows picked photos as square thumbnails in a list-style view, each with a delete icon that
 * reports the row's position to the UnselectImageListener given at construction. Rows are inflated
 * once and recycled through a ViewHolder kept in the view's tag, and each bind reloads its
 * thumbnail from the Uri with Glide. The static rotateImage helper works on its own and keeps no
 * adapter state.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.camera.UnselectImageListener;

import java.util.List;

public class CameraGalleryAdapter extends BaseAdapter {
    private static final String TAG = "CameraGalleryAdapter";
    private LayoutInflater layoutInflater;
    private List<Uri> mArrayUri;
    private List<String> mArrayFileName;
    private Context context;
    private UnselectImageListener unselectImageListener;

    public CameraGalleryAdapter(Context context, List<Uri> mArrayUri, List<String> mArrayFileName, UnselectImageListener unselectImageListener) {
        layoutInflater = LayoutInflater.from(context);
        this.mArrayUri = mArrayUri;
        this.mArrayFileName = mArrayFileName;
        this.context = context;
        this.unselectImageListener = unselectImageListener;
    }

    /**
     * Keeps the two image views found when a row is first inflated; stored as the row's tag, it
     * lets recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView ivGallery;
        ImageView ivDelete;
    }

    @Override
    public int getCount() {
        return mArrayUri.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayUri.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so a new one is inflated and its
        // holder attached; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.gallery_item, null);
            holder = new ViewHolder();
            holder.ivGallery = convertView.findViewById(R.id.ivGallery);
            holder.ivDelete = convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.drawable.ic_photo_placeholder);
            requestOptions.error(R.drawable.ic_photo_placeholder);
            requestOptions.centerCrop();
            // Skipping the memory cache, turning off the disk cache and giving each request a
            // signature built from the current time make every bind decode the image from the Uri
            // again rather than use a stored copy.
            requestOptions.skipMemoryCache(true);
            requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestOptions.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

            // The image is loaded at 150 by 150 pixels, and centerCrop fills that square by
            // cropping the longer side.
            Glide
                    .with(context)
                    .load(mArrayUri.get(position))
                    .apply(requestOptions)
                    .override(150, 150)
                    .into(holder.ivGallery);
        } catch (Exception e) {
            // On failure the trace is printed and the image view keeps whatever it showed before.
            e.printStackTrace();
        }

        // The listener is set again on every bind so a recycled row reports its current position,
        // not the one it was first built for.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectImageListener.deleteImage(position);
            }
        });

        return convertView;
    }

    /**
     * Returns a new bitmap turned by angle degrees; createBitmap fits the rotated bounds, so a
     * 400x300 source turned by 90 comes back 300x400, and the final true filters pixels during the
     * transform.
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }
}
