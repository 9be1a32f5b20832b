/*
 * Hosts a two-tab pager of photos and videos for one job, plus a button that opens a camera screen
 * for whichever tab is in view. Job id, friendly id and job data read from the arguments are
 * copied into every tab's Bundle and into the camera request. The button first checks runtime
 * permissions, then starts the camera with a request code. A matching successful result that asks
 * for a reload rebuilds the pager with new tab fragments.
 */
package com.telletra.dki.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.telletra.dki.R;
import com.telletra.dki.cameranative.CameraXActivity;
import com.telletra.dki.components.BadgedTabLayout;
import com.telletra.dki.components.CustomViewPager;
import com.telletra.dki.fragment.TabLayout.PhotosFragment;
import com.telletra.dki.fragment.TabLayout.VideosFragment;
import com.telletra.dki.model.job.JobsData;
import com.telletra.dki.utils.runtimepermissionhelper.PermissionResult;
import com.telletra.dki.utils.Constants;
import com.telletra.dki.viewpageradapter.TabLayoutAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MediaFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "MediaFragment";
    FloatingActionButton fab_open_camera;
    private ViewPager vp_media;
    private BadgedTabLayout tl_media;
    TabLayoutAdapter tabLayoutAdapter;
    /**
     * -1 and the empty string are kept when the arguments lack these keys, since initComponents
     * falls back to the current field values.
     */
    private int jobId = -1;
    private String friendlyId = "";
    private JobsData jobsData;
    private String claimId;
    boolean visible = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_media, container, false);
    }

    @Override
    public void initComponents(View view) {

        // Each value is read only if its key is present, so a missing key leaves the field's
        // default unchanged rather than yielding 0 or null.
        jobId = (mBundle.containsKey("key_main_job_id") ? mBundle.getInt("key_main_job_id") : jobId);
        claimId = (mBundle.containsKey("key_claim_num") ? mBundle.getString("key_claim_num") : null);
        friendlyId = (mBundle.containsKey("key_friendly_id") ? mBundle.getString("key_friendly_id") : friendlyId);
        jobsData = mBundle.getParcelable("key_job_data");

        fab_open_camera = view.findViewById(R.id.fab_open_camera);
        vp_media = view.findViewById(R.id.vp_media);
        tl_media = view.findViewById(R.id.tl_media);
        ((CustomViewPager) vp_media).setPagingEnabled(true);
    }

    @Override
    public void setListener() {
        fab_open_camera.setOnClickListener(this);
    }

    @Override
    public void prepareViews() {
        setViewPager(false);
    }

    /**
     * Builds a new adapter and new tab fragments on every call, so a rebuild gives both tabs fresh
     * arguments and reloaded content. Tab order fixes the mapping onCapture relies on: position 0
     * is photos, position 1 is videos.
     */
    private void setViewPager(boolean onResult) {
        tabLayoutAdapter = new TabLayoutAdapter(
                getChildFragmentManager());

        Fragment photosFragment = new PhotosFragment();
        mBundle = new Bundle();
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putParcelable("key_job_data", jobsData);
        photosFragment.setArguments(mBundle);
        tabLayoutAdapter.addFragment(photosFragment, "Photos");

        Fragment videosFragment = new VideosFragment();
        mBundle = new Bundle();
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putString("key_friendly_id", friendlyId);
        mBundle.putParcelable("key_job_data", jobsData);
        videosFragment.setArguments(mBundle);
        tabLayoutAdapter.addFragment(videosFragment, "Videos");

        // ViewPager raises any limit below 1 to 1, so with two tabs both pages stay loaded.
        vp_media.setOffscreenPageLimit(0);
        vp_media.setAdapter(tabLayoutAdapter);
        tl_media.setupWithViewPager(vp_media);

    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.fab_open_camera) {
            onCapture();
        }
    }

    private void onCapture() {
        // Position 0 opens photo capture and position 1 video capture; any other position does
        // nothing.
        switch (vp_media.getCurrentItem()) {
            case 0:
                loadCamera(false);
                break;
            case 1:
                loadCamera(true);
                break;
        }
    }

    private void loadCamera(boolean isVideo) {
        // Camera access is needed on every version; the array is replaced rather than trimmed, so
        // only CAMERA is checked on newer versions.
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
        // Storage permission is not requested on Android 13 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{Manifest.permission.CAMERA};
        }
        if (!isPermissionsGranted(mContext, permissions)) {
            // Capture starts only from permissionGranted; a plain denial does nothing, so the user
            // can tap the button again to be asked again.
            askCompactPermissions(permissions, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    cameraIntent(isVideo);
                }

                @Override
                public void permissionDenied() {
                }

                @Override
                public void permissionForeverDenied() {
                    // When the permission can no longer be requested, the dialog can only send the
                    // user to the system settings; Cancel just closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.permission_needed);
                    builder.setMessage(R.string.camera_permission);
                    builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openSettingsApp(mContext);
                        }
                    });
                    builder.setNegativeButton(R.string.btn_cancel, null);
                    builder.show();
                }
            });
        } else {
            cameraIntent(isVideo);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult");
        // All four conditions must hold: an OK result, the capture request code, non-null data and
        // a true reload flag. Otherwise the current tabs are kept as they are.
        if (resultCode == Activity.RESULT_OK && requestCode == Constants.REQ_CAPTURE_MEDIA && data != null && data.getBooleanExtra("key_reload_media_list", false)) {
            // The old page views are cleared before setViewPager attaches a new adapter with new
            // fragments.
            vp_media.removeAllViews();
            setViewPager(true);
        }
    }

    private void cameraIntent(boolean isVideo) {
        mBundle = new Bundle();
        // Passes the tab-derived capture type and marks the capture as not coming from a room,
        // along with the job id and job data.
        mBundle.putBoolean("key_media_capture_type", isVideo);
        mBundle.putInt("key_main_job_id", jobId);
        mBundle.putBoolean("key_is_from_room", false);
        mBundle.putParcelable("key_job_data", jobsData);
        // Uses Constants.REQ_CAPTURE_MEDIA, the same code onActivityResult checks before reloading
        // the media tabs.
        startDesireIntent(CameraXActivity.class, mContext, true, Constants.REQ_CAPTURE_MEDIA, mBundle);

    }

}
