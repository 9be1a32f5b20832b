/*
 * Holds and fills one contact header row: the name, a primary-contact label, an expand arrow, and
 * edit and delete icons whose click handlers the adapters attach. bind sets content and
 * visibilities from a ParentModel. setExpanded and onExpansionToggled change the arrow's rotation
 * and icon as the row opens or closes.
 */
package com.telletra.dki.adapter.contact;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.expandablerecyclerview.CoreParentViewHolder;
import com.telletra.dki.utils.HelperMethods;

public class ParentViewHolder extends CoreParentViewHolder {
    /**
     * Arrow rotation in degrees for the collapsed and expanded states.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;
    private CustomTextView mRecipeTextView;
    private final ImageView mArrowExpandImageView;
    private CustomTextView tv_primary_contact;
    public ImageView iv_edit, iv_delete;

    ParentViewHolder(View itemView) {
        super(itemView);
        mRecipeTextView = itemView.findViewById(R.id.recipe_textview);
        tv_primary_contact = itemView.findViewById(R.id.tv_primary_contact);
        mArrowExpandImageView = itemView.findViewById(R.id.arrow_expand_imageview);
        iv_edit = itemView.findViewById(R.id.iv_edit);
        iv_delete = itemView.findViewById(R.id.iv_delete);
    }

    public void bind(Context context, @NonNull ParentModel parentModel) {
        mRecipeTextView.setText(parentModel.getName());

        int bgVal = context.getResources().getColor(R.color.colorBlack);

        // Sets the name a second time only when the checked name does not equal the not-available
        // string, ignoring case. When it does equal it, the text set above stays.
        if (!(HelperMethods.checkStringForNull(parentModel.getName())).equalsIgnoreCase(context.getString(R.string.not_available_na))) {
            mRecipeTextView.setText(parentModel.getName());
        }
        itemView.setBackgroundColor(bgVal);

        /*
         Expanded items show the minus icon, collapsed ones the plus icon.
         */
        if (isExpanded()) {
            mArrowExpandImageView.setImageResource(R.drawable.ic_manual_entry_minus);
        } else {
            mArrowExpandImageView.setImageResource(R.drawable.ic_manual_entry_plus);
        }

        if (parentModel.isEditPermission()) {
            iv_edit.setVisibility(View.VISIBLE);
        } else {
            iv_edit.setVisibility(View.GONE);
        }
        // The delete icon is hidden on every bind, whatever the model says, so its handler cannot
        // fire unless other code shows the icon.
        iv_delete.setVisibility(View.GONE);

        if (parentModel.isPrimaryContact()) {
            tv_primary_contact.setVisibility(View.VISIBLE);
        } else {
            tv_primary_contact.setVisibility(View.GONE);
        }
    }

    /**
     * Rotates the arrow 180 degrees when expanded and back to 0 when collapsed, after calling the
     * base implementation.
     */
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
     * Maps true to the plus icon and false to the minus icon, the reverse of the mapping bind uses
     * with isExpanded().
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
