/*
 * Checks and requests runtime permissions, always with REQUEST_CODE 100, so an activity's result
 * callback must look for that code.
 */
package com.taotao.core.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {
    public static final int REQUEST_CODE = 100;

    /**
     * True only if every permission is granted; with no permissions passed, it returns true.
     */
    public static boolean isPermissionGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks the user for the permissions through the system dialog of the given activity.
     */
    public static void requestPermission(Context context, String... permissions) {
        // With a context that is not an Activity, this does nothing: no dialog is shown and no
        // result arrives.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
        }
    }
}
