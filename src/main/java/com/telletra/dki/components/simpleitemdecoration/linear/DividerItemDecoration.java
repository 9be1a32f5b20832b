/*
 * Two RecyclerView hooks cooperate: getItemOffsets reserves a strip below (vertical) or right of
 * (horizontal) every item except the last, and onDraw paints the drawable into exactly that strip.
 * Both decide the orientation and the last item on each call, so changing the layout manager, its
 * orientation or the item count needs only a new layout pass, not a new decoration. A null
 * drawable turns the decoration into a no-op in both hooks.
 */
package com.telletra.dki.components.simpleitemdecoration.linear;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the given drawable as a divider between the rows of a list with a LinearLayoutManager:
 * below each row but the last in a vertical list, right of each item but the last in a horizontal
 * one. The divider takes the drawable's intrinsic height (width when horizontal), at least 1 px.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final Rect mBounds = new Rect();

    public DividerItemDecoration(Drawable divider) {
        mDivider = divider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The last item gets no offset, so the list ends flush. onDraw skips the same item, so
        // reserved space and drawn dividers always match.
        if (mDivider == null || isLastItem(view, parent, state)) {
            outRect.setEmpty();
            return;
        }
        if (isVertical(parent)) {
            outRect.set(0, 0, 0, dividerHeight());
        } else {
            outRect.set(0, 0, dividerWidth(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Without a layout manager there are no laid-out children to draw under.
        if (mDivider == null || parent.getLayoutManager() == null) {
            return;
        }
        canvas.save();
        int childCount = parent.getChildCount();
        if (isVertical(parent)) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (isLastItem(child, parent, state)) {
                    continue;
                }
                // The decorated bounds include the offset added in getItemOffsets, so the
                // divider's far edge is the bounds' edge. Example: a child whose bottom is 200
                // with a divider height of 2 has a decorated bottom of 202, so the divider is
                // drawn from 200 to 202.
                parent.getDecoratedBoundsWithMargins(child, mBounds);
                // Adding the translation makes the divider move with an item while an item
                // animation shifts it.
                int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                mDivider.setBounds(left, bottom - dividerHeight(), right, bottom);
                mDivider.draw(canvas);
            }
        } else {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (isLastItem(child, parent, state)) {
                    continue;
                }
                parent.getDecoratedBoundsWithMargins(child, mBounds);
                // Same as the vertical case, along x: the divider fills the last dividerWidth()
                // pixels of the decorated bounds.
                int right = mBounds.right + Math.round(child.getTranslationX());
                mDivider.setBounds(right - dividerWidth(), top, right, bottom);
                mDivider.draw(canvas);
            }
        }
        canvas.restore();
    }

    private boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Any manager that is not a LinearLayoutManager (or a subclass) is treated as vertical.
        return !(layoutManager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL;
    }

    private boolean isLastItem(View view, RecyclerView parent, RecyclerView.State state) {
        // An item with NO_POSITION, such as one being removed, never counts as last, so it keeps
        // its offset and its divider.
        int position = parent.getChildAdapterPosition(view);
        return position != RecyclerView.NO_POSITION && position == state.getItemCount() - 1;
    }

    private int dividerHeight() {
        // Drawables without an intrinsic size report -1 (a ColorDrawable, for instance), so the
        // minimum of 1 keeps such a divider visible.
        return Math.max(1, mDivider.getIntrinsicHeight());
    }

    private int dividerWidth() {
        return Math.max(1, mDivider.getIntrinsicWidth());
    }
}
