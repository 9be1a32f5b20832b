package com.telletra.dki.components.expandablerecyclerview.core_modal;

import java.util.List;

/**
 * A parent row of an ExpandableRecyclerAdapter, whose children show below it while it is
 * expanded.
 *
 * @param <C> type of the children
 */
public interface Parent<C> {
    /**
     * The children shown below this parent, in order; null counts as none.
     */
    List<C> getChildList();

    /**
     * Whether the parent starts expanded when the adapter first shows it.
     */
    boolean isInitiallyExpanded();
}
