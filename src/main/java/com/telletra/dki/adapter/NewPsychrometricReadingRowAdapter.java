/*
 * Shows the readings recorded for one room as rows, each pairing the room's indoor values with the
 * baseline reading it belongs to. The constructor walks every reading once and builds two
 * insertion-ordered indexes: one groups room entries by room and the other groups readings by
 * baseline. roomListBaselineEdit then picks which room group the list shows, by that group's
 * position among the room keys. onBindViewHolder takes the row's room entry by position, finds its
 * baseline reading through the baseline index, fills the baseline, outside and affected columns,
 * and nests a horizontal material list. Tapping a row opens the edit screen with both objects and
 * their positions.
 */
package com.telletra.dki.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telletra.dki.R;
import com.telletra.dki.activity.readings.CreatePsyReadingActivity;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.model.reading.NewMaterialStandardsList;
import com.telletra.dki.model.reading.NewPsychroReading;
import com.telletra.dki.model.reading.NewPsychroReadingRoom;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class NewPsychrometricReadingRowAdapter extends RecyclerView.Adapter<NewPsychrometricReadingRowAdapter.ViewHolder> {

    private Context mContext;
    private List<NewMaterialStandardsList> materialStandardsLists = new ArrayList<>();
    private List<NewPsychroReading> psychroReadings;
    /**
     * Index into roomListKeys that picks the room group shown as rows; it also goes to the edit
     * screen as the baseline position.
     */
    private int roomListBaselineEdit;
    /**
     * The pattern "0.0" gives one decimal place, e.g. 25.0.
     */
    DecimalFormat threePlaces = new DecimalFormat("0.0");
    private int jobID;
    /**
     * Keeps local DB keys apart from server IDs: room DB ID 7 is keyed "offline-7", while server
     * room ID 7 is keyed "7".
     */
    private final String offlinePrefix = "offline-";
    private ArrayList<NewPsychroReading> allReadingsWithRooms = new ArrayList<>();
    private ArrayList<NewPsychroReading> allReadingsWithoutRooms = new ArrayList<>();
    /**
     * Room entries grouped per room in first-seen order, which fixes what each
     * roomListBaselineEdit value selects.
     */
    private Map<String, ArrayList<NewPsychroReadingRoom>> roomsIndex = new LinkedHashMap<>();
    /**
     * Readings grouped per baseline, keyed by the server baseline ID or, when that is zero or
     * less, by the prefixed DB ID; binding reads only the first reading of each group.
     */
    private Map<String, ArrayList<NewPsychroReading>> baselineIndex = new LinkedHashMap<>();
    /**
     * Both stay null when the constructor gets a null list.
     */
    List<String> roomListKeys;
    List<String> baselineListKeys;


    /**
     * Builds both indexes in one pass. A reading with a null room list goes to
     * allReadingsWithoutRooms and joins no index. A reading with an empty room list joins neither
     * index either, because baseline grouping runs inside the room loop, once per room entry. So a
     * reading with three rooms creates its baseline group and is then appended twice more.
     */
    public NewPsychrometricReadingRowAdapter(
            Context context,
            List<NewPsychroReading> psychroReadings,
            List<NewMaterialStandardsList> materialStandardsLists,
            int jobID, int roomListBaselineEdit) {

        if (psychroReadings != null) {

            for (int i = 0; i < psychroReadings.size(); i++) {

                if (psychroReadings.get(i).getRoomReadings() != null) {
                    allReadingsWithRooms.add(psychroReadings.get(i));

                    for (int j = 0; j < psychroReadings.get(i).getRoomReadings().size(); j++) {

                        // Rooms are grouped by server ID, or by local DB ID when not yet synced
                        if (psychroReadings.get(i).getRoomReadings().get(j).getRoomID() > 0 && !roomsIndex.containsKey(Integer.toString(psychroReadings.get(i).getRoomReadings().get(j).getRoomID()))) {
                            ArrayList<NewPsychroReadingRoom> itemsList = new ArrayList<>();
                            itemsList.add(psychroReadings.get(i).getRoomReadings().get(j));
                            roomsIndex.put(Integer.toString(psychroReadings.get(i).getRoomReadings().get(j).getRoomID()), itemsList);

                        }

                        else if (psychroReadings.get(i).getRoomReadings().get(j).getRoomID() <= 0 && psychroReadings.get(i).getRoomReadings().get(j).getRoomDBID() > 0 && !roomsIndex.containsKey(offlinePrefix + Integer.toString(psychroReadings.get(i).getRoomReadings().get(j).getRoomDBID()))) {
                            // Reached when the room has no server ID but has a new local one: room
                            // ID 0 with DB ID 12 starts the group "offline-12".
                            ArrayList<NewPsychroReadingRoom> itemsList = new ArrayList<>();
                            itemsList.add(psychroReadings.get(i).getRoomReadings().get(j));
                            roomsIndex.put(offlinePrefix + Integer.toString(psychroReadings.get(i).getRoomReadings().get(j).getRoomDBID()), itemsList);

                        }

                        else if (roomsIndex.get(Integer.toString(psychroReadings.get(i).getRoomReadings().get(j).getRoomID())) != null) {
                            // An unsynced room whose group already exists misses here, since its
                            // room ID text, such as "0", is never a key; it falls through to the
                            // prefixed lookup.
                            roomsIndex.get(Integer.toString(psychroReadings.get(i).getRoomReadings().get(j).getRoomID())).add(psychroReadings.get(i).getRoomReadings().get(j));
                        }

                        else if (roomsIndex.get(offlinePrefix + Integer.toString(psychroReadings.get(i).getRoomReadings().get(j).getRoomDBID())) != null) {
                            // A room with both IDs zero or less matches no branch and joins no
                            // group.
                            roomsIndex.get(offlinePrefix + Integer.toString(psychroReadings.get(i).getRoomReadings().get(j).getRoomDBID())).add(psychroReadings.get(i).getRoomReadings().get(j));
                        }

                        // Baselines are grouped the same way
                        if (psychroReadings.get(i).getBaselineID() > 0 && !baselineIndex.containsKey(Integer.toString(psychroReadings.get(i).getBaselineID()))) {

                            ArrayList<NewPsychroReading> temp = new ArrayList<>();
                            temp.add(psychroReadings.get(i));
                            baselineIndex.put(Integer.toString(psychroReadings.get(i).getBaselineID()), temp);

                        }

                        else if (psychroReadings.get(i).getBaselineID() <= 0 && !baselineIndex.containsKey(offlinePrefix + Integer.toString(psychroReadings.get(i).getDBId()))) {

                            // Unlike the room branch, this needs no positive DB ID, so baseline ID
                            // 0 with DB ID 0 still makes the group "offline-0".
                            ArrayList<NewPsychroReading> temp = new ArrayList<>();
                            temp.add(psychroReadings.get(i));
                            baselineIndex.put(offlinePrefix + Integer.toString(psychroReadings.get(i).getDBId()), temp);

                        }

                        else if (baselineIndex.get(Integer.toString(psychroReadings.get(i).getBaselineID())) != null) {
                            Objects.requireNonNull(baselineIndex.get(Integer.toString(psychroReadings.get(i).getBaselineID()))).add(psychroReadings.get(i));
                        }

                        else if (baselineIndex.get(offlinePrefix + Integer.toString(psychroReadings.get(i).getDBId())) != null) {
                            Objects.requireNonNull(baselineIndex.get(offlinePrefix + Integer.toString(psychroReadings.get(i).getDBId()))).add(psychroReadings.get(i));
                        }
                    }

                } else {
                    allReadingsWithoutRooms.add(psychroReadings.get(i));
                }
            }

            roomListKeys = new ArrayList<>(roomsIndex.keySet());
            baselineListKeys = new ArrayList<>(baselineIndex.keySet());
        }

        // The context must be an Activity, since the row click casts it to start the edit screen.
        this.mContext = context;
        this.psychroReadings = psychroReadings;
        // Must be an ArrayList at runtime, because the click handler casts it to put it in the
        // Bundle.
        this.materialStandardsLists = materialStandardsLists;
        this.jobID = jobID;
        this.roomListBaselineEdit = roomListBaselineEdit;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_new_reading_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        if ((roomsIndex != null)) {

            // Position indexes the entries of the selected room group, so position 2 is its third
            // entry; a missing group throws here.
            NewPsychroReadingRoom room = Objects.requireNonNull(roomsIndex.get(roomListKeys.get(roomListBaselineEdit))).get(position);
            NewPsychroReading reading;

            // The server baseline ID text is tried first, then the prefixed baseline DB ID; if
            // neither key exists, requireNonNull throws.
            if (baselineIndex.get(Integer.toString(room.getBaselineID())) != null) {
                reading = Objects.requireNonNull(baselineIndex.get(Integer.toString(room.getBaselineID()))).get(0);
            }
            else {
                reading = Objects.requireNonNull(baselineIndex.get(offlinePrefix + Integer.toString(room.getBaselineDBID()))).get(0);
            }

            NewPsychroReading finalPsych = reading;
            holder.ReadingsDataTable.setOnClickListener(view -> {
                // Sets the static edit flag before launch, and sends the group and row positions
                // along with the room, its baseline reading and the material standards.
                CreatePsyReadingActivity.isEdit = true;
                Intent intent = new Intent(mContext, CreatePsyReadingActivity.class);
                Bundle args = new Bundle();
                args.putInt("key_main_job_id", jobID);
                args.putInt("baselineEditPosition", roomListBaselineEdit);
                args.putInt("readingEditPosition", position);
                args.putParcelable("key_readings_data_psy_r", room);
                args.putParcelable("key_readings_data_psy_b", finalPsych);
                args.putParcelableArrayList("key_material_standards", (ArrayList<? extends Parcelable>) materialStandardsLists);
                intent.putExtras(args);

                ((Activity) mContext).startActivityForResult(intent, Constants.REQ_CREATE_PSY_READING);

            });

            holder.tv_reading_date.setText(HelperMethods.strToDate(reading.getBaselineDate(), Constants.DATEFORMAT.DDMMYYT));

            // With the flag set, stored Fahrenheit values show as Celsius: 77 gives (77 - 32) * 5
            // / 9 = 25.0.
            if (reading.isFerToCel()) {
                holder.tv_temp_baseline.setText("" + threePlaces.format((reading.getTemp() - 32.0) * 5.0 / 9.0));
            }

            else {
                holder.tv_temp_baseline.setText("" + threePlaces.format(reading.getTemp()));
            }

            holder.tv_rh_baseline.setText("" + reading.getRH());
            // GPP uses the stored RH and temperature, not the converted value shown beside it.
            holder.tv_gpp_baseline.setText("" + HelperMethods.calculateGPP(reading.getRH(), reading.getTemp()));

            if (reading.isFerToCel()) {
                holder.tv_temp_out.setText("" + threePlaces.format((reading.getOutsideTemp() - 32.0) * 5.0 / 9.0));
            }
            else {
                holder.tv_temp_out.setText("" + threePlaces.format(reading.getOutsideTemp()));
            }

            holder.tv_rh_out.setText("" + reading.getOutsideRH());
            holder.tv_gpp_out.setText("" + HelperMethods.calculateGPP(reading.getOutsideRH(), reading.getOutsideTemp()));

            // The room's indoor temperature follows the baseline reading's flag.
            if (reading.isFerToCel()) {
                holder.tv_temp_affected.setText("" + threePlaces.format((room.getTempIn() - 32.0) * 5.0 / 9.0));
            }
            else {
                holder.tv_temp_affected.setText("" + threePlaces.format(room.getTempIn()));
            }

            holder.tv_rh_affected.setText("" + room.getRHIn());
            holder.tv_gpp_affected.setText("" + HelperMethods.calculateGPP(room.getRHIn(), room.getTempIn()));
            // A new material adapter is set on every bind, so a recycled holder never shows the
            // previous room's materials.
            holder.materialAdapter = new NewPsychromereicRoomMaterialAdapter(mContext, room.getMaterialData());
            holder.rv_materials.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            holder.rv_materials.setAdapter(holder.materialAdapter);

        }

    }

    @Override
    public int getItemCount() {

        int size = 0;

        // Null keys, an out-of-range roomListBaselineEdit or a missing group are caught here and
        // give zero rows.
        try {
            size = Objects.requireNonNull(roomsIndex.get(roomListKeys.get(roomListBaselineEdit))).size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return size;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private CustomTextView tv_reading_date, tv_temp_out, tv_temp_affected, tv_temp_baseline, tv_rh_out, tv_rh_affected, tv_rh_baseline, tv_gpp_out, tv_gpp_affected, tv_gpp_baseline;
        private RecyclerView rv_materials;
        NewPsychromereicRoomMaterialAdapter materialAdapter;
        private TableLayout ReadingsDataTable;

        public ViewHolder(@NonNull View v) {
            super(v);
            ReadingsDataTable = v.findViewById(R.id.ReadingsDataTable);
            tv_reading_date = v.findViewById(R.id.tv_reading_date);
            tv_temp_out = v.findViewById(R.id.tv_temp_out);
            tv_temp_affected = v.findViewById(R.id.tv_temp_affected);
            tv_temp_baseline = v.findViewById(R.id.tv_temp_baseline);

            tv_rh_out = v.findViewById(R.id.tv_rh_out);
            tv_rh_affected = v.findViewById(R.id.tv_rh_affected);
            tv_rh_baseline = v.findViewById(R.id.tv_rh_baseline);

            tv_gpp_out = v.findViewById(R.id.tv_gpp_out);
            tv_gpp_affected = v.findViewById(R.id.tv_gpp_affected);
            tv_gpp_baseline = v.findViewById(R.id.tv_gpp_baseline);

            rv_materials = v.findViewById(R.id.rv_materials);
        }
    }

}
