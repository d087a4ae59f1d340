/*
 * Shows whether the camera and storage permissions are granted, and lets the user open the system
 * settings for this app. The status texts and colors are recomputed in onStart, so they update
 * after the user returns from settings. Both permission rows open the same app details page.
 */
package com.lorverel.photo.module.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorverel.photo.R;
import com.lorverel.photo.utils.PermissionUtils;

import java.util.List;

public class PermissionActivity extends AppCompatActivity {
    private TextView storageStatus;
    private TextView cameraStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);

        // These two labels are used by refreshPermissionStatus, which runs only after onCreate has
        // set them.
        cameraStatus = findViewById(R.id.mTvCamera);
        storageStatus = findViewById(R.id.mTvStorage);
        findViewById(R.id.mIvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.mRlCameraPer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppSettings();
            }
        });

        findViewById(R.id.mRlStoragePer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAppSettings();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again when the user comes back from the settings page, so any change they
        // made there shows.
        refreshPermissionStatus();
    }

    private void refreshPermissionStatus() {
        // The check covers PermissionUtils.requiredPermissions; the rows below look only for the
        // camera and storage names in the returned list.
        List<String> deniedPermission = PermissionUtils.getDeniedPermissions(this,PermissionUtils.requiredPermissions);
        cameraStatus.setText(deniedPermission.contains("android.permission.CAMERA")?"去设置":"已允许");
        // A denied permission shows the prompt text in the dialog_system_ok color; a granted one
        // shows the granted text in dialog_content_font_color.
        cameraStatus.setTextColor(deniedPermission.contains("android.permission.CAMERA")?
                androidx.core.content.ContextCompat.getColor(this,R.color.dialog_system_ok):androidx.core.content.ContextCompat.getColor(this,R.color.dialog_content_font_color));
        // Storage counts as denied if either the write or the read permission is denied.
        storageStatus.setText(deniedPermission.contains("android.permission.WRITE_EXTERNAL_STORAGE")||deniedPermission.contains("android.permission.READ_EXTERNAL_STORAGE")?"去设置":"已允许");
        storageStatus.setTextColor(deniedPermission.contains("android.permission.WRITE_EXTERNAL_STORAGE")||deniedPermission.contains("android.permission.READ_EXTERNAL_STORAGE")?
                androidx.core.content.ContextCompat.getColor(this,R.color.dialog_system_ok):androidx.core.content.ContextCompat.getColor(this,R.color.dialog_content_font_color));
    }

    public static void openPermissionPage(Context context) {
        // A plain entry point that other screens use to open this page.
        context.startActivity(new Intent(context, PermissionActivity.class));
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two branches meet at GINGERBREAD and FROYO, so every SDK level takes one of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package URI has the form "package:<this app's package name>", which points the
            // details screen at this app.
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            // Older systems reach the settings app's installed-app screen by its class name, with
            // the package given as an extra.
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }
}
