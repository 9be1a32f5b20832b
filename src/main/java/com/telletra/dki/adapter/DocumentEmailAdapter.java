/*
 * Shows a list of document rows grouped under folder header rows. The list is built once, at
 * construction, from a copy of the given items. The constructor splices header models into the
 * copy; each header has media folder -1 and the folder's name as its file name. getItemViewType
 * then maps those markers to view type 1 and every other item to 0, and onCreateViewHolder and
 * onBindViewHolder inflate and fill the matching row layout. Taps on a row and on its delete icon
 * go back to the ItemClickListner with the model and its position in the spliced list, so
 * positions count header rows too.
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
import com.telletra.dki.utils.HelperMethods;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DocumentEmailAdapter extends RecyclerView.Adapter<DocumentEmailAdapter.ViewHolder> {


    /**
     * Reused by every bind call, so it holds the model of the row bound most recently, not of any
     * particular row.
     */
    CommonMediaItemModel documentFolderModel;
   /**
    * Row taps reach the listener only while this list is empty.
    */
   private List<CommonMediaItemModel> selectedItems = new ArrayList<>();
    private List<CommonMediaItemModel> itemList;
    private Context mContext;
    private ItemClickListner itemClickListner;
    private static final String TAG = com.telletra.dki.adapter.DocumentEmailAdapter.class.getSimpleName();

    /**
     * Keeps only the context; the item list and the listener are left unset.
     */
    public DocumentEmailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public DocumentEmailAdapter(List<CommonMediaItemModel> documentFolders, Context mContext, ItemClickListner listener) {
        // Copied so that inserting header rows below does not change the caller's list.
        this.itemList = new ArrayList<>(documentFolders);
        this.mContext = mContext;
        this.itemClickListner = listener;

        // Last folder that got a header; starting at -1 means the first item with a positive
        // folder always opens a group.
        int folderID = -1;
        // Maps each header's final list index to its header model; keys are put in increasing
        // order, so iteration visits them by ascending index.
        Map<Integer, CommonMediaItemModel> mapData = new LinkedTreeMap<>();
        /*
         * insert a header item (media folder -1) before each new media folder group
         * */
        int index = 0;
        for (CommonMediaItemModel documentFolderModel : itemList) {
            // Only a change to a different positive folder opens a group. Items with folder 0 or
            // below get no header and leave folderID as it is, and a folder that reappears after
            // another one gets a second header.
            if (documentFolderModel.getMediaFolder() > 0 && documentFolderModel.getMediaFolder() != folderID) {
                folderID = documentFolderModel.getMediaFolder();
                String folderName = HelperMethods.getMediaFolder(mContext, folderID);
                CommonMediaItemModel documentFolderModel1 = new CommonMediaItemModel();
                documentFolderModel1.setMediaFolder(-1);
                documentFolderModel1.setFileName(folderName);
                mapData.put(index, documentFolderModel1);
                // This extra step accounts for the header itself, so index always equals the
                // position the next element will have in the final list.
                index++;
            }
            index++;
        }
        // Inserting in ascending order works because each key already counts the earlier headers.
        // Example: folders [2, 2, 3] record headers at 0 and 3, giving [H2, a, b, c] and then [H2,
        // a, b, H3, c].
        for (Map.Entry<Integer, CommonMediaItemModel> entry : mapData.entrySet()) {
            itemList.add(entry.getKey(),entry.getValue());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Type 0 is a document row and type 1 a folder header, matching getItemViewType.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_document_item, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_document_header, parent, false);
                break;

        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (itemList != null) {
            documentFolderModel = itemList.get(position);

            // Holders are recycled per view type, so a type 0 holder is always refilled here and
            // never holds a header.
            switch (holder.getItemViewType()) {
                case 0:

                    holder.itemView.setBackground(documentFolderModel.isSelected() ? mContext.getDrawable(R.drawable.background_list_item_child_outline) : mContext.getDrawable(R.drawable.background_list_item_child_not_selected_outline));
                    holder.tv_pdf_name.setText(documentFolderModel.getFileName());
                    holder.tv_create_date.setText(HelperMethods.strToDate(documentFolderModel.getCreatedOn(), Constants.DATEFORMAT.DDMMYYT24HoursNB));
                    // tv_signed_date doubles as the uploader field; the branches below either keep
                    // this text or replace it with the signing date.
                    holder.tv_signed_date.setText(documentFolderModel.getUploadedBy());
                    // These labels are hidden first because holders are recycled; the folder
                    // checks below turn back on only what this row needs.
                    holder.tv_signature_required.setVisibility(View.GONE);
                    holder.tv_signed_date.setVisibility(View.GONE);
                    holder.tv_signed.setVisibility(View.GONE);
                    holder.iv_sent_for_signing.setVisibility(View.INVISIBLE);
                    holder.iv_delete.setVisibility(View.VISIBLE);
                    // Shows at most one badge, with precedence XA synced, then XA processing, then
                    // Symb synced, then Symb processing; rows with none of these flags hide the
                    // badge.
                    if (documentFolderModel.isXASynced() || documentFolderModel.isXaProcessing() || documentFolderModel.isSymbSynced() || documentFolderModel.isSymbProcessing()) {
                        if (documentFolderModel.isXASynced())
                            holder.iv_third_party_upload.setImageResource(R.drawable.xa_verisk);
                        else if (documentFolderModel.isXaProcessing())
                            holder.iv_third_party_upload.setImageResource(R.drawable.xa_verisk_processing);
                        else if (documentFolderModel.isSymbSynced()) {
                            holder.iv_third_party_upload.setImageResource(R.drawable.symb_core_logic);
                        } else if (documentFolderModel.isSymbProcessing()) {
                            holder.iv_third_party_upload.setImageResource(R.drawable.symb_core_logic_processing);

                        }

                        holder.iv_third_party_upload.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_third_party_upload.setVisibility(View.GONE);
                    }


                    // Folder 3 rows show signing state that depends on the form template; rows in
                    // other folders show the uploader.
                    if (documentFolderModel.getMediaFolder() == 3) {
                        // With template ID 0 the row shows the uploader label, as rows in other
                        // folders do.
                        if (documentFolderModel.getFormTemplateID() != 0) {
                            // Templates 1, 11 and 13 show no signing labels; the reset above has
                            // already hidden the signed views.
                            if (documentFolderModel.getFormTemplateID() == 1 ||
                                    documentFolderModel.getFormTemplateID() == 11 ||
                                    documentFolderModel.getFormTemplateID() == 13
                            ) {
                                holder.tv_signature_required.setVisibility(View.GONE);
                            } else {
                                // Under any other template, an unsigned row shows only the
                                // signature-required label. A signed row shows the signed label
                                // and the signing date with a trailing icon.
                                holder.tv_signature_required.setVisibility(documentFolderModel.isSigned() ? View.GONE : View.VISIBLE);
                                holder.tv_signed_date.setVisibility(documentFolderModel.isSigned() ? View.VISIBLE : View.GONE);
                                holder.tv_signed.setVisibility(documentFolderModel.isSigned() ? View.VISIBLE : View.GONE);
                                holder.tv_signed.setText(R.string.tv_signed_on);
                                holder.tv_signed_date.setText(HelperMethods.strToDate(documentFolderModel.getSignedDate(), Constants.DATEFORMAT.DDMMYYT24HoursNB));
                                holder.tv_signed_date.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_downloaded, 0);

                            }
                        } else {
                            holder.tv_signature_required.setVisibility(View.GONE);
                            holder.tv_signed_date.setVisibility(View.VISIBLE);
                            holder.tv_signed.setVisibility(View.VISIBLE);
                            holder.tv_signed.setText(R.string.tv_uploaded_by);
                            // Clears the trailing icon that a recycled signed row may have left.
                            holder.tv_signed_date.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

                        }
                    } else {
                        holder.tv_signed_date.setVisibility(View.VISIBLE);
                        holder.tv_signed.setVisibility(View.VISIBLE);
                        holder.tv_signed.setText(R.string.tv_uploaded_by);
                        holder.tv_signed_date.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                    }


                    // The PDF icon is the fallback for a null mime type, for a type that maps to
                    // no extension, and for PDFs themselves.
                    int file = R.drawable.ic_dot_pdf;
                    if (documentFolderModel.getMimeType() != null) {
                        Constants.DocumentExtension docType = Constants.DocumentExtension.get(documentFolderModel.getMimeType());
                        if (docType != null) {
                            switch (docType) {

                                case PDF:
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
                                case MSPOWERPOINT:
                                case OXFPRESENTATION:
                                    file = R.drawable.ic_dot_ppt;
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

                            }

                        }
                    }
                    // Context.getColor exists from API 23; older devices use the deprecated
                    // Resources.getColor.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)

                        holder.iv_pdf.setImageTintList(ColorStateList.valueOf(mContext.getColor(R.color.colorPrimary)));
                    else
                        holder.iv_pdf.setImageTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorPrimary)));

                    holder.iv_pdf.setImageResource(file);

                    // Uses the position captured at bind time, which counts header rows.
                    holder.iv_delete.setOnClickListener(v -> {
                        itemClickListner.deleteListener(itemList.get(position), position);
                    });


                    // Returning true consumes the long press, so it is not also delivered as a
                    // click.
                    holder.itemView.setOnLongClickListener(v -> {
                        return true;
                    });

                    break;
                case 1:
                    // Header models carry the folder name in their file name field.
                    holder.tv_header.setText(documentFolderModel.getFileName());
                    break;

            }

        }
        // This is set for header rows too, and outside the null check, so tapping a header sends
        // the header model to actionRequest when nothing is selected.
        holder.itemView.setOnClickListener(v -> {
            if (selectedItems.isEmpty()) {
                itemClickListner.actionRequest(itemList.get(position), position);
            }

        });
    }

    /**
     * Applies one visibility value to the five date and label views together.
     */
    private void setVisiblity(ViewHolder holder, int visible) {
        holder.tv_date.setVisibility(visible);
        holder.tv_create_date.setVisibility(visible);
        holder.tv_signed.setVisibility(visible);
        holder.tv_signed_date.setVisibility(visible);
        holder.tv_create.setVisibility(visible);
    }

    @Override
    public int getItemViewType(int position) {
        // The -1 marker set by the constructor is what identifies header rows.
        if (itemList.get(position).getMediaFolder() == -1)
            return 1;
        else
            return 0;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Each holder looks up the views of both row layouts; findViewById gives null for any id
     * absent from the inflated layout, so only the fields bound for the holder's view type are
     * usable.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_header;
        CustomTextView tv_pdf_name;
        CustomTextView tv_create_date;
        CustomTextView tv_signed_date;
        CustomTextView tv_signed;
        CustomTextView tv_create;
        CustomTextView tv_date;
        CustomTextView tv_signature_required;
        ImageView iv_sent_for_signing;
        ImageView iv_pdf;
        ImageView iv_delete;
        ImageView iv_third_party_upload;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_header = itemView.findViewById(R.id.tv_header);
            iv_pdf = itemView.findViewById(R.id.iv_pdf);
            iv_sent_for_signing = itemView.findViewById(R.id.iv_sent_for_signing);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            tv_pdf_name = itemView.findViewById(R.id.tv_pdf_name);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_create_date = itemView.findViewById(R.id.tv_create_date);
            tv_signature_required = itemView.findViewById(R.id.tv_signature_required);
            tv_create = itemView.findViewById(R.id.tv_create);
            tv_signed_date = itemView.findViewById(R.id.tv_signed_date);
            tv_signed = itemView.findViewById(R.id.tv_signed);
            iv_third_party_upload = itemView.findViewById(R.id.iv_third_party_upload);
        }
    }

    /**
     * Callbacks receive the model and its position in the list with headers included.
     */
    public interface ItemClickListner {
        void actionRequest(CommonMediaItemModel documentFolder, int pos);

        void deleteListener(CommonMediaItemModel documentFolder, int pos);

        void longClickListener(List<CommonMediaItemModel> selectedItems, int pos);
    }


}
