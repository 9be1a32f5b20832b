package com.telletra.dki.utils.runtimepermissionhelper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base activity that asks only for the permissions not yet granted and reports the outcome through
 * PermissionResult. The check methods use the context passed in, so they also work on an instance
 * made with new, which is not a running activity.
 */
public class ActivityManagePermission extends AppCompatActivity {

    private static final String TAG = "ActivityManagePermission";

    /**
     * Results arriving with any other request code are ignored.
     */
    private final int KEY_PERMISSION = 200;
    private PermissionResult permissionResult;
    private String[] permissionsAsk;

    /**
     * @return true when the permission is already granted (always below API 23)
     */
    public boolean isPermissionGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        }
        return true;
    }

    /**
     * @return true when every non-null permission is already granted
     */
    public boolean isPermissionsGranted(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        boolean state = true;
        for (String permission : permissions) {
            if (permission != null && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                state = false;
            }
        }
        return state;
    }

    private void internalRequestPermission(String[] permissions) {
        List<String> leftPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (!isPermissionGranted(this, permission)) {
                leftPermissions.add(permission);
            }
        }

        // When everything is already granted, the callback fires at once and no dialog is shown.
        if (leftPermissions.isEmpty()) {
            if (permissionResult != null)
                permissionResult.permissionGranted();
        } else {
            ActivityCompat.requestPermissions(this, leftPermissions.toArray(new String[0]), KEY_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult");
        if (requestCode != KEY_PERMISSION || permissionResult == null) {
            return;
        }
        // A cancelled request returns empty arrays and counts as not granted.
        List<String> deniedPermissions = new LinkedList<>();
        boolean allGranted = grantResults.length > 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
                allGranted = false;
            }
        }

        if (allGranted) {
            permissionResult.permissionGranted();
        } else {
            // No rationale after a denial means the user chose not to be asked again.
            for (String permission : deniedPermissions) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    permissionResult.permissionForeverDenied();
                    return;
                }
            }
            permissionResult.permissionDenied();
        }
    }

    public void askCompactPermission(String permission, PermissionResult permissionResult) {
        permissionsAsk = new String[]{permission};
        this.permissionResult = permissionResult;
        internalRequestPermission(permissionsAsk);
    }

    public void askCompactPermissions(String[] permissions, PermissionResult permissionResult) {
        permissionsAsk = permissions;
        this.permissionResult = permissionResult;
        internalRequestPermission(permissionsAsk);
    }

    /**
     * Opens this app's details screen, where forever-denied permissions can still be granted.
     */
    public void openSettingsApp(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
