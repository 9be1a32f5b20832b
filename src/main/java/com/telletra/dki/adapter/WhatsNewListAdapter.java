/*
 * Shows "what's new" update messages in a RecyclerView with a tap and long-press multi-select
 * mode. Each bind draws the row outline from the model's selected flag, decodes the message body
 * and renders it as HTML, and picks an icon from the update type. A long press, or any tap while
 * selectedItems is non-empty, goes through longClick. That method toggles the model's flag and its
 * membership in selectedItems, then reports the selection to SetItemClickListener. A tap with
 * nothing selected opens the item instead. Selection is stored on the WhatsNew objects themselves,
 * so it survives row recycling.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.WhatsNew;
import com.telletra.dki.utils.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class WhatsNewListAdapter extends RecyclerView.Adapter<WhatsNewListAdapter.ViewHolder> {
    private static final String TAG = "WhatsNewListAdapter";
    /**
     * Rows to show. The three-argument constructor replaces this with the caller's list, kept by
     * reference.
     */
    List<WhatsNew> whatsNewList = new ArrayList<>();
    /**
     * Currently selected entries, in the order they were selected. While this is empty, taps open
     * items instead of toggling selection.
     */
    List<WhatsNew> selectedItems = new ArrayList<>();
    private Context mContext;
    private SetItemClickListener setItemClickListener;

    /**
     * With this constructor the list stays empty, so no rows bind and the null listener is never
     * called.
     */
    public WhatsNewListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public WhatsNewListAdapter(List<WhatsNew> whatsNewList, Context mContext, SetItemClickListener setItemClickListener) {
        this.whatsNewList = whatsNewList;
        this.mContext = mContext;
        this.setItemClickListener = setItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(mContext).inflate(R.layout.row_whats_new, parent, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (whatsNewList != null) {
            WhatsNew whatsNew = whatsNewList.get(position);

            // Redraws the selection outline from the model flag on every bind, so a recycled view
            // matches its item's state.
            holder.itemView.setBackground(whatsNew.isSelected() ? mContext.getDrawable(R.drawable.background_list_item_child_outline) : mContext.getDrawable(R.drawable.background_list_item_child_not_selected_outline));

            holder.tv_title.setText(whatsNew.getTopic());

            holder.tv_date_time.setText(whatsNew.getCreatedOn());
            // Cleared first so a recycled row never shows the previous item's message when this
            // item has none.
            holder.tv_message.setText("");

            if (whatsNew.getUpdateMessage() != null) {
                try {
                    // URLDecoder turns %XX sequences and '+' back into characters before
                    // Html.fromHtml parses the markup.
                    String decodedStr = URLDecoder.decode(whatsNew.getUpdateMessage(), "UTF-8");
                    // FROM_HTML_MODE_LEGACY needs API 24 (N). Older devices use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        holder.tv_message.setText(Html.fromHtml(decodedStr, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        holder.tv_message.setText(Html.fromHtml(decodedStr));
                    }
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
            // Hidden by default and shown only when the item has an update type.
            holder.iv_image.setVisibility(View.GONE);
            if (whatsNew.getUpdateType() != null) {
                holder.iv_image.setVisibility(View.VISIBLE);
                // CompleteComm, EventComm and GeneralComm all use the calendar icon.
                if (whatsNew.getUpdateType() == (Constants.UpdateMessageType.CompleteComm.id())) {
                    holder.iv_image.setImageResource(R.drawable.calendar_alt_solid);
                } else if (whatsNew.getUpdateType() == (Constants.UpdateMessageType.ClientComm.id())) {
                    holder.iv_image.setImageResource(R.drawable.handshake_solid);
                } else if (whatsNew.getUpdateType() == (Constants.UpdateMessageType.EventComm.id())) {
                    holder.iv_image.setImageResource(R.drawable.calendar_alt_solid);
                } else if (whatsNew.getUpdateType() == (Constants.UpdateMessageType.RegionalComm.id())) {
                    holder.iv_image.setImageResource(R.drawable.map_solid);
                } else if (whatsNew.getUpdateType() == (Constants.UpdateMessageType.ProcurementComm.id())) {
                    holder.iv_image.setImageResource(R.drawable.cart_shopping_solid);
                } else if (whatsNew.getUpdateType() == (Constants.UpdateMessageType.MarketingComm.id())) {
                    holder.iv_image.setImageResource(R.drawable.bullhorn_solid);
                } else if (whatsNew.getUpdateType() == (Constants.UpdateMessageType.HRComm.id())) {
                    holder.iv_image.setImageResource(R.drawable.magnifying_glass_plus_solid);
                } else if (whatsNew.getUpdateType() == (Constants.UpdateMessageType.OperationComm.id())) {
                    holder.iv_image.setImageResource(R.drawable.gears_solid);
                } else if (whatsNew.getUpdateType() == (Constants.UpdateMessageType.GeneralComm.id())) {
                    holder.iv_image.setImageResource(R.drawable.calendar_alt_solid);
                }
            }
            // Once anything is selected, a plain tap toggles selection instead of opening the
            // item.
            holder.itemView.setOnClickListener(v -> {
                if (selectedItems.isEmpty()) {
                    setItemClickListener.onItemClickListener(whatsNew);
                } else {
                    longClick(holder, position);
                }
            });
            // Returning true consumes the long press, so the click listener does not also fire for
            // it.
            holder.itemView.setOnLongClickListener(view -> {
                longClick(holder,position);
                return true;
            });
        }
    }

    /**
     * Updates this row's background directly instead of notifying the adapter. The listener
     * receives the live selectedItems field itself, not a copy.
     */
    private void longClick(@NonNull ViewHolder holder, int position) {
        Log.e(TAG, "Position: " + position);
        WhatsNew whatsNew = whatsNewList.get(position);
        // Toggle the item's selection state
        if (whatsNew.isSelected()) {
            whatsNew.setSelected(false);
            selectedItems.remove(whatsNew);
            holder.itemView.setBackground(mContext.getDrawable(R.drawable.background_list_item_child_not_selected_outline));
        } else {
            whatsNew.setSelected(true);
            selectedItems.add(whatsNew);
            holder.itemView.setBackground(mContext.getDrawable(R.drawable.background_list_item_child_outline));
        }
        setItemClickListener.longClickListener(selectedItems, position);
    }

    @Override
    public int getItemCount() {
        return whatsNewList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_title, tv_date_time, tv_message;
        ImageView iv_image;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_title);
            tv_message = itemView.findViewById(R.id.tv_message);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);
            iv_image = itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * Implemented by the host. onItemClickListener opens an item outside selection mode.
     * longClickListener receives the selection after each toggle, along with the toggled position.
     */
    public interface SetItemClickListener {
        void onItemClickListener(WhatsNew whatsNew);

        void longClickListener(List<WhatsNew> selectedItems, int position);
    }
}
