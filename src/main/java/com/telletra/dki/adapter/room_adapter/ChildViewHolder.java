/*
 * Holds the views of one child row, the CustomTextView with id tv_name and the ImageView with id
 * iv_dash_logo, found once in the constructor so the adapter can fill them on each bind.
 */
package com.telletra.dki.adapter.room_adapter;

import android.view.View;
import android.widget.ImageView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.expandablerecyclerview.CoreChildViewHolder;

public class ChildViewHolder extends CoreChildViewHolder {
    public CustomTextView tv_folder_name;
    public ImageView iv_dash_logo;

    public ChildViewHolder(View itemView) {
        super(itemView);
        tv_folder_name = (CustomTextView) itemView.findViewById(R.id.tv_name);
        iv_dash_logo=(ImageView)itemView.findViewById(R.id.iv_dash_logo);
    }

}
