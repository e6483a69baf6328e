/*
 * Checks permissions against the application context and, when audio recording or camera access is
 * missing, starts a request from the given activity.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import cn.cynevik.assistant.android.main.WMApplication;

public class PermissionUtils {

    public static boolean requestRecordAudioPermission(Activity activity) {
        // True means it is already granted. False means a request was started, and its answer
        // arrives later in the activity's onRequestPermissionsResult under code 1101.
        if (hasPermission(Manifest.permission.RECORD_AUDIO)) return true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1101);
        return false;
    }

    public static boolean requestCameraPermission(Activity activity) {
        if (hasPermission(Manifest.permission.CAMERA)) return true;
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1102);
        return false;
    }

    public static boolean hasPermission(String permission) {
        // Uses the application instance's context, so no activity is needed, but that instance
        // must exist.
        return androidx.core.content.ContextCompat.checkSelfPermission(WMApplication.getInstance().getApplicationContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

}
