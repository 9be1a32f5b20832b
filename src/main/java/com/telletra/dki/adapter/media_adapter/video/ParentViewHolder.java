/*
 * Shows one expandable group header: a selection checkbox, a label and an arrow whose image and
 * rotation follow the expanded state. bind picks label and background colour from which of room
 * and level names are available, checked against the not-available string. setExpanded and
 * onExpansionToggled react to expansion changes that reach them through the base holder.
 */
package com.telletra.dki.adapter.media_adapter.video;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.telletra.dki.R;
import com.telletra.dki.components.expandablerecyclerview.CoreParentViewHolder;
import com.telletra.dki.model.media.ParentModel;
import com.telletra.dki.utils.HelperMethods;

/**
 * Holds views for a parent row within a list
 */
 public class ParentViewHolder extends CoreParentViewHolder {

    private TextView mRecipeTextView;
    private final ImageView mArrowExpandImageView;
    public CheckBox cb_sectioned_selection;
    /**
     * The arrow turns half a turn when expanded and returns to upright when collapsed.
     */
    private static final float ROTATED_POSITION = 180f;
    private static final float INITIAL_POSITION = 0.0f;

    ParentViewHolder(View itemView) {

        super(itemView);
        mRecipeTextView = (TextView) itemView.findViewById(R.id.recipe_textview);
        mArrowExpandImageView = (ImageView) itemView.findViewById(R.id.arrow_expand_imageview);
        cb_sectioned_selection = (CheckBox) itemView.findViewById(R.id.cb_sectioned_selection);
    }

    public void bind(Context context, ParentModel parentModel) {
        cb_sectioned_selection.setVisibility(View.VISIBLE);
        cb_sectioned_selection.setChecked(parentModel.isSelected());
        mRecipeTextView.setText(parentModel.getName());
        // Black is the fallback when neither room nor level name is available.
        int color = context.getResources().getColor(R.color.colorBlack);

        // A known room name wins: the label becomes level and room joined by an arrow sign, for
        // example "Level 1 > Kitchen", on the note colour.
        if (!HelperMethods.checkStringForNull(parentModel.getRoomName()).equalsIgnoreCase(context.getString(R.string.not_available_na))) {
            color = context.getResources().getColor(R.color.colorTextNote);
            mRecipeTextView.setText(parentModel.getLevelName() + " > " + parentModel.getRoomName());
        } else if (!HelperMethods.checkStringForNull(parentModel.getLevelName()).equalsIgnoreCase(context.getString(R.string.not_available_na))) {
            color = context.getResources().getColor(R.color.colorText);
        }

        itemView.setBackgroundColor(color);

        // The icon is derived from the holder's current expanded flag each time the row is bound.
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
            mArrowExpandImageView.setRotation(ROTATED_POSITION);
        } else {
            mArrowExpandImageView.setRotation(INITIAL_POSITION);
        }
    }

    /**
     * Runs when the user toggles the group; the icon set here lasts until the next bind sets it
     * again from isExpanded.
     */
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
