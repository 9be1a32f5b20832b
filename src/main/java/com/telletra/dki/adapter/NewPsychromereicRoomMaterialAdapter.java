/*
 * Lists a room's material readings, one row per material, showing type name and point joined by a
 * colon with the moisture content below. The constructor sorts the given list in place by material
 * type id before keeping it, so rows appear in ascending type id order and the caller's list is
 * reordered too. A null list is tolerated: it is not sorted, no rows are counted and bind is never
 * reached.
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
import com.telletra.dki.model.reading.NewPsychroReadingRoomMaterials;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NewPsychromereicRoomMaterialAdapter extends RecyclerView.Adapter<NewPsychromereicRoomMaterialAdapter.ViewHolder> {
    private Context mContext;
    private List<NewPsychroReadingRoomMaterials> psychroReadingsRoomMaterial = new ArrayList<>();

    public NewPsychromereicRoomMaterialAdapter(Context mContext, List<NewPsychroReadingRoomMaterials> psychroReadingsRoomMaterial) {

        this.mContext = mContext;
        if (psychroReadingsRoomMaterial != null) {
            // Integer.compare avoids the overflow a subtraction could give; Collections.sort is
            // stable, so equal type ids keep their given order.
            Collections.sort(psychroReadingsRoomMaterial, new Comparator<NewPsychroReadingRoomMaterials>() {
                @Override
                public int compare(NewPsychroReadingRoomMaterials e1, NewPsychroReadingRoomMaterials e2) {
                    return Integer.compare(e1.getMaterialTypeID(), e2.getMaterialTypeID());
                }
            });
        }
        this.psychroReadingsRoomMaterial = psychroReadingsRoomMaterial;
    }

    @NonNull
    @Override
    public NewPsychromereicRoomMaterialAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_new_reading_material_list, parent, false);
        return new NewPsychromereicRoomMaterialAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewPsychromereicRoomMaterialAdapter.ViewHolder holder, int position) {
        if (psychroReadingsRoomMaterial != null) {
            holder.bind(psychroReadingsRoomMaterial.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Stays 0 when the list is null.
        int size = 0;
        try {
            if (psychroReadingsRoomMaterial != null) {
                size = psychroReadingsRoomMaterial.size();
            }
        } catch (Exception exce) {
            exce.printStackTrace();
        }
        return size;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {


        private CustomTextView tv_reading_material_title;
        private CustomTextView tv_reading_material_current;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_reading_material_title = itemView.findViewById(R.id.tv_reading_material_title);
            tv_reading_material_current = itemView.findViewById(R.id.tv_reading_material_current);

        }

        public void bind(NewPsychroReadingRoomMaterials newPsychroReadingRoomMaterials) {

            // Example: type name Drywall and point A give Drywall:A; string concatenation writes a
            // null part as null.
            tv_reading_material_title.setText(newPsychroReadingRoomMaterials.getMaterialTypeName() + ":" + newPsychroReadingRoomMaterials.getMaterialPointString());
            // Concatenating with an empty string turns the moisture value into text, whatever its
            // type.
            tv_reading_material_current.setText("" + newPsychroReadingRoomMaterials.getMoistureContent());
        }
    }
}
