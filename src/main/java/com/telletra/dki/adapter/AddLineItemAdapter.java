/*
 * Shows order line items. Each row holds the description, a PO status text from
 * HelperMethods.getPoStatus, and the line total, quantity times rate, shown as dollars. A row tap
 * passes the item and its bind-time position to ItemClick. The adapter holds the caller's list by
 * reference, and a null list gives zero rows.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.orders.LineItemModel;
import com.telletra.dki.utils.HelperMethods;

import java.text.DecimalFormat;
import java.util.List;

public class AddLineItemAdapter extends RecyclerView.Adapter<AddLineItemAdapter.ViewHolder> {

    private Context mContext;
    LineItemModel lineItemModel;
    private ItemClick itemClickListner;
    private List<LineItemModel> tempArrayList;


    public AddLineItemAdapter(Context mContext, ItemClick itemClickListner, List<LineItemModel> tempArrayList) {
        this.mContext = mContext;
        this.itemClickListner = itemClickListner;
        this.tempArrayList = tempArrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_add_line_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        lineItemModel = tempArrayList.get(position);
        if (lineItemModel != null) {
            holder.tv_date.setText(lineItemModel.getDescription());
            int poStatus = lineItemModel.getPolStatus();
            holder.tv_rh.setText(HelperMethods.getPoStatus(mContext, poStatus));
            // Quantity and rate are turned into strings and parsed back as doubles. An empty
            // string is replaced by "0" first, so parseDouble gets a number instead of throwing
            // NumberFormatException.
            String quantity = String.valueOf(lineItemModel.getQuantity());
            String rate = String.valueOf(lineItemModel.getRate());
            quantity = quantity.isEmpty() ? "0" : quantity;
            rate = rate.isEmpty() ? "0" : rate;
            Double d1 = Double.parseDouble(quantity);
            Double d2 = Double.parseDouble(rate);
            // Worked examples: quantity 3 and rate 12.5 give 37.5, shown as "$37.5". Quantity 2
            // and rate 4.333 give 8.666, which the "##.##" pattern rounds to "$8.67". Quantity 10
            // and rate 2 give 20.0, shown as "$20" because optional digits drop trailing zeros.
            Double mutiply = d1 * d2;
            // DecimalFormat built this way follows the default locale, so some locales print a
            // comma as the decimal separator.
            DecimalFormat df2 = new DecimalFormat("##.##");
            String dx2 = df2.format(mutiply);
            holder.tv_gpp.setText("$" + dx2);

            // The tap listener is only attached when the item is non-null. It reads the list at
            // the position captured during this bind.
            holder.itemView.setOnClickListener(view ->
                    itemClickListner.actionRequest(tempArrayList.get(position), position));
        }
    }

    @Override
    public int getItemCount() {
        return tempArrayList != null ? tempArrayList.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_gpp, tv_rh, tv_date;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_gpp = itemView.findViewById(R.id.tv_gpp_out);
            tv_rh = itemView.findViewById(R.id.tv_rh_out);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }

    public interface ItemClick {
        void actionRequest(LineItemModel lineItemModel, int position);
    }
}
