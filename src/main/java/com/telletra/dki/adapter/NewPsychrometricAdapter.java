/*
 * Shows one expandable row per room found in a set of psychrometric readings, each row holding a
 * nested list from NewPsychrometricReadingRowAdapter. The constructor walks every reading's room
 * readings and groups them in roomsIndex under a key, either the server room id or an
 * offline-prefixed local database id. listKeys keeps those keys in first-seen order so a position
 * maps to a room. Binding takes the first room reading under that key for title and expanded
 * state, and tapping the title flips that flag and rebinds the row.
 */
package com.telletra.dki.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.reading.NewMaterialStandardsList;
import com.telletra.dki.model.reading.NewPsychroReading;
import com.telletra.dki.model.reading.NewPsychroReadingRoom;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class NewPsychrometricAdapter extends RecyclerView.Adapter<NewPsychrometricAdapter.ViewHolder> {
    private Context mContext;
    private List<NewPsychroReading> psychroReadings;
    /**
     * Readings split by the constructor into those with a room reading list and those whose list
     * is null.
     */
    private ArrayList<NewPsychroReading> allReadingsWithRooms;
    private ArrayList<NewPsychroReading> allReadingsWithoutRooms;
    /**
     * Room key to every room reading under it; LinkedHashMap keeps insertion order, so listKeys
     * follows first appearance.
     */
    private Map<String, ArrayList<NewPsychroReadingRoom>> roomsIndex;
    private int jobID;

    private List<NewMaterialStandardsList> materialStandardsLists = new ArrayList<>();

    public NewPsychrometricAdapter(Context mContext, List<NewPsychroReading> psychroReadings, List<NewMaterialStandardsList> materialStandardsLists, int jobID) {
        allReadingsWithRooms = new ArrayList<>();
        allReadingsWithoutRooms = new ArrayList<>();
        roomsIndex = new LinkedHashMap<>();
        if (psychroReadings != null) {
            for (int i = 0; i < psychroReadings.size(); i++) {
                // A reading with a null room reading list goes to allReadingsWithoutRooms and adds
                // no row.
                if (psychroReadings.get(i).getRoomReadings() != null) {
                    allReadingsWithRooms.add(psychroReadings.get(i));
                    for (int ii = 0; ii < psychroReadings.get(i).getRoomReadings().size(); ii++) {
                        // A new room with a server id is keyed by that id as text, e.g. room id 7
                        // gives key 7.
                        if (psychroReadings.get(i).getRoomReadings().get(ii).getRoomID() > 0 && !roomsIndex.containsKey(Integer.toString(psychroReadings.get(i).getRoomReadings().get(ii).getRoomID()))) {
                            ArrayList<NewPsychroReadingRoom> temp = new ArrayList<>();
                            temp.add(psychroReadings.get(i).getRoomReadings().get(ii));
                            roomsIndex.put(Integer.toString(psychroReadings.get(i).getRoomReadings().get(ii).getRoomID()), temp);
                        } else if (psychroReadings.get(i).getRoomReadings().get(ii).getRoomID() <= 0 && psychroReadings.get(i).getRoomReadings().get(ii).getRoomDBID() > 0 && !roomsIndex.containsKey(offlinePrefix + Integer.toString(psychroReadings.get(i).getRoomReadings().get(ii).getRoomDBID()))) {
                            ArrayList<NewPsychroReadingRoom> temp = new ArrayList<>();
                            temp.add(psychroReadings.get(i).getRoomReadings().get(ii));
                            roomsIndex.put(offlinePrefix + Integer.toString(psychroReadings.get(i).getRoomReadings().get(ii).getRoomDBID()), temp);
                        } else {
                            // For a known room the reading is appended under its server id key,
                            // else under its offline key. A reading whose room id and local id are
                            // both zero or less never gets a key, so neither lookup finds a list
                            // and it is dropped.
                            if (roomsIndex.get(Integer.toString(psychroReadings.get(i).getRoomReadings().get(ii).getRoomID())) != null) {
                                roomsIndex.get(Integer.toString(psychroReadings.get(i).getRoomReadings().get(ii).getRoomID())).add(psychroReadings.get(i).getRoomReadings().get(ii));
                            } else if (roomsIndex.get(offlinePrefix + Integer.toString(psychroReadings.get(i).getRoomReadings().get(ii).getRoomDBID())) != null) {
                                roomsIndex.get(offlinePrefix + Integer.toString(psychroReadings.get(i).getRoomReadings().get(ii).getRoomDBID())).add(psychroReadings.get(i).getRoomReadings().get(ii));
                            }
                        }
                    }
                } else {
                    allReadingsWithoutRooms.add(psychroReadings.get(i));
                }
            }
            // Only set for a non-null readings list; with null input roomsIndex stays empty, the
            // count is 0 and listKeys is never read.
            listKeys = new ArrayList<>(roomsIndex.keySet());
        }
        this.mContext = mContext;
        this.psychroReadings = psychroReadings;
        this.materialStandardsLists = materialStandardsLists;
        this.jobID = jobID;
    }

    /**
     * Maps each position to its room key, in roomsIndex order.
     */
    List<String> listKeys;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_new_reading_list, parent, false);
        return new ViewHolder(v);
    }

    /**
     * Keys built from local ids carry this prefix so they can't match a plain server id key, e.g.
     * offline-3 versus 3.
     */
    private final String offlinePrefix = "offline-";

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        NewPsychroReadingRoom psychroReadingRoom = null;

        if (roomsIndex != null) {
            // The first room reading stored under the key stands for the whole room;
            // requireNonNull holds because every key in listKeys was put with a one-item list.
            psychroReadingRoom = Objects.requireNonNull(roomsIndex.get(listKeys.get(position))).get(0);
            holder.bind(psychroReadingRoom, position);
            NewPsychroReadingRoom finalPsychroReadingRoom = psychroReadingRoom;
            // Expansion is kept on that room reading object, so it outlasts rebinding;
            // notifyItemChanged makes bind redraw the row with the new state.
            holder.reading_room_title.setOnClickListener(v -> {
                // Change the state
                finalPsychroReadingRoom.setExpanded(!finalPsychroReadingRoom.isExpanded());
                // Notify the adapter that item has changed
                notifyItemChanged(position);
            });
        }
    }

    @Override
    public int getItemCount() {
        // One row per distinct room key.
        if (roomsIndex != null) {

            return roomsIndex.size();
        } else {
            return 0;
        }
    }

    public interface ItemClickListener {
        void actionRequest(NewPsychroReading psychroReading);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        NewPsychrometricReadingRowAdapter newPsychrometricReadingRowAdapter;

        private LinearLayout reading_room_title;
        private CustomTextView tv_reading_title;
        private RecyclerView rv_readings_row;
        private ImageView iv_title;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            reading_room_title = itemView.findViewById(R.id.reading_room_title);
            tv_reading_title = itemView.findViewById(R.id.tv_reading_title);
            rv_readings_row = itemView.findViewById(R.id.rv_readings_row);
            iv_title = itemView.findViewById(R.id.iv_title);

        }

        private void bind(NewPsychroReadingRoom newPsychroReading, int position) {
            boolean isExpanded = newPsychroReading.isExpanded();
            rv_readings_row.setVisibility(isExpanded ? View.VISIBLE : View.GONE);
            // Each bind builds a new nested adapter from the full readings list plus this row's
            // position; the nested list shows only while expanded.
            newPsychrometricReadingRowAdapter = new NewPsychrometricReadingRowAdapter(mContext, psychroReadings, materialStandardsLists, jobID, position);
            rv_readings_row.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            rv_readings_row.setAdapter(newPsychrometricReadingRowAdapter);
            rv_readings_row.setHasFixedSize(true);

            // With a null level the title is the room name alone; otherwise e.g. Floor 1 and
            // Kitchen give Floor 1 - Kitchen.
            tv_reading_title.setText(newPsychroReading.getLevelName() == null ? newPsychroReading.getRoomName() : newPsychroReading.getLevelName() + " - " + newPsychroReading.getRoomName());

            // A minus icon marks an expanded room, a plus icon a collapsed one.
            if (isExpanded) {
                iv_title.setImageResource(R.drawable.ic_manual_entry_minus);
            } else {
                iv_title.setImageResource(R.drawable.ic_manual_entry_plus);
            }

        }
    }
}
