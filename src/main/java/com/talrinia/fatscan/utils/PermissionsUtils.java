/*
 * Maps the app's own permission codes to Android permission strings and asks for the ones not yet
 * granted in a single system request.
 */
package com.talrinia.fatscan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {

    public static final int MULTI_PERMISSION = 254;
    public static final int CAMERA = 1;
    public static final int WRITE_EXTERNAL_STORAGE = 2;

    public static void askForMultiplePermissions(Context context, Activity activity, int[] permissionsToAsk) {
        List<String> permissions = new ArrayList<>();

        for (int permission : permissionsToAsk) {
            // Permissions that are already granted are filtered out. For example, with CAMERA
            // granted, asking for CAMERA and WRITE_EXTERNAL_STORAGE requests only storage.
            if (!hasPermission(context, permission)) {
                permissions.add(getPermissionType(permission));
            }
        }

        // When all are granted, no dialog is shown and the activity gets no result callback.
        // Otherwise the result arrives with request code MULTI_PERMISSION, 254.
        if (permissions.size() > 0) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), MULTI_PERMISSION);
        }
    }

    public static boolean hasPermission(Context context, int permissionType) {
        String permission = getPermissionType(permissionType);
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static String getPermissionType(int permissionType) {
        switch (permissionType) {
            case CAMERA:
                return Manifest.permission.CAMERA;
            case WRITE_EXTERNAL_STORAGE:
                return Manifest.permission.WRITE_EXTERNAL_STORAGE;
            default:
                // Codes other than CAMERA and WRITE_EXTERNAL_STORAGE map to an empty string.
                return "";
        }
    }
}
