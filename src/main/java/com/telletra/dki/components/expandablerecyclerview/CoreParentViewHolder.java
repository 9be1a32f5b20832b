package com.telletra.dki.components.expandablerecyclerview;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder of a parent row of an ExpandableRecyclerAdapter. A click on the row expands a
 * collapsed parent and collapses an expanded one. Subclasses show the state by overriding
 * setExpanded, which the adapter calls before each bind, and onExpansionToggled, which a click
 * calls after the change with the state from before it.
 */
public abstract class CoreParentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private static final String TAG = CoreParentViewHolder.class.getSimpleName();

    private boolean mExpanded;
    /**
     * The adapter that created this holder; it changes the list when the row is clicked.
     */
    ExpandableRecyclerAdapter<?, ?, ?, ?> mAdapter;

    public CoreParentViewHolder(@NonNull View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Sets the state this row shows, without changing the list.
     */
    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
    }

    /**
     * Called after a click expanded or collapsed the row.
     *
     * @param expanded the state before the click: true when the row was expanded and is now
     *                 collapsed
     */
    public void onExpansionToggled(boolean expanded) {
        Log.d(TAG, (expanded ? "collapsed" : "expanded") + " row " + getBindingAdapterPosition());
    }

    @Override
    public void onClick(View v) {
        if (mAdapter == null) {
            return;
        }
        int flatPosition = getBindingAdapterPosition();
        if (flatPosition == RecyclerView.NO_POSITION) {
            return;
        }
        boolean wasExpanded = mExpanded;
        if (wasExpanded ? mAdapter.collapseFlatPosition(flatPosition) : mAdapter.expandFlatPosition(flatPosition)) {
            setExpanded(!wasExpanded);
            onExpansionToggled(wasExpanded);
        }
    }
}
