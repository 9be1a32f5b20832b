/*
 * Shows each item as a tile labelled with its file name, with an icon chosen from its mime type
 * and a minimum size fixed at construction. An item whose mime type maps to one of the listed
 * document extensions gets that file type's icon. Any other extension value is drawn as a folder
 * with its item count and an accent tint, and an item with no extension match keeps a plain folder
 * icon. Tapping a tile passes its model and position to the ItemClickListener.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.media.CommonMediaItemModel;
import com.telletra.dki.utils.Constants;

import java.util.List;

public class DocumentFolderAdapter extends RecyclerView.Adapter<DocumentFolderAdapter.ViewHolder> {

    CommonMediaItemModel documentFolderModel;
    private List<CommonMediaItemModel> itemList;
    private Context mContext;
    private ItemClickListener itemClickListener;
        private String viewName;
    /**
     * Minimum tile size, applied to each holder as it is created.
     */
    private float width, height;

    public DocumentFolderAdapter(Context context, List<CommonMediaItemModel> arrayList, float width, float height, ItemClickListener onItemClick) {
        // Stored by reference, not copied, so the caller's later changes to this list show here
        // once the adapter is notified.
        this.itemList = arrayList;
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.itemClickListener = onItemClick;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_document_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (itemList != null) {
            // Shared field, overwritten by each bind.
            documentFolderModel = itemList.get(position);

            String folderName = itemList.get(position).getFileName();
            holder.tv_folder_name.setText(folderName);
            holder.itemView.setOnClickListener(v -> {
                itemClickListener.actionRequest(itemList.get(position), position);
            });
            // A folder icon with the primary tint is the default; it stays for items with no mime
            // type or one that maps to no extension. Setting the tint here also undoes an accent
            // tint left by a recycled holder.
            holder.iv_image.setImageTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorPrimary)));
            holder.iv_image.setImageResource(R.drawable.ic_folder);
            if (documentFolderModel.getMimeType() != null) {
                Constants.DocumentExtension docType = Constants.DocumentExtension.get(documentFolderModel.getMimeType());
                if (docType != null) {
                    // Starts as the presentation icon, so both presentation cases need no
                    // assignment of their own.
                    int file = R.drawable.ic_dot_ppt;
                    switch (docType) {

                        case MSPOWERPOINT:
                        case OXFPRESENTATION:
                            break;
                        case PDF:
                            file = R.drawable.ic_dot_pdf;
                            break;
                        case OXFSHEET:
                            file = R.drawable.ic_dot_xlsx;
                            break;
                        case MSEXCEL:
                            file = R.drawable.ic_dot_xls;
                            break;
                        case OXFDOCUMENT:
                            file = R.drawable.ic_dot_docx;
                            break;
                        case MSWORD:
                            file = R.drawable.ic_dot_doc;
                            break;
                        case PLAIN:
                            file = R.drawable.ic_dot_plaintext;
                            break;
                        case ZIP:
                            file = R.drawable.ic_dot_zip;
                            break;
                        case RTF:
                            file = R.drawable.ic_dot_rtf;
                            break;
                        case XML:
                            file = R.drawable.ic_dot_xml;
                            break;
                        // Any extension value not listed above is treated as a folder: its count
                        // is appended, so a name "Reports" with count 4 shows "Reports (4)", and
                        // the icon switches to an accent-tinted folder.
                        default:
                            holder.tv_folder_name.setText(folderName + " (" + documentFolderModel.getCountSize() + ")");
                            file = R.drawable.ic_folder;
                            holder.iv_image.setImageTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorAccent)));

                            break;
                    }
                    // Document icons keep the primary tint set above; only the default branch
                    // changes it.
                    holder.iv_image.setImageResource(file);
                }

            }
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_folder_name;
        ImageView iv_image;

        public ViewHolder(View itemView) {
            super(itemView);
            // The inner class reads the adapter's sizes; the cast truncates the float, so 120.7
            // gives a minimum of 120 pixels.
            itemView.setMinimumWidth((int) width);
            itemView.setMinimumHeight((int) height);

            tv_folder_name = itemView.findViewById(R.id.tv_name);
            iv_image = itemView.findViewById(R.id.iv_dash_logo);
        }
    }

    public interface ItemClickListener {
        void actionRequest(CommonMediaItemModel documentFolder, int pos);
    }
}
