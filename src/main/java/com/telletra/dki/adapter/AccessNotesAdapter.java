/*
 * Fills a RecyclerView with access notes. Each row shows the note's value, its title, and its
 * timestamp reformatted by HelperMethods.strToDate with the DDMMMYYYYSHHMM format key. The
 * context-only constructor keeps the empty ArrayList, and no method here replaces it, so that
 * adapter shows no rows. The two-argument constructor keeps a reference to the caller's list. Rows
 * get no click handling.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.acessCode.AccessNote;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class AccessNotesAdapter extends RecyclerView.Adapter<AccessNotesAdapter.ViewHolder> {

    /**
     * Starts empty so that getItemCount works with the context-only constructor. The other
     * constructor replaces it, and a null passed there makes getItemCount throw.
     */
    List<AccessNote> accessNoteDataModels = new ArrayList<>();
    /**
     * Overwritten on every bind, so it only reflects the row bound last.
     */
    AccessNote accessNote;
    private Context mContext;
    private String viewName;

    @Override
    public int getItemCount() {
        return accessNoteDataModels.size();
    }


    public AccessNotesAdapter(Context context) {
        this.mContext = context;
    }


    public AccessNotesAdapter(List<AccessNote> dataModels, Context context) {
        this.accessNoteDataModels = dataModels;
        this.mContext = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View rowItem = LayoutInflater.from(mContext).inflate(R.layout.row_access_notes, parent, false);
        // Return a new holder instance
        return new ViewHolder(rowItem);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Every text view is written on each bind, either with text or with an empty string. This
        // keeps a recycled row from showing text left over from the note it held before.
        if (accessNoteDataModels != null) {
            accessNote = accessNoteDataModels.get(position);

            String noteDetail = accessNote.getACValue();
            // Each field is set only when checkForValidString accepts it; otherwise the view is
            // cleared.
            if (HelperMethods.checkForValidString(noteDetail)) {
                holder.tv_notes_detail.setText(noteDetail);
            } else {
                holder.tv_notes_detail.setText("");
            }

            String personName = accessNote.getACTitle();
            if (HelperMethods.checkForValidString(personName)) {
                holder.tv_person_name.setText(personName);
            } else {
                holder.tv_person_name.setText("");
            }


            String date = accessNote.getTimeStamp();
            if (HelperMethods.checkForValidString(date)) {
                // Only a timestamp that checkForValidString accepts reaches strToDate. The format
                // key decides the displayed pattern, and the note's own string is not changed.
                String finalDate = HelperMethods.strToDate(date, Constants.DATEFORMAT.DDMMMYYYYSHHMM);
                holder.tv_date_time.setText(finalDate);
            } else {
                holder.tv_date_time.setText("");
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_notes_detail, tv_date_time, tv_person_name;

        /**
         * The three views are looked up once per holder, so each bind only sets text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_notes_detail = itemView.findViewById(R.id.tv_notes_detail);
            tv_date_time = itemView.findViewById(R.id.tv_date_time);
            tv_person_name = itemView.findViewById(R.id.tv_person_name);

        }
    }

}
