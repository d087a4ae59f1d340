package com.lorverel.photo.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.photo.dialog.MessageDialog.MessageDialogListener;

/**
 * Keeps one pending request in static fields, so a newer request replaces the code and callbacks
 * of an older one.
 */
public class PermissionUtils {

    /**
     * -1 means no settings request has been started yet.
     */
    private static int settingsRequestCode=-1;

    private static int requestCode=-1;

    private static PermissionCallback permissionCallback;

    private static SettingsCallback settingsCallback;

    public static String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static List<String> getDeniedPermissions(
            Activity activity,
            String[] permissions
    ) {
        List<String> deniedPermissions = new ArrayList<>();

        for (String p : permissions) {
            int permissionCheck = ContextCompat.checkSelfPermission(activity, p);
            // Any other result counts as granted.
            if (permissionCheck == PackageManager.PERMISSION_DENIED) {
                deniedPermissions.add(p);
            }
        }

        return deniedPermissions;
    }

    private static void openAppSettings(Activity activity, int requestCode) {
        // Stored so onSettingsResult can match the result code delivered back to the activity.
        settingsRequestCode=requestCode;
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivityForResult(intent, settingsRequestCode);
    }

    public static void onSettingsResult(int requestCode, Activity activity) {
        if (requestCode == settingsRequestCode) {
            List<String> deniedPermissions = getDeniedPermissions(activity, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            });

            if (deniedPermissions.size() > 0) {
                settingsCallback.onDenied();
            } else {
                settingsCallback.onAllowed();
            }

        }
    }

    /**
     * A request code of -1 is ignored, so a result can never match the initial unset value.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == -1) {
            return;
        }
        if (requestCode == PermissionUtils.requestCode) {
            if (permissionCallback != null) {
                // An empty grantResults array (an interrupted request) counts as denied.
                if (grantResults.length > 0 && allGranted(grantResults)) {
                    permissionCallback.onGranted();
                } else {
                    permissionCallback.onDenied();
                }
            }

        }
    }

    /**
     * Activity.requestPermissions exists only from API 23, so callers must check the version
     * first.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        permissionCallback = callback;
        // Only permissions that are still denied are requested.
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        if (deniedPermissions.size() > 0) {
            // Updated only when a request is sent. If everything is already granted, onGranted
            // runs at once and the stored code stays as it was.
            PermissionUtils.requestCode=requestCode;
            activity.requestPermissions(
                    deniedPermissions.toArray(new String[(deniedPermissions.size())]),
                    requestCode
            );
        } else {
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
        }
    }

    public static void showRationaleAndRequest(final Activity activity, String message, SettingsCallback callback, final int requestCode) {
        // Stored statically; onSettingsResult reads it after the settings screen returns.
        settingsCallback =callback;
        DialogUtils.showMessageDialog(activity, message, new MessageDialogListener() {
            @Override
            public void onConfirm() {
                openAppSettings(activity,requestCode);
            }

            @Override
            public void cancel() {
                settingsCallback.onDenied();
            }
        });
    }

    private static boolean allGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public interface SettingsCallback {
        void onAllowed();

        void onDenied();
    }

}
