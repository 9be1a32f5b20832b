/*
 * Binds a list of ChildModel media items to square grid tiles in a RecyclerView, drawing each
 * thumbnail through Glide with caching turned off and showing badge icons from the model's flags.
 * Selection is kept in two places that must agree: the isSelected flag on each model, which
 * onBindViewHolder reads to pick the tile background, and the selectedItems list, which is handed
 * to the SetPhotoCOLMediaItemClickListener. A long press on a photo tile starts a one-item
 * selection and notifies the listener, and a later tap on that tile clears it. Tapping a tile
 * whose local location contains "ic_upload" instead opens one of four full-screen upload dialogs,
 * chosen by the rest of that string. clearSelectedItems resets both selection stores from outside.
 */
package com.telletra.dki.adapter.documents.inspection2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.fragment.DetailSubMenu.CustomSubDetailsDialogMediaCOL;
import com.telletra.dki.fragment.DetailSubMenu.CustomSubDetailsDialogMediaPRE;
import com.telletra.dki.fragment.DetailSubMenu.CustomSubDetailsDialogMediaSAL;
import com.telletra.dki.fragment.DetailSubMenu.CustomSubDetailsDialogMediaSUB;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

// Clase Adapter para recyclerview
public class AllMediaAdapter extends RecyclerView.Adapter<AllMediaAdapter.MyViewHolder> {
    /**
     * Backing list, held by reference rather than copied; getItemCount and onBindViewHolder read
     * it directly, so changes to it must be followed by a notify call.
     */
    private List<ChildModel> causeOfLossPhotos;
    private SetPhotoCOLMediaItemClickListener photoCOLMediaItemClickListener;
    /**
     * Used for drawables and Glide, and on upload taps cast to AppCompatActivity to reach the
     * fragment manager, so it has to be such an activity rather than an application context.
     */
    private Context context;
    /**
     * Minimum thumbnail size, computed once in the constructor, so a later rotation or resize does
     * not change it.
     */
    private float width, height;
    /**
     * Models currently selected. The same list object is passed to the listener, so anything that
     * keeps it sees later changes. Models are only added when it is empty, so it holds at most one
     * model.
     */
    private List<ChildModel> selectedItems = new ArrayList<>();

    /**
     * In this adapter it is called only when a long press starts a selection, with the selected
     * list, a null second argument, uploadPhoto false and the tile's root view.
     */
    public interface SetPhotoCOLMediaItemClickListener {
        void onItemClickListener(List<ChildModel> selectedRows, ChildModel selectedRows2, boolean uploadPhoto, View itemLayout);
    }

    // Constructor
    public AllMediaAdapter(Context context,
                              List<ChildModel> causeOfLossPhotos,
                              SetPhotoCOLMediaItemClickListener photoCOLMediaItemClickListener) {
        this.causeOfLossPhotos = causeOfLossPhotos;
        this.context = context;
        this.photoCOLMediaItemClickListener = photoCOLMediaItemClickListener;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The int division happens before the float assignment, so a 1081 px wide screen gives
        // 360.0, not 360.33.
        width = (displayMetrics.widthPixels / 3);
        height = width;
    }

    /**
     * Looks up the tile's child views once per inflated row, so binding does not repeat
     * findViewById.
     */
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
        // Every row uses the same layout whatever the viewType. attachToRoot is false because
        // RecyclerView adds the view itself, while passing parent still lets the layout's params
        // resolve.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_exp_child_view_photo, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ChildModel model = causeOfLossPhotos.get(position);

        // Only a minimum is set, so the image view can still grow past a third of the screen if
        // the layout allows it.
        holder.iv_photo_thumb.setMinimumHeight((int) height);
        holder.iv_photo_thumb.setMinimumWidth((int) width);

        // Set from the model on every bind because holders are recycled; a holder that last showed
        // a selected tile must be reset for an unselected one.
        holder.itemView.setBackground(model.isSelected() ? context.getDrawable(R.drawable.background_list_item_child) : context.getDrawable(R.drawable.background_list_item_child_not_selected));

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.ic_photo_placeholder);
        requestOptions.error(R.drawable.ic_photo_placeholder);
        requestOptions.fitCenter();
        requestOptions.skipMemoryCache(true);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        // Skipping both caches and keying each request on the current millisecond makes every bind
        // read the source again, so a file replaced at the same path shows its new content, at the
        // cost of a fresh decode whenever a tile scrolls into view.
        requestOptions.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

        // Only the exact string "ic_upload" maps to the bundled upload icon; any other value,
        // including longer ones that contain "ic_upload", is handed to Glide as a location to
        // load.
        if (model.getMediaLocationLocal() != null && (model.getMediaLocationLocal().equals("ic_upload"))) {
            // An IllegalArgumentException from Glide is printed and swallowed, so the badges and
            // listeners below are still bound.
            try { Glide.with(context).load(R.drawable.ic_upload).apply(requestOptions).into(holder.iv_photo_thumb);
            } catch (IllegalArgumentException e) { e.printStackTrace(); }
        } else {
            try { Glide.with(context).load(model.getMediaLocationLocal()).apply(requestOptions).into(holder.iv_photo_thumb);
            } catch (IllegalArgumentException e) { e.printStackTrace(); }
        }

        // A positive job media id shows iv_online; zero or a negative id hides it.
        if (model.getJobMediaID() > 0) {
            holder.iv_online.setVisibility(View.VISIBLE);
        } else {
            holder.iv_online.setVisibility(View.GONE);
        }

        // The note badge is hidden only when the description, after
        // HelperMethods.checkStringForNull, reads "n/a" in any case, e.g. "N/A"; other text shows
        // it.
        holder.iv_note.setVisibility(HelperMethods.checkStringForNull(model.getDescription())
                .equalsIgnoreCase("n/a") ? View.GONE : View.VISIBLE);

        holder.iv_cause.setVisibility(model.isCause() ? View.VISIBLE : View.GONE);
        holder.iv_cover.setVisibility(model.isCover() ? View.VISIBLE : View.GONE);
        holder.iv_evidence.setVisibility(model.isEvidence() ? View.VISIBLE : View.GONE);
        holder.iv_salvage.setVisibility(model.isSalvage() ? View.VISIBLE : View.GONE);
        holder.iv_unrelated_damage.setVisibility(model.isUnrelatedDamage() ? View.VISIBLE : View.GONE);
        holder.iv_estimating.setVisibility(model.isEstimating() ? View.VISIBLE : View.GONE);


        // Only one third-party icon is shown, so the checks run in a fixed priority: a model with
        // both isXA and isSymb set shows xa_verisk.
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

        // A long press starts a selection only when nothing is selected yet. Any location
        // containing "ic_upload" is excluded, so no upload tile can be selected here.
        holder.itemView.setOnLongClickListener(view -> {


            // Marcar el elemento como seleccionado
            if (model.getMediaLocationLocal() != null && !model.getMediaLocationLocal().contains("ic_upload")) {
                // With a tile already selected the press is ignored, even on that same tile;
                // clearing is done by a tap.
                if (selectedItems.size() == 0) {
                    model.setSelected(true);
                    selectedItems.add(model);
                    holder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child));
                    photoCOLMediaItemClickListener.onItemClickListener(selectedItems, null,false,holder.itemView);
                }
            }

            // Returning true consumes the long press, so the click listener does not also run for
            // it.
            return true;
        });

        holder.itemView.setOnClickListener(view -> {
            // Handle item click and set the selection
            if (model.getMediaLocationLocal() != null && model.getMediaLocationLocal().contains("ic_upload") && selectedItems.size() < 2) {
                // Any location containing "ic_upload" counts as an upload tile here, unlike the
                // exact match used to pick the thumbnail.
                HelperMethods.showToast("upload", context);

                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();

                // Checked by substring in this order. A location that matches none of the three,
                // such as plain "ic_upload", falls through to the COL dialog.
                if (model.getMediaLocationLocal().contains("ic_upload_subrogation")) {
                    CustomSubDetailsDialogMediaSUB dialogFragment = new CustomSubDetailsDialogMediaSUB();
                    // Each dialog is shown full screen under the same "CustomDialog" tag.
                    dialogFragment.setStyle(DialogFragment.STYLE_NORMAL,
                            android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
                    dialogFragment.show(fm, "CustomDialog");
                } else if (model.getMediaLocationLocal().contains("ic_upload_salvage")) {
                    CustomSubDetailsDialogMediaSAL dialogFragment = new CustomSubDetailsDialogMediaSAL();
                    dialogFragment.setStyle(DialogFragment.STYLE_NORMAL,
                            android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
                    dialogFragment.show(fm, "CustomDialog");
                } else if (model.getMediaLocationLocal().contains("ic_upload_pre")) {
                    CustomSubDetailsDialogMediaPRE dialogFragment = new CustomSubDetailsDialogMediaPRE();
                    dialogFragment.setStyle(DialogFragment.STYLE_NORMAL,
                            android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
                    dialogFragment.show(fm, "CustomDialog");
                } else {
                    CustomSubDetailsDialogMediaCOL dialogFragment = new CustomSubDetailsDialogMediaCOL();
                    dialogFragment.setStyle(DialogFragment.STYLE_NORMAL,
                            android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
                    dialogFragment.show(fm, "CustomDialog");
                }

            } else {

                // With nothing selected, a tap on a photo tile does nothing; starting a selection
                // needs a long press.
                if (selectedItems.size() > 0) {


                    // Tapping the selected tile removes it from both stores and resets its
                    // background; the listener is not called for this.
                    if (model.isSelected()) {
                        selectedItems.remove(model);
                        model.setSelected(false);
                        holder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child_not_selected));
                    } else {
                        // Solo se permite un elemento seleccionado
                        if (selectedItems.size() < 1) {
                            model.setSelected(true);
                            selectedItems.add(model);
                            holder.itemView.setBackground(context.getDrawable(R.drawable.background_list_item_child));
                        }
                    }

                    int size = selectedItems.size();

                }



            }
        });
    }



    @Override
    public int getItemCount() {
        return causeOfLossPhotos.size();
    }

    /**
     * Empties the list and clears the models' isSelected flags, from which onBindViewHolder draws
     * backgrounds, then redraws.
     */
    public void clearSelectedItems() {
        selectedItems.clear();
        for (ChildModel model : causeOfLossPhotos) {
            model.setSelected(false);
        }
        // A full rebind is used because the adapter stores selected models, not their positions,
        // so it cannot notify just the changed rows.
        notifyDataSetChanged();
    }

}
