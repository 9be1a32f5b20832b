/*
 * Runs Android runtime permission requests from inside a fragment and reports the outcome through
 * a PermissionResult callback. The ask methods store the requested names and the callback.
 * internalRequestPermission then drops those already granted and either reports success at once or
 * asks the system for the rest under request code 200. onRequestPermissionsResult sorts the reply
 * into granted, denied, or denied with no further prompt. The fragment must be attached to an
 * activity before asking, since the check and the request go through it.
 */
package com.telletra.dki.utils.runtimepermissionhelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DialogFragmentManagePermission extends DialogFragment {

    /**
     * Request code matched in onRequestPermissionsResult; replies with any other code are ignored.
     */
    private final int KEY_PERMISSION = 200;
    private PermissionResult permissionResult;
    private String[] permissionsAsk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // don't retain this fragment
        setRetainInstance(false);
    }


    /**
     * <p>It will check single permission from given string perm
     *
     * @param context
     * @param strPerm
     * @return if already permission granted<br>   true
     * else<br>  false
     */
    public boolean isPermissionGranted(Context context, String strPerm) {
        // Below API 23, permissions are granted at install time, so there is nothing to check.
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.checkSelfPermission(context, strPerm) ==
                    PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * @param context
     * @param strPerm
     * @return if already all permission granted<br>   true
     * else<br>  false
     */
    // true: 모든 권한 부여하면 true를 return 하고
    // 하나라도 권한 부여가 결여되면 false를 return 함.
    public boolean isPermissionsGranted(Context context, String[] strPerm) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }

        boolean state = true;
        // Null entries are skipped, and an empty array leaves state true.
        for (String permission : strPerm) {
            if (permission != null) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    state = false;
                }
            }
        }
        return state;
    }

    private void internalRequestPermission(String[] strArray_Permissions) {
        List<String> leftPermissions = new ArrayList<>();
        // Example: asking for camera and location with camera already granted sends only location
        // to the system. An empty array reports permissionGranted without any prompt.
        for (int i = 0; i < strArray_Permissions.length; i++) {
            if (!isPermissionGranted(getActivity(), strArray_Permissions[i])) {
                leftPermissions.add(strArray_Permissions[i]);
            }
        }

        if (leftPermissions.isEmpty()) {
            if (permissionResult != null)
                permissionResult.permissionGranted();
        } else {
            String[] strLeftPermissions = new String[leftPermissions.size()];
            leftPermissions.toArray(strLeftPermissions);
            requestPermissions(strLeftPermissions, KEY_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.d("LIBRARY", "onRequestPermissionsResult");
        switch (requestCode) {
            case KEY_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                List<String> deniedPermissions = new LinkedList<>();
                // A cancelled request arrives with empty arrays: allGranted starts false and the
                // loop adds nothing, so the flow below ends in permissionDenied.
                boolean allGranted = grantResults.length > 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults.length <= 0 || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);
                        allGranted = false;
                    }
                }

                if (permissionResult != null) {
                    if (allGranted)
                        permissionResult.permissionGranted();
                    else {
                        boolean somePermissionsForeverDenied = false;
                        for (String permission : deniedPermissions) {
                            // The system returns false here for a denied permission it will no
                            // longer prompt for. The first such permission reports
                            // permissionForeverDenied and stops the scan, so exactly one callback
                            // fires per reply.
                            if (!shouldShowRequestPermissionRationale(permission)) {
                                //denied
                                permissionResult.permissionForeverDenied();
                                somePermissionsForeverDenied = true;
                                break;
                            }
                        }
                        if (!somePermissionsForeverDenied) {
                            permissionResult.permissionDenied();
                        }
                    }
                }
                break;
            }

        }
    }


    public void askCompactPermission(String permission, PermissionResult permissionResult) {
        //ask one permission
        permissionsAsk = new String[]{permission};
        // Overwrites any earlier callback, so a reply still pending from a previous ask is
        // reported to this one.
        this.permissionResult = permissionResult;
        //check permission
        internalRequestPermission(permissionsAsk);
    }


    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        //ask several permissions
        permissionsAsk = permissions;
        this.permissionResult = permissionResult;
        //check permission
        internalRequestPermission(permissionsAsk);
    }


    /**
     * Open the Settings when permission is denied for always
     *
     * @param context
     */
    public void openSettingsApp(Context context) {
        if (Build.VERSION.SDK_INT >= 9) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Opens this app's details page in system settings, where the user can grant a
            // permission the system no longer prompts for. It uses the fragment's startActivity,
            // so the fragment must be attached.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            startActivity(intent);
        }
    }

}
