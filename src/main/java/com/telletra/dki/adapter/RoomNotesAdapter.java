/*
 * Shows room notes in a RecyclerView, one row_notes row per NotePullResponseList, with author,
 * note text, creation time and a row of job-type icons. The time string is formatted one of two
 * ways, chosen by the note's isSync flag. On each bind, all sixteen icon views are first hidden.
 * Then each job type ID in the note's list that has a matching slot gets its image from
 * HelperMethods.getImgFromJobType and is made visible. With the one-argument constructor, the list
 * stays empty and no rows are shown.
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
import com.telletra.dki.model.notepull.NotePullResponseList;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class RoomNotesAdapter extends RecyclerView.Adapter<RoomNotesAdapter.ViewHolder> {

    private Context mContext;
    private ItemCommentClickListener itemCommentClickListener;
    /**
     * The empty default lets getItemCount return 0 when the adapter is built with only a context.
     */
    private List<NotePullResponseList> notePullResponseLists = new ArrayList<>();
    private String viewName;

    public RoomNotesAdapter(Context mContext) {
        this.mContext = mContext;
    }
    /**
     * Keeps the caller's list rather than copying it, so later changes by the caller show up on
     * the next bind.
     */
    public RoomNotesAdapter(Context mContext, List<NotePullResponseList> notePullResponseLists) {
        this.mContext = mContext;
        this.notePullResponseLists = notePullResponseLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.row_notes, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        if (notePullResponseLists != null) {
            // The note at this position supplies every field written below.
            final NotePullResponseList responseModelList = notePullResponseLists.get(position);

            holder.tv_name.setText(responseModelList.getUpdatedBy());
            holder.tv_note_detail.setText(responseModelList.getNote());

            // Synced notes are formatted by dateNewFormater. Other notes go through strToDate with
            // the DDMMMYYYYSHHMM format. Both read the same createDate field.
            if (responseModelList.isSync()) {
                holder.tv_note_time.setText(HelperMethods.dateNewFormater(responseModelList.getCreateDate()));
            } else {
                holder.tv_note_time.setText(HelperMethods.strToDate(responseModelList.getCreateDate(), Constants.DATEFORMAT.DDMMMYYYYSHHMM));
            }

            // Every icon is hidden first because holders are recycled. Without this step, icons
            // from an earlier note would stay on a row whose note lacks those job types.
            holder.imageView1_user.setVisibility(View.GONE);
            holder.imageView2_user.setVisibility(View.GONE);
            holder.imageView3_user.setVisibility(View.GONE);
            holder.imageView4_user.setVisibility(View.GONE);
            holder.imageView5_user.setVisibility(View.GONE);
            holder.imageView11_user.setVisibility(View.GONE);
            holder.imageView13_user.setVisibility(View.GONE);
            holder.imageView14_user.setVisibility(View.GONE);
            holder.imageView15_user.setVisibility(View.GONE);
            holder.imageView16_user.setVisibility(View.GONE);
            holder.imageView17_user.setVisibility(View.GONE);
            holder.imageView18_user.setVisibility(View.GONE);
            holder.imageView19_user.setVisibility(View.GONE);
            holder.imageView20_user.setVisibility(View.GONE);
            holder.imageView21_user.setVisibility(View.GONE);
            holder.imageView23_user.setVisibility(View.GONE);

            // A null job type list leaves every icon hidden.
            if (responseModelList.getJobTypeIDs() != null) {
                // A note may list several IDs, and each one turns on its own slot independently. A
                // duplicate ID just sets the same slot again.
                for (int i = 0; i < responseModelList.getJobTypeIDs().size(); i++) {

                    int jobTypeID = responseModelList.getJobTypeIDs().get(i);

                    // Only IDs 1 to 5, 11, 13 to 21 and 23 have a slot. Any other ID, such as 6 or
                    // 12, falls through with no effect. Example: IDs [2, 11, 7] show the icons for
                    // 2 and 11 only.
                    switch (jobTypeID) {
                        case 1:
                            // Each case passes its own ID to getImgFromJobType, so a slot's image
                            // always comes from the helper's mapping for that ID.
                            holder.imageView1_user.setImageResource(HelperMethods.getImgFromJobType(1));
                            holder.imageView1_user.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder.imageView2_user.setImageResource(HelperMethods.getImgFromJobType(2));
                            holder.imageView2_user.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            holder.imageView3_user.setImageResource(HelperMethods.getImgFromJobType(3));
                            holder.imageView3_user.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            holder.imageView4_user.setImageResource(HelperMethods.getImgFromJobType(4));
                            holder.imageView4_user.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            holder.imageView5_user.setImageResource(HelperMethods.getImgFromJobType(5));
                            holder.imageView5_user.setVisibility(View.VISIBLE);
                            break;
                        case 11:
                            holder.imageView11_user.setImageResource(HelperMethods.getImgFromJobType(11));
                            holder.imageView11_user.setVisibility(View.VISIBLE);
                            break;
                        case 13:
                            holder.imageView13_user.setImageResource(HelperMethods.getImgFromJobType(13));
                            holder.imageView13_user.setVisibility(View.VISIBLE);
                            break;
                        case 14:
                            holder.imageView14_user.setImageResource(HelperMethods.getImgFromJobType(14));
                            holder.imageView14_user.setVisibility(View.VISIBLE);
                            break;
                        case 15:
                            holder.imageView15_user.setImageResource(HelperMethods.getImgFromJobType(15));
                            holder.imageView15_user.setVisibility(View.VISIBLE);
                            break;
                        case 16:
                            holder.imageView16_user.setImageResource(HelperMethods.getImgFromJobType(16));
                            holder.imageView16_user.setVisibility(View.VISIBLE);
                            break;
                        case 17:
                            holder.imageView17_user.setImageResource(HelperMethods.getImgFromJobType(17));
                            holder.imageView17_user.setVisibility(View.VISIBLE);
                            break;
                        case 18:
                            holder.imageView18_user.setImageResource(HelperMethods.getImgFromJobType(18));
                            holder.imageView18_user.setVisibility(View.VISIBLE);
                            break;
                        case 19:
                            holder.imageView19_user.setImageResource(HelperMethods.getImgFromJobType(19));
                            holder.imageView19_user.setVisibility(View.VISIBLE);
                            break;
                        case 20:
                            holder.imageView20_user.setImageResource(HelperMethods.getImgFromJobType(20));
                            holder.imageView20_user.setVisibility(View.VISIBLE);
                            break;
                        case 21:
                            holder.imageView21_user.setImageResource(HelperMethods.getImgFromJobType(21));
                            holder.imageView21_user.setVisibility(View.VISIBLE);
                            break;
                        case 23:
                            holder.imageView23_user.setImageResource(HelperMethods.getImgFromJobType(23));
                            holder.imageView23_user.setVisibility(View.VISIBLE);
                            break;

                    }
                }

            }

        }
    }

    @Override
    public int getItemCount() {
        // Will throw if a caller set the list to null, since the guard in onBindViewHolder does
        // not cover this method.
        return notePullResponseLists.size();
    }

    /**
     * Takes a row position as an int rather than the note itself.
     */
    public interface ItemCommentClickListener {
        void actionRequest(int pos);
    }

    /**
     * Holds one ImageView per job type ID that has an icon slot. Each field name carries the ID it
     * serves, matching the case labels in onBindViewHolder.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_name, tv_note_detail, tv_note_time;
        private ImageView imageView23_user;
        private ImageView imageView21_user;
        private ImageView imageView20_user;
        private ImageView imageView19_user;
        private ImageView imageView18_user;
        private ImageView imageView17_user;
        private ImageView imageView16_user;
        private ImageView imageView15_user;
        private ImageView imageView14_user;
        private ImageView imageView13_user;
        private ImageView imageView11_user;
        private ImageView imageView5_user;
        private ImageView imageView4_user;
        private ImageView imageView3_user;
        private ImageView imageView2_user;
        private ImageView imageView1_user;

        /**
         * Each icon view is looked up once here and reused across binds, which depend on the
         * hide-then-show pass to reset them.
         */
        public ViewHolder(View view) {
            super(view);

            tv_name = view.findViewById(R.id.tv_name);
            tv_note_detail = view.findViewById(R.id.tv_note_detail);
            tv_note_time = view.findViewById(R.id.tv_note_time);
            imageView23_user = view.findViewById(R.id.imageView23_user);
            imageView21_user = view.findViewById(R.id.imageView21_user);
            imageView20_user = view.findViewById(R.id.imageView20_user);
            imageView19_user = view.findViewById(R.id.imageView19_user);
            imageView18_user = view.findViewById(R.id.imageView18_user);
            imageView17_user = view.findViewById(R.id.imageView17_user);
            imageView16_user = view.findViewById(R.id.imageView16_user);
            imageView15_user = view.findViewById(R.id.imageView15_user);
            imageView14_user = view.findViewById(R.id.imageView14_user);
            imageView13_user = view.findViewById(R.id.imageView13_user);
            imageView11_user = view.findViewById(R.id.imageView11_user);
            imageView5_user = view.findViewById(R.id.imageView5_user);
            imageView4_user = view.findViewById(R.id.imageView4_user);
            imageView3_user = view.findViewById(R.id.imageView3_user);
            imageView2_user = view.findViewById(R.id.imageView2_user);
            imageView1_user = view.findViewById(R.id.imageView1_user);
        }
    }
}
