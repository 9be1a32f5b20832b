package com.telletra.dki.utils.runtimepermissionhelper;

/**
 * When a callback is set, exactly one of these methods is called per completed request.
 */
public interface PermissionResult {
    /**
     * Notify the permission is denied and ask again
     */
    void permissionDenied();

    /**
     * Notify the permission is denied for always
     */
    void permissionForeverDenied();

    /**
     * Permission granted
     */
    void permissionGranted();
}
