/*
 * Draws one parent row of the expandable list: a text label with a RoomLevel's level name, an
 * arrow image that switches between plus and minus drawables, and a divider view. The constructor
 * looks up the three views once, and bind then sets the text, colours and icon each time the
 * adapter reuses the holder. The icon follows the expansion state from three places: isExpanded
 * during bind, the flag given to setExpanded, and the flag given to onExpansionToggled, each after
 * the superclass call.
 */
package com.telletra.dki.adapter.room_adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletra.dki.R;
import com.telletra.dki.components.expandablerecyclerview.CoreParentViewHolder;
import com.telletra.dki.model.room.RoomLevel;

/**
 * ViewHolder for a parent list item.
 */
public class ParentViewHolder extends CoreParentViewHolder {
    /**
     * {@code View} references for the view holder
     */
    private final ImageView mArrowExpandImageView;
    private View view;
    private TextView mRecipeTextView;

    private static final float INITIAL_POSITION = 0.0f;

    private static final float ROTATED_POSITION = 180f;

    public ParentViewHolder(View itemView) {
        super(itemView);
        mRecipeTextView = (TextView) itemView.findViewById(R.id.recipe_textview);
        mArrowExpandImageView = (ImageView) itemView.findViewById(R.id.arrow_expand_imageview);
        view=itemView.findViewById(R.id.view);
    }

    /**
     * Colours are set on every bind rather than in the constructor, and the icon comes from
     * isExpanded, so a recycled holder shows its new item's state and not the one it last
     * displayed.
     */
    public void bind(Context context, RoomLevel grandParent) {
        mRecipeTextView.setText(grandParent.getLevelName());
        int color=context.getResources().getColor(R.color.colorWhite);
        itemView.setBackgroundColor(color);
        int textColor=context.getResources().getColor(R.color.colorBlack);
        mRecipeTextView.setTextColor(textColor);
        mArrowExpandImageView.setImageTintList(ColorStateList.valueOf(textColor));
        view.setBackgroundColor(context.getResources().getColor(R.color.colorTextNote));
        if (isExpanded()) {
            mArrowExpandImageView.setImageResource(R.drawable.ic_manual_entry_minus);
        } else {
            mArrowExpandImageView.setImageResource(R.drawable.ic_manual_entry_plus);
        }
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        if (expanded) {
            mArrowExpandImageView.setImageResource(R.drawable.ic_manual_entry_minus);
        } else {
            mArrowExpandImageView.setImageResource(R.drawable.ic_manual_entry_plus);
        }
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);

        if (expanded) {
            mArrowExpandImageView.setImageResource(R.drawable.ic_manual_entry_plus);
        } else {
            mArrowExpandImageView.setImageResource(R.drawable.ic_manual_entry_minus);
        }
    }
}
