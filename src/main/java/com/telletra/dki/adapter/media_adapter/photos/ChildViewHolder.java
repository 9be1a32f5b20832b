/*
 * Holds the views of one photo row: a thumbnail and nine status icons that the photo adapters
 * show, hide or change on each bind. The constructor looks every view up by id once, so binding
 * never searches the layout again.
 */
package com.telletra.dki.adapter.media_adapter.photos;

import android.view.View;
import android.widget.ImageView;

import com.telletra.dki.R;
import com.telletra.dki.components.expandablerecyclerview.CoreChildViewHolder;

public class ChildViewHolder extends CoreChildViewHolder {
    public ImageView iv_photo_thumb;
    public ImageView iv_online;
    public ImageView iv_note;
    public ImageView iv_cause;
    public ImageView iv_cover;
    public ImageView iv_evidence;
    public ImageView iv_salvage;
    public ImageView iv_unrelated_damage;
    public ImageView iv_estimating;
    public ImageView iv_third_party_upload;
    /**
     * Each id must exist in the inflated row layout. If one is missing, findViewById leaves that
     * field null, and the adapter's later setVisibility or setImageResource call on it throws.
     */
    public ChildViewHolder(View itemView) {
        super(itemView);
        iv_photo_thumb = itemView.findViewById(R.id.iv_photo_thumb);
        iv_online = itemView.findViewById(R.id.iv_online);
        iv_note = itemView.findViewById(R.id.iv_note);
        iv_cause = itemView.findViewById(R.id.iv_cause);
        iv_cover = itemView.findViewById(R.id.iv_cover);
        iv_evidence = itemView.findViewById(R.id.iv_evidence);
        iv_salvage = itemView.findViewById(R.id.iv_salvage);
        iv_unrelated_damage = itemView.findViewById(R.id.iv_unrelated_damage);
        iv_estimating = itemView.findViewById(R.id.iv_estimating);
        iv_third_party_upload=itemView.findViewById(R.id.iv_third_party_upload);
    }
}
