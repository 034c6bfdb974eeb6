/*
 * Collects permission callbacks per permission name in static maps and asks the system for the
 * permission through an Activity. Once a result is known, it runs every waiting callback for that
 * permission and discards them. requestPermission registers the callback first and answers at once
 * in three cases: the context is null, the permission already got a result through
 * onRequestPermissionsResult, or the permission is already granted. Otherwise it prompts only when
 * no earlier callback for that permission was still waiting. The hosting activity must pass the
 * system result into onRequestPermissionsResult so that waiting callbacks run.
 */
package com.alnolia.installreferernotifier;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionRequestManager {

    private static PermissionRequestManager instance = new PermissionRequestManager();
    private static final int REQUEST_PERMISSION = 0;
    private static String TAG = "PermissionRequestManager";
    /**
     * Waiting callbacks keyed by permission; the map is created lazily, and an entry is removed
     * once its callbacks have run.
     */
    private static Map<String, List<PermissionResponseCallback>> permissionListMap;
    /**
     * Per permission, true when callbacks were already waiting at the moment the latest request
     * was registered, which suppresses a second system prompt.
     */
    private static Map<String, Boolean> isPermissionRequestAlreadyMade;
    /**
     * Permissions that have received a system result; later requests for them are answered from
     * the current grant state without prompting, unless a forced prompt is asked for.
     */
    private static Map<String, Boolean> permissionAlreadyRequested = new HashMap<>();

    public static PermissionRequestManager getInstance() {
        return instance;
    }

    public static void requestPermission(Context activity, String permission, PermissionResponseCallback callback) {
        requestPermission(activity, permission, callback, false);
    }

    /**
     * Asks user for access to particular permission
     *
     * @param permission Fully qualified name of the permission about which you want to ask user.
     *                   e.g. Manifest.permission.WRITE_EXTERNAL_STORAGE
     */
    public static void requestPermission(Context activity, String permission, PermissionResponseCallback callback, boolean clientWantForcePrompt) {

        // Registration has to come before every branch, because executeCallback only delivers to
        // callbacks already in the map.
        insertCallbackInMap(permission, callback);

        if(null ==activity){
            executeCallback(activity, permission, false);
            return;
        }

        if(null != permissionAlreadyRequested.get(permission) && permissionAlreadyRequested.get(permission) == true && clientWantForcePrompt == false){
            executeCallback(activity, permission, isPermissionAlreadyGranted(permission, activity));
            return;
        }

        if (isPermissionAlreadyGranted(permission, activity)) {
            executeCallback(activity, permission, true);
        }
        else {
            // Example: a second caller asking while the first prompt is open finds true here, so
            // its callback just waits in the list for the same result.
            if (isPermissionRequestAlreadyMade.get(permission) == false) {
                if(activity instanceof  Activity) {
                    Activity activityInst = ((Activity) activity);
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activityInst, permission)) {
                        // No rationale is shown
                    }
                    ActivityCompat.requestPermissions(activityInst, new String[]{permission}, REQUEST_PERMISSION);
                }
                else{
                    // A non-Activity context cannot show the prompt, so the waiting callbacks
                    // receive false.
                    executeCallback(activity, permission, false);
                }
            }
        }
    }

    /**
     * Records, before adding, whether callbacks were already waiting for this permission; a
     * callback already in the list is not added a second time.
     */
    private static void insertCallbackInMap(String permission, PermissionResponseCallback callback){
        setPermissionRequestMade(permission);
        if(permissionListMap == null) {
            permissionListMap = new HashMap<>();
        }

        if (permissionListMap.get(permission) == null) {
            List<PermissionResponseCallback> callbackList = new ArrayList<>();
            callbackList.add(callback);
            permissionListMap.put(permission, callbackList);
        } else {
            List<PermissionResponseCallback> callbackList = permissionListMap.get(permission);
            if (!callbackList.contains(callback)) {
                callbackList.add(callback);
                permissionListMap.put(permission, callbackList);
            }
        }
    }

    private static void executeCallback(Context activity, String permission, boolean isFinallyGranted) {
        if (permissionListMap == null || permissionListMap.get(permission) == null)
            return;
        List<PermissionResponseCallback> callbacksList = permissionListMap.get(permission);
        for (PermissionResponseCallback callback : callbacksList) {
            callback.isPermissionGranted(activity, permission, isFinallyGranted);
        }
        // Removing the list means a later result reaches only the callbacks registered after this
        // point.
        permissionListMap.remove(permission);
    }

    private static void setPermissionRequestMade(String permission) {
        if (isPermissionRequestAlreadyMade == null) {
            isPermissionRequestAlreadyMade = new HashMap<>();
        }
        if(permissionListMap != null && permissionListMap.get(permission) != null && permissionListMap.get(permission).size() > 0){
            isPermissionRequestAlreadyMade.put(permission, true);
        }
        else {
            isPermissionRequestAlreadyMade.put(permission, false);
        }
    }

    private static Boolean isPermissionAlreadyGranted(String permission, Context activity) {
        if(activity ==null){
            return false;
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * Pairs permissions with grantResults by index and ignores requestCode, delivering each result
     * to that permission's waiting callbacks.
     */
    public void onRequestPermissionsResult(Context activity, int requestCode, String[] permissions, int[] grantResults) {
        for(int i=0; i<permissions.length; i++){
            boolean permissionStatus = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            executeCallback(activity, permissions[i], permissionStatus);
            if(permissionAlreadyRequested != null)
                permissionAlreadyRequested.put(permissions[i], true);
        }
    }
}
