/*
 * Shows ChildModel media items as square grid tiles with Glide thumbnails and flag badges, and
 * keeps a one-item selection both in each model's isSelected flag and in the selectedItems list. A
 * tile whose local location is exactly "ic_upload" is drawn as the upload icon with no background,
 * and tapping it reports the bound position to the ListItemClickListener. On photo tiles a tap or
 * a long press selects when nothing is selected yet and notifies the
 * SetPhotoCOLMediaItemClickListener, and either gesture on the selected tile clears it. A null
 * location shows the placeholder image. clearSelectedItems resets both selection stores.
 */
package com.telletra.dki.adapter.documents.other;

import android.content.Context;
import android.util.DisplayMetrics;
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
import com.telletra.dki.fragment.DetailSubMenu.ListItemClickListener;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

// Clase Adapter para recyclerview
public class SubAllMediaAdapter extends RecyclerView.Adapter<SubAllMediaAdapter.MyViewHolder> {
    /**
     * Backing list, held by reference rather than copied; getItemCount and onBindViewHolder read
     * it directly, so edits need a notify call.
     */
    private List<ChildModel> causeOfLossPhotos;
    private SetPhotoCOLMediaItemClickListener photoCOLMediaItemClickListener;
    private Context context;
    /**
     * Receives taps on the upload tile as the bound position plus the tapped view's id.
     */
    private ListItemClickListener listItemClickListener;
    private JobsData jobsData;
    /**
     * Minimum thumbnail size, computed once in the constructor.
     */
    private float width, height;
    /**
     * Models currently selected, passed as the same list object to the listener. It is only added
     * to while empty, so it holds at most one model.
     */
    private List<ChildModel> selectedItems = new ArrayList<>();

    /**
     * Called when a tap or long press starts a selection, with the live selected list, a null
     * second argument, uploadPhoto false and the tile's root view; never on deselection.
     */
    public interface SetPhotoCOLMediaItemClickListener {
        void onItemClickListener(List<ChildModel> selectedRows, ChildModel selectedRows2, boolean uploadPhoto, View itemLayout);
    }

    // Constructor
    public SubAllMediaAdapter(Context context,JobsData jobsData,
                           List<ChildModel> causeOfLossPhotos,
                           ListItemClickListener listItemClickListener,
                           SetPhotoCOLMediaItemClickListener photoCOLMediaItemClickListener) {
        this.jobsData = jobsData;
        this.causeOfLossPhotos = causeOfLossPhotos;
        this.context = context;
        this.photoCOLMediaItemClickListener = photoCOLMediaItemClickListener;
        this.listItemClickListener = listItemClickListener;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The int division runs before widening, so a 720 px screen gives 240.0 and a 1082 px one
        // gives 360.0; height copies it to keep tiles square.
        width = (displayMetrics.widthPixels / 3);
        height = width;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_photo_thumb, iv_note, iv_online, iv_cause, iv_cover, iv_evidence,
                iv_salvage, iv_unrelated_damage, iv_estimating, iv_third_party_upload;

        public MyViewHolder(View view) {
            super(view);
            iv_photo_thumb = view.findViewById(R.id.iv_photo_thumb);
            iv_online = view.findViewById(R.id.iv_online);
            iv_note = view.findViewById(R.id.iv_note);
            iv_cause = view.findViewById(R.id.iv_cause);
            iv_cover = view.findViewById(R.id.iv_cover);
            iv_evidence = view.findViewById(R.id.iv_evidence);
            iv_salvage = view.findViewById(R.id.iv_salvage);
            iv_unrelated_damage = view.findViewById(R.id.iv_unrelated_damage);
            iv_estimating = view.findViewById(R.id.iv_estimating);
            iv_third_party_upload = view.findViewById(R.id.iv_third_party_upload);

        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_exp_child_view_photo, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ChildModel model = causeOfLossPhotos.get(position);

        holder.iv_photo_thumb.setMinimumHeight((int) height);
        holder.iv_photo_thumb.setMinimumWidth((int) width);

        // Reset on every bind because holders are recycled and may carry the previous tile's
        // background.
        holder.itemView.setBackground(model.isSelected() ? context.getDrawable(R.drawable.background_list_item_child) : context.getDrawable(R.drawable.background_list_item_child_not_selected));

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_photo_placeholder);
        requestOptions.error(R.drawable.ic_photo_placeholder);
        requestOptions.fitCenter();
        requestOptions.skipMemoryCache(true);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        // No memory or disk cache plus a per-bind time signature makes every bind read the source
        // again, so a file replaced at the same path shows its new content.
        requestOptions.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

        // With a null location no load is started and the thumbnail view shows the placeholder.
        if (model.getMediaLocationLocal() != null) {

            // An exact "ic_upload" location draws the bundled icon and clears the background set
            // above, so the upload tile shows no selection frame.
            if (model.getMediaLocationLocal() != null && (model.getMediaLocationLocal().equals("ic_upload"))) {
                //FOR ICON UPLOAD
                holder.itemView.setBackground(null);

                try {
                    Glide.with(context).load(R.drawable.ic_upload).apply(requestOptions).into(holder.iv_photo_thumb);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            } else {

                try {
                    // Any other non-null location, including one that merely contains "ic_upload",
                    // is loaded by Glide as a path; an IllegalArgumentException is printed so the
                    // rest of the bind still runs.
                    Glide.with(context).load(model.getMediaLocationLocal()).apply(requestOptions).into(holder.iv_photo_thumb);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // Clearing first cancels any load still running for the recycled view, so a late
            // result from the previous tile cannot replace the placeholder.
            Glide.with(context).clear(holder.iv_photo_thumb);
            holder.iv_photo_thumb.setImageResource(R.drawable.ic_photo_placeholder);
        }

        // A positive job media id shows iv_online; zero or a negative id hides it.
        if (model.getJobMediaID() > 0) {
            holder.iv_online.setVisibility(View.VISIBLE);
        } else {
            holder.iv_online.setVisibility(View.GONE);
        }

        // Hidden only when the description, after HelperMethods.checkStringForNull, reads "n/a" in
        // any case.
        holder.iv_note.setVisibility(HelperMethods.checkStringForNull(model.getDescription())
                .equalsIgnoreCase("n/a") ? View.GONE : View.VISIBLE);

        holder.iv_cause.setVisibility(model.isCause() ? View.VISIBLE : View.GONE);
        holder.iv_cover.setVisibility(model.isCover() ? View.VISIBLE : View.GONE);
        holder.iv_evidence.setVisibility(model.isEvidence() ? View.VISIBLE : View.GONE);
        holder.iv_salvage.setVisibility(model.isSalvage() ? View.VISIBLE : View.GONE);
        holder.iv_unrelated_damage.setVisibility(model.isUnrelatedDamage() ? View.VISIBLE : View.GONE);
        holder.iv_estimating.setVisibility(model.isEstimating() ? View.VISIBLE : View.GONE);

        // One icon slot, fixed priority: a model with both isXAProcessing and isSymb set shows
        // xa_verisk_processing.
        if (model.isXA() || model.isXAProcessing() || model.isSymb() || model.isSymbProcessing()) {

            if (model.isXA()) {
                holder.iv_third_party_upload.setImageResource(R.drawable.xa_verisk);
            } else if (model.isXAProcessing()) {
                holder.iv_third_party_upload.setImageResource(R.drawable.xa_verisk_processing);
            } else if (model.isSymb()) {
                holder.iv_third_party_upload.setImageResource(R.drawable.symb_core_logic);
            } else if (model.isSymbProcessing()) {
                holder.iv_third_party_upload.setImageResource(R.drawable.symb_core_logic_processing);
            }

            holder.iv_third_party_upload.setVisibility(View.VISIBLE);
        } else {
            holder.iv_third_party_upload.setVisibility(View.GONE);
        }

        holder.itemView.setOnLongClickListener(view -> {

            // Marcar el elemento como seleccionado
            if (model.getMediaLocationLocal() != null && !model.getMediaLocationLocal().contains("ic_upload")) {
                // The first long press on a photo tile selects it and notifies. While a selection
                // exists, long-pressing the selected tile clears it, and long-pressing any other
                // tile does nothing.
                if (selectedItems.size() == 0) {
                    model.setSelected(true);
                    selectedItems.add(model);
                    holder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child));
                    photoCOLMediaItemClickListener.onItemClickListener(selectedItems, null,false,holder.itemView);
                } else {
                    if (model.isSelected()) {
                        selectedItems.remove(model);
                        model.setSelected(false);
                        holder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child_not_selected));
                    }
                }
            }

            // Returning true consumes the long press, so the click listener does not also run.
            return true;
        });


        holder.itemView.setOnClickListener(view -> {
            // Handle item click and set the selection
            if (model.getMediaLocationLocal() != null && (model.getMediaLocationLocal().equals("ic_upload")) && selectedItems.size() < 2) {

                // Reached only for an exact "ic_upload" location; a location that just contains
                // it, or a null one, goes to the selection branch below. position is the one
                // captured when this holder was bound, and view is the row's root view.
                listItemClickListener.clickPosition(position,view.getId());

            } else {
                // With a selection present, a tap only clears it from the selected tile and is
                // ignored elsewhere. With none, the tapped tile becomes the selection whatever its
                // location, and the listener is told.
                if (selectedItems.size() > 0) {
                    if (model.isSelected()) {
                        selectedItems.remove(model);
                        model.setSelected(false);
                        holder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child_not_selected));

                    }
                } else {
                    if (selectedItems.size() == 0) {
                        model.setSelected(true);
                        selectedItems.add(model);
                        holder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child));
                        photoCOLMediaItemClickListener.onItemClickListener(selectedItems,null,false,holder.itemView);
                    }
                }

            }
        });
    }



    @Override
    public int getItemCount() {
        return causeOfLossPhotos.size();
    }

    /**
     * Empties the list and clears the isSelected flags on the models, then redraws.
     */
    public void clearSelectedItems() {
        selectedItems.clear();
        for (ChildModel model : causeOfLossPhotos) {
            model.setSelected(false);
        }
        // A full rebind is used because only models, not their positions, are stored, so the
        // changed rows cannot be notified one by one.
        notifyDataSetChanged();
    }

}
