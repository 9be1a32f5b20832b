/*
 * Shows a list of FilterDataModel items as rows that are either a header text or a checkbox,
 * chosen per item by its header flag. Ticking a checkbox writes the choice straight back into the
 * list the caller passed in, so the caller reads selections from that same list. A row tap is
 * passed to the optional ItemClickListener with the row's position and item.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomCheckBox;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.FilterDataModel;

import java.util.ArrayList;

public class SuppliesFilterAdapter extends RecyclerView.Adapter<SuppliesFilterAdapter.ViewHolder> {


    private Context mContext;
    private ArrayList<FilterDataModel> filterList;
    /**
     * Stays null when the two-argument constructor is used; the row click handler checks for that
     * and then does nothing.
     */
    private ItemClickListener itemClickListener;

    public SuppliesFilterAdapter(Context context, ArrayList<FilterDataModel> itemList, ItemClickListener itemClickListener) {
        this.mContext = context;
        this.filterList = itemList;
        this.itemClickListener = itemClickListener;
    }

    public SuppliesFilterAdapter(Context context, ArrayList<FilterDataModel> itemList) {
        this.mContext = context;
        this.filterList = itemList;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_filter_project, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (filterList != null) {
            FilterDataModel model = filterList.get(position);
            // Header rows show only the text view and hide the checkbox, and other rows do the
            // reverse, so a recycled view never shows both.
            if (model.isHeader()) {
                holder.tv_header.setVisibility(View.VISIBLE);
                holder.tv_header.setText(model.getTittle());
                holder.ch_type.setVisibility(View.GONE);
            } else {
                holder.ch_type.setVisibility(View.VISIBLE);
                holder.tv_header.setVisibility(View.GONE);
                holder.ch_type.setText(model.getTittle());
            }
            // Detach the listener of a recycled row so setting the state doesn't update its previous item
            holder.ch_type.setOnCheckedChangeListener(null);
            // The checked state is restored from the model because a recycled checkbox still
            // carries the state of the row it showed before.
            holder.ch_type.setChecked(model.isSelected());
            // Writes the new state into the item at the bound position, so the selection lives in
            // the shared list rather than in the view.
            holder.ch_type.setOnCheckedChangeListener((compoundButton, b) -> {
                if (b) {
                    filterList.get(position).setSelected(true);
                } else {
                    filterList.get(position).setSelected(false);
                }
            });
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.actionRequest(position, filterList.get(position));
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Counts every item, headers included.
        return filterList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private CustomCheckBox ch_type;
        private CustomTextView tv_header;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ch_type = itemView.findViewById(R.id.ch_type);
            tv_header = itemView.findViewById(R.id.tv_header);
        }
    }

    /**
     * Receives row taps; pos is the position the row was bound at and filterModel the item found
     * at that index.
     */
    public interface ItemClickListener {
        void actionRequest(int pos, FilterDataModel filterModel);
    }
}
