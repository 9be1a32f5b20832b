/*
 * Turns a list of media items into document rows, each showing a file-type icon, a third-party
 * sync badge and signature or uploader details chosen by media folder and form template. A tap
 * goes to the listener's actionRequest while nothing is selected; once any item is selected, a tap
 * toggles selection the same way a long press does. Toggling flips the item's selected flag, adds
 * it to or removes it from selectedItems, repaints the row outline and passes the list to
 * longClickListener. The selectedItems list given to the constructor is held by reference, so the
 * caller and the adapter see the same list object.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.Log;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DocumentFolderClickAdapter extends RecyclerView.Adapter<DocumentFolderClickAdapter.ViewHolder> {

    private static final String TAG = DocumentFolderClickAdapter.class.getSimpleName();
    private List<CommonMediaItemModel> itemList;
    private Context mContext;
    private ItemClickListner itemClickListner;
    /**
     * Holds whichever item was bound last; it is overwritten on every bind, and longClick uses its
     * own local variable instead.
     */
    CommonMediaItemModel documentFolderModel;
    /**
     * The constructor replaces this empty list with the caller's list, which may be null; the tap
     * handler and the select branch of longClick allow for null.
     */
    private List<CommonMediaItemModel> selectedItems=new ArrayList<>();

    /**
     * With this constructor itemList stays null, so getItemCount returns 0 and no row is ever
     * bound or clicked.
     */
    public DocumentFolderClickAdapter(Context context) {
        mContext = context;
    }

    public DocumentFolderClickAdapter(List<CommonMediaItemModel> documentFolderModels,
                                      List<CommonMediaItemModel> selectedItems,
                                      Context context, ItemClickListner itemclickListner) {
        this.itemList = documentFolderModels;
        this.selectedItems=selectedItems;
        mContext = context;
        itemClickListner = itemclickListner;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.row_document_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        if (itemList != null) {
            documentFolderModel = itemList.get(position);
            // The outline is set from the model's flag on every bind, because a recycled row view
            // still carries the background of the item it showed before.
            if (documentFolderModel.isSelected()) {
                holder.itemView.setBackground(mContext.getDrawable(R.drawable.background_list_item_child_outline));
            } else {
                holder.itemView.setBackground(mContext.getDrawable(R.drawable.background_list_item_child_not_selected_outline));
            }

            holder.tv_pdf_name.setText(documentFolderModel.getFileName());
            holder.tv_create_date.setText(HelperMethods.strToDate(documentFolderModel.getCreatedOn(),
                    Constants.DATEFORMAT.DDMMYYT24HoursNB));
            // The uploader text goes into tv_signed_date first; for signable form templates in
            // folder 3 it is later overwritten with the signed date.
            holder.tv_signed_date.setText(documentFolderModel.getUploadedBy());

            // These three views are hidden on every bind, and the branches below reveal only the
            // ones that apply, so a recycled row never keeps an earlier item's visibility.
            holder.tv_signature_required.setVisibility(View.GONE);
            holder.tv_signed_date.setVisibility(View.GONE);
            holder.tv_signed.setVisibility(View.GONE);

            if (documentFolderModel.isSentForSigning()) {
                holder.iv_sent_for_signing.setVisibility(View.VISIBLE);
            } else {
                holder.iv_sent_for_signing.setVisibility(View.GONE);
            }


            // The badge is hidden only when all four flags are false; otherwise the first true
            // flag wins, in the order XA synced, XA processing, Symb synced, Symb processing. For
            // example, if XA processing and Symb synced are both true, the row shows
            // xa_verisk_processing.
            if (!documentFolderModel.isXASynced() && !(documentFolderModel.isXaProcessing()) && !documentFolderModel.isSymbSynced() && !documentFolderModel.isSymbProcessing()) {
                holder.iv_third_party_upload.setVisibility(View.GONE);
            } else {
                if (documentFolderModel.isXASynced()) {
                    holder.iv_third_party_upload.setImageResource(R.drawable.xa_verisk);
                } else if (documentFolderModel.isXaProcessing()) {
                    holder.iv_third_party_upload.setImageResource(R.drawable.xa_verisk_processing);
                } else if (documentFolderModel.isSymbSynced()) {
                    holder.iv_third_party_upload.setImageResource(R.drawable.symb_core_logic);
                } else if (documentFolderModel.isSymbProcessing()) {
                    holder.iv_third_party_upload.setImageResource(R.drawable.symb_core_logic_processing);
                }

                holder.iv_third_party_upload.setVisibility(View.VISIBLE);
            }

            // Folder 3 splits three ways: template 0 shows the uploader label, templates 1, 11 and
            // 13 show no signature status, and any other template shows either "signature
            // required" or the signed date. Every other folder shows the label and the uploader
            // value.
            if (documentFolderModel.getMediaFolder() == 3) {

                if (documentFolderModel.getFormTemplateID() != 0) {

                    if (documentFolderModel.getFormTemplateID() == 1 ||
                            documentFolderModel.getFormTemplateID() == 11 || documentFolderModel.getFormTemplateID() == 13) {
                        //these form templates show no signature status
                        holder.tv_signature_required.setVisibility(View.GONE);
                    } else {
                        // A signed item shows the label and the date and hides "signature
                        // required"; an unsigned item shows only "signature required".
                        holder.tv_signature_required.setVisibility(documentFolderModel.isSigned() ? View.GONE : View.VISIBLE);
                        holder.tv_signed_date.setVisibility(documentFolderModel.isSigned() ? View.VISIBLE : View.GONE);
                        holder.tv_signed.setVisibility(documentFolderModel.isSigned() ? View.VISIBLE : View.GONE);
                        holder.tv_signed.setText(R.string.tv_signed_on);
                        holder.tv_signed_date.setText(HelperMethods.strToDate(documentFolderModel.getSignedDate(),
                                Constants.DATEFORMAT.DDMMYYT24HoursNB));
                        holder.tv_signed_date.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_downloaded, 0);
                    }

                } else {
                    //formTemplateType 0 -> uploaded documents
                    holder.tv_signature_required.setVisibility(View.GONE);
                    holder.tv_signed_date.setVisibility(View.VISIBLE);
                    holder.tv_signed.setVisibility(View.VISIBLE);
                    holder.tv_signed.setText(R.string.tv_uploaded_by);
                    // Clearing the end drawable here stops a recycled row from keeping the
                    // ic_downloaded icon set for signed forms.
                    holder.tv_signed_date.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                }

            } else {
                holder.tv_signed_date.setVisibility(View.VISIBLE);
                holder.tv_signed.setVisibility(View.VISIBLE);
            }

            // Any extension not matched by the switch, or a lookup that returns null, keeps the
            // PDF icon. When the mime type is null, the icon view is not touched at all.
            int drawable = R.drawable.ic_dot_pdf; // default icon
            if (documentFolderModel.getMimeType() != null) {
                Constants.DocumentExtension documentExtension = Constants.DocumentExtension.get(documentFolderModel.getMimeType());
                if (documentExtension != null) {
                    switch (documentExtension) {
                        case MSWORD:
                            drawable = R.drawable.ic_dot_doc;
                            break;
                        case MSEXCEL:
                            drawable = R.drawable.ic_dot_xls;
                            break;
                        case MSPOWERPOINT:
                        case OXFPRESENTATION:
                            drawable = R.drawable.ic_dot_ppt;
                            break;
                        case PLAIN:
                            drawable = R.drawable.ic_dot_plaintext;
                            break;
                        case XML:
                            drawable = R.drawable.ic_dot_xml;
                            break;
                        case OXFDOCUMENT:
                            drawable = R.drawable.ic_dot_docx;
                            break;
                        case OXFSHEET:
                            drawable = R.drawable.ic_dot_xlsx;
                            break;
                        case ZIP:
                            drawable = R.drawable.ic_dot_zip;
                            break;
                        case RTF:
                            drawable = R.drawable.ic_dot_rtf;
                            break;
                    }
                }

                // Context.getColor(int) exists only from API 23 (M) on; older devices have to use
                // Resources.getColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    holder.iv_pdf.setImageTintList(ColorStateList.valueOf(mContext.getColor(R.color.colorPrimary)));
                } else {
                    holder.iv_pdf.setImageTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorPrimary)));
                }

                holder.iv_pdf.setImageResource(drawable);
            }

            // The lambda captures the position at bind time, and that is the position handed to
            // longClick and then to the listener.
            holder.itemView.setOnLongClickListener(view -> {
                longClick(holder, position);
                return true;
            });
        }

        // Once the selection is non-empty, a plain tap extends or shrinks the multi-selection
        // instead of opening the item.
        holder.itemView.setOnClickListener(view -> {
            if (selectedItems ==null || selectedItems.isEmpty()) {
                itemClickListner.actionRequest(itemList.get(position), position);
            } else {
                longClick(holder, position);
            }
        });
    }

    /**
     * When deselecting, the item is first removed by equals. If that fails and its jobMediaID is
     * positive, the first list entry with the same positive jobMediaID is removed. For example,
     * deselecting an item with ID 42 removes a different object with ID 42 that the caller put in
     * the list. Selecting creates the list if it is null before adding.
     */
    private void longClick(ViewHolder holder, int position) {
        Log.e(TAG, "Position: " + position);
        CommonMediaItemModel documentFolderModel = itemList.get(position);
        if (documentFolderModel.isSelected()) {
            documentFolderModel.setSelected(false);
            if (!selectedItems.remove(documentFolderModel)) {
                if (documentFolderModel.getJobMediaID() > 0) {
                    if (selectedItems != null) {
                        for (Iterator<CommonMediaItemModel> iterator = selectedItems.iterator(); iterator.hasNext(); ) {
                            CommonMediaItemModel documentFolderModelNext = iterator.next();
                            if (documentFolderModelNext.getJobMediaID() > 0) {
                                if (documentFolderModelNext.getJobMediaID() == documentFolderModel.getJobMediaID()) {
                                    iterator.remove();
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            holder.itemView.setBackground(mContext.getDrawable(R.drawable.background_list_item_child_not_selected_outline));
        } else {
            documentFolderModel.setSelected(true);
            if (selectedItems == null) {
                selectedItems = new ArrayList<>();
            }
            selectedItems.add(documentFolderModel);
            holder.itemView.setBackground(mContext.getDrawable(R.drawable.background_list_item_child_outline));
        }
        // The listener gets the live list reference after every toggle, not a copy.
        itemClickListner.longClickListener(selectedItems, position, documentFolderModel);
    }

    private void setVisiblity(ViewHolder holder, int visibility) {
        holder.tv_date.setVisibility(visibility);
        holder.tv_create_date.setVisibility(visibility);
        holder.tv_signed.setVisibility(visibility);
        holder.tv_signed_date.setVisibility(visibility);
        holder.tv_create.setVisibility(visibility);
    }


    @Override
    public int getItemCount() {
        return itemList == null ? 0 : itemList.size();
    }

    public interface ItemClickListner {
        void actionRequest(CommonMediaItemModel documentFolderModel, int position);

        void longClickListener(List<CommonMediaItemModel> selectedItems,
                               int position, CommonMediaItemModel commonMediaItemModel);
    }

    /**
     * Looks up each row view once per inflated layout, so later binds reuse the references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_pdf, iv_sent_for_signing;
        CustomTextView tv_pdf_name, tv_date, tv_create, tv_signed, tv_signed_date, tv_signature_required, tv_create_date;

        ImageView iv_third_party_upload;

        public ViewHolder(View itemView) {
            super(itemView);

            iv_pdf = itemView.findViewById(R.id.iv_pdf);
            iv_sent_for_signing = itemView.findViewById(R.id.iv_sent_for_signing);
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


}
