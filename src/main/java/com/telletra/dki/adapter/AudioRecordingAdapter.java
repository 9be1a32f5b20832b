/*
 * Shows a fixed count of 14 audio rows. Rows are bound with no data, and only click listeners are
 * set. A tap on the row sends Constants.TYPE.AUDIO with the position, and a tap on the note icon
 * sends Constants.TYPE.ADDNOTE, both through the one ItemClickListener. The four-argument
 * constructor also gives each row a minimum size.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.utils.Constants;

public class AudioRecordingAdapter extends RecyclerView.Adapter<AudioRecordingAdapter.ViewHolder> {

    private ItemClickListener itemClickListener;
    private Context mContext;
    private String viewName;
    private float width;
    private float height;

    /**
     * Returns 14 whatever the data, so the RecyclerView always lays out that many rows.
     */
    @Override
    public int getItemCount() {
        return 14;
    }


    /**
     * width and height stay 0.0f with this constructor. The ViewHolder then sets minimum sizes of
     * 0, which leaves row size to the layout.
     */
    public AudioRecordingAdapter(Context context, ItemClickListener itemClickListener) {
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    public AudioRecordingAdapter(Context context, float width, float height, ItemClickListener itemClickListener) {
        this.mContext = context;
        this.width = width;
        this.height = height;
        this.itemClickListener = itemClickListener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View rowItem = LayoutInflater.from(mContext).inflate(R.layout.row_audio_item, parent, false);
        // Return a new holder instance
        return new ViewHolder(rowItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position is the bind-time index. The caller gets only the action and this index, because
        // the adapter holds no item list.
        holder.itemView.setOnClickListener(view ->
                itemClickListener.actionRequest(Constants.TYPE.AUDIO, position));

        // iv_note has its own click listener, so it handles taps on itself and reports ADDNOTE.
        // The row listener gets taps everywhere else in the row and reports AUDIO.
        holder.iv_note.setOnClickListener(view ->
                itemClickListener.actionRequest(Constants.TYPE.ADDNOTE, position));


    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_note, iv_cloud, iv_place_holder;
        CustomTextView tv_audio_tittle_name;

        public ViewHolder(View itemView) {
            super(itemView);
            // The float sizes are truncated by the int cast. For example, 88.9f becomes a minimum
            // of 88 pixels.
            itemView.setMinimumWidth((int) width);
            itemView.setMinimumHeight((int) height);

            iv_note = itemView.findViewById(R.id.iv_note);
            iv_cloud = itemView.findViewById(R.id.iv_cloud);
            iv_place_holder = itemView.findViewById(R.id.iv_place_holder);
            tv_audio_tittle_name = itemView.findViewById(R.id.tv_audio_name);
        }
    }


    /**
     * action tells the caller which part of the row was tapped: AUDIO for the row and ADDNOTE for
     * the note icon.
     */
    public interface ItemClickListener {

        void actionRequest(Constants.TYPE action, int position);
    }


}
