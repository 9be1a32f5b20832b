/*
 * Lists a room's material entries; each row shows the material type, the point, the current
 * moisture content and the standard moisture value for that type. The adapter works on the list
 * object it is handed, so the remove button deletes from that same list. Row taps only report a
 * position to the MaterialClickListener. setItems swaps in a new list and redraws every row.
 */
package com.telletra.dki.adapter;

import android.annotation.SuppressLint;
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

public class NewPsycrometricMaterialAdapter extends RecyclerView.Adapter<NewPsycrometricMaterialAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<NewPsychroReadingRoomMaterials> mMaterials;
    private Boolean isEdit;
    List<NewMaterialStandardsList> materialStandardsLists;
    private MaterialClickListener materialClickListener;

    public NewPsycrometricMaterialAdapter(Context mContext, ArrayList<NewPsychroReadingRoomMaterials> mMaterials, Boolean isEdit, List<NewMaterialStandardsList> materialStandardsList, MaterialClickListener listener) {
        this.mContext = mContext;
        this.mMaterials = mMaterials;
        this.isEdit = isEdit;
        this.materialStandardsLists = materialStandardsList;
        this.materialClickListener = listener;
    }

    /**
     * Replaces the list reference and redraws all rows, since no per-item change is known.
     */
    public void setItems(ArrayList<NewPsychroReadingRoomMaterials> materials) {
        this.mMaterials = materials;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.row_new_reading_add_material_list, parent, false)
        );
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        NewPsychroReadingRoomMaterials item = mMaterials.get(viewHolder.getBindingAdapterPosition());

        // Both cases set a colour, so a recycled row never keeps the previous item's background.
        if (item.isGhostData()) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey));
        } else {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        }

        viewHolder.tv_material_type.setText(item.getMaterialTypeName());
        viewHolder.tv_reading_material_point.setText(item.getMaterialPointString());
        // Two decimals in the default locale, so 12.5 shows as 12.50, or 12,50 where the comma is
        // the decimal separator.
        viewHolder.tv_reading_material_current_add.setText(String.format("%.2f", item.getMoistureContent()));

        try {
            // There is no break, so when several standards share the type ID the last one wins.
            // With no match, the field is left empty. A null
            // standards list lands in the catch and shows "0".
            viewHolder.tv_reading_material_standard_add.setText("");
            for (int x = 0; x < materialStandardsLists.size(); x++) {
                if (materialStandardsLists.get(x).getMaterialTypeID() == item.getMaterialTypeID()) {
                    viewHolder.tv_reading_material_standard_add.setText(String.format("%s", materialStandardsLists.get(x).getMoistureValue()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            viewHolder.tv_reading_material_standard_add.setText("0");
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position when tapped, not when bound, so rows shifted by a removal
                // report their new index.
                materialClickListener.materialClick(viewHolder.getBindingAdapterPosition());
            }
        });


        viewHolder.removeMaterialBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position is read once; after notifyItemRemoved the holder no longer has one
                int position = viewHolder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                // Removes from the shared list before notifying. The removed row animates out, and
                // rows from that index on rebind: removing index 1 of three leaves two, and the
                // old third item rebinds at index 1.
                mMaterials.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, mMaterials.size());
            }
        });


    }

    @Override
    public int getItemCount() {
        // The list must be non-null, as given to the constructor or setItems, or counting throws.
        return mMaterials.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView tv_material_type, tv_reading_material_point, tv_reading_material_standard_add, tv_reading_material_current_add;
        private ImageView removeMaterialBtn;

        public ViewHolder(@NonNull View v) {
            super(v);
            tv_material_type = v.findViewById(R.id.tv_material_type);
            tv_reading_material_point = v.findViewById(R.id.tv_reading_material_point);
            tv_reading_material_standard_add = v.findViewById(R.id.tv_reading_material_standard_add);
            tv_reading_material_current_add = v.findViewById(R.id.tv_reading_material_current_add);
            removeMaterialBtn = v.findViewById(R.id.removeMaterialBtn);

        }
    }

    /**
     * Implemented by the owner to react to a row tap, given the row's adapter position.
     */
    public interface MaterialClickListener {
        void materialClick(int position);
    }
}
