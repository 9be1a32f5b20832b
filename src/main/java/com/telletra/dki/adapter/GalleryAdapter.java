package com.telletra.dki.adapter;

import android.content.Context;
import android.net.Uri;

import com.telletra.dki.camera.UnselectImageListener;

import java.util.List;

/**
 * Grid adapter over the picked image or video Uris of GalleyActivity: the thumbnails and delete
 * icons of CameraGalleryAdapter, without file names.
 */
public class GalleryAdapter extends CameraGalleryAdapter {

    /**
     * The list the grid shows; CameraGalleryAdapter reads this same object.
     */
    private final List<Uri> mArrayUri;

    public GalleryAdapter(Context context, List<Uri> mArrayUri, UnselectImageListener unselectImageListener) {
        super(context, mArrayUri, null, unselectImageListener);
        this.mArrayUri = mArrayUri;
    }

    /**
     * Shows the given Uris. The grid keeps the list object it was built with, so another list's
     * content is copied into it; passing that same list only refreshes the grid.
     */
    public void updateSetData(List<Uri> uriList) {
        if (uriList != mArrayUri) {
            mArrayUri.clear();
            mArrayUri.addAll(uriList);
        }
        notifyDataSetChanged();
    }
}
