/*
 * Shows a sync queue in which each SyncData is either a header or an item, the choice resting only
 * on whether its header title is null. Item rows show the main file name, an issue marker and an
 * icon picked from the API call path. Taps on the icon and on the whole row both go to the
 * SyncQueueInterface, told apart by a boolean flag. The one-argument constructor leaves the list
 * and listener unset, which the count treats as an empty queue, so no rows are bound.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.SyncData;

import java.util.List;

public class SyncQueueListAdapter extends RecyclerView.Adapter<SyncQueueListAdapter.ViewHolder> {

    private List<SyncData> itemList;
    private Context mContext;
    private SyncQueueInterface itemClickListner;

    public SyncQueueListAdapter(List<SyncData> itemList, Context mContext, SyncQueueInterface itemClickListner) {
        this.itemList = itemList;
        this.mContext = mContext;
        this.itemClickListner = itemClickListner;
    }

    /**
     * Leaves itemList null, so getItemCount reports zero and no row is ever created or bound.
     */
    public SyncQueueListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types follow getItemViewType: 0 inflates an item row and 1 a header row.
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_sync_queue_item, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(mContext).inflate(R.layout.row_sync_queue_header, parent, false);
                break;
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (itemList != null) {
            SyncData data = itemList.get(position);
            // Switches on the holder's view type so the fields read always match the layout that
            // was inflated for it.
            switch (holder.getItemViewType()) {
                case 0:
                    holder.tv_name.setText(data.getMainFileName());
                    // Visibility is set in both branches because a recycled row may still show the
                    // previous item's issue marker.
                    if (data.isIssue()) {
                        holder.iv_issue.setVisibility(View.VISIBLE);
                    } else {
                        holder.iv_issue.setVisibility(View.GONE);
                    }
                    // Icon taps pass true and whole-row taps pass false, so the listener can react
                    // differently to the same item and position.
                    holder.iv_type.setOnClickListener(view -> {
                        itemClickListner.syncItemSelected(itemList.get(position), position, true);
                    });
                    holder.itemView.setOnClickListener(view -> {
                        itemClickListner.syncItemSelected(itemList.get(position), position, false);
                    });

                    // Picks the icon from the batch endpoint path; note create and modify share
                    // one icon, as do new media uploads and media reassignment. A path matching no
                    // case sets no image here.
                    switch (data.getApiCall()) {
                        case "mobileAPI/formSubmitBatch":
                            holder.iv_type.setImageResource(R.drawable.sync_forms);
                            break;
                        case "mobileAPI/setTechnicianQuestionsBatch":
                            holder.iv_type.setImageResource(R.drawable.sync_tech_questions_sub);
                            break;
                        case "mobileAPI/noteCreateBatch":
                        case "mobileAPI/noteModifyBatch":
                            holder.iv_type.setImageResource(R.drawable.sync_note);
                            break;
                        case "mobileAPI/roomEditBatch":
                            holder.iv_type.setImageResource(R.drawable.sync_rooms);
                            break;
                        case "mobileAPI/statusCreateBatch":
                            holder.iv_type.setImageResource(R.drawable.sync_status);
                            break;
                        case "mobileAPI/newMediaUpload":
                        case "mobileAPI/mediaReassignBatch":
                            holder.iv_type.setImageResource(R.drawable.sync_media);
                            break;
                        case "mobileAPI/levelEditBatch":
                            holder.iv_type.setImageResource(R.drawable.sync_levels);
                            break;
                    }
                    break;
                case 1:
                    // Header rows only show their title; they get no click listeners.
                    holder.tv_header.setText(data.getHeaderTitle());
                    break;
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // A null header title marks an item row (0), while any non-null title, even an empty one,
        // marks a header row (1).
        if (itemList.get(position).getHeaderTitle() == null) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as an empty queue.
        return itemList == null ? 0 : itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * One holder serves both layouts; fields missing from the inflated layout stay null and
         * are read only in the bind branch for their own view type.
         */
        ImageView iv_type, iv_issue;
        CustomTextView tv_header, tv_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_header = itemView.findViewById(R.id.tv_header);
            iv_type = itemView.findViewById(R.id.iv_type);
            iv_issue = itemView.findViewById(R.id.iv_issue);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface SyncQueueInterface {
        void syncItemSelected(SyncData syncData, int pos, boolean isIconClick);
    }
}
