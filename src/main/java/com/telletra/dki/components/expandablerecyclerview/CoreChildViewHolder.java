package com.telletra.dki.components.expandablerecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder of a child row of an ExpandableRecyclerAdapter.
 */
public class CoreChildViewHolder extends RecyclerView.ViewHolder {

    public CoreChildViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
