/*
 * Shows the sync queue as two swipeable tabs, "Sync" and "Failed Sync", each backed by its own
 * fragment. initComponents sets up the toolbar, finds the tab layout and pager, links them and
 * creates a first pair of fragments. createTabLayoutView, run from prepareViews, then builds a
 * fresh pair and a fresh adapter. Because the fragment fields and the adapter field are shared
 * between these methods, a later call to createTabLayoutView can find and remove the pair it added
 * before.
 */
package com.telletra.dki.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telletra.dki.R;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.fragment.TabLayout.SyncQueueFailFragment;
import com.telletra.dki.fragment.TabLayout.SyncQueueFragment;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.model.room.Room;
import com.telletra.dki.model.room.RoomLevel;
import com.telletra.dki.viewpageradapter.TabLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

public class SyncQueueActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SyncQueueActivity.class.getSimpleName();
    Fragment syncQueueFragment, syncQueueFailFragment;
    /**
     * Variable for Tab layout and its adapter
     */
    public BadgedTabLayout tl_sync_queue;
    private CustomViewPager vp_sync_queue;
    private TabLayoutAdapter tabLayoutAdapter = null;                    // Tab Layout Adapter For View Pager

    private List<JobsData> jobsDataList = new ArrayList<>();
    private List<RoomLevel> levelList = new ArrayList<>();
    private List<Room> roomList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_queue);
    }

    @Override
    public void initComponents() {
        initializeToolbar(getString(R.string.title_sync_queue), true);
        handleToolbarActions();
        /*
         * tabLayout and viewpager object
         */
        tl_sync_queue = findViewById(R.id.tl_sync_queue);
        vp_sync_queue = findViewById(R.id.vp_sync_queue);
        tl_sync_queue.setupWithViewPager(vp_sync_queue);    // Set The Viewpager With Tablayout
        vp_sync_queue.setPagingEnabled(true);            // Enable Viewpager paging
        // createTabLayoutView overwrites both fields with new instances before anything is added
        // to an adapter.
        syncQueueFragment = new SyncQueueFragment();
        syncQueueFailFragment = new SyncQueueFailFragment();


    }

    @Override
    public void prepareViews() {
        createTabLayoutView();
    }

    public void createTabLayoutView() {

        // Remove the previously added fragments before recreating the adapter
        if (tabLayoutAdapter != null) {
            tabLayoutAdapter.removeAllFragments();
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(syncQueueFragment);
            transaction.remove(syncQueueFailFragment);
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        syncQueueFragment = new SyncQueueFragment();
        syncQueueFailFragment = new SyncQueueFailFragment();

        tabLayoutAdapter = new TabLayoutAdapter(getSupportFragmentManager());


        // Add the sync and failed sync fragments
        tabLayoutAdapter.addFragment(syncQueueFragment, "Sync");
        tabLayoutAdapter.addFragment(syncQueueFailFragment, "Failed Sync");
        // With the two tabs added, getCount is 2, so limit is 2 - 1 = 1 and the other tab is kept
        // alive off-screen; a single tab would also give 1.
        int limit = (tabLayoutAdapter.getCount() > 1 ? tabLayoutAdapter.getCount() - 1 : 1);
        // Set the adapter for tab layout
        vp_sync_queue.setAdapter(tabLayoutAdapter);
        vp_sync_queue.setOffscreenPageLimit(limit);
        // Set the Viewpager with adpater
        tl_sync_queue.setupWithViewPager(vp_sync_queue);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
