/*
 * Shows psychrometric readings in a RecyclerView that mixes section headers, a room-picker spinner
 * row and reading rows. The shown list, psychroReadings, starts as a copy of outerReadings.
 * Picking a room in the spinner rebuilds it as outerReadings followed by that room's readings,
 * found by matching room ID in roomReadings, and then refreshes the whole list. getItemViewType
 * picks a layout code from flags on each reading, onCreateViewHolder inflates that layout, and
 * onBindViewHolder fills it. spinnerSelectePos keeps the picked index across rebinds, and a tap on
 * a reading row hands that reading to the optional ItemClickListener.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.reading.PsychroReading;
import com.telletra.dki.model.reading.PsychroRoomReading;
import com.telletra.dki.model.reading.ReadingRoom;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.util.ArrayList;
import java.util.List;

public class PsychrometricAdapter extends RecyclerView.Adapter<PsychrometricAdapter.ViewHolder> {

    private static final String TAG = "PsychrometricAdapter";

    /**
     * Layout codes returned by getItemViewType and switched on in both onCreateViewHolder and
     * onBindViewHolder; each code maps to exactly one row layout.
     */
    private static final int VIEW_TYPE_SECTION = 1;
    private static final int VIEW_TYPE_ROOM_SELECTION = 2;
    private static final int VIEW_TYPE_LIST = 3;

    private Context mContext;
    /**
     * The rows actually shown. It is refilled when the spinner changes, while outerReadings and
     * roomReadings are only read from.
     */
    private List<PsychroReading> psychroReadings = new ArrayList<>();
    private List<PsychroReading> outerReadings = new ArrayList();
    private List<PsychroRoomReading> roomReadings = new ArrayList();
    private List<ReadingRoom> readingRooms;
    /**
     * Last spinner index acted on. Index 0 shows outer readings only, and any higher index adds
     * one room's readings.
     */
    private int spinnerSelectePos = 0;
    private ItemClickListener itemClickListener;
    private int userID;

    /**
     * Without a click listener, taps on reading rows do nothing because itemClickListener stays
     * null.
     */
    public PsychrometricAdapter(Context mContext, List<PsychroReading> outerReadings, List<PsychroRoomReading> roomReadings, List<ReadingRoom> readingRooms) {
        this.mContext = mContext;
        this.outerReadings = outerReadings;
        this.roomReadings = roomReadings;
        this.readingRooms = readingRooms;
        // Adds to a separate list rather than aliasing it, so the later clear() on psychroReadings
        // leaves the caller's outerReadings untouched.
        psychroReadings.addAll(outerReadings);
    }

    public PsychrometricAdapter(Context mContext, List<PsychroReading> outerReadings, List<PsychroRoomReading> roomReadings, List<ReadingRoom> readingRooms, ItemClickListener itemClickListener) {
        this.mContext = mContext;
        this.outerReadings = outerReadings;
        this.roomReadings = roomReadings;
        this.readingRooms = readingRooms;
        psychroReadings.addAll(outerReadings);
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = null;
        // getItemViewType returns only these three codes, so the default branch is not reached.
        switch (viewType) {
            case VIEW_TYPE_SECTION:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reading_section, parent, false);
                break;
            case VIEW_TYPE_ROOM_SELECTION:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reading_room_selection, parent, false);
                break;
            case VIEW_TYPE_LIST:
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_reading_list, parent, false);
                break;
            default:
        }

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        if (psychroReadings == null) return;

        final PsychroReading reading = psychroReadings.get(position);

        switch (holder.getItemViewType()) {
            case VIEW_TYPE_SECTION:

                //For Section
                holder.tv_title.setText(reading.getSectionTitle());
                break;

            case VIEW_TYPE_ROOM_SELECTION:

                // The spinner adapter and listener are rebuilt on every bind of this row.
                // setSelection restores spinnerSelectePos so that a rebind after
                // notifyDataSetChanged keeps the room that was picked.
                ArrayAdapter spinner_adapter = new ArrayAdapter(mContext, R.layout.row_spinner, readingRooms);
                spinner_adapter.setDropDownViewResource(R.layout.row_spinner);

                holder.spinner_room.setAdapter(spinner_adapter);
                holder.spinner_room.setSelection(spinnerSelectePos);

                holder.spinner_room.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int spin_pos, long id) {

                        // Example: moving from index 0 to 2 rebuilds the rows as outer readings
                        // plus the readings of the room at index 2. A later report of index 2
                        // equals spinnerSelectePos, so neither branch runs and nothing changes.
                        if (spin_pos > 0 && spin_pos != spinnerSelectePos) {

                            ReadingRoom readingRoom = (ReadingRoom) parent.getSelectedItem();

                            psychroReadings.clear();
                            psychroReadings.addAll(outerReadings);

                            // Only the first roomReadings entry with a matching room ID is used.
                            // If none matches, only the outer readings remain.
                            for (int i = 0; i < roomReadings.size(); i++) {

                                if (roomReadings.get(i).getRoomID() == readingRoom.getRoomID()) {

                                    psychroReadings.addAll(roomReadings.get(i).getPsychroReadings());
                                    break;
                                }
                            }

                            // The row count may change, so the whole data set is refreshed rather
                            // than single items.
                            notifyDataSetChanged();

                        } else if (spin_pos == 0 && spin_pos != spinnerSelectePos) {

                            // Going back to index 0 drops any room readings that were added.
                            psychroReadings.clear();
                            psychroReadings.addAll(outerReadings);

                            notifyDataSetChanged();
                        }

                        // Stored after the comparisons so that the next callback is checked
                        // against this pick.
                        spinnerSelectePos = spin_pos;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
                break;

            case VIEW_TYPE_LIST:
                // Only the first reading of a group shows the column titles and divider. GONE is
                // set explicitly because a recycled holder may still be VISIBLE from an earlier
                // row.
                if (reading.isFirstElement()) {
                    //For Title
                    holder.ll_title.setVisibility(View.VISIBLE);
                    holder.v_divider.setVisibility(View.VISIBLE);
                } else {
                    //For Title
                    holder.ll_title.setVisibility(View.GONE);
                    holder.v_divider.setVisibility(View.GONE);
                }

                //For Data
                holder.tv_date.setText(HelperMethods.strToDate(reading.getTimeStamp(), Constants.DATEFORMAT.DDMMYYT));

                // String concatenation turns each numeric value into text for display.
                holder.tv_temp.setText(reading.getTempIn() + "");
                holder.tv_rh.setText(reading.getRHIn() + "");
                holder.tv_gpp.setText(reading.getGppIn() + "");

                holder.ll_data.setOnClickListener(view -> {
                    if (itemClickListener != null) {
                        // Uses the position captured at bind time, so the listener gets whatever
                        // reading sits at that index when the tap happens.
                        itemClickListener.actionRequest(psychroReadings.get(position));
                    }
                });
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The room-selection test must come first, since those rows are also sections and would
        // otherwise be drawn as plain headers.
        if (psychroReadings.get(position).isSection() && psychroReadings.get(position).isSectionForRoomSelection()) {
            return VIEW_TYPE_ROOM_SELECTION;
        } else if (psychroReadings.get(position).isSection()) {
            return VIEW_TYPE_SECTION;
        } else {
            return VIEW_TYPE_LIST;
        }
    }

    @Override
    public int getItemCount() {
        return psychroReadings.size();
    }

    /**
     * Called with the tapped reading row's PsychroReading.
     */
    public interface ItemClickListener {
        void actionRequest(PsychroReading psychroReading);
    }

    /**
     * One holder type serves all three layouts. Any view a layout lacks comes back null, and
     * onBindViewHolder only touches the views that belong to the row's own view type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_title, ll_data;
        private CustomTextView tv_title;
        private CustomTextView tv_date, tv_temp, tv_rh, tv_gpp;

        private View v_divider;
        private Spinner spinner_room;

        public ViewHolder(View view) {
            super(view);

            tv_title = view.findViewById(R.id.tv_title);
            spinner_room = view.findViewById(R.id.spinner_room);

            ll_title = view.findViewById(R.id.ll_title);
            v_divider = view.findViewById(R.id.v_divider);
            tv_date = view.findViewById(R.id.tv_date);
            tv_temp = view.findViewById(R.id.tv_temp);
            tv_rh = view.findViewById(R.id.tv_rh);
            tv_gpp = view.findViewById(R.id.tv_gpp);
            ll_data = view.findViewById(R.id.ll_data);
        }
    }
}
