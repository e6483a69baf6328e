/*
 * One shared launcher opens the capture screen and stores the callback passed to startScan. That
 * callback stays available through getCallback until a later startScan replaces it.
 */
package scan;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.android.CaptureActivity;

public class ScanLauncher {

    private static ScanLauncher instance;
    private CodeScanCallback callback;

    private ScanLauncher() {
    }

    public static ScanLauncher getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // check is repeated inside it.
        if (instance == null) {
            synchronized (ScanLauncher.class) {
                if (instance == null) {
                    instance = new ScanLauncher();
                }
            }
        }
        return instance;
    }

    public void startScan(Activity activity, CodeScanCallback callback) {
        // A null or finishing activity returns before anything happens, so the earlier callback is
        // kept.
        if (activity == null || activity.isFinishing()) return;
        this.callback = callback;
        Intent intent = new Intent(activity, CaptureActivity.class);
        activity.startActivity(intent);
    }

    public CodeScanCallback getCallback() {
        return callback;
    }

}
