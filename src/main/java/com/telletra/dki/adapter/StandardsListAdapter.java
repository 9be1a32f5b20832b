/*
 * Lists a room's reading materials, each row showing the material type name and a moisture value.
 * For each row, onBindViewHolder scans the standards list for an entry whose material type ID
 * equals the material's data ID and shows that standard's moisture value. When there is no such
 * entry, it falls back to the material's own moisture content with two decimals. Row taps and the
 * remove button report the row's current adapter position through MaterialClickListener, leaving
 * the host to change the list and call setItems.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.reading.NewMaterialStandardsList;
import com.telletra.dki.model.reading.NewPsychroReadingRoomMaterials;

import java.util.ArrayList;
import java.util.List;

public class StandardsListAdapter extends RecyclerView.Adapter<StandardsListAdapter.ViewHolder> {

    private Context mContext;

    private List<NewPsychroReadingRoomMaterials> mMaterials;
    /**
     * May be null; binding then skips the lookup, and every row shows its own moisture content.
     */
    List<NewMaterialStandardsList> materialStandardsLists;

    private MaterialClickListener materialClickListener;

    public StandardsListAdapter(Context context, List<NewPsychroReadingRoomMaterials> materials, List<NewMaterialStandardsList> materialStandardsLists, MaterialClickListener materialClickListener) {
        this.mContext = context;

        mMaterials = materials;
        this.materialStandardsLists = materialStandardsLists;
        this.materialClickListener = materialClickListener;
    }

    /**
     * Swaps the list reference and redraws every row; the standards list stays as it was.
     */
    public void setItems(ArrayList<NewPsychroReadingRoomMaterials> materials) {
        this.mMaterials = materials;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reading_standard_list, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The item is looked up through the holder's binding adapter position rather than the
        // position argument.
        NewPsychroReadingRoomMaterials materials = mMaterials.get(holder.getBindingAdapterPosition());
        // Reset to white on each bind so a recycled row shows no leftover background.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        holder.tv_material_type.setText(materials.getMaterialTypeName());
        boolean hasStandard = false;
        if (materialStandardsLists != null) {
            // Linear scan in which the first matching entry wins; break stops the loop, so later
            // duplicates are ignored.
            for (int i = 0; i < materialStandardsLists.size(); i++) {
                if (materialStandardsLists.get(i).getMaterialTypeID() == materials.getMaterialDataID()) {
                    holder.tv_moisture.setText(String.format("%s", materialStandardsLists.get(i).getMoistureValue()));
                    hasStandard = true;
                    break;
                }
            }
        }
        // Example: with no matching standard and a moisture content of 12.345, the row shows
        // 12.35. String.format uses the default locale, so the separator may be a comma.
        if (hasStandard == false) {
            holder.tv_moisture.setText(String.format("%.2f", materials.getMoistureContent()));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it reflects any insertions or removals made
                // since the row was bound.
                materialClickListener.materialClick(holder.getBindingAdapterPosition());
            }
        });

        holder.removeMaterialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                materialClickListener.materialRemove(holder.getBindingAdapterPosition());
            }
        });

    }

    public interface MaterialClickListener {
        void materialClick(int positon);

        void materialRemove(int positon);
    }

    @Override
    public int getItemCount() {

        return mMaterials.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView tv_material_type;
        private CustomTextView tv_moisture;
        private ImageView removeMaterialBtn;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_material_type = itemView.findViewById(R.id.tv_material_type);
            tv_moisture = itemView.findViewById(R.id.tv_moisture);
            removeMaterialBtn = itemView.findViewById(R.id.removeMaterialBtn);

        }
    }

}
