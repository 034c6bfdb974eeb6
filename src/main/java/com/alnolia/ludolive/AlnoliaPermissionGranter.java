/*
 * Maps an integer code from Unity to an Android permission name and requests it, answering a Unity
 * game object with PERMISSION_GRANTED or PERMISSION_DENIED. Below API 23 it reports granted at
 * once without checking. When the permission is already held, it also replies granted immediately.
 * When a request dialog is needed, no message is sent from here; the outcome comes back through
 * the activity's onRequestPermissionsResult with request code 0.
 */
package com.alnolia.ludolive;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AlnoliaPermissionGranter {
    /**
     * Game object and method on the Unity side that receive the result strings.
     */
    private static final String UNITY_CALLBACK_GAMEOBJECT_NAME = "AlnoliaPermissionGranter";
    private static final String UNITY_CALLBACK_METHOD_NAME = "permissionRequestCallbackInternal";



    private static final String PERMISSION_GRANTED = "PERMISSION_GRANTED";
    private static final String PERMISSION_DENIED  = "PERMISSION_DENIED";

    /**
     * Codes 0 to 6 each map to one permission, e.g. 4 gives CAMERA; any other code throws, which
     * grantPermission turns into PERMISSION_DENIED.
     */
    public static String getPermissionStringFromEnumInt(int permissionEnum) throws Exception {
        String permissionString;
        switch (permissionEnum) {
            case 0:
                permissionString = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            break;
            case 1:
                permissionString = Manifest.permission.READ_PHONE_STATE;
            break;
            case 2:
                permissionString = Manifest.permission.ACCESS_FINE_LOCATION;
            break;
            case 3:
                permissionString = Manifest.permission.ACCESS_COARSE_LOCATION;
            break;
            case 4:
                permissionString = Manifest.permission.CAMERA;
            break;
            case 5:
                permissionString = Manifest.permission.ACCESS_NETWORK_STATE;
            break;
            case 6:
                permissionString = Manifest.permission.ACCESS_WIFI_STATE;
            break;
            default:
                Log.e("AlnoliaPermissionGranter", "Error. Unknown permissionEnum "+permissionEnum);
                throw new Exception(String.format("Error. Unknown permissionEnum %d",permissionEnum));
        }
        return permissionString;
    }
    public static void grantPermission(Activity activity, int permissionEnum) {        
        Log.i("AlnoliaPermissionGranter", "grantPermission "+permissionEnum);
        // Before Marshmallow, permissions are granted at install time, so granted is reported
        // without a check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.i("AlnoliaPermissionGranter", "Build.VERSION.SDK_INT < 23 ("+Build.VERSION.SDK_INT+")");
            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_GRANTED);
            return;
        }

        try {
            String permissionString = getPermissionStringFromEnumInt(permissionEnum);
            
            if (activity.checkCallingOrSelfPermission(permissionString) == PackageManager.PERMISSION_GRANTED) {
                Log.i("AlnoliaPermissionGranter", "already granted");
                UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_GRANTED);
            } else {
                // The request is asynchronous, so no Unity message is sent on this branch.
                Log.i("AlnoliaPermissionGranter", "Going to Request Permission");

                /*
                 *  activity: The target activity.
                 *  permissions: The requested permissions.
                 *  requestCode: Application specific request code to match with a
                 *  result reported to {@link OnRequestPermissionsResultCallback#onRequestPermissionsResult(
                 *                            int, String[], int[])}.
                */

                ActivityCompat.requestPermissions(activity, new String [] {permissionString}, 0);
            }
        } catch(Exception e) {
            // Also reached for unknown permission codes, so Unity always gets a reply on this
            // path.
            Log.w("[" + AlnoliaPermissionGranter.class.getSimpleName() + "]", String.format("Unable to request permission: %s",e.getMessage()));
            UnityPlayer.UnitySendMessage(UNITY_CALLBACK_GAMEOBJECT_NAME, UNITY_CALLBACK_METHOD_NAME, PERMISSION_DENIED);
        }
    }    
}
