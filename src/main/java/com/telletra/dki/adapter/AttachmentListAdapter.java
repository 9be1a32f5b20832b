/*
 * Lists attachments with their file names and an icon chosen from the MIME type.
 * Constants.AttachmentExtension.get maps the type to an enum value. Image types load a preview
 * with Glide, from the remote link or, when that is null, from the local location. Other known
 * types get a fixed document icon. Each bind first resets the icon to the PDF drawable with the
 * primary-colour tint, then a second switch removes the tint for image types only.
 * updateAttachment swaps the whole list, and row taps report the item and position to
 * ItemClickListener.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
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
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.utils.Constants;

import java.util.List;

public class AttachmentListAdapter extends RecyclerView.Adapter<AttachmentListAdapter.ViewHolder> {

    private ItemClickListener itemClickListener;
    /**
     * Held by reference to the caller's list. null is allowed, and getItemCount reports it as zero
     * rows.
     */
    private List<CommonMediaItemModel> itemList;
    private Context mContext;
    /**
     * Overwritten on every bind, so it only reflects the row bound last.
     */
    CommonMediaItemModel commonMediaItemModel;

    public AttachmentListAdapter(List<CommonMediaItemModel> dataModel,
                                 Context mContext, ItemClickListener itemClickListener) {

        this.itemList = dataModel;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Replaces the list reference and calls notifyDataSetChanged. This call does not say which
     * items changed, so every visible row is rebound and the positions captured in the click
     * listeners match the new list.
     */
    public void updateAttachment(List<CommonMediaItemModel> dataModel) {
        this.itemList = dataModel;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_file;
        CustomTextView tv_file_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_file = itemView.findViewById(R.id.iv_file);
            tv_file_name = itemView.findViewById(R.id.tv_file_name);

        }
    }


    /**
     * Leaves the list and the listener null. getItemCount returns 0, so no rows are bound until
     * updateAttachment supplies a list.
     */
    public AttachmentListAdapter(Context context) {

        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowItem = LayoutInflater.from(mContext).inflate(R.layout.row_attachment_item, parent, false);
        return new ViewHolder(rowItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        if (itemList != null) {

            commonMediaItemModel = itemList.get(position);

            holder.tv_file_name.setText(commonMediaItemModel.getFileName());
            // The PDF icon is set first as the default. A type with no case below keeps it, and a
            // recycled row does not keep the previous row's image, pending load or tint.
            Glide.with(mContext).clear(holder.iv_file);
            holder.iv_file.setImageResource(R.drawable.ic_dot_pdf);
            // Context.getColor exists only from API 23 (M). Older devices go through
            // Resources.getColor instead, and both branches give the same primary colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.iv_file.setImageTintList(ColorStateList.valueOf(mContext.getColor(R.color.colorPrimary)));
            } else {
                holder.iv_file.setImageTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorPrimary)));
            }

            // With a null MIME type, both switches are skipped and the row keeps the PDF icon and
            // tint set above.
            if (commonMediaItemModel.getMimeType() != null) {

                // get returns null for a MIME type it does not recognise. The checks below handle
                // that case.
                Constants.AttachmentExtension attachmentExtension = Constants.AttachmentExtension.get(commonMediaItemModel.getMimeType());

                if (attachmentExtension != null) {

                    switch (attachmentExtension) {

                        case BPM:
                        case JPEG:
                        case JPG:
                        case PNG:
                        case TIFF:
                        case TIF:
                        case GIF:

                            // The inner try blocks catch IllegalArgumentException from a Glide
                            // load, and the row then keeps the icon set before. The outer try
                            // catches any other exception while building the options or starting
                            // the load, and falls back to the photo placeholder.
                            try {
                                RequestOptions options = new RequestOptions();
                                options.placeholder(R.drawable.ic_photo_placeholder);
                                options.error(R.drawable.ic_photo_placeholder);
                                options.fitCenter();
                                // skipMemoryCache, DiskCacheStrategy.NONE and a signature built
                                // from the current time together stop Glide from reusing any
                                // cached copy. Each bind fetches and decodes the image again, so a
                                // file changed under the same link shows its new content.
                                options.skipMemoryCache(true);
                                options.diskCacheStrategy(DiskCacheStrategy.NONE);
                                options.signature(new ObjectKey(String.valueOf(System.currentTimeMillis())));

                                // The remote link is preferred. The local location is used only
                                // when the link is null.
                                if (commonMediaItemModel.getFullMediaLink() != null) {
                                    try {
                                        Glide.with(mContext)
                                                .load(commonMediaItemModel.getFullMediaLink())
                                                .apply(options)
                                                .into(holder.iv_file);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    try {
                                        Glide.with(mContext)
                                                .load(commonMediaItemModel.getMediaLocationLocal())
                                                .apply(options)
                                                .into(holder.iv_file);
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                holder.iv_file.setImageResource(R.drawable.ic_photo_placeholder);
                            }
                            break;

                        // Video types get a generic video icon instead of a loaded thumbnail.
                        case MPEG:
                        case MP4:
                        case MOV:
                        case FLV:
                            holder.iv_file.setImageResource(R.drawable.ic_photo_video);
                            break;

                        case XML:
                            holder.iv_file.setImageResource(R.drawable.ic_dot_xml);
                            break;

                        case RTF:
                            holder.iv_file.setImageResource(R.drawable.ic_dot_rtf);
                            break;

                        case PLAIN:
                            holder.iv_file.setImageResource(R.drawable.ic_dot_plaintext);
                            break;

                        case MSWORD:
                            holder.iv_file.setImageResource(R.drawable.ic_dot_doc);
                            break;

                        case MSEXCEL:
                            holder.iv_file.setImageResource(R.drawable.ic_dot_xls);
                            break;

                        case MSPOWERPOINT:
                            holder.iv_file.setImageResource(R.drawable.ic_dot_ppt);
                            break;

                        case ZIP:
                            holder.iv_file.setImageResource(R.drawable.ic_dot_zip);
                            break;

                        case OXFDOCUMENT:
                            holder.iv_file.setImageResource(R.drawable.ic_dot_docx);
                            break;

                        // OXFPRESENTATION shares the same ppt icon as MSPOWERPOINT.
                        case OXFPRESENTATION:
                            holder.iv_file.setImageResource(R.drawable.ic_dot_ppt);
                            break;

                        case OXFSHEET:
                            holder.iv_file.setImageResource(R.drawable.ic_dot_xlsx);
                            break;

                        // An enum value with no case here keeps the PDF icon set at the start of
                        // the bind.
                        default:
                            break;
                    }
                }

                // An unrecognised type shows the PDF icon with the primary-colour tint.
                if(attachmentExtension == null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        holder.iv_file.setImageTintList(ColorStateList.valueOf(mContext.getColor(R.color.colorPrimary)));
                    } else {
                        holder.iv_file.setImageTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorPrimary)));
                    }
                } else {
                    // This switch sets the tint for known types. Image types clear it so the
                    // loaded photo and its placeholder show their own colours. Every other type,
                    // through default, gets the primary tint again.
                    switch (attachmentExtension) {
                        case BPM:
                        case JPEG:
                        case JPG:
                        case PNG:
                        case TIFF:
                        case TIF:
                        case GIF:
                            holder.iv_file.setImageTintList(null);
                            break;

                        default:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                holder.iv_file.setImageTintList(ColorStateList.valueOf(mContext.getColor(R.color.colorPrimary)));
                            } else {
                                holder.iv_file.setImageTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorPrimary)));
                            }
                    }

                }
            }
        }


        // Attached on every bind, even when itemList is null. In that case getItemCount is 0, so
        // no row exists to tap.
        holder.itemView.setOnClickListener(view ->
                itemClickListener.actionRequest(itemList.get(position), position));
    }

    @Override
    public int getItemCount() {
        return itemList != null ? itemList.size() : 0;
    }

    /**
     * position is the index captured when the row was last bound.
     */
    public interface ItemClickListener {
        void actionRequest(CommonMediaItemModel attachmentModel, int position);
    }


}
