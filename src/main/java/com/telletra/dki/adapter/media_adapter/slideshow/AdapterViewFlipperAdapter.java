/*
 * Supplies one slide per ChildModel to a flipper-style widget: getView reuses or inflates the
 * slide layout, writes the file name and shows a badge for each flag set on the model. Every badge
 * and the main photo are loaded through Glide with one shared set of options. These options skip
 * both caches and carry a fresh time-based signature, so each bind reads the image from its source
 * again. Positions index straight into the list given to the constructor, so the caller's list and
 * the slides stay in step.
 */
package com.telletra.dki.adapter.media_adapter.slideshow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.model.media.ChildModel;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class AdapterViewFlipperAdapter extends BaseAdapter {

    private static final String TAG = AdapterViewFlipperAdapter.class.getSimpleName();
    /**
     * The caller's list itself, not a copy, so getCount and getItem always reflect its current
     * contents.
     */
    private List<ChildModel> mainList;
    private Context mContext;


    public AdapterViewFlipperAdapter(Context context, List<ChildModel> imageList) {
        mainList = imageList;
        mContext = context;
    }

    @Override
    public int getCount() {
        // An empty list gives zero slides, and getView is then never asked for a position.
        return mainList.size();
    }

    @Override
    public Object getItem(int i) {
        return mainList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A recycled view keeps its old contents; inflating with attachToRoot false lets the
        // parent supply layout params while the widget adds the view itself.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.slideshow_view_item, viewGroup, false);
        }

        ChildModel model = mainList.get(i);
        TextView photoTitleTV = view.findViewById(R.id.photoTitleTV);
        ImageView coverIV = view.findViewById(R.id.coverIV);
        ImageView causeIV = view.findViewById(R.id.causeIV);
        ImageView evidenceIV = view.findViewById(R.id.evidenceIV);
        ImageView salvageIV = view.findViewById(R.id.salvageIV);
        ImageView unrelatedDamageIV = view.findViewById(R.id.unrelatedDamageIV);
        PhotoView photoIV = view.findViewById(R.id.photoIV);

        photoTitleTV.setText(model.getFileName());

        // All five badges are hidden before the flags are checked, because a recycled slide may
        // still show badges from the item it held before.
        coverIV.setVisibility(View.GONE);
        causeIV .setVisibility(View.GONE);
        evidenceIV.setVisibility(View.GONE);
        salvageIV.setVisibility(View.GONE);
        unrelatedDamageIV.setVisibility(View.GONE);

        // One options object serves all six loads in this call.
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_photo_placeholder);
        requestOptions.error(R.drawable.ic_photo_placeholder);
        requestOptions.fitCenter();
        // With no memory or disk cache and a signature from the current millisecond, Glide treats
        // every bind as a new request, so a file replaced at the same path shows its new content.
        requestOptions.skipMemoryCache(true);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestOptions.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

        // Flags are checked independently, so a model marked both cover and cause shows two badges
        // side by side.
        if (model.isCover()) {
            coverIV.setVisibility(View.VISIBLE);
            try {
                Glide.with(mContext)
                        .load(R.drawable.ic_star_menu_yellow)
                        .apply(requestOptions)
                        .into(coverIV);
            } catch (IllegalArgumentException e) {
                // On failure the badge stays visible but keeps whatever drawable it last held.
                e.printStackTrace();
            }
        }

        if (model.isCause()) {
            causeIV.setVisibility(View.VISIBLE);
            try {
                Glide.with(mContext)
                        .load(R.drawable.ic_house_damage_solid_red)
                        .apply(requestOptions)
                        .into(causeIV);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (model.isEvidence()) {
            evidenceIV.setVisibility(View.VISIBLE);
            try {
                Glide.with(mContext)
                        .load(R.drawable.briefcase_solid_grey)
                        .apply(requestOptions)
                        .into(evidenceIV);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (model.isSalvage()) {
            salvageIV.setVisibility(View.VISIBLE);
            try {
                Glide.with(mContext)
                        .load(R.drawable.ic_recycle_blue)
                        .apply(requestOptions)
                        .into(salvageIV);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (model.isUnrelatedDamage()) {
            unrelatedDamageIV.setVisibility(View.VISIBLE);
            try {
                Glide.with(mContext)
                        .load(R.drawable.backwards_solid_green)
                        .apply(requestOptions)
                        .into(unrelatedDamageIV);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // The photo goes into a PhotoView, and fitCenter keeps the whole image in view before any
        // zoom; the placeholder shows while loading or if the local path can't be read.
        try {
            Glide.with(mContext)
                    .load(model.getMediaLocationLocal())
                    .apply(requestOptions)
                    .into(photoIV);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        loadFullSizeImage();

        return view;
    }

    private void loadFullSizeImage() {
    }

}
