package com.alnolia.installreferernotifier;

import android.content.Context;

/**
 * Callbacks are removed after firing, so each registration receives a single result.
 */
public interface PermissionResponseCallback {
    /**
     * Will be called once permission access is granted/denied.
     * @param permissionName permission against which request was made
     * @param isPermissionGranted true is permission is granted false otherwise
     */
    void isPermissionGranted(Context context, String permissionName, boolean isPermissionGranted);
}
