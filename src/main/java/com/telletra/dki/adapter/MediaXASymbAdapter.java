/*
 * Shows media items in a RecyclerView, one row per ChildModel. Each row shows either a photo
 * thumbnail or a document-type icon, plus flag badges and an editable description.
 * onBindViewHolder reads each model to set images and visibility, then attaches a fresh
 * TextWatcher that writes edits back into the same list and reports them through
 * ItemClickListener. Thumbnail and remove taps also go to that listener, which owns any change to
 * the list. The constructor stores the caller's list without copying it, so edits made here are
 * visible to the caller and the reverse.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.telletra.dki.R;
import com.telletra.dki.model.media.ChildModel;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.List;

public class MediaXASymbAdapter extends RecyclerView.Adapter<MediaXASymbAdapter.ViewHolder> {

    public static final String TAG = "MediaXASymbAdapter";

    /**
     * Backing list, shared by reference with the caller; null is allowed and gives zero rows.
     */
    private List<ChildModel> itemList;
    /**
     * Chooses the bind branch: true shows an icon picked from the mime type, false loads the local
     * file as an image.
     */
    private boolean isDocuments;
    private Context mContext;

    /**
     * Defaults to false and is read on each bind, so a change reaches a row only when that row is
     * next bound.
     */
    private boolean isShowFileName;

    private ItemClickListener itemClickListener;

    /**
     * Callbacks for row events, fired from view listeners on the main thread. The adapter itself
     * only updates descriptions and never adds or removes items, so removal is left to
     * mediaXASymbRemoveItem, which receives the adapter so it can notify it.
     */
    public interface ItemClickListener {
        void mediaXASymbItemClick(ChildModel model, int position);
        void mediaXASymbRemoveItem(MediaXASymbAdapter adapter, ChildModel model, int position);
        void mediaXASymbDescriptionChange(ChildModel model, int position, String description);
    }

    public MediaXASymbAdapter(List<ChildModel> itemList, boolean isDocuments, Context mContext, ItemClickListener itemClickListener) {
        this.itemList = itemList;
        this.isDocuments = isDocuments;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Leaves itemList and the listener null, so getItemCount reports zero.
     */
    public MediaXASymbAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MediaXASymbAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View itemView;
        itemView = layoutInflater.inflate(R.layout.row_media_upload_xa_symb, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (itemList != null) {
            ChildModel model = itemList.get(position);
            if (isShowFileName) {
                holder.tv_file_name.setVisibility(View.VISIBLE);
                holder.tv_file_name.setText(model.getFileName());
            } else
                holder.tv_file_name.setVisibility(View.GONE);

            if (!isDocuments) {
                // Memory and disk caching are off, and the signature is the current time in
                // milliseconds, so every bind decodes the local file again and a file replaced at
                // the same path shows its new content.
                RequestOptions requestOptions = new RequestOptions();
                requestOptions.placeholder(R.drawable.ic_photo_placeholder);
                requestOptions.error(R.drawable.ic_photo_placeholder);
                requestOptions.fitCenter();
                requestOptions.skipMemoryCache(true);
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                requestOptions.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

                // An IllegalArgumentException from Glide is printed, and binding goes on with the
                // remaining views.
                try {
                    Glide.with(mContext)
                            .load(model.getMediaLocationLocal())
                            .apply(requestOptions)
                            .into(holder.iv_photo_thumb);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }

            } else {
                // Default icon; it stays when the mime type maps to no extension or to one not
                // listed below.
                int resourceId = R.drawable.ic_dot_pdf;

                // A null mime type also falls back to the PDF icon.
                if (model.getMimeType() != null) {
                    Constants.DocumentExtension extension = Constants.DocumentExtension.get(model.getMimeType());
                    if (extension != null) {
                        switch (extension) {
                            case ZIP:
                                resourceId = R.drawable.ic_dot_zip;
                                break;
                            case OXFDOCUMENT:
                                resourceId = R.drawable.ic_dot_docx;
                                break;
                            case OXFSHEET:
                                resourceId = R.drawable.ic_dot_xlsx;
                                break;
                            case OXFPRESENTATION:
                            case MSPOWERPOINT:
                                resourceId = R.drawable.ic_dot_ppt;
                                break;
                            case MSEXCEL:
                                resourceId = R.drawable.ic_dot_xls;
                                break;
                            case MSWORD:
                                resourceId = R.drawable.ic_dot_doc;
                                break;
                            case PLAIN:
                                resourceId = R.drawable.ic_dot_plaintext;
                                break;
                            case RTF:
                                resourceId = R.drawable.ic_dot_rtf;
                                break;
                            case XML:
                                resourceId = R.drawable.ic_dot_xml;
                                break;
                        }
                    }
                }

                    // Context.getColor needs API 23 (M); older versions use the deprecated
                    // Resources.getColor with the same color.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.iv_photo_thumb.setImageTintList(ColorStateList.valueOf(mContext.getColor(R.color.colorPrimary)));
                    } else {
                        holder.iv_photo_thumb.setImageTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorPrimary)));
                    }

                    holder.iv_photo_thumb.setImageResource(resourceId);

            }
            // A positive jobMediaID shows the online badge; zero or a negative value hides it.
            if (model.getJobMediaID() > 0) {
                holder.iv_online.setVisibility(View.VISIBLE);
            } else
                holder.iv_online.setVisibility(View.GONE);

            // The note icon is hidden only when the checked description equals "n/a" in any letter
            // case; any other result, including an empty string, shows it.
            holder.iv_note.setVisibility(HelperMethods.checkStringForNull(model.getDescription()).equalsIgnoreCase("n/a") ? View.GONE : View.VISIBLE);

            holder.iv_cause.setVisibility(model.isCause() ? View.VISIBLE : View.GONE);
            holder.iv_cover.setVisibility(model.isCover() ? View.VISIBLE : View.GONE);
            holder.iv_evidence.setVisibility(model.isEvidence() ? View.VISIBLE : View.GONE);
            holder.iv_salvage.setVisibility(model.isSalvage() ? View.VISIBLE : View.GONE);
            holder.iv_unrelated_damage.setVisibility(model.isUnrelatedDamage() ? View.VISIBLE : View.GONE);
            holder.iv_estimating.setVisibility(model.isEstimating() ? View.VISIBLE : View.GONE);

            // One badge slot is filled by the first true flag in the order XA, XA processing,
            // Symb, Symb processing. For example, with isXAProcessing and isSymb both true, the XA
            // processing image is shown.
            if (model.isXA() || model.isXAProcessing() || model.isSymb() || model.isSymbProcessing()) {
                if (model.isXA()){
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

            // The previous watcher is detached first because setText fires afterTextChanged, which
            // would report this programmatic text as a user edit.
            if (holder.descriptionWatcher != null) {
                holder.et_media_description.removeTextChangedListener(holder.descriptionWatcher);
            }
            // When fileDesc and description are both present, only the description is shown;
            // otherwise the label and description are joined with "-". In both cases "\n\n"
            // becomes "-". Example: label "Roof", description "Hail\n\nDamage" and no fileDesc
            // give "Roof-Hail-Damage"; a null label with an empty description gives "".
            if (model.getFileDesc() != null && model.getDescription() != null) {
                holder.et_media_description.setText(model.getDescription().replace("\n\n", "-"));
            } else {
                holder.et_media_description.setText((model.getFileLabel() == null ? "" : model.getFileLabel())
                        + ((model.getDescription() == null || model.getDescription().isEmpty()) ? "" : ("-" + model.getDescription().replace("\n\n", "-"))));
            }

            holder.descriptionWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The position is read at edit time through getBindingAdapterPosition, so it
                    // follows moves made after binding, unlike the captured position parameter.
                    Log.e(TAG, "MediaDescription Text Change Pos: " + holder.getBindingAdapterPosition());
                    ChildModel model = itemList.get(holder.getBindingAdapterPosition());

                    // The listener runs before setDescription, so the model it receives still
                    // holds the previous description alongside the new text.
                    itemClickListener.mediaXASymbDescriptionChange(model, holder.getBindingAdapterPosition(), editable.toString());
                    model.setDescription(editable.toString());
                }
            };
            holder.et_media_description.addTextChangedListener(holder.descriptionWatcher);
        }

        // Taps report the position captured when this row was bound. The remove callback also gets
        // this adapter so the listener can notify it after changing the list.
        holder.iv_photo_thumb.setOnClickListener(v -> {
            itemClickListener.mediaXASymbItemClick(itemList.get(position), position);
        });

        holder.iv_remove.setOnClickListener(v -> {
            itemClickListener.mediaXASymbRemoveItem(this,itemList.get(position),position);
        });
    }

    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public boolean isShowFileName() {
        return isShowFileName;
    }

    public void setShowFileName(boolean showFileName) {
        isShowFileName = showFileName;
    }

    /**
     * Looks up the row's views once per inflated layout. Holders are reused across positions,
     * which is why the current watcher is tracked here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_remove, iv_photo_thumb, iv_online, iv_note, iv_cause, iv_cover, iv_evidence, iv_salvage,
                iv_unrelated_damage, iv_estimating, iv_third_party_upload;
        public TextView tv_file_name;
        public EditText et_media_description;
        /**
         * Watcher currently attached to et_media_description; it is null until the first bind and
         * replaced on every bind.
         */
        private TextWatcher descriptionWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            iv_remove = itemView.findViewById(R.id.iv_remove);
            iv_photo_thumb = itemView.findViewById(R.id.iv_photo_thumb);
            iv_online = itemView.findViewById(R.id.iv_online);
            iv_note = itemView.findViewById(R.id.iv_note);
            iv_cause = itemView.findViewById(R.id.iv_cause);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            iv_evidence = itemView.findViewById(R.id.iv_evidence);
            iv_salvage = itemView.findViewById(R.id.iv_salvage);
            iv_unrelated_damage = itemView.findViewById(R.id.iv_unrelated_damage);
            iv_estimating = itemView.findViewById(R.id.iv_estimating);
            iv_third_party_upload = itemView.findViewById(R.id.iv_third_party_upload);
            tv_file_name = itemView.findViewById(R.id.tv_file_name);
            et_media_description = itemView.findViewById(R.id.et_media_description);
        }
    }
}
