/*
 * Shows the notes of one room in a list, loaded from the server when the network is available and
 * from the local note store otherwise. initComponents reads the room, job, level and sub-job data
 * from the incoming bundle and binds the views that setListener and prepareViews then use.
 * callFetchRoomNote is the single load path, used for the first display, for pull-to-refresh and
 * after a note is created; server results are filtered to this room, saved through NoteSchema and
 * shown by updateAdapter. The floating button passes the same identifiers on to the note-creation
 * screen.
 */
package com.telletra.dki.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telletra.dki.R;
import com.telletra.dki.adapter.RoomNotesAdapter;
import com.telletra.dki.components.CustomTextView;
import com.telletra.dki.components.simpleitemdecoration.linear.DividerItemDecoration;
import com.telletra.dki.dbhelper.schemas.NoteSchema;
import com.telletra.dki.model.BaseRequest;
import com.telletra.dki.model.job.SubJob;
import com.telletra.dki.model.notepull.NotePullResponseList;
import com.telletra.dki.model.notepull.NotePullResponseModel;
import com.telletra.dki.model.room.Rooms;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.utils.HelperMethods;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import solid.collectors.ToList;
import solid.stream.Stream;

public class RoomNotesActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "RoomNotesActivity";
    private RecyclerView rv_room_note;
    private FloatingActionButton fab_add_note;
    private SwipeRefreshLayout sw_job_notes;
    private CustomTextView tv_no_data_found;
    private String title;
    /**
     * roomId is the room's server id and stays 0 when the room has none; dbroomId and rmDbID hold
     * the room's local database id, which the offline lookup falls back on.
     */
    private int roomId = 0, dbroomId = 0, dblevelId = 0,
            jobId = 0, levelId = 0, lvlDbID = 0, rmDbID = 0;
    /**
     * Replaced by the full server list on each successful fetch, before it is filtered to this
     * room.
     */
    private List<NotePullResponseList> noteList = new ArrayList<>();
    private List<SubJob> subJobList;
    private boolean isXA;
    private boolean isSymb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_notes);
    }

    @Override
    public void initComponents() {
        // Without room data every id stays 0 and title stays null, so the offline path looks notes
        // up by local room id 0.
        if (mBundle != null && mBundle.containsKey("key_room_data")) {

            //SubJob list
            subJobList = mBundle.getParcelableArrayList("key_sub_jobs");
            Rooms rooms = mBundle.getParcelable("key_room_data");

            // A missing key gives 0 here; the plain getInt calls below also return 0 for missing
            // keys.
            jobId = mBundle.containsKey("key_main_job_id") ?
                    mBundle.getInt("key_main_job_id") : 0;
            levelId = mBundle.getInt("key_level_id");
            lvlDbID = mBundle.getInt("key_db_level_id");
            rmDbID = mBundle.getInt("key_db_room_id");
            isXA = mBundle.getBoolean("key_is_xa");
            isSymb = mBundle.getBoolean("key_is_symb");
            if (rooms != null) {
                title = rooms.getRoomName();
                roomId = rooms.getRoomID();
                // Set only when a room object arrived, so dbroomId stays 0 otherwise even if
                // rmDbID was passed.
                dbroomId = rmDbID;
            }
        }
        initializeToolbar(title, false);
        handleToolbarActions();
        rv_room_note = findViewById(R.id.rv_room_notes);
        fab_add_note = findViewById(R.id.fab_add_note);
        sw_job_notes = findViewById(R.id.swipe_note);
        tv_no_data_found = findViewById(R.id.tv_no_data_found);


    }

    @Override
    public void setListener() {
        fab_add_note.setOnClickListener(this);
        sw_job_notes.setOnRefreshListener(this);
    }

    @Override
    public void prepareViews() {
        sw_job_notes.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimary);
        rv_room_note.setHasFixedSize(true);
        rv_room_note.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL,
                false));
        rv_room_note.addItemDecoration(new DividerItemDecoration(dividerDrawable));
        callFetchRoomNote();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_add_note:
                /*start activity  for result to create new note*/
                mBundle = new Bundle();
                mBundle.putParcelableArrayList("key_sub_jobs", (ArrayList<? extends Parcelable>) subJobList);
                mBundle.putBoolean("key_is_xa", isXA);
                mBundle.putBoolean("key_is_symb", isSymb);
                mBundle.putInt("key_room_data", roomId);
                mBundle.putInt("key_main_job_id", jobId);
                mBundle.putInt("key_level_id", levelId);
                mBundle.putInt("key_db_level_id", lvlDbID);
                mBundle.putInt("key_db_room_id", rmDbID);
                mBundle.putString("create_job_title", getString(R.string.create_room_note));
                // Started for result with REQ_ROOM_NOTE, the code onActivityResult checks to
                // reload the list.
                startDesireIntent(CreateJobNoteActivity.class, mContext, true,
                        Constants.REQ_ROOM_NOTE, mBundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return reloads, so a cancelled creation leaves the list as it is.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.REQ_ROOM_NOTE:
                    callFetchRoomNote();
                    break;
            }
        }
    }

    /*hit the service to get  Room Note list*/
    private void callFetchRoomNote() {

        // Opened on every load and closed at the end of the success callback, the failure callback
        // or the offline branch, whichever runs.
        NoteSchema noteSchema = new NoteSchema(mContext);
        if (HelperMethods.checkNetwork(mContext)) {
            // Set here because the load also starts from prepareViews and onActivityResult, not
            // only from a swipe gesture.
            sw_job_notes.setRefreshing(true);
            Call<NotePullResponseModel> call = HelperMethods.getAppClassInstance(mContext).getApiInterface().getNotPullResponse(getHeaderValue(0),
                    new BaseRequest(0, roomId));
            call.enqueue(new Callback<NotePullResponseModel>() {
                @Override
                public void onResponse(Call<NotePullResponseModel> call, Response<NotePullResponseModel> response) {
                    sw_job_notes.setRefreshing(false);
                    if (response.isSuccessful()) {
                        NotePullResponseModel notePullResponseModel = response.body();
                        if (notePullResponseModel != null) {

                            // Called before the success check, so it also sees the error code of
                            // an unsuccessful reply.
                            logoutFromApp(notePullResponseModel.getErrorCode());
                            if (notePullResponseModel.isSuccess()) {
                                noteList = notePullResponseModel.getData();

                                //filter data
                                Log.e("RM Note:", "" + roomId);
                                // If filtering throws a NullPointerException, dataList stays null
                                // and updateAdapter shows the no-data label.
                                List<NotePullResponseList> dataList = null;
                                try {
                                    // Keeps only notes whose room id equals roomId; with roomId 5
                                    // and notes for rooms 5 and 7, only the room 5 notes are saved
                                    // and shown.
                                    dataList = Stream.stream(noteList)
                                            .filter(value -> value.getRoomID() == roomId).collect(
                                                    ToList.toList());
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                                if (dataList != null && !dataList.isEmpty()) {
                                    for (int i = 0; i < dataList.size(); i++) {
                                        // Each kept note is stored against both the server room id
                                        // and the local room id, so later offline lookups can find
                                        // it by either id.
                                        noteSchema.addNote(dataList.get(i), 0, 0, roomId, dbroomId, 0);
                                    }
                                }
                                updateAdapter(dataList);
                            } else {
                                tv_no_data_found.setVisibility(View.VISIBLE);
                                HelperMethods.showToast(notePullResponseModel.getMessage(), mContext);
                            }
                        }
                    } else {
                        // Reached for HTTP error codes; a successful reply with a null body shows
                        // nothing and only closes the database.
                        tv_no_data_found.setVisibility(View.VISIBLE);
                        HelperMethods.showGeneralSWWToast(mContext);
                    }
                    noteSchema.closeDB();
                }

                @Override
                public void onFailure(Call<NotePullResponseModel> call, Throwable t) {
                    sw_job_notes.setRefreshing(false);
                    HelperMethods.showGeneralSWWToast(mContext);
                    // Runs on network or parsing failure; the list and the no-data label keep
                    // their previous state.
                    dismissDialog();
                    t.printStackTrace();
                    noteSchema.closeDB();
                }
            });
        } else {
            sw_job_notes.setRefreshing(false);
            Log.e("notesData", ":: " + jobId + "::R " + roomId + "::L " + levelId);
            // A positive roomId means the room has a server id; otherwise it was only stored
            // locally, e.g. roomId 0 and rmDbID 12 looks notes up with fetchNoteByDBRoom(12, 0,
            // jobId).
            if (roomId > 0) {
                try {
                    List<NotePullResponseList> notePullResponseLists = noteSchema.fetchNoteByRoom(roomId, 0, jobId);
                    Gson gson = new Gson();
                    Log.e("notesData", ":: " + gson.toJson(notePullResponseLists));
                    updateAdapter(notePullResponseLists);
                } catch (Exception e) {
                    // Any error in the local lookup or its JSON logging shows this toast and
                    // leaves the list unchanged.
                    HelperMethods.showGeneralNICToast(mContext);
                }
            } else {
                updateAdapter(noteSchema.fetchNoteByDBRoom(dbroomId, 0, jobId));
            }
            noteSchema.closeDB();
        }


    }

    private void updateAdapter(List<NotePullResponseList> list) {
        Log.e("Room Notes", "Test1");
        // A null or empty list only shows the no-data label; the adapter already attached is not
        // replaced.
        if (list != null && !list.isEmpty()) {
            tv_no_data_found.setVisibility(View.GONE);
            // A new adapter is built on every load instead of updating the existing one.
            RoomNotesAdapter levelNotesAdapter = new RoomNotesAdapter(mContext, list);
            rv_room_note.setAdapter(levelNotesAdapter);
        } else {
            Log.e("Room Notes", "Test2");
            tv_no_data_found.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        /*REFRESH CALL TO HIT ROOM NOTE LIST*/
        callFetchRoomNote();
    }
}
