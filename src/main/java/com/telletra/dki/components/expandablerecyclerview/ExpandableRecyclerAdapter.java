package com.telletra.dki.components.expandablerecyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.components.expandablerecyclerview.core_modal.Parent;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter of parents that expand to show their children below them. The adapter
 * shows a flat list: each parent row, followed by its child rows while it is expanded. Clicking a
 * parent row expands or collapses it. Parent and child positions given to the hooks are indices
 * into the parent list and into the parent's child list, not adapter positions.
 * <p>
 * The parent list is kept by reference. After changing it (or a parent's children), tell the
 * adapter with notifyParentDataSetChanged (or notifyDataSetChanged), notifyParentChanged or
 * notifyChildChanged, or hand it a new list with setParentList.
 *
 * @param <P>   parent type
 * @param <C>   child type
 * @param <PVH> parent ViewHolder type
 * @param <CVH> child ViewHolder type
 */
public abstract class ExpandableRecyclerAdapter<P extends Parent<C>, C, PVH extends CoreParentViewHolder, CVH extends CoreChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Default view types; subclasses with their own override the three view type methods.
     */
    public static final int TYPE_PARENT = 0;
    public static final int TYPE_CHILD = 1;

    protected List<P> mParentList;
    /**
     * Parents that are expanded, matched by identity.
     */
    private final List<P> mExpandedParents = new ArrayList<>();
    /**
     * One entry per row shown, in order.
     */
    private final List<FlatItem<P, C>> mFlatItems = new ArrayList<>();

    /**
     * A row: a parent (childPosition -1) or one of its children.
     */
    private static class FlatItem<P, C> {
        final P parent;
        final int parentPosition;
        C child;
        final int childPosition;

        FlatItem(P parent, int parentPosition, C child, int childPosition) {
            this.parent = parent;
            this.parentPosition = parentPosition;
            this.child = child;
            this.childPosition = childPosition;
        }

        boolean isParent() {
            return childPosition < 0;
        }
    }

    public ExpandableRecyclerAdapter(@NonNull List<P> parentList) {
        mParentList = parentList != null ? parentList : new ArrayList<>();
        resetExpansion();
        buildFlatItems();
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // Also after a plain notifyDataSetChanged, the rows follow the parent list.
                buildFlatItems();
            }
        });
    }

    // ---------------------------------------------------------------------------------------------
    // Hooks
    // ---------------------------------------------------------------------------------------------

    public abstract PVH onCreateParentViewHolder(@NonNull ViewGroup parentViewGroup, int viewType);

    public abstract CVH onCreateChildViewHolder(@NonNull ViewGroup childViewGroup, int viewType);

    public abstract void onBindParentViewHolder(@NonNull PVH parentViewHolder, int parentPosition, @NonNull P parent);

    public abstract void onBindChildViewHolder(@NonNull CVH childViewHolder, int parentPosition, int childPosition, @NonNull C child);

    /**
     * View type of the parent at parentPosition; must be one isParentViewType accepts.
     */
    public int getParentViewType(int parentPosition) {
        return TYPE_PARENT;
    }

    /**
     * View type of a child; must be one isParentViewType rejects.
     */
    public int getChildViewType(int parentPosition, int childPosition) {
        return TYPE_CHILD;
    }

    public boolean isParentViewType(int viewType) {
        return viewType == TYPE_PARENT;
    }

    // ---------------------------------------------------------------------------------------------
    // RecyclerView.Adapter
    // ---------------------------------------------------------------------------------------------

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (isParentViewType(viewType)) {
            PVH parentViewHolder = onCreateParentViewHolder(viewGroup, viewType);
            parentViewHolder.mAdapter = this;
            return parentViewHolder;
        }
        return onCreateChildViewHolder(viewGroup, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int flatPosition) {
        FlatItem<P, C> item = mFlatItems.get(flatPosition);
        if (item.isParent()) {
            PVH parentViewHolder = (PVH) holder;
            parentViewHolder.setExpanded(isExpanded(item.parent));
            onBindParentViewHolder(parentViewHolder, item.parentPosition, item.parent);
        } else {
            onBindChildViewHolder((CVH) holder, item.parentPosition, item.childPosition, item.child);
        }
    }

    @Override
    public int getItemCount() {
        return mFlatItems.size();
    }

    @Override
    public int getItemViewType(int flatPosition) {
        FlatItem<P, C> item = mFlatItems.get(flatPosition);
        if (item.isParent()) {
            return getParentViewType(item.parentPosition);
        }
        return getChildViewType(item.parentPosition, item.childPosition);
    }

    // ---------------------------------------------------------------------------------------------
    // Parent list
    // ---------------------------------------------------------------------------------------------

    @NonNull
    public List<P> getParentList() {
        return mParentList;
    }

    /**
     * Shows a new parent list; parents that equal an expanded one stay expanded.
     */
    public void setParentList(@NonNull List<P> parentList) {
        setParentList(parentList, true);
    }

    /**
     * Shows a new parent list. With preserveExpansionState, parents that equal an expanded one stay
     * expanded; otherwise each parent starts as its isInitiallyExpanded says.
     */
    public void setParentList(@NonNull List<P> parentList, boolean preserveExpansionState) {
        mParentList = parentList != null ? parentList : new ArrayList<>();
        notifyParentDataSetChanged(preserveExpansionState);
    }

    /**
     * Redraws the whole list after parents or children changed in any way.
     */
    public void notifyParentDataSetChanged(boolean preserveExpansionState) {
        if (!preserveExpansionState) {
            resetExpansion();
        }
        // The rows are built again by the observer registered in the constructor.
        notifyDataSetChanged();
    }

    /**
     * Redraws the parent at parentPosition and its children, which may have been added, removed or
     * replaced. The other parents must be unchanged.
     */
    public void notifyParentChanged(int parentPosition) {
        int flatPosition = getFlatPositionOfParent(parentPosition);
        if (flatPosition < 0 || parentPosition >= mParentList.size()) {
            notifyParentDataSetChanged(true);
            return;
        }
        int oldCount = getRowCountFrom(flatPosition);
        for (int i = 0; i < oldCount; i++) {
            mFlatItems.remove(flatPosition);
        }
        List<FlatItem<P, C>> rows = getRows(mParentList.get(parentPosition), parentPosition);
        mFlatItems.addAll(flatPosition, rows);
        int newCount = rows.size();
        notifyItemRangeChanged(flatPosition, Math.min(oldCount, newCount));
        if (newCount > oldCount) {
            notifyItemRangeInserted(flatPosition + oldCount, newCount - oldCount);
        } else if (oldCount > newCount) {
            notifyItemRangeRemoved(flatPosition + newCount, oldCount - newCount);
        }
    }

    /**
     * Redraws one child, which may have been replaced in its parent's child list. Nothing shows
     * while its parent is collapsed.
     */
    public void notifyChildChanged(int parentPosition, int childPosition) {
        int flatPosition = getFlatPositionOfParent(parentPosition);
        if (flatPosition < 0) {
            return;
        }
        int childFlatPosition = flatPosition + 1 + childPosition;
        if (childPosition < 0 || childFlatPosition >= mFlatItems.size()) {
            return;
        }
        FlatItem<P, C> item = mFlatItems.get(childFlatPosition);
        if (item.isParent() || item.parentPosition != parentPosition) {
            return;
        }
        List<C> children = item.parent.getChildList();
        if (children != null && childPosition < children.size()) {
            item.child = children.get(childPosition);
        }
        notifyItemChanged(childFlatPosition);
    }

    // ---------------------------------------------------------------------------------------------
    // Expansion (from CoreParentViewHolder clicks)
    // ---------------------------------------------------------------------------------------------

    /**
     * Shows the children of the parent row at flatPosition.
     *
     * @return false when the row is no collapsed parent
     */
    boolean expandFlatPosition(int flatPosition) {
        if (flatPosition < 0 || flatPosition >= mFlatItems.size()) {
            return false;
        }
        FlatItem<P, C> item = mFlatItems.get(flatPosition);
        if (!item.isParent() || isExpanded(item.parent)) {
            return false;
        }
        mExpandedParents.add(item.parent);
        List<FlatItem<P, C>> rows = getRows(item.parent, item.parentPosition);
        // rows starts with the parent itself
        List<FlatItem<P, C>> childRows = rows.subList(1, rows.size());
        mFlatItems.addAll(flatPosition + 1, childRows);
        notifyItemRangeInserted(flatPosition + 1, childRows.size());
        return true;
    }

    /**
     * Hides the children of the parent row at flatPosition.
     *
     * @return false when the row is no expanded parent
     */
    boolean collapseFlatPosition(int flatPosition) {
        if (flatPosition < 0 || flatPosition >= mFlatItems.size()) {
            return false;
        }
        FlatItem<P, C> item = mFlatItems.get(flatPosition);
        if (!item.isParent() || !isExpanded(item.parent)) {
            return false;
        }
        removeExpanded(item.parent);
        int childCount = getRowCountFrom(flatPosition) - 1;
        for (int i = 0; i < childCount; i++) {
            mFlatItems.remove(flatPosition + 1);
        }
        notifyItemRangeRemoved(flatPosition + 1, childCount);
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Flat list
    // ---------------------------------------------------------------------------------------------

    private boolean isExpanded(P parent) {
        for (P expanded : mExpandedParents) {
            if (expanded == parent) {
                return true;
            }
        }
        return false;
    }

    private void removeExpanded(P parent) {
        for (int i = mExpandedParents.size() - 1; i >= 0; i--) {
            P expanded = mExpandedParents.get(i);
            if (expanded == parent) {
                mExpandedParents.remove(i);
            }
        }
    }

    /**
     * Expands exactly the parents that start expanded.
     */
    private void resetExpansion() {
        mExpandedParents.clear();
        for (P parent : mParentList) {
            if (parent != null && parent.isInitiallyExpanded()) {
                mExpandedParents.add(parent);
            }
        }
    }

    private void buildFlatItems() {
        mFlatItems.clear();
        List<P> stillShown = new ArrayList<>();
        for (int i = 0; i < mParentList.size(); i++) {
            P parent = mParentList.get(i);
            if (isExpanded(parent)) {
                stillShown.add(parent);
            }
            mFlatItems.addAll(getRows(parent, i));
        }
        // Forgets expanded parents that left the list.
        mExpandedParents.clear();
        mExpandedParents.addAll(stillShown);
    }

    /**
     * The rows of one parent: itself, then its children when it is expanded.
     */
    private List<FlatItem<P, C>> getRows(P parent, int parentPosition) {
        List<FlatItem<P, C>> rows = new ArrayList<>();
        rows.add(new FlatItem<>(parent, parentPosition, null, -1));
        if (parent != null && isExpanded(parent)) {
            List<C> children = parent.getChildList();
            if (children != null) {
                for (int j = 0; j < children.size(); j++) {
                    rows.add(new FlatItem<>(parent, parentPosition, children.get(j), j));
                }
            }
        }
        return rows;
    }

    private int getFlatPositionOfParent(int parentPosition) {
        for (int i = 0; i < mFlatItems.size(); i++) {
            FlatItem<P, C> item = mFlatItems.get(i);
            if (item.isParent() && item.parentPosition == parentPosition) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Number of rows of the parent whose row is at flatPosition: the parent and its child rows.
     */
    private int getRowCountFrom(int flatPosition) {
        int count = 1;
        while (flatPosition + count < mFlatItems.size() && !mFlatItems.get(flatPosition + count).isParent()) {
            count++;
        }
        return count;
    }
}
