/*
 * Shows each work-order equipment entry as a name, an editable quantity and a delete icon.
 * Quantity edits and delete taps are reported to EquipmentInterface by position, and that
 * interface does the actual changes. updateList only swaps the list reference and does not notify
 * the adapter.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.activity.work_orders.EquipmentInterface;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.orders.WoEquipment;

import java.util.List;

public class EquipmentListAdapter extends RecyclerView.Adapter<EquipmentListAdapter.MyViewHolder> {
    private Context context;
    private List<WoEquipment> equipmentList;
    private EquipmentInterface equipmentInterface;

    public EquipmentListAdapter(Context context,
                                List<WoEquipment> equipmentList,
                                EquipmentInterface equipmentInterface) {
        this.context = context;
        this.equipmentList = equipmentList;
        this.equipmentInterface = equipmentInterface;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_equipment_supply, parent, false);
        return new MyViewHolder(itemView);
    }

    public void updateList(List<WoEquipment> equipmentList) {
        this.equipmentList = equipmentList;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewHolder, int position) {
        final WoEquipment woEquipment = equipmentList.get(position);
        viewHolder.tv_name.setText(woEquipment.getName());
        // The previous watcher is removed before setText. Otherwise the new item's quantity, set
        // by code, would fire afterTextChanged, and watchers would pile up on a recycled EditText.
        if (viewHolder.qtyWatcher != null) {
            viewHolder.et_qty.removeTextChangedListener(viewHolder.qtyWatcher);
        }
        // %d needs getQuantity to return an integer type; String.format also uses the default
        // locale's digits.
        viewHolder.et_qty.setText(String.format("%d", woEquipment.getQuantity()));

        // Delete reports the position captured at bind time, while the watcher below asks for
        // getBindingAdapterPosition at edit time, which is -1 (NO_POSITION) when the holder is no
        // longer bound.
        viewHolder.iv_delete.setOnClickListener(v -> equipmentInterface.deleteEquipment(position));
        viewHolder.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //notify the listener
                equipmentInterface.afterTextChangedEquipment(s, viewHolder.getBindingAdapterPosition());
            }
        };
        viewHolder.et_qty.addTextChangedListener(viewHolder.qtyWatcher);
    }

    @Override
    public int getItemCount() {
        // equipmentList must be non-null, because this method does no null check.
        return equipmentList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final CustomTextView tv_name;
        private final CustomEditText et_qty;
        private final ImageView iv_delete;
        /**
         * The watcher is kept on the holder so the next bind can detach it before attaching a new
         * one.
         */
        private TextWatcher qtyWatcher;

        MyViewHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            et_qty = view.findViewById(R.id.et_qty);
            iv_delete = view.findViewById(R.id.iv_delete);
        }
    }
}
