package com.almera.avengers;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission to write the drawings to external storage. The result of a request comes back
 * to the activity's onRequestPermissionsResult under request code 2.
 */
public class MarshMallowPermission {
    /**
     * Wherever results are matched on 2, the value must change together with this one.
     */
    public static final int EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 2;
    Activity activity;

    public MarshMallowPermission(Activity activity) {
        this.activity = activity;
    }

    /**
     * True only when the permission is granted now; a denial and a never-asked state both give
     * false.
     */
    public boolean checkPermissionForExternalStorage() {
        return ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns at once. The answer arrives later through the activity's callback, not here.
     */
    public void requestPermissionForExternalStorage() {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
    }
}
