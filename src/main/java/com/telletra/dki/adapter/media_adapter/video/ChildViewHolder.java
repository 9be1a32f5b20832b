/*
 * Holds the views of one video row so binding can set title, thumbnail and status badges without
 * repeated lookups.
 */
package com.telletra.dki.adapter.media_adapter.video;

import android.view.View;
import android.widget.ImageView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.expandablerecyclerview.CoreChildViewHolder;

/**
 * Video Child Recycler Class
 */
public class ChildViewHolder extends CoreChildViewHolder {

    public CustomTextView tv_title;
    public ImageView iv_video_thumb;
    public ImageView iv_online;
    public ImageView iv_note;
    public ImageView iv_third_party_upload;

    /**
     * Each view is looked up once per holder; an id absent from the row layout leaves that field
     * null.
     */
    public ChildViewHolder(View itemView) {
        super(itemView);
        tv_title = itemView.findViewById(R.id.tv_title);
        iv_video_thumb = itemView.findViewById(R.id.iv_video_thumb);
        iv_online = itemView.findViewById(R.id.iv_online);
        iv_note = itemView.findViewById(R.id.iv_note);
        iv_third_party_upload = itemView.findViewById(R.id.iv_third_party_upload);
    }
}
