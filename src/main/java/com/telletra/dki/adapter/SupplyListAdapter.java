/*
 * Lists supplies as rows with a name, an editable quantity and a delete icon, and reports user
 * changes to a SupplyInterface rather than changing the list itself. Each holder keeps one
 * TextWatcher on its quantity field, which is swapped on every bind so only the current item's
 * edits are reported. Deletions and quantity edits are both reported by position, so the host must
 * keep its own list in step with those positions.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.activity.work_orders.SupplyInterface;
import com.telletra.dki.components.CustomEditText;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.supplies.Supply;

import java.util.List;

public class SupplyListAdapter extends RecyclerView.Adapter<SupplyListAdapter.MyViewHolder> {
    private Context context;
    private List<Supply> supplyList;
    private SupplyInterface supplyInterface;

    public SupplyListAdapter(Context context, List<Supply> supplyList, SupplyInterface supplyInterface) {
        this.context = context;
        this.supplyList = supplyList;
        this.supplyInterface = supplyInterface;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_equipment_supply, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Only swaps the reference and makes no notify call, so the caller has to trigger a refresh
     * for the rows to redraw.
     */
    public void updateList(List<Supply> supplyList) {
        this.supplyList = supplyList;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        Supply supply = supplyList.get(position);
        viewHolder.tv_name.setText(supply.getName());
        // The old watcher is removed before setText so filling in a recycled field does not report
        // a quantity change for this row.
        if (viewHolder.qtyWatcher != null) {
            viewHolder.et_qty.removeTextChangedListener(viewHolder.qtyWatcher);
        }
        // Shows the integer quantity as plain digits, for example 3 becomes "3".
        viewHolder.et_qty.setText(String.format("%d", supply.getQuantity()));
        viewHolder.iv_delete.setOnClickListener(v -> {
            supplyInterface.deleteSupply(position);
        });
        // The watcher asks for the binding position at the moment of the edit, so the reported
        // index follows the row if items shift after binding.
        viewHolder.qtyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                supplyInterface.afterTextChangedSupply(editable, viewHolder.getBindingAdapterPosition());
            }
        };
        viewHolder.et_qty.addTextChangedListener(viewHolder.qtyWatcher);
    }

    @Override
    public int getItemCount() {
        return supplyList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private final CustomTextView tv_name;
        private final CustomEditText et_qty;
        private final ImageView iv_delete;
        /**
         * Holds the watcher attached by the last bind so the next bind can detach it before
         * attaching a new one.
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
