// Plain stand-in for the camera QR scanner screen of the ZXing Android port the app bundles (a
// device; no registry serves this screen): there is no camera to scan with, so it closes at once
// and no code reaches ScanLauncher's callback.
package com.google.zxing.android;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
