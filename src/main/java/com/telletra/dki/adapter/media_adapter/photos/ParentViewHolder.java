/*
 * Draws the header row of one photo section: a selection checkbox, a label, a background colour
 * chosen from the section's level and room, and a plus or minus expand icon. The adapter calls
 * bind each time it binds the row, and bind rebuilds everything from the ParentModel because
 * holders are reused. The setExpanded and onExpansionToggled overrides pass the state on to the
 * expandable base holder first, then rotate the icon or swap its image.
 */
package com.telletra.dki.adapter.media_adapter.photos;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.expandablerecyclerview.CoreParentViewHolder;
import com.telletra.dki.model.media.ParentModel;
import com.telletra.dki.utils.HelperMethods;

public class ParentViewHolder extends CoreParentViewHolder {
    /**
     * Rotation of the expand icon in degrees: 0 when collapsed and 180 when expanded.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;
    private final ImageView mArrowExpandImageView;
    private CustomTextView mRecipeTextView;
    /**
     * Public so that PhotoMediaAdapter can attach its section-selection click listener and
     * SubPhotoMediaAdapter can hide it.
     */
    public CheckBox cb_sectioned_selection;

    ParentViewHolder(View itemView) {
        super(itemView);
        mRecipeTextView = itemView.findViewById(R.id.recipe_textview);
        mArrowExpandImageView = itemView.findViewById(R.id.arrow_expand_imageview);
        cb_sectioned_selection = itemView.findViewById(R.id.cb_sectioned_selection);
    }

    public void bind(Context context, ParentModel objParentModel) {
        // Made visible on every bind, so an adapter that wants it hidden must hide it after
        // calling bind.
        cb_sectioned_selection.setVisibility(View.VISIBLE);
        cb_sectioned_selection.setChecked(objParentModel.isSelected());
        // The section name is the default label. It is replaced below when a room other than the
        // n/a string is known.
        mRecipeTextView.setText(objParentModel.getName());

        // Black by default. A room other than n/a gives the note colour and the label "level >
        // room", for example "L1 > Kitchen". Without a room, a level other than n/a gives the text
        // colour. Comparisons ignore case.
        int backgroundColor = context.getResources().getColor(R.color.colorBlack);
        if (!HelperMethods.checkStringForNull(objParentModel.getRoomName()).equalsIgnoreCase(context.getString(R.string.not_available_na))) {
            backgroundColor = context.getResources().getColor(R.color.colorTextNote);
            mRecipeTextView.setText(objParentModel.getLevelName() + " > " + objParentModel.getRoomName());
        } else {
            if (!HelperMethods.checkStringForNull(objParentModel.getLevelName()).equalsIgnoreCase(context.getString(R.string.not_available_na))) {
                backgroundColor = context.getResources().getColor(R.color.colorText);
            }
        }
        itemView.setBackgroundColor(backgroundColor);
        // The icon follows the holder's current expansion flag, so a recycled header shows the
        // right sign.
        if (isExpanded()) {
            mArrowExpandImageView.setImageResource(R.drawable.ic_manual_entry_minus);
        } else {
            mArrowExpandImageView.setImageResource(R.drawable.ic_manual_entry_plus);
        }
    }

    /**
     * Set the current rotation of the expand icon based on if the view is expanded or not.
     *
     * @param expanded true if expanded, false if collapsed
     */
    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);

        // Only the rotation is set here; the image itself is chosen by bind or onExpansionToggled.
        if (expanded) {
            mArrowExpandImageView.setRotation(ROTATED_POSITION);
        } else {
            mArrowExpandImageView.setRotation(INITIAL_POSITION);
        }
    }

    /**
     * Swaps the expand icon between plus and minus when the expansion state is toggled.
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
