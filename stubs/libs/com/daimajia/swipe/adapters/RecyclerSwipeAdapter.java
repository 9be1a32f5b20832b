/*
 * Stand-in for com.daimajia.swipe.adapters.RecyclerSwipeAdapter (the SwipeLayout library, which no
 * registry serves). A RecyclerView adapter whose rows hold a SwipeLayout. Only the members the
 * app's adapters use are here.
 */
package com.daimajia.swipe.adapters;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * The id of the SwipeLayout inside the row at this position.
     */
    public abstract int getSwipeLayoutResourceId(int position);

    /**
     * A row going back to the pool is closed, so the next item bound to it does not show open.
     */
    @Override
    public void onViewRecycled(@NonNull VH holder) {
        super.onViewRecycled(holder);
        View swipeView = holder.itemView.findViewById(getSwipeLayoutResourceId(holder.getLayoutPosition()));
        if (swipeView instanceof SwipeLayout) {
            SwipeLayout swipeLayout = (SwipeLayout) swipeView;
            // Off and back on closes it at once and leaves the setting as it was.
            boolean swipeEnabled = swipeLayout.isSwipeEnabled();
            swipeLayout.setSwipeEnabled(false);
            swipeLayout.setSwipeEnabled(swipeEnabled);
        }
    }
}
